package com.drararo.advideo;

/**
 * Holds a VideoAdsView reference and has no behaviour of its own.
 */
final class VideoAdsViewHelper {
    private VideoAdsView adsView;

    VideoAdsViewHelper(VideoAdsView videoadsview) {
        adsView = videoadsview;
    }
}
