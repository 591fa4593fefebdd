/*
 * Encrypts a string with DES in CBC mode and returns Base64 text, using the same eight key bytes
 * as both key and IV.
 */
package com.vellatra.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密 (DES/CBC/PKCS5Padding); 密钥和向量都取 key 的前 8 个字节 (UTF-8), 结果 Base64 (NO_WRAP)
 */
public class Des2 {

    /**
     * Any failure while building the key or encrypting is thrown to the caller.
     */
    public static String encrypt(String data, String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] raw = key.getBytes("UTF-8");
        // The key's UTF-8 bytes are cut to 8 or padded with zero bytes up to 8. The same array is
        // both DES key and IV, so the same data and key always give the same output.
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 8));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(keyBytes));
        byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
