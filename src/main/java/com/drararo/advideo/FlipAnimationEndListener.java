/*
 * When an animation ends, starts the 3D flip of every points badge that the list's adapter has
 * built. The repeat and start callbacks do nothing.
 */
package com.drararo.advideo;

import android.view.animation.Animation;
import android.widget.ListAdapter;
import android.widget.ListView;

final class FlipAnimationEndListener implements Animation.AnimationListener {

	private VideoAdsListActivity activity;

	FlipAnimationEndListener(VideoAdsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		AdUtils.log("onAnimationEnd");
		ListView lv = activity.pageController.getAdsList();
		ListAdapter adapter = lv.getAdapter();
		// A list that has no adapter yet is skipped. Any adapter that is set must be a
		// VideoListAdapter, or the cast fails.
		if (adapter != null){
			((VideoListAdapter) adapter).apply3dAnimations();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
