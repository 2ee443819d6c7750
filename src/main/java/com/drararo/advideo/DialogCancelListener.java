package com.drararo.advideo;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements android.view.View.OnClickListener {
    private VideoAdsView adsView;
    private Dialog dialog;

    DialogCancelListener(VideoAdsView a, Dialog d) {
        adsView = a;
        dialog = d;
    }
    public final void onClick(View view) {
        // Only cancels the dialog. Nothing on the VideoAdsView changes.
        dialog.cancel();
    }
}
