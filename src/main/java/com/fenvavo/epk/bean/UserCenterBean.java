/*
 * Holds a user's profile in a nested UserInfoDTO, plus string counts for the user's own praise,
 * comment, like and article totals and separate others_ counts. All counts are strings, so numeric
 * use needs parsing.
 */
package com.fenvavo.epk.bean;

public class UserCenterBean {

    public UserInfoDTO user_info;
    public String praise_cnt;
    public String comment_cnt;
    public String like_cnt;
    public String article_cnt;
    public String others_praise_cnt;
    public String others_comment_cnt;
    public String others_share_cnt;
    public String others_like_cnt;

    public static class UserInfoDTO {
        public String nickname;
        public String city;
        public String gender;
        public String avatar;
        public String province;
        public String my_slogan;
    }
}
