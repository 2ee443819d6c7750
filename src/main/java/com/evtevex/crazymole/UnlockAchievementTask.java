/*
 * Runnable that passes the activity's current achievementId to snsManager.unlockAchievement.
 */
package com.evtevex.crazymole;

final class UnlockAchievementTask implements Runnable {

		private CrazyMole mole;

		UnlockAchievementTask(CrazyMole mole) {
			this.mole = mole;
		}

		@Override
		public final void run() {
			mole.snsManager.unlockAchievement(mole.achievementId);
		}
	}
