/*
 * Stand-in for the app's servers: the chat's black list and do-not-disturb list (set from the chat
 * settings) — user.joinBlackList, removeBlackList, joinDisturbList, removeDisturbList add or take
 * out the user_id, and user.showBlackList / showDisturbList answer whether user_id is on the list
 * (code 0 with the entry when it is, code 15 when not; with no user_id, the whole list). Lists are
 * kept in memory per account.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BlackLists {

    /** Blocked users (ksids) by account. */
    public final Map<String, Set<String>> black = new ConcurrentHashMap<>();
    /** Users whose messages don't notify, by account. */
    public final Map<String, Set<String>> disturb = new ConcurrentHashMap<>();
    private EpkServer server;

    static BlackLists register(EpkServer server) {
        BlackLists state = new BlackLists();
        state.server = server;
        state.serve(server, "黑名单", state.black, "user.joinBlackList", "user.removeBlackList", "user.showBlackList");
        state.serve(server, "免打扰", state.disturb, "user.joinDisturbList", "user.removeDisturbList", "user.showDisturbList");
        return state;
    }

    private static Set<String> of(Map<String, Set<String>> lists, String ksid) {
        return lists.computeIfAbsent(ksid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private JSONObject entry(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        JSONObject entry = new JSONObject(true);
        entry.put("ks_id", ksid);
        entry.put("nickname", account == null ? ksid : account.profile.getString("nickname"));
        entry.put("avatar", account == null ? "" : account.profile.getString("avatar"));
        return entry;
    }

    private static String user(EpkServer.Call call) {
        String user = call.str("user_id");
        if (user == null || user.trim().isEmpty()) throw new EpkServer.Reject("11", "参数错误");
        return user.trim();
    }

    private void serve(EpkServer server, String title, Map<String, Set<String>> lists, String join, String remove, String show) {
        server.serve(join, call -> {
            String user = user(call);
            if (user.equals(call.account.ksid)) throw new EpkServer.Reject("11", "不能将自己加入" + title);
            of(lists, call.account.ksid).add(user);
            return new EpkServer.Result(new JSONObject()).put("msg", "已加入" + title);
        });
        server.serve(remove, call -> {
            if (!of(lists, call.account.ksid).remove(user(call))) throw new EpkServer.Reject("15", "不在" + title + "中");
            return new EpkServer.Result(new JSONObject()).put("msg", "已移出" + title);
        });
        server.serve(show, call -> {
            Set<String> list = of(lists, call.account.ksid);
            String user = call.str("user_id");
            if (user == null || user.isEmpty()) {
                JSONArray all = new JSONArray();
                synchronized (list) {
                    for (String ksid : list) all.add(entry(ksid));
                }
                return all;
            }
            if (!list.contains(user)) throw new EpkServer.Reject("15", "不在" + title + "中");
            return entry(user);
        });
    }
}
