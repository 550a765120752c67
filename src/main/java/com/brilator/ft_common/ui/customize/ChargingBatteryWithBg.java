/*
 * Draws a vertical battery icon centred on a rounded background tile: a stroked body, a cap on
 * top, a fill rising from the bottom, and a lightning bolt cut into that fill. onMeasure derives
 * the paddings and the full fill height rangeDis from the measured size, and drawBatteryCircle
 * reads them. While the level is below 100 and the device is online, each draw raises animProgress
 * and invalidates again, so the fill climbs and wraps as a charging animation; setProgress
 * restarts it from the real level. toggle re-reads the colours from ThemeHelper and redraws.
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

public class ChargingBatteryWithBg extends View implements Toggleable {


    private final int max = 100;
    private int progress = 0;
    /**
     * Level actually drawn while animating; setProgress copies progress into it and each animated
     * frame raises it by one.
     */
    private int animProgress = 0;

    private Paint paint;


    //borderColor
    private int blueColor = Color.parseColor("#5881FF");
    private int outerBgColor = Color.parseColor("#ECF1FD");
    /**
     * True only after setProgress(100); with isDeviceOnLine it decides whether the animation runs.
     */
    private boolean isBatteryFull = false;
    /**
     * Starts true here, so a freshly created view animates from its initial level of 40.
     */
    private boolean isDeviceOnLine = true;

    private Path path;

    private final RectF mRect = new RectF();
    private final AtomicBoolean isAlreadyDraw = new AtomicBoolean(false);

    private float paddingH;
    private float paddingW;

    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        setLongClickable(false);
        // Both colours come from ThemeHelper, here and again in toggle.
        blueColor = ThemeHelper.INSTANCE.getPrimaryColor();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        path = new Path();
        progress = 40;
        animProgress = progress;
        outerCornerRadius = DensityUtil.dip2px(getContext(), 14);
        innerCornerRadius = DensityUtil.dip2px(getContext(), 3);
        chargeCornerRadius = DensityUtil.dip2px(getContext(), 1);
        blueColor = ThemeHelper.INSTANCE.getPrimaryColor();
        outerBgColor = ThemeHelper.INSTANCE.getIconGrayBg();
    }

    public ChargingBatteryWithBg(Context context) {
        super(context);
        init(context, null);
    }

    public ChargingBatteryWithBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChargingBatteryWithBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ChargingBatteryWithBg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthResult;
        int heightResult;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //宽度结算
        if (widthMode == MeasureSpec.EXACTLY) {// match_parent  100%
            widthResult = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {// wrap_content 100以内的具体数值
            widthResult = (100 < widthSize ? 100 : widthSize);
        } else {//UNSPECIFIED 没有任何限制
            widthResult = 0;
        }

        //高度运算
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {// match_parent  100%
            heightResult = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {// wrap_content 100以内的具体数值
            heightResult = (100 < heightSize ? 100 : heightSize);
        } else {//UNSPECIFIED 没有任何限制
            // UNSPECIFIED height falls back to 100, while UNSPECIFIED width gives 0.
            heightResult = 100;
        }
        // Example for 100×100: paddingW = 100 / 60 = 1.67 and paddingH = 100 / 36 = 2.78.
        paddingW = ((float) widthResult / 6) / 10;
        paddingH = ((float) heightResult / 4) / 9;
        // The body is half the height tall; subtracting borderWidth + paddingH at each end gives
        // 50 − 15.56 = 34.44 for height 100.
        rangeDis = ((float) heightResult / 2) - (paddingH + 5) * 2;
        setMeasuredDimension(widthResult, heightResult);
    }

    private float rangeDis;
    private float outerCornerRadius;
    private float innerCornerRadius;
    private float chargeCornerRadius;

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        // Only exactly 100 counts as full, which stops the animation.
        this.isBatteryFull = progress == 100;
        this.progress = progress;
        // Restarts the animation from the new real level rather than from the previous frame.
        this.animProgress = progress;
        isAlreadyDraw.set(false);
        invalidate();
    }

    public void setDeviceStatus(boolean isOnline) {
        this.isDeviceOnLine = isOnline;
        isAlreadyDraw.set(false);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Always draws, so a system-triggered redraw never records an empty frame.
        isAlreadyDraw.set(true);
        //清除canvas之前所绘制的图像
        canvas.drawColor(Color.TRANSPARENT);
        // Background tile covering the whole view, drawn before body and fill.
        mRect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(outerBgColor);
        canvas.drawRoundRect(mRect, outerCornerRadius, outerCornerRadius, paint);
        drawBorderBackground(canvas);
        drawBatteryCircle(canvas);
    }

    private final int borderWidth = 5;

    private void drawBorderBackground(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(blueColor);
        int width = getWidth();
        int height = getHeight();
        // Here x holds the vertical centre and y the horizontal centre.
        float x = (float) height / 2;
        float y = (float) width / 2;
        // The body is half the height and a third of the width: for 100×100 it spans 33.3..66.7
        // across and 25..75 down.
        float rectR = (float) height / 4;
        float rectL = (float) width / 6;
        float top = x - rectR;
        float bottom = x + rectR;
        float left = y - rectL;
        float right = y + rectL;
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, innerCornerRadius, innerCornerRadius, paint);
        //画头部
        paint.setStyle(Paint.Style.FILL);
        path.reset();

        // The cap is half the body's width (y ± width / 12) and rises borderWidth + 1 = 6 px above
        // the body top, its top corners rounded by quads.
        float rectCX = rectL / 2;
        float rectCY = top - borderWidth - 1;
        path.moveTo(y - rectCX, top);
        path.quadTo(y - rectCX, rectCY, y - rectCX + chargeCornerRadius, rectCY);
        path.lineTo(y + rectCX - chargeCornerRadius, rectCY);
        path.quadTo(y + rectCX, rectCY, y + rectCX, top);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawBatteryCircle(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float x = (float) height / 2;
        float y = (float) width / 2;
        float rectL = (float) width / 6;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blueColor);
        float left = y - rectL + borderWidth + paddingW;
        float right = y + rectL - borderWidth - paddingW;
        // Full or offline shows the real level; otherwise the animated level.
        float progressHeight = rangeDis * ((float) (!isBatteryFull && isDeviceOnLine ? animProgress : progress) * 1f / (float) max);
        // Fill bottom sits borderWidth + paddingH inside the body's lower edge: 75 − 5 − 2.78 =
        // 67.22 for height 100, so a full fill reaches 32.78.
        float bottom = x + ((float) height / 4) - borderWidth - paddingH;
        float top = bottom - progressHeight;
        float cx = (float) width / 2;
        // For width 100 the inner width is 33.33 − 13.33 = 20, below rangeDis 34.44, so minW = 20
        // and the bolt is 13.3 wide, 20 tall.
        float minW = Math.min(rangeDis, (float) width/3-2*(borderWidth+paddingW));
        float R = minW / 3 / 2;
        float CR = minW / 3;
        path.reset();
        float rectF = bottom - top;
        float mChargeCornerRadius = chargeCornerRadius;
        // Caps the corner radius at the fill's height so very low levels still form a valid
        // rounded rect.
        if (rectF <= mChargeCornerRadius) {
            mChargeCornerRadius = rectF;
        }
        path.addRoundRect(left, top, right, bottom, mChargeCornerRadius, mChargeCornerRadius, Path.Direction.CW);
        float CX = cx - CR;
        path.moveTo(CX, x);
        path.lineTo(cx + R, x - 1.5f * CR);
        path.lineTo(cx + R / 2f, x);
        path.lineTo(cx + CR, x);
        path.lineTo(cx - R, x + 1.5f * CR);
        path.lineTo(cx - R / 2f, x);
        path.lineTo(CX, x);
        path.close();
        // The bolt is always added; with EVEN_ODD it shows as a hole where it overlaps the fill
        // and solid elsewhere.
        path.setFillType(Path.FillType.EVEN_ODD);
        paint.setColor(blueColor);

        canvas.drawPath(path, paint);
        // The animation advances its own level, wrapping 100 back to 0; the value last set stays in
        // progress. isBatteryFull is not updated here, so
        // the loop continues until setProgress(100) or going offline.
        if (!isBatteryFull && isDeviceOnLine) {
            animProgress++;
            if (animProgress > 100) {
                animProgress = 0;
            }
            isAlreadyDraw.set(false);
            // Requests the next frame from within onDraw, so the level advances once per frame.
            invalidate();
        }
    }

    /**
     * Re-reads the theme colours so the icon follows a theme change, then redraws.
     */
    @Override
    public void toggle() {
        isAlreadyDraw.set(false);
        blueColor = ThemeHelper.INSTANCE.getPrimaryColor();
        outerBgColor = ThemeHelper.INSTANCE.getIconGrayBg();
        invalidate();
    }
}
