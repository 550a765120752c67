/*
 * Lists IoT devices with a picture and a display name, and passes the tapped device to itemClick.
 * A tap that comes too soon after the previous one on the same row is dropped. addDevices replaces
 * the whole list. A bind with payloads only re-attaches the click listener, while a full bind also
 * sets the picture and name.
 */
package com.brilator.ft_nfc_reader.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.data.global.getMachineBigImage
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_nfc_reader.R
import com.brilator.magic.widgets.MagicTextView
import java.util.Calendar

class SelectDeviceItemAdapter(private val itemClick: (data: IotDeviceDTO) -> Unit) :
    RecyclerView.Adapter<SelectDeviceItemAdapter.ViewHolder>() {

    class ViewHolder(binding: View) : RecyclerView.ViewHolder(binding) {
        /**
         * The views are found by id in the inflated row, and the !! makes holder creation fail if
         * the layout lacks one.
         */
        val devicePic: ImageView = binding.findViewById(R.id.device_pic)!!
        val deviceAlias: MagicTextView = binding.findViewById(R.id.device_name)!!
    }

    private lateinit var ctx: Context

    private val modelList = mutableListOf<IotDeviceDTO>()

    fun addDevices(modelDevices: List<IotDeviceDTO>?) {
        val size = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, size)
        if (!modelDevices.isNullOrEmpty()) {
            modelList.addAll(modelDevices)
            notifyItemRangeInserted(0, modelList.size)
        }
    }

    // A click within 800 ms of the previous one on the same view counts as a double click.
    fun isDoubleClick(v: View): Boolean {
        // A view with no stored time counts from 0, so its first tap always goes through.
        val lastClick = v.getTag(v.id) as Long? ?: 0L
        val nowClick = Calendar.getInstance().timeInMillis
        v.setTag(v.id, nowClick)
        return (nowClick - lastClick) < 800
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        ctx = parent.context
        return ViewHolder(
            LayoutInflater.from(ctx).inflate(R.layout.nfc_select_device_item_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size) {
            return
        }
        holder.itemView.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // The position is read at tap time so the item matches the row's current place.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            val item = modelList[pos]

            itemClick(item)
        }
        // Any payload skips the content refresh, leaving only the listener re-attached.
        if (payloads.size <= 0) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size) {
            return
        }
        val dto = modelList[holder.bindingAdapterPosition]
        // The picture is chosen by productKey, and a null result falls back to the pic_n2
        // drawable.
        getMachineBigImage(dto.productKey)?.let {
            holder.devicePic.setImageResource(it)
        } ?: holder.devicePic.setImageResource(com.brilator.ft_resources.R.drawable.pic_n2)
        // The name falls back from nickName to deviceName to an empty string, e.g. no nickName and
        // deviceName "A" shows "A".
        val alias = dto.nickName ?: dto.deviceName ?: ""
        holder.deviceAlias.text = alias
    }

    override fun getItemCount(): Int = modelList.size
}
