/*
 * Draws a horizontal battery icon: a stroked body with a rounded cap on the right, a fill bar
 * coloured by level, and the level as digits cut out of the drawing so whatever is behind the view
 * shows through them. onMeasure derives the fill geometry (startX, rangeDis, rightPadding) that
 * both draw helpers read. onDraw renders everything into one saved layer, so the DST_OUT text
 * erases only the icon's own pixels. While charging, online and below max, each onDraw advances
 * slideValue and posts another invalidate, so the fill sweeps repeatedly from empty; setProgress
 * and setCharging restart the sweep.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brilator.ft_common.util.DensityUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChargingBatteryHWithPercent extends View {


    /**
     * Upper bound for progress: setProgress clamps to 0..max, and the fill length is rangeDis
     * scaled by progress / max.
     */
    private final int max = 100;
    /**
     * Battery level in percent, shown both as digits and as fill length; init sets it to 40 until
     * setProgress is called.
     */
    private int progress = 0;

    private Paint paint;


    private final int borderColor = Color.parseColor("#84899A");
    private final int greenColor = Color.parseColor("#33D27D");
    private final int redColor = Color.parseColor("#FF1B27");
    private final int orangeColor = Color.parseColor("#FECB3E");

    //充电动画当前滑动到的进度
    private int slideValue = 0;
    /**
     * Shared by the cap in drawBorderBackground and the fill plus bolt in drawBatteryCircle; each
     * resets it before adding shapes.
     */
    private Path path;

    /**
     * Reused in turn for the body outline, the text area and the empty-level warning bar, so its
     * value when the text is centred depends on which branches ran.
     */
    private final RectF mRect = new RectF();
    /**
     * DST_OUT keeps the destination only where the source is absent, so text drawn with it clears
     * the layer under each glyph.
     */
    private final PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private Paint textPaint;
    private final AtomicBoolean isAlreadyDraw = new AtomicBoolean(false);

    /**
     * Inset between the border stroke and the fill at each end, so startX = borderWidth + padding
     * = 8.
     */
    private final int padding = 5;

    private final float gapSpace = 2.5f;

    private final int borderWidth = 3;

    //头部的宽度
    private final float rightW = 4.5f;

    /**
     * Space right of the cap, set in onMeasure to a fifteenth of the measured width.
     */
    private float rightPadding;

    private float capCornerRadius;

    private float innerCornerRadius;
    private float chargeCornerRadius;

    /**
     * Text size 30 is in raw pixels, while the corner radii come from DensityUtil.dip2px.
     */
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
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(0.5f);
    }

    public ChargingBatteryHWithPercent(Context context) {
        super(context);
        init(context, null);
    }

    public ChargingBatteryHWithPercent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChargingBatteryHWithPercent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ChargingBatteryHWithPercent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
        // Only this constructor seeds isVisibleToUser from the current visibility; the others keep
        // its initial true.
        isVisibleToUser = getVisibility() == VISIBLE;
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
        } else if (widthMode == MeasureSpec.AT_MOST) {// wrap_content 103以内的具体数值
            widthResult = (int) (103 < widthSize ? 103 : widthSize);
        } else {//UNSPECIFIED 没有任何限制
            widthResult = 0;
        }

        //高度运算
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {// match_parent  100%
            heightResult = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {// wrap_content 76以内的具体数值
            heightResult = (int) (76 < heightSize ? 76 : heightSize);
        } else {//UNSPECIFIED 没有任何限制
            heightResult = 0;
        }

        // Example: an AT_MOST width of 400 gives 103, so rightPadding = 6.87 and startX = 8.
        rightPadding = (float) widthResult / 15;
        startX = borderWidth + padding;
        // Full fill length between startX and the body's inner right edge; for width 103 it is 103
        // − 6.87 − 4.5 − 2.5 − 3 − 5 − 8 = 73.13, ending 5 px inside the border at 86.13.
        rangeDis = (widthResult - rightPadding - rightW - gapSpace - borderWidth - padding - startX);
        setMeasuredDimension(widthResult, heightResult);
    }

    private float rangeDis;
    private float startX;

    /**
     * Clamps to 0..max (130 becomes 100, −5 becomes 0) and restarts the charging sweep from empty.
     */
    public void setProgress(int progress) {
        progress = progress > max ? max : progress;
        progress = progress < 0 ? 0 : progress;
        slideValue = 0;
        this.progress = progress;
        isAlreadyDraw.set(false);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    private boolean isCharging = false;

    public void setCharging(boolean isCharging) {
        this.isCharging = isCharging;
        slideValue = 0;
        invalidate();
    }

    private boolean isDeviceOnLine = false;

    /**
     * Unlike the other setters, this leaves slideValue as is, so the sweep resumes where it
     * stopped.
     */
    public void setDeviceStatus(boolean isOnline){
        this.isDeviceOnLine = isOnline;

        isAlreadyDraw.set(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);//清除canvas之前所绘制的图像
        isAlreadyDraw.set(true);
        // The layer isolates the drawing so the DST_OUT text punches through the border and fill,
        // not through whatever was drawn behind the view.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        drawBorderBackground(canvas);
        drawBatteryCircle(canvas);
        canvas.restoreToCount(layerId);
    }

    private void drawBorderBackground(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        int outerWidth = getWidth();
        int outerHeight = getHeight();

        // Horizontal space reserved right of the body for cap, gap and stroke width.
        float paddingW = rightPadding + rightW + gapSpace + (float) borderWidth;
        mRect.set((float) borderWidth, (float) (borderWidth), (float) outerWidth - paddingW, (float) (outerHeight - borderWidth));
        canvas.drawRoundRect(mRect, innerCornerRadius, innerCornerRadius, paint);
        //画头部
        paint.setStyle(Paint.Style.FILL);
        // The cap spans half the height around the centre: for height 76, top = 19 and bottom =
        // 57.
        float rectR = outerHeight / 4f;
        float rectX = outerHeight / 2f;
        float rectY = outerHeight / 2f;

        float left = (float) outerWidth - (rightW + rightPadding);
        float right = (float) outerWidth - rightPadding;
        float top = rectX - rectR;
        float bottom = rectY + rectR;

        path.reset();
        path.moveTo(left, top);
        // Each quad rounds one right-hand corner by capCornerRadius; the left edge stays straight
        // against the gap.
        path.quadTo(right, top, right, top + capCornerRadius);
        path.lineTo(right, bottom - capCornerRadius);
        path.quadTo(right, bottom, left, bottom);
        path.lineTo(left, top);
        path.close();
        canvas.drawPath(path, paint);
    }


    private void drawBatteryCircle(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(greenColor);

        float fontSpace = 8;
        // Fill runs from 8 to height − 8, the same 5 px inset inside the border stroke as on the
        // sides.
        float bottom = (float) height - fontSpace;
        float progressWidth = 0;
        // While animating, slideValue replaces progress: with rangeDis 73.13 and slideValue 20,
        // the bar is 14.6 px long.
        if (isCharging&&progress < max &&isDeviceOnLine) {
            progressWidth = rangeDis * ((float) slideValue * 1f / (float) max);
        } else {
            progressWidth = rangeDis * ((float) progress * 1f / (float) max);
        }
        float right = startX + progressWidth;

        float headW = rightW+rightPadding+gapSpace * 1f;
        float rectX = height/2f;
        // Default bolt and text centre is the middle of the body, excluding the cap area.
        float cx = (float) (width -headW)/2;
        // Bolt height is minH, R = minH / 6 and CR = minH / 3; for height 76 and rangeDis 73.13,
        // minH = 60, so the bolt is 40 wide and 60 tall.
        float minH = Math.min(rangeDis, height - fontSpace * 2);
        float R = minH / 3 / 2;
        float CR = minH / 3;
        if (isCharging&&isDeviceOnLine) {
            float rightF = 0;
            // When not full, minH is cut from the text area's right side to leave room for the
            // bolt; when full, no bolt is drawn and only 5 px are cut.
            if (progress!=max) {
                rightF = rightW+rightPadding+gapSpace+(float) borderWidth+minH;
            }else {
                rightF = rightW+rightPadding+gapSpace+(float) borderWidth+5;
            }
            mRect.set(startX, fontSpace, (float) width-rightF, bottom);
            // Places the bolt's left tip exactly at the text area's right edge.
            cx = mRect.right + CR;
        }else {
            float paddingW = rightW+rightPadding+gapSpace+(float) borderWidth;
            mRect.set((float) borderWidth, fontSpace, (float) width-paddingW, bottom);

        }

        path.reset();
        float corner = chargeCornerRadius;
        path.addRoundRect(startX, fontSpace, right, bottom, corner, corner, Path.Direction.CW);

        // Only while charging, online and below max.
        if (isCharging&&isDeviceOnLine&&progress!=max) {
            float left = cx - CR;
            path.moveTo(left, rectX);
            path.lineTo(cx + R, rectX - 1.5f * CR);
            path.lineTo(cx + R / 2f, rectX);
            path.lineTo(cx + CR, rectX);
            path.lineTo(cx - R, rectX + 1.5f * CR);
            path.lineTo(cx - R / 2f, rectX);
            path.lineTo(left, rectX);
            path.close();
            // With EVEN_ODD, bolt parts overlapping the fill become holes and parts beyond it are
            // filled, so the bolt stays visible at any level.
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        // Charging online is always green; otherwise 1–15 red, 16–30 orange, and 0 or above 30
        // green.
        if (isCharging && isDeviceOnLine) {
            paint.setColor(greenColor);
        } else if (progress >= 1 && progress <= 15) {
            paint.setColor(redColor);
        } else if (progress > 15 && progress <= 30) {
            paint.setColor(orangeColor);
        } else {
            paint.setColor(greenColor);
        }
        canvas.drawPath(path, paint);

        // Empty and not charging: draws a red exclamation mark, a 2.5 px bar plus a 1.25 px dot,
        // at cx.
        if (!isCharging && progress == 0) {
            mRect.set(cx - 1.25f, fontSpace, cx + 1.25f, (float) (height - 13));
            paint.setColor(redColor);
            canvas.drawRoundRect(mRect, corner, corner, paint);
            canvas.drawCircle(cx, bottom - 1.25f, 1.25f, paint);
        }
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.WHITE);
        // White with DST_OUT: the digits become transparent cut-outs, not white text.
        textPaint.setXfermode(mode);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Centres the text vertically in mRect: with top 8, bottom 68 and metrics top −32, bottom
        // 8, baseline = (76 − 8 + 32) / 2 = 50.
        int baseLine = (int) ((mRect.bottom + mRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2.0f);
        canvas.drawText(String.valueOf(progress), mRect.centerX(), baseLine, textPaint);
        textPaint.setXfermode(null);
        //充电未满时循环滑动进度，形成充电动画
        if (isCharging &&progress< max&&isDeviceOnLine) {
            // The sweep runs at least up to 40: at progress 20 the bar animates past the real
            // level to 40%, at 70 it stops at 70%.
            int maxSlideValue = progress < 40 ? 40 : progress;
            slideValue++;
            if(slideValue>maxSlideValue){
                slideValue = 0;
            }
            isAlreadyDraw.set(false);
            // Schedules the next frame from inside onDraw, making the loop run until one of the
            // three conditions fails.
            postInvalidate();
        }
    }
    /**
     * View当前是否可见
     */
    private boolean isVisibleToUser = true;

    /**
     * Records visibility in isVisibleToUser.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            isVisibleToUser = true;
        } else {
            isVisibleToUser = false;
        }
    }



}
