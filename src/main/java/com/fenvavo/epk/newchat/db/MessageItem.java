/*
 * Holds one chat message in public fields that fastjson and greenDAO fill directly. Snake-case
 * getters match the JSON names, and camel-case twins read and write the same fields. getItemType
 * gives the list adapter a view type whose sign marks one's own messages, by comparing send_id
 * with the signed-in account's ksid. chatId and status are set locally, not by the server:
 * MessageItemRepository sets chatId to the chat it saves the message under and keeps the read
 * state.
 */
package com.fenvavo.epk.newchat.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.bean.AuthAccount;

/**
 * One chat message, a row of MESSAGE_ITEM keyed by millisecond. Field names follow the chat
 * server's JSON, which fastjson parses into this class.
 */
public class MessageItem implements MultiItemEntity {
    public String message;
    public int send_id;
    public int recipient_id;
    public int type;
    public String date_time;
    /**
     * Also the row key, so a second message with the same millisecond replaces the first when
     * stored with insertOrReplace.
     */
    public long millisecond;
    public SendUserBean send_user_info;
    public SendUserBean recipient_user_info;
    /** 0 while unread, 1 once its chat was opened. */
    public int status;
    /**
     * The raw JSON text of the message's "params" object, kept unparsed.
     */
    public String paramsStr;
    /** The other party of the chat the message belongs to. */
    public String chatId;

    /**
     * Sets every field as given, with no checks, including the locally kept status and chatId.
     */
    public MessageItem(String message, int send_id, int recipient_id, int type, String date_time, long millisecond, SendUserBean send_user_info, SendUserBean recipient_user_info, int status, String paramsStr, String chatId) {
        this.message = message;
        this.send_id = send_id;
        this.recipient_id = recipient_id;
        this.type = type;
        this.date_time = date_time;
        this.millisecond = millisecond;
        this.send_user_info = send_user_info;
        this.recipient_user_info = recipient_user_info;
        this.status = status;
        this.paramsStr = paramsStr;
        this.chatId = chatId;
    }

    /**
     * Lets fastjson build an empty object before filling its fields.
     */
    public MessageItem() {
    }

    /** The message type, negative for a message the signed-in runner sent (one of ours). */
    @Override
    public int getItemType() {
        // The account can be null, for instance when no one is signed in; then every message keeps
        // its positive type.
        AuthAccount me = EpkApp.Companion.get().getAuthAccount();
        // With ksid "42", a type-1 message with send_id 42 gives -1, and one with send_id 7 gives
        // 1. A type-0 message gives 0 either way.
        return me != null && String.valueOf(send_id).equals(me.getKsid()) ? -type : type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSend_id() {
        return send_id;
    }

    public void setSend_id(int send_id) {
        this.send_id = send_id;
    }

    public int getRecipient_id() {
        return recipient_id;
    }

    public void setRecipient_id(int recipient_id) {
        this.recipient_id = recipient_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public long getMillisecond() {
        return millisecond;
    }

    public void setMillisecond(long millisecond) {
        this.millisecond = millisecond;
    }

    public SendUserBean getSend_user_info() {
        return send_user_info;
    }

    public void setSend_user_info(SendUserBean send_user_info) {
        this.send_user_info = send_user_info;
    }

    public SendUserBean getRecipient_user_info() {
        return recipient_user_info;
    }

    public void setRecipient_user_info(SendUserBean recipient_user_info) {
        this.recipient_user_info = recipient_user_info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getParamsStr() {
        return paramsStr;
    }

    public void setParamsStr(String paramsStr) {
        this.paramsStr = paramsStr;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    // The chat screens' Kotlin code names the same fields in camel case.
    public int getSendId() {
        // Reads the same field as getSend_id, so both spellings always agree.
        return send_id;
    }

    public void setSendId(int sendId) {
        // Writes send_id itself, so the database and the snake-case getter see this value.
        this.send_id = sendId;
    }

    public int getRecipientId() {
        return recipient_id;
    }

    public void setRecipientId(int recipientId) {
        this.recipient_id = recipientId;
    }

    public String getDateTime() {
        return date_time;
    }

    public void setDateTime(String dateTime) {
        this.date_time = dateTime;
    }

    public SendUserBean getSendUserInfo() {
        return send_user_info;
    }

    public void setSendUserInfo(SendUserBean sendUserInfo) {
        this.send_user_info = sendUserInfo;
    }

    public SendUserBean getRecipientUserInfo() {
        return recipient_user_info;
    }

    public void setRecipientUserInfo(SendUserBean recipientUserInfo) {
        // Writes recipient_user_info itself, the same field setRecipient_user_info sets.
        this.recipient_user_info = recipientUserInfo;
    }
}
