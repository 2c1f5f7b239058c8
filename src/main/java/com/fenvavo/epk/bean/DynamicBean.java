/*
 * One entry in a section list of Dynameic or DynamicLikes. It records who acted (nickname,
 * avatar), what was said (content), when (create_date) and which records it points to (id,
 * record_id, team_id). All nine fields are Strings with plain accessors and no checks.
 */
package com.fenvavo.epk.bean;

public class DynamicBean {
/**
 * Typed String even though the sample in Dynameic carries it as a JSON number, so checks against
 * it compare text such as "2".
 */
private String ale_type;
private String avatar;
private String content;
/**
 * Kept as the date-time text received; nothing here parses it.
 */
private String create_date;
private String id;
private String nickname;
private String record_id;
private String status;
private String team_id;

    public String getAle_type() {
        return ale_type;
    }

    public void setAle_type(String ale_type) {
        this.ale_type = ale_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
}
