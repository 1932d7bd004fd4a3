/*
 * Asks a remote service whether this device model needs adapting and reports the answer through a
 * PhoneModelCallback. checkPhoneModel fills a CheckPhoneModelReq with manufacturer, model, OS type
 * and version, plus the message code from the request class's MsgType annotation. It serializes
 * that to JSON, and buildRequest wraps the JSON as a UTF-8 octet-stream POST to the URL that
 * config picks for testMode. The call runs asynchronously on a shared OkHttp client, and the
 * handlers read the callback from a field, so a later checkPhoneModel call redirects a pending
 * answer.
 */
package com.prinodor.sdk.modeladapter;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.config.UrlProvider;
import com.prinodor.sdk.http.HttpClientHolder;
import com.prinodor.sdk.util.JsonUtil;
import com.prinodor.sdk.util.TelephonyUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ModelAdapterManagerImpl implements ModelAdapterManager {
    private UrlProvider config;
    private PhoneModelCallback callback;
    private String label;

    /**
     * Private, so instances come only from create.
     */
    private ModelAdapterManagerImpl(String label,UrlProvider config,boolean testMode){
        this.label  = label;
        this.config = config;
        this.testMode = testMode;
    }

    public static ModelAdapterManager create(String label,UrlProvider config,boolean testMode){
        return new ModelAdapterManagerImpl(label,config,testMode);
    }

    /**
     * Returns null when json is null or UTF-8 encoding fails; the caller reports that as "request
     * param error-2".
     */
    private Request buildRequest(String json){
        Request result = null;
        if(json!=null){
           RequestBody body = null;
            try {
                body = RequestBody.create(MediaType.parse("application/octet-stream"), json.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(body!=null){
                result = new Request.Builder()
                        .url(config.getUrl(testMode))
                        .post(body)
                        .build();
            }
        }
        return result;
    }
    /**
     * Fixed at construction and passed to config.getUrl to choose the endpoint.
     */
    private boolean testMode;
    @Override
    public void checkPhoneModel(PhoneModelCallback callback) {
        this.callback = callback;
        CheckPhoneModelReq req  = new CheckPhoneModelReq();
        req.setCompany(TelephonyUtil.getManufacturer().trim());
        req.setModel(TelephonyUtil.getTelephonyModel().trim());
        req.setOsType("android");
        req.setOsVersion(TelephonyUtil.getTelephonyVersion());
        // Needs MsgType present on CheckPhoneModelReq with runtime retention, otherwise
        // getAnnotation yields null here.
        req.setMsgCode(CheckPhoneModelReq.class.getAnnotation(MsgType.class).msgCode());
        MLog.d("PhoneModelAdapterManager","modelReq:"+req.toString());

        String json = JsonUtil.buildCheckPhoneModelJson(req);
        MLog.d("PhoneModelAdapterManager","request json:"+json);
        if(json!=null&&json.length()!=0){
            Request request = buildRequest(json);
            if(request==null){
                if(callback!=null){
                    callback.onResult(RESULT_NOT_NEED_ADAPTER,"request param error-2");
                }
            }else {
                OkHttpClient client = HttpClientHolder.getInstance().getHttpClient();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Uses the field rather than the parameter, so whichever callback was
                        // registered last receives this result.
                        if(ModelAdapterManagerImpl.this.callback!=null){
                            ModelAdapterManagerImpl.this.callback.onResult(RESULT_NOT_NEED_ADAPTER,"request fail");
                        }
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response!=null&&response.isSuccessful()){
                            // string() consumes the body, so it is read before close.
                            String result = response.body().string();
                            response.close();
                            MLog.d("PhoneModelAdapterManager","response json:"+result);
                            if(result!=null){
                                CheckPhoneModelResp resp = JsonUtil.parseResult(result);
                                MLog.d("PhoneModelAdapterManager","modelResp:"+resp.toString());
                                // Only result 0 together with wrong 1 means an adapter is needed;
                                // for example, result 0 with wrong 0 falls through to "not need".
                                if(resp.getResult()==0&&resp.getWrong()==1){
                                    if(ModelAdapterManagerImpl.this.callback!=null){
                                        ModelAdapterManagerImpl.this.callback.onResult(RESULT_NEED_ADAPTER,"need");
                                    }
                                    // Returning here stops the fallthrough from firing a second
                                    // "not need" callback.
                                    return;
                                }
                            }
                        }else if(response!=null){
                            response.close();
                        }
                        // Reached for an unsuccessful response, a null body string, or a server
                        // answer that does not match the need case.
                        if(ModelAdapterManagerImpl.this.callback!=null){
                            ModelAdapterManagerImpl.this.callback.onResult(RESULT_NOT_NEED_ADAPTER,"not need");
                        }
                    }
                });
            }
        }else{
            if(callback!=null){
                callback.onResult(RESULT_NOT_NEED_ADAPTER,"request param error-1");
            }
        }
    }
}
