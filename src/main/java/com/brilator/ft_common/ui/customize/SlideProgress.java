/*
 * Draws a read-only horizontal progress bar made of a rounded background, a fill whose width is
 * progress / max of the view width, and a percentage label inside the fill. There is no touch
 * handling or listener; callers drive it through setProgress, which clamps the value and redraws.
 * onDraw draws the background first because drawProgress centres the label vertically using mRect,
 * which drawBorderBackground sets to the full canvas.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ResourceWrapper;

import java.util.Locale;

/**
 *  进度条
 */
public class SlideProgress extends View implements Toggleable {

    /**
     * No setter or attribute changes it, so it is always 100 and progress reads directly as a
     * percent.
     */
    private int max = 100; //最大值
    private int progress = 0; //进度
    /**
     * Fixed 20 px corner radius; onMeasure halves it into ballPadding, which here only positions
     * the label.
     */
    private int radius = 20; //圆角半径
    private float textSize;

    private Paint paint;
    private final RectF mRect = new RectF();

    private final Path backgroundPath = new Path(); //背景的path
    private final Path progressPath = new Path(); //进度条的path

    private int progressBackground;
    private int backgroundColor;

    private int ballRadius = 0;
    private int ballPadding = 0;

    public SlideProgress(Context context) {
        super(context);
        init(context, null);
    }

    public SlideProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlideProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SlideProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        initAttrs(context, attrs);

        progressBackground = ThemeHelper.INSTANCE.getPrimaryColor();
        backgroundColor = ResourceWrapper.get().getColor(R.color.primary_light_bg);

        setLongClickable(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        textSize = DensityUtil.sp2px(getContext(),16f);
        paint.setTextSize(textSize);

        progressBackground = ThemeHelper.INSTANCE. getPrimaryColor();
        backgroundColor = ThemeHelper.INSTANCE.getCancelOrSelectBgColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = 0;
        int defWidth = 60;
        // Unlike SlideBar, UNSPECIFIED leaves the size at 0 instead of using a default; AT_MOST
        // caps the view at 60 wide and 10 tall.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                width = widthSize < defWidth ? widthSize : defWidth;
                break;
            default: break;
        }

        // 高度
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        int defHeight = 10;
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                height = heightSize < defHeight ? heightSize : defHeight;
                break;
            default: break;
        }
        // With radius 20 this gives ballPadding 10, the inset used for the label.
        ballPadding = radius / 2;
        ballRadius = (Math.min(width, height) - ballPadding) / 2;

        if (ballRadius < 0) {
            ballRadius = 0;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // Clamped to 0..max and redrawn; there is no callback to notify.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    /**
     * 获取进度值
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Reads nothing, so max, progress and radius keep their field defaults whatever the layout
     * declares.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        this.drawBorderBackground(canvas);
        this.drawProgress(canvas);
    }

    /**
     * 绘制滚动条外部的背景
     *
     * @param canvas 画布
     */
    private void drawBorderBackground(Canvas canvas) {

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        mRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        backgroundPath.reset();
        backgroundPath.addRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(),
                radius, radius, Path.Direction.CW);
        canvas.drawPath(backgroundPath, paint);
    }

    /**
     * 绘制进度条
     *
     * @param canvas 画布
     */
    private void drawProgress(Canvas canvas) {
        // Zero progress draws only the background, with no label.
        if (progress <= 0) {
            return;
        }

        if (progress > max) {
            progress = max;
        }

        //计算进度条的宽度
        int w = (int) ((canvas.getWidth()) * ((progress * 1f) / max));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.progressBackground);
        progressPath.reset();
        progressPath.addRoundRect(0, 0, w, canvas.getHeight(),
                radius, radius, Path.Direction.CW);
        canvas.drawPath(progressPath, paint);

        int text_color = Color.TRANSPARENT;

        float x;

        //显示百分比
        if (w >= textSize + ballPadding * 2) {
            // The label ends about one text size plus ballPadding left of the bar end. On a bar
            // shorter than one text size plus twice ballPadding it is drawn transparent.
            text_color = Color.WHITE;
            x = w - textSize - ballPadding;
        } else {
            text_color = Color.TRANSPARENT;
            x = ballPadding;
        }

        paint.setColor(text_color);

        // FILL_AND_STROKE with a 20 px stroke adds a thick outline around each glyph on top of the
        // fill.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(20);

        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Centres the text vertically in mRect, which still holds the full canvas from
        // drawBorderBackground: for a 40 px view with font top -15 and bottom 4, y = (40 + 0 - 4 +
        // 15) / 2 = 25.
        int y = (int) ((mRect.bottom + mRect.top - metrics.bottom - metrics.top) / 2);

        //最终显示百分比
        if(progress < 100){
            // Below 100 the label reads like 42%; at 100 it reads 100% and is shifted left by half
            // a text size to make room for the third digit.
            canvas.drawText(String.format(Locale.getDefault(), "%d%%", progress), x, y, paint);
        } else {
            canvas.drawText(String.format(Locale.getDefault(), "%03d%%", progress), x - (textSize/2), y, paint);
        }
    }

    /**
     * toggle主题的接口方法
     */
    @Override
    public void toggle() {
        // Picks up the current theme colors and redraws.
        progressBackground = ThemeHelper.INSTANCE.getPrimaryColor();
        backgroundColor = ThemeHelper.INSTANCE.getCancelOrSelectBgColor();

        invalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
