/*
 * Stand-in for the chat host's WebSocket (ws://im.example/ws?user_id=<ksid>): keeps one connection
 * per user_id, takes the client's {"type": "ping", "user_id": ...} heartbeats and pushes chat
 * messages to the recipient as {"code": 200, "msg": "", "data": <message>} frames.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class ImSocketServer extends WebSocketServer {

    private final Map<String, WebSocket> users = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    ImState im;

    ImSocketServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
    }

    void startAndWait() {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** True when the user has an open socket. */
    boolean connected(String userId) {
        WebSocket socket = users.get(userId);
        return socket != null && socket.isOpen();
    }

    /** Sends a message frame to a connected user; false if the user is not connected. */
    boolean push(String userId, JSONObject message) {
        WebSocket socket = users.get(userId);
        if (socket == null || !socket.isOpen()) {
            return false;
        }
        JSONObject frame = new JSONObject(true);
        frame.put("code", 200);
        frame.put("msg", "");
        frame.put("data", message);
        socket.send(frame.toJSONString());
        return true;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = URI.create(handshake.getResourceDescriptor()).getRawQuery();
        String userId = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("user_id=")) userId = pair.substring("user_id=".length());
            }
        }
        if (userId == null || userId.isEmpty()) {
            conn.close(1008, "user_id missing");
            return;
        }
        conn.setAttachment(userId);
        users.put(userId, conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String userId = conn.getAttachment();
        if (userId != null) users.remove(userId, conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JSONObject json = JSON.parseObject(message);
        if (json != null && "ping".equals(json.getString("type"))) {
            im.pings.incrementAndGet();
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
