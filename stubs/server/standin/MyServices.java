/*
 * Stand-in for the app's servers: the "Me" part's services — weight records (health.addWeightInfo,
 * getWeightList, target weight and kind; Health reads them for the charts), the medal wall (medal.GetMyMealHomeV2,
 * getMyTimeWall by month, and the new-medal pop-up medal.getPublicMedal, which answers each medal
 * given since the last call once), run-with groups (members as RunWith gives them), block list and switch
 * (runWith.*) and device bindings (the bind,
 * unbind and sync services, and chat.getCheatParam answering the flags; devices holds them per
 * account). Everything lives in memory per account: what one call stores,
 * the next reads. Medals are whatever a test gives an account (giveMedal); nothing is earned here.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MyServices {

    /** One weight entry: kg, body fat % (may be empty), when ("yyyy/MM/dd HH:mm"). */
    public static class Weight {
        public final String id;
        public final String weight;
        public final String fat;
        public final String date;

        Weight(String id, String weight, String fat, String date) {
            this.id = id;
            this.weight = weight;
            this.fat = fat;
            this.date = date;
        }
    }

    public final Map<String, List<Weight>> weights = new ConcurrentHashMap<>();
    /** Target weight (kg) and its kind ("1" lose, "2" gain, "3" keep) by account. */
    public final Map<String, String> targets = new ConcurrentHashMap<>();
    public final Map<String, String> targetTypes = new ConcurrentHashMap<>();
    /** Medals by account, by category (medal_key order). */
    public final Map<String, Map<String, JSONArray>> medals = new ConcurrentHashMap<>();
    /** Medals given and not yet shown by the new-medal pop-up, by account (RunMedalBean fields). */
    public final Map<String, JSONArray> freshMedals = new ConcurrentHashMap<>();
    /** Run-with groups by account. */
    public final Map<String, JSONArray> groups = new ConcurrentHashMap<>();
    public final Map<String, JSONArray> blocked = new ConcurrentHashMap<>();
    /** Run-with switch by account (runWith.setRunWithButton status, "1" on). */
    public final Map<String, String> runWith = new ConcurrentHashMap<>();
    /** Bind flags of chat.getCheatParam by account ("huawei" -> true ...). */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private EpkServer server;

    public static MyServices register(EpkServer server) {
        MyServices state = new MyServices();
        state.server = server;
        state.serve(server);
        return state;
    }

    /** Gives an account a medal in a category (a test's own call; no HTTP call can). */
    public void giveMedal(String ksid, String category, String name, String img) {
        JSONObject medal = new JSONObject(true);
        medal.put("name", name);
        medal.put("img", img);
        medal.put("notunlock_img", img);
        medal.put("describe", name);
        medal.put("finish", true);
        medal.put("get_time", now());
        // The medal's page (ShowMedalActivity shares it) and its line under the picture.
        medal.put("share_url", AccountSettings.url("medal/" + ksid + "/" + name));
        medal.put("remark", "恭喜获得「" + name + "」徽章");
        medals.computeIfAbsent(ksid, k -> new LinkedHashMap<>())
                .computeIfAbsent(category, k -> new JSONArray()).add(medal);
        JSONObject fresh = new JSONObject(true);
        fresh.put("name", name);
        fresh.put("date", medal.getString("get_time"));
        fresh.put("remark", "恭喜获得「" + name + "」徽章");
        fresh.put("img", img);
        freshMedals.computeIfAbsent(ksid, k -> new JSONArray()).add(fresh);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private List<Weight> weightsOf(EpkServer.Call call) {
        return weights.computeIfAbsent(call.account.ksid, k -> new ArrayList<>());
    }

    private void serve(EpkServer server) {
        // Weight
        server.serve("health.addWeightInfo", call -> {
            String weight = call.str("body_weight");
            String date = call.str("date");
            try {
                if (weight == null || Double.parseDouble(weight) <= 0) throw new EpkServer.Reject("11", "请输入体重");
                new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).parse(date);
            } catch (NumberFormatException | ParseException | NullPointerException e) {
                throw new EpkServer.Reject("11", "参数错误");
            }
            String fat = call.str("body_fat_rate");
            List<Weight> list = weightsOf(call);
            synchronized (list) {
                list.add(new Weight(String.valueOf(nextId.getAndIncrement()), weight, fat == null ? "" : fat, date));
            }
            return new EpkServer.Result(new JSONObject()).put("msg", "保存成功");
        });
        server.serve("health.getWeightList", call -> {
            Map<String, JSONObject> days = new LinkedHashMap<>();
            List<Weight> list = new ArrayList<>(weightsOf(call));
            list.sort((a, b) -> b.date.compareTo(a.date));
            for (Weight w : list) {
                String day = w.date.substring(0, 10);
                JSONObject d = days.computeIfAbsent(day, k -> {
                    JSONObject o = new JSONObject(true);
                    o.put("date", k);
                    o.put("list", new JSONArray());
                    return o;
                });
                JSONObject entry = new JSONObject(true);
                entry.put("id", w.id);
                entry.put("time", w.date.substring(11));
                entry.put("body_weight", w.weight);
                entry.put("bmi", String.valueOf(Health.bmi(call, w.weight)));
                d.getJSONArray("list").add(entry);
            }
            for (JSONObject d : days.values()) {
                double sum = 0;
                for (Object o : d.getJSONArray("list")) sum += Double.parseDouble(((JSONObject) o).getString("body_weight"));
                d.put("avg_weight", String.format(Locale.US, "%.1f", sum / d.getJSONArray("list").size()));
            }
            return new EpkServer.Result(new JSONObject()).put("data", new JSONArray(new ArrayList<>(days.values())));
        });
        server.serve("health.getTargetWeight", call -> {
            JSONObject o = new JSONObject(true);
            o.put("target_weight", targets.getOrDefault(call.account.ksid, ""));
            o.put("target_type", targetTypes.getOrDefault(call.account.ksid, ""));
            List<Weight> list = new ArrayList<>(weightsOf(call));
            list.sort((a, b) -> a.date.compareTo(b.date));
            o.put("last_weight", list.isEmpty() ? "" : list.get(list.size() - 1).weight);
            return o;
        });
        server.serve("health.setTargetWeight", call -> {
            String type = call.str("target_type");
            double weight;
            try {
                weight = Double.parseDouble(call.str("weight"));
            } catch (NumberFormatException | NullPointerException e) {
                weight = 0;
            }
            if (weight <= 0 || !"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
                throw new EpkServer.Reject("11", "参数错误");
            }
            targets.put(call.account.ksid, String.format(Locale.US, "%.1f", weight));
            targetTypes.put(call.account.ksid, type);
            return new EpkServer.Result(new JSONObject()).put("msg", "设置成功");
        });

        // Medals
        server.serve("medal.GetMyMealHomeV2", call -> {
            String ksid = call.str("user_id") != null ? call.str("user_id") : call.account.ksid;
            Map<String, JSONArray> mine = medals.getOrDefault(ksid, new LinkedHashMap<>());
            JSONObject data = new JSONObject(true);
            JSONObject user = new JSONObject(true);
            Accounts.Account account = call.account;
            user.put("ks_id", ksid);
            user.put("avatar", "");
            user.put("nickname", account == null ? "" : account.ksid);
            int count = 0;
            JSONArray recent = new JSONArray();
            for (JSONArray list : mine.values()) {
                count += list.size();
                for (Object medal : list) recent.add(((JSONObject) medal).clone());
            }
            user.put("medal_count", count);
            data.put("user_info", user);
            data.put("near_future_medal", recent);
            data.put("medal_list", new JSONObject(new LinkedHashMap<>(mine)));
            data.put("medal_key", new JSONArray(new ArrayList<>(mine.keySet())));
            return new EpkServer.Result(new JSONObject()).put("data", data);
        });
        server.serve("medal.getMyTimeWall", call -> {
            // {"2024年05月": ["05月20日 获得「首个全马」徽章", ...], ...}: the events of each month.
            JSONObject months = new JSONObject(true);
            for (JSONArray list : medals.getOrDefault(call.account.ksid, new LinkedHashMap<>()).values()) {
                for (Object item : list) {
                    String time = ((JSONObject) item).getString("get_time");
                    String month = time.substring(0, 4) + "年" + time.substring(5, 7) + "月";
                    ((JSONArray) months.computeIfAbsent(month, k -> new JSONArray())).add(time.substring(5, 7) + "月"
                            + time.substring(8, 10) + "日 获得「" + ((JSONObject) item).getString("name") + "」徽章");
                }
            }
            return new EpkServer.Result(new JSONObject()).put("data", months);
        });
        server.serve("medal.getPublicMedal", call -> {
            // The app reads info and data as arrays (ResponseResult<JsonArray>): an object there fails the parse.
            JSONArray fresh = freshMedals.remove(call.account.ksid);
            return new EpkServer.Result(new JSONArray()).put("data", fresh == null ? new JSONArray() : fresh);
        });

        // Run-with groups
        server.serve("runWith.addRunWithGroupInfo", call -> {
            String users = call.str("group_user");
            if (users == null || users.isEmpty()) throw new EpkServer.Reject("11", "请选择伴跑成员");
            JSONObject group = new JSONObject(true);
            String id = String.valueOf(nextId.getAndIncrement());
            group.put("id", id);
            group.put("team_id", call.str("team_id"));
            group.put("name", call.str("group_name") == null ? "伴跑组" + id : call.str("group_name"));
            group.put("add_time", now());
            group.put("ks_id", call.account.ksid);
            Teams.Team team = server.teams.team(call.str("team_id"));
            group.put("team", team == null ? "" : team.fields.getString("name"));
            JSONArray members = new JSONArray();
            for (String user : users.split(",")) {
                JSONObject m = server.runWith.partner(user.trim());
                m.put("group_id", id);
                members.add(m);
            }
            group.put("user_cnt", String.valueOf(members.size()));
            group.put("group_list", members);
            groups.computeIfAbsent(call.account.ksid, k -> new JSONArray()).add(group);
            return new EpkServer.Result(group).put("msg", "添加成功");
        });
        server.serve("runWith.getRunWithGroupList", call -> {
            JSONArray list = groups.get(call.account.ksid);
            if (list == null || list.isEmpty()) throw new EpkServer.Reject("15", "暂无数据");
            return list;
        });
        server.serve("runWith.editRunWithGroup", call -> {
            group(call).put("name", call.str("group_name"));
            return new JSONObject();
        });
        server.serve("runWith.removeRunWithGroup", call -> {
            groups.getOrDefault(call.account.ksid, new JSONArray()).remove(group(call));
            return new JSONObject();
        });
        server.serve("runWith.addBlackUser", call -> {
            JSONArray list = blocked.computeIfAbsent(call.account.ksid, k -> new JSONArray());
            for (String user : String.valueOf(call.body.get("user_list")).replaceAll("[\\[\\]\" ]", "").split(",")) {
                if (user.isEmpty() || list.stream().anyMatch(o -> user.equals(((JSONObject) o).getString("ks_id")))) continue;
                Accounts.Account account = server.accounts.byKsid(user);
                JSONObject u = new JSONObject(true);
                u.put("ks_id", user);
                u.put("nickname", account == null ? user : account.profile.getString("nickname"));
                u.put("avatar", account == null ? "" : account.profile.getString("avatar"));
                list.add(u);
            }
            return new EpkServer.Result(new JSONObject()).put("msg", "添加成功");
        });
        server.serve("runWith.setRunWithButton", call -> {
            String status = call.str("status");
            if (!"0".equals(status) && !"1".equals(status)) throw new EpkServer.Reject("11", "参数错误");
            runWith.put(call.account.ksid, status);
            return new EpkServer.Result(new JSONObject()).put("msg", "1".equals(status) ? "已开启伴跑" : "已关闭伴跑");
        });
        server.serve("runWith.getRunWithBlackList", call -> {
            String name = call.str("nickname");
            JSONArray list = new JSONArray();
            for (Object o : blocked.getOrDefault(call.account.ksid, new JSONArray())) {
                String nickname = ((JSONObject) o).getString("nickname");
                if (name == null || name.isEmpty() || nickname != null && nickname.contains(name)) list.add(o);
            }
            if (list.isEmpty()) throw new EpkServer.Reject("15", "暂无数据");
            return list;
        });
        server.serve("runWith.removeBlackUser", call -> {
            JSONArray list = blocked.getOrDefault(call.account.ksid, new JSONArray());
            if (!list.removeIf(o -> ((JSONObject) o).getString("ks_id").equals(call.str("user_id")))) {
                throw new EpkServer.Reject("15", "该用户不在屏蔽列表中");
            }
            return new EpkServer.Result(new JSONObject()).put("msg", "移出成功");
        });

        // Device bindings: chat.getCheatParam's bind flags, set by the bind/unbind services.
        for (String name : new String[]{"user.hwUnAuth:huawei", "user.honorUnAuth:honor", "user.vivoUnAuth:vivo",
                "user.normezoUnAuth:xiaomi", "user.corosUnAuth:gaochi", "user.killNormezoBind:normezo",
                "user.killMiDongBind:midong", "third.EzonUnBind:ezon", "third.KsFitUnBind:ksfit"}) {
            String[] pair = name.split(":");
            server.serve(pair[0], call -> {
                if (!bound(call.account.ksid, pair[1])) throw new EpkServer.Reject("1", "未绑定");
                devices.get(call.account.ksid).put(pair[1], false);
                return new EpkServer.Result(new JSONObject()).put("msg", "解除绑定成功");
            });
        }
        server.serve("user.unBindJm", call -> {
            boolean was = bound(call.account.ksid, "jiaming");
            if (was) devices.get(call.account.ksid).put("jiaming", false);
            return was;
        });
        for (String name : new String[]{"syncHwHealthData:huawei", "syncHonorHealthData:honor", "syncVivoData:vivo",
                "syncHmData:xiaomi", "syncCorsData:gaochi"}) {
            String[] pair = name.split(":");
            server.serve("user." + pair[0], call -> {
                if (!bound(call.account.ksid, pair[1])) throw new EpkServer.Reject("1", "请先绑定");
                return new EpkServer.Result(new JSONObject()).put("msg", "同步成功");
            });
        }
        server.serve("user.normezoBind", call -> bind(call, "normezo"));
        server.serve("user.miDongBind", call -> bind(call, "midong"));
        server.serve("chat.getCheatParam", this::cheatParam);
    }

    /**
     * A platform bound as its own authorization page leaves it ("huawei", "honor", "vivo",
     * "xiaomi", "gaochi", "ezon", "ksfit", "jiaming"): those pages are the vendors', so only a
     * test's own call binds them here.
     */
    public void bind(String ksid, String name) {
        devices.computeIfAbsent(ksid, k -> new JSONObject(true)).put(name, true);
    }

    public boolean bound(String ksid, String name) {
        JSONObject flags = devices.get(ksid);
        return flags != null && flags.getBooleanValue(name);
    }

    /** The portal's Garmin sync (GET manualSyncJmData?ks_id=): {code: 200, msg} when bound. */
    String manualSyncJm(String ksid) {
        JSONObject answer = new JSONObject(true);
        boolean on = bound(ksid, "jiaming");
        answer.put("code", on ? 200 : 400);
        answer.put("msg", on ? "同步成功" : "请先绑定佳明账号");
        return answer.toJSONString();
    }

    /** A bind from the vendor's OAuth tokens: the token kept, the vendor's user id made of the account. */
    private Object bind(EpkServer.Call call, String name) {
        if (call.str("access_token") == null) throw new EpkServer.Reject("11", "授权失败");
        bind(call.account.ksid, name);
        devices.get(call.account.ksid).put(name + "_token", call.str("access_token"));
        JSONObject info = new JSONObject(true);
        info.put("token_type", call.str("token_type") == null ? "Bearer" : call.str("token_type"));
        info.put("user_id", name + call.account.ksid);
        return info;
    }

    /** The account's bind flags and tokens, as ProblemInfo and MyEquipment read them. */
    private Object cheatParam(EpkServer.Call call) {
        String ksid = call.account.ksid;
        JSONObject info = new JSONObject(true);
        info.put("ks_id", ksid);
        info.put("version", call.str("version"));
        // The registration day, which the share cards count the days from.
        info.put("reg_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(Long.parseLong(call.account.profile.getString("regdate")) * 1000)));
        info.put("health_reload_bind", false);
        info.put("user_tag", new JSONArray());
        info.put("tan_kuang", new JSONArray());
        String[][] flags = {{"e_zon", "ezon"}, {"ks_fit", "ksfit"}, {"hw_health", "huawei"}, {"honor_health", "honor"},
                {"Coros", "gaochi"}, {"hm", "xiaomi"}, {"Vivo", "vivo"}, {"jia_ming", "jiaming"}};
        for (String[] flag : flags) {
            JSONObject entry = new JSONObject(true);
            entry.put("ks_id", ksid);
            entry.put("bind", bound(ksid, flag[1]));
            info.put(flag[0], entry);
        }
        for (String[] token : new String[][]{{"hua_mi", "normezo"}, {"mi_dong", "midong"}}) {
            boolean on = bound(ksid, token[1]);
            JSONObject entry = new JSONObject(true);
            entry.put("ks_id", ksid);
            entry.put("access_token", on ? devices.get(ksid).getString(token[1] + "_token") : "");
            entry.put("user_id", on ? token[1] + ksid : "");
            entry.put("trackId", "");
            info.put(token[0], entry);
        }
        return new EpkServer.Result(info);
    }

    private JSONObject group(EpkServer.Call call) {
        for (Object o : groups.getOrDefault(call.account.ksid, new JSONArray())) {
            if (((JSONObject) o).getString("id").equals(call.str("group_id"))) return (JSONObject) o;
        }
        throw new EpkServer.Reject("15", "伴跑组不存在");
    }
}
