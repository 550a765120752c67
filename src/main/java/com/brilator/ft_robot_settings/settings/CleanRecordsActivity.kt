/*
 * Shows a robot's cleaning history as summary totals and a list of records grouped by day. It
 * builds this from file keys held in OSS storage. onCreate sets up the toolbar, the adapter, the
 * group-header decoration and pull-to-refresh, shows zeros, then calls getSweepRecord.
 * getSweepRecord lists two device directories one after the other under a 15-second timeout, saves
 * the keys through CleanDBUtil, and hands off to handRecordsFiles. handRecordsFiles parses each
 * .txt key's file name into a SweepRecord, sums the totals and posts everything to the UI thread.
 * The three key and record lists are shared by every loader, so each loader has to clear them
 * before it starts.
 */
package com.brilator.ft_robot_settings.settings

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.getDeviceSTS
import com.brilator.ft_common.data.clean_records_db.CleanDBUtil
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.iot_property.IotProperty
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.data.model.oss.SweepRecord
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.stick_header.TintStickyDecoration
import com.brilator.ft_common.ui.stick_header.listener.GroupListener
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.Timestamp
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.timer.CountDownTimer
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.adapter.CleanRecordAdapter
import com.brilator.ft_robot_settings.databinding.CleanRecordsBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//清扫记录
class CleanRecordsActivity : BaseActivity() {
    lateinit var binding: CleanRecordsBinding

    /**
     * Timeout for getSweepRecord. It is cancelled when the second directory listing returns. If it
     * expires first while workDialog is still showing, the load is reported as failed.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Set to the pattern yyyyMMdd in onCreate. The group listener cuts its output at fixed
     * positions, so the pattern must keep giving eight digits.
     */
    private lateinit var formatter: SimpleDateFormat

    private lateinit var groupAdapter: CleanRecordAdapter

    /**
     * Kept so setDecoration can remove the previous decoration before adding a new one. Without
     * this, headers would be drawn twice after a theme change.
     */
    private var itemDecoration: TintStickyDecoration? = null

    /**
     * Whether this dialog is still showing is what the timeout checks to tell an unfinished load
     * from a finished one.
     */
    lateinit var workDialog: WorkingDialog
    /**
     * Keys ending in .txt. Only these become rows and count toward the totals.
     */
    val cleanRecordKeys = mutableListOf<String>()

    /**
     * Keys ending in .bkmap. They are only saved to CleanDBUtil and are never parsed here.
     */
    val cleanMapsKeys = mutableListOf<String>()

    private val sweepRecords = mutableListOf<SweepRecord>()

    /**
     * Gives the header title for a list position. getItemDate returns seconds, which are
     * multiplied by 1000 for Date. Characters 0–3, 4–5 and 6–7 of the formatted text are rebuilt
     * as year-month-day, with month and day padded to two digits. A null date gives an empty
     * title.
     */
    private val listener = GroupListener {
        val dayTime = groupAdapter.getItemDate(it)?.let { value ->
            val title = formatter.format(Date(value * 1000))
            val year = title.substring(0, 4).toInt()
            val month = title.substring(4, 6).toInt()
            val day = title.substring(6, 8).toInt()
            String.format("%d-%02d-%02d", year, month, day)
        } ?: ""
        dayTime
    }

    /**
     * formatter and groupAdapter are created before setDecoration, because the decoration's
     * listener uses both when it draws headers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CleanRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        workDialog = WorkingDialog(this).apply {
            setAlertMsg(R.string.requesting_data)
        }
        useWhiteSegmentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.apply {
            setNavigationIcon(R.drawable.btn_back)
            // Ignores a repeated tap so the back navigation runs only once.
            setNavigationOnClickListener { view ->
                if (isDoubleClick(view)) return@setNavigationOnClickListener
                if (!isFinishing) finishAfterTransition()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.clean_record)
        // Only records with isMap == 1 open the detail screen, and the record is passed as the
        // "CleanRecordItem" extra. handRecordsFiles sets isMap = 1 on every record it builds, so
        // every listed row is clickable.
        groupAdapter = CleanRecordAdapter {
            if (it.isMap == 1) startActivity(Intent(this, CleanRecordsDetail::class.java).apply {
                putExtra("CleanRecordItem", it)
            })
        }
        binding.cleanList.apply {
            layoutManager = LinearLayoutManager(this@CleanRecordsActivity)
            adapter = groupAdapter
        }
        formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        setDecoration()
        // Pull-to-refresh runs the full network load again. Whichever path finishes the load
        // clears the isRefreshing flag.
        binding.refreshLayout.setOnRefreshListener {
            getSweepRecord()
        }
        // Fills the summary with zeros until the listing result arrives.
        loadData(curDevice()?.property)
        getSweepRecord()
    }
    private fun setDecoration() {
        itemDecoration?.let {
            binding.cleanList.removeItemDecoration(it)
        }
        itemDecoration = TintStickyDecoration.Builder.init(listener)
            .setContext(this@CleanRecordsActivity)
            .setGroupBackground(android.R.color.transparent)
            .setGroupTextColor(R.color.text_secondary)
            .setGroupHeight(DensityUtil.dip2px(this, 40F).toInt())
            .setGroupTextSize(DensityUtil.sp2px(this, 14F).toInt())
            .setTextSideMargin(DensityUtil.dip2px(this, 20F).toInt())
            .setSticky(false)
            .build()
        binding.cleanList.addItemDecoration(itemDecoration!!)
    }

    /**
     * Reads the keys already stored for this user and device. With none it falls back to the
     * network load. Otherwise it sorts them by suffix and parses them. It adds to the lists
     * without clearing them first.
     */
    private fun queryRecord() {
        // -1 and an empty string stand in when there is no user or current device. The same
        // fallbacks are used in the other loaders.
        val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        val deviceIotId = curDevice()?.iotId ?: ""
        CleanDBUtil.get().queryActions(aliUserId, deviceIotId) {
            if (it.isNullOrEmpty())
                getSweepRecord()
            else {
                it.forEach { key ->
                    when {
                        key.endsWith(".txt") -> cleanRecordKeys.add(key)
                        key.endsWith(".bkmap") -> cleanMapsKeys.add(key)
                        else -> {
                        }
                    }
                }
                handRecordsFiles()
            }
        }
    }

    private fun getSweepRecord() {
        // When offline it stops the spinner and returns before the lists are cleared, so the rows
        // already shown stay on screen.
        if (!checkNetWork()) {
            showSnack(Res.string(R.string.network_abnormal_alert))
            binding.refreshLayout.isRefreshing = false
            return
        }
        cleanRecordKeys.clear()
        cleanMapsKeys.clear()
        sweepRecords.clear()
        val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        val deviceIotId = curDevice()?.iotId ?: ""
        // Removes the stored keys for this user and device. New keys are inserted only after both
        // listings have returned.
        CleanDBUtil.get().cleanUserDeviceRecords(aliUserId, deviceIotId)
        handler?.runOnUi {
            // Runs for 15000 ms with a 2000 ms tick that does nothing. onFinish acts only if the
            // dialog is still showing, meaning handRecordsFiles has not dismissed it yet. It then
            // ends the refresh, shows the failure message and calls getDeviceSTS.
            countDownTimer = CountDownTimer(15000, 2000, object : CountDownTimer.TickCallback {
                override fun onTick(millsRemain: Long) {}
                override fun onFinish() {
                    handler?.runOnUi {
                        workDialog.apply {
                            if (isShowing) {
                                dismiss()
                                this@CleanRecordsActivity.binding.refreshLayout.isRefreshing = false
                                showSnack(Res.string(R.string.get_clean_records_failed))
                                getDeviceSTS()
                            }
                        }
                    }
                }
            })
            countDownTimer?.start()
            workDialog.show()
        }
        val deviceName = curDevice()?.deviceName ?: ""
        // DIR_CLEAN is listed first, and DIR_COLLECTION is requested only from inside its
        // callback. A result that is not a List<String> adds no keys, but the chain still goes on.
        OssManagerApi.getInstance().listDeviceDirAllFiles(OSSManager.DIR_CLEAN, deviceName,
            object : OSSCallBack {
                override fun result(value: Any) {
                    (value as? List<String>)?.forEach {
                        when {
                            it.endsWith(".txt") -> cleanRecordKeys.add(it)
                            it.endsWith(".bkmap") -> cleanMapsKeys.add(it)
                            else -> {
                            }
                        }
                    }
                    OssManagerApi.getInstance().listDeviceDirAllFiles(
                        OSSManager.DIR_COLLECTION,
                        deviceName,
                        object : OSSCallBack {
                            override fun result(value: Any) {
                                countDownTimer?.cancel()
                                (value as? List<String>)?.forEach {
                                    when {
                                        it.endsWith(".txt") -> cleanRecordKeys.add(it)
                                        it.endsWith(".bkmap") -> cleanMapsKeys.add(it)
                                        else -> {
                                        }
                                    }
                                }
                                // Record keys and map keys are inserted in separate calls. An
                                // empty list is skipped.
                                if (cleanRecordKeys.isNotEmpty())
                                    CleanDBUtil.get()
                                        .insertRecords(cleanRecordKeys, aliUserId, deviceIotId)
                                if (cleanMapsKeys.isNotEmpty())
                                    CleanDBUtil.get()
                                        .insertRecords(cleanMapsKeys, aliUserId, deviceIotId)
                                // Runs in the listing callback. handRecordsFiles posts its UI
                                // changes through handler.
                                handRecordsFiles()
                            }
                        })
                }
            })
    }

    /**
     * Lists three directories in a chain: DIR_COLLECTION, then DIR_CLEAN, then DIR_MAP. Unlike
     * getSweepRecord, it has no network check, no timeout and no database write.
     */
    private fun getSweepRecordWithMapDir() {
        cleanRecordKeys.clear()
        cleanMapsKeys.clear()
        sweepRecords.clear()
        val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        val deviceIotId = curDevice()?.iotId ?: ""
        handler?.runOnUi {
            workDialog.show()
        }
        val deviceName = curDevice()?.deviceName ?: ""
        OssManagerApi.getInstance().listDeviceDirAllFiles(OSSManager.DIR_COLLECTION, deviceName,
            object : OSSCallBack {
                override fun result(value: Any) {
                    (value as? List<String>)?.forEach {
                        when {
                            it.endsWith(".txt") -> cleanRecordKeys.add(it)
                            it.endsWith(".bkmap") -> cleanMapsKeys.add(it)
                            else -> {
                            }
                        }
                    }
                    OssManagerApi.getInstance().listDeviceDirAllFiles(OSSManager.DIR_CLEAN, deviceName,
                        object : OSSCallBack {
                            override fun result(value: Any) {
                                (value as? List<String>)?.forEach {
                                    when {
                                        it.endsWith(".txt") -> cleanRecordKeys.add(it)
                                        it.endsWith(".bkmap") -> cleanMapsKeys.add(it)
                                        else -> {
                                        }
                                    }
                                }
                                OssManagerApi.getInstance().listDeviceDirAllFiles(OSSManager.DIR_MAP, deviceName, object : OSSCallBack {
                                    override fun result(value: Any) {
                                        (value as? List<String>)?.forEach {
                                            when {
                                                it.endsWith(".txt") -> cleanRecordKeys.add(it)
                                                it.endsWith(".bkmap") -> cleanMapsKeys.add(it)
                                                else -> {
                                                }
                                            }
                                        }
                                        handRecordsFiles()
                                    }
                                })
                            }
                        })
                }
            })
    }

    /**
     * Uses the file name after the last "/" with its extension removed, split on "_". Field 2 is
     * the start, field 3 the end, field 4 the area, and field 6 the flag when there are seven or
     * more fields. Names with fewer than six fields are skipped. For example, a_b_1000_1600_25_x
     * gives six fields: interval 600, timeLong 10, startTime "1000" and area 25. Fields 2, 3 and 4
     * must parse as Int.
     */
    fun handRecordsFiles() {
        var totalArea = 0
        var timeDuration = 0
        cleanRecordKeys.forEach { item ->
            val fileName = item.substring(item.lastIndexOf("/") + 1)
            val positionSuffix = fileName.lastIndexOf(".")
            // A name without a dot is skipped.
            if (positionSuffix == -1) return@forEach
            val fName = fileName.substring(0, positionSuffix)
            val sweepRecord = SweepRecord().apply {
                isMap = 1
                this.fileName = item
            }
            val split = fName.split("_")
            when {
                split.size >= 7 -> {
                    val interval = split[3].toInt() - split[2].toInt()
                    sweepRecord.timeLong = interval / 60
                    sweepRecord.startTime = split[2]
                    sweepRecord.sweepArea = split[4].toInt()
                    sweepRecord.flag = split[6].toInt()
                    sweepRecords.add(sweepRecord)
                    totalArea += sweepRecord.sweepArea
                    // The raw interval is added here and divided by 60 only once, for display. So
                    // two 90-unit records show timeLong 1 each, but the total shows 180 / 60 = 3.
                    timeDuration += interval
                }
                split.size >= 6 -> {
                    val interval = split[3].toInt() - split[2].toInt()
                    sweepRecord.timeLong = interval / 60
                    sweepRecord.startTime = split[2]
                    sweepRecord.sweepArea = split[4].toInt()
                    sweepRecords.add(sweepRecord)
                    totalArea += sweepRecord.sweepArea
                    timeDuration += interval
                }
                else -> return@forEach
            }
        }
        // newest start time first
        val sortedRecords = sweepRecords.sortedWith { o1, o2 -> (o2?.startTime ?: "0").toInt() - (o1?.startTime ?: "0").toInt() }
        // The summary and the list are updated on the UI thread. The dialog is dismissed here,
        // which is how the timeout later knows the load finished.
        handler?.runOnUi {
            binding.cleanSquareValue.text = totalArea.toString()
            binding.cleanDurationValue.text = String.format("%d", timeDuration / 60)
            binding.cleanDurationUnit.setTextRes(R.string.minutes)
            binding.cleanCountValue.text = sortedRecords.size.toString()
            workDialog.dismiss()
            binding.refreshLayout.isRefreshing = false
            // Both branches clear the adapter first, so rows from an earlier load never stay
            // behind.
            if (sweepRecords.isEmpty()) {
                groupAdapter.cleanRecords()
                showSnack(Res.string(R.string.clean_records_empty))
            }
            else {
                groupAdapter.cleanRecords()
                groupAdapter.addRecords(sortedRecords)
                binding.cleanList.scrollBy(0,2)
            }
        }
    }

    /**
     * With a null property nothing changes. Otherwise every value field is set to "0". From the
     * device totals, only the second comma-separated part of formatTimeToMin is used, as the
     * duration unit, so that string must contain a comma.
     */
    private fun loadData(property: IotProperty?) {
        property?.run {
            val totalAreaValue = totalCleanAreas?.value ?: 0
            var cleanSquareValue = totalAreaValue.toString()
            binding.cleanSquareValue.text = "0"
            binding.cleanSquareUnit.text = "m²"

            val totalTimeValue = totalCleanTimes?.value ?: 0
            val timeNum = Timestamp.formatTimeToMin(totalTimeValue).split(",")
            binding.cleanDurationValue.text = "0"
            binding.cleanDurationUnit.text = timeNum[1]

            binding.cleanCountValue.text = "0"
            binding.cleanCountUnit.setTextRes(R.string.times)
        }
    }

    /**
     * The dialog is dismissed before super.onDestroy, and only when handler still holds its
     * reference.
     */
    override fun onDestroy() {
        handler?.apply {
            if (ref != null) {
                workDialog.dismiss()
            }
        }
        super.onDestroy()
    }

    /**
     * Rebuilds the decoration so the header colours are read again for the new theme.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        setDecoration()
    }


}
