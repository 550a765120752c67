/*
 * Shows the members who share access in a RecyclerView. The owner row gets an owner label, no
 * delete button, and the signed-in user's name and avatar. Other rows show their alias, a default
 * avatar and a delete button. The caller fills the list through addList or resetList. Its delete
 * callback receives a member and that member's index, and the caller then removes the row through
 * deleteItem. The payload bind always rewires the delete click and runs the full bind only when no
 * payload is given.
 */
package com.brilator.ft_robot_settings.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.model.BindUserDto
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.SharedMemberItemBinding
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import com.brilator.magic.widgets.MagicView
import java.io.File

/**
 * deleteClick gets the member and its current adapter index, and nothing is removed from the list
 * until deleteItem is called.
 */
class SharedMemberAdapter(private val deleteClick: (BindUserDto, Int) -> Unit) :
    RecyclerView.Adapter<SharedMemberAdapter.Holder>() {
    class Holder(binding: SharedMemberItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val userHead: MagicImageView = binding.userHead
        val deleteBtn: MagicImageView = binding.deleteBtn
        val name: MagicTextView = binding.memberName
        val isOwner: MagicTextView = binding.isOwner
        val splitLine: MagicView = binding.splitLine
    }

    /**
     * Set when a holder is created and used by Glide and the avatar lookup, so binds rely on
     * onCreateViewHolder having run first.
     */
    private lateinit var context: Context
    private val sharedMemberList = mutableListOf<BindUserDto>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): Holder {
        context = parent.context
        val binding = SharedMemberItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The listener reads bindingAdapterPosition at click time, so it reports the row's current
        // index rather than the position it was bound at.
        holder.deleteBtn.setOnClickListener {
            // -1 means the holder is no longer tied to an adapter position, for example while its
            // removal is still animating.
            if (holder.bindingAdapterPosition == -1) return@setOnClickListener
            if (holder.bindingAdapterPosition >= sharedMemberList.size) return@setOnClickListener
            val index = holder.bindingAdapterPosition
            deleteClick(sharedMemberList[index], index)
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (holder.bindingAdapterPosition == -1) return
        if (holder.bindingAdapterPosition >= sharedMemberList.size) return
        val currentData = sharedMemberList[position]
        // Only the last row hides its divider; with 3 members, position 2 gets INVISIBLE and
        // positions 0 and 1 get VISIBLE.
        if (position == sharedMemberList.size - 1) {
            holder.splitLine.visibility = View.INVISIBLE
        } else {
            holder.splitLine.visibility = View.VISIBLE
        }
        if (currentData.isOwner) {
            holder.deleteBtn.visibility = View.GONE
            holder.isOwner.visibility = View.VISIBLE
            holder.isOwner.setTextRes(R.string.owner_user)
            // An empty alias falls back to the signed-in user's userName, then to their nickName,
            // and with no user the name text is left as it was.
            if (TextUtils.isEmpty(currentData.identityAlias)) {
                val magicUserDto = GlobalData.get().user
                if (magicUserDto != null) {
                    if (!TextUtils.isEmpty(magicUserDto.userInfo.userName)) {
                        holder.name.text = magicUserDto.userInfo.userName
                    } else {
                        holder.name.text = magicUserDto.userInfo.nickName
                    }
                }
            } else {
                holder.name.text = currentData.identityAlias
            }
            // In this environment the owner always shows the default picture, cropped to a circle,
            // with Glide's memory and disk caches skipped.
            if (BaseUrlManager.isNowOldProdEnv()) {
                val options: RequestOptions = RequestOptions().error(R.drawable.pic_profile)
                    .circleCrop().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                Glide.with(context)
                    .load(R.drawable.pic_profile)
                    .apply(options)
                    .into(holder.userHead)
            } else {
                val magicUserDto = GlobalData.get().user
                // The avatar file is named after the user's aliUserId plus .png under the avatar
                // root, with "undefined" used when the user or id is missing.
                val file = File(
                    ZipTools.getAvatarRoot(context),
                    (magicUserDto?.userInfo?.aliUserId ?: "undefined").toString() + ".png"
                )
                if (file.exists()) {
                    Glide.with(context).load(file).into(holder.userHead)
                } else {
                    // A missing avatar file shows the default picture directly, without Glide's
                    // circle crop.
                    holder.userHead.setImageResource(R.drawable.pic_profile)
                }
            }
        } else {
            holder.deleteBtn.visibility = View.VISIBLE
            holder.isOwner.visibility = View.GONE
            // Clearing the label stops a recycled owner row from carrying its text into a member
            // row.
            holder.isOwner.text = ""
            holder.name.text = currentData.identityAlias
            val options: RequestOptions = RequestOptions().error(R.drawable.pic_profile)
                .circleCrop().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            Glide.with(context)
                .load(R.drawable.pic_profile)
                .apply(options)
                .into(holder.userHead)
        }
    }

    override fun getItemCount(): Int {
        return sharedMemberList.size
    }

    /**
     * Appends and notifies only the new range; with 2 rows present, adding 3 notifies an insert at
     * 2 of 3 items.
     */
    fun addList(sharedList: List<BindUserDto>) {
        val start = sharedMemberList.size
        this.sharedMemberList.addAll(sharedList)
        notifyItemRangeInserted(start, sharedList.size)
    }

    /**
     * Removal of the old rows is announced before insertion of the new ones, and each notify is
     * skipped when its range would be empty.
     */
    fun resetList(sharedList: List<BindUserDto>) {
        val size = sharedMemberList.size
        sharedMemberList.clear()
        if (size > 0) {
            notifyItemRangeRemoved(0, size)
        }
        if (sharedList.isNotEmpty()) {
            this.sharedMemberList.addAll(sharedList)
            notifyItemRangeInserted(0, sharedList.size)
        }
    }

    fun deleteItem(index: Int) {
        // Any index outside 0 until size is ignored, so nothing is removed and nothing is
        // notified.
        if (index >= sharedMemberList.size || index < 0) return
        sharedMemberList.removeAt(index)
        notifyItemRemoved(index)
    }
}
