/*
 * Wraps an int code and an InfoDTO. InfoDTO groups a target summary, a medal list, current running
 * totals, two run lists and an order list, all as nested public-field classes with no behavior.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class DayBean {

    public int code;
    public InfoDTO info;

    public static class InfoDTO {

        public TargetInfoDTO target_info;

        public List<MedalListDTO> medal_list;

        public RunningDTO running;
        /**
         * index_run_list and run_list share the RunListDTO type, so entries in both lists have the
         * same shape and can be handled by the same code.
         */
        public List<RunListDTO> index_run_list;

        public List<RunListDTO> run_list;
        public List<OrderListDTO> order_list;

        public static class TargetInfoDTO {
            /**
             * Every value in the target summary, rate included, is a string and needs parsing
             * before use in calculations.
             */
            public String reach_day;
            public String t_id;
            public String dist;
            public String rate;
            public String sum_dist;
        }

        public static class MedalListDTO {
            public String add_time;
            public String describe;
            public String name;
            public String img;
            public String medal_id;
        }

        public static class RunningDTO {
            public String sum_dist;
            public String sum_time;
        }

        public static class RunListDTO {
            /**
             * status is the only int in RunListDTO and reads 0 when never set; the other fields
             * are strings and stay null.
             */
            public int status;
            public String team_id;
            public String end;
            public String run_id;
            public String start;
            public String team_name;
            public String run_title;
            public String team_avatar;
            public String reach_time;
        }

        public static class OrderListDTO {
            public String order_id;
            public String team_name;
            public String goods_name;
            public String team_id;
            public String team_avatar;
        }
    }
}
