package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/*
 * Stand-in for the app server's side of the app's EncryptDecode scheme: it reads what
 * VolleryHeaderRequest callers encrypt. MD5 is the lower-case hex MD5 of the UTF-8 bytes; the
 * secret key is the first 8 characters of the MD5 of its source; DES/CBC/PKCS5Padding with key
 * and IV both the 8 key characters' UTF-8 bytes; Base64 without line breaks.
 */
final class Crypto {
    static final String ALGORITHM = "DES/CBC/PKCS5Padding";
    static final int KEY_LENGTH = 8;

    private Crypto() {
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String secretKey(String s) {
        return md5(s).substring(0, KEY_LENGTH);
    }

    static String decryptDES(String data, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
