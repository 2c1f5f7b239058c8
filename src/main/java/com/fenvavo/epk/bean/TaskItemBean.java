/*
 * Public-field item built by a single constructor that copies its eight arguments, in declaration
 * order, into the matching fields.
 */
package com.fenvavo.epk.bean;

public class TaskItemBean {
    public int type;
    public int icon;
    public String title, desc1, desc2, des3;
    public double jindu, zongshu;
    /**
     * title, desc1, desc2 and des3 are four Strings in a row, and jindu and zongshu are two
     * doubles, so swapped arguments compile unnoticed.
     */
    public TaskItemBean(int type, int icon, String title, String desc1, String desc2, String des3, double jindu, double zongshu) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.desc1 = desc1;
        this.desc2 = desc2;
        this.des3 = des3;
        this.jindu = jindu;
        this.zongshu = zongshu;
    }
}
