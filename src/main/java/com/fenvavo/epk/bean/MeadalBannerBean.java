/*
 * Carries four public String fields and has no methods or defaults.
 */
package com.fenvavo.epk.bean;

public class MeadalBannerBean {
    public String medal_id;
    public String name;
    public String img;
    public String describe;
}
