/*
 * Draws a circular audio button: an outer ring, a pie-shaped progress band, and a play triangle or
 * a stop square in the center. onMeasure fits a centered square into the view's bounds and stores
 * its size and offsets, and onDraw uses them. A main-looper Handler adds one progress tick every
 * 100 ms and redraws, until the tick count reaches the duration times ten. startPlay, pausePlay
 * and resetPlay start or stop that tick chain and set the isPlaying flag, which picks the center
 * icon. The color and width setters do not redraw the view; they take effect on the next onDraw.
 */
package com.brilator.neakasa.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.brilator.common_lib.util.DensityUtil;

public class AudioPlayView extends View {
    private boolean isPlaying = false;

    private int mBgColor = Color.WHITE;
    private int mIconColor = Color.BLACK;

    private int mStrokeColor = Color.BLUE;
    private int mStrokeWidth;

    /**
     * Length in seconds. With 100 ms ticks a full circle takes mDuration * 10 ticks, so 10 s means
     * 100 ticks.
     */
    private int mDuration;//单位s

    /**
     * Elapsed ticks. Pausing keeps this count, so playback resumes from it; only resetPlay sets it
     * back to zero.
     */
    private int mProgressValue;

    /**
     * The constructor value is overwritten in onMeasure with half the shorter side.
     */
    private float mRadius;

    private static final int PROGRESS_INTERVAL = 100;

    private final Paint mBgPaint;
    private final RectF mArcRectF;
    private final Path path;

    public AudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mStrokeWidth = (int) DensityUtil.dip2px(context, 5);
        mDuration = 10;
        mRadius = (int) DensityUtil.dip2px(context, 40);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mBgColor);

        mArcRectF = new RectF();
        path = new Path();
        setEvent();
    }

    public void setIconColor(int iconColor) {
        mIconColor = iconColor;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public void setAudioDuration(int duration) {
        mDuration = duration;
    }

    public AudioPlayView(Context context) {
        this(context, null);
    }

    private int mWidth;
    private int mHeight;
    private int minEdge;
    private int xOffset;
    private int yOffset;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST caps the size at 60 raw pixels, not dp. UNSPECIFIED gives 0, which makes every
        // drawn shape empty.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                width = 0;
                break;
            case MeasureSpec.AT_MOST:
                final int defaultSize = 60;
                if (widthVal < defaultSize) {
                    width = widthVal;
                } else {
                    width = defaultSize;
                }
                break;
            case MeasureSpec.EXACTLY:
            default:
                width = widthVal;
                break;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                height = 0;
                break;
            case MeasureSpec.AT_MOST:
                final int defaultSize = 60;
                if (heightVal < defaultSize) {
                    height = heightVal;
                } else {
                    height = defaultSize;
                }
                break;
            case MeasureSpec.EXACTLY:
            default:
                height = heightVal;
                break;
        }
        mWidth = width;
        mHeight = height;
        // Example: for 200x120, minEdge is 120, the radius is 60, xOffset is 40, and the square
        // becomes (40, 0, 160, 120).
        minEdge = Math.min(mWidth, mHeight);
        mRadius = minEdge / 2f;
        xOffset = 0;
        yOffset = 0;
        if (mWidth > mHeight) {
            xOffset = (mWidth - mHeight) / 2;
        }
        if (mHeight > mWidth) {
            yOffset = (mHeight - mWidth) / 2;
        }
        mArcRectF.set(xOffset, yOffset, xOffset + minEdge, yOffset + minEdge);
        // One sixth of the square side (20 for minEdge 120). It sizes both center icons.
        oneOfSixEdge = minEdge / 6f;
        setMeasuredDimension(width, height);
    }

    private Handler handler;

    private void setEvent() {
        // Each message adds a tick, redraws, and schedules the next tick. Once the count reaches
        // the limit, the chain stops with the arc full.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mProgressValue++;
                postInvalidate();
                if (mProgressValue < mDuration * 10) {
                    sendEmptyMessageDelayed(0, PROGRESS_INTERVAL);
                }
            }
        };
    }

    /**
     * 停止播放
     */
    public void resetPlay() {
        mProgressValue = mDuration * 10;
        invalidate();
        isPlaying = false;
        mProgressValue = 0;
        // Dropping pending messages ends the tick chain. The later redraw shows an empty band and
        // the play triangle.
        handler.removeCallbacksAndMessages(null);
        invalidate();
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        isPlaying = true;
        // Clearing pending messages first keeps repeated startPlay calls from running two tick
        // chains at double speed.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(0);
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        isPlaying = false;
        // The tick count is kept, so a later startPlay continues from the same angle.
        handler.removeCallbacksAndMessages(null);
        postInvalidate();
    }

    private float oneOfSixEdge;
    private final float sqrt3 = (float) Math.sqrt(3);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(mStrokeWidth);
        mBgPaint.setColor(mIconColor);
        // The radius is reduced by half the stroke so the whole stroke stays inside the square.
        canvas.drawCircle(xOffset + minEdge / 2f, yOffset + minEdge / 2f,
                mRadius - mStrokeWidth / 2f, mBgPaint);

        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setStrokeWidth(0);
        mBgPaint.setColor(mStrokeColor);
        // Example: 25 of 100 ticks gives 90 degrees. The wedge starts at the top (-90) and sweeps
        // clockwise, with useCenter making it a pie slice.
        float progressAngle = 360f * mProgressValue / (mDuration * 10f);
        canvas.drawArc(mArcRectF, -90, progressAngle, true, mBgPaint);

        // This inner disc covers all of the wedge except an outer band of mStrokeWidth. The band
        // drawn there in the progress color overlays the ring.
        mBgPaint.setColor(mBgColor);
        canvas.drawCircle(xOffset + minEdge / 2f,
                yOffset + minEdge / 2f, mRadius - mStrokeWidth, mBgPaint);

        path.reset();
        mBgPaint.setColor(mIconColor);
        if (isPlaying) {
            // While playing, a square of side 2 * oneOfSixEdge is drawn, 40 px for minEdge 120.
            path.moveTo(mArcRectF.centerX() - oneOfSixEdge, mArcRectF.centerY() - oneOfSixEdge);
            path.lineTo(mArcRectF.centerX() - oneOfSixEdge, mArcRectF.centerY() + oneOfSixEdge);
            path.lineTo(mArcRectF.centerX() + oneOfSixEdge, mArcRectF.centerY() + oneOfSixEdge);
            path.lineTo(mArcRectF.centerX() + oneOfSixEdge, mArcRectF.centerY() - oneOfSixEdge);
            path.close();
            canvas.drawPath(path, mBgPaint);
        } else {
            mBgPaint.setStyle(Paint.Style.FILL);
            // Equilateral triangle with side minEdge / 3. The base sits side * sqrt3 / 6 left of
            // center and the tip side * sqrt3 / 3 right, so the triangle's centroid lies at the
            // circle center. For side 40 these are about 11.5 and 23.1 px.
            float realOneThirdEdge = oneOfSixEdge * 2f;
            path.moveTo(mArcRectF.centerX() - realOneThirdEdge / 6f * sqrt3, mArcRectF.centerY() - oneOfSixEdge);
            path.lineTo(mArcRectF.centerX() + realOneThirdEdge / 3f * sqrt3, mArcRectF.centerY());
            path.lineTo(mArcRectF.centerX() - realOneThirdEdge / 6f * sqrt3, mArcRectF.centerY() + oneOfSixEdge);
            path.close();
            canvas.drawPath(path, mBgPaint);
        }
    }
}
