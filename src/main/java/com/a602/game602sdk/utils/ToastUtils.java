/*
 * Shows a short, centered toast with a custom layout. The Toast is created once from the
 * ToolsBeanUtils context. On each call the layout and its text view are looked up by resource name
 * through CommonUtils and inflated again, then set as the toast's view.
 */
package com.a602.game602sdk.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    public static void showText(String showText) {
        if (toast == null) {
            toast = new Toast(ToolsBeanUtils.getIntence().getContext());
        }

        String s602_toast_layout = "s602_toast_layout";
        String tv_toast = "tv_toast";

        int layoutId = CommonUtils.getLyoutId(ToolsBeanUtils.getIntence().getContext(), s602_toast_layout);
        View inflate = LayoutInflater.from(ToolsBeanUtils.getIntence().getContext()).inflate(layoutId, null);

        TextView viewById = (TextView) inflate.findViewById(CommonUtils.getVId(ToolsBeanUtils.getIntence().getContext(), tv_toast));
        String text = "";
        // Null or empty input shows an empty text view rather than failing.
        if (!TextUtils.isEmpty(showText)) {
            text = showText;
        }
        viewById.setText(text);
        toast.setView(inflate);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }
}
