package com.fenvavo.epk;

public final class R {

    public static final class ViewIds {

        public static final int tv_team_name5 = 2131364943;

        public static final int tv_team_slogan;

        public static final int tv_team_slogan1;

        public static final int tv_team_slogan2;

        public static final int tv_team_time;

        public static final int tv_time;

        public static final int tv_time1;

        public static final int tv_time_index_3;

        public static final int tv_tishi = 2131364952;

        public static final int tv_title;

        public static final int tv_titleGaoChi_cancel;

        public static final int tv_title_cancel;

        public static final int tv_title_chat;

        public static final int tv_title_huawei;

        public static final int tv_top;

        public static final int tv_tpye;

        public static final int tv_tpye_midong;

        public static final int tv_type = 2131364962;

        public static final int tv_type_tip;

        public static final int tv_type_tip1;

        public static final int tv_type_tip2;

        public static final int tv_type_tip3;

        public static final int tv_type_tip4;

        public static final int tv_undianzan_count;

        public static final int tv_username;

        public static final int tv_username2;

        public static final int tv_value = 2131364971;

        public static final int tv_way_psd;

        public static final int tv_way_sms;

        public static final int tv_weather_rh = 2131364975;

        public static final int tv_weather_t;

        public static final int tv_week = 2131364977;

        public static final int tv_week_integral;

        public static final int tv_xianshang = 2131364979;

        public static final int tv_xianxia = 2131364980;

        public static final int tv_xiaomi_cancel;

        public static final int tv_year = 2131364982;

        public static final int tv_zanshi = 2131364983;

        public static final int tvall_dist;

        public static final int tvall_number;

        public static final int tvavaName;

        public static final int tvcycling_date;

        public static final int tvcycling_dist;

        public static final int tvcycling_speed;

        public static final int tvcycling_speed_date;

        public static final int tvdaka;

        public static final int tvdes1 = 2131364992;

        public static final int tvdes2 = 2131364993;

        public static final int tvdes3 = 2131364994;

        public static final int tvfastPace;

        public static final int tvfastPaceName;

        public static final int tvguimo;

        public static final int tvlUJING = 2131364998;

        public static final int tvlianxiren;

        public static final int tvmeasure;

        public static final int tvmianduimTip;

        public static final int tvname;

        public static final int tvnow;

        public static final int tvpicSize;

        public static final int tvpingbi;

        public static final int tvquancheng;

        public static final int tvrenwu;

        public static final int tvrun_dist_date;

        public static final int tvrun_pace;

        public static final int tvrun_pace_date;

        public static final int tvrun_type;

        public static final int tvsdf = 2131365012;

        public static final int tvsuozaidi;

        public static final int tvtips;

        public static final int tvtitle;

        public static final int tvtitle2;

        public static final int tvxianshangTip;

        public static final int tvxianxiaTip;

        public static final int tvxiaoxi;

        public static final int tvyue;

        public static final int tyRuntype;

        public static final int type;

        public static final int type1;

        public static final int typeEStudent;

        public static final int typePhone;

        public static final int typeQQ;

        public static final int typeWechat;

        public static final int typeWeibo;

        public static final int typeYaoqing;

        public static final int type_rv;

        public static final int typeemail;

        public static final int unLock;

        public static final int unUploadLayout;

        public static final int un_praise;

        public static final int undianzan_count;

        public static final int unflowlayout;

        public static final int userAvatar;

        public static final int userHead = 2131365050;

        public static final int userInfo = 2131365051;

        public static final int userName = 2131365052;

        public static final int userRv = 2131365053;

        public static final int user_Avatar;

        public static final int user_name;

        public static final int user_picture;

        public static final int user_time;

        public static final int vGuideline = 2131365058;

        public static final int v_calender = 2131365059;

        public static final int v_line;

        public static final int v_line_all;

        public static final int v_line_other;

        public static final int v_take = 2131365063;

        public static final int v_view = 2131365064;

        public static final int v_viewpager;

        public static final int v_way_psd;

        public static final int v_way_sms;

        public static final int value;

        public static final int version;

        public static final int verticalGuideline = 2131365073;

        public static final int viClose;

        public static final int view = 2131365092;

        public static final int viewAdd = 2131365093;

        public static final int viewLayout;

        public static final int viewPager;

        public static final int viewPager2_data_statistics;

        public static final int viewPager_runFg;

        public static final int view_banner;

        public static final int view_line = 2131365099;

        public static final int view_line1 = 2131365100;

        public static final int view_recordTop = 2131365103;

        public static final int view_root = 2131365104;

        public static final int viewfinder_view = 2131365108;

        public static final int viewpager;

        public static final int viewpager1;

        public static final int viewpager_dynmic;

        public static final int viewpager_layout = 2131365112;

        public static final int voice = 2131365115;

        public static final int voiceIn;

        public static final int voiceNearestPace;

        public static final int voiceOut;

        public static final int voicePace;

        public static final int voiceTotalTime;

        public static final int vp;

        public static final int vp_emoji = 2131365124;

        public static final int vp_expression = 2131365125;

        public static final int vp_iner_expression = 2131365126;

        public static final int vp_photos = 2131365129;

        public static final int waitGroupTv;

        public static final int webView;

        public static final int webViewlayout;

        public static final int wechat;

        public static final int week_integral;

        public static final int weibo;

        public static final int weibologin;

        public static final int weight;

        public static final int weixin;

        public static final int wheelView;

        public static final int wholeHorseReward;

        public static final int wholeHorseRewardLl;

        public static final int xialai;

        public static final int xpopup_divider1 = 2131365161;

        public static final int xpopup_divider2 = 2131365162;

        public static final int xuhao = 2131365163;

        public static final int yearValue;

        public static final int yepasheng1;

        public static final int yiwen = 2131365167;

        public static final int yuejuli;

        public static final int yuepaofen;

        public static final int yuepasheng2;

        public static final int yueyetianshu;

        public static final int zhuBuPin;

        public static final int zhuBufu;

        public static final int zhuLicheng;

        public static final int zhuPeisu;

        public static final int zidingyiview;

        public static final int zp_view1 = 2131365178;

        public static final int zp_view2 = 2131365179;

        public static final int zp_view3 = 2131365180;

        public static final int zp_view4 = 2131365181;

        public static final int zp_view5 = 2131365182;

        public static final int zuName = 2131365183;

        public static final int zuixiao;

        public static final int zumiaoshu = 2131365185;
    }
}
