/*
 * Listens to one download, usually through DownloadTask.setListener or the manager's listener
 * list. Progress updates the AdInfo tagged on the task, so list rows can show percent and state.
 * While showNotification is set and a NotificationInfo has been given, the same progress is posted
 * under that info's id. A completed download opens an app file for install when fileType is 2,
 * then calls videoCallback.
 */
package com.drararo.advideo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.drararo.advideo.cache.DownloadListener;
import com.drararo.advideo.cache.DownloadTask;

/**
 * Follows one download: keeps its ad's progress and state up to date, shows it in a notification
 * when asked to, and on completion opens a downloaded app for install (fileType 2) and calls
 * videoCallback.
 */
public class DownloadNotifier implements DownloadListener {
	/** 1 for a video, 2 for an app. */
	int fileType;
	Refreshable videoCallback;
	private final Context context;
	private final boolean showNotification;
	/**
	 * Without it no notification is posted, even when showNotification is true.
	 */
	private NotificationInfo info;
	/**
	 * Starts at -1, so the first running update, 0 percent, is always shown.
	 */
	private int lastPercent = -1;

	public DownloadNotifier(Context context, boolean showNotification) {
		// The application context outlives any activity, and the install intent and notifications
		// need no activity.
		this.context = context.getApplicationContext();
		this.showNotification = showNotification;
	}

	void setPendingInfo(NotificationInfo info) {
		this.info = info;
	}

	@Override
	public void onDownloadProgress(DownloadTask task, long downloadedSize) {
		// An unknown size (-1) or zero size gives 0 instead of dividing. For example, 512 of 2048
		// bytes gives 25.
		int percent = task.getTotalSize() > 0 ? (int) (downloadedSize * 100 / task.getTotalSize()) : 0;
		if (task.getTag() instanceof AdInfo) {
			AdInfo ad = (AdInfo) task.getTag();
			ad.progress = percent;
			ad.state = task.getState();
		}
		// Posts only while running and only when the whole percent changes, so at most 101 posts
		// per download.
		if (task.getState() == DownloadTask.STATE_RUNNING && percent != lastPercent) {
			lastPercent = percent;
			notify("下载中 " + percent + "%", percent);
		}
	}

	@Override
	public void onDownloadStatus(DownloadTask task, int downloadStatus) {
		if (downloadStatus == DownloadTask.STATE_FAILED) {
			// Passing -1 leaves out the progress bar in the final notification.
			notify("下载失败", -1);
		} else if (downloadStatus == DownloadTask.STATE_DONE) {
			notify("下载完成", -1);
			if (fileType == 2) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(task.getFile()), "application/vnd.android.package-archive");
				// Needed to start an activity from a non-activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					// Without an app that handles package files, the failure is only logged.
					context.startActivity(intent);
				} catch (Exception e) {
					AdUtils.log("cannot open " + task.getFile() + ": " + e);
				}
			}
			// Runs on the download's thread, so the callback must post to its own handler before
			// touching views.
			if (videoCallback != null) {
				videoCallback.refresh();
			}
		}
	}

	private void notify(String text, int percent) {
		if (!showNotification || info == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel. Creating the same channel again only updates
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("advideo", "Downloads", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "advideo");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(info.title).setContentText(text);
		if (percent >= 0) {
			builder.setProgress(100, percent, false);
		}
		// Reusing notificationId makes each update replace the earlier notification instead of
		// adding one.
		nm.notify(info.notificationId, builder.build());
	}
}
