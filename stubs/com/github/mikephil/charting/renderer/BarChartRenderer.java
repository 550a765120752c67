// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.BarChartRenderer): draws bars.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    protected final BarDataProvider mChart;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        // Draws only bar rectangles; the library's renderer also draws bar shadows, borders and
        // stacked segments.
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (set.isVisible()) {
                drawDataSet(c, set, i);
            }
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        mRenderPaint.setColor(dataSet.getColor());
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            BarEntry e = dataSet.getEntryForIndex(i);
            if (!Float.isNaN(e.getY())) {
                c.drawRect(barRect(e), mRenderPaint);
            }
        }
    }

    /** The pixels of a bar: its width from the data, from zero up to its value. */
    protected RectF barRect(BarEntry e) {
        float half = mChart.getBarData().getBarWidth() / 2f;
        float[] pts = {e.getX() - half, e.getY() * mAnimator.getPhaseY(), e.getX() + half, 0f};
        // Always the left axis, where the library uses each set's own axis dependency; phaseX is
        // not applied.
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
        return new RectF(pts[0], Math.min(pts[1], pts[3]), pts[2], Math.max(pts[1], pts[3]));
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        for (Highlight h : indices) {
            IBarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() == h.getX() && !Float.isNaN(e.getY())) {
                    mHighlightPaint.setColor(set.getHighLightColor());
                    mHighlightPaint.setAlpha(set.getHighLightAlpha());
                    RectF bar = barRect(e);
                    h.setDraw(bar.centerX(), bar.top);
                    c.drawRect(bar, mHighlightPaint);
                }
            }
        }
    }
}
