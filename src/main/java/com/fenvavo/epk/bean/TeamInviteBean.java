/*
 * Serializable holder of invitation fields with private storage and plain getters and setters;
 * getAvatar is the only accessor that changes its value.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class TeamInviteBean implements Serializable {
    private String team_id, match_id, groupId, type, start, end, title , introduction;
    private String avatar;

    public TeamInviteBean() {}

    /**
     * Sets seven of the eight fields; team_id and match_id stay null until their setters run. All
     * seven parameters are Strings, so swapping start and end, or title and introduction, compiles
     * without warning.
     */
    public TeamInviteBean(String groupId, String title, String start, String end, String avatar, String type, String introduction) {
        this.groupId = groupId;
        this.title = title;
        this.start = start;
        this.end = end;
        this.avatar = avatar;
        this.type = type;
        this.introduction = introduction;
    }

    public String getAvatar() {
        // A null avatar becomes "" and is stored back, and an empty one is reassigned "", which
        // leaves it the same, so this getter always returns a non-null String.
        if (avatar == null || avatar.isEmpty()) {
            avatar = "";
        }
        return avatar;
    }

    public String getEnd() {
        return end;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMatch_id() {
        return match_id;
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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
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
}
