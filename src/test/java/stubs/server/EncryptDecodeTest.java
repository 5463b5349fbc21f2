/*
 * Checks that the app's EncryptDecode and the server's Crypto agree on MD5 keys, derived secret
 * keys and DES text each side can decrypt. The second half runs the token exchange. A token sent
 * encrypted under the first key is recovered by the server, and text encrypted under the token's
 * key decrypts with the key the server derives from it.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;

import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.StaticMethodUtils;

import org.junit.Test;

/** The app's EncryptDecode scheme as the server stand-in reads it (Crypto). */
public class EncryptDecodeTest {

    @Test
    public void theServerDecryptsWhatTheAppEncrypts() throws Exception {
        String key = EncryptDecode.MD5Password("1497004200000");
        assertEquals(Crypto.md5("1497004200000"), key);
        assertEquals(StaticMethodUtils.MD5Password("abc123"), EncryptDecode.MD5Password("abc123"));
        String secretKey = EncryptDecode.getSecretKey(key);
        assertEquals(Crypto.secretKey(key), secretKey);
        assertEquals("13800138000", Crypto.decryptDES(EncryptDecode.encryptDES("13800138000", secretKey), Crypto.secretKey(key)));

        String token = "2a552c624d234d5ba8e1db8edb922fc4";
        String tokenData = EncryptDecode.encryptDES(token, secretKey);
        String tokenSecretKey = Crypto.secretKey(Crypto.decryptDES(tokenData, Crypto.secretKey(key)));
        assertEquals("报名：周六下午", Crypto.decryptDES(EncryptDecode.encryptDES("报名：周六下午", EncryptDecode.getSecretKey(token)), tokenSecretKey));
    }
}
