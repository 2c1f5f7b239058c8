/*
 * Immutable token fields that AuthResult's getters read. The five-argument constructor and create
 * take the payload first and leave region null, delegating to the six-argument constructor, whose
 * parameter order differs; toString leaves out successPayload.
 */
package auth;

class AuthToken {
    final String accessToken;
    final int expiresIn;
    final String refreshToken;
    final String tokenType;
    final String region;
    final String successPayload;

    public AuthToken(String accessToken, int expiresIn, String refreshToken, String tokenType, String region, String successPayload) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.tokenType = tokenType;
        this.region = region;
        this.successPayload = successPayload;
    }

    /**
     * The argument order differs from the main constructor: the payload moves from last to first.
     */
    public AuthToken(String successPayload, String accessToken, int expiresIn, String refreshToken, String tokenType) {
        this(accessToken, expiresIn, refreshToken, tokenType, null, successPayload);
    }

    static AuthToken create(String successPayload, String accessToken, int expiresIn, String refreshToken, String tokenType) {
        return new AuthToken(successPayload, accessToken, expiresIn, refreshToken, tokenType);

    }

    @Override
    public String toString() {
        return "accessToken=" + accessToken
                + ",expiresIn=" + expiresIn
                + ",refreshToken=" + refreshToken
                + ",tokenType=" + tokenType
                + " ,region=" + region;
    }
}
