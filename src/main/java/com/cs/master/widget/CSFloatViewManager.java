/*
 * Shows a floating icon for the logged-in user only when a server-side configuration allows it.
 * showFloatView is the entry point: if no view exists yet and user info was stored with
 * setCSMasterGotUserInfo, it requests the icon configuration, checks the user against its limits,
 * then fetches the icon bitmap from cache or network and builds the CSFloatView in that callback.
 * The single shared instance holds the current view and user info, so hide keeps the view for
 * reuse while destroy drops it and forces a fresh request next time.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.CSMasterGotFloatMsg;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterGotFloatMsgTask;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.ImageDowload;

import java.util.HashMap;

public class CSFloatViewManager {

    /**
     * Lazily created by getInstance with a locked second null check so concurrent first calls
     * share one manager.
     */
    private static CSFloatViewManager mFloatMenuManager = null;
    private CSFloatView mfloatview;
    private CSMasterGotUserInfo csMasterGotUserInfo;

    /**
     * Dropping the reference, not just hiding it, makes the next showFloatView go back through the
     * server check.
     */
    public void destroyFloatView(Context context) {
        if (mfloatview != null) {
            mfloatview.hideFloatView();
            mfloatview = null;
        }
    }

    /**
     * Keeps the view instance, so a later showFloatView can redisplay it without a new request.
     */
    public void hideFloatView() {
        if (mfloatview != null) {
            mfloatview.setVisibility(View.GONE);
        }
    }

    private void getBitmap(final Activity activity, String url, final CSMasterGotUserInfo userInfo) {

        int i = url.lastIndexOf("/");
        String fileName;
        if (i != -1) {
            fileName = url.substring(i + 1, url.length());
        } else {
            fileName = url;
        }
        //已有缓存图片就直接加载，没有就下载
        Bitmap bitmap = ImageDowload.getBitmap(activity, fileName);
        if (bitmap == null) {
            ImageDowload.loadBitmap(activity, url, new CSMasterCallBack<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The view is built only here or in the cached branch, so when the download
                    // fails nothing is shown and mfloatview stays null.
                    mfloatview = new CSFloatView(activity, bitmap, userInfo);
                    if (mfloatview != null) {
                        mfloatview.setVisibility(View.VISIBLE);
                        mfloatview.updateLayout();
                    }
                }

                @Override
                public void onFailed(CSMasterErrorInfo info) {

                }
            });
        } else {
            mfloatview = new CSFloatView(activity, bitmap, userInfo);
            if (mfloatview != null) {
                mfloatview.setVisibility(View.VISIBLE);
                mfloatview.updateLayout();
            }
        }
    }

    public static CSFloatViewManager getInstance() {
        if (mFloatMenuManager == null) {
            synchronized (CSFloatViewManager.class) {
                if (mFloatMenuManager == null) {
                    mFloatMenuManager = new CSFloatViewManager();

                }
            }
        }
        return mFloatMenuManager;
    }

    private CSFloatViewManager() {
        super();
    }

    private void showFloatIfAllowed(final CSMasterGotUserInfo userInfo, final Activity activity) {
        HashMap<String, Object> infos = new HashMap<>();
        infos.put("do", "filter_data");
        infos.put("postfix", "sdk_icon");
        infos.put("name", "sdk分游戏浮标");
        // The app's game id goes in as the filter value, so the server returns the icon settings
        // for this game.
        infos.put("map[url]", ConfigUtil.getAppgameAppId(activity));
        CSMasterGotFloatMsgTask.newInstance(activity).doRequest(infos, new CSMasterCallBack<CSMasterGotFloatMsg>() {
            @Override
            public void onSuccess(CSMasterGotFloatMsg csMasterGotFloatMsg) {
                // Every condition must hold: open flag "1", a server version that is empty or not
                // below this app's version code, and the user limits checked below.
                if (csMasterGotFloatMsg.getOpen().equals("1")) {
                    if (TextUtils.isEmpty(csMasterGotFloatMsg.getVersion()) ||
                            Integer.valueOf(csMasterGotFloatMsg.getVersion()) >= DevicesUtil.getVersionCode(activity)) {
                        // Stays false when the user has no registration time, which alone blocks
                        // the icon.
                        boolean isregistertime = false;
                        if (!TextUtils.isEmpty(userInfo.getRegister_time())) {
                            long register_time = Long.valueOf(userInfo.getRegister_time());
                            long now_time = System.currentTimeMillis() / 1000;
                            Log.e("tag", "" + (now_time - register_time));
                            // Both sides are in seconds: registered at 1,000,000 and now 1,086,400
                            // gives 86,400, which passes a limit of 86400.
                            if (now_time - register_time >= Long.valueOf(csMasterGotFloatMsg.getLimitRegister())) {
                                isregistertime = true;
                            } else {
                                isregistertime = false;
                            }
                        }
                        // Money spent and number of payments must both reach the configured
                        // minimums along with the registration age.
                        if (Integer.valueOf(csMasterGotFloatMsg.getLimitMount()) <= userInfo.getMonney()
                                && isregistertime
                                && userInfo.getPay_times() >= Integer.valueOf(csMasterGotFloatMsg.getPayTime())) {
                            getBitmap(activity, csMasterGotFloatMsg.getIconUrl(), userInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailed(CSMasterErrorInfo error) {

            }
        });
    }

    /**
     * Must be called before showFloatView, which does nothing while no view exists and this is
     * null.
     */
    public void setCSMasterGotUserInfo(CSMasterGotUserInfo gotUserInfo) {

        csMasterGotUserInfo = gotUserInfo;
    }

    public void showFloatView(Activity activity) {
        if (mfloatview == null && csMasterGotUserInfo != null) {
            showFloatIfAllowed(csMasterGotUserInfo, activity);
        }
        // Covers a view that already exists; a newly built view is made visible by getBitmap
        // itself.
        if (mfloatview != null) {
            mfloatview.setVisibility(View.VISIBLE);
            mfloatview.updateLayout();
        }
    }


    /**
     * Passes an activity result on to the float view; ignored while no view exists.
     */
    public void uploadFile(int requestCode, int resultCode, Intent data) {
        if (mfloatview != null) {
            mfloatview.uploadFile(requestCode, resultCode, data);
        }
    }
}
