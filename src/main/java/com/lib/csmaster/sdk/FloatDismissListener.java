package com.lib.csmaster.sdk;

import android.content.DialogInterface;

import com.lib.csmaster.utils.FloatView;

// Shows the float view again once the dialog is dismissed
class FloatDismissListener implements DialogInterface.OnDismissListener {

    /**
     * Its owner's context is used to reach the float view.
     */
    final FloatDialogHandler handler;
    FloatDismissListener(FloatDialogHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        FloatView.getInstance(handler.owner.context).showFloat();
    }
}
