package com.lib.csmaster.sdk;

import android.content.Context;
import android.view.View;

import com.lib.csmaster.utils.FloatView;
import com.lib.csmaster.utils.TestDialog;

// 悬浮按钮点击：隐藏悬浮按钮，弹出测试菜单，菜单关闭后(FloatDismissListener)再显示悬浮按钮
class FloatDialogHandler implements View.OnClickListener {

    static class Owner {
        Context context;
    }

    final Owner owner = new Owner();

    FloatDialogHandler(Context context) {
        owner.context = context;
    }

    @Override
    public void onClick(View v) {
        // Hidden before the dialog opens. FloatDismissListener receives this handler so the button
        // can be shown again after dismissal.
        FloatView.getInstance(owner.context).hideFloat();
        TestDialog.createDialog(owner.context, null).withOnDismissListener(new FloatDismissListener(this)).show();
    }
}
