package com.pellalin.core.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.pellalin.core.config.AppConfig;

import java.util.UUID;

public class AppIdProvider {
    // 没有 appId 时生成一个并保存
    public static void start(Context context) {
        String appId = AppIdReader.readAppId(context, AppConfig.spAppIdKey, "");
        if (TextUtils.isEmpty(appId)) {
            // 32 hex characters: a random UUID with its four dashes removed.
            appId = UUID.randomUUID().toString().replace("-", "");
            // apply writes asynchronously, and the preferences file name and the entry key are
            // both spAppIdKey.
            context.getSharedPreferences(AppConfig.spAppIdKey, Context.MODE_PRIVATE).edit()
                    .putString(AppConfig.spAppIdKey, appId).apply();
        }
        // Set on both paths, so appId is non-empty once start returns.
        AppConfig.appId = appId;
    }
}
