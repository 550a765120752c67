/*
 * Lists appointment tasks as forbid-task rows, each with a fixed title, a start and end time of
 * day, an enable switch tied to the task's unlock flag, and a delete icon. setData, addData and
 * removeData change the backing list and send the matching insert or remove notifications. Taps on
 * a row, its switch or its delete icon pass the task and its current position to the constructor
 * callbacks. A switch tap flips unlock in the list before calling switchChange. setUnlock lets the
 * owner set the flag and refresh only the switch through an "Item_Changed" payload.
 */
package com.brilator.ft_robot_settings.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.data.model.AppointmentTask
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.ForbidTaskItemBinding
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView

class ForbidTaskAdapter(
    private val itemClick: (param: AppointmentTask, pos: Int) -> Unit,
    private val switchChange: (task: AppointmentTask, pos: Int, isChecked: Boolean) -> Unit,
    private val deleteClick: (param: AppointmentTask, pos: Int) -> Unit
) :
    RecyclerView.Adapter<ForbidTaskAdapter.ViewHolder>() {

    private val dataList = ArrayList<AppointmentTask>()
    /**
     * Assigned from the parent in onCreateViewHolder; as a lateinit property it cannot be read
     * before the first holder is created.
     */
    private lateinit var ctx: Context

    fun setData(data: MutableList<AppointmentTask>?) {
        val oldSize = dataList.size
        dataList.clear()
        // A removal is sent only when rows existed; a null list leaves the adapter empty, while an
        // empty list still sends a zero-length insert.
        if (oldSize > 0) {
            notifyItemRangeRemoved(0, oldSize)
        }
        if (data != null) {
            dataList.addAll(data)
            notifyItemRangeInserted(0, dataList.size)
        }
    }

    fun addData(data: AppointmentTask?) {
        data?.let {
            dataList.add(it)
            // The task is appended, so its position is the last index.
            notifyItemInserted(dataList.size - 1)
        }
    }

    fun removeData(pos: Int?) {
        pos?.let {
            // Null, negative or past-the-end positions are ignored.
            if (it >= 0 && pos < dataList.size) {
                dataList.removeAt(it)
                notifyItemRemoved(it)
            }
        }
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ForbidTaskItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == -1) {
            return
        }
        val pos = position
        // Bind requests at or past the end of the list are skipped.
        if (pos >= itemCount) {
            return
        }

        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not at bind time, so a row shifted by
            // later inserts or removals reports its current index; -1 means the holder is no
            // longer bound.
            val bindingAdapterPosition = holder.bindingAdapterPosition
            if (bindingAdapterPosition == -1) {
                return@setOnClickListener
            }
            itemClick.invoke(dataList[bindingAdapterPosition], bindingAdapterPosition)
        }
        holder.switchBtn.setOnClickListener {
            val bindingAdapterPosition = holder.bindingAdapterPosition
            if (bindingAdapterPosition == -1) {
                return@setOnClickListener
            }
            val task = dataList[bindingAdapterPosition]
            // The flag is flipped in the list first, so the adapter's data already holds the new
            // value when switchChange receives it.
            val unlock = !dataList[bindingAdapterPosition].unlock
            dataList[bindingAdapterPosition].unlock = unlock
            switchChange.invoke(task, bindingAdapterPosition, unlock)
        }
        holder.deleteBtn.setOnClickListener {
            val bindingAdapterPosition = holder.bindingAdapterPosition
            if (bindingAdapterPosition == -1) {
                return@setOnClickListener
            }
            deleteClick.invoke(dataList[bindingAdapterPosition], bindingAdapterPosition)
        }

        if (payloads.size > 0) {
            val o = payloads[0]
            // Only the first payload is read, and only "Item_Changed" updates the switch; an empty
            // list falls through to a full bind.
            if (o as String == "Item_Changed") {
                holder.switchBtn.isChecked =  dataList[holder.bindingAdapterPosition].unlock
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1) {
            return
        }
        val pos = position
        if (pos >= itemCount) {
            return
        }

        val task = dataList[holder.bindingAdapterPosition]

        holder.title.setTextRes(R.string.forbid_task)
        holder.switchBtn.isChecked = task.unlock
        task.run {
            // Times are in seconds; strip whole days, then split the rest into hours and minutes
            val hourStart = startTime / 86400 * 24 * 3600
            // For example, a startTime of 30600 has no whole day to remove, which gives 8 hours
            // and (30600 - 28800) / 60 = 30 minutes, shown as 08:30; 90000 drops one day of 86400
            // and shows 01:00.
            val beginHour = (startTime - hourStart) / 3600
            val beginMinute = (startTime - hourStart - beginHour * 3600) / 60

            val hourEnd = endTime / 86400 * 24 * 3600
            val endHour = (endTime - hourEnd) / 3600
            val endMinute = (endTime - hourEnd - endHour * 3600) / 60

            holder.timeRange.text = String.format("%02d:%02d - %02d:%02d", beginHour, beginMinute, endHour, endMinute)
        }
    }

    class ViewHolder(binding: ForbidTaskItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val title: MagicTextView = binding.title
        val timeRange: MagicTextView = binding.timeRange
        val switchBtn: RadioButton = binding.enableSwitch
        val deleteBtn: MagicImageView = binding.deleteTask
    }

    /**
     * pos must be a valid index into the list; unlike removeData, this method does not check the
     * range.
     */
    fun setUnlock(pos: Int, isChecked: Boolean) {
        dataList[pos].unlock = isChecked
        notifyItemChanged(pos, "Item_Changed")
    }
}
