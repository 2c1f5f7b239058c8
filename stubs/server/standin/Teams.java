/*
 * Stand-in for the app's servers: the running-club (team) services of the main API — create a
 * team, my teams, search, recommended and nearby teams, team info, join applications and their
 * approval, a scanned team/match/group code (find.scanCheck), team messages, members and roles,
 * notices, settings, enterprise certification (it stays
 * under review: no call approves it), leave and dismiss, the team VIP/benefit tier, a team's
 * invitation code (team.getTeamQrCode: a QR image, made here, of the code the app's own scanner
 * reads), the daily tasks' coins (teamTask.*: earned by the members' stored runs, a set number a
 * whole kilometre up to a daily cap) and the leaderboards (teamList.*: mileage from the stored runs
 * by sport, PK scores and distances from the team's matches; the feed's posts, comments and likes,
 * the group runs, the check-ins and the run-with invitations by member; the boards the stand-in keeps
 * no data for answer an empty list), a team's avatar sent as a Base64 image (kept here and answered as
 * the URL EpkServer serves it at), run-with invitations (team.sendRunWithInviteMsg, to a member whose
 * run-with switch is on, listed in the invitee's team messages and answered there with
 * team.handleTeamRunWithMsg), and a WeChat card's team check (team.check: a member goes on, anyone
 * else gets the team's card, team.info).
 * Teams, members and applications live in memory. Every team is unpaid (team_vip false, is_vip 0)
 * unless a test sets it paid on the EpkServer (setTeamPaid); no call over HTTP can. A paid team's
 * period and member cap are the ones setTeamPaid keeps.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class Teams {

    /** Role ids as the member list gives them: leader, admin, member. */
    public static final String LEADER = "1", ADMIN = "4", MEMBER = "2";

    public static class Team {
        public final String id;
        public final JSONObject fields = new JSONObject(true);
        /** ksid to role id, in joining order. */
        public final Map<String, String> members = new LinkedHashMap<>();
        public final Map<String, String> aliases = new LinkedHashMap<>();
        /** Per-member switches (im_team_push, run_with_user, article_team_release), by ksid. */
        public final Map<String, JSONObject> switches = new LinkedHashMap<>();
        /** The enterprise certification sent for review, or null. */
        public JSONObject cert;
        /** Notices, oldest first: id, ksid, content, is_top, add_time and the ksids that read it. */
        public final List<JSONObject> notices = new ArrayList<>();
        /** The daily tasks' settings (TaskAllBean's task_list): only the sport task is on. */
        public final JSONObject task = new JSONObject(true);

        Team(String id) {
            this.id = id;
            task.put("pb_name", "跑币");
            for (int i = 1; i <= 12; i++) task.put("switch_" + i, i == 2 ? "1" : "0");
            task.put("km_coin", "10");
            task.put("km_day_max", "100");
        }
    }

    /** A join application, as the team's messages list it. */
    public static class Application {
        final String id;
        final String teamId;
        final String ksid;
        final String mark;
        final String time;
        /** "1" waiting, "2" agreed, "3" rejected. */
        String status = "1";
        String reason = "";

        Application(String id, String teamId, String ksid, String mark, String time) {
            this.id = id;
            this.teamId = teamId;
            this.ksid = ksid;
            this.mark = mark;
            this.time = time;
        }
    }

    private final AtomicInteger nextTeam = new AtomicInteger(8001);
    private final AtomicInteger nextMsg = new AtomicInteger(1);
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final List<Application> applications = new ArrayList<>();
    /** Answers to applications not yet shown to the applicant (message.hintInfo refuse_list). */
    private final Map<String, JSONArray> answers = new LinkedHashMap<>();
    /** Run-with invitations, oldest first: id, team_id, from, to, time and handle_status ("1" waiting, "2" agreed, "3" refused). */
    private final List<JSONObject> invites = new ArrayList<>();
    /** The team avatars sent as images, by their path under the host. */
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private EpkServer server;
    private TeamGroups groups;

    public synchronized Team team(String id) {
        return id == null ? null : teams.get(id);
    }

    /** A team that ksid leads, as team.create leaves one (a test's own setup). */
    public synchronized Team lead(String ksid, String name) {
        Team team = new Team(String.valueOf(nextTeam.getAndIncrement()));
        team.fields.put("name", name);
        team.members.put(ksid, LEADER);
        teams.put(team.id, team);
        return team;
    }

    /** A team avatar the stand-in keeps, by its path under the host, or null. */
    public synchronized byte[] image(String path) {
        return images.get(path);
    }

    /** A sent avatar: a URL stays as it is; a Base64 image is kept and answered as its URL here. */
    private String avatar(String sent) {
        if (sent == null || sent.isEmpty() || sent.startsWith("http")) return sent == null ? "" : sent;
        String path = "team/" + nextMsg.getAndIncrement() + "_" + System.currentTimeMillis() + ".jpg";
        images.put(path, Base64.getMimeDecoder().decode(sent));
        return System.getProperty(EpkServer.API_URL, "http://127.0.0.1/") + path;
    }

    /** The departments and gather points of the teams. */
    public TeamGroups groups() {
        return groups;
    }

    /** The teams whose members include the account, in creation order. */
    public synchronized List<Team> teamsOf(String ksid) {
        List<Team> list = new ArrayList<>();
        for (Team team : teams.values()) {
            if (team.members.containsKey(ksid)) list.add(team);
        }
        return list;
    }

    private Team existing(String id) {
        Team team = team(id);
        if (team == null) throw new EpkServer.Reject("15", "跑团不存在");
        return team;
    }

    private static String role(Team team, String ksid) {
        return team.members.get(ksid);
    }

    private static void requireManager(Team team, String ksid) {
        String role = role(team, ksid);
        if (!LEADER.equals(role) && !ADMIN.equals(role)) {
            throw new EpkServer.Reject("20", "您没有权限进行此操作");
        }
    }

    /** The caller's type for a team: "4" leader, "5" admin, "3" member, "0" not in it. */
    private static String type(Team team, String ksid) {
        String role = role(team, ksid);
        if (LEADER.equals(role)) return "4";
        if (ADMIN.equals(role)) return "5";
        return role == null ? "0" : "3";
    }

    /** The team as the app's Team bean reads it, seen by the given account. */
    private JSONObject json(Team team, String ksid) {
        JSONObject json = new JSONObject(true);
        json.putAll(team.fields);
        json.put("privacy", "1".equals(team.fields.getString("privacy")) ? "1" : "0");
        json.put("teamid", team.id);
        json.put("nums", String.valueOf(team.members.size()));
        json.put("type", type(team, ksid));
        json.put("in_team", team.members.containsKey(ksid) ? "1" : "0");
        json.put("team_vip", server.isTeamPaid(team.id));
        json.put("is_vip", server.isTeamPaid(team.id) ? "1" : "0");
        return json;
    }

    private JSONArray list(List<Team> list, String ksid) {
        JSONArray array = new JSONArray();
        for (Team team : list) array.add(json(team, ksid));
        return array;
    }

    private JSONObject member(Team team, String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        JSONObject json = new JSONObject(true);
        if (account != null) json.putAll(account.profile);
        json.put("userid", ksid);
        json.put("ks_id", ksid);
        json.put("ksid", ksid);
        json.put("role_id", role(team, ksid));
        json.put("type", team.aliases.containsKey(ksid) ? team.aliases.get(ksid) : "");
        json.put("alias", team.aliases.containsKey(ksid) ? team.aliases.get(ksid) : "");
        json.put("distance", "0");
        json.put("member_type", 0);
        json.put("match_list", new JSONArray());
        json.put("run_with", switches(team, ksid).getBooleanValue("run_with_user"));
        return json;
    }

    private JSONObject members(Team team, String caller, String keyword) {
        JSONArray list = new JSONArray();
        for (String ksid : team.members.keySet()) {
            JSONObject member = member(team, ksid);
            String nickname = member.getString("nickname");
            if (keyword == null || keyword.isEmpty()
                    || (nickname != null && nickname.contains(keyword)) || ksid.equals(keyword)) {
                list.add(member);
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("role_id", role(team, caller));
        info.put("list", list);
        return info;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static int page(EpkServer.Call call) {
        String page = call.str("page");
        try {
            return page == null ? 1 : Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Only the first page has rows: the stand-in keeps few enough teams for one page. */
    private static <T> List<T> firstPage(EpkServer.Call call, List<T> list) {
        return page(call) == 1 ? list : new ArrayList<T>();
    }

    private static JSONObject teamList(String key, JSONArray array) {
        JSONObject info = new JSONObject(true);
        info.put(key, array);
        return info;
    }

    private static JSONObject status(int status, int count) {
        JSONObject json = new JSONObject(true);
        json.put("status", status);
        json.put("msg_cnt", count);
        return json;
    }

    void register(EpkServer server) {
        this.server = server;
        groups = new TeamGroups(this, server);
        groups.register();
        server.serve("team.createEnt", call -> {
            String name = call.str("name");
            if (name == null || name.trim().isEmpty()) {
                throw new EpkServer.Reject("11", "名称不能为空");
            }
            synchronized (this) {
                for (Team other : teams.values()) {
                    if (name.equals(other.fields.getString("name"))) {
                        throw new EpkServer.Reject("12", "跑团名称已存在");
                    }
                }
                Team team = new Team(String.valueOf(nextTeam.getAndIncrement()));
                for (String key : new String[]{"name", "avatar", "province", "city", "privacy", "joincheck",
                        "remark", "introduction"}) {
                    team.fields.put(key, call.str(key) == null ? "" : call.str(key));
                }
                team.fields.put("avatar", avatar(call.str("avatar")));
                team.fields.put("ent_name", call.str("ent_name"));
                team.fields.put("scale", call.str("scale"));
                team.fields.put("linkman", call.str("linkman"));
                team.fields.put("desc", call.str("desc"));
                team.fields.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
                team.fields.put("show_match", "1");
                team.fields.put("ent_id", "e" + team.id);
                team.members.put(call.account.ksid, LEADER);
                teams.put(team.id, team);
                JSONObject info = new JSONObject(true);
                info.put("team_id", team.id);
                return info;
            }
        });
        server.serve("team.home", call -> {
            synchronized (this) {
                return teamList("team", list(firstPage(call, teamsOf(call.account.ksid)), call.account.ksid));
            }
        });
        server.serve("team.search", call -> {
            String keyword = call.str("keyword") == null ? "" : call.str("keyword");
            synchronized (this) {
                List<Team> found = new ArrayList<>();
                for (Team team : teams.values()) {
                    String name = team.fields.getString("name");
                    if (team.id.equals(keyword) || (!keyword.isEmpty() && name != null && name.contains(keyword))) {
                        found.add(team);
                    }
                }
                return teamList("list", list(firstPage(call, found), call.account.ksid));
            }
        });
        EpkServer.Service others = call -> {
            synchronized (this) {
                List<Team> found = new ArrayList<>();
                for (Team team : teams.values()) {
                    if (!team.members.containsKey(call.account.ksid)) found.add(team);
                }
                return teamList("team", list(firstPage(call, found), call.account.ksid));
            }
        };
        server.serve("team.getRecommendTeam", others);
        server.serve("team.getNearTeam", call -> {
            JSONObject info = (JSONObject) others.call(call);
            synchronized (this) {
                for (Object item : info.getJSONArray("team")) {
                    JSONObject json = (JSONObject) item;
                    json.put("dist", dist(call.str("lat"), call.str("lng"), json.getString("lat"), json.getString("lng")));
                }
            }
            return info;
        });
        server.serve("team.userTeamMatchRun", call -> {
            JSONObject info = new JSONObject(true);
            info.put("scroll_img", new JSONArray());
            info.put("match_list", new JSONArray());
            info.put("recommend_team", new JSONArray());
            info.put("run_list", new JSONArray());
            synchronized (this) {
                info.put("my_team", list(teamsOf(call.account.ksid), call.account.ksid));
            }
            return info;
        });
        server.serve("team.newTeamInfo", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                JSONObject info = new JSONObject(true);
                info.put("info", json(team, call.account.ksid));
                info.put("team_vip", server.isTeamPaid(team.id));
                info.put("theme_vip", server.isTeamPaid(team.id) ? 1 : 0);
                info.put("general_staff", false);
                info.put("end_show_time", "");
                info.put("show_honor", 0);
                info.put("scroll_img", new JSONArray());
                JSONObject window = new JSONObject(true);
                boolean tasks = false;
                for (int i = 1; i <= 12; i++) tasks |= "1".equals(team.task.getString("switch_" + i));
                window.put("window_status", tasks ? 1 : 0);
                window.put("msg_cnt", 0);
                info.put("task_window", window);
                return info;
            }
        });
        server.serve("team.getTeamInfoV3", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                JSONObject teamInfo = new JSONObject(true);
                teamInfo.put("avatar", team.fields.getString("avatar"));
                teamInfo.put("team_name", team.fields.getString("name"));
                teamInfo.put("introduction", team.fields.getString("introduction"));
                teamInfo.put("privacy", "1".equals(team.fields.getString("privacy")) ? 1 : 0);
                teamInfo.put("province", team.fields.getString("province"));
                teamInfo.put("city", team.fields.getString("city"));
                teamInfo.put("lng", "");
                teamInfo.put("lat", "");
                teamInfo.put("place", "");
                teamInfo.put("joincheck", "1".equals(team.fields.getString("joincheck")) ? 1 : 0);
                teamInfo.put("remark", team.fields.getString("remark"));
                JSONObject ent = new JSONObject(true);
                ent.put("ent_id", team.fields.getString("ent_id"));
                ent.put("ent_name", team.fields.getString("ent_name"));
                ent.put("scale", team.fields.getString("scale"));
                ent.put("province", team.fields.getString("province"));
                ent.put("city", team.fields.getString("city"));
                ent.put("lng", "");
                ent.put("lat", "");
                ent.put("linkman", team.fields.getString("linkman"));
                ent.put("joincheck", teamInfo.get("joincheck"));
                ent.put("remark", team.fields.getString("remark"));
                JSONObject info = new JSONObject(true);
                info.put("team_info", teamInfo);
                info.put("ent_info", ent);
                info.put("is_ent", team.fields.getString("ent_name") == null ? 0 : 1);
                info.put("show_match", team.fields.getString("show_match"));
                return info;
            }
        });
        server.serve("find.scanCheck", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                Matches.Match match = server.matches.match(call.str("match_id"));
                Matches.Group group = match == null ? null : match.group(String.valueOf(call.str("group_id")));
                JSONObject teamInfo = new JSONObject(true);
                teamInfo.put("id", team.id);
                for (String key : new String[]{"name", "avatar", "introduction", "province", "city", "remark"}) {
                    teamInfo.put(key, team.fields.getString(key));
                }
                teamInfo.put("user_num", String.valueOf(team.members.size()));
                JSONObject info = new JSONObject(true);
                info.put("on_team", team.members.containsKey(call.account.ksid));
                info.put("on_match", match != null && match.groupOf(call.account.ksid) != null);
                info.put("on_group", group != null && group.members.contains(call.account.ksid));
                info.put("team_info", teamInfo);
                return info;
            }
        });
        server.serve("team.getTeamQrCode", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                JSONObject code = new JSONObject(true);
                code.put("ISEPK", "1");
                code.put("ks_id", call.account.ksid);
                code.put("type", "1");
                code.put("team_id", team.id);
                code.put("match_id", "");
                code.put("group_id", "");
                JSONObject info = new JSONObject(true);
                info.put("image", "<img src=\"data:image/png;base64," + qrPng(code.toJSONString())
                        + "\" style=\"width:100%;\"/>");
                return info;
            }
        });
        server.serve("team.verifyEnt", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                if (team.fields.getString("ent_name") == null) throw new EpkServer.Reject("30", "不是企业跑团");
                JSONObject info = new JSONObject(true);
                info.put("id", team.fields.getString("ent_id"));
                info.put("name", team.fields.getString("ent_name"));
                return info;
            }
        });
        server.serve("team.getTeamVipInfo", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                boolean paid = server.isTeamPaid(team.id);
                JSONObject info = new JSONObject(true);
                info.put("is_vip", paid ? 1 : 0);
                info.put("team_level", paid ? 1 : 0);
                info.put("team_level_name", paid ? "标准版" : "");
                EpkServer.Paid service = server.paid(team.id);
                info.put("start_time", paid ? service.start : "");
                info.put("end_time", paid ? service.end : "");
                info.put("max_num", paid ? String.valueOf(service.maxNum) : "");
                info.put("details_url", "");
                return info;
            }
        });
        server.serve("team.application", call -> {
            String ksid = call.account.ksid;
            synchronized (this) {
                Team team = existing(call.str("teamid"));
                if (team.members.containsKey(ksid)) throw new EpkServer.Reject("17", "请勿重复加入跑团");
                for (Application application : applications) {
                    if (application.teamId.equals(team.id) && application.ksid.equals(ksid)
                            && "1".equals(application.status)) {
                        return new EpkServer.Result(new JSONObject()).put("status", "0");
                    }
                }
                // status "0": the application waits for the leader; "1": joined.
                if ("1".equals(team.fields.getString("joincheck"))) {
                    applications.add(new Application(String.valueOf(nextMsg.getAndIncrement()), team.id, ksid,
                            call.str("mark") == null ? "" : call.str("mark"), today()));
                    return new EpkServer.Result(new JSONObject()).put("status", "0");
                }
                team.members.put(ksid, MEMBER);
                return new EpkServer.Result(new JSONObject()).put("status", "1");
            }
        });
        server.serve("message.teamLists", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                String mine = role(team, call.account.ksid);
                if (mine == null) throw new EpkServer.Reject("16", "您不是该跑团成员");
                JSONArray list = new JSONArray();
                for (int i = invites.size() - 1; i >= 0; i--) {
                    JSONObject invite = invites.get(i);
                    if (!team.id.equals(invite.getString("team_id")) || !call.account.ksid.equals(invite.getString("to"))) continue;
                    String from = invite.getString("from");
                    Accounts.Account inviter = server.accounts.byKsid(from);
                    JSONObject news = new JSONObject(true);
                    news.put("usermsgid", invite.getString("id"));
                    news.put("teamid", team.id);
                    news.put("title", "伴跑邀请");
                    news.put("avatar", inviter == null ? "" : inviter.profile.getString("avatar"));
                    news.put("content", nickname(from) + "邀请你一起伴跑");
                    news.put("type", "1");
                    news.put("subtype", "15");
                    news.put("handle_status", invite.getString("handle_status"));
                    news.put("userid", from);
                    news.put("time", invite.getString("time"));
                    news.put("exists", "1");
                    news.put("remark", "");
                    news.put("in_team", "1");
                    news.put("team_name", team.fields.getString("name"));
                    news.put("matchid", "");
                    list.add(news);
                }
                for (int i = applications.size() - 1; i >= 0; i--) {
                    Application application = applications.get(i);
                    if (!application.teamId.equals(team.id) || !(LEADER.equals(mine) || ADMIN.equals(mine))) continue;
                    Accounts.Account applicant = server.accounts.byKsid(application.ksid);
                    String nickname = applicant == null ? application.ksid : applicant.profile.getString("nickname");
                    JSONObject news = new JSONObject(true);
                    news.put("usermsgid", application.id);
                    news.put("teamid", team.id);
                    news.put("title", "入团申请");
                    news.put("avatar", applicant == null ? "" : applicant.profile.getString("avatar"));
                    news.put("gender", applicant == null ? "" : applicant.profile.getString("gender"));
                    news.put("content", nickname + "申请加入跑团");
                    news.put("type", "1");
                    news.put("subtype", "1");
                    news.put("handle_status", application.status);
                    news.put("userid", application.ksid);
                    news.put("time", application.time);
                    news.put("exists", "1");
                    news.put("remark", application.mark);
                    news.put("in_team", team.members.containsKey(application.ksid) ? "1" : "0");
                    news.put("team_name", team.fields.getString("name"));
                    news.put("matchid", "");
                    list.add(news);
                }
                return firstPage(call, list);
            }
        });
        server.serve("message.application", call -> {
            synchronized (this) {
                Application application = null;
                for (Application a : applications) {
                    if (a.id.equals(call.str("usermsgid"))) application = a;
                }
                if (application == null) throw new EpkServer.Reject("18", "消息不存在");
                Team team = existing(application.teamId);
                requireManager(team, call.account.ksid);
                if (!"1".equals(application.status)) throw new EpkServer.Reject("19", "该申请已处理");
                boolean agree = "1".equals(call.str("status"));
                application.status = agree ? "2" : "3";
                application.reason = call.str("mark") == null ? "" : call.str("mark");
                if (agree) team.members.put(application.ksid, MEMBER);
                JSONObject answer = new JSONObject(true);
                answer.put("team_name", team.fields.getString("name"));
                answer.put("handle", agree ? "1" : "0");
                answer.put("mark", application.reason);
                answers.computeIfAbsent(application.ksid, k -> new JSONArray()).add(answer);
                return new JSONObject();
            }
        });
        server.serve("message.deleteMsgList", call -> {
            synchronized (this) {
                applications.removeIf(a -> !"1".equals(a.status) && managerOf(a.teamId, call.account.ksid));
                return new JSONObject();
            }
        });
        server.serve("message.hintInfo", call -> {
            synchronized (this) {
                JSONObject info = badge(call.account.ksid, null);
                JSONArray list = answers.remove(call.account.ksid);
                info.put("refuse_list", list == null ? new JSONArray() : list);
                return info;
            }
        });
        server.serve("message.teamHintInfo", call -> {
            synchronized (this) {
                JSONObject info = badge(call.account.ksid, call.str("team_id"));
                info.put("refuse_list", new JSONArray());
                return info;
            }
        });
        server.serve("team.getTeamRequestRedPrompt", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                int waiting = managerOf(team.id, call.account.ksid) ? waiting(team.id) : 0;
                JSONObject info = new JSONObject(true);
                info.put("msg_data", status(waiting > 0 ? 1 : 0, waiting));
                info.put("team_notice_data", status(0, 0));
                info.put("team_task_data", status(0, 0));
                info.put("honor_data", status(0, 0));
                info.put("goods_data", status(0, 0));
                for (String key : new String[]{"run_data", "article_data"}) {
                    JSONObject article = new JSONObject(true);
                    article.put("status", 0);
                    info.put(key, article);
                }
                return info;
            }
        });
        server.serve("team.GetTeamMsgRemind", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                JSONObject info = new JSONObject(true);
                info.put("msg_cnt", managerOf(team.id, call.account.ksid) ? waiting(team.id) : 0);
                return info;
            }
        });
        server.serve("team.getTeamBannerImg", call -> new JSONArray());
        server.serve("team.getmemberlist", call -> {
            synchronized (this) {
                Team team = existing(call.str("teamid"));
                if (!team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("16", "您不是该跑团成员");
                if (page(call) > 1) {
                    JSONObject info = members(team, call.account.ksid, null);
                    info.put("list", new JSONArray());
                    return info;
                }
                return members(team, call.account.ksid, call.str("keyword"));
            }
        });
        server.serve("team.searchUser", call -> {
            synchronized (this) {
                Team team = existing(call.str("teamid"));
                if (!team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("16", "您不是该跑团成员");
                return members(team, call.account.ksid, call.str("keyword"));
            }
        });
        server.serve("team.setManager", call -> setRole(call, ADMIN));
        server.serve("team.cancelManager", call -> setRole(call, MEMBER));
        server.serve("team.delete", call -> {
            synchronized (this) {
                Team team = existing(call.str("teamid"));
                requireManager(team, call.account.ksid);
                String target = call.str("userid");
                String role = role(team, target);
                if (role == null) throw new EpkServer.Reject("16", "该用户不是跑团成员");
                if (LEADER.equals(role) || (ADMIN.equals(role) && !LEADER.equals(role(team, call.account.ksid)))) {
                    throw new EpkServer.Reject("22", "不能移除团长或管理员");
                }
                team.members.remove(target);
                groups.left(team, target);
                return new JSONObject();
            }
        });
        server.serve("team.setAlias", call -> {
            synchronized (this) {
                String teamId = call.str("teamid") != null ? call.str("teamid") : call.str("team_id");
                Team team = existing(teamId);
                String target = call.str("userid") == null ? call.account.ksid : call.str("userid");
                if (!target.equals(call.account.ksid)) requireManager(team, call.account.ksid);
                if (!team.members.containsKey(target)) throw new EpkServer.Reject("16", "该用户不是跑团成员");
                team.aliases.put(target, call.str("alias") == null ? "" : call.str("alias"));
                return new JSONObject();
            }
        });
        server.serve("team.addTeamNotice", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                requireManager(team, call.account.ksid);
                String content = call.str("content");
                if (content == null || content.trim().isEmpty()) throw new EpkServer.Reject("31", "公告内容不能为空");
                JSONObject notice = new JSONObject(true);
                notice.put("id", String.valueOf(nextMsg.getAndIncrement()));
                notice.put("ksid", call.account.ksid);
                notice.put("content", content);
                notice.put("is_top", "1".equals(call.str("is_top")) ? "1" : "0");
                notice.put("add_time", today());
                notice.put("readers", new JSONArray());
                team.notices.add(notice);
                return new EpkServer.Result(new JSONObject()).put("msg", "发布成功");
            }
        });
        server.serve("team.getTeamNoticeList", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                if (!team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("16", "您不是该跑团成员");
                JSONArray list = new JSONArray();
                for (String top : new String[]{"1", "0"}) {
                    for (int i = team.notices.size() - 1; i >= 0; i--) {
                        JSONObject notice = team.notices.get(i);
                        if (!top.equals(notice.getString("is_top"))) continue;
                        JSONObject row = new JSONObject(true);
                        row.put("id", notice.getString("id"));
                        row.put("nickname", nickname(notice.getString("ksid")));
                        row.put("content", notice.getString("content"));
                        row.put("add_time", notice.getString("add_time"));
                        row.put("add_tmie", notice.getString("add_time"));
                        row.put("is_top", notice.getString("is_top"));
                        list.add(row);
                    }
                }
                JSONObject info = new JSONObject(true);
                info.put("list", list);
                info.put("is_page", false);
                info.put("is_admin", managerOf(team.id, call.account.ksid));
                return info;
            }
        });
        server.serve("team.getTeamNoticeInfo", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                if (!team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("16", "您不是该跑团成员");
                JSONObject notice = notice(team, call.str("notice_id"));
                JSONArray readers = notice.getJSONArray("readers");
                if (!readers.contains(call.account.ksid)) readers.add(call.account.ksid);
                Accounts.Account author = server.accounts.byKsid(notice.getString("ksid"));
                JSONObject info = new JSONObject(true);
                info.put("avatar", author == null ? "" : author.profile.getString("avatar"));
                info.put("nickname", nickname(notice.getString("ksid")));
                info.put("add_time", notice.getString("add_time"));
                info.put("look_num", String.valueOf(readers.size()));
                info.put("content", notice.getString("content"));
                info.put("is_top", notice.getString("is_top"));
                info.put("is_admin", managerOf(team.id, call.account.ksid));
                return info;
            }
        });
        server.serve("team.editNotice", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                requireManager(team, call.account.ksid);
                JSONObject notice = notice(team, call.str("notice_id"));
                String content = call.str("content");
                if (content == null || content.trim().isEmpty()) throw new EpkServer.Reject("31", "公告内容不能为空");
                notice.put("content", content);
                notice.put("is_top", "1".equals(call.str("is_top")) ? "1" : "0");
                return new EpkServer.Result(new JSONObject()).put("msg", "修改成功");
            }
        });
        server.serve("team.deleteNotice", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                requireManager(team, call.account.ksid);
                team.notices.remove(notice(team, call.str("notice_id")));
                return new EpkServer.Result(new JSONObject()).put("msg", "删除成功");
            }
        });
        server.serve("team.getTeamNewDetail", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                String role = role(team, call.account.ksid);
                if (role == null) throw new EpkServer.Reject("16", "您不是该跑团成员");
                boolean paid = server.isTeamPaid(team.id);
                JSONObject info = new JSONObject(true);
                info.put("team_id", Integer.parseInt(team.id));
                info.put("name", team.fields.getString("name"));
                info.put("avatar", team.fields.getString("avatar"));
                info.put("introduction", team.fields.getString("introduction"));
                info.put("province", team.fields.getString("province"));
                info.put("city", team.fields.getString("city"));
                info.put("address", "");
                info.put("lat", team.fields.getString("lat"));
                info.put("lng", team.fields.getString("lng"));
                info.put("joincheck", "1".equals(team.fields.getString("joincheck")) ? 1 : 0);
                info.put("remark", team.fields.getString("remark"));
                info.put("is_ent", team.fields.getString("ent_name") == null ? 0 : 1);
                info.put("ent_name", team.fields.getString("ent_name"));
                info.put("ent_scale", team.fields.getString("scale"));
                info.put("ent_linkman", team.fields.getString("linkman"));
                info.put("ent_cert_status", team.cert == null ? 3 : team.cert.getIntValue("status"));
                info.put("ent_cert_name", team.cert == null ? "" : team.cert.getString("ent_name"));
                info.put("show_PB", team.fields.containsKey("show_PB") ? team.fields.getString("show_PB") : "1");
                info.put("currency_name", team.fields.containsKey("currency_name") ? team.fields.getString("currency_name") : "");
                info.put("status", "1");
                info.put("is_vip", paid);
                info.put("team_level", paid ? 1 : 0);
                info.put("team_level_name", paid ? "标准版" : "");
                EpkServer.Paid service = server.paid(team.id);
                info.put("start_time", paid ? service.start : "");
                info.put("end_time", paid ? service.end : "");
                info.put("user_role", Integer.parseInt(role));
                info.put("team_user_nickname", team.aliases.containsKey(call.account.ksid) ? team.aliases.get(call.account.ksid) : "");
                JSONObject mine = switches(team, call.account.ksid);
                info.put("im_team_push", mine.getBooleanValue("im_team_push"));
                info.put("run_with_user", mine.getBooleanValue("run_with_user"));
                info.put("article_team_release", mine.getBooleanValue("article_team_release"));
                info.put("run_with_user_all", team.fields.getBooleanValue("run_with_user_all"));
                return info;
            }
        });
        server.serve("team.editTeamInfo", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                requireManager(team, call.account.ksid);
                String name = call.str("team_name");
                if (name == null || name.trim().isEmpty()) throw new EpkServer.Reject("11", "名称不能为空");
                team.fields.put("name", name);
                for (String key : new String[]{"avatar", "introduction", "province", "city", "lat", "lng", "joincheck",
                        "remark", "ent_name", "show_PB", "currency_name"}) {
                    if (call.body.containsKey(key)) team.fields.put(key, call.str(key));
                }
                if (call.body.containsKey("avatar")) team.fields.put("avatar", avatar(call.str("avatar")));
                if (call.body.containsKey("ent_scale")) team.fields.put("scale", call.str("ent_scale"));
                if (call.body.containsKey("ent_linkman")) team.fields.put("linkman", call.str("ent_linkman"));
                return new EpkServer.Result(new JSONObject()).put("msg", "修改成功");
            }
        });
        server.serve("team.setTeamImMsgPush", call -> toggle(call, "im_team_push", null));
        server.serve("runWith.setTeamInRunWithButton", call -> toggle(call, "run_with_user", call.str("type")));
        // A run-with notice's 开通 link (chat message type 14): the member turns run-with on in the team.
        server.serve("team.handleRunWithMsg", call -> toggle(call, "run_with_user", "1"));
        server.serve("article.setArticleAutoTeam", call -> toggle(call, "article_team_release", call.str("type")));
        server.serve("RunWith.setTeamAllRunWith", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                requireManager(team, call.account.ksid);
                team.fields.put("run_with_user_all", "1".equals(call.str("type")));
                return new EpkServer.Result(new JSONObject()).put("msg", "设置成功");
            }
        });
        EpkServer.Service certify = call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                requireManager(team, call.account.ksid);
                for (String key : new String[]{"ent_name", "enterprise_id", "province", "city", "detail_address",
                        "contact", "phone", "email", "license", "authorization"}) {
                    String value = call.str(key);
                    if (value == null || value.trim().isEmpty()) throw new EpkServer.Reject("40", "认证资料不完整：" + key);
                }
                boolean edit = "team.editTeamAuthCert".equals(call.service);
                if (edit == (team.cert == null)) throw new EpkServer.Reject("41", edit ? "尚未提交认证" : "已提交认证");
                JSONObject cert = new JSONObject(true);
                cert.put("id", "c" + team.id);
                cert.put("ks_id", call.account.ksid);
                cert.put("team_id", team.id);
                for (String key : new String[]{"enterprise_id", "ent_name", "ent_english", "province", "city", "area",
                        "detail_address", "contact", "phone", "weixin", "email", "remark", "license", "authorization"}) {
                    cert.put(key, call.str(key) == null ? "" : call.str(key));
                }
                cert.put("status", 0);
                cert.put("status_deux", "审核中");
                cert.put("audit_title", "认证审核中");
                cert.put("audit_msg", "");
                cert.put("add_time", edit ? team.cert.getString("add_time") : today());
                cert.put("update_time", today());
                team.cert = cert;
                return new EpkServer.Result(new JSONObject()).put("msg", "提交成功");
            }
        };
        server.serve("team.addTeamAuthCert", certify);
        server.serve("team.editTeamAuthCert", certify);
        server.serve("team.getTeamAuthCert", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                if (!team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("16", "您不是该跑团成员");
                if (team.cert == null) throw new EpkServer.Reject("42", "尚未提交认证");
                return team.cert;
            }
        });
        server.serve("team.logout", call -> {
            synchronized (this) {
                Team team = existing(call.str("teamid"));
                String role = role(team, call.account.ksid);
                if (role == null) throw new EpkServer.Reject("16", "您不是该跑团成员");
                if (LEADER.equals(role)) throw new EpkServer.Reject("22", "团长不能退出跑团");
                team.members.remove(call.account.ksid);
                groups.left(team, call.account.ksid);
                return new JSONObject();
            }
        });
        server.serve("team.delTeam", call -> {
            synchronized (this) {
                Team team = existing(call.str("teamid"));
                if (!LEADER.equals(role(team, call.account.ksid))) {
                    throw new EpkServer.Reject("21", "只有团长可以解散跑团");
                }
                teams.remove(team.id);
                applications.removeIf(a -> a.teamId.equals(team.id));
                return new JSONObject();
            }
        });

        server.serve("teamTask.getTeamEveryDayHome", call -> {
            synchronized (this) {
                Team team = inTeam(call);
                JSONObject task = team.task;
                String today = day(new Date());
                Map<String, List<JSONObject>> earned = earnings(task, call.account.ksid);
                JSONObject list = new JSONObject(true);
                list.putAll(task);
                list.put("switch_2_pb", num(sum(earned.get(today))));
                for (int i = 1; i <= 12; i++) list.putIfAbsent("switch_" + i + "_pb", "0");
                JSONObject info = new JSONObject(true);
                info.put("pb_name", task.getString("pb_name"));
                info.put("sum_pb", num(sumAll(earned)));
                info.put("reach_pb", num(sum(earned.get(today))));
                info.put("day_max_pb", "1".equals(task.getString("switch_2")) ? task.getString("km_day_max") : "0");
                info.put("goods_status", 0);
                info.put("task_list", list);
                return info;
            }
        });
        server.serve("teamTask.getTeamPbWeekDetail", call -> {
            synchronized (this) {
                Team team = inTeam(call);
                Map<String, List<JSONObject>> earned = earnings(team.task, call.account.ksid);
                JSONArray data = new JSONArray();
                long now = System.currentTimeMillis();
                for (int i = 0; i < 7; i++) {
                    String date = day(new Date(now - i * 86_400_000L));
                    JSONObject row = new JSONObject(true);
                    row.put("pb", num(sum(earned.get(date))));
                    row.put("date", date);
                    row.put("user_id", call.account.ksid);
                    data.add(row);
                }
                Accounts.Account account = server.accounts.byKsid(call.account.ksid);
                JSONObject user = new JSONObject(true);
                user.put("ks_id", call.account.ksid);
                user.put("avatar", account.profile.getString("avatar"));
                user.put("nickname", nickname(call.account.ksid));
                user.put("sum_pb", num(sumAll(earned)));
                user.put("date", day(new Date(now)));
                user.put("week", "日一二三四五六".substring(dayOfWeek(now), dayOfWeek(now) + 1));
                JSONObject info = new JSONObject(true);
                info.put("user_info", user);
                info.put("data", data);
                return info;
            }
        });
        server.serve("teamTask.getTeamUserPbRecordList", call -> {
            synchronized (this) {
                Team team = inTeam(call);
                List<JSONObject> rows = earnings(team.task, call.account.ksid).get(call.str("date"));
                JSONArray list = new JSONArray();
                if (rows != null) {
                    for (JSONObject row : rows) {
                        JSONObject json = new JSONObject(true);
                        json.putAll(row);
                        json.put("team_id", team.id);
                        json.put("user_id", call.account.ksid);
                        list.add(json);
                    }
                }
                return list;
            }
        });
        server.serve("teamTask.getTeamEveryDayTaskRule", call -> {
            synchronized (this) {
                JSONObject task = inTeam(call).task;
                String pb = task.getString("pb_name");
                JSONArray rules = new JSONArray();
                if ("1".equals(task.getString("switch_2"))) {
                    rules.add("运动：每公里有效里程获得" + task.getString("km_coin") + pb + "，每日上限"
                            + task.getString("km_day_max") + pb + "。");
                }
                rules.add(pb + "按自然日结算，次日0点重新计算当日上限。");
                return rules;
            }
        });

        server.serve("teamList.getTeamUserSumList", call -> {
            synchronized (this) {
                Team team = inTeam(call);
                String key = DIST_KEYS[Math.max(0, Math.min(DIST_KEYS.length - 1, parse(call.str("list_type")) - 1))];
                List<JSONObject> rows = new ArrayList<>();
                for (String ksid : team.members.keySet()) {
                    double[] dist = new double[DIST_KEYS.length];
                    for (Records.Run run : server.records.runs(ksid)) {
                        double km = run.summary().getDoubleValue("dist");
                        int kind = kind(run.summary().getString("type"));
                        dist[0] += km;
                        if (kind > 0) dist[kind] += km;
                    }
                    JSONObject row = member(ksid);
                    for (int i = 0; i < DIST_KEYS.length; i++) row.put(DIST_KEYS[i], num(dist[i]));
                    if (dist[Arrays.asList(DIST_KEYS).indexOf(key)] > 0 && matches(row, call.str("search"))) rows.add(row);
                }
                rows.sort((a, b) -> Double.compare(b.getDoubleValue(key), a.getDoubleValue(key)));
                return page(rows, call);
            }
        });
        server.serve("teamList.getTeamMatchGroupSumList", call -> {
            List<Matches.Match> all = server.matches.all();
            synchronized (this) {
                Team team = inTeam(call);
                String type = call.str("list_type");
                boolean groups = "1".equals(type) || "3".equals(type);
                String key = "1".equals(type) || "2".equals(type) ? "sum_score" : "sum_dist";
                Map<String, JSONObject> rows = new LinkedHashMap<>();
                for (Matches.Match match : all) {
                    if (!match.teamId.equals(team.id)) continue;
                    for (Matches.Group group : match.groups) {
                        for (String ksid : group.members) {
                            double[] t = server.matches.total(match, ksid);
                            JSONObject row = rows.get(groups ? group.id : ksid);
                            if (row == null) {
                                row = groups ? new JSONObject(true) : member(ksid);
                                if (groups) {
                                    row.put("id", group.id);
                                    row.put("group_name", group.name);
                                    row.put("group_avatar", group.avatar);
                                }
                                row.put("sum_score", "0");
                                row.put("sum_dist", "0");
                                rows.put(groups ? group.id : ksid, row);
                            }
                            row.put("sum_score", num(row.getDoubleValue("sum_score") + t[0]));
                            row.put("sum_dist", num(row.getDoubleValue("sum_dist") + t[1]));
                        }
                    }
                }
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject row : rows.values()) {
                    String name = groups ? row.getString("group_name") : row.getString("nickname");
                    String search = call.str("search");
                    if (search == null || search.isEmpty() || name.contains(search)) list.add(row);
                }
                list.sort((a, b) -> Double.compare(b.getDoubleValue(key), a.getDoubleValue(key)));
                return page(list, call);
            }
        });
        server.serve("teamList.getTeamMatchUserScoreList", call -> {
            List<Matches.Match> all = server.matches.all();
            synchronized (this) {
                Team team = inTeam(call);
                String ksid = call.str("user_id");
                List<JSONObject> list = new ArrayList<>();
                for (Matches.Match match : all) {
                    if (!match.teamId.equals(team.id) || match.groupOf(ksid) == null) continue;
                    double mine = server.matches.total(match, ksid)[0];
                    int rank = 1;
                    for (Matches.Group group : match.groups) {
                        for (String other : group.members) {
                            if (server.matches.total(match, other)[0] > mine) rank++;
                        }
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("ks_id", ksid);
                    row.put("team_id", team.id);
                    row.put("match_avatar", match.fields.getString("avatar"));
                    row.put("match_title", match.fields.getString("title"));
                    row.put("match_start", match.fields.getString("start"));
                    row.put("match_end", match.fields.getString("end"));
                    row.put("rank", String.valueOf(rank));
                    row.put("sum_score", num(mine));
                    list.add(row);
                }
                JSONArray page = new JSONArray();
                int from = (Math.max(1, parse(call.str("page"))) - 1) * 20;
                for (int i = from; i < Math.min(list.size(), from + 20); i++) page.add(list.get(i));
                return page;
            }
        });

        EpkServer.Service none = call -> {
            synchronized (this) {
                inTeam(call);
                return new JSONArray();
            }
        };
        for (String board : new String[]{"teamList.getTeamSiteSumList", "teamList.getTeamRelaySumList",
                "teamList.getTeamReachSumList", "teamList.getTeamRankingSumList", "teamList.getTeamRacingSumList",
                "teamList.getTeamMedalSumList", "teamList.getTeamShareSumList"}) {
            server.serve(board, none);
        }
        server.serve("teamList.getTeamArticleSumList", call -> {
            List<Feed.Post> posts = server.feed.posts();
            return board(call, ARTICLE_KEYS, ksid -> {
                double[] n = new double[ARTICLE_KEYS.length];
                for (Feed.Post post : posts) {
                    if (!call.str("team_id").equals(post.teamId)) continue;
                    boolean mine = ksid.equals(post.ksid);
                    if (mine) n[0]++;
                    for (Feed.Comment comment : post.comments) {
                        if (ksid.equals(comment.ksid)) n[1]++;
                        else if (mine) n[3]++;
                    }
                    if (post.likes.contains(ksid)) n[2]++;
                    if (mine) n[4] += post.likes.size() - (post.likes.contains(ksid) ? 1 : 0);
                }
                return n;
            });
        });
        server.serve("teamList.getTeamRunSumList", call -> {
            List<GroupRuns.Run> runs = server.groupRuns.runs();
            return board(call, RUN_KEYS, ksid -> {
                double[] n = new double[RUN_KEYS.length];
                for (GroupRuns.Run run : runs) {
                    if (!call.str("team_id").equals(run.str("team_id"))) continue;
                    if (ksid.equals(run.ksid)) n[0]++;
                    else if (run.runners.containsKey(ksid)) n[1]++;
                    Long linked = run.records.get(ksid);
                    for (Records.Run record : linked == null ? new ArrayList<Records.Run>() : server.records.runs(ksid)) {
                        if (record.detailid == linked) n[2] += record.summary().getDoubleValue("dist");
                    }
                }
                return n;
            });
        });
        server.serve("teamList.getTeamRunWithSumList", call -> board(call, RUN_WITH_KEYS, ksid -> {
            double[] n = new double[RUN_WITH_KEYS.length];
            for (JSONObject invite : invites) {
                if (!call.str("team_id").equals(invite.getString("team_id"))) continue;
                if (ksid.equals(invite.getString("from"))) n[0]++;
                if (ksid.equals(invite.getString("to"))) n[1]++;
            }
            return n;
        }));
        server.serve("teamList.getTeamThemeSumList", call -> {
            List<Checkins.Match> themes = server.checkins.matches();
            synchronized (this) {
                Team team = inTeam(call);
                String key = THEME_KEYS[Math.max(0, Math.min(THEME_KEYS.length - 1, parse(call.str("list_type")) - 1))];
                String search = call.str("search");
                List<JSONObject> rows = new ArrayList<>();
                for (Checkins.Match theme : themes) {
                    if (!team.id.equals(theme.str("team_id"))) continue;
                    double count = 0, dist = 0;
                    for (List<JSONObject> records : theme.records.values()) {
                        count += records.size();
                        for (JSONObject record : records) dist += record.getDoubleValue("dist");
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", theme.id);
                    row.put("team_id", team.id);
                    row.put("name", theme.str("name"));
                    row.put("avatar", theme.avatar);
                    row.put("reach_num", theme.records.size());
                    row.put("reach_cnt", (int) count);
                    row.put("reach_dist", num(dist));
                    if (row.getDoubleValue(key) > 0 && (search == null || search.isEmpty() || theme.str("name").contains(search))) {
                        rows.add(row);
                    }
                }
                rows.sort((a, b) -> Double.compare(b.getDoubleValue(key), a.getDoubleValue(key)));
                return page(rows, call);
            }
        });
        server.serve("team.sendRunWithInviteMsg", call -> {
            synchronized (this) {
                Team team = inTeam(call);
                String to = call.str("user_id");
                if (!team.members.containsKey(to)) throw new EpkServer.Reject("16", "该跑友不是跑团成员");
                if (to.equals(call.account.ksid)) throw new EpkServer.Reject("22", "不能邀请自己伴跑");
                if (!switches(team, to).getBooleanValue("run_with_user")) throw new EpkServer.Reject("23", "该跑友未开启伴跑");
                for (JSONObject invite : invites) {
                    if (team.id.equals(invite.getString("team_id")) && call.account.ksid.equals(invite.getString("from"))
                            && to.equals(invite.getString("to")) && "1".equals(invite.getString("handle_status"))) {
                        throw new EpkServer.Reject("24", "已邀请该跑友，请等待回复");
                    }
                }
                JSONObject invite = new JSONObject(true);
                invite.put("id", String.valueOf(nextMsg.getAndIncrement()));
                invite.put("team_id", team.id);
                invite.put("from", call.account.ksid);
                invite.put("to", to);
                invite.put("time", day(new Date()));
                invite.put("handle_status", "1");
                invites.add(invite);
                return new EpkServer.Result(new JSONObject()).put("msg", "邀请已发送");
            }
        });
        server.serve("team.handleTeamRunWithMsg", call -> {
            synchronized (this) {
                for (JSONObject invite : invites) {
                    if (!invite.getString("id").equals(call.str("msg_id"))) continue;
                    if (!call.account.ksid.equals(invite.getString("to"))) throw new EpkServer.Reject("20", "您没有权限进行此操作");
                    if (!"1".equals(invite.getString("handle_status"))) throw new EpkServer.Reject("19", "该邀请已处理");
                    boolean agree = "1".equals(call.str("type"));
                    invite.put("handle_status", agree ? "2" : "3");
                    return new EpkServer.Result(new JSONObject()).put("msg", agree ? "已同意伴跑邀请" : "已拒绝伴跑邀请");
                }
                throw new EpkServer.Reject("18", "消息不存在");
            }
        });
        server.serve("team.check", call -> {
            synchronized (this) {
                Team team = existing(call.str("teamid"));
                if (!team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("16", "您不是该跑团成员");
                return new JSONObject();
            }
        });
        server.serve("team.info", call -> {
            synchronized (this) {
                Team team = existing(call.str("teamid"));
                JSONObject info = new JSONObject(true);
                info.put("teamid", team.id);
                for (String key : new String[]{"name", "avatar", "province", "city", "introduction", "createtime", "joincheck"}) {
                    info.put(key, team.fields.getString(key) == null ? "" : team.fields.getString(key));
                }
                info.put("place", info.getString("province") + info.getString("city"));
                info.put("distance", "0");
                info.put("longitude", team.fields.getString("lng") == null ? "" : team.fields.getString("lng"));
                info.put("latitude", team.fields.getString("lat") == null ? "" : team.fields.getString("lat"));
                info.put("address", "");
                info.put("nums", String.valueOf(team.members.size()));
                return info;
            }
        });
    }

    /** Counts of the feed board (list types 1-5): posts, comments made, likes given, comments and likes received. */
    private static final String[] ARTICLE_KEYS = {"article_cnt", "comment_cnt", "like_cnt", "others_comment_cnt", "others_like_cnt"};
    /** Figures of the group-run board: runs started, runs joined, km run in them. */
    private static final String[] RUN_KEYS = {"create_cnt", "join_cnt", "dist_sum"};
    /** Figures of the run-with board: invitations sent, invitations received. */
    private static final String[] RUN_WITH_KEYS = {"invite_cnt", "invited_cnt"};
    /** Figures of the check-in board, a row each check-in: runners, check-ins, km. */
    private static final String[] THEME_KEYS = {"reach_num", "reach_cnt", "reach_dist"};

    /** A board of the team's members by one of the figures (list_type picks it from keys), members with none left out. */
    private Object board(EpkServer.Call call, String[] keys, java.util.function.Function<String, double[]> figures) {
        synchronized (this) {
            Team team = inTeam(call);
            String key = keys[Math.max(0, Math.min(keys.length - 1, parse(call.str("list_type")) - 1))];
            List<JSONObject> rows = new ArrayList<>();
            for (String ksid : team.members.keySet()) {
                double[] n = figures.apply(ksid);
                JSONObject row = member(ksid);
                for (int i = 0; i < keys.length; i++) row.put(keys[i], keys[i].endsWith("_cnt") ? (Object) (int) n[i] : num(n[i]));
                if (row.getDoubleValue(key) > 0 && matches(row, call.str("search"))) rows.add(row);
            }
            rows.sort((a, b) -> Double.compare(b.getDoubleValue(key), a.getDoubleValue(key)));
            return page(rows, call);
        }
    }

    /** Metres between the caller's point and the team's, "0" where either is not known. */
    private static String dist(String lat, String lng, String teamLat, String teamLng) {
        try {
            double a = Math.toRadians(Double.parseDouble(lat)), b = Math.toRadians(Double.parseDouble(teamLat));
            double dLng = Math.toRadians(Double.parseDouble(teamLng) - Double.parseDouble(lng));
            double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dLng / 2), 2);
            return String.valueOf(Math.round(6371000 * 2 * Math.asin(Math.sqrt(h))));
        } catch (NumberFormatException | NullPointerException e) {
            return "0";
        }
    }

    /** Distance fields of the mileage board: all, outdoor, indoor, cross-country, walking, cycling. */
    private static final String[] DIST_KEYS = {"all_dist", "outdoors_dist", "indoor_dist", "cross_dist", "walking_dist", "ride_dist"};
    /** The run types of each kind (as the app's EpkTypeConfig lists them), in DIST_KEYS order from 1. */
    private static final List<List<String>> KINDS = Arrays.asList(
            Arrays.asList("901", "401", "903", "501", "801", "701", "601", "1", "9", "1001", "1101"),
            Arrays.asList("902", "402", "904", "502", "3", "802", "702", "602", "6", "2", "10", "1002", "1102"),
            Arrays.asList("908", "906", "503", "803", "7", "403", "605", "11", "1105"),
            Arrays.asList("909", "907", "504", "804", "603", "4", "404", "12", "1004", "1103"),
            Arrays.asList("910", "905", "505", "805", "604", "5", "405", "13", "1005", "1104"));

    private static int kind(String type) {
        for (int i = 0; i < KINDS.size(); i++) {
            if (KINDS.get(i).contains(type)) return i + 1;
        }
        return 0;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String num(double value) {
        double rounded = Math.round(value * 100) / 100.0;
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static int dayOfWeek(long millis) {
        java.util.Calendar calendar = java.util.Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(millis);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private Team inTeam(EpkServer.Call call) {
        Team team = existing(call.str("team_id"));
        if (!team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("16", "您不是该跑团成员");
        return team;
    }

    /**
     * The coins a member earned by the sport task, by day: each run of the day earns km_coin a whole
     * kilometre until the day holds km_day_max; each row {remark, add_time, pb}.
     */
    private Map<String, List<JSONObject>> earnings(JSONObject task, String ksid) {
        Map<String, List<JSONObject>> days = new LinkedHashMap<>();
        if (!"1".equals(task.getString("switch_2"))) return days;
        double coin = task.getDoubleValue("km_coin"), max = task.getDoubleValue("km_day_max");
        for (Records.Run run : server.records.runs(ksid)) {
            String date = run.summary().getString("date");
            if (date == null || date.length() < 10) continue;
            List<JSONObject> rows = days.computeIfAbsent(date.substring(0, 10), k -> new ArrayList<>());
            double km = run.summary().getDoubleValue("dist");
            double pb = Math.min(Math.floor(km) * coin, max - sum(rows));
            if (pb <= 0) continue;
            JSONObject row = new JSONObject(true);
            row.put("remark", "运动" + num(km) + "公里");
            row.put("add_time", date);
            row.put("pb", num(pb));
            rows.add(row);
        }
        return days;
    }

    private static double sum(List<JSONObject> rows) {
        double total = 0;
        if (rows != null) {
            for (JSONObject row : rows) total += row.getDoubleValue("pb");
        }
        return total;
    }

    private static double sumAll(Map<String, List<JSONObject>> days) {
        double total = 0;
        for (List<JSONObject> rows : days.values()) total += sum(rows);
        return total;
    }

    /** A member as the leaderboards list one. */
    private JSONObject member(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        JSONObject row = new JSONObject(true);
        row.put("ks_id", ksid);
        row.put("nickname", nickname(ksid));
        row.put("avatar", account == null ? "" : account.profile.getString("avatar"));
        row.put("member_type", 0);
        return row;
    }

    private static boolean matches(JSONObject row, String search) {
        return search == null || search.isEmpty() || row.getString("nickname").contains(search);
    }

    /** A board's page (20 rows), ranked from 1 by the order given. */
    private static JSONArray page(List<JSONObject> rows, EpkServer.Call call) {
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("rank", i + 1);
        JSONArray page = new JSONArray();
        int from = (Math.max(1, parse(call.str("page"))) - 1) * 20;
        for (int i = from; i < Math.min(rows.size(), from + 20); i++) page.add(rows.get(i));
        return page;
    }

    /** A QR code of the text as a PNG, Base64-encoded. */
    static String qrPng(String text) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (WriterException | IOException e) {
            throw new EpkServer.Reject("1", "二维码生成失败");
        }
    }

    private Object setRole(EpkServer.Call call, String newRole) {
        synchronized (this) {
            Team team = existing(call.str("teamid"));
            if (!LEADER.equals(role(team, call.account.ksid))) {
                throw new EpkServer.Reject("20", "只有团长可以设置管理员");
            }
            String target = call.str("userid");
            String role = role(team, target);
            if (role == null || LEADER.equals(role)) throw new EpkServer.Reject("16", "该用户不是跑团成员");
            team.members.put(target, newRole);
            return new JSONObject();
        }
    }

    static JSONObject switches(Team team, String ksid) {
        return team.switches.computeIfAbsent(ksid, k -> {
            JSONObject json = new JSONObject(true);
            json.put("im_team_push", true);
            json.put("run_with_user", false);
            json.put("article_team_release", false);
            return json;
        });
    }

    /** Turns a member's switch on for type "1", off for type "2", or over when no type is sent. */
    private Object toggle(EpkServer.Call call, String key, String type) {
        synchronized (this) {
            Team team = existing(call.str("team_id"));
            if (!team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("16", "您不是该跑团成员");
            JSONObject mine = switches(team, call.account.ksid);
            mine.put(key, type == null ? !mine.getBooleanValue(key) : "1".equals(type));
            return new EpkServer.Result(new JSONObject()).put("msg", "设置成功");
        }
    }

    private static JSONObject notice(Team team, String id) {
        for (JSONObject notice : team.notices) {
            if (notice.getString("id").equals(id)) return notice;
        }
        throw new EpkServer.Reject("32", "公告不存在");
    }

    private String nickname(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        return account == null ? ksid : account.profile.getString("nickname");
    }

    private boolean managerOf(String teamId, String ksid) {
        Team team = teams.get(teamId);
        String role = team == null ? null : role(team, ksid);
        return LEADER.equals(role) || ADMIN.equals(role);
    }

    private int waiting(String teamId) {
        int count = 0;
        for (Application application : applications) {
            if (application.teamId.equals(teamId) && "1".equals(application.status)) count++;
        }
        return count;
    }

    /** The hint flags: msg_hint while a team the account manages has applications waiting. */
    private JSONObject badge(String ksid, String teamId) {
        boolean waiting = false;
        for (Team team : teams.values()) {
            if ((teamId == null || team.id.equals(teamId)) && managerOf(team.id, ksid) && waiting(team.id) > 0) {
                waiting = true;
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("msg_hint", waiting);
        info.put("pk_hint", false);
        info.put("weekly_hint", false);
        return info;
    }
}
