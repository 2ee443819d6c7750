/*
 * Runnable that shows the main view, resets the game, and restarts music only while sound is
 * enabled.
 */
package com.evtevex.crazymole;

final class ResetToMainTask implements Runnable {

		private CrazyMole mole;

		ResetToMainTask(CrazyMole mole) {

			this.mole = mole;
		}

		@Override
		public final void run() {
			mole.toMainView();
			mole.resetGame();

			if (Constants.sound)
				mole.playMusic();
		}
	}
