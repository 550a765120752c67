/*
 * Shows the members a device is shared with. Each non-owner row has a delete button that passes
 * the member and its current position to the callback. addList appends, resetList replaces and
 * deleteItem removes one row, and each sends the matching range notice. The payload overload of
 * onBindViewHolder rewires the delete button on every bind and runs the full bind only when no
 * payloads are given. The full bind shows an owner row with an owner label and no delete button.
 * It fills in the name and avatar from the user held in GlobalData where needed. Other rows show
 * their own name and an avatar loaded through Glide with a circle crop and no caching.
 */
package com.brilator.neakasa.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.user.AliUserDto
import com.brilator.neakasa.databinding.SharedMemberItemBinding
import com.brilator.neakasa.util.ZipTools
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.widgets.TintTextView
import java.io.File

class SharedMemberAdapter(private val deleteClick: (AliUserDto, Int) -> Unit) :
    RecyclerView.Adapter<SharedMemberAdapter.Holder>() {

    private lateinit var context: Context
    private val sharedMemberList = mutableListOf<AliUserDto>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        context = parent.context
        val binding =
            SharedMemberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(
        holder: Holder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        holder.deleteBtn.setOnClickListener {
            // Taps are ignored once the holder is detached or its current position is past the end
            // of the list.
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || holder.bindingAdapterPosition >= sharedMemberList.size) return@setOnClickListener
            // The callback receives the row's index at tap time, which is the index deleteItem
            // expects.
            deleteClick(
                sharedMemberList[holder.bindingAdapterPosition],
                holder.bindingAdapterPosition
            )
        }
        // With payloads present, only the delete listener is refreshed.
        if (payloads.size > 0)
            return
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Binding is skipped for a detached holder or a position outside the list.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= sharedMemberList.size) return
        val dto = sharedMemberList[position]
        // isOwner is nullable, and null is treated the same as false, giving a member row.
        if (dto.isOwner == true) {
            holder.deleteBtn.visibility = View.GONE
            holder.isOwner.visibility = View.VISIBLE
            holder.isOwner.text = Res.string(R.string.owner_user)
            // When the owner row has no name, the GlobalData user's userName is used, or its
            // nickName when userName is empty. If there is no user, the name text is left
            // unchanged.
            if (TextUtils.isEmpty(dto.userName)) {
                val user = GlobalData.get().user
                if (user != null) {
                    holder.name.text = if (!TextUtils.isEmpty(user.userInfo.userName))
                        user.userInfo.userName
                    else
                        user.userInfo.nickName
                }
            } else {
                holder.name.text = dto.userName
            }
            val baseUrl = JHApi.get().baseUrl
            // Outside the old production server the owner's avatar is read from the local avatar folder.
            if (JHApi.get().isTestEnv || baseUrl != JHApi.get().oldProdBaseUrl) {
                // The file name comes from the current GlobalData user's aliUserId, not from this
                // row's data. It becomes "undefined" when the user or the id is missing. If the
                // file is absent, the default picture is shown.
                val randomPic = GlobalData.get().user?.userInfo?.aliUserId ?: "undefined"
                val file = File(ZipTools.getAvatarRoot(context), "$randomPic.png")
                if (file.exists()) {
                    Glide.with(context).load(file)
                        .into(holder.userHead)
                } else
                    holder.userHead.setImageResource(R.drawable.pic_profile)
            } else {
                // The row's avatar URL is loaded while skipping both the memory and disk caches,
                // so every bind fetches it again. A failed load shows the default picture.
                val options = RequestOptions()
                    .error(R.drawable.pic_profile)
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                Glide.with(context).load(dto.avatar).apply(options)
                    .into(holder.userHead)
            }
        } else {
            // Holders are recycled, so a member row must undo the owner row's settings: it shows
            // the delete button, hides the label and empties its text.
            holder.deleteBtn.visibility = View.VISIBLE
            holder.isOwner.visibility = View.GONE
            holder.isOwner.text = ""
            // A null userName shows as an empty name.
            holder.name.text = dto.userName ?: ""
            val options = RequestOptions()
                .error(R.drawable.pic_profile)
                .circleCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            Glide.with(context).load(dto.avatar).apply(options)
                .into(holder.userHead)
        }
    }

    override fun getItemCount(): Int {
        return sharedMemberList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addList(sharedList: List<AliUserDto>) {
        sharedMemberList.addAll(sharedList)
        // The insert starts at the old size: with 4 rows present and 3 appended, rows 4 to 6 are
        // inserted. An empty list sends a notice covering zero items.
        notifyItemRangeInserted(sharedMemberList.size - sharedList.size, sharedList.size)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun resetList(sharedList: List<AliUserDto>) {
        val size = sharedMemberList.size
        sharedMemberList.clear()
        // A removal is only sent when there were rows, and an insert only when the new list has
        // items.
        if (size > 0) notifyItemRangeRemoved(0, size)
        if (sharedList.isNotEmpty()) {
            sharedMemberList.addAll(sharedList)
            notifyItemRangeInserted(0, sharedList.size)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun deleteItem(i: Int) {
        // An index outside 0 until size is ignored. A valid removal shifts every later row up by
        // one position.
        if (i < sharedMemberList.size && i >= 0) {
            sharedMemberList.removeAt(i)
            notifyItemRemoved(i)
        }
    }

    class Holder(binding: SharedMemberItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val userHead: ImageView = binding.userHead
        val deleteBtn: ImageView = binding.deleteBtn
        val name: TintTextView = binding.memberName
        val isOwner: TintTextView = binding.isOwner
    }
}
