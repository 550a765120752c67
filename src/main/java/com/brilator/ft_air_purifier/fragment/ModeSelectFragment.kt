/*
 * Shows a bottom sheet with a titled single-choice list and a confirm button, and passes the
 * chosen row index to a callback supplied by the caller. newInstance must set the content type and
 * callback before the dialog is built, because onCreateDialog inflates the layout and initViews
 * reads contentType for the title and rows. setSelectedValue maps a stored key to a row through
 * AirKeyMap, and it does nothing until the adapter exists. On confirm, the callback runs first,
 * and then the sheet dismisses itself and recolours the activity's navigation bar.
 */
package com.brilator.ft_air_purifier.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.WindowMetrics
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_air_purifier.adapter.FanModeListAdapter
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class ModeSelectFragment : BottomSheetDialogFragment() {

    /**
     * Created in initViews and null until onCreateDialog runs, so calling setSelectedValue before
     * then has no effect.
     */
    private var catBrandAdapter: FanModeListAdapter? = null
    private var confirmBtn: TextView? = null

    /**
     * Receives the selected row index, or -1 when there is no adapter. Null marks a sheet that was
     * not built through newInstance.
     */
    private var itemClick: ((Int) -> Unit)? = null
    private var brandList: RecyclerView? = null
    private var contentType = ContentType.FanMode
    /**
     * Set in onCreateDialog, and stays null if the content's parent has no BottomSheetBehavior.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no itemClick and the default type,
        // so it closes rather than show the wrong list and ignore confirm.
        if (itemClick == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context no layout can be inflated, so the plain superclass dialog is returned.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val bottomSheetDialog: BottomSheetDialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        bottomSheetDialog.dismissWithAnimation = true
        val view = View.inflate(context, com.brilator.ft_air_purifier.R.layout.fan_mode_fragment, null)
        bottomSheetDialog.setContentView(view)
        // The content view's parent is the sheet container. Clearing its background leaves only
        // the inflated layout's own drawing visible.
        val parent = view.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        @Suppress("UNCHECKED_CAST")
        behavior = (parent.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
        if (behavior != null && activity != null && requireActivity().windowManager != null) {
            // The peek height is the window height minus 300 px, so a 2400 px window peeks at 2100
            // px. API 30 and later read currentWindowMetrics, while older versions read the
            // display size.
            val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val metrics: WindowMetrics = requireActivity().windowManager.currentWindowMetrics
                metrics.bounds.height()
            } else {
                val defaultDisplay = requireActivity().windowManager.defaultDisplay
                val point = Point()
                defaultDisplay.getSize(point)
                point.y
            }
            if (behavior != null) {
                behavior!!.peekHeight = height - 300
            }
        }
        initViews(view)
        return bottomSheetDialog
    }

    /**
     * Dismissing with state loss allowed lets confirm close the sheet even after state is saved.
     * The activity's navigation bar then gets the popup background colour, and an
     * IllegalStateException is only printed.
     */
    private fun hideSelf() {
        try {
            this.dismissAllowingStateLoss()
            activity?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Row order must match AirKeyMap's timer indices, so row 0 is cancel and row n is n hours.
     * Only ShutdownTimer gets rows here; any other type returns an empty array.
     */
    private fun getModeArr(): Array<String> {
        return when (contentType) {
            ContentType.ShutdownTimer -> {
               return arrayOf(
                    Res.string(R.string.cancel),
                    String.format("%d %s", 1, "小时"),
                    String.format("%d %s", 2, "小时"),
                    String.format("%d %s", 3, "小时"),
                    String.format("%d %s", 4, "小时"),
                    String.format("%d %s", 5, "小时"),
                    String.format("%d %s", 6, "小时"),
                    String.format("%d %s", 7, "小时"),
                    String.format("%d %s", 8, "小时"),
                    String.format("%d %s", 9, "小时"),
                    String.format("%d %s", 10, "小时"),
                    String.format("%d %s", 11, "小时"),
                    String.format("%d %s", 12, "小时")
                )
            }
            else -> {
                emptyArray()
            }
        }
    }

    /**
     * Sets the title from contentType, fills the adapter with getModeArr's rows, and wires confirm
     * to report the selection.
     */
    private fun initViews(view: View) {
        view.findViewById<TextView>(com.brilator.ft_air_purifier.R.id.big_title)?.apply {
            if (contentType == ContentType.ShutdownTimer) {
                setText(R.string.shutdown_at_time)
            } else {
                setText(R.string.clean_mode)
            }
        }
        brandList = view.findViewById(com.brilator.ft_air_purifier.R.id.brand_list)
        catBrandAdapter = FanModeListAdapter()
        brandList?.layoutManager = LinearLayoutManager(context)
        brandList?.adapter = catBrandAdapter
        val modeArr = getModeArr()
        catBrandAdapter?.addArr(modeArr)
        confirmBtn = view.findViewById(com.brilator.ft_air_purifier.R.id.confirm_btn)
        confirmBtn?.setOnClickListener {
            // The index reaches the callback before the sheet is dismissed, and -1 is passed when
            // there is no adapter.
            itemClick?.invoke(catBrandAdapter?.getSelectCatIndex() ?: -1)
            hideSelf()
        }
    }

    /**
     * Uses the mapping that matches contentType. For example, "3h" under ShutdownTimer selects row
     * 3, and an unknown fan key selects row 4 (auto).
     */
    fun setSelectedValue(value: String) {
        val index = when (contentType) {
            ContentType.ShutdownTimer -> AirKeyMap.getTimerIndex(value)
            else -> AirKeyMap.getModeIndex(value)
        }
        catBrandAdapter?.apply { setSelectPos(index) }
    }

    /**
     * Runs after the dialog exists. It colours the status and navigation bars and makes root_view
     * wrap its content, so the sheet sizes to what it shows.
     */
    override fun onStart() {
        super.onStart()
        val dialog = this.dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        dialog?.let { dialog ->
            val bottomSheet = dialog.findViewById<View>(com.brilator.ft_air_purifier.R.id.root_view)
            if (activity != null && requireActivity().windowManager != null) {
                // Requires root_view in the dialog's layout, because the !! throws if it is
                // absent.
                bottomSheet!!.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Reapplies the status bar colour only while the dialog holds root_view. Before the dialog
     * exists or its content is set, it does nothing.
     */
    fun tint() {
        if (this.dialog?.findViewById<ConstraintLayout?>(com.brilator.ft_air_purifier.R.id.root_view) != null) {
            StatusBarTool.setStatusColor(this.dialog?.window?.decorView, resources)
        }
    }

    companion object {
        /**
         * Sets type and callback before the dialog is created, since initViews reads contentType
         * for the title and list. Both are plain fields, so a sheet the system recreates has
         * neither and closes in onCreate.
         */
        fun newInstance(type: ContentType, itemClick: (Int) -> Unit): ModeSelectFragment {
            val f = ModeSelectFragment()
            f.itemClick = itemClick
            f.contentType = type
            return f
        }
    }
}
