/*
 * Builds a ProgressDialog that shows the given message.
 */
package com.ma.s602.sdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class JhDialogUtils {

    public static Dialog progressLoding(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        // Returned without being shown, so the caller must call show(). Touches outside the dialog
        // do not cancel it.
        return dialog;
    }
}
