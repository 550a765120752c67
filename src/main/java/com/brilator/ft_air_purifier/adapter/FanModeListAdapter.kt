/*
 * Shows a list of strings as single-choice rows and tracks which row is selected. addArr replaces
 * the whole list and clears the selection. A tap on a row passes its current adapter position to
 * setSelectPos, which sends string payloads to the old and new rows so that only their selected
 * and checked state is rebound. getSelectCatIndex returns the selected index, or -1 when nothing
 * is selected.
 */
package com.brilator.ft_air_purifier.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_air_purifier.databinding.FanModeItemBinding
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicTextView

class FanModeListAdapter() : RecyclerView.Adapter<FanModeListAdapter.ViewHolder>() {
    private lateinit var ctx: Context
    class ViewHolder(binding: FanModeItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val rootView: MagicConstraintLayout = binding.rootView
        val deviceName: MagicTextView = binding.languageName
        val selIndicator: RadioButton = binding.selectIndicator
    }

    private val modelList = mutableListOf<String>()
    /**
     * Index of the selected row, or -1 for none; it goes back to -1 whenever the list is replaced.
     */
    private var currentSelectIndex = -1

    private fun clearList() {
        currentSelectIndex = -1
        // The size is taken before clearing so the removal notice covers every old row; an empty
        // list sends no notice.
        val length = modelList.size
        modelList.clear()
        if (length > 0) {
            notifyItemRangeRemoved(0, length)
        }
    }

    fun getSelectCatIndex() = currentSelectIndex

    fun addArr(brands: Array<String>) {
        clearList()
        modelList.addAll(brands)
        notifyItemRangeInserted(0, modelList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView = FanModeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        if (position >= modelList.size) return
        // Tapping the row that is already selected does nothing; otherwise the holder's adapter
        // position at tap time becomes the selection.
        holder.itemView.setOnClickListener {
            if (currentSelectIndex == position) {
                return@setOnClickListener
            }
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                setSelectPos(holder.bindingAdapterPosition)
            }
        }
        // Only the latest payload is read. A non-empty list holding an unknown payload leaves the
        // row unchanged, and an empty list falls back to a full bind.
        if (payloads.size > 0) {
            // Every payload this adapter sends itself is one of the two strings in the companion
            // object, so the cast holds for its own notifications.
            when (payloads[payloads.size - 1] as String) {
                ITEM_UNSELECTED -> {
                    holder.rootView.isSelected = false
                    holder.deviceName.isSelected =
                        false
                    holder.selIndicator.isChecked = false
                }

                ITEM_SELECTED -> {
                    holder.rootView.isSelected = true
                    holder.deviceName.isSelected =
                        true
                    holder.selIndicator.isChecked = true
                }

                else -> {}
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        if (position < modelList.size) {
            val model = modelList[holder.bindingAdapterPosition]
            holder.deviceName.text = model
            // The text and all three selection flags are set on every full bind, so a recycled row
            // never keeps the state of its previous item.
            holder.rootView.isSelected = position == currentSelectIndex
            holder.deviceName.isSelected =
                position == currentSelectIndex
            holder.selIndicator.isChecked = position == currentSelectIndex
        }
    }

    override fun getItemCount(): Int = modelList.size

    /**
     * Example: with row 2 selected, setSelectPos(5) sends ITEM_UNSELECTED to row 2 and
     * ITEM_SELECTED to row 5, then stores 5; setSelectPos(-1) only unselects row 2. The old index
     * is notified before it is overwritten.
     */
    fun setSelectPos(selectedPos: Int) {
        if (currentSelectIndex != -1) {
            notifyItemChanged(currentSelectIndex, ITEM_UNSELECTED)
        }
        if (selectedPos != -1) {
            notifyItemChanged(selectedPos, ITEM_SELECTED)
        }
        currentSelectIndex = selectedPos
    }

    companion object {
        // Payloads for partial rebinds of the selection state
        private const val ITEM_UNSELECTED = "Item_Unselected"
        private const val ITEM_SELECTED = "Item_Selected"
    }
}
