/*
 * A horizontal bar showing a value from 0 to max as a filled rounded rectangle, with the number
 * printed near the end of the fill, which the user sets by dragging. setValue maps touch x to
 * progress, redraws, and reports through OnValueChangeListener: onChangeStart on down,
 * onValueChange on each drag move, and onChangeFinish on up or cancel. onMeasure derives the
 * ball's padding and radius from the corner radius and the smaller side. onDraw paints background,
 * fill and text, and the white ball only while mode is DRAG. XML attributes override the defaults
 * of max 100, progress 0 and radius 20.
 */
package com.brilator.neakasa.ui.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilator.common_lib.util.DensityUtil;
import com.brilator.neakasa.R;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class SlideBar extends View {

    private OnValueChangeListener valueChangeListener;
    private int max = 100;
    private int progress = 0;
    /**
     * Corner radius in px for both rectangles; half of it becomes ballPadding in onMeasure.
     */
    private int radius = 20;

    private int progressBackground = Color.parseColor("#5881FF");
    private int backgroundColor = Color.parseColor("#F2F3F7");

    private Paint paint;
    private float textSize;

    private final RectF mRect = new RectF();
    /**
     * Set once a frame is painted and cleared by setProgress or setValue before invalidating. onDraw
     * paints on every pass regardless of it.
     */
    private final AtomicBoolean isAlreadyDraw = new AtomicBoolean(false);

    /**
     * Both stay 0 until the first onMeasure computes them.
     */
    private int ballRadius = 0;
    private int ballPadding = 0;
    private static final int NONE = 0; // 0 为单点触摸
    private static final int DRAG = 1;// 1 为拖动
    private static final int ZOOM = 2;// 2 为两点拖动
    /**
     * After a second finger goes down, ACTION_POINTER_UP sets NONE rather than DRAG, so moves stop
     * updating progress for the rest of that gesture.
     */
    private int mode = NONE;// 初始状态
    float x_down = 0;
    float y_down = 0;

    public SlideBar(Context context) {
        super(context);
        init(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    public SlideBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        setLongClickable(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The px size also serves as an estimated text width when drawProgress places the number.
        textSize = DensityUtil.sp2px(getContext(), 16.0f);
        paint.setTextSize(textSize);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Under UNSPECIFIED, neither switch sets a size, so that dimension stays 0.
        int widthResult = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                widthResult = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                // For wrap_content, width is capped at 60 px and height at 10 px.
                widthResult = (widthSize < 60) ? widthSize : 60;
                break;
            default:
                break;
        }

        int heightResult = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                heightResult = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                heightResult = (heightSize < 10) ? heightSize : 10;
                break;
            default:
                break;
        }
        // For an exact 300x40 view with radius 20: ballPadding 10, unitSize 40, ballRadius 15. A
        // unitSize below the padding would go negative, so it is clamped to 0.
        int unitSize = Math.min(widthResult, heightResult);
        this.ballPadding = radius / 2;
        this.ballRadius = (unitSize - ballPadding) / 2;
        if (ballRadius < 0) {
            ballRadius = 0;
        }
        setMeasuredDimension(widthResult, heightResult);
    }

    /**
     * Clamps into 0..max and redraws; unlike setValue, it does not call the listener.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > this.max) {
            progress = max;
        }
        this.progress = progress;
        isAlreadyDraw.set(false);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray t1 = context.obtainStyledAttributes(attrs, R.styleable.SlideBar);
            max = t1.getInteger(R.styleable.SlideBar_max, 100);
            progress = t1.getInteger(R.styleable.SlideBar_progress, 0);
            // Read as a dimension, so XML units are converted to px, then truncated.
            radius = (int) t1.getDimension(R.styleable.SlideBar_radius, 20);
            progressBackground = t1.getColor(R.styleable.SlideBar_progress_background, progressBackground);
            backgroundColor = t1.getColor(R.styleable.SlideBar_background, backgroundColor);
            t1.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        isAlreadyDraw.set(true);
        drawBorderBackground(canvas);
        drawProgress(canvas);
        if (mode == DRAG) {
            drawBall(canvas);
        }
    }

    private void drawBorderBackground(Canvas canvas) {
        paint.setColor(backgroundColor);
        mRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(mRect, radius, radius, paint);
    }

    private void drawProgress(Canvas canvas) {
        if (progress <= 0) {
            return;
        }
        if (progress > max) {
            progress = max;
        }
        // With progress 40, max 100 and a 300 px canvas, per is 0.4 and indicatorWidth is 120.
        float per = progress * 1.0f / max;
        int indicatorWidth = (int) (per * canvas.getWidth());


        // Fills narrower than two paddings are not drawn; the number then goes gray at the left
        // edge over the background, and mRect keeps the background bounds that the baseline below
        // uses.
        if (indicatorWidth >= ballPadding * 2) {
            mRect.set(0, 0, indicatorWidth, canvas.getHeight());
            paint.setColor(progressBackground);
            canvas.drawRoundRect(mRect, radius, radius, paint);
        }
        float left;
        if (indicatorWidth >= ballPadding * 2) {
            paint.setColor(Color.WHITE);
            // The text starts textSize plus padding before the fill's end: width 120, textSize 42
            // and padding 10 give left 68.
            left = indicatorWidth - textSize - ballPadding;
        } else {
            paint.setColor(Color.GRAY);
            left = ballPadding;
        }
        //文字Baseline矫正
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically in mRect; both rectangles it can hold span the full height.
        int baseline = (int) ((mRect.bottom + mRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        // Two-digit padding prints 7 as "07"; values of 100 and above use three digits.
        if (progress < 100){
            canvas.drawText(String.format(Locale.getDefault(),"%02d", progress), left, baseline, paint);
        }else {
            canvas.drawText(String.format(Locale.getDefault(),"%03d", progress), left, baseline, paint);
        }
    }

    /**
     * Draws the ball centred vertically, ballPadding before the fill's end, and skips it when the
     * fill itself is hidden.
     */
    private void drawBall(Canvas canvas) {
        float per = progress * 1.0f / max;
        int indicatorWidth = (int) (per * canvas.getWidth());

        if (indicatorWidth < ballPadding * 2) {
            return;
        }

        int startLeft = canvas.getWidth() - ballPadding;
        float startTop = canvas.getHeight() / 2.0f;
        paint.setColor(Color.WHITE);
        float x = indicatorWidth - ballPadding;
        canvas.drawCircle(x, startTop, ballRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking separates a second finger's ACTION_POINTER_DOWN and ACTION_POINTER_UP from the
        // first finger's events.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (valueChangeListener != null) {
                    valueChangeListener.onChangeStart(progress);
                }
                mode = DRAG;
                invalidate();
                x_down = event.getX();
                y_down = event.getY();
                // Stops the parent from intercepting while dragging; ACTION_UP and ACTION_CANCEL
                // release it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    setValue(event.getX(), false);
                }
                break;
            //有手指离开屏幕，但屏幕还有触点（手指）
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            // 当屏幕上已经有一个触点（手指），再有一个触点压下屏幕
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;
            //手指离开屏幕
            case MotionEvent.ACTION_UP:
                // On lift, the value is always set from the lift point and onChangeFinish fires,
                // whatever mode was.
                setValue(event.getX(), true);
                getParent().requestDisallowInterceptTouchEvent(false);
                mode = NONE;
                break;
                // 事件被上层拦截
            case MotionEvent.ACTION_CANCEL:
                // On cancel, the last progress is kept and reported as the finished value.
                getParent().requestDisallowInterceptTouchEvent(false);
                mode = NONE;
                invalidate();
                if (valueChangeListener != null) {
                    valueChangeListener.onChangeFinish(progress);
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what keeps later moves coming to this
        // view.
        return true;
    }

    private void setValue(float x, boolean isFinish) {
        // Maps x onto 0..max by view width, so x 150 on a 300 px view with max 100 gives 50.
        // Touches past either edge are held at 0 or max.
        int newProgress = (int) ((x / getWidth()) * max);
        if (newProgress < 0) {
            newProgress = 0;
        }
        if (newProgress > max) {
            newProgress = max;
        }
        // The old value is kept so onValueChange gets both; since the cast truncates, x 149 on a
        // 300 px view gives 49, not 50.
        int oldProgress = progress;
        progress = newProgress;
        isAlreadyDraw.set(false);
        invalidate();
        if (valueChangeListener != null) {
            if (isFinish) {
                valueChangeListener.onChangeFinish(newProgress);
            } else {
                valueChangeListener.onValueChange(oldProgress, newProgress);
            }
        }
    }

    /**
     * onValueChange fires on every drag move, even when the value has not changed.
     */
    public interface OnValueChangeListener {
        void onChangeStart(int startProgress);

        void onValueChange(int oldProgress, int newProgress);

        void onChangeFinish(int endProgress);
    }

}
