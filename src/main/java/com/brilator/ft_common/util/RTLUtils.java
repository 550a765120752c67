/*
 * Reports right-to-left status either from a locale's language code, checked against a fixed
 * read-only set, or from a view's layout direction; null arguments yield false.
 */
package com.brilator.ft_common.util;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class RTLUtils {

    private static final Set<String> RTL;

    // 从右向左书写的语言代码
    static {
        Set<String> rtl = new HashSet<>();
        rtl.add("ar");
        rtl.add("dv");
        rtl.add("fa");
        rtl.add("he");
        // The legacy codes iw and ji sit beside he and yi because Locale.getLanguage can return
        // the older form on some runtimes.
        rtl.add("iw");
        rtl.add("ji");
        rtl.add("ps");
        rtl.add("ur");
        rtl.add("yi");
        RTL = Collections.unmodifiableSet(rtl);
    }

    public static boolean isRTL(Locale locale) {
        if (locale == null) return false;
        return RTL.contains(locale.getLanguage());
    }

    public static boolean isRTL(View view) {
        if (view == null) return false;
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
