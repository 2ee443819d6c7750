/*
 * Animates a loading label by reposting itself on the view's message queue. run redraws the text
 * and schedules the next step until stop sets the flag and removes the pending post.
 */
package com.drararo.advideo;

import android.content.Context;
import android.widget.TextView;

/**
 * A text followed by one to three dots that advance every interval ms until stop; an interval of 0
 * shows the text alone.
 */
class LoadingTextView extends TextView implements Runnable {
	protected String text;
	/**
	 * Cycles 1, 2, 3, 1, ...: 0%3+1 is 1, 1%3+1 is 2, 2%3+1 is 3, 3%3+1 is 1.
	 */
	protected int dotCount;
	private final int interval;
	private boolean stopped;

	LoadingTextView(Context context, String text, int interval) {
		super(context);
		this.text = text;
		this.interval = interval;
		setText(text);
		if (interval > 0) {
			postDelayed(this, interval);
		}
	}

	@Override
	public final void run() {
		// The flag also stops a run that was already taken from the queue when stop was called.
		if (!stopped) {
			advanceDots();
			postDelayed(this, interval);
		}
	}

	protected void advanceDots() {
		dotCount = dotCount % 3 + 1;
		// Rebuilt from the plain text each time, so dots never accumulate beyond three.
		StringBuilder builder = new StringBuilder(text);
		for (int i = 0; i < dotCount; i++) {
			builder.append('.');
		}
		setText(builder.toString());
	}

	final void stop() {
		stopped = true;
		removeCallbacks(this);
	}
}
