package com.fenvavo.epk.newchat.db;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvavo.epk.db.gen.MessageItemDao;

import org.greenrobot.greendao.AbstractDao;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat messages kept in MESSAGE_ITEM, one row per millisecond key, grouped into chats by chatId.
 */
public class MessageItemRepository extends AbstractDaoManager<MessageItem, Long> {

    @Override
    public AbstractDao<MessageItem, Long> getAbstractDao() {
        return daoSession.getMessageItemDao();
    }

    /**
     * Stores one message of the chat chatId from the server's JSON; its "params" object is kept as
     * paramsStr and its body, Base64 on the wire as the app sends it, as the text. A message stored
     * before keeps its read status; a new one is unread unless one sent it oneself. The name and
     * avatar of the chat's other party, its sender or its recipient, are kept for the chat list
     * (ChatAdapter keeps one's own).
     */
    public MessageItem saveItemMessage(String chatId, JSONObject json) {
        checkSession();
        MessageItem item = JSON.parseObject(json.toJSONString(), MessageItem.class);
        item.paramsStr = json.getString("params");
        if (item.message != null) {
            item.message = new String(Base64.decode(item.message, Base64.NO_WRAP), StandardCharsets.UTF_8);
        }
        if (String.valueOf(item.send_id).equals(chatId)) {
            new SendUserDao().saveItemMessage(item.send_user_info);
        } else if (String.valueOf(item.recipient_id).equals(chatId)) {
            new SendUserDao().saveItemMessage(item.recipient_user_info);
        }
        item.chatId = chatId;
        MessageItem old = getAbstractDao().load(item.millisecond);
        item.status = old != null ? old.status : item.getItemType() < 0 ? 1 : 0;
        getAbstractDao().insertOrReplace(item);
        return item;
    }

    /** Stores every message in the arrays of a message reply, each in the chat of its sender. */
    public void saveMessage(JSONObject json) {
        if (json == null) {
            return;
        }
        for (Object value : json.values()) {
            if (value instanceof JSONArray) {
                for (Object msg : (JSONArray) value) {
                    if (msg instanceof JSONObject) {
                        saveItemMessage(((JSONObject) msg).getString("send_id"), (JSONObject) msg);
                    }
                }
            }
        }
    }

    public MessageItem getOneItem(long millisecond) {
        checkSession();
        return getAbstractDao().load(millisecond);
    }

    /** Page page (0 = newest) of size messages of a chat, oldest first. */
    public List<MessageItem> loadPages(int page, int size, String chatId) {
        List<MessageItem> list = getQueryBuilder().where(MessageItemDao.Properties.ChatId.eq(chatId))
                .orderDesc(MessageItemDao.Properties.Millisecond)
                .offset(page * size).limit(size).list();
        Collections.reverse(list);
        return list;
    }

    /** The newest message of each chat with a user, newest chat first (group-run chats, "team_team_run", are opened from their run). */
    public List<MessageItem> loadGroup() {
        List<MessageItem> all = getQueryBuilder().orderDesc(MessageItemDao.Properties.Millisecond).list();
        Map<String, MessageItem> latest = new LinkedHashMap<>();
        for (MessageItem item : all) {
            if (!latest.containsKey(item.chatId) && !item.chatId.contains("_")) {
                latest.put(item.chatId, item);
            }
        }
        return new ArrayList<>(latest.values());
    }

    public void changeRead(String chatId) {
        List<MessageItem> list = getQueryBuilder().where(MessageItemDao.Properties.ChatId.eq(chatId),
                MessageItemDao.Properties.Status.eq(0)).list();
        for (MessageItem item : list) {
            item.status = 1;
        }
        getAbstractDao().updateInTx(list);
    }

    public long getUnReadCount(String chatId) {
        return getQueryBuilder().where(MessageItemDao.Properties.ChatId.eq(chatId),
                MessageItemDao.Properties.Status.eq(0)).count();
    }

    public long getUnAllNum() {
        return getQueryBuilder().where(MessageItemDao.Properties.Status.eq(0)).count();
    }

    /** The newest unread system notice (any type but text 1, image 13 and voice 17), or null. */
    public MessageItem getNewNotice() {
        List<MessageItem> list = getQueryBuilder().where(MessageItemDao.Properties.Status.eq(0))
                .orderDesc(MessageItemDao.Properties.Millisecond).list();
        for (MessageItem item : list) {
            int type = Math.abs(item.type);
            if (type != 1 && type != 13 && type != 17) {
                return item;
            }
        }
        return null;
    }

    public void deleteByChatId(String chatId) {
        getQueryBuilder().where(MessageItemDao.Properties.ChatId.eq(chatId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        getAbstractDao().detachAll();
    }
}
