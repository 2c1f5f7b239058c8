/*
 * Holds one team's data, mostly as private String fields behind getters and setters plus a few
 * public fields, and is Serializable so an instance with its match list can be written out whole.
 * Three getters turn null into an empty String: getAvatar and getRemark also store that "" back
 * into the field, while getIsVisibility returns "" without changing the field. toString reads
 * fields directly, so it shows whatever normalization earlier getter calls left behind.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Team implements Serializable {
    public String end_show_time;
    /**
     * Public and also reachable through getmMatchList and setmMatchList; the setter stores the
     * caller's list reference, so later edits to that list show up here. Serializing a Team also
     * serializes each Match, which must itself be Serializable or writing fails with
     * NotSerializableException.
     */
    public ArrayList<Match> mMatchList; //车队所有赛事
    public boolean team_vip;
    private String address, avatar, city, createtime, distance, introduction, joincheck, latitude, longitude, name, nums, place, province;
    private int team_count;
    private String teamid, type, in_team, isVisibility, remark;
    /**
     * is_vip starts as "0" rather than null, so a Team whose setIs_vip was never called reports
     * "0".
     */
    private String is_vip = "0";
    private String privacy;
    /**
     * lat, lng and dist are separate fields from latitude, longitude and distance; each getter
     * reads only its own field, so setting one group leaves the other null.
     */
    private String lat, lng, dist;
    /**
     * select defaults to false and, within this class, is written only by setSelect.
     */
    private boolean select;
    private String show_match;
    private int  theme_vip;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatar() {
        // Replaces a null avatar with "" and keeps it, so after the first call the field itself is
        // no longer null; an empty String set earlier is returned unchanged.
        if (avatar == null) {
            avatar = "";
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIn_team() {
        return in_team;
    }

    public void setIn_team(String in_team) {
        this.in_team = in_team;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIsVisibility() {
        // Maps null to "" for the caller but leaves the field null, so toString still prints
        // isVisibility='null'.
        return isVisibility == null ? "" : isVisibility;
    }

    public void setIsVisibility(String isVisibility) {
        this.isVisibility = isVisibility;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getJoincheck() {
        return joincheck;
    }

    public void setJoincheck(String joincheck) {
        this.joincheck = joincheck;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public ArrayList<Match> getmMatchList() {
        return mMatchList;
    }

    public void setmMatchList(ArrayList<Match> mMatchList) {
        this.mMatchList = mMatchList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRemark() {
        // Same normalization as getAvatar: a null remark becomes "" in the field on first read.
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getShow_match() {
        return show_match;
    }

    public void setShow_match(String show_match) {
        this.show_match = show_match;
    }

    public int getTeam_count() {
        return team_count;
    }

    public void setTeam_count(int team_count) {
        this.team_count = team_count;
    }

    public String getTeamid() {
        return teamid;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }

    public int getTheme_vip() {
        return theme_vip;
    }

    public void setTheme_vip(int theme_vip) {
        this.theme_vip = theme_vip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Reads fields directly rather than through getters, so avatar prints as 'null' before any
        // getAvatar call and as '' after it; end_show_time, team_vip, select, show_match and
        // theme_vip are not included.
        return "Team{" +
                "mMatchList=" + mMatchList +
                ", address='" + address + '\'' +
                ", avatar='" + avatar + '\'' +
                ", city='" + city + '\'' +
                ", createtime='" + createtime + '\'' +
                ", distance='" + distance + '\'' +
                ", introduction='" + introduction + '\'' +
                ", joincheck='" + joincheck + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", name='" + name + '\'' +
                ", nums='" + nums + '\'' +
                ", place='" + place + '\'' +
                ", province='" + province + '\'' +
                ", team_count=" + team_count +
                ", teamid='" + teamid + '\'' +
                ", type='" + type + '\'' +
                ", in_team='" + in_team + '\'' +
                ", isVisibility='" + isVisibility + '\'' +
                ", remark='" + remark + '\'' +
                ", is_vip='" + is_vip + '\'' +
                ", privacy='" + privacy + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", dist='" + dist + '\'' +
                '}';
    }
}
