/*
 * Chart marker that labels the highlighted entry with a date taken from its data and a rounded
 * kilogram amount, drawn centred above the point via getOffset.
 */
package com.brilator.ft_cat_bin.activity.marker_view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.brilator.ft_cat_bin.R;
import com.brilator.ft_common.util.multi_language.Res;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SandConsumptionMarker extends MarkerView {

    private final TextView dateTv;
    private final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());

    public SandConsumptionMarker(Context context) {
        super(context, R.layout.cat_weight_marker_view);
        dateTv = findViewById(R.id.date_tv);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entries must carry their time as a boxed long; an entry with no data keeps the previous
        // text and skips the base refresh.
        if (e.getData() == null) return;
        long time = (long) e.getData();
        String format = sdf.format(new Date(time));
        String catSandConsumption = Res.string(com.brilator.ft_resources.R.string.cat_sand_consumption);
        // With a time on 5 March and y 1.6 this gives "03/05  <label>2kg": two spaces after the
        // date and no space between the label and the rounded number.
        dateTv.setText(String.format(Locale.getDefault(), "%s  %s%.0fkg", format,catSandConsumption , e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
