/*
 * Draws a rounded horizontal bar whose filled part shows an hour value from 0 to max, and lets the
 * user drag to change that value. Touch events turn the finger's x position into a value through
 * setValue, which stores progress, requests a redraw and reports to the OnValueChangeListener.
 * onDraw then paints the rounded background, the filled part and an "Nh" label near the right end.
 * setProgress sets the value from code and clamps it to 0..max. isOnline controls both whether
 * touches work and which colour the label uses, and toggle re-reads the theme colours before a
 * redraw.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ResourceWrapper;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShutdownSlideBar extends View implements Toggleable {
    private Paint paint;
    //最大值
    private int max = 12;
    //当前进度
    private int progress = 0;
    //圆角半径
    private int radius = 27;
    private final RectF mRect = new RectF();
    private final Path backgroundPath = new Path();
    private final Path progressPath = new Path();
    private final Path insectPath = new Path();
    private final Path tmpPath = new Path();
    //背景色
    private int backgroundColor;
    //进度背景色
    private int progressBackground;

    /**
     * onDraw sets this flag to true, and changes of value, theme or window focus set it back to
     * false; setIsAlreadyDraw lets callers set it and also requests a redraw.
     */
    private final AtomicBoolean isAlreadyDraw = new AtomicBoolean(false);

    private OnValueChangeListener valueChangeListener;

    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * Half the corner radius, set in onMeasure. A fill narrower than twice this value is clipped
     * to the background shape, and the value also moves the label in from the right edge.
     */
    private int ballPadding = 0;
    private float textSize;

    /**
     * Once disableMovable clears this, move and up events no longer change the value, though a
     * down event still reports onChangeStart.
     */
    private boolean isMovable = true;

    public void disableMovable() {
        isMovable = false;
    }

    /**
     * When false, touches are consumed with no effect and the label uses the secondary text
     * colour.
     */
    private boolean isOnline = true;

    /**
     * The Boolean argument is unboxed on assignment, so null throws NullPointerException; no
     * redraw is requested, so the new label colour shows on the next invalidate.
     */
    public void setOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public ShutdownSlideBar(Context context) {
        super(context);
        init(context, null);
    }

    public ShutdownSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShutdownSlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ShutdownSlideBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * initAttrs runs first, then the paint, the 14sp text size and the radius are set. The primary
     * and segment colours assigned at the end come after initAttrs, so they are the colours drawn
     * even when XML gives colours.
     */
    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        progressBackground = ThemeHelper.INSTANCE.getPrimaryColor();
        setLongClickable(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        textSize = DensityUtil.sp2px(getContext(), 14);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(false);
        radius = (int) DensityUtil.dip2px(getContext(), 27);

        progressBackground = ThemeHelper.INSTANCE.getPrimaryColor();
        backgroundColor = ResourceWrapper.get().getColor(R.color.segment_bg);
    }

    /**
     * EXACTLY takes the given size. AT_MOST uses 60 by 10 px unless the limit is smaller, e.g. an
     * AT_MOST width of 40 gives 40. UNSPECIFIED (mode 0) uses 60 by 10. ballPadding is derived
     * here, so drawing relies on a measure pass having run.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = 60;
            if (widthSize < width) {
                width = widthSize;
            }
        } else if (widthMode == 0) {
            width = 60;
        } else {
            width = 0;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = 10;
            if (heightSize < height) {
                height = heightSize;
            }
        } else if (heightMode == 0) {
            height = 10;
        } else {
            height = 0;
        }
        Math.min(width, height);
        ballPadding = radius / 2;
        setMeasuredDimension(width, height);
    }

    /**
     * 设置当前进度值
     */
    public void setProgress(int progress) {
        // Out-of-range input is clamped rather than rejected: -3 becomes 0 and 20 becomes max. No
        // listener is called, so changes made from code are silent.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > this.max) {
            this.progress = this.max;
        } else {
            this.progress = progress;
        }
        this.isAlreadyDraw.set(false);
        invalidate();
    }

    public void setIsAlreadyDraw(boolean isAlreadyDraw) {
        this.isAlreadyDraw.set(isAlreadyDraw);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Runs only when inflated with attributes. Missing entries fall back to 12, 0, 20px and the
     * current colours. The progress read here is not checked against max until drawProgress clamps
     * it.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideBar);
            //最大值
            max = mTypedArray.getInteger(R.styleable.SlideBar_max, 12);
            //当前进度数值
            progress = mTypedArray.getInteger(R.styleable.SlideBar_progress, 0);
            radius = (int) mTypedArray.getDimension(R.styleable.SlideBar_radius, 20f);
            progressBackground = mTypedArray.getColor(R.styleable.SlideBar_progressBackground, progressBackground);
            backgroundColor = mTypedArray.getColor(R.styleable.SlideBar_backgroundColor, backgroundColor);
            mTypedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0);
        // Marks the state as painted, then draws the background first so that the fill and the
        // label paint over it.
        isAlreadyDraw.set(true);
        //绘制背景
        drawBorderBackground(canvas);
        //绘制进度条
        drawProgress(canvas);
    }

    //绘制背景
    private void drawBorderBackground(Canvas canvas) {
        // Covers the whole canvas with a rounded rectangle. mRect keeps top 0 and bottom equal to
        // the height here and in the fill branch, which keeps the label baseline vertically
        // centred.
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        mRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        backgroundPath.reset();
        backgroundPath.addRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), radius, radius, Path.Direction.CW);
        canvas.drawPath(backgroundPath, paint);
    }

    /**
     * 绘制滑动条和数字
     */
    private void drawProgress(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Clamps the stored field itself, so a progress read from XML that is above max is
        // corrected on the first draw.
        if (progress < 0) {
            progress = 0;
        }

        if (progress > max) progress = max;

        //算出进度条的宽度
        int sliderLeft = (int) ((progress * 1.0f / max) * width);
        // The fill width is the value's share of the width, truncated: 6 of 12 on a 300px bar
        // gives 150px. A fill at least 2 × ballPadding wide (about the radius) is drawn as its own
        // rounded rectangle. A narrower fill goes to the else branch, which clips a rounded
        // rectangle to the background outline.
        if (sliderLeft >= ballPadding * 2) {
            //绘制进度背景
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressBackground);
            mRect.set(0, 0, sliderLeft, height);

            progressPath.reset();
            progressPath.addRoundRect(0, 0, sliderLeft, height, radius, radius, Path.Direction.CW);

            canvas.drawPath(progressPath, paint);

            //白色描边
            tmpPath.reset();
            boolean result = tmpPath.op(progressPath, insectPath, Path.Op.DIFFERENCE);
            if (result) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                paint.setColor(Color.WHITE);
                canvas.drawPath(insectPath, paint);
            }

        } else {
            //绘制进度背景
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressBackground);

            progressPath.reset();
            progressPath.addRoundRect(0, 0, sliderLeft, height, radius, radius, Path.Direction.CW);

            tmpPath.reset();
            // Path.op returns false when the operation fails, and then no fill is drawn for this
            // frame.
            boolean result = tmpPath.op(backgroundPath, progressPath, Path.Op.INTERSECT);
            //求交集(进度条和背景的无圆角部分)
            if (result) {
                //绘制进度背景
                canvas.drawPath(tmpPath, paint);
            }
        }


        //绘制当前进度文字
        float textLeft = width - textSize - ballPadding * 1.2f;
        // The label sits at the width minus textSize minus 1.2 × ballPadding. Online, white is
        // used only above 11, which with the default max of 12 means the full value; offline
        // always uses the secondary colour.
        if (isOnline) {
            if (progress > 11) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(ResourceWrapper.get().getColor(R.color.text_primary));
            }
        } else {
            paint.setColor(ResourceWrapper.get().getColor(R.color.text_secondary));
        }

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centres the text in mRect: the font's top is negative and its bottom positive relative
        // to the baseline. With a height of 100, top -30 and bottom 8, the result is (100 - 8 +
        // 30) / 2 = 61.
        int baseline = (int) ((mRect.bottom + mRect.top
                - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
        // Prints the integer followed by "h", e.g. 7h, using the default locale's digits.
        canvas.drawText(progress >= 0 ? String.format(Locale.getDefault(), "%dh", progress) :
                "", textLeft, baseline, paint);
    }

    float x_down = 0;
    float y_down = 0;
    /**
     * DRAG is set on the first finger down and ZOOM when a second finger lands, which stops drag
     * updates until the next down; NONE is set after release.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offline, the view still consumes every event so parents do not get it, but the value
        // never changes.
        if (!isOnline) return true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (valueChangeListener != null) {
                    valueChangeListener.onChangeStart(progress);
                }
                mode = DRAG;
                x_down = event.getX();
                y_down = event.getY();
                // Stops a scrolling parent from taking over the horizontal drag; up and cancel
                // release this again.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && isMovable) {
                    setValue(event.getX(), false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The final value is reported through setValue's onChangeFinish; with movement
                // disabled, no finish callback is sent on up.
                if (isMovable)
                    setValue(event.getX(), true);
                getParent().requestDisallowInterceptTouchEvent(false);
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel reports the unchanged last progress as finished and, unlike up, leaves
                // mode as it was.
                if (isMovable && valueChangeListener != null) {
                    valueChangeListener.onChangeFinish(progress);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void setValue(float x, boolean needCallback) {
        // Maps x onto twelve steps across the width and truncates, e.g. x 155 on a 310px bar gives
        // 6. The result is then clamped to 0..max, so a drag past either end stops at the edge.
        // Moves send onValueChange with the old and new values; release sends onChangeFinish.
        int value = (int) (x / getWidth() * 12);
        value = Math.max(0, Math.min(max, value));
        int oldProgress = progress;
        progress = value;
        isAlreadyDraw.set(false);
        invalidate();
        if (valueChangeListener != null) {
            if (needCallback) {
                valueChangeListener.onChangeFinish(value);
            } else {
                valueChangeListener.onValueChange(oldProgress, value);
            }
        }
    }

    @Override
    public void toggle() {
        // Re-reads the theme's primary colour and the segment background so that a theme switch
        // shows on the redraw.
        progressBackground = ThemeHelper.INSTANCE.getPrimaryColor();
        backgroundColor = ResourceWrapper.get().getColor(R.color.segment_bg);
        isAlreadyDraw.set(false);
        invalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Marks the bar as not painted when focus changes; no redraw is requested here.
        isAlreadyDraw.set(false);
    }

    /**
     * Callbacks from touch input only: onChangeStart with the value at finger down, onValueChange
     * with the old and new values during drags, and onChangeFinish at release or cancel.
     * setProgress sends none of them.
     */
    public interface OnValueChangeListener {
        void onChangeStart(int progress);

        void onValueChange(int oldProgress, int newProgress);

        void onChangeFinish(int newProgress);
    }
}
