/*
 * Full-screen FrameLayout that keeps a stack of page layouts and animates between them. pushLayout
 * adds a page that slides down from above while the old top slides down and out. popLayout removes
 * the top page and slides the uncovered one back in, and popping the last page finishes the
 * activity. Every page shares the same animation objects, so each push or pop first clears their
 * listeners and then attaches the new top page's tag if that tag is an
 * Animation.AnimationListener.
 */
package com.drararo.advideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.Stack;

public class LayoutStackView extends FrameLayout {

    /**
     * The bottom is the page given to the constructor; the top is the page currently shown.
     */
    private Stack<ViewGroup> layouts;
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
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Relative to the view itself: this moves one full view width to the left in 300
        // ms.
        slideOutLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideOutLeft.setDuration(300L);
        // Fill-after keeps the view at the end position instead of snapping back when the
        // animation ends.
        slideOutLeft.setFillAfter(true);
        // Starts one view width to the right and ends in place, over 300 ms.
        slideInRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideInRight.setDuration(300L);
        slideInRight.setFillAfter(true);
        // Starts one view width to the left and ends in place.
        slideInLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideInLeft.setDuration(300L);
        slideInLeft.setFillAfter(true);
        // Moves from its place to one view width to the right.
        slideOutRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideOutRight.setDuration(300L);
        slideOutRight.setFillAfter(true);
        // Relative to the parent: slides down from one parent height above over 500 ms.
        slideInTop = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1F, Animation.RELATIVE_TO_PARENT, 0.0F);
        slideInTop.setDuration(500L);
        slideInTop.setFillAfter(true);
        // Moves down one parent height over 500 ms. Only the x start is relative to the view itself.
        slideOutBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F);
        slideOutBottom.setDuration(500L);
        slideOutBottom.setFillAfter(true);
        layouts = new Stack<ViewGroup>();
        // The first page takes the empty-stack branch, so it also gets the slide-in and its tag
        // listener.
        pushLayout(v);
    }

    protected final void popLayout(){
    	 // With exactly two pages, the top one must be a VideoItemLayout or the cast throws
    	 // ClassCastException; its video is released before it is popped.
    	 if (layouts.size() == 2) {
             ((VideoItemLayout) layouts.peek()).releaseVideo();
         } 
        // The animations are shared, so a listener left from an earlier page would otherwise fire
        // for this transition.
        slideInTop.setAnimationListener(null);
        slideOutBottom.setAnimationListener(null);
        AdUtils.log("LayoutStack.java popLayout() + " + layouts.size());
        // Popping the only page finishes the activity and leaves the stack empty.
        if (layouts.size() == 1) {
            activity.finish();
            layouts.pop();
        } else if (layouts.size() > 1) {
            ViewGroup v1 = layouts.pop();
            v1.startAnimation(slideOutBottom);
            removeView(v1);
            v1 = layouts.peek();
            // Forces the uncovered page visible before its slide-in starts.
            v1.setVisibility(View.VISIBLE);
            v1.startAnimation(slideInTop);
            Object obj = v1.getTag();
            if (obj != null && (obj instanceof Animation.AnimationListener)) {
                slideInTop.setAnimationListener((Animation.AnimationListener) obj);
            }
            // Two pages left means a three-page stack was just popped; this view's own tag must
            // then be the AdsListLayout whose video resumes.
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
            addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            v.startAnimation(slideInTop);
            Object obj = v.getTag();
            if (obj != null && (obj instanceof Animation.AnimationListener)) {
                slideInTop.setAnimationListener((Animation.AnimationListener) obj);
            }
        } else {
            // The old top stays attached under the new page; only its slide-out runs.
            ViewGroup previousTop = layouts.peek();
            previousTop.startAnimation(slideOutBottom);
            addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            v.startAnimation(slideInTop);
            layouts.push(v);
            Object obj = v.getTag();
            if (obj != null && (obj instanceof Animation.AnimationListener)) {
                slideInTop.setAnimationListener((Animation.AnimationListener) obj);
            }
        }
    }

    /**
     * After this the stack reference is null, so pushLayout and popLayout must not be called
     * again.
     */
    protected final void destroy() {
        layouts.clear();
        layouts = null;
    }
}
