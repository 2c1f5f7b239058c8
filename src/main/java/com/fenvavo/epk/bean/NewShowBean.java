/*
 * Holds one feed entry with its author, text, link preview, counters, images, likers and comments,
 * and tells a multi-type list adapter which layout to use through getItemType. Nested types carry
 * one image, one comment and one praising user.
 */
package com.fenvavo.epk.bean;

import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NewShowBean implements MultiItemEntity {

    public String id;
    public String ks_id;
    public String nickname;
    public String avatar;
    public String add_time;
    /**
     * Counters are kept as strings, so they must be parsed before any arithmetic.
     */
    public String read_count;
    public String like_count;
    public String comment_count;
    public String share_count;


    public String content;
    public int link_status;
    public int give_like;
    public String user_id; //动态发布人id
    public String link_img;
    public String link_title;
    public String link_url;
    public int level;
    public PraiseUserBean praise_user;
    public boolean is_like;
    public int ale_type; // 列表条目类型

    /**
     * Returns ale_type unchanged, so an entry whose type was never set reports 0.
     */
    @Override
    public int getItemType() {
        return ale_type;
    }

    public List<ImgListBean> img_list;

    public List<FavortItem> like_user;

    public List<CommentListBean> comment_list;

    public static class ImgListBean {

        public String uri;

    }

    public static class CommentListBean {

        public String id;
        public String ks_id;
        public String nickname;
        public String parent_id;
        public String parent_nickname;
        public String content;
    }

    public static class PraiseUserBean {

        public String ks_id;
        public String nickname;
        public String avatar;

    }
}
