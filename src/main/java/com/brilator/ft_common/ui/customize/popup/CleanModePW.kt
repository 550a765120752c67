package com.brilator.ft_common.ui.customize.popup

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brilator.ft_resources.R
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.magic.widgets.MagicTextView
import com.brilator.magic.protocol.Toggleable

class CleanModePW(
    contentView: View,
    width: Int,
    height: Int,
    onClick: (cleanPattern: Int, cleanPatternName: Int) -> Unit
) : NPopupWindow(contentView, width, height){
    private val context = contentView.context
    private val rootView = contentView.findViewById<ConstraintLayout>(R.id.root_view)
    private val mapClean = contentView.findViewById<TextView>(R.id.map_clean_btn)
    private val roomClean = contentView.findViewById<TextView>(R.id.split_area_clean_btn)
    private val zoneClean = contentView.findViewById<TextView>(R.id.zone_clean_btn)
    private val partClean = contentView.findViewById<TextView>(R.id.point_clean_btn)


    /**
     * Each button dismisses first, then reports its index and its label's string resource. Indices 0 to
     * 3 match setSelectStatus, so a reported index can be passed back to mark that same button.
     */
    init {
        mapClean.setOnClickListener {
            dismiss()
            onClick(0, R.string.house_clean)
        }
        roomClean.setOnClickListener {
            dismiss()
            onClick(1, R.string.split_area_clean)
        }
        zoneClean.setOnClickListener {
            dismiss()
            onClick(2, R.string.zone_clean)
        }
        partClean.setOnClickListener {
            dismiss()
            onClick(3, R.string.part_clean)
        }
    }

    fun tint(){
        recursiveView(rootView)
    }

    /**
     * Depth-first over the whole tree. A MagicTextView gets the primary text color instead of
     * toggle(), and any ViewGroup has its children visited after its own toggle.
     */
    private fun recursiveView(root: View){
        if(root is MagicTextView){
            root.setTextColor(ThemeHelper.getTextPrimaryColor())
        } else if(root is Toggleable){
            root.toggle()
        }
        if(root is ViewGroup){
            for (index in 0 until root.childCount){
                recursiveView(root.getChildAt(index))
            }
        }
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * An index from 0 to 3 leaves exactly one button selected. Any other value, such as -1, clears
     * all four.
     */
    fun setSelectStatus(index: Int){
        mapClean.isSelected = index == 0
        roomClean.isSelected = index == 1
        zoneClean.isSelected = index == 2
        partClean.isSelected = index == 3
    }
}
