/*
 * Both directions run through cipher() with the fixed key and IV. decrypt trims whitespace before
 * Base64 decoding, and any Base64, padding or cipher failure surfaces as IllegalArgumentException.
 */
package com.ralbetor.taojin.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server side of the app's RequestEncrypter: AES/CBC/PKCS5Padding over UTF-8 with the shared key
 * and IV, carried as URL-safe Base64 without padding.
 */
public class Crypto {
    private static final byte[] KEY = "TaojinRequestKey".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "TaojinRequestIv0".getBytes(StandardCharsets.US_ASCII);

    public static String encrypt(String text) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(cipher(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text) {
        return new String(cipher(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] cipher(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
