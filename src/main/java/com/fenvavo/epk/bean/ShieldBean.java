/*
 * Holds four strings, ks_id, my_slogan, user_avatar and user_name, each behind a plain getter and
 * setter with no null handling. With no constructor declared, every getter returns null until its
 * setter runs.
 */
package com.fenvavo.epk.bean;

public class ShieldBean {

    private String ks_id;
    private String my_slogan;
    private String user_avatar;
    private String user_name;

    public String getKs_id() {
        return ks_id;
    }

    public String getMy_slogan() {
        return my_slogan;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setMy_slogan(String my_slogan) {
        this.my_slogan = my_slogan;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
