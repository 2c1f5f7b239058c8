/*
 * Plain record of strings for a user's identity, avatar, gender, team and pace values, with no
 * behavior.
 */
package com.fenvavo.epk.bean;

public class BanpaoTuijianBean {
    public String avatar;
    public String avg_pace;
    public String gender;
    public String ks_id;
    public String max_pace;
    public String min_pace;
    public String nickname;
    public String pace_val;
    public String team_id;
}
