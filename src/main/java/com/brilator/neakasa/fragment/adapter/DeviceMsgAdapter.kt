/*
 * Backs a RecyclerView of push messages kept in one mutable list, with calls that append, clear or
 * remove rows and send the matching range notices. Binding compares each message's calendar day
 * with its neighbours' to choose a background and the time and body margins, so messages from the
 * same day render as one grouped card. A delete tap only reports the item and its current position
 * through the constructor callback, and the row stays until deleteItem is called.
 */
package com.brilator.neakasa.fragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.data.model.PushMessageDTO
import com.brilator.neakasa.databinding.DeviceMsgItemBinding
import com.brilator.sakura.widgets.TintConstraintLayout
import com.brilator.sakura.widgets.TintImageView
import com.brilator.sakura.widgets.TintTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DeviceMsgAdapter(private val onDeleteClick: (PushMessageDTO, Int) -> Unit) :
    RecyclerView.Adapter<DeviceMsgAdapter.ItemHolder>() {
    /**
     * Formats the clock time shown on each row, while formatter2 builds the day key used for
     * grouping.
     */
    private val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val currentList: MutableList<PushMessageDTO> = arrayListOf()
    /**
     * Set from the parent in onCreateViewHolder, so binding relies on a holder having been created
     * first.
     */
    private lateinit var ctx: Context
    private var formatter2 = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    /**
     * Counts the rows before clearing so the removal notice covers exactly what was shown, and an
     * empty list sends no notice.
     */
    fun cleanList() {
        val itemCount = currentList.size
        currentList.clear()
        if (itemCount > 0) {
            notifyItemRangeRemoved(0, itemCount)
        }
    }

    /**
     * 刷新數據 將新數據追加到列表並通知插入
     */
    fun refreshList(dataList: List<PushMessageDTO>?) {
        if (dataList?.isNotEmpty() == true) {
            val pos = currentList.size
            currentList.addAll(dataList)
            // The insert notice covers the added items, after any rows the list already held.
            notifyItemRangeInserted(pos, dataList.size)
        }
    }

    /**
     * 加載更多 將新數據插入列表尾部
     */
    fun appendList(dataList: List<PushMessageDTO>?) {
        if (dataList?.isNotEmpty() == true) {
            val position: Int = currentList.size
            currentList.addAll(dataList)
            notifyItemRangeInserted(position, dataList.size)
        }
    }

    fun deleteItem(message: PushMessageDTO) {
        // Found by its id where the list holds it now; a message no longer held is ignored.
        val position = currentList.indexOfFirst { it.id == message.id }
        if (position < 0) {
            return
        }
        currentList.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Falls back to the current time past the end; for example, position 5 in a list of 5 gives
     * System.currentTimeMillis().
     */
    fun getItemGmt(position: Int): Long {
        return getItem(position)?.gmtCreate ?: System.currentTimeMillis()
    }

    fun clearList() {
        val itemCount = currentList.size
        currentList.clear()
        if (itemCount > 0) {
            notifyItemRangeRemoved(0, itemCount)
        }
    }

    fun isEmpty(): Boolean {
        return currentList.isEmpty()
    }

    /**
     * Returns null only at or past the end, so callers must pass a non-negative index.
     */
    private fun getItem(position: Int): PushMessageDTO? {
        return if (position >= currentList.size) null else currentList[position]
    }

    override fun getItemCount() = currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        ctx = parent.context
        return ItemHolder(
            DeviceMsgItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Skips holders no longer tied to an adapter position and positions past the current list.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) {
            return
        }
        val item: PushMessageDTO? = getItem(position)
        item ?: return
        // The position is read when the tap happens, not when the row was bound, because rows
        // above may have been removed in between.
        holder.delBtn.setOnClickListener {
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || holder.bindingAdapterPosition >= this.itemCount) {
                return@setOnClickListener
            }
            onDeleteClick(item, holder.bindingAdapterPosition)
        }

        // For the top row, first is -1, and for the bottom row, last equals itemCount; the range
        // checks below treat both as having no neighbour.
        val pos = holder.bindingAdapterPosition
        val first = pos - 1
        val last = pos + 1

        val s = formatter2.format(Date(item.gmtCreate))

        // 與上一條 / 下一條是否為同一天
        val samePrev = first in 0..<itemCount && formatter2.format(Date(getItem(first)!!.gmtCreate)) == s
        val sameNext = last < itemCount && formatter2.format(Date(getItem(last)!!.gmtCreate)) == s

        // Default margins are 15dp above the time and 10dp below the body, converted to pixels.
        var time = DensityUtil.dip2px(ctx, 15f).toInt()
        var subtitles = DensityUtil.dip2px(ctx, 10f).toInt()

        // A lone message gets 15/15 with the fully rounded background, a middle one 10/10, the
        // first of a run 15/10, and the last of a run 10/15 through the swap.
        if (!samePrev && !sameNext) {
            holder.rootView.background = ctx.getDrawable(R.drawable.rc12_bg_color_bg)
            subtitles = time
        } else if (samePrev && sameNext) {
            holder.rootView.background = ctx.getDrawable(R.drawable.light_bg_color_bg)
            time = subtitles
        } else if (!samePrev && sameNext) {
            holder.rootView.background = ctx.getDrawable(R.drawable.t_rc12_bg_color_bg)
        } else if (samePrev && !sameNext) {
            holder.rootView.background = ctx.getDrawable(R.drawable.b_rc12_bg_color_bg)
            val swap = subtitles
            subtitles = time
            time = swap
        } else {
            subtitles = time
        }

        val lp = holder.time.layoutParams as? ConstraintLayout.LayoutParams
        // Assigning layoutParams back makes the view lay out again with the new margin.
        lp?.topMargin = time
        holder.time.layoutParams = lp

        val lp2 = holder.subtitles.layoutParams as? ConstraintLayout.LayoutParams
        lp2?.bottomMargin = subtitles
        holder.subtitles.layoutParams = lp2

        holder.title.text = item.title
        // Whitespace at both ends of the body is removed before display.
        holder.subtitles.text = item.body.trim()
        holder.time.text = formatter.format(Date(item.gmtCreate))
    }

    /**
     * Keeps direct references to the bound views so binding does not look them up each time.
     */
    class ItemHolder(val binding: DeviceMsgItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val rootView: TintConstraintLayout = binding.mainView
        val title: TintTextView = binding.title
        val subtitles: TintTextView = binding.subtitles
        val time: TintTextView = binding.time
        val delBtn: TintImageView = binding.deleteItem
    }
}
