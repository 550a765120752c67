/*
 * Turns numeric error and event codes into localized strings fetched through Res.string, and
 * toasts server-request errors. interceptJHError is the entry point for request errors. It passes
 * the code through mapErrorCode, which converts new-style codes to the old numbering unless
 * BaseUrlManager reports an old test or production environment. It then looks up the result in
 * getError and shows a short toast when a message exists. The log, cat-event toast, title and
 * message lookups are independent of that path and fall back to the caller's default string, while
 * the filter methods are plain predicates over fixed code sets.
 */
package com.brilator.ft_common.data.http

import android.widget.Toast
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * A stateless singleton: every result depends only on the code passed in and, for request errors,
 * on the environment flags read from BaseUrlManager at call time.
 */
object JHError {
    /**
     * Returns true only when a message was found and toasted, so callers can tell whether the code
     * was handled. In a new environment, code 1001 maps to 10000, which has a message, so the
     * result is true. Code 1002 maps to itself, matches no branch in getError and yields false
     * with no toast.
     */
    fun interceptJHError(errorCode: Int): Boolean {
        val errorMsg = getError(errorCode)
        errorMsg?.let {
            GlobalToast.get().showToast(it, Toast.LENGTH_SHORT)
            // This return is inside an inline let lambda, so it exits interceptJHError itself, and
            // the false below is reached only when errorMsg is null.
            return true;
        }
        return false;
    }

    private fun getError(errorCode: Int): String? {
        // Lookup uses the mapped code, so in new environments the branches below are effectively
        // keyed by old-style numbers; for example, new code 3010 becomes 10172 and shows
        // jh_code_10172.
        val newErrorCode = mapErrorCode(errorCode)
        return when (newErrorCode) {
            -1 -> Res.string(R.string.jh_code_negative_1)
            200 -> Res.string(R.string.jh_code_200)
            10190 -> Res.string(R.string.jh_code_10190)
            10000 -> Res.string(R.string.jh_code_10000)
            10010 -> Res.string(R.string.jh_code_10010)
            10030 -> Res.string(R.string.jh_code_10030)
            10040 -> Res.string(R.string.jh_code_10040)
            10050 -> Res.string(R.string.jh_code_10050)
            10080 -> Res.string(R.string.jh_code_10080)
            10090 -> Res.string(R.string.jh_code_10090)
            102 -> Res.string(R.string.jh_code_102)
            11020 -> Res.string(R.string.jh_code_11020)
            10019 -> Res.string(R.string.jh_code_10019)
            10020 -> Res.string(R.string.jh_code_10020)
            12010 -> Res.string(R.string.jh_code_12010)
            12020 -> Res.string(R.string.jh_code_12020)
            12030 -> Res.string(R.string.jh_code_12030)
            110000 -> Res.string(R.string.jh_code_110000)
            // Some codes share one message: 2002 uses the same string as 10060, and likewise 10072
            // with 10172, 10074 with 10174, and 2001 with -1.
            2002 -> Res.string(R.string.jh_code_10060)
            2003 -> Res.string(R.string.jh_code_2003)
            10060 -> Res.string(R.string.jh_code_10060)
            10061 -> Res.string(R.string.jh_code_10061)
            10062 -> Res.string(R.string.jh_code_10062)
            10070 -> Res.string(R.string.jh_code_10070)
            10071 -> Res.string(R.string.jh_code_10071)
            10072 -> Res.string(R.string.jh_code_10172)
            10073 -> Res.string(R.string.jh_code_10073)
            10074 -> Res.string(R.string.jh_code_10174)
            10170 -> Res.string(R.string.jh_code_10170)
            10171 -> Res.string(R.string.jh_code_10171)
            10172 -> Res.string(R.string.jh_code_10172)
            10173 -> Res.string(R.string.jh_code_10173)
            10174 -> Res.string(R.string.jh_code_10174)
            10175 -> Res.string(R.string.jh_code_10175)
            10176 -> Res.string(R.string.jh_code_10176)
            2001 -> Res.string(R.string.jh_code_negative_1)
            10192 -> Res.string(R.string.jh_code_10192)
            10193 -> Res.string(R.string.jh_code_10193)
            10194 -> Res.string(R.string.jh_code_10194)
            100001 -> Res.string(R.string.jh_code_100001)
            100002 -> Res.string(R.string.jh_code_100002)
            -200 -> Res.string(R.string.network_abnormal_alert)
            else -> null
        }
    }

    /**
     * 非旧环境下，将新的错误码转换成旧的错误码
     */
    private fun mapErrorCode(errorCode: Int): Int {
        // The environment is checked on every call with nothing cached, so a change of base URL
        // changes which numbering getError receives from the next call on.
        if (BaseUrlManager.isNowOldTestEnv() || BaseUrlManager.isNowOldProdEnv()) {
            return errorCode
        }
        return newErrorCodePointToOldErrorCode(errorCode)
    }

    /**
     * 获取错误码对应的日志文字
     */
    fun getErrorLog(errorCode: Int, defaultStr: String): String {
        // Unlike getError, this uses the raw code with no environment mapping, and any unlisted
        // code, including 0, returns defaultStr unchanged. Most keys are negative; the three
        // positive ones are the same set accepted by filterEventCode, and 6097 reuses the -2101
        // message.
        return when (errorCode) {
            -112 -> Res.string(R.string.battery_insufficient_pop_msg)
            -110 -> Res.string(R.string.offline_alert_tips)
            -113 -> Res.string(R.string.machine_low_battery_offline_msg)
            -114 -> Res.string(R.string.machine_boot_instruction)
            -2101 -> Res.string(R.string.error_code_2101)
            -2102 -> Res.string(R.string.error_code_2102)
            -2201 -> Res.string(R.string.error_code_2201)
            -2302 -> Res.string(R.string.error_code_2302)
            -2304 -> Res.string(R.string.error_code_2304)
            -2305 -> Res.string(R.string.error_code_2305)
            -2306 -> Res.string(R.string.error_code_2306)
            -2308 -> Res.string(R.string.error_code_2308)
            -2309 -> Res.string(R.string.error_code_2309)
            -2401 -> Res.string(R.string.error_code_2401)
            -2402 -> Res.string(R.string.error_code_2402)
            -2403 -> Res.string(R.string.error_code_2403)
            -2404 -> Res.string(R.string.error_code_2404)
            -2405 -> Res.string(R.string.error_code_2405)
            -2406 -> Res.string(R.string.error_code_2406)
            -2501 -> Res.string(R.string.error_code_2501)
            -2601 -> Res.string(R.string.error_code_2601)
            -2602 -> Res.string(R.string.error_code_2602)
            -2603 -> Res.string(R.string.error_code_2603)
            -2605 -> Res.string(R.string.error_code_2605)
            -2606 -> Res.string(R.string.error_code_2606)
            -2607 -> Res.string(R.string.error_code_2607)
            -2702 -> Res.string(R.string.error_code_2702)
            -2703 -> Res.string(R.string.error_code_2703)
            -2704 -> Res.string(R.string.error_code_2704)
            -2705 -> Res.string(R.string.error_code_2705)
            -2706 -> Res.string(R.string.error_code_2706)
            -2707 -> Res.string(R.string.error_code_2707)
            -5058 -> Res.string(R.string.cannot_find_charge_station_msg)
            6126 -> Res.string(R.string.relocate_failed)
            6127 -> Res.string(R.string.backcharge_failed)
            6097 -> Res.string(R.string.error_code_2101)
            else -> defaultStr
        }
    }

    /**
     * 获取猫事件的提示文字
     */
    fun getCatErrorToast(errorCode: Int, defaultStr: String): String {
        // Codes 2, 3, 4, 5 and 9 have no toast text here and return defaultStr, even though
        // getCatErrorTitle and getCatErrorLog do cover 2, 4 and 5.
        return when (errorCode) {
            0 -> Res.string(R.string.cat_trash_full_alert)//满仓提醒弹窗
            1 -> Res.string(R.string.trash_bin_absent_alert_toast)
            6 -> Res.string(R.string.cat_bin_absent_alert)//垃圾仓不在位弹窗
            7 -> Res.string(R.string.cat_weight_sensor_abnormal)//异常称量弹窗
            8 -> Res.string(R.string.litter_box_overweight_toast)//猫砂盒超重提示

            10 -> Res.string(R.string.cat_bin_stuck_alert)//猫砂仓卡住了提醒弹窗
            11 -> Res.string(R.string.cat_bin_door_stuck_alert)
            12 -> Res.string(R.string.cat_ear_absent_alert_toast)
            else -> defaultStr
        }
    }

    /**
     * 获取猫事件的提示标题
     */
    fun getCatErrorTitle(errorCode: Int, defaultStr: String): String {
        // Title and message lookups share the same key set (0, 1, 2, 4, 5, 6, 7, 8, 10, 11, 12),
        // so a code with a title also has a message; 3 and 9 fall back to defaultStr in both.
        return when (errorCode) {
            0 -> Res.string(R.string.cat_error_code_4_title)
            1 -> Res.string(R.string.cat_error_code_5_title)
            2 -> Res.string(R.string.cat_error_code_6_title)
            4 -> Res.string(R.string.cat_error_code_7_title)
            5 -> Res.string(R.string.cat_error_code_11_title)
            6 -> Res.string(R.string.cat_error_code_12_title)
            7 -> Res.string(R.string.cat_error_code_10_title)
            8 -> Res.string(R.string.cat_error_code_2_title)
            10 -> Res.string(R.string.cat_error_code_9_title2)
            11 -> Res.string(R.string.cat_error_code_9_title)
            12 -> Res.string(R.string.cat_bin_ear_absent_alert)//不在位弹窗标题
            else -> defaultStr
        }
    }

    /**
     * 获取猫事件的提示信息
     */
    fun getCatErrorLog(errorCode: Int, defaultStr: String): String {
        // The numbers inside the resource names differ from the keys, for example key 10 reads
        // cat_error_code_3_msg, so match a code by its key here rather than by the resource name.
        return when (errorCode) {
            0 -> Res.string(R.string.cat_error_code_4_msg)
            1 -> Res.string(R.string.cat_error_code_5_msg)
            2 -> Res.string(R.string.cat_error_code_6_msg)
            4 -> Res.string(R.string.cat_error_code_7_msg)
            5 -> Res.string(R.string.cat_error_code_11_msg)
            6 -> Res.string(R.string.cat_error_code_12_msg)
            7 -> Res.string(R.string.cat_error_code_10_msg)
            8 -> Res.string(R.string.litter_box_overweight_alert_msg)

            10 -> Res.string(R.string.cat_error_code_3_msg)
            11 -> Res.string(R.string.cat_error_code_9_msg)
            12 -> Res.string(R.string.cat_bin_ear_absent_msg)
            else -> defaultStr
        }
    }

    /**
     * 将新的错误码转换成旧的错误码，未列出的错误码原样返回
     */
    private fun newErrorCodePointToOldErrorCode(newErrorCode: Int): Int {
        // The mapping is many-to-one: 3007, 3016, 3019 and 3023 all become 10060, and 1009, 3001
        // and 3009 all become 10040, so the new code cannot be recovered from the result. Entries
        // that map a code to itself behave the same as the else branch. Some results, such as
        // 10075 and 10180, have no branch in getError, so those codes produce no toast.
        return when (newErrorCode) {
            4001 -> 10030
            1001 -> 10000
            1002 -> 1002
            1003 -> 1003
            1004 -> 1004
            1005 -> 1005
            1006 -> 1006
            1007 -> 10050
            1008 -> 10010
            1009 -> 10040
            1010 -> 1010
            1011 -> 10090
            2001 -> 2001
            2002 -> 2002
            2003 -> 2003
            2004 -> 2004
            3001, 3009 -> 10040
            3002 -> 10072
            3003 -> 10073
            3004 -> 10075
            3005 -> 10074
            3006 -> 10070
            3007, 3016, 3019, 3023 -> 10060
            3008 -> 10071
            3010 -> 10172
            3011 -> 10176
            3012 -> 10173
            3013 -> 10175
            3014 -> 10174
            3015 -> 10170
            3017 -> 10171
            3018 -> 10050
            3020 -> 10194
            3021 -> 10061
            3022 -> 10180
            3024 -> 10192
            3025 -> 10190
            3026 -> 10010
            3027 -> 11020
            5001, 5002 -> 12010
            5003 -> 12020
            5004 -> 12030
            else -> newErrorCode
        }
    }


    /**
     * 判断是否为 -2401 或 -2402 刷子错误码
     */
    fun filterBrushErrorCode(errorCode: Int): Boolean {
        // Only exact negative matches count; positive 2401 or 2402 return false.
        return errorCode == -2401 || errorCode == -2402
    }

    /**
     * 0、-2605、-2405 之外的错误码返回 true
     */
    fun filterErrorCode(errorCode: Int): Boolean {
        return errorCode != 0 && errorCode != -2605 && errorCode != -2405
    }

    /**
     * 事件码为 6097、6126、6127 时返回 true
     */
    fun filterEventCode(eventCode: Int): Boolean {
        // These three are the positive event codes that getErrorLog also translates into text.
        return eventCode != 0 && (eventCode == 6097 || eventCode == 6126 || eventCode == 6127)
    }

    /**
     * 0/1/2/4/-1 之外的猫事件码返回 true
     */
    fun filterCatErrorCode(errorCode: Int): Boolean {
        // 0, 1, 2 and 4 all have titles and messages in getCatErrorTitle and getCatErrorLog yet
        // return false here, while 6, 7, 8, 10, 11 and 12 return true.
        return errorCode != 0
                && errorCode != 1
                && errorCode != 2
                && errorCode != 4
                && errorCode != -1
    }
}
