/*
 * Response with a String status code and a list of calendar entries, each with an id, a date
 * string, an int type and a remark.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class HolldayBean {


    /**
     * code : 1000
     * info : [{"id":"d0bc0802-ce76-424c-9b35-37d00dd1a905","date":"2021-06-01","type":2,"remark":"班"},{"id":"a5c29b2b-1b9f-4738-9ec5-1ccd46ed73a0","date":"2021-06-14","type":1,"remark":"端午节"},{"id":"719e3e81-2866-4b0d-9ffc-9c6f07fa8802","date":"2021-06-15","type":1,"remark":"端午节"},{"id":"24e54921-9ca3-4acc-b045-d7db83143a79","date":"2021-06-16","type":1,"remark":"端午节"}]
     */

    public String code;
    public List<InfoDTO> info;

    public static class InfoDTO {

        public String id;
        public String date;
        public int type;
        public String remark;

        /**
         * Debug text only; type is printed inside quotes though it is an int, so type 1 shows as
         * type='1'.
         */
        @Override
        public String toString() {
            return "InfoDTO{" +
                    "id='" + id + '\'' +
                    ", date='" + date + '\'' +
                    ", type='" + type + '\'' +
                    ", remark='" + remark + '\'' +
                    '}';
        }
    }
}
