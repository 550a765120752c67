/*
 * Shows a bottom sheet with three map options and reports the tapped one to the caller as mode 0,
 * 1 or 2, together with this fragment. `newInstance` stores the callback. `onCreateDialog` builds
 * a dimmed `BottomSheetDialog` from the inflated layout, makes the sheet container transparent,
 * keeps its `BottomSheetBehavior` and sets its peek height. `initViews` then wires the taps.
 * `onStart` recolours the status and navigation bars and lets the root view wrap its content.
 * Closing goes through `hideSelf`, which also sets the activity's navigation bar colour.
 */
package com.brilator.ft_common.fragment.bottom_sheet_dialog

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout

class DavidMapOptionFragment : BottomSheetDialogFragment() {

    /**
     * Handing the fragment back lets the caller act on the sheet, for example call `tint` or
     * dismiss it when an option leaves it open.
     */
    private var modeClick: ((mode: Int, rootView: DavidMapOptionFragment) -> Unit)? = null
    /**
     * Stays null until `onCreateDialog` finds a behavior on the sheet container, and stays null
     * when that method falls back because no context is attached.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set
    private var hideBtn: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no modeClick, so it closes rather
        // than ignore the user's taps.
        if (modeClick == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context
        // With no attached context, the default dialog is returned, so no layout, behavior or
        // click handlers are set up.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }

        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.dismissWithAnimation = true
        val contentView = View.inflate(context, com.brilator.ft_common.R.layout.david_map_option_layout, null)
        dialog.setContentView(contentView)

        // `setContentView` puts the view inside the sheet container, so its parent is that
        // container. Its `CoordinatorLayout` params carry the behavior, and clearing its
        // background lets the layout's own background show.
        val parentView = contentView.parent as View
        parentView.setBackgroundColor(Color.TRANSPARENT)

        val params = parentView.layoutParams as CoordinatorLayout.LayoutParams

        behavior = params.behavior as BottomSheetBehavior<View>?

        if (behavior != null) {
            if (activity != null) {
                val windowManager = requireActivity().windowManager
                if (windowManager != null) {
                    // The window height: from the current window metrics on API 30 and later, and
                    // from the default display size on older versions.
                    val peakHeight: Int
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val windowMetrics = windowManager.currentWindowMetrics
                        val bounds = windowMetrics.bounds
                        peakHeight = bounds.height()
                    } else {
                        val windowDisplay = requireActivity().windowManager.defaultDisplay
                        val outPoint = Point()
                        windowDisplay.getSize(outPoint)
                        peakHeight = outPoint.y
                    }

                    // The peek height is taken from the physical display, not the window size above
                    peakHeight.let {
                        // `Resources.getSystem()` gives the metrics of the whole display, so the
                        // peek height equals the display height in pixels.
                        val systemResources = Resources.getSystem()
                        val displayMetrics = systemResources.displayMetrics
                        val heightPixels = displayMetrics.heightPixels
                        behavior?.peekHeight = heightPixels
                    }
                }
            }
        }

        initViews(contentView)

        return dialog
    }

    /**
     * `dismissAllowingStateLoss` also dismisses after the activity has saved its state. An
     * `IllegalStateException` is only printed, so a failed close never crashes the tap handler.
     */
    private fun hideSelf() {
        try {
            dismissAllowingStateLoss()
            activity?.window?.let {
                it.navigationBarColor = ThemeHelper.getPopupBgColor()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun initViews(contentView: View) {
        // The `drawer_icon` tap only closes the sheet and does not call `modeClick`.
        hideBtn = contentView.findViewById(com.brilator.ft_common.R.id.drawer_icon) as LinearLayout?
        hideBtn?.let { hideImage ->
            hideImage.setOnClickListener {
                hideSelf()
            }
        }
        hideBtn = contentView.findViewById(com.brilator.ft_common.R.id.drawer_icon) as LinearLayout?

        contentView.findViewById<LinearLayout>(com.brilator.ft_common.R.id.box1).setOnClickListener {
            modeClick?.invoke(0, this)
            hideSelf()
        }

        // This option keeps the sheet open
        contentView.findViewById<LinearLayout>(com.brilator.ft_common.R.id.box2).setOnClickListener {
            modeClick?.invoke(1, this)
        }

        contentView.findViewById<LinearLayout>(com.brilator.ft_common.R.id.box3).setOnClickListener {
            modeClick?.invoke(2, this)
            hideSelf()
        }
    }

    override fun onStart() {
        super.onStart()

        // The local copy lets the null check below smart-cast `dialog` for the `findViewById`
        // call.
        val dialog = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)

        dialog?.window?.let {
            it.navigationBarColor = ThemeHelper.getPopupBgColor()
        }

        if (dialog != null) {
            val rootView = dialog.findViewById<View>(com.brilator.ft_common.R.id.root_view)
            if (activity != null) {
                val windowManager = requireActivity().windowManager
                if (windowManager != null) {
                    // The root view's height becomes `WRAP_CONTENT`, so the sheet is as tall as
                    // its content whatever height the layout declares.
                    rootView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    /**
     * Acts only while the dialog exists and holds `root_view`. It calls `toggle` on that view and
     * then reapplies the status bar colour from resources.
     */
    fun tint() {
        val rootView = dialog?.findViewById<MagicConstraintLayout>(com.brilator.ft_common.R.id.root_view)
        if (rootView != null) {
            rootView.toggle()
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        }
    }

    companion object {

        /**
         * This is the only place `modeClick` is set. A fragment made with the plain constructor
         * has no callback, so `onCreate` dismisses it.
         */
        fun newInstance(modeClick: (mode: Int, rootView: DavidMapOptionFragment) -> Unit): DavidMapOptionFragment {
            val fragment = DavidMapOptionFragment()
            fragment.modeClick = modeClick
            return fragment
        }

    }

}
