/*
 * Shows one finished cleaning run. It reads a SweepRecord from the launching intent and fills the
 * area, duration, start time and status title from it. It then asks OssManagerApi for the record
 * file named by the record and draws the parsed multi-floor map in the jmap view. The map arrives
 * through a callback, so drawing is posted back through the activity's handler.
 */
package com.brilator.neakasa.activity.device_settings

import android.annotation.SuppressLint
import android.os.Bundle
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.model.iot_property.MultiFloorMapBean
import com.brilator.neakasa.data.model.iot_property.MultiFloorMapData
import com.brilator.neakasa.data.model.oss.OSSCallBack
import com.brilator.neakasa.data.model.oss.SweepRecord
import com.brilator.neakasa.databinding.CleanRecordDetailBinding
import com.brilator.neakasa.ui.customize.map_view.JMapEditMode
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.multi_language.Res
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CleanRecordsDetail: BaseActivity() {
    private lateinit var binding: CleanRecordDetailBinding
    private lateinit var df: SimpleDateFormat
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CleanRecordDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        df = SimpleDateFormat("HH:mm", Locale.getDefault())
        // The map view is put into history display mode before any data can reach it, because the
        // map is only set later, from the download callback.
        binding.jmap.setEditMode(JMapEditMode.HistoryDisplay)
        (intent?.getSerializableExtra("CleanRecordItem") as? SweepRecord)?.let {
            // Without a SweepRecord extra, neither the text fields nor the map are filled.
            loadData(it)
            //加载历史任务地图
            getFileDetail(it.fileName)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun loadData(sweepRecord: SweepRecord) {
        // The shown area is the sum of swept and mopped area; for example, 20 and 15 give 35.
        binding.cleanSquareValue.text = (sweepRecord.sweepArea + sweepRecord.mopArea).toString()
        binding.cleanSquareUnit.text = "m\u00b2"
        val timeLong = sweepRecord.timeLong
        binding.cleanDurationValue.text = String.format(Locale.getDefault(), "%d", timeLong)
        binding.cleanDurationUnit.text = Res.string(R.string.minutes)
        val instance = Calendar.getInstance()
        // startTime is taken as seconds, so it is multiplied by 1000 to get the milliseconds
        // Calendar expects.
        instance.timeInMillis = sweepRecord.startTime.toLong() * 1000
        val hour = instance[Calendar.HOUR_OF_DAY]
        // Hour and minute are zero-padded by hand; for example, hour 9 and minute 5 become
        // "09:05".
        val hourString = if (hour < 10) "0$hour" else hour.toString()
        val minute = instance[Calendar.MINUTE]
        val minuteString = if (minute < 10) "0$minute" else minute.toString()
        // The AM/PM label depends only on hour < 12, while the hour text stays in 0-23 form, so
        // 14:30 shows as "14:30" with PM.
        val unit = if (hour < 12) "AM" else "PM"
        binding.cleanStartTimeValue.text = String.format("%s:%s", hourString, minuteString)
        binding.cleanStartTimeUnit.text = unit
        if (sweepRecord.isInterrupt){
            binding.toolbar.title = Res.string(R.string.clean_interrupt)
            binding.toolbar.setTitleTextColor(VersionDiff.getColor(this, R.color.red))
        }else{
            binding.toolbar.title = Res.string(R.string.clean_done)
            binding.toolbar.setTitleTextColor(VersionDiff.getColor(this, R.color.light_primary))
        }
    }

    /**
     * 获取任务执行完成地图
     */
    private fun getFileDetail(fileName: String){
        // Only a String result is parsed; a result of any other type, or null, is ignored.
        OssManagerApi.getInstance().getRecordDetail(fileName, object : OSSCallBack {
            override fun result(data: Any?) {
                (data as? String)?.let {
                    // A null parse result stops here, and no map is shown.
                    GsonUtils.objFromJson(it, MultiFloorMapBean::class.java)?.let { bean ->
                        displayMap(bean.data)
                    }
                }
            }
        })
    }

    private fun displayMap(mapData: MultiFloorMapData){
        // The view update is posted through handler.runOnUi; when handler is null the map is not
        // drawn. Speed zones are hidden and the zoom is left unchanged.
        handler?.runOnUi {
            binding.jmap.setMultiFloorMapData(mapData, autoZoom = false, hideSpeedZone = true)
        }
    }
}
