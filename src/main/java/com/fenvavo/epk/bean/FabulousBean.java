/*
 * Describes one comment record: its id, the article it belongs to, the author's name, avatar and
 * ks_id, the text, an image and the time it was added. All eight fields are Strings with plain
 * getters and setters and no validation, so empty or null values pass straight through.
 */
package com.fenvavo.epk.bean;

public class FabulousBean {


    /**
     * comment_id : 16
     * article_id : 981
     * add_time : 刚刚
     * water_img :
     */

    private String comment_id;
    /**
     * article_id is numeric in the sample, as is comment_id, but both are stored as text.
     */
    private String article_id;
    private String user_name;
    private String user_avatar;
    /**
     * Holds display text as sent; the sample is a relative phrase rather than a timestamp, so show
     * it rather than parse it.
     */
    private String add_time;
    private String water_img;
    private String content;
    private String ks_id;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getWater_img() {
        return water_img;
    }

    public void setWater_img(String water_img) {
        this.water_img = water_img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKs_id() {
        return ks_id;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }
}
