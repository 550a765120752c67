/*
 * Tells whether a locale's language is written right to left, from a fixed set of language codes,
 * or whether a View currently resolves to a right-to-left layout.
 */
package com.brilator.neakasa.util;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 语言RTL工具类
 */
public class RTLUtils {

    private static final Set<String> RTL;

    static {
        Set<String> set = new HashSet<>();
        set.add("ar"); // Arabic
        set.add("dv"); // Divehi
        set.add("fa"); // Persian
        set.add("he"); // Hebrew
        // Hebrew and Yiddish appear under both current and old codes because Locale.getLanguage
        // can report either form.
        set.add("iw"); // Hebrew
        set.add("ji"); // Yiddish
        set.add("ps"); // Pashto
        set.add("ur"); // Urdu
        set.add("yi"); // Yiddish
        RTL = Collections.unmodifiableSet(set);
    }

    public static boolean isRTL(Locale locale) {
        if (locale == null) {
            return false;
        }
        // Only the language code is compared, so region and script are ignored.
        return RTL.contains(locale.getLanguage());
    }

    public static boolean isRTL(View view) {
        if (view == null) {
            return false;
        }

        // 通过View原生获取RTL方式
        return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
    }
}
