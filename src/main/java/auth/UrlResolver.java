/*
 * Resolves service endpoints from the global useStaging flag and a region string.
 */
package auth;

import android.text.TextUtils;

public class UrlResolver {
    /**
     * Shared static state; changing it switches every later lookup, including the public key URL.
     */
    public static boolean useStaging = false;

    public static String getPublicKeyUrl() {
        return useStaging ?
                "https://keys.auth-service.example/public_key_staging.pem" :
                "https://user-cn.auth-service.example/certificates/rsa_public_key.pem";
    }

    public static String getBaseUrl(String region) {
        if (UrlResolver.useStaging) {
            if (TextUtils.equals(region, "cn")) {
                return ServerUrls.stagingCnUrl;
            } else if (TextUtils.equals(region, "us")) {
                return ServerUrls.stagingUsUrl;
            }
        } else {
            if (TextUtils.equals(region, "cn")) {
                return ServerUrls.apiCnUrl;
            } else if (TextUtils.equals(region, "us")) {
                return ServerUrls.apiUsUrl;
            }
        }
        // Only the exact lowercase strings "cn" and "us" match; anything else, such as "CN", "eu"
        // or null, throws.
        throw new UnsupportedOperationException("region is not cn or us");
    }
}
