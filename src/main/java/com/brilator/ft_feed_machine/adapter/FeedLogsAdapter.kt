/*
 * Shows feed log entries in a RecyclerView from a private list that the adapter owns and keeps
 * sorted by ascending timeStamp. Callers replace the contents with refreshList or add to them with
 * appendList, and both sort before sending range notifications. Each bound row splits the entry's
 * timeStr into a day header and an hour:minute label, and hides the header when the row above has
 * the same day. The delete button passes the entry and its current adapter position back through
 * the constructor callback.
 */
package com.brilator.ft_feed_machine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.activity.DpFeedLog
import com.brilator.ft_feed_machine.databinding.FeedLogItemBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale

class FeedLogsAdapter(
    private val onDeleteClick: (DpFeedLog, Int) -> Unit
) : RecyclerView.Adapter<FeedLogsAdapter.ItemHolder>() {
    /**
     * Set from the parent in onCreateViewHolder and read by Glide in onBindViewHolder, which
     * relies on a holder being created before any bind.
     */
    private lateinit var ctx: Context
    private val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
    private val currentList = mutableListOf<DpFeedLog>()
    /**
     * The size is read before clearing so the removal range covers every old row, and an empty
     * list sends no notification.
     */
    fun cleanList() {
        currentList.size.let {
            currentList.clear()
            if (it > 0) notifyItemRangeRemoved(0, it)
        }
    }

    fun refreshList(dataList: List<DpFeedLog>?) {
        cleanList()
        if (!dataList.isNullOrEmpty()) {
            currentList.addAll(dataList)
            // sortBy is stable, so entries with equal timeStamp keep the order they arrived in.
            currentList.sortBy { it.timeStamp }
            notifyItemRangeInserted(0, currentList.size)
        }
    }

    fun appendList(dataList: List<DpFeedLog>?) {
        if (!dataList.isNullOrEmpty()) {
            currentList.addAll(dataList)
            currentList.sortBy { it.timeStamp }
            dataList.size.let {
                // The list grows at the tail: 10 existing plus 3 new gives 13, so the inserted
                // range starts at 10 with count 3. The sort can move rows, so the first 10 change.
                if (it > 0) notifyItemRangeInserted(currentList.size - it, it)
                notifyItemRangeChanged(0, currentList.size - it)
            }
        }
    }

    override fun getItemCount() = currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        ctx = parent.context
        return ItemHolder(FeedLogItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Skips holders that are not attached to a position, and positions past the end of the
        // list.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) return

        val log = currentList[position]

        // The listener keeps the log from this bind but reports the holder's position at click
        // time, which can differ from the position it was bound at.
        holder.delBtn.setOnClickListener {
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && position < itemCount)
                onDeleteClick(log, holder.bindingAdapterPosition)
        }

        // timeStr must hold a day part, a space, then a colon-separated time, or the index 1
        // lookups below throw.
        val timeList = log.timeStr.split(" ")
        val subTimeList = timeList[1].split(":")

        // Show the day header only when the previous item falls on a different day
        if (holder.bindingAdapterPosition - 1 < currentList.size && holder.bindingAdapterPosition - 1 >= 0) {

            if (timeList[0] == currentList[holder.bindingAdapterPosition - 1].timeStr.split(" ")[0]) {
                holder.dayBar.visibility = View.GONE
            } else {
                holder.dayBar.visibility = View.VISIBLE
            }
        } else {
            holder.dayBar.visibility = View.VISIBLE
        }
        holder.dayTime.text = timeList[0]
        val feedBot = curFeedBotDevice()
        val iconUrl = feedBot?.iconUrl ?: ""
        // The icon comes from the current device, not from the log, so every row loads the same
        // image.
        Glide.with(ctx).load(iconUrl).apply(glideRequestOptions).into(holder.typeIcon)
        holder.title.text = Res.string(R.string.feed)
        holder.subtitles.text = "${log.value}${Res.string(R.string.feed_unit)}"
        // Only the first two colon parts are shown, so "08:30:15" becomes "08:30".
        holder.time.text = String.format("%s:%s", subTimeList[0], subTimeList[1])
    }

    /**
     * Crops the image to a circle, uses one placeholder for both loading and error, and turns off
     * caching so the icon is fetched again on each bind.
     */
    private val glideRequestOptions: RequestOptions = RequestOptions()
        .error(R.drawable.pic_placeholder)
        .placeholder(R.drawable.pic_placeholder)
        .circleCrop()
        .dontAnimate()
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)

    /**
     * Keeps the binding's views as fields so that each bind reads them directly.
     */
    class ItemHolder(private val binding: FeedLogItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val dayBar: MagicConstraintLayout = binding.dayBar
        val dayTime: MagicTextView = binding.dayTime
        val typeIcon: MagicImageView = binding.deviceTypeIcon
        val time: MagicTextView = binding.time
        val title: MagicTextView = binding.title
        val subtitles: MagicTextView = binding.subtitles
        val delBtn: MagicImageView = binding.deleteItem
    }
}
