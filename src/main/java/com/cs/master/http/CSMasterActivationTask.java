/*
 * Posts activation parameters to the activation URL, built by the info object for the login or
 * non-login case, and never reads the body: any successful response ends in onSuccess(null), any
 * failure or cancellation in onFailed(null).
 */
package com.cs.master.http;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.entity.CSMasterActivationInfo;

public class CSMasterActivationTask {
	private CSMasterAsyTask task;
	
	public static CSMasterActivationTask newInstance() {
		return new CSMasterActivationTask();
	}

	public void doRequest(final CSMasterActivationInfo activationInfo, final boolean isLogin, final CSMasterCallBack<CSMasterActivationInfo> callBack) {
		task = CSMasterAsyTask.newInstance();
		CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_ACTIVE_GAME, activationInfo.buildParams(isLogin), new CSMasterHttpCallBack() {
			
			@Override
			public void onResponse(String response) {
				callBack.onSuccess(null);

			}
			
			@Override
			public void onCancel() {
				callBack.onFailed(null);
			}
		});
	}
}
