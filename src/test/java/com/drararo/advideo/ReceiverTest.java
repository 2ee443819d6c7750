/*
 * Checks the connectivity broadcast path. A download requested before its file exists ends in
 * DownloadManager's failed list. A mobile network leaves it failed, and wifi resumes it to
 * completion in the ad's folder. A second test checks that setCooId reaches both what
 * AdUtils.getCooId reads and the manager's cooId field.
 */
package com.drararo.advideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.drararo.advideo.cache.DownloadManager;
import com.drararo.advideo.cache.DownloadTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** A failed download resumes when wifi returns; setCooId stores the id. */
public class ReceiverTest extends AdHost {

	/**
	 * Makes the shadow ConnectivityManager report a connected network of the given type and sends
	 * the connectivity broadcast. It then advances the main looper by 41 seconds, so any delayed
	 * reaction to the broadcast runs before the caller checks.
	 */
	private void networkReturns(int type) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		shadowOf(cm).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
	}

	@Test
	public void aFailedDownloadResumesOnWifi() throws Exception {
		VideoAdsManager manager = VideoAdsManager.getInstance(app);
		AdInfo ad = ad(4, "Epsilon", 1, 10, "app:[x][y]");
		manager.downloadApp(ad, url("game.apk"), "com.example.game", null);
		waitFor("the failed download", () -> DownloadManager.getInstance().getFailedTasks().size() == 1);
		DownloadTask task = DownloadManager.getInstance().getFailedTasks().get(0);
		// The file exists from here on, so a resumed download can succeed; the mobile step below
		// must still leave the task failed.
		write("game.apk", new byte[300]);

		// A download that wants wifi waits while only a mobile network is up.
		networkReturns(ConnectivityManager.TYPE_MOBILE);
		assertEquals(DownloadTask.STATE_FAILED, task.getState());
		networkReturns(ConnectivityManager.TYPE_WIFI);
		waitFor("the resumed download", () -> task.getState() == DownloadTask.STATE_DONE);
		assertEquals(300, new File(AdUtils.adFolder(4), "com.example.game.apk").length());
	}

	@Test
	public void setCooIdStoresTheIdForRequests() {
		VideoAdsManager manager = VideoAdsManager.getInstance(app);
		// An empty id is stored as empty rather than skipped.
		manager.setCooId("");
		assertEquals("", AdUtils.getCooId(app));
		manager.setCooId("c42");
		assertEquals("c42", AdUtils.getCooId(app));
		assertEquals("c42", manager.cooId);
	}
}
