/*
 * Runnable that calls modifyProfile on the activity's snsManager when it runs.
 */
package com.evtevex.crazymole;

final class ModifyProfileTask implements Runnable {

	private CrazyMole mole;

	ModifyProfileTask(CrazyMole mole) {
		this.mole = mole;
	}

	@Override
	public final void run() {
		mole.snsManager.modifyProfile();
	}
}
