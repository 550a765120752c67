/*
 * Shows share messages in a RecyclerView from a list the adapter owns, which callers empty, fill
 * or extend, with each change reported to the RecyclerView by exact position range. Binding shows
 * agree and refuse buttons only on pending items the user receives, and shows a status text with a
 * colour for all other items. Neighbouring items created on the same calendar day are joined into
 * one group: each row picks its background and margins from whether the items before and after it
 * share its day. A tap on agree or refuse calls approveClick with the holder's current position
 * and 1 or 0.
 */
package com.brilator.neakasa.fragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.data.model.ShareMessageDTO
import com.brilator.neakasa.databinding.ShareMsgItemBinding
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper
import com.brilator.sakura.widgets.TintTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 消息中心--分享消息
 */
class ShareMsgAdapter(private val approveClick: (Int, Int) -> Unit) :
    RecyclerView.Adapter<ShareMsgAdapter.ItemHolder>() {
    /**
     * Change this only through the methods below, so every change sends a matching notify call.
     */
    private val currentList: MutableList<ShareMessageDTO> = mutableListOf()
    /**
     * Turns a timestamp into a local-day key, so two items get equal strings exactly when they
     * fall on the same day in the default time zone; gmtCreate is parsed as epoch milliseconds.
     */
    private var formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    /**
     * Set in onCreateViewHolder and read during binding for density, drawables and colours, which
     * works because RecyclerView creates a holder before binding it.
     */
    private lateinit var ctx: Context

    /**
     * 清空列表数据
     */
    fun cleanList() {
        val size = currentList.size
        currentList.clear()
        if (size > 0) {
            // Sends a notice only when rows were actually removed.
            notifyItemRangeRemoved(0, size)
        }
    }

    /**
     * 刷新数据集
     */
    fun refreshList(dataList: List<ShareMessageDTO>?) {
        if (!dataList.isNullOrEmpty()) {
            currentList.addAll(dataList)
            // Reports every held item, from position 0, as inserted.
            notifyItemRangeInserted(0, currentList.size)
        }
    }

    /**
     * 列表尾部增加数据集
     */
    fun appendList(dataList: List<ShareMessageDTO>?) {
        if (!dataList.isNullOrEmpty()) {
            val start = currentList.size
            currentList.addAll(dataList)
            notifyItemRangeInserted(start, dataList.size)
            // The old last item is rebound because its grouping looks at the next item, which now
            // exists: after appending 2 items to 3, position 2 gains position 3 as its neighbour.
            if (start > 0) notifyItemChanged(start - 1)
        }
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        ctx = parent.context
        val binding = ShareMsgItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(binding)
    }

    /**
     * 更新分享消息状态
     */
    fun updateItem(status: Int, item: ShareMessageDTO) {
        // Found by its record id where the list holds it now; a record no longer held is ignored.
        val position = currentList.indexOfFirst { it.recordId == item.recordId }
        // A record that is no longer in the list is ignored.
        if (position < 0) return
        // Changes the held item in place, and the rebind then shows the new status.
        currentList[position].status = status
        notifyItemChanged(position)
    }

    /**
     * 清空列表数据
     */
    fun clearList() {
        // Does the same as cleanList.
        val size = currentList.size
        currentList.clear()
        if (size > 0) {
            notifyItemRangeRemoved(0, size)
        }
    }

    fun isEmpty(): Boolean {
        return currentList.isEmpty()
    }

    class ItemHolder(val binding: ShareMsgItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val rootView: LinearLayout = binding.rootView
        val title: TintTextView = binding.title
        val subtitles: TintTextView = binding.subtitles
        val statusText: TextView = binding.statusText
        val agreeBox: LinearLayout = binding.agreeOrRefuse
        val agreeBtn: TintTextView = binding.agreeBtn
        val refuseBtn: TintTextView = binding.refuseBtn
    }

    /**
     * The listeners are set again on every bind. They read bindingAdapterPosition at tap time, so
     * a tap after rows have shifted reports the row's current position, and a holder no longer
     * bound (-1) reports nothing.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) return
        holder.binding.agreeBtn.setOnClickListener {
            if (holder.bindingAdapterPosition == -1) return@setOnClickListener
            // 1 means agree and 0 means refuse in the call back to approveClick.
            approveClick.invoke(holder.bindingAdapterPosition, 1)
        }
        holder.binding.refuseBtn.setOnClickListener {
            if (holder.bindingAdapterPosition == -1) return@setOnClickListener
            approveClick.invoke(holder.bindingAdapterPosition, 0)
        }
        //无局部刷新数据时全量绑定
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    private fun getItem(position: Int): ShareMessageDTO? {
        // Only the upper bound is checked here, while getItemData checks both bounds.
        if (position >= currentList.size) return null
        return currentList[position]
    }

    /**
     * 获取指定位置的gmt时间戳
     * @param position 当前分享消息位置角标
     */
    fun getItemGmt(position: Int): String {
        // A missing item gives an empty string.
        return getItem(position)?.gmtCreate ?: ""
    }

    /**
     * 获取指定位置数据
     */
    fun getItemData(position: Int): ShareMessageDTO? {
        if (position in currentList.indices) return currentList[position]
        return null
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) return
        // A row past the end of the list is left unbound.
        val dto = getItem(position) ?: return
        //------------------同意/拒绝UI逻辑--start-------------------//
        val isReceiver = dto.isReceiver() == 1
        //未处理的申请
        if (dto.status == -1) {
            //是接受者
            if (isReceiver) {
                // Only the receiver of a pending request (status -1) can answer it.
                holder.binding.agreeOrRefuse.visibility = View.VISIBLE
            } else {
                holder.binding.agreeOrRefuse.visibility = View.GONE
            }
            holder.binding.statusText.visibility = View.GONE
        } else {
            holder.binding.agreeOrRefuse.visibility = View.GONE
            // Once a request has been handled, the buttons give way to the status text.
            holder.binding.statusText.visibility = View.VISIBLE
        }
        //------------------同意/拒绝UI逻辑--end-----------------------//

        //--------------------------合并item逻辑--start--------------------------//
        val statusStr = when (dto.status) {
            -1 -> Res.string(R.string.statusAgree)
            // Statuses outside this table give an empty label.
            0 -> Res.string(R.string.statusApproved)
            1 -> Res.string(R.string.statusRejected)
            2 -> Res.string(R.string.statusCancelled)
            3 -> Res.string(R.string.statusExpired)
            4 -> Res.string(R.string.statusPreempted)
            5 -> Res.string(R.string.statusDeleted)
            6 -> Res.string(R.string.statusUserDel)
            99 -> Res.string(R.string.statusAbnormal)
            else -> ""
        }

        //处理合并背景
        var previous = holder.bindingAdapterPosition
        // Positions come from the holder, so they match the list as it is now.
        var next = holder.bindingAdapterPosition
        val curDayStr = formatter.format(Date(dto.gmtCreate.toLong()))
        --previous
        val pre = if (previous in 0..itemCount - 1) {
            val preDto = getItem(previous)
            // Items at 23:50 and 00:10 on the next day get different keys, so they are not joined.
            val preDayStr = formatter.format(Date(preDto!!.gmtCreate.toLong()))
            preDayStr == curDayStr
        } else {
            false
        }
        ++next
        // next is at least 1, so only the upper bound needs checking.
        val wait = if (next <= itemCount - 1) {
            val preDto = getItem(next)
            val preDayStr = formatter.format(Date(preDto!!.gmtCreate.toLong()))
            preDayStr == curDayStr
        } else {
            false
        }
        // 15dp is an outer edge and 10dp an inner join; a single row gets 15/15, a middle row
        // 10/10, a head row 15 top and 10 bottom, and a tail row the swap, 10 top and 15 bottom.
        var topMargin = DensityUtil.dip2px(ctx, 15f).toInt()
        var bottomMargin = DensityUtil.dip2px(ctx, 10f).toInt()
        if (!pre && !wait) {
            holder.binding.rootView.background = ctx.getDrawable(R.drawable.rc12_bg_color_bg)
            bottomMargin = topMargin
        } else if (pre && wait) {//前后都有
            holder.binding.rootView.background = ctx.getDrawable(R.drawable.light_bg_color_bg)
            topMargin = bottomMargin
        } else if (!pre && wait) {//头
            holder.binding.rootView.background = ctx.getDrawable(R.drawable.t_rc12_bg_color_bg)
        } else if (pre && !wait) {//尾
            holder.binding.rootView.background = ctx.getDrawable(R.drawable.b_rc12_bg_color_bg)
            topMargin = bottomMargin.also { bottomMargin = topMargin }
        } else {
            bottomMargin = topMargin
        }
        // The top margin goes on the title and the bottom margin on the subtitles.
        val titleParms = holder.binding.title.layoutParams as? LinearLayout.LayoutParams
        titleParms?.topMargin = topMargin
        holder.binding.title.layoutParams = titleParms
        val subtitlesParms = holder.binding.subtitles.layoutParams as? LinearLayout.LayoutParams
        subtitlesParms?.bottomMargin = bottomMargin
        holder.binding.subtitles.layoutParams = subtitlesParms
        //--------------------------合并item逻辑--end--------------------------//

        //处理【分享状态】字体颜色
        if (dto.status <= 0) {
            // By resource name, pending (-1) and approved (0) use the primary colour, rejected (1)
            // uses red, and every other status uses the secondary text colour.
            holder.binding.statusText.setTextColor(ThemeHelper.getIconPrimaryColor(ctx))
        } else if (dto.status == 1) {
            holder.binding.statusText.setTextColor(VersionDiff.getColor(ctx, R.color.red))
        } else {
            holder.binding.statusText.setTextColor(ThemeHelper.getSecondTextColor(ctx))
        }

        //展示分享消息逻辑区别
        val receiver = if (dto.isReceiver() == 1) true else false
        // The receiver sees the initiator's alias and a fixed description; the initiator sees the
        // device name and description, with no status while the request is pending.
        if (receiver) {//【接受者】
            holder.binding.title.text = dto.initiatorAlias ?: ""
            holder.binding.statusText.text = statusStr
            holder.binding.subtitles.text = Res.string(R.string.accept_device_description)
        } else {//【发起者】
            if (dto.status == -1) {//发起者：没接受之前不显示状态
                holder.binding.statusText.text = ""
            } else {
                holder.binding.statusText.text = statusStr
            }
            holder.binding.title.text = dto.deviceName
            holder.binding.subtitles.text = dto.description
        }
    }
}
