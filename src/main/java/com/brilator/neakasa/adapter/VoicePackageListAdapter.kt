/*
 * Lists voice packets by their language_dec text with at most one selected, tracked by
 * currentSelectIndex. A tap on an unselected row calls setSelectPos, which sends ITEM_UNSELECTED
 * to the previous row and ITEM_SELECTED to the new one. onItemClick then gets the previous and new
 * positions. Binds with payloads only toggle the selected and checked states; full binds also set
 * the name.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.data.model.oss.VoiceBean
import com.brilator.neakasa.databinding.VoicePackageItemBinding

class VoicePackageListAdapter(private val onItemClick:(Int, Int)-> Unit) : RecyclerView.Adapter<VoicePackageListAdapter.ViewHolder>(){
    private val modelList = mutableListOf<VoiceBean.VoicePacketsBean>()
    /**
     * Adapter position of the selected packet, or -1 when none; clearList resets it.
     */
    private var currentSelectIndex = -1
    private var ctx : Context? = null

    private fun clearList(){
        currentSelectIndex = -1
        val size = modelList.size
        modelList.clear()
        if(size > 0) notifyItemRangeRemoved(0, size)
    }

    fun getSelectLanguage(index:Int): VoiceBean.VoicePacketsBean?{
        // Returns null for any index outside the list, including -1.
        if(index >= 0 && index < modelList.size) return modelList[index]
        return null
    }

    fun addLanguages(lans:List<VoiceBean.VoicePacketsBean>){
        // clearList resets the selection and announces the removal before the new items are
        // inserted from 0.
        clearList()
        modelList.addAll(lans)
        notifyItemRangeInserted(0, modelList.size)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = VoicePackageItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Holders without an adapter position and positions past the list are skipped, leaving the
        // listener and views as they were.
        if(holder.bindingAdapterPosition == -1 || position >= modelList.size) return
        holder.itemView.setOnClickListener {
            // Compares against the position from this bind, so tapping the selected row does
            // nothing.
            if(currentSelectIndex == position) return@setOnClickListener
            if(holder.bindingAdapterPosition == -1) return@setOnClickListener
            val selectedPosition = holder.bindingAdapterPosition
            // Read before setSelectPos overwrites it; onItemClick gets -1 here when nothing was
            // selected before.
            val preSelectedPos = currentSelectIndex
            setSelectPos(selectedPosition)
            onItemClick(preSelectedPos, selectedPosition)
        }
        if(payloads.size <= 0) onBindViewHolder(holder, position)
        else{
            // Only the latest payload is read and cast to String. It toggles the selection state
            // without rebinding the name.
            when(payloads[payloads.size - 1] as String){
                PayloadType.ITEM_SELECTED -> {
                    holder.rootView.isSelected = true
                    holder.deviceName.isSelected = true
                    holder.selIndicator.isChecked = true
                }
                PayloadType.ITEM_UNSELECTED ->{
                    holder.rootView.isSelected = false
                    holder.deviceName.isSelected = false
                    holder.selIndicator.isChecked = false
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= modelList.size) return
        val language = modelList[holder.bindingAdapterPosition]
        holder.deviceName.text = language.language_dec
        // Root, name and indicator all follow the one index, so a full rebind after setSelectPos
        // shows the same state the payloads would.
        holder.rootView.isSelected = position == currentSelectIndex
        holder.deviceName.isSelected = position == currentSelectIndex
        holder.selIndicator.isChecked = position == currentSelectIndex
    }
    

    override fun getItemCount():Int = modelList.size

    /**
     * selectedPos must be -1 or a valid position. Moving from 3 to 7 unselects 3 and selects 7;
     * passing -1 from 3 only unselects 3 and clears the selection.
     */
    fun setSelectPos(selectedPos:Int){
        when (currentSelectIndex) {
            -1 -> {}
            else -> notifyItemChanged(currentSelectIndex, PayloadType.ITEM_UNSELECTED)
        }
        if(selectedPos != -1) notifyItemChanged(selectedPos, PayloadType.ITEM_SELECTED)
        currentSelectIndex = selectedPos
    }

    class ViewHolder(binding:VoicePackageItemBinding) : RecyclerView.ViewHolder(binding.root){
        val rootView = binding.rootView
        val deviceName = binding.languageName
        val selIndicator = binding.selectIndicator
    }
    
    object PayloadType{
        private const val UN_SELECTED = "Item_Unselected"

        private const val SELECTED = "Item_Selected"

        const val ITEM_SELECTED = SELECTED

        const val ITEM_UNSELECTED = UN_SELECTED
    }
}
