/*
 * Chart marker that shows the highlighted entry's y value as a whole number in a bubble centred
 * above the touched point; the chart calls refreshContent with the entry and then places the view
 * using getOffset.
 */
package com.brilator.ft_cat_bin.activity.marker_view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.brilator.ft_cat_bin.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class CleanMarker extends MarkerView {

    private final TextView descTv;
    private final DecimalFormat format = new DecimalFormat("###.0");

    public CleanMarker(Context context) {
        super(context, R.layout.cat_toilet_marker_view);
        descTv = findViewById(R.id.desc_tv);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Rounds to no decimals in the device locale, so a y of 3.6 displays as 4.
        descTv.setText(String.format(Locale.getDefault(), "%.0f", e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height centres the view over the
        // point, so a 120x40 view gets an offset of (-60, -40).
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
