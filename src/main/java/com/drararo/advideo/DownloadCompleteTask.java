/*
 * Runnable that shows a download-finished debug message in the callback's video view context, only
 * while DebugFlags.debugEnabled is set.
 */
package com.drararo.advideo;

final class DownloadCompleteTask implements Runnable {
    private VideoDownloadCallback holder;

    DownloadCompleteTask(VideoDownloadCallback holder) {
        this.holder = holder;
    }
    public final void run() {
        if (DebugFlags.debugEnabled) {
            AdUtils.showDebugMessage(holder.videoView.context, "视频文件下载完成!");
        }
    }
}
