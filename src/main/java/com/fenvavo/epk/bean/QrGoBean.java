/*
 * Holds the result of a scanned team code: three private membership flags and a public team_info.
 * The flags have getters but no setters, so a new instance reports false for all three. Any checks
 * of membership go through isOn_team, isOn_match and isOn_group.
 */
package com.fenvavo.epk.bean;

/**
 * What a scanned team code leads to: whether the user is already in the team, match and group.
 */
public class QrGoBean {
    private boolean on_team;
    private boolean on_match;
    private boolean on_group;
    public TeamInfoBean team_info;

    public boolean isOn_team() {
        return on_team;
    }

    public boolean isOn_match() {
        return on_match;
    }

    public boolean isOn_group() {
        return on_group;
    }

    /**
     * Team details reached through getters only. Every field is a String, user_num included, so
     * the member count arrives as text and no field has a setter.
     */
    public static class TeamInfoBean {
        private String id;
        private String name;
        private String avatar;
        private String introduction;
        private String province;
        private String city;
        private String user_num;
        private String remark;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getUser_num() {
            return user_num;
        }

        public String getRemark() {
            return remark;
        }
    }
}
