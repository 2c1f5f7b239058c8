/*
 * Stand-in for the app's servers: a team's routes — upload one from a KML/GPX track with its
 * map picture (teamRoute.addRoute, multipart), edit its name and kinds (teamRoute.editTeamRoute),
 * the team's list filtered by place, surface and length and sorted (teamRoute.getTeamRouteList),
 * the filter choices (teamRoute.getTeamRouteLocationList, getTeamRouteRoadList,
 * getTeamRouteDistList), detail (teamRoute.getTeamRouteDetail), pin (teamRoute.setTeamRouteTop)
 * and delete (teamRoute.delTeamRoute). A route's track file and picture are kept as sent.
 * Everything lives in memory.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Routes {

    public static final int PAGE_SIZE = 10;
    static final String[] LOCATIONS = {"公园", "操场", "河边", "山路", "城市道路"};
    static final String[] ROADS = {"塑胶", "柏油", "土路", "石板"};
    /** Length bands (id 1…) as the 长度 filter reads them, min and max in km ("" where open): up to 5 km, 5–10 km, 10–21 km, over 21 km. */
    static final String[][] DISTS = {{"", "5"}, {"5", "10"}, {"10", "21"}, {"21", ""}};

    public static class Route {
        public final String id;
        public final String teamId;
        public final String ksid;
        public final JSONObject fields = new JSONObject(true);
        public byte[] track;
        /** The track file's name: the route id with the extension its content shows (.gpx, .kml). */
        public String trackName = "";
        public byte[] picture;
        public boolean top;
        public final String addTime;

        Route(String id, String teamId, String ksid, String addTime) {
            this.id = id;
            this.teamId = teamId;
            this.ksid = ksid;
            this.addTime = addTime;
        }

        public String str(String key) {
            String value = fields.getString(key);
            return value == null ? "" : value;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(6001);
    private EpkServer server;

    static Routes register(EpkServer server) {
        Routes state = new Routes();
        state.server = server;
        server.serve("teamRoute.addRoute", state::add);
        server.serve("teamRoute.editTeamRoute", state::edit);
        server.serve("teamRoute.getTeamRouteList", state::list);
        server.serve("teamRoute.getTeamRouteLocationList", call -> choices(LOCATIONS));
        server.serve("teamRoute.getTeamRouteRoadList", call -> choices(ROADS));
        server.serve("teamRoute.getTeamRouteDistList", call -> bands());
        server.serve("teamRoute.getTeamRouteDetail", state::detail);
        server.serve("teamRoute.setTeamRouteTop", state::pin);
        server.serve("teamRoute.delTeamRoute", state::delete);
        return state;
    }

    private static JSONArray choices(String[] names) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            JSONObject item = new JSONObject(true);
            item.put("id", i + 1);
            item.put("name", names[i]);
            item.put("introduce", "");
            list.add(item);
        }
        return list;
    }

    private static JSONArray bands() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < DISTS.length; i++) {
            JSONObject item = new JSONObject(true);
            item.put("id", i + 1);
            item.put("min", DISTS[i][0]);
            item.put("max", DISTS[i][1]);
            list.add(item);
        }
        return list;
    }

    private static String name(String[] names, String id) {
        try {
            int index = Integer.parseInt(id) - 1;
            return index >= 0 && index < names.length ? names[index] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public synchronized List<Route> routes() {
        return new ArrayList<>(routes);
    }

    public synchronized Route route(String id) {
        for (Route route : routes) {
            if (route.id.equals(id)) return route;
        }
        return null;
    }

    private Route existing(String id) {
        Route route = route(id);
        if (route == null) throw new EpkServer.Reject("1", "路线不存在");
        return route;
    }

    private void checkMember(String teamId, String ksid) {
        Teams.Team team = server.teams.team(teamId);
        if (team == null) throw new EpkServer.Reject("1", "跑团不存在");
        if (!team.members.containsKey(ksid)) throw new EpkServer.Reject("1", "您不是该跑团成员");
    }

    private void checkManager(Route route, String ksid) {
        Teams.Team team = server.teams.team(route.teamId);
        String role = team == null ? null : team.members.get(ksid);
        if (!route.ksid.equals(ksid) && !Teams.LEADER.equals(role) && !Teams.ADMIN.equals(role)) {
            throw new EpkServer.Reject("20", "您没有权限进行此操作");
        }
    }

    private Object add(EpkServer.Call call) {
        String name = call.str("name");
        if (name == null || name.trim().isEmpty()) throw new EpkServer.Reject("1", "请输入名称");
        if (!call.files.containsKey("file")) throw new EpkServer.Reject("1", "请上传轨迹文件");
        checkMember(call.str("team_id"), call.account.ksid);
        Route route = new Route(String.valueOf(nextId.getAndIncrement()), call.str("team_id"), call.account.ksid, Feed.now());
        for (String key : new String[]{"name", "location_id", "road_id", "lat", "lng", "dist", "descend", "climb", "details_id"}) {
            route.fields.put(key, call.str(key) == null ? "" : call.str(key));
        }
        route.track = call.files.get("file");
        boolean gpx = new String(route.track, StandardCharsets.UTF_8).contains("<gpx");
        route.trackName = route.id + (gpx ? ".gpx" : ".kml");
        route.picture = call.files.get("img");
        // The track and picture are served back from this host, as the images it keeps.
        server.accountSettings.keep("route/" + route.trackName, route.track);
        if (route.picture != null) server.accountSettings.keep("route/" + route.id + ".jpg", route.picture);
        synchronized (this) {
            routes.add(0, route);
        }
        JSONObject info = new JSONObject(true);
        info.put("route_id", route.id);
        return info;
    }

    private Object edit(EpkServer.Call call) {
        Route route = existing(call.str("route_id"));
        checkManager(route, call.account.ksid);
        synchronized (this) {
            for (String key : new String[]{"name", "location_id", "road_id"}) {
                if (call.body.containsKey(key)) route.fields.put(key, call.str(key));
            }
        }
        return new EpkServer.Result(new JSONObject()).put("msg", "修改成功");
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** Metres between two points on a sphere. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private String nickname(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        return account == null ? "" : account.profile.getString("nickname");
    }

    private String avatar(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        return account == null ? "" : account.profile.getString("avatar");
    }

    /** A route as RouteItemBean (the list rows) reads it, with its distance from lat/lng. */
    private JSONObject item(Route route, EpkServer.Call call) {
        JSONObject json = new JSONObject(true);
        json.putAll(route.fields);
        json.put("id", route.id);
        json.put("team_id", route.teamId);
        json.put("ks_id", route.ksid);
        json.put("nickname", nickname(route.ksid));
        json.put("avatar", avatar(route.ksid));
        json.put("img", route.picture == null ? "" : AccountSettings.url("route/" + route.id + ".jpg"));
        json.put("file", AccountSettings.url("route/" + route.trackName));
        json.put("is_top", route.top ? 1 : 0);
        json.put("status", "1");
        json.put("add_time", route.addTime);
        json.put("update_time", route.addTime);
        json.put("user_cnt", "0");
        json.put("diff_dist", Math.round(metres(number(call.str("lat")), number(call.str("lng")),
                number(route.str("lat")), number(route.str("lng")))));
        return json;
    }

    private Object list(EpkServer.Call call) {
        String location = call.str("location_id"), road = call.str("road_id"), dist = call.str("dist_id");
        List<Route> list = new ArrayList<>();
        for (Route route : routes()) {
            if (!route.teamId.equals(call.str("team_id"))) continue;
            if (location != null && !location.isEmpty() && !location.equals(route.str("location_id"))) continue;
            if (road != null && !road.isEmpty() && !road.equals(route.str("road_id"))) continue;
            if (dist != null && !dist.isEmpty()) {
                int band = (int) number(dist) - 1;
                double km = number(route.str("dist"));
                if (band < 0 || band >= DISTS.length || km < number(DISTS[band][0])
                        || !DISTS[band][1].isEmpty() && km >= number(DISTS[band][1])) continue;
            }
            list.add(route);
        }
        // sort_type "1" (附近路线) nearest first, else (热门路线; no check-ins are counted here) newest
        // first; pinned ones lead either way.
        if ("1".equals(call.str("sort_type"))) {
            double lat = number(call.str("lat")), lng = number(call.str("lng"));
            list.sort((a, b) -> Double.compare(metres(lat, lng, number(a.str("lat")), number(a.str("lng"))),
                    metres(lat, lng, number(b.str("lat")), number(b.str("lng")))));
        }
        list.sort((a, b) -> Boolean.compare(b.top, a.top));
        int from = Math.max(call.body.getIntValue("page") - 1, 0) * PAGE_SIZE;
        JSONArray array = new JSONArray();
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) array.add(item(list.get(i), call));
        return array;
    }

    private Object detail(EpkServer.Call call) {
        Route route = existing(call.str("route_id"));
        JSONObject info = item(route, call);
        info.put("location_name", name(LOCATIONS, route.str("location_id")));
        info.put("road_name", name(ROADS, route.str("road_id")));
        info.put("num", "0");
        info.put("user_num", "0");
        JSONArray core = new JSONArray();
        core.add(number(route.str("lat")));
        core.add(number(route.str("lng")));
        info.put("core_point", core);
        return info;
    }

    private Object pin(EpkServer.Call call) {
        Route route = existing(call.str("route_id"));
        Teams.Team team = server.teams.team(route.teamId);
        String role = team == null ? null : team.members.get(call.account.ksid);
        if (!Teams.LEADER.equals(role) && !Teams.ADMIN.equals(role)) throw new EpkServer.Reject("20", "您没有权限进行此操作");
        boolean top = "1".equals(call.str("top"));
        synchronized (this) {
            route.top = top;
        }
        return new EpkServer.Result(new JSONObject()).put("msg", top ? "置顶成功" : "取消置顶成功");
    }

    private Object delete(EpkServer.Call call) {
        Route route = existing(call.str("route_id"));
        checkManager(route, call.account.ksid);
        synchronized (this) {
            routes.remove(route);
        }
        return new EpkServer.Result(new JSONObject()).put("msg", "删除成功");
    }
}
