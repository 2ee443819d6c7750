/*
 * Listens for the slide-in of an opened list item and starts its video only after the slide ends,
 * so loading does not run during the animation.
 */
package com.drararo.advideo;

import android.view.animation.Animation;

/**
 * The tag of an opened video item: once the item has slid in, its video loads (downloads or
 * plays).
 */
final class PlaybackTag implements Animation.AnimationListener {
	private final AdsListLayout loader;

	PlaybackTag(AdsListLayout loader) {
		this.loader = loader;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Null when the item was closed before the slide finished, and then nothing loads.
		if (loader.activeVideoView != null) {
			loader.activeVideoView.loadVideo();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
