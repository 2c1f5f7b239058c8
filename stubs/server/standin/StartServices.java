/*
 * Stand-in for the app's servers: the services the main screen calls as it opens (J01) besides the
 * records (Records) — the splash ads (find.getScrollImg type 4), the Discover tab's hot activities
 * (find.getScrollImg type 5, ten a page) and the unread dynamic-message count (message.dynamicMsg).
 * The medal pop-up list (medal.getPublicMedal) is MyServices', where the medals are. The ads and
 * activities are held per server: what addSplash and addHotActivity store, the next call reads.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StartServices {

    private static final int PAGE = 10;
    private final List<JSONObject> splashAds = new ArrayList<>();
    private final List<JSONObject> hotActivities = new ArrayList<>();

    /** Registers the services on server; returns this state, for a test to add ads. */
    public static StartServices register(EpkServer server) {
        StartServices state = new StartServices();
        server.serve("find.getScrollImg", call -> state.scrollImages(call.str("type"), call.body.getIntValue("page")));
        server.serve("message.dynamicMsg", call -> {
            JSONObject info = new JSONObject(true);
            info.put("num", "0");
            return info;
        });
        return state;
    }

    /** Adds a splash ad (SplashBean fields: id, path, title, start_time, end_time, path_uri, type). */
    public synchronized void addSplash(JSONObject ad) {
        splashAds.add(ad);
    }

    /**
     * Adds a hot activity (BannerBean fields: id, path, path_uri, type, title, status "0" signing up,
     * "1" running, "2" ended), listed after the ones added before it.
     */
    public synchronized void addHotActivity(JSONObject activity) {
        hotActivities.add(activity);
    }

    private synchronized Object scrollImages(String type, int page) {
        JSONArray list = new JSONArray();
        if ("4".equals(type)) {
            list.addAll(splashAds);
        } else if ("5".equals(type)) {
            int from = Math.max(page - 1, 0) * PAGE;
            list.addAll(hotActivities.subList(Math.min(from, hotActivities.size()), Math.min(from + PAGE, hotActivities.size())));
        }
        return list;
    }
}
