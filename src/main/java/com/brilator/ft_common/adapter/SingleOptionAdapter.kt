/*
 * String-only single-choice list adapter with at most one row marked selected. setChoiceArray
 * swaps the content and clears the selection; setSelectIndex and row taps move the mark by sending
 * "Item_Unselected" to the old row and "Item_Selected" to the new one, so only those rows are
 * partly rebound. The payload bind sets the tap handler each time and then applies the last
 * payload or defers to the full bind, which writes the text and the mark from selectedIndex.
 * getItemSelected returns the chosen position and text, or (-1, "") when nothing is chosen.
 */
package com.brilator.ft_common.adapter

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.databinding.SingleOptionItemLayoutBinding
import com.brilator.magic.widgets.MagicRadioButton
import com.brilator.magic.widgets.MagicTextView

class SingleOptionAdapter(private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<SingleOptionAdapter.ItemViewHolder>() {

    private lateinit var ctx: Context

    private val choicesList = arrayListOf<String>()

    /**
     * -1 means nothing is selected; otherwise a valid index into choicesList.
     */
    private var selectedIndex: Int = -1


    fun setChoiceArray(choices: List<String>) {
        selectedIndex = -1
        // The size is read before clearing so the removed range matches the rows on screen.
        val dataNum = choicesList.size
        choicesList.clear()
        if (dataNum > 0) {
            this.notifyItemRangeRemoved(0, dataNum)
        }
        if (choices.isNotEmpty()) {
            choicesList.addAll(choices)
            this.notifyItemRangeInserted(0, choices.size)
        }
    }

    fun setSelectIndex(index: Int) {
        // Indices outside the current list are ignored and the selection stays as it was; with 3
        // items, index 3 does nothing.
        if (index in 0 until choicesList.size) {
            if (selectedIndex != -1) {
                if (index == selectedIndex) {
                    return
                }
                this@SingleOptionAdapter.notifyItemChanged(selectedIndex, "Item_Unselected")
            }
            this@SingleOptionAdapter.notifyItemChanged(index, "Item_Selected")
            selectedIndex = index
        }
    }

    fun getItemSelected(): Pair<Int, String> {
        if (selectedIndex in 0 until choicesList.size) {
            return Pair(selectedIndex, choicesList.get(selectedIndex))
        }
        return Pair(-1, "")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder
    {
        val binding = SingleOptionItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        holder.itemView.setOnClickListener {
            // The tap reads the holder's current position, so rows shifted by later inserts still
            // select the right entry.
            val pos = holder.bindingAdapterPosition
            if (pos == -1) return@setOnClickListener
            if (selectedIndex != -1) {
                // A tap on the already selected row only reports it through itemClick.
                if (pos == selectedIndex) {
                    itemClick.invoke(selectedIndex)
                    return@setOnClickListener
                }
                this@SingleOptionAdapter.notifyItemChanged(selectedIndex, "Item_Unselected")
            }
            this@SingleOptionAdapter.notifyItemChanged(pos, "Item_Selected")
            selectedIndex = pos
            itemClick.invoke(selectedIndex)
        }
        if (payloads.size > 0) {
            // Only the latest payload is read. With no payloads the row gets a full bind.
            val modelPayload = payloads[payloads.size - 1] as String
            if (modelPayload == "Item_Selected") {
                holder.itemText.isSelected = true
                holder.selIndicator.isChecked = true
            } else if (modelPayload == "Item_Unselected") {
                holder.itemText.isSelected = false
                holder.selIndicator.isChecked = false
            }
        } else onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Returns early for holders without an adapter position or for positions beyond the list.
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) return
        holder.itemText.text = choicesList[holder.bindingAdapterPosition]
        holder.itemText.isSelected = position == selectedIndex
        holder.selIndicator.isChecked = position == selectedIndex
    }

    override fun getItemCount(): Int {
        return choicesList.size
    }

    class ItemViewHolder(val binding: SingleOptionItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val selIndicator: MagicRadioButton = binding.isSelected
        val itemText: MagicTextView = binding.itemText
    }
}
