/*
 * Shows a list of single strings in a RecyclerView, one per row in the subtitle view; setDataArray
 * swaps in a whole new list, and binding writes the string at the holder's adapter position.
 */
package com.brilator.ft_common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.databinding.DescriptionSerialItemLayoutBinding
import com.brilator.magic.widgets.MagicTextView

class DescriptionSerialItemAdapter : RecyclerView.Adapter<DescriptionSerialItemAdapter.ItemViewHolder>() {
    private val dataList = mutableListOf<String>()
    private lateinit var ctx: Context

    /**
     * Removal is announced after the clear and insertion after the add, so itemCount agrees with
     * each notification; for example 3 old and 2 new strings give remove(0, 3) then insert(0, 2).
     */
    fun setDataArray(choices: List<String>) {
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

    class ItemViewHolder(val binding: DescriptionSerialItemLayoutBinding) : RecyclerView.ViewHolder(binding.root){
        val subTitle: MagicTextView = binding.subtitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = DescriptionSerialItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return  ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Any payload skips the text update; only an empty payload list leads to the full bind.
        if (payloads.size > 0) {
            val message = payloads[0] as String
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Holders that have lost their adapter position are skipped so dataList is never indexed
        // with NO_POSITION.
        if(holder.bindingAdapterPosition != RecyclerView.NO_POSITION)  {
            if (position < itemCount) {
                val data = dataList[holder.bindingAdapterPosition]
                holder.subTitle.text = data
            }
        }
    }

    override fun getItemCount(): Int {
        return  dataList.size
    }
}
