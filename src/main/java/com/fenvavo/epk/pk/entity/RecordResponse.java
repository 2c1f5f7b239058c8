/*
 * Holds one record response: a detail id string, a timestamp string and a nested PlanInfo with a
 * single finish string. Each field is read and written only through the plain getters and setters,
 * and toString prints all of them for logging.
 */
package com.fenvavo.epk.pk.entity;

public class RecordResponse {

    private String detailid;

    private PlanInfo plan_info;
    private String timestamp;

    public String getDetailid() {
        return detailid;
    }

    public PlanInfo getPlan_info() {
        return plan_info;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public void setPlan_info(PlanInfo plan_info) {
        this.plan_info = plan_info;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // A null plan_info or timestamp prints as the text null here rather than throwing, because
        // string concatenation turns null into that text.
        return "RecordResponse{" +
                "detailid='" + detailid + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", plan_info=" + plan_info +
                '}';
    }

    /**
     * Static nested, so a PlanInfo can be created and set on its own before being passed to
     * setPlan_info.
     */
    public static class PlanInfo {
        public String getFinish() {
            return finish;
        }

        public void setFinish(String finish) {
            this.finish = finish;
        }

        private String finish;

        @Override
        public String toString() {
            return "PlanInfo{" +
                    "finish='" + finish + '\'' +
                    '}';
        }
    }
}
