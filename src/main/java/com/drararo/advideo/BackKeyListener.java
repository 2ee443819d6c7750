/*
 * Key handler for a dialog tied to a LoadVideoListTask, reaching the activity through the task's
 * loader. Every key other than Back returns false, leaving it to the dialog.
 */
package com.drararo.advideo;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener{
	private LoadVideoListTask loadTask;

	BackKeyListener(LoadVideoListTask loadTask){
		this.loadTask = loadTask;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
        // Back cancels the dialog, finishes the hosting activity and
        // consumes the key.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            dialog.cancel();
            loadTask.loader.activity.finish();
            result = true;
        }
		return result;
	}
}
