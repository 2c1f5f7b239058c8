/*
 * Serializable holder for account bindings: six binding fields (phone, wx, qq, email, wb, estudy),
 * matching display-name fields, and a user account string. Every field has its own getter and
 * setter, with no checks or derived values.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class Bind implements Serializable {
    /**
     * These six start as empty strings, so reading one before any setter returns "" rather than
     * null. The setters accept null and will replace that default.
     */
    private String phone="";
    private String wx="";
    private String qq="";
    private String email="";
    private String wb="";
    private String estudy="";
    /**
     * Unlike the six fields above, these seven have no initializer and stay null until set.
     */
    private String phoneNum;
    private String qqNickName;
    private String wxNickName;
    private String emailName;
    private String wbName;
    private String eStudyNickName;
    private String userAccount;

    public String getEmail() {
        return email;
    }

    public String getEmailName() {
        return emailName;
    }

    public String getEstudy() {
        return estudy;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getQq() {
        return qq;
    }

    public String getQqNickName() {
        return qqNickName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getWb() {
        return wb;
    }

    public String getWbName() {
        return wbName;
    }

    public String getWx() {
        return wx;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    /**
     * The accessors for eStudyNickName keep the lower-case e after get and set, so
     * geteStudyNickName and seteStudyNickName are the exact names to call.
     */
    public String geteStudyNickName() {
        return eStudyNickName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailName(String emailName) {
        this.emailName = emailName;
    }

    public void setEstudy(String estudy) {
        this.estudy = estudy;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setQqNickName(String qqNickName) {
        this.qqNickName = qqNickName;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public void setWbName(String wbName) {
        this.wbName = wbName;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public void seteStudyNickName(String eStudyNickName) {
        this.eStudyNickName = eStudyNickName;
    }
}
