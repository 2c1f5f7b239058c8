/*
 * Public-field holder for a response made of a code string and a list of InfoBean entries, with
 * every entry field held as a String.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class StudyBean {

    public String code;
    public List<InfoBean> info;

    public static class InfoBean {

        public String add_time;
        public String c_id;
        public String id;
        public String img_url;
        public String name;
        public String offer_cover;
        public String offer_link;
        public String offer_name;
        public String status;
        public String video_url;
        public String weight;
    }
}
