package com.fenberix.extension.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class UuidUtil {

    private static final String PREF_DIR = "jb_sp";

    private static String getDirName() {
        byte[] dirName = new byte[]{
                0x79, 0x61, 0x79, 0x61
        };
        return new String(dirName);
    }

    /**
     * Lookup order is the base-dir file, then the storage-dir file, then the preference, then a
     * new random value. Only the storage-dir file is ever written here.
     */
    public static String getUuid(Context context) {
        String baseDir = getBaseDir(context);
        String file = "phone_uuid.tmp";
        String path = baseDir + "/uuinfo";
        String uuid = readFirstLine(path, file);

        if (TextUtils.isEmpty(uuid)) {
            // fall back to <storage dir>/blm/uuinfo/phone_uuid.tmp
            String storageDir = getStorageDir(context);
            path = storageDir + "/uuinfo";
            uuid = readFirstLine(path, file);

            if ((uuid == null || uuid.length() == 0)) {
                uuid = getPref(context, "dev_uuid", "");
                if (TextUtils.isEmpty(uuid) || uuid.length() == 0) {
                    // Dashes are stripped, so the value is 32 hex characters.
                    uuid = UUID.randomUUID().toString().replaceAll("-", "").trim();
                    putPref(context, "dev_uuid", uuid);
                }

                // This is written even when the value came from preferences, which restores a lost
                // file copy.
                writeFile(path, uuid, file);
            }

        }

        return uuid;
    }


    /**
     * Returns "" for a missing file or a read error, and null for an empty file. That is why
     * callers check for both null and empty.
     */
    private static String readFirstLine(String path, String fileName) {
        String ret = "";
        BufferedReader br = null;
        try {

            File file = new File(path + File.separator + fileName);
            if (!file.exists()) {
                return "";
            }

            br = new BufferedReader(new FileReader(file));
            ret = br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }


    public static void putPref(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREF_DIR,
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * Failures are only printed, and the caller still returns the uuid. FileWriter replaces any
     * existing content.
     */
    private static void writeFile(String path, String uuid, String file) {
        BufferedWriter writer = null;
        try {

            try {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                writer = new BufferedWriter(new FileWriter(path + File.separator + file));
                writer.write(uuid);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Uses the app's internal files directory when storage is unmounted or the write permission is
     * not granted.
     */
    public static String getStorageDir(final Context context) {
        final String state = Environment.getExternalStorageState();// get state

        if (state.equals(Environment.MEDIA_MOUNTED)) {

            boolean hasPermission = hasStoragePermission(context);

            return hasPermission ? (Environment.getExternalStorageDirectory()
                    .toString() + File.separator + "blm")
                    : (context.getFilesDir().getAbsolutePath() + File.separator + "blm");
        } else {
            return context.getFilesDir().getAbsolutePath() + File.separator + "blm";
        }

    }

    public static String getPref(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREF_DIR,
                Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * Unlike getStorageDir, this checks only the mount state, not the permission.
     */
    public static String getBaseDir(Context context) {
        final String state = Environment.getExternalStorageState();// get state
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getPath()
                    + File.separator + getDirName();
        } else {
            return context.getFilesDir().getAbsolutePath() + File.separator + getDirName();
        }
    }

    private static boolean hasStoragePermission(Context context) {
        final String writeExPerm = "android.permission.WRITE_EXTERNAL_STORAGE";
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(writeExPerm, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }


}
