/*
 * Shows rows that each hold a title string resource and an optional subtitle resource, and marks
 * at most one row with a check icon while the others show an empty icon. The owner replaces the
 * rows with addTitleList, which also clears the selection, and moves the mark with setSelectIndex.
 * Taps only report a position through itemClick, so the mark moves only when the owner calls
 * setSelectIndex.
 */
package com.brilator.ft_robot_settings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.DustCollectItemBinding
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView

class DustCollectionAdapter(private val itemClick: (pos: Int) -> Unit) :
    RecyclerView.Adapter<DustCollectionAdapter.ParamHolder>() {
    /**
     * A null second value hides the subtitle view for that row.
     */
    private val titleList = ArrayList<Pair<Int, Int?>>()
    /**
     * Position of the checked row; -1 means none is checked, since no row has that position.
     */
    private var selectIndex = -1

    fun addTitleList(titles: MutableList<Pair<Int, Int?>>?) {
        val oldSize = this.titleList.size
        this.titleList.clear()
        selectIndex = -1
        // Old rows are reported removed before the new rows are inserted, so 3 old and 5 new rows
        // give removed(0, 3) then inserted(0, 5); null or empty input leaves the list empty.
        notifyItemRangeRemoved(0, oldSize)
        if (titles != null && titles.isNotEmpty()) {
            this.titleList.addAll(titles)
            notifyItemRangeInserted(0, this.titleList.size)
        }
    }

    fun setSelectIndex(index: Int) {
        selectIndex = index
        // Every row is rebound because the previously checked row is not tracked and must also
        // lose its icon; the payload keeps the rebind to the icon only.
        notifyItemRangeChanged(0, this.titleList.size, "SELECT_CHANGE")
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParamHolder {
        val binding = DustCollectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ParamHolder(binding)
    }

    override fun onBindViewHolder(holder: ParamHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == -1) {
            return
        }
        val pos = position
        if (pos < 0 || pos >= itemCount) {
            return
        }
        // The position is captured at bind time, and the click reports that value.
        val index = holder.bindingAdapterPosition
        holder.itemView.setOnClickListener {
            itemClick(index)
        }

        // Only the first payload is read; an empty list means a full bind through the two-argument
        // overload.
        if (payloads.size > 0) {
            val o = payloads[0]
            if (o as String == "SELECT_CHANGE") {
                if (index == selectIndex) {
                    holder.indicator.setImageResource(R.drawable.ic_accomplish)
                } else {
                    holder.indicator.setImageResource(R.drawable.ic_baseline_empty_24)
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ParamHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1) {
            return
        }
        val pos = position
        if (pos < 0 || pos >= itemCount) {
            return
        }
        val pair = titleList[pos]
        holder.title.setTextRes(pair.first)
        if (pair.second != null) {
            holder.subTitle.visibility = View.VISIBLE
            holder.subTitle.setTextRes(pair.second!!)
        } else {
            holder.subTitle.visibility = View.GONE
        }
        if (pos == selectIndex) {
            holder.indicator.setImageResource(R.drawable.ic_accomplish)
        } else {
            holder.indicator.setImageResource(R.drawable.ic_baseline_empty_24)
        }
    }

    override fun getItemCount() = titleList.size
    class ParamHolder(binding: DustCollectItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val title: MagicTextView = binding.title
        val subTitle: MagicTextView = binding.subTitle
        val indicator: MagicImageView = binding.indicator
    }
}
