/*
 * Public fields for one user entry; select is set to 0 explicitly and selectPos defaults to 0.
 */
package com.fenvavo.epk.bean;

public class BanUserBean {
    public String avatar;
    public String max_pace;
    public String min_pace;
    public String nickname;
    public String id;
    public String ks_id;
    public String avg_pace;
    public String gender;
    public int select=0;
    public int selectPos;
}
