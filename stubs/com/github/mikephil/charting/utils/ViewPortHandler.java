// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.ViewPortHandler): the content area and the touch (zoom/drag) matrix.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class ViewPortHandler {
    final Matrix matrixTouch = new Matrix();
    final RectF content = new RectF();

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    public RectF getContentRect() {
        return content;
    }

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    /** Keeps the zoom at 1 or more and the content inside the view. */
    public void limitTransAndScale() {
        float[] v = new float[9];
        matrixTouch.getValues(v);
        float scaleX = Math.max(1f, v[Matrix.MSCALE_X]);
        float minTrans = -content.width() * (scaleX - 1f);
        v[Matrix.MSCALE_X] = scaleX;
        v[Matrix.MSCALE_Y] = Math.max(1f, v[Matrix.MSCALE_Y]);
        v[Matrix.MTRANS_X] = Math.min(0f, Math.max(minTrans, v[Matrix.MTRANS_X]));
        v[Matrix.MTRANS_Y] = 0f;
        matrixTouch.setValues(v);
    }
}
