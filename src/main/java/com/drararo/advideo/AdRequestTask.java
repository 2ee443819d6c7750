/*
 * Runs one ad request on a background thread and handles the answer on the UI thread. The request
 * is kept in the view's shared stats field. Only the first parsed ad is used. Success stores it
 * and calls requestVideoAd again; failure calls reconnect while reconnectCount is below 3.
 */
package com.drararo.advideo;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Fetches one ad for the embedded view off the UI thread. A fetched ad is stored and the view asked
 * to play again; a failed fetch is tried again up to three times.
 */
final class AdRequestTask extends AsyncTask<Void, Void, AdInfo> {
	private final VideoAdsView videoView;

	AdRequestTask(VideoAdsView videoView) {
		this.videoView = videoView;
	}

	@Override
	protected AdInfo doInBackground(Void... params) {
		// Replaces the view's stats on every run, so the last request built is the one the view
		// holds.
		videoView.stats = new AdRequest(videoView.context);
		// Lets the view add its own fields before retryCount is copied from reconnectCount.
		videoView.fillRequestStats();
		videoView.stats.retryCount = videoView.reconnectCount;
		InputStream in = AdUtils.sendRequest(videoView.stats, videoView.context);
		// A missing reply, a parse failure and an empty list all give null, which onPostExecute
		// treats alike.
		ArrayList ads = in == null ? null : AdUtils.parseAds(in);
		return ads == null || ads.isEmpty() ? null : (AdInfo) ads.get(0);
	}

	@Override
	protected void onPostExecute(AdInfo ad) {
		if (ad != null) {
			AdUtils.storeAd(videoView.context, ad);
			videoView.requestVideoAd();
		} else if (videoView.reconnectCount < 3) {
			videoView.reconnect();
		}
	}
}
