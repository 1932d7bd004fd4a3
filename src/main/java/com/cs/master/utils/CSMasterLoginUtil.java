/*
 * Decides whether the switch-login dialog should open and reports the outcome through the caller's
 * callback, with 1 when it was shown and 2 when it was not. If the local switch tip setting is
 * empty or "false", it reports failure at once and sends no request. Otherwise it posts a filter
 * query for the game id and opens CSMasterLoginDialog only when the first returned entry has ext1
 * equal to "click".
 */
package com.cs.master.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterSwitchLoginCallBack;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.http.CSMasterLoginAsyTask;
import com.cs.master.widget.CSMasterLoginDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterLoginUtil {
    /**
     * These are the only two values handed to onSwitchLogin.
     */
    private static final int SUCCESS_CODE = 1;
    private static final int FAIL_CODE = 2;

    public static void switchLogin(final Context ctx, final CSMasterSwitchLoginCallBack switchLoginCallBack) {
        // An unset tip and the literal "false" both skip the request.
        if (TextUtils.isEmpty(ConfigUtil.getSwitchTip(ctx)) || ConfigUtil.getSwitchTip(ctx).equals("false")) {
            switchLoginCallBack.onSwitchLogin(FAIL_CODE);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("do", "filter_data");
        params.put("name", "log_swi");
        params.put("postfix", "log_swi");
        // Filters the server's log_swi data by the game id placed in the title field.
        params.put("map[title]", ConfigUtil.getAppgameAppId(ctx));
        CSMasterLoginAsyTask task = CSMasterLoginAsyTask.newInstance();
        task.doPost(CSMasterHttp.URL_SWITCH, params, "/h5/api/sdk.php", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("tag", "请求返回====：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first entry is read. An empty array makes get(0) throw
                        // JSONException, which reports failure in the catch below.
                        JSONObject switchConfig = (JSONObject) jsonArray.get(0);
                        Log.e("tag", "返回数据：" + switchConfig.toString());
                        String type = switchConfig.getString("ext1");
                        // Fails with a parse error when the entry has no title
                        switchConfig.getString("title");
                        if (type.equals("click")) {
                            DevicesUtil.getVersionCode(ctx);
                            // The dialog is built from the passed context, so showing it needs ctx
                            // to be an activity context.
                            CSMasterLoginDialog dialog = new CSMasterLoginDialog(ctx);
                            dialog.show();
                            switchLoginCallBack.onSwitchLogin(SUCCESS_CODE);
                        } else {
                            switchLoginCallBack.onSwitchLogin(FAIL_CODE);
                        }
                    } else {
                        switchLoginCallBack.onSwitchLogin(FAIL_CODE);
                    }
                } catch (JSONException e) {
                    Log.e("tag", "解析错误");
                    switchLoginCallBack.onSwitchLogin(FAIL_CODE);
                }
            }

            // A cancelled request is reported the same way as a failed check.
            @Override
            public void onCancel() {
                switchLoginCallBack.onSwitchLogin(FAIL_CODE);
            }
        });
    }
}
