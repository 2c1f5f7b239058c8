/*
 * Pairs two public Strings, name and message, set by its only constructor.
 */
package com.fenvavo.epk.bean;

public class MineListBean {
    public String name;
    public String message;

    public MineListBean(String name, String message) {
        this.name = name;
        this.message = message;
    }

}
