/*
 * Update dialog that either downloads an APK in-app with a progress bar or hands the link to
 * another app. When the status code is 1, setFileUrl fetches the file size in the background and
 * the update button starts a DownUtils download; otherwise the button opens apkPath with
 * ACTION_VIEW. Download callbacks and the size lookup run off the UI thread and post Messages to
 * mhandler, which updates the views and finally launches the installer. setStatueCode has to come
 * before setFileUrl, because the size is fetched only when the code is already 1.
 */
package com.cs.master.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.master.callback.CSMasterDownCallback;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.DownUtils;
import com.cs.master.utils.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class CSMasterUPdateDialog extends Dialog {

    private View dialogView;
    private Context mContext;
    private Button update;
    private FrameLayout frameProbar;
    private TextView update_start;
    private TextView update_probar;
    private TextView update_hint;
    /**
     * True while a download runs; the start/pause control toggles it.
     */
    private boolean isLoading = false;
    private String apkPath;
    /**
     * 1 selects the in-app download; any other value makes the button open the link instead.
     */
    private int statueCode;
    /**
     * Written by the size lookup thread and read by the handler for both the size label and the
     * progress math.
     */
    private long fileLength;
    /**
     * Message codes for progress, failure, file size and completion, used to choose the branch in
     * handleMessage.
     */
    private final int PROGRESS = 1000;
    private final int LOADFAIL = 1001;
    private final int FILE_SIZE = 1002;
    private final int COMPLETE = 1003;

    public CSMasterUPdateDialog(Context context) {
        // The two-argument constructor applies the "updata_dialog" theme; only this one-argument
        // path sets mContext and builds the view.
        this(context, ResourceUtil.getStyleId(context,"updata_dialog"));
        this.mContext = context;
        initView();
    }

    /**
     * Created during construction, so it is bound to the constructing thread's looper, normally
     * the UI thread.
     */
    private Handler mhandler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROGRESS) {
                // Sizes are shown in MB rounded to two decimals: 10,485,760 bytes total and
                // 5,242,880 done give 10.0 and 5.0, so multiple is 0.5, the text reads "(50.0%
                // 5.0M/10.0M)" and the bar is half the frame's measured width.
                float maxFileLength = (float) (Math.round(fileLength / 1024.0 / 1024.0 * 100) / 100.0);
                float currentLength = (float) (Math.round(Long.valueOf(msg.obj.toString()) / 1024.0 / 1024.0 * 100) / 100.0);
                float multiple = currentLength / maxFileLength * 100 / 100;
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String progress = decimalFormat.format(multiple * 100);
                update_hint.setText("(" + progress + "%" + "  " + currentLength + "M/" + maxFileLength + "M)");
                ViewGroup.LayoutParams layoutParams = update_probar.getLayoutParams();
                // Uses the width from measure(), taken with no size limit, since the frame may not
                // have been laid out yet.
                layoutParams.width = Math.round((frameProbar.getMeasuredWidth() * multiple));
                update_probar.setLayoutParams(layoutParams);
                update_probar.setBackground(mContext.getResources().getDrawable(
                        ResourceUtil.getDrawableId(mContext, "csgame_update_probar_front")));
            } else if (msg.what == LOADFAIL) {
                Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            } else if (msg.what == FILE_SIZE) {
                // Example: 15,728,640 bytes is shown as "15.0M" on the update button.
                float size = (float) (Math.round(((float) (fileLength / 1024.0 / 1024.0)) * 100) / 100.0);
                update.setText("立即更新  " + "(" + size + "M)");
            } else if (msg.what == COMPLETE) {
                // Clears the stored download size once the file is complete.
                AppPreference.getInstance(mContext).putLong("updateSize", 0L);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 7.0起不能把file://交给其他应用，经FileProvider给出content://并授权读取
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus ".csfileprovider" and must match a
                    // provider declared by the host app.
                    intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".csfileprovider",
                            new File(msg.obj.toString())), "application/vnd.android.package-archive");
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(msg.obj.toString())), "application/vnd.android.package-archive");
                }
                // The host activity is finished right after the installer starts.
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        }
    };

    public CSMasterUPdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView() {

        // Must come before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        windowManager.getDefaultDisplay();
        // Writes back the same parameters unchanged; only the center gravity set above differs.
        dialogWindow.setAttributes(params); // 设置生效
        dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.
                getLayoutId(mContext, "csgame_update_dialog"), null);
        setContentView(dialogView);
        update = (Button) (findViewById(ResourceUtil.getId(mContext, "bt_update")));
        frameProbar = (FrameLayout) findViewById(ResourceUtil.getId(mContext, "fm_update_probar"));
        // The progress frame stays hidden until a download starts.
        frameProbar.setVisibility(View.GONE);
        update.setVisibility(View.VISIBLE);
        // The back key cannot dismiss the dialog.
        setCancelable(false);
        update_start = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_start"));
        update_probar = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_probar"));
        update_hint = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_hint"));
        measure();
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statueCode == 1) {
                    update.setVisibility(View.GONE);
                    frameProbar.setVisibility(View.VISIBLE);
                    isLoading = true;
                    DownUtils.MultiThreadDownload((Activity) mContext, apkPath, new UpdateCallback());
                    // Disabled so a second tap cannot start another download; the start/pause
                    // control handles resuming.
                    update.setEnabled(false);
                } else {
                    // Non-download mode treats apkPath as a link for whichever app handles it.
                    Uri uri = Uri.parse(apkPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }

            }
        });

        update_start.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Pausing stops the download threads and swaps the icon and hint; resuming starts
                // MultiThreadDownload again with a new callback.
                if (isLoading) {

                    update_start.setBackground(mContext.getResources().
                            getDrawable(ResourceUtil.getDrawableId(mContext, "csgame_update_stop")));
                    update_hint.setText("点击继续更新");
                    isLoading = false;
                    DownUtils.closeThread();

                } else {
                    update_start.setBackground(mContext.getResources().
                            getDrawable(ResourceUtil.getDrawableId(mContext, "csgame_update_start")));
                    isLoading = true;
                    DownUtils.MultiThreadDownload((Activity) mContext, apkPath, new UpdateCallback());
                }
            }
        });
    }

    private void measure() {

        // An UNSPECIFIED spec gives the frame its wanted size before layout, which the progress
        // handler uses as the full bar width.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        frameProbar.measure(measureSpec, measureSpec);
    }

    private void readFileSize(final String urlPath) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                URL url = null;
                HttpURLConnection urlConnection = null;
                try {
                    url = new URL(urlPath);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    urlConnection.connect();
                    // Taken from the response's Content-Length header, which HttpURLConnection
                    // reports as -1 when it is missing.
                    fileLength = urlConnection.getContentLength();
                    System.out.println("file length---->" + fileLength);
                    Message message = mhandler.obtainMessage();
                    message.what = FILE_SIZE;
                    message.obj = fileLength;
                    mhandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }

    public void setFileUrl(String path) {
        apkPath = path;
        // Fetches the size only in download mode, hence the required call order.
        if (statueCode == 1) {
            readFileSize(apkPath);
        }
    }

    public void setStatueCode(int code) {
        statueCode = code;
    }

    /**
     * Turns download callbacks into handler messages so the views are touched only on the
     * handler's thread.
     */
    class UpdateCallback implements CSMasterDownCallback {
        @Override
        public void onSuccess(String res) {
            // A result containing "apk" is taken as the finished file path; anything else is the
            // byte count downloaded so far.
            if (res.contains("apk")) {
                Message message = mhandler.obtainMessage();
                message.what = COMPLETE;
                message.obj = res;
                mhandler.sendMessage(message);
            } else {
                Message message = mhandler.obtainMessage();
                message.what = PROGRESS;
                message.obj = res;
                mhandler.sendMessage(message);
            }
        }

        @Override
        public void onFaile() {
            Message message = mhandler.obtainMessage();
            message.what = LOADFAIL;
            // The error text shown in a Toast by the LOADFAIL branch.
            message.obj = "网络出错";
            mhandler.sendMessage(message);
        }
    }
}
