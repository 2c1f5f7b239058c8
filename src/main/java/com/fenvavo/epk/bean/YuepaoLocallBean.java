/*
 * Pairs rid with run_id, both set by the constructor in that order.
 */
package com.fenvavo.epk.bean;

public class YuepaoLocallBean {

    public String rid;
    public String run_id;

    public YuepaoLocallBean(String rid, String run_id) {
        this.rid = rid;
        this.run_id = run_id;
    }
}
