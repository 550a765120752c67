/*
 * Shows the attachments of one feedback reply as a horizontal list of thumbnails.
 * FeedbackReplyAdapter creates one per row and feeds it through addItem. Each thumbnail is loaded
 * by URL with Glide. Tapping a thumbnail passes its RemoteFileItem to itemClick, and a play icon
 * marks video items.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.user.RemoteFileItem
import com.brilator.neakasa.databinding.AttachmentItemBinding

class FeedbackRichMsgAdapter(private val itemClick :(file: RemoteFileItem)->Unit):RecyclerView.Adapter<FeedbackRichMsgAdapter.RichItemHolder>() {
    /**
     * Captured in onCreateViewHolder and used by Glide in onBindViewHolder.
     */
    private lateinit var context: Context
    private val list = ArrayList<RemoteFileItem>()

    /**
     * Appends at the end and notifies just that one new position. For example, the third item
     * added goes to index 2.
     */
    fun addItem(dataItem:RemoteFileItem){
        list.add(dataItem)
        notifyItemRangeInserted(list.size - 1,1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RichItemHolder {
        context = parent.context
        val binding = AttachmentItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return RichItemHolder(binding)
    }

    override fun onBindViewHolder(holder: RichItemHolder, position: Int) {
        // Skips holders with no adapter position or a position beyond the list, so the list is
        // never indexed out of range.
        if (holder.bindingAdapterPosition == -1 || position >= list.size)
            return
        val fileItem = list[holder.bindingAdapterPosition]
        // The listener captures this row's item, so a recycled view reports the file it currently
        // shows.
        holder.itemView.setOnClickListener {
            itemClick(fileItem)
        }
        Glide.with(context).load(fileItem.url)
            .placeholder(R.drawable.glide_holder)
            .transform(CenterCrop())
            .into(holder.fileCover)
        val fileType = fileItem.fileType
        // The delete button is always hidden here, so these attachments are view-only.
        holder.deleteBtn.visibility = View.GONE
        // Matches the "video" type that retrieveAttachment gives to mp4 URLs. Any other type has
        // no play icon.
        if (fileType.startsWith("video")){
            holder.playIcon.visibility = View.VISIBLE
        }else{
            holder.playIcon.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class RichItemHolder(val binding: AttachmentItemBinding):RecyclerView.ViewHolder(binding.root){
        val fileCover = binding.fileCover
        val playIcon = binding.videoPlayIcon
        val deleteBtn = binding.deleteBtn
    }
}
