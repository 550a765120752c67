/*
 * Shows a bottom sheet with three PickerView wheels for year, month and day, and passes the chosen
 * values to a callback when the positive button is pressed. newInstance stores the title resource
 * and the callback first. onCreateDialog then inflates the layout and configures the sheet
 * behavior. initViews binds the wheels and buttons and calls initTimePicker, which sets the ranges
 * and selects today. Changing the year or month wheel runs refreshDay, which resets the day range
 * and clamps the selected day. setTitle and setSelectYMD change the wheels only after they are
 * bound; before that the fields are null and the calls do nothing.
 */
package com.brilator.ft_common.ui.customize.date_pick

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.ui.customize.PickerView
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView

import java.util.Calendar
import java.util.Locale

class YMDTimePicker : BottomSheetDialogFragment() {
    private var mWheelYear: PickerView? = null
    private var mWheelMonth: PickerView? = null
    private var mWheelDay: PickerView? = null
    private var itemClick: ((Int, Int, Int) -> Unit)? = null

    private var titleTV: MagicTextView? = null
    private var titleRes = -1
    var behavior: BottomSheetBehavior<View>? = null
        private set

    /**
     * Parses the wheel's selected text; if the wheel is not bound or has no selection, the value
     * is 0.
     */
    private val year: Int
        get() = mWheelYear?.selected?.toInt() ?: 0

    private val month: Int
        get() = mWheelMonth?.selected?.toInt() ?: 0

    private val day: Int
        get() = mWheelDay?.selected?.toInt() ?: 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context
        // Without a context, the default dialog is returned without the picker layout, so the
        // wheel fields stay null.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.dismissWithAnimation = true
        val view = View.inflate(context, com.brilator.ft_common.R.layout.ymd_date_picker_layout, null).also {
            dialog.setContentView(it)
        }

        // setContentView places the view inside the sheet container; that parent's layout params
        // carry the BottomSheetBehavior. A transparent parent lets the layout's own background
        // show.
        val parent = view.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        val lp = parent.layoutParams as CoordinatorLayout.LayoutParams
        behavior = (lp.behavior as BottomSheetBehavior<View>?)?.also {
            // The sheet cannot be swiped away; hideSelf turns hiding back on just before
            // dismissing.
            it.isHideable = false
            if (activity != null && requireActivity().windowManager != null) {
                // Expand the sheet to the full screen height
                val screenHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                    windowMetrics.bounds.height()
                } else {
                    val display = requireActivity().windowManager.defaultDisplay
                    val outMetrics = Point()
                    display.getSize(outMetrics)
                    outMetrics.y
                }
                // With the peek height at the window height, the collapsed state already shows the
                // whole content up to that height.
                it.peekHeight = screenHeight
            }
        }
        initViews(view)
        return dialog
    }

    private fun hideSelf() {
        try {
            // Hiding must be re-enabled before dismissal. The state-loss variant lets this run
            // after state is saved, and the catch only prints an IllegalStateException.
            behavior?.isHideable = true
            dismissAllowingStateLoss()
            // 还原底部导航栏背景色
            activity?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun initViews(view: View) {
        mWheelYear = view.findViewById(com.brilator.ft_common.R.id.year_selector)
        mWheelMonth = view.findViewById(com.brilator.ft_common.R.id.month_selector)
        mWheelDay = view.findViewById(com.brilator.ft_common.R.id.day_selector)

        titleTV = view.findViewById(com.brilator.ft_common.R.id.title)
        // -1 means no title resource was given, and the title is cleared.
        if (titleRes != -1) titleTV?.setTextRes(titleRes)
        else titleTV?.text = ""

        view.findViewById<TextView>(com.brilator.ft_common.R.id.close_btn).setOnClickListener { hideSelf() }
        view.findViewById<TextView>(com.brilator.ft_common.R.id.positive_btn).setOnClickListener {
            // Values are read from the wheels at click time; month is 1-based, as the month
            // wheel's range is 1 to 12.
            itemClick?.invoke(year, month, day)
            hideSelf()
        }
        initTimePicker()
    }

    /**
     * Before initViews binds titleTV this does nothing, and initViews overwrites the title with
     * titleRes or empty text.
     */
    fun setTitle(title: String?) {
        titleTV?.text = title
    }

    /**
     * 初始化时间选择器
     */
    private fun initTimePicker() {
        // Pixel sizes: 24dp for the selected item and 22dp for the others.
        val itemTextSize = DensityUtil.dip2px(context, 22f).toInt()
        val selectTextSize = DensityUtil.dip2px(context, 24f).toInt()
        DensityUtil.dip2px(context, 10f)
        val noEmptyTextColor = R.color.text_primary
        val emptyTextColor = R.color.text_secondary
        //----------------------设置年------------------
        mWheelYear?.setTextSize(selectTextSize, itemTextSize)
        mWheelYear?.setTextColor(noEmptyTextColor, emptyTextColor)
        //设置数字范围
        val curYear: Int = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }[Calendar.YEAR]
        // Years run from 1990 through the current year. The listener makes the day range follow
        // the year, for example February in leap years.
        mWheelYear?.setRange(1990, curYear, 4, false)
        mWheelYear?.setOnSelectListener { this.refreshDay() }
        //----------------------设置月份------------------
        mWheelMonth?.setTextSize(selectTextSize, itemTextSize)
        mWheelMonth?.setTextColor(noEmptyTextColor, emptyTextColor)
        mWheelMonth?.setRange(1, 12, 2, false)
        mWheelMonth?.setOnSelectListener { this.refreshDay() }
        //----------------------设置天数------------------
        mWheelDay?.setTextSize(selectTextSize, itemTextSize)
        mWheelDay?.setTextColor(noEmptyTextColor, emptyTextColor)
        // Runs last because it sets the day range and all three selections.
        setCurDay()
    }

    /**
     * 设置显示为当前时间
     */
    private fun setCurDay() {
        val cd = Calendar.getInstance()
        cd.timeInMillis = System.currentTimeMillis()
        val curYear = cd[Calendar.YEAR]
        // Selection is made by text: month 3 is passed as "03", and the year is padded to width 4.
        mWheelYear?.setSelected(String.format(Locale.getDefault(), "%4d", curYear))
        val curMonth = cd[Calendar.MONTH] + 1
        mWheelMonth?.setSelected(String.format(Locale.getDefault(), "%02d", curMonth))
        // getMaximum gives the field's largest value in any month (31), not this month's length,
        // so the day wheel starts at 1 to 31 until refreshDay runs.
        val days = cd.getMaximum(Calendar.DAY_OF_MONTH)
        mWheelDay?.setRange(1, days, 2, false)
        val curDay = cd[Calendar.DAY_OF_MONTH]
        mWheelDay?.setSelected(String.format(Locale.getDefault(), "%02d", curDay))
    }

    /**
     * 设置时间
     */
    fun setSelectYMD(yearIn: Int, monthIn: Int, dayIn: Int) {
        var year = yearIn
        var month = monthIn
        var day = dayIn
        val cd: Calendar = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }

        // The day range comes from the unclamped input year and month. The day is then clamped
        // into 1..days, so day 31 becomes 28 if getDays returns 28.
        var days = DateUtils.getDays(year, month)
        mWheelDay?.setRange(1, days, 2, false)
        if (day > days) {
            day = days
        }
        if (day < 1) {
            day = 1
        }
        mWheelDay?.setSelected(String.format(Locale.getDefault(), "%02d", day))

        // Month is clamped to 1..12 and year to 1990..current year, the same bounds as the wheels.
        if (month > 12) {
            month = 12
        }
        if (month < 1) { //防止月份数据设置错误
            month = 1
        }
        mWheelMonth?.setSelected(String.format(Locale.getDefault(), "%02d", month))

        val curYear = cd[Calendar.YEAR]
        if (year > curYear) {
            year = curYear
        }
        if (year < 1990) { //防止年份数据设置错误
            year = 1990
        }
        mWheelYear?.setSelected(String.format(Locale.getDefault(), "%4d", year))
    }

    /**
     * 刷新天数
     */
    private fun refreshDay() {
        // The local copy shadows the day property and starts from the current selection. For
        // example, with day 31 and days 30, 30 is selected. The range is reset before the clamped
        // day is selected.
        var day = day
        val days = DateUtils.getDays(year, month)
        if (day > days) {
            day = days
        }
        if (day < 1) {
            day = 1
        }
        mWheelDay?.setRange(1, days, 2, false)
        mWheelDay?.setSelected(String.format(Locale.getDefault(), "%02d", day))
    }

    override fun onStart() {
        super.onStart()
        // Runs after onCreateDialog. It recolors the status and navigation bars and sets the root
        // view to wrap its content height.
        val dialog = dialog
        val decorView = dialog?.window?.decorView
        StatusBarTool.setStatusColor(decorView, resources)
        dialog?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(com.brilator.ft_common.R.id.root_view)
            if (activity != null && requireActivity().windowManager != null) {
                val layoutParams = bottomSheet.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    fun tint() {
        // Reapplies the status bar color only while the dialog exists and shows root_view.
        if (dialog?.findViewById<ConstraintLayout>(com.brilator.ft_common.R.id.root_view) != null && dialog != null) {
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        }
    }

    companion object {
        /**
         * The title resource and callback are stored in fields and read when the dialog is built.
         */
        fun newInstance(titleRes: Int, itemClick: (Int, Int, Int) -> Unit): YMDTimePicker {
            return YMDTimePicker().apply {
                this.titleRes = titleRes
                this.itemClick = itemClick
            }
        }
    }
}
