/*
 * Masks names and ID numbers for display and validates ID numbers. showRealName masks a string of
 * Chinese characters or an 18-character ID. checkIdCardNo accepts 15- or 18-character numbers: it
 * checks the embedded birth date with isDate, and for 18 characters it also checks the weighted
 * check character.
 */
package com.a602.game602sdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * ClassName: IDCard <br/>
 * 隐藏个人隐私信息的
 */
public class IDCard {


    /**
     * A Chinese-character string that is not 18 long becomes "*" plus its last character, so a
     * three-character name gives two characters. An 18-character string becomes its first
     * character, five asterisks and its last character, seven characters in all. Null, empty or
     * other input returns "".
     */
    public static String showRealName(String realName) {
        String strRegex = "*";
        String resultName = "";
        if (!TextUtils.isEmpty(realName)) {
            if (realName.length() != 18 && checkName(realName)) {
                resultName = resultName + strRegex + realName.substring(realName.length() - 1, realName.length());
                return resultName;
            } else if (realName.length() == 18) {
                resultName = resultName + realName.substring(0, 1) + "*****" + realName.substring(realName.length() - 1, realName.length());
                return resultName;
            }

        }
        return resultName;
    }

    public static boolean checkName(String name) {
        String regex = "[\\u4e00-\\u9fa5]+";
        return name.matches(regex);
    }

    public static boolean checkIdCardNo(String Ai) {
        if (Ai != null) {
            // Lowercasing lets an uppercase X check character match the "x" in ValCodeArr.
            Ai = Ai.toLowerCase();
        }
        if (Ai == null || (Ai.length() != 18 && Ai.length() != 15)) {
            return false;
        }

        String[] ValCodeArr = {"1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2"};
        boolean flag = false;
        try {
            if (Ai.length() == 18) {
                // Characters 7 to 14 must form a real yyyyMMdd date.
                String day = Ai.substring(6, 14);
                flag = isDate(day, "yyyyMMdd");
                int[] Wi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2}; // 加权因子
                int TotalmulAiWi = 0;
                for (int i = 0; i < Ai.length() - 1; i++) {
                    // Each of the first 17 characters must be a digit. Anything else throws
                    // NumberFormatException, which the catch turns into false.
                    int ainum = Integer.parseInt(Ai.substring(i, i + 1));
                    int winum = Wi[i];
                    TotalmulAiWi += ainum * winum; // 将前17位数字和系数相乘的结果相加 。
                }
                // The remainder, 0 to 10, picks the expected last character. For example, a total
                // of 68 gives 68 % 11 = 2, so the last character must be "x".
                int modValue = TotalmulAiWi % 11;
                String strVerifyCode = ValCodeArr[modValue];
                if (!(strVerifyCode.equals(Ai.substring(17))) || flag == false) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else {
                // In the 15-character form, characters 7 to 12 are a two-digit year, then month
                // and day, with "19" put in front. This form has no check character, and its other
                // characters are not checked.
                String day = "19" + Ai.substring(6, 12);
                flag = isDate(day, "yyyyMMdd");
                if (flag) {
                    flag = true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public static boolean isDate(String _date, String _format) {
        boolean bRet = true;
        SimpleDateFormat df = new SimpleDateFormat(_format);
        try {
            // Non-lenient parsing rejects impossible dates such as a 13th month or 30 February
            // instead of rolling them over.
            df.setLenient(false);
            df.parse(_date);
        } catch (ParseException e) {
            bRet = false;
        }
        return bRet;
    }


}
