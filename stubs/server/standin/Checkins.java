/*
 * Stand-in for the app's servers: a team's check-in challenges ("打卡") — create and edit a
 * theme match with its place, dates, pace band, distance and medal (theme.createThemeMatch,
 * theme.editThemeMatch; a paid team's feature: an unpaid team is refused, and only a test's own
 * EpkServer.setTeamPaid makes one paid), the team's list with the pinned first
 * (theme.getThemeMatchList, theme.setThemeMatchTop, theme.cancelRunTop), detail
 * (theme.getThemeMatchDetail), end/reopen/delete (theme.editThemeMatchStatus), the rankings
 * (theme.getThemeMatchUserList) and one runner's check-ins (theme.getThemeRecordDetail). A test
 * records a check-in with checkIn(). Everything lives in memory.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Checkins {

    public static final int PAGE_SIZE = 10;
    private static final String[] FIELDS = {"team_id", "lat", "lng", "name", "desc", "start_time", "end_time",
            "province", "city", "area", "address", "medal_title", "dist", "pace_min", "pace_max", "run_type"};

    public static class Match {
        public final String id;
        public final String ksid;
        public final JSONObject fields = new JSONObject(true);
        public String avatar = "";
        public String medal = "";
        public boolean top;
        /** "1" open, "2" ended. */
        public String status = "1";
        public final String addTime;
        /** ksid to that runner's check-ins (each a record: id, detail_id, dist, add_time). */
        public final Map<String, List<JSONObject>> records = new LinkedHashMap<>();

        Match(String id, String ksid, String addTime) {
            this.id = id;
            this.ksid = ksid;
            this.addTime = addTime;
        }

        public String str(String key) {
            String value = fields.getString(key);
            return value == null ? "" : value;
        }
    }

    private final List<Match> matches = new ArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(9001);
    private EpkServer server;

    static Checkins register(EpkServer server) {
        Checkins state = new Checkins();
        state.server = server;
        server.serve("theme.createThemeMatch", state::create);
        server.serve("theme.editThemeMatch", state::edit);
        server.serve("theme.getThemeMatchList", state::list);
        server.serve("theme.setThemeMatchTop", call -> state.pin(call, true));
        server.serve("theme.cancelRunTop", call -> state.pin(call, false));
        server.serve("theme.getThemeMatchDetail", state::detail);
        server.serve("theme.editThemeMatchStatus", state::editStatus);
        server.serve("theme.getThemeMatchUserList", state::ranking);
        server.serve("theme.getThemeRecordDetail", state::records);
        return state;
    }

    public synchronized List<Match> matches() {
        return new ArrayList<>(matches);
    }

    public synchronized Match match(String id) {
        for (Match match : matches) {
            if (match.id.equals(id)) return match;
        }
        return null;
    }

    private Match existing(String id) {
        Match match = match(id);
        if (match == null) throw new EpkServer.Reject("1", "打卡活动不存在");
        return match;
    }

    private void checkManager(String teamId, String ksid) {
        Teams.Team team = server.teams.team(teamId);
        String role = team == null ? null : team.members.get(ksid);
        if (!Teams.LEADER.equals(role) && !Teams.ADMIN.equals(role)) throw new EpkServer.Reject("20", "您没有权限进行此操作");
    }

    private void copy(Match match, EpkServer.Call call) {
        for (String key : FIELDS) {
            if (call.body.containsKey(key)) match.fields.put(key, call.str(key) == null ? "" : call.str(key));
        }
        if (call.str("avatar") != null && !call.str("avatar").isEmpty()) {
            match.avatar = server.accountSettings.keep("theme/" + match.id + "_" + nextId.getAndIncrement() + ".jpg",
                    Base64.getMimeDecoder().decode(call.str("avatar")));
        }
        if (call.str("medal_img") != null && !call.str("medal_img").isEmpty()) {
            match.medal = server.accountSettings.keep("medal/" + match.id + "_" + nextId.getAndIncrement() + ".png",
                    Base64.getMimeDecoder().decode(call.str("medal_img")));
        }
    }

    private Object create(EpkServer.Call call) {
        String teamId = call.str("team_id");
        checkManager(teamId, call.account.ksid);
        if (!server.isTeamPaid(teamId)) throw new EpkServer.Reject("30", "开通跑团会员后可创建打卡活动");
        if (call.str("name") == null || call.str("name").trim().isEmpty()) throw new EpkServer.Reject("1", "请输入活动名称");
        Match match = new Match(String.valueOf(nextId.getAndIncrement()), call.account.ksid, Feed.now());
        copy(match, call);
        synchronized (this) {
            matches.add(0, match);
        }
        JSONObject info = new JSONObject(true);
        info.put("match_id", match.id);
        return new EpkServer.Result(info).put("msg", "创建成功");
    }

    private Object edit(EpkServer.Call call) {
        Match match = existing(call.str("match_id"));
        checkManager(match.str("team_id"), call.account.ksid);
        synchronized (this) {
            copy(match, call);
        }
        return new EpkServer.Result(new JSONObject()).put("msg", "修改成功");
    }

    private JSONObject theme(Match match) {
        JSONObject json = new JSONObject(true);
        json.putAll(match.fields);
        json.put("id", match.id);
        json.put("avatar", match.avatar);
        json.put("medal_img", match.medal);
        json.put("unlocked_medal_img", match.medal);
        json.put("status", match.status);
        json.put("add_time", match.addTime);
        json.put("update_time", match.addTime);
        return json;
    }

    /** A challenge as DakaItemBean (the list rows) reads it, seen by ksid. */
    private synchronized JSONObject item(Match match, String ksid) {
        JSONObject json = theme(match);
        json.put("user_cnt", String.valueOf(match.records.size()));
        json.put("match_top", match.top ? 1 : 0);
        json.put("match_status", "1".equals(match.status) ? 1 : 2);
        json.put("in_clock", match.records.containsKey(ksid));
        return json;
    }

    private Object list(EpkServer.Call call) {
        List<Match> list = new ArrayList<>();
        synchronized (this) {
            for (Match match : matches) {
                if (match.str("team_id").equals(call.str("team_id"))) list.add(match);
            }
        }
        list.sort((a, b) -> Boolean.compare(b.top, a.top));
        int from = Math.max(call.body.getIntValue("page") - 1, 0) * PAGE_SIZE;
        if (from >= list.size() && from > 0) throw new EpkServer.Reject("15", "暂无更多数据");
        JSONArray array = new JSONArray();
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) array.add(item(list.get(i), call.account.ksid));
        // DakaFragment reads the page from data.list and whether more follow from data.is_page.
        JSONObject data = new JSONObject(true);
        data.put("list", array);
        data.put("is_page", from + PAGE_SIZE < list.size());
        return new EpkServer.Result(new JSONObject()).put("data", data);
    }

    private Object pin(EpkServer.Call call, boolean top) {
        Match match = existing(call.str("match_id"));
        checkManager(match.str("team_id"), call.account.ksid);
        synchronized (this) {
            match.top = top;
        }
        return new EpkServer.Result(new JSONObject()).put("msg", top ? "置顶成功" : "取消置顶成功");
    }

    private synchronized Object detail(EpkServer.Call call) {
        Match match = existing(call.str("match_id"));
        JSONObject info = new JSONObject(true);
        info.put("theme_info", theme(match));
        double sum = 0;
        int reached = 0;
        for (List<JSONObject> list : match.records.values()) {
            for (JSONObject record : list) sum += record.getDoubleValue("dist");
            reached += list.size();
        }
        info.put("sum_dist", String.format("%.2f", sum));
        info.put("reach_cnt", reached);
        info.put("user_cnt", match.records.size());
        return info;
    }

    /** edit_type "1" ends it, "2" opens it again, "3" deletes it. */
    private Object editStatus(EpkServer.Call call) {
        Match match = existing(call.str("match_id"));
        checkManager(match.str("team_id"), call.account.ksid);
        String type = call.str("edit_type");
        synchronized (this) {
            if ("3".equals(type)) matches.remove(match);
            else if ("1".equals(type)) match.status = "2";
            else if ("2".equals(type)) match.status = "1";
            else throw new EpkServer.Reject("1", "参数错误");
        }
        return new EpkServer.Result(new JSONObject()).put("msg", "操作成功");
    }

    /** Records a check-in of ksid (a run of dist km) as the app's record upload would. */
    public synchronized JSONObject checkIn(String matchId, String ksid, String detailId, double dist) {
        Match match = match(matchId);
        JSONObject record = new JSONObject(true);
        record.put("id", String.valueOf(nextId.getAndIncrement()));
        record.put("detail_id", detailId);
        record.put("ks_id", ksid);
        record.put("dist", String.format("%.2f", dist));
        record.put("add_time", Feed.now());
        record.put("remark", "");
        record.put("match_id", matchId);
        match.records.computeIfAbsent(ksid, k -> new ArrayList<>()).add(record);
        return record;
    }

    private String nickname(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        return account == null ? "" : account.profile.getString("nickname");
    }

    private String avatar(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        return account == null ? "" : account.profile.getString("avatar");
    }

    /**
     * Runners ranked by rank_type: "1" check-ins, "2" distance, else first check-in time; filtered
     * by nickname.
     */
    private Object ranking(EpkServer.Call call) {
        Match match = existing(call.str("match_id"));
        String keyword = call.str("nickname");
        List<JSONObject> rows = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, List<JSONObject>> entry : match.records.entrySet()) {
                double sum = 0;
                String first = null;
                for (JSONObject record : entry.getValue()) {
                    sum += record.getDoubleValue("dist");
                    if (first == null) first = record.getString("add_time");
                }
                JSONObject row = new JSONObject(true);
                row.put("ks_id", entry.getKey());
                row.put("nickname", nickname(entry.getKey()));
                row.put("avatar", avatar(entry.getKey()));
                row.put("reach_cnt", entry.getValue().size());
                row.put("sum_dist", String.format("%.2f", sum));
                row.put("min_time", first);
                row.put("member_type", 0);
                if (keyword == null || keyword.isEmpty() || row.getString("nickname").contains(keyword)) rows.add(row);
            }
        }
        String type = call.str("rank_type");
        if ("1".equals(type)) rows.sort((a, b) -> b.getIntValue("reach_cnt") - a.getIntValue("reach_cnt"));
        else if ("2".equals(type)) rows.sort((a, b) -> Double.compare(b.getDoubleValue("sum_dist"), a.getDoubleValue("sum_dist")));
        else rows.sort((a, b) -> a.getString("min_time").compareTo(b.getString("min_time")));
        int page = Math.max(call.body.getIntValue("page"), 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            rows.get(i).put("rank", String.valueOf(i + 1));
            list.add(rows.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("is_page", page * PAGE_SIZE < rows.size());
        return new EpkServer.Result(new JSONObject()).put("data", data);
    }

    private Object records(EpkServer.Call call) {
        Match match = existing(call.str("match_id"));
        String ksid = call.str("user_id");
        JSONObject user = new JSONObject(true);
        user.put("ks_id", ksid);
        user.put("nickname", nickname(ksid));
        user.put("avatar", avatar(ksid));
        JSONArray list = new JSONArray();
        double sum = 0;
        String first = "";
        synchronized (this) {
            List<JSONObject> records = match.records.getOrDefault(ksid, new ArrayList<>());
            for (JSONObject record : records) {
                list.add(record);
                sum += record.getDoubleValue("dist");
            }
            if (!records.isEmpty()) first = records.get(0).getString("add_time");
        }
        JSONObject summary = new JSONObject(true);
        summary.put("sum_dist", String.format("%.2f", sum));
        summary.put("sum_cnt", String.valueOf(list.size()));
        summary.put("first_time", first);
        JSONObject data = new JSONObject(true);
        data.put("user_info", user);
        data.put("sum_info", summary);
        data.put("record_list", list);
        return new EpkServer.Result(new JSONObject()).put("res_data", data);
    }
}
