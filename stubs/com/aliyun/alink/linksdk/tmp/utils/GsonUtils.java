// Stand-in for the thing-model SDK's GsonUtils (over the served Gson).
package com.aliyun.alink.linksdk.tmp.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
