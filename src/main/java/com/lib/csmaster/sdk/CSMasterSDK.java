/*
 * Adapts the CSMaster base SDK to the SDK602 channel SDK. Each base call, such as lifecycle,
 * login, logout, role submission, payment or quit, is turned into the matching SDK602 call, and
 * SDK602 results are turned back into CSMaster callbacks. initGameActivity must run first, because
 * it loads channelInfo, whose app id is read during login verification and when ordering a
 * payment. Login is tied to initialization: login() either logs in directly or re-runs init602SDK,
 * whose callback then logs in or fails the pending loginCallBack. The inited, age and
 * switchCallBack fields carry state between these asynchronous callbacks.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterError;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.ConfigUtil;
import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6RealyNameResult;
import com.ma.s602.sdk.common.S6Result;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.common.S6SubmitType;
import com.ma.s602.sdk.connector.IExitCallback;
import com.ma.s602.sdk.connector.IExitSdk;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.connector.IPayCallback;
import com.ma.s602.sdk.connector.IRealyNameListener;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.entiy.PayResult;
import com.ma.s602.sdk.entiy.S6ChannelInfo;
import com.ma.s602.sdk.entiy.S6User;

import java.util.HashMap;
import java.util.Map;

public class CSMasterSDK extends CSMasterBaseSDK {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static CSMasterSDK masterSDk;
    /**
     * Set by initGameActivity and read for its app id in login verification and payment orders.
     */
    private S6ChannelInfo channelInfo;
    /**
     * True only after the most recent SDK602 init reported code 4; login() uses it to choose
     * between logging in and re-initializing.
     */
    private boolean inited;

    /**
     * Age given to the logged-in user. It is 15 until a real-name result arrives, then 24 when
     * that result's code is 1 and 14 for any other code.
     */
    private int age = 15;

    // 渠道的唯一标识
    private final String CHANNEL_NAME = "602rh";


    public CSMasterSDK() {
    }

    /**
     * 获取CSMasterSDK实例
     */
    public static CSMasterSDK getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the lock
        // stops two threads that both saw null from each creating an instance.
        if (masterSDk == null) {
            synchronized (CSMasterSDK.class) {
                if (masterSDk == null) {
                    masterSDk = new CSMasterSDK();
                }
            }
        }
        return masterSDk;
    }

    private void init602SDK() {
        //调用函数，初始化SDK
        SDK602.getInstance().onCreate(mActivity, false, new IInitCallback() {
            @Override
            public void onFinished(S6Result result) {
                // A login requested while init was pending (loginCallBack set, inited still false)
                // proceeds at once; inited is set only afterwards, so this check sees the earlier
                // state.
                if (result.getCode() == 4) {//初始化成功
                    if (loginCallBack != null && !inited) {
                        SDK602.getInstance().login(mActivity);
                    }
                    inited = true;
                    Log.e("tag", "初始化成功");
                } else {//初始化失败
                    // A pending login is failed and loginCallBack cleared so the failure is
                    // reported once; inited goes back to false so the next login() re-initializes.
                    if (loginCallBack != null && !inited) {
                        loginCallBack.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_LOGIN_FAILED, CSMasterError.MSG_LOGIN_FAILED));
                        loginCallBack = null;
                    }
                    inited = false;
                    Log.e("tag", "初始化失败");
                }
            }
        });
    }

    //提交用户数据
    private void submitSDKUserInfo(CSMasterPlatformSubUserInfo userInfo, S6SubmitType submitType) {
        // Fields the CSMaster user info does not supply (balance id, balance name, party id, party
        // role name and id) get fixed placeholder values.
        S6RoleInfo roleInfo = new S6RoleInfo();
        roleInfo.setBalance(userInfo.getBalance());// 玩家余额
        roleInfo.setBalanceID("1"); // 玩家余额id
        roleInfo.setBalancename("无");// 玩家余额名字
        // Numeric values are turned into strings by concatenating them with "".
        roleInfo.setCreateTime(userInfo.getRoleCTime() + ""); // 角色创建时间
        roleInfo.setPartyid("无");// 玩家帮派id
        roleInfo.setPartyName(userInfo.getGuildName());// 玩家帮派名字
        roleInfo.setPartyroleName("无");// 玩家帮派角色名
        roleInfo.setPower(userInfo.getPower() + "");// 玩家战力
        roleInfo.setProfessionid(userInfo.getProfessionId() + ""); // 玩家职业id
        roleInfo.setProfessionName(userInfo.getProfession());// 玩家职业名称
        roleInfo.setRoleId(userInfo.getRoleId()); // 设置玩家角色id
        roleInfo.setRoleLevel(userInfo.getGameLevel());// 设置玩家等级
        roleInfo.setRoleName(userInfo.getRoleName());// 设置玩家角色名
        roleInfo.setSubmitType(submitType); // 设置提交类型枚举
        // The upgrade time is the current time in whole seconds, e.g. 1,234,567 ms becomes "1234".
        roleInfo.setUplevelTime((System.currentTimeMillis()/1000) + "");// 设置升级时间
        roleInfo.setPartyroleid("无"); // 设置公会角色id
        roleInfo.setVipLevel(userInfo.getVipLevel()); // 设置vip等级
        roleInfo.setZoneId(userInfo.getZoneId()); // 服务器id
        roleInfo.setZoneName(userInfo.getZoneName());//服务器名称

        SDK602.getInstance().submitRoleInfo(mActivity, roleInfo);
    }

    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        //获取602渠道信息
        channelInfo = SDK602.getInstance().getChannelInfo(activity);
        Log.e("tag","渠道id："+channelInfo.getS6AppId());
    }

    /**
     * 初始化SDK<br>
     */
    @Override
    public void onCreate(Context activity) {
        super.onCreate(activity);
        init602SDK();
        //设置用户回调
        SDK602.getInstance().setUserListener(mActivity, new IUserListener() {
            // 登录回调通知接口
            @Override
            public void onLogin(int code, S6User s6User) {
                // The real-name check runs asynchronously alongside login verification, so the age
                // applied in onSuccess is whatever value age holds when verification returns.
                SDK602.getInstance().openRealNameVerCertified(mActivity, new IRealyNameListener() {
                    @Override
                    public void onResult(S6RealyNameResult result) {
                        if (result != null) {
                            result.getMsg();
                            int code = result.getCode();
                            //实名制认证
                            age = code==1?24:14;
                        }
                    }
                });
                // Code 0 is verified through the base onGotUserInfo using the user id, token, user
                // name and channel app id; code 2 becomes a login-cancel error and any other code
                // a login failure.
                if (code == 0) { // 登录成功
                    // 开始验证登录
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("user_id", s6User.getUserId());
                    map.put("session_token", s6User.getToken());
                    map.put("username", s6User.getUserName());
                    map.put("gameId", channelInfo.getS6AppId());
                    onGotUserInfo(mActivity, getChannelName(), map, new CSMasterCallBack<CSMasterGotUserInfo>() {
                        @Override
                        public void onFailed(CSMasterErrorInfo errorInfo) {
                            loginCallBack.onFailed(errorInfo);
                        }

                        @Override
                        public void onSuccess(CSMasterGotUserInfo userInfo) {
                            // Replaces the verified user's age with the real-name value before
                            // passing the user on.
                            userInfo.setAge(age);
                            loginCallBack.onSuccess(userInfo);
                        }
                    });
                } else if (2 == code) {
                    loginCallBack.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_LOGIN_CANCEL, CSMasterError.MSG_LOGIN_CANCEL));
                } else {
                    loginCallBack.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_LOGIN_FAILED, CSMasterError.MSG_LOGIN_FAILED));
                }
            }

            @Override
            public void onLogout(int code, String msg) {
                // Code 16 reports an invalid user to the switch-account listener if one is
                // registered; code 17 is only logged and any other code is ignored.
                if (16 == code) {
                    if (switchCallBack != null) {
                        switchCallBack.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_USER_INVALID, CSMasterError.MSG_USER_INVALID));
                    }
                } else if (17 == code) {
                    Log.e("tag", "注销登录取消");
                }
            }
        });
    }

    @Override
    public void onRestart(Context activity) {
        super.onRestart(activity);
        SDK602.getInstance().onRestart(mActivity);
    }

    @Override
    public void onResume(Context activity) {
        super.onResume(activity);
        SDK602.getInstance().onResume(mActivity);
    }

    @Override
    public void onPause(Context activity) {
        super.onPause(activity);
        SDK602.getInstance().onPause(mActivity);
    }

    @Override
    public void onStop(Context activity) {
        super.onStop(activity);
        SDK602.getInstance().onStop(mActivity);
    }

    @Override
    public void onDestroy(Context activity) {
        SDK602.getInstance().onDestroy(mActivity);
    }

    @Override
    public void onStart(Context activity) {
        super.onStart(activity);
        SDK602.getInstance().onStart(mActivity);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        SDK602.getInstance().onNewIntent(mActivity, intent);
    }

    @Override
    public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        SDK602.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public String[] getConfigKeys() {
        // This channel needs no configuration keys.
        return new String[0];
    }


    /**
     * 返回渠道名称。
     */
    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    /**
     * 注销账号
     */
    @Override
    public void logout(Context activity, CSMasterCallBack<String> callBack) {
        super.logout(activity, callBack);
        SDK602.getInstance().logout(mActivity);
    }

    /**
     * 登录
     */
    @Override
    public void login(Context activity, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        // When init has not succeeded, init602SDK runs again and its callback finishes the login,
        // either logging in on success or failing loginCallBack.
        super.login(activity, callBack);
        //判断是否初始化完成
        if (inited) {
            //调用登录函数
            SDK602.getInstance().login(mActivity);
        } else {
            //重新初始化sdk，初始化结束后再登录或回调失败
            init602SDK();
        }
    }

    /**
     * 游戏角色信息提交
     */
    @Override
    public void submitUserInfo(Context activity, CSMasterGameAction gameAction, CSMasterPlatformSubUserInfo userInfo) {
        super.submitUserInfo(activity, gameAction, userInfo);

        // Only entering a server, creating a role and levelling up are forwarded to SDK602, each
        // with its matching submit type; other actions reach only the base class.
        if (gameAction == CSMasterGameAction.ENTER_SERVER) {
            submitSDKUserInfo(userInfo, S6SubmitType.LOGIN_GAME);
        } else if (gameAction == CSMasterGameAction.CREATE_ROLE) {
            submitSDKUserInfo(userInfo, S6SubmitType.CREATE_ROLE);
        } else if (gameAction == CSMasterGameAction.LEVEL_UP) {
            submitSDKUserInfo(userInfo, S6SubmitType.UPLEVEL_ROLE);
        }
    }

    /**
     * 退出游戏：渠道同意退出时弹出确认框，渠道没有退出界面时直接退出
     */
    @Override
    public void quit(Context activity, CSMasterQuitCallBack quitCallBack) {
        // With clickOk true a confirm dialog asks again and calls quit or cancel, with false the
        // quit is cancelled, and when SDK602 offers no exit UI the game quits at once.
        SDK602.getInstance().onExit(mActivity, new IExitCallback() {
            @Override
            public void onExit(boolean clickOk) {
                if (clickOk) {
                    new AlertDialog.Builder(mActivity).setTitle("确认退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            quitCallBack.quit();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            quitCallBack.cancel();
                        }
                    }).show();
                } else {
                    quitCallBack.cancel();
                }
            }

            @Override
            public void onNoExiterProvide(IExitSdk iExitSdk) {
                quitCallBack.quit();
            }
        });
    }

    /**
     * 支付接口
     */
    @Override
    public void doPayBySDK(final Context activity, final CSMasterCpPayInfo payInfo, final CSMasterCallBack<Bundle> payBack) {
        super.doPayBySDK(activity, payInfo, payBack);
        Map<String, Object> map = new HashMap<String, Object>();
        // The channel app id is sent with the order request, so channelInfo must already be
        // loaded.
        map.put("gameId", channelInfo.getS6AppId());

        //获取订单号
        onGotOrderInfo(activity, getChannelName(), payInfo, map, new CSMasterCallBack<CSMasterGotPayInfo>() {
            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                // Any order failure is reported as code -100201 with a fixed message, and
                // errorInfo is not passed on; results go to the inherited payCallBack, not the
                // payBack parameter.
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }

            @Override
            public void onSuccess(final CSMasterGotPayInfo orderInfo) {

                //1.设置支付回调，支付时渠道方回调显示支付结果
                //2.调用接口发送支付消息给渠道
                S6PayInfo payData = new S6PayInfo();
                // The context is cast to Activity here, so it must be one; this local shadows the
                // channelInfo field.
                S6ChannelInfo channelInfo = SDK602.getInstance().getChannelInfo((Activity) activity);
                payData.setChannelId(channelInfo.getChannelId()); //渠道号
                payData.setCoinName(payInfo.getProductNameNoCount());  //角色货币名称
                payData.setCoinRate(String.valueOf(payInfo.getRatio())); //虚拟币比例
                payData.setExtInfo(payInfo.getExtraData());  //扩展信息
                payData.setExtParams(ConfigUtil.getAppgameAppId(activity));  //扩展参数,当前游戏的appid
                payData.setPayNotifyUrl(payInfo.getDeveloperUrl());

                // Each order is one unit, so the price is the whole amount converted to an
                // Integer.
                payData.setProductCount(1); //商品数量
                payData.setProductDesc(payInfo.getProductName()); //商品描述
                payData.setProductId(payInfo.getProductId());  //商品ID
                payData.setProductName(payInfo.getProductName()); //商品名称
                payData.setProductPrice(Integer.valueOf(payInfo.getAmount())); //商品价格
                // The same order id fills both the channel order field and the SDK order field.
                payData.setS6OrderId(orderInfo.getOrderId()); //渠道订单号
                payData.setSDKOrderId(orderInfo.getOrderId()); //生成的sdk订单号

                payData.setServerId(payInfo.getZoneId()); //游戏服务器ID
                payData.setServerName(payInfo.getZoneName()); // 游戏服务器名称
                payData.setPayCallback(new IPayCallback() {
                    @Override
                    public void onFinished(PayResult payResult) {
                        //处理支付结果
                        if (payResult.getCode() == 5) {  //支付成功
                            Bundle bundle = new Bundle();
                            bundle.putString("key_order_id", orderInfo.getOrderId());
                            payCallBack.onSuccess(bundle);
                        } else if (payResult.getCode() == 7) { //支付取消
                            payCallBack.onFailed(new CSMasterErrorInfo(-100201, payResult.getMsg()));
                        } else { //支付失败
                            payCallBack.onFailed(new CSMasterErrorInfo(-100201, payResult.getMsg()));
                        }
                    }
                });
                //pay支付,参数为上面生成的对象
                SDK602.getInstance().pay(mActivity, payData);
            }
        });
    }

    /**
     * 设置用户切换账号监听
     */
    public CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;

    @Override
    public void setFloatViewSwitchAccountListener(Context activity, CSMasterCallBack<CSMasterGotUserInfo> switchCallBack) {
        super.setFloatViewSwitchAccountListener(activity, switchCallBack);
        // Stored so that onLogout can report an invalid user to it.
        this.switchCallBack = switchCallBack;
    }

    /**
     * 版本号。
     */
    @Override
    public String getPlatformVersion() {
        // Fixed adapter version string returned to the base class.
        return "1.1.4";
    }

    /**
     * 是否有渠道自己的退出界面
     */
    @Override
    public boolean hadPlatformQuitUI() {
        // Tells the base class that this channel shows its own quit UI, which quit() drives
        // through SDK602.
        return true;
    }

}
