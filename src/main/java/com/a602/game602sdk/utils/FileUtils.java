package com.a602.game602sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Keeps a device token in SharedPreferences and also mirrors it as ".finfor" files in five
 * external-storage directories. If preferences are empty, the token can be read back from those
 * files.
 */
public class FileUtils {

    private static String rootDataPathOne=Environment.getExternalStorageDirectory().getPath()+"/temp";
    private static String rootDataPathTwo=Environment.getExternalStorageDirectory().getPath()+"/Android";
    private static String rootDataPathThree=Environment.getExternalStorageDirectory().getPath()+"/DCIM";
    private static String rootDataPathFour=Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.tencent.mm";
    private static String rootDataPathFive=Environment.getExternalStorageDirectory().getPath()+"/com.tencent.mtt";




    /**
     * Writes fileContent to rootFile/fileName.finfor, creating the directory if needed and
     * overwriting any existing file. Returns false on any IOException.
     */
    private static boolean writeToData(File rootFile, String fileName,
                                       String fileContent) {
        boolean flag = false;
        FileOutputStream fos;
        BufferedWriter bw = null;
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        File f = new File(rootFile.getAbsolutePath() + "/" + fileName
                + ".finfor");
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(fileContent);
            bw.close();
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (bw != null) bw.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * The token comes from the stored preference first. If that is empty, it comes from a .finfor
     * file when write permission is granted on API 23+. Otherwise it is a fresh MD5 of a pseudo ID
     * plus the current time. The result is always written back to preferences.
     */
    public static String readMyOnlyDeviceId(Activity appcontext) {
        String deviceToken = SharedPreferencesUtils.getString(appcontext, "deviceToken");
        if (deviceToken == null || TextUtils.isEmpty(deviceToken)) {
            // Below API 23 this check is never true, so an empty preference always yields a new
            // time-based token.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && appcontext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                deviceToken = getStringBuilderDevice();
            } else {
                deviceToken = MD5Util.MD5(CommonUtils.getUniquePsuedoID() + System.currentTimeMillis());
            }
        } else {
            // With a stored token, the content of a .finfor file found on storage replaces it. If
            // no file is found, the stored token is written to all five directories.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && appcontext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                deviceToken = saveFinforFile(deviceToken);
            }
        }
        SharedPreferencesUtils.setString(appcontext, "deviceToken", deviceToken);
        return deviceToken;
    }

    private static String getStringBuilderDevice() {
        File mOneData = null;
        StringBuilder deviceToken = new StringBuilder();
        String onlyId;
        File oneData = new File(rootDataPathOne);
        File twoData = new File(rootDataPathTwo);
        File threeData = new File(rootDataPathThree);
        File fourData = new File(rootDataPathFour);
        File fiveData = new File(rootDataPathFive);
        ArrayList<File> mFiles = new ArrayList<>();
        File f;
        mFiles.add(oneData);
        mFiles.add(twoData);
        mFiles.add(threeData);
        mFiles.add(fourData);
        mFiles.add(fiveData);
        // Directories are searched in list order and the first .finfor file found wins. Once one
        // is found, later directories are not examined.
        for (int i = 0; i < mFiles.size(); i++) {
            if (mOneData != null) {
                break;
            }
            f = mFiles.get(i);
            if (f != null && f.exists()) {
                File[] children = f.listFiles();
                // listFiles returns null for a path that is not a readable directory, so that path
                // is skipped.
                if (children == null) {
                    continue;
                }
                for (File child : children) {
                    if (child != null && child.getAbsolutePath().endsWith(".finfor")) {
                        mOneData = child;
                        break;
                    }
                }
            }
        }

        if (mOneData != null && mOneData.exists()) {
            try {
                FileInputStream fis = new FileInputStream(mOneData);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String str;
                // Lines are joined with no separator. A file written by writeToData holds the
                // token on one line.
                while ((str = br.readLine()) != null) {
                    deviceToken.append(str);
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A read failure gives a new time-based token rather than an empty one.
                return MD5Util.MD5(CommonUtils.getUniquePsuedoID() + System.currentTimeMillis());
            } catch (IOException e) {
                e.printStackTrace();
                return MD5Util.MD5(CommonUtils.getUniquePsuedoID() + System.currentTimeMillis());
            }
        } else {
            onlyId = MD5Util.MD5(CommonUtils.getUniquePsuedoID()
                    + System.currentTimeMillis());
            deviceToken.append(onlyId);
            // The token is both file name and content, e.g. token T becomes temp/T.finfor holding
            // T. A failed write to one directory does not stop the others.
            for (int i = 0; i < mFiles.size(); i++) {
                writeToData(mFiles.get(i), onlyId, onlyId);
            }
        }
        return deviceToken.toString();
    }


    private static String saveFinforFile(String deviceToken) {
        File mOneData = null;
        StringBuilder deviceTokens = new StringBuilder();
        File oneData = new File(rootDataPathOne);
        File twoData = new File(rootDataPathTwo);
        File threeData = new File(rootDataPathThree);
        File fourData = new File(rootDataPathFour);
        File fiveData = new File(rootDataPathFive);
        ArrayList<File> mFiles = new ArrayList<>();
        File f;
        mFiles.add(oneData);
        mFiles.add(twoData);
        mFiles.add(threeData);
        mFiles.add(fourData);
        mFiles.add(fiveData);
        for (int i = 0; i < mFiles.size(); i++) {
            if (mOneData != null) {
                break;
            }

            f = mFiles.get(i);
            if (f != null && f.exists()) {
                File[] children = f.listFiles();
                if (children == null) {
                    continue;
                }
                for (File child : children) {
                    if (child != null && child.getAbsolutePath().endsWith(".finfor")) {
                        mOneData = child;
                        break;
                    }
                }

            }
        }

        if (mOneData != null && mOneData.exists()) {
            try {
                FileInputStream fis = new FileInputStream(mOneData);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String str;
                while ((str = br.readLine()) != null) {
                    deviceTokens.append(str);
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On a read failure the caller's token is returned unchanged.
                return deviceToken;
            } catch (IOException e) {
                e.printStackTrace();
                return deviceToken;
            }
        } else {
            deviceTokens.append(deviceToken);
            for (int i = 0; i < mFiles.size(); i++) {
                writeToData(mFiles.get(i), deviceToken, deviceToken);
            }
        }
        return deviceTokens.toString();
    }


}
