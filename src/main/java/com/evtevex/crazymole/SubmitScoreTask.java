/*
 * Runnable that submits the activity's submitValue as a score under submitName, with the value
 * followed by " scores" as its label.
 */
package com.evtevex.crazymole;

final class SubmitScoreTask implements Runnable {

		private CrazyMole mole;

		SubmitScoreTask(CrazyMole mole) {
			this.mole = mole;
		}

		@Override
		public final void run() {
			mole.snsManager.setScore(mole.submitName, mole.submitValue
					+ " scores", mole.submitValue, null);
		}
	}
