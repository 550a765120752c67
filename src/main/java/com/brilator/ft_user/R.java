package com.brilator.ft_user;

public final class R {
    private R() {
    }

    public static final class id {
        public static int action_btn = 2131296336;
        public static int alarm_fre_title = 2131296392;
        public static int alarm_time_title = 2131296397;
        public static int app_name = 2131296462;
        public static int app_report_tips = 2131296463;
        public static int app_version = 2131296464;
        public static int attachments = 2131296474;
        public static int bottom_area_box = 2131296590;
        public static int buy_title = 2131296679;
        public static int cancel_btn = 2131296698;
        public static int channel_box = 2131296746;
        public static int clear_btn = 2131296827;
        public static int clear_btn2 = 2131296828;
        public static int commit_btn = 2131296846;
        public static int complain_content_et = 2131296850;
        public static int confirm_btn = 2131296852;

        public static int contact_us_box = 2131296862;
        public static int contact_us_title = 2131296863;
        public static int content = 2131296867;
        public static int content_box = 2131296869;
        public static int content_com = 2131296870;
        public static int content_tv = 2131296872;
        public static int counter_tv = 2131296890;
        public static int cover = 2131296906;
        public static int create_time = 2131296909;
        public static int current_attachments = 2131296911;
        public static int current_version_box = 2131296914;
        public static int delete_account_confirm_content1 = 2131296946;
        public static int delete_account_confirm_content2 = 2131296947;
        public static int delete_account_confirm_content3 = 2131296948;
        public static int delete_account_confirm_title = 2131296949;
        public static int delete_account_name = 2131296950;
        public static int delete_account_warning = 2131296951;
        public static int delete_btn = 2131296952;
        public static int device_alias = 2131296975;
        public static int device_model = 2131296987;
        public static int device_model_box = 2131296988;
        public static int device_model_list = 2131296989;
        public static int device_name = 2131296992;
        public static int device_pic = 2131296999;
        public static int device_relative_box = 2131297000;
        public static int device_sn = 2131297005;
        public static int device_sn_box = 2131297006;
        public static int device_sn_title = 2131297007;
        public static int device_sn_tv = 2131297008;
        public static int devices_model_list = 2131297020;
        public static int done_btn = 2131297035;
        public static int duration_tv = 2131297053;
        public static int email_phone_box = 2131297077;
        public static int email_title = 2131297078;
        public static int email_value = 2131297079;
        public static int empty_holder = 2131297084;
        public static int end_time_box = 2131297096;
        public static int end_time_value = 2131297099;
        public static int feedback_attachments = 2131297148;
        public static int feedback_list = 2131297151;
        public static int file_cover = 2131297158;
        public static int folder_name = 2131297198;
        public static int get_verify_code = 2131297228;
        public static int go_to_product_service = 2131297242;
        public static int google_box = 2131297248;
        public static int google_status = 2131297251;
        public static int google_title = 2131297252;
        public static int h1 = 2131297275;
        public static int h1_bg = 2131297276;
        public static int h2 = 2131297277;
        public static int h3 = 2131297278;
        public static int hint_text = 2131297286;
        public static int hint_text2 = 2131297287;
        public static int icon = 2131297304;
        public static int icon_jd = 2131297311;
        public static int icon_redbook = 2131297318;
        public static int icon_tiktok = 2131297320;
        public static int icon_tmall = 2131297321;
        public static int icon_weshi = 2131297322;
        public static int image_thumbnail;

        public static int indicator = 2131297344;
        public static int indicator1 = 2131297345;
        public static int indicator2 = 2131297346;
        public static int indicator3 = 2131297347;
        public static int indicator4 = 2131297348;
        public static int indicator5 = 2131297349;
        public static int indicator_pass = 2131297356;
        public static int language_list = 2131297439;
        public static int language_name = 2131297440;
        public static int logo_icon = 2131297516;
        public static int logout = 2131297517;
        public static int machine_name = 2131297529;
        public static int message_type = 2131297612;
        public static int modify_pass_box = 2131297634;
        public static int name = 2131297676;
        public static int new_version_ind = 2131297697;
        public static int next_step = 2131297708;
        public static int nickname_box = 2131297717;
        public static int nickname_title = 2131297719;
        public static int nickname_value = 2131297720;
        public static int pass_title = 2131297801;
        public static int password = 2131297802;
        public static int password2 = 2131297803;
        public static int password_box = 2131297804;
        public static int password_box2 = 2131297805;
        public static int password_title = 2131297808;
        public static int password_title2 = 2131297809;
        public static int password_vis = 2131297811;
        public static int password_vis2 = 2131297812;
        public static int photo_cam = 2131297830;
        public static int photo_or_video_list = 2131297831;
        public static int place_holder = 2131297836;
        public static int preview_btn = 2131297858;
        public static int privacy_items_box = 2131297860;
        public static int privacy_items_title = 2131297861;
        public static int problem_content_title = 2131297862;
        public static int problem_title = 2131297863;
        public static int problem_title_tv = 2131297864;
        public static int rate_box = 2131297896;
        public static int rate_title = 2131297897;
        public static int read_status = 2131297900;
        public static int refresh_layout = 2131297915;
        public static int reply_content = 2131297940;
        public static int root_view = 2131297977;
        public static int select_image = 2131298060;
        public static int select_indicator = 2131298061;
        public static int select_model_btn = 2131298062;
        public static int select_model_title = 2131298063;
        public static int select_photo = 2131298064;
        public static int select_video = 2131298067;
        public static int selected_indicator = 2131298070;
        public static int send_btn = 2131298074;
        public static int space_1 = 2131298135;
        public static int split = 2131298147;
        public static int start_time_box;
        public static int start_time_value;
        public static int submit_btn;
        public static int subtitle = 2131298230;
        public static int success_icon = 2131298237;
        public static int success_tips = 2131298240;
        public static int support_mail = 2131298256;
        public static int time_range_title = 2131298322;
        public static int timeline = 2131298326;
        public static int tips_tv = 2131298334;
        public static int title = 2131298335;
        public static int title1 = 2131298336;
        public static int title2 = 2131298340;
        public static int title_box = 2131298351;
        public static int title_com = 2131298353;
        public static int title_tv = 2131298360;
        public static int toggle_password_visible = 2131298366;
        public static int toggle_password_visible2 = 2131298367;
        public static int toolbar = 2131298378;
        public static int top_content_box = 2131298388;

        public static int tv_jd = 2131298444;

        public static int tv_redbook = 2131298464;

        public static int tv_tiktok = 2131298470;
        public static int tv_tmall = 2131298474;
        public static int tv_weshi = 2131298481;
        public static int underline = 2131298489;
        public static int unregister_box = 2131298495;
        public static int unregister_title = 2131298496;
        public static int update_time = 2131298505;
        public static int user_agreement_box = 2131298522;
        public static int user_agreement_title = 2131298523;
        public static int user_box = 2131298525;
        public static int user_portrait = 2131298527;
        public static int username = 2131298528;
        public static int username_title = 2131298529;
        public static int verify_code_title = 2131298539;
        public static int verify_code_value = 2131298540;
        public static int version_title = 2131298542;
        public static int video_cam = 2131298545;
        public static int video_indic;
        public static int video_list = 2131298547;
        public static int video_mark;
        public static int video_or_photo_subtitle;
        public static int video_or_photo_title;
        public static int video_play_icon;
        public static int web_view;
        public static int wechat_bind_status;
        public static int wechat_box;
        public static int wechat_title;

        static {
            start_time_box = 2131298186;
            start_time_value = 2131298190;
            submit_btn = 2131298229;
            image_thumbnail = 2131297331;
            video_indic = 2131298546;
            video_mark = 2131298549;
            web_view = 2131298585;
            wechat_bind_status = 2131298587;
            wechat_box = 2131298588;
            wechat_title = 2131298589;
            video_play_icon = 2131298552;
            video_or_photo_subtitle = 2131298550;
            video_or_photo_title = 2131298551;
        }

        private id() {
        }
    }

    public static final  class layout {

        public static int about_us_layout = 2131492893;
        public static int attachment_item = 2131492991;
        public static int bind_device_name_item = 2131493009;
        public static int contact_us_layout = 2131493085;
        public static int edit_password_activity = 2131493133;
        public static int feedback_activity = 2131493150;
        public static int feedback_customer_service_reply_item = 2131493151;
        public static int feedback_detail_layout = 2131493152;
        public static int feedback_history = 2131493153;
        public static int feedback_reply_item = 2131493154;
        public static int feedback_success_layout = 2131493155;
        public static int folder_photo_item = 2131493161;

        public static int history_feedback_item = 2131493171;

        public static int language_item = 2131493191;
        public static int language_settings = 2131493192;
        public static int log_report_layout = 2131493204;

        public static int model_faq_layout = 2131493254;
        public static int model_item = 2131493256;

        public static int photo_capture_item = 2131493327;
        public static int photo_folder_item = 2131493328;
        public static int photo_item = 2131493329;
        public static int photo_or_video_item = 2131493330;

        public static int set_pass_activity = 2131493381;
        public static int set_pass_get_code_activity = 2131493382;
        public static int unregister_account_layout = 2131493411;
        public static int unregister_alert_layout = 2131493412;

        public static int user_account_info = 2131493415;

        public static int user_agreement = 2131493416;
        public static int video_item = 2131493417;

        public static int video_record_item = 2131493420;
        public static int video_select_layout = 2131493421;

        private layout() {
        }
    }


}
