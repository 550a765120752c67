package com.brilator.ft_nfc_reader;

public final class R {
    private R() {}

    public static final class drawable {
        public static int add_action_btn_bg = 2131230859;
        public static int b_rc_12_bg_color_bg = 2131230904;
        public static int rc12_primary_dot_line = 2131231657;
        public static int t_rc_12_bg_color_bg = 2131231768;
        public static int widget_item_press_bg = 2131231814;
        public static int widget_preview = 2131231815;

        private drawable() {}
    }

    public static final class id {
        public static int action_list = 2131296341;
        public static int action_name = 2131296348;
        public static int actions = 2131296351;
        public static int add_btn = 2131296359;
        public static int add_icon = 2131296368;
        public static int add_nfc_tag_title = 2131296371;
        public static int app_icon = 2131296461;
        public static int app_name = 2131296462;
        public static int attention_icon = 2131296475;
        public static int available_action_box = 2131296552;
        public static int available_action_list = 2131296553;
        public static int available_convenient_op_title = 2131296554;
        public static int btn_add = 2131296635;
        public static int btn_delete = 2131296637;
        public static int btn_next = 2131296645;
        public static int check_status = 2131296754;
        public static int clear_btn = 2131296827;
        public static int delete_btn = 2131296952;
        public static int device_list = 2131296983;
        public static int device_name = 2131296992;
        public static int device_pic = 2131296999;
        public static int empty_available_action_hold = 2131297081;
        public static int empty_exist_action_hold = 2131297083;
        public static int empty_tag_hold = 2131297087;
        public static int enable_widget_steps = 2131297090;
        public static int enable_widget_tips = 2131297091;
        public static int enable_widget_title = 2131297092;
        public static int exist_action_box = 2131297113;
        public static int exist_action_list = 2131297114;
        public static int exist_convenient_op_title = 2131297115;
        public static int exist_op_count = 2131297116;
        public static int gif_holder = 2131297231;
        public static int gif_holder_box = 2131297232;
        public static int go_to_edit_btn = 2131297239;
        public static int go_to_enable_btn = 2131297240;
        public static int go_to_nfc_webpage = 2131297241;
        public static int go_to_widget_webpage = 2131297246;
        public static int how_to_use_nfc_title = 2131297302;
        public static int how_to_use_widget_title = 2131297303;
        public static int item_image = 2131297382;
        public static int item_layout = 2131297383;
        public static int item_text = 2131297384;
        public static int iv = 2131297386;
        public static int long_press_to_drag = 2131297518;
        public static int name_edit_text = 2131297678;
        public static int name_title = 2131297679;
        public static int next_icon = 2131297706;
        public static int nfc_add_tips = 2131297710;
        public static int nfc_card = 2131297712;
        public static int nfc_fail_tips = 2131297713;
        public static int nfc_not_enable_box = 2131297714;
        public static int nfc_not_enable_tips = 2131297715;
        public static int nfc_position_tips = 2131297716;
        public static int retry_btn = 2131297957;
        public static int ripple_view = 2131297969;
        public static int root_view = 2131297977;
        public static int scanning_title = 2131298011;
        public static int set_action_title = 2131298075;
        public static int set_widget_btn = 2131298079;
        public static int status_holder = 2131298196;
        public static int swipe_refresh = 2131298259;
        public static int tag_list = 2131298274;
        public static int tips = 2131298330;
        public static int title = 2131298335;
        public static int toolbar = 2131298378;
        public static int type_desc = 2131298482;
        public static int type_icon = 2131298483;

        private id() {}
    }

    public static final class layout {
        public static int nfc_action_item_layout = 2131493292;
        public static int nfc_action_type_item_layout = 2131493293;
        public static int nfc_edit_tag_layout = 2131493294;
        public static int nfc_exist_fragment = 2131493295;
        public static int nfc_grid_view_item = 2131493296;
        public static int nfc_not_enable_fragment = 2131493297;
        public static int nfc_not_support_fragment = 2131493298;
        public static int nfc_scan_fail_fragment = 2131493299;
        public static int nfc_scan_layout = 2131493300;
        public static int nfc_scan_suc_fragment = 2131493301;
        public static int nfc_scanning_fragment = 2131493302;
        public static int nfc_select_boundd_device_layout = 2131493303;
        public static int nfc_select_device_item_layout = 2131493304;
        public static int nfc_tag_item_layout = 2131493305;
        public static int nfc_tag_list_layout = 2131493306;
        public static int nfc_write_fail_fragment = 2131493307;
        public static int tag_divider = 2131493400;
        public static int tag_text = 2131493401;
        public static int tag_viewer = 2131493402;
        public static int widget_action_list_layout = 2131493436;
        public static int widget_available_action_item = 2131493437;
        public static int widget_exist_action_item = 2131493438;
        public static int widget_help_layout = 2131493439;
        public static int widget_sweep_robot_widget_layout = 2131493440;
        public static int widget_sweep_robot_widget_layout_none = 2131493441;

        private layout() {}
    }

    public static final class style {
        public static int AppTheme_NoDisplay = 2131951634;

        private style() {}
    }

    public static final class xml {
        public static int sweep_robot_widget = 2132082695;

        private xml() {}
    }
}
