package com.brilator.ft_air_purifier;

public final class R {
    private R() {
    }

    public static final class id {
        public static int account_content = 2131296321;
        public static int account_share_box = 2131296322;
        public static int auto_title = 2131296548;
        public static int auto_upgrade_box = 2131296549;
        public static int auto_upgrade_switch = 2131296550;
        public static int auto_upgrade_tips = 2131296551;
        public static int big_title = 2131296580;
        public static int box_consume = 2131296606;
        public static int box_firmware_update = 2131296611;
        public static int box_share_device = 2131296616;
        public static int box_version_desc = 2131296619;
        public static int box_wifi_rssi = 2131296622;
        public static int brand_list = 2131296625;
        public static int brush_img = 2131296632;
        public static int btn_mode_auto = 2131296642;
        public static int btn_mode_sleep = 2131296643;
        public static int btn_mode_switch = 2131296644;
        public static int btn_speed_high = 2131296657;
        public static int btn_speed_low = 2131296658;
        public static int btn_speed_middle = 2131296659;
        public static int btn_speed_turbo = 2131296660;
        public static int buy_box = 2131296671;
        public static int cat_bin_img = 2131296705;
        public static int clean_btn = 2131296774;
        public static int confirm_btn = 2131296852;
        public static int confirm_share = 2131296856;
        public static int container = 2131296864;
        public static int copy_btn = 2131296882;
        public static int current_version = 2131296913;
        public static int current_version_desc = 2131296915;
        public static int delete_btn = 2131296952;
        public static int delete_device = 2131296953;
        public static int desc = 2131296961;
        public static int desc2 = 2131296963;
        public static int description_area = 2131296967;
        public static int device_firmware_version = 2131296977;
        public static int device_firmware_version_title = 2131296978;
        public static int device_ip = 2131296980;
        public static int device_ip_title = 2131296981;
        public static int device_mac = 2131296984;
        public static int device_mac_title = 2131296985;
        public static int device_name_box = 2131296995;
        public static int device_name_tv = 2131296996;
        public static int device_nickname = 2131296997;
        public static int device_rssi = 2131297001;
        public static int device_rssi_title = 2131297002;
        public static int device_settings = 2131297003;
        public static int device_sn = 2131297005;
        public static int device_status = 2131297009;
        public static int device_timezone = 2131297013;
        public static int device_timezone_title = 2131297014;
        public static int device_virtual_id = 2131297016;
        public static int device_virtual_id_title = 2131297017;
        public static int empty_holder = 2131297084;
        public static int fan_speed_box = 2131297126;
        public static int fan_speed_title = 2131297127;
        public static int filter_area = 2131297167;
        public static int filter_instruction = 2131297168;
        public static int filter_lifetime_title = 2131297169;
        public static int filter_lifetime_value = 2131297170;
        public static int filter_right = 2131297171;
        public static int group2 = 2131297256;
        public static int group_device_info = 2131297261;
        public static int group_device_name = 2131297262;
        public static int icon = 2131297304;
        public static int is_owner = 2131297374;
        public static int iv1 = 2131297387;
        public static int iv10 = 2131297388;
        public static int iv4 = 2131297397;
        public static int iv5 = 2131297398;
        public static int iv9 = 2131297402;
        public static int ivr1 = 2131297416;
        public static int ivr10 = 2131297417;
        public static int ivr4 = 2131297423;
        public static int ivr5 = 2131297424;
        public static int ivr9 = 2131297428;
        public static int language_name = 2131297440;
        public static int light_title = 2131297470;
        public static int member_name = 2131297594;
        public static int new_fw_icon = 2131297693;
        public static int offline_bg = 2131297766;
        public static int panel_light_switch = 2131297794;
        public static int percent1 = 2131297819;
        public static int pets_lock_switch = 2131297826;
        public static int pets_lock_title = 2131297827;
        public static int pm_title = 2131297839;
        public static int pm_value = 2131297840;
        public static int replace_title = 2131297938;
        public static int reset_btn = 2131297946;
        public static int root_view = 2131297977;
        public static int scroll = 2131298013;
        public static int select_indicator = 2131298061;
        public static int share_member_list = 2131298081;
        public static int shutdown_title = 2131298095;
        public static int sleep_title = 2131298112;
        public static int split = 2131298147;
        public static int split_line = 2131298158;
        public static int split_zone = 2131298162;
        public static int status_icon = 2131298197;
        public static int sub_title1 = 2131298223;
        public static int swipe_layout = 2131298258;
        public static int switch_title = 2131298262;
        public static int time_slider = 2131298323;
        public static int title1 = 2131298336;
        public static int title10 = 2131298337;
        public static int title4 = 2131298342;
        public static int title5 = 2131298343;
        public static int title9 = 2131298347;
        public static int toolbar = 2131298378;
        public static int top_box = 2131298387;
        public static int tv1 = 2131298415;
        public static int update_title = 2131298506;
        public static int user_head = 2131298526;
        public static int wifi_name = 2131298609;
        public static int wifi_title = 2131298612;

        private id() {
        }
    }

    public static final class layout {
        public static int air_about_device = 2131492933;
        public static int air_firmware_update = 2131492934;
        public static int air_purifier_activity = 2131492935;
        public static int air_settings_activity = 2131492936;
        public static int air_share_device = 2131492937;
        public static int air_share_device_by_account = 2131492938;
        public static int air_shared_member_item = 2131492939;
        public static int fan_mode_fragment = 2131493136;
        public static int fan_mode_item = 2131493137;
        public static int filter_info_layout = 2131493157;

        private layout() {
        }
    }
}
