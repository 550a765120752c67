/*
 * Shows a list of pairable machine models and reports which one was tapped. addDevices replaces
 * the whole list. Each row shows an image and an abbreviated name looked up by product key, with
 * fallbacks when no lookup value exists. A tap passes the item to pairClick along with a flag
 * saying whether the model supports BLE. getProductKey lets callers read a row's key by position
 * without risking an index error.
 */
package com.brilator.ft_pair_machine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.data.global.bleEnabledMachine
import com.brilator.ft_common.data.global.getDeviceBackAbbrName
import com.brilator.ft_common.data.global.getMachineBigImage
import com.brilator.ft_common.data.model.PairModelWrapItem
import com.brilator.ft_common.databinding.SelectModelItemBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView
import java.util.Calendar

class SelectModelAdapter(private val pairClick: (Boolean, PairModelWrapItem) -> Unit):
    RecyclerView.Adapter<SelectModelAdapter.ViewHolder>(){
    private val modelList = mutableListOf<PairModelWrapItem>()
    private var ctx: Context? = null
    class ViewHolder(binding: SelectModelItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val devicePic: ImageView = binding.devicePic
        val deviceAlias: MagicTextView = binding.deviceAlias

    }
    fun addDevices(modelDevices: List<PairModelWrapItem>?){
        // The size is read before clearing so that the removal notification covers every row
        // shown.
        val itemCount = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, itemCount)
        modelDevices?.let {
            // A null or empty input leaves zero rows.
            if (it.isEmpty()) {
                return
            }
            modelList.addAll(modelDevices)
            notifyItemRangeInserted(0, modelList.size)
        }
    }
    /**
     * Rejects a click on the same view within 800 ms of the previous call. Each call, rejected or
     * not, records its own time in a tag keyed by the view id.
     */
    fun isDoubleClick(v: View): Boolean {
        val lastClick = v.getTag(v.id) as Long? ?: 0L
        val currentTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, currentTime)
        return currentTime - lastClick < 800
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SelectModelItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The click listener is reattached on each bind. The full bind runs only when no payloads
        // were given.
        if (holder.bindingAdapterPosition == -1 || position >= modelList.size) return
        holder.itemView.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == -1){
                return@setOnClickListener
            }
            val item = modelList[adapterPosition]
            // The flag passed to pairClick is simply the result of bleEnabledMachine for the
            // tapped item's product key.
            if (bleEnabledMachine(item.productKey)) {
                pairClick.invoke(true, item)
            } else {
                pairClick.invoke(false, item)
            }
        }
        if (payloads.size <= 0) {
            onBindViewHolder(holder, position)
        }
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       if (holder.bindingAdapterPosition == -1 || position >= modelList.size) return
        val item = modelList[holder.bindingAdapterPosition]
        //添加机型图片
        val resId = getMachineBigImage(item.productKey)
        if (resId != null){
            holder.devicePic.setImageResource(resId)
        }else{
            holder.devicePic.setImageResource(R.drawable.pic_n2)
        }
        val name = item.name
        // The abbreviated name lookup takes precedence, and the item's own name is shown only when
        // the lookup returns null.
        holder.deviceAlias.text =  getDeviceBackAbbrName(item.productKey)?:name
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    /**
     * Any position outside 0 until size, such as -1 or size itself, yields an empty string instead
     * of throwing.
     */
    fun getProductKey(pos:Int):String{
        return if (pos>=0&&pos<modelList.size){
            modelList[pos].productKey
        }else{
            ""
        }
    }
}
