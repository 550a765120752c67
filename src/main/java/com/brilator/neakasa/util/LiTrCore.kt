/*
 * Shares one LiTr MediaTransformer across the app, built with the application context when get()
 * is first called; callers reach it through getCore().
 */
package com.brilator.neakasa.util

import com.brilator.neakasa.app.MainApplication
import com.linkedin.android.litr.MediaTransformer

/**********************************
 * @des      LiTr转码核心类
 *********************************/
class LiTrCore private constructor() {
    private val transfor = MediaTransformer(MainApplication.getInstance())
    fun getCore() = transfor

    companion object {
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LiTrCore() }
        fun get() = instance
    }
}
