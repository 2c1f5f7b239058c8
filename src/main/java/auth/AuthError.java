/*
 * Holds an integer error code and its message; AuthResult builds these from a returned bundle or
 * payload query, and toString renders both fields.
 */
package auth;

public class AuthError {
    public int errorCode;
    public String errorMsg;

    public AuthError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMsg = errorMessage;
    }

    static AuthError create(int errorCode, String errorMessage) {
        return new AuthError(errorCode, errorMessage);

    }

    @Override
    public String toString() {
        return "Error{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
