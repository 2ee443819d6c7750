package com.drararo.advideo;

import android.content.DialogInterface;

final class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {
    private VideoAdsView adsView;

    DialogConfirmListener(VideoAdsView videoadsview) {
        adsView = videoadsview;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Set before handleClickAction so that call runs with openingApp true. ResetFlagTask
        // clears it.
        adsView.openingApp = true;
        adsView.handleClickAction();
    }
}
