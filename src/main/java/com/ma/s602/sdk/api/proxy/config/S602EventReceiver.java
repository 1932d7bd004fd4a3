/*
 * Receives the 602 SDK's broadcast events and turns each one into a callback of the S6 layer,
 * fetching the callbacks, activity and pending pay info from the S602Helper singleton. A
 * successful login turns the SDK's UserInfor into an S6User and sends its session token to
 * S6Utils.authUserToken. A finished real-name check and a successful payment both lead to
 * queryOrder on the stored pay info. Result codes are 4 and 3 for init, 1 for login failure, 16
 * for logout, 6 and 7 for payment failure and cancel, and 1 and 3 for real-name results. Most
 * handlers call the helper's callbacks without null checks, so those callbacks must be registered
 * before the events arrive.
 */
package com.ma.s602.sdk.api.proxy.config;

import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.ma.s602.sdk.api.proxy.s602new.S6UserManagerProxy;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6RealyNameResult;
import com.ma.s602.sdk.common.S6Result;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.connector.IRealyNameListener;
import com.ma.s602.sdk.data.S6Statistic;
import com.ma.s602.sdk.entiy.PayResult;
import com.ma.s602.sdk.entiy.S6User;
import com.ma.s602.sdk.utils.S6Utils;

import java.util.HashMap;
import java.util.Map;

public class S602EventReceiver extends Game602BrocastReceiver {

    @Override
    protected void initSdkSucess() {

        // The callback is read when the event arrives, so it reaches whichever callback is
        // registered at that moment.
        IInitCallback callback = S602Helper.getInstance().getiInitCallback();

        S6Result result = new S6Result();
        result.setCode(4);
        result.setData("初始化成功");
        result.setExtra("Init");

        // Init statistics are recorded only on success, before the game is notified.
        S6Statistic.getInstance().initSuccess();

        Log.e("@s602@", "初始化成功: ");
        callback.onFinished(result);
    }

    @Override
    protected void initSdkFial() {

        IInitCallback callback = S602Helper.getInstance().getiInitCallback();

        S6Result result = new S6Result();
        result.setCode(3);
        result.setData("初始化失败");
        result.setExtra("Init");

        callback.onFinished(result);
    }

    @Override
    protected void loginSucess() {

        UserInfor userInfor = Game602Sdk.getIntence().getUserInfor();
        Log.e("string", "userInfor=" + userInfor);

        // A missing UserInfor is reported as a login failure with code 1.
        if (userInfor != null) {
            S6User data = new S6User();
            data.setToken(userInfor.getSession_token());
            data.setUserId(userInfor.getUser_id());
            data.setUserName(userInfor.getUser_name());

            // Only the session token is sent for verification. The user id and name travel in the
            // S6User passed to authUserToken.
            Map<String, Object> param = new HashMap<>();
            param.put("session_token", userInfor.getSession_token());

            try {
                // 获取服务端凭据
                Log.e("string", "聚合登陆成功userInfor=" + userInfor.toString());

                S6Utils.getInstance().authUserToken(S602Helper.getInstance().getActivity(), param, data, S602Helper.getInstance().getListener());
            } catch (Exception e) {
                Log.e("string", "e=" + e.toString());

                S602Helper.getInstance().getListener().onLogin(1, null);
                e.printStackTrace();
            }
        } else {
            S602Helper.getInstance().getListener().onLogin(1, null);
        }

    }

    @Override
    protected void upRoleInfor() {

    }

    @Override
    protected void loginFial() {

        S602Helper.getInstance().getListener().onLogin(1, null);
    }

    @Override
    protected void realNameSucess() {
        // A passed real-name check is reported with code 1 and a failed one with code 3. The
        // listener is optional.
        S6RealyNameResult result = new S6RealyNameResult();
        result.setCode(1);

        IRealyNameListener realyNameListener = S602Helper.getInstance().getiRealyNameListener();

        if (realyNameListener != null) {
            realyNameListener.onResult(result);
        }

        // If a payment is pending, its order is queried whatever the real-name result, and
        // realNameFial does the same.
        if (S602Helper.getInstance().getS6PayInfo() != null)
            S6Utils.getInstance().queryOrder(S602Helper.getInstance().getS6PayInfo());
    }

    @Override
    protected void realNameFial() {
        S6RealyNameResult result = new S6RealyNameResult();
        result.setCode(3);

        IRealyNameListener realyNameListener = S602Helper.getInstance().getiRealyNameListener();

        if (realyNameListener != null) {
            realyNameListener.onResult(result);
        }

        if (S602Helper.getInstance().getS6PayInfo() != null)
            S6Utils.getInstance().queryOrder(S602Helper.getInstance().getS6PayInfo());
    }

    @Override
    protected void loginOutSucess() {
        S602Helper.getInstance().getListener().onLogout(16, "注销成功");
    }

    @Override
    protected void loginOutFial() {

    }

    @Override
    protected void swichLogin() {
        Log.e("string", "swichLogin: ");
        // Clears the static flag on the other proxy class before the switch of account is reported
        // as a logout.
        S6UserManagerProxy.isAuto = false;

        S602Helper.getInstance().getListener().onLogout(16, "注销成功");
    }

    @Override
    protected void exitSucess() {
        // true reports a confirmed exit, while exitCancel passes false.
        S602Helper.getInstance().getiExitCallback().onExit(true);

    }

    @Override
    protected void exitCancel() {
        S602Helper.getInstance().getiExitCallback().onExit(false);
    }

    @Override
    protected void exitFial() {

    }

    @Override
    protected void paySucess() {

        // A successful payment is not reported directly; queryOrder on the stored pay info
        // produces the result.
        S6Utils.getInstance().queryOrder(S602Helper.getInstance().getS6PayInfo());
    }

    @Override
    protected void payFial() {
        payResult(6, "支付失败");
    }

    @Override
    protected void payCancel() {
        payResult(7, "支付取消");
    }

    /**
     * Builds a PayResult from the code, the message and the stored order id, and delivers it to
     * the pay callback carried by the pending pay info, so a pay info must be stored in
     * S602Helper.
     */
    private void payResult(int code, String msg) {
        S6PayInfo payInfo = S602Helper.getInstance().getS6PayInfo();
        PayResult payResult = new PayResult();
        payResult.setCode(code);
        payResult.setMsg(msg);
        payResult.setOrderId(payInfo.getS6OrderId());
        payInfo.getPayCallback().onFinished(payResult);
    }
}
