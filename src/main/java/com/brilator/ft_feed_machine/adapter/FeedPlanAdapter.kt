/*
 * Shows a list of feed-plan entries in a RecyclerView, where each entry is a packed string that is
 * decoded into a time, portion count, enable switch and repeat text when its row is bound. Callers
 * replace the list with setData, drop rows with removeData and read a copy with getList, and each
 * of these notifies RecyclerView of the exact range that changed. Row taps, switch taps and delete
 * taps go back to the three constructor callbacks with the entry string and its current position.
 */
package com.brilator.ft_feed_machine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.databinding.FeedPlanTaskItemBinding
import com.brilator.ft_feed_machine.utils.RawConverter
import com.brilator.ft_resources.R
import java.util.Locale

class FeedPlanAdapter(private val itemClick: (String, Int) -> Unit,
                      private val switchClick: (String, Int) -> Unit,
                      private val deleteClick: (String, Int) -> Unit) :
        RecyclerView.Adapter<FeedPlanAdapter.AppointHolder>() {

    /**
     * Entries in display order, where index equals adapter position, so every change to this list
     * must be paired with a matching notify call.
     */
    private val dataList = mutableListOf<String>()
    private lateinit var ctx:Context


    fun setData(data: List<String>?) {
        // Removal is notified before insertion, so RecyclerView sees the old rows go before the
        // new range starting at 0 arrives; a null list leaves the adapter empty.
        clearList()
        if (data != null) {
            dataList.addAll(data)
            notifyItemRangeInserted(0, dataList.size)
        }
    }

    fun clearList() {
        val size = dataList.size
        dataList.clear()
        if (size > 0) {
            notifyItemRangeRemoved(0, size)
        }
    }


    fun removeData(pos: Int?) {
        // A null or past-the-end position is ignored instead of throwing.
        if (pos != null && pos < dataList.size) {
            dataList.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    fun getList(): MutableList<String> {
        // Returns a copy, so callers can edit it without changing what is shown or skipping the
        // notify calls.
        val list = mutableListOf<String>()
        dataList.forEach {
            list.add(it)
        }
        return list
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointHolder {

        val binding = FeedPlanTaskItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )

        ctx = parent.context
        return AppointHolder(binding)
    }

    override fun onBindViewHolder(holder: AppointHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == -1|| position>=itemCount) {
            return
        }

        // Listeners are set on every bind and look up the position when clicked, not when bound,
        // so a row shifted by earlier removals still reports its current entry; -1 means the row
        // is detached or awaiting layout.
        holder.itemView.setOnClickListener {

            val pos = holder.bindingAdapterPosition
            if (pos == -1) {
                return@setOnClickListener
            }

            val value = dataList[pos]
            itemClick.invoke(value, pos)
        }

        holder.switchBtn.setOnClickListener {

            val pos = holder.bindingAdapterPosition
            if (pos == -1) {
                return@setOnClickListener
            }


            val value = dataList[pos]
            switchClick.invoke(value, pos)
        }

        holder.deleteTask.setOnClickListener {

            val pos = holder.bindingAdapterPosition
            if (pos == -1) {
                return@setOnClickListener
            }

            val value = dataList[pos]
            deleteClick.invoke(value, pos)
        }

        // All text and switch state is filled in by the two-argument overload.
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: AppointHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1|| position>=itemCount) {
            return
        }

        // Entry layout by character index is 0-1 repeat bits, 2-3 hour, 4-5 minute, 6-7 feed count
        // and 8 enable flag, so a string shorter than 9 characters throws here. For "7F081E051",
        // hour "08" is read as decimal 8, minute and count come from "1E" and "05" through
        // hexStrToInt, and the final "1" turns the switch on.
        val value = dataList[holder.bindingAdapterPosition]
        val hour = value.substring(2,4).toInt()
        val minute = RawConverter.hexStrToInt(value.substring(4,6))
        // Locale.US keeps the digits ASCII whatever the device language; hour 8 and minute 5
        // become "08:05".
        holder.feedTime.text = String.format(Locale.US,"%02d:%02d",hour,minute)
        val feedCount = RawConverter.hexStrToInt(value.substring(6,8))
        holder.countValue.text = "${feedCount}${Res.string(R.string.feed_unit)}"
        // Any digit other than 1 leaves the switch off, and a non-digit throws.
        val enable = value.substring(8,9).toInt() == 1
        holder.switchBtn.isChecked = enable

        val octValues = value.substring(0,2)
        val binValues = RawConverter.hexStrToBitStr(octValues)
        val repeatModes = Res.stringArray(R.array.repeat_mode)
        // Monday-first order; getRepeatStr receives these names together with the bit string built
        // from the first two characters.
        val weekDays = mutableListOf<String>()
        weekDays.add(Res.string(R.string.monday_abbr))
        weekDays.add(Res.string(R.string.tuesday_abbr))
        weekDays.add(Res.string(R.string.wednesday_abbr))
        weekDays.add(Res.string(R.string.thursday_abbr))
        weekDays.add(Res.string(R.string.friday_abbr))
        weekDays.add(Res.string(R.string.saturday_abbr))
        weekDays.add(Res.string(R.string.sunday_abbr))
        val repeatMode = RawConverter.getRepeatStr(repeatModes,weekDays,binValues)
        holder.repeatMode.text = repeatMode

    }

    /**
     * Caches the row views from the binding once per holder, so binds do not look them up again.
     */
    class AppointHolder(binding: FeedPlanTaskItemBinding) : RecyclerView.ViewHolder(binding.root) {

        val feedTime: com.brilator.magic.widgets.MagicTextView
        val switchBtn: com.brilator.magic.widgets.MagicRadioButton
        val repeatMode: com.brilator.magic.widgets.MagicTextView
        val countValue: com.brilator.magic.widgets.MagicTextView
        val deleteTask: com.brilator.magic.widgets.MagicImageView

        init {

            feedTime = binding.feedTime
            switchBtn = binding.enableSwitch
            repeatMode = binding.repeatModeValue
            countValue = binding.countValue
            deleteTask = binding.deleteTask

        }
    }

}
