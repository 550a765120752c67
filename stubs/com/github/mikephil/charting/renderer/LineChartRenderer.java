// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.LineChartRenderer): draws straight lines, their fill and circles.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {
    protected final LineChart mChart;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    private float[] pixel(Entry e) {
        // Always the left axis and only phaseY, where the library uses each set's axis dependency
        // and also applies phaseX.
        float[] pts = {e.getX(), e.getY() * mAnimator.getPhaseY()};
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getData();
        for (LineDataSet set : data.getDataSets()) {
            if (set.isVisible()) {
                drawDataSet(c, set);
            }
        }
    }

    /** NaN values are gaps: each run of values is one line. */
    protected void drawDataSet(Canvas c, LineDataSet set) {
        Path line = new Path();
        Path fill = new Path();
        float bottom = mViewPortHandler.getContentRect().bottom;
        float runStart = 0f;
        float last = 0f;
        boolean inRun = false;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (Float.isNaN(e.getY())) {
                if (inRun) {
                    closeFill(fill, last, runStart, bottom);
                }
                inRun = false;
                continue;
            }
            float[] p = pixel(e);
            if (!inRun) {
                line.moveTo(p[0], p[1]);
                fill.moveTo(p[0], bottom);
                fill.lineTo(p[0], p[1]);
                runStart = p[0];
                inRun = true;
            } else {
                line.lineTo(p[0], p[1]);
                fill.lineTo(p[0], p[1]);
            }
            last = p[0];
        }
        if (inRun) {
            closeFill(fill, last, runStart, bottom);
        }
        // The fill always reaches the content bottom and, without a drawable, uses the line
        // colour, where the library asks a fill formatter for the base and has its own fill
        // colour.
        if (set.isDrawFilledEnabled()) {
            Drawable drawable = set.getFillDrawable();
            int save = c.save();
            c.clipPath(fill);
            if (drawable != null) {
                drawable.setBounds((int) mViewPortHandler.getContentRect().left, (int) mViewPortHandler.getContentRect().top,
                        (int) mViewPortHandler.getContentRect().right, (int) bottom);
                drawable.draw(c);
            } else {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                c.drawPaint(mRenderPaint);
            }
            c.restoreToCount(save);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        // Multiplied by density at draw time because the set holds dp, not pixels as in the
        // library.
        mRenderPaint.setStrokeWidth(set.getLineWidth() * mChart.getResources().getDisplayMetrics().density);
        c.drawPath(line, mRenderPaint);
        if (set.isDrawCirclesEnabled()) {
            float density = mChart.getResources().getDisplayMetrics().density;
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (Float.isNaN(e.getY())) {
                    continue;
                }
                float[] p = pixel(e);
                mRenderPaint.setColor(set.getCircleColor());
                c.drawCircle(p[0], p[1], set.getCircleRadius() * density, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(set.getCircleHoleColor());
                    c.drawCircle(p[0], p[1], set.getCircleHoleRadius() * density, mRenderPaint);
                }
            }
        }
    }

    private static void closeFill(Path fill, float last, float runStart, float bottom) {
        fill.lineTo(last, bottom);
        fill.lineTo(runStart, bottom);
        fill.close();
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getData();
        for (Highlight h : indices) {
            LineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() == h.getX() && !Float.isNaN(e.getY())) {
                    float[] p = pixel(e);
                    h.setDraw(p[0], p[1]);
                    // Only the vertical line; the library can also draw a horizontal highlight
                    // line.
                    if (set.isDrawHighlightIndicatorsEnabled()) {
                        mHighlightPaint.setColor(set.getHighLightColor());
                        c.drawLine(p[0], mViewPortHandler.getContentRect().top, p[0],
                                mViewPortHandler.getContentRect().bottom, mHighlightPaint);
                    }
                }
            }
        }
    }
}
