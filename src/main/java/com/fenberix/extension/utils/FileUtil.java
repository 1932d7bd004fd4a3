/*
 * Computes a file's MD5 digest as 32 lowercase hex characters by memory-mapping the whole file,
 * and compares digests of files or strings. A missing file throws FileNotFoundException to the
 * caller, while any other hashing failure yields a null digest. Every comparison returns false
 * when either side is null.
 */
package com.fenberix.extension.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * file工具类
 */

public class FileUtil {


    /**
     * 获取文件的MD5校验码
     *
     * @param file
     * @return
     * @throws FileNotFoundException
     */
    public static String getMd5ByFile(File file) throws FileNotFoundException {
        String value = null;
        // This constructor sits outside the try, so FileNotFoundException reaches the caller
        // instead of being turned into null.
        FileInputStream in = new FileInputStream(file);
        try {
            // Maps the whole file read-only, from byte 0 to file.length(), so the digest covers
            // the full content in one update.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            // Signum 1 keeps the value non-negative, and %032x pads leading zeros. A digest whose
            // first byte is 0x00 still gives 32 characters.
            value = String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 比较文件的md5码是否相同
     *
     * @param file1
     * @param file2
     * @return
     * @throws FileNotFoundException
     */
    public static boolean md5Check(File file1, File file2) throws FileNotFoundException {
        String md5File1 = getMd5ByFile(file1);
        String md5File2 = getMd5ByFile(file2);
        if (md5File1 == null || md5File2 == null) {
            return false;
        }
        return md5File1.equals(md5File2);
    }

    /**
     * 获取文件md5码，并与给定md5码进行比对
     *
     * @param md5
     * @param file
     * @return
     * @throws FileNotFoundException
     */
    public static boolean md5Check(String md5, File file) throws FileNotFoundException {
        if (md5 == null) {
            return false;
        }
        // The comparison is case-sensitive, so an uppercase expected digest never matches the
        // lowercase result.
        return md5.equals(getMd5ByFile(file));
    }

    /**
     * 比较两个md5码是否相同
     *
     * @param md51
     * @param md52
     * @return
     */
    public static boolean md5Check(String md51, String md52) {
        if (md51 == null || md52 == null) {
            return false;
        }

        return md51.equals(md52);
    }

}
