/*
 * Shows a feedback conversation as a RecyclerView list and builds a horizontal attachment strip
 * inside each row. Each FeedbackContent's type picks the layout: 0 gets the user-reply layout, and
 * any other value gets the customer-service layout. onCreateViewHolder stores the parent's context
 * and inflater, and onBindViewHolder then relies on them for Glide, the nested layout manager and
 * the avatar lookup. For each row that has files, retrieveAttachment turns every URL into a
 * RemoteFileItem on a new FeedbackRichMsgAdapter. Taps on those items are passed on to fileClick.
 */
package com.brilator.ft_user.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_common.util.kt_util.GMTDateUtil
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_resources.R
import com.brilator.ft_user.activity.RemoteFileItem
import com.brilator.ft_user.databinding.FeedbackCustomerServiceReplyItemBinding
import com.brilator.ft_user.databinding.FeedbackReplyItemBinding
import com.brilator.ft_user.util.RTEditorMovementMethod
import com.brilator.ft_user.vm.FeedbackContent
import com.tencent.mmkv.MMKV
import java.io.File

/**
 * fileClick may be null, and then tapping an attachment does nothing.
 */
class FeedbackReplyAdapter(private val fileClick: ((RemoteFileItem) -> Unit)?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val list = mutableListOf<FeedbackContent>()
    /**
     * Set in onCreateViewHolder, so it is only usable once at least one holder has been created.
     */
    private lateinit var context: Context
    private lateinit var layoutInflater: LayoutInflater

    /**
     * Replaces the whole list: it reports the old rows as removed and the new rows as inserted
     * from index 0. A null or empty input just empties the list.
     */
    fun addItems(dataList: List<FeedbackContent>?) {
        val size = list.size
        list.clear()
        if(size > 0) {
            notifyItemRangeRemoved(0, size)
        }
        if (!dataList.isNullOrEmpty()) {
            list.addAll(dataList)
            notifyItemRangeInserted(0, list.size)
        }
    }

    /**
     * Adds rows to the end, reporting only the new range. For example, 5 existing rows plus 3 new
     * ones reports an insertion at 5 with a count of 3. A null or empty input is ignored.
     */
    fun appendItems(dataList: List<FeedbackContent>?) {
        if(!dataList.isNullOrEmpty()) {
            val size = list.size
            list.addAll(dataList)
            notifyItemRangeInserted(size, dataList.size)
        }
    }

    class ReplyItemHolder(val binding: FeedbackReplyItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val icon = binding.icon
        val username = binding.username
        val timeline = binding.timeline
        val content = binding.content
        val attachments = binding.attachments
        val split = binding.split
    }

    class CustomerServiceItemHolder(val binding: FeedbackCustomerServiceReplyItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val icon = binding.icon
        val name = binding.name
        val timeline = binding.timeline
        val content = binding.content
        val attachments = binding.attachments
        val split = binding.split
    }

    /**
     * The type values must match the 0-versus-other check in onCreateViewHolder and
     * onBindViewHolder, or the holder cast there will fail.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        layoutInflater = LayoutInflater.from(context)
        if (viewType == 0) {
            val binding = FeedbackReplyItemBinding.inflate(layoutInflater, parent, false)
            return ReplyItemHolder(binding)
        } else {
            val binding = FeedbackCustomerServiceReplyItemBinding.inflate(layoutInflater, parent, false)
            return CustomerServiceItemHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips holders that are detached or whose position falls outside the current list, so the
        // list lookup below cannot go out of bounds.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= list.size) {
            return
        }
        val contentItem = list[holder.bindingAdapterPosition]
        val type = getItemViewType(holder.bindingAdapterPosition)
        if (type == 0) {
            //case on user reply
            val userReplyHolder = (holder as ReplyItemHolder)
            // The divider is hidden only on the first row, so it only ever separates a row from
            // the one above it.
            if (userReplyHolder.bindingAdapterPosition == 0) {
                userReplyHolder.split.visibility = View.GONE
            } else {
                userReplyHolder.split.visibility = View.VISIBLE
            }
            if (!contentItem.files.isNullOrEmpty()) {
                userReplyHolder.attachments.visibility = View.VISIBLE
                // Each bind creates a new layout manager and nested adapter, so a recycled holder
                // never keeps attachments from an earlier item.
                userReplyHolder.attachments.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val adapter = FeedbackRichMsgAdapter {
                    fileClick?.invoke(it)
                }
                userReplyHolder.attachments.adapter = adapter
                retrieveAttachment(contentItem.files, adapter)
            } else {
                userReplyHolder.attachments.visibility = View.GONE
            }
            val user: UserBean? = GlobalData.get().user
            // The name comes from the signed-in user held in GlobalData, not from the item, and is
            // blank when no user or user info is present.
            val userName = user?.userInfo?.userName ?: ""
            userReplyHolder.username.text = userName
            val gmtTime = contentItem.created_at
            userReplyHolder.timeline.text = GMTDateUtil.get().convertGMTTimeToLocale(gmtTime)
            val userText = EmojiUtil.emojiFromStr(contentItem.text)
            userReplyHolder.content.text = userText
            // A null path means no cached avatar was found, so the bundled profile picture is
            // shown instead.
            val avatarLocalPath = loadLocalAvatar()
            if (avatarLocalPath == null) {
                userReplyHolder.icon.setImageResource(R.drawable.pic_profile)
            } else {
                Glide.with(context)
                    .load(avatarLocalPath)
                    .into(userReplyHolder.icon)
            }
            if (TextUtils.isEmpty(userText)) {
                userReplyHolder.content.visibility = View.GONE
            } else {
                userReplyHolder.content.visibility = View.VISIBLE
            }

            // Selectable text together with this movement method lets users copy the reply text.
            userReplyHolder.content.setTextIsSelectable(true)
            userReplyHolder.content.movementMethod = RTEditorMovementMethod.getInstance()
        } else {
            val cusHolder = holder as CustomerServiceItemHolder
            val pos = cusHolder.bindingAdapterPosition
            if (pos == 0) {
                cusHolder.split.visibility = View.GONE
            } else {
                cusHolder.split.visibility = View.VISIBLE
            }
            if (!contentItem.files.isNullOrEmpty()) {
                cusHolder.attachments.visibility = View.VISIBLE
                cusHolder.attachments.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val adapter = FeedbackRichMsgAdapter {
                    fileClick?.invoke(it)
                }
                cusHolder.attachments.adapter = adapter
                retrieveAttachment(contentItem.files, adapter)
            } else {
                cusHolder.attachments.visibility = View.GONE
            }
            // The agent's name is a fixed string and is not taken from the item.
            cusHolder.name.text = "Brightfold"
            cusHolder.timeline.text = GMTDateUtil.get().convertGMTTimeToLocale(contentItem.created_at)
            if (TextUtils.isEmpty(contentItem.text)) {
                cusHolder.content.visibility = View.GONE
            } else {
                cusHolder.content.visibility = View.VISIBLE
            }
            cusHolder.content.text = EmojiUtil.emojiFromStr(contentItem.text)

            //用于文本复制
            cusHolder.content.setTextIsSelectable(true)
            cusHolder.content.movementMethod = RTEditorMovementMethod.getInstance()
        }
    }

    /**
     * The lookup depends on the environment. In the old production environment, an MMKV string
     * stored under the user's aliUserId is used. Otherwise, a file named "<aliUserId>.png" under
     * the avatar root is used. Either one is returned only if it is non-empty or the file exists,
     * and null is returned otherwise.
     */
    private fun loadLocalAvatar(): String? {
        if (BaseUrlManager.isNowOldProdEnv()) {
            val kv = MMKV.defaultMMKV()
            val user: UserBean? = GlobalData.get().user
            // When there is no user, the key is empty, and only a value stored under that empty
            // key would be returned.
            val cacheKey = user?.userInfo?.aliUserId?.toString() ?: ""
            val localAvatarUri = kv.decodeString(cacheKey, "")
            if (!TextUtils.isEmpty(localAvatarUri)) {
                return localAvatarUri
            }
        } else {
            // When there is no user, the file name becomes ".png".
            val uid: Any = GlobalData.get().user?.userInfo?.aliUserId ?: ""
            val avatarRoot = ZipTools.getAvatarRoot(context)
            val avatarFile = File(avatarRoot, "$uid.png")
            if (avatarFile.exists()) {
                return avatarFile.absolutePath
            }
        }
        return null
    }

    /**
     * Adds items to the adapter in the order of the list. Entries without any "." are skipped.
     */
    private fun retrieveAttachment(files: List<String>?, adapter: FeedbackRichMsgAdapter) {
        if (!files.isNullOrEmpty()) {
            for (file in files) {
                var localFileUrl = file
                if (!TextUtils.isEmpty(localFileUrl) && localFileUrl.startsWith("http://")) {
                    localFileUrl = localFileUrl.replace("http://", "https://")
                }
                val fileType = localFileUrl.lastIndexOf(".")
                if (fileType != -1 && (fileType < localFileUrl.length)) {
                    var end = localFileUrl.lastIndexOf("?")
                    // no query string after the extension: take it up to the end
                    if (end <= fileType) {
                        end = localFileUrl.length
                    }
                    val suffix = localFileUrl.substring(fileType + 1, end)
                    // Only an exact, lowercase "mp4" is marked as video. Every other suffix,
                    // including text after a dot in the host name such as "com/file", becomes
                    // "image".
                    if (suffix == "mp4") {
                        adapter.addItem(RemoteFileItem(localFileUrl, "video"))
                    } else {
                        adapter.addItem(RemoteFileItem(localFileUrl, "image"))
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
