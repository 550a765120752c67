/*
 * Shows an image whose draw matrix is moved directly by touch: one finger drags it and shrinks it
 * as it moves away from the press point, and two fingers pinch-zoom it about their midpoint. Every
 * move rebuilds the candidate matrix1 from savedMatrix, the snapshot taken when the current
 * fingers went down, and copies it into matrix only when accepted. On release, the corners of the
 * last candidate decide whether to dismiss through the listener or the host activity's back press,
 * and a press released in place can also dismiss through the listener. setImageMatrix pushes
 * matrix into the ImageView's private draw matrix by reflection.
 */
package com.brilator.neakasa.ui.customize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.brilator.neakasa.util.CrashWriter;

import java.lang.reflect.Field;

public class DragPhotoView extends AppCompatImageView {

    /**
     * Gesture state: DRAG after the first finger, ZOOM once a second finger lands, NONE after any
     * finger lifts, so a finger left down after a pinch moves nothing until a fresh press.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Called on a qualifying drag release and on an in-place tap; when null, only drag releases
     * dismiss, through the activity's back press.
     */
    private DismissListener onDragListener;
    public interface DismissListener{
        void onDismiss();
    }
    private int mode = NONE;
    /**
     * Finger distance at the start of a pinch, the divisor for the zoom factor.
     */
    float oldDist = 1f;
    /**
     * matrix is the transform shown; matrix1 is scratch for the candidate built on each move;
     * savedMatrix is the snapshot of matrix taken when the current fingers went down.
     */
    Matrix matrix = new Matrix();
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Scratch for Matrix.getValues, shared by the move handler, GetFour and scaleCheck, each of
     * which overwrites it.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Corners of the view mapped through a matrix, in the order top-left, top-right, bottom-left,
     * bottom-right.
     */
    private final float[] cornerX = new float[4];
    private final float[] cornerY = new float[4];

    /**
     * Press position that drags are measured from and that tap detection compares the release
     * against.
     */
    float x_down = 0;
    float y_down = 0;
    /**
     * Times in milliseconds of the first recorded press and of a later press; both are reset to
     * zero when a release counts as a quick repeat or a tap.
     */
    private long first = 0L;
    private long second = 0L;
    /**
     * Midpoint of the two fingers when the pinch began, the fixed center of the zoom.
     */
    PointF mid = new PointF();

    private int heightScreen;
    private int widthScreen;


    public void setDismissListener(DismissListener listener){
        this.onDragListener = listener;
    }


    public DragPhotoView(Context context) {
        this(context,null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        matrix.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size, not the display size, is the divisor for drag shrinking and the base
        // of the dismiss thresholds.
        widthScreen = MeasureSpec.getSize(widthMeasureSpec);
        heightScreen = MeasureSpec.getSize(heightMeasureSpec);
        afterTransY = heightScreen;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Centers the image vertically by translating it down by half the gap between the view height
     * and the drawing cache height. For example, a view of 2000 with a cache of 1200 gives an
     * offset of 400. This replaces any scale in matrix with a pure translation and does nothing
     * when the cache height is 0.
     */
    public void setYOffset(){
        setDrawingCacheEnabled(true);
        int drawableHeight = getDrawingCache().getHeight();
        int drawMatrixGap = getHeight();
        if(drawableHeight!=0){
            int offset = (drawMatrixGap - drawableHeight)/2;
            matrix.setTranslate(0,offset);
            setImageMatrix(matrix);
        }
        setDrawingCacheEnabled(false);
    }



    /**
     * Null is ignored. Stores the given Matrix object itself in ImageView's private field and
     * invalidates, so the image is drawn with that transform. On a reflection failure the
     * exception is written through CrashWriter and printed, and the view is left as is.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        if(matrix!=null){
            try {
                Field imageView = Class.forName("android.widget.ImageView").getDeclaredField("mDrawMatrix");
                if(imageView!=null){
                    imageView.setAccessible(true);
                    imageView.set(this,matrix);
                    invalidate();
                }

            }catch (IllegalArgumentException|IllegalAccessException|ClassNotFoundException|NoSuchFieldException e){
                CrashWriter.Companion.get().writeExceptionFile(e);

                e.printStackTrace();
            }
        }
    }

    private float afterTransY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()&MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // Moves are applied to this snapshot rather than stacked onto matrix, so each
                // event applies the total offset since the press, not a per-event delta.
                savedMatrix.set(matrix);
                x_down = event.getX();
                y_down = event.getY();
                // Records the first press time, or a later press as second, for the quick-repeat
                // test on release.
                if(first==0){
                    first = System.currentTimeMillis();
                }else{
                    second = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                // A second finger means the gesture can no longer count as a tap on up.
                x_down = Float.NaN;
                oldDist = (float) spacing(event);
                // Re-snapshot so the pinch starts from wherever the drag left the image.
                savedMatrix.set(matrix);
                midPoint(mid, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // matrixCheck reads matrix1, the last candidate computed in this gesture. When it
                // passes, dismissal goes to the listener if set, otherwise to the hosting
                // activity's back press.
                if(matrixCheck()){
                    if(onDragListener!=null){
                        onDragListener.onDismiss();
                    }else if (getContext() instanceof Activity) {
                        ((Activity)getContext()).onBackPressed();
                    }else if(getContext() instanceof FragmentActivity){
                        ((FragmentActivity)getContext()).onBackPressed();
                    }
                }
                // A press within 300 ms after the first recorded one, e.g. first 1000 and second
                // 1250, only clears both timestamps. Otherwise a release within 5 px of the press
                // on both axes counts as a tap: it clears them and notifies the listener only.
                if (second - first <= 300 && (second - first > 0)) {
                    first = 0L;
                    second = 0L;
                } else if (Math.abs(x_down - event.getX()) < 5 && Math.abs(y_down - event.getY()) < 5) {
                    first = 0L;
                    second = 0L;
                    if (onDragListener!=null) {
                        onDragListener.onDismiss();
                    }
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // The factor is relative to the pinch start; e.g. fingers 200 px apart that move
                // to 300 px give 1.5 about the saved midpoint. A step that pushes the scale out of
                // range leaves the shown matrix at its last accepted value.
                if (mode == ZOOM) {
                    matrix1.set(savedMatrix);
                    float newDist = (float) spacing(event);
                    float scale = newDist / oldDist;
                    matrix1.postScale(scale, scale, mid.x, mid.y);
                    if(!scaleCheck()){
                        matrix.set(matrix1);
                        setImageMatrix(matrix);
                    }
                } else if (mode == DRAG) {
                    matrix1.set(savedMatrix);
                    float dx = event.getX() - x_down;
                    float dy = event.getY() - y_down;
                    matrix1.getValues(matrixValues);
                    // The drag shrinks the image only while the saved X scale is above 0.7. For
                    // example, width 1000 and height 2000 with dx 200 and dy 600 give 0.8 and 0.7;
                    // the smaller wins and is held at no less than 0.7, and the scaling is about
                    // the origin before the translation.
                    if(matrixValues[Matrix.MSCALE_X]>0.7f){
                        float scale = 1 - Math.abs(dx)/widthScreen;
                        float scaleY = 1 - Math.abs(dy)/heightScreen;
                        scale = Math.min(scale,scaleY);
                        scale = scale < 0.7f?0.7f:scale;
                        matrix1.postScale(scale, scale);
                    }
                    matrix1.postTranslate(dx, dy);
                    matrix.set(matrix1);
                    setImageMatrix(matrix);
                }
                break;
        }
        return true;
    }

    /**
     * Maps the view's four corners through the affine part of matr, x = v[0]*x + v[1]*y + v[2] and
     * likewise for y, into cornerX and cornerY.
     */
    private void GetFour(Matrix matr) {
        matr.getValues(matrixValues);
        int width = getWidth();
        int height = getHeight();
        float x1, y1, x2, y2, x3, y3, x4, y4;
        x1 = matrixValues[0] * 0 + matrixValues[1] * 0 + matrixValues[2];
        y1 = matrixValues[3] * 0 + matrixValues[4] * 0 + matrixValues[5];
        cornerX[0] = x1;
        cornerY[0] = y1;
        x2 = matrixValues[0] * width + matrixValues[1] * 0 + matrixValues[2];
        y2 = matrixValues[3] * width + matrixValues[4] * 0 + matrixValues[5];
        cornerX[1] = x2;
        cornerY[1] = y2;
        x3 = matrixValues[0] * 0 + matrixValues[1] * height + matrixValues[2];
        y3 = matrixValues[3] * 0 + matrixValues[4] * height + matrixValues[5];
        cornerX[2] = x3;
        cornerY[2] = y3;
        x4 = matrixValues[0] * width + matrixValues[1] * height + matrixValues[2];
        y4 = matrixValues[3] * width + matrixValues[4] * height + matrixValues[5];
        cornerX[3] = x4;
        cornerY[3] = y4;
    }

    /**
     * True when the candidate has been dragged far enough to dismiss. For example, width 1000 and
     * height 2000 give behaviorY 600 and behaviorX about 333, so all four corners must lie below y
     * 600, or to the right of x 333 and below y 600.
     */
    private boolean matrixCheck(){
        GetFour(matrix1);
        float behavior = Math.max(widthScreen,heightScreen)/3f;
        float behaviorY = (float) heightScreen * 0.3f;
        float behaviorX = widthScreen - behavior;
        if((cornerY[0] > behaviorY&&cornerY[1]>behaviorY&&cornerY[2]>behaviorY&&cornerY[3]>behaviorY)||
                (cornerX[0] > behaviorX&&cornerX[1]>behaviorX&&cornerX[2]>behaviorX&&cornerX[3]>behaviorX&&
                        cornerY[0]>behaviorY&&cornerY[1]>behaviorY&&cornerY[2]>behaviorY&&cornerY[3]>behaviorY)){
            return true;
        }
        return false;
    }

    /**
     * True when the X scale is above 8 or below 0.5, and then the zoom step is discarded; e.g. a
     * saved scale of 1 with a pinch from 100 to 900 px gives 9 and is rejected.
     */
    private boolean scaleCheck(){
        matrix1.getValues(matrixValues);
        float scale = matrixValues[0];
        if(scale>8||scale<0.5){
            return true;
        }
        return false;
    }

    /**
     * Reads pointers 0 and 1. It runs only in ZOOM, which starts when a second finger lands and
     * ends on any finger lift, so both pointers exist.
     */
    private double spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the halved sums of the coordinates of pointers 0 and 1 into the caller's PointF.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
