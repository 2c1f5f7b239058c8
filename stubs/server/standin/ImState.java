/*
 * Stand-in for the chat host's REST calls (https://im.sportsapp.example/, served under im/):
 * message/offline and message/history (a user's messages, keyed by sender), message/callBack
 * (delivery receipt), push/massage and push/image (send a message: kept for the recipient and
 * pushed over the WebSocket when connected).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ImState {

    private final ImSocketServer socket;
    /** Every message sent, oldest first; delivered ones are marked "read". */
    private final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    final AtomicInteger pings = new AtomicInteger();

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
        JSONObject message = new JSONObject(true);
        message.put("send_id", sendId);
        message.put("recipient_id", recipientId);
        message.put("millisecond", String.valueOf(System.currentTimeMillis()));
        message.put("type", type);
        message.put("message", messageBase64);
        message.put("send_user_info", userInfo(sendId));
        message.put("recipient_user_info", userInfo(recipientId));
        message.put("read", false);
        messages.add(message);
        socket.push(recipientId, message);
        return message;
    }

    private static JSONObject userInfo(String ksid) {
        JSONObject info = new JSONObject(true);
        info.put("ksid", ksid);
        info.put("nickname", "跑友" + ksid);
        info.put("avatar", "");
        return info;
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
        EpkServer.Service push = call -> send(call.str("send_id"), call.str("recipient_id"),
                call.body.getIntValue("type"), call.str("message"));
        server.serveIm("push/massage", push);
        server.serveIm("push/image", push);
    }
}
