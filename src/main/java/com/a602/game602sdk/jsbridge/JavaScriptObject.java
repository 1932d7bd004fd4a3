/*
 * Bridge object that a WebView page calls through @JavascriptInterface methods. Most calls do not
 * act at once: they post a Message with a code, and text where needed, to a Handler, and
 * handleMessage then runs the UI work on that Handler's thread. getDeviceId, getSDKVersion,
 * setBackFlag and callNumber act directly instead. The payment callbacks report back to Game602Sdk
 * with action 10, and paySuccess_V2 also reports APP_PAY_TYPE to TouTiaoSdk.
 */
package com.a602.game602sdk.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.SetPhoneNumActivity;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;

public class JavaScriptObject {


    /**
     * APP退出
     * 弹出吐司
     * 复制
     */
    private static final int APP_EXIT = 0x01;
    /**
     * Message codes: each public bridge method sends one code, and the switch in handleMessage
     * maps it to its action.
     */
    private static final int APP_SHOW_TOAST = 0x02;
    private static final int APP_COPY_TEXT = 0x03;
    private static final int APP_BIND_MOBILE = 0x04;
    private static final int APP_REAL_NAME = 0x05;
    private static final int APP_PAY_SCCESS = 0x06;
    private static final int APP_PAY_SCCESS_V2 = 0x07;
    private static final int APP_COPY_ORDER = 0x08;
    private static final int APP_PASS_TOAST = 0x09;
    /**
     * A static value shared by every instance. It is read only when an APP_PAY_SCCESS_V2 message
     * is handled, so it has to be set before the page calls paySuccess_V2.
     */
    public static String APP_PAY_TYPE ="";




    /**
     * The activity that hosts the WebView. It is finished on close and on V2 payment success, and
     * it is used as the Context for toasts, copying and starting activities.
     */
    private Activity activity;

    public JavaScriptObject(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getDeviceId() {
        return CommonUtils.getDeviceId(activity);
    }

    @JavascriptInterface
    public void closeView() {
        // Bridge methods run on a WebView thread, so finishing the activity is posted to the
        // handler rather than done here.
        Message.obtain(handler, APP_EXIT).sendToTarget();
    }

    @JavascriptInterface
    public void paySuccess() {
        Message.obtain(handler, APP_PAY_SCCESS).sendToTarget();
    }
    @JavascriptInterface
    public void paySuccess_V2() {
        Message.obtain(handler, APP_PAY_SCCESS_V2).sendToTarget();
    }
    @JavascriptInterface
    public void callRealName() {
        Message.obtain(handler, APP_REAL_NAME).sendToTarget();
    }

    @JavascriptInterface
    public String getSDKVersion() {
        // A fixed version string that the page can read.
        return "3.1.6";
    }

    @JavascriptInterface
    public void showToast(String text) {
        Message.obtain(handler, APP_SHOW_TOAST, text).sendToTarget();
    }
    @JavascriptInterface
    public void passToast(String text) {
        Message.obtain(handler, APP_PASS_TOAST, text).sendToTarget();
    }
    @JavascriptInterface
    public void copyText(String text) {
        Message.obtain(handler, APP_COPY_TEXT, text).sendToTarget();
    }

    @JavascriptInterface
    public void copyOrder(String text) {
        Message.obtain(handler, APP_COPY_ORDER, text).sendToTarget();
    }

    /**
     * js调此方法设置webview的返回标志
     * @param flag 返回标志
     */
    @JavascriptInterface
    public void setBackFlag(boolean flag) {
        // Writes a static flag in CommonUtils directly, with no handler hop.
        CommonUtils.WebViewGoBackFlag = flag;
    }

    @JavascriptInterface
    public void bindMobile() {
        // The empty string obj is never read by the APP_BIND_MOBILE case.
        Message.obtain(handler, APP_BIND_MOBILE,"").sendToTarget();
    }
    /**
     * 跳系统拨打电话界面
     *
     * @param callNumber 拨打的电话号码
     */
    @JavascriptInterface
    public void callNumber(String callNumber) {
        requestPermiss(callNumber);
    }

    private void requestPermiss(String callNumber) {
        // If the permission is already granted, the number is dialed. If not, and the system says
        // a rationale should be shown, the number is dialed anyway. Otherwise a toast is shown and
        // CALL_PHONE is requested with request code 1001, and nothing is dialed on this call.
        if(ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)){
                callPhone(callNumber);
            }else {
                ToastUtils.showText(CommonUtils.getStringId(activity,"qxsbqsd"));
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE},1001);
            }
        }else {
            callPhone(callNumber);
        }

    }
    private void callPhone(String callNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. For
        // example, "10086" becomes the URI tel:10086.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
        activity.startActivity(intent);
    }

    /**
     * Built with the no-arg constructor, so the handler is bound to the Looper of the thread that
     * creates this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case APP_EXIT:
                    activity.finish();
                    break;
                case APP_SHOW_TOAST:
                    ToastUtils.showText(msg.obj.toString());
                    break;
                case APP_PASS_TOAST:
                    ToastUtils.showText(msg.obj.toString());
                    break;
                case APP_COPY_TEXT:
                    // The copy result is ignored here, so the user sees no feedback, unlike
                    // APP_COPY_ORDER.
                    if(CommonUtils.copytText(activity,msg.obj.toString())){
                    }

                    break;
                case APP_COPY_ORDER:
                    if(CommonUtils.copytText(activity,msg.obj.toString())){
                        ToastUtils.showText(CommonUtils.getStringId(activity,"ddxxfz"));
                    }
                    else{
                        ToastUtils.showText(CommonUtils.getStringId(activity,"ddfzsb"));
                    }

                    break;
                case APP_BIND_MOBILE:
                    Intent intent = new Intent(activity,SetPhoneNumActivity.class);
                    activity.startActivity(intent);
                    break;
                case APP_REAL_NAME:
                    Game602Sdk.getIntence().callRealNameVertify();
                    break;
                case APP_PAY_SCCESS:
                    // Both payment-success paths report action 10. Only the V2 path also notifies
                    // TouTiaoSdk and closes the activity.
                    Game602Sdk.getIntence().setAction(10);
                    break;
                case APP_PAY_SCCESS_V2:
                    TouTiaoSdk.getTouTiaoSdk().paySuccess(APP_PAY_TYPE);
                    Game602Sdk.getIntence().setAction(10);
                    activity.finish();
                    break;

                default:
                    break;
            }
        }
    };


}
