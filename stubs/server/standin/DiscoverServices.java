/*
 * Stand-in for the app's servers: the services of the Discover tab and the pages it opens
 * — banners (find.getScrollImg without a type; other types but 5 go on to the handler served before),
 * hot activities (find.getMatchInfo, and find.getScrollImg type 5 for its 更多 list), today's exercise
 * (find.getTodayExerciseData), my PK activities and their pin (team.getMyMatchList,
 * team.setMatchTop: the matches of the PK stand-in, Matches, in whose groups the caller is), articles,
 * a team's own activities (match.getCustomizationMatch), match news and team blackboard posts (article.getGameAle/2/3, article.blackDetail,
 * article.delArticle, article.publishBlack, article.editBlack), share counts
 * (user.recordShareInfoV2), the sports calendar (calendar.home, getYearMonthInfo, getReachDay,
 * CreateTarget, editTarget, getTargetInfo, removeTarget, match.getHolidayCalendar) and the
 * courses (course.getCourseClassify, course.getCourseVideo, each video with its picture). Everything lives in memory: a target
 * one call stores is what calendar.home and the month marks read next; a day's runs (addRun) give
 * its totals and whether its target was reached.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DiscoverServices {

    /** Rows a paged list answers at once; a page past the end answers code "15" (no data). */
    public static final int PAGE_SIZE = 10;

    /** One day's exercise of one account. */
    public static class Day {
        public double km;
        public long seconds;
        public int kcal;
        public int steps;
    }

    /** A daily target as calendar.CreateTarget stores it. */
    public static class Target {
        public final String id;
        public final String ksid;
        public final String date;
        public String dist;
        public String remindType;
        public String type;
        public String hourMinute;
        final String addTime;

        Target(String id, String ksid, String date, String addTime) {
            this.id = id;
            this.ksid = ksid;
            this.date = date;
            this.addTime = addTime;
        }
    }

    private final List<JSONObject> banners = new ArrayList<>();
    private final List<JSONObject> activities = new ArrayList<>();
    /** ksid to the id of the match the account pinned first in its list. */
    private final Map<String, String> pinned = new ConcurrentHashMap<>();
    private final List<JSONObject> articles = new ArrayList<>();
    private final List<JSONObject> customMatches = new ArrayList<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private final List<JSONObject> holidays = new ArrayList<>();
    private final List<JSONObject> courseClasses = new ArrayList<>();
    private final List<JSONObject> courseVideos = new ArrayList<>();
    /** ksid to date (yyyy-MM-dd) to the day's exercise. */
    private final Map<String, Map<String, Day>> days = new ConcurrentHashMap<>();
    /** ksid to date to the day's target. */
    private final Map<String, Map<String, Target>> targets = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(5001);
    private EpkServer.Service priorScrollImg;
    private Accounts accounts;
    private EpkServer server;

    /**
     * Registers the services on server; returns this state, for a test to add banners, activities,
     * matches, articles, runs or courses. find.getScrollImg calls with a type other than 5 (the hot
     * activities; the splash ads are type 4) go on to the handler served before this one.
     */
    public static DiscoverServices register(EpkServer server) {
        DiscoverServices state = new DiscoverServices();
        state.accounts = server.accounts;
        state.server = server;
        state.priorScrollImg = server.served("find.getScrollImg");
        server.serve("find.getScrollImg", state::scrollImg);
        server.serve("find.getMatchInfo", call -> state.page(state.activities, call.str("page")));
        server.serve("find.getTodayExerciseData", state::todayExercise);
        server.serve("team.getMyMatchList", state::myMatchList);
        server.serve("team.setMatchTop", state::setMatchTop);
        server.serve("match.getCustomizationMatch", state::customMatches);
        server.serve("article.getGameAle", state::articleList);
        server.serve("article.getGameAle2", state::articleList);
        server.serve("article.getGameAle3", state::articleList);
        server.serve("article.blackDetail", state::articleDetail);
        server.serve("article.delArticle", state::deleteArticle);
        server.serve("article.publishBlack", state::publishBlack);
        server.serve("article.editBlack", state::editBlack);
        server.serve("user.recordShareInfoV2", state::recordShare);
        server.serve("calendar.home", state::calendarHome);
        server.serve("calendar.getYearMonthInfo", state::yearMonthInfo);
        server.serve("calendar.getReachDay", state::reachDay);
        server.serve("calendar.CreateTarget", state::createTarget);
        server.serve("calendar.editTarget", state::editTarget);
        server.serve("calendar.getTargetInfo", state::targetInfo);
        server.serve("calendar.removeTarget", state::removeTarget);
        server.serve("match.getHolidayCalendar", call -> state.holidays());
        server.serve("course.getCourseClassify", call -> state.courseClasses());
        server.serve("course.getCourseVideo", state::courseVideos);
        return state;
    }

    // ---- what a test (or an admin tool) adds ----

    /** Adds a Discover banner (BannerBean: path, path_uri, type "1"/"4"/"5", title); returns its id. */
    public synchronized String addBanner(String path, String pathUri, String type, String title) {
        JSONObject banner = bannerRow(path, pathUri, type, title);
        banners.add(banner);
        return banner.getString("id");
    }

    /** Adds a hot activity (BannerBean with status "0" signing up, "1" running, "2" ended). */
    public synchronized String addActivity(String path, String pathUri, String type, String title, String status) {
        JSONObject activity = bannerRow(path, pathUri, type, title);
        activity.put("status", status);
        activities.add(activity);
        return activity.getString("id");
    }

    /**
     * Adds a team's own activity (RecomentInfoBean.InfoBean: its H5 page, banner, match_status "0"
     * signing up, "1" running, "2" ended); returns its id.
     */
    public synchronized String addCustomMatch(String teamId, String name, String pathUrl, String banner, String status) {
        JSONObject match = new JSONObject(true);
        match.put("id", String.valueOf(nextId.getAndIncrement()));
        match.put("team_id", teamId);
        match.put("name", name);
        match.put("path_url", pathUrl);
        match.put("match_banner", banner);
        match.put("match_status", status);
        match.put("match_type", "1");
        customMatches.add(match);
        return match.getString("id");
    }

    /**
     * Publishes an article: type "2" match news, "3" information, "4" a team's blackboard post
     * (teamId set); returns its id.
     */
    public String addArticle(String type, String teamId, String ksid, String title, String content) {
        JSONObject article = new JSONObject(true);
        article.put("id", String.valueOf(nextId.getAndIncrement()));
        article.put("ale_type", type);
        article.put("team_id", teamId == null ? "" : teamId);
        article.put("ks_id", ksid == null ? "" : ksid);
        article.put("title", title);
        article.put("summary", content.length() > 40 ? content.substring(0, 40) : content);
        article.put("content", content);
        article.put("avatar", "");
        article.put("img", new JSONArray());
        article.put("pub_time", now("yyyy-MM-dd HH:mm"));
        article.put("add_time", now("yyyy-MM-dd HH:mm:ss"));
        article.put("finish", 0);
        article.put("read_count", "0");
        synchronized (articles) {
            articles.add(0, article);
        }
        return article.getString("id");
    }

    /** Records a run of ksid on date (yyyy-MM-dd): distance in km, duration, calories and steps. */
    public void addRun(String ksid, String date, double km, long seconds, int kcal, int steps) {
        Day day = days.computeIfAbsent(ksid, k -> new ConcurrentHashMap<>()).computeIfAbsent(date, k -> new Day());
        synchronized (day) {
            day.km += km;
            day.seconds += seconds;
            day.kcal += kcal;
            day.steps += steps;
        }
    }

    /** Marks a holiday (type 1) or a work day (type 2) on date. */
    public synchronized void addHoliday(String date, int type, String remark) {
        JSONObject holiday = new JSONObject(true);
        holiday.put("id", String.valueOf(nextId.getAndIncrement()));
        holiday.put("date", date);
        holiday.put("type", type);
        holiday.put("remark", remark);
        holidays.add(holiday);
    }

    /** Adds a course class; returns its id. */
    public synchronized String addCourseClass(String name) {
        JSONObject row = new JSONObject(true);
        row.put("id", String.valueOf(nextId.getAndIncrement()));
        row.put("name", name);
        row.put("status", "1");
        row.put("weight", String.valueOf(courseClasses.size()));
        courseClasses.add(row);
        return row.getString("id");
    }

    /** Adds a video to a course class, with its picture (a plain card the stand-in serves); returns its id. */
    public synchronized String addCourseVideo(String classId, String name, String videoUrl) {
        JSONObject row = new JSONObject(true);
        row.put("id", String.valueOf(nextId.getAndIncrement()));
        row.put("c_id", classId);
        row.put("name", name);
        row.put("video_url", videoUrl);
        row.put("img_url", server.accountSettings.keep("course/" + row.getString("id") + ".png", AccountSettings.plain(320, 180, 0x4CAF50)));
        row.put("offer_name", "");
        row.put("offer_link", "");
        row.put("offer_cover", "");
        row.put("status", "1");
        row.put("weight", "0");
        row.put("add_time", now("yyyy-MM-dd HH:mm:ss"));
        courseVideos.add(row);
        return row.getString("id");
    }

    /** The target ksid holds for date, or null. */
    public Target target(String ksid, String date) {
        Map<String, Target> byDate = targets.get(ksid);
        return byDate == null ? null : byDate.get(date);
    }

    /** Share records (user.recordShareInfoV2 bodies) received so far. */
    public synchronized List<JSONObject> shares() {
        return new ArrayList<>(shares);
    }

    // ---- Discover home ----

    private Object scrollImg(EpkServer.Call call) {
        String type = call.str("type");
        if ("5".equals(type)) {
            return page(activities, call.str("page"));
        }
        if (type != null && !type.isEmpty() && priorScrollImg != null) {
            return priorScrollImg.call(call);
        }
        synchronized (this) {
            JSONArray list = new JSONArray();
            list.addAll(banners);
            return list;
        }
    }

    private Object todayExercise(EpkServer.Call call) {
        Day day = day(call.account.ksid, call.str("date"));
        JSONObject info = new JSONObject(true);
        info.put("dist", km(day.km));
        info.put("consume", String.valueOf(day.kcal));
        info.put("steps", String.valueOf(day.steps));
        return info;
    }

    /** The matches the caller is in a group of (MyMatchInfo fields), the pinned one first. */
    private Object myMatchList(EpkServer.Call call) {
        String ksid = call.account.ksid;
        String top = pinned.get(ksid);
        List<JSONObject> ordered = new ArrayList<>();
        for (Matches.Match match : server.matches.all()) {
            if (match.groupOf(ksid) == null || match.banned.contains(ksid)) continue;
            JSONObject row = new JSONObject(true);
            row.put("matchid", match.id);
            row.put("title", match.fields.getString("title"));
            row.put("avatar", match.fields.getString("avatar"));
            row.put("teamid", match.teamId);
            Teams.Team team = server.teams.team(match.teamId);
            row.put("name", team == null ? "" : team.fields.getString("name"));
            row.put("top", match.id.equals(top) ? "1" : "0");
            row.put("sign_up_end", match.fields.getString("sign_up_end"));
            row.put("start", match.fields.getString("start"));
            row.put("end", match.fields.getString("end"));
            row.put("type", Matches.phase(match.fields));
            int members = 0;
            for (Matches.Group group : match.groups) members += group.members.size();
            row.put("group_nums", String.valueOf(match.groups.size()));
            row.put("member_nums", String.valueOf(members));
            if (match.id.equals(top)) ordered.add(0, row);
            else ordered.add(row);
        }
        JSONObject info = new JSONObject(true);
        info.put("list", page(ordered, call.str("page")));
        return info;
    }

    /** Pins matchid first in the caller's list; an empty matchid clears the pin. */
    private Object setMatchTop(EpkServer.Call call) {
        String matchId = call.str("matchid");
        if (matchId == null || matchId.isEmpty()) {
            pinned.remove(call.account.ksid);
            return new JSONObject();
        }
        Matches.Match match = server.matches.match(matchId);
        if (match == null || match.groupOf(call.account.ksid) == null) {
            throw new EpkServer.Reject("31", "活动不存在");
        }
        pinned.put(call.account.ksid, matchId);
        return new JSONObject();
    }

    private synchronized Object customMatches(EpkServer.Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject match : customMatches) {
            if (match.getString("team_id").equals(call.str("team_id"))) list.add(match);
        }
        return new EpkServer.Result(list);
    }

    // ---- articles and the team blackboard ----

    private Object articleList(EpkServer.Call call) {
        String type = call.str("article_type");
        String teamId = call.str("team_id");
        List<JSONObject> list = new ArrayList<>();
        synchronized (articles) {
            for (JSONObject article : articles) {
                if (!article.getString("ale_type").equals(type)) continue;
                if ("4".equals(type) && !article.getString("team_id").equals(teamId)) continue;
                list.add(article);
            }
        }
        return page(list, call.str("page"));
    }

    private Object articleDetail(EpkServer.Call call) {
        JSONObject article = article(call.str("article_id"));
        JSONObject detail = new JSONObject(true);
        detail.putAll(article);
        int read = Integer.parseInt(article.getString("read_count")) + 1;
        article.put("read_count", String.valueOf(read));
        detail.put("read_count", String.valueOf(read));
        Accounts.Account author = accounts.byKsid(article.getString("ks_id"));
        detail.put("user_name", author == null ? "" : author.profile.getString("nickname"));
        detail.put("user_avatar", author == null ? "" : author.profile.getString("avatar"));
        detail.put("user_slogan", author == null ? "" : String.valueOf(author.profile.getOrDefault("my_slogan", "")));
        return detail;
    }

    /** Only the author deletes a post. */
    private Object deleteArticle(EpkServer.Call call) {
        JSONObject article = article(call.str("article_id"));
        mayEdit(call, article);
        synchronized (articles) {
            articles.remove(article);
        }
        return new JSONObject();
    }

    private Object publishBlack(EpkServer.Call call) {
        String teamId = call.str("team_id");
        if (teamId == null || teamId.isEmpty()) {
            throw new EpkServer.Reject("1", "请选择跑团");
        }
        String title = call.str("title");
        if (title == null || title.trim().isEmpty()) {
            throw new EpkServer.Reject("1", "请输入标题");
        }
        String content = call.str("content") == null ? "" : call.str("content");
        String id = addArticle("4", teamId, call.account.ksid, title, content);
        pictures(article(id), call);
        return id;
    }

    private Object editBlack(EpkServer.Call call) {
        JSONObject article = article(call.str("article_id"));
        mayEdit(call, article);
        if (call.str("title") != null) article.put("title", call.str("title"));
        if (call.str("content") != null) {
            String content = call.str("content");
            article.put("content", content);
            article.put("summary", content.length() > 40 ? content.substring(0, 40) : content);
        }
        pictures(article, call);
        return article.getString("id");
    }

    /** The post's pictures (water_img) and cover (avatar), when the call sends them. */
    private static void pictures(JSONObject article, EpkServer.Call call) {
        if (call.body.get("water_img") instanceof JSONArray) article.put("img", call.body.getJSONArray("water_img"));
        if (call.str("avatar") != null) article.put("avatar", call.str("avatar"));
    }

    private void mayEdit(EpkServer.Call call, JSONObject article) {
        if (!call.account.ksid.equals(article.getString("ks_id"))) {
            throw new EpkServer.Reject("1", "没有权限");
        }
    }

    private JSONObject article(String id) {
        synchronized (articles) {
            for (JSONObject article : articles) {
                if (article.getString("id").equals(id)) return article;
            }
        }
        throw new EpkServer.Reject("1", "文章不存在");
    }

    private synchronized Object recordShare(EpkServer.Call call) {
        JSONObject share = new JSONObject(true);
        share.putAll(call.body);
        share.remove("token");
        shares.add(share);
        return new JSONObject();
    }

    // ---- sports calendar ----

    private Object calendarHome(EpkServer.Call call) {
        String ksid = call.account.ksid;
        String date = call.str("date");
        Day day = day(ksid, date);
        Target target = target(ksid, date);
        JSONObject targetInfo = new JSONObject(true);
        targetInfo.put("t_id", target == null ? "" : target.id);
        targetInfo.put("dist", target == null ? "" : target.dist);
        targetInfo.put("sum_dist", km(day.km));
        targetInfo.put("rate", target == null ? "0" : String.valueOf(Math.round(day.km * 100 / Double.parseDouble(target.dist))));
        targetInfo.put("reach_day", String.valueOf(reachedDays(ksid).size()));
        JSONObject running = new JSONObject(true);
        running.put("sum_dist", km(day.km));
        running.put("sum_time", String.format(Locale.US, "%02d:%02d:%02d", day.seconds / 3600, day.seconds / 60 % 60, day.seconds % 60));
        JSONObject info = new JSONObject(true);
        info.put("target_info", targetInfo);
        info.put("running", running);
        info.put("medal_list", new JSONArray());
        info.put("index_run_list", new JSONArray());
        info.put("run_list", new JSONArray());
        info.put("order_list", new JSONArray());
        return new EpkServer.Result(info);
    }

    /** The days of the month (yyyy-MM) with is_clock true where the day's target was reached. */
    private Object yearMonthInfo(EpkServer.Call call) {
        String month = call.str("date");
        List<String> reached = reachedDays(call.account.ksid);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(month, "yyyy-MM"));
        int length = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        JSONArray info = new JSONArray();
        for (int d = 1; d <= length; d++) {
            JSONObject row = new JSONObject(true);
            row.put("day", d);
            row.put("is_clock", reached.contains(String.format(Locale.US, "%s-%02d", month, d)));
            info.add(row);
        }
        return new EpkServer.Result(info);
    }

    /** clock_day: days whose target was reached; continuous_clock: the latest run of such days. */
    private Object reachDay(EpkServer.Call call) {
        List<String> reached = reachedDays(call.account.ksid);
        int run = 0;
        int best = 0;
        String previous = null;
        for (String date : reached) {
            run = previous != null && nextDay(previous).equals(date) ? run + 1 : 1;
            best = run;
            previous = date;
        }
        JSONObject data = new JSONObject(true);
        data.put("clock_day", reached.size());
        data.put("continuous_clock", best);
        return new EpkServer.Result(new JSONObject()).put("data", data);
    }

    private Object createTarget(EpkServer.Call call) {
        String ksid = call.account.ksid;
        String date = call.str("date");
        parse(date, "yyyy-MM-dd");
        String dist = checkedDist(call.str("dist"));
        if (date.compareTo(now("yyyy-MM-dd")) < 0) {
            throw new EpkServer.Reject("1", "不能为过去的日期设置目标");
        }
        Map<String, Target> byDate = targets.computeIfAbsent(ksid, k -> new ConcurrentHashMap<>());
        if (byDate.containsKey(date)) {
            throw new EpkServer.Reject("1", "当天已设置目标");
        }
        Target target = new Target(String.valueOf(nextId.getAndIncrement()), ksid, date, now("yyyy-MM-dd HH:mm:ss"));
        fill(target, call, dist);
        byDate.put(date, target);
        return new EpkServer.Result(new JSONObject()).put("msg", "设置成功");
    }

    private Object editTarget(EpkServer.Call call) {
        Target target = ownTarget(call);
        fill(target, call, checkedDist(call.str("dist")));
        return new EpkServer.Result(new JSONObject()).put("msg", "修改成功");
    }

    private Object targetInfo(EpkServer.Call call) {
        Target target = ownTarget(call);
        JSONObject info = new JSONObject(true);
        info.put("id", target.id);
        info.put("ks_id", target.ksid);
        info.put("dist", target.dist);
        info.put("start", target.date);
        info.put("end", target.date);
        info.put("hour_minute", target.hourMinute.length() == 5 ? target.hourMinute + ":00" : target.hourMinute);
        info.put("remind_type", target.remindType);
        info.put("type", target.type);
        info.put("add_time", target.addTime);
        return new EpkServer.Result(info);
    }

    private Object removeTarget(EpkServer.Call call) {
        Target target = ownTarget(call);
        targets.get(target.ksid).remove(target.date);
        return new EpkServer.Result(new JSONObject()).put("msg", "删除成功");
    }

    private synchronized Object holidays() {
        JSONArray list = new JSONArray();
        list.addAll(holidays);
        return new EpkServer.Result(list);
    }

    private Target ownTarget(EpkServer.Call call) {
        String id = call.str("t_id");
        Map<String, Target> byDate = targets.getOrDefault(call.account.ksid, new ConcurrentHashMap<>());
        for (Target target : byDate.values()) {
            if (target.id.equals(id)) return target;
        }
        throw new EpkServer.Reject("1", "目标不存在");
    }

    private static void fill(Target target, EpkServer.Call call, String dist) {
        String hourMinute = call.str("hour_minute");
        parse(hourMinute, "HH:mm");
        target.dist = dist;
        target.remindType = "2".equals(call.str("remind_type")) ? "2" : "1";
        target.type = "2".equals(call.str("type")) ? "2" : "1";
        target.hourMinute = hourMinute;
    }

    private static String checkedDist(String dist) {
        try {
            double km = Double.parseDouble(dist);
            if (km > 0 && km <= 100) return dist;
        } catch (NumberFormatException | NullPointerException e) {
            // answered below
        }
        throw new EpkServer.Reject("1", "请选择目标里程");
    }

    /** The dates (ascending) on which ksid ran at least the day's target. */
    private List<String> reachedDays(String ksid) {
        List<String> reached = new ArrayList<>();
        Map<String, Target> byDate = new TreeMap<>(targets.getOrDefault(ksid, new ConcurrentHashMap<>()));
        for (Target target : byDate.values()) {
            if (day(ksid, target.date).km >= Double.parseDouble(target.dist)) {
                reached.add(target.date);
            }
        }
        return reached;
    }

    private Day day(String ksid, String date) {
        Map<String, Day> byDate = days.get(ksid);
        Day day = byDate == null || date == null ? null : byDate.get(date);
        return day == null ? new Day() : day;
    }

    // ---- courses ----

    private synchronized Object courseClasses() {
        JSONArray list = new JSONArray();
        list.addAll(courseClasses);
        return new EpkServer.Result(list);
    }

    private Object courseVideos(EpkServer.Call call) {
        String classId = call.str("c_id");
        List<JSONObject> list = new ArrayList<>();
        synchronized (this) {
            for (JSONObject video : courseVideos) {
                if (video.getString("c_id").equals(classId)) list.add(video);
            }
        }
        return new EpkServer.Result(page(list, call.str("page")));
    }

    // ---- helpers ----

    private JSONObject bannerRow(String path, String pathUri, String type, String title) {
        JSONObject row = new JSONObject(true);
        row.put("id", String.valueOf(nextId.getAndIncrement()));
        row.put("path", path);
        row.put("path_uri", pathUri);
        row.put("type", type);
        row.put("title", title);
        row.put("status", "1");
        return row;
    }

    /** Page n (from 1) of list; past the end, code "15" as the app's lists expect. */
    private JSONArray page(List<JSONObject> list, String pageText) {
        int page = pageText == null || pageText.isEmpty() ? 1 : Integer.parseInt(pageText);
        JSONArray rows = new JSONArray();
        synchronized (list) {
            int from = (page - 1) * PAGE_SIZE;
            for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) {
                rows.add(list.get(i));
            }
        }
        if (rows.isEmpty()) {
            throw new EpkServer.Reject("15", "暂无数据");
        }
        return rows;
    }

    private static String km(double km) {
        return String.format(Locale.US, "%.2f", km);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String nextDay(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date, "yyyy-MM-dd"));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private static Date parse(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException | NullPointerException e) {
            throw new EpkServer.Reject("1", "参数错误");
        }
    }
}
