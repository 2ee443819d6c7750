/*
 * Fetches an ad icon in the background and puts it into a list row. It writes to a temporary file
 * and renames it, so iconFile exists only whole. It then decodes whatever icon file is present,
 * which may be one from an earlier run if this download failed. The adapter shares the default
 * icon and the bitmap cache with every task.
 */
package com.drararo.advideo;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads an ad's icon to its file on the card and shows it in the row. The bitmap, or the
 * default icon when the download fails, is cached for the ad.
 */
final class IconLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final VideoListAdapter adapter;
	private final AdInfo ad;
	private final ImageView imageView;

	IconLoadTask(VideoListAdapter adapter, AdInfo ad, ImageView imageView) {
		this.adapter = adapter;
		this.ad = ad;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		File file = AdUtils.iconFile(ad);
		File tmp = new File(file.getPath() + ".tmp");
		try {
			// The ad's folder may not exist yet.
			file.getParentFile().mkdirs();
			InputStream in = new URL(ad.iconUrl).openStream();
			try {
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
			// The rename is what makes the file visible to hasLocalIcon.
			tmp.renameTo(file);
		} catch (Exception e) {
			AdUtils.log("icon of " + ad.id + " failed: " + e);
		}
		// Decoded off the UI thread. Null only when no usable file exists.
		return AdUtils.loadBitmap(adapter.context, file.getPath(), false);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			if (adapter.defaultIcon == null) {
				// Read from the assets once and kept on the adapter for every later row.
				adapter.defaultIcon = AdUtils.loadBitmap(adapter.context, "kuguo_video_res/default_video_icon.png", true);
			}
			bitmap = adapter.defaultIcon;
		}
		// The default icon is cached under the ad's id too, so a failed icon is not fetched again
		// through the cache.
		if (adapter.bitmapCache != null && bitmap != null) {
			adapter.bitmapCache.put(ad.id, bitmap);
		}
		// This imageView is the one given at creation; a recycled row may show this icon if it was
		// not reset.
		imageView.setImageBitmap(bitmap);
	}
}
