/*
 * Maps device product keys to per-model display names, drawable and string resources, capability
 * flags and thresholds, each through fixed key comparisons or a when-table. The image getters
 * first pass the key through isSupportModel, which picks productModels or testModels according to
 * BaseUrlManager.isTestApiEnv, so an unlisted key gets the placeholder drawable before its table
 * is consulted. getMachineType and isSweepRobotSupportModel build on isSweepMachine and
 * isCatMachine, so adding a model means updating the lists, the tables and these predicates
 * together.
 */
package com.brilator.ft_common.data.global

import com.brilator.ft_common.data.model.cat.Region
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * Keys accepted by isSupportModel outside the test environment; the keys named David and David Pro
 * in the tables below are absent here, so in production each image getter guarded by
 * isSupportModel returns the placeholder for them.
 */
private val productModels = arrayOf(
    "a1bp8GkMOe2", "a1Wi9Hfe7VT", "a1XKU4BoqtH",
    "a1iQ12ffASR", "a1YQ32EzthV", "a1D5mAB8t2M",
    "zy2zcdp8wmamkiqt"
)

/**
 * Keys accepted in the test environment: every productModels key plus the two David variants.
 */
private val testModels = arrayOf(
    "a1bp8GkMOe2", "a1Wi9Hfe7VT", "a1XKU4BoqtH",
    "a1iQ12ffASR", "a1YQ32EzthV", "a1GopA4ZOI3",
    "a1DGL4njNbi", "a1D5mAB8t2M", "zy2zcdp8wmamkiqt"
)

/**
 * 设备ProductKey得到设备的简称
 */
fun getDeviceBackAbbrName(productKey: String): String? {
    // Display form with spaces, such as "N2 Lite"; unknown keys give null rather than a fallback,
    // so callers must handle null.
    return when (productKey) {
        "a1YQ32EzthV"                -> "N3"
        "a1bp8GkMOe2"                -> "N1P"
        "a1Wi9Hfe7VT"                -> "N2"
        "a1GopA4ZOI3"                -> "David"
        "a1DGL4njNbi"                -> "David Pro"
        "a1XKU4BoqtH"                -> "N2 Lite"
        "a1iQ12ffASR"                -> "Q11"
        "a1D5mAB8t2M"                -> "M1"
        "zy2zcdp8wmamkiqt"           -> "A1"
        else                         -> null
    }
}

/**
 * 设备ProductKey得到设备的简称
 */
fun getDeviceBackendAbbrName(productKey: String): String? {
    // Differs from getDeviceBackAbbrName only in spacing ("DavidPro", "N2Lite") and in mapping the
    // air purifier key to "A1P" instead of "A1"; callers must pick the variant matching the string
    // they compare against.
    return when (productKey) {
        "a1YQ32EzthV"                -> "N3"
        "a1bp8GkMOe2"                -> "N1P"
        "a1Wi9Hfe7VT"                -> "N2"
        "a1GopA4ZOI3"                -> "David"
        "a1DGL4njNbi"                -> "DavidPro"
        "a1XKU4BoqtH"                -> "N2Lite"
        "a1iQ12ffASR"                -> "Q11"
        "a1D5mAB8t2M"                -> "M1"
        "zy2zcdp8wmamkiqt"           -> "A1P"
        else                         -> null
    }
}

/**
 * 是否没有灰尘频率的机型
 */
fun noDustFreqMachine(productKey: String?): Boolean {
    // The parameter is nullable; null fails both comparisons and yields false.
    return productKey == "a1iQ12ffASR"
            || productKey == "a1YQ32EzthV"
}

/**
 * 是否没有灰尘收集的机型
 */
fun noDustCollectMachine(productKey: String?): Boolean {
    return productKey == "a1XKU4BoqtH"
            || productKey == "a1GopA4ZOI3"
}

/**
 * 旧版本灰尘提醒的机型
 */
fun oldDustFreqReminderMachine(productKey: String?): Boolean {
    return productKey == "a1bp8GkMOe2"
}

/**
 * 新版本灰尘提醒的机型
 */
fun newDustFreqReminderMachine(productKey: String?): Boolean {
    // Shares no key with oldDustFreqReminderMachine, so at most one of the two returns true for
    // any key.
    return productKey == "a1Wi9Hfe7VT"
            || productKey == "a1XKU4BoqtH"
            || productKey == "a1YQ32EzthV"
}

fun getMachineBigImage(productKey: String): Int? {
    // An empty serial number skips both letter checks in the cat bin branch and yields pic_msp.
    return getMachineBigImage(productKey, "")
}

fun getMachineBigImage(productKey: String, sn: String): Int? {
    // Unsupported keys get the placeholder here, so null can come only from the else branch for a
    // key that passes isSupportModel but has no entry below.
    if (!isSupportModel(productKey)) return R.drawable.pic_placeholder
    return when (productKey) {
        "a1YQ32EzthV"                -> R.drawable.pic_n3
        "a1bp8GkMOe2"                -> R.drawable.pic_n1_plus
        "a1Wi9Hfe7VT"                -> R.drawable.pic_n2
        "a1GopA4ZOI3"                -> R.drawable.pic_david
        "a1DGL4njNbi"                -> R.drawable.pic_david
        "a1XKU4BoqtH"                -> R.drawable.pic_n2_lite
        "a1iQ12ffASR"                -> R.drawable.pic_q11
        "zy2zcdp8wmamkiqt"           -> R.drawable.pic_jhq
        "a1D5mAB8t2M"                -> {
            when {
                // "G" is checked first, so a serial containing both letters gets the gray image;
                // for example sn "AG12W" gives pic_msp_gray.
                sn.contains("G") -> R.drawable.pic_msp_gray
                sn.contains("W") -> R.drawable.pic_msp
                else             -> R.drawable.pic_msp
            }
        }
        else                         -> null
    }
}

/**
 * 获取新闻图片
 */
fun getMachineNewsImage(productKey: String): Int {
    // The air purifier key passes this check but has no circle image, so it falls to the else
    // placeholder.
    if (!isSupportModel(productKey))    return R.drawable.pic_placeholder
    return when (productKey) {
        "a1YQ32EzthV"                -> R.drawable.pic_n3_circle
        "a1bp8GkMOe2"                -> R.drawable.pic_n1p_circle
        "a1Wi9Hfe7VT"                -> R.drawable.pic_n2_circle
        "a1XKU4BoqtH"                -> R.drawable.pic_n2lite_circle
        "a1iQ12ffASR"                -> R.drawable.pic_q11_circle
        "a1GopA4ZOI3"                -> R.drawable.pic_dv10_circle
        "a1DGL4njNbi"                -> R.drawable.pic_dv10_circle
        "a1D5mAB8t2M"                -> R.drawable.pic_maoshapen_circle
        else                         -> R.drawable.pic_placeholder
    }
}


/**
 * 得到设备类型
 */
fun getMachineType(productKey: String): String {
    // Sweep is tested before cat; keys matching neither, such as the air purifier, get an empty
    // string rather than null.
    return when {
        isSweepMachine(productKey) -> {
            Res.string(R.string.clean_bot)
        }
        isCatMachine(productKey)   -> {
            Res.string(R.string.cat_bin)
        }
        else                       -> {
            ""
        }
    }
}

/**
 * 获取品的映射图片
 */
fun getProdAppSupportProductBigImage(productKey: String): Int {
    // Unlike getMachineBigImage, the cat bin and air purifier keys reach the placeholder branch
    // even when supported.
    if (!isSupportModel(productKey))  return R.drawable.pic_placeholder

    return when (productKey) {
        "a1YQ32EzthV"                -> R.drawable.pic_n3
        "a1bp8GkMOe2"                -> R.drawable.pic_n1_plus
        "a1Wi9Hfe7VT"                -> R.drawable.pic_n2
        "a1XKU4BoqtH"                -> R.drawable.pic_n2_lite
        "a1iQ12ffASR"                -> R.drawable.pic_q11
        "a1GopA4ZOI3"                -> R.drawable.pic_david
        "a1DGL4njNbi"                -> R.drawable.pic_david
        else                         -> R.drawable.pic_placeholder
    }
}

/**
 * 机器开机流程
 */
fun getMachineBootGif(productKey: String): Int? {
    // Not gated by isSupportModel; the cat bin and air purifier keys have no boot animation and
    // return null.
    return when (productKey) {
        "a1bp8GkMOe2"                -> R.drawable.n1p_boot
        "a1Wi9Hfe7VT"                -> R.drawable.n2_boot
        "a1XKU4BoqtH"                -> R.drawable.n2lite_boot
        "a1YQ32EzthV"                -> R.drawable.n3_boot
        "a1iQ12ffASR"                -> R.drawable.q11_boot
        "a1GopA4ZOI3"                -> R.drawable.david_boot
        "a1DGL4njNbi"                -> R.drawable.david_boot
        else                         -> null
    }
}
fun getMachineResetGif(productKey: String): Int? {
    val isChina = DataCenterTool.getUserDataCenter() == Region.China.rawValue
    // Unlike getMachineBootGif, this table also covers the cat bin and air purifier keys.
    return when (productKey) {
        "a1bp8GkMOe2"                -> R.drawable.n1p_reset
        "a1Wi9Hfe7VT"                -> R.drawable.n2_reset
        "a1XKU4BoqtH"                -> R.drawable.n2lite_reset
        "a1YQ32EzthV"                -> R.drawable.n3_reset
        "a1iQ12ffASR"                -> R.drawable.q11_reset
        "a1GopA4ZOI3"                -> R.drawable.david_reset
        "a1DGL4njNbi"                -> R.drawable.david_reset
        "a1D5mAB8t2M"                -> R.drawable.cat_bin_reset_wifi_zh
        "zy2zcdp8wmamkiqt"           -> R.drawable.jhq_reset
        else                         -> null
    }
}


/**
 * 获取定点清扫的长度阈值
 */
fun getPointCleanLen(productKey: String): Float {
    // For example the N3 key returns 1.6, either David variant 1.5, and every other key, unknown
    // ones included, 1.45, so a value is always returned.
    return when (productKey) {
        "a1YQ32EzthV"       -> 1.6f
        "a1GopA4ZOI3"       -> 1.5f
        "a1DGL4njNbi"       -> 1.5f
        else                -> 1.45f
    }

}

/**
 * 是否支持蓝牙
 */
fun bleEnabledMachine(productKey: String): Boolean {
    // The Bluetooth-capable keys are the ones named Q11, M1 and A1 in the tables above.
    return productKey == "a1iQ12ffASR"
            || productKey == "a1D5mAB8t2M"
            || productKey == "zy2zcdp8wmamkiqt"
}

/**
 * 是否支持多楼层地图
 */
fun multiFloorEnabledMachine(productKey: String?): Boolean {
    return productKey == "a1iQ12ffASR" || productKey == "a1YQ32EzthV"
}

/**
 * 配网热点名是否带后缀
 */
fun isNeakasaHotspotSuffix(productKey: String?): Boolean {
    return productKey == "a1YQ32EzthV"
            || productKey == "a1GopA4ZOI3"
            || productKey == "a1DGL4njNbi"
            || productKey == "a1D5mAB8t2M"
}

/**
 * The ?: "" fallback makes null compare unequal to the key, so these four checks return false for
 * null.
 */
fun isDavidModel(productKey: String?): Boolean = (productKey ?: "")  == "a1GopA4ZOI3"

fun isD1ProModel(productKey: String?): Boolean = (productKey ?: "") == "a1DGL4njNbi"

fun isN3Model(productKey: String?): Boolean= (productKey ?: "") == "a1YQ32EzthV"

fun isN1PlusModel(productKey: String?) : Boolean = (productKey ?: "") == "a1bp8GkMOe2"

/**
 * 是否猫厕所
 */
fun isCatBinModel(productKey: String?): Boolean = productKey ==  "a1D5mAB8t2M"

/**
 * 是否空气净化器
 */
fun isAirPurifier(productKey: String?): Boolean = productKey ==  "zy2zcdp8wmamkiqt"

/**
 * 是否使用平面图片的设备
 */
fun isFlatImgDevice(productKey: String): Boolean = productKey == "a1XKU4BoqtH" || productKey == "a1GopA4ZOI3"

/**
 * 重置网络的提示文案
 */
fun getResetNetworkTips(productKey: String?): Int {
    // null becomes the empty string, which matches no branch and yields the generic
    // reset_network_instruction; keys without their own text, such as N2, share that default.
    return when (productKey ?: "") {
        "a1D5mAB8t2M"      -> R.string.cat_bin_reset_network_tips
        "zy2zcdp8wmamkiqt" -> R.string.air_purifier_boot_instruction
        "a1GopA4ZOI3"      -> R.string.reset_network_instruction_david
        "a1YQ32EzthV"      -> R.string.reset_network_instruction_n3
        "a1bp8GkMOe2"      -> R.string.reset_network_instruction_n1p
        else               -> R.string.reset_network_instruction
    }
}

fun isSupportModel(productKey: String): Boolean {
    // BaseUrlManager.isTestApiEnv is queried on each call, so the accepted list follows whatever
    // environment it reports at that moment.
    return if(BaseUrlManager.isTestApiEnv()) testModels.contains(productKey)
    else productModels.contains(productKey)
}

fun isSweepRobotSupportModel(productKey: String): Boolean {
    // Both branches reject non-sweep keys before the list lookup; for example the cat bin key is
    // in both lists yet returns false here.
    return if(BaseUrlManager.isTestApiEnv()) {
        if (!isSweepMachine(productKey)) return false
        testModels.contains(productKey)
    } else {
        if (!isSweepMachine(productKey)) return false
        productModels.contains(productKey)
    }
}

fun isSweepMachine(productKey: String?): Boolean {
    if(productKey == null) return false
    // Only the seven robot keys match; the cat bin and air purifier keys are excluded.
    return productKey == "a1bp8GkMOe2"    || productKey == "a1Wi9Hfe7VT"
            || productKey == "a1XKU4BoqtH" || productKey == "a1iQ12ffASR"
            || productKey == "a1YQ32EzthV" || productKey == "a1GopA4ZOI3"
            || productKey == "a1DGL4njNbi"
}

fun isCatMachine(productKey: String?): Boolean {
    if(productKey == null) return false
    return productKey == "a1D5mAB8t2M"
}
