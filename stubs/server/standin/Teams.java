/*
 * Stand-in for the app's servers: the running-club (team) services of the main API — create a
 * team, my teams, search, recommended and nearby teams, team info, join applications and their
 * approval, a scanned team/match/group code (find.scanCheck), team messages, members and roles,
 * notices, settings, enterprise certification (it stays
 * under review: no call approves it), leave and dismiss, and the team VIP/benefit tier.
 * Teams, members and applications live in memory. Every team is unpaid (team_vip false, is_vip 0)
 * unless a test sets it paid on the EpkServer (setTeamPaid); no call over HTTP can.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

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

        Team(String id) {
            this.id = id;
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
        json.put("run_with", false);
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
        server.serve("team.getNearTeam", others);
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
                info.put("theme_vip", 0);
                info.put("general_staff", false);
                info.put("end_show_time", "");
                info.put("show_honor", 0);
                info.put("scroll_img", new JSONArray());
                JSONObject window = new JSONObject(true);
                window.put("window_status", 0);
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
                info.put("start_time", "");
                info.put("end_time", "");
                info.put("max_num", "");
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
                if ("1".equals(team.fields.getString("joincheck"))) {
                    applications.add(new Application(String.valueOf(nextMsg.getAndIncrement()), team.id, ksid,
                            call.str("mark") == null ? "" : call.str("mark"), today()));
                } else {
                    team.members.put(ksid, MEMBER);
                }
                return new EpkServer.Result(new JSONObject()).put("status", "1");
            }
        });
        server.serve("message.teamLists", call -> {
            synchronized (this) {
                Team team = existing(call.str("team_id"));
                requireManager(team, call.account.ksid);
                JSONArray list = new JSONArray();
                for (int i = applications.size() - 1; i >= 0; i--) {
                    Application application = applications.get(i);
                    if (!application.teamId.equals(team.id)) continue;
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
                info.put("start_time", "");
                info.put("end_time", "");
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
                if (call.body.containsKey("ent_scale")) team.fields.put("scale", call.str("ent_scale"));
                if (call.body.containsKey("ent_linkman")) team.fields.put("linkman", call.str("ent_linkman"));
                return new EpkServer.Result(new JSONObject()).put("msg", "修改成功");
            }
        });
        server.serve("team.setTeamImMsgPush", call -> toggle(call, "im_team_push", null));
        server.serve("runWith.setTeamInRunWithButton", call -> toggle(call, "run_with_user", call.str("type")));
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

    private static JSONObject switches(Team team, String ksid) {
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
