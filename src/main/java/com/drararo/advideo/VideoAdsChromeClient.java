/*
 * WebChromeClient that removes a placeholder view from its container once page loading passes 80
 * percent. The custom-view callbacks only delegate to the base class.
 */
package com.drararo.advideo;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class VideoAdsChromeClient extends WebChromeClient {
    private ViewGroup container;
    private VideoAdsView adsView;
    private View placeholderView;

    public VideoAdsChromeClient(VideoAdsView videoadsview, ViewGroup container, View placeholderView) {
        super();
        adsView = videoadsview;
        this.container = container;
        this.placeholderView = placeholderView;
        // onProgressChanged finds the placeholder by id 523, so no other view in the container
        // should use that id.
        placeholderView.setId(523);
    }

    public final void onHideCustomView() {
        super.onHideCustomView();
    }

    public final void onProgressChanged(WebView webview, int newProgress) {
        super.onProgressChanged(webview, newProgress);
        View view = container.findViewById(523);
        // Progress runs from 0 to 100. The first callback above 80 removes the placeholder, and
        // later callbacks find nothing.
        if (newProgress > 80 && view != null) {
            container.removeView(view);
        }
    }

    public final void onShowCustomView(View view, CustomViewCallback customviewcallback) {
        super.onShowCustomView(view, customviewcallback);
    }
}
