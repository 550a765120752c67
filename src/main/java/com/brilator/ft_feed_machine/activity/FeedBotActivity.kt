/*
 * Shows a feeder device's control screen: its name, an online badge, any feed alarm, a portion
 * counter with a feed button, and a direction pad that drives the camera's pan-tilt. On create it
 * reads the device id from the intent, builds a device instance and a PTZ instance for that id,
 * registers listeners on them, and paints the screen from the cached device bean. Live data-point
 * updates and online changes flow through the device listener into readProperty, which is the only
 * place that shows or hides the alarm box. Commands go out through publishDps on the PTZ instance,
 * and each reports its outcome by a log line or a toast. onDestroy unregisters the listeners and
 * clears the global device info.
 */
package com.brilator.ft_feed_machine.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.lifecycleScope

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.ui.customize.control_panel.PTZDirection
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.databinding.FeedBotM1EntryBinding
import com.brilator.ft_feed_machine.ptz_control.CameraPanelActivity
import com.brilator.ft_resources.R
import com.brilator.magic.resource_manager.ResourceWrapper
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ
import com.calverex.smart.android.camera.sdk.callback.IThingIPCPTZListener
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IDeviceListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.bean.DeviceBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedBotActivity : BaseActivity() {
    /**
     * Only logs the outcome of a PTZ publish, tagged with the given label so that stop and move
     * results can be told apart in the log.
     */
    inner class ResultCallback(private val method: String) : IResultCallback {
        override fun onError(code: String?, error: String?) {
            Log.d("ptz_control", "$method invoke error: $error")
        }

        override fun onSuccess() {
            Log.d("ptz_control", "$method invoke success")
        }
    }

    private lateinit var binding: FeedBotM1EntryBinding

    private var device: IThingDevice? = null

    private var thingIPCPTZ: IThingIPCPTZ? = null

    /**
     * Maps data-point codes to numeric ids. onDpUpdate uses it as a filter so that only listed
     * codes reach updateProperty, and getDpId turns a code back into the string key used in dps,
     * for example "feed_alarm" becomes "233".
     */
    private val codeDef = mapOf<String, Int>(
        "basic_indicator" to 101,
        "basic_osd" to 104,
        "motion_sensitivity" to 106,
        "basic_nightvision" to 108,
        "sd_storge" to 109,
        "sd_status" to 110,
        "sd_format" to 111,
        "motion_record" to 113,
        "movement_detect_pic" to 115,
        "ptz_stop" to 116,
        "sd_format_state" to 117,
        "ptz_control" to 119,
        "motion_switch" to 134,
        "record_switch" to 150,
        "record_mode" to 151,
        "initiative_message" to 128,
        "food_weight" to 232,
        "feed_alarm" to 233,
        "history_data" to 234,
        "feed_voice_record" to 235,
        "schedule" to 236,
        "feed_publish" to 237,
        "feed_report" to 238,
    )

    /**
     * Portion count sent with a feed command; the plus and minus handlers keep it between 1 and
     * 36.
     */
    private var feedNum = 1

    /**
     * Stays empty when the intent carries no id. In that case no device or PTZ instance is
     * created, and every command below becomes a no-op through the null-safe calls.
     */
    private var devId = ""

    private val ptzDeviceListener = object : IThingIPCPTZListener {
        override fun onPTZDeviceDpUpdate(dpCode: String?) {

        }
    }

    private val deviceListener = object : IDeviceListener {
        override fun onDevInfoUpdate(devId: String?) {
            // Re-reads the alarm from the global current device bean rather than from the instance
            // that fired, so the screen shows whatever that bean holds.
            curFeedBotDevice()?.apply {
                readProperty(dps)
            }
        }

        override fun onDpUpdate(devId: String?, dpStr: Map<String, Any>?) {
            // Unknown codes are skipped by the null lookup; known ones are passed on with their
            // raw value.
            dpStr?.forEach { entry ->
                codeDef[entry.key]?.apply {
                    updateProperty(entry.key, entry.value)
                }
            }
        }

        override fun onStatusChanged(devId: String?, online: Boolean) {
            if (online) {
                binding.deviceStatus.setBackgroundResource(R.drawable.rc15_primary_alpha60_bg)
                binding.deviceStatus.setTextRes(R.string.air_purifier_connected)
                curFeedBotDevice()?.apply {
                    dps?.let { readProperty(it) }
                }
            } else{
                // Offline repaints the status badge; the online branch resets it and refreshes from dps.
                binding.deviceStatus.setBackgroundResource(R.drawable.rc15_red_bg)
                binding.deviceStatus.setTextRes(R.string.cat_device_offline)
            }
        }

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {

        }

        override fun onRemoved(devId: String?) {

        }
    }

    private fun updateProperty(keyId: String, value: Any?) {
        // A live alarm is read as the cached one is; other reports leave the alert as it is.
        if (keyId == "feed_alarm") value?.let { readProperty(mapOf(getDpId(keyId) to it)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedBotM1EntryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        usePrimaryAccentBar()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }

        // A missing extra falls back to an empty id, so the guard below skips the SDK setup.
        devId = intent.getStringExtra("devId") ?: ""
        if (!TextUtils.isEmpty(devId)) {
            device = ThingHomeSdk.newDeviceInstance(devId).also {
                it?.registerDeviceListener(deviceListener)
            }
            thingIPCPTZ = ThingIPCSdk.getPTZInstance(devId).also { ptz ->
                ptz?.addPTZListener(ptzDeviceListener)
            }
        }
        // Any event on this bus refreshes the nickname. The payload is ignored and the name is
        // taken from the current device bean.
        ElegantBus.getDefault("DeviceName").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                val name = curFeedBotDevice()?.name ?: ""
                binding.deviceNickname.text = name
            }
        })
        // Opens the camera panel for the same device, passing the id under a different extra key
        // than the one this screen reads.
        binding.btnModeAuto.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val intent = Intent(this, CameraPanelActivity::class.java)
            intent.putExtra("intent_devId", devId)
            startActivity(intent)
        }

        // Initial paint from the cached bean. Without it, the name and alarm stay blank until the
        // first device update arrives.
        curFeedBotDevice()?.apply {
            loadProperty(this)
        }

        // Forces onPrepareOptionsMenu to rebuild the settings item.
        invalidateOptionsMenu()
        setListener()
    }

    private fun setListener() {
        binding.apply {
            // At 1, a press only disables the button, so the count never drops below 1. Above 1, a
            // press decrements the count and re-enables plus. Example: from 2, one press gives 1,
            // and the next press disables minus.
            minusBtn.setOnClickListener {
                if (feedNum <= 1) {
                    minusBtn.isEnabled = false
                } else {
                    --feedNum
                    addBtn.isEnabled = true
                    numTv.text = feedNum.toString()
                }
            }
            // Mirrors minus with an upper bound of 36: at 36, a press disables plus without
            // changing the count.
            addBtn.setOnClickListener {
                if (feedNum >= 36) {
                    addBtn.isEnabled = false
                } else {
                    ++feedNum
                    minusBtn.isEnabled = true
                    numTv.text = feedNum.toString()
                }
            }
            feedBtn.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                // Sends the current count as the value of the feed data point; the toast reports
                // whether the publish succeeded or failed.
                thingIPCPTZ?.publishDps("feed_publish", feedNum,
                    object : IResultCallback {
                        override fun onSuccess() {
                            showToast(Res.string(R.string.set_properties_success))
                        }

                        override fun onError(code: String?, error: String?) {
                            showToast(Res.string(R.string.set_properties_failed))
                        }
                    })
            }
            // Maps each pad direction to its PTZ command code; anything else stops the motion
            controlPanel.setDirectionListener { direction ->
                when (direction) {
                    // Codes run 0 to 7 clockwise from north in eighth-turn steps, so north is 0,
                    // east is 2, south is 4 and west is 6.
                    PTZDirection.North -> execCommandTask(0)
                    PTZDirection.South -> execCommandTask(4)
                    PTZDirection.West -> execCommandTask(6)
                    PTZDirection.East -> execCommandTask(2)
                    PTZDirection.SouthEast -> execCommandTask(3)
                    PTZDirection.SouthWest -> execCommandTask(5)
                    PTZDirection.NorthEast -> execCommandTask(1)
                    PTZDirection.NorthWest -> execCommandTask(7)
                    else ->
                        thingIPCPTZ?.publishDps("ptz_stop", true,
                            ResultCallback("ptzStop")
                        )
                }
            }
        }
    }

    private fun execCommandTask(commandCode: Int) {
        // Runs the publish on the IO dispatcher within the activity's lifecycle scope, so pad
        // presses do not wait on the send.
        lifecycleScope.launch(Dispatchers.IO) {
            sendCtrlCommand(commandCode)
        }
    }

    private fun sendCtrlCommand(commandCode: Int) {
        // The direction code is sent as a string, whereas the feed count is sent as an Int.
        thingIPCPTZ?.publishDps(
            "ptz_control",
            commandCode.toString(),
            ResultCallback("ptzControl")
        )
    }

    /**
     * Sets the nickname, then lets readProperty decide the alarm box from the bean's dps.
     */
    private fun loadProperty(db: DeviceBean) {
        binding.apply {
            deviceNickname.text = db.name
            readProperty(db.dps)
        }
    }

    /**
     * Reads the alarm only from key "233", which is the id of feed_alarm in codeDef. An absent or
     * non-string value counts as -1 and hides the box. Values 0, 1 and 2 select stuck food,
     * blocked outlet or low food. Any other value shows the box but keeps the text it already had.
     */
    private fun readProperty(dps: Map<String, Any>) {
        GsonUtils.objToJson(dps)
        val type = dps["233"] as? String ?: "-1"
        val alertType = type.toInt()
        if (alertType == -1) {
            binding.alertBox.visibility = View.GONE
        } else {
            binding.alertBox.visibility = View.VISIBLE
            when (alertType) {
                0 -> binding.errorAlertText.setText(R.string.feed_alert_food_stuck)
                1 -> binding.errorAlertText.setText(R.string.feed_alert_outlet_blocked)
                2 -> binding.errorAlertText.setText(R.string.feed_alert_food_low)
            }
        }
    }

    /**
     * Unlisted codes fall back to "1", so updateProperty would then build its map under that id.
     */
    private fun getDpId(key: String): String {
        val id = codeDef[key]
        return if (id != null) {
            return id.toString()
        } else {
            "1"
        }
    }

    override fun onDestroy() {
        // Releases the pad before the device instance is torn down.
        binding.controlPanel.release()
        // Unregisters the device listener and destroys the instance, then detaches the PTZ
        // listener; all of these steps sit inside the device null check.
        device?.apply {
            unRegisterDevListener()
            onDestroy()
            thingIPCPTZ?.removePTZListener(ptzDeviceListener)
            thingIPCPTZ = null
        }
        // Clears the shared device info, so curFeedBotDevice no longer returns this device after
        // the screen closes.
        GlobalData.get().cleanDeviceInfo()
        super.onDestroy()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first means each invalidate rebuilds a single settings item instead of adding a
        // duplicate.
        menu?.clear()
        menu?.apply {
            val fgColor = ThemeHelper.getTextPrimaryColor()
            add(0, R.id.device_menu, 1, Res.string(R.string.more_settings)).apply {
                this.icon = ResourceWrapper.get().getDrawable(R.drawable.ic_set)
                this.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                // iconTintList exists only from API 26, so older devices keep the untinted icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.iconTintList = DrawableUtils.createColorStateList(fgColor)
                }
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.device_menu -> {
                // Opens the settings route for this device id; the event still falls through to
                // the base handler afterwards.
                ARouter.getInstance().build("/feedBot/settings")
                    .withString("devId", devId)
                    .navigation(this)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
