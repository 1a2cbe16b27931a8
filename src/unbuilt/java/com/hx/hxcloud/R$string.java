/*
 * Maps 445 string names to fixed int IDs, held as public static final constants, with no methods,
 * no mutable state and no order of calls to keep. Every ID shares the high half 0x7f10, and the
 * low half counts up from 0x0000 by exactly one per field. So any field's value equals 0x7f100000
 * plus its zero-based position in the list. Names appear in character-code order: where two names
 * first differ, uppercase letters, digits and underscores come before lowercase letters. The final
 * class and private constructor leave the static fields as the only way to use it.
 */
package com.hx.hxcloud;

/**
 * Each initializer is a constant expression, so Java treats every field as a compile-time
 * constant. Code that reads one gets the number copied in when that code is built, and a value
 * changed here reaches it only after it is built again. Because they are constants, the fields can
 * also serve as case labels in a switch.
 */
public final class R$string {
  /**
   * This name comes first although "P" follows "a" in the alphabet, because uppercase "P" (0x50)
   * has a lower character code than any lowercase letter; at index 0 it gets 0x7f100000 + 0 =
   * 0x7f100000.
   */
  public static final int Pays = 0x7f100000;

  /**
   * The abc_ group starts at index 1. Names sort left to right one character at a time, so names
   * that share a prefix stay next to each other in the list.
   */
  public static final int abc_action_bar_home_description = 0x7f100001;

  public static final int abc_action_bar_up_description = 0x7f100002;

  public static final int abc_action_menu_overflow_description = 0x7f100003;

  public static final int abc_action_mode_done = 0x7f100004;

  /**
   * This entry (0x05) comes before abc_activitychooserview_choose_application (0x06) because,
   * after the shared "abc_activity", '_' (0x5f) sorts before 'c' (0x63).
   */
  public static final int abc_activity_chooser_view_see_all = 0x7f100005;

  public static final int abc_activitychooserview_choose_application = 0x7f100006;

  public static final int abc_capital_off = 0x7f100007;

  public static final int abc_capital_on = 0x7f100008;

  public static final int abc_menu_alt_shortcut_label = 0x7f100009;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f10000a;

  public static final int abc_menu_delete_shortcut_label = 0x7f10000b;

  public static final int abc_menu_enter_shortcut_label = 0x7f10000c;

  public static final int abc_menu_function_shortcut_label = 0x7f10000d;

  public static final int abc_menu_meta_shortcut_label = 0x7f10000e;

  public static final int abc_menu_shift_shortcut_label = 0x7f10000f;

  public static final int abc_menu_space_shortcut_label = 0x7f100010;

  public static final int abc_menu_sym_shortcut_label = 0x7f100011;

  public static final int abc_prepend_shortcut_label = 0x7f100012;

  public static final int abc_search_hint = 0x7f100013;

  public static final int abc_searchview_description_clear = 0x7f100014;

  public static final int abc_searchview_description_query = 0x7f100015;

  public static final int abc_searchview_description_search = 0x7f100016;

  public static final int abc_searchview_description_submit = 0x7f100017;

  public static final int abc_searchview_description_voice = 0x7f100018;

  public static final int abc_shareactionprovider_share_with = 0x7f100019;

  public static final int abc_shareactionprovider_share_with_application = 0x7f10001a;

  public static final int abc_toolbar_collapse_description = 0x7f10001b;

  public static final int accessibility_fingerprint_dialog_help_area = 0x7f10001c;

  /**
   * Index 29 in hex is 0x1d, so the value is 0x7f100000 + 0x1d = 0x7f10001d, the same
   * base-plus-index rule as every other field.
   */
  public static final int adjustment_str = 0x7f10001d;

  public static final int agree = 0x7f10001e;

  public static final int aliPay = 0x7f10001f;

  public static final int alivc_adv_video_tips = 0x7f100020;

  public static final int alivc_brightness = 0x7f100021;

  public static final int alivc_btn_download = 0x7f100022;

  public static final int alivc_btn_projection = 0x7f100023;

  public static final int alivc_center = 0x7f100024;

  public static final int alivc_check_list_close = 0x7f100025;

  public static final int alivc_control = 0x7f100026;

  /**
   * "Three_fourths" comes before "half" in this position group only because uppercase 'T' (0x54)
   * sorts before lowercase 'h' (0x68); alphabetically it would come last.
   */
  public static final int alivc_danmaku_position_Three_fourths = 0x7f100027;

  public static final int alivc_danmaku_position_half = 0x7f100028;

  public static final int alivc_danmaku_position_quarter = 0x7f100029;

  public static final int alivc_danmaku_position_unlimit = 0x7f10002a;

  public static final int alivc_danmaku_setting_alpha = 0x7f10002b;

  public static final int alivc_danmaku_setting_default = 0x7f10002c;

  public static final int alivc_danmaku_setting_region = 0x7f10002d;

  public static final int alivc_danmaku_setting_speed = 0x7f10002e;

  public static final int alivc_danmaku_setting_title = 0x7f10002f;

  public static final int alivc_error_code = 0x7f100030;

  public static final int alivc_error_msg = 0x7f100031;

  public static final int alivc_fd_definition = 0x7f100032;

  public static final int alivc_hd_definition = 0x7f100033;

  public static final int alivc_hq_definition = 0x7f100034;

  public static final int alivc_k2_definition = 0x7f100035;

  public static final int alivc_k4_definition = 0x7f100036;

  public static final int alivc_ld_definition = 0x7f100037;

  public static final int alivc_left_side = 0x7f100038;

  public static final int alivc_loading = 0x7f100039;

  public static final int alivc_loop_close = 0x7f10003a;

  public static final int alivc_loop_open = 0x7f10003b;

  public static final int alivc_loop_title = 0x7f10003c;

  public static final int alivc_mts_fhd_definition = 0x7f10003d;

  public static final int alivc_mts_hd_definition = 0x7f10003e;

  public static final int alivc_mts_ld_definition = 0x7f10003f;

  public static final int alivc_mts_sd_definition = 0x7f100040;

  public static final int alivc_mts_xld_definition = 0x7f100041;

  public static final int alivc_net_state_mobile = 0x7f100042;

  public static final int alivc_od_definition = 0x7f100043;

  public static final int alivc_operator_play = 0x7f100044;

  public static final int alivc_player_audio = 0x7f100045;

  public static final int alivc_player_audio_stream = 0x7f100046;

  public static final int alivc_player_bitrate = 0x7f100047;

  public static final int alivc_player_cancel_subtitle = 0x7f100048;

  public static final int alivc_player_definition = 0x7f100049;

  public static final int alivc_player_device_name = 0x7f10004a;

  public static final int alivc_player_not_check_any_browser = 0x7f10004b;

  public static final int alivc_player_subtitle = 0x7f10004c;

  public static final int alivc_player_video_stream = 0x7f10004d;

  public static final int alivc_progress = 0x7f10004e;

  public static final int alivc_retry = 0x7f10004f;

  public static final int alivc_right_side = 0x7f100050;

  public static final int alivc_scale = 0x7f100051;

  public static final int alivc_scale_aspect_fill = 0x7f100052;

  public static final int alivc_scale_aspect_fit = 0x7f100053;

  public static final int alivc_scale_to_fill = 0x7f100054;

  /**
   * "cost_exit" comes before "costting" because, after "screen_cost", '_' (0x5f) sorts before 't'
   * (0x74), which gives 0x55 and 0x56.
   */
  public static final int alivc_screen_cost_exit = 0x7f100055;

  public static final int alivc_screen_costting = 0x7f100056;

  public static final int alivc_sd_definition = 0x7f100057;

  public static final int alivc_speed = 0x7f100058;

  public static final int alivc_speed_mode = 0x7f100059;

  public static final int alivc_speed_one_times = 0x7f10005a;

  public static final int alivc_speed_ophalf_times = 0x7f10005b;

  /**
   * "opt_times" (0x5c) comes before "optf_times" (0x5d) because '_' (0x5f) sorts below 'f' (0x66);
   * both come after "ophalf_times" (0x5b) because 'h' sorts below 't'.
   */
  public static final int alivc_speed_opt_times = 0x7f10005c;

  public static final int alivc_speed_optf_times = 0x7f10005d;

  public static final int alivc_speed_third_times = 0x7f10005e;

  public static final int alivc_speed_tips = 0x7f10005f;

  public static final int alivc_speed_twice_times = 0x7f100060;

  public static final int alivc_sq_definition = 0x7f100061;

  public static final int alivc_volume = 0x7f100062;

  public static final int amount_of_payment = 0x7f100063;

  /**
   * Worked example: app_name sits at index 100, which is 0x64 in hex, so its value is 0x7f100000 +
   * 0x64 = 0x7f100064.
   */
  public static final int app_name = 0x7f100064;

  /**
   * "appbar_..." follows "app_name" because, after "app", '_' (0x5f) sorts before 'b' (0x62).
   */
  public static final int appbar_scrolling_view_behavior = 0x7f100065;

  public static final int bdplayer_dummy = 0x7f100066;

  public static final int biometric_verify = 0x7f100067;

  public static final int bottom_sheet_behavior = 0x7f100068;

  public static final int buy_it_right_now = 0x7f100069;

  public static final int buy_it_str = 0x7f10006a;

  public static final int calendar = 0x7f10006b;

  /**
   * Several similar names (cancel, picture_cancel, view_component_button_cancel) are separate
   * entries with separate values. Values rise strictly down the list, so no two fields share an
   * ID.
   */
  public static final int cancel = 0x7f10006c;

  public static final int cancel_oder = 0x7f10006d;

  public static final int change_you_account = 0x7f10006e;

  public static final int character_counter_content_description = 0x7f10006f;

  public static final int character_counter_pattern = 0x7f100070;

  public static final int choice_card_type = 0x7f100071;

  /**
   * "closer_date1_notice" (0x72) comes before "closer_date_notice" (0x73) because the digit '1'
   * (0x31) sorts before '_' (0x5f).
   */
  public static final int closer_date1_notice = 0x7f100072;

  public static final int closer_date_notice = 0x7f100073;

  public static final int cloud_class = 0x7f100074;

  public static final int commit = 0x7f100075;

  public static final int confirm = 0x7f100076;

  /**
   * When one name is a prefix of another, the shorter one comes first: confirm is 0x76 and
   * confirm1 is 0x77.
   */
  public static final int confirm1 = 0x7f100077;

  public static final int confirm_and_pay = 0x7f100078;

  public static final int confirm_device_credential_password = 0x7f100079;

  public static final int continuing_education = 0x7f10007a;

  public static final int convert_it_right_now = 0x7f10007b;

  public static final int convert_it_str = 0x7f10007c;

  public static final int credit_card_type = 0x7f10007d;

  public static final int credit_manager = 0x7f10007e;

  public static final int credit_query = 0x7f10007f;

  public static final int customized_str = 0x7f100080;

  public static final int default_cache = 0x7f100081;

  public static final int default_error_msg = 0x7f100082;

  /**
   * del_str (0x83) and delete_str (0x84) are two entries with two IDs. Code that picks one does
   * not get the other's value.
   */
  public static final int del_str = 0x7f100083;

  public static final int delete_str = 0x7f100084;

  public static final int destroy_account = 0x7f100085;

  public static final int detail = 0x7f100086;

  public static final int detail_exam = 0x7f100087;

  public static final int doc_card_num = 0x7f100088;

  public static final int doc_card_type = 0x7f100089;

  public static final int doc_id_card_num = 0x7f10008a;

  /**
   * doctorTitle comes after the doc_ names because, after "doc", '_' (0x5f) sorts before 't'
   * (0x74).
   */
  public static final int doctorTitle = 0x7f10008b;

  public static final int edit_person_data = 0x7f10008c;

  public static final int empty = 0x7f10008d;

  public static final int exchange_code_type = 0x7f10008e;

  public static final int exit = 0x7f10008f;

  public static final int fab_transformation_scrim_behavior = 0x7f100090;

  public static final int fab_transformation_sheet_behavior = 0x7f100091;

  public static final int fingerprint_dialog_touch_sensor = 0x7f100092;

  public static final int fingerprint_error_hw_not_available = 0x7f100093;

  public static final int fingerprint_error_hw_not_present = 0x7f100094;

  public static final int fingerprint_error_lockout = 0x7f100095;

  public static final int fingerprint_error_no_fingerprints = 0x7f100096;

  public static final int fingerprint_error_user_canceled = 0x7f100097;

  public static final int fingerprint_not_recognized = 0x7f100098;

  public static final int formulate_str = 0x7f100099;

  public static final int free_of_charge = 0x7f10009a;

  public static final int free_zone = 0x7f10009b;

  public static final int generic_error_user_canceled = 0x7f10009c;

  public static final int gif_tag = 0x7f10009d;

  public static final int gravity = 0x7f10009e;

  public static final int have_done = 0x7f10009f;

  public static final int help = 0x7f1000a0;

  public static final int help_center = 0x7f1000a1;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1000a2;

  /**
   * hintIsShow and hintStr come before hint_log_passwd because uppercase 'I' and 'S' sort below
   * '_'.
   */
  public static final int hintIsShow = 0x7f1000a3;

  public static final int hintStr = 0x7f1000a4;

  public static final int hint_log_passwd = 0x7f1000a5;

  public static final int hint_log_passwd_again = 0x7f1000a6;

  public static final int hint_log_phone = 0x7f1000a7;

  public static final int hint_log_usernamae = 0x7f1000a8;

  public static final int hint_log_verify = 0x7f1000a9;

  /**
   * hobby_Edit leads its group for the same reason: 'E' (0x45) sorts before 'a' (0x61).
   */
  public static final int hobby_Edit = 0x7f1000aa;

  public static final int hobby_all = 0x7f1000ab;

  public static final int hobby_all_notice = 0x7f1000ac;

  public static final int hobby_mine = 0x7f1000ad;

  public static final int hobby_mine_notice1 = 0x7f1000ae;

  public static final int hobby_mine_notice2 = 0x7f1000af;

  public static final int hobby_select = 0x7f1000b0;

  /**
   * The four tab entries are consecutive, 0xb1 to 0xb4, so tab n has the value 0x7f1000b0 + n for
   * n from 1 to 4.
   */
  public static final int home_tab1 = 0x7f1000b1;

  public static final int home_tab2 = 0x7f1000b2;

  public static final int home_tab3 = 0x7f1000b3;

  public static final int home_tab4 = 0x7f1000b4;

  public static final int i_have_read_and_agree = 0x7f1000b5;

  public static final int input_id_num_character = 0x7f1000b6;

  public static final int input_id_num_phone = 0x7f1000b7;

  public static final int input_num_character = 0x7f1000b8;

  public static final int input_owner_phone_num = 0x7f1000b9;

  public static final int invite_num_for_video = 0x7f1000ba;

  public static final int invite_num_for_videos = 0x7f1000bb;

  public static final int isDismiss = 0x7f1000bc;

  public static final int isShowClose = 0x7f1000bd;

  public static final int isShowDialog = 0x7f1000be;

  public static final int isTouchClose = 0x7f1000bf;

  public static final int jg_channel_name_p_default = 0x7f1000c0;

  public static final int jg_channel_name_p_high = 0x7f1000c1;

  public static final int jg_channel_name_p_low = 0x7f1000c2;

  public static final int jg_channel_name_p_min = 0x7f1000c3;

  public static final int jifen_pay_sub = 0x7f1000c4;

  public static final int jifen_pay_title = 0x7f1000c5;

  public static final int join = 0x7f1000c6;

  public static final int joined = 0x7f1000c7;

  public static final int last_question = 0x7f1000c8;

  public static final int learning_card_notice = 0x7f1000c9;

  /**
   * leftStr lands between learning_card_notice and lesson_hour because "lea" < "lef" < "les" when
   * compared character by character.
   */
  public static final int leftStr = 0x7f1000ca;

  public static final int lesson_hour = 0x7f1000cb;

  public static final int lesson_menu = 0x7f1000cc;

  public static final int lesson_notice = 0x7f1000cd;

  public static final int lesson_period = 0x7f1000ce;

  public static final int loading = 0x7f1000cf;

  public static final int loading_go_auth = 0x7f1000d0;

  public static final int loading_go_pay = 0x7f1000d1;

  public static final int login_by_finger_print = 0x7f1000d2;

  public static final int login_by_passwd = 0x7f1000d3;

  public static final int login_by_verify = 0x7f1000d4;

  public static final int login_style_complex = 0x7f1000d5;

  public static final int login_style_simple = 0x7f1000d6;

  public static final int marks_and_comments = 0x7f1000d7;

  public static final int mine_about_us = 0x7f1000d8;

  public static final int mine_account_protected = 0x7f1000d9;

  public static final int mine_attention = 0x7f1000da;

  public static final int mine_certificate = 0x7f1000db;

  public static final int mine_check_in_center = 0x7f1000dc;

  public static final int mine_clear_cache = 0x7f1000dd;

  public static final int mine_current_version = 0x7f1000de;

  /**
   * mine_exam1_record (0xdf) comes before mine_exam_record (0xe0) because the digit '1' sorts
   * before '_'.
   */
  public static final int mine_exam1_record = 0x7f1000df;

  public static final int mine_exam_record = 0x7f1000e0;

  public static final int mine_feedback = 0x7f1000e1;

  public static final int mine_jpush_protected = 0x7f1000e2;

  public static final int mine_lesson_recommend = 0x7f1000e3;

  public static final int mine_order_confirm = 0x7f1000e4;

  public static final int mine_order_infos = 0x7f1000e5;

  public static final int mine_order_record = 0x7f1000e6;

  public static final int mine_permission_manage = 0x7f1000e7;

  public static final int mine_points_mall = 0x7f1000e8;

  public static final int mine_privacy_management = 0x7f1000e9;

  public static final int mine_questions = 0x7f1000ea;

  public static final int mine_questions_answer = 0x7f1000eb;

  public static final int mine_share_friend = 0x7f1000ec;

  public static final int mine_study_record = 0x7f1000ed;

  public static final int mine_wallet_record = 0x7f1000ee;

  public static final int money_pay_sub = 0x7f1000ef;

  public static final int money_pay_title = 0x7f1000f0;

  public static final int more = 0x7f1000f1;

  public static final int msg_center = 0x7f1000f2;

  public static final int mtrl_chip_close_icon_content_description = 0x7f1000f3;

  public static final int my_collect = 0x7f1000f4;

  public static final int my_score = 0x7f1000f5;

  public static final int my_spend = 0x7f1000f6;

  public static final int news = 0x7f1000f7;

  public static final int next = 0x7f1000f8;

  public static final int next_question = 0x7f1000f9;

  public static final int nickname = 0x7f1000fa;

  public static final int no_account_show = 0x7f1000fb;

  public static final int no_comments_tips = 0x7f1000fc;

  /**
   * The four note entries run from 0xfd to 0x100. Passing 0x7f1000ff to 0x7f100100 is simply index
   * 255 to 256, which shows the low half is a plain counter.
   */
  public static final int no_hospital_find_note1 = 0x7f1000fd;

  public static final int no_hospital_find_note2 = 0x7f1000fe;

  public static final int no_hospital_find_note3 = 0x7f1000ff;

  public static final int no_hospital_find_note4 = 0x7f100100;

  /**
   * Index 257 is 0x101, so this value is 0x7f100101. The rule holds past 0xff with no gap.
   */
  public static final int no_records = 0x7f100101;

  public static final int notice = 0x7f100102;

  public static final int notice1 = 0x7f100103;

  public static final int offline = 0x7f100104;

  public static final int on_going = 0x7f100105;

  public static final int one_key = 0x7f100106;

  public static final int online = 0x7f100107;

  public static final int password_toggle_content_description = 0x7f100108;

  public static final int past_records = 0x7f100109;

  public static final int path_password_eye = 0x7f10010a;

  public static final int path_password_eye_mask_strike_through = 0x7f10010b;

  public static final int path_password_eye_mask_visible = 0x7f10010c;

  public static final int path_password_strike_through = 0x7f10010d;

  /**
   * payWays (0x10e) comes before payWaysSimple (0x10f) because the shorter name is a prefix of the
   * longer one.
   */
  public static final int payWays = 0x7f10010e;

  public static final int payWaysSimple = 0x7f10010f;

  /**
   * The picture_ group runs from 0x110 to picture_warning at 0x137. That is 0x137 − 0x110 + 1 = 40
   * consecutive entries.
   */
  public static final int picture_all_audio = 0x7f100110;

  public static final int picture_audio = 0x7f100111;

  public static final int picture_audio_empty = 0x7f100112;

  public static final int picture_audio_error = 0x7f100113;

  public static final int picture_camera = 0x7f100114;

  public static final int picture_camera_roll = 0x7f100115;

  public static final int picture_cancel = 0x7f100116;

  public static final int picture_completed = 0x7f100117;

  public static final int picture_confirm = 0x7f100118;

  public static final int picture_done = 0x7f100119;

  public static final int picture_done_front_num = 0x7f10011a;

  public static final int picture_empty = 0x7f10011b;

  public static final int picture_empty_audio_title = 0x7f10011c;

  public static final int picture_empty_title = 0x7f10011d;

  public static final int picture_error = 0x7f10011e;

  public static final int picture_jurisdiction = 0x7f10011f;

  public static final int picture_long_chart = 0x7f100120;

  public static final int picture_message_max_num = 0x7f100121;

  public static final int picture_message_video_max_num = 0x7f100122;

  public static final int picture_min_img_num = 0x7f100123;

  public static final int picture_min_video_num = 0x7f100124;

  public static final int picture_pause_audio = 0x7f100125;

  public static final int picture_photograph = 0x7f100126;

  public static final int picture_play_audio = 0x7f100127;

  public static final int picture_please = 0x7f100128;

  public static final int picture_please_select = 0x7f100129;

  public static final int picture_preview = 0x7f10012a;

  public static final int picture_prompt = 0x7f10012b;

  public static final int picture_prompt_content = 0x7f10012c;

  public static final int picture_quit_audio = 0x7f10012d;

  public static final int picture_record_video = 0x7f10012e;

  public static final int picture_rule = 0x7f10012f;

  public static final int picture_save_error = 0x7f100130;

  public static final int picture_save_success = 0x7f100131;

  public static final int picture_stop_audio = 0x7f100132;

  public static final int picture_take_picture = 0x7f100133;

  public static final int picture_tape = 0x7f100134;

  public static final int picture_video_error = 0x7f100135;

  public static final int picture_video_toast = 0x7f100136;

  public static final int picture_warning = 0x7f100137;

  public static final int play_miracast = 0x7f100138;

  public static final int play_select_hours = 0x7f100139;

  public static final int play_speed = 0x7f10013a;

  public static final int practise = 0x7f10013b;

  public static final int previous = 0x7f10013c;

  public static final int prompt_exit_on_twice = 0x7f10013d;

  public static final int quit = 0x7f10013e;

  /**
   * realExam (0x13f) comes before realExam1 (0x140), again because a name sorts ahead of a longer
   * name it is a prefix of.
   */
  public static final int realExam = 0x7f10013f;

  public static final int realExam1 = 0x7f100140;

  public static final int recommend_learning_card = 0x7f100141;

  public static final int records_for_get_score = 0x7f100142;

  public static final int refuse = 0x7f100143;

  public static final int register = 0x7f100144;

  public static final int related_lesson = 0x7f100145;

  public static final int remove_str = 0x7f100146;

  public static final int replay = 0x7f100147;

  public static final int rightStr = 0x7f100148;

  public static final int score_for_country = 0x7f100149;

  public static final int score_for_province = 0x7f10014a;

  public static final int score_got = 0x7f10014b;

  public static final int score_review = 0x7f10014c;

  public static final int score_reviewing = 0x7f10014d;

  public static final int search = 0x7f10014e;

  /**
   * searchHospitalHint comes before search_his because 'H' (0x48) sorts below '_'. searchzcHint
   * comes after search_menu_title because 'z' (0x7a) sorts above '_'.
   */
  public static final int searchHospitalHint = 0x7f10014f;

  public static final int search_his = 0x7f100150;

  public static final int search_hot = 0x7f100151;

  public static final int search_menu_title = 0x7f100152;

  public static final int searchzcHint = 0x7f100153;

  public static final int send = 0x7f100154;

  public static final int service_phone = 0x7f100155;

  public static final int sign_in_str = 0x7f100156;

  public static final int sign_union_certificate = 0x7f100157;

  public static final int sign_union_test = 0x7f100158;

  public static final int sign_up_now = 0x7f100159;

  public static final int sign_up_right_now = 0x7f10015a;

  public static final int sign_up_str = 0x7f10015b;

  public static final int skip = 0x7f10015c;

  public static final int special_str = 0x7f10015d;

  /**
   * The "cm_" names come before "cmcc_slogan" because, after "cm", '_' (0x5f) sorts before 'c'
   * (0x63). The same holds for the ct and cu groups below.
   */
  public static final int ssosdk_cm_clause_text = 0x7f10015e;

  public static final int ssosdk_cm_clause_url = 0x7f10015f;

  public static final int ssosdk_cmcc_slogan = 0x7f100160;

  public static final int ssosdk_ct_clause_text = 0x7f100161;

  public static final int ssosdk_ct_clause_url = 0x7f100162;

  public static final int ssosdk_ctcc_slogan = 0x7f100163;

  public static final int ssosdk_cu_clause_text = 0x7f100164;

  public static final int ssosdk_cu_clause_url = 0x7f100165;

  public static final int ssosdk_cucc_slogan = 0x7f100166;

  public static final int ssosdk_logbtn_txt = 0x7f100167;

  public static final int ssosdk_nav_title = 0x7f100168;

  public static final int ssosdk_privacy = 0x7f100169;

  public static final int ssosdk_service_nat_title = 0x7f10016a;

  public static final int start_ceshi_str = 0x7f10016b;

  public static final int start_exam = 0x7f10016c;

  public static final int start_kaoshi_str = 0x7f10016d;

  public static final int status_bar_notification_info_overflow = 0x7f10016e;

  public static final int steps = 0x7f10016f;

  /**
   * strScore and strShare come before every str_ name because uppercase 'S' sorts below '_'.
   */
  public static final int strScore = 0x7f100170;

  public static final int strShare = 0x7f100171;

  /**
   * The str_ group runs from 0x172 to str_vip_zone at 0x19b. That is 0x19b − 0x172 + 1 = 42
   * consecutive entries.
   */
  public static final int str_activate_code = 0x7f100172;

  public static final int str_activate_now = 0x7f100173;

  public static final int str_be_active_code = 0x7f100174;

  public static final int str_buy_code_num = 0x7f100175;

  public static final int str_buy_exch_code = 0x7f100176;

  public static final int str_cancel_activate = 0x7f100177;

  public static final int str_cancel_login = 0x7f100178;

  public static final int str_confirm_login = 0x7f100179;

  public static final int str_copy = 0x7f10017a;

  public static final int str_effective_date = 0x7f10017b;

  public static final int str_enjoy_rights = 0x7f10017c;

  public static final int str_fill_card_number = 0x7f10017d;

  public static final int str_fill_exchange_code = 0x7f10017e;

  public static final int str_fill_real_name = 0x7f10017f;

  public static final int str_firends_validation_act = 0x7f100180;

  public static final int str_forgot_pwd = 0x7f100181;

  public static final int str_get_verify = 0x7f100182;

  public static final int str_improve_info = 0x7f100183;

  public static final int str_improve_info_notice = 0x7f100184;

  public static final int str_instructions = 0x7f100185;

  public static final int str_know_before_use_detail1 = 0x7f100186;

  public static final int str_know_before_use_detail2 = 0x7f100187;

  public static final int str_know_before_user = 0x7f100188;

  public static final int str_login = 0x7f100189;

  public static final int str_look_in_first = 0x7f10018a;

  public static final int str_member_center = 0x7f10018b;

  public static final int str_my_exchange_code = 0x7f10018c;

  public static final int str_open_membership = 0x7f10018d;

  public static final int str_phone_num = 0x7f10018e;

  public static final int str_privacy_policy = 0x7f10018f;

  public static final int str_query = 0x7f100190;

  public static final int str_remind = 0x7f100191;

  public static final int str_save = 0x7f100192;

  public static final int str_send = 0x7f100193;

  public static final int str_setting = 0x7f100194;

  public static final int str_share_to_firends = 0x7f100195;

  public static final int str_supper_value_activities = 0x7f100196;

  public static final int str_union = 0x7f100197;

  public static final int str_valid_of_exchange = 0x7f100198;

  public static final int str_valid_until = 0x7f100199;

  public static final int str_video = 0x7f10019a;

  public static final int str_vip_zone = 0x7f10019b;

  public static final int study_plan = 0x7f10019c;

  public static final int synopsis = 0x7f10019d;

  public static final int testExam = 0x7f10019e;

  public static final int tips_for_msg_login = 0x7f10019f;

  public static final int tips_for_msg_login2 = 0x7f1001a0;

  /**
   * titleStr follows tips_for_msg_login2 because "tip" < "tit", since 'p' (0x70) sorts below 't'
   * (0x74).
   */
  public static final int titleStr = 0x7f1001a1;

  public static final int tjaliPay = 0x7f1001a2;

  public static final int tjwxPay = 0x7f1001a3;

  public static final int two_key = 0x7f1001a4;

  public static final int type_of_payment = 0x7f1001a5;

  public static final int ucrop_error_input_data_is_absent = 0x7f1001a6;

  public static final int ucrop_label_edit_photo = 0x7f1001a7;

  public static final int ucrop_label_original = 0x7f1001a8;

  public static final int ucrop_menu_crop = 0x7f1001a9;

  public static final int ucrop_mutate_exception_hint = 0x7f1001aa;

  /**
   * useage_protocal comes before userHospital because 'a' sorts below 'r'. userHospital, userIcon
   * and userUnits all come before user_agreement because uppercase letters sort below '_'.
   */
  public static final int useage_protocal = 0x7f1001ab;

  public static final int userHospital = 0x7f1001ac;

  public static final int userIcon = 0x7f1001ad;

  public static final int userUnits = 0x7f1001ae;

  public static final int user_agreement = 0x7f1001af;

  public static final int video_comment = 0x7f1001b0;

  public static final int video_sign_in = 0x7f1001b1;

  public static final int video_sign_out = 0x7f1001b2;

  public static final int view_component_button_cancel = 0x7f1001b3;

  public static final int view_component_button_send = 0x7f1001b4;

  public static final int view_component_limit_max_warn = 0x7f1001b5;

  public static final int view_component_limit_min_warn = 0x7f1001b6;

  public static final int viewpager_indicator = 0x7f1001b7;

  public static final int vip_service_agreement = 0x7f1001b8;

  public static final int walletPay = 0x7f1001b9;

  public static final int weburl = 0x7f1001ba;

  public static final int wxPay = 0x7f1001bb;

  /**
   * This is the last entry, at index 444 (0x1bc). Counting from index 0 gives 445 fields in total.
   */
  public static final int year_score_table = 0x7f1001bc;

  /**
   * The private constructor is the only constructor, so no code outside the class can create an
   * instance. Since every field is static, an instance would hold nothing anyway.
   */
  private R$string() {}
}
