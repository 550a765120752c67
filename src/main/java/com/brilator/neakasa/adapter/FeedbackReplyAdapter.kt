/*
 * Shows a feedback conversation in a RecyclerView with two row layouts: the signed-in user's
 * replies (type 0) and customer-service replies (any other type). addItems replaces the whole
 * thread, while appendItems inserts a batch at the top. Each bound row gets its own horizontal
 * FeedbackRichMsgAdapter. retrieveAttachment fills it and marks each URL as video or image by its
 * extension. Taps on attachments go to the fileClick callback. User rows take their name and
 * avatar from GlobalData, and loadLocalAvatar picks the avatar source by server environment.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.user.RemoteFileItem
import com.brilator.neakasa.activity.vm.FeedbackContent
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.databinding.FeedbackCustomerServiceReplyItemBinding
import com.brilator.neakasa.databinding.FeedbackReplyItemBinding
import com.brilator.neakasa.util.GMTDateUtil
import com.brilator.neakasa.util.ZipTools
import com.tencent.mmkv.MMKV
import java.io.File

class FeedbackReplyAdapter(private val fileClick:(file:RemoteFileItem)->Unit):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder and read during binding, so no row can be bound before a holder
     * has been created.
     */
    private lateinit var layoutInflater:LayoutInflater
    private lateinit var context:Context
    private val list = ArrayList<FeedbackContent>()

    /**
     * Replaces the contents rather than adding to them. With 3 old rows and 5 new ones, this sends
     * a removal of range 0..2 and then an insertion of range 0..4. A null or empty list just
     * clears the adapter.
     */
    fun addItems(dataList:List<FeedbackContent>?){
        val itemCount = list.size
        list.clear()
        if (itemCount > 0){
            notifyItemRangeRemoved(0,itemCount)
        }
        if (!dataList.isNullOrEmpty()){
            list.addAll(dataList)
            notifyItemRangeInserted(0,list.size)
        }
    }

    /**
     * Puts the new rows before the existing ones. With 4 rows present and 2 added, the new rows
     * take positions 0 and 1 and the old rows move to 2..5. Only the inserted range is notified.
     */
    fun appendItems(dataList:List<FeedbackContent>?){
        if (!dataList.isNullOrEmpty()){
            list.addAll(0,dataList)
            notifyItemRangeInserted(0,dataList.size)
        }
    }

    /**
     * The raw type value from the data decides the layout. onCreateViewHolder and onBindViewHolder
     * treat 0 as the user's reply and every other value as a customer-service reply.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Cached for later binds. LinearLayoutManager, Glide and the avatar file lookup all depend
        // on this context.
        this.context = parent.context
        layoutInflater = LayoutInflater.from(context)
        if (viewType == 0){
            val binding = FeedbackReplyItemBinding.inflate(layoutInflater,parent,false)
            return ReplyItemHolder(binding)
        }else{
            val binding = FeedbackCustomerServiceReplyItemBinding.inflate(layoutInflater,parent,false)
            return CustomerServiceItemHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder with no adapter position (-1) or a position past the list end is left unbound,
        // so a stale bind cannot index out of range.
        if (holder.bindingAdapterPosition == -1 || position >= list.size)
            return
        val replyItem = list[holder.bindingAdapterPosition]
        val viewType = getItemViewType(holder.bindingAdapterPosition)
        if (viewType == 0){
            holder as ReplyItemHolder
            // The divider is hidden only above the first row, so it appears between replies but
            // never at the top.
            if (holder.bindingAdapterPosition == 0){
                holder.split.visibility = View.GONE
            }else{
                holder.split.visibility = View.VISIBLE
            }
            if (!replyItem.files.isNullOrEmpty()){
                holder.attachments.visibility = View.VISIBLE
                holder.attachments.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
                // A fresh nested adapter is built on every bind, so attachments from a recycled
                // row never carry over.
                val adapter = FeedbackRichMsgAdapter { fileClick(it) }
                holder.attachments.adapter = adapter
                retrieveAttachment(replyItem.files, adapter)
            }else{
                holder.attachments.visibility = View.GONE
            }
            // Falls back to an empty name when no user or user info is loaded.
            holder.username.text = GlobalData.get().user?.userInfo?.userName?:""
            holder.timeline.text = GMTDateUtil.get().convertGMTTimeToLocale(replyItem.created_at)
            holder.content.text = replyItem.text
            // Null means no stored avatar, so the bundled default picture is shown.
            val avatarPath = loadLocalAvatar()
            if (avatarPath == null){
                holder.icon.setImageResource(R.drawable.pic_profile)
            }else{
                Glide.with(context).load(avatarPath).into(holder.icon)
            }

            if (TextUtils.isEmpty(replyItem.text)){
                holder.content.visibility = View.GONE
            }else{
                holder.content.visibility = View.VISIBLE
            }
        }else{
            holder as CustomerServiceItemHolder
            if (holder.bindingAdapterPosition == 0){
                holder.split.visibility = View.GONE
            }else{
                holder.split.visibility = View.VISIBLE
            }
            if (!replyItem.files.isNullOrEmpty()){
                holder.attachments.visibility = View.VISIBLE
                holder.attachments.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
                val adapter = FeedbackRichMsgAdapter { fileClick(it) }
                holder.attachments.adapter = adapter
                retrieveAttachment(replyItem.files, adapter)
            }else{
                holder.attachments.visibility = View.GONE
            }
            holder.name.text = "Neakasa"
            holder.timeline.text = GMTDateUtil.get().convertGMTTimeToLocale(replyItem.created_at)
            if (TextUtils.isEmpty(replyItem.text)){
                holder.content.visibility = View.GONE
            }else{
                holder.content.visibility = View.VISIBLE
            }
            holder.content.text = replyItem.text
        }
    }

    /**
     * Returns a path only when something is actually stored: either an existing <aliUserId>.png
     * file under the avatar root, or a non-empty MMKV string keyed by the user id. With no user
     * loaded, the file name becomes ".png" and the MMKV key becomes "". Otherwise it returns null.
     */
    private fun loadLocalAvatar(): String? {
        val baseUrl = JHApi.get().baseUrl
        val testUrl = JHApi.get().oldProdBaseUrl
        val testEnv = JHApi.get().isTestEnv

        // On the old production server the avatar path is kept in MMKV under the user id
        if (testEnv || baseUrl != testUrl){
            val avatarFile = File(ZipTools.getAvatarRoot(context),"${GlobalData.get().user?.userInfo?.aliUserId?:""}.png")
            if (avatarFile.exists()){
                return avatarFile.absolutePath
            }
        }else{
            val kv = MMKV.defaultMMKV()
            val savePath = kv.decodeString(GlobalData.get().user?.userInfo?.aliUserId?.toString()?:"","")
            if (!TextUtils.isEmpty(savePath)){
                return savePath
            }
        }
        return null
    }

    /**
     * Splits at the last dot to classify each URL. Example: ".../clip.mp4?sig=1" gives "mp4" and
     * becomes a video item, while ".../shot.jpg" gives "jpg" and becomes an image item. A URL with
     * no dot is skipped, and every extension other than exactly "mp4" becomes an image.
     */
    private fun retrieveAttachment(files:List<String>?,richMsgAdapter:FeedbackRichMsgAdapter){
        if (!files.isNullOrEmpty()){
            files.forEach{
                val start = it.lastIndexOf(".")
                if (start == -1 || start >= it.length)
                    return@forEach
                // The extension ends at the query string, or at the end when there is none
                val queryStart = it.lastIndexOf("?")
                val end = if (queryStart > start) queryStart else it.length
                val extension = it.substring(start+1,end)
                if (extension == "mp4"){
                    richMsgAdapter.addItem(RemoteFileItem(it,"video"))
                }else{
                    richMsgAdapter.addItem(RemoteFileItem(it,"image"))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Keeps references to the views of the user reply layout so binding does not look them up
     * again.
     */
    class ReplyItemHolder(val binding: FeedbackReplyItemBinding):RecyclerView.ViewHolder(binding.root){
        val icon = binding.icon
        val username = binding.username
        val timeline = binding.timeline
        val content = binding.content
        val attachments = binding.attachments
        val split = binding.split
    }

    /**
     * Same role for the customer-service layout, which shows a name field where the user layout
     * shows a username.
     */
    class CustomerServiceItemHolder(val binding:FeedbackCustomerServiceReplyItemBinding):RecyclerView.ViewHolder(binding.root){
        val icon = binding.icon
        val name = binding.name
        val timeline = binding.timeline
        val content = binding.content
        val attachments = binding.attachments
        val split = binding.split
    }
}
