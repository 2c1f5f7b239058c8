/*
 * Models a response split into five sections (likes, comment, match, black and run), plus five
 * top-level int counts. Each section is read into its own nested class, and all five classes share
 * one shape: an int num and an ArrayList<DynamicBean> msg. Code that reads a section therefore
 * looks the same for all five. No logic ties the top-level counts to the nested num values or to
 * list sizes; each value is stored as received. A section missing from the input stays null, and a
 * missing count stays 0.
 */
package com.fenvavo.epk.bean;

import java.util.ArrayList;

public class Dynameic {

    /**
     * likes : {"msg":[],"num":28}
     * match : {"msg":[{"ale_type":2,"avatar":"","content":"报名成功","create_date":"2020-02-18 17:01:06","id":"22552","nickname":"","record_id":"77","status":"1","team_id":"121"},{"ale_type":2,"avatar":"","content":"报名成功","create_date":"2020-02-18 17:01:06","id":"22553","nickname":"","record_id":"77","status":"1","team_id":"121"}],"num":10}
     * black : {"msg":[],"num":4}
     * run : {"msg":[],"num":4}
     * likes_num : 28
     * comment_num : 36
     * match_num : 10
     * black_num : 4
     * run_num : 4
     */

    private LikesBean likes;
    /**
     * Null when the input has no comment section, so check it for null before calling getMsg();
     * the same holds for the other four section fields.
     */
    private CommentBean comment;
    private MatchBean match;
    private BlackBean black;
    private RunBean run;
    /**
     * Kept apart from likes.num and nothing copies one into the other. The two agree only when the
     * source sends equal values.
     */
    private int likes_num;
    private int comment_num;
    private int match_num;
    private int black_num;
    private int run_num;

    public LikesBean getLikes() {
        return likes;
    }

    public void setLikes(LikesBean likes) {
        this.likes = likes;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public MatchBean getMatch() {
        return match;
    }

    public void setMatch(MatchBean match) {
        this.match = match;
    }

    public BlackBean getBlack() {
        return black;
    }

    public void setBlack(BlackBean black) {
        this.black = black;
    }

    public RunBean getRun() {
        return run;
    }

    public void setRun(RunBean run) {
        this.run = run;
    }

    public int getLikes_num() {
        return likes_num;
    }

    public void setLikes_num(int likes_num) {
        this.likes_num = likes_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getMatch_num() {
        return match_num;
    }

    public void setMatch_num(int match_num) {
        this.match_num = match_num;
    }

    public int getBlack_num() {
        return black_num;
    }

    public void setBlack_num(int black_num) {
        this.black_num = black_num;
    }

    public int getRun_num() {
        return run_num;
    }

    public void setRun_num(int run_num) {
        this.run_num = run_num;
    }

    /**
     * Likes section. num is a count sent with the data and is not derived from msg.size(), so an
     * empty msg can sit beside a non-zero num, as the sample shows.
     */
    public static class LikesBean {
        /**
         * msg : []
         * num : 28
         */

        private int num;
        /**
         * Null if the key is absent, and an empty list if the input sends an empty array.
         */
        private ArrayList<DynamicBean> msg;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public ArrayList<DynamicBean> getMsg() {
            return msg;
        }

        public void setMsg(ArrayList<DynamicBean> msg) {
            this.msg = msg;
        }


    }

    /**
     * Comment section with the same shape as LikesBean; only num appears in its sample, so msg may
     * come back null.
     */
    public static class CommentBean {
        /**
         * num : 36
         */

        private int num;
        private ArrayList<DynamicBean> msg;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public ArrayList<DynamicBean> getMsg() {
            return msg;
        }

        public void setMsg(ArrayList<DynamicBean> msg) {
            this.msg = msg;
        }


    }

    /**
     * Match section, whose sample entries are DynamicBean records with ale_type, content,
     * create_date and several ids.
     */
    public static class MatchBean {
        /**
         * msg : [{"ale_type":2,"avatar":"","content":"报名成功","create_date":"2020-02-18 17:01:06","id":"22552","nickname":"","record_id":"77","status":"1","team_id":"121"},{"ale_type":2,"avatar":"","content":"报名成功","create_date":"2020-02-18 17:01:06","id":"22553","nickname":"","record_id":"77","status":"1","team_id":"121"}]
         * num : 10
         */

        private int num;
        private ArrayList<DynamicBean> msg;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public ArrayList<DynamicBean> getMsg() {
            return msg;
        }

        public void setMsg(ArrayList<DynamicBean> msg) {
            this.msg = msg;
        }


    }

    /**
     * Section read from the black key, with the same count-plus-list shape as the others.
     */
    public static class BlackBean {
        /**
         * msg : []
         * num : 4
         */

        private int num;
        private ArrayList<DynamicBean> msg;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public ArrayList<DynamicBean> getMsg() {
            return msg;
        }

        public void setMsg(ArrayList<DynamicBean> msg) {
            this.msg = msg;
        }


    }

    /**
     * Section read from the run key, with the same shape again.
     */
    public static class RunBean {
        /**
         * msg : []
         * num : 4
         */

        private int num;
        private ArrayList<DynamicBean> msg;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public ArrayList<DynamicBean> getMsg() {
            return msg;
        }

        public void setMsg(ArrayList<DynamicBean> msg) {
            this.msg = msg;
        }


    }
}
