/*
 * Shows a bottom sheet with a text field for a device name and passes the entered text to
 * confirmClick. onCreateDialog inflates the layout, opens the sheet at window height and wires the
 * cancel, clear and confirm buttons in initViews. onStart makes the root wrap its content.
 * setTitle and setOldDeviceName write to views that exist only after initViews. The old name is
 * also stored, so it can prefill the field when it is set before the dialog is built. Confirming
 * leaves the sheet open, so the caller closes it with hideSelf.
 */
package com.brilator.neakasa.ui.bottom_sheet_dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.neakasa.R
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.sakura.utils.ThemeUtils
import com.brilator.sakura.widgets.TintConstraintLayout

class SetDeviceNameFragment(private val type: Int = 0, private val confirmClick: ((name: String) -> Unit)? = null) : BottomSheetDialogFragment() {

    private var titleTv:TextView? = null
    private var inputEt: EditText? = null
    /**
     * Stored so that initViews can prefill the field when the name arrives before the views exist.
     */
    private var oldDeviceName:String? = null
    var behavior: BottomSheetBehavior<View>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no confirmClick, so it closes
        // rather than drop the name on confirm.
        if (confirmClick == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (context == null) return super.onCreateDialog(savedInstanceState)
        // Uses a dimming style, unlike the transparent style of the device-list sheet.
        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.dismissWithAnimation = true
        val view = View.inflate(context, R.layout.set_device_name_layout, null)
        dialog.setContentView(view)
        val parent =  view.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        behavior = params.behavior as BottomSheetBehavior<View>?
        behavior?.let {
            it.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            if (activity != null) {
                if (requireActivity().windowManager != null) {
                    val windowManager = requireActivity().windowManager
                    // The peek height is the full window height, read from currentWindowMetrics on
                    // API 30 and later and from defaultDisplay before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val currentWindowMetrics = windowManager.currentWindowMetrics
                        it.peekHeight = currentWindowMetrics.bounds.height()
                    } else {
                        val defaultDisplay = windowManager.defaultDisplay
                        val point = Point()
                        defaultDisplay.getSize(point)
                        it.peekHeight = point.y
                    }
                }
            }
        }
        initViews(view)
        return dialog
    }

    /**
     * titleTv is assigned only in initViews, so a call made earlier changes nothing and the title
     * is not kept for later.
     */
    fun setTitle(str:String){
        titleTv?.text = str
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
     * Only re-shows an existing dialog; before onCreateDialog the dialog is null and the call does
     * nothing.
     */
    fun show() {
        val d = dialog
        d?.show()
    }

    fun setOldDeviceName(oldDeviceName: String?) {
        this.oldDeviceName = oldDeviceName
        // A null name becomes empty text, so an absent name clears the field.
        inputEt?.setText(oldDeviceName ?: "")
    }

    private fun initViews(view: View) {
        titleTv = view.findViewById(R.id.title)
        inputEt = view.findViewById(R.id.name_edit_text)
        inputEt?.setText(oldDeviceName ?: "")
        val cancelBtn = view.findViewById<TextView>(R.id.cancel_btn)
        // Focus is cleared and the soft keyboard hidden before dismissing, so the keyboard closes
        // along with the sheet.
        cancelBtn.setOnClickListener {
            inputEt?.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard2(inputEt!!)
            hideSelf()
        }
        val clearBtn = view.findViewById<ImageView>(R.id.clear_btn)
        clearBtn.setOnClickListener {
            // Only the field is emptied; oldDeviceName keeps its value.
            inputEt?.setText("")
        }
        val confirmBtn = view.findViewById<TextView>(R.id.confirm_btn)
        confirmBtn.setOnClickListener {
            // Missing text becomes "", and the text is passed as typed, with no trimming or check
            // here.
            val deviceNickname = inputEt?.text?.toString()?:""
            inputEt?.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard2(inputEt!!)
            // The sheet stays open after confirm; the callback or the caller has to call hideSelf.
            confirmClick?.invoke(deviceNickname)
        }
    }

    override fun onStart() {
        super.onStart()
        val d = dialog
        StatusBarTool.setStatusColor(d?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = Color.WHITE
        d?.let {
            val root = it.findViewById<View>(R.id.root_view)
            if (activity != null) {
                if (requireActivity().windowManager != null) {
                    // Wrap content sizes the sheet to the name form rather than the full peek
                    // height.
                    root.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
            }
        }

    }

    // Keeps the sheet expanded and non-hideable once the user starts dragging it
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior?.let {
                    it.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior!!.setHideable(false)
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }


    fun tint() {
        val d = dialog
        val root = d?.findViewById<TintConstraintLayout>(R.id.root_view)
        // Tinting runs only when the dialog exists and its root is a TintConstraintLayout.
        if (null != root) {
            root.tint()
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
            ThemeUtils.refreshView(root, null)
        }
    }
}
