/*
 * Shows a bottom sheet where the user types a weight, picks kg or lb and toggles a young-cat mode,
 * then passes the parsed weight and unit to the caller. newInstance stores the callbacks,
 * onCreateDialog inflates and sizes the sheet, and initViews binds the views that setWeight,
 * updateCatMode and setCatMode later write to. A TextWatcher trims input as it is typed, and the
 * confirm handler turns commas into dots and drops a second dot before parsing. The young-cat
 * switch only requests a new mode through onModeClick, and its shown state follows the device's
 * stored value.
 */
package com.brilator.ft_cat_bin.activity.dialog_fragment

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class SetWeightFragment : BottomSheetDialogFragment() {
    companion object {
        /**
         * onConfirm receives the parsed weight and either "kg" or "lb", and onModeClick receives
         * the requested young-cat mode value.
         */
        fun newInstance(
            hideYoungCatMode: Boolean,
            onConfirm: (Float, String) -> Unit,
            onModeClick: (Int) -> Unit
        ): SetWeightFragment {
            // The callbacks and the hide flag are plain fields, not arguments. A fragment
            // recreated by the system through its no-arg constructor therefore has null callbacks,
            // so it closes in onCreate.
            return SetWeightFragment().apply {
                isHideYongCatMode = hideYoungCatMode
                this.onConfirm = onConfirm
                this.onModeClick = onModeClick
            }
        }
    }

    /**
     * Taken from the sheet container's layout params in onCreateDialog, so it stays null until the
     * dialog is built.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    private var onConfirm: ((Float, String) -> Unit)? = null
    private var onModeClick: ((Int) -> Unit)? = null
    /**
     * These view fields stay null until initViews runs, so setWeight, updateCatMode and setCatMode
     * do nothing when called before then.
     */
    private var editTv: EditText? = null
    private var unitKg: TextView? = null
    private var unitLb: TextView? = null
    private var youngCatModeSwitch: ImageView? = null
    /**
     * Read only in initViews, so it must be set before the dialog is created, as newInstance does.
     */
    private var isHideYongCatMode = false
    /**
     * US symbols keep the separator a dot, which is what the confirm parser expects; "###.##"
     * gives at most two decimals and no trailing zeros, so 4.50f shows "4.5" and 5.0f shows "5".
     */
    private val decimalFormat = DecimalFormat("###.##", DecimalFormatSymbols(Locale.US))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no onConfirm, so it closes
        // rather than drop the weight on confirm.
        if (onConfirm == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the default dialog is returned and initViews never runs.
        val ctx = context ?: return super.onCreateDialog(savedInstanceState)
        val fragmentDialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        fragmentDialog.dismissWithAnimation = true
        val view = View.inflate(ctx, com.brilator.ft_cat_bin.R.layout.set_weight_layout, null)
        fragmentDialog.setContentView(view)
        // setContentView wraps the layout in the material sheet container, and that container's
        // CoordinatorLayout params carry the BottomSheetBehavior.
        val parent: View = (view.parent as View)
        parent.setBackgroundColor(Color.TRANSPARENT)
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        @Suppress("UNCHECKED_CAST")
        behavior = params.behavior as BottomSheetBehavior<View>?
        if (behavior != null && activity != null && requireActivity().windowManager != null) {
            val displayHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requireActivity().windowManager.currentWindowMetrics.bounds.height()
            } else {
                val display = requireActivity().windowManager.defaultDisplay
                val outPoint = Point()
                display.getSize(outPoint)
                outPoint.y
            }
            // Peek height is the full physical screen height so the sheet opens fully
            val dm = Resources.getSystem().displayMetrics
            val tempHeight = dm.heightPixels
            behavior?.peekHeight = tempHeight
        }
        initViews(view)
        return fragmentDialog
    }

    /**
     * Dismisses without the state check, so it can run after state is saved, then resets the
     * activity's navigation bar to the popup colour; an IllegalStateException is printed instead
     * of thrown.
     */
    fun hideSelf() {
        try {
            dismissAllowingStateLoss()
            activity?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the watcher that initViews added.
        editTv?.removeTextChangedListener(tw)
    }

    /**
     * The text goes through tw, so setWeight(123f, …) shows "12" while 12.5f stays "12.5". Only
     * "lb" selects the lb view; null, empty, "kg" and any other string select kg.
     */
    fun setWeight(weight: Float, unit: String?) {
        val st = decimalFormat.format(weight)
        editTv?.setText(st)
        editTv?.setSelection(editTv?.text?.length ?: 0)
        if (TextUtils.isEmpty(unit)) {
            unitKg?.isSelected = true
            unitLb?.isSelected = false
        } else if (unit == "kg") {
            unitKg?.isSelected = true
            unitLb?.isSelected = false
        } else if (unit == "lb") {
            unitKg?.isSelected = false
            unitLb?.isSelected = true
        } else {
            unitKg?.isSelected = true
            unitLb?.isSelected = false
        }
    }

    fun updateCatMode() {
        val device = curDevice()
        // A missing device, property or value counts as 0, and the switch is selected only for the
        // value 1.
        val mode = device?.catProperty?.youngCatMode?.value ?: 0
        youngCatModeSwitch?.isSelected = mode == 1
    }

    fun setCatMode(isChecked: Boolean) {
        // Sets the switch directly without reading the device.
        youngCatModeSwitch?.isSelected = isChecked
    }

    private fun initViews(root: View) {
        editTv = root.findViewById(com.brilator.ft_cat_bin.R.id.weight_input_et)
        editTv?.addTextChangedListener(tw)
        unitKg = root.findViewById(com.brilator.ft_cat_bin.R.id.unit_kg)
        unitLb = root.findViewById(com.brilator.ft_cat_bin.R.id.unit_lb)
        // kg and lb are exclusive: each click selects one and clears the other, and confirm reads
        // only the kg view's state.
        unitKg?.setOnClickListener {
            unitKg?.setSelected(true)
            unitLb?.setSelected(false)
        }
        unitLb?.setOnClickListener {
            unitKg?.setSelected(false)
            unitLb?.setSelected(true)
        }

        //取消
        root.findViewById<TextView>(com.brilator.ft_cat_bin.R.id.cancel_btn)!!.setOnClickListener {
            // Hides the keyboard before dismissing so it does not stay over the activity.
            WindowsInsetsTool.hideSoftKeyboard(editTv!!)
            hideSelf()
        }
        //清空
        root.findViewById<ImageView>(com.brilator.ft_cat_bin.R.id.clear_btn)!!.setOnClickListener { editTv?.setText("") }
        //确认
        root.findViewById<TextView>(com.brilator.ft_cat_bin.R.id.confirm_btn)!!.setOnClickListener {
            var weight = editTv?.text?.toString() ?: ""
            val unit: String

            // Empty input shows a toast and leaves the sheet open.
            if (TextUtils.isEmpty(weight)) {
                showToast(Res.string(R.string.weight_cannot_empty))
                return@setOnClickListener
            }
            WindowsInsetsTool.hideSoftKeyboard(editTv!!)
            // The unit is lb only when the kg view exists and is not selected; otherwise it is kg.
            val boo = unitKg?.isSelected ?: true
            unit = if (!boo) {
                "lb"
            } else {
                "kg"
            }
            // A comma decimal becomes a dot: "4,5" becomes "4.5".
            weight = if (weight.contains(",")) {
                weight.replace(",", ".")
            } else {
                weight
            }
            // When there are two dots and the first is not at the start, the last one is removed:
            // "4.5.2" becomes "4.52".
            if (weight.indexOf(".") != weight.lastIndexOf(".") && weight.indexOf(".") > 0 && weight.lastIndexOf(
                    "."
                ) > 0 && weight.lastIndexOf(".") < weight.length
            ) {
                weight = weight.removeRange(weight.lastIndexOf("."), weight.lastIndexOf(".") + 1)
            }
            // Text that still does not parse, such as "1.2.34", keeps the sheet open without a
            // message or a callback.
            val weightValue = weight.toFloatOrNull() ?: return@setOnClickListener
            onConfirm?.invoke(weightValue, unit)
            hideSelf()
        }
        root.findViewById<MagicConstraintLayout>(com.brilator.ft_cat_bin.R.id.young_cat_box)?.apply {
            // The young-cat row is removed from layout when the caller asked to hide it.
            if (isHideYongCatMode) {
                root.findViewById<MagicConstraintLayout>(com.brilator.ft_cat_bin.R.id.young_cat_box)?.visibility =
                    View.GONE
            }
        }
        youngCatModeSwitch = root.findViewById(com.brilator.ft_cat_bin.R.id.young_cat_switch)
        var mode = curDevice()?.catProperty?.youngCatMode?.value ?: 0
        youngCatModeSwitch?.let {
            it.isSelected = mode == 1
        }
        // A click reads the stored mode again and shows that state, not the toggled one, then asks
        // for the opposite: 0 requests 1 and 1 requests 0. The switch changes only when the caller
        // later calls updateCatMode or setCatMode.
        youngCatModeSwitch?.setOnClickListener {
            mode = curDevice()?.catProperty?.youngCatMode?.value ?: 0
            youngCatModeSwitch?.isSelected = false
            if (mode == 1) {
                youngCatModeSwitch?.isSelected = true
            }
            onModeClick?.invoke(1 - mode)
        }
    }


    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        // Status and navigation bar colours are applied each time the sheet starts.
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(com.brilator.ft_cat_bin.R.id.root_view)
            if (activity != null && requireActivity().windowManager != null) {
                val params = bottomSheet!!.layoutParams
                // Wrap-content height lets the sheet fit its content even though the peek height
                // is the full screen.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    // Limits the input to two digits without a decimal point, or two decimals after it
    // (a zero in the second decimal place is dropped)
    private val tw: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            if (editable == null) return
            // A lone "." is cleared.
            if (editable.length == 1 && editable[0] == '.') {
                editable.clear()
            } else if (editable.length > 1) {
                val str = editable.toString()
                if (str.contains(".")) {
                    val index = str.indexOf(".")
                    val i = index + 2
                    // Edits made here run the watcher again, but the second pass finds nothing to
                    // trim. Examples: "1.234" becomes "1.23", "12.345" becomes "12.34", "1.20"
                    // becomes "1.2", and "123" becomes "12".
                    if (editable.length > i) {
                        if (editable[i] == '0') {
                            editable.delete(i, editable.length)
                        } else {
                            editable.delete(index + 3, editable.length)
                        }
                    }
                } else {
                    if (editable.length > 2) {
                        editable.delete(2, editable.length)
                    }
                }
            }

        }
    }

    /**
     * Looks up root_view in the built dialog and calls toggle on it; nothing happens before the
     * dialog exists.
     */
    fun tint() {
        var rootLayout: MagicConstraintLayout? = null
        dialog?.let {
            rootLayout = it.findViewById<MagicConstraintLayout>(com.brilator.ft_cat_bin.R.id.root_view)
        }
        rootLayout?.toggle()
    }
}
