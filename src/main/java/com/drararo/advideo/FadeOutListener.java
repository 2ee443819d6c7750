/*
 * Animation listener that acts only when an animation ends, passing the view it was built with to
 * the static VideoListAdapter.rotateView. Start and repeat events are ignored.
 */
package com.drararo.advideo;

import android.view.animation.Animation;
import android.view.View;

final class FadeOutListener implements Animation.AnimationListener {

    private VideoListAdapter adapter;
    private View view;

    FadeOutListener(VideoListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        VideoListAdapter.rotateView(view);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
