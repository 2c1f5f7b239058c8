/*
 * Response holder with a status code, a message, a log id, and a token with its int expiry.
 */
package com.fenvavo.epk.bean;

public class OppoUpBean {

    public int code;
    public String message;
    public DataBean data;
    public String log_id;

    public static class DataBean {

        public String access_token;
        public int expire_in;

    }
}
