/*
 * Carries one run record: twenty-four descriptive string fields, an int top_status, the initiateur
 * user and a block of numeric run figures. String fields that hold numbers, such as lat, lng,
 * min_dist and likes, are kept as text, so callers convert them. getAvatar and getOnline
 * substitute an empty string for null and store it; every other getter returns its field as is.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * RunInfo does not implement Serializable even though the nested UserBean does, so serializing a
 * RunInfo directly throws NotSerializableException.
 */
public class RunInfo {

    private String id;
    private String user;
    private String title;
    private String type;
    private String lng;
    private String lat;
    private String site;
    private String run_time;
    private String start;
    private String end;
    private String min_dist;
    private String pace_min;
    private String pace_max;
    private String ks_id;
    private String nickname;
    private String avatar;
    private String online;
    private String introduction;
    private String team_id;
    private String team_name;
    private String create_date;
    private String likes;
    private String motion_type;
    private String end_heure;
    /**
     * The only int in the first block, so it reads 0 rather than null when never assigned.
     */
    private int top_status;

    /**
     * Reference to the nested UserBean; null until setInitiateur is called.
     */
    private UserBean initiateur;

    /**
     * The short form of one run record (record.getRunData): its figures, the steps of each track
     * point as a comma list and the kilometre points.
     */
    private String date;
    /**
     * The fields from steps through mps have getters but no setters, so code outside this class
     * cannot write them through ordinary method calls. Primitives read 0 and stepList and mps read
     * null until assigned.
     */
    private int steps;
    private int time;
    private double dist;
    private int dur;
    private int stepf;
    private double climb;
    private double descend;
    private double maxsp;
    private double minsp;
    private double mostClimb;
    private double sp;
    private int pace;
    private double energy;
    /**
     * A long, unlike the int time and dur, so it can hold values beyond the int range.
     */
    private long time_pause;
    /**
     * Kept as a single String rather than a list, so per-point values must be split out before
     * use.
     */
    private String stepList;
    /**
     * getMps hands back this same list reference, so changes made through it alter this object.
     */
    private List<MileStonePoint> mps;

    public String getDate() {
        return date;
    }

    public int getSteps() {
        return steps;
    }

    public int getTime() {
        return time;
    }

    public double getDist() {
        return dist;
    }

    public int getDur() {
        return dur;
    }

    public int getStepf() {
        return stepf;
    }

    public double getClimb() {
        return climb;
    }

    public double getDescend() {
        return descend;
    }

    public double getMaxsp() {
        return maxsp;
    }

    public double getMinsp() {
        return minsp;
    }

    public double getMostClimb() {
        return mostClimb;
    }

    public double getSp() {
        return sp;
    }

    public int getPace() {
        return pace;
    }

    public double getEnergy() {
        return energy;
    }

    public long getTime_pause() {
        return time_pause;
    }

    public String getStepList() {
        return stepList;
    }

    public List<MileStonePoint> getMps() {
        return mps;
    }

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getSite() {
        return site;
    }

    public String getRun_time() {
        return run_time;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getMin_dist() {
        return min_dist;
    }

    public String getPace_min() {
        return pace_min;
    }

    public String getPace_max() {
        return pace_max;
    }

    public String getKs_id() {
        return ks_id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Replaces a null avatar with an empty string and stores it, so after the first call the field
     * itself is no longer null. A later setAvatar(null) restores null until the next call.
     */
    public String getAvatar() {
        if (avatar == null) {
            avatar = "";
        }
        return avatar;
    }

    /**
     * Same null-to-empty substitution as getAvatar, also written back to the field.
     */
    public String getOnline() {
        if (online == null) {
            online = "";
        }
        return online;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getLikes() {
        return likes;
    }

    public String getMotion_type() {
        return motion_type;
    }

    public UserBean getInitiateur() {
        return initiateur;
    }

    public String getEnd_heure() {
        return end_heure;
    }

    public int getTop_status() {
        return top_status;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setRun_time(String run_time) {
        this.run_time = run_time;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setMin_dist(String min_dist) {
        this.min_dist = min_dist;
    }

    public void setPace_min(String pace_min) {
        this.pace_min = pace_min;
    }

    public void setPace_max(String pace_max) {
        this.pace_max = pace_max;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setMotion_type(String motion_type) {
        this.motion_type = motion_type;
    }

    public void setEnd_heure(String end_heure) {
        this.end_heure = end_heure;
    }

    public void setTop_status(int top_status) {
        this.top_status = top_status;
    }

    public void setInitiateur(UserBean initiateur) {
        this.initiateur = initiateur;
    }


    /**
     * Static and Serializable, so it can be created and serialized without a RunInfo; its three
     * public strings have no accessors and default to null.
     */
    public static class UserBean implements Serializable{
        public String ks_id;
        public String nickname;
        public String avatar;
    }
}
