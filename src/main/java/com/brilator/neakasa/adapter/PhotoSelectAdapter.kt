/*
 * Shows the photos of one folder as thumbnails with no header row, so an adapter position is the
 * same as a fileList index. Callers replace the contents with addPhotos or empty them with clear.
 * Each row has two tap targets: tapping the cover sends the position and file to itemClick, and
 * the preview button sends the file to previewClick. A full bind loads the file's URI into the
 * cover through Glide.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.brilator.neakasa.databinding.FolderPhotoItemBinding
import com.brilator.neakasa.util.file_selector.FileInfo

class PhotoSelectAdapter(
    private val itemClick: (Int, FileInfo) -> Unit,
    private val previewClick: (FileInfo) -> Unit
) : RecyclerView.Adapter<PhotoSelectAdapter.PhotoItemHolder>() {
    /**
     * Set in onCreateViewHolder, before any bind uses it for Glide.
     */
    private lateinit var context: Context
    private val fileList = ArrayList<FileInfo>()

    fun clear() {
        val size = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * Removes all current rows before inserting the new ones, and a null list leaves the adapter
     * empty.
     */
    fun addPhotos(albums: List<FileInfo>?) {
        val size = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(0, size)
        albums?.let {
            fileList.addAll(albums)
            notifyItemRangeInserted(0, albums.size)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoItemHolder {
        context = parent.context
        val itemBinding = FolderPhotoItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PhotoItemHolder(itemBinding)
    }

    /**
     * Both listeners are set again on every bind, so a recycled holder never keeps listeners from
     * its earlier row.
     */
    override fun onBindViewHolder(
        holder: PhotoSelectAdapter.PhotoItemHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) {
            return
        }
        val pair = holder.bindingAdapterPosition
        holder.expandBtn.setOnClickListener {
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            previewClick(fileList[pair])
        }
        holder.cover.setOnClickListener {
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            // The position is read again at tap time, so an item that has moved reports its
            // current index.
            val pair = holder.bindingAdapterPosition
            itemClick(pair, fileList[pair])
        }
        // Payload binds keep the current thumbnail and only full binds reload it.
        if (payloads.isNotEmpty()) {
            val payload = payloads[0] as String
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: PhotoSelectAdapter.PhotoItemHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) return
        val data = fileList[holder.bindingAdapterPosition]
        // fileUri is parsed as a string Uri and handed to Glide, which loads it into the cover
        // view.
        Glide.with(context).load(Uri.parse(data.fileUri)).into(holder.cover)
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    class PhotoItemHolder(binding: FolderPhotoItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val cover: ImageView = binding.cover
        val expandBtn: ImageView = binding.previewBtn
    }
}
