/*
 * Shows the air purifier's remaining filter life and estimated usage time, and lets the user reset
 * the filter counter. onCreate gets the current air device, creates an SDK device instance,
 * registers a listener and renders the stored dps through loadData. Listener updates merge
 * incoming values into the shared device's dps map, keyed by numeric id, and then render again.
 * The reset button asks for confirmation and then, after an online check, publishes true on dp 11.
 * A buy box is shown only when a home ad has position "air".
 */
package com.brilator.ft_air_purifier.activity

import android.os.Bundle
import android.view.View

import com.brilator.ft_air_purifier.databinding.FilterInfoLayoutBinding
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.global.goToBuyAirConsumeMaterial
import com.brilator.ft_common.data.global.curAirDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.oss.version_control.HomeConfigPullUtil
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IDeviceListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.enums.ThingDevicePublishModeEnum

import java.util.LinkedHashMap

class FilterInfoActivity : BaseActivity(), TextReplaceable {
    private lateinit var binding: FilterInfoLayoutBinding
    private var device: IThingDevice? = null
    /**
     * Guards unregistering so the SDK call is made only after a listener was registered in
     * onCreate.
     */
    private var isRegisterListener = false

    /**
     * Usage time at full filter life; loadData scales it by the remaining percent, so 40 percent
     * gives 3000 × 0.4 = 1200.
     */
    private val filterTotalUsageTime = 3000

    // Maps dp codes to their numeric dp ids
    private val codeDef = mapOf(
            "switch" to 1,
            "pm25" to 2,
            "mode" to 3,
            "filter_life" to 5,
            "anion" to 6,
            "child_lock" to 7,
            "light" to 8,
            "filter_reset" to 11,
            "countdown_set" to 18,
    )
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FilterInfoLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        usePrimaryAccentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener { view ->
            if (isDoubleClick(view)) {
                return@setNavigationOnClickListener
            }
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        binding.toolbar.setTitleRes(R.string.air_filter)
        this.supportActionBar?.setDisplayShowTitleEnabled(true)
        // This local shadows the field, which holds the SDK instance instead. With no current
        // device, nothing is registered and the views keep their layout defaults.
        val device = curAirDevice()
        if (device != null) {
            this.device =
                ThingHomeSdk.newDeviceInstance(device.devId)
            this.device?.registerDeviceListener(deviceListener)
            isRegisterListener = true
            loadData(device.dps)
        }

        if (LangUtils.getCurrentLanShort() == "ja") {
            binding.filterInstruction.setImageResource(R.drawable.replace_filter_instruction_jp)
        } else {
            binding.filterInstruction.setImageResource(R.drawable.replace_filter_instruction)
        }

        // 替换耗材按钮
        binding.buyBox.visibility = View.GONE
        // Every matching ad overwrites the tag, so the last ad with position "air" supplies the
        // jump URL.
        val list = HomeConfigPullUtil.instance.homeAdList.value
        if (!list.isNullOrEmpty()) {
            list.forEach {
                if (it.position == "air") {
                    binding.buyBox.visibility = View.VISIBLE
                    binding.buyBox.tag = it.jump_url
                }
            }
        }
        binding.buyBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // The safe cast passes null when the tag is missing or not a String.
            goToBuyAirConsumeMaterial(this, binding.buyBox.tag as? String)
        }

        binding.resetBtn.setOnClickListener {
            if (isDoubleClick(binding.resetBtn)) {
                return@setOnClickListener
            }
            resetMaterialUsageTime()
        }
    }

    private val deviceListener: IDeviceListener = object : IDeviceListener {
        // Incoming keys are codes, and "lock" and "filter" are aliases remapped to the child lock
        // and filter life codes. getDpId turns each code into the numeric string id that loadData
        // reads.
        override fun onDpUpdate(devId: String?, dpStr: MutableMap<String, Any>?) {
            val device = curAirDevice()
            // With no current device, updates go into a fresh map that is rendered but not stored,
            // because the write-back below is null-safe.
            val dps: MutableMap<String, Any> = device?.dps ?: LinkedHashMap<String, Any>()
            dpStr?.forEach { (t, u) ->
                val realDpId = when (t) {
                    "lock" -> getDpId(DpName.ChildLock.raw)
                    "filter" -> getDpId(DpName.FilterLife.raw)
                    else -> getDpId(t)
                }
                dps[realDpId] = u
            }
            curAirDevice()?.dps=dps
            loadData(dps)
        }

        override fun onRemoved(devId: String?) {}
        // Only coming online triggers a redraw; going offline does not refresh the views here.
        override fun onStatusChanged(devId: String?, online: Boolean) {
            if (online) {
                val device = curAirDevice()
                device?.dps?.run { loadData(this) }
            }
        }

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {}
        override fun onDevInfoUpdate(devId: String?) {}
    }

    private fun loadData(dps: Map<String,  Any>) {
        // dp 5 holds the remaining filter life in percent
        val filterLifePercent = dps["5"] as? Int ?: 0
        val availableUsageTime =
            (filterTotalUsageTime * (filterLifePercent / 100f)).toInt()

        // coerceAtLeast keeps the shown time from going below zero if the percent is negative.
        binding.subTitle1.text = String.format(
            Res.string(R.string.expect_available_usage_time),
            availableUsageTime.coerceAtLeast(0)
        )
        binding.percent1.text = "$filterLifePercent%"
        // Below 10 percent the value turns red, so 9 is red and 10 is not.
        if (filterLifePercent < 10) {
            binding.percent1.setTextColorRes(com.brilator.ft_resources.R.color.red)
        } else {
            binding.percent1.setTextColorRes(com.brilator.ft_resources.R.color.text_secondary)
        }
        // When the device is offline, the percent shows "--" and reset is disabled, but the
        // subtitle still shows the computed time.
        var isOnline = curAirDevice()?.isOnline ?: false
        if (!isOnline) {
            binding.percent1.text = "--"
            binding.percent1.setTextColorRes(com.brilator.ft_resources.R.color.text_secondary)
        }
        binding.resetBtn.isEnabled = isOnline
    }

    /**
     * Only the positive button goes on to publish; cancel just closes the dialog.
     */
    private fun resetMaterialUsageTime() {
        ComDialog.Builder(this)
                .setTitle(R.string.confirm_to_reset_material_usage_time_title)
                .setMessage(R.string.confirm_to_reset_material_usage_time_message)
                .setPositiveButton(R.string.confirm) {
                    resetMaterialTime()
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show()
    }

    private fun resetMaterialTime() {
        // Returns silently when the device is offline, with no toast.
        if (!isAirOnline()) {
            return
        }
        // Id 11 is filter_reset in codeDef.
        val map = mapOf(
                "11" to true
        )
        // The callback only shows a toast; the shown percent changes only when loadData runs
        // again.
        device?.publishDps(GsonUtils.objToJson(map),
                ThingDevicePublishModeEnum.ThingDevicePublishModeAuto,
                object : IResultCallback {
                    override fun onSuccess() {
                        showToast(Res.string(R.string.reset_success))
                    }

                    override fun onError(code: String?, error: String?) {
                        showToast(Res.string(R.string.reset_failed))
                    }
                })
    }

    private fun getDpId(key: String): String {
        // Any code absent from codeDef maps to "1".
        return codeDef[key]?.toString() ?: "1"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag is not cleared, so onDestroy unregisters again after a saved state.
        if (isRegisterListener) {
            device?.unRegisterDevListener()
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        if (isRegisterListener) {
            device?.unRegisterDevListener()
        }
        super.onDestroy()
    }

    /**
     * Redraws all device-driven texts from the current device's stored dps.
     */
    override fun replace() {
        val device = curAirDevice()
        if (device != null) {
            loadData(device.dps)
        }
    }
}
