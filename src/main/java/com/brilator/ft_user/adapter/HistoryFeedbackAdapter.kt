/*
 * Shows a list of FeedbackDto records as rows with a type icon, a read or unread label,
 * emoji-converted title and description, and an update time converted to local time. Callers fill
 * the list with addItems, which replaces it, or appendItems, which adds to the end, and each
 * change is reported with a matching range notification. Binding goes through the payload
 * overload: an empty payload list leads to the full bind, while an "item_read" payload refreshes
 * only the read label. notifyItemRead and tint send their payloads back through that same path.
 */
package com.brilator.ft_user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brilator.arouter.data.FeedbackDto
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_common.util.kt_util.GMTDateUtil
import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.HistoryFeedbackItemBinding
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView

/**
 * When itemClick is null, rows still get click listeners but a click does nothing.
 */
class HistoryFeedbackAdapter(
    private val itemClick: ((FeedbackDto) -> Unit)?
) : RecyclerView.Adapter<HistoryFeedbackAdapter.FeedbackHolder>() {

        private val list = mutableListOf<FeedbackDto>()
        private lateinit var context: Context

        /**
         * Old rows are reported removed before new ones are reported inserted, so the counts given
         * to RecyclerView match the list at each step; for example 3 old and 5 new items give a
         * removal of 3 at 0 and then an insertion of 5 at 0. A null or empty dataList just empties
         * the list.
         */
        fun addItems(dataList: List<FeedbackDto>?) {
            val size = list.size
            list.clear()
            if (size > 0) notifyItemRangeRemoved(0, size)
            if (!dataList.isNullOrEmpty()) {
                list.addAll(dataList)
                notifyItemRangeInserted(0, list.size)
            }
        }

        /**
         * With 4 rows and 2 new items the insertion is reported at index 4 with count 2; null or
         * empty input changes nothing and sends no notification.
         */
        fun appendItems(dataList: List<FeedbackDto>?) {
            if (!dataList.isNullOrEmpty()) {
                val size = list.size
                list.addAll(dataList)
                notifyItemRangeInserted(size, dataList.size)
            }
        }

        /**
         * Looks up the row's views from the binding once, so bind calls reuse them.
         */
        class FeedbackHolder(val binding: HistoryFeedbackItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            val rootView: MagicConstraintLayout = binding.rootView
            val feedbackType: MagicImageView = binding.messageType
            val updateTime: MagicTextView = binding.updateTime
            val status: MagicTextView = binding.readStatus
            val title: MagicTextView = binding.title
            val content: MagicTextView = binding.subtitle
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackHolder {
            context = parent.context
            val binding = HistoryFeedbackItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return FeedbackHolder(binding)
        }

        override fun onBindViewHolder(
            holder: FeedbackHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            super.onBindViewHolder(holder, position, payloads)
            // -1 means the holder is not tied to an adapter position, for example after its row
            // was removed, so binding is skipped.
            if (holder.bindingAdapterPosition == -1 || position >= list.size) return

            // The listener reads bindingAdapterPosition at click time, so it picks the right item
            // even if inserts or removals have shifted rows since this bind.
            holder.itemView.setOnClickListener {
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition == -1) return@setOnClickListener
                itemClick?.invoke(list[adapterPosition])
            }

            if (payloads.size > 0) {
                // Only the first payload is read, and it must be a String or the cast throws.
                when (payloads[0] as String) {
                    "item_read" -> {
                        // Only the read label is refreshed; title, text, icon and time keep what
                        // the last full bind set.
                        val adapterPosition = holder.bindingAdapterPosition
                        if (adapterPosition == -1) return
                        val item = list[adapterPosition]
                        setReadStatus(holder, item)
                    }

                    "toggleVisible" -> {}
                    "tintChange" -> {}
                    else -> {}
                }
                // Every payload, including those with empty branches, ends here without a full
                // bind; the click listener above has still been re-attached.
                return
            }

            onBindViewHolder(holder, position)
        }

        override fun onBindViewHolder(holder: FeedbackHolder, position: Int) {
            if (holder.bindingAdapterPosition == -1 || position >= list.size) return

            // Reads the item by bindingAdapterPosition rather than the position argument.
            val item = list[holder.bindingAdapterPosition]
            // Type "2" shows the suggestion icon; "1" and any other value show the feedback icon.
            when (item.questionType) {
                "1" -> holder.feedbackType.setImageResource(R.drawable.ic_feedback_c)
                "2" -> holder.feedbackType.setImageResource(R.drawable.ic_suggest_c)
                else -> holder.feedbackType.setImageResource(R.drawable.ic_feedback_c)
            }

            setReadStatus(holder, item)

            // A null title is shown as empty text.
            holder.title.setText(EmojiUtil.emojiFromStr(item.title ?: ""))
            holder.content.setText(EmojiUtil.emojiFromStr(item.desc))

            holder.updateTime.setText(
                GMTDateUtil.get()
                    .convertGMTTimeToLocale(item.updated_at)
            )
        }

        /**
         * userReadStatus 0 means unread and is shown in red; every other value counts as read.
         */
        private fun setReadStatus(holder: FeedbackHolder, item: FeedbackDto) {
            if (item.userReadStatus == 0) {
                holder.status.setTextRes(R.string.unread)
                holder.status.setTextColorRes(R.color.red)
            } else {
                holder.status.setTextRes(R.string.read)
                holder.status.setTextColorRes(R.color.text_secondary)
            }
        }

        override fun getItemCount(): Int = list.size

        /**
         * Marks every row whose id equals topicId as read by changing its FeedbackDto in place,
         * then asks for a partial rebind with "item_read" so only that row's label changes.
         */
        fun notifyItemRead(topicId: Long) {
            list.forEachIndexed { index, data ->
                if (data.id == topicId) {
                    data.userReadStatus = 1
                    notifyItemChanged(index, "item_read")
                }
            }
        }

        /**
         * Sends "tintChange" to every row; the payload bind only re-attaches the click listener
         * and returns.
         */
        fun tint() {
            notifyItemRangeChanged(0, itemCount, "tintChange")
        }
}
