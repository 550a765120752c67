/*
 * Renders PlatformProgramBean rows with a title, a formatted summary of repeat count, case count
 * and repeat-link count, and a divider hidden on the last row. Tapping a row opens
 * AutoCameraTestCasesListActivity for that program's id and passes along the isNetwork flag fixed
 * when the delegate is built.
 */
package com.calverex.smart.ipc.camera.autotesting.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ipc.camera.autotest.R
import com.calverex.smart.ipc.camera.autotesting.activity.AutoCameraTestCasesListActivity
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformProgramBean
import com.calverex.smart.ipc.camera.autotesting.muitltype.ItemViewDelegate

/**
 * Description : program item
 *
 */
class ProgramDelegate(val isNetwork: Boolean) :
    ItemViewDelegate<PlatformProgramBean, ProgramDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        LayoutInflater.from(context)
            .inflate(R.layout.auto_testing_program_recycle_item, parent, false)
            .run { ViewHolder(this) }

    override fun onBindViewHolder(holder: ViewHolder, item: PlatformProgramBean) {
        if (adapter.items.indexOf(item) == adapter.items.size - 1) {
            holder.line.visibility = View.INVISIBLE
        } else {
            holder.line.visibility = View.VISIBLE
        }
        holder.tv.text = item.title
        val context = holder.itemView.context
        holder.itemView.setOnClickListener {
            // context is captured from the bound view, so the activity is started from the row's
            // own context.
            AutoCameraTestCasesListActivity.go(context, isNetwork, item.id)
        }
        // Returning true consumes the long press, so it does not also fire the click listener.
        holder.itemView.setOnLongClickListener {
            true
        }
        // camera_auto_proj_des must hold three format specifiers matching repeatCount, caseCount
        // and repeatLinkCount in that order; String.format fills them using the default locale.
        holder.detail.text = String.format(
            context.resources.getString(R.string.camera_auto_proj_des),
            item.repeatCount,
            item.caseCount,
            item.repeatLinkCount
        )
    }

    fun destroy() {}


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv: TextView = view.findViewById(R.id.auto_testing_program_title_tv)
        val detail: TextView = view.findViewById(R.id.auto_testing_program_detail)
        val line: View = view.findViewById(R.id.program_list_line)
    }
}
