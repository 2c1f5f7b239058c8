/*
 * Stand-in for the app's servers: group runs ("约跑") — create and edit (run.createRun,
 * run.editRun), a team's list with the pinned first (run.getRunListV2, run.setRunTop,
 * run.cancelRunTop), detail with its runners (run.getRunDetail), join and exit (run.joinRun,
 * run.exitRun), delete (run.deleteRun), my runs (run.getMyRunList: run_type "1" the ones I
 * started, "2" the ones I joined), whether I may start running it, with its runners
 * (run.getRunUserRecord), a runner's uploaded record linked to it (run.uploadRunGroupRecord) and the
 * recommended ones (team.getRecommendRun); on the chat host, its group chat and live board
 * (uploadRunGroupFile.php, run/sendRunGroupMsg, run/getRunGroupUserIncrementMsg,
 * run/getRunGroupRecordList: the runners ranked by the distance of their linked records, this_data
 * the caller's own row, "[]" when not in it; run/getRunGroupMsgStatus: msg_cnt, the messages of
 * others since the caller last read the chat). A run's state follows its start and
 * run_time: "1" signing up, "2" running, "3" ended. Everything lives in memory.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupRuns {

    public static final int PAGE_SIZE = 10;
    private static final String[] FIELDS = {"title", "team_id", "avatar", "start", "run_time", "pace_min",
            "pace_max", "min_dist", "site", "lat", "lng", "motion_type", "introduction", "online"};

    public static class Run {
        public final String id;
        public final String ksid;
        public final JSONObject fields = new JSONObject(true);
        /** Runners who joined, by ksid, with whether they have run it. */
        public final Map<String, Boolean> runners = new LinkedHashMap<>();
        public boolean top;
        public final String createDate;
        /** The group chat: voice and text messages in order. */
        public final List<JSONObject> messages = new ArrayList<>();
        /** Each runner's record of this run (run.uploadRunGroupRecord), by ksid. */
        public final Map<String, Long> records = new LinkedHashMap<>();
        /** How many messages each runner has fetched (run/getRunGroupUserIncrementMsg), by ksid. */
        public final Map<String, Integer> read = new LinkedHashMap<>();

        Run(String id, String ksid, String createDate) {
            this.id = id;
            this.ksid = ksid;
            this.createDate = createDate;
        }

        public String str(String key) {
            String value = fields.getString(key);
            return value == null ? "" : value;
        }
    }

    private final List<Run> runs = new ArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(3001);
    private final AtomicInteger nextFile = new AtomicInteger(1);
    private EpkServer server;

    static GroupRuns register(EpkServer server) {
        GroupRuns state = new GroupRuns();
        state.server = server;
        server.serve("run.createRun", state::create);
        server.serve("run.editRun", state::edit);
        server.serve("run.getRunListV2", state::teamList);
        server.serve("run.setRunTop", call -> state.pin(call, true));
        server.serve("run.cancelRunTop", call -> state.pin(call, false));
        server.serve("run.getRunDetail", state::detail);
        server.serve("run.joinRun", state::join);
        server.serve("run.exitRun", state::exit);
        server.serve("run.deleteRun", state::delete);
        server.serve("run.getMyRunList", state::myList);
        server.serve("run.getRunUserRecord", state::userRecord);
        server.serve("run.uploadRunGroupRecord", state::linkRecord);
        server.serve("team.getRecommendRun", state::recommended);
        server.serveIm("uploadRunGroupFile.php", state::upload);
        server.serveIm("run/sendRunGroupMsg", state::sendMessage);
        server.serveIm("run/getRunGroupUserIncrementMsg", state::messages);
        server.serveIm("run/getRunGroupRecordList", state::board);
        server.serveIm("run/getRunGroupMsgStatus", state::unread);
        return state;
    }

    public synchronized List<Run> runs() {
        return new ArrayList<>(runs);
    }

    public synchronized Run run(String id) {
        for (Run run : runs) {
            if (run.id.equals(id)) return run;
        }
        return null;
    }

    private Run existing(String id) {
        Run run = run(id);
        if (run == null) throw new EpkServer.Reject("1", "约跑不存在");
        return run;
    }

    private static long millis(String start) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(start).getTime();
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return 0;
    }

    /** "1" signing up, "2" running, "3" ended. */
    static String state(Run run) {
        long start = millis(run.str("start"));
        long end = start + parseLong(run.str("run_time")) * 1000;
        long now = System.currentTimeMillis();
        return now < start ? "1" : now < end ? "2" : "3";
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return (long) parseDouble(value);
        }
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void copyFields(Run run, EpkServer.Call call) {
        for (String key : FIELDS) {
            if (call.body.containsKey(key)) {
                Object value = call.body.get(key);
                run.fields.put(key, value == null ? "" : value.toString());
            }
        }
        // createRun sends a switched-off limit empty, editRun as "0"; the screens read "0" as no limit.
        for (String key : new String[]{"pace_min", "pace_max", "min_dist"}) if ("".equals(run.fields.get(key))) run.fields.put(key, "0");
    }

    private Object create(EpkServer.Call call) {
        if (call.str("title") == null || call.str("title").trim().isEmpty()) throw new EpkServer.Reject("1", "请填写约跑主题");
        Teams.Team team = server.teams.team(call.str("team_id"));
        if (team == null) throw new EpkServer.Reject("1", "跑团不存在");
        if (!team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("1", "您不是该跑团成员");
        Run run = new Run(String.valueOf(nextId.getAndIncrement()), call.account.ksid, Feed.now());
        copyFields(run, call);
        // An online run is sent without motion types; it is kept as an outdoor run ("1").
        if (!run.fields.containsKey("motion_type")) run.fields.put("motion_type", "1");
        run.runners.put(call.account.ksid, false);
        synchronized (this) {
            runs.add(0, run);
        }
        JSONObject info = new JSONObject(true);
        info.put("id", run.id);
        return info;
    }

    private Object edit(EpkServer.Call call) {
        Run run = existing(call.str("run_id"));
        if (!run.ksid.equals(call.account.ksid)) throw new EpkServer.Reject("1", "只有发起人可以编辑");
        synchronized (this) {
            copyFields(run, call);
        }
        JSONObject info = new JSONObject(true);
        info.put("id", run.id);
        return info;
    }

    private String nickname(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        return account == null ? "" : account.profile.getString("nickname");
    }

    private String avatar(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        return account == null ? "" : account.profile.getString("avatar");
    }

    private String teamName(String teamId) {
        Teams.Team team = server.teams.team(teamId);
        return team == null ? "" : team.fields.getString("name");
    }

    /** A run as RunInfo (the list rows) reads it. */
    private synchronized JSONObject listItem(Run run) {
        JSONObject json = new JSONObject(true);
        json.putAll(run.fields);
        json.put("id", run.id);
        // The list rows parse their start as "yyyy.MM.dd HH:mm" (the detail answers its own, with seconds).
        long start = millis(run.str("start"));
        if (start > 0) json.put("start", new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).format(start));
        json.put("user", String.valueOf(run.runners.size()));
        json.put("type", state(run));
        json.put("end", endTime(run));
        json.put("end_heure", endTime(run).length() >= 16 ? endTime(run).substring(11, 16) : "");
        json.put("ks_id", run.ksid);
        json.put("nickname", nickname(run.ksid));
        json.put("team_name", teamName(run.str("team_id")));
        json.put("create_date", run.createDate);
        json.put("likes", "0");
        json.put("top_status", run.top ? 1 : 2);
        JSONObject starter = new JSONObject(true);
        starter.put("ks_id", run.ksid);
        starter.put("nickname", nickname(run.ksid));
        starter.put("avatar", avatar(run.ksid));
        json.put("initiateur", starter);
        return json;
    }

    private static String endTime(Run run) {
        long start = millis(run.str("start"));
        if (start == 0) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(start + parseLong(run.str("run_time")) * 1000);
    }

    private JSONArray page(List<Run> list, String page) {
        int from = (int) Math.max(parseLong(page == null ? "1" : page) - 1, 0) * PAGE_SIZE;
        if (from >= list.size() && from > 0) throw new EpkServer.Reject("15", "暂无更多数据");
        JSONArray array = new JSONArray();
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) array.add(listItem(list.get(i)));
        return array;
    }

    private Object teamList(EpkServer.Call call) {
        List<Run> list = new ArrayList<>();
        for (Run run : runs()) {
            if (run.str("team_id").equals(call.str("team_id"))) list.add(run);
        }
        list.sort((a, b) -> Boolean.compare(b.top, a.top));
        return page(list, call.str("page"));
    }

    private Object pin(EpkServer.Call call, boolean top) {
        Run run = existing(call.str("run_id"));
        Teams.Team team = server.teams.team(run.str("team_id"));
        String role = team == null ? null : team.members.get(call.account.ksid);
        if (!Teams.LEADER.equals(role) && !Teams.ADMIN.equals(role)) throw new EpkServer.Reject("20", "您没有权限进行此操作");
        synchronized (this) {
            run.top = top;
        }
        return new EpkServer.Result(new JSONObject()).put("msg", top ? "置顶成功" : "取消置顶成功");
    }

    private Object detail(EpkServer.Call call) {
        Run run = existing(call.str("run_id"));
        JSONObject list = new JSONObject(true);
        JSONArray users = new JSONArray();
        synchronized (this) {
            list.putAll(run.fields);
            list.put("id", run.id);
            list.put("ks_id", run.ksid);
            // Kept as sent ("yyyy-MM-dd HH:mm"); answered with seconds, as the screens parse it.
            long start = millis(run.str("start"));
            if (start > 0) list.put("start", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(start));
            list.put("user_name", nickname(run.ksid));
            list.put("team_name", teamName(run.str("team_id")));
            list.put("type", state(run));
            list.put("end", "3".equals(state(run)));
            list.put("end_heure", endTime(run));
            list.put("join_num", String.valueOf(run.runners.size()));
            int reached = 0;
            for (Map.Entry<String, Boolean> runner : run.runners.entrySet()) {
                if (runner.getValue()) reached++;
                JSONObject user = new JSONObject(true);
                user.put("is_run", runner.getValue());
                user.put("ks_id", runner.getKey());
                user.put("level", 0);
                user.put("my_slogan", "");
                user.put("user_avatar", avatar(runner.getKey()));
                user.put("user_name", nickname(runner.getKey()));
                users.add(user);
            }
            list.put("reach_num", String.valueOf(reached));
            Teams.Team team = server.teams.team(run.str("team_id"));
            list.put("in_team", team != null && team.members.containsKey(call.account.ksid));
        }
        JSONObject info = new JSONObject(true);
        info.put("run_list", list);
        info.put("run_user", users);
        return info;
    }

    private Object join(EpkServer.Call call) {
        Run run = existing(call.str("run_id"));
        if ("3".equals(state(run))) throw new EpkServer.Reject("1", "约跑已结束");
        boolean added;
        synchronized (this) {
            added = !run.runners.containsKey(call.account.ksid);
            if (added) run.runners.put(call.account.ksid, false);
        }
        if (!added) throw new EpkServer.Reject("1", "您已报名该约跑");
        if (!run.ksid.equals(call.account.ksid)) {
            server.feed.notice(run.ksid, Feed.RUN, call.account.ksid, "报名了你发起的约跑", run.id);
        }
        JSONObject info = new JSONObject(true);
        info.put("join_num", String.valueOf(run.runners.size()));
        return info;
    }

    private Object exit(EpkServer.Call call) {
        Run run = existing(call.str("run_id"));
        if (run.ksid.equals(call.account.ksid)) throw new EpkServer.Reject("1", "发起人不能退出约跑");
        synchronized (this) {
            if (run.runners.remove(call.account.ksid) == null) throw new EpkServer.Reject("1", "您未报名该约跑");
        }
        return new JSONObject();
    }

    private Object delete(EpkServer.Call call) {
        Run run = existing(call.str("run_id"));
        if (!run.ksid.equals(call.account.ksid)) throw new EpkServer.Reject("1", "只有发起人可以删除");
        synchronized (this) {
            runs.remove(run);
        }
        return new JSONObject();
    }

    private Object myList(EpkServer.Call call) {
        String me = call.account.ksid;
        boolean started = "1".equals(call.str("run_type"));
        List<Run> list = new ArrayList<>();
        for (Run run : runs()) {
            if (started ? run.ksid.equals(me) : run.runners.containsKey(me) && !run.ksid.equals(me)) list.add(run);
        }
        return page(list, call.str("page"));
    }

    /** Whether the caller may start running it now (joined, and the run not over), and its runners (user_list). */
    private Object userRecord(EpkServer.Call call) {
        Run run = existing(call.str("run_id"));
        boolean joined;
        synchronized (this) {
            joined = run.runners.containsKey(call.account.ksid);
        }
        if (!joined) return new EpkServer.Result(null).put("code", "1").put("msg", "您未报名该约跑");
        if ("3".equals(state(run))) return new EpkServer.Result(null).put("code", "1").put("msg", "约跑已结束");
        JSONObject info = new JSONObject(true);
        info.put("in_record", true);
        JSONArray users = new JSONArray();
        synchronized (this) {
            for (String ksid : run.runners.keySet()) {
                JSONObject user = new JSONObject(true);
                user.put("ks_id", ksid);
                user.put("nickname", nickname(ksid));
                user.put("avatar", avatar(ksid));
                users.add(user);
            }
        }
        info.put("count", users.size());
        info.put("user_list", users);
        return info;
    }

    /** Runs not over, of teams the caller is not in, optionally of one online kind. */
    private Object recommended(EpkServer.Call call) {
        JSONObject conditions = call.body.getJSONObject("conditions");
        String online = conditions == null ? null : conditions.getString("online");
        List<Run> list = new ArrayList<>();
        for (Run run : runs()) {
            Teams.Team team = server.teams.team(run.str("team_id"));
            if (team != null && team.members.containsKey(call.account.ksid)) continue;
            if ("3".equals(state(run))) continue;
            if (online != null && !online.isEmpty() && !online.equals(run.str("online"))) continue;
            list.add(run);
        }
        return page(list, call.str("page"));
    }

    /** The group's chat id is "team_team_run" (NewChatActivity's Runid); the run is its last part. */
    private Run chatRun(EpkServer.Call call) {
        String id = call.str("run_id");
        if (id != null && id.contains("_")) id = id.substring(id.lastIndexOf('_') + 1);
        return existing(id);
    }

    /** A voice file of the group chat: answered as UpfileBean {code 0, info.avatar_path}. */
    private Object upload(EpkServer.Call call) {
        chatRun(call);
        if (call.files.isEmpty()) throw new EpkServer.Reject(400, "no file");
        JSONObject info = new JSONObject(true);
        info.put("avatar_path", server.accountSettings.keep("run_voice/" + nextFile.getAndIncrement() + ".aac",
                call.files.values().iterator().next()));
        return new EpkServer.Raw().put("code", 0).put("msg", "").put("info", info);
    }

    /**
     * A voice message (type 17) or a text (type 1, its message in Base64) of the group chat, kept
     * as the chat's MessageItem rows read it.
     */
    private Object sendMessage(EpkServer.Call call) {
        Run run = chatRun(call);
        String sender = call.ksid();
        JSONObject user = new JSONObject(true);
        user.put("ks_id", sender);
        user.put("nickname", nickname(sender));
        user.put("avatar", avatar(sender));
        JSONObject params = new JSONObject(true);
        params.put("file", call.str("file"));
        params.put("file_time", call.str("file_time"));
        JSONObject message = new JSONObject(true);
        message.put("message", call.str("message") != null ? call.str("message") : Feed.base64("语音消息"));
        message.put("send_id", sender);
        message.put("recipient_id", run.id);
        message.put("type", call.body.getIntValue("type"));
        message.put("millisecond", System.currentTimeMillis());
        message.put("send_user_info", user);
        message.put("params", params.toJSONString());
        synchronized (this) {
            run.messages.add(message);
        }
        return message;
    }

    /** The others' messages of the group chat (the app keeps the ones it sent when they are sent). */
    private Object messages(EpkServer.Call call) {
        String chat = call.str("run_id");
        // A PK match group's chat, "<match>_<group>", is kept by the chat host's push/massage (ImState).
        if (chat != null && chat.indexOf('_') > 0 && chat.indexOf('_') == chat.lastIndexOf('_')) return server.im.groupMessages(call);
        Run run = chatRun(call);
        JSONArray list = new JSONArray();
        synchronized (this) {
            for (JSONObject message : run.messages) {
                if (!String.valueOf(call.ksid()).equals(message.getString("send_id"))) list.add(message);
            }
            run.read.put(call.ksid(), run.messages.size());
        }
        return list;
    }

    /** The others' messages the caller has not fetched yet. */
    private Object unread(EpkServer.Call call) {
        Run run = chatRun(call);
        int count = 0;
        synchronized (this) {
            List<JSONObject> all = run.messages;
            for (int i = run.read.getOrDefault(call.ksid(), 0); i < all.size(); i++) {
                if (!String.valueOf(call.ksid()).equals(all.get(i).getString("send_id"))) count++;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("msg_cnt", count);
        return data;
    }

    /** Links the caller's uploaded record to a run they joined; they have then run it. */
    private Object linkRecord(EpkServer.Call call) {
        Run run = existing(call.str("run_id"));
        Records.Run record = null;
        for (Records.Run mine : server.records.runs(call.account.ksid)) {
            if (String.valueOf(mine.detailid).equals(call.str("detail_id"))) record = mine;
        }
        if (record == null) throw new EpkServer.Reject("1", "记录不存在");
        synchronized (this) {
            if (!run.runners.containsKey(call.account.ksid)) throw new EpkServer.Reject("1", "您未报名该约跑");
            run.runners.put(call.account.ksid, true);
            run.records.put(call.account.ksid, record.detailid);
        }
        return new JSONObject();
    }

    /**
     * The live board: the runners of the run, each with the figures of the record linked to the run
     * (distance in km, time and pace in seconds, the last track point as position), ranked by
     * distance, the longer first, then by time; runners without a record come last, at the run's
     * place.
     */
    private Object board(EpkServer.Call call) {
        Run run = chatRun(call);
        List<JSONObject> rows = new ArrayList<>();
        synchronized (this) {
            for (String ksid : run.runners.keySet()) {
                JSONObject summary = new JSONObject();
                JSONArray points = new JSONArray();
                Long detailid = run.records.get(ksid);
                for (Records.Run record : server.records.runs(ksid)) {
                    if (detailid != null && record.detailid == detailid) {
                        summary = record.summary();
                        if (record.record.getJSONArray("points") != null) points = record.record.getJSONArray("points");
                    }
                }
                double dist = summary.getDoubleValue("dist");
                long time = summary.getLongValue("time");
                long pace = summary.containsKey("pace") ? summary.getLongValue("pace") : dist > 0 ? Math.round(time / dist) : 0;
                JSONObject last = points.isEmpty() ? null : points.getJSONObject(points.size() - 1);
                JSONObject runner = new JSONObject(true);
                runner.put("ks_id", ksid);
                runner.put("nickname", nickname(ksid));
                runner.put("avatar", avatar(ksid));
                runner.put("dist", String.format(Locale.US, "%.2f", dist));
                runner.put("total_time", String.valueOf(time));
                runner.put("total_time_str", String.format(Locale.US, "%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60));
                runner.put("pace", String.valueOf(pace));
                runner.put("pace_str", pace > 0 ? String.format(Locale.US, "%d'%02d\"", pace / 60, pace % 60) : "--");
                runner.put("lat", last == null ? run.str("lat") : last.getString("lat"));
                runner.put("lng", last == null ? run.str("lng") : last.getString("lng"));
                runner.put("detail_id", detailid == null ? "" : String.valueOf(detailid));
                rows.add(runner);
            }
        }
        rows.sort((a, b) -> a.getDoubleValue("dist") != b.getDoubleValue("dist")
                ? Double.compare(b.getDoubleValue("dist"), a.getDoubleValue("dist"))
                : Long.compare(a.getLongValue("total_time"), b.getLongValue("total_time")));
        JSONArray list = new JSONArray();
        Object mine = "[]";
        for (JSONObject runner : rows) {
            runner.put("rank", list.size() + 1);
            list.add(runner);
            if (runner.getString("ks_id").equals(call.ksid())) mine = new JSONObject(new LinkedHashMap<>(runner));
        }
        JSONObject info = new JSONObject(true);
        info.put("list", list);
        info.put("this_data", mine);
        return info;
    }
}
