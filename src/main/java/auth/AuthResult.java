/*
 * Turns the Bundle returned from an authorization activity into either a token or an error,
 * keeping the original bundle alongside. parseBundle checks an explicit error_code entry first,
 * then a code query parameter in the payload URI, and only then reads the token fields. Those
 * fields come from plain query parameters or, when both the encrypted parameter and the client
 * secret are present, from decrypted JSON. Each instance holds a token or an error, never both,
 * and the getters return null or 0 for the absent side.
 */
package auth;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.normezo.android.oauth.ErrorCode;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import crypto.CryptoUtils;
import logging.Logger2;

/**
 * Auth result
 *
 */
public class AuthResult {
    private final AuthToken successResult;
    private final AuthError errorResult;
    /**
     * Null only for results made by parasError.
     */
    private final Bundle bundle;

    private AuthResult(Bundle bundle, AuthToken successResult) {
        this.bundle = bundle;
        this.successResult = successResult;
        this.errorResult = null;
    }

    private AuthResult(Bundle bundle, AuthError errorResult) {
        this.bundle = bundle;
        this.successResult = null;
        this.errorResult = errorResult;
    }

    private AuthResult(AuthError errorResult) {
        this.bundle = null;
        this.successResult = null;
        this.errorResult = errorResult;
    }

    /**
     * Builds an error-only result from an ErrorCode constant with no bundle; parseBundle uses it
     * when decryption or JSON parsing fails.
     */
    public static AuthResult parasError(ErrorCode errorCode) {
        return new AuthResult(new AuthError(errorCode.code, errorCode.message));
    }

    /**
     * 解析返回信息
     *
     * @param bundle       返回结果
     * @param clientSecret app secret
     * @return AuthResults
     */
    public static AuthResult parseBundle(Bundle bundle, String clientSecret) {
        // A null bundle yields null rather than an error result, so callers must check for null.
        if (bundle == null) {
            return null;
        }
        // An error_code entry takes precedence over any payload; a missing error_message leaves
        // the message null.
        if (bundle.containsKey("error_code")) {
            int errorCode = bundle.getInt("error_code");
            String errorMessage = bundle.getString("error_message");
            return new AuthResult(bundle, AuthError.create(errorCode, errorMessage));
        }

        // The payload string is read as a URI whose query carries either an error code or the
        // token fields.
        Uri urlParameters = Uri.parse(bundle.getString("payload"));
        Logger2.log("payload url path:" + urlParameters.getPath());
        String code = urlParameters.getQueryParameter("code");
        String message = urlParameters.getQueryParameter("message");
        // A non-empty code parameter means failure; a non-numeric code makes Integer.parseInt
        // throw NumberFormatException out of this method.
        if (!TextUtils.isEmpty(code)) {
            return new AuthResult(bundle, AuthError.create(Integer.parseInt(code), message));
        }

        // not encrypted
        String payload = urlParameters.toString();
        String accessToken = urlParameters.getQueryParameter("access_token");
        String expiresIn = urlParameters.getQueryParameter("expires_in");
        String refreshToken = urlParameters.getQueryParameter("refresh_token");
        String tokenType = urlParameters.getQueryParameter("token_type");

        // decrypt
        String encryptedTokenInfo = urlParameters.getQueryParameter("encrypted_token_info");
        Logger2.log("encrypted:" + encryptedTokenInfo);
        // If either value is empty, the plain query values are kept as they are, even when they
        // are absent.
        if (!TextUtils.isEmpty(encryptedTokenInfo) && !TextUtils.isEmpty(clientSecret)) {
            try {
                byte[] decryptBytes = CryptoUtils.decrypt(encryptedTokenInfo.getBytes(), clientSecret);
                // The decrypted UTF-8 JSON becomes the success payload and overrides all four
                // token fields; a missing key makes getString or getInt throw, which the catch
                // handles.
                payload = new String(decryptBytes, StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject(payload);
                accessToken = jsonObject.getString("access_token");
                expiresIn = String.valueOf(jsonObject.getInt("expires_in"));
                refreshToken = jsonObject.getString("refresh_token");
                tokenType = jsonObject.getString("token_type");
            } catch (Exception e) {
                e.printStackTrace();
                // Any decryption or JSON failure is reported as ErrorCode.EC_10002, and the bundle
                // is dropped.
                return parasError(ErrorCode.EC_10002);
            }
        }
        // expires_in is parsed here, so a missing or non-numeric value throws from this method.
        // Region is never set on this path, so getRegion returns null for parsed results.
        return new AuthResult(bundle, AuthToken.create(payload, accessToken, Integer.parseInt(expiresIn), refreshToken, tokenType));
    }

    public String getAccessToken() {
        return successResult != null ? successResult.accessToken : null;
    }

    public int getExpiresIn() {
        return successResult != null ? successResult.expiresIn : 0;
    }

    /**
     * Returns 0 both when there is no error and when the error code itself is 0, so hasError is
     * what tells them apart.
     */
    public int getErrorCode() {
        return errorResult != null ? errorResult.errorCode : 0;
    }

    public String getErrorMessage() {
        return errorResult != null ? errorResult.errorMsg : null;
    }

    public boolean hasError() {
        return errorResult != null;
    }

    public String getRefreshToken() {
        return successResult != null ? successResult.refreshToken : null;
    }

    public String getTokenType() {
        return successResult != null ? successResult.tokenType : null;
    }

    public String getRegion() {
        return successResult != null ? successResult.region : null;
    }

    public String getSuccessPayload() {
        return successResult != null ? successResult.successPayload : null;
    }


    @Override
    public String toString() {
        return "AuthResults{" +
                "successResult=" + successResult +
                ", errorResult=" + errorResult +
                ", bundle=" + bundle +
                '}';
    }
}
