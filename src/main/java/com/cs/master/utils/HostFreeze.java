/*
 * Picks a host URL from a JSON array of {url, state} entries. The array is kept as cshostfile.json
 * in the app's files directory and is first copied from the bundled asset of the same name.
 * initHostConf must run first because it stores the Context that every other method uses; until
 * then getHost returns "". getHost returns the active entry, and when the caller passes that same
 * active URL it moves on to the next entry, wrapping to the first, and records the new choice.
 * State changes are written on a background thread, so the returned URL can be in use before the
 * file shows it.
 */
package com.cs.master.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HostFreeze {
	private HostFreeze() {
	}

    private static Context mContext;
    /**
     * Last URL passed to getHost, public for other readers.
     */
    public static String oldUrl;
    private static String HOSTFILE = "cshostfile.json";
    public static String getHost(String url){
        oldUrl = url;
        String result="";
        if (mContext==null) {
            return result;
        }
        File file = new File(mContext.getFilesDir(),HOSTFILE);
        if(file.isFile()&&file.exists()){
            //存在主机列表
            Log.e("host", "存在文件");
            result = getHostConfig(url);

        }else{
            //不存在主机列表
            Log.e("host", "不存在文件");
            // Copies the asset if it is absent. If that copy fails, getHostConfig finds no file
            // and returns "".
            initHostConf(mContext);
            result = getHostConfig(url);
        }
        return result;
    }

    private static String getHostConfig(String url){
        String result="";
        File file = new File(mContext.getFilesDir(),HOSTFILE);
        if(file.exists()&&file.isFile()){
            try{
                FileInputStream fin = new FileInputStream(file);
                StringBuffer stringBuffer = new StringBuffer();

                byte[] by = new byte[1024];
                int l=0;

                // Reads the whole file in 1 KB chunks before parsing it as one JSON array.
                while((l=fin.read(by)) != -1){
                    String str = new String(by,0,l);
                    stringBuffer.append(str);
                }
                fin.close();
                LogUtil.e("libMaster", "host:" + stringBuffer.toString());
                JSONArray jsonArray = new JSONArray(stringBuffer.toString());
                boolean isJihuo = false;

                // Only the first entry with state true is used; the loop stops there.
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    boolean state = obj.getBoolean("state");
                    //判断当前激活
                    if(state){
                        // With no URL given, the active URL is returned and nothing is changed.
                        if (TextUtils.isEmpty(url)) {
                            return obj.getString("url");
                        }
                        // The caller passed the active URL, so the next one is chosen. Example: [A
                        // active, B, C] with url A returns B and marks B active; with C active and
                        // url C it wraps to A.
                        if (obj.getString("url").equals(url)) {
                            if (i==jsonArray.length()-1) {
                                result = jsonArray.getJSONObject(0).getString("url");
                            }else{
                                result = jsonArray.getJSONObject(i+1).getString("url");
                            }
                            updateHostState(jsonArray, result);
                        }else{
                            // A URL that differs from the active one gets the active URL back,
                            // unchanged.
                            return obj.getString("url");
                        }

                        isJihuo = true;
                        break;
                    }
                }
                //判断全部无激活
                if(!isJihuo){
                    //更新state 第一个激活
                    Log.e("host", "不存在激活url");
                    // No entry active: the first becomes active. An empty array makes
                    // getJSONObject(0) throw, which is caught, and "" is returned.
                    result = jsonArray.getJSONObject(0).getString("url");
                    updateHostState(jsonArray, result);
                }

            }catch(Exception e){
                // Any read or JSON error is logged and whatever result was set so far is returned,
                // usually "".
                LogUtil.d(e.toString());
            }
        }

        return result;
    }

    public static void initHostConf(Context context){
        try {
            mContext = context;
            File file = new File(context.getFilesDir(),HOSTFILE);
            // An existing file is kept, so the asset is copied only once and saved state carries
            // across restarts.
            if(!file.exists()){
                InputStream in= context.getAssets().open(HOSTFILE);
                FileOutputStream out = new FileOutputStream(file);
                int l;
                byte[] b = new byte[1024];
                while((l=in.read(b)) != -1){
                    out.write(b, 0, l);
                }
                out.flush();
                out.close();
                in.close();
            }
        }catch(Exception e){
            LogUtil.d(e.toString());
        }
    }

    /**
     * Sets state true on each entry whose url equals newurl and false on all others, changing the
     * passed array in place, then overwrites the file with the array as UTF-8 JSON.
     */
    private static void updateHostState(final JSONArray array, final String newurl){
        //state==true的 变为false, url == newurl的 变为true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        String hostUrl = obj.getString("url");
                        if(hostUrl.equals(newurl)){
                            //改为激活
                            obj.put("state", true);
                        }else{
                            //改为 false
                            obj.put("state", false);

                        }
                    } catch (JSONException e) {
                        // A malformed entry is logged and skipped; the rest are still updated and
                        // written.
                        LogUtil.d(e.toString());
                    }
                }
                try {
                    File file = new File(mContext.getFilesDir(),HOSTFILE);
                    FileOutputStream fout = new FileOutputStream(file);
                    OutputStreamWriter writer = new OutputStreamWriter(fout,"UTF-8");
                    writer.write(array.toString());
                    writer.flush();  writer.close();
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                }
            }
        }).start();

    }
}
