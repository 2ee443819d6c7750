/*
 * Supplies the deviceId token of every AdRequest.
 */
package com.drararo.advideo;

import android.content.Context;
import android.provider.Settings;

final class DeviceUtils {
	private DeviceUtils() {
	}

	/** The device's Android id, which needs no permission. */
	static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
