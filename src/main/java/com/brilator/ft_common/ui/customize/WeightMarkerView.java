/*
 * Draws a horizontal weight ruler from 0 to 20 kg in 0.1 kg ticks and lets the user drag it to
 * change the value. The current value is the shared state: it is clamped to 0–20 and starts at 2.5
 * kg. setCurValue and horizontal drags write it, and onDraw reads it to print the title, place the
 * fixed centre pointer and shift the ticks around that pointer. Only drags report changes to the
 * ValueChangeListener, rounded to one decimal; setCurValue just redraws.
 */
package com.brilator.ft_common.ui.customize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.resource_manager.ResourceWrapper;

import java.util.Locale;

/**
 * 体重标尺view
 */
public class WeightMarkerView extends View {

    private Paint paint;
    private Paint textPaint;

    private int bgColor = Color.WHITE;

    private RectF frame; //整个View的frame
    private RectF textRect;
    private Path path;   //画三角形用的path

    /**
     * There is one tick per 0.1 kg, so 200 ticks cover 0–20 kg and the tick index equals the value
     * × 10.
     */
    private final int markCount = 20 * 10; //标尺刻度总数  0KG~20KG
    /**
     * Half of this, 20 ticks, is drawn on each side of the centre.
     */
    private int visibleCount = 40; //可见的刻度数
    private int distance = 10;     //刻度间距
    private int markWidth = 3;     //刻度宽度
    private int titleTextSize = 16; //标题文字大小 16sp
    private final int triangleHeight = 15;     // 指示器三角形高度

    private final int vPadding = 10;  //整体上下padding为10
    private final int markPadding = 20;     //标尺和标题及标题和刻度之间的距离

    private int longMarkHeight = 30;    //长刻度线长度
    private int mediumMarkHeight = 14;  //中刻度线长度
    private int shortMarkHeight = 10;   //短刻度线长度
    private int smallCapTextSize = 12;  //长刻度线下数字的字号
    private float curValue = 0f; //当前重量
    private final float maxValue = 20f; //最大重量20KG

    private ValueChangeListener valueChangeListener = null; //值变化监听

    public interface ValueChangeListener {
        void onValueChange(float value);
    }

    public WeightMarkerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public WeightMarkerView(Context context) {
        this(context, null);
    }

    public WeightMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Text sizes, tick lengths and the tick spacing are converted from sp/dp here. markWidth,
     * vPadding, markPadding and triangleHeight stay in raw pixels.
     */
    public void init() {
        setElevation(2f);

        paint = new Paint();
        paint.setAntiAlias(true);
        frame = new RectF();
        textRect = new RectF();
        path = new Path();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ResourceWrapper.get().getColor(R.color.text_primary));

        //初始化状态默认2.5kg
        curValue = 2.5f;
        titleTextSize = (int) DensityUtil.sp2px(getContext(), 16f);
        smallCapTextSize = (int) DensityUtil.sp2px(getContext(), 12f);
        longMarkHeight = (int) DensityUtil.dip2px(getContext(), 20f);
        mediumMarkHeight = (int) DensityUtil.dip2px(getContext(), 12f);
        shortMarkHeight = (int) DensityUtil.dip2px(getContext(), 8f);

        distance = (int) DensityUtil.dip2px(getContext(), 5f);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(false);//不保持屏幕常亮
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Without an exact width the view asks for 35 tick spacings, capped by an AT_MOST limit;
        // the unspecified mode gives 0. With the spacing at 5dp on a density-3 screen that is 35 ×
        // 15 = 525px.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            //算一算可见刻度有多长
            int maxWidth = distance * 35;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = width >= maxWidth ? maxWidth : width;
            } else {
                width = 0;
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The wanted height stacks title, padding, pointer, long tick and label. As with the
        // width, AT_MOST caps it and the unspecified mode gives 0.
        if (heightMode != MeasureSpec.EXACTLY) {
            //算一算view有多高，指示器+标题+长刻度+刻度文字
            int maxHeight =
                    titleTextSize + vPadding + markPadding + triangleHeight + markPadding
                            + longMarkHeight + markPadding
                            + smallCapTextSize;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = height >= maxHeight ? maxHeight : height;
            } else {
                height = 0;
            }
        }
        frame.set(0, 0, width, height);
        setMeasuredDimension(width, height);
    }

    public void setValueChangeListener(ValueChangeListener v) {
        this.valueChangeListener = v;
    }

    public float getCurValue() {
        return this.curValue;
    }

    /**
     * Clamps to 0–20 kg and redraws without calling the listener.
     */
    public void setCurValue(float c) {
        this.curValue = c;

        if (curValue < 0) curValue = 0;
        if (curValue > maxValue) curValue = maxValue;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
    }

    /**
     * Fills the background with SRC so it replaces the canvas pixels, then draws title, pointer
     * and ticks in that order. The title paint's alpha is set back to full first because the tick
     * loop of the previous frame leaves it faded.
     */
    private void drawBg(Canvas canvas) {
        // 画背景
        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);

        //画标题
        textPaint.setAlpha(0xff);
        textPaint.setTextSize(titleTextSize);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //最多显示一位小数
        String text = String.format(Locale.getDefault(), "%.1fKG", curValue);
        // Drops a trailing zero decimal with either separator: 2.5 gives "2.5KG" and 3.0 gives
        // "3KG".
        text = text.replace(".0", "").replace(",0", "");

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();

        int x = (int) (getWidth() / 2.0f);
        // Integer division snaps the centre x to a multiple of the tick spacing: width 525 and
        // spacing 15 give x 262 and startX 255. The title, the pointer and the centre tick all use
        // this x.
        float startX = x / distance * distance;
        textRect.set(0, vPadding, getWidth(), vPadding + titleTextSize);

        // Adding the rect's top and bottom, subtracting the font's top and bottom metrics and
        // halving gives the baseline that centres the text vertically in textRect.
        canvas.drawText(text, startX, (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2), textPaint);

        //指示三角形的坐标
        int triangleWidth = 15;
        path.reset();
        // Draws a downward triangle 15px wide with its tip at startX, just below the title.
        path.moveTo(startX - triangleWidth / 2f, titleTextSize + markPadding);
        path.lineTo(startX, titleTextSize + markPadding + triangleHeight);
        path.lineTo(startX + triangleWidth / 2f, titleTextSize + markPadding);
        path.close();

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(markWidth);

        // Rounds to one decimal through a US-formatted string, which always uses a dot so
        // parseFloat accepts it, then turns the result into a tick index: 2.5 kg gives 25.
        String curValueMeatJin = String.format(Locale.US, "%.1f", curValue);
        int weightMeatJin = (int) (Float.parseFloat(curValueMeatJin) * 10);

        float lineStartY = titleTextSize + markPadding + triangleHeight + vPadding;
        float lineEndY = lineStartY + longMarkHeight;
        float textY = lineEndY + markPadding;
        textPaint.setTextSize(smallCapTextSize);
        textPaint.setTypeface(Typeface.SANS_SERIF);

        Paint.FontMetricsInt smallCapFontMetrics = textPaint.getFontMetricsInt();

        //绘制可见刻度：当前刻度向左、向右各 visibleCount / 2 个刻度
        int centerIndex = weightMeatJin;           //中心点刻度的编号
        // The window spans 20 ticks each side and is clamped to the ruler ends: index 25 gives
        // 5–45, and index 5 gives 0–25.
        int visibleStart = centerIndex - visibleCount / 2;
        visibleStart = Math.max(0, visibleStart);
        int visibleEnd = centerIndex + visibleCount / 2;
        visibleEnd = Math.min(markCount, visibleEnd);

        for (int index = visibleStart; index <= visibleEnd; index++) {
            // Each tick is offset from the centre by its index difference times the spacing, so
            // the current index always lands under the pointer at startX.
            float lineX = startX - (weightMeatJin - index) * distance;
            //离当前刻度越远，颜色越淡
            int alpha = (int) ((visibleCount - Math.abs(index - weightMeatJin)) * 1f / visibleCount * 255f);
            // Alpha fades linearly with distance from the centre tick: 255 at the centre and (40 −
            // 20) / 40 × 255 = 127 at the window edge. The labels use the same alpha.
            paint.setAlpha(alpha);
            textPaint.setAlpha(paint.getAlpha());
            // 长刻度
            if (index % 10 == 0) {
                // Every 10th tick is a whole kilogram and gets a long line with its kg number
                // centred below; index 30, for example, shows "3". Every 5th tick (half kg) is
                // medium, and the rest are short.
                canvas.drawLine(lineX, lineStartY, lineX, lineEndY, paint);
                String smallText = index / 10 + "";
                textRect.set(lineX - smallCapTextSize, textY, lineX + smallCapTextSize, textY + smallCapTextSize);
                canvas.drawText(smallText, lineX, (int) ((textRect.bottom + textRect.top - smallCapFontMetrics.bottom
                        - smallCapFontMetrics.top) / 2), textPaint);
                //中刻度
            } else if (index % 5 == 0) {
                canvas.drawLine(lineX, lineStartY, lineX, lineStartY + mediumMarkHeight, paint);
            } else {
                //短刻度
                canvas.drawLine(lineX, lineStartY, lineX, lineStartY + shortMarkHeight, paint);
            }
        }
    }

    public double getDistance(double dx1, double dy1, double dx2, double dy2) {
        double x = dx2 - dx1;
        double y = dy2 - dy1;
        return Math.sqrt(x * x + y * y);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    private float lastMoveX;
    private float lastMoveY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_DOWN:
                // A drag starts from the first finger's position. Lifting it, or lifting any
                // secondary finger, ends the drag.
                mode = DRAG;
                lastMoveX = event.getX();
                lastMoveY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                lastMoveX = 0;
                lastMoveY = 0;
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Each whole pixel moved is 0.01 kg and is subtracted, so dragging right
                    // lowers the value as the ruler slides with the finger. The fraction is
                    // carried over: a 37.6px step changes the value by −0.37 and lastMoveX
                    // advances only 37, so the remaining 0.6px counts in the next move.
                    float diffX = event.getX() - lastMoveX;
                    int intDiff = (int) diffX;
                    curValue = curValue - intDiff / 100f;
                    if (curValue < 0) curValue = 0;
                    if (curValue > maxValue) curValue = maxValue;
                    lastMoveX = lastMoveX + intDiff;
                    // The listener gets the value rounded to one decimal, while curValue keeps the
                    // finer value.
                    if (valueChangeListener != null) {
                        String strValue = String.format(Locale.US, "%.1f", curValue);
                        valueChangeListener.onValueChange(Float.parseFloat(strValue));
                    }
                    invalidate();
                }
                break;
        }
        // Returning true consumes every event, so after ACTION_DOWN the view keeps receiving the
        // rest of the gesture.
        return true;
    }

    private void respondSingleClick(float x, float y) {
    }
}
