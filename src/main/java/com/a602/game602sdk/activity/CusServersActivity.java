/*
 * Shows customer-service details: initView finds the text view, then initData starts
 * HttpUtils.postCusSer with the handler, and the handler renders the reply on the main thread.
 */
package com.a602.game602sdk.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;

import java.util.Map;

/**
 * 客服信息界面
 */
public class CusServersActivity extends BaseActivity {

    private TextView tvCusServers;

    /**
     * A Map reply becomes one key：value line per entry, in the map's iteration order, and trim
     * drops the last newline; any other object goes through String.valueOf, so a null reply shows
     * as "null".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof Map) {
                StringBuilder text = new StringBuilder();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) msg.obj).entrySet()) {
                    text.append(entry.getKey()).append("：").append(entry.getValue()).append("\n");
                }
                tvCusServers.setText(text.toString().trim());
            } else {
                tvCusServers.setText(String.valueOf(msg.obj));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return CommonUtils.getLyoutId(this, "s602_activity_cus_servers");
    }

    @Override
    protected void initView() {
        setBack(true);
        setHintLine(true);
        // Takes the title from the optional "title" extra; an empty or absent extra keeps the
        // layout's own title.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        tvCusServers = (TextView) findViewById(CommonUtils.getVId(this, "tv_cus_servers"));
    }

    @Override
    protected void initData() {
        HttpUtils.postCusSer(this, handler);
    }

    @Override
    protected void initListener() {
    }
}
