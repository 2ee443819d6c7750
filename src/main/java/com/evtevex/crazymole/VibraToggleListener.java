/*
 * Toggles vibration on each click: flips Constants.vibra, saves it under the "vibra" preference
 * key, and swaps the icon; when vibration is turned on, it also plays the press sound and
 * vibrates.
 */
package com.evtevex.crazymole;

import android.view.View;

final class VibraToggleListener implements View.OnClickListener {

	private CrazyMole mole;

	VibraToggleListener(CrazyMole mole) {
		this.mole = mole;
	}

	@Override
	public final void onClick(View v) {
		if (Constants.vibra) {
			Constants.vibra = false;
			mole.prefs.edit().putBoolean("vibra", Constants.vibra).commit();
			mole.vibra.setImageResource(R.drawable.shock01);
		} else {
			mole.playSound(Constants.SOUND_PRESS, 0);
			Constants.vibra = true;
			mole.prefs.edit().putBoolean("vibra", Constants.vibra).commit();
			mole.vibra.setImageResource(R.drawable.shock02);
			mole.vibratorIt(50);
		}
	}
}
