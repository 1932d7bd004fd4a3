/*
 * Helpers for progress and network-error dialogs, where showProgress remembers the Activity it
 * showed on in a static field and dismiss only closes a dialog while that remembered Activity is
 * still alive.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框的工具类
 */
public class DialogUtil {
    /**
     * The last Activity a progress dialog was shown on; dismiss checks it.
     */
    private static Activity activity;

    /**
     * 显示加载进度条
     *
     * @param context           上下文
     * @param message           显示文本信息
     * @param dismissListener   dialog消失时事件的监听器
     * @return
     */
    public static ProgressDialog showProgress(Context context, String message,
                                              DialogInterface.OnDismissListener dismissListener) {

        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setOnDismissListener(dismissListener);

        // 点击其他地方不能取消对话框
        dialog.setCancelable(false);
        // A non-Activity context or a finishing Activity gets a dialog that is returned but never
        // shown.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (!act.isFinishing()) {
                activity = act;
                dialog.show();
            }
        }
        return dialog;
    }

    /**
     * 加载弹框关闭
     *
     * @param dialog
     */
    public static void dismiss(Dialog dialog) {
        // If showProgress never showed a dialog, this field stays null and dismiss does nothing.
        if (activity != null && !activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 显示网络异常的提示框
     */
    public static Dialog showNetErrorDialog(Context context,
                                            DialogInterface.OnClickListener listener) {
        // Shown at once with no check that the context's Activity is still alive.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("网络连接失败,请检查连接后重试");
        builder.setPositiveButton("确定", listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }


}
