/*
 * Loads the ad list off the main thread. doInBackground builds a fresh AdRequest on the layout,
 * sends it and parses the response. onPostExecute then, on the UI thread, either gives the list to
 * the layout's download manager and adapter or asks the user whether to reload.
 */
package com.drararo.advideo;

import android.app.AlertDialog;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;

final class LoadVideoListTask extends AsyncTask {

	LoadVideoListTask(AdsListLayout layout) {
		loader = layout;
	}

	private ArrayList loadList() {
		loader.statsRequest = new AdRequest(loader.context);
		loader.prepareListRequest();
		// The byte length is only logged; an exception from toBytes is printed, and the request is
		// still sent.
		try {
			AdUtils.log("----------byte length -==== "
					+ loader.statsRequest.toBytes().length);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		InputStream in = AdUtils
				.sendRequest(loader.statsRequest, loader.context);
		ArrayList list = null;
		// With no response stream the list stays null, and onPostExecute treats that as a failed
		// load.
		if (in != null){
			list = AdUtils.parseAds(in);
		}
		return list;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		return loadList();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList list = (ArrayList) result;
		if (list == null) {
			AlertDialog dlg = (new AlertDialog.Builder(
					loader.context)).setTitle("提示").setMessage(
					"加载失败，是否重新加载？").setPositiveButton("确定",
					new RefreshClickListener(this)).setNegativeButton("取消",
					new ExitClickListener(this)).create();
			dlg.setOnKeyListener(new BackKeyListener(this));
			dlg.show();
		} else {
			loader.adsManager.setTasks(list);
			loader.updateAdapter(list);
		}
	}

	final AdsListLayout loader;
}
