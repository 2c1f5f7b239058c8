/*
 * Wraps a response code and a list of InfoBean entries whose fields are all public strings. The
 * time fields are kept as unparsed text.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class RecomentInfoBean {

    public String code;
    /**
     * Has no initializer, so info is null until assigned.
     */
    public List<InfoBean> info;

    public static class InfoBean {
        public String id;
        public String name;
        public String path_url;
        public String end_time;
        public String start_time;
        public String sign_start_time;
        public String sign_end_time;
        public String match_status;
        public String match_banner;
        public String match_type;
    }
}
