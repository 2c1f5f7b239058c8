/*
 * Public-field reply holding two int values and a message string.
 */
package com.fenvavo.epk.bean;

public class BindBean {

    public int code;
    public int is_new;
    public String msg;
}
