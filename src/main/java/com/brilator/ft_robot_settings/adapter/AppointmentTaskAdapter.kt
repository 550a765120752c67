/*
 * Shows appointment cleaning tasks in a RecyclerView, keeping its own sorted copy of the tasks and
 * reporting row, switch and delete taps through the three constructor callbacks. setData and
 * addData sort with AppointTaskComparator and then send fine-grained insert and remove
 * notifications. setUnlock sends an "Item_Changed" payload, so only the switch is rebound. A full
 * bind formats the start time, clean mode, suction or water text and repeat days, and the time is
 * read differently for one-time and repeating tasks.
 */
package com.brilator.ft_robot_settings.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.model.AppointmentTask
import com.brilator.ft_common.util.WindTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.CleanTaskItemBinding
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicRadioButton
import com.brilator.magic.widgets.MagicTextView

import java.util.Calendar
import java.util.Date
import java.util.Locale

class AppointmentTaskAdapter(
    private val itemClick: (AppointmentTask, pos: Int) -> Unit,
    private val switchChange: (AppointmentTask, pos: Int, isChecked: Boolean) -> Unit,
    private val deleteClick: (AppointmentTask, pos: Int) -> Unit
) : RecyclerView.Adapter<AppointmentTaskAdapter.AppointHolder>() {

    private lateinit var ctx: Context
    private val dataList: MutableList<AppointmentTask> = mutableListOf()
    /**
     * Read once when the adapter is built and used for the model check in onBindViewHolder.
     */
    private val productKey: String? = curDevice()?.productKey

    class AppointHolder(binding: CleanTaskItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val cleanTime: MagicTextView = binding.cleanTime
        val switchBtn: MagicRadioButton = binding.enableSwitch
        val repeatMode: MagicTextView = binding.repeatModeValue
        val waterAndWindPower: MagicTextView = binding.windPowerTitle
        val cleanMode: MagicTextView = binding.cleanModeValue
        val deleteTask: MagicImageView = binding.deleteTask
    }

    /**
     * Notifies removal of all old rows and then insertion of the new ones; null data leaves the
     * list empty.
     */
    fun setData(data: List<AppointmentTask>?) {
        val dataSize = dataList.size
        dataList.clear()
        if (dataSize > 0) {
            notifyItemRangeRemoved(0, dataSize)
        }
        data?.let {
            dataList.addAll(it)
            dataList.sortWith(AppointTaskComparator())
            notifyItemRangeInserted(0, dataList.size)
        }
    }

    /**
     * After sorting, indexOf finds the first element equal to the new task, and that index is the
     * reported insert position.
     */
    fun addData(data: AppointmentTask?) {
        data?.let {
            dataList.add(it)
            dataList.sortWith(AppointTaskComparator())
            notifyItemInserted(dataList.indexOf(it))
        }
    }

    fun removeData(pos: Int?) {
        pos?.let {
            if (it < dataList.size) {
                dataList.removeAt(it)
                notifyItemRemoved(it)
            }
        }
    }

    /**
     * Returns the backing list itself, so later adapter changes show through it.
     */
    fun getList(): List<AppointmentTask> = dataList

    /**
     * The payload makes the payload-aware onBindViewHolder update only the switch state.
     */
    fun setUnlock(pos: Int, isChecked: Boolean) {
        dataList[pos].unlock = isChecked
        notifyItemChanged(pos, "Item_Changed")
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointHolder {
        val binding = CleanTaskItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return AppointHolder(binding)
    }

    override fun onBindViewHolder(holder: AppointHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) return
        // Listeners are set again on every bind and look up bindingAdapterPosition at tap time, so
        // a row that moved still reports its current index.
        holder.itemView.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val task = dataList[adapterPosition]
            itemClick(task, adapterPosition)
        }
        holder.switchBtn.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val tempTask = dataList[adapterPosition]
            // The model is flipped before the callback, so switchChange receives the new state
            // already stored in the task.
            val tempChecked = !dataList[adapterPosition].unlock
            dataList[adapterPosition].unlock = tempChecked
            switchChange(tempTask, adapterPosition, tempChecked)
        }
        holder.deleteTask.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val task = dataList[adapterPosition]
            deleteClick(task, adapterPosition)
        }
        // Only the first payload is checked, and it is cast to String; a payload of any other type
        // would throw.
        if (payloads.size > 0) {
            val changedStr = payloads[0] as String
            if (changedStr == "Item_Changed") {
                holder.switchBtn.isChecked = dataList[holder.bindingAdapterPosition].unlock
            }
        } else {
            // With no payloads, a full bind is done.
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: AppointHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) return
        val item = dataList[holder.bindingAdapterPosition]
        val startTime = item.startTime

        val period = item.period
        // A task with no period is one-time: startTime is epoch seconds, and a time already past
        // turns the task off in the model before the switch is bound.
        if (period == null || period.isEmpty()) {
            if (System.currentTimeMillis() > (startTime * 1000)) {
                item.unlock = false
            }
            val calendar = Calendar.getInstance()
            calendar.time = Date(startTime * 1000)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            holder.cleanTime.text = java.lang.String.format("%02d:%02d", hour, minute)
        } else {
            // For a repeating task startTime is seconds past midnight, and whole days are stripped
            // first, e.g. 117000 gives tempDay 1, then hour 8 and minute 30, shown as "08:30".
            val tempDay = startTime / 24 / 3600
            val hour = (startTime - tempDay * 3600 * 24) / 3600
            val minute = (startTime - tempDay * 3600 * 24 - hour * 3600) / 60
            holder.cleanTime.text = java.lang.String.format("%02d:%02d", hour, minute)
        }

        holder.switchBtn.isChecked = item.unlock

        // Segment tags take precedence over zone tags, and a task with neither shows whole-house
        // cleaning.
        val cleanMode: String = when {
            item.segmentTagIds?.isNotEmpty() == true -> Res.string(R.string.split_area_clean)
            item.tagIds?.isNotEmpty() == true -> Res.string(R.string.zone_clean)
            else -> Res.string(R.string.house_clean)
        }
        holder.cleanMode.text = cleanMode

        val windPowerValue = WindTool.getWindInt(curDevice()?.productKey.orEmpty(), item.workNoisy)
        // For this model the line reflects cleanMode 0–3; other values set no text.
        if (isDavidModel(productKey)) {
            when (item.cleanMode ?: 0) {
                0 -> holder.waterAndWindPower.setTextRes(R.string.smart_mode)
                1 -> holder.waterAndWindPower.setTextRes(R.string.silent_mode)
                2 -> {
                    holder.waterAndWindPower.resetTextRes()
                    val windPower = when (windPowerValue) {
                        1 -> Res.string(R.string.weak_wind_power)
                        2 -> Res.string(R.string.normal_wind_power)
                        3 -> Res.string(R.string.strong_wind_power)
                        else -> null
                    }
                    // A wind level outside 1–3 shows only the suction label; level 2 gives
                    // "<suction> | <normal wind>".
                    if (windPower == null) {
                        holder.waterAndWindPower.setTextRes(R.string.suction_mode)
                    } else {
                        holder.waterAndWindPower.text = String.format("%s | %s", Res.string(R.string.suction_mode), windPower)
                    }
                }
                3 -> holder.waterAndWindPower.setTextRes(R.string.discovery_mode)
            }
        } else {
            // Other models show both levels as numbers, e.g. "<wind>:2  <water>:1".
            holder.waterAndWindPower.text = String.format(
                Locale.getDefault(), "%s:%d  %s:%d",
                Res.string(R.string.wind_power), windPowerValue,
                Res.string(R.string.water_level), item.waterPump
            )
        }

        // Index use below: 0 for no period, 1 for all seven days, 2 for Monday–Friday, 3 for
        // Saturday plus Sunday.
        val repeatModeArray = Res.stringArray(R.array.repeat_mode)
        val repeatModes = mutableListOf<String>()
        // Order matches day numbers 0 = Sunday through 6 = Saturday, so each period value indexes
        // this list directly.
        repeatModes.add(Res.string(R.string.sunday_abbr))
        repeatModes.add(Res.string(R.string.monday_abbr))
        repeatModes.add(Res.string(R.string.tuesday_abbr))
        repeatModes.add(Res.string(R.string.wednesday_abbr))
        repeatModes.add(Res.string(R.string.thursday_abbr))
        repeatModes.add(Res.string(R.string.friday_abbr))
        repeatModes.add(Res.string(R.string.saturday_abbr))

        when {
            period == null || period.isEmpty() -> holder.repeatMode.text = repeatModeArray[0]
            // Any seven entries show the every-day text, without checking which days they are.
            period.size == 7 -> holder.repeatMode.text = repeatModeArray[1]
            // For example, [6, 0] shows the weekend text, while [3, 1] is sorted to [1, 3] and
            // joined as Monday and Wednesday abbreviations.
            period.size == 2 -> {
                if (period.contains(0) && period.contains(6)) {
                    holder.repeatMode.text = repeatModeArray[3]
                } else {
                    val sortedPeriod = period.sortedBy { it }
                    val repeatList = mutableListOf<String>()
                    sortedPeriod.forEach { repeatList.add(repeatModes[it]) }
                    holder.repeatMode.text = repeatList.joinToString(",")
                }
            }
            // Five entries equal to 1–5 show the weekday text; any other five days are listed
            // individually.
            period.size == 5 -> {
                if (period.contains(1) && period.contains(2) && period.contains(3) &&
                    period.contains(4) && period.contains(5)) {
                    holder.repeatMode.text = repeatModeArray[2]
                } else {
                    val sortedPeriod = period.sortedBy { it }
                    val repeatList = mutableListOf<String>()
                    sortedPeriod.forEach { repeatList.add(repeatModes[it]) }
                    holder.repeatMode.text = repeatList.joinToString(",")
                }
            }
            else -> {
                // Any remaining count of days is listed in ascending day order, separated by
                // commas.
                val sortedPeriod = period.sortedBy { it }
                val repeatList = mutableListOf<String>()
                sortedPeriod.forEach { repeatList.add(repeatModes[it]) }
                holder.repeatMode.text = repeatList.joinToString(",")
            }
        }
    }
}
