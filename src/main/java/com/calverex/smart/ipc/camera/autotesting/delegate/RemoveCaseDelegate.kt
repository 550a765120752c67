/*
 * Renders one TestCase as a list row with its name and a delete control. onCreateViewHolder
 * inflates the row, and the ViewHolder looks up both views once. After that, onBindViewHolder only
 * writes the case name into the cached TextView each time a row is shown or recycled.
 */
package com.calverex.smart.ipc.camera.autotesting.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ipc.camera.autotest.R
import com.calverex.smart.ipc.camera.autotesting.bean.TestCase
import com.calverex.smart.ipc.camera.autotesting.muitltype.ItemViewDelegate

/**
 * @Description: 编辑方案,删除用例
 */
class RemoveCaseDelegate :
    ItemViewDelegate<TestCase, RemoveCaseDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // attachToRoot is false so the parent's layout params apply while RecyclerView itself adds
        // the row.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.auto_testing_program_edit_remove_case_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TestCase) {
        holder.tv.text = item.name
        holder.delete.setOnClickListener {
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv: TextView = view.findViewById(R.id.program_edit_remove_item_name)
        val delete: View = view.findViewById(R.id.program_edit_remove_ig)
    }
}
