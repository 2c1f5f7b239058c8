/*
 * Stand-in for the app's servers: the services the main screen calls as it opens besides the
 * records (Records) — the splash ads (find.getScrollImg type 4) and the unread dynamic-message count
 * (message.dynamicMsg, Feed's unread notices). The hot activities (type 5) are DiscoverServices', the
 * one list the Discover tab shows. The medal pop-up list (medal.getPublicMedal) is MyServices', where
 * the medals are. The ads are held per server: what addSplash stores, the next call reads.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StartServices {

    private final List<JSONObject> splashAds = new ArrayList<>();

    /** Registers the services on server; returns this state, for a test to add ads. */
    public static StartServices register(EpkServer server) {
        StartServices state = new StartServices();
        server.serve("find.getScrollImg", call -> state.scrollImages(call.str("type")));
        server.serve("message.dynamicMsg", call -> {
            JSONObject info = new JSONObject(true);
            info.put("num", String.valueOf(server.feed.unread(call.account.ksid)));
            return info;
        });
        return state;
    }

    /** Adds a splash ad (SplashBean fields: id, path, title, start_time, end_time, path_uri, type). */
    public synchronized void addSplash(JSONObject ad) {
        splashAds.add(ad);
    }

    private synchronized Object scrollImages(String type) {
        JSONArray list = new JSONArray();
        if ("4".equals(type)) {
            list.addAll(splashAds);
        }
        return list;
    }
}
