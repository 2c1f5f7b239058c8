/*
 * Holds a team page as five lists: a BannerBean list, a MyTeamBean list and three lists of
 * RecommendTeamBean. Each list starts empty, so a fresh bean returns empty lists rather than null
 * until a setter replaces one.
 */
package com.fenvavo.epk.bean;

import java.util.ArrayList;
import java.util.List;

public class OutTeamBean {
    private List<BannerBean> scroll_img = new ArrayList<>();
    private List<MyTeamBean> my_team =new ArrayList<>();
    private List<RecommendTeamBean> recommend_team = new ArrayList<>();
    /**
     * match_list and run_list reuse RecommendTeamBean, so their entries expose only id, name,
     * title and avatar.
     */
    private List<RecommendTeamBean>  match_list = new ArrayList<>();
    private List<RecommendTeamBean> run_list = new ArrayList<>();

    /**
     * Getters hand out the stored list itself, so adding to or clearing the returned list changes
     * this bean.
     */
    public List<RecommendTeamBean> getMatch_list() {
        return match_list;
    }

    public List<MyTeamBean> getMy_team() {
        return my_team;
    }

    public List<RecommendTeamBean> getRecommend_team() {
        return recommend_team;
    }

    public List<RecommendTeamBean> getRun_list() {
        return run_list;
    }

    public List<BannerBean> getScroll_img() {
        return scroll_img;
    }

    /**
     * Setters store the given reference as is; passing null replaces the empty default, and the
     * matching getter then returns null.
     */
    public void setMatch_list(List<RecommendTeamBean> match_list) {
        this.match_list = match_list;
    }

    public void setMy_team(List<MyTeamBean> my_team) {
        this.my_team = my_team;
    }

    public void setRecommend_team(List<RecommendTeamBean> recommend_team) {
        this.recommend_team = recommend_team;
    }

    public void setRun_list(List<RecommendTeamBean> run_list) {
        this.run_list = run_list;
    }

    public void setScroll_img(List<BannerBean> scroll_img) {
        this.scroll_img = scroll_img;
    }

    /**
     * One team entry; every field, including nums and privacy, is a string.
     */
    public static class MyTeamBean{

        private String teamid;
        private String name;
        private String introduction;
        private String nums;
        private String privacy;
        private String province;
        private String city;
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public String getCity() {
            return city;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getName() {
            return name;
        }

        /**
         * nums comes back as text; parse it before comparing or summing, since "10" sorts before
         * "9" as a string.
         */
        public String getNums() {
            return nums;
        }

        public String getPrivacy() {
            return privacy;
        }

        public String getProvince() {
            return province;
        }

        public String getTeamid() {
            return teamid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        /**
         * teamid is this type's identifier; RecommendTeamBean names its identifier id instead.
         */
        public void setTeamid(String teamid) {
            this.teamid = teamid;
        }
    }


    /**
     * 推荐
     */
    public static class RecommendTeamBean{
        /**
         * There is no constructor, so entries start with all four fields null until set.
         */
        private String id;
        private String name;
        private String title;
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Setters do no checks; a null or empty avatar is stored as given.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
