/*
 * Shows each String item verbatim in a single-TextView row inflated from the execute-log item
 * layout; no click handling is set, so rows are display-only.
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

/**
 * Description : to show exception log
 *
 */
class LogDelegate : ItemViewDelegate<String, LogDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        LayoutInflater.from(context)
            .inflate(R.layout.auto_testing_execute_log_recycle_item, parent, false)
            .run { ViewHolder(this) }

    /**
     * The whole string is assigned unchanged, and any wrapping or truncation of long entries is
     * left to the TextView's layout attributes.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.tv.text = item
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv: TextView = view.findViewById(R.id.auto_testing_log_tv)
    }
}
