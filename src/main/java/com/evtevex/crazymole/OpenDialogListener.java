package com.evtevex.crazymole;

import android.view.View;

final class OpenDialogListener implements View.OnClickListener {

	private CrazyMole mole;

	OpenDialogListener(CrazyMole mole) {
		this.mole = mole;
	}

	@Override
	public final void onClick(View v) {
		mole.playSound(Constants.SOUND_PRESS, 0);
		// Each click builds a new STATE_INFO StateDialog and replaces the stored reference.
		mole.dialog = new StateDialog(mole, StateDialog.STATE_INFO);
		mole.dialog.show();
		mole.vibratorIt(50);
	}
}
