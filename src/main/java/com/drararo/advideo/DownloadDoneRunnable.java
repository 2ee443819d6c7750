/*
 * Refreshes the activity's ad list after a download event and, once the task's downloaded size
 * equals its total, resumes playback of the ad stored as the task's tag.
 */
package com.drararo.advideo;

import com.drararo.advideo.cache.DownloadTask;

final class DownloadDoneRunnable implements Runnable {

	private VideoAdsListActivity activity;

	private DownloadTask entry;

	DownloadDoneRunnable(VideoAdsListActivity activity, DownloadTask entry) {
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public final void run() {
		activity.pageController.refreshList();
		// 已下载完毕时通知页面
		if (entry.getTotalSize() == entry.getDownloadedSize()) {
			activity.pageController.resumePlayback((AdInfo) entry.getTag());
		}
	}
}
