/*
 * Runnable that clears VideoAdsView.openingApp, the flag DialogConfirmListener sets.
 */
package com.drararo.advideo;

final class ResetFlagTask implements Runnable {
    private VideoAdsView adsView;

    ResetFlagTask(VideoAdsView videoadsview) {
        adsView = videoadsview;
    }

    public final void run() {
        adsView.openingApp = false;
    }
}
