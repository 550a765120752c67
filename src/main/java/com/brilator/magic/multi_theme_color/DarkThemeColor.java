/*
 * Looks up night colors: the colorId gets a "_night" suffix, is resolved as a color resource in
 * the package that ImageResManager reports, and the found value is cached under that key.
 */
package com.brilator.magic.multi_theme_color;

import android.content.res.Resources;

import com.brilator.magic.resource_manager.ImageResManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 仅仅使用夜间主题配色
 */
public class DarkThemeColor {
    private final static Map<String, Integer> colorMap = new HashMap<>();

    public static int getColor(String colorId) {
        return getColor(colorId, ThemeTemp.DEFAULT);
    }

    public static int getColor(String colorId, ThemeTemp temp) {
        String key = colorId + "_night";
        Integer colorValue = colorMap.get(key);
        int value;
        if (colorValue == null) {
            Resources res = ImageResManager.get().getRes();

            int colorIdentifier = getIdentityId(res, key, "color");
            // getIdentifier returns 0 when no such resource exists, so only found colors go into
            // the cache; a miss returns Integer.MAX_VALUE and is resolved again on the next call.
            if (colorIdentifier > 0) {
                value = res.getColor(colorIdentifier);
                colorMap.put(key, value);
            } else {
                value = Integer.MAX_VALUE;
            }
        } else value = colorValue;
        return value;
    }

    public static int getIdentityId(Resources resources, String resName, String defType){
        String pkgName = ImageResManager.get().getPkgName();
        return resources.getIdentifier(resName, defType, pkgName);
    }
}
