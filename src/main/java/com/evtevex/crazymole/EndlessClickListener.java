/*
 * Click handler that plays the press sound, calls vibratorIt(50), then switches the activity to
 * the endless view.
 */
package com.evtevex.crazymole;

import android.view.View;

final class EndlessClickListener implements View.OnClickListener {

	private CrazyMole mole;

	EndlessClickListener(CrazyMole mole) {
		this.mole = mole;
	}

	@Override
	public final void onClick(View v) {
		mole.playSound(Constants.SOUND_PRESS, 0);
		mole.vibratorIt(50);
		mole.toEndlessView();
	}
}
