/*
 * Pairs a user's ks_id with the name shown for a like, and implements Serializable.
 */
package com.fenvavo.epk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description : 易跑卡点赞名称
 */
public class FavortItem implements Serializable {

    /**
     * Fixed at 1L; changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String ks_id;//用户id


    /**
     * Gson reads this field from either "nickname" or "user_name" and writes it under "nickname".
     */
    @SerializedName(value = "nickname",alternate = "user_name")
    private String user_name;//用户名


    public FavortItem(String ks_id, String user_name) {
        this.ks_id = ks_id;
        this.user_name = user_name;
    }

    public String getKs_id() {
        return ks_id;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
