/*
 * Holds three public string fields, code, msg and info, with no behaviour.
 */
package com.fenvavo.epk.pk.entity;

public class UpThumbereBean {
    public String code, msg;

    public String info;
}
