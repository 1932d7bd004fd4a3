package com.lib.csmaster.sdk;

import android.content.DialogInterface;

import com.lib.csmaster.utils.FloatView;

// Shows the float view again once the dialog is dismissed
class FloatDismissListener implements DialogInterface.OnDismissListener {

    final FloatDialogHandler outer;
    FloatDismissListener(FloatDialogHandler outer) {
        this.outer = outer;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        FloatView.getInstance(outer.owner.context).showFloat();
    }
}
