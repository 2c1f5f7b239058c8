/*
 * Holds a pair of names and avatars with an id, a team id and a str field, all strings, filled at
 * once by its only constructor. Each field is private and reached through a getter and setter.
 */
package com.fenvavo.epk.bean;

public class PraiseBean {

    private String other_name;
    private String id;
    private String name;
    private String avatar;

    /**
     * other_avatar's accessors sit above its declaration; Java resolves fields anywhere in the
     * class, so placement has no effect.
     */
    public String getOther_avatar() {
        return other_avatar;
    }

    public void setOther_avatar(String other_avatar) {
        this.other_avatar = other_avatar;
    }

    private String other_avatar;
    private String team_id;
    private String str;

    
    /**
     * Parameter order differs from field order: avatar, other_avatar, name, other_name, id, str,
     * team_id. All are strings, so a swapped pair compiles silently. There is no no-arg
     * constructor, so every instance needs all seven values.
     */
    public PraiseBean(String avatar, String other_avatar, String name, String other_name, String id, String str, String team_id) {
        this.avatar = avatar;
        this.other_avatar = other_avatar;
        this.name = name;
        this.other_name = other_name;
        this.id = id;
        this.str = str;
        this.team_id = team_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOther_name() {
        return other_name;
    }

    public String getStr() {
        return str;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOther_name(String other_name) {
        this.other_name = other_name;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
}
