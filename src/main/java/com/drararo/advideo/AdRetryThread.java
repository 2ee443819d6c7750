/*
 * Resends stored feedback on the same path FailedRecordFeedbackThread takes. The path is null when
 * nothing is stored, and then the thread ends at once.
 */
package com.drararo.advideo;

/**
 * Started by VideoAdsManager.init: sends again the feedback stored while the server was away.
 */
final class AdRetryThread extends FailedRecordFeedbackThread {
	AdRetryThread(VideoAdsManager adsManager) {
		super(adsManager, AdUtils.getFailedRecordPath(adsManager.context));
	}
}
