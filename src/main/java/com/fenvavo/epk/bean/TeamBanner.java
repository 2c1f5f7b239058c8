/*
 * Holds an int code and a list of InfoDTO entries whose type is an int, while the other entry
 * fields are Strings.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class TeamBanner {

    public int code;
    public List<InfoDTO> info;

    public static class InfoDTO {

        public String id;
        public String path_uri;
        public String path;
        public String team_list;
        public String title;
        public int type;
    }
}
