/*
 * Runnable that, when run, shows the message it was built with as a toast on the video ads
 * manager's context.
 */
package com.drararo.advideo;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

    private VideoAdsManager adsManager;
    private String message;

    ToastRunnable(VideoAdsManager adsManager, String message) {
        this.adsManager = adsManager;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(adsManager.context, message, 1500).show();
    }
}
