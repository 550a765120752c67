package com.brilator.ft_common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON without the null fields (unlike GsonUtils, which writes them).
 */
public class GsonNoNullUtils {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static String objToJson(Object src) {
        return gson.toJson(src);
    }
}
