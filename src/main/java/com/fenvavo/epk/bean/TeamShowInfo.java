/*
 * Holds one shown team post as string fields, mostly read and written unchanged by paired getters
 * and setters, with a nested ThankUserBean and a list of avatar strings. Some getters do more than
 * a plain read. getTeam_id turns a null team_id into "0" and stores it. getName, getPrice,
 * getAvatarX, getPath_uri and getTeam_list read the s-prefixed fields, whose names differ from the
 * accessors. The class and its inner type implement Serializable, so instances can be written with
 * Java serialization.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.List;

public class TeamShowInfo implements Serializable {

    /**
     * Starts as an empty string rather than null, so getId returns "" until setId is called.
     */
    private String id = "";
    private String team_id;
    private String ks_id;
    private String detail_id;
    private String title;
    private String sort;
    private String status;
    private String start;
    private String end;
    private String add_time;
    private String comment;
    private String likes;
    private String share_count;
    private String summary;
    private String snmae;
    private String sprice;
    private String savatar;
    private String spath_uri;
    private String user_id;
    private String user_name;
    private String user_avatar;
    private String steam_list;
    private String read_count;
    private String pub_time;
    private boolean is_like;
    private String content;
    /**
     * Starts as "10", and getAle_type returns that value until setAle_type replaces it.
     */
    private String ale_type = "10";
    private ThankUserBean thank_user;
    /**
     * Read by getAvatar and written by the List overload of setAvatar; this is separate from the
     * single savatar string.
     */
    private List<String> avatar;

    public String getId() {
        return id;
    }

    public String getTeam_id() {
        // Null is turned into "0" and written back to the field. So the first call after a null
        // setTeam_id changes stored state, and later calls return that same "0".
        if (team_id == null) {
            team_id = "0";
        }
        return team_id;
    }

    public String getKs_id() {
        return ks_id;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getComment() {
        return comment;
    }

    public String getLikes() {
        return likes;
    }

    public String getShare_count() {
        return share_count;
    }

    public String getSummary() {
        return summary;
    }

    public String getName() {
        return snmae;
    }

    public String getPrice() {
        return sprice;
    }

    /**
     * Returns the single savatar string; the avatar list is returned by getAvatar instead.
     */
    public String getAvatarX() {
        return savatar;
    }

    public String getPath_uri() {
        return spath_uri;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    /**
     * Reads steam_list, the field that setTeam_list writes.
     */
    public String getTeam_list() {
        return steam_list;
    }

    public String getRead_count() {
        return read_count;
    }

    public String getPub_time() {
        return pub_time;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isIs_like() {
        return is_like;
    }

    public String getContent() {
        return content;
    }

    public String getAle_type() {
        return ale_type;
    }

    public ThankUserBean getThank_user() {
        return thank_user;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Writes snmae, the field read by getName.
     */
    public void setName(String snmae) {
        this.snmae = snmae;
    }

    public void setPrice(String sprice) {
        this.sprice = sprice;
    }

    /**
     * This String overload writes savatar, which getAvatarX reads back. setAvatar with a List
     * writes the avatar list instead, so a bare null argument needs a cast to pick one overload.
     */
    public void setAvatar(String savatar) {
        this.savatar = savatar;
    }

    public void setPath_uri(String spath_uri) {
        this.spath_uri = spath_uri;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setTeam_list(String steam_list) {
        this.steam_list = steam_list;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAle_type(String ale_type) {
        this.ale_type = ale_type;
    }

    public void setThank_user(ThankUserBean thank_user) {
        this.thank_user = thank_user;
    }

    public List<String> getAvatar() {
        return avatar;
    }

    /**
     * Stores the list reference it is given, which getAvatar returns.
     */
    public void setAvatar(List<String> avatar) {
        this.avatar = avatar;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing TeamShowInfo instance.
     * Java serialization of it also writes out that enclosing instance.
     */
    public class ThankUserBean implements Serializable {

        private String avatar;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
