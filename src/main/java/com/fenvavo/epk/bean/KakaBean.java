/*
 * Nests a code and res_data, which groups a user_info block, a sum_info block and a record_list of
 * RecordListDTO rows. Nothing is initialized, so any missing block or list is null, and distances,
 * counts and times are strings that callers must parse.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class KakaBean {

    public int code;
    public ResDataDTO res_data;

    public static class ResDataDTO {

        public UserInfoDTO user_info;
        public SumInfoDTO sum_info;
        public List<RecordListDTO> record_list;

        public static class UserInfoDTO {

            public String ks_id;
            public String nickname;
            public String avatar;
        }

        public static class SumInfoDTO {

            public String sum_dist;
            public String sum_cnt;
            public String first_time;
        }

        public static class RecordListDTO {

            public String id;
            public String detail_id;
            public String ks_id;
            public String dist;
            public String add_time;
            public String remark;
            public String match_id;
        }
    }
}
