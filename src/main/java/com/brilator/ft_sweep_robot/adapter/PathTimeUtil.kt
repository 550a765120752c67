/*
 * Treats two timestamp strings as the same when both are non-empty and all digits, and differ by
 * at most 5.
 */
package com.brilator.ft_sweep_robot.adapter

import android.text.TextUtils
import kotlin.math.abs

object PathTimeUtil {
    fun isPathSameTime(o1: String?, o2: String?): Boolean {
        if (TextUtils.isEmpty(o1) && !TextUtils.isEmpty(o2)) {
            return false
        }

        if (!TextUtils.isEmpty(o1) && TextUtils.isEmpty(o2)) {
            return false
        }

        if (TextUtils.isEmpty(o1) && TextUtils.isEmpty(o2)) {
            return false
        }

        // For example, "100" and "105" match but "100" and "106" do not; "-3" is never
        // digits-only.
        if (TextUtils.isDigitsOnly(o1) && TextUtils.isDigitsOnly(o2)) {
            val o11 = o1!!.toLong()
            val o22 = o2!!.toLong()
            if (abs(o11 - o22) <= 5) {
                return true
            }
        }
        return false
    }
}
