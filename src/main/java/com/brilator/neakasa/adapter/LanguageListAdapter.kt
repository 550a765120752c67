/*
 * Shows a list of strings with a single-choice indicator; tapping a row marks it selected and
 * reports its adapter position to the constructor callback. The selection lives in
 * currentSelectIndex, where -1 means none. setSelectPos moves the selection by sending
 * Item_Unselected to the old row and Item_Selected to the new one, so only the indicator image is
 * redrawn. A full bind derives the image from the same index, clearList resets the selection
 * before emptying the list, and addLanguages only appends.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.R
import com.brilator.neakasa.databinding.LanguageItemBinding

class LanguageListAdapter(
    private val onItemClick: ((pos: Int) -> Unit)
) :
    RecyclerView.Adapter<LanguageListAdapter.ViewHolder>() {

    private lateinit var ctx : Context
    private val modelList = mutableListOf<String>()


    /**
     * Adapter position of the checked row, or -1 for none. It stays valid across addLanguages
     * because appending never shifts existing rows.
     */
    private var currentSelectIndex = -1

    fun clearList(){
        currentSelectIndex = -1
        val rangeCount = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0,rangeCount)
    }

    fun addLanguages(lans : List<String>){
        // Appends at the end, so the inserted range starts at the old size.
        val start = modelList.size
        modelList.addAll(lans)
        notifyItemRangeInserted(start,lans.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder =   ViewHolder(
            LanguageItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        ctx = parent.context
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if(holder.bindingAdapterPosition == RecyclerView.NO_POSITION){
            return
        }
        if(position>=modelList.size){
            return
        }
        // Tapping the row that is already selected does nothing, so the callback fires only when
        // the choice changes. The selection is updated before the callback runs.
        holder.itemView.setOnClickListener {
            if(currentSelectIndex == position){
                return@setOnClickListener
            }
            if(holder.bindingAdapterPosition == RecyclerView.NO_POSITION){
                return@setOnClickListener
            }
            val curSel = holder.bindingAdapterPosition
            setSelectPos(curSel)
            onItemClick.invoke(curSel)
        }
        if(payloads.size>0){
            // Only the latest payload is read, and it must be a String.
            when(payloads[payloads.size - 1] as String){
                "Item_Selected" -> {
                    holder.selIndicator.setImageResource(R.drawable.ic_accomplish)
                }
                "Item_Unselected" -> {
                    holder.selIndicator.setImageResource(R.drawable.ic_baseline_empty_24)
                }
            }

        }
        else{
            this.onBindViewHolder(holder,position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(holder.bindingAdapterPosition == RecyclerView.NO_POSITION){
            return
        }
        if(position>=modelList.size){
            return
        }
        val model = modelList[holder.bindingAdapterPosition]
        holder.deviceName.text = model
        // Full binds draw the indicator from currentSelectIndex, so rows recycled after a
        // selection change still show the right image.
        if(position == currentSelectIndex){
            holder.selIndicator.setImageResource(R.drawable.ic_accomplish)
        }
        else{
            holder.selIndicator.setImageResource(R.drawable.ic_baseline_empty_24)
        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    class ViewHolder(binding: LanguageItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val deviceName = binding.languageName
        val selIndicator = binding.selectedIndicator
    }

    /**
     * Unselects the previous row before selecting the new one, then stores the index. Example:
     * moving from 1 to 3 sends Item_Unselected to row 1 and Item_Selected to row 3. Passing -1
     * only clears the old row's mark.
     */
    fun setSelectPos( selectedPos: Int) {
        if(currentSelectIndex!=-1){
            notifyItemChanged(currentSelectIndex,"Item_Unselected")
        }
        if(selectedPos !=-1) {
            notifyItemChanged(selectedPos,"Item_Selected")
        }
        currentSelectIndex = selectedPos
    }


}
