/*
 * Installs a process-wide handler for uncaught exceptions that turns each crash into a timestamped
 * stack-trace string, saves it through AppPreference, then reports it as an "unknownCrash" log
 * track and clears it. init must run first, because it supplies the context and SDK used later and
 * swaps itself in as the default handler. On a crash, handleException shows a toast on a helper
 * thread, stores and submits the trace, and uncaughtException then sleeps briefly and exits the
 * process.
 */
package com.cs.master.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.entity.CSMasterLogTrackInfo;
import com.cs.master.entity.CSMasterSDKConfigInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler handler;
    /**
     * Saved by init so a crash can still be passed on to the previous default handler.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类
    private Context context;// 程序的Context对象
    private CSMasterSDKConfigInfo configInfo;
    private CSMasterBaseSDK mSDK;

    private String getCrashInfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each cause in the chain is printed again after the full trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        // 获取当前时间，精确到秒
        String tm = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuffer sb = new StringBuffer();
        sb.append(tm).append("@@@@@@@@@").append(result);
        return sb.toString();
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */

    public static CrashHandler getInstance() {

        // Created on the first call; later calls return the same object.
        if (handler == null)
            handler = new CrashHandler();
        return handler;
    }

    /**
     * 处理异常
     *
     * @param ex
     * @return
     */

    private boolean handleException(final Throwable ex) {
        // A null throwable returns false, which is the only case where uncaughtException defers to
        // the saved default handler.
        if (ex == null) {
            return false;
        }

        // A Toast needs a Looper on its thread, and the crashing thread may have none, so a new
        // thread prepares one and keeps looping while the toast shows.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                Toast.makeText(context, "出现未知异常", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        String info = getCrashInfo(ex);
        LogUtil.e("未知异常:" + info);
        // The trace is stored before submitting, so if the commit fails it can still be found by a
        // later checkCrashInfo call.
        AppPreference.getInstance(context).setCrashInfo(info);
        checkCrashInfo(context, mSDK);
        return true;
    }

    /**
     * Submits any stored crash text and then clears it, so the same crash is not sent twice; it
     * also runs right after each crash is stored.
     */
    public void checkCrashInfo(Context context, CSMasterBaseSDK sdk) {
        LogUtil.i("开始检测本地未知异常");
        String info = AppPreference.getInstance(context).getCrashInfo();
        if (TextUtils.isEmpty(info)) {
            LogUtil.i("crashInfo为空");
        } else {
            LogUtil.e("提交未知异常");
            CSMasterLogTrackInfo.getInstance(context, sdk, "unknownCrash", info, null).commit();
            AppPreference.getInstance(context).setCrashInfo("");
        }

    }

    public void init(Context context, CSMasterSDKConfigInfo info, CSMasterBaseSDK sdk) {
        this.context = context;
        this.configInfo = info;
        this.mSDK = sdk;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // From here on, uncaught exceptions on threads without their own handler come to this
        // object.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理

            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // sleep一下肯定让别的地方都感觉到了这个异常

            try {

                // The two-second pause gives the toast thread and the report time to run before
                // System.exit ends the process.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            // 退出程序

            System.exit(0);
        }

    }
}
