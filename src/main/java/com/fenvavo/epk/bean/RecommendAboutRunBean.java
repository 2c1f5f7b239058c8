/*
 * Holds one recommended item as plain strings with getters and setters, and uses a Gson annotation
 * only where the JSON key cannot be a Java field name. Every value, including coordinates,
 * distances, counts and times, is kept as unparsed text, so callers convert and validate it
 * themselves.
 */
package com.fenvavo.epk.bean;

import com.google.gson.annotations.SerializedName;

public class RecommendAboutRunBean {
    private String id;
    private String type;
    private String title;
    private String start;
    private String end;
    private String site;
    private String create_date;
    /**
     * Distances are strings, so comparing them as text puts "10" before "9". Parse them before
     * comparing or sorting.
     */
    private String min_dist;
    private String dist;
    /**
     * Unlike ProblemInfo, these pace bounds have no defaults, so a missing value reads back as
     * null.
     */
    private String pace_max;
    private String pace_min;
    /**
     * private is a Java keyword, so the field is named privateX and Gson maps the JSON key
     * "private" onto it. A renamed field keeps that mapping only while this annotation stays.
     */
    @SerializedName("private")
    private String privateX;
    private String user;
    private String avatar;
    /**
     * online and likes arrive as text and must be parsed before any arithmetic. With Gson, an
     * absent key leaves them null.
     */
    private String online;
    private String likes;
    private String team_id;
    private String name;
    private String ks_id;
    private String introduction;
    private String city_name;
    /**
     * lng and lat are text and must be parsed before use as coordinates: for example,
     * Double.parseDouble("116.4") gives 116.4. A null value makes that call throw.
     */
    private String lng;
    private String run_time;
    private String lat;

    public String getAvatar() {
        return avatar;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getDist() {
        return dist;
    }

    public String getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getKs_id() {
        return ks_id;
    }

    public String getLat() {
        return lat;
    }

    public String getLikes() {
        return likes;
    }

    public String getLng() {
        return lng;
    }

    public String getMin_dist() {
        return min_dist;
    }

    public String getName() {
        return name;
    }

    public String getOnline() {
        return online;
    }

    public String getPace_max() {
        return pace_max;
    }

    public String getPace_min() {
        return pace_min;
    }

    /**
     * The accessors follow the Java field name, so they are getPrivateX and setPrivateX while the
     * JSON key stays "private".
     */
    public String getPrivateX() {
        return privateX;
    }

    public String getRun_time() {
        return run_time;
    }

    public String getSite() {
        return site;
    }

    public String getStart() {
        return start;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMin_dist(String min_dist) {
        this.min_dist = min_dist;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setPace_max(String pace_max) {
        this.pace_max = pace_max;
    }

    public void setPace_min(String pace_min) {
        this.pace_min = pace_min;
    }

    public void setPrivateX(String privateX) {
        this.privateX = privateX;
    }

    public void setRun_time(String run_time) {
        this.run_time = run_time;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
