/*
 * Draws one row of a three-column result table from a ResultDesBean, where a bean flagged isTitle
 * becomes the header row. The ViewHolder caches the three column TextViews once at creation.
 * onBindViewHolder then fills them either with localized header labels in black or with the bean's
 * name, error code and description in gray.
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
import com.calverex.smart.ipc.camera.autotesting.bean.ResultDesBean
import com.calverex.smart.ipc.camera.autotesting.muitltype.ItemViewDelegate

/**
 * @Description: 测试结果描述
 */
class ResultDesDelegate :
    ItemViewDelegate<ResultDesBean, ResultDesDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.auto_camera_recycle_item_result_des, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ResultDesBean) {
        // Each branch sets text, gravity and color on every column because a recycled holder keeps
        // whatever the other branch last applied. Dropping one setter would let, for example, the
        // centered black header style show up on a data row.
        if (item.isTitle) {
            val context = holder.itemView.context
            val resource = context.resources
            holder.tv1.text = resource.getString(R.string.camera_auto_case_name)
            holder.tv1.gravity = Gravity.CENTER
            holder.tv1.setTextColor(Color.BLACK)
            holder.tv2.text = resource.getString(R.string.camera_auto_test_error_code)
            holder.tv2.setTextColor(Color.BLACK)
            holder.tv3.text = resource.getString(R.string.camera_auto_result_desc)
            holder.tv3.setTextColor(Color.BLACK)

        } else {
            holder.tv1.text = item.name
            // NO_GRAVITY undoes the CENTER that the header branch may have left on this recycled
            // view.
            holder.tv1.gravity = Gravity.NO_GRAVITY
            holder.tv1.setTextColor(Color.GRAY)
            holder.tv2.text = item.errCode
            holder.tv2.setTextColor(Color.GRAY)
            holder.tv3.text = item.des
            holder.tv3.setTextColor(Color.GRAY)
        }



    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv1 = view.findViewById<TextView>(R.id.auto_test_result_des_tv1)
        val tv2 = view.findViewById<TextView>(R.id.auto_test_result_des_tv2)
        val tv3 = view.findViewById<TextView>(R.id.auto_test_result_des_tv3)
    }
}
