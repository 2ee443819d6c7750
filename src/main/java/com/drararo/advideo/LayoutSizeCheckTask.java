/*
 * Runnable that cancels playback when the VideoAdsView reports the video does not fit inside it:
 * it logs, hides the video, then ignores playback.
 */
package com.drararo.advideo;

import android.util.Log;

final class LayoutSizeCheckTask implements Runnable {
    private VideoAdsView adsView;

    LayoutSizeCheckTask(VideoAdsView videoadsview) {
        adsView = videoadsview;
    }
    public final void run() {
        if (!adsView.isVideoInsideView()) {
        	Log.d("android__log","布局空间过小，取消播放。");
            adsView.hideVideo();
            adsView.ignorePlayback();
        }
    }
}
