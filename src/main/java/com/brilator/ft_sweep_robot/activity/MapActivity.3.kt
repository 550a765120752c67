package com.brilator.ft_sweep_robot.activity

import android.os.Build
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.fragment.CleanParaFragment
import com.brilator.ft_sweep_robot.vm.EventItem
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.resource_manager.ResourceWrapper
import com.tencent.mmkv.MMKV
import org.json.JSONException
import org.json.JSONObject

class MapActivity : BaseActivity(), View.OnClickListener, TextReplaceable {
    private var vm: MapActivityVm? = null

    private var errorCode: Int? = null // null when the fault records could not be fetched

    private var lastErrorTime: Long = 0

    private fun setWindOrWater(rbId: Int, type: Int, value: Int, loading: View) {
        // When the machine is offline, nothing is sent, and the panel is refreshed so the user's
        // selection is undone.
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        // Type 1 is wind and type 2 is water; any other type does nothing.
        when (type) {
            1 -> {
                // 风
                EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_wind"))
                loading.visibility = View.VISIBLE
                vm?.setWindPower(value) { code, _ ->
                    handler?.runOnUi(
                        WindUiTask(
                            loading,
                            code,
                            this@MapActivity,
                            rbId
                        )
                    )
                }
            }

            2 -> {
                // 水
                EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_water"))
                // Water can only be changed while mop is non-zero. Otherwise the fragment is reset
                // to the current wind and water values, so the rejected choice does not stay
                // selected.
                val isMopOpen = (curDevice()?.property?.mop?.value ?: 0) != 0
                if (!isMopOpen) {
                    val curWindValue = curDevice()?.property?.windPower?.value ?: 0
                    val curWaterValue = curDevice()?.property?.water?.value ?: 0
                    cleanParaFragment?.updateValue(curWindValue, curWaterValue)
                    showToast(Res.string(R.string.mop_not_enable))
                    return
                }
                loading.visibility = View.VISIBLE
                vm?.setWater(value) { code, _ ->
                    handler?.runOnUi(
                        WaterUiTask(
                            loading,
                            code,
                            this@MapActivity,
                            rbId
                        )
                    )
                }
            }
        }
    }

    // 设置拖布模式和吸风
    private fun setMopModeAndWind(rbId: Int, type: Int, value: Int, loading: View) {
        if (!isMachineOnline()) {
            updateDavidCleanParameter()
            return
        }
        // Type 1 is wind and type 2 is mop clean mode; any other type does nothing.
        when (type) {
            1 -> {
                // 风
                EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_wind"))
                loading.visibility = View.VISIBLE
                vm?.setWindPower(value) { code, _ ->
                    handler?.runOnUi(
                        MopWindUiTask(
                            loading,
                            code,
                            this@MapActivity
                        )
                    )
                }
            }

            2 -> {
                // 拖布模式
                loading.visibility = View.VISIBLE
                vm?.setMopCleanMode(value) { code, _ ->
                    handler?.runOnUi(
                        MopWindWaterUiTask(
                            loading,
                            code,
                            value,
                            this@MapActivity
                        )
                    )
                }
            }
        }

    }

    private fun switchLed() {
        // Ignores taps while a light request is in flight.
        if (isRequesting) return
        val isOn = (curDevice()?.property?.ledSwitch?.value ?: 0) == 1
        val targetIsOn = !isOn
        // The offline check comes before isRequesting is set, so an offline tap never leaves the
        // flag stuck at true.
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        isRequesting = true
        if (!isOn) {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "turn_light_on"))
        } else {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "turn_light_off"))
        }

        vm?.setLight(targetIsOn) { code, _ ->
            handler?.runOnUi(
                LedUiTask(
                    code,
                    this@MapActivity,
                    targetIsOn,
                    isOn
                )
            )
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is rebuilt on every prepare, so clearing it first prevents a duplicate settings
        // item.
        menu?.clear()
        menu?.apply {
            val color: Int = ThemeHelper.getTextPrimaryColor()
            add(0, R.id.device_menu, 1, Res.string(R.string.more_settings)).apply {
                icon = ResourceWrapper.get().getDrawable(R.drawable.ic_set)
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                // iconTintList is only available from API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    iconTintList = DrawableUtils.createColorStateList(color)
                }
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.device_menu) {
            ARouter.getInstance()
                .build("/settings/settings")
                .navigation(this)
        }
        // Navigation happens first, and the default handling still decides the return value.
        return super.onOptionsItemSelected(item)
    }

    private fun getLatestFailReason() {
        vm?.getErrorTimeLineEvent(success = { result, msg ->
            if (result == 200) {
                if (msg.isEmpty()) return@getErrorTimeLineEvent
                val msgNew = mutableListOf<EventItem>()
                msg.forEach { eventItem ->
                    val eventBody = eventItem.eventBody
                    // A body that is not valid JSON drops only that record; the rest are still
                    // filtered.
                    try {
                        val eventJson = JSONObject(eventBody)
                        val errCode = eventJson.optInt("ErrorCode", 0)
                        val eventCode = eventJson.optInt("EventCode", 0)
                        if (JHError.filterErrorCode(errCode) || JHError.filterEventCode(eventCode)) {
                            msgNew.add(eventItem)
                        }
                    } catch (_: JSONException) {

                    }
                }
                if (msgNew.isEmpty()) return@getErrorTimeLineEvent
                // msgNew is non-empty here, so maxByOrNull returns an item and the !! cannot fail.
                val lastErrItem = msgNew.maxByOrNull { it.timestamp } // 获取到最新的时间值
                val lastErrEvent = lastErrItem!!.eventBody
                try {
                    val errJsonObj = JSONObject(lastErrEvent)
                    errorCode = errJsonObj.optInt("ErrorCode", 0)
                    // Records with no ErrorCode, or an ErrorCode of 0, fall back to their
                    // EventCode.
                    if (errorCode == 0) {
                        errorCode = errJsonObj.optInt("EventCode", 0)
                    }
                    lastErrorTime = lastErrItem.timestamp
                } catch (_: JSONException) {
                    errorCode = 0
                    lastErrorTime = 0
                }
                // The alert is raised only if this error is newer than the time stored under
                // "<iotId>_ALERT". A stored 0 means the alert was never read.
                if (errorCode != 0 && lastErrorTime != 0L) {
                    val errorKey = lastErrItem.iotId + "_ALERT"
                    val readTime = MMKV.defaultMMKV().decodeLong(errorKey, 0L)
                    if (readTime == 0L || (lastErrorTime > readTime)) {
                        handler?.runOnUi(
                            FailReasonUiTask(
                                this@MapActivity,
                                errorKey
                            )
                        )
                    }
                }
            } else {
                // On a non-200 result the alert is cleared and errorCode goes back to null, which
                // marks the records as not fetched.
                handler?.runOnUi(FailReasonClearUiTask(this@MapActivity))
                errorCode = null
            }
        })
    }

    /**
     * Whenever the server has no usable brush error, whether from an empty list, only filtered-out
     * codes, or a non-200 result, this falls back to the locally stored record.
     */
    private fun getLatestFaultCode() {
        vm?.getBrushErrorTimeLineEvent(success = { result, msg ->
            if (result == 200) {
                if (msg.isEmpty()) {
                    // 读取当前id的最新状态
                    readLocalBrushErrorEvent(displayDialog = false)
                    return@getBrushErrorTimeLineEvent
                }
                val msgNew = mutableListOf<EventItem>()
                msg.forEach { eventItem ->
                    val eventBody = eventItem.eventBody
                    try {
                        val eventJson = JSONObject(eventBody)
                        val errCode = eventJson.optInt("ErrorCode", 0)
                        if (JHError.filterBrushErrorCode(errCode)) {
                            msgNew.add(eventItem)
                        }
                    } catch (_: JSONException) {
                    }
                }
                if (msgNew.isEmpty()) {
                    // 读取当前id的最新状态
                    readLocalBrushErrorEvent(displayDialog = false)
                    return@getBrushErrorTimeLineEvent
                }
                val lastErrItem = msgNew.maxByOrNull { it.timestamp } // 获取到最新的时间值
                try {
                    val errJsonObj = JSONObject(lastErrItem!!.eventBody)
                    val errorCode = errJsonObj.optInt("ErrorCode", 0)
                    handleBrushErrorEvent(
                        lastErrItem.timestamp,
                        errorCode,
                        batchId = lastErrItem.batchId,
                        lastErrItem.iotId
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                // 读取当前id的最新状态
                readLocalBrushErrorEvent(displayDialog = false)
            }
        })
    }

    /**
     * Reads the record that handleBrushErrorEvent writes, and shows it only while the flag field
     * is 0. With displayDialog false it shows a tip instead of a dialog.
     */
    private fun readLocalBrushErrorEvent(displayDialog: Boolean) {
        val iotId = curDevice()?.iotId
        // If there is no current device, the template gives "null_BrushError".
        val uKey = "${iotId}_BrushError"
        val brushErrorRecord = MMKV.defaultMMKV().decodeString(uKey, "") ?: ""
        if (!TextUtils.isEmpty(brushErrorRecord)) {
            val splitErrorCodeRecord = brushErrorRecord.split(",")
            if (splitErrorCodeRecord.size == 4) {
                val errorCode = splitErrorCodeRecord[2].toInt()
                val isDisplay = splitErrorCodeRecord[3].toInt() // 0 为需要显示
                if (isDisplay == 0) {
                    // 弹框提醒用户
                    if (displayDialog)
                        displayErrorDialog(errorCode)
                    else
                        displayErrorTips(errorCode)
                }
            }
        }
    }

    /**
     * Keeps one record per device under "<iotId>_BrushError", in the form
     * "batchId,time,errCode,flag", where flag 0 means the tip has not been dismissed. The record
     * is written for any device, but tips appear only when iotId is the current device.
     */
    private fun handleBrushErrorEvent(
        time: Long,
        errCode: Int,
        batchId: String,
        iotId: String
    ) {
        // 保存当前的时间
        val mKey = "${iotId}_BrushError"
        val currentId = curDevice()?.iotId ?: ""
        val brushErrorRecord = MMKV.defaultMMKV().decodeString(mKey, "") ?: ""
        if (TextUtils.isEmpty(brushErrorRecord)) {
            val record = "$batchId,$time,$errCode,0"
            MMKV.defaultMMKV().encode(mKey, record)
            if (iotId == currentId)
                displayErrorTips(errCode)
        } else {
            val splitErrorCodeRecord = brushErrorRecord.split(",")
            // A stored value that does not split into exactly four fields is left as it is, so no
            // new event can overwrite it.
            if (splitErrorCodeRecord.size == 4) {
                val tempBatchId = splitErrorCodeRecord[0]
                val errorTime = splitErrorCodeRecord[1].toLong()
                val oldErrCode = splitErrorCodeRecord[2].toInt()
                val isDisplay = splitErrorCodeRecord[3].toInt() // 0 为需要显示
                // A newer event replaces the record and resets the flag to 0. The same event (same
                // batch and time) is shown again only while its flag is still 0. An older event,
                // or one from another batch at the same time, changes nothing.
                if (errorTime < time) {
                    val record = "$batchId,$time,$errCode,0"
                    MMKV.defaultMMKV().encode(mKey, record)
                    if (iotId == currentId)
                        displayErrorTips(errCode)
                } else if (batchId == tempBatchId && errorTime == time && isDisplay == 0) {
                    if (iotId == currentId)
                        displayErrorTips(errCode)
                }
            }
        }
    }

    var isRequesting: Boolean = false
    var cleanParaFragment: CleanParaFragment?=null

}
