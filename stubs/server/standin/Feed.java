/*
 * Stand-in for the app's servers: the team feed ("秀场") — publish a post
 * (article.publishArticleNew, its pictures through article.articleImgOss: each sent Base64 picture,
 * a 约跑's cover too, is kept and answered at an address the stand-in serves), a team's posts
 * (article.getTeamArticleList) and a user's (article.myShowList, myShowListV3), a post's detail and
 * comment pages (article.showArticleDetail, article.getArticlePage), like/unlike
 * (article.likes), comment and reply (article.commentAle), delete a comment or a post
 * (article.delComment, article.delShowArticle), report (article.reportArticle), reads and shares
 * (article.addReadAndShare), the praise tags (find.getTags, challenge.releasePraise), and the
 * interaction notices a like, comment or group-run join leaves its owner (message.dynamicMsgInfo,
 * message.cancelDynamic, message.delDynamicMsg, message.clearDynamicAll; the unread ones are the Me
 * tab's badge, message.dynamicMsg, and its counters are counted here). A post is shown in the
 * teams it was published to (team_id "3,7"): the teams a runner may publish to
 * (article.getShowTeamList), the teams a post is in (article.getShowArticleList) and deleting it
 * from some of them (article.delShowArticle's team_id). Auto-posting a watermark picture
 * (article.releaseArticle) goes to the teams whose "article_team_release" switch the runner turned
 * on, in the team's settings or all at once (article.getPublishTeamlist, article.editArticleTeam).
 * Lists send a post's and
 * its comments' text Base64-encoded, as the feed decodes it; the detail sends it plain.
 * Everything lives in memory: a post one call stores is what the next list reads.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Feed {

    /** Posts a team's list answers at once. */
    public static final int PAGE_SIZE = 10;
    /** Comments a detail page answers at once. */
    public static final int COMMENT_PAGE = 20;

    /** Notice kinds, as Dynameic groups them. */
    public static final String LIKES = "likes", COMMENT = "comment", RUN = "run", MATCH = "match", BLACK = "black";

    public static class Post {
        public final String id;
        public final String teamId;
        /** The teams it is shown in: team_id split at its commas. */
        public final List<String> teams = new ArrayList<>();
        public final String ksid;
        public final String content;
        public final List<String> images = new ArrayList<>();
        public String recordImage = "";
        public String detailId = "0";
        public String linkUrl = "";
        public String isThank = "0";
        public final String addTime;
        /** ksids that like it, in order. */
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        public int reads;
        public int shares;
        public final List<String> reports = new ArrayList<>();

        Post(String id, String teamId, String ksid, String content, String addTime) {
            this.id = id;
            this.teamId = teamId;
            if (teamId != null) {
                for (String team : teamId.split(",")) {
                    if (!team.trim().isEmpty()) teams.add(team.trim());
                }
            }
            this.ksid = ksid;
            this.content = content;
            this.addTime = addTime;
        }
    }

    public static class Comment {
        public final String id;
        public final String ksid;
        public final String content;
        /** The ksid replied to ("" for a comment on the post) and that comment's id. */
        public final String parentId;
        public final String replyCommentId;
        public final String addTime;

        Comment(String id, String ksid, String content, String parentId, String replyCommentId, String addTime) {
            this.id = id;
            this.ksid = ksid;
            this.content = content;
            this.parentId = parentId;
            this.replyCommentId = replyCommentId;
            this.addTime = addTime;
        }
    }

    /** An interaction notice kept for its owner; status "0" unread, "1" read. */
    public static class Notice {
        final String id;
        final String owner;
        final String kind;
        final JSONObject json = new JSONObject(true);

        Notice(String id, String owner, String kind) {
            this.id = id;
            this.owner = owner;
            this.kind = kind;
        }
    }

    private final List<Post> posts = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<JSONObject> praises = new ArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(7001);
    private final AtomicInteger nextImage = new AtomicInteger(1);
    private EpkServer server;

    static Feed register(EpkServer server) {
        Feed feed = new Feed();
        feed.server = server;
        server.serve("article.publishArticleNew", feed::publish);
        server.serve("article.articleImgOss", call -> server.accountSettings.keep("show/" + nextImage(feed) + ".jpg",
                Base64.getMimeDecoder().decode(call.str("avatar"))));
        server.serve("article.getTeamArticleList", feed::teamList);
        server.serve("article.myShowList", feed::myList);
        server.serve("article.myShowListV3", feed::myList);
        server.serve("article.showArticleDetail", feed::detail);
        server.serve("article.getArticlePage", feed::commentPage);
        server.serve("article.likes", feed::like);
        server.serve("article.commentAle", feed::comment);
        server.serve("article.delComment", feed::deleteComment);
        server.serve("article.delShowArticle", feed::deletePost);
        server.serve("article.getShowTeamList", call -> feed.teamNames(feed.teamIdsOf(call.account.ksid)));
        server.serve("article.getShowArticleList", call -> feed.teamNames(feed.existing(call.str("article_id")).teams));
        server.serve("article.getPublishTeamlist", feed::autoTeams);
        server.serve("article.editArticleTeam", feed::editAutoTeams);
        server.serve("article.releaseArticle", feed::release);
        server.serve("article.reportArticle", feed::report);
        server.serve("article.addReadAndShare", feed::readOrShare);
        server.serve("find.getTags", call -> tags());
        server.serve("challenge.releasePraise", feed::praise);
        server.serve("message.dynamicMsgInfo", feed::noticeInfo);
        server.serve("message.cancelDynamic", call -> feed.markRead(call.account.ksid, call.str("msg_id")));
        server.serve("message.delDynamicMsg", call -> feed.deleteNotice(call.account.ksid, call.str("id")));
        server.serve("message.clearDynamicAll", call -> feed.clearNotices(call.account.ksid));
        return feed;
    }

    private static int nextImage(Feed feed) {
        return feed.nextImage.getAndIncrement();
    }

    /** The posts kept, newest first. */
    public synchronized List<Post> posts() {
        return new ArrayList<>(posts);
    }

    public synchronized Post post(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) return post;
        }
        return null;
    }

    private Post existing(String id) {
        Post post = post(id);
        if (post == null) throw new EpkServer.Reject("1", "动态不存在");
        return post;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    private String nickname(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        return account == null ? "" : account.profile.getString("nickname");
    }

    private String avatar(String ksid) {
        Accounts.Account account = server.accounts.byKsid(ksid);
        return account == null ? "" : account.profile.getString("avatar");
    }

    private Object publish(EpkServer.Call call) {
        String content = call.str("content");
        if (content == null || content.trim().isEmpty()) throw new EpkServer.Reject("1", "内容不能为空");
        Post post = new Post(String.valueOf(nextId.getAndIncrement()), call.str("team_id"), call.account.ksid, content, now());
        JSONArray images = call.body.getJSONArray("water_img");
        if (images != null) {
            for (Object image : images) {
                if (image != null) post.images.add(image.toString());
            }
        }
        post.recordImage = call.str("avatar") == null ? "" : call.str("avatar");
        post.detailId = call.str("detail_id") == null || call.str("detail_id").isEmpty() ? "0" : call.str("detail_id");
        post.linkUrl = call.str("link_url") == null ? "" : call.str("link_url");
        post.isThank = call.str("is_thank") == null ? "0" : call.str("is_thank");
        synchronized (this) {
            posts.add(0, post);
        }
        JSONObject info = new JSONObject(true);
        info.put("id", post.id);
        return info;
    }

    /** A post as NewShowBean reads it, seen by viewer. */
    private synchronized JSONObject listItem(Post post, String viewer) {
        JSONObject json = new JSONObject(true);
        json.put("id", post.id);
        json.put("ks_id", post.ksid);
        json.put("user_id", post.ksid);
        json.put("nickname", nickname(post.ksid));
        json.put("avatar", avatar(post.ksid));
        json.put("add_time", post.addTime);
        json.put("read_count", String.valueOf(post.reads));
        json.put("like_count", String.valueOf(post.likes.size()));
        json.put("comment_count", String.valueOf(post.comments.size()));
        json.put("share_count", String.valueOf(post.shares));
        json.put("content", base64(post.content));
        json.put("link_status", post.linkUrl.isEmpty() ? 0 : 1);
        json.put("link_url", post.linkUrl);
        json.put("link_img", "");
        json.put("link_title", "");
        json.put("give_like", post.likes.contains(viewer) ? 1 : 2);
        json.put("is_like", post.likes.contains(viewer));
        json.put("level", 0);
        json.put("ale_type", 1);
        JSONArray images = new JSONArray();
        for (String image : post.images) {
            JSONObject uri = new JSONObject();
            uri.put("uri", image);
            images.add(uri);
        }
        json.put("img_list", images);
        JSONArray likers = new JSONArray();
        for (String ksid : post.likes) {
            JSONObject liker = new JSONObject(true);
            liker.put("ks_id", ksid);
            liker.put("user_name", nickname(ksid));
            likers.add(liker);
        }
        json.put("like_user", likers);
        JSONArray comments = new JSONArray();
        for (Comment comment : post.comments) comments.add(listComment(comment));
        json.put("comment_list", comments);
        return json;
    }

    /** A comment as NewShowBean.CommentListBean reads it (text Base64). */
    private JSONObject listComment(Comment comment) {
        JSONObject json = new JSONObject(true);
        json.put("id", comment.id);
        json.put("ks_id", comment.ksid);
        json.put("nickname", nickname(comment.ksid));
        json.put("parent_id", comment.parentId);
        json.put("parent_nickname", comment.parentId.isEmpty() ? "" : nickname(comment.parentId));
        json.put("content", base64(comment.content));
        return json;
    }

    private JSONArray page(List<Post> list, int page, String viewer) {
        JSONArray array = new JSONArray();
        int from = Math.max(page - 1, 0) * PAGE_SIZE;
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
            array.add(listItem(list.get(i), viewer));
        }
        return array;
    }

    private Object teamList(EpkServer.Call call) {
        String teamId = call.str("team_id");
        List<Post> list = new ArrayList<>();
        // Posts of authors the runner blocked (屏蔽, article.filterUser) stay out.
        Set<String> blocked = server.accountSettings.filtered(call.account.ksid);
        for (Post post : posts()) {
            if ((teamId == null || post.teams.contains(teamId)) && !blocked.contains(post.ksid)) list.add(post);
        }
        return page(list, call.body.getIntValue("page"), call.account.ksid);
    }

    private Object myList(EpkServer.Call call) {
        String userId = call.str("userid") == null || call.str("userid").isEmpty() ? call.account.ksid : call.str("userid");
        List<Post> list = new ArrayList<>();
        for (Post post : posts()) {
            if (post.ksid.equals(userId)) list.add(post);
        }
        return page(list, call.body.getIntValue("page"), call.account.ksid);
    }

    /** A comment as ShowArticleDetail.CommentBean reads it (text plain). */
    private JSONObject detailComment(Post post, Comment comment) {
        JSONObject json = new JSONObject(true);
        json.put("id", comment.id);
        json.put("user_avatar", avatar(comment.ksid));
        json.put("user_name", nickname(comment.ksid));
        json.put("team_id", post.teamId);
        json.put("ks_id", comment.ksid);
        json.put("my_slogan", "");
        json.put("content", comment.content);
        json.put("parent_id", comment.parentId);
        json.put("reply_name", comment.parentId.isEmpty() ? "" : nickname(comment.parentId));
        json.put("reply_id", comment.replyCommentId);
        json.put("add_time", comment.addTime);
        json.put("like_count", "0");
        return json;
    }

    /** Comments after lastId (all when null or empty), at most COMMENT_PAGE. */
    private synchronized JSONObject comments(Post post, String lastId) {
        int from = 0;
        if (lastId != null && !lastId.isEmpty()) {
            for (int i = 0; i < post.comments.size(); i++) {
                if (post.comments.get(i).id.equals(lastId)) from = i + 1;
            }
        }
        JSONArray list = new JSONArray();
        for (int i = from; i < post.comments.size() && i < from + COMMENT_PAGE; i++) {
            list.add(detailComment(post, post.comments.get(i)));
        }
        JSONObject json = new JSONObject(true);
        json.put("is_page", from + COMMENT_PAGE < post.comments.size());
        json.put("comment", list);
        return json;
    }

    private Object detail(EpkServer.Call call) {
        Post post = existing(call.str("article_id"));
        String viewer = call.account.ksid;
        JSONObject article = new JSONObject(true);
        synchronized (this) {
            article.put("id", post.id);
            article.put("user_avatar", avatar(post.ksid));
            article.put("user_name", nickname(post.ksid));
            article.put("ks_id", post.ksid);
            article.put("my_slogan", "");
            article.put("content", post.content);
            article.put("like_count", String.valueOf(post.likes.size()));
            article.put("read_count", String.valueOf(post.reads));
            article.put("comment_count", String.valueOf(post.comments.size()));
            article.put("share_count", String.valueOf(post.shares));
            article.put("add_time", post.addTime);
            article.put("detail_id", post.detailId);
            article.put("detail_type", "701");
            article.put("detail_dist", "0");
            article.put("detail_time", "0");
            article.put("detail_pace", "0");
            article.put("team_id", post.teamId);
            article.put("status", "1");
            article.put("avatar", post.recordImage);
            article.put("is_like", post.likes.contains(viewer));
            article.put("ale_type", "1");
            article.put("img", new JSONArray(new ArrayList<>(post.images)));
            JSONArray likers = new JSONArray();
            for (String ksid : post.likes) {
                JSONObject liker = new JSONObject(true);
                liker.put("my_slogan", "");
                liker.put("user_name", nickname(ksid));
                liker.put("user_avatar", avatar(ksid));
                liker.put("ks_id", ksid);
                likers.add(liker);
            }
            article.put("like_list", likers);
        }
        JSONObject info = comments(post, null);
        info.put("article", article);
        info.put("praise_list", new JSONArray());
        return info;
    }

    private Object commentPage(EpkServer.Call call) {
        return comments(existing(call.str("article_id")), call.str("last_id"));
    }

    private Object like(EpkServer.Call call) {
        Post post = existing(call.str("article_id"));
        String ksid = call.account.ksid;
        boolean liked;
        synchronized (this) {
            liked = post.likes.add(ksid);
            if (!liked) post.likes.remove(ksid);
        }
        if (liked && !ksid.equals(post.ksid)) {
            notice(post.ksid, LIKES, ksid, "赞了你的动态", post.id);
        }
        JSONObject info = new JSONObject(true);
        info.put("is_like", liked);
        info.put("like_count", String.valueOf(post.likes.size()));
        return info;
    }

    private Object comment(EpkServer.Call call) {
        Post post = existing(call.str("article_id"));
        String content = call.str("content");
        if (content == null || content.trim().isEmpty()) throw new EpkServer.Reject("1", "评论内容不能为空");
        String parentId = call.str("parent_id") == null ? "" : call.str("parent_id");
        String replyTo = call.str("comment_id") == null ? "" : call.str("comment_id");
        Comment comment = new Comment(String.valueOf(nextId.getAndIncrement()), call.account.ksid, content,
                parentId, replyTo, now());
        synchronized (this) {
            post.comments.add(comment);
        }
        String owner = parentId.isEmpty() ? post.ksid : parentId;
        if (!owner.equals(call.account.ksid)) {
            notice(owner, COMMENT, call.account.ksid, content, post.id);
        }
        return listComment(comment);
    }

    private Object deleteComment(EpkServer.Call call) {
        Post post = existing(call.str("article_id"));
        synchronized (this) {
            for (Comment comment : post.comments) {
                if (comment.id.equals(call.str("comment_id"))) {
                    if (!comment.ksid.equals(call.account.ksid) && !post.ksid.equals(call.account.ksid)) {
                        throw new EpkServer.Reject("1", "无权删除该评论");
                    }
                    post.comments.remove(comment);
                    return new EpkServer.Result(new JSONObject()).put("msg", "删除成功");
                }
            }
        }
        throw new EpkServer.Reject("1", "评论不存在");
    }

    /** Deletes the post from the teams in team_id ("3,7"), and the post itself once it is in none. */
    private Object deletePost(EpkServer.Call call) {
        Post post = existing(call.str("article_id"));
        if (!post.ksid.equals(call.account.ksid)) throw new EpkServer.Reject("1", "无权删除该动态");
        String teamIds = call.str("team_id");
        synchronized (this) {
            if (teamIds != null && !teamIds.isEmpty()) {
                for (String team : teamIds.split(",")) post.teams.remove(team.trim());
            }
            if (teamIds == null || teamIds.isEmpty() || post.teams.isEmpty()) posts.remove(post);
        }
        return new EpkServer.Result(new JSONObject()).put("msg", "删除成功");
    }

    private Object report(EpkServer.Call call) {
        Post post = existing(call.str("article_id"));
        synchronized (this) {
            post.reports.add(call.str("content") == null ? "" : call.str("content"));
        }
        return new JSONObject();
    }

    /** handle_type "1" is a read, any other a share. */
    private Object readOrShare(EpkServer.Call call) {
        Post post = existing(call.str("article_id"));
        synchronized (this) {
            if ("1".equals(call.str("handle_type"))) post.reads++;
            else post.shares++;
        }
        return new JSONObject();
    }

    private List<String> teamIdsOf(String ksid) {
        List<String> ids = new ArrayList<>();
        for (Teams.Team team : server.teams.teamsOf(ksid)) ids.add(team.id);
        return ids;
    }

    /** Teams as TeamChoiceBean reads them: id and name. */
    private JSONArray teamNames(List<String> ids) {
        JSONArray list = new JSONArray();
        for (String id : new ArrayList<>(ids)) {
            Teams.Team team = server.teams.team(id);
            if (team == null) continue;
            JSONObject json = new JSONObject(true);
            json.put("id", team.id);
            json.put("name", team.fields.getString("name"));
            list.add(json);
        }
        return list;
    }

    /** The runner's teams with their auto-post switch, as ShowSettingBean reads them (data). */
    private Object autoTeams(EpkServer.Call call) {
        JSONArray list = new JSONArray();
        synchronized (server.teams) {
            for (Teams.Team team : server.teams.teamsOf(call.account.ksid)) {
                JSONObject json = new JSONObject(true);
                json.put("team_id", team.id);
                json.put("name", team.fields.getString("name"));
                json.put("checkbox", Teams.switches(team, call.account.ksid).getBooleanValue("article_team_release"));
                list.add(json);
            }
        }
        return new EpkServer.Result(new JSONObject()).put("data", list);
    }

    /** Turns the auto-post switch on in the teams of team_list ("3,7") and off in the runner's others. */
    private Object editAutoTeams(EpkServer.Call call) {
        List<String> chosen = new ArrayList<>();
        for (String id : String.valueOf(call.str("team_list")).split(",")) chosen.add(id.trim());
        List<Teams.Team> mine = server.teams.teamsOf(call.account.ksid);
        for (String id : chosen) {
            Teams.Team team = server.teams.team(id);
            if (team == null || !mine.contains(team)) throw new EpkServer.Reject("1", "请选择你所在的跑团");
        }
        synchronized (server.teams) {
            for (Teams.Team team : mine) {
                Teams.switches(team, call.account.ksid).put("article_team_release", chosen.contains(team.id));
            }
        }
        return new EpkServer.Result(new JSONObject()).put("msg", "保存成功");
    }

    /** Posts the picture water_img to every team whose auto-post switch the runner turned on. */
    private Object release(EpkServer.Call call) {
        String image = call.str("water_img");
        if (image == null || image.isEmpty()) throw new EpkServer.Reject("1", "图片不能为空");
        StringBuilder teamIds = new StringBuilder();
        synchronized (server.teams) {
            for (Teams.Team team : server.teams.teamsOf(call.account.ksid)) {
                if (Teams.switches(team, call.account.ksid).getBooleanValue("article_team_release")) {
                    teamIds.append(teamIds.length() == 0 ? "" : ",").append(team.id);
                }
            }
        }
        if (teamIds.length() == 0) throw new EpkServer.Reject("1", "请先选择自动发布的跑团");
        Post post = new Post(String.valueOf(nextId.getAndIncrement()), teamIds.toString(), call.account.ksid, "", now());
        post.images.add(image);
        synchronized (this) {
            posts.add(0, post);
        }
        JSONObject info = new JSONObject(true);
        info.put("id", post.id);
        return info;
    }

    private static JSONArray tags() {
        JSONArray tags = new JSONArray();
        String[] names = {"跑得真快", "坚持不懈", "配速稳定", "正能量", "榜样"};
        for (int i = 0; i < names.length; i++) {
            JSONObject tag = new JSONObject(true);
            tag.put("id", String.valueOf(i + 1));
            tag.put("name", names[i]);
            tags.add(tag);
        }
        return tags;
    }

    private Object praise(EpkServer.Call call) {
        JSONObject praise = new JSONObject(true);
        praise.put("ks_id", call.account.ksid);
        praise.put("user_id", call.str("user_id"));
        praise.put("content", call.str("content"));
        synchronized (this) {
            praises.add(praise);
        }
        return new JSONObject();
    }

    /** The praises given so far, oldest first. */
    public synchronized List<JSONObject> praises() {
        return new ArrayList<>(praises);
    }

    /** Leaves owner a notice of kind from ksid about record (a post or a group run). */
    public void notice(String owner, String kind, String ksid, String content, String recordId) {
        Notice notice = new Notice(String.valueOf(nextId.getAndIncrement()), owner, kind);
        notice.json.put("id", notice.id);
        notice.json.put("avatar", avatar(ksid));
        notice.json.put("nickname", nickname(ksid));
        notice.json.put("content", content);
        notice.json.put("create_date", now());
        notice.json.put("record_id", recordId);
        notice.json.put("status", "0");
        notice.json.put("team_id", "");
        notice.json.put("ale_type", LIKES.equals(kind) ? "1" : "0");
        synchronized (this) {
            notices.add(0, notice);
        }
    }

    private synchronized Object noticeInfo(EpkServer.Call call) {
        JSONObject info = new JSONObject(true);
        for (String kind : new String[]{LIKES, COMMENT, MATCH, BLACK, RUN}) {
            JSONArray list = new JSONArray();
            int unread = 0;
            for (Notice notice : notices) {
                if (notice.owner.equals(call.account.ksid) && notice.kind.equals(kind)) {
                    list.add(notice.json);
                    if ("0".equals(notice.json.getString("status"))) unread++;
                }
            }
            JSONObject group = new JSONObject(true);
            group.put("msg", list);
            group.put("num", unread);
            info.put(kind, group);
            info.put(kind + "_num", unread);
        }
        return info;
    }

    /** The owner's unread notices, as the Me tab's badge counts them (message.dynamicMsg). */
    synchronized int unread(String owner) {
        int unread = 0;
        for (Notice notice : notices) {
            if (notice.owner.equals(owner) && "0".equals(notice.json.getString("status"))) unread++;
        }
        return unread;
    }

    /**
     * The Me tab's counters of ksid (user.getMyInfo): its posts, the praises, likes and comments it
     * gave, and the praises, likes, comments and shares others gave it and its posts.
     */
    synchronized JSONObject counters(String ksid) {
        int posted = 0, praised = 0, liked = 0, commented = 0, praisedBy = 0, likedBy = 0, commentedBy = 0, sharedBy = 0;
        for (Post post : posts) {
            boolean own = post.ksid.equals(ksid);
            if (own) {
                posted++;
                sharedBy += post.shares;
            }
            for (String liker : post.likes) {
                if (liker.equals(ksid)) liked++;
                else if (own) likedBy++;
            }
            for (Comment comment : post.comments) {
                if (comment.ksid.equals(ksid)) commented++;
                else if (own) commentedBy++;
            }
        }
        for (JSONObject praise : praises) {
            if (ksid.equals(praise.getString("ks_id"))) praised++;
            if (ksid.equals(praise.getString("user_id"))) praisedBy++;
        }
        JSONObject counters = new JSONObject(true);
        counters.put("article_cnt", String.valueOf(posted));
        counters.put("praise_cnt", String.valueOf(praised));
        counters.put("like_cnt", String.valueOf(liked));
        counters.put("comment_cnt", String.valueOf(commented));
        counters.put("others_praise_cnt", String.valueOf(praisedBy));
        counters.put("others_like_cnt", String.valueOf(likedBy));
        counters.put("others_comment_cnt", String.valueOf(commentedBy));
        counters.put("others_share_cnt", String.valueOf(sharedBy));
        return counters;
    }

    private synchronized Object markRead(String owner, String id) {
        for (Notice notice : notices) {
            if (notice.owner.equals(owner) && notice.id.equals(id)) {
                notice.json.put("status", "1");
                return new JSONObject();
            }
        }
        throw new EpkServer.Reject("1", "消息不存在");
    }

    private synchronized Object deleteNotice(String owner, String id) {
        if (!notices.removeIf(notice -> notice.owner.equals(owner) && notice.id.equals(id))) {
            throw new EpkServer.Reject("1", "消息不存在");
        }
        return new JSONObject();
    }

    private synchronized Object clearNotices(String owner) {
        notices.removeIf(notice -> notice.owner.equals(owner));
        return new JSONObject();
    }
}
