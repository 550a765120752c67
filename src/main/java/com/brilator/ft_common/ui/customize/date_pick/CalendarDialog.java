/*
 * A themed dialog that shows a calendar where only today and the 29 days before it can be picked.
 * Both constructors load the layout and run initViews. initViews makes the dialog the calendar's
 * listener, turns today and the earliest allowed day into yyyymmdd integers, limits the calendar's
 * range to them, applies theme colors and sizes the window. onCalendarIntercept checks each day
 * against those two integers, and onCalendarSelect passes the chosen year, month and day to the
 * DialogInterface set through setOnConfirmListener. The prev/next buttons scroll months,
 * onMonthChange keeps the header text in step, and toggle reapplies the colors.
 */
package com.brilator.ft_common.ui.customize.date_pick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilator.calendar.CalendarView;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 主题兼容的日历弹窗
 */
public class CalendarDialog extends Dialog implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarInterceptListener, View.OnClickListener, Toggleable {

    private CalendarView calendarView;
    /**
     * Optional: onCalendarSelect skips the callback while this is null. setOnConfirmListener
     * returns the dialog, so calls can be chained.
     */
    private DialogInterface onConfirmListener;
    private TextView tv_curDate, tv_title;//当前日期
    private boolean isAutoDismiss ;//自动消除
    private ImageView preMon, nextMon;

    private int errorCode = -1;
    private long curDayTime = 0;//yyyymmdd格式
    /**
     * Lower bound for onCalendarIntercept, in the same yyyymmdd integer form as curDayTime; both
     * are set once in initViews.
     */
    private long pre30DayTime = 0;



    public CalendarDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.date_picker_view);
        setCanceledOnTouchOutside(false);
        initViews();
    }


    public CalendarDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.brilator.ft_common.R.layout.date_picker_view);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public CalendarDialog setOnConfirmListener(DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    private void initViews() {
        calendarView = findViewById(com.brilator.ft_common.R.id.calendar_view);
        tv_curDate = findViewById(com.brilator.ft_common.R.id.tv_cur_date);
        tv_title = findViewById(com.brilator.ft_common.R.id.tv_title);
        preMon = findViewById(com.brilator.ft_common.R.id.pre_mon_btn);
        nextMon = findViewById(com.brilator.ft_common.R.id.next_mon_btn);

        ImageView closeBtn = findViewById(com.brilator.ft_common.R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarDialog.this.dismiss();
            }
        });

        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnMonthChangeListener(this);

        //初始化当前日期，日期范围
        int cYear = calendarView.getCurYear();
        int cMonth = calendarView.getCurMonth();
        int cDay = calendarView.getCurDay();

        //当前日期时间
        Calendar now = Calendar.getInstance();
        // java.util.Calendar months are 0-based while the calendar view reports 1-based months,
        // hence the -1. The time of day from getInstance is kept.
        now.set(cYear, cMonth - 1, cDay);
        // Padding month and day to two digits makes integer order match date order: within one
        // year, month 3 day 5 ends in 0305, which is below an ending of 1001.
        curDayTime = Integer.parseInt(String.format(Locale.getDefault(),
                "%4d%02d%02d",
                cYear, cMonth, cDay));

        //30天前的日历值
        long cur30daysms = now.getTimeInMillis() - TimeUnit.DAYS.toMillis(29);
        // Going back 29 days rather than 30 makes the window 30 days long counting today. Reading
        // the fields back adds 1 to MONTH to return to 1-based months.
        now.setTimeInMillis(cur30daysms);
        int cPreYear = now.get(Calendar.YEAR);
        int cPreMonth = now.get(Calendar.MONTH) + 1;
        int cPreDay = now.get(Calendar.DAY_OF_MONTH);
        pre30DayTime = Integer.parseInt(String.format(Locale.getDefault(),
                "%4d%02d%02d",
                cPreYear, cPreMonth, cPreDay));

        // Gives the calendar view the same inclusive window that onCalendarIntercept checks.
        calendarView.setRange(
                cPreYear, cPreMonth, cPreDay,
                cYear, cMonth, cDay);

        preMon.setOnClickListener(this);
        nextMon.setOnClickListener(this);

        int curYear = calendarView.getCurYear();
        int curMon = calendarView.getCurMonth();

        tv_curDate.setText(
                String.format(Locale.getDefault(), "%d/%02d", curYear, curMon));

        //设置颜色
        setColors();

        // This runs after the constructor's setCanceledOnTouchOutside(false), so true is the value
        // that holds once construction ends.
        setCanceledOnTouchOutside(true);
        //window params
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 90% of the screen width reported by DensityUtil, and the height follows the
        // content.
        params.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.9f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    private com.brilator.calendar.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.brilator.calendar.Calendar calendar = new com.brilator.calendar.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        //if没有,无法显示圆点
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * The map goes straight to the calendar view; getSchemeCalendar builds entries of the kind it
     * expects.
     */
    public void setSchemaDate(HashMap<String, com.brilator.calendar.Calendar> schemeDate) {
        calendarView.setSchemeDate(schemeDate);
    }

    //设置默认日期
    public void setSelectDate(int year, int month, int day) {
        // The header is set here from the arguments, in the same year/two-digit-month form that
        // onMonthChange uses.
        calendarView.setSelectCalendar(year, month, day);
        tv_curDate.setText(String.format(Locale.getDefault(), "%d/%02d", year, month));
    }

    /**
     * After the range is replaced, day lD of lY/lM becomes the selection. The intercept bounds
     * from initViews are not changed by this call, so days outside today's 30-day window are still
     * blocked.
     */
    public void setRange(int sY, int sM, int sD, int lY, int lM, int lD) {
        // 范围修改
        calendarView.setRange(sY, sM, sD, lY, lM, lD);
        //重新定义选中日期为最晚时间
        calendarView.setSelectCalendar(lY, lM, lD);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
    }

    private void setTitleRes(int id) {
        // -1 hides the title and any other value shows it; the title text itself is not changed
        // here.
        if (id != -1) {
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void onClick(View v) {
        // Both month buttons share this listener, so the action is chosen by view id.
        if (v.getId() == com.brilator.ft_common.R.id.pre_mon_btn) {
            calendarView.scrollToPre();
        } else if (v.getId() == com.brilator.ft_common.R.id.next_mon_btn) {
            calendarView.scrollToNext();
        }
    }

    @Override
    public void onYearChange(int year) {

    }

    /**
     * isClick is not checked, so every select event the view reports reaches the listener, and the
     * dialog stays open afterwards.
     */
    @Override
    public void onCalendarSelect(com.brilator.calendar.Calendar calendar, boolean isClick) {
        int day = calendar.getDay();
        int year = calendar.getYear();
        int month = calendar.getMonth();

        if (onConfirmListener != null) {
            onConfirmListener.onDaySelect(year, month, day);
        }
    }

    @Override
    public void onCalendarOutOfRange(com.brilator.calendar.Calendar calendar) {


    }


    @Override
    public void onCalendarInterceptClick(com.brilator.calendar.Calendar calendar, boolean isClick) {

    }

    /**
     * Returning true blocks the day. The day's toString() is parsed as an integer and compared
     * with the inclusive bounds pre30DayTime..curDayTime. curDayTime itself passes, while any
     * later day gives a larger number and is blocked.
     */
    @Override
    public boolean onCalendarIntercept(com.brilator.calendar.Calendar calendar) {
        long time = Integer.parseInt(calendar.toString());
        //只能选择[当前日、当前日前30天]区间
        if (time < pre30DayTime || time > curDayTime) {
            return true;
        }
        return false;
    }


    @Override
    public void onMonthChange(int year, int month) {
        // Keeps the header in step with scrolling, showing the year and a zero-padded month.
        tv_curDate.setText(String.format(Locale.getDefault(), "%d/%02d", year, month));
    }

    /**
     * Colors are read from ThemeHelper on each call, so rerunning this picks up the current theme,
     * and invalidate redraws the view with them.
     */
    private void setColors() {
        if (calendarView != null) {
            //文字颜色
            int textPri = ThemeHelper.INSTANCE.getTextPrimaryColor();
            int textSec = ThemeHelper.INSTANCE.getTextSecondaryColor();
            int accent = ThemeHelper.INSTANCE.getAccentColor();
            int cellDay = textSec;
            int textUnChecked = cellDay;

            calendarView.setTextColor(textPri, textPri, textSec, textSec, cellDay);
            //标记日颜色
            calendarView.setSchemeColor(accent, accent, textUnChecked);
            //选中颜色
            calendarView.setSelectedColor(accent, -1, -1);
            calendarView.invalidate();
        }


    }

    /**
     * Reapplies the theme colors and redraws the calendar that is already shown.
     */
    @Override
    public void toggle() {
        setColors();
    }


    /**
     * A nested callback type for this dialog, separate from android.content.DialogInterface, which
     * is not imported here.
     */
    public interface DialogInterface {
        /**
         * 选中的年月日
         */
        void onDaySelect(int year, int month, int day);
    }

}
