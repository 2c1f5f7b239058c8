/*
 * Wraps a response code with an Info that holds a single msg string.
 */
package com.fenvavo.epk.bean;

public class TipsmsgBean {

    public Info info;
    public int code;

    public static class Info {
        public String msg;
    }
}
