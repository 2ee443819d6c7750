/*
 * Image getter for Html text in a StateDialog: each image source must be a decimal drawable
 * resource id, loaded from the dialog's resources and given bounds equal to its intrinsic size.
 */
package com.evtevex.crazymole;

import android.graphics.drawable.Drawable;
import android.text.Html;

//加载图片
final class StateDialogImageGetter implements Html.ImageGetter {

    private StateDialog dialog;

    StateDialogImageGetter(StateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Drawable getDrawable(String source) {
        // A non-numeric source makes parseInt throw NumberFormatException.
        int resId = Integer.parseInt(source);
        Drawable drawable = this.dialog.resources.getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
