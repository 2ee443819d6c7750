/*
 * Base for tasks tied to one embedded VideoAdsView. Subclasses reach the view through the shared
 * field.
 */
package com.drararo.advideo;

/**
 * Asks the view to play once its video is at hand; PlaybackTask carries it out on the view's
 * handler.
 */
class PlaybackRequest {
	final VideoAdsView videoView;

	PlaybackRequest(VideoAdsView videoView) {
		this.videoView = videoView;
	}
}
