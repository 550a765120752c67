/*
 * Shows FlowItem rows in a RecyclerView, each as a rounded cover image, a title and a tag label
 * inside a flexbox. The adapter keeps its own copy of the rows, sorted by sort_order. Callers
 * clear it with cleanList, fill it with refreshList or add pages with appendList, and each change
 * is followed by range notifications. The context saved in onCreateViewHolder is later used by
 * binding and tag building. Row taps report the item and its current adapter position to onClick,
 * and tag taps report the item to onTagClick.
 */
package com.brilator.ft_main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.FlexboxLayout
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_main.databinding.FlowItemLayoutBinding
import com.brilator.ft_main.vm.FlowItem
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView

import java.text.SimpleDateFormat
import java.util.Locale

class CommunityFlowAdapter(
    private val onClick: (FlowItem, Int) -> Unit,
    private val onTagClick: (FlowItem) -> Unit
) : RecyclerView.Adapter<CommunityFlowAdapter.ItemHolder>() {
    private val currentList: MutableList<FlowItem> = mutableListOf()//本地缓存数据集合
    private lateinit var ctx: Context//上下文
    /**
     * The placeholder and the error share one drawable, and both memory and disk caching are off,
     * so every bind loads the cover again from its source.
     */
    private val glideRequestOptions = RequestOptions()//glide配置
        .error(R.drawable.pic_placeholder)
        .placeholder(R.drawable.pic_placeholder)
        .transform(RoundedCorners(20))
        .dontAnimate()
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)

    /**
     * The size is read before clear() resets it, and an already empty list sends no notification.
     */
    fun cleanList() {
        val nums = this.currentList.size
        this.currentList.clear()
        if (nums > 0) {
            this.notifyItemRangeRemoved(0, nums)
        }
    }

    /**
     * Null or empty input leaves the list untouched. New rows join any rows already held, and the
     * whole list is re-sorted by ascending sort_order.
     */
    fun refreshList(dataList: List<FlowItem>?) {
        if (dataList.isNullOrEmpty()) return
        this.currentList.addAll(dataList)
        this.currentList.sortWith { o1, o2 ->
            o1.sort_order.compareTo(o2.sort_order)
        }
        this.notifyItemRangeInserted(0, this.currentList.size)
    }

    fun appendList(dataList: List<FlowItem>?) {
        if (dataList.isNullOrEmpty()) {
            return
        }
        currentList.addAll(dataList)
        currentList.sortWith { o1, o2 ->
            o1.sort_order.compareTo(o2.sort_order)
        }
        // With 10 rows held and 5 appended, rows 10 to 14 are reported as inserted and rows 0 to 9
        // as changed.
        val nums = dataList.size
        if (nums > 0){
            // the list grows by nums at its end, and the sort may have moved the earlier rows
            this.notifyItemRangeInserted(currentList.size - nums, nums)
            this.notifyItemRangeChanged(0, currentList.size - nums)
        }
    }

    fun isEmpty(): Boolean {
        return currentList.isEmpty()
    }

    private fun getItem(position: Int): FlowItem? {
        if (position < this.currentList.size) {
            return this.currentList[position]
        }
        return null
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // Stored for the lateinit field, because the Glide call and the dip2px and MagicTextView
        // calls during binding all read ctx.
        ctx = parent.context!!
        val binding = FlowItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ItemHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // A holder with no adapter position, or a position past the list, is left unbound.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) return
        val item = getItem(position) ?: return
        // The listener keeps the item from this bind but reports the holder's position at the time
        // of the tap.
        holder.itemView.setOnClickListener {
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= itemCount) return@setOnClickListener
            onClick.invoke(item, holder.bindingAdapterPosition)
        }
        val absLayoutPos = holder.bindingAdapterPosition
        val cover_url = item.cover_image
        Glide.with(ctx).load(cover_url).apply(glideRequestOptions).into(holder.pic)
        holder.title.text = item.title
        addTags(holder, item)
    }

    private val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

    private fun addTags(itemHolder: ItemHolder, data: FlowItem) {
        // Recycled holders still carry tags from their previous item, so those tags are removed
        // even when the new item has none.
        itemHolder.tags.removeAllViews()
        val giveMarginEnd = DensityUtil.dip2px(ctx, 12f)
        val giveMarginTop = DensityUtil.dip2px(ctx, 6f)
        val tags = data.tags
        if (tags.isNullOrEmpty()) return
        genTextView(itemHolder, data)
    }

    private fun genTextView(itemHolder: ItemHolder, data: FlowItem) {
        val flowTag = MagicTextView(ctx)
        val id = View.generateViewId()
        // The whole tags value is formatted into a single label prefixed with "#".
        val str = "#%s".format(data.tags)
        flowTag.text = str
        flowTag.id = id
        flowTag.isSelected = false
        flowTag.textSize = 14f
        flowTag.setTextColorRes(R.color.text_accent)
        itemHolder.tags.addView(flowTag)
        flowTag.setOnClickListener { onTagClick.invoke(data) }
    }

    /**
     * Holds references to the three views from the binding that onBindViewHolder fills for each
     * row.
     */
    class ItemHolder(binding: FlowItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val pic: MagicImageView = binding.flowPic
        val title: MagicTextView = binding.flowTitle
        val tags: FlexboxLayout = binding.tagList
    }
}
