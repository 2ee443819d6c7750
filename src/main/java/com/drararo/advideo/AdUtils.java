/*
 * Holds the library's shared static state and file conventions. Every ad owns a folder named by
 * its id under download/video. An ad's video and icon files exist only once a download has
 * finished, so existence checks stand in for download state. One private preferences file holds
 * the stored ads (newest first), the last request time, today's play count and the cooId. Feedback
 * that cannot be sent is appended to a private file, and FailedRecordFeedbackThread reads it back
 * under the same class lock.
 */
package com.drararo.advideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.drararo.advideo.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers of the library: sizes, logging, the SD-card files of each ad, the server
 * requests, and what is kept in the preferences (stored ads, request time, play count, cooId).
 */
public final class AdUtils {
	/** System property holding the ad server's address; requests are POSTed to it. */
	public static final String SERVER_PROPERTY = "advideo.server";
	/** The server address used when the property is not set. */
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8090/";
	private static final String PREFS = "ads_video_pref";
	/**
	 * Ten minutes, in milliseconds (600000).
	 */
	private static final long REQUEST_INTERVAL = 10 * 60 * 1000L;
	/**
	 * canPlay turns false once today's count reaches this.
	 */
	private static final int MAX_PLAYS_A_DAY = 100;
	/**
	 * Set lazily by adFolder, so callers need not call init first.
	 */
	private static File videoDir;
	/**
	 * Shared state between isCachedFolder and isCachedAd: the last matching partner folder, or
	 * null.
	 */
	private static File cachedFolder;

	private AdUtils() {
	}

	/** Fixes the folder of the ads' files: download/video on the SD card. */
	static void init() {
		videoDir = new File(Environment.getExternalStorageDirectory(), "download/video");
	}

	static int dipToPx(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel. For example, 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	static int dip2px(Context context, int dip) {
		return dipToPx(context, dip);
	}

	static void log(String msg) {
		LogUtils.log(msg);
	}

	/** From the assets when fromAssets is set, else from a file; null when it cannot be read. */
	static Bitmap loadBitmap(Context context, String path, boolean fromAssets) {
		try {
			if (!fromAssets) {
				return BitmapFactory.decodeFile(path);
			}
			InputStream in = context.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Missing assets, unreadable files and decode errors all end here as null. decodeFile
			// itself also returns null for a file it cannot decode.
			return null;
		}
	}

	static File adFolder(int id) {
		if (videoDir == null) {
			init();
		}
		// For example, id 42 maps to download/video/42.
		return new File(videoDir, "" + id);
	}

	static File iconFile(AdInfo ad) {
		return new File(adFolder(ad.id), "icon.png");
	}

	static String getVideoPath(AdInfo ad) {
		return new File(adFolder(ad.id), "video").getPath();
	}

	private static File createFile(File file) {
		file.getParentFile().mkdirs();
		// Null only when the folder could not be made; the file itself is not created here.
		return file.getParentFile().isDirectory() ? file : null;
	}

	static File createVideoFile(AdInfo ad) {
		return createFile(new File(getVideoPath(ad)));
	}

	static File createApkFile(int adId, String pkg) {
		return createFile(new File(adFolder(adId), pkg + ".apk"));
	}

	/** A download is renamed to its file only once complete, so the file is there only then. */
	static boolean isDownloaded(AdInfo ad) {
		return new File(getVideoPath(ad)).exists();
	}

	/** As isDownloaded, and keeps the video's path in the ad's category, which playback reads. */
	static boolean isVideoDownloaded(AdInfo ad) {
		if (!isDownloaded(ad)) {
			return false;
		}
		// Called by getLocalAd, so the ad it returns already carries the video's path.
		ad.category = getVideoPath(ad);
		return true;
	}

	static boolean hasLocalIcon(AdInfo ad) {
		return iconFile(ad).exists();
	}

	/**
	 * A partner that preloads ads names a folder by its cooId, holding one entry per ad id.
	 * isCachedAd looks in the folder that isCachedFolder last found.
	 */
	static boolean isCachedFolder(String folder) {
		// The parent of adFolder(0) is the video folder itself, so partner folders sit beside the
		// ad folders. A null or empty name clears cachedFolder.
		File dir = folder == null || folder.length() == 0 ? null : new File(adFolder(0).getParentFile(), folder);
		cachedFolder = dir != null && dir.isDirectory() ? dir : null;
		return cachedFolder != null;
	}

	static boolean isCachedAd(int id) {
		return cachedFolder != null && new File(cachedFolder, "" + id).exists();
	}

	/** POSTs the request to the server; the reply's stream, or null when the server fails. */
	static InputStream sendRequest(AdRequest request, Context context) {
		try {
			// The server address can be changed at runtime through the system property, with no
			// rebuild.
			String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
			HttpURLConnection conn = (HttpURLConnection) new URL(server).openConnection();
			// Ten-second connect and read timeouts. A server that does not answer becomes a null
			// return instead of a hung thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(request.toBytes());
			out.close();
			// An HTTP error status makes getInputStream throw, which also ends as null. The caller
			// reads and closes the stream.
			return conn.getInputStream();
		} catch (Exception e) {
			log("request failed: " + e);
			return null;
		}
	}

	/** One ad a line, as AdInfo.toString writes it; null when a line does not parse. */
	static ArrayList parseAds(InputStream in) {
		ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				// Blank lines are skipped, but a single bad line discards the whole reply.
				if (line.trim().length() > 0) {
					AdInfo ad = new AdInfo().parse(line.trim());
					if (ad == null) {
						return null;
					}
					ads.add(ad);
				}
			}
			reader.close();
		} catch (Exception e) {
			return null;
		}
		return ads;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The ads fetched for the embedded view, kept in the preferences file. */
	static ArrayList<AdInfo> getAdsVideoInfoFromXml(Context context) {
		ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
		// Each stored ad is one line; an empty preference splits to a single empty line, which is
		// skipped.
		for (String line : prefs(context).getString("ads", "").split("\n")) {
			AdInfo ad = line.length() == 0 ? null : new AdInfo().parse(line);
			if (ad != null) {
				ads.add(ad);
			}
		}
		return ads;
	}

	/** Stores the ad first, in place of a stored ad of the same id. */
	static void storeAd(Context context, AdInfo ad) {
		ArrayList<AdInfo> ads = getAdsVideoInfoFromXml(context);
		// Removing before adding keeps the list to one entry for the ad, now at the front.
		ads.remove(ad);
		ads.add(0, ad);
		StringBuilder sb = new StringBuilder();
		for (AdInfo a : ads) {
			sb.append(a).append('\n');
		}
		// commit writes synchronously, so the next read of the preferences sees the new list.
		prefs(context).edit().putString("ads", sb.toString()).commit();
	}

	/** A stored ad whose video is on the card already, or null. */
	static AdInfo getLocalAd(Context context) {
		// Walks newest first, so the most recently stored ad with a downloaded video wins.
		for (AdInfo ad : getAdsVideoInfoFromXml(context)) {
			if (isVideoDownloaded(ad)) {
				return ad;
			}
		}
		return null;
	}

	static boolean canRequest(Context context) {
		// With no stored time the default 0 makes the difference huge, so the first request is
		// always allowed.
		return System.currentTimeMillis() - prefs(context).getLong("request_time", 0) >= REQUEST_INTERVAL;
	}

	static void saveRequestTime(Context context) {
		prefs(context).edit().putLong("request_time", System.currentTimeMillis()).commit();
	}

	private static String today() {
		// A day key such as 20240131 for the 31st of January 2024. The count compares against it.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** Plays counted today; the count starts again each day. */
	static int getPlayCount(Context context) {
		SharedPreferences p = prefs(context);
		// A count stored on another day reads as 0. It is not erased until setPlayCount writes
		// today's key.
		return today().equals(p.getString("play_day", "")) ? p.getInt("play_count", 0) : 0;
	}

	static void setPlayCount(Context context, int count) {
		// The day and count are written together, so a count is never kept under a stale day.
		prefs(context).edit().putString("play_day", today()).putInt("play_count", count).commit();
	}

	static boolean canPlay(Context context) {
		return getPlayCount(context) < MAX_PLAYS_A_DAY;
	}

	static boolean saveCooId(Context context, String cooId) {
		return prefs(context).edit().putString("cooId", cooId).commit();
	}

	static String getCooId(Context context) {
		return prefs(context).getString("cooId", "");
	}

	private static File failedRecordFile(Context context) {
		return new File(context.getFilesDir(), "failed_feedback");
	}

	/** Keeps a feedback that could not be sent, as a "videoId,state" line. */
	static synchronized void storeFeedback(Context context, int videoId, int state) {
		try {
			// Opened in append mode, so earlier records are kept.
			FileWriter writer = new FileWriter(failedRecordFile(context), true);
			writer.write(videoId + "," + state + "\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The file of stored feedback, or null when there is none. */
	static String getFailedRecordPath(Context context) {
		File file = failedRecordFile(context);
		// File.length is 0 for a missing file as well, so both an absent and an empty file give
		// null.
		return file.length() > 0 ? file.getPath() : null;
	}

	/** The SIM's IMSI, or null without a SIM or the permission to read it. */
	static String getImsi(Context context) {
		try {
			// The system refuses without the phone-state permission. That refusal, like a missing
			// SIM, ends as null.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	static Location getLocation(Context context) {
		try {
			// Uses only the network provider's last fix, which may be null or old. Nothing waits
			// for a new fix.
			return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			return null;
		}
	}

	static String getTimeStamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	static boolean isToday(Calendar calendar) {
		Calendar now = Calendar.getInstance();
		// Both the year and the day of the year must match, so the same date in another year is
		// not today.
		return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
	}

	static void showMessage(Context context, String message) {
		// Toast must be called on a thread with a Looper, normally the UI thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	static void showDebugMessage(Context context, String message) {
		log(message);
		showMessage(context, message);
	}
}
