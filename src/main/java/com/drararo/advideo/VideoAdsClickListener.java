package com.drararo.advideo;

import android.view.View;

final class VideoAdsClickListener implements View.OnClickListener {
    private VideoAdsView adsView;

    VideoAdsClickListener(VideoAdsView videoadsview) {
        adsView = videoadsview;
    }

    public final void onClick(View view) {
        // Every click goes to VideoAdsView.hideAndIgnore regardless of which view was clicked.
        adsView.hideAndIgnore();
    }
}
