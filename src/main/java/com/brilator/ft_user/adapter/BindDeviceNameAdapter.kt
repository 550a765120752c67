/*
 * Lists IoT devices by display name in a RecyclerView and passes a tapped device to itemClick.
 * addDevices replaces the whole list, sorts it by productKey and notifies the change as ranges.
 * The payload form of onBindViewHolder attaches the click listener. Only when there are no
 * payloads does it fall through to the plain form, which sets the text.
 */
package com.brilator.ft_user.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_user.databinding.BindDeviceNameItemBinding
import java.util.Calendar

class BindDeviceNameAdapter(private val itemClick:(dto:IotDeviceDTO)->Unit) :
    RecyclerView.Adapter<BindDeviceNameAdapter.ViewHolder>() {
    private lateinit var ctx: Context
    private val modelList: MutableList<IotDeviceDTO> = mutableListOf()

    fun addDevices(modelDevices: List<IotDeviceDTO>?) {
        val size = modelList.size
        modelList.clear()
        // Removal is reported before insertion, so the view sees the count go from the old size to
        // zero to the new size. For example, 3 old and 2 new devices notify removal of 0..2, then
        // insertion of 2 items at 0.
        if (size > 0) notifyItemRangeRemoved(0, size)
        modelDevices?.let {
            if (it.isNotEmpty()) {
                modelList.addAll(it)
                if (modelList.size > 1)//按productKey升序排列
                    // sortBy is stable, so devices with equal productKey keep their incoming
                    // order.
                    modelList.sortBy { item -> item.productKey }
                notifyItemRangeInserted(0, it.size)
            }
        }
    }

    class ViewHolder(binding: BindDeviceNameItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val deviceName: TextView = binding.deviceName

    }

    /**
     * Keeps the last click time in the view's tag, keyed by its own id. A tap within 800 ms of the
     * previous one counts as a double click. On the first tap there is no tag, the last time is 0,
     * and the tap passes.
     */
    fun isDoubleClick(v: View): Boolean {
        val lastClickTime = v.getTag(v.id) as Long? ?: 0L
        val thisClickTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, thisClickTime)
        return thisClickTime - lastClickTime < 800
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = BindDeviceNameItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        ctx = parent.context
        return ViewHolder(
            binding,
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any?>) {
        if (holder.bindingAdapterPosition == -1 || position >= modelList.size)
            return

        holder.itemView.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // The position is read at tap time rather than bind time, so it still matches the item
            // after the list has shifted.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == -1) return@setOnClickListener
            itemClick(modelList[adapterPosition])
        }
        if (payloads.size <= 0)
            onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= modelList.size)
            return
        val iotDeviceDTO = modelList[holder.bindingAdapterPosition]
        // A null or empty nickName falls back to deviceName.
        if (!TextUtils.isEmpty(iotDeviceDTO.nickName))
            holder.deviceName.text = iotDeviceDTO.nickName
        else
            holder.deviceName.text = iotDeviceDTO.deviceName
    }

    override fun getItemCount(): Int = modelList.size

}
