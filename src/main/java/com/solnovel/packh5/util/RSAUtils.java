/*
 * Decrypts Base64 data that was encrypted with an RSA private key, using the matching public key
 * given as Base64 X.509 text and PKCS#1 padding.
 */
package com.solnovel.packh5.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    /**
     * 用公钥解密打包工具用私钥加密的数据，data为Base64文本
     */
    public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
        // The data must decode to a single RSA block, or doFinal throws.
        return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
    }
}
