package com.brilator.ft_common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps Chinese characters and whitespace out of an input (e.g. passwords).
 */
public class ChineseAndWhiteSpaceFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isWhitespace(c) || Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                changed = true;
            } else {
                kept.append(c);
            }
        }
        return changed ? kept.toString() : null;
    }
}
