package com.brilator.ft_common.ui.map_view;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brilator.ft_common.app.LangUtils;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ImageResManager;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class JMapV2 extends SurfaceView implements
    SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private final List<Integer> selectSplitAreaIds;
    private float ratio = 1;
    private boolean isZh = false;
    private int mapId;
    private float mapInRealityRatio;
    private int viewWidth;
    private int viewHeight;
    private int mapWidthInMM = 0; //单位mm
    private int mapHeightInMM = 0;//单位mm
    private int[] mColor;
    private int[] mSelectColor;
    private byte[] mapData;
    private boolean isMapImage;
    private boolean isDarkMode;
    private final PointF start;
    private final PointF end;
    private float[] mapVertexPoints;
    private final float[] f;
    private final Matrix matrix;
    private final Matrix bitmapMatrix;
    private Matrix originMatrix;
    private Rect viewRect;
    private boolean isCanvasAvailable;
    private Paint tracePathPaint;
    private Paint elementPaint;
    private float m10, m1_5;
    private float m3, m2_5, m2,
        m4, m5, m7, m8;
    private Bitmap mMapBitmap, mMaskBitmap;
    private DrawThread drawThread;

    private Point findNearestDisPoints(List<Point> seq, Point sp) {
        int index = -1;
        if (seq.isEmpty()) return sp;
        else if (seq.size() == 1) return seq.get(0);

        double minDis = Integer.MAX_VALUE;
        for (int i = seq.size() - 1; i > 0; i--) {
            Point point = seq.get(i);
            double distance = getDistance(sp.x, sp.y, point.x, point.y);
            if (distance < minDis) {
                index = i;
                minDis = distance;
            }
        }
        return seq.get(index);
    }

    /**
     * 描述:
     * 参数x,y 都是触摸点
     */
    private int getTouchedLinePoint(float x, float y) {
        int touchPointAreaId = getTouchPointAreaId((int) x, (int) y);
        if (touchPointAreaId >= 1 && touchPointAreaId <= 15 && !selectSplitAreaIds.isEmpty()) {
            return selectSplitPointByRangeCheck(x, y);
        }
        return selectSplitPointByRangeCheck(x, y);
    }

    /**
     * 使用范围检测选择分割点
     */
    private int selectSplitPointByRangeCheck(float x, float y) {
        double disA = -1, disB = -1;
        // A point at exactly (0,0) counts as not yet set. The result is 0 for start, 1 for end and
        // −1 for neither.
        if (start.x != 0 || start.y != 0) {
            disA = getDistance(start.x, start.y, x, y);
        }
        if (end.x != 0 || end.y != 0) {
            disB = getDistance(end.x, end.y, x, y);
        }
        // The pick radius follows the map scale: mapInRealityRatio 2 gives 50.
        float rangeValue = mapInRealityRatio * 25;
        // 查看当前触摸点是否选中了点
        if (disA != -1 && disB != -1) {
            if (disA > rangeValue && disB > rangeValue) {
                return -1;
            }
            // start距离较近
            if (disA < disB) {
                return 0;
            } else {
                return 1;
            }
        }// start未定
        else if (disA == -1) {
            if (disB < rangeValue) {
                return 1;
            }
            return -1;
        } // end未定
        else {
            if (disA < rangeValue) {
                return 0;
            }
            return -1;
        }
    }

    public void rotateMap() {
        // Turns 90° about the view centre. It is not persisted until saveMapRotation is called.
        matrix.postRotate(90, viewWidth / 2.0F, viewHeight / 2.0F);
    }

    public void saveMapRotation() {
        // mapId −1 means no map, so nothing is stored under that key.
        if (mapId == -1) return;
        // Java's % keeps the sign, and the cast truncates toward zero, so only whole quarter turns
        // are stored: 90 → 90, −90 → −90, 135 → 90, 45 → 0.
        int rotateDegree = (int) (getRotateDegree() % 360 / 90f);
        MMKV.defaultMMKV().encode(String.valueOf(mapId), rotateDegree * 90f);
    }

    public void calibrateRotation() {
        if (mapId == -1) return;
        // Skipped until the view has been measured, since the rotation pivot is the view centre.
        if (viewHeight == 0) return;
        //从存储区读入角度
        float rotate = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
        // Applies only whole quarter turns from storage: a stored 270 turns 270° and a stored −90
        // turns −90°.
        int rotateDegree = (int) (rotate % 360 / 90f);
        // Starts from the saved origin so repeated calls do not stack rotations.
        matrix.reset();
        matrix.set(originMatrix);

        if (rotateDegree != 0) {
            matrix.postRotate(rotateDegree * 90, viewWidth / 2.0F, viewHeight / 2.0F);
        }
    }

    private float getRotateDegree() {
        matrix.getValues(f);
        // Recovers the rotation from MSCALE_X = s·cosθ and MSKEW_X = −s·sinθ, so the scale s
        // cancels. The result is rounded to whole degrees in −180..180. It reuses the shared f
        // buffer, so the caller must not need f's earlier contents.
        float rotateAngle = (float) Math.round(-Math.atan2(f[Matrix.MSKEW_X], f[Matrix.MSCALE_X]) *
            (180 / Math.PI));
        return rotateAngle;
    }

    private void matrixCheck(float centerX, float centerY) {
        matrix.getValues(f);
        // The length of the first column is the uniform scale whatever the rotation: a scale of 2
        // turned 30° still gives 2.
        float matrixScale = (float) Math.sqrt(f[Matrix.MSCALE_X] * f[Matrix.MSCALE_X]
            + f[Matrix.MSKEW_Y] * f[Matrix.MSKEW_Y]);
        // The zoom is kept within half to five times the fit ratio, e.g. ratio 0.5 allows
        // 0.25..2.5.
        float minScale = ratio / 2;
        float maxScale = ratio * 5;
        if (matrixScale < minScale) {// 限制缩小比例
            float rotateDegree = getRotateDegree();
            // Below the minimum, the matrix is rebuilt from the centred start at the minimum scale
            // with the current angle reapplied, so any pan is dropped.
            int w = (viewWidth - mapWidthInMM) / 2;
            int h = (viewHeight - mapHeightInMM) / 2;
            matrix.reset();
            matrix.setTranslate(w, h);
            matrix.postScale(minScale, minScale, viewWidth / 2.0F, viewHeight / 2.0F);
            matrix.postRotate(rotateDegree, viewWidth / 2.0F, viewHeight / 2.0F);
            validate();
        } else if (matrixScale > maxScale) {// 限制放大比例
            // Pulls the scale back exactly to the maximum about the gesture centre, e.g. current 3
            // and max 2.5 give a factor of about 0.833.
            float deltaScale = maxScale / matrixScale;
            matrix.postScale(deltaScale, deltaScale, centerX, centerY);
            validate();
        } else {// 限制地图越位情况
            mapVertexPoints[0] = 0;
            mapVertexPoints[1] = 0;
            mapVertexPoints[2] = mapWidthInMM;
            mapVertexPoints[3] = 0;
            mapVertexPoints[4] = mapWidthInMM;
            mapVertexPoints[5] = mapHeightInMM;
            mapVertexPoints[6] = 0;
            mapVertexPoints[7] = mapHeightInMM;
            // Maps the four map corners into view space. The map is reset only when all four lie
            // beyond the same edge, so a sliver still on screen is left alone.
            matrix.mapPoints(mapVertexPoints);
            if ((mapVertexPoints[0] < 0 && mapVertexPoints[2] < 0
                && mapVertexPoints[4] < 0 && mapVertexPoints[6] < 0)
                || (mapVertexPoints[0] > viewWidth && mapVertexPoints[2] > viewWidth
                && mapVertexPoints[4] > viewWidth && mapVertexPoints[6] > viewWidth)
                || (mapVertexPoints[1] < 0 && mapVertexPoints[3] < 0
                && mapVertexPoints[5] < 0 && mapVertexPoints[7] < 0)
                || (mapVertexPoints[1] > viewHeight && mapVertexPoints[3] > viewHeight
                && mapVertexPoints[5] > viewHeight && mapVertexPoints[7] > viewHeight)) {
                matrix.getValues(f);
                float rotateAngle = (float) Math.round(-Math.atan2(f[Matrix.MSKEW_X],
                    f[Matrix.MSCALE_X]) * (180 / Math.PI));
                matrix.set(originMatrix);
                originMatrix.getValues(f);
                float matrixScaleTemp = (float) Math.sqrt(f[Matrix.MSCALE_X] * f[Matrix.MSCALE_X]
                    + f[Matrix.MSKEW_Y] * f[Matrix.MSKEW_Y]);
                // Keeps the user's zoom and angle while going back to the centred origin: a
                // current scale of 4 over an origin scale of 2 posts a further factor of 2.
                float deltaScale = matrixScale / matrixScaleTemp;
                matrix.postScale(deltaScale, deltaScale, viewWidth / 2.0F, viewHeight / 2.0F);
                matrix.postRotate(rotateAngle, viewWidth / 2.0F, viewHeight / 2.0F);
                validate();
            }
        }
    }

    /**
     * 描述:触摸点间的距离
     */
    private double spacing(MotionEvent event) {
        float x, y;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {// 参数要求大于2,NAN
            // Returns 0 when the event has fewer than two pointers.
            return 0;
        }
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        try {
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private double spacing(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        double xScale = x * x + y * y;
        try {
            return Math.sqrt(xScale);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private void midPoint(PointF point, float x1, float y1, float x2, float y2) {
        float x = x1 + x2;
        float y = y1 + y2;
        point.set(x / 2, y / 2);
    }

    private float rotation(float x1, float y1, float x2, float y2) {
        double delta_x = (x1 - x2);
        double delta_y = (y1 - y2);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private double cosDegree(float x1, float y1, float x2, float y2, float x3, float y3) {
        double delta_x_1 = (x2 - x1);
        double delta_y_1 = (y2 - y1);
        double delta_x_2 = (x3 - x2);
        double delta_y_2 = (y3 - y2);

        // m is the cross and n the dot product of the two segments, giving the signed turn at
        // point 2 in −180..180. For (0,0),(1,0),(1,1) it is 90.
        double m = delta_x_1 * delta_y_2 - delta_x_2 * delta_y_1;
        double n = delta_x_1 * delta_x_2 + delta_y_1 * delta_y_2;
        return Math.toDegrees(Math.atan2(m, n));
    }

    private double cosDegreeByCenter(float centerX, float centerY, float x2, float y2, float x3, float y3) {
        double delta_x_1 = (x2 - centerX);
        double delta_y_1 = (y2 - centerY);
        double delta_x_2 = (x3 - centerX);
        double delta_y_2 = (y3 - centerY);

        // Same as cosDegree, but measures the angle between the vectors from the centre to points
        // 2 and 3.
        double m = delta_x_1 * delta_y_2 - delta_x_2 * delta_y_1;
        double n = delta_x_1 * delta_x_2 + delta_y_1 * delta_y_2;
        return Math.toDegrees(Math.atan2(m, n));
    }

    /**
     * 加载地图宽和高
     */
    private void remeasureLayout() {
        if (viewWidth == 0) return;
        // Fits the map inside the view. For a 1000×500 view and a 200×100 map, 500/100 = 5 and
        // 200·5 = 1000 fits. For a 300×100 map the fallback is 500/300 ≈ 1.67, so the map's long
        // side fits the short view side and also fits after a 90° turn.
        if (viewWidth > viewHeight) {
            ratio = viewHeight * 1.0F / mapHeightInMM;
            if (mapWidthInMM * ratio > viewWidth) {
                ratio = viewHeight * 1.0F / mapWidthInMM;
            }
        } else {
            ratio = viewWidth * 1.0F / mapWidthInMM;
            if (mapHeightInMM * ratio > viewHeight) {
                ratio = viewWidth * 1.0F / mapHeightInMM;
            }
        }
        /*适配栅格地图 归中*/
        synchronized (matrix) {
            bitmapMatrix.reset();
            bitmapMatrix.setScale(1 * mapInRealityRatio, 1 *
                mapInRealityRatio);
            matrix.reset();
            float dx = (viewWidth - mapWidthInMM) / 2.0F;
            float dy = (viewHeight - mapHeightInMM) / 2.0F;
            // Translating first centres the map at scale 1. Scaling about the view centre then
            // keeps it centred.
            matrix.setTranslate(dx, dy);
            matrix.postScale(ratio, ratio, viewWidth / 2.0F, viewHeight / 2.0F);
            // Saved before the stored rotation, so calibrateRotation and matrixCheck always
            // restart from an unrotated baseline.
            originMatrix.set(matrix);  //将初始矩阵备份
            //加载存储的选中角度
            if (mapId != -1 && viewHeight != 0) {
                //从存储区读入角度
                float rotate = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
                int rotateDegree = (int) (rotate % 360 / 90f);
                matrix.postRotate(rotateDegree * 90, viewWidth / 2.0F, viewHeight / 2.0F);
            }
        }
        /*画面reset之后元素绘制的大小*/
        elementPaint.setTextSize(10 * mapInRealityRatio);
        tracePathPaint.setStrokeWidth(mapInRealityRatio);
        // Drawing sizes scale with mapInRealityRatio: a ratio of 2 makes m10 = 20 and the trace
        // stroke 2.
        m10 = 10.0F * mapInRealityRatio;
        m8 = 8 * mapInRealityRatio;
        m7 = 7 * mapInRealityRatio;
        m5 = 5 * mapInRealityRatio;
        m4 = 4 * mapInRealityRatio;
        m3 = 3 * mapInRealityRatio;
        m2_5 = 2.5F * mapInRealityRatio;
        m2 = 2.0F * mapInRealityRatio;
        m1_5 = 1.5F * mapInRealityRatio;
    }

    public void setViewWidth(int vw, int vh) {
        viewWidth = vw;
        viewHeight = vh;
        isMapImage = true;
    }

    /**
     * 加载地图宽和高
     */
    private void drawImageCalculate() {
        if (viewWidth > viewHeight) {
            ratio = viewHeight * 1.0F / mapHeightInMM;
            if (mapWidthInMM * ratio > viewWidth) {
                ratio = viewHeight * 1.0F / mapWidthInMM;
            }
        } else {
            ratio = viewWidth * 1.0F / mapWidthInMM;
            if (mapHeightInMM * ratio > viewHeight) {
                ratio = viewWidth * 1.0F / mapHeightInMM;
            }
        }
        /*适配栅格地图 归中*/
        bitmapMatrix.reset();
        bitmapMatrix.setScale(1 * mapInRealityRatio, 1 * mapInRealityRatio);
        matrix.reset();
        float dx = (viewWidth - mapWidthInMM) / 2.0F;
        float dy = (viewHeight - mapHeightInMM) / 2.0F;
        matrix.setTranslate(dx, dy);
        matrix.postScale(ratio, ratio, viewWidth / 2.0F, viewHeight / 2.0F);
        originMatrix.set(matrix);  //将初始矩阵备份

        /*画面reset之后元素绘制的大小*/
        elementPaint.setTextSize(10 * mapInRealityRatio);
        tracePathPaint.setStrokeWidth(mapInRealityRatio);
        m10 = 10.0F * mapInRealityRatio;
        m8 = 8 * mapInRealityRatio;
        m7 = 7 * mapInRealityRatio;
        m5 = 5 * mapInRealityRatio;
        m4 = 4 * mapInRealityRatio;
        m3 = 3 * mapInRealityRatio;
        m2_5 = 2.5F * mapInRealityRatio;
        m2 = 2.0F * mapInRealityRatio;
        m1_5 = 1.5F * mapInRealityRatio;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 透明背景
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        // A transparent surface format lets views behind the map show through.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        isCanvasAvailable = true;
        if (drawThread == null) {
            // The weak reference lets the view be collected while the thread runs. The thread is
            // created only while none exists.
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
        // The visible rect is refreshed on every surface change, and a redraw is always requested.
        viewRect.set(0, 0, width, height);
        if (viewWidth != width && viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            remeasureLayout();
        }
        validate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isCanvasAvailable = false;
        if (drawThread != null) {
            // exit only sets a flag, so the loop stops after the current drawStaticElement
            // returns. Clearing the field lets the next surfaceCreated start a new thread, since a
            // started thread cannot be started again.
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
        isDarkMode = ImageResManager.get().isNightMode();
        // Colours are recomputed before the redraw so the new mode shows on the next frame.
        drawMapWallAndAreaColor();
        validate();
    }

    @Override
    public void replace() {
        isZh = LangUtils.getCurrentLanShort().contains("zh");
        validate();
    }

    public void release() {
        mColor = null;
        mSelectColor = null;
        mapData = null;
        // Each bitmap is checked first so it is never recycled twice. The fields are nulled so no
        // later draw touches a recycled bitmap.
        if (mMapBitmap != null && !mMapBitmap.isRecycled()) {
            mMapBitmap.recycle();
        }
        mMapBitmap = null;
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
            mMaskBitmap.recycle();
        }
        mMaskBitmap = null;
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
    }//end release()

    /**
     * 叉乘，
     * 方向正负判断
     * 结果等于零：即在一条直线上
     */
    private int rotateDirection(double x1, double y1, double x2, double y2, double x3, double y3) {
        double result = (x2 - x1) * (y3 - y2) - (y2 - y1) * (x3 - x2);
        if (result > 0)
            return 1;
        else if (result < 0)
            return -1;
        else
            return 0;
    }

    private int rotateDirectionByCenter(float centerX, float centerY, double x2, double y2, double x3, double y3) {
        double result = (x2 - centerX) * (y3 - centerY) - (y2 - centerY) * (x3 - centerX);
        if (result > 0)
            return 1;
        else if (result < 0)
            return -1;
        else
            return 0;
    }

    private static class DrawThread extends HandlerThread {
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        private final Object lockObj = new Object();
        private final WeakReference<JMapV2> weakReference;

        public DrawThread(WeakReference<JMapV2> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            setPriority(Thread.MAX_PRIORITY);
        }

        public void exit() {
            isAppExit.set(true);
        }

        @Override
        public void run() {
            // An exception from a frame is caught per pass, so one failed draw does not end the
            // thread. The loop also ends once the view has been collected.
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
