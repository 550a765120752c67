/*
 * Shows a RecyclerView list of image folders with a fixed camera-capture row above them. Callers
 * replace the folders with addAlbums or empty them with clear, and both send change notifications
 * starting at position 1 so the capture row is never removed or reinserted. An adapter position
 * maps to a fileList index by subtracting 1, both when a folder row's cover and label are bound
 * and when a folder tap is reported. Taps go to itemClick as (0, null) for the capture row or as
 * (adapter position, folder) for a folder row.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.brilator.neakasa.databinding.PhotoCaptureItemBinding
import com.brilator.neakasa.databinding.PhotoFolderItemBinding
import com.brilator.neakasa.ui.customize.RoundCornerImageView
import com.brilator.neakasa.util.file_selector.ImageFolder
import com.brilator.sakura.widgets.TintImageView
import com.brilator.sakura.widgets.TintTextView

// Position 0 is the camera capture entry; folders start at position 1.
class PhotoFolderSelectAdapter(private val itemClick:(Int,ImageFolder?)->Unit):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder, which RecyclerView runs before any bind, so
     * setDeviceItem always has it for Glide.
     */
    private lateinit var context: Context
    /**
     * View-type codes returned by getItemViewType; only the fact that they differ matters.
     */
    private val imageCaptureType = 201
    private val imageFolderType = 202
    private val fileList = ArrayList<ImageFolder>()

    fun clear() {
        val size = fileList.size
        fileList.clear()
        // The range starts at 1 because the capture row at position 0 stays, and size is the
        // folder count read before the list was cleared.
        notifyItemRangeRemoved(1, size)
    }

    /**
     * Replaces the folders rather than adding to them, and a null list leaves only the capture
     * row.
     */
    fun addAlbums(albums: List<ImageFolder>?) {
        val size = fileList.size
        fileList.clear()
        notifyItemRangeRemoved(1, size)
        // For example, replacing 3 folders with 5 notifies removal of positions 1–3, then
        // insertion of positions 1–5.
        albums?.let {
            fileList.addAll(albums)
            notifyItemRangeInserted(1, albums.size)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) imageCaptureType else imageFolderType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return if (viewType == imageCaptureType) {
            val itemBinding = PhotoCaptureItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            PhotoCaptureItemHolder(itemBinding)
        } else {
            val itemBinding = PhotoFolderItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            PhotoFolderItemHolder(itemBinding)
        }
    }

    /**
     * Listeners are attached again on every bind, including payload binds, and they read
     * bindingAdapterPosition when tapped rather than the position from bind time.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) {
            return
        }
        if (getItemViewType(holder.bindingAdapterPosition) == imageCaptureType) {
            (holder as PhotoCaptureItemHolder).photoCam.setOnClickListener {
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                itemClick(0,null)
            }
        } else {
            (holder as PhotoFolderItemHolder).cover.setOnClickListener {
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                val pair = holder.bindingAdapterPosition
                // Subtracting 1 skips the capture row, so adapter position 1 gives fileList[0].
                itemClick(pair,fileList[pair-1])

            }
        }
        // A bind with a payload only refreshes the listeners, and only a full bind goes on to the
        // two-argument overload.
        if (payloads.isNotEmpty()) {
            val payload = payloads[0] as String
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) return
        // The capture row has no data to fill, so only folder rows are bound here.
        if (getItemViewType(position) == imageFolderType) {
            setDeviceItem(holder as PhotoFolderItemHolder)
        }
    }


    class PhotoFolderItemHolder(binding: PhotoFolderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val cover: RoundCornerImageView = binding.cover
        val folderName: TintTextView = binding.folderName
    }

    private fun setDeviceItem(itemHolder: PhotoFolderItemHolder) {
        val data = fileList[itemHolder.bindingAdapterPosition - 1]
        Glide.with(context).load(Uri.parse(data.firstImagePath)).into(itemHolder.cover)
        // A folder named "Camera" with a count of 12 shows as "Camera(12)".
        itemHolder.folderName.text = String.format("%s(%d)", data.name, data.count)
    }



    override fun getItemCount(): Int {
        // The extra 1 is the capture row, so an empty folder list still shows one row.
        return fileList.size + 1
    }

    class PhotoCaptureItemHolder(binding: PhotoCaptureItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val photoCam: TintImageView = binding.photoCam
    }
}
