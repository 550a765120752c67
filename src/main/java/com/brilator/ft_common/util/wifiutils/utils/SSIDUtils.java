/*
 * Holds one static helper for putting SSID strings into quoted form.
 */
package com.brilator.ft_common.util.wifiutils.utils;

import android.text.TextUtils;

public class SSIDUtils {

    //给SSID加上双引号，已带引号则原样返回，空值返回空字符串
    public static String convertToQuotedString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        int lastPos = string.length() - 1;
        // A lone quote character counts as already quoted, since its first and last characters
        // coincide.
        if (lastPos < 0 || (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
            return string;
        }
        return "\"" + string + "\"";
    }
}
