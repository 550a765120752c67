/*
 * Shows how much life is left in three consumables of the current device (the filter, main brush
 * and side brush) and opens a detail screen for each. Values come from the device's IotProperty:
 * first from curDevice() at start, then again whenever GlobalData's currentDevice changes. Each
 * consumable's used time is compared against a fixed total to give a remaining percentage and a
 * remaining count.
 */
package com.brilator.neakasa.activity.device_settings

import android.content.Intent
import android.os.Bundle
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.model.iot_property.IotProperty
import com.brilator.neakasa.databinding.ConsumeMaterialRecordsBinding
import com.brilator.neakasa.util.multi_language.Res
import java.util.Locale

/**
 * 耗材列表界面
 */
class ConsumeMaterialActivity : BaseActivity() {
    private lateinit var binding: ConsumeMaterialRecordsBinding
    /**
     * These are fixed total usage budgets, and used times from the device are measured against
     * them in the same unit as filterTime, mainBrushTime and sideBrushTime.
     */
    private val filterTotalUsageTime = 9000
    private val mainBrushTotalUsageTime = 18000
    private val sideBrushTotalUsageTime = 12000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConsumeMaterialRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.title = Res.string(R.string.consume_material_record)
        val dto = curDevice()
        loadData(dto?.property)
        // The observer is tied to this activity's lifecycle and redraws every field on each device
        // change.
        GlobalData.get().currentDevice.observe(this) {
            loadData(it?.property)
        }
        initClick()
    }

    private fun loadData(iotProperty: IotProperty?) {
        // A null property leaves all fields as they were.
        iotProperty?.let {
            // Remaining percent is 100 minus used/total as a truncated whole percent, floored at
            // 0. For example, filter used 4500 of 9000 gives 50%, and used 10000 gives 100 - 111 =
            // -11, shown as 0%. A missing value counts as 0 used, so it shows 100%.
            val filterTimeRemain =
                (100 - ((it.filterTime?.value ?: 0) * 100.0f / filterTotalUsageTime).toInt()).coerceAtLeast(0)
            binding.percent1.text = "$filterTimeRemain%"
            val mainBrushTimeRemain =
                (100 - ((it.mainBrushTime?.value ?: 0) * 100.0f / mainBrushTotalUsageTime).toInt()).coerceAtLeast(0)
            binding.percent2.text = "$mainBrushTimeRemain%"
            val sideBrushTimeRemain =
                (100 - (( it.sideBrushTime?.value ?: 0) * 100.0f / sideBrushTotalUsageTime).toInt()).coerceAtLeast(0)
            binding.percent3.text = "$sideBrushTimeRemain%"
            // The remaining amount is (total - used) / 60 with integer division, floored at 0; for
            // example, 9000 - 4500 = 4500 gives 75.
            val leastUsableFilter = ((filterTotalUsageTime - (it.filterTime?.value ?: 0))/60).coerceAtLeast(0)
            val leastUsableMainBrush = ((mainBrushTotalUsageTime -  (it.mainBrushTime?.value ?: 0))/60).coerceAtLeast(0)
            val leastUsableSideBrush = ((sideBrushTotalUsageTime - (it.sideBrushTime?.value ?: 0))/60).coerceAtLeast(0)

            binding.subTitle1.text =
                java.lang.String.format(
                    Locale.getDefault(),
                    Res.string(R.string.expect_total_usage_time_format),
                    leastUsableFilter
                )
            binding.subTitle2.text = java.lang.String.format(
                Locale.getDefault(),
                Res.string(R.string.expect_total_usage_time_format),
                leastUsableMainBrush
            )
            binding.subTitle3.text = java.lang.String.format(
                Locale.getDefault(),
                Res.string(R.string.expect_total_usage_time_format),
                leastUsableSideBrush
            )
            // The fourth subtitle reads no property and always shows the format filled with 100.
            binding.subTitle4.text = java.lang.String.format(
                Locale.getDefault(),
                Res.string(R.string.expect_total_usage_time_format),
                100
            )
        }
    }

    private fun initClick() {
        // Each box passes its MaterialType ordinal under "MaterialSourceType", so reordering
        // MaterialType changes which consumable the info screen receives.
        binding.filterWebBox.setOnClickListener {
            val intent = Intent(this, ConsumeMaterialInfoActivity::class.java)
            intent.putExtra("MaterialSourceType", MaterialType.FilterWeb.ordinal)
            startActivity(intent)
        }
        binding.mainBrushBox.setOnClickListener {
            val intent = Intent(this, ConsumeMaterialInfoActivity::class.java)
            intent.putExtra("MaterialSourceType", MaterialType.MainBrush.ordinal)
            startActivity(intent)
        }
        binding.sideBrushBox.setOnClickListener {
            val intent = Intent(this, ConsumeMaterialInfoActivity::class.java)
            intent.putExtra("MaterialSourceType", MaterialType.SideBrush.ordinal)
            startActivity(intent)
        }
    }
}
