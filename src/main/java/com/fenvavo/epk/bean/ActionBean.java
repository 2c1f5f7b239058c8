/*
 * Groups four sections, each reachable from the outer getters: a MatchInfoBean, a UserInfoBean, a
 * list of ListBean rows and a list of Advert entries. Gson @SerializedName annotations fix the
 * JSON keys for user_info, list, advert and the super value. match_info has no annotation, so Gson
 * uses the field name itself. Several getters turn a null count or score into "0" without storing
 * it, while the rest return whatever was set, null included. All four nested types are non-static
 * inner classes, so each instance belongs to an enclosing ActionBean.
 */
package com.fenvavo.epk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionBean {
    /**
     * With no annotation, the JSON key is the field name, match_info.
     */
    private MatchInfoBean match_info;

    @SerializedName("user_info")
    private UserInfoBean user_info;

    @SerializedName("list")
    private List<ListBean> list;

    @SerializedName("advert")
    private List<Advert> advert;

    /**
     * This is an inner (non-static) class, so creating one in code needs an existing ActionBean,
     * as in action.new UserInfoBean().
     */
    public class UserInfoBean {
        private String total_score;
        private String day_score;
        private String total;
        private String week;
        private String today;
        /**
         * super is a Java keyword, so the field is called superX and this annotation maps the JSON
         * key super onto it.
         */
        @SerializedName("super")
        private String superX;
        private String week_score;
        private String super_score;

        public String getTotal_score() {
            return total_score;
        }

        public String getDay_score() {
            return day_score;
        }

        /**
         * total, week, today and superX return "0" when null, but the field itself stays null, so
         * the check runs on every call. total_score, day_score, week_score and super_score have no
         * such fallback and may return null.
         */
        public String getTotal() {
            return total == null ? "0" : total;
        }

        public String getWeek() {
            return week == null ? "0" : week;
        }

        public String getToday() {
            return today == null ? "0" : today;
        }

        public String getSuperX() {
            return superX == null ? "0" : superX;
        }

        public String getWeek_score() {
            return week_score;
        }

        public String getSuper_score() {
            return super_score;
        }

        public void setTotal_score(String total_score) {
            this.total_score = total_score;
        }

        public void setDay_score(String day_score) {
            this.day_score = day_score;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public void setSuperX(String superX) {
            this.superX = superX;
        }

        public void setWeek_score(String week_score) {
            this.week_score = week_score;
        }

        public void setSuper_score(String super_score) {
            this.super_score = super_score;
        }
    }

    /**
     * type is a primitive int and reads 0 when unset; the other fields are strings that stay null.
     */
    public class MatchInfoBean {
        private String title;
        private String day;
        private String start;
        private String end;
        private String team_id;
        private String matchid;
        private String avatar;
        private String sign_up_end;
        private int type;

        public String getTitle() {
            return title;
        }

        public String getDay() {
            return day;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getMatchid() {
            return matchid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSign_up_end() {
            return sign_up_end;
        }

        public int getType() {
            return type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public void setMatchid(String matchid) {
            this.matchid = matchid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setSign_up_end(String sign_up_end) {
            this.sign_up_end = sign_up_end;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public class ListBean {
        private String avatar;
        private String groupid;
        private String name;
        private String rank;
        private String score;

        public String getAvatar() {
            return avatar;
        }

        public String getGroupid() {
            return groupid;
        }

        public String getName() {
            return name;
        }

        public String getRank() {
            return rank;
        }

        /**
         * Like the count getters in UserInfoBean, a null score reads as "0" without being stored,
         * while rank and the other fields come back unchanged.
         */
        public String getScore() {
            return score == null ? "0" : score;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }

    /**
     * None of these getters has a fallback, so each may return null.
     */
    public class Advert {
        private String avatar;
        private String id;
        private String name;
        private String path_uri;
        private String price;

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPath_uri() {
            return path_uri;
        }

        public String getPrice() {
            return price;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath_uri(String path_uri) {
            this.path_uri = path_uri;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    public MatchInfoBean getMatch_info() {
        return match_info;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    /**
     * list and advert are null when never set; these getters do no substitution.
     */
    public List<ListBean> getList() {
        return list;
    }

    public List<Advert> getAdvert() {
        return advert;
    }

    public void setMatch_info(MatchInfoBean match_info) {
        this.match_info = match_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setAdvert(List<Advert> advert) {
        this.advert = advert;
    }
}
