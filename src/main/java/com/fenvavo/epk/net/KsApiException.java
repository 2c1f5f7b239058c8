/*
 * Unchecked exception with a string code and a message. BaseNetSubscriber shows the message as a
 * toast unless the code is "15". The code is null when none is given.
 */
package com.fenvavo.epk.net;

public class KsApiException extends RuntimeException {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public KsApiException() {
    }

    public KsApiException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public KsApiException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

}
