/*
 * Holds the feedback attachments the user has picked and shows each as a thumbnail, with a play
 * icon for videos and an optional delete button. Files are appended with addPhoto or addPhotos and
 * emptied with clear. Each of these reports the new count to sizeChange and issues the matching
 * RecyclerView notification. The payload bind attaches the delete and cover click listeners and
 * delegates drawing to the full bind. getList hands back the live backing list.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.common_lib.util.UriUtil
import com.brilator.neakasa.databinding.AttachmentItemBinding
import com.brilator.neakasa.util.file_selector.FileInfo

/**
 * isShowDelete is fixed for the adapter's lifetime and controls the delete button on every row.
 * sizeChange gets the item count after each add or clear.
 */
class FeedbackAddAttachmentAdapter(
    private val isShowDelete:Boolean,
    private val sizeChange:(Int)->Unit,
    private val onItemClick:(FileInfo)->Unit
):RecyclerView.Adapter<FeedbackAddAttachmentAdapter.PhotoHolder>() {

    private val dataList = mutableListOf<FileInfo>()
    /**
     * This is assigned in onCreateViewHolder and used by Glide and UriUtil while binding. Holders
     * are always created before they are bound, so it is set by then.
     */
    private lateinit var ctx:Context

    fun addPhoto(it:FileInfo){
        dataList.add(it)
        sizeChange.invoke(dataList.size)
        notifyItemInserted(dataList.size - 1)
    }

    /**
     * Inserted rows start at the previous size. With 2 existing files and 3 added, rows 2 to 4 are
     * reported inserted.
     */
    fun addPhotos(it:List<FileInfo>){
        val size = dataList.size
        dataList.addAll(it)
        sizeChange.invoke(dataList.size)
        notifyItemRangeInserted(size,it.size)
    }

    /**
     * sizeChange is called even when the list was already empty. The removal notice is sent only
     * if there were items.
     */
    fun clear(){
        val size = dataList.size
        dataList.clear()
        sizeChange.invoke(dataList.size)
        if (size>0){
            notifyItemRangeRemoved(0,size)
        }
    }

    /**
     * This returns the backing list itself, not a copy, so later adds and deletes show through it.
     */
    fun getList():List<FileInfo>{
        return dataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        ctx = parent.context
        val binding = AttachmentItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PhotoHolder(binding)
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION ||position >= itemCount) {
            return
        }
        val i = holder.bindingAdapterPosition
        val info = dataList[i]
        if (isShowDelete){
            holder.deleteBtn.visibility = View.VISIBLE
        }else{
            holder.deleteBtn.visibility = View.GONE
        }
        Glide.with(ctx)
            .load(info.fileUri)
            .into(holder.cover)

        val fileUri: String = info.fileUri
        val uri = Uri.parse(fileUri)
        // The play icon is shown only when the returned type is non-null and starts with "video".
        // For example, "video/mp4" shows it and "image/jpeg" does not.
        val fileType = UriUtil.getFileType(ctx,uri)
        if (fileType!=null && fileType.startsWith("video")){
            holder.playIcon.visibility = View.VISIBLE
        }else{
            holder.playIcon.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation runs the two-argument bind. With no payloads the full bind
        // therefore runs again at the end of this method.
        super.onBindViewHolder(holder, position, payloads)
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION ||position >= itemCount) {
            return
        }
        holder.deleteBtn.setOnClickListener {
            // The position is read when the tap happens so that deletes stay correct after earlier
            // rows have been removed.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION){
                return@setOnClickListener
            }
            if (pos<dataList.size){
                dataList.removeAt(pos)
            }
            notifyItemRemoved(pos)
        }
        holder.cover.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION){
                return@setOnClickListener
            }
            onItemClick.invoke(dataList[pos])
        }
        // No payload type is handled yet, so a non-empty payload list adds nothing beyond the
        // listeners and the base bind.
        if (payloads.size > 0){
            when (payloads[0] as String) {
                else -> {

                }
            }
        }else{
            this.onBindViewHolder(holder, position)
        }
    }

    class PhotoHolder(binding: AttachmentItemBinding):RecyclerView.ViewHolder(binding.root){
        val cover = binding.fileCover
        val deleteBtn = binding.deleteBtn
        val playIcon = binding.videoPlayIcon
    }
}
