/*
 * Gathers the device model, API level and screen size in pixels once. toString renders them in the
 * request's key=value form, for example "model=X;sdk=28;screen=1080x1920".
 */
package com.drararo.advideo;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The device facts sent with the ad list request.
 */
final class ClientInfo {
	private String model;
	private int sdk;
	private int screenWidth;
	private int screenHeight;

	static ClientInfo collect(Context context) {
		ClientInfo info = new ClientInfo();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Build.MODEL is whatever the maker put there, and may hold spaces.
		info.model = Build.MODEL;
		info.sdk = Build.VERSION.SDK_INT;
		info.screenWidth = dm.widthPixels;
		info.screenHeight = dm.heightPixels;
		return info;
	}

	@Override
	public String toString() {
		return "model=" + model + ";sdk=" + sdk + ";screen=" + screenWidth + "x" + screenHeight;
	}
}
