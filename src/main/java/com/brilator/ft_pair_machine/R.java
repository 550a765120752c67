package com.brilator.ft_pair_machine;

public final class R {
	private R() {
	}

	public static final class id {

		private id() {
		}

		public static int back_to_list = 2131296561;
		public static int boot_instruction = 2131296586;
		public static int choose_wifi = 2131296761;
		public static int confirm_desc = 2131296854;
		public static int confirm_rb = 2131296855;
		public static int connect_instruction = 2131296857;
		public static int connect_manual = 2131296858;
		public static int connect_page = 2131296859;
		public static int connect_tips = 2131296860;
		public static int container_box = 2131296865;
		public static int content_box = 2131296869;
		public static int device_list = 2131296983;
		public static int device_name = 2131296992;
		public static int devices_model_list = 2131297020;
		public static int done_error = 2131297037;
		public static int done_status = 2131297038;
		public static int g2_4_iv = 2131297221;
		public static int g5_iv = 2131297222;
		public static int go_to_settings = 2131297245;
		public static int grant_permission_btn = 2131297253;
		public static int icon = 2131297304;
		public static int input_pass_title = 2131297364;
		public static int instruction = 2131297368;
		public static int instruction_gif = 2131297369;
		public static int location_icon = 2131297508;
		public static int look_reason = 2131297519;
		public static int next_btn = 2131297702;
		public static int nickname_et = 2131297718;
		public static int progressing = 2131297882;
		public static int re_add = 2131297899;
		public static int refresh_layout = 2131297915;
		public static int request_permission_desc = 2131297944;
		public static int reset_instruction = 2131297947;
		public static int retry_box = 2131297956;
		public static int retry_btn = 2131297957;
		public static int root_view = 2131297977;
		public static int save_btn = 2131298003;
		public static int scroll_area = 2131298017;
		public static int search_top_layer = 2131298033;
		public static int search_under_layer = 2131298034;
		public static int star_over_box = 2131298177;
		public static int start_btn = 2131298182;
		public static int status_box = 2131298195;
		public static int step_bar = 2131298209;
		public static int step_desc = 2131298210;
		public static int step_list = 2131298211;
		public static int success_alert = 2131298236;
		public static int success_layer = 2131298238;
		public static int success_page = 2131298239;
		public static int toggle_password_visible = 2131298366;
		public static int toolbar = 2131298378;
		public static int video_view = 2131298553;
		public static int wifi_name_tv = 2131298610;
		public static int wifi_password_et = 2131298611;
	}

	public static final class layout {
		private layout() {
		}

		public static int boot_machine_guide = 2131493011;
		public static int cat_bin_introduce_layout = 2131493022;
		public static int config_wifi_activity = 2131493082;
		public static int go_connect_hotspot_activity = 2131493168;
		public static int pair_device_activity = 2131493323;
		public static int pairing_step_item = 2131493325;
		public static int request_location_permission_layout = 2131493358;
		public static int reset_network_guide = 2131493359;
		public static int select_model = 2131493377;
		public static int select_pair_devices_layout = 2131493379;
		public static int wait_pair_device_item_layout = 2131493426;
	}

}
