/*
 * Draws a QR scanning viewfinder: a dimmed mask around a centred 200dp square, the frame bitmap,
 * and a scan line that moves 5 px down the frame on every draw. onMeasure sizes the view from its
 * spec, capping AT_MOST at 200dp. onDraw uses the centred square when the view is larger than
 * 200dp in both dimensions, and otherwise fills the whole view. Each onDraw schedules a redraw of
 * the frame area after 20 ms, so the line keeps animating and wraps back to the frame top at the
 * bottom.
 */
package com.jaldezo.qrscan.camerax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.jaldezo.qrscan.R;

/**
 * 自定义取景框
 */
public final class ViewfinderView2 extends View {
    /**
     * 四个绿色边角对应的长度
     */
    private static final int CORNER_WIDTH = 5;
    private static final int MIDDLE_LINE_PADDING = 6;
    /**
     * 扫描线移动的距离
     */
    private static final int SPEED_DISTANCE = 5;
    /**
     * Scan area, recomputed on each onDraw and reused by the scan line and the invalidate call.
     */
    Rect frame = null;
    int mWidth;
    int mHeight;
    int defaultW;
    int defaultH;
    /**
     * Mask strips; rectT is reused afterwards as the scan line's destination.
     */
    Rect rectL, rectT, rectR, rectB;
    Rect textBounds;
    /**
     * Static, so it holds the density from the most recently constructed instance and is shared by
     * all of them; dip2px reads it.
     */
    private static float density;
    private final int ScreenRate;
    /**
     * 扫描线移动的y值
     */
    private int slideTop = 0;
    private final int cornerColor;
    private final Paint paint;
    RectF stringRect;
    private static final long ANIMATION_DELAY = 20L;

    private Bitmap scanLine;
    private Bitmap scanRect;
    private final DisplayMetrics displayMetrics;

    public ViewfinderView2(Context context) {
        this(context, null);
    }

    public ViewfinderView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewfinderView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        ScreenRate = (int) (20 * density);
        cornerColor = Color.parseColor("#009688");
        paint = new Paint();
        // The 200dp square in pixels, e.g. density 3.0 gives (int)(600.5) = 600.
        defaultW = dip2px(200);
        defaultH = dip2px(200);
        rectL = new Rect();
        rectT = new Rect();
        rectR = new Rect();
        rectB = new Rect();
        frame = new Rect();
        textBounds = new Rect();
        stringRect = new RectF();

        // Both bitmaps are decoded once here and reused on every frame.
        scanLine = BitmapFactory.decodeResource(getResources(), R.drawable.scan_qrcode_line);
        scanRect = BitmapFactory.decodeResource(getResources(), R.drawable.scan_qrcode_frame);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // For UNSPECIFIED neither branch runs, so mWidth keeps its previous value (0 on the first
        // measure); height below behaves the same.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = width;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // E.g. density 2 with 1080 available gives min(400, 1080) = 400.
            mWidth = Math.min(dip2px(200), width);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = height;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            mHeight = Math.min(dip2px(200), height);
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int top = 0;
        // The test is strictly greater in both dimensions, so a view exactly 200dp wide takes the
        // else branch and gets no mask.
        if (w > defaultW && h > defaultH) {
            // E.g. h=1000 and defaultH=600 give top=200 and b=800; w=900 and defaultW=600 give
            // l=150 and r=750.
            top = (h - defaultH) / 2;
            int b = top + defaultH;
            int l = (w - defaultW) / 2;
            int r = l + defaultW;

            frame.set(l, top, r, b);
            int d1 = (int) (defaultW / 9);
            int d2 = (int) (defaultH / 9);

            //绘制黑色模糊层
            paint.setColor(Color.parseColor("#66000000"));
            // Side strips span the full height while the top and bottom strips span only the
            // frame's width, so the four tile the outside area without overlap.
            rectL.set(0, 0, l, h);
            rectT.set(l, 0, r, top);
            rectR.set(r, 0, w, h);
            rectB.set(l, b, r, h);

            canvas.drawRect(rectL, paint);
            canvas.drawRect(rectT, paint);
            canvas.drawRect(rectR, paint);
            canvas.drawRect(rectB, paint);
        } else {
            frame.set(0, 0, w, h);
            int d1 = (int) (w / 9);
            int d2 = (int) (h / 9);
        }

        // Zero means the line has not started, so it is seeded from the frame top (0 in the
        // fill-view case).
        if (slideTop == 0) {
            slideTop = top;
        }
        // Fully transparent, so the next drawRect leaves nothing visible; the frame bitmap
        // supplies the border.
        paint.setColor(Color.parseColor("#00000000"));

        // 绘制扫描 框
        canvas.drawRect(frame, paint);
        // A null source rectangle draws the whole bitmap stretched to the frame.
        canvas.drawBitmap(scanRect, null, frame, null);
        //扫描线
        slideTop += SPEED_DISTANCE;
        // The line is 12 px tall and starts at the already-advanced slideTop.
        rectT.set(frame.left, slideTop, frame.right, slideTop + 12);
        canvas.drawBitmap(scanLine, null, rectT, null);

        // The wrap is checked after drawing, so the line is drawn once at or past the bottom
        // before restarting.
        if (slideTop >= frame.bottom) {
            slideTop = frame.top;
        }

        // Invalidates only the frame rectangle, since the mask outside it does not change between
        // frames.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public int dip2px(float dipValue) {
        // Adding 0.5 rounds positive values to nearest, e.g. 200 × 2.625 + 0.5 = 525.5, which
        // becomes 525.
        return (int) (dipValue * density + 0.5f);
    }

    public int sp2px(float spValue) {
        // Uses the scaled density so the size follows the user's font setting; the result is
        // truncated, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, displayMetrics);
    }

}
