/*
 * Dialog button handler that sets openingApp on the VideoAdsView and then calls handleClickAction;
 * ResetFlagTask is what clears the flag again.
 */
package com.drararo.advideo;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    private VideoAdsView adsView;

    DialogConfirmListener(VideoAdsView videoadsview) {
        adsView = videoadsview;
    }

    public final void onClick(DialogInterface dialog, int which) {
        adsView.openingApp = true;
        adsView.handleClickAction();
    }
}
