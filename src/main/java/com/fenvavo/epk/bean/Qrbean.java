/*
 * Holds team, match, group, ks and invitation identifiers plus a type. Every field starts as an
 * empty string, so the getters return "" unless a setter passes null.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class Qrbean implements Serializable {
    private String team_id = "";
    private String type = "";
    private String match_id = "";
    private String group_id = "";
    private String ks_id = "";
    private String invitation_id = "";
    /**
     * ISEPK and mag have no accessors here. As non-transient fields of a Serializable class, they
     * are still written and read by Java serialization.
     */
    private String ISEPK = "";
    private String mag = " 提 示 : 请 用 EPK 扫 码 ";

    public String getGroup_id() {
        return group_id;
    }

    public String getInvitation_id() {
        return invitation_id;
    }

    public String getKs_id() {
        return ks_id;
    }

    public String getMatch_id() {
        return match_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getType() {
        return type;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setInvitation_id(String invitation_id) {
        this.invitation_id = invitation_id;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
