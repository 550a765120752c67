/*
 * Shows appointment tasks in a RecyclerView and keeps its own copy of them. Row clicks, switch
 * toggles and delete taps go back through three callbacks, each given the task and its current
 * position. setData replaces the whole list, addData inserts one task in comparator order, and
 * removeData drops one row. setUnlock changes a switch through a payload, so only that view is
 * refreshed. Binding turns each task's fields into a time, a clean mode, wind and water levels and
 * a repeat label.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.R
import com.brilator.neakasa.data.model.AppointmentTask
import com.brilator.neakasa.databinding.CleanTaskItemBinding
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.widgets.TintImageView
import com.brilator.sakura.widgets.TintTextView
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AppointmentTaskAdapter(
    private val itemClick:(ti: AppointmentTask, pos: Int)->Unit,
    private val switchChange:(ti: AppointmentTask, pos: Int, flag: Boolean)->Unit,
    private val deleteClick:(ti: AppointmentTask, pos: Int)->Unit,
)
    : RecyclerView.Adapter<AppointmentTaskAdapter.AppointHolder>(){
    /**
     * Every position given to the callbacks or to setUnlock and removeData indexes into this list.
     */
    private val dataList = mutableListOf<AppointmentTask>()
    private lateinit var ctx: Context
    /**
     * The old rows are reported as removed before the new ones are reported as inserted. A null
     * list leaves the adapter empty.
     */
    fun setData(data: List<AppointmentTask>?){
        val currentSize = dataList.size
        dataList.clear()
        if (currentSize > 0){
            notifyItemRangeRemoved(0, currentSize)
        }
        data?.let {
            dataList.addAll(it)
            notifyItemRangeInserted( 0, dataList.size)
        }
    }
    /**
     * The whole list is re-sorted, then the new task is found by identity (===), so an
     * equal-valued task already in the list is not mistaken for it.
     */
    fun addData(data: AppointmentTask?){
        data?.let {
            dataList.add(it)
            dataList.sortWith(AppointTaskComparator())
            notifyItemInserted(dataList.indexOfFirst { task -> task === it })
        }
    }
    /**
     * A null position or one past the end is ignored.
     */
    fun removeData(pos: Int?){
        pos?.let {
            if (it < dataList.size){
                dataList.removeAt(it)
                notifyItemRemoved(it)
            }
        }
    }
    /**
     * The "Item_Changed" payload makes the payload overload of onBindViewHolder update only the
     * switch.
     */
    fun setUnlock(pos: Int, isChecked: Boolean){
        dataList[pos].unlock = isChecked
        notifyItemChanged(pos, "Item_Changed")
    }
    override fun getItemCount(): Int {
        return dataList.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointHolder {
        val binding = CleanTaskItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx  = parent.context
        return AppointHolder(binding)
    }
    class AppointHolder(binding: CleanTaskItemBinding) : RecyclerView.ViewHolder(binding.root){
        val cleanTime: TintTextView = binding.cleanTime
        val switchBtn: RadioButton = binding.enableSwitch
        val repeatMode: TintTextView = binding.repeatModeValue
        val waterAndWindPower: TintTextView = binding.windPowerTitle
        val cleanMode: TintTextView = binding.cleanModeValue
        val deleteTask: TintImageView = binding.deleteTask
    }

    /**
     * Listeners are set again on every bind and read bindingAdapterPosition at click time, because
     * rows can shift after binding.
     */
    override fun onBindViewHolder(holder: AppointHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || (position >= itemCount))
            return
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION)
                return@setOnClickListener
            itemClick(dataList[pos], pos)
        }
        holder.switchBtn.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION)
                return@setOnClickListener
            // The stored flag is flipped before the callback runs, so the callback receives the
            // new state.
            val flag = !dataList[pos].unlock
            dataList[pos].unlock = flag
            switchChange(dataList[pos], pos, flag)
        }
        holder.deleteTask.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION)
                return@setOnClickListener
            deleteClick(dataList[pos], pos)
        }
        // Only the first payload is checked, and it must be a String.
        if (payloads.size > 0) {
            (payloads[0] as String).takeIf { it == "Item_Changed" }?.let { 
                // 数据局部更新
                holder.switchBtn.isChecked = dataList[holder.bindingAdapterPosition].unlock
            }
        } else {
            // 数据完全更新
            onBindViewHolder(holder, position)
        }
    }
    override fun onBindViewHolder(holder: AppointHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || (position >= itemCount))
            return
        val data = dataList[holder.bindingAdapterPosition]
        val startTime = data.startTime
        val period = data.period
        // A one-off task holds epoch seconds. Once that moment has passed, the task's unlock flag
        // is cleared here, before the switch is set from it below.
        if (period?.isEmpty() == true) {
            // 不循环执行
            val currentTime = System.currentTimeMillis()
            if (currentTime > (startTime * 1000)){
                data.unlock = false
            }
            val cal = Calendar.getInstance()
            cal.time = Date(startTime * 1000)
            val hour = cal[Calendar.HOUR_OF_DAY]
            val minute = cal[Calendar.MINUTE]
            holder.cleanTime.text = String.format("%02d:%02d", hour, minute)
        } else {
            // 循环执行
            val day = startTime / 86400
            var left = startTime - 86400 * day
            val hour = left / 3600
            left -= 3600 * hour
            val minute = left / 60
            holder.cleanTime.text = String.format("%02d:%02d", hour, minute)
        }
        holder.switchBtn.isChecked = data.unlock
        // Segment tags take priority over plain tags, and a task with neither shows the map clean
        // label.
        data.segmentTagIds?.takeIf { it.isNotEmpty() }?.let { 
            holder.cleanMode.text = Res.string(R.string.split_area_clean)
        } ?: run {
            data.tagIds?.takeIf { it.isNotEmpty() }?.let { 
                holder.cleanMode.text = Res.string(R.string.zone_clean)
            } ?: run {
                holder.cleanMode.text = Res.string(R.string.map_clean)
            }
        }
        // Any other or null noise value shows as level 0.
        val wind = when(data.workNoisy){
            "auto" -> 2
            "strong" -> 3
            "quiet" -> 1
            else -> 0
        }
        holder.waterAndWindPower.text = String.format(Locale.getDefault(), "%s:%d  %s:%d", Res.string(R.string.wind_power), wind, Res.string(R.string.water_level), data.waterPump)
        val repeatArray = Res.stringArray(R.array.repeat_mode)
        // Index 0 is Sunday, so each period value from 0 to 6 selects its abbreviation directly.
        val weekArray = arrayListOf(
            Res.string(R.string.sunday_abbr),
            Res.string(R.string.monday_abbr),
            Res.string(R.string.tuesday_abbr),
            Res.string(R.string.wednesday_abbr),
            Res.string(R.string.thursday_abbr),
            Res.string(R.string.friday_abbr),
            Res.string(R.string.saturday_abbr),
        )
        // A null or empty period uses label 0, and all seven days use label 1. Exactly {0,6} uses
        // label 3 and exactly {1..5} uses label 2. Otherwise the days are listed in order: {3,1}
        // shows the Monday and Wednesday abbreviations joined by a comma.
        if (period.isNullOrEmpty()){
            // 不循环
            holder.repeatMode.text = repeatArray[0]
        }else if (period?.size == 7){
            // 每天
            holder.repeatMode.text =repeatArray[1]
        }else if (period?.size == 2){
            if (!(period.contains(0) && period.contains(6))){
                holder.repeatMode.text = period.sortedBy { it }
                    .map { weekArray[it] }.joinToString(",")
            }else{
                holder.repeatMode.text = repeatArray[3]
            }
        }else if (period?.size == 5){
            if (!(period.contains(1) && period.contains(2) && period.contains(3) && period.contains(4) && period.contains(5))){
                holder.repeatMode.text = period.sortedBy { it }
                    .map { weekArray[it] }.joinToString(",")
            }else{
                holder.repeatMode.text = repeatArray[2]
            }
        }else{
            holder.repeatMode.text = period?.sortedBy { it  }
                ?.map { weekArray[it] }?.joinToString(",")
        }
    }
}
