/*
 * Schedules real-name verification prompts on the main thread and tracks play time toward a daily
 * budget. loginSucess stores the Activity and posts a prompt one minute later; ninetyAfter posts a
 * prompt that passes true to setMustRealName once the remaining budget runs out; payNow either
 * opens PayActivity or posts an immediate prompt. ninetyAfter reads the player's stored seconds
 * from SharedPreferences, and a one-second Timer keeps counting and writes them back. Setting
 * real-name to true cancels pending messages and the timer, and each entry point returns early
 * once verified or when Game602Sdk has real-name checking off.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.PayActivity;
import com.a602.game602sdk.bean.UserInfor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description:游戏保护机器
 * ugame_a512_android
 */
public class RealNameTimeHandler {

    /**
     * Set by loginSucess; payNow and the preference reads and writes use it, so loginSucess must
     * run before them.
     */
    private Activity activity;

    private boolean isRealName = false;

    public boolean isRealName() {
        return isRealName;
    }

    /**
     * Turning verification on calls destoryHandler, so any scheduled prompt is dropped and play
     * time stops being counted.
     */
    public void setRealName(boolean realName) {
        isRealName = realName;
        if(isRealName){
            getIntence().destoryHandler();
        }
    }

    private static RealNameTimeHandler realNameTimeHandler;

    private RealNameTimeHandler() {
    }

    public static RealNameTimeHandler getIntence() {
        if (realNameTimeHandler == null) {
            synchronized (RealNameTimeHandler.class) {
                if (realNameTimeHandler == null) {
                    realNameTimeHandler = new RealNameTimeHandler();
                }
            }
        }
        return realNameTimeHandler;
    }

    /**
     * Message codes that handleMessage switches on to choose the prompt.
     */
    private static final int loginSucess = 1;//第一次登录游戏

    private static final int ninetyAfter = 2;//90分钟后

    private static final int payNow = 3;//现在充值


    /**
     * Delays in milliseconds: 60,000 (one minute), 5,400,000 (90 minutes on weekdays) and
     * 10,800,000 (180 minutes on weekends).
     */
    private static final int loginSucessTime = 1000 * 60;// 第一次登录游戏1分钟后提示

    private static final int someTime = 1000 * 60 * 90;//普通90分钟提示

    private static final int weekTime = 1000 * 60 * 180;//周末180分钟后


    /**
     * Bound to the main Looper, so every prompt runs on the UI thread, whichever thread posted the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case loginSucess://第一次登陆成功
                    Game602Sdk.getIntence().setMustRealName(false);
                    Game602Sdk.getIntence().callRealNameVertify();
                    break;

                case ninetyAfter://多少秒之后
                    Game602Sdk.getIntence().setMustRealName(true);
                    Game602Sdk.getIntence().callRealNameVertify();
                    break;

                case payNow://充值现在
                    Game602Sdk.getIntence().setMustRealName(false);
                    Game602Sdk.getIntence().callRealNameVertify();
                    break;
            }
        }
    };

    /**
     * 登录回调
     */
    public synchronized void loginSucess(Activity context) {
        this.activity = context;
        // Each call posts a new delayed message without removing earlier ones, so repeated logins
        // queue repeated prompts.
        if (getIntence().isRealName()) return;
        if (Game602Sdk.getIntence().isStartRealName() == false) return;
        Log.e("string", "loginSucessTiem: weekTime=" + weekTime + "---someTime=" + someTime + "----loginSucessTime=" + loginSucessTime);
        handler.sendEmptyMessageDelayed(loginSucess, loginSucessTime);//第一次登录游戏1分钟后提示
    }


    /**
     * 90分钟后
     */
    public synchronized void ninetyAfter() {
        if (getIntence().isRealName()) return;
        if (Game602Sdk.getIntence().isStartRealName() == false) return;
        // Clears the login prompt and any earlier budget prompt, so only the message posted below
        // stays pending.
        handler.removeCallbacksAndMessages(null);

        handler.removeCallbacksAndMessages(null);

        Log.e("string", "ninetyAfter: ");
        UserInfor userInfor = Game602Sdk.getIntence().getUserInfor();
        int time = 0;
        if (userInfor != null) {
            String userId = userInfor.getUser_id();
            if (!TextUtils.isEmpty(userId)) {
                // Stored value is seconds already played, kept under userId + "_time"; it stays 0
                // with no user or an empty id.
                time = SharedPreferencesUtils.getInt(getIntence().activity, userId + "_time");//游戏时长，与礼包已读（键 userId）分开
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH");//设置日期格式
        Date date = new Date();// 获取当前时间
        String nowTime = sdf.format(date); // 时间
        Calendar instance = Calendar.getInstance();
        int day = instance.get(Calendar.DAY_OF_WEEK);


        int showTimeing = 0;
        Log.e("string", "ninetyAfter: date=" + nowTime);

        try {
            int hour = Integer.parseInt(nowTime);
            // From 22:00 to 07:59 the prompt fires at once; showTimeing stays 0, so no timer is
            // started below.
            if (hour < 8 || hour >= 22) {
                // 22点至次日8点立即提示
                handler.sendEmptyMessageDelayed(ninetyAfter, showTimeing);
            } else {
                if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
                    // Example: weekday at 14:00 with 1800 s stored gives 5,400,000 − 1,800,000 =
                    // 3,600,000 ms (one hour); on a weekend the same value leaves 9,000,000 ms.
                    showTimeing = weekTime - time * 1000;
                } else {
                    showTimeing = someTime - time * 1000;
                }
                // A stored time beyond the budget would go negative, so the prompt is clamped to
                // fire immediately.
                if (showTimeing < 0) showTimeing = 0;
                Log.e("string", "ninetyAfter: date=" + nowTime);
                Log.e("string", "ninetyAfter: time=" + showTimeing);
                handler.sendEmptyMessageDelayed(ninetyAfter, showTimeing);
            }
        } catch (Exception e) {
            Log.e("string", "ninetyAfter: e" + e);
            handler.sendEmptyMessageDelayed(ninetyAfter, showTimeing);
        }
        // The counter starts from the stored seconds, and only when no timer exists, so a second
        // call does not add a second ticking task.
        if (showTimeing != 0) {
            if (timer == null) {
                timeNum = time;
                getIntence().initTimer();
            }
        }
    }


    /**
     * 充值
     *
     * @param payMap 充值需要的参数
     */
    public synchronized void payNow(HashMap<String, String> payMap) {
        // Verified players, and all players when checking is off, go straight to payment after the
        // order map is saved for later purchase reporting.
        if (getIntence().isRealName()) {
            TouTiaoSdk.getTouTiaoSdk().payOrderSuccessTrack(payMap);
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("PAY_PARA", payMap);
            activity.startActivity(intent);
            return;
        }
        if (Game602Sdk.getIntence().isStartRealName() == false) {
            TouTiaoSdk.getTouTiaoSdk().payOrderSuccessTrack(payMap);
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("PAY_PARA", payMap);
            activity.startActivity(intent);
            return;
        }

        Log.e("string", "payNow: ");
        // An unverified player gets a prompt posted with no delay instead of the payment screen.
        handler.sendEmptyMessageDelayed(payNow, 0);
    }

    public void destoryHandler() {
        Log.e("string", "destoryHandler: ");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

            handler.removeCallbacksAndMessages(null);

            handler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
        }
        // Nulling the timer lets a later ninetyAfter call start a fresh one.
        timer = null;
        timerTask = null;
    }


    //每秒计时一次，每10秒保存一次
    private Timer timer;
    private TimerTask timerTask;

    public void initTimer() {
        if (getIntence().isRealName()) return;
        if (Game602Sdk.getIntence().isStartRealName() == false) return;
        Log.e("string", "initTimer: ");
        // The task runs on the Timer's own thread, not the main thread.
        timer = new Timer();
        timerTask = new TimerTask() {// 定时器
            @Override
            public void run() {
                timeNum++;
                Log.e("string", "initTimer: timeNum=" + timeNum);
                // Saves every tenth tick, e.g. timeNum 1809 → 1810 writes 1810, so at most nine
                // seconds are lost if the process ends.
                int i = timeNum % 10;
                if (i == 0) {
                    saveTime();
                }
            }
        };
        if (timer != null) {
            timer.scheduleAtFixedRate(timerTask, 1000, 1000);
        }
    }

    /**
     * Seconds played, seeded from preferences in ninetyAfter and raised by one on each tick.
     */
    private int timeNum = 0;

    private void saveTime() {
        UserInfor userInfor = Game602Sdk.getIntence().getUserInfor();
        if (userInfor != null) {
            String userId = userInfor.getUser_id();
            if (!TextUtils.isEmpty(userId)) {
                Log.e("string", "saveTime: timeNum=" + timeNum);
                SharedPreferencesUtils.setInt(getIntence().activity, userId + "_time", timeNum);
            }
        }
    }
}
