/*
 * Shows ActionType entries as single-choice rows with a description and a check control, keeping
 * at most one row checked through checkedIndex. A tap or selectItem moves the choice, sending
 * "Unselect_item" to the old row and "Select_item" to the new one. The payload bind then toggles
 * only the check state. itemClick carries no value; the chosen entry is read through
 * getCheckedItem.
 */
package com.brilator.ft_nfc_reader.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_nfc_reader.data.ActionType
import com.brilator.ft_nfc_reader.databinding.NfcActionTypeItemLayoutBinding

class SelectActionItemAdapter(private val itemClick: () -> Unit) :
    RecyclerView.Adapter<SelectActionItemAdapter.ViewHolder>() {

    class ViewHolder(binding: NfcActionTypeItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val typeName = binding.typeDesc
        val rb = binding.checkStatus
    }

    private lateinit var ctx: Context

    private val modelList = mutableListOf<ActionType>()

    /**
     * Index of the checked row in modelList, or -1 when none is checked.
     */
    private var checkedIndex = -1

    fun addDevices(modelDevices: List<ActionType>?) {
        val size = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, size)
        // Reset because the old index would point into the replaced list.
        checkedIndex = -1
        if (!modelDevices.isNullOrEmpty()) {
            modelList.addAll(modelDevices)
            notifyItemRangeInserted(0, modelList.size)
        }
    }

    fun getCheckedItem(): ActionType? {
        if (checkedIndex != -1 && checkedIndex < modelList.size) {
            return modelList[checkedIndex]
        }
        return null
    }

    /**
     * Matches the first entry with this type. An unknown type changes nothing and skips itemClick,
     * while re-selecting the checked row still notifies it and calls itemClick.
     */
    fun selectItem(actionType: Int) {
        val i = modelList.indexOfFirst {
            it.type == actionType
        }
        if (i != -1) {
            if (checkedIndex != -1 && checkedIndex != i) {
                notifyItemChanged(checkedIndex, "Unselect_item")
            }
            checkedIndex = i
            notifyItemChanged(i, "Select_item")
            itemClick()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        ctx = parent.context
        return ViewHolder(NfcActionTypeItemLayoutBinding.inflate(LayoutInflater.from(ctx), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size) {
            return
        }
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            // Runs on every tap, before checkedIndex is updated, so a read of getCheckedItem
            // inside the callback still returns the earlier choice.
            itemClick()
            // With no prior choice there is no old row to uncheck.
            if (checkedIndex == -1) {
                checkedIndex = pos
                notifyItemChanged(pos, "Select_item")
            } else if (pos != checkedIndex) {
                notifyItemChanged(checkedIndex, "Unselect_item")
                notifyItemChanged(pos, "Select_item")
                checkedIndex = pos
            }
        }
        if (payloads.size > 0) {
            // The last payload wins when several are merged, e.g. Select_item then Unselect_item
            // leaves the box unchecked.
            val key = payloads.last() as? String
            if (!TextUtils.isEmpty(key)) {
                if (key == "Unselect_item")
                    holder.rb.isChecked = false
                else if (key == "Select_item")
                    holder.rb.isChecked = true
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size) {
            return
        }
        val type = modelList[holder.bindingAdapterPosition]
        holder.typeName.setTextRes(type.desc)
        // A full bind derives the check state from checkedIndex, so recycled rows never keep a
        // stale tick.
        holder.rb.isChecked = holder.bindingAdapterPosition == checkedIndex
    }

    override fun getItemCount(): Int = modelList.size
}
