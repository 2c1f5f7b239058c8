/*
 * Article-style record with nineteen private fields: title, summary, content, an image list,
 * author name, slogan and two avatar fields, ids linking it to a user, team and detail, a
 * start/end pair, add time, status, type, and share and read counts. Each field has a plain getter
 * and setter, and no method validates or converts anything. Every field except img is a String, so
 * numbers and times arrive unparsed and stay that way here.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class Black {

    private String content;
    private String detail_id;
    /**
     * img is the only non-string field. getImg returns, and setImg stores, the list reference
     * itself, so edits through either side change the list this bean holds.
     */
    private List<String> img;
    private String id;
    private String title;
    private String ks_id;
    private String summary;
    private String user_name;
    /**
     * avatar and user_avatar are independent fields with separate accessors; nothing here copies
     * one into the other or keeps them in sync.
     */
    private String avatar;
    /**
     * start, end and add_time are plain strings, with no format enforced by this class.
     */
    private String start;
    private String end;
    private String add_time;
    private String status;
    private String team_id;
    /**
     * Counts are kept as strings, so arithmetic needs parsing first, and a string sort would place
     * "10" before "9".
     */
    private String share_count;
    private String read_count;
    private String ale_type;
    private String user_slogan;
    private String user_avatar;

    public String getAdd_time() {
        return add_time;
    }

    public String getAle_type() {
        return ale_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public String getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public List<String> getImg() {
        return img;
    }

    public String getKs_id() {
        return ks_id;
    }

    public String getRead_count() {
        return read_count;
    }

    public String getShare_count() {
        return share_count;
    }

    public String getStart() {
        return start;
    }

    public String getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_slogan() {
        return user_slogan;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAle_type(String ale_type) {
        this.ale_type = ale_type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_slogan(String user_slogan) {
        this.user_slogan = user_slogan;
    }
}
