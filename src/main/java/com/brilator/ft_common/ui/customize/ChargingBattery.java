/*
 * Draws a vertical battery icon: a stroked rounded body with a small filled cap above it, and a
 * colored fill that rises from the bottom to a height proportional to a 0–100 level. onMeasure
 * turns the measured height into the fill's top and bottom limits and range, which
 * drawBatteryCircle then scales by the level. While the device is online and the battery is not
 * full, a lightning bolt is cut out of the fill with even-odd filling. In that state each draw
 * also advances an animated level and requests another draw, so the fill sweeps upward in a loop.
 * toggle re-reads the theme colors and redraws.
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
import com.brilator.magic.protocol.Toggleable;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChargingBattery extends View implements Toggleable {
    private Paint paint;
    private int progress = 0;//当前进度
    private int animProgress = 0;//充电动画进度
    private final int max = 100;

    private Path path;
    private int blueColor;
    private int borderColor;

    /**
     * Set only by setProgress, and only for exactly 100. While true, the animated level is ignored
     * and the frame loop stops.
     */
    private boolean isBatteryFull = false;
    /**
     * Gates both the bolt cutout and the animation loop. Changing it does not redraw by itself, so
     * it shows at the next draw.
     */
    private boolean isDeviceOnline = false;
    private final RectF mRect = new RectF();
    private float topPadding;
    /**
     * The fill's top and bottom limits in pixels, derived in onMeasure from the measured height.
     */
    private float startY, stopY;
    private float rangeDis;
    private float innerCornerRadius, chargeCornerRadius;
    private final AtomicBoolean isAlreadyDraw = new AtomicBoolean(false);
    private final int padding = 5;
    private final float gapSpace = 0.5f;
    private final int borderWidth = 5;
    private final int topH = 6;
    private boolean isVisibleToUser = true;

    public ChargingBattery(Context context) {
        super(context);
        init(context, null);
    }

    public ChargingBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChargingBattery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ChargingBattery(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
        // Only this constructor seeds visibility from the view. The others keep the default true
        // until onVisibilityChanged runs.
        isVisibleToUser = getVisibility() == View.VISIBLE;
    }

    private void initAttrs(Context context, AttributeSet attrs) {

    }

    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        setLongClickable(false);
        borderColor = ThemeHelper.INSTANCE.getTextPrimaryColor();
        blueColor = ThemeHelper.INSTANCE.getPrimaryColor();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        path = new Path();
        // Until setProgress is called, the icon shows a level of 40.
        progress = 40;
        animProgress = progress;
        innerCornerRadius = DensityUtil.dip2px(getContext(), 3);
        chargeCornerRadius = DensityUtil.dip2px(getContext(), 1);

        borderColor = ThemeHelper.INSTANCE.getTextPrimaryColor();
        blueColor = ThemeHelper.INSTANCE.getPrimaryColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize, heightSize;

        int w;
        int h;

        int width = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (width == MeasureSpec.EXACTLY) {
            w = widthSize;
        } else {
            if (width == MeasureSpec.AT_MOST) {
                // With no exact size the width is capped at 80 px; an unspecified mode yields 0.
                w = Math.min(widthSize, 80);
            } else {
                w = 0;
            }
        }

        int height = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (height == MeasureSpec.EXACTLY) {
            h = heightSize;
        } else {
            if (height == MeasureSpec.AT_MOST) {
                h = Math.min(heightSize, 106);
            } else {
                h = 0;
            }
        }
        // Example: h = 106 gives topPadding ≈ 7.07, startY ≈ 7.07 + 6 + 0.5 + 5 + 5 = 23.57, stopY
        // = 96, and rangeDis ≈ 72.43.
        topPadding = h / 15f;
        startY = topPadding + topH + gapSpace + borderWidth + padding;
        stopY = h - 2 * padding;
        rangeDis = stopY - startY;
        setMeasuredDimension(w, h);
    }

    public void setProgress(int value) {
        if (value < 0) {
            value = 0;
        }

        // Out-of-range values clamp to 0..100. Only exactly 100 marks the battery full, which
        // halts the animation.
        if (value > max) {
            value = 100;
        }
        isBatteryFull = value == 100;
        progress = value;
        // Restarts the charging sweep from the newly set level.
        animProgress = value;
        isAlreadyDraw.set(false);
        invalidate();
    }

    public void setDeviceOnline(boolean enable) {
        isDeviceOnline = enable;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Hidden views skip drawing entirely. Because drawBatteryCircle is what requests the next
        // frame, this also pauses the animation loop.
        if (!isVisibleToUser) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        isAlreadyDraw.set(true);
        drawBorderBackground(canvas);
        drawBatteryCircle(canvas);
    }

    private void drawBorderBackground(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        int width = getWidth();
        int height = getHeight();
        // The body sits below the cap and gap, inset by padding on every side.
        mRect.set(padding, topPadding + topH + gapSpace + padding, width - padding, height - padding);
        canvas.drawRoundRect(mRect, innerCornerRadius, innerCornerRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        // The cap spans the middle half of the width.
        int cW = width / 4;
        mRect.set(width / 2 - cW, topPadding, width / 2 + cW, topPadding + topH);
        canvas.drawRoundRect(mRect, innerCornerRadius, innerCornerRadius, paint);
    }

    private void drawBatteryCircle(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blueColor);
        int right = (width - 2 * padding);
        // Example: level 50 with rangeDis 72.43 gives range ≈ 36.2, so the fill's top lands at 96
        // − 36.2 ≈ 59.8.
        float range = (!isBatteryFull && isDeviceOnline ? animProgress : progress) * 1f / max * rangeDis;
        float startY = this.stopY - range;
        float top = topPadding + topH + gapSpace;
        float mid = (height - top) / 2 + top;
        int centX = width / 2;
        // The bolt is sized from the smaller of the fill range and the inner width. werSpace is a
        // third of that size and sets the bolt's half-width.
        float w = Math.min(rangeDis, width - 2 * (padding + borderWidth));
        float werSpace = (w / 3);
        float unit = werSpace / 2;
        float halfUnit = werSpace / 4;
        path.reset();
        float radius = chargeCornerRadius;
        // Shrinks the corner radius when the fill is shorter than it. At level 0 the fill height
        // and radius both become 0.
        if (stopY - startY <= radius) {
            radius = stopY - startY;
        }
        path.addRoundRect(2 * padding, startY, right, stopY, radius, radius, Path.Direction.CW);
        if (isDeviceOnline) {
            path.moveTo(centX - werSpace, mid);
            path.lineTo(centX + unit, mid - (1.5f * werSpace));
            path.lineTo(centX + halfUnit, mid);
            path.lineTo(centX + werSpace, mid);
            path.lineTo(centX - unit, mid + (1.5f * werSpace));
            path.lineTo(centX - halfUnit, mid);
            path.lineTo(centX - werSpace, mid);
            path.close();
            // With even-odd filling, the part of the bolt over the fill becomes a hole. The part
            // of the bolt above the fill is painted solid.
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        paint.setColor(blueColor);
        canvas.drawPath(path, paint);
        // Each frame raises the animated level by one and wraps from past 100 back to 0. The last
        // value set stays in progress. Reaching 100 this way does not set
        // isBatteryFull, so the loop keeps cycling.
        if (!isBatteryFull && isDeviceOnline) {
            animProgress++;
            if (animProgress > 100) {
                animProgress = 0;
            }
            isAlreadyDraw.set(false);
            invalidate();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        isVisibleToUser = visibility == View.VISIBLE;
    }

    @Override
    public void toggle() {
        borderColor = ThemeHelper.INSTANCE.getTextPrimaryColor();
        blueColor = ThemeHelper.INSTANCE.getPrimaryColor();
        isAlreadyDraw.set(false);
        invalidate();
    }
}
