/*
 * Sends form-encoded HTTP requests on background threads through HttpURLConnection and delivers
 * the results on the Android main thread. The static entry points (postString, postFastLogin,
 * getString) first check that init has captured a context and that the network is up, optionally
 * show a shared loading dialog, and then hand off to the singleton's post, postFast or get. Each
 * worker thread records its connection under the caller's tag so close can disconnect it.
 * Responses are parsed with Gson into a Map and routed through the success, failure and error
 * handlers, which dismiss the dialog and show toasts via the main-thread handler.
 */
package com.a602.game602sdk.servers;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.interf.OnFastHttpCallBackListener;
import com.a602.game602sdk.interf.OnHttpCallBackListener;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OkhttpServer {

    /**
     * Creates the single instance lazily, with a second null check inside the class lock so that
     * two racing first callers still build only one object.
     */
    public static OkhttpServer getIntence() {
        if (okhttpUtils == null) {
            synchronized (OkhttpServer.class) {
                if (okhttpUtils == null) {
                    okhttpUtils = new OkhttpServer();
                }
            }
        }
        return okhttpUtils;
    }

    /**
     * Must be called before the static request methods, which refuse to send while context is
     * null; the context is the activity in front at call time and is also used for the dialog and
     * string lookups.
     */
    public void init(){
        context = ActivityManagerUtils.getAppManager().currentActivity();
    }
    private static OkhttpServer okhttpUtils = null;

    private static Context context;

    private static Dialog dialog;

    /**
     * Maps each caller tag to its most recent connection so close(tag) can disconnect it; a later
     * request with an equal tag replaces the earlier entry.
     */
    private final Map<Object, HttpURLConnection> lisTask = Collections.synchronizedMap(new HashMap<>());
    // 状态码
    private int responseCode = 0;
    /**
     * Bound to the main looper, so every dialog, toast and listener call posted through it runs on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private OkhttpServer() {
    }


    /**
     * Runs the whole exchange on a new thread and reports only through posted handlers, so callers
     * get no return value and any exception ends up as an error toast.
     */
    public void post(final String url,final Object tag,
                     final Class clazz,final Map<String,String> prams,
                     final OnHttpCallBackListener callBackListener)  {


        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    //http客户端
                    HttpURLConnection response;
                    response =  postConnection(url,prams);
                    // Stored before the status is read so close(tag) can abort a connection that
                    // is still waiting for a reply.
                    lisTask.put(tag,response);

                    responseCode = response.getResponseCode();

                    Log.e("string","responseCode: "+responseCode);
                    //重定向
                    while (responseCode == 302 || responseCode == 301) {
                        //重定向后的URL
                        String url = response.getHeaderField("Location");
                        response = postConnection(url,prams);
                        lisTask.put(tag,response);
                        responseCode = response.getResponseCode();
                        Log.e("string","responseCode: "+responseCode);
                    }
                    lisTask.put(tag,response);
                    if(responseCode==200){
                        StringBuilder stringBuilder = new StringBuilder();

                        InputStream inputStream = response.getInputStream();
                        // Reads the body in chunks and decodes each chunk separately with the
                        // platform charset.
                        byte[] bytes = new byte[1024768];
                        int len;
                        while ((len = inputStream.read(bytes))!=-1){
                            stringBuilder.append(new String(bytes,0,len));
                        }
                        inputStream.close();
                        Log.e("string","string="+ stringBuilder);


                        Gson jsonParser =new Gson();
                        try {
                            // Gson turns JSON numbers in an untyped Map into Double, so a numeric
                            // errno of 0 becomes 0.0 and its toString is "0.0"; an empty body or a
                            // missing errno throws here and is caught below as an error.
                            Map map = jsonParser.fromJson(stringBuilder.toString(),Map.class);
                            Log.e("string","stringmap="+ map);
                            String errno=map.get("errno").toString();


                            // Only errno 0 sent as a number counts as plain success; errno 2044
                            // sent as the string "2044" or as a number ("2044.0") is also passed
                            // to the success listener, but without the data merge.
                            if(TextUtils.equals(errno,"0.0")) {
                                if (map!=null&&!map.isEmpty()) {
                                    // Copies the keys of a JSON object under "data" into the
                                    // top-level map so listeners can read them directly; for
                                    // {"errno":0,"data":{"uid":"5"}} the map gains "uid" beside
                                    // "errno" and "data", and same-named top-level keys are
                                    // overwritten.
                                    if (map.get("data") instanceof LinkedTreeMap) {
                                        LinkedTreeMap data = (LinkedTreeMap) map.get("data");
                                        if (data != null && !data.isEmpty()) {
                                            map.putAll(data);
                                        }
                                    }
                                }

                                Log.e("string","map="+map);
                                setSucsessHandler(callBackListener,map);
                            }else if(TextUtils.equals(errno,"2044")||TextUtils.equals(errno,"2044.0")){
                                Log.e("string","map="+map);
                                setSucsessHandler(callBackListener,map);
                            }else {
                                // Any other errno goes to the failure path, which shows the
                                // server's msg; the listener is not called.
                                setFailHandler(map);
                            }

                        } catch (Exception e) {
                            setErrorHandler(e.toString());
                        }
                    }else {
                        // For a status that is neither 200 nor a redirect, the error body text
                        // becomes the error message; if the connection has no error stream the
                        // read throws and the outer catch reports the exception instead.
                        StringBuilder stringBuilder = new StringBuilder();

                        InputStream inputStream = response.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int len;
                        while ((len = inputStream.read(bytes))!=-1){
                            stringBuilder.append(new String(bytes,0,len));
                        }
                        inputStream.close();
                        setErrorHandler(stringBuilder.toString());
                    }
                } catch (Exception e) {
                    Log.e("string","e: "+e);
                    setErrorHandler(e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Follows the same request, redirect and parse steps as post, but also calls the listener's
     * onError on every non-success path, so the caller always receives exactly one callback.
     */
    public void postFast(final String url,final Object tag,
                     final Class clazz,final Map<String,String> prams,
                     final OnFastHttpCallBackListener callBackListener)  {


        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    //http客户端
                    HttpURLConnection response;
                    response =  postConnection(url,prams);
                    lisTask.put(tag,response);
                    responseCode = response.getResponseCode();
                    Log.e("string","responseCode: "+responseCode);
                    //重定向
                    while (responseCode == 302 || responseCode == 301) {
                        //重定向后的URL
                        String url = response.getHeaderField("Location");
                        response = postConnection(url,prams);
                        lisTask.put(tag,response);
                        responseCode = response.getResponseCode();
                        Log.e("string","responseCode: "+responseCode);
                    }
                    lisTask.put(tag,response);
                    if(responseCode==200){
                        StringBuilder stringBuilder = new StringBuilder();

                        InputStream inputStream = response.getInputStream();
                        byte[] bytes = new byte[1024768];
                        int len;
                        while ((len = inputStream.read(bytes))!=-1){
                            stringBuilder.append(new String(bytes,0,len));
                        }
                        inputStream.close();
                        Log.e("string","string="+ stringBuilder);

                        Gson jsonParser =new Gson();
                        try {
                            Map map = jsonParser.fromJson(stringBuilder.toString(),Map.class);

                            // Casting errno to Double means it must be a JSON number; a string
                            // errno throws ClassCastException, which is caught and reported as an
                            // error with onError.
                            Double s=(Double)(map.get("errno"));

                            if(s.doubleValue()==0) {
                                if(map!=null&&!map.isEmpty()) {
                                    if (map.get("data") instanceof LinkedTreeMap) {
                                        LinkedTreeMap data = (LinkedTreeMap) map.get("data");
                                        if (data != null && !data.isEmpty()) {
                                            map.putAll(data);
                                        }
                                    }
                                }

                                Log.e("string","map="+map);
                                // The dialog is dismissed before the listener runs, because the
                                // listener may open new UI.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        callBackListener.onSucsess(map);
                                    }
                                });
                            }else {
                                // A non-zero errno both toasts the server msg and notifies the
                                // listener through onError.
                                setFailHandler(map);
                                handler.post(callBackListener::onError);
                            }

                        } catch (Exception e) {
                            setErrorHandler(e.toString());
                            handler.post(callBackListener::onError);
                        }
                    }else {
                        StringBuilder stringBuilder = new StringBuilder();

                        InputStream inputStream = response.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int len;
                        while ((len = inputStream.read(bytes))!=-1){
                            stringBuilder.append(new String(bytes,0,len));
                        }
                        inputStream.close();
                        setErrorHandler(stringBuilder.toString());
                        handler.post(callBackListener::onError);
                    }
                } catch (Exception e) {
                    Log.e("string","e: "+e);
                    setErrorHandler(e.toString());
                    handler.post(callBackListener::onError);
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Sends a GET with the parameters in the query string, using 10-second timeouts instead of the
     * 30 seconds used for POST, and does not follow redirects by hand or merge "data" on success.
     */
    public void get(final String url,final Object tag,final Class clazz,final Map<String,String>pramsMap,final OnHttpCallBackListener callBackListener){
         new Thread(){
            @Override
            public void run() {
                try {
                    /**
                     * 拼接URL 和 参数
                     */
                    String pramsURL = url + "?" + getPrams(pramsMap);
                    URL requestUrl = new URL(pramsURL);
                    HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();
                    con.setReadTimeout(10000);
                    con.setConnectTimeout(10000);
                    con.setDoInput(true);
                    con.setUseCaches(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    lisTask.put(tag,con);
                    // The first call to getResponseCode sends the request and blocks; the second
                    // call on the next line reads the same stored status.
                    responseCode = con.getResponseCode();

                    if(con.getResponseCode()==200){
                        InputStream inputStream =con.getInputStream();
                        byte[] bytes = new byte[1024*1024];
                        int len ;
                        StringBuilder stringBuilder = new StringBuilder();
                        while ((len=inputStream.read(bytes))!=-1){
                            stringBuilder.append(new String(bytes,0,len));
                        }
                        inputStream.close();
                        Log.e("string","string="+ stringBuilder);
                        Gson  gson = new Gson();
                        try {
                            Map map = gson.fromJson(stringBuilder.toString(), Map.class);
                            Double s=(Double)(map.get("errno"));
                            // Success is errno equal to 0; other values go to the failure toast,
                            // and a non-numeric errno throws and is reported as an error.
                            if(s.doubleValue()==0) {
                                Log.e("string","map="+map);
                                setSucsessHandler(callBackListener,map);
                            }else {
                                setFailHandler(map);

                            }
                        } catch (Exception e) {
                            setErrorHandler(e.toString());
                        }
                    }else {
                        StringBuilder stringBuilder = new StringBuilder();

                        InputStream inputStream = con.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int len;
                        while ((len = inputStream.read(bytes))!=-1){
                            stringBuilder.append(new String(bytes,0,len));
                        }
                        inputStream.close();
                        Log.e("string","jsone="+ stringBuilder);
                        setErrorHandler(stringBuilder.toString());
                    }
                } catch (Exception e) {
                    Log.e("string","e="+ e);
                    setErrorHandler(e.toString());
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 提交崩溃信息
     */
    public  void postCrash(final String url,final Map<String,String>pramsMap){
        // Sends without tracking the connection, showing a dialog or reading the body; only the
        // status line is fetched, and failures are just logged.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    //http客户端
                    HttpURLConnection response;
                    response =  postConnection(url,pramsMap);

                    // Reading the status is what waits for the server to finish with the request;
                    // the loop below follows redirects with the same parameters.
                    responseCode = response.getResponseCode();

                    Log.e("string","responseCode: "+responseCode);
                    //重定向
                    while (responseCode == 302 || responseCode == 301) {
                        //重定向后的URL
                        String url = response.getHeaderField("Location");
                        response = postConnection(url,pramsMap);
                        responseCode = response.getResponseCode();
                        Log.e("string","responseCode: "+responseCode);
                    }
                } catch (Exception e) {
                    Log.e("string","e: "+e);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 以POST方式发送参数并返回连接
     */
    private HttpURLConnection postConnection(String urlString,Map<String,String> prams) throws IOException {

        Log.e("string","url: "+urlString);
        // Opens the connection and writes the form body before returning, so the caller only has
        // to read the status and the response.
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlConnection.setConnectTimeout(30000);
        urlConnection.setReadTimeout(30000);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(true);
        urlConnection.setDoOutput(true);
        //设置输出流
        DataOutputStream dos=new DataOutputStream(urlConnection.getOutputStream());
        // writeBytes keeps one byte per char, which suits the body because values have already
        // been percent-encoded to ASCII by getPrams.
        dos.writeBytes(getPrams(prams));
        dos.flush();
        dos.close();

        return urlConnection;
    }

    /**
     * Builds a form-encoded string in the map's iteration order, encoding only the values as
     * UTF-8; {a:"1 2", b:"x"} becomes "a=1+2&b=x".
     */
    private String getPrams(Map<String,String>pramsMap) throws UnsupportedEncodingException {
        String str = "";
        if (pramsMap!=null&&!pramsMap.isEmpty()){
            StringBuffer prams = new StringBuffer();
            for (Map.Entry<String,String> entry:pramsMap.entrySet()) {
                prams.append(entry.getKey() + "=");
                prams.append(URLEncoder.encode(entry.getValue(),"UTF-8") + "&");
            }
            // Each pair adds a trailing "&", so the text is cut just before the last one; a null
            // or empty map leaves the empty string.
            str = prams.substring(0, prams.lastIndexOf("&"));

        }

        return str;
    }





    /**
     * 设置公共错误回调
     * @param string 错误信息
     */
    private void setErrorHandler(final String string) {
        Log.e("string","string="+string);
        handler.post(new  Runnable() {
            @Override
            public void run() {
                if (string.contains("timeout")){
                    ToastUtils.showText(CommonUtils.getStringId(context,"ljcs"));
                }else {
                    ToastUtils.showText(CommonUtils.getStringId(context,"qqcc")+responseCode);
                }

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }
    /**
     * 设置公共失败回调
     */
    private void setFailHandler(Map<Object,Object> map) {
        handler.post(new  Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                String msg = (String) map.get("msg");
                if (!TextUtils.isEmpty(msg)){
                    ToastUtils.showText(msg);
                }
            }
        });
    }

    /**
     * Dismisses the loading dialog before handing the parsed map to the listener, so the
     * listener's own UI is not covered by it.
     */
    private void setSucsessHandler(final OnHttpCallBackListener callBackListener,final Map<Object,Object> map) {
        handler.post(new  Runnable() {
            @Override
            public void run() {
                // When the posted runnable is on the main looper's thread, it dismisses and calls
                // back directly; the other branch prepares a looper for the current thread around
                // the callback and then runs it.
                if(Looper.getMainLooper().getThread()== Thread.currentThread()) {
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }

                    callBackListener.onSucsess(map);
                }else {
                    Looper.prepare();
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }

                    callBackListener.onSucsess(map);
                    Looper.loop();
                }
            }
        });
    }

    /**
     * With a tag, disconnects and forgets only that request; with null, disconnects every tracked
     * connection, which makes a blocked worker thread throw and report through its error path.
     */
    public void close(final Object tag){

        if(tag!=null){
            HttpURLConnection httpURLConnection = lisTask.remove(tag);
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }else synchronized (lisTask) {
            if(!lisTask.isEmpty()){
                Iterator<Map.Entry<Object, HttpURLConnection>> iterator = lisTask.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, HttpURLConnection> call = iterator.next();

                    HttpURLConnection httpURLConnection = call.getValue();
                    if (httpURLConnection != null){
                        httpURLConnection.disconnect();
                        iterator.remove();
                    }
                }
            }
        }

        // Clearing the shared dialog makes the next request with isShow create a new one from the
        // current context.
        if(dialog!=null){
            dialog.dismiss();
            dialog=null;
        }

    }

    /**
     * Does not send while init has not set a context or the network is down, and only shows a
     * toast in that case; otherwise it reuses one static loading dialog for all requests when
     * isShow is true.
     */
    public static void postString(final String url,final Object tag,
                                  final Class clazz,final Map<String,String> prams,
                                  final OnHttpCallBackListener callBackListener, boolean isShow){
        if (context==null){
            ToastUtils.showText("请先初始化");
        }else if(!CommonUtils.isNetworkConnected(context)){
            ToastUtils.showText("请先打开手机网络");
        }else {
            if(isShow){
                // The first request creates the dialog; later requests show the same dialog again
                // if an earlier response has hidden it.
                if (dialog == null) {
                    dialog = DialogUtils.showLoading(context);

                } else if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
            OkhttpServer.getIntence().post(url,tag,clazz,prams,callBackListener);
        }
    }


    /**
     * Same checks and dialog handling as postString, but routes to postFast, so the listener also
     * receives onError on failures.
     */
    public static void postFastLogin(final String url,final Object tag,
                                  final Class clazz,final Map<String,String> prams,
                                  final OnFastHttpCallBackListener callBackListener, boolean isShow){
        if (context==null){
            ToastUtils.showText("请先初始化");
        }else if(!CommonUtils.isNetworkConnected(context)){
            ToastUtils.showText("请先打开手机网络");
        }else {
            if(isShow){
                if (dialog == null) {
                    dialog = DialogUtils.showLoading(context);
                } else if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
            OkhttpServer.getIntence().postFast(url,tag,clazz,prams,callBackListener);
        }
    }

    /**
     * Skips the context, network and dialog checks the other entry points make, so it can be used
     * even before init.
     */
    public static void postCrashError(final String url,final Map<String,String>prams){
        OkhttpServer.getIntence().postCrash(url,prams);
    }

    /**
     * Same precondition checks and dialog handling as postString, then sends the parameters as a
     * GET query string.
     */
    public static void getString(final String url,final Object tag,
                                 final Class clazz,final Map<String,String> prams,
                                 final OnHttpCallBackListener callBackListener, boolean isShow){

        if (context==null){
            ToastUtils.showText("请先初始化");
        }else if(!CommonUtils.isNetworkConnected(context)){
            ToastUtils.showText("请先打开手机网络");
        }else {
            if(isShow){
                if (dialog == null) {
                    dialog = DialogUtils.showLoading(context);

                } else if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
            OkhttpServer.getIntence().get(url,tag,clazz,prams,callBackListener);
        }
    }








}
