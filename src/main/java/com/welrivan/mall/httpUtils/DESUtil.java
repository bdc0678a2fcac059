/*
 * Encrypts request strings: the key is built once in the constructor, and each encryptStr call
 * encrypts the UTF-8 bytes and returns single-line Base64.
 */
package com.welrivan.mall.httpUtils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求加密：DES/ECB/PKCS5Padding，密钥取 key 的前 8 个 UTF-8 字节，密文 Base64 输出。
 */
public class DESUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final SecretKey secretKey;

    public DESUtil(String key) {
        try {
            // DESKeySpec reads the first 8 bytes of the key, and a key shorter than that throws,
            // which surfaces as IllegalArgumentException.
            secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad DES key", e);
        }
    }

    public String encryptStr(String str) {
        try {
            // A new Cipher is made for each call; padding rounds up to whole 8-byte blocks, so 5
            // bytes encrypt to 8 and 8 bytes to 16.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return Base64.encodeToString(cipher.doFinal(str.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("DES encryption failed", e);
        }
    }
}
