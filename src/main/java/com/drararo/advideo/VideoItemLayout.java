/*
 * Shows one ad's player: a VideoAdsView inside a bordered container in a centred FrameLayout,
 * sized from the screen width and the ad's aspect ratio. loadVideo starts playback when AdUtils
 * reports the file downloaded. Otherwise it overlays a VideoLoadingView and asks the manager to
 * download the file. removeLoadingView drops that overlay, and resizeLayout fits the border to the
 * player once playback starts. releaseVideo hides the player and clears the owner's playing and
 * activeVideoView.
 */
package com.drararo.advideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drararo.advideo.cache.DownloadTask;

final class VideoItemLayout extends LinearLayout {
	final AdsListLayout owner;
	private FrameLayout container;
	AdInfo ad;

	private VideoAdsView videoAdsView;
	private LinearLayout adContainer;
	private int videoWidth, videoHeight;

	private int savedPosition = -1;
	
	public VideoItemLayout(AdsListLayout owner, Context context, AdInfo ad) {
		super(context);
		this.owner = owner;

		this.container = new FrameLayout(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.CENTER;
		this.addView(container, containerParams);
		this.ad = ad;
		// Resetting state and progress hides any old percent. It also keeps a failed state from an
		// earlier try from making the new loading view pop this layout.
		ad.state = DownloadTask.STATE_NEW;
		ad.progress = -1;

		// Example: 1080 px wide, with 20 dp as 60 px, gives 1020. A 640x360 ad has ratio 0.5625,
		// so the height is 573. The ratio is floored at 0.5, so a 640x240 ad gets 510.
		videoWidth = context.getResources().getDisplayMetrics().widthPixels - AdUtils.dipToPx(owner.context, 20);
		videoHeight = (int) (videoWidth * Math.max(0.5, ad.videoHeight * 1.0f
				/ ad.videoWidth));

		videoAdsView = new VideoAdsView(owner.context);
		videoAdsView.setId(1);
		videoAdsView.setVideoHeight(videoHeight);
		videoAdsView.setVideoWidth(videoWidth);

		videoAdsView.setPlaybackCallback(owner);
		videoAdsView.setCurrentAd(ad);
		videoAdsView.markPreloaded();
		videoAdsView.setVideoWidth(videoWidth);
		videoAdsView.setVideoHeight(videoHeight);
		videoAdsView.setIgnored();

		adContainer = new LinearLayout(owner.context);
		adContainer.setOrientation(LinearLayout.VERTICAL);
		
		adContainer.setPadding(AdUtils.dipToPx(owner.context,2), AdUtils.dipToPx(owner.context,2), AdUtils.dipToPx(owner.context,2), AdUtils.dipToPx(owner.context,2));
		
		GradientDrawable bkgDrawable = new GradientDrawable();
		bkgDrawable.setColor(Color.BLACK);
		bkgDrawable.setCornerRadius(AdUtils.dipToPx(owner.context,5));
		bkgDrawable.setStroke(AdUtils.dipToPx(owner.context,3), Color.RED);
		adContainer.setBackgroundDrawable(bkgDrawable);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = videoWidth;
		params.height = videoHeight;
		
		adContainer.addView(videoAdsView, params);
		
		container.addView(adContainer, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	final void removeLoadingView() {
		LoadingTextView lv = (LoadingTextView) container.findViewById(1111);
		if (lv != null) {
			AdUtils.log("Video removeemptyview -----------");
			lv.stop();
			container.removeView(lv);
		}
	}

	final void resizeLayout() {
		ViewGroup.LayoutParams params = adContainer.getLayoutParams();
		// Grows the container to the player's last size plus 6 dp each way; e.g. 1020x573 with 6
		// dp as 18 px becomes 1038x591. params is edited in place and requestLayout applies it.
		params.width = videoAdsView.getLastWidth() + AdUtils.dipToPx(owner.context,6);
		params.height = videoAdsView.getLastHeight() + AdUtils.dipToPx(owner.context,6);
		adContainer.setGravity(Gravity.CENTER);
		AdUtils.log(videoAdsView.getLastWidth() + ",  "
				+ videoAdsView.getLastHeight());
		removeLoadingView();
		invalidate();
		requestLayout();
	}

	final void resumeAds() {
		loadVideo();
		// -1 means no position was saved, so no seek is done.
		if (savedPosition >= 0) {
			videoAdsView.seekTo(savedPosition);
		}
	}
	
	final void loadVideo() {
		if (!(AdUtils.isDownloaded(ad))) {
			// The overlay gets id 1111 so removeLoadingView can find it; the item then waits for
			// the download the manager starts.
			VideoLoadingView lv = new VideoLoadingView(this, owner.context, "加载视频");
			lv.setTextColor(0xffff0000);
			lv.setTextSize(18);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lv.setId(1111);
			params.gravity = Gravity.CENTER;
			container.addView(lv, params);

			DownloadNotifier notifier = new DownloadNotifier(owner.context, true);
			owner.adsManager.downloadVideo(ad, notifier);
		} else {
			videoAdsView.requestVideoAd();
		}
	}
	
	final void releaseVideo() {
		// The null check makes a second call do nothing, and clearing the owner's fields lets the
		// list open another item.
		if (videoAdsView != null) {
			removeLoadingView();
			videoAdsView.hideVideo();
			videoAdsView = null;
			adContainer = null;
			owner.playing = false;
			owner.activeVideoView = null;
		}
	}
	
}
