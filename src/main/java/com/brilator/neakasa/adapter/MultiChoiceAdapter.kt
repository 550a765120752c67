/*
 * Shows a list of text choices, each with a check indicator, and lets the user toggle any number
 * of them. selectedIndex holds the positions that are chosen. After a toggle or a setSelectIndex
 * call that keeps at least one index, isConfirmEnable is told whether any choice is selected.
 * Toggles are drawn through the "Item_Selected" and "Item_Unselected" payloads, which only flip
 * the indicator. A bind without a payload redraws both the text and the check state.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.databinding.MultiChoiceItemLayoutBinding
import com.brilator.sakura.widgets.TintTextView

/**
 * 多选的通用列表
 */
class MultiChoiceAdapter(private val isConfirmEnable: (Boolean) -> Unit) : RecyclerView.Adapter<MultiChoiceAdapter.ItemViewHolder>() {

    private lateinit var ctx: Context
    private val choicesList = mutableListOf<String>()
    /**
     * Holds positions into choicesList; setSelectIndex adds only in-range values that are not
     * already present.
     */
    private val selectedIndex = mutableListOf<Int>()

    /**
     * Clears the selection as well, but does not call isConfirmEnable.
     */
    fun setChoiceArray(choices: List<String>?) {
        selectedIndex.clear()
        val clearRang = choicesList.size
        choicesList.clear()
        if (clearRang > 0) notifyItemRangeRemoved(0, clearRang)
        // 重新赋值选项
        choices ?: return
        if (choices.isNotEmpty()) {
            choicesList.addAll(choices)
            notifyItemRangeInserted(0, choices.size)
        }
    }

    fun setSelectIndex(selected: List<Int>?) {
        // A null or empty argument disables confirm but keeps any existing selection.
        if (selected.isNullOrEmpty()) {
            isConfirmEnable(false)
            return
        }
        // With three choices, [2, 5, 2, -1] filters down to [2].
        val filterList = selected.filter { it in 0..<choicesList.size }.distinct()
        if (filterList.isNotEmpty()) {
            isConfirmEnable(true)
            selectedIndex.addAll(filterList.filterNot { it in selectedIndex })
            // Every selected position is redrawn, including positions selected earlier.
            selectedIndex.forEach {
                notifyItemChanged(it, "Item_Selected")
            }
        }
    }

    /**
     * Returns selectedIndex itself, so the caller sees any later toggles.
     */
    fun getItemSelected() : List<Int> = selectedIndex

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = MultiChoiceItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        this.ctx = parent.context
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any?>) {
        super.onBindViewHolder(holder, position, payloads)
        // The listener is set again on every bind, and the toggle reads bindingAdapterPosition at
        // click time.
        holder.itemView.setOnClickListener{
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            if (position in selectedIndex) { // 已经选择过的
                // This removes the value position from the list, not the element at that index.
                selectedIndex.remove(position)
                notifyItemChanged(position, "Item_Unselected")
                isConfirmEnable(selectedIndex.isNotEmpty())
            } else { // 未选择的
                selectedIndex.add(position)
                notifyItemChanged(position, "Item_Selected")
                isConfirmEnable(true)
            }
        }
        if (payloads.size > 0) {
            // Only the first payload is read.
            when (payloads[0] as String) {
                "Item_Selected" -> {
                    holder.selIndicator.isChecked = true
                }

                "Item_Unselected" -> {
                    holder.selIndicator.isChecked = false
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        if (position < itemCount) {
            // The text comes from bindingAdapterPosition, while the check state uses the position
            // argument.
            val choice = choicesList[holder.bindingAdapterPosition]
            holder.itemText.text = choice
            holder.selIndicator.isChecked = position in selectedIndex
        }
    }

    override fun getItemCount() = choicesList.size

    class ItemViewHolder(val binding: MultiChoiceItemLayoutBinding): RecyclerView.ViewHolder(binding.root) {
        val selIndicator: RadioButton = binding.isSelected
        val itemText: TintTextView = binding.itemText
    }

}
