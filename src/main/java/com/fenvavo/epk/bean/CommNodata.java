/*
 * Minimal reply holding an int code and a message string.
 */
package com.fenvavo.epk.bean;

//公共 返回提示用
public class CommNodata {
    public int code;
    public String msg;
}
