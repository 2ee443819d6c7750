/*
 * The completion callback of the embedded view's video download.
 */
package com.drararo.advideo;

/**
 * Told when the embedded view's video is downloaded: reports it (in debug) and plays it, on the
 * view's handler.
 */
final class VideoDownloadCallback extends PlaybackRequest implements Refreshable {

	VideoDownloadCallback(VideoAdsView videoView) {
		super(videoView);
	}

	@Override
	public void refresh() {
		// Both are posted in this order to the view's handler, so the report runs first. The posts
		// move the work off the download's thread.
		videoView.handler.post(new DownloadCompleteTask(this));
		videoView.handler.post(new PlaybackTask(this));
	}
}
