/*
 * Lists timed visits, one row per ToiletRange, with an entry time, a leave time and a sentence
 * giving the stay length. addRecords swaps in a whole new batch and sends removal and insertion
 * notices. onBindViewHolder then formats each row from the record's start_time and end_time, which
 * are in seconds. getItemDate lets callers read a row's start time by its position.
 */
package com.brilator.ft_cat_bin.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brilator.ft_cat_bin.databinding.CatToiletRecordItemBinding
import com.brilator.ft_cat_bin.vm.ToiletRange
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView

import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class ToiletRecordItemAdapter : RecyclerView.Adapter<ToiletRecordItemAdapter.ToiletRecordHolder>() {
    /**
     * Backing list. It changes only through addRecords, which replaces it as a whole, so positions
     * always refer to the last batch given.
     */
    private val recordList: MutableList<ToiletRange> = ArrayList()
    private var context: Context? = null

    /**
     * 清空列表，触发更新
     */
    private fun cleanRecords() {
        val removeCount = recordList.size
        recordList.clear()

        // The removal notice is sent before the new rows are inserted, so the RecyclerView sees
        // every old row leave before any new one arrives. When the list was already empty, no
        // notice is sent.
        if (removeCount > 0) {
            notifyItemRangeRemoved(0, removeCount)
        }
    }

    /**
     * 添加记录，触发更新
     * @param records 记录列表
     */
    fun addRecords(records: List<ToiletRange>) {
        // Replaces rather than appends: the old rows are cleared first, and an empty records list
        // leaves the adapter empty.
        cleanRecords()
        if (records.isNotEmpty()) {
            recordList.addAll(records)
            notifyItemRangeInserted(0, recordList.size)
        }
    }

    /**
     * Returns the start_time of the row at pos, in seconds. Any position outside the list, such as
     * -1, gives null.
     */
    fun getItemDate(pos:Int): Long? {
        if(pos < 0 || pos >= recordList.size){
            return null
        }

        return recordList[pos].start_time.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToiletRecordHolder {
        context = parent.context
        return ToiletRecordHolder(
            CatToiletRecordItemBinding.inflate(LayoutInflater.from(parent.context),
                parent,false))
    }

    override fun onBindViewHolder(holder: ToiletRecordHolder, position: Int) {
        // Binding is skipped when the holder has no adapter position (-1) or the position is past
        // the end of the list. The record is then read by bindingAdapterPosition.
        if(holder.bindingAdapterPosition == -1 || position >= recordList.size){
            return
        }
        val record = recordList[holder.bindingAdapterPosition]

        // Both branches print HH:mm in the device's time zone. java.time needs API 26, so older
        // devices fall back to SimpleDateFormat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val enterDesc =
                Instant.ofEpochSecond(record.start_time.toLong()).atZone(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("HH:mm"))
            holder.enterTime.text = enterDesc

            val leaveDesc =
                Instant.ofEpochSecond(record.end_time.toLong()).atZone(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("HH:mm"))
            holder.leaveTime.text = leaveDesc
        } else {
            // 时间戳单位为秒，Date 需要毫秒
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            val enterDesc = sdf.format(Date(record.start_time.toLong() * 1000))
            holder.enterTime.text = enterDesc

            val leaveDesc = sdf.format(Date(record.end_time.toLong() * 1000))
            holder.leaveTime.text = leaveDesc
        }


        // Stay length in seconds, split into whole minutes and leftover seconds. For example,
        // start 1000 and end 1130 give 130 s, shown as 2 and 10.
        val duration = record.end_time - record.start_time
        val minuteDuration = duration / 60
        val secondDuration = duration % 60

        formatTime(duration)

        holder.enterContent.text = String.format(
            Res.string(R.string.cat_enter_bin),
            "猫砂盆"
        )
        holder.leaveContent.text = String.format(
            Res.string(R.string.cat_leave_bin_and_stay_time),
            "猫砂盆",
            minuteDuration.toString(),
            secondDuration.toString()
        )
    }

    /**
     * Turns a count of seconds into its two largest units and drops the rest. For example, 45
     * gives 45 seconds; 3725 gives 1 hour 2 minutes (3725 % 3600 = 125, and 125 / 60 = 2); 90061
     * gives 1 day 1 hour.
     */
    fun formatTime(timeMills: Int): String {
        return if(timeMills < 60){
            "$timeMills${Res.string(R.string.seconds)}"
        }else if(timeMills < 3600){
            "${timeMills / 60}${Res.string(R.string.minutes)}${timeMills % 60}${Res.string(R.string.seconds)}"
        }else if(timeMills < 24 * 3600){
            "${timeMills / 3600}${Res.string(R.string.hours)}${timeMills % 3600 / 60}${Res.string(R.string.minutes)}"
        }else{
            "${timeMills / (24 * 3600)}${Res.string(R.string.days)}${timeMills % (24 * 3600) / 3600}${Res.string(R.string.hours)}"
        }
    }

    override fun getItemCount(): Int {
        return recordList.size
    }


    /**
     * Keeps the six views of one row, taken from the inflated binding once so that binding a row
     * does not look them up again.
     */
    class ToiletRecordHolder(itemHolder: CatToiletRecordItemBinding) :
        RecyclerView.ViewHolder(itemHolder.root) {
        val leaveTime: MagicTextView = itemHolder.leaveTime
        val leaveIndicator: View = itemHolder.leaveIndicator
        val leaveContent: MagicTextView = itemHolder.leaveContent
        val enterTime: MagicTextView = itemHolder.enterTime
        val enterIndicator: View = itemHolder.enterIndicator
        val enterContent: MagicTextView = itemHolder.enterContent
    }
}
