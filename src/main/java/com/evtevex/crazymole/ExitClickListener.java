/*
 * Click handler that plays the press sound, calls vibratorIt(50), then finishes the activity,
 * closing this screen.
 */
package com.evtevex.crazymole;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

	private CrazyMole mole;

	ExitClickListener(CrazyMole mole) {
		this.mole = mole;
	}

	@Override
	public final void onClick(View v) {
		mole.playSound(Constants.SOUND_PRESS, 0);
		mole.vibratorIt(50);
		mole.finish();
	}
}
