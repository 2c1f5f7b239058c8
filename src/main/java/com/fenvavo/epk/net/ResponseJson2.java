package com.fenvavo.epk.net;

/**
 * Envelope of the chat (IM) host, for its REST answers and WebSocket frames:
 * {"code": 200, "msg": "", "data": ..., "info": ...}. code 200 is success; data and info are kept
 * as JSON text.
 */
public class ResponseJson2 {

    public static final int CODE_OK = 200;

    private int code;
    private String msg;
    private String data;
    private String info;

    public boolean isSuccessful2() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
