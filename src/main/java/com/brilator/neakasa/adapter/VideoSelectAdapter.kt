/*
 * Shows a list whose position 0 is a fixed camera entry followed by video files, each file at
 * adapter position index+1. Taps on the camera entry report (0, null); taps on a file report its
 * adapter position and its FileInfo. Binds with payloads only set click listeners, while full
 * binds also draw the file cover or a fallback image.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.user.FileInfoWrapper
import com.brilator.neakasa.databinding.VideoItemBinding
import com.brilator.neakasa.databinding.VideoRecordItemBinding
import com.brilator.neakasa.util.file_selector.FileInfo

class VideoSelectAdapter(private val itemClick: (Int, FileInfo?) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var context : Context? = null
    /**
     * View type codes from getItemViewType that pick the holder layout.
     */
    private val videoCamType = 201
    private val videoFileType = 202
    // Adapter position 0 is the camera entry, so file items start at position 1
    private val fileList = mutableListOf<FileInfoWrapper>()
    fun clear(){
        val size = fileList.size
        fileList.clear()
        // Removal starts at position 1 so the camera entry at 0 stays.
        notifyItemRangeRemoved(1, size)
    }

    fun addVideoFiles(files: List<FileInfoWrapper>?){
        val size = fileList.size
        fileList.clear()
        // Replaces the whole file list; a null list leaves only the camera entry.
        notifyItemRangeRemoved(1, size)
        if(files != null){
            fileList.addAll(files)
            notifyItemRangeInserted(1, files.size)
        }
    }

    fun addVideoFile(file: FileInfoWrapper?){
        if(file != null) {
            fileList.add(file)
            // After the add, fileList.size equals the new row's adapter position: with two files
            // at positions 1 and 2, the third is inserted at 3.
            notifyItemRangeInserted(fileList.size, 1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(position == 0){
            videoCamType
        }else videoFileType
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return if(viewType == videoCamType){
            val binding = VideoRecordItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
            VideoCamHolder(binding)
        }else {
            val binding = VideoItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
            VideoItemHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if(holder.bindingAdapterPosition == -1 || position>=itemCount) return
        if(getItemViewType(holder.bindingAdapterPosition) == videoCamType){
            (holder as VideoCamHolder).videoCam.setOnClickListener {
                if((holder as VideoCamHolder).bindingAdapterPosition == -1) return@setOnClickListener
                itemClick(0, null)
            }
        }else{
            (holder as VideoItemHolder).cover.setOnClickListener {
                if((holder as VideoItemHolder).bindingAdapterPosition == -1) return@setOnClickListener
                // Subtracts one to turn the adapter position into a fileList index; position 3
                // reads fileList[2].
                itemClick((holder as VideoItemHolder).bindingAdapterPosition, fileList[(holder as VideoItemHolder).bindingAdapterPosition - 1].fileInfo)
            }
        }
        // Listeners are set on every bind; only a bind without payloads goes on to draw the cover.
        if(payloads.size <= 0) onBindViewHolder(holder, position)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder.bindingAdapterPosition == -1 || position>=itemCount) return
        // The camera entry has nothing to bind; only file rows load a cover.
        if(getItemViewType(position) == videoFileType){
            val fileHolder = holder as VideoItemHolder
            val file = fileList[fileHolder.bindingAdapterPosition - 1]
            // A missing cover bitmap falls back to the broken_image mipmap.
            if(file.cover != null){
                fileHolder.cover.setImageBitmap(file.cover)
            }else{
                fileHolder.cover.setImageResource(R.mipmap.broken_image)
            }
        }
    }
    /**
     * One more than the file count for the camera entry, so the count is never below 1.
     */
    override fun getItemCount() = fileList.size + 1

    class VideoItemHolder(binding:VideoItemBinding) : RecyclerView.ViewHolder(binding.root){
        val cover = binding.cover
    }
    class VideoCamHolder(binding:VideoRecordItemBinding) : RecyclerView.ViewHolder(binding.root){
        val videoCam = binding.videoCam
    }
}
