/*
 * Draws a round direction pad: a themed disc with four arrow icons and a start or pause icon in
 * the middle, and turns one-finger touches into PanelDirection callbacks. onMeasure fills the
 * shared rectangles that onDraw and the touch hit tests read, so both rely on a measure pass
 * having run first. While one finger drags, the ball follows it but stays inside a ring within the
 * disc. The ball's clockwise angle from the right selects RIGHT, DOWN, LEFT or UP, reported at
 * most every 200 ms and again on release. A short tap in the inner circle reports CENTER, while a
 * second finger switches to ZOOM and stops ball tracking.
 */
package com.brilator.neakasa.ui.customize.control_panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilator.neakasa.R;
import com.brilator.sakura.ThemeHelper;
import com.brilator.sakura.widgets.Tintable;

public class ControlPanel extends View implements Tintable {

    private DirectionListener directionListener;
    private Paint paint;
    private int w;
    private int h;
    /**
     * Inset in pixels between the measured square and the background disc; the disc diameter is
     * the shorter side minus twice this.
     */
    private final int padding = 40;
    private RectF frame;
    private RectF circle;
    private RectF innerCircle;

    /**
     * Fill colour of the disc and the dragged ball; this and the shadow colour below start fixed
     * but are replaced from the theme in init and tint.
     */
    private int bgColor = Color.WHITE;

    private int verseBgColor = Color.parseColor("#80FFFFFF");

    public int highlightColor = Color.parseColor("#22FBC02D");

    private RectF bitmapRect;
    private Bitmap leftArrow;
    private Bitmap rightArrow;
    private Bitmap topArrow;
    private Bitmap bottomArrow;
    /**
     * Selects the idle centre icon: the start image when true, the pause image otherwise.
     */
    private boolean isCleaning = false;

    private Bitmap startImg;
    private Bitmap pauseImg;
    private RectF outCircle;

    /**
     * Centre of the floating ball; zero or below means no tracked position, and the ball is drawn
     * at the disc centre.
     */
    private float lastMoveX;
    private float lastMoveY;

    /**
     * Timestamps of down events used to detect a double tap; zero means unset.
     */
    private long first = 0;
    private long second = 0;

    /**
     * Whether the last checked point lay inside the drag area and inside the inner circle; both
     * are cleared on ACTION_UP.
     */
    private boolean isPointPassCircle = false;
    private boolean isPointPassInnerCircle = false;

    private static final int NONE = 0;

    private static final int DRAG = 1;

    private static final int ZOOM = 2;

    /**
     * NONE between gestures, DRAG for one finger, ZOOM once a second finger lands; only DRAG moves
     * the ball.
     */
    private int mode = NONE;

    private float x_down = 0;

    private float y_down = 0;

    /**
     * Down and release positions are compared on release to tell a tap (under 30 px on each axis)
     * from a drag.
     */
    private final PointF start = new PointF(0, 0);

    private final PointF mid = new PointF();

    private final PointF end = new PointF(0, 0);

    /**
     * Clockwise angle in degrees of the ball position from the positive x axis, -1 outside a
     * gesture.
     */
    private double touchDegree = -1;

    /**
     * Time of the last direction callback during a drag, used to throttle callbacks to one per 200
     * ms.
     */
    private long touchTime = -1;

    /**
     * Time of the last tap accepted as a click, whether or not it fired; -1 before the first.
     */
    private long lastClickTime = -1;

    public ControlPanel(Context context) {
        this(context, null);
    }

    public ControlPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor chains here, so init runs once per instance.
     */
    public ControlPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Decodes the six icon bitmaps once; the rectangles created here are reset in onMeasure and
     * reused on every draw.
     */
    public void init() {
        setElevation(2);

        // Works before paint exists because it only assigns colour fields.
        setPaintColor();

        paint = new Paint();
        paint.setAntiAlias(true);

        frame = new RectF();
        circle = new RectF();
        innerCircle = new RectF();
        outCircle = new RectF();

        bitmapRect = new RectF();

        leftArrow = BitmapFactory.decodeResource(getResources(), R.drawable.control_left);
        rightArrow = BitmapFactory.decodeResource(getResources(), R.drawable.control_right);
        topArrow = BitmapFactory.decodeResource(getResources(), R.drawable.control_up);
        bottomArrow = BitmapFactory.decodeResource(getResources(), R.drawable.control_down);

        startImg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_start);
        pauseImg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_pause);
    }

    /**
     * UNSPECIFIED yields 0, AT_MOST takes the offered size but never less than 200, and EXACTLY
     * takes the size as given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 最小200px，如果是warp_content
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int chosenWidth = 0;
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                chosenWidth = Math.max(200, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                chosenWidth = widthSize;
                break;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int chosenHeight = 0;

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                chosenHeight = Math.max(200, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                chosenHeight = heightSize;
                break;
        }

        frame.set(0, 0, chosenWidth, chosenHeight);

        // Example, 1080 by 800: distance is 720, left is 140, circle spans 180,40 to 900,760,
        // outCircle spans 140,0 to 940,800, and the inner circle has radius 144 around 540,400.
        int distance = Math.min(chosenWidth, chosenHeight) - padding * 2;

        int minWidth = Math.min(chosenWidth, chosenHeight);

        int top = 0;
        int left = 0;
        // Centres the largest square along the longer axis by splitting the leftover space evenly.
        if (chosenWidth > chosenHeight) {
            left = (chosenWidth - chosenHeight) / 2;
        } else if (chosenHeight > chosenWidth) {
            top = (chosenHeight - chosenWidth) / 2;
        }

        circle.set(left + padding, top + padding, left + padding + distance, top + padding + distance);

        outCircle.set(left, top, left + minWidth, top + minWidth);

        float cx = circle.centerX();
        float cy = circle.centerY();
        // The inner circle's radius is one fifth of the disc diameter.
        float length = distance / 5f;
        innerCircle.set(cx - length, cy - length, cx + length, cy + length);

        w = chosenWidth;
        h = chosenHeight;

        setMeasuredDimension(chosenWidth, chosenHeight);
    }

    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    /**
     * Switches the idle centre icon and redraws.
     */
    public void setIsClean(boolean bool) {
        isCleaning = bool;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 界面背景
        drawBg(canvas);

        // 移动小球, 最后绘制漂浮的小球
        drawFloatingBall(canvas);
    }

    private void drawBg(Canvas canvas) {
        // Software rendering lets setShadowLayer draw on the filled circles; hardware-accelerated
        // canvases on older platforms apply shadow layers to text only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawCircle(circle.centerX(), circle.centerY(), circle.width() / 2, paint);

        // The second pass draws the same disc with a blurred shadow, which is then reset because
        // drawFloatingBall shares this paint.
        paint.setShadowLayer(20, 0, 0, verseBgColor);
        canvas.drawCircle(circle.centerX(), circle.centerY(), circle.width() / 2, paint);
        paint.setShadowLayer(0, 0, 0, verseBgColor);

        // arrow
        float centerX = circle.centerX();
        float centerY = circle.centerY();
        // Arrows are 96 px squares whose outer edge sits at 0.9 of the disc radius; with a 720
        // diameter that is 324 px from the centre.
        float length = circle.width() * 0.45f;

        bitmapRect.set(centerX - length, centerY - 48, centerX - length + 96, centerY + 48);
        canvas.drawBitmap(leftArrow, null, bitmapRect, null);

        bitmapRect.set(centerX - 48, centerY - length, centerX + 48, centerY - length + 96);
        canvas.drawBitmap(topArrow, null, bitmapRect, null);

        bitmapRect.set(centerX + length - 96, centerY - 48, centerX + length, centerY + 48);
        canvas.drawBitmap(rightArrow, null, bitmapRect, null);

        bitmapRect.set(centerX - 48, centerY + length - 96, centerX + 48, centerY + length);
        canvas.drawBitmap(bottomArrow, null, bitmapRect, null);
    }

    private void drawFloatingBall(Canvas canvas) {
        float centerX = circle.centerX();
        float centerY = circle.centerY();
        // Zero (after release) and -1 (after a second finger) both fall back to the disc centre.
        if (lastMoveX > 0 && lastMoveY > 0) {
            centerX = lastMoveX;
            centerY = lastMoveY;
        }

        paint.setStyle(Paint.Style.FILL);

        // While dragging, the ball is a plain disc of radius 80, matching the 80 px inset of
        // isPointInCircle so it stays inside the background; otherwise a 174 px start or pause
        // icon sits at the same spot.
        if (mode == DRAG) {
            paint.setColor(bgColor);
            canvas.drawCircle(centerX, centerY, 80, paint);

            paint.setShadowLayer(20, 0, 0, verseBgColor);
            canvas.drawCircle(centerX, centerY, 80, paint);
            paint.setShadowLayer(0, 0, 0, Color.GRAY);
        } else {
            bitmapRect.set(centerX - 87, centerY - 87, centerX + 87, centerY + 87);

            if (isCleaning) {
                canvas.drawBitmap(startImg, null, bitmapRect, null);
            } else {
                canvas.drawBitmap(pauseImg, null, bitmapRect, null);
            }
        }
    }

    /**
     * Converts the 0 to 180 angle from calculatorDegree into 0 to 360 clockwise on screen by
     * mirroring points at or above the centre line, so straight below is 90 and straight above is
     * 270.
     */
    private double judeTrueAngle(float x, float y) {
        double degree = calculatorDegree(x, y);//计算角度
        double trueDegree;
        trueDegree = degree;
        if (y <= circle.centerY()) {
            trueDegree = 360.0 - degree;
        }
        return trueDegree;
    }

    /**
     * Applies the law of cosines to the triangle of centre, reference point and touch to get the
     * unsigned angle at the centre. The reference lies right of the centre on the same line, so
     * only its direction matters. Example: centre 540,400, right 900, touch 540,600 gives sides
     * 900 and 200, a numerator of 0 and an angle of 90. At the exact centre distance2 is 0 and the
     * result is NaN.
     */
    public double calculatorDegree(float x, float y) {
        float ox = circle.centerX();
        float oy = circle.centerY();
        float ex = circle.centerX() + circle.right;
        float ey = circle.centerY();
        double distance1 = getDistance(ox, oy, ex, ey);
        double distance2 = getDistance(ox, oy, x, y);
        double distance3 = getDistance(ex, ey, x, y);
        double numerator = distance1 * distance1 + distance2 * distance2 - distance3 * distance3;
        double denominator = 2 * distance1 * distance2;
        double degree = Math.acos(numerator / denominator);
        degree = degree * (180 / Math.PI);
        return degree;
    }

    /**
     * 获取两点间距离
     *
     * @param x1 坐标
     * @param y1 坐标
     * @param x2 坐标
     * @param y2 坐标
     * @return 距离
     */
    public double getDistance(double x1, double y1, double x2, double y2) {
        double x = x2 - x1;
        double y = y2 - y1;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Fires CENTER only when the down point lay inside the inner circle; taps elsewhere report
     * nothing.
     */
    private void respondSingleClick(float x, float y) {
        if (directionListener != null) {
            if (isPointPassInnerCircle(x, y)) {
                directionListener.onDirection(PanelDirection.CENTER);
            }
        }
    }

    /**
     * Strict comparison: a point exactly on the inner edge counts as outside.
     */
    private boolean isPointPassInnerCircle(float x, float y) {
        double distance = getDistance(x, y, circle.centerX(), circle.centerY());
        if (distance < innerCircle.width() / 2) {
            return true;
        }
        return false;
    }

    /**
     * True within the disc radius minus 80, the dragged ball's radius; with a 360 radius the limit
     * is 280 px.
     */
    private boolean isPointInCircle(float x, float y) {
        double distance = getDistance(x, y, circle.centerX(), circle.centerY());
        if (distance < (circle.width() / 2 - 80)) {
            return true;
        }
        return false;
    }

    /**
     * Projects the point onto the circle of radius r along its line through the centre. When x
     * equals the centre x the point is projected straight up or down.
     */
    PointF crossCirclePoint(float x, float y) {
        float cx = circle.centerX();
        float cy = circle.centerY();
        float r = circle.width() / 2 - 80;
        if (x == cx) {
            return new PointF(cx, y < cy ? cy - r : cy + r);
        }
        // k is the slope of the line through the point and the centre, and xx = r / sqrt(k*k + 1)
        // is the horizontal offset of its two crossings; the crossing nearer the point is kept.
        // Example: centre 540,400, r 280, point 840,400 gives k 0 and crossings 820,400 and
        // 260,400 at distances 20 and 580, so 820,400 is returned.
        float k = (cy - y) / (cx - x);
        double xx = Math.sqrt((r * r) / (k * k + 1));
        double p1x = cx + xx;
        double p2x = cx - xx;
        double p1y = ((p1x - x) * (cy - y)) / (cx - x) + y;
        double p2y = ((p2x - x) * (cy - y)) / (cx - x) + y;
        double ds1 = Math.abs(getDistance(p1x, p1y, x, y));
        double ds2 = Math.abs(getDistance(p2x, p2y, x, y));
        if (ds1 > ds2) {
            return new PointF((float) p2x, (float) p2y);
        } else {
            return new PointF((float) p1x, (float) p1y);
        }
    }

    /**
     * Returning true for every event keeps the rest of each gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                x_down = event.getX();
                y_down = event.getY();
                start.set(x_down, y_down);

                // The ball jumps to the finger at once, and the angle and throttle timer start
                // from the down point.
                lastMoveX = x_down;
                lastMoveY = y_down;
                isPointPassCircle = isPointInCircle(lastMoveX, lastMoveY);
                isPointPassInnerCircle = isPointPassInnerCircle(x_down, y_down);
                touchDegree = judeTrueAngle(x_down, y_down);
                touchTime = System.currentTimeMillis();

                // A down while first is still set goes to second. Both tap branches on release
                // clear first, so second is recorded only after a gesture that ended in neither
                // branch.
                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                break;
            // A second finger stops tracking and parks the ball at the centre; moves in ZOOM are
            // ignored.
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                midPoint(mid, event);

                lastMoveX = -1f;
                lastMoveY = -1f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                } else if (mode == DRAG) {
                    // isPointPassCircle is refreshed only outside the inner circle; inside, it
                    // keeps its previous value.
                    isPointPassInnerCircle = isPointPassInnerCircle(event.getX(), event.getY());
                    if (!isPointPassInnerCircle) {
                        isPointPassCircle = isPointInCircle(event.getX(), event.getY());
                    }
                    // Inside the drag area the ball follows the finger; beyond it the ball is
                    // pinned to the ring at disc radius minus 80, on the finger's line through the
                    // centre.
                    if (isPointPassCircle) {
                        lastMoveX = event.getX();
                        lastMoveY = event.getY();
                    } else {
                        PointF newPoint = crossCirclePoint(event.getX(), event.getY());
                        lastMoveX = newPoint.x;
                        lastMoveY = newPoint.y;
                    }

                    touchDegree = judeTrueAngle(lastMoveX, lastMoveY);
                    long time = System.currentTimeMillis();
                    // With a down at 0 and moves at 150 and 260 ms, the first callback fires at
                    // 260 and the next no earlier than 460.
                    if (time - touchTime >= 200) {
                        triggerDirection();
                        touchTime = time;
                    }

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends tracking; the final ACTION_UP still runs its
                // release steps.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                // Reports the last tracked direction once more unless that point was in the inner
                // circle, then clears the angle and timer.
                triggerDirection();
                touchTime = -1;
                touchDegree = -1;

                end.set(event.getX(), event.getY());
                isPointPassInnerCircle = false;
                isPointPassCircle = false;
                // A down-to-down gap of 1 to 300 ms counts as a double tap and produces no click.
                if (second - first <= 300 && second - first > 0) {
                    first = 0;
                    second = 0;
                } else if ((Math.abs(start.x - end.x) < 30) && (Math.abs(start.y - end.y) < 30)) {
                    first = 0;
                    second = 0;

                    long c = System.currentTimeMillis();
                    // A tap within 1000 ms of the previous tap is skipped but still restarts the
                    // window: taps at 0, 800 and 1900 ms fire, skip, fire.
                    if (lastClickTime != -1) {
                        if (c - lastClickTime >= 1000) {
                            // Hit-tests the down position, not the release position.
                            respondSingleClick(x_down, y_down);
                        }
                    } else {
                        respondSingleClick(x_down, y_down);
                    }
                    lastClickTime = c;
                }

                // Zero returns the ball to the centre, and NONE restores the start or pause icon.
                lastMoveX = 0;
                lastMoveY = 0;
                mode = NONE;
                invalidate();
                break;
        }

        return true;
    }

    /**
     * Maps the angle to four 90-degree sectors centred on the axes; from 225 up to and including
     * 315 is UP. Nothing fires while the point is in the inner circle.
     */
    private void triggerDirection() {
        if (directionListener != null) {
            if (!isPointPassInnerCircle) {
                if (touchDegree > 315 || touchDegree < 45) {
                    directionListener.onDirection(PanelDirection.RIGHT);
                } else if (touchDegree >= 45 && touchDegree < 135) {
                    directionListener.onDirection(PanelDirection.DOWN);
                } else if (touchDegree >= 135 && touchDegree < 225) {
                    directionListener.onDirection(PanelDirection.LEFT);
                } else {
                    directionListener.onDirection(PanelDirection.UP);
                }
            }
        }
    }

    /**
     * 两点的距离
     */
    private double spacing(MotionEvent event) {
        // Distance between the first two pointers; the event must carry at least two.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Writes the average of the first two pointers into the caller's point; it runs on
        // ACTION_POINTER_DOWN, when a second pointer exists.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 两点击的斜率
     */
    private float rotation(MotionEvent event) {
        // atan2 of the vector from pointer 1 to pointer 0, returned in degrees from -180 to 180.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Re-reads theme colours and redraws, so a theme change shows without rebuilding the view.
     */
    @Override
    public void tint() {
        setPaintColor();
        invalidate();
    }

    /**
     * Only assigns colour fields; the shared paint picks them up on the next draw.
     */
    private void setPaintColor() {
        bgColor = ThemeHelper.getBgColor(getContext());

        verseBgColor = ThemeHelper.getTextPrimaryColor(getContext());

        highlightColor = ThemeHelper.getPrimaryLightColor(getContext());
    }
}
