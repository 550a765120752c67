/*
 * Draws a round on-screen direction pad and turns touches on it into direction events for a
 * DirectionListener. onMeasure fits a square pad into the view and sets the circles used for
 * drawing and hit tests. A DrawThread redraws the pad about every 50 ms, and a one-thread
 * scheduler re-checks the direction while a finger is down. Touch handling on the UI thread writes
 * the finger position, zone flags, angle and press time, which the draw and scheduler threads
 * read. A press sends LEFT, RIGHT or UP by angle, a short tap in the inner circle sends CENTER,
 * and lifting or cancelling sends NONE.
 */
package com.brilator.ft_common.ui.customize.control_panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ResourceWrapper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 遥控板控制：有三个区域，内圆、外圆、虚圆。内圆区域：触摸点在内圆内时不触发方向事件，点击触发中心事件；
 * 其他区域按下或滑动时按角度触发方向事件，悬浮球在虚圆内跟随手指，在虚圆外则移到圆周上的交点。
 */
public class ControlPanel extends SurfaceView implements SurfaceHolder.Callback, Toggleable {
    /**
     * Set on ACTION_DOWN and on every ACTION_MOVE, and cleared by endPress; while it is true,
     * triggerDirection sends nothing.
     */
    private boolean isPointPassInnerCircle; //当前触摸点是否在内圆内，在内圆内就不触发方向事件。
    /**
     * On ACTION_MOVE it is refreshed only when the finger is outside the inner circle, so inside
     * the inner circle it keeps its last value.
     */
    private boolean isPointPassCircle; //触摸点是否在虚圆内，在的话以触摸点为悬浮球位置，反之悬浮球移到圆周上的交点。

    /**
     * -1 means no press is active, and triggerEventCheck returns at once. Otherwise a direction is
     * sent once 200 ms have passed since this time, and the time then moves forward.
     */
    private long touchTime = -1; //用户上次触发事件的时间，是个时间戳，记录触发事件区域变化的时间。
    private long lastClickTime = -1;//上次点击事件触发的时间戳。
    private DirectionListener directionListener;
    /**
     * Measured clockwise on screen from the right-hand axis, 0 to 360: right is 0 or 360, down 90,
     * left 180, up 270.
     */
    private double touchDegree = -1; //用户手指悬浮点的角度

    private boolean isCleaning; //当前是否在清扫，决定中心显示开始还是暂停图标
    private boolean isCenterEnable = true; //中心区域是否可以点击触发事件。
    private boolean isDestroy;

    /**
     * -1 lets the first call draw at once; later calls draw only when 50 ms have passed since this
     * time.
     */
    private long lastDrawTime = -1; //上次画布绘制时间

    /**
     * Set in onMeasure; circle is the pad, inset by padding, and outCircle is the full square.
     * innerCircle is the central tap zone.
     */
    private RectF frame, circle, innerCircle, outCircle;
    private SurfaceHolder mSurfaceHolder;
    private DrawThread drawThread;
    private Paint paint;
    /**
     * 边框距离边框的距离，也就是所谓的空隙
     */
    private final int padding = 40;

    /**
     * 整个控制板的背景色
     */
    private int bgColor = Color.WHITE;

    /**
     * 控制面板的边框颜色
     */
    private int verseBgColor = Color.parseColor("#80FFFFFF");

    private Drawable topArrow;
    private Drawable leftArrow;
    private Drawable rightArrow;
    private Drawable bottomArrow;
    private Drawable startImg;
    private Drawable pauseImg;

    public int highlightColor = Color.parseColor("#22FBC02D");
    private int measuredWidth;//当前View的宽
    private int measuredHeight;//当前View的高
    /**
     * Both are 0 when no finger is down, and drawFloatingBall then puts the ball at the pad
     * centre.
     */
    private float lastMoveX;
    private float lastMoveY; // 用来记录处理过的最后一个坐标

    public ControlPanel(Context context) {
        this(context, null);
    }

    public ControlPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ControlPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        this.setElevation(2); //添加阴影
        // Runs before paint and the rectangles exist; it only reads theme colours and loads
        // drawables, so that order works.
        setPaintColor();
        paint = new Paint();
        paint.setAntiAlias(true);
        frame = new RectF();
        circle = new RectF();
        innerCircle = new RectF();
        outCircle = new RectF();
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        setFocusable(true);
        setFocusableInTouchMode(true);

        setKeepScreenOn(false); //不保持屏幕常亮

        leftArrow = ResourceWrapper.get().getDrawable(R.drawable.control_left);
        rightArrow = ResourceWrapper.get().getDrawable(R.drawable.control_right);
        topArrow = ResourceWrapper.get().getDrawable(R.drawable.control_up);
        bottomArrow = ResourceWrapper.get().getDrawable(R.drawable.control_down);
        startImg = ResourceWrapper.get().getDrawable(R.drawable.btn_start);
        pauseImg = ResourceWrapper.get().getDrawable(R.drawable.btn_pause);
    }

    /**
     * 判断 View 宽高的模式
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Gives EXACTLY the given size and AT_MOST at least 200 px. Any other mode gives 0, which
        // leaves the circle sizes negative.
        int width = 0;//初始化宽值
        //获取View测量规则的类型（其实就是获取模式）
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        //获取设置的宽的大小
        width = MeasureSpec.getSize(widthMeasureSpec);
        //根据模式设置宽
        if (widthMode == MeasureSpec.EXACTLY) {
            //mode=MeasureSpec.EXACTLY时为精确模式，即我们在布局文件中指定了确切的数值或者填充父View那么就会采用这个
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //mode=MeasureSpec.AT_MOST时为最大值模式,比如我们在布局中使用wrap_content，那么width的值就是父布局允许的最大宽度
            width = Math.max(200, width);
        } else {
            width = 0;
        }

        int height = 0;//初始化高值
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            //精确模式直接使用测量值
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.max(200, height);
        } else {
            height = 0;
        }

        frame.set(0, 0, width, height);

        // 用以确定虚框与圆圈之间的距离
        int circleSize = Math.min(width, height) - 2 * padding;
        // Example: a 1080 x 800 view gives circleSize 720, circleBgSize 800 and offsetX 140, so
        // circle spans 180..900 x 40..760 and its centre is (540, 400).
        int circleBgSize = Math.min(width, height);

        int offsetX = 0, offsetY = 0;
        if (width > height) {
            offsetX = (width - height) / 2;
        } else if (height > width) {
            offsetY = (height - width) / 2;
        }

        circle.set(padding + offsetX, padding + offsetY, padding + offsetX + circleSize, padding + offsetY + circleSize);
        outCircle.set(0 + offsetX, 0 + offsetY, 0 + offsetX + circleBgSize, 0 + offsetY + circleBgSize);

        float centerX = circle.centerX();
        float centerY = circle.centerY();
        // One fifth of the pad diameter; 720 gives an inner radius of 144.
        float innerRadius = circleSize / 5f;
        innerCircle.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);

        this.measuredWidth = width;
        this.measuredHeight = height;

        setMeasuredDimension(width, height);
    }

    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    /**
     * Picks which centre image drawFloatingBall draws on the next frame.
     */
    public void setIsClean(boolean isClean) {
        this.isCleaning = isClean;
        invalidate();
    }

    /**
     * 设置启用中心区域点击触发事件
     */
    public void setCenterEnable(boolean centerEnable) {
        isCenterEnable = centerEnable;
    }

    /**
     * 在绘制线程中绘制背景和悬浮球
     */
    private void drawStaticElement() {
        Canvas canvas = null;
        // DrawThread calls this method in a loop with no sleep, so this 50 ms check is what limits
        // drawing to about 20 frames a second.
        long currentTime = SystemClock.elapsedRealtime();
        if (lastDrawTime == -1) {
            lastDrawTime = currentTime;
        } else {
            //每50毫秒进行一次绘制背景
            if (currentTime - lastDrawTime < 50) {
                return;
            }
            lastDrawTime = currentTime;
        }
        try {

            // lockHardwareCanvas needs API 26; older devices use the software canvas.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas = mSurfaceHolder.lockHardwareCanvas();
            } else {
                canvas = mSurfaceHolder.lockCanvas();
            }

            // lockCanvas gives null when the surface is not ready, and that frame is skipped.
            if (canvas == null) {
                return;
            }

            //清空整个画布
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            try {
                drawBg(canvas);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            //画悬浮圈和方向
            drawFloatingBall(canvas);

            mSurfaceHolder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlocks the canvas after a failed draw, so the next lock can succeed.
            if (canvas != null) mSurfaceHolder.unlockCanvasAndPost(canvas);
        }

    }

    /**
     * 绘制背景
     */
    private void drawBg(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // The same circle is drawn filled and then stroked with a 20 px shadow, which gives the
        // pad its edge glow.
        canvas.drawCircle(circle.centerX(), circle.centerY(), circle.width() / 2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(20, 0, 0, verseBgColor);
        canvas.drawCircle(circle.centerX(), circle.centerY(), circle.width() / 2, paint);
        // A zero radius removes the shadow, so later draws with the shared paint are not shadowed.
        paint.setShadowLayer(0, 0, 0, verseBgColor);

        // Arrows sit 45% of the diameter from the centre: with 720 that is 324 px, so the 96 px
        // left arrow spans x 216..312 around centre 540.
        float offset = circle.width() * 0.45f;
        float centerX = circle.centerX(), centerY = circle.centerY();

        float imgWidth = 96, imgPadding = (imgWidth / 2);
        leftArrow.setBounds((int)(centerX - offset), (int) (centerY - imgPadding), (int)(centerX - offset + imgWidth), (int)(centerY + imgPadding));
        leftArrow.draw(canvas);
        topArrow.setBounds((int)(centerX - imgPadding), (int)(centerY - offset), (int)(centerX + imgPadding), (int)(centerY - offset + imgWidth));
        topArrow.draw(canvas);

        rightArrow.setBounds((int)(centerX + offset - imgWidth), (int) (centerY - imgPadding), (int)(centerX + offset), (int)(centerY + imgPadding));
        rightArrow.draw(canvas);
    }

    /**
     * 绘制手指悬浮点
     */
    private void drawFloatingBall(Canvas canvas) {
        float centerX = circle.centerX();
        float centerPointY = circle.centerY();
        float width = 80; // 中心点的宽

        // Coordinates of 0 mean no touch, so the ball falls back to the pad centre.
        if (lastMoveX > 0 && lastMoveY > 0) {
            centerX = lastMoveX;
            centerPointY = lastMoveY;
        }

        paint.setStyle(Paint.Style.FILL);
        // While a finger is down, a filled disc of radius 80 follows the finger and is drawn
        // twice, the second time with a shadow.
        if (mode == DRAG) {
            paint.setColor(bgColor);
            canvas.drawCircle(centerX, centerPointY, width, paint);

            paint.setShadowLayer(20, 0, 0, verseBgColor);
            canvas.drawCircle(centerX, centerPointY, width, paint);
            paint.setShadowLayer(0, 0, 0, Color.GRAY);
        } else if (isCenterEnable) {
            // 画中间的按钮
            if (isCleaning) {
                // The centre image is 174 px square around the ball centre; setIsClean's flag
                // chooses the start image when true and the pause image when false.
                float imgPaddingX = 174 / 2f;
                startImg.setBounds((int)(centerX - imgPaddingX), (int)(centerPointY - imgPaddingX), (int)(centerX + imgPaddingX), (int)(centerPointY + imgPaddingX));
                startImg.draw(canvas);
            } else {
                float imgPaddingX = 174 / 2f;
                pauseImg.setBounds((int)(centerX - imgPaddingX), (int)(centerPointY - imgPaddingX), (int)(centerX + imgPaddingX), (int)(centerPointY + imgPaddingX));
                pauseImg.draw(canvas);
            }
        } else {
            //初始化位置也有阴影
            paint.setColor(bgColor);
            canvas.drawCircle(circle.centerX(), circle.centerY(), width, paint);
            paint.setShadowLayer(20, 0, 0, verseBgColor);
            canvas.drawCircle(circle.centerX(), circle.centerY(), width, paint);
            paint.setShadowLayer(0, 0, 0, Color.GRAY);
        }
    }

    /**
     * calculatorDegree only gives 0..180, so points on or above the centre line (screen y grows
     * downward) are mirrored to 180..360. A point straight up gives 90, which becomes 270.
     */
    private double judeTrueAngle(float x, float y) {
        double angle = calculatorDegree(x, y);
        if (y <= circle.centerY()) {
            return 360.0D - angle;
        } else {
            return angle;
        }
    }

    /**
     * Uses the law of cosines on the centre a, point b on the horizontal ray to the right, and
     * touch c to get the angle at a in degrees, 0..180.
     */
    public double calculatorDegree(float x, float y) {
        PointF a = new PointF(circle.centerX(), circle.centerY());
        PointF b = new PointF(circle.centerX() + circle.right, circle.centerY());
        PointF c = new PointF(x, y);
        double a2b = getDistance(a.x, a.y, b.x, b.y);
        double a2c = getDistance(a.x, a.y, c.x, c.y);
        double b2c = getDistance(b.x, b.y, c.x, c.y);

        // Example: centre (540, 400) and touch (540, 100) give a2c 300 and b2c² = a2b² + 300², so
        // the cosine is 0 and the angle is 90.
        return Math.acos((a2b * a2b + a2c * a2c - b2c * b2c) / (2 * a2b * a2c)) * (180 / Math.PI);
    }

    public double getDistance(double centerX, double centerY, double endX, double endY) {
        double dx = endX - centerX;
        double dy = endY - centerY;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Called with the ACTION_DOWN coordinates, so the tap is judged by where it began.
     */
    private void respondSingleClick(float eventX, float eventY) {
        //如果外部监听了内部点，就触发中心事件
        //清扫与暂停是一个接口，所以外面去判断是否在清扫
        if (directionListener != null && isPointPassInnerCircle(eventX, eventY) && isCenterEnable) {
            directionListener.onDirection(PanelDirection.CENTER);
        }
    }

    /**
     * 判断点是否在内圆内
     */
    private boolean isPointPassInnerCircle(float eventX, float eventY) {
        double distance = getDistance(eventX, eventY, circle.centerX(), circle.centerY());
        // Strictly inside: a point exactly 144 px away with the 720 px pad does not count.
        return distance < innerCircle.width() / 2;
    }

    /**
     * 判断点是否在虚圆内
     */
    private boolean isPointInCircle(float eventX, float eventY) {
        double distance = getDistance(eventX, eventY, circle.centerX(), circle.centerY());
        // The follow zone is the pad radius minus 80; with 720 that is 280 px, which contains the
        // 144 px inner circle.
        return distance < circle.width() / 2 - padding * 2;
    }

    /**
     * Finds the two points where the line through the centre and the touch meets the follow circle
     * of radius r, and returns the one nearer the touch.
     */
    PointF crossCirclePoint(float eventX, float eventY) {
        //求过触摸点和控制盘中心点的直线与虚圆的交点
        float centerX = circle.centerX(), centerY = circle.centerY();
        float r = circle.width() / 2 - padding * 2;
        float dy = centerY - eventY;
        float dx = centerX - eventX;
        // A vertical line has no slope, so the point straight above or below the centre is
        // returned.
        if (dx == 0) {
            return new PointF(centerX, eventY > centerY ? centerY + r : centerY - r);
        }
        float k = dy / dx;

        // offset is the x distance from the centre to each crossing, r / sqrt(k² + 1), and the y
        // values come from the line through the touch.
        double offset = Math.sqrt(r * r / (k * k + 1));
        double x1 = centerX + offset;
        double x2 = centerX - offset;
        double y1 = (x1 - eventX) * dy / dx + eventY;
        double y2 = eventY + (x2 - eventX) * dy / dx;

        // 取离触摸点较近的交点
        if (Math.abs(getDistance(x1, y1, eventX, eventY)) > (Math.abs(getDistance(x2, y2, eventX, eventY)))) {
            return new PointF((float) x2, (float) y2);
        }

        return new PointF((float) x1, (float) y1);
    }

    /**
     * start and end hold the down and up points; a tap must stay within 30 px on each axis between
     * them.
     */
    private final PointF start = new PointF(0, 0);
    private final PointF mid = new PointF();
    private final PointF end = new PointF(0, 0);
    private static final int NONE = 0;
    /**
     * 拖拽标识
     */
    private static final int DRAG = 1;
    /**
     * 缩放标识
     */
    private static final int ZOOM = 2;
    /**
     * 当前模式
     */
    private int mode = NONE;

    //用来标识触发是因为双击触发的，如果是双击触发则不触发单击事件
    private long first = 0;
    /**
     * first is set only while it is zero, and both ACTION_UP branches reset it. So second is
     * written only after a press that ended in neither branch, such as a drag of 30 px or more.
     */
    private long second = 0;
    private float x_down = 0;
    private float y_down = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // DRAG turns on MOVE handling and the finger ball in drawFloatingBall.
                mode = DRAG;
                x_down = event.getX();
                y_down = event.getY();
                start.set(x_down, y_down);
                lastMoveX = x_down;
                lastMoveY = y_down;
                isPointPassCircle = isPointInCircle(lastMoveX, lastMoveY);
                isPointPassInnerCircle = isPointPassInnerCircle(x_down, y_down);

                //开始触摸点与起点之间的角度
                touchDegree = judeTrueAngle(x_down, y_down);
                // Sets the base time, so the first direction is sent 200 ms or more after the
                // press.
                touchTime = System.currentTimeMillis();
                //判断是否有双击事件----第二段是开始记数
                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }

                // Runs triggerEventCheck after 100 ms and then every 300 ms. At 100 ms less than
                // 200 ms have passed, so the first send happens at the 400 ms check, and then
                // about every 300 ms while held.
                startSchedule();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // In the inner circle the ball follows the finger only if isPointPassCircle
                    // was already true; otherwise it snaps to the crossing point.
                    isPointPassInnerCircle = isPointPassInnerCircle(event.getX(), event.getY());

                    if (!isPointPassInnerCircle) {
                        isPointPassCircle = isPointInCircle(event.getX(), event.getY());
                    }

                    // Outside the follow zone the ball is clamped to the crossing point, and its
                    // angle still matches the finger's.
                    if (isPointPassCircle) {
                        lastMoveX = event.getX();
                        lastMoveY = event.getY();
                    } else {
                        //如果点在圆形区域外 直接去圆周上的交点位置
                        PointF point = crossCirclePoint(event.getX(), event.getY());
                        lastMoveX = point.x;
                        lastMoveY = point.y;
                    }

                    // 执行内容
                    triggerEventCheck();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //触摸屏幕的指针在结束时的动作
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Stops repeats and sends NONE; no click is checked on cancel.
                endPress();
                lastMoveX = 0;
                lastMoveY = 0;
                mode = NONE;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //触摸屏幕的指针在结束时的动作
                endPress();
                // Up to 300 ms between the first and second down times counts as a double press
                // and sends nothing. Otherwise a tap within 30 px may send CENTER.
                end.set(event.getX(), event.getY());

                //（second-first>0）且间隔不超过300ms视为双击，重置双击事件的记数；
                //否则手指几乎没有移动时视为单击。
                if (second - first <= 300 && second - first > 0) {
                    first = second = 0;
                } else if (Math.abs(start.x - end.x) < 30 && Math.abs(start.y - end.y) < 30) {
                    first = second = 0; //如果是单击触发，那么，一定要将双击事件的记数重置了
                    long cur = System.currentTimeMillis();
                    // Taps less than 1000 ms after the last tap are dropped but still move
                    // lastClickTime: taps at 5000 and 5600 ms send only the first.
                    if (lastClickTime != -1) {
                        if ((cur - lastClickTime) >= 1000) {
                            respondSingleClick(x_down, y_down);
                        }
                    } else {
                        respondSingleClick(x_down, y_down);
                    }

                    lastClickTime = cur;
                }

                // Clearing the position sends the ball back to the centre on the next frame.
                lastMoveX = 0;
                lastMoveY = 0;
                mode = NONE;
                invalidate();
                break;
        }
        return true;
    }

    /** Ends a press (lifted or cancelled): stops the checks and sends NONE. */
    private void endPress() {
        // Uses the same lock as the synchronized triggerEventCheck, so a running check finishes
        // before touchTime is reset, and any later check sees -1 and stops.
        synchronized (this) {
            stopSchedule();
            if (directionListener != null) {
                directionListener.onDirection(PanelDirection.NONE);
            }
            // A reset time of -1 means no check sends a direction until the next press.
            touchTime = -1;
        }
        touchDegree = -1;
        isPointPassInnerCircle = false;
        isPointPassCircle = false;
    }

    private void startSchedule() {
        // A new pair of executors is made on each press; the ThreadPoolExecutor is used here only
        // for its thread factory.
        threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        newScheduledThreadPool = Executors.newScheduledThreadPool(1, threadPoolExecutor.getThreadFactory());
        newScheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                triggerEventCheck();
            }
        }, 100, 300, TimeUnit.MILLISECONDS);
    }

    private void stopSchedule() {
        // Stops the scheduler threads at once; the fields are then nulled so the next press builds
        // new ones.
        if (future != null) {
            future.cancel(true);
        }
        future = null;

        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdownNow();
        }

        threadPoolExecutor = null;

        if (newScheduledThreadPool != null) {
            newScheduledThreadPool.shutdownNow();
        }

        newScheduledThreadPool = null;
    }

    private synchronized void triggerEventCheck() {
        // Runs on both the UI thread and the scheduler thread; synchronized keeps the angle, time
        // check and send together.
        if (touchTime == -1) return;
        touchDegree = judeTrueAngle(lastMoveX, lastMoveY);
        long curTime = System.currentTimeMillis();
        if ((curTime - touchTime) >= 200) {
            //超过200ms触发滑动事件
            triggerDirection();
            // 更新触发时间
            touchTime = curTime;
        }
    }

    /**
     * 判断角度对应的是哪个方向
     */
    private void triggerDirection() {
        //判断方向
        if (directionListener == null) return;

        // Taps in the inner circle belong to the CENTER click, so no direction is sent.
        if (isPointPassInnerCircle) return;

        // Bands are 90 degrees wide: over 315 or under 45 is right, 45..135 is down, 135..225 is
        // left, and the rest is up. For example, 200 gives LEFT.
        if (touchDegree > 315 || touchDegree < 45) {
            directionListener.onDirection(PanelDirection.RIGHT);
        } else if (touchDegree >= 45 && touchDegree < 135) {
            // 下方区域不触发事件
        } else if (touchDegree >= 135 && touchDegree < 225) {
            directionListener.onDirection(PanelDirection.LEFT);
        } else {
            directionListener.onDirection(PanelDirection.UP);
        }
    }

    /**
     * 触控点的间距
     */
    private double spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 触控点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 获取旋转的角度
     */
    private float rotation(MotionEvent event) {
        // atan2 gives the angle of pointer 0 relative to pointer 1, from -180 to 180 degrees.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 改版颜色，从主题色取颜色
     */
    private void setPaintColor() {
        // Rereads theme colours and reloads all drawables, so a theme change shows on the next
        // frame.
        bgColor = ThemeHelper.INSTANCE.getAccentBgColor();
        verseBgColor = ThemeHelper.INSTANCE.getTextPrimaryColor();
        highlightColor = ThemeHelper.INSTANCE.getAccentColor();

        leftArrow = ResourceWrapper.get().getDrawable(R.drawable.control_left);
        rightArrow = ResourceWrapper.get().getDrawable(R.drawable.control_right);
        topArrow = ResourceWrapper.get().getDrawable(R.drawable.control_up);
        bottomArrow = ResourceWrapper.get().getDrawable(R.drawable.control_down);
        startImg = ResourceWrapper.get().getDrawable(R.drawable.btn_start);
        pauseImg = ResourceWrapper.get().getDrawable(R.drawable.btn_pause);
    }

    /**
     * 销毁的时候，取消定时任务的定时器
     */
    private ScheduledFuture<?> future;
    private ScheduledExecutorService newScheduledThreadPool; //定时触发方向检查的定时任务。
    private ThreadPoolExecutor threadPoolExecutor = null;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDestroy = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        isDestroy = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        /*
         * 将 Surface 置于窗口之上并使用半透明格式，然后开启绘制线程
         */
        setZOrderOnTop(true);
        // Translucent format with Z order on top lets the cleared areas show what is under the
        // view.
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        // Only one draw thread runs; a new one starts after surfaceDestroyed has cleared the
        // field.
        if (drawThread == null) {
            drawThread = new DrawThread(new WeakReference<>(this));
            try {
                drawThread.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //surfaceView销毁时销毁线程
        if (drawThread != null) {
            // exit only sets a flag, so the loop may finish its current drawStaticElement call
            // before it stops.
            drawThread.exit();
            drawThread = null;
        }
    }

    /**
     * Stops drawing the same way as surfaceDestroyed.
     */
    public void release() {
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
    }

    @Override
    public void toggle() {
        // Reloads theme values for the Toggleable switch.
        setPaintColor();
        invalidate();
    }

    /**
     * 专门用来画canvas的子线程
     */
    private static class DrawThread extends HandlerThread {
        /**
         * Holds the view weakly, so this thread does not keep it alive; once the view is collected
         * the loop ends.
         */
        private final WeakReference<ControlPanel> weakReference;
        private final AtomicBoolean isAppExit;

        public DrawThread(WeakReference<ControlPanel> weakReference) {
            super("DrawThread");
            isAppExit = new AtomicBoolean(false);
            this.weakReference = weakReference;
            setPriority(MAX_PRIORITY); //设置线程的优先级
        }

        public void exit() {
            isAppExit.set(true);
        }

        @Override
        public void run() {
            // Loops until exit is called or the view is gone; errors are printed and the loop goes
            // on.
            while (!isAppExit.get()) {
                try {
                    if (weakReference.get() != null) {
                        weakReference.get().drawStaticElement();
                    } else {
                        isAppExit.set(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
