/*
 * Unchecked exception that carries an integer result code and a message from a failed API
 * response. The converters throw it, and BaseNetSubscriber switches on getRet(). The code stays 0
 * when none is given.
 */
package com.fenvavo.epk.net;

public class HttpApiException extends RuntimeException {

    private int ret;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public HttpApiException() {
    }

    public HttpApiException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public HttpApiException(int ret, String msg) {
        super(msg);
        this.ret = ret;
        this.msg = msg;
    }

}
