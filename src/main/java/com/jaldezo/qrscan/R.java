package com.jaldezo.qrscan;

public final class R {
    private R(){
    }

    public static final class drawable{
        private drawable(){}
        public static int album_selector      = 2131230861;
        public static int ic_light            = 2131231199;
        public static int ic_light_s          = 2131231200;
        public static int ic_photo_album      = 2131231242;
        public static int ic_photo_album_s    = 2131231243;
        public static int light_selector      = 2131231408;
        public static int round_corner_bg     = 2131231723;
        public static int scan_arrow_back_24   = 2131231725;
        public static int scan_qrcode_frame   = 2131231726;
        public static int scan_qrcode_line    = 2131231727;
    }

    public static final class id {
        private id() {
        }

        public static int camera_container = 2131296689;
        public static int flash_light      = 2131297186;
        public static int gallery          = 2131297223;
        public static int rect             = 2131297909;
        public static int subtitle         = 2131298230;
        public static int subtitle2        = 2131298232;
        public static int subtitle3        = 2131298233;
        public static int title            = 2131298335;
        public static int view_finder      = 2131298554;
        public static int toolbar          = 2131298378;
    }

    public static final class layout {
        private layout() {
        }

        public static int camerax_preview = 2131493017;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131951632;
    }

    public static final class color {
        private color() {}

        public static int mask_color           = 2131100391;
        public static int possible_result_points = 2131100624;
        public static int result_view          = 2131100673;
        public static int viewfinder_mask      = 2131100766;
        public static int white                = 2131100767;
    }
}
