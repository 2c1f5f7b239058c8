/*
 * Holds a paging flag and a list of Serializable entries. Each entry's isSelect starts false, and
 * in_match and member_type default to 0.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.List;

public class NewMemberPkBean {

    public boolean is_page;
    public List<ListBean> list;

    public static class ListBean implements Serializable {

        public String ks_id;
        public String alias;
        public String level;
        public String avatar;
        public String nickname;
        public String gender;
        public int in_match;
        public int member_type ;

        public boolean isSelect = false;
        public List<String> match_list;
    }
}
