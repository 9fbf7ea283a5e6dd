/*
 * Encrypts strings with Triple DES in CBC mode with PKCS5 padding, using a fixed key and IV, and
 * carries the ciphertext as single-line Base64; decode reverses encode. Both methods print the
 * stack trace and return an empty string on any failure, so callers cannot tell a failure from an
 * empty result.
 */
package com.solnovel.packh5.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3 {
    private final static String secretKey = "solnovel.packh5@Des3Key!";
    private final static String iv = "p5h5iv18";
    private final static String encoding = "UTF-8";

    public static String encode(String plainText) {
        // Padding rounds the input up to whole 8-byte blocks: "数据" is 6 UTF-8 bytes, which gives 8
        // cipher bytes and 12 Base64 characters.
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(encoding)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decode(String encryptText) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP)), encoding);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(secretKey.getBytes())), new IvParameterSpec(iv.getBytes()));
        return cipher;
    }
}
