// Stand-in for the calendar widget library renamed com.brilator.calendar (CalendarView): a month grid with a week bar,
// a selectable range, marked (scheme) days, and month paging.
package com.brilator.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private static final int WEEK_START = 1;
    private final WeekBar weekBar;
    private final MonthView monthView;
    private final Calendar today;
    private Calendar minDate = Calendar.of(1971, 1, 1);
    private Calendar maxDate = Calendar.of(2055, 12, 31);
    private Calendar selected;
    private int shownYear;
    private int shownMonth;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;
    private OnCalendarInterceptListener interceptListener;
    private int curDayTextColor = Color.RED;
    private int curMonthTextColor = Color.DKGRAY;
    private int otherMonthTextColor = Color.LTGRAY;
    private int schemeColor = Color.BLUE;
    private int schemeTextColor = Color.BLUE;
    private int selectedThemeColor = Color.BLUE;
    private int selectedTextColor = Color.WHITE;

    public CalendarView(Context context) {
        this(context, null);
    }

    /** The layout may name the week bar's class in the attribute week_bar_view. */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        WeekBar bar = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("week_bar_view".equals(attrs.getAttributeName(i))) {
                    try {
                        bar = (WeekBar) Class.forName(attrs.getAttributeValue(i))
                                .getConstructor(Context.class).newInstance(context);
                    } catch (ReflectiveOperationException | ClassCastException e) {
                        throw new IllegalArgumentException("week_bar_view: " + attrs.getAttributeValue(i), e);
                    }
                }
            }
        }
        weekBar = bar != null ? bar : WeekBar.createDefault(context);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthView = new MonthView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        weekBar.onWeekStartChange(WEEK_START);
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minDate = Calendar.of(minYear, minMonth, minDay);
        maxDate = Calendar.of(maxYear, maxMonth, maxDay);
        monthView.invalidate();
    }

    public void setSchemeDate(Map<String, Calendar> schemeDate) {
        schemes.clear();
        if (schemeDate != null) {
            schemes.putAll(schemeDate);
        }
        monthView.invalidate();
    }

    /** Shows the day's month and selects the day (not a click), if it is in range. */
    public void setSelectCalendar(int year, int month, int day) {
        Calendar c = Calendar.of(year, month, day);
        if (!inRange(c)) {
            return;
        }
        showMonth(year, month);
        select(c, false);
    }

    public void scrollToPre() {
        int year = shownMonth == 1 ? shownYear - 1 : shownYear;
        int month = shownMonth == 1 ? 12 : shownMonth - 1;
        if (year * 12 + month >= minDate.getYear() * 12 + minDate.getMonth()) {
            showMonth(year, month);
        }
    }

    public void scrollToNext() {
        int year = shownMonth == 12 ? shownYear + 1 : shownYear;
        int month = shownMonth == 12 ? 1 : shownMonth + 1;
        if (year * 12 + month <= maxDate.getYear() * 12 + maxDate.getMonth()) {
            showMonth(year, month);
        }
    }

    /**
     * The two lunar colors are ignored in this stub, which draws no lunar text, unlike the
     * library, whose month views apply them to the lunar line under each day number.
     */
    public void setTextColor(int curDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        this.curDayTextColor = curDayTextColor;
        this.curMonthTextColor = curMonthTextColor;
        this.otherMonthTextColor = otherMonthTextColor;
    }

    /**
     * schemeLunarTextColor is ignored in this stub, unlike the library, which uses it for the
     * lunar text of marked days.
     */
    public void setSchemeColor(int schemeColor, int schemeTextColor, int schemeLunarTextColor) {
        this.schemeColor = schemeColor;
        this.schemeTextColor = schemeTextColor;
    }

    /**
     * selectedLunarTextColor is ignored in this stub, unlike the library, which uses it for the
     * lunar text of the selected day.
     */
    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        this.selectedThemeColor = selectedThemeColor;
        this.selectedTextColor = selectedTextColor;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (monthView != null) {
            monthView.invalidate();
        }
    }

    private void showMonth(int year, int month) {
        boolean yearChanged = year != shownYear;
        boolean changed = yearChanged || month != shownMonth;
        shownYear = year;
        shownMonth = month;
        monthView.invalidate();
        if (yearChanged && yearListener != null) {
            yearListener.onYearChange(year);
        }
        if (changed && monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }

    private boolean inRange(Calendar c) {
        int v = Integer.parseInt(c.toString());
        return v >= Integer.parseInt(minDate.toString()) && v <= Integer.parseInt(maxDate.toString());
    }

    private boolean intercepted(Calendar c) {
        return interceptListener != null && interceptListener.onCalendarIntercept(c);
    }

    private void select(Calendar c, boolean isClick) {
        Calendar scheme = schemes.get(c.toString());
        if (scheme != null) {
            c.setScheme(scheme.getScheme());
        }
        selected = c;
        monthView.invalidate();
        weekBar.onDateSelected(c, WEEK_START, isClick);
        if (selectListener != null) {
            selectListener.onCalendarSelect(c, isClick);
        }
    }

    private void onDayClick(Calendar c) {
        if (intercepted(c)) {
            if (interceptListener != null) {
                interceptListener.onCalendarInterceptClick(c, true);
            }
        } else if (!inRange(c)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(c);
            }
        } else {
            select(c, true);
        }
    }

    /** The grid of the shown month: 6 rows of 7 days, starting on WEEK_START. */
    private class MonthView extends View {
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

        MonthView(Context context) {
            super(context);
            text.setTextAlign(Paint.Align.CENTER);
        }

        private float cellHeight() {
            return 48f * getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (cellHeight() * 6));
        }

        /** The day in cell i (0..41); days before and after the month belong to the months around it. */
        private Calendar dayAt(int i) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(shownYear, shownMonth - 1, 1);
            int lead = (c.get(java.util.Calendar.DAY_OF_WEEK) - WEEK_START + 7) % 7;
            c.add(java.util.Calendar.DAY_OF_MONTH, i - lead);
            return Calendar.of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth() / 7f;
            float h = cellHeight();
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < 42; i++) {
                Calendar day = dayAt(i);
                float cx = (i % 7) * w + w / 2f;
                float cy = (i / 7) * h + h / 2f;
                boolean isSelected = day.equals(selected);
                boolean usable = day.getMonth() == shownMonth && inRange(day) && !intercepted(day);
                Calendar scheme = schemes.get(day.toString());
                if (isSelected) {
                    fill.setColor(selectedThemeColor);
                    canvas.drawCircle(cx, cy + 2f * density, Math.min(w, h) / 2f, fill); // around the number and the count
                }
                text.setTextSize(14f * density);
                text.setColor(isSelected ? selectedTextColor : !usable ? otherMonthTextColor
                        : day.equals(today) ? curDayTextColor : curMonthTextColor);
                canvas.drawText(String.valueOf(day.getDay()), cx, cy, text);
                if (scheme != null && scheme.getScheme() != null) {
                    text.setTextSize(10f * density);
                    text.setColor(isSelected ? selectedTextColor : schemeTextColor);
                    canvas.drawText(scheme.getScheme(), cx, cy + 14f * density, text);
                    if (!isSelected) {
                        fill.setColor(schemeColor);
                        canvas.drawCircle(cx, cy - 16f * density, 2f * density, fill);
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a tap's release is handled here, so the month cannot be paged by swiping as in
            // the library's paged month view; scrollToPre and scrollToNext are the only ways to
            // change months in this stub.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int col = (int) (event.getX() / (getWidth() / 7f));
                int row = (int) (event.getY() / cellHeight());
                if (col >= 0 && col < 7 && row >= 0 && row < 6) {
                    onDayClick(dayAt(row * 7 + col));
                    performClick();
                }
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
