/*
 * Stand-in for the app's servers: run-with ("伴跑", and its row on the pre-run screen) — the teams a
 * runner runs with (runWith.getRunWithTeamList, setRunWithTeamInfo, getRunWithTeamSelect,
 * getUserRunWithInfo, getRunWithInfo), the partners those teams offer (getRunWithTeamUser,
 * getRunWithRecommendUser, getRunWithRecommendGroup, getRunWithRandomGroup), the team members one
 * may block (getTeamAllUser), a run with a saved group (getRunWithPbInfo, then addRunWithPb gives
 * the id that runWith.uplaodRunWithRecord sends with the run) and the runs made with groups: mine
 * (getRunWithMyList) and those others made with me in their group (getRunWithJoinList), read from
 * the runs Records keeps. A partner is a member of the team who lets it run with them (their own
 * run-with switch or the team's "all members" one), not on the runner's block list, with a run
 * at least as long as the distance asked for (1 km … marathon); their fastest such run gives the
 * pace. The groups, the block list and the run-with switch are MyServices' state. A team offers
 * run-with only once EPK's support has opened it for the team, which no call can: none is open
 * until a test's own openTeam(...).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RunWith {

    /** The distance of each dist_type (1 to 7), in km. */
    private static final double[] DISTANCES = {1, 3, 5, 10, 15, 21.0975, 42.195};

    /** Teams EPK opened run-with for. */
    private final Set<String> openTeams = Collections.synchronizedSet(new LinkedHashSet<>());
    /** The teams each runner runs with (setRunWithTeamInfo). */
    public final Map<String, Set<String>> chosen = new ConcurrentHashMap<>();
    /** Runs with a group started by addRunWithPb, by id: id, ks_id, group (as it was), add_time. */
    public final Map<String, JSONObject> starts = new ConcurrentHashMap<>();
    /** "换一组" turns per runner. */
    private final Map<String, Integer> turns = new ConcurrentHashMap<>();
    private final AtomicInteger nextStart = new AtomicInteger(6001);
    private EpkServer server;

    static RunWith register(EpkServer server) {
        RunWith state = new RunWith();
        state.server = server;
        state.serve(server);
        return state;
    }

    /** EPK's support opens run-with for a team (a test's own call; no HTTP call can). */
    public void openTeam(String teamId) {
        openTeams.add(teamId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private Set<String> chosenOf(String ksid) {
        return chosen.computeIfAbsent(ksid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The open teams the runner is in and chose to run with. */
    private List<Teams.Team> runTeams(String ksid) {
        List<Teams.Team> list = new ArrayList<>();
        Set<String> mine = chosenOf(ksid);
        for (Teams.Team team : server.teams.teamsOf(ksid)) {
            if (mine.contains(team.id) && openTeams.contains(team.id)) list.add(team);
        }
        return list;
    }

    private JSONObject profile(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        return account == null ? new JSONObject() : account.profile;
    }

    private String nickname(String ksid) {
        String name = profile(ksid).getString("nickname");
        return name == null ? ksid : name;
    }

    private String avatar(String ksid) {
        String avatar = profile(ksid).getString("avatar");
        return avatar == null ? "" : avatar;
    }

    /** The fastest run of ksid at least the distance of distType, or null. */
    private Records.Run best(String ksid, int distType) {
        Records.Run best = null;
        for (Records.Run run : server.records.runs(ksid)) {
            JSONObject s = run.summary();
            if (s.getDoubleValue("dist") + 1e-6 < DISTANCES[distType - 1] || s.getIntValue("pace") <= 0) continue;
            if (best == null || s.getIntValue("pace") < best.summary().getIntValue("pace")) best = run;
        }
        return best;
    }

    /**
     * A partner as the lists and groups give one: id "ksid_distType" (a group is made of these
     * ids), the pace of their fastest run at the distance; a bare ksid gives their fastest run of
     * any length.
     */
    JSONObject partner(String id) {
        String ksid = id;
        int distType = 1;
        if (id.contains("_")) {
            ksid = id.substring(0, id.indexOf('_'));
            try {
                distType = Integer.parseInt(id.substring(id.indexOf('_') + 1));
            } catch (NumberFormatException e) {
                distType = 1;
            }
            if (distType < 1 || distType > DISTANCES.length) distType = 1;
        }
        Records.Run run = best(ksid, distType);
        JSONObject s = run == null ? new JSONObject() : run.summary();
        String pace = String.valueOf(s.getIntValue("pace"));
        JSONObject p = new JSONObject(true);
        p.put("id", id);
        p.put("ks_id", ksid);
        p.put("user_id", ksid);
        p.put("nickname", nickname(ksid));
        p.put("avatar", avatar(ksid));
        p.put("gender", profile(ksid).getString("gender") == null ? "" : profile(ksid).getString("gender"));
        p.put("avg_pace", pace);
        p.put("max_pace", pace);
        p.put("min_pace", pace);
        p.put("dist_type", String.valueOf(distType));
        p.put("stepf", s.getIntValue("stepf"));
        p.put("detail_id", run == null ? "" : String.valueOf(run.detailid));
        return p;
    }

    /** Whether a member of team offers themself as a partner. */
    private boolean offers(Teams.Team team, String ksid) {
        JSONObject switches = team.switches.get(ksid);
        return team.fields.getBooleanValue("run_with_user_all")
                || switches != null && switches.getBooleanValue("run_with_user");
    }

    private Set<String> blockedBy(String ksid) {
        Set<String> set = new LinkedHashSet<>();
        for (Object o : server.my.blocked.getOrDefault(ksid, new JSONArray())) {
            set.add(((JSONObject) o).getString("ks_id"));
        }
        return set;
    }

    /** The partners a team offers the runner at a distance, fastest first. */
    private List<JSONObject> partners(String ksid, Teams.Team team, int distType) {
        List<JSONObject> list = new ArrayList<>();
        if (team == null || !runTeams(ksid).contains(team)) return list;
        Set<String> blocked = blockedBy(ksid);
        for (String member : new ArrayList<>(team.members.keySet())) {
            if (member.equals(ksid) || blocked.contains(member) || !offers(team, member)) continue;
            if (best(member, distType) == null) continue;
            list.add(partner(member + "_" + distType));
        }
        list.sort((a, b) -> Integer.compare(a.getIntValue("avg_pace"), b.getIntValue("avg_pace")));
        return list;
    }

    private static int distType(EpkServer.Call call) {
        try {
            int type = Integer.parseInt(call.str("dist_type"));
            if (type >= 1 && type <= DISTANCES.length) return type;
        } catch (NumberFormatException | NullPointerException e) {
            // rejected below
        }
        throw new EpkServer.Reject("11", "参数错误");
    }

    /** The partners sorted by how near their pace is to the runner's own at the distance. */
    private List<JSONObject> nearest(String ksid, List<JSONObject> partners, int distType) {
        Records.Run mine = best(ksid, distType);
        int pace = mine == null ? 0 : mine.summary().getIntValue("pace");
        List<JSONObject> list = new ArrayList<>(partners);
        if (pace > 0) list.sort((a, b) -> Integer.compare(Math.abs(a.getIntValue("avg_pace") - pace),
                Math.abs(b.getIntValue("avg_pace") - pace)));
        return list;
    }

    /** A recommended group of up to three, from the first team and distance that offer partners. */
    private JSONObject recommended(String ksid, int turn) {
        for (Teams.Team team : runTeams(ksid)) {
            for (int distType = 3; distType <= DISTANCES.length + 2; distType++) {
                int type = (distType - 1) % DISTANCES.length + 1;
                List<JSONObject> list = nearest(ksid, partners(ksid, team, type), type);
                if (list.isEmpty()) continue;
                JSONArray members = new JSONArray();
                for (int i = 0; i < Math.min(3, list.size()); i++) {
                    members.add(list.get((turn * 3 + i) % list.size()));
                }
                JSONObject group = new JSONObject(true);
                group.put("id", "");
                group.put("team_id", team.id);
                group.put("team", team.fields.getString("name"));
                group.put("name", "推荐组合");
                group.put("add_time", "");
                group.put("ks_id", ksid);
                group.put("user_cnt", String.valueOf(members.size()));
                group.put("group_list", members);
                return group;
            }
        }
        throw new EpkServer.Reject("15", "暂无推荐组合");
    }

    private JSONObject group(EpkServer.Call call) {
        for (Object o : server.my.groups.getOrDefault(call.account.ksid, new JSONArray())) {
            if (((JSONObject) o).getString("id").equals(call.str("group_id"))) return (JSONObject) o;
        }
        throw new EpkServer.Reject("15", "伴跑组不存在");
    }

    private static int page(EpkServer.Call call) {
        try {
            return Math.max(1, Integer.parseInt(call.str("page")));
        } catch (NumberFormatException | NullPointerException e) {
            return 1;
        }
    }

    /** Runs made with a group started here, of every runner, newest first. */
    private List<Records.Run> groupRuns() {
        List<Records.Run> list = new ArrayList<>();
        for (String ksid : new ArrayList<>(server.accounts.byKsid.keySet())) {
            for (Records.Run run : server.records.runs(ksid)) {
                if (run.pbId != null && starts.containsKey(run.pbId)) list.add(run);
            }
        }
        list.sort((a, b) -> String.valueOf(b.summary().getString("date")).compareTo(String.valueOf(a.summary().getString("date"))));
        return list;
    }

    private static String clock(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private void serve(EpkServer server) {
        server.serve("runWith.getRunWithTeamList", call -> {
            List<Teams.Team> teams = server.teams.teamsOf(call.account.ksid);
            if (teams.isEmpty()) throw new EpkServer.Reject("15", "您还没有加入跑团");
            JSONArray list = new JSONArray();
            for (Teams.Team team : teams) {
                JSONObject item = new JSONObject(true);
                item.put("team_id", team.id);
                item.put("table_name", team.fields.getString("name"));
                item.put("show", openTeams.contains(team.id) ? 1 : 0);
                item.put("status", chosenOf(call.account.ksid).contains(team.id) ? 1 : 0);
                list.add(item);
            }
            return list;
        });
        server.serve("runWith.setRunWithTeamInfo", call -> {
            Set<String> ids = new LinkedHashSet<>();
            String teamList = call.str("team_list");
            for (String id : (teamList == null ? "" : teamList).split(",")) {
                if (id.trim().isEmpty()) continue;
                Teams.Team team = server.teams.team(id.trim());
                if (team == null || !team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("16", "您不是该跑团成员");
                if (!openTeams.contains(team.id)) throw new EpkServer.Reject("11", "跑团未开通伴跑权限");
                ids.add(team.id);
            }
            Set<String> mine = chosenOf(call.account.ksid);
            synchronized (mine) {
                mine.clear();
                mine.addAll(ids);
            }
            return new EpkServer.Result(new JSONObject()).put("msg", "设置成功");
        });
        server.serve("runWith.getRunWithTeamSelect", call -> {
            JSONArray list = new JSONArray();
            for (Teams.Team team : runTeams(call.account.ksid)) {
                JSONObject item = new JSONObject(true);
                item.put("team_id", team.id);
                item.put("team_name", team.fields.getString("name"));
                list.add(item);
            }
            return list;
        });
        server.serve("runWith.getUserRunWithInfo", call -> {
            if (runTeams(call.account.ksid).isEmpty()) throw new EpkServer.Reject("15", "您还未开通伴跑功能");
            return new EpkServer.Result(new JSONObject()).put("msg", "已开通伴跑");
        });
        server.serve("runWith.getRunWithInfo", call -> {
            String ksid = call.account.ksid;
            JSONObject info = new JSONObject(true);
            info.put("black_count", blockedBy(ksid).size());
            info.put("show_run_button", "1".equals(server.my.runWith.get(ksid)) ? 1 : 0);
            JSONArray teams = new JSONArray();
            for (Teams.Team team : runTeams(ksid)) {
                JSONObject item = new JSONObject(true);
                item.put("team_id", team.id);
                item.put("table_name", team.fields.getString("name"));
                item.put("show", 1);
                item.put("status", 1);
                item.put("createtime", "");
                teams.add(item);
            }
            info.put("team_info", teams);
            return info;
        });
        server.serve("runWith.getRunWithTeamUser", call -> {
            int distType = distType(call);
            int from;
            int to;
            try {
                from = Integer.parseInt(call.str("start_pace"));
                to = Integer.parseInt(call.str("end_pace"));
            } catch (NumberFormatException | NullPointerException e) {
                throw new EpkServer.Reject("11", "参数错误");
            }
            String name = call.str("nickname");
            JSONArray list = new JSONArray();
            for (JSONObject p : partners(call.account.ksid, server.teams.team(call.str("team_id")), distType)) {
                int pace = p.getIntValue("avg_pace");
                if (pace < from || pace > to) continue;
                if (name != null && !name.isEmpty() && !p.getString("nickname").contains(name)) continue;
                list.add(p);
            }
            return list;
        });
        server.serve("runWith.getRunWithRecommendUser", call -> {
            int distType = distType(call);
            List<JSONObject> list = nearest(call.account.ksid,
                    partners(call.account.ksid, server.teams.team(call.str("team_id")), distType), distType);
            if (list.isEmpty()) throw new EpkServer.Reject("15", "暂无推荐跑友");
            return list.get(0);
        });
        server.serve("runWith.getRunWithRecommendGroup", call -> {
            turns.put(call.account.ksid, 0);
            return recommended(call.account.ksid, 0);
        });
        server.serve("runWith.getRunWithRandomGroup", call -> {
            int turn = turns.merge(call.account.ksid, 1, Integer::sum);
            return new EpkServer.Result(recommended(call.account.ksid, turn)).put("msg", "已为您换一组");
        });
        server.serve("runWith.getTeamAllUser", call -> {
            String ksid = call.account.ksid;
            Set<String> blocked = blockedBy(ksid);
            Set<String> users = new LinkedHashSet<>();
            for (Teams.Team team : server.teams.teamsOf(ksid)) users.addAll(team.members.keySet());
            String name = call.str("nickname");
            JSONArray list = new JSONArray();
            if (page(call) == 1) {
                for (String user : users) {
                    if (user.equals(ksid) || blocked.contains(user)) continue;
                    if (name != null && !name.isEmpty() && !nickname(user).contains(name)) continue;
                    JSONObject item = new JSONObject(true);
                    item.put("ks_id", user);
                    item.put("nickname", nickname(user));
                    item.put("avatar", avatar(user));
                    list.add(item);
                }
            }
            JSONObject info = new JSONObject(true);
            info.put("list", list);
            return info;
        });
        server.serve("runWith.getRunWithPbInfo", call -> {
            JSONObject group = group(call);
            int usable = 0;
            for (Object o : group.getJSONArray("group_list")) {
                if (!partner(((JSONObject) o).getString("id")).getString("detail_id").isEmpty()) usable++;
            }
            JSONObject info = new JSONObject(true);
            info.put("group_id", Integer.parseInt(group.getString("id")));
            info.put("user_cnt", group.getString("user_cnt"));
            info.put("PB", usable);
            info.put("pb_status", usable == 0 ? 1 : 0);
            info.put("pb_name", "可用的伴跑成绩");
            return info;
        });
        server.serve("runWith.addRunWithPb", call -> {
            JSONObject group = group(call);
            JSONObject start = new JSONObject(true);
            start.put("id", String.valueOf(nextStart.getAndIncrement()));
            start.put("ks_id", call.account.ksid);
            start.put("group", group.clone());
            start.put("add_time", now());
            starts.put(start.getString("id"), start);
            JSONObject info = new JSONObject(true);
            info.put("id", start.getString("id"));
            return info;
        });
        server.serve("runWith.getRunWithMyList", call -> {
            if (page(call) > 1) throw new EpkServer.Reject("15", "暂无更多数据");
            JSONArray list = new JSONArray();
            for (Records.Run run : groupRuns()) {
                if (!run.ksid.equals(call.account.ksid)) continue;
                JSONObject s = run.summary();
                JSONObject item = new JSONObject(true);
                item.put("detail_id", String.valueOf(run.detailid));
                item.put("ks_id", run.ksid);
                item.put("starttime", s.getString("date"));
                item.put("distance", String.format(Locale.US, "%.2f", s.getDoubleValue("dist")));
                item.put("time", String.valueOf(s.getIntValue("time")));
                item.put("pace", String.valueOf(s.getIntValue("pace")));
                item.put("image", run.thumbnail);
                item.put("run_type", s.getString("type"));
                JSONArray users = new JSONArray();
                for (Object o : starts.get(run.pbId).getJSONObject("group").getJSONArray("group_list")) {
                    String user = ((JSONObject) o).getString("user_id");
                    JSONObject u = new JSONObject(true);
                    u.put("ks_id", user);
                    u.put("nickname", nickname(user));
                    u.put("avatar", avatar(user));
                    users.add(u);
                }
                item.put("user_list", users);
                list.add(item);
            }
            return list;
        });
        server.serve("runWith.getRunWithJoinList", call -> {
            String ksid = call.account.ksid;
            JSONArray list = new JSONArray();
            double dist = 0;
            int time = 0;
            int[] counts = new int[4];
            double[] marks = {5, 10, 21.0975, 42.195};
            for (Records.Run run : groupRuns()) {
                boolean withMe = false;
                for (Object o : starts.get(run.pbId).getJSONObject("group").getJSONArray("group_list")) {
                    if (ksid.equals(((JSONObject) o).getString("user_id"))) withMe = true;
                }
                if (!withMe || run.ksid.equals(ksid)) continue;
                JSONObject s = run.summary();
                JSONObject item = new JSONObject(true);
                item.put("ks_id", run.ksid);
                item.put("nickname", nickname(run.ksid));
                item.put("avatar", avatar(run.ksid));
                item.put("add_time", s.getString("date"));
                item.put("dist", String.format(Locale.US, "%.2f", s.getDoubleValue("dist")));
                item.put("date_time", clock(s.getIntValue("time")));
                item.put("avg_pace", String.valueOf(s.getIntValue("pace")));
                item.put("detail_id", String.valueOf(run.detailid));
                list.add(item);
                dist += s.getDoubleValue("dist");
                time += s.getIntValue("time");
                for (int i = 0; i < marks.length; i++) {
                    if (s.getDoubleValue("dist") + 1e-6 >= marks[i]) counts[i]++;
                }
            }
            JSONObject sum = new JSONObject(true);
            sum.put("sum_dist", String.format(Locale.US, "%.2f", dist));
            sum.put("sum_cnt", String.valueOf(list.size()));
            sum.put("sum_time", clock(time));
            sum.put("dist_5KM", String.valueOf(counts[0]));
            sum.put("dist_10KM", String.valueOf(counts[1]));
            sum.put("dist_HM", String.valueOf(counts[2]));
            sum.put("dist_FM", String.valueOf(counts[3]));
            JSONObject info = new JSONObject(true);
            info.put("run_list", list);
            info.put("run_sum_data", sum);
            return info;
        });
    }
}
