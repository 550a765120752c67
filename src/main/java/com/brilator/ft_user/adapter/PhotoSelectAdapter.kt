/*
 * Shows photos in a RecyclerView, loading each one from its URI with Glide, and reports taps on
 * the image and on a separate preview button through the two constructor callbacks. The adapter
 * owns its list. addPhotos replaces the whole list and clear empties it, and both notify removal
 * of the old range before any insertion. The payload-aware bind sets the click listeners and then
 * runs the plain bind, which loads the image, only when no payloads came with the update. Glide
 * uses the context that onCreateViewHolder stores, so binding relies on a holder having been
 * created first.
 */
package com.brilator.ft_user.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_user.databinding.FolderPhotoItemBinding

class PhotoSelectAdapter(
    private val itemClick: (Int, FileInfo) -> Unit,
    private val previewClick: (FileInfo) -> Unit
)  : RecyclerView.Adapter<PhotoSelectAdapter.PhotoItemHolder>() {

    /**
     * Set from the parent in each onCreateViewHolder call; the image load in onBindViewHolder uses
     * it.
     */
    private lateinit var context: Context
    private val fileList = mutableListOf<FileInfo>()

    fun clear(){
        val oldSize = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(0, oldSize)
    }

    /**
     * Replaces rather than appends, and null input just empties the list. For example, with 5 old
     * items and 3 new ones, positions 0 to 4 are reported removed and then positions 0 to 2
     * inserted.
     */
    fun addPhotos(list: List<FileInfo>?){
        val oldSize = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(0, oldSize)
        if(list != null){
            fileList.addAll(list)
            notifyItemRangeInserted(0, list.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoItemHolder {
        context = parent.context
        val binding = FolderPhotoItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false)
        return PhotoItemHolder(binding)
    }

    override fun onBindViewHolder(
        holder: PhotoItemHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Skips holders without a valid adapter position and positions beyond the current list
        // size.
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && position < itemCount) {
            val currentPosition = holder.bindingAdapterPosition
            holder.expandBtn.setOnClickListener {
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                previewClick.invoke(fileList[currentPosition])
            }
            // The position is read at click time, so the index and the item passed to itemClick
            // match where the row sits when tapped.
            holder.cover.setOnClickListener {
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                itemClick.invoke(holder.bindingAdapterPosition, fileList[holder.bindingAdapterPosition])
            }
            // When payloads are present only the listeners are refreshed and the image is not
            // reloaded; otherwise the full bind runs.
            if(payloads.size > 0)
                (payloads[0] as String)
            else onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: PhotoItemHolder, position: Int) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION
            && position < itemCount) {
            // The item is looked up by the holder's current adapter position rather than by the
            // position argument.
            val info = fileList[holder.bindingAdapterPosition]
            Glide.with(context).load(Uri.parse(info.fileUri)).into(holder.cover)
        }
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    class PhotoItemHolder(binding: FolderPhotoItemBinding): RecyclerView.ViewHolder(binding.root){
        val cover = binding.cover
        val expandBtn = binding.previewBtn
    }
}
