/*
 * Shows a read-only block of text in a bottom sheet that opens at the full window height and is
 * closed by tapping the text. onCreateDialog inflates the layout and makes the sheet's container
 * transparent. It then takes the sheet's BottomSheetBehavior, sets its peek height to the window
 * height and registers a callback that holds the sheet expanded whenever a drag starts. initViews
 * copies contentStr into the text view only once, while the dialog is being built, so
 * setContentStr has to come before that. On every start, onStart tints the status bar, pads the
 * root view above the navigation bar and stretches it to the window height.
 */
package com.brilator.ft_common.fragment.bottom_sheet_dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.WindowMetrics
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout

class MultiLinesPreviewFragment : BottomSheetDialogFragment() {
    /**
     * Filled in onCreateDialog from the sheet container's CoordinatorLayout params; it stays null
     * before that and on the no-context fallback path. Callers can read it but not replace it.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set
    /**
     * Read only by initViews and set to null after a tap dismisses the sheet, so a dialog rebuilt
     * later on the same instance shows the layout's default text unless setContentStr is called
     * again.
     */
    private var contentStr: String? = null
    private var contentTv: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the plain default dialog is returned with no layout, behavior or
        // views, so contentTv stays null.
        if (context == null){
            return super.onCreateDialog(savedInstanceState)
        }
        val checkUpdatesDialog = BottomSheetDialog(requireContext(), R.style.TransBottomSheetDialogStyle)
        checkUpdatesDialog.setDismissWithAnimation(true)

        val sheetInternal =
            View.inflate(context, com.brilator.ft_common.R.layout.multi_lines_preview_layout, null)
        // setContentView puts the inflated view inside the library's sheet container, and that
        // container (the parent) is what the next lines recolor and query.
        checkUpdatesDialog.setContentView(sheetInternal)

        (sheetInternal.parent as View).setBackgroundColor(Color.TRANSPARENT)
        // The behavior sits on the parent's CoordinatorLayout params, which exist only after
        // setContentView above.
        behavior =
            ((sheetInternal.parent as View).layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
        behavior?.let {
            behavior?.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            if (activity != null && requireActivity().windowManager != null){
                // API 30 and newer read the height from currentWindowMetrics bounds, and older
                // releases read it from Display.getSize. For example, a 2400-pixel-tall window
                // gives a peekHeight of 2400, so the sheet opens fully instead of partially.
                val screenHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics: WindowMetrics =
                        requireActivity().windowManager.currentWindowMetrics
                    windowMetrics.bounds.height()
                } else {
                    val defaultDisplay: Display = requireActivity().windowManager.defaultDisplay
                    val point = Point()
                    defaultDisplay.getSize(point)
                    point.y
                }
                it.peekHeight = screenHeight
            }
        }
        // This must run after setContentView so that findViewById inside initViews can find the
        // content view.
        initViews(sheetInternal)
        return checkUpdatesDialog
    }

    private val mBottomSheetBehaviorCallback: BottomSheetCallback = object : BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Each time a drag begins, the behavior is pushed back to expanded and made
            // non-hideable, so a swipe cannot collapse or hide the sheet.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                behavior?.isHideable = false
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    fun setContentStr(str: String?) {
        contentStr = str
    }

    /**
     * Any IllegalStateException from the dismiss is printed and not propagated, so callers can
     * call this at any point in the lifecycle.
     */
    fun hideSelf() {
        try {
            dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun initViews(intView: View) {
        contentTv = intView.findViewById(com.brilator.ft_common.R.id.content)
        if (contentStr != null) {
            contentTv?.text = contentStr
        }
        // The tap both closes the sheet and clears the stored text.
        contentTv?.setOnClickListener {
            hideSelf()
            contentStr = null
        }
    }

    /**
     * This only re-shows a dialog that already exists; before onCreateDialog has run, dialog is
     * null and nothing happens.
     */
    fun show() {
        if (dialog != null) {
            dialog?.show()
        }
    }

    override fun onStart() {
        super.onStart()
        val mDialog = dialog
        StatusBarTool.setStatusColor(mDialog?.window?.decorView, resources)
        if (mDialog != null) {
            // root_view is looked up without a null check, so the layout must contain it.
            val rootView = mDialog.findViewById<View>(com.brilator.ft_common.R.id.root_view)
            val navigationBarHeight =
                StatusBarTool.getNavigationBarHeight(
                    requireContext()
                )
            val paddingBottom: Int
            // A height of zero or less leaves the root view's padding as it is.
            if (navigationBarHeight > 0) {
                paddingBottom = navigationBarHeight
                rootView.setPadding(0, 0, 0, paddingBottom)
            }
            if (activity != null && requireActivity().windowManager != null) {
                val screenHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics: WindowMetrics =
                        requireActivity().windowManager.currentWindowMetrics
                    windowMetrics.bounds.height()
                } else {
                    val defaultDisplay: Display = requireActivity().windowManager.defaultDisplay
                    val point = Point()
                    defaultDisplay.getSize(point)
                    point.y
                }
                val layoutParams = rootView.layoutParams
                // This is the same window height used for peekHeight, so the content fills the
                // sheet that opens at full height.
                layoutParams.height = screenHeight
            }
        }
    }
    
    /**
     * Re-applies the status bar color, but only while the dialog holds a root_view of type
     * MagicConstraintLayout.
     */
    fun tint() {
        if (dialog?.findViewById<MagicConstraintLayout>(com.brilator.ft_common.R.id.root_view) != null) {
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        }
    }
}
