/*
 * Singleton entry point for video ads, built on the application context. Points live in the
 * private SharedPreferences file ads_video_pref under the key points. awardPoints and needBuy
 * change them through spendPoints, and getPoints reads the same key. Video and app downloads start
 * as DownloadTask objects created with ConnectivityManager.TYPE_WIFI, optionally reporting to a
 * DownloadNotifier. The offer list opens as VideoAdsListActivity, while toasts post through a
 * Handler and feedback runs on a FeedbackThread.
 */
package com.drararo.advideo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.drararo.advideo.util.LogUtils;
import com.drararo.advideo.cache.DownloadManager;
import com.drararo.advideo.cache.DownloadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 推广视频的播放控制，需要用getInstance()获取此类的实例。
 */
public class VideoAdsManager {
    public static final int REQUEST_DURATION_5SECONDS = 1;
    public static final int REQUEST_DURATION_10SECONDS = 2;
    public static final int REQUEST_DURATION_15SECONDS = 3;
 
    private DownloadManager downloadManager;
    private int defaultDuration = REQUEST_DURATION_15SECONDS;
    Context context;
    /**
     * Bound to the looper of the thread that first calls getInstance; toast runnables run there.
     */
    private Handler handler;
    String cooId;
    AdsListLayout adPage;
    /**
     * Created once and kept for the process; context arguments to later getInstance calls are
     * ignored.
     */
    private static VideoAdsManager instance;
    VideoAdsListener listener;
    ArrayList tasks;

    private VideoAdsManager(Context context) {
        this.context = context;

        AdUtils.init();
        downloadManager = DownloadManager.getInstance(context);
        handler = new Handler();
        tasks = new ArrayList();
    }

    public static VideoAdsManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is stored, so the singleton never holds the caller's
            // Activity.
            instance = new VideoAdsManager(context.getApplicationContext());
        }
        return instance;
    }

    protected final ArrayList getTasks() {
        return this.tasks;
    }

    protected final void setTasks(ArrayList tasks) {
        this.tasks = tasks;
    }

    protected final void sendFeedback(int id, int state) {
        // Each call starts a new thread, and its arguments are passed as state before id.
        new FeedbackThread(this, state, id).start();
    }

    /**
     * 增加积分
     * @param point 积分
     * @return 增加后的积分
     */
    public int awardPoints(int point) {
        // A negative spend adds points: with 10 points, awardPoints(5) runs spendPoints(-5) and
        // stores 15.
        return this.spendPoints(-point);
    }

    /**
     * download the app file
     */
    public void downloadApp(AdInfo adInfo, String downloadUrl, String pkg, DownloadNotifier notifier) {
        File file = AdUtils.createApkFile(adInfo.id, pkg);
        // Without a target file, nothing is downloaded and the notifier gets no callbacks.
        if (file == null) {
        	 Log.d("android__log", "create file failed when downloadApp!");
            return;
        }
        DownloadTask task = new DownloadTask(downloadUrl, file, ConnectivityManager.TYPE_WIFI);
        if (notifier != null) {
            // App downloads set fileType 2; downloadVideo sets 1.
            notifier.fileType = 2;
            NotificationInfo notificationInfo = new NotificationInfo();
            // The notification id is the hash of the package name, so the same package always reuses
            // the same notification.
            notificationInfo.notificationId = pkg.hashCode();
            notificationInfo.title = adInfo.title;
            notifier.setPendingInfo(notificationInfo);
            task.setListener(notifier);
        }
        task.start();
    }

    /**
     * 下载广告视频，不显示下载提示
     * @param adInfo the obj of AdInfo
     */
    public void downloadVideo(AdInfo adInfo) {
        downloadVideo(adInfo, null);
    }

    /**
     * 下载广告视频
     * @param adInfo the AdInfo obj
     * @param notifier the notifier handle the callback of download task 
     */
    public void downloadVideo(AdInfo adInfo, DownloadNotifier notifier) {
        File file = AdUtils.createVideoFile(adInfo);
        if (file == null) {
        	 Log.d("android__log", "create file failed when download video !");
            return;
        }
        String downloadUrl = adInfo.videoDownloadUrl;
        DownloadTask task = new DownloadTask(downloadUrl, file, ConnectivityManager.TYPE_WIFI);
        // Video downloads get a retry limit of 3 and carry their AdInfo as the tag; app downloads
        // set neither.
        task.setRetryLimit(3);
        task.setTag(adInfo);
        if (notifier != null) {
            notifier.fileType = 1;
            NotificationInfo notificationInfo = new NotificationInfo();
            notificationInfo.title = adInfo.title;
            // Unlike app downloads, the notification id here is the ad id.
            notificationInfo.notificationId = adInfo.id;
            notifier.setPendingInfo(notificationInfo);
            task.setListener(notifier);
        }
        task.start();
    }

    /**
     * 返回当前积分
     * @return 积分
     */
    public int getPoints() {
        // A missing key reads as 0 points.
        return context.getSharedPreferences("ads_video_pref", Context.MODE_PRIVATE).getInt("points", 0);
    }

    public void init() {
        // The task list is cleared even when storage is not mounted and no retry thread starts.
        tasks.clear();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	AdUtils.log("没有挂载sd卡");
            return;
        }
        new AdRetryThread(this).start();
    }

    /**
     * 查看积分是否足够
     * @param point 积分
     * @return 如足够，就扣除积分，返回true，否则返回false
     */
    public boolean needBuy(int point) {
        // Deducts only when the balance covers the cost: with 20 points, needBuy(15) leaves 5 and
        // returns true, while needBuy(25) returns false and changes nothing.
        if (getPoints() >= point) {
            this.spendPoints(point);
            return true;
        }
        return false;
    }

    public void setAdsVideoListener(VideoAdsListener l) {
        listener = l;
    }

    /**
     * 设置cooId
     */
    public void setCooId(String cooId) {
        // Null or empty ids leave the current cooId in place and are not saved.
        if (cooId == null || cooId.length() <= 0)
            return;
        this.cooId = cooId;
        if (AdUtils.saveCooId(context, cooId)) {
            AdUtils.log("save cooId success ");
        }
    }

    public void showToast(String tips) {
    	LogUtils.log(tips);
        // Posting lets a caller on any thread show the toast on the handler's thread.
        handler.post(new ToastRunnable(this, tips));
    }

    public void showVideoOffer() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("请插入SD卡..");
            return;
        }
        Intent intent = new Intent(context, VideoAdsListActivity.class);
        // Required because the stored context is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public int spendPoints(int point) {
        SharedPreferences pref = context.getSharedPreferences("ads_video_pref", Context.MODE_PRIVATE);
        // The result is not clamped, so spending 15 from 10 stores -5; commit writes before
        // returning.
        int rst = pref.getInt("points", 0) - point;
        pref.edit().putInt("points", rst).commit();
        return rst;
    }

    /**
     * 刷新广告列表界面上显示的积分
     */
    public void updatePoints(String tag){
    	// Does nothing while adPage is null.
    	if(adPage!=null){
    		adPage.updatePoints();
    	}
    }
}
