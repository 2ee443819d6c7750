package com.drararo.advideo;

/**
 * Wraps VideoReceiver's download resume as a Runnable, so it can be posted to another thread.
 */
final class ReceiverUpdateRunnable implements Runnable {

    private VideoReceiver receiver;

    ReceiverUpdateRunnable(VideoReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        VideoReceiver.resumeDownloadTasks(receiver);
    }
}
