/*
 * Transforms how a LinearLayout is drawn in response to touch: one finger translates it, and two
 * fingers scale and rotate it about their midpoint. Each move builds matrix1 from savedMatrix, the
 * snapshot taken when the fingers went down, and copies it into matrix only if matrixCheck accepts
 * it, then invalidates. onDraw sets the accepted matrix on the canvas. The display size, read once
 * at construction rather than the layout's own size, is the reference rectangle for the corner
 * tests and size limits.
 */
package com.brilator.neakasa.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class DragScaleLayout extends LinearLayout {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * matrix is the accepted transform used in drawing, matrix1 the candidate for each move, and
     * savedMatrix the snapshot at the latest press or second finger.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix matrix1 = new Matrix();
    private final Matrix savedMatrix = new Matrix();

    /**
     * Display pixel size read once in the constructor, so it does not follow later rotation or
     * resizing.
     */
    private final int widthScreen;
    private final int heightScreen;

    private int mode = NONE;
    /**
     * Finger distance and angle in degrees when the pinch began, the bases for scale and rotation.
     */
    float oldDist = 1f;
    float oldRotation = 0;

    /**
     * start is the press point that drags are measured from; end records the release point.
     */
    PointF start = new PointF(0, 0);
    PointF mid = new PointF();
    PointF end = new PointF(0, 0);

    /**
     * Display-rectangle corners after the candidate transform, in the order top-left, top-right,
     * bottom-left, bottom-right.
     */
    private final float[] cornerX = new float[4];
    private final float[] cornerY = new float[4];

    public DragScaleLayout(Context context) {
        this(context, null);
    }

    public DragScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //手机屏幕大小
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        widthScreen = outMetrics.widthPixels;
        heightScreen = outMetrics.heightPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These are the raw event coordinates, not deltas.
        float dx = event.getX();
        float dy = event.getY();
        switch (event.getAction()&MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                savedMatrix.set(matrix);
                start.set(dx, dy);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                oldDist = (float) spacing(event);
                oldRotation = rotation(event);
                // Re-snapshot so the pinch continues from the result of the drag.
                savedMatrix.set(matrix);
                midPoint(mid, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so a remaining finger moves nothing until a
                // new press.
                mode = NONE;
                end.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float newDist;
                float newRotation;
                // Scale and rotation are both relative to the pinch start. For example, fingers
                // going from 200 to 300 px apart and from 30° to 45° give a factor of 1.5 and a
                // 15° turn about the saved midpoint.
                if (mode == ZOOM) {
                    matrix1.set(savedMatrix);
                    newRotation = rotation(event) - oldRotation;
                    newDist = (float) spacing(event);
                    float scale = newDist / oldDist;
                    matrix1.postScale(scale, scale, mid.x, mid.y);
                    matrix1.postRotate(newRotation, mid.x, mid.y);
                    if (!matrixCheck()) {
                        matrix.set(matrix1);
                        invalidate();
                    }
                } else if (mode == DRAG) {
                    matrix1.set(savedMatrix);
                    matrix1.postTranslate(event.getX() - start.x, event.getY()
                            - start.y);
                    if (!matrixCheck()) {
                        matrix.set(matrix1);
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Maps the display rectangle's corners through the affine values of matr, using a fresh array
     * on each call.
     */
    private void GetFour(Matrix matr) {
        float[] pointArray = new float[9];
        matr.getValues(pointArray);
        float width = widthScreen;
        float height = heightScreen;
        float x1, y1, x2, y2, x3, y3, x4, y4;
        x1 = pointArray[0] * 0 + pointArray[1] * 0 + pointArray[2];
        y1 = pointArray[3] * 0 + pointArray[4] * 0 + pointArray[5];
        cornerX[0] = x1;
        cornerY[0] = y1;
        x2 = pointArray[0] * width + pointArray[1] * 0 + pointArray[2];
        y2 = pointArray[3] * width + pointArray[4] * 0 + pointArray[5];
        cornerX[1] = x2;
        cornerY[1] = y2;
        x3 = pointArray[0] * 0 + pointArray[1] * height + pointArray[2];
        y3 = pointArray[3] * 0 + pointArray[4] * height + pointArray[5];
        cornerX[2] = x3;
        cornerY[2] = y3;
        x4 = pointArray[0] * width + pointArray[1] * height + pointArray[2];
        y4 = pointArray[3] * width + pointArray[4] * height + pointArray[5];
        cornerX[3] = x4;
        cornerY[3] = y4;
    }

    /**
     * True means reject. This happens when all four corners fall left of w/3, right of 2w/3, above
     * h/3 or below 2h/3, or when the top edge length falls outside w/3 to 2w. With only uniform
     * scaling and rotation, that length is the width times the accumulated scale, so with width
     * 1080 the scale stays between about 1/3 (360 px) and 2 (2160 px).
     */
    private boolean matrixCheck(){
        GetFour(matrix1);
        float width = widthScreen;
        float height = heightScreen;
        if(cornerX[0]<width/3&&cornerX[1]<width/3&&cornerX[2]<width/3&&cornerX[3]<width/3){
            return true;
        }
        if(cornerX[0]>(width*2)/3&&cornerX[1]>(width*2)/3&&cornerX[2]>(width*2)/3&&cornerX[3]>(width*2)/3){
            return true;
        }
        if(cornerY[0]<height/3&&cornerY[1]<height/3&&cornerY[2]<height/3&&cornerY[3]<height/3){
            return true;
        }
        if(cornerY[0]>(height*2)/3&&cornerY[1]>(height*2)/3&&cornerY[2]>(height*2)/3&&cornerY[3]>(height*2)/3){
            return true;
        }
        double gap = Math.sqrt(((cornerX[0]-cornerX[1])*(cornerX[0]-cornerX[1])+(cornerY[0]-cornerY[1])*(cornerY[0]-cornerY[1])));
        if(gap<width/3||gap>width*2){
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

    /**
     * Angle in degrees, from atan2, of the line from pointer 1 to pointer 0, in the range -180 to
     * 180.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * The matrix is set on the canvas after the layout's own onDraw, so it transforms what is
     * drawn on that canvas afterwards.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //图片绘制过程中会使用这个变换矩阵
        canvas.setMatrix(matrix);
    }
}
