/*
 * Shows the remaining life of the robot's filter, main brush and side brush. The values are
 * computed from the current device's IotProperty usage times against fixed lifetimes. loadData
 * runs when the screen is created, again on every "CurDeviceUpdate" bus event, and again when
 * replace() is called, so the figures follow the latest device state. For one device model the
 * side brush and dust bag rows are hidden, and the second row is relabeled as the roller brush.
 * Tapping a consumable row opens ConsumeMaterialInfoActivity with that material's enum ordinal.
 */
package com.brilator.ft_robot_settings.settings

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.model.iot_property.IotProperty
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.ConsumeMaterialRecordsBinding
import com.brilator.magic.protocol.TextReplaceable
import java.util.Locale

class ConsumeMaterialActivity : BaseActivity(), TextReplaceable {

    private lateinit var binding: ConsumeMaterialRecordsBinding

    /**
     * The lifetimes are in the same unit as the property time values. loadData divides the
     * remaining amount by 60 for display, so an unused filter shows 9000 / 60 = 150.
     */
    private val filterTotalUsageTime = 60 * 150
    private val mainBrushTotalUsageTime = 60 * 300
    private val sideBrushTotalUsageTime = 60 * 200

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConsumeMaterialRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.consume_material_record)

        // Only the visibility and the label change here. Row 2 still shows mainBrushTime data.
        if (isDavidModel(curDevice()?.productKey)) {
            binding.sideBrushBox.isVisible = false
            binding.dustBagBox.isVisible = false
            binding.title2.setTextRes(R.string.roller_brush)
        }

        // A null device or property makes loadData return early, leaving the layout text as it is.
        loadData(curDevice()?.property)

        // The observer is bound to this activity's lifecycle. The event payload is ignored, and
        // each event rereads curDevice().
        ElegantBus.getDefault("CurDeviceUpdate")
            .observe(this, object : ObserverWrapper<Any?>() {
                override fun onChanged(t: Any?) {
                    loadData(curDevice()?.property)
                }
            })
        initClick()
    }

    private fun loadData(property: IotProperty?) {
        if (property == null) return
        // A missing value counts as 0, which gives 100%. With filterTime 4500: 4500 * 100 / 9000 =
        // 50, so 50% is shown. With 10000, the used share truncates to 111, giving -11, which is
        // clamped to 0.
        var percent = 100 - ((property.filterTime?.value ?: 0) * 100.0f / filterTotalUsageTime).toInt()
        if (percent < 0) percent = 0
        binding.percent1.text = "$percent%"
        var percent2 = 100 - ((property.mainBrushTime?.value ?: 0) * 100.0f / mainBrushTotalUsageTime).toInt()
        if (percent2 < 0) percent2 = 0
        binding.percent2.text = "$percent2%"
        var percent3 = 100 - ((property.sideBrushTime?.value ?: 0) * 100.0f / sideBrushTotalUsageTime).toInt()
        if (percent3 < 0) percent3 = 0
        binding.percent3.text = "$percent3%"

        // Integer division truncates, so (9000 - 4500) / 60 = 75. Usage beyond the lifetime gives
        // a negative remainder, which is clamped to 0.
        var time1 = (filterTotalUsageTime - (property.filterTime?.value ?: 0)) / 60
        if (time1 < 0) time1 = 0
        var time2 = (mainBrushTotalUsageTime - (property.mainBrushTime?.value ?: 0)) / 60
        if (time2 < 0) time2 = 0
        var time3 = (sideBrushTotalUsageTime - (property.sideBrushTime?.value ?: 0)) / 60
        if (time3 < 0) time3 = 0
        // Row 4 does not read the device property, so its subtitle always shows 100.
        val time4 = 100
        // Each subtitle uses the same localized format string with one integer argument.
        binding.subTitle1.text = String.format(Locale.getDefault(),
            Res.string(R.string.expect_total_usage_time_format), time1)
        binding.subTitle2.text = String.format(Locale.getDefault(),
            Res.string(R.string.expect_total_usage_time_format), time2)
        binding.subTitle3.text = String.format(Locale.getDefault(),
            Res.string(R.string.expect_total_usage_time_format), time3)
        binding.subTitle4.text = String.format(Locale.getDefault(),
            Res.string(R.string.expect_total_usage_time_format), time4)
    }

    private fun initClick() {
        binding.filterWebBox.setOnClickListener {
            val intent = Intent(this, ConsumeMaterialInfoActivity::class.java)
            // The receiver gets the MaterialType position, not its name, so reordering the enum
            // constants changes which material each row opens.
            intent.putExtra("MaterialSourceType", MaterialType.FilterWeb.ordinal)
            startActivity(intent)
        }
        binding.mainBrushBox.setOnClickListener {
            val intent = Intent(this, ConsumeMaterialInfoActivity::class.java)
            intent.putExtra("MaterialSourceType", MaterialType.MainBrush.ordinal)
            startActivity(intent)
        }
        // The listener is still attached when the side brush row is hidden for the model above; a
        // hidden view receives no taps.
        binding.sideBrushBox.setOnClickListener {
            val intent = Intent(this, ConsumeMaterialInfoActivity::class.java)
            intent.putExtra("MaterialSourceType", MaterialType.SideBrush.ordinal)
            startActivity(intent)
        }
    }

    /**
     * Re-running loadData reads the format strings through Res again and refreshes the percentages
     * from the current device.
     */
    override fun replace() {
        loadData(curDevice()?.property)
    }
}
