/*
 * Shows one list of devices found during pairing, either Bluetooth scan results or
 * cloud-provisioning devices, and reports a tapped row through itemClick. The two add methods
 * replace the rows and set deviceModelType, which then decides which list getItemCount, binding
 * and clicks read. Only one list is shown at a time. Every row shows the same image, taken from
 * the product key of the current pair model held in GlobalData.
 */
package com.brilator.ft_pair_machine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.getMachineBigImage
import com.brilator.ft_common.util.fastble.data.BleDevice
import com.brilator.ft_pair_machine.databinding.WaitPairDeviceItemLayoutBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView
import java.util.Calendar

/**
 * itemClick is called with exactly one non-null argument: the BLE device in BLE mode, or the
 * DeviceInfo otherwise.
 */
class SelectDeviceAdapter(private val itemClick: (BleDevice?, DeviceInfo?) -> Unit):
    RecyclerView.Adapter<SelectDeviceAdapter.ViewHolder>(){
    private val bleDevices = mutableListOf<BleDevice>()
    private val aliDevice = mutableListOf<DeviceInfo>()
    private var ctx: Context? = null
    /**
     * Switching mode does not clear the other list, so it keeps whatever it last held.
     */
    private var deviceModelType = 0 //0 ble ,1 ali
    class ViewHolder(binding: WaitPairDeviceItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val devicePic: ImageView = binding.icon
        val deviceAlias: MagicTextView = binding.deviceName
    }
    fun addBleDevices(modelDevices: List<BleDevice>?){
        // The count is read before deviceModelType changes, so it counts the rows currently on
        // screen. For example, with 3 ali rows shown, adding 5 BLE devices removes 3 rows and then
        // inserts 5.
        val itemCount = getItemCount()
        this.deviceModelType = 0
        bleDevices.clear()
        notifyItemRangeRemoved(0, itemCount)
        modelDevices?.let {
            // A null or empty input leaves the adapter with zero rows after the removal above.
            if (it.isEmpty()) {
                return
            }
            bleDevices.addAll(modelDevices)
            notifyItemRangeInserted(0, bleDevices.size)
        }
    }
    fun addAliDevices(modelDevices: List<DeviceInfo>?){
        val itemCount = getItemCount()
        this.deviceModelType = 1
        aliDevice.clear()
        notifyItemRangeRemoved(0, itemCount)
        modelDevices?.let {
            if (it.isEmpty()) {
                return
            }
            aliDevice.addAll(modelDevices)
            notifyItemRangeInserted(0, aliDevice.size)
        }
    }

    /**
     * Stores the time of each call in a view tag keyed by the view id. The first click compares
     * against 0 and passes. A second click 500 ms later returns true and is ignored. Ignored
     * clicks still reset the 800 ms window.
     */
    fun isDoubleClick(v: View): Boolean {
        val lastClick = v.getTag(v.id) as Long? ?: 0L
        val currentTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, currentTime)
        return currentTime - lastClick < 800
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = WaitPairDeviceItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        ctx = parent.context
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // This is the overload RecyclerView calls. The listener is attached on every bind, and the
        // full bind below runs only when there are no payloads.
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) return
        holder.itemView.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // The position is read again at click time because it may have shifted since bind. A
            // value of -1 means the row is no longer bound.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == -1){
                return@setOnClickListener
            }
            if (deviceModelType == 0){
                itemClick.invoke(bleDevices[adapterPosition],null)
            }else{
                itemClick.invoke(null,aliDevice[adapterPosition])
            }
        }
        if (payloads.size <= 0) {
            onBindViewHolder(holder, position)
        }
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) return
        // Without a current pair model the key is empty. Whenever getMachineBigImage returns null,
        // the logo is shown instead.
        val currentModel = GlobalData.get().currentPairModel
        val pk  = currentModel?.productKey ?: ""
        //添加机型图片
        var resId = getMachineBigImage(pk)
        if (resId != null){
            holder.devicePic.setImageResource(resId)
        }else{
            holder.devicePic.setImageResource(R.drawable.ic_logo_svg)
        }
        if (deviceModelType == 0){
            val bleDevice = bleDevices[holder.bindingAdapterPosition]
            holder.deviceAlias.text = bleDevice.name
        }else{
            val aliDevices = aliDevice[holder.bindingAdapterPosition]
            // The "apSsid" extra is used only if it is a String. Otherwise the device name is
            // shown.
            holder.deviceAlias.text = (aliDevices.getExtraDeviceInfo("apSsid") as? String) ?: aliDevices.deviceName
        }
    }

    override fun getItemCount(): Int {
        return if (deviceModelType == 0) bleDevices.size else aliDevice.size
    }

}
