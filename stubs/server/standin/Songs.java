/*
 * Stand-in for the app's servers: a team's music for running — the song lists of the teams
 * the caller is in, each team with its leader and the plays it has left (SongList.songList), one
 * list with its songs (SongList.songDetail), a team's plays left (SongList.getLatestTeamSong), the
 * plays the app reports, which count for the song and its lists and use up the team's plays
 * (SongList.recordPlayMusic), and whether the pre-run screen shows the music entry
 * (SongList.getShowSong: when the caller is in a team). Lists are made on the songs web page, not
 * in the app: a test adds them with addList() and gives a team plays with setPlays() (a team has
 * none until then). Everything lives in memory.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Songs {

    public static class Song {
        public final String id;
        public final String name;
        public final String singer;
        public final String album;
        public final String url;
        /** Plays reported for this song, by team id. */
        public final Map<String, Integer> plays = new LinkedHashMap<>();

        Song(String id, String name, String singer, String album, String url) {
            this.id = id;
            this.name = name;
            this.singer = singer;
            this.album = album;
            this.url = url;
        }
    }

    public static class SongList {
        public final String id;
        public final String teamId;
        public final String ksid;
        public final String name;
        public final String cover;
        public final String addTime;
        public final List<Song> songs = new ArrayList<>();

        SongList(String id, String teamId, String ksid, String name, String cover, String addTime) {
            this.id = id;
            this.teamId = teamId;
            this.ksid = ksid;
            this.name = name;
            this.cover = cover;
            this.addTime = addTime;
        }

        /** The plays of its songs reported under its team. */
        public int playNum() {
            int sum = 0;
            for (Song song : songs) sum += song.plays.getOrDefault(teamId, 0);
            return sum;
        }
    }

    private final List<SongList> lists = new ArrayList<>();
    private final Map<String, Song> songs = new LinkedHashMap<>();
    private final Map<String, Integer> playsLeft = new LinkedHashMap<>();
    private final AtomicInteger nextList = new AtomicInteger(7001);
    private final AtomicInteger nextSong = new AtomicInteger(90001);
    private EpkServer server;

    static Songs register(EpkServer server) {
        Songs state = new Songs();
        state.server = server;
        server.serve("SongList.songList", state::songList);
        server.serve("SongList.songDetail", state::detail);
        server.serve("SongList.getLatestTeamSong", state::left);
        server.serve("SongList.recordPlayMusic", state::record);
        server.serve("SongList.getShowSong", call -> {
            JSONObject info = new JSONObject(true);
            info.put("show_song", !server.teams.teamsOf(call.account.ksid).isEmpty());
            return info;
        });
        return state;
    }

    /** A list the team's leader made on the songs web page, with songs given as {name, singer} pairs. */
    public synchronized SongList addList(String teamId, String name, String... namesAndSingers) {
        Teams.Team team = server.teams.team(teamId);
        String leader = team.members.keySet().iterator().next();
        SongList list = new SongList(String.valueOf(nextList.getAndIncrement()), teamId, leader, name,
                "", String.valueOf(System.currentTimeMillis() / 1000));
        for (int i = 0; i + 1 < namesAndSingers.length; i += 2) {
            String id = String.valueOf(nextSong.getAndIncrement());
            Song song = new Song(id, namesAndSingers[i], namesAndSingers[i + 1], "",
                    "http://127.0.0.1/music/" + id + ".mp3");
            songs.put(id, song);
            list.songs.add(song);
        }
        lists.add(list);
        return list;
    }

    /** The plays a team has left (its own setting on the songs web page). */
    public synchronized void setPlays(String teamId, int plays) {
        playsLeft.put(teamId, plays);
    }

    public synchronized int playsLeft(String teamId) {
        return playsLeft.getOrDefault(teamId, 0);
    }

    public synchronized Song song(String id) {
        return songs.get(id);
    }

    private Teams.Team member(String teamId, String ksid) {
        Teams.Team team = server.teams.team(teamId);
        if (team == null) throw new EpkServer.Reject("15", "跑团不存在");
        if (!team.members.containsKey(ksid)) throw new EpkServer.Reject("1", "您不是该跑团成员");
        return team;
    }

    private JSONObject admin(Teams.Team team) {
        String leader = null;
        for (Map.Entry<String, String> member : team.members.entrySet()) {
            if (Teams.LEADER.equals(member.getValue())) leader = member.getKey();
        }
        Accounts.Account account = leader == null ? null : server.accounts.byKsid(leader);
        JSONObject admin = new JSONObject(true);
        admin.put("nickname", account == null ? "" : account.profile.getString("nickname"));
        admin.put("avatar", account == null ? "" : account.profile.getString("avatar"));
        admin.put("ks_id", leader == null ? "" : leader);
        admin.put("team_id", team.id);
        return admin;
    }

    private synchronized Object songList(EpkServer.Call call) {
        JSONArray info = new JSONArray();
        for (Teams.Team team : server.teams.teamsOf(call.account.ksid)) {
            JSONObject item = new JSONObject(true);
            item.put("name", team.fields.getString("name"));
            item.put("team_id", team.id);
            item.put("cnt", String.valueOf(playsLeft(team.id)));
            item.put("role_id", Integer.parseInt(team.members.get(call.account.ksid)));
            JSONArray rows = new JSONArray();
            for (SongList list : lists) {
                if (!list.teamId.equals(team.id)) continue;
                JSONObject row = new JSONObject(true);
                row.put("id", list.id);
                row.put("name", list.name);
                row.put("ks_id", list.ksid);
                row.put("cover", list.cover);
                row.put("add_time", list.addTime);
                row.put("status", "1");
                row.put("team_id", list.teamId);
                row.put("play_num", String.valueOf(list.playNum()));
                row.put("music_cnt", String.valueOf(list.songs.size()));
                rows.add(row);
            }
            item.put("list", rows);
            item.put("admin_info", admin(team));
            info.add(item);
        }
        return info;
    }

    private synchronized Object detail(EpkServer.Call call) {
        SongList list = null;
        for (SongList each : lists) {
            if (each.id.equals(call.str("id"))) list = each;
        }
        if (list == null) throw new EpkServer.Reject("1", "歌单不存在");
        member(list.teamId, call.account.ksid);
        JSONObject songList = new JSONObject(true);
        songList.put("cover", list.cover);
        songList.put("name", list.name);
        songList.put("play_num", String.valueOf(list.playNum()));
        JSONArray music = new JSONArray();
        for (Song song : list.songs) {
            JSONObject row = new JSONObject(true);
            row.put("j_id", song.id);
            row.put("name", song.name);
            row.put("singer", song.singer);
            row.put("duration", "");
            row.put("album", song.album);
            row.put("link_url", song.url);
            music.add(row);
        }
        JSONObject info = new JSONObject(true);
        info.put("song_list", songList);
        info.put("music_list", music);
        return info;
    }

    private synchronized Object left(EpkServer.Call call) {
        member(call.str("team_id"), call.account.ksid);
        JSONObject info = new JSONObject(true);
        info.put("cnt", playsLeft(call.str("team_id")));
        return info;
    }

    /** song_info: [{j_id, team_id, num}]; each play counts for the song and uses up one of the team's. */
    private synchronized Object record(EpkServer.Call call) {
        JSONArray plays = call.body.getJSONArray("song_info");
        if (plays == null) throw new EpkServer.Reject("1", "参数错误");
        for (int i = 0; i < plays.size(); i++) {
            member(plays.getJSONObject(i).getString("team_id"), call.account.ksid);
            if (!songs.containsKey(plays.getJSONObject(i).getString("j_id"))) throw new EpkServer.Reject("1", "歌曲不存在");
        }
        for (int i = 0; i < plays.size(); i++) {
            JSONObject play = plays.getJSONObject(i);
            String teamId = play.getString("team_id");
            Song song = songs.get(play.getString("j_id"));
            int num = play.getIntValue("num");
            song.plays.put(teamId, song.plays.getOrDefault(teamId, 0) + num);
            playsLeft.put(teamId, Math.max(0, playsLeft(teamId) - num));
        }
        return null;
    }
}
