/*
 * Keeps one app-wide chat WebSocket. initWebSocket points it at a per-user URL and starts a
 * 3-second reconnect timer. The listener's onOpen starts a ping timer and pulls offline messages.
 * Incoming text frames are stored through the message repository and rebroadcast on the event
 * buses. The connected flag and ConnectionListener track open and closed states, and
 * discountSocket stops both timers, closes the socket and wipes stored messages.
 */
package app.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.net.BaseNetSubscriber;
import com.fenvavo.epk.net.ResponseJson2;
import com.fenvavo.epk.newchat.db.MessageItem;
import com.fenvavo.epk.newchat.db.MessageItemRepository;
import com.fenvavo.epk.newchat.mqtt.AWebSocket;
import com.fenvavo.epk.newchat.mqtt.SocketConnection;
import com.fenvavo.epk.newchat.mqtt.SocketListener;
import com.fenvavo.epk.utils.DataCache;
import com.fenvavo.epk.utils.ChatMessageReceivedEvent;
import com.fenvavo.epk.utils.RxBus;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import okio.ByteString;

import io.reactivex.Observable;

public class ImSocketManager {

    /**
     * Period of the ping timer in heartStart; the first ping goes out at once, then one every 30
     * seconds.
     */
    private int heartIntervalSeconds = 30;
    private Disposable heartSubscription;
    /**
     * Reconnect timer from initWebSocket; it keeps calling connect after closes and failures until
     * discountSocket disposes it.
     */
    private Disposable connectSubscription;
    MessageItemRepository messageDao = new MessageItemRepository();

    public AWebSocket webSocket = new AWebSocket("");
    public boolean connected = false;

    /**
     * Holder's class initialization builds the instance on the first call, so every caller shares
     * one socket, one set of timers and one listener.
     */
    public static ImSocketManager getInstance() {
        return Holder.INSTANCE;
    }

    private ImSocketManager() {

    }

    private static class Holder {
        private static final ImSocketManager INSTANCE = new ImSocketManager();
    }

    /**
     * Only one listener is kept; setting another replaces the previous one, and null turns the
     * callbacks off.
     */
    ConnectionListener listener;

    public interface ConnectionListener {
        void onConnect();

        void onDisconnect();
    }

    public void setConnectLitener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Both timers are disposed before the close; otherwise the reconnect timer would reopen the
     * socket within 3 seconds and the heartbeat would keep sending. Stored messages are deleted
     * afterwards.
     */
    public void discountSocket() {
        if (heartSubscription != null)
            heartSubscription.dispose();
        if (connectSubscription != null)
            connectSubscription.dispose();
        if (webSocket != null)
            webSocket.close();
        messageDao.deleteAll();
    }


    private SocketListener socketListener = new SocketListener() {
        @Override
        public void onOpen(@NonNull com.fenvavo.epk.newchat.mqtt.SocketConnection webSocket,
                           @NonNull Response response) {
            super.onOpen(webSocket, response);
            LogUtils.e("websocket连接成功");
            connected = true;

            // heartStart disposes any earlier heartbeat, so repeated opens after reconnects never
            // stack ping timers.
            heartStart();
            get30Message();
            if (listener != null) {
                listener.onConnect();
            }
        }

        @Override
        public void onMessage(@NonNull com.fenvavo.epk.newchat.mqtt.SocketConnection webSocket, @NonNull String s) {
            super.onMessage(webSocket, s);
            try {
                ResponseJson2 responseJson = JSON.parseObject(s, ResponseJson2.class);
                // Only successful responses are handled; the payload is read from data and, when
                // that does not parse to an object, from info.
                if (responseJson.isSuccessful2()) {
                    JSONObject jsonObject = JSON.parseObject(responseJson.getData());
                    if (jsonObject == null) {
                        jsonObject = JSON.parseObject(responseJson.getInfo());
                    }
                    if (jsonObject != null) {
                        // Saved under the sender's send_id; type 17 items also go to EventBus,
                        // while the RxBus event is posted for every parsed payload even when the
                        // repository returns null.
                        MessageItem messageItem = messageDao.saveItemMessage(jsonObject.getString("send_id"), jsonObject);
                        if (messageItem != null && messageItem.type == 17) {
                            EventBus.getDefault().post(messageItem);
                        }
                        RxBus.getDefault().post(new ChatMessageReceivedEvent(jsonObject));
                    }
                }
            } catch (Exception E) {
                // failures while handling a message are logged
                LogUtils.e("websocket message handling failed", E);
            }
        }

        @Override
        public void onMessage(@NonNull SocketConnection webSocket, @NonNull ByteString bytes) {
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(@NonNull SocketConnection webSocket, int code, @NonNull String reason) {
            super.onClosing(webSocket, code, reason);
        }

        @Override
        public void onClosed(@NonNull SocketConnection webSocket, int code, @NonNull String reason) {
            super.onClosed(webSocket, code, reason);
            // Only the flag and listener change here; the reconnect timer from initWebSocket is
            // still running and reopens the connection.
            connected = false;
            if (listener != null) {
                listener.onDisconnect();
            }
            LogUtils.e("websocket连接已关闭");
        }

        @Override
        public void onFailure(@NonNull SocketConnection webSocket, @NonNull Throwable t, @Nullable Response response) {
            super.onFailure(webSocket, t, response);
            connected = false;
            if (listener != null) {
                listener.onDisconnect();
            }
            LogUtils.e("websocket连接出错");
        }
    };

    /**
     * 获取离线消息
     */
    public void get30Message() {
        ApiManager.getInstance()
                .get30Message()
                .subscribe(new BaseNetSubscriber<JSONObject>(EpkApp.appContext) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        LogUtils.i(t.getMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        super.onNext(jsonObject);
                        LogUtils.i("离线消息" + jsonObject.toString());
                        messageDao.saveMessage(jsonObject);
                    }
                });
    }

    /**
     * 获取离线消息
     */
    public void get7Message() {
        // The flag is set before the request, so it stays 1 even when the request fails.
        DataCache.set("first7Message", 1);
        ApiManager.getInstance()
                .get7Message()
                .subscribe(new BaseNetSubscriber<JSONObject>(EpkApp.appContext) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        LogUtils.i(t.getMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        super.onNext(jsonObject);
                        // Unlike get30Message, only the msg_info sub-object of the response is
                        // saved.
                        JSONObject msgInfo = jsonObject.getJSONObject("msg_info");
                        messageDao.saveMessage(msgInfo);
                    }
                });
    }


    /**
     * 发送心跳包
     */
    public void heartStart() {
        if (heartSubscription != null) heartSubscription.dispose();
        // Interval with initial delay 0: tick 0 fires at once, then one tick every
        // heartIntervalSeconds; each tick sends a type ping object with the user's ksid only while
        // an auth account exists.
        heartSubscription = Observable.interval(0, heartIntervalSeconds, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("type", "ping");
                if (EpkApp.Companion.get().getAuthAccount() != null) {
                    jsonObject.put("user_id", EpkApp.Companion.get().getAuthAccount().getKsid());
                    if (webSocket != null) {
                        webSocket.send(jsonObject.toString());
                    }
                }
            }
        });
    }

    public void initWebSocket() {
        LogUtils.i("initWebSocket");
        // The auth account must already be set, because getKsid is called on it directly. The base
        // comes from system property epk.im.ws or a built-in default, so a ksid of 42 gives the
        // base followed by ?user_id=42.
        String url = System.getProperty("epk.im.ws", "ws://im.example/ws") + "?user_id=" + EpkApp.Companion.get().getAuthAccount().getKsid();
        webSocket.setUrl(url);
        webSocket.setWebSocketListener(socketListener);
        webSocket.connect();
        if (connectSubscription != null) {
            connectSubscription.dispose();
        }
        // Polls every 3 seconds from time 0 and calls connect whenever isConnecting reports false;
        // any earlier poller is disposed first, so repeated init calls keep only one.
        connectSubscription = Observable.interval(0, 3, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (webSocket != null && !webSocket.isConnecting()) {
                            webSocket.connect();
                        }
                    }
                });
    }


    /**
     * Copies send_id, recipient_id and millisecond as strings from the received message and posts
     * them to message/callBack; the response only reaches a default BaseNetSubscriber.
     */
    public void messageCallBack(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        map.put("send_id", jsonObject.getString("send_id"));
        map.put("recipient_id", jsonObject.getString("recipient_id"));
        map.put("millisecond", jsonObject.getString("millisecond"));
        ApiManager.getInstance()
                .pushMessage("message/callBack", map)
                .subscribe(new BaseNetSubscriber(EpkApp.appContext));
    }



}
