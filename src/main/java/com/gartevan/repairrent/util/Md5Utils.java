/*
 * Computes the MD5 digest of a string's UTF-8 bytes as a 32-character uppercase hex string: it
 * builds lowercase hex first, then converts it with toUpperHex.
 */
package com.gartevan.repairrent.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String string) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");//获取md5加密对象
            byte[] digest = instance.digest(string.getBytes("UTF-8"));//对字符串加密，返回字节数组
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255. A one-digit value gets a leading zero
                // so that each byte yields two characters; for example, 0x0A gives "a", written as
                // "0a", which later becomes "0A".
                if (Integer.toHexString(b & 0xff).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(b & 0xff));
                } else {
                    sb.append(Integer.toHexString(b & 0xff));
                }
            }
            return toUpperHex(sb.toString());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Returns an empty string if MD5 or UTF-8 is unavailable; a null input is not caught
            // and throws NullPointerException.
            return "";
        }
    }

    private static String toUpperHex(String s) {
        char[] chars = s.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            // Only a–z are changed and digits pass through, so "0a" becomes "0A".
            if (chars[i] >= 'a' && chars[i] <= 'z') {
                sb.append((chars[i] + "").toUpperCase());
            } else {
                sb.append(chars[i] + "");
            }
        }
        return sb.toString();
    }
}
