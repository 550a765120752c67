/*
 * Draws a step indicator as two stacked rounded rectangles: the full width in defaultColor, then a
 * highlight running from the left edge through the end of the current step's segment, so completed
 * steps merge into one bar with no gaps. onDraw splits the width into stepCount equal integer
 * segments. setStepCount and setStep only store values and invalidate, and setStep clamps against
 * whatever stepCount is at the time of the call.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  步骤工具栏的样式，背景和进度条是连在一起的，没有缝隙
 */
public class StepBarNoSpaceView extends View implements Toggleable {
    /**
     * Must be positive: onDraw divides the width by it, and onMeasure scales the default width by
     * it.
     */
    private int stepCount = 3; //总步数
    /**
     * Zero-based; step 0 already highlights the first segment.
     */
    private int step = 0; //当前的步骤
    private float innerCornerRadius;
    private final RectF mRect = new RectF();
    private Paint paint;

    private final AtomicBoolean isAlreadyDraw = new AtomicBoolean(false);

    private int defaultColor;
    private int highlightColor;

    public StepBarNoSpaceView(Context context) {
        this(context, null);
    }

    public StepBarNoSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepBarNoSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLongClickable(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        step = 0;
        // 3 dp converted to pixels, used as the corner radius of both rectangles.
        innerCornerRadius = DensityUtil.dip2px(getContext(), 3);

        defaultColor = ThemeHelper.INSTANCE.getColorById(R.color.step_unselect_bg);
        highlightColor = ThemeHelper.INSTANCE.getPrimaryColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = 0;
        // The default width is 80 px per step, e.g. 240 for three steps; the default height is 40
        // px.
        int defWidth = stepCount * 80;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                width = defWidth;
                break;
            case MeasureSpec.AT_MOST:
                width = widthSize < defWidth ? widthSize : defWidth;
                break;
            default:
                break;
        }

        // 高度
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        int defHeight = 40;
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                height = defHeight;
                break;
            case MeasureSpec.AT_MOST:
                height = heightSize < defHeight ? heightSize : defHeight;
                break;
            default:
                break;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 设置步骤的总数
     */
    public void setStepCount(int stepCount) {
        // Does not re-clamp step, so when lowering the count call this before setStep.
        this.stepCount = stepCount;
        isAlreadyDraw.set(false);
        invalidate();
    }

    /**
     * 设置当前的步骤
     */
    public void setStep(int step) {
        // Example with stepCount 3: -2 becomes 0, 5 becomes 2, 1 stays 1.
        int current = step < 0 ? 0 : step;
        if (step >= stepCount) {
            this.step = stepCount - 1;
        } else {
            this.step = current;
        }
        isAlreadyDraw.set(false);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Integer division: a 301 px view with 3 steps gives 100 px segments, so even at the final
        // step the last pixel column stays outside the highlight.
        int w = getWidth() / stepCount;
        drawStep(canvas, w, getHeight());
    }

    private void drawStep(Canvas canvas, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.defaultColor);
        mRect.set(0, 0, getWidth() , h);
        canvas.drawRoundRect(mRect, innerCornerRadius, innerCornerRadius, paint);


        //计算进度条的宽度
        int x = step * w;
        paint.setColor(highlightColor);
        // The highlight spans step + 1 segments: step 1 with 100 px segments covers x 0..200.
        mRect.set(0, 0, x + w , h);
        canvas.drawRoundRect(mRect, innerCornerRadius, innerCornerRadius, paint);
    }

    @Override
    public void toggle() {
        // Updates the colors without invalidating, so they appear on the next redraw.
        defaultColor = ThemeHelper.INSTANCE.getColorById(R.color.step_unselect_bg);
        highlightColor = ThemeHelper.INSTANCE.getPrimaryColor();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
