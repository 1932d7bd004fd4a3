/*
 * Base for SDK dialogs: onCreate runs the subclass's four hooks in a fixed order and then sets the
 * window width to a fraction of the screen width. The theme, layouts and view ids are looked up by
 * name through ResourceUtil.
 */
package com.cs.master.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.master.utils.ResourceUtil;

/**
 * SDK弹框基类：onCreate 中依次 loadLayout、findViewById、setListener、processLogic
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    private float widthScale;

    public BaseDialog(Context context, float widthScale) {
        super(context, ResourceUtil.getStyleId(context, "PopupDialogStyle"));
        this.widthScale = widthScale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadLayout runs first so the content view exists before findViewById looks for views in
        // it.
        loadLayout();
        findViewById();
        setListener();
        processLogic();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: widthScale 0.8 on a screen 1080 pixels wide gives 864; the cast drops any
        // fraction.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        window.setAttributes(params);
    }

    protected abstract void findViewById();

    protected abstract void loadLayout();

    protected abstract void processLogic();

    protected abstract void setListener();

    /**
     * Looks up the id by name, then calls Dialog's findViewById with the int id.
     */
    protected View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(getContext(), idName));
    }

    protected void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }
}
