/*
 * Lists the members a device is shared with, showing each member's name and round avatar with a
 * delete button on every row. resetList replaces the whole list and deleteItem drops one row, and
 * each sends RecyclerView the matching range notifications. Tapping delete only hands the member
 * and its current position to the constructor callback; the row stays until deleteItem is called.
 */
package com.brilator.ft_feed_machine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilator.ft_feed_machine.databinding.FeedBotSharedMemberItemBinding
import com.brilator.ft_resources.R
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean

class SharedMemberAdapter(private val deleteClick:(SharedUserInfoBean,Int)->Unit):RecyclerView.Adapter<SharedMemberAdapter.Holder>() {

    private val sharedMemberList = mutableListOf<SharedUserInfoBean>()
    /**
     * Taken from the parent in onCreateViewHolder and used as the Glide context, and it is set
     * before any bind because RecyclerView creates a holder before binding it.
     */
    private lateinit var context:Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        context = parent.context
        val binding = FeedBotSharedMemberItemBinding.inflate(LayoutInflater.from(parent.context),parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        // Position is read and bounds-checked at tap time, so a row shifted by an earlier delete
        // passes the member now at that position.
        holder.deleteBtn.setOnClickListener {
            if (holder.bindingAdapterPosition != -1 && holder.bindingAdapterPosition < sharedMemberList.size) {
                deleteClick.invoke(sharedMemberList[holder.bindingAdapterPosition],holder.bindingAdapterPosition)
            }
        }
        if (payloads.size <= 0) {
            onBindViewHolder(holder,position)
        }
    }
    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Skips rows that are detached (-1) or past the end of the list.
        if (holder.bindingAdapterPosition == -1 || holder.bindingAdapterPosition >= sharedMemberList.size) {
            return
        }

        val data = sharedMemberList[position]
        // Only the last row hides its divider; INVISIBLE keeps the divider's space, so row heights
        // stay the same.
        if (position == sharedMemberList.size -1) {
            holder.splitLine.visibility = View.INVISIBLE
        } else {
            holder.splitLine.visibility = View.VISIBLE
        }
        // Recycled holders may carry state from another row, so the delete button, owner label and
        // label text are reset on every bind; the owner label is always hidden here.
        holder.deleteBtn.visibility = View.VISIBLE
        holder.isOwner.visibility = View.GONE
        holder.isOwner.text = ""

        // A null name is shown as blank.
        holder.name.text = data.userName ?: ""

        // Both caches are skipped, so each bind fetches headPic again, and a failed load shows
        // pic_profile instead.
        val option = RequestOptions().error(R.drawable.pic_profile)
                .circleCrop().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(context).load(data.headPic).apply(option).into(holder.userHead)

    }

    override fun getItemCount(): Int {
        return sharedMemberList.size
    }

    fun resetList(sharedList :List<SharedUserInfoBean>) {
        // Old rows are reported removed before new ones are inserted at 0; an empty input leaves
        // the list empty, with only the removal sent.
        val size = sharedMemberList.size
        sharedMemberList.clear()
        if (size > 0) {
            notifyItemRangeRemoved(0,size)
        }
        if (sharedList.isNotEmpty()) {
            sharedMemberList.addAll(sharedList)
            notifyItemRangeInserted(0,sharedList.size)
        }
    }

    fun deleteItem(i: Int) {
        // Out-of-range indices, including negative ones, are ignored.
        if (i >= sharedMemberList.size || i < 0) {
            return
        }
        sharedMemberList.removeAt(i)
        notifyItemRemoved(i)
    }

    class Holder(binding: FeedBotSharedMemberItemBinding):RecyclerView.ViewHolder(binding.root) {

        val userHead: com.brilator.magic.widgets.MagicImageView
        val deleteBtn: com.brilator.magic.widgets.MagicImageView
        val name: com.brilator.magic.widgets.MagicTextView
        val isOwner: com.brilator.magic.widgets.MagicTextView
        val splitLine: com.brilator.magic.widgets.MagicView

        init {

            userHead = binding.userHead
            deleteBtn = binding.deleteBtn
            name  = binding.memberName
            isOwner = binding.isOwner
            splitLine = binding.splitLine

        }
    }
}
