/*
 * Reports one feedback state for a video on its own thread. It builds a type 2 AdRequest and sends
 * it with AdUtils.sendRequest. When no stream comes back, or the reply's first byte isn't 0, the
 * feedback is stored with AdUtils.storeFeedback instead.
 */
package com.drararo.advideo;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

final class FeedbackThread extends Thread {

    private VideoAdsManager adsManager;
    private int feedbackState, videoId;
    
    FeedbackThread(VideoAdsManager adsManager, int state, int id) {
        this.adsManager = adsManager;
        feedbackState = state;
        videoId = id;
    }

    @Override
    public final void run() {
        // State 2 is logged as a click and any other value as completion.
        Log.d("android__log", "feedback state == " + (feedbackState == 2? "clicked!" : "completed!"));
        AdRequest request = new AdRequest(adsManager.context);
        request.requestType = 2;
        request.videoId = videoId + "";
        request.feedbackState = (byte)feedbackState;
        if(adsManager.cooId != null && adsManager.cooId.length() > 0) {
            request.cooId = adsManager.cooId;
        }
        // Example: video 42 with state 2 gives '42,2,1'.
        request.extra = videoId + "," + feedbackState + "," + 1;
        InputStream is = AdUtils.sendRequest(request, adsManager.context);
        if (is == null) {
            AdUtils.storeFeedback(adsManager.context, videoId, feedbackState);
        } else {
            byte[] buf = new byte[1024];
            try {
                int len = is.read(buf);
                // Success needs at least one byte read, with the first byte 0. A read error only
                // prints its trace and stores nothing.
                if (len > 0 && buf[0] == 0) {
                    AdUtils.log("feedback success!");
                } else {
                    AdUtils.storeFeedback(adsManager.context, videoId, feedbackState);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
