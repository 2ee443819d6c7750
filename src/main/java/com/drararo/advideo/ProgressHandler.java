/*
 * Handler that writes a seconds-remaining countdown into the VideoAdsView's timerText on the given
 * looper. Each message carries the total in arg1 and the elapsed time in arg2, in milliseconds.
 */
package com.drararo.advideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ProgressHandler extends Handler {
    private VideoAdsView adsView;

    ProgressHandler(VideoAdsView adsView,Looper looper) {
    	super(looper);
        this.adsView = adsView;
    }

    public final void handleMessage(Message message) {
        if (adsView.timerText != null) {
          // Integer division truncates: arg1 15000 and arg2 4200 give 10 seconds, not 10.8.
          int seconds = (message.arg1 - message.arg2) / 1000;
          StringBuilder sb=new StringBuilder();
          sb.append(" 广告剩：").append(seconds).append("秒");
          String msg = sb.toString();
          adsView.timerText.setText(msg);
          AdUtils.log( msg);
        }
    }
}
