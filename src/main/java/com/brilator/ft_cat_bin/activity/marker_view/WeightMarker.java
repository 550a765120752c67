/*
 * Chart marker that shows the highlighted weight with up to two decimals followed by a unit read
 * from the entry's data, centred above the point.
 */
package com.brilator.ft_cat_bin.activity.marker_view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.brilator.ft_cat_bin.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WeightMarker extends MarkerView {
    private final TextView dateTv;
    private final DecimalFormat decimalFormat = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));

    public WeightMarker(Context context) {
        super(context, R.layout.cat_weight_marker_view);
        dateTv = findViewById(R.id.date_tv);
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Data must be a String; an entry without data keeps the old text and skips the base
        // refresh.
        if (e.getData() == null) return;
        String data = (String) e.getData();
        // Only kg and lb pass; an empty or any other unit falls back to kg, so y 4.25 with "oz"
        // shows "4.25 kg".
        if (TextUtils.isEmpty(data) || (!data.equals("kg") && !data.equals("lb"))) {
            data = "kg";
        }
        dateTv.setText(String.format(Locale.getDefault(), "%s %s",
                decimalFormat.format(e.getY()), data));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
