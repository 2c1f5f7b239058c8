/*
 * Serializable holder of four private strings, best, record, badge and chat, each reached by a
 * getter and setter; all start null.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class Privacy implements Serializable {

    private String best;
    private String record;
    private String badge;
    private String chat;

    public String getBadge() {
        return badge;
    }

    public String getBest() {
        return best;
    }

    public String getChat() {
        return chat;
    }

    public String getRecord() {
        return record;
    }

    /**
     * Setters store the string unchanged, so null or any text is accepted.
     */
    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setBest(String best) {
        this.best = best;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
