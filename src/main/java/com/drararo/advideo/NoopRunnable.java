/*
 * Runnable whose run method does nothing; it only holds the activity passed in.
 */
package com.drararo.advideo;

final class NoopRunnable implements Runnable 
{

    public final void run()
    {
    }

    NoopRunnable(VideoAdsListActivity listActivity)
    {
        activity = listActivity;
    }

    private VideoAdsListActivity activity;
}
