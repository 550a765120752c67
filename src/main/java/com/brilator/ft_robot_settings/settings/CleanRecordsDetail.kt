/*
 * Shows the details of one cleaning run. The run is a SweepRecord passed in the intent, and its
 * area, duration, start time and finish state fill the text fields right away. The run's map file
 * is then fetched by name through OssManagerApi, parsed from JSON, and drawn on the map view on
 * the UI thread. The map view is released when the activity is destroyed.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapBean
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.data.model.oss.SweepRecord
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.CleanRecordDetailBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CleanRecordsDetail : BaseActivity() {

    private lateinit var binding: CleanRecordDetailBinding

    private lateinit var df: SimpleDateFormat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CleanRecordDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteSegmentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            // Repeated taps are ignored, and finishing is only started once, so a second tap
            // during the exit transition does nothing.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        df = SimpleDateFormat("HH:mm", Locale.getDefault())
        // The history display mode is set before any map data can arrive from getFileDetail, so
        // the map is never drawn in another mode first.
        binding.jmap.setEditMode(JMapEditMode.HistoryDisplay)
        // The safe cast gives null when the extra is missing or of another type; then neither
        // loadData nor the fetch runs and the screen keeps its layout defaults.
        val item =  intent.getSerializableExtra("CleanRecordItem") as? SweepRecord
        item?.let {
            // The text fields are filled at once from the local record, while the map comes later
            // through the asynchronous callback in getFileDetail.
            loadData(it)
            getFileDetail(it.fileName)
        }
    }

    private fun loadData(sweepRecord: SweepRecord) {
        // The total area is the sweep and mop areas added, then converted with toString, with no
        // rounding or formatting.
        val square = (sweepRecord.sweepArea + sweepRecord.mopArea).toString()
        binding.cleanSquareValue.text = square
        binding.cleanSquareUnit.text = "m²"
        val duration = sweepRecord.timeLong
        // The value is printed with "%d", so it must be an integral value; the unit label says
        // minutes.
        binding.cleanDurationValue.text = String.format(Locale.getDefault(),"%d", duration)
        binding.cleanDurationUnit.setTextRes(R.string.minutes)
        // startTime is given in seconds
        val startTimeMillisecond = sweepRecord.startTime.toLong() * 1000
        val startDate = Calendar.getInstance()
        startDate.timeInMillis = startTimeMillisecond
        // HOUR_OF_DAY is turned into a 12-hour value and Calendar uses the default time zone; 14:05
        // shows as "02:05" with "PM".
        val h = startDate.get(Calendar.HOUR_OF_DAY)
        // Midnight (h = 0) and noon (h = 12) both become 12, and h = 23 becomes 11.
        val h12 = if (h % 12 == 0) 12 else h % 12
        var hour = "$h12"
        // Single digits are padded by hand, so 9 becomes "09".
        if (h12 < 10) hour = "0$hour"
        val m = startDate.get(Calendar.MINUTE)
        var min = "$m"
        if (m < 10) min = "0$min"
        // AM/PM is taken from the 24-hour value, not from h12, so 12:30 is PM and 00:30 is AM.
        val unit = if (h < 12) "AM" else "PM"
        binding.cleanStartTimeValue.text = String.format("%s:%s", hour, min)
        binding.cleanStartTimeUnit.text = unit

        // An interrupted run gets the interrupt title in red; a finished run gets the done title
        // in the primary color.
        if (sweepRecord.isInterrupt) {
            binding.toolbar.setTitleRes(R.string.clean_interrupt)
            binding.toolbar.setTitleTextColorRes(R.color.red)
        } else {
            binding.toolbar.setTitleRes(R.string.clean_done)
            binding.toolbar.setTitleTextColorRes(R.color.primary)
        }
    }

    private fun getFileDetail(fileName: String) {
        OssManagerApi.getInstance().getRecordDetail(fileName, object : OSSCallBack {
            override fun result(value: Any?) {
                // A result that is not a String is ignored. A parse that yields null, or a bean
                // with no data, also leaves the map empty.
                if (value is String) {
                    val multiFloorMapBean = GsonUtils.objFromJson(value, MultiFloorMapBean::class.java)
                    multiFloorMapBean?.let {
                        it.data?.let { data -> displayMap(data) }
                    }
                }
            }
        })
    }

    private fun displayMap(mapData: MultiFloorMapData) {
        // The map update is posted through the handler so the view changes run on the UI thread;
        // if handler is null the update is dropped.
        handler?.runOnUi {
            binding.jmap.setMultiFloorMapData(mapData, false, true)
        }
    }

    override fun onDestroy() {
        // The map view is released before the base class teardown.
        binding.jmap.release()
        super.onDestroy()
    }
}
