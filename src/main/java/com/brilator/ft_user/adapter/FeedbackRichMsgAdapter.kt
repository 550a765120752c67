/*
 * Shows a list of remote attachments as thumbnails, with a play icon on videos. Items come in one
 * at a time through addItem, or are removed all at once through clear. Each bound row loads its
 * URL with Glide and calls itemClick with its item when tapped. The context used by Glide is
 * stored in onCreateViewHolder, so binding depends on a holder having been created first.
 */
package com.brilator.ft_user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.brilator.ft_resources.R
import com.brilator.ft_user.activity.RemoteFileItem
import com.brilator.ft_user.databinding.AttachmentItemBinding

/**
 * itemClick may be null, and then taps are ignored.
 */
class FeedbackRichMsgAdapter(private val itemClick: ((RemoteFileItem) -> Unit)?) : RecyclerView.Adapter<FeedbackRichMsgAdapter.RichItemHolder>() {
    private val list = mutableListOf<RemoteFileItem>()
    private lateinit var context: Context

    /**
     * Reports the removal only if there were rows, so clearing an empty list sends no
     * notification.
     */
    fun clear() {
        val size = list.size
        list.clear()
        if (size > 0) {
            notifyItemRangeRemoved(0, size)
        }
    }

    fun addItem(dataItem: RemoteFileItem) {
        list.add(dataItem)
        // Reports a single insertion at the new last index. For example, adding to 2 existing
        // items reports position 2.
        notifyItemRangeInserted(list.size - 1, 1)
    }

    class RichItemHolder(val binding: AttachmentItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val fileCover = binding.fileCover
        val playIcon = binding.videoPlayIcon
        val deleteBtn = binding.deleteBtn
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RichItemHolder {
        context = parent.context
        val binding = AttachmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = RichItemHolder(binding)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RichItemHolder, position: Int) {
        // Detached holders and positions outside the list are skipped, so the lookup below stays
        // within bounds.
        if(holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= list.size) {
            return
        }
        val dataItem = list[holder.bindingAdapterPosition]
        holder.itemView.setOnClickListener {
            itemClick?.invoke(dataItem)
        }
        // A placeholder is shown while the image loads, and CenterCrop fills the square thumbnail.
        val options = RequestOptions().placeholder(R.drawable.square_placehold).transform(CenterCrop())
        Glide.with(context)
            .load(dataItem.url)
            .apply(options)
            .into(holder.fileCover)
        val suffix = dataItem.fileType
        // The delete button is hidden on every row, so this list cannot be edited.
        holder.deleteBtn.visibility = View.GONE
        // A prefix check is used, so the "video" type set elsewhere, or any type beginning with
        // "video", shows the play icon.
        if (suffix.startsWith("video")) {
            holder.playIcon.visibility = View.VISIBLE
        } else {
            holder.playIcon.visibility = View.GONE
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }
}
