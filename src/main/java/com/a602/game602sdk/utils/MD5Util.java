package com.a602.game602sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MD5Util {
	
	/**
	 * 获取 META-INF 下包含渠道信息的文件名
	 */
	
	public static String getLogicChannel(Context context, String channelFile) {
            // Scans the APK's entries for the first name starting with "META-INF/" + channelFile
            // and returns what follows its first underscore. For example, "META-INF/chan_abc_1"
            // gives "abc_1". Returns null when nothing matches, there is no underscore, or the APK
            // cannot be read.
            String sourceDir = context.getApplicationInfo().sourceDir;
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    String entryName = ((ZipEntry) entries.nextElement()).getName();
                    if (entryName.startsWith("META-INF/" + channelFile)) {
                        if (!TextUtils.isEmpty(entryName)) {
                            String[] split = entryName.split("_");
                            if (split != null && split.length >= 2) {
                                return entryName.substring(split[0].length() + 1);
                            }
                        }
                        // 只检查第一个匹配的文件
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
		return null;
	}
	
	/**
	 * 获取渠道Id
	 */
	public static String getChannelId(Context context){
		//发行渠道
		String mLogicChannel = null;

			//运营渠道
			mLogicChannel = CommonUtils.getChannelByFile(context);
			// A null or empty channel falls back to "_default_".
			if (TextUtils.isEmpty(mLogicChannel)) {
				//加载默认的渠道
				mLogicChannel = "_default_";
			}

		return mLogicChannel;
	}

	/**
	 * Returns 32 uppercase hex characters for the MD5 of info in the platform default charset.
	 * Returns null if hashing fails, including when info is null.
	 */
	public static String MD5(String info) {
		char hexDigits[] = {'0', '1', '2', '3', '4',  
				'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		// 用来将字节转换成 16 进制表示的字符
		try {
			byte[] btInput = info.getBytes();
			// 获得MD5 摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			int k = 0;
			char str[] = new char[j * 2];
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to an int, so the mask keeps only its high nibble. For
				// example, 0xA3 (-93) gives 'A' and then '3'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


}
