/*
 * Activity that shows the ad list. onCreate wraps an AdsListLayout page in a LayoutStackView, back
 * presses pop that stack, and lifecycle calls forward pause, resume and refresh to the page.
 * Between onStart and onStop it listens to the DownloadManager. It throttles progress callbacks
 * into runnables posted on a handler bound to the thread that creates the activity.
 */
package com.drararo.advideo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.drararo.advideo.cache.DownloadListener;
import com.drararo.advideo.cache.DownloadManager;
import com.drararo.advideo.cache.DownloadTask;

import java.util.HashMap;

public class VideoAdsListActivity extends Activity implements View.OnClickListener, DownloadListener {

    private DownloadManager downloadManager;

    private Handler uiHandler = new Handler();
    /**
     * Holds the last posted percentage for each task; together with lastStateMap it decides when a
     * UI update is posted.
     */
    private HashMap<DownloadTask, Integer> progressMap = new HashMap<DownloadTask, Integer>();
    private HashMap<DownloadTask, Integer> lastStateMap = new HashMap<DownloadTask, Integer>();
    AdsListLayout pageController;
    private LayoutStackView layoutStack;

    public void onDownloadProgress(DownloadTask task, long downloadedSize) {
        // The first callback for a task records it at 0 percent with its current state and posts a
        // refresh.
        if (!progressMap.containsKey(task)) {
            progressMap.put(task, 0);
            lastStateMap.put(task,task.getState());
            uiHandler.post(new RefreshRunnable(this));
        }
        int lastProgress = progressMap.get(task);
        // getTotalSize must be nonzero, since long division by zero throws; 300 of 1200 bytes
        // gives 25.
        int progressPercentage = (int) ((task.getDownloadedSize() * 100L) / task.getTotalSize());
        int state = task.getState();
        int lastState = lastStateMap.get(task);
        // Posts only on a rise of more than 5 points or a change of state: from 10, a value of 15
        // is skipped and 16 is posted.
        if (lastProgress + 5 < progressPercentage || state != lastState) {
            progressMap.put(task, progressPercentage);
            lastStateMap.put(task,state );
            uiHandler.post(new DownloadDoneRunnable(this, task));
        }
        // States 3, 4 and 5 drop the task from both maps, so a later callback for it starts again
        // at 0.
        switch (state) {
            case 3:
            case 4:
            case 5:
                progressMap.remove(task);
                lastStateMap.remove(task);
                break;
        }
    }

    public void onDownloadStatus(DownloadTask task, int downloadStatus) {

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Posted 600 ms after each time the window gains focus.
            uiHandler.postDelayed(new NoopRunnable(this), 600);
        }
    }

    @Override
    public void onBackPressed() {
        // Popping the last page finishes the activity from inside LayoutStackView.
        if (layoutStack != null) {
            layoutStack.popLayout();
        } else {
            finish();
        }
    }

    public void onClick(View v) {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageController = new AdsListLayout(this);
        LinearLayout page = pageController.getRootLayout();
        // The tag must be set before LayoutStackView is built, because its constructor pushes this
        // page and reads the tag to attach the slide-in listener.
        page.setTag(new FlipAnimationEndListener(this));
        layoutStack = new LayoutStackView(this, page);
        // popLayout reads this tag back as the AdsListLayout whose video it resumes.
        layoutStack.setTag(pageController);
        pageController.setCallback(layoutStack);
        setContentView(layoutStack);
    }

	protected void onDestroy() {
        super.onDestroy();
        AdUtils.log("VideoAdListActivity.java onDestroy() ");
        if (pageController != null) {
            pageController.pauseAll();
        }
        if (layoutStack != null) {
            layoutStack.destroy();
        }
        if (progressMap != null) {
            progressMap.clear();
            progressMap = null;
        }
        if (lastStateMap != null) {
            lastStateMap.clear();
            lastStateMap = null;
        }
    }

	protected void onPause() {
        super.onPause();
        if (pageController != null) {
            pageController.handlePause();
        }
    }

	protected void onResume() {
        super.onResume();
        if (pageController != null) {
            pageController.resumeVideo();
        }
    }

    protected void onStart() {
        super.onStart();
        // The manager is fetched on the first onStart; onStop relies on that having happened.
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(this);
        }
        downloadManager.addListener(this);
        if (pageController != null) {
            pageController.refreshList();
        }
    }

    protected void onStop() {
        super.onStop();
        downloadManager.removeListener(this);
    }
}
