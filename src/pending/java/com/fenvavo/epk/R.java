package com.fenvavo.epk;

public final class R {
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
	}
}
