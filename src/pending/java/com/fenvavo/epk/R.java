package com.fenvavo.epk;

/**
 * 定义资源文件名和id的映射索引
 */
// The first commit's hand-written R, merged from R.java and R.2.java ... R.12.java. Kept out of
// the build: aapt generates the R that is compiled, from src/main/res (values/public.xml pins
// these ids; the attr ids, which it does not pin, are those aapt gives; the ViewIds below are
// aapt's R.id).
public final class R {
    public static final class attr {
        public static final int angle = 0x7f01033f;
        public static final int anim_scale_factor = 0x7f010340;
        public static final int animationDuration = 0x7f010341;
        public static final int arrowHeight = 0x7f010342;
        public static final int arrowLocation = 0x7f010343;
        public static final int arrowPosition = 0x7f010344;
        public static final int arrowWidth = 0x7f010345;
        public static final int backgroundColor = 0x7f0100ce;
        public static final int border_color = 0x7f010346;
        public static final int border_width = 0x7f010347;
        public static final int bubbleColor = 0x7f010348;
        public static final int circle_backGround = 0x7f010349;
        public static final int circle_color = 0x7f01034a;
        public static final int circle_enable = 0x7f01034b;
        public static final int circle_iconDrawable = 0x7f01034c;
        public static final int circle_innerColor = 0x7f01034d;
        public static final int circle_outlineColor = 0x7f01034e;
        public static final int circle_outlineWidth = 0x7f01034f;
        public static final int circle_ringEndColor = 0x7f010350;
        public static final int circle_ringMargin = 0x7f010351;
        public static final int circle_ringStartColor = 0x7f010352;
        public static final int circle_ringWidth = 0x7f010353;
        public static final int circle_text = 0x7f010354;
        public static final int circle_textColor = 0x7f010355;
        public static final int circle_textSize = 0x7f010356;
        public static final int circle_textTopDrawable = 0x7f010357;
        public static final int circle_textTopMargin = 0x7f010358;
        public static final int civ_border_color = 0x7f010359;
        public static final int civ_border_overlay = 0x7f01035a;
        public static final int civ_border_width = 0x7f01035b;
        public static final int civ_fill_color = 0x7f01035c;
        public static final int color = 0x7f0102f7;
        public static final int colorClosed = 0x7f01035d;
        public static final int colorFixed = 0x7f01035e;
        public static final int colorUnFixed = 0x7f01035f;
        public static final int emptyColor = 0x7f010360;
        public static final int emptyType = 0x7f010361;
        public static final int firework_color = 0x7f010362;
        public static final int forbiddenActionMenu = 0x7f010363;
        public static final int gravity = 0x7f010364;
        public static final int icon_size = 0x7f010365;
        public static final int indicatorColor = 0x7f010366;
        public static final int indicatorColorSelected = 0x7f010367;
        public static final int indicatorWidth = 0x7f010368;
        public static final int inputCount = 0x7f010369;
        public static final int is_enabled = 0x7f01036b;
        public static final int is_static = 0x7f01036c;
        public static final int isPassword = 0x7f01036a;
        public static final int item_color = 0x7f01036d;
        public static final int item_selector_color = 0x7f01036e;
        public static final int left_bottom_radius = 0x7f01036f;
        public static final int left_top_radius = 0x7f010370;
        public static final int like_drawable = 0x7f010371;
        public static final int liked = 0x7f010372;
        public static final int lwvAdditionalCenterMark = 0x7f010373;
        public static final int lwvCenterMarkTextSize = 0x7f010374;
        public static final int lwvCursorSize = 0x7f010375;
        public static final int lwvHighlightColor = 0x7f010376;
        public static final int lwvIntervalFactor = 0x7f010377;
        public static final int lwvMarkColor = 0x7f010378;
        public static final int lwvMarkRatio = 0x7f010379;
        public static final int lwvMarkTextColor = 0x7f01037a;
        public static final int lwvMarkTextSize = 0x7f01037b;
        public static final int max_select = 0x7f01037c;
        public static final int mhPrimaryColor = 0x7f01037d;
        public static final int mhShadowColor = 0x7f01037e;
        public static final int mhShadowRadius = 0x7f01037f;
        public static final int mhShowBezierWave = 0x7f010380;
        public static final int mhv_HeightDimen = 0x7f010381;
        public static final int mhv_HeightRatio = 0x7f010382;
        public static final int mixTextColor = 0x7f010383;
        public static final int ngl_gridSpace = 0x7f010384;
        public static final int ngl_oneChildHeight = 0x7f010385;
        public static final int normalBackgroundColor = 0x7f010386;
        public static final int normalStrokeColor = 0x7f010387;
        public static final int normalStrokeWidth = 0x7f010388;
        public static final int normalTextColor = 0x7f010389;
        public static final int NumIntextColor = 0x7f01033d;
        public static final int NumIntextSize = 0x7f01033e;
        public static final int pressedBackgroundColor = 0x7f01038a;
        public static final int pressedStrokeColor = 0x7f01038b;
        public static final int pressedStrokeWidth = 0x7f01038c;
        public static final int pressedTextColor = 0x7f01038d;
        public static final int pstsDividerColor = 0x7f01038e;
        public static final int pstsDividerPadding = 0x7f01038f;
        public static final int pstsDividerWidth = 0x7f010390;
        public static final int pstsIndicatorColor = 0x7f010391;
        public static final int pstsIndicatorHeight = 0x7f010392;
        public static final int pstsPaddingMiddle = 0x7f010393;
        public static final int pstsScrollOffset = 0x7f010394;
        public static final int pstsSelectedTabTextColor = 0x7f010395;
        public static final int pstsShouldExpand = 0x7f010396;
        public static final int pstsTabBackground = 0x7f010397;
        public static final int pstsTabPaddingLeftRight = 0x7f010398;
        public static final int pstsTabTextAllCaps = 0x7f010399;
        public static final int pstsTabTextAlpha = 0x7f01039a;
        public static final int pstsTabTextColor = 0x7f01039b;
        public static final int pstsTabTextFontFamily = 0x7f01039c;
        public static final int pstsTabTextSize = 0x7f01039d;
        public static final int pstsTabTextStyle = 0x7f01039e;
        public static final int pstsTextAllCaps = 0x7f01039f;
        public static final int pstsUnderlineColor = 0x7f0103a1;
        public static final int pstsUnderlineEqualText = 0x7f0103a2;
        public static final int pstsUnderlineHeight = 0x7f0103a3;
        public static final int pstsUnSelectedTabTextColor = 0x7f0103a0;
        public static final int qmui_loading_view_size = 0x7f0103a4;
        public static final int radius = 0x7f0103a5;
        public static final int radius2 = 0x7f0103a6;
        public static final int radius_bt = 0x7f0103a7;
        public static final int ratio = 0x7f0103a8;
        public static final int right_bottom_radius = 0x7f0103a9;
        public static final int right_top_radius = 0x7f0103aa;
        public static final int round_bt = 0x7f0103ab;
        public static final int showLines = 0x7f0103ac;
        public static final int sizeRatio = 0x7f0103ad;
        public static final int strokeDashGap = 0x7f0103ae;
        public static final int strokeDashWidth = 0x7f0103af;
        public static final int tag_gravity = 0x7f0103b0;
        public static final int textColor = 0x7f0103b1;
        public static final int textGravity = 0x7f0103b2;
        public static final int textHeightColor = 0x7f0103b3;
        public static final int textJustify = 0x7f0103b4;
        public static final int textPadding = 0x7f0103b5;
        public static final int textSize = 0x7f0103b6;
        public static final int titleText = 0x7f0103b7;
        public static final int titleTextColor = 0x7f010337;
        public static final int titleTextSize = 0x7f0103b8;
        public static final int unableBackgroundColor = 0x7f0103b9;
        public static final int unableStrokeColor = 0x7f0103ba;
        public static final int unableStrokeWidth = 0x7f0103bb;
        public static final int unableTextColor = 0x7f0103bc;
        public static final int unlike_drawable = 0x7f0103bd;
        public static final int viewpager_animatedHeaderImage = 0x7f0103be;
        public static final int viewpager_color = 0x7f0103bf;
        public static final int viewpager_disableToolbar = 0x7f0103c0;
        public static final int viewpager_displayToolbarWhenSwipe = 0x7f0103c1;
        public static final int viewpager_enableToolbarElevation = 0x7f0103c2;
        public static final int viewpager_header = 0x7f0103c3;
        public static final int viewpager_headerAdditionalHeight = 0x7f0103c4;
        public static final int viewpager_headerAlpha = 0x7f0103c5;
        public static final int viewpager_headerHeight = 0x7f0103c6;
        public static final int viewpager_hideLogoWithFade = 0x7f0103c7;
        public static final int viewpager_hideToolbarAndTitle = 0x7f0103c8;
        public static final int viewpager_imageHeaderDarkLayerAlpha = 0x7f0103c9;
        public static final int viewpager_logo = 0x7f0103ca;
        public static final int viewpager_logoMarginTop = 0x7f0103cb;
        public static final int viewpager_pagerTitleStrip = 0x7f0103cc;
        public static final int viewpager_parallaxHeaderFactor = 0x7f0103cd;
        public static final int viewpager_transparentToolbar = 0x7f0103ce;
        public static final int viewpager_viewpager = 0x7f0103cf;
        public static final int vpi_orientation = 0x7f0103d0;
        public static final int vpi_rtl = 0x7f0103d1;
        public static final int vpi_slide_mode = 0x7f0103d2;
        public static final int vpi_slider_checked_color = 0x7f0103d3;
        public static final int vpi_slider_normal_color = 0x7f0103d4;
        public static final int vpi_slider_radius = 0x7f0103d5;
        public static final int vpi_style = 0x7f0103d6;
        public static final int zpb_backgroundColor = 0x7f0103d7;
        public static final int zpb_duration = 0x7f0103d8;
        public static final int zpb_progressColor = 0x7f0103d9;
        public static final int zpb_radius = 0x7f0103da;

        private attr() {
        }
    }

	public final static class drawable{
		public static final int bg_red_20dp = 2131230899;

		public static final int bg_running_cycle = 2131230900;

		public static final int bg_running_phone = 2131230901;

		public static final int bg_running_score = 2131230902;

		public static final int bg_splash = 2131230903;

		public static final int bg_system_text = 2131230904;

		public static final int bg_texture = 2131230905;

		public static final int bg_tilte = 2131230906;

		public static final int bg_toast = 2131230907;

		public static final int bg_voice_popup = 2131230910;

		public static final int bg_weight_top = 2131230911;

		public static final int bg_wheather = 2131230912;

		public static final int bg_white_rounded_11dp = 2131230913;

		public static final int bg_white_rounded_14dp = 2131230914;

		public static final int bg_white_rounded_18dp = 2131230915;

		public static final int bg_white_rounded_3dp = 2131230916;

		public static final int bg_white_rounded_40dp = 2131230917;

		public static final int bg_white_stroke_1dp = 2131230918;

		public static final int bg_white_stroke_1dp_1 = 2131230919;

		public static final int black_oval = 2131230926;

		public static final int blue_line = 2131230927;

		public static final int bo1 = 2131230930;

		public static final int bo2 = 2131230931;

		public static final int bo3 = 2131230932;

		public static final int bt_save = 2131230941;

		public static final int btn_list_item_bg = 2131230950;

		public static final int button_border = 2131230959;

		public static final int center_top_bg = 2131230967;

		public static final int chat_add_bg = 2131230971;

		public static final int checkbox_agreement = 2131230972;

		public static final int checkbox_boy = 2131230973;

		public static final int checkbox_girl = 2131230974;

		public static final int checkbox_select = 2131230975;

		public static final int checkbox_visible = 2131230976;

		public static final int chengyuanbufen = 2131230977;

		public static final int choose_false = 2131230978;

		public static final int choose_true = 2131230979;

		public static final int circle_border_blue = 2131230981;

		public static final int circle_border_gray = 2131230982;

		public static final int circle_border_purple = 2131230983;

		public static final int circle_border_purple1 = 2131230984;

		public static final int circle_border_purple2 = 2131230985;

		public static final int circle_color1 = 2131230986;

		public static final int circle_marker = 2131230987;

		public static final int circle_praise = 2131230988;

		public static final int circle_watermark_text1_bg = 2131230989;

		public static final int circle_watermark_text2_bg = 2131230990;

		public static final int circle_watermark_text_bg = 2131230991;

		public static final int contact_normal = 2131230998;

		public static final int contact_selected = 2131230999;

		public static final int conversation_normal = 2131231000;

		public static final int conversation_selected = 2131231001;

		public static final int copy_team = 2131231002;

		public static final int create_c2c = 2131231007;

		public static final int custom = 2131231011;

		public static final int custom_cusor = 2131231012;

		public static final int custom_progress_primary = 2131231013;

		public static final int custom_progress_primary1 = 2131231014;

		public static final int custom_progress_primary2 = 2131231015;

		public static final int custom_progress_primary3 = 2131231016;

		public static final int custom_progress_primary4 = 2131231017;

		public static final int custom_progress_primary5 = 2131231018;

		public static final int dakaempty = 2131231082;

		public static final int dashed_line = 2131231083;

		public static final int default_head = 2131231090;

		public static final int default_nodaka = 2131231091;

		public static final int default_paceholder = 2131231092;

		public static final int defaulthead = 2131231093;

		public static final int dialog_close = 2131231105;

		public static final int dingwei = 2131231110;

		public static final int divider_vertical = 2131231111;

		public static final int duigou = 2131231123;

		public static final int dynamic = 2131231124;

		public static final int dynamic1 = 2131231125;

		public static final int dynamic2 = 2131231126;

		public static final int dynamic_qinghua1 = 2131231127;

		public static final int dynamic_qinghua2 = 2131231128;

		public static final int eee_4 = 2131231154;

		public static final int ei_big_boy_normal = 2131231158;

		public static final int ei_big_girl_normal = 2131231159;

		public static final int ei_small_boy_choose = 2131231160;

		public static final int ei_small_boy_normal = 2131231161;

		public static final int ei_small_girl_choose = 2131231162;

		public static final int ei_small_girl_normal = 2131231163;

		public static final int el_activity_log = 2131231167;

		public static final int el_arrow_down = 2131231168;

		public static final int el_circle_purple = 2131231169;

		public static final int el_circle_small = 2131231170;

		public static final int el_circle_white = 2131231171;

		public static final int el_close = 2131231172;

		public static final int el_finish_details_nodata = 2131231173;

		public static final int el_go = 2131231174;

		public static final int el_indoor = 2131231175;

		public static final int el_indoorr_indoor = 2131231176;

		public static final int el_indoorr_outdoor = 2131231177;

		public static final int el_line = 2131231178;

		public static final int el_line2 = 2131231179;

		public static final int el_my_group_2 = 2131231180;

		public static final int el_my_team = 2131231181;

		public static final int el_outdoor = 2131231182;

		public static final int el_outdoor_indoor = 2131231183;

		public static final int el_outdoor_outdoor = 2131231184;

		public static final int el_post_deadline = 2131231185;

		public static final int el_post_end = 2131231186;

		public static final int el_post_start = 2131231187;

		public static final int el_red_circle = 2131231188;

		public static final int empty_tall_divider = 2131231271;

		public static final int equipment_jiaming = 2131231276;

		public static final int equipment_smith = 2131231277;

		public static final int equipment_yizhun = 2131231278;

		public static final int erweima = 2131231282;

		public static final int f7_4 = 2131231286;

		public static final int fabu_biaoqing_icon = 2131231287;

		public static final int fabu_keyboard_icon = 2131231288;

		public static final int fenxiang = 2131231289;

		public static final int filled_bg = 2131231290;

		public static final int find_banner_palceholder = 2131231291;

		public static final int flash_close = 2131231292;

		public static final int flash_open = 2131231293;

		public static final int gray_xing = 2131231301;

		public static final int guijibutt = 2131231302;

		public static final int hangup = 2131231303;

		public static final int hangup_pressed = 2131231304;

		public static final int heishan = 2131231305;

		public static final int hide_km = 2131231306;

		public static final int hide_map = 2131231307;

		public static final int home_bg = 2131231309;

		public static final int home_daka_bg = 2131231310;

		public static final int huizhang_top_bg = 2131231311;

		public static final int huodongguize = 2131231312;

		public static final int i_run_camera = 2131231324;

		public static final int ic_10km = 2131231325;

		public static final int ic_5km = 2131231326;

		public static final int ic_activity_share = 2131231327;

		public static final int ic_add_group = 2131231328;

		public static final int ic_add_notes = 2131231329;

		public static final int ic_arrows = 2131231330;

		public static final int ic_back = 2131231331;

		public static final int ic_baseline_home_24 = 2131231333;

		public static final int ic_bt_color = 2131231334;

		public static final int ic_check_mark = 2131231336;

		public static final int ic_check_mark_gray = 2131231337;

		public static final int ic_contact_join_group = 2131231339;

		public static final int ic_del = 2131231340;

		public static final int ic_delete = 2131231341;

		public static final int ic_done_black_24dp = 2131231342;

		public static final int ic_down1 = 2131231343;

		public static final int ic_edit = 2131231344;

		public static final int ic_edit_black = 2131231345;

		public static final int ic_epk = 2131231346;

		public static final int ic_epk_white = 2131231347;

		public static final int ic_feedback_add = 2131231348;

		public static final int ic_feedback_del = 2131231349;

		public static final int ic_finish_data_del = 2131231350;

		public static final int ic_finish_data_display = 2131231351;

		public static final int ic_finish_data_end = 2131231352;

		public static final int ic_finish_data_restoration = 2131231353;

		public static final int ic_finish_data_start = 2131231354;

		public static final int ic_finish_details_fast1 = 2131231355;

		public static final int ic_finish_details_full = 2131231356;

		public static final int ic_finish_details_half = 2131231357;

		public static final int ic_finish_details_slow = 2131231358;

		public static final int ic_fork = 2131231359;

		public static final int ic_forrk = 2131231360;

		public static final int ic_full_horse = 2131231361;

		public static final int ic_gender_female = 2131231362;

		public static final int ic_gender_male = 2131231363;

		public static final int ic_group_head = 2131231364;

		public static final int ic_group_head_small = 2131231365;

		public static final int ic_half_horse = 2131231366;

		public static final int ic_hide = 2131231367;

		public static final int ic_index_activities_stick_choose1 = 2131231368;

		public static final int ic_index_activities_stick_normal1 = 2131231369;

		public static final int ic_index_dashboard = 2131231370;

		public static final int ic_index_mine_normal = 2131231371;

		public static final int ic_index_mine_normal1 = 2131231372;

		public static final int ic_index_msg_normal = 2131231373;

		public static final int ic_index_msg_normal1 = 2131231374;

		public static final int ic_index_pk_normal = 2131231375;

		public static final int ic_index_pk_normal1 = 2131231376;

		public static final int ic_index_run = 2131231377;

		public static final int ic_index_run1 = 2131231378;

		public static final int ic_index_team_normal = 2131231379;

		public static final int ic_index_team_normal1 = 2131231380;

		public static final int ic_launcher = 2131231382;

		public static final int ic_logo = 2131231383;

		public static final int ic_logo_white = 2131231384;

		public static final int ic_medal_one = 2131231385;

		public static final int ic_medal_three = 2131231386;

		public static final int ic_medal_two = 2131231387;

		public static final int ic_more = 2131231392;

		public static final int ic_more_gray = 2131231393;

		public static final int ic_move = 2131231394;

		public static final int ic_no_record = 2131231399;

		public static final int ic_not_synchronized = 2131231400;

		public static final int ic_pace_running_record = 2131231402;

		public static final int ic_problem = 2131231406;

		public static final int ic_problem_1 = 2131231407;

		public static final int ic_progress_hojder = 2131231408;

		public static final int ic_qiandao_white = 2131231409;

		public static final int ic_qq = 2131231410;

		public static final int ic_radio_choose = 2131231411;

		public static final int ic_radio_normal = 2131231412;

		public static final int ic_random_grouping = 2131231413;

		public static final int ic_record_warn = 2131231414;

		public static final int ic_return_white = 2131231415;

		public static final int ic_rotate_left_black_24dp = 2131231416;

		public static final int ic_rotate_right_black_24dp = 2131231417;

		public static final int ic_run_averagepace_choose = 2131231418;

		public static final int ic_run_averagepace_normal = 2131231419;

		public static final int ic_run_averagespeed_choose = 2131231420;

		public static final int ic_run_averagespeed_normal = 2131231421;

		public static final int ic_run_close = 2131231422;

		public static final int ic_run_consume_normal = 2131231423;

		public static final int ic_run_continue = 2131231424;

		public static final int ic_run_currentpace_choose = 2131231425;

		public static final int ic_run_currentpace_normal = 2131231426;

		public static final int ic_run_currentspeed_choose = 2131231427;

		public static final int ic_run_currentspeed_normal = 2131231428;

		public static final int ic_run_distance_choose = 2131231429;

		public static final int ic_run_distance_normal = 2131231430;

		public static final int ic_run_finish = 2131231431;

		public static final int ic_run_frequency_choose = 2131231432;

		public static final int ic_run_frequency_normal = 2131231433;

		public static final int ic_run_lockscreen = 2131231434;

		public static final int ic_run_map = 2131231435;

		public static final int ic_run_map_fewer = 2131231436;

		public static final int ic_run_map_restoration = 2131231437;

		public static final int ic_run_news = 2131231438;

		public static final int ic_run_open = 2131231439;

		public static final int ic_run_step_choose = 2131231440;

		public static final int ic_run_step_normal = 2131231441;

		public static final int ic_run_suspend = 2131231442;

		public static final int ic_run_time_choose = 2131231443;

		public static final int ic_run_time_normal = 2131231444;

		public static final int ic_running_outside_game = 2131231445;

		public static final int ic_screening = 2131231446;

		public static final int ic_searchequipment_refresh = 2131231447;

		public static final int ic_share = 2131231448;

		public static final int ic_shared_weibo = 2131231449;

		public static final int ic_team = 2131231452;

		public static final int ic_time_running_record = 2131231453;

		public static final int ic_treadmill = 2131231454;

		public static final int ic_treadmill_game = 2131231455;

		public static final int ic_tsinghua_e_students = 2131231456;

		public static final int ic_up1 = 2131231457;

		public static final int ic_visible = 2131231464;

		public static final int ic_volume_0 = 2131231465;

		public static final int ic_volume_1 = 2131231466;

		public static final int ic_volume_2 = 2131231467;

		public static final int ic_volume_3 = 2131231468;

		public static final int ic_volume_4 = 2131231469;

		public static final int ic_volume_5 = 2131231470;

		public static final int ic_volume_6 = 2131231471;

		public static final int ic_volume_7 = 2131231472;

		public static final int ic_volume_8 = 2131231473;

		public static final int ic_volume_cancel = 2131231474;

		public static final int ic_volume_wraning = 2131231475;

		public static final int ic_wechat = 2131231476;

		public static final int icon_act_finish = 2131231477;

		public static final int icon_black = 2131231479;

		public static final int icon_bofang = 2131231480;

		public static final int icon_chat_photo = 2131231481;

		public static final int icon_chat_pic = 2131231482;

		public static final int icon_gif = 2131231483;

		public static final int icon_gray_bg = 2131231484;

		public static final int icon_lianxibg = 2131231485;

		public static final int icon_mianduim = 2131231486;

		public static final int icon_more_primary = 2131231487;

		public static final int icon_newlocation = 2131231488;

		public static final int icon_no_message = 2131231489;

		public static final int icon_primary_back = 2131231490;

		public static final int icon_round_color = 2131231491;

		public static final int icon_selected = 2131231492;

		public static final int icon_start_bottom = 2131231493;

		public static final int icon_start_center = 2131231494;

		public static final int icon_xianshang = 2131231495;

		public static final int icon_xianxia = 2131231496;

		public static final int image_null = 2131231498;

		public static final int imageview_null = 2131231500;

		public static final int inherit_down = 2131231501;

		public static final int inherit_select = 2131231502;

		public static final int inherit_top = 2131231503;

		public static final int inherit_unselect = 2131231504;

		public static final int invitation_bg = 2131231505;

		public static final int item_select_bg = 2131231506;

		public static final int iv_tishi_guanbi = 2131231507;

		public static final int jiaming_icon = 2131231508;

		public static final int jiaming_logo = 2131231509;

		public static final int jianren = 2131231510;

		public static final int jiaren = 2131231511;

		public static final int jiatuan = 2131231512;

		public static final int km_marker = 2131231559;

		public static final int kuang_line = 2131231561;

		public static final int lashen = 2131231562;

		public static final int lianxikefu = 2131231563;

		public static final int lift_on_touch = 2131231564;

		public static final int line_blue = 2131231565;

		public static final int line_huangse = 2131231566;

		public static final int loading_animation = 2131231567;

		public static final int loading_image0 = 2131231568;

		public static final int loading_image1 = 2131231569;

		public static final int loading_image2 = 2131231570;

		public static final int loading_image3 = 2131231571;

		public static final int loading_image4 = 2131231572;

		public static final int loading_image5 = 2131231573;

		public static final int loading_image6 = 2131231574;

		public static final int loading_image7 = 2131231575;

		public static final int location_marker = 2131231576;

		public static final int loction_run = 2131231577;

		public static final int login_bg = 2131231578;

		public static final int logo_bottom = 2131231579;

		public static final int logo_sub_title = 2131231580;

		public static final int logo_title = 2131231581;

		public static final int logotest = 2131231582;

		public static final int m10k = 2131231583;

		public static final int m3k = 2131231584;

		public static final int m5k = 2131231585;

		public static final int main_bg = 2131231586;

		public static final int maker_result = 2131231587;

		public static final int map_search = 2131231588;

		public static final int mark_1 = 2131231589;

		public static final int mark_2 = 2131231590;

		public static final int mark_3 = 2131231591;

		public static final int mark_4 = 2131231592;

		public static final int mark_carcal = 2131231593;

		public static final int mark_index = 2131231594;

		public static final int mark_label = 2131231595;

		public static final int mark_qq = 2131231596;

		public static final int mark_return = 2131231597;

		public static final int mark_show = 2131231598;

		public static final int mark_wx = 2131231599;

		public static final int marker_5 = 2131231600;

		public static final int marker_delete = 2131231603;

		public static final int marker_morning = 2131231604;

		public static final int marker_night = 2131231605;

		public static final int marker_pop = 2131231606;

		public static final int marker_pop_false = 2131231607;

		public static final int markertouming = 2131231608;

		public static final int mbanma = 2131231621;

		public static final int mbushu = 2131231622;

		public static final int medol_leflt = 2131231639;

		public static final int medol_return = 2131231640;

		public static final int medol_right = 2131231641;

		public static final int medol_shared = 2131231642;

		public static final int menu_group_chat = 2131231643;

		public static final int message_shap_chat_bg = 2131231644;

		public static final int message_text_receive = 2131231645;

		public static final int message_text_send = 2131231646;

		public static final int midong_icon = 2131231647;

		public static final int midong_logo = 2131231648;

		public static final int minbanpaologo = 2131231649;

		public static final int minbanpaologo3 = 2131231650;

		public static final int miui_dilop_tip = 2131231651;

		public static final int mlicheng = 2131231652;

		public static final int morenduigou = 2131231658;

		public static final int mpaobu = 2131231659;

		public static final int mpasheng = 2131231660;

		public static final int mpeisu = 2131231661;

		public static final int mqixing = 2131231662;

		public static final int mquanma = 2131231663;

		public static final int msg_state_fail_resend = 2131231664;

		public static final int mshisu = 2131231665;

		public static final int mtianshu = 2131231666;

		public static final int mtubu = 2131231676;

		public static final int mxiaohao = 2131231677;

		public static final int my_gift = 2131231678;

		public static final int my_medal = 2131231679;

		public static final int myself_normal = 2131231680;

		public static final int myself_selected = 2131231681;

		public static final int myueye = 2131231682;

		public static final int navi_map_gps_locked = 2131231683;

		public static final int new_progress = 2131231686;

		public static final int news_delete = 2131231687;

		public static final int nulldrawble = 2131231702;

		public static final int oncreat_delect = 2131231704;

		public static final int oncreat_photo = 2131231705;

		public static final int oncreat_return = 2131231706;

		public static final int oncreat_run_down = 2131231707;

		public static final int oncreat_run_top = 2131231708;

		public static final int oval_color1 = 2131231714;

		public static final int paiz = 2131231717;

		public static final int paizhao = 2131231718;

		public static final int paotuan_task = 2131231719;

		public static final int permission_gay_15 = 2131231720;

		public static final int pk_group = 2131231728;

		public static final int pk_group_bg = 2131231729;

		public static final int pk_top_circle = 2131231730;

		public static final int praise = 2131231732;

		public static final int pre_line_ver = 2131231733;

		public static final int primary_right = 2131231735;

		public static final int problem_successful = 2131231736;

		public static final int progress_fast = 2131231737;

		public static final int progress_normal = 2131231738;

		public static final int progress_scale = 2131231739;

		public static final int progress_scale2 = 2131231740;

		public static final int progress_slow = 2131231741;

		public static final int progressbar = 2131231742;

		public static final int progressbar_background = 2131231743;

		public static final int progressbar_horizontal = 2131231744;

		public static final int progressbar_horizontal1 = 2131231745;

		public static final int progressbar_horizontal2 = 2131231746;

		public static final int progressbar_horizontal3 = 2131231747;

		public static final int progressbar_horizontal4 = 2131231748;

		public static final int progressbar_horizontal5 = 2131231749;

		public static final int psts_background_tab = 2131231750;

		public static final int pttip = 2131231751;

		public static final int purce_dot = 2131231752;

		public static final int push = 2131231753;

		public static final int push_small = 2131231755;

		public static final int qmui_icon_notify_done = 2131231756;

		public static final int qmui_icon_notify_error = 2131231757;

		public static final int qmui_icon_notify_info = 2131231758;

		public static final int qmui_tip_dialog_bg = 2131231759;

		public static final int qr_code_bg = 2131231760;

		public static final int qrcodelamp = 2131231761;

		public static final int qrcodeline = 2131231762;

		public static final int r_audio_seek_thumb = 2131231763;

		public static final int r_audio_seek_thumb_normal = 2131231764;

		public static final int rc_corner_popup_dialog_style1 = 2131231765;

		public static final int rc_icon_emoji_delete = 2131231766;

		public static final int rc_unread_count_bg = 2131231767;

		public static final int rect_rounded_arc = 2131231768;

		public static final int red_dot = 2131231769;

		public static final int round1_praise = 2131231775;

		public static final int round_black_radius18 = 2131231776;

		public static final int round_c_0xeeedef_radius2 = 2131231777;

		public static final int round_color1_radius18 = 2131231778;

		public static final int round_color1_radius18_white = 2131231779;

		public static final int round_color1_radius2 = 2131231780;

		public static final int round_color1_radius3 = 2131231781;

		public static final int round_color1_radius5 = 2131231782;

		public static final int round_color2_radius2 = 2131231783;

		public static final int round_color5_radius2 = 2131231784;

		public static final int round_color6_radius14 = 2131231785;

		public static final int round_color6_radius18 = 2131231786;

		public static final int round_color6_radius2 = 2131231787;

		public static final int round_color8_radius2 = 2131231788;

		public static final int round_ffffff0x33_radius3 = 2131231789;

		public static final int round_gay_radius3 = 2131231790;

		public static final int round_qinghua_radius9 = 2131231792;

		public static final int round_red_radius20 = 2131231793;

		public static final int round_red_radius3 = 2131231794;

		public static final int round_right_top_radius3 = 2131231795;

		public static final int round_stroke_radius3 = 2131231796;

		public static final int round_white_radius18 = 2131231797;

		public static final int round_white_radius2 = 2131231798;

		public static final int round_white_radius3 = 2131231799;

		public static final int round_white_radius7 = 2131231800;

		public static final int round_white_radius9 = 2131231801;

		public static final int round_white_radius9_bottom = 2131231802;

		public static final int round_white_radius9_top = 2131231803;

		public static final int rrepk = 2131231804;

		public static final int rule_bg = 2131231805;

		public static final int run_bg = 2131231806;

		public static final int run_end = 2131231807;

		public static final int run_exit = 2131231808;

		public static final int run_fragment_xiangji = 2131231809;

		public static final int run_normezo = 2131231810;

		public static final int run_huwaipao = 2131231811;

		public static final int run_huwaipaowenzi = 2131231812;

		public static final int run_info_bianji = 2131231813;

		public static final int run_info_fenxiang = 2131231814;

		public static final int run_info_shanchu = 2131231815;

		public static final int run_info_shenqing = 2131231816;

		public static final int run_jilu_right = 2131231817;

		public static final int run_left = 2131231818;

        public static final int run_mark_bg = 2131231819;
        public static final int run_quan_left = 2131231820;
        public static final int run_quan_zhong = 2131231821;
        public static final int run_shared = 2131231822;
        public static final int run_shineipao = 2131231823;
        public static final int run_shineiwenzi = 2131231824;
        public static final int run_type_selector = 2131231825;
        public static final int run_zhongjian = 2131231826;
        public static final int runbg = 2131231827;
        public static final int rundistance_false = 2131231828;
        public static final int runmap_false = 2131231829;
        public static final int runmap_true = 2131231830;
        public static final int runresultepk = 2131231831;
        public static final int s_bg_white_color1_radius9 = 2131231832;
        public static final int s_btn = 2131231833;
        public static final int s_choose_average_pace = 2131231834;
        public static final int s_choose_average_speed = 2131231835;
        public static final int s_choose_consume = 2131231836;
        public static final int s_choose_current_pace = 2131231837;
        public static final int s_choose_current_speed = 2131231838;
        public static final int s_choose_distance = 2131231839;
        public static final int s_choose_step = 2131231840;
        public static final int s_choose_stepf = 2131231841;
        public static final int s_choose_time = 2131231842;
        public static final int s_feedback = 2131231843;
        public static final int s_purple_rounded_22dp = 2131231844;
        public static final int sel_ic_tab_action = 2131231847;
        public static final int sel_ic_tab_me = 2131231848;
        public static final int sel_ic_tab_new = 2131231849;
        public static final int sel_ic_tab_run = 2131231850;
        public static final int sel_ic_tab_team = 2131231851;
        public static final int sel_ic_tab_title = 2131231852;
        public static final int sel_item = 2131231853;
        public static final int selector_focus_white_normal_black = 2131231854;
        public static final int selector_praise_text = 2131231856;
        public static final int settingblack = 2131231857;
        public static final int shape_action_status = 2131231858;
        public static final int shape_bottom_dialog = 2131231859;
        public static final int shape_data_statistics = 2131231860;
        public static final int shape_radius_5 = 2131231861;
        public static final int shape_round_empty_gay = 2131231862;
        public static final int shape_round_empty_gay1 = 2131231863;
        public static final int shape_running_btn = 2131231864;
        public static final int shape_session_btn_voice = 2131231865;
        public static final int shape_session_btn_voice_normal = 2131231866;
        public static final int shape_session_btn_voice_press = 2131231867;
        public static final int shape_status = 2131231868;
        public static final int shape_white = 2131231869;
        public static final int shareb1 = 2131231870;
        public static final int shareb2 = 2131231871;
        public static final int sharebg1 = 2131231872;
        public static final int sharebg2 = 2131231873;
        public static final int sharebg3 = 2131231874;
        public static final int sharebg4 = 2131231875;
        public static final int shared_show = 2131231876;
        public static final int sharep1 = 2131231877;
        public static final int sharep2 = 2131231878;
        public static final int sharep3 = 2131231879;
        public static final int sharep4 = 2131231880;
        public static final int sharepre1 = 2131231881;
        public static final int sharepre2 = 2131231882;
        public static final int shineibg = 2131231885;
        public static final int shop_bg = 2131231886;
        public static final int shoucang = 2131231887;
        public static final int show_boast = 2131231888;
        public static final int show_goods = 2131231889;
        public static final int show_goods_bg = 2131231890;
        public static final int show_info_pinglun = 2131231891;
        public static final int show_info_shard = 2131231892;
        public static final int show_info_shoucang = 2131231893;
        public static final int show_km = 2131231894;
        public static final int show_map = 2131231895;
        public static final int show_mark_1 = 2131231896;
        public static final int show_mark_2 = 2131231897;
        public static final int show_mark_3 = 2131231898;
        public static final int show_mark_4 = 2131231899;
        public static final int show_mark_5 = 2131231900;
        public static final int show_mark_6 = 2131231901;
        public static final int show_mark_7 = 2131231902;
        public static final int show_mark_8 = 2131231903;
        public static final int show_mark_9 = 2131231904;
        public static final int show_mark_gay = 2131231905;
        public static final int show_speech = 2131231906;
        public static final int showbg = 2131231907;
        public static final int smith_logo = 2131231908;
        public static final int splash_logo = 2131231909;
        public static final int splash_pk = 2131231910;
        public static final int stesps_icon = 2131231998;
        public static final int task10 = 2131232009;
        public static final int task11 = 2131232010;
        public static final int task12 = 2131232011;
        public static final int task13 = 2131232012;
        public static final int task14 = 2131232013;
        public static final int task15 = 2131232014;
        public static final int task16 = 2131232015;
        public static final int task17 = 2131232016;
        public static final int task18 = 2131232017;
        public static final int task2 = 2131232018;
        public static final int task3 = 2131232019;
        public static final int task4 = 2131232020;
        public static final int task5 = 2131232021;
        public static final int task6 = 2131232022;
        public static final int task7 = 2131232023;
        public static final int task8 = 2131232024;
        public static final int task9 = 2131232025;
        public static final int task_info = 2131232026;
        public static final int tast_text_bg = 2131232027;
        public static final int team_1 = 2131232028;
        public static final int team_10 = 2131232029;
        public static final int team_11 = 2131232030;
        public static final int team_12 = 2131232031;
        public static final int team_13 = 2131232032;
        public static final int team_14 = 2131232033;
        public static final int team_15 = 2131232034;
        public static final int team_2 = 2131232035;
        public static final int team_3 = 2131232036;
        public static final int team_4 = 2131232037;
        public static final int team_5 = 2131232038;
        public static final int team_6 = 2131232039;
        public static final int team_7 = 2131232040;
        public static final int team_8 = 2131232041;
        public static final int team_9 = 2131232042;
        public static final int team_addshow = 2131232043;
        public static final int team_fabulous = 2131232044;
        public static final int team_fabulous_true = 2131232045;
        public static final int team_oncreat_pk = 2131232046;
        public static final int team_oncreat_show = 2131232047;
        public static final int team_outnull = 2131232048;
        public static final int team_praise = 2131232049;
        public static final int team_select = 2131232050;
        public static final int team_show = 2131232051;
        public static final int team_sousuo = 2131232052;
        public static final int team_speech = 2131232053;
        public static final int test = 2131232054;
        public static final int tipsyup = 2131232056;
        public static final int tishi_setting = 2131232057;
        public static final int top_pop = 2131232060;
        public static final int trtc_hangup = 2131232061;
        public static final int un_qrcodelamp = 2131232075;
        public static final int un_team_select = 2131232076;
        public static final int up_img_icon = 2131232078;
        public static final int video_seek_progress = 2131232088;
        public static final int vipic1 = 2131232090;
        public static final int vipic2 = 2131232091;
        public static final int vipic3 = 2131232092;
        public static final int vipic4 = 2131232093;
        public static final int vipic5 = 2131232094;
        public static final int viplevel = 2131232095;
        public static final int watermark_epk = 2131232097;
        public static final int watermark_select = 2131232098;
        public static final int weibolog = 2131232099;
        public static final int weight1 = 2131232102;
        public static final int weight_jiantou_bottom = 2131232103;
        public static final int whit_circle = 2131232104;
        public static final int wodebanpao = 2131232106;
        public static final int xialajiantouxiao = 2131232107;
        public static final int xiangji = 2131232108;
        public static final int xianshi = 2131232109;
        public static final int xuanzhi = 2131232110;
        public static final int yiwen = 2131232112;
        public static final int yizhun_logo = 2131232113;
        public static final int youxiaoya = 2131232114;
        public static final int yuanepk = 2131232115;
        public static final int zhinanzhen = 2131232116;
        public static final int zhizhao = 2131232117;
        public static final int zidingyi_shanchu = 2131232118;
        public static final int zidingyi_xiaoshudian = 2131232119;

        private drawable() {
        }
    }

    public static final class font {
        public static final int din_bold = 2131296256;

        private font() {
        }
    }

    /**
     * Generated view id constants.
     */
    public static final class ViewIds {
        public static final int Avatar;
        public static final int CENTER = 2131361808;
        public static final int Id;
        public static final int LAYOUTQIYE;
        public static final int LEFT = 2131361817;
        public static final int RIGHT = 2131361826;
        public static final int about_recycle;
        public static final int about_run;
        public static final int about_run_switch;
        public static final int action_adress;
        public static final int action_context;
        public static final int action_introduce;
        public static final int action_long;
        public static final int action_name;
        public static final int action_pace;
        public static final int action_place;
        public static final int action_time;
        public static final int action_time_daxue;
        public static final int action_type;
        public static final int activityDur;
        public static final int activityName;
        public static final int addBusinessCard;
        public static final int addCompat;
        public static final int addConstraintLayout;
        public static final int addZhifang;
        public static final int addmenu;
        public static final int adress = 2131361924;
        public static final int animation_view = 2131361933;
        public static final int applyEndTime;
        public static final int arcImageView;
        public static final int arcViewPager;
        public static final int auto_push_show;
        public static final int autopaly = 2131361949;
        public static final int avatar;
        public static final int avatar1;
        public static final int avatar2;
        public static final int avatarItem;
        public static final int avatar_me;
        public static final int avatar_others;
        public static final int backstage;
        public static final int badgeLineImg;
        public static final int banTime = 2131361963;
        public static final int banner = 2131361964;
        public static final int banner1;
        public static final int banner_view = 2131361971;
        public static final int barChart;
        public static final int battery;
        public static final int beijing;
        public static final int bezierBannerView = 2131361981;
        public static final int bg = 2131361982;
        public static final int bgs = 2131361983;
        public static final int bimg = 2131361984;
        public static final int bindEStudent;
        public static final int bindPhone;
        public static final int bindQQ;
        public static final int bindWB;
        public static final int bindWechat;
        public static final int bindemail;
        public static final int birth;
        public static final int bivPic = 2131361992;
        public static final int black_avatar = 2131361993;
        public static final int black_recycleview;
        public static final int bot = 2131361999;
        public static final int bottom = 2131362001;
        public static final int bottomRl;
        public static final int bottomVDivider;
        public static final int bottom_layout;
        public static final int boy;
        public static final int brTizhong;
        public static final int br_top_head;
        public static final int btConfirm;
        public static final int bt_bind;
        public static final int bt_bind_huawei;
        public static final int bt_bind_xiaomi;
        public static final int bt_exit = 2131362019;
        public static final int bt_logout;
        public static final int bt_zhuxiao;
        public static final int btnAgree;
        public static final int btnCancel;
        public static final int btnDisagree;
        public static final int btn_departmentCreateSon_add;
        public static final int btn_departmentCreateSon_finish;
        public static final int btn_departmentRename_sure;
        public static final int btn_department_add;
        public static final int btn_department_next;
        public static final int btn_finish;
        public static final int btn_gatherAdd_add;
        public static final int btn_gatherAdd_finish;
        public static final int btn_gatherRename_sure;
        public static final int btn_groupDismiss_dismiss;
        public static final int btn_manageGroup_cancel;
        public static final int btn_manageGroup_ensure;
        public static final int btn_name = 2131362044;
        public static final int btn_recordTop_statistics;
        public static final int btn_send;
        public static final int btn_sms_timer;
        public static final int btn_sms_timer1;
        public static final int btn_sync_gaochi;
        public static final int btn_sync_huawei;
        public static final int btn_sync_xiaomi;
        public static final int btnlogin;
        public static final int build_time;
        public static final int bushulong;
        public static final int bushumao;
        public static final int bushumortime;
        public static final int bushutime;
        public static final int button;
        public static final int buttonBar;
        public static final int buttonDone = 2131362070;
        public static final int buttonLl = 2131362071;
        public static final int buttonRotateLeft = 2131362073;
        public static final int buttonRotateRight = 2131362074;
        public static final int button_ok = 2131362076;
        public static final int buttong;
        public static final int bv_time = 2131362078;
        public static final int calendarLayout = 2131362080;
        public static final int calendarView;
        public static final int camera_container = 2131362083;
        public static final int cancel;
        public static final int carName;
        public static final int cardView;
        public static final int cb1 = 2131362092;
        public static final int cb2 = 2131362093;
        public static final int cb3 = 2131362094;
        public static final int cb4 = 2131362095;
        public static final int cb5 = 2131362096;
        public static final int cb6 = 2131362097;
        public static final int cb7 = 2131362098;
        public static final int cb_departAddRemove = 2131362099;
        public static final int cb_showSetting = 2131362100;
        public static final int cb_sign_ip;
        public static final int cb_sign_up;
        public static final int center = 2131362103;
        public static final int center_run;
        public static final int center_team = 2131362109;
        public static final int chaopaofen;
        public static final int chat_item_content_text = 2131362114;
        public static final int chat_item_fail = 2131362115;
        public static final int chat_item_header = 2131362116;
        public static final int chat_item_layout_content = 2131362117;
        public static final int chat_item_layout_content2 = 2131362118;
        public static final int chat_item_progress = 2131362119;
        public static final int chat_layout = 2131362120;
        public static final int check = 2131362121;
        public static final int checkBox;
        public static final int checkSwitchCommand;
        public static final int checkSwitchCompat;
        public static final int checkSwitchCompat_ent;
        public static final int chengyuanbufen = 2131362130;
        public static final int chooseBg;
        public static final int chooseMsg1;
        public static final int chooseMsg2;
        public static final int chooseRecycler;
        public static final int circle = 2131362141;
        public static final int circleEt;
        public static final int cishu = 2131362147;
        public static final int city;
        public static final int civ_departAddRemove_header = 2131362149;
        public static final int civ_departManage_header = 2131362150;
        public static final int civ_gatherDetailItem_header = 2131362151;
        public static final int climb1;
        public static final int climb2;
        public static final int climb3;
        public static final int climb4;
        public static final int climb5;
        public static final int closeMap;
        public static final int closeProBlem;
        public static final int closeUnUpload;
        public static final int combint;
        public static final int commentTv = 2131362175;
        public static final int confirm;
        public static final int conlayout;
        public static final int consumption;
        public static final int contact;
        public static final int contactEdit = 2131362181;
        public static final int contact_layout = 2131362182;
        public static final int content;
        public static final int content2;
        public static final int content3;
        public static final int contentText = 2131362188;
        public static final int contentWrap = 2131362189;
        public static final int conversation_pop_list = 2131362194;
        public static final int conversationlist = 2131362195;
        public static final int count;
        public static final int countLayout;
        public static final int countMember;
        public static final int countTimer;
        public static final int cp_iner_expression = 2131362203;
        public static final int creatPK;
        public static final int creditCompat;
        public static final int cricle_recycleview;
        public static final int cropImageView = 2131362207;
        public static final int customGrouping;
        public static final int customHeader = 2131362212;
        public static final int cv;
        public static final int cv_avatar = 2131362218;
        public static final int cv_map;
        public static final int cv_view = 2131362220;
        public static final int dailyCreditLimit;
        public static final int dailyIndoorLimit;
        public static final int daka_run;
        public static final int data;
        public static final int date;
        public static final int dateTimeLayout;
        public static final int deadLineTime;
        public static final int deadLineTimeLl;
        public static final int deadLineTimeLlLine;
        public static final int debugSwitch;
        public static final int debug_action;
        public static final int decoration;
        public static final int defaultConstraintLayout;
        public static final int delete;
        public static final int deleteRun;
        public static final int desc;
        public static final int desc1;
        public static final int desc2;
        public static final int descAdd;
        public static final int descAddLl;
        public static final int descSign;
        public static final int detailFastestValue;
        public static final int detailId;
        public static final int detailLayout;
        public static final int detailMarker;
        public static final int detailMarker1;
        public static final int detailMarker2;
        public static final int detailMarker3;
        public static final int detailMarker4;
        public static final int detailMarker5;
        public static final int detailPace;
        public static final int detailRecycler;
        public static final int detailSlowest = 2131362273;
        public static final int detailSlowestValue;
        public static final int detailTime;
        public static final int detailTimeValue;
        public static final int detailValue;
        public static final int detailValue1;
        public static final int detailValue2;
        public static final int detailValue3;
        public static final int detailValue4;
        public static final int detailValue5;
        public static final int detail_address;
        public static final int determine;
        public static final int deviceButton;
        public static final int dialogLayout = 2131362286;
        public static final int dialogLogin_cancel = 2131362287;
        public static final int dialogLogin_ok = 2131362288;
        public static final int dialog_date_datePicker = 2131362290;
        public static final int dialog_hint = 2131362291;
        public static final int dialog_settingPk_cancel = 2131362292;
        public static final int dialog_settingPk_ok = 2131362293;
        public static final int dianzan_count;
        public static final int directedGrouping = 2131362297;
        public static final int dis;
        public static final int dis_count;
        public static final int dist;
        public static final int distLayout;
        public static final int distance;
        public static final int distance_2;
        public static final int distance_3;
        public static final int divider = 2131362310;
        public static final int dividerTop = 2131362311;
        public static final int down;
        public static final int dpv_day = 2131362314;
        public static final int dpv_hour = 2131362315;
        public static final int dpv_minute = 2131362316;
        public static final int dpv_month = 2131362317;
        public static final int dpv_year = 2131362318;
        public static final int draRight = 2131362319;
        public static final int dropDownMenu;
        public static final int dynamicArcView;
        public static final int dynamic_recycle;
        public static final int eStudent;
        public static final int eZonIcon;
        public static final int ed_content = 2131362341;
        public static final int ed_dist;
        public static final int ed_noticeAdd_content;
        public static final int ed_noticeDetail_intro;
        public static final int ed_title = 2131362345;
        public static final int edit;
        public static final int editGrouping;
        public static final int editGroupingState;
        public static final int editTextBodyLl;
        public static final int edit_email;
        public static final int edit_newpass;
        public static final int edit_phone;
        public static final int edit_phonepass;
        public static final int edit_pwd;
        public static final int edit_pwd2;
        public static final int edit_sms;
        public static final int edit_sms1;
        public static final int editinheritGrouping;
        public static final int editinheritGroupingState;
        public static final int email;
        public static final int email_clear;
        public static final int emaillogin;
        public static final int emptyLayout;
        public static final int emptyText;
        public static final int emptyTip;
        public static final int emptyView;
        public static final int empty_view = 2131362369;
        public static final int endTime;
        public static final int endTimeLl;
        public static final int epkcladar;
        public static final int errorRecordTip;
        public static final int etContent;
        public static final int etEmail;
        public static final int etName;
        public static final int etNeirong;
        public static final int etNname;
        public static final int etPhone;
        public static final int etRemark;
        public static final int etSearch;
        public static final int etText;
        public static final int etTextUrl = 2131362391;
        public static final int etTextView;
        public static final int etYinghang = 2131362393;
        public static final int etYingwen;
        public static final int etYingye;
        public static final int et_about_number_1;
        public static final int et_about_number_2;
        public static final int et_about_number_3;
        public static final int et_about_number_count1;
        public static final int et_about_number_count2;
        public static final int et_about_number_count3;
        public static final int et_company_name;
        public static final int et_content;
        public static final int et_context = 2131362404;
        public static final int et_departmentCreateSon_name;
        public static final int et_departmentRename_rename;
        public static final int et_department_name;
        public static final int et_emoji = 2131362408;
        public static final int et_fill_km;
        public static final int et_fill_points;
        public static final int et_fill_why;
        public static final int et_gatherAdd_name;
        public static final int et_gatherRename_rename;
        public static final int et_input = 2131362414;
        public static final int et_mark;
        public static final int et_number;
        public static final int et_problem = 2131362417;
        public static final int et_scoring_1;
        public static final int et_scoring_2;
        public static final int et_sex_female;
        public static final int et_sex_male;
        public static final int et_super;
        public static final int et_time;
        public static final int f = 2131362428;
        public static final int f0 = 2131362429;
        public static final int f1 = 2131362430;
        public static final int f2 = 2131362431;
        public static final int f3 = 2131362432;
        public static final int f4 = 2131362433;
        public static final int f5 = 2131362434;
        public static final int ffJIetu;
        public static final int fg_dataStat_result = 2131362437;
        public static final int fg_dataStat_time = 2131362438;
        public static final int fg_dataStat_year;
        public static final int filter = 2131362444;
        public static final int finish;
        public static final int fireworks = 2131362447;
        public static final int fiv = 2131362456;
        public static final int fl1;
        public static final int fl2;
        public static final int flEmpty;
        public static final int fl_emogi = 2131362462;
        public static final int fl_my_container = 2131362463;
        public static final int flash_view = 2131362465;
        public static final int flashlightBtn = 2131362466;
        public static final int flip = 2131362469;
        public static final int flowlayout;
        public static final int flplay;
        public static final int fmLayout;
        public static final int fmSave;
        public static final int fmShare;
        public static final int fmTime;
        public static final int fmTimeValue;
        public static final int fmValue;
        public static final int framlayout = 2131362484;
        public static final int free_switch;
        public static final int fv_root;
        public static final int gaochiIcon;
        public static final int gender;
        public static final int girl;
        public static final int goOnBtn;
        public static final int goTop;
        public static final int go_mark;
        public static final int gognhan;
        public static final int gonggao;
        public static final int gongli = 2131362503;
        public static final int gonglitv = 2131362504;
        public static final int gotoshared;
        public static final int group;
        public static final int groupAdd = 2131362513;
        public static final int groupAddMember;
        public static final int groupAddMemberConstraintLayout;
        public static final int groupAvatar;
        public static final int groupAvatarStep2;
        public static final int groupBadge = 2131362518;
        public static final int groupBg;
        public static final int groupChatBtn;
        public static final int groupClean;
        public static final int groupDetailShare = 2131362522;
        public static final int groupDistance = 2131362523;
        public static final int groupGender = 2131362524;
        public static final int groupHeader = 2131362525;
        public static final int groupHeaderLayout = 2131362526;
        public static final int groupID;
        public static final int groupIM = 2131362528;
        public static final int groupInvite;
        public static final int groupJoinBtn;
        public static final int groupLeader;
        public static final int groupMember = 2131362532;
        public static final int groupMemberAdd;
        public static final int groupMemberConfirmRemove = 2131362534;
        public static final int groupMemberEdit;
        public static final int groupMemberLeader;
        public static final int groupMemberMove;
        public static final int groupMemberRemove = 2131362538;
        public static final int groupMore = 2131362539;
        public static final int groupMySign;
        public static final int groupMySign_;
        public static final int groupName;
        public static final int groupNameStep2;
        public static final int groupNotification;
        public static final int groupNum;
        public static final int groupReportBtn;
        public static final int groupRv;
        public static final int groupScore;
        public static final int groupSignature = 2131362549;
        public static final int groupSize;
        public static final int groupSlogan;
        public static final int groupSortIv;
        public static final int groupSortTv;
        public static final int groupTop;
        public static final int groupingCustomRoot;
        public static final int groupingDirectedRoot;
        public static final int groupingInheritRoot;
        public static final int groupingcustomestep1 = 2131362559;
        public static final int groupingcustomstep1ic = 2131362560;

        public static final int groupingcustomstep2 = 2131362561;
        public static final int groupingdirectedstep1 = 2131362562;
        public static final int groupingdirectestep2ic = 2131362563;
        public static final int groupingdirectstep2 = 2131362564;
        public static final int groupingtitle1 = 2131362565;
        public static final int groupingtitle2 = 2131362566;
        public static final int grouptuandui;
        public static final int guanlipingtai;
        public static final int guideline = 2131362570;
        public static final int guideline1 = 2131362571;
        public static final int guideline2 = 2131362572;
        public static final int guideline5 = 2131362573;
        public static final int guideline7 = 2131362574;
        public static final int guideline8 = 2131362575;
        public static final int guideline9 = 2131362576;
        public static final int gv_expression = 2131362577;
        public static final int halfHorseReward;
        public static final int halfHorseRewardLl;
        public static final int hangup = 2131362580;
        public static final int headerBackground = 2131362582;
        public static final int headerBackgroundContainer = 2131362583;
        public static final int header_title;
        public static final int height;
        public static final int hmLayout = 2131362587;
        public static final int hmTimeValue;
        public static final int hmValue;
        public static final int home_emoji = 2131362595;
        public static final int honor_webView;
        public static final int horizontalGuideline = 2131362599;
        public static final int huaweiIcon;
        public static final int huizhang;
        public static final int humIcon;
        public static final int humi_ID;
        public static final int iamge;
        public static final int iamgeview = 2131362606;
        public static final int ibm = 2131362607;
        public static final int ic_share_jubao = 2131362608;
        public static final int ic_share_qq = 2131362609;
        public static final int ic_share_save = 2131362610;
        public static final int ic_share_showFiled = 2131362611;
        public static final int ic_share_wechat = 2131362612;
        public static final int ic_share_wechat_moments = 2131362613;
        public static final int ic_share_wechat_weibo = 2131362614;
        public static final int icon = 2131362615;
        public static final int id_treenode_label = 2131362620;
        public static final int image;
        public static final int imageCircle = 2131362625;
        public static final int imageView;
        public static final int imageView10;
        public static final int imageView11 = 2131362628;
        public static final int imageView2 = 2131362629;
        public static final int imageView4 = 2131362630;
        public static final int imageView7 = 2131362631;
        public static final int imageView8 = 2131362632;
        public static final int imageView9;
        public static final int image_bg = 2131362634;
        public static final int image_bottom = 2131362635;
        public static final int image_btn = 2131362636;
        public static final int image_check = 2131362637;
        public static final int image_photo;
        public static final int image_photo1 = 2131362640;
        public static final int image_photo2 = 2131362641;
        public static final int image_photo3 = 2131362642;
        public static final int image_photo4 = 2131362643;
        public static final int image_photo5 = 2131362644;
        public static final int imagevew = 2131362649;
        public static final int ind_emoji = 2131362654;
        public static final int indicator_view;
        public static final int inheritGrouping;
        public static final int inherit_recyclerView;
        public static final int inputtip_list = 2131362660;
        public static final int intro;
        public static final int introInfo;
        public static final int item_avatar;
        public static final int item_birth;
        public static final int item_city;
        public static final int item_gender;
        public static final int item_height;
        public static final int item_join = 2131362673;
        public static final int item_name = 2131362674;
        public static final int item_nickname;
        public static final int item_sign;
        public static final int item_tv_time = 2131362678;
        public static final int item_weight;
        public static final int iv = 2131362680;
        public static final int iv1;
        public static final int iv2;
        public static final int iv3;
        public static final int iv4;
        public static final int iv5;
        public static final int ivAdd;
        public static final int ivAddact;
        public static final int ivAudio = 2131362688;
        public static final int ivAvatar;
        public static final int ivBack;
        public static final int ivBg;
        public static final int ivBofang;
        public static final int ivCLose;
        public static final int ivCanmou;
        public static final int ivChat;
        public static final int ivCheck = 2131362696;
        public static final int ivCitou;
        public static final int ivConver;
        public static final int ivDel = 2131362699;
        public static final int ivDelete = 2131362700;
        public static final int ivEmo;
        public static final int ivEmpty;
        public static final int ivGonghang;
        public static final int ivHUizhang = 2131362704;
        public static final int ivHUn = 2131362705;
        public static final int ivHeader = 2131362706;
        public static final int ivImage1;
        public static final int ivImage2;
        public static final int ivJianajie;
        public static final int ivKouhao;
        public static final int ivLaiyuan;
        public static final int ivMessage;
        public static final int ivMusic;
        public static final int ivNAME;
        public static final int ivPause;
        public static final int ivPhoto = 2131362716;
        public static final int ivPlay = 2131362717;
        public static final int ivQuanyi;
        public static final int ivRighntg;
        public static final int ivRight = 2131362720;
        public static final int ivRoute = 2131362721;
        public static final int ivRun = 2131362722;
        public static final int ivRuntype;
        public static final int ivSave;
        public static final int ivSelect = 2131362725;
        public static final int ivSetting;
        public static final int ivShare;
        public static final int ivSure;
        public static final int ivTake = 2131362729;
        public static final int ivTiop;
        public static final int ivTubiao = 2131362731;
        public static final int ivTuijian = 2131362732;
        public static final int ivUser;
        public static final int ivVoiceSwitch;
        public static final int ivXUnhuan;
        public static final int ivXiaohong;
        public static final int iv_Red_dot;
        public static final int iv_action_null = 2131362738;
        public static final int iv_add;
        public static final int iv_add_gaochi;
        public static final int iv_add_honor;
        public static final int iv_add_huawei;
        public static final int iv_add_jiaming;
        public static final int iv_add_midong;
        public static final int iv_add_smith;
        public static final int iv_add_vivo;
        public static final int iv_add_xiaomi;
        public static final int iv_add_yizhun;
        public static final int iv_avatar = 2131362749;
        public static final int iv_bg;
        public static final int iv_blackbg;
        public static final int iv_cancel = 2131362752;
        public static final int iv_chat = 2131362753;
        public static final int iv_chengji = 2131362754;
        public static final int iv_close;
        public static final int iv_copy = 2131362756;
        public static final int iv_dataStat_icon1 = 2131362757;
        public static final int iv_dataStat_icon2 = 2131362758;
        public static final int iv_dataStat_icon3 = 2131362759;
        public static final int iv_dataStat_icon4 = 2131362760;
        public static final int iv_dataStat_icon5 = 2131362761;
        public static final int iv_dataStat_icon6 = 2131362762;
        public static final int iv_dataStat_icon7 = 2131362763;
        public static final int iv_dataStat_icon8 = 2131362764;
        public static final int iv_delete;
        public static final int iv_depart_add;
        public static final int iv_dianzan;
        public static final int iv_dianzan_icon;
        public static final int iv_dongtai = 2131362769;
        public static final int iv_emogi;
        public static final int iv_gather_add;
        public static final int iv_gift = 2131362775;
        public static final int iv_groupNotice_add;
        public static final int iv_home_countIcon;
        public static final int iv_icon = 2131362778;
        public static final int iv_icon_gaochi = 2131362779;
        public static final int iv_icon_honor = 2131362780;
        public static final int iv_icon_huawei = 2131362781;
        public static final int iv_icon_jiaming = 2131362782;
        public static final int iv_icon_midong = 2131362783;
        public static final int iv_icon_smith = 2131362784;
        public static final int iv_icon_vivo = 2131362785;
        public static final int iv_icon_xiaomi = 2131362786;
        public static final int iv_icon_yizhun = 2131362787;
        public static final int iv_image;
        public static final int iv_image1 = 2131362789;
        public static final int iv_item_prompt;
        public static final int iv_item_team_action;
        public static final int iv_kefu_epk = 2131362792;
        public static final int iv_lamp;
        public static final int iv_left = 2131362794;
        public static final int iv_map;
        public static final int iv_mark;
        public static final int iv_me = 2131362797;
        public static final int iv_me_index = 2131362798;
        public static final int iv_medal;
        public static final int iv_medol_bg;
        public static final int iv_menu;
        public static final int iv_menu_pk;
        public static final int iv_mian;
        public static final int iv_more;
        public static final int iv_msg = 2131362805;
        public static final int iv_news;
        public static final int iv_onGetSignature;
        public static final int iv_onGetSignature_xiaomi;
        public static final int iv_outTeam1_add;
        public static final int iv_pager = 2131362811;
        public static final int iv_pk = 2131362814;
        public static final int iv_pkDetail_del = 2131362815;
        public static final int iv_pohoto;
        public static final int iv_prompt_index = 2131362818;
        public static final int iv_remove = 2131362819;
        public static final int iv_return;
        public static final int iv_right = 2131362821;
        public static final int iv_run;
        public static final int iv_runSetting_return;
        public static final int iv_running_gps = 2131362824;
        public static final int iv_scoring_1 = 2131362825;
        public static final int iv_scoring_2 = 2131362826;
        public static final int iv_select;
        public static final int iv_select_in;
        public static final int iv_select_out;
        public static final int iv_settingStep_fre_return;
        public static final int iv_setting_step_frequency = 2131362832;
        public static final int iv_setting_step_frequency2 = 2131362833;
        public static final int iv_setting_step_frequency3 = 2131362834;
        public static final int iv_sex;
        public static final int iv_shared;
        public static final int iv_shenqing;
        public static final int iv_shop_image = 2131362838;
        public static final int iv_show = 2131362839;
        public static final int iv_showSetting_save;
        public static final int iv_show_waterMark = 2131362841;
        public static final int iv_splash_logo = 2131362842;
        public static final int iv_statement = 2131362843;
        public static final int iv_successful = 2131362844;
        public static final int iv_tager_index = 2131362846;
        public static final int iv_tapy = 2131362847;
        public static final int iv_taskItem_icon = 2131362848;
        public static final int iv_title = 2131362849;
        public static final int iv_up = 2131362850;
        public static final int iv_value = 2131362852;
        public static final int iv_visibility;
        public static final int iv_xianshang;
        public static final int iv_xianxia;
        public static final int iv_xingbie;
        public static final int ivad;
        public static final int ivcode;
        public static final int ivguimo;
        public static final int ivicon = 2131362860;
        public static final int ivlianxiren;
        public static final int ivmingcheng;
        public static final int ivmore;
        public static final int ivquancheng;
        public static final int ivrouti;
        public static final int ivs0;
        public static final int ivs1 = 2131362867;
        public static final int ivs2 = 2131362868;
        public static final int ivs3 = 2131362869;
        public static final int ivs4 = 2131362870;
        public static final int ivs5 = 2131362871;
        public static final int ivs6 = 2131362872;
        public static final int ivsuozaidi;
        public static final int ivyingye;
        public static final int jiamingIcon;
        public static final int jiantou = 2131362876;
        public static final int jiluid = 2131362877;
        public static final int jilujuli = 2131362878;
        public static final int jiluriqi = 2131362879;
        public static final int join;
        public static final int join_command;
        public static final int join_msg;
        public static final int join_msg_ent;
        public static final int join_prompt;
        public static final int juBao;
        public static final int jubaoline;
        public static final int kaiqi = 2131362890;
        public static final int kefu = 2131362891;
        public static final int kmVisible;
        public static final int kmVisibleRoute;
        public static final int ksid;
        public static final int laayoupaiwei;
        public static final int label = 2131362896;
        public static final int lableView;
        public static final int lamp;
        public static final int laoutBanpao;
        public static final int laoutInfolist;
        public static final int laoutSubclib = 2131362903;
        public static final int laoutdist = 2131362904;
        public static final int laoutimg1;
        public static final int laoutimg2;
        public static final int laoutvalue = 2131362907;
        public static final int layOUtrRen;
        public static final int layOutYuepao;
        public static final int layotleft;
        public static final int layout = 2131362915;
        public static final int layout1;
        public static final int layout2 = 2131362917;
        public static final int layout3;
        public static final int layout4 = 2131362919;
        public static final int layoutBack;
        public static final int layoutBaitou;
        public static final int layoutBangdan;
        public static final int layoutBanlist;
        public static final int layoutBanpao;
        public static final int layoutBeanview;
        public static final int layoutBit = 2131362926;
        public static final int layoutBofang;
        public static final int layoutBottom;
        public static final int layoutBrage = 2131362929;
        public static final int layoutBu;
        public static final int layoutBupin;
        public static final int layoutButton;
        public static final int layoutC;
        public static final int layoutCeliang;
        public static final int layoutChangcu;
        public static final int layoutChange;
        public static final int layoutChaopao;
        public static final int layoutChoose;
        public static final int layoutClim = 2131362939;
        public static final int layoutDUihua;
        public static final int layoutDaka;
        public static final int layoutDangan;
        public static final int layoutDateScal;
        public static final int layoutDibu;
        public static final int layoutDidbu = 2131362945;
        public static final int layoutDidian;
        public static final int layoutEPK = 2131362947;
        public static final int layoutEerwei;
        public static final int layoutEmail;
        public static final int layoutEmpty;
        public static final int layoutEnd1;
        public static final int layoutEnd2;
        public static final int layoutEnd3;
        public static final int layoutFankui;
        public static final int layoutFram;
        public static final int layoutGUnli;
        public static final int layoutGo = 2131362957;
        public static final int layoutGong = 2131362958;
        public static final int layoutGuize;
        public static final int layoutHaiba = 2131362960;
        public static final int layoutHuizhang;
        public static final int layoutIV;
        public static final int layoutInputBottom;
        public static final int layoutJiangpin;
        public static final int layoutJianjie;
        public static final int layoutJianshen;
        public static final int layoutLaiyuan;
        public static final int layoutLeft = 2131362968;
        public static final int layoutLiankefu;
        public static final int layoutLicheng;
        public static final int layoutLukuang;
        public static final int layoutLuxian;
        public static final int layoutMessage;
        public static final int layoutMusic;
        public static final int layoutMy;
        public static final int layoutNOrmao = 2131362976;
        public static final int layoutNicheng;
        public static final int layoutNohui;
        public static final int layoutNormal = 2131362979;
        public static final int layoutNum = 2131362980;
        public static final int layoutOption = 2131362981;
        public static final int layoutOther = 2131362982;
        public static final int layoutPK;
        public static final int layoutPaotuan;
        public static final int layoutPeisu;
        public static final int layoutPhoto = 2131362986;
        public static final int layoutPic = 2131362987;
        public static final int layoutPick;
        public static final int layoutPinlun = 2131362989;
        public static final int layoutQuitTeam;
        public static final int layoutRight = 2131362991;
        public static final int layoutRongyao;
        public static final int layoutScore = 2131362993;
        public static final int layoutSearch;
        public static final int layoutShare = 2131362995;
        public static final int layoutShenhe;
        public static final int layoutShiduan;
        public static final int layoutShre;
        public static final int layoutSong;
        public static final int layoutStart;
        public static final int layoutStart1;
        public static final int layoutStart2;
        public static final int layoutStart3;
        public static final int layoutTYPE;
        public static final int layoutTiaozhan;
        public static final int layoutTime1;
        public static final int layoutTime2;
        public static final int layoutTime3;
        public static final int layoutTitle = 2131363009;
        public static final int layoutTiyan = 2131363010;
        public static final int layoutTiyanguoqi;
        public static final int layoutTizhong;
        public static final int layoutTop;
        public static final int layoutUptup = 2131363014;
        public static final int layoutUser;
        public static final int layoutV1;
        public static final int layoutViewPager;
        public static final int layoutVip = 2131363018;
        public static final int layoutXUnhuan;
        public static final int layoutXiaohao;
        public static final int layoutXingbie;
        public static final int layoutXiuchang;
        public static final int layoutXuni;
        public static final int layoutXuzhi;
        public static final int layoutYuepao;
        public static final int layoutYuepaoInfo = 2131363026;
        public static final int layoutYuepaoline;
        public static final int layoutYundong = 2131363028;
        public static final int layoutZAN = 2131363029;
        public static final int layoutZHIFANG;
        public static final int layoutZfa = 2131363031;
        public static final int layoutZhou;
        public static final int layoutZhoujifen;
        public static final int layout_pinlun = 2131363036;
        public static final int layout_team_action_null = 2131363039;
        public static final int layoutbanpao;
        public static final int layoutbofang = 2131363042;
        public static final int layoutcity;
        public static final int layoutdabiao;
        public static final int layoutdingzhi;
        public static final int layouterji;
        public static final int layoutfenxing;
        public static final int layoutguimo;
        public static final int layouthelp;
        public static final int layouthuizhang;
        public static final int layouthuodong;
        public static final int layoutjieli;
        public static final int layoutkuazan = 2131363053;
        public static final int layoutlianxiren;
        public static final int layoutmingcheng;
        public static final int layoutpaobi;
        public static final int layoutpk2;
        public static final int layoutquanyi;
        public static final int layoutquanyuan;
        public static final int layoutrenti;
        public static final int layoutrijifen;
        public static final int layoutrongyu;
        public static final int layoutroot;
        public static final int layoutset;
        public static final int layoutshouji;
        public static final int layoutsuozaidi;
        public static final int layouttips;
        public static final int layoutxiuchang2;
        public static final int layoutyuepao2;
        public static final int leader;
        public static final int leaderSign;
        public static final int left;
        public static final int lianxikefu;
        public static final int lichengfen = 2131363076;
        public static final int limitnumber;
        public static final int limitnumber1;
        public static final int limittime1;
        public static final int linchart;
        public static final int line;
        public static final int line2;
        public static final int line3;
        public static final int lineChart_climb;
        public static final int lineChart_result_speed;
        public static final int lineChart_result_stepf;
        public static final int lineType;
        public static final int linearLayout2 = 2131363090;
        public static final int linearLayout3 = 2131363091;
        public static final int listView = 2131363093;
        public static final int listview;
        public static final int littleGroupSize;
        public static final int littleMemberSize;
        public static final int ll = 2131363098;
        public static final int ll1;
        public static final int ll2;
        public static final int ll3;
        public static final int llAdd;
        public static final int llContent;
        public static final int ll_OutTeam1_search;
        public static final int ll_bottomAnimDialog = 2131363105;
        public static final int ll_btn_layout;
        public static final int ll_companyGroup;
        public static final int ll_company_contact = 2131363109;
        public static final int ll_company_location;
        public static final int ll_company_name = 2131363111;
        public static final int ll_company_scale;
        public static final int ll_cycle_item;
        public static final int ll_dataStat_choiceYear;
        public static final int ll_del = 2131363115;
        public static final int ll_department = 2131363116;
        public static final int ll_departmentHeader1_create;
        public static final int ll_departmentHeader1_dissolve;
        public static final int ll_departmentHeader1_name;
        public static final int ll_departmentHeader2_exit;
        public static final int ll_departmentHeader2_join;
        public static final int ll_departmentHeader2_manage;
        public static final int ll_department_DepartDetail = 2131363123;
        public static final int ll_department_header1 = 2131363124;
        public static final int ll_department_header2 = 2131363125;
        public static final int ll_detailsAd;
        public static final int ll_emogi = 2131363127;
        public static final int ll_empty_1;
        public static final int ll_empty_2;
        public static final int ll_empty_3;
        public static final int ll_empty_4;
        public static final int ll_empty_5;
        public static final int ll_gatherHeader1_dissolve;
        public static final int ll_gatherHeader1_location;
        public static final int ll_gatherHeader1_name;
        public static final int ll_gatherHeader2_04 = 2131363136;
        public static final int ll_gatherHeader2_exit;
        public static final int ll_gatherHeader2_header2 = 2131363138;
        public static final int ll_gatherHeader2_join;
        public static final int ll_gatherHeader2_manage;
        public static final int ll_gather_header1;
        public static final int ll_no_companyGroup;
        public static final int ll_pkDetail_hint = 2131363143;
        public static final int ll_protocol;
        public static final int ll_recordTop_01 = 2131363145;
        public static final int ll_recordTop_02 = 2131363146;
        public static final int ll_running;
        public static final int ll_running_gps;
        public static final int ll_text_receive = 2131363151;
        public static final int ll_text_send = 2131363152;
        public static final int locIm = 2131363162;
        public static final int local;
        public static final int local_video_preview = 2131363164;
        public static final int lockBtn;
        public static final int log_refreshLayout;
        public static final int login;
        public static final int logo = 2131363168;
        public static final int logoContainer = 2131363169;
        public static final int ltAddDot = 2131363172;
        public static final int lumianRv;
        public static final int lv1 = 2131363174;
        public static final int lv2 = 2131363175;
        public static final int lv3 = 2131363176;
        public static final int lv4 = 2131363177;
        public static final int lvDaysSetting;
        public static final int lv_0 = 2131363179;
        public static final int lv_1 = 2131363180;
        public static final int lv_2;
        public static final int lv_3;
        public static final int lv_4 = 2131363183;
        public static final int lv_5 = 2131363184;
        public static final int lv_6;
        public static final int lv_about_run;
        public static final int lv_back;
        public static final int lv_bg = 2131363188;
        public static final int lv_bindinged;
        public static final int lv_bindinged_midong;
        public static final int lv_bottom = 2131363191;
        public static final int lv_calendar = 2131363192;
        public static final int lv_caozuo;
        public static final int lv_carcle;
        public static final int lv_change;
        public static final int lv_city = 2131363196;
        public static final int lv_command;
        public static final int lv_context = 2131363198;
        public static final int lv_copy = 2131363199;
        public static final int lv_create_command;
        public static final int lv_create_msg;
        public static final int lv_dianzan;
        public static final int lv_dianzan_count;
        public static final int lv_dynamic = 2131363204;
        public static final int lv_emogi;
        public static final int lv_et_fill_wuy;
        public static final int lv_get_city = 2131363207;
        public static final int lv_get_province = 2131363208;
        public static final int lv_image = 2131363209;
        public static final int lv_index;
        public static final int lv_index_1;
        public static final int lv_index_2;
        public static final int lv_index_3;
        public static final int lv_index_4;
        public static final int lv_index_5;
        public static final int lv_index_me;
        public static final int lv_indoor_integral;
        public static final int lv_indoor_integralline;
        public static final int lv_item;
        public static final int lv_item_gaochi;
        public static final int lv_item_honor;
        public static final int lv_item_huawei;
        public static final int lv_item_jiaming;
        public static final int lv_item_midong;
        public static final int lv_item_smith;
        public static final int lv_item_vivo;
        public static final int lv_item_xiaomi;
        public static final int lv_item_yizhun;
        public static final int lv_itemview;
        public static final int lv_lashen;
        public static final int lv_mark;
        public static final int lv_mark_2;
        public static final int lv_medal = 2131363233;
        public static final int lv_middle = 2131363234;
        public static final int lv_msg;
        public static final int lv_news;
        public static final int lv_null = 2131363237;
        public static final int lv_pace;
        public static final int lv_pk = 2131363239;
        public static final int lv_pkPaceLimit;
        public static final int lv_pkPaceLimit_number;
        public static final int lv_pkPointsLimit;
        public static final int lv_privacyBestLl;

        public static final int lv_problem = 2131363244;
        public static final int lv_pulley = 2131363245;
        public static final int lv_pwd = 2131363246;
        public static final int lv_qq;
        public static final int lv_recycle;
        public static final int lv_return;
        public static final int lv_root;
        public static final int lv_run_min;
        public static final int lv_search = 2131363252;
        public static final int lv_select;
        public static final int lv_select1;
        public static final int lv_select2;
        public static final int lv_select3;
        public static final int lv_select4;
        public static final int lv_select_in;
        public static final int lv_select_out;
        public static final int lv_setting;
        public static final int lv_setting2;
        public static final int lv_setting_cofig;
        public static final int lv_sex;
        public static final int lv_share;
        public static final int lv_show;
        public static final int lv_show_title = 2131363266;
        public static final int lv_speed;
        public static final int lv_super_run;
        public static final int lv_super_tip;
        public static final int lv_supercar_interval;
        public static final int lv_supercount_tip;
        public static final int lv_supertype_tip;
        public static final int lv_task;
        public static final int lv_time;
        public static final int lv_toobar = 2131363275;
        public static final int lv_top = 2131363276;
        public static final int lv_type;
        public static final int lv_type2 = 2131363278;
        public static final int lv_view;
        public static final int lv_view1 = 2131363280;
        public static final int lv_view2 = 2131363281;
        public static final int lv_view3 = 2131363282;
        public static final int lv_view4 = 2131363283;
        public static final int lv_view5 = 2131363284;
        public static final int lv_way = 2131363285;
        public static final int lv_way_psd;
        public static final int lv_way_sms;
        public static final int lv_week_integral;
        public static final int lv_wx;
        public static final int lv_yuepao;
        public static final int mAppBarLayout;
        public static final int mProgressBar;
        public static final int mRadioGroup;
        public static final int mRecyclerView;
        public static final int mRefreshLayout;
        public static final int mRefresh_dynamic;
        public static final int mRefreshaLayout;
        public static final int mRefreshaboutLayout;
        public static final int mRefreshblackLayout;
        public static final int mRefreshshowLayout;
        public static final int main;
        public static final int main_image;
        public static final int main_index_action;
        public static final int main_index_me;
        public static final int main_index_new;
        public static final int main_index_run;
        public static final int main_index_team;
        public static final int mala1;
        public static final int mala2;
        public static final int maladest1;
        public static final int maladest2;
        public static final int map;
        public static final int mapContainer = 2131363315;
        public static final int mapGpsSignal;
        public static final int mapImage;
        public static final int mapLayout;
        public static final int mapRunData1;
        public static final int mapRunData1Unit;
        public static final int mapRunData2;
        public static final int mapRunData2Unit;
        public static final int mapRunData3;
        public static final int mapRunData3Unit;
        public static final int mapView;
        public static final int mapView1;
        public static final int mapView2;
        public static final int map_bg = 2131363328;
        public static final int mark_bg = 2131363329;
        public static final int mark_name = 2131363330;
        public static final int markerLayout;
        public static final int markerLayout1;
        public static final int markerLayout2;
        public static final int markerLayout3;
        public static final int markerLayout4;
        public static final int markerLayout5;
        public static final int materialviewpager_headerImageDarkLayer = 2131363358;
        public static final int materialviewpager_imageHeader = 2131363359;
        public static final int materialviewpager_pagerTitleStrip = 2131363360;
        public static final int materialviewpager_viewpager = 2131363361;
        public static final int maxLimit;
        public static final int max_minute_piker = 2131363364;
        public static final int max_second_piker = 2131363365;
        public static final int mcv = 2131363366;
        public static final int medol_left;
        public static final int medol_right;
        public static final int member = 2131363404;
        public static final int mengban;
        public static final int menuFinish = 2131363406;
        public static final int menuMore = 2131363407;
        public static final int menuRandom = 2131363408;
        public static final int menuVoice;
        public static final int menu_single = 2131363412;
        public static final int midongIcon;
        public static final int min_minute_piker = 2131363418;
        public static final int min_second_piker = 2131363419;
        public static final int mingxi = 2131363420;
        public static final int month;
        public static final int more;
        public static final int multiImagView;
        public static final int myAvatar;
        public static final int myPaotuan = 2131363471;
        public static final int name;
        public static final int name_me;
        public static final int name_other;
        public static final int nestedScrollView;
        public static final int news;
        public static final int news_delete = 2131363481;
        public static final int nextScroll;
        public static final int nickname;
        public static final int nineGrid = 2131363484;
        public static final int noDataMsg;
        public static final int noDataView;
        public static final int noSuperRunTip;
        public static final int noTvConnect;
        public static final int number;
        public static final int number_piker = 2131363500;
        public static final int numin;
        public static final int ok = 2131363503;
        public static final int oncreat_bg;
        public static final int oncreat_team;
        public static final int online_type;
        public static final int options1 = 2131363512;
        public static final int options2 = 2131363513;
        public static final int options3 = 2131363514;
        public static final int optionspicker = 2131363515;
        public static final int osMap;
        public static final int other_login = 2131363517;
        public static final int pace;
        public static final int paceLayout;
        public static final int paceSpeedRange;
        public static final int pace_2;
        public static final int pace_calculate;
        public static final int pace_first_limit;
        public static final int pace_second_limit;
        public static final int pagerTitleStripContainer = 2131363532;
        public static final int paobulong;
        public static final int pauseBtn;
        public static final int pc = 2131363546;
        public static final int phone;
        public static final int phone_clear;
        public static final int pic = 2131363553;
        public static final int picVisible;
        public static final int pichart;
        public static final int pinglun_Avatar = 2131363567;
        public static final int pkAct;
        public static final int pkActEdit = 2131363569;
        public static final int pkActShare = 2131363570;
        public static final int pkBg;
        public static final int pkDur;
        public static final int pkGroup;
        public static final int pkHalfLimit;
        public static final int pkHoleLimit;
        public static final int pkId;
        public static final int pkLog;
        public static final int pkMember;
        public static final int pkName;
        public static final int pkOtherReport;
        public static final int pkPaceLimit;
        public static final int pkPaceLimit_number;
        public static final int pkPaceLimit_time;
        public static final int pkPointsLimit;
        public static final int pkPointsLimit_week;
        public static final int pkRule;
        public static final int pkSize;
        public static final int pkStartRightNow;
        public static final int pkState;
        public static final int pkSuperLimit;
        public static final int pkSuperTip;
        public static final int pkWeekReport;
        public static final int pk_list;
        public static final int points_all;
        public static final int points_all2;
        public static final int points_day;
        public static final int points_day2;
        public static final int points_super;
        public static final int points_super2;
        public static final int points_week;
        public static final int points_week2;
        public static final int pop_listview = 2131363608;
        public static final int pop_listview_left = 2131363609;
        public static final int pop_listview_right = 2131363610;
        public static final int popup_btn_first = 2131363611;
        public static final int popup_btn_second = 2131363612;
        public static final int popup_cancel = 2131363613;
        public static final int popup_dialog_button_cancel;
        public static final int popup_dialog_button_ok;
        public static final int popup_dialog_message;
        public static final int popup_dialog_prompt_button;
        public static final int popup_dialog_title = 2131363618;
        public static final int popup_more_root = 2131363619;
        public static final int popup_root = 2131363620;
        public static final int popup_select = 2131363621;
        public static final int popup_share = 2131363622;
        public static final int popup_tool_root = 2131363623;
        public static final int praiseListView;
        public static final int preLogo;
        public static final int pregressWeight;
        public static final int preview_content = 2131363632;
        public static final int preview_view = 2131363635;
        public static final int privacyAllRecordLl;
        public static final int privacyBestLl;
        public static final int privacyChat;
        public static final int privacyIndoorLl;
        public static final int privacyIndoorLlline;
        public static final int privacyMedalLl;
        public static final int privacyRecordLl;
        public static final int privateHeader = 2131363643;
        public static final int privateHeaderLayout = 2131363644;
        public static final int privateName = 2131363645;
        public static final int proBlemLayout;
        public static final int proContent = 2131363647;
        public static final int proGress;
        public static final int problemIcon;
        public static final int profile_view = 2131363650;
        public static final int progress;
        public static final int progressBar;
        public static final int progressBar1;
        public static final int progressBar2;
        public static final int progressBar3;
        public static final int progressBar4;
        public static final int progressBar5;
        public static final int prompt_context = 2131363662;
        public static final int protocol;
        public static final int psts_expression = 2131363664;
        public static final int psts_tab_title = 2131363665;
        public static final int pwd_clear;
        public static final int pwd_email;
        public static final int pwd_email1;
        public static final int pwd_visible;
        public static final int pxl_listView;
        public static final int qiyeJianjie;
        public static final int qq;
        public static final int qr_code;
        public static final int questionDescTip = 2131363689;
        public static final int questionEdit = 2131363690;
        public static final int questionWordCount = 2131363691;
        public static final int quitSign;
        public static final int quren;
        public static final int radioGroup;
        public static final int rb_01;
        public static final int rb_02;
        public static final int rc_action = 2131363707;
        public static final int rc_audio_state_image = 2131363708;
        public static final int rc_audio_state_text = 2131363709;
        public static final int rc_data = 2131363710;
        public static final int rc_list;
        public static final int rc_my = 2131363712;
        public static final int rc_view;
        public static final int recommendSwitchCompat;
        public static final int record;
        public static final int recordLayout;
        public static final int record_best;
        public static final int record_char;
        public static final int rectangle = 2131363720;
        public static final int recycle;
        public static final int recycleGrid;
        public static final int recycleView;
        public static final int recycle_action;
        public static final int recycle_departCreateSon;
        public static final int recycle_departManage;
        public static final int recycle_depart_addRemove;
        public static final int recycle_gatherAdd;
        public static final int recycle_gatherList;
        public static final int recycle_gatherManage;
        public static final int recycle_gather_addRemove;
        public static final int recycle_goods = 2131363733;
        public static final int recycle_groupName;
        public static final int recycle_groupNotice;
        public static final int recycle_member_depart;
        public static final int recycle_member_departDetail;
        public static final int recycle_member_departDetail_users;
        public static final int recycle_member_gatherDetail;
        public static final int recycle_showSetting;
        public static final int recyclerList;
        public static final int recyclerView;
        public static final int recyclerView2;
        public static final int recyclerViewBanpao;
        public static final int recycler_view_popTop_menu = 2131363745;
        public static final int recyclerclerView;
        public static final int recyclerview;
        public static final int recycleview;
        public static final int redTipView;
        public static final int refreshLayout;
        public static final int relativeLayout = 2131363755;
        public static final int removeCompat;
        public static final int resetGps;
        public static final int reshu = 2131363760;
        public static final int result;
        public static final int resultDataTip;
        public static final int resultGridView;
        public static final int resultReset;
        public static final int resultTopBg;
        public static final int resultViewPager;
        public static final int resultVisible;
        public static final int rg_choice_group;
        public static final int right = 2131363776;
        public static final int rl;
        public static final int rlEmotion;
        public static final int rlFile = 2131363784;
        public static final int rlLocation = 2131363785;
        public static final int rlPaotuan;
        public static final int rlPhoto;
        public static final int rlRoot = 2131363788;
        public static final int rlTake;
        public static final int rl_aboutEPK_aboutEPk;
        public static final int rl_aboutEPK_fuwutiaokuan;
        public static final int rl_aboutEPK_help;
        public static final int rl_aboutEPK_newxinyi;
        public static final int rl_aboutEPK_service;
        public static final int rl_aboutEPK_xingongneng;
        public static final int rl_aboutEPK_yinsizhengce;
        public static final int rl_about_epk;
        public static final int rl_bianji = 2131363798;
        public static final int rl_email = 2131363800;
        public static final int rl_groupNotice_isTop;
        public static final int rl_jubao = 2131363803;
        public static final int rl_map;
        public static final int rl_phone = 2131363805;
        public static final int rl_pingbi = 2131363807;
        public static final int rl_pwd;
        public static final int rl_pwd_regist;
        public static final int rl_runSetting_beat1;
        public static final int rl_runSetting_beat2 = 2131363811;
        public static final int rl_runSetting_privacy;
        public static final int rl_setting_step_frequency;
        public static final int rl_setting_step_frequency2;
        public static final int rl_setting_voice_hint;
        public static final int rl_shanchu = 2131363816;
        public static final int rl_share_qq = 2131363817;
        public static final int rl_share_save = 2131363818;
        public static final int rl_share_showFiled = 2131363819;
        public static final int rl_share_wechat = 2131363820;
        public static final int rl_share_wechat_moments = 2131363821;
        public static final int rl_share_wechat_weibo;
        public static final int rl_sms;
        public static final int rl_zhuxiao;
        public static final int rong_content = 2131363825;
        public static final int root;
        public static final int rootItem;
        public static final int root_month;
        public static final int root_record;
        public static final int root_view;
        public static final int routName = 2131363838;
        public static final int routeName;
        public static final int routeRv;
        public static final int route_run;
        public static final int run;
        public static final int runBtn;
        public static final int runData1;
        public static final int runData1Unit;
        public static final int runData1Unit_lock;
        public static final int runData2;
        public static final int runData2Unit;
        public static final int runData3;
        public static final int runData3Unit;
        public static final int runData4;
        public static final int runData4Unit;
        public static final int runMsg1;
        public static final int runMsg2;
        public static final int runMsgCycle;
        public static final int runStartTime;
        public static final int runStartTimeLl = 2131363862;
        public static final int run_Avatar;
        public static final int run_TimeLl;
        public static final int run_avatar;
        public static final int run_bg;
        public static final int run_chixu;
        public static final int run_data;
        public static final int run_info = 2131363869;
        public static final int run_intro;
        public static final int run_location;
        public static final int run_min;
        public static final int run_name;
        public static final int run_place;
        public static final int run_recycle;
        public static final int run_result_root;
        public static final int run_root;
        public static final int run_shijian = 2131363878;
        public static final int run_sousuo = 2131363879;
        public static final int run_speed;
        public static final int run_startTime;
        public static final int run_startTimeLl;
        public static final int run_swich;
        public static final int run_time;
        public static final int run_type;
        public static final int run_type1 = 2131363886;
        public static final int rvHuizhang;
        public static final int rvInfo;
        public static final int rvTop;
        public static final int rvUser;
        public static final int rv_0 = 2131363891;
        public static final int rv_1 = 2131363892;
        public static final int rv_2 = 2131363893;
        public static final int rv_3 = 2131363894;
        public static final int rv_4 = 2131363895;
        public static final int rv_about_run;
        public static final int rv_all;
        public static final int rv_banpao_run = 2131363898;
        public static final int rv_bg;
        public static final int rv_black;
        public static final int rv_chat_list;
        public static final int rv_comment = 2131363902;
        public static final int rv_dongtai;
        public static final int rv_down = 2131363904;
        public static final int rv_dustance;
        public static final int rv_equipment;
        public static final int rv_gift = 2131363907;
        public static final int rv_head;
        public static final int rv_image_phto1_bg1 = 2131363909;
        public static final int rv_image_phto1_bg2 = 2131363910;
        public static final int rv_image_phto1_bg3 = 2131363911;
        public static final int rv_image_phto1_bg4 = 2131363912;
        public static final int rv_image_phto1_bg5 = 2131363913;
        public static final int rv_jilu;
        public static final int rv_join = 2131363915;
        public static final int rv_medal = 2131363916;
        public static final int rv_my_notdata = 2131363917;
        public static final int rv_null;
        public static final int rv_oncreat = 2131363919;
        public static final int rv_oncreat_pk;
        public static final int rv_oncreat_show;
        public static final int rv_other;
        public static final int rv_pinglun;
        public static final int rv_root;
        public static final int rv_runBtn;
        public static final int rv_runData;
        public static final int rv_select;
        public static final int rv_shared;
        public static final int rv_show;
        public static final int rv_super_count;
        public static final int rv_team_action;
        public static final int rv_toobar = 2131363933;
        public static final int rv_top = 2131363934;
        public static final int rv_voice_prompt;
        public static final int rv_weight = 2131363937;
        public static final int rvhuizhang;
        public static final int rvjiangpin;
        public static final int rvyuepao;
        public static final int save;
        public static final int sc_view;
        public static final int scan = 2131363951;
        public static final int score;
        public static final int score_count;
        public static final int scoringLimit;
        public static final int scoringLimitLl;
        public static final int searchBar = 2131363963;
        public static final int searchChattingRecords = 2131363964;
        public static final int searchText;
        public static final int searchText2;
        public static final int select;
        public static final int selectScalDate;
        public static final int sendIv;
        public static final int sendMsg;
        public static final int setting;
        public static final int sex_switch;
        public static final int share = 2131364004;
        public static final int share_cancel = 2131364005;
        public static final int shared;
        public static final int shared_name;
        public static final int shengji1;
        public static final int shengji2;
        public static final int shengji3;
        public static final int shengji4;
        public static final int shenmeView = 2131364014;
        public static final int shield_avatar;
        public static final int shield_cancle;
        public static final int shield_name;
        public static final int shield_recycle;
        public static final int shipin;
        public static final int shisu1;
        public static final int shisu2;
        public static final int shisu3;
        public static final int shisu4;
        public static final int shisu5;
        public static final int shisu6;
        public static final int show_recycle;
        public static final int showingData;
        public static final int showingDataUnit;
        public static final int shuBushu;
        public static final int shuaxin = 2131364037;
        public static final int shuju1;
        public static final int shuju2;
        public static final int shuju3;
        public static final int shuju4;
        public static final int sign;
        public static final int sign_leader;
        public static final int sign_newer;
        public static final int sign_super_run;
        public static final int signday;
        public static final int simpleMarquee = 2131364047;
        public static final int size;
        public static final int skip_bg;
        public static final int slPeisu;
        public static final int slogan;
        public static final int sloganLl;
        public static final int smartRefresh;
        public static final int smart_depart_manage;
        public static final int smart_member_depart;
        public static final int smart_member_gatherDetail;
        public static final int smithiIcon;
        public static final int sms_clear;
        public static final int sms_clear1;
        public static final int speedCompat;
        public static final int splash_img_normal = 2131364079;
        public static final int splash_rl_first_time = 2131364080;
        public static final int splash_rl_normal = 2131364081;
        public static final int splash_view_pager = 2131364082;
        public static final int split = 2131364084;
        public static final int sq_root;
        public static final int srcAdd = 2131364090;
        public static final int srl_team_action;
        public static final int startTime;
        public static final int startTimeLl;
        public static final int start_run;
        public static final int statusBackground = 2131364118;
        public static final int statusbarutil_fake_status_bar_view = 2131364120;
        public static final int statusbarutil_translucent_view = 2131364121;
        public static final int step;
        public static final int step1;
        public static final int step2;
        public static final int step3;
        public static final int stepGroup = 2131364126;
        public static final int sticker_panel = 2131364127;
        public static final int sticky;
        public static final int stickyButton;
        public static final int stickyRl;
        public static final int stopBtn;
        public static final int sub_video = 2131364138;
        public static final int subconversationlist = 2131364139;
        public static final int submit;
        public static final int submitBtn = 2131364142;
        public static final int submit_oncreat;
        public static final int sumDist;
        public static final int sunday1;
        public static final int superRunCompat;
        public static final int super_limitnumber;
        public static final int super_run_detail;
        public static final int supercar_interval;
        public static final int sv0;
        public static final int sv1 = 2131364155;
        public static final int sv2 = 2131364156;
        public static final int sv3 = 2131364157;
        public static final int sv4 = 2131364158;
        public static final int sw_time;
        public static final int sw_type;
        public static final int swduring1;
        public static final int swduring2;
        public static final int swduring3;
        public static final int swipe_chat;
        public static final int switch2View;
        public static final int switchDate;
        public static final int switchView;
        public static final int switch_count_money;
        public static final int switch_msg_zan = 2131364173;
        public static final int switch_noticeAdd_isTop;
        public static final int switch_noticeDetail_isTop;
        public static final int switch_pk_after;
        public static final int switch_pk_before;
        public static final int switch_run_before;
        public static final int switch_setting2;
        public static final int switch_setting3;
        public static final int switch_setting_banpao;
        public static final int switch_setting_quanyuan;
        public static final int switch_setting_step_frequency;
        public static final int switch_setting_step_frequency2;
        public static final int syncIcon;
        public static final int taItem_target_01 = 2131364189;
        public static final int tabItem01 = 2131364190;
        public static final int tabItem03 = 2131364191;
        public static final int tabItem04 = 2131364192;
        public static final int tabItem05 = 2131364193;
        public static final int tabLaout;
        public static final int tabLayout;
        public static final int tabLayout_data_statistics;
        public static final int tabLayout_runFg;
        public static final int tablayout;
        public static final int tager;
        public static final int target;
        public static final int taskRv;
        public static final int teDetails = 2131364216;
        public static final int teaAvatar;
        public static final int teamAvatar;
        public static final int teamAvatar1 = 2131364219;
        public static final int teamBg;
        public static final int teamID;
        public static final int teamId;
        public static final int teamName;
        public static final int teamNewsLayout;
        public static final int teamSign = 2131364225;
        public static final int team_img;
        public static final int team_name = 2131364227;
        public static final int team_praise = 2131364228;
        public static final int team_qrcode;
        public static final int team_recycle;
        public static final int team_search;
        public static final int team_show;
        public static final int team_speech = 2131364233;
        public static final int team_swich = 2131364234;
        public static final int team_top = 2131364235;
        public static final int test_custom_message_tv = 2131364238;
        public static final int test_custom_message_view = 2131364239;
        public static final int test_send_message_btn1 = 2131364242;
        public static final int test_send_message_btn2 = 2131364243;
        public static final int tetview = 2131364244;
        public static final int tewwerw = 2131364245;
        public static final int text = 2131364246;
        public static final int text1;
        public static final int textState = 2131364253;
        public static final int textView = 2131364255;
        public static final int textView12 = 2131364256;
        public static final int textView14 = 2131364257;
        public static final int textView3 = 2131364258;
        public static final int textView_ren;
        public static final int text_sticker_panel = 2131364265;
        public static final int text_title = 2131364266;
        public static final int text_title_sub = 2131364267;
        public static final int tiHistory;
        public static final int tiips;
        public static final int time;
        public static final int time1;
        public static final int time2;
        public static final int time3;
        public static final int time4;
        public static final int time5;
        public static final int timeLayout;
        public static final int time_2;
        public static final int time_select = 2131364290;
        public static final int tintLayout = 2131364293;
        public static final int tip;
        public static final int tiptime;
        public static final int title;
        public static final int title1;
        public static final int titleMin = 2131364299;
        public static final int titleScheme;
        public static final int tizhi;
        public static final int tizhong;
        public static final int toChat = 2131364305;
        public static final int toFace;
        public static final int toHonor;
        public static final int toInvite;
        public static final int toMember;
        public static final int toPBExchange;
        public static final int toRunnerScore;

        public static final int to_other_Avatar = 2131364312;
        public static final int to_other_name = 2131364313;
        public static final int toast_icon = 2131364314;
        public static final int toast_message = 2131364315;
        public static final int tool_cancel1 = 2131364317;
        public static final int toolbar;
        public static final int toolbar1;
        public static final int toolbar_image;
        public static final int toolbar_layout_background = 2131364321;
        public static final int toolbar_layout_topic = 2131364322;
        public static final int toolbar_outTeam1_tab = 2131364323;
        public static final int toolbar_sure;
        public static final int toolbar_tab;
        public static final int toolbar_tab1;
        public static final int toolbar_title;
        public static final int toolbar_topic = 2131364328;
        public static final int toolbars;
        public static final int top = 2131364330;
        public static final int topVDivider;
        public static final int topView = 2131364333;
        public static final int topview;
        public static final int totalScore;
        public static final int touxiang;
        public static final int touxiangrv = 2131364339;
        public static final int tv1;
        public static final int tv10km;
        public static final int tv10kmdate;
        public static final int tv2;
        public static final int tv3;
        public static final int tv3km;
        public static final int tv3kmdate;
        public static final int tv4 = 2131364356;
        public static final int tv5 = 2131364357;
        public static final int tv5km;
        public static final int tv5kmdate;
        public static final int tv6 = 2131364360;
        public static final int tv7 = 2131364361;
        public static final int tv8 = 2131364362;
        public static final int tvALL;
        public static final int tvAdaress;
        public static final int tvAddDevice;
        public static final int tvAdressType;
        public static final int tvAllClimb;
        public static final int tvAllDIST;
        public static final int tvAllDistance;
        public static final int tvAllPB;
        public static final int tvAllTime;
        public static final int tvAllUser;
        public static final int tvAllrecord;
        public static final int tvAuthor = 2131364374;
        public static final int tvAutor;
        public static final int tvAv = 2131364376;
        public static final int tvAvSteps;
        public static final int tvAveragePace;
        public static final int tvAvpace;
        public static final int tvAvpace2;
        public static final int tvBanNun;
        public static final int tvBanxiangqing;
        public static final int tvBeifen;
        public static final int tvBeijngTime;
        public static final int tvBeikua;
        public static final int tvBeiping;
        public static final int tvBianji;
        public static final int tvBiaoti;
        public static final int tvBititle;
        public static final int tvBofang;
        public static final int tvBtn;
        public static final int tvBumen = 2131364392;
        public static final int tvBushu;
        public static final int tvCHange;
        public static final int tvCLIMBtITLE;
        public static final int tvCMap;
        public static final int tvCMile;
        public static final int tvCUN;
        public static final int tvCancle = 2131364399;
        public static final int tvCanyu;
        public static final int tvChangcheng;
        public static final int tvCheck = 2131364402;
        public static final int tvChongpai = 2131364403;
        public static final int tvChongxuan;
        public static final int tvCishu;
        public static final int tvCity;
        public static final int tvClim;
        public static final int tvClimb;
        public static final int tvClose = 2131364409;
        public static final int tvConfirm;
        public static final int tvContent = 2131364411;
        public static final int tvCount = 2131364412;
        public static final int tvDaka;
        public static final int tvDanbai;
        public static final int tvDanwei;
        public static final int tvDanwei2;
        public static final int tvDanwei3;
        public static final int tvDate;
        public static final int tvDayNum;
        public static final int tvDaysDes;
        public static final int tvDes = 2131364421;
        public static final int tvDes2;
        public static final int tvDesc = 2131364423;
        public static final int tvDesc1;
        public static final int tvDesc2 = 2131364425;
        public static final int tvDest;
        public static final int tvDis;
        public static final int tvDiss = 2131364428;
        public static final int tvDist;
        public static final int tvDist1;
        public static final int tvDist2;
        public static final int tvDist3;
        public static final int tvDistance;
        public static final int tvDuration = 2131364434;
        public static final int tvEnd = 2131364435;
        public static final int tvEndTime;
        public static final int tvEndTime1;
        public static final int tvEndTime2;
        public static final int tvEndTime3;
        public static final int tvEpkKefu;
        public static final int tvEvent = 2131364441;
        public static final int tvFankui;
        public static final int tvFastPace;
        public static final int tvFastSteps;
        public static final int tvFinish = 2131364445;
        public static final int tvForget;
        public static final int tvGUIZZE;
        public static final int tvGengduo;
        public static final int tvGexinghu;
        public static final int tvGoupName;
        public static final int tvGuyan;
        public static final int tvHULUE = 2131364452;
        public static final int tvHavefinish = 2131364453;
        public static final int tvImage = 2131364454;
        public static final int tvInputTI;
        public static final int tvJITUAN;
        public static final int tvJIchu;
        public static final int tvJianjie;
        public static final int tvJiaopin;
        public static final int tvJiedao;
        public static final int tvJiesan;
        public static final int tvJinrihuode;
        public static final int tvJuli = 2131364463;
        public static final int tvKM = 2131364464;
        public static final int tvKefu;
        public static final int tvKuazan;
        public static final int tvLaiyuan;
        public static final int tvLenth;
        public static final int tvLicheng;
        public static final int tvList;
        public static final int tvLoad;
        public static final int tvLocal;
        public static final int tvLuKuang;
        public static final int tvLumian;
        public static final int tvMaxP = 2131364475;
        public static final int tvMaxpace;
        public static final int tvMessage;
        public static final int tvMianduimian;
        public static final int tvMiaoshu;
        public static final int tvMiaosu;
        public static final int tvMingcheng;
        public static final int tvMinpace;
        public static final int tvMore = 2131364483;
        public static final int tvMostClimb;
        public static final int tvMsgNum;
        public static final int tvMubiao;
        public static final int tvMubiao2;
        public static final int tvMubiao3 = 2131364488;
        public static final int tvMyte = 2131364489;
        public static final int tvName;
        public static final int tvName1;
        public static final int tvName2;
        public static final int tvNameAd = 2131364493;
        public static final int tvNamrong = 2131364494;
        public static final int tvNanjifen;
        public static final int tvNeirongsize;
        public static final int tvNext;
        public static final int tvNicheng;
        public static final int tvNick = 2131364499;
        public static final int tvNo;
        public static final int tvNow;
        public static final int tvNum;
        public static final int tvNums = 2131364503;
        public static final int tvNvjifen;
        public static final int tvPAOBI;
        public static final int tvPace = 2131364506;
        public static final int tvPace1;
        public static final int tvPace2;
        public static final int tvPaceTitle;
        public static final int tvPaixu;
        public static final int tvPaobi;
        public static final int tvPaotuan;
        public static final int tvPauseTime;
        public static final int tvPeisu;
        public static final int tvPeisu1Desc;
        public static final int tvPeisu2Desc;
        public static final int tvPicNum;
        public static final int tvPinglun = 2131364518;
        public static final int tvPre;
        public static final int tvQingchu;
        public static final int tvQingkong;
        public static final int tvQuitText;
        public static final int tvREmen;
        public static final int tvRank;
        public static final int tvRemove;
        public static final int tvRenshu;
        public static final int tvRenzheng;
        public static final int tvRongyi;
        public static final int tvRouteName;
        public static final int tvRunName;
        public static final int tvRunName2;
        public static final int tvRunTime;
        public static final int tvSHEZHI;
        public static final int tvSTART;
        public static final int tvSave;
        public static final int tvSaveZuhe;
        public static final int tvSehngji;
        public static final int tvSendName = 2131364538;
        public static final int tvSexDesc;
        public static final int tvShare;
        public static final int tvShengshi;
        public static final int tvShenhe;
        public static final int tvShuifen;
        public static final int tvShuiyin = 2131364544;
        public static final int tvShuliang;
        public static final int tvShuliangNumber;
        public static final int tvSongName;
        public static final int tvStart;
        public static final int tvStart1;
        public static final int tvStartTime;
        public static final int tvState;
        public static final int tvSubclib;
        public static final int tvSubclimb;
        public static final int tvTEXT;
        public static final int tvTIPS;
        public static final int tvTeamName;
        public static final int tvTeamid;
        public static final int tvText;
        public static final int tvTextTitle;
        public static final int tvTianshu;
        public static final int tvTime;
        public static final int tvTime1;
        public static final int tvTime2;
        public static final int tvTime3;
        public static final int tvTimeMedal;
        public static final int tvTip;
        public static final int tvTips;
        public static final int tvTitle;
        public static final int tvTitle0;
        public static final int tvTitle1;
        public static final int tvTitleYuepao;
        public static final int tvTitls;
        public static final int tvTizhong;
        public static final int tvTizhong2;
        public static final int tvTme = 2131364575;
        public static final int tvTody;
        public static final int tvTtile;
        public static final int tvType = 2131364578;
        public static final int tvType1;
        public static final int tvType2;
        public static final int tvType3;
        public static final int tvUnNum = 2131364582;
        public static final int tvUnit = 2131364583;
        public static final int tvUrl = 2131364584;
        public static final int tvUse = 2131364585;
        public static final int tvUseNum;
        public static final int tvUseTime;
        public static final int tvUser;
        public static final int tvUserId;
        public static final int tvUserName;
        public static final int tvUserT1;
        public static final int tvVIPTime = 2131364592;
        public static final int tvValue = 2131364593;
        public static final int tvWeh;
        public static final int tvWeight;
        public static final int tvWeight2;
        public static final int tvWenan1;
        public static final int tvWenan2;
        public static final int tvWode;
        public static final int tvXUHAO = 2131364600;
        public static final int tvXiaohao;
        public static final int tvXieyi = 2131364602;
        public static final int tvXiuchang;
        public static final int tvXunhuan;
        public static final int tvYOUXIAOQI;
        public static final int tvZHIFANG;
        public static final int tvZhansheng;
        public static final int tvZhifang;
        public static final int tvZuduiRenshu;
        public static final int tv_3 = 2131364610;
        public static final int tv_DepartDetail_count = 2131364611;
        public static final int tv_DepartDetail_header = 2131364612;
        public static final int tv_DepartDetail_name = 2131364613;
        public static final int tv_DepartDetail_self = 2131364614;
        public static final int tv_DepartmentItem_count = 2131364615;
        public static final int tv_DepartmentItem_header = 2131364616;
        public static final int tv_DepartmentItem_name = 2131364617;
        public static final int tv_DepartmentItem_self = 2131364618;
        public static final int tv_QR;
        public static final int tv_aboutEPK_fuwutiaoxieyi;
        public static final int tv_aboutEPK_version;
        public static final int tv_aboutEPK_yinsizhengce;
        public static final int tv_about_index = 2131364626;
        public static final int tv_action;
        public static final int tv_addDepartmentItem_header = 2131364628;
        public static final int tv_addDepartmentItem_name = 2131364629;
        public static final int tv_again;
        public static final int tv_baoming;
        public static final int tv_bg_1;
        public static final int tv_bg_2;
        public static final int tv_bg_3;
        public static final int tv_bg_4;
        public static final int tv_bg_5;
        public static final int tv_bind_ID;
        public static final int tv_bind_ID_midong;
        public static final int tv_binding;
        public static final int tv_binding_gaochi;
        public static final int tv_binding_honor;
        public static final int tv_binding_huawei;
        public static final int tv_binding_jiaming;
        public static final int tv_binding_midong;
        public static final int tv_binding_smith;
        public static final int tv_binding_vivo;
        public static final int tv_binding_xiaomi;
        public static final int tv_binding_yizhun;
        public static final int tv_cancel;
        public static final int tv_check_version;
        public static final int tv_company_contact;
        public static final int tv_company_location;
        public static final int tv_company_scale;
        public static final int tv_confirm;
        public static final int tv_content;
        public static final int tv_context;
        public static final int tv_context_type;
        public static final int tv_continue = 2131364662;
        public static final int tv_copy = 2131364663;
        public static final int tv_count;
        public static final int tv_cycleItem_averSpeed = 2131364666;
        public static final int tv_cycleItem_averSpeed_value;
        public static final int tv_cycleItem_climb = 2131364668;
        public static final int tv_cycleItem_climb_value;
        public static final int tv_cycleItem_curElevation = 2131364670;
        public static final int tv_cycleItem_curElevation_value;
        public static final int tv_cycleItem_curSpeed = 2131364672;
        public static final int tv_cycleItem_curSpeed_value;
        public static final int tv_cycleItem_distance = 2131364674;
        public static final int tv_cycleItem_distance_value;
        public static final int tv_cycleItem_down = 2131364676;
        public static final int tv_cycleItem_down_value;
        public static final int tv_cycleItem_maxElevation = 2131364678;
        public static final int tv_cycleItem_maxElevation_value;
        public static final int tv_cycleItem_maxSpeed = 2131364680;
        public static final int tv_cycleItem_maxSpeed_value;
        public static final int tv_cycleItem_time = 2131364682;
        public static final int tv_cycleItem_time_value;
        public static final int tv_danwei;
        public static final int tv_data = 2131364685;
        public static final int tv_dataStat_100km;
        public static final int tv_dataStat_100km_value;
        public static final int tv_dataStat_100km_year;
        public static final int tv_dataStat_10km;
        public static final int tv_dataStat_10km_value;
        public static final int tv_dataStat_10km_year;
        public static final int tv_dataStat_30km;
        public static final int tv_dataStat_30km_value;
        public static final int tv_dataStat_30km_year;
        public static final int tv_dataStat_50km;
        public static final int tv_dataStat_50km_value;
        public static final int tv_dataStat_50km_year;
        public static final int tv_dataStat_count;
        public static final int tv_dataStat_count_title;
        public static final int tv_dataStat_date;
        public static final int tv_dataStat_date_l;
        public static final int tv_dataStat_date_r;
        public static final int tv_dataStat_distance;
        public static final int tv_dataStat_distance_title;
        public static final int tv_dataStat_farthest = 2131364705;
        public static final int tv_dataStat_farthest_value;
        public static final int tv_dataStat_farthest_year;
        public static final int tv_dataStat_fast;
        public static final int tv_dataStat_fast_value;
        public static final int tv_dataStat_fast_year;
        public static final int tv_dataStat_longTime = 2131364711;
        public static final int tv_dataStat_longTime_value;
        public static final int tv_dataStat_longTime_year;
        public static final int tv_dataStat_runType1;
        public static final int tv_dataStat_runType1_value;
        public static final int tv_dataStat_runType2;
        public static final int tv_dataStat_runType2_value;
        public static final int tv_dataStat_speed = 2131364718;
        public static final int tv_dataStat_speed_value = 2131364719;
        public static final int tv_dataStat_speed_year = 2131364720;
        public static final int tv_dataStat_time;
        public static final int tv_dataStat_time_title;
        public static final int tv_dataStat_type;
        public static final int tv_day = 2131364724;
        public static final int tv_delete = 2131364725;
        public static final int tv_departAddRemove_name = 2131364726;
        public static final int tv_departManage_add;
        public static final int tv_departManage_header;
        public static final int tv_departManage_identity = 2131364729;
        public static final int tv_departManage_name;
        public static final int tv_departManage_remove;
        public static final int tv_department_skip;
        public static final int tv_detailsAd;
        public static final int tv_dianzan;
        public static final int tv_dianzan_count;
        public static final int tv_dist;
        public static final int tv_dist_index_3;
        public static final int tv_expression = 2131364742;
        public static final int tv_fenxiang;
        public static final int tv_finish = 2131364744;
        public static final int tv_free_index = 2131364746;
        public static final int tv_game = 2131364747;
        public static final int tv_gatherDetailItem_name = 2131364748;
        public static final int tv_gatherDetail_name;
        public static final int tv_gatherManage_add;
        public static final int tv_gatherManage_header;
        public static final int tv_gatherManage_name;
        public static final int tv_gatherManage_remove;
        public static final int tv_getCity_province = 2131364754;
        public static final int tv_go_pk;
        public static final int tv_goweb;
        public static final int tv_gps;
        public static final int tv_group = 2131364758;
        public static final int tv_group_notice;
        public static final int tv_group_recommend = 2131364760;
        public static final int tv_home_countIcon;
        public static final int tv_hour_unit = 2131364762;
        public static final int tv_id;
        public static final int tv_index = 2131364765;
        public static final int tv_index1;
        public static final int tv_index2;
        public static final int tv_index3;
        public static final int tv_index4;
        public static final int tv_index5;
        public static final int tv_index6;
        public static final int tv_index8 = 2131364772;
        public static final int tv_index_1 = 2131364773;
        public static final int tv_index_2;
        public static final int tv_index_3;
        public static final int tv_index_4;
        public static final int tv_index_5;
        public static final int tv_index_notice;
        public static final int tv_indoorweek_integral;
        public static final int tv_invite;
        public static final int tv_iqi_t;
        public static final int tv_item = 2131364783;
        public static final int tv_itemGroupNotice_content = 2131364784;
        public static final int tv_itemGroupNotice_time = 2131364785;
        public static final int tv_item_prompt;
        public static final int tv_item_team_action = 2131364787;
        public static final int tv_item_team_action_date = 2131364788;
        public static final int tv_item_team_action_match_type = 2131364789;
        public static final int tv_item_team_action_status = 2131364790;
        public static final int tv_item_team_action_type = 2131364791;
        public static final int tv_ivstatement = 2131364792;
        public static final int tv_join;
        public static final int tv_kefu_hint = 2131364794;
        public static final int tv_kefu_title = 2131364795;
        public static final int tv_kefu_weixinHao = 2131364796;
        public static final int tv_latlng;
        public static final int tv_map_time;
        public static final int tv_medal = 2131364802;
        public static final int tv_medalcount;
        public static final int tv_memberDepartDetail_name;
        public static final int tv_memberGather_count = 2131364805;
        public static final int tv_memberGather_header = 2131364806;
        public static final int tv_memberGather_location = 2131364807;
        public static final int tv_memberGather_name = 2131364808;
        public static final int tv_memberGather_self = 2131364809;
        public static final int tv_mgm_all;
        public static final int tv_mgm_other;
        public static final int tv_mian = 2131364813;
        public static final int tv_miaoshu;
        public static final int tv_minute_unit = 2131364815;
        public static final int tv_month;
        public static final int tv_more = 2131364817;
        public static final int tv_name;
        public static final int tv_noticeAdd_cancel;
        public static final int tv_noticeAdd_count;
        public static final int tv_noticeAdd_sure;
        public static final int tv_noticeDetail_cancel;
        public static final int tv_noticeDetail_edit;
        public static final int tv_number = 2131364827;
        public static final int tv_ok;
        public static final int tv_oncreat;
        public static final int tv_online0;
        public static final int tv_online1;
        public static final int tv_open;
        public static final int tv_pace_index = 2131364833;
        public static final int tv_person;
        public static final int tv_photo;
        public static final int tv_pinglun_context;
        public static final int tv_pinglun_count;
        public static final int tv_pinglun_name = 2131364839;
        public static final int tv_pinlun_count;
        public static final int tv_pk = 2131364841;
        public static final int tv_pkDetail_hint = 2131364842;
        public static final int tv_pk_after = 2131364843;
        public static final int tv_pk_before = 2131364844;
        public static final int tv_pk_yuepao = 2131364845;
        public static final int tv_praise = 2131364846;
        public static final int tv_price = 2131364847;
        public static final int tv_prompt_content;
        public static final int tv_provice = 2131364851;
        public static final int tv_queding;
        public static final int tv_recordTop_all_consume;
        public static final int tv_recordTop_all_consume_title;
        public static final int tv_recordTop_all_distance;
        public static final int tv_recordTop_all_number;
        public static final int tv_recordTop_all_number_title;
        public static final int tv_recordTop_all_time;
        public static final int tv_recordTop_all_time_title = 2131364859;
        public static final int tv_recordTop_average_mileage;
        public static final int tv_recordTop_average_mileage_title;
        public static final int tv_recordTop_average_pace;
        public static final int tv_recordTop_average_pace_title;
        public static final int tv_recordTop_average_speed;
        public static final int tv_recordTop_average_speed_title;
        public static final int tv_recordTop_title;
        public static final int tv_record_item = 2131364867;
        public static final int tv_refused = 2131364868;
        public static final int tv_remove;
        public static final int tv_result_Detail_avarageSpeed;
        public static final int tv_result_Detail_avarageStepf;
        public static final int tv_result_Detail_maxSpeed;
        public static final int tv_result_Detail_maxStepf;
        public static final int tv_run1_tip;
        public static final int tv_runSetting_custom;
        public static final int tv_runSetting_title;
        public static final int tv_runSetting_typePermission;
        public static final int tv_runSetting_voiceSet = 2131364878;
        public static final int tv_run_TimeLl;
        public static final int tv_run_before = 2131364880;
        public static final int tv_run_create_notice;
        public static final int tv_run_info = 2131364882;
        public static final int tv_run_min;
        public static final int tv_run_tip;
        public static final int tv_run_tip_xiansahng;
        public static final int tv_runningActivity_gps;
        public static final int tv_running_gps;
        public static final int tv_running_type;
        public static final int tv_score;
        public static final int tv_scoring_1;
        public static final int tv_scoring_2;
        public static final int tv_scoring_index_1 = 2131364894;
        public static final int tv_scoring_index_2 = 2131364895;
        public static final int tv_second;
        public static final int tv_select1;
        public static final int tv_select2;
        public static final int tv_select3;
        public static final int tv_select4;
        public static final int tv_settingPk_title = 2131364903;
        public static final int tv_setting_step_frequency;
        public static final int tv_sex_index = 2131364905;
        public static final int tv_sex_tip;
        public static final int tv_sex_tip2;
        public static final int tv_shared;
        public static final int tv_shenqing;
        public static final int tv_show = 2131364910;
        public static final int tv_showSetting_group = 2131364911;
        public static final int tv_sign_up_agreement;
        public static final int tv_sign_up_protocol;
        public static final int tv_slogan;
        public static final int tv_speech = 2131364916;
        public static final int tv_speed;
        public static final int tv_start;
        public static final int tv_stickyGroup_content = 2131364919;
        public static final int tv_stickyGroup_month = 2131364920;
        public static final int tv_stickyGroup_year = 2131364921;
        public static final int tv_submit;
        public static final int tv_super = 2131364923;
        public static final int tv_super_count = 2131364924;
        public static final int tv_super_index = 2131364925;
        public static final int tv_super_tip;
        public static final int tv_supercount_tip;
        public static final int tv_supertype_tip;
        public static final int tv_tager;
        public static final int tv_tapy;
        public static final int tv_taskItem_title = 2131364932;
        public static final int tv_team_action_message;
        public static final int tv_team_count;
        public static final int tv_team_id;
        public static final int tv_team_info = 2131364936;
        public static final int tv_team_more = 2131364937;
        public static final int tv_team_name;
        public static final int tv_team_name1;
        public static final int tv_team_name2;
        public static final int tv_team_name3 = 2131364941;
        public static final int tv_team_name4 = 2131364942;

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

        static {
            Avatar = 2131361793;
            Id = 2131361815;
            LAYOUTQIYE = 2131361816;
            about_recycle = 2131361848;
            about_run = 2131361849;
            about_run_switch = 2131361850;
            action_adress = 2131361887;
            action_context = 2131361896;
            action_introduce = 2131361900;
            action_long = 2131361901;
            action_name = 2131361907;
            action_pace = 2131361908;
            action_place = 2131361909;
            action_time = 2131361911;
            action_time_daxue = 2131361912;
            action_type = 2131361913;
            activityDur = 2131361915;
            activityName = 2131361916;
            addBusinessCard = 2131361919;
            addCompat = 2131361920;
            addConstraintLayout = 2131361921;
            addZhifang = 2131361922;
            addmenu = 2131361923;
            applyEndTime = 2131361935;
            arcImageView = 2131361937;
            arcViewPager = 2131361938;
            auto_push_show = 2131361947;
            avatar = 2131361950;
            avatar1 = 2131361951;
            avatar2 = 2131361952;
            avatarItem = 2131361953;
            avatar_me = 2131361954;
            avatar_others = 2131361955;
            backstage = 2131361961;
            badgeLineImg = 2131361962;
            banner1 = 2131361965;
            barChart = 2131361972;
            battery = 2131361975;
            beijing = 2131361980;
            bindEStudent = 2131361985;
            bindPhone = 2131361986;
            bindQQ = 2131361987;
            bindWB = 2131361988;
            bindWechat = 2131361989;
            bindemail = 2131361990;
            birth = 2131361991;
            black_recycleview = 2131361994;
            bottomRl = 2131362004;
            bottomVDivider = 2131362005;
            bottom_layout = 2131362007;
            boy = 2131362011;
            brTizhong = 2131362012;
            br_top_head = 2131362013;
            btConfirm = 2131362015;
            bt_bind = 2131362016;
            bt_bind_huawei = 2131362017;
            bt_bind_xiaomi = 2131362018;
            bt_logout = 2131362020;
            bt_zhuxiao = 2131362021;
            btnAgree = 2131362022;
            btnCancel = 2131362023;
            btnDisagree = 2131362024;
            btn_departmentCreateSon_add = 2131362031;
            btn_departmentCreateSon_finish = 2131362032;
            btn_departmentRename_sure = 2131362033;
            btn_department_add = 2131362034;
            btn_department_next = 2131362035;
            btn_finish = 2131362037;
            btn_gatherAdd_add = 2131362038;
            btn_gatherAdd_finish = 2131362039;
            btn_gatherRename_sure = 2131362040;
            btn_groupDismiss_dismiss = 2131362041;
            btn_manageGroup_cancel = 2131362042;
            btn_manageGroup_ensure = 2131362043;
            btn_recordTop_statistics = 2131362046;
            btn_send = 2131362048;
            btn_sms_timer = 2131362049;
            btn_sms_timer1 = 2131362050;
            btn_sync_gaochi = 2131362052;
            btn_sync_huawei = 2131362053;
            btn_sync_xiaomi = 2131362054;
            btnlogin = 2131362056;
            build_time = 2131362063;
            bushulong = 2131362064;
            bushumao = 2131362065;
            bushumortime = 2131362066;
            bushutime = 2131362067;
            button = 2131362068;
            buttonBar = 2131362069;
            buttong = 2131362077;
            calendarView = 2131362081;
            cancel = 2131362085;
            carName = 2131362090;
            cardView = 2131362091;
            cb_sign_ip = 2131362101;
            cb_sign_up = 2131362102;
            center_run = 2131362108;
            chaopaofen = 2131362113;
            checkBox = 2131362122;
            checkSwitchCommand = 2131362123;
            checkSwitchCompat = 2131362124;
            checkSwitchCompat_ent = 2131362125;
            chooseBg = 2131362136;
            chooseMsg1 = 2131362137;
            chooseMsg2 = 2131362138;
            chooseRecycler = 2131362139;
            circleEt = 2131362142;
            city = 2131362148;
            climb1 = 2131362154;
            climb2 = 2131362155;
            climb3 = 2131362156;
            climb4 = 2131362157;
            climb5 = 2131362158;
            closeMap = 2131362163;
            closeProBlem = 2131362164;
            closeUnUpload = 2131362165;
            combint = 2131362174;
            confirm = 2131362176;
            conlayout = 2131362178;
            consumption = 2131362179;
            contact = 2131362180;
            content = 2131362184;
            content2 = 2131362185;
            content3 = 2131362186;
            count = 2131362198;
            countLayout = 2131362199;
            countMember = 2131362200;
            countTimer = 2131362201;
            creatPK = 2131362204;
            creditCompat = 2131362205;
            cricle_recycleview = 2131362206;
            customGrouping = 2131362211;
            cv = 2131362217;
            cv_map = 2131362219;
            dailyCreditLimit = 2131362221;
            dailyIndoorLimit = 2131362222;
            daka_run = 2131362223;
            data = 2131362226;
            date = 2131362227;
            dateTimeLayout = 2131362228;
            deadLineTime = 2131362231;
            deadLineTimeLl = 2131362232;
            deadLineTimeLlLine = 2131362233;
            debugSwitch = 2131362234;
            debug_action = 2131362235;
            decoration = 2131362243;
            defaultConstraintLayout = 2131362244;
            delete = 2131362248;
            deleteRun = 2131362249;
            desc = 2131362251;
            desc1 = 2131362252;
            desc2 = 2131362253;
            descAdd = 2131362254;
            descAddLl = 2131362255;
            descSign = 2131362256;
            detailFastestValue = 2131362262;
            detailId = 2131362263;
            detailLayout = 2131362264;
            detailMarker = 2131362265;
            detailMarker1 = 2131362266;
            detailMarker2 = 2131362267;
            detailMarker3 = 2131362268;
            detailMarker4 = 2131362269;
            detailMarker5 = 2131362270;
            detailPace = 2131362271;
            detailRecycler = 2131362272;
            detailSlowestValue = 2131362274;
            detailTime = 2131362275;
            detailTimeValue = 2131362276;
            detailValue = 2131362277;
            detailValue1 = 2131362278;
            detailValue2 = 2131362279;
            detailValue3 = 2131362280;
            detailValue4 = 2131362281;
            detailValue5 = 2131362282;
            detail_address = 2131362283;
            determine = 2131362284;
            deviceButton = 2131362285;
            dianzan_count = 2131362294;
            dis = 2131362298;
            dis_count = 2131362299;
            dist = 2131362305;
            distLayout = 2131362306;
            distance = 2131362307;
            distance_2 = 2131362308;
            distance_3 = 2131362309;
            down = 2131362312;
            dropDownMenu = 2131362329;
            dynamicArcView = 2131362334;
            dynamic_recycle = 2131362335;
            eStudent = 2131362336;
            eZonIcon = 2131362337;
            ed_dist = 2131362342;
            ed_noticeAdd_content = 2131362343;
            ed_noticeDetail_intro = 2131362344;
            edit = 2131362346;
            editGrouping = 2131362347;
            editGroupingState = 2131362348;
            editTextBodyLl = 2131362349;
            edit_email = 2131362350;
            edit_newpass = 2131362351;
            edit_phone = 2131362352;
            edit_phonepass = 2131362353;
            edit_pwd = 2131362354;
            edit_pwd2 = 2131362355;
            edit_sms = 2131362357;
            edit_sms1 = 2131362358;
            editinheritGrouping = 2131362359;
            editinheritGroupingState = 2131362360;
            email = 2131362362;
            email_clear = 2131362363;
            emaillogin = 2131362364;
            emptyLayout = 2131362365;
            emptyText = 2131362366;
            emptyTip = 2131362367;
            emptyView = 2131362368;
            endTime = 2131362374;
            endTimeLl = 2131362375;
            epkcladar = 2131362380;
            errorRecordTip = 2131362381;
            etContent = 2131362382;
            etEmail = 2131362383;
            etName = 2131362384;
            etNeirong = 2131362385;
            etNname = 2131362386;
            etPhone = 2131362387;
            etRemark = 2131362388;
            etSearch = 2131362389;
            etText = 2131362390;
            etTextView = 2131362392;
            etYingwen = 2131362394;
            etYingye = 2131362395;
            et_about_number_1 = 2131362396;
            et_about_number_2 = 2131362397;
            et_about_number_3 = 2131362398;
            et_about_number_count1 = 2131362399;
            et_about_number_count2 = 2131362400;
            et_about_number_count3 = 2131362401;
            et_company_name = 2131362402;
            et_content = 2131362403;
            et_departmentCreateSon_name = 2131362405;
            et_departmentRename_rename = 2131362406;
            et_department_name = 2131362407;
            et_fill_km = 2131362409;
            et_fill_points = 2131362410;
            et_fill_why = 2131362411;
            et_gatherAdd_name = 2131362412;
            et_gatherRename_rename = 2131362413;
            et_mark = 2131362415;
            et_number = 2131362416;
            et_scoring_1 = 2131362418;
            et_scoring_2 = 2131362419;
            et_sex_female = 2131362420;
            et_sex_male = 2131362421;
            et_super = 2131362422;
            et_time = 2131362423;
            ffJIetu = 2131362436;
            fg_dataStat_year = 2131362439;
            finish = 2131362446;
            fl1 = 2131362458;
            fl2 = 2131362459;
            flEmpty = 2131362460;
            flowlayout = 2131362472;
            flplay = 2131362473;
            fmLayout = 2131362474;
            fmSave = 2131362475;
            fmShare = 2131362476;
            fmTime = 2131362477;
            fmTimeValue = 2131362478;
            fmValue = 2131362479;
            free_switch = 2131362486;
            fv_root = 2131362490;
            gaochiIcon = 2131362491;
            gender = 2131362492;
            girl = 2131362495;
            goOnBtn = 2131362497;
            goTop = 2131362498;
            go_mark = 2131362499;
            gognhan = 2131362500;
            gonggao = 2131362502;
            gotoshared = 2131362505;
            group = 2131362512;
            groupAddMember = 2131362514;
            groupAddMemberConstraintLayout = 2131362515;
            groupAvatar = 2131362516;
            groupAvatarStep2 = 2131362517;
            groupBg = 2131362519;
            groupChatBtn = 2131362520;
            groupClean = 2131362521;
            groupID = 2131362527;
            groupInvite = 2131362529;
            groupJoinBtn = 2131362530;
            groupLeader = 2131362531;
            groupMemberAdd = 2131362533;
            groupMemberEdit = 2131362535;
            groupMemberLeader = 2131362536;
            groupMemberMove = 2131362537;
            groupMySign = 2131362540;
            groupMySign_ = 2131362541;
            groupName = 2131362542;
            groupNameStep2 = 2131362543;
            groupNotification = 2131362544;
            groupNum = 2131362545;
            groupReportBtn = 2131362546;
            groupRv = 2131362547;
            groupScore = 2131362548;
            groupSize = 2131362550;
            groupSlogan = 2131362551;
            groupSortIv = 2131362552;
            groupSortTv = 2131362553;
            groupTop = 2131362554;
            groupingCustomRoot = 2131362556;
            groupingDirectedRoot = 2131362557;
            groupingInheritRoot = 2131362558;
            grouptuandui = 2131362568;
            guanlipingtai = 2131362569;
            halfHorseReward = 2131362578;
            halfHorseRewardLl = 2131362579;
            header_title = 2131362584;
            height = 2131362585;
            hmTimeValue = 2131362588;
            hmValue = 2131362589;
            honor_webView = 2131362597;
            huaweiIcon = 2131362601;
            huizhang = 2131362602;
            humIcon = 2131362603;
            humi_ID = 2131362604;
            iamge = 2131362605;
            image = 2131362624;
            imageView = 2131362626;
            imageView10 = 2131362627;
            imageView9 = 2131362633;
            image_photo = 2131362639;
            indicator_view = 2131362656;
            inheritGrouping = 2131362658;
            inherit_recyclerView = 2131362659;
            intro = 2131362662;
            introInfo = 2131362663;
            item_avatar = 2131362667;
            item_birth = 2131362668;
            item_city = 2131362669;
            item_gender = 2131362670;
            item_height = 2131362671;
            item_nickname = 2131362675;
            item_sign = 2131362676;
            item_weight = 2131362679;
            iv1 = 2131362681;
            iv2 = 2131362682;
            iv3 = 2131362683;
            iv4 = 2131362684;
            iv5 = 2131362685;
            ivAdd = 2131362686;
            ivAddact = 2131362687;
            ivAvatar = 2131362689;
            ivBack = 2131362690;
            ivBg = 2131362691;
            ivBofang = 2131362692;
            ivCLose = 2131362693;
            ivCanmou = 2131362694;
            ivChat = 2131362695;
            ivCitou = 2131362697;
            ivConver = 2131362698;
            ivEmo = 2131362701;
            ivEmpty = 2131362702;
            ivGonghang = 2131362703;
            ivImage1 = 2131362707;
            ivImage2 = 2131362708;
            ivJianajie = 2131362709;
            ivKouhao = 2131362710;
            ivLaiyuan = 2131362711;
            ivMessage = 2131362712;
            ivMusic = 2131362713;
            ivNAME = 2131362714;
            ivPause = 2131362715;
            ivQuanyi = 2131362718;
            ivRighntg = 2131362719;
            ivRuntype = 2131362723;
            ivSave = 2131362724;
            ivSetting = 2131362726;
            ivShare = 2131362727;
            ivSure = 2131362728;
            ivTiop = 2131362730;
            ivUser = 2131362733;
            ivVoiceSwitch = 2131362734;
            ivXUnhuan = 2131362735;
            ivXiaohong = 2131362736;
            iv_Red_dot = 2131362737;
            iv_add = 2131362739;
            iv_add_gaochi = 2131362740;
            iv_add_honor = 2131362741;
            iv_add_huawei = 2131362742;
            iv_add_jiaming = 2131362743;
            iv_add_midong = 2131362744;
            iv_add_smith = 2131362745;
            iv_add_vivo = 2131362746;
            iv_add_xiaomi = 2131362747;
            iv_add_yizhun = 2131362748;
            iv_bg = 2131362750;
            iv_blackbg = 2131362751;
            iv_close = 2131362755;
            iv_delete = 2131362765;
            iv_depart_add = 2131362766;
            iv_dianzan = 2131362767;
            iv_dianzan_icon = 2131362768;
            iv_emogi = 2131362771;
            iv_gather_add = 2131362774;
            iv_groupNotice_add = 2131362776;
            iv_home_countIcon = 2131362777;
            iv_image = 2131362788;
            iv_item_prompt = 2131362790;
            iv_item_team_action = 2131362791;
            iv_lamp = 2131362793;
            iv_map = 2131362795;
            iv_mark = 2131362796;
            iv_medal = 2131362799;
            iv_medol_bg = 2131362800;
            iv_menu = 2131362801;
            iv_menu_pk = 2131362802;
            iv_mian = 2131362803;
            iv_more = 2131362804;
            iv_news = 2131362807;
            iv_onGetSignature = 2131362808;
            iv_onGetSignature_xiaomi = 2131362809;
            iv_outTeam1_add = 2131362810;
            iv_pohoto = 2131362817;
            iv_return = 2131362820;
            iv_run = 2131362822;
            iv_runSetting_return = 2131362823;
            iv_select = 2131362828;
            iv_select_in = 2131362829;
            iv_select_out = 2131362830;
            iv_settingStep_fre_return = 2131362831;
            iv_sex = 2131362835;
            iv_shared = 2131362836;
            iv_shenqing = 2131362837;
            iv_showSetting_save = 2131362840;
            iv_visibility = 2131362853;
            iv_xianshang = 2131362854;
            iv_xianxia = 2131362855;
            iv_xingbie = 2131362856;
            ivad = 2131362857;
            ivcode = 2131362858;
            ivguimo = 2131362859;
            ivlianxiren = 2131362861;
            ivmingcheng = 2131362862;
            ivmore = 2131362863;
            ivquancheng = 2131362864;
            ivrouti = 2131362865;
            ivs0 = 2131362866;
            ivsuozaidi = 2131362873;
            ivyingye = 2131362874;
            jiamingIcon = 2131362875;
            join = 2131362880;
            join_command = 2131362881;
            join_msg = 2131362882;
            join_msg_ent = 2131362883;
            join_prompt = 2131362884;
            juBao = 2131362885;
            jubaoline = 2131362886;
            kmVisible = 2131362892;
            kmVisibleRoute = 2131362893;
            ksid = 2131362894;
            laayoupaiwei = 2131362895;
            lableView = 2131362899;
            lamp = 2131362900;
            laoutBanpao = 2131362901;
            laoutInfolist = 2131362902;
            laoutimg1 = 2131362905;
            laoutimg2 = 2131362906;
            layOUtrRen = 2131362912;
            layOutYuepao = 2131362913;
            layotleft = 2131362914;
            layout1 = 2131362916;
            layout3 = 2131362918;
            layoutBack = 2131362920;
            layoutBaitou = 2131362921;
            layoutBangdan = 2131362922;
            layoutBanlist = 2131362923;
            layoutBanpao = 2131362924;
            layoutBeanview = 2131362925;
            layoutBofang = 2131362927;
            layoutBottom = 2131362928;
            layoutBu = 2131362930;
            layoutBupin = 2131362931;
            layoutButton = 2131362932;
            layoutC = 2131362933;
            layoutCeliang = 2131362934;
            layoutChangcu = 2131362935;
            layoutChange = 2131362936;
            layoutChaopao = 2131362937;
            layoutChoose = 2131362938;
            layoutDUihua = 2131362940;
            layoutDaka = 2131362941;
            layoutDangan = 2131362942;
            layoutDateScal = 2131362943;
            layoutDibu = 2131362944;
            layoutDidian = 2131362946;
            layoutEerwei = 2131362948;
            layoutEmail = 2131362949;
            layoutEmpty = 2131362950;
            layoutEnd1 = 2131362951;
            layoutEnd2 = 2131362952;
            layoutEnd3 = 2131362953;
            layoutFankui = 2131362954;
            layoutFram = 2131362955;
            layoutGUnli = 2131362956;
            layoutGuize = 2131362959;
            layoutHuizhang = 2131362961;
            layoutIV = 2131362962;
            layoutInputBottom = 2131362963;
            layoutJiangpin = 2131362964;
            layoutJianjie = 2131362965;
            layoutJianshen = 2131362966;
            layoutLaiyuan = 2131362967;
            layoutLiankefu = 2131362969;
            layoutLicheng = 2131362970;
            layoutLukuang = 2131362971;
            layoutLuxian = 2131362972;
            layoutMessage = 2131362973;
            layoutMusic = 2131362974;
            layoutMy = 2131362975;
            layoutNicheng = 2131362977;
            layoutNohui = 2131362978;
            layoutPK = 2131362983;
            layoutPaotuan = 2131362984;
            layoutPeisu = 2131362985;
            layoutPick = 2131362988;
            layoutQuitTeam = 2131362990;
            layoutRongyao = 2131362992;
            layoutSearch = 2131362994;
            layoutShenhe = 2131362996;
            layoutShiduan = 2131362997;
            layoutShre = 2131362998;
            layoutSong = 2131362999;
            layoutStart = 2131363000;
            layoutStart1 = 2131363001;
            layoutStart2 = 2131363002;
            layoutStart3 = 2131363003;
            layoutTYPE = 2131363004;
            layoutTiaozhan = 2131363005;
            layoutTime1 = 2131363006;
            layoutTime2 = 2131363007;
            layoutTime3 = 2131363008;
            layoutTiyanguoqi = 2131363011;
            layoutTizhong = 2131363012;
            layoutTop = 2131363013;
            layoutUser = 2131363015;
            layoutV1 = 2131363016;
            layoutViewPager = 2131363017;
            layoutXUnhuan = 2131363019;
            layoutXiaohao = 2131363020;
            layoutXingbie = 2131363021;
            layoutXiuchang = 2131363022;
            layoutXuni = 2131363023;
            layoutXuzhi = 2131363024;
            layoutYuepao = 2131363025;
            layoutYuepaoline = 2131363027;
            layoutZHIFANG = 2131363030;
            layoutZhou = 2131363032;
            layoutZhoujifen = 2131363033;
            layoutbanpao = 2131363041;
            layoutcity = 2131363043;
            layoutdabiao = 2131363044;
            layoutdingzhi = 2131363045;
            layouterji = 2131363046;
            layoutfenxing = 2131363047;
            layoutguimo = 2131363048;
            layouthelp = 2131363049;
            layouthuizhang = 2131363050;
            layouthuodong = 2131363051;
            layoutjieli = 2131363052;
            layoutlianxiren = 2131363054;
            layoutmingcheng = 2131363055;
            layoutpaobi = 2131363056;
            layoutpk2 = 2131363057;
            layoutquanyi = 2131363058;
            layoutquanyuan = 2131363059;
            layoutrenti = 2131363060;
            layoutrijifen = 2131363061;
            layoutrongyu = 2131363062;
            layoutroot = 2131363063;
            layoutset = 2131363064;
            layoutshouji = 2131363065;
            layoutsuozaidi = 2131363066;
            layouttips = 2131363067;
            layoutxiuchang2 = 2131363068;
            layoutyuepao2 = 2131363069;
            leader = 2131363070;
            leaderSign = 2131363071;
            left = 2131363072;
            lianxikefu = 2131363075;
            limitnumber = 2131363077;
            limitnumber1 = 2131363078;
            limittime1 = 2131363079;
            linchart = 2131363080;
            line = 2131363081;
            line2 = 2131363083;
            line3 = 2131363084;
            lineChart_climb = 2131363085;
            lineChart_result_speed = 2131363086;
            lineChart_result_stepf = 2131363087;
            lineType = 2131363088;
            listview = 2131363095;
            littleGroupSize = 2131363096;
            littleMemberSize = 2131363097;
            ll1 = 2131363099;
            ll2 = 2131363100;
            ll3 = 2131363101;
            llAdd = 2131363102;
            llContent = 2131363103;
            ll_OutTeam1_search = 2131363104;
            ll_btn_layout = 2131363106;
            ll_companyGroup = 2131363108;
            ll_company_location = 2131363110;
            ll_company_scale = 2131363112;
            ll_cycle_item = 2131363113;
            ll_dataStat_choiceYear = 2131363114;
            ll_departmentHeader1_create = 2131363117;
            ll_departmentHeader1_dissolve = 2131363118;
            ll_departmentHeader1_name = 2131363119;
            ll_departmentHeader2_exit = 2131363120;
            ll_departmentHeader2_join = 2131363121;
            ll_departmentHeader2_manage = 2131363122;
            ll_detailsAd = 2131363126;
            ll_empty_1 = 2131363128;
            ll_empty_2 = 2131363129;
            ll_empty_3 = 2131363130;
            ll_empty_4 = 2131363131;
            ll_empty_5 = 2131363132;
            ll_gatherHeader1_dissolve = 2131363133;
            ll_gatherHeader1_location = 2131363134;
            ll_gatherHeader1_name = 2131363135;
            ll_gatherHeader2_exit = 2131363137;
            ll_gatherHeader2_join = 2131363139;
            ll_gatherHeader2_manage = 2131363140;
            ll_gather_header1 = 2131363141;
            ll_no_companyGroup = 2131363142;
            ll_protocol = 2131363144;
            ll_running = 2131363148;
            ll_running_gps = 2131363149;
            local = 2131363163;
            lockBtn = 2131363165;
            log_refreshLayout = 2131363166;
            login = 2131363167;
            lumianRv = 2131363173;
            lvDaysSetting = 2131363178;
            lv_2 = 2131363181;
            lv_3 = 2131363182;
            lv_6 = 2131363185;
            lv_about_run = 2131363186;
            lv_back = 2131363187;
            lv_bindinged = 2131363189;
            lv_bindinged_midong = 2131363190;
            lv_caozuo = 2131363193;
            lv_carcle = 2131363194;
            lv_change = 2131363195;
            lv_command = 2131363197;
            lv_create_command = 2131363200;
            lv_create_msg = 2131363201;
            lv_dianzan = 2131363202;
            lv_dianzan_count = 2131363203;
            lv_emogi = 2131363205;
            lv_et_fill_wuy = 2131363206;
            lv_index = 2131363210;
            lv_index_1 = 2131363211;
            lv_index_2 = 2131363212;
            lv_index_3 = 2131363213;
            lv_index_4 = 2131363214;
            lv_index_5 = 2131363215;
            lv_index_me = 2131363216;
            lv_indoor_integral = 2131363217;
            lv_indoor_integralline = 2131363218;
            lv_item = 2131363219;
            lv_item_gaochi = 2131363220;
            lv_item_honor = 2131363221;
            lv_item_huawei = 2131363222;
            lv_item_jiaming = 2131363223;
            lv_item_midong = 2131363224;
            lv_item_smith = 2131363225;
            lv_item_vivo = 2131363226;
            lv_item_xiaomi = 2131363227;
            lv_item_yizhun = 2131363228;
            lv_itemview = 2131363229;
            lv_lashen = 2131363230;
            lv_mark = 2131363231;
            lv_mark_2 = 2131363232;
            lv_msg = 2131363235;
            lv_news = 2131363236;
            lv_pace = 2131363238;
            lv_pkPaceLimit = 2131363240;
            lv_pkPaceLimit_number = 2131363241;
            lv_pkPointsLimit = 2131363242;
            lv_privacyBestLl = 2131363243;
            lv_qq = 2131363247;
            lv_recycle = 2131363248;
            lv_return = 2131363249;
            lv_root = 2131363250;
            lv_run_min = 2131363251;
            lv_select = 2131363253;
            lv_select1 = 2131363254;
            lv_select2 = 2131363255;
            lv_select3 = 2131363256;
            lv_select4 = 2131363257;
            lv_select_in = 2131363258;
            lv_select_out = 2131363259;
            lv_setting = 2131363260;
            lv_setting2 = 2131363261;
            lv_setting_cofig = 2131363262;
            lv_sex = 2131363263;
            lv_share = 2131363264;
            lv_show = 2131363265;
            lv_speed = 2131363267;
            lv_super_run = 2131363268;
            lv_super_tip = 2131363269;
            lv_supercar_interval = 2131363270;
            lv_supercount_tip = 2131363271;
            lv_supertype_tip = 2131363272;
            lv_task = 2131363273;
            lv_time = 2131363274;
            lv_type = 2131363277;
            lv_view = 2131363279;
            lv_way_psd = 2131363286;
            lv_way_sms = 2131363287;
            lv_week_integral = 2131363288;
            lv_wx = 2131363289;
            lv_yuepao = 2131363290;
            mAppBarLayout = 2131363291;
            mProgressBar = 2131363292;
            mRadioGroup = 2131363293;
            mRecyclerView = 2131363294;
            mRefreshLayout = 2131363295;
            mRefresh_dynamic = 2131363296;
            mRefreshaLayout = 2131363297;
            mRefreshaboutLayout = 2131363298;
            mRefreshblackLayout = 2131363299;
            mRefreshshowLayout = 2131363300;
            main = 2131363301;
            main_image = 2131363302;
            main_index_action = 2131363303;
            main_index_me = 2131363304;
            main_index_new = 2131363305;
            main_index_run = 2131363306;
            main_index_team = 2131363307;
            mala1 = 2131363310;
            mala2 = 2131363311;
            maladest1 = 2131363312;
            maladest2 = 2131363313;
            map = 2131363314;
            mapGpsSignal = 2131363316;
            mapImage = 2131363317;
            mapLayout = 2131363318;
            mapRunData1 = 2131363319;
            mapRunData1Unit = 2131363320;
            mapRunData2 = 2131363321;
            mapRunData2Unit = 2131363322;
            mapRunData3 = 2131363323;
            mapRunData3Unit = 2131363324;
            mapView = 2131363325;
            mapView1 = 2131363326;
            mapView2 = 2131363327;
            markerLayout = 2131363331;
            markerLayout1 = 2131363332;
            markerLayout2 = 2131363333;
            markerLayout3 = 2131363334;
            markerLayout4 = 2131363335;
            markerLayout5 = 2131363336;
            maxLimit = 2131363363;
            medol_left = 2131363402;
            medol_right = 2131363403;
            mengban = 2131363405;
            menuVoice = 2131363409;
            midongIcon = 2131363416;
            month = 2131363431;
            more = 2131363438;
            multiImagView = 2131363463;
            myAvatar = 2131363470;
            name = 2131363472;
            name_me = 2131363474;
            name_other = 2131363475;
            nestedScrollView = 2131363478;
            news = 2131363480;
            nextScroll = 2131363482;
            nickname = 2131363483;
            noDataMsg = 2131363485;
            noDataView = 2131363486;
            noSuperRunTip = 2131363488;
            noTvConnect = 2131363489;
            number = 2131363499;
            numin = 2131363501;
            oncreat_bg = 2131363506;
            oncreat_team = 2131363507;
            online_type = 2131363508;
            osMap = 2131363516;
            pace = 2131363523;
            paceLayout = 2131363524;
            paceSpeedRange = 2131363525;
            pace_2 = 2131363526;
            pace_calculate = 2131363527;
            pace_first_limit = 2131363528;
            pace_second_limit = 2131363529;
            paobulong = 2131363536;
            pauseBtn = 2131363545;
            phone = 2131363549;
            phone_clear = 2131363550;
            picVisible = 2131363554;
            pichart = 2131363555;
            pkAct = 2131363568;
            pkBg = 2131363571;
            pkDur = 2131363572;
            pkGroup = 2131363573;
            pkHalfLimit = 2131363574;
            pkHoleLimit = 2131363575;
            pkId = 2131363576;
            pkLog = 2131363577;
            pkMember = 2131363578;
            pkName = 2131363579;
            pkOtherReport = 2131363580;
            pkPaceLimit = 2131363581;
            pkPaceLimit_number = 2131363582;
            pkPaceLimit_time = 2131363583;
            pkPointsLimit = 2131363584;
            pkPointsLimit_week = 2131363585;
            pkRule = 2131363586;
            pkSize = 2131363587;
            pkStartRightNow = 2131363588;
            pkState = 2131363589;
            pkSuperLimit = 2131363590;
            pkSuperTip = 2131363591;
            pkWeekReport = 2131363592;
            pk_list = 2131363593;
            points_all = 2131363600;
            points_all2 = 2131363601;
            points_day = 2131363602;
            points_day2 = 2131363603;
            points_super = 2131363604;
            points_super2 = 2131363605;
            points_week = 2131363606;
            points_week2 = 2131363607;
            popup_dialog_button_cancel = 2131363614;
            popup_dialog_button_ok = 2131363615;
            popup_dialog_message = 2131363616;
            popup_dialog_prompt_button = 2131363617;
            praiseListView = 2131363628;
            preLogo = 2131363629;
            pregressWeight = 2131363630;
            privacyAllRecordLl = 2131363636;
            privacyBestLl = 2131363637;
            privacyChat = 2131363638;
            privacyIndoorLl = 2131363639;
            privacyIndoorLlline = 2131363640;
            privacyMedalLl = 2131363641;
            privacyRecordLl = 2131363642;
            proBlemLayout = 2131363646;
            proGress = 2131363648;
            problemIcon = 2131363649;
            progress = 2131363651;
            progressBar = 2131363652;
            progressBar1 = 2131363653;
            progressBar2 = 2131363654;
            progressBar3 = 2131363655;
            progressBar4 = 2131363656;
            progressBar5 = 2131363657;
            protocol = 2131363663;
            pwd_clear = 2131363681;
            pwd_email = 2131363682;
            pwd_email1 = 2131363683;
            pwd_visible = 2131363684;
            pxl_listView = 2131363685;
            qiyeJianjie = 2131363686;
            qq = 2131363687;
            qr_code = 2131363688;
            quitSign = 2131363693;
            quren = 2131363694;
            radioGroup = 2131363697;
            rb_01 = 2131363705;
            rb_02 = 2131363706;
            rc_list = 2131363711;
            rc_view = 2131363713;
            recommendSwitchCompat = 2131363714;
            record = 2131363715;
            recordLayout = 2131363716;
            record_best = 2131363717;
            record_char = 2131363718;
            recycle = 2131363722;
            recycleGrid = 2131363723;
            recycleView = 2131363724;
            recycle_action = 2131363725;
            recycle_departCreateSon = 2131363726;
            recycle_departManage = 2131363727;
            recycle_depart_addRemove = 2131363728;
            recycle_gatherAdd = 2131363729;
            recycle_gatherList = 2131363730;
            recycle_gatherManage = 2131363731;
            recycle_gather_addRemove = 2131363732;
            recycle_groupName = 2131363734;
            recycle_groupNotice = 2131363735;
            recycle_member_depart = 2131363736;
            recycle_member_departDetail = 2131363737;
            recycle_member_departDetail_users = 2131363738;
            recycle_member_gatherDetail = 2131363739;
            recycle_showSetting = 2131363740;
            recyclerList = 2131363741;
            recyclerView = 2131363742;
            recyclerView2 = 2131363743;
            recyclerViewBanpao = 2131363744;
            recyclerclerView = 2131363746;
            recyclerview = 2131363747;
            recycleview = 2131363748;
            redTipView = 2131363750;
            refreshLayout = 2131363754;
            removeCompat = 2131363756;
            resetGps = 2131363759;
            result = 2131363763;
            resultDataTip = 2131363764;
            resultGridView = 2131363765;
            resultReset = 2131363766;
            resultTopBg = 2131363767;
            resultViewPager = 2131363768;
            resultVisible = 2131363769;
            rg_choice_group = 2131363775;
            rl = 2131363782;
            rlEmotion = 2131363783;
            rlPaotuan = 2131363786;
            rlPhoto = 2131363787;
            rlTake = 2131363789;
            rl_aboutEPK_aboutEPk = 2131363790;
            rl_aboutEPK_fuwutiaokuan = 2131363791;
            rl_aboutEPK_help = 2131363792;
            rl_aboutEPK_newxinyi = 2131363793;
            rl_aboutEPK_service = 2131363794;
            rl_aboutEPK_xingongneng = 2131363795;
            rl_aboutEPK_yinsizhengce = 2131363796;
            rl_about_epk = 2131363797;
            rl_groupNotice_isTop = 2131363802;
            rl_map = 2131363804;
            rl_pwd = 2131363808;
            rl_pwd_regist = 2131363809;
            rl_runSetting_beat1 = 2131363810;
            rl_runSetting_privacy = 2131363812;
            rl_setting_step_frequency = 2131363813;
            rl_setting_step_frequency2 = 2131363814;
            rl_setting_voice_hint = 2131363815;
            rl_share_wechat_weibo = 2131363822;
            rl_sms = 2131363823;
            rl_zhuxiao = 2131363824;
            root = 2131363826;
            rootItem = 2131363827;
            root_month = 2131363829;
            root_record = 2131363830;
            root_view = 2131363831;
            routeName = 2131363839;
            routeRv = 2131363840;
            route_run = 2131363841;
            run = 2131363847;
            runBtn = 2131363848;
            runData1 = 2131363849;
            runData1Unit = 2131363850;
            runData1Unit_lock = 2131363851;
            runData2 = 2131363852;
            runData2Unit = 2131363853;
            runData3 = 2131363854;
            runData3Unit = 2131363855;
            runData4 = 2131363856;
            runData4Unit = 2131363857;
            runMsg1 = 2131363858;
            runMsg2 = 2131363859;
            runMsgCycle = 2131363860;
            runStartTime = 2131363861;
            run_Avatar = 2131363863;
            run_TimeLl = 2131363864;
            run_avatar = 2131363865;
            run_bg = 2131363866;
            run_chixu = 2131363867;
            run_data = 2131363868;
            run_intro = 2131363870;
            run_location = 2131363871;
            run_min = 2131363872;
            run_name = 2131363873;
            run_place = 2131363874;
            run_recycle = 2131363875;
            run_result_root = 2131363876;
            run_root = 2131363877;
            run_speed = 2131363880;
            run_startTime = 2131363881;
            run_startTimeLl = 2131363882;
            run_swich = 2131363883;
            run_time = 2131363884;
            run_type = 2131363885;
            rvHuizhang = 2131363887;
            rvInfo = 2131363888;
            rvTop = 2131363889;
            rvUser = 2131363890;
            rv_about_run = 2131363896;
            rv_all = 2131363897;
            rv_bg = 2131363899;
            rv_black = 2131363900;
            rv_chat_list = 2131363901;
            rv_dongtai = 2131363903;
            rv_dustance = 2131363905;
            rv_equipment = 2131363906;
            rv_head = 2131363908;
            rv_jilu = 2131363914;
            rv_null = 2131363918;
            rv_oncreat_pk = 2131363920;
            rv_oncreat_show = 2131363921;
            rv_other = 2131363922;
            rv_pinglun = 2131363923;
            rv_root = 2131363925;
            rv_runBtn = 2131363926;
            rv_runData = 2131363927;
            rv_select = 2131363928;
            rv_shared = 2131363929;
            rv_show = 2131363930;
            rv_super_count = 2131363931;
            rv_team_action = 2131363932;
            rv_voice_prompt = 2131363936;
            rvhuizhang = 2131363938;
            rvjiangpin = 2131363939;
            rvyuepao = 2131363940;
            save = 2131363943;
            sc_view = 2131363948;
            score = 2131363952;
            score_count = 2131363953;
            scoringLimit = 2131363954;
            scoringLimitLl = 2131363955;
            searchText = 2131363965;
            searchText2 = 2131363966;
            select = 2131363981;
            selectScalDate = 2131363983;
            sendIv = 2131363987;
            sendMsg = 2131363988;
            setting = 2131364002;
            sex_switch = 2131364003;
            shared = 2131364006;
            shared_name = 2131364007;
            shengji1 = 2131364010;
            shengji2 = 2131364011;
            shengji3 = 2131364012;
            shengji4 = 2131364013;
            shield_avatar = 2131364015;
            shield_cancle = 2131364016;
            shield_name = 2131364017;
            shield_recycle = 2131364018;
            shipin = 2131364019;
            shisu1 = 2131364020;
            shisu2 = 2131364021;
            shisu3 = 2131364022;
            shisu4 = 2131364023;
            shisu5 = 2131364024;
            shisu6 = 2131364025;
            show_recycle = 2131364032;
            showingData = 2131364033;
            showingDataUnit = 2131364034;
            shuBushu = 2131364036;
            shuju1 = 2131364038;
            shuju2 = 2131364039;
            shuju3 = 2131364040;
            shuju4 = 2131364041;
            sign = 2131364042;
            sign_leader = 2131364043;
            sign_newer = 2131364044;
            sign_super_run = 2131364045;
            signday = 2131364046;
            size = 2131364050;
            skip_bg = 2131364053;
            slPeisu = 2131364054;
            slogan = 2131364056;
            sloganLl = 2131364057;
            smartRefresh = 2131364059;
            smart_depart_manage = 2131364060;
            smart_member_depart = 2131364061;
            smart_member_gatherDetail = 2131364062;
            smithiIcon = 2131364063;
            sms_clear = 2131364066;
            sms_clear1 = 2131364067;
            speedCompat = 2131364078;
            sq_root = 2131364088;
            srl_team_action = 2131364094;
            startTime = 2131364107;
            startTimeLl = 2131364108;
            start_run = 2131364112;
            step = 2131364122;
            step1 = 2131364123;
            step2 = 2131364124;
            step3 = 2131364125;
            sticky = 2131364130;
            stickyButton = 2131364131;
            stickyRl = 2131364132;
            stopBtn = 2131364135;
            submit = 2131364141;
            submit_oncreat = 2131364144;
            sumDist = 2131364145;
            sunday1 = 2131364148;
            superRunCompat = 2131364149;
            super_limitnumber = 2131364150;
            super_run_detail = 2131364151;
            supercar_interval = 2131364152;
            sv0 = 2131364154;
            sw_time = 2131364159;
            sw_type = 2131364160;
            swduring1 = 2131364161;
            swduring2 = 2131364162;
            swduring3 = 2131364163;
            swipe_chat = 2131364165;
            switch2View = 2131364169;
            switchDate = 2131364170;
            switchView = 2131364171;
            switch_count_money = 2131364172;
            switch_noticeAdd_isTop = 2131364174;
            switch_noticeDetail_isTop = 2131364175;
            switch_pk_after = 2131364176;
            switch_pk_before = 2131364177;
            switch_run_before = 2131364178;
            switch_setting2 = 2131364179;
            switch_setting3 = 2131364180;
            switch_setting_banpao = 2131364181;
            switch_setting_quanyuan = 2131364182;
            switch_setting_step_frequency = 2131364183;
            switch_setting_step_frequency2 = 2131364184;
            syncIcon = 2131364185;
            tabLaout = 2131364194;
            tabLayout = 2131364195;
            tabLayout_data_statistics = 2131364196;
            tabLayout_runFg = 2131364197;
            tablayout = 2131364199;
            tager = 2131364213;
            target = 2131364214;
            taskRv = 2131364215;
            teaAvatar = 2131364217;
            teamAvatar = 2131364218;
            teamBg = 2131364220;
            teamID = 2131364221;
            teamId = 2131364222;
            teamName = 2131364223;
            teamNewsLayout = 2131364224;
            team_img = 2131364226;
            team_qrcode = 2131364229;
            team_recycle = 2131364230;
            team_search = 2131364231;
            team_show = 2131364232;
            text1 = 2131364247;
            textView_ren = 2131364259;
            tiHistory = 2131364280;
            tiips = 2131364281;
            time = 2131364282;
            time1 = 2131364283;
            time2 = 2131364284;
            time3 = 2131364285;
            time4 = 2131364286;
            time5 = 2131364287;
            timeLayout = 2131364288;
            time_2 = 2131364289;
            tip = 2131364294;
            tiptime = 2131364295;
            title = 2131364296;
            title1 = 2131364297;
            titleScheme = 2131364300;
            tizhi = 2131364303;
            tizhong = 2131364304;
            toFace = 2131364306;
            toHonor = 2131364307;
            toInvite = 2131364308;
            toMember = 2131364309;
            toPBExchange = 2131364310;
            toRunnerScore = 2131364311;
            toolbar = 2131364318;
            toolbar1 = 2131364319;
            toolbar_image = 2131364320;
            toolbar_sure = 2131364324;
            toolbar_tab = 2131364325;
            toolbar_tab1 = 2131364326;
            toolbar_title = 2131364327;
            toolbars = 2131364329;
            topVDivider = 2131364332;
            topview = 2131364334;
            totalScore = 2131364336;
            touxiang = 2131364338;
            tv1 = 2131364349;
            tv10km = 2131364350;
            tv10kmdate = 2131364351;
            tv2 = 2131364352;
            tv3 = 2131364353;
            tv3km = 2131364354;
            tv3kmdate = 2131364355;
            tv5km = 2131364358;
            tv5kmdate = 2131364359;
            tvALL = 2131364363;
            tvAdaress = 2131364364;
            tvAddDevice = 2131364365;
            tvAdressType = 2131364366;
            tvAllClimb = 2131364367;
            tvAllDIST = 2131364368;
            tvAllDistance = 2131364369;
            tvAllPB = 2131364370;
            tvAllTime = 2131364371;
            tvAllUser = 2131364372;
            tvAllrecord = 2131364373;
            tvAutor = 2131364375;
            tvAvSteps = 2131364377;
            tvAveragePace = 2131364378;
            tvAvpace = 2131364379;
            tvAvpace2 = 2131364380;
            tvBanNun = 2131364381;
            tvBanxiangqing = 2131364382;
            tvBeifen = 2131364383;
            tvBeijngTime = 2131364384;
            tvBeikua = 2131364385;
            tvBeiping = 2131364386;
            tvBianji = 2131364387;
            tvBiaoti = 2131364388;
            tvBititle = 2131364389;
            tvBofang = 2131364390;
            tvBtn = 2131364391;
            tvBushu = 2131364393;
            tvCHange = 2131364394;
            tvCLIMBtITLE = 2131364395;
            tvCMap = 2131364396;
            tvCMile = 2131364397;
            tvCUN = 2131364398;
            tvCanyu = 2131364400;
            tvChangcheng = 2131364401;
            tvChongxuan = 2131364404;
            tvCishu = 2131364405;
            tvCity = 2131364406;
            tvClim = 2131364407;
            tvClimb = 2131364408;
            tvConfirm = 2131364410;
            tvDaka = 2131364413;
            tvDanbai = 2131364414;
            tvDanwei = 2131364415;
            tvDanwei2 = 2131364416;
            tvDanwei3 = 2131364417;
            tvDate = 2131364418;
            tvDayNum = 2131364419;
            tvDaysDes = 2131364420;
            tvDes2 = 2131364422;
            tvDesc1 = 2131364424;
            tvDest = 2131364426;
            tvDis = 2131364427;
            tvDist = 2131364429;
            tvDist1 = 2131364430;
            tvDist2 = 2131364431;
            tvDist3 = 2131364432;
            tvDistance = 2131364433;
            tvEndTime = 2131364436;
            tvEndTime1 = 2131364437;
            tvEndTime2 = 2131364438;
            tvEndTime3 = 2131364439;
            tvEpkKefu = 2131364440;
            tvFankui = 2131364442;
            tvFastPace = 2131364443;
            tvFastSteps = 2131364444;
            tvForget = 2131364446;
            tvGUIZZE = 2131364447;
            tvGengduo = 2131364448;
            tvGexinghu = 2131364449;
            tvGoupName = 2131364450;
            tvGuyan = 2131364451;
            tvInputTI = 2131364455;
            tvJITUAN = 2131364456;
            tvJIchu = 2131364457;
            tvJianjie = 2131364458;
            tvJiaopin = 2131364459;
            tvJiedao = 2131364460;
            tvJiesan = 2131364461;
            tvJinrihuode = 2131364462;
            tvKefu = 2131364465;
            tvKuazan = 2131364466;
            tvLaiyuan = 2131364467;
            tvLenth = 2131364468;
            tvLicheng = 2131364469;
            tvList = 2131364470;
            tvLoad = 2131364471;
            tvLocal = 2131364472;
            tvLuKuang = 2131364473;
            tvLumian = 2131364474;
            tvMaxpace = 2131364476;
            tvMessage = 2131364477;
            tvMianduimian = 2131364478;
            tvMiaoshu = 2131364479;
            tvMiaosu = 2131364480;
            tvMingcheng = 2131364481;
            tvMinpace = 2131364482;
            tvMostClimb = 2131364484;
            tvMsgNum = 2131364485;
            tvMubiao = 2131364486;
            tvMubiao2 = 2131364487;
            tvName = 2131364490;
            tvName1 = 2131364491;
            tvName2 = 2131364492;
            tvNanjifen = 2131364495;
            tvNeirongsize = 2131364496;
            tvNext = 2131364497;
            tvNicheng = 2131364498;
            tvNo = 2131364500;
            tvNow = 2131364501;
            tvNum = 2131364502;
            tvNvjifen = 2131364504;
            tvPAOBI = 2131364505;
            tvPace1 = 2131364507;
            tvPace2 = 2131364508;
            tvPaceTitle = 2131364509;
            tvPaixu = 2131364510;
            tvPaobi = 2131364511;
            tvPaotuan = 2131364512;
            tvPauseTime = 2131364513;
            tvPeisu = 2131364514;
            tvPeisu1Desc = 2131364515;
            tvPeisu2Desc = 2131364516;
            tvPicNum = 2131364517;
            tvPre = 2131364519;
            tvQingchu = 2131364520;
            tvQingkong = 2131364521;
            tvQuitText = 2131364522;
            tvREmen = 2131364523;
            tvRank = 2131364524;
            tvRemove = 2131364525;
            tvRenshu = 2131364526;
            tvRenzheng = 2131364527;
            tvRongyi = 2131364528;
            tvRouteName = 2131364529;
            tvRunName = 2131364530;
            tvRunName2 = 2131364531;
            tvRunTime = 2131364532;
            tvSHEZHI = 2131364533;
            tvSTART = 2131364534;
            tvSave = 2131364535;
            tvSaveZuhe = 2131364536;
            tvSehngji = 2131364537;
            tvSexDesc = 2131364539;
            tvShare = 2131364540;
            tvShengshi = 2131364541;
            tvShenhe = 2131364542;
            tvShuifen = 2131364543;
            tvShuliang = 2131364545;
            tvShuliangNumber = 2131364546;
            tvSongName = 2131364547;
            tvStart = 2131364548;
            tvStart1 = 2131364549;
            tvStartTime = 2131364550;
            tvState = 2131364551;
            tvSubclib = 2131364552;
            tvSubclimb = 2131364553;
            tvTEXT = 2131364554;
            tvTIPS = 2131364555;
            tvTeamName = 2131364556;
            tvTeamid = 2131364557;
            tvText = 2131364558;
            tvTextTitle = 2131364559;
            tvTianshu = 2131364560;
            tvTime = 2131364561;
            tvTime1 = 2131364562;
            tvTime2 = 2131364563;
            tvTime3 = 2131364564;
            tvTimeMedal = 2131364565;
            tvTip = 2131364566;
            tvTips = 2131364567;
            tvTitle = 2131364568;
            tvTitle0 = 2131364569;
            tvTitle1 = 2131364570;
            tvTitleYuepao = 2131364571;
            tvTitls = 2131364572;
            tvTizhong = 2131364573;
            tvTizhong2 = 2131364574;
            tvTody = 2131364576;
            tvTtile = 2131364577;
            tvType1 = 2131364579;
            tvType2 = 2131364580;
            tvType3 = 2131364581;
            tvUseNum = 2131364586;
            tvUseTime = 2131364587;
            tvUser = 2131364588;
            tvUserId = 2131364589;
            tvUserName = 2131364590;
            tvUserT1 = 2131364591;
            tvWeh = 2131364594;
            tvWeight = 2131364595;
            tvWeight2 = 2131364596;
            tvWenan1 = 2131364597;
            tvWenan2 = 2131364598;
            tvWode = 2131364599;
            tvXiaohao = 2131364601;
            tvXiuchang = 2131364603;
            tvXunhuan = 2131364604;
            tvYOUXIAOQI = 2131364605;
            tvZHIFANG = 2131364606;
            tvZhansheng = 2131364607;
            tvZhifang = 2131364608;
            tvZuduiRenshu = 2131364609;
            tv_QR = 2131364620;
            tv_aboutEPK_fuwutiaoxieyi = 2131364623;
            tv_aboutEPK_version = 2131364624;
            tv_aboutEPK_yinsizhengce = 2131364625;
            tv_action = 2131364627;
            tv_again = 2131364630;
            tv_baoming = 2131364633;
            tv_bg_1 = 2131364634;
            tv_bg_2 = 2131364635;
            tv_bg_3 = 2131364636;
            tv_bg_4 = 2131364637;
            tv_bg_5 = 2131364638;
            tv_bind_ID = 2131364639;
            tv_bind_ID_midong = 2131364640;
            tv_binding = 2131364641;
            tv_binding_gaochi = 2131364642;
            tv_binding_honor = 2131364643;
            tv_binding_huawei = 2131364644;
            tv_binding_jiaming = 2131364645;
            tv_binding_midong = 2131364646;
            tv_binding_smith = 2131364647;
            tv_binding_vivo = 2131364648;
            tv_binding_xiaomi = 2131364649;
            tv_binding_yizhun = 2131364650;
            tv_cancel = 2131364652;
            tv_check_version = 2131364653;
            tv_company_contact = 2131364654;
            tv_company_location = 2131364655;
            tv_company_scale = 2131364656;
            tv_confirm = 2131364657;
            tv_content = 2131364658;
            tv_context = 2131364660;
            tv_context_type = 2131364661;
            tv_count = 2131364664;
            tv_cycleItem_averSpeed_value = 2131364667;
            tv_cycleItem_climb_value = 2131364669;
            tv_cycleItem_curElevation_value = 2131364671;
            tv_cycleItem_curSpeed_value = 2131364673;
            tv_cycleItem_distance_value = 2131364675;
            tv_cycleItem_down_value = 2131364677;
            tv_cycleItem_maxElevation_value = 2131364679;
            tv_cycleItem_maxSpeed_value = 2131364681;
            tv_cycleItem_time_value = 2131364683;
            tv_danwei = 2131364684;
            tv_dataStat_100km = 2131364686;
            tv_dataStat_100km_value = 2131364687;
            tv_dataStat_100km_year = 2131364688;
            tv_dataStat_10km = 2131364689;
            tv_dataStat_10km_value = 2131364690;
            tv_dataStat_10km_year = 2131364691;
            tv_dataStat_30km = 2131364692;
            tv_dataStat_30km_value = 2131364693;
            tv_dataStat_30km_year = 2131364694;
            tv_dataStat_50km = 2131364695;
            tv_dataStat_50km_value = 2131364696;
            tv_dataStat_50km_year = 2131364697;
            tv_dataStat_count = 2131364698;
            tv_dataStat_count_title = 2131364699;
            tv_dataStat_date = 2131364700;
            tv_dataStat_date_l = 2131364701;
            tv_dataStat_date_r = 2131364702;
            tv_dataStat_distance = 2131364703;
            tv_dataStat_distance_title = 2131364704;
            tv_dataStat_farthest_value = 2131364706;
            tv_dataStat_farthest_year = 2131364707;
            tv_dataStat_fast = 2131364708;
            tv_dataStat_fast_value = 2131364709;
            tv_dataStat_fast_year = 2131364710;
            tv_dataStat_longTime_value = 2131364712;
            tv_dataStat_longTime_year = 2131364713;
            tv_dataStat_runType1 = 2131364714;
            tv_dataStat_runType1_value = 2131364715;
            tv_dataStat_runType2 = 2131364716;
            tv_dataStat_runType2_value = 2131364717;
            tv_dataStat_time = 2131364721;
            tv_dataStat_time_title = 2131364722;
            tv_dataStat_type = 2131364723;
            tv_departManage_add = 2131364727;
            tv_departManage_header = 2131364728;
            tv_departManage_name = 2131364730;
            tv_departManage_remove = 2131364731;
            tv_department_skip = 2131364732;
            tv_detailsAd = 2131364733;
            tv_dianzan = 2131364735;
            tv_dianzan_count = 2131364736;
            tv_dist = 2131364737;
            tv_dist_index_3 = 2131364738;
            tv_fenxiang = 2131364743;
            tv_gatherDetail_name = 2131364749;
            tv_gatherManage_add = 2131364750;
            tv_gatherManage_header = 2131364751;
            tv_gatherManage_name = 2131364752;
            tv_gatherManage_remove = 2131364753;
            tv_go_pk = 2131364755;
            tv_goweb = 2131364756;
            tv_gps = 2131364757;
            tv_group_notice = 2131364759;
            tv_home_countIcon = 2131364761;
            tv_id = 2131364763;
            tv_index1 = 2131364766;
            tv_index2 = 2131364767;
            tv_index3 = 2131364768;
            tv_index4 = 2131364769;
            tv_index5 = 2131364770;
            tv_index6 = 2131364771;
            tv_index_2 = 2131364774;
            tv_index_3 = 2131364775;
            tv_index_4 = 2131364776;
            tv_index_5 = 2131364777;
            tv_index_notice = 2131364778;
            tv_indoorweek_integral = 2131364779;
            tv_invite = 2131364780;
            tv_iqi_t = 2131364781;
            tv_item_prompt = 2131364786;
            tv_join = 2131364793;
            tv_latlng = 2131364798;
            tv_map_time = 2131364801;
            tv_medalcount = 2131364803;
            tv_memberDepartDetail_name = 2131364804;
            tv_mgm_all = 2131364811;
            tv_mgm_other = 2131364812;
            tv_miaoshu = 2131364814;
            tv_month = 2131364816;
            tv_name = 2131364821;
            tv_noticeAdd_cancel = 2131364822;
            tv_noticeAdd_count = 2131364823;
            tv_noticeAdd_sure = 2131364824;
            tv_noticeDetail_cancel = 2131364825;
            tv_noticeDetail_edit = 2131364826;
            tv_ok = 2131364828;
            tv_oncreat = 2131364829;
            tv_online0 = 2131364830;
            tv_online1 = 2131364831;
            tv_open = 2131364832;
            tv_person = 2131364835;
            tv_photo = 2131364836;
            tv_pinglun_context = 2131364837;
            tv_pinglun_count = 2131364838;
            tv_pinlun_count = 2131364840;
            tv_prompt_content = 2131364850;
            tv_queding = 2131364852;
            tv_recordTop_all_consume = 2131364853;
            tv_recordTop_all_consume_title = 2131364854;
            tv_recordTop_all_distance = 2131364855;
            tv_recordTop_all_number = 2131364856;
            tv_recordTop_all_number_title = 2131364857;
            tv_recordTop_all_time = 2131364858;
            tv_recordTop_average_mileage = 2131364860;
            tv_recordTop_average_mileage_title = 2131364861;
            tv_recordTop_average_pace = 2131364862;
            tv_recordTop_average_pace_title = 2131364863;
            tv_recordTop_average_speed = 2131364864;
            tv_recordTop_average_speed_title = 2131364865;
            tv_recordTop_title = 2131364866;
            tv_remove = 2131364869;
            tv_result_Detail_avarageSpeed = 2131364870;
            tv_result_Detail_avarageStepf = 2131364871;
            tv_result_Detail_maxSpeed = 2131364872;
            tv_result_Detail_maxStepf = 2131364873;
            tv_run1_tip = 2131364874;
            tv_runSetting_custom = 2131364875;
            tv_runSetting_title = 2131364876;
            tv_runSetting_typePermission = 2131364877;
            tv_run_TimeLl = 2131364879;
            tv_run_create_notice = 2131364881;
            tv_run_min = 2131364883;
            tv_run_tip = 2131364884;
            tv_run_tip_xiansahng = 2131364885;
            tv_runningActivity_gps = 2131364886;
            tv_running_gps = 2131364887;
            tv_running_type = 2131364888;
            tv_score = 2131364891;
            tv_scoring_1 = 2131364892;
            tv_scoring_2 = 2131364893;
            tv_second = 2131364896;
            tv_select1 = 2131364899;
            tv_select2 = 2131364900;
            tv_select3 = 2131364901;
            tv_select4 = 2131364902;
            tv_setting_step_frequency = 2131364904;
            tv_sex_tip = 2131364906;
            tv_sex_tip2 = 2131364907;
            tv_shared = 2131364908;
            tv_shenqing = 2131364909;
            tv_sign_up_agreement = 2131364913;
            tv_sign_up_protocol = 2131364914;
            tv_slogan = 2131364915;
            tv_speed = 2131364917;
            tv_start = 2131364918;
            tv_submit = 2131364922;
            tv_super_tip = 2131364926;
            tv_supercount_tip = 2131364927;
            tv_supertype_tip = 2131364928;
            tv_tager = 2131364930;
            tv_tapy = 2131364931;
            tv_team_action_message = 2131364933;
            tv_team_count = 2131364934;
            tv_team_id = 2131364935;
            tv_team_name = 2131364938;
            tv_team_name1 = 2131364939;
            tv_team_name2 = 2131364940;
            tv_team_slogan = 2131364944;
            tv_team_slogan1 = 2131364945;
            tv_team_slogan2 = 2131364946;
            tv_team_time = 2131364947;
            tv_time = 2131364949;
            tv_time1 = 2131364950;
            tv_time_index_3 = 2131364951;
            tv_title = 2131364953;
            tv_titleGaoChi_cancel = 2131364954;
            tv_title_cancel = 2131364956;
            tv_title_chat = 2131364957;
            tv_title_huawei = 2131364958;
            tv_top = 2131364959;
            tv_tpye = 2131364960;
            tv_tpye_midong = 2131364961;
            tv_type_tip = 2131364963;
            tv_type_tip1 = 2131364964;
            tv_type_tip2 = 2131364965;
            tv_type_tip3 = 2131364966;
            tv_type_tip4 = 2131364967;
            tv_undianzan_count = 2131364968;
            tv_username = 2131364969;
            tv_username2 = 2131364970;
            tv_way_psd = 2131364973;
            tv_way_sms = 2131364974;
            tv_weather_t = 2131364976;
            tv_week_integral = 2131364978;
            tv_xiaomi_cancel = 2131364981;
            tvall_dist = 2131364984;
            tvall_number = 2131364985;
            tvavaName = 2131364986;
            tvcycling_date = 2131364987;
            tvcycling_dist = 2131364988;
            tvcycling_speed = 2131364989;
            tvcycling_speed_date = 2131364990;
            tvdaka = 2131364991;
            tvfastPace = 2131364995;
            tvfastPaceName = 2131364996;
            tvguimo = 2131364997;
            tvlianxiren = 2131364999;
            tvmeasure = 2131365000;
            tvmianduimTip = 2131365001;
            tvname = 2131365002;
            tvnow = 2131365003;
            tvpicSize = 2131365004;
            tvpingbi = 2131365005;
            tvquancheng = 2131365006;
            tvrenwu = 2131365007;
            tvrun_dist_date = 2131365008;
            tvrun_pace = 2131365009;
            tvrun_pace_date = 2131365010;
            tvrun_type = 2131365011;
            tvsuozaidi = 2131365013;
            tvtips = 2131365014;
            tvtitle = 2131365015;
            tvtitle2 = 2131365016;
            tvxianshangTip = 2131365017;
            tvxianxiaTip = 2131365018;
            tvxiaoxi = 2131365019;
            tvyue = 2131365020;
            tyRuntype = 2131365021;
            type = 2131365022;
            type1 = 2131365023;
            typeEStudent = 2131365024;
            typePhone = 2131365025;
            typeQQ = 2131365026;
            typeWechat = 2131365027;
            typeWeibo = 2131365028;
            typeYaoqing = 2131365029;
            type_rv = 2131365030;
            typeemail = 2131365031;
            unLock = 2131365035;
            unUploadLayout = 2131365036;
            un_praise = 2131365037;
            undianzan_count = 2131365040;
            unflowlayout = 2131365041;
            userAvatar = 2131365049;
            user_Avatar = 2131365054;
            user_name = 2131365055;
            user_picture = 2131365056;
            user_time = 2131365057;
            v_line = 2131365060;
            v_line_all = 2131365061;
            v_line_other = 2131365062;
            v_viewpager = 2131365065;
            v_way_psd = 2131365066;
            v_way_sms = 2131365067;
            value = 2131365068;
            version = 2131365069;
            viClose = 2131365074;
            viewLayout = 2131365094;
            viewPager = 2131365095;
            viewPager2_data_statistics = 2131365096;
            viewPager_runFg = 2131365097;
            view_banner = 2131365098;
            viewpager = 2131365109;
            viewpager1 = 2131365110;
            viewpager_dynmic = 2131365111;
            voiceIn = 2131365116;
            voiceNearestPace = 2131365117;
            voiceOut = 2131365118;
            voicePace = 2131365119;
            voiceTotalTime = 2131365120;
            vp = 2131365123;
            waitGroupTv = 2131365133;
            webView = 2131365134;
            webViewlayout = 2131365135;
            wechat = 2131365137;
            week_integral = 2131365140;
            weibo = 2131365141;
            weibologin = 2131365142;
            weight = 2131365143;
            weixin = 2131365144;
            wheelView = 2131365145;
            wholeHorseReward = 2131365147;
            wholeHorseRewardLl = 2131365148;
            xialai = 2131365159;
            yearValue = 2131365165;
            yepasheng1 = 2131365166;
            yuejuli = 2131365168;
            yuepaofen = 2131365169;
            yuepasheng2 = 2131365170;
            yueyetianshu = 2131365171;
            zhuBuPin = 2131365173;
            zhuBufu = 2131365174;
            zhuLicheng = 2131365175;
            zhuPeisu = 2131365176;
            zidingyiview = 2131365177;
            zuixiao = 2131365184;
        }

        private ViewIds() {}
    }

    public static final class layout {
        public static final int a_aboutrun1=2131558417;
        public static final int a_action_webview=2131558418;
        public static final int a_administration=2131558419;
        public static final int a_all_group=2131558420;
        public static final int a_bike_target=2131558421;
        public static final int a_blackboard=2131558422;
        public static final int a_blackinfo=2131558423;
        public static final int a_camera=2131558424;
        public static final int a_choice=2131558425;
        public static final int a_choose_data=2131558426;
        public static final int a_conversation=2131558427;
        public static final int a_conversation_list=2131558428;
        public static final int a_custom_count=2131558429;
        public static final int a_customdis=2131558430;
        public static final int a_custommarker=2131558431;
        public static final int a_develop=2131558432;
        public static final int a_dynamic1=2131558433;
        public static final int a_edit=2131558434;
        public static final int a_equipmentinfo=2131558435;
        public static final int a_fequipment=2131558436;
        public static final int a_find_pass=2131558437;
        public static final int a_group_detail=2131558438;
        public static final int a_group_member=2131558439;
        public static final int a_info=2131558440;
        public static final int a_info_next=2131558441;
        public static final int a_inherit_group_directed=2131558442;
        public static final int a_jiaming=2131558443;
        public static final int a_lock=2131558444;
        public static final int a_manage_group=2131558445;
        public static final int a_manage_group_create=2131558446;
        public static final int a_manage_group_directed=2131558447;
        public static final int a_manage_group_member=2131558448;
        public static final int a_manage_group_member_add=2131558449;
        public static final int a_manage_group_move=2131558450;
        public static final int a_manage_pk_member=2131558451;
        public static final int a_map=2131558452;
        public static final int a_marker=2131558453;
        public static final int a_medal=2131558454;
        public static final int a_my_runabout=2131558455;
        public static final int a_myshow=2131558456;
        public static final int a_news=2131558457;
        public static final int a_permission=2131558458;
        public static final int a_pk_authority=2131558459;
        public static final int a_pk_create=2131558460;
        public static final int a_pk_detail=2131558461;
        public static final int a_pk_group_detail=2131558462;
        public static final int a_pk_log=2131558463;
        public static final int a_pk_member=2131558464;
        public static final int a_pk_rule=2131558465;
        public static final int a_pk_runner_score=2131558466;
        public static final int a_pk_super_run=2131558467;
        public static final int a_pkpersonal=2131558468;
        public static final int a_pksupplementary=2131558469;
        public static final int a_praiseinfo=2131558470;
        public static final int a_qr=2131558471;
        public static final int a_rebind_phone=2131558472;
        public static final int a_recommend=2131558473;
        public static final int a_recommend_run=2131558474;
        public static final int a_record=2131558475;
        public static final int a_record_best=2131558476;
        public static final int a_run_choose1=2131558477;
        public static final int a_run_choose2=2131558478;
        public static final int a_run_oncreat=2131558479;
        public static final int a_run_result=2131558480;
        public static final int a_run_setting=2131558481;
        public static final int a_run_target=2131558482;
        public static final int a_running_out=2131558483;
        public static final int a_runoaction=2131558484;
        public static final int a_runresult_end=2131558485;
        public static final int a_scan=2131558486;
        public static final int a_scheme=2131558487;
        public static final int a_setting=2131558488;
        public static final int a_setting_bind=2131558489;
        public static final int a_setting_feedback=2131558490;
        public static final int a_setting_info=2131558491;
        public static final int a_setting_privacy=2131558492;
        public static final int a_setting_voice=2131558493;
        public static final int a_sharedrun=2131558494;
        public static final int a_shield=2131558495;
        public static final int a_show_creat=2131558496;
        public static final int a_show_info=2131558497;
        public static final int a_show_run=2131558498;
        public static final int a_show_run1=2131558499;
        public static final int a_showmedal=2131558500;
        public static final int a_sign=2131558501;
        public static final int a_sign_in=2131558502;
        public static final int a_sign_in1=2131558503;
        public static final int a_sign_up=2131558504;
        public static final int a_skip_target=2131558505;
        public static final int a_smith=2131558506;
        public static final int a_splash=2131558507;
        public static final int a_sub_conversation_list=2131558508;
        public static final int a_team1=2131558509;
        public static final int a_team_create=2131558510;
        public static final int a_team_edit=2131558511;
        public static final int a_team_invite=2131558512;
        public static final int a_team_join=2131558513;
        public static final int a_team_member=2131558514;
        public static final int a_team_member_search=2131558515;
        public static final int a_team_news=2131558516;
        public static final int a_team_pk_add=2131558517;
        public static final int a_team_search=2131558518;
        public static final int a_teamlist=2131558519;
        public static final int a_watermark=2131558520;
        public static final int a_watermark_reresult=2131558521;
        public static final int a_webview=2131558522;
        public static final int a_webview1=2131558523;
        public static final int a_webview2=2131558524;
        public static final int a_webview3=2131558525;
        public static final int a_yizhun=2131558526;
        public static final int activity_about_e_p_k=2131558555;
        public static final int activity_add_ban_balck=2131558556;
        public static final int activity_add_renzheng=2131558557;
        public static final int activity_auto_show_setting=2131558558;
        public static final int activity_ban_add_user=2131558559;
        public static final int activity_ban_team=2131558560;
        public static final int activity_bansetting=2131558561;
        public static final int activity_befor_out_running=2131558562;
        public static final int activity_bind=2131558563;
        public static final int activity_black_ban=2131558564;
        public static final int activity_body_data=2131558565;
        public static final int activity_celiang=2131558566;
        public static final int activity_change_pass=2131558567;
        public static final int activity_chat_setting=2131558568;
        public static final int activity_choose_banpao=2131558569;
        public static final int activity_creat_team_up=2131558570;
        public static final int activity_create_car_actvity=2131558571;
        public static final int activity_create_group=2131558572;
        public static final int activity_create_route=2131558573;
        public static final int activity_create_route2=2131558574;
        public static final int activity_crop_photo=2131558575;
        public static final int activity_custom_big=2131558576;
        public static final int activity_daka_details=2131558577;
        public static final int activity_data_statistics=2131558578;
        public static final int activity_depart_create_son=2131558579;
        public static final int activity_depart_manage=2131558580;
        public static final int activity_depart_manage_add_remove=2131558581;
        public static final int activity_depart_rename=2131558582;
        public static final int activity_edit_weight=2131558583;
        public static final int activity_email_rest_pass=2131558584;
        public static final int activity_email_sign_in=2131558585;
        public static final int activity_epkcactivity=2131558587;
        public static final int activity_equip_honor=2131558588;
        public static final int activity_equip_huawei=2131558589;
        public static final int activity_equip_vivo=2131558590;
        public static final int activity_gao_chi=2131558591;
        public static final int activity_gather_add=2131558592;
        public static final int activity_gather_create_son=2131558593;
        public static final int activity_gather_manage=2131558594;
        public static final int activity_gather_manage_add_remove=2131558595;
        public static final int activity_gather_rename=2131558596;
        public static final int activity_gexinghua=2131558597;
        public static final int activity_group_dismiss=2131558599;
        public static final int activity_group_name=2131558600;
        public static final int activity_group_notice=2131558601;
        public static final int activity_group_notice_add=2131558602;
        public static final int activity_group_notice_detail=2131558603;
        public static final int activity_gruop_tree_list=2131558604;
        public static final int activity_guanli=2131558605;
        public static final int activity_guanli2=2131558606;
        public static final int activity_guiji=2131558607;
        public static final int activity_guize_daka=2131558608;
        public static final int activity_history=2131558609;
        public static final int activity_hot_act=2131558610;
        public static final int activity_hua_mi_sports=2131558611;
        public static final int activity_image_preview=2131558613;
        public static final int activity_input_tips=2131558615;
        public static final int activity_input_weight=2131558616;
        public static final int activity_jubao=2131558617;
        public static final int activity_kaka_mingxi=2131558618;
        public static final int activity_licheng_top=2131558619;
        public static final int activity_login_out=2131558620;
        public static final int activity_main=2131558621;
        public static final int activity_manage_group1=2131558622;
        public static final int activity_member_depart_detail=2131558623;
        public static final int activity_member_gather_detail=2131558624;
        public static final int activity_mubiao=2131558625;
        public static final int activity_my_banpao=2131558626;
        public static final int activity_new_chat=2131558627;
        public static final int activity_new_edit_group=2131558628;
        public static final int activity_new_run_result=2131558629;
        public static final int activity_new_supplementary=2131558630;
        public static final int activity_new_xieyi=2131558631;
        public static final int activity_paotuan_setting=2131558632;
        public static final int activity_persion_act=2131558633;
        public static final int activity_person_home=2131558634;
        public static final int activity_phone_login_by=2131558635;
        public static final int activity_photograph=2131558636;
        public static final int activity_photograph1=2131558637;
        public static final int activity_qlogin=2131558639;
        public static final int activity_quanyi=2131558640;
        public static final int activity_record1=2131558641;
        public static final int activity_renzheng_info=2131558642;
        public static final int activity_renzheng_tip=2131558643;
        public static final int activity_route_details=2131558644;
        public static final int activity_running_maps=2131558645;
        public static final int activity_select_time=2131558646;
        public static final int activity_setting_step_fre=2131558647;
        public static final int activity_share=2131558648;
        public static final int activity_share_qractivity=2131558649;
        public static final int activity_share_qractivity2=2131558650;
        public static final int activity_song=2131558651;
        public static final int activity_song_details=2131558652;
        public static final int activity_songlist=2131558653;
        public static final int activity_splash=2131558654;
        public static final int activity_splash_two=2131558655;
        public static final int activity_sport_tip=2131558656;
        public static final int activity_study=2131558657;
        public static final int activity_task_center=2131558658;
        public static final int activity_task_day_actvity=2131558659;
        public static final int activity_task_guize=2131558660;
        public static final int activity_team_member1=2131558661;
        public static final int activity_test_wechat=2131558662;
        public static final int activity_time_medal=2131558663;
        public static final int activity_tuanzhang=2131558664;
        public static final int activity_veri=2131558665;
        public static final int activity_voice_prompt=2131558667;
        public static final int activity_watch_login=2131558668;
        public static final int activity_web_view_honor=2131558669;
        public static final int activity_xiao_mi_sports=2131558670;
        public static final int adapter_inputtips=2131558671;
        public static final int administration_dialog=2131558672;
        public static final int adver_diy_fragment=2131558673;
        public static final int b_sign_up=2131558675;
        public static final int banner_item=2131558677;
        public static final int banpao_header=2131558678;
        public static final int bike_count=2131558679;
        public static final int bottom_anim_dialog_zaojia_layout=2131558681;
        public static final int chat_activity=2131558686;
        public static final int chat_fragment=2131558687;
        public static final int circle_header=2131558688;
        public static final int circle_photo_item=2131558689;
        public static final int contact_fragment=2131558690;
        public static final int conversation_pop_menu=2131558691;
        public static final int custom_header=2131558694;
        public static final int custom_title10=2131558695;
        public static final int daka_fragment=2131558698;
        public static final int daka_item=2131558699;
        public static final int dialog_action=2131558715;
        public static final int dialog_before_running=2131558716;
        public static final int dialog_bind_huawei=2131558717;
        public static final int dialog_bottom_select_route=2131558718;
        public static final int dialog_calendar=2131558719;
        public static final int dialog_data_statis=2131558720;
        public static final int dialog_date_picker=2131558721;
        public static final int dialog_datepicker=2131558722;
        public static final int dialog_edit=2131558723;
        public static final int dialog_edit1=2131558724;
        public static final int dialog_err=2131558725;
        public static final int dialog_loction=2131558726;
        public static final int dialog_login_agreement=2131558727;
        public static final int dialog_normal_tips=2131558728;
        public static final int dialog_numberpiker=2131558729;
        public static final int dialog_pk_agin=2131558730;
        public static final int dialog_post_avatar=2131558731;
        public static final int dialog_record=2131558732;
        public static final int dialog_register_agreement=2131558733;
        public static final int dialog_right_draw=2131558734;
        public static final int dialog_run_end=2131558735;
        public static final int dialog_setting_pk=2131558736;
        public static final int dialog_skip_tager=2131558737;
        public static final int dialog_speed_piker=2131558738;
        public static final int dialog_splash_agreement=2131558739;
        public static final int dialog_steps=2131558740;
        public static final int dialog_tager=2131558741;
        public static final int dialog_team_paytip=2131558742;
        public static final int dialog_top_tips=2131558743;
        public static final int dialog_topic=2131558744;
        public static final int dialog_white_tip=2131558745;
        public static final int edit_paoti=2131558747;
        public static final int emptyview=2131558748;
        public static final int erroryview=2131558749;
        public static final int examination_dialog=2131558750;
        public static final int expression_fragment1=2131558752;
        public static final int expression_gv_delete_item1=2131558754;
        public static final int expression_gv_item1=2131558756;
        public static final int expression_iner_fragment1=2131558758;
        public static final int f_about=2131558759;
        public static final int f_action=2131558760;
        public static final int f_blackboard=2131558761;
        public static final int f_deynamic=2131558762;
        public static final int f_dynamic1=2131558763;
        public static final int f_fabulous=2131558764;
        public static final int f_lael=2131558765;
        public static final int f_lael_text=2131558766;
        public static final int f_mark=2131558767;
        public static final int f_message_list=2131558768;
        public static final int f_my_hasnav2=2131558769;
        public static final int f_outfragment=2131558770;
        public static final int f_pk=2131558771;
        public static final int f_result_data=2131558772;
        public static final int f_result_detail=2131558773;
        public static final int f_run=2131558774;
        public static final int f_run1=2131558775;
        public static final int f_runner_hasnav=2131558776;
        public static final int f_runner_nonav=2131558777;
        public static final int f_saishi=2131558778;
        public static final int f_shopping=2131558779;
        public static final int f_show=2131558780;
        public static final int fragment_calendar_view=2131558781;
        public static final int fragment_canyu=2131558782;
        public static final int fragment_data_statistics=2131558784;
        public static final int fragment_licheng_bang=2131558794;
        public static final int fragment_member_all=2131558795;
        public static final int fragment_member_depart=2131558796;
        public static final int fragment_member_gather=2131558797;
        public static final int fragment_my_act=2131558798;
        public static final int fragment_my_team_list=2131558799;
        public static final int fragment_out_team1=2131558800;
        public static final int fragment_run1=2131558801;
        public static final int fragment_run_indoor=2131558802;
        public static final int fragment_run_new_out=2131558803;
        public static final int fragment_share=2131558804;
        public static final int fragment_skipping=2131558805;
        public static final int fragment_team_action=2131558806;
        public static final int fragment_weight_day=2131558807;
        public static final int fragment_weight_month=2131558808;
        public static final int fragment_weight_week=2131558809;
        public static final int fragment_weight_year=2131558810;
        public static final int fragment_weightt=2131558811;
        public static final int geren_item=2131558813;
        public static final int getcity_activity_get_city=2131558814;
        public static final int getcity_activity_get_province=2131558815;
        public static final int getcity_city_item=2131558816;
        public static final int getcity_province_item=2131558817;
        public static final int grouping=2131558818;
        public static final int grouping_custome=2131558819;
        public static final int grouping_directed=2131558820;
        public static final int grouping_inherit=2131558821;
        public static final int h_refresh=2131558822;
        public static final int include_add_layout=2131558836;
        public static final int include_cycle_item=2131558837;
        public static final int include_depart_header1=2131558838;
        public static final int include_depart_header2=2131558839;
        public static final int include_emoji_layout=2131558840;
        public static final int include_gather_header1=2131558841;
        public static final int include_gather_header2=2131558842;
        public static final int include_news=2131558843;
        public static final int include_record_top=2131558845;
        public static final int include_team_action=2131558846;
        public static final int include_toolbar=2131558847;
        public static final int info_window=2131558848;
        public static final int info_window2=2131558849;
        public static final int iteam_dynamic=2131558850;
        public static final int item_about=2131558851;
        public static final int item_action=2131558852;
        public static final int item_action_data=2131558853;
        public static final int item_action_number=2131558854;
        public static final int item_add_image=2131558855;
        public static final int item_administration=2131558856;
        public static final int item_advertising=2131558857;
        public static final int item_all_group=2131558858;
        public static final int item_ban_group=2131558859;
        public static final int item_ban_pic=2131558860;
        public static final int item_ban_pic2=2131558861;
        public static final int item_ban_run_before=2131558862;
        public static final int item_banpao_runner=2131558863;
        public static final int item_banpao_zz=2131558864;
        public static final int item_bantouxiang=2131558865;
        public static final int item_black=2131558866;
        public static final int item_black_add=2131558867;
        public static final int item_black_ban=2131558868;
        public static final int item_canyu=2131558869;
        public static final int item_chaoyue=2131558870;
        public static final int item_chat_fabulous=2131558871;
        public static final int item_chat_ganyan=2131558872;
        public static final int item_chat_message=2131558873;
        public static final int item_chat_yuepao=2131558874;
        public static final int item_child_ban_group=2131558875;
        public static final int item_child_ban_group_select=2131558876;
        public static final int item_choice=2131558877;
        public static final int item_choose=2131558878;
        public static final int item_choose_arc=2131558879;
        public static final int item_choose_data=2131558880;
        public static final int item_choose_year=2131558881;
        public static final int item_comment=2131558882;
        public static final int item_dakauser=2131558883;
        public static final int item_distance=2131558884;
        public static final int item_dynamic1=2131558885;
        public static final int item_edit_group=2131558886;
        public static final int item_emoji=2131558887;
        public static final int item_emoji_vprecy=2131558888;
        public static final int item_fabulous=2131558889;
        public static final int item_faqi=2131558890;
        public static final int item_faqitemt_pic=2131558891;
        public static final int item_feedback_pic=2131558892;
        public static final int item_goods=2131558893;
        public static final int item_goods1=2131558894;
        public static final int item_group_member_im=2131558895;
        public static final int item_group_user_head=2131558896;
        public static final int item_home_act=2131558897;
        public static final int item_home_daka=2131558898;
        public static final int item_huizhang=2131558899;
        public static final int item_image_receive=2131558900;
        public static final int item_image_send=2131558901;
        public static final int item_inherit_edit=2131558902;
        public static final int item_inherit_team_select=2131558903;
        public static final int item_label_selected=2131558904;
        public static final int item_lael=2131558905;
        public static final int item_layout_yuepao=2131558906;
        public static final int item_login_chat=2131558907;
        public static final int item_manage_group=2131558908;
        public static final int item_manage_group_directed=2131558909;
        public static final int item_manage_group_member=2131558910;
        public static final int item_manage_group_member2=2131558911;
        public static final int item_manage_group_select=2131558912;
        public static final int item_manage_pk_member=2131558913;
        public static final int item_manage_pk_member_header=2131558914;
        public static final int item_mark=2131558915;
        public static final int item_meadal_header=2131558916;
        public static final int item_medal=2131558917;
        public static final int item_member=2131558918;
        public static final int item_member_act=2131558919;
        public static final int item_message=2131558920;
        public static final int item_message_header=2131558921;
        public static final int item_month=2131558922;
        public static final int item_month_record=2131558923;
        public static final int item_my_team=2131558924;
        public static final int item_new_group=2131558925;
        public static final int item_new_show=2131558926;
        public static final int item_newinfo=2131558927;
        public static final int item_news=2131558928;
        public static final int item_page_add=2131558929;
        public static final int item_permissions=2131558930;
        public static final int item_personal_list=2131558931;
        public static final int item_personal_score=2131558932;
        public static final int item_personal_top=2131558933;
        public static final int item_pinglun=2131558934;
        public static final int item_pk=2131558935;
        public static final int item_pk_detail_info2=2131558936;
        public static final int item_pk_detail_title=2131558937;
        public static final int item_pk_group=2131558938;
        public static final int item_pk_group_detail_header=2131558939;
        public static final int item_pk_group_detail_score=2131558940;
        public static final int item_pk_log=2131558941;
        public static final int item_pk_member=2131558942;
        public static final int item_pk_score=2131558943;
        public static final int item_pk_super_run=2131558944;
        public static final int item_pk_super_run_header=2131558945;
        public static final int item_praisel=2131558946;
        public static final int item_preview=2131558947;
        public static final int item_prompt=2131558948;
        public static final int item_recommend_run=2131558949;
        public static final int item_recommended=2131558950;
        public static final int item_record=2131558951;
        public static final int item_record_list=2131558952;
        public static final int item_result_data=2131558953;
        public static final int item_result_detail=2131558954;
        public static final int item_result_detail2=2131558955;
        public static final int item_result_detail_marathon=2131558956;
        public static final int item_route=2131558957;
        public static final int item_route_ad=2131558958;
        public static final int item_run=2131558959;
        public static final int item_runinfo=2131558960;
        public static final int item_runner_score=2131558961;
        public static final int item_runner_score_header=2131558962;
        public static final int item_runner_score_sticky=2131558963;
        public static final int item_runshow=2131558964;
        public static final int item_saishi=2131558965;
        public static final int item_select_route=2131558966;
        public static final int item_select_team=2131558967;
        public static final int item_shield=2131558968;
        public static final int item_shops=2131558969;
        public static final int item_show_1=2131558970;
        public static final int item_show_2=2131558971;
        public static final int item_show_3=2131558972;
        public static final int item_show_selected=2131558973;
        public static final int item_showinfo=2131558974;
        public static final int item_song=2131558975;
        public static final int item_song_foot=2131558976;
        public static final int item_song_root=2131558977;
        public static final int item_sticky_group=2131558978;
        public static final int item_systemtext_receive=2131558979;
        public static final int item_task_day=2131558980;

        public static final int item_task_fenshu = 0x7f0d0245;
        public static final int item_team_action = 0x7f0d0246;
        public static final int item_team_centre = 0x7f0d0247;
        public static final int item_team_daka = 0x7f0d0248;
        public static final int item_team_info = 0x7f0d0249;
        public static final int item_team_near = 0x7f0d024a;
        public static final int item_team_news = 0x7f0d024b;
        public static final int item_team_nulld = 0x7f0d024c;
        public static final int item_team_top = 0x7f0d024d;
        public static final int item_teamaction = 0x7f0d024e;
        public static final int item_teamlist = 0x7f0d024f;
        public static final int item_text_receive = 0x7f0d0250;
        public static final int item_text_send = 0x7f0d0251;
        public static final int item_time_medal = 0x7f0d0252;
        public static final int item_tingdan = 0x7f0d0253;
        public static final int item_type_selelct = 0x7f0d0254;
        public static final int item_voice_receive = 0x7f0d0255;
        public static final int item_voice_send = 0x7f0d0256;
        public static final int item_weight_biaozhun = 0x7f0d0257;
        public static final int item_weight_content = 0x7f0d0258;
        public static final int item_weight_header = 0x7f0d0259;
        public static final int item_xiuchang = 0x7f0d025a;
        public static final int item_yuepao = 0x7f0d025b;
        public static final int item_yuepaobefore = 0x7f0d025c;
        public static final int layout_editview = 0x7f0d0264;
        public static final int layout_editview2 = 0x7f0d0265;
        public static final int layout_expand_text = 0x7f0d0266;
        public static final int layout_no_net = 0x7f0d0268;
        public static final int layout_notification = 0x7f0d0269;
        public static final int learn_item_layout = 0x7f0d0270;
        public static final int licheng_item = 0x7f0d0271;
        public static final int list_add_depart_item = 0x7f0d0272;
        public static final int list_depart_add_remove_item = 0x7f0d0273;
        public static final int list_depart_detail_item = 0x7f0d0274;
        public static final int list_depart_manage_item = 0x7f0d0275;
        public static final int list_gather_detail_item = 0x7f0d0276;
        public static final int list_gather_manage_item = 0x7f0d0277;
        public static final int list_group_notice_item = 0x7f0d0278;
        public static final int list_member_depart_item = 0x7f0d0279;
        public static final int list_member_gather_item = 0x7f0d027a;
        public static final int list_show_setting = 0x7f0d027b;
        public static final int login_devices_tip = 0x7f0d027c;
        public static final int marker_pic_view = 0x7f0d027e;
        public static final int material_view_pager_imageview_header = 0x7f0d028d;
        public static final int material_view_pager_layout = 0x7f0d028e;
        public static final int material_view_pager_moving_header = 0x7f0d028f;
        public static final int material_view_pager_pagertitlestrip_standard = 0x7f0d0290;
        public static final int material_view_pager_viewpager = 0x7f0d0291;
        public static final int medal_head = 0x7f0d02ad;
        public static final int miui_dialog = 0x7f0d02ae;
        public static final int my_expression_gridview1 = 0x7f0d02cd;
        public static final int my_image = 0x7f0d02ce;
        public static final int new_share_pop = 0x7f0d02cf;
        public static final int pager_run_choose = 0x7f0d02df;
        public static final int pickerview_custom_options = 0x7f0d02e1;
        public static final int pkgroup_dialog = 0x7f0d02f3;
        public static final int pop_tips = 0x7f0d02f4;
        public static final int popup_double_layout = 0x7f0d02f5;
        public static final int popup_item = 0x7f0d02f6;
        public static final int popup_one_layout = 0x7f0d02f7;
        public static final int popup_recyclerview = 0x7f0d02f8;
        public static final int popupwindow = 0x7f0d02f9;
        public static final int popupwindow_more = 0x7f0d02fa;
        public static final int popupwindow_share = 0x7f0d02fb;
        public static final int popupwindow_tool = 0x7f0d02fc;
        public static final int praiseview = 0x7f0d02fd;
        public static final int profile_fragment = 0x7f0d02fe;
        public static final int psts_tab = 0x7f0d02ff;
        public static final int qmui_tip_dialog_layout = 0x7f0d0308;
        public static final int record_header = 0x7f0d0309;
        public static final int result_data = 0x7f0d030a;
        public static final int result_data2 = 0x7f0d030b;
        public static final int result_map = 0x7f0d030c;
        public static final int route_fragment = 0x7f0d030d;
        public static final int route_inputs = 0x7f0d030e;
        public static final int run_bitmap = 0x7f0d030f;
        public static final int rundistance = 0x7f0d0310;
        public static final int runtime = 0x7f0d0311;
        public static final int select_type_dialog = 0x7f0d0316;
        public static final int shenme_layout = 0x7f0d0319;
        public static final int shuoming_item = 0x7f0d031a;
        public static final int skip_count = 0x7f0d031b;
        public static final int study_item = 0x7f0d031c;
        public static final int team_oncreat_pk = 0x7f0d031e;
        public static final int team_oncreat_route = 0x7f0d031f;
        public static final int team_oncreat_view = 0x7f0d0320;
        public static final int team_oncreat_yuepao = 0x7f0d0321;
        public static final int teammassage_dialog = 0x7f0d0322;
        public static final int test_chat_input_custom_fragment = 0x7f0d0324;
        public static final int test_custom_message_layout1 = 0x7f0d0326;
        public static final int test_custom_message_layout2 = 0x7f0d0327;
        public static final int tips_dialog = 0x7f0d0334;
        public static final int toast = 0x7f0d0335;
        public static final int toolbar = 0x7f0d0336;
        public static final int toolbar1 = 0x7f0d0337;
        public static final int toolbar2 = 0x7f0d0338;
        public static final int toolbar_transparent = 0x7f0d0339;
        public static final int tools_list_item_card_big = 0x7f0d033a;
        public static final int tools_list_item_card_small = 0x7f0d033b;
        public static final int tools_list_items = 0x7f0d033c;
        public static final int tools_material_view_pager_pagertitlestrip = 0x7f0d033d;
        public static final int top_action = 0x7f0d033e;
        public static final int trtc_activity = 0x7f0d033f;
        public static final int ugly_appstart_agreement = 0x7f0d0348;
        public static final int ugly_dialog_popup_loginout = 0x7f0d0349;
        public static final int ugly_dialog_popup_problem = 0x7f0d034a;
        public static final int ugly_dialog_popup_prompt = 0x7f0d034b;
        public static final int ugly_problem_successful = 0x7f0d034c;
        public static final int update_dialog = 0x7f0d034d;
        public static final int upgrade_dialog3 = 0x7f0d034f;
        public static final int v_loading = 0x7f0d0352;
        public static final int view_action_calendar = 0x7f0d035b;
        public static final int view_action_header = 0x7f0d035c;
        public static final int view_holder_result = 0x7f0d035f;
        public static final int view_inherit_listitem = 0x7f0d0360;
        public static final int view_inherit_popupwindow = 0x7f0d0361;
        public static final int view_inherit_spinner = 0x7f0d0362;
        public static final int view_team_header = 0x7f0d0366;
        public static final int weight_pro_item = 0x7f0d0367;
        public static final int wight_progress = 0x7f0d0368;

        private layout() {
        }
    }

    public static final class menu {
        public static final int action_filter = 0x7f0e0000;
        public static final int filter_actions = 0x7f0e0001;
        public static final int filter_daka_more = 0x7f0e0002;
        public static final int filter_group_edit = 0x7f0e0003;
        public static final int filter_member = 0x7f0e0004;
        public static final int filter_pk_more = 0x7f0e0005;
        public static final int filter_pk_score = 0x7f0e0006;
        public static final int filter_route_more = 0x7f0e0007;
        public static final int filter_team_more = 0x7f0e0008;
        public static final int menu_administration = 0x7f0e0009;
        public static final int menu_chat_im = 0x7f0e000a;
        public static final int menu_group_chat = 0x7f0e000b;
        public static final int menu_group_im = 0x7f0e000c;
        public static final int menu_manage_group = 0x7f0e000d;
        public static final int menu_member = 0x7f0e000e;
        public static final int menu_more = 0x7f0e000f;
        public static final int menu_pkact_detail = 0x7f0e0010;
        public static final int menu_share = 0x7f0e0011;
        public static final int menu_voice = 0x7f0e0012;
        public static final int record_filter = 0x7f0e0013;
        public static final int result_delete = 0x7f0e0014;
        public static final int scan_refresh = 0x7f0e0015;
        public static final int single = 0x7f0e0016;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int appp = 0x7f0f0000;
        public static final int audio_animation_list_left_1 = 0x7f0f0001;
        public static final int audio_animation_list_left_2 = 0x7f0f0002;
        public static final int audio_animation_list_left_3 = 0x7f0f0003;
        public static final int audio_animation_list_right_1 = 0x7f0f0004;
        public static final int audio_animation_list_right_2 = 0x7f0f0005;
        public static final int audio_animation_list_right_3 = 0x7f0f0006;
        public static final int banpaoadd = 0x7f0f0007;
        public static final int banpaoshanchu = 0x7f0f0008;
        public static final int bg_epk = 0x7f0f0009;
        public static final int bg_item_action_1 = 0x7f0f000a;
        public static final int bg_item_action_2 = 0x7f0f000b;
        public static final int bg_item_action_3 = 0x7f0f000c;
        public static final int bg_item_action_4 = 0x7f0f000d;
        public static final int bg_item_action_5 = 0x7f0f000e;
        public static final int bg_run_out = 0x7f0f000f;
        public static final int check_ouc = 0x7f0f0010;
        public static final int defalut_paotuan = 0x7f0f0011;
        public static final int diannao = 0x7f0f0012;
        public static final int dingwei2 = 0x7f0f0013;
        public static final int epk_top = 0x7f0f0014;
        public static final int equipment_add = 0x7f0f0015;
        public static final int equipment_icon = 0x7f0f0016;
        public static final int equipmentinfo_icon = 0x7f0f0017;
        public static final int gantanhaotishi = 0x7f0f0018;
        public static final int gender_female = 0x7f0f0019;
        public static final int home_act_ing = 0x7f0f001a;
        public static final int home_fire = 0x7f0f001b;
        public static final int home_gray_grihgt = 0x7f0f001c;
        public static final int home_steps = 0x7f0f001d;
        public static final int hongtanhao = 0x7f0f001e;
        public static final int huadongde = 0x7f0f001f;
        public static final int huangguan = 0x7f0f0020;
        public static final int hw_1 = 0x7f0f0021;
        public static final int hw_2 = 0x7f0f0022;
        public static final int hw_3 = 0x7f0f0023;
        public static final int ic_about_epk = 0x7f0f0024;
        public static final int ic_add = 0x7f0f0025;
        public static final int ic_agreement_normal = 0x7f0f0026;
        public static final int ic_agreement_pressed = 0x7f0f0027;
        public static final int ic_app_lunch = 0x7f0f0028;
        public static final int ic_audio = 0x7f0f0029;
        public static final int ic_back = 0x7f0f002a;
        public static final int ic_banner_default = 0x7f0f002b;
        public static final int ic_choice_down = 0x7f0f002c;
        public static final int ic_close_12rollover2 = 0x7f0f002d;
        public static final int ic_data_farthest = 0x7f0f002e;
        public static final int ic_data_fast = 0x7f0f002f;
        public static final int ic_data_left = 0x7f0f0030;
        public static final int ic_data_long_time = 0x7f0f0031;
        public static final int ic_data_right = 0x7f0f0032;
        public static final int ic_data_speed = 0x7f0f0033;
        public static final int ic_dianzan = 0x7f0f0034;
        public static final int ic_dot_blue = 0x7f0f0035;
        public static final int ic_dot_yello = 0x7f0f0036;
        public static final int ic_emoji = 0x7f0f0037;
        public static final int ic_epk = 0x7f0f0038;
        public static final int ic_gaochi = 0x7f0f0039;
        public static final int ic_gps_strong = 0x7f0f003a;
        public static final int ic_gps_weak = 0x7f0f003b;
        public static final int ic_group_warn = 0x7f0f003c;
        public static final int ic_honor_health = 0x7f0f003d;
        public static final int ic_huawei_health = 0x7f0f003e;
        public static final int ic_iconhonor_healtht = 0x7f0f003f;
        public static final int ic_indoor_bg_left = 0x7f0f0040;
        public static final int ic_indoor_bg_right = 0x7f0f0041;
        public static final int ic_keyboard = 0x7f0f0042;
        public static final int ic_launcher = 0x7f0f0043;
        public static final int ic_launcher_round = 0x7f0f0044;
        public static final int ic_map_bg = 0x7f0f0045;
        public static final int ic_map_location = 0x7f0f0046;
        public static final int ic_map_location1 = 0x7f0f0047;
        public static final int ic_member_dissolve = 0x7f0f0048;
        public static final int ic_member_exit = 0x7f0f0049;
        public static final int ic_member_join = 0x7f0f004a;
        public static final int ic_member_manage = 0x7f0f004b;
        public static final int ic_member_name = 0x7f0f004c;
        public static final int ic_member_son_depart = 0x7f0f004d;
        public static final int ic_message_bg = 0x7f0f004e;
        public static final int ic_mine_settings = 0x7f0f004f;
        public static final int ic_mine_settings_1 = 0x7f0f0050;
        public static final int ic_more1 = 0x7f0f0051;
        public static final int ic_more2 = 0x7f0f0052;
        public static final int ic_record_down = 0x7f0f0053;
        public static final int ic_record_map = 0x7f0f0054;
        public static final int ic_record_warn = 0x7f0f0055;
        public static final int ic_run = 0x7f0f0056;
        public static final int ic_run_climb = 0x7f0f0057;
        public static final int ic_run_cur_elevation = 0x7f0f0058;
        public static final int ic_run_drop = 0x7f0f0059;
        public static final int ic_run_fast_speed = 0x7f0f005a;
        public static final int ic_run_gaochi = 0x7f0f005b;
        public static final int ic_run_normezo = 0x7f0f005c;
        public static final int ic_run_huawei = 0x7f0f005d;
        public static final int ic_run_jiaming = 0x7f0f005e;
        public static final int ic_run_max_elevation = 0x7f0f005f;
        public static final int ic_run_smith = 0x7f0f0060;
        public static final int ic_run_xiaomi = 0x7f0f0061;
        public static final int ic_run_yizhun = 0x7f0f0062;
        public static final int ic_running = 0x7f0f0063;
        public static final int ic_running_crosscountry = 0x7f0f0064;
        public static final int ic_running_indoor = 0x7f0f0065;
        public static final int ic_running_indoor_bg = 0x7f0f0066;
        public static final int ic_running_onfoot = 0x7f0f0067;
        public static final int ic_running_phone = 0x7f0f0068;
        public static final int ic_running_riding = 0x7f0f0069;
        public static final int ic_running_skip_left_bg = 0x7f0f006a;
        public static final int ic_running_skip_ringht_bg = 0x7f0f006b;
        public static final int ic_running_skipping = 0x7f0f006c;
        public static final int ic_running_skipping_bg = 0x7f0f006d;
        public static final int ic_runtype_normal = 0x7f0f006e;
        public static final int ic_runtype_pressed = 0x7f0f006f;
        public static final int ic_shared_moment = 0x7f0f0070;
        public static final int ic_shared_qq = 0x7f0f0071;
        public static final int ic_shared_show = 0x7f0f0072;
        public static final int ic_shared_wechat = 0x7f0f0073;
        public static final int ic_shared_weibo = 0x7f0f0074;
        public static final int ic_teamdetail_bg = 0x7f0f0075;
        public static final int ic_toolbar_right = 0x7f0f0076;
        public static final int ic_unluck = 0x7f0f0077;
        public static final int ic_vivo = 0x7f0f0078;
        public static final int ic_wexin_qrcode = 0x7f0f0079;
        public static final int ic_xiaomi_in = 0x7f0f007a;
        public static final int ic_xiaomi_out = 0x7f0f007b;
        public static final int iccanmoushi = 0x7f0f007c;
        public static final int icon_affirm_selected = 0x7f0f007d;
        public static final int icon_bang_info = 0x7f0f007e;
        public static final int icon_dialog_huwai = 0x7f0f007f;
        public static final int icon_dialog_jianzou = 0x7f0f0080;
        public static final int icon_dialog_qixing = 0x7f0f0081;
        public static final int icon_dialog_yueye = 0x7f0f0082;
        public static final int icon_dingzhi = 0x7f0f0083;
        public static final int icon_dz_tzhang = 0x7f0f0084;
        public static final int icon_epk_logo = 0x7f0f0085;
        public static final int icon_fm_mine_top = 0x7f0f0086;
        public static final int icon_itips = 0x7f0f0087;
        public static final int icon_kml = 0x7f0f0088;
        public static final int icon_laba = 0x7f0f0089;
        public static final int icon_lianxituanzhang = 0x7f0f008a;
        public static final int icon_like1 = 0x7f0f008b;
        public static final int icon_like2 = 0x7f0f008c;
        public static final int icon_like3 = 0x7f0f008d;
        public static final int icon_mes = 0x7f0f008e;
        public static final int icon_more = 0x7f0f008f;
        public static final int icon_my_top_bg = 0x7f0f0090;
        public static final int icon_paimai = 0x7f0f0091;
        public static final int icon_paotuan_bt = 0x7f0f0092;
        public static final int icon_pgx = 0x7f0f0093;
        public static final int icon_picclose = 0x7f0f0094;
        public static final int icon_pick_marker = 0x7f0f0095;
        public static final int icon_picopen = 0x7f0f0096;
        public static final int icon_pkhuodong = 0x7f0f0097;
        public static final int icon_play_start = 0x7f0f0098;
        public static final int icon_right_jiantou = 0x7f0f0099;
        public static final int icon_route = 0x7f0f009a;
        public static final int icon_route_wenli = 0x7f0f009b;
        public static final int icon_sanjiao = 0x7f0f009c;
        public static final int icon_save_photo = 0x7f0f009d;
        public static final int icon_send = 0x7f0f009e;
        public static final int icon_share = 0x7f0f009f;
        public static final int icon_shiguangzhou = 0x7f0f00a0;
        public static final int icon_start_play = 0x7f0f00a1;
        public static final int icon_ti1 = 0x7f0f00a2;
        public static final int icon_ti2 = 0x7f0f00a3;
        public static final int icon_ti3 = 0x7f0f00a4;
        public static final int icon_tiandi = 0x7f0f00a5;
        public static final int icon_tip_tanhao = 0x7f0f00a6;
        public static final int icon_uncheck_black = 0x7f0f00a7;
        public static final int icon_white_share = 0x7f0f00a8;
        public static final int icon_xiuchang = 0x7f0f00a9;
        public static final int icon_yuepao = 0x7f0f00aa;
        public static final int icon_yundongtuan = 0x7f0f00ab;
        public static final int icon_yuyin = 0x7f0f00ac;
        public static final int input_right = 0x7f0f00ad;
        public static final int item_top1 = 0x7f0f00ae;
        public static final int item_top2 = 0x7f0f00af;
        public static final int item_top3 = 0x7f0f00b0;
        public static final int ivclose = 0x7f0f00b1;
        public static final int kefu = 0x7f0f00b2;
        public static final int lashen = 0x7f0f00b3;
        public static final int licheng_top = 0x7f0f00b4;
        public static final int lichengkong = 0x7f0f00b5;
        public static final int lichengt1 = 0x7f0f00b6;
        public static final int lichengt2 = 0x7f0f00b7;
        public static final int lichengt3 = 0x7f0f00b8;
        public static final int line_1 = 0x7f0f00b9;
        public static final int line_2 = 0x7f0f00ba;
        public static final int line_3 = 0x7f0f00bb;
        public static final int list_start = 0x7f0f00bc;
        public static final int list_xunhuan = 0x7f0f00bd;
        public static final int login_chat = 0x7f0f00be;
        public static final int maker_result = 0x7f0f00bf;
        public static final int me_chat = 0x7f0f00c0;
        public static final int me_chengji = 0x7f0f00c1;
        public static final int me_dongtai = 0x7f0f00c2;
        public static final int me_pk = 0x7f0f00c3;
        public static final int me_right = 0x7f0f00c4;
        public static final int me_run = 0x7f0f00c5;
        public static final int me_show = 0x7f0f00c6;
        public static final int medal_icon = 0x7f0f00c7;
        public static final int menu_news1 = 0x7f0f00c8;
        public static final int menu_news2 = 0x7f0f00c9;
        public static final int mi_1 = 0x7f0f00ca;
        public static final int mi_2 = 0x7f0f00cb;
        public static final int mi_3 = 0x7f0f00cc;
        public static final int mnest = 0x7f0f00cd;
        public static final int mpre = 0x7f0f00ce;
        public static final int musi_def = 0x7f0f00cf;
        public static final int music_list = 0x7f0f00d0;
        public static final int my_about_run = 0x7f0f00d1;
        public static final int my_equipment = 0x7f0f00d2;
        public static final int new_action_right = 0x7f0f00d3;
        public static final int one_xunhuan = 0x7f0f00d4;
        public static final int oppo = 0x7f0f00d5;
        public static final int out_team_bg = 0x7f0f00d6;
        public static final int pao_ban = 0x7f0f00d7;
        public static final int pao_bang = 0x7f0f00d8;
        public static final int pao_bu = 0x7f0f00d9;
        public static final int pao_da = 0x7f0f00da;
        public static final int pao_ding = 0x7f0f00db;
        public static final int pao_dui = 0x7f0f00dc;
        public static final int pao_fen = 0x7f0f00dd;
        public static final int pao_hui = 0x7f0f00de;
        public static final int pao_huizhang = 0x7f0f00df;
        public static final int pao_invite = 0x7f0f00e0;
        public static final int pao_jian = 0x7f0f00e1;
        public static final int pao_jie = 0x7f0f00e2;
        public static final int pao_ka = 0x7f0f00e3;
        public static final int pao_km = 0x7f0f00e4;
        public static final int pao_mem = 0x7f0f00e5;
        public static final int pao_more = 0x7f0f00e6;
        public static final int pao_msg = 0x7f0f00e7;
        public static final int pao_musi = 0x7f0f00e8;
        public static final int pao_pai = 0x7f0f00e9;
        public static final int pao_paixu = 0x7f0f00ea;
        public static final int pao_pk = 0x7f0f00eb;
        public static final int pao_pub = 0x7f0f00ec;
        public static final int pao_sanjiao = 0x7f0f00ed;
        public static final int pao_sehzhi = 0x7f0f00ee;
        public static final int pao_su = 0x7f0f00ef;
        public static final int pao_xiang = 0x7f0f00f0;
        public static final int pao_xiaoban = 0x7f0f00f1;
        public static final int pao_xiaoka = 0x7f0f00f2;
        public static final int pao_xiaoyue = 0x7f0f00f3;
        public static final int pao_xiu = 0x7f0f00f4;
        public static final int pao_xiuchang = 0x7f0f00f5;
        public static final int pao_yue = 0x7f0f00f6;
        public static final int piczuobiao = 0x7f0f00f7;
        public static final int pk_1 = 0x7f0f00f8;
        public static final int pk_10 = 0x7f0f00f9;
        public static final int pk_11 = 0x7f0f00fa;
        public static final int pk_12 = 0x7f0f00fb;
        public static final int pk_13 = 0x7f0f00fc;
        public static final int pk_14 = 0x7f0f00fd;
        public static final int pk_15 = 0x7f0f00fe;
        public static final int pk_16 = 0x7f0f00ff;
        public static final int pk_17 = 0x7f0f0100;
        public static final int pk_18 = 0x7f0f0101;
        public static final int pk_19 = 0x7f0f0102;
        public static final int pk_2 = 0x7f0f0103;
        public static final int pk_20 = 0x7f0f0104;
        public static final int pk_3 = 0x7f0f0105;
        public static final int pk_4 = 0x7f0f0106;
        public static final int pk_5 = 0x7f0f0107;
        public static final int pk_6 = 0x7f0f0108;
        public static final int pk_7 = 0x7f0f0109;
        public static final int pk_8 = 0x7f0f010a;
        public static final int pk_9 = 0x7f0f010b;
        public static final int qisonglai = 0x7f0f010c;
        public static final int qiyerenzheng = 0x7f0f010d;
        public static final int renzheng_zhanwei = 0x7f0f010e;
        public static final int run_shared = 0x7f0f010f;
        public static final int run_show1 = 0x7f0f0110;
        public static final int run_show2 = 0x7f0f0111;
        public static final int run_show3 = 0x7f0f0112;
        public static final int run_show4 = 0x7f0f0113;
        public static final int run_tanzhen = 0x7f0f0114;
        public static final int rundistance = 0x7f0f0115;
        public static final int rungning_close = 0x7f0f0116;
        public static final int running_mclose = 0x7f0f0117;
        public static final int running_mes = 0x7f0f0118;
        public static final int running_mopen = 0x7f0f0119;
        public static final int running_share = 0x7f0f011a;
        public static final int runnning_yuying = 0x7f0f011b;
        public static final int shanchu = 0x7f0f0123;
        public static final int shard_ganyan = 0x7f0f0124;
        public static final int shard_jilu = 0x7f0f0125;
        public static final int shard_run = 0x7f0f0126;
        public static final int shard_show = 0x7f0f0127;
        public static final int share_refrsh = 0x7f0f0128;
        public static final int sharesave = 0x7f0f0129;
        public static final int shouqijiantouxiao = 0x7f0f012a;
        public static final int show_jubao = 0x7f0f012b;
        public static final int show_pingbi = 0x7f0f012c;
        public static final int show_shanchu = 0x7f0f012d;
        public static final int song_bg = 0x7f0f012e;
        public static final int song_citou = 0x7f0f012f;
        public static final int song_playing = 0x7f0f0130;
        public static final int songlist_bg = 0x7f0f0131;
        public static final int splash_all = 0x7f0f0132;
        public static final int team_header_close = 0x7f0f0133;
        public static final int team_header_open = 0x7f0f0134;
        public static final int team_index = 0x7f0f0135;
        public static final int team_join = 0x7f0f0136;
        public static final int team_my = 0x7f0f0137;
        public static final int team_oncreat = 0x7f0f0138;
        public static final int teamup_tip = 0x7f0f0139;
        public static final int teamup_yuanzhu = 0x7f0f013a;
        public static final int tianjia = 0x7f0f013b;
        public static final int tianjia2 = 0x7f0f013c;
        public static final int tuijianbanpaao = 0x7f0f013d;
        public static final int tuijianbanpaao2 = 0x7f0f013e;
        public static final int user_iv = 0x7f0f013f;
        public static final int vivo_icon = 0x7f0f0140;
        public static final int weight_dingwei = 0x7f0f0141;
        public static final int weight_jilu = 0x7f0f0142;
        public static final int weight_right = 0x7f0f0143;
        public static final int weight_tubiao = 0x7f0f0144;
        public static final int whitetip1 = 0x7f0f0145;
        public static final int whitetip2 = 0x7f0f0146;
        public static final int xiaomir_icon = 0x7f0f0147;
        public static final int yingyezhizhao = 0x7f0f0148;
        public static final int yinle = 0x7f0f0149;
        public static final int zanting = 0x7f0f014a;
        public static final int zidingyi_add_pic = 0x7f0f014b;
        public static final int zidingyi_shanchu = 0x7f0f014c;
        public static final int zidingyiqueding = 0x7f0f014d;
        public static final int zidingyisanjiao = 0x7f0f014e;
        public static final int zidingyitv = 0x7f0f014f;
        public static final int zidingyixiaoxi = 0x7f0f0150;
        public static final int zidingyiy = 0x7f0f0151;
        public static final int zidingyiz = 0x7f0f0152;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int bf = 0x7f110001;
        public static final int bike_finish = 0x7f110002;
        public static final int bt = 0x7f110003;
        public static final int c0 = 0x7f110004;
        public static final int downbeat = 0x7f110005;
        public static final int girl_accelerate = 0x7f110006;
        public static final int girl_average_pace = 0x7f110007;
        public static final int girl_come_on = 0x7f110008;
        public static final int girl_continue = 0x7f110009;
        public static final int girl_cross_start = 0x7f11000a;
        public static final int girl_current_hr = 0x7f11000b;
        public static final int girl_current_hr_range = 0x7f11000c;
        public static final int girl_decelerate = 0x7f11000d;
        public static final int girl_eight = 0x7f11000e;
        public static final int girl_error_device_connected = 0x7f11000f;
        public static final int girl_error_device_disconnect = 0x7f110010;
        public static final int girl_finish = 0x7f110011;
        public static final int girl_five = 0x7f110012;
        public static final int girl_four = 0x7f110013;
        public static final int girl_full_marathon = 0x7f110014;
        public static final int girl_goal_finished = 0x7f110015;
        public static final int girl_gps_poor = 0x7f110016;
        public static final int girl_gps_rich = 0x7f110017;
        public static final int girl_great = 0x7f110018;
        public static final int girl_half_marathon = 0x7f110019;
        public static final int girl_high = 0x7f11001a;
        public static final int girl_hour = 0x7f11001b;
        public static final int girl_hr_anaerobic = 0x7f11001c;
        public static final int girl_hr_fating_burning = 0x7f11001d;
        public static final int girl_hr_heart_and_lung = 0x7f11001e;
        public static final int girl_hr_lost = 0x7f11001f;
        public static final int girl_hr_resume = 0x7f110020;
        public static final int girl_hr_stamina = 0x7f110021;
        public static final int girl_hr_warm_up = 0x7f110022;
        public static final int girl_hundred = 0x7f110023;
        public static final int girl_kilometer = 0x7f110024;
        public static final int girl_low = 0x7f110025;
        public static final int girl_minute = 0x7f110026;
        public static final int girl_new_cur = 0x7f110027;
        public static final int girl_new_dot = 0x7f110028;
        public static final int girl_new_meter = 0x7f110029;
        public static final int girl_new_minute = 0x7f11002a;
        public static final int girl_new_pace = 0x7f11002b;
        public static final int girl_new_thousand = 0x7f11002c;
        public static final int girl_new_time_long = 0x7f11002d;
        public static final int girl_new_total = 0x7f11002e;
        public static final int girl_nine = 0x7f11002f;
        public static final int girl_one = 0x7f110030;
        public static final int girl_onfoot_start = 0x7f110031;
        public static final int girl_pause = 0x7f110032;
        public static final int girl_please_acc = 0x7f110033;
        public static final int girl_please_dec = 0x7f110034;
        public static final int girl_previous_km_spend_time = 0x7f110035;
        public static final int girl_riding_start = 0x7f110036;
        public static final int girl_run_start = 0x7f110037;
        public static final int girl_second = 0x7f110038;
        public static final int girl_seven = 0x7f110039;
        public static final int girl_six = 0x7f11003a;
        public static final int girl_skipping_start = 0x7f11003b;
        public static final int girl_spend_time = 0x7f11003c;
        public static final int girl_sport_achive = 0x7f11003d;
        public static final int girl_sports_yet = 0x7f11003e;
        public static final int girl_ten = 0x7f11003f;
        public static final int girl_three = 0x7f110040;
        public static final int girl_two = 0x7f110041;
        public static final int girl_wonderful = 0x7f110042;
        public static final int girl_zero = 0x7f110043;
        public static final int gril_second = 0x7f110044;
        public static final int i5 = 0x7f110045;
        public static final int ig = 0x7f110046;
        public static final int ih = 0x7f110047;
        public static final int il = 0x7f110048;
        public static final int im = 0x7f110049;
        public static final int ja = 0x7f11004a;
        public static final int keep = 0x7f11004b;
        public static final int lw = 0x7f11004c;
        public static final int lx = 0x7f11004d;
        public static final int mu = 0x7f11004e;
        public static final int nonet = 0x7f110050;
        public static final int o = 0x7f110051;
        public static final int run_tempo1 = 0x7f110052;
        public static final int silent = 0x7f110053;
        public static final int test = 0x7f110054;
        public static final int zong = 0x7f110055;

        private raw() {
        }
    }

    public static final class string {
        public static final int Is_download_voice_click_olater = 0x7f120001;
        public static final int Recording_without_permission = 0x7f120003;
        public static final int Send_voice_need_sdcard_support = 0x7f120004;
        public static final int The_recording_time_is_too_short = 0x7f120005;
        public static final int about_im = 0x7f120022;
        public static final int about_newonline = 0x7f120024;
        public static final int about_news = 0x7f120025;
        public static final int account = 0x7f120026;
        public static final int account_disabled = 0x7f120027;
        public static final int action_login = 0x7f120028;
        public static final int add_business_card = 0x7f120029;
        public static final int add_business_card0 = 0x7f12002a;
        public static final int add_friend = 0x7f12002b;
        public static final int add_group = 0x7f12002c;
        public static final int add_rule = 0x7f12002d;
        public static final int add_wording = 0x7f12002e;
        public static final int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 0x7f120030;
        public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 0x7f120031;
        public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 0x7f120032;
        public static final int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 0x7f120033;
        public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 0x7f120034;
        public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 0x7f120035;
        public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 0x7f120036;
        public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 0x7f120037;
        public static final int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 0x7f120038;
        public static final int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 0x7f120039;
        public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 0x7f12003a;
        public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 0x7f12003b;
        public static final int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 0x7f12003c;
        public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 0x7f12003d;
        public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 0x7f12003e;
        public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 0x7f12003f;
        public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 0x7f120040;
        public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 0x7f120041;
        public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 0x7f120042;
        public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 0x7f120043;
        public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 0x7f120044;
        public static final int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 0x7f120045;
        public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 0x7f120046;
        public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 0x7f120047;
        public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 0x7f120048;
        public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 0x7f120049;
        public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 0x7f12004a;
        public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 0x7f12004b;
        public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 0x7f12004c;
        public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 0x7f12004d;
        public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 0x7f12004e;
        public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 0x7f12004f;
        public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 0x7f120050;
        public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 0x7f120051;
        public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 0x7f120052;
        public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 0x7f120053;
        public static final int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 0x7f120054;
        public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 0x7f120055;
        public static final int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 0x7f120056;
        public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 0x7f120057;
        public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 0x7f120058;
        public static final int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 0x7f120059;
        public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 0x7f12005a;
        public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 0x7f12005b;
        public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 0x7f12005c;
        public static final int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 0x7f12005d;
        public static final int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 0x7f12005e;
        public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 0x7f12005f;
        public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 0x7f120060;
        public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 0x7f120061;
        public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 0x7f120062;
        public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 0x7f120063;
        public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 0x7f120064;
        public static final int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 0x7f120065;
        public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 0x7f120066;
        public static final int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 0x7f120067;
        public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 0x7f120068;
        public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 0x7f120069;
        public static final int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 0x7f12006a;
        public static final int agree = 0x7f120086;
        public static final int album = 0x7f120087;
        public static final int all_team_no_act_tip = 0x7f120088;
        public static final int allow_type_allow_any = 0x7f120089;
        public static final int allow_type_deny_any = 0x7f12008a;
        public static final int allow_type_need_confirm = 0x7f12008b;
        public static final int app_name = 0x7f120091;
        public static final int app_running = 0x7f120093;
        public static final int auth_failed = 0x7f120097;
        public static final int avatar = 0x7f120099;
        public static final int average_pace = 0x7f12009a;
        public static final int average_speed = 0x7f12009b;
        public static final int bind_change = 0x7f12009f;
        public static final int bind_e_student = 0x7f1200a0;
        public static final int bind_phone = 0x7f1200a1;
        public static final int bind_qq = 0x7f1200a2;
        public static final int bind_weChat = 0x7f1200a3;
        public static final int birth = 0x7f1200a5;
        public static final int camera = 0x7f1200b7;
        public static final int cancel = 0x7f1200b8;
        public static final int chat_delete = 0x7f1200be;
        public static final int chat_top = 0x7f1200bf;
        public static final int choose_data_msg1 = 0x7f1200c1;
        public static final int city = 0x7f1200c2;
        public static final int clean_group_chat_history = 0x7f1200c3;
        public static final int clear_failure = 0x7f1200c4;
        public static final int clear_success = 0x7f1200c5;
        public static final int confirm = 0x7f1200c9;
        public static final int consume = 0x7f1200ca;
        public static final int contact = 0x7f1200cb;
        public static final int contact_add = 0x7f1200cc;
        public static final int create_chat_room = 0x7f1200cd;
        public static final int create_group_chat = 0x7f1200ce;
        public static final int create_notice_offline = 0x7f1200cf;
        public static final int create_notice_online = 0x7f1200d0;
        public static final int create_notice_yuepao = 0x7f1200d1;
        public static final int create_private_group = 0x7f1200d2;
        public static final int current_elevation = 0x7f1200d4;
        public static final int current_pace = 0x7f1200d5;
        public static final int current_speed = 0x7f1200d6;
        public static final int device_connect = 0x7f1200d9;
        public static final int disagree = 0x7f1200da;
        public static final int distance = 0x7f1200db;
        public static final int empty = 0x7f1200e6;
        public static final int epkscheme = 0x7f1200e7;
        public static final int exit = 0x7f1200e9;
        public static final int exit_running_tip = 0x7f1200ea;
        public static final int exit_tips = 0x7f1200eb;
        public static final int fast_speed = 0x7f1200f4;
        public static final int feedback = 0x7f1200f5;
        public static final int feedback_contact_hint = 0x7f1200f6;
        public static final int female = 0x7f1200f7;
        public static final int finish = 0x7f1200fa;
        public static final int follow_us = 0x7f1200fc;
        public static final int forget_pass = 0x7f1200fd;
        public static final int group_add = 0x7f12010b;
        public static final int group_back_tip = 0x7f12010c;
        public static final int group_chat = 0x7f12010d;
        public static final int group_delete_tip = 0x7f12010e;
        public static final int group_edit = 0x7f12010f;
        public static final int group_id = 0x7f120110;
        public static final int group_invite = 0x7f120111;
        public static final int group_join = 0x7f120112;
        public static final int group_join_tip = 0x7f120113;
        public static final int group_joingroup = 0x7f120114;
        public static final int group_leader = 0x7f120115;
        public static final int group_leader_sign = 0x7f120116;
        public static final int group_leader_succ = 0x7f120117;
        public static final int group_leader_tip = 0x7f120118;
        public static final int group_manage = 0x7f120119;
        public static final int group_manage_slogan_hint = 0x7f12011a;
        public static final int group_member_add = 0x7f12011b;
        public static final int group_member_confirm_remove = 0x7f12011c;
        public static final int group_member_edit = 0x7f12011d;
        public static final int group_member_leader = 0x7f12011e;
        public static final int group_member_move = 0x7f12011f;
        public static final int group_member_no_add_permission = 0x7f120120;
        public static final int group_member_no_remove_permission = 0x7f120121;
        public static final int group_member_remove = 0x7f120122;
        public static final int group_move_title = 0x7f120123;
        public static final int group_name_hint = 0x7f120124;
        public static final int group_name_title = 0x7f120125;
        public static final int group_name_title_exist = 0x7f120126;
        public static final int group_no_group = 0x7f120127;
        public static final int group_no_group_member_add_size0 = 0x7f120128;
        public static final int group_no_group_member_search_size0 = 0x7f120129;
        public static final int group_no_group_member_size0 = 0x7f12012a;
        public static final int group_no_member = 0x7f12012b;
        public static final int group_no_setting = 0x7f12012c;
        public static final int group_random = 0x7f12012d;
        public static final int group_random_no_history = 0x7f12012e;
        public static final int group_remove_match = 0x7f12012f;
        public static final int group_remove_owner = 0x7f120130;
        public static final int group_remove_tip = 0x7f120131;
        public static final int group_remove_tip1 = 0x7f120132;
        public static final int group_remove_tip2 = 0x7f120133;
        public static final int group_remove_tip3 = 0x7f120134;
        public static final int group_remove_zero = 0x7f120135;
        public static final int group_report = 0x7f120136;
        public static final int group_score_count = 0x7f120137;
        public static final int group_score_dis = 0x7f120138;
        public static final int group_score_super = 0x7f120139;
        public static final int group_select_member = 0x7f12013a;
        public static final int group_select_member_hint = 0x7f12013b;
        public static final int group_select_member_tip = 0x7f12013c;
        public static final int group_size_0 = 0x7f12013d;
        public static final int group_slogan_edit_hint = 0x7f12013e;
        public static final int have_run = 0x7f120140;
        public static final int height = 0x7f120141;
        public static final int hello_blank_fragment = 0x7f120142;
        public static final int hint_add_business_card = 0x7f120145;
        public static final int hint_add_user_id = 0x7f120146;
        public static final int hint_add_wording = 0x7f120147;
        public static final int hosturl = 0x7f12016a;
        public static final int human_unit = 0x7f12016b;
        public static final int id = 0x7f12016d;
        public static final int invalid_request = 0x7f120170;
        public static final int invite_team = 0x7f120171;
        public static final int km = 0x7f120173;
        public static final int km_unit = 0x7f120174;
        public static final int loading = 0x7f120179;
        public static final int login_bymore = 0x7f12017a;
        public static final int login_forget = 0x7f12017b;
        public static final int login_login = 0x7f12017c;
        public static final int login_pwd_hide = 0x7f12017d;
        public static final int login_register = 0x7f12017e;
        public static final int login_username_hide = 0x7f12017f;
        public static final int male = 0x7f120180;
        public static final int max_elevation = 0x7f120197;
        public static final int mb = 0x7f120198;
        public static final int menu_delete = 0x7f1201a1;
        public static final int menu_filter = 0x7f1201a2;
        public static final int menu_scan = 0x7f1201a3;
        public static final int menu_share = 0x7f1201a4;
        public static final int modify_nick_name = 0x7f1201ac;
        public static final int modify_signature = 0x7f1201ad;
        public static final int modify_user_icon = 0x7f1201ae;
        public static final int month = 0x7f1201b0;
        public static final int move_up_to_cancel = 0x7f1201b2;
        public static final int msg_sns_completed = 0x7f1201b3;
        public static final int msg_sns_failed = 0x7f1201b4;
        public static final int multi_login_warn = 0x7f1201d8;
        public static final int my = 0x7f1201d9;
        public static final int my_team_pk_name = 0x7f1201db;
        public static final int network_exception = 0x7f1201dc;
        public static final int network_unavailable = 0x7f1201dd;
        public static final int news = 0x7f1201df;
        public static final int nickname = 0x7f1201e1;
        public static final int nickname_hint = 0x7f1201e2;
        public static final int no_friend_apply = 0x7f1201e4;
        public static final int open = 0x7f1201ea;
        public static final int pace = 0x7f1201eb;
        public static final int password = 0x7f1201ec;
        public static final int perm_tip = 0x7f1201f2;
        public static final int permission = 0x7f1201f3;
        public static final int permission_camera = 0x7f1201f4;
        public static final int permission_denied = 0x7f1201f5;
        public static final int permission_write = 0x7f1201f6;
        public static final int phone = 0x7f1201f7;
        public static final int phone_bind = 0x7f1201f8;
        public static final int phone_not_support_screen_record = 0x7f1201f9;
        public static final int phone_number = 0x7f1201fa;
        public static final int phone_pwd = 0x7f1201fb;
        public static final int phone_rebind_phone = 0x7f1201fc;
        public static final int pk_add_success = 0x7f120229;
        public static final int pk_authority_add = 0x7f12022a;
        public static final int pk_authority_leader = 0x7f12022b;
        public static final int pk_authority_remove = 0x7f12022c;
        public static final int pk_create_back = 0x7f12022d;
        public static final int pk_custom_grouping = 0x7f12022e;
        public static final int pk_custom_grouping1 = 0x7f12022f;
        public static final int pk_custom_grouping2 = 0x7f120230;
        public static final int pk_date_deadline = 0x7f120231;
        public static final int pk_date_end = 0x7f120232;
        public static final int pk_date_start = 0x7f120233;
        public static final int pk_deadline_time = 0x7f120234;
        public static final int pk_detail_step_group = 0x7f120235;
        public static final int pk_detail_step_join = 0x7f120236;
        public static final int pk_detail_step_pk = 0x7f120237;
        public static final int pk_detail_time_limit = 0x7f120238;
        public static final int pk_directed_grouping = 0x7f120239;
        public static final int pk_directed_grouping1 = 0x7f12023a;
        public static final int pk_directed_grouping2 = 0x7f12023b;
        public static final int pk_edit_groping = 0x7f12023c;
        public static final int pk_edit_groping_no = 0x7f12023d;
        public static final int pk_edit_groping_tip = 0x7f12023e;
        public static final int pk_edit_success = 0x7f12023f;
        public static final int pk_end_time = 0x7f120240;
        public static final int pk_group = 0x7f120241;
        public static final int pk_group_dialog_tip = 0x7f120242;
        public static final int pk_group_size_tip = 0x7f120243;
        public static final int pk_grouping_by = 0x7f120244;
        public static final int pk_half_limit = 0x7f120245;
        public static final int pk_hole_limit = 0x7f120246;
        public static final int pk_id = 0x7f120247;
        public static final int pk_inherit_grouping = 0x7f120248;
        public static final int pk_inherit_grouping1 = 0x7f120249;
        public static final int pk_inherit_grouping2 = 0x7f12024a;
        public static final int pk_initiate = 0x7f12024b;
        public static final int pk_initiate_submit = 0x7f12024c;
        public static final int pk_intro = 0x7f12024d;
        public static final int pk_intro_input_hint = 0x7f12024e;
        public static final int pk_intro_input_hint2 = 0x7f12024f;
        public static final int pk_invite = 0x7f120250;
        public static final int pk_join_size_limit_2 = 0x7f120251;
        public static final int pk_log = 0x7f120252;

        public static final int pk_log_empty_msg = 0x7f120253;
        public static final int pk_member = 0x7f120254;
        public static final int pk_member_cancel = 0x7f120255;
        public static final int pk_member_cancel_tip = 0x7f120256;
        public static final int pk_member_delete_tip = 0x7f120257;
        public static final int pk_member_join_success = 0x7f120258;
        public static final int pk_member_quit = 0x7f120259;
        public static final int pk_member_quit_sign = 0x7f12025a;
        public static final int pk_member_quit_tip = 0x7f12025b;
        public static final int pk_member_quit_toast = 0x7f12025c;
        public static final int pk_member_size = 0x7f12025d;
        public static final int pk_more_authority = 0x7f12025e;
        public static final int pk_more_delete = 0x7f12025f;
        public static final int pk_more_edit = 0x7f120260;
        public static final int pk_more_quit = 0x7f120261;
        public static final int pk_my_group = 0x7f120262;
        public static final int pk_name = 0x7f120263;
        public static final int pk_name_hint = 0x7f120264;
        public static final int pk_no_setting = 0x7f120265;
        public static final int pk_number_limit = 0x7f120266;
        public static final int pk_number_limit1 = 0x7f120267;
        public static final int pk_other_report = 0x7f120268;
        public static final int pk_pace2_points_limit = 0x7f120269;
        public static final int pk_pace_limit = 0x7f12026a;
        public static final int pk_pace_limit2 = 0x7f12026b;
        public static final int pk_pace_points_limit = 0x7f12026c;
        public static final int pk_quit_size_tip = 0x7f12026d;
        public static final int pk_restrict_daily_credit_limit = 0x7f12026e;
        public static final int pk_restrict_daily_credit_limit_shinei = 0x7f12026f;
        public static final int pk_restrict_half_horse_reward = 0x7f120270;
        public static final int pk_restrict_integral = 0x7f120271;
        public static final int pk_restrict_pace_speed_range = 0x7f120272;
        public static final int pk_restrict_scoring_limit = 0x7f120273;
        public static final int pk_restrict_speed = 0x7f120274;
        public static final int pk_restrict_super_run = 0x7f120275;
        public static final int pk_restrict_superspeed = 0x7f120276;
        public static final int pk_restrict_week_credit_limit = 0x7f120277;
        public static final int pk_restrict_week_credit_limit_shinei = 0x7f120278;
        public static final int pk_restrict_whole_horse_reward = 0x7f120279;
        public static final int pk_rule = 0x7f12027a;
        public static final int pk_rule_2 = 0x7f12027b;
        public static final int pk_start_right_now = 0x7f12027c;
        public static final int pk_start_time = 0x7f12027d;
        public static final int pk_start_tip = 0x7f12027e;
        public static final int pk_start_tip_no_group = 0x7f12027f;
        public static final int pk_super_limit = 0x7f120280;
        public static final int pk_super_tip = 0x7f120281;
        public static final int pk_time_limit = 0x7f120282;
        public static final int pk_time_limit1 = 0x7f120283;
        public static final int pk_time_limit2 = 0x7f120284;
        public static final int pk_type_1 = 0x7f120285;
        public static final int pk_type_2 = 0x7f120286;
        public static final int pk_type_3 = 0x7f120287;
        public static final int pk_type_4 = 0x7f120288;
        public static final int pk_type_5 = 0x7f120289;
        public static final int pk_week_integral = 0x7f12028a;
        public static final int pk_week_report = 0x7f12028b;
        public static final int pref_default_display_name = 0x7f12028c;
        public static final int pref_description_social_recommendations = 0x7f12028d;
        public static final int pref_ringtone_silent = 0x7f12028e;
        public static final int pref_title_add_friends_to_messages = 0x7f12028f;
        public static final int pref_title_debug_log_switch = 0x7f120290;
        public static final int pref_title_debug_mock_source = 0x7f120291;
        public static final int pref_title_debug_server_switch = 0x7f120292;
        public static final int pref_title_display_name = 0x7f120293;
        public static final int pref_title_open_debug_mode = 0x7f120294;
        public static final int pref_title_social_recommendations = 0x7f120295;
        public static final int pref_title_sync_frequency = 0x7f120296;
        public static final int pref_title_system_sync_settings = 0x7f120297;
        public static final int preview_image_index = 0x7f120298;
        public static final int privacy = 0x7f12029a;
        public static final int privacy_for_best = 0x7f12029b;
        public static final int privacy_for_chat = 0x7f12029c;
        public static final int privacy_for_medal = 0x7f12029d;
        public static final int privacy_for_record = 0x7f12029e;
        public static final int privacy_text = 0x7f12029f;
        public static final int profile = 0x7f1202a0;
        public static final int qq = 0x7f1202a4;
        public static final int qq_client_unavailable = 0x7f1202a5;
        public static final int question_desc_tip = 0x7f1202a6;
        public static final int quit = 0x7f1202a7;
        public static final int quit_chat_top = 0x7f1202a8;
        public static final int quit_tip = 0x7f1202a9;
        public static final int rc_cancel = 0x7f1202aa;
        public static final int rc_conversation_list_empty_prompt = 0x7f1202ab;
        public static final int rc_notice_network_unavailable = 0x7f1202ac;
        public static final int rc_picsel_toolbar_send_num1 = 0x7f1202ad;
        public static final int recoding_fail = 0x7f1202ae;
        public static final int record_empty_month_tip = 0x7f1202af;
        public static final int record_faild = 0x7f1202b0;
        public static final int record_filter0 = 0x7f1202b1;
        public static final int record_filter1 = 0x7f1202b2;
        public static final int record_filter2 = 0x7f1202b3;
        public static final int register = 0x7f1202b4;
        public static final int register_agreement = 0x7f1202b5;
        public static final int register_code_hint = 0x7f1202b6;
        public static final int register_fail = 0x7f1202b7;
        public static final int register_get_code = 0x7f1202b8;
        public static final int register_has_read = 0x7f1202b9;
        public static final int register_protocol = 0x7f1202ba;
        public static final int register_pwd_hide = 0x7f1202bb;
        public static final int register_success = 0x7f1202bc;
        public static final int release_to_cancel = 0x7f1202bd;
        public static final int relogin = 0x7f1202be;
        public static final int repeat_time = 0x7f1202bf;
        public static final int request_accepted = 0x7f1202c1;
        public static final int request_agree = 0x7f1202c2;
        public static final int request_waiting = 0x7f1202c3;
        public static final int result_data_tip = 0x7f1202c4;
        public static final int result_error_record_tip = 0x7f1202c5;
        public static final int run_choose_msg1_ble = 0x7f1202c8;
        public static final int run_choose_msg1_gps = 0x7f1202c9;
        public static final int run_choose_msg2_ble = 0x7f1202ca;
        public static final int run_choose_msg2_gps_weak = 0x7f1202cb;
        public static final int run_count = 0x7f1202cc;
        public static final int run_limit = 0x7f1202cd;
        public static final int run_per = 0x7f1202ce;
        public static final int run_problem_feedback_tip = 0x7f1202cf;
        public static final int run_problem_feedback_tip1 = 0x7f1202d0;
        public static final int run_record_delete_tip = 0x7f1202d1;
        public static final int run_result_data = 0x7f1202d2;
        public static final int run_result_detail = 0x7f1202d3;
        public static final int run_time = 0x7f1202d4;
        public static final int runner_score_add = 0x7f1202d5;
        public static final int runner_score_add_desc = 0x7f1202d6;
        public static final int runner_score_data = 0x7f1202d7;
        public static final int runner_score_desc = 0x7f1202d8;
        public static final int runner_score_dis = 0x7f1202d9;
        public static final int runner_score_id = 0x7f1202da;
        public static final int runner_score_score = 0x7f1202db;
        public static final int runner_score_title = 0x7f1202dc;
        public static final int running_sensor_tip = 0x7f1202dd;
        public static final int save = 0x7f1202e0;
        public static final int save_to_album_success = 0x7f1202e2;
        public static final int scheme_hasepk_1 = 0x7f1202e4;
        public static final int scheme_hasepk_2 = 0x7f1202e5;
        public static final int scheme_hasepk_title = 0x7f1202e6;
        public static final int scheme_noepk_1 = 0x7f1202e7;
        public static final int scheme_noepk_2 = 0x7f1202e8;
        public static final int scheme_noepk_title = 0x7f1202e9;
        public static final int scheme_signin = 0x7f1202ea;
        public static final int select_city = 0x7f1202ec;
        public static final int select_province = 0x7f1202ed;
        public static final int send_msg = 0x7f1202ee;
        public static final int set_accept_time_fail = 0x7f1202ef;
        public static final int set_accept_time_success = 0x7f1202f0;
        public static final int setting = 0x7f1202f5;
        public static final int setting_bind = 0x7f1202f6;
        public static final int setting_feedback_hint = 0x7f1202f7;
        public static final int setting_info = 0x7f1202f8;
        public static final int setting_no_setting = 0x7f1202f9;
        public static final int setting_privacy = 0x7f1202fa;
        public static final int setting_voice = 0x7f1202fb;
        public static final int sex = 0x7f1202fc;
        public static final int share = 0x7f1202fd;
        public static final int shield = 0x7f120301;
        public static final int showpath = 0x7f120302;
        public static final int sign = 0x7f120303;
        public static final int sign_leader = 0x7f120304;
        public static final int sign_newer = 0x7f120305;
        public static final int sign_super_run = 0x7f120306;
        public static final int sinaweibo = 0x7f120307;
        public static final int socket_exception = 0x7f12030a;
        public static final int socket_timeout_exception = 0x7f12030b;
        public static final int start_conversation = 0x7f1203be;
        public static final int step = 0x7f1203c1;
        public static final int stepf = 0x7f1203c2;
        public static final int steps = 0x7f1203c3;
        public static final int stespstTip = 0x7f1203c4;
        public static final int str_setting = 0x7f1203c6;
        public static final int submit = 0x7f1203c8;
        public static final int submit_feedback = 0x7f1203c9;
        public static final int super_run_max_limit = 0x7f1203cb;
        public static final int super_run_no_tip = 0x7f1203cc;
        public static final int super_run_title = 0x7f1203cd;
        public static final int super_run_total = 0x7f1203ce;
        public static final int tab_contact_tab_text = 0x7f1203d5;
        public static final int tab_conversation_tab_text = 0x7f1203d6;
        public static final int tab_profile_tab_text = 0x7f1203d7;
        public static final int target = 0x7f1203d8;
        public static final int team_add_states_0 = 0x7f1203d9;
        public static final int team_add_states_wait = 0x7f1203da;
        public static final int team_area = 0x7f1203db;
        public static final int team_cancel_permission = 0x7f1203dc;
        public static final int team_change_tip = 0x7f1203dd;
        public static final int team_chat_btn = 0x7f1203de;
        public static final int team_check = 0x7f1203df;
        public static final int team_confirm_permission = 0x7f1203e0;
        public static final int team_count = 0x7f1203e1;
        public static final int team_create = 0x7f1203e2;
        public static final int team_create_back = 0x7f1203e3;
        public static final int team_edit = 0x7f1203e4;
        public static final int team_edit_area = 0x7f1203e5;
        public static final int team_edit_back = 0x7f1203e6;
        public static final int team_edit_introduction = 0x7f1203e7;
        public static final int team_group_tip1 = 0x7f1203e8;
        public static final int team_group_tip2 = 0x7f1203e9;
        public static final int team_head = 0x7f1203ea;
        public static final int team_id = 0x7f1203eb;
        public static final int team_intro_hint = 0x7f1203ec;
        public static final int team_introduction = 0x7f1203ed;
        public static final int team_invite_btn = 0x7f1203ee;
        public static final int team_join = 0x7f1203ef;
        public static final int team_manage_cancel_manager = 0x7f1203f0;
        public static final int team_manage_remove = 0x7f1203f1;
        public static final int team_manage_set_manager = 0x7f1203f2;
        public static final int team_manager = 0x7f1203f3;
        public static final int team_member_btn = 0x7f1203f4;
        public static final int team_member_name = 0x7f1203f5;
        public static final int team_name = 0x7f1203f6;
        public static final int team_name_hint = 0x7f1203f7;
        public static final int team_news = 0x7f1203f8;
        public static final int team_oncreat = 0x7f1203f9;
        public static final int team_pk_add = 0x7f1203fa;
        public static final int team_pk_member = 0x7f1203fb;
        public static final int team_pk_size = 0x7f1203fc;
        public static final int team_quit = 0x7f1203fd;
        public static final int team_quit_confirm = 0x7f1203fe;
        public static final int team_quit_manage_not_success = 0x7f1203ff;
        public static final int team_quit_tip = 0x7f120400;
        public static final int team_rank_by_dis = 0x7f120401;
        public static final int team_rank_default = 0x7f120402;
        public static final int team_remove_manage_not_success = 0x7f120403;
        public static final int team_remove_tip = 0x7f120404;
        public static final int team_search = 0x7f120405;
        public static final int team_search_hint = 0x7f120406;
        public static final int team_search_member = 0x7f120407;
        public static final int team_setting_back = 0x7f120408;
        public static final int test_custom_action = 0x7f120409;
        public static final int test_custom_message = 0x7f12040a;
        public static final int time = 0x7f12040d;
        public static final int tip_account_disabled = 0x7f12040e;
        public static final int tip_gps_unopen = 0x7f12040f;
        public static final int tip_invalid_request = 0x7f120410;
        public static final int tip_multi_login = 0x7f120411;
        public static final int tip_relogin = 0x7f120412;
        public static final int tip_treadmill_none_safe_lock = 0x7f120413;
        public static final int tip_treadmill_running = 0x7f120414;
        public static final int tip_treadmill_sleep = 0x7f120415;
        public static final int tip_treadmill_start_bybutton = 0x7f120416;
        public static final int tip_uncommit_record = 0x7f120417;
        public static final int tip_upload_illegal_data = 0x7f120418;
        public static final int tip_upload_legal_data = 0x7f120419;
        public static final int tips_empty_group_member = 0x7f12041a;
        public static final int tips_empty_group_type = 0x7f12041b;
        public static final int title_activity_develop = 0x7f12041f;
        public static final int total_climb = 0x7f120421;
        public static final int total_drop = 0x7f120422;
        public static final int unit_fen = 0x7f120429;
        public static final int unit_group = 0x7f12042a;
        public static final int unit_per = 0x7f12042b;
        public static final int unit_per_add = 0x7f12042c;
        public static final int unit_person = 0x7f12042d;
        public static final int unit_speed = 0x7f12042e;
        public static final int unit_time = 0x7f12042f;
        public static final int unit_time_minutes = 0x7f120430;
        public static final int upgrade_size = 0x7f120442;
        public static final int user_id = 0x7f12045d;
        public static final int voice = 0x7f12045f;
        public static final int voice_content = 0x7f120460;
        public static final int voice_in_run = 0x7f120461;
        public static final int voice_nearest_pace = 0x7f120462;
        public static final int voice_out_run = 0x7f120463;
        public static final int voice_pace = 0x7f120464;
        public static final int voice_total_time = 0x7f120465;
        public static final int watermark_time = 0x7f120466;
        public static final int wechat = 0x7f120467;
        public static final int wechat_client_unavailable = 0x7f120468;
        public static final int wechatmoments = 0x7f120469;
        public static final int weight = 0x7f12046b;

        private string() {}
    }

    public static final class style {
        public static final int ActionBar_Pop_Theme = 0x7f130000;
        public static final int ActionSheetDialogAnimation = 0x7f130001;
        public static final int AlertDialog = 0x7f130003;
        public static final int AppTheme_ActionBar = 0x7f13000e;
        public static final int BaseTheme = 0x7f1300e9;
        public static final int Base_Widget_Design_TabLayout = 0x7f1300db;
        public static final int ButtonStyle = 0x7f1300eb;
        public static final int ButtonStyle1 = 0x7f1300ec;
        public static final int ButtonStyle2 = 0x7f1300ed;
        public static final int ButtonStyle3 = 0x7f1300ee;
        public static final int DividerStyle = 0x7f1300f5;
        public static final int Divider_marginLeft14 = 0x7f1300f6;
        public static final int Divider_marginLeftRight22 = 0x7f1300f7;
        public static final int EPKTheme = 0x7f1300f8;
        public static final int EditStyle = 0x7f1300f9;
        public static final int IconArrowsStyle = 0x7f130103;
        public static final int IconClearStyle = 0x7f130104;
        public static final int Inherit = 0x7f130105;
        public static final int ItemStyle = 0x7f130106;
        public static final int ItemStyle1 = 0x7f130107;
        public static final int ItemStyle_h44 = 0x7f130108;
        public static final int ItemStyle_h60_marginLR12 = 0x7f130109;
        public static final int ItemStyle_h80 = 0x7f13010a;
        public static final int ItemStyle_h_match = 0x7f13010b;
        public static final int ItemStyle_weight_1 = 0x7f13010c;
        public static final int ItemStyle_wrap = 0x7f13010d;
        public static final int LinearLayoutGroupStyle = 0x7f13010e;
        public static final int LinearLayoutGroupStyle1 = 0x7f13010f;
        public static final int MyCheckBox = 0x7f130120;
        public static final int MyCheckBox1 = 0x7f130121;
        public static final int MySwitchTheme = 0x7f130122;
        public static final int MyToolbar = 0x7f130123;
        public static final int ProgressBar_Scale = 0x7f130132;
        public static final int QMUI_TipDialog = 0x7f130133;
        public static final int RelativeEditStyle = 0x7f130134;
        public static final int RootView = 0x7f130135;
        public static final int SplashTheme = 0x7f13015c;
        public static final int SwitchCompat_Control = 0x7f13015d;
        public static final int TabLayoutTextStyle = 0x7f13015e;
        public static final int TabLayoutTextStyle15 = 0x7f13015f;
        public static final int TextA30x99Style = 0x7f13016b;
        public static final int TextA30x99_setting = 0x7f13016c;
        public static final int TextA3Style = 0x7f13016d;
        public static final int TextA3_marginL14 = 0x7f13016e;
        public static final int VDivider = 0x7f13024b;
        public static final int ZoomItemRecyclerView_style = 0x7f130320;
        public static final int date_picker_dialog = 0x7f130324;
        public static final int dialog_activity = 0x7f130325;
        public static final int dialog_tran = 0x7f130326;
        public static final int dialog_zaojian = 0x7f130327;
        public static final int like_toast_dialog_style = 0x7f13032a;
        public static final int qmui_tip_dialog_wrap = 0x7f130334;
        public static final int style_color_FA9A3A = 0x7f130335;
        public static final int theme_Transparent = 0x7f130336;

        private style() {}
    }

    public static final class styleable {
        public static final int AngleRoundImageView_left_bottom_radius = 0;
        public static final int AngleRoundImageView_left_top_radius = 1;
        public static final int AngleRoundImageView_radius2 = 2;
        public static final int AngleRoundImageView_right_bottom_radius = 3;
        public static final int AngleRoundImageView_right_top_radius = 4;
        public static final int BubbleView_angle = 0;
        public static final int BubbleView_arrowHeight = 1;
        public static final int BubbleView_arrowLocation = 2;
        public static final int BubbleView_arrowPosition = 3;
        public static final int BubbleView_arrowWidth = 4;
        public static final int BubbleView_bubbleColor = 5;
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
        public static final int CircleImageView_civ_border_color = 2;
        public static final int CircleImageView_civ_border_overlay = 3;
        public static final int CircleImageView_civ_border_width = 4;
        public static final int CircleImageView_civ_fill_color = 5;
        /**
         * 按钮背景颜色
         */
        public static final int CircleProgressButton_circle_backGround = 0;
        /**
         * button是否能点击
         */
        public static final int CircleProgressButton_circle_enable = 1;
        public static final int CircleProgressButton_circle_iconDrawable = 2;
        public static final int CircleProgressButton_circle_innerColor = 3;
        /**
         * 外部虚线颜色
         */
        public static final int CircleProgressButton_circle_outlineColor = 4;
        public static final int CircleProgressButton_circle_outlineWidth = 5;
        /**
         * 进度条结束颜色
         */
        public static final int CircleProgressButton_circle_ringEndColor = 6;
        public static final int CircleProgressButton_circle_ringMargin = 7;
        public static final int CircleProgressButton_circle_ringStartColor = 8;
        public static final int CircleProgressButton_circle_ringWidth = 9;
        public static final int CircleProgressButton_circle_text = 10;
        public static final int CircleProgressButton_circle_textColor = 11;
        public static final int CircleProgressButton_circle_textSize = 12;
        public static final int CircleProgressButton_circle_textTopDrawable = 13;
        public static final int CircleProgressButton_circle_textTopMargin = 14;
        public static final int CustomTitleView_titleText = 0;
        /**
         * 文字颜色
         */
        public static final int CustomTitleView_titleTextColor = 1;
        public static final int CustomTitleView_titleTextSize = 2;
        public static final int ExpandTextView_showLines = 0;
        public static final int GpsStatusTextView_colorClosed = 0;
        public static final int GpsStatusTextView_colorFixed = 1;
        public static final int GpsStatusTextView_colorUnFixed = 2;
        public static final int IndicatorView_gravity = 0;
        /**
         * 默认指示器颜色
         */
        public static final int IndicatorView_indicatorColor = 1;
        public static final int IndicatorView_indicatorColorSelected = 2;
        public static final int IndicatorView_indicatorWidth = 3;
        public static final int IndicatorView_vpi_orientation = 4;
        public static final int IndicatorView_vpi_rtl = 5;
        public static final int IndicatorView_vpi_slide_mode = 6;
        /**
         * 指示器选中时颜色
         */
        public static final int IndicatorView_vpi_slider_checked_color = 7;
        public static final int IndicatorView_vpi_slider_normal_color = 8;
        /**
         * 指示器标签半径
         */
        public static final int IndicatorView_vpi_slider_radius = 9;
        public static final int IndicatorView_vpi_style = 10;
        public static final int LabelView_is_static = 0;
        public static final int LoweRelative_ratio = 0;
        public static final int MaterialHeader_mhPrimaryColor = 0;
        public static final int MaterialHeader_mhShadowColor = 1;
        public static final int MaterialHeader_mhShadowRadius = 2;
        public static final int MaterialHeader_mhShowBezierWave = 3;
        public static final int MaterialViewPager_viewpager_animatedHeaderImage = 0;
        public static final int MaterialViewPager_viewpager_color = 1;
        public static final int MaterialViewPager_viewpager_disableToolbar = 2;
        public static final int MaterialViewPager_viewpager_displayToolbarWhenSwipe = 3;
        public static final int MaterialViewPager_viewpager_enableToolbarElevation = 4;
        public static final int MaterialViewPager_viewpager_header = 5;
        public static final int MaterialViewPager_viewpager_headerAdditionalHeight = 6;
        public static final int MaterialViewPager_viewpager_headerAlpha = 7;
        public static final int MaterialViewPager_viewpager_headerHeight = 8;
        public static final int MaterialViewPager_viewpager_hideLogoWithFade = 9;
        public static final int MaterialViewPager_viewpager_hideToolbarAndTitle = 10;
        public static final int MaterialViewPager_viewpager_imageHeaderDarkLayerAlpha = 11;
        public static final int MaterialViewPager_viewpager_logo = 12;
        public static final int MaterialViewPager_viewpager_logoMarginTop = 13;
        public static final int MaterialViewPager_viewpager_pagerTitleStrip = 14;
        public static final int MaterialViewPager_viewpager_parallaxHeaderFactor = 15;
        public static final int MaterialViewPager_viewpager_transparentToolbar = 16;
        public static final int MaterialViewPager_viewpager_viewpager = 17;
        public static final int MaxHeightView_mhv_HeightDimen = 0;
        public static final int MaxHeightView_mhv_HeightRatio = 1;
        public static final int MixTextProgressBar_mixTextColor = 0;
        public static final int MixTextProgressBar_textColor = 1;
        public static final int MixTextProgressBar_textGravity = 2;
        public static final int MixTextProgressBar_textPadding = 3;
        /**
         * 文字大小
         */
        public static final int MixTextProgressBar_textSize = 4;
        public static final int NineGridLayout_ngl_gridSpace = 0;
        public static final int NineGridLayout_ngl_oneChildHeight = 1;
        public static final int NumIn_NumIntextColor = 0;
        public static final int NumIn_NumIntextSize = 1;
        public static final int NumIn_backgroundColor = 2;
        public static final int NumIn_emptyColor = 3;
        public static final int NumIn_emptyType = 4;
        /**
         * 输入位数
         */
        public static final int NumIn_inputCount = 5;
        /**
         * 是否是密文
         */
        public static final int NumIn_isPassword = 6;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 0;
        /**
         * tab分隔线贴边距离
         */
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 1;
        public static final int PagerSlidingTabStrip_pstsDividerWidth = 2;
        /**
         * indicator指示器颜色
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 3;
        /**
         * indicator指示器高度
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 4;
        public static final int PagerSlidingTabStrip_pstsPaddingMiddle = 5;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 6;
        public static final int PagerSlidingTabStrip_pstsSelectedTabTextColor = 7;
        /**
         * 开关--tab是否填充布局
         */
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 8;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 9;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 10;
        public static final int PagerSlidingTabStrip_pstsTabTextAllCaps = 11;
        public static final int PagerSlidingTabStrip_pstsTabTextAlpha = 12;
        public static final int PagerSlidingTabStrip_pstsTabTextColor = 13;
        public static final int PagerSlidingTabStrip_pstsTabTextFontFamily = 14;
        public static final int PagerSlidingTabStrip_pstsTabTextSize = 15;
        public static final int PagerSlidingTabStrip_pstsTabTextStyle = 16;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 17;
        public static final int PagerSlidingTabStrip_pstsUnSelectedTabTextColor = 18;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 19;
        public static final int PagerSlidingTabStrip_pstsUnderlineEqualText = 20;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 21;
        public static final int PraiseButton_anim_scale_factor = 0;
        public static final int PraiseButton_circle_color = 1;
        public static final int PraiseButton_firework_color = 2;
        public static final int PraiseButton_icon_size = 3;
        public static final int PraiseButton_is_enabled = 4;
        public static final int PraiseButton_like_drawable = 5;
        public static final int PraiseButton_liked = 6;
        public static final int PraiseButton_unlike_drawable = 7;
        public static final int PraiseListView_item_color = 0;
        public static final int PraiseListView_item_selector_color = 1;
        public static final int QMUILoadingView_android_color = 0;
        public static final int QMUILoadingView_qmui_loading_view_size = 1;
        public static final int RatioFrameLayout_sizeRatio = 0;
        public static final int RoundCornerImageView_radius = 0;
        public static final int RoundImageView_radius = 0;
        public static final int SelectableTextView_forbiddenActionMenu = 0;
        public static final int SelectableTextView_textHeightColor = 1;
        public static final int SelectableTextView_textJustify = 2;
        public static final int StateButton_animationDuration = 0;
        public static final int StateButton_normalBackgroundColor = 1;
        public static final int StateButton_normalStrokeColor = 2;
        public static final int StateButton_normalStrokeWidth = 3;
        public static final int StateButton_normalTextColor = 4;
        public static final int StateButton_pressedBackgroundColor = 5;
        public static final int StateButton_pressedStrokeColor = 6;
        public static final int StateButton_pressedStrokeWidth = 7;
        public static final int StateButton_pressedTextColor = 8;
        public static final int StateButton_radius_bt = 9;
        public static final int StateButton_round_bt = 10;
        public static final int StateButton_strokeDashGap = 11;
        public static final int StateButton_strokeDashWidth = 12;
        public static final int StateButton_unableBackgroundColor = 13;
        public static final int StateButton_unableStrokeColor = 14;
        public static final int StateButton_unableStrokeWidth = 15;
        public static final int StateButton_unableTextColor = 16;
        public static final int TagFlowLayout_max_select = 0;
        public static final int TagFlowLayout_tag_gravity = 1;
        public static final int ZProgressBar_zpb_backgroundColor = 0;
        public static final int ZProgressBar_zpb_duration = 1;
        public static final int ZProgressBar_zpb_progressColor = 2;
        public static final int ZProgressBar_zpb_radius = 3;
        public static final int lwvWheelView_lwvAdditionalCenterMark = 0;
        public static final int lwvWheelView_lwvCenterMarkTextSize = 1;
        public static final int lwvWheelView_lwvCursorSize = 2;
        public static final int lwvWheelView_lwvHighlightColor = 3;
        public static final int lwvWheelView_lwvIntervalFactor = 4;
        public static final int lwvWheelView_lwvMarkColor = 5;
        public static final int lwvWheelView_lwvMarkRatio = 6;
        public static final int lwvWheelView_lwvMarkTextColor = 7;
        public static final int lwvWheelView_lwvMarkTextSize = 8;
        public static final int[] AngleRoundImageView = new int[]{R.attr.left_bottom_radius, R.attr.left_top_radius, R.attr.radius2, R.attr.right_bottom_radius, R.attr.right_top_radius};
        public static final int[] BubbleView = new int[]{R.attr.angle, R.attr.arrowHeight, R.attr.arrowLocation, R.attr.arrowPosition, R.attr.arrowWidth, R.attr.bubbleColor};
        public static final int[] CircleImageView = new int[]{R.attr.border_color, R.attr.border_width, R.attr.civ_border_color, R.attr.civ_border_overlay, R.attr.civ_border_width, R.attr.civ_fill_color};
        public static final int[] CircleProgressButton = new int[]{R.attr.circle_backGround, R.attr.circle_enable, R.attr.circle_iconDrawable, R.attr.circle_innerColor, R.attr.circle_outlineColor, R.attr.circle_outlineWidth, R.attr.circle_ringEndColor, R.attr.circle_ringMargin, R.attr.circle_ringStartColor, R.attr.circle_ringWidth, R.attr.circle_text, R.attr.circle_textColor, R.attr.circle_textSize, R.attr.circle_textTopDrawable, R.attr.circle_textTopMargin};
        public static final int[] CustomTitleView = new int[]{R.attr.titleText, R.attr.titleTextColor, R.attr.titleTextSize};
        public static final int[] ExpandTextView = new int[]{R.attr.showLines};
        public static final int[] GpsStatusTextView = new int[]{R.attr.colorClosed, R.attr.colorFixed, R.attr.colorUnFixed};
        public static final int[] IndicatorView = new int[]{R.attr.gravity, R.attr.indicatorColor, R.attr.indicatorColorSelected, R.attr.indicatorWidth, R.attr.vpi_orientation, R.attr.vpi_rtl, R.attr.vpi_slide_mode, R.attr.vpi_slider_checked_color, R.attr.vpi_slider_normal_color, R.attr.vpi_slider_radius, R.attr.vpi_style};
        public static final int[] LabelView = new int[]{R.attr.is_static};
        public static final int[] LoweRelative = new int[]{R.attr.ratio};
        public static final int[] MaterialHeader = new int[]{R.attr.mhPrimaryColor, R.attr.mhShadowColor, R.attr.mhShadowRadius, R.attr.mhShowBezierWave};
        public static final int[] MaterialViewPager = new int[]{R.attr.viewpager_animatedHeaderImage, R.attr.viewpager_color, R.attr.viewpager_disableToolbar, R.attr.viewpager_displayToolbarWhenSwipe, R.attr.viewpager_enableToolbarElevation, R.attr.viewpager_header, R.attr.viewpager_headerAdditionalHeight, R.attr.viewpager_headerAlpha, R.attr.viewpager_headerHeight, R.attr.viewpager_hideLogoWithFade, R.attr.viewpager_hideToolbarAndTitle, R.attr.viewpager_imageHeaderDarkLayerAlpha, R.attr.viewpager_logo, R.attr.viewpager_logoMarginTop, R.attr.viewpager_pagerTitleStrip, R.attr.viewpager_parallaxHeaderFactor, R.attr.viewpager_transparentToolbar, R.attr.viewpager_viewpager};
        public static final int[] MaxHeightView = new int[]{R.attr.mhv_HeightDimen, R.attr.mhv_HeightRatio};
        public static final int[] MixTextProgressBar = new int[]{R.attr.mixTextColor, R.attr.textColor, R.attr.textGravity, R.attr.textPadding, R.attr.textSize};
        public static final int[] NineGridLayout = new int[]{R.attr.ngl_gridSpace, R.attr.ngl_oneChildHeight};
        public static final int[] NumIn = new int[]{R.attr.NumIntextColor, R.attr.NumIntextSize, R.attr.backgroundColor, R.attr.emptyColor, R.attr.emptyType, R.attr.inputCount, R.attr.isPassword};
        public static final int[] PagerSlidingTabStrip = new int[]{R.attr.pstsDividerColor, R.attr.pstsDividerPadding, R.attr.pstsDividerWidth, R.attr.pstsIndicatorColor, R.attr.pstsIndicatorHeight, R.attr.pstsPaddingMiddle, R.attr.pstsScrollOffset, R.attr.pstsSelectedTabTextColor, R.attr.pstsShouldExpand, R.attr.pstsTabBackground, R.attr.pstsTabPaddingLeftRight, R.attr.pstsTabTextAllCaps, R.attr.pstsTabTextAlpha, R.attr.pstsTabTextColor, R.attr.pstsTabTextFontFamily, R.attr.pstsTabTextSize, R.attr.pstsTabTextStyle, R.attr.pstsTextAllCaps, R.attr.pstsUnSelectedTabTextColor, R.attr.pstsUnderlineColor, R.attr.pstsUnderlineEqualText, R.attr.pstsUnderlineHeight};
        public static final int[] PraiseButton = new int[]{R.attr.anim_scale_factor, R.attr.circle_color, R.attr.firework_color, R.attr.icon_size, R.attr.is_enabled, R.attr.like_drawable, R.attr.liked, R.attr.unlike_drawable};
        public static final int[] PraiseListView = new int[]{R.attr.item_color, R.attr.item_selector_color};
        public static final int[] QMUILoadingView = new int[]{android.R.attr.color, R.attr.qmui_loading_view_size};
        public static final int[] RatioFrameLayout = new int[]{R.attr.sizeRatio};
        public static final int[] RoundCornerImageView = new int[]{R.attr.radius};
        public static final int[] RoundImageView = new int[]{R.attr.radius};
        public static final int[] SelectableTextView = new int[]{R.attr.forbiddenActionMenu, R.attr.textHeightColor, R.attr.textJustify};
        public static final int[] StateButton = new int[]{R.attr.animationDuration, R.attr.normalBackgroundColor, R.attr.normalStrokeColor, R.attr.normalStrokeWidth, R.attr.normalTextColor, R.attr.pressedBackgroundColor, R.attr.pressedStrokeColor, R.attr.pressedStrokeWidth, R.attr.pressedTextColor, R.attr.radius_bt, R.attr.round_bt, R.attr.strokeDashGap, R.attr.strokeDashWidth, R.attr.unableBackgroundColor, R.attr.unableStrokeColor, R.attr.unableStrokeWidth, R.attr.unableTextColor};
        public static final int[] TagFlowLayout = new int[]{R.attr.max_select, R.attr.tag_gravity};
        public static final int[] ZProgressBar = new int[]{R.attr.zpb_backgroundColor, R.attr.zpb_duration, R.attr.zpb_progressColor, R.attr.zpb_radius};
        public static final int[] lwvWheelView = new int[]{R.attr.lwvAdditionalCenterMark, R.attr.lwvCenterMarkTextSize, R.attr.lwvCursorSize, R.attr.lwvHighlightColor, R.attr.lwvIntervalFactor, R.attr.lwvMarkColor, R.attr.lwvMarkRatio, R.attr.lwvMarkTextColor, R.attr.lwvMarkTextSize};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132082694;
        public static final int pref_data_sync = 2132082695;
        public static final int pref_develop = 2132082696;
        public static final int pref_general = 2132082697;
        public static final int rc_file_path = 2132082698;

        private xml() {
        }
    }
}
