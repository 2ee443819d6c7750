package com.drararo.advideo;

final class ViewRefreshTask implements Runnable {
    private VideoAdsView adsView;

    ViewRefreshTask(VideoAdsView videoadsview) {
        adsView = videoadsview;
    }

    /**
     * Runs VideoAdsView.resetClicked on the thread of whatever handler posts it.
     */
    public final void run() {
        adsView.resetClicked();
    }
}
