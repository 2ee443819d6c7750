/*
 * Listener of DownloadTask. Calls come on the download's thread, except the NEW state sent from
 * the caller of start.
 */
package com.drararo.advideo.cache;

/**
 * Told of a download's progress (after each chunk and each change of state) and of its states.
 */
public interface DownloadListener {
	void onDownloadProgress(DownloadTask task, long downloadedSize);

	void onDownloadStatus(DownloadTask task, int downloadStatus);
}
