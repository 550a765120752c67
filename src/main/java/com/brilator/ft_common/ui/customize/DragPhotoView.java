/*
 * Shows an image through a matrix that the user can drag with one finger or pinch-zoom with two,
 * and dismisses when the image is dragged far enough down or tapped once. onTouchEvent copies
 * matrix into savedMatrix on each finger down. On each move it rebuilds candidateMatrix from that
 * snapshot and copies it into matrix when accepted, and setImageMatrix pushes matrix into
 * ImageView's mDrawMatrix field by reflection. On lift, matrixCheck tests candidateMatrix's
 * corners against thresholds from the measured size, and the first/second timestamps separate
 * double taps from single taps. Measurement must happen before touches, because widthScreen and
 * heightScreen are used as divisors.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;

/**
 * 支持自由拖动，双指滑动
 */

public class DragPhotoView extends AppCompatImageView {


    /**
     * Set to DRAG on first finger down and ZOOM on second finger down, and reset to NONE on any
     * lift.
     */
    private int mode = NONE;
    private static final int NONE = 0;
    private static final int DRAG = 1;  //拖拽模式
    private static final int ZOOM = 2;  //缩放模式

    /**
     * Finger distance at second-finger down; the divisor for the pinch scale.
     */
    float oldDist = 1f;

    /**
     * matrix is what is shown. savedMatrix is the snapshot taken when a gesture starts. candidateMatrix is
     * rebuilt from that snapshot on every move, so the moves never add up on top of each other.
     */
    Matrix matrix = new Matrix();   //起始矩阵
    Matrix candidateMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();  //目标矩阵

    private float afterTransY;
    /**
     * Measured view size from onMeasure, not the device screen; zero until the first measure pass.
     */
    private int widthScreen;
    private int heightScreen;
    /**
     * Shared buffer for matrix values, overwritten by GetFour, scaleCheck and the drag branch.
     */
    private final float[] f = new float[9];  //矩阵的各项坐标
    /**
     * Corner coordinates filled by GetFour in the order top-left, top-right, bottom-left,
     * bottom-right.
     */
    private final float[] x = new float[4];
    private final float[] y = new float[4];

    float x_down = 0;
    float y_down = 0;
    /**
     * Times in milliseconds of the first down and of a later down; both reset to 0 only in the up
     * handling.
     */
    private long first = 0;
    private long second = 0;
    PointF mid = new PointF();


    public DragPhotoView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type makes the drawable follow the matrix instead of being fitted.
        setScaleType(ImageView.ScaleType.MATRIX);
        matrix.reset();
    }
    private DismissListener  onDragListener;

    public void setDismissListener(DismissListener dismissListener){
        onDragListener=dismissListener;
    }

    public DragPhotoView(@NonNull Context context) {
        this(context,null);
    }

    public DragPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthScreen = MeasureSpec.getSize(widthMeasureSpec);
        afterTransY=heightScreen = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //按图片的高度将图片垂直居中
    public void setYOffset() {
        setDrawingCacheEnabled(true);
        // A missing drawable gives 0, which skips the translate.
        int bHeight = getDrawable() != null ? getDrawable().getIntrinsicHeight() : 0;
        int iHeight = getHeight();//获取imageView的实际高度

        if (bHeight != 0) {
            // Example: view 1000px high and image 600px high gives a translate of 200px.
            int angle = (iHeight - bHeight) / 2;

            // setTranslate replaces the whole matrix, so any earlier scale or drag is discarded.
            matrix.setTranslate(0, angle);
            setImageMatrix(matrix);
        }

        setDrawingCacheEnabled(false);
    }


    //通过反射机制获取相应的Field
    @Override
    public void setImageMatrix(Matrix matrix) {
        // super.setImageMatrix is not called, so only mDrawMatrix changes; if the reflection
        // fails, the stack trace is printed and nothing is redrawn.
        if (matrix != null) {
            try {
                Class<?> imageViewClazz = Class.forName("android.widget.ImageView");
                Field matrixField = imageViewClazz.getDeclaredField("mDrawMatrix");
                if (matrixField != null) {
                    matrixField.setAccessible(true);
                    matrixField.set(this, matrix);
                    invalidate();
                }
            } catch (IllegalArgumentException | IllegalAccessException | ClassNotFoundException | NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //设置成拖拽模式
                mode = DRAG;
                //此时的矩阵为目标矩阵，移动、缩放均基于此
                savedMatrix.set(matrix);
                //手指点下的位置~！
                x_down = event.getX();
                y_down = event.getY();

                // The first down records first; later downs overwrite second until the timestamps
                // are reset.
                if(first==0){
                    first=System.currentTimeMillis();
                }else {
                    second=System.currentTimeMillis();
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:      //表示多点触控，在手机上体现为第二根手指按下
                mode = ZOOM;
                // A second finger means the gesture can no longer count as a tap on up.
                x_down = Float.NaN;
                //记录两个触控点的距离和中心位置
                oldDist = (float) spacing(event);
                savedMatrix.set(matrix);
                midPoint(mid, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    candidateMatrix.set(savedMatrix);       //基于目标矩阵savedMatrix
                    float newDist = (float) spacing(event);
                    // Example: fingers 200px apart at second-finger down and 300px apart now give
                    // a scale of 1.5 about their midpoint.
                    float scale = newDist / oldDist;
                    candidateMatrix.postScale(scale, scale, mid.x, mid.y);
                    //缩放比例在允许范围内时才显示matrix1
                    if (!scaleCheck()) {
                        matrix.set(candidateMatrix);
                        setImageMatrix(matrix);
                    }

                } else if (mode == DRAG) {
                    candidateMatrix.set(savedMatrix);
                    float offsetX=event.getX() - x_down;
                    float offsetY= event.getY() - y_down;
                    candidateMatrix.getValues(f);
                    // 0.7 acts as a lower bound on the drag shrink factor.
                    float maxScale=1f-0.3f;
                    float perDrag;
                    // Shrinks only while the scale is above 0.7. Example: 1000x2000 view, offsets
                    // 100 and 600 give 0.9 and 0.7, so perDrag is 0.7.
                    if(f[0]>maxScale){
                        float widthScale=1 - Math.abs(offsetX) / widthScreen;
                        float heightScale=1 - Math.abs(offsetY) / heightScreen;
                        perDrag = Math.min(widthScale,heightScale);

                        if(perDrag<maxScale){
                            perDrag=maxScale;
                        }
                        // Without a pivot this scales about the view origin, before the
                        // translation is added.
                        candidateMatrix.postScale(perDrag, perDrag);
                    }

                    candidateMatrix.postTranslate(offsetX, offsetY);

                    matrix.set(candidateMatrix);
                    setImageMatrix(matrix);


                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Checks candidateMatrix, the last computed candidate. Dismissing goes to the listener, or
                // else to the host activity's back press.
                if(matrixCheck()){
                    if(onDragListener!=null){
                        onDragListener.onDismiss();
                    }else {
                        if(getContext() instanceof Activity) {
                            ((Activity) getContext()).onBackPressed();
                        }else if(getContext() instanceof FragmentActivity){
                            ((FragmentActivity) getContext()).onBackPressed();
                        }

                    }
                }

                // A second down within 300ms of the first counts as a double tap: both timestamps
                // are cleared and nothing else happens. Otherwise a lift within 5px of the down
                // point on both axes counts as a tap and calls only the listener. Example: downs
                // at 1000 and 1200 differ by 200.
                if(second-first<=300&&second-first>0){
                    first=0;
                    second=0;
                }else if(Math.abs(x_down-event.getX())<5&&Math.abs(y_down-event.getY())<5){
                    first=0;
                    second=0;
                    if(onDragListener!=null){
                        onDragListener.onDismiss();
                    }
                }

                //清除触控模式标志
                mode = NONE;

                break;
        }

        return true;
    }

    //得到矩阵的四个点坐标
    private void GetFour(Matrix matrix) {
        // Maps the view corners (0,0), (w,0), (0,h) and (w,h) through the affine part of the
        // matrix; the perspective row is ignored.
        matrix.getValues(f);
        final float w1 = getWidth();
        final float h1 = getHeight();
        x[0] = f[0] * 0 + f[1] * 0 + f[2];
        y[0] = f[3] * 0 + f[4] * 0 + f[5];
        x[1] = f[0] * w1 + f[1] * 0 + f[2];
        y[1] = f[3] * w1 + f[4] * 0 + f[5];
        x[2] = f[0] * 0 + f[1] * h1 + f[2];
        y[2] = f[3] * 0 + f[4] * h1 + f[5];
        x[3] = f[0] * w1 + f[1] * h1 + f[2];
        y[3] = f[3] * w1 + f[4] * h1 + f[5];
    }



    //判断图片是否被拖到足以关闭的位置
    private boolean matrixCheck() {
        // Returns true once all four corners lie below 30% of the height, for example below 600px
        // in a view 2000px high.
        GetFour(candidateMatrix);
        float w = Math.max(widthScreen, heightScreen)/3f;
        float h = heightScreen * 0.3f;
        float right = widthScreen - w;

        if ((y[0] > h && y[1] > h && y[2] > h && y[3] > h)) {
            return true;
        } else if ((x[0] > right && x[1] > right && x[2] > right && x[3] > right) &&
                (y[0] > h && y[1] > h && y[2] > h && y[3] > h)) {
            return true;
        }

        return false;

    }

    private boolean scaleCheck() {
        candidateMatrix.getValues(f);
        // True when the horizontal scale is outside 0.5 to 8.
        return f[Matrix.MSCALE_X] < 0.5 || f[Matrix.MSCALE_X] > 8f;
    }

    private double spacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; assumes at least two pointers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    //拿到两个触控点的中点!
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Called both for a dismissing drag and for a single tap.
     */
    public interface DismissListener{
        void onDismiss();
    }

}
