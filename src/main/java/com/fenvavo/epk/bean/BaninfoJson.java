/*
 * Plain public-field holder for two int values and a list of TeamInfoBean entries, each a record
 * of strings and ints with no behavior.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class BaninfoJson {
    public int black_count;
    public int show_run_button;
    public List<TeamInfoBean> team_info;

    public static class TeamInfoBean {
        public String createtime;
        public int show;
        public int status;
        public String table_name;
        public String team_id;
    }
}
