package com.drararo.advideo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drararo.advideo.cache.DownloadTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The offer wall repaints a download's row only when it moves more than 5 points or changes state. */
public class ProgressThrottleTest extends AdHost {
	private int done;
	private int state = DownloadTask.STATE_RUNNING;

	@Test
	public void progressIsThrottled() throws Exception {
		write("ads.txt", new byte[0]);
		VideoAdsListActivity wall = Robolectric.buildActivity(VideoAdsListActivity.class).setup().get();
		DownloadTask task = new DownloadTask("http://127.0.0.1/none", new File(data, "none"), 0) {
			public int getDownloadedSize() {
				return done;
			}

			public int getTotalSize() {
				return 100;
			}

			public int getState() {
				return state;
			}
		};
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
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
	}

	private boolean repaints(VideoAdsListActivity wall, DownloadTask task, int percent) {
		done = percent;
		wall.onDownloadProgress(task, percent);
		boolean posted = !shadowOf(Looper.getMainLooper()).isIdle();
		shadowOf(Looper.getMainLooper()).idle();
		return posted;
	}
}
