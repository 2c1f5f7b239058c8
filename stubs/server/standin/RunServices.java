/*
 * Stand-in for the app's servers: the service the run start asks before a run —
 * match.getUserMatchTimeAll, whether a team PK match the runner is in limits scoring to time frames
 * today: type 1 with the frame the runner is in now (start, end, team_name), type 2 when the match
 * has frames but none covers now, type 0 when no match of the runner has frames (switch_8 off). It
 * reads the matches the PK stand-in (Matches) holds.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RunServices {

    public static void register(EpkServer server) {
        server.serve("match.getUserMatchTimeAll", call -> timeFrames(server, call.account.ksid));
    }

    private static JSONObject timeFrames(EpkServer server, String ksid) {
        JSONObject answer = new JSONObject(true);
        answer.put("type", 0);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (Matches.Match match : server.matches.all()) {
            JSONObject f = match.fields;
            if (match.groupOf(ksid) == null || !"1".equals(f.getString("switch_8"))) continue;
            if (f.getString("start") == null || today.compareTo(f.getString("start")) < 0) continue;
            if (f.getString("end") != null && today.compareTo(f.getString("end")) > 0) continue;
            JSONArray frames = f.getString("time_frame") == null ? null : JSON.parseArray(f.getString("time_frame"));
            if (frames == null || frames.isEmpty()) continue;
            Teams.Team team = server.teams.team(match.teamId);
            answer.put("team_id", match.teamId);
            answer.put("team_name", team == null ? "" : team.fields.getString("name"));
            answer.put("type", 2);
            for (int i = 0; i < frames.size(); i++) {
                JSONObject frame = frames.getJSONObject(i);
                int start = Integer.parseInt(frame.getString("start").split(":")[0]);
                int end = Integer.parseInt(frame.getString("end").split(":")[0]);
                if (hour >= start && hour <= end) {
                    answer.put("type", 1);
                    answer.put("start", start + ":00");
                    answer.put("end", end + ":59");
                    return answer;
                }
            }
        }
        return answer;
    }
}
