/*
 * A plain record of String fields and one boolean flag, each read and written through a matching
 * getter and setter with no checks or conversions. Values stay exactly as set. Unset strings read
 * as null, and is_like reads as false because it is primitive.
 */
package com.fenvavo.epk.bean;

public class ActionBottomBean {

    private String id;
    private String run_id;
    private String run_name;
    private String group_id;
    private String group_name;
    private String match_id;
    private String match_name;
    private String ks_id;
    private String user_avatar;
    private String user_name;
    /**
     * score, distance and like_count are held as strings, so any arithmetic needs parsing by the
     * caller. Parsing throws on null or non-numeric text, for example Integer.parseInt(null).
     */
    private String score;
    private String distance;
    private String describe;
    private String article_id;
    private String like_count;
    /**
     * Its getter is isIs_like and its setter setIs_like, following the usual bean naming for a
     * boolean field called is_like.
     */
    private boolean is_like;
    private String type;
    private String add_time;

    /**
     * detail_id and team_id are declared apart from the other fields but are handled the same way,
     * with no defaults.
     */
    private String detail_id;
    private String team_id;

    public String getAdd_time() {
        return add_time;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public String getDistance() {
        return distance;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getId() {
        return id;
    }

    public String getKs_id() {
        return ks_id;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getMatch_id() {
        return match_id;
    }

    public String getMatch_name() {
        return match_name;
    }

    public String getRun_id() {
        return run_id;
    }

    public String getRun_name() {
        return run_name;
    }

    public String getScore() {
        return score;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getType() {
        return type;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public void setMatch_name(String match_name) {
        this.match_name = match_name;
    }

    public void setRun_id(String run_id) {
        this.run_id = run_id;
    }

    public void setRun_name(String run_name) {
        this.run_name = run_name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
