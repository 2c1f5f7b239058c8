/*
 * Groups five kinds of best result, each in a private field behind a getter and setter. Four of
 * them are small public-field records that share ks_id, run_type and addtime and differ only in
 * the measured value: dist, pace, speed or time. The fifth, FastestTimeBean, holds two lists
 * instead: name-count pairs and timed entries. No method computes anything; each accessor only
 * reads or replaces a reference, so a returned list is the same object the bean holds.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class BestListNewBean {

    /**
     * The field is spelled fruthest_dist, and getFruthest_dist and setFruthest_dist keep that
     * exact spelling.
     */
    private FrthestBea fruthest_dist;

    private PacestBea fastest_pace;

    private SpeedBea fastest_speed;

    private LongestBea longest_time;

    private FastestTimeBean fastest_time;

    public PacestBea getFastest_pace() {
        return fastest_pace;
    }

    public SpeedBea getFastest_speed() {
        return fastest_speed;
    }

    public FastestTimeBean getFastest_time() {
        return fastest_time;
    }

    public FrthestBea getFruthest_dist() {
        return fruthest_dist;
    }

    public LongestBea getLongest_time() {
        return longest_time;
    }

    public void setFastest_pace(PacestBea fastest_pace) {
        this.fastest_pace = fastest_pace;
    }

    public void setFastest_speed(SpeedBea fastest_speed) {
        this.fastest_speed = fastest_speed;
    }

    public void setFastest_time(FastestTimeBean fastest_time) {
        this.fastest_time = fastest_time;
    }

    public void setFruthest_dist(FrthestBea fruthest_dist) {
        this.fruthest_dist = fruthest_dist;
    }

    public void setLongest_time(LongestBea longest_time) {
        this.longest_time = longest_time;
    }

    /**
     * These four records store their measured value as a string, so callers must parse it before
     * comparing or ordering results.
     */
    public static class SpeedBea {
        public String ks_id;
        public String speed;
        public String run_type;
        public String addtime;
    }

    public static class PacestBea {
        public String ks_id;
        public String pace;
        public String run_type;
        public String addtime;
    }

    public static class LongestBea {
        public String ks_id;
        public String time;
        public String run_type;
        public String addtime;
    }

    public static class FrthestBea {
        public String ks_id;
        public String dist;
        public String run_type;
        public String addtime;
    }

    /**
     * Both lists stay null until set. The getters hand back the stored list itself, so changes
     * made through a returned list show up in this bean.
     */
    public static class FastestTimeBean {
        private List<CountDataBean> count_data;
        private List<TimeDataBean> time_data;

        public List<CountDataBean> getCount_data() {
            return count_data;
        }

        public List<TimeDataBean> getTime_data() {
            return time_data;
        }

        public void setCount_data(List<CountDataBean> count_data) {
            this.count_data = count_data;
        }

        public void setTime_data(List<TimeDataBean> time_data) {
            this.time_data = time_data;
        }

        /**
         * Pairs a name with an int count; count is 0 until setCount is called.
         */
        public static class CountDataBean {
            private String name;
            private int count;

            public String getName() {
                return name;
            }

            public int getCount() {
                return count;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        /**
         * Each timed entry points at a record through record_detail_id and stores PB, runType and
         * edit_time as strings. Here the field is runType, while the outer records use run_type.
         */
        public static class TimeDataBean {
            private String record_detail_id;
            private String name;
            private String PB;
            private String runType;
            private String edit_time;

            public String getEdit_time() {
                return edit_time;
            }

            public String getName() {
                return name;
            }

            public String getPB() {
                return PB;
            }

            public String getRecord_detail_id() {
                return record_detail_id;
            }

            public String getRunType() {
                return runType;
            }

            public void setEdit_time(String edit_time) {
                this.edit_time = edit_time;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPB(String PB) {
                this.PB = PB;
            }

            public void setRecord_detail_id(String record_detail_id) {
                this.record_detail_id = record_detail_id;
            }

            public void setRunType(String runType) {
                this.runType = runType;
            }
        }
    }
}
