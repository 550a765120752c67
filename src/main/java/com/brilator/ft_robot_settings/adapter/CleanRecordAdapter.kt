/*
 * Shows cleaning records as a list of cards, grouping consecutive records that start on the same
 * local calendar day into one visually joined block. Records are only appended with addRecords or
 * wiped with cleanRecords, and each call posts the matching range notification so the RecyclerView
 * can animate it. When a row is bound, the adapter compares its start day with the rows just
 * before and after it to choose a rounded, square or half-rounded background and matching margins.
 * It then fills in the finished or interrupted status, the start time as HH:mm, and the duration
 * and area text.
 */
package com.brilator.ft_robot_settings.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.brilator.ft_common.data.model.oss.SweepRecord
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.CleanRecordItemBinding
import com.brilator.magic.resource_manager.ResourceWrapper
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicTextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CleanRecordAdapter(
    val itemClick: ((record: SweepRecord) -> Unit)?
) : RecyclerView.Adapter<CleanRecordAdapter.RecordHolder>() {
    /**
     * The day key compares two records, so "yyyyMMdd" treats records as the same day only when
     * year, month and day all match in the default time zone.
     */
    private var formatter: SimpleDateFormat =
        SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    /**
     * Assigned in onCreateViewHolder, which RecyclerView always runs before any bind that reads it
     * for dp conversion.
     */
    private lateinit var context: Context
    private val recordList: MutableList<SweepRecord> = arrayListOf()

    fun cleanRecords(){
        val removedCount = recordList.size
        recordList.clear()
        if (removedCount > 0){
            // Nothing is notified when the list was already empty, which avoids posting a
            // zero-length range.
            notifyItemRangeRemoved(0, removedCount)
        }
    }

    fun addRecords(records: List<SweepRecord>){
        if (records.isEmpty()){
            return
        }
        val insertStartPos = recordList.size
        recordList.addAll(records)
        // Records go after the existing ones, so with 5 rows and 3 new ones the inserted range is
        // positions 5..7.
        notifyItemRangeInserted(insertStartPos, records.size)
    }

    /**
     * Returns null for any position outside the list. Otherwise it returns startTime unscaled, in
     * the same seconds unit that onBindViewHolder multiplies by 1000.
     */
    fun getItemDate(pos: Int): Long? {
        if (pos < 0 || pos >= recordList.size) {
            return null
        }
        return recordList[pos].startTime.toLong()
    }

    class RecordHolder(itemHolder: CleanRecordItemBinding) : RecyclerView.ViewHolder(itemHolder.root) {
        val rootView: MagicConstraintLayout
        val cleanStatus: MagicTextView
        val cleanTime: MagicTextView
        val cleanInfo: MagicTextView
        init {
            rootView = itemHolder.rootView
            cleanStatus = itemHolder.cleanStatus
            cleanTime = itemHolder.cleanTime
            cleanInfo = itemHolder.cleanInfo
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordHolder {
        context = parent.context
        return RecordHolder(CleanRecordItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecordHolder, position: Int) {
        // A holder that is no longer attached to an adapter position reports -1. The row is then
        // left unbound, so recordList is never indexed out of range.
        if(holder.bindingAdapterPosition == -1 || position >= recordList.size) return
        val record = recordList[holder.bindingAdapterPosition]
        holder.itemView.setOnClickListener {
            itemClick?.invoke(record)
        }

        val curPosition = holder.bindingAdapterPosition
        val prevPos = curPosition - 1
        val nextPos = curPosition + 1
        // startTime is treated as epoch seconds, so it is scaled to milliseconds before
        // formatting.
        val curDate = formatter.format(Date(record.startTime.toLong() * 1000))
        var bTopBG = false
        var bBottomBG = false
        // Defaults are 15dp above the time and 10dp below the info. The four cases below rearrange
        // them by where the row sits in its day group.
        var topMargin = DensityUtil.dip2px(context, 15f).toInt()
        var bottomMargin = DensityUtil.dip2px(context, 10f).toInt()
        if (prevPos in 0 until itemCount) {
            bTopBG =
                formatter.format(Date(recordList[prevPos].startTime.toLong() * 1000)) == curDate
        }
        if (nextPos < itemCount) {
            bBottomBG =
                formatter.format(Date(recordList[nextPos].startTime.toLong() * 1000)) == curDate
        }
        // For example, a lone day gets full rounded corners and 15/15 margins, a middle row gets
        // 10/10, the first row of a group gets 15/10 and the last row gets 10/15.
        if (!bTopBG && !bBottomBG) {
            holder.rootView.setBackground(ResourceWrapper.get().getDrawable(R.drawable.rc12_corner_list_color_bg))
            bottomMargin = topMargin
        } else if (bTopBG && bBottomBG) {
            holder.rootView.setBackground(ResourceWrapper.get().getDrawable(R.drawable.light_bg_color_bg))
            topMargin = bottomMargin
        } else if (!bTopBG && bBottomBG) {
            holder.rootView.setBackground(ResourceWrapper.get().getDrawable(R.drawable.t_rc12_bg_color_bg))
        } else if (bTopBG && !bBottomBG) {
            holder.rootView.setBackground(ResourceWrapper.get().getDrawable(R.drawable.b_rc12_bg_color_bg))
            val temp = topMargin
            topMargin = bottomMargin
            bottomMargin = temp
        }
        var params = holder.cleanTime.layoutParams as? ConstraintLayout.LayoutParams
        if (params != null) {
            params.topMargin = topMargin
        }
        // If the params are not ConstraintLayout params, the cast yields null and the margins are
        // not applied.
        holder.cleanTime.layoutParams = params
        params = holder.cleanInfo.layoutParams as? ConstraintLayout.LayoutParams
        if (params != null) {
            params.bottomMargin = bottomMargin
        }
        holder.cleanInfo.layoutParams = params
        if (record.isInterrupt) {
            holder.cleanStatus.setTextRes(R.string.clean_interrupt)
            holder.cleanStatus.setTextColorRes(R.color.red)
        } else {
            holder.cleanStatus.setTextRes(R.string.clean_done)
            holder.cleanStatus.setTextColorRes(R.color.primary)
        }
        var cal = Calendar.getInstance()
        // Calendar uses the default zone, the same one the day grouping above relies on.
        cal.setTimeInMillis(record.startTime.toLong() * 1000)
        val hourOfDay = cal.get(Calendar.HOUR_OF_DAY)
        // Zero-pads by hand, so 9:05 is shown as "09:05".
        val hourStr = if (hourOfDay < 10) "0$hourOfDay" else hourOfDay.toString()
        val minute = cal.get(Calendar.MINUTE)
        val minuteStr = if (minute < 10) "0$minute" else minute.toString()
        holder.cleanTime.setText( String.format("%s:%s", hourStr, minuteStr))

        // The area shown is the sum of the sweep and mop areas, with the duration in minutes, and
        // the labels come from localized strings.
        holder.cleanInfo.setText(
            String.format(
                Locale.getDefault(),
                "%s:%s%s  %s:%sm²",
                Res.string(R.string.total_clean_duration),
                record.timeLong.toString(),
                Res.string(R.string.minutes),
                Res.string(R.string.clean_square_title),
                record.sweepArea + record.mopArea
            )
        )

    }

    override fun getItemCount(): Int {
        return recordList.size
    }
}
