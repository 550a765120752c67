/*
 * Draws a circular progress ring: a full track circle in one color, with a progress arc over it,
 * both stroked with rounded caps. Progress is an integer clamped to 0..100 and turned into degrees
 * at draw time. Colors are kept as resource ids and resolved through ThemeHelper on each draw, so
 * the invalidate in toggle() repaints with the current theme's colors. Without an exact size, the
 * view asks for 60 pixels plus twice the stroke width on each axis.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;

public class RingView extends View implements Toggleable {

    /**
     * 空心圈的画笔
     */
    private Paint paint;

    /**
     * Upper bound for progress; the progress arc becomes a full 360 degrees at this value.
     */
    private final int max = 100;

    /**
     * 当前进度
     */
    private int progress = 0;

    /**
     * 颜色
     */
    private int borderColor = R.color.primary;
    /**
     * 外边框颜色
     */
    private int defaultBorderColor = R.color.cancel_or_select_bg;

    /**
     * 画矩形的类
     */
    private final RectF mRect = new RectF();

    /**
     * 外边框的宽度
     */

    private float borderWidth = 5f;

    /**
     * Mirrors the last reported visibility; onDraw paints nothing unless it is VISIBLE.
     */
    private boolean isVisibleToUser = true;

    /**
     * 旋转渐变对象
     */
    SweepGradient shader;

    public RingView(Context context) {
        super(context);
        init(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        isVisibleToUser = getVisibility() == View.VISIBLE;
        setLongClickable(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10f);
        this.progress = 0;
        // Replaces the field's initial 5 with 10 converted by DensityUtil.dip2px, which also
        // drives the default measured size.
        this.borderWidth = DensityUtil.dip2px(getContext(), 10f);

    }

    /**
     * Takes a color resource id, not an ARGB value, because drawing resolves it through
     * ThemeHelper.getColorById.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setDefaultBorderColor(int defaultBorderColor) {
        this.defaultBorderColor = defaultBorderColor;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置宽度
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            // With a 20-pixel stroke, expect is 60 + 40 = 100; under AT_MOST 80 the width becomes
            // 80.
            int expect = (int) (60f + borderWidth * 2);
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                width = Math.min(widthSpecSize, expect);
            } else if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
                width = expect;
            } else {
                width = 0;
            }

        }

        //设置高度
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            int expect = (int) (60f + borderWidth * 2);
            if (heightSpecMode == MeasureSpec.AT_MOST)  //wrap_content
            {
                height = Math.min(heightSpecSize, expect);
            } else if (heightSpecMode == MeasureSpec.UNSPECIFIED)//unspecified，没有任何限制，给自己定义一个默认值
            {
                height = expect;
            } else {
                height = 0;
            }
        }

        setMeasuredDimension(width, height);
    }


    /**
     * Clamps out-of-range values before repainting, e.g. 150 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else {
            progress = Math.min(progress, this.max);
        }
        this.progress = progress;

        invalidate();
    }

    public int getProgress() {
        return this.progress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (!isVisibleToUser) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        drawBorderBackground(canvas);
    }


    private void drawBorderBackground(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        int width = getWidth();
        int height = getHeight();
        // The bounds are inset by the full stroke width on every side; since the stroke is
        // centered on the arc, this leaves half a stroke of margin inside the view.
        mRect.set(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
        // Progress 25 gives 25 / 100 * 360 = 90 degrees.
        float end = this.progress * 1f / this.max * 360;

        paint.setColor(ThemeHelper.INSTANCE.getColorById(this.defaultBorderColor));
        // The track is drawn as a full circle first, so the progress arc paints over it.
        canvas.drawArc(mRect, -90f, 360f, false, this.paint);


        paint.setColor(ThemeHelper.INSTANCE.getColorById(this.borderColor));
        // Starts at the top (-90 degrees); the negative sweep makes the arc grow
        // counter-clockwise.
        canvas.drawArc(mRect, -90f, -end, false, this.paint);

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        isVisibleToUser = visibility == View.VISIBLE;

    }

    @Override
    public void toggle() {
        invalidate();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    }
}
