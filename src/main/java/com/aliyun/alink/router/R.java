package com.aliyun.alink.router;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131886674;

        private string() {
        }
    }
}
