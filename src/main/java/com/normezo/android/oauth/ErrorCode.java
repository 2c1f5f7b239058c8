package com.normezo.android.oauth;

/**
 * Errors the authorization flow reports locally, each with its code and message.
 */
public enum ErrorCode {
    EC_10002(10002, "request failed"),
    EC_10009(10009, "app id is empty"),
    EC_10010(10010, "launch failed"),
    EC_10014(10014, "app not installed");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
