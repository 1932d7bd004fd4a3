/*
 * Reads a string using key as both the SharedPreferences file name and the entry key, and returns
 * def when the entry is absent.
 */
package com.pellalin.core.crypto;

import android.content.Context;

public class AppIdReader {
    public static String readAppId(Context context, String key, String def) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, def);
    }
}
