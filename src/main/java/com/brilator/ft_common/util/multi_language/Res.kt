/*
 * Resolves string and string-array resource IDs through the resources held by TextResManager,
 * callable statically from Java.
 */
package com.brilator.ft_common.util.multi_language

import com.brilator.magic.resource_manager.TextResManager

object Res {
    @JvmStatic
    fun string(resId: Int): String {
        return TextResManager.get().res.getString(resId)
    }

    @JvmStatic
    fun stringArray(resId: Int): Array<String> {
        return TextResManager.get().res.getStringArray(resId)
    }
}
