/*
 * Lists FeedbackDto entries with a type icon, read status, title, description and converted update
 * time, and passes a tapped row's item to the optional itemClick. addItems replaces the whole
 * list, while appendItems adds entries at the end; both send range notifications. notifyItemRead
 * and tint refresh rows through the "item_read" and "tintChange" payloads. The payload overload of
 * onBindViewHolder routes these to setReadStatus or ThemeUtils.refreshView.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.FeedbackDto
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.databinding.HistoryFeedbackItemBinding
import com.brilator.neakasa.util.GMTDateUtil
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.utils.ThemeUtils
import com.brilator.sakura.widgets.TintConstraintLayout
import com.brilator.sakura.widgets.TintTextView

class HistoryFeedbackAdapter(private val itemClick: ((item: FeedbackDto) -> Unit)?) : RecyclerView.Adapter<HistoryFeedbackAdapter.FeedbackHolder>() {
    class FeedbackHolder(val  binding: HistoryFeedbackItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val rootView: TintConstraintLayout = binding.rootView
        val feedbackType: ImageView = binding.messageType

        val updateTime: TintTextView = binding.updateTime
        val status: TintTextView  = binding.readStatus

        val title: TintTextView = binding.title
        val content: TintTextView = binding.subtitle
    }

    private var list: ArrayList<FeedbackDto> = ArrayList()
    /**
     * Set in onCreateViewHolder, which RecyclerView runs before any bind, so setReadStatus can use
     * it for colours.
     */
    private lateinit var context: Context
    /**
     * Replaces the list, and a null or empty argument only clears it.
     */
    fun addItems(dataList: List<FeedbackDto>?) {
        val oldLen = list.size
        list.clear()
        if (oldLen > 0) {
            notifyItemRangeRemoved(0, oldLen)
        }
        if (dataList != null && dataList.isNotEmpty()) {
            list.addAll(dataList)

            notifyItemRangeInserted(0, list.size)
        }
    }

    fun appendItems(dataList: List<FeedbackDto>?) {
        if (dataList != null && dataList.isNotEmpty()) {
            val index = list.size
            list.addAll(dataList)
            // Inserts at the old end: for example, 10 rows plus 5 new ones notifies positions 10
            // to 14.
            notifyItemRangeInserted(index, dataList.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackHolder {
        context = parent.context
        val binding = HistoryFeedbackItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return FeedbackHolder(binding)
    }

    override fun onBindViewHolder(holder: FeedbackHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation forwards to the two-argument onBindViewHolder, so a full bind
        // runs here on every call, with or without payloads.
        super.onBindViewHolder(holder, position, payloads)
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= list.size) {
            return
        }
        holder.itemView.setOnClickListener {
            // The position is read at click time, so the current item is passed even after the
            // list has shifted.
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener

            itemClick?.invoke(list[holder.bindingAdapterPosition])
        }

        if (payloads.size > 0) {
            // Only the first payload is read, and it must be a String; unknown keys do nothing.
            when(payloads[0] as String) {
                "item_read" -> {
                    if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                        return
                    }
                    setReadStatus(holder, list[holder.bindingAdapterPosition])
                }
                "toggleVisible" -> {

                }
                "tintChange" -> {
                    ThemeUtils.refreshView(holder.rootView, null)
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: FeedbackHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= list.size) {
            return
        }

        val feedbackDto = list[holder.bindingAdapterPosition]
        // Type "2" picks the suggest icon, while "1" and any other value fall back to the feedback
        // icon.
        when(feedbackDto.questionType) {
            "1" -> {
                holder.feedbackType.setImageResource(R.drawable.ic_feedback_c)
            }
            "2" -> {
                holder.feedbackType.setImageResource(R.drawable.ic_suggest_c)
            }
            else -> {
                holder.feedbackType.setImageResource(R.drawable.ic_feedback_c)
            }
        }

        setReadStatus(holder, feedbackDto)
        // A null title shows as empty text.
        holder.title.text = feedbackDto.title ?: ""
        holder.content.text = feedbackDto.desc
        holder.updateTime.text = GMTDateUtil.get().convertGMTTimeToLocale(feedbackDto.updated_at)
    }

    private fun setReadStatus(holder: FeedbackHolder, item: FeedbackDto) {
        // A status of 0 counts as unread and is shown in red; every other value shows as read.
        if (item.userReadStatus == 0) {
            holder.status.text = Res.string(R.string.unread)
            holder.status.setTextColor(VersionDiff.getColor(context, R.color.red))
        } else {
            holder.status.text = Res.string(R.string.read)
            holder.status.setTextColor(VersionDiff.getColor(context, R.color.light_text_secondary))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun notifyItemRead(topicId: Long) {
        // Every entry with a matching id is marked read and refreshed, so duplicates are all
        // updated, and no match changes nothing.
        list.forEachIndexed { index, feedbackDto ->
            if (feedbackDto.id == topicId) {
                feedbackDto.userReadStatus = 1
                notifyItemChanged(index, "item_read")
            }
        }
    }

    fun tint() {
        // Sends tintChange to all rows, and each bound row hands its root view to
        // ThemeUtils.refreshView.
        notifyItemRangeChanged(0, itemCount, "tintChange")
    }
}
