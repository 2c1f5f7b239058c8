/*
 * Holds one article view: an is_page flag, one ArticleBean, a list of Praise entries and a list of
 * CommentBean entries. Praise, CommentBean and ArticleBean are non-static inner classes, as are
 * LikeListBean and ThankUserBean inside ArticleBean. Each instance is therefore tied to an
 * enclosing one: a LikeListBean needs an ArticleBean, which needs a ShowArticleDetail. Counts such
 * as like_count and comment_count are strings. Every getter returns its field directly, with no
 * null substitution and no copying of lists.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class ShowArticleDetail {
    /**
     * A boxed Boolean, so it can be null; unboxing it, for example in an if condition, throws
     * NullPointerException when unset.
     */
    private Boolean is_page;
    /**
     * Null until setArticle runs; getArticle does not create one.
     */
    private ArticleBean article;

    /**
     * Returns the list held in the field itself, so adding to or removing from the result changes
     * this object.
     */
    public List<Praise> getPraise_list() {
        return praise_list;
    }

    public void setPraise_list(List<Praise> praise_list) {
        this.praise_list = praise_list;
    }

    private List<Praise> praise_list;
    /**
     * Null until setComment runs, so callers iterating it must check for null first.
     */
    private List<CommentBean> comment;

    public Boolean getIs_page() {
        return is_page;
    }

    public void setIs_page(Boolean is_page) {
        this.is_page = is_page;
    }

    public ArticleBean getArticle() {
        return article;
    }

    public void setArticle(ArticleBean article) {
        this.article = article;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }

    /**
     * Non-static, so code outside ShowArticleDetail must write outer.new Praise(); all five fields
     * are public and also wrapped by getters and setters.
     */
    public class Praise {
        public String name;
        public String add_time;
        public String content;
        public String ks_id;
        public String user_id;

        /**
         * Reads the public field directly, so a value assigned to add_time from outside is exactly
         * what this returns.
         */
        public String getAdd_time() {
            return add_time;
        }

        public String getContent() {
            return content;
        }

        public String getKs_id() {
            return ks_id;
        }

        public String getName() {
            return name;
        }

        public String getUser_id() {
            return user_id;
        }


        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * A non-static inner class like Praise. Its twelve private strings include parent_id,
     * reply_name and reply_id next to its own id, and like_count, which is text rather than a
     * number.
     */
    public class CommentBean {

        private String id;
        private String user_avatar;
        private String user_name;
        private String team_id;
        private String ks_id;
        private String my_slogan;
        private String content;
        private String parent_id;
        private String reply_name;
        private String reply_id;
        private String add_time;
        /**
         * A count kept as a string; incrementing it means parsing, and a null or non-numeric value
         * makes Integer.parseInt throw NumberFormatException.
         */
        private String like_count;

        public String getAdd_time() {
            return add_time;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getKs_id() {
            return ks_id;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getMy_slogan() {
            return my_slogan;
        }

        /**
         * Returns parent_id as stored, null when unset; nothing here resolves it to a CommentBean.
         */
        public String getParent_id() {
            return parent_id;
        }

        public String getReply_id() {
            return reply_id;
        }

        public String getReply_name() {
            return reply_name;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        /**
         * Setters store whatever they receive, including null, with no trimming or checks.
         */
        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public void setMy_slogan(String my_slogan) {
            this.my_slogan = my_slogan;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }

        public void setReply_name(String reply_name) {
            this.reply_name = reply_name;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }

    /**
     * Non-static inner class holding the article body: twenty string fields, a primitive is_like,
     * the thank_user object, an img list of strings and the like_list entries.
     */
    public class ArticleBean {

        private String id;
        private String user_avatar;
        private String user_name;
        private String ks_id;
        private String my_slogan;
        private String content;
        private String like_count;
        /**
         * read_count, comment_count and share_count are strings like like_count, so sorting them
         * as text puts "10" before "9".
         */
        private String read_count;
        private String comment_count;
        private String share_count;
        private String add_time;
        private String detail_id;
        private String detail_type;
        /**
         * detail_dist, detail_time and detail_pace are strings too; formatting or arithmetic on
         * them needs parsing first.
         */
        private String detail_dist;
        private String detail_time;
        private String detail_pace;
        private String team_id;
        private String status;
        /**
         * Separate from user_avatar; each has its own getter and setter, and nothing here keeps
         * the two in step.
         */
        private String avatar;
        /**
         * Primitive, so it reads false when never set. Its accessors are isIs_like and setIs_like,
         * following the bean pattern of is plus the field name.
         */
        private boolean is_like;
        private String ale_type;
        private ThankUserBean thank_user;
        /**
         * Holds plain strings and stays null until setImg runs.
         */
        private List<String> img;
        private List<LikeListBean> like_list;

        public String getAdd_time() {
            return add_time;
        }

        public String getAle_type() {
            return ale_type;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * Returns text, e.g. "3"; adding one means Integer.parseInt("3") + 1 = 4, then
         * String.valueOf back before setComment_count.
         */
        public String getComment_count() {
            return comment_count;
        }

        public String getContent() {
            return content;
        }

        public String getDetail_dist() {
            return detail_dist;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public String getDetail_pace() {
            return detail_pace;
        }

        public String getDetail_time() {
            return detail_time;
        }

        public String getDetail_type() {
            return detail_type;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns the stored list directly; with no img set it returns null, not an empty list.
         */
        public List<String> getImg() {
            return img;
        }

        public String getKs_id() {
            return ks_id;
        }

        public String getLike_count() {
            return like_count;
        }

        /**
         * Like getImg: the stored list itself, or null.
         */
        public List<LikeListBean> getLike_list() {
            return like_list;
        }

        public String getMy_slogan() {
            return my_slogan;
        }

        public String getRead_count() {
            return read_count;
        }

        public String getShare_count() {
            return share_count;
        }

        public String getStatus() {
            return status;
        }

        public String getTeam_id() {
            return team_id;
        }

        /**
         * Returns the ThankUserBean reference, null when no thank_user has been set.
         */
        public ThankUserBean getThank_user() {
            return thank_user;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public boolean isIs_like() {
            return is_like;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setAle_type(String ale_type) {
            this.ale_type = ale_type;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDetail_dist(String detail_dist) {
            this.detail_dist = detail_dist;
        }

        public void setDetail_id(String detail_id) {
            this.detail_id = detail_id;
        }

        public void setDetail_pace(String detail_pace) {
            this.detail_pace = detail_pace;
        }

        public void setDetail_time(String detail_time) {
            this.detail_time = detail_time;
        }

        public void setDetail_type(String detail_type) {
            this.detail_type = detail_type;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Stores the caller's list reference, so later changes the caller makes to that list show
         * through getImg.
         */
        public void setImg(List<String> img) {
            this.img = img;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        /**
         * Keeps the given list reference, like setImg.
         */
        public void setLike_list(List<LikeListBean> like_list) {
            this.like_list = like_list;
        }

        public void setMy_slogan(String my_slogan) {
            this.my_slogan = my_slogan;
        }

        public void setRead_count(String read_count) {
            this.read_count = read_count;
        }

        public void setShare_count(String share_count) {
            this.share_count = share_count;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public void setThank_user(ThankUserBean thank_user) {
            this.thank_user = thank_user;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        /**
         * An inner class of the inner class ArticleBean, so creating one from outside needs an
         * ArticleBean instance, as in article.new LikeListBean(); it holds four strings.
         */
        public class LikeListBean {

            private String my_slogan;
            private String user_name;
            private String user_avatar;
            private String ks_id;

            public String getKs_id() {
                return ks_id;
            }

            public String getMy_slogan() {
                return my_slogan;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setKs_id(String ks_id) {
                this.ks_id = ks_id;
            }

            public void setMy_slogan(String my_slogan) {
                this.my_slogan = my_slogan;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }

        /**
         * Also an inner class of ArticleBean, with avatar and nickname strings that are null until
         * set.
         */
        public class ThankUserBean {

            private String avatar;
            private String nickname;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
