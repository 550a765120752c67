/*
 * A bottom-sheet dialog fragment that lets the user pick a year, month and day inside a bounded
 * date range on three PickerView wheels, then hands the chosen numbers to a callback. newInstance
 * stores the title and callback, onCreateDialog inflates the layout and sizes the sheet, and
 * initViews and initTimePicker bind the wheels and set a default range ending today. The
 * setDateRange overloads check that the start is not after the end and store the bounds through
 * setTimeRangeYMD, and setSelectYMD then selects a date. Selection cascades: a year change
 * rebuilds the month wheel and a month change rebuilds the day wheel. Because initTimePicker
 * overwrites the bounds when the dialog is created, setDateRange and setSelectYMD only take effect
 * when called after that.
 */
package com.brilator.ft_common.ui.customize.date_pick

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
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
import java.util.Date
import java.util.Locale

class YMDRangeTimePicker : BottomSheetDialogFragment() {

    /**
     * Taken from the sheet container's CoordinatorLayout params in onCreateDialog, and null until
     * then; only this class can assign it.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    private var mWheelYear: PickerView? = null
    private var mWheelMonth: PickerView? = null
    private var mWheelDay: PickerView? = null
    /**
     * -1 marks "no title resource", and initViews then shows an empty title instead.
     */
    private var titleRes = -1
    /**
     * Receives the wheel values at confirm time, with the month 1-based.
     */
    private var itemClick: ((year: Int, month: Int, day: Int) -> Unit)? = null

    private var titleTV: MagicTextView? = null

    /**
     * Parses the wheel's selected text, giving 0 when the wheel is not bound or has no selection;
     * getMonth and getDay below work the same way.
     */
    private fun getYear(): Int {
        return mWheelYear?.selected?.toInt() ?: 0
    }

    private fun getMonth(): Int {
        return mWheelMonth?.selected?.toInt() ?: 0
    }

    private fun getDay(): Int {
        return mWheelDay?.selected?.toInt() ?: 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the plain default dialog is returned, so the wheels stay unbound and
        // the getters return 0.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.dismissWithAnimation = true
        val view: View =
            View.inflate(context, com.brilator.ft_common.R.layout.ymd_date_picker_layout, null)
        dialog.setContentView(view)

        // The content view's parent is the bottom-sheet container, so clearing its background lets
        // the layout's own background show through.
        val parent =
            view.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        val layoutParams = parent.layoutParams

        behavior =
            (layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
        if (behavior != null) {
            // Keeps a downward drag from hiding the sheet; hideSelf turns hiding back on before it
            // dismisses.
            behavior?.isHideable = false
            if (activity != null && requireActivity().windowManager != null) {
                val screenHeight: Int
                // A peek height equal to the full window height makes the sheet open fully rather
                // than partly; API 30 and up read the window bounds, and older versions read the
                // display size.
                screenHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics =
                        requireActivity().windowManager.currentWindowMetrics
                    windowMetrics.bounds.height()
                } else {
                    val display =
                        requireActivity().windowManager.defaultDisplay
                    val point = Point()
                    display.getSize(point)
                    point.y
                }
                behavior?.peekHeight = screenHeight
            }
        }
        // Must run after setContentView so that findViewById can reach the inflated views.
        initViews(view)
        return dialog
    }

    private fun hideSelf() {
        try {
            behavior?.isHideable = true
            // The state-loss variant lets the dismissal go ahead even after the host's state has
            // been saved; an IllegalStateException on the way is printed rather than thrown.
            dismissAllowingStateLoss()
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
        if (titleRes != -1) {
            titleTV?.setTextRes(titleRes)
        } else {
            titleTV?.setText("")
        }
        view.findViewById<TextView>(com.brilator.ft_common.R.id.close_btn).setOnClickListener { hideSelf() }
        view.findViewById<TextView>(com.brilator.ft_common.R.id.positive_btn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // The callback gets the current wheel values before the sheet is dismissed.
                itemClick?.invoke(getYear(), getMonth(), getDay())
                hideSelf()
            }
        })
        initTimePicker()
    }

    /**
     * Has no effect until initViews has bound titleTV.
     */
    fun setTitle(title: String?) {
        titleTV?.setText(title)
    }

    /**
     * The range bounds, with months 1-based; the two max-day fields hold the lengths of the start
     * and end months, which the day wheel uses.
     */
    private var startYear = 0
    var endYear = 0
    var startMonth = 0
    var endMonth = 0
    var startDay = 0
    var endDay = 0
    var startMaxDay = 0
    var endMaxDay = 0

    private fun initTimePicker() {
        val unselectedSize = DensityUtil.dip2px(context, 22f).toInt()
        val selectedSize = DensityUtil.dip2px(context, 24f).toInt()
        DensityUtil.dip2px(context, 10f)
        // These are color resource IDs, not resolved colors, and they are handed to the wheels as
        // they are.
        val colorSelected = R.color.text_primary
        val colorUnSelected = R.color.text_secondary
        mWheelYear?.setTextSize(selectedSize, unselectedSize)
        mWheelYear?.setTextColor(colorSelected, colorUnSelected)

        // The end bound is today.
        val dateTimeCalendar = Calendar.getInstance()
        //设置终点时间
        dateTimeCalendar.timeInMillis = System.currentTimeMillis()
        endYear = dateTimeCalendar.get(Calendar.YEAR)
        endMonth = dateTimeCalendar.get(Calendar.MONTH) + 1
        endDay = dateTimeCalendar.get(Calendar.DAY_OF_MONTH)
        endMaxDay = dateTimeCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        //设置起始时间
        dateTimeCalendar.timeInMillis = System.currentTimeMillis() - 24 * 60 * 60 * 1000L * 29L
        startYear = dateTimeCalendar.get(Calendar.YEAR)
        startMonth = dateTimeCalendar.get(Calendar.MONTH) + 1
        startDay = dateTimeCalendar.get(Calendar.DAY_OF_MONTH)
        startMaxDay = dateTimeCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        mWheelYear?.setRange(startYear, endYear, 4, false)
        // A new year rebuilds the month wheel and keeps the current month when it is still
        // allowed.
        mWheelYear?.setOnSelectListener { s ->
            val chooseMonth: Int = getMonth()
            yearChange(s.toInt(), chooseMonth)
        }

        mWheelMonth?.setTextSize(selectedSize, unselectedSize)
        mWheelMonth?.setTextColor(colorSelected, colorUnSelected)
        // A new month rebuilds the day wheel and keeps the current day when it is still allowed.
        mWheelMonth?.setOnSelectListener { s ->
            val chooseDay: Int = getDay()
            monthChange(s.toInt(), chooseDay)
        }

        mWheelDay?.setTextSize(selectedSize, unselectedSize)
        mWheelDay?.setTextColor(colorSelected, colorUnSelected)
    }

    /**
     * Splits each Date into calendar fields in the default time zone, then compares year, month
     * and day in turn; a start later than the end is ignored and leaves the old range in place.
     */
    fun setDateRange(sd: Date, ed: Date) {
        //设置起始时间
        val calendar = Calendar.getInstance()
        calendar.time = sd
        val sy = calendar.get(Calendar.YEAR)
        val sm = calendar.get(Calendar.MONTH) + 1
        val sd = calendar.get(Calendar.DAY_OF_MONTH)
        val mxsd = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        calendar.time = ed
        val ey = calendar.get(Calendar.YEAR)
        val em = calendar.get(Calendar.MONTH) + 1
        val ed = calendar.get(Calendar.DAY_OF_MONTH)
        val mxed = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        if (sy > ey) {
            return
        }

        if (sy == ey) {
            if (sm > em) {
                return
            }

            if (sm == em && sd > ed) {
                return
            }
        }

        setTimeRangeYMD(sy, sm, sd, mxsd, ey, em, ed, mxed)
    }

    /**
     * Same as the Date overload, but takes epoch milliseconds.
     */
    fun setDateRange(sd: Long, ed: Long) {
        //设置起始时间
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = sd
        val sy = calendar.get(Calendar.YEAR)
        val sm = calendar.get(Calendar.MONTH) + 1
        val sd = calendar.get(Calendar.DAY_OF_MONTH)
        val mxsd = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        calendar.timeInMillis = ed
        val ey = calendar.get(Calendar.YEAR)
        val em = calendar.get(Calendar.MONTH) + 1
        val ed = calendar.get(Calendar.DAY_OF_MONTH)
        val mxed = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        if (sy > ey) {
            return
        }

        if (sy == ey) {
            if (sm > em) {
                return
            }

            if (sm == em && sd > ed) {
                return
            }
        }

        setTimeRangeYMD(sy, sm, sd, mxsd, ey, em, ed, mxed)

    }

    /**
     * Months are 1-based here; the default lenient Calendar rolls over out-of-range values, so
     * (2023, 2, 30) becomes March 2, 2023, and the normalized fields are what get checked and
     * stored.
     */
    fun setDateRange(sy: Int, sm: Int, sd: Int, ey: Int, em: Int, ed: Int) {

        val calendar = Calendar.getInstance()
        calendar.set(sy, sm - 1, sd)

        val fsy = calendar.get(Calendar.YEAR)
        val fsm = calendar.get(Calendar.MONTH) + 1
        val fsd = calendar.get(Calendar.DAY_OF_MONTH)
        val mxsd = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        calendar.set(ey, em - 1, ed)
        val fey = calendar.get(Calendar.YEAR)
        val fem = calendar.get(Calendar.MONTH) + 1
        val fed = calendar.get(Calendar.DAY_OF_MONTH)
        val mxed = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        if (fsy > fey) {
            return
        }

        if (fsy == fey) {
            if (fsm > fem) {
                return
            }

            if (fsm == fem && fsd > fed) {
                return
            }
        }

        setTimeRangeYMD(fsy, fsm, fsd, mxsd, fey, fem, fed, mxed)

    }

    /**
     * Stores the bounds but rebuilds only the year wheel; the month and day wheels change only
     * once yearChange and monthChange run, for example through setSelectYMD.
     */
    private fun setTimeRangeYMD(
        sy: Int,
        sm: Int,
        sd: Int,
        smd: Int,
        ey: Int,
        em: Int,
        ed: Int,
        emd: Int
    ) {
        startYear = sy
        startMonth = sm
        startDay = sd
        startMaxDay = smd
        endYear = ey
        endMonth = em
        endDay = ed
        endMaxDay = emd
        mWheelYear?.setRange(startYear, endYear, 4, false)
    }

    fun setSelectYMD(yearIn: Int, monthIn: Int, dayIn: Int) {
        // A year outside the range selects endYear on the wheel instead.
        if (yearIn <= endYear && startYear <= yearIn) {
            mWheelYear?.setSelected(String.format(Locale.getDefault(), "%4d", yearIn))
        } else {
            mWheelYear?.setSelected(String.format(Locale.getDefault(), "%4d", endYear))
        }

        // The year wheel was set above first, because monthChange reads the year back from that
        // wheel.
        if (isDateInRange(yearIn, monthIn, dayIn)) {
            //传入的值在区间范围内，设置选中
            yearChange(yearIn, monthIn)
            monthChange(monthIn, dayIn)
        } else {
            //传入的值不在区间范围内，强行修正选中值
            yearChange(endYear, endMonth)
            monthChange(endMonth, endDay)
        }
    }


    /**
     * A range spanning several years allows startMonth to 12 in the start year, 1 to endMonth in
     * the end year and 1 to 12 in between; a range within one year allows startMonth to endMonth.
     * A month out of bounds is clamped to the top one, so with February 9 to March 10 a chosen
     * month of 5 selects 03. Clamping here does not rebuild the day wheel.
     */
    private fun yearChange(chooseYear: Int, chooseMonth: Int) {
        var mini: Int
        var maxi: Int
        if (startYear != endYear) {
            if (chooseYear == startYear) {
                mini = startMonth
                maxi = 12
                mWheelMonth?.setRange(mini, maxi, 2, false)
            } else if (chooseYear == endYear) {
                mini = 1
                maxi = endMonth
                mWheelMonth?.setRange(mini, maxi, 2, false)
            } else {
                mini = 1
                maxi = 12
                mWheelMonth?.setRange(mini, maxi, 2, false)
            }
        } else {
            mini = startMonth
            maxi = endMonth
            mWheelMonth?.setRange(mini, maxi, 2, false)
        }

        if (mini <= chooseMonth && chooseMonth <= maxi) {
            mWheelMonth?.setSelected(String.format(Locale.getDefault(), "%02d", chooseMonth))
        } else {
            mWheelMonth?.setSelected(String.format(Locale.getDefault(), "%02d", maxi))
        }
    }

    private fun monthChange(chooseMonth: Int, chooseDay: Int) {
        // The year comes from the wheel, not from a parameter, so the year wheel must already hold
        // the intended year.
        val chooseYear = getYear()
        var mini: Int
        var maxi: Int
        // In the start month, days run from startDay to that month's length, or to endDay when the
        // range also ends in that month. In the end month, they run from 1 to endDay. In any other
        // month, they run over the whole month.
        if (startYear == chooseYear && chooseMonth == startMonth) {
            mini = startDay
            maxi = if (endYear == chooseYear && chooseMonth == endMonth) endDay else startMaxDay
            mWheelDay?.setRange(mini, maxi, 2, false)
        } else if (endYear == chooseYear && chooseMonth == endMonth) {
            mini = 1
            maxi = endDay
            mWheelDay?.setRange(mini, maxi, 2, false)
        } else {
            mini = 1
            // The length of a middle month comes from the calendar; for example, February 2024
            // gives 29.
            val dateTimeCalendar = Calendar.getInstance()
            dateTimeCalendar.set(chooseYear, getMonth() - 1, 1)
            maxi = dateTimeCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            mWheelDay?.setRange(mini, maxi, 2, false)
        }

        // A day out of bounds is clamped to the last allowed day; with a range ending March 10, a
        // chosen day of 31 in March selects 10.
        if (mini <= chooseDay && chooseDay <= maxi) {
            mWheelDay?.setSelected(String.format(Locale.getDefault(), "%02d", chooseDay))
        } else {
            mWheelDay?.setSelected(String.format(Locale.getDefault(), "%02d", maxi))
        }
    }

    /**
     * 检查给定的日期是否在指定的范围内。
     *
     * @param year  要检查的年份。
     * @param month 要检查的月份（1-12），其中1代表1月，12代表12月。
     * @param day   要检查的日期。
     * @return 如果日期在指定范围内，则返回true；否则返回false。
     */
    private fun isDateInRange(year: Int, month: Int, day: Int): Boolean {
        // Setting only year, month and day keeps the same time of day from getInstance in all
        // three instants, so equal dates compare equal and both ends count as in range.
        val calendar = Calendar.getInstance()

        // 设置起点时间
        calendar[startYear, startMonth - 1] = startDay
        val startTimeMillis = calendar.timeInMillis

        // 设置终点时间
        calendar[endYear, endMonth - 1] = endDay
        val endTimeMillis = calendar.timeInMillis

        // 设置被检查的时间
        calendar[year, month - 1] = day
        val inputTimeMillis = calendar.timeInMillis

        // 检查输入时间是否在起点和终点之间
        return inputTimeMillis >= startTimeMillis && inputTimeMillis <= endTimeMillis
    }


    /**
     * Reapplies the status-bar and navigation-bar colors each time the dialog starts, and sets the
     * root view to wrap its content so the sheet is only as tall as the picker.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.apply {
            this.navigationBarColor = ThemeHelper.getPopupBgColor()
        }
        dialog?.let {
            val view: View = it.findViewById(com.brilator.ft_common.R.id.root_view)
            if (activity != null && requireActivity().windowManager != null) {
                view.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Reapplies only the status-bar color, and only while the dialog exists and has its root view.
     */
    fun tint() {
        if (dialog?.findViewById<ConstraintLayout?>(com.brilator.ft_common.R.id.root_view) == null) {
            return
        }
        if (dialog == null) {
            return
        }
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
    }

    companion object {

        /**
         * Sets the title resource (-1 for none) and the confirm callback directly on the new
         * instance.
         */
        fun newInstance(titleRes: Int, itemClick: (year: Int, month: Int, day: Int) -> Unit): YMDRangeTimePicker {
            return YMDRangeTimePicker().apply {
                this.titleRes = titleRes
                this.itemClick = itemClick
            }
        }
    }
}
