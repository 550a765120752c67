/*
 * Shows how much life is left on one robot consumable (filter web, main or roller brush, or side
 * brush) and lets the user reset that consumable's usage counter. onCreate reads the consumable
 * from the intent extra, then loadData draws the current device property. loadData runs again on
 * each "CurDeviceUpdate" bus event and whenever replace is called. The reset button opens a
 * confirmation dialog whose positive button calls resetMaterialTime. That method sends a property
 * set of zero on the IO dispatcher and reports the result in a snackbar. materialType is the state
 * that all of these paths read.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.iot_property.IotProperty
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_robot_settings.databinding.ConsumeMaterialInfoBinding
import com.brilator.magic.protocol.TextReplaceable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

class ConsumeMaterialInfoActivity : BaseActivity(), TextReplaceable {
    private lateinit var binding: ConsumeMaterialInfoBinding

    /**
     * This default is overwritten in onCreate before the first loadData call, so it only matters
     * if the extra maps back to FilterWeb.
     */
    private var materialType: MaterialType = MaterialType.FilterWeb

    /**
     * These totals use the same unit as the device's time property values. The remaining figure
     * divides the difference by 60: with a filterTime of 3000, it shows (9000 - 3000) / 60 = 100.
     */
    private val filterTotalUsageTime = 9000
    private val mainBrushTotalUsageTime = 18000
    private val sideBrushTotalUsageTime = 12000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConsumeMaterialInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        usePrimaryAccentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(com.brilator.ft_resources.R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            // Ignores rapid repeat taps so the screen is not finished twice.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!this.isFinishing) {
                this.finishAfterTransition()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // When the extra is absent this reads 0, and MaterialType.fromInt decides which consumable
        // that becomes.
        val materialSourceType = intent.getIntExtra("MaterialSourceType", 0)
        materialType = MaterialType.fromInt(materialSourceType)

        // If there is no current device or property, loadData draws nothing and the layout keeps
        // its default contents.
        loadData(curDevice()?.property)

        // The observer is bound to this activity's lifecycle, so updates refresh the views only
        // while the screen exists.
        ElegantBus.getDefault("CurDeviceUpdate")
            .observe(this, object : ObserverWrapper<Any?>() {
                override fun onChanged(data: Any?) {
                    loadData(curDevice()?.property)
                }
            })

        binding.resetBtn.setOnClickListener {
            if (isDoubleClick(binding.resetBtn)) return@setOnClickListener
            resetMaterialUsageTime()
        }
    }

    private fun loadData(property: IotProperty?) {
        // A null property leaves every view unchanged rather than clearing it.
        if (property != null) {
            when (this.materialType) {
                MaterialType.FilterWeb -> {
                    binding.brushImg.setImageResource(com.brilator.ft_resources.R.drawable.filter_web_icon)
                    binding.title1.setTextRes(com.brilator.ft_resources.R.string.filter_web)
                    binding.toolbar.setTitleRes(com.brilator.ft_resources.R.string.filter_web)
                    // A missing value counts as zero usage, so the screen shows the full remaining
                    // time and 100%.
                    val filterTime = property.filterTime?.value?:0
                    // Integer division truncates, and max keeps overuse from going negative: a
                    // usage of 9100 gives -100 / 60 = -1, which is shown as 0.
                    val available =
                        String.format(
                            Res.string(com.brilator.ft_resources.R.string.expect_available_usage_time),
                            max((filterTotalUsageTime - filterTime) / 60, 0))
                    binding.subTitle1.text = available
                    // The used share is computed in float, then truncated toward zero. A usage of
                    // 100 gives 1.11, which becomes 1 and is shown as 99%. A usage of 4500 is
                    // shown as 50%. Usage past the total would give a negative value, which max
                    // clamps to 0%.
                    val percent = ((filterTime * 100f) / filterTotalUsageTime).toInt()
                    binding.percent1.text = "${max(100 - percent, 0)}%"
                    binding.desc.setTextRes(com.brilator.ft_resources.R.string.filter_web_desc)
                }
                MaterialType.MainBrush -> {
                    val mainBrushTime = property.mainBrushTime?.value?:0
                    val available = String.format(
                        Res.string(com.brilator.ft_resources.R.string.expect_available_usage_time),
                        max((mainBrushTotalUsageTime - mainBrushTime) / 60, 0)
                    )
                    binding.subTitle1.text = available
                    val percent = ((mainBrushTime * 100f) / mainBrushTotalUsageTime).toInt()
                    binding.percent1.text = "${max(100 - percent, 0)}%"
                    // For the David model only the titles and description change to the roller
                    // brush strings, and both branches use the same image.
                    if (isDavidModel(curDevice()?.productKey)) {
                        binding.brushImg.setImageResource(com.brilator.ft_resources.R.drawable.main_brush_icon)
                        binding.title1.setTextRes(com.brilator.ft_resources.R.string.roller_brush)
                        binding.toolbar.setTitleRes(com.brilator.ft_resources.R.string.roller_brush)
                        binding.desc.setTextRes(com.brilator.ft_resources.R.string.roller_brush_desc)
                    } else {
                        binding.brushImg.setImageResource(com.brilator.ft_resources.R.drawable.main_brush_icon)
                        binding.title1.setTextRes(com.brilator.ft_resources.R.string.main_brush)
                        binding.toolbar.setTitleRes(com.brilator.ft_resources.R.string.main_brush)
                        binding.desc.setTextRes(com.brilator.ft_resources.R.string.main_brush_desc)
                    }
                }
                MaterialType.SideBrush -> {
                    binding.brushImg.setImageResource(com.brilator.ft_resources.R.drawable.side_brush_icon)
                    binding.title1.setTextRes(com.brilator.ft_resources.R.string.side_brush)
                    binding.toolbar.setTitleRes(com.brilator.ft_resources.R.string.side_brush)
                    val sideBrushTime = property.sideBrushTime?.value?:0
                    val available = String.format(
                        Res.string(com.brilator.ft_resources.R.string.expect_available_usage_time),
                        max((sideBrushTotalUsageTime - sideBrushTime) / 60, 0)
                    )
                    binding.subTitle1.text = available
                    val percent = ((sideBrushTime * 100f) / sideBrushTotalUsageTime).toInt()
                    binding.percent1.text = "${max(100 - percent, 0)}%"
                    binding.desc.setTextRes(com.brilator.ft_resources.R.string.side_brush_desc)
                }
            }
        }
    }

    private fun resetMaterialUsageTime() {
        // The counter is reset only after the user confirms; the cancel button just closes the
        // dialog.
        ComDialog.Builder(this)
            .setTitle(com.brilator.ft_resources.R.string.confirm_to_reset_material_usage_time_title)
            .setMessage(com.brilator.ft_resources.R.string.confirm_to_reset_material_usage_time_message)
            .setPositiveButton(com.brilator.ft_resources.R.string.confirm) { dialog ->
                this.resetMaterialTime(materialType)
            }
            .setNegativeButton(com.brilator.ft_resources.R.string.cancel, null).create().show()
    }

    private fun resetMaterialTime(type: MaterialType) {
        // If the machine is not online, this returns without sending any request.
        if (!isMachineOnline())return
        // These strings are the property keys written into the request's items map and must match
        // the device's property names.
        val typeStr = when(type) {
            MaterialType.FilterWeb -> "FilterTime"
            MaterialType.MainBrush -> "MainBrushTime"
            MaterialType.SideBrush -> "SideBrushTime"
        }
        this.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                val iotId = curDevice()?.iotId
                // The request body pairs the device iotId with the chosen key set to 0. A missing
                // iotId is sent as an empty string instead of stopping the call.
                val jsonStruct = mapOf("iotId" to (iotId?:""), "items" to mapOf(typeStr to 0))
                AliHttps.post(jsonStruct, "/thing/properties/set", "1.0.5")
            }
            // The screen does not refresh here; new values arrive through the next device update
            // event.
            if (result.code == 200) {
                showSnack(Res.string(com.brilator.ft_resources.R.string.reset_success))
            } else {
                // AliError.interceptAliError gets the first chance to handle the code. The generic
                // failure snackbar appears only when it returns false.
                if(!AliError.interceptAliError(result.code)) {
                    showSnack(Res.string(com.brilator.ft_resources.R.string.reset_failed))
                }
            }
        }
    }

    /**
     * Redraws all text and images from the current device property, the same way a device update
     * does.
     */
    override fun replace() {
        loadData(curDevice()?.property)
    }
}
