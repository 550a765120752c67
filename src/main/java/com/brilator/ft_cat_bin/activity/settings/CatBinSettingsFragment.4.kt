package com.brilator.ft_cat_bin.activity.settings

import android.text.TextUtils
import android.view.View
import com.brilator.ft_cat_bin.databinding.CatBinSettingsLayoutBinding
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.model.cat.AutoCleanType
import com.brilator.ft_common.data.model.cat.CatProperty
import com.brilator.ft_common.data.model.cat.RepeatMode
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import java.util.Locale

class CatBinSettingsFragment : VisibilityFragment() {
    var binding: CatBinSettingsLayoutBinding? = null

    /**
     * Each switch keeps isSelected and tag in step: tag is 1 when selected and 0 otherwise. A null
     * property, or a null value for any feature, turns that switch off and hides its description
     * box.
     */
    private fun setProperty(property: CatProperty?) {
        val cleanCfgValue = property?.cleanCfg?.value
        if (cleanCfgValue == null) {
            binding?.autoCleanSwitch?.isSelected = false
            binding?.autoCleanSwitch?.tag = 0
            binding?.autoCleanDescBox?.visibility = View.GONE
        } else {
            val cleanType = cleanCfgValue.cleanType
            // BareHanded counts as off whatever `active` says, and it hides the description. Only
            // the other clean types show it.
            if (cleanType == AutoCleanType.BareHanded.rawValue) {
                binding?.autoCleanSwitch?.isSelected = false
                binding?.autoCleanSwitch?.tag = 0
                binding?.autoCleanDescBox?.visibility = View.GONE
            } else {
                if (cleanCfgValue.active == 1) {
                    binding?.autoCleanSwitch?.isSelected = true
                    binding?.autoCleanSwitch?.tag = 1
                } else {
                    binding?.autoCleanSwitch?.isSelected = false
                    binding?.autoCleanSwitch?.tag = 0
                }
                binding?.autoCleanDescBox?.visibility = View.VISIBLE
                // Every clean type other than Smart and BareHanded gets the cycle-mode text, with
                // cleanParam as hours. Smart uses it as minutes.
                if (cleanType == AutoCleanType.Smart.rawValue) {
                    val mode = Res.string(R.string.smart_mode)
                    val timeStr = String.format(
                        Res.string(R.string.after_leave_toilet_x_min),
                        cleanCfgValue.cleanParam
                    )
                    val str = String.format("%s | %s", mode, timeStr)
                    binding?.autoCleanDescTitle?.text = str
                } else {
                    val mode = Res.string(R.string.cycle_mode)
                    val timeStr = String.format(
                        Res.string(R.string.clean_every_x_hour),
                        cleanCfgValue.cleanParam
                    )
                    val str = String.format("%s | %s", mode, timeStr)
                    binding?.autoCleanDescTitle?.text = str
                }
            }
        }
        // A missing do-not-disturb value turns its switch off and hides its description, as in the
        // branch below.
        val dndValue = property?.DND_Mode?.value
        if (dndValue != null) {
            if (dndValue.active == 1) {
                binding?.noDisturbSwitch?.isSelected = true
                binding?.noDisturbSwitch?.tag = 1
            } else {
                binding?.noDisturbSwitch?.isSelected = false
                binding?.noDisturbSwitch?.tag = 0
            }
            // The description hides only when both times are zero and the repeat is Once or
            // missing. Zero times with any other repeat still show "00:00-00:00".
            if (dndValue.startTime == 0 && dndValue.endTime == 0
                && (dndValue.weekRept == RepeatMode.Once.rawValue || dndValue.weekRept == null)
            ) {
                binding?.noDisturbDescBox?.visibility = View.GONE
            } else {
                binding?.noDisturbDescBox?.visibility = View.VISIBLE
                // start and end times are given in seconds of the day
                val startSeconds = dndValue.startTime
                // Hours and minutes are taken from seconds of the day, and leftover seconds are
                // dropped. For example, 81000 gives 22 and 30, and 27059 gives 7 and 30.
                val startHour = startSeconds / 3600
                val startMinute = startSeconds % 3600 / 60
                val endSeconds = dndValue.endTime
                val endHour = endSeconds / 3600
                val endMinute = endSeconds % 3600 / 60
                // A missing 12-hour flag falls back to the 24-hour layout. Only exactly 1 selects
                // AM/PM.
                val is12H = property?.is12HourFormat?.value ?: 0
                val timeStr = if (is12H == 1) {
                    val startTimeStr = GlobalFunc.getFormatAPMTimeStr(startHour, startMinute, false)
                    val endTimeStr = GlobalFunc.getFormatAPMTimeStr(endHour, endMinute, false)
                    String.format("%s - %s", startTimeStr, endTimeStr)
                } else {
                    // Locale.US keeps the digits ASCII and zero-padded whatever the device
                    // language is, for example "07:30-22:30".
                    String.format(
                        Locale.US,
                        "%02d:%02d-%02d:%02d",
                        startHour,
                        startMinute,
                        endHour,
                        endMinute
                    )
                }
                // A missing weekly repeat is read as Once, the same as the hide check above.
                val repeatMode: String = dndValue.weekRept ?: RepeatMode.Once.rawValue
                val mode = getRepeatStr(
                    Res.stringArray(R.array.repeat_mode),
                    listOf(
                        Res.string(R.string.sunday_abbr), Res.string(R.string.monday_abbr),
                        Res.string(R.string.tuesday_abbr), Res.string(R.string.wednesday_abbr),
                        Res.string(R.string.thursday_abbr), Res.string(R.string.friday_abbr),
                        Res.string(R.string.saturday_abbr)
                    ), repeatMode
                )
                // An empty repeat label shows the time alone, without the " | " separator.
                if (TextUtils.isEmpty(mode)) {
                    binding?.noDisturbDescTitle?.text = timeStr
                } else {
                    val str = String.format("%s | %s", timeStr, mode)
                    binding?.noDisturbDescTitle?.text = str
                }
            }
        } else {
            binding?.noDisturbSwitch?.isSelected = false
            binding?.noDisturbSwitch?.tag = 0
            binding?.noDisturbDescBox?.visibility = View.GONE
        }
        // A missing value counts as off. Only exactly 1 selects the switch.
        val autoBury = property?.autoBury?.value ?: 0
        if (autoBury == 1) {
            binding?.autoCoverSwitch?.isSelected = true
            binding?.autoCoverSwitch?.tag = 1
        } else {
            binding?.autoCoverSwitch?.isSelected = false
            binding?.autoCoverSwitch?.tag = 0
        }
        val autoLevel = property?.autoLevel?.value ?: 0
        if (autoLevel == 1) {
            binding?.autoLevelSwitch?.isSelected = true
            binding?.autoLevelSwitch?.tag = 1
        } else {
            binding?.autoLevelSwitch?.isSelected = false
            binding?.autoLevelSwitch?.tag = 0
        }
        val bIntrpt = property?.bIntrptRangeDet?.value ?: 0
        if (bIntrpt == 1) {
            binding?.securityCheckSwitch?.isSelected = true
            binding?.securityCheckSwitch?.tag = 1
        } else {
            binding?.securityCheckSwitch?.isSelected = false
            binding?.securityCheckSwitch?.tag = 0
        }
        val bToilet = property?.bToiletReminder?.value ?: 0
        if (bToilet == 1) {
            binding?.toiletReminderSwitch?.isSelected = true
            binding?.toiletReminderSwitch?.tag = 1
        } else {
            binding?.toiletReminderSwitch?.isSelected = false
            binding?.toiletReminderSwitch?.tag = 0
        }
        val bSandLackBan = property?.bSandLackBan?.value ?: 0
        if (bSandLackBan == 1) {
            binding?.stopCleanSwitch?.isSelected = true
            binding?.stopCleanSwitch?.tag = 1
        } else {
            binding?.stopCleanSwitch?.isSelected = false
            binding?.stopCleanSwitch?.tag = 0
        }
        val youngCatMode = property?.youngCatMode?.value ?: 0
        if (youngCatMode == 1) {
            binding?.youngCatSwitch?.isSelected = true
            binding?.youngCatSwitch?.tag = 1
        } else {
            binding?.youngCatSwitch?.isSelected = false
            binding?.youngCatSwitch?.tag = 0
        }
        val autoForceInit = property?.autoForceInit?.value ?: 0
        if (autoForceInit == 1) {
            binding?.restoreSwitch?.isSelected = true
            binding?.restoreSwitch?.tag = 1
        } else {
            binding?.restoreSwitch?.isSelected = false
            binding?.restoreSwitch?.tag = 0
        }
    }

}
