/*
 * Sends cat litter bin cleaning settings and commands to the back end and reports each result to
 * the caller through a callback. Scheduled clean tasks use HttpRequest GET calls to JHApi
 * endpoints, with the current user id and the device serial as query parameters. Device settings
 * use AliHttps.post to "/thing/properties/set" on the IO dispatcher, with an iotId and an items
 * map naming the properties to write. Every request runs in viewModelScope, so clearing the
 * ViewModel cancels it. The class keeps no state between calls; curDevice() is read again each
 * time a request runs.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.AutoCleanType
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.data.model.cat.CleanAlarmResult
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.brilator.ft_common.data.model.cat.DNDStruct
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class CatBinCleanTaskVm : ViewModel() {
    /**
     * The "status" parameter sends 1 for enabled and 2 for disabled, not 0. The message passed to
     * cb is always empty. The code is -1 when the reply is empty or null, is not valid JSON, or
     * has no integer "code" field.
     */
    fun createOrModifyTask(sn: String, isEnable: Boolean, taskType: Int, alarmTime: Int, cycle: Int, cycleUnit: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val clean2Urls = mapOf(
                "userId" to AppConst.get().userId,
                "deviceName" to sn,
                "status" to (if (isEnable) 1 else 2),
                "type" to taskType,
                "time" to alarmTime,
                "cycle" to cycle,
                "unit" to cycleUnit,
            )
            val resultString = HttpRequest.get().sentGoLangNormalGet(
                JHApi.get().createOrModifyCycleCleanTask(), clean2Urls, false
            )
            if (!TextUtils.isEmpty(resultString)) {
                try {
                    val jsonObject = JSONObject(resultString!!)
                    // Because optInt defaults to -1, a reply with no usable code is reported the
                    // same way as a failed request.
                    val code = jsonObject.optInt("code", -1)
                    cb(code, "")
                } catch (e: JSONException) {
                    cb(-1, "")
                }
            } else {
                cb(-1, "")
            }
        }
    }

    /**
     * cb receives the parsed code and data. It gets (-1, null) when the reply is empty or Gson
     * parsing returns null. Data can still be null alongside a success code if the reply carries
     * no data object.
     */
    fun getTask(sn: String, taskType: Int, cb: (Int, CleanAlarmDTO?) -> Unit) {
        viewModelScope.launch {
            val clean2Urls = mapOf(
                "userId" to AppConst.get().userId,
                "deviceName" to sn,
                "type" to taskType,
            )
            val resultString = HttpRequest.get().sentGoLangNormalGet(
                JHApi.get().cycleCleanTask, clean2Urls, false
            )
            if (!TextUtils.isEmpty(resultString)) {
                val cleanAlarmDTO = GsonUtils.objFromJson(
                    resultString,
                    CleanAlarmResult::class.java
                )
                if (cleanAlarmDTO == null) {
                    cb(-1, null)
                } else {
                    cb(cleanAlarmDTO.code, cleanAlarmDTO.data)
                }
            } else {
                cb(-1, null)
            }
        }
    }

    /**
     * The whole CleanCfgStruct is passed as the "cleanCfg" property value, and AliHttps turns it
     * into the request body.
     */
    fun setAutoClean(cleanConfig: CleanCfgStruct, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // If no current device is set, iotId becomes an empty string and the request is
                // still sent.
                val params = mapOf(
                    "iotId" to (curDevice()?.iotId ?: ""),
                    "items" to mapOf(
                        "cleanCfg" to cleanConfig
                    )
                )
                AliHttps.post(params, "/thing/properties/set", "1.0.5")
            }
            // After withContext returns, cb runs on the launching context with the code and
            // message from AliHttps.
            cb(result.code, result.msg)
        }
    }

    /**
     * Only launches setDoNotDisturbRequest in viewModelScope and passes cb and dnd on to it.
     */
    fun setDoNotDisturb(dnd: DNDStruct, cb: (Int, String) -> Unit) {
        viewModelScope.launch { setDoNotDisturbRequest(cb, dnd) }
    }

    /**
     * The checkbox state is sent as 1 or 0 under "autoBury". setAutoLevel and setAutoForceInit
     * below follow the same pattern with their own property names.
     */
    fun setAutoBury(isChecked: Boolean, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = mapOf(
                    "iotId" to (curDevice()?.iotId ?: ""),
                    "items" to mapOf(
                        "autoBury" to (if (isChecked) 1 else 0)
                    )
                )
                AliHttps.post(params, "/thing/properties/set", "1.0.5")
            }
            cb(result.code, result.msg)
        }
    }

    fun setAutoLevel(isChecked: Boolean, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = mapOf(
                    "iotId" to (curDevice()?.iotId ?: ""),
                    "items" to mapOf(
                        "autoLevel" to (if (isChecked) 1 else 0)
                    )
                )
                AliHttps.post(params, "/thing/properties/set", "1.0.5")
            }
            cb(result.code, result.msg)
        }
    }

    /**
     * This and the next two setters only launch their matching request function in viewModelScope,
     * passing cb and the flag.
     */
    fun setSecurityRangeCheck(isChecked: Boolean, cb: (Int, String) -> Unit) {
        viewModelScope.launch { setSecurityRangeCheckRequest(cb, isChecked) }
    }

    fun setToiletReminderCheck(isChecked: Boolean, cb: (Int, String) -> Unit) {
        viewModelScope.launch { setToiletReminderCheckRequest(cb, isChecked) }
    }

    fun setSandLackBan(isChecked: Boolean, cb: (Int, String) -> Unit) {
        viewModelScope.launch { setSandLackBanRequest(cb, isChecked) }
    }

    fun setAutoForceInit(isChecked: Boolean, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = mapOf(
                    "iotId" to (curDevice()?.iotId ?: ""),
                    "items" to mapOf(
                        "autoForceInit" to (if (isChecked) 1 else 0)
                    )
                )
                AliHttps.post(params, "/thing/properties/set", "1.0.5")
            }
            cb(result.code, result.msg)
        }
    }

    /**
     * The beep is sent without a callback, and the post result is discarded, so callers cannot
     * learn whether it failed.
     */
    fun setBeep() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val params = mapOf(
                    "iotId" to (curDevice()?.iotId ?: ""),
                    "items" to mapOf(
                        "beep" to 1
                    )
                )
                AliHttps.post(params, "/thing/properties/set", "1.0.5")
            }
        }
    }

    /**
     * The items map is built before launching so that all properties go out in one set call.
     * Example: isChecked=true, cleanType=2, cleanParam=5 sends youngCatMode=1,
     * cleanCfg{2,5,active=0}, autoBury=0. isChecked=false with BareHanded sends only
     * youngCatMode=0 and autoBury=1.
     */
    fun setYoungCatMode(isChecked: Boolean, cleanType: Int, cleanParam: Int, cb: (Int, String) -> Unit) {
        val items = mutableMapOf<String, Any>("youngCatMode" to (if (isChecked) 1 else 0))
        if (isChecked) {
            // Young cat mode: keep the clean config but deactivate it, and turn off auto bury
            items["cleanCfg"] = mapOf(
                "cleanType" to cleanType,
                "cleanParam" to cleanParam,
                "active" to 0
            )
            items["autoBury"] = 0
        } else {
            // When leaving young cat mode, the clean config is sent again as active only for a
            // non-BareHanded type. For BareHanded, cleanCfg is left out entirely, so the device
            // keeps its stored value.
            if (cleanType != AutoCleanType.BareHanded.rawValue) {
                items["cleanCfg"] = mapOf(
                    "cleanType" to cleanType,
                    "cleanParam" to cleanParam,
                    "active" to 1
                )
            }
            items["autoBury"] = 1
        }
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = mapOf(
                    "iotId" to (curDevice()?.iotId ?: ""),
                    "items" to items
                )
                AliHttps.post(params, "/thing/properties/set", "1.0.5")
            }
            cb(result.code, result.msg)
        }
    }

    /**
     * This targets the device passed in rather than curDevice(). A null device produces an empty
     * iotId. bStartClean is 1 to start cleaning and 0 to stop.
     */
    fun switchClean(iotDevice: IotDeviceDTO?, startClean: Boolean, cb: (Int, String) -> Unit) {
        val items = mapOf("bStartClean" to (if (startClean) 1 else 0))
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = mapOf(
                    "iotId" to (iotDevice?.iotId ?: ""),
                    "items" to items
                )
                AliHttps.post(params, "/thing/properties/set", "1.0.5")
            }
            cb(result.code, result.msg)
        }
    }

    /**
     * Same flow as switchClean, but it writes bStartLeveling for the given device.
     */
    fun startSmooth(iotDevice: IotDeviceDTO?, startLeveling: Boolean, cb: (Int, String) -> Unit) {
        val items = mapOf("bStartLeveling" to (if (startLeveling) 1 else 0))
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = mapOf(
                    "iotId" to (iotDevice?.iotId ?: ""),
                    "items" to items
                )
                AliHttps.post(params, "/thing/properties/set", "1.0.5")
            }
            cb(result.code, result.msg)
        }
    }

    /**
     * percent is forwarded unchanged, with no range check here, so any bounds must be enforced by
     * the caller or the device.
     */
    fun startCalibration(iotDevice: IotDeviceDTO?, percent: Int, cb: (Int, String) -> Unit) {
        val items = mapOf("percent" to percent)
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = mapOf(
                    "iotId" to (iotDevice?.iotId ?: ""),
                    "items" to items
                )
                AliHttps.post(params, "/thing/properties/set", "1.0.5")
            }
            cb(result.code, result.msg)
        }
    }
}
