/*
 * One titled option with a checked flag, exposed as fields and getters.
 */
package com.fenvavo.epk.bean;

public class RecordItemBean {
    public String title;
    public boolean checked;

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}
