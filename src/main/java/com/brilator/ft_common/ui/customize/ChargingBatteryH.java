/*
 * Draws a horizontal battery icon: a stroked rounded body with a rounded cap on its right edge,
 * and a fill growing left to right in proportion to a 0–100 level. The fill is red at levels 1–15,
 * orange at 16–30 and green otherwise. While charging, online and below 100, the fill width
 * follows slideValue instead of the level. slideValue sweeps from 0 up to the larger of the level
 * and 40, a bolt is cut out of the fill, and each draw posts another invalidate. At level 0 when
 * not charging, a red exclamation mark is drawn. onMeasure supplies startX and rangeDis for the
 * fill geometry.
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

import java.util.concurrent.atomic.AtomicBoolean;

public class ChargingBatteryH extends View {
    private Paint paint;
    private int progress = 0;//当前进度
    private final int max = 100;

    private Path path;
    /**
     * The colors are fixed values rather than theme colors.
     */
    private final int borderColor = Color.parseColor("#84899A");
    private final int greenColor = Color.parseColor("#33D27D");
    private final int redColor = Color.parseColor("#FF1B27");
    private final int orangeColor = Color.parseColor("#FECB3E");

    private final RectF mRect = new RectF();
    private float rightPadding;
    private float startX;
    private float rangeDis;
    private float innerCornerRadius, chargeCornerRadius, capCornerRadius;
    private final AtomicBoolean isAlreadyDraw = new AtomicBoolean(false);
    private final int padding = 5;
    private final float gapSpace = 2.5f;
    private final int borderWidth = 3;
    /**
     * The width of the cap drawn on the right edge.
     */
    private final float rightW = 4.5f;
    private boolean isVisibleToUser = true,isCharging,isDeviceOnLine;
    /**
     * The animated fill level, in the same 0–100 units as progress. Both setProgress and
     * setCharging reset it to 0, restarting the sweep from empty.
     */
    private float slideValue = 0;

    public ChargingBatteryH(Context context) {
        super(context);
        init(context, null);
    }

    public ChargingBatteryH(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChargingBatteryH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ChargingBatteryH(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
        isVisibleToUser = getVisibility() == View.VISIBLE;
    }

    private void initAttrs(Context context, AttributeSet attrs) {

    }

    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        setLongClickable(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        path = new Path();
        progress = 40;
        innerCornerRadius = DensityUtil.dip2px(getContext(), 3);
        chargeCornerRadius = DensityUtil.dip2px(getContext(), 2);
        capCornerRadius = DensityUtil.dip2px(getContext(), 1.5f);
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
                // With no exact size the view defaults to at most 103 × 76 px; an unspecified mode
                // yields 0.
                w = Math.min(widthSize, 103);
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
                h = Math.min(heightSize, 76);
            } else {
                h = 0;
            }
        }
        rightPadding = w / 15f;
        startX = padding + borderWidth;
        // Example: w = 103 gives rightPadding ≈ 6.87, startX = 8, and rangeDis ≈ 103 − 6.87 − 4.5
        // − 2.5 − 3 − 5 − 8 = 73.13.
        rangeDis = w - rightPadding - rightW - gapSpace - borderWidth - padding - startX;
        setMeasuredDimension(w, h);
    }

    public void setProgress(int value) {
        if (value > max) {
            value = max;
        } else if (value < 0) {
            value = 0;
        }
        slideValue = 0;
        progress = value;
        isAlreadyDraw.set(false);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setCharging(boolean enable) {
        isCharging = enable;
        slideValue = 0;
        invalidate();
    }

    public void setDeviceStatus(boolean isDevice) {
        isDeviceOnLine = isDevice;
        isAlreadyDraw.set(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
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
        // The body's right edge leaves room for the cap, the gap and the stroke.
        float right = rightPadding + rightW + gapSpace + borderWidth;
        mRect.set(borderWidth, borderWidth, width - right, height - borderWidth);
        canvas.drawRoundRect(mRect, innerCornerRadius, innerCornerRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        // The cap covers the middle half of the height, y ± height/4. Its outer corners are
        // rounded with quadratic curves of capCornerRadius.
        float y = height / 2f;
        float h = height / 4f;
        float left = width - (rightPadding + rightW);
        float arc = width - rightPadding;

        path.reset();
        path.moveTo(left, y - h);
        path.quadTo(arc, y - h, arc, y - h + capCornerRadius);
        path.lineTo(arc, y + h - capCornerRadius);
        path.quadTo(arc, y + h, left, y + h);
        path.lineTo(left, y - h);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawBatteryCircle(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(greenColor);

        // The fill's bottom edge sits 3 px above the padded bottom.
        int bottom = height - padding - 3;
        // Example: charging and online at level 60 with slideValue 30 gives 30/100 × 73.13 ≈ 21.9
        // px of fill. Otherwise the width is progress/100 × rangeDis.
        float range = isCharging && progress < 100 && isDeviceOnLine ? slideValue / max * rangeDis : progress / 100f  * rangeDis;
        float endX = startX + range;
        float right = rightPadding + rightW + gapSpace;
        float y = height / 2f;
        // The bolt is centered on the body only, excluding the cap area.
        float centX = (width - right) / 2f;
        // The bolt is sized from the smaller of the fill range and the inner height.
        float w = Math.min(rangeDis, height - 2 * (padding + borderWidth));
        float werSpace = (w / 3);
        float unit = werSpace / 2;
        float halfUnit = werSpace / 4;
        float radius = chargeCornerRadius;
        path.reset();
        path.addRoundRect(startX, padding + borderWidth, endX, bottom, radius, radius, Path.Direction.CW);

        if (isCharging && isDeviceOnLine && progress != 100) {
            path.moveTo(centX - werSpace, y);
            path.lineTo(centX + unit, y - (1.5f * werSpace));
            path.lineTo(centX + halfUnit, y);
            path.lineTo(centX + werSpace, y);
            path.lineTo(centX - unit, y + (1.5f * werSpace));
            path.lineTo(centX - halfUnit, y);
            path.lineTo(centX - werSpace, y);
            path.close();
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        // At level 0 the fill has zero width, so its green color is not visible.
        if (progress >= 1 && progress <= 15) {
            paint.setColor(redColor);
        } else if (progress > 15 && progress <= 30) {
            paint.setColor(orangeColor);
        } else {
            paint.setColor(greenColor);
        }
        canvas.drawPath(path, paint);
        if (!isCharging && progress == 0) {
            // The exclamation bar runs from the fill's top to padding above its bottom. A dot of
            // radius 1.25 sits just under it.
            mRect.set(centX - 1.25f, padding + borderWidth, centX+ 1.25f, bottom - padding);
            paint.setColor(redColor);
            canvas.drawRoundRect(mRect, radius, radius, paint);
            canvas.drawCircle(centX, bottom - 1.25f, 1.25f, paint);
        }
        if (isCharging && progress < 100 && isDeviceOnLine) {
            // Example: at level 20 the limit is 40. slideValue rises by 0.3 per frame and exceeds
            // 40 after about 134 frames, then wraps to 0.
            slideValue += 0.3;
            if (slideValue > (progress < 40 ? 40 : progress)) {
                slideValue = 0;
            }
            isAlreadyDraw.set(false);
            // Schedules the next frame. The loop stops once charging ends, the device goes offline
            // or the level reaches 100.
            postInvalidate();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        isVisibleToUser = visibility == View.VISIBLE;
    }

}
