/*
 * Builds a non-cancelable alert dialog listing the pay parameters last stored under the
 * "doPayBySDK" preferences name. They appear as scrolling black text on white, followed by fixed
 * notes on the minimum amount and the characters product names may not contain. Instances come
 * only from createPayDialog. Pressing the single button calls the supplied callback's onSure, and
 * withOnDismissListener sets a dismiss listener and returns the dialog for chaining.
 */
package com.lib.csmaster.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cs.master.utils.ConfigUtil;

public class PayDialog extends AlertDialog {
	private Context context;
	private ScrollView scrollView;
	private int white;
	private LinearLayout.LayoutParams llParams;
	
	/**
	 * All content is built here, so the text reflects the stored data at creation time. A dialog
	 * kept and shown later does not pick up newer saves.
	 */
	private PayDialog(Context context,PayDialogCallBack callBack) {
		super(context);
		this.context=context;
		
		white = context.getResources().getColor(android.R.color.white);
		TextView textView = new TextView(context);
		scrollView = new ScrollView(context);
		// The text view sits inside a ScrollView so the long listing can scroll within the
		// dialog's content area.
		scrollView.addView(textView);
		setView(scrollView);
		textView.setBackgroundColor(Color.WHITE);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(30, 20, 0, 10);
		textView.setTextSize(11);

		StringBuilder build=new StringBuilder();
		// Reads what SavePayDataUtil.savePayData wrote with method "doPayBySDK". Keys never saved
		// come back as null, or as -1 for the int fields such as count and ratio.
		MasterCpPayData data=SavePayDataUtil.getPayData(context, "doPayBySDK");
		build.append("APPGAME_APPID: "+ConfigUtil.getAppgameAppId(context)).append("\n");
		build.append("接口: "+data.getMethod()).append("\n");
		build.append("调用次数: "+data.getCount()+"次").append("\n");
		build.append("zoneName: "+data.getZoneName()).append("\n");
		build.append("amount: "+data.getAmount()).append("\n");
		build.append("productNameNoCount: "+data.getProductNameNoCount()).append("\n");
		build.append("count: "+data.getProductCount()).append("\n");
		build.append("appName: "+data.getAppName()).append("\n");
		build.append("gameLevel: "+data.getGameLevel()).append("\n");
		build.append("balance:"+data.getBalance()).append("\n");
		build.append("developerUrl: "+data.getDeveloperUrl()).append("\n");
		build.append("productId: "+data.getProductId()).append("\n");
		build.append("productName: "+data.getProductName()).append("\n");
		build.append("roleName: "+data.getRoleName()).append("\n");
		build.append("userName: "+data.getUserName()).append("\n");
		build.append("vipLevel: "+data.getVipLevel()).append("\n");
		build.append("terminalId: "+data.getTerminalId()).append("\n");
		build.append("zoneId: "+data.getZoneId()).append("\n");
		build.append("ratio: "+data.getRatio()).append("\n");
		build.append("gameLevel: "+data.getGameLevel()).append("\n");
		build.append("extra: "+data.getExtraData()).append("\n");
		build.append("-----------------------------------------------------------").append("\n");
		// The notes pair productName with its split form. For example, productName 60钻石
		// corresponds to productNameNoCount 钻石 and count 60.
		build.append("支付传参注意：amount最低一元,productName该字段中不能包含特殊字符,包括# \" & / ? $ ^ *:) \\ < > | , = 回车 换行\n如：60钻石").append("\n");
		build.append("productNameNoCount该字段中不能包含特殊字符,包括# \" & / ? $ ^ *:) \\ < > | , = 回车 换行\n"
				+ "如：productName=60钻石\n"
				+ "即：productNameNoCount=钻石\n"
				+ "count=60");
		textView.setText(build);
		// Back and outside touches do nothing; the button or a programmatic dismiss closes the
		// dialog.
		setCancelable(false);
		setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				callBack.onSure();
			}
		});
	}
	
	public static PayDialog createPayDialog(Context context,PayDialogCallBack callBack){
		return new PayDialog(context,callBack);
	}

	/**
	 * Returns this, so a caller can write createPayDialog(ctx,
	 * cb).withOnDismissListener(l).show().
	 */
	public PayDialog withOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
		return this;
	}
	
}
