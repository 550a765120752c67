/*
 * Exposes device and cat operations as a ViewModel. Most public methods take a callback, start a
 * coroutine in viewModelScope and pass their arguments and the callback on to a helper; cat and
 * record work runs on Dispatchers.IO. Values that depend on the current device, such as serial,
 * ownership and the stored clean configuration, are read from curDevice() on the calling thread
 * before the launch. A few suspend methods post property sets straight through AliHttps to
 * /thing/properties/set and ignore the response. Because the work is tied to viewModelScope,
 * clearing the ViewModel cancels pending calls, so their callbacks may never run.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.aliyun.iot.aep.sdk.framework.region.RegionManager
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.AutoCleanType
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.tencent.mmkv.MMKV
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatVm : ViewModel() {

    fun setRegionInfo(iotId: String) {
        // The stored region is read before the empty check. An empty iotId returns without
        // launching anything, so no request is made.
        val regionId = RegionManager.getStoredRegion().regionId
        if (TextUtils.isEmpty(iotId)) {
            return
        }
        viewModelScope.launch {
            setRegionInfo(iotId, regionId)
        }
    }

    fun setAliOpenId(iotId: String) {
        val aliOpenId: String? = GlobalData.get().user?.userInfo?.aliOpenid
        // Both ids must be non-empty. aliOpenId is null when no user or user info is loaded, and
        // then nothing is launched.
        if (!TextUtils.isEmpty(aliOpenId) && !TextUtils.isEmpty(iotId)) {
            viewModelScope.launch {
                setAliOpenId(iotId, aliOpenId)
            }
        }
    }

    fun queryOtaByUser(iotId: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            queryOtaByUser(cb, iotId)
        }
    }

    fun addOrUpdateCat(
        name: String?, weight: Float?, avatar: String?, birthday: String?,
        variety: Int?, gender: Int?, unit: String?, catId: Int?, scene: String, cb: (Int, String?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            addOrUpdateCatJob(cb, unit, scene, name, weight, avatar, birthday, variety, gender, catId)
        }
    }

    fun addOrUpdateCatInGuide(
        name: String?, weight: Float?, avatar: String?, birthday: String?,
        variety: Int?, gender: Int?, catId: Int?, deviceName: String, bindStatus: Int, unit: String?, cb: (Int, String?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            addOrUpdateCatInGuideJob(cb, deviceName, bindStatus, unit, name, weight, avatar, birthday, variety, gender, catId)
        }
    }

    fun deleteCat(catId: Int, cb: (Int, String?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteCat(cb, catId)
        }
    }

    fun getCatInfo(catId: Int, cb: (Int, Cat?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            getCatInfo(cb, catId)
        }
    }

    fun getCatList(cb: (Int, List<Cat>?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            loadCatList(cb)
        }
    }

    /**
     * startTime and catId are passed through unchanged; a null catId is left for the helper to
     * interpret.
     */
    fun getToiletAndCleanList(sn: String, isOwner: Boolean, startTime: Int, catId: Int?, cb: (Int, ToiletAndCleanDto?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            loadToiletAndCleanList(startTime, cb, sn, isOwner, catId)
        }
    }

    fun getToiletRecords(sn: String, isOwner: Boolean, catId: Int?, cb: (Int, ToiletV1Result?) -> Unit) {
        // The offset is computed once, before the launch, so the request uses the zone and DST
        // state at the moment of the call.
        val time = getGmtOffset()
        viewModelScope.launch(Dispatchers.IO) {
            getToiletRecords(cb, sn, isOwner, time, catId)
        }
    }

    fun bindRecordByCat(sn: String, isOwner: Boolean, catId: Int, recordId: Int, cb: (Int, String?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            bindRecordByCatTask(sn, isOwner, recordId, catId, cb)
        }
    }

    /**
     * Moves a record of curDevice() to catId, then sets that cat's weight to the record's weight.
     * cb gets the bind's code when it fails, otherwise the weight update's code.
     */
    fun updateRecordCat(catId: Int, unit: String?, weight: Float, recordId: Int, cb: (Int, String?) -> Unit) {
        // With no current device, sn is empty and isOwner is false. Both are read on the calling
        // thread before the coroutine starts.
        val sn = curDevice()?.deviceName ?: ""
        val isOwner = curDevice()?.owned == 1
        viewModelScope.launch(Dispatchers.IO) {
            // bindCode starts at -1. If the bind task returns without invoking its callback, cb
            // receives -1 and a null message, and no weight update is sent.
            var bindCode = -1
            var bindMsg: String? = null
            bindRecordByCatTask(sn, isOwner, recordId, catId) { code, msg ->
                bindCode = code
                bindMsg = msg
            }
            // The weight step passes only unit, weight and catId with scene "recordList"; name,
            // avatar, birthday, variety and gender are null.
            if (bindCode != JHSuccessCode) cb(bindCode, bindMsg)
            else addOrUpdateCatJob(cb, unit, "recordList", null, weight, null, null, null, null, catId)
        }
    }

    /**
     * Returns seconds east of GMT, including DST when it is in effect now. For example, a UTC+8
     * zone without DST gives 28800000 ms, which becomes 28800. A UTC-5 zone during DST with
     * 3600000 ms savings gives -18000000 + 3600000 = -14400000 ms, which becomes -14400.
     */
    private fun getGmtOffset(): Int {
        val rawOffsetMillis = TimeZone.getDefault().rawOffset
        val dstOffsetMillis = if (TimeZone.getDefault().inDaylightTime(Date())) TimeZone.getDefault().dstSavings else 0
        val gmtOffsetMillis = rawOffsetMillis + dstOffsetMillis
        return gmtOffsetMillis / 1000
    }

    fun setYoungCatMode(isChecked: Boolean, cb: (Int, String) -> Unit) {
        // Without a current device, iotId falls back to an empty string and the request is still
        // launched.
        val iotId = curDevice()?.iotId ?: ""
        // A missing clean config defaults to BareHanded with parameter 0. Disabling the mode then
        // sends no cleanCfg.
        val cleanType = curDevice()?.catProperty?.cleanCfg?.value?.cleanType ?: AutoCleanType.BareHanded.rawValue
        val cleanParam = curDevice()?.catProperty?.cleanCfg?.value?.cleanParam ?: 0
        setYoungCatMode(isChecked, iotId, cleanType, cleanParam, cb)
    }

    fun setYoungCatMode(isChecked: Boolean, iotId: String, cb: (Int, String) -> Unit) {
        val cleanType = curDevice()?.catProperty?.cleanCfg?.value?.cleanType ?: AutoCleanType.BareHanded.rawValue
        val cleanParam = curDevice()?.catProperty?.cleanCfg?.value?.cleanParam ?: 0
        setYoungCatMode(isChecked, iotId, cleanType, cleanParam, cb)
    }

    private fun setYoungCatMode(isChecked: Boolean, iotId: String, cleanType: Int, cleanParam: Int, cb: (Int, String) -> Unit) {
        // Builds one property set. For example, enabling with cleanType 2 and cleanParam 5 sends
        // youngCatMode 1, cleanCfg {2, 5, active 0} and autoBury 0. Disabling with the same config
        // sends youngCatMode 0, cleanCfg {2, 5, active 1} and autoBury 1.
        val items = mutableMapOf<String, Any>("youngCatMode" to if (isChecked) 1 else 0)
        if (isChecked) {
            items["cleanCfg"] = mapOf("cleanType" to cleanType, "cleanParam" to cleanParam, "active" to 0)
            items["autoBury"] = 0    // 幼猫模式开启，自动埋屎关闭
        } else {
            // When the stored type is BareHanded, disabling leaves cleanCfg out of the request
            // entirely.
            if (cleanType != AutoCleanType.BareHanded.rawValue)
                items["cleanCfg"] = mapOf("cleanType" to cleanType, "cleanParam" to cleanParam, "active" to 1)
            items["autoBury"] = 1    // 自动埋屎开启
        }
        viewModelScope.launch {
            setYoungCatMode(iotId, items, cb)
        }
    }

    fun getErrorEvent(iotId: String, cb: (Int, List<EventItem>) -> Unit) {
        // The window ends 2000 ms before now and starts 86400000 ms earlier than that.
        val endTime = System.currentTimeMillis() - 2000
        val startTime = endTime - (24 * 60 * 60 * 1000)  // 一天内的数据
        viewModelScope.launch {
            loadErrorEvents(cb, iotId, startTime, endTime)
        }
    }

    suspend fun modifyIotDeviceNickname(deviceName: String, iotId: String, newName: String) {
        val res = withContext(Dispatchers.IO) { modifyIotDeviceNicknameRes(iotId, newName) }
        // Only a 200 result clears the MMKV entry keyed by deviceName. Other results are dropped
        // silently, and the caller is not told.
        if (res.code == 200) {
            MMKV.defaultMMKV().removeValueForKey(deviceName)
        }
    }

    suspend fun setAutoClean(cleanConfig: CleanCfgStruct, iotId: String) {
        // youngCatMode 0 goes in the same property set, so saving an auto-clean config also turns
        // young cat mode off.
        val params = mapOf(
            "iotId" to iotId,
            "items" to mapOf("cleanCfg" to mapOf("cleanType" to cleanConfig.cleanType, "cleanParam" to cleanConfig.cleanParam, "active" to cleanConfig.active),
                "youngCatMode" to 0),
        )
        AliHttps.post(params, path = "/thing/properties/set", apiVersion =  "1.0.5")
    }

    suspend fun setAutoBury(isChecked: Boolean, iotId: String) {
        val params = mapOf(
            "iotId" to iotId,
            "items" to mapOf("autoBury" to if (isChecked) 1 else 0),
        )
        // isChecked maps to 1 or 0. The post result is ignored, so callers cannot tell whether the
        // change took effect.
        AliHttps.post(params, path = "/thing/properties/set", apiVersion =  "1.0.5")
    }

    suspend fun setYoungCatModeDisable(iotId: String) {
        val params = mapOf(
            "iotId" to iotId,
            "items" to mapOf("youngCatMode" to 0),
        )
        AliHttps.post(params, path = "/thing/properties/set", apiVersion =  "1.0.5")
    }

    fun startCalibration(iotId: String, percent: Int, cb: (Int, String) -> Unit) {
        // percent is sent as given, with no range check here.
        val body = mapOf("percent" to percent)
        viewModelScope.launch {
            startCalibration(iotId, body, cb)
        }
    }

    fun switchClean(iotDevice: IotDeviceDTO?, startClean: Boolean, cb: (Int, String) -> Unit) {
        // The flag is encoded as 1 to start cleaning and 0 to stop. iotDevice may be null and is
        // forwarded as-is.
        val body = mapOf("bStartClean" to if (startClean) 1 else 0)
        viewModelScope.launch {
            switchCleanWork(cb, iotDevice, body)
        }
    }

    fun startSmooth(iotDevice: IotDeviceDTO?, startLeveling: Boolean, cb: (Int, String) -> Unit) {
        val body = mapOf("bStartLeveling" to if (startLeveling) 1 else 0)
        viewModelScope.launch {
            startSmooth(cb, iotDevice, body)
        }
    }

    fun forceInitPos(iotId: String, cb: (Int, String) -> Unit) {
        // The command carries an empty body. Only the iotId identifies the target device.
        val body = emptyMap<String, Any>()
        viewModelScope.launch {
            forceInitPos(iotId, body, cb)
        }
    }

    fun setAutoForceInit(iotId: String, isChecked: Boolean, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setAutoForceInit(cb, iotId, isChecked)
        }
    }

}
