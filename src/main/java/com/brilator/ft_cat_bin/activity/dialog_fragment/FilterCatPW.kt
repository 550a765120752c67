package com.brilator.ft_cat_bin.activity.dialog_fragment

import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_cat_bin.R
import com.brilator.ft_cat_bin.adapter.CatNameFilterAdapter
import com.brilator.ft_common.data.global.Cat

/**
 * Popup over cat_filter_popup_layout: the cat names to filter the day's records by; a tap
 * passes the cat to catSelect.
 */
class FilterCatPW(contentView: View, width: Int, height: Int, catSelect: (Cat) -> Unit) :
    PopupWindow(contentView, width, height) {
    init {
        contentView.findViewById<RecyclerView>(R.id.choice_list)?.apply {
            layoutManager = LinearLayoutManager(contentView.context)
            adapter = CatNameFilterAdapter(catSelect)
        }
    }
}
