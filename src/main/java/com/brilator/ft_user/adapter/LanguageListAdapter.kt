/*
 * Shows a list of language names with a single-selection check mark. currentSelectIndex holds the
 * selected row, with -1 for none. setSelectPos moves it and sends "Item_Unselected" and
 * "Item_Selected" payloads, so only the indicators of the two affected rows are redrawn. A click
 * updates the selection first, then passes the row index to onItemClick.
 */
package com.brilator.ft_user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.LanguageItemBinding
import com.brilator.magic.widgets.MagicTextView

class LanguageListAdapter(
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<LanguageListAdapter.ViewHolder>() {

    private val modelList = mutableListOf<String>()
    /**
     * -1 equals RecyclerView.NO_POSITION, which setSelectPos treats as no selection.
     */
    private var currentSelectIndex = -1
    private lateinit var ctx: Context

    /**
     * Resets the selection as well as the rows.
     */
    fun clearList() {
        currentSelectIndex = -1
        val size = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, size)
    }

    fun addLanguages(lans: List<String>) {
        modelList.addAll(lans)
        notifyItemRangeInserted(0, modelList.size)
    }

    /**
     * Unlike clearList, this keeps currentSelectIndex, so whatever row now sits at that index is
     * shown selected.
     */
    fun updateLanguages(lans: List<String>) {
        val size = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, size)
        modelList.addAll(lans)
        notifyItemRangeInserted(0, modelList.size)
    }

    class ViewHolder(binding: LanguageItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val deviceName: MagicTextView = binding.languageName
        val selIndicator: ImageView = binding.selectedIndicator
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LanguageItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == -1 || position >= modelList.size) return

        // The check against currentSelectIndex uses the position from this bind, so clicking the
        // already selected row does nothing; the new selection is applied before onItemClick is
        // called.
        holder.itemView.setOnClickListener {
            if (currentSelectIndex == position) return@setOnClickListener
            if (holder.bindingAdapterPosition == -1) return@setOnClickListener
            val adapterPosition = holder.bindingAdapterPosition
            setSelectPos(adapterPosition)
            onItemClick.invoke(adapterPosition)
        }

        if (payloads.size > 0) {
            // Only the latest payload is read. Any payload returns before the full bind, so the
            // name text is not rebound.
            when (payloads[payloads.size - 1] as String) {
                "Item_Unselected" ->
                    holder.selIndicator.setImageResource(R.drawable.ic_baseline_empty_24)

                "Item_Selected" ->
                    holder.selIndicator.setImageResource(R.drawable.ic_accomplish)
            }
            return
        }
        // With no payloads, do the full bind.
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= modelList.size) return
        val item = modelList[holder.bindingAdapterPosition]

        holder.deviceName.text = item
        // Full binds pick the indicator from currentSelectIndex, so recycled rows show the correct
        // mark.
        if (position == currentSelectIndex) {
            holder.selIndicator.setImageResource(R.drawable.ic_accomplish)
        } else {
            holder.selIndicator.setImageResource(R.drawable.ic_baseline_empty_24)
        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    /**
     * For example, with row 2 selected, setSelectPos(5) sends "Item_Unselected" to row 2 and
     * "Item_Selected" to row 5, then stores 5; passing -1 only clears the old mark.
     */
    fun setSelectPos(selectedPos: Int) {
        if (currentSelectIndex != RecyclerView.NO_POSITION) {
            notifyItemChanged(currentSelectIndex, "Item_Unselected")
        }
        if (selectedPos != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPos, "Item_Selected")
        }
        currentSelectIndex = selectedPos
    }
}
