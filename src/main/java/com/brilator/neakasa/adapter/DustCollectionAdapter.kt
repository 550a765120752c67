/*
 * Lists title rows with an optional subtitle and shows a single selected row through an indicator
 * image. Titles are replaced as a whole through addTitleList, which also clears the selection. The
 * owner moves the checkmark with setSelectIndex, which refreshes every row with a payload so only
 * the indicator is redrawn. Row taps report the row's position to itemClick, and the caller then
 * decides what to select.
 */
package com.brilator.neakasa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.R
import com.brilator.neakasa.databinding.DustCollectItemBinding

class DustCollectionAdapter(private val itemClick:(Int)->Unit):RecyclerView.Adapter<DustCollectionAdapter.ParamHolder>() {

    /**
     * Each Pair holds the title first and, second, an optional subtitle. A null subtitle hides the
     * subtitle view.
     */
    private val titleList = mutableListOf<Pair<String,String?>>()
    /**
     * A value of -1 means no row is selected. An index outside the list likewise marks no row.
     */
    private var selectIndex = -1


    /**
     * The old rows are reported removed before the new ones are inserted. A null or empty list
     * leaves the adapter empty and unselected.
     */
    fun addTitleList(titles:List<Pair<String,String?>>?){
        val oldSize = titleList.size
        titleList.clear()
        selectIndex = -1
        notifyItemRangeRemoved(0,oldSize)
        titles?.let {
            if (it.isNotEmpty()){
                titleList.addAll(titles)
                notifyItemRangeInserted(0,titleList.size)
            }
        }
    }

    /**
     * Every row is notified with the "SELECT_CHANGE" payload, so each one compares its own
     * position to selectIndex. The index is not range-checked.
     */
    fun setSelectIndex(index:Int){
        selectIndex = index
        notifyItemRangeChanged(0,titleList.size,"SELECT_CHANGE")
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParamHolder {
        val binding = DustCollectItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ParamHolder(binding)
    }

    override fun onBindViewHolder(holder: ParamHolder, position: Int) {
        if (holder.bindingAdapterPosition==RecyclerView.NO_POSITION || position >= this.itemCount || position < 0){
            return
        }
        val item = titleList[position]
        holder.title.text  = item.first
        // When the subtitle is null the view is set to GONE, so its row collapses instead of
        // keeping blank space.
        item.second?.let {
            holder.subTitle.visibility= View.VISIBLE
            holder.subTitle.text = it
        }?:run{
            holder.subTitle.visibility=View.GONE
        }
        if (position == selectIndex){
            holder.indicator.setImageResource(R.drawable.ic_accomplish)
        }else{
            holder.indicator.setImageResource(R.drawable.ic_baseline_empty_24)
        }
    }

    override fun getItemCount(): Int {
        return titleList.size
    }

    override fun onBindViewHolder(
        holder: ParamHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder.bindingAdapterPosition==RecyclerView.NO_POSITION){
            return
        }
        if (position>= this.itemCount || position < 0){
            return
        }
        // The position is captured at bind time. A tap reports the position the row had when it
        // was last bound.
        val selfPos = holder.bindingAdapterPosition
        holder.itemView.setOnClickListener {
            itemClick.invoke(selfPos)
        }
        // Only the first payload is checked. On this path unselected rows get the trans_bg
        // drawable, while the full bind uses ic_baseline_empty_24.
        if (payloads.size>0){
            when (payloads[0] as String) {
                "SELECT_CHANGE" -> {
                    if (selfPos == selectIndex){
                        holder.indicator.setImageResource(R.drawable.ic_accomplish)
                    }else{
                        holder.indicator.setImageResource(R.drawable.trans_bg)
                    }
                }
            }
        }else{
            // With no payloads, the full bind sets the title, subtitle and indicator.
            this.onBindViewHolder(holder,position)
        }
    }

    class ParamHolder(binding: DustCollectItemBinding):RecyclerView.ViewHolder(binding.root){
        val title = binding.title
        val subTitle = binding.subTitle
        val indicator = binding.indicator
    }
}
