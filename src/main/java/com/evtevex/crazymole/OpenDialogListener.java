package com.evtevex.crazymole;

import android.view.View;

final class OpenDialogListener implements View.OnClickListener {

	private CrazyMole mole;

	OpenDialogListener(CrazyMole mole) {
		this.mole = mole;
	}

	@Override
	public final void onClick(View v) {
		mole.playSound(102, 0);
		// Each click builds a new mode-2 StateDialog and replaces the stored reference.
		mole.dialog = new StateDialog(mole, 2);
		mole.dialog.show();
		mole.vibratorIt(50);
	}
}
