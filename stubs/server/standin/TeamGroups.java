/*
 * Stand-in for the app's servers: a team's departments (a tree under the team's enterprise) and
 * gather points (places members meet), with their members. Managers create, rename, dissolve and
 * fill them; members join and quit. Each member is in at most one department and one gather point
 * of a team. Kept in memory beside the teams (Teams).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests reach the handlers that register installs on the server; each handler locks the Teams
 * object, checks through member or manager that the caller belongs to the team named by team_id
 * (managers being its leader or admins), and then reads or changes the in-memory department and
 * gather-point maps. Departments and gather points draw their ids from one shared counter,
 * prefixed d or g. A top department has parentId "0" and level 1, and a sub-department's level is
 * one more than its parent's. Adding or joining first takes the member out of any other department
 * or gather point of the same team, and dissolving a department also removes its sub-departments,
 * recursively.
 */
public class TeamGroups {

    static class Dept {
        final String id;
        final String teamId;
        final String parentId;
        final int level;
        String title;
        final String addtime;
        final Set<String> members = new LinkedHashSet<>();

        Dept(String id, String teamId, String parentId, int level, String title, String addtime) {
            this.id = id;
            this.teamId = teamId;
            this.parentId = parentId;
            this.level = level;
            this.title = title;
            this.addtime = addtime;
        }
    }

    static class Gather {
        final String id;
        final String teamId;
        final String creator;
        String name;
        String address;
        String lat;
        String lng;
        final Set<String> members = new LinkedHashSet<>();

        Gather(String id, String teamId, String creator) {
            this.id = id;
            this.teamId = teamId;
            this.creator = creator;
        }
    }

    private final Teams teams;
    private final EpkServer server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, Dept> depts = new LinkedHashMap<>();
    private final Map<String, Gather> gathers = new LinkedHashMap<>();

    TeamGroups(Teams teams, EpkServer server) {
        this.teams = teams;
        this.server = server;
    }

    private Teams.Team member(EpkServer.Call call) {
        Teams.Team team = teams.team(call.str("team_id"));
        if (team == null) throw new EpkServer.Reject("15", "跑团不存在");
        if (!team.members.containsKey(call.account.ksid)) throw new EpkServer.Reject("16", "您不是该跑团成员");
        return team;
    }

    private static boolean manager(Teams.Team team, String ksid) {
        String role = team.members.get(ksid);
        return Teams.LEADER.equals(role) || Teams.ADMIN.equals(role);
    }

    private Teams.Team manager(EpkServer.Call call) {
        Teams.Team team = member(call);
        if (!manager(team, call.account.ksid)) throw new EpkServer.Reject("20", "您没有权限进行此操作");
        return team;
    }

    private Dept dept(Teams.Team team, String id) {
        Dept dept = id == null ? null : depts.get(id);
        if (dept == null || !dept.teamId.equals(team.id)) throw new EpkServer.Reject("33", "部门不存在");
        return dept;
    }

    private Gather gather(Teams.Team team, String id) {
        Gather gather = id == null ? null : gathers.get(id);
        if (gather == null || !gather.teamId.equals(team.id)) throw new EpkServer.Reject("34", "集合点不存在");
        return gather;
    }

    /** The ksids of a user_data field, sent as a JSON array (or its text). */
    private static List<String> users(EpkServer.Call call) {
        Object data = call.body.get("user_data");
        List<String> list = new ArrayList<>();
        JSONArray array = data instanceof JSONArray ? (JSONArray) data
                : data == null ? new JSONArray() : JSON.parseArray(data.toString());
        for (Object o : array) list.add(String.valueOf(o));
        return list;
    }

    private static List<String> names(EpkServer.Call call, String key) {
        Object data = call.body.get(key);
        List<String> list = new ArrayList<>();
        if (data instanceof JSONArray) {
            for (Object o : (JSONArray) data) list.add(String.valueOf(o));
        } else if (data != null && data.toString().startsWith("[")) {
            for (Object o : JSON.parseArray(data.toString())) list.add(String.valueOf(o));
        } else if (data != null) {
            list.add(data.toString());
        }
        return list;
    }

    private JSONObject user(Teams.Team team, String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        JSONObject json = new JSONObject(true);
        json.put("ks_id", ksid);
        json.put("avatar", account == null ? "" : account.profile.getString("avatar"));
        json.put("nickname", account == null ? ksid : account.profile.getString("nickname"));
        json.put("my_slogan", account == null ? "" : account.profile.getString("my_slogan"));
        json.put("gender", account == null ? "" : account.profile.getString("gender"));
        json.put("role_id", team.members.get(ksid));
        json.put("all_dist", "0");
        json.put("level", 0);
        json.put("member_type", 0);
        json.put("attention_status", 0);
        return json;
    }

    private static boolean matches(JSONObject user, String nickname) {
        return nickname == null || nickname.isEmpty() || String.valueOf(user.get("nickname")).contains(nickname);
    }

    private Dept deptOf(Teams.Team team, String ksid) {
        for (Dept dept : depts.values()) {
            if (dept.teamId.equals(team.id) && dept.members.contains(ksid)) return dept;
        }
        return null;
    }

    private Gather gatherOf(Teams.Team team, String ksid) {
        for (Gather gather : gathers.values()) {
            if (gather.teamId.equals(team.id) && gather.members.contains(ksid)) return gather;
        }
        return null;
    }

    private JSONObject deptJson(Dept dept, String ksid) {
        JSONObject json = new JSONObject(true);
        json.put("id", dept.id);
        json.put("title", dept.title);
        json.put("level", String.valueOf(dept.level));
        json.put("status", "1");
        json.put("parentId", dept.parentId);
        json.put("addtime", dept.addtime);
        json.put("uptime", dept.addtime);
        json.put("ent_id", "e" + dept.teamId);
        json.put("self_dept", dept.members.contains(ksid));
        json.put("user_count", dept.members.size());
        return json;
    }

    private JSONArray tree(Teams.Team team, String parentId, List<String> removed, String ksid) {
        JSONArray list = new JSONArray();
        for (Object child : children(team, parentId, ksid)) {
            JSONObject json = (JSONObject) child;
            if (removed.contains(json.getString("id"))) continue;
            json.put("children", tree(team, json.getString("id"), removed, ksid));
            list.add(json);
        }
        return list;
    }

    private JSONArray children(Teams.Team team, String parentId, String ksid) {
        String parent = parentId == null || parentId.isEmpty() ? "0" : parentId;
        JSONArray list = new JSONArray();
        for (Dept dept : depts.values()) {
            if (dept.teamId.equals(team.id) && dept.parentId.equals(parent)) list.add(deptJson(dept, ksid));
        }
        return list;
    }

    private void dissolve(Dept dept) {
        for (Dept child : new ArrayList<>(depts.values())) {
            if (child.parentId.equals(dept.id)) dissolve(child);
        }
        depts.remove(dept.id);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static EpkServer.Result done(String msg) {
        return new EpkServer.Result(new JSONObject()).put("msg", msg);
    }

    /** A department of a team with these members, as dept.addDept and dept.adminAddMember leave it (a test's own setup); returns its id. */
    public String addDept(String teamId, String parentId, String title, String... members) {
        synchronized (teams) {
            Dept parent = "0".equals(parentId) ? null : depts.get(parentId);
            Dept dept = new Dept("d" + nextId.getAndIncrement(), teamId, parentId, parent == null ? 1 : parent.level + 1, title, now());
            for (String ksid : members) dept.members.add(ksid);
            depts.put(dept.id, dept);
            return dept.id;
        }
    }

    /** The titles of a department's sub-departments ("0": the team's top ones), in creation order. */
    public List<String> deptTitles(String teamId, String parentId) {
        synchronized (teams) {
            List<String> list = new ArrayList<>();
            for (Dept dept : depts.values()) {
                if (dept.teamId.equals(teamId) && dept.parentId.equals(parentId)) list.add(dept.title);
            }
            return list;
        }
    }

    /** The names of a team's gather points, in creation order. */
    public List<String> gatherNames(String teamId) {
        synchronized (teams) {
            List<String> list = new ArrayList<>();
            for (Gather gather : gathers.values()) {
                if (gather.teamId.equals(teamId)) list.add(gather.name);
            }
            return list;
        }
    }

    /** A member who leaves or is removed from the team leaves its departments and gather points. */
    void left(Teams.Team team, String ksid) {
        for (Dept dept : depts.values()) {
            if (dept.teamId.equals(team.id)) dept.members.remove(ksid);
        }
        for (Gather gather : gathers.values()) {
            if (gather.teamId.equals(team.id)) gather.members.remove(ksid);
        }
    }

    void register() {
        server.serve("dept.addDept", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                String parent = call.str("parentId") == null || call.str("parentId").isEmpty() ? "0" : call.str("parentId");
                int level = "0".equals(parent) ? 1 : dept(team, parent).level + 1;
                List<String> titles = names(call, "dept_name");
                if (titles.isEmpty()) throw new EpkServer.Reject("35", "部门名称不能为空");
                for (String title : titles) {
                    if (title.trim().isEmpty()) throw new EpkServer.Reject("35", "部门名称不能为空");
                }
                for (String title : titles) {
                    String id = "d" + nextId.getAndIncrement();
                    depts.put(id, new Dept(id, team.id, parent, level, title, now()));
                }
                return done("创建成功");
            }
        });
        // The whole department tree (the inherited grouping's picker), less the departments
        // other groups already hold (remove_dept_list).
        server.serve("dept.getDeptAll", call -> {
            synchronized (teams) {
                return tree(member(call), "0", names(call, "remove_dept_list"), call.account.ksid);
            }
        });
        server.serve("dept.getDeptList", call -> {
            synchronized (teams) {
                Teams.Team team = member(call);
                JSONObject info = new JSONObject(true);
                info.put("is_admin", manager(team, call.account.ksid));
                info.put("list", children(team, call.str("dept_id"), call.account.ksid));
                return info;
            }
        });
        server.serve("dept.getTeamDeptInfo", call -> {
            synchronized (teams) {
                Teams.Team team = member(call);
                Dept dept = dept(team, call.str("dept_id"));
                JSONArray users = new JSONArray();
                for (String ksid : dept.members) {
                    JSONObject user = user(team, ksid);
                    if (matches(user, call.str("nickname"))) users.add(user);
                }
                JSONObject info = new JSONObject(true);
                info.put("is_admin", manager(team, call.account.ksid));
                info.put("is_join", dept.members.contains(call.account.ksid));
                info.put("dept_list", children(team, dept.id, call.account.ksid));
                info.put("is_user_page", false);
                info.put("user_list", users);
                info.put("user_count", dept.members.size());
                info.put("dept_name", dept.title);
                return info;
            }
        });
        server.serve("dept.getDeptMember", call -> {
            synchronized (teams) {
                Teams.Team team = member(call);
                Dept dept = dept(team, call.str("dept_id"));
                JSONArray list = new JSONArray();
                for (String ksid : dept.members) {
                    JSONObject user = user(team, ksid);
                    if (matches(user, call.str("nickname"))) list.add(user);
                }
                JSONObject info = new JSONObject(true);
                info.put("dept_info", deptJson(dept, call.account.ksid));
                info.put("is_page", false);
                info.put("list", list);
                return info;
            }
        });
        server.serve("dept.getNoneDeptMember", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                JSONArray list = new JSONArray();
                for (String ksid : team.members.keySet()) {
                    JSONObject user = user(team, ksid);
                    if (deptOf(team, ksid) == null && matches(user, call.str("nickname"))) list.add(user);
                }
                JSONObject info = new JSONObject(true);
                info.put("is_page", false);
                info.put("list", list);
                return info;
            }
        });
        server.serve("dept.adminAddMember", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                Dept dept = dept(team, call.str("dept_id"));
                for (String ksid : users(call)) {
                    if (!team.members.containsKey(ksid)) throw new EpkServer.Reject("16", "该用户不是跑团成员");
                    Dept old = deptOf(team, ksid);
                    if (old != null) old.members.remove(ksid);
                    dept.members.add(ksid);
                }
                return done("添加成功");
            }
        });
        server.serve("dept.adminRemoveMember", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                dept(team, call.str("dept_id")).members.removeAll(users(call));
                return done("移除成功");
            }
        });
        server.serve("dept.joinDept", call -> {
            synchronized (teams) {
                Teams.Team team = member(call);
                Dept dept = dept(team, call.str("dept_id"));
                Dept old = deptOf(team, call.account.ksid);
                if (old != null) old.members.remove(call.account.ksid);
                dept.members.add(call.account.ksid);
                return done("加入成功");
            }
        });
        server.serve("dept.quitDept", call -> {
            synchronized (teams) {
                Teams.Team team = member(call);
                if (!dept(team, call.str("dept_id")).members.remove(call.account.ksid)) {
                    throw new EpkServer.Reject("36", "您不在该部门");
                }
                return done("退出成功");
            }
        });
        server.serve("dept.editDept", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                Dept dept = dept(team, call.str("dept_id"));
                String title = call.str("dept_name");
                if (title == null || title.trim().isEmpty()) throw new EpkServer.Reject("35", "部门名称不能为空");
                dept.title = title;
                return done("修改成功");
            }
        });
        server.serve("dept.dissolveDept", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                dissolve(dept(team, call.str("dept_id")));
                return done("解散成功");
            }
        });

        server.serve("gather.createGather", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                List<String> names = names(call, "name");
                if (names.isEmpty() || names.get(0).trim().isEmpty()) throw new EpkServer.Reject("37", "集合点名称不能为空");
                for (String name : names) {
                    Gather gather = new Gather("g" + nextId.getAndIncrement(), team.id, call.account.ksid);
                    gather.name = name;
                    gather.address = call.str("address") == null ? "" : call.str("address");
                    gather.lat = call.str("lat");
                    gather.lng = call.str("lng");
                    gathers.put(gather.id, gather);
                }
                return done("创建成功");
            }
        });
        server.serve("gather.getGatherList", call -> {
            synchronized (teams) {
                Teams.Team team = member(call);
                JSONArray list = new JSONArray();
                int rank = 1;
                for (Gather gather : gathers.values()) {
                    if (!gather.teamId.equals(team.id)) continue;
                    JSONObject json = new JSONObject(true);
                    json.put("id", gather.id);
                    json.put("name", gather.name);
                    json.put("img", "");
                    json.put("address", gather.address);
                    json.put("user_count", String.valueOf(gather.members.size()));
                    json.put("rank", rank++);
                    json.put("level", 0);
                    json.put("member_type", gather.creator.equals(call.account.ksid) ? 2
                            : manager(team, call.account.ksid) ? 1 : 0);
                    json.put("is_self", gather.members.contains(call.account.ksid));
                    list.add(json);
                }
                JSONObject info = new JSONObject(true);
                info.put("is_admin", manager(team, call.account.ksid));
                info.put("gather_list", list);
                return info;
            }
        });
        server.serve("gather.getGatherInfo", call -> {
            synchronized (teams) {
                Teams.Team team = member(call);
                Gather gather = gather(team, call.str("gather_id"));
                JSONArray list = new JSONArray();
                for (String ksid : gather.members) {
                    JSONObject user = user(team, ksid);
                    if (matches(user, call.str("nickname"))) list.add(user);
                }
                Gather mine = gatherOf(team, call.account.ksid);
                JSONObject info = new JSONObject(true);
                info.put("is_admin", manager(team, call.account.ksid));
                info.put("is_join", gather.members.contains(call.account.ksid));
                info.put("is_page", mine != null && mine != gather);
                info.put("list", list);
                info.put("user_count", gather.members.size());
                info.put("gather_name", gather.name);
                return info;
            }
        });
        server.serve("gather.getGatherMember", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                Gather gather = gather(team, call.str("gather_id"));
                JSONObject head = new JSONObject(true);
                head.put("gather_id", gather.id);
                head.put("name", gather.name);
                head.put("img", "");
                JSONArray list = new JSONArray();
                for (String ksid : gather.members) list.add(user(team, ksid));
                JSONObject info = new JSONObject(true);
                info.put("gather_info", head);
                info.put("member_list", list);
                return info;
            }
        });
        server.serve("gather.getNotGatherMemberNew", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                JSONArray list = new JSONArray();
                for (String ksid : team.members.keySet()) {
                    JSONObject user = user(team, ksid);
                    if (gatherOf(team, ksid) == null && matches(user, call.str("nickname"))) list.add(user);
                }
                JSONObject info = new JSONObject(true);
                info.put("is_page", false);
                info.put("list", list);
                return info;
            }
        });
        server.serve("gather.adminAddMember", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                Gather gather = gather(team, call.str("gather_id"));
                for (String ksid : users(call)) {
                    if (!team.members.containsKey(ksid)) throw new EpkServer.Reject("16", "该用户不是跑团成员");
                    Gather old = gatherOf(team, ksid);
                    if (old != null) old.members.remove(ksid);
                    gather.members.add(ksid);
                }
                return done("添加成功");
            }
        });
        server.serve("gather.adminRemoveGatherMember", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                gather(team, call.str("gather_id")).members.removeAll(users(call));
                return done("移除成功");
            }
        });
        server.serve("gather.joinGather", call -> {
            synchronized (teams) {
                Teams.Team team = member(call);
                Gather gather = gather(team, call.str("gather_id"));
                Gather old = gatherOf(team, call.account.ksid);
                if (old != null) old.members.remove(call.account.ksid);
                gather.members.add(call.account.ksid);
                return done("加入成功");
            }
        });
        server.serve("gather.quitGather", call -> {
            synchronized (teams) {
                Teams.Team team = member(call);
                if (!gather(team, call.str("gather_id")).members.remove(call.account.ksid)) {
                    throw new EpkServer.Reject("38", "您不在该集合点");
                }
                return done("退出成功");
            }
        });
        server.serve("gather.editGather", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                Gather gather = gather(team, call.str("gather_id"));
                if (call.str("gather_name") != null && !call.str("gather_name").trim().isEmpty()) {
                    gather.name = call.str("gather_name");
                }
                if (call.str("address") != null) gather.address = call.str("address");
                if (call.str("lat") != null) gather.lat = call.str("lat");
                if (call.str("lng") != null) gather.lng = call.str("lng");
                return done("修改成功");
            }
        });
        server.serve("gather.dissolveGather", call -> {
            synchronized (teams) {
                Teams.Team team = manager(call);
                gathers.remove(gather(team, call.str("gather_id")).id);
                return done("解散成功");
            }
        });
    }
}
