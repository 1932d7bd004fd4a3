/*
 * Downloads a URL into a csFile folder on external storage using three MultiThread workers, each
 * given one byte range, while a coordinator thread adds up their byte counts once a second.
 * Offsets saved under the preference keys "thread0" to "thread2" let a later call resume. The one
 * onSuccess callback gets progress counts as numeric strings and, at the end, the file's absolute
 * path, so the caller must tell the two apart. closeThread stops the workers and the coordinator
 * through the shared static array and thread fields.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.os.Environment;

import com.cs.master.callback.CSMasterDownCallback;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class DownUtils {

	/**
	 * Set by the coordinator once its array is built so closeThread can reach the workers; null
	 * before that and after closeThread.
	 */
	private static MultiThread[] threads;// 下载线程
	private static int fileLength;// 文件大小
	/**
	 * Coordinator thread; closeThread interrupts it.
	 */
	private static Thread thread;

	public static void MultiThreadDownload(final Activity activity, final String path,
										   final CSMasterDownCallback callback) {

		thread = new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(path);

					// When no Content-Length is sent the value is -1, which ends here with onFaile
					// through the IOException handler.
					fileLength = url.openConnection().getContentLength();
					if (fileLength < 0) {// 取不到文件大小(网络出错)
						throw new IOException("no content length");
					}
                    String filenameStr = "update.apk";
                    // The file name is the text after the last slash, or "update.apk" when the
                    // path has none.
                    int lastIndexOf = path.lastIndexOf("/");

                    if (lastIndexOf != -1) {
                        filenameStr = path.substring(lastIndexOf + 1);
                    }
					File fileParent = new File(
							Environment.getExternalStorageDirectory(), "csFile");

					if (!fileParent.exists()) {
						fileParent.mkdirs();
					}
					File file = new File(fileParent, filenameStr);

					if (!file.exists()) {
						AppPreference.getInstance(activity).putBoolean("isFrist", false);
						file.createNewFile();
					}

					final MultiThread[] threads = new MultiThread[3];// 存放线程的数组
					DownUtils.threads = threads;// 供 closeThread 停止
					long start = 0;// 线程获得每段的开始位置
					long end = 0;// 线程获得每段的结束位置
					long filePointer = 0;
					long endSeek = 0;

					// endSeek adds up the bytes already covered by saved offsets: each saved
					// offset minus the start of its segment. Example: length 3000, segment 1000,
					// saved thread1 = 1500 adds 500. A saved 0 counts as nothing saved.
					for (int i = 0; i < threads.length; i++) {
						filePointer = AppPreference.getInstance(activity).getLong("thread"+i, 0L);
						if (filePointer != 0) {
							endSeek += filePointer-i*(fileLength/threads.length);
						}
					}

					// When saved bytes already reach the length, no workers start and the code
					// goes straight to the completion step.
					if (endSeek < fileLength) {
						for (int i = 0; i < threads.length; i++) {
							filePointer = AppPreference.getInstance(activity).getLong("thread"+i, 0L);
							// The last worker ends at fileLength, so it also takes the remainder
							// of the integer division: 3001 bytes give ranges 0–999, 1000–1999 and
							// 2000–3001.
							if (i == threads.length - 1) {
								if (filePointer==0) {
									start = (fileLength / threads.length) * i;
									end = fileLength;
									threads[i] = new MultiThread(activity, i, start, end,
											path, file.getAbsolutePath());
								}else {
									start = filePointer;
									end = fileLength;
									threads[i] = new MultiThread(activity, i, start, end,
											path, file.getAbsolutePath());
								}

							} else {
								if (filePointer==0) {
									start = (fileLength / threads.length) * i;
									end = (fileLength / threads.length) * (i + 1) - 1;
									threads[i] = new MultiThread(activity, i, start, end,
											path, file.getAbsolutePath());
								}else {
									start = filePointer;
									end = (fileLength / threads.length) * (i + 1) - 1;
									threads[i] = new MultiThread(activity, i, start, end,
											path, file.getAbsolutePath());
								}
							}
							threads[i].start();
						}

						boolean isFlag = true;

						// Polls until the summed count equals the length, the thread is
						// interrupted, or a stop or failure ends it.
						while (isFlag && !(isInterrupted())) {
							long sum = 0;
							boolean isAlive = false;// 还有下载线程在运行

							for (MultiThread multiThread : threads) {
								// closeThread nulls the slots of this same array object before it
								// interrupts the coordinator, so a null slot means a stop request
								// and the method ends with no callback.
								if (multiThread == null) {// 已被 closeThread 停止
									return;
								}
								isAlive = isAlive || multiThread.isAlive();
								sum += multiThread.getSum();
							}

							// Progress is the bytes the workers counted in this run plus the bytes
							// that resume data already covered.
							long length = sum + endSeek;

							callback.onSuccess(""+length);// 进度

							// Finishing needs exact equality with fileLength.
							if (length == fileLength) {
								isFlag = false;
							} else if (!isAlive) {// 下载线程都已结束却没下完：下载失败
								callback.onFaile();
								return;
							} else {
								isFlag = true;
							}

							// An interrupt during this sleep lands in the InterruptedException
							// handler, which sends no callback.
							Thread.sleep(1000);
						}

					}
					// Reached after completion, or at once when resume data covered the file.
					// Stores the path under "updataFile" and resets every saved offset to 0 so the
					// next download starts from the beginning.
					if (!(isInterrupted())) {
						AppPreference.getInstance(activity).putString("updataFile", file.getAbsolutePath());

						for (int i = 0; i < threads.length; i++) {
							AppPreference.getInstance(activity).putLong("thread"+i, 0L);
						}

						callback.onSuccess(file.getAbsolutePath());// 下载完成，返回文件路径
					}


				} catch (MalformedURLException e) {
					e.printStackTrace();
					callback.onFaile();
				} catch (IOException e) {
					e.printStackTrace();
					callback.onFaile();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}


	//强制停止执行
	public static void closeThread(){
		// If no array has been published yet, nothing happens and the coordinator is not
		// interrupted.
		if (threads !=null && threads.length>0) {
			for (int i = 0; i < threads.length; i++) {
				if (threads[i] != null) {// 数组已建好但线程还没放进去
					threads[i].setFlag(false);
					threads[i].interrupt();
				}
				// Nulling the slot is what the coordinator's null check detects.
				threads[i] = null;
			}
			thread.interrupt();
			threads = null;
		}

	}
}
