package app.updater.sdk;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * SHA-256 helpers. They return null instead of throwing when the file is missing, is not a regular
 * file, or cannot be read.
 */
public class FileUtil {
     /**
     * 获取文件的 SHA-256 Hash
 *
 * @param file          File 文件
 * @param isLowerCase   True lower; false upper
 * @return String       Hash
 */
public static String getFileHash(File file, boolean isLowerCase) {
    if (!file.exists()) {
        return null;
    }
    String code;
    try {
        byte[] byteCode = sha256Digest(file);
        code = toHexString(byteCode);
    } catch (Exception e) {
        Logger2.logException("FileUtil", "get file code: error ", e);
        return null;
    }
    if (code == null) {
        return null;
    }
    try {
        if (isLowerCase) {
            return code.toLowerCase(Locale.ENGLISH);
        }
        return code.toUpperCase(Locale.ENGLISH);
    } catch (Exception e) {
        Logger2.logException("FileUtil", "get file code: error ", e);
    }
    return code;
}
/**
 * Two hex digits per byte, e.g. 32 bytes give 64 characters. A negative byte widens to an 8-digit
 * string such as "ffffff80", so only its last two digits are kept. Returns null for a null or
 * empty array.
 */
private static String toHexString(byte[] b) {
    if (b == null || b.length == 0) {
        return null;
    }
    StringBuilder sb = new StringBuilder(b.length * 2);
    for (byte value : b) {
        String str = Integer.toHexString(value);
        if (str.length() == 1) {
            sb.append("0");
        } else {
            // 问题：有些字符串转为Hex时,因为符号位 0值会变为 ff
            if (str.length() == 8) {
                str = str.substring(6);
            }
        }
        sb.append(str);
    }
    return sb.toString();
}

/**
 * Reads in 16 KB chunks so a large file is never held in memory whole.
 */
private static byte[] sha256Digest(File file) {
    if (!file.isFile()) {
        return null;
    }
    byte[] buffer = new byte[16384];
    MessageDigest digest;
    try (FileInputStream in = new FileInputStream(file)) {
        // Algorithm name is case in sensitive
        digest = MessageDigest.getInstance("SHA-256");
        int len;
        while ((len = in.read(buffer, 0, 16384)) != -1) {
            digest.update(buffer, 0, len);
        }
    } catch (Exception e) {
        Logger2.logException("FileUtil", "getFileHash: error ", e);
        return null;
    }
    return digest.digest();
}


/**
 * 获取文件的 Hash 小写
 *
 * @param filePath String 文件路径
 * @return String 代表文件的 SHA-256 码
 */
public static String getFileHash(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
        return null;
    }
    return getFileHashLower(new File(filePath));
}

/**
 * 获取文件的 Hash 小写
 *
 * @param file File 文件
 * @return String 代表文件的 SHA-256 码
 */
public static String getFileHashLower(File file) {
    return getFileHash(file, true);
}
}
