/*
 * Models one user as a serializable bean that fastjson can fill through setters and JSON name
 * annotations. Several getters substitute defaults for null or empty values, so callers read ""
 * for a missing nickname, avatar, height, weight or slogan, "0.0" or "0.00" for distances and "1"
 * for visibility. Three identifier fields are linked: setKs_id and setUserid both also write ksid,
 * and getKs_id and getUserid fall back between ksid and their own field, so whichever setter runs
 * last decides what both getters return. Each constructor fills only the fields it lists;
 * everything else keeps its declared default.
 */
package com.fenvavo.epk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenvavo.epk.utils.UrlHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class KSUserInfo implements Serializable {

    /**
     * level, member_type and can_select are public fields with no accessors, so they are read and
     * written directly; can_select starts false.
     */
    public int level;

    public int member_type;

    public boolean can_select = false;

    /**
     * The JSON key "leader" maps to leaderSign, which starts as an empty string and is null only
     * if setLeaderSign is given null.
     */
    @JSONField(name = "leader")
    private String leaderSign = "";

    private Long id;
    private Integer page;
    private String range;
    private String agotime;
    /**
     * ksid is the shared slot behind getKs_id and getUserid and is overwritten by setKsid,
     * setKs_id and setUserid alike.
     */
    private String ksid;//id
    private String ks_id;
    private String fansNum;
    private String followNum;
    private String birthday;//生日
    private String gender;//性别
    private String province;
    private String avatar;//头像
    private String city;
    private String nickname;//昵称
    private String height;//身高

    private String weight;//体重
    /**
     * "new" and "super" are Java reserved words and cannot be field names, so these fields take
     * their JSON keys through the annotation.
     */
    @JSONField(name = "new")
    private String newSign;

    @JSONField(name = "super")
    private String superSign;

    private String medal_count;

    private String my_slogan;//签名

    private String userid;
    private String status;//状态
    private String rank;//排行
    private String distance;//距离
    private String avg;
    private String type;
    private String black;
    private String user_kind;//用户分类

    private String user_near;
    private String alias;
    private String visible;//可见属性

    private String totaldistance;
    private String role_id;

    private List<TeamAction> match_list;

    private boolean run_with;

    private String add_time;

    private String like_other;

    private String likes_me;

    private String comment;
    private String score;

    /**
     * Lets reflective deserializers create an empty instance and then fill it through setters.
     */
    public KSUserInfo() {
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getAgotime() {
        return agotime;
    }

    public String getAlias() {
        return alias;
    }

    public String getAvatar() {
        // A null avatar returns "" without calling UrlHelper; any other value, including "", goes
        // through UrlHelper.INSTANCE.replaceUrl.
        if (avatar == null) {
            return "";
        }
        return UrlHelper.INSTANCE.replaceUrl(avatar);
    }

    public String getAvg() {
        return avg;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBlack() {
        return black;
    }

    public String getCity() {
        return city;
    }

    public String getComment() {
        return comment;
    }

    public String getDistance() {
        // Only null maps to "0.0"; an empty string is returned as is, unlike getTotaldistance,
        // which defaults both null and empty to "0.00".
        return distance == null ? "0.0" : distance;
    }

    public String getFansNum() {
        return fansNum;
    }

    public String getFollowNum() {
        return followNum;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        // Null and empty both come back as "", so the result is never null.
        if (height == null || height.isEmpty()) {
            return "";
        } else {
            return height;
        }
    }

    public Long getId() {
        return id;
    }

    public String getKs_id() {
        // A null or empty ks_id falls back to ksid, which may itself be null; for example ks_id ""
        // with ksid "42" returns "42".
        return ks_id == null || ks_id.isEmpty() ? ksid : ks_id;
    }

    public String getKsid() {
        return ksid;
    }

    public String getLeaderSign() {
        return leaderSign;
    }

    public String getLike_other() {
        return like_other;
    }

    public String getLikes_me() {
        return likes_me;
    }

    public List<TeamAction> getMatch_list() {
        return match_list;
    }

    public String getMedal_count() {
        return medal_count;
    }

    public String getMy_slogan() {
        return my_slogan == null ? "" : my_slogan;
    }

    public String getNewSign() {
        return newSign;
    }

    public String getNickname() {
        // A non-empty alias takes priority over nickname, so alias "x" with nickname "y" returns
        // "x"; with no alias, a null nickname reads as "".
        if (alias != null && !alias.isEmpty()) {
            return getAlias();
        } else {
            return nickname == null ? "" : nickname;
        }
    }

    public Integer getPage() {
        return page;
    }

    public String getProvince() {
        return province;
    }

    public String getRange() {
        return range;
    }

    public String getRank() {
        return rank;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public String getSuperSign() {
        return superSign;
    }

    public String getTotaldistance() {
        // Null and empty both become "0.00", unlike getDistance.
        return totaldistance == null || totaldistance.isEmpty() ? "0.00" : totaldistance;
    }

    public String getType() {
        return type;
    }

    public String getUser_kind() {
        return user_kind;
    }

    public String getUser_near() {
        return user_near;
    }

    public String getUserid() {
        // ksid wins whenever it is non-null, even when empty; userid is returned only if ksid is
        // null. Because setUserid writes ksid too, after setUserid("7") this returns "7" unless
        // setKsid or setKs_id runs afterwards.
        return ksid == null ? userid : ksid;
    }

    public String getVisible() {
        // A missing or empty visibility reads as "1".
        return visible == null || visible.isEmpty() ? "1" : visible;
    }

    public String getWeight() {
        if (weight == null || weight.isEmpty()) {
            return "";
        }
        return weight;
    }

    public boolean isRun_with() {
        return run_with;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAgotime(String agotime) {
        this.agotime = agotime;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKs_id(String ks_id) {
        // Writing ks_id also overwrites ksid, so a later getUserid returns this value even if
        // setUserid ran earlier.
        this.ks_id = ks_id;
        this.ksid = ks_id;
    }

    public void setKsid(String ksid) {
        this.ksid = ksid;
    }

    public void setLeaderSign(String leaderSign) {
        this.leaderSign = leaderSign;
    }

    public void setLike_other(String like_other) {
        this.like_other = like_other;
    }

    public void setLikes_me(String likes_me) {
        this.likes_me = likes_me;
    }

    public void setMatch_list(List<TeamAction> match_list) {
        this.match_list = match_list;
    }

    public void setMedal_count(String medal_count) {
        this.medal_count = medal_count;
    }

    public void setMy_slogan(String my_slogan) {
        this.my_slogan = my_slogan;
    }

    public void setNewSign(String newSign) {
        this.newSign = newSign;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRun_with(boolean run_with) {
        this.run_with = run_with;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuperSign(String superSign) {
        this.superSign = superSign;
    }

    public void setTotaldistance(String totaldistance) {
        this.totaldistance = totaldistance;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_kind(String user_kind) {
        this.user_kind = user_kind;
    }

    public void setUser_near(String user_near) {
        this.user_near = user_near;
    }

    public void setUserid(String userid) {
        // Writing userid also overwrites ksid; when ks_id, ksid and userid are all set, whichever
        // setter runs last decides ksid.
        this.userid = userid;
        this.ksid = userid;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public KSUserInfo(Long id, Integer page, String range, String agotime, String ksid, String ks_id, String fansNum, String followNum, String birthday, String gender, String province, String avatar, String city, String height, String weight, String my_slogan, String userid, String status, String rank, String distance, String avg, String type, String black, String nickname, String user_kind, String user_near, String alias, String visible, String totaldistance, String role_id, String score) {
        // Assigns fields directly, without the ksid syncing that setKs_id and setUserid do, so
        // ksid, ks_id and userid keep exactly the passed values. Fields outside the list, such as
        // leaderSign, newSign, match_list, run_with and the public level fields, keep their
        // defaults.
        this.id = id;
        this.page = page;
        this.range = range;
        this.agotime = agotime;
        this.ksid = ksid;
        this.ks_id = ks_id;
        this.fansNum = fansNum;
        this.followNum = followNum;
        this.birthday = birthday;
        this.gender = gender;
        this.province = province;
        this.avatar = avatar;
        this.city = city;
        this.height = height;
        this.weight = weight;
        this.my_slogan = my_slogan;
        this.userid = userid;
        this.status = status;
        this.rank = rank;
        this.distance = distance;
        this.avg = avg;
        this.type = type;
        this.black = black;
        this.nickname = nickname;
        this.user_kind = user_kind;
        this.user_near = user_near;
        this.alias = alias;
        this.visible = visible;
        this.totaldistance = totaldistance;
        this.role_id = role_id;
        this.score = score;
    }

    public KSUserInfo(String nickname, String avatar) {
        // Builds a minimal user with only a name and avatar; alias stays null, so getNickname
        // returns nickname, or "" if that is null.
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public KSUserInfo(Long id) {
        // Only id is set; every String getter that has a default then returns that default.
        this.id = id;
    }
}
