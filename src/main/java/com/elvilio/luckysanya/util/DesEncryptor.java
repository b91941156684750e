/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and returns Base64 text. encrypt
 * prepends a header or timestamp plus an underscore; encryptUtf8 encrypts the text as given; both
 * fit key and IV to 8 bytes through the padding helpers and return null when encryption throws.
 */
package com.elvilio.luckysanya.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptor {

    private static byte[] fixedKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    
    /**
     * 以header（为空时使用当前时间）加下划线作为前缀，然后加密
     */
    public static String encrypt(String str, String header) {
        if (header == null) {
            long now = System.currentTimeMillis();
            SimpleDateFormat df =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
            // The timestamp has millisecond precision, so two calls with equal text differ unless
            // they fall in the same millisecond.
            str = (df.format(now) + "_" + str);
        } else {
            str = (header + "_" + str);
        }
        // Uses the platform default charset here, whereas encryptUtf8 names UTF-8 explicitly.
        byte[] bytes = str.getBytes();
        byte[] deskey = toDesKeyBytes("YOUR_DES_KEY");
        byte[] iv = toDesIvBytes("YOUR_DES_IV");
        try {
            return desEncrypt(bytes, deskey, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String desEncrypt(byte[] clear, byte[] key, byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        DESKeySpec desKeySpec = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        // Padding rounds up to a multiple of 8 bytes: 13 input bytes become 16 cipher bytes, which
        // Base64 turns into 24 characters; the DEFAULT flag also adds line breaks, including a
        // trailing one.
        return new String(Base64.encode(cipher.doFinal(clear), Base64.DEFAULT));
    }
    
    /**
     * Forces a string to exactly 8 characters, the DES key size: longer input is cut, shorter
     * input is padded with spaces, so "abc" becomes "abc" followed by five spaces.
     */
    public static byte[] toDesKeyBytes(String kstr) {
    	if(kstr.length() > 8) {
    		kstr = kstr.substring(0, 8);
    	} else if(kstr.length() < 8) {
    		int placeholder = 8 - kstr.length();
    		for(int i = 0; i < placeholder; ++i) {
    			kstr += " ";
    		}
    	}
    	return kstr.getBytes();
    }
    
    /**
     * Same 8-character rule as toDesKeyBytes, applied to the CBC initialization vector, which must
     * also be 8 bytes.
     */
    public static byte[] toDesIvBytes(String kstr) {
    	if(kstr.length() > 8) {
    		kstr = kstr.substring(0, 8);
    	} else if(kstr.length() < 8) {
    		int placeholder = 8 - kstr.length();
    		for(int i = 0; i < placeholder; ++i) {
    			kstr += " ";
    		}
    	}
    	return kstr.getBytes();
    }

    /**
     * 先按UTF-8编码取得字节，然后加密
     */
    public static String encryptUtf8(String str) {
        try {
            // An encoding failure reaches the outer catch and an encryption failure the inner one;
            // both end in null.
            byte[] bytes = str.getBytes("utf-8");
            byte[] deskey = toDesKeyBytes("YOUR_DES_KEY");
            byte[] iv = toDesIvBytes("YOUR_DES_IV");
            try {
                return desEncrypt(bytes, deskey, iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
