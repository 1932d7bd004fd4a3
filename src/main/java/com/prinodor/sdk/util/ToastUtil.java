/*
 * Shows short toasts through one shared Toast. The first call creates it with the given context,
 * and later calls only replace its text and show it again, so messages don't queue up.
 */
package com.prinodor.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一Toast工具类
 */
public final class ToastUtil
{
    private static Toast currentToast = null;

    private static Toast secondToast = null;

    public static void showToast(Context context, String msg)
    {
        if (currentToast == null)
        {
            currentToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        else
        {
            currentToast.setText(msg);
        }
        currentToast.show();
    }

}
