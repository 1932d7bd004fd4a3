/*
 * Shows one of two password forms, chosen by the "title" intent extra: a change form with old and
 * new passwords when the title equals the string resource "xgmm", otherwise a set form with one
 * password field. The submit button or the keyboard Done action on the last field checks password
 * length, builds a form map with the current user's login_token and user_id, and posts it through
 * HttpUtils with the shared handler. When the handler receives a message, it shows a toast for
 * whichever form is visible, closes the screen and broadcasts "com.mine_refrash".
 */
package com.a602.game602sdk.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetPasswordActivity extends BaseActivity {


    /**
     * Container for the set-password form; it is visible whenever the title does not match the
     * change-password title.
     */
    private LinearLayout linFindPasswordPutPhone;
    //输入老密码的布局
    private EditText etOld;
    private EditText etNewPass;
    private TextView tvXg;
    //设置密码
    private LinearLayout linFindPasswordSetNew;
    private EditText etSetPass;
    private TextView tvSet;

    @Override
    protected int getLayoutId() {
        // The layout, views and strings are looked up by resource name at runtime through
        // CommonUtils rather than through generated R constants.
        return CommonUtils.getLyoutId(this, "s602_activity_set_user_pwd");
    }

    @Override
    protected void initView() {
        setBack(true);
        setHintLine(true);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        linFindPasswordPutPhone = findViewById(CommonUtils.getVId(this, "lin_set_password_put_phone"));

        LinearLayout linFindPasswordSetPass = findViewById(CommonUtils.getVId(this, "lin_set_password_set_pass"));
        ViewSizeUtils.setSizeL(this, linFindPasswordSetPass, 280, 48, 40, 0, 40, 75);
        CustomLinearlayout cltSetPassword = findViewById(CommonUtils.getVId(this, "clt_set_password"));
        // The actual input is the EditText held inside the CustomLinearlayout; keeping it in a
        // field lets the listeners and submit methods read it later.
        etSetPass = cltSetPassword.getEditText();
        etSetPass.setHint(CommonUtils.getStringId(this, "mm"));
        tvSet = findViewById(CommonUtils.getVId(this, "tv_set_password_set"));
        ViewSizeUtils.setSizeL(this, tvSet, 280, 48, 40, 0, 40, 61);

        //修改密码的页面元素
        linFindPasswordSetNew = findViewById(CommonUtils.getVId(this, "lin_set_password_set_new"));
        LinearLayout linFindPasswordPutOld = findViewById(CommonUtils.getVId(this, "lin_set_password_xg"));
        ViewSizeUtils.setSizeL(this, linFindPasswordPutOld, 280, 96, 40, 0, 40, 28);
        CustomLinearlayout cltOld = findViewById(CommonUtils.getVId(this, "cul_set_password_old"));
        etOld = cltOld.getEditText();
        etOld.setHint(CommonUtils.getStringId(this, "jmm"));

        CustomLinearlayout cltNewPass = findViewById(CommonUtils.getVId(this, "cul_set_password_new_pass"));
        etNewPass = cltNewPass.getEditText();
        etNewPass.setHint(CommonUtils.getStringId(this, "xmm"));
        tvXg = findViewById(CommonUtils.getVId(this, "tv_set_password_xg"));
        ViewSizeUtils.setSizeL(this, tvXg, 280, 48, 40, 0, 40, 61);

        // Only an exact match selects the change form; TextUtils.equals tolerates a null title, so
        // a missing extra falls through to the set form.
        if (TextUtils.equals(CommonUtils.getStringId(this, "xgmm"), title)) {
            linFindPasswordSetNew.setVisibility(View.VISIBLE);
            linFindPasswordPutPhone.setVisibility(View.GONE);
            setLinHideKeyboard(linFindPasswordSetNew);
        }else{
            linFindPasswordSetNew.setVisibility(View.GONE);
            linFindPasswordPutPhone.setVisibility(View.VISIBLE);
            setLinHideKeyboard(linFindPasswordPutPhone);
        }
    }

    @Override
    protected void initData() {

        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showText("1111");
            }
        });
    }

    @Override
    protected void initListener() {
        tvXg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reversPassword();
            }
        });
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPassword();
            }
        });
        // Pressing Done on the new-password field submits exactly as the button does; returning
        // true consumes only IME_ACTION_DONE, and other actions return false so default handling
        // continues.
        etNewPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                boolean isEnter = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    reversPassword();
                    isEnter = true;
                }
                return isEnter;
            }
        });
        etSetPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                boolean isEnter = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setPassword();
                    isEnter = true;
                }
                return isEnter;
            }
        });
    }


    /**
     * 设置密码
     */
    private void setPassword() {
        hideKeyboard();

        String setPass = etSetPass.getText().toString();
        // The length check alone would reject empty input too; for example "abc12" (5 chars) shows
        // the format toast and sends nothing, while "abc123" is posted.
        if (TextUtils.isEmpty(setPass) || setPass.length()<6) {
            ToastUtils.showText(CommonUtils.getStringId(SetPasswordActivity.this, "mmgsyw"));
        } else {
            // The user data is read at submit time, so it reflects whoever is logged in when the
            // button is pressed.
            GameUserBean userInfo = ToolsBeanUtils.getIntence().getGameUserBean();
            HashMap<String, String> map = new HashMap<>();
            map.put("password", setPass);
            map.put("login_token", userInfo.getLogin_token());
            map.put("user_id", userInfo.getUser_id());

            // The request result comes back through the handler, which is shared with the
            // change-password request.
            HttpUtils.postSetPassword(this, map, handler);
        }
    }

    /**
     * 修改密码
     */
    private void reversPassword() {
        hideKeyboard();

        String oldPass = etOld.getText().toString();
        String newPass = etNewPass.getText().toString();
        // Both fields must be at least 6 characters; if either is shorter, one toast is shown and
        // no request is made.
        if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || oldPass.length()<6 || newPass.length()<6) {
            ToastUtils.showText(CommonUtils.getStringId(SetPasswordActivity.this, "mmgsyw"));
        } else {
            GameUserBean userInfo = ToolsBeanUtils.getIntence().getGameUserBean();
            HashMap<String, String> map = new HashMap<>();
            map.put("new_password", newPass);
            map.put("old_password", oldPass);
            map.put("login_token", userInfo.getLogin_token());
            map.put("user_id", userInfo.getUser_id());

            // The change request sends both passwords plus the same session fields as the set
            // request.
            HttpUtils.postReversPassword(this, map, handler);
        }
    }

    /**
     * handleMessage does not read the message contents; the arrival of any message runs the
     * completion steps.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both requests use this handler, so the visible form is what tells it whether a
            // change or a first-time set has completed.
            if(linFindPasswordSetNew.getVisibility() == View.VISIBLE){
                ToastUtils.showText(CommonUtils.getStringId(SetPasswordActivity.this,"xgmmwc"));
            }else{
                ToastUtils.showText(CommonUtils.getStringId(SetPasswordActivity.this,"szmmwc"));
            }
            finish();
            //发送广播 刷新我的VieW
            sendBroadcast(new Intent("com.mine_refrash"));
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages so that none arrive after destruction, which would otherwise
        // show a toast and call finish again.
        handler.removeCallbacksAndMessages(null);
    }
}
