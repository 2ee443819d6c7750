package com.drararo.advideo;

/**
 * Wraps receiver.update() as a Runnable, so it can be posted to another thread.
 */
final class ReceiverUpdateRunnable implements Runnable {

    private VideoReceiver receiver;

    ReceiverUpdateRunnable(VideoReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        receiver.update();
    }
}
