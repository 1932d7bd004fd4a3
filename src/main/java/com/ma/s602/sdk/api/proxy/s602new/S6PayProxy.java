/*
 * Pays in two steps: first create an order through S6Utils, then start the 602 payment from inside
 * the order callback.
 */
package com.ma.s602.sdk.api.proxy.s602new;

import android.app.Activity;

import com.a602.game602sdk.Game602Sdk;
import com.ma.s602.sdk.api.proxy.config.S602Helper;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.connector.IOrderCallback;
import com.ma.s602.sdk.connector.IPay;
import com.ma.s602.sdk.utils.S6Utils;

import java.util.HashMap;

public class S6PayProxy implements IPay {

    //先在聚合服务器下单，再调起602支付
    @Override
    public void onPay(Activity activity, S6PayInfo payInfo) {
        S602Helper.getInstance().setS6PayInfo(payInfo);
        S6Utils.getInstance().createOrder(activity, payInfo, new HashMap<String, Object>(), new IOrderCallback() {
            @Override
            public void onResult(int code, S6PayInfo info) {
                HashMap<String, String> map = new HashMap<>();
                map.put("game_sn", info.getS6OrderId());
                // total_fee is price × count × 100, computed in int arithmetic. For example, a
                // price of 6 and a count of 2 give "1200".
                map.put("total_fee", "" + info.getProductPrice() * info.getProductCount() * 100);
                map.put("subject", info.getProductName());
                Game602Sdk.getIntence().pay(map);
            }
        });
    }
}
