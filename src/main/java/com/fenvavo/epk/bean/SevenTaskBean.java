/*
 * Holds an int code and an info part, which nests one UserInfoDTO and a list of DataDTO entries;
 * all nested types are public static with public fields.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class SevenTaskBean {

    public int code;
    public InfoDTO info;

    public static class InfoDTO {

        public UserInfoDTO user_info;
        public List<DataDTO> data;

        public static class UserInfoDTO {

            public String ks_id;
            public String avatar;
            public String nickname;
            public String sum_pb;
            public String date;
            public String week;
        }

        public static class DataDTO {
            /**
             * pb : 8680417
             * date : 2022-04-18
             * user_id : 32
             */

            public String pb;
            public String date;
            /**
             * The only int in the nested types; pb and date beside it stay strings.
             */
            public int user_id;
        }
    }
}
