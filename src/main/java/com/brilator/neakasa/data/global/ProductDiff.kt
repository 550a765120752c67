/*
 * Maps a device's product key to per-model behavior and resources: its short name, dust-collection
 * variant, reset-network text, images and animations, point-clean length, and BLE, multi-floor and
 * split-line support. Each helper compares the key against IntentConst constants. An unknown key
 * takes the default branch: null for names and resources, false for flags, the generic text, or
 * 1.45f. isSupportModel picks one of two allow-lists based on JHApi's test-environment flag.
 */
package com.brilator.neakasa.data.global

import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.IntentConst.David_ProductKey
import com.brilator.neakasa.data.global.IntentConst.N1Plus_ProductKey
import com.brilator.neakasa.data.global.IntentConst.N2Lite_ProductKey
import com.brilator.neakasa.data.global.IntentConst.N2_ProductKey
import com.brilator.neakasa.data.global.IntentConst.N3_ProductKey
import com.brilator.neakasa.data.global.IntentConst.Q11_ProductKey
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.util.multi_language.Res

/**
 * 根据ProductKey差异化处理本地逻辑
 */
fun getDeviceBackAbbrName(productKey: String): String? {
    return when (productKey) {
        N2Lite_ProductKey -> "N2Lite"
        David_ProductKey -> "David"
        Q11_ProductKey -> "Q11"
        N1Plus_ProductKey -> "N1P"
        N2_ProductKey -> "N2"
        N3_ProductKey -> "N3"
        else -> null
    }
}

// 不集尘频闪
fun noDustFreqMachine(productKey: String?): Boolean {
    // A null key equals no constant, so this and the other nullable checks return false for null.
    return productKey == Q11_ProductKey || productKey == N3_ProductKey
}

// 不集尘
fun noDustCollectMachine(productKey: String?): Boolean {
    return productKey == N2Lite_ProductKey || productKey == David_ProductKey
}

//旧/新集尘频率提醒
fun oldDustFreqReminderMachine(productKey: String?): Boolean {
    return productKey == N1Plus_ProductKey
}

fun newDustFreqReminderMachine(productKey: String?): Boolean {
    return productKey == N2_ProductKey || productKey == N2Lite_ProductKey || productKey == N3_ProductKey
}

//重置网络引导
fun getResetNetworkTips(productKey: String?): String {
    // Only N1Plus and N3 have their own instructions. A null key or any other model gets the
    // shared generic text.
    return when (productKey) {
        N1Plus_ProductKey -> Res.string(R.string.reset_network_instruction_n1p)
        N3_ProductKey -> Res.string(R.string.reset_network_instruction_n3)
        else -> Res.string(R.string.reset_network_instruction)
    }
}

//Wifi配网监听的热点后缀
fun isNeakasaHotspotSuffix(productKey: String?): Boolean {
    return productKey == N3_ProductKey || productKey == David_ProductKey
}

//大图背景
fun getMachineBigImage(productKey: String): Int? {
    // Only five of the six keys have an image. The remaining key and unknown keys give null, so
    // callers must handle a missing resource.
    return when (productKey) {
        N2Lite_ProductKey -> R.mipmap.pic_n2_lite
        Q11_ProductKey -> R.mipmap.pic_q11
        N1Plus_ProductKey -> R.mipmap.pic_n1_plus
        N2_ProductKey -> R.mipmap.pic_n2
        N3_ProductKey -> R.mipmap.pic_n3
        else -> null
    }

}

//开机动画
fun getMachineBootGif(productKey: String): Int? {
    // This lists the same five keys as the big image, and any other key returns null.
    return when (productKey) {
        N2Lite_ProductKey -> R.drawable.n2lite_boot
        Q11_ProductKey -> R.drawable.q11_boot
        N1Plus_ProductKey -> R.drawable.n1p_boot
        N2_ProductKey -> R.drawable.n2_boot
        N3_ProductKey -> R.drawable.n3_boot
        else -> null
    }
}

//重置动画
fun getMachineResetGif(productKey: String): Int? {
    return when (productKey) {
        N2Lite_ProductKey -> R.drawable.n2lite_reset
        Q11_ProductKey -> R.drawable.q11_reset
        N1Plus_ProductKey -> R.drawable.n1p_reset
        N2_ProductKey -> R.drawable.n2_reset
        N3_ProductKey -> R.drawable.n3_reset
        else -> null
    }
}

//点击清扫
fun getPointCleanLen(productKey: String): Float {
    // For example, N3 gives 1.6f while N2 or an unknown key gives 1.45f.
    return when (productKey) {
        N3_ProductKey -> 1.6f
        else -> 1.45f
    }
}

//是否支持BLE
fun bleEnabledMachine(productKey: String): Boolean {
    // Only the Q11 key enables BLE.
    return when (productKey) {
        Q11_ProductKey -> true
        else -> false
    }
}

//是否支持多楼层
fun multiFloorEnabledMachine(productKey: String?): Boolean {
    return when (productKey) {
        Q11_ProductKey, N3_ProductKey -> true
        else -> false
    }
}


//是否支持分区
fun splitLineDragMachine(productKey: String): Boolean {
    return when (productKey) {
        David_ProductKey -> true
        else -> false
    }
}

fun isSupportModel(productKey: String): Boolean {
    // In the test environment the six-key testModels list applies. Otherwise the five-key
    // productModels list applies, so David_ProductKey is accepted only in test.
    return if (JHApi.get().isTestEnv()){
        testModels.contains(productKey)
    }else{
        productModels.contains(productKey)
    }
}

/**
 * These top-level vals are initialized when the file's class loads, before any call to
 * isSupportModel runs, despite appearing after it.
 */
private val testModels = arrayOf(
    N1Plus_ProductKey,
    N2_ProductKey,
    N2Lite_ProductKey,
    Q11_ProductKey,
    N3_ProductKey,
    David_ProductKey
)
private val productModels = arrayOf(
    N1Plus_ProductKey,
    N2_ProductKey,
    N2Lite_ProductKey,
    Q11_ProductKey,
    N3_ProductKey
)
