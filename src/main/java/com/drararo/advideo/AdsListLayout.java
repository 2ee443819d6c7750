/*
 * Builds the ad list screen and drives playback of one ad at a time. The screen is a vertical
 * layout with a points bar, a ListView of ads, and an empty view holding a message and a refresh
 * button. On construction the list is filled from the manager's tasks, or loaded with a
 * LoadVideoListTask when there are none, and the object registers itself as the manager's adPage.
 * Tapping an item opens a VideoItemLayout on the LayoutStackView given to setCallback. The
 * playback callbacks then move the shared playing and activeVideoView state until the item is
 * released.
 */
package com.drararo.advideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drararo.advideo.ui.VideoAdsBar;

import java.util.ArrayList;

public class AdsListLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdsItemCallback {
	/**
	 * The same object as context, cast; the constructor throws ClassCastException for a
	 * non-Activity context.
	 */
	Activity activity;
	Context context;
	private ListView adsList;
	private VideoAdsBar pointsBar;
	private LinearLayout rootLayout;
	/**
	 * True from play start or resume until award, close or release; resumePlayback only acts while
	 * it is false.
	 */
	boolean playing;
	VideoAdsManager adsManager;
	/**
	 * The one open video item, or null. onItemClick ignores taps while it is set, and
	 * VideoItemLayout.releaseVideo clears it.
	 */
	VideoItemLayout activeVideoView;
	LayoutStackView callback;
	/**
	 * The list load in flight, if any; reloadAds cancels it before starting another.
	 */
	private LoadVideoListTask loadTask;
	AdRequest statsRequest;

	public AdsListLayout(Context context) {
		this.context = context;
		this.activity = (Activity) context;

		adsManager = VideoAdsManager.getInstance(context);

		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT));
		rootLayout.setBackgroundColor(0xffa7b7b8);
		
		pointsBar = new VideoAdsBar(context);
		pointsBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		Button bt = pointsBar.getCloseButton();
		// Ids 22220 and 22221 route clicks in onClick to finishing the activity and to reloading.
		// Id 22222 lets reloadAds find the empty view.
		bt.setId(22220);
		bt.setOnClickListener(this);
		rootLayout.addView(pointsBar);
		updatePoints();
		
		final LinearLayout pauseBar = new LinearLayout(context);
		pauseBar.setOrientation(LinearLayout.HORIZONTAL);
		Button pauseDownload = new Button(context);
		pauseDownload.setText("pause download");
		pauseDownload.setOnClickListener(new CloseClickListener(this));
		pauseBar.addView(pauseDownload, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		adsList = new ListView(context);
		adsList.setDivider(new ColorDrawable(0xffffff));
		adsList.setCacheColorHint(0);
		adsList.setDrawSelectorOnTop(false);

		GradientDrawable colorDrawable = new GradientDrawable();
		colorDrawable.setColor(Color.TRANSPARENT);
		adsList.setSelector(colorDrawable);

		adsList.setOnItemClickListener(this);
		// An empty adapter is set now, so the updateAdapter call below finds one and only swaps
		// its items.
		adsList.setAdapter(new VideoListAdapter(context));

		final LinearLayout emptyLayout = new LinearLayout(context);
		emptyLayout.setId(22222);
		emptyLayout.setOrientation(LinearLayout.VERTICAL);
		emptyLayout.setBackgroundColor(Color.TRANSPARENT);
		emptyLayout.setMinimumHeight(AdUtils.dipToPx(context, 300));
		emptyLayout.setGravity(Gravity.CENTER);

		TextView emptyMessageView = new TextView(context);
		emptyMessageView.setText("获取不到广告信息，可能网络原因，请刷新!");
		emptyMessageView.setPadding(AdUtils.dipToPx(context,20), 0, AdUtils.dipToPx(context,20), AdUtils.dipToPx(context,20));
		emptyMessageView.setTextSize(20);
		emptyMessageView.setGravity(Gravity.CENTER);
		emptyLayout.addView(emptyMessageView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		ImageView refresh = new ImageView(context);
		GradientDrawable uImage = new GradientDrawable();
		uImage.setCornerRadius(AdUtils.dipToPx(context, 8));
		uImage.setColor(0x00eeeecc);
		uImage.setStroke(2, 0xffcccccc);
		GradientDrawable sImage = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xff990000, 0xff999900, 0xff999999 });
		sImage.setCornerRadius(AdUtils.dipToPx(context, 8));
		sImage.setStroke(2, 0xffcccccc);

		StateListDrawable refreshBackground = new StateListDrawable();
		refreshBackground.addState(new int[] { android.R.attr.state_pressed }, sImage);
		refreshBackground.addState(new int[] { android.R.attr.state_selected }, sImage);
		refreshBackground.addState(new int[] { android.R.attr.state_enabled }, uImage);

		refresh.setImageBitmap((AdUtils.loadBitmap(context,
				"kuguo_video_res/refresh.png", true)));
		refresh.setPadding(AdUtils.dipToPx(context, 8), AdUtils.dipToPx(context, 8), AdUtils.dipToPx(context, 8),
				AdUtils.dipToPx(context, 8));
		refresh.setBackgroundDrawable(refreshBackground);
		refresh.setId(22221);
		refresh.setOnClickListener(this);

		emptyLayout.addView(refresh, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		

		LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		listLayoutParams.setMargins(0, AdUtils.dipToPx(activity, 5), 0, AdUtils.dipToPx(activity, 5));
		rootLayout.addView(adsList, listLayoutParams);
		
		rootLayout.addView(emptyLayout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// The ListView shows emptyLayout in place of the list whenever the adapter has no items.
		adsList.setEmptyView(emptyLayout);

		if (adsManager.getTasks().size() == 0) {
			reloadAds();
		} else {
			updateAdapter(adsManager.getTasks());
		}
		
		adsManager.adPage = this;
	}

	void updateAdapter(ArrayList<AdInfo> items) {
		ListAdapter listAdapter = adsList.getAdapter();
		if (listAdapter == null) {
			VideoListAdapter adapter = new VideoListAdapter(context);
			adapter.setItems(items);
			adsList.setAdapter(adapter);
		} else {
			VideoListAdapter adapter = (VideoListAdapter) listAdapter;
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	// Sets up the request used for loading the ad list.
	void prepareListRequest() {
		// Type 1 marks a list request; FeedbackThread sends type 2 for feedback.
		statsRequest.requestType = 1;
		statsRequest.clientInfo = ClientInfo.collect(context);
	}

	/**
	 * Cancels any running load so only one is in flight, then swaps the empty view's message and
	 * refresh button for a loading label. A new LoadVideoListTask is then started. Both the
	 * refresh button and RefreshClickListener land here.
	 */
	final void reloadAds() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		LinearLayout emptyView = (LinearLayout) rootLayout.findViewById(22222);
		if (emptyView != null) {
			emptyView.removeAllViews();
			LoadingTextView loadingView = new LoadingTextView(context, "正在加载", 0);
			loadingView.setTextSize(20);
			loadingView.setTextColor(Color.BLACK);
			emptyView.addView(loadingView, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		loadTask = new LoadVideoListTask(this);
		loadTask.execute();
	}

	protected final void updatePoints() {
		pointsBar.setPoints(adsManager.getPoints() + "");
	}

	protected final void setCallback(LayoutStackView callback) {
		this.callback = callback;
	}

	/**
	 * Restarts the open item only when nothing is playing and the ad matches by id. The calling
	 * thread sleeps 500 ms before loadVideo.
	 */
	final void resumePlayback(AdInfo ad) {
		if (activeVideoView != null) {
			if (!playing && activeVideoView.ad.equals(ad)) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activeVideoView.loadVideo();
				playing = true;
				activeVideoView.removeLoadingView();
			}
		}
	}

	public LinearLayout getRootLayout() {
		return rootLayout;
	}

	public ListView getAdsList() {
		return adsList;
	}

	@Override
	public void onAwarded(AdInfo item) {
		activity.onBackPressed();
		// Points are awarded before refreshList so the bar shows the new total.
		adsManager.awardPoints(item.points);
		refreshList();
		playing = false;
	}

	/**
	 * Cancels the load task and releases the open video, which also clears activeVideoView and
	 * playing. The adapter is released last.
	 */
	protected final void pauseAll() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (activeVideoView != null) {
			activeVideoView.releaseVideo();
		}

		ListAdapter listAdapter = adsList.getAdapter();
		if (listAdapter != null) {
			((VideoListAdapter) listAdapter).release();
		}
	}

	@Override
	public void onPlayStarted(AdInfo ad) {
		playing = true;
		// Fits the item's container to the player's size once playback begins; activeVideoView
		// must be set when this runs.
		activeVideoView.resizeLayout();
	}

	private boolean paused;

	/**
	 * Acts only when the paused flag is set, resuming the open item from its saved position and
	 * clearing the flag.
	 */
	protected final void resumeVideo() {
		if (paused) {
			activeVideoView.resumeAds();
			paused = false;
		}
	}

	@Override
	public void onClosed(AdInfo item) {
		// releaseVideo already clears playing and activeVideoView when a player exists. playing is
		// cleared here too, for the case where no player exists.
		activeVideoView.releaseVideo();
		playing = false;
	}

	/**
	 * Leaves the open video through the activity's back handling; with no open video nothing
	 * happens.
	 */
	protected final void handlePause() {
		AdUtils.log("AdsListLayout.java onPause()");
		if (!paused) {
			if (activeVideoView != null) {
				activity.onBackPressed();
			}
		}
	}

	protected final void refreshList() {
		// Skipped while the root layout is hidden or gone; otherwise the points bar and list rows
		// are redrawn from current data.
		if (rootLayout.getVisibility() == View.VISIBLE) {
			AdUtils.log("------------refresh");
			VideoListAdapter adapter = (VideoListAdapter) adsList.getAdapter();
			updatePoints();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 22220:
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
			break;
		case 22221:
			reloadAds();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AdUtils.log("AdsVideoViewControl.java onItemClick()...");
		// Only one video opens at a time; taps while an item is open are ignored until
		// releaseVideo clears activeVideoView.
		if (activeVideoView == null) {
			AdInfo ad = (AdInfo) parent.getAdapter().getItem(position);
			AdUtils.log("AdsVideoControl.java playbackVideo()");
			activeVideoView = new VideoItemLayout(this, context, ad);
			PlaybackTag newTag = new PlaybackTag(this);
			activeVideoView.setTag(newTag);
			// setCallback must have been called before a tap, since the new layout is pushed
			// through callback.
			callback.pushLayout(activeVideoView);
		}
	}

	public static boolean sShowing = false;
}
