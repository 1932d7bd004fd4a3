/*
 * Computes the lowercase hex MD5 of a string's UTF-8 bytes; main prints it for two values joined
 * with "#".
 */
package com.cs.master.utils;

import java.security.MessageDigest;

public class MD5Uitl {
	public static String MD5Encode(String origin) throws Exception{
		String resultString = null;
		resultString = new String(origin); MessageDigest md = null;
		try { md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			// Returns "" if MD5 is unavailable.
			return "";
		}
		byte[] digest = md.digest(resultString.getBytes("UTF-8"));
		StringBuffer sb = new StringBuffer(); 
		// Masking gives 0–255; values below 16 get a leading zero, so 0x0a becomes "0a" and the
		// result is 32 characters.
		for (int i = 0; i < digest.length; i++) { int number = digest[i] & 0xff;
		if(number < 16){ sb.append("0"); 
		} sb.append(Integer.toHexString(number)); 
		} 
		resultString = sb.toString(); 
		return resultString; } 

	public static void main(String[] args) throws Exception {
		String str = "YOUR_APP_ID";
		String source = (str + "#" +"YOUR_APP_KEY");
		String md5 = MD5Uitl.MD5Encode(source);
		System.out.println("MD5结果:"+md5);

		System.out.println("原文:"+source);
	}
}
