/*
 * Shows a list of DevicePairModel entries and reports taps to itemClick with the tapped model and
 * its position. Each row shows a picture and a short label. addDevices replaces the whole list and
 * keeps it sorted by productKey, so row positions follow that order. The payload bind attaches the
 * tap listener and then falls through to the full bind, which fills in the image and the label. A
 * tap that comes within 800 ms of the previous tap on the same view is dropped.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.getDeviceBackAbbrName
import com.brilator.neakasa.data.global.getMachineBigImage
import com.brilator.neakasa.data.result.DevicePairModel
import com.brilator.neakasa.databinding.ModelFaqItemBinding
import com.brilator.neakasa.databinding.ModelFaqOtherItemBinding
import com.brilator.sakura.widgets.TintTextView
import java.util.Calendar

/**
 * itemClick receives a null model when the tapped position is at or past the end of modelList.
 */
class ModelFaqAdapter(private val itemClick: (DevicePairModel?, Int) -> Unit): RecyclerView.Adapter<ViewHolder>() {

    private lateinit var ctx: Context
    private val modelList: MutableList<DevicePairModel> = mutableListOf()

    /**
     * The old rows are reported as removed before any check on the argument, so a null or empty
     * list leaves the adapter empty and sends no insert notification.
     */
    fun addDevices(modelDevices: List<DevicePairModel>?) {
        val removeCount = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, removeCount)
        if (modelDevices.isNullOrEmpty()) {
            return
        }
        modelList.addAll(modelDevices)

        // Sorting happens before notifyItemRangeInserted, so the rows are reported in productKey
        // order; for example, keys "b", "a" end up as "a", "b".
        if (modelList.size > 1) {
            modelList.sortBy {
                it.productKey
            }
        }

        notifyItemRangeInserted(0, modelList.size)
    }

    /**
     * Only a position equal to the list size gets type 2; every other position is type 1, which
     * onCreateViewHolder maps to ViewHolder1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == modelList.size) 2 else 1
    }

    // Clicks on the same view within 800 ms count as a double click
    fun isDoubleClick(v: View): Boolean {
        val now: Long = Calendar.getInstance().timeInMillis
        // The last click time is stored as a view tag keyed by the view's own id. A view that was
        // never clicked reads 0, so its first click is never counted as a double click.
        val lastClick: Long = v.getTag(v.id) as Long? ?: 0
        v.setTag(v.id, now)
        return now - lastClick < 800
    }

    class ViewHolder1 constructor(binding: ModelFaqItemBinding): ViewHolder(binding.root) {
        val devicePic: ImageView = binding.devicePic
        val deviceAlias: TintTextView = binding.deviceAlias
    }

    class ViewHolderOther constructor(binding: ModelFaqOtherItemBinding): ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        this.ctx = parent.context
        /**
         * Any view type other than 1 gets the ViewHolderOther layout.
         */
        when (viewType) {
            1 -> {
                val binding = ModelFaqItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ViewHolder1(binding)
            }
        }
        return ViewHolderOther(ModelFaqOtherItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        // Rows at or past the end of modelList get neither a listener nor a bind.
        if (position < modelList.size) {
            holder.itemView.setOnClickListener { view: View ->
                if (isDoubleClick(view)) return@setOnClickListener
                // The position is read again at click time because the row may have moved since it
                // was bound.
                val position = holder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }

                if (position < modelList.size) {
                    val deviceSub = modelList[position]
                    itemClick.invoke(deviceSub, position)
                } else {
                    itemClick.invoke(null, position)
                }

            }
            // A non-empty payload only refreshes the listener and leaves the image and label as
            // they are.
            if (payloads.size > 0) {
                return
            } else {
                onBindViewHolder(holder, position)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        if (position < modelList.size) {
            if (getItemViewType(position) == 1) {
                if (position < modelList.size) {
                    // The model is looked up by bindingAdapterPosition, not by the position
                    // argument.
                    val model = (holder as ViewHolder1).let {
                        modelList[it.bindingAdapterPosition]
                    }
                    // Falls back to R.mipmap.pic_n2 when getMachineBigImage has no picture for
                    // this productKey.
                    val picResId = getMachineBigImage(model.productKey)
                    if (picResId != null) holder.devicePic.setImageResource(picResId)
                    else holder.devicePic.setImageResource(R.mipmap.pic_n2)
                    // When the name contains a dash, the second piece is shown, so "A-B-C" shows
                    // "B". Otherwise the productKey lookup is tried, and the full name is the last
                    // fallback.
                    val shortNameList = model.name.split("-")
                    if (shortNameList.size > 1) {
                        holder.deviceAlias.text = shortNameList[1]
                    } else {
                        val aliasId = getDeviceBackAbbrName(model.productKey)
                        holder.deviceAlias.text = if (aliasId != null) aliasId else model.name
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = modelList.size

}
