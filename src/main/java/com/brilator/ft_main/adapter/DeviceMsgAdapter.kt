/*
 * Lists push messages newest first in a RecyclerView, showing only those marked as shown. All
 * loaded messages stay in currentList, and showItem maps each visible row to its index there.
 * Every load, filter or delete re-sorts or edits currentList, rebuilds showItem and then reports
 * the row changes. Binding reads the message through that map, loads an icon for its product key
 * and splits the body into a device name and a subtitle.
 */
package com.brilator.ft_main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilator.ft_common.data.global.getMachineNewsImage
import com.brilator.ft_common.data.global.getMachineType
import com.brilator.ft_common.data.model.PushMessageDTO
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_main.databinding.DeviceMsgItemNewBinding
import com.brilator.ft_resources.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DeviceMsgAdapter(
    private val onDeleteClick: (data: PushMessageDTO, position: Int) -> Unit
) :
    RecyclerView.Adapter<DeviceMsgAdapter.ItemHolder>() {

    private val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
    private val currentList = ArrayList<PushMessageDTO>()
    /**
     * Keys are row positions 0, 1, 2… in order, and values are indexes into currentList. It is
     * rebuilt after each change because sorting and removal shift those indexes.
     */
    private val showItem = LinkedHashMap<Int, Int>()
    /**
     * Icons are neither memory- nor disk-cached, so each bind fetches the image again, showing the
     * placeholder until it loads or fails.
     */
    private val glideRequestOptions = RequestOptions()
        .error(R.drawable.pic_placeholder)
        .placeholder(R.drawable.pic_placeholder)
        .circleCrop()
        .dontAnimate()
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)

    /**
     * Drops every message, not just the shown ones, and reports removal only if any rows were
     * visible.
     */
    fun cleanList() {
        val preSize = showItem.size
        currentList.clear()
        showItem.clear()
        if (preSize > 0) {
            notifyItemRangeRemoved(0, preSize)
        }
    }

    fun refreshList(dataList: List<PushMessageDTO>?) {
        if (dataList.isNullOrEmpty()) {
            return
        }
        currentList.addAll(dataList)
        val preSize = showItem.size
        showItem.clear()
        // Descending by gmtCreate, so a message created at 200 comes before one at 100.
        currentList.sortWith { p0, p1 -> p1.gmtCreate.compareTo(p0.gmtCreate) }
        currentList.forEachIndexed { index, dto ->
            if (dto.isShow) {
                // The current map size serves as the next row key: [A shown, B hidden, C shown]
                // gives {0→0, 1→2}.
                showItem[showItem.size] = index
            }
        }
        // The sort may move rows already shown, so they are reported removed and the whole list
        // inserted from position 0.
        if (preSize > 0) {
            notifyItemRangeRemoved(0, preSize)
        }
        notifyItemRangeInserted(0, showItem.size)
    }

    fun appendList(dataList: List<PushMessageDTO>?) {
        if (dataList.isNullOrEmpty()) {
            return
        }
        currentList.addAll(dataList)
        currentList.sortWith { p0, p1 -> p1.gmtCreate.compareTo(p0.gmtCreate) }
        val preSize = showItem.size
        showItem.clear()
        currentList.forEachIndexed { index, dto ->
            if (dto.isShow) {
                showItem[showItem.size] = index
            }
        }
        // Only growth in the number of shown rows is reported, as rows added after the old last
        // one. For example, 5 rows growing to 8 reports rows 5 to 7.
        if (showItem.size - preSize > 0) {
            notifyItemRangeInserted(preSize, showItem.size - preSize)
        }
    }

    /**
     * An empty productKey shows every message, and a message without extData counts as having key
     * "". isShow is stored on each message, so later loads keep the filter.
     */
    fun filterList(productKey: String) {
        val preSize = showItem.size
        showItem.clear()
        if (preSize > 0) {
            notifyItemRangeRemoved(0, preSize)
        }
        currentList.forEachIndexed { index, dto ->
            dto.isShow =
                if ((dto.extData?.productKey ?: "") == productKey || productKey == "") {
                    true
                } else {
                    false
                }
            if (dto.isShow) {
                showItem[showItem.size] = index
            }
        }
        if (showItem.isNotEmpty()) {
            notifyItemRangeInserted(0, showItem.size)
        }
    }

    /**
     * The message is found by its id where the list holds it now, since rows may have moved since
     * its delete was tapped; a message the list no longer holds removes nothing, and a hidden one
     * leaves the shown rows as they are.
     */
    fun deleteItem(message: PushMessageDTO) {
        val realPosition = currentList.indexOfFirst { it.id == message.id }
        if (realPosition >= 0) {
            // The row must be found before removeAt, because removal shifts the indexes that
            // showItem holds.
            val position = showItem.entries.firstOrNull { it.value == realPosition }?.key
            currentList.removeAt(realPosition)
            showItem.clear()
            currentList.forEachIndexed { index, dto ->
                if (dto.isShow) {
                    showItem[showItem.size] = index
                }
            }
            position?.let { notifyItemRemoved(it) }
        }
    }

    fun isEmpty(): Boolean {
        if (showItem.isEmpty()) {
            return true
        }
        return false
    }

    /**
     * A row with no map entry, or one pointing past the list, yields null, and onBindViewHolder
     * then leaves the row unbound.
     */
    private fun getItem(position: Int): PushMessageDTO? {
        if (position >= currentList.size) {
            return null
        }
        val realPosition = showItem[position] ?: currentList.size
        if (realPosition >= currentList.size) {
            return null
        }
        return currentList[realPosition]
    }

    override fun getItemCount(): Int {
        return showItem.size
    }

    /**
     * Set in onCreateViewHolder, so it exists before any onBindViewHolder call uses it for Glide.
     */
    private lateinit var ctx: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        ctx = parent.context
        return ItemHolder(
            DeviceMsgItemNewBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1) {
            return
        }
        if (position >= itemCount) {
            return
        }
        val msgModel = getItem(position) ?: return

        // The position is checked again at click time because rows may have moved since binding.
        // The message captured here is what the callback receives, and deleteItem finds it by id.
        holder.delBtn.setOnClickListener {

            if (holder.bindingAdapterPosition == -1) {
                return@setOnClickListener
            }
            if (holder.bindingAdapterPosition >= itemCount) {
                return@setOnClickListener
            }

            onDeleteClick.invoke(msgModel, holder.bindingAdapterPosition)
        }

        holder.bindingAdapterPosition
        val productKey = msgModel.extData?.productKey ?: ""

        val url = getMachineNewsImage(productKey)
        Glide.with(ctx)
            .load(url)
            .apply(glideRequestOptions)
            .into(holder.typeIcon)

        holder.title.text = msgModel.title

        // The body is trimmed so that leading or trailing whitespace does not become an empty
        // first piece.
        val headInfo = msgModel.body.trim().toString()

        // 取"----"之前的部分，再依次尝试按" - "、"."、"·"、空白拆分
        val cutHead = headInfo.split(Regex("\\s+?----")).firstOrNull() ?: ""
        // "Kitchen - Door open ---- more" cuts to "Kitchen - Door open", and splitting on " - "
        // gives ["Kitchen", "Door open"]. A later separator is tried only while the split so far
        // yields one piece.
        val headList = cutHead.split(" - ").run { if (size == 1) cutHead.split(".") else this }.run {
            if (size == 1) cutHead.split("·") else this
        }.run {
            if (size == 1) cutHead.split("\\s".toRegex()) else this
        }

        // With one piece, the device name comes from the product key and the whole head is the
        // subtitle. Otherwise the first two pieces are used and any further pieces are dropped.
        if (headList.size <= 1) {
            holder.deviceNameTv.text = getMachineType(msgModel.extData?.productKey ?: "")
            holder.subtitles.text = cutHead.trim().toString()
        } else {
            // 添加Emoji转表情
            holder.deviceNameTv.text = EmojiUtil.emojiFromStr(headList[0].trim().toString())
            holder.subtitles.text = headList[1].trim().toString()
        }
        // gmtCreate is read as epoch milliseconds.
        holder.time.text = formatter.format(Date(msgModel.gmtCreate))

    }

    class ItemHolder(private val binding: DeviceMsgItemNewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val rootView = binding.mainView
        val typeIcon = binding.deviceTypeIcon
        val deviceNameTv = binding.deviceName
        val time = binding.time
        val title = binding.title
        val subtitles = binding.subtitles
        val delBtn = binding.deleteItem
    }
}
