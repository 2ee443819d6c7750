package com.drararo.advideo;

final class ViewRefreshTask implements Runnable {
    private VideoAdsView adsView;

    ViewRefreshTask(VideoAdsView videoadsview) {
        adsView = videoadsview;
    }

    /**
     * Runs VideoAdsView.access$2100 on the thread of whatever handler posts it.
     */
    public final void run() {
        VideoAdsView.access$2100(adsView);
    }
}
