/*
 * Presents a list of text choices of which any number can be ticked, and tells isConfirmEnable
 * whether confirming should be allowed. The selection is kept as row indices in selectedIndex,
 * apart from the text list, so it is tied to positions and not to the choice strings.
 * setChoiceArray loads the choices and clears the selection, setSelectIndex then preselects rows,
 * taps toggle rows, and getItemSelected reads the result. Selection changes are sent as
 * "Item_Selected" or "Item_Unselected" payloads, so only the indicator is redrawn.
 */
package com.brilator.ft_common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.databinding.MultiChoiceItemLayoutBinding
import com.brilator.magic.widgets.MagicRadioButton
import com.brilator.magic.widgets.MagicTextView

class MultiChoiceAdapter(private val isConfirmEnable: (Boolean)->Unit) : RecyclerView.Adapter<MultiChoiceAdapter.ItemViewHolder>() {
    private val choicesList = mutableListOf<String>()
    /**
     * Indices of ticked rows, with no duplicates, kept in the order they were ticked.
     */
    private val selectedIndex = mutableListOf<Int>()
    private lateinit var ctx: Context

    fun setChoiceArray(choicesArray: List<String>?) {
        selectedIndex.clear()

        val lastSize = choicesList.size
        choicesList.clear()
        if (lastSize > 0)
            notifyItemRangeRemoved(0, lastSize)
        if (choicesArray == null) return
        if (choicesArray.isNotEmpty()) {
            choicesList.addAll(choicesArray)
            notifyItemRangeInserted(0, choicesArray.size)
        }
    }

    /**
     * Unlike setChoiceArray this keeps selectedIndex, so ticked positions carry over to whatever
     * choices now sit at them.
     */
    fun updateChoiceArray(choicesArray: List<String>) {
        val lastSize = choicesList.size
        choicesList.clear()
        if (lastSize > 0)
            notifyItemRangeRemoved(0, lastSize)
        if (choicesArray.isNotEmpty()) {
            choicesList.addAll(choicesArray)
            notifyItemRangeInserted(0, choicesArray.size)
        }
    }

    /**
     * Null or empty input disables confirm and leaves the selection alone. Otherwise out-of-range
     * indices are dropped and the rest are merged in. With three choices, [2, 5, 2] becomes [2],
     * confirm is enabled and every selected row is redrawn. If no index is valid, nothing changes
     * and isConfirmEnable is not called.
     */
    fun setSelectIndex(indexArray: List<Int>?) {
        if (indexArray.isNullOrEmpty()) {
            isConfirmEnable(false)
            return
        }
        val validIndexArray = indexArray.filter { it in 0 until choicesList.size }
        if (validIndexArray.isNotEmpty()) {
            isConfirmEnable(true)
            selectedIndex.addAll(validIndexArray.distinct().filterNot { it in selectedIndex })
            selectedIndex.forEach { i ->
                notifyItemChanged(i, "Item_Selected")
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so later taps show up in it and any change made
     * to it alters the selection.
     */
    fun getItemSelected(): MutableList<Int> {
        return selectedIndex
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemBinding = MultiChoiceItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        ctx = parent.context
        return ItemViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        holder.itemView.setOnClickListener {
            val itemPosition = holder.bindingAdapterPosition
            if (itemPosition == RecyclerView.NO_POSITION) return@setOnClickListener

            // Confirm stays enabled only while at least one row is still ticked after this one is
            // removed.
            if (selectedIndex.contains(itemPosition)) {
                selectedIndex.remove(itemPosition)
                notifyItemChanged(itemPosition, "Item_Unselected")
                isConfirmEnable(!selectedIndex.isEmpty())
            } else {
                selectedIndex.add(itemPosition)
                notifyItemChanged(itemPosition, "Item_Selected")
                isConfirmEnable(true)
            }
        }

        // Only the latest payload is read, and it must be a String. A selection payload just sets
        // the indicator.
        if (payloads.size > 0) {
            when(payloads[payloads.size - 1] as String) {
                "Item_Selected" -> { // 选中
                    holder.selIndicator.setChecked(true)
                }
                "Item_Unselected" -> { // 取消选中
                    holder.selIndicator.setChecked(false)
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) {
            return
        }

        // The indicator is taken from selectedIndex, so rows recycled by scrolling show the right
        // state.
        val itemData = choicesList[holder.bindingAdapterPosition]
        holder.itemText.text = itemData
        holder.selIndicator.setChecked(
            selectedIndex.contains(position)
        )
    }

    override fun getItemCount(): Int {
        return choicesList.size
    }

    class ItemViewHolder(val binding: MultiChoiceItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val selIndicator: MagicRadioButton = binding.isSelected
        val itemText: MagicTextView = binding.itemText
    }
}
