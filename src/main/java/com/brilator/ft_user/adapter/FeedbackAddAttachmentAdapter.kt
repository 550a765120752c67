/*
 * Keeps the feedback attachments as FileInfo items and shows each as a thumbnail that Glide loads
 * from its fileUri. A play icon appears when UriUtil reports a type starting with video. addPhoto,
 * addPhotos and clear change dataList, report the new count, then notify the matching range. The
 * delete button removes the tapped item in place. The payload form of onBindViewHolder always
 * installs the delete and cover listeners, and runs the full bind only when no payload is given.
 */
package com.brilator.ft_user.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_common.util.UriUtil
import com.brilator.ft_user.databinding.AttachmentItemBinding
import com.brilator.magic.widgets.MagicImageView

/**
 * isShowDelete sets delete button visibility. sizeChange receives the new count after addPhoto,
 * addPhotos, clear and a delete tap. onItemClick receives the tapped file.
 */
class FeedbackAddAttachmentAdapter(private val isShowDelete:Boolean,private val sizeChange:(size:Int)->Unit,private val onItemClick:(info:FileInfo)->Unit) : RecyclerView.Adapter<FeedbackAddAttachmentAdapter.PhotoHolder>() {
    private val dataList:MutableList<FileInfo> = mutableListOf()
    private lateinit var ctx:Context
    /**
     * Returns dataList itself typed as List, so callers see later additions and removals without
     * being able to change it.
     */
    val list:List<FileInfo>
        get() = dataList
    fun addPhoto(it: FileInfo) {
        dataList.add(it)
        sizeChange(dataList.size)
        notifyItemInserted(dataList.size - 1)
    }
    fun addPhotos(it: List<FileInfo>) {
        val size = dataList.size
        dataList.addAll(it)
        sizeChange(dataList.size)
        // The inserted range starts at the old size. For example, 2 existing plus 3 new items
        // notify positions 2 to 4.
        notifyItemRangeInserted(size,it.size)
    }
    fun clear() {
        val size = dataList.size
        dataList.clear()
        sizeChange(dataList.size)
        // Skips the notification when the list was already empty.
        if (size>0)
        notifyItemRangeRemoved(0,size)
    }

    class PhotoHolder(binding: AttachmentItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover: MagicImageView =binding.fileCover
        val deleteBtn: MagicImageView =binding.deleteBtn
        val playIcon: MagicImageView =binding.videoPlayIcon

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        ctx = parent.context
        val binding =
            AttachmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PhotoHolder(
            binding,
        )
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int, payloads: List<Any?>) {
        super.onBindViewHolder(holder, position, payloads)
        if (holder.bindingAdapterPosition == -1 || position >= itemCount)
            return
        holder.deleteBtn.setOnClickListener {dit->
            val p = holder.bindingAdapterPosition
            if (p == -1  )return@setOnClickListener
            if(p<dataList.size) {
                dataList.removeAt(p)
                sizeChange(dataList.size)
            }
            notifyItemRemoved(p)
        }
        holder.cover.setOnClickListener {
            // Read at tap time, so the item opened is the one now at this holder's place.
            val p =holder.bindingAdapterPosition
            if (p == -1  )return@setOnClickListener
            onItemClick.invoke(dataList[p])
        }

        if (payloads.size > 0) {
            val s = payloads[0] as String
        }else {
            onBindViewHolder(holder, position)
        }
    }
    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= itemCount)
            return
        // Shadows the position argument with the current adapter position, which then picks the
        // item.
        val position = holder.bindingAdapterPosition
        val data = dataList[position]
        // Set on every bind because holders are reused across items.
        if (isShowDelete) holder.deleteBtn.isVisible= true
        else holder.deleteBtn.isVisible= false
        Glide.with(ctx).load(data.fileUri).into(holder.cover)
        val fileType = UriUtil.getFileType(ctx, Uri.parse(data.fileUri))
        // A null type, or one not starting with video, hides the icon. For example, video/mp4
        // shows it and image/jpeg hides it.
        if (fileType?.startsWith("video") == true) {
            holder.playIcon.isVisible = true
        } else {
            holder.playIcon.isVisible = false
        }

    }


    override fun getItemCount(): Int =dataList.size

}
