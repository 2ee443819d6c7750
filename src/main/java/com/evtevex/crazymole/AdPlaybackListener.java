/*
 * Receives video ad playback callbacks and toggles the activity's shopEnabled flag: it is turned
 * off when an ad starts and back on once the ad completes, while ignored playback changes nothing.
 */
package com.evtevex.crazymole;

import com.drararo.advideo.VideoAdsListener;

final class AdPlaybackListener implements VideoAdsListener {

	private CrazyMole mole;

	AdPlaybackListener(CrazyMole mole) {
		this.mole = mole;
	}

	@Override
	public final void onPlayedCompleted() {
		mole.shopEnabled = true;
	}

	@Override
	public final void onIgnorePlayback() {
	}

	@Override
	public final void onStartPlay(int playIndex) {
		mole.shopEnabled = false;
	}
}
