/*
 * Draws a circular direction pad on a SurfaceView and reports which quadrant the user pressed. A
 * dedicated thread redraws the surface in a loop: the disc, a centre hub, four arrows, and a
 * shaded quadrant while a finger is down. onMeasure derives the square layout rects, which both
 * drawing and hit-testing read. On ACTION_DOWN the touch is turned into a clockwise angle from the
 * east axis, and a set listener gets East, South, West or North unless the press falls in the
 * inner dead zone; ACTION_UP and ACTION_CANCEL send NONE. The thread is started in surfaceCreated
 * and stopped by surfaceDestroyed or release, and toggle reapplies the theme.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ResourceWrapper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public class PTZControlPanel extends SurfaceView implements SurfaceHolder.Callback, Toggleable {
    /**
     * Inset between the view's centred square and the drawn disc on every side; onMeasure
     * subtracts it twice from the square's side, so a 400 px square gives a 320 px disc.
     */
    private final int padding = 40;//控件距离borderRect的padding
    private int bgColor = Color.WHITE;//控件背景色
    /**
     * Colour of the soft shadow around the disc and the 80 px hub; setPaintColor replaces it with
     * the theme's primary text colour.
     */
    private int verseBgColor = Color.parseColor("#80FFFFFF");
    public int highlightColor = Color.parseColor("#22FBC02D");//高亮色
    private RectF frame;
    private RectF circle;
    private RectF innerCircle;
    private RectF outCircle;
    private Paint paint;
    private DrawThread drawThread;
    private SurfaceHolder mSurfaceHolder;
    private boolean isDestroy = false;
    private int viewWidth, viewHeight;
    private ScheduledFuture<?> future;
    /**
     * Press timestamps in milliseconds, with 0 meaning unset; only onTouchEvent reads or writes
     * them.
     */
    private long first = 0;
    private long second = 0;
    /**
     * Hit-test results for the current press, set on ACTION_DOWN and cleared on ACTION_UP; the
     * inner flag suppresses direction events.
     */
    private boolean isPointPassCircle = false;
    private boolean isPointPassInnerCircle = false;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * DRAG while a finger is down; drawFloatingBall shades a quadrant only in this mode.
     */
    private int mode = NONE;

    private PTZDirectionListener directionListener;

    private float x_down = 0;
    private float y_down = 0;
    private final PointF start = new PointF(0, 0);
    private final PointF mid = new PointF();
    private final PointF end = new PointF(0, 0);

    /**
     * Render loop thread; overriding run replaces the HandlerThread body, so its looper is never
     * started and the thread only repeats drawStaticElement.
     */
    private static class DrawThread extends HandlerThread {

        /**
         * Weak so a running thread does not keep a detached view alive; once the view is collected
         * the loop sets the exit flag and ends.
         */
        private final WeakReference<PTZControlPanel> weakReference;
        /**
         * Set by exit from the UI thread and read by the loop on each pass, hence atomic.
         */
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);

        public DrawThread(WeakReference<PTZControlPanel> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            this.setPriority(Thread.MAX_PRIORITY);
        }

        public void exit() {
            isAppExit.set(true);
        }

        @Override
        public void run() {
            // Exceptions are printed and the loop continues, so one failed frame does not stop
            // rendering.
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

    public PTZControlPanel(Context context) {
        this(context, null);
    }

    public PTZControlPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTZControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PTZControlPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Builds the paint, the layout rects and the arrow drawables, and registers this view as its
     * own surface callback so that surfaceCreated starts drawing. setPaintColor runs before the
     * paint exists because it only sets colours and drawables.
     */
    public void init() {
        setElevation(2f);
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
        setKeepScreenOn(false);

        leftArrow = ResourceWrapper.get().getDrawable(R.drawable.control_left);
        rightArrow = ResourceWrapper.get().getDrawable(R.drawable.control_right);
        topArrow = ResourceWrapper.get().getDrawable(R.drawable.control_up);
        bottomArrow = ResourceWrapper.get().getDrawable(R.drawable.control_down);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are resolved the same way: EXACTLY takes the given size, AT_MOST takes
        // at least 200 even when the limit is smaller, and UNSPECIFIED gives 0.
        int width = 0;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int for_width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = for_width;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = Math.max(200, for_width);
        } else {
            width = 0;
        }

        int height = 0;
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int for_height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = for_height;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = Math.max(200, for_height);
        } else {
            height = 0;
        }
        frame.set(0, 0, width, height);

        // The largest square is centred on the longer axis. For example, 600x400 gives left 100,
        // top 0 and circleWidth 400-80=320, so circle is (140,40,460,360) and outCircle is
        // (100,0,500,400).
        int circleWidth = Math.min(width, height);
        int top = 0, left = 0;
        left = width > height ? (width - height) / 2 : 0;
        top = height > width ? (height - width) / 2 : 0;
        circleWidth = circleWidth - 2 * padding;
        int outerCircleWidth = Math.min(width, height);

        int leftPadding = left + padding;
        int rightPadding = top + padding;
        circle.set(leftPadding, rightPadding, leftPadding + circleWidth, rightPadding + circleWidth);
        outCircle.set(left, top, left + outerCircleWidth, top + outerCircleWidth);

        float centerX = circle.centerX();
        float centerY = circle.centerY();
        // Dead-zone radius is a fifth of the disc width: 64 px for a 320 px disc, so innerCircle
        // spans 236..364 by 136..264 around centre (300,200).
        float radius = circleWidth / 5f;
        innerCircle.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        viewWidth = width;
        viewHeight = height;
        setMeasuredDimension(width, height);
    }

    public void setDirectionListener(PTZDirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    /**
     * One frame, called repeatedly by DrawThread. A null canvas, as when the surface is not ready,
     * skips the frame.
     */
    private void drawStaticElement() {
        Canvas staticCanvas = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                staticCanvas = mSurfaceHolder.lockHardwareCanvas();
            } else {
                staticCanvas = mSurfaceHolder.lockCanvas();
            }
            if (staticCanvas == null) {
                return;
            }
            // Cleared to transparent each frame because the surface is translucent and on top;
            // without this, earlier quadrant shading would stay after release.
            staticCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            try {
                drawBg(staticCanvas);
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            }
            drawFloatingBall(staticCanvas);
            mSurfaceHolder.unlockCanvasAndPost(staticCanvas);
        } catch (Exception e) {
            e.printStackTrace();
            if (staticCanvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(staticCanvas);
            }
        }
    }

    /**
     * Fills the disc in bgColor, then strokes its outline with a 20 px shadow in verseBgColor. The
     * shadow radius is reset to 0 so later shapes draw without it.
     */
    private void drawBg(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawCircle(circle.centerX(), circle.centerY(), circle.width() / 2f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(20f, 0, 0, verseBgColor);
        canvas.drawCircle(circle.centerX(), circle.centerY(), circle.width() / 2f, paint);
        paint.setShadowLayer(0f, 0, 0, verseBgColor);
    }

    //箭头的中心点
    private static final float a_x = 0;
    private static final float a_y = 0;
    //箭头外接圆半径
    private static final float a_r = 48;
    // 图片
    private Drawable leftArrow;
    private Drawable rightArrow;

    private Drawable topArrow;
    private Drawable bottomArrow;

    /**
     * Draws in order the pressed quadrant, two fixed-size hub circles (radius 160 and 80 px, not
     * scaled to the view) and the four arrows, so the arrows end up on top.
     */
    private void drawFloatingBall(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float centerX = circle.centerX();
        float centerY = circle.centerY();

        float a = circle.centerX() + a_x;
        float b = circle.centerY() + a_y;

        float startX = 0;
        float sweepAngle = 90;
        // Each arrow's outer edge sits 0.45 of the disc width from the centre, at 90% of the
        // radius; for a 320 px disc the left arrow spans x from centre-144 to centre-48.
        startX = circle.width() * 0.45f;

        float startY = circle.width() * 0.45f;
        float r = circle.width() / 2f;
        float left = circle.centerX() - r;
        float right = circle.centerX() + r;
        float top = circle.centerY() - r;
        float bottom = circle.centerY() + r;

        paint.setColor(Color.LTGRAY);
        // Canvas arc angles run clockwise from the positive x axis, the same convention as
        // touchDegree, so the shaded 90 degree wedge matches what triggerDirection reports. For
        // example, touchDegree 100 shades 45..135, the bottom quadrant, and reports South.
        if (mode == DRAG) {
            if (touchDegree > 315 || touchDegree < 45) {
                canvas.drawArc(left, top, right, bottom, -45, sweepAngle, true, paint);
            } else if (touchDegree >= 45 && touchDegree < 135) {
                canvas.drawArc(left, top, right, bottom, 45, sweepAngle, true, paint);
            } else if (touchDegree >= 135 && touchDegree < 225) {
                canvas.drawArc(left, top, right, bottom, 135, sweepAngle, true, paint);
            } else {
                canvas.drawArc(left, top, right, bottom, 225, sweepAngle, true, paint);
            }
        }

        paint.setColor(bgColor);
        canvas.drawCircle(centerX, centerY, 160, paint);


        paint.setColor(bgColor);
        canvas.drawCircle(centerX, centerY, 80, paint);

        paint.setShadowLayer(20f, 0, 0, verseBgColor);
        canvas.drawCircle(centerX, centerY, 80, paint);

        // Shadow cleared before the arrows so that only the 80 px hub gets it.
        paint.setShadowLayer(0f, 0, 0, Color.GRAY);
        leftArrow.setBounds((int) (a - startX), (int) (b - a_r), (int) (a - startX + 2 * a_r), (int) (b + a_r));
        leftArrow.draw(canvas);
        topArrow.setBounds((int) (a - a_r), (int) (b - startY), (int) (a + a_r), (int) (b - startY + 2 * a_r));
        topArrow.draw(canvas);
        rightArrow.setBounds((int) (a + startX - 2 * a_r), (int) (b - a_r), (int) (a + startX), (int) (b + a_r));
        rightArrow.draw(canvas);
        bottomArrow.setBounds((int) (a - a_r), (int) (b + startY - 2 * a_r), (int) (a + a_r), (int) (b + startY));
        bottomArrow.draw(canvas);
    }

    /**
     * Turns calculatorDegree's unsigned 0..180 angle into a clockwise 0..360 screen angle by
     * mapping points at or above the centre line to 360 minus it. A point straight above gives 90,
     * hence 270 (North); a point straight right on the centre line gives 0, hence 360, which
     * counts as East.
     */
    private double judeTrueAngle(float x, float y) {
        double degree = calculatorDegree(x, y);
        double trueDegree = 0;
        float centerY = circle.centerY();
        if (y <= centerY) {
            trueDegree = 360 - degree;
        } else {
            trueDegree = degree;
        }
        return trueDegree;
    }

    /**
     * -1 when no finger is down; it is drawn only in DRAG mode, so this value never selects a
     * quadrant.
     */
    private double touchDegree = -1.0;

    /**
     * Angle at the disc centre between a reference point on the horizontal line to its right and
     * (x, y), by the law of cosines over the three side lengths. The result is 0..180 degrees
     * whichever side of the line the point lies; at the centre itself the distance is zero and the
     * result is NaN.
     */
    public double calculatorDegree(float x, float y) {
        double degree = 0;
        float centerX = circle.centerX();
        float centerY = circle.centerY();

        PointF pointF_0 = new PointF(centerX, centerY);
        PointF pointF_1 = new PointF(circle.right + circle.centerX(), circle.centerY());
        PointF pointF_2 = new PointF(x, y);
        double d_0_1 = getDistance(pointF_0.x, pointF_0.y, pointF_1.x, pointF_1.y);
        double d_0_2 = getDistance(pointF_0.x, pointF_0.y, pointF_2.x, pointF_2.y);
        double d_1_2 = getDistance(pointF_1.x, pointF_1.y, pointF_2.x, pointF_2.y);
        double radian = Math.acos((d_0_1 * d_0_1 + d_0_2 * d_0_2 - d_1_2 * d_1_2) / (2 * d_0_1 * d_0_2));
        degree = radian * (180 / Math.PI);
        return degree;
    }

    /**
     * 两点的距离
     */
    public double getDistance(double x1, double y1, double x2, double y2) {
        double deltaX = x2 - x1;
        double deltaY = y2 - y1;
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    private void respondSingleClick(float x, float y) {
        if (directionListener == null) {
            return;
        }
        isPointPassInnerCircle(x, y);
    }

    /**
     * Strictly inside the dead zone of radius innerCircle.width()/2 around the disc centre.
     */
    private boolean isPointPassInnerCircle(float x,
                                           float y) {
        return getDistance(x, y, circle.centerX(), circle.centerY()) < innerCircle.width() / 2f;
    }

    /**
     * True when closer than the disc radius minus 80 px; for a 320 px disc that means within 80 px
     * of the centre.
     */
    private boolean isPointInCircle(float x, float y) {
        return getDistance(x, y, circle.centerX(), circle.centerY()) < circle.width() / 2f - 40 * 2;
    }


    /**
     * Projects (a, b) along the line through the centre onto the circle of radius disc radius
     * minus 80, and returns the intersection closer to (a, b). A vertical line is handled first
     * because its slope is undefined. Example: centre (300,200), r 80 and touch (500,200) give
     * (380,200) and (220,200), and the method returns (380,200).
     */
    PointF crossCirclePoint(float a, float b) {
        float x0 = circle.centerX();
        float y0 = circle.centerY();
        float r = circle.width() / 2f - 40 * 2;
        if (x0 == a) {
            return new PointF(a, b < y0 ? y0 - r : y0 + r);
        }
        float k = (y0 - b) / (x0 - a);
        double deltaX = Math.sqrt(r * r / (k * k + 1f));
        double x1 = x0 + deltaX;
        double x2 = x0 - deltaX;
        double y1 = (x1 - a) * (y0 - b) / (x0 - a) + b;
        double y2 = b + (x2 - a) * (y0 - b) / (x0 - a);
        if (Math.abs(getDistance(x1, y1, a, b)) > Math.abs(getDistance(x2, y2, a, b))) {
            return new PointF((float) x2, (float) y2);
        } else {
            return new PointF((float) x1, (float) y1);
        }
    }

    private float lastMoveX, lastMoveY;

    /**
     * Direction is decided only on ACTION_DOWN and ACTION_MOVE is ignored, so sliding a finger
     * keeps the first direction until release. Returning true consumes every event, so the rest of
     * the gesture arrives here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                x_down = event.getX();
                y_down = event.getY();
                start.set(x_down, y_down);
                isPointPassCircle = isPointInCircle(x_down, y_down);
                isPointPassInnerCircle = isPointPassInnerCircle(x_down, y_down);
                // Points outside the test radius are projected onto it; the projection lies on the
                // same ray from the centre, so angle and direction are unchanged.
                if (isPointPassCircle) {
                    lastMoveX = x_down;
                    lastMoveY = y_down;
                } else {
                    PointF pointF = crossCirclePoint(event.getX(), event.getY());
                    lastMoveX = pointF.x;
                    lastMoveY = pointF.y;
                }
                touchDegree = judeTrueAngle(x_down, y_down);
                triggerEventCheck();
                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (directionListener != null) {
                    directionListener.onDirection(PTZDirection.NONE);
                }
                touchDegree = -1.0;
                end.set(event.getX(), event.getY());
                isPointPassInnerCircle = false;
                isPointPassCircle = false;
                // Clears the timestamps after a second press within 300 ms of the first, or after
                // a tap that moved less than 30 px on both axes; a longer drag leaves first set,
                // so the next press fills second.
                if (second - first <= 300 && second - first > 0) {
                    first = 0;
                    second = 0;
                } else {
                    if ((Math.abs(start.x - end.x) < 30) && (Math.abs(start.y - end.y) < 30)) {
                        first = 0;
                        second = 0;
                        System.currentTimeMillis();
                    }
                }
                lastMoveX = 0;
                lastMoveY = 0;
                mode = NONE;
                invalidate();
                break;
            // Falls through to ACTION_POINTER_UP with no break: a cancel sends NONE and ends DRAG
            // mode, but unlike ACTION_UP it keeps touchDegree and the hit flags until the next
            // press.
            case MotionEvent.ACTION_CANCEL:
                if (directionListener != null) {
                    directionListener.onDirection(PTZDirection.NONE);
                }
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                invalidate();
                break;
        }
        return true;
    }

    private void triggerEventCheck() {
        touchDegree = judeTrueAngle(lastMoveX, lastMoveY);
        triggerDirection();
    }

    /**
     * Above 315 or below 45 is East, 45 to 135 is South (below the centre on screen), 135 to 225
     * is West, and everything else is North, including exactly 315 and NaN. Nothing is sent with
     * no listener or in the dead zone.
     */
    private void triggerDirection() {
        if (directionListener == null) {
            return;
        }
        if (isPointPassInnerCircle) {
            return;
        }
        if (touchDegree > 315 || touchDegree < 45) {
            directionListener.onDirection(PTZDirection.East);
        } else if (touchDegree >= 45 && touchDegree < 135) {
            directionListener.onDirection(PTZDirection.South);
        } else if (touchDegree >= 135 && touchDegree < 225) {
            directionListener.onDirection(PTZDirection.West);
        } else {
            directionListener.onDirection(PTZDirection.North);
        }
    }

    private double spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Reads colours from the current theme and reloads the four arrows; drawing reads these fields
     * each frame, so new values show without restarting the thread.
     */
    private void setPaintColor() {
        bgColor = ThemeHelper.INSTANCE.getAccentBgColor();
        verseBgColor = ThemeHelper.INSTANCE.getTextPrimaryColor();
        highlightColor = ThemeHelper.INSTANCE.getAccentColor();
        leftArrow = ResourceWrapper.get().getDrawable(R.drawable.control_left);
        rightArrow = ResourceWrapper.get().getDrawable(R.drawable.control_right);
        topArrow = ResourceWrapper.get().getDrawable(R.drawable.control_up);
        bottomArrow = ResourceWrapper.get().getDrawable(R.drawable.control_down);
    }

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

    /**
     * Places the surface above the window with a translucent format so the cleared corners show
     * what lies beneath. A Thread cannot be restarted, so surfaceDestroyed drops the reference and
     * a later surfaceCreated builds a new one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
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
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
    }

    /**
     * Same shutdown as surfaceDestroyed, for owners that want drawing stopped before the surface
     * goes away.
     */
    public void release() {
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
    }

    @Override
    public void toggle() {
        setPaintColor();
        invalidate();
    }
}
