/*
 * Holds a code and message with an Info of a count, an in_record flag and a list of users, each
 * with nickname, ks_id and avatar strings.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class YuepaoInfo2 {
    public int code;
    public String msg;
    public static class Info {
        public int count;
        public boolean in_record;
        public List<UserList> user_list;
        public static class UserList {
            public String nickname;
            public String ks_id;
            public String avatar;
        }
    }
    public Info info;
}
