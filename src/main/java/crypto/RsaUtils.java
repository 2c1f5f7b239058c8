/*
 * Parses an X.509 public key from Base64 text, encrypts the data as one RSA block under it, and
 * turns the cipher bytes into Base64 text. Each call parses the key again.
 */
package crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption (PKCS#1 padding) under a public key given as the Base64 body of a PEM file.
 */
public final class RsaUtils {

    private RsaUtils() {
    }

    public static byte[] encrypt(byte[] data, String publicKeyBase64) throws GeneralSecurityException {
        byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        // The decoded bytes must be a DER SubjectPublicKeyInfo; other bytes throw an
        // InvalidKeySpecException.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding uses 11 bytes, so a 2048-bit key takes at most 245 bytes of data; longer
        // input throws.
        return cipher.doFinal(data);
    }

    public static String encodeToString(byte[] data) {
        // NO_WRAP puts no line breaks in the text.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
