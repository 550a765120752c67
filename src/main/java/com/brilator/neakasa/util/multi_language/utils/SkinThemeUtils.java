/*
 * Resolves theme attributes to the resource ids they reference.
 */
package com.brilator.neakasa.util.multi_language.utils;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * 主题工具类
 */
public class SkinThemeUtils {

    /**
     * 获取主题里面属性引用的资源id
     */
    public static int[] getResId(Context context, int[] attrs) {
        int[] resId = new int[attrs.length];
        // 根据相关属性获取TypedArray
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        for (int i = 0; i < attrs.length; i++) {
            // The result is index-aligned with attrs. An attribute the theme leaves unset, or sets
            // to a value that is not a resource reference, gives 0.
            resId[i] = typedArray.getResourceId(i, 0);
        }
        // 需要 回收
        typedArray.recycle();
        return resId;
    }

}
