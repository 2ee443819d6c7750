/*
 * Base for the Robolectric tests of the ad code. Before each test it clears the VideoAdsManager
 * and DownloadManager singletons by reflection, so no state carries over between tests. It also
 * mounts external storage, grants phone-state permission, sets a subscriber id, and starts
 * AdServer on a temporary data folder, pointing AdUtils.SERVER_PROPERTY at it. After each test the
 * server stops and the property is cleared. Subclasses build ads with ad(), publish lists with
 * serve(), check requests with received() and drive the main looper with waitFor.
 */
package com.drararo.advideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.drararo.advideo.cache.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stub.AdServer;

/** The host of a run: a mounted card, a SIM, the stand-in ad server and its data, fresh singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdHost {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected Application app;
	protected AdServer server;
	protected File data;

	@Before
	public void startHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The private static instance fields are reset before anything calls getInstance, so each
		// test starts from new singletons.
		for (Class<?> c : new Class<?>[] { VideoAdsManager.class, DownloadManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The tests later expect this value in requests as imsi=460001234567890.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		data = tmp.newFolder("data");
		write("feedback", new byte[] { 0 });
		startServer();
	}

	protected void startServer() throws Exception {
		// Created with port 0; the real port is read back through port() when URLs are built.
		server = new AdServer(data, 0);
		System.setProperty(AdUtils.SERVER_PROPERTY, url(""));
	}

	@After
	public void stopHost() {
		server.stop();
		System.clearProperty(AdUtils.SERVER_PROPERTY);
	}

	protected String url(String name) {
		return "http://127.0.0.1:" + server.port() + "/" + name;
	}

	protected void write(String name, byte[] bytes) throws Exception {
		Files.write(new File(data, name).toPath(), bytes);
	}

	/** An ad whose video of the given size the server holds, with link as its webUrl. */
	protected AdInfo ad(int id, String title, int points, int size, String link) throws Exception {
		AdInfo ad = new AdInfo();
		ad.id = id;
		ad.title = title;
		ad.description = "about " + title;
		ad.videoDownloadUrl = url("v" + id);
		ad.iconUrl = url("i" + id);
		ad.duration = 15;
		ad.points = points;
		ad.webUrl = link;
		ad.size = size;
		ad.videoWidth = 320;
		ad.videoHeight = 240;
		ad.date = System.currentTimeMillis();
		ad.approval = "approved";
		ad.guideWords = "watch to win";
		// The video file is size zero bytes, so its length matches ad.size. The icon file i<id> is
		// not written here, and a test that needs it writes it itself.
		write("v" + id, new byte[size]);
		return ad;
	}

	protected void serve(String name, AdInfo... ads) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (AdInfo ad : ads) {
			// One ad per line, in AdInfo's toString form, encoded as UTF-8.
			sb.append(ad).append('\n');
		}
		write(name, sb.toString().getBytes("UTF-8"));
	}

	protected boolean received(String... parts) {
		synchronized (server.requests()) {
			for (String r : server.requests()) {
				boolean all = true;
				for (String p : parts) {
					// The parts are plain substrings, so "requestType=1" also matches a request
					// containing requestType=10.
					all &= r.contains(p);
				}
				if (all) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		// Each round runs the queued main-looper work and then sleeps 10 ms so background threads
		// can progress.
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
