// Stand-in for the calendar widget library renamed com.brilator.calendar (WeekBar): the row of weekday names above the month.
package com.brilator.calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

public class WeekBar extends LinearLayout {
    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Called when a day is selected, weekStart being 1 (Sunday), 2 (Monday) or 7 (Saturday). */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** Called when the first day of the week is set; the bar relabels its children. */
    protected void onWeekStartChange(int weekStart) {
    }

    /** The position of the day's weekday in the bar that starts on weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int week = calendar.getWeek();
        return (week - weekStart + 7) % 7;
    }

    /** The bar used when the layout names none: short weekday names. */
    static WeekBar createDefault(Context context) {
        WeekBar bar = new WeekBar(context) {
            @Override
            protected void onWeekStartChange(int weekStart) {
                String[] names = new DateFormatSymbols().getShortWeekdays();
                for (int i = 0; i < getChildCount(); i++) {
                    ((TextView) getChildAt(i)).setText(names[(weekStart - 1 + i) % 7 + 1]);
                }
            }
        };
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            bar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        return bar;
    }
}
