/*
 * Lists voice packets as single-choice rows and tracks the chosen row in currentSelectIndex, where
 * -1 means none. Tapping a row, or calling setSelectPos, sends "Item_Unselected" and
 * "Item_Selected" payloads so that only the two affected rows redraw their selected state.
 * onItemClick then receives the old and new indexes. addLanguages replaces the whole list and
 * resets the selection to -1, so any selection must be set again after each load.
 */
package com.brilator.ft_robot_settings.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.data.model.oss.VoiceBean.VoicePacketsBean
import com.brilator.ft_robot_settings.databinding.VoicePackageItemBinding
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicTextView

/**
 * onItemClick runs after the selection has already moved, with -1 as previousIndex when nothing
 * was chosen before.
 */
class VoicePackageListAdapter(private val onItemClick: (previousIndex: Int, currentIndex: Int) -> Unit) :
    RecyclerView.Adapter<VoicePackageListAdapter.ViewHolder>() {
    class ViewHolder(binding: VoicePackageItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val rootView: MagicConstraintLayout = binding.rootView
        val deviceName: MagicTextView = binding.languageName
        val selIndicator: RadioButton = binding.selectIndicator
    }

    private lateinit var ctx: Context
    private val modelList = mutableListOf<VoicePacketsBean>()

    private var currentSelectIndex: Int = -1

    /**
     * The selection is reset before the rows are removed, so no payload can later target a row
     * index that no longer exists.
     */
    private fun clearList() {
        currentSelectIndex = -1
        val originSize = modelList.size
        modelList.clear()
        if (originSize != 0) {
            notifyItemRangeRemoved(0, originSize)
        }
    }

    /**
     * Returns null for -1 and for any index at or beyond the list size.
     */
    fun getSelectLanguage(index: Int): VoicePacketsBean? {
        if (index >= 0 && index < modelList.size) {
            return modelList[index]
        }
        return null
    }

    /**
     * Replacing 4 packets with 6 notifies removal of 0 to 4 and then insertion of 0 to 6.
     */
    fun addLanguages(lans: List<VoicePacketsBean>) {
        clearList()
        modelList.addAll(lans)
        notifyItemRangeInserted(0, modelList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding =
            VoicePackageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == -1) return
        if (position >= modelList.size) return
        holder.itemView.setOnClickListener {
            // Tapping the row that is already selected does nothing, so onItemClick never fires
            // for an unchanged choice.
            if (currentSelectIndex == position) return@setOnClickListener
            if (holder.bindingAdapterPosition == -1) return@setOnClickListener
            val previousIndex = currentSelectIndex
            val currentIndex = holder.bindingAdapterPosition
            this.setSelectPos(holder.bindingAdapterPosition)
            onItemClick.invoke(previousIndex, currentIndex)
        }

        // Payload binds only toggle the selection visuals. Only the latest payload is read, and
        // unknown strings leave the row unchanged.
        if (payloads.isNotEmpty()) {
            when (payloads[payloads.size - 1] as String) {
                "Item_Unselected" -> {
                    holder.rootView.isSelected = false
                    holder.deviceName.isSelected = false
                    holder.selIndicator.isChecked = false
                }

                "Item_Selected" -> {
                    holder.rootView.isSelected = true
                    holder.deviceName.isSelected = true
                    holder.selIndicator.isChecked = true
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1) return
        if (position >= modelList.size) return
        // The packet is read at bindingAdapterPosition, while the selection flags compare against
        // the position argument.
        val currentModel = modelList[holder.bindingAdapterPosition]
        holder.deviceName.text = currentModel.language_dec
        holder.rootView.isSelected = position == currentSelectIndex
        holder.deviceName.isSelected = position == currentSelectIndex
        holder.selIndicator.isChecked = position == currentSelectIndex
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    /**
     * Moving from 1 to 3 sends "Item_Unselected" to row 1 and "Item_Selected" to row 3, and
     * passing -1 only clears the old row. Passing the current index sends both payloads to the
     * same row, and since only the last payload is read, that row stays selected.
     */
    fun setSelectPos(selectedPos: Int) {
        val previousIndex = currentSelectIndex
        if (previousIndex != -1)
            notifyItemChanged(previousIndex, "Item_Unselected")
        if (selectedPos != -1)
            notifyItemChanged(selectedPos, "Item_Selected")
        // Updated after both notifies so that later full binds compare rows against the new
        // choice.
        this.currentSelectIndex = selectedPos
    }
}
