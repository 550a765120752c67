/*
 * Lists devices waiting to be paired, taken from one of two sources: BLE scan results or
 * DeviceInfo entries from the Aliyun device-center API. deviceModelType chooses which list drives
 * the row count, binding and taps: 0 means bleDevices and 1 means aliDevice. Each add method
 * switches to its own mode and replaces only its own list. A tap sends that row's device to
 * itemClick with null for the other argument, and repeated taps within 800 ms are ignored.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.getMachineBigImage
import com.brilator.neakasa.databinding.WaitPairDeviceItemLayoutBinding
import com.brilator.neakasa.util.fastble.data.BleDevice
import com.brilator.sakura.widgets.TintTextView

import java.util.Calendar

class SelectDeviceAdapter(private val itemClick: (BleDevice?, DeviceInfo?) -> Unit) :
    RecyclerView.Adapter<SelectDeviceAdapter.ViewHolder>() {

    private lateinit var ctx: Context
    /**
     * Switching mode leaves the other list in memory, but it is not shown until its mode is chosen
     * again.
     */
    private var deviceModelType = 0
    private var bleDevices = ArrayList<BleDevice>()
    private var aliDevice = ArrayList<DeviceInfo>()

    fun addBleDevices(modelDevices: List<BleDevice>?) {
        // The shown count is taken before the mode changes, so the removal matches the displayed rows.
        val size = itemCount
        deviceModelType = 0
        bleDevices.clear()
        notifyItemRangeRemoved(0, size)
        modelDevices?.let {
            // An empty list returns after the removal and leaves zero rows, as a null list does.
            if (modelDevices.isEmpty()) return
            bleDevices.addAll(modelDevices)
            notifyItemRangeInserted(0, bleDevices.size)
        }
    }

    /**
     * Same order as addBleDevices, but it switches to mode 1 and replaces only aliDevice.
     */
    fun addAliDevices(modelDevices: List<DeviceInfo>?) {
        val size = itemCount
        deviceModelType = 1
        aliDevice.clear()
        notifyItemRangeRemoved(0, size)
        modelDevices?.let {
            if (modelDevices.isEmpty()) return
            aliDevice.addAll(modelDevices)
            notifyItemRangeInserted(0, aliDevice.size)
        }
    }

    private val TIME_INTERVAL = 800
    /**
     * The previous tap time is kept in the view's tag under the key v.id. The first tap finds no
     * tag, so offset is the full current time and the tap passes. Taps at 1000 ms and 1500 ms give
     * an offset of 500, so the second tap counts as a double click.
     */
    fun isDoubleClick(v: View): Boolean {
        val curTime = Calendar.getInstance().timeInMillis
        val viewTag = v.getTag(v.id)
        val lastTime = if (viewTag != null) viewTag as Long else 0L
        val offset = curTime - lastTime
        // The tag is updated even when a tap is rejected, so a steady series of fast taps keeps
        // being rejected after the first.
        v.setTag(v.id, curTime)
        return offset < TIME_INTERVAL
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = WaitPairDeviceItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        ctx = parent.context
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) return
        holder.itemView.setOnClickListener {
            // Reads bindingAdapterPosition when tapped, from the list that the current mode
            // selects.
            if (isDoubleClick(it)) return@setOnClickListener
            if (deviceModelType == 0) {
                itemClick(bleDevices[holder.bindingAdapterPosition], null)
            } else {
                itemClick(null, aliDevice[holder.bindingAdapterPosition])
            }
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) return
        // The picture depends on the current pairing model's productKey, not on the row. A missing
        // model uses an empty key, and a null result falls back to the app logo.
        val data = GlobalData.get().getCurrentPairModel()
        val getMachinePic = getMachineBigImage(data?.productKey ?: "")
        getMachinePic?.let {  //产品图获取
            holder.devicePic.setImageResource(getMachinePic)
        } ?: run {
            holder.devicePic.setImageResource(R.drawable.ic_logo_svg)
        }
        if (deviceModelType == 0) {
            val deviceData = bleDevices[holder.bindingAdapterPosition]
            holder.deviceAlias.text = deviceData.name
        } else {
            val deviceData = aliDevice[holder.bindingAdapterPosition]
            // Uses the "apSsid" extra when it is a String, and otherwise uses deviceName.
            holder.deviceAlias.text =
                (deviceData.getExtraDeviceInfo("apSsid") as? String) ?: deviceData.deviceName
        }
    }

    override fun getItemCount(): Int {
        // The count follows the current mode only, never the sum of both lists.
        return if (deviceModelType == 0) {
            return bleDevices.size
        } else {
            return aliDevice.size
        }
    }

    class ViewHolder(binding: WaitPairDeviceItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val devicePic: ImageView = binding.icon
        val deviceAlias: TintTextView = binding.deviceName
    }

}
