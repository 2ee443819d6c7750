/*
 * Dialog button handler that calls reloadAds on the held task's loader, cancelling any running
 * list load and starting a fresh one.
 */
package com.drararo.advideo;

import android.content.DialogInterface;

final class RefreshClickListener implements DialogInterface.OnClickListener {
	private LoadVideoListTask loadTask;

	RefreshClickListener(LoadVideoListTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		loadTask.loader.reloadAds();
	}
}
