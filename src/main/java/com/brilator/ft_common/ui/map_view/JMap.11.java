package com.brilator.ft_common.ui.map_view;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brilator.ft_common.util.kt_util.EventTracking;
import com.brilator.ft_common.util.kt_util.EventType;
import com.brilator.magic.protocol.Toggleable;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {

    private int viewWidth, viewHeight;

    private int mapWidth = 40;
    private int mapHeight = 40;

    private final Matrix matrix;

    private boolean isMapDataAssigned;

    private float[] mapVertexPoints;

    private final float[] f;

    private int mapId;

    private final List<Integer> selectSplitAreaIds;

    private final PointF start;
    private final PointF end;

    private DrawThread drawThread;

    private boolean isMapRotated;

    private float ratio;
    private Matrix originMatrix;

    private boolean isRotatableMap;

    private boolean isRememberRotate;


    private int[] mColor;

    private Bitmap mMapBitmap;

    private byte[] mapData;


    private int m10;

    private int m5;

    private int m4;

    private float m2_5;

    private float m1_5;

    private int m2;
    private int m3;
    private int m7;

    private boolean isDarkMode;

    private int getTouchedLinePoint(float x, float y) {
        Point touchPoint = new Point((int) x, (int) y);
        int selectedAreaId = getTouchPointAreaId(touchPoint);
        if (selectedAreaId < 1 || selectedAreaId > 15) {
            return selectSplitPointByRangeCheck(x, y);
        }
        if (!selectSplitAreaIds.isEmpty() && selectSplitAreaIds.get(0) != selectedAreaId) {
            return selectSplitPointByRangeCheck(x, y);
        } else {
            return selectSplitPointByRangeCheck(x, y);
        }
    }

    /**
     * Returns 0 for the start point, 1 for the end point, or -1 when neither lies within 25 px of
     * the touch.
     */
    private int selectSplitPointByRangeCheck(float x, float y) {
        // A point left at (0, 0) counts as unset. Its distance becomes -1, so only the other point
        // can be picked.
        double startDistance = (start.x == 0 && start.y == 0) ? -1 : getDistance(start.x, start.y, x, y);
        double endDistance = (end.x == 0 && end.y == 0) ? -1 : getDistance(end.x, end.y, x, y);
        if (startDistance == -1 || endDistance == -1) {
            if (startDistance == -1) {
                return endDistance < 25 ? 1 : -1;
            } else {
                return startDistance < 25 ? 0 : -1;
            }
        } else {
            if (startDistance > 25 && endDistance > 25) {
                return -1;
            }
            // At least one point is within 25 px here, so the nearer one wins; start 10 px and end
            // 20 px away gives 0.
            return startDistance < endDistance ? 0 : 1;
        }
    }

    public void rotateMap() {
        // originMatrix holds the unrotated fit, so this clears both rotation and zoom.
        matrix.set(originMatrix);
        validate();
    }

    /**
     * 获取旋转角度
     *
     * @return 旋转角度
     */
    public float getRotateDegree() {
        // f is a shared scratch buffer, and this call overwrites whatever a caller last read into
        // it.
        matrix.getValues(f);
        float scaleSquared = f[0] * f[0] + f[3] * f[3];
        Math.sqrt(scaleSquared);
        // With rotation θ and scale s, MSKEW_X is -s·sinθ and MSCALE_X is s·cosθ, so the negated
        // atan2 gives θ, rounded to whole degrees.
        double rotation = Math.atan2(f[1], f[0]);
        float rotationDegree = (float) Math.round(-rotation * 57.29577951308232);
        return rotationDegree;
    }

    private void matrixCheck(float midX, float midY) {
        matrix.getValues(f);
        // MSCALE_X² + MSKEW_Y² equals the uniform scale squared at any rotation; scale 2 at 90°
        // gives 0² + 2².
        float scaleSquared = f[0] * f[0] + f[3] * f[3];
        float currentScale = (float) Math.sqrt(scaleSquared);
        // When zoomed out below 1, the map is reset to unscaled and centred, but the current
        // rotation is kept.
        if (currentScale < 1f) {
            float degree = getRotateDegree();
            float xOffset = (viewWidth - mapWidth) / 2;
            float yOffset = (viewHeight - mapHeight) / 2;
            matrix.reset();
            matrix.setTranslate(xOffset, yOffset);
            matrix.postScale(1, 1, viewWidth/ 2f, viewHeight/ 2f);
            matrix.postRotate(degree, viewWidth / 2f, viewHeight / 2f);
            validate();
        } else if (currentScale > 30f) {
            // Past 30x zoom, the map shrinks back to 20x around the pinch midpoint.
            matrix.postScale(20f / currentScale, 20f / currentScale, midX, midY);
            validate();
        } else {
            mapVertexPoints[0] = 0;
            mapVertexPoints[1] = 0;
            mapVertexPoints[2] = mapWidth;
            mapVertexPoints[3] = 0;
            mapVertexPoints[4] = mapWidth;
            mapVertexPoints[5] = mapHeight;
            mapVertexPoints[6] = 0;
            mapVertexPoints[7] = mapHeight;
            matrix.mapPoints(mapVertexPoints);
            // This is true only when all four transformed corners lie beyond the same view edge,
            // so the map is entirely off screen.
            if ((mapVertexPoints[0] < 0 && mapVertexPoints[2] < 0 && mapVertexPoints[4] < 0 && mapVertexPoints[6] < 0) ||
                    (mapVertexPoints[0] > viewWidth && mapVertexPoints[2] > viewWidth && mapVertexPoints[4] > viewWidth && mapVertexPoints[6] > viewWidth) ||
                    (mapVertexPoints[1] < 0 && mapVertexPoints[3] < 0 && mapVertexPoints[5] < 0 && mapVertexPoints[7] < 0) ||
                    (mapVertexPoints[1] > viewHeight && mapVertexPoints[3] > viewHeight && mapVertexPoints[5] > viewHeight && mapVertexPoints[7] > viewHeight)
            ) {
                // The angle is taken from f before f is reused for originMatrix below.
                float degree = (float) Math.round(-Math.atan2(f[1], f[0]) * 57.29577951308232);
                matrix.set(originMatrix);
                originMatrix.getValues(f);
                float newScaleSquared = f[0] * f[0] + f[3] * f[3];
                float scaleDivider = (float) Math.sqrt(newScaleSquared);
                // This keeps the zoom relative to the fit. An origin scale of 2 and a current
                // scale of 6 give 3, applied about the view centre so the map comes back centred.
                float scale = currentScale / scaleDivider;
                matrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
                matrix.postRotate(degree, viewWidth / 2f, viewHeight / 2f);
                validate();
            }
        }
    }

    /**
     * These helpers read pointer indices 0 and 1, so the event must carry at least two pointers.
     */
    private double spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt((double) (x * x + y * y));
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2.0F;
        float y = (event.getY(0) + event.getY(1)) / 2.0F;
        point.set(x, y);
    }

    private float rotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        // This is the angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180.
        return (float) Math.toDegrees(radians);
    }

    private float rotation(float currentX, float currentY, float predeviousX, float predeviousY) {
        float a = currentX - predeviousX;
        float b = currentY - predeviousY;
        double radians = Math.atan2((double) (b), (double) (a));
        return (float) Math.toDegrees(radians);
    }

    private static class DrawThread extends HandlerThread {
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);

        /**
         * A weak reference keeps the thread from holding the view alive, and the loop ends once
         * the view is collected.
         */
        private final WeakReference<JMap> weakReference;

        public DrawThread(WeakReference<JMap> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            setPriority(Thread.MAX_PRIORITY);
        }

        public void exit() {
            isAppExit.set(true);
        }

        @Override
        public void run() {
            // The thread redraws continuously until exit() is called. An exception in one pass is
            // printed and the loop goes on.
            while (!isAppExit.get()) {
                try {
                    JMap view = weakReference.get();
                    if (view != null) {
                        view.drawStaticElement();
                    } else {
                        isAppExit.set(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mapId != -1 && isRotatableMap && isRememberRotate) {
            float degree = getRotateDegree();
            // The rotation is saved with the map id as key and read back in remeasureLayout.
            MMKV.defaultMMKV().encode(String.valueOf(mapId), degree);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (viewWidth != width && viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            remeasureLayout();
        }
        validate();
    }

    private void remeasureLayout() {
        if (viewWidth == 0) {
            return;
        }

        // This picks the largest ratio that still fits the whole map; a 1080x1920 view with a
        // 40x40 map gives 27.
        if (viewWidth > viewHeight) {
            ratio = viewHeight * 1.0f / mapHeight;
            if (mapWidth * ratio > viewWidth) {
                ratio = viewWidth * 1.0f / mapWidth;
            }
        } else {
            ratio = viewWidth * 1.0f / mapWidth;
            if (mapHeight * ratio > viewHeight) {
                ratio = viewHeight * 1.0f / mapHeight;
            }
        }

        // The map is centred before scaling about the view centre, so it stays centred: (1080 -
        // 40) / 2 = 520.
        float xOffset = (viewWidth - mapWidth) / 2.0f;
        float yOffset = (viewHeight - mapHeight) / 2.0f;
        matrix.reset();
        matrix.setTranslate(xOffset, yOffset);
        matrix.postScale(ratio, ratio, viewWidth / 2.0f, viewHeight / 2.0f);
        // This is stored before any saved rotation is applied, so the origin is always unrotated.
        originMatrix.set(matrix);

        // The saved rotation is applied once per map, and the analytics event is sent only the
        // first time.
        if (mapId != -1 && !isMapDataAssigned && viewHeight != 0 && isRememberRotate) {
            float degree = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
            matrix.postRotate(degree, viewWidth / 2f, viewHeight / 2f);
            if (!isMapRotated) {
                isMapRotated = true;
                Map<String, String> params = new HashMap<>();
                float degrees = getRotateDegree();
                String format = String.format(Locale.getDefault(), "%.1f", degrees);
                params.put("rotate_map", format);
                EventTracking.INSTANCE.log(EventType.MapPage, params);
            }
            isMapDataAssigned = true;
        }

        m10 = 10;
        m5 = 5;
        m7 = 7;
        m4 = 4;
        m3 = 3;
        m2_5 = 2.5f;
        m2 = 2;
        m1_5 = 1.5f;
    }

    public void measureLayout(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;

        if (width > height) {
            ratio = height * 1.0f / mapHeight;
            if (mapWidth * ratio > width) {
                ratio = width * 1.0f / mapWidth;
            }
        } else {
            ratio = width * 1.0f / mapWidth;
            if (mapHeight * ratio > height) {
                ratio = height * 1.0f / mapHeight;
            }
        }
        float xOffset = (width - mapWidth) / 2.0f;
        float yOffset = (height - mapHeight) / 2.0f;
        matrix.reset();
        matrix.setTranslate(xOffset, yOffset);
        matrix.postScale(ratio, ratio, this.viewWidth / 2.0f, this.viewHeight / 2.0f);
        originMatrix.set(matrix);

        m10 = 10;
        m5 = 5;
        m4 = 4;
        m3 = 3;
        m2_5 = 2.5f;
        m2 = 2;
        m1_5 = 1.5f;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (drawThread != null) {
            // The thread stops after its current pass.
            drawThread.exit();
            drawThread = null;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void toggle() {
        // This follows the current night-mode setting and redraws.
        isDarkMode = (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        validate();
    }

    public void release() {
        mColor = null;
        mapData = null;
        mMapBitmap = null;
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
    }
}
