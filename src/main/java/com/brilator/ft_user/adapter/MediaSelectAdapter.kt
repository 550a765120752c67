/*
 * Shows a grid of photo and video files and lets the user select up to maxCount of them, with the
 * selected state stored on each FileInfo's isDidSelected flag. The full bind loads the thumbnail,
 * shows duration for videos and sets the check icon. Tapping the check icon toggles selection and
 * refreshes only that icon through the "ITEM_CLICK" payload. Tapping the cover passes the item to
 * itemClick, and calSelectedFiles reads back the current selection.
 */
package com.brilator.ft_user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_common.util.UriUtil
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.PhotoOrVideoItemBinding
import com.brilator.magic.widgets.MagicImageView

/**
 * onSizeChange receives the new selected count after an accepted toggle, onReachMax fires when a
 * toggle would go past maxCount, and itemClick receives the adapter position and its file.
 */
class MediaSelectAdapter(private val maxCount:Int,private val onSizeChange:(selCount:Int)->Unit, private val onReachMax:()->Unit, private val itemClick:(Int,FileInfo)->Unit):
    RecyclerView.Adapter<MediaSelectAdapter.PhotoItemHolder>() {
    /**
     * Set from the parent in onCreateViewHolder and then used by Glide and UriUtil while binding,
     * so it is ready because a holder is always created before it is bound.
     */
    private lateinit var context: Context
    private val fileList = mutableListOf<FileInfo>()

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        // The size is read before clearing so the removal notice covers the whole old range.
        val count = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(0, count)
    }
    @SuppressLint("NotifyDataSetChanged")
    fun addPhotos(files: List<FileInfo>?) {
        // Replaces the list rather than adding to it: the old rows are removed, and a null
        // argument leaves the list empty.
        val count = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(0, count)
        files?.let{
            fileList.addAll(it)
            notifyItemRangeInserted(0, it.size)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun appendPhotos(files: List<FileInfo>?) {
        files?.let {
            // The old size is the first new position, so with 10 items, appending 5 inserts at
            // positions 10 to 14.
            val lastIndex = fileList.size
            fileList.addAll(it)
            notifyItemRangeInserted(lastIndex, it.size)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoItemHolder {
        context = parent.context
        val binding = PhotoOrVideoItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return PhotoItemHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(
        holder: PhotoItemHolder, position: Int, payloads: MutableList<Any>) {
        // -1 is RecyclerView.NO_POSITION, which means the holder is not bound to a current item.
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) {
            return
        }
        // Listeners are set again on every bind and read the position when clicked, so they stay
        // correct after inserts and removals.
        holder.cover.setOnClickListener {
            if(holder.bindingAdapterPosition == -1)
                return@setOnClickListener
            val position = holder.bindingAdapterPosition
            itemClick.invoke(position, fileList[position])
        }
        holder.selIndicator.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if(position==-1)
                return@setOnClickListener
            // only videos up to one minute can be selected
            if(fileList[position].duration>60*1000){
                // Duration is in milliseconds, so a file of exactly 60000 ms still passes; a
                // rejection leaves the selection unchanged.
                GlobalToast.get().showToast(Res.string(R.string.only_support_video_less_1_min),Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // The flag is flipped first and then counted. With maxCount 9 and 9 already selected,
            // a tenth gives 10 > 9, so it is reverted and onReachMax runs. Deselecting can never
            // go over the limit.
            val origin = fileList[position].isDidSelected
            fileList[position].isDidSelected = !origin
            val count = calSelectedCount()
            if(count > maxCount){
                onReachMax.invoke()
                fileList[position].isDidSelected = origin
                return@setOnClickListener
            }
            onSizeChange.invoke(count)
            // The payload sends this rebind through the branch below, which swaps only the check
            // icon and does not reload the thumbnail.
            notifyItemChanged(position, "ITEM_CLICK")
        }
        // Only the first payload is read; without any payload the full bind runs.
        if (payloads.size > 0) {
            val payload = payloads[0] as String
            if (payload == "ITEM_CLICK") {
                if (fileList[position].isDidSelected) 
                    holder.selIndicator.setImageResource(R.drawable.ic_checked)
                 else {
                    holder.selIndicator.setImageResource(R.drawable.ic_check)
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Scans the whole list on each toggle.
     */
    private fun calSelectedCount():Int{
        return fileList.filter { it.isDidSelected }.size
    }

    /**
     * Returns the selected files in their adapter order.
     */
    fun calSelectedFiles():List<FileInfo>{
        return fileList.filter { it.isDidSelected }
    }

    override fun onBindViewHolder(holder: PhotoItemHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) {
            return
        }
        val info = fileList[holder.bindingAdapterPosition]
        Glide.with(context).load(Uri.parse(info.fileUri)).into(holder.cover)
        // A MIME type starting with "video" shows the camera icon and the duration; anything else,
        // including an unknown type, hides both.
        val fileType: String? = UriUtil.getFileType(context, Uri.parse(info.fileUri))
        if (fileType != null && fileType.startsWith("video")) {
            holder.videoCam.visibility = View.VISIBLE
            holder.durationTv.visibility = View.VISIBLE
            holder.durationTv.text = getDurationStr(info.duration)
        } else {
            holder.videoCam.visibility = View.GONE
            holder.durationTv.visibility = View.GONE
            holder.durationTv.text = ""
        }
        if (info.isDidSelected) {
            holder.selIndicator.setImageResource(R.drawable.ic_checked)
        } else {
            holder.selIndicator.setImageResource(R.drawable.ic_check)
        }
    }

    /**
     * Milliseconds below a whole second are dropped. For example, 3725000 gives d=3725, h=1, m=2,
     * s=5, which reads "01:02:05", while 65000 reads "01:05".
     */
    private fun getDurationStr(duration:Long):String{
        val d = duration/1000
        val h = d / 3600
        val m = (d - h * 3600) / 60
        val s = d - h * 3600 - m * 60
        return if (h > 0) {
            String.format("%02d:%02d:%02d", h, m, s)
        } else String.format("%02d:%02d", m, s)
    }


    override fun getItemCount(): Int {
        return fileList.size
    }

    class PhotoItemHolder(binding: PhotoOrVideoItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover: MagicImageView = binding.cover
        val selIndicator: MagicImageView = binding.selectIndicator
        val videoCam = binding.videoCam
        val durationTv = binding.durationTv
    }
}
