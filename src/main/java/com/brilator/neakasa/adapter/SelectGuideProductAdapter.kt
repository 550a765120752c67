/*
 * Shows device models as a picture with a name and hands the tapped model to the click callback
 * given at construction. addDevices replaces the whole list. Each bind reads the model at the
 * holder's current adapter position, then either loads a remote picture through Glide for three
 * product keys or clears the picture, and writes the model name. Glide uses the context saved in
 * onCreateViewHolder, so a view must be created before any bind runs.
 */
package com.brilator.neakasa.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.neakasa.data.result.DevicePairModel
import com.brilator.neakasa.databinding.SelectModelItemBinding
import com.brilator.sakura.widgets.TintTextView

class SelectGuideProductAdapter(private val itemClick: (DevicePairModel) -> Unit) :
    RecyclerView.Adapter<SelectGuideProductAdapter.ViewHolder>() {

    /**
     * The adapter owns this list, and outside code changes it only through addDevices.
     */
    private val modelList = mutableListOf<DevicePairModel>()
    private lateinit var ctx: Context

    @SuppressLint("NotifyDataSetChanged")
    fun addDevices(modelDevices: List<DevicePairModel>?) {
        // The old size is read before clearing so the removal notice covers every old row. For
        // example, 5 old rows and 3 new ones give a removal of rows 0 to 4 and then an insert of
        // rows 0 to 2. An empty or null input leaves only the removal.
        val lastListSize = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, lastListSize)
        if (!modelDevices.isNullOrEmpty()) {
            modelList.addAll(modelDevices)
            notifyItemRangeInserted(0, modelList.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            SelectModelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding is skipped when the holder is detached or the position is past the end of the
        // list.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size)
            return
        val model = modelList[holder.bindingAdapterPosition]
        holder.devicePic.setOnClickListener {
            // The position is read again at tap time because rows can move after the bind.
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            itemClick(modelList[holder.bindingAdapterPosition])
        }
        // Only these three product keys load a remote picture. For other keys the picture is
        // cleared.
        if (model.productKey == "a1bp8GkMOe2") {
            Glide.with(ctx)
                .load("http://ilop.oss-cn-shanghai.aliyuncs.com/iotx-ilop-portal/p/a123nCqsrQm3vEbt/networkConfig/1616154263333/JQjT6kYcHJ.png")
                .into(holder.devicePic)
        } else if (model.productKey == "a1Wi9Hfe7VT") {
            Glide.with(ctx)
                .load("http://ilop.oss-cn-shanghai.aliyuncs.com/iotx-ilop-portal/p/a123nCqsrQm3vEbt/networkConfig/1616746192556/AK6ZnhCPj4.png")
                .into(holder.devicePic)
        } else if (model.productKey == "a1iQ12ffASR") {
            Glide.with(ctx)
                .load("http://ilop.oss-cn-shanghai.aliyuncs.com/iotx-ilop-portal/p/a123nCqsrQm3vEbt/networkConfig/1616057977064/6pn7SHphPf.png")
                .into(holder.devicePic)
        } else {
            // Clearing cancels any earlier load, so a recycled view does not keep another row's
            // picture.
            Glide.with(ctx).clear(holder.devicePic)
        }
        holder.deviceAlias.text = model.name
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    class ViewHolder(binding: SelectModelItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val devicePic: ImageView = binding.devicePic
        val deviceAlias: TintTextView = binding.deviceAlias
    }
}
