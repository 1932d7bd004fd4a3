/*
 * Reads and writes single typed values in one private preference file, "cs_preference_file". Both
 * methods pick the typed getter or putter from the runtime class of the passed object and accept
 * only Integer, Long, Float, Boolean and String. Any other type, including null, throws
 * IllegalArgumentException.
 */
package com.cs.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    public static Object getPreference(Context context, String key, Object defaultValue) {
        Object result = null;

        // Must use the same file name as savePreference, or values saved there are not found here.
        SharedPreferences settings = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);

        // The default value's class picks the getter, so a key saved as Integer must be read with
        // an Integer default. A String default throws ClassCastException from SharedPreferences.
        if (defaultValue instanceof Integer) {
            result = settings.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            result = settings.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            result = settings.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            result = settings.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof String) {
            // String.valueOf returns the default string itself here, since the branch is reached
            // only for a String.
            result = settings.getString(key, String.valueOf(defaultValue));
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }

        return result;
    }

    public static void savePreference(Context context, String key, Object value) {

        SharedPreferences settings = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        // A null value matches no instanceof test and reaches the exception, so this method cannot
        // clear a key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else {
            throw new IllegalArgumentException("不能存储这种类型");
        }

        // commit writes to storage before returning; its boolean success result is not checked.
        editor.commit();
    }
}
