/*
 * Shows share messages in a RecyclerView. Each row has a title, a subtitle, a creation time, and
 * either a status label or agree/refuse buttons. Callers fill the backing list with refreshList,
 * appendList or the clearing methods, each of which sends the matching range notification, and
 * updateItem sets one record's status once a decision is made. Every bind attaches the button
 * listeners, which pass the row's current adapter position to approveClick with 1 for agree and 0
 * for refuse. The full data bind runs only when the change carries no payload.
 */
package com.brilator.ft_main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brilator.ft_common.data.model.ShareMessageDTO
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_main.databinding.ShareMsgItemNewBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicLinearLayout
import com.brilator.magic.widgets.MagicTextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * approveClick receives an adapter position rather than a record; getItemData turns that position
 * back into the record.
 */
class ShareMsgAdapter(private val approveClick : (position : Int , operate : Int) -> Unit) : RecyclerView.Adapter<ShareMsgAdapter.ItemHolder>() {
    private val currentList : MutableList<ShareMessageDTO> = mutableListOf()
    private lateinit var ctx : Context
    /**
     * Reads gmtCreate as epoch milliseconds and formats it with the device locale that was current
     * when the adapter was created.
     */
    private var formatter : SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

    /**
     * Empties the list and announces that every old row was removed; with nothing held, no
     * notification is sent.
     */
    fun cleanList() {
        val oldSize = currentList.size
        this.currentList.clear()
        if(oldSize>0) {
            notifyItemRangeRemoved(0 , oldSize)
        }
    }

    /**
     * Null or empty input is ignored. The notice covers every held row from 0, so with 0 rows held
     * and 5 added it announces rows 0 to 4 as inserted.
     */
    fun refreshList(dataList: List<ShareMessageDTO>?) {
        if(!dataList.isNullOrEmpty()) {
            this.currentList.addAll(dataList)
            this.notifyItemRangeInserted(0 , currentList.size)
        }
    }

    /**
     * New rows go after the old ones: with 10 held and 5 added, rows 10 to 14 are announced as
     * inserted.
     */
    fun appendList(dataList : List<ShareMessageDTO>?) {
        if (!dataList.isNullOrEmpty()) {
            val oldCount = currentList.size
            this.currentList.addAll(dataList)
            this.notifyItemRangeInserted(oldCount , dataList.size)
        }
    }

    /**
     * The row is found by its record id where the list holds it now, as a refresh may have moved it
     * since the tap; a record no longer held is ignored.
     */
    fun updateItem(status : Int , dto : ShareMessageDTO) {
        val mPosition = currentList.indexOfFirst { it.recordId == dto.recordId }
        if(mPosition<0)return
        // The status is written into the held object, so the next bind reads it; notifyItemChanged
        // with no payload leads to the full bind.
        currentList[mPosition].status = status
        this.notifyItemChanged(mPosition)
    }

    /**
     * A position past the end gives an empty string instead of null.
     */
    fun getItemGmt(position : Int) : String {
        return getItem(position)?.gmtCreate ?: ""
    }

    /**
     * Checked against both bounds, so a stale or -1 position yields null.
     */
    fun getItemData(position: Int) : ShareMessageDTO? {
        if (position < 0 || position >= currentList.size) return null
        return currentList.get(position)
    }

    fun clearList() {
        val oldSize = currentList.size
        this.currentList.clear()
        if(oldSize>0) {
            notifyItemRangeRemoved(0 , oldSize)
        }
    }

    fun isEmpty() : Boolean {
        return  currentList.isEmpty()
    }

    private fun getItem(position : Int) : ShareMessageDTO? {
        if(position>=currentList.size) return null
        return currentList[position]
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        ctx = parent.context
        val itemView = ShareMsgItemNewBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return ItemHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: ItemHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // A holder detached from this adapter (position -1) or a position past the list end gets
        // neither listeners nor data.
        if(holder.bindingAdapterPosition == -1 || position >= itemCount)return
        holder.agreeBtn.setOnClickListener {
            // The position is read at tap time rather than captured at bind, so a row that moved
            // after binding reports where it is now.
            if(holder.bindingAdapterPosition == -1)return@setOnClickListener
            approveClick.invoke(holder.bindingAdapterPosition , 1)
        }
        holder.refuseBtn.setOnClickListener {
            if(holder.bindingAdapterPosition == -1)return@setOnClickListener
            approveClick.invoke(holder.bindingAdapterPosition , 0)
        }
        // When a payload is present, only the listeners are refreshed.
        if(payloads.isEmpty())onBindViewHolder(holder ,position)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        if(holder.bindingAdapterPosition == -1 || position >= itemCount)return
        val item = getItem(position)?: return
        // Rows with isReceiver 1 show the buttons while status is -1; other pending rows show
        // neither buttons nor a status label.
        val isRecord = item.isReceiver == 1
        if(item.status == -1){
            if (isRecord) {
                holder.agreeBox.visibility = View.VISIBLE
            } else {
                holder.agreeBox.visibility = View.GONE
            }
            holder.statusText.visibility = View.GONE
        }else{
            holder.agreeBox.visibility = View.GONE
            holder.statusText.visibility = View.VISIBLE
        }
        // -1 is the pending state; any code not listed here gives an empty label.
        val statusStr = when(item.status){
            -1-> Res.string(R.string.statusAgree)
            0 -> Res.string(R.string.statusApproved)
            1 -> Res.string(R.string.statusRejected)
            2 -> Res.string(R.string.statusCancelled)
            3 -> Res.string(R.string.statusExpired)
            4 -> Res.string(R.string.statusPreempted)
            5 -> Res.string(R.string.statusDeleted)
            6 -> Res.string(R.string.statusUserDel)
            99 -> Res.string(R.string.statusAbnormal)
            else -> ""
        }

        // Codes 0 and below, pending included, share the accent colour, 1 is red, and every higher
        // code uses the secondary colour.
        if (item.status <= 0) {
            holder.statusText.setTextColor(ThemeHelper.getTextAccentColor())
        } else if (item.status == 1) {
            holder.statusText.setTextColorRes(R.color.red)
        } else {
            holder.statusText.setTextColor(ThemeHelper.getTextSecondaryColor())
        }

        // Receiver rows take their title from initiatorAlias (empty if null) and a fixed subtitle;
        // their status label is set even while pending, but it is hidden then.
        if(item.isReceiver == 1){
            holder.title.text = item.initiatorAlias?:""
            holder.statusText.text = statusStr
            holder.subtitles.setTextRes(R.string.accept_device_description)
        }else{
            // A pending non-receiver row gets a blank label, which is hidden anyway.
            if (item.status == -1) {
                holder.statusText.text = ""
            } else {
                holder.statusText.text = statusStr
            }
            holder.title.text = item.deviceName
            holder.subtitles.text = item.description
        }
        try {
            // A non-numeric gmtCreate throws NumberFormatException, which is an
            // IllegalArgumentException, and leaves the time text as it was.
            holder.time.text = formatter.format(Date(java.lang.Long.parseLong(item.gmtCreate)))
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    class ItemHolder(ItemView : ShareMsgItemNewBinding) : RecyclerView.ViewHolder(ItemView.root) {
        val binding : ShareMsgItemNewBinding = ItemView
        val rootView : MagicConstraintLayout = ItemView.rootView
        val title : MagicTextView = ItemView.title
        val subtitles : MagicTextView = ItemView.subtitles
        val statusText : MagicTextView = ItemView.statusText
        val agreeBox : MagicLinearLayout = ItemView.agreeOrRefuse
        val agreeBtn : MagicTextView = ItemView.agreeBtn
        val refuseBtn : MagicTextView = ItemView.refuseBtn
        val time : MagicTextView = ItemView.time
    }

}
