/*
 * Comment entry holding its text, an id, the ShowName of its author, and a second ShowName in
 * toReplyUser.
 */
package com.fenvavo.epk.bean;

public class CommentItem {

    private String content;
    private String id;
    /**
     * Stays null until setToReplyUser is called, so readers of getToReplyUser must handle null.
     */
    private ShowName toReplyUser;//父回复人名称
    private ShowName user;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public ShowName getToReplyUser() {
        return toReplyUser;
    }

    public ShowName getUser() {
        return user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToReplyUser(ShowName toReplyUser) {
        this.toReplyUser = toReplyUser;
    }

    public void setUser(ShowName user) {
        this.user = user;
    }
}
