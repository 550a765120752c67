/*
 * Lists cleaning records so that records from the same calendar day form one visual card. Callers
 * fill the list page by page with addRecords and empty it with cleanRecords, and getItemDate
 * returns a row's start time in seconds. For each row, binding formats the start day of the record
 * and of its two neighbours, then picks a background and margins from whether those days match.
 * Each row also shows whether the run was interrupted, its HH:mm start time, and its duration and
 * total cleaned area.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.data.model.oss.SweepRecord
import com.brilator.neakasa.databinding.CleanRecordItemBinding
import com.brilator.neakasa.util.multi_language.Res
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CleanRecordAdapter(val itemClick:((SweepRecord)->Unit)) : RecyclerView.Adapter<CleanRecordAdapter.RecordHolder>() {
    private val recordList = mutableListOf<SweepRecord>()
    class RecordHolder(itemHolder: CleanRecordItemBinding): RecyclerView.ViewHolder(itemHolder.root){
        val rootView=itemHolder.rootView
        val cleanStatus=itemHolder.cleanStatus
        val cleanTime=itemHolder.cleanTime
        val cleanInfo=itemHolder.cleanInfo
    }

    private lateinit var context: Context
    /**
     * The yyyyMMdd string serves as a day key, so two records fall on the same local day exactly
     * when their strings are equal.
     */
    private  var formatter : SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    fun cleanRecords(){
        val size = recordList.size
        recordList.clear()
        if (size>0) {
            notifyItemRangeRemoved(0, size)
        }
    }
    /**
     * New records go after the existing ones, and only the new range is reported as inserted.
     */
    fun addRecords(records:List<SweepRecord>){
        if (records.isNotEmpty()) {
            val start = recordList.size
            recordList.addAll(records)
            notifyItemRangeInserted(start, records.size)
        }
    }
    fun getItemDate(pos:Int):Long?{
        return if (pos>=0&&pos<recordList.size){
            // The value is returned in seconds, the same unit startTime uses; the bind code
            // multiplies it by 1000 to get milliseconds.
            recordList[pos].startTime.toLong()
        }else{
            null
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordHolder {
        context = parent.context
        val binding =
            CleanRecordItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecordHolder(binding)
    }

    override fun onBindViewHolder(holder: RecordHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= recordList.size) return
        val record = recordList[holder.bindingAdapterPosition]
        // The listener holds the record fetched at bind time, not a position looked up at tap
        // time.
        holder.itemView.setOnClickListener {
            itemClick(record)
        }
        val curPosition = holder.bindingAdapterPosition
        val prevIndex = curPosition - 1
        val nextIndex = curPosition + 1
        // startTime is in seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects.
        val curTime = formatter.format(Date(record.startTime.toLong() * 1000))
        val prevSameDay = prevIndex in 0 until itemCount &&
                formatter.format(Date(recordList[prevIndex].startTime.toLong() * 1000)) == curTime
        val nextSameDay = nextIndex<itemCount&&formatter.format(Date(recordList[nextIndex].startTime.toLong() * 1000)) == curTime
        // The defaults are 15 dp for the outer edge of a card and 10 dp for an edge shared with a
        // same-day neighbour.
        var topMargin = DensityUtil.dip2px(context, 15F).toInt()
        var bottomMargin = DensityUtil.dip2px(context, 10F).toInt()
        // A lone record gets a fully rounded background and 15 dp top and bottom, a middle record
        // gets 10 dp on both sides, the first of a day gets 15 top and 10 bottom, and the last
        // gets 10 top and 15 bottom.
        if (!prevSameDay&&!nextSameDay){
            holder.rootView.background = context.getDrawable(R.drawable.rc12_bg_color_bg)
            bottomMargin = topMargin
        } else if (prevSameDay&&nextSameDay){
            holder.rootView.background = context.getDrawable(R.drawable.light_bg_color_bg)
            topMargin = bottomMargin
        }else if (!prevSameDay&&nextSameDay){
            holder.rootView.background = context.getDrawable(R.drawable.t_rc12_bg_color_bg)
        }else if (prevSameDay&&!nextSameDay){
            holder.rootView.background = context.getDrawable(R.drawable.b_rc12_bg_color_bg)
            val swap = bottomMargin
            bottomMargin = topMargin
            topMargin = swap
        }
        // The top margin goes on the time label and the bottom margin on the info label, so those
        // two views set the card's spacing.
        holder.cleanTime.layoutParams = (holder.cleanTime.layoutParams as? ConstraintLayout.LayoutParams)?.also {
            it.topMargin = topMargin
        }
        holder.cleanInfo.layoutParams = (holder.cleanInfo.layoutParams as? ConstraintLayout.LayoutParams)?.also {
            it.bottomMargin = bottomMargin
        }
        if(record.isInterrupt()){
            holder.cleanStatus.text = Res.string(R.string.clean_interrupt)
            holder.cleanStatus.setTextColor(VersionDiff.getColor(context,R.color.red))
        }else{
            holder.cleanStatus.text = Res.string(R.string.clean_done)
            holder.cleanStatus.setTextColor(VersionDiff.getColor(context,R.color.light_primary))
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = record.startTime.toLong()*1000
        val curHour = calendar.get(Calendar.HOUR_OF_DAY)
        val curMinute = calendar.get(Calendar.MINUTE)
        // Hours and minutes are padded by hand, so 9 hours and 5 minutes show as "09:05".
        val curHourStr = if (curHour<10) "0$curHour" else "$curHour"
        val curMinuteStr = if (curMinute<10) "0$curMinute" else "$curMinute"
        holder.cleanTime.text = String.format("%s:%s",curHourStr,curMinuteStr)
        // The shown area is the sweep area plus the mop area, and the duration from getTimeLong is
        // followed by the minutes label.
        holder.cleanInfo.text = String.format(Locale.getDefault(),"%s:%s%s  %s:%sm²",Res.string(R.string.total_clean_duration),record.getTimeLong().toString(),
            Res.string(R.string.minutes),Res.string(R.string.clean_square_title),record.getSweepArea()+record.getMopArea())
    }

    override fun getItemCount(): Int {
        return recordList.size
    }
}
