/*
 * Broadcast receiver that reacts only to connectivity changes, scheduling a ReceiverUpdateRunnable
 * 40 seconds after each one. resumeDownloadTasks resumes the DownloadManager's tasks when a
 * network is active, using the context that onReceive saves.
 */
package com.drararo.advideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.drararo.advideo.cache.DownloadManager;
import com.drararo.advideo.cache.DownloadTask;

import java.util.List;

public class VideoReceiver extends BroadcastReceiver {
    Context context;

    // 网络可用时恢复下载任务；非wifi网络下不恢复要求wifi的任务
    static void resumeDownloadTasks(VideoReceiver receiver) {
        AdUtils.log("--VideoReceiver.java resumeDownloadTask()---------");
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) receiver.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no active network, no task is resumed.
        if (activeNetworkInfo != null) {
            // Reuses the existing DownloadManager or creates one from the saved context, so
            // onReceive must have run first.
            DownloadManager manager = DownloadManager.peekInstance();
            List<DownloadTask> list = (manager == null ? DownloadManager.getInstance(receiver.context) : manager).getTasks();
            if (list.size() != 0) {
                // On Wi-Fi every task resumes; on other networks, tasks whose network type is wifi
                // are skipped. Both comparisons ignore case.
                if ("wifi".equalsIgnoreCase(activeNetworkInfo.getTypeName())) {
                    for (DownloadTask task : list) {
                        task.resume();
                    }
                } else {
                    for (DownloadTask task : list) {
                        if (!"wifi".equalsIgnoreCase(task.getNetworkType())) {
                            task.resume();
                        }
                    }
                }
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        AdUtils.log("Videoreceiver action : " + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Each matching broadcast queues its own delayed run on the thread that called
            // onReceive.
            new Handler().postDelayed(new ReceiverUpdateRunnable(this), 40000);
        }
    }
}
