/*
 * Draws one row of a stability table from a StabilityBean, reusing the result-description layout
 * and its three column ids. A bean flagged isTitle yields the header row of localized labels in
 * black. Any other bean yields the case name, exception count and total count in gray. The
 * ViewHolder resolves the three TextViews once, so binding only updates them.
 */
package com.calverex.smart.ipc.camera.autotesting.delegate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ipc.camera.autotest.R
import com.calverex.smart.ipc.camera.autotesting.bean.StabilityBean
import com.calverex.smart.ipc.camera.autotesting.muitltype.ItemViewDelegate

/**
 * @Description: 稳定性
 */
class StabilityDelegate : ItemViewDelegate<StabilityBean, StabilityDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.auto_camera_recycle_item_result_des, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StabilityBean) {
        if (item.isTitle) {
            // The TextView's context is the one the row was inflated with, so it gives the same
            // resources as the adapter's context.
            val resource = holder.tv1.context.resources
            holder.tv1.text = resource.getString(R.string.camera_auto_case_name)
            holder.tv1.gravity = Gravity.CENTER
            holder.tv1.setTextColor(Color.BLACK)
            holder.tv2.text = resource.getString(R.string.camera_auto_exceptions_num)
            holder.tv2.setTextColor(Color.BLACK)
            holder.tv3.text = resource.getString(R.string.camera_auto_total_num)
            holder.tv3.setTextColor(Color.BLACK)

        } else {
            holder.tv1.text = item.name
            // Both branches reset gravity and color because rows are recycled between header and
            // data beans; LEFT replaces the header's CENTER.
            holder.tv1.gravity = Gravity.LEFT
            holder.tv1.setTextColor(Color.GRAY)
            // toString makes sure the CharSequence overload of setText is used, so a numeric count
            // is never looked up as a string resource id.
            holder.tv2.text = item.errNum.toString()
            holder.tv2.setTextColor(Color.GRAY)
            holder.tv3.text = item.totalNum.toString()
            holder.tv3.setTextColor(Color.GRAY)
        }

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv1 = view.findViewById<TextView>(R.id.auto_test_result_des_tv1)
        val tv2 = view.findViewById<TextView>(R.id.auto_test_result_des_tv2)
        val tv3 = view.findViewById<TextView>(R.id.auto_test_result_des_tv3)
    }
}
