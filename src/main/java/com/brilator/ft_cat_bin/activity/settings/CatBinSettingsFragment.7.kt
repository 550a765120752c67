package com.brilator.ft_cat_bin.activity.settings

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.brilator.ft_cat_bin.activity.TrashCanCleanAlarmSettings
import com.brilator.ft_cat_bin.activity.TrashCanWashAlarmSettings
import com.brilator.ft_cat_bin.databinding.CatBinSettingsLayoutBinding
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.NetWorkRequestRepo
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.data.model.cat.CleanWorkStatus
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatBinSettingsFragment : VisibilityFragment() {
    private lateinit var cleanAlarmLauncher: ActivityResultLauncher<Intent>
    private lateinit var washAlarmLauncher: ActivityResultLauncher<Intent>

    private var parent: CatSettings? = null
    var binding: CatBinSettingsLayoutBinding? = null

    var cleanAlarmDTO: CleanAlarmDTO? = null
    var washAlarmDTO: CleanAlarmDTO? = null

    private fun setLastWasteCleanTime() {
        // Nothing runs when parent or its handler is null, and the text is set on the UI thread.
        parent?.handler?.runOnUi {
            val lastWasteCleanTimeStr = curDevice()?.catProperty?.lastWasteCleanTime?.value ?: ""
            val content = Res.string(R.string.last_clean_out_time)
            // A missing value counts as 0, so the time is shown in 12-hour format unless the
            // device reports a non-zero value.
            val is12HourFormat = (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
            if (TextUtils.isEmpty(lastWasteCleanTimeStr)) {
                binding?.lastEmptyTime?.text = String.format("%s: ", content)
            } else {
                // The empty case is handled above, but a non-numeric string still throws
                // NumberFormatException here.
                val timeLong = lastWasteCleanTimeStr.toLong()
                // Splitting on the single space gives [date, "HH:mm"], so index 1 holds the time,
                // e.g. "14:07" gives hour 14 and minute 7.
                val handlerStr = DateFactory.formatTimestampToStr(
                    timeLong,
                    "yyyy/MM/dd HH:mm",
                ).split(" ")
                val handledStr = GlobalFunc.getFormatAPMTimeStr(
                    handlerStr[1].split(":")[0].toInt(),
                    handlerStr[1].split(":")[1].toInt(),
                    is12HourFormat,
                )
                binding?.lastEmptyTime?.let {
                    it.text = String.format(
                        "%s: %s %s",
                        content,
                        handlerStr[0],
                        handledStr
                    )
                }
            }
        }
    }

    private fun setLastWasteWashTime() {
        parent?.handler?.runOnUi {
            val lastWasteWashTimeStr = curDevice()?.catProperty?.lastWasteWashTime?.value ?: ""
            val is12HourFormat = (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
            val content = Res.string(R.string.last_wash_time)
            if (TextUtils.isEmpty(lastWasteWashTimeStr)) {
                binding?.lastWashTime?.let {
                    it.text = String.format("%s: ", content)
                }
            } else {
                val timeLong = lastWasteWashTimeStr.toLong()
                val handlerStr = DateFactory.formatTimestampToStr(
                    timeLong,
                    "yyyy/MM/dd HH:mm",
                ).split(" ")
                val handledStr = GlobalFunc.getFormatAPMTimeStr(
                    handlerStr[1].split(":")[0].toInt(),
                    handlerStr[1].split(":")[1].toInt(),
                    is12HourFormat,
                )
                binding?.lastWashTime?.let {
                    it.text = String.format(
                        "%s: %s %s",
                        content,
                        handlerStr[0],
                        handledStr
                    )
                }
            }
        }
    }

    private fun updateLastTime(identifier: String, timestamp: Long) {
        // The timestamp is sent as a string, keyed by the given identifier.
        val updateMap: MutableMap<String, Any> = mutableMapOf(identifier to timestamp.toString())
        // With no current device, the request is still sent, with an empty iotId.
        val iotId: String = curDevice()?.iotId ?: ""
        // lifecycleScope cancels this request when the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                NetWorkRequestRepo.requestLastTimeUpdate(iotId, updateMap)
            }

            // Any code other than 200 only shows a toast. There is no retry, and the shown times
            // are not changed here.
            if (res.code != 200) {
                parent?.handler?.runOnUi {
                    Toast.makeText(
                        requireContext(),
                        Res.string(R.string.update_last_time_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun goToCleanAlarmSettings() {
        val intent = Intent(requireContext(), TrashCanCleanAlarmSettings::class.java)
        // The cast selects the Serializable overload of putExtra, and a null DTO is passed through
        // as a null extra.
        intent.putExtra("data", cleanAlarmDTO as Serializable?)
        cleanAlarmLauncher.launch(intent)
    }

    private fun goToWashAlarmSettings() {
        val intent = Intent(requireContext(), TrashCanWashAlarmSettings::class.java)
        intent.putExtra("data", washAlarmDTO as Serializable?)
        washAlarmLauncher.launch(intent)
    }

    fun setShowTrashCanAlarmDetail(alarmDto: CleanAlarmDTO?) {
        // Details are shown only for a non-null alarm whose dataSum is not 2. Otherwise the box is
        // hidden and the switch is reset to off.
        if (alarmDto != null && dataSum(alarmDto) != 2) {
            binding?.trashCanCleanDescBox?.visibility = View.VISIBLE
            val cleanNoticeTime = alarmDto.notice_time
            // notice_time is read as seconds; for example, 27000 gives hour 7 (27000/3600) and
            // minute 30 (1800/60).
            val hour = cleanNoticeTime / 60 / 60
            val min = cleanNoticeTime % 3600 / 60
            val is12HourFormat = (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
            val alarmDescFirst = GlobalFunc.getFormatAPMTimeStr(hour, min, is12HourFormat)
            val alarmDescTwo = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)

            binding?.trashCanCleanDescTitle?.text = String.format("%s | %s", alarmDescFirst, alarmDescTwo)

            if (alarmDto.next_time != null) {
                // next_time must parse as a Long, or this throws.
                val nextAlarmStr = alarmDto.next_time!!.toLong().run {
                    Pair(
                        DateFactory.getTimestampMonthDayStr(this),
                        DateFactory.getTimestampHourMinStr(this)
                    )
                }
                val time = nextAlarmStr.second.split(":")
                val nextAlarmTime = GlobalFunc.getFormatAPMTimeStr(
                    time[0].toInt(),
                    time[1].toInt(),
                    is12HourFormat
                )
                binding?.nextCleanTitle2?.text = String.format("%s：%s %s", Res.string(R.string.next_alarm_time), nextAlarmStr.first, nextAlarmTime)
            } else
                binding?.nextCleanTitle2?.text = ""
            if (alarmDto.status == CleanWorkStatus.StateInactive.rawValue) {
                binding?.trashCanCleanAlarmSwitch?.isSelected = false
                // The tag mirrors isSelected as 0 or 1. Only StateInactive turns the switch off,
                // and every other status turns it on.
                binding?.trashCanCleanAlarmSwitch?.tag = 0
            } else {
                binding?.trashCanCleanAlarmSwitch?.isSelected = true
                binding?.trashCanCleanAlarmSwitch?.tag = 1
            }
        } else {
            binding?.trashCanCleanDescBox?.visibility = View.GONE
            binding?.trashCanCleanAlarmSwitch?.isSelected = false
            binding?.trashCanCleanAlarmSwitch?.tag = 0
        }
    }
}
