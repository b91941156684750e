/*
 * Computes the request signature. signPayload appends a fixed suffix to the text and hashes it
 * with SHA-1, and toHex renders the 20 bytes as uppercase two-digit hex pairs joined by dashes;
 * for example, bytes 0x0A and 0xFF become 0A-FF.
 */
package com.elvilio.luckysanya.api;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static String sha1(String data) {
        String sha1 = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, which is UTF-8 on Android, so
            // non-ASCII body text is hashed as its UTF-8 bytes.
            byte[] bytes = messageDigest.digest(data.getBytes());
            sha1 = toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sha1;
    }

    public static String toHex(byte[] bytes) {
        String hex = "";
        //字节数组转换成16进制字符串
        for (int i = 0; i < bytes.length; i++) {
            String s = Integer.toHexString(bytes[i] & 0xFF);
            if (s.length() == 1 && i != 0) {
                hex = hex + "-" + "0" + s;
            } else if (s.length() == 1 && i == 0) {
                hex = hex + "0" + s;
            } else if (TextUtils.isEmpty(hex)) {
                hex = hex + s;
            } else {
                hex = hex + "-" + s;
            }
        }
        return hex.toUpperCase();
    }

    public static String signPayload(String data) {
        return sha1(data + "DIGEST_SALT_PLACEHOLDER");
    }
}
