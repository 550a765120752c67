/*
 * Draws a horizontal picker of labels 1 to 10. The label for curValue sits at the centre under a
 * rounded title badge, and a small upward triangle below the row points at it. Between
 * neighbouring labels sits a short–medium–short group of tick marks. Sizes are given in dp/sp and
 * converted to pixels once in init; onMeasure turns them into a preferred size, and onDraw derives
 * the gap spacePadding from the real width before drawing the title and then the row. Touch input
 * shares mode, x_down, scrollX and curValue with drawing: a drag slides the row live, and release
 * snaps to whole steps, clamps the value and notifies the listener.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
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

public class MarkerView2 extends View {

    private Paint paint;
    private RectF frame;
    private RectF textRect;
    private Path path;
    private Paint textPaint;

    /**
     * Slot between the two spacePadding gaps after each label, wide enough for the tick group
     * (five markWidth across); 6 dp once init converts it.
     */
    private float distance = 6;
    private float triangleHeight = 10;
    private float triangleWidth = 12;
    private float mediumMarkHeight = 6;
    private float shortMarkHeight = 4;
    private float markWidth = 1;
    private float titleHeight = 22;
    private float titleSize = 12;
    private float titleBgCorner = 9;
    private float highlightMarkSize = 22;
    private float normalMarkSize = 18;

    /**
     * Gesture states held in mode; only DRAG changes what onDraw shows.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode;
    /**
     * Pointer x at ACTION_DOWN; release measures the total drag from here.
     */
    private float x_down;
    private int curValue = 5;
    /**
     * Live horizontal drag offset in pixels; drawMark adds it to the centre line only while mode
     * is DRAG.
     */
    private float scrollX;

    /**
     * Number of labels; the width formulas in onMeasure and onDraw are built around it.
     */
    private final int maxValue = 10;

    private String title;

    /**
     * Scratch rectangle for measured text bounds, reused by init, drawTitle and nothing else.
     */
    private final Rect pointRect = new Rect();

    private ValueChangeListener valueChangeListener = null;

    /**
     * Theme colours are resolved once per instance at construction; lightMarkColor paints both the
     * triangle and the highlighted label.
     */
    private final int titleBgColor = ThemeHelper.INSTANCE.getColorById(R.color.accent_light);
    private final int lightMarkColor = ThemeHelper.INSTANCE.getColorById(R.color.primary);
    private final int normalMarkColor = ThemeHelper.INSTANCE.getTextSecondaryColor();
    private final int markColor = ThemeHelper.INSTANCE.getColorById(R.color.icon_light_gray_bg);
    /**
     * These widths are placeholders until init replaces them with measured pixel widths of "5" and
     * "10".
     */
    private float normalTextWidth = 14;
    private float highlightTextWidth = 18;
    private float normalDualTextWidth = 18;
    private float highlightDualTextWidth = 20;
    private float highlightTextHeight = 25;
    /**
     * leftPadding also serves as the vertical gap budget: half above the label row and half
     * between the row and the triangle.
     */
    private float leftPadding = 20;
    private float rightPadding = 20;
    /**
     * Recomputed on every onDraw from the actual width, so this initial value is never used for
     * layout.
     */
    private float spacePadding = 10;

    public MarkerView2(Context context) {
        this(context,null);
    }

    public MarkerView2(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    public MarkerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MarkerView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        title = "推荐";
        init();
    }

    /**
     * Converts the dp/sp fields in place, so it must run exactly once per instance. The label
     * sizes come from 18 sp and 14 sp rather than from the field initialisers. The text widths
     * measured at the end feed both onMeasure and the layout in drawMark.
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

        scrollX = 0;
        mode = NONE;
        curValue = 5;

        titleHeight = DensityUtil.dip2px(getContext(), titleHeight);
        markWidth = DensityUtil.dip2px(getContext(), markWidth);
        titleBgCorner = DensityUtil.dip2px(getContext(), titleBgCorner);
        mediumMarkHeight = DensityUtil.dip2px(getContext(), mediumMarkHeight);
        shortMarkHeight = DensityUtil.dip2px(getContext(), shortMarkHeight);
        titleSize = DensityUtil.sp2px(getContext(), titleSize);
        highlightMarkSize = DensityUtil.sp2px(getContext(), 18);
        normalMarkSize = DensityUtil.sp2px(getContext(), 14);
        distance = DensityUtil.dip2px(getContext(), distance);
        triangleHeight = DensityUtil.dip2px(getContext(), triangleHeight);
        triangleWidth = DensityUtil.dip2px(getContext(), triangleWidth);
        highlightTextHeight = DensityUtil.dip2px(getContext(), highlightTextHeight);
        leftPadding = DensityUtil.dip2px(getContext(), leftPadding);
        rightPadding = DensityUtil.dip2px(getContext(), rightPadding);

        // One- and two-digit sample strings give the label widths at each size. The same widths
        // are used for every label, so labels are not measured one by one.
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

        //设置可获得焦点
        setFocusable(true);
        //设置可触摸
        setFocusableInTouchMode(true);
        //不自动的保持屏幕背光
        setKeepScreenOn(false);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0;
        int heightSize = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // For any mode other than EXACTLY, the preferred width holds nine gaps of two paddings,
        // nine tick slots, both two-digit widths, eight one-digit widths and the side paddings;
        // AT_MOST then caps it at the offered size.
        if (widthMode != MeasureSpec.EXACTLY) {
            // With spacePadding counted as distance, feeding this width back into onDraw's formula
            // gives spacePadding equal to distance. For example, with distance 18 px it is (width
            // − the other terms) = 18·18, divided by 18, giving 18.
            widthSize = (int) (distance * 2 * 9 + distance * (maxValue - 1) +
                    normalDualTextWidth + highlightDualTextWidth + normalTextWidth * 8 + leftPadding + rightPadding);

            if (widthMode == MeasureSpec.AT_MOST) {
                if (width < widthSize) {
                    widthSize = width;
                }
            } else if (widthMode == MeasureSpec.UNSPECIFIED) {
                widthSize = widthSize;
            }
        } else {
            widthSize = width;
        }


        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Title, label row, triangle and leftPadding of gaps; this ends exactly at the
            // triangle's base drawn by drawTitle.
            heightSize = (int) (titleHeight + highlightTextHeight + triangleHeight + leftPadding);
            if (heightMode == MeasureSpec.AT_MOST) {
                if (height < heightSize) {
                    heightSize = height;
                }
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                heightSize = heightSize;
            }
        } else {
            heightSize = height;
        }
        frame.set(0, 0, widthSize, heightSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * The stored value is always a whole number; it is only widened to float here.
     */
    public float getCurValue() {
        return curValue;
    }

    public void setTitle(String title) {
        this.title = title;
        this.invalidate();
    }

    /**
     * Clamps to 0..10 and redraws; it does not call the listener, which only fires on touch
     * release.
     */
    public void setCurValue(int curValue) {
        this.curValue = curValue;
        if (this.curValue < 0) {
            this.curValue = 0;
        }

        if (this.curValue > 10) {
            this.curValue = 10;
        }
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Whatever width is left after labels, tick slots and side paddings is shared among the 18
        // gaps, one on each side of the nine tick groups. A view narrower than its preferred width
        // therefore gets a smaller gap, negative once the fixed parts no longer fit.
        spacePadding = (getWidth() - distance * (maxValue - 1) -
                normalTextWidth * (maxValue - 2) - highlightDualTextWidth - normalDualTextWidth - leftPadding - rightPadding)
                / ((maxValue - 1) * 2);
       // The title's bottom is captured before drawMark, because drawMark reuses textRect and
       // overwrites it.
       float textRectTop = drawTitle(canvas,spacePadding);
       drawMark(canvas,textRectTop + leftPadding / 2 , spacePadding);
    }

    /**
     * The badge is twice the title's text width, centred horizontally and titleHeight tall. Fake
     * bold is left on in the shared textPaint, so labels drawn afterwards are fake-bold too.
     * Returns the badge's bottom edge.
     */
    private float drawTitle(Canvas canvas,float spacePadding){

        textPaint.setAlpha(255);
        textPaint.setTextSize(titleSize);
        textPaint.setFakeBoldText(true);
        textPaint.getTextBounds(title, 0, title.length(), pointRect);

        float pStartX = getWidth() / 2f - pointRect.width();
        float pEndX = getWidth() / 2f + pointRect.width();

        textRect.set(pStartX, 0, pEndX, titleHeight);

        paint.setStyle(Paint.Style.FILL);

        paint.setColor(titleBgColor);

        canvas.drawRoundRect(textRect, titleBgCorner, titleBgCorner, paint);

        textPaint.setColor( ThemeHelper.INSTANCE.getPrimaryColor());
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Centres the text vertically in the rect. For example, top 0, bottom 66, font top −33 and
        // font bottom 9 give (66 + 0 − 9 + 33) / 2 = 45.
        int baseline = (int) ((textRect.bottom + textRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
        canvas.drawText(title, textRect.centerX(), baseline, textPaint);


        // The triangle starts one label row plus leftPadding below the badge, so leftPadding/2
        // lies between the row and its apex.
        float startY = textRect.bottom + highlightTextHeight + leftPadding;
        float pX = getWidth() / 2f;
        path.reset();
        // Apex at the top centre and base below it, so the filled triangle points up at the
        // centred label.
        path.moveTo(pX, startY);
        path.lineTo(pX + triangleWidth / 2, startY + triangleHeight);
        path.rLineTo(-triangleWidth, 0);
        path.lineTo(pX, startY);
        path.close();
        paint.setColor(lightMarkColor);
        canvas.drawPath(path, paint);
        return textRect.bottom;
    }

    /**
     * Each label is placed relative to lineX in steps of 2·spacePadding + distance +
     * normalTextWidth, the same step the touch code uses to convert drags. Labels whose left edge
     * falls outside the side paddings are skipped, along with their ticks. Every label except 10
     * is followed by three ticks: short, medium and short, at spacePadding + 0.5, 2.5 and 4.5
     * markWidth past its right edge.
     */
    private void drawMark(Canvas canvas,float startY,float spacePadding) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(markColor);
        paint.setStrokeWidth(markWidth);
        //中间线的x
        float lineX = 0f;
        if (mode == DRAG) {
            lineX = getWidth() / 2f + scrollX;
        } else {
            lineX = getWidth() / 2f;
        }

        textPaint.setTypeface(Typeface.SANS_SERIF);

        // From here startY is the vertical centre of the label row; the label rects and tick marks
        // are centred on it.
        startY = startY + highlightTextHeight / 2;
        for (int i = 1; i <= maxValue; i++) {
            float pointX;
            if (i < curValue) {
                // k = curValue − i steps to the left. When curValue is 10 the centred label is two
                // digits wide, so one of the k label widths is replaced by highlightDualTextWidth.
                pointX = lineX - spacePadding * (curValue - i) * 2 - distance * (curValue - i);

                if (curValue == maxValue) {
                    pointX = pointX - (curValue - i - 1) * normalTextWidth - highlightDualTextWidth;
                }else{
                    pointX = pointX - (curValue - i) * normalTextWidth;
                }
                textPaint.setColor(normalMarkColor);
                textPaint.setTextSize(normalMarkSize);
                textRect.set(pointX, startY - highlightTextHeight / 2, pointX + normalTextWidth, startY + highlightTextHeight / 2);
                if (textRect.left < leftPadding || textRect.left > getWidth() - rightPadding) {

                } else {
                    Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
                    canvas.drawText(String.valueOf(i), textRect.centerX(), baseline, textPaint);


                    path.reset();
                    path.moveTo(pointX + textRect.width() + spacePadding + markWidth / 2, startY - shortMarkHeight / 2);
                    path.rLineTo(0, shortMarkHeight);
                    path.moveTo(pointX + textRect.width() + spacePadding + markWidth * 2.5f, startY - mediumMarkHeight / 2);
                    path.rLineTo(0, mediumMarkHeight);
                    path.moveTo(pointX + textRect.width() + spacePadding + markWidth / 2 + markWidth * 4, startY - shortMarkHeight / 2);
                    path.rLineTo(0, shortMarkHeight);
                    canvas.drawPath(path, paint);
                }
            } else if (i == curValue) {
                pointX = lineX;
                // While dragging, the current label drops to normal colour and size, so no label
                // looks selected until release.
                if (mode == DRAG) {
                    textPaint.setColor(normalMarkColor);
                    textPaint.setTextSize(normalMarkSize);
                    if (i < 10) {
                        textRect.set(pointX - highlightTextWidth / 2, startY - highlightTextHeight / 2, pointX + normalTextWidth / 2, startY + highlightTextHeight / 2);
                    } else {
                        textRect.set(pointX - highlightDualTextWidth / 2, startY - highlightTextHeight / 2, pointX + normalDualTextWidth / 2, startY + highlightTextHeight / 2);
                    }
                } else {
                    textPaint.setColor(lightMarkColor);
                    textPaint.setTextSize(highlightMarkSize);
                    if (i < 10) {
                        textRect.set(pointX - highlightTextWidth / 2, startY - highlightTextHeight / 2, pointX + highlightTextWidth / 2, startY + highlightTextHeight / 2);
                    } else {
                        textRect.set(pointX - highlightDualTextWidth / 2, startY - highlightTextHeight / 2, pointX + highlightDualTextWidth / 2, startY + highlightTextHeight / 2);
                    }
                }
                // Only the left edge is tested, so a label that starts inside the bounds is drawn
                // even if its right side overruns the padding.
                if (textRect.left < leftPadding || textRect.left > getWidth() - rightPadding) {

                } else {
                    Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
                    canvas.drawText(String.valueOf(i), textRect.centerX(), baseline, textPaint);
                    if (i < 10) {
                        float markX = textRect.right + spacePadding;
                        path.reset();
                        path.moveTo(markX + markWidth / 2, startY - shortMarkHeight / 2);
                        path.rLineTo(0, shortMarkHeight);
                        path.moveTo(markX + markWidth * 2.5f, startY - mediumMarkHeight / 2);
                        path.rLineTo(0, mediumMarkHeight);
                        path.moveTo(markX + markWidth / 2 + markWidth * 4, startY - shortMarkHeight / 2);
                        path.rLineTo(0, shortMarkHeight);
                        canvas.drawPath(path, paint);
                    }
                }
            } else {
                // Mirror of the left side: label i starts k = i − curValue steps right of lineX,
                // and each step includes one normal label width.
                pointX = lineX + (i - curValue) * spacePadding * 2 + (i - curValue) * distance + Math.max(i - curValue, 0) * normalTextWidth;
                textPaint.setColor(normalMarkColor);
                textPaint.setTextSize(normalMarkSize);
                if (i < 10) {
                    textRect.set(pointX, startY - highlightTextHeight / 2, pointX + normalTextWidth, startY + highlightTextHeight / 2);
                } else {
                    textRect.set(pointX, startY - highlightTextHeight / 2, pointX + normalDualTextWidth, startY + highlightTextHeight / 2);
                }
                if (textRect.left < leftPadding || textRect.left > getWidth() - rightPadding) {

                } else {
                    Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
                    canvas.drawText(String.valueOf(i), textRect.centerX(), baseline, textPaint);
                    if (i < 10) {
                        path.reset();
                        path.moveTo(pointX + textRect.width() + spacePadding + markWidth / 2, startY - shortMarkHeight / 2);
                        path.rLineTo(0, shortMarkHeight);
                        path.moveTo(pointX + textRect.width() + spacePadding + markWidth * 2.5f, startY - mediumMarkHeight / 2);
                        path.rLineTo(0, mediumMarkHeight);
                        path.moveTo(pointX + textRect.width() + spacePadding + markWidth / 2 + markWidth * 4, startY - shortMarkHeight / 2);
                        path.rLineTo(0, shortMarkHeight);
                        canvas.drawPath(path, paint);
                    }
                }
            }
        }
    }

    /**
     * Straight-line distance between two points, e.g. (0, 0) to (3, 4) gives 5.
     */
    public double getDistance(double x1, double y1, double x2, double y2) {
        double disX = (x2 - x1);
        double disY = (y2 - y1);
        return Math.sqrt(disX * disX + disY * disY);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int eventType = event.getAction();
        switch (eventType & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                x_down = event.getX();
                scrollX = 0;
                // Stops ancestors such as scroll containers from taking over the horizontal drag;
                // ACTION_UP or ACTION_CANCEL releases this again.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {

                } else if (mode == DRAG) {
                    //移动
                    scrollX = event.getX() - x_down;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Clearing mode and scrollX first makes the next draw centre the new value without
                // any offset.
                mode = NONE;
                scrollX = 0f;
                float distance = event.getX() - x_down;
                int num = 0;
                if (distance < 0) {
                    // One step is two spacePadding sides, one distance gap and one label width.
                    // Partial steps are dropped by rounding toward zero, e.g. step 40px and drag
                    // -100px gives ceil(-2.5) = -2, so the value rises by 2.
                    num = (int) Math.ceil(distance / (spacePadding * 2 + this.distance + normalTextWidth));
                } else {
                    // Dragging right moves lower labels toward the centre, so a positive drag
                    // lowers the value. With a 40 px step, +100 px gives floor(2.5) = 2, and 5
                    // becomes 3.
                    num = (int) Math.floor(distance / (spacePadding * 2 + this.distance + normalTextWidth));
                }
                curValue = curValue - num;
                // Touch results are clamped to 1..10, while setCurValue allows 0.
                if (curValue < 1) {
                    curValue = 1;
                }
                if (curValue > 10) {
                    curValue = 10;
                }
                // The listener is called on every release or cancel, even when the value is
                // unchanged.
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChange(curValue);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Leaving DRAG stops live scrolling for the rest of the gesture, but a later
                // ACTION_UP still snaps using the distance from x_down.
                mode = NONE;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Receives the clamped value after each touch release; setCurValue does not call it.
     */
    public interface ValueChangeListener {
        void onValueChange(int value);
    }

}
