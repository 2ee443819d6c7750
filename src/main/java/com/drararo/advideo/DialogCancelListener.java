/*
 * Cancels the Dialog it was built with whenever the clicked view is tapped, which also runs any
 * OnCancelListener set on that dialog.
 */
package com.drararo.advideo;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    private VideoAdsView adsView;
    private Dialog dialog;

    DialogCancelListener(VideoAdsView adsView, Dialog dialog) {
        this.adsView = adsView;
        this.dialog = dialog;
    }
    public final void onClick(View view) {
        dialog.cancel();
    }
}
