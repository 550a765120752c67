/*
 * Backs a RecyclerView that shows IoT devices as cards with name, status text, battery icon and
 * percentage, and buttons for cleaning and returning to charge. An entry whose iotId is "UNKNOWN"
 * is shown instead as an add-device button. List-replacing methods clear the backing list and then
 * notify a removal and an insertion. The setBtnStatus methods send string payloads that the
 * three-argument onBindViewHolder reads to toggle a single button without rebinding the whole
 * card. Clicks are passed to the three constructor lambdas, using the holder's position at the
 * time of the click.
 */
package com.brilator.neakasa.fragment.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.DeviceState
import com.brilator.neakasa.activity.home.WorkState
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.data.global.getMachineBigImage
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.databinding.AddDeviceItemBinding
import com.brilator.neakasa.databinding.DeviceItemLayoutBinding
import com.brilator.neakasa.util.multi_language.Res

/**
 * The two position-taking callbacks receive the holder's current adapter position along with the
 * device, so the caller can later pass that position back to setBackChargeBtnStatus or
 * setCleanBtnStatus.
 */
class HomeDeviceAdapter(
    private val backChargeClick: (Int, IotDeviceDTO) -> Unit,
    private val cleanClick: (Int, IotDeviceDTO) -> Unit,
    private val itemClick: (IotDeviceDTO) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val deviceList = mutableListOf<IotDeviceDTO>()
    /**
     * Set from the parent in onCreateViewHolder, so it is ready before setDeviceItem or
     * setCurrentStatus can run on any bound holder.
     */
    private lateinit var context : Context

    /**
     * Ordinals serve as the view-type ints: ADD_BTN is 0 and DEVICE_ITEM is 1.
     */
    private enum class ContentType {
        ADD_BTN,
        DEVICE_ITEM
    }

    fun clear() {
        val size = deviceList.size
        deviceList.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * A null list still empties the adapter. Removal and insertion are notified separately, so the
     * whole list is replaced rather than compared item by item.
     */
    fun addDevices(it: List<IotDeviceDTO>?) {
        val size = deviceList.size
        deviceList.clear()
        notifyItemRangeRemoved(0, size)
        it?.let { list ->
            deviceList.addAll(list)
            notifyItemRangeInserted(0, list.size)
        }
    }

    /**
     * Unlike addDevices, a null list returns early and leaves the current items in place.
     */
    fun updateDevices(it: List<IotDeviceDTO>?) {
        it?: return
        addDevices(it)
    }

    /**
     * Replaces the whole list with this single device at position 0; it does not append.
     */
    fun addDevice(it: IotDeviceDTO) {
        val size = deviceList.size
        deviceList.clear()
        notifyItemRangeRemoved(0, size)
        deviceList.add(it)
        notifyItemInserted(0)
    }

    class DeviceItemHolder(binding: DeviceItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover = binding.deviceCover
        val deviceName = binding.deviceName
        val batteryIcon = binding.batteryLevelIcon
        val batteryValue = binding.batteryValue
        val deviceStatus = binding.deviceStatus
        /**
         * Captured from the inflated layout before any bind changes the colour. This lets recycled
         * cards get the default colour back after setCurrentStatus has painted them.
         */
        val defaultStatusColors = binding.deviceStatus.textColors
        val backChargeBtn = binding.backToChargeBtn
        val startCleanBtn = binding.startCleanBtn
    }

    class AddDeviceHolder(binding: AddDeviceItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val addBtn = binding.addDeviceBtn
    }

    override fun getItemViewType(position: Int): Int {
        val device = deviceList[position]
        // The "UNKNOWN" sentinel decides the row type, so a placeholder entry in deviceList
        // becomes the add button.
        return if (device.iotId == "UNKNOWN") {
            ContentType.ADD_BTN.ordinal
        } else {
            ContentType.DEVICE_ITEM.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        // Any view type other than DEVICE_ITEM, including unexpected values, gets the add-button
        // holder.
        return if (viewType == ContentType.DEVICE_ITEM.ordinal) {
            val binding = DeviceItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context), parent,
                false
            )
            DeviceItemHolder(binding)
        } else {
            val binding = AddDeviceItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            AddDeviceHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // NO_POSITION (-1) means the holder is no longer tied to an adapter position, so nothing
        // is bound.
        if (holder.bindingAdapterPosition==-1)return
        if (position < deviceList.size) {
            val viewType = getItemViewType(position)
            if (viewType == ContentType.DEVICE_ITEM.ordinal) {
                val itemHolder = holder as DeviceItemHolder
                // Listeners are reattached on every bind and look up the position when clicked,
                // not when bound, so they stay correct after items move.
                itemHolder.cover.setOnClickListener {
                    val p = itemHolder.bindingAdapterPosition
                    if (p==-1) return@setOnClickListener
                    val device = deviceList[p]
                    itemClick(device)
                }
                itemHolder.deviceName.setOnClickListener {
                    val p = itemHolder.bindingAdapterPosition
                    if (p==-1) return@setOnClickListener
                    val device = deviceList[p]
                    itemClick(device)
                }
                itemHolder.deviceStatus.setOnClickListener {
                    val p = itemHolder.bindingAdapterPosition
                    if (p==-1) return@setOnClickListener
                    val device = deviceList[p]
                    itemClick(device)
                }
                itemHolder.backChargeBtn.setOnClickListener {
                    val p = itemHolder.bindingAdapterPosition
                    if (p==-1) return@setOnClickListener
                    val device = deviceList[p]
                    // Passes the holder's position at click time; it is read again here rather
                    // than reused from p.
                    backChargeClick(itemHolder.bindingAdapterPosition, device)
                }
                itemHolder.startCleanBtn.setOnClickListener {
                    val p = itemHolder.bindingAdapterPosition
                    if (p==-1) return@setOnClickListener
                    val device = deviceList[p]
                    cleanClick(itemHolder.bindingAdapterPosition, device)
                }
            } else {
                val addBtnHolder = holder as AddDeviceHolder
                addBtnHolder.addBtn.setOnClickListener {
                    val p = addBtnHolder.bindingAdapterPosition
                    if (p==-1) return@setOnClickListener
                    val device = deviceList[p]
                    itemClick(device)
                }
            }
            // Only the first payload is read. A string matching none of the cases below returns
            // without changing the card.
            if (payloads.size>0) {
                when(payloads[0] as String){
                    "Item_Change"-> {
                        if (viewType == ContentType.DEVICE_ITEM.ordinal) {
                            setDeviceItem(holder as DeviceItemHolder)
                        }
                        return
                    }
                    "CHARGE_ENABLE"-> {
                        if (viewType == ContentType.DEVICE_ITEM.ordinal) {
                            val itemHolder = holder as DeviceItemHolder
                            itemHolder.backChargeBtn.isEnabled = true
                        }
                        return
                    }
                    "CHARGE_DISABLE"-> {
                        if (viewType == ContentType.DEVICE_ITEM.ordinal) {
                            val itemHolder = holder as DeviceItemHolder
                            itemHolder.backChargeBtn.isEnabled = false
                        }
                        return
                    }
                    "CLEAN_ENABLE"-> {
                        if (viewType == ContentType.DEVICE_ITEM.ordinal) {
                            val itemHolder = holder as DeviceItemHolder
                            itemHolder.startCleanBtn.isEnabled = true
                        }
                        return
                    }
                    "CLEAN_DISABLE"-> {
                        if (viewType == ContentType.DEVICE_ITEM.ordinal) {
                            val itemHolder = holder as DeviceItemHolder
                            itemHolder.startCleanBtn.isEnabled = false
                        }
                        return
                    }
                }
            }else{
                // Without a payload the card is fully refreshed through the two-argument overload.
                onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Sends a partial update: only the back-to-charge button's enabled flag changes, and the
     * image, texts and other button are left as they are.
     */
    fun setBackChargeBtnStatus(pos:Int, isEnable: Boolean){
        if (isEnable){
            notifyItemChanged(pos,"CHARGE_ENABLE")
        }else{
            notifyItemChanged(pos,"CHARGE_DISABLE")
        }
    }
    fun setCleanBtnStatus(pos:Int, isEnable: Boolean){
        if (isEnable){
            notifyItemChanged(pos,"CLEAN_ENABLE")
        }else{
            notifyItemChanged(pos,"CLEAN_DISABLE")
        }
    }

    /**
     * Only device rows get content here; the add-button row needs nothing beyond the listener set
     * in the payload overload.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition==-1)return
        if (position < deviceList.size) {
            val viewType = getItemViewType(position)
            if (viewType == ContentType.DEVICE_ITEM.ordinal) {
                val itemHolder = holder as DeviceItemHolder
                setDeviceItem(itemHolder)
            }
        }
    }

    /**
     * Reads the device from the holder's own adapter position, not from a passed position, so the
     * holder must still be bound (position not -1).
     */
    private fun setDeviceItem(itemHolder: DeviceItemHolder) {
        val pos =itemHolder.bindingAdapterPosition
        val current = deviceList[pos]
        val res=getMachineBigImage(current.productKey)
        // A local drawable takes priority. Clearing Glide first stops an earlier remote load on a
        // recycled view from later overwriting the local image.
        if (null!=res){
            Glide.with(context).clear(itemHolder.cover)
            itemHolder.cover.setImageResource(res)
        }else{
            Glide.with(context)
                .load(current.productImage)
                .into(itemHolder.cover)
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing nickname falls back to
        // deviceName.
        val deviceName = if (TextUtils.isEmpty(current.nickName)){
            current.deviceName
        }else{
            current.nickName
        }
        itemHolder.deviceName.text = deviceName
        val status = current.status
        // Each non-online state resets the text colour because the recycled view may still hold
        // the red or primary colour set by setCurrentStatus. A status matching none of these
        // branches or 1 keeps whatever text and colour the view already had.
        if (status==DeviceState.Inactive.rawValue){
            itemHolder.deviceStatus.setTextColor(itemHolder.defaultStatusColors)
            itemHolder.deviceStatus.text = Res.string(R.string.inactive)
        }else if (status==DeviceState.Offline.rawValue){
            itemHolder.deviceStatus.setTextColor(itemHolder.defaultStatusColors)
            itemHolder.deviceStatus.text = Res.string(R.string.offline)
        }else if (status==DeviceState.Restricted.rawValue){
            itemHolder.deviceStatus.setTextColor(itemHolder.defaultStatusColors)
            itemHolder.deviceStatus.text = Res.string(R.string.restrict)
        }else if (status==1){
            setCurrentStatus(itemHolder.deviceStatus, current)
        }

        // A missing property, workMode or value becomes -1, which matches no WorkState branch
        // below, so the label falls through to start_clean.
        val workState = current.property?.workMode?.value?:-1
        // A full bind always re-enables both buttons, overriding any earlier CHARGE_DISABLE or
        // CLEAN_DISABLE payload.
        itemHolder.startCleanBtn.isEnabled = true
        itemHolder.backChargeBtn.isEnabled = true
        if (workState==WorkState.Cleaning.rawValue){
            itemHolder.startCleanBtn.text=Res.string(R.string.pause_clean)
        }else if (workState==WorkState.Pausing.rawValue){
            itemHolder.startCleanBtn.text=Res.string(R.string.resume_clean)
        }else{
            itemHolder.startCleanBtn.text=Res.string(R.string.start_clean)
        }
        // Charging and full-charge icons take priority over the battery level; otherwise the level
        // picks the icon.
        if (workState==WorkState.Charging.rawValue){
            itemHolder.batteryIcon.setImageResource(R.drawable.ic_battery_charge)
        }else if (workState==WorkState.FullCharge.rawValue){
            itemHolder.batteryIcon.setImageResource(R.drawable.ic_battery_full_charge)
        }else{
            // Worked example: 35 falls in 21..40 and shows ic_battery_25, and a missing value
            // counts as 0 and shows the empty icon. Values below 0 or above 100 match no branch
            // and leave the previous icon.
            val batteryState = current.property?.batteryState?.value?:0
            when  {
                batteryState == 0 -> {
                    itemHolder.batteryIcon.setImageResource(R.drawable.ic_battery_empty)
                }
                batteryState in 1..20 -> {
                    itemHolder.batteryIcon.setImageResource(R.drawable.ic_battery_10)
                }
                batteryState in 21..40 -> {
                    itemHolder.batteryIcon.setImageResource(R.drawable.ic_battery_25)
                }
                batteryState in 41..60-> {
                    itemHolder.batteryIcon.setImageResource(R.drawable.ic_battery_50)
                }
                batteryState in 61..90 -> {
                    itemHolder.batteryIcon.setImageResource(R.drawable.ic_battery_75)
                }
                batteryState in 91..100 -> {
                    itemHolder.batteryIcon.setImageResource(R.drawable.ic_battery_100)
                }
            }
        }
        val batteryState = current.property?.batteryState?.value?:0
        // The level itself is shown whatever the icon, e.g. 35 becomes "35%", and a missing value
        // shows "0%".
        val batteryStateText =String.format("%d%%", batteryState)
        itemHolder.batteryValue.text=batteryStateText
    }

    /**
     * Used only when the device status is 1. It chooses colour and label from the work mode.
     */
    private fun setCurrentStatus(deviceStatus: TextView, current: IotDeviceDTO) {
        // With no property data at all, the device is simply labelled online, with no colour
        // change.
        if (null!=current.property){
            val workState = current.property?.workMode?.value?:-1
            // Colour depends only on the fault state: red for Faulting, light_primary for
            // everything else, including unknown modes.
            if (workState==WorkState.Faulting.rawValue){
                deviceStatus.setTextColor(VersionDiff.getColor(context, R.color.red))
            }else{
                deviceStatus.setTextColor(VersionDiff.getColor(context, R.color.light_primary))
            }
            if (workState == WorkState.StandBy.rawValue){
                deviceStatus.text = Res.string(R.string.standby)
            }else if (workState == WorkState.Cleaning.rawValue){
                deviceStatus.text = Res.string(R.string.cleaning)
            }else if (workState == WorkState.Charging.rawValue){
                deviceStatus.text = Res.string(R.string.charging)
            }else if (workState == WorkState.Pausing.rawValue){
                deviceStatus.text = Res.string(R.string.pausing)
            }else if (workState == WorkState.Faulting.rawValue){
                deviceStatus.text = Res.string(R.string.faulting)
            }else if (workState == WorkState.Dormant.rawValue){
                deviceStatus.text = Res.string(R.string.dormant)
            }else if (workState == WorkState.BackCharging.rawValue){
                deviceStatus.text = Res.string(R.string.back_charging)
            }else if (workState == WorkState.FullCharge.rawValue){
                deviceStatus.text = Res.string(R.string.full_charge)
            }else if (workState == WorkState.BackChargePause.rawValue){
                deviceStatus.text = Res.string(R.string.back_charge_pause)
            }else if (workState == WorkState.ShutDown.rawValue){
                deviceStatus.text = Res.string(R.string.shutdown)
            }else if (workState == WorkState.RemoteControlling.rawValue){
                deviceStatus.text = Res.string(R.string.remote_controlling)
            }else{
                // Catches unlisted modes and the -1 fallback used when workMode or its value is
                // missing.
                deviceStatus.text = Res.string(R.string.unknown_status)
            }
        }else{
            deviceStatus.text = Res.string(R.string.online)
        }
    }

    override fun getItemCount(): Int = deviceList.size

    /**
     * Counts devices while ignoring the add-button placeholder. Only the first entry is checked:
     * if it is the placeholder the count is 0, otherwise every entry is counted.
     */
    fun getRealItemCount(): Int {
        if (deviceList.isEmpty()) {
            return 0
        }
        return if (getItemViewType(0) == ContentType.ADD_BTN.ordinal){
            0
        }else{
            deviceList.size
        }
    }

}
