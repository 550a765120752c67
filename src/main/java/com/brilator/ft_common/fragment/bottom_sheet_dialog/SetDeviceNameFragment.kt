/*
 * Shows a bottom sheet in which the user edits a device name and confirms it through a callback.
 * Instances come from newInstance, which sets the callback and the length mode directly on the
 * fragment; onCreate closes a sheet that has no callback. onCreateDialog builds the sheet with a
 * transparent container, a full-height peek and a drag-lock callback, then initViews wires the
 * title, the input, the length tip and the cancel, clear and confirm buttons. setTitle,
 * setLengthLimit and setOldDeviceName change the views only after onCreateDialog has run.
 * Confirming passes the text to the callback but leaves the sheet open, so the caller closes it
 * with hideSelf.
 */
package com.brilator.ft_common.fragment.bottom_sheet_dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.Display
import android.view.View
import android.view.WindowMetrics
import android.widget.EditText
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView

class SetDeviceNameFragment : BottomSheetDialogFragment() {
    var behavior: BottomSheetBehavior<View>? = null
        private set
    private var inputEt: EditText? = null
    private var oldDeviceName: String? = null
    private var titleTv: TextView? = null
    /**
     * Called with the text from the input on confirm; only newInstance assigns it.
     */
    private var confirmClick: ((String) -> Unit)? = null
    private var type: Int = 0
    /**
     * Read once in initViews. When false, a 20-character filter and its tip are applied. When
     * true, only the 32-character tip is shown and the input's filters are left as the layout
     * defines them.
     */
    private var isLimit32Characters: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no confirmClick, so it closes
        // rather than drop the name on confirm.
        if (confirmClick == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val checkUpdatesDialog =
            BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        checkUpdatesDialog.setDismissWithAnimation(true)

        val sheetInternal =
            View.inflate(context, com.brilator.ft_common.R.layout.set_device_name_layout, null)
        checkUpdatesDialog.setContentView(sheetInternal)

        (sheetInternal.parent as View).setBackgroundColor(Color.TRANSPARENT)
        // The behavior comes from the sheet container's CoordinatorLayout params, which exist only
        // after setContentView.
        behavior =
            ((sheetInternal.parent as View).layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
        behavior?.let {
            behavior?.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            if (activity != null && requireActivity().windowManager != null){
                // On a 2400-pixel-tall window, peekHeight becomes 2400 and the sheet opens fully
                // expanded.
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
        initViews(sheetInternal)
        return checkUpdatesDialog
    }

    private val mBottomSheetBehaviorCallback: BottomSheetCallback =
        object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // When a drag starts, the state is forced back to expanded and hiding is turned
                // off, so the sheet cannot be swiped away.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior?.isHideable = false
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }

    /**
     * Before initViews, titleTv is null and the title is dropped, not stored.
     */
    fun setTitle(str: String) {
        titleTv?.text = str
    }

    /**
     * This replaces every filter on the input with one LengthFilter, including the 20-character
     * filter from initViews; the limit tip text stays as it was.
     */
    fun setLengthLimit(num: Int) {
        inputEt?.filters = arrayOf(InputFilter.LengthFilter(num))
    }

    /**
     * The activity's navigation bar color is set right after the dismiss; if the dismiss throws,
     * that line is skipped and the exception is printed.
     */
    fun hideSelf() {
        try {
            dismissAllowingStateLoss()
            activity?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Before onCreateDialog, dialog is null and the call returns without showing anything.
     */
    fun show() {
        if (dialog == null) {
            return
        }

        dialog?.show()
    }

    /**
     * The converted name is always stored, but it reaches the input only if the views already
     * exist, because initViews does not read oldDeviceName. A null result shows an empty field.
     */
    fun setOldDeviceName(str: String?) {
        oldDeviceName = EmojiUtil.emojiFromStr(str)
        inputEt?.setText(oldDeviceName ?: "")
    }

    private fun initViews(intView: View) {
        titleTv = intView.findViewById(com.brilator.ft_common.R.id.title)
        inputEt = intView.findViewById(com.brilator.ft_common.R.id.name_edit_text)
        val limitTipsTv = intView.findViewById<MagicTextView>(com.brilator.ft_common.R.id.limit_length_tips)
        // Setting filters replaces any filters the input already has, including a maxLength set in
        // XML.
        if (!isLimit32Characters) {
            limitTipsTv.setTextRes(R.string.maximum_20_character)
            inputEt?.filters = arrayOf(InputFilter.LengthFilter(20))
        } else {
            limitTipsTv.setTextRes(R.string.maximum_32_character)
        }

        // The input loses focus and the keyboard is hidden before the dismiss. inputEt!! throws if
        // the layout has no name_edit_text.
        intView.findViewById<TextView>(com.brilator.ft_common.R.id.cancel_btn).setOnClickListener {
            inputEt?.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard(inputEt!!)
            hideSelf()
        }

        intView.findViewById<MagicImageView>(com.brilator.ft_common.R.id.clear_btn).setOnClickListener {
            inputEt?.setText("")
        }

        // The text is read before focus is cleared, and a null text becomes "". The sheet stays
        // open after the callback runs.
        intView.findViewById<TextView>(com.brilator.ft_common.R.id.confirm_btn).setOnClickListener {
            val newName = inputEt?.text?.toString() ?: ""
            inputEt?.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard(inputEt!!)
            confirmClick?.invoke(newName)
        }
    }


    override fun onStart() {
        super.onStart()
        val mDialog = dialog
        StatusBarTool.setStatusColor(mDialog?.window?.decorView, resources)
        // The dialog's navigation bar gets the popup background color, the same color hideSelf
        // later sets on the activity.
        mDialog?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        if (mDialog != null) {
            val rootView = mDialog.findViewById<View>(com.brilator.ft_common.R.id.root_view)

            if (activity != null && requireActivity().windowManager != null) {
                val layoutParams = rootView.layoutParams
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the root view wraps its content
                // instead of taking the full window height used for peekHeight.
                layoutParams.height = -2
            }
        }
    }

    /**
     * This calls toggle on the root view and then re-applies the status bar color; if root_view is
     * missing, it does nothing.
     */
    fun tint() {
        val contentView = dialog?.findViewById<MagicConstraintLayout>(com.brilator.ft_common.R.id.root_view)
        contentView?.let { view ->
            view.toggle()
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        }
    }


    companion object {
        @JvmOverloads
        fun newInstance(
            type: Int,
            isLimit32Characters: Boolean = true,
            confirmClick: (String) -> Unit
        ): SetDeviceNameFragment {
            // The values are set on the fields, not in an arguments Bundle, so a fragment the
            // system recreates has none of them. This is the case the check in onCreate handles.
            return SetDeviceNameFragment().also {
                it.type = type
                it.confirmClick = confirmClick
                it.isLimit32Characters = isLimit32Characters
            }
        }
    }
}
