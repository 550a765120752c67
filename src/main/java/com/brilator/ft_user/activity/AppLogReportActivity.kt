/*
 * Lets the user pick a start and end day, then uploads the local log files for that range to a
 * per-user directory in object storage. Each chosen day is kept in two forms: an eight-digit
 * year-month-day integer, which is used for the log file query, and a dash-separated string, which
 * is shown on screen and used for validation. The two lazily created pickers write both forms
 * through their callbacks. doSubmit checks the strings, queries files by the integers, calls flush
 * on the logger, then uploads the files one at a time on the IO dispatcher and reports success if
 * at least one upload succeeded.
 */
package com.brilator.ft_user.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.oss.FileUploadCallback
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.customize.date_pick.YMDRangeTimePicker
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.LogReportLayoutBinding
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppLogReportActivity : BaseActivity() {
    private lateinit var binding: LogReportLayoutBinding
    private var workingDialog: WorkingDialog? = null

    // 起始时间
    private var startYMDTimePicker: YMDRangeTimePicker? = null
    /**
     * Holds four year digits, then two month digits, then two day digits, so comparing these
     * integers compares calendar days; it is passed to queryTimeRangeFiles.
     */
    private var startTime = 0
    /**
     * Holds the year-month-day text that doSubmit splits on dashes, so it must always have three
     * numeric parts.
     */
    private var startTimeStr = ""

    // 结束时间
    private var endTime = 0
    private var endYMDTimePicker: YMDRangeTimePicker? = null
    private var endTimeStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LogReportLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useLightBgStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        workingDialog = WorkingDialog(this)

        // 上报当天的日志，即当前时间一天的日志
        val now = Calendar.getInstance()
        now.time = Date()
        val nowYear = now[Calendar.YEAR]
        val nowMonth = now[Calendar.MONTH] + 1
        val nowDay = now[Calendar.DAY_OF_MONTH]
        // Calendar months start at 0, so the month is shifted by one before formatting, which
        // keeps it in the same form the pickers produce.
        var dateFormat = String.format("%04d%02d%02d", nowYear, nowMonth, nowDay)
        startTime = dateFormat.toInt()
        // Start and end are both today, so submitting without picking anything sends a single day
        // of logs.
        endTime = startTime
        dateFormat = String.format("%04d-%02d-%02d", nowYear, nowMonth, nowDay)
        binding.apply {
            startTimeValue.text = dateFormat
            endTimeValue.text = dateFormat
            startTimeStr = dateFormat
            endTimeStr = dateFormat
        }

        setListener()
    }

    private fun setListener() {
        binding.apply {
            startTimeBox.setOnClickListener {
                if (isDoubleClick(it)) {
                    return@setOnClickListener
                }
                showStartTimeFragment()
            }
            endTimeBox.setOnClickListener {
                if (isDoubleClick(it)) {
                    return@setOnClickListener
                }
                showEndTimeFragment()
            }
            submitBtn.setOnClickListener {
                if (isDoubleClick(it)) {
                    return@setOnClickListener
                }
                doSubmit()
            }
        }
    }

    private fun showStartTimeFragment() {
        // The picker is built on first use and then reused; its callback updates the label, the
        // string and the integer together, so they stay in step.
        if (null == startYMDTimePicker) {
            startYMDTimePicker =
                YMDRangeTimePicker.newInstance(
                    R.string.start_date
                ) { year, monthOfYear, dayOfMonth ->
                    val stringBuffer = StringBuilder()
                    // monthOfYear is formatted without adjustment, while doSubmit subtracts one
                    // from it, so the two agree only if the picker reports months starting at 1.
                    stringBuffer.append(String.format("%04d", year)).append("-")
                    stringBuffer.append(String.format("%02d", monthOfYear))
                        .append("-")
                    stringBuffer.append(String.format("%02d", dayOfMonth))
                    binding.startTimeValue.text = stringBuffer.toString()
                    startTimeStr = stringBuffer.toString()
                    val dateFormat = String.format("%04d%02d%02d", year, monthOfYear, dayOfMonth)
                    startTime = dateFormat.toInt()
                }
        }
        // When removeAddedFragment returns false, nothing is shown and nothing is preselected.
        if (!removeAddedFragment(startYMDTimePicker)) {
            return
        }
        startYMDTimePicker?.isCancelable = false
        showFragmentDialog(startYMDTimePicker)
        // The label text is read back to preselect the day that is currently chosen in the dialog.
        val strDate = binding.startTimeValue.text.toString()
        if (!TextUtils.isEmpty(strDate)) {
            val ssDate = strDate.split("-")
            // The label is parsed only when it has exactly three dash-separated parts; otherwise
            // no day is preselected.
            if (ssDate.size == 3) {
                startYMDTimePicker?.setSelectYMD(
                    ssDate[0].toInt(),
                    ssDate[1].toInt(),
                    ssDate[2].toInt()
                )
            }
        } else {
            // When the label is empty, the fallback is today, with the month shifted to start at
            // 1.
            val now = Calendar.getInstance()
            now.time = Date()
            val nowYear = now[Calendar.YEAR]
            val nowMonth = now[Calendar.MONTH] + 1
            val nowDay = now[Calendar.DAY_OF_MONTH]
            startYMDTimePicker?.setSelectYMD(nowYear, nowMonth, nowDay)
        }
    }

    /**
     * Works like showStartTimeFragment but for the end picker, with its own label, string and
     * integer.
     */
    private fun showEndTimeFragment() {
        if (null == endYMDTimePicker) {
            endYMDTimePicker =
                YMDRangeTimePicker.newInstance(
                    R.string.end_date
                ) { year, monthOfYear, dayOfMonth ->
                    val stringBuffer = StringBuilder()
                    stringBuffer.append(String.format("%04d", year)).append("-")
                    stringBuffer.append(String.format("%02d", monthOfYear))
                        .append("-")
                    stringBuffer.append(String.format("%02d", dayOfMonth))
                    binding.endTimeValue.text = stringBuffer.toString()
                    endTimeStr = stringBuffer.toString()
                    val dateFormat = String.format("%04d%02d%02d", year, monthOfYear, dayOfMonth)
                    endTime = dateFormat.toInt()
                }
        }
        if (!removeAddedFragment(endYMDTimePicker)) {
            return
        }
        endYMDTimePicker?.isCancelable = false
        showFragmentDialog(endYMDTimePicker)
        val strDate = binding.endTimeValue.text.toString()
        if (!TextUtils.isEmpty(strDate)) {
            val ssDate = strDate.split("-")
            if (ssDate.size == 3) {
                endYMDTimePicker?.setSelectYMD(
                    ssDate[0].toInt(),
                    ssDate[1].toInt(),
                    ssDate[2].toInt()
                )
            }
        } else {
            val now = Calendar.getInstance()
            now.time = Date()
            val nowYear = now[Calendar.YEAR]
            val nowMonth = now[Calendar.MONTH] + 1
            val nowDay = now[Calendar.DAY_OF_MONTH]
            endYMDTimePicker?.setSelectYMD(nowYear, nowMonth, nowDay)
        }
    }

    private fun doSubmit() {
        val calendar = Calendar.getInstance()
        // calendar.set with year, month and day keeps the current time of day, and both dates
        // reuse this one instance, so the two timestamps differ by whole days.
        var startDateValue = startTimeStr.split("-")
        // Calendar months are zero-based
        calendar.set(
            startDateValue[0].toInt(),
            startDateValue[1].toInt() - 1,
            startDateValue[2].toInt()
        )
        // Converted to seconds so that the range check below can count in seconds.
        val startDate = calendar.timeInMillis / 1000

        var endDateValue = endTimeStr.split("-")
        calendar.set(
            endDateValue[0].toInt(),
            endDateValue[1].toInt() - 1,
            endDateValue[2].toInt()
        )
        val endDate = calendar.timeInMillis / 1000

        if (startDate > endDate) {
            showSnack(Res.string(R.string.start_time_cannot_later_than_end_time))
            return
        }

        val range = endDate - startDate
        // The limit is 30 × 86400 = 2,592,000 seconds, so a range of 31 calendar days counting
        // both ends passes and 32 is rejected.
        if (range > 30 * 24 * 3600L) {
            showSnack(Res.string(R.string.time_range_cannot_exceed_a_month))
            return
        }

        val userInfo = GlobalData.get().user
        // With no logged-in user, the upload directory uses -1 in place of the id.
        val aliUserId = userInfo?.userInfo?.aliUserId ?: -1
        val ossDir = OSSManager.DIR_USER + aliUserId + "/logs/"
        // The file query uses the integer forms, not the strings that were validated above.
        val files =
            XLogger.get().queryTimeRangeFiles(this@AppLogReportActivity, startTime, endTime)
        if (files.isEmpty()) {
            showSnack(Res.string(R.string.no_log_files))
            return
        }

        // The flush happens before uploading, and only after the checks above have passed.
        XLogger.get().flush()
        workingDialog?.show()
        // Each uploadFile call suspends until its callback fires, so the files upload one after
        // another on IO, and the result handling resumes on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            // Set when any single upload succeeds, so a partly failed batch is still reported as a
            // success.
            var isOneFileSuc = false
            withContext(Dispatchers.IO) {
                files.forEach {
                    if (uploadFile(it, ossDir)) {
                        isOneFileSuc = true
                    }
                }
            }

            if (isOneFileSuc) {
                showSnack(Res.string(R.string.submit_success))
            } else {
                showSnack(Res.string(R.string.submit_failed))
            }
            // The dialog is dismissed only after every file has been attempted.
            workingDialog?.dismiss()
        }
    }

    /**
     * Turns the callback-based upload into a suspend call that returns true on success and false
     * on failure, each upload keyed by the file's name.
     */
    private suspend fun uploadFile(f: File, ossDir: String): Boolean =
        suspendCoroutine { continuation ->
            OssManagerApi.getInstance()
                .uploadFileToOssUserDir(ossDir, f.name, f.absolutePath, object : FileUploadCallback {
                    // Progress reports are ignored, so the user sees only the working dialog.
                    override fun onProgress(p0: Long, p1: Long) {
                    }

                    override fun onFailure(p0: String, p1: String) {
                        continuation.resume(false)
                    }

                    override fun success() {
                        continuation.resume(true)
                    }

                    // These batch callbacks are left empty; only success and onFailure complete
                    // the upload.
                    override fun onUploadFile(p0: MutableList<String>, p1: MutableList<String>) {

                    }

                    override fun uploadFinish(p0: MutableList<String>, p1: MutableList<String>) {

                    }

                })
        }
}
