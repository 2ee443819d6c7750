/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.drararo.advideo.util;

import android.util.Log;

public final class LogUtils {
	private LogUtils() {
	}

	public static void log(String msg) {
		Log.d("android__log", msg);
	}
}
