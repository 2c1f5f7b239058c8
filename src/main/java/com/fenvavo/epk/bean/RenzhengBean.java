/*
 * Holds one submission's details as public fields with no accessors. Every value is a String
 * except status, an int that defaults to 0 when unset.
 */
package com.fenvavo.epk.bean;

public class RenzhengBean {
    public String id;
    public String ks_id;
    public String enterprise_id;
    public String team_id;
    public int status;
    public String status_deux;

    public String audit_title;
    public String audit_msg;

    public String ent_name;
    public String ent_english;
    public String province;
    public String city;

    public String area;
    public String detail_address;
    public String contact;

    public String phone;
    public String weixin;
    public String email;
    public String remark;
    public String add_time;
    public String update_time;

    public String license;
    public String authorization;
}
