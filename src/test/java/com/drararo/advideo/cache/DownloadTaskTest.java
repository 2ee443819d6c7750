/*
 * Runs DownloadTask against the test server and records every status the listener receives. A flag
 * is raised if progress ever reports the full size, or the final file exists, before the task is
 * done. One test checks a complete download: its length, no leftover .tmp file, the statuses 0, 2,
 * 3 and its removal from DownloadManager. The other retries a missing file up to the limit and
 * ends in the failed list, then completes after resume once the file exists.
 */
package com.drararo.advideo.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drararo.advideo.AdHost;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Download states, retries, the file appearing only when complete, and the manager's lists. */
public class DownloadTaskTest extends AdHost {
	/**
	 * Status callbacks can arrive from the download's own thread, so additions are made under the
	 * list's lock.
	 */
	private final List<Integer> states = new ArrayList<Integer>();
	private boolean earlyTotal;

	private DownloadTask task(String name) {
		DownloadTask task = new DownloadTask(url(name), new File(data, "out/" + name), 1);
		new File(data, "out").mkdirs();
		task.setListener(new DownloadListener() {
			public void onDownloadProgress(DownloadTask t, long size) {
				// Both checks OR into the flag, so a single early sighting keeps it true for the
				// rest of the test.
				earlyTotal |= t.getState() != DownloadTask.STATE_DONE && size == t.getTotalSize();
				earlyTotal |= t.getState() == DownloadTask.STATE_RUNNING && t.getFile().exists();
			}

			public void onDownloadStatus(DownloadTask t, int status) {
				synchronized (states) {
					states.add(status);
				}
			}
		});
		return task;
	}

	@Test
	public void aDownloadRunsToItsFileAndLeavesTheManager() throws Exception {
		write("big", new byte[100000]);
		DownloadTask task = task("big");
		task.start();
		assertEquals(1, DownloadManager.getInstance().getActiveTasks().size());
		waitFor("the download", () -> task.getState() == DownloadTask.STATE_DONE);
		assertEquals(100000, task.getFile().length());
		assertEquals(100000, task.getDownloadedSize());
		assertFalse(new File(task.getFile().getPath() + ".tmp").exists());
		assertFalse(earlyTotal);
		assertEquals("[0, 2, 3]", states.toString());
		assertTrue(DownloadManager.getInstance().getTasks().isEmpty());
	}

	@Test
	public void aFailingDownloadIsRetriedThenFailsAndCanBeResumed() throws Exception {
		// retryDelay is static, so this short delay applies to every task from now on, not just
		// this one.
		DownloadTask.retryDelay = 10;
		DownloadTask task = task("missing");
		task.setRetryLimit(2);
		task.start();
		waitFor("the failure", () -> task.getState() == DownloadTask.STATE_FAILED);
		// With a retry limit of 2, two 1 entries come before the final 4.
		assertEquals("[0, 1, 1, 4]", states.toString());
		assertFalse(task.getFile().exists());
		assertEquals(task, DownloadManager.getInstance().getFailedTasks().get(0));

		write("missing", new byte[10]);
		task.resume();
		waitFor("the resumed download", () -> task.getState() == DownloadTask.STATE_DONE);
		assertEquals(10, task.getFile().length());
	}
}
