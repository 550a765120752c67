/*
 * Lists device models sorted by productKey and reports a tapped model through itemClick.
 * addDevices replaces the contents, and binding picks an image and a label from each model's
 * product key and name. A timestamp stored in each view's tag ignores taps that come within 800 ms
 * of the one before.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.getDeviceBackAbbrName
import com.brilator.neakasa.data.global.getMachineBigImage
import com.brilator.neakasa.data.result.DevicePairModel
import com.brilator.neakasa.databinding.ModelItemBinding
import com.brilator.sakura.widgets.TintTextView

import java.util.Calendar

class ModelAdapter(private val itemClick: (DevicePairModel) -> Unit) : RecyclerView.Adapter<ModelAdapter.ViewHolder>() {

    private lateinit var ctx: Context
    private val modelList = ArrayList<DevicePairModel>()

    class ViewHolder(binding: ModelItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val devicePic: ImageView = binding.devicePic
        val deviceAlias: TintTextView = binding.deviceAlias
    }

    /**
     * Old rows are removed first. A null or empty input returns before inserting, which leaves the
     * list empty. Sorting happens before the insertions are reported, so the positions match the
     * sorted order.
     */
    fun addDevices(modelDevices: List<DevicePairModel>?) {
        val oldSize = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, oldSize)
        modelDevices?.let {
            modelList.addAll(it)
        }
        if (modelList.isEmpty()) {
            return
        }

        if (modelList.size > 1) {
            modelList.sortBy { it.productKey }
        }

        notifyItemRangeInserted(0, modelList.size)
    }

    /**
     * Keeps the last tap time in the view's tag under its own id; the first tap finds no tag and
     * compares against 0, so it passes. Every call overwrites the tag, so taps that keep arriving
     * under 800 ms apart keep being rejected.
     */
    fun isDoubleClick(v: View): Boolean {
        var lastClickTime = v.getTag(v.id) as Long? ?: 0L
        val curTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, curTime)
        return curTime - lastClickTime < 800
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ModelItemBinding.inflate(inflater, parent, false)
        ctx = parent.context
        return ViewHolder(binding)
    }

    /**
     * The listener is reattached on every bind, and a bind that carries a payload only refreshes
     * the listener and skips the full bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && position < modelList.size) {
            holder.itemView.setOnClickListener {
                if (isDoubleClick(it)) {
                    return@setOnClickListener
                }
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                val devicePairModel = modelList[holder.bindingAdapterPosition]
                itemClick.invoke(devicePairModel)
            }
            if (payloads.size <= 0) {
                onBindViewHolder(holder, position)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && position < modelList.size) {
            val item = modelList[holder.bindingAdapterPosition]
            // Falls back to pic_n2 when no image is known for the product key.
            val devicePic = getMachineBigImage(item.productKey)
            if (null != devicePic) {
                holder.devicePic.setImageResource(devicePic)
            } else {
                holder.devicePic.setImageResource(R.mipmap.pic_n2)
            }
            val deviceName = item.name
            // The label is the second dash-separated part, so "X-Pro-2" shows "Pro"; without a
            // dash, the abbreviation for the product key is shown, or the full name if there is
            // none.
            val nameArr = deviceName.split("-")
            if (nameArr.size > 1) {
                holder.deviceAlias.text = nameArr[1]
            } else {
                val nickName = getDeviceBackAbbrName(item.productKey)
                holder.deviceAlias.text = nickName ?: deviceName
            }
        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }
}
