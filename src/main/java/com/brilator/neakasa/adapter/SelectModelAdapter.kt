/*
 * Lists pairable device models sorted by product key, each with a local picture and a short name.
 * A tap is reported to the callback with true when bleEnabledMachine accepts the model's product
 * key, and with false otherwise. The payload overload of onBindViewHolder attaches the click
 * listener on every bind. It runs the full bind only when no payloads are given, so a partial
 * update refreshes just the listener. A tap that comes within 800 ms of the previous tap on the
 * same view is ignored.
 */
package com.brilator.neakasa.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.bleEnabledMachine
import com.brilator.neakasa.data.global.getDeviceBackAbbrName
import com.brilator.neakasa.data.global.getMachineBigImage
import com.brilator.neakasa.data.result.DevicePairModel
import com.brilator.neakasa.databinding.SelectModelItemBinding
import com.brilator.sakura.widgets.TintTextView
import java.util.Calendar

class SelectModelAdapter(private val pairClick: (Boolean, DevicePairModel) -> Unit) :
    RecyclerView.Adapter<SelectModelAdapter.ViewHolder>() {

    private val modelList = mutableListOf<DevicePairModel>()
    private lateinit var ctx: Context

    @SuppressLint("NotifyDataSetChanged")
    fun addDevices(modelDevices: List<DevicePairModel>?) {
        val lastListSize = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, lastListSize)
        if (!modelDevices.isNullOrEmpty()) {
            modelList.addAll(modelDevices)
            // Sorting happens after addAll and before the insert notice, so the notice describes
            // the sorted order. A single item needs no sort.
            if (modelList.size > 1) modelList.sortBy {
                it.productKey
            }
            notifyItemRangeInserted(0, modelList.size)
        }
    }

    // A second click on the same view within 800 ms counts as a double click.
    fun isDoubleClick(v: View): Boolean {
        // The last tap time is stored as a view tag keyed by the view's own id. A missing tag
        // counts as 0, so the first tap is never a double click. The tag is updated on every call,
        // so ignored taps also restart the window: taps at 0, 500 and 1000 ms return false, true,
        // true.
        var lastTimeMills = v.getTag(v.id) as Long?
        if (lastTimeMills == null) lastTimeMills = 0L
        val currentTimeMills = Calendar.getInstance().timeInMillis
        v.setTag(v.id, currentTimeMills)
        return (currentTimeMills - lastTimeMills) < 800
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            SelectModelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size)
            return
        // The model is looked up at tap time from the holder's current position, not from the
        // position the row had when it was bound.
        holder.itemView.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val model = modelList[holder.bindingAdapterPosition]
            if (bleEnabledMachine(model.productKey)) {
                pairClick(true, model)
            } else {
                pairClick(false, model)
            }
        }
        // A non-empty payload list marks a partial update, so the picture and name keep their
        // current values.
        if (payloads.size > 0)
            return
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size)
            return
        val model = modelList[holder.bindingAdapterPosition]
        val pic = getMachineBigImage(model.productKey)
        // A product key with no known picture gets the default picture.
        if (pic != null)
            holder.devicePic.setImageResource(pic)
        else
            holder.devicePic.setImageResource(R.mipmap.pic_n2)
        // For a name containing a dash, the text after the first dash is shown, up to the next
        // dash: "X-Y-Z" shows "Y". A name without a dash shows the abbreviation for the product
        // key, or the full name if there is none.
        val array = model.name.split("-")
        if (array.size > 1) {
            holder.deviceAlias.text = array[1]
        } else {
            holder.deviceAlias.text = getDeviceBackAbbrName(model.productKey) ?: model.name
        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    class ViewHolder(binding: SelectModelItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val devicePic: ImageView = binding.devicePic
        val deviceAlias: TintTextView = binding.deviceAlias
    }
}
