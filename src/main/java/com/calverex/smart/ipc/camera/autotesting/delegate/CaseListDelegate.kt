/*
 * Binds PlatformCaseBean items into rows showing a title, a prefixed id and optional job text, and
 * forwards row taps to the ClickCaseListener supplied at construction. The delegate reads the
 * shared adapter's item list to decide whether a row is the last one.
 */
package com.calverex.smart.ipc.camera.autotesting.delegate

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ipc.camera.autotest.R
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformCaseBean
import com.calverex.smart.ipc.camera.autotesting.muitltype.ItemViewDelegate

/**
 * Description : cases list
 *
 */
class CaseListDelegate(val onClick: ClickCaseListener) :
    ItemViewDelegate<PlatformCaseBean, CaseListDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        LayoutInflater.from(context)
            .inflate(R.layout.auto_testing_case_recycle_item, parent, false)
            .run { ViewHolder(this) }

    override fun onBindViewHolder(holder: ViewHolder, item: PlatformCaseBean) {

        // indexOf returns the first element equal to item, so the divider is hidden only on the
        // last row; if an equal item appears earlier in the list, the last row keeps its line too.
        if (adapter.items.indexOf(item) == adapter.items.size - 1) {
            holder.line.visibility = View.INVISIBLE
        } else {
            holder.line.visibility = View.VISIBLE
        }
        holder.title.text = item.title
        // The id reads as the localized label, a colon, then item.id, for example "<label>:42".
        holder.id.text =
            holder.id.context.resources.getString(R.string.camera_auto_case_id) + ":" + item.id
        // The job view is GONE, taking no space, when job is null or empty; its text is still
        // assigned below.
        if (TextUtils.isEmpty(item.job)) {
            holder.job.visibility = View.GONE
        } else {
            holder.job.visibility = View.VISIBLE
        }
        // Appending "" turns a null job into the string "null" instead of null text; in that case
        // the view is already GONE.
        holder.job.text = item.job + ""
        // The listener is reassigned on each bind so that a recycled holder reports its current
        // item.
        holder.itemView.setOnClickListener {
            onClick.onClick(item)
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(R.id.auto_testing_case_title_tv)

        val id: TextView = view.findViewById(R.id.auto_testing_case_id_tv)

        val job: TextView = view.findViewById(R.id.auto_testing_case_job_tv)

        val line: View = view.findViewById(R.id.program_list_line)
    }


    interface ClickCaseListener {
        fun onClick(item: PlatformCaseBean)
    }
}
