/*
 * A weekday header row for the calendar view, whose child labels are inflated from a layout. It
 * relabels the children when the first day of the week changes and marks the label in the selected
 * day's column. Labels come from localized abbreviations loaded once into a cached list, and
 * getWeekString maps each child position to a weekday for the given week start. onDateSelected
 * keeps the previous index, so only one label is selected at a time.
 */
package com.brilator.ft_common.ui.customize.date_pick;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brilator.calendar.Calendar;
import com.brilator.calendar.WeekBar;
import com.brilator.ft_common.R;
import com.brilator.ft_common.util.multi_language.Res;

import java.util.ArrayList;
import java.util.List;

public class CustomWeekBar extends WeekBar {

    /**
     * Starts at 0, so the first selection clears child 0 before marking the real column.
     */
    private int mPreSelectedIndex;

    private final List<String>weekAbbr = new ArrayList<>();

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // The old label is cleared before the new one is set, so reselecting the same column
        // leaves it selected.
        getChildAt(mPreSelectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        mPreSelectedIndex = index;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekString(i, weekStart));
        }
    }

    private String getWeekString(int i, int weekStart) {
        // Filled on first use and reused afterwards, in the Sunday-to-Saturday order that the
        // index math below relies on.
        if (weekAbbr.isEmpty()){
            weekAbbr.add(Res.string(com.brilator.ft_resources.R.string.sunday_abbr));
            weekAbbr.add(Res.string(com.brilator.ft_resources.R.string.monday_abbr));
            weekAbbr.add(Res.string(com.brilator.ft_resources.R.string.tuesday_abbr));
            weekAbbr.add(Res.string(com.brilator.ft_resources.R.string.wednesday_abbr));
            weekAbbr.add(Res.string(com.brilator.ft_resources.R.string.thursday_abbr));
            weekAbbr.add(Res.string(com.brilator.ft_resources.R.string.friday_abbr));
            weekAbbr.add(Res.string(com.brilator.ft_resources.R.string.saturday_abbr));
        }
        int index;
        if (weekStart == 1) { // Sunday ~ Saturday
            index = i;
        } else if (weekStart == 2) { // MonDay ~ SunDay
            // Monday first: the last slot, i=6, is Sunday (0) and the others shift up by one, so
            // i=0 gives Monday (1).
            if (i == 6) {
                index = 0;
            } else {
                index = i + 1;
            }
        } else { // SaturDay ~ FriDay
            // Any other weekStart is treated as Saturday first: slot 0 is Saturday (6), and i=1
            // gives Sunday (0).
            if (i == 0) {
                index = 6;
            } else {
                index = i - 1;
            }
        }
        return weekAbbr.get(index);
    }

}
