/*
 * Loading label for a video download. On each dot step it appends the ad's download percent and a
 * 1 to 3 dot tail, and it pops the video layout when the download fails.
 */
package com.drararo.advideo;

import android.content.Context;

import com.drararo.advideo.cache.DownloadManager;
import com.drararo.advideo.cache.DownloadTask;

final class VideoLoadingView extends LoadingTextView {

    private VideoItemLayout videoItem;

    VideoLoadingView(VideoItemLayout videoItem, Context context, String loadingMessage) {
        super(context, loadingMessage, 1000);
        this.videoItem = videoItem;
    }

    @Override
    protected final void advanceDots() {
        super.advanceDots();
        StringBuilder builder = new StringBuilder(text);
        // Initialises the download manager with the owner's context if it has not been set up yet.
        if(DownloadManager.getInstance() == null) {
            DownloadManager.init(videoItem.owner.context);
        }
        if(videoItem.ad.progress >= 0 && videoItem.ad.progress <= 100) {
            builder
                .append("(")
                .append(videoItem.ad.progress)
                .append("%)");
        }
        // dotCount cycles 1, 2, 3, with spaces padding the tail to three characters. Example:
        // progress 42 and dotCount 2 give text + '(42%)' + '..' + one space.
        if(dotCount == 4) {
            dotCount = 1;
        }
        for(int i = 0; i < dotCount; i++) {
            builder.append(".");
        }
        for(int i = 0; i < 3 - dotCount; i++) {
            builder.append(" ");
        }
        setText(builder.toString());
        dotCount++;
        // A failed download ends loading: a message is shown and the video layout is popped.
        if(videoItem.ad.state == DownloadTask.STATE_FAILED) {
            AdUtils.showMessage(videoItem.owner.context, "视频["+videoItem.ad.title+"]加载失败!");
            videoItem.owner.callback.popLayout();
        }
    }
}
