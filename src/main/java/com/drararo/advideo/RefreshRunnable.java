/*
 * Runnable that asks the activity's page controller to refresh the ad list.
 */
package com.drararo.advideo;

final class RefreshRunnable implements Runnable {

	private VideoAdsListActivity activity;

	RefreshRunnable(VideoAdsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pageController.refreshList();
	}
}
