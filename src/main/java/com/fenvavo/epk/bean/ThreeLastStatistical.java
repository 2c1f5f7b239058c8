package com.fenvavo.epk.bean;

/**
 * Data of "record.getThreeLastStatistical": the server's tip on the user's last three runs
 * (contentD), shown on the result screen after an upload.
 */
public class ThreeLastStatistical {
    private String contentD;

    public String getContentD() {
        return contentD;
    }

    public void setContentD(String contentD) {
        this.contentD = contentD;
    }
}
