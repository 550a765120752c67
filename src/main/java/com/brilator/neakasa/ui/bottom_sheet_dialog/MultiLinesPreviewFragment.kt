/*
 * A bottom sheet that shows one block of text across the full window height and closes when that
 * text is tapped. The text must be set with setContentStr before the dialog is created, because
 * initViews reads it only once, in onCreateDialog. onCreateDialog also registers a callback that
 * forces the sheet back to expanded whenever a drag starts, and sets the peek height to the window
 * height. onStart then pads the root view above the navigation bar and stretches it to the window
 * height.
 */
package com.brilator.neakasa.ui.bottom_sheet_dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.neakasa.R
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.sakura.ThemeHelper
import com.brilator.sakura.widgets.TintConstraintLayout

class MultiLinesPreviewFragment : BottomSheetDialogFragment() {

    private var contentTv: TextView? = null
    /**
     * It is cleared when the text is tapped, so a later dialog shows the layout's default text
     * unless setContentStr is called again.
     */
    private var contentStr: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (null == context) {
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog = BottomSheetDialog(requireContext(), R.style.TransBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        val contentView = View.inflate(context, R.layout.multi_lines_preview_layout, null)
        dialog.setContentView(contentView)
        (contentView.parent as View).setBackgroundColor(Color.TRANSPARENT)
        // If the parent has no behavior, neither the drag callback nor the peek height is applied.
        behavior = ((contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams).behavior
                as BottomSheetBehavior<View>?
        if (behavior != null) {
            behavior?.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            if (null != activity && requireActivity().windowManager != null) {
                // API 30 and later read the current window bounds, while older versions read the
                // display size; the result becomes the peek height, so the sheet opens fully
                // expanded.
                val h = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requireActivity().windowManager.currentWindowMetrics.bounds.height()
                } else {
                    val screenSize = Point()
                    requireActivity().windowManager.defaultDisplay.getSize(screenSize)
                    screenSize.y
                }
                behavior?.peekHeight = h
            }
        }
        initViews(contentView)
        return dialog
    }

    fun setContentStr(content: String?) {
        this.contentStr = content
    }

    fun hideSelf() {
        try {
            dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            CrashWriter.get().writeExceptionFile(e)
            e.printStackTrace()
        }
    }

    /**
     * As a property initializer it is created when the fragment is constructed, so it already
     * exists when onCreateDialog registers it.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // keep the sheet expanded instead of letting the user drag it down
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                // This runs each time a drag begins: the state snaps back to expanded and the
                // sheet is made non-hideable, so a swipe down cannot close it.
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                behavior?.isHideable = false
            }

        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * It is assigned in onCreateDialog and stays null before that; only this class can change it.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    private fun initViews(view: View) {
        contentTv = view.findViewById(R.id.content)

        // A null contentStr leaves the text the layout already has.
        contentStr?.let {
            contentTv?.text = it
        }
        contentTv?.setOnClickListener {
            hideSelf()
            contentStr = null
        }
    }

    /**
     * This re-shows a dialog that already exists and does nothing before the fragment has created
     * one.
     */
    fun show() {
        dialog?.show()
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        val bgColor = ThemeHelper.getBgColor(requireContext())
        // The navigation bar takes the theme's background color so that it blends with the sheet.
        dialog?.window?.setNavigationBarColor(bgColor)
        val bottomSheetInternal = dialog?.findViewById<View>(R.id.root_view)

        if (dialog != null) {
            // The padding is added only for a positive navigation bar height; for example, 126 px
            // becomes 126 px of bottom padding, which keeps the text above the bar.
            StatusBarTool.getNavigationBarHeight(requireContext()).let {
                if (it > 0) {
                    bottomSheetInternal!!.setPadding(0, 0, 0, it)
                }
            }

            if (activity != null
                    && requireActivity().windowManager != null) {
                val h = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requireActivity().windowManager.currentWindowMetrics.bounds.height()
                } else {
                    val screenSize = Point()
                    val ds = requireActivity().windowManager.defaultDisplay
                    ds.getSize(screenSize)
                    screenSize.y
                }

                // The root view is set to the full window height, for example 2340 px on a 2340 px
                // window, so the sheet covers the screen.
                bottomSheetInternal!!.layoutParams.height = h
            }
        }
    }

    /**
     * This only re-applies the status bar color, and only when root_view is present in the dialog.
     */
    fun tint() {
        val rootView = dialog?.findViewById<TintConstraintLayout>(R.id.root_view)
        if (rootView != null) {
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        }

    }
}
