/*
 * While playback is flagged as started, reads the video view's duration and position every half
 * second and posts them to the view's handler as arg1 and arg2.
 */
package com.drararo.advideo;

import android.os.Message;

final class ProgressTickerThread extends Thread {

	@Override
	public final void run() {
		while (view.playbackStarted) {
			// Holding the view's lock, the loop exits if the activity is finishing, the video view
			// is null or playback is stopped.
			synchronized (view) {
				if (view.activity != null && view.activity.isFinishing()) {
					break;
				}
				if (view.videoView == null) {
					break;
				}
				if (view.isStopped()) {
					break;
				}
				try {
					AdUtils
							.log("视频播放计时线程 ..........."
									+ getId());
					int total = view.videoView.getDuration();
					int current = view.videoView.getCurrentPosition();
					Message msg = view.handler.obtainMessage();
					msg.arg1 = total;
					msg.arg2 = current;
					view.handler.sendMessage(msg);

				} catch (Exception e) {
					System.out.println("error on show thread ");
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	ProgressTickerThread(VideoAdsView adsView) {
		view = adsView;
	}

	private VideoAdsView view;
}
