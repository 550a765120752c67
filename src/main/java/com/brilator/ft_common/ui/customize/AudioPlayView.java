/*
 * Draws a round audio play button whose outer ring fills clockwise from the top as playback time
 * passes. It shows a play triangle while stopped or paused and a square while playing. A
 * main-thread Handler ticks every PROGRESS_INTERVAL ms, increments mProgressValue and asks for a
 * redraw until the value reaches mDuration * 10, so one tick is a tenth of a second and mDuration
 * counts seconds. startPlay, pausePlay and resetPlay start, halt or clear that tick chain, and
 * window attach and detach pause and resume it. onMeasure works out the centered square that
 * onDraw paints into, so onDraw relies on it having run first.
 */
package com.brilator.ft_common.ui.customize;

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

import androidx.annotation.NonNull;

import com.brilator.ft_common.util.DensityUtil;

/**
 * ClassName: AudioPlayView
 * Description: 音频播放的自定义view
 */
public class AudioPlayView extends View {
    /**
     * Tick length in milliseconds; ten ticks make one second of mDuration, e.g. mDuration 10 gives
     * 100 ticks over 10 seconds.
     */
    private static final int PROGRESS_INTERVAL = 100;//进度条刷新的频率

    /**
     * True from startPlay until pausePlay or resetPlay; it selects the square icon in onDraw and
     * lets onAttachedToWindow restart ticking.
     */
    private boolean isPlaying = false;
    private int mBgColor = Color.WHITE;
    private int mIconColor = Color.BLACK;
    private int mStrokeColor = Color.BLUE;
    private float mRadius;
    private final Paint mBgPaint;
    private int mWidth, mHeight;

    private int mStrokeWidth;
    private RectF mArcRectF;
    /**
     * Ticks elapsed, from 0 up to mDuration * 10; pausePlay keeps the value, so the next startPlay
     * continues from there.
     */
    private int mProgressValue;
    private Handler handler;
    private int mDuration;
    /**
     * Offsets that center the square of side minEdge inside a view that is not square.
     */
    private int xOffset, yOffset;
    private final Path path;
    private final float sqrt3;
    private int minEdge;
    /**
     * A sixth of minEdge: half the side of the stop square and the unit for the play triangle.
     */
    private float oneOfSixEdge;

    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mStrokeWidth = (int) DensityUtil.dip2px(context, 5);
        mDuration = 10;
        // Placeholder only; onMeasure replaces it with half of minEdge.
        mRadius = (int) DensityUtil.dip2px(context, 40);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mBgColor);
        mArcRectF = new RectF();
        path = new Path();
        sqrt3 = (float) Math.sqrt(3);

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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 如果是wrap_content，要进行处理

        int width = 0;
        int height = 0;
        // Fallback size in raw pixels for wrap_content; UNSPECIFIED mode matches neither branch
        // and leaves the size at 0.
        int defaultSize = 60;

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = Math.min(widthSpecSize, defaultSize);
        }

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = Math.min(heightSpecSize, defaultSize);
        }

        mWidth = width;
        mHeight = height;
        minEdge = Math.min(mWidth, mHeight);
        mRadius = minEdge / 2f;
        xOffset = 0;
        yOffset = 0;
        // Example: 200 wide by 60 high gives minEdge 60 and xOffset 70, so the square spans x 70
        // to 130.
        if (mWidth > mHeight) {
            xOffset = (mWidth - mHeight) / 2;
        }
        if (mHeight > mWidth) {
            yOffset = (mHeight - mWidth) / 2;
        }

        mArcRectF.set(xOffset, yOffset, xOffset + minEdge, yOffset + minEdge);

        oneOfSixEdge = (float) minEdge / 6f;

        setMeasuredDimension(width, height);
    }

    private void setEvent() {
        // 刷新
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                mProgressValue++;
                postInvalidate();
                // Stops re-posting once the ring is full; a later tick only comes from startPlay
                // or onAttachedToWindow.
                if (mProgressValue < mDuration * 10) {
                    sendEmptyMessageDelayed(0, PROGRESS_INTERVAL);
                }
            }
        };
    }

    /**
     * Clears progress and any pending ticks, leaving the play icon with an empty ring.
     */
    public void resetPlay() {
        mProgressValue = mDuration * 10;
        invalidate();
        isPlaying = false;
        mProgressValue = 0;
        handler.removeCallbacksAndMessages(null);
        invalidate();
    }

    public void startPlay() {
        isPlaying = true;
        // Drops any queued tick before sending one right away, so repeated calls never run two
        // tick chains.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes ticking after onDetachedFromWindow removed the queued messages, but only while
        // still marked as playing.
        if (isPlaying && !handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, PROGRESS_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void pausePlay() {
        isPlaying = false;
        handler.removeCallbacksAndMessages(null);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 全圆
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(mStrokeWidth);
        mBgPaint.setColor(mIconColor);
        // The radius is pulled in by half the stroke so the whole stroke stays inside the square.
        canvas.drawCircle(xOffset + minEdge / 2f, yOffset + minEdge / 2f, mRadius - mStrokeWidth / 2f, mBgPaint);

        // 扇形，进度
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setStrokeWidth(0);
        mBgPaint.setColor(mStrokeColor);
        // Fraction of a full turn, e.g. 25 ticks of a 10-second clip give 25 * 360 / 100 = 90
        // degrees.
        float sweepAngle = mProgressValue * 360f / (mDuration * 10);
        // The wedge starts at -90 degrees, the top, and is filled including the center; the inner
        // disc drawn next covers all of it except a ring mStrokeWidth wide.
        canvas.drawArc(mArcRectF, -90, sweepAngle, true, mBgPaint);

        // 白色背景
        mBgPaint.setColor(mBgColor);
        canvas.drawCircle(xOffset + minEdge / 2f, yOffset + minEdge / 2f, mRadius - mStrokeWidth, mBgPaint);

        // 黑色
        path.reset();

        mBgPaint.setColor(mIconColor);
        // Playing shows a square of side 2 * oneOfSixEdge centered in the view.
        if (isPlaying) {
            path.moveTo(mArcRectF.centerX() - oneOfSixEdge, mArcRectF.centerY() - oneOfSixEdge);
            path.lineTo(mArcRectF.centerX() - oneOfSixEdge, mArcRectF.centerY() + oneOfSixEdge);
            path.lineTo(mArcRectF.centerX() + oneOfSixEdge, mArcRectF.centerY() + oneOfSixEdge);
            path.lineTo(mArcRectF.centerX() + oneOfSixEdge, mArcRectF.centerY() - oneOfSixEdge);
            path.close();
            canvas.drawPath(path, mBgPaint);
        } else {
            mBgPaint.setStyle(Paint.Style.FILL);
            // Equilateral triangle of side newOneOfSixEdge with its centroid on the center; e.g.
            // minEdge 120 gives side 40, left edge at center minus about 11.5, tip at center plus
            // about 23.1, and 20 above and below.
            float newOneOfSixEdge = oneOfSixEdge * 2;
            path.moveTo(mArcRectF.centerX() - sqrt3 * newOneOfSixEdge / 6, mArcRectF.centerY() - oneOfSixEdge);
            path.lineTo(mArcRectF.centerX() + sqrt3 * newOneOfSixEdge / 3, mArcRectF.centerY());
            path.lineTo(mArcRectF.centerX() - sqrt3 * newOneOfSixEdge / 6, mArcRectF.centerY() + oneOfSixEdge);
            path.close();
            canvas.drawPath(path, mBgPaint);
        }
    }
}
