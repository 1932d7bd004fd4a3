/*
 * A singleton that the game calls for registration, initialisation, login, logout, account
 * switching, role upload, real-name checks, payment, exit and the floating window. Results go back
 * to the game as local broadcasts: the action is the name held in ToolsBeanUtils, and the int
 * extra "action" carries a code. Calls must follow a set order. regest stores the Activity that
 * the other methods use, and initSdk starts PermissionActivity. Only onActivityResult with the
 * matching codes leads, two seconds later, to questPromissBack setting init. Many public calls
 * first check init, and those needing an account also check login; when a flag is false they show
 * a toast instead of acting.
 */
package com.a602.game602sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.activity.PermissionActivity;
import com.a602.game602sdk.activity.SetRealNameActivity;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.servers.OkhttpServer;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.FileUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;
import com.a602.game602sdk.view.FloatWindow;
import com.a602.game602sdk.view.LoginView;
import com.bun.miitmdid.core.JLibrary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Game602Sdk {

    /**
     * Created lazily by getIntence. Because it is static, every caller shares the same flags,
     * Activity and floating window.
     */
    private static Game602Sdk game602Sdk;
    private Game602BrocastReceiver receiver;
    /**
     * Set true only at the end of a successful questPromissBack, and cleared again by onDestroy.
     */
    private boolean init = false;//是否初始化sdk
    /**
     * Cleared by questPromissBack, loginOut, setActionSwichLogin and onDestroy. In this class it
     * is set true only by the fast-login handler; other code can set it through setLoginState.
     */
    private boolean login = false;//是否登录
    private UserInfor userInfor;//用户信息类
    private boolean showNotice = false;//是否要显示悬浮球
    /**
     * The Activity given to regest. Toast lookups, broadcasts, the login view and HTTP calls all
     * use it, so regest must run before anything else.
     */
    private Activity activity;
    private FloatWindow floatWindow;//悬浮窗口管理类
    /**
     * Created by initSdk, filled partly in onActivityResult and then in questPromissBack, and
     * afterwards published through ToolsBeanUtils.
     */
    private Statistic statistic;
    private boolean isSwich = true;//是否需要显示切换账号
    private GameOrientation gameOrientation;//横竖屏属性
    private String channel;
    /**
     * Taken from the stored autoLogin preference during initialisation. The preference is reset to
     * "no" right after it is read, so a "yes" lasts for only one start.
     */
    private boolean isAutoLogin = false;//是否快速登录
    private boolean mustRealName = false;//是否强制实名制  false不强制
    private boolean startRealName = true;//启动实名制的判断 是否应该显示弹框实名制

    private Game602Sdk() {

    }

    public static final Game602Sdk getIntence() {

        if (game602Sdk == null) {
            synchronized (Game602Sdk.class) {
                // Checks for null again inside the lock, so two threads racing on first use do not
                // each create an instance.
                if (game602Sdk == null) {
                    game602Sdk = new Game602Sdk();
                }
            }
        }
        return game602Sdk;
    }

    public String getVersion() {
        // Also sent as the version field of the device statistics in questPromissBack.
        return "3.1.6";
    }

    public boolean isShowSwich() {
        return isSwich;
    }

    //是否强制实名制
    public boolean isMustRealName() {
        return mustRealName;
    }

    public void setMustRealName(boolean mustRealName) {
        this.mustRealName = mustRealName;
    }

    public boolean isStartRealName() {
        return startRealName;
    }

    public void setStartRealName(boolean startRealName) {
        this.startRealName = startRealName;
    }

    public void setShowSwich(boolean swich) {
        this.isSwich = swich;
    }

    public boolean isShowNotice() {
        return this.showNotice;
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    public UserInfor getUserInfor() {
        return userInfor;
    }

    public void setUserInfor(UserInfor userInfor) {
        this.userInfor = userInfor;
    }

    public void regest(Activity context, Game602BrocastReceiver receiver) {
        //重复初始化时先注销旧的广播，避免回调重复
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.receiver);
        }
        this.activity = context;
        this.receiver = receiver;
        // The activity is added here, and onDestroy later passes it to AppExit on the same
        // manager.
        ActivityManagerUtils.getAppManager().addActivity(activity);
        //实例化广播
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter intentFilter = new IntentFilter();
        // The action name is read when the receiver is registered, and setAction builds its
        // intents from the same name. Game602Application sets it in onCreate, so the receiver
        // matches every broadcast sent later.
        String CASTNAME = ToolsBeanUtils.getIntence().getCastName();
        intentFilter.addAction(CASTNAME);
        //注册广播
        localBroadcastManager.registerReceiver(receiver, intentFilter);

        // A failure here is only logged, so registration still completes.
        try {
            //oaid 初始化
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("String", "oaid初始化失败: " + e);
        }
    }

    public GameOrientation getOrientation() {
        // Falls back to AUTO when initSdk has not run or was given null.
        if (gameOrientation == null) {
            gameOrientation = GameOrientation.AUTO;//默认自动
        }
        return gameOrientation;
    }

    public void setLoginState(boolean login) {
        this.login = login;
    }

    public void initSdk(GameOrientation gameOrientation) {
        this.gameOrientation = gameOrientation;

        CommonUtils.closeAndroidPDialog();

        //设备信息统计
        statistic = new Statistic();

        // Initialisation continues only when the game forwards the result of this request (10602)
        // with result code 10603 to onActivityResult. Until then init stays false.
        Intent intent = new Intent(activity, PermissionActivity.class);
        activity.startActivityForResult(intent, 10602);
    }

    //权限申请完成后的初始化
    private void questPromissBack() {
        // Both values come from CommonUtils. If either is empty, initialisation fails and the game
        // receives action 2 instead of action 1.
        String AppID = CommonUtils.getGameAppID(activity);
        String AppName = CommonUtils.getGameAppName(activity);
        if (!TextUtils.isEmpty(AppID) && !TextUtils.isEmpty(AppName)) {
            // Login state and the floating window are reset, so a repeated initialisation starts
            // logged out with the window hidden.
            Game602Sdk.getIntence().setLoginState(false);
            Game602Sdk.getIntence().setShowNotice(false);
            if (floatWindow != null) {
                floatWindow.hintView();
            }
            //判断是否需要快速登录
            String autoLogin = SharedPreferencesUtils.getString(activity, "autoLogin");
            if (TextUtils.equals(autoLogin, "yes")) {
                isAutoLogin = true;
            } else {
                isAutoLogin = false;
            }
            SharedPreferencesUtils.setString(activity, "autoLogin", "no");
            OkhttpServer.getIntence().init();
            // The channel may hold a uid and a super uid joined by '#'. If no channel can be read
            // from the file, "defchannel" is used, so channel is never empty below.
            String channelByFile = CommonUtils.getChannelByFile(activity);
            if (!TextUtils.isEmpty(channelByFile)) {
                channel = channelByFile;
            } else {
                channel = "defchannel";
            }

            statistic.setGameid(AppID);
            statistic.setGameName(AppName);
            statistic.setVersion(getVersion());
            statistic.setPackage_name(CommonUtils.getPackageName(activity));
            statistic.setAndroidMac(CommonUtils.getWifiMACAddress(activity));
            statistic.setAndroidIMEI(CommonUtils.getIMEI(activity));
            statistic.setAndroidId(CommonUtils.getAndroidId(activity));
            statistic.setDpi(CommonUtils.getScreenDpi(activity));
            statistic.setResolution(CommonUtils.getScreenSize(activity));
            String uid = "";
            String SuperUid = "";
            // For example, "abc#xyz" gives uid abc and super uid xyz. "abc#" splits into one
            // element, because String.split drops trailing empty strings, so the uid is abc and
            // the super uid stays empty. "#xyz" gives an empty uid and super uid xyz. A value with
            // no '#' becomes the uid.
            if (!TextUtils.isEmpty(channel)) {
                if (channel.contains("#")) {
                    String[] split = channel.split("#");
                    if (split.length > 1) {
                        uid = split[0];
                        SuperUid = split[1];
                    } else {
                        uid = split[0];
                    }
                } else {
                    uid = channel;
                }
            }
            statistic.setSuid(SuperUid);
            statistic.setUid(uid);
            // init turns true only once the statistic is complete. The statistic is then
            // published, action 1 tells the game initialisation succeeded, and only after that is
            // the uid posted.
            init = true;
            //设置静态类获取
            ToolsBeanUtils.getIntence().setStatistic(statistic);
            setAction(1);
            HttpUtils.putUid(activity, statistic);

            Log.e("allScreenDevice", "allScreenDevice=" + CommonUtils.isAllScreenDevice(activity));

        } else {
            //初始化失败
            setAction(2);
        }
    }

    //请求登录接口
    public void login(boolean isNeedAutoLogin) {
        //检测是否初始化，如果是，登录，否，提示失败
        //如果初始化了，检测是否需要自动登录（自动登录会检测数据库是否有存储的账号信息，有，调用快速登录接口，如果没有，弹出登录界面）
        if (!init) {
            // Before initialisation the game gets only a toast, looked up by resource name, and no
            // broadcast.
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxcsh"));
        } else {
            // A login call while already logged in does nothing.
            if (login) {//如果已经登录 不再登录
            } else {
                // Clears the real-name state and handler left by any earlier session before a new
                // login starts.
                RealNameTimeHandler.getIntence().setRealName(false);
                RealNameTimeHandler.getIntence().destoryHandler();
                // Auto login needs both the caller's request and the flag read during
                // initialisation. Without both, the manual login view opens.
                if (isNeedAutoLogin && isAutoLogin) {//走自动登录 先检测有没有登录信息。有：登录（登录失败弹出手动登录）；没有：弹出手动登录
                    List<UserInforBean> userInforBeans = SqlLiteUtils.getIntence().queryAll(activity);
                    if (userInforBeans.size() < 1) {//数据库没有信息 走手动登录
                        LoginView.getIntence(activity).show();
                    } else {//有快速登录信息 走自动登录 登录失败弹出手动登录
                        // Only the first stored account is tried, and a missing password is sent
                        // as an empty string.
                        UserInforBean userInforBean = userInforBeans.get(0);
                        String password = userInforBean.getPassword();
                        if (TextUtils.isEmpty(password)) {
                            password = "";
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("login_token", userInforBean.getUser_token());
                        map.put("user_id", userInforBean.getUser_id());
                        map.put("password", password);
                        // The Handler binds to the calling thread's Looper, so login must be
                        // called from a thread that has one, normally the main thread.
                        HttpUtils.postFastLogin(activity, map, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                //判断是否成功
                                if (msg.what == 1) {
                                    //登录UID
                                    String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
                                    // On success, the steps run in this order: report the user id,
                                    // set login true, broadcast action 3, post the notice, then
                                    // start the post-login real-name handling. Any other msg.what
                                    // reopens the manual login view.
                                    TouTiaoSdk.getTouTiaoSdk().loginSuccess(user_id);
                                    Game602Sdk.getIntence().setLoginState(true);
                                    Game602Sdk.getIntence().setAction(3);
                                    HttpUtils.postNotice(activity);
                                    //处理登录成后相关
                                    RealNameTimeHandler.getIntence().loginSucess(activity);
                                } else {
                                    LoginView.getIntence(activity).show();
                                }
                            }
                        });
                    }
                } else {//否则显示登录界面。
                    LoginView.getIntence(activity).show();
                }
            }
        }
    }

    //退出登录
    public void loginOut() {
        //检测是否登录成功，如果登录成功退出登录，弹出登录框，否则，提示未登录
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxdl"));
        } else {
            // Login is cleared before the window is hidden and the login view reopens. The game
            // receives action 5 last.
            Game602Sdk.getIntence().setLoginState(false);
            //隐藏悬浮球
            hintFloatView();
            RealNameTimeHandler.getIntence().setRealName(false);
            RealNameTimeHandler.getIntence().destoryHandler();
            LoginView.getIntence(activity).show();
            setAction(5);
        }
    }

    //上传角色信息
    public void upRoleInfor(RoleInfo roleInfo) {
        //检测是否成功初始化，检测是否登录成功，上传角色数据
        //上报角色数据需要登录成功才能上报
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxdl"));
        } else {
            // The role is kept in shared ToolsBeanUtils state because postRoleInfor receives only
            // the activity.
            ToolsBeanUtils.getIntence().setRoleInfo(roleInfo);
            //上报角色数据
            HttpUtils.postRoleInfor(activity);
        }
    }

    //请求实名制认证
    public void callRealNameVertify() {
        //检测是否成功初始化，检测是否登录成功
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxdl"));
        } else {
            // The token comes from the user bean held in ToolsBeanUtils, which is why this path
            // requires a completed login.
            String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
            HashMap<String, String> map = new HashMap<>();
            map.put("login_token", login_token);
            //检测用户信息
            HttpUtils.postUserInfor(activity, map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // msg.obj is cast to a map of the user record. is_set_password arrives as a
                    // Double and is truncated to int.
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    int is_set_password = (int) ((Double) map.get("is_set_password")).doubleValue();
                    String mUsername = (String) map.get("user_name");
                    String mMobile = (String) map.get("mobile");
                    String fcm = (String) map.get("fcm");//实名状态
                    String idcard = (String) map.get("idcard");
                    // An fcm of "0" counts as already verified: toast, action 15, and the
                    // real-name flag set. Any other value, including null, hides the floating
                    // window and opens SetRealNameActivity.
                    if (TextUtils.equals("0", fcm)) {//已实名提示已认证
                        ToastUtils.showText(CommonUtils.getStringId(activity, "ysmrz"));
                        Game602Sdk.getIntence().setAction(15);
                        RealNameTimeHandler.getIntence().setRealName(true);
                    } else {//未实名弹出实名认证界面
                        hintFloatView();
                        activity.startActivity(new Intent(activity, SetRealNameActivity.class));
                    }
                }
            });
        }
    }

    //请求退出游戏
    public void exit() {
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxcsh"));
        } else {
            // Only init is checked, so exit also works before login.
            HttpUtils.postAppExit(activity);
        }

    }

    //调用支付
    public void pay(final HashMap<String, String> params) {
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxdl"));
        } else {
            // The payment parameters are handed straight to RealNameTimeHandler.payNow.
            RealNameTimeHandler.getIntence().payNow(params);
        }
    }

    //显示悬浮球
    public void showFloatView() {
        //检测是否成功初始化，检测是否登录成功，显示悬浮球
        if (init && login && showNotice) {
            // Nothing happens, and no toast appears, unless init, login and showNotice are all
            // true. The first call creates the window and shows both its views and icon; later
            // calls only show the views.
            if (floatWindow == null) {
                floatWindow = new FloatWindow(activity);
                floatWindow.showViews();
                floatWindow.showIcon();
            } else {
                floatWindow.showViews();
            }
        }
    }

    //隐藏悬浮球
    public void hintFloatView() {
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxcsh"));
        } else {
            if (floatWindow != null) {
                floatWindow.hintView();
            }
        }
    }

    //显示悬浮球图标栏
    public void showFloatViewIcon() {
        //检测是否成功初始化，检测是否登录成功，显示悬浮球图标栏
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxdl"));
        } else {
            if (floatWindow != null) {
                floatWindow.showIcon();
            }
        }
    }

    //隐藏悬浮球图标栏
    public void hintFloatIcon() {
        //检测是否成功初始化，检测是否登录成功，隐藏悬浮球图标栏
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxdl"));
        } else {
            if (floatWindow != null) {
                floatWindow.hintIcon();
            }
        }
    }


    //上报动作
    public void setAction(int action) {
        // Every result reaches the game this way, as a local broadcast with the code in the
        // "action" extra. It needs the activity from regest.
        String ACTION_KEY = "action";
        Intent intent = new Intent(ToolsBeanUtils.getIntence().getCastName());
        intent.putExtra(ACTION_KEY, action);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }


    //切换登录
    public void SwichLogin() {
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "qxdl"));
        } else {
            // showNotice is cleared so that showFloatView, called from onResume, keeps the window
            // hidden until something enables it again.
            Game602Sdk.getIntence().setShowNotice(false);
            //隐藏悬浮球
            hintFloatView();
            RealNameTimeHandler.getIntence().setRealName(false);
            RealNameTimeHandler.getIntence().destoryHandler();
            // Unlike setAction, this path also clears login and opens the login view around its
            // broadcast of 13.
            Game602Sdk.getIntence().setActionSwichLogin(13);
        }
    }

    //切换账号 删除账号
    private void setActionSwichLogin(int Action) {
        // login is cleared before the broadcast, so a receiver handling code 13 sees the
        // logged-out state.
        login = false;
        String ACTION_KEY = "action";
        Intent intent = new Intent(ToolsBeanUtils.getIntence().getCastName());
        intent.putExtra(ACTION_KEY, Action);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        //跳转登录界面重新登录
        LoginView.getIntence(activity).show();
    }

    // 系统直接触发onConfigurationChanged configChanges="uiMode|screenLayout|locale|keyboard"
    // 或者直接清单文件Activity 里面直接设置 android:configChanges="orientation" configChanges="locale"
    public void onConfigurationChanged(Configuration newConfig) {
        //通知刘海屏的方向改变
        if (floatWindow != null) {
            // Only an existing window is asked to remeasure; before showFloatView creates one
            // there is nothing to update.
            floatWindow.getScrenAndHeadSize();
        }
    }


    public void onRestart() {
        Log.e("string", "onRestart: ");
        //游戏防沉迷重启
        if (login && !RealNameTimeHandler.getIntence().isRealName() && Game602Sdk.getIntence().isStartRealName()){
            // When logged in but not yet verified, and the start-up check is enabled, returning to
            // the game re-runs verification with mustRealName turned off.
            Game602Sdk.getIntence().setMustRealName(false);
            Game602Sdk.getIntence().callRealNameVertify();
        }
    }

    public void onStart() {
        Log.e("string", "onStart: ");
    }

    public void onResume() {
        Log.e("string", "onResume: ");
        // The floating window is shown again on every resume, subject to the checks in
        // showFloatView. onPause and onStop hide it.
        Game602Sdk.getIntence().showFloatView();
    }

    public void onStop() {
        Log.e("string", "onStop: ");
        //隐藏窗口
        if (floatWindow != null) {
            floatWindow.hintView();
        }
    }

    public void onPause() {
        Log.e("string", "onPause: ");
        //隐藏窗口
        if (floatWindow != null) {
            floatWindow.hintView();
        }
    }

    public void onDestroy() {
        // Both flags are cleared first, so SDK calls made after teardown are refused until
        // initialisation runs again.
        init = false;
        login = false;
        Log.e("string", "onDestroy: ");
        //注销栈内的activity
        ActivityManagerUtils.getAppManager().AppExit(activity);
        //注销广播
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        if (floatWindow != null) {
            floatWindow.hintView();
            floatWindow.destroy();
            // Setting the window to null makes the next showFloatView build a fresh one.
            floatWindow = null;
        }
        OkhttpServer.getIntence().close(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //权限界面返回
        Log.e("stringg", "onActivityResult: requestCode=" + requestCode + "  -----resultCode=" + resultCode);
        // Only this request and result pair continues initialisation. Any other result leaves init
        // false and sends the game no broadcast.
        if (requestCode == 10602 && resultCode == 10603) {
            // Device id, identifier and device token go into the statistic here, before
            // questPromissBack fills in the rest. This relies on initSdk having created the
            // statistic.
            CommonUtils.getDeviceId(statistic, activity);
            CommonUtils.getOadi(statistic, activity);
            statistic.setDeviceToken(FileUtils.readMyOnlyDeviceId(activity));
            // The Handler binds to the calling thread's Looper, and questPromissBack runs on it
            // two seconds later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //初始化其他的信息
                    questPromissBack();
                }
            }, 2000);
        }
    }
}
