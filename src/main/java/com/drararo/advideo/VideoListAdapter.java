/*
 * Backs a list of video ads, building each row's view tree in code and filling it from an AdInfo
 * and the DownloadManager's task lists. getView builds a row only when no recycled view is passed,
 * and gives every child a fixed id that bindView uses to find it again. bindView sets the icon
 * from an in-memory cache, a local file or a background load, and formats points, size and
 * duration. It then switches the row's ViewFlipper between a status text and a progress bar.
 * Badges and flippers built here are kept so that apply3dAnimations can flip the badges and
 * release can empty the flippers and the icon cache.
 */
package com.drararo.advideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drararo.advideo.cache.DownloadManager;
import com.drararo.advideo.cache.DownloadTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	/**
	 * Shared instance set up in the constructor; bindView reads its active and failed task lists
	 * on every bind.
	 */
	private DownloadManager downloadManager;

	Context context;

	/**
	 * Keyed by ad id, so a cached icon stays with its ad when setItems changes the order.
	 */
	HashMap<Integer, Bitmap> bitmapCache;

	/**
	 * Ads in display order; getView indexes this list directly by position.
	 */
	private List<AdInfo> items;

	/**
	 * Fallback icon, loaded at most once, the first time bindView needs it while it is still null.
	 */
	Bitmap defaultIcon;

	/**
	 * 保存创建的 ViewFlipper，释放时移除其子 view
	 */
	private List<ViewFlipper> flipperList;

	/** 需要做 3D 翻转动画的积分 view */
	private HashMap<Integer, View> animatedViews;

	/**
	 * Next key for animatedViews; it grows by one for each row built, so two badges never share a
	 * key.
	 */
	private int nextViewKey;

	public VideoListAdapter(Context context) {
		nextViewKey = 0;
		flipperList = new ArrayList<ViewFlipper>();
		animatedViews = new HashMap<Integer, View>();
		this.context = context;
		items = new ArrayList<AdInfo>();
		bitmapCache = new HashMap<Integer, Bitmap>();
		// If no shared manager exists yet, one is created from this adapter's context, so later
		// binds always have task lists to read.
		downloadManager = DownloadManager.getInstance();
		if (downloadManager == null) {
			downloadManager = DownloadManager.createInstance(context);
		}
	}

	/**
	 * 显示广告， 如果广告存在本地则直接读取缓存 否则开启线程下载广告图标缓存起来
	 */
	private void bindView(int position, View view, AdInfo ad) {
		// Icon sources in order: the cache, then the icon file stored locally, then an
		// asynchronous load.
		ViewFlipper vf;
		ProgressBar pb;

		// Children are found by the fixed ids that getView assigns, so a recycled row answers the
		// same lookups as a fresh one.
		ImageView imageView = (ImageView) view.findViewById(imageid);
		// The cache is keyed by ad id, so a hit skips both the file read and the background load.
		if (bitmapCache.containsKey(ad.id)) {
			imageView.setImageBitmap(bitmapCache.get(ad.id));
		} else if (AdUtils.hasLocalIcon(ad)) {
			// Reads icon.png from download/video/<id> under external storage, then caches it by id
			// so later binds of this ad skip the disk.
			Bitmap b = AdUtils.loadBitmap(context, Environment
					.getExternalStorageDirectory()
					+ "/download/video/"
					+ ad.id + "/icon.png", false);
			bitmapCache.put(ad.id, b);
			imageView.setImageBitmap(b);
		} else if (!bitmapCache.containsKey(ad.id)) {
			// The load runs as an IconLoadTask that is given this adapter, the ad and the
			// ImageView to fill.
			new IconLoadTask(this, ad, imageView).execute();
		} else {
			if (defaultIcon == null)
				defaultIcon = AdUtils.loadBitmap(context,
						"kuguo_video_res/default_video_icon.png", true);
			imageView.setImageBitmap(defaultIcon);
		}
		((TextView) view.findViewById(titleid)).setText(ad.title);
		((TextView) view.findViewById(pointid)).setText("送 " + ad.points + "分");
		((TextView) view.findViewById(summaryid)).setText("描述："
				+ ad.description);
		TextView timeSizeTv = (TextView) view.findViewById(timeSizeId);
		int size = ad.size;
		String byteString;
		// Under 1024 the size prints as a bare number, under 1 MiB as whole kilobytes by integer
		// division, and otherwise as megabytes with two decimals. For example, 1536 gives "1 K"
		// and 1572864 gives "1.50 M".
		if (size < 1024) {
			byteString = "" + size;
		} else if (size < 1024 * 1024) {
			byteString = size / 1024 + " K";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			byteString = df.format(1.0 * size / 1024.0 / 1024.0) + " M";
		}
		timeSizeTv.setText("时长：" + ad.duration + " 秒" + " ," + "大小： "
				+ byteString);

		// Child 0 of the flipper is the status text and child 1 is the progress row, matching the
		// order in which getView adds them.
		vf = (ViewFlipper) view.findViewById(progressid);
		TextView tv = (TextView) view.findViewById(endTvId);
		// 若已经下载了设置tip文字
		if (AdUtils.isDownloaded(ad)) {
			tv.setText("[已下载,可重复播放]");
		} else {
			tv.setText("[未下载]");
		}
		// 处理progress状态改变.
		TextView progressTv = (TextView) view.findViewById(progressTvId);
		pb = (ProgressBar) view.findViewById(progressBarId);
		// Only the first active task tagged with this ad that is new, waiting or running sets the
		// row and returns; tasks in any other state are passed over.
		for (DownloadTask t : downloadManager.getActiveTasks()) {
			if (!ad.equals(t.getTag())) {
				continue;
			}
			switch (t.getState()) {
			case DownloadTask.STATE_NEW:
			case DownloadTask.STATE_WAITING:
				// INVISIBLE rather than GONE keeps the bar's space, so the label does not shift
				// when the bar appears.
				pb.setVisibility(View.INVISIBLE);
				progressTv.setText("等待下载...");
				vf.setDisplayedChild(1);
				break;

			case DownloadTask.STATE_RUNNING:
				// Whole percent by long math, so large videos do not overflow: 512000 of 1024000
				// bytes gives 50. Negative results are shown as 0.
				int per = (int) (100L * t.getDownloadedSize() / t.getTotalSize());
				if (per < 0) {
					per = 0;
				}
				// The bar's maximum is 100, set in getView, so the percentage maps straight onto
				// it.
				pb.setProgress(per);
				pb.setVisibility(View.VISIBLE);
				progressTv.setText("下载(" + per + "%):");
				vf.setDisplayedChild(1);
				break;

			default:
				// 其他状态继续查找下一个任务
				continue;
			}
			// Returning here stops the failure check and the switch back to child 0 from
			// overriding the progress just shown.
			return;
		}
		// This is reached only when no matching task is waiting or running. A failed task changes
		// just the status text, and the row then shows child 0.
		for (DownloadTask t : downloadManager.getFailedTasks()) {
			if (ad.equals(t.getTag())) {
				tv.setText("[下载失败,稍后再试]");
			}
		}

		vf.setDisplayedChild(0);
		return;
	}

	/**
	 * Measures the view with unspecified specs to find its centre, then runs a one-second 3D turn
	 * from 180 to 0 degrees around it, kept at its end. This is the reverse of the 0-to-180 turn
	 * in apply3dAnimations. The view must have a background, because its bounds are read for
	 * logging.
	 */
	protected static void rotateView(View v) {
		v.measure(0, 0);
		AdUtils.log(v.getMeasuredWidth() + ", " + v.getMeasuredHeight() + ", "
				+ v);
		Drawable d = v.getBackground();
		Rect rect = d.getBounds();
		AdUtils.log(rect.left + ", " + rect.top + ", " + rect.right + ", "
				+ rect.bottom);
		int centerX = v.getMeasuredWidth() / 2;
		int centerY = v.getMeasuredHeight() / 2;
		Rotate3dAnimation rotation = new Rotate3dAnimation(180F, 0F, centerX,
				centerY, 0F, true);
		rotation.setDuration(1000L);
		rotation.setFillAfter(true);
		v.startAnimation(rotation);
	}

	/**
	 * 对所有积分 view 执行 3D 翻转动画
	 */
	protected final void apply3dAnimations() {
		AdUtils.log("apply3danimation +++ items ==  "
				+ animatedViews.size());
		// Every badge ever built by getView is flipped, because entries are only added to
		// animatedViews and never removed.
		for (Object key : animatedViews.keySet()) {
			if (animatedViews.containsKey(key)) {
				View v = animatedViews.get(key);
				v.measure(0, 0);
				AdUtils.log(v.getMeasuredWidth() + ", " + v.getMeasuredHeight()
						+ ", " + v);
				Drawable d = v.getBackground();
				Rect rect = d.getBounds();
				AdUtils.log(rect.left + ", " + rect.top + ", " + rect.right + ", "
						+ rect.bottom);
				// The centre comes from measure(0, 0), which uses unspecified specs, so it is
				// based on the view's wanted size rather than its laid-out size.
				int centerX = v.getMeasuredWidth() / 2;
				int centerY = v.getMeasuredHeight() / 2;
				Rotate3dAnimation rotation = new Rotate3dAnimation(0F, 180F,
						centerX, centerY, 0F, true);
				rotation.setDuration(1000L);
				rotation.setFillAfter(true);
				v.startAnimation(rotation);
				// Each flip gets its own FadeOutListener holding this adapter and that badge.
				rotation.setAnimationListener(new FadeOutListener(this, v));
			}
		}
	}

	/**
	 * Only the reference is replaced: nothing is copied or notified, so the ListView redraws only
	 * after notifyDataSetChanged is called.
	 */
	public void setItems(List<AdInfo> items) {
		this.items = items;
	}

	/**
	 * Empties every flipper built so far and drops the flipper list and the icon cache. After
	 * this, getView and bindView would meet null fields, so no row may be built or bound
	 * afterwards.
	 */
	protected final void release() {
		for (ViewFlipper vf : flipperList) {
			vf.removeAllViews();
		}

		flipperList.clear();
		flipperList = null;
		if (bitmapCache != null) {
			bitmapCache.clear();
			bitmapCache = null;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	/**
	 * The position doubles as the id, so an ad's id changes when setItems reorders the list.
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		View view = v;
		// A new row is built only when no recycled view is passed. A recycled row already carries
		// every child id, so it only needs binding.
		if (view == null) {
			AdUtils.log(" build view");
			LinearLayout mainContainer = new LinearLayout(context);
			view = mainContainer;
			mainContainer.setPadding(AdUtils.dipToPx(context, 10),
					AdUtils.dipToPx(context, 5), AdUtils.dipToPx(context, 10),
					AdUtils.dipToPx(context, 5));
			mainContainer.setBackgroundColor(Color.TRANSPARENT);

			LinearLayout container = new LinearLayout(context);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setPadding(AdUtils.dipToPx(context, 5),
					AdUtils.dipToPx(context, 5), AdUtils.dipToPx(context, 5),
					AdUtils.dipToPx(context, 5));
			mainContainer.addView(container);

			ImageView iconView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layoutParams.rightMargin = AdUtils.dipToPx(context, 8);
			layoutParams.leftMargin = AdUtils.dipToPx(context, 3);
			container.addView(iconView, layoutParams);
			iconView.setId(imageid);
			RelativeLayout rlLayout = new RelativeLayout(context);
			container.addView(rlLayout, layoutParams);
			RelativeLayout.LayoutParams pointsParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pointsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			pointsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			TextView pointsView = new TextView(context);
			// Each new badge is registered under a fresh key so that apply3dAnimations can flip
			// it.
			animatedViews.put(nextViewKey++, pointsView);
			pointsView.setId(pointid);
			pointsView.setTextSize(20F);
			pointsView.setTextColor(Color.WHITE);
			pointsView.setGravity(Gravity.CENTER);
			pointsView.setPadding(AdUtils.dipToPx(context, 2),
					AdUtils.dipToPx(context, 2), AdUtils.dipToPx(context, 2),
					AdUtils.dipToPx(context, 2));
			GradientDrawable pointsShape = new GradientDrawable();
			pointsShape.setColor(-5636096);
			pointsShape.setCornerRadius(AdUtils.dipToPx(context, 5));
			pointsView.setBackgroundDrawable(pointsShape);
			rlLayout.addView(pointsView, pointsParams);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Left of the points badge, so a long title is cut with an ellipsis
			// instead of overlapping it.
			titleParams.addRule(RelativeLayout.LEFT_OF, pointid);
			TextView titleView = new TextView(context);
			titleView.setId(titleid);
			titleView.setTextSize(20F);
			titleView.setTextColor(Color.BLACK);
			titleView.setSingleLine(true);
			titleView.setPadding(0, 0, AdUtils.dipToPx(context, 10), 0);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			rlLayout.addView(titleView, titleParams);
			RelativeLayout.LayoutParams summaryParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			summaryParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// BELOW and LEFT_OF refer to sibling ids, so each referenced view must carry its id
			// inside this RelativeLayout.
			summaryParams.addRule(RelativeLayout.BELOW, titleid);
			summaryParams.setMargins(0, AdUtils.dipToPx(context, 5), 0, 0);
			TextView summaryView = new TextView(context);
			summaryView.setTextSize(16F);
			summaryView.setId(summaryid);
			summaryView.setTextColor(Color.BLACK);
			summaryView.setMaxLines(2);
			summaryView.setEllipsize(TextUtils.TruncateAt.END);
			rlLayout.addView(summaryView, summaryParams);
			RelativeLayout.LayoutParams timeSizeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			timeSizeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			timeSizeParams.addRule(RelativeLayout.BELOW, summaryid);
			timeSizeParams.setMargins(0, AdUtils.dipToPx(context, 5), 0, 0);
			TextView timeSizeView = new TextView(context);
			timeSizeView.setTextSize(16F);
			timeSizeView.setId(timeSizeId);
			timeSizeView.setTextColor(Color.BLACK);
			rlLayout.addView(timeSizeView, timeSizeParams);
			ViewFlipper viewFlipper = new ViewFlipper(context);
			// Kept so that release can remove this flipper's children.
			flipperList.add(viewFlipper);
			viewFlipper.setId(progressid);
			RelativeLayout.LayoutParams flipperParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			flipperParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			flipperParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			flipperParams.addRule(RelativeLayout.BELOW, timeSizeId);
			flipperParams.setMargins(0, AdUtils.dipToPx(context, 5), 0, 0);
			TextView statusView = new TextView(context);
			statusView.setTextSize(16F);
			statusView.setId(endTvId);
			statusView.setTextColor(Color.BLACK);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView progressLabel = new TextView(context);
			progressLabel.setTextColor(Color.BLACK);
			progressLabel.setText("下载进度：");
			// bindView replaces this label with the waiting or percentage text.
			progressLabel.setId(progressTvId);
			linearLayout.addView(progressLabel, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ProgressBar progressBar = new ProgressBar(context, null,
					android.R.attr.progressBarStyleHorizontal);
			progressBar.setId(progressBarId);
			progressBar.setIndeterminate(false);
			progressBar.setMax(100);
			GradientDrawable barBackground = new GradientDrawable();
			barBackground.setColor(Color.GRAY);
			GradientDrawable barProgress = new GradientDrawable();
			barProgress.setColor(Color.RED);
			Drawable drawables[] = new Drawable[2];
			drawables[0] = barBackground;
			// Left gravity and horizontal clipping reveal the coloured layer from the left
			// in proportion to the progress.
			drawables[1] = new ClipDrawable(barProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			LayerDrawable ld = new LayerDrawable(drawables);
			int barHeightPixel = AdUtils.dipToPx(context, 23);
			int barWidthPixel = AdUtils.dipToPx(context, 100);
			// Giving the layers the platform background and progress ids lets the ProgressBar find
			// the clip layer that it scales with progress.
			ld.setId(0, android.R.id.background);
			ld.setId(1, android.R.id.progress);
			progressBar.setProgressDrawable(ld);
			progressBar.setPadding(AdUtils.dipToPx(context, 5),
					AdUtils.dipToPx(context, 10), AdUtils.dipToPx(context, 5),
					AdUtils.dipToPx(context, 10));
			LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The bar is a fixed 100 by 23 dp, whatever the label's width.
			barParams.width = barWidthPixel;
			barParams.height = barHeightPixel;
			linearLayout.addView(progressBar, barParams);
			// Indices 0 and 1 must match the setDisplayedChild calls in bindView.
			viewFlipper.addView(statusView, 0);
			viewFlipper.addView(linearLayout, 1);
			rlLayout.addView(viewFlipper, flipperParams);
			GradientDrawable normalShape = new GradientDrawable();
			normalShape.setCornerRadius(AdUtils.dipToPx(context, 8));
			normalShape.setColor(-2105400);
			normalShape.setStroke(2, Color.LTGRAY);
			GradientDrawable pressedShape = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { -6750208, -6711040, -6710887 });
			pressedShape.setCornerRadius(AdUtils.dipToPx(context, 8));
			pressedShape.setStroke(2, Color.LTGRAY);
			StateListDrawable sld = new StateListDrawable();
			// A StateListDrawable uses the first state that matches, so pressed and selected get
			// the gradient and any other enabled state gets the plain shape.
			sld.addState(new int[] { android.R.attr.state_pressed }, pressedShape);
			sld.addState(new int[] { android.R.attr.state_selected }, pressedShape);
			sld.addState(new int[] { android.R.attr.state_enabled }, normalShape);
			container.setBackgroundDrawable(sld);
		}
		// Binding runs for fresh and recycled rows alike, so every field is reset for the ad at
		// this position.
		bindView(pos, view, items.get(pos));
		return view;
	}

	/**
	 * Fixed child ids set in getView and looked up in bindView. Every row reuses the same ids,
	 * because findViewById searches only within one row.
	 */
	static final int imageid = 10000000;
	static final int titleid = 10000001;
	static final int summaryid = 10000002;
	static final int pointid = 10000003;
	static final int timeSizeId = 10000004;
	/** 下载状体提示播文本 */
	static final int endTvId = 10000005;
	static final int progressBarId = 10000006;
	static final int progressid = 10000007;
	/** 保存下载状体提示文本的 id */
	static final int progressTvId = 10000008;
}
