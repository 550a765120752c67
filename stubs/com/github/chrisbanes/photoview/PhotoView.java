// Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView): an ImageView that zooms with a pinch and pans, double tap resets.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            // A double tap here always resets the zoom to scale 1, while PhotoView steps through
            // its medium and maximum scales before returning to the minimum.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom.reset();
                scale = 1f;
                apply();
                return true;
            }
        });
    }

    /** The view shows the image fitted, then the zoom on top; the zoomed view never leaves the view's bounds. */
    private void apply() {
        float[] v = new float[9];
        zoom.getValues(v);
        float minX = getWidth() * (1f - scale);
        float minY = getHeight() * (1f - scale);
        v[Matrix.MTRANS_X] = Math.min(0f, Math.max(minX, v[Matrix.MTRANS_X]));
        v[Matrix.MTRANS_Y] = Math.min(0f, Math.max(minY, v[Matrix.MTRANS_Y]));
        zoom.setValues(v);
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int save = canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, the parent is never allowed to intercept, even with the image at an
            // edge; PhotoView by default hands a swipe at an edge to the parent.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        return true;
    }
}
