/*
 * Single-choice list adapter whose rows show either plain strings or string resource ids, with at
 * most one row marked selected. setChoiceArray and setChoiceArrayRes replace the content and reset
 * the selection, while updateChoiceArray replaces the strings but keeps selectedIndex.
 * setSelectIndex and row taps move the mark by sending "Item_Unselected" to the old row and
 * "Item_Selected" to the new one, so only those rows are partly rebound. The payload bind installs
 * the tap handler and applies the payload, or falls back to the full bind that writes the text and
 * the mark.
 */
package com.brilator.ft_common.adapter

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.databinding.SingleChoiceItemLayoutBinding
import com.brilator.magic.widgets.MagicRadioButton
import com.brilator.magic.widgets.MagicTextView

class SingleChoiceAdapter(private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<SingleChoiceAdapter.ItemViewHolder>() {

    private lateinit var ctx: Context

    private val choicesList = arrayListOf<String>()

    private val choicesListRes = arrayListOf<Int>()

    /**
     * -1 means no row is selected; otherwise a row position that the binders draw as checked.
     */
    private var selectedIndex: Int = -1

    fun setChoiceArrayRes(choices: List<Int>) {
        // itemCount is read before both lists are cleared, so the removed range covers the old
        // rows whichever list held them.
        var dataNum = itemCount
        selectedIndex = -1
        choicesList.clear()
        choicesListRes.clear()
        if (dataNum > 0) {
            this.notifyItemRangeRemoved(0, dataNum)
        }
        if (choices.isNotEmpty()) {
            // Only the resource list is filled, so these rows render through setTextRes and
            // getItemSelected returns (-1, "") for them.
            choicesListRes.addAll(choices.toList())
            this.notifyItemRangeInserted(0, choices.size)
        }
    }

    fun setChoiceArray(choices: List<String>) {
        selectedIndex = -1
        val dataNum = itemCount
        choicesListRes.clear()
        choicesList.clear()
        if (dataNum > 0) {
            this.notifyItemRangeRemoved(0, dataNum)
        }
        if (choices.isNotEmpty()) {
            choicesList.addAll(choices)
            this.notifyItemRangeInserted(0, choices.size)
        }
    }

    /**
     * selectedIndex is kept: if index 1 was selected and three strings are replaced by five, row 1
     * is drawn checked again.
     */
    fun updateChoiceArray(choices: List<String>) {
        val dataNum = itemCount
        choicesListRes.clear()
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
        // Either list may hold the rows, so the valid range follows the larger one, as
        // getItemCount does.
        val dataNum = Math.max(choicesList.size, choicesListRes.size)
        if (index in 0 until dataNum) {
            if (selectedIndex != -1) {
                // Choosing the row that is already selected sends no notification.
                if (index == selectedIndex) {
                    return
                }
                this@SingleChoiceAdapter.notifyItemChanged(selectedIndex, "Item_Unselected")
            }
            this@SingleChoiceAdapter.notifyItemChanged(index, "Item_Selected")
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
        val binding = SingleChoiceItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The listener is replaced on every bind, payload or full, and reads
        // bindingAdapterPosition at tap time rather than capturing position.
        holder.itemView.setOnClickListener{
            val pos = holder.bindingAdapterPosition
            if (pos == -1) return@setOnClickListener
            if (selectedIndex != -1) {
                // A tap on the selected row only reports it again through itemClick.
                if (pos == selectedIndex) {
                    itemClick.invoke(selectedIndex)
                    return@setOnClickListener
                }
                this@SingleChoiceAdapter.notifyItemChanged(selectedIndex, "Item_Unselected")
            }
            this@SingleChoiceAdapter.notifyItemChanged(pos, "Item_Selected")
            selectedIndex = pos
            itemClick.invoke(selectedIndex)
        }
        if (payloads.size > 0) {
            // Only the latest payload is read. An empty payload list falls through to a full bind.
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
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) return
        // The setters fill only one list at a time, so exactly one of these branches applies to a
        // row in range.
        if (position < choicesList.size) holder.itemText.text = choicesList[holder.bindingAdapterPosition]
        else if (position < choicesListRes.size) holder.itemText.setTextRes(choicesListRes[holder.bindingAdapterPosition])
        holder.itemText.isSelected = position == selectedIndex
        holder.selIndicator.isChecked = position == selectedIndex
    }

    override fun getItemCount(): Int {
        return Math.max(choicesList.size, choicesListRes.size)
    }

    class ItemViewHolder(val binding: SingleChoiceItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val selIndicator: MagicRadioButton = binding.isSelected
        val itemText: MagicTextView = binding.itemText
    }
}
