/*
 * Gives list-valued main-API results typed access to code, msg and the element list through plain
 * getters and setters.
 */
package com.fenvavo.epk.net;

import java.util.List;

/**
 * Inner result whose info is a list: {"code": "0", "msg": "...", "info": [...]}.
 */
public class ResponseResultList<T> {

    /**
     * This is text, not a number. Success is the string "0".
     */
    private String code;
    private String msg;
    private List<T> info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<T> getInfo() {
        return info;
    }

    public void setInfo(List<T> info) {
        this.info = info;
    }
}
