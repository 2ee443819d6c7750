/*
 * Lays a progress spinner and a LoadingTextView side by side, centred. The text view is exposed so
 * callers can stop it or change its look.
 */
package com.drararo.advideo;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner beside a loading text.
 */
final class LoadingView extends LinearLayout {
	private final LoadingTextView textView;

	LoadingView(Context context, String text, int interval) {
		super(context);
		setGravity(Gravity.CENTER);
		// The spinner's own animation needs no stop; only the text view reposts itself.
		addView(new ProgressBar(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView = new LoadingTextView(context, text, interval);
		addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	TextView getTextView() {
		return textView;
	}
}
