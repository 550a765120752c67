/*
 * Item delegate for a String item type that inflates the add-case row layout and wraps it in a
 * ViewHolder exposing one TextView.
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
 * Description: add case
 *
 */
class AddCaseDelegate() :
    ItemViewDelegate<String, AddCaseDelegate.ViewHolder>() {
    /**
     * Inflates with attachToRoot false so RecyclerView, not the inflater, adds the view to parent;
     * parent is still passed so the layout's params are resolved against it.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        LayoutInflater.from(context)
            .inflate(R.layout.auto_testing_program_edit_add_case_item, parent, false)
            .run { ViewHolder(this) }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.setOnClickListener {
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv: TextView = view.findViewById(R.id.auto_testing_report_title_tv)

    }
}
