/*
 * Click handler that plays the press sound, calls vibratorIt(50), and returns the activity to the
 * main view.
 */
package com.evtevex.crazymole;

import android.view.View;

final class HomeClickListener implements View.OnClickListener {

	private CrazyMole mole;

	HomeClickListener(CrazyMole mole) {
		this.mole = mole;
	}

	@Override
	public final void onClick(View v) {
		mole.playSound(Constants.SOUND_PRESS, 0);
		mole.vibratorIt(50);
		mole.toMainView();	}
}
