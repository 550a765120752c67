package com.aliyun.alink.linksdk;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int version = 2131820557;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131886674;

        private string() {
        }
    }
}
