/*
 * Plain holder: pb_name and user_cnt as strings, with PB, pb_status and group_id as ints.
 */
package com.fenvavo.epk.bean;

public class PdinfoBean {

    public String pb_name;
    public int PB;
    public int pb_status;
    public int group_id;
    public String user_cnt;
}
