/*
 * Shows a confirm-to-quit dialog and passes the player's choice to an optional callback: the
 * positive button calls quit and the negative button calls cancel.
 */
package com.cs.master.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cs.master.callback.CSMasterQuitCallBack;

public class UIUtil {

    //退出
    public static void showDefaultQuit(Context context, final CSMasterQuitCallBack callBack) {

        new AlertDialog.Builder(context).setTitle("确认退出游戏？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback is allowed, and then either button only closes the
                        // dialog without notifying anyone.
                        if (null != callBack) {
                            callBack.quit();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != callBack) {
                    callBack.cancel();
                }
            }
        }).show();
    }
}
