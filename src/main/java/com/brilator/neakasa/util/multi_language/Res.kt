/*
 * Static shortcuts, callable from Java, that fetch a string or string array through the shared
 * TextResources instance.
 */
package com.brilator.neakasa.util.multi_language

object Res {
    @JvmStatic
    fun string(resId: Int): String {
        return TextResources.get().getString(resId)
    }

    @JvmStatic
    fun stringArray(resId: Int): Array<String> {
        return TextResources.get().getStringArray(resId)
    }
}
