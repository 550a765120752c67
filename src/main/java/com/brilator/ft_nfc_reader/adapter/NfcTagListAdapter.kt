/*
 * Shows NFC tag items as rows with a title and an action-count label, and passes a tapped row's
 * item to itemClick. The items live in modelList, which changes only through addActionItems,
 * addActionItem, deleteItem and updateItem; each sends the matching RecyclerView notification so
 * the rows stay in step with the list. updateItem notifies with the "Item_Update" payload, so the
 * payload bind redraws only the action label. A bind without payloads falls back to the full bind,
 * which also sets the title.
 */
package com.brilator.ft_nfc_reader.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_nfc_reader.data.NfcTagListItem
import com.brilator.ft_nfc_reader.databinding.NfcTagItemLayoutBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import java.util.Calendar

class NfcTagListAdapter(private val itemClick: (data: NfcTagListItem) -> Unit) :
    RecyclerView.Adapter<NfcTagListAdapter.ViewHolder>() {

    class ViewHolder(binding: NfcTagItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val titleTv: MagicTextView = binding.title
        val actionTv: MagicTextView = binding.actions
        val nextBtn: MagicImageView = binding.iv
    }

    /**
     * Set in onCreateViewHolder from the parent, so it is only usable once a holder has been
     * created.
     */
    private lateinit var ctx: Context

    private val modelList = mutableListOf<NfcTagListItem>()

    /**
     * Replaces the whole content. The old size is read before clear so the removal notice covers
     * every row that existed; null or empty input leaves the list empty.
     */
    fun addActionItems(modelDevices: List<NfcTagListItem>?) {
        val size = modelList.size
        modelList.clear()
        notifyItemRangeRemoved(0, size)
        if (!modelDevices.isNullOrEmpty()) {
            modelList.addAll(modelDevices)
            notifyItemRangeInserted(0, modelList.size)
        }
    }

    /**
     * The size before add is the new item's index, e.g. 3 items means the new row is at 3.
     */
    fun addActionItem(dto: NfcTagListItem) {
        val size = modelList.size
        modelList.add(dto)
        notifyItemInserted(size)
    }

    /**
     * Removes only the first item whose mark_id matches; an unknown id changes nothing.
     */
    fun deleteItem(nfcId: String) {
        val i = modelList.indexOfFirst {
            it.mark_id == nfcId
        }
        if (i != -1 && i < modelList.size) {
            modelList.removeAt(i)
            notifyItemRemoved(i)
        }
    }

    // A click within 800 ms of the previous one on the same view counts as a double click.
    private fun isDoubleClick(v: View): Boolean {
        // The tag is keyed by the view's own id. With no tag yet, the last click counts as time 0,
        // so a first tap is never rejected.
        val lastClick = v.getTag(v.id) as Long? ?: 0L
        val nowClick = Calendar.getInstance().timeInMillis
        // The time is stored even for a rejected tap, so taps at 0, 500 and 1000 ms reject both
        // later ones, since each gap is 500 ms.
        v.setTag(v.id, nowClick)
        return (nowClick - lastClick) < 800
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        ctx = parent.context
        return ViewHolder(NfcTagItemLayoutBinding.inflate(LayoutInflater.from(ctx), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size) {
            return
        }
        // The position is read when the tap happens, not captured at bind time, so the right item
        // is used after rows above were added or removed.
        holder.itemView.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            val item = modelList[pos]

            itemClick(item)
        }
        if (payloads.size > 0) {
            // Only the first payload is looked at; any other key leaves the row untouched.
            val key = payloads[0] as? String
            if (key == "Item_Update") {
                val item = modelList[holder.bindingAdapterPosition]
                // Count 0 shows the add prompt in the primary colour; 1 uses x_actions; above 1,
                // e.g. 3, formats x_actions_multi with 3.
                if (item.count == 0) {
                    holder.actionTv.setTextColorRes(R.color.primary)
                    holder.actionTv.setTextRes(R.string.add_action)
                } else {
                    holder.actionTv.setTextColorRes(R.color.text_popup)
                    if (item.count > 1)
                        holder.actionTv.text =
                            String.format(Res.string(R.string.x_actions_multi), item.count)
                    else
                        holder.actionTv.text =
                            String.format(Res.string(R.string.x_actions), item.count)
                }
            }
        } else {
            // No payloads means a full bind.
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION || position >= modelList.size) {
            return
        }
        // Reads by bindingAdapterPosition, the holder's current place in this adapter.
        val item = modelList[holder.bindingAdapterPosition]
        holder.titleTv.text = item.name ?: ""
        if (item.count == 0) {
            holder.actionTv.setTextColorRes(R.color.primary)
            holder.actionTv.setTextRes(R.string.add_action)
        } else {
            holder.actionTv.setTextColorRes(R.color.text_popup)
            if (item.count == 1)
                holder.actionTv.text = String.format(Res.string(R.string.x_actions), item.count)
            else
                holder.actionTv.text =
                    String.format(Res.string(R.string.x_actions_multi), item.count)
        }
    }

    /**
     * Unlike deleteItem, this updates every item with the matching mark_id. It sets count on the
     * stored object and then asks for a label-only redraw.
     */
    fun updateItem(markId: String, count: Int) {
        modelList.forEachIndexed { index, nfcTagListItem ->
            if (nfcTagListItem.mark_id == markId) {
                nfcTagListItem.count = count
                notifyItemChanged(index, "Item_Update")
            }
        }
    }

    override fun getItemCount(): Int = modelList.size

}
