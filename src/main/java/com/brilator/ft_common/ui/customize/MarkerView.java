/*
 * Draws a horizontal picker of whole values 1 to 10, with a rounded title bubble above the
 * selected number, a small triangle under it, and three tick marks between neighbouring numbers.
 * onDraw works out the spare horizontal space from the view width. drawTitle then paints the
 * bubble and pointer, and drawMark paints the numbers and records each number's centre x in range.
 * Touch handling reads range to turn a finger x into a value, so hit testing only works after at
 * least one draw. Changes made by touch are reported through ValueChangeListener.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 左右可滑动
 * 单机指定刻度
 * 可设置左右间距
 */
public class MarkerView extends View {
    /**
     * Shared by the bubble, the triangle and the tick marks; each drawing step sets its own style
     * and colour first, so any new step must do the same.
     */
    private Paint paint;                        //画笔
    private RectF frame;                        //控件宽高矩形
    private RectF textRect;                     //文本矩形
    private Path path;
    private Paint textPaint;                    //文本画笔

    /**
     * The dp and sp defaults below are turned into pixels once in init, and all later layout maths
     * works in pixels.
     */
    private float distance = 6;                 //相邻刻度间距
    private float triangleHeight = 10;          //下方三角形高
    private float triangleWidth = 12;           //下方三角形宽
    private float mediumMarkHeight = 6;         //中等刻度高
    private float shortMarkHeight = 4;          //短刻度的高
    private float markWidth = 1;                //刻度线宽
    private float titleHeight = 22;             //时间提示高度
    private float titleSize = 12;               //字体大小
    private float titleBgCorner = 9;            //背景圆角
    private float highlightMarkSize = 18;       //高亮数字的字体大小
    private float normalMarkSize = 14;          //普通数字的字体大小
    /**
     * setCurValue keeps this in 0..10, where 0 highlights no number; touch input only produces
     * 1..10.
     */
    private int curValue = 5;                    //当前的值
    private final int maxValue = 10;

    private final Rect pointRect = new Rect();
    private ValueChangeListener valueChangeListener = null;
    private String title = "分钟";
    private final int titleBgColor;
    private final int lightMarkColor;
    private final int normalMarkColor;
    private final int markColor;
    /**
     * Default replaced in init by the measured width of "5" at normalMarkSize; that width is used
     * for every single-digit label.
     */
    private float normalTextWidth = 14;         //普通数字的宽度
    private float highlightTextWidth = 18;      //高亮数字的宽度
    private float normalDualTextWidth = 18;     //普通数字10的宽度
    private float highlightDualTextWidth = 20;  //高亮数字10的宽度
    private float highlightTextHeight = 25;     //高亮数字的高度

    private float leftPadding = 20;             //左边距
    private float rightPadding = 20;            //右边距
    /**
     * Overwritten on each onDraw with the computed gap padding, so hit windows widen or shrink
     * with the view width.
     */
    private float spacePadding = 10;            //数字间距
    private float x_down, y_down;
    /**
     * Maps each value 1..10 to its label's centre x from the last draw; cleared and refilled in
     * every onDraw.
     */
    private final Map<Integer, Float> range = new HashMap<>();
    private float lastMoveX;

    /**
     * Timestamps of touch-downs in milliseconds; 0 means unset. ACTION_UP compares them to detect
     * a quick second press.
     */
    private long first = 0;
    private long second = 0;

    // 无触摸
    private static final int NONE = 0;
    // 滑动
    private static final int DRAG = 1;
    // 缩放
    private static final int ZOOM = 2;


    private int mode = NONE;

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The theme colours are read before init so they are ready by the first draw.
     */
    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        titleBgColor = ThemeHelper.INSTANCE.getColorById(R.color.cat_newbie_bg);
        lightMarkColor = ThemeHelper.INSTANCE.getColorById(R.color.primary);
        normalMarkColor = ThemeHelper.INSTANCE.getTextSecondaryColor();
        markColor = ThemeHelper.INSTANCE.getColorById(R.color.icon_light_gray_bg);
        init();
    }

    /**
     * Runs from the constructor; the size fields must still hold their dp/sp defaults here,
     * because each one is converted in place.
     */
    public void init() {
        setElevation(2);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeMiter(0.5f);
        frame = new RectF();
        textRect = new RectF();
        path = new Path();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        curValue = 5;
        titleHeight = DensityUtil.dip2px(getContext(), titleHeight);
        markWidth = DensityUtil.dip2px(getContext(), markWidth);
        titleBgCorner = DensityUtil.dip2px(getContext(), titleBgCorner);
        mediumMarkHeight = DensityUtil.dip2px(getContext(), mediumMarkHeight);
        shortMarkHeight = DensityUtil.dip2px(getContext(), shortMarkHeight);
        titleSize = DensityUtil.sp2px(getContext(), titleSize);
        highlightMarkSize = DensityUtil.sp2px(getContext(), highlightMarkSize);
        normalMarkSize = DensityUtil.sp2px(getContext(), normalMarkSize);
        distance = DensityUtil.dip2px(getContext(), distance);
        triangleHeight = DensityUtil.dip2px(getContext(), triangleHeight);
        triangleWidth = DensityUtil.dip2px(getContext(), triangleWidth);
        highlightTextHeight = DensityUtil.dip2px(getContext(), highlightTextHeight);
        leftPadding = DensityUtil.dip2px(getContext(), leftPadding);
        rightPadding = DensityUtil.dip2px(getContext(), rightPadding);

        // Measures "5" and "10" at both label sizes so layout can reserve the exact pixel width of
        // single- and double-digit numbers, normal and bold.
        textPaint.setTextSize(normalMarkSize);
        textPaint.getTextBounds("5", 0, 1, pointRect);
        normalTextWidth = pointRect.width();
        textPaint.getTextBounds("10", 0, 2, pointRect);
        normalDualTextWidth = pointRect.width();
        textPaint.setTextSize(highlightMarkSize);
        textPaint.getTextBounds("5", 0, 1, pointRect);
        highlightTextWidth = pointRect.width();
        textPaint.getTextBounds("10", 0, 2, pointRect);
        highlightDualTextWidth = pointRect.width();

        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(false);
    }


    /**
     * EXACTLY takes the given size; otherwise a natural size is computed and capped by AT_MOST.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int viewWidth;
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSpecSize;
        } else {
            // Natural width: 9 gaps of distance, 18 half-gaps also sized distance, eight single
            // digits, and "10" at both sizes. With this width, the padding computed in onDraw
            // comes out equal to distance.
            viewWidth = (int) (distance * 9 + distance * 18 + normalDualTextWidth + highlightDualTextWidth + normalTextWidth * 8 + leftPadding + rightPadding);
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                viewWidth = widthSpecSize >= viewWidth ? viewWidth : widthSpecSize;
            } else if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
                viewWidth = viewWidth;
            } else {
                viewWidth = 0;
            }
        }
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int viewHeight;
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSpecSize;
        } else {
            // Stacks the bubble, the number row and the triangle, matching where drawTitle places
            // the triangle.
            viewHeight = (int) (titleHeight + highlightTextHeight + triangleHeight);
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                viewHeight = heightSpecSize < viewHeight ? heightSpecSize : viewHeight;
            } else if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
                viewHeight = viewHeight;
            }
        }
        frame.set(0, 0, viewWidth, viewHeight);
        this.setMeasuredDimension(viewWidth, viewHeight);
    }


    public interface ValueChangeListener {
        void onValueChange(int value);
    }

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * Returns the int value widened to float.
     */
    public float getCurValue() {
        return curValue;
    }

    /**
     * drawTitle reads title.length(), so the title must not be null.
     */
    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    /**
     * Clamps, for example, -3 to 0 and 15 to 10, and only redraws; the listener is not called for
     * changes made in code.
     */
    public void setCurValue(int value) {
        curValue = value;
        if (curValue < 0)
            curValue = 0;
        if (curValue > 10)
            curValue = 10;
        invalidate();
    }

    /**
     * The value is taken as pixels, unlike the dp defaults converted in init. Only invalidate is
     * called, so a wrap_content width measured earlier is not recomputed here.
     */
    public void setLeftPadding(float leftPadding) {
        this.leftPadding = leftPadding;
        invalidate();
    }

    public void setRightPadding(float rightPadding) {
        this.rightPadding = rightPadding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Spare width split into 18 equal parts, two around each of the 9 gaps. For example, a
        // view 36 px wider than the natural width gives padding = distance + 2.
        float padding = (getWidth() - distance * 9 - normalTextWidth * 8 - highlightDualTextWidth - normalDualTextWidth - leftPadding - rightPadding) / 18;

        spacePadding = padding;
        // Cleared before drawing so range only holds centres from this layout.
        range.clear();
        // Returns the bubble's bottom edge; the number row starts there.
        float top = drawTitle(canvas, padding);

        drawMark(canvas, top, padding);
    }

    private float drawTitle(Canvas canvas, float padding) {
        textPaint.setAlpha(255);
        textPaint.setTextSize(titleSize);
        textPaint.getTextBounds(title, 0, title.length(), pointRect);

        float center;

        // While dragging, the bubble follows the finger instead of snapping to a number.
        if (mode == DRAG) {
            center = lastMoveX;
        } else {
            // Rebuilds the left edge of the highlighted label as drawMark computes it, then adds
            // half its width. For curValue 3 this gives leftPadding + 2*(normalTextWidth+distance)
            // + 4*padding + highlightTextWidth/2.
            float highlightTextWidthTmp = curValue == 10 ? highlightDualTextWidth : highlightTextWidth;
            float x = (curValue - 1) * (normalTextWidth + distance);
            center = x + (curValue - 1) * 2 * padding;
            center += (highlightTextWidthTmp / 2);
            center += leftPadding;
        }
        float left, right;

        // The bubble is twice the title's text width, centred on center; a one-character title
        // gets rightPadding/2 extra on each side.
        if (title.length() == 1) {
            left = center - pointRect.width() - rightPadding / 2;
            right = center + pointRect.width() + rightPadding / 2;
        } else {
            left = center - pointRect.width();
            right = center + pointRect.width();
        }
        float top = 0f;
        float bottom = titleHeight;

        textRect.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(titleBgColor);
        canvas.drawRoundRect(textRect, titleBgCorner, titleBgCorner, paint);

        textPaint.setColor(Color.WHITE);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the text vertically in textRect: the midpoint of the rect minus the midpoint of
        // the font's top and bottom offsets.
        int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        canvas.drawText(title, textRect.centerX(), baseline, textPaint);

        // The triangle sits below the number row, with its tip at the row's bottom and its base
        // triangleHeight lower, both centred on center.
        top = textRect.bottom + highlightTextHeight;

        path.reset();
        path.moveTo(center, top);
        path.lineTo(center + triangleWidth / 2f, top + triangleHeight);
        path.rLineTo(-triangleWidth, 0);
        path.lineTo(center, top);
        path.close();

        paint.setColor(lightMarkColor);
        canvas.drawPath(path, paint);
        return textRect.bottom;
    }

    /**
     * Lays out labels 1..10 from left to right. Each label's left edge adds one distance, one
     * label width and 2*padding per earlier label. Only the highlighted label is drawn wider and
     * bold.
     */
    private void drawMark(Canvas canvas, float top, float padding) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(markColor);
        paint.setStrokeWidth(markWidth);

        // 刻度线的垂直中心
        float markCenterY = top + highlightTextHeight / 2f;

        for (int i = 1; i <= maxValue; i++) {
            if (i < curValue) {         //普通值
                textPaint.setColor(normalMarkColor);
                textPaint.setTypeface(Typeface.SANS_SERIF);

                // Every earlier label here is below curValue, so all of them use the normal
                // single-digit width.
                float left = leftPadding + distance * (i - 1) + normalTextWidth * (i - 1) + padding * 2 * (i - 1);
                float right = left + normalTextWidth;

                textPaint.setTextSize(normalMarkSize);
                textRect.set(left, top, left + normalTextWidth, top + highlightTextHeight);

                // Stores the centre used by touch hit testing; the order of drawing is what fills
                // range.
                range.put(i, textRect.centerX());

                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                canvas.drawText(String.valueOf(i), textRect.centerX(), baseline, textPaint);

                // The tick group starts padding px past the label's right edge: short, medium and
                // short strokes at offsets of 0.5, 2.5 and 4.5 markWidth.
                right += padding;
                path.reset();

                path.moveTo(right + markWidth / 2, markCenterY - shortMarkHeight / 2);
                path.rLineTo(0, shortMarkHeight);

                path.moveTo(right + markWidth * 2.5f, markCenterY - mediumMarkHeight / 2);
                path.rLineTo(0, mediumMarkHeight);

                path.moveTo(right + markWidth / 2 + markWidth * 4, markCenterY - shortMarkHeight / 2);
                path.rLineTo(0, shortMarkHeight);

                canvas.drawPath(path, paint);
            } else if (i == curValue) { //选中的值
                textPaint.setColor(lightMarkColor);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                float left = leftPadding + distance * (i - 1) + normalTextWidth * (i - 1) + padding * 2 * (i - 1);
                float right;

                textPaint.setTextSize(highlightMarkSize);

                // Label 10 reserves the wider two-digit bold width.
                if (i < 10) {
                    textRect.set(left, top, left + highlightTextWidth, top + highlightTextHeight);
                } else {
                    textRect.set(left, top, left + highlightDualTextWidth, top + highlightTextHeight);
                }
                range.put(i, textRect.centerX());

                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                canvas.drawText(String.valueOf(i), textRect.centerX(), baseline, textPaint);

                // The last label, 10, has no tick group after it, so nine groups are drawn in
                // total.
                if (i < 10) {
                    right = left + (textRect.width() + padding);
                    path.reset();

                    path.moveTo(right + markWidth / 2, markCenterY - shortMarkHeight / 2);
                    path.rLineTo(0, shortMarkHeight);

                    path.moveTo(right + markWidth * 2.5f, markCenterY - mediumMarkHeight / 2);
                    path.rLineTo(0, mediumMarkHeight);

                    path.moveTo(right + markWidth / 2 + markWidth * 4, markCenterY - shortMarkHeight / 2);
                    path.rLineTo(0, shortMarkHeight);
                    canvas.drawPath(path, paint);
                }
            } else {            //普通值
                textPaint.setColor(normalMarkColor);
                textPaint.setTypeface(Typeface.SANS_SERIF);

                // With curValue 0 no label is highlighted, so every earlier label counts at normal
                // width.
                float left = leftPadding + distance * (i - 1) + (curValue > 0 ? highlightTextWidth + normalTextWidth * (i - 2) : normalTextWidth * (i - 1)) + padding * 2 * (i - 1);
                textPaint.setTextSize(normalMarkSize);
                float right;

                // Left edge counts the highlighted label at its bold width. For curValue 3 and
                // i=5: highlightTextWidth + 3*normalTextWidth.
                if (i < 10) {
                    textRect.set(left, top, left + normalTextWidth, top + highlightTextHeight);
                } else {
                    textRect.set(left, top, left + normalDualTextWidth, top + highlightTextHeight);
                }
                range.put(i, textRect.centerX());

                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                canvas.drawText(String.valueOf(i), textRect.centerX(), baseline, textPaint);

                if (i < 10) {
                    right = left + textRect.width() + padding;
                    path.reset();

                    path.moveTo(right + markWidth / 2, markCenterY - shortMarkHeight / 2);
                    path.rLineTo(0, shortMarkHeight);

                    path.moveTo(right + markWidth * 2.5f, markCenterY - mediumMarkHeight / 2);
                    path.rLineTo(0, mediumMarkHeight);

                    path.moveTo(right + markWidth / 2 + markWidth * 4, markCenterY - shortMarkHeight / 2);
                    path.rLineTo(0, shortMarkHeight);
                    canvas.drawPath(path, paint);
                }
            }
        }

    }

    /**
     * Euclidean distance between two points.
     */
    public double getDistance(double x1, double y1, double x2, double y2) {
        double v = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        return Math.sqrt(v);
    }


    /**
     * Picks the first entry in range whose hit window contains x; the HashMap does not keep value
     * order. If nothing matches, curValue is kept, except that a value of 0 is lifted to 1 by the
     * clamp. y is not used.
     */
    private void respondSingleClick(float x, float y) {
        int tmp = curValue;

        for (Map.Entry<Integer, Float> entry : range.entrySet()) {
            float valueX = entry.getValue();

            // Window is [centre - normalTextWidth/2 - spacePadding, centre + normalTextWidth/2 +
            // spacePadding), so taps in the gaps around a label also hit it.
            if (x >= (valueX - normalTextWidth / 2 - spacePadding) && x < (valueX + normalTextWidth / 2 + spacePadding)) {
                tmp = entry.getKey();
                break;
            }
        }
        if (tmp < 1)
            tmp = 1;

        if (tmp > 10)
            tmp = 10;

        // The listener fires only when the value actually changes.
        if (tmp != curValue) {
            curValue = tmp;
            invalidate();

            if (valueChangeListener != null) {
                valueChangeListener.onValueChange(curValue);
            }
        }

    }

    /**
     * Handles single-finger input: down starts a drag, move selects the number under the finger,
     * and up resolves a tap or ends the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //单指按下
                mode = DRAG;
                lastMoveX = event.getX();
                // The first down stores first; a later down while first is still set stores second
                // instead.
                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                x_down = event.getX();
                y_down = event.getY();
                // Keeps a scrolling parent from stealing the horizontal drag. ACTION_UP,
                // ACTION_POINTER_UP and ACTION_CANCEL hand interception back.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // Leaving DRAG and redrawing makes the bubble snap back over curValue.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                //多指松开
                mode = NONE;
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {

                }
                //单指触摸
                else if (mode == DRAG) {
                    // Same hit test as respondSingleClick, but the x is tracked for the bubble as
                    // well.
                    lastMoveX = event.getX();
                    int tmp = curValue;

                    for (Map.Entry<Integer, Float> entry : range.entrySet()) {
                        float valueX = entry.getValue();

                        if (lastMoveX >= (valueX - normalTextWidth / 2 - spacePadding) && lastMoveX < (valueX + normalTextWidth / 2 + spacePadding)) {
                            tmp = entry.getKey();
                            break;
                        }
                    }
                    if (tmp < 1)
                        tmp = 1;

                    if (tmp > 10)
                        tmp = 10;

                    // Unlike a tap, every move event notifies the listener, even when the value is
                    // unchanged.
                    curValue = tmp;
                    if (valueChangeListener != null) {
                        valueChangeListener.onValueChange(curValue);
                    }
                    invalidate();
                }
                break;
            // mode is set to NONE before any redraw, so the bubble returns to the selected number.
            case MotionEvent.ACTION_UP:
                //单指松开
                lastMoveX = 0;
                mode = NONE;

                // Reached when first survived an earlier gesture, which the tap branch would have
                // reset. A down within 300 ms of it then selects at the lift point.
                if (second - first <= 300 && (second - first > 0)) {
                    //双击事件
                    first = 0;
                    second = 0;

                    respondSingleClick(event.getX(), event.getY());
                } else {
                    //单指
                    float x = event.getX();
                    float y = event.getY();

                    // Movement under 5 px on both axes counts as a tap, and the selection uses the
                    // press position, not the lift position.
                    if ((Math.abs((x_down - x)) < 5) && (Math.abs((y_down - y)) < 5)) {
                        //单击事件
                        first = 0;
                        second = 0;

                        respondSingleClick(x_down, y_down);
                    } else {
                        //拖拽
                        invalidate();
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the later move and up events coming
        // to this view.
        return true;
    }
}
