/*
 * Plays one video ad inside a FrameLayout and turns taps on it into the ad's action.
 * requestVideoAd chooses the AdInfo to show: a preloaded ad, the first matching ad from the stored
 * XML list, or a local fallback. It may also start an AdRequestTask or a download. playVideo sizes
 * and starts a new VideoView. onPrepared lays a transparent overlay over it with a timer, guide
 * and approval texts, and an optional skip button. onCompletion and onError hide the view and
 * notify callbacks, while window focus and visibility changes pause, stop and resume playback.
 * Children are located by fixed ids: 1 is the video, 3 or 999 the background, 4 the overlay, 5 the
 * timer, 6 the skip button and 2 a view removed once playback is prepared.
 */
package com.drararo.advideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is its own prepared, completion, error and click listener, so every player event and
 * overlay tap comes back into these methods.
 */
public class VideoAdsView extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener{

	Activity activity;
	Context context;
	/**
	 * Explicit size requested through setVideoWidth and setVideoHeight, 0 when unset; playVideo
	 * caps it to the ad's native size and to the screen.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Size forced onto the container and background in addBackgroundLayout; set by the setters or
	 * by positive container layout params in playVideo.
	 */
	private int layoutWidth;
	private int layoutHeight;
	private int measureHeight;
	private int measureWidth;
	/**
	 * Measured size taken right after playVideo's unspecified measure, returned by getLastWidth
	 * and getLastHeight.
	 */
	private int lastWidth;
	private int lastHeight;
	private LayoutParams videoLayoutParams;
	private LinearLayout backgroundLayout;
	private int measuredWidth;
	private int measuredHeight;
	int viewWidth;
	int viewHeight;
	/**
	 * True from onPrepared until removeVideoView.
	 */
	protected boolean playbackStarted;
	

	VideoView videoView;
	TextView timerText;
	private TextView bottomText;
	private TextView topText;
	private RelativeLayout overlayLayout;
	private Button skipButton;
	/**
	 * When true, onPrepared adds a skip button with id 6 to the overlay.
	 */
	private boolean skippable = false;
	private boolean muted = false;
	private boolean completed;
	boolean clicked = false;
	AdInfo currentAd;
	/**
	 * Visibility applied by hideVideo once playback ends or fails.
	 */
	private int visibilityAfterCompleted = View.INVISIBLE;
	/**
	 * Once set, onWindowFocusChanged neither resumes nor requests playback.
	 */
	private boolean ignored;
	private boolean preloaded;

	private int screenWidth;
	private int screenHeight;
	/**
	 * Stays -1 unless init reads the requested orientation from an Activity context.
	 */
	private int orientation = -1;
	/**
	 * Only used when the background layout is created, so a color set later does not repaint an
	 * existing background.
	 */
	private int backgroundColor = 0;
	int reconnectCount = 0;

	/**
	 * Bound to the main looper, so the tasks posted from click, prepare and action handling run on
	 * the UI thread.
	 */
	Handler handler = new ProgressHandler(this, Looper.getMainLooper());
	boolean isOnBackHideVideo = false;

	/**
	 * Static, so every instance shares one minimum and each init overwrites it by density.
	 */
	private static int videoMinWidth = 300;
	private static int videoMinHeight = 200;

	private static int mode = 0;

	AdRequest stats;
	
	/**
	 * Attached to the DownloadNotifier when an ad must be downloaded before it can play.
	 */
	Refreshable downloadCallback = new VideoDownloadCallback(this);

	AdRequestTask connectTask;
	/**
	 * Remembered after playVideo, so a later requestVideoAd replays this file without choosing an
	 * ad again.
	 */
	private String currentPath = null;
	private VideoAdsChromeClient chromeClient;
	/**
	 * Set when the window is hidden and the player stopped, cleared in onPrepared; read and
	 * written only through synchronized accessors.
	 */
	private boolean stopped = false;
	/**
	 * True until the first focus loss; focus gains before then do nothing, and only a first-focus
	 * request uploads failed records.
	 */
	private boolean firstFocus = true;
	/**
	 * True when adFolder is a cached folder; then feedback is not sent, the play count is not
	 * raised and the local fallback is skipped.
	 */
	private boolean cachedVideo = false;
	String adFolder;
	
	private boolean draggable = false;
	/**
	 * Resolved in the field initializer from the application context; used for drag updates and
	 * for displayWidth.
	 */
	private WindowManager windowManager = (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private int displayWidth = windowManager.getDefaultDisplay().getWidth();
	// while set, window focus changes neither resume nor pause playback
	boolean openingApp = false;

	/**
	 * Keyed by the URL scheme before the first ':' of an ad's webUrl.
	 */
	private static Map promptMessages = new HashMap();

	static {
		promptMessages.put("wap", "打开浏览器？");
		promptMessages.put("tel", "戴妃XT320现9折优惠，您是否立即拨打4001234567订购？");
		promptMessages.put("sms", "戴妃XT320现9折优惠，您是否立即发短信mobivideo#320到12114进行预订？");
		promptMessages.put("map", "戴妃XT320现9折优惠，您附近100米左右有一家专卖店，您是否立即打开地图定位到该地址？");
		promptMessages.put("app", "您是否立即下载戴妃XT320手机资料了解更多？");
	}

	
	VideoAdsManager adsManager;

	private AdsItemCallback playbackCallback;
	private VideoAdsListener adListener;

	public VideoAdsView(Context context) {
		super(context);
		init(context);
	}
	
	public VideoAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public VideoAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	/**
	 * Density chooses the minimum video size: densityDpi 160 or less gives 240x160, up to 240
	 * gives 300x200, and 320 gives 360x240.
	 */
	private void init(Context context) {
		this.context = context;
		
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		
		// The manager's listener is captured once here, so a listener set on the manager later
		// does not reach this view.
		if (adsManager == null) {
			adsManager = VideoAdsManager.getInstance(this.context);
			adListener = adsManager.listener;
		}

		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		int dpi = dm.densityDpi;
		Log.d("android__log", "dpi: " + dpi);
		if (dpi <= 160) {
			videoMinWidth = 240;
			videoMinHeight = 160;
		} else if (dpi <= 240) {
			videoMinWidth = 300;
			videoMinHeight = 200;
		} else {
			videoMinWidth = 360;
			videoMinHeight = 240;
		}

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		if (activity != null) {
			orientation = activity.getRequestedOrientation();
			AdUtils.log("ScreenOrientation : "+(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
		}
	}


	/**
	 * currentAd must be non-null, since it is read before any check. Example: the ad is 640x360,
	 * no explicit size is set, and the container params are 480 wide with WRAP_CONTENT height. The
	 * width stays 480 because it is above the minimum and below the ad width, and the height
	 * becomes 480/1.78 = 270, capped at screenHeight if larger.
	 */
	private synchronized void playVideo(String videoPath) {
		ignored = false;
		this.setVisibility(View.VISIBLE);
		// An explicit size larger than the ad or the screen shrinks to the smaller of the two: 800
		// with a 640 ad on a 720 screen gives 640.
		if (videoWidth >= currentAd.videoWidth ||  videoWidth >= screenWidth) {
			videoWidth =  currentAd.videoWidth < screenWidth ? currentAd.videoWidth : screenWidth;
		}

		if (videoHeight >= currentAd.videoHeight ||  videoHeight >= screenHeight) {
			videoHeight =  currentAd.videoHeight < screenHeight ? currentAd.videoHeight : screenHeight;
		}

		// A fresh VideoView for every play; id 1 is how removeVideoView finds it again.
		videoView = new VideoView(context);
		videoView.setId(1);

		//每次添加视频到framelayout，都要new一个新的layoutparams
		videoLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		videoLayoutParams.gravity = Gravity.CENTER;

		// No explicit size: it is derived from the container's own layout params.
		if (videoWidth <= 0 && videoHeight <= 0) {
			if (getLayoutParams() != null) {
				// Ad aspect ratio, e.g. 640x360 gives 1.78.
				float dRatio = (float) (currentAd.videoWidth * 1.0 / currentAd.videoHeight);
				int width = getLayoutParams().width;
				int height = getLayoutParams().height;

				// Only positive container sizes are recorded, raised to the minimum, for
				// addBackgroundLayout to enforce.
				if (width > 0) {
					layoutWidth = width > videoMinWidth ? width : videoMinWidth;
				}
				
				if (height > 0) {
					layoutHeight = height > videoMinHeight ? height : videoMinHeight;
				}
				
				// A value below the minimum enlarges the container params too, while one above the
				// ad or screen size only shrinks the video.
				if (width > 0 && width < videoMinWidth) {
					width = videoMinWidth;
					getLayoutParams().width = width;
				} else if ( width > currentAd.videoWidth ||  width > screenWidth) {
					width =  currentAd.videoWidth < screenWidth ? currentAd.videoWidth : screenWidth;
				}
				
				if (height > 0 && height < videoMinHeight ) {
					height = videoMinHeight;
					getLayoutParams().height = height;
				} else if ( height > currentAd.videoHeight ||  height > screenHeight) {
					height =  currentAd.videoHeight < screenHeight ? currentAd.videoHeight : screenHeight;
				}

				if (width > 0 && height > 0) {
					videoLayoutParams.width = width;
					videoLayoutParams.height = height;
				} else if (width <= 0 && height <=0) {
					// Both MATCH_PARENT: the video fills the container.
					if (width == -1 && height == -1) {
						videoLayoutParams.width = width;
						videoLayoutParams.height = height;
					} else {
						// Landscape fixes the height and derives the width from the ratio,
						// portrait fixes the width, and an unspecified orientation caps each side
						// independently.
						if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
							videoLayoutParams.height = currentAd.videoHeight < screenHeight ? currentAd.videoHeight : screenHeight;
							videoLayoutParams.width = (int) (videoLayoutParams.height * dRatio);
						} else if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							videoLayoutParams.width =  currentAd.videoWidth < screenWidth ? currentAd.videoWidth : screenWidth;
							videoLayoutParams.height = (int)(videoLayoutParams.width / dRatio);
						} else {
							videoLayoutParams.width =  currentAd.videoWidth < screenWidth ? currentAd.videoWidth : screenWidth;
							videoLayoutParams.height =  currentAd.videoHeight < screenHeight? currentAd.videoHeight: screenHeight;
						}
					}
				} else {
					// One side given: the other follows the ratio and both are scaled back if the
					// result passes the screen, e.g. height 400 at 1.78 gives width 711.
					if (width <= 0) {
						width = (int)(height * dRatio);
						if (width > screenWidth) {
							width = screenWidth;
							height = (int) (width / dRatio);
						}
						videoLayoutParams.height = height;
						videoLayoutParams.width = width;
					} else {
						height = (int) (width / dRatio);
						
						if (height > screenHeight) {
							height = screenHeight;
							width = (int) (height * dRatio);
						}
						videoLayoutParams.width = width;
						videoLayoutParams.height = height;
					}
				}


				requestLayout();

			} else {
				// Not yet attached to a parent: full screen width with ratio height, so 1080 wide
				// for a 640x360 ad gives 607.
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				int width = dm.widthPixels;
				videoLayoutParams.width = width;
				videoLayoutParams.height = width * currentAd.videoHeight / currentAd.videoWidth;
			}

		} else {
			
			// Explicit width wins; otherwise the width follows from the height, and if it passes
			// the screen the height is recomputed from the screen width.
			if (videoWidth > 0) {
				videoWidth = videoWidth > screenWidth ? screenWidth : videoWidth;
				videoLayoutParams.width = videoWidth;
			} else {
				videoHeight = videoHeight > screenHeight ? screenHeight : videoHeight;
				videoWidth = (int) (videoHeight * currentAd.videoWidth * 1.0/currentAd.videoHeight);
				if (videoWidth > screenWidth) {
					videoWidth = screenWidth;
					videoHeight = (int) (videoWidth * currentAd.videoHeight * 1.0/currentAd.videoWidth);
				}
				videoLayoutParams.width = videoWidth;
			}

			// Without an explicit height, it follows from the width; if it overflows the screen,
			// the width is recomputed and written to the params again.
			if (videoHeight > 0) {
				videoHeight = videoHeight > screenHeight ? screenHeight : videoHeight;
				videoLayoutParams.height = videoHeight;
			} else {
				videoHeight = (int) (videoWidth * currentAd.videoHeight * 1.0/currentAd.videoWidth);
				if (videoHeight > screenHeight) {
					videoHeight = screenHeight;
					videoWidth = (int) (videoHeight * currentAd.videoWidth * 1.0/currentAd.videoHeight);	
					videoLayoutParams.width = videoWidth;
				}
				videoLayoutParams.height = videoHeight;
			}
		}
		addView(videoView, videoLayoutParams);
		// The background is added after the video so it can copy the video's params, and is
		// inserted at index 0 so it stays behind.
		addBackgroundLayout();
		// MeasureSpec 0 is UNSPECIFIED for both axes, so lastWidth and lastHeight are the size the
		// children ask for.
		measure(0, 0);
		lastWidth = getMeasuredWidth();
		lastHeight = getMeasuredHeight();
		
		if (currentAd != null) {
			// The result is not used here.
			AdUtils.isVideoDownloaded(currentAd);
		}
		if (videoView != null) {
			Log.d("android__log", "start play...");
			// Listeners are registered before start; preparing is asynchronous and ends in
			// onPrepared or onError.
			videoView.setVideoPath(videoPath);
			videoView.setClickable(true);
			videoView.setMediaController(null);
			videoView.setOnPreparedListener(this);
			videoView.setOnCompletionListener(this);
			videoView.setOnErrorListener(this);
			videoView.start();
			currentPath = videoPath;
		}
	}

	/**
	 * Synchronized together with isStopped, since the flag is written from window callbacks and
	 * read during focus handling.
	 */
	private synchronized void setStopped(boolean stopped) {
		this.stopped = stopped;
	}


	/**
	 * Reads a declared int field reflectively from the VideoView's runtime class only; returns -2
	 * when there is no video view or any lookup or access fails.
	 */
	private int getIntField(String name) {
		if (videoView != null) {
			try {
				Field f = videoView.getClass().getDeclaredField(name);
				f.setAccessible(true);
				return (Integer) f.get(videoView);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return -2;
	}

	/**
	 * stats must already be set. Coordinates are stored as decimal strings and are left untouched
	 * when no location is available.
	 */
	void fillRequestStats() {
		stats.requestType = 0;
		stats.deviceId = DeviceUtils.getDeviceId(context);
		stats.retryCount = 0;
		if (adsManager.cooId != null && adsManager.cooId.length() > 0) {
			stats.cooId = adsManager.cooId;
		}
		stats.timestamp = AdUtils.getTimeStamp();
		Location location = AdUtils.getLocation(context);
		Log.d("android__log", location == null ? "Get location information failed !" : "Get location information success!");
		if (location != null) {
			stats.longitude = "" + location.getLongitude();
			stats.latitude = "" + location.getLatitude();
		}
	}

	/**
	 * Marking ignored first stops later focus changes from restarting playback before the listener
	 * hears of it.
	 */
	final void ignorePlayback() {
		ignored = true;
		if (adListener != null) {
			adListener.onIgnorePlayback();
		}
	}


	/**
	 * Fallback when no remote ad can play now; in cached mode it gives up at once.
	 */
	private void playLocalAd() {
		if (!cachedVideo ) {
			AdInfo adinfo = AdUtils.getLocalAd(context);
			if (adinfo != null) {
				Log.d("android__log", "play sdcard ad");
				currentAd = adinfo;
				AdUtils.log("ad from adcard: " +  currentAd);
				playVideo(AdUtils.getVideoPath(currentAd));
			} else {
				Log.d("android__log", "not Ad in sdcard");
				ignorePlayback();
			}
		} else {
			ignorePlayback();
		}
		
	}

	private synchronized void resumeFromStop() {
    	AdUtils.log("restart from stop");
    	videoView.start();
	}

	/**
	 * Throttled by AdUtils.canRequest, and the request time is saved only when a task really
	 * starts.
	 */
	private void requestAd() {
		boolean canRequest = AdUtils.canRequest(context);
		if (!canRequest) {
			Log.d("android__log", "request after the time interval");
		} else {
			Log.d("android__log", "Start connect ...");
			connectTask = new AdRequestTask(this);
			connectTask.execute();
			AdUtils.saveRequestTime(context);
		}
	}

	final synchronized boolean isStopped() {
		return stopped;
	}

	/**
	 * Built only while no id 3 exists. Without a video view it gets id 999, which is swapped out
	 * once a video exists. When both layout sizes are positive, the container's params must be
	 * non-null, since they are overwritten.
	 */
	private void addBackgroundLayout() {
		if (findViewById(3) == null) {
			if (findViewById(999) != null) {
				removeView(findViewById(999));
			}

			backgroundLayout = new LinearLayout(context);
			backgroundLayout.setBackgroundColor(backgroundColor);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			backgroundLayout.setId(3);

			if (layoutWidth > 0 && layoutHeight > 0) {
				getLayoutParams().width = layoutWidth;
				getLayoutParams().height = layoutHeight;
				lp.width = layoutWidth;
				lp.height = layoutHeight;
			} else {
				if (videoView != null) {
					ViewGroup.LayoutParams vlp = videoView.getLayoutParams();
					if (layoutWidth > 0) {
						lp.width = layoutWidth;
					} else {
						lp.width = vlp.width;
					}
					if (layoutHeight > 0) {
						lp.height = layoutHeight;
					} else {
						lp.height = vlp.height;
					}
				} else {
					backgroundLayout.setId(999);
				}
			}

			addView(backgroundLayout, 0, lp);
			requestLayout();
		}
	}

	/**
	 * Unlike requestAd, no throttle check and no saved time; each call raises reconnectCount.
	 */
	void reconnect() {
		Log.d("android__log", "Start reconnect ...");
		connectTask = new AdRequestTask(this);
		connectTask.execute();
		reconnectCount++;
	}


	/**
	 * Removes the overlay (4) and the video (1) but keeps the background (3), so the frame keeps
	 * its size.
	 */
	private synchronized void removeVideoView() {
		AdUtils.log("AdVideoView.java removeVideoView()");
		playbackStarted = false;
		if (videoView != null) {
			videoView.stopPlayback();
			videoView = null;
		}
		
		View overlay = findViewById(4);
		if (overlay != null) {
			removeView(overlay);
		}

		if (findViewById(1) != null) {
			removeView(findViewById(1));
		}
		
	}

	/**
	 * webUrl has the form type:...[arg]...[arg], typed by the text before the first ':'. Example:
	 * tel:[12345] dials 12345. Early returns skip the feedback below, as does an exception from a
	 * malformed bracket.
	 */
	final void handleClickAction() {
		String url = currentAd.webUrl;
    	String urlType = url.substring(0, url.indexOf(":"));
    	PackageManager packageManager = context.getPackageManager();
		if ("wap".equalsIgnoreCase(urlType)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The IMSI goes in as an extra query parameter, joined with '&' when the URI already
			// has a '?'.
			String uri = url.substring(url.indexOf("[") + 1, url.indexOf("]"));
			if (uri.contains("?")) {
				uri += ("&imsi=" + AdUtils.getImsi(context));
			} else {
				uri += ("?imsi=" + AdUtils.getImsi(context));
			}
			intent.setData(Uri.parse(uri));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list == null || list.size() == 0) {
				Log.d("android__log", "not browser!");
				return;
			} else {
				boolean hasCommonBrowser = false;
				for (ResolveInfo info : list) {
					// When the stock browser package can handle the intent it is chosen
					// explicitly; otherwise the system picks.
					if ("com.android.browser".equals(info.activityInfo.packageName)) {
						hasCommonBrowser = true;
						break;
					}
				}
				
				if (hasCommonBrowser) {
					intent.setPackage("com.android.browser");
				}
			}

			context.startActivity(intent);
		} else if ("tel".equalsIgnoreCase(urlType)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String uri = url.substring(url.indexOf("[") + 1, url.indexOf("]"));
			intent.setData(Uri.parse("tel:" + uri));
			context.startActivity(intent);
		} else if ("sms".equalsIgnoreCase(urlType)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String uri = url.substring(url.indexOf("[") + 1, url.indexOf("]"));
			intent.setData(Uri.parse("smsto:" + uri));
			// The number comes from the first bracket pair and the message body from the last.
			String message = url.substring(url.lastIndexOf("[") + 1, url.lastIndexOf("]"));
			intent.putExtra("sms_body", message);
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list == null || list.size() == 0) {
				return;
			}
			context.startActivity(intent);
		} else if ("map".equalsIgnoreCase(urlType)) {
			String content = url.substring(url.indexOf("[") + 1, url.indexOf("]"));
			String[] items = content.split(",");
			// split never returns null; anything other than exactly two parts aborts.
			if (items == null || items.length != 2) {
				return;
			}

			double lon = Double.valueOf(items[0]);
			double lat = Double.valueOf(items[1]);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The bracket holds lon,lat, but the query is built as lat,lon.
			String uri = String.format("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=%s,%s", lat, lon);
			intent.setData(Uri.parse(uri));

			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
			if (list == null || list.size() == 0) {
				Log.d("android__log", "not find the matched Activity "
						+ "click action not work!");
				return;
			}
			
			for (ResolveInfo info : list) {
				System.out.println(info.activityInfo.applicationInfo.packageName);
				if ("com.google.android.apps.maps".equals(info.activityInfo.applicationInfo.packageName)) {
					intent.setPackage("com.google.android.apps.maps");
					break;
				}
			}

			context.startActivity(intent);
		} else if ("app".equalsIgnoreCase(urlType)) {
			// Set before the install check so focus changes caused by the download UI do not
			// resume or pause playback; the reset task below clears it.
			openingApp = true;
			int index1 = url.indexOf("[");
			// Each ']' is searched after its '[', so app:[U][P] yields download URL U and package
			// P.
			int index2 = url.indexOf("]", index1);
			String downloadUrl = url.substring(index1 + 1, index2);
			index1 = url.indexOf("[", index2 + 1);
			index2 = url.indexOf("]", index1 + 1);
			String pkg = url.substring(index1 + 1, index2);
			List<PackageInfo> packages = packageManager.getInstalledPackages(0);
			boolean isInstalled = false;
			for (PackageInfo info : packages) {
				if (info.packageName.equals(pkg)) {
					isInstalled = true;
					break;
				}
			}

			// Already installed: nothing is downloaded, and the early return skips feedback.
			if (isInstalled) {
				Toast.makeText(context, "您已经安装了该应用程序！", 2000).show();
				return;
			} else {
				DownloadNotifier notifier = new DownloadNotifier(context, true);
				adsManager.downloadApp(currentAd, downloadUrl, pkg, notifier);
			}
		} else if ("dialog".equals(urlType)) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The web area takes two thirds of the screen height; the close button sits below it.
			llp.height = (int) (screenHeight * 2.0/3);
			FrameLayout webviewLayout = new FrameLayout(context);
			
			linearLayout.addView(webviewLayout, llp);

			WebView webview = new WebView(context);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient());

			VideoAdsViewHelper vh = new VideoAdsViewHelper(this);
			// Before API 17 a page's scripts could reach every public method, getClass() included.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webview.addJavascriptInterface(vh, "JSInterface");
			}

			LoadingView loadingView = new LoadingView(context, "加载中", 500);
			TextView textView = loadingView.getTextView();
			textView.setTextSize(20);
			chromeClient = new VideoAdsChromeClient(this, webviewLayout, loadingView);
			webview.setWebChromeClient(chromeClient);

			Button cancelButton = new Button(context);
			cancelButton.setText("关闭");

			webviewLayout.addView(webview);

			FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			vlp.gravity = Gravity.CENTER;
			webviewLayout.addView(loadingView, vlp);

			linearLayout.addView(cancelButton);
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(linearLayout);

			String uri = url.substring(url.indexOf("[") + 1, url.indexOf("]"));
			if (uri.contains("?")) {
				uri += ("&imsi=" + AdUtils.getImsi(context));
			} else {
				uri += ("?imsi=" + AdUtils.getImsi(context));
			}
			webview.loadUrl(uri);

			dialog.show();
			cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
		}
		
		// Feedback code 2 marks a click and code 1 a completion; cached videos send neither.
		if (!cachedVideo) {
			adsManager.sendFeedback(currentAd.id, 2);	
		}
		
		if (openingApp) {
			handler.postDelayed(new ResetFlagTask(this), 500);
		}
	}

	/**
	 * Refreshes viewWidth and viewHeight as a side effect; videoView must be non-null.
	 */
	boolean isVideoInsideView() {
		viewWidth = getWidth();
		viewHeight = getHeight();
		return videoView.getWidth() <= viewWidth && videoView.getHeight() <= viewHeight;
	}

	void hideAndIgnore() {
		if (videoView != null) {
			hideVideo();
			ignorePlayback();
		}
	}

	/**
	 * Always returns false after re-arming clicks.
	 */
	boolean resetClicked() {
		clicked = false;
		return false;
	}


    final void setIgnored() {
    	ignored = true;
    }
    
    final void seekTo(int position) {
    	if (videoView != null) {
    		videoView.seekTo(position);
    	}
    }

	final void setPlaybackCallback(AdsItemCallback playbackCallback) {
		this.playbackCallback = playbackCallback;
	}

	final void setCurrentAd(AdInfo adInfo) {
		currentAd = adInfo;
	}

	final void markPreloaded() {
		preloaded = true;
	}

	final int getLastWidth() {
		return lastWidth;
	}

	final int getLastHeight() {
		return lastHeight;
	}

	/**
	 * The video is removed before the visibility changes, so playbackStarted is already false.
	 */
	protected final void hideVideo() {
		removeVideoView();
		this.setVisibility(visibilityAfterCompleted);
	}

    public boolean isCompleted() {
    	return completed;
    }

    /**
     * -1 means playback was never paused or tapped; onPrepared seeks to any positive value and
     * reports a start only when it is still -1.
     */
    private int savedPosition = -1;
    
	/**
	 * Only the first tap counts until resetClicked clears clicked; the position is saved so a
	 * later prepare resumes there.
	 */
	@Override
	public void onClick(View v) {
		if (videoView != null && !clicked) {
			savedPosition = videoView.getCurrentPosition();
		} else {
			return;
		}
		
		clicked = true;
		
		handler.postDelayed(new ViewRefreshTask(this), 800);
		
		String url = currentAd.webUrl;
		if (url == null || url.length() == 0) {
			return;
		}
		
		int index = url.indexOf(":");
		if (index < 0) {
			return;
		}
		
		String type = url.substring(0, index);
		promptMessages.get(type);
		// alert 1 asks for confirmation first, using the ad's own message when it has one.
		if (currentAd.alert == 1) {
			new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage((currentAd.alertMessage == null || currentAd.alertMessage.length() == 0) ? "打开广告详细页面？" : currentAd.alertMessage)
			.setPositiveButton("确定", new DialogConfirmListener(this))
			.setNegativeButton("取消", null)
			.create()
			.show();
		} else {
			handleClickAction();
		}
	}


	/**
	 * The view is hidden before callbacks run, so listeners see it already removed. The play count
	 * rises only outside cached folders.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		hideVideo();

		if (playbackCallback != null) {
			playbackCallback.onAwarded(currentAd);
		}
		
		if (adListener != null){
			adListener.onPlayedCompleted();
		}
				
		if (!AdUtils.isCachedFolder(adFolder)) {
			int number = AdUtils.getPlayCount(context);
			number += 1;
			AdUtils.setPlayCount(context , number);
		}
		
		if (!cachedVideo) {
			adsManager.sendFeedback(currentAd.id, 1);	
		}
		
	}

	/**
	 * Also reports the ad as closed. Returning false tells the player the error was not handled
	 * here.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("android__log", "play error !");
		hideVideo();
		ignorePlayback();
		if (playbackCallback != null) {
			playbackCallback.onClosed(currentAd);
		}
		
		return false;
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (videoWidth > 0) {
			getLayoutParams().width = videoHeight;
		}

		if (videoHeight > 0) {
			getLayoutParams().height = videoHeight;
		}
		requestLayout();
	}


	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The last specs are kept in fields before the normal measure pass.
		measureWidth = widthMeasureSpec;
		measureHeight  = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	/**
	 * Can run again after a pause or stop, so the overlay is built only when id 4 is missing,
	 * while the background check, size task and ticker thread run every time.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
	   AdUtils.log("AdVideoView.java onPrepared()....");
		playbackStarted = true;
		setStopped(false);
		if (savedPosition > 0) {
			videoView.seekTo(savedPosition);
		}
		
		View pbView = findViewById(2);
		if (pbView != null) {
			removeView(pbView);
		}
		if (findViewById(4) == null) {
			ViewGroup.LayoutParams lp = videoView.getLayoutParams();
			overlayLayout = new RelativeLayout(context);
			// Zero alpha: the overlay shows nothing itself and exists to catch taps.
			overlayLayout.setBackgroundColor(0x00999900);
			overlayLayout.setId(4);

			timerText = new TextView(context);
			timerText.setId(5);
			timerText.setTextSize(12);
			timerText.setTextColor(Color.WHITE);
			timerText.setBackgroundColor(Color.TRANSPARENT);

			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			overlayLayout.addView(timerText, relativeLayoutParams);



			// caption is built but not added to the overlay
			TextView caption = new TextView(context);
			caption.setText("[Ad by adsnet]");
			caption.setTextSize(15);
			caption.setTextColor(Color.WHITE);
			relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			caption.setBackgroundColor(0x33000000);
			
			if (currentAd.guideWords != null) {
				topText = new TextView(context);
				topText.setTextSize(12);
				topText.setTextColor(Color.RED);
				relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// The guide text sits to the left of the timer (id 5) with a margin.
				relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, 5);
				relativeLayoutParams.rightMargin = AdUtils.dip2px(context, 10);
				topText.setText(currentAd.guideWords);
				overlayLayout.addView(topText, relativeLayoutParams);
			}

			if (currentAd.approval != null && currentAd.approval.length() > 0) {
				bottomText = new TextView(context);
				bottomText.setText(currentAd.approval);
				bottomText.setTextColor(Color.WHITE);
				bottomText.setTextSize(12);
				bottomText.setBackgroundColor(0x33000000);
				
				relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				overlayLayout.addView(bottomText, relativeLayoutParams);
			}



			if (skippable) {
				skipButton = new Button(context);
				skipButton.setText("跳过广告");
				skipButton.setTextSize(12);
				skipButton.setId(6);
				skipButton.setOnClickListener(new VideoAdsClickListener(this));
				relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				overlayLayout.addView(skipButton, relativeLayoutParams);
			}

			LayoutParams overlayLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			overlayLayoutParams.gravity = Gravity.CENTER;
			AdUtils.log("视频实际宽度像素 = " + getIntField("mVideoWidth") + ", 视频实际高度像素 = " + getIntField("mVideoHeight"));
			overlayLayout.setOnClickListener(this);

			int width = lp.width;
			int height = lp.height;
			
			// Fits the ad's aspect inside the video params: 480x320 params and a 640x360 ad give
			// 360*480 < 640*320, so the height becomes 270 and the overlay is 480x270.
			if (currentAd.videoHeight * width > currentAd.videoWidth * height) {
				width = (int) (currentAd.videoWidth * height * 1.0/currentAd.videoHeight);
			} else {
				height = (int) (currentAd.videoHeight * width * 1.0/currentAd.videoWidth);
			}
			
			overlayLayoutParams.width = width;
			overlayLayoutParams.height = height;			
			addView(overlayLayout, overlayLayoutParams);
		}

		addBackgroundLayout();
		handler.postDelayed(new LayoutSizeCheckTask(this), 200);
		
		// A new ticker thread starts on every prepare.
		ProgressTickerThread thread = new ProgressTickerThread(this);
		thread.start();
		
		
		if (adListener != null && savedPosition == -1) {
			adListener.onStartPlay(currentAd.duration);
		}

		if (playbackCallback != null) {
			playbackCallback.onPlayStarted(currentAd);
		}
		
	}


	private float touchDownX;
	private float touchDownY;
	private int statusBarOffset;
	private WindowManager.LayoutParams windowParams;
	private float rawX;
	private float rawY;
	private float downRawX;
	private float downRawY;
	
	/**
	 * Drag handling applies only when draggable, and then windowParams must hold the params this
	 * view was added to the window with.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!draggable) {
			return super.onTouchEvent(event);
		}
		
		rawX = event.getRawX();
	    // statusBarOffset moves raw screen coordinates into the window's coordinate space.
	    rawY = event.getRawY() - statusBarOffset;
	    System.out.println("current position : " + rawX + ", " + rawY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			windowParams.x = (int) (rawX - touchDownX);
			windowParams.y = (int) (rawY - touchDownY);
			windowManager.updateViewLayout(this, windowParams);
			break;
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			downRawX = rawX;
			downRawY = rawY;
			break;
		case MotionEvent.ACTION_UP:
			float dx = Math.abs(rawX - downRawX);
			float dy = Math.abs(rawY - downRawY);
			Log.d("dev_log", "dx is " + dx + " dy is " + dy);
			// a short movement counts as a click
			if (dx < 60.0 && dy < 20.0) {
				System.out.println("onclicked................");
				this.onClick(this);
			}

			touchDownY = 0;
			touchDownX = 0;
			break;
		}

		return true;
	}


	/**
	 * Example: the first focus loss pauses and clears firstFocus, and the next gain resumes. A
	 * stopped player goes through resumeFromStop, and a missing one requests a new ad.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
    	super.onWindowFocusChanged(hasWindowFocus);
		
		if (ignored || completed || openingApp) {
			return;
		}
		
		
		if (hasWindowFocus) {
			if (!firstFocus) {
				if (videoView == null) {
					requestVideoAd();
				} else {

					if (isStopped()) {
						resumeFromStop();
					} else if(!videoView.isPlaying()) {
						AdUtils.log("restart from pause");
						videoView.start();
					}
				}
			}
		} else {
			firstFocus = false;
			if (videoView != null && videoView.isPlaying()) {
				savedPosition = videoView.getCurrentPosition();
				AdUtils.log("pause play");
				videoView.pause();
			}
		}
	}
	
	/**
	 * Marking stopped lets the next focus gain take the resumeFromStop path.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if ((visibility == GONE || visibility == INVISIBLE) && videoView != null) {
			setStopped(true);
			videoView.stopPlayback();
		}
	}

	
	/**
	 * Order of checks: failed records are uploaded only before the first focus loss. Then come the
	 * storage and SIM checks, then an already-playing guard, a direct replay, and finally ad
	 * selection.
	 */
	public void requestVideoAd() {
		if (firstFocus) {
			Log.d("android__log", "Request Video Ad ...");
			String filePath = AdUtils.getFailedRecordPath(context);
			if(filePath != null){
				new FailedRecordFeedbackThread(adsManager, filePath).start();
			}
		}
		
		//判断sdcard是否被挂载
		boolean isSdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(!isSdcardExist){
			Log.d("android__log", "not mounted sdcard , request cancel !");
			ignorePlayback();
			return;
		}
		
		//判断用户是否插入了sim卡
		if (AdUtils.getImsi(context) == null) {
			Log.d("android__log", "not insert sim card , request cancel !");
			ignorePlayback();
			return;
		}
		
		if (videoView != null) {
			Log.d("android__log", "is playing !");
			return;
		}
		
		
		if (currentPath != null && currentAd != null) {
			//直接播放
			Log.d("android__log", "-------play director!!");
			playVideo(currentPath);
		} else {
			// The manager's id takes priority over the stored one; the folder decides cached mode.
			adFolder = "";
			if(adsManager.cooId!=null){
				adFolder = adsManager.cooId;
			}else{
				adFolder = AdUtils.getCooId(context);
			}
		
			cachedVideo = AdUtils.isCachedFolder(adFolder);
			// Preloaded mode needs currentAd set beforehand; a missing file is downloaded without
			// a notifier, so nothing here plays it afterwards.
			if (preloaded) {
				if (AdUtils.isVideoDownloaded(currentAd)) {
					playVideo(currentAd.category);
				} else {
					adsManager.downloadVideo(currentAd, null);
				}
			} else {
				if (cachedVideo || AdUtils.canPlay(context)) {
					//拿到广告视频信息
					ArrayList<AdInfo> videos = AdUtils.getAdsVideoInfoFromXml(context);
					AdUtils.log("getAdsVideoInfoFromXml : " + videos);
					if (videos == null || videos.size() == 0) {
						requestAd();
						playLocalAd();
						return;
					}

					boolean find = false;
					// Cached mode takes the first ad whose id is cached; otherwise the first whose
					// id is not.
					for (AdInfo adInfo : videos) {
						if (cachedVideo) {
							if (AdUtils.isCachedAd(adInfo.id)) {
								find = true;
								currentAd = adInfo;
								break;
							}
						} else {
							if (!AdUtils.isCachedAd(adInfo.id)) {
								find = true;
								currentAd = adInfo;
								break;
							}
						}
					}

					if (!find) {
						Log.d("android__log", "not found matcher ad!");
						requestAd();
						playLocalAd();
					} else {
					
						Calendar calendar = Calendar.getInstance();
						// An ad not dated today triggers a new request in the background while
						// still playing it.
						calendar.setTimeInMillis(currentAd.date);
						if (!AdUtils.isToday(calendar)) {
							Log.d("android__log", "first request of today !");
							requestAd();
						}
						
						if (AdUtils.isVideoDownloaded(currentAd)) {
							playVideo(currentAd.category);
						} else {
							// The callback lets the finished download continue later; meanwhile a
							// local ad plays.
							DownloadNotifier notifier = new DownloadNotifier(context ,DebugFlags.debugEnabled);
							notifier.videoCallback = downloadCallback;
					
							adsManager.downloadVideo(currentAd, notifier);
							playLocalAd();
						}
					}

				} else {
					Log.d("android__log", "cancel play ! ");
					ignorePlayback();
				}
			}
		}
	}

	/**
	 * The super method is not called, so the frame itself stays unpainted; the color goes only to
	 * a background created later.
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}
	
	/**
	 * Clamped to the minimum, e.g. 100 on a 240 dpi screen becomes 200. A layout pass is requested
	 * only when params already exist.
	 */
	public void setVideoHeight(int height) {
		if (height < videoMinHeight) {
			height = videoMinHeight;
		}

		videoHeight = height;
		layoutHeight = height;

		if (backgroundLayout != null) {
			backgroundLayout.getLayoutParams().height = height;
		}
		
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.height = height;
			requestLayout();
		}


	}

	public void setVideoWidth(int width) {
		if (width < videoMinWidth) {
			width = videoMinWidth;
		}

		videoWidth = width;
		layoutWidth = width;

		if (backgroundLayout != null) {
			backgroundLayout.getLayoutParams().width = width;
		}
		
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = width;
		}
		requestLayout();
	}

	/**
	 * Any other value is ignored and the previous setting stays.
	 */
	public void setVisibilityAfterCompleted(int visibility) {
		switch (visibility) {
			case View.GONE:
				visibilityAfterCompleted = View.GONE;
				break;
			case View.INVISIBLE:
				visibilityAfterCompleted = View.INVISIBLE;
				break;
			case View.VISIBLE:
				visibilityAfterCompleted = View.VISIBLE;
				break;
		}
	}

}
