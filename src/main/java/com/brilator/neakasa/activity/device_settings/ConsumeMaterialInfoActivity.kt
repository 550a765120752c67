/*
 * Shows how much life is left in one consumable of the current device (filter web, main brush or
 * side brush) and lets the user reset that consumable's usage counter. onCreate reads the
 * consumable type from the intent and renders it from the current device's property. It then
 * re-renders whenever the observed current device changes. A reset goes through a confirmation
 * dialog, then an online check, then a property-set request run on the IO dispatcher, and its
 * result is reported in a snackbar.
 */
package com.brilator.neakasa.activity.device_settings

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.model.iot_property.IotProperty
import com.brilator.neakasa.databinding.ConsumeMaterialInfoBinding
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.util.multi_language.Res
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

class ConsumeMaterialInfoActivity : BaseActivity() {
    /**
     * Full-life totals that each usage value is measured against, both for the remaining figure
     * and for the percentage.
     */
    private val filterTotalUsageTime = 9000
    private val mainBrushTotalUsageTime = 18000
    private val sideBrushTotalUsageTime = 12000
    private var materialType: MaterialType = MaterialType.FilterWeb
    private lateinit var binding: ConsumeMaterialInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConsumeMaterialInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // A missing extra falls back to 0, which fromInt maps to a type.
        val materialTypeInt = intent.getIntExtra("MaterialSourceType", 0)
        materialType = MaterialType.fromInt(materialTypeInt)
        // Renders from the current snapshot first, and the observer below re-renders on later
        // device updates.
        loadData(curDevice()?.property)
        GlobalData.get().currentDevice.observe(this) {
            loadData(it?.property)
        }
        binding.resetBtn.setOnClickListener {
            // The tap is ignored when isDoubleClick reports true, so the dialog is not opened
            // again.
            if (isDoubleClick(binding.resetBtn)) {
                return@setOnClickListener
            }
            resetMaterialUsageTime()
        }
    }

    /**
     * 更新UI数据
     */
    private fun loadData(property: IotProperty?) {
        // A null property leaves whatever the views already show.
        if (property != null) {
            when (materialType) {
                MaterialType.FilterWeb -> {
                    binding.brushImg.setImageResource(R.mipmap.filter_web_icon)
                    binding.title1.text = Res.string(R.string.filter_web)
                    binding.toolbar.title = Res.string(R.string.filter_web)
                    // A missing usage value counts as 0, which renders as 100%.
                    val filterUsageTime = property.filterTime?.value ?: 0
                    // Integer division truncates the remaining figure, and it is clamped at 0 once
                    // usage passes the total. For example, usage 9100 gives (9000-9100)/60 = -1,
                    // which is shown as 0.
                    binding.subTitle1.text = String.format(
                        Res.string(R.string.expect_available_usage_time),
                        max((filterTotalUsageTime - filterUsageTime) / 60, 0)
                    )
                    // Float math keeps the fraction until toInt truncates it. For example,
                    // 4567*100/9000 = 50.74, which becomes 50, so 50% is shown.
                    val percent = (filterUsageTime * 100f / filterTotalUsageTime).toInt()
                    binding.percent1.text = "${max(100 - percent, 0)}%"
                    binding.desc.text = Res.string(R.string.filter_web_desc)
                }

                MaterialType.MainBrush -> {
                    binding.brushImg.setImageResource(R.mipmap.main_brush_icon)
                    binding.title1.text = Res.string(R.string.main_brush)
                    binding.toolbar.title = Res.string(R.string.main_brush)
                    val mainBrushUsageTime = property.mainBrushTime?.value ?: 0
                    binding.subTitle1.text = String.format(
                        Res.string(R.string.expect_available_usage_time),
                        max((mainBrushTotalUsageTime - mainBrushUsageTime) / 60, 0)
                    )
                    // Same formula with an 18000 total. For example, usage 6000 gives percent 33,
                    // so 67% is shown with 200 remaining.
                    val percent = (mainBrushUsageTime * 100f / mainBrushTotalUsageTime).toInt()
                    binding.percent1.text = "${max(100 - percent, 0)}%"
                    binding.desc.text = Res.string(R.string.main_brush_desc)
                }

                MaterialType.SideBrush -> {
                    binding.brushImg.setImageResource(R.mipmap.side_brush_icon)
                    binding.title1.text = Res.string(R.string.side_brush)
                    binding.toolbar.title = Res.string(R.string.side_brush)
                    val sideBrushUsageTime = property.sideBrushTime?.value ?: 0
                    binding.subTitle1.text = String.format(
                        Res.string(R.string.expect_available_usage_time),
                        max((sideBrushTotalUsageTime - sideBrushUsageTime) / 60, 0)
                    )
                    // Same formula with a 12000 total.
                    val percent = (sideBrushUsageTime * 100f / sideBrushTotalUsageTime).toInt()
                    binding.percent1.text = "${max(100 - percent, 0)}%"
                    binding.desc.text = Res.string(R.string.side_brush_desc)
                }
            }
        }
    }

    /**
     * 重置耗材使用时间
     */
    private fun resetMaterialUsageTime() {
        // The reset starts only from the positive button. The negative button passes null and just
        // dismisses the dialog.
        ComDialog.Builder(this)
            .setTitle(Res.string(R.string.confirm_to_reset_material_usage_time_title))
            .setMessage(Res.string(R.string.confirm_to_reset_material_usage_time_message))
            .setPositiveButton(Res.string(R.string.confirm)) { _ ->
                resetMaterialTime(materialType)
            }
            .setNegativeButton(Res.string(R.string.cancel), null)
            .create().show()
    }

    /**
     * 发送指令重置耗材使用时间
     */
    private fun resetMaterialTime(materialType: MaterialType) {
        // When the machine is offline, nothing is sent.
        if (!isMachineOnline()) {
            return
        }
        // Selects the property key that is written back as 0 for the chosen consumable.
        val typeStr = when(materialType) {
            MaterialType.FilterWeb -> "FilterTime"
            MaterialType.MainBrush -> "MainBrushTime"
            MaterialType.SideBrush -> "SideBrushTime"
        }
        lifecycleScope.launch {
            val ret = withContext(Dispatchers.IO) {
                // The device is read on the IO thread. A missing device sends an empty iotId
                // rather than skipping the call.
                val device = curDevice()
                AliHttps.post(
                    mapOf(
                        "iotId" to (device?.iotId ?: ""),
                        "items" to mapOf(
                            typeStr to 0
                        )
                    ),
                    "/thing/properties/set",
                    "1.0.5"
                )
            }
            // On success, only a snackbar is shown. The views update only when the currentDevice
            // observer delivers new property values. Any other code is first offered to
            // interceptAliError, and the generic failure snackbar appears only if that returns
            // false.
            if (ret.code == 200) {
                showSnack(Res.string(R.string.reset_success))
            } else if (!AliError.interceptAliError(ret.code)) {
                showSnack(Res.string(R.string.reset_failed))
            }
        }
    }

}
