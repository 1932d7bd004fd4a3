/*
 * Fetches floating-window settings for the current game. doRequest fails at once with -100000 when
 * there is no network. Otherwise it posts the parameters either to FLOAT_URL or, when the
 * switch-tip config reads "true", to the switch server through CSMasterLoginAsyTask. Both paths
 * feed parseJson, which scans a JSON array for the entry whose url equals the game id and turns it
 * into a CSMasterGotFloatMsg. doCancel acts only on the task held in the task field.
 */
package com.cs.master.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.contacts.CSMasterError;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.CSMasterGotFloatMsg;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterGotFloatMsgTask {
    private Context context;
    /**
     * Replaced on every doRequest, before the network check, so doCancel targets the latest
     * request's task.
     */
    private CSMasterAsyTask task;

    private CSMasterGotFloatMsgTask(Context context) {
        this.context = context;
    }

    public boolean doCancel() {
        boolean isCancel = false;
        if (null != task) {
            // cancel(true) makes CSMasterAsyTask run onCancelled, which reaches the onCancel
            // handler below and so ends in onFailed.
            isCancel = task.cancel(true);
        }
        return isCancel;
    }

    public static CSMasterGotFloatMsgTask newInstance(Context context) {
        return new CSMasterGotFloatMsgTask(context);
    }

    public void doRequest(Map<String, Object> map, final CSMasterCallBack<CSMasterGotFloatMsg> callBack) {
        task = CSMasterAsyTask.newInstance();
        if (!NetworkUtil.isNetworkConnected(context)) {
            Log.e("master", "获取浮窗信息失败，没有网络,请检查网络设置");
            callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            return;
        }

        // The switch tip must be exactly "true"; any other value, or none, uses the direct
        // FLOAT_URL request.
        if(!TextUtils.isEmpty(ConfigUtil.getSwitchTip(context))&&ConfigUtil.getSwitchTip(context).equals("true")){
            transferFloat(map,callBack);
            return;
        }



        task.doPost(CSMasterHttp.FLOAT_URL, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                /**
                 * url:	string	标记是否手机浮动悬浮窗是否开放，当开放时，反馈产品id
                 ext6:	string	是否开启，是的话开放					返回值范例：	'01'
                 ext5:	string	版本号							返回值范例： 4.2.0
                 ext8:	string	限制条件						返回值范例： 0|0|0
                 thumb:	string	悬浮窗图标的路径，传绝对路径
                 */
                LogUtil.e("libMaster","response:"+ response);
                try {
                    // parseJson catches only JSONException; other runtime errors, such as an ext8
                    // with too few parts, arrive here and become a parse failure.
                    parseJson(response, callBack);
                } catch (Exception e) {
                    callBack.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_DATA_PARSE_FAILED, CSMasterError.MSG_DATA_PARSE_FAILED));
                }
            }

            @Override
            public void onCancel() {
                Log.e("master", "获取浮窗信息失败");
                callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
        });
    }
    
    private void parseJson(String data , CSMasterCallBack<CSMasterGotFloatMsg> callBack){
		try {
			JSONArray jsonArray=new JSONArray(data);
			// If no entry's url matches the game id, the loop ends without calling the callback.
			for(int i=0;i<jsonArray.length();i++){
				JSONObject json=jsonArray.getJSONObject(i);
				String url=json.getString("url");
				if(url!=null&&url.equals(ConfigUtil.getAppgameAppId(context))){
					CSMasterGotFloatMsg msg=new CSMasterGotFloatMsg();
					String open=json.getString("ext6");
					String version=json.getString("ext5");
					
					String ext8=json.getString("ext8");
					if(!TextUtils.isEmpty(ext8)){
						// ext8 is split on a literal | (escaped, since split takes a regex) and
						// needs three parts: "0|0|0" sets mount, register and pay time to "0".
						// Fewer parts throw ArrayIndexOutOfBoundsException out of parseJson.
						String limitMount=ext8.split("\\|")[0];
						String limitRegister=ext8.split("\\|")[1];
						String payTime=ext8.split("\\|")[2];
						Log.e("float", "mount:"+limitMount+"   /time:"+limitRegister+"   /"+payTime);
						msg.setLimitMount(limitMount);
						msg.setLimitRegister(limitRegister);
						msg.setPayTime(payTime);
					}
					msg.setIconUrl(json.getString("thumb"));
					msg.setOpen(open);
					msg.setVersion(version);
					callBack.onSuccess(msg);
					// Only the first matching entry is reported.
					break;
				}
			}
		} catch (JSONException e) {
			callBack.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_DATA_PARSE_FAILED, CSMasterError.MSG_DATA_PARSE_FAILED));
			e.printStackTrace();
		}
	}

	private void transferFloat(Map<String, Object>params,final CSMasterCallBack<CSMasterGotFloatMsg> callBack){
		CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, params, "/api/sdk.php", new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				// 浮窗信息列表位于返回结果的data字段中
				LogUtil.e("libMaster","中转服ransferFloat—response:"+ response);
				try {
					JSONObject json=new JSONObject(response);
					// A body that is not a JSON object, or that has no data field, throws here and
					// is reported as a parse failure.
					parseJson(json.getString("data"), callBack);
				} catch (Exception e) {
					callBack.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_DATA_PARSE_FAILED, CSMasterError.MSG_DATA_PARSE_FAILED));
				}
			}
			
			@Override
			public void onCancel() {
				Log.e("master", "获取浮窗信息失败");
				callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
			}
		});

		
	}

}
