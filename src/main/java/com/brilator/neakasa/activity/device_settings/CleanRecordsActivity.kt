/*
 * Shows a device's cleaning totals and its list of cleaning records, grouped under date headers.
 * onCreate sets up the toolbar and the record list, then wires both pull-to-refresh and a
 * one-second delayed first load to getSweepRecord. getSweepRecord fetches the current device's
 * records through OssManagerApi and refills the adapter on the UI thread. The totals come from the
 * current device's IoT properties: they are read once at start and again each time the observed
 * current device changes. The header listener reads groupAdapter and formatter when headers are
 * drawn, so both are assigned before setDecoration runs.
 */
package com.brilator.neakasa.activity.device_settings

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.adapter.CleanRecordAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.model.iot_property.IotProperty
import com.brilator.neakasa.data.model.oss.OSSCallBack
import com.brilator.neakasa.data.model.oss.SweepRecord
import com.brilator.neakasa.databinding.CleanRecordsBinding
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.ui.stick_header.TintStickyDecoration
import com.brilator.neakasa.ui.stick_header.listener.GroupListener
import com.brilator.neakasa.util.Timestamp
import com.brilator.neakasa.util.multi_language.Res
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CleanRecordsActivity : BaseActivity() {

    lateinit var binding: CleanRecordsBinding
    lateinit var workDialog: WorkingDialog
    /**
     * Holds the installed decoration so setDecoration can remove it before adding a rebuilt one.
     */
    private var itemDecoration: TintStickyDecoration? = null
    private lateinit var formatter: SimpleDateFormat
    lateinit var groupAdapter: CleanRecordAdapter

    // Group header title: the record date as yyyy-MM-dd, or empty when the item has no date
    private val listener = GroupListener { position ->
        val itemDate = groupAdapter.getItemDate(position) ?: return@GroupListener ""
        // itemDate is in seconds, so it is multiplied by 1000 for Date's milliseconds; formatter
        // turns it into an eight-digit yyyyMMdd string.
        val title = formatter.format(Date(itemDate * 1000))
        // Slices that string as 4+2+2 digits and joins them with dashes, padding month and day
        // back to two digits.
        String.format(
            "%d-%02d-%02d",
            title.substring(0, 4).toInt(),
            title.substring(4, 6).toInt(),
            title.substring(6, 8).toInt()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CleanRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        workDialog = WorkingDialog(this)
        workDialog.setAlertMsg(Res.string(R.string.requesting_data))

        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)

        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitle(Res.string(R.string.clean_record))

        // Tapping a record opens CleanRecordsDetail, with the tapped item passed under the extra
        // key "CleanRecordItem".
        groupAdapter = CleanRecordAdapter {
            val intent = Intent(this, CleanRecordsDetail::class.java)
            intent.putExtra("CleanRecordItem", it)
            startActivity(intent)
        }

        binding.cleanList.layoutManager = LinearLayoutManager(this)
        binding.cleanList.adapter = groupAdapter

        formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        setDecoration()

        binding.refreshLayout.setOnRefreshListener {
            getSweepRecord()
        }

        // The first fetch is posted through handler one second after creation; if handler is null
        // at that moment, nothing loads until the user pulls to refresh.
        binding.toolbar.postDelayed({ handler?.runOnUi { getSweepRecord() } }, 1000L)

        loadData(curDevice()?.property)
        GlobalData.get().getCurrentDevice().observe(this) { loadData(it?.property) }
    }

    private fun setDecoration() {
        // Removing the old decoration first stops a theme change from stacking two header
        // decorations on the list.
        itemDecoration?.let { binding.cleanList.removeItemDecoration(it) }
        itemDecoration = TintStickyDecoration.Builder
            .init(listener)
                .setContext(this)
                .setGroupBackground(R.color.light_gray_bg)
                .setGroupTextColor(R.color.light_text_secondary)
                .setGroupHeight(DensityUtil.dip2px(this, 40F).toInt())
                .setGroupTextSize(DensityUtil.sp2px(this, 14F).toInt())
                .setTextSideMargin(DensityUtil.dip2px(this, 20F).toInt())
                .setSticky(false)
                .build()
        itemDecoration?.let { binding.cleanList.addItemDecoration(it) }
    }

    fun getSweepRecord() {
        workDialog.show()
        // With no current device, an empty device name is sent.
        OssManagerApi.getInstance().getSweepHistoryRecord(curDevice()?.deviceName ?: "", object : OSSCallBack {
            override fun result(data: Any?) {
                handler?.runOnUi {
                    // The dialog, the refresh spinner and the list all update 200 ms after the
                    // result arrives.
                    binding.cleanList.postDelayed({
                        workDialog.dismiss()
                        binding.refreshLayout.isRefreshing = false
                        // Anything that is not a List, including null, counts as a failure; an
                        // empty list only shows a message and leaves the earlier records on
                        // screen.
                        if (data !is List<*>) {
                            showSnack(Res.string(R.string.get_clean_records_failed))
                        } else if (data.isEmpty()) {
                            showSnack(Res.string(R.string.clean_records_empty))
                        } else {
                            // Clearing before adding makes each refresh replace the list instead
                            // of appending to it.
                            groupAdapter.cleanRecords()
                            @Suppress("UNCHECKED_CAST")
                            groupAdapter.addRecords(data as List<SweepRecord>)
                            binding.cleanList.scrollBy(0, 2)
                        }
                    }, 200)
                }
            }
        })
    }

    private fun loadData(property: IotProperty?) {
        // A null property leaves all the totals exactly as they were.
        property?.let {
            // Total cleaned area
            val totalCleanAreas = it.totalCleanAreas?.value ?: 0
            binding.cleanSquareValue.text = totalCleanAreas.toString()
            binding.cleanSquareUnit.text = "m\u00B2"
            // Total cleaning time
            val totalCleanTimes = it.totalCleanTimes?.value ?: 0
            // Expects a "value,unit" string; timeArr[1] exists only if the result contains a
            // comma.
            val timeArr = Timestamp.formatTimeToMin(totalCleanTimes).split(",")
            binding.cleanDurationValue.text = timeArr[0]
            binding.cleanDurationUnit.text = timeArr[1]
            // Run count
            val sandClearTimes = it.runTimes?.value ?: 0
            binding.cleanCountValue.text=String.format("%d", sandClearTimes)
            binding.cleanCountUnit.text = Res.string(R.string.times)
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed only while handler still holds a reference.
        if(handler?.ref!=null){
            workDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Rebuilds the header decoration, with its colours and sizes, after the theme changes.
        setDecoration()
    }
}
