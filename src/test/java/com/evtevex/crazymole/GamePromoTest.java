/*
 * Checks the start-up promotion. A system property points the interface URL at a local GameServer
 * serving files from a temporary folder, and the test waits for the dialog the activity shows when
 * a promotion is served. One test serves a promotion with an image and checks that its button
 * opens the promo URL. It also checks that Constants.promoGolds is paid once and that nothing
 * shows on the next launch. The other shows that no promotion, or no server, brings no dialog and
 * no gold.
 */
package com.evtevex.crazymole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stub.GameServer;

/** The promotion against the stand-in of the game's server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GamePromoTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Gives every MediaPlayer source a 1000 ms duration and no preparation delay, so the
		// game's music can start under the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		server = GameServer.start(data.getRoot(), 0);
		// base is built from the port the server actually bound, read back from its address.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Set before any activity is built, so the game's requests reach this server; tearDown
		// clears it so later tests are not redirected.
		System.setProperty("crazymole.interface_url", base + "/interface.php");
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("crazymole.interface_url");
	}

	/**
	 * Idles the main looper and checks for a dialog every 20 ms until time runs out. null means
	 * none appeared, so for the negative checks the wait length is the whole margin.
	 */
	private static Dialog awaitDialog(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowDialog.getLatestDialog() != null) {
				return ShadowDialog.getLatestDialog();
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void aNewPromotionShowsAndPaysItsGoldOnce() throws Exception {
		Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		// A 40 by 20 PNG; a drawable width of 40 in the dialog shows the served image was loaded.
		try (FileOutputStream out = new FileOutputStream(new File(data.getRoot(), "promo.png"))) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The promotion JSON points both its link and its image back at this server.
		Files.write(new File(data.getRoot(), "promo_5.json").toPath(), ("{\"id\":\"7\",\"promo_url\":\"" + base
				+ "/app\",\"image\":\"" + base + "/promo.png\"}").getBytes("UTF-8"));
		CrazyMole game = Robolectric.buildActivity(CrazyMole.class).setup().get();
		Dialog dialog = awaitDialog(10000);
		assertNotNull(dialog);
		ImageView promo = (ImageView) dialog.findViewById(R.id.promo_view);
		assertEquals(View.VISIBLE, promo.getVisibility());
		assertEquals(40, promo.getDrawable().getIntrinsicWidth());

		dialog.findViewById(R.id.next_btn).performClick();
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(base + "/app", opened.getDataString());
		assertEquals(Constants.promoGolds, Constants.money);
		assertEquals(Constants.promoGolds, game.prefs.getInt("money", 0));
		// A second clickPro leaves money unchanged, so the gold is paid only once.
		game.clickPro();
		assertEquals(Constants.promoGolds, Constants.money);

		// Resetting ShadowDialog means any dialog found on the next launch is new; none appears
		// for the same promotion.
		ShadowDialog.reset();
		Robolectric.buildActivity(CrazyMole.class).setup();
		assertNull(awaitDialog(1500));
	}

	@Test
	public void noPromotionOrNoServerShowsNothing() throws Exception {
		Robolectric.buildActivity(CrazyMole.class).setup();
		assertNull(awaitDialog(1500));
		// With the server stopped, the failed request also shows nothing and pays no gold.
		server.stop(0);
		Robolectric.buildActivity(CrazyMole.class).setup();
		assertNull(awaitDialog(1500));
		assertEquals(0, Constants.money);
	}
}
