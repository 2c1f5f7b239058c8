package com.fenvavo.epk.net;

/**
 * Inner result of a main-API call: {"code": "0", "msg": "...", "info": ..., "data": ..., "status": ...,
 * "avatar": ...}. Only code "0" is success; the unwrappers in ApiManager return info or data
 * (getDataJson the whole result, whose status a join request reads; setGuide and setAvatar the whole
 * result, whose avatar the first-login profile and the profile screen read).
 */
public class ResponseResult<T> {

    private String code;
    private String msg;
    private T info;
    private T data;
    private String status;
    private String avatar;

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

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
