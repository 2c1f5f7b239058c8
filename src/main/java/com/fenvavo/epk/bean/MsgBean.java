/*
 * Holds a code and an Info object with nested status entries. Most entries are TeamTaskData with
 * both status and msg_cnt, while run_data and article_data carry only a status.
 */
package com.fenvavo.epk.bean;

public class MsgBean {

    public int code;
    public Info info;

    public static class Info {

        public TeamTaskData msg_data;
        public TeamTaskData team_notice_data;
        public TeamTaskData team_task_data;
        public ArticleData run_data;
        public TeamTaskData honor_data;
        public ArticleData article_data;

        public TeamTaskData goods_data;

        public static class TeamTaskData {

            public int status;
            public int msg_cnt;
        }

        public static class ArticleData {
            public int status;
        }
    }
}
