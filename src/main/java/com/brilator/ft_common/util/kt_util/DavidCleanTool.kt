/*
 * Supplies localized option labels for a cleaning device's self-cleaning, drying, charging and
 * clean-mode choices. Each method looks the strings up through Res every time it is called, so
 * results reflect the resources at call time rather than at creation. One lazily created instance
 * is shared through get.
 */
package com.brilator.ft_common.util.kt_util

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class DavidCleanTool private constructor() {

    /**
     * Each of these three arrays follows the same pattern: two options that switch to the other
     * activities, then a final option to continue the current one.
     */
    fun selfCleaningOperation(): Array<String> {
        return arrayOf(
            Res.string(R.string.self_cleaning_option_start_charging),
            Res.string(R.string.self_cleaning_option_start_drying),
            Res.string(R.string.self_cleaning_option_continue)
        )
    }

    fun dryingOperation(): Array<String> {
        return arrayOf(
            Res.string(R.string.drying_option_start_charging),
            Res.string(R.string.drying_option_start_self_cleaning),
            Res.string(R.string.drying_option_continue)
        )
    }

    fun chargingOperation(): Array<String> {
        return arrayOf(
            Res.string(R.string.charging_option_start_self_cleaning),
            Res.string(R.string.charging_option_start_drying),
            Res.string(R.string.charging_option_continue)
        )
    }

    /**
     * Lists the same four modes in the same order as cleanModeDescriptionArr, so index i names the
     * same mode in both.
     */
    fun cleanModeArr(): Array<String> {
        return arrayOf(
            Res.string(R.string.discovery_mode),
            Res.string(R.string.smart_mode),
            Res.string(R.string.silent_mode),
            Res.string(R.string.suction_mode)
        )
    }

    /**
     * Each pair holds the mode name followed by ": " as a label, then that mode's description
     * text.
     */
    fun cleanModeDescriptionArr(): List<Pair<String, String>> {
        val pair1 = Pair("${Res.string(R.string.discovery_mode)}: ", Res.string(R.string.discovery_mode_desc))
        val pair2 = Pair("${Res.string(R.string.smart_mode)}: ", Res.string(R.string.smart_mode_desc))
        val pair3 = Pair("${Res.string(R.string.silent_mode)}: ", Res.string(R.string.silent_mode_desc))
        val pair4 = Pair("${Res.string(R.string.suction_mode)}: ", Res.string(R.string.suction_mode_desc))
        return arrayListOf(pair1, pair2, pair3, pair4)
    }



    companion object {
        /**
         * Synchronized lazy creation gives every caller the same instance, even on concurrent
         * first access.
         */
        private val instance: DavidCleanTool by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DavidCleanTool()
        }

        fun get(): DavidCleanTool {
            return instance
        }
    }

}
