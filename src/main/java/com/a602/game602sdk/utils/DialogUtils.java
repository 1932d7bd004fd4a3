/*
 * Builds and shows the SDK's modal dialogs: a loading spinner, an exit confirmation, a generic
 * message host, a web-page notice and a rename-notice panel. Each method finds its layout, view
 * ids and dialog style by resource name through CommonUtils, sizes views with ViewSizeUtils, and
 * wraps the view in a Dialog that does not close on an outside touch. Every method except
 * showLoading shows the dialog before returning it. The exit and notice dialogs also work with the
 * Game602Sdk singleton: they hide or reshow its floating view and record an action or notice state
 * when a button is pressed.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.view.RadiuImageView;

import java.util.Map;

public class DialogUtils {

	
	/**
	 * Returns the dialog without showing it, so the caller must call show() and later dismiss it.
	 * Only closing on an outside touch is turned off here, so the back key can still cancel it.
	 */
	public static Dialog showLoading(Context context) {

		int dialogLoadingLayout =  CommonUtils.getLyoutId(context,"s602_dia_loading_layout");
		View loadView = View.inflate(context, dialogLoadingLayout, null);
		int activityDialog =  CommonUtils.getStyleId(context,"s602_activity_dialog");
        final Dialog dialog = new Dialog(context, activityDialog);
		dialog.setContentView(loadView);
		dialog.setCanceledOnTouchOutside(false);
        return dialog;
	}

    /**
     * The map must hold Strings under "key" and "value": "key" is handed to ImageUtils for the
     * picture, and "value" is the link opened when the picture is tapped. A non-String entry fails
     * with a ClassCastException when it is cast.
     */
    public static Dialog showExit(final Activity context, Map<Object, Object> map) {
        int dialogExitLayout = CommonUtils.getLyoutId(context, "s602_dia_exit_layout");
        View exitView = View.inflate(context, dialogExitLayout, null);
        LinearLayout linExitLayout  = (LinearLayout) exitView.findViewById(CommonUtils.getVId(context, "lin_dia_exit_layout"));
        ViewSizeUtils.setSizeL(context, linExitLayout, 360, 310, 0, 0, 0, 0);



        RadiuImageView ivExitPic = (RadiuImageView) exitView.findViewById(CommonUtils.getVId(context, "iv_exit_pic"));
        ivExitPic.setRadiu(context,10);
        ViewSizeUtils.setSizeL(context, ivExitPic, 360, 154, 0, 0, 0, 0);

        View btnExitDia = exitView.findViewById(CommonUtils.getVId(context, "btn_exit_dia"));
        ViewSizeUtils.setSizeL(context, btnExitDia, 280, 48, 0, 22, 0, 0);
        View btnExitCancel = exitView.findViewById(CommonUtils.getVId(context, "btn_exit_cancel"));
        ViewSizeUtils.setSizeL(context, btnExitCancel, 280, 48, 0, 16, 0, 0);

        String key = (String) map.get("key");
        final String value = (String) map.get("value");

        final int activityLogin = CommonUtils.getStyleId(context, "activity_login");
        final Dialog exitDialog = new Dialog(context, activityLogin);
        exitDialog.setContentView(exitView);
        exitDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown first, and only then is the picture requested and the SDK's floating
        // view hidden. The floating view stays hidden while the dialog is open.
        exitDialog.show();

        ImageUtils.getIntence().setImage(context, ivExitPic, key);
        Game602Sdk.getIntence().hintFloatView();

        btnExitDia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // Dismissing before finishing the activity keeps the dialog's window from
                // outliving its activity. The confirm path then records action 7 and stops the
                // real-name timer handler. It does not reshow the floating view.
                ActivityManagerUtils.getAppManager().finishActivity();
                Game602Sdk.getIntence().setAction(7);
                RealNameTimeHandler.getIntence().setRealName(false);
                RealNameTimeHandler.getIntence().destoryHandler();
            }
        });

        btnExitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // Cancel undoes the earlier hintFloatView call and records action 9, which tells
                // it apart from the confirm path's 7.
                Game602Sdk.getIntence().showFloatView();

                Game602Sdk.getIntence().setAction(9);
            }
        });

        ivExitPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link makes a tap on the picture do nothing, and the dialog stays
                // open. Otherwise the dialog closes, the floating view returns and the link opens
                // in the system browser.
                if (!TextUtils.isEmpty(value)) {
                    exitDialog.dismiss();
                    Game602Sdk.getIntence().showFloatView();
                    CommonUtils.openSystemWeb(context, value);
                }
            }
        });
        return exitDialog;
	}
	
	/**
	 * The caller supplies the whole content view, which must not already have a parent. Because
	 * setCancelable(false) blocks both the back key and outside touches, only the caller can close
	 * it, through the returned dialog.
	 */
	public static Dialog showMassage(Context context, View rootView) {
		int activityLogin = CommonUtils.getStyleId(context, "activity_login");
		Dialog massageDialog = new Dialog(context, activityLogin);
		//设置Dialog内容布局
		massageDialog.setContentView(rootView);
		massageDialog.setCancelable(false);
		//显示Dialog
		massageDialog.show();
		return massageDialog;
	}

	public static Dialog showNotice(final Activity context, String noticeUrl) {
        int dialogMassageLayout = CommonUtils.getLyoutId(context, "s602_dia_notice_layout");
        View rootView = View.inflate(context, dialogMassageLayout, null);
        RelativeLayout linMassageLayout = (RelativeLayout) rootView.findViewById(CommonUtils.getVId(context, "lin_dia_notice_layout"));
        ViewSizeUtils.setSizeL(context, linMassageLayout, 360, 310, 0, 0, 0, 0);
        final View ralColoseMassge = rootView.findViewById(CommonUtils.getVId(context, "ral_dia_notice_colose"));
        ViewSizeUtils.setSizeR(context, ralColoseMassge, 32, 32, 320, 8, 0, 0);
        View ivColoseMassge = rootView.findViewById(CommonUtils.getVId(context, "iv_dia_notice_colose"));
        ViewSizeUtils.setSizeR(context, ivColoseMassge, 14, 14, 8, 8, 0, 0);
        final WebView mNoticeWebView = (WebView) rootView.findViewById(CommonUtils.getVId(context, "web_notice_dia"));
        WebSettings settings = mNoticeWebView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");//设置字符编码
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        settings.setJavaScriptEnabled(true); //启用JavaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setAllowFileAccess(true); // 是否可访问本地文件，默认值 true
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        settings.setSupportZoom(false); //设置是否支持缩放
        settings.setBuiltInZoomControls(false); //设置是否使用内置缩放控制器
        settings.setUseWideViewPort(true); // 打开页面时， 自适应屏幕
        settings.setLoadWithOverviewMode(true);

        settings.setAppCacheEnabled(true); //开启HTML5 APP Cache功能
        settings.setDatabaseEnabled(true); //开启HTML5本地数据库
        settings.setDomStorageEnabled(true); //开启HTML5本地存储
        settings.setGeolocationEnabled(true); //开启定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置Application Caches缓存最大值
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND); // Flash 按需加载
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置网页加载优先级
        // LOAD_NO_CACHE makes every opening fetch the page fresh, even though app cache, database
        // and DOM storage are switched on above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存模式
        settings.setSupportMultipleWindows(false); //设置多窗口模式 或 分屏浏览模式
        // The page starts loading before the dialog is built and shown.
        mNoticeWebView.loadUrl(noticeUrl);

        final int activityLogin = CommonUtils.getStyleId(context, "activity_login");
        final Dialog massageDialog = new Dialog(context, activityLogin);
        massageDialog.setContentView(rootView);
        massageDialog.setCanceledOnTouchOutside(false);
        // With both cancel routes off, the close area's listener is the only way the user can
        // dismiss this dialog.
        massageDialog.setCancelable(false);
        massageDialog.show();

        ralColoseMassge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                massageDialog.dismiss();
                // Closing marks the notice as shown in the SDK and reshows the floating view;
                // nothing in this method hides that view.
                Game602Sdk.getIntence().setShowNotice(true);
                Game602Sdk.getIntence().showFloatView();
            }
        });
        return massageDialog;
    }



    /**
     * Uses the same view ids, sizes and close behaviour as showNotice, but a different layout and
     * no WebView. Closing it also calls setShowNotice(true).
     */
    public static Dialog showRzNotice(final Activity context) {
        int dialogMassRenameNoticeLayout = CommonUtils.getLyoutId(context, "s602_dia_rename_notice_layout");
        View rootView = View.inflate(context, dialogMassRenameNoticeLayout, null);
        RelativeLayout linMassRenameNotieLayout = (RelativeLayout) rootView.findViewById(CommonUtils.getVId(context, "lin_dia_notice_layout"));
        ViewSizeUtils.setSizeL(context, linMassRenameNotieLayout, 360, 310, 0, 0, 0, 0);
        final View ralColoseMassge = rootView.findViewById(CommonUtils.getVId(context, "ral_dia_notice_colose"));
        ViewSizeUtils.setSizeR(context, ralColoseMassge, 32, 32, 320, 8, 0, 0);
        View ivColoseMassge = rootView.findViewById(CommonUtils.getVId(context, "iv_dia_notice_colose"));
        ViewSizeUtils.setSizeR(context, ivColoseMassge, 14, 14, 8, 8, 0, 0);
        int activityLogin = CommonUtils.getStyleId(context, "activity_login");
        final Dialog massageDialog = new Dialog(context, activityLogin);
        massageDialog.setContentView(rootView);
        massageDialog.setCanceledOnTouchOutside(false);
        massageDialog.setCancelable(false);
        massageDialog.show();

        ralColoseMassge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                massageDialog.dismiss();
                Game602Sdk.getIntence().setShowNotice(true);
                Game602Sdk.getIntence().showFloatView();
            }
        });
        return massageDialog;
    }
}
