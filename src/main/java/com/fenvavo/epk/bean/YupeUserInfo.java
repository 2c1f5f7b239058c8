/*
 * Holds a user count and a list of users, each with a nickname, an int ks_id and an avatar.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class YupeUserInfo {
    public int count;
    public java.util.List<UserList> user_list;

    public static class UserList {
        public String nickname;
        public int ks_id;
        public String avatar;
    }
}
