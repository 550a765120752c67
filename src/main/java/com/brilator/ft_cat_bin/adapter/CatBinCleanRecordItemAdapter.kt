/*
 * Shows clean records as rows in a RecyclerView. Each row shows the record's time as a 24-hour
 * HH:mm string in the device's default zone, plus a status dot and a text chosen by the record's
 * way value. addRecords replaces the whole list, so callers pass the full set each time.
 * getItemDate reads a row's raw time by position.
 */
package com.brilator.ft_cat_bin.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_cat_bin.databinding.CatBinCleanRecordItemBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanItem
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

class CatBinCleanRecordItemAdapter :
    RecyclerView.Adapter<CatBinCleanRecordItemAdapter.CatBinCleanItemHolder>() {
    /**
     * Backing list for every row. Only addRecords and cleanRecords change it, and getItemCount
     * reports its size.
     */
    private val recordList = mutableListOf<CatBinCleanItem>()
    private lateinit var context: Context
    @Suppress("DEPRECATION")
    private var localDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Used on API 26 and above. For example, epoch second 3600 in a UTC zone formats as "01:00".
     */
    private var zoneLocalDateFormat: DateTimeFormatter =
        DateTimeFormatter.ofPattern("HH:mm")



    /**
     * The size is taken before clearing so the removal notice covers the old row count. When the
     * list was already empty, no notice is sent.
     */
    private fun cleanRecords() {
        val size = recordList.size
        recordList.clear()
        if (size > 0) {
            notifyItemRangeRemoved(0, size)
        }
    }


    /**
     * Old rows are always removed first and new ones are inserted from index 0. An empty input
     * leaves the adapter empty, and only the removal is notified.
     */
    fun addRecords(records: List<CatBinCleanItem>) {
        cleanRecords()
        if (records.isNotEmpty()) {

            recordList.addAll(records)
            notifyItemRangeInserted(0, recordList.size)
        }
    }

    /**
     * Returns the stored time (epoch seconds, as onBindViewHolder reads it) for a valid index. It
     * returns null outside 0 until size, for example -1 or recordList.size.
     */
    fun getItemDate(pos:Int):Long?{
        if(pos>=0&&pos<recordList.size){
            return recordList[pos].time.toLong()
        }
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatBinCleanItemHolder =
        CatBinCleanItemHolder(
            CatBinCleanRecordItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        ).apply {
            context = parent.context
        }

    class CatBinCleanItemHolder(itemHolder: CatBinCleanRecordItemBinding) :
        RecyclerView.ViewHolder(itemHolder.root) {
        val titleTime: MagicTextView = itemHolder.titleTime
        val statusIcon:View =itemHolder.statusIndicator
        val contentTv: MagicTextView = itemHolder.contentTv

    }

    override fun onBindViewHolder(holder: CatBinCleanItemHolder, position: Int) {
        // A holder can report NO_POSITION while it is out of sync with pending updates, so binding
        // is skipped then.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        if (position < recordList.size) {
            val inforBean = recordList[holder.bindingAdapterPosition]
            // java.time is used from API 26 (O). Older devices take the SimpleDateFormat branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val dateStr =
                    Instant.ofEpochSecond(inforBean.time.toLong()).atZone(ZoneId.systemDefault())
                        .format(zoneLocalDateFormat)
                holder.titleTime.text = dateStr
            } else {
                // time is in epoch seconds, Date expects milliseconds
                val dateStr =
                    localDateFormat.format(Date(inforBean.time * 1000L))
                holder.titleTime.text = dateStr
            }
            // Way 0 fills a string resource with fixed text, and ways 1 and 2 set fixed text. Each
            // of the three sets its own dot drawable. Any other value calls setTextRes(-1) and
            // sets no dot background.
            if (inforBean.way == 0) {
                holder.statusIcon.setBackgroundResource(R.drawable.dot_green)
                holder.contentTv.text = String.format(
                    Res.string(R.string.cat_bin_finish_hand_clean),
                    "猫砂盆"
                )

            } else if (inforBean.way == 1) {
                holder.statusIcon.setBackgroundResource(R.drawable.dot_accent)
                holder.contentTv.text = "猫砂盆完成智能清理"

            } else if (inforBean.way == 2) {
                holder.statusIcon.setBackgroundResource(R.drawable.dot_primary)
                holder.contentTv.text = "猫砂盆完成周期清理"


            } else {
                holder.contentTv.setTextRes(-1)
            }

        }

    }

    override fun getItemCount(): Int {
        return recordList.size
    }

}
