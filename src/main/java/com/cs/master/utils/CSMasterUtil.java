package com.cs.master.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterTriggerCallBack;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterPayWay;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.http.CSMasterLoginAsyTask;
import com.cs.master.widget.CSMasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterUtil {

	//开关为开可以切换
	private static final int SUCCESS_CODE = 1;
	//开关为关不可以切换
	private static final int FAIL_CODE = 2;
	private static final int CREATE_FAIL_CODE = -1;

	private static boolean isContrastTimeReturn = false;
	private static String orderid = "";


	public static void getInfo(final Context context, final String cpName, final CSMasterGotUserInfo userInfoBean,
							   final CSMasterTriggerCallBack callBack){
		if (!"1".equals(ConfigUtil.getSWP(context))) {
			callBack.onFinish(FAIL_CODE);
		}else {
			String url = CSMasterHttp.URL_SWITCH_PAY;
			Map param = new HashMap();
			param.put("do", "filter_data");
			param.put("name", "union_config");
			param.put("postfix", "union_config");
			param.put("map[title]", ConfigUtil.getAppgameAppId(context));
			param.put("cp", cpName);
			CSMasterAsyTask.newInstance().doPost(url,param,new CSMasterHttpCallBack() {
				@Override
				public void onResponse(String s) {
					JSONObject node = null;
					try {
						JSONArray ar = new JSONArray(s);
						for(int i = 0; i < ar.length(); i++)
						{
							JSONObject obj = ar.getJSONObject(i);
							if (obj.getString("title").equals(ConfigUtil.getAppgameAppId(context))){
								node = obj;
								break;
							}
						}
						if (node == null) {
							callBack.onFinish(FAIL_CODE);
							return;
						}
						LogUtil.e("libMaster","do:"+node.toString());


						// 开关
						String switch_status = node.getString("url");
						// 人民币
						int minMoney = Integer.valueOf(node.getString("thumb"));
						// 游戏appid
						String gid = node.getString("title");
						//时间
						Long time = Long.valueOf(node.getString("timestamp"));
						//版本
						String versions = node.getString("ext2");

						int set_times = 0;

						if (TextUtils.isEmpty(node.getString("ext3"))) {
							set_times = 0;
						} else {
							set_times = Integer.valueOf(node.getString("ext3"));
						}



						if (TextUtils.isEmpty(node.getString("ext1"))) {
							isContrastTimeReturn = true;
						}else {
							Long addDay = Long.valueOf(node.getString("ext1"));
							isContrastTimeReturn = (time - Long.valueOf(userInfoBean.getRegister_time())) > (addDay);
						}

						if (switch_status.equals("click")) {
							if (userInfoBean.getMonney() >= minMoney) {
								if (isContrastTimeReturn) {
									if (!TextUtils.isEmpty(versions) && DevicesUtil.getVersionCode(context) > Integer.valueOf(versions) || userInfoBean.getPay_times() < set_times) {
										callBack.onFinish(FAIL_CODE);
									}else {
										callBack.onFinish(SUCCESS_CODE);
									}
								}else {
									callBack.onFinish(FAIL_CODE);
								}
							}else {
								callBack.onFinish(FAIL_CODE);
							}
						}else {
							callBack.onFinish(FAIL_CODE);
						}


					} catch (JSONException e) {
						Log.e("tag", "解析错误");
						callBack.onFinish(FAIL_CODE);
					}
				}

				@Override
				public void onCancel() {
					callBack.onFinish(FAIL_CODE);
				}
			});
		}
	}

	/**
	 * 获取开关信息
	 */
	public static Map<String,Object> getLoginInfo(final Context context, final String cpName, final Long registerTime) {
		final Map<String,Object> loginInfo = new HashMap<>();

		String url = CSMasterHttp.URL_SWITCH_PAY;
		Map param = new HashMap();
		param.put("do", "filter_data");
		param.put("name", "union_config");
		param.put("postfix", "union_config");
		param.put("map[title]", ConfigUtil.getAppgameAppId(context));
		param.put("cp", cpName);
		CSMasterAsyTask.newInstance().doPost(url,param,new CSMasterHttpCallBack() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onResponse(String s) {
				JSONObject node = null;
				try {
					JSONArray ar = new JSONArray(s);
					for(int i = 0; i < ar.length(); i++)
					{
						JSONObject obj = ar.getJSONObject(i);
						if (obj.getString("title").equals(ConfigUtil.getAppgameAppId(context))){
							node = obj;
							break;
						}
					}
					if (node == null) {
						return;
					}

					// 开关
					String switch_status = node.getString("url");
					// 人民币
					int minMoney = Integer.valueOf(node.getString("thumb"));
					// 游戏appid
					String gid = node.getString("title");
					//时间
					Long time = Long.valueOf(node.getString("timestamp"));
					//版本
					String versions = node.getString("ext2");

					int set_times = 0;

					if (TextUtils.isEmpty(node.getString("ext3"))) {
						set_times = 0;
					} else {
						set_times = Integer.valueOf(node.getString("ext3"));
					}



					if (TextUtils.isEmpty(node.getString("ext1"))) {
						isContrastTimeReturn = true;
					}else {
						Long addDay = Long.valueOf(node.getString("ext1"));
						isContrastTimeReturn = (time - registerTime) > (addDay);
					}

					loginInfo.put("isSwitch",switch_status);
					loginInfo.put("maxAmount",minMoney);
					loginInfo.put("version",versions);
					loginInfo.put("isContrastTimeReturn",isContrastTimeReturn);
					loginInfo.put("set_times",set_times);


				} catch (JSONException e) {
					Log.e("tag", "解析错误");
				}
			}
		});
		return loginInfo;
	}

	public static boolean isMainThread() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	public static void setUserName(Context context, String username){
		AppPreference.getInstance(context).setUserName(username);
	}


	public static void transfer(final Context context, final String cpName, final String userName,final Long registerTime,
								final Map<String, Object> orderParam, final CSMasterCpPayInfo cpPayInfo,final CSMasterTriggerCallBack callBack) {
		//swp开关的支付的判断逻辑
		CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH,orderParam,"/api/sdk.php",new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String s) {
				Log.e("tag", "swp返回：" + s);
				try {
					JSONObject object = new JSONObject(s);
					if (object.getInt("code") == 1) {
						JSONObject node = null;

						JSONArray ar = new JSONArray(object.getString("data"));
						for (int i = 0; i < ar.length(); i++) {
							JSONObject obj = ar.getJSONObject(i);
							if (obj.getString("title").equals(ConfigUtil.getAppgameAppId(context))) {
								node = obj;
								break;
							}
						}
						if (node == null) {
							callBack.onFinish(FAIL_CODE);
							return;
						}


						// 开关
						String switch_status = node.getString("url");
						// 人民币
						int minMoney = 0;
						if (!TextUtils.isEmpty(node.getString("thumb"))) {
							minMoney = Integer.valueOf(node.getString("thumb"));
						}
						// 游戏appid
						String gid = node.getString("title");
						//时间
						Long time = Long.valueOf(node.getString("timestamp"));
						//版本
						String versions = node.getString("ext2");

						int set_times = 0;

						if (TextUtils.isEmpty(node.getString("ext3"))) {
							set_times = 0;
						} else {
							set_times = Integer.valueOf(node.getString("ext3"));
						}



						if (TextUtils.isEmpty(node.getString("ext1"))) {
							isContrastTimeReturn = true;
						}else {
							Long addDay = Long.valueOf(node.getString("ext1"));
							if ((time - registerTime) > (addDay)){
								isContrastTimeReturn = true;
							}else {
								isContrastTimeReturn = false;
							}
						}

						if (switch_status.equals("click")) {
							final int maxAmount = minMoney;
							final int requiredTimes = set_times;
							CSMasterPayWay csMasterPayWay = new CSMasterPayWay(context, cpName,cpPayInfo,null);
							String path = "";
							if (cpName.equals("ysdk")) {
								path = "/api/combine_sdk/ysdk/pay.php";
							} else {
								path = "/api/combine_sdk/pay.php";
							}
							CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, csMasterPayWay.build(), path, new CSMasterHttpCallBack() {
								@Override
								public void onResponse(String s) {
									Log.e("tag", "请求===swp返回：" + s);
									JSONObject objPayResult = null;
									try {
										objPayResult = new JSONObject(s);
										String data = objPayResult.getString("data");
										if (!TextUtils.isEmpty(data)) {
											JSONObject dataPayObj = new JSONObject(data);
											if (dataPayObj.getString("status").equals("0")) {
												Float checksum = Float.valueOf(dataPayObj.getString("checksum"));
												Log.e("tag", checksum + ";" + maxAmount + ";" + isContrastTimeReturn);
												int times = 0;
												if (dataPayObj.has("times")) {
													if (dataPayObj.getString("times") != null && dataPayObj.getInt("times") != 0) {
														times = dataPayObj.getInt("times");
													} else {
														times = 0;
													}
												} else {
													times = 0;
												}
												if (checksum > maxAmount || checksum == maxAmount) {
													if (isContrastTimeReturn) {
														if (!TextUtils.isEmpty(versions) && DevicesUtil.getVersionCode(context) > Integer.valueOf(versions) || times < requiredTimes) {
															callBack.onFinish(FAIL_CODE);
														} else {
															//跳支付
															String online_url = CSMasterHttp.TRANSFER_DOMAIN_NAME + "/assets/pay.html";
															String gameurl = online_url + "?username=" + userName + "&amount=" + cpPayInfo.getAmount() + "&gid=" + ConfigUtil.getAppgameAppId(context)
																	+ "&_sid=" + cpPayInfo.getZoneId() + "&union=1" + "&extra_info=" + cpPayInfo.getExtraData() + "&cp=" + cpName+"&"+"time=" + System.currentTimeMillis();
															Intent intent = new Intent(context, CSMasterWebviewActivity.class);
															JSONObject jsonData = new JSONObject();

															jsonData.put("userName", userName);
															jsonData.put("amount", cpPayInfo.getAmount());
															jsonData.put("zoneId", cpPayInfo.getZoneId());
															jsonData.put("_server_name", cpPayInfo.getZoneName());
															jsonData.put("extra_info", cpPayInfo.getExtraData());

															intent.putExtra("url", gameurl);
															intent.putExtra("param", jsonData.toString());
															intent.putExtra("channel", cpName);
															context.startActivity(intent);
															callBack.onFinish(SUCCESS_CODE);
														}
													} else {
														callBack.onFinish(FAIL_CODE);
													}
												} else {
													callBack.onFinish(FAIL_CODE);
												}
											}
										}
									} catch (JSONException e) {
										callBack.onFinish(FAIL_CODE);
										e.printStackTrace();
									}
								}

								@Override
								public void onCancel() {
									callBack.onFinish(FAIL_CODE);
								}
							});
						} else {
							callBack.onFinish(FAIL_CODE);
						}
					}
				} catch(
				JSONException e) {
					Log.e("tag", "解析错误");
					callBack.onFinish(FAIL_CODE);
				}
			}

			@Override
			public void onCancel() {
				callBack.onFinish(FAIL_CODE);
			}
		});

    }

    /**
     * 交易开关
     */
    public static void trigger(final Context context, final String cpName, final String userName,final Long registerTime,final int openServer,
    						   final CSMasterCpPayInfo cpPayInfo, final CSMasterTriggerCallBack callBack){
		if (!ConfigUtil.getSWP(context).equals("1")) {
			callBack.onFinish(FAIL_CODE);
		}else {
			Map param = new HashMap();
			param.put("do", "filter_data");
			param.put("name", "union_config");
			param.put("postfix", "union_config");
			param.put("map[title]", ConfigUtil.getAppgameAppId(context));
			param.put("cp", cpName);

			if (TextUtils.isEmpty(ConfigUtil.getSwitchTip(context)) || ConfigUtil.getSwitchTip(context).equals("false")) {
				CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH_PAY,param,new CSMasterHttpCallBack() {
					@Override
					public void onResponse(String s) {
						JSONObject node = null;
						try {
							JSONArray ar = new JSONArray(s);
							for(int i = 0; i < ar.length(); i++)
							{
								JSONObject obj = ar.getJSONObject(i);
								if (obj.getString("title").equals(ConfigUtil.getAppgameAppId(context))){
									node = obj;
									break;
								}
							}
							if (node == null) {
								callBack.onFinish(FAIL_CODE);
								return;
							}

							// 开关
							String switch_status = node.getString("url");
							// 人民币
							int minMoney = 0;
							if (!TextUtils.isEmpty(node.getString("thumb"))) {
								minMoney = Integer.valueOf(node.getString("thumb"));
							}
							// 游戏appid
							String gid = node.getString("title");
							//时间
							Long time = Long.valueOf(node.getString("timestamp"));
							//版本
							String versions = node.getString("ext2");

							int set_times = 0;

							if (TextUtils.isEmpty(node.getString("ext3"))) {
								set_times = 0;
							} else {
								set_times = Integer.valueOf(node.getString("ext3"));
							}



							if (TextUtils.isEmpty(node.getString("ext1"))) {
								isContrastTimeReturn = true;
							}else {
								Long addDay = Long.valueOf(node.getString("ext1"));
								if ((time - registerTime) > (addDay)){
									isContrastTimeReturn = true;
								}else {
									isContrastTimeReturn = false;
								}
							}

							if (switch_status.equals("click")) {
								final int maxAmount = minMoney;
								final int requiredTimes = set_times;
								CSMasterPayWay csMasterPayWay = new CSMasterPayWay(context, cpName, cpPayInfo,null);
								CSMasterAsyTask.newInstance().doPost(CSMasterHttp.getUrlPay(), csMasterPayWay.build(), new CSMasterHttpCallBack() {
									@Override
									public void onCancel() {
										callBack.onFinish(FAIL_CODE);
									}

									@Override
									public void onResponse(String s) {
										JSONObject objPayResult = null;
										try {
											objPayResult = new JSONObject(s);
											if (objPayResult.getString("status").equals("0")) {
												Float checksum = Float.valueOf(objPayResult.getString("checksum"));
												Log.e("tag", checksum + ";" + maxAmount + ";" + isContrastTimeReturn);
												int times = 0;
												if (objPayResult.has("times")) {
													if (objPayResult.getString("times") != null && objPayResult.getInt("times") != 0) {
														times = objPayResult.getInt("times");
													}else {
														times = 0;
													}
												}else {
													times = 0;
												}
												if (checksum > maxAmount || checksum == maxAmount) {
													if (isContrastTimeReturn) {
														if (!TextUtils.isEmpty(versions) && DevicesUtil.getVersionCode(context) > Integer.valueOf(versions) || times < requiredTimes) {
															callBack.onFinish(FAIL_CODE);
														}else {
															String gameurl = CSMasterHttp.URL_OFFICIAL + "username=" + userName + "&amount=" + cpPayInfo.getAmount() + "&gid=" + ConfigUtil.getAppgameAppId(context)
																	+ "&_server=" + cpPayInfo.getZoneId() + "&union=1" + "&extra_info=" + cpPayInfo.getExtraData() + "&cp=" + cpName;
															Intent intent = new Intent(context, CSMasterWebviewActivity.class);
															JSONObject jsonData = new JSONObject();
															jsonData.put("userName", userName);
															jsonData.put("amount", cpPayInfo.getAmount());
															jsonData.put("zoneId", cpPayInfo.getZoneId());
															jsonData.put("_server_name",cpPayInfo.getZoneName());
															jsonData.put("extra_info", cpPayInfo.getExtraData());
															intent.putExtra("url", gameurl);
															intent.putExtra("param",jsonData.toString());
															intent.putExtra("channel", cpName);
															context.startActivity(intent);
															callBack.onFinish(SUCCESS_CODE);
														}
													}else {
														callBack.onFinish(FAIL_CODE);
													}
												}else {
													callBack.onFinish(FAIL_CODE);
												}
											}
										} catch (JSONException e) {
											callBack.onFinish(FAIL_CODE);
											e.printStackTrace();
										}
									}
								});
							}else {
								callBack.onFinish(FAIL_CODE);
							}


						} catch (JSONException e) {
							Log.e("tag", "解析错误");
							callBack.onFinish(FAIL_CODE);
						}
					}

					@Override
					public void onCancel() {
						callBack.onFinish(FAIL_CODE);
					}
				});
			}else {
				transfer(context,cpName,userName,registerTime,param,cpPayInfo,callBack);
			}

		}
    }

	public static void triggerWay(final Map<String,Object> loginInfo, final Context context, final String userName,final String cpName,final int openServer,
								  final CSMasterCpPayInfo cpPayInfo, final CSMasterTriggerCallBack callBack){
		// 开关
		final String switch_status = (String)loginInfo.get("isSwitch");
		// 人民币
		final int minMoney = (Integer)loginInfo.get("maxAmount");

		//时间
		final boolean timeCompare = (Boolean)loginInfo.get("isContrastTimeReturn");
		//版本
		final String versions = (String)loginInfo.get("version");

		final Integer set_times = (Integer) loginInfo.get("set_times");

		if (switch_status.equals("click")) {
			CSMasterPayWay csMasterPayWay = new CSMasterPayWay(context, cpName, cpPayInfo,null);
			CSMasterAsyTask.newInstance().doPost(CSMasterHttp.getUrlPay(), csMasterPayWay.build(), new CSMasterHttpCallBack() {
				@Override
				public void onCancel() {
					callBack.onFinish(FAIL_CODE);
				}

				@Override
				public void onResponse(String s) {
					JSONObject objPayResult = null;
					try {
						objPayResult = new JSONObject(s);
						if (objPayResult.getString("status").equals("0")) {
							Float checksum = Float.valueOf(objPayResult.getString("checksum"));
							int times = 0;
							if (objPayResult.has("times")) {
								if (objPayResult.getString("times") != null && objPayResult.getInt("times") != 0) {
									times = objPayResult.getInt("times");
								}else {
									times = 0;
								}
							}else {
								times = 0;
							}
							if (checksum > minMoney || checksum == minMoney) {
								if (timeCompare) {
									if (!TextUtils.isEmpty(versions) && DevicesUtil.getVersionCode(context) > Integer.valueOf(versions) || set_times > times) {
										callBack.onFinish(FAIL_CODE);
									}else {
										String gameurl = "http://pay.example/pay.php?username=" + userName + "&amount=" + cpPayInfo.getAmount() + "&gid=" + ConfigUtil.getAppgameAppId(context)
												+ "&_server=" + cpPayInfo.getZoneId() + "&union=1" + "&extra_info=" + cpPayInfo.getExtraData() + "&cp=" + cpName;
										Intent intent = new Intent(context, CSMasterWebviewActivity.class);
										JSONObject jsonData = new JSONObject();
										jsonData.put("userName", userName);
										jsonData.put("amount", cpPayInfo.getAmount());
										jsonData.put("zoneId", cpPayInfo.getZoneId());
										jsonData.put("extra_info", cpPayInfo.getExtraData());
										intent.putExtra("url", gameurl);
										intent.putExtra("param",jsonData.toString());
										intent.putExtra("channel", cpName);
										context.startActivity(intent);
										callBack.onFinish(SUCCESS_CODE);
									}
								}else {
									callBack.onFinish(FAIL_CODE);
								}
							}else {
								callBack.onFinish(FAIL_CODE);
							}
						}
					} catch (JSONException e) {
						callBack.onFinish(FAIL_CODE);
						e.printStackTrace();
					}
				}
			});
		}
	}

}
