/*
 * Mutable base URLs for production and staging in two regions; UrlResolver.getBaseUrl picks among
 * them by region and staging flag.
 */
package auth;

public class ServerUrls {
    public static String apiCnUrl = "https://api-auth.auth-service.example/";
    public static String stagingCnUrl = "https://account-staging.staging-service.example/";
    public static String apiUsUrl = "https://api-auth-us.auth-service.example/";
    public static String stagingUsUrl = "https://account-staging-us.staging-service.example/";
}
