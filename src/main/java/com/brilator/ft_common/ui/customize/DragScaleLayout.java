/*
 * Lets the user drag, pinch-zoom and rotate a LinearLayout's drawing transform with touch
 * gestures. Screen size comes from the default display when the view is constructed. Each finger
 * down copies matrix into savedMatrix, and each move rebuilds candidateMatrix from that snapshot
 * so moves do not add up. matrixCheck rejects a candidate that drifts too far off screen or scales
 * too far, and only accepted candidates reach matrix. onDraw replaces the canvas matrix with
 * matrix after super.onDraw, so only drawing done later on that canvas uses it.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DragScaleLayout extends LinearLayout {

    private static final int NONE = 0;
    /**
     * Finger distance and angle captured at second-finger down; the baselines for scale and
     * rotation.
     */
    float oldDist = 1f;
    float oldRotation = 0;
    /**
     * Full display pixels rather than the view's own size; used both as the rectangle in GetFour
     * and as limits in matrixCheck.
     */
    private final int widthScreen;
    private final int heightScreen;
    private int mode = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private final Matrix matrix = new Matrix();
    private final Matrix candidateMatrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    /**
     * Finger position at first down; drag offsets are measured from it.
     */
    PointF start = new PointF(0, 0);
    PointF mid = new PointF();
    PointF end = new PointF(0, 0);
    private final float[] x = new float[4];
    private final float[] y = new float[4];

    public DragScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        widthScreen = metrics.widthPixels;
        heightScreen = metrics.heightPixels;
    }

    public DragScaleLayout(@NonNull Context context) {
        this(context, null);
    }

    public DragScaleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                savedMatrix.set(matrix);
                start.set(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                oldDist = (float) spacing(event);
                oldRotation = rotation(event);
                savedMatrix.set(matrix);
                midPoint(mid, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {

                    candidateMatrix.set(savedMatrix);
                    // Rotation relative to the start of the pinch. Example: 10° at second-finger
                    // down and 40° now rotate the candidate by 30° about the midpoint, after
                    // scaling.
                    float rotation = rotation(event) - oldRotation;
                    float newDist = (float) spacing(event);

                    float scale = newDist / oldDist;
                    candidateMatrix.postScale(scale, scale, mid.x, mid.y);// 縮放
                    candidateMatrix.postRotate(rotation, mid.x, mid.y);// 旋轉
                    // A rejected candidate keeps the previous matrix; the view is invalidated
                    // either way.
                    if (!matrixCheck()) {
                        matrix.set(candidateMatrix);
                    }
                    invalidate();
                } else if (mode == DRAG) {
                    candidateMatrix.set(savedMatrix);
                    // The offset is taken from start and applied to the snapshot, so the total
                    // drag is never applied twice.
                    candidateMatrix.postTranslate(event.getX() - start.x, event.getY() - start.y);// 平移
                    if (!matrixCheck()) {
                        matrix.set(candidateMatrix);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                end.set(event.getX(), event.getY());
                break;
        }
        return true;
    }


    /**
     * Maps the screen-sized rectangle's corners through the matrix, so bounds are judged on
     * display size rather than the view's layout size.
     */
    private void GetFour(Matrix matrix) {
        float[] f = new float[9];
        matrix.getValues(f);
        final float w1 = widthScreen;
        final float h1 = heightScreen;
        x[0] = f[0] * 0 + f[1] * 0 + f[2];
        y[0] = f[3] * 0 + f[4] * 0 + f[5];
        x[1] = f[0] * w1 + f[1] * 0 + f[2];
        y[1] = f[3] * w1 + f[4] * 0 + f[5];
        x[2] = f[0] * 0 + f[1] * h1 + f[2];
        y[2] = f[3] * 0 + f[4] * h1 + f[5];
        x[3] = f[0] * w1 + f[1] * h1 + f[2];
        y[3] = f[3] * w1 + f[4] * h1 + f[5];
    }

    private boolean matrixCheck() {
        GetFour(candidateMatrix);
        float w = widthScreen;
        float h = heightScreen;
        // Rejects the candidate when all four corners sit in the same outer third on any side.
        // Example: width 1080 rejects all x below 360 or all x above 720.
        if ((x[0] < w / 3f && x[1] < w / 3f && x[2] < w / 3f && x[3] < w / 3f)
                || (x[0] > w * 2f / 3f && x[1] > w * 2f / 3f
                && x[2] > w * 2f / 3f && x[3] > w * 2f / 3f)
                || (y[0] < h / 3f && y[1] < h / 3f && y[2] < h / 3f && y[3] < h / 3f)
                || (y[0] > h * 2f / 3f && y[1] > h * 2f / 3f
                && y[2] > h * 2f / 3f && y[3] > h * 2f / 3f)) {
            return true;
        }
        float moveX = x[0] - x[1];// 橫向位移
        float moveY = y[0] - y[1];// 縱向位移
        // Length of the mapped top edge, which rotation does not change. At scale 1 it equals w,
        // so rejecting below w/3 or above 2w limits the scale to about 1/3 to 2.
        double a = Math.sqrt(moveX * moveX + moveY * moveY);// 上邊長度
        if (a < w / 3f || a > 2f * w) {
            return true;
        }
        return false;
    }

    private double spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // Angle of the line from pointer 1 to pointer 0, returned in degrees from -180 to 180.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);// 旋轉角度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setMatrix(matrix);
    }


}
