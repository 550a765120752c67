/*
 * Lists videos in a RecyclerView where adapter position 0 is a camera entry and each later
 * position maps to fileList shifted by one. Two view types pick the holder and layout. Taps on the
 * camera entry report (0, null), and taps on a file report its adapter position and its FileInfo.
 * File rows show the wrapper's cover bitmap, or a broken-image drawable when it has none.
 * addVideoFiles replaces the list, addVideoFile appends one item and clear empties it, and all
 * three notify with the +1 offset so the camera entry is never removed.
 */
package com.brilator.ft_user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_resources.R
import com.brilator.ft_user.activity.FileInfoWrapper
import com.brilator.ft_user.databinding.VideoItemBinding
import com.brilator.ft_user.databinding.VideoRecordItemBinding

class VideoSelectAdapter(
    private val itemClick: (Int, FileInfo?) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    private lateinit var context: Context
    /**
     * The view-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder to tell the camera entry from file rows.
     */
    private val videoCamType = 201
    private val videoFileType = 202
    private val fileList = mutableListOf<FileInfoWrapper>()
    fun clear(){
        val oldSize = fileList.size
        fileList.clear()
        // Starts at 1 so the camera entry at 0 stays. With 4 files, positions 1 to 4 are reported
        // removed.
        notifyItemRangeRemoved(1, oldSize)
    }

    /**
     * Null input leaves only the camera entry. Old files are reported removed from position 1,
     * then new ones inserted from position 1.
     */
    fun addVideoFiles(list: List<FileInfoWrapper>?){
        val oldSize = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(1, oldSize)
        if(list != null){
            fileList.addAll(list)
            notifyItemRangeInserted(1, list.size)
        }
    }

    /**
     * A null wrapper is ignored. With 2 files, adding one makes the size 3, and the new row goes
     * in at position 3.
     */
    fun addVideoFile(fileInfo: FileInfoWrapper?){
        fileInfo?.let {
            fileList.add(it)
            // position 0 is the camera entry, so the new file sits at fileList.size
            notifyItemRangeInserted(fileList.size, 1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the camera type; every other position is a file row.
        return if (position == 0) videoCamType else videoFileType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return if (viewType == videoCamType){
            val binding = VideoRecordItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false)
            VideoCamHolder(binding)
        }else{
            val binding = VideoItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false)
            VideoItemHolder(binding)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && position < itemCount) {
            // The camera row gets its own listener, which never reads fileList.
            if (getItemViewType(holder.bindingAdapterPosition) == videoCamType){
                (holder as VideoCamHolder).videoCam.setOnClickListener {
                    if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION)
                        return@setOnClickListener
                    itemClick.invoke(0, null)
                }
            }else{
                (holder as VideoItemHolder).cover.setOnClickListener {
                    if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION)
                        return@setOnClickListener
                    // Subtracts 1 to skip the camera entry, so adapter position 3 reads
                    // fileList[2].
                    itemClick.invoke(holder.bindingAdapterPosition,
                        fileList[holder.bindingAdapterPosition - 1].fileInfo)
                }
            }
            // With payloads only the listeners are reattached and the cover is left as it is.
            if(payloads.size <= 0)
                onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION
            && position < itemCount) {
            // The camera row has nothing to bind beyond its listener, so only file rows are
            // filled.
            if (getItemViewType(position) == videoFileType){
                val item = holder as VideoItemHolder
                val w = fileList[item.bindingAdapterPosition - 1]
                if (w.cover != null)
                    item.cover.setImageBitmap(w.cover)
                else item.cover.setImageResource(R.drawable.broken_image)
            }
        }

    }

    override fun getItemCount(): Int {
        // The extra 1 counts the camera entry, so an empty list still shows one row.
        return fileList.size + 1
    }

    class VideoCamHolder(binding: VideoRecordItemBinding): RecyclerView.ViewHolder(binding.root){
        val videoCam = binding.videoCam
    }

    class VideoItemHolder(binding: VideoItemBinding): RecyclerView.ViewHolder(binding.root){
        val cover = binding.cover
    }
}
