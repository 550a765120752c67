package com.brilator.ft_robot_settings;

public final class R {
    private R() {
    }

    public static final class id {
        public static int a1 = 2131296284;
        public static int a2 = 2131296285;
        public static int account_content = 2131296321;
        public static int account_share_box = 2131296322;
        public static int action_menu = 2131296342;
        public static int add_forbid_task_box = 2131296367;
        public static int appoint_task_list = 2131296465;
        public static int arrow1 = 2131296468;
        public static int arrow2 = 2131296469;
        public static int arrow3 = 2131296470;
        public static int arrow4 = 2131296471;
        public static int bottom_bar = 2131296591;
        public static int box_add_appointment = 2131296602;
        public static int box_call_robot = 2131296603;
        public static int box_clean_record = 2131296605;
        public static int box_consume = 2131296606;
        public static int box_dust = 2131296609;
        public static int box_firmware_update = 2131296611;
        public static int box_forbid = 2131296612;
        public static int box_forbid_time = 2131296613;
        public static int box_remote = 2131296614;
        public static int box_share_device = 2131296616;
        public static int box_voice_package = 2131296620;
        public static int box_wifi_rssi = 2131296622;
        public static int brush_img = 2131296632;
        public static int cat_update_alert = 2131296731;
        public static int charge_box = 2131296747;
        public static int charge_img = 2131296748;
        public static int charge_status = 2131296749;
        public static int charging_img = 2131296750;
        public static int clean_btn = 2131296774;
        public static int clean_count_title = 2131296776;
        public static int clean_count_unit = 2131296777;
        public static int clean_count_value = 2131296778;
        public static int clean_duration_title = 2131296780;
        public static int clean_duration_unit = 2131296781;
        public static int clean_duration_value = 2131296782;
        public static int clean_info = 2131296786;
        public static int clean_info_box = 2131296787;
        public static int clean_list = 2131296788;
        public static int clean_mode_box = 2131296790;
        public static int clean_mode_title = 2131296792;
        public static int clean_mode_value = 2131296793;
        public static int clean_square_title = 2131296809;
        public static int clean_square_unit = 2131296810;
        public static int clean_square_value = 2131296811;
        public static int clean_start_time_title = 2131296813;
        public static int clean_start_time_unit = 2131296814;
        public static int clean_start_time_value = 2131296815;
        public static int clean_status = 2131296816;
        public static int clean_time = 2131296819;
        public static int cleanmodeva = 2131296825;
        public static int confirm_share = 2131296856;
        public static int container = 2131296864;
        public static int control_panel = 2131296877;
        public static int copy_btn = 2131296882;
        public static int current_version = 2131296913;
        public static int current_version_desc = 2131296915;
        public static int david_clean_mode_value = 2131296930;
        public static int david_clean_param_box = 2131296931;
        public static int david_clean_param_title = 2131296932;
        public static int delete_btn = 2131296952;
        public static int delete_device = 2131296953;
        public static int delete_task = 2131296958;
        public static int desc = 2131296961;
        public static int description_area = 2131296967;
        public static int device_firmware_version = 2131296977;
        public static int device_firmware_version_title = 2131296978;
        public static int device_ip = 2131296980;
        public static int device_ip_title = 2131296981;
        public static int device_mac = 2131296984;
        public static int device_mac_title = 2131296985;
        public static int device_name_box = 2131296995;
        public static int device_name_tv = 2131296996;
        public static int device_rssi = 2131297001;
        public static int device_rssi_title = 2131297002;
        public static int device_sn = 2131297005;
        public static int device_sn_title = 2131297007;
        public static int device_wifi = 2131297018;
        public static int device_wifi_title = 2131297019;
        public static int dust_bag_box = 2131297054;
        public static int dust_collect_now = 2131297055;
        public static int dust_collect_options = 2131297056;
        public static int empty_holder = 2131297084;
        public static int empty_placeholder = 2131297085;
        public static int enable_switch = 2131297089;
        public static int end_time_box = 2131297096;
        public static int end_time_line = 2131297097;
        public static int end_time_title = 2131297098;
        public static int end_time_value = 2131297099;
        public static int failure_title = 2131297125;
        public static int filter_web_box = 2131297172;
        public static int find_update_box = 2131297173;
        public static int forbid_list = 2131297200;
        public static int forbid_switch = 2131297201;
        public static int go_title = 2131297237;
        public static int go_to_add = 2131297238;
        public static int go_to_product_web = 2131297243;
        public static int group2 = 2131297256;
        public static int group3 = 2131297257;
        public static int group_appointment = 2131297258;
        public static int group_device_info = 2131297261;
        public static int group_device_name = 2131297262;
        public static int hint = 2131297285;
        public static int indicator = 2131297344;
        public static int indicator1 = 2131297345;
        public static int indicator2 = 2131297346;
        public static int indicator3 = 2131297347;
        public static int indicator4 = 2131297348;
        public static int indicator5 = 2131297349;
        public static int indicator8 = 2131297350;
        public static int is_owner = 2131297374;
        public static int iv1 = 2131297387;
        public static int iv10 = 2131297388;
        public static int iv11 = 2131297389;
        public static int iv12 = 2131297390;
        public static int iv2 = 2131297395;
        public static int iv3 = 2131297396;
        public static int iv4 = 2131297397;
        public static int iv5 = 2131297398;
        public static int iv6 = 2131297399;
        public static int iv7 = 2131297400;
        public static int iv8 = 2131297401;
        public static int iv9 = 2131297402;
        public static int ivr1 = 2131297416;
        public static int ivr10 = 2131297417;
        public static int ivr11 = 2131297418;
        public static int ivr12 = 2131297419;
        public static int ivr13 = 2131297420;
        public static int ivr2 = 2131297421;
        public static int ivr3 = 2131297422;
        public static int ivr4 = 2131297423;
        public static int ivr5 = 2131297424;
        public static int ivr6 = 2131297425;
        public static int ivr7 = 2131297426;
        public static int ivr8 = 2131297427;
        public static int ivr9 = 2131297428;
        public static int jmap = 2131297431;
        public static int language_name = 2131297440;
        public static int latest_version_box = 2131297445;
        public static int machine_icon = 2131297527;
        public static int main_brush_box = 2131297532;


        public static int member_name = 2131297594;
        public static int mode_icon = 2131297625;
        public static int mode_text = 2131297633;
        public static int new_fw_icon = 2131297693;


        public static int percent1 = 2131297819;
        public static int percent2 = 2131297820;
        public static int percent3 = 2131297821;
        public static int percent4 = 2131297822;
        public static int product_name = 2131297869;
        public static int progress_title = 2131297881;
        public static int qr_code_img = 2131297887;
        public static int qr_code_img_box = 2131297888;
        public static int qr_share_box = 2131297889;
        public static int question12 = 2131297893;

        public static int refresh_layout = 2131297915;
        public static int repeat_mode_box = 2131297930;
        public static int repeat_mode_value = 2131297931;
        public static int repeat_title = 2131297935;
        public static int repeat_value = 2131297936;
        public static int reset_btn = 2131297946;
        public static int retry_btn = 2131297957;
        public static int right_arrow = 2131297962;



        public static int root_view = 2131297977;




        public static int select_indicator = 2131298061;

        public static int share_member_list = 2131298081;
        public static int show_water_box = 2131298092;
        public static int show_wind_box = 2131298093;
        public static int side_brush_box = 2131298097;

        public static int split = 2131298147;
        public static int split5 = 2131298152;
        public static int split_line = 2131298158;



        public static int start_clean_btn = 2131298183;
        public static int start_time_box = 2131298186;
        public static int start_time_line = 2131298187;
        public static int start_time_title = 2131298188;
        public static int start_time_value = 2131298190;


        public static int sub_title = 2131298222;
        public static int sub_title1 = 2131298223;
        public static int sub_title2 = 2131298224;
        public static int sub_title3 = 2131298225;
        public static int sub_title4 = 2131298226;

        public static int suction_level_group = 2131298243;
        public static int suction_level_high = 2131298245;
        public static int suction_level_low = 2131298247;
        public static int suction_level_medium = 2131298249;
        public static int suction_off = 2131298253;
        public static int swipe_layout = 2131298258;
        public static int time_box = 2131298317;
        public static int time_range = 2131298321;
        public static int time_title = 2131298325;
        public static int title = 2131298335;
        public static int title1 = 2131298336;
        public static int title10 = 2131298337;
        public static int title11 = 2131298338;
        public static int title12 = 2131298339;
        public static int title2 = 2131298340;
        public static int title3 = 2131298341;
        public static int title4 = 2131298342;
        public static int title5 = 2131298343;
        public static int title6 = 2131298344;
        public static int title7 = 2131298345;
        public static int title8 = 2131298346;
        public static int title9 = 2131298347;
        public static int toolbar = 2131298378;
        public static int top_box = 2131298387;
        public static int tv1 = 2131298415;
        public static int tv2 = 2131298416;
        public static int update_alert_title = 2131298498;
        public static int update_desc = 2131298500;
        public static int update_now = 2131298503;
        public static int update_progress_value = 2131298504;
        public static int update_version = 2131298507;
        public static int updating_box = 2131298508;

        public static int user_head = 2131298526;
        public static int voice_package_list = 2131298564;
        public static int water_box = 2131298571;
        public static int water_icon = 2131298572;
        public static int water_level_box = 2131298573;
        public static int water_level_group = 2131298574;
        public static int water_level_high = 2131298575;
        public static int water_level_low = 2131298576;
        public static int water_level_medium = 2131298577;
        public static int water_level_title = 2131298578;
        public static int water_level_value = 2131298579;
        public static int water_off = 2131298580;
        public static int water_text = 2131298581;
        public static int wind_box = 2131298613;
        public static int wind_icon = 2131298614;
        public static int wind_power_box = 2131298615;
        public static int wind_power_title = 2131298616;
        public static int wind_power_value = 2131298617;
        public static int wind_text = 2131298618;

        private id() {
        }
    }

    public static final class layout {
        public static int about_device = 2131492892;
        public static int add_appointment_layout = 2131492927;
        public static int appointment_clean = 2131492987;
        public static int appointment_layout = 2131492989;
        public static int clean_record_detail = 2131493072;
        public static int clean_record_item = 2131493073;
        public static int clean_records = 2131493074;
        public static int clean_task_item = 2131493075;
        public static int consume_material_info = 2131493083;
        public static int consume_material_records = 2131493084;
        public static int david_remote_control = 2131493100;
        public static int dust_collect_item = 2131493129;
        public static int dust_collect_manage = 2131493130;
        public static int firmware_update = 2131493158;
        public static int forbid_mode = 2131493164;
        public static int forbid_task_item = 2131493165;
        public static int product_guide_layout = 2131493350;
        public static int product_introduce = 2131493351;
        public static int remote_control = 2131493357;


        public static int settings_activity = 2131493384;
        public static int share_device = 2131493385;
        public static int share_device_by_account = 2131493386;
        public static int share_device_by_qrcode = 2131493387;
        public static int shared_member_item = 2131493389;


        public static int voice_package_item = 2131493424;
        public static int voice_update = 2131493425;

        private layout() {
        }
    }
}
