/*
 * Shows a list of IoT devices and lets the user pick at most two of them. addRecord appends
 * devices and clearRecord empties the list and the selection together. A click toggles the item's
 * position in selectIds, and picking a third drops the oldest pick. Selection changes are
 * repainted through string payloads that only swap the check icon, while a full bind also sets the
 * image and name. getSelectedDevice maps the stored positions back to devices.
 */
package com.brilator.ft_sweep_robot.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.data.global.getMachineBigImage
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.TwinDeviceItemBinding

class TwinDeviceAdapter : RecyclerView.Adapter<TwinDeviceAdapter.DeviceHolder>() {

    private var context: Context? = null
    private val deviceList = mutableListOf<IotDeviceDTO>()

    // 最多 2 两个设备
    private val selectIds = mutableListOf<Int>()

    fun addRecord(records: List<IotDeviceDTO>) {
        if (records.isNotEmpty()) {
            val start = deviceList.size
            this.deviceList.addAll(records)
            // Inserting from the old size leaves existing rows untouched; with 3 rows and 2 new
            // records, positions 3 and 4 are reported.
            notifyItemRangeInserted(start, records.size)
        }
    }

    fun clearRecord() {
        val size = deviceList.size
        deviceList.clear()
        // The selection stores positions rather than devices, so keeping it would mark whatever
        // new device lands at an old position.
        selectIds.clear()
        if (size > 0) {
            notifyItemRangeRemoved(0, size)
        }
    }

    class DeviceHolder(itemHolder: TwinDeviceItemBinding) :
        RecyclerView.ViewHolder(itemHolder.root) {
        val devicePic = itemHolder.deviceImg
        val deviceName = itemHolder.deviceName
        val selectStatus = itemHolder.selectStatus
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceHolder {
        context = parent.context
        return DeviceHolder(
            TwinDeviceItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: DeviceHolder, position: Int, payloads: MutableList<Any>) {
        // A holder reporting -1 has no current adapter position, so there is nothing valid to
        // index.
        if (holder.bindingAdapterPosition == -1) {
            return
        }
        if (position >= deviceList.size) {
            return
        }

        // The position is read at click time instead of being captured at bind, so a row that has
        // moved toggles its current index.
        holder.itemView.setOnClickListener {     // 选择/取消
            val bindingAdapterPosition = holder.bindingAdapterPosition
            if (selectIds.contains(bindingAdapterPosition)) {
                selectIds.remove(bindingAdapterPosition)
                notifyItemChanged(bindingAdapterPosition, ITEM_UNSELECT)
            } else {
                // The oldest pick is evicted first: with [1, 4] selected, clicking 6 unchecks row
                // 1 and leaves [4, 6].
                if (selectIds.size >= 2) {
                    notifyItemChanged(selectIds.removeAt(0), ITEM_UNSELECT)  // 删除第一个
                    selectIds.add(bindingAdapterPosition)
                    notifyItemChanged(bindingAdapterPosition, ITEM_SELECT)
                }else{
                    selectIds.add(bindingAdapterPosition)
                    notifyItemChanged(bindingAdapterPosition, ITEM_SELECT)
                }
            }
        }

        if (payloads.size > 0) {
            // Only the first payload is read, and every payload is expected to be one of the two
            // string keys below.
            val payload = payloads[0] as String
            when (payload) {
                ITEM_SELECT -> {
                    val deviceCode = deviceList[holder.bindingAdapterPosition]
                    holder.selectStatus.setImageResource(R.drawable.ic_checked)
                }

                ITEM_UNSELECT -> holder.selectStatus.setImageResource(R.drawable.ic_check)
            }
        } else {
            // With no payload, a full bind runs so the image, name and check state are all set.
            onBindViewHolder(holder, position)
        }
    }


    override fun onBindViewHolder(holder: DeviceHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1) {
            return
        }
        if (position >= deviceList.size) {
            return
        }

        val deviceCode = deviceList[holder.bindingAdapterPosition]
        //加载产品图片
        val deviceImg = getMachineBigImage(deviceCode.productKey)
        // A product key with no known image falls back to the placeholder.
        deviceImg?.let {
            holder.devicePic.setImageResource(it)
        }  ?: holder.devicePic.setImageResource(R.drawable.pic_placeholder)

        if (selectIds.contains(holder.bindingAdapterPosition)) {
            holder.selectStatus.setImageResource(R.drawable.ic_checked)
        } else {
            holder.selectStatus.setImageResource(R.drawable.ic_check)
        }

        // A null or empty nickname falls back to the device name.
        val name = if (TextUtils.isEmpty(deviceCode.nickName)) {
            deviceCode.deviceName
        } else {
            deviceCode.nickName
        }
        holder.deviceName.text = name
    }


    override fun getItemCount(): Int {
        return deviceList.size
    }

    fun getSelectedDevice():List<IotDeviceDTO> {
        val selectList = arrayListOf<IotDeviceDTO>()
        // Results follow list order, not click order: picks [4, 1] return the devices at 1 then 4.
        deviceList.forEachIndexed { index, iotDeviceDTO ->
            if(selectIds.contains(index)){
                selectList.add(iotDeviceDTO)
            }
        }
        return selectList
    }

    companion object {
        /**
         * Payload keys that tell the partial bind which check icon to show.
         */
        private const val ITEM_SELECT = "Item_Select"
        private const val ITEM_UNSELECT = "Item_Unselect"
    }
}
