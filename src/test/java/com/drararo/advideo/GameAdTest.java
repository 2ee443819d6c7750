/*
 * Runs the real CrazyMole on an 800x480 landscape screen. It opens endless mode, starts a game
 * from the store, and pauses it, which adds an ad view. Once that ad is prepared, shopEnabled is
 * false, and resuming removes the ad. A forced death reaches the fail dialog, which shows an ad
 * again. Back in the store, a shelf tap opens no dialog until onCompletion on the first ad turns
 * the shop back on, and then the same tap shows the buyNo message.
 */
package com.drararo.advideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtevex.crazymole.CrazyMole;
import com.evtevex.crazymole.GameView;
import com.evtevex.crazymole.R;
import com.evtevex.crazymole.data.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Pause and game over show the library's ad over the game; while it plays the shop is off. */
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameAdTest extends AdHost {

	private CrazyMole game;

	private ViewGroup content() {
		return (ViewGroup) game.findViewById(android.R.id.content);
	}

	private VideoAdsView ad() {
		// addContentView puts the ad last in the content frame, so the last child is checked;
		// anything else gives null.
		View last = content().getChildAt(content().getChildCount() - 1);
		return last instanceof VideoAdsView ? (VideoAdsView) last : null;
	}

	private static void tap(View view, float x, float y) {
		// Only ACTION_DOWN is sent; idling the looper then runs any work the tap posted.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pauseAndGameOverShowTheAdAndItsPlayTurnsTheShopOff() throws Exception {
		// Every media source reports a 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		serve("ad.txt", ad(5, "Delta", 10, 4096, "tel:[4001234567]"));
		game = Robolectric.buildActivity(CrazyMole.class).setup().get();
		game.findViewById(R.id.endless_btn).performClick();
		// The store is child 0 of the content frame. After this tap, GameView.gv is read as the
		// running game.
		tap(content().getChildAt(0), 700, 430);
		GameView view = GameView.gv;

		tap(view, 10, 10); // pause
		VideoAdsView shown = ad();
		waitFor("the fetched ad to play", () -> shown.videoView != null);
		shown.onPrepared(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(game.shopEnabled);
		tap(view, 440, 310); // resume
		assertNull(ad());

		Tools.instance.userDead = true;
		// The game reacts to userDead on its own, so the test polls until the fail dialog state is
		// reached.
		waitFor("game over", () -> view.dialogState == view.DIALOG_FAIL);
		assertTrue(ad() != null);
		tap(view, 260, 320); // main
		game.findViewById(R.id.endless_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View store = content().getChildAt(0);
		// Drawing once gives each shelf item its position, so the tap below can hit one.
		store.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		tap(store, 420, 120);
		// With the shop off, the tap opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		shown.onCompletion(null);
		assertTrue(game.shopEnabled);
		tap(store, 420, 120);
		assertEquals(game.getString(R.string.buyNo), ((android.widget.TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.message)).getText().toString());
	}
}
