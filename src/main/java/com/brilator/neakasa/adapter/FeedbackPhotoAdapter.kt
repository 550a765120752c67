/*
 * Keeps an in-memory list of picked files and shows each one as a thumbnail with a delete button,
 * plus a video mark when the file's type starts with "video". Callers add files with addPhoto or
 * addPhotos, read them back with getList and empty them with clearList, and each call posts the
 * matching RecyclerView change notice. The delete button removes its item from that same list, and
 * tapping a thumbnail passes its FileInfo to onItemClick. Binding uses the Context captured in
 * onCreateViewHolder.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.neakasa.databinding.PhotoItemBinding
import com.brilator.neakasa.util.file_selector.FileInfo

class FeedbackPhotoAdapter(
    private val onItemClick: (FileInfo) -> Unit,
) : RecyclerView.Adapter<FeedbackPhotoAdapter.PhotoHolder>() {

    /**
     * Set on every onCreateViewHolder call, then used by Glide and the content resolver while
     * binding.
     */
    private lateinit var ctx: Context
    private val dataList = mutableListOf<FileInfo>()


    fun addPhoto(it: FileInfo){
        val startPos = dataList.size
        dataList.add(it)
        notifyItemInserted(startPos)
    }

    fun addPhotos(it:List<FileInfo>){
        // startPos is read before addAll so the range notice starts at the first new item: 3
        // existing items plus 2 new ones posts the range (3, 2).
        val startPos = dataList.size
        dataList.addAll(it)
        notifyItemRangeInserted(startPos,it.size)
    }
    /**
     * Returns the live backing list, so items removed with the delete button are also gone from
     * the list callers hold.
     */
    fun getList():List<FileInfo> = dataList
    fun clearList(){
        // The old size is saved before clear because the removal notice needs it; an empty list
        // posts no notice.
        val count = dataList.size
        dataList.clear()
        if (count > 0) {
            notifyItemRangeRemoved(0,count)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        ctx = parent.context
        return PhotoHolder(
            PhotoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Skips the holder if it is no longer bound or the position is past the end of the list.
        val bindingPos = holder.bindingAdapterPosition
        if (bindingPos == RecyclerView.NO_POSITION || position >= itemCount) return

        holder.deleteBtn.setOnClickListener {
            // The position is read when the click happens, not at bind time, because earlier
            // removals shift items; the size check stops a stale position from being removed.
            val realPos = holder.bindingAdapterPosition
            if (realPos == RecyclerView.NO_POSITION) return@setOnClickListener
            if (realPos < dataList.size) {
                dataList.removeAt(realPos)
                notifyItemRemoved(realPos)
            }
        }
        holder.cover.setOnClickListener {
            val realPos = holder.bindingAdapterPosition
            if (realPos == RecyclerView.NO_POSITION) return@setOnClickListener

            onItemClick.invoke(dataList[realPos])
        }

        if (payloads.size > 0) {
            val noValue = payloads[0] as String
        } else {
            // With no payload, a full bind is done.
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val bindingPos = holder.bindingAdapterPosition
        if (bindingPos == RecyclerView.NO_POSITION || position >= itemCount) return

        val fileInfo = dataList[holder.bindingAdapterPosition]
        Glide.with(ctx).load(Uri.parse(fileInfo.fileUri)).into(holder.cover)

        val type = getFileType(Uri.parse(fileInfo.fileUri))
        if (type != null && type.startsWith("video")) {
            holder.videoMark.visibility = View.VISIBLE
        } else {
            holder.videoMark.visibility = View.GONE
        }
    }

    /**
     * file URIs are typed by extension (".mp4" is matched case-sensitively, image extensions
     * ignore case); other schemes ask the ContentResolver, which may return null, and null keeps
     * the video mark hidden.
     */
    private fun getFileType(it: Uri): String? = if ("file" == it.scheme) {
        val path = it.path ?: ""
        if (path.endsWith(".mp4")) "video/*"
        else if (path.endsWith(".jpg",true) || path.endsWith(".png",true) || path.endsWith(".jpeg",true) || path.endsWith(".webp",true)) "image/*"
        else "*/*"
    } else ctx.contentResolver.getType(it)

    override fun getItemCount(): Int = dataList.size

    /**
     * 图片/视频预览
     */
    class PhotoHolder(binding: PhotoItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val cover = binding.imageThumbnail
        val videoMark = binding.videoMark

        val deleteBtn = binding.deleteBtn
    }


}
