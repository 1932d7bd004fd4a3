/*
 * Collects a real name and an ID card number, checks them locally with IDCard, and posts them with
 * the current user's login token through HttpUtils.postTrueName, which reports back through this
 * activity's handler. initView sets up the back icon, the notice link and the input fields, and
 * shows the notice dialog once. initListener sends both the submit button and the keyboard Done
 * action into setRealName. When Game602Sdk says real-name is mandatory, the back icon is hidden
 * and the back key does nothing, so neither back control can close the screen. Leaving early
 * reports action 16 and calls RealNameTimeHandler.ninetyAfter.
 */
package com.a602.game602sdk.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.IDCard;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetRealNameActivity extends BaseActivity {

    private EditText etName;
    private EditText etNum;
    private TextView submit;
    /**
     * Reply target for HttpUtils.postTrueName. It never reads msg, so each message posted here
     * runs the whole success path: toast, local DB update, broadcasts, action 15, the real-name
     * flag, then finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.showText(CommonUtils.getStringId(SetRealNameActivity.this, "rzcg"));
            GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
            ContentValues values = new ContentValues();
            // The stored name is read from the field when the reply arrives, not when the request
            // was sent, so any edit made in between is what gets saved.
            values.put(DbTableNameUtils.USER_REALNAME,etName.getText().toString());
            HashMap<String,String> wheres = new HashMap<>();
            wheres.put(DbTableNameUtils.USER_NAME,gameUserBean.getUser_name());
            // Updates only the local rows whose user name matches the current GameUserBean, so the
            // cached account shows the new real name.
            SqlLiteUtils.getIntence().upData(SetRealNameActivity.this,values,wheres);
            sendBroadcast(new Intent("com.refrash_pay_view"));
            Game602Sdk.getIntence().setAction(15);
            sendBroadcast(new Intent("com.mine_refrash"));
            // Set before finish so the timer helper already treats the user as verified once this
            // screen closes.
            RealNameTimeHandler.getIntence().setRealName(true);
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return CommonUtils.getLyoutId(this, "s602_activity_set_user_real_name");
    }

    @Override
    protected void initView() {
        View iv_public_back = findViewById(CommonUtils.getVId(this, "iv_public_back"));
        View tvRight = findViewById(CommonUtils.getVId(this, "tv_public_title_wh"));
        tvRight.setVisibility(View.VISIBLE);
        // The back icon appears only when verification is optional; onBackPressed applies the same
        // rule to the hardware key.
        if (!Game602Sdk.getIntence().isMustRealName()){
            iv_public_back.setVisibility(View.VISIBLE);
        }else {
            iv_public_back.setVisibility(View.GONE);
        }
        iv_public_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Reports action 16 before closing, then calls ninetyAfter after finish has been
                // requested, the same order onBackPressed uses.
                Game602Sdk.getIntence().setAction(16);
                finish();
                RealNameTimeHandler.getIntence().ninetyAfter();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showRzNotice(SetRealNameActivity.this);
            }
        });
        setHintLine(true);
        setTitle(CommonUtils.getStringId(this, "smrz"));
        CustomLinearlayout customLinearLayout = findViewById(CommonUtils.getVId(this, "edit_user_real_name"));
        etName = customLinearLayout.getEditText();
        etName.setHint("姓名");
        etName.setInputType(InputType.TYPE_CLASS_TEXT);
        CustomLinearlayout customLinearLayout1 = findViewById(CommonUtils.getVId(this, "edt_user_real_name_id"));
        etNum =  customLinearLayout1.getEditText();
        etNum.setHint("身份证号");
        submit = (TextView) findViewById(CommonUtils.getVId(this, "submit"));
        ViewSizeUtils.setSizeL(this,submit,280,48,40,0,40,0);
        LinearLayout linearLayout = (LinearLayout) findViewById(CommonUtils.getVId(this, "lin_real_name"));
        ViewSizeUtils.setSizeL(this,linearLayout,280,96,40,0,40,28);
        setLinHideKeyboard(linearLayout);
        // Shown automatically on open; the title-bar view set up above lets the user reopen the
        // same notice.
        DialogUtils.showRzNotice(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRealName();
            }
        });
        etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; returning false for other actions leaves them to
                // the default editor handling.
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    setRealName();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so at most one message is
     * shown and nothing is sent unless all checks pass.
     */
    private void setRealName(){
        hideKeyboard();
        String etNameStr = etName.getText().toString();
        String etIdNumStr = etNum.getText().toString();
        // Empty and malformed names show the same message; the empty check runs first so checkName
        // never sees an empty string.
        if (TextUtils.isEmpty(etNameStr)){
            ToastUtils.showText(CommonUtils.getStringId(this, "qsrzsxm"));
            return;
        }
        if (!IDCard.checkName(etNameStr)){
            ToastUtils.showText(CommonUtils.getStringId(this, "qsrzsxm"));
            return;
        }
        // The ID number has no separate empty check, so an empty field is left for checkIdCardNo
        // to reject.
        if (!IDCard.checkIdCardNo(etIdNumStr)){
            ToastUtils.showText(CommonUtils.getStringId(this, "qsrzqhm"));
            return;
        }
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String,String> map = new HashMap<>();
        map.put("idcard",etIdNumStr);
        map.put("truename",etNameStr);
        // The request is tied to the signed-in account through its login token, taken from the
        // same bean the handler later uses for the DB update.
        map.put("login_token",gameUserBean.getLogin_token());
        HttpUtils.postTrueName(this,map,handler);
    }

    @Override
    public void onBackPressed() {//强制实名时返回键不执行
        // Does not call super, so the default finish never runs in the mandatory case; the
        // optional branch repeats the back icon's click steps one for one.
        if (!Game602Sdk.getIntence().isMustRealName()){
            hideKeyboard();
            Game602Sdk.getIntence().setAction(16);
            finish();
            RealNameTimeHandler.getIntence().ninetyAfter();
        }
    }
}
