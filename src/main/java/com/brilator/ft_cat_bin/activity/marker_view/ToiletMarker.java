/*
 * Chart marker that turns the highlighted y value into a count label: it hides the text below 1,
 * shows a string resource at exactly 1 and shows a number otherwise.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ToiletMarker extends MarkerView {

    private final TextView descTv;

    /**
     * US symbols keep the decimal separator a dot in every locale; the pattern allows up to two
     * fraction digits and drops trailing zeros.
     */
    private final DecimalFormat format = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));


    public ToiletMarker(Context context) {
        super(context, R.layout.cat_toilet_marker_view);
        descTv = findViewById(R.id.desc_tv);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e.getY() < 1f){
            descTv.setVisibility(GONE);
        }else if (e.getY() == 1f){
            descTv.setVisibility(VISIBLE);
            descTv.setText(Res.string(com.brilator.ft_resources.R.string.cat_once));
        }else {
            descTv.setVisibility(VISIBLE);
            // For example 2.5 shows as 2.5, 3.0 as 3 and 2.456 as 2.46; values between 0 and 1,
            // such as 0.5, never reach here.
            descTv.setText(String.format(Locale.US, "%s",format.format(e.getY())));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
