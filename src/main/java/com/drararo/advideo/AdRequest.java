/*
 * Builds the request body sent to the ad server. The constructor reads the device id, IMSI and
 * timestamp from the context. Callers then set the remaining fields, and AdUtils.sendRequest posts
 * toBytes. Fields without a constructor default stay empty strings, so their tokens are sent with
 * nothing after "=".
 */
package com.drararo.advideo;

import android.content.Context;

import java.io.IOException;

/**
 * One request to the ad server: requestType 0 asks for an ad, 1 for the ad list, 2 sends feedback.
 * toBytes writes the fields as ";"-separated key=value tokens, the form AdInfo uses.
 */
final class AdRequest {
	int requestType;
	String deviceId;
	String imsi;
	String cooId = "";
	String videoId = "";
	byte feedbackState;
	String extra = "";
	/**
	 * Set from the view's reconnectCount, so the server sees which retry this is.
	 */
	int retryCount;
	String timestamp;
	String longitude = "";
	String latitude = "";
	/**
	 * Null unless the caller collects it; when null, toBytes appends nothing for it.
	 */
	ClientInfo clientInfo;

	AdRequest(Context context) {
		deviceId = DeviceUtils.getDeviceId(context);
		imsi = AdUtils.getImsi(context);
		timestamp = AdUtils.getTimeStamp();
	}

	byte[] toBytes() throws IOException {
		// String concatenation turns a null deviceId or imsi into the text "null", so the token is
		// always present. ClientInfo.toString already uses the same key=value form and is joined
		// after one more ";".
		return ("requestType=" + requestType + ";deviceId=" + deviceId + ";imsi=" + imsi
				+ ";cooId=" + cooId + ";videoId=" + videoId + ";feedbackState=" + feedbackState
				+ ";extra=" + extra + ";retryCount=" + retryCount + ";timestamp=" + timestamp
				+ ";longitude=" + longitude + ";latitude=" + latitude
				+ (clientInfo == null ? "" : ";" + clientInfo)).getBytes("UTF-8");
	}
}
