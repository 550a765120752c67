/*
 * Resolves a color resource with Context.getColor on Android M and newer, and with
 * Resources.getColor before that.
 */
package com.brilator.neakasa.data.global

import android.content.Context
import android.os.Build

object VersionDiff {
    /**
     * 获取资源的颜色
     */
    fun getColor(ctx: Context, resInt: Int): Int {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ctx.getColor(resInt)
        } else {
            return ctx.resources.getColor(resInt)
        }
    }
}
