/*
 * Stand-in for the app's servers: the team PK match services of the main API — create,
 * copy and edit a match, its detail, log and leader rights, its groups (grouping, join, members,
 * admins, editing), the scores of its runners and groups, supplementary scores, and the rankings and
 * lists. Matches, groups and their members live in memory. A runner's score is computed from the
 * runs the record stand-in holds for them (record.upload), within the match's dates, of its motion
 * types and pace range, 1 point a kilometre (0.2 for cycling, type 5), capped by the daily limit
 * when switch_1 is on and by the weekly one (each 7 days from the start) when switch_4 is on; scores
 * added by a match handler (record.appAddScore: base, super or group-run score) come on top. A
 * runner's summary (team.scoreLog) splits them into base, group-run (约跑) and super scores, with
 * what the caps leave.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Matches {

    public static class Group {
        public final String id;
        public final String matchId;
        public String name;
        public String avatar = "";
        public String slogan = "";
        public String sort;
        /** Members in joining order; the admins ("group leaders") among them. */
        public final Set<String> members = new LinkedHashSet<>();
        public final Set<String> admins = new LinkedHashSet<>();

        Group(String id, String matchId, String name, String sort) {
            this.id = id;
            this.matchId = matchId;
            this.name = name;
            this.sort = sort;
        }
    }

    public static class Match {
        public final String id;
        public final String teamId;
        public final String creator;
        public final JSONObject fields = new JSONObject(true);
        public final List<Group> groups = new ArrayList<>();
        /** Members who left or were banned from the match. */
        public final Set<String> banned = new LinkedHashSet<>();
        public final JSONArray log = new JSONArray();
        /** Scores added by hand: ks_id, group_id, score, distance, add_time, remark, is_super. */
        public final JSONArray added = new JSONArray();
        /** Remarks a match handler left on counted runs (record.recordUpdateScore), by detail_id. */
        public final Map<String, String> remarks = new LinkedHashMap<>();

        Match(String id, String teamId, String creator) {
            this.id = id;
            this.teamId = teamId;
            this.creator = creator;
        }

        public Group group(String groupId) {
            for (Group group : groups) {
                if (group.id.equals(groupId)) return group;
            }
            return null;
        }

        public Group groupOf(String ksid) {
            for (Group group : groups) {
                if (group.members.contains(ksid)) return group;
            }
            return null;
        }
    }

    private static final List<String> FIELDS = Arrays.asList("autoComputePB", "avatar", "before_add",
            "date_period", "day_score", "end", "fm_score", "group_user_max", "grouping_method", "hm_score",
            "indoor_day_score", "indoor_week_score", "introduction", "later_upload", "limit", "men_multiple", "motion_type", "pace_interval", "pace_max",
            "pace_min", "run_buff", "run_buff_num", "score_type", "start", "sign_up_end", "super_limit",
            "super_pace", "switch_1", "switch_2", "switch_3", "switch_4", "switch_6", "switch_7", "switch_8",
            "title", "type", "week_score", "women_multiple");

    private final AtomicInteger nextMatch = new AtomicInteger(5001);
    private final AtomicInteger nextGroup = new AtomicInteger(7001);
    private final AtomicInteger nextScore = new AtomicInteger(1);
    private final Map<String, Match> matches = new LinkedHashMap<>();
    private EpkServer server;

    /** Every match, in creation order. */
    public synchronized List<Match> all() {
        return new ArrayList<>(matches.values());
    }

    /**
     * A match of the team with one group of these members, as team.createMatch and team.matchGrouping
     * leave it (a test's own setup): every motion type counts, no daily cap.
     */
    public synchronized Match add(String teamId, String creator, String title, String start, String end,
                                  String groupName, String... members) {
        Match match = new Match(String.valueOf(nextMatch.getAndIncrement()), teamId, creator);
        match.fields.put("title", title);
        match.fields.put("start", start);
        match.fields.put("end", end);
        match.fields.put("avatar", "");
        match.fields.put("add_time", now());
        Group group = new Group(String.valueOf(nextGroup.getAndIncrement()), match.id, groupName, "1");
        group.members.addAll(Arrays.asList(members));
        match.groups.add(group);
        matches.put(match.id, match);
        return match;
    }

    public synchronized Match match(String id) {
        return id == null ? null : matches.get(id);
    }

    private Match existing(String id) {
        Match match = match(id);
        if (match == null) throw new EpkServer.Reject("31", "活动不存在");
        return match;
    }

    private Group existingGroup(String groupId) {
        synchronized (this) {
            for (Match match : matches.values()) {
                Group group = match.group(groupId);
                if (group != null) return group;
            }
        }
        throw new EpkServer.Reject("32", "小组不存在");
    }

    /**
     * The match's phase by its dates: "1" sign-up open, "2" sign-up closed before the start, "3"
     * running, "4" ended.
     */
    static String phase(JSONObject f) {
        String today = now().substring(0, 10);
        String start = day(f.getString("start")), end = day(f.getString("end"));
        String signUpEnd = day(f.getString("sign_up_end"));
        if (!end.isEmpty() && today.compareTo(end) > 0) return "4";
        if (!start.isEmpty() && today.compareTo(start) >= 0) return "3";
        if (!signUpEnd.isEmpty() && today.compareTo(signUpEnd) > 0) return "2";
        return "1";
    }

    /** The day part (yyyy-MM-dd) of a date, "" for none. */
    private static String day(String date) {
        return date == null ? "" : date.substring(0, Math.min(10, date.length()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The team leader, a team admin or the match's creator. */
    private boolean handles(Match match, String ksid) {
        if (match.creator.equals(ksid)) return true;
        Teams.Team team = server.teams.team(match.teamId);
        if (team == null) return false;
        String role = team.members.get(ksid);
        return Teams.LEADER.equals(role) || Teams.ADMIN.equals(role);
    }

    private void requireHandler(Match match, String ksid) {
        if (!handles(match, ksid)) throw new EpkServer.Reject("20", "您没有权限进行此操作");
    }

    private boolean inTeam(Match match, String ksid) {
        Teams.Team team = server.teams.team(match.teamId);
        return team == null || team.members.containsKey(ksid);
    }

    // ---------------------------------------------------------------- scores

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String num(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(round(value));
    }

    /** The runs of ksid that count for the match, each as {detail_id, day, distance, score}. */
    public List<JSONObject> runs(Match match, String ksid) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject f = match.fields;
        String start = f.getString("start"), end = f.getString("end");
        List<String> types = new ArrayList<>();
        for (String type : String.valueOf(f.getString("motion_type")).split(",")) {
            if (!type.trim().isEmpty() && !"null".equals(type)) types.add(type.trim());
        }
        boolean cycling = types.size() == 1 && types.get(0).equals("5");
        boolean paceLimit = "1".equals(f.getString("switch_2"));
        Map<String, Double> perDay = new TreeMap<>();
        Map<Long, Double> perWeek = new TreeMap<>();
        double dayCap = "1".equals(f.getString("switch_1")) ? f.getDoubleValue("day_score") : 0;
        double weekCap = "1".equals(f.getString("switch_4")) ? f.getDoubleValue("week_score") : 0;
        for (Records.Run run : server.records.runs(ksid)) {
            JSONObject s = run.summary();
            String date = s.getString("date");
            if (date == null || date.length() < 10) continue;
            String day = date.substring(0, 10);
            if (start != null && day.compareTo(start.substring(0, Math.min(10, start.length()))) < 0) continue;
            if (end != null && day.compareTo(end.substring(0, Math.min(10, end.length()))) > 0) continue;
            if (!types.isEmpty() && !types.contains(String.valueOf(s.getString("type")))) continue;
            int pace = s.getIntValue("pace");
            if (paceLimit && (pace < f.getIntValue("pace_min") || pace > f.getIntValue("pace_max"))) continue;
            double km = s.getDoubleValue("dist");
            double score = km * (cycling ? 0.2 : 1);
            if (dayCap > 0) {
                double used = perDay.getOrDefault(day, 0.0);
                score = Math.max(0, Math.min(score, dayCap - used));
            }
            long week = week(start, day);
            if (weekCap > 0) score = Math.max(0, Math.min(score, weekCap - perWeek.getOrDefault(week, 0.0)));
            perDay.merge(day, score, Double::sum);
            perWeek.merge(week, score, Double::sum);
            JSONObject row = new JSONObject(true);
            row.put("detail_id", String.valueOf(run.detailid));
            row.put("add_time", date);
            row.put("distance", num(round(km)));
            row.put("score", num(round(score)));
            list.add(row);
        }
        return list;
    }

    /** The match's week a date falls in: 0 for its first 7 days from the start, 1 the next 7, ... */
    private static long week(String start, String date) {
        try {
            return Math.floorDiv(ChronoUnit.DAYS.between(LocalDate.parse(day(start)), LocalDate.parse(day(date))), 7);
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    /** The detail ids of ksid's records linked to a group run (约跑) of the match's team. */
    private Set<String> groupRunRecords(Match match, String ksid) {
        Set<String> ids = new HashSet<>();
        synchronized (server.groupRuns) {
            for (GroupRuns.Run run : server.groupRuns.runs()) {
                Long id = run.records.get(ksid);
                if (id != null && match.teamId.equals(run.str("team_id"))) ids.add(String.valueOf(id));
            }
        }
        return ids;
    }

    /** What a cap (the match field cap, in force while switch on is "1") leaves after used; off when none. */
    private static String left(JSONObject f, String on, String cap, double used, String off) {
        String value = f.getString(cap);
        if (!"1".equals(f.getString(on)) || value == null || value.isEmpty()) return off;
        return num(round(Math.max(0, f.getDoubleValue(cap) - used)));
    }

    /**
     * The figures of the runner's score page: base scores (counted runs and base scores added by
     * hand) today and in the match's current week, with what the daily and weekly caps leave; the
     * group-run score (counted runs linked to a group run of the team, and scores added as 约跑分);
     * the super score added by hand, the super runs the weekly count (limit) leaves and what the
     * group's super cap (super_limit) leaves of its members' super scores. Returns the runner's
     * {base, super} scores in all.
     */
    private double[] figures(Match match, Group group, String ksid, JSONObject summary) {
        JSONObject f = match.fields;
        String today = now().substring(0, 10), start = f.getString("start");
        long thisWeek = week(start, today);
        Set<String> linked = groupRunRecords(match, ksid);
        List<JSONObject> base = new ArrayList<>();
        double groupRun = 0, supers = 0, groupSupers = 0, dayBase = 0, weekBase = 0, allBase = 0;
        int superRuns = 0;
        for (JSONObject run : runs(match, ksid)) {
            if (linked.contains(run.getString("detail_id"))) groupRun += run.getDoubleValue("score");
            else base.add(run);
        }
        for (int i = 0; i < match.added.size(); i++) {
            JSONObject added = match.added.getJSONObject(i);
            boolean mine = ksid.equals(added.getString("ks_id"));
            double score = added.getDoubleValue("score");
            if ("1".equals(added.getString("is_super"))) {
                if (group != null && group.members.contains(added.getString("ks_id"))) groupSupers += score;
                if (mine) supers += score;
                if (mine && week(start, added.getString("add_time")) == thisWeek) superRuns++;
            } else if (mine && "1".equals(added.getString("is_buff"))) {
                groupRun += score;
            } else if (mine) {
                base.add(added);
            }
        }
        for (JSONObject row : base) {
            allBase += row.getDoubleValue("score");
            if (today.equals(day(row.getString("add_time")))) dayBase += row.getDoubleValue("score");
            if (week(start, row.getString("add_time")) == thisWeek) weekBase += row.getDoubleValue("score");
        }
        summary.put("base_day_score", num(round(dayBase)));
        summary.put("residue_base_today_score", left(f, "switch_1", "day_score", dayBase, "不限"));
        summary.put("base_week_score", num(round(weekBase)));
        summary.put("residue_week_score", left(f, "switch_4", "week_score", weekBase, "不限"));
        summary.put("new_run", num(round(groupRun)));
        summary.put("new_supers", num(round(supers)));
        summary.put("residue_super_num", left(f, "switch_3", "limit", superRuns, "0"));
        summary.put("residue_super_score", left(f, "switch_3", "super_limit", groupSupers, "0"));
        return new double[]{allBase, supers};
    }

    /** {score, distance} of ksid in the match: counted runs and scores added by hand. */
    public double[] total(Match match, String ksid) {
        double score = 0, distance = 0;
        for (JSONObject run : runs(match, ksid)) {
            score += run.getDoubleValue("score");
            distance += run.getDoubleValue("distance");
        }
        for (int i = 0; i < match.added.size(); i++) {
            JSONObject added = match.added.getJSONObject(i);
            if (ksid.equals(added.getString("ks_id"))) {
                score += added.getDoubleValue("score");
                distance += added.getDoubleValue("distance");
            }
        }
        return new double[]{round(score), round(distance)};
    }

    private double[] total(Match match, Group group) {
        double score = 0, distance = 0;
        for (String ksid : group.members) {
            double[] t = total(match, ksid);
            score += t[0];
            distance += t[1];
        }
        return new double[]{round(score), round(distance)};
    }

    // ---------------------------------------------------------------- views

    private String nickname(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        String name = account == null ? null : account.profile.getString("nickname");
        return name == null ? ksid : name;
    }

    private JSONObject user(Match match, Group group, String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        JSONObject json = new JSONObject(true);
        if (account != null) json.putAll(account.profile);
        double[] t = total(match, ksid);
        json.put("ksid", ksid);
        json.put("ks_id", ksid);
        json.put("userid", ksid);
        json.put("nickname", nickname(ksid));
        json.put("score", num(t[0]));
        json.put("distance", num(t[1]));
        json.put("leader", group != null && group.admins.contains(ksid) ? "1" : "0");
        json.put("new", "0");
        json.put("super", "0");
        json.put("status", match.banned.contains(ksid) ? "-1" : "1");
        return json;
    }

    private JSONObject groupJson(Match match, Group group, String caller) {
        double[] t = total(match, group);
        Group mine = match.groupOf(caller);
        JSONObject json = new JSONObject(true);
        json.put("groupid", group.id);
        json.put("match_id", match.id);
        json.put("groupname", group.name);
        json.put("name", group.name);
        json.put("avatar", group.avatar);
        json.put("slogan", group.slogan);
        json.put("sort", group.sort);
        json.put("numb", String.valueOf(group.members.size()));
        json.put("score", num(t[0]));
        json.put("distance", num(t[1]));
        json.put("avg_score", num(group.members.isEmpty() ? 0 : round(t[0] / group.members.size())));
        json.put("my_group", group == mine ? "1" : "0");
        json.put("owner", handles(match, caller) ? "1" : "0");
        json.put("option", group == mine ? "0" : "1");
        json.put("old_group_name", mine != null && mine != group ? mine.name : "");
        // The daily report opens ("0") from the day after the match's start.
        String start = day(match.fields.getString("start"));
        json.put("isopen", !start.isEmpty() && now().substring(0, 10).compareTo(start) > 0 ? "0" : "1");
        json.put("switch_3", match.fields.getString("switch_3"));
        // The members' base and super scores, as their score pages (team.scoreLog) count them.
        double basic = 0, supers = 0;
        for (String ksid : group.members) {
            double[] scores = figures(match, group, ksid, new JSONObject());
            basic += scores[0];
            supers += scores[1];
        }
        json.put("basic_score", num(round(basic)));
        json.put("super_score", num(round(supers)));
        json.put("teamId", match.teamId);
        List<JSONObject> members = new ArrayList<>();
        for (String ksid : group.members) members.add(user(match, group, ksid));
        json.put("member", members);
        return json;
    }

    /** The groups by score, highest first (ties keep their order). */
    private List<Group> ranked(Match match) {
        List<Group> groups = new ArrayList<>(match.groups);
        groups.sort((a, b) -> Double.compare(total(match, b)[0], total(match, a)[0]));
        return groups;
    }

    private int memberCount(Match match) {
        int count = 0;
        for (Group group : match.groups) count += group.members.size();
        return count;
    }

    private JSONObject matchJson(Match match, String caller) {
        JSONObject json = new JSONObject(true);
        // Limits a match made without them holds as 0 (the app reads them as numbers).
        json.put("indoor_day_score", "0");
        json.put("indoor_week_score", "0");
        json.putAll(match.fields);
        // The app reads "type" as the match's phase (the create forms send their super-run type there).
        json.put("type", phase(match.fields));
        // A group's member limit may not go below its largest group.
        int largest = 0;
        for (Group group : match.groups) largest = Math.max(largest, group.members.size());
        json.put("group_max_default", String.valueOf(largest));
        json.put("matchid", match.id);
        json.put("team_id", match.teamId);
        json.put("ks_id", match.creator);
        Teams.Team team = server.teams.team(match.teamId);
        json.put("team_name", team == null ? "" : team.fields.getString("name"));
        json.put("name", json.getString("team_name"));
        json.put("member_nums", String.valueOf(memberCount(match)));
        json.put("user_nums", String.valueOf(memberCount(match)));
        json.put("group_nums", String.valueOf(match.groups.size()));
        json.put("in_team", inTeam(match, caller) ? "1" : "0");
        json.put("handle", handles(match, caller));
        JSONArray groups = new JSONArray();
        int rank = 1;
        for (Group group : ranked(match)) {
            JSONObject g = groupJson(match, group, caller);
            g.put("rank", String.valueOf(rank++));
            groups.add(g);
        }
        json.put("group_list", groups);
        return json;
    }

    /** Logs what actor did to ksid (nickname_a did it to nickname_b, as the log screen reads them). */
    private void log(Match match, String type, String actor, String ksid, Group from, Group to) {
        JSONObject entry = new JSONObject(true);
        entry.put("id", String.valueOf(match.log.size() + 1));
        entry.put("ks_id", actor);
        entry.put("user_id", ksid);
        entry.put("nickname_a", nickname(actor));
        entry.put("nickname_b", nickname(ksid));
        entry.put("from_group_id", from == null ? "" : from.id);
        entry.put("from_group_name", from == null ? "" : from.name);
        entry.put("to_group_id", to == null ? "" : to.id);
        entry.put("to_group_name", to == null ? "" : to.name);
        entry.put("add_time", now());
        entry.put("type", type);
        match.log.add(entry);
    }

    /** actor moves ksid into the group (out of any other of the match), as log type 2 ("joined"). */
    private void join(Match match, Group group, String actor, String ksid) {
        Group from = match.groupOf(ksid);
        if (from == group) return;
        if (from != null) {
            from.members.remove(ksid);
            from.admins.remove(ksid);
        }
        group.members.add(ksid);
        match.banned.remove(ksid);
        log(match, "2", actor, ksid, from, group);
    }

    private static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) list.add(String.valueOf(o));
        } else if (value != null && !String.valueOf(value).isEmpty()) {
            String text = String.valueOf(value).trim();
            if (text.startsWith("[")) {
                for (Object o : JSON.parseArray(text)) list.add(String.valueOf(o));
            } else {
                list.addAll(Arrays.asList(text.split(",")));
            }
        }
        return list;
    }

    private static JSONArray array(Object value) {
        if (value instanceof JSONArray) return (JSONArray) value;
        if (value instanceof List) return (JSONArray) JSON.toJSON(value);
        if (value != null && String.valueOf(value).trim().startsWith("[")) return JSON.parseArray(String.valueOf(value));
        return new JSONArray();
    }

    private void putFields(Match match, JSONObject body) {
        for (String key : FIELDS) {
            if (body.containsKey(key)) {
                Object value = body.get(key);
                match.fields.put(key, value == null ? "" : String.valueOf(value));
            }
        }
    }

    /** The groups a create/edit call names in group_data: each {groupname, avatar, …}. */
    private void addGroups(Match match, Object groupData) {
        JSONArray data = array(groupData);
        for (int i = 0; i < data.size(); i++) {
            JSONObject g = data.getJSONObject(i);
            String name = g.getString("groupname");
            if (name == null) name = g.getString("name");
            if (name == null) name = "小组" + (match.groups.size() + 1);
            Group group = new Group(String.valueOf(nextGroup.getAndIncrement()), match.id, name,
                    String.valueOf(match.groups.size() + 1));
            if (g.getString("avatar") != null) group.avatar = g.getString("avatar");
            match.groups.add(group);
        }
    }

    // ---------------------------------------------------------------- services

    /** Registers the match services on server; returns this state, for a test to read. */
    public static Matches register(EpkServer server) {
        Matches state = new Matches();
        state.serve(server);
        return state;
    }

    private void serve(EpkServer server) {
        this.server = server;

        server.serve("team.createMatch", call -> {
            String title = call.str("title");
            if (title == null || title.trim().isEmpty()) throw new EpkServer.Reject("11", "活动名称不能为空");
            String teamId = call.str("teamid");
            Teams.Team team = server.teams.team(teamId);
            if (team == null) throw new EpkServer.Reject("15", "跑团不存在");
            String role = team.members.get(call.account.ksid);
            if (!Teams.LEADER.equals(role) && !Teams.ADMIN.equals(role)) {
                throw new EpkServer.Reject("20", "您没有权限进行此操作");
            }
            Match match;
            synchronized (this) {
                match = new Match(String.valueOf(nextMatch.getAndIncrement()), teamId, call.account.ksid);
                // The create forms send no date_period; a new match has no scoring days set (edit reads "").
                match.fields.put("date_period", "");
                putFields(match, call.body);
                match.fields.put("add_time", now());
                addGroups(match, call.body.get("group_data"));
                matches.put(match.id, match);
            }
            JSONObject info = new JSONObject(true);
            info.put("matchid", match.id);
            return info;
        });

        server.serve("team.clonePrevMatch", call -> {
            String teamId = call.str("team_id") != null ? call.str("team_id") : call.str("teamid");
            Match last = null;
            synchronized (this) {
                for (Match match : matches.values()) {
                    if (match.teamId.equals(teamId)) last = match;
                }
            }
            if (last == null) throw new EpkServer.Reject("31", "没有可复制的活动");
            requireHandler(last, call.account.ksid);
            // The copy keeps the rules and the groups' names and avatars; nobody is in it yet.
            Match copy;
            synchronized (this) {
                copy = new Match(String.valueOf(nextMatch.getAndIncrement()), last.teamId, call.account.ksid);
                copy.fields.putAll(last.fields);
                copy.fields.put("add_time", now());
                for (Group group : last.groups) {
                    Group g = new Group(String.valueOf(nextGroup.getAndIncrement()), copy.id, group.name, group.sort);
                    g.avatar = group.avatar;
                    g.slogan = group.slogan;
                    copy.groups.add(g);
                }
                matches.put(copy.id, copy);
            }
            return matchJson(copy, call.account.ksid);
        });

        server.serve("team.editMatch", call -> {
            Match match = existing(call.str("matchid"));
            requireHandler(match, call.account.ksid);
            synchronized (this) {
                putFields(match, call.body);
                match.fields.put("edit_time", now());
            }
            JSONObject info = new JSONObject(true);
            info.put("matchid", match.id);
            return info;
        });

        server.serve("team.getMatchInfo", call -> {
            Match match = existing(call.str("matchid"));
            synchronized (this) {
                return matchJson(match, call.account.ksid);
            }
        });

        server.serve("team.getMatchList", call -> {
            JSONArray list = new JSONArray();
            synchronized (this) {
                for (Match match : matches.values()) {
                    if (match.teamId.equals(call.str("teamid"))) list.add(matchJson(match, call.account.ksid));
                }
            }
            String page = call.str("page");
            JSONObject info = new JSONObject(true);
            info.put("list", page == null || "1".equals(page) ? list : new JSONArray());
            return info;
        });

        // The team home's PK tab: the team's matches as cards, newest first, with the caller's
        // sign-up and each match's state by its dates (2 ended, 3 running, 4 about to start, 5
        // sign-up open).
        server.serve("match.getMatchList", call -> {
            JSONArray list = new JSONArray();
            synchronized (this) {
                for (Match match : matches.values()) {
                    if (!match.teamId.equals(call.str("team_id"))) continue;
                    JSONObject f = match.fields;
                    int status = new int[]{5, 4, 3, 2}[Integer.parseInt(phase(f)) - 1];
                    JSONObject card = new JSONObject(true);
                    card.put("matchid", Integer.parseInt(match.id));
                    card.put("match_img", f.getString("avatar") == null ? "" : f.getString("avatar"));
                    card.put("match_name", f.getString("title"));
                    card.put("start", day(f.getString("start")));
                    card.put("end", day(f.getString("end")));
                    card.put("join_status", match.groupOf(call.account.ksid) == null ? 0 : 1);
                    card.put("match_status", status);
                    card.put("path_url", "");
                    card.put("user_count", String.valueOf(memberCount(match)));
                    card.put("match_type", "PK赛");
                    card.put("type", 1);
                    list.add(0, card);
                }
            }
            String page = call.str("page");
            JSONObject info = new JSONObject(true);
            info.put("list", page == null || "1".equals(page) ? list : new JSONArray());
            info.put("is_page", false);
            return info;
        });

        server.serve("team.getRecommendMatch", call -> {
            JSONArray list = new JSONArray();
            synchronized (this) {
                for (Match match : matches.values()) {
                    if (!inTeam(match, call.account.ksid)) list.add(matchJson(match, call.account.ksid));
                }
            }
            String page = call.str("page");
            JSONObject info = new JSONObject(true);
            info.put("list", page == null || "1".equals(page) ? list : new JSONArray());
            return info;
        });

        server.serve("team.matchLog", call -> {
            Match match = existing(call.str("matchid"));
            JSONObject info = new JSONObject(true);
            synchronized (this) {
                info.put("list", JSON.parseArray(match.log.toJSONString()));
            }
            return info;
        });

        server.serve("team.setLeaderAuth", call -> {
            Match match = existing(call.str("matchid"));
            requireHandler(match, call.account.ksid);
            synchronized (this) {
                match.fields.put("auth_add_member", call.str("auth_add"));
                match.fields.put("auth_del_member", call.str("auth_del"));
            }
            return new JSONObject();
        });

        server.serve("team.joinGroup", call -> {
            Match match = existing(call.str("matchid"));
            Group group = match.group(call.str("groupid"));
            if (group == null) throw new EpkServer.Reject("32", "小组不存在");
            if (!inTeam(match, call.account.ksid)) throw new EpkServer.Reject("21", "请先加入跑团");
            synchronized (this) {
                int max = match.fields.getIntValue("group_user_max");
                if (max > 0 && group.members.size() >= max) throw new EpkServer.Reject("33", "小组人数已满");
                join(match, group, call.account.ksid, call.account.ksid);
            }
            return new EpkServer.Result(new JSONObject()).put("msg", "加入成功");
        });

        server.serve("team.addGroupUser", call -> {
            Match match = existing(call.str("matchid"));
            Group group = match.group(call.str("groupid"));
            if (group == null) throw new EpkServer.Reject("32", "小组不存在");
            if (!handles(match, call.account.ksid) && !group.admins.contains(call.account.ksid)) {
                throw new EpkServer.Reject("20", "您没有权限进行此操作");
            }
            synchronized (this) {
                for (String ksid : strings(call.body.get("userid"))) join(match, group, call.account.ksid, ksid);
            }
            return new EpkServer.Result(new JSONObject());
        });

        server.serve("team.editGroupUser", call -> {
            Match match = existing(call.str("matchid"));
            requireHandler(match, call.account.ksid);
            Group group = match.group(call.str("groupid"));
            if (group == null) throw new EpkServer.Reject("32", "小组不存在");
            synchronized (this) {
                for (String ksid : strings(call.body.get("adduserid"))) join(match, group, call.account.ksid, ksid);
                for (String ksid : strings(call.body.get("deluserid"))) {
                    if (group.members.remove(ksid)) {
                        group.admins.remove(ksid);
                        log(match, "1", call.account.ksid, ksid, group, null);
                    }
                }
            }
            return new EpkServer.Result(new JSONObject());
        });

        server.serve("team.editGroup", call -> {
            Group group = existingGroup(call.str("groupid"));
            requireHandler(existing(group.matchId), call.account.ksid);
            synchronized (this) {
                if (call.str("groupname") != null) group.name = call.str("groupname");
                if (call.str("slogan") != null) group.slogan = call.str("slogan");
                if (call.str("avatar") != null && !call.str("avatar").isEmpty()) group.avatar = call.str("avatar");
            }
            return new EpkServer.Result(new JSONObject());
        });

        server.serve("match.editPkGroup", call -> {
            Group group = existingGroup(call.str("group_id"));
            Match match = existing(group.matchId);
            if (!handles(match, call.account.ksid) && !group.admins.contains(call.account.ksid)) {
                throw new EpkServer.Reject("20", "您没有权限进行此操作");
            }
            synchronized (this) {
                if (call.str("group_name") != null) group.name = call.str("group_name");
                if (call.str("slogan") != null) group.slogan = call.str("slogan");
                if (call.str("avatar") != null && !call.str("avatar").isEmpty()) group.avatar = call.str("avatar");
            }
            return new EpkServer.Result(new JSONObject()).put("msg", "修改成功");
        });

        server.serve("team.matchGrouping", call -> {
            Match match = existing(call.str("matchid"));
            requireHandler(match, call.account.ksid);
            synchronized (this) {
                JSONArray data = array(call.body.get("data"));
                List<Group> groups = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    JSONObject g = data.getJSONObject(i);
                    Group group = g.getString("groupid") == null ? null : match.group(g.getString("groupid"));
                    String name = g.getString("groupname") != null ? g.getString("groupname") : g.getString("name");
                    if (group == null) {
                        group = new Group(String.valueOf(nextGroup.getAndIncrement()), match.id,
                                name != null ? name : "小组" + (i + 1), String.valueOf(i + 1));
                    }
                    if (name != null) group.name = name;
                    // The app pairs the answer's groups with its own by sort.
                    group.sort = g.getString("sort") != null ? g.getString("sort") : String.valueOf(i + 1);
                    group.members.clear();
                    group.members.addAll(strings(g.get("member")));
                    group.admins.retainAll(group.members);
                    // The first member is sent as the group's leader.
                    if (group.members.contains(g.getString("leader"))) group.admins.add(g.getString("leader"));
                    groups.add(group);
                }
                match.groups.clear();
                match.groups.addAll(groups);
                JSONObject info = new JSONObject(true);
                JSONArray list = new JSONArray();
                for (Group group : groups) list.add(groupJson(match, group, call.account.ksid));
                info.put("group_list", list);
                return info;
            }
        });

        server.serve("team.getGroupScore", call -> {
            Group group = existingGroup(call.str("groupid"));
            Match match = existing(group.matchId);
            String nickname = call.str("nickname");
            synchronized (this) {
                List<JSONObject> members = new ArrayList<>();
                for (String ksid : group.members) {
                    JSONObject user = user(match, group, ksid);
                    if (nickname == null || nickname.isEmpty() || user.getString("nickname").contains(nickname)) {
                        members.add(user);
                    }
                }
                members.sort((a, b) -> Double.compare(b.getDoubleValue("score"), a.getDoubleValue("score")));
                JSONObject info = new JSONObject(true);
                info.put("list", new JSONArray(new ArrayList<Object>(members)));
                info.put("group_info", groupJson(match, group, call.account.ksid));
                info.put("combat", "false");
                return info;
            }
        });

        server.serve("team.getSuperScore", call -> {
            Group group = existingGroup(call.str("groupid"));
            Match match = existing(group.matchId);
            JSONObject info = new JSONObject(true);
            JSONArray list = new JSONArray();
            double total = 0;
            synchronized (this) {
                for (int i = 0; i < match.added.size(); i++) {
                    JSONObject added = match.added.getJSONObject(i);
                    if ("1".equals(added.getString("is_super")) && group.members.contains(added.getString("ks_id"))) {
                        JSONObject user = user(match, group, added.getString("ks_id"));
                        user.put("score", added.getString("score"));
                        user.put("distance", added.getString("distance"));
                        user.put("add_time", added.getString("add_time"));
                        list.add(user);
                        total += added.getDoubleValue("score");
                    }
                }
            }
            info.put("list", list);
            info.put("super_score", num(round(total)));
            info.put("super_limit", match.fields.getString("super_limit"));
            return info;
        });

        server.serve("team.scoreLog", call -> {
            Match match = existing(call.str("matchid"));
            String ksid = call.str("userid");
            synchronized (this) {
                Group group = match.groupOf(ksid);
                JSONArray list = new JSONArray();
                for (JSONObject run : runs(match, ksid)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", run.getString("detail_id"));
                    row.put("match_id", match.id);
                    row.put("group_id", group == null ? "" : group.id);
                    row.put("ks_id", ksid);
                    row.put("detail_id", run.getString("detail_id"));
                    row.put("is_super", "0");
                    row.put("score", run.getString("score"));
                    row.put("distance", run.getString("distance"));
                    row.put("add_time", run.getString("add_time"));
                    row.put("remark", match.remarks.getOrDefault(run.getString("detail_id"), ""));
                    list.add(row);
                }
                for (int i = 0; i < match.added.size(); i++) {
                    if (ksid.equals(match.added.getJSONObject(i).getString("ks_id"))) list.add(match.added.getJSONObject(i));
                }
                double[] t = total(match, ksid);
                JSONObject summary = new JSONObject(true);
                summary.put("group_id", group == null ? "" : group.id);
                summary.put("match_id", match.id);
                summary.put("team_id", match.teamId);
                summary.put("user_id", ksid);
                summary.put("start", match.fields.getString("start"));
                summary.put("end", match.fields.getString("end"));
                summary.put("total", num(t[0]));
                summary.put("day", String.valueOf(list.size()));
                figures(match, group, ksid, summary);
                JSONObject info = new JSONObject(true);
                info.put("user_info", user(match, group, ksid));
                info.put("summary", summary);
                info.put("list", list);
                return info;
            }
        });

        server.serve("team.getTeamMatchMember", call -> {
            Match match = existing(call.str("matchid"));
            Teams.Team team = server.teams.team(call.str("teamid") != null ? call.str("teamid") : match.teamId);
            if (team == null) throw new EpkServer.Reject("15", "跑团不存在");
            String search = call.str("search");
            JSONArray list = new JSONArray();
            synchronized (this) {
                for (String ksid : new ArrayList<>(team.members.keySet())) {
                    Group group = match.groupOf(ksid);
                    // type "1": the team's members who are in none of the match's groups.
                    if ("1".equals(call.str("type")) && group != null) continue;
                    if (search != null && !search.isEmpty() && !nickname(ksid).contains(search)) continue;
                    Accounts.Account account = server.accounts.byKsid(ksid);
                    JSONObject row = new JSONObject(true);
                    row.put("ks_id", ksid);
                    row.put("nickname", nickname(ksid));
                    row.put("alias", team.aliases.getOrDefault(ksid, ""));
                    row.put("avatar", account == null ? "" : account.profile.getString("avatar"));
                    row.put("gender", account == null ? "" : account.profile.getString("gender"));
                    row.put("in_match", group == null ? 0 : 1);
                    row.put("match_list", group == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(Arrays.asList(group.name))));
                    list.add(row);
                }
            }
            String page = call.str("page");
            JSONObject info = new JSONObject(true);
            info.put("is_page", false);
            info.put("list", page == null || "1".equals(page) ? list : new JSONArray());
            return info;
        });

        server.serve("team.matchUserList", call -> {
            Match match = existing(call.str("matchid"));
            synchronized (this) {
                JSONArray list = new JSONArray();
                int active = 0;
                for (Group group : match.groups) {
                    for (String ksid : group.members) {
                        list.add(user(match, group, ksid));
                        if (!match.banned.contains(ksid)) active++;
                    }
                }
                for (String ksid : match.banned) {
                    if (match.groupOf(ksid) == null) list.add(user(match, null, ksid));
                }
                JSONObject info = new JSONObject(true);
                info.put("list", list);
                info.put("count1", String.valueOf(list.size()));
                info.put("count2", String.valueOf(active));
                return info;
            }
        });

        server.serve("team.matchBan", call -> {
            Match match = existing(call.str("matchid"));
            requireHandler(match, call.account.ksid);
            synchronized (this) {
                // userid: one ksid or an array of them.
                for (String ksid : strings(call.body.get("userid"))) {
                    Group from = match.groupOf(ksid);
                    if (from != null) {
                        from.members.remove(ksid);
                        from.admins.remove(ksid);
                    }
                    match.banned.add(ksid);
                    log(match, "1", call.account.ksid, ksid, from, null);
                }
            }
            return new EpkServer.Result(new JSONObject());
        });

        server.serve("match.removePkGroupUser", call -> {
            Match match = existing(call.str("match_id"));
            Group group = match.group(call.str("group_id"));
            if (group == null) throw new EpkServer.Reject("32", "小组不存在");
            String ksid = call.str("user_id");
            if (!handles(match, call.account.ksid) && !group.admins.contains(call.account.ksid)) {
                throw new EpkServer.Reject("20", "您没有权限进行此操作");
            }
            synchronized (this) {
                if (group.members.remove(ksid)) {
                    group.admins.remove(ksid);
                    log(match, "1", call.account.ksid, ksid, group, null);
                }
            }
            return new EpkServer.Result(new JSONObject()).put("msg", "移除成功");
        });

        server.serve("match.setPkGroupAdmin", call -> {
            Match match = existing(call.str("match_id"));
            requireHandler(match, call.account.ksid);
            Group group = match.group(call.str("group_id"));
            if (group == null || !group.members.contains(call.str("user_id"))) {
                throw new EpkServer.Reject("32", "该成员不在小组中");
            }
            synchronized (this) {
                if ("1".equals(call.str("type"))) {
                    group.admins.add(call.str("user_id"));
                } else {
                    group.admins.remove(call.str("user_id"));
                }
            }
            return new EpkServer.Result(new JSONObject()).put("msg", "设置成功");
        });

        server.serve("match.getScoreRecordStatus", call -> {
            Match match = existing(call.str("match_id"));
            JSONObject info = new JSONObject(true);
            boolean counted = false;
            synchronized (this) {
                for (Group group : match.groups) {
                    for (String ksid : group.members) {
                        for (JSONObject run : runs(match, ksid)) {
                            counted |= run.getString("detail_id").equals(call.str("detail_id"));
                        }
                    }
                }
            }
            info.put("status", counted ? "1" : "0");
            return info;
        });

        server.serve("record.appAddScore", call -> {
            Match match = existing(call.str("match_id"));
            Group group = match.group(call.str("group_id"));
            if (!handles(match, call.account.ksid) && (group == null || !group.admins.contains(call.account.ksid))) {
                throw new EpkServer.Reject("20", "您没有权限进行此操作");
            }
            String score = call.str("score");
            if (score == null || score.isEmpty()) throw new EpkServer.Reject("11", "请填写分数");
            JSONObject added = new JSONObject(true);
            added.put("id", "a" + nextScore.getAndIncrement());
            added.put("match_id", match.id);
            added.put("group_id", call.str("group_id"));
            added.put("ks_id", call.str("user_id"));
            // detail_id "0" marks a score added by hand.
            added.put("detail_id", "0");
            added.put("is_super", call.str("is_super") == null ? "0" : call.str("is_super"));
            added.put("is_buff", call.str("is_buff") == null ? "0" : call.str("is_buff"));
            added.put("score", score);
            added.put("distance", call.str("distance") == null ? "0" : call.str("distance"));
            added.put("add_time", call.str("add_time") == null ? now() : call.str("add_time"));
            added.put("remark", call.str("remark") == null ? "" : call.str("remark"));
            synchronized (this) {
                match.added.add(added);
            }
            return new JSONObject();
        });

        server.serve("record.recordUpdateScore", call -> {
            Match match = existing(call.str("match_id"));
            requireHandler(match, call.account.ksid);
            synchronized (this) {
                boolean found = false;
                for (int i = 0; i < match.added.size(); i++) {
                    JSONObject added = match.added.getJSONObject(i);
                    if (added.getString("id").equals(call.str("detail_id"))) {
                        added.put("remark", call.str("remark"));
                        found = true;
                    }
                }
                if (!found) match.remarks.put(call.str("detail_id"), call.str("remark"));
            }
            return new JSONObject();
        });

        server.serve("team.matchScoreRank", call -> {
            Match match = existing(call.str("matchid"));
            String name = call.str("user_name");
            synchronized (this) {
                List<JSONObject> rows = new ArrayList<>();
                JSONObject me = null;
                for (Group group : match.groups) {
                    for (String ksid : group.members) {
                        double[] t = total(match, ksid);
                        JSONObject row = new JSONObject(true);
                        Accounts.Account account = server.accounts.byKsid(ksid);
                        row.put("ks_id", ksid);
                        row.put("user_name", nickname(ksid));
                        row.put("avatar", account == null ? "" : account.profile.getString("avatar"));
                        row.put("group_name", group.name);
                        row.put("score", num(t[0]));
                        row.put("dist", num(t[1]));
                        rows.add(row);
                    }
                }
                rows.sort((a, b) -> Double.compare(b.getDoubleValue("score"), a.getDoubleValue("score")));
                JSONArray list = new JSONArray();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject row = rows.get(i);
                    row.put("rate", String.valueOf(i + 1));
                    if (row.getString("ks_id").equals(call.account.ksid)) me = row;
                    if (name == null || name.isEmpty() || row.getString("user_name").contains(name)) list.add(row);
                }
                JSONObject info = new JSONObject(true);
                // A copy: the same object twice would be written as a fastjson reference.
                info.put("user", me == null ? new JSONObject() : new JSONObject(new LinkedHashMap<>(me)));
                info.put("list", list);
                return info;
            }
        });
    }
}
