/*
 * Presents a simulated login screen with username and password fields, built entirely in code, and
 * reports the outcome through a callback held in a static field. A caller gets the Intent from
 * createIntent, which stores that callback, and then starts the activity. The overridden hooks set
 * the orientation, build the views and wire the buttons. Login sends the trimmed credentials to
 * LoginUtil, passes its success or failure to the stored callback and then finishes the screen.
 * Back and cancel report a cancellation error instead. Because the callback is static, each
 * createIntent call replaces the one that any earlier screen would report to.
 */
package com.lib.csmaster.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.lib.csmaster.utils.LoginUtil;

public class CSLoginActivity extends CSMasterBaseActivity {

    private Button btnLogin;
    private Button btnCancel;
    private EditText etPsw;
    private EditText etUser;
    private boolean isSwitch;//是否多账号模式

    /**
     * Shared by every instance and kept after the activity closes. It stays null until
     * createIntent runs, and while it is null a valid login tap does nothing and back reports
     * nothing.
     */
    private static CSMasterCallBack<CSMasterGotUserInfo> masterLoginCallBack = null;

    /**
     * This is the only place the callback is set, so it must be called before the activity starts.
     * The orientation flag goes along as the isLandscape extra.
     */
    public static Intent createIntent(Context context, CSMasterConfig masterConfig, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        masterLoginCallBack = callBack;

        Intent intent = new Intent(context, CSLoginActivity.class);
        intent.putExtra("isLandscape", masterConfig.isLandscape());
        return intent;
    }
    @Override
    void initViews() {

        /**
         * 账号模式的 ui 在这
         */
        final LinearLayout container = new LinearLayout(this);
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParam);
        container.setOrientation(LinearLayout.VERTICAL);

        //设置标题
        TextView loginTxt = new TextView(CSLoginActivity.this);
        loginTxt.setText("模拟用户登录");
        loginTxt.setTextSize(16);
        loginTxt.setTextColor(Color.BLACK);
        loginTxt.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams loginTxtParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginTxtParam.setMargins(0, 40, 0, 30);
        loginTxt.setLayoutParams(loginTxtParam);

        //设置分割线
        View lineView = new View(CSLoginActivity.this);
        LinearLayout.LayoutParams lineViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineViewParam.setMargins(0, 20, 0, 10);
        lineView.setLayoutParams(lineViewParam);
        lineView.setBackgroundColor(Color.GRAY);

        //账号输入框
        etUser = new EditText(CSLoginActivity.this);
        LinearLayout.LayoutParams etUserParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        etUserParam.setMargins(0, 50, 0, 20);
        etUser.setLayoutParams(etUserParam);
        etUser.setHint("输入用户名");

        //密码输入框
        etPsw = new EditText(CSLoginActivity.this);
        LinearLayout.LayoutParams etPswParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        etPswParam.setMargins(0, 10, 0, 0);
        etPsw.setLayoutParams(etPswParam);
        etPsw.setHint("输入密码");
        etPsw.setInputType(EditorInfo.TYPE_TEXT_VARIATION_URI);

        //按钮
        LinearLayout btnContainer = new LinearLayout(this);
        LinearLayout.LayoutParams btnContainerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnContainer.setLayoutParams(btnContainerParam);
        btnContainer.setOrientation(LinearLayout.HORIZONTAL);

        //确认按钮
        btnLogin = new Button(this);
        btnLogin.setText("登录");
        btnLogin.setTextColor(Color.BLACK);
        btnLogin.setBackgroundColor(Color.GRAY);
        // A width of 0 with weight 1 gives each button that uses these params an equal half of the
        // row, since the cancel button reuses the same object. The height of 90 is in pixels, not
        // dp.
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(0, 90, 1);
        btnParam.setMargins(10, 40, 10, 20);
        btnLogin.setLayoutParams(btnParam);

        //取消按钮
        btnContainer.addView(btnLogin);
        btnCancel = new Button(this);
        btnCancel.setText("取消");
        btnCancel.setTextColor(Color.BLACK);
        btnCancel.setBackgroundColor(Color.GRAY);
        btnCancel.setLayoutParams(btnParam);

        btnContainer.addView(btnCancel);
        container.addView(loginTxt);
        container.addView(lineView);
        container.addView(etUser);
        container.addView(etPsw);
        container.addView(btnContainer);
        setContentView(container);
        // The fields are filled after being added, so the screen opens with an account ready to
        // submit.
        etUser.setText("test_user_1");
        etPsw.setText("TEST_PASSWORD_1");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (masterLoginCallBack != null) {
            masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100101, "登陆取消"));
        }
    }

    @Override
    void onCreateByBase(Bundle savedInstanceState) {
        // Orientation comes from the SDK's global config rather than from an intent extra.
        boolean isLandscape = CSMasterSDK.getInstance().getMasterConfig().isLandscape();
        Bundle bundle = getIntent().getExtras();
        // This needs the starting intent to carry extras, which intents from createIntent do
        // because they add isLandscape. A missing isSwitch key reads as false.
        isSwitch=bundle.getBoolean("isSwitch");

        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    void operate() {
    }

    @Override
    void setMyListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toast appears on every tap, before the fields are checked.
                Toast.makeText(CSLoginActivity.this, "登录", Toast.LENGTH_LONG).show();
                // Both values are trimmed, so whitespace-only input counts as empty, and the same
                // trimmed strings are what get sent to login.
                if (TextUtils.isEmpty(etUser.getText().toString().trim()) || TextUtils.isEmpty(etPsw.getText().toString().trim())) {
                    Toast.makeText(CSLoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // With no stored callback the tap stops here and no login request is made.
                if (masterLoginCallBack != null) {
                    LoginUtil util = new LoginUtil(CSLoginActivity.this);
                    util.login2AppGame(etUser.getText().toString().trim(), etPsw.getText().toString().trim(),
                            new CSMasterCallBack<CSMasterGotUserInfo>() {
                                @Override
                                public void onFailed(CSMasterErrorInfo csMasterErrorInfo) {
                                    // The failure is relayed first and the screen then closes, so
                                    // no result leaves the activity open.
                                    masterLoginCallBack.onFailed(csMasterErrorInfo);
                                    CSLoginActivity.this.finish();
                                }

                                @Override
                                public void onSuccess(
                                        CSMasterGotUserInfo userInfo) {
                                    // On success the user info goes to the stored callback before
                                    // the screen closes.
                                    masterLoginCallBack.onSuccess(userInfo);
                                    CSLoginActivity.this.finish();

                                }
                            });

                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through back handling, so both exits close the screen and report the
                // same cancellation code.
                onBackPressed();
            }
        });
    }


}
