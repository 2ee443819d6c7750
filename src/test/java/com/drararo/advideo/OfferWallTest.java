/*
 * Drives the offer wall. awardPoints and showVideoOffer start VideoAdsListActivity; with no
 * ads.txt on the server the load fails and a retry dialog appears. After two ads and an 8x8 PNG
 * icon for ad 1 are served, the positive button reloads the list with requestType=1 and the imsi.
 * The rows show title, icon, points, size and download state. A second wall shows the two stored
 * ads at once, the view with id 22221 reloads a one-ad list, and the one with id 22220 finishes
 * the activity.
 */
package com.drararo.advideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

/** The offer wall lists the server's ads, offers a retry when the load fails, reloads on refresh. */
public class OfferWallTest extends AdHost {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheServersAdsRetriesAndRefreshes() throws Exception {
		VideoAdsManager manager = VideoAdsManager.getInstance(app);
		manager.awardPoints(12);
		manager.showVideoOffer();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoAdsListActivity.class.getName(), intent.getComponent().getClassName());
		VideoAdsListActivity wall = Robolectric.buildActivity(VideoAdsListActivity.class, intent).setup().get();

		// No list on the server yet: the load fails and a dialog offers to load again.
		waitFor("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AdInfo alpha = ad(1, "Alpha", 30, 2048, "tel:[1]");
		serve("ads.txt", alpha, ad(2, "Beta", 50, 500, "tel:[2]"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8-pixel-wide icon shows that the row displays the ad's own image.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		write("i1", png.toByteArray());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView list = wall.pageController.getAdsList();
		waitFor("two rows", () -> list.getAdapter().getCount() == 2);
		assertTrue(received("requestType=1", "imsi=460001234567890"));

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Alpha", text(row, VideoListAdapter.titleid));
		ImageView icon = (ImageView) row.findViewById(VideoListAdapter.imageid);
		waitFor("the ad's own icon", () -> icon.getDrawable() != null);
		assertEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		assertEquals("送 30分", text(row, VideoListAdapter.pointid));
		// 2048 bytes shows as "2 K", while the 500-byte ad below shows its raw byte count.
		assertTrue(text(row, VideoListAdapter.timeSizeId).endsWith("2 K"));
		assertEquals("[未下载]", text(row, VideoListAdapter.endTvId));
		assertTrue(text(list.getAdapter().getView(1, null, list), VideoListAdapter.timeSizeId).endsWith("500"));

		// Opened again, the wall shows the ads it holds; refresh asks the server anew.
		VideoAdsListActivity again = Robolectric.buildActivity(VideoAdsListActivity.class, intent).setup().get();
		ListView list2 = again.pageController.getAdsList();
		// No waiting is needed: the second wall already holds the stored ads.
		assertEquals(2, list2.getAdapter().getCount());
		serve("ads.txt", ad(3, "Gamma", 5, 10, "tel:[3]"));
		again.findViewById(22221).performClick();
		// The reload replaces the list, so it holds one row instead of two.
		waitFor("the reloaded list", () -> list2.getAdapter().getCount() == 1);

		again.findViewById(22220).performClick();
		assertTrue(again.isFinishing());
	}
}
