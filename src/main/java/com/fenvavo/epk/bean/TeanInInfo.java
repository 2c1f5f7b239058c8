/*
 * Groups a Team under info with an honor flag, a TaskWindow and a list of BannerBean scroll
 * images, each behind a getter and setter. team_vip, theme_vip, general_staff and end_show_time
 * are also public fields, and theme_vip has accessors as well.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class TeanInInfo {

    private Team info;
    private int show_honor;
    private TaskWindow task_window;
    private List<BannerBean> scroll_img;

    /**
     * Static nested, so it can be created without a TeanInInfo instance; both int counters default
     * to 0.
     */
    public static class TaskWindow {
        public int window_status;
        public int msg_cnt;
    }

    public boolean team_vip;
    public int theme_vip;
    public boolean general_staff;
    public String end_show_time;

    public Team getInfo() {
        return info;
    }

    public int getShow_honor() {
        return show_honor;
    }

    public int getTheme_vip() {
        return theme_vip;
    }

    public void setInfo(Team info) {
        this.info = info;
    }

    public void setShow_honor(int show_honor) {
        this.show_honor = show_honor;
    }

    public void setTheme_vip(int theme_vip) {
        this.theme_vip = theme_vip;
    }

    public List<BannerBean> getScroll_img() {
        return scroll_img;
    }

    public void setScroll_img(List<BannerBean> scroll_img) {
        this.scroll_img = scroll_img;
    }

    public TaskWindow getTask_window() {
        return task_window;
    }

    public void setTask_window(TaskWindow task_window) {
        this.task_window = task_window;
    }
}
