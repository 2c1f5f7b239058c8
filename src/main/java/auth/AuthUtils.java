/*
 * Package-manager helpers for the authorization flow. They read another app's signing certificate
 * into a SignInfo, check that a package is installed or meets a minimum version, read this app's
 * version name, and launch a target app's authorization activity for a result. getSingInfo hashes
 * the first signature and then parses the same bytes as an X.509 certificate through
 * parseSignature. Most methods catch failures and return null or false instead of throwing, while
 * inputStreamToByte rethrows through sneakyThrow.
 */
package auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import logging.Logger2;
import signature.SignInfo;

public class AuthUtils {


    /**
     * 获取应用签名
     *
     * @param context The context.
     * @param pkgName The package name.
     * @return the signature of application
     */
    public static SignInfo getSingInfo(Context context, String pkgName) {
        try {
            // Only the first signature is used; an unknown package throws NameNotFoundException,
            // which the catch below handles.
            android.content.pm.Signature[] signs = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
            android.content.pm.Signature sign = signs[0];

            // get sign sha1
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(sign.toByteArray());
            byte[] signSha1 = md.digest();
            String sigSha1Str = Base64.encodeToString(signSha1, Base64.DEFAULT);

            // parser sign info
            SignInfo info = parseSignature(sign.toByteArray());
            // Base64.DEFAULT appends a newline, which trim removes. If parseSignature returned
            // null, this line throws NullPointerException, and the catch turns that into a null
            // result.
            info.signatureHash = sigSha1Str.trim();
            return info;
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Any failure, such as a missing package, no signatures or a bad certificate, yields null.
        return null;
    }

    public static SignInfo parseSignature(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // The signature bytes are the encoded certificate, so they parse directly as X.509.
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            // The public key's toString text is stored rather than its encoded bytes, so the text
            // depends on the security provider.
            String pubKey = cert.getPublicKey().toString();
            String signNumber = cert.getSerialNumber().toString();
            SignInfo signInfo = new SignInfo();
            signInfo.signatureAlgorithm = cert.getSigAlgName();
            signInfo.publicKey = pubKey;
            signInfo.serialNumber = signNumber;
            signInfo.subjectDn = cert.getSubjectDN().toString();
            return signInfo;
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        // Only CertificateException is caught and turned into null; other runtime exceptions
        // propagate.
        return null;
    }

    /**
     * The in stream to byte array.
     *
     * @param is input stream .
     * @return the bytes.
     */
    public static byte[] inputStreamToByte(InputStream is) {
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

            int ch;
            // Reads one byte at a time until read returns -1 at end of stream; the caller keeps
            // ownership of the stream and must close it.
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            byte[] imgdata = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Throwable e) {
            // An IOException escapes unchecked. sneakyThrow itself throws, so this outer throw is
            // never reached and only marks the path as ending.
            throw sneakyThrow(e);
        }
    }

    /**
     * if app installed
     *
     * @param context     context
     * @param packageName packageName
     * @return true if app installed
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        // Null or empty names return false without a package lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps uninstalled with their data kept, so such
            // apps count as installed.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * getVersionName
     *
     * @param context context
     * @return version name
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            // Looks up this app's own package; on any failure, null is returned.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            //ignore
        }
        return versionName;
    }

    /**
     * True only when the package exists and its versionCode is at least the given minimum; for
     * example, installed 120 with minimum 100 passes, while 99 fails. A missing package or an
     * empty name gives false.
     */
    public static boolean checkBrowser(Context context, String packageName, int versionCode) {
        try {
            if (packageName != null && !"".equals(packageName)) {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                return info.versionCode >= versionCode;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void gotoScheme(Activity activity, String srcPackageName, int requestCode, String scheme) {
        Logger2.log("targetApp " + srcPackageName + " url:" + scheme);
        // The action is prefixed with the package name, e.g. "com.x" gives
        // "com.x.normezo.intent.action.OAUTH". The target must declare that action.
        Intent intent = new Intent(srcPackageName + ".normezo.intent.action.OAUTH", Uri.parse(scheme));
        // SINGLE_TOP with CLEAR_TOP makes repeated launches reuse an existing instance of the
        // target activity instead of stacking new copies.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result comes back through the calling activity's onActivityResult with the same
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked and never fails, so any Throwable, checked or
        // not, is thrown exactly as it was passed in.
        throw (T) thrown;
    }
}
