// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.Transformer): maps chart values to pixels.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private final Matrix valueToPx = new Matrix();
    private final Matrix offset = new Matrix();
    private final Matrix inverse = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xMin, float deltaX, float deltaY, float yMin) {
        float w = mViewPortHandler.content.width();
        float h = mViewPortHandler.content.height();
        valueToPx.reset();
        valueToPx.postTranslate(-xMin, -yMin);
        // A zero span maps with a unit scale here; the library sets an infinite scale to zero
        // instead.
        valueToPx.postScale(deltaX == 0f ? 1f : w / deltaX, deltaY == 0f ? -1f : -h / deltaY);
        offset.reset();
        offset.postTranslate(mViewPortHandler.content.left, mViewPortHandler.content.bottom);
    }

    /** pts holds x,y pairs of values, replaced by their pixels. */
    public void pointValuesToPixel(float[] pts) {
        valueToPx.mapPoints(pts);
        mViewPortHandler.matrixTouch.mapPoints(pts);
        offset.mapPoints(pts);
    }

    public MPPointF getValuesByTouchPoint(float x, float y) {
        Matrix all = new Matrix(valueToPx);
        all.postConcat(mViewPortHandler.matrixTouch);
        all.postConcat(offset);
        all.invert(inverse);
        float[] pts = {x, y};
        inverse.mapPoints(pts);
        return new MPPointF(pts[0], pts[1]);
    }
}
