/*
 * Calls VideoAdsListActivity.onDownloadProgress with a DownloadTask whose sizes and state come
 * from this test's fields, and checks whether each call posts work to the main looper. With a
 * total of 100, the reports 10, 15, 16 and 20 show that a jump of six points repaints and a jump
 * of five or fewer does not. A state change repaints whatever the size. The test then registers
 * the task in DownloadManager's private tasks list and reads the progress text of the adapter row
 * for the task's ad.
 */
package com.drararo.advideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drararo.advideo.cache.DownloadManager;
import com.drararo.advideo.cache.DownloadTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The offer wall repaints a download's row only when it moves more than 5 points or changes state. */
public class ProgressThrottleTest extends AdHost {
	/**
	 * Read by the anonymous task's overrides, so the test can move progress and state without any
	 * download running.
	 */
	private int done;
	private int total = 100;
	private int state = DownloadTask.STATE_RUNNING;

	@Test
	public void progressIsThrottled() throws Exception {
		write("ads.txt", new byte[0]);
		VideoAdsListActivity wall = Robolectric.buildActivity(VideoAdsListActivity.class).setup().get();
		// The task is never started, so only the overridden getters below matter.
		DownloadTask task = new DownloadTask("http://127.0.0.1/none", new File(data, "none"), 0) {
			public int getDownloadedSize() {
				return done;
			}

			public int getTotalSize() {
				return total;
			}

			public int getState() {
				return state;
			}
		};
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Drains whatever the activity's setup queued, so the first repaint check starts from an
		// idle looper.
		looper.idle();
		assertTrue(repaints(wall, task, 10));
		assertFalse(repaints(wall, task, 15));
		assertTrue(repaints(wall, task, 16));
		assertFalse(repaints(wall, task, 20));
		state = DownloadTask.STATE_FAILED;
		assertTrue(repaints(wall, task, 20));
		// A failed download is no longer followed: the next report starts again.
		state = DownloadTask.STATE_RUNNING;
		assertTrue(repaints(wall, task, 20));

		// A video of 40 MB, three quarters down: its row shows 75%.
		total = 40000000;
		// 30000000 of 40000000 is 75 percent, far past the last report of 20 percent, so this call
		// repaints.
		assertTrue(repaints(wall, task, 30000000));
		AdInfo ad = ad(1, "Alpha", 30, 0, "tel:[1]");
		task.setTag(ad);
		// The list is private, so reflection adds the task there, giving the adapter a task tagged
		// with this ad to read progress from.
		Field tasks = DownloadManager.class.getDeclaredField("tasks");
		tasks.setAccessible(true);
		((List<DownloadTask>) tasks.get(DownloadManager.getInstance())).add(task);
		VideoListAdapter adapter = new VideoListAdapter(app);
		adapter.setItems(Arrays.asList(ad));
		View row = adapter.getView(0, null, null);
		assertEquals("下载(75%):", ((TextView) row.findViewById(VideoListAdapter.progressTvId)).getText().toString());
	}

	/**
	 * Sets the reported size and calls the callback, then reports whether anything is pending on
	 * the main looper; idling afterwards keeps each call's check separate from the next.
	 */
	private boolean repaints(VideoAdsListActivity wall, DownloadTask task, int downloaded) {
		done = downloaded;
		wall.onDownloadProgress(task, downloaded);
		boolean posted = !shadowOf(Looper.getMainLooper()).isIdle();
		shadowOf(Looper.getMainLooper()).idle();
		return posted;
	}
}
