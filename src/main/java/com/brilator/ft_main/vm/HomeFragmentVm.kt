/*
 * Exposes home-screen device and account operations as callback-style calls, with no state of its
 * own. Each public method starts a coroutine in viewModelScope, so pending work is cancelled when
 * the ViewModel is cleared. The coroutine either hands off to a helper or posts directly through
 * AliHttps. Results reach the caller as a code plus a message or list through the supplied
 * callback. User, region and data-center values are read on the calling thread before the
 * coroutine starts.
 */
package com.brilator.ft_main.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.aliyun.iot.aep.sdk.framework.region.RegionManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.TwinDto
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.calverex.smart.sdk.bean.DeviceBean
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragmentVm : ViewModel() {
    fun queryOtaByUser(iotId:String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            queryOtaByUserTask(cb,iotId)
        }

    }

    fun queryBindDeviceByAccount(isForceUpdate: Boolean, cb: (List<IotDeviceDTO>?, Int, String?) -> Unit) {
        // Launched on Dispatchers.IO, so the helper starts on a background thread; isForceUpdate
        // is passed through unchanged.
        viewModelScope.launch(Dispatchers.IO) {
            queryBindDeviceBody(cb, isForceUpdate)
        }
    }

    fun queryTyDeviceByHomeId(homeId: Long, cb: (List<DeviceBean>?, Int, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            queryTyDeviceByHomeIdTask(homeId, cb)
        }

    }

    fun queryDeviceProperties(iotDevice: IotDeviceDTO, cb: (Int, String) -> Unit) {
        viewModelScope.launch { queryDevicePropertiesTask(iotDevice, cb) }
    }

    fun bindDeviceByQr(qrStr: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val params = mapOf("qrKey" to qrStr)
            // Only the network call runs on IO. The callback on the next line runs back on the
            // scope's main dispatcher, so callers can update views from it.
            val aliResult = withContext(Dispatchers.IO) { AliHttps.post(params, "/uc/scanBindByShareQrCode", "1.0.8") }
            cb.invoke(aliResult.code, aliResult.msg)
        }
    }

    fun bindPushChannel(deviceId: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val reqUrl = "/uc/bindPushChannel"
            val version = "1.0.6"
            // deviceType is fixed to ANDROID; the caller supplies only the device id.
            val params = mapOf("deviceId" to deviceId, "deviceType" to "ANDROID")
            val aliResult = withContext(Dispatchers.IO) { AliHttps.post(params, reqUrl, version) }
            cb.invoke(aliResult.code, aliResult.msg)
        }
    }

    /**
     * 绑定设备昵称，成功后移除本地缓存
     * @param nickname 设备昵称
     */
    fun bindDeviceNickName(deviceName: String, nickname: String, iotId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The async block is awaited at once, so the request has finished before the code
            // check below reads its result.
            var bindRes = async {
                val params = mapOf("iotId" to iotId, "nickName" to nickname)
                val aliResult = AliHttps.post(params, "/uc/setDeviceNickName", "1.0.6")
                aliResult
            }.await()
            // Only a 200 code clears the cached entry keyed by deviceName. Any other code leaves
            // the cache unchanged, and no result is reported to the caller either way.
            if (bindRes.code == 200) {
                MMKV.defaultMMKV().removeValueForKey(deviceName)
            }
        }
    }

    /**
     * 暂停清扫
     * @param cb 回调
     */
    fun pauseSweep(iotDevice: IotDeviceDTO?, workMode: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { pauseSweepBody(iotDevice, cb) }
    }

    /**
     * 继续清扫
     * @param cb 回调
     */
    fun continueSweep(iotDevice: IotDeviceDTO?, workMode: Int, cb: (Int, String?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { continueSweep(iotDevice, cb) }
    }

    /**
     * 恢复清扫
     * @param cb 回调
     */
    fun resumeSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { resumeSweepTask(iotDevice, cb) }
    }

    /**
     * 开始清扫
     * @param mapId 地图id
     * @param cb 回调
     */
    fun startClean(mapId: Int, iotId: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { startClean(iotId, mapId, cb) }
    }

    /**
     * 切换清理状态
     * @param enabled true：打开(1) false：关闭(0)
     */
    fun switchCatCleanStatus(iotDevice: IotDeviceDTO?, enabled: Boolean, cb: (Int, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // enabled is turned into 1 for true and 0 for false before the call.
            switchCatCleanStatus(iotDevice, if (enabled) 1 else 0, cb)
        }
    }

    /**
     * 全区回充
     */
    fun startCharge(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch { startChargeTask(iotDevice, cb) }
    }

    /**
     * 设置设备iotId信息
     */
    fun setIotIdInfo(iotId: String) {
        viewModelScope.launch { postIotIdInfo(iotId) }
    }

    /**
     * 更新BaseUrl
     */
    fun setBaseUrl(iotId: String, baseUrl: String) {
        viewModelScope.launch { postBaseUrl(iotId, baseUrl) }
    }

    /**
     * 更新地区信息
     */
    fun setRegionInfo(iotId: String) {
        // The region id is read synchronously on the calling thread, before the coroutine starts.
        val regionEnv = RegionManager.getStoredRegion().regionId
        viewModelScope.launch { postRegionInfo(iotId, regionEnv) }
    }

    /**
     * 设置阿里OpenId，为空时不处理
     */
    fun setAliOpenId(iotId: String) {
        val id = GlobalData.get().user?.userInfo?.aliOpenid
        // TextUtils.isEmpty is true for both null and an empty string, so a missing user, user
        // info or openid skips the request entirely.
        if (TextUtils.isEmpty(id)) return
        viewModelScope.launch { setAliOpenId(iotId, id) }
    }


    fun getErrorTimeLineEvent(iotId: String, cb: (Int, List<EventItem>?) -> Unit) {
        // The window ends 2 seconds before now and reaches 24 hours back: with now at 100,000,000
        // ms, endTime is 99,998,000 and startTime is 13,598,000.
        val endTime = System.currentTimeMillis() - 1000 * 2
        val startTime = endTime - 1000 * 60 * 60 * 24
        viewModelScope.launch { getErrorTimeLineEvent(cb, iotId, startTime, endTime) }
    }


    /**
     * 获取孪生分组
     * @param cb 回调
     */
    fun getTwinGroup(cb: (Int, List<TwinDto>?) -> Unit) {
        // Missing user data falls back to an empty openid and a user id of -1 rather than skipping
        // the call; the data center is also read before launch.
        val aliOid = GlobalData.get().user?.userInfo?.aliOpenid ?: ""
        val userId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        val dataCenter = DataCenterTool.getUserDataCenter()
        viewModelScope.launch {
            getTwinGroup(cb, aliOid, userId, dataCenter)
        }
    }

    /**
     * 获取设备消息
     */
    suspend fun getDeviceMessageList(page: Int, endCreateTime: Long, cb: (Int, String) -> Unit) {
        // Suspends the caller until the query finishes on IO. The callback then runs in the
        // caller's own coroutine context, so this must be called from within a coroutine.
        val res = withContext(Dispatchers.IO) {
            queryDeviceMessages(page, endCreateTime)
        }
        cb.invoke(res.code, res.msg)
    }
}
