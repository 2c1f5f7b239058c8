package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * 解密 Base64 文本的 AES/ECB/PKCS5Padding 密文，密钥为 key 的 UTF-8 字节(会话密钥 32 字符即 AES-256)
     */
    public static byte[] decrypt(byte[] base64Data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(Base64.decode(base64Data, Base64.DEFAULT));
    }
}
