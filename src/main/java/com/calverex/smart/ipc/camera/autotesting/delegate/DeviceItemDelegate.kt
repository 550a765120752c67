/*
 * Lists DeviceBean entries with a name, an online or offline label and a matching status color,
 * and hides the divider under the last row. A tap hands the device to the ClickCallback given at
 * construction.
 */
package com.calverex.smart.ipc.camera.autotesting.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ipc.camera.autotest.R
import com.calverex.smart.ipc.camera.autotesting.muitltype.ItemViewDelegate
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Description : 设备列表
 *
 */
class DeviceItemDelegate(private val clickCallback: ClickCallback) :
    ItemViewDelegate<DeviceBean, DeviceItemDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        LayoutInflater.from(context)
            .inflate(R.layout.manba_recycleview_item_layout, parent, false)
            .run { ViewHolder(this) }

    override fun onBindViewHolder(holder: ViewHolder, item: DeviceBean) {
        // The divider is INVISIBLE, which keeps its space, only when the item's first index in the
        // adapter list is the final position; every other row shows it.
        if (adapter.items.indexOf(item) == adapter.items.size - 1) {
            holder.line.visibility = View.INVISIBLE
        } else {
            holder.line.visibility = View.VISIBLE
        }
        holder.tv.text = item.name
        holder.status.context.resources.run {
            holder.status.text =
                getString(if (item.isOnline) R.string.camera_auto_device_online else R.string.camera_auto_device_offline)
        }
        holder.itemView.context.resources.run {
            // Chooses R.color.green when online and R.color.text_gray otherwise, keyed on the same
            // isOnline flag as the label so text and color always agree.
            holder.status.setTextColor(getColor(if (item.isOnline) R.color.green else R.color.text_gray))
        }
        // The listener is reassigned on each bind, so a recycled holder passes its current device.
        holder.itemView.setOnClickListener {
            clickCallback.onClick(item)
        }
    }

    interface ClickCallback {
        fun onClick(item: DeviceBean)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv: TextView = view.findViewById(R.id.manba_recycle_item_text)

        val status: TextView = view.findViewById(R.id.manba_recycle_item_text_tip)

        val line: View = view.findViewById(R.id.program_list_line)
    }
}
