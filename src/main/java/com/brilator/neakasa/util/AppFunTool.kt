/*
 * Keeps the app-function settings of one selected product in a process-wide singleton.
 * setProductKey picks that product's entry from GlobalData's appFunction list, and every support
 * query reads the stored entry, so it must be called first. While no entry is stored, every query
 * answers true. A matched entry whose APP_function is null answers false.
 */
package com.brilator.neakasa.util

import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.model.oss.version_control.AppFuncBean
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class AppFunTool private constructor() {
    private var appFun: AppFuncBean? = null

    fun setProductKey(productKey: String) {
        // The entry is cleared first so that an unmatched key does not keep the previous product's
        // entry. The first entry with an equal productKey wins.
        appFun = null
        GlobalData.get().appFunction?.let {
            if (!it.isNullOrEmpty()) {
                for (bean in it) {
                    if (bean.productKey == productKey) {
                        appFun = bean
                        break
                    }
                }
            }
        }
    }

    fun supportDustCollection() : Boolean {
        val fun1 = appFun
        if (fun1 == null)
            return true

        // Only the numeric value 1 enables the feature; any other value, or a null APP_function,
        // yields false.
        fun1.APP_function?.apply {
            if (dustCollection == 1)
                return true
        }
        return false
    }

    fun supportRemoteControl() : Boolean {
        val fun1 = appFun
        if (fun1 == null)
            return true

        fun1.APP_function?.apply {
            if (remoteControl == 1)
                return true
        }
        return false
    }

    fun supportFan() : Boolean {
        val fun1 = appFun
        if (fun1 == null)
            return true

        fun1.APP_function?.apply {
            if (fanControl == 1)
                return true
        }
        return false
    }

    /**
     * distributionNetworkMode is checked with contains: "1" answers this query and "4" answers
     * supportBleConfig.
     */
    fun supportApConfig() : Boolean {
        val fun1 = appFun
        if (fun1 == null)
            return true

        fun1.APP_function?.apply {
            if (distributionNetworkMode?.contains("1") == true)
                return true
        }
        return false
    }

    fun supportBleConfig() : Boolean {
        val fun1 = appFun
        if (fun1 == null)
            return true

        fun1.APP_function?.apply {
            if (distributionNetworkMode?.contains("4") == true)
                return true
        }
        return false
    }

    /**
     * The mode is turned into its decimal text, so mode 3 is looked up as "3" in cleaningMode;
     * supportFanLevel does the same with fanControlGearsNumber.
     */
    fun supportCleanMode(cleanMode : Int) : Boolean {
        val fun1 = appFun
        if (fun1 == null)
            return true

        fun1.APP_function?.apply {
            if (cleaningMode?.contains(cleanMode.toString()) == true)
                return true
        }
        return false
    }

    fun supportFanLevel(fanLevel: Int) : Boolean {
        val fun1 = appFun
        if (fun1 == null)
            return true

        fun1.APP_function?.apply {
            if (fanControlGearsNumber?.contains(fanLevel.toString()) == true)
                return true
        }
        return false
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creation builds exactly one instance on the first get(), even under
         * concurrent calls.
         */
        private val instance: AppFunTool by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppFunTool()
        }

        fun get() : AppFunTool {
            return instance
        }
    }
}
