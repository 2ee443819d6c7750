package com.drararo.advideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.Stack;

/**
 * Stack of full-screen pages where only the top is shown. Pushes and pops animate between pages.
 */
public class LayoutStackView extends FrameLayout {

    private Stack layouts;
    private Activity activity;
    private Animation slideInRight;
    private Animation slideInTop;
    private Animation slideInLeft;
    private Animation slideOutBottom;
    private Animation slideOutRight;
    private Animation slideOutLeft;

    public LayoutStackView(Activity a, ViewGroup v) {
        super(a);
        activity = a;
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // Type 1 is relative to the view itself: this moves one full view width to the left in 300
        // ms.
        slideOutLeft = new TranslateAnimation(1, 0.0F, 1, -1F, 1, 0.0F, 1, 0.0F);
        slideOutLeft.setDuration(300L);
        // fillAfter keeps each view at its end position once the animation stops.
        slideOutLeft.setFillAfter(true);
        slideInRight = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
        slideInRight.setDuration(300L);
        slideInRight.setFillAfter(true);
        slideInLeft = new TranslateAnimation(1, -1F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
        slideInLeft.setDuration(300L);
        slideInLeft.setFillAfter(true);
        slideOutRight = new TranslateAnimation(1, 0.0F, 1, 1.0F, 1, 0.0F, 1, 0.0F);
        slideOutRight.setDuration(300L);
        slideOutRight.setFillAfter(true);
        // Type 2 is relative to the parent: slides down from one parent height above over 500 ms.
        slideInTop = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1F, 2, 0.0F);
        slideInTop.setDuration(500L);
        slideInTop.setFillAfter(true);
        // Moves down one parent height over 500 ms. Only the x start uses type 1.
        slideOutBottom = new TranslateAnimation(1, 0.0F, 2, 0.0F, 2, 0.0F, 2, 1.0F);
        slideOutBottom.setDuration(500L);
        slideOutBottom.setFillAfter(true);
        layouts = new Stack();
        pushLayout(v);
    }

    /**
     * At depth 2 the top page must be a VideoItemLayout, or the cast throws before its video is
     * released.
     */
    protected final void popLayout2(){
    	 if (layouts.size() == 2) {
             ((VideoItemLayout) layouts.peek()).releaseVideo();
         } 
        // Listeners are cleared on every call so one page's listener never fires for another
        // page's animation.
        slideInTop.setAnimationListener(null);
        slideOutBottom.setAnimationListener(null);
        AdUtils.log("LayoutStack.java popLayout() + " + layouts.size());
        // Popping the last page finishes the activity.
        if (layouts.size() == 1) {
            activity.finish();
            layouts.pop();
        } else if (layouts.size() > 1) {
            ViewGroup v1 = (ViewGroup) layouts.pop();
            v1.startAnimation(slideOutBottom);
            removeView(v1);
            v1 = (ViewGroup) layouts.peek();
            v1.setVisibility(View.VISIBLE);
            v1.startAnimation(slideInTop);
            Object obj = v1.getTag();
            if (obj != null && (obj instanceof Animation.AnimationListener)) {
                slideInTop.setAnimationListener((Animation.AnimationListener) obj);
            }
            // Back at depth 2, this view's tag must be an AdsListLayout, and its video resumes.
            if (layouts.size() == 2) {
                ((AdsListLayout) getTag()).resumeVideo();
            }
        }
    }

    protected final void pushLayout(ViewGroup v) {
        slideInTop.setAnimationListener(null);
        slideOutBottom.setAnimationListener(null);
        if (layouts.isEmpty()) {
            layouts.push(v);
            // Both -1 values are MATCH_PARENT for width and height.
            addView(v, -1, -1);
            v.startAnimation(slideInTop);
            Object obj = v.getTag();
            if (obj != null && (obj instanceof Animation.AnimationListener)) {
                slideInTop.setAnimationListener((Animation.AnimationListener) obj);
            }
        } else {
            // The previous top stays in the hierarchy beneath the new page and is only animated
            // out.
            ViewGroup viewgroup1 = (ViewGroup) layouts.peek();
            viewgroup1.startAnimation(slideOutBottom);
            addView(v, -1, -1);
            v.startAnimation(slideInTop);
            layouts.push(v);
            Object obj = v.getTag();
            if (obj != null && (obj instanceof Animation.AnimationListener)) {
                slideInTop.setAnimationListener((Animation.AnimationListener) obj);
            }
        }
    }

    protected final void destroy() {
        layouts.clear();
        // After destroy the stack is null, so any later push or pop throws.
        layouts = null;
    }
}
