/*
 * Pairs a list of RankBean entries with one UserBean, and both are stored and returned by
 * reference through plain accessors. UserBean's getters never return null, because each one turns
 * a null field into an empty string, so display code can use the results directly. Its setters
 * store whatever they are given, including null.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class MatchScoreRank {

    private List<RankBean> list;
    private UserBean user;

    public List<RankBean> getList() {
        return list;
    }

    public UserBean getUser() {
        return user;
    }

    public void setList(List<RankBean> list) {
        this.list = list;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Declared static, so it can be created and deserialized without an enclosing MatchScoreRank
     * instance.
     */
    public static class UserBean {

        private String ks_id;
        private String avatar;
        private String user_name;
        private String group_name;
        private String dist;
        private String rate;
        private String score;

        /**
         * Example: after setAvatar(null), getAvatar returns "". The other getters below follow the
         * same null-to-empty pattern.
         */
        public String getAvatar() {
            return avatar == null ? "" : avatar;
        }

        public String getDist() {
            return dist == null ? "" :dist;
        }

        public String getGroup_name() {
            return group_name == null ? "" : group_name;
        }

        public String getKs_id() {
            return ks_id == null ? "" : ks_id;
        }

        public String getRate() {
            return rate == null ? "" :rate ;
        }

        public String getScore() {
            return score == null ? "" : score;
        }

        public String getUser_name() {
            return user_name == null ? "" : user_name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setDist(String dist) {
            this.dist = dist;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

    }
}
