/*
 * Runs as a started, unbound service, since onBind returns null and the other lifecycle overrides
 * only call super. Each start command reads the app id, writes it to AppConfig.appId and starts
 * StatReporter with it when it is non-empty. AppIdProvider is started only on the first command in
 * the process.
 */
package com.pellalin.core.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.pellalin.core.common.StatReporter;
import com.pellalin.core.config.AppConfig;
import com.pellalin.core.crypto.AppIdProvider;
import com.pellalin.core.crypto.AppIdReader;

public class CoreService extends Service {
    private String     appId = "";
    /**
     * Static, so it persists across repeated starts of the service within the process.
     */
    public static boolean isStarted = false;
    @Override
    public IBinder onBind(Intent intent) { return null; }
    @Override
    protected void attachBaseContext(Context newBase) { super.attachBaseContext(newBase); }
    @Override
    public void onCreate() { super.onCreate(); }
    @Override
    public void onDestroy() { super.onDestroy(); }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes the key name and the current AppConfig.appId to AppIdReader; the result then
        // replaces the shared AppConfig.appId.
        appId = AppIdReader.readAppId(this, AppConfig.spAppIdKey, AppConfig.appId);
        AppConfig.appId=appId;
        // Statistics are skipped when no app id was read.
        if (!TextUtils.isEmpty(appId)) {
            StatReporter.getInstance().start(this, appId);
        }

        // isStarted is set only after this check, so only the first start command in the process
        // calls AppIdProvider.start.
        if(!isStarted)AppIdProvider.start(this) ;

        isStarted=true;

        return super.onStartCommand(intent, flags, startId);

    }
}
