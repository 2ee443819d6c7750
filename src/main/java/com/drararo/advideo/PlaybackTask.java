/*
 * Runnable that calls requestVideoAd on the request's video view when run.
 */
package com.drararo.advideo;

final class PlaybackTask implements Runnable {
    private PlaybackRequest request;

    PlaybackTask(PlaybackRequest request) { 
        this.request = request;
    }
    public final void run() {
        request.videoView.requestVideoAd();
    }
}
