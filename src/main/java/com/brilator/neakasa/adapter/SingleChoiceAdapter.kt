/*
 * Shows a list of text choices with at most one selected, tracked by selectedIndex. A selection
 * change, from setSelectIndex or from a tap, sends an ITEM_UNSELECTED payload to the old row and
 * an ITEM_SELECTED payload to the new one, so only the highlight and the indicator are redrawn. A
 * full bind sets the text and the state from selectedIndex. Taps report the tapped index through
 * itemClick, but setSelectIndex does not call it.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.databinding.SingleChoiceItemLayoutBinding

class SingleChoiceAdapter(private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<SingleChoiceAdapter.ItemViewHolder>(){
    private val choicesList = mutableListOf<String>()
    /**
     * Index of the selected choice, or -1 when none; setChoiceArray resets it to -1.
     */
    private var selectedIndex = -1
    private var ctx : Context? = null

    fun setChoiceArray(choices:List<String>){
        // The selection is cleared before the rows change, so no old index points into the new
        // list. Old rows are announced as removed, then new ones as inserted from position 0.
        selectedIndex = -1
        val choiceSize = choicesList.size
        choicesList.clear()
        if(choiceSize > 0) notifyItemRangeRemoved(0,choiceSize)
        if(choices.isNotEmpty()){
            choicesList.addAll(choices)
            notifyItemRangeInserted(0,choices.size)
        }
    }

    fun setSelectIndex(index: Int){
        // Out-of-range indexes are ignored and the selection stays as it was.
        if(index < 0 || index >= choicesList.size) return
        when(selectedIndex){
            -1 -> {
                notifyItemChanged(index, PayloadType.ITEM_SELECTED)
                selectedIndex = index
            }
            else -> {
                // Choosing the row already selected sends nothing. Moving from 2 to 5 marks row 2
                // unselected and row 5 selected.
                if(index == selectedIndex) return
                notifyItemChanged(selectedIndex, PayloadType.ITEM_UNSELECTED)
                notifyItemChanged(index, PayloadType.ITEM_SELECTED)
                selectedIndex = index
            }
        }
    }

    /**
     * Returns the index and text of the selection, or index -1 with empty text when nothing valid
     * is selected.
     */
    fun getItemSelected(): Pair<Int, String>{
        return if(selectedIndex >= 0 && selectedIndex < choicesList.size){
            Pair(selectedIndex, choicesList[selectedIndex])
        }else{
            Pair(-1, "")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = SingleChoiceItemLayoutBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        ctx = parent.context
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The listener reads bindingAdapterPosition at tap time, so it stays correct after rows
        // move; -1 means the row has no position and the tap is dropped.
        holder.itemView.setOnClickListener {
            val currentIndex = holder.bindingAdapterPosition
            if(currentIndex == -1) return@setOnClickListener
            when(selectedIndex){
                -1 -> {
                    notifyItemChanged(currentIndex, PayloadType.ITEM_SELECTED)
                    selectedIndex = currentIndex
                    itemClick(selectedIndex)
                }
                else -> {
                    // Tapping the selected row still reports it, but sends no redraw.
                    if(currentIndex == selectedIndex) itemClick(selectedIndex)
                    else {
                        notifyItemChanged(selectedIndex, PayloadType.ITEM_UNSELECTED)
                        notifyItemChanged(currentIndex, PayloadType.ITEM_SELECTED)
                        selectedIndex = currentIndex
                        itemClick(selectedIndex)
                    }
                }
            }
        }
        // With no payloads the full bind runs; otherwise only the first payload is read, and it
        // must be a String.
        if(payloads.size <= 0) this.onBindViewHolder(holder, position)
        else{
            when(payloads[0] as String){
                PayloadType.ITEM_SELECTED -> {
                    holder.itemText.isSelected = true
                    holder.selIndicator.isChecked = true
                }
                PayloadType.ITEM_UNSELECTED ->{
                    holder.itemText.isSelected = false
                    holder.selIndicator.isChecked = false
                }
            }
        }
    }
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Skips holders without an adapter position and positions past the list.
        if(holder.bindingAdapterPosition == -1 || position>=itemCount) return
        val item = choicesList[holder.bindingAdapterPosition]
        holder.itemText.text = item
        holder.itemText.isSelected = position == selectedIndex
        holder.selIndicator.isChecked = position == selectedIndex
    }

    override fun getItemCount() = choicesList.size

    class ItemViewHolder(val binding : SingleChoiceItemLayoutBinding) : RecyclerView.ViewHolder(binding.root){
        val selIndicator = binding.isSelected
        val itemText = binding.itemText
    }

    object PayloadType{
        private const val UN_SELECTED = "Item_Unselected"

        private const val SELECTED = "Item_Selected"

        const val ITEM_SELECTED = SELECTED

        const val ITEM_UNSELECTED = UN_SELECTED
    }
}
