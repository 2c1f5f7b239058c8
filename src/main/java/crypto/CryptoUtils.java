package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts what the authorising app encrypted with the session key: Base64 text of AES
 * (ECB, PKCS#5 padding) under the key's UTF-8 bytes.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static byte[] decrypt(byte[] base64Data, String key) throws GeneralSecurityException {
        byte[] encrypted = Base64.decode(base64Data, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(encrypted);
    }
}
