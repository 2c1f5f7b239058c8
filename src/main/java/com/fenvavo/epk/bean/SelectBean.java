/*
 * Holds a selection flag, a title and ids; the only constructor overwrites the field defaults.
 */
package com.fenvavo.epk.bean;

public class SelectBean {
    public boolean isSelect = false;
    public String title = "";
    public String ids = "";

    public SelectBean(boolean isSelect, String title, String ids) {
        this.isSelect = isSelect;
        this.title = title;
        this.ids = ids;
    }
}
