/*
 * Lets a signed-in user either bind a phone number or unbind the one already bound; a non-empty
 * "title" extra in the launching intent selects unbind mode. initView shows one of two layouts
 * and, in unbind mode, points btnGetCode at the unbind section's code button, so the click
 * listener set in initListener lands on the visible button. Code requests and the bind and unbind
 * calls all post through HttpUtils with the shared handler. On success the handler updates the
 * cached GameUserBean and the user's local database row, closes the screen and broadcasts a
 * refresh.
 */
package com.a602.game602sdk.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetPhoneNumActivity extends BaseActivity {

    private TextView tvSum;
    private EditText etPhone;
    private EditText etCode;
    private TextView btnGetCode;

    /**
     * Runs on the main thread and reads a message code: 1 is a countdown tick, 3 is unbind
     * success, and any other code is treated as bind success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//验证码倒计时
                // Each tick lowers timeCode and reschedules itself after 1000 ms. Starting from
                // 60, the button shows "(59)" down to "(0)", and the next tick takes the else
                // branch, so a full run takes about 61 ticks.
                if (timeCode > 0) {
                    timeCode--;
                    btnGetCode.setText(CommonUtils.getStringId(SetPhoneNumActivity.this, "cxhq") + "(" + timeCode + ")");
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // Resetting to 60 lets the next code request count down from the start again;
                    // clickability and the original colour and text come back at the same time.
                    timeCode = 60;
                    btnGetCode.setClickable(true);
                    btnGetCode.setTextColor(Color.parseColor("#fd8619"));
                    btnGetCode.setText(CommonUtils.getStringId(SetPhoneNumActivity.this, "hqyzm"));
                }
            } else if (msg.what == 3) {
                // Unbind success clears the number as an empty string, both in memory and in the
                // database row whose user name matches the current user.
                ToastUtils.showText(CommonUtils.getStringId(SetPhoneNumActivity.this, "jbdcg"));
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                gameUserBean.setMobile("");
                ContentValues values = new ContentValues();
                values.put(DbTableNameUtils.USER_TELE_NUMBER, "");
                HashMap<String, String> wheres = new HashMap<>();
                wheres.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
                SqlLiteUtils.getIntence().upData(SetPhoneNumActivity.this, values, wheres);
                // The "com.mine_refrash" broadcast tells listening screens to reload the user's
                // data now that the stored number has changed.
                finish();
                sendBroadcast(new Intent("com.mine_refrash"));
            } else {
                // Bind success stores whatever the phone field holds when this message is handled.
                ToastUtils.showText(CommonUtils.getStringId(SetPhoneNumActivity.this, "bdcg"));
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                gameUserBean.setMobile(etPhone.getText().toString());
                ContentValues values = new ContentValues();
                values.put(DbTableNameUtils.USER_TELE_NUMBER, etPhone.getText().toString());
                HashMap<String, String> wheres = new HashMap<>();
                wheres.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
                SqlLiteUtils.getIntence().upData(SetPhoneNumActivity.this, values, wheres);
                finish();
                sendBroadcast(new Intent("com.mine_refrash"));
            }
        }
    };
    private EditText etUnsetCode;
    private TextView btnGetUnsetCode;
    private TextView btnUnboudle;
    private TextView tvSentMsg;

    @Override
    protected int getLayoutId() {
        return CommonUtils.getLyoutId(this, "s602_activity_set_user_mobile");
    }

    @Override
    protected void initView() {
        setBack(true);
        setHintLine(true);

        // The "phone" extra is the number already bound; only unbind mode uses it, for sending the
        // code, for unbinding and for display.
        String title = getIntent().getStringExtra("title");
        phone = getIntent().getStringExtra("phone");
        // A missing or empty title keeps bind mode under the default title. Any other title is
        // shown as given and switches to unbind mode.
        if (TextUtils.isEmpty(title) || title == null) {
            setTitle(CommonUtils.getStringId(this, "bdsj"));
        } else {
            setTitle(title);
            isJbsjh = true;
        }

        LinearLayout bindLayout = (LinearLayout) findViewById(CommonUtils.getVId(this, "lin_bdsjh"));
        LinearLayout unbindLayout = (LinearLayout) findViewById(CommonUtils.getVId(this, "lin_jdsjh"));
        if (isJbsjh) {
            unbindLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
        } else {
            bindLayout.setVisibility(View.VISIBLE);
            unbindLayout.setVisibility(View.GONE);
        }

        btnGetCode = (TextView) findViewById(CommonUtils.getVId(this, "btn_get_code"));
        etCode = (EditText) findViewById(CommonUtils.getVId(this, "edt_auth_code"));
        // The phone input lives inside a custom layout, so its hint and phone-keypad input type
        // are set here rather than in XML.
        CustomLinearlayout customLinearlayout = findViewById(CommonUtils.getVId(this, "edt_user_mobile"));
        etPhone = customLinearlayout.getEditText();
        etPhone.setHint("手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        View linearLayout = findViewById(CommonUtils.getVId(this, "lin_set_user_mobile"));
        ViewSizeUtils.setSizeL(this, linearLayout, 280, 96, 40, 0, 40, 28);
        tvSum = (TextView) findViewById(CommonUtils.getVId(this, "submit"));
        ViewSizeUtils.setSizeL(this, tvSum, 280, 48, 40, 0, 40, 61);

        setLinHideKeyboard(linearLayout);

        etUnsetCode = (EditText) findViewById(CommonUtils.getVId(this, "edt_unset_code"));
        btnGetUnsetCode = (TextView) findViewById(CommonUtils.getVId(this, "btn_get_unsset_code"));
        btnUnboudle = (TextView) findViewById(CommonUtils.getVId(this, "unboudle"));
        ViewSizeUtils.setSizeL(this, btnUnboudle, 280, 48, 40, 0, 40, 61);
        tvSentMsg = (TextView) findViewById(CommonUtils.getVId(this, "tv_sent_show_msg"));
        ViewSizeUtils.setSizeL(this, tvSentMsg, 0, 0,72,0,71,31);


        // In unbind mode, btnGetCode is replaced by the unbind section's button, so the countdown
        // and the code-request listener act on that button. The bind button stays hidden along
        // with its layout.
        if (isJbsjh){
            btnGetCode = btnGetUnsetCode;
            if (!TextUtils.isEmpty(phone)){

                tvSentMsg.setText("已绑定手机号 "+phone);

                // Masks the middle digits. For example, "13812345678" gives head "138" and tail
                // substring(7) "5678", which displays as "138****5678". Numbers shorter than 11
                // characters keep the unmasked text set just above.
                if (phone!=null && phone.length()>=11){
                    String head = phone.substring(0,3);
                    String tail = phone.substring(7);
                    tvSentMsg.setText("已绑定手机号 "+head+"****"+tail);
                }
            }

        }

        View linearLayout_unset = findViewById(CommonUtils.getVId(this, "lin_unset_user_mobile"));
        ViewSizeUtils.setSizeL(this, linearLayout_unset, 280, 48, 40, 0, 40, 28);

        setLinHideKeyboard(linearLayout_unset);

    }

    /**
     * Seconds left before another code can be requested. The handler's countdown lowers it and
     * resets it to 60.
     */
    private int timeCode = 60;
    @Override
    protected void initData() {

    }

    /**
     * A null token removes every queued message of this handler, so a pending countdown tick
     * cannot touch the button after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止验证码倒计时
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Set only in initView; true means unbind mode.
     */
    private boolean isJbsjh = false;
    private String phone;

    @Override
    protected void initListener() {
        tvSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bandingPhone();
            }
        });

        btnUnboudle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBanding();
            }
        });

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In unbind mode the code goes to the bound number from the intent, because no
                // phone is typed there.
                if (isJbsjh){
                    getYzCode(phone);
                }else {
                    String phone = etPhone.getText().toString();
                    getYzCode(phone);
                }

            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code button appears only once exactly 11 characters pass
                // CommonUtils.isPhoneNumberValid. Focus then moves to the code field so the user
                // can type the code straight away.
                if (s.length()==11){
                    String str =  s.toString();
                    if(CommonUtils.isPhoneNumberValid(str)){
                        btnGetCode.setVisibility(View.VISIBLE);
                        etCode.setFocusable(true);
                        etCode.setFocusableInTouchMode(true);
                        etCode.requestFocus();
                    }else{
                        btnGetCode.setVisibility(View.GONE);
                    }

                }else if (s.length()>11){
                    // Longer input, such as a pasted 12-digit string, is cut to its first 11
                    // characters with the cursor at the end. The setText call fires this watcher
                    // again with length 11, and the visibility check below repeats it for the
                    // truncated text.
                    etPhone.setText(s.subSequence(0,11).toString());
                    etPhone.setSelection(11);
                    if(CommonUtils.isPhoneNumberValid(s.subSequence(0,11).toString())){
                        btnGetCode.setVisibility(View.VISIBLE);
                    }else{
                        btnGetCode.setVisibility(View.GONE);
                    }
                }else {
                    btnGetCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's Done action submits the same way as the submit button;
                // returning true consumes the action.
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    bandingPhone();
                    return true;
                }
                return false;
            }
        });

        etUnsetCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done in the unbind code field submits the unbind request.
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    unBanding();
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Checks the typed number first and the code second, so a bad number is reported even when the
     * code is also empty. The request carries the code, the number, and the user's login token and
     * id, and the result comes back through the handler.
     */
    private void bandingPhone() {
        hideKeyboard();
        String phoneNum = etPhone.getText().toString();
        String phoneCode = etCode.getText().toString();
        if (!TextUtils.isEmpty(phoneNum) && CommonUtils.isPhoneNumberValid(phoneNum)) {
            if (TextUtils.isEmpty(phoneCode)) {
                ToastUtils.showText(CommonUtils.getStringId(this, "yzmsryw"));
            } else {
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                HashMap<String, String> map = new HashMap<>();
                map.put("code", phoneCode);
                map.put("mobile", phoneNum);
                map.put("login_token", gameUserBean.getLogin_token());
                map.put("user_id", gameUserBean.getUser_id());
                HttpUtils.postBandPhone(this, map, handler);
            }

        } else {
            ToastUtils.showText(CommonUtils.getStringId(this, "dhhsryw"));
        }
    }

    /**
     * Uses the bound number from the intent instead of a typed one. If that extra is missing or
     * fails validation, the user sees the number error and nothing is sent.
     */
    private void unBanding() {
        hideKeyboard();
        String phoneNum = phone;
        String phoneCode = etUnsetCode.getText().toString();
        if (!TextUtils.isEmpty(phoneNum) && CommonUtils.isPhoneNumberValid(phoneNum)) {
            if (TextUtils.isEmpty(phoneCode)) {
                ToastUtils.showText(CommonUtils.getStringId(this, "yzmsryw"));
            } else {
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                HashMap<String, String> map = new HashMap<>();
                map.put("code", phoneCode);
                map.put("mobile", phoneNum);
                map.put("login_token", gameUserBean.getLogin_token());
                map.put("user_id", gameUserBean.getUser_id());
                HttpUtils.postUnBandPhone(this, map, handler);
            }

        } else {
            ToastUtils.showText(CommonUtils.getStringId(this, "dhhsryw"));
        }
    }

    /**
     * Sends only the mobile number. btnGetCode is passed along with the handler, so in unbind mode
     * the unbind section's button is the one involved.
     */
    private void getYzCode(String phoneNum) {//获取验证码
        if (!TextUtils.isEmpty(phoneNum) && CommonUtils.isPhoneNumberValid(phoneNum)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("mobile", phoneNum);
            HttpUtils.postGetCode(this, map, handler, btnGetCode);
        } else {
            ToastUtils.showText(CommonUtils.getStringId(this, "dhhsryw"));
        }
    }

}
