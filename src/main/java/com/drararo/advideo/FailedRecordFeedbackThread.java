/*
 * Resends feedback records that failed earlier, on its own thread. Each line is split at the
 * comma. Sending runs FeedbackThread synchronously, one record at a time.
 */
package com.drararo.advideo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Sends again the feedback stored in the file at path ("videoId,state" lines). The file is
 * emptied first; a send that fails again is stored anew.
 */
class FailedRecordFeedbackThread extends Thread {
	private final VideoAdsManager adsManager;
	private final String path;

	FailedRecordFeedbackThread(VideoAdsManager adsManager, String path) {
		this.adsManager = adsManager;
		this.path = path;
	}

	@Override
	public void run() {
		// Null when AdUtils.getFailedRecordPath found nothing stored.
		if (path == null) {
			return;
		}
		List<String> lines;
		try {
			// Reading and deleting under the class lock means no record appended by storeFeedback
			// is lost in between.
			synchronized (AdUtils.class) {
				lines = Files.readAllLines(new File(path).toPath());
				new File(path).delete();
			}
		} catch (Exception e) {
			AdUtils.log("cannot read " + path + ": " + e);
			return;
		}
		for (String line : lines) {
			// Lines that do not split into exactly two parts are dropped. A non-numeric part
			// throws and ends the loop.
			String[] parts = line.split(",");
			if (parts.length == 2) {
				// Calling run, not start, sends in order on this thread. The state goes first and
				// the video id second, the reverse of the line's order.
				new FeedbackThread(adsManager, Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[0].trim())).run();
			}
		}
	}
}
