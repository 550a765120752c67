/*
 * Exposes home-screen device actions as callback-style methods, each of which launches a coroutine
 * in viewModelScope. Work is cancelled when the ViewModel is cleared, so a pending callback may
 * never run. Most methods hand off to separately defined *Block suspend functions. Three methods
 * post directly through AliHttps with an endpoint path and a version string. Callbacks get a
 * status code and a message, and the account query also gets a device list.
 */
package com.brilator.neakasa.fragment.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class HomeFragmentVm : ViewModel() {
    /**
     * The coroutine runs on viewModelScope's default main dispatcher, and queryOtaByUserBlock
     * decides when cb fires.
     */
    fun queryOtaByUser(iotId: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch { queryOtaByUserBlock(cb, iotId) }
    }

    fun queryBindDeviceByAccount(cb: (List<IotDeviceDTO>, Int, String) -> Unit) {
        viewModelScope.launch { queryBindDeviceByAccountBlock(cb) }
    }

    fun queryDeviceProperties(iotDevice: IotDeviceDTO, cb: (Int, String) -> Unit) {
        viewModelScope.launch { queryDevicePropertiesBlock(cb, iotDevice) }
    }

    fun bindDeviceByQr(qrStr: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            Dispatchers.IO
            val map = mapOf("qrKey" to qrStr)
            val result = AliHttps.post(map, "/uc/scanBindByShareQrCode", "1.0.8")
            // The server's code and message go to the callback unchanged, with no mapping here.
            cb(result.code, result.msg)
        }
    }

    fun bindPushChannel(deviceId: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            Dispatchers.IO
            // deviceType is always the fixed string ANDROID, and only deviceId varies.
            val map = mapOf(
                "deviceId" to deviceId,
                "deviceType" to "ANDROID"
            )
            val result = AliHttps.post(map, "/uc/bindPushChannel", "1.0.6")
            cb(result.code, result.msg)
        }
    }

    fun bindDeviceNickName(deviceName: String, nickname: String, iotId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // async followed at once by await runs the post in sequence, and its result drives the
            // cleanup below.
            val defer = async {
                val map = mapOf(
                    "iotId" to iotId,
                    "nickName" to nickname
                )
                AliHttps.post(map, "/uc/setDeviceNickName", "1.0.6")
            }
            val result = defer.await()
            // Only code 200 removes the MMKV entry keyed by deviceName, not by iotId. There is no
            // callback, so the caller is never told the outcome.
            if (result.code == 200) {
                MMKV.defaultMMKV().removeValueForKey(deviceName)
            }
        }
    }

    //暂停扫地
    fun pauseSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch { pauseSweepBlock(cb, iotDevice) }
    }

    fun continueSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch { continueSweepBlock(cb, iotDevice) }
    }

    //恢复任务
    fun resumeSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        // resumeSweepBlock takes the device before the callback, which is the reverse of the other
        // *Block calls.
        viewModelScope.launch { resumeSweepBlock(iotDevice, cb) }
    }

    // 开始清洁(扫地拖地)
    fun startClean(mapId: Int, iotId: String, cb: (Int, String) -> Unit) {
        // The map is built on the caller's thread before launch. Only MapId varies, while
        // StartMode, RegionId and the empty ExtraAreas are fixed.
        val map = mutableMapOf(
            "MapId" to mapId,
            "StartMode" to 0,
            "RegionId" to listOf(-1, -3),
            "ExtraAreas" to emptyList<Any>()
        )
        // The map holds no device id, so iotId is passed to startCleanBlock separately.
        viewModelScope.launch { startCleanBlock(cb, iotId, map) }
    }

    // 开始充电(返回基座)
    fun startCharge(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        // A null device is passed on as-is, and startChargeBlock decides how to handle it.
        viewModelScope.launch { startChargeBlock(cb, iotDevice) }
    }

}
