package com.drararo.advideo;

import android.view.animation.Animation;
import android.widget.TextView;

/**
 * When a fade animation ends, passes the TextView to VideoListAdapter.rotateView. Start and repeat
 * events are ignored.
 */
final class FadeOutListener implements Animation.AnimationListener {

    private VideoListAdapter adapter;
    private TextView view;

    FadeOutListener(VideoListAdapter adapter, TextView view) {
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
