/*
 * Shows a list of AppointmentTask rows, each with a fixed title, a start–end time of day and a
 * switch, and sends row, switch and delete taps to the three callbacks passed in. setData, addData
 * and removeData change dataList and send matching range notifications. A switch tap flips the
 * item's unlock flag in place before calling switchChange. setUnlock lets the caller write a state
 * back, which is redrawn through the "Item_Changed" payload so only the switch is refreshed.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.R
import com.brilator.neakasa.data.model.AppointmentTask
import com.brilator.neakasa.databinding.ForbidTaskItemBinding
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.widgets.TintImageView
import com.brilator.sakura.widgets.TintTextView

class ForbidTaskAdapter(
    private val itemClick: (item: AppointmentTask, pos: Int) -> Unit,
    private val switchChange: (item: AppointmentTask, pos: Int, isChecked: Boolean) -> Unit,
    private val deleteClick: (item: AppointmentTask, pos: Int) -> Unit,
    ) : RecyclerView.Adapter<ForbidTaskAdapter.ViewHolder>() {

    class ViewHolder(binding: ForbidTaskItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val title: TintTextView = binding.title
        val timeRange: TintTextView = binding.timeRange
        val switchBtn: RadioButton = binding.enableSwitch
        val deleteBtn: TintImageView = binding.deleteTask
    }

    private lateinit var ctx: Context
    private val dataList by lazy { ArrayList<AppointmentTask>() }

    /**
     * Replaces all rows by notifying removal of the old range before inserting the new one, so a
     * null argument only empties the list.
     */
    fun setData(data: List<AppointmentTask>?) {
        val oldLen = dataList.size
        dataList.clear()
        if (oldLen > 0) {
            notifyItemRangeRemoved(0, oldLen)
        }
        if (data != null) {
            dataList.addAll(data)
            notifyItemRangeInserted(0, dataList.size)
        }
    }

    fun addData(data: AppointmentTask?) {
        if (data != null) {
            dataList.add(data)
            notifyItemInserted(dataList.size - 1)
        }
    }

    fun removeData(pos: Int?) {
        if (pos != null) {
            // pos must be a valid index, or removeAt throws.
            dataList.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ForbidTaskItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Skips holders that are no longer tied to an item and positions past the data, which can
        // occur while the list is changing.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) {
            return
        }
        holder.itemView.setOnClickListener {
            // The position is read at click time, not captured at bind time, so after inserts or
            // removals the callback still gets the row's current item.
            val realAdapterPosition = holder.bindingAdapterPosition
            if (realAdapterPosition == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }

            val appointment_task = dataList[realAdapterPosition]
            itemClick.invoke(appointment_task, realAdapterPosition)
        }

        holder.switchBtn.setOnClickListener {
            val realAdapterPosition = holder.bindingAdapterPosition
            if (realAdapterPosition == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            val appointment_task = dataList[realAdapterPosition]
            // The flag is flipped in dataList before the callback, so the callback sees the new
            // value both in isAdopt and in the item.
            val isAdopt = !dataList[realAdapterPosition].unlock
            dataList[realAdapterPosition].unlock = isAdopt
            switchChange.invoke(appointment_task, realAdapterPosition, isAdopt)
        }

        holder.deleteBtn.setOnClickListener {
            val realAdapterPosition = holder.bindingAdapterPosition
            if (realAdapterPosition == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }

            val appointment_task = dataList[realAdapterPosition]
            deleteClick.invoke(appointment_task, realAdapterPosition)
        }

        if (payloads.size > 0) {
            // Only the first payload is read, and it must be a String or the cast throws.
            val action = payloads[0] as String
            if (action == "Item_Changed") {
                //在值被修改时只刷新开关状态，不再调用onBindViewHolder防止多次处理
                holder.switchBtn.isChecked = dataList[holder.bindingAdapterPosition].unlock
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) {
            return
        }

        val item = dataList[holder.bindingAdapterPosition]
        holder.title.text = Res.string(R.string.forbid_task)
        holder.switchBtn.isChecked = item.unlock

        //去掉整天的秒数后，拆分出小时和分钟
        val startHours = (item.startTime/86400)*24*3600
        // Worked example: a startTime of 117000 drops one whole day (86400), leaving 30600. That
        // gives 28800 (8 hours) here and 1800 (30 minutes) below, shown as 08:30, and the
        // truncating division discards any leftover seconds.
        val startHoursItem = ((item.startTime - startHours)/3600)*3600
        val startMinutes = ((item.startTime - startHours - startHoursItem)/60)*60

        val endHours = (item.endTime/86400)*24*3600
        val endHoursItem = ((item.endTime - endHours)/3600)*3600
        val endMinutes = ((item.endTime - endHours - endHoursItem)/60)*60

        holder.timeRange.text = String.format(
            "%02d:%02d - %02d:%02d",
            startHoursItem/3600,
            startMinutes/60,
            endHoursItem/3600,
            endMinutes/60,
        )
    }

    /**
     * Writes the caller's state and refreshes the row with the Item_Changed payload, which updates
     * only the switch; pos must be a valid index.
     */
    fun setUnlock(pos: Int, isChecked: Boolean) {
        dataList[pos].unlock = isChecked
        notifyItemChanged(pos, "Item_Changed")
    }
}
