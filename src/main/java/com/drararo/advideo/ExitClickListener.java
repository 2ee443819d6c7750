/*
 * Dialog button handler that finishes the activity reached through the held task's loader,
 * whichever button was pressed.
 */
package com.drararo.advideo;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	private LoadVideoListTask loadTask;

	ExitClickListener(LoadVideoListTask loadTask) {
		this.loadTask = loadTask;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		loadTask.loader.activity.finish();
	}
}
