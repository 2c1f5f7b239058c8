/*
 * Stand-in for the app's servers: the services of the team screens whose state lives in other parts
 * or nowhere else — a PK match's calendar (team.matchCalendar, the PK log: the match's period, today
 * and how far the period has run, from the match's start and end), the invitation code of a PK
 * match or of one of its groups (match.getMatchQrCode, on MiniProgram/: a QR image, made here, of
 * the code the app's own scanner reads) and the topics members share for the daily task
 * (user.getTopicListInfo: the platform sets them; the stand-in has none until a test adds one with
 * addTopic, and answers code "1" while it has none).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TeamPages {

    private final List<JSONObject> topics = new ArrayList<>();
    private EpkServer server;

    static TeamPages register(EpkServer server) {
        TeamPages state = new TeamPages();
        state.server = server;
        server.serve("team.matchCalendar", state::calendar);
        server.serve("match.getMatchQrCode", state::qrCode);
        server.serve("user.getTopicListInfo", state::topics);
        return state;
    }

    /** A topic the platform set (a test's own setup): its words, the slogans offered and its logo. */
    public synchronized JSONObject addTopic(String topic, String content, String... slogans) {
        JSONObject item = new JSONObject(true);
        item.put("id", String.valueOf(topics.size() + 1));
        item.put("topic", topic);
        item.put("content", content);
        item.put("topic_type", 8);
        item.put("logo", "");
        item.put("publicity_url", "");
        JSONArray list = new JSONArray();
        for (String slogan : slogans) list.add(slogan);
        item.put("slogan_content", list);
        item.put("img", new JSONArray());
        topics.add(item);
        return item;
    }

    private static long days(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return TimeUnit.MILLISECONDS.toDays(format.parse(to).getTime() - format.parse(from).getTime());
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String day(String date) {
        return date == null ? "" : date.replace(".", "-").substring(0, Math.min(10, date.length()));
    }

    private Object calendar(EpkServer.Call call) {
        Matches.Match match = server.matches.match(call.str("matchid"));
        if (match == null) throw new EpkServer.Reject("15", "活动不存在");
        String start = day(match.fields.getString("start")), end = day(match.fields.getString("end"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        JSONObject info = new JSONObject(true);
        info.put("match_status", today.compareTo(start) < 0 ? 1 : today.compareTo(end) <= 0 ? 2 : 3);
        info.put("day", Math.max(0, Math.min(days(start, today), days(start, end)) + 1));
        info.put("sum_day", days(start, end) + 1);
        info.put("current_date", today);
        info.put("match_start", start);
        info.put("match_end", end);
        return info;
    }

    private Object qrCode(EpkServer.Call call) {
        Matches.Match match = server.matches.match(call.str("match_id"));
        if (match == null) throw new EpkServer.Reject("15", "活动不存在");
        boolean group = "2".equals(call.str("code_type"));
        if (group && match.group(String.valueOf(call.str("group_id"))) == null) throw new EpkServer.Reject("17", "小组不存在");
        JSONObject code = new JSONObject(true);
        code.put("ISEPK", "1");
        code.put("ks_id", call.account.ksid);
        code.put("type", group ? "3" : "2");
        code.put("team_id", match.teamId);
        code.put("match_id", match.id);
        code.put("group_id", group ? call.str("group_id") : "");
        JSONObject info = new JSONObject(true);
        info.put("image", "<img src=\"data:image/png;base64," + Teams.qrPng(code.toJSONString())
                + "\" style=\"width:100%;\"/>");
        return info;
    }

    private synchronized Object topics(EpkServer.Call call) {
        if (topics.isEmpty()) throw new EpkServer.Reject("1", "暂无话题");
        JSONArray list = new JSONArray();
        list.addAll(topics);
        return list;
    }
}
