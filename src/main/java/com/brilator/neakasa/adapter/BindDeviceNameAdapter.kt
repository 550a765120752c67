/*
 * Shows a list of IoT devices, one name per row, and passes the tapped device to the callback
 * given at construction. addDevices replaces the whole list: it clears the old rows and reports
 * their removal, then copies in the new devices sorted by productKey and reports them as inserted.
 * Binding shows nickName when it is set and deviceName otherwise. isDoubleClick drops repeat taps
 * by keeping the last tap time in the view's own tag.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.databinding.BindDeviceNameItemBinding
import java.util.Calendar

class BindDeviceNameAdapter(private val itemClick: ((IotDeviceDTO)->Unit)) : RecyclerView.Adapter<BindDeviceNameAdapter.ViewHolder>() {
    private val modelList = mutableListOf<IotDeviceDTO>()
    private lateinit var ctx: Context
    fun addDevices(modelDevices:List<IotDeviceDTO>?){
        val count = modelList.size
        modelList.clear()
        // Removal is only reported when rows existed, so an empty adapter never gets a zero-length
        // range.
        if (count>0) {
            notifyItemRangeRemoved(0, count)
        }
        if (modelDevices!=null && modelDevices.isNotEmpty()) {
            modelList.addAll(modelDevices)
            if (modelList.size > 1) {
                modelList.sortBy {
                    it.productKey
                }
            }
            // modelDevices.size equals modelList.size here because the list was cleared first.
            notifyItemRangeInserted(0, modelDevices.size)
        }
    }

    // Clicks on the same view within 800 ms count as a double click
    fun isDoubleClick(v: View): Boolean {
        // On a first tap the tag is absent, so the time falls back to 0 and the difference is far
        // above 800.
        val lastClickTime = v.getTag(v.id) as Long? ?: 0L
        val currentClickTime = Calendar.getInstance().timeInMillis
        // The time is stored even for a rejected tap, so with taps at 0, 500 and 1000 ms the last
        // two are both dropped.
        v.setTag(v.id, currentClickTime)
        return (currentClickTime - lastClickTime) < 800
    }


    class ViewHolder(binding: BindDeviceNameItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val deviceName: TextView = binding.deviceName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = BindDeviceNameItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition==RecyclerView.NO_POSITION||position >= modelList.size) return
        // The position is read when the tap happens, not at bind time, so the callback gets the
        // row's current device.
        holder.itemView.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val dto = modelList[adapterPosition]
            itemClick(dto)
        }
        // A bind that carries payloads only refreshes the click listener and leaves the name text
        // as it is.
        if (payloads.size <= 0){
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition==RecyclerView.NO_POSITION||position >= modelList.size) return
        val dto = modelList[holder.bindingAdapterPosition]
        // TextUtils.isEmpty is true for null or "", so either case falls back to deviceName.
        if(!TextUtils.isEmpty(dto.nickName)){
            holder.deviceName.text = dto.nickName
        }else{
            holder.deviceName.text=dto.deviceName
        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }
}
