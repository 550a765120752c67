/*
 * Shows a list of text choices with a single selected row, marked by a radio button and the
 * selected state of the row's text. Selection changes are posted as the string payloads
 * "Item_Selected" and "Item_Unselected", so the partial bind toggles only those two views, while a
 * bind without a payload redraws the whole row. setChoiceArray replaces all choices and clears the
 * selection, so setSelectIndex has to be called after it to restore one. Taps go through the click
 * listener set on each bind, which updates selectedIndex and reports it through itemClick. Wind
 * level and mop mode are stored for callers to read back.
 */
package com.brilator.ft_robot_settings.adapter

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brilator.ft_common.databinding.DavidCleanModeItemLayoutBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicRadioButton
import com.brilator.magic.widgets.MagicTextView

class DavidCleanModeAdapter(
    private val itemClick: (idx: Int) -> Unit
) : RecyclerView.Adapter<DavidCleanModeAdapter.ItemViewHolder>() {
    private val choicesList = mutableListOf<String>()
    /**
     * -1 means no row is selected. Otherwise it is an index into choicesList.
     */
    private var selectedIndex = -1
    private lateinit var ctx: Context
    var selectedWindLevel = -1
        private set
    var selectedMopMode = -1
        private set

    class ItemViewHolder(val binding: DavidCleanModeItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val selIndicator: MagicRadioButton = binding.isSelected
        val itemText: MagicTextView = binding.itemText
        val windLevel: MagicImageView = binding.selectWindPowerLevel
    }

    fun setChoiceArray(choices: List<String>){
        // The selection is cleared before the swap so it can never point past the new, possibly
        // shorter, list.
        selectedIndex = -1
        val removedCount = choicesList.size
        choicesList.clear()
        if (removedCount > 0){
            notifyItemRangeRemoved(0, removedCount)
        }

        if (choices.isNotEmpty()){
            choicesList.addAll(choices)
            notifyItemRangeInserted(0, choices.size)
        }
    }
    /**
     * Changes the selection in code without calling itemClick. Calling it with the current index
     * posts nothing.
     */
    fun setSelectIndex(index: Int) {
        if (index !in choicesList.indices) {
            //Index越界，不能做任何操作
            return
        }
        if (selectedIndex != -1) {
            if(index == selectedIndex){
                return
            }
            notifyItemChanged(selectedIndex, "Item_Unselected")
        }
        notifyItemChanged(index, "Item_Selected")
        selectedIndex = index
    }
    fun setWindAndMopMode(windLevel: Int, mopMode: Int) {
        selectedWindLevel = windLevel
        selectedMopMode = mopMode
    }
    /**
     * Returns (-1, "") when nothing is selected.
     */
    fun getItemSelected(): Pair<Int, String> {
        if (selectedIndex in 0 until choicesList.size){
            return Pair(selectedIndex, choicesList[selectedIndex])
        }
        return Pair(-1, "")
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = DavidCleanModeItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)

        ctx = parent.context
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        holder.itemView.setOnClickListener {
            // A tap on a holder that has been detached from the adapter is ignored.
            if(holder.bindingAdapterPosition == -1) return@setOnClickListener
            // Tapping another row deselects the old one and selects the new one. Tapping the
            // current row only reports its index again, except at position 3, which falls through
            // and is selected and reported anew.
            if (selectedIndex != -1) {
                if (holder.bindingAdapterPosition != selectedIndex) {
                    notifyItemChanged(selectedIndex, "Item_Unselected")
                } else if (holder.bindingAdapterPosition == 3) {
                    // position 3 is selected again even when it already is
                } else {
                    itemClick.invoke(selectedIndex)
                    return@setOnClickListener
                }
            }
            // Hides the wind icon on the tapped row before it is re-bound.
            holder.windLevel.setVisibility(View.GONE)
            notifyItemChanged(holder.bindingAdapterPosition, "Item_Selected")
            // selectedIndex is updated after the payload is posted. The rebind happens later, so
            // the partial bind still sees the new state.
            selectedIndex = holder.bindingAdapterPosition
            itemClick.invoke(selectedIndex)
        }
        if (payloads.isNotEmpty()) {
            // Only the latest payload is read, and it must be one of the String markers this
            // adapter posts.
            val data = payloads[payloads.size - 1] as String
            if (data.equals("Item_Selected")) {
                holder.itemText.setSelected(true)
                holder.selIndicator.setChecked(true)
            } else if (data.equals("Item_Unselected")) {
                holder.itemText.setSelected(false)
                holder.selIndicator.setChecked(false)
            }
        } else {
            // With no payload, the full bind below redraws the row.
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A detached holder or a stale position leaves the row unbound.
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) return
        val curPos = holder.bindingAdapterPosition
        val name = choicesList[curPos]
        holder.itemText.setText(name)
        // The text's selected state and the radio button are both derived from selectedIndex, so a
        // full bind matches any earlier payload updates.
        holder.itemText.setSelected(position == selectedIndex)
        holder.selIndicator.setChecked(position == selectedIndex)
        val itemCount = choicesList.size
        holder.windLevel.setVisibility(View.GONE)
    }

    override fun getItemCount(): Int {
        return choicesList.size
    }

    private fun setWindLevel(iv: ImageView) {
        // Levels 1 to 3 choose the low, middle or high suction icon. Any other value, including
        // the initial -1, clears the image.
        when (selectedWindLevel) {
            1 -> iv.setImageResource(R.drawable.ic_suction_low)
            2 -> iv.setImageResource(R.drawable.ic_suction_middle)
            3 -> iv.setImageResource(R.drawable.ic_suction_high)
            else -> iv.setImageDrawable(null)
        }
    }
}
