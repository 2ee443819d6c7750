/*
 * Runs one full play of VideoAdsView. The first request, with nothing cached, reports
 * onIgnorePlayback and fetches in the background with requestType=0 and the imsi, then stores the
 * ad and plays its local file. onPrepared plus 300 ms of looper time report onStartPlay with the
 * ad's 15 s and start a countdown. A tap on the tel:[...] link starts ACTION_DIAL and sends click
 * feedback, and completion reports and counts one play.
 */
package com.drararo.advideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The embedded view fetches an ad, stores, downloads and plays it; a tap acts on its link. */
public class EmbeddedAdTest extends AdHost {
	/**
	 * Listener calls in the order they happen; the asserts read the first or the last one.
	 */
	private final List<String> events = new ArrayList<String>();

	@Test
	public void requestVideoAdFetchesDownloadsAndPlaysAndATapDials() throws Exception {
		// Ad 5 is worth 10 points and has a 4096-byte video.
		serve("ad.txt", ad(5, "Delta", 10, 4096, "tel:[4001234567]"));
		VideoAdsManager.getInstance(app).setAdsVideoListener(new VideoAdsListener() {
			public void onStartPlay(int duration) {
				events.add("start " + duration);
			}

			public void onPlayedCompleted() {
				events.add("completed");
			}

			public void onIgnorePlayback() {
				events.add("ignored");
			}
		});
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout box = new FrameLayout(game);
		game.setContentView(box);
		VideoAdsView view = new VideoAdsView(game);
		box.addView(view, new FrameLayout.LayoutParams(-1, -1));

		// Nothing stored yet: this time nothing plays, and the ad is fetched.
		view.requestVideoAd();
		assertEquals("ignored", events.get(0));
		// Fetching and downloading run off the main thread, so the test polls while idling the
		// looper.
		waitFor("the fetched ad to play", () -> view.videoView != null);
		assertTrue(received("requestType=0", "imsi=460001234567890"));
		assertEquals(5, AdUtils.getAdsVideoInfoFromXml(app).get(0).id);
		assertEquals(AdUtils.getVideoPath(view.currentAd), shadowOf(view.videoView).getVideoPath());

		view.onPrepared(null);
		// onPrepared is called directly; idling 300 ms of looper time lets the delayed work it
		// posted run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("start 15", events.get(events.size() - 1));
		waitFor("the countdown", () -> view.timerText.getText().toString().contains("广告剩"));
		TextView guide = (TextView) ((android.view.ViewGroup) view.findViewById(4)).getChildAt(1);
		assertEquals("watch to win", guide.getText().toString());

		view.onClick(view);
		Intent dial = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The brackets around the number are removed: tel:[4001234567] becomes tel:4001234567.
		assertEquals("tel:4001234567", dial.getDataString());
		// The feedback's extra field starts with the ad's id, 5.
		waitFor("the click feedback", () -> received("requestType=2", "extra=5,2,1"));

		view.onCompletion(null);
		assertEquals("completed", events.get(events.size() - 1));
		// Completion stores one play.
		assertEquals(1, AdUtils.getPlayCount(app));
	}
}
