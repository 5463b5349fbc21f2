package com.org.microforex.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The scheme the server decrypts with: MD5 is the lower-case hex MD5 of the UTF-8 bytes; a secret
 * key is the first 8 characters of the MD5 of its source; values are DES/CBC/PKCS5Padding with key
 * and IV both the key's UTF-8 bytes, sent as Base64 without line breaks.
 */
public class EncryptDecode {

    private static final String ALGORITHM = "DES/CBC/PKCS5Padding";
    private static final int KEY_LENGTH = 8;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String MD5Password(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getSecretKey(String str) {
        return MD5Password(str).substring(0, KEY_LENGTH);
    }

    public static String encryptDES(String data, String key) {
        try {
            byte[] keyBytes = key.getBytes(UTF_8);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(keyBytes));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
