/*
 * Shows the signed-in player's account page and routes each row to its own setup screen. initView
 * sizes the rows and registers a receiver for "com.mine_refrash" broadcasts. initData posts the
 * login token through HttpUtils.postUserInfor, and the handler fills the labels from the returned
 * map. Any matching broadcast calls initData again, so the page reloads after another screen
 * finishes. The click listeners read the label text the handler wrote to choose each screen's
 * title and mode, and onDestroy unregisters the receiver that initView registered.
 */
package com.a602.game602sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.HashMap;
import java.util.Map;

public class PersonCenterActivity extends BaseActivity {

    private LinearLayout  linSwichLogin;        //切换账号的条目

    private ImageView ivSmrz;
    private ImageView ivBdsjh;
    private LinearLayout linSetPhone;
    private LinearLayout linSetSmrz;
    private TextView tvName;
    private TextView tvBdPhone;
    private TextView tvPassword;
    private TextView tvReaName;
    private MyBrocastReceiver myBrocastReceiver;

    @Override
    protected int getLayoutId() {
        return CommonUtils.getLyoutId(this, "s602_activity_mine");
    }

    @Override
    protected void initView() {

        //监听改密码，实名们，手机号绑定完成的广播
        myBrocastReceiver = new MyBrocastReceiver();
        // Registered on every creation and paired with the unregisterReceiver call in onDestroy;
        // removing either side leaves a receiver registered or unregisters one that was never
        // registered.
        registerReceiver(myBrocastReceiver, new IntentFilter("com.mine_refrash"));

        setBack(true);
        setHintLine(true);

        // The caller's title replaces the default only when it is non-empty; a missing or blank
        // extra keeps the layout's title.
        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }
        View linZhxx = findViewById(CommonUtils.getVId(this, "text_username_val_btn"));
        ViewSizeUtils.setSizeL(this, linZhxx, 360, 48, 0, 1, 0, 0, 24, 0, 23, 0);

        //设置密码区域
        View linSetPassword = findViewById(CommonUtils.getVId(this, "lin_set_password"));
        ViewSizeUtils.setSizeL(this, linSetPassword, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        //是否绑定了手机号区域
        View linSetPhoneNumber = findViewById(CommonUtils.getVId(this, "lin_set_phone_number"));
        ViewSizeUtils.setSizeL(this, linSetPhoneNumber, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        //实名验证区域
        View linSetSmrzArea = findViewById(CommonUtils.getVId(this, "lin_set_smrz"));
        ViewSizeUtils.setSizeL(this, linSetSmrzArea, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        //切换账号
        View linSwichLoginArea = findViewById(CommonUtils.getVId(this, "lin_switch_login"));
        ViewSizeUtils.setSizeL(this, linSwichLoginArea, 360, 48, 0, 9, 0, 0, 24, 0, 24, 0);

        View v_lin01 = findViewById(CommonUtils.getVId(this, "v_lin01"));
        ViewSizeUtils.setSizeL(this, v_lin01, 16, 1, 0, 0, 0, 0);
        View v_lin02 = findViewById(CommonUtils.getVId(this, "v_lin02"));
        ViewSizeUtils.setSizeL(this, v_lin02, 16, 1, 0, 0, 0, 0);
        View v_lin03 = findViewById(CommonUtils.getVId(this, "v_lin03"));
        ViewSizeUtils.setSizeL(this, v_lin03, 16, 1, 0, 0, 0, 0);


        tvName = findViewById(CommonUtils.getVId(this, "text_username_num"));
        tvBdPhone = findViewById(CommonUtils.getVId(this, "text_phone_bd"));
        tvPassword = findViewById(CommonUtils.getVId(this, "text_password_val"));
        tvReaName = findViewById(CommonUtils.getVId(this, "text_user_real_name_result"));
        ivBdsjh = findViewById(CommonUtils.getVId(this, "iv_bdsjh"));
        ivSmrz = findViewById(CommonUtils.getVId(this, "iv_smrz"));
        // Looks up the same row ids sized above, keeping typed references so that initListener and
        // the handler can reach these rows.
        linSetPhone = findViewById(CommonUtils.getVId(this, "lin_set_phone_number"));
        linSetSmrz = findViewById(CommonUtils.getVId(this, "lin_set_smrz"));
        linSwichLogin = findViewById(CommonUtils.getVId(this, "lin_switch_login"));
        //是否显示切换账号
        if (Game602Sdk.getIntence().isShowSwich()) {
            linSwichLogin.setVisibility(View.VISIBLE);
        } else {
            linSwichLogin.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // This placeholder contains "可解绑", and the phone-row listener checks for that substring.
        // It stays only while the response carries no mobile, which sends the player to the bind
        // flow.
        tvBdPhone.setText("用于找回密码  可解绑");
        String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
        HashMap<String, String> map = new HashMap<>();
        map.put("login_token", login_token);
        // The result comes back through handler, which updates the views; this method only starts
        // the request.
        HttpUtils.postUserInfor(this, map, handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a Map. is_set_password must be a non-null Double, since it is cast
            // to double and then truncated to int, so 1.0 selects the "xg" label and any other
            // value selects "wsz".
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            double is_set_password = (double) data.get("is_set_password");
            String user_name = (String) data.get("user_name");
            String mobile = (String) data.get("mobile");
            String fcm = (String) data.get("fcm");
            String idcard = (String) data.get("idcard");
            String truename = (String) data.get("truename");
            if((int)is_set_password == 1){
                tvPassword.setText(CommonUtils.getStringId(PersonCenterActivity.this, "xg"));
            }else{
                tvPassword.setText(CommonUtils.getStringId(PersonCenterActivity.this, "wsz"));
            }
            if (!TextUtils.isEmpty(mobile)) {
                // Keeps the full, unmasked number for the unbind screen, because the label below
                // shows only a masked form.
                phoneNum = mobile;
                tvBdPhone.setText(mobile + "   解绑");
                // A number of 11 or more characters keeps its first three and everything from
                // index 7. For example, "12345678901" becomes "123" + "****" + "8901" + "   解绑".
                // Shorter numbers are shown whole.
                if (mobile.length() >= 11) {
                    String frontPhoneNum = mobile.substring(0, 3);
                    String endPhoneNum = mobile.substring(7);
                    tvBdPhone.setText(frontPhoneNum + "****" + endPhoneNum + "   解绑");
                }
            }
            if(!TextUtils.isEmpty(user_name)){
                tvName.setText(user_name);
            }
            // A non-empty idcard counts as verified. The arrow is hidden and the row disabled so
            // that its click listener no longer opens the real-name screen.
            if (!TextUtils.isEmpty(idcard)) {
                if (!TextUtils.isEmpty(truename)) {
                    tvReaName.setText(truename + "  " + idcard);
                } else {
                    tvReaName.setText(idcard);
                }
                //实名成功后，屏蔽点击事件
                ivSmrz.setVisibility(View.GONE);
                linSetSmrz.setEnabled(false);
            }
            if (TextUtils.equals("0", fcm)) {
            }
        }
    };
    /**
     * Stays "" until a response with a non-empty mobile arrives, and it is never cleared when a
     * later response has none.
     */
    private String phoneNum = "";

    @Override
    protected void initListener() {

        //修改密码的点击事件
        findViewById(CommonUtils.getVId(this, "lin_set_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this, SetPasswordActivity.class);
                // Compares the shown label with the "wsz" string so that the screen gets the
                // "szmm" title when no password is set and "xgmm" otherwise. Before the response
                // arrives, the label still holds the layout text, which leads to "xgmm".
                if (TextUtils.equals(CommonUtils.getStringId(PersonCenterActivity.this, "wsz"), tvPassword.getText().toString().trim())) {
                    intent.putExtra("title", CommonUtils.getStringId(PersonCenterActivity.this, "szmm"));
                } else {
                    intent.putExtra("title", CommonUtils.getStringId(PersonCenterActivity.this, "xgmm"));
                }
                startActivity(intent);

            }
        });
        //订单列表
        findViewById(CommonUtils.getVId(this, "lin_order_list")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                String game_id = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                // Builds a query string from the current login token and game id, then opens it in
                // WebViewActivity under the "dd" title.
                String baseUrl = UrlUtils.OPEN_ORDER_LIST + "?" + "login_token=" + login_token + "&" + "game_id=" + game_id;
                Intent intent = new Intent(PersonCenterActivity.this, WebViewActivity.class);
                intent.putExtra("title", CommonUtils.getStringId(PersonCenterActivity.this, "dd"));
                intent.putExtra("url", baseUrl);
                startActivity(intent);

            }
        });

        //切换账号
        linSwichLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //先关闭user_center界面
                sendBroadcast(new Intent("com.close"));
                //会关闭账号中心
                finish();
                Game602Sdk.getIntence().SwichLogin();
            }
        });
        linSetPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown label decides the mode. With no "可解绑" in it, a number is bound, so the
                // unbind title and the stored full number go to SetPhoneNumActivity. Otherwise,
                // the activity opens with no extras.
                String s = tvBdPhone.getText()+"";
                Intent intent = new Intent(PersonCenterActivity.this, SetPhoneNumActivity.class);
                if(!s.contains("可解绑")){
                    intent.putExtra("title","解绑手机号");
                    intent.putExtra("phone",phoneNum);
                }
                startActivity(intent);
            }
        });
        linSetSmrz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only while the row is still enabled, that is, before a response has
                // shown an idcard.
                Intent intent = new Intent(PersonCenterActivity.this, SetRealNameActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView.
        unregisterReceiver(myBrocastReceiver);
    }

    /**
     * Any intent that passes the "com.mine_refrash" filter re-runs the whole user-info request. No
     * extras are read.
     */
    class MyBrocastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }


}
