/*
 * Sends text to a text-to-voice web endpoint as a multipart form and reports the server's answer
 * through a message listener. sendRequest builds the form from a TextVoiceBean and posts it
 * asynchronously through HttpRequestManager. The OkHttp callback then either reports a network
 * failure or hands the body to parseResponse, which decodes the JSON and calls the same listener.
 * Every outcome reaches onTextVoiceMeassage as a result code, a message and an optional url.
 */
package com.fenberix.extension.audio;

import android.util.Log;

import com.prinodor.sdk.RTV;
import com.fenberix.extension.LiteIm;
import com.fenberix.extension.bean.TextVoiceBean;
import com.fenberix.extension.config.StoragePathProvider;
import com.fenberix.extension.upload.HttpRequestManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TextVoiceUploader {
    private String tag = "TextInAudio";
    /**
     * Set on each sendRequest and read later by the callbacks, which run on OkHttp's thread.
     */
    private LiteIm.OnMessageNotifyListener listener;
    private TextVoiceBean bean;
    public TextVoiceUploader(){
        if(bean==null){
            bean = new TextVoiceBean();
        }
    }

    public void sendRequest(HttpRequestManager httpRequestManager,TextVoiceBean textvoicebean,
                            LiteIm.OnMessageNotifyListener notifyListener, RTV.Env env){
        this.listener = notifyListener;
        final String textInVoiceUrl = StoragePathProvider.getTextVoiceUrl(env);
        Log.i(tag, "text_Andio url:" + textInVoiceUrl);
        // fenberixId is converted with String.valueOf because form parts take string values; the
        // other fields go in as the bean returns them.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("appId", textvoicebean.getAppId())
                .addFormDataPart("fenberixId",String.valueOf(textvoicebean.getFenberixId()))
                .addFormDataPart("per", textvoicebean.getPer())
                .addFormDataPart("respType", textvoicebean.getRespType())
                .addFormDataPart("text", textvoicebean.getText())
                .build();
        httpRequestManager.post(textInVoiceUrl,requestBody).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(tag,"e:"+e);
                // Network failures are reported with code "-1", the exception text as the message
                // and no url.
                listener.onTextVoiceMeassage("-1", String.valueOf(e), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i(tag,"onResponse:"+result);
                parseResponse(result);
            }
        });
    }
    private void parseResponse(String result){
        try {
            JSONObject json = new JSONObject(result);
            // url is optional and becomes null when absent, while result and msg are required: if
            // either is missing, an exception is thrown and the catch reports code "-1".
            String url = json.optString("url", null);
            String text_result = json.getString("result");
            String msg = json.getString("msg");
            listener.onTextVoiceMeassage(text_result,msg,url);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onTextVoiceMeassage("-1", e.getMessage(), null);
        }

    }
}
