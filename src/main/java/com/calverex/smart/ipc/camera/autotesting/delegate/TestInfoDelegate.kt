/*
 * Draws a two-column name and value row from a TestInfoBean. The ViewHolder caches both TextViews
 * at creation, and onBindViewHolder writes the bean's name and info into them in gray on every
 * bind.
 */
package com.calverex.smart.ipc.camera.autotesting.delegate

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ipc.camera.autotest.R
import com.calverex.smart.ipc.camera.autotesting.bean.TestInfoBean
import com.calverex.smart.ipc.camera.autotesting.muitltype.ItemViewDelegate

/**
 * @Description: 测试机信息
 */
class TestInfoDelegate : ItemViewDelegate<TestInfoBean, TestInfoDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.auto_camera_recycle_item_test_info, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TestInfoBean) {
        holder.tv1.text = item.name
        // These rows have only one style, so every bind sets the same color and a recycled holder
        // needs no other reset.
        holder.tv1.setTextColor(Color.GRAY)
        holder.tv2.text = item.info
        holder.tv2.setTextColor(Color.GRAY)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv1 = view.findViewById<TextView>(R.id.auto_test_test_info_tv1)
        val tv2 = view.findViewById<TextView>(R.id.auto_test_test_info_tv2)

    }
}
