package com.a602.game602sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide handler for uncaught exceptions. init must run with a Context before any crash,
 * because collectErrorMessages reads mContext.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{


    private static CrashHandler crashHandler;
    private Map<String,String> mMessage=new HashMap();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler(){}


    /**
     * Lazy singleton. The second null check inside the lock stops two threads that both passed the
     * first check from each creating an instance.
     */
    public static CrashHandler getInstence(){

        if(crashHandler==null){
            synchronized (CrashHandler.class){

                if(crashHandler==null){
                    crashHandler=new CrashHandler();
                }

            }


        }
        return crashHandler;
    }


    public void init(Context context){
        Log.e("string","Crash init");
        mContext=context;
        // The previous default handler is kept so that a crash this class declines (a null
        // throwable) is still passed on.
        mDefaultHandler=Thread.getDefaultUncaughtExceptionHandler();
        //将当前的实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // handleException returns false only for a null throwable. Only then does the saved
        // handler, if there is one, receive it.
        if(!handleException(e)){
            //如果用户没有处理则让系统默认的异常处理器来处理
            if(mDefaultHandler!=null){
                mDefaultHandler.uncaughtException(t,e);
            }

        }else {

            // Waits 3000 ms before ending the process, so work on other threads, such as the crash
            // post, gets that long to run.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            //退出程序对系统
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }

    private boolean handleException(Throwable e) {

        if (e==null){
            return false;
        }
        //收集错误信息
        collectErrorMessages();
        //保存错误信息
        saveErrorMessages(e);

        return true;

    }

    private void collectErrorMessages() {

        // Requires init to have run first, since mContext is null until then.
        PackageManager mPackageManager=mContext.getPackageManager();
        try {
            PackageInfo packInfo=mPackageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

            if(packInfo!=null){

                // An empty or missing versionName is stored as the text "null", so the key is
                // always present.
                String versionName=TextUtils.isEmpty(packInfo.versionName)?"null":packInfo.versionName;
                String versionCode=packInfo.versionCode+"";
                String appName = packInfo.applicationInfo.loadLabel(mPackageManager).toString();

                mMessage.put("versionName",versionName);
                mMessage.put("versionCode",versionCode);
                mMessage.put("appName",appName);

            }

            //获取设备的信息
            Field fields[]=Build.class.getFields();

            if(fields!=null && fields.length > 0 ){

                // Every public static field of Build goes in under its own field name, in the same
                // map as the app keys. A field with the same name as an app key would overwrite
                // it.
                for (Field field:fields) {
                    field.setAccessible(true);
                    try {
                        mMessage.put(field.getName(),field.get(null).toString());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    private void saveErrorMessages(Throwable e) {

        StringBuilder builder=new StringBuilder();
        StringWriter writer =new StringWriter();
        PrintWriter printWriter= new PrintWriter(writer);
        // Writes the trace of e, then the trace of each cause in turn, into one string.
        e.printStackTrace(printWriter);
        Throwable throwable=e.getCause();
        while(throwable!=null){

            throwable.printStackTrace(printWriter);
            throwable=throwable.getCause();

        }
        printWriter.close();
        String result = writer.toString();
        builder.append(result);

        Log.e("string","错误信息"+builder.toString());

        mMessage.put("错误信息",builder.toString());

        mMessage.put("sdkVersion", "3.1.6");
        mMessage.put("sdkName", "game602_new");

        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : mMessage.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                object.put(key, value);
            }
        }catch (Exception e1){

        }
        // Everything is sent as one JSON string under "logData", with "logType" set to "crash".
        HashMap<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put("logType","crash");
        objectHashMap.put("logData",object.toString());
        Log.e("string","objectHashMap"+objectHashMap.toString());
        HttpUtils.postUpCrash(objectHashMap);

    }


}
