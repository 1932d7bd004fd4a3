/*
 * Wraps one SharedPreferences file named by PREFS_NAME with static methods to store and read int
 * and string values, wipe the file, or read all of it. Each call looks the file up again from the
 * given Context, and every write uses commit, so the save has finished when the method returns.
 * The int methods open the file as MODE_PRIVATE, while the string, clear and getAll methods pass
 * MODE_MULTI_PROCESS for the same file name.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesUtils {

    public static final String PREFS_NAME ="com.game602sdk";


    public static void get(Context context){
       SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setInt(Context context,String key,int value){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key,value);
        editor.commit();
    }

    public static int getInt(Context context,String key){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key returns -1, so a stored -1 cannot be told apart from an absent key.
        int defaultvalue = -1;
        return settings.getInt(key,defaultvalue);
    }


    public static void setString(Context context,String key,String value){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key,value);
        editor.commit();
    }

    public static String getString(Context context,String key){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        // An absent key gives this default, not null.
        String defaultvalue = "";
        return settings.getString(key,defaultvalue);
    }

    public static void clear(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        // Removes every key in the file, ints and strings alike, because all methods here share
        // PREFS_NAME.
        settings.edit().clear().commit();
    }


    /**
     * Returns every stored key with its value, whichever type was written.
     */
    public static Map<String,?> getAll(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        return settings.getAll();
    }

}
