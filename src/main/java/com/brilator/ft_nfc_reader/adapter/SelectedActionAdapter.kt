/*
 * Holds an in-memory list of chosen actions, each shown as a row with a type icon, device nickname
 * and delete button. addAction appends without checking for duplicates; isActionExist lets callers
 * test for a matching iot_id and code first. Every change notifies RecyclerView of the affected
 * positions, then reports the new count through sizeChange; a delete tap also passes the removed
 * item to itemDelete.
 */
package com.brilator.ft_nfc_reader.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.arouter.widget.ActionItemDto
import com.brilator.ft_nfc_reader.databinding.WidgetExistActionItemBinding
import com.brilator.ft_nfc_reader.util.Utils
import com.brilator.magic.widgets.MagicTextView
import java.util.Calendar

class SelectedActionAdapter(private val itemDelete: (ActionItemDto) -> Unit,
                            private val sizeChange: (Int) -> Unit) : RecyclerView.Adapter<SelectedActionAdapter.ViewHolder>() {

    private val modelList = mutableListOf<ActionItemDto>()
    private var ctx: Context? = null

    fun clearActions() {
        val count = modelList.size
        modelList.clear()
        // Range notification is skipped for an empty list, but sizeChange still reports 0.
        if (count > 0) {
            notifyItemRangeRemoved(0, count)
        }
        sizeChange.invoke(modelList.size)
    }

    fun addAction(action: ActionItemDto) {
        val oldSize = modelList.size
        modelList.add(action)
        // The old size is the new item's index: with three items, the fourth goes in at position
        // 3.
        notifyItemInserted(oldSize)
        sizeChange.invoke(modelList.size)
    }

    fun isActionExist(iotId: String, action: Int): Boolean {
        for (item in modelList) {
            if (item.iot_id == iotId && item.code == action) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the backing list itself behind a read-only type, so it reflects later changes.
     */
    val list: List<ActionItemDto>
        get() = modelList


    private fun isDoubleClick(v: View): Boolean {
        // The last tap time is a tag keyed by the view id; with no tag it counts as 0, so a first
        // tap passes. The stamp updates even on ignored taps, so taps at t, t+500 and t+1200
        // ignore both later ones.
        val lastClickTime = (v.getTag(v.id) ?: 0L) as Long
        val currentTimeMillis = Calendar.getInstance().timeInMillis
        v.setTag(v.id, currentTimeMillis)
        val elapse = currentTimeMillis - lastClickTime
        return elapse < 800L
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = WidgetExistActionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == -1 || position >= modelList.size) {
            return
        }
        holder.deleteIcon.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            // Position is read at tap time because earlier removals may have shifted this row
            // since it was bound.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == -1) {
                return@setOnClickListener
            }
            val model = modelList[adapterPosition]
            modelList.removeAt(adapterPosition)
            notifyItemRemoved(adapterPosition)
            itemDelete(model)
            sizeChange.invoke(modelList.size)
        }
        // With payloads, only the delete listener is refreshed; a full bind needs an empty payload
        // list.
        if (payloads.size <= 0) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= modelList.size) {
            return
        }
        val model = modelList[holder.bindingAdapterPosition]
        holder.typeIcon.setImageResource(Utils.getTypeIcon(model.code))
        holder.deviceAlias.text = model.device_nickname ?: ""
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    class ViewHolder(binding: WidgetExistActionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val typeIcon: ImageView = binding.typeIcon
        val deleteIcon: ImageView = binding.btnDelete
        val deviceAlias: MagicTextView = binding.deviceName

    }


}
