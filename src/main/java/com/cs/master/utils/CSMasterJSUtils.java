/*
 * Exposes methods to JavaScript in a WebView so that a page inside the login dialog can open a
 * chat link, open a group link, switch account or register. Switching and registering both end in
 * login. Login posts the credentials with device fields and the game id. On success it broadcasts
 * the returned data, stores a switch marker and the username in shared preferences, and closes the
 * dialog. Each network call uses a fresh CSMasterLoginAsyTask posting to CSMasterHttp.URL_SWITCH
 * with its own path. The activity and dialog given to the constructor are shared by all calls; the
 * WebView and URL are only stored.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.http.CSMasterLoginAsyTask;
import com.cs.master.widget.CSMasterLoginDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterJSUtils {
    public static final int SWITCH_LOGIN = 1;
    public static final int ACCOUNT_REGISTER = 2;
    public static final int PHONE_REGISTER = 3;
    private CSMasterLoginDialog loginDialog;
    private Activity activity;
    private WebView mWebView;
    private String transferUrl;

    /**
     * Keeps references only. The activity later supplies the assets, the UI thread and the context
     * for every toast and intent, and the dialog is closed once a login succeeds.
     */
    public CSMasterJSUtils(Activity activity, CSMasterLoginDialog loginDialog, WebView webView, String url) {
        this.activity = activity;
        this.loginDialog = loginDialog;
        this.mWebView = webView;
        this.transferUrl = url;
    }

    /**
     * Puts the number between fixed URI parts and starts a view intent in a new task, clearing any
     * activity above the target.
     */
    @JavascriptInterface
    public void addQQ(String qqnumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqnumber + "&version=1"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The group key comes from the server and is looked up by the gameAlias read from assets. An
     * empty alias, which loadGameConfig also returns when the file is missing, shows a
     * not-initialized toast and sends no request.
     */
    @JavascriptInterface
    public void addQQGroup(String qqgroup) {
        String game = loadGameConfig(activity);
        if (game != null && !game.equals("")) {
            Map<String, Object> params = new HashMap<>();
            params.put("game", game);
            CSMasterLoginAsyTask task = CSMasterLoginAsyTask.newInstance();
            task.doPost(CSMasterHttp.URL_SWITCH, params, "/api/qq_group.php", new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String result) {
                    Log.e("tag", "qq群返回：" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Data is checked before code, so blank data shows the no-group toast
                        // whatever the code. With data present, only code 1 opens the link and
                        // other codes do nothing; a missing data key throws and ends in the outer
                        // catch.
                        if (TextUtils.isEmpty(jsonObject.getString("data"))) {
                            Toast.makeText(activity, "游戏暂未创建QQ群", Toast.LENGTH_LONG).show();
                        } else if (jsonObject.getInt("code") == 1) {
                            String key = jsonObject.getString("data");
                            Intent intent = new Intent();
                            // The key is appended at the end of a link whose query is already
                            // percent-encoded.
                            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // startActivity throws when no installed app handles this scheme; that
                            // case becomes a toast here instead of reaching the outer catch.
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(activity, "未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    Log.e("tag", "请求中断");
                }
            });
        } else {
            // Posted to the UI thread because methods marked JavascriptInterface are invoked on a
            // WebView background thread, not the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "尚未初始化", Toast.LENGTH_LONG).show();
                }
            });
        }

    }


    /**
     * Page script passes a JSON string with username and password. A missing key throws
     * JSONException and only prints a stack trace, while an empty value shows a toast. For
     * example, {"username":"a","password":""} gives the toast and sends no request.
     */
    @JavascriptInterface
    public void switchLoginCallBack(String data) {
        Log.e("tag", "切换登录成功");
        try {
            JSONObject jsonObject = new JSONObject(data);
            String username = jsonObject.getString("username");
            String passwd = jsonObject.getString("password");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwd)) {
                login(username, passwd);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls CSMasterScreenUtils.screen on the dialog before parsing, then posts a register request
     * built from the page's username, password and PASSWORD1 plus device fields and the game id.
     * The response callback keeps the parsed jsonObject so it can log in with the same credentials
     * after registering.
     */
    @JavascriptInterface
    public void switchRegisterCallBack(String data) {
        Log.e("tag", "账号注册");
        CSMasterScreenUtils.screen(loginDialog);
        try {
            JSONObject jsonObject = new JSONObject(data);
            Map<String, Object> params = new HashMap<>();
            params.put("do", "register");
            params.put("username", jsonObject.getString("username"));
            params.put("password", jsonObject.getString("password"));
            params.put("PASSWORD1", jsonObject.getString("PASSWORD1"));
            params.put("device_imei", DevicesUtil.getIMEI(activity));
            params.put("device_oaid", DevicesUtil.getOaid());
            params.put("device_model", DevicesUtil.getPhoneModel());
            params.put("device_network", DevicesUtil.buildNetworkState(activity));
            params.put("client", "1");
            params.put("gid", ConfigUtil.getAppgameAppId(activity));
            params.put("login_save", "50");
            params.put("is_ajax", "1");
            CSMasterLoginAsyTask task = CSMasterLoginAsyTask.newInstance();
            task.doPost(CSMasterHttp.URL_SWITCH, params, "/h5/register.php", new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String result) {
                    Log.e("tag", "注册返回：" + result);
                    try {
                        JSONObject response = new JSONObject(result);
                        // Status has two levels: code 1 means the request was handled, and
                        // getLoginResult then checks status inside data. Any other code shows the
                        // server msg.
                        if (response.getInt("code") == 1) {
                            // getJSONObject throws if data is a string rather than an object, and
                            // the catch then skips getLoginResult, although getString on the next
                            // line would accept either form.
                            Log.e("tag", "json数据：" + response.getJSONObject("data").toString());
                            getLoginResult(response.getString("data"), jsonObject.getString("username"), jsonObject.getString("password"));
                        } else {
                            Toast.makeText(activity, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the data of a register response. Status 0 counts as success and logs in with the same
     * credentials; any other status shows that object's msg.
     */
    private void getLoginResult(String result, String username, String password) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                login(username, password);
            } else {
                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same device fields and game id as registration plus return_json and user_token
     * flags. A failure at the outer code or at the inner status shows the msg from that level.
     */
    private void login(String username, String passwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("do", "login");
        params.put("username", username);
        params.put("password", passwd);
        params.put("gourl", "");
        params.put("device_imei", DevicesUtil.getIMEI(activity));
        params.put("device_oaid", DevicesUtil.getOaid());
        params.put("gid", ConfigUtil.getAppgameAppId(activity));
        params.put("login_save", "50");
        params.put("return_json", "1");
        params.put("user_token", "1");
        CSMasterLoginAsyTask task = CSMasterLoginAsyTask.newInstance();
        task.doPost(CSMasterHttp.URL_SWITCH, params, "/login.php", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 1) {
                        // Data is read as a string and parsed again, which works whether the
                        // server sent a JSON object or a JSON-encoded string.
                        JSONObject loginResult = new JSONObject(jsonObject.getString("data").toString());
                        int state = loginResult.getInt("status");
                        if (state == 0) {
                            // The raw data string is broadcast with type 1 before the preferences
                            // are written.
                            BroadCastUtils.sendBroadCast(activity, jsonObject.getString("data").toString(), 1);
                            SharedPreferenceUtil.savePreference(activity, "switchLoginType", "swithlogin");
                            JSONObject info = new JSONObject();
                            info.put("jusername", username);
                            info.put("jpassword", "");// 不保存密码明文，登录页只带出用户名
                            SharedPreferenceUtil.savePreference(activity, "switchUserInfo", info.toString());
                            loginDialog.cancel();
                        } else {
                            Toast.makeText(activity, loginResult.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reads gameAlias from sdk.properties in assets. A missing file is only logged and leaves
     * props empty, so the default empty string is returned.
     */
    private String loadGameConfig(Context ctx) {
        String value;
        Properties props = new Properties();
        try {
            InputStream in = ctx.getAssets().open("sdk.properties");
            props.load(in);
        } catch (IOException e) {
            Log.e("tag", "找不到配置文件");
        }
        value = props.getProperty("gameAlias", "");
        return value;
    }
}
