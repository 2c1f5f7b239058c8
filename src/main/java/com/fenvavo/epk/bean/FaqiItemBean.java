/*
 * Public-field holder for one run record with its figures kept as strings, plus a nested list of
 * participants, each reduced to avatar, nickname and ks_id.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class FaqiItemBean {

    public String detail_id;
    public String time;
    public String distance;
    public String ks_id;
    public String starttime;
    public String pace;
    public String image;
    public String run_type;
    public List<UserListBean> user_list;

    public static class UserListBean {

        public String avatar;
        public String nickname;
        public String ks_id;
    }
}
