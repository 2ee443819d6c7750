/*
 * Runs the watch-to-earn flow on the offer wall. The served ad fills the ListView, and a click
 * opens a VideoItemLayout whose VideoAdsView downloads and then plays the video. Completion
 * credits the ad's points, updates the points bar and sends a requestType=2 feedback request. The
 * second test stops the server so feedback cannot be delivered, and checks that it lands in the
 * failed-record file. Once the server is back, init resends it and empties that record.
 */
package com.drararo.advideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** An opened ad downloads with progress and plays; completion awards its points and sends feedback. */
public class WatchToEarnTest extends AdHost {

	@Test
	public void watchingAnAdEarnsItsPointsAndTellsTheServer() throws Exception {
		serve("ads.txt", ad(7, "Gamma", 40, 200000, "tel:[1]"));
		VideoAdsListActivity wall = Robolectric.buildActivity(VideoAdsListActivity.class).setup().get();
		ListView list = wall.pageController.getAdsList();
		// The list loads in the background; a count of one means the served ad has arrived.
		waitFor("the list", () -> list.getAdapter().getCount() == 1);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		VideoItemLayout item = wall.pageController.activeVideoView;
		AdInfo ad = item.ad;
		// The item slides in, then its video downloads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		VideoAdsView view = (VideoAdsView) item.findViewById(1);
		waitFor("the video to play", () -> view.videoView != null);
		assertTrue(AdUtils.isDownloaded(ad));
		assertEquals(100, ad.progress);
		assertEquals(AdUtils.getVideoPath(ad), shadowOf(view.videoView).getVideoPath());

		// The player prepares and plays to the end.
		view.onPrepared(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNotNull("the size check keeps the video", view.videoView);
		ViewGroup.LayoutParams frame = ((View) view.getParent()).getLayoutParams();
		ViewGroup.LayoutParams video = view.videoView.getLayoutParams();
		// The frame is the video's size plus 6 dp on each axis, converted with AdUtils.dipToPx.
		assertEquals("the frame wraps the video", video.width + AdUtils.dipToPx(app, 6), frame.width);
		assertEquals(video.height + AdUtils.dipToPx(app, 6), frame.height);
		view.onCompletion(null);
		assertEquals(40, VideoAdsManager.getInstance(app).getPoints());
		assertNull(wall.pageController.activeVideoView);
		TextView bar = (TextView) ((android.view.ViewGroup) wall.pageController.getRootLayout().getChildAt(0)).getChildAt(0);
		assertEquals("积分：40", bar.getText().toString());
		// The ad id 7 appears both as videoId and as the first field of extra; a null
		// failed-record path afterwards means nothing was queued for another try.
		waitFor("the feedback", () -> received("requestType=2", "videoId=7", "extra=7,1,1"));
		assertNull(AdUtils.getFailedRecordPath(app));
	}

	@Test
	public void feedbackTheServerMissesIsStoredAndSentAgainOnInit() throws Exception {
		VideoAdsManager manager = VideoAdsManager.getInstance(app);
		// With the server down the request fails, and that failure routes the feedback into the
		// failed record.
		server.stop();
		manager.sendFeedback(9, 1);
		waitFor("the stored feedback", () -> AdUtils.getFailedRecordPath(app) != null);

		startServer();
		manager.init();
		waitFor("the feedback sent again", () -> received("requestType=2", "extra=9,1,1"));
		waitFor("the record emptied", () -> AdUtils.getFailedRecordPath(app) == null);
	}
}
