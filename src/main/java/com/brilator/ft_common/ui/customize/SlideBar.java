/*
 * Draws a horizontal slider over a rounded background, with a small glyph near the left edge and a
 * round knob shown while a finger is down. The filled width is progress / max of the view width.
 * onDraw paints in a fixed order: background first, then the glyph and fill, then the knob; the
 * short-bar branch of drawProgress reuses the backgroundPath built by the background step. Touches
 * drive progress through setValue, which clamps, redraws and reports to an OnValueChangeListener:
 * onChangeStart on press, onValueChange on each move, onChangeFinish on release or cancel.
 * setProgress and toggle change state from code without notifying the listener.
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

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  滑动条
 */
public class SlideBar extends View implements Toggleable {
    /**
     * Optional; each callback is behind a null check, so with no listener touches still update
     * progress but report nothing.
     */
    private OnValueChangeListener valueChangeListener;//监听器

    /**
     * Upper bound for progress and the divisor in every width and touch mapping; taken from the
     * max attribute when the view is built with attributes.
     */
    private int max = 100; //最大值
    private int progress = 0; //进度
    /**
     * Corner radius in pixels for both the background and the fill; onMeasure also derives
     * ballPadding from it as radius / 2.
     */
    private int radius = 20; //圆角半径
    private float textSize;

    private Paint paint;
    private final RectF mRect = new RectF();

    /**
     * Values held in mode: NONE when idle, DRAG from the first press, ZOOM once a second pointer
     * lands, which makes moves stop updating progress.
     */
    private final static int NONE = 0;
    private final static int DRAG = 1;
    private final static int ZOOM = 2;

    private final Path backgroundPath = new Path(); //背景的path
    private final Path progressPath = new Path(); //进度条的path
    /**
     * Rebuilt from scratch at the top of every drawProgress call, which is why drawProgress can
     * replace it in place with its overlap with the fill.
     */
    private final Path volPath = new Path();
    /**
     * Stroked marks to the right of the glyph, drawn 6 px wide with round caps: a cross at zero
     * progress, two arcs otherwise.
     */
    private final Path insectPath = new Path();
    private final Path tmpPath = new Path();

    /**
     * Set true at every onDraw and back to false whenever progress, theme or window focus changes;
     * setIsAlreadyDraw lets callers set it directly.
     */
    private final AtomicBoolean isAlreadyDraw = new AtomicBoolean(false);

    private int progressBackground;
    private int backgroundColor;

    /**
     * Knob radius and inset; both are recomputed on each measure pass, so they stay 0 until the
     * first layout.
     */
    private int ballRadius = 0;
    private int ballPadding = 0;

    /**
     * When false, a press still shows the knob and fires onChangeStart, but moves and release
     * never change progress, and neither release nor cancel fires onChangeFinish.
     */
    private boolean isMovable = true;

    private int mode = 0;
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

    /**
     * 设置监听器
     */
    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * One-way: nothing in the class sets isMovable back to true.
     */
    public void disableMovable() {
        this.isMovable = false;
    }

    private void init(Context context, AttributeSet attrs) {

        // Attributes are read before the paint and theme colors are set up, so max, progress and
        // radius come from XML when present.
        initAttrs(context, attrs);

        progressBackground = ThemeHelper.INSTANCE.getPrimaryColor();
        backgroundColor = ResourceWrapper.get().getColor(R.color.primary_light_bg);

        setLongClickable(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        textSize = DensityUtil.sp2px(getContext(),16f);
        paint.setTextSize(textSize);

        // These theme colors are the ones drawing uses: they replace the pair assigned just above
        // and any colors read from attributes; toggle re-reads the same pair.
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
        // EXACTLY takes the parent's size, UNSPECIFIED falls back to defWidth, and AT_MOST takes
        // the smaller of the two; height follows the same rule with defHeight.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                width = defWidth;
                break;
            case MeasureSpec.AT_MOST:
                width = widthSize < defWidth ? widthSize : defWidth;
                break;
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
                height = defHeight;
                break;
            case MeasureSpec.AT_MOST:
                height = heightSize < defHeight ? heightSize : defHeight;
                break;
        }
        // Example: radius 20 gives ballPadding 10; on a 300 x 40 view ballRadius is (40 - 10) / 2
        // = 15, while the 60 x 10 default size gives 0.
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
        // Clamped to 0..max and redrawn; unlike touch input, this does not notify the listener.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        isAlreadyDraw.set(false);
        invalidate();
    }

    public void setIsAlreadyDraw(boolean isAlreadyDraw){
        this.isAlreadyDraw.set(isAlreadyDraw);
        invalidate();
    }

    /**
     * 获取进度值
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 初始化参数
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Values are copied out before the TypedArray is recycled; radius is read as a
            // dimension in pixels, defaulting to 20.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideBar);

            max = typedArray.getInteger(R.styleable.SlideBar_max, 100);
            progress = typedArray.getInteger(R.styleable.SlideBar_progress, 0);

            radius = (int) typedArray.getDimension(R.styleable.SlideBar_radius, 20);

            progressBackground = typedArray.getColor(R.styleable.SlideBar_progressBackground, progressBackground);
            backgroundColor = typedArray.getColor(R.styleable.SlideBar_backgroundColor, backgroundColor);
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        isAlreadyDraw.set(true);

        // Order matters: drawBorderBackground builds backgroundPath, which the short-bar branch of
        // drawProgress intersects, and the knob is painted last so it sits on top.
        this.drawBorderBackground(canvas);
        this.drawProgress(canvas);
        // mode 1 is DRAG, so the knob appears only while a single finger is down.
        if (mode == 1) {
            this.drawBall(canvas);
        }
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
        // Worked example for a 300 x 40 canvas: y = 10, y_step = 5, x1 = 30, y1 = 20, so the glyph
        // is a 5 px wide block from x 17.5 to 22.5 spanning y 15..25, joined to a trapezoid that
        // widens to y 10..30 at x 30.
        int width = canvas.getWidth();
        float h = ((float) canvas.getHeight());
        float y = canvas.getHeight() / 4f;
        float y_step = y / 2f;
        float x1 = width * 0.1f;
        float y1 = h / 2f;
        volPath.reset();
        volPath.moveTo(x1, y1 - y);
        volPath.lineTo(x1 - (1.5f * y_step), y1 - y_step);
        volPath.lineTo(x1 - y_step - (1.5f * y_step), y1 - y_step);
        volPath.lineTo(x1 - y_step - (1.5f * y_step), y1 + y_step);
        volPath.lineTo(x1 - (1.5f * y_step), y1 + y_step);
        volPath.lineTo(x1, y1 + y);
        volPath.lineTo(x1, y1 - y);
        volPath.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawPath(volPath, paint);

        // The glyph has already been filled black; where the fill covers it, it is repainted white
        // further down.
        insectPath.reset();

        float x_step = y_step / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // Marks start 6 px plus half a y_step to the right of the glyph: 30 + 6 + 2.5 = 38.5 in
        // the example above.
        float x1_1 = x1 + 6 + (y_step / 2f);

        if(progress == 0) {

            // Zero progress: a cross y wide and 2 * y_step tall, covering x 38.5..48.5 and y
            // 15..25 in the example.
            insectPath.moveTo(x1_1, y1 + y_step);
            insectPath.lineTo(x1_1 + y, y1 - y_step);

            insectPath.moveTo(x1_1, y1 - y_step);
            insectPath.lineTo(x1_1 + y, y1 + y_step);
            canvas.drawPath(insectPath, paint);


        }else {
            // Nonzero progress: two quadratic arcs bulging right, the second taller (0.8 * y from
            // the centre rather than 0.8 * y_step) with its control point further out, and each
            // end pulled in by 3 px.
            insectPath.moveTo(x1_1 - 3, y1 - (y_step * 0.8f) + 3);
            insectPath.quadTo(x1_1 + x_step, y1, x1_1 - 3, y1 + (y_step * 0.8f) - 3);

            insectPath.moveTo(x1_1 + x_step - 3, y1 - (y * 0.8f) + 3);
            insectPath.quadTo(x1_1 + y_step + 9, y1, x1_1 + x_step - 3, y1 + (y * 0.8f) - 3);

            canvas.drawPath(insectPath, paint);
        }

        // At zero progress only the background, glyph and cross are shown; nothing below runs.
        if (progress <= 0) {
            return;
        }

        // Progress read from attributes is stored without this cap, so it is applied before the
        // width is computed.
        if (progress > max) {
            progress = max;
        }

        //计算进度条的宽度
        int w = (int) ((width) * ((progress * 1f) / max));

        // 如果进度条比圆点小，则在原画布上画圆角矩形的一部分
        // 如果进度条比圆点大，则在画布的空白画布上画圆角矩形，比较两条path，取不相交的部分绘制
        if (w >= (ballPadding * 2)) {

            // Long-bar branch: with ballPadding 10 on a 300 px view and max 100, progress 5 gives
            // w = 15 and takes the other branch, while progress 10 gives w = 30 and draws the full
            // rounded fill here.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressBackground);
            mRect.set(0, 0, w, canvas.getHeight());
            progressPath.reset();
            progressPath.addRoundRect(0, 0, w, canvas.getHeight(),
                    radius, radius, Path.Direction.CW);
            canvas.drawPath(progressPath, paint);

            tmpPath.reset();
            // When the difference operation succeeds, the whole mark is stroked again in white on
            // top of the fill.
            if (tmpPath.op(progressPath, insectPath, Path.Op.DIFFERENCE)) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                paint.setColor(Color.WHITE);
                canvas.drawPath(insectPath, paint);
            }

            // Replaces volPath with its overlap with the fill and paints that white, so only the
            // covered part of the glyph turns white; the path is rebuilt next call, so the change
            // does not carry over.
            if (volPath.op(progressPath, Path.Op.INTERSECT)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawPath(volPath, paint);
            }


        } else {

            // Short-bar branch: the narrow rounded fill is intersected with backgroundPath, the
            // outline drawn by drawBorderBackground, and only the overlap is painted; nothing is
            // drawn if the operation fails.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.progressBackground);
            progressPath.reset();
            progressPath.addRoundRect(0, 0, w, canvas.getHeight(),
                    radius, radius, Path.Direction.CW);

            tmpPath.reset();
            if (tmpPath.op(this.backgroundPath, progressPath, Path.Op.INTERSECT)) {
                canvas.drawPath(tmpPath, paint);
            }
        }

    }

    /**
     * 绘制拖动圆点
     * @param canvas 画布
     */
    private void drawBall(Canvas canvas) {
        float drawLeft;
        // Same width formula as drawProgress, so the knob centre sits ballPadding left of the
        // fill's end: progress 50 of 100 on 300 px puts it at x 140 when ballPadding is 10.
        float percent = progress * 1f / max;
        int w = (int) (canvas.getWidth() * percent);

        // No knob on bars shorter than 2 * ballPadding, the same threshold as the short-bar branch
        // in drawProgress.
        if (w < (ballPadding * 2)) {
            return;
        }
        drawLeft = w - ballPadding;
        float ccy = canvas.getHeight() / 2f;
        float ccx = canvas.getWidth() - ballPadding;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(drawLeft, ccy, ballRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view consumes every gesture it receives, whatever isMovable
        // is.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (valueChangeListener != null) {
                    valueChangeListener.onChangeStart(progress);
                }
                mode = DRAG;
                invalidate();
                x_down = event.getX();
                y_down = event.getY();
                // Stops ancestors from intercepting the drag; released again on up and on cancel.
                getParent().requestDisallowInterceptTouchEvent(true);


                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM){
                    break;
                }
                if (mode == DRAG && isMovable) {
                    float progressX = event.getX();
                    setValue(progressX, false);
                }
                break;
            // After a second finger lands, moves stay ignored for the rest of the gesture even
            // once it lifts, because this sets NONE rather than returning to DRAG.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            // The release position goes through setValue with finish true, which reports
            // onChangeFinish instead of onValueChange.
            case MotionEvent.ACTION_UP:
                if (isMovable) {
                    float progressX = event.getX();
                    setValue(progressX, true);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                mode = NONE;
                break;
            // Cancel keeps the last progress and reports that value as finished.
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isMovable && valueChangeListener != null) {
                    valueChangeListener.onChangeFinish(progress);
                }
                mode = NONE;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 根据触摸的位置计算进度值
     * @param num 触碰位置x
     * @param finish 是否完成整个touch行为
     */
    private void setValue(float num, boolean finish) {
        // Maps touch x to its share of the view width scaled to max and kept within 0..max: x 150
        // on a 300 px view with max 100 gives 50.
        int progress = (int) (num / getWidth() * max);
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }

        // oldProgress is captured before the write so onValueChange can report both values; the
        // callback fires on every move, even when the value is unchanged.
        int oldProgress = this.progress;
        this.progress = progress;
        isAlreadyDraw.set(false);
        invalidate();
        if (valueChangeListener != null) {
            if (finish) {
                valueChangeListener.onChangeFinish(progress);
            } else {
                valueChangeListener.onValueChange(oldProgress, progress);
            }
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

        isAlreadyDraw.set(false);
        invalidate();
    }

    /**
     * 窗口焦点变化时重置绘制标志位
     * @param hasWindowFocus 窗口是否获得焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        isAlreadyDraw.set(false);
    }

    /***
     * 监听进度修改值的事件
     *
     */
    public interface OnValueChangeListener {
        /**
         * start tracking touch
         *
         * @param value 进度
         */
        void onChangeStart(int value);

        /**
         * stop tracking touch
         *
         * @param value 进度
         */
        void onChangeFinish(int value);

        /**
         * value changed
         *
         * @param oldValue 旧值
         * @param newValue 新值
         */
        void onValueChange(int oldValue, int newValue);
    }
}
