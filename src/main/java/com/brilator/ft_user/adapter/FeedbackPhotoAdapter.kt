/*
 * RecyclerView adapter that shows thumbnails of picked photo and video FileInfo entries, each with
 * a delete button and a tap callback. Callers append entries with addPhoto or addPhotos, which
 * hold them in dataList and post matching insert notifications. Binding loads each fileUri into
 * the cover with Glide and shows the video mark when the file's MIME type starts with "video". The
 * delete button removes the entry in place.
 */
package com.brilator.ft_user.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_user.databinding.PhotoItemBinding
import com.brilator.magic.widgets.MagicImageView

class FeedbackPhotoAdapter(private val onItemClick: (FileInfo) -> Unit) :
    RecyclerView.Adapter<FeedbackPhotoAdapter.PhotoHolder>() {
    /**
     * Sole backing store for item positions; getList hands out this same instance rather than a
     * copy.
     */
    private val dataList: MutableList<FileInfo> = ArrayList()
    /**
     * Set in onCreateViewHolder and read during binding and MIME lookup, which works because
     * RecyclerView creates a holder before binding it.
     */
    private lateinit var ctx: Context

    fun addPhoto(photo: FileInfo) {
        val start = dataList.size
        dataList.add(photo)
        notifyItemInserted(start)
    }

    fun addPhotos(photos: List<FileInfo>) {
        // The new range starts at the old size: 3 existing items plus 2 added gives
        // notifyItemRangeInserted(3, 2).
        val start = dataList.size
        dataList.addAll(photos)
        notifyItemRangeInserted(start, photos.size)
    }

    fun clearList() {
        val size = dataList.size
        dataList.clear()
        // Skips the notification when the list was already empty, so no zero-length range is
        // posted.
        if (size > 0) {
            notifyItemRangeRemoved(0, size)
        }
    }

    fun getList() = dataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        ctx = parent.context
        return PhotoHolder(PhotoItemBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) {
            return
        }
        // Listeners read bindingAdapterPosition at click time, not the bound position, so they
        // still hit the right entry after earlier deletions shift positions.
        holder.deleteBtn.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            if (pos < dataList.size) {
                dataList.removeAt(pos)
                notifyItemRemoved(pos)
            }
        }
        holder.cover.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            onItemClick.invoke(dataList[pos])
        }
        // A non-empty payload skips the full rebind, leaving the thumbnail and video mark as they
        // are; only an empty payload reloads the image.
        if (payloads.size > 0) {
            val status = payloads[0] as String
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) {
            return
        }
        val pos = holder.bindingAdapterPosition
        val info = dataList[pos]
        Glide.with(ctx)
            .load(Uri.parse(info.fileUri))
            .into(holder.cover)

        // A null or empty type hides the mark, like any non-video type.
        val mimeType: String? = getFileType(Uri.parse(info.fileUri))
        if (!mimeType.isNullOrEmpty() && mimeType.startsWith("video")) {
            holder.videoMark.visibility = View.VISIBLE
        } else {
            holder.videoMark.visibility = View.GONE
        }
    }

    private fun getFileType(uri: Uri): String? {
        var type: String? = null
        if ("file" == uri.scheme) {
            val path = uri.path ?: ""
            type = if (path.endsWith(".mp4", true)) {
                "video/*"
            } else if (path.endsWith(".jpg", true)
                || path.endsWith(".png", true)
                || path.endsWith(".jpeg", true)
                || path.endsWith(".webp", true)
            ) {
                "image/*"
            } else {
                "*/*"
            }
        } else {
            type = ctx.contentResolver.getType(uri)
        }
        return type
    }

    override fun getItemCount(): Int = dataList.size

    class PhotoHolder(binding: PhotoItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            val cover: MagicImageView = binding.imageThumbnail
            val videoMark: MagicImageView = binding.videoMark
            val deleteBtn: MagicImageView = binding.deleteBtn
        }
}
