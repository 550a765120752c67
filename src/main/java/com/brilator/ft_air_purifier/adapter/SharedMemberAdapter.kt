/*
 * Lists the members an item is shared with; each row shows a name, a round avatar and a delete
 * button. resetList replaces the whole list, and deleteItem removes one row by index. The delete
 * button only reports the member and its position through the constructor callback and leaves the
 * list unchanged. Every bind, partial or full, refreshes the click listener, and a full bind
 * redraws the row's content.
 */
package com.brilator.ft_air_purifier.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilator.ft_air_purifier.databinding.AirSharedMemberItemBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import com.brilator.magic.widgets.MagicView
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean

class SharedMemberAdapter(private val deleteClick: (SharedUserInfoBean, Int) -> Unit) :
    RecyclerView.Adapter<SharedMemberAdapter.Holder>() {
    private val sharedMemberList = mutableListOf<SharedUserInfoBean>()
    /**
     * Set from the parent in onCreateViewHolder and used by Glide in the full bind; RecyclerView
     * creates a holder before binding it.
     */
    private lateinit var context: Context
    class Holder(binding: AirSharedMemberItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val userHead: MagicImageView = binding.userHead
        val deleteBtn: MagicImageView = binding.deleteBtn
        val name: MagicTextView = binding.memberName
        val isOwner: MagicTextView = binding.isOwner
        val splitLine: MagicView = binding.splitLine
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        context = parent.context
        val binding = AirSharedMemberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The position is read when the button is tapped, not at bind time, so rows shifted by
        // earlier removals report their current index; a detached row, or one past the list end,
        // reports nothing.
        holder.deleteBtn.setOnClickListener {
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            if (holder.bindingAdapterPosition >= sharedMemberList.size) return@setOnClickListener
            deleteClick(sharedMemberList[holder.bindingAdapterPosition],
                holder.bindingAdapterPosition
            )
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        if (holder.bindingAdapterPosition >= sharedMemberList.size) return
        with(sharedMemberList[position]) {
            // Only the last row hides its divider; INVISIBLE keeps the space the divider takes, so
            // all rows keep the same height.
            if (position == sharedMemberList.size - 1) {
                holder.splitLine.visibility = View.INVISIBLE
            } else {
                holder.splitLine.visibility = View.VISIBLE
            }
            // Every row shows the delete button and hides and empties the owner label, whatever
            // the member.
            holder.deleteBtn.visibility = View.VISIBLE
            holder.isOwner.visibility = View.GONE
            holder.isOwner.text = ""
            holder.name.text = this.userName ?: ""
            // Avatars skip both the memory and the disk cache, so each bind loads the picture
            // again; a failed load shows the default profile drawable.
            val options: RequestOptions = RequestOptions()
                .error(R.drawable.pic_profile)
                .circleCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            Glide.with(context).load(this.headPic).apply(options).into(holder.userHead)
        }

    }

    override fun getItemCount(): Int = sharedMemberList.size

    /**
     * Example: going from 4 rows to 2 sends a removal of rows 0 to 3, then an insertion of 2 rows
     * at 0; an empty new list only sends the removal.
     */
    fun resetList(sharedList: List<SharedUserInfoBean>) {
        val length = sharedMemberList.size
        sharedMemberList.clear()
        if (length > 0) {
            notifyItemRangeRemoved(0, length)
        }
        if (sharedList.isNotEmpty()) {
            sharedMemberList.addAll(sharedList)
            notifyItemRangeInserted(0, sharedList.size)
        }
    }

    /**
     * Indices outside 0 until size are ignored, so deleteItem(3) on a three-row list changes
     * nothing.
     */
    fun deleteItem(i: Int) {
        if (i < sharedMemberList.size && i >= 0) {
            sharedMemberList.removeAt(i)
            notifyItemRemoved(i)
        }
    }

}
