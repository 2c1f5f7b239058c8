/*
 * Public fields; show and status are ints that read 0 until assigned.
 */
package com.fenvavo.epk.bean;

public class BanPaotuanItemBean {
    public String team_id;
    public String table_name;
    public int show;
    public int status;
}
