/*
 * Returns colors from a static map keyed by colorId plus the theme suffix, so "bg" with BLUE_THEME
 * reads key "bg_blue".
 */
package com.brilator.magic.multi_theme_color;

import java.util.HashMap;
import java.util.Map;

public class LightThemeColor {
    private final static Map<String, Integer> colorMap = new HashMap<>();

    public static int getColor(String colorId) {
        return getColor(colorId, ThemeTemp.DEFAULT);
    }

    public static int getColor(String colorId, ThemeTemp temp) {
        Integer colorValue = colorMap.get(colorId + temp.suffix());
        int value;
        if (colorValue == null) {
            // A missing key gives Integer.MAX_VALUE, the same not-found value DarkThemeColor uses.
            value = Integer.MAX_VALUE;
        } else value = colorValue;
        return value;
    }
}
