/*
 * Shows a two-part home device list in a RecyclerView: air cleaner and feeder rows from tuyaList
 * come first, then IoT device rows from mockList, so every device row's adapter position is its
 * mockList index plus tuyaList.size. checkAirListChange and checkListChange refill each part from
 * its source and either rebind rows in place with the "Item_Change" payload or report removals and
 * insertions. The payload bind attaches click listeners, then applies a small enable or disable
 * payload or runs the full bind through the set* helpers. Taps lock a row's buttons in
 * cleanClickable or backClickable, keyed by iotId, until setCleanBtnStatus, setBackChargeBtnStatus
 * or clear releases them. updateTwinList must run before checkListChange for twin groups to
 * appear.
 */
package com.brilator.ft_main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.getMachineBigImage
import com.brilator.ft_common.data.global.isD1ProModel
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.global.isFlatImgDevice
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatBinWorkState
import com.brilator.ft_common.data.model.cat.CatSandLevel
import com.brilator.ft_common.data.model.cat.TrashCanLevel
import com.brilator.ft_common.ui.customize.ChargingBattery
import com.brilator.ft_common.ui.customize.ChargingBatteryH
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_main.databinding.MainAddDeviceItemBinding
import com.brilator.ft_main.databinding.MainAirCleanerItemLayoutBinding
import com.brilator.ft_main.databinding.MainCatItemLayoutBinding
import com.brilator.ft_main.databinding.MainDeviceItemLayoutBinding
import com.brilator.ft_main.databinding.MainFeedcambotItemLayoutBinding
import com.brilator.ft_main.databinding.MainTwinItemLayoutBinding
import com.brilator.ft_resources.R
import com.brilator.magic.resource_manager.ImageResManager
import com.brilator.magic.resource_manager.ResourceWrapper
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import com.brilator.magic.widgets.MagicView
import com.calverex.smart.sdk.bean.DeviceBean
import java.util.Locale

/**
 * Each callback receives the tapped row's data. The pos given to backChargeClick and cleanClick is
 * the mockList index, not the adapter position, and it is the index that setBackChargeBtnStatus
 * and setCleanBtnStatus expect back when the caller releases the lock.
 */
class HomeDeviceAdapter(
        private val backChargeClick: (pos: Int, device: IotDeviceDTO) -> Unit,
        private val cleanClick: (pos: Int, device: IotDeviceDTO) -> Unit,
        private val itemClick: (device: IotDeviceDTO) -> Unit,
        private val airSwitchClick: (airDevice: DeviceBean) -> Unit,
        private val airCleanerClick: (airDevice: DeviceBean) -> Unit,
        private val feedBotSwitchClick: (feedBotDevice: DeviceBean) -> Unit,
        private val feedBotClick: (feedBotDevice: DeviceBean) -> Unit,
        private val catFaultClick: (device: IotDeviceDTO) -> Unit,
        private val addDeviceClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from the parent on every onCreateViewHolder call. The bind helpers use it for Glide and
     * for dip conversion, which only happens after a holder has been created.
     */
    private lateinit var context: Context
    private var oldCount: Int = 0
    /**
     * Clean button locks keyed by iotId. A tap stores false and setCleanBtnStatus stores the
     * result, and an absent key reads as enabled. Emptied by clear() and by the remove-and-insert
     * path of checkListChange.
     */
    private val cleanClickable = mutableMapOf<String, Boolean>()
    /**
     * Return-to-charge locks keyed by iotId, with the same rules as cleanClickable. Each of the
     * three charge controls of a row writes the same key.
     */
    private val backClickable = mutableMapOf<String, Boolean>()
    /**
     * Rows of the device segment: GlobalData's devices plus matched twin group entries, sorted by
     * status. When neither segment has rows, it holds a single placeholder named "UNKNOWN", which
     * renders as the add button.
     */
    private val mockList = mutableListOf<IotDeviceDTO>()
    /**
     * Air segment rows, always at adapter positions 0 until tuyaList.size. Every device row's
     * position is shifted by this list's size.
     */
    private val tuyaList: MutableList<DeviceBean> = mutableListOf()
    /**
     * Twin group entries from updateTwinList. A group enters mockList only when its iotId or
     * identityId matches a device's iotId in the current device list.
     */
    private val twinList: MutableList<IotDeviceDTO> = mutableListOf()

    /**
     * The view type ints are these ordinals. Reordering the constants changes what getItemViewType
     * returns, and onCreateViewHolder falls back to the add button holder for any value without
     * its own case.
     */
    private enum class ContentType {
        ADD_BTN,
        DEVICE_ITEM,
        CAT_ITEM,
        TWIN_DEVICE_ITEM,
        AIR_CLEANER,
        FEED_CAMBOT
    }

    companion object {
        /**
         * deviceName marker of a twin group row. getItemViewType, getDevicePosition,
         * isDeviceNeedShowTwin and setTwinDeviceItem compare against it to tell a group from a
         * single device.
         */
        val TwinGroup = "TWIN_GROUP"
    }

    /**
     * Releases every button lock but notifies nothing. Rows already on screen keep their disabled
     * controls until they are bound again.
     */
    fun clear() {
        cleanClickable.clear()
        backClickable.clear()
    }

    /**
     * Only stores the list. Rows change on the next checkListChange call.
     */
    fun updateTwinList(tl: List<IotDeviceDTO>) {
        // The entries are copied into twinList, so later adds or removes on the caller's list do
        // not change it.
        twinList.clear()
        if (tl.isNotEmpty()) {
            twinList.addAll(tl)
        }
    }

    /**
     * Rebinds each air row through the "Item_Change" payload path, so texts update on the existing
     * holders. An empty air segment sends no notification.
     */
    fun refreshAirDevice() {
        if (tuyaList.size > 0) {
            notifyItemRangeChanged(0, tuyaList.size, "Item_Change")
        }
    }

    /**
     * Replaces the air segment; a null list counts as empty. At the same nonzero size the rows are
     * rebound in place. Otherwise the old rows are reported removed and the new ones inserted at
     * 0: with 2 old and 3 new devices, removed(0, 2) then inserted(0, 3). The device rows after
     * them move along with the segment, because their positions are offset by tuyaList.size.
     */
    fun checkAirListChange(airDevices: List<DeviceBean>?) {
        // Taken before the clear so the removal range covers the rows RecyclerView still shows.
        val oldCount = tuyaList.size
        val newCount = airDevices?.size ?: 0
        if (oldCount > 0 && oldCount == newCount) {
            tuyaList.clear()
            if (null != airDevices && airDevices.isNotEmpty()) {
                tuyaList.addAll(airDevices)
            }
            notifyItemRangeChanged(0, newCount, "Item_Change")
        } else {
            tuyaList.clear()
            // Removal is reported after clearing and before refilling, so the item count at that
            // moment equals the old count minus the removed rows, as RecyclerView expects.
            if (oldCount > 0) {
                notifyItemRangeRemoved(0, oldCount)
            }
            if (null != airDevices && airDevices.isNotEmpty()) {
                tuyaList.addAll(airDevices)
            }
            if (tuyaList.size > 0) {
                // Inserted at 0 because the air segment always starts the list.
                notifyItemRangeInserted(0, tuyaList.size)
            }
        }
    }

    /**
     * Rebuilds mockList from GlobalData.get().deviceList, where null counts as empty, and from
     * twinList, then notifies the device segment starting at position tuyaList.size. The locks
     * survive when rows are rebound in place and are emptied after a remove-and-insert. If both
     * segments end up empty, a placeholder row is added so the add button shows.
     */
    fun checkListChange() {
        val deviceList = GlobalData.get().deviceList
        // Counted before the rebuild. It may be 1 when only the placeholder row was showing.
        val oldCount = mockList.size
        val newCount = deviceList?.size ?: 0
        // With no twin groups stored, a nonzero count equal to the previous one is treated as a
        // content change. Rows are rebound with the "Item_Change" payload instead of being removed
        // and reinserted. This path rebuilds mockList from the device list alone and leaves the
        // clickable maps as they are; twin groups take the path below, which adds their rows and
        // rebinds in place too while the row count stays the same.
        if (oldCount > 0 && oldCount == newCount && twinList.isEmpty()) {
            mockList.clear()
            if (null != deviceList && deviceList.isNotEmpty()) {
                mockList.addAll(deviceList)
                if (mockList.size > 1) {
                    // Rows with the larger status value come first. sortByDescending is stable, so
                    // devices with equal status keep the source order.
                    mockList.sortByDescending { it.status }
                }
            }
            // Starts at tuyaList.size because the device rows follow the air segment.
            notifyItemRangeChanged(tuyaList.size, newCount, "Item_Change")
        } else {
            mockList.clear()
            if (null != deviceList && deviceList.isNotEmpty()) {
                mockList.addAll(deviceList)
                // Walks twinList backwards and inserts each matched group at index 0, so the
                // groups sit at the front in their twinList order before the sort. For example,
                // twinList [A, B] inserts B, then A, giving A, B, device rows.
                for (i in twinList.size - 1 downTo 0) {
                    val twinDevice = twinList[i]
                    var find = false
                    for (c in mockList) {
                        // Either id of the group may match a device's iotId, so one member in the
                        // device list is enough to show the group.
                        if (twinDevice.iotId == c.iotId || twinDevice.identityId == c.iotId) {
                            find = true
                            break
                        }
                    }
                    if (find) {
                        // A group whose ids match no device is left out of mockList but stays in
                        // twinList for later calls.
                        mockList.add(0, twinDevice)
                    }
                }
                if (mockList.size > 1) {
                    mockList.sortByDescending { it.status }
                }
            } else {
                // With no devices, the stored groups are dropped too. A later non-empty list shows
                // no groups until updateTwinList is called again.
                twinList.clear()
            }
            // The same number of rows, twin group rows included, is rebound in place like the
            // shortcut above, so the card on screen stays.
            if (oldCount > 0 && oldCount == mockList.size) {
                notifyItemRangeChanged(tuyaList.size, oldCount, "Item_Change")
                return
            }
            // Remove, then insert at the same start: with 3 old rows and 5 new ones,
            // removed(tuyaList.size, 3) then inserted(tuyaList.size, 5).
            val nc = mockList.size
            if (oldCount > 0) {
                notifyItemRangeRemoved(tuyaList.size, oldCount)
            }
            if (nc > 0) {
                notifyItemRangeInserted(tuyaList.size, nc)
            }
            // itemCount counts both segments, so the placeholder is only added when there are no
            // air rows either. notifyDataSetChanged is needed because the range notifications
            // above did not include the placeholder row.
            if (itemCount == 0) {
                val default = IotDeviceDTO()
                default.deviceName = "UNKNOWN"
                mockList.add(default)
                notifyDataSetChanged()
            }
            // Only the remove-and-insert path reaches this point, so both in-place paths keep
            // their locks.
            cleanClickable.clear()
            backClickable.clear()
        }
    }

    /**
     * Linear search by devId. The index is also the adapter position, because the air segment
     * starts at 0. Returns -1 when no row matches.
     */
    fun getAirDevicePosition(deviceId: String): Int {
        val itemCount = tuyaList.size
        for (position in 0 until itemCount) {
            val itemData = tuyaList[position]
            if (itemData.devId == deviceId) {
                return position
            }
        }
        return -1
    }

    /**
     * Returns the adapter position of the first single-device row with this iotId, or -1 if none
     * has it. Twin group rows are skipped, since a group carries the iotId of one of its members.
     */
    fun getDevicePosition(iotId: String): Int {
        val itemCount = mockList.size
        for (position in 0 until itemCount) {
            val itemData = mockList[position]
            if (itemData.deviceName != TwinGroup && itemData.iotId == iotId) {
                return tuyaList.size + position
            }
        }
        return -1
    }

    /**
     * Returns the row of mockList shown at this adapter position (offset by tuyaList.size, as in
     * getDevicePosition), or null for a position outside mockList, which includes every position
     * in the air segment.
     */
    fun getDevice(index: Int): IotDeviceDTO? {
        val pos = index - tuyaList.size
        return if (pos >= 0 && pos < mockList.size) mockList[pos] else null
    }

    /**
     * True only when a single-device row with this iotId belongs to a model that isD1ProModel
     * accepts and no stored twin group lists the id as its iotId or identityId. The first such row
     * decides the result. Rows with other models are passed over, and false is returned when no
     * row qualifies.
     */
    fun isDeviceNeedShowTwin(iotId: String): Boolean {
        val itor = mockList.iterator()
        while (itor.hasNext()) {
            val c = itor.next()
            if (c.deviceName != TwinGroup && isD1ProModel(c.productKey)) {
                if (c.iotId == iotId) {
                    var find = false
                    for (twin in twinList) {
                        if (twin.iotId == iotId || twin.identityId == iotId) {
                            find = true
                            break
                        }
                    }
                    return !find
                }
            }
        }
        return false
    }

    /**
     * Positions below tuyaList.size are air rows: one fixed productId selects the feeder layout
     * and every other productId the air cleaner. Later positions map into mockList, checked in
     * this order: placeholder name, TwinGroup marker, then a fixed productKey, so a group row is
     * never typed as a cat row. A position past both segments gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < tuyaList.size) {
            val item = tuyaList[position]
            if (item.productId == "viumgfqe6mnaabtp") { // feedbot
                return ContentType.FEED_CAMBOT.ordinal
            } else {
                return ContentType.AIR_CLEANER.ordinal
            }
        } else {
            var pos = position - tuyaList.size
            if (pos < mockList.size) {
                val item = mockList[pos]
                if (item.deviceName == "UNKNOWN") {
                    return ContentType.ADD_BTN.ordinal
                } else if (item.deviceName == TwinGroup) {
                    return ContentType.TWIN_DEVICE_ITEM.ordinal
                } else if (item.productKey == "a1D5mAB8t2M") {
                    return ContentType.CAT_ITEM.ordinal
                }
                return ContentType.DEVICE_ITEM.ordinal
            }
        }
        return -1
    }

    /**
     * Each type inflates its own binding without attaching it to the parent. Positions are never
     * resolved here, only the view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return when (viewType) {
            ContentType.DEVICE_ITEM.ordinal -> {
                DeviceItemHolder(MainDeviceItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }

            ContentType.TWIN_DEVICE_ITEM.ordinal -> {
                TwinItemHolder(MainTwinItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }

            ContentType.AIR_CLEANER.ordinal -> {
                AirCleanerItemHolder(MainAirCleanerItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }

            ContentType.FEED_CAMBOT.ordinal -> {
                FeedBotItemHolder(MainFeedcambotItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }

            ContentType.CAT_ITEM.ordinal -> {
                CatItemHolder(MainCatItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }

            else -> {
                // Every other value, ADD_BTN and -1 included, gets the add button holder.
                AddDeviceHolder(MainAddDeviceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }

    /**
     * RecyclerView calls this overload for each bind. Listeners are attached again on every bind,
     * and they read bindingAdapterPosition when tapped rather than the position given here, so a
     * moved row still resolves its current item. Then payloads[0] selects a partial update, and an
     * empty payload list runs the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Skips holders without an adapter position (-1) and positions past the current count.
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) return
        val type = getItemViewType(position)
        when (type) {
            ContentType.DEVICE_ITEM.ordinal -> {
                (holder as DeviceItemHolder).cover.setOnClickListener {
                    // mockList index = current adapter position minus the air segment size. The
                    // range check drops taps on a holder whose row was removed, because a position
                    // of -1 gives a negative index.
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        itemClick(device)
                    }
                }
                holder.enterMapBtn.setOnClickListener {
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        itemClick(device)
                    }
                }
                holder.backChargeBtn.setOnClickListener {
                    // All three charge controls of the row are disabled together before the
                    // callback runs. A disabled view does not pass on further taps until a payload
                    // or a rebind enables it again.
                    holder.chargingBtn.isEnabled = false
                    holder.backChargeBtn.isEnabled = false
                    holder.backChargeStatus.isEnabled = false
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        // Storing the lock by iotId keeps the controls disabled through full
                        // rebinds. iotId must be non-null here, or the !! throws.
                        backClickable[device.iotId!!] = false
                        // setBackChargeBtnStatus with this same pos finds the same row, provided
                        // mockList has not been rebuilt in the meantime.
                        backChargeClick(pos, device)
                    }
                }

                // The charging indicator sends the same command and sets the same lock as the
                // back-charge button.
                holder.chargingBtn.setOnClickListener {
                    holder.chargingBtn.isEnabled = false
                    holder.backChargeBtn.isEnabled = false
                    holder.backChargeStatus.isEnabled = false
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        backClickable[device.iotId!!] = false
                        backChargeClick(pos, device)
                    }
                }

                // The status label under the button behaves like the button itself.
                holder.backChargeStatus.setOnClickListener {
                    holder.chargingBtn.isEnabled = false
                    holder.backChargeBtn.isEnabled = false
                    holder.backChargeStatus.isEnabled = false
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        backClickable[device.iotId!!] = false
                        backChargeClick(pos, device)
                    }
                }

                holder.startIV.setOnClickListener {
                    // Both clean controls are locked together, matching what setDeviceItem
                    // restores from cleanClickable.
                    holder.startIV.isEnabled = false
                    holder.cleanStatus.isEnabled = false
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        // Same non-null iotId rule as the charge lock.
                        cleanClickable[device.iotId!!] = false
                        cleanClick(pos, device)
                    }
                }
                // The clean status label locks and sends just like startIV.
                holder.cleanStatus.setOnClickListener {
                    holder.startIV.isEnabled = false
                    holder.cleanStatus.isEnabled = false
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        cleanClickable[device.iotId!!] = false
                        cleanClick(pos, device)
                    }
                }
            }

            // Callbacks on a twin row receive the group entry itself. Its iotId is the lock key,
            // the same key setTwinDeviceItem reads, because dev1 is found by the group's iotId.
            ContentType.TWIN_DEVICE_ITEM.ordinal -> {
                (holder as TwinItemHolder).cover.setOnClickListener {
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        itemClick(device)
                    }
                }
                holder.enterMapBtn.setOnClickListener {
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        itemClick(device)
                    }
                }
                holder.backChargeBtn.setOnClickListener {
                    holder.chargingBtn.isEnabled = false
                    holder.backChargeBtn.isEnabled = false
                    holder.backChargeStatus.isEnabled = false
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        // Locks under the group's iotId, which is also dev1's iotId.
                        backClickable[device.iotId!!] = false
                        backChargeClick(pos, device)
                    }
                }

                holder.chargingBtn.setOnClickListener {
                    holder.chargingBtn.isEnabled = false
                    holder.backChargeBtn.isEnabled = false
                    holder.backChargeStatus.isEnabled = false
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        backClickable[device.iotId!!] = false
                        backChargeClick(pos, device)
                    }
                }

                holder.backChargeStatus.setOnClickListener {
                    holder.chargingBtn.isEnabled = false
                    holder.backChargeBtn.isEnabled = false
                    holder.backChargeStatus.isEnabled = false
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        backClickable[device.iotId!!] = false
                        backChargeClick(pos, device)
                    }
                }

                holder.startIV.setOnClickListener {
                    holder.startIV.isEnabled = false
                    holder.cleanStatus.isEnabled = false
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        // The clean lock for the pair is stored under the group's iotId.
                        cleanClickable[device.iotId!!] = false
                        cleanClick(pos, device)
                    }
                }
                // The status label starts cleaning as the start button does.
                holder.cleanStatus.setOnClickListener { holder.startIV.callOnClick() }
            }

            // Air rows index tuyaList directly with the adapter position, with no offset.
            ContentType.AIR_CLEANER.ordinal -> {
                (holder as AirCleanerItemHolder).itemBox.setOnClickListener {
                    val pos = holder.bindingAdapterPosition
                    if (pos > -1 && pos < tuyaList.size) {
                        val device = tuyaList[pos]
                        airCleanerClick(device)
                    }
                }
                // Tapping the card or enterCatBtn opens the device through the same callback.
                holder.enterCatBtn.setOnClickListener {
                    val pos = holder.bindingAdapterPosition
                    if (pos > -1 && pos < tuyaList.size) {
                        val device = tuyaList[pos]
                        airCleanerClick(device)
                    }
                }
                // The switch only forwards the device. The row changes when the caller refreshes
                // the air list.
                holder.switchBtn.setOnClickListener {
                    val pos = holder.bindingAdapterPosition
                    if (pos > -1 && pos < tuyaList.size) {
                        val device = tuyaList[pos]
                        airSwitchClick(device)
                    }
                }
            }

            // Same wiring as the air rows, using the feeder callbacks.
            ContentType.FEED_CAMBOT.ordinal -> {
                (holder as FeedBotItemHolder).itemBox.setOnClickListener {
                    val pos = holder.bindingAdapterPosition
                    if (pos > -1 && pos < tuyaList.size) {
                        val device = tuyaList[pos]
                        feedBotClick(device)
                    }
                }
                holder.enterCatBtn.setOnClickListener {
                    val pos = holder.bindingAdapterPosition
                    if (pos > -1 && pos < tuyaList.size) {
                        val device = tuyaList[pos]
                        feedBotClick(device)
                    }
                }
                // Forwards to feedBotSwitchClick. The row's text changes only after the caller
                // refreshes it.
                holder.switchBtn.setOnClickListener {
                    val pos = holder.bindingAdapterPosition
                    if (pos > -1 && pos < tuyaList.size) {
                        val device = tuyaList[pos]
                        feedBotSwitchClick(device)
                    }
                }
            }

            // Cat rows write no lock: clearBtn calls cleanClick directly, and setCatItem enables
            // the button on every full bind.
            ContentType.CAT_ITEM.ordinal -> {
                (holder as CatItemHolder).cover.setOnClickListener {
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        itemClick(device)
                    }
                }
                // The fault icon gets its own callback, separate from opening the device.
                holder.faultImg.setOnClickListener {
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        catFaultClick(device)
                    }
                }
                holder.enterCatBtn.setOnClickListener {
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        itemClick(device)
                    }
                }
                holder.clearBtn.setOnClickListener {
                    val pos = holder.bindingAdapterPosition - tuyaList.size
                    if (pos > -1 && pos < mockList.size) {
                        val device = mockList[pos]
                        // pos here is the mockList index, as for the robot rows.
                        cleanClick(pos, device)
                    }
                }
            }

            else -> {
                (holder as AddDeviceHolder).addBtn.setOnClickListener {
                    // The add button needs no row data, so no position is read.
                    addDeviceClick()
                }
            }
        }
        if (payloads.size > 0) {
            // Every payload this adapter sends is a String. A payload of another type would fail
            // this cast.
            val event = payloads[0] as String
            when (event) {
                "CHARGE_DISABLE" -> {
                    // Only plain device rows are disabled directly. For twin rows the stored lock
                    // takes effect at their next full bind.
                    if (type == ContentType.DEVICE_ITEM.ordinal) {
                        holder as DeviceItemHolder
                        holder.backChargeBtn.isEnabled = false
                        holder.chargingBtn.isEnabled = false
                        holder.backChargeStatus.isEnabled = false
                    }
                }

                "CHARGE_ENABLE" -> {
                    if (type == ContentType.DEVICE_ITEM.ordinal) {
                        holder as DeviceItemHolder
                        holder.backChargeBtn.isEnabled = true
                        holder.chargingBtn.isEnabled = true
                        holder.backChargeStatus.isEnabled = true
                    } else if (type == ContentType.TWIN_DEVICE_ITEM.ordinal) {
                        // Twin rows are fully rebound instead. Because the lock was stored before
                        // the notify, the rebind reads the enabled value.
                        setTwinDeviceItem(holder as TwinItemHolder)
                    }
                }

                "CLEAN_DISABLE" -> {
                    // A twin row has no case here, so its controls stay as its own tap listener
                    // left them.
                    if (type == ContentType.DEVICE_ITEM.ordinal) {
                        holder as DeviceItemHolder
                        holder.startIV.isEnabled = false
                        holder.cleanStatus.isEnabled = false
                    } else if (type == ContentType.CAT_ITEM.ordinal) {
                    }
                }

                "CLEAN_ENABLE" -> {
                    if (type == ContentType.DEVICE_ITEM.ordinal) {
                        holder as DeviceItemHolder
                        holder.startIV.isEnabled = true
                        holder.cleanStatus.isEnabled = true
                    } else if (type == ContentType.TWIN_DEVICE_ITEM.ordinal) {
                        // Full rebind of the twin card, which reads the just-stored clean lock.
                        setTwinDeviceItem(holder as TwinItemHolder)
                    } else if (type == ContentType.CAT_ITEM.ordinal) {
                    }
                }

                "Item_Change" -> {
                    // Runs the same full bind as the no-payload path, but on the existing holder.
                    // Add button rows have no case and keep their view.
                    when (type) {
                        ContentType.DEVICE_ITEM.ordinal -> {
                            setDeviceItem(holder as DeviceItemHolder)
                        }
                        ContentType.CAT_ITEM.ordinal -> {
                            setCatItem(holder as CatItemHolder)
                        }
                        ContentType.TWIN_DEVICE_ITEM.ordinal -> {
                            setTwinDeviceItem(holder as TwinItemHolder)
                        }
                        ContentType.AIR_CLEANER.ordinal -> {
                            setAirCleanerItem(holder as AirCleanerItemHolder)
                        }

                        ContentType.FEED_CAMBOT.ordinal -> {
                            setFeedCamBotItem(holder as FeedBotItemHolder)
                        }
                    }
                }
            }
        } else {
            // Without payloads, the whole row is bound through the two-argument overload.
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Stores the lock under the device's iotId before notifying, so the payload bind and any later
     * full bind show the same state. pos is the mockList index the tapped row passed to its
     * callback (adapter position minus tuyaList.size); an out-of-range pos does nothing.
     */
    fun setBackChargeBtnStatus(pos: Int, isEnable: Boolean) {
        if (pos >= 0 && pos < mockList.size) {
            // A row without iotId is neither locked nor notified.
            val iotId = mockList[pos].iotId ?: return
            backClickable[iotId] = isEnable
            if (isEnable) {
                // Notified at the adapter position, which is the mockList index plus the air
                // segment size.
                notifyItemChanged(tuyaList.size + pos, "CHARGE_ENABLE")
            } else {
                notifyItemChanged(tuyaList.size + pos, "CHARGE_DISABLE")
            }
        }
    }

    /**
     * Works like setBackChargeBtnStatus for the clean controls: stores the lock first, then sends
     * CLEAN_ENABLE or CLEAN_DISABLE to the row at tuyaList.size + pos. Cat rows handle neither
     * payload, and setCatItem enables their button on each full bind whatever the stored value.
     */
    fun setCleanBtnStatus(pos: Int, isEnable: Boolean) {
        if (pos >= 0 && pos < mockList.size) {
            val iotId = mockList[pos].iotId ?: return
            cleanClickable[iotId] = isEnable
            if (isEnable) {
                notifyItemChanged(tuyaList.size + pos, "CLEAN_ENABLE")
            } else {
                notifyItemChanged(tuyaList.size + pos, "CLEAN_DISABLE")
            }
        }
    }

    /**
     * Dispatches by view type to the set* helpers. Each helper reads its row from the holder's
     * bindingAdapterPosition, not from the position argument. Add button rows have nothing to
     * bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) return
        val type = getItemViewType(position)
        when (type) {
            ContentType.DEVICE_ITEM.ordinal -> {
                setDeviceItem(holder as DeviceItemHolder)
            }
            ContentType.CAT_ITEM.ordinal -> {
                setCatItem(holder as CatItemHolder)
            }
            ContentType.TWIN_DEVICE_ITEM.ordinal -> {
                setTwinDeviceItem(holder as TwinItemHolder)
            }
            ContentType.AIR_CLEANER.ordinal -> {
                setAirCleanerItem(holder as AirCleanerItemHolder)
            }

            ContentType.FEED_CAMBOT.ordinal -> {
                setFeedCamBotItem(holder as FeedBotItemHolder)
            }
        }
    }

    /**
     * Fills a twin card from two single-device rows of mockList: dev1's iotId equals the group's
     * iotId and dev2's equals the group's identityId. Each half is drawn only when its device is
     * present. dev1 gets the full card, with image, status, locks, animation, battery, layout and
     * button texts; dev2 gets only name, status and battery. If several rows match, the last one
     * found is used.
     */
    private fun setTwinDeviceItem(itemHolder: TwinItemHolder) {
        val pos = itemHolder.bindingAdapterPosition - tuyaList.size
        if (pos >= 0 && pos < mockList.size) {
            val item = mockList[pos]
            var dev1: IotDeviceDTO? = null
            var dev2: IotDeviceDTO? = null
            for (c in mockList) {
                // Group rows are skipped, so a group entry is never taken as its own first device,
                // even though it has the same iotId.
                if (null == c.deviceName || c.deviceName != TwinGroup) {
                    if (c.iotId == item.iotId) {
                        dev1 = c
                    } else if (c.iotId == item.identityId) {
                        dev2 = c
                    }
                }
            }
            if (null != dev1) {
                // A bundled image for the product key wins. Glide is cleared first so a pending
                // load from an earlier bind of this recycled holder does not replace it
                // afterwards.
                val resId = getMachineBigImage(dev1.productKey)
                if (resId != null) {
                    Glide.with(context).clear(itemHolder.cover)
                    itemHolder.cover.setImageResource(resId)
                } else {
                    // Without a bundled image, the product image URL is loaded.
                    Glide.with(context)
                            .load(dev1.productImage)
                            .into(itemHolder.cover)
                }
                // Uses the nick name when one is set, otherwise the device name.
                val name = if (TextUtils.isEmpty(dev1.nickName)) dev1.deviceName else dev1.nickName
                // Falls back to -1 when the property or its work mode is missing.
                val workMode = dev1.property?.workMode?.value ?: -1
                val isDeviceOnline: Boolean
                itemHolder.deviceName.text = EmojiUtil.emojiFromStr(name)
                // status must be non-null, or the !! throws.
                val status = dev1.status!!
                // 禁用
                if (status == DeviceState.Inactive.rawValue) {
                    itemHolder.deviceStatus.setTextColorRes(R.color.red)
                    itemHolder.deviceStatus.setTextRes(R.string.inactive)
                    isDeviceOnline = false
                }
                // 离线
                else if (status == DeviceState.Offline.rawValue) {
                    itemHolder.deviceStatus.setTextColorRes(R.color.red)
                    // A missing battery value defaults to 10, above the threshold of 5. An offline
                    // device without battery data therefore shows offline, or turned off in
                    // ShutDown mode. At a value of 5 or below it always shows turned off.
                    val battery = dev1.property?.batteryState?.value ?: 10
                    if (battery <= 5) {
                        itemHolder.deviceStatus.setTextRes(R.string.machine_turned_off)
                    } else if (workMode == WorkState.ShutDown.rawValue) {
                        itemHolder.deviceStatus.setTextRes(R.string.machine_turned_off)
                    } else {
                        itemHolder.deviceStatus.setTextRes(R.string.offline)
                    }
                    isDeviceOnline = false
                }
                // 受限
                else if (status == DeviceState.Restricted.rawValue) {
                    itemHolder.deviceStatus.setTextColorRes(R.color.red)
                    itemHolder.deviceStatus.setTextRes(R.string.restrict)
                    isDeviceOnline = false
                }
                // 在线
                else if (status == DeviceState.Online.rawValue) {
                    setCurrentStatus(itemHolder.deviceStatus, dev1)
                    isDeviceOnline = true
                } else {
                    // With any other status, the text and color from the holder's previous bind
                    // stay.
                    isDeviceOnline = false
                }

                val iotId = dev1.iotId ?: ""

                // 清洁可用状态
                val cleanEnable = if (cleanClickable[iotId] == null) true else cleanClickable[iotId]!!
                // An absent key reads as enabled. After a clean tap stored false, these controls
                // stay disabled through rebinds until setCleanBtnStatus or clear() changes the
                // entry.
                itemHolder.startIV.isEnabled = cleanEnable
                itemHolder.cleanStatus.isEnabled = cleanEnable

                // 回充可用状态
                val chargeEnable = if (backClickable[iotId] == null) true else backClickable[iotId]!!
                // All three charge controls follow one lock, the same one the tap listeners set.
                itemHolder.backChargeBtn.isEnabled = chargeEnable
                itemHolder.backChargeStatus.isEnabled = chargeEnable
                itemHolder.chargingBtn.isEnabled = chargeEnable
                // The map entry area is never locked.
                itemHolder.enterMapBtn.isEnabled = true

                // In Cleaning the label offers pause with the start drawable, and in Pausing it
                // offers resume with the pause drawable. Every other mode offers start with the
                // pause drawable.
                if (workMode == WorkState.Cleaning.rawValue) {
                    itemHolder.cleanStatus.setTextRes(R.string.pause_clean)
                    val startButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_device_start)
                    itemHolder.startIV.setImageDrawable(startButtonDrawable)
                } else if (workMode == WorkState.Pausing.rawValue) {
                    itemHolder.cleanStatus.setTextRes(R.string.resume_clean)
                    val pauseButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_device_pause)
                    itemHolder.startIV.setImageDrawable(pauseButtonDrawable)
                } else {
                    val pauseButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_device_pause)
                    itemHolder.startIV.setImageDrawable(pauseButtonDrawable)
                    itemHolder.cleanStatus.setTextRes(R.string.start_clean)
                }

                // The animation shows only while the device is online and cleaning or returning to
                // charge. The model check and night mode choose among four drawables on each
                // branch.
                if ((workMode == WorkState.Cleaning.rawValue || workMode == WorkState.BackCharging.rawValue) && dev1.status == DeviceState.Online.rawValue) {
                    itemHolder.davidGifIv.visibility = View.VISIBLE
                    if (isDavidModel(dev1.productKey)) {
                        if (ImageResManager.get().isNightMode) {
                            if (workMode == WorkState.Cleaning.rawValue) {
                                Glide.with(context).load(R.drawable.robot_cleaning_dv10_night).into(itemHolder.davidGifIv)
                            } else {
                                Glide.with(context).load(R.drawable.robot_charging_dv_night).into(itemHolder.davidGifIv)
                            }
                        } else if (workMode == WorkState.Cleaning.rawValue) {
                            Glide.with(context).load(R.drawable.robot_cleaning_dv10).into(itemHolder.davidGifIv)
                        } else {
                            Glide.with(context).load(R.drawable.robot_charging_dv_day).into(itemHolder.davidGifIv)
                        }
                    } else {
                        if (ImageResManager.get().isNightMode) {
                            if (workMode == WorkState.Cleaning.rawValue) {
                                Glide.with(context).load(R.drawable.robot_cleaning_night).into(itemHolder.davidGifIv)
                            } else {
                                Glide.with(context).load(R.drawable.robot_charging_night).into(itemHolder.davidGifIv)
                            }
                        } else if (workMode == WorkState.Cleaning.rawValue) {
                            Glide.with(context).load(R.drawable.robot_cleaning).into(itemHolder.davidGifIv)
                        } else {
                            Glide.with(context).load(R.drawable.robot_charging_day).into(itemHolder.davidGifIv)
                        }
                    }
                } else {
                    // Drops the old animation from the recycled view when the animation is hidden.
                    itemHolder.davidGifIv.visibility = View.GONE
                    itemHolder.davidGifIv.setImageDrawable(null)
                }

                // A missing battery value shows as 0.
                val batteryLevel = dev1.property?.batteryState?.value ?: 0
                // On every bind the plain charge button is shown and chargingBtn hidden; only the
                // drawable changes with the work mode.
                itemHolder.backChargeBtn.visibility = View.VISIBLE
                itemHolder.chargingBtn.visibility = View.GONE

                if (workMode == WorkState.SelfCleaning.rawValue) {
                    val cleanButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_auto_clean)
                    itemHolder.backChargeBtn.setImageDrawable(cleanButtonDrawable)
                } else if (workMode == WorkState.Drying.rawValue) {
                    val dryButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_drying)
                    itemHolder.backChargeBtn.setImageDrawable(dryButtonDrawable)
                } else {
                    val chargeButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_home)
                    itemHolder.backChargeBtn.setImageDrawable(chargeButtonDrawable)
                }

                // Both Charging and FullCharge count as charging for the battery view.
                val charging = (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue)

                itemHolder.batteryView.setCharging(charging)
                itemHolder.batteryView.setProgress(batteryLevel)
                itemHolder.batteryView.setDeviceStatus(isDeviceOnline)
                // %d prints the level and %% a literal percent sign: 87 becomes "87%".
                val batteryProgress = String.format("%d%%", batteryLevel)
                itemHolder.batteryValue.text = batteryProgress
                val isFlatImgDevice = isFlatImgDevice(dev1.productKey)
                // Flat-image products get a 15dp top margin on the item box, all others 40dp. as?
                // gives null for any other layout params type, and then the margin is left
                // unchanged.
                if (isFlatImgDevice) {
                    val layoutParams = itemHolder.itemBox.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.topMargin = DensityUtil.dip2px(context, 15F).toInt()
                    layoutParams?.let {
                        // Assigning the params back makes the view lay out again with the new
                        // margin.
                        itemHolder.itemBox.layoutParams = it
                    }
                } else {
                    val layoutParams = itemHolder.itemBox.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.topMargin = DensityUtil.dip2px(context, 40F).toInt()
                    layoutParams?.let {
                        itemHolder.itemBox.layoutParams = it
                    }
                }
                // While returning to charge, the label offers pause; otherwise it offers going
                // back to the station.
                if (workMode == WorkState.BackCharging.rawValue) {
                    itemHolder.backChargeStatus.text = Res.string(R.string.pause)
                } else {
                    itemHolder.backChargeStatus.text = Res.string(R.string.go_back_station)
                }
            }
            // The second device has no image, lock or button handling of its own. Its name is set
            // without the emoji conversion used for dev1.
            if (null != dev2) {
                val name = if (TextUtils.isEmpty(dev2.nickName)) dev2.deviceName else dev2.nickName
                val workMode = dev2.property?.workMode?.value ?: -1
                itemHolder.deviceName2.text = name
                // Same non-null requirement on status as for dev1.
                val status = dev2.status!!
                val isDeviceOnline: Boolean
                // 禁用
                if (status == DeviceState.Inactive.rawValue) {
                    itemHolder.deviceStatus2.setTextColorRes(R.color.red)
                    itemHolder.deviceStatus2.setTextRes(R.string.inactive)
                    isDeviceOnline = false
                }
                // 离线
                else if (status == DeviceState.Offline.rawValue) {
                    itemHolder.deviceStatus2.setTextColorRes(R.color.red)
                    // Same default of 10 and threshold of 5 as for the first device.
                    val battery = dev2.property?.batteryState?.value ?: 10
                    if (battery <= 5) {
                        itemHolder.deviceStatus2.setTextRes(R.string.machine_turned_off)
                    } else if (workMode == WorkState.ShutDown.rawValue) {
                        itemHolder.deviceStatus2.setTextRes(R.string.machine_turned_off)
                    } else {
                        itemHolder.deviceStatus2.setTextRes(R.string.offline)
                    }
                    isDeviceOnline = false
                }
                // 受限
                else if (status == DeviceState.Restricted.rawValue) {
                    itemHolder.deviceStatus2.setTextColorRes(R.color.red)
                    itemHolder.deviceStatus2.setTextRes(R.string.restrict)
                    isDeviceOnline = false
                }
                // 在线
                else if (status == DeviceState.Online.rawValue) {
                    setCurrentStatus(itemHolder.deviceStatus2, dev2)
                    isDeviceOnline = true
                } else {
                    // Any other status leaves the second status text from the previous bind.
                    isDeviceOnline = false
                }

                // Missing battery data shows 0, and the charging flag follows the same two modes
                // as for dev1.
                val batteryLevel = dev2.property?.batteryState?.value ?: 0
                val charging = (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue)

                itemHolder.batteryView2.setCharging(charging)
                itemHolder.batteryView2.setProgress(batteryLevel)
                itemHolder.batteryView2.setDeviceStatus(isDeviceOnline)
                // Locale.US keeps Western digits in the percentage whatever the device language.
                val batteryProgress = String.format(Locale.US, "%d%%", batteryLevel)
                itemHolder.batteryValue2.text = batteryProgress
            }
        }
    }

    /**
     * Binds a single-device card from mockList at the holder's current position minus the air
     * segment, with the same rules as the first half of a twin card. A position outside mockList
     * binds nothing.
     */
    private fun setDeviceItem(itemHolder: DeviceItemHolder) {
        val pos = itemHolder.bindingAdapterPosition - tuyaList.size
        if (pos >= 0 && pos < mockList.size) {
            val item = mockList[pos]
            // A null productKey is passed as an empty string.
            val resId = getMachineBigImage(item.productKey ?: "")
            if (resId != null) {
                Glide.with(context).clear(itemHolder.cover)
                itemHolder.cover.setImageResource(resId)
            } else {
                Glide.with(context)
                        .load(item.productImage)
                        .into(itemHolder.cover)
            }
            val name = if (TextUtils.isEmpty(item.nickName)) item.deviceName else item.nickName
            val workMode = item.property?.workMode?.value ?: -1
            val isDeviceOnline: Boolean
            itemHolder.deviceName.text = EmojiUtil.emojiFromStr(name)
            // status must be non-null, or the !! throws.
            val status = item.status!!
            // 禁用
            if (status == DeviceState.Inactive.rawValue) {
                itemHolder.deviceStatus.setTextColorRes(R.color.red)
                itemHolder.deviceStatus.setTextRes(R.string.inactive)
                isDeviceOnline = false
            }
            // 离线
            else if (status == DeviceState.Offline.rawValue) {
                itemHolder.deviceStatus.setTextColorRes(R.color.red)
                // Same default of 10 and threshold of 5 as in setTwinDeviceItem.
                val battery = item.property?.batteryState?.value ?: 10
                if (battery <= 5) {
                    itemHolder.deviceStatus.setTextRes(R.string.machine_turned_off)
                } else if (workMode == WorkState.ShutDown.rawValue) {
                    itemHolder.deviceStatus.setTextRes(R.string.machine_turned_off)
                } else {
                    itemHolder.deviceStatus.setTextRes(R.string.offline)
                }
                isDeviceOnline = false
            }
            // 受限
            else if (status == DeviceState.Restricted.rawValue) {
                itemHolder.deviceStatus.setTextColorRes(R.color.red)
                itemHolder.deviceStatus.setTextRes(R.string.restrict)
                isDeviceOnline = false
            }
            // 在线
            else if (status == DeviceState.Online.rawValue) {
                setCurrentStatus(itemHolder.deviceStatus, item)
                isDeviceOnline = true
            } else {
                // Any other status keeps the previous text and color on the recycled view.
                isDeviceOnline = false
            }

            val iotId = item.iotId ?: ""

            // 清洁可用状态
            val cleanEnable = if (cleanClickable[iotId] == null) true else cleanClickable[iotId]!!
            // Restored from cleanClickable, so a locked row stays locked when it scrolls back into
            // view.
            itemHolder.startIV.isEnabled = cleanEnable
            itemHolder.cleanStatus.isEnabled = cleanEnable

            // 回充可用状态
            val chargeEnable = if (backClickable[iotId] == null) true else backClickable[iotId]!!
            // The three charge controls share one lock, matching the tap listeners.
            itemHolder.backChargeBtn.isEnabled = chargeEnable
            itemHolder.backChargeStatus.isEnabled = chargeEnable
            itemHolder.chargingBtn.isEnabled = chargeEnable
            itemHolder.enterMapBtn.isEnabled = true

            if (workMode == WorkState.Cleaning.rawValue) {
                itemHolder.cleanStatus.setTextRes(R.string.pause_clean)
                val startButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_device_start)
                itemHolder.startIV.setImageDrawable(startButtonDrawable)
            } else if (workMode == WorkState.Pausing.rawValue) {
                itemHolder.cleanStatus.setTextRes(R.string.resume_clean)
                val pauseButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_device_pause)
                itemHolder.startIV.setImageDrawable(pauseButtonDrawable)
            } else {
                val pauseButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_device_pause)
                itemHolder.startIV.setImageDrawable(pauseButtonDrawable)
                itemHolder.cleanStatus.setTextRes(R.string.start_clean)
            }

            // Animation only while online and cleaning or returning to charge; it is hidden
            // otherwise.
            if ((workMode == WorkState.Cleaning.rawValue || workMode == WorkState.BackCharging.rawValue) && item.status == DeviceState.Online.rawValue) {
                itemHolder.davidGifIv.visibility = View.VISIBLE
                if (isDavidModel(item.productKey)) {
                    if (ImageResManager.get().isNightMode) {
                        if (workMode == WorkState.Cleaning.rawValue) {
                            Glide.with(context).load(R.drawable.robot_cleaning_dv10_night).into(itemHolder.davidGifIv)
                        } else {
                            Glide.with(context).load(R.drawable.robot_charging_dv_night).into(itemHolder.davidGifIv)
                        }
                    } else if (workMode == WorkState.Cleaning.rawValue) {
                        Glide.with(context).load(R.drawable.robot_cleaning_dv10).into(itemHolder.davidGifIv)
                    } else {
                        Glide.with(context).load(R.drawable.robot_charging_dv_day).into(itemHolder.davidGifIv)
                    }
                } else {
                    if (ImageResManager.get().isNightMode) {
                        if (workMode == WorkState.Cleaning.rawValue) {
                            Glide.with(context).load(R.drawable.robot_cleaning_night).into(itemHolder.davidGifIv)
                        } else {
                            Glide.with(context).load(R.drawable.robot_charging_night).into(itemHolder.davidGifIv)
                        }
                    } else if (workMode == WorkState.Cleaning.rawValue) {
                        Glide.with(context).load(R.drawable.robot_cleaning).into(itemHolder.davidGifIv)
                    } else {
                        Glide.with(context).load(R.drawable.robot_charging_day).into(itemHolder.davidGifIv)
                    }
                }
            } else {
                itemHolder.davidGifIv.visibility = View.GONE
                itemHolder.davidGifIv.setImageDrawable(null)
            }

            val batteryLevel = item.property?.batteryState?.value ?: 0
            // The plain charge button is always shown; the work mode picks its drawable.
            itemHolder.backChargeBtn.visibility = View.VISIBLE
            itemHolder.chargingBtn.visibility = View.GONE

            if (workMode == WorkState.SelfCleaning.rawValue) {
                val cleanButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_auto_clean)
                itemHolder.backChargeBtn.setImageDrawable(cleanButtonDrawable)
            } else if (workMode == WorkState.Drying.rawValue) {
                val dryButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_drying)
                itemHolder.backChargeBtn.setImageDrawable(dryButtonDrawable)
            } else {
                val chargeButtonDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_home)
                itemHolder.backChargeBtn.setImageDrawable(chargeButtonDrawable)
            }

            val charging = (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue)

            itemHolder.batteryView.setCharging(charging)
            itemHolder.batteryView.setProgress(batteryLevel)
            itemHolder.batteryView.setDeviceStatus(isDeviceOnline)
            // 87 gives "87%".
            val batteryProgress = String.format("%d%%", batteryLevel)
            itemHolder.batteryValue.text = batteryProgress
            val isFlatImgDevice = isFlatImgDevice(item.productKey)
            // 15dp top margin for flat-image products, 40dp for others, applied only when the
            // params are ConstraintLayout params.
            if (isFlatImgDevice) {
                val layoutParams = itemHolder.itemBox.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.topMargin = DensityUtil.dip2px(context, 15F).toInt()
                layoutParams?.let {
                    itemHolder.itemBox.layoutParams = it
                }
            } else {
                val layoutParams = itemHolder.itemBox.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.topMargin = DensityUtil.dip2px(context, 40F).toInt()
                layoutParams?.let {
                    itemHolder.itemBox.layoutParams = it
                }
            }
            // The label offers pause while returning to charge, otherwise going back to the
            // station.
            if (workMode == WorkState.BackCharging.rawValue) {
                itemHolder.backChargeStatus.text = Res.string(R.string.pause)
            } else {
                itemHolder.backChargeStatus.text = Res.string(R.string.go_back_station)
            }
        }
    }

    /**
     * Binds a cat row: cover, name, fault icon, animated clean button, and sand and waste bin
     * levels. The fault icon shows when the bin is Faulting or ShutDown or the device is Offline.
     * Both levels read "--" when the device is offline or the bin is shut down.
     */
    private fun setCatItem(itemHolder: CatItemHolder) {
        val pos = itemHolder.bindingAdapterPosition - tuyaList.size
        if (pos >= 0 && pos < mockList.size) {
            val item = mockList[pos]
            // This image lookup also gets the device name, or an empty string when it is null,
            // while the other rows pass only the product key.
            val resId = getMachineBigImage(item.productKey, item.deviceName ?: "")
            if (resId != null) {
                // Glide is cleared before a bundled image is set, so a pending URL load from an
                // earlier bind does not replace it.
                Glide.with(context).clear(itemHolder.cover)
                itemHolder.cover.setImageResource(resId)
            } else {
                Glide.with(context)
                        .load(item.productImage)
                        .into(itemHolder.cover)
            }
            val name = if (TextUtils.isEmpty(item.nickName)) item.deviceName else item.nickName
            itemHolder.deviceName.text = EmojiUtil.emojiFromStr(name)

            val iotId = item.iotId ?: ""
            val cleanEnable = if (cleanClickable[iotId] == null) true else cleanClickable[iotId]!!
            // Taken from cleanClickable here, though the assignment further down sets it back to
            // enabled.
            itemHolder.clearBtn.isEnabled = cleanEnable
            itemHolder.enterCatBtn.isEnabled = true

            // A missing bin value defaults to 0 and a missing bucket status to Dormant, so a
            // device without cat properties shows no fault icon unless it is offline.
            val bucketState = item.catProperty?.room_of_bin?.value ?: 0
            val catBinWorkState = item.catProperty?.bucketStatus?.value ?: CatBinWorkState.Dormant.rawValue

            if (catBinWorkState == CatBinWorkState.Faulting.rawValue || catBinWorkState == CatBinWorkState.ShutDown.rawValue || item.status == DeviceState.Offline.rawValue) {
                itemHolder.faultImg.visibility = View.VISIBLE
            } else {
                itemHolder.faultImg.visibility = View.GONE
            }
            // The clean button is enabled on every full bind, whatever cleanClickable held.
            itemHolder.clearBtn.isEnabled = true
            // The clean button always shows the cat_ai drawable loaded through Glide.
            Glide.with(context).load(R.drawable.cat_ai).into(itemHolder.clearBtn)
            val isFlatImgDevice = isFlatImgDevice(item.productKey)
            if (isFlatImgDevice) {
                val layoutParams = itemHolder.itemBox.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.topMargin = DensityUtil.dip2px(context, 15F).toInt()
                layoutParams?.let {
                    itemHolder.itemBox.layoutParams = it
                }
            } else {
                val layoutParams = itemHolder.itemBox.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.topMargin = DensityUtil.dip2px(context, 40F).toInt()
                layoutParams?.let {
                    itemHolder.itemBox.layoutParams = it
                }
            }
            // Offline or shut down: both levels show "--" in the popup text color.
            if (item.status == DeviceState.Offline.rawValue || catBinWorkState == CatBinWorkState.ShutDown.rawValue) {
                itemHolder.sandStatus.text = "--"
                itemHolder.sandStatus.setTextColorRes(R.color.text_popup)
                itemHolder.trashBinStatus.text = "--"
                itemHolder.trashBinStatus.setTextColorRes(R.color.text_popup)
            } else {
                // A sand level that matches none of the four known levels leaves the previous text
                // and color; the same holds for the bin levels below.
                var sandLevel = item.catProperty?.sand?.value?.level ?: 0
                if (sandLevel == CatSandLevel.Sufficient.rawValue || sandLevel == CatSandLevel.OverWhelm.rawValue) {
                    if (sandLevel == CatSandLevel.Sufficient.rawValue) {
                        itemHolder.sandStatus.setTextRes(R.string.sufficient)
                    } else {
                        itemHolder.sandStatus.setTextRes(R.string.overmuch)
                    }
                    itemHolder.sandStatus.setTextColorRes(R.color.primary)
                } else if (sandLevel == CatSandLevel.Average.rawValue) {
                    itemHolder.sandStatus.setTextRes(R.string.average)
                    itemHolder.sandStatus.setTextColorRes(R.color.accent)
                } else if (sandLevel == CatSandLevel.Insufficient.rawValue) {
                    itemHolder.sandStatus.setTextRes(R.string.insufficient)
                    itemHolder.sandStatus.setTextColorRes(R.color.red)
                }
                // The bin level comes from room_of_bin and defaults to 0 when missing.
                if (bucketState == TrashCanLevel.General.rawValue) {
                    itemHolder.trashBinStatus.setTextColorRes(R.color.primary)
                    itemHolder.trashBinStatus.setTextRes(R.string.regular)
                } else if (bucketState == TrashCanLevel.Full.rawValue) {
                    itemHolder.trashBinStatus.setTextColorRes(R.color.red)
                    itemHolder.trashBinStatus.setTextRes(R.string.full)
                } else if (bucketState == TrashCanLevel.Absent.rawValue) {
                    itemHolder.trashBinStatus.setTextColorRes(R.color.red)
                    itemHolder.trashBinStatus.setTextRes(R.string.not_at_place)
                }
            }
        }
    }

    /**
     * Binds an air row from tuyaList at the holder's adapter position, with no offset, using a
     * bundled cover image. Name, PM text and status are set on each bind, so a recycled view keeps
     * nothing from an earlier device.
     */
    private fun setAirCleanerItem(itemHolder: AirCleanerItemHolder) {
        val pos = itemHolder.bindingAdapterPosition
        if (pos >= 0 && pos < tuyaList.size) {
            val item = tuyaList[pos]
            itemHolder.cover.setImageResource(R.drawable.pic_jhq)
            itemHolder.deviceName.text = item.name ?: ""

            val iotId = item.devId
            itemHolder.enterCatBtn.isEnabled = true

            // 空气质量
            val pmValue = (item.dps["2"] as? Int ?: 0).toString()
            // A missing or non-Int value shows 0, e.g. 35 shows "35 ug/m³". Offline and
            // powered-off rows overwrite this with "--" below.
            itemHolder.pmStatus.text = String.format("%s ug/m³", pmValue)
            val online = item.isOnline // 设备是否在线
            // as? Boolean falls back to false, so a missing or non-Boolean value counts as powered
            // off.
            val power = (item.dps["1"] as? Boolean ?: false) // 是否开机

            // The online branch sets the accent color and the offline branch red, so the color
            // always follows the online flag.
            if (online) {
                itemHolder.deviceStatus.setTextColorRes(R.color.text_accent)
                if (power) {
                    itemHolder.deviceStatus.text = Res.string(R.string.air_purifier_working)
                } else {
                    // 是否显示空气质量
                    itemHolder.pmStatus.text = String.format("%s ug/m³", "--")
                    itemHolder.deviceStatus.text = Res.string(R.string.air_purifier_connected)
                }
            } else {
                itemHolder.pmStatus.text = String.format("%s ug/m³", "--")
                itemHolder.deviceStatus.text = Res.string(R.string.air_purifier_offline)
                itemHolder.deviceStatus.setTextColorRes(R.color.red)
            }
        }
    }

    /**
     * Same scheme as the air row, but the cover is loaded from the device's iconUrl and the middle
     * text comes from item.pv instead of a dps value.
     */
    private fun setFeedCamBotItem(itemHolder: FeedBotItemHolder) {
        val pos = itemHolder.bindingAdapterPosition
        if (pos >= 0 && pos < tuyaList.size) {
            val item = tuyaList[pos]
            Glide.with(context).load(item.iconUrl).into(itemHolder.cover)
            itemHolder.deviceName.text = item.name ?: ""
            itemHolder.enterCatBtn.isEnabled = true
            // item.pv shows only while the device is online and powered on; the other branches
            // replace it with "--".
            itemHolder.pmStatus.text = item.pv
            val online = item.isOnline // 设备是否在线
            val power = (item.dps["1"] as? Boolean ?: false) // 是否开机
            // Accent color when online, red when offline, as for air rows.
            if (online) {
                itemHolder.deviceStatus.setTextColorRes(R.color.text_accent)
                if (power) {
                    itemHolder.deviceStatus.text = Res.string(R.string.air_purifier_working)
                } else {
                    itemHolder.pmStatus.text = "--"
                    itemHolder.deviceStatus.text = Res.string(R.string.air_purifier_connected)
                }
            } else {
                itemHolder.pmStatus.text = "--"
                itemHolder.deviceStatus.text = Res.string(R.string.air_purifier_offline)
                itemHolder.deviceStatus.setTextColorRes(R.color.red)
            }
        }
    }

    /**
     * Chooses between the static charge image and the charging battery view. While charging or
     * fully charged and online, the battery view shows. Otherwise the image shows with a drawable
     * picked by work mode: animated while returning to the station, with a night variant, and
     * animated while collecting dust.
     */
    private fun setDavidBackChargeIcon(chargeImg: ImageView, chargingImg: ChargingBattery, workMode: Int, isDeviceOnline: Boolean) {
        if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
            if (isDeviceOnline) {
                chargeImg.visibility = View.GONE
                chargingImg.visibility = View.VISIBLE
                // The drawable of the hidden image is dropped.
                chargeImg.setImageDrawable(null)
            } else {
                // An offline device that reports charging shows the plain home icon instead of the
                // battery view.
                chargeImg.visibility = View.VISIBLE
                chargingImg.visibility = View.GONE
                val backChargeImg = ResourceWrapper.get().getDrawable(R.drawable.ic_home)
                chargeImg.setImageDrawable(backChargeImg)
            }
        } else {
            if (workMode == WorkState.BackCharging.rawValue) {
                chargeImg.visibility = View.VISIBLE
                chargingImg.visibility = View.GONE
                // Night mode picks the night variant of the returning animation.
                if (ImageResManager.get().isNightMode) {
                    Glide.with(context).load(R.drawable.david_back_charging_trans_night).into(chargeImg)
                } else {
                    Glide.with(context).load(R.drawable.david_back_charging_trans).into(chargeImg)
                }
            } else if (workMode == WorkState.BackChargePause.rawValue) {
                chargeImg.visibility = View.VISIBLE
                chargingImg.visibility = View.GONE
                val backChargeImg = ResourceWrapper.get().getDrawable(R.drawable.ic_home)
                chargeImg.setImageDrawable(backChargeImg)
            } else if (workMode == WorkState.SelfCleaning.rawValue) {
                chargeImg.visibility = View.VISIBLE
                chargingImg.visibility = View.GONE
                val selfClean = ResourceWrapper.get().getDrawable(R.drawable.ic_auto_clean)
                chargeImg.setImageDrawable(selfClean)
            } else if (workMode == WorkState.Drying.rawValue) {
                chargeImg.visibility = View.VISIBLE
                chargingImg.visibility = View.GONE
                val drying = ResourceWrapper.get().getDrawable(R.drawable.ic_drying)
                chargeImg.setImageDrawable(drying)
            } else if (workMode == WorkState.DustCollecting.rawValue) {
                chargeImg.visibility = View.VISIBLE
                chargingImg.visibility = View.GONE
                Glide.with(context).load(R.drawable.dust_collecting_no_bg).into(chargeImg)
            } else {
                // Any other work mode shows the plain home icon.
                chargeImg.visibility = View.VISIBLE
                chargingImg.visibility = View.GONE
                val backChargeImg = ResourceWrapper.get().getDrawable(R.drawable.ic_home)
                chargeImg.setImageDrawable(backChargeImg)
            }
        }
    }

    /**
     * Writes an online device's work mode as status text. The color is red for Faulting and
     * ShutDown and primary otherwise. Each known mode maps to its own string, and any other value
     * maps to unknown status. A device without a property shows plain online.
     */
    private fun setCurrentStatus(deviceStatus: MagicTextView, currentDevice: IotDeviceDTO) {
        // Primary is set first, so a device without a property still loses a red color left by an
        // earlier bind.
        deviceStatus.setTextColorRes(R.color.primary)
        if (null != currentDevice.property) {
            val workMode = currentDevice.property?.workMode?.value ?: -1
            if (workMode == WorkState.Faulting.rawValue || workMode == WorkState.ShutDown.rawValue) {
                deviceStatus.setTextColorRes(R.color.red)
            } else {
                deviceStatus.setTextColorRes(R.color.primary)
            }
            if (workMode == WorkState.StandBy.rawValue) {
                deviceStatus.setTextRes(R.string.standby)
            } else if (workMode == WorkState.Cleaning.rawValue) {
                deviceStatus.setTextRes(R.string.cleaning)
            } else if (workMode == WorkState.Charging.rawValue) {
                deviceStatus.setTextRes(R.string.charging)
            } else if (workMode == WorkState.Pausing.rawValue) {
                deviceStatus.setTextRes(R.string.pausing)
            } else if (workMode == WorkState.Faulting.rawValue) {
                deviceStatus.setTextRes(R.string.faulting)
            } else if (workMode == WorkState.Dormant.rawValue) {
                deviceStatus.setTextRes(R.string.dormant)
            } else if (workMode == WorkState.BackCharging.rawValue) {
                deviceStatus.setTextRes(R.string.back_charging)
            } else if (workMode == WorkState.FullCharge.rawValue) {
                deviceStatus.setTextRes(R.string.full_charge)
            } else if (workMode == WorkState.BackChargePause.rawValue) {
                deviceStatus.setTextRes(R.string.back_charge_pause)
            } else if (workMode == WorkState.ShutDown.rawValue) {
                deviceStatus.setTextRes(R.string.machine_turned_off) // shutdown
            } else if (workMode == WorkState.RemoteControlling.rawValue) {
                deviceStatus.setTextRes(R.string.remote_controlling)
            } else if (workMode == WorkState.Drying.rawValue) {
                deviceStatus.setTextRes(R.string.drying)
            } else if (workMode == WorkState.SelfCleaning.rawValue) {
                deviceStatus.setTextRes(R.string.self_cleaning)
            } else if (workMode == WorkState.DustCollecting.rawValue) {
                deviceStatus.setTextRes(R.string.dust_collecting)
            } else {
                deviceStatus.setTextRes(R.string.unknown_status)
            }
        } else {
            deviceStatus.setTextRes(R.string.online)
        }
    }

    /**
     * Same pattern for the cat bin state from catProperty.bucketStatus: red only for Faulting, and
     * each known state maps to its string. When catProperty is null only the text is set, so the
     * previous color stays.
     */
    private fun setCatBinStatus(deviceStatus: MagicTextView, currentDevice: IotDeviceDTO) {
        if (null != currentDevice.catProperty) {
            val workMode = currentDevice.catProperty?.bucketStatus?.value ?: -1
            if (workMode == CatBinWorkState.Faulting.rawValue) {
                deviceStatus.setTextColorRes(R.color.red)
            } else {
                deviceStatus.setTextColorRes(R.color.primary)
            }
            if (workMode == CatBinWorkState.Dormant.rawValue) {
                deviceStatus.setTextRes(R.string.dormant)
            } else if (workMode == CatBinWorkState.Cleaning.rawValue) {
                deviceStatus.setTextRes(R.string.cat_cleaning)
            } else if (workMode == CatBinWorkState.PouringSand.rawValue) {
                deviceStatus.setTextRes(R.string.pouring)
            } else if (workMode == CatBinWorkState.Flatting.rawValue) {
                deviceStatus.setTextRes(R.string.leveling)
            } else if (workMode == CatBinWorkState.Occupying.rawValue) {
                deviceStatus.setTextRes(R.string.cat_appear)
            } else if (workMode == CatBinWorkState.RestorePosition.rawValue) {
                deviceStatus.setTextRes(R.string.restoring)
            } else if (workMode == CatBinWorkState.Faulting.rawValue) {
                deviceStatus.setTextRes(R.string.faulting)
            } else {
                deviceStatus.setTextRes(R.string.unknown_status)
            }
        } else {
            deviceStatus.setTextRes(R.string.online)
        }
    }

    /**
     * Air rows plus device rows; a placeholder row counts as one device row.
     */
    override fun getItemCount(): Int {
        return mockList.size + tuyaList.size
    }

    /**
     * Views of a single-device card. backChargeBtn, backChargeStatus and chargingBtn are locked
     * and released together, as are startIV and cleanStatus.
     */
    class DeviceItemHolder(binding: MainDeviceItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover: MagicImageView = binding.deviceCover
        val itemBox: MagicView = binding.itemBox
        val davidGifIv: MagicImageView = binding.davidCleaningIv
        val deviceName: MagicTextView = binding.deviceName
        val batteryView: ChargingBatteryH = binding.batteryCharging
        val batteryValue: MagicTextView = binding.batteryValue
        val deviceStatus: MagicTextView = binding.deviceStatus
        val backChargeBtn: MagicImageView = binding.backToChargeBtn
        val backChargeStatus: MagicTextView = binding.backChargingText
        val chargingBtn: ChargingBattery = binding.chargeImg
        val cleanStatus: MagicTextView = binding.startCleanText
        val startIV: ImageView = binding.startCleanBtn
        val enterMapBtn: MagicConstraintLayout = binding.rightBtnBox
    }

    /**
     * The same controls as DeviceItemHolder for the first device, plus name, battery and status
     * views for the second device.
     */
    class TwinItemHolder(binding: MainTwinItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover: MagicImageView = binding.deviceCover
        val itemBox: MagicView = binding.itemBox
        val davidGifIv: MagicImageView = binding.davidCleaningIv
        val deviceName: MagicTextView = binding.deviceName
        val batteryView: ChargingBatteryH = binding.batteryCharging
        val batteryValue: MagicTextView = binding.batteryValue
        val deviceStatus: MagicTextView = binding.deviceStatus
        val deviceName2: MagicTextView = binding.deviceName2
        val batteryView2: ChargingBatteryH = binding.batteryCharging2
        val batteryValue2: MagicTextView = binding.batteryValue2
        val deviceStatus2: MagicTextView = binding.deviceStatus2
        val backChargeBtn: MagicImageView = binding.backToChargeBtn
        val backChargeStatus: MagicTextView = binding.backChargingText
        val chargingBtn: ChargingBattery = binding.chargeImg
        val cleanStatus: MagicTextView = binding.startCleanText
        val startIV: ImageView = binding.startCleanBtn
        val enterMapBtn: MagicConstraintLayout = binding.rightBtnBox
    }

    /**
     * deviceName is taken from the layout's deviceStatus view, so the device name is written into
     * that view.
     */
    class CatItemHolder(binding: MainCatItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover: MagicImageView = binding.deviceCover
        val itemBox: MagicView = binding.itemBox
        val deviceName: MagicTextView = binding.deviceStatus
        val faultImg: MagicImageView = binding.faultImg
        val sandStatus: MagicTextView = binding.sandStatus
        val trashBinStatus: MagicTextView = binding.trashBinStatus
        val clearBtn: ImageView = binding.cleanBtn
        val enterCatBtn: MagicTextView = binding.enterCatBtn
    }

    /**
     * Tapping itemBox or enterCatBtn calls airCleanerClick, and switchBtn calls airSwitchClick.
     */
    class AirCleanerItemHolder(binding: MainAirCleanerItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover: MagicImageView = binding.deviceCover
        val itemBox: MagicView = binding.itemBox
        val deviceName: MagicTextView = binding.deviceNickname
        val pmStatus: MagicTextView = binding.pmStatus
        val deviceStatus: MagicTextView = binding.deviceStatus
        val switchBtn: MagicImageView = binding.switchBtn
        val enterCatBtn: MagicTextView = binding.enterCatBtn
    }

    /**
     * Same fields as the air holder; pmStatus holds the feeder's pv text or "--".
     */
    class FeedBotItemHolder(binding: MainFeedcambotItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover: MagicImageView = binding.deviceCover
        val itemBox: MagicView = binding.itemBox
        val deviceName: MagicTextView = binding.deviceNickname
        val pmStatus: MagicTextView = binding.pmStatus
        val deviceStatus: MagicTextView = binding.deviceStatus
        val switchBtn: MagicImageView = binding.switchBtn
        val enterCatBtn: MagicTextView = binding.enterCatBtn
    }

    /**
     * Only the button is kept, since the add row shows no device data.
     */
    class AddDeviceHolder(binding: MainAddDeviceItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val addBtn: MagicTextView = binding.addDeviceBtn
    }
}
