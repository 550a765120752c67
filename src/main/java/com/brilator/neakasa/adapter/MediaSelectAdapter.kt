/*
 * Shows picked photos and videos in a RecyclerView and lets the user tick up to maxCount of them.
 * The owner fills the list through addPhotos or appendPhotos. Selection state lives on each
 * FileInfo's isDidSelected flag, which calSelectedFiles reads back. Tapping a cover reports the
 * item through itemClick. Tapping the indicator toggles selection: if the count would pass
 * maxCount, the toggle is reverted and onReachMax is called; otherwise the new count goes to
 * onSizeChange and only the indicator is redrawn through the "ITEM_CLICK" payload.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.brilator.common_lib.util.UriUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.app.GlobalToast
import com.brilator.neakasa.databinding.PhotoOrVideoItemBinding
import com.brilator.neakasa.util.file_selector.FileInfo
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.widgets.TintTextView

class MediaSelectAdapter(
    private val maxCount: Int,
    private val onSizeChange: (Int) -> Unit,
    private val onReachMax: () -> Unit,
    private val itemClick: (Int, FileInfo) -> Unit
) : RecyclerView.Adapter<MediaSelectAdapter.PhotoItemHolder>() {

    /**
     * Taken from the parent in onCreateViewHolder, so it is only set once the first view holder
     * exists; Glide and UriUtil read it during binding.
     */
    private lateinit var context: Context
    private val fileList: ArrayList<FileInfo> = ArrayList()

    fun clear() {
        val oldSize = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(0, oldSize)
    }

    /**
     * Replaces the contents rather than adding to them: the old rows are removed and reported
     * before the new ones are inserted, and a null list leaves the adapter empty.
     */
    fun addPhotos(photos: List<FileInfo>?) {
        val oldSize = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(0, oldSize)
        photos?.let {
            fileList.addAll(it)
            notifyItemRangeInserted(0, it.size)
        }
    }

    /**
     * New items go after the current last position, so 5 existing items plus 3 new ones notifies
     * positions 5 to 7; a null list changes nothing.
     */
    fun appendPhotos(photos: List<FileInfo>?) {
        photos?.let {
            var insertPosition = fileList.size
            fileList.addAll(it)
            notifyItemRangeInserted(insertPosition, it.size)
        }
    }

    class PhotoItemHolder(binding: PhotoOrVideoItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover: ImageView = binding.cover
        val selIndicator: ImageView = binding.selectIndicator
        val videoCam: ImageView = binding.videoCam
        val durationTv: TintTextView = binding.durationTv
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoItemHolder {
        context = parent.context
        val itemView = PhotoOrVideoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PhotoItemHolder(itemView)
    }

    /**
     * Listeners are reattached on every bind and read bindingAdapterPosition when tapped, so they
     * act on the item's current position rather than the position it had when bound.
     */
    override fun onBindViewHolder(holder: PhotoItemHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && position < itemCount) {
            holder.cover.setOnClickListener {
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                val curIndex = holder.bindingAdapterPosition
                itemClick.invoke(curIndex, fileList[curIndex])
            }
            holder.selIndicator.setOnClickListener {
                val curIndex = holder.bindingAdapterPosition
                if (curIndex == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }

                // Only videos up to one minute can be selected
                if (fileList[curIndex].duration > 60000L) {
                    GlobalToast.get().showToast(Res.string(R.string.only_support_video_less_1_min), 0)
                    return@setOnClickListener
                }

                val oldStatus = fileList[curIndex].isDidSelected
                // The flag is flipped first so that calSelectedCount includes it; when the new
                // count exceeds maxCount the old value is restored and nothing is redrawn.
                fileList[curIndex].isDidSelected = !oldStatus
                val selectedCount = calSelectedCount()
                if (selectedCount > maxCount) {
                    onReachMax()
                    fileList[curIndex].isDidSelected = oldStatus
                } else {
                    onSizeChange(selectedCount)
                    notifyItemChanged(curIndex, "ITEM_CLICK")
                }
            }
            // A partial bind carrying "ITEM_CLICK" only swaps the indicator icon, while a bind
            // with no payload runs the full bind below, which reloads the cover and video details.
            if (payloads.isNotEmpty()) {
                if (payloads[0] as String == "ITEM_CLICK") {
                    if (fileList[position].isDidSelected) {
                        holder.selIndicator.setImageResource(R.drawable.ic_checked)
                    } else {
                        holder.selIndicator.setImageResource(R.drawable.ic_check)
                    }
                }
            } else {
                onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Scans the whole list on every toggle, so the cost grows with the number of items.
     */
    private fun calSelectedCount(): Int {
        return fileList.filter {
            it.isDidSelected
        }.size
    }

    fun calSelectedFiles(): List<FileInfo> {
        return fileList.filter {
            it.isDidSelected
        }
    }

    /**
     * Shows the camera icon and duration only when the MIME type found for the URI starts with
     * "video"; otherwise both are hidden and the text is cleared so a recycled holder keeps no
     * stale duration.
     */
    override fun onBindViewHolder(holder: PhotoItemHolder, position: Int) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && position < itemCount) {
            val fileInfo = fileList[holder.bindingAdapterPosition]
            Glide.with(context).load(Uri.parse(fileInfo.fileUri)).into(holder.cover)
            val mimeType = UriUtil.getFileType(context, Uri.parse(fileInfo.fileUri))
            if (mimeType != null && mimeType.startsWith("video")) {
                holder.videoCam.visibility = View.VISIBLE
                holder.durationTv.visibility = View.VISIBLE
                holder.durationTv.text = getDurationStr(fileInfo.duration)
            } else {
                holder.videoCam.visibility = View.GONE
                holder.durationTv.visibility = View.GONE
                holder.durationTv.text = ""
            }
            if (fileList[holder.bindingAdapterPosition].isDidSelected) {
                holder.selIndicator.setImageResource(R.drawable.ic_checked)
            } else {
                holder.selIndicator.setImageResource(R.drawable.ic_check)
            }
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, dropping any sub-second part: 3725000
     * ms gives 3725 s, then hour 1, min 2 and sec 5, so "01:02:05", while 65000 ms gives "01:05".
     */
    private fun getDurationStr(duration: Long): String {
        var sec = duration / 1000
        val hour = sec / 3600
        sec -= 3600 * hour
        val min = sec / 60
        sec -= 60 * min
        return if (hour > 0) {
            String.format("%02d:%02d:%02d", hour, min, sec)
        } else {
            String.format("%02d:%02d", min, sec)
        }
    }

    override fun getItemCount(): Int {
        return fileList.size
    }
}
