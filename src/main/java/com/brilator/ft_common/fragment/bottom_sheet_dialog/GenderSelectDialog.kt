/*
 * Shows a bottom sheet for picking a gender and reports 1 for the male box or 2 for the female box
 * through the callback from `newInstance`, then closes. `selectGender` holds the current choice.
 * `setSelectGender` may be called before the views exist, in which case only the field is stored
 * and `initViews` applies it when the dialog is built; after that it updates the boxes directly.
 * `onCreateDialog` sets the peek height to the window height, and `onStart` recolours the status
 * and navigation bars.
 */
package com.brilator.ft_common.fragment.bottom_sheet_dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout

class GenderSelectDialog : BottomSheetDialogFragment() {

    /**
     * Receives only 1 or 2, matching the box that was tapped.
     */
    private var itemClick: ((gender: Int) -> Unit)? = null
    var behavior: BottomSheetBehavior<View>? = null
        private set

    private var maleBox: MagicConstraintLayout? = null
    private var femaleBox: MagicConstraintLayout? = null

    /**
     * -1 means nothing is chosen. Any value other than 1 or 2 clears both boxes.
     */
    private var selectGender: Int = -1

    /**
     * Example: `setSelectGender(2)` before the sheet is shown stores 2 while both boxes are still
     * null, so the safe calls do nothing. `initViews` later marks `femaleBox` as selected.
     */
    fun setSelectGender(gender: Int) {
        this.selectGender = gender
        when (selectGender) {
            1 -> {
                maleBox?.isSelected = true
                femaleBox?.isSelected = false
            }

            2 -> {
                femaleBox?.isSelected = true
                maleBox?.isSelected = false
            }

            else -> {
                femaleBox?.isSelected = false
                maleBox?.isSelected = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no itemClick, so it closes rather
        // than ignore the user's taps.
        if (itemClick == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }

        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.dismissWithAnimation = true
        val contentView = View.inflate(context, com.brilator.ft_common.R.layout.gender_select_dialog_layout, null)
        dialog.setContentView(contentView)

        val parentView = contentView.parent as View
        parentView.setBackgroundColor(Color.TRANSPARENT)

        val params = parentView.layoutParams as CoordinatorLayout.LayoutParams

        // Null when the sheet container carries no `BottomSheetBehavior`, in which case the peek
        // height below is skipped.
        behavior = params.behavior as BottomSheetBehavior<View>?

        if (behavior != null) {
            if (activity != null) {
                val windowManager = requireActivity().windowManager
                if (windowManager != null) {
                    // The window height in pixels: from the current window metrics on API 30 and
                    // later, and from the default display size on older versions.
                    val peakHeight: Int
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val windowMetrics = windowManager.currentWindowMetrics
                        peakHeight = windowMetrics.bounds.height()
                    } else {
                        val windowDisplay = requireActivity().windowManager.defaultDisplay
                        val outPoint = Point()
                        windowDisplay.getSize(outPoint)
                        peakHeight = outPoint.y
                    }
                    behavior?.peekHeight = peakHeight
                }
            }
        }

        initViews(contentView)

        return dialog
    }

    /**
     * `dismissAllowingStateLoss` also dismisses after the activity has saved its state. An
     * `IllegalStateException` is only printed, so a tap never crashes.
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
        // If the layout lacks this id, the field stays null and the safe calls skip both the
        // listener and the selection.
        maleBox = contentView.findViewById(com.brilator.ft_common.R.id.male_gender_box)
        maleBox?.setOnClickListener {
            // Reports the choice and closes at once, so the boxes' selected state is not updated
            // on tap.
            itemClick?.invoke(1)
            hideSelf()
        }

        femaleBox = contentView.findViewById(com.brilator.ft_common.R.id.female_gender_box)
        femaleBox?.setOnClickListener {
            itemClick?.invoke(2)
            hideSelf()
        }

        // Applies the stored choice, which covers `setSelectGender` calls made before the views
        // existed.
        when (selectGender) {
            1 -> {
                maleBox?.isSelected = true
                femaleBox?.isSelected = false
            }

            2 -> {
                femaleBox?.isSelected = true
                maleBox?.isSelected = false
            }

            else -> {
                femaleBox?.isSelected = false
                maleBox?.isSelected = false
            }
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
     * Only reapplies the status bar colour, and only while the dialog exists and holds
     * `root_view`. No view is toggled.
     */
    fun tint() {
        val rootView = dialog?.findViewById<ConstraintLayout>(com.brilator.ft_common.R.id.root_view)
        if (rootView != null && dialog != null) {
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        }
    }

    companion object {

        /**
         * This is the only place `itemClick` is set. A dialog made with the plain constructor has
         * no callback, so `onCreate` dismisses it.
         */
        fun newInstance(itemClick: (gender: Int) -> Unit): GenderSelectDialog {
            val genderSelectDialog = GenderSelectDialog()
            genderSelectDialog.itemClick = itemClick
            return genderSelectDialog
        }

    }
}
