/*
 * Receives the three playback events for an ad: start, close and award.
 */
package com.drararo.advideo;

interface AdsItemCallback {
	public void onAwarded(AdInfo item);

	public void onPlayStarted(AdInfo item);

	public void onClosed(AdInfo item);

}
