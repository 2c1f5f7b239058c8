package com.fenvavo.epk.bean;

/**
 * Links of the about page: the help centre and the new-features page.
 */
public class AboutEPKBean {
    public UrlBean help_center;
    public UrlBean new_function;

    public static class UrlBean {
        public String url;
    }
}
