/*
 * Shows a bottom sheet for picking a cat breed, made of a scrollable list filled from getBrandArr
 * and a row of seven quick-pick chips. onCreateDialog inflates the layout, makes the sheet's
 * container transparent, sets the peek height from the window height and wires up the views.
 * onStart then stretches the root view and colours the status and navigation bars. A list click or
 * a chip click hands a 1-based value to the itemClick callback from newInstance and dismisses the
 * sheet. setSelectedIndex takes that same 1-based value back to mark the selection in the adapter.
 */
package com.brilator.ft_cat_bin.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_cat_bin.activity.getBrandArr
import com.brilator.ft_cat_bin.adapter.CatBrandListAdapter
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView

class BrandSelectFragment : BottomSheetDialogFragment() {

    /**
     * Set only through newInstance and held only in memory, never in the arguments bundle.
     */
    private var itemClick: ((Int) -> Unit)? = null
    private var behavior: BottomSheetBehavior<View>? = null
    private var catBrandAdapter: CatBrandListAdapter? = null
    private var brandList: RecyclerView? = null
    /**
     * 0-based adapter position of the last list click, or -1 until there has been one.
     */
    private var selectedIndex = -1
    private var tagsLayout: FlexboxLayout? = null

    companion object{
        /**
         * The callback receives 1-based values: the list position plus one, or a chip's tag plus
         * one.
         */
        fun newInstance(itemClick: (Int) -> Unit): BrandSelectFragment{
            val fragment = BrandSelectFragment()
            fragment.itemClick = itemClick
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no itemClick, so it closes
        // rather than ignore the picked brand.
        if (itemClick == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context, the default dialog is returned and none of the sheet's views are
        // inflated or wired up.
        if (context == null) return super.onCreateDialog(savedInstanceState)
        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        // 获取Layout
        val rootView = View.inflate(context, com.brilator.ft_cat_bin.R.layout.cat_brand_fragment, null)
        dialog.setContentView(rootView)
        // 设置透明背景，获取BottomSheetBehavior
        val parent = rootView.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        behavior =
            (parent.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
        behavior?.let {
            // The peek height is the window height in pixels minus 300, so a 2400 px window gives
            // a 2100 px collapsed sheet. Height comes from currentWindowMetrics on API 30 and
            // later, and from Display.getSize on older releases. Without an activity, the default
            // peek height stays.
            if (activity != null && requireActivity().windowManager != null) {
                var height = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                    height = windowMetrics.bounds.height()
                } else {
                    val display = requireActivity().windowManager.defaultDisplay
                    val point = Point()
                    display.getSize(point)
                    height = point.y
                }

                // 设置 BottomSheetBehavior 的折叠高度为屏幕高度减去300
                behavior?.peekHeight = height - 300
            }
        }

        // Binding
        initViews(rootView)
        return dialog
    }

    /**
     * Closes the sheet even if state has already been saved, then sets the activity's navigation
     * bar back to the popup colour. An IllegalStateException from either step is only printed.
     */
    private fun hideSelf() {
        try {
            dismissAllowingStateLoss()
            activity?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        }catch (e: IllegalStateException){
            e.printStackTrace()
        }
    }

    private fun initViews(rootView: View) {
        brandList = rootView.findViewById(com.brilator.ft_cat_bin.R.id.brand_list)
        // The adapter reports a 0-based position. It is stored, passed on plus one, and then the
        // sheet closes.
        catBrandAdapter = CatBrandListAdapter{
            selectedIndex = it
            itemClick?.invoke(selectedIndex+1)
            hideSelf()
        }
        brandList?.layoutManager = LinearLayoutManager(context)
        brandList?.adapter = catBrandAdapter
        // This local brandList holds the breed names and shadows the RecyclerView field of the
        // same name.
        val brandList = getBrandArr()
        catBrandAdapter?.addCatBrandArr(brandList)

        tagsLayout = rootView.findViewById(com.brilator.ft_cat_bin.R.id.tags_layout)
        val commonBrandArr = getCommonBrandArr()

        // Chip padding is 15 dp horizontally and 6 dp vertically, converted to pixels once and
        // used for every chip.
        val paddingX = DensityUtil.dip2px(requireContext(), 15f).toInt()
        val paddingY = DensityUtil.dip2px(requireContext(), 6f).toInt()
        commonBrandArr.forEachIndexed { index, s ->
            val textView = MagicTextView(requireContext())
            val ids = View.generateViewId()
            textView.setText(s)
            textView.id = ids
            textView.isSelected = false
            textView.setTextSize(13f)
            // Each chip's tag is the value it reports minus one. So chip 0 reports 1, chip 1
            // reports 5 and chip 6 reports 15, the same 1-based kind of value that a list click
            // sends.
            if (index == 0) {
                textView.setTag(0)
            } else if (index == 1) {
                textView.setTag(4)
            } else if (index == 2) {
                textView.setTag(5)
            } else if (index == 3) {
                textView.setTag(8)
            } else if (index == 4) {
                textView.setTag(9)
            } else if (index == 5) {
                textView.setTag(10)
            } else if (index == 6) {
                textView.setTag(14)
            }
            textView.setTextColorRes(R.color.tag_text_color_selector)
            textView.setBackgroundResource(R.drawable.tags_bg_selector)
            textView.setPadding(paddingX, paddingY, paddingX, paddingY)
            tagsLayout?.addView(textView)

            // The params are read after addView because the FlexboxLayout attaches default params
            // when the view is added. The fallback covers any other params type.
            val layoutParams = (textView.layoutParams as? FlexboxLayout.LayoutParams)
                ?: FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT
                )

            // Margins are 10 raw pixels, unlike the padding, which is converted from dp.
            layoutParams.leftMargin = 10
            layoutParams.rightMargin = 10
            layoutParams.topMargin = 10
            layoutParams.bottomMargin = 10

            textView.layoutParams = layoutParams
            // Chip clicks do not go through the adapter, so selectedIndex and the list's selection
            // stay as they were.
            textView.setOnClickListener {
                itemClick?.invoke((it.tag as Int) + 1)
                hideSelf()
            }
        }


    }

    /**
     * Takes the 1-based value the callback reports and turns it back into an adapter position, so
     * 3 selects position 2. Before onCreateDialog the adapter is null and nothing happens.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.catBrandAdapter?.setSelectPos(selectedIndex - 1)
    }

    /**
     * Null until onCreateDialog has found the sheet's behavior.
     */
    fun getBehavior(): BottomSheetBehavior<View>? {
        return behavior
    }

    private fun getCommonBrandArr(): Array<String> {
        return arrayOf(
            Res.string(R.string.ragdoll),
            Res.string(R.string.american_shorthair),
            Res.string(R.string.maine_coon),
            Res.string(R.string.siamese),
            Res.string(R.string.british_shorthair),
            Res.string(R.string.dragon_li),
            Res.string(R.string.exotic_shorthair),
        )
    }

    /**
     * Runs once the dialog exists, so its window and root_view can be styled. root_view is set to
     * MATCH_PARENT height only while the fragment is attached to an activity.
     */
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        // 设置状态栏颜色
        StatusBarTool.setStatusColor(
            if (dialog != null && dialog.window != null) dialog.window!!.decorView else null,
            resources
        )
        // 设置导航栏颜色
        dialog?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        if (dialog != null) {
            val rootView = dialog.findViewById<View>(com.brilator.ft_cat_bin.R.id.root_view)
            if (activity != null && requireActivity().windowManager != null) {
                val layoutParams = rootView!!.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Applies the status bar colour to the dialog window again, but only when the dialog exists
     * and contains root_view.
     */
    fun tint() {
        val rootView =
            if (dialog != null) dialog!!
                .findViewById<ConstraintLayout>(com.brilator.ft_cat_bin.R.id.root_view) else null
        if (rootView != null && dialog != null) {
            StatusBarTool.setStatusColor(
                if (dialog != null && dialog!!.window != null) dialog!!
                    .window!!.decorView else null,
                resources
            )
        }
    }

}
