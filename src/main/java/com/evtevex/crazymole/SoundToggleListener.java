/*
 * Toggles sound on each click: flips Constants.sound, saves it under the "sound" preference key,
 * swaps the button icon, and stops or starts the music, with a vibration either way.
 */
package com.evtevex.crazymole;

import android.view.View;

final class SoundToggleListener implements View.OnClickListener {

	private CrazyMole mole;

	SoundToggleListener(CrazyMole mole) {
		this.mole = mole;
	}

	@Override
	public final void onClick(View v) {
		if (Constants.sound) {
			Constants.sound = false;
			mole.prefs.edit().putBoolean("sound", Constants.sound).commit();
			mole.sound.setImageResource(R.drawable.sound01);
			mole.stopMusic();
		} else {
			// The press sound is played only when sound is being turned on.
			mole.playSound(Constants.SOUND_PRESS, 0);
			Constants.sound = true;
			mole.prefs.edit().putBoolean("sound", Constants.sound).commit();
			mole.sound.setImageResource(R.drawable.sound02);
			mole.playMusic();
		}
		mole.vibratorIt(50);
	}
}
