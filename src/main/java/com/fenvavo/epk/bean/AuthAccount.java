/*
 * Holds one set of account fields, including two token strings, through plain getters and setters
 * with no validation or defaults. Every field is a String or a boolean, and the class declares
 * Serializable, so an instance can be written with Java serialization as a whole.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class AuthAccount implements Serializable {
    private String ksid;
    private String run_times;
    private String token;
    private String regdate;
    private String avatar;
    private String ryToken;
    private String guide;
    /**
     * A primitive boolean read through isIs_white, so it is false unless set, while the String
     * fields stay null until set.
     */
    private boolean is_white;

    public String getAvatar() {
        return avatar;
    }

    public String getGuide() {
        return guide;
    }

    public String getKsid() {
        return ksid;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getRun_times() {
        return run_times;
    }

    public String getRyToken() {
        return ryToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isIs_white() {
        return is_white;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public void setIs_white(boolean is_white) {
        this.is_white = is_white;
    }

    public void setKsid(String ksid) {
        this.ksid = ksid;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setRun_times(String run_times) {
        this.run_times = run_times;
    }

    public void setRyToken(String ryToken) {
        this.ryToken = ryToken;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
