package com.drararo.advideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.TextUtils;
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

/**
 * Builds each ad row in code and binds the ad, its icon and its download state to it. Layout and
 * bindView find children by the fixed ids at the bottom, so both must use the same ones.
 */
public class VideoListAdapter extends BaseAdapter {

	private DownloadManager downloadManager;

	Context context;

	/**
	 * Keyed by ad id, so a cached icon stays with its ad when setItems changes the order.
	 */
	HashMap bitmapCache;

	private List items;

	Bitmap defaultIcon;

	/**
	 * 保存创建的 ViewFlipper，释放时移除其子 view
	 */
	private List flipperList;

	/** 需要做 3D 翻转动画的积分 view */
	private HashMap animatedViews;

	/**
	 * Grows by one per newly built row, so a recycled row's points view is never registered twice.
	 */
	private int nextViewKey;

	public VideoListAdapter(Context context) {
		nextViewKey = 0;
		flipperList = new ArrayList();
		animatedViews = new HashMap();
		this.context = context;
		items = new ArrayList();
		bitmapCache = new HashMap();
		// Reuses the shared download manager and creates it only when none exists yet.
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

		ImageView imageView = (ImageView) view.findViewById(imageid);
		if (bitmapCache.containsKey(ad.id)) {
			imageView.setImageBitmap((Bitmap) bitmapCache.get(ad.id));
		} else if (AdUtils.hasLocalIcon(ad)) {
			Bitmap b = AdUtils.loadBitmap(context, Environment
					.getExternalStorageDirectory()
					+ "/download/video/"
					+ ad.id + "/icon.png", false);
			bitmapCache.put(ad.id, b);
			imageView.setImageBitmap(b);
		} else if (!bitmapCache.containsKey(ad.id)) {
			new IconLoadTask(this, ad, imageView).execute(new Void[0]);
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
		// Sizes are shown truncated. 500 gives "500" with no unit, 1536 gives "1 K", and 1572864
		// gives "1.50 M".
		if (size < 1024) {
			byteString = "" + size;
		} else if (size < 1024 * 1024) {
			byteString = (int) (size / 1024) + " K";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			byteString = df.format(1.0 * size / 1024.0 / 1024.0) + " M";
		}
		timeSizeTv.setText("时长：" + ad.duration + " 秒" + " ," + "大小： "
				+ byteString);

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
		// The first active task for this ad that is waiting (0 or 1) or downloading (2) decides
		// the row. The early return skips the failed-task text and flipper child 0.
		for (DownloadTask t : (List<DownloadTask>) downloadManager.getActiveTasks()) {
			if (!ad.equals((AdInfo) t.getTag())) {
				continue;
			}
			switch (t.getState()) {
			case 0:
			case 1:
				pb.setVisibility(View.INVISIBLE);
				progressTv.setText("等待下载...");
				vf.setDisplayedChild(1);
				break;

			case 2:
				// Whole percent by long math, so large videos do not overflow: 512000 of 1024000
				// bytes gives 50. Negative results are shown as 0.
				int per = (int) (100L * t.getDownloadedSize() / t.getTotalSize());
				if (per < 0) {
					per = 0;
				}
				pb.setProgress(per);
				pb.setVisibility(View.VISIBLE);
				progressTv.setText("下载(" + per + "%):");
				vf.setDisplayedChild(1);
				break;

			default:
				// 其他状态继续查找下一个任务
				continue;
			}
			return;
		}
		// A failed task replaces the "not downloaded" tip, and the row still shows child 0.
		for (DownloadTask t : (List<DownloadTask>) downloadManager.getFailedTasks()) {
			if (ad.equals((AdInfo) t.getTag())) {
				tv.setText("[下载失败,稍后再试]");
			}
		}

		vf.setDisplayedChild(0);
		return;
	}

	/**
	 * Flips the view from 180 back to 0 degrees around its measured centre over one second,
	 * reversing apply3dAnimations. The view must have a background.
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
		// Runs on every points view built so far, including rows now off screen. Each view turns
		// from 0 to 180 degrees, and FadeOutListener receives that view.
		for (Object key : animatedViews.keySet()) {
			if (animatedViews.containsKey(key)) {
				View v = (View) animatedViews.get(key);
				v.measure(0, 0);
				AdUtils.log(v.getMeasuredWidth() + ", " + v.getMeasuredHeight()
						+ ", " + v);
				Drawable d = v.getBackground();
				Rect rect = d.getBounds();
				AdUtils.log(rect.left + ", " + rect.top + ", " + rect.right + ", "
						+ rect.bottom);
				int centerX = v.getMeasuredWidth() / 2;
				int centerY = v.getMeasuredHeight() / 2;
				Rotate3dAnimation rotation = new Rotate3dAnimation(0F, 180F,
						centerX, centerY, 0F, true);
				rotation.setDuration(1000L);
				rotation.setFillAfter(true);
				v.startAnimation(rotation);
				rotation.setAnimationListener(new FadeOutListener(this, v));
			}
		}
	}

	/**
	 * Stores the caller's list itself; the caller must notify the list of the change.
	 */
	public void setItems(List items2) {
		items = items2;
	}

	/**
	 * Afterwards flipperList and bitmapCache are null, so building or binding a row would throw.
	 * Call this only once the adapter is no longer used.
	 */
	protected final void release() {
		for (Object vf : flipperList) {
			((ViewFlipper) vf).removeAllViews();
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

	@Override
	public long getItemId(int pos) {
		// The item id is just the position.
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		View view = v;
		// Rows are built only when no recycled view is passed in. Every row has the same
		// structure, so bindView can rely on the ids.
		if (view == null) {
			AdUtils.log(" build view");
			LinearLayout mainContainer = new LinearLayout(context);
			view = mainContainer;
			mainContainer.setPadding(AdUtils.dipToPx(context, 10),
					AdUtils.dipToPx(context, 5), AdUtils.dipToPx(context, 10),
					AdUtils.dipToPx(context, 5));
			mainContainer.setBackgroundColor(0);

			LinearLayout container = new LinearLayout(context);
			// 0 means horizontal.
			container.setOrientation(0);
			container.setPadding(AdUtils.dipToPx(context, 5),
					AdUtils.dipToPx(context, 5), AdUtils.dipToPx(context, 5),
					AdUtils.dipToPx(context, 5));
			mainContainer.addView(container);

			ImageView imageView2 = new ImageView(context);
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					-2, -2);
			// 16 centres the view vertically, and -2 is WRAP_CONTENT.
			layoutParams.gravity = 16;
			layoutParams.rightMargin = AdUtils.dipToPx(context, 8);
			layoutParams.leftMargin = AdUtils.dipToPx(context, 3);
			container.addView(imageView2, layoutParams);
			imageView2.setId(imageid);
			RelativeLayout rlLayout = new RelativeLayout(context);
			// The text block reuses the icon's params, so it gets the same margins and vertical
			// centring.
			container.addView(rlLayout, layoutParams);
			android.widget.RelativeLayout.LayoutParams layoutParams1 = new android.widget.RelativeLayout.LayoutParams(
					-2, -2);
			// Aligns to the parent's top and right, which puts the points badge in the top-right
			// corner.
			layoutParams1.addRule(10);
			layoutParams1.addRule(11);
			TextView textView1 = new TextView(context);
			// Each new row registers its points view for the flip animation.
			animatedViews.put(nextViewKey++, textView1);
			textView1.setId(pointid);
			textView1.setTextSize(20F);
			textView1.setTextColor(-1);
			textView1.setGravity(17);
			textView1.setPadding(AdUtils.dipToPx(context, 2),
					AdUtils.dipToPx(context, 2), AdUtils.dipToPx(context, 2),
					AdUtils.dipToPx(context, 2));
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(-5636096);
			shape.setCornerRadius(AdUtils.dipToPx(context, 5));
			textView1.setBackgroundDrawable(shape);
			rlLayout.addView(textView1, layoutParams1);
			android.widget.RelativeLayout.LayoutParams layoutParams2 = new android.widget.RelativeLayout.LayoutParams(
					-2, -2);
			layoutParams2.addRule(10);
			layoutParams2.addRule(9);
			// 0 places the title left of the points badge, so a long title is cut with an ellipsis
			// instead of overlapping it.
			layoutParams2.addRule(0, pointid);
			TextView textView2 = new TextView(context);
			textView2.setId(titleid);
			textView2.setTextSize(20F);
			textView2.setTextColor(-16777216);
			textView2.setSingleLine(true);
			textView2.setPadding(0, 0, AdUtils.dipToPx(context, 10), 0);
			textView2.setEllipsize(TextUtils.TruncateAt.END);
			rlLayout.addView(textView2, layoutParams2);
			android.widget.RelativeLayout.LayoutParams layoutParams3 = new android.widget.RelativeLayout.LayoutParams(
					-2, -2);
			layoutParams3.addRule(9);
			// 3 places this below the title.
			layoutParams3.addRule(3, titleid);
			layoutParams3.setMargins(0, AdUtils.dipToPx(context, 5), 0, 0);
			TextView textView3 = new TextView(context);
			textView3.setTextSize(16F);
			textView3.setId(summaryid);
			textView3.setTextColor(-16777216);
			textView3.setMaxLines(2);
			textView3.setEllipsize(TextUtils.TruncateAt.END);
			rlLayout.addView(textView3, layoutParams3);
			android.widget.RelativeLayout.LayoutParams layoutParams4 = new android.widget.RelativeLayout.LayoutParams(
					-2, -2);
			layoutParams4.addRule(9);
			layoutParams4.addRule(3, summaryid);
			layoutParams4.setMargins(0, AdUtils.dipToPx(context, 5), 0, 0);
			TextView textView4 = new TextView(context);
			textView4.setTextSize(16F);
			textView4.setId(timeSizeId);
			textView4.setTextColor(-16777216);
			rlLayout.addView(textView4, layoutParams4);
			ViewFlipper viewFlipper = new ViewFlipper(context);
			flipperList.add(viewFlipper);
			viewFlipper.setId(progressid);
			android.widget.RelativeLayout.LayoutParams layoutParams5 = new android.widget.RelativeLayout.LayoutParams(
					-2, -2);
			// 12 aligns to the parent's bottom, and 9 to its left.
			layoutParams5.addRule(12);
			layoutParams5.addRule(9);
			layoutParams5.addRule(3, timeSizeId);
			layoutParams5.setMargins(0, AdUtils.dipToPx(context, 5), 0, 0);
			TextView textView5 = new TextView(context);
			textView5.setTextSize(16F);
			textView5.setId(endTvId);
			textView5.setTextColor(-16777216);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(0);
			TextView textView6 = new TextView(context);
			textView6.setTextColor(-16777216);
			textView6.setText("下载进度：");
			textView6.setId(progressTvId);
			linearLayout.addView(textView6, -2, -2);
			ProgressBar progressBar = new ProgressBar(context, null,
					android.R.attr.progressBarStyleHorizontal);
			progressBar.setId(progressBarId);
			progressBar.setIndeterminate(false);
			progressBar.setMax(100);
			GradientDrawable shape2 = new GradientDrawable();
			shape2.setColor(-7829368);
			GradientDrawable shape3 = new GradientDrawable();
			shape3.setColor(-65536);
			Drawable drawables[] = new Drawable[2];
			drawables[0] = shape2;
			// Left gravity (3) and horizontal clipping (1) reveal the coloured layer from the left
			// in proportion to the progress.
			drawables[1] = new ClipDrawable(shape3, 3, 1);
			LayerDrawable ld = new LayerDrawable(drawables);
			int barHeightPixel = AdUtils.dipToPx(context, 23);
			int barWidthPixel = AdUtils.dipToPx(context, 100);
			// The background and progress ids let the ProgressBar find which layer to clip.
			ld.setId(0, android.R.id.background);
			ld.setId(1, android.R.id.progress);
			progressBar.setProgressDrawable(ld);
			progressBar.setPadding(AdUtils.dipToPx(context, 5),
					AdUtils.dipToPx(context, 10), AdUtils.dipToPx(context, 5),
					AdUtils.dipToPx(context, 10));
			android.widget.LinearLayout.LayoutParams layoutParams6 = new android.widget.LinearLayout.LayoutParams(
					-2, -2);
			layoutParams6.width = barWidthPixel;
			layoutParams6.height = barHeightPixel;
			linearLayout.addView(progressBar, layoutParams6);
			// Child 0 is the status text and child 1 the progress row. bindView's
			// setDisplayedChild calls depend on this order.
			viewFlipper.addView(textView5, 0);
			viewFlipper.addView(linearLayout, 1);
			rlLayout.addView(viewFlipper, layoutParams5);
			GradientDrawable shape4 = new GradientDrawable();
			shape4.setCornerRadius(AdUtils.dipToPx(context, 8));
			shape4.setColor(-2105400);
			shape4.setStroke(2, -3355444);
			GradientDrawable shape5 = new GradientDrawable(
					android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
					(new int[] { -6750208, -6711040, -6710887 }));
			shape5.setCornerRadius(AdUtils.dipToPx(context, 8));
			shape5.setStroke(2, -3355444);
			StateListDrawable sld = new StateListDrawable();
			// The first matching state wins, so pressed and selected must be added before enabled.
			// Otherwise every enabled row keeps the normal background.
			sld.addState(new int[] { android.R.attr.state_pressed }, shape5);
			sld.addState(new int[] { android.R.attr.state_selected }, shape5);
			sld.addState(new int[] { android.R.attr.state_enabled }, shape4);
			container.setBackgroundDrawable(sld);
		}
		bindView(pos, view, (AdInfo) items.get(pos));
		return view;
	}

	/**
	 * Ids are assigned in code and must differ within a row so that findViewById returns the
	 * intended child.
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
