/*
 * Builds a two-group device list for a grouped RecyclerView and reports taps on a device entry
 * back to the caller. addDevices clears the current groups and rebuilds them from the supplied
 * devices plus fixed entries placed in front, sorting each device into one group by its product
 * key. The header and child binders read that same modelList by group and child position. The
 * child click listener looks up the tapped entry there and passes it to pairClick with a flag
 * saying whether its product key is BLE-enabled.
 */
package com.brilator.ft_common.adapter

import android.content.Context
import android.view.View
import com.brilator.ft_common.R
import com.brilator.ft_common.data.global.bleEnabledMachine
import com.brilator.ft_common.data.global.getDeviceBackAbbrName
import com.brilator.ft_common.data.global.getMachineBigImage
import com.brilator.ft_common.data.global.isCatMachine
import com.brilator.ft_common.data.global.isSweepMachine
import com.brilator.ft_common.data.model.PairModelWrapItem
import com.brilator.ft_common.ui.group_recyclerview.adapter.GroupedRecyclerViewAdapter
import com.brilator.ft_common.ui.group_recyclerview.holder.BaseViewHolder
import com.brilator.ft_common.util.multi_language.Res
import java.util.Calendar

class SelectModelGroupAdapter(context: Context, private val pairClick: (Boolean, PairModelWrapItem) -> Unit) :
    GroupedRecyclerViewAdapter(context), SelectModelInterface {

    /**
     * Ordered groups on screen: a group position indexes this list, and a child position indexes
     * that group's devices.
     */
    private val modelList = arrayListOf<PairModelGroup>()

    init {
        setOnChildClickListener(object : OnChildClickListener {
            override fun onChildClick(
                adapter: GroupedRecyclerViewAdapter,
                holder: BaseViewHolder?,
                groupPosition: Int,
                childPosition: Int
            ) {
                val item = modelList[groupPosition].devices[childPosition]
                if (bleEnabledMachine(item.productKey)) {
                    pairClick.invoke(true, item)
                } else {
                    pairClick.invoke(false, item)
                }
            }
        })
    }


    override fun addDevices(modelDevices: List<PairModelWrapItem>?) {
        // The size is read before clearing so the removal covers every group that was shown, e.g.
        // 2 groups removed starting at position 0.
        val dataNum = modelList.size
        modelList.clear()
        this.notifyGroupRangeRemoved(0, dataNum)

        val otherMachineList = arrayListOf<PairModelWrapItem>()

        // The fixed entry for this product key is added only when no supplied device already has
        // that key, so it never appears twice.
        var hasCat = false
        if (!modelDevices.isNullOrEmpty()) {
            for (device in modelDevices) {
                if (device.productKey == "a1D5mAB8t2M") {
                    hasCat = true
                }
            }
        }

        if (!hasCat) {
            val catModel = PairModelWrapItem()
            catModel.productKey = "a1D5mAB8t2M"
            catModel.name = "Cat"
            otherMachineList.add(catModel)
        }

        // This entry is always added, after the optional fixed entry and before any matched
        // devices.
        val airModel = PairModelWrapItem()
        airModel.productKey = "zy2zcdp8wmamkiqt"
        airModel.name = "Air Clean"
        otherMachineList.add(airModel)

        if (!modelDevices.isNullOrEmpty()) {
            val sweepMachineList = arrayListOf<PairModelWrapItem>()
            // The sweep check runs first and continue skips the cat check, so a key matching both
            // goes only to the sweep group; devices matching neither are dropped.
            for (device in modelDevices) {
                if (isSweepMachine(device.productKey)) {
                    sweepMachineList.add(device)
                    continue
                }
                if (isCatMachine(device.productKey)) {
                    otherMachineList.add(device)
                }
            }
            // Inside this branch the list always holds at least the fixed entry, so this group is
            // always created and always comes before the sweep group.
            if (otherMachineList.isNotEmpty())
                modelList.add(PairModelGroup(Res.string(com.brilator.ft_resources.R.string.pets_conserve), otherMachineList))
            if (sweepMachineList.isNotEmpty())
                modelList.add(
                    PairModelGroup(
                        Res.string(com.brilator.ft_resources.R.string.house_living_clean),
                        sweepMachineList
                    )
                )
            this.notifyGroupRangeInserted(0, modelList.size)
        }
    }

    //上次按钮点击的时间记录在View的tag属性里（以View的id为Key），间隔小于800ms视为双击
    fun isDoubleClick(v: View): Boolean {
        // A missing tag becomes 0, so the first click on a view compares against 0 and returns
        // false; a second click 500 ms later gives 500 < 800 and returns true.
        val lastClick = v.getTag(v.id) as Long? ?: 0L
        val time = Calendar.getInstance().timeInMillis
        v.setTag(v.id, time)
        return (time - lastClick) < 800
    }

    override fun getGroupCount(): Int {
        return modelList.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // An out-of-range group position yields 0 children instead of throwing.
        return if (groupPosition in modelList.indices)
            modelList[groupPosition].devices.size
        else 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true; }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false; }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.pair_model_header_layout; }

    override fun getFooterLayout(viewType: Int): Int {
        return -1; }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.select_model_item; }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        holder?.setText(R.id.title, modelList[groupPosition].groupName)
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {}

    override fun onBindChildViewHolder(
        holder: BaseViewHolder?,
        groupPosition: Int,
        childPosition: Int
    ) {
        // Stale or negative positions are skipped before indexing into modelList.
        if (groupPosition != -1 && groupPosition < modelList.size) {
            val childrenCount = getChildrenCount(groupPosition)
            if (childPosition in 0 until childrenCount) {
                val model = modelList[groupPosition].devices[childPosition]
                // Product keys without a big image fall back to a default drawable.
                val resId = getMachineBigImage(model.productKey)
                if (resId != null) holder?.setImageResource(R.id.device_pic, resId)
                else holder?.setImageResource(R.id.device_pic, com.brilator.ft_resources.R.drawable.pic_n2)
                val deviceAlias = model.name
                // An abbreviated name for the product key, when one exists, is shown instead of
                // the entry's own name.
                val abbrName = getDeviceBackAbbrName(model.productKey)
                holder?.setText(R.id.device_alias, abbrName ?: deviceAlias)
            }
        }
    }
}
