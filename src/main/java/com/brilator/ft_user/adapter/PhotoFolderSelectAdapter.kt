/*
 * Lists image folders after a fixed capture item at position 0, so folder i sits at adapter
 * position i+1. Clicking the capture item calls itemClick(0, null), and clicking a folder cover
 * calls itemClick(position, folder). Click listeners are attached in the payload overload of
 * onBindViewHolder. A bind without payload then falls through to the plain overload, which draws
 * the folder cover and its "name(count)" label.
 */
package com.brilator.ft_user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.file_selector.ImageFolder
import com.brilator.ft_user.databinding.PhotoCaptureItemBinding
import com.brilator.ft_user.databinding.PhotoFolderItemBinding

class PhotoFolderSelectAdapter(private val itemClick: (Int, ImageFolder?)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private lateinit var context: Context
    /**
     * View type ids used by getItemViewType and onCreateViewHolder to pick between the two
     * layouts.
     */
    private val imageCaptureType = 201
    private val imageFolderType = 202
    private val fileList = mutableListOf<ImageFolder>()
    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        val count = fileList.size
        fileList.clear()
        // Removal starts at 1 because the capture item at 0 stays in place.
        notifyItemRangeRemoved(1, count)
    }
    @SuppressLint("NotifyDataSetChanged")
    fun addAlbums(files: List<ImageFolder>?) {
        val count = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(1, count)
        files?.let {
            // After the clear this is always 0, so insertion starts at position 1; three folders
            // fill positions 1 to 3.
            val oldSize = fileList.size
            fileList.addAll(it)
            notifyItemRangeInserted(oldSize+1, it.size)
        }
    }
    // position 0 is the capture item, folders follow from position 1
    override fun getItemViewType(position: Int): Int {
        if (position == 0) 
            return imageCaptureType
         else 
            return imageFolderType
        
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        if (viewType == imageCaptureType) {
            val binding = PhotoCaptureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PhotoCaptureItemHolder(binding)
        }
        val binding = PhotoFolderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PhotoFolderItemHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) {
            return
        }
        // The type is taken from the live bound position, and the holder is cast to the class that
        // onCreateViewHolder built for that type.
        if (getItemViewType(holder.bindingAdapterPosition) == imageCaptureType) {
            (holder as PhotoCaptureItemHolder).photoCam.setOnClickListener {
                if ((holder as PhotoCaptureItemHolder).bindingAdapterPosition == -1) {
                    return@setOnClickListener
                }
                itemClick(0, null)
            }
        } else {
            (holder as PhotoFolderItemHolder).cover.setOnClickListener {
                if ((holder as PhotoFolderItemHolder).bindingAdapterPosition == -1) {
                    return@setOnClickListener
                }
                val position = (holder as PhotoFolderItemHolder).bindingAdapterPosition
                // Subtracting 1 skips the capture item, so position 3 maps to fileList[2].
                itemClick.invoke(position, fileList[position - 1])
            }
        }
        // With a payload only the listeners are refreshed; without one the full bind below also
        // runs.
        if (payloads.size > 0) {
            val payload = payloads[0] as String
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) {
            return
        }
        // The capture item has no data to bind, so only folder rows are filled.
        if (getItemViewType(position) == imageFolderType) {
            setDeviceItem(holder as PhotoFolderItemHolder)
        }
    }

    private fun setDeviceItem(itemHolder: PhotoFolderItemHolder) {
        val folder = fileList[itemHolder.bindingAdapterPosition - 1]
        Glide.with(context).load(Uri.parse(folder.firstImagePath)).into(itemHolder.cover)
        // A folder named "Camera" with count 12 shows "Camera(12)".
        itemHolder.folderName.text = String.format("%s(%d)", folder.name, folder.count)
    }


    override fun getItemCount(): Int {
        // The extra 1 is the capture item, so an empty folder list still shows one item.
        return fileList.size + 1
    }

    class PhotoCaptureItemHolder(binding: PhotoCaptureItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val photoCam = binding.photoCam
    }

    class PhotoFolderItemHolder(binding: PhotoFolderItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover = binding.cover
        val folderName = binding.folderName
    }
}
