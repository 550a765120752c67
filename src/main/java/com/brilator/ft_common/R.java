package com.brilator.ft_common;

public final class R {
  private R() {}

  public static final class anim {
    public static int slide_in_bottom=0x7f010039;
    public static int slide_out_bottom=0x7f01003a;

    private anim() {}
  }

  public static final class animator {
    public static int scale_with_alpha=0x7f020022;

    private animator() {}
  }

  public static final class attr {
    public static int auto_play=0x7f040074;
    public static int banner_default_image=0x7f040090;
    public static int banner_layout=0x7f040091;
    public static int cColor=0x7f0400e0;
    public static int cDensity=0x7f0400e1;
    public static int cIsAlpha=0x7f0400e2;
    public static int cIsFill=0x7f0400e3;
    public static int cSpeed=0x7f0400e4;
    public static int cornerRadius=0x7f0401b9;
    public static int delay_time=0x7f0401e6;
    public static int diffuse_color=0x7f0401f6;
    public static int diffuse_coreColor=0x7f0401f7;
    public static int diffuse_coreImage=0x7f0401f8;
    public static int diffuse_coreRadius=0x7f0401f9;
    public static int diffuse_maxWidth=0x7f0401fa;
    public static int diffuse_speed=0x7f0401fb;
    public static int diffuse_width=0x7f0401fc;
    public static int dividerColor=0x7f040200;
    public static int end_last_frame=0x7f040236;
    public static int gif=0x7f0402be;
    public static int gifViewStyle=0x7f0402c0;
    public static int gif_src=0x7f0402c1;
    public static int gravity=0x7f0402c3;
    public static int image_scale_type=0x7f0402ef;
    public static int indicator_drawable_selected=0x7f0402f8;
    public static int indicator_drawable_unselected=0x7f0402f9;
    public static int indicator_height=0x7f0402fa;
    public static int indicator_margin=0x7f0402fb;
    public static int indicator_width=0x7f0402fc;
    public static int is_auto_play=0x7f04030a;
    public static int paused=0x7f040484;
    public static int play_count=0x7f040495;
    public static int scroll_time=0x7f0404f8;
    public static int textColorCenter=0x7f040630;
    public static int textColorOut=0x7f040631;
    public static int textSize=0x7f040642;
    public static int title_background=0x7f040672;
    public static int title_height=0x7f040673;
    public static int title_textcolor=0x7f040674;
    public static int title_textsize=0x7f040675;

    private attr() {}
  }

  public static final class bool {
    public static int block_canary_auto_install=0x7f050002;
    public static int pickerview_customTextSize=0x7f050005;

    private bool() {}
  }

  public static final class color {
    public static int bgColor_overlay=0x7f060058;
    public static int pickerview_bg_topbar=0x7f0603c7;
    public static int pickerview_timebtn_nor=0x7f0603c8;
    public static int pickerview_timebtn_pre=0x7f0603c9;
    public static int pickerview_topbar_title=0x7f0603ca;
    public static int pickerview_wheelview_textcolor_center=0x7f0603cb;
    public static int pickerview_wheelview_textcolor_divider=0x7f0603cc;
    public static int pickerview_wheelview_textcolor_out=0x7f0603cd;

    private color() {}
  }

  public static final class dimen {
    public static int pickerview_textsize=0x7f070366;

    private dimen() {}
  }

  public static final class drawable {
    public static int banner_holder=0x7f0800be;
    public static int black_background=0x7f0800c6;
    public static int gray_radius=0x7f080168;
    public static int ic_splash_logo=0x7f08022c;
    public static int round_corner_20=0x7f0803ea;
    public static int white_radius=0x7f080444;

    private drawable() {}
  }

  public static final class id {
    public static int action_box=0x7f09004f;
    public static int ad_img=0x7f090063;
    public static int add_device_icon=0x7f09006d;
    public static int add_device_tv=0x7f09006e;
    public static int advice_box=0x7f090080;
    public static int advice_tv=0x7f090081;
    public static int alert_msg=0x7f090095;
    public static int apm_selector=0x7f0900cc;
    public static int audio_play_view=0x7f0900dc;
    public static int bannerContainer=0x7f090133;
    public static int bannerDefaultImage=0x7f090134;
    public static int bannerTitle=0x7f090135;
    public static int bannerViewPager=0x7f090136;
    public static int bg_view=0x7f090142;
    public static int bottom_box=0x7f090150;
    public static int bottom_settings_box=0x7f090151;
    public static int box1=0x7f090157;
    public static int box2=0x7f090158;
    public static int box3=0x7f090159;
    public static int button_box=0x7f09019e;
    public static int calendar_layout=0x7f0901a9;
    public static int calendar_view=0x7f0901aa;
    public static int camera_container=0x7f0901b1;
    public static int cancel_btn=0x7f0901ba;
    public static int cause_reason=0x7f0901dc;
    public static int cb1=0x7f0901dd;
    public static int cb2=0x7f0901de;
    public static int cb3=0x7f0901df;
    public static int center=0x7f0901e0;
    public static int center_crop=0x7f0901e3;
    public static int center_inside=0x7f0901e5;
    public static int choice_list=0x7f0901f7;
    public static int circleIndicator=0x7f0901fd;
    public static int clean_box=0x7f090205;
    public static int clean_mode_tips=0x7f090217;
    public static int clean_mode_title=0x7f090218;
    public static int clean_plan_box=0x7f09021e;
    public static int clean_plan_group=0x7f09021f;
    public static int clean_plan_tips=0x7f090220;
    public static int clean_plan_title=0x7f090221;
    public static int clean_sub_mode_group=0x7f090231;
    public static int clean_sub_mode_group2=0x7f090232;
    public static int clear_btn=0x7f09023b;
    public static int close_btn=0x7f090241;
    public static int close_dialog=0x7f090242;
    public static int confirm_btn=0x7f090254;
    public static int container=0x7f090260;
    public static int container_framelayout=0x7f090262;
    public static int content=0x7f090263;
    public static int content_container=0x7f090267;
    public static int copy_link=0x7f090275;
    public static int day=0x7f0902a6;
    public static int day_selector=0x7f0902a8;
    public static int description_list=0x7f0902c8;
    public static int device_alias=0x7f0902cf;
    public static int device_name1=0x7f0902e1;
    public static int device_name2=0x7f0902e2;
    public static int device_pic=0x7f0902e7;
    public static int display_view=0x7f090307;
    public static int done_btn=0x7f09030b;
    public static int done_crop=0x7f09030c;
    public static int dot=0x7f09030f;
    public static int drawer_icon=0x7f090319;
    public static int error_icon=0x7f090353;
    public static int error_reason_title=0x7f090354;
    public static int exit_crop=0x7f09035f;
    public static int faq_box=0x7f090368;
    public static int faq_tv=0x7f090369;
    public static int fast_clean_plan=0x7f09036b;
    public static int fcm_regId=0x7f090372;
    public static int fcm_title=0x7f090373;
    public static int feedback_box=0x7f09037d;
    public static int feedback_tv=0x7f090381;
    public static int female_gender_box=0x7f090382;
    public static int female_icon=0x7f090383;
    public static int female_title=0x7f090384;
    public static int ffwd=0x7f090385;
    public static int file_path=0x7f090387;
    public static int fit_center=0x7f09039d;
    public static int fit_end=0x7f09039e;
    public static int fit_start=0x7f09039f;
    public static int fit_xy=0x7f0903a0;
    public static int flash_light=0x7f0903a2;
    public static int flutter_fragment_container=0x7f0903ac;
    public static int framework_library_container=0x7f0903ba;
    public static int framework_library_toolbar=0x7f0903bb;
    public static int framework_library_webView=0x7f0903bc;
    public static int framework_library_web_container=0x7f0903bd;
    public static int from_album=0x7f0903c1;
    public static int from_camera=0x7f0903c2;
    public static int gif_holder=0x7f0903cf;
    public static int guideline1=0x7f0903f7;
    public static int guideline2=0x7f0903f8;
    public static int guideline3=0x7f0903f9;
    public static int guideline4=0x7f0903fa;
    public static int hour=0x7f090414;
    public static int hour_selector=0x7f090415;
    public static int icon=0x7f090418;
    public static int img=0x7f090434;
    public static int img_holder=0x7f09043a;
    public static int indicatorInside=0x7f090447;
    public static int instruct_gif=0x7f090457;
    public static int instruction_iv=0x7f09045a;
    public static int is_full_screen=0x7f09045d;
    public static int is_selected=0x7f09045f;
    public static int item1=0x7f090461;
    public static int item2=0x7f090462;
    public static int item3=0x7f090463;
    public static int item_text=0x7f090468;
    public static int iv_controller=0x7f090481;
    public static int iv_player=0x7f090484;
    public static int left=0x7f0904ae;
    public static int level_100=0x7f0904b2;
    public static int level_50=0x7f0904b3;
    public static int level_60=0x7f0904b4;
    public static int level_70=0x7f0904b5;
    public static int level_80=0x7f0904b6;
    public static int level_90=0x7f0904b7;
    public static int level_group=0x7f0904b8;
    public static int level_select_box=0x7f0904ba;
    public static int like_btn=0x7f0904bf;
    public static int limit_length_tips=0x7f0904c0;
    public static int line=0x7f0904c1;
    public static int linearLayout=0x7f0904c7;
    public static int ll_finish=0x7f0904db;
    public static int ll_reset=0x7f0904df;
    public static int ll_week=0x7f0904e1;
    public static int loading_view=0x7f0904e2;
    public static int mContainer=0x7f0904f4;
    public static int mCover=0x7f0904f5;
    public static int mImage=0x7f0904f6;
    public static int male_gender_box=0x7f090501;
    public static int male_icon=0x7f090502;
    public static int male_title=0x7f090503;
    public static int map_clean_btn=0x7f090512;
    public static int matrix=0x7f090536;
    public static int mediacontroller_progress=0x7f090538;
    public static int message=0x7f090546;
    public static int message_tv=0x7f090548;
    public static int message_tv1=0x7f090549;
    public static int message_tv2=0x7f09054a;
    public static int message_tv3=0x7f09054b;
    public static int min=0x7f090550;
    public static int minute_selector=0x7f090553;
    public static int mode_discovery=0x7f090556;
    public static int mode_discovery2=0x7f090557;
    public static int mode_silent=0x7f09055b;
    public static int mode_silent2=0x7f09055c;
    public static int mode_smart=0x7f09055d;
    public static int mode_smart2=0x7f09055e;
    public static int mode_suction=0x7f09055f;
    public static int mode_suction2=0x7f090560;
    public static int month=0x7f090564;
    public static int month_selector=0x7f09056a;
    public static int name_edit_layout=0x7f09058d;
    public static int name_edit_text=0x7f09058e;
    public static int neg_btn=0x7f090597;
    public static int negative_btn=0x7f090598;
    public static int next=0x7f0905a5;
    public static int next_mon_btn=0x7f0905ab;
    public static int normal_clean_plan=0x7f0905c5;
    public static int notice_msg=0x7f0905c7;
    public static int notification_large_icon=0x7f0905c9;
    public static int notification_text=0x7f0905cc;
    public static int notification_title=0x7f0905cd;
    public static int numIndicator=0x7f0905cf;
    public static int numIndicatorInside=0x7f0905d0;
    public static int open_in_browser=0x7f0905ee;
    public static int options1=0x7f0905f2;
    public static int options2=0x7f0905f3;
    public static int options3=0x7f0905f4;
    public static int optionspicker=0x7f0905f5;
    public static int out_box=0x7f0905fb;
    public static int out_most_container=0x7f0905fc;
    public static int pause=0x7f090617;
    public static int photo_view=0x7f090628;
    public static int point_clean_btn=0x7f090631;
    public static int point_line=0x7f090634;
    public static int pos_btn=0x7f090637;
    public static int positive_btn=0x7f090639;
    public static int pre_mon_btn=0x7f09063c;
    public static int prev=0x7f090641;
    public static int preview_page=0x7f090643;
    public static int problem_tv=0x7f090649;
    public static int progress_bar=0x7f090656;
    public static int record_file=0x7f09066f;
    public static int record_video=0x7f090673;
    public static int record_view=0x7f090674;
    public static int refreshLayout=0x7f09067a;
    public static int refresh_web=0x7f09067c;
    public static int regId=0x7f09067e;
    public static int regId_title=0x7f09067f;
    public static int rew=0x7f0906a7;
    public static int right=0x7f0906a8;
    public static int root_view=0x7f0906b9;
    public static int safe_web=0x7f0906c8;
    public static int scan_device_icon=0x7f0906da;
    public static int scroll_view=0x7f0906e2;
    public static int select_file=0x7f09070b;
    public static int select_wind_power_level=0x7f090714;
    public static int solution_desc=0x7f090752;
    public static int solution_title=0x7f090753;
    public static int sound_level_title=0x7f090754;
    public static int split2=0x7f090765;
    public static int split3=0x7f090766;
    public static int split4=0x7f090767;
    public static int split_area_clean_btn=0x7f09076b;
    public static int split_line=0x7f09076e;
    public static int subtitle=0x7f0907b6;
    public static int suction_level_box=0x7f0907c1;
    public static int suction_level_box2=0x7f0907c2;
    public static int suction_level_group=0x7f0907c3;
    public static int suction_level_group2=0x7f0907c4;
    public static int suction_level_high=0x7f0907c5;
    public static int suction_level_high2=0x7f0907c6;
    public static int suction_level_low=0x7f0907c7;
    public static int suction_level_low2=0x7f0907c8;
    public static int suction_level_medium=0x7f0907c9;
    public static int suction_level_medium2=0x7f0907ca;
    public static int suction_level_title=0x7f0907cb;
    public static int suction_level_title2=0x7f0907cc;
    public static int suction_off=0x7f0907cd;
    public static int t1=0x7f0907d8;
    public static int t2=0x7f0907d9;
    public static int t3=0x7f0907da;
    public static int text_box=0x7f0907fd;
    public static int time=0x7f09080b;
    public static int time_box=0x7f09080d;
    public static int time_current=0x7f09080e;
    public static int timepicker=0x7f090818;
    public static int tips_tv=0x7f09081e;
    public static int title=0x7f09081f;
    public static int titleView=0x7f09082d;
    public static int toolbar=0x7f09084a;
    public static int top_box=0x7f090853;
    public static int top_img=0x7f090855;
    public static int tv_cur_date=0x7f090881;
    public static int tv_record_time=0x7f09089f;
    public static int tv_title=0x7f0908a9;
    public static int tv_toast=0x7f0908ab;
    public static int unlike_btn=0x7f0908be;
    public static int value_selector=0x7f0908e8;
    public static int video_view=0x7f0908f9;
    public static int view_finder=0x7f0908fa;
    public static int vol_slide=0x7f090905;
    public static int water_level_group=0x7f09090e;
    public static int water_level_high=0x7f09090f;
    public static int water_level_low=0x7f090910;
    public static int water_level_medium=0x7f090911;
    public static int water_off=0x7f090914;
    public static int year=0x7f090948;
    public static int year_selector=0x7f090949;
    public static int zone_clean_btn=0x7f090969;

    private id() {}
  }

  public static final class layout {
    public static int action_layout=0x7f0c001e;
    public static int add_feedback_menu_layout=0x7f0c0042;
    public static int app_update_dialog_layout=0x7f0c007a;
    public static int appointment_component=0x7f0c007c;
    public static int audio_recorder=0x7f0c0080;
    public static int banner=0x7f0c0090;
    public static int camera2_recorder=0x7f0c0095;
    public static int cat_loading_dialog=0x7f0c00b8;
    public static int cat_restore_layout=0x7f0c00bd;
    public static int catbin_flip_over_layout=0x7f0c00cb;
    public static int clean_mode_sel_layout=0x7f0c00cd;
    public static int clean_params_set_component=0x7f0c00cf;
    public static int clean_type_component=0x7f0c00d4;
    public static int com_loading_dialog=0x7f0c00d5;
    public static int common_dialog_layout=0x7f0c00d6;
    public static int config_error_dialog_layout=0x7f0c00d9;
    public static int custom_week_bar=0x7f0c00e1;
    public static int customer_service_layout=0x7f0c00e2;
    public static int date_picker_layout=0x7f0c00e7;
    public static int date_picker_view=0x7f0c00e8;
    public static int david_clean_mode_item_layout=0x7f0c00e9;
    public static int david_clean_parameter_set_layout=0x7f0c00ea;
    public static int david_map_option_layout=0x7f0c00eb;
    public static int david_wind_choice_dialog=0x7f0c00ed;
    public static int debug_window_layout=0x7f0c00ee;
    public static int description_dialog_layout=0x7f0c00ef;
    public static int description_item_layout=0x7f0c00f0;
    public static int description_serial_item_layout=0x7f0c00f1;
    public static int edit_area_component=0x7f0c010b;
    public static int edit_dialog_layout=0x7f0c010c;
    public static int fast_create_map_layout=0x7f0c0112;
    public static int flutter_main_activity=0x7f0c0128;
    public static int footer_view=0x7f0c012a;
    public static int gender_select_dialog_layout=0x7f0c012e;
    public static int gif_dialog_layout=0x7f0c012f;
    public static int header_view=0x7f0c0131;
    public static int his_map_component=0x7f0c0132;
    public static int image_picker_activity_crop=0x7f0c0138;
    public static int image_picker_fragment_crop=0x7f0c0139;
    public static int image_source_dialog=0x7f0c013a;
    public static int img_preview_layout=0x7f0c013d;
    public static int layout_basepickerview=0x7f0c0149;
    public static int media_controller=0x7f0c0184;
    public static int model_faq_item=0x7f0c0185;
    public static int model_faq_other_item=0x7f0c0187;
    public static int model_item=0x7f0c0188;
    public static int multi_choice_dialog_layout=0x7f0c01a9;
    public static int multi_choice_item_layout=0x7f0c01aa;
    public static int multi_lines_preview_layout=0x7f0c01ab;
    public static int pair_model_header_layout=0x7f0c01cc;
    public static int pcm_audio_activity=0x7f0c01ce;
    public static int pickerview_options=0x7f0c01d3;
    public static int pickerview_time=0x7f0c01d4;
    public static int pop_ad_dialog_layout=0x7f0c01d5;
    public static int rate_dialog_layout=0x7f0c01ea;
    public static int safe_web_layout=0x7f0c01f1;
    public static int sand_calibration_dialog_layout=0x7f0c01f2;
    public static int security_check_dialog_layout=0x7f0c01fc;
    public static int select_model_item=0x7f0c0202;
    public static int set_device_name_layout=0x7f0c0204;
    public static int single_choice_dialog_layout=0x7f0c020e;
    public static int single_choice_item_layout=0x7f0c020f;
    public static int single_option_dialog_layout=0x7f0c0210;
    public static int single_option_item_layout=0x7f0c0211;
    public static int single_value_picker_layout=0x7f0c0212;
    public static int splash_activity=0x7f0c0213;
    public static int tips_layout=0x7f0c021b;
    public static int toast_dialog_layout=0x7f0c021c;
    public static int toast_layout=0x7f0c021d;
    public static int twin_clean_parameter_set_layout=0x7f0c021e;
    public static int umeng_push_remote_view=0x7f0c0222;
    public static int update_common_dialog_layout=0x7f0c0225;
    public static int update_toast_dialog_layout=0x7f0c0226;
    public static int video_preview=0x7f0c022a;
    public static int video_preview_activity=0x7f0c022b;
    public static int water_choice_dialog=0x7f0c0233;
    public static int web_404=0x7f0c0234;
    public static int web_lib_activity_common=0x7f0c0235;
    public static int web_lib_activity_web=0x7f0c0236;
    public static int web_lib_activity_web_no_toolbar=0x7f0c0237;
    public static int web_lib_common_web_activity=0x7f0c0238;
    public static int web_lib_fragment_agentweb=0x7f0c0239;
    public static int web_lib_fragment_twk_web=0x7f0c023a;
    public static int web_menu_popup=0x7f0c023b;
    public static int wind_choice_dialog=0x7f0c0242;
    public static int ymd_date_picker_layout=0x7f0c0243;

    private layout() {}
  }

  public static final class raw {
    public static int keep=0x7f110006;
    public static int notify=0x7f110009;
    public static int wheel_spining=0x7f11000e;

    private raw() {}
  }

  public static final class string {
    public static int pickerview_cancel=0x7f1207db;
    public static int pickerview_day=0x7f1207dc;
    public static int pickerview_hours=0x7f1207dd;
    public static int pickerview_minutes=0x7f1207de;
    public static int pickerview_month=0x7f1207df;
    public static int pickerview_seconds=0x7f1207e0;
    public static int pickerview_submit=0x7f1207e1;
    public static int pickerview_year=0x7f1207e2;

    private string() {}
  }

  public static final class style {
    public static int SplashTheme=0x7f1301eb;
    public static int Theme_App_Starting=0x7f130270;
    public static int Widget_GifView=0x7f1303b7;

    private style() {}
  }

  public static final class styleable {
    public static int Banner_banner_default_image=0;
    public static int Banner_banner_layout=1;
    public static int Banner_delay_time=2;
    public static int Banner_image_scale_type=3;
    public static int Banner_indicator_drawable_selected=4;
    public static int Banner_indicator_drawable_unselected=5;
    public static int Banner_indicator_height=6;
    public static int Banner_indicator_margin=7;
    public static int Banner_indicator_width=8;
    public static int Banner_is_auto_play=9;
    public static int Banner_scroll_time=10;
    public static int Banner_title_background=11;
    public static int Banner_title_height=12;
    public static int Banner_title_textcolor=13;
    public static int Banner_title_textsize=14;
    public static int CustomTheme_gifViewStyle=0;
    public static int DiffuseView_diffuse_color=0;
    public static int DiffuseView_diffuse_coreColor=1;
    public static int DiffuseView_diffuse_coreImage=2;
    public static int DiffuseView_diffuse_coreRadius=3;
    public static int DiffuseView_diffuse_maxWidth=4;
    public static int DiffuseView_diffuse_speed=5;
    public static int DiffuseView_diffuse_width=6;
    public static int GifImageView_auto_play=0;
    public static int GifImageView_end_last_frame=1;
    public static int GifImageView_gif_src=2;
    public static int GifImageView_play_count=3;
    public static int GifView_freezesAnimation=0;
    public static int GifView_gif=1;
    public static int GifView_loopCount=2;
    public static int GifView_paused=3;
    public static int RippleView_cColor=0;
    public static int RippleView_cDensity=1;
    public static int RippleView_cIsAlpha=2;
    public static int RippleView_cIsFill=3;
    public static int RippleView_cSpeed=4;
    public static int RoundCornerImageView_cornerRadius=0;
    public static int wheelview_dividerColor=0;
    public static int wheelview_gravity=1;
    public static int wheelview_textColorCenter=2;
    public static int wheelview_textColorOut=3;
    public static int wheelview_textSize=4;
    public static int[] Banner={
    0x7f040090, 0x7f040091, 0x7f0401e6, 0x7f0402ef,
    0x7f0402f8, 0x7f0402f9, 0x7f0402fa, 0x7f0402fb,
    0x7f0402fc, 0x7f04030a, 0x7f0404f8, 0x7f040672,
    0x7f040673, 0x7f040674, 0x7f040675
    };
    public static int[] CustomTheme={
    0x7f0402c0
    };
    public static int[] DiffuseView={
    0x7f0401f6, 0x7f0401f7, 0x7f0401f8, 0x7f0401f9,
    0x7f0401fa, 0x7f0401fb, 0x7f0401fc
    };
    public static int[] GifImageView={
    0x7f040074, 0x7f040236, 0x7f0402c1, 0x7f040495
    };
    public static int[] GifView={
    0x7f0402b9, 0x7f0402be, 0x7f0403ac, 0x7f040484
    };
    public static int[] RippleView={
    0x7f0400e0, 0x7f0400e1, 0x7f0400e2, 0x7f0400e3,
    0x7f0400e4
    };
    public static int[] RoundCornerImageView={
    0x7f0401b9
    };
    public static int[] wheelview={
    0x7f040200, 0x7f0402c3, 0x7f040630, 0x7f040631,
    0x7f040642
    };

    private styleable() {}
  }

  public static final class xml {
    public static int appcenter_backup_rule=0x7f150000;
    public static int file_paths=0x7f150002;
    public static int locales_config=0x7f150003;
    public static int network_security_config=0x7f150004;
    public static int nfc_tech_filter=0x7f150005;

    private xml() {}
  }
}
