/*
 * Encrypts text into a Base64 string, either with the class key or with a key passed in.
 */
package com.ralrivia.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding, Base64 output without line breaks.
 */
public class AESUtil {
    private static final String KEY = "ralrivia_base_16";

    public static String encode(String plain) throws Exception {
        return encodeSpec(plain, KEY);
    }

    public static String encodeSpec(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used directly as the AES key; their length must be 16, 24 or
        // 32, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
