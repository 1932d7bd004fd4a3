/*
 * Downloads images over HTTP, decodes them to Bitmap and saves them as PNG under DCIM/Camera on
 * external storage, then asks the media scanner to index the file. getBitmap reads a saved image
 * back by file name. loadBitmap does the network work in an AsyncTask: success reaches the
 * callback on the main thread, while failures are reported on the background thread.
 */
package com.cs.master.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterError;
import com.cs.master.entity.CSMasterErrorInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageDowload {

	/**
	 * Both path fields are rebuilt on every read or save call.
	 */
	private static String SAVE_PIC_PATH = null; //保存到SD卡
	private static String SAVE_REAL_PATH = null;//保存的确切位置
	public static Bitmap getBitmap(Context context, String fileName){
		//从相册目录读取图片
		SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		SAVE_REAL_PATH = SAVE_PIC_PATH+"/DCIM/Camera/";

		File file = new File(SAVE_REAL_PATH,fileName);
		// A missing file gives null; a file that can't be decoded also gives null from
		// decodeStream.
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap=null;
		FileInputStream fis=null;
		try {
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (fis!=null) {
				try {
					fis.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	//根据当前系统时间生成一个唯一图片名称
	private static String getCharacterAndNumber() {
		String res = "";
		// Gives 14 digits with one-second resolution, so names made within the same second are the
		// same.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间

		res = formatter.format(curDate);
		return res;
	}

	/**
	 * 获取文件的名称
	 */
	private static String getFileName() {
		return getCharacterAndNumber();
	}

	private static String getSaveFileNmae(String url){
		String filenameStr = url;
		// "a/b/c.png" gives "c.png"; with no slash it is a timestamp without extension; a trailing
		// slash gives an empty string.
		int lastIndexOf = filenameStr.lastIndexOf("/");

		if (lastIndexOf != -1) {
			filenameStr = filenameStr.substring(lastIndexOf + 1,
					filenameStr.length());
		} else {
			filenameStr = getFileName();
		}
		return filenameStr;
	}

	public static void loadBitmap(final Context context, final String sUrl, final CSMasterCallBack<Bitmap> callback){

		AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				try {
					URL url=new URL(sUrl);
					HttpURLConnection conn=(HttpURLConnection) url.openConnection();

					//防止下载图片超时
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					conn.connect();
					// Only HTTP 200 is decoded; any other code is a failure.
					if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
						InputStream inputStream = conn.getInputStream();

						final Bitmap bitmap=BitmapFactory.decodeStream(inputStream);

						// decodeStream returns null for data that is not an image.
						if (bitmap == null) {
							if (callback!=null) {
								callback.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_GET_BITMAP_FAILED, CSMasterError.MSG_GET_BITMAP_FAILED));
							}
						}else{
							if (callback!=null) {
								// With a callback the file takes the URL's file name; without one
								// it takes a timestamp name with ".png".
								saveForCamera(context, bitmap, getSaveFileNmae(sUrl), "");

								// A Handler on the main looper runs onSuccess on the UI thread;
								// the onFailed calls in this method run on the task's worker
								// thread.
								Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										callback.onSuccess(bitmap);
									}
								});
							}else{
								saveForCamera(context,bitmap,getFileName()+".png","");
							}
						}
					} else if (callback!=null) {
						callback.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_GET_BITMAP_FAILED, CSMasterError.MSG_GET_BITMAP_FAILED));
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callback!=null) {
						callback.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_GET_BITMAP_FAILED, CSMasterError.MSG_GET_BITMAP_FAILED));
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// This log runs after every task, whether the save succeeded or not.
				super.onPostExecute(result);
				Log.e("master","图片保存成功");

			}
		};

		mTask.execute();
	}

	public static void saveForCamera(final Context context,final Bitmap bitmap,String fileName,String str) {

		SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

		SAVE_REAL_PATH = SAVE_PIC_PATH+"/DCIM/Camera/";
		//保存在的路径
		String filePath = SAVE_REAL_PATH+str;
		// str is a subfolder under DCIM/Camera/; an empty str saves into that folder itself.
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		File imageFile = new File(filePath,fileName);
		if (!imageFile.exists()) {
			try {
				imageFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		BufferedOutputStream bos = null;
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			bos = new BufferedOutputStream(fos);
			// Written as PNG at quality 100; an IOException is only printed, and the scan
			// broadcast below is still sent.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The scan request lets gallery apps list the new file.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(imageFile);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}
}
