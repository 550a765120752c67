/*
 * Keeps a list of action items for a RecyclerView and pairs each change to it (replace all,
 * append, delete, replace at index) with the matching notify call, so the view stays in step with
 * the list. Lookups return an item's position by id, iot_id and region, or the distinct iot ids.
 * Each bind sets debounced click listeners again. The delete button removes its row and then calls
 * itemRemove. A row click passes its item to itemClick only when isSupportModel accepts the item's
 * product_key. A full bind fills in the picture, nickname, next-arrow visibility and action name.
 */
package com.brilator.ft_nfc_reader.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.arouter.widget.ActionItemDto
import com.brilator.ft_common.data.global.getProdAppSupportProductBigImage
import com.brilator.ft_common.data.global.isSupportModel
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_nfc_reader.databinding.NfcActionItemLayoutBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import java.util.Calendar

/**
 * 动作列表的适配器。
 */
internal class ActionItemAdapter(
    private val itemClick: (ActionItemDto) -> Unit /*点击事件*/,
    private val itemRemove: () -> Unit /*移除事件*/,
) :
    RecyclerView.Adapter<ActionItemAdapter.ViewHolder>() {

    private lateinit var ctx: Context
    /**
     * Backing list for getItemCount and every bind. Each method that changes it sends its own
     * notify call.
     */
    private val modelList: MutableList<ActionItemDto> = mutableListOf()

    /**
     * 添加列表适配器（无防抖动）
     * @param modelDevices
     */
    fun addActionItems(modelDevices: List<ActionItemDto>?) {
        // The removal is notified even when the list was already empty. Null or empty input leaves
        // the list cleared. For example, 3 old items and 2 new ones notify removal of 0..2 and
        // then insertion of 0..1.
        val oldSize = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, oldSize)
        if (modelDevices == null || modelDevices.isEmpty()) {
            return
        }
        modelList.addAll(modelDevices)
        notifyItemRangeInserted(0, modelList.size)
    }

    fun addActionItem(dto: ActionItemDto) {
        val oldSize = modelList.size
        modelList.add(dto)
        // The new item's index equals the old size, so with 4 items it is inserted at 4.
        notifyItemInserted(oldSize)
    }

    /**
     * 删除目标项
     * @param pos 删除项
     */
    fun deleteActionItem(pos: Int) {
        // Positions outside 0..size-1 are ignored without a notify.
        if (pos <0 || pos >= modelList.size) {
            return
        }
        modelList.removeAt(pos)
        notifyItemRemoved(pos)
    }

    /**
     * Returns the backing list object itself, so changes made through it send no notify calls.
     */
    val actions get() = modelList

    /**
     * Returns null for an empty list. Otherwise the iot ids are deduplicated in first-seen order
     * by the linked set, so items [A, B, A] give [A, B].
     */
    val iotIds: Array<String>? get() {
        if (modelList.isEmpty()) {
            return null
        }
        val idMap = linkedSetOf<String>()
        modelList.forEach { idMap.add(it.iot_id) }
        return idMap.toTypedArray()
    }

    /**
     * 查看动作是否存在
     * @param item
     * @return 动作位置，不存在时为-1
     */
    fun isActionExist(item: ActionItemDto): Int {
        if (modelList.isEmpty()){
            return -1
        }
        var rePos = -1
        // An item matches only when id, iot_id and region are all equal. The first match wins.
        for ((index, dto) in modelList.withIndex()) {
            if (item.id == dto.id && item.iot_id == dto.iot_id && item.region == dto.region) {
                rePos = index
                break
            }
        }
        return rePos
    }

    /**
     * 替换目标位置数据
     * @param pos 动作位置
     * @param item 动作
     */
    fun replaceDataWithIndex(pos: Int, item: ActionItemDto){
        if (pos <0 || pos >= modelList.size) {
            return
        }
        // Replaces the item in place, so no other row shifts and only this row rebinds.
        modelList[pos] = item
        notifyItemChanged(pos)
    }

    /**
     * The tag keyed by the view's own id always stores this click's time, even when the click is
     * rejected. Taps at 0, 500 and 1200 ms are therefore accepted, rejected, and rejected again,
     * because 1200−500 is under 800. A view with no tag compares against 0, so its first click
     * passes.
     */
    private fun isDoubleClick(v: View): Boolean {
        val lastClickTime = (v.getTag(v.id) as Long?) ?: 0L
        val thisClickTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, thisClickTime)
        if (thisClickTime - lastClickTime < 800L) {
            return true
        }
        return false
    }

    internal class ViewHolder(binding: NfcActionItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val devicePic: ImageView = binding.devicePic
        val deviceAlias: MagicTextView = binding.deviceName
        val actionName: MagicTextView = binding.actionName
        val deleteBtn: MagicImageView = binding.btnDelete
        val btnNext: MagicImageView = binding.btnNext
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mBinding = NfcActionItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        ctx = parent.context
        return ViewHolder(mBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == -1 || position >= modelList.size) {
            return
        }
        //点击删除项
        holder.deleteBtn.setOnClickListener {
            //防抖动
            if (isDoubleClick(it)){
                return@setOnClickListener
            }
            // The position is read again at click time because earlier removals may have shifted
            // this row since it was bound.
            val pos = holder.bindingAdapterPosition
            if (pos == -1 || pos >= modelList.size){
                return@setOnClickListener
            }
            modelList.removeAt(pos)
            notifyItemRemoved(pos)
            // Called with no argument after the list and the view are updated, so the receiver
            // sees the state after removal.
            itemRemove()
        }
        //点击动作item
        holder.itemView.setOnClickListener {
            //防抖动
            if (isDoubleClick(it)){
                return@setOnClickListener
            }
            val pos = holder.bindingAdapterPosition
            if (pos == -1){
                return@setOnClickListener
            }
            val dto = modelList[pos]
            // Clicks on rows whose product_key fails isSupportModel do nothing. These are the same
            // rows whose next arrow is hidden.
            if (isSupportModel(dto.product_key)) {
                itemClick(dto)
            }
        }
        // A payload bind only refreshes the listeners. The row's contents are left as they are.
        if (payloads.size <= 0) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= modelList.size) {
            return
        }
        // Reads the item at bindingAdapterPosition rather than the passed position.
        val item = modelList[holder.bindingAdapterPosition]

        val picResId =
            getProdAppSupportProductBigImage(item.product_key)
        //设置产品图片
        holder.devicePic.setImageResource(picResId)

        //设置产品备注
        holder.deviceAlias.text = if (item.device_nickname == null) {
            ""
        } else {
            item.device_nickname
        }
        if (isSupportModel(item.product_key)) {
            holder.btnNext.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the arrow's space in the layout, so row widths stay aligned.
            holder.btnNext.visibility = View.INVISIBLE
        }
        //设置动作名称
        val actionName = getActionName(item.code)
        holder.actionName.text = actionName
    }

    private fun getActionName(actionType: Int): String {
        // Codes 1 to 4 map to localized strings. Any other code shows empty text.
        return when (actionType) {
            1 -> Res.string(R.string.start_clean)
            2 -> Res.string(R.string.pause_clean)
            3 -> Res.string(R.string.go_back_station)
            4 -> Res.string(R.string.call_clean_bot)
            else -> ""
        }
    }


    override fun getItemCount(): Int {
        return modelList.size
    }
}
