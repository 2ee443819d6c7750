/*
 * The callbacks a host app implements to follow the embedded ad's playback.
 */
package com.drararo.advideo;

/**
 * Playback events of the embedded VideoAdsView, registered with VideoAdsManager.setAdsVideoListener
 * before the view is made.
 */
public interface VideoAdsListener {
	/** The ad started; the argument is its duration in seconds. */
	void onStartPlay(int duration);

	/**
	 * The ad played to its end.
	 */
	void onPlayedCompleted();

	/** No ad plays this time (none at hand, not allowed, or skipped). */
	void onIgnorePlayback();
}
