/*
 * Renders CaseResultBean rows in two columns, case name and test result; a bean flagged isTitle
 * becomes a header row with fixed localized labels in black instead of its own data. Other rows
 * show the name left-aligned in gray and a pass or fail label in green or red.
 */
package com.calverex.smart.ipc.camera.autotesting.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ipc.camera.autotest.R
import com.calverex.smart.ipc.camera.autotesting.bean.CaseResultBean
import com.calverex.smart.ipc.camera.autotesting.muitltype.ItemViewDelegate

/**
 * Description : 用例结果列表
 *
 */
class CaseResultDelegate :
    ItemViewDelegate<CaseResultBean, CaseResultDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        LayoutInflater.from(context)
            .inflate(R.layout.auto_camera_recycle_item_case_result, parent, false)
            .run { ViewHolder(this) }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, item: CaseResultBean) {
        val resource = holder.itemView.context.resources
        // Both branches set text and color on both views, and gravity on tv1, so a recycled holder
        // reused for the other row kind keeps no leftover styling.
        if (item.isTitle) {
            holder.tv1.run {
                text = resource.getString(R.string.camera_auto_case_name)
                gravity = Gravity.CENTER

                setTextColor(Color.BLACK)
            }
            holder.tv2.run {
                text = resource.getString(R.string.camera_auto_case_test_result)
                setTextColor(Color.BLACK)
            }
        } else {
            holder.tv1.run {
                text = item.name
                gravity = Gravity.LEFT
                setTextColor(Color.GRAY)
            }
            // pass true gives the success string in green; false gives the failure string in red.
            if (item.pass) {
                holder.tv2.run {
                    text = resource.getString(R.string.camera_auto_test_restult_successed)
                    setTextColor(Color.GREEN)
                }
            } else {
                holder.tv2.run {
                    text = resource.getString(R.string.camera_auto_test_restult_failed)
                    setTextColor(Color.RED)
                }
            }
        }
    }

    /**
     * Holder for the two columns: tv1 holds the case name or header, and tv2 holds the result.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv1 = view.findViewById<TextView>(R.id.auto_test_case_result_tv1)
        val tv2 = view.findViewById<TextView>(R.id.auto_test_case_result_tv2)
    }
}
