/*
 * Fields are public and writable. Getters cover id, title, content and avatar, while summary and
 * pub_time are reached only through the fields.
 */
package com.fenvavo.epk.bean;

/**
 * One blackboard article.
 */
public class BlackInfo {
    public String id;
    public String title;
    public String summary;
    public String content;
    public String avatar;
    public String pub_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }
}
