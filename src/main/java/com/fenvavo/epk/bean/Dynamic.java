/*
 * Holds one activity entry as flat strings: user fields (userid, nickname, gender, avatar, city)
 * and run figures (detailid, starttime, run_type, pace, time, distance). Every field is a String,
 * even those whose samples are numbers, so callers parse them themselves and must handle null or
 * empty values.
 */
package com.fenvavo.epk.bean;

public class Dynamic {

    /**
     * gender :
     * detailid : 0
     * starttime : 0
     * run_type : 7
     * pace : 9
     * nickname :
     * time : 45
     * distance : 60
     */

    private String gender;
    /**
     * The sample value is 0 but the type is String, so compare it as text or parse it with a
     * guard.
     */
    private String detailid;
    private String starttime;
    private String avatar;
    private String city;
    /**
     * Kept as raw text; this class gives its values no meaning.
     */
    private String run_type;
    private String pace;
    private String nickname;
    /**
     * time, pace and distance arrive as strings, so any arithmetic needs a parse that throws
     * NumberFormatException on empty or non-numeric input.
     */
    private String time;
    private String userid;
    private String distance;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDetailid() {
        return detailid;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getAvatar() {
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

    public String getRun_type() {
        return run_type;
    }

    public void setRun_type(String run_type) {
        this.run_type = run_type;
    }

    public String getPace() {
        return pace;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
