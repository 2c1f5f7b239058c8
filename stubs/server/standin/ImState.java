/*
 * Stand-in for the chat host's REST calls (https://im.sportsapp.example/, served under im/):
 * message/offline and message/history (a user's messages, keyed by sender; the body names the
 * service "message.offline"), message/callBack (delivery receipt), push/massage and push/image
 * (send a message: kept for the recipient and pushed over the WebSocket when connected; one to a
 * PK match group's chat, recipient "<match>_<group>", is kept for the group, answered and listed
 * with the group's id as recipient_id, and listed to the group's members and the match's creator by
 * run/getRunGroupUserIncrementMsg, which GroupRuns hands such a chat id); and the
 * main API's chat services: message.messageImg (a chat picture, kept and answered as its URL) and
 * message.sendDiyRegMsg (a new runner's card, kept for each user of send_to_list).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ImState {

    private final ImSocketServer socket;
    /** Every message sent, oldest first; delivered ones are marked "read". */
    private final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    /** Cards sent with message.sendDiyRegMsg, by recipient. */
    private final Map<String, List<JSONObject>> cards = new ConcurrentHashMap<>();
    final AtomicInteger pings = new AtomicInteger();
    private final AtomicLong stamps = new AtomicLong();
    private Accounts accounts;
    private Matches matches;
    /** The PK match groups' chats by chat id ("<match>_<group>"), oldest first. */
    private final Map<String, List<JSONObject>> groupChats = new ConcurrentHashMap<>();

    ImState(ImSocketServer socket) {
        this.socket = socket;
    }

    /** Heartbeats received over the WebSocket. */
    public int pings() {
        return pings.get();
    }

    public boolean connected(String userId) {
        return socket.connected(userId);
    }

    /** Sends a chat message as another user would; returns the stored message. */
    public JSONObject send(String sendId, String recipientId, int type, String messageBase64) {
        JSONObject message = message(sendId, recipientId, type, messageBase64);
        message.put("recipient_user_info", userInfo(recipientId));
        message.put("read", false);
        messages.add(message);
        socket.push(recipientId, message);
        return message;
    }

    /** The group of a PK match group's chat id, "<match>_<group>", or null. */
    private Matches.Group group(String chatId) {
        int cut = chatId == null ? -1 : chatId.indexOf('_');
        Matches.Match match = cut < 0 ? null : matches.match(chatId.substring(0, cut));
        return match == null ? null : match.group(chatId.substring(cut + 1));
    }

    private Matches.Group member(String chatId, String ksid) {
        Matches.Group group = group(chatId);
        if (group == null) throw new EpkServer.Reject("1", "小组不存在");
        if (!group.members.contains(ksid) && !matches.match(group.matchId).creator.equals(ksid)) {
            throw new EpkServer.Reject("1", "请先加入该小组");
        }
        return group;
    }

    /** A message to a PK match group's chat (push/massage), kept for its members. */
    private JSONObject sendToGroup(String sendId, String chatId, int type, String messageBase64) {
        JSONObject message = message(sendId, member(chatId, sendId).id, type, messageBase64);
        groupChats.computeIfAbsent(chatId, k -> new CopyOnWriteArrayList<>()).add(message);
        return message;
    }

    /** The others' messages of a PK match group's chat (run_id "<match>_<group>"), for a member. */
    Object groupMessages(EpkServer.Call call) {
        String chatId = call.str("run_id");
        member(chatId, call.ksid());
        JSONArray list = new JSONArray();
        for (JSONObject message : groupChats.getOrDefault(chatId, new ArrayList<>())) {
            if (!call.ksid().equals(message.getString("send_id"))) list.add(message);
        }
        return list;
    }

    /** A message as the chat host stamps it, with its sender's card. */
    private JSONObject message(String sendId, String recipientId, int type, String messageBase64) {
        JSONObject message = new JSONObject(true);
        message.put("send_id", sendId);
        message.put("recipient_id", recipientId);
        // The app keys its messages by millisecond: each message gets its own, as a chat host stamps them.
        message.put("millisecond", String.valueOf(stamps.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()))));
        message.put("type", type);
        message.put("message", messageBase64);
        message.put("send_user_info", userInfo(sendId));
        return message;
    }

    /** A user's card as the app reads it (SendUserBean: ks_id, nickname, avatar). */
    private JSONObject userInfo(String ksid) {
        Accounts.Account account = accounts == null ? null : accounts.byKsid(ksid);
        JSONObject info = new JSONObject(true);
        info.put("ks_id", ksid);
        info.put("nickname", account == null ? "" : account.profile.getString("nickname"));
        info.put("avatar", account == null ? "" : account.profile.getString("avatar"));
        return info;
    }

    /** The cards other runners sent a user (message.sendDiyRegMsg), oldest first. */
    public List<JSONObject> cards(String ksid) {
        return cards.getOrDefault(ksid, new ArrayList<>());
    }

    /** A user's messages by sender: {"<send_id>": [message, ...]}. */
    private JSONObject bySender(String userId, boolean unreadOnly) {
        JSONObject result = new JSONObject(true);
        for (JSONObject message : messages) {
            if (!userId.equals(message.getString("recipient_id"))) continue;
            if (unreadOnly && message.getBooleanValue("read")) continue;
            String sender = message.getString("send_id");
            JSONArray list = result.getJSONArray(sender);
            if (list == null) {
                list = new JSONArray();
                result.put(sender, list);
            }
            list.add(message);
        }
        return result;
    }

    void register(EpkServer server) {
        accounts = server.accounts;
        matches = server.matches;
        server.serve("message.messageImg", call -> {
            String image = call.str("avatar");
            if (image == null || image.isEmpty()) throw new EpkServer.Reject("109", "图片不能为空");
            return server.accountSettings.keep("chat/" + call.account.ksid + "_" + System.nanoTime() + ".jpg",
                    java.util.Base64.getMimeDecoder().decode(image));
        });
        server.serve("message.sendDiyRegMsg", call -> {
            JSONArray to = call.body.getJSONArray("send_to_list");
            if (to == null || to.isEmpty()) throw new EpkServer.Reject("1", "接收人不能为空");
            for (Object ksid : to) {
                cards.computeIfAbsent(String.valueOf(ksid), k -> new CopyOnWriteArrayList<>()).add(userInfo(call.account.ksid));
            }
            return new JSONObject();
        });
        server.serveIm("message/offline", call -> bySender(call.str("user_id"), true));
        server.serveIm("message/history", call -> {
            JSONObject data = new JSONObject();
            data.put("msg_info", bySender(call.str("user_id"), false));
            return data;
        });
        server.serveIm("message/callBack", call -> {
            List<JSONObject> read = new ArrayList<>();
            for (JSONObject message : messages) {
                if (message.getString("send_id").equals(call.str("send_id"))
                        && message.getString("recipient_id").equals(call.str("recipient_id"))
                        && message.getString("millisecond").equals(call.str("millisecond"))) {
                    message.put("read", true);
                    read.add(message);
                }
            }
            if (read.isEmpty()) {
                throw new EpkServer.Reject(400, "no such message");
            }
            return new JSONObject();
        });
        EpkServer.Service push = call -> group(call.str("recipient_id")) != null
                ? sendToGroup(call.str("send_id"), call.str("recipient_id"), call.body.getIntValue("type"), call.str("message"))
                : send(call.str("send_id"), call.str("recipient_id"), call.body.getIntValue("type"), call.str("message"));
        server.serveIm("push/massage", push);
        server.serveIm("push/image", push);
    }
}
