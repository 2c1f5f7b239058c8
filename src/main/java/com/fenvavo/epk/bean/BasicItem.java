/*
 * String-only user summary record mapped through Gson.
 */
package com.fenvavo.epk.bean;

import com.google.gson.annotations.SerializedName;

public class BasicItem {
    public String avatar;
    public String gender;
    public String ks_id;
    public String leaderSign;
    /**
     * The keys "new" and "super" are Java keywords, so Gson maps them onto these renamed fields.
     */
    @SerializedName("new")
    public String newX;
    public String nickname;
    public String sum_dist;
    public String sum_score;
    @SerializedName("super")
    public String superX;
}
