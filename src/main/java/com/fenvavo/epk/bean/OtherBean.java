/*
 * Holds another user's profile summary: totals, counts, a nested user info block and a list of
 * medals with image, name and id.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class OtherBean {

    public String all_number;
    public String all_dist;
    public String month_dist;
    /**
     * Only medal_count is an int; every other count here is a string and needs parsing.
     */
    public int medal_count;
    public String comment_cnt;
    public String like_cnt;
    public UserInfoDTO user_info;
    public String others_like_cnt;
    public String others_comment_cnt;
    public List<MedalListDTO> medal_list;

    public static class UserInfoDTO {

        public String gender;
        public String city;
        public String province;
        public String avatar;
        public String my_slogan;
        public String nickname;
    }

    public static class MedalListDTO {

        public String img;
        public String name;
        public String id;
    }
}
