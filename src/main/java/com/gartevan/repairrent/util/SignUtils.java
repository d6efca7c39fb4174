/*
 * Two unrelated helpers. getContactInfo reads a contact's display name and first phone number
 * through the ContentResolver. sign builds a request signature: it sorts the caller's parameters
 * with the fixed os, channel and v entries, joins them as key=value pairs, appends the secret and
 * hashes the result with Md5Utils.
 */
package com.gartevan.repairrent.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.util.ArrayMap;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求加密工具
 */

public class SignUtils {

    public static String[] getContactInfo(Context context, Uri uri) {
        Cursor cursor = null;
        // Result slots: index 0 is the display name and index 1 is the first phone number, which
        // stays null when the contact has none.
        String[] s = new String[2];
        // 得到ContentResolver对象
        ContentResolver cr = context.getContentResolver();
        // 取得电话本中开始一项的光标
        cursor = cr.query(uri, null, null, null, null);// 联系人uri
        if (cursor != null) {
            cursor.moveToFirst();
            // 取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
            s[0] = cursor.getString(nameFieldColumnIndex);
            // 取得联系人ID
            String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            // Looks up phone rows by the contact _ID read from the first query.
            Cursor phone = cr.query(
                    Phone.CONTENT_URI,
                    null,
                    Phone.CONTACT_ID + "=?", new String[]{id}, null);// 联系人uri
            // 取得第一个联系人电话
            if (phone != null) {
                // 联系人可能没有电话号码
                if (phone.moveToFirst()) {
                    int phoneFieldColumnIndex = phone.getColumnIndex(Phone.NUMBER);
                    s[1] = phone.getString(phoneFieldColumnIndex);
                }
                phone.close();
            }
            cursor.close();
            return s;
        }
        // Null is returned only when the first query gives no cursor.
        return null;
    }


    /**
     * 签名并且添加公共参数
     *
     * @param params 检索条件
     * @return MD5
     */
    public static String sign(ArrayMap<String, Object> params, String secret) {
        StringBuilder keyAndValueString = new StringBuilder();
        // The TreeMap orders keys with ParamKeyComparator, and a key equal to one already present
        // replaces it.
        Map<String, Object> map = new TreeMap<>(new ParamKeyComparator());//保持参数key值从小到大排序
        map.putAll(params);
        // These fixed entries overwrite any caller value under the same key.
        map.put("os", "android");
        map.put("channel", "1");
        map.put("v", "1.0");
        // TreeMap.toString gives "{a=1, b=2}", which becomes "a=1&b=2". With params a=1 and b=2
        // and secret S, the hashed text is "a=1&b=2&channel=1&os=android&v=1.0&key=S". A value
        // that itself contains ", " also has that part turned into "&".
        keyAndValueString.append(map.toString().replace(", ", "&").replace("{", "").replace("}", ""));
        keyAndValueString.append("&key=").append(secret);
        String sign = null;
        try {
            sign = Md5Utils.md5(keyAndValueString.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 参数key升序
     */
    static class ParamKeyComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            return compareKeys(lhs, rhs);
        }

        public int compareKeys(String str1, String str2) {
            // Uses natural String order by UTF-16 code unit, so uppercase keys sort before
            // lowercase ones ("Z" before "a"); a null key throws NullPointerException.
            return str1.compareTo(str2);
        }
    }
}
