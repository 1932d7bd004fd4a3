/*
 * Runs one HTTP request off the main thread and hands the result back on it. doGET and doPost
 * store the callback and start the task with positional arguments: URL, parameters and, for GET
 * only, a third marker. doInBackground picks the method by argument count, makes up to
 * MAX_RETRY_TIME attempts, saves login-verify cookies on success and returns the UTF-8 body or
 * null. onPostExecute or onCancelled then delivers at most one callback. Each instance serves one
 * request, since an AsyncTask can be executed only once.
 */
package com.cs.master.http;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.CSAsyncTaskUtil;
import com.cs.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSMasterAsyTask extends AsyncTask<Object, Void, String>{
    private static final String TAG = "task";
    /**
     * Set before execute() and cleared after the first delivery, so a result and a cancellation
     * can't both reach the caller.
     */
    private CSMasterHttpCallBack callBack;
    private static final int BUFFER_SIZE = 8*1024;
    private static final int TIME_OUT = 30*1000;		// 设定超时时长--30秒
    private static final int MAX_RETRY_TIME = 3;	    // HTTP请求最大重试次数
    private static final String SERVLET_POST = "POST";
    /**
     * Counts attempts in doInBackground, starting from zero for each new instance.
     */
    private int retryCount;

    public static CSMasterAsyTask newInstance() {
        return new CSMasterAsyTask();
    }

    public void doGET(String url, Map<String, Object> params, CSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        Object[] oparams = new Object[3];
        if (null == params) {
            params = new HashMap<String, Object>();
        }
        String query = prepareParam(params);
        oparams[0] = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        oparams[1] = params;
        oparams[2] = "GET";
        this.execute(oparams);
    }

    public void doPost(String url, Map<String, Object> params, CSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        if (null == params) {
            params = new HashMap<String, Object>();
        }
        // Only two arguments are passed, which doInBackground reads as POST; the body is encoded
        // from params on the background thread.
        this.execute(url, params);
    }

    @Override
    protected String doInBackground(Object... objParams) {
        // Example: if the first two attempts hit an IOException and the third gets a 200, the body
        // is returned. If all three attempts fail, null is returned, and onPostExecute reports it
        // as onCancel.
        String result = null;
        int statusCode = 0;
        /**
         * 当网络不可用、遇到其异常时，就重试。
         */
        while (result == null && statusCode != HttpURLConnection.HTTP_OK && retryCount < MAX_RETRY_TIME) {
            // Cancellation is checked only between attempts, not while a connection is in
            // progress.
            if (isCancelled()) {
                return null;
            }
            try {
                // A new CookieManager becomes the process-wide default on every attempt, so the
                // store read after a 200 holds only this attempt's cookies.
                CookieManager cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cookieManager);
                HttpURLConnection conn = null;

                String url = (String) objParams[0];
                // replaceUrl is applied on every attempt, after any updateHost call made by the
                // previous attempt's IOException handler.
                url = CSAsyncTaskUtil.replaceUrl(url);
                URL mUrl = new URL(url);
                conn = (HttpURLConnection) mUrl.openConnection();

                setCookie(conn);
                conn.setConnectTimeout(TIME_OUT);
                // doGET passes three arguments and doPost two, so the length alone selects the
                // method.
                if (objParams.length > 2) {
                    // 按照GET方式处理
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    // 设置文本编码
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                } else {
                    // 按照POST方式处理
                    conn.setDoOutput(true);// 使用POST的话就需要加这个:
                    conn.setUseCaches(false);
                    conn.setRequestMethod(SERVLET_POST);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                    // doPost forwards the caller's map as is, so it must be a HashMap. Any other
                    // Map type throws ClassCastException here, and the generic catch counts that
                    // as a failed attempt.
                    HashMap<String, Object> params = (HashMap<String, Object>) objParams[1];

                    String query = prepareParam(params);
                    LogUtil.i("请求参数：" + query);
                    DataOutputStream dStream = new DataOutputStream(conn.getOutputStream());
                    dStream.write(query.getBytes("UTF-8"));
                    dStream.flush();
                    dStream.close();
                }
                // 请求返回代码
                statusCode = conn.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // cookies信息更新至SharedPreference
                    CookieStore cookieStore = cookieManager.getCookieStore();
                    // Uses the URL before replaceUrl, so the login-verify prefix test sees the
                    // caller's URL.
                    responseUpdateCookieHttpURL(cookieStore, (String) objParams[0]);
                    InputStream inputStream = conn.getInputStream();
                    byte[] data = readStream(inputStream);
                    result = new String(data, "UTF-8");
                } else {
                    LogUtil.e("请求失败:"+ statusCode);
                }
            } catch (ProtocolException e) {
                result = null;
                Log.e("libMaster", "CSMasterAsyTask-ProtocolException");
            } catch (IOException e) {
                Log.e("libMaster", "CSMasterAsyTask-IOException:" + e.toString());
                // Only I/O failures change the host before the next attempt.
                CSAsyncTaskUtil.updateHost();
            } catch (Exception e) {
                // 确保任何异常都处理
                result = null;
                Log.e("libMaster", "CSMasterAsyTask-Exception" + e.toString());
            }
            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // For a cancelled task, AsyncTask calls onCancelled instead, which also reports through
        // onCancel.
        if (callBack != null && !isCancelled()) {
            LogUtil.i("Execute："+result);//打印返回的内容
            if (result != null) {
                callBack.onResponse(result);
            } else {
                // Null means every attempt failed, so callers see it as a network failure.
                callBack.onCancel();
            }
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callBack != null) {
            Log.e("libMaster", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /***
     * 会话更新只有登录验证用的到
     * @param cookieStore
     * @param url
     */
    private void responseUpdateCookieHttpURL(CookieStore cookieStore, String url) {
        StringBuffer sBuffer = null;
        List<HttpCookie> cookies = cookieStore.getCookies();
        // Example: cookies a=1 and b=2 from a login-verify request are stored as "a=1;b=2;" under
        // login_verify; other URLs store nothing.
        if (url.startsWith(CSMasterHttp.URL_LOGIN_VERIFY)) {//登陆验证
            if (sBuffer == null) {
                sBuffer = new StringBuffer();
            }
            for (HttpCookie cookie : cookies) {
                sBuffer.append(cookie.getName() + "=" + cookie.getValue() + ";");
            }
        }
        if (sBuffer != null) {
            AppPreference.instance().putString("login_verify", sBuffer.toString());
        }
    }

    private void setCookie(HttpURLConnection conn) {
        // 暂时不用
    }

    /**
     * 将Map集合转换成POST的字符串参数(值做url编码)
     *
     * @param params
     * @return
     */
    private static String prepareParam(Map<String, Object> params) {
        if (params.isEmpty()) {
            return "";
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            for (String key : params.keySet()) {
                // Only values are URL-encoded; keys go in raw, and a null value becomes the text
                // "null". Example: {"name":"a b"} gives "name=a%20b".
                Object value = Uri.encode(String.valueOf(params.get(key)));
                if (stringBuffer.length() < 1) {
                    stringBuffer.append(key).append("=").append(value);
                } else {
                    stringBuffer.append("&").append(key).append("=").append(value);
                }
            }
            return stringBuffer.toString();
        }
    }

    /**
     * 文件读取
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        // Reads the whole body into memory in 1024-byte chunks, then closes the stream.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        inputStream.close();
        bos.close();
        return data;
    }
}
