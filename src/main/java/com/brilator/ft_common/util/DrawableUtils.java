package com.brilator.ft_common.util;

import android.content.res.ColorStateList;

/**
 * Tint lists for menu icons.
 */
public class DrawableUtils {
    /** One colour for every state. */
    public static ColorStateList createColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }
}
