package com.brilator.ft_login;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int action_btn = 2131296336;
        public static int alert_msg = 2131296405;
        public static int alert_content = 2131296401;
        public static int root_view = 2131297977;
        public static int toolbar_holder = 2131298379;
        public static int refresh_layout = 2131297915;
        public static int google_title = 2131297252;
        public static int google_box = 2131297248;
        public static int google_logo = 2131297249;
        public static int google_logo2 = 2131297250;
        public static int wx_title = 2131298629;
        public static int wx_box = 2131298627;
        public static int wx_logo = 2131298628;
        public static int v1 = 2131298530;
        public static int v2 = 2131298531;
        public static int v3 = 2131298532;
        public static int v4 = 2131298533;
        public static int v5 = 2131298534;
        public static int v6 = 2131298535;
        public static int fast_login_box = 2131297132;
        public static int fast_login_title = 2131297133;
        public static int agree_agreements_box = 2131296387;
        public static int user_agreements_and_privacy_agreements = 2131298524;
        public static int agree_rb = 2131296390;
        public static int or_split = 2131297782;
        public static int pass_login = 2131297800;
        public static int login_bg = 2131297511;
        public static int toolbar = 2131298378;
        public static int password_box = 2131297804;
        public static int username_title = 2131298529;
        public static int verify_title = 2131298541;
        public static int title = 2131298335;

        public static int phone_or_email_login = 2131297828;
        public static int username = 2131298528;
        public static int clear_btn = 2131296827;
        public static int password_title = 2131297808;
        public static int password = 2131297802;
        public static int toggle_password_visible = 2131298366;
        public static int forget_pass = 2131297204;
        public static int remember_pass_title = 2131297922;
        public static int remember_pass = 2131297921;
        public static int country_list = 2131296901;
        public static int side_bar = 2131298096;
        public static int selected_letter = 2131298071;
        public static int right_indicator = 2131297965;
        public static int country_code = 2131296896;
        public static int country_name = 2131296902;
        public static int selected_indicator = 2131298070;
        public static int country_select_box = 2131296903;
        public static int search_bar = 2131298022;
        public static int login_icon = 2131297512;
        public static int clear_btn2 = 2131296828;
        public static int verify_code_value = 2131298540;
        public static int get_verify_code = 2131297228;
        public static int password_title2 = 2131297809;
        public static int password2 = 2131297803;
        public static int toggle_password_visible2 = 2131298367;
        public static int forget_pass2 = 2131297205;
        public static int foreign_login_box = 2131297202;
        public static int go_to_register = 2131297244;
        public static int next_btn = 2131297702;
        public static int h1 = 2131297275;
        public static int third_party_tips = 2131298313;
        public static int login = 2131297510;
        public static int verify_code_title = 2131298539;
        public static int verify_code_box = 2131298538;
        public static int verify_code = 2131298537;
        public static int next_step = 2131297708;
        public static int h2 = 2131297277;
        public static int bind_btn = 2131296581;
        public static int register = 2131297920;
        public static int logo_icon = 2131297516;
        public static int h3 = 2131297278;
        public static int h4 = 2131297279;
    }

    public static final class layout {
        private layout() {
        }

        public static int login_activity = 2131493205;
        public static int login_forget_password_activity = 2131493208;
        public static int login_or_register_activity = 2131493209;
        public static int login_set_pass_activity = 2131493211;
        public static int login_verify_code_layout = 2131493212;
        public static int login_country_picker_layout = 2131493207;
        public static int login_country_item_layout = 2131493206;
        public static int email_register_activity = 2131493134;
        public static int login_router = 2131493210;
        public static int bind_third_party_account_activity =
                2131493010;

    }

    public static final class raw {
        private raw() {
        }

        public static int zh_countries = 2131820559;
        public static int en_countries = 2131820546;
        public static int ja_countries = 2131820549;
        public static int ko_countries = 2131820552;
        /** 繁体中文 */
        public static int zh_tw_countries = 2131820560;
        /** 法语 */
        public static int fr_countries = 2131820548;
        /** 土耳其语文 */
        public static int tr_countries = 2131820556;
        /** 德语文 */
        public static int de_countries = 2131820545;
        /** 俄语文 */
        public static int ru_countries = 2131820555;
    }
}
