/*
 * Comment record of twelve private strings, each with its own getter and setter in no particular
 * order. It carries the comment text and a separate reply_content, article_id and comment_id links
 * alongside its own id, and author details such as name, avatar and slogan. No method here
 * validates, copies or derives a value.
 */
package com.fenvavo.epk.bean;

public class CommentBean {

    private String id;
    private String ks_id;
    private String water_img;
    private String add_time;
    private String type;
    /**
     * comment_id is a separate field from id; each setter changes only its own field, so copying a
     * comment needs both set explicitly.
     */
    private String comment_id;
    private String my_slogan;
    private String content;
    private String user_avatar;
    private String user_name;
    private String article_id;
    /**
     * reply_content sits beside content, and nothing here fills one from the other, so each must
     * be set on its own.
     */
    private String reply_content;
    public void setType(String type) {
        this.type = type;
    }
    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getReply_content() {
        return reply_content;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getMy_slogan() {
        return my_slogan;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setMy_slogan(String my_slogan) {
        this.my_slogan = my_slogan;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getId() {
        return id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getKs_id() {
        return ks_id;
    }


    public String getWater_img() {
        return water_img;
    }
    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setWater_img(String water_img) {
        this.water_img = water_img;
    }

}
