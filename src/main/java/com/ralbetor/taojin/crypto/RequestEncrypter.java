/*
 * Turns request strings into URL-safe text and server responses back into strings. Both directions
 * go through cipher, which builds a new Cipher on every call, so calls share no cipher state.
 */
package com.ralbetor.taojin.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request data and decrypts response data: AES/CBC/PKCS5Padding over UTF-8, carried as
 * URL-safe Base64 without padding or line breaks. The server uses the same key and IV.
 */
public class RequestEncrypter {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "TaojinRequestKey".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "TaojinRequestIv0".getBytes(StandardCharsets.US_ASCII);
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /** A null value is sent as "null", as the callers' URLs write it (e.g. a logged-out account id). */
    public static String encrypt(String text) {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, BASE64_FLAGS);
    }

    public static String decrypt(String text) {
        // The input must use the same URL-safe, unpadded Base64; anything else fails in
        // Base64.decode or in the padding check of doFinal.
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, Base64.decode(text, BASE64_FLAGS));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] cipher(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
