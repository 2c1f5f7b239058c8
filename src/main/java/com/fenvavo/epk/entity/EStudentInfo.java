/*
 * Holds a profile record as fifteen mutable String fields and one int type id, read and written
 * only through plain getters and setters. There is no validation, no shared state and no required
 * call order. Every String field starts as the empty string, so a new object reports "" rather
 * than null for anything not yet set, and toString renders all sixteen values on one line.
 */
package com.fenvavo.epk.entity;

public class EStudentInfo {

    /**
     * Defaulting each String to "" lets callers test or concatenate a field that was never set
     * without a null check; the same holds for the group declared further down.
     */
    private String chCompany = "";
    private String chIndustry = "";
    private String chPosition = "";
    private String chRegion = "";
    private String className = "";
    private String postalAddress = "";
    private String postcode = "";
    private String userAvatar = "";
    private String userEmail = "";
    private String userName = "";
    private String userPhone = "";

    private String brithDate = "";
    private String chIdentity = "";
    private String classNum = "";
    private String userAccount = "";

    /**
     * A primitive int, so it reads 0 until setUserTypeId is called; no range is checked anywhere
     * here.
     */
    private int userTypeId;

    public String getBrithDate() {
        return brithDate;
    }

    public String getChCompany() {
        return chCompany;
    }

    public String getChIdentity() {
        return chIdentity;
    }

    public String getChIndustry() {
        return chIndustry;
    }

    public String getChPosition() {
        return chPosition;
    }

    public String getChRegion() {
        return chRegion;
    }

    public String getClassName() {
        return className;
    }

    public String getClassNum() {
        return classNum;
    }

    public String getPostalAddress() {
        return postalAddress;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    /**
     * Each setter stores its argument as given, null included, which replaces the "" default, so
     * the matching getter can return null after such a call.
     */
    public void setBrithDate(String brithDate) {
        this.brithDate = brithDate;
    }

    public void setChCompany(String chCompany) {
        this.chCompany = chCompany;
    }

    public void setChIdentity(String chIdentity) {
        this.chIdentity = chIdentity;
    }

    public void setChIndustry(String chIndustry) {
        this.chIndustry = chIndustry;
    }

    public void setChPosition(String chPosition) {
        this.chPosition = chPosition;
    }

    public void setChRegion(String chRegion) {
        this.chRegion = chRegion;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassNum(String classNum) {
        this.classNum = classNum;
    }

    public void setPostalAddress(String postalAddress) {
        this.postalAddress = postalAddress;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }


    /**
     * String values are wrapped in single quotes while userTypeId is not; a field set to null
     * prints as the text null instead of throwing, because string concatenation converts it.
     * Example: a fresh object prints chCompany='' and ends with userTypeId=0.
     */
    @Override
    public String toString() {
        return "EStudentInfo{" +
                "chCompany='" + chCompany + '\'' +
                ", chIndustry='" + chIndustry + '\'' +
                ", chPosition='" + chPosition + '\'' +
                ", chRegion='" + chRegion + '\'' +
                ", className='" + className + '\'' +
                ", postalAddress='" + postalAddress + '\'' +
                ", postcode='" + postcode + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", brithDate='" + brithDate + '\'' +
                ", chIdentity='" + chIdentity + '\'' +
                ", classNum='" + classNum + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", userTypeId=" + userTypeId +
                '}';
    }
}
