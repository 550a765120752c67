/*
 * Shows a plain list of device models, each with an image and a name. On a tap it passes the model
 * to pairClick, together with whether bleEnabledMachine accepts the model's product key.
 * addDevices replaces the whole list, and with no extra row the item count equals the list size.
 * The payload bind attaches a click listener that drops repeat taps, and it runs the full bind
 * only when no payload came with the request.
 */
package com.brilator.ft_common.adapter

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

/**
 * pairClick receives true when bleEnabledMachine accepts the tapped model's product key and false
 * otherwise, along with the model itself.
 */
class SelectModelAdapter(private val pairClick: (Boolean, PairModelWrapItem) -> Unit) : RecyclerView.Adapter<SelectModelAdapter.ViewHolder>(), SelectModelInterface {
    private val modelList: MutableList<PairModelWrapItem> = mutableListOf()
    private lateinit var ctx: Context

    /**
     * Clears and re-inserts instead of diffing; a null or empty list leaves the list empty.
     */
    override fun addDevices(modelDevices: MutableList<PairModelWrapItem>?) {
        val lastSize = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, lastSize)
        if (!modelDevices.isNullOrEmpty()) {
            modelList.addAll(modelDevices)
            notifyItemRangeInserted(0, modelList.size)
        }
    }

    /**
     * Uses the same rule as ModelFaqAdapter.isDoubleClick. The tap time is saved in the view tag
     * keyed by the view's id even when the tap is rejected, so only a tap at least 800 ms after
     * the previous one passes.
     */
    fun isDoubleClick(v: View): Boolean {
        val lastClickTime = v.getTag(v.id) as Long?
        val realClickTime = lastClickTime ?: 0L
        val currentClickTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, currentClickTime)
        return (currentClickTime - realClickTime) < 800
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = SelectModelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size) return

        holder.itemView.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener   // it代表的是onclick()方法中当前view的实例
            } else {
                // The position is read at tap time, since the row may have moved after it was
                // bound.
                val itemPosition = holder.bindingAdapterPosition
                if (itemPosition == RecyclerView.NO_POSITION) return@setOnClickListener

                val itemData = modelList[itemPosition]
                if (bleEnabledMachine(itemData.productKey)){
                    pairClick(true,itemData)
                }
                else {
                    pairClick(false,itemData)
                }
            }
        }

        if (payloads.size <= 0) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size) return
        val itemData = modelList[holder.bindingAdapterPosition]
        // Unknown product keys fall back to pic_n2. An abbreviated back name, when one exists,
        // replaces the model's own name.
        val imgRes = getMachineBigImage(itemData.productKey)
        imgRes?.let {
            holder.devicePic.setImageResource(it)
        } ?: holder.devicePic.setImageResource(R.drawable.pic_n2)
        val nameString = itemData.name
        val backName = getDeviceBackAbbrName(itemData.productKey)
        holder.deviceAlias.text = backName ?: nameString
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    class ViewHolder(itemBinding: SelectModelItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val devicePic: ImageView = itemBinding.devicePic
        val deviceAlias: MagicTextView = itemBinding.deviceAlias
    }

}
