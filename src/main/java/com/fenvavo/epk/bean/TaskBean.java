/*
 * Public-field task entry built through one of two constructors, both of which set type, hasFinish
 * and title, so the false initializer on hasFinish is always overwritten.
 */
package com.fenvavo.epk.bean;

public class TaskBean {
    public int type;
    public String id;
    public String title;
    public boolean hasFinish = false;

    /**
     * The three-argument form leaves id null, so code that reads id must allow for that.
     */
    public TaskBean(int type, boolean hasFinish, String title) {
        this.type = type;
        this.hasFinish = hasFinish;
        this.title = title;
    }
    public TaskBean(int type, boolean hasFinish, String id, String title) {
        this.type = type;
        this.hasFinish = hasFinish;
        this.id = id;
        this.title = title;
    }
}
