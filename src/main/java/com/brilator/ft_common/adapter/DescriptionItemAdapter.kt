/*
 * Shows a list of text pairs in a RecyclerView, putting each pair's first string in the title view
 * and its second in the subtitle view; setDataArray swaps in a whole new list.
 */
package com.brilator.ft_common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.databinding.DescriptionItemLayoutBinding
import com.brilator.magic.widgets.MagicTextView

class DescriptionItemAdapter : RecyclerView.Adapter<DescriptionItemAdapter.ItemViewHolder>() {
    private val dataList = mutableListOf<Pair<String, String>>()
    private lateinit var ctx: Context

    /**
     * Every old row is reported removed right after the clear, and the new rows are reported
     * inserted right after the add, so itemCount matches dataList at each notify call; an empty
     * choices list sends only the removal.
     */
    fun setDataArray(choices: List<Pair<String, String>>) {
        val oldSize = dataList.size
        dataList.clear()
        if (oldSize > 0) {
            notifyItemRangeRemoved(0, oldSize)
        }
        if (choices.isNotEmpty()) {
            dataList.addAll(choices)
            notifyItemRangeInserted(0, choices.size)
        }
    }


    class ItemViewHolder(val binding: DescriptionItemLayoutBinding) : RecyclerView.ViewHolder(binding.root){
        val title: MagicTextView = binding.title
        val subTitle: MagicTextView = binding.subtitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = DescriptionItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return  ItemViewHolder(binding)
    }

    /**
     * An empty payload list falls through to the full bind below; a non-empty one leaves the title
     * and subtitle as they are.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.size > 0) {
            val message = payloads[0] as String
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The item is read at the holder's bindingAdapterPosition rather than position, and a
        // holder with no adapter position is left unbound.
        if(holder.bindingAdapterPosition != RecyclerView.NO_POSITION)  {
            if (position < itemCount) {
                val data = dataList[holder.bindingAdapterPosition]
                holder.title.text = data.first
                holder.subTitle.text = data.second
            }
        }
    }

    override fun getItemCount(): Int {
        return  dataList.size
    }
}
