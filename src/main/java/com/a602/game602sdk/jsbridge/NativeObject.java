/*
 * Runs a menu action that is chosen by name. The constructor looks up a no-argument method of this
 * class whose name matches jAction and invokes it at once. Only closeView does anything: it
 * finishes the context, which must then be an Activity.
 */
package com.a602.game602sdk.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToastUtils;

import java.lang.reflect.Method;

public class NativeObject {

    private Context context;

    private String menuItemEntity;

    public  NativeObject (Context context, String jAction){
        this.context = context;

        this.menuItemEntity =jAction;
        Log.e(NativeObject.class.getSimpleName(),"jj:" +jAction);
        try {
            // 按名称调用本类中对应的方法
            Method method = this.getClass().getDeclaredMethod(jAction);
            // Any exception thrown inside the invoked method also ends up in the same catch.
            method.invoke(this);
        } catch (Exception e) {
            ToastUtils.showText(CommonUtils.getStringId(context,"zwkf"));
            e.printStackTrace();
        }
    }

    /**
     * 客服中心
     */
    public void customerService(){ }

    /**
     * 设置中心
     */
    public void setting(){
    }

    /**
     * 账户安全
     */
    public void accountSecurity(){
    }

    /**
     * 个人中心
     */
    public void userCenter(){
    }

    /**
     * 关闭窗体
     */
    public void closeView(){
        ((Activity)context).finish();
    }
}
