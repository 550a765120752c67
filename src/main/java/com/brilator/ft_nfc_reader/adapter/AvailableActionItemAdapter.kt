/*
 * Keeps a list of available actions for a RecyclerView. Each addAction re-sorts it with
 * ActionItemComparator. Rows that share an iot_id are drawn as one group: setBackGroundAndMargin
 * compares each row's iot_id with the rows above and below to choose a background and a bottom
 * margin. Because of this, inserting or deleting a row also rebinds its neighbours. Deletion
 * rebinds them with the "Item_Change" payload, which only redoes the background and margin. The
 * add button does not change the list. After a debounce, it passes the row's current position to
 * itemRemove.
 */
package com.brilator.ft_nfc_reader.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brilator.arouter.widget.ActionItemDto
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_nfc_reader.databinding.WidgetAvailableActionItemBinding
import com.brilator.ft_nfc_reader.util.Utils
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import java.util.Calendar

/**
 * 可用动作列表的适配器。
 */
internal class AvailableActionItemAdapter(
    private val itemRemove: (Int) -> Unit /*item移除事件*/,
) :
    RecyclerView.Adapter<AvailableActionItemAdapter.ViewHolder>() {

    private lateinit var ctx: Context
    /**
     * Kept in comparator order by addAction. Deleting preserves the relative order of the
     * remaining items, so no re-sort is needed there.
     */
    private var modelList: MutableList<ActionItemDto> = mutableListOf()

    //排序器
    private val comparator = ActionItemComparator()

    /**
     * 清空列表
     */
    fun clearItems() {
        val oldSize = modelList.size
        modelList.clear()
        // Nothing is notified when the list was already empty.
        if (oldSize > 0){
            notifyItemRangeRemoved(0, oldSize)
        }
    }

    /**
     * 添加可添加动作（无防抖）
     * @param action 动作item
     */
    fun addAction(action: ActionItemDto){
        val oldSize = modelList.size
        modelList.add(action)//添加加进来
        modelList.sortWith(comparator) //排序
        //寻找添加进来对象的位置
       val pos =  modelList.indexOfFirst { it.iot_id == action.iot_id && it.code == action.code }
        if (pos != -1) {
            notifyItemInserted(pos)
            // Rebinds the new row and its neighbours so their grouping backgrounds are
            // recalculated. An insert at 2 into 5 items rebinds 1..3. A first item inserted into
            // an empty list gives start = end = 0, so no range change is sent.
            val startPos = (pos - 1).takeIf { it >= 0 } ?: pos //参考位置1
            val endPos = (pos + 1).takeIf { it < modelList.size } ?: pos //参考位置2
            if (startPos != endPos) {
                notifyItemRangeChanged(startPos, endPos - startPos + 1)
            }
        } else {
            // If the added item is not found, this falls back to notifying an insert at the old
            // end and rebinding the whole list.
            notifyItemInserted(oldSize)
            notifyItemRangeChanged(0, modelList.size)
        }
    }

    /**
     * 获取item
     * @param pos 位置
     * @return 动作model
     */
    fun getItem(pos: Int): ActionItemDto?{
        // Returns null rather than throwing for out-of-range positions. The neighbour lookups in
        // setBackGroundAndMargin rely on this.
        if (pos <0 || pos >= modelList.size) {
            return null
        }
        return modelList[pos]
    }

    /**
     * 删除目标位置item
     * @param pos 目标位置
     */
    fun deleteItem(pos: Int){
        if (pos <0 || pos >= modelList.size) {
            return
        }
        modelList.removeAt(pos)
        notifyItemRemoved(pos)
        //刷新被删除位置前后的item
        val startPos = (pos - 1).coerceAtLeast(0)
        val endPos = pos.coerceAtMost(modelList.size - 1)
        if (endPos >= startPos) {
            // The "Item_Change" payload makes the bind redo only the background and margin.
            notifyItemRangeChanged(startPos, endPos - startPos + 1, "Item_Change")
        }
    }

    /**
     * 查看是否存在相同相同动作项
     * @param action 动作项
     * @return 是否存在
     */
    fun isExist(action: ActionItemDto): Boolean{
        modelList.forEach {
            // Same iot_id and code key as the position lookup in addAction.
            if (it.iot_id == action.iot_id && it.code == action.code) {
                return true
            }
        }
        return false
    }

    /**
     * 防抖点击
     * @param v
     * @return
     */
    private fun isDoubleClick(v: View): Boolean {
        // Same debounce as ActionItemAdapter: a click within 800 ms of the previous click on this
        // view is rejected, and the stored time is updated every time.
        val lastClickTime = (v.getTag(v.id) as Long?) ?: 0L
        val thisClickTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, thisClickTime)
        if (thisClickTime - lastClickTime < 800L) {
            return true
        }
        return false
    }

    internal class ViewHolder(binding: WidgetAvailableActionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val typeIcon: ImageView = binding.typeIcon //动作图标
        val actionName: MagicTextView = binding.actionName //动作名称
        val addBtn: MagicImageView = binding.btnAdd   //添加按钮
        val rootView: MagicConstraintLayout = binding.rootView //item布局
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mBinding = WidgetAvailableActionItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        ctx = parent.context
        return ViewHolder(mBinding)
    }

    /**
     * The listener is set on every bind, including payload binds. It reads the position when
     * clicked, not when bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) {
            return
        }
        //添加动作
        holder.addBtn.setOnClickListener {
            //防抖动
            if (isDoubleClick(it)){
                return@setOnClickListener
            }
            val pos = holder.bindingAdapterPosition
            if (pos == -1 || pos >= itemCount) {
                return@setOnClickListener
            }
            // Only reports the position to itemRemove. Removing the item from this list is left to
            // the receiver.
            itemRemove(pos)
        }
        if (payloads.size > 0) {
            // Only the first payload is checked. Any other payload value only refreshes the
            // listener.
            val change = payloads[0] as? String
            if (change == "Item_Change") {
                val pos = holder.bindingAdapterPosition
                setBackGroundAndMargin(holder, modelList[pos])
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) {
            return
        }
        // Reads the item at bindingAdapterPosition, which was checked above to be valid.
        val ele = modelList[holder.bindingAdapterPosition]
        //设置动作图标
        holder.typeIcon.setImageResource(Utils.getTypeIcon(ele.code))
        //设置动作名称
        holder.actionName.setTextRes(getTypeName(ele.code))
        //设置圆角和间距
        setBackGroundAndMargin(holder, ele)
    }

    /**
     * 设置背景图片，以及item的间距
     * @param holder ViewHolder
     * @param device device对象
     */
    private fun setBackGroundAndMargin(holder: ViewHolder, device: ActionItemDto) {
        //当前item与上、下item是不是同一设备
        fun isDeviceDown() = run {
            val curPos = holder.bindingAdapterPosition
            //上一个item位置
            val topIndxe = curPos - 1
            //下一条位置
            val downIndex = curPos + 1
            //从ele取出来对象的iotID
            val iotId = device.iot_id
            //判断对象的iotID于前一个item的是否一致
            val topItem = if (topIndxe >= 0 && topIndxe < itemCount) {
                getItem(topIndxe)
            } else {
                null
            }
            val topIotId = topItem?.iot_id ?: ""
            val isDeviceTop = iotId == topIotId

            //判断对象的iotID于后一个item的是否一致
            val downItem = if (downIndex < itemCount) {
                getItem(downIndex)
            } else {
                null
            }
            val downIotId = downItem?.iot_id ?: ""
            val isDeviceDonw = iotId == downIotId
            Pair(isDeviceTop, isDeviceDonw)
        }
        val (isCurItemEqUp, isCurItemEqDown) = isDeviceDown()
        //设置圆角和间距
        val verticalPadding = DensityUtil.dip2px(ctx, 10f).toInt()
        // For example, iot ids [A, A, A, B] give rows 0 and 1 a flat background with margin 0. Row
        // 2 ends group A, so it gets the rounded background and a 10 dp margin. Row 3 stands alone
        // and also gets the rounded background and 10 dp.
        val displayState = when {
            //与上下item都是不同设备
            (!isCurItemEqUp && !isCurItemEqDown) -> {
                holder.rootView.setBackgroundResource(R.drawable.b_rc12_bg_color_bg)
                verticalPadding
            }
            //当前item与上下item都属于同一设备
            (isCurItemEqUp && isCurItemEqDown) -> {
                holder.rootView.setBackgroundResource(R.color.corner_list_bg)
                0
            }
            //当前item与下一个item属于同一设备，与上一个item不属于同一设备
            !isCurItemEqUp -> {
                holder.rootView.setBackgroundResource(R.color.corner_list_bg)
                0
            }
            //其余情况
            else -> {
                holder.rootView.setBackgroundResource(R.drawable.b_rc12_bg_color_bg)
                verticalPadding
            }
        }
        //设置父布局margin
        val lp = holder.rootView.layoutParams as? ConstraintLayout.LayoutParams
            ?: ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        lp.bottomMargin = displayState
        holder.rootView.layoutParams = lp
    }

    /**
     * 获取动作名称
     * @param type 动作code
     * @return 动作名称id
     */
    private fun getTypeName(type: Int) = when (type) {
        // Returns a string resource id for codes 1 to 4, and −1 for any other code.
        1 -> R.string.start_clean
        2 -> R.string.pause_clean
        3 -> R.string.go_back_station
        4 -> R.string.call_clean_bot
        else -> -1
    }


    override fun getItemCount(): Int {
        return modelList.size
    }
}
