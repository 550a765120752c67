// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.XAxisRenderer): draws the labels and grid of the x axis.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    /** One label a step of the granularity, for the values from..to that are in view. */
    public void renderAxisLabels(Canvas c, float from, float to, float density) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize() * density);
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.getContentRect().bottom + 5f * density
                : mViewPortHandler.getContentRect().top - 5f * density - mAxisLabelPaint.getTextSize();
        // Steps by granularity alone, floored at 1e-3, where the library's
        // renderAxisLabels(Canvas) takes no range or density and draws axis entries computed from
        // label count and granularity.
        float step = Math.max(mXAxis.getGranularity(), 1e-3f);
        for (long i = (long) Math.ceil(from / step); i * step <= to; i++) {
            float x = i * step;
            float[] pts = {x, 0f};
            mTrans.pointValuesToPixel(pts);
            if (pts[0] < mViewPortHandler.getContentRect().left - 1f || pts[0] > mViewPortHandler.getContentRect().right + 1f) {
                continue;
            }
            drawLabel(c, mXAxis.getFormattedLabel(x), pts[0], y, new MPPointF(0.5f, 0f), mXAxis.getLabelRotationAngle());
        }
    }

    /** anchor: the part of the text (0..1 of its width and height) that is put at x, y. */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(formattedLabel);
        int save = c.save();
        c.translate(x, y);
        c.rotate(angleDegrees);
        c.drawText(formattedLabel, -width * anchor.x, -fm.ascent - (fm.descent - fm.ascent) * anchor.y, mAxisLabelPaint);
        c.restoreToCount(save);
    }

    /**
     * The library's renderGridLines takes only the canvas.
     */
    public void renderGridLines(Canvas c, float from, float to) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        float step = Math.max(mXAxis.getGranularity(), 1e-3f);
        for (long i = (long) Math.ceil(from / step); i * step <= to; i++) {
            float[] pts = {i * step, 0f};
            mTrans.pointValuesToPixel(pts);
            c.drawLine(pts[0], mViewPortHandler.getContentRect().top, pts[0], mViewPortHandler.getContentRect().bottom, mGridPaint);
        }
    }
}
