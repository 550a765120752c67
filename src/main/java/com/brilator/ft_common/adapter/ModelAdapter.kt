/*
 * Lists device items in a RecyclerView, each row showing an image and a name looked up by
 * productKey, and hands a tapped item to itemClick. addDevices replaces the whole list. The
 * payload bind installs a click listener that drops rapid repeat taps through isDoubleClick, then
 * runs the full bind only when there is no payload. The last-click time is stored as a tag on the
 * row view itself, so it survives rebinding of a recycled row.
 */
package com.brilator.ft_common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.data.global.getDeviceBackAbbrName
import com.brilator.ft_common.data.global.getMachineBigImage
import com.brilator.ft_common.data.model.PairModelWrapItem
import com.brilator.ft_common.databinding.ModelItemBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView
import java.util.Calendar

class ModelAdapter(private val itemClick: (PairModelWrapItem) -> Unit) : RecyclerView.Adapter<ModelAdapter.ViewHolder>() {
    private lateinit var ctx: Context
    private val modelList = mutableListOf<PairModelWrapItem>()

    fun addDevices(modelDevices: List<PairModelWrapItem>?) {
        val originalSize = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, originalSize)
        if (!modelDevices.isNullOrEmpty()) {
            modelList.addAll(modelDevices)
            notifyItemRangeInserted(0, modelList.size)
        }
    }

    // A click within 800 ms of the previous one on the same view counts as a double click.
    fun isDoubleClick(v: View): Boolean {
        // The tag is keyed by the view's own id; with no tag yet the previous time counts as 0, so
        // the first click is never treated as a double click.
        val lastClickTime = v.getTag(v.id)
        val thisClickTime = (lastClickTime ?: 0L) as Long
        val nowTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, nowTime)
        return nowTime - thisClickTime < 800
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ModelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if(holder.bindingAdapterPosition != RecyclerView.NO_POSITION)  {
            if (position < modelList.size) {
                holder.itemView.setOnClickListener { v ->
                    if (isDoubleClick(v)) return@setOnClickListener
                    // The position is read when the click happens, not when the row was bound, so
                    // the item clicked matches the current list; a row with no position drops the
                    // click.
                    val index = holder.bindingAdapterPosition
                    if (index == RecyclerView.NO_POSITION) {
                        return@setOnClickListener
                    }
                    itemClick.invoke(modelList[index])
                }
                if (payloads.size <= 0) {
                    onBindViewHolder(holder, position)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(holder.bindingAdapterPosition != RecyclerView.NO_POSITION)  {
            if (position < modelList.size) {
                val item = modelList[holder.bindingAdapterPosition]
                // When getMachineBigImage returns null the pic_n2 drawable is shown, and when
                // getDeviceBackAbbrName returns null the item's own name is shown instead.
                val img = getMachineBigImage(item.productKey)
                if (img != null) {
                    holder.devicePic.setImageResource(img)
                } else {
                    holder.devicePic.setImageResource(R.drawable.pic_n2)
                }

                val name = item.name

                holder.deviceAlias.text = getDeviceBackAbbrName(item.productKey) ?: name
            }
        }
    }

    override fun getItemCount(): Int {
        return  modelList.size
    }

    class ViewHolder(binding: ModelItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val devicePic: ImageView = binding.devicePic
        val deviceAlias: MagicTextView = binding.deviceAlias
    }
}
