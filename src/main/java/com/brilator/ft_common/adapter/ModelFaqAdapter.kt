/*
 * Shows a list of device models followed by one extra "other" row, and reports taps on any row to
 * itemClick. addDevices replaces the whole model list. getItemCount always adds one, so the
 * "other" row stays last, gets view type 2 and uses its own layout. The payload bind attaches a
 * click listener that drops repeat taps through isDoubleClick. It runs the full bind only when no
 * payload was sent, and the full bind fills the image and name for model rows only.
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
import com.brilator.ft_common.databinding.ModelFaqItemBinding
import com.brilator.ft_common.databinding.ModelFaqOtherItemBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView
import java.util.Calendar

/**
 * itemClick receives the tapped model and its position, or null and the position when the "other"
 * row is tapped.
 */
class ModelFaqAdapter(private val itemClick: (PairModelWrapItem?, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    SelectModelInterface {
    private val modelList: MutableList<PairModelWrapItem> = mutableListOf()
    private lateinit var ctx: Context

    /**
     * Clears and re-inserts instead of diffing, so every row is redrawn; a null or empty list
     * leaves only the "other" row.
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

    override fun getItemViewType(position: Int): Int {
        // With three models, positions 0 to 2 are models (type 1) and position 3 is the "other"
        // row (type 2).
        return if (position == modelList.size) {
                2 // 其他
            } else 1 // 型号
    }

    /**
     * Keeps the last click time in the view's tag, keyed by the view's id. The first click finds
     * no tag, counts from 0 and passes. The time is stored even for a rejected tap, so taps that
     * each come under 800 ms after the one before keep being rejected.
     */
    fun isDoubleClick(v: View): Boolean {
        val lastClickTime = v.getTag(v.id) as Long?
        val realClickTime = lastClickTime ?: 0L
        val currentClickTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, currentClickTime)
        return (currentClickTime - realClickTime) < 800
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        ctx = parent.context
        if (viewType == 1){
            val itemBinding = ModelFaqItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolderModel(itemBinding)
        }
        else {
            val itemBinding = ModelFaqOtherItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolderOther(itemBinding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // the trailing "other" entry sits at position == modelList.size and needs a click listener too
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position > modelList.size) return

        holder.itemView.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener   // it代表的是onclick()方法中当前view的实例
            } else {
                val itemPosition = holder.bindingAdapterPosition
                if (itemPosition == RecyclerView.NO_POSITION) return@setOnClickListener

                // Positions below modelList.size are models; the only other reachable position is
                // the "other" row, which is reported with null data.
                if (itemPosition < modelList.size) {
                    val itemData = modelList[itemPosition]
                    itemClick(itemData,itemPosition)
                } else {
                    itemClick(null,itemPosition)
                }
            }
        }

        // A bind with payloads only refreshes the click listener and leaves the shown contents as
        // they are.
        if (payloads.size <= 0) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The "other" row at modelList.size stops here, so it shows its layout as inflated.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size) return

        when (getItemViewType(position)) {
            1 -> { // 正常型号
                if (position < modelList.size) {
                    val viewHolder = holder as ViewHolderModel
                    val itemData = modelList[viewHolder.bindingAdapterPosition]
                    // Falls back to pic_n2 when no big image is known for the product key.
                    val imgRes = getMachineBigImage(itemData.productKey)
                    imgRes?.let {
                        viewHolder.devicePic.setImageResource(it)
                    } ?: viewHolder.devicePic.setImageResource(R.drawable.pic_n2)
                    val nameString = itemData.name
                    val backName = getDeviceBackAbbrName(itemData.productKey)
                    // The abbreviated back name is used whenever one exists for the product key;
                    // otherwise the item's own name is shown.
                    viewHolder.deviceAlias.text = backName ?: nameString
                }
            }
        }

    }

    override fun getItemCount(): Int {
        return modelList.size + 1
    }

    class ViewHolderModel(itemBinding: ModelFaqItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val devicePic: ImageView = itemBinding.devicePic
        val deviceAlias: MagicTextView = itemBinding.deviceAlias
    }

    class ViewHolderOther(binding: ModelFaqOtherItemBinding) : RecyclerView.ViewHolder(binding.root)

}
