/*
 * Implements the user manager with a local login dialog and a simulated logout, reporting every
 * outcome to the listener that setUserListener stores. onLogin builds and sizes the dialog. A
 * login click with both fields filled closes the dialog and passes the name and password through
 * startLogin to S6Utils.authUserToken. The stored activity and listener are used by the login,
 * logout and switch paths, so setUserListener must be called before any of them.
 */
package com.ma.s602.sdk.api.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.connector.IUserManager;
import com.ma.s602.sdk.entiy.S6User;
import com.ma.s602.sdk.utils.S6Utils;

import java.util.HashMap;

import org.json.JSONException;

public class S6UserManagerProxy implements IUserManager {

    /**
     * Set only by setUserListener; startLogin uses this activity rather than the one passed to
     * onLogin.
     */
    Activity mActivity;
    IUserListener mUserListener;

    @Override
    public void setUserListener(Activity activity, IUserListener listener) {

        mUserListener = listener;
        mActivity = activity;
    }

    @Override
    public void onLogin(Activity activity) {
        // A new map for each onLogin call, filled only when the login button is pressed with both
        // fields non-empty.
        HashMap<String, Object> loginParams = new HashMap<>();

        // The layout, view ids and dialog style are looked up by name at run time with
        // getIdentifier, so resources with exactly these names must exist in the app's package.
        View Login = View.inflate(activity, activity.getResources().getIdentifier("jh_login_layout", "layout", activity.getPackageName()), null);
        final EditText et_name = (EditText) Login.findViewById(activity.getResources().getIdentifier("jh_et_name", "id", activity.getPackageName()));
        final EditText et_password = (EditText) Login.findViewById(activity.getResources().getIdentifier("jh_et_password", "id", activity.getPackageName()));
        View btn_login = Login.findViewById(activity.getResources().getIdentifier("jh_btn_denglu", "id", activity.getPackageName()));

        //创建Diglog
        final Dialog dialog = new Dialog(activity, activity.getResources().getIdentifier("uuuo_activity_dialog", "style", activity.getPackageName()));
        // Touching outside does not close the dialog, so the user has to press the login button or
        // cancel with the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(Login);// 将布局设置给Dialog
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        //设置dialog大小
        if (activity.getResources().getDisplayMetrics().heightPixels > activity.getResources().getDisplayMetrics().widthPixels) {

            lp.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.4);// 高度设置为屏幕的0.4
            lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8); // 宽度设置为屏幕的0.8
        } else {

            lp.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.8);// 高度设置为屏幕的0.8
            lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.4); // 宽度设置为屏幕的0.4
        }

        // The edited parameters only take effect once they are written back to the window.
        dialogWindow.setAttributes(lp);
        dialog.show();


        //注册按钮的点击事件
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = et_name.getText().toString();
                String password = et_password.getText().toString();

                // On empty input only a toast is shown and the dialog stays open for another try.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    Toast.makeText(activity, "账号或密码不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    // After the first valid click the dialog is dismissed, so later clicks fail
                    // this check and do not start a second login.
                    if (dialog.isShowing()) {
                        dialog.dismiss();

                        loginParams.put("userName", name);
                        loginParams.put("password", password);

                        startLogin(loginParams);
                    }

                }

            }
        });
    }

    /**
     * authUserToken reports its own result to mUserListener. A JSONException is turned into
     * onLogin(1, null), the same failure code the event receiver uses.
     */
    private void startLogin(HashMap<String, Object> loginParams) {
        try {

            // 获取服务端凭据
            S6Utils.getInstance().authUserToken(mActivity, loginParams, new S6User(), mUserListener);

        } catch (JSONException e) {
            e.printStackTrace();
            mUserListener.onLogin(1, null);
        }
    }

    /**
     * Simulated logout: the user's choice in the alert decides the result, with code 16 for
     * success and 17 for failure.
     */
    @Override
    public void onLogout(final Activity activity) {

        Drawable icon = S6Utils.getAppIcon(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(icon);
        builder.setTitle("注销模拟");

        builder.setPositiveButton("注销成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mUserListener.onLogout(16, "注销成功");
            }
        });

        builder.setNegativeButton("注销失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mUserListener.onLogout(17, "注销失败");
            }
        });

        builder.show();
    }

    /**
     * Intentionally does nothing.
     */
    @Override
    public void updateUser(Activity content, S6User s6User) {

    }

    /**
     * A switch of account is reported to the listener as a successful logout, with the same code
     * 16 and message, and then confirmed with a toast.
     */
    @Override
    public void swichLogin(Activity activity) {

        mUserListener.onLogout(16, "注销成功");

        Toast.makeText(activity, "调用了切换账号接口", Toast.LENGTH_SHORT).show();
    }
}
