/*
 * Downloads one URL into one file on a new thread, under DownloadManager. start registers the
 * task, refusing if the same file is active, and sets it to NEW. run tries download up to
 * retryLimit + 1 times, waiting retryDelay between tries. Each state change goes to the task's own
 * listener first, then to the manager's listeners, followed by a progress report.
 */
package com.drararo.advideo.cache;

import android.net.ConnectivityManager;

import com.drararo.advideo.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP download into a file, on its own thread. The bytes go to a ".tmp" file beside it, which
 * is renamed to the file once complete. A failed try is retried up to the retry limit before the
 * task fails; a failed task can be resumed, which starts it over.
 */
public class DownloadTask implements Runnable {
	public static final int STATE_NEW = 0;
	public static final int STATE_WAITING = 1;
	public static final int STATE_RUNNING = 2;
	public static final int STATE_DONE = 3;
	public static final int STATE_FAILED = 4;
	/**
	 * Shared by all tasks and not final, so it can be changed for every download at once.
	 */
	static long retryDelay = 1000;

	private final String url;
	private final File file;
	private final int networkType;
	/**
	 * Volatile because the download thread writes it and other threads read it.
	 */
	private volatile int state = STATE_NEW;
	private volatile int totalSize = -1;
	private volatile int downloadedSize;
	/**
	 * Defaults to 0, which allows a single try.
	 */
	private int retryLimit;
	private Object tag;
	private DownloadListener listener;

	/** networkType is the ConnectivityManager type the download wants: TYPE_WIFI waits for wifi to resume. */
	public DownloadTask(String url, File file, int networkType) {
		this.url = url;
		this.file = file;
		this.networkType = networkType;
	}

	public int getState() {
		return state;
	}

	/** Bytes in all, -1 until the server tells. */
	public int getTotalSize() {
		return totalSize;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public File getFile() {
		return file;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setRetryLimit(int retryLimit) {
		this.retryLimit = retryLimit;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public String getNetworkType() {
		return networkType == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** Registers the task and starts it, unless the same file is being downloaded already. */
	public void start() {
		// Creates the manager on first use, so no prior init is required.
		DownloadManager manager = DownloadManager.getInstance(null);
		if (!manager.add(this)) {
			LogUtils.log("already downloading " + file);
			return;
		}
		// Reset to NEW before the thread starts, so a resumed task leaves FAILED before
		// downloading again.
		setState(STATE_NEW);
		new Thread(this, "download " + file.getName()).start();
	}

	/** Starts a failed task over; others are left as they are. */
	public void resume() {
		if (state == STATE_FAILED) {
			start();
		}
	}

	@Override
	public void run() {
		// With retryLimit 2 there are at most 3 tries, with 2 waits of retryDelay between them.
		for (int attempt = 0;; attempt++) {
			if (download()) {
				// Removed before DONE is announced, so a listener that reacts to DONE no longer
				// finds the task in the manager.
				DownloadManager.getInstance(null).remove(this);
				setState(STATE_DONE);
				return;
			}
			if (attempt >= retryLimit) {
				setState(STATE_FAILED);
				return;
			}
			// Between tries the task reads as active (state 1), so the same file cannot be started
			// again meanwhile.
			setState(STATE_WAITING);
			try {
				Thread.sleep(retryDelay);
			} catch (InterruptedException e) {
				setState(STATE_FAILED);
				return;
			}
		}
	}

	private boolean download() {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// Reset on every try, since each try starts the file from the beginning.
			downloadedSize = 0;
			// -1 when the server sends no length.
			totalSize = conn.getContentLength();
			setState(STATE_RUNNING);
			// Overwrites any temporary file left by an earlier try.
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int done = 0;
			try {
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					// The last bytes are told only once the file is in place.
					if (done != totalSize) {
						// With an unknown size (-1), done never equals it, so every chunk is
						// reported.
						downloadedSize = done;
						fireProgress();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Clears the old file so the rename has no existing target to meet.
			file.delete();
			// A known size must match exactly, so a cut-off body fails and is retried. With an
			// unknown size only the rename decides.
			if (totalSize >= 0 && done != totalSize || !tmp.renameTo(file)) {
				return false;
			}
			// Sets both sizes to the bytes written before DONE is announced, so the final report
			// reads 100%.
			totalSize = done;
			downloadedSize = done;
			return true;
		} catch (Exception e) {
			LogUtils.log("download " + url + " failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void setState(int newState) {
		state = newState;
		if (listener != null) {
			// The own listener is told before the manager's listeners.
			listener.onDownloadStatus(this, newState);
		}
		DownloadManager.getInstance(null).fireStatus(this);
		// Every state change also sends a progress report, so listeners that read the state there
		// see it change.
		fireProgress();
	}

	private void fireProgress() {
		// Listeners divide by the total size.
		if (totalSize == 0) {
			return;
		}
		if (listener != null) {
			listener.onDownloadProgress(this, downloadedSize);
		}
		DownloadManager.getInstance(null).fireProgress(this);
	}
}
