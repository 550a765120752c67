/*
 * Draws a section heading row from a ResultReportTitleBean. The holder caches one TextView, and
 * each bind writes the title into it and renders it bold.
 */
package com.calverex.smart.ipc.camera.autotesting.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ipc.camera.autotest.R
import com.calverex.smart.ipc.camera.autotesting.bean.ResultReportTitleBean
import com.calverex.smart.ipc.camera.autotesting.muitltype.ItemViewDelegate

/**
 * @Description: 测试报告
 */
class TitleDelegate : ItemViewDelegate<ResultReportTitleBean, TitleDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.auto_testing_result_report_title_recycle_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ResultReportTitleBean) {
        holder.tv.text = item.title
        // Fake bold is a flag on the TextView's own Paint, so it stays on the recycled view; every
        // row of this type is bold, so it is never cleared.
        val paint = holder.tv.paint
        paint.isFakeBoldText = true
        // Changing the Paint directly does not invalidate the view, so a redraw is requested
        // explicitly.
        holder.tv.postInvalidate()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv: TextView = view.findViewById(R.id.auto_testing_report_title_tv)
    }
}
