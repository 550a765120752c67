package com.brilator.ft_common.ui.d1pro_map;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import com.brilator.ft_common.app.LangUtils;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.ft_common.util.kt_util.EventTracking;
import com.brilator.ft_common.util.kt_util.EventType;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ImageResManager;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private DrawThread drawThread;
    private int mapId;

    private boolean isRelease = false;
    private int mColor[]; //颜色数组
    private int mSelectColor[];//选中颜色数组
    private byte mapData[];//地图数据
    private float ratio = 1.0f;
    private boolean isZh = false;

    private int mapWidthInMM = 40;
    private int mapHeightInMM = 40;

    private float xOffset;//x偏移
    private float yOffset;//y偏移

    private final float[] f;
    private final Matrix bitmapMatrix;
    private final Matrix matrix;
    private Matrix originMatrix;
    private Bitmap mMapBitmap;        //地图bitmap
    private Paint elementPaint;       //绘制地图中的提示
    private int viewHeight;   //布局的高(px)
    private int viewWidth;    //布局的宽(px)

    //每毫米 对应屏幕上dpi数
    private float mapInRealityRatio;
    private final PointF start;
    private final PointF end;
    private final List<Integer> selectSplitAreaIds; //当选中时改变

    private float[] mapVertexPoints; //地图的四个顶点

    private Paint tracePathPaint;
    private boolean isCanvasAvailable;
    private float m10;
    private float m8;
    private float m7;
    private float m5;
    private float m4;
    private float m3;
    private float m2_5;
    private float m2;
    private float m1_5;

    private boolean isMapImage;
    private Bitmap mMaskBitmap;
    private boolean isMapRotated;//地图是否发生过旋转

    private boolean isDarkMode;

    //获取中线两端点xy
    private void getCenterLinePoints(List<Point> points) {
        Rect bound = PointUtil.get().getPointsBounds(points);//找到最小矩形
        int width = bound.width();
        int height = bound.height();

        int max = -1 , min = Integer.MAX_VALUE;
        // For a wide bound the segment runs along the centre column, otherwise along the centre
        // row. Only points exactly on that integer line count.
        if (width >= height) {
            int centerX = bound.centerX();
            for (Point point : points) {
                if (point.x == centerX) {
                    max = (point.y > max) ? point.y : max;
                    min = (point.y < min) ? point.y : min;
                }
            }
            // Converts map units to pixels before storing the endpoints.
            float realCenterX = centerX * mapInRealityRatio;
            start.set(realCenterX, min * mapInRealityRatio);
            end.set(realCenterX, max * mapInRealityRatio);
            validate();
        } else {
            int centerY = bound.centerY();
            for (Point point : points) {
                if (point.y == centerY) {
                    max = (point.x > max) ? point.x : max;
                    min = (point.x < min) ? point.x : min;
                }
            }
            float realCenterY = centerY * mapInRealityRatio;
            start.set(min * mapInRealityRatio, realCenterY);
            end.set(max * mapInRealityRatio, realCenterY);
            validate();
        }
    }

    //查找凸包点集中距离最远的两个点
    private List<Point> findLargestDisPoints(List<Point> points) {
        // With two or fewer points the input list itself is returned, not a new one.
        if (points.size() <= 2) {
            return points;
        }
        double max = -1;//最长距离
        int A = -1, B = -1;//记录A、B点
        // Checks every pair once; on equal distances the first pair found is kept.
        for (int i = points.size() - 1; i > 0; i--) {
            for(int j = 0; j < i; j++){
                Point pointA = points.get(i);
                Point pointB = points.get(j);
                double cuDis = getDistance(pointA.x, pointA.y, pointB.x, pointB.y);
                if(cuDis > max){
                    max = cuDis;
                    A = i;
                    B = j;
                }
            }
        }
        List<Point> largePoints = new ArrayList<>();
        if(A != -1){
            largePoints.add(points.get(A));
            largePoints.add(points.get(B));
        }
        return largePoints;
    }

    //实现根据收集的多个点找到离其中一个点最近的点
    private Point findNearestDisPoints(List<Point> points, Point specific){
        // With no candidates, the reference point itself is returned.
        if (points.isEmpty()){
            return specific;
        }
        if (points.size() == 1){
            return points.get(0);
        }
        int minIndex = -1;
        double min = Integer.MAX_VALUE;//最短距离
        for (int i = points.size() - 1; i > 0; i--){
            Point point = points.get(i);
            double cuDis = getDistance(specific.x, specific.y, point.x, point.y);
            if (cuDis < min){
                min = cuDis;
                minIndex = i;
            }
        }
        return points.get(minIndex);
    }

    //判断是否点击了某个线段上的点
    private int getTouchedLinePoint(float xInScreen, float yInScreen) {
        int id = getTouchPointAreaId((int) xInScreen, (int) yInScreen);
        if (id >= 1 && id <= 15 && !selectSplitAreaIds.isEmpty()) {
            return selectSplitPointByRangeCheck(xInScreen, yInScreen);
        } else {
            return selectSplitPointByRangeCheck(xInScreen, yInScreen);
        }
    }

    private int selectSplitPointByRangeCheck(float xInScreen, float yInScreen) {
        double startLen;
        double endLen;
        // An endpoint at (0,0) counts as unset and is never matched.
        if (start.x == 0 && start.y == 0) {
            startLen = -1;
        } else {
            startLen = getDistance(start.x, start.y, xInScreen, yInScreen);
        }
        if (end.x == 0 && end.y == 0) {
            endLen = -1;
        } else {
            endLen = getDistance(end.x, end.y, xInScreen, yInScreen);
        }
        // The touch radius is 25 map units in pixels. The method returns 0 for start, 1 for end
        // and -1 for neither; when both are in range the nearer wins, and a tie goes to end.
        float touchedLen = 25 * mapInRealityRatio;
        if (startLen == -1 || endLen == -1) {
            if (startLen == -1) {
                //只有end
                if (endLen < touchedLen) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if (startLen < touchedLen) {
                    return 0;
                } else {
                    return -1;
                }
            }
        } else {
            if (startLen > touchedLen && endLen > touchedLen) {
                return -1;
            } else {
                if (startLen < endLen) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
    }

    //顺时针旋转90度
    public void rotateMap() {
        // Rotates about the view centre; the angle is persisted only by saveMapRotation.
        matrix.postRotate(90.0f, viewWidth / 2f, viewHeight / 2f);
    }

    //保存地图旋转角度,取90°的整数倍
    public void saveMapRotation() {
        if (mapId != -1) {
            // Java's % keeps the sign and the int cast truncates toward zero. So -90 is saved as
            // -90, 180 as 180, and -135 becomes index -1, saved as -90.
            int index = (int) (getRotateDegree() % 360 / 90);
            float degree = index * 90;
            MMKV.defaultMMKV().encode(String.valueOf(mapId), degree);
        }
    }

    //矫正地图任务旋转角度，转化为90°的加持
    public void calibrateRotation() {
        if (mapId != -1 && viewHeight != 0) {
            float decode = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
            // With no key stored, decodeFloat gives 0, so the map keeps the unrotated origin
            // matrix.
            int index = (int) (decode % 360 / 90);

            matrix.reset();
            // The rotation is applied on top of the fit-to-view matrix rather than the current
            // one, so repeated calls do not add up.
            matrix.set(originMatrix);
            if (index != 0) {
                matrix.postRotate(index * 90, viewWidth / 2f, viewHeight / 2f);
            }
        }
    }

    //获取地图旋转角度
    public float getRotateDegree() {
        matrix.getValues(f);
        float scaleX = f[0];
        float skewY = f[3];
        double sqrt = Math.sqrt(scaleX * scaleX + skewY * skewY);
        // Reads the rotation back from the matrix: f[1] is MSKEW_X (-sin·s) and f[0] is MSCALE_X
        // (cos·s), so the uniform scale cancels in atan2 and the sign flip gives the clockwise
        // angle. A postRotate(90) yields f[0]=0, f[1]=-s, so atan2(-s, 0) = -90 and the result is
        // 90. The range is -180..180, rounded to whole degrees.
        return Math.round(-Math.atan2(f[1], f[0]) * (180 / Math.PI));
    }

    //移动时进行缩放比例判断和极限留白判断
    private void matrixCheck(float xInScreen, float yInScreen) {
        matrix.getValues(f);
        float x = f[0];//矩阵中的x轴缩放系数
        float y = f[3];//矩阵中的y轴斜切系数
        // For a uniform scale plus a rotation, the length of the first matrix column is the scale
        // at any angle.
        float scale = (float) Math.sqrt(x * x + y * y);//矩阵的缩放系数
        // Zoom is kept within [ratio/2, ratio*5]; with ratio 20 that is 10..100.
        float editRatio = ratio / 2f;//地图最小显示为ratio的一半，再小就不让再小显示了
        if (scale < editRatio) {//表明当前缩放系数小于editRatio，即表示边缩小到边界事件
            float degree = getRotateDegree();
            int destWidth = (viewWidth - mapWidthInMM) / 2;
            int destHeight = (viewHeight - mapHeightInMM) / 2;
            //destWidth,destHeight为初始状态地图左上角距离view左上角的位置
            synchronized (matrix) {//重新恢复到最开始的状态
                matrix.reset();
                matrix.setTranslate(destWidth, destHeight);//恢复 matrix 初始移动状态
                matrix.postScale(editRatio, editRatio, viewWidth / 2f, viewHeight / 2f);//缩放到最小显示比例
                matrix.postRotate(degree, viewWidth / 2f, viewHeight / 2f);//保持当前旋转角度
            }
            validate();
            return;
        }

        float maxRatio = ratio * 5f;
        if (scale > maxRatio) {//不能再放大显示了
            // Scales back so the total scale equals maxRatio exactly. The pivot is the touch
            // point, so the content under the finger stays put; for example, scale 110 and max 100
            // give a factor of about 0.909.
            float factor = maxRatio / scale;
            synchronized (matrix) {
                matrix.postScale(factor, factor, xInScreen, yInScreen);
            }
            validate();
            return;
        }

        //当执行到这里，对当前状态并没有进行缩小和放大
        mapVertexPoints[0] = 0;    //左上角
        mapVertexPoints[1] = 0;
        mapVertexPoints[2] = mapWidthInMM;//右上角
        mapVertexPoints[3] = 0;
        mapVertexPoints[4] = mapWidthInMM;    //右下角
        mapVertexPoints[5] = mapHeightInMM;
        mapVertexPoints[6] = 0;    //左下角
        mapVertexPoints[7] = mapHeightInMM;

        //将地图顶点信息mapVertexPoints 经过矩阵变换计算得到屏幕上的顶点坐标
        matrix.mapPoints(mapVertexPoints);

        //地图完全移出控件范围时恢复矩阵
        if ((mapVertexPoints[0] < 0 && mapVertexPoints[2] < 0 && mapVertexPoints[4] < 0 && mapVertexPoints[6] < 0) ||
                (mapVertexPoints[0] > viewWidth && mapVertexPoints[2] > viewWidth && mapVertexPoints[4] > viewWidth && mapVertexPoints[6] > viewWidth) ||
                (mapVertexPoints[1] < 0 && mapVertexPoints[3] < 0 && mapVertexPoints[5] < 0 && mapVertexPoints[7] < 0) ||
                (mapVertexPoints[1] > viewHeight && mapVertexPoints[3] > viewHeight && mapVertexPoints[5] > viewHeight && mapVertexPoints[7] > viewHeight)) {
            //恢复矩阵
            float degree = Math.round(-Math.atan2(f[1], f[0]) * (180 / Math.PI));
            synchronized (matrix) {
                matrix.set(originMatrix);
                originMatrix.getValues(f);
                float ox = f[0];
                float oy = f[3];
                // Current zoom relative to the fitted zoom. If the origin scale is 20 and the
                // current one is 40, the reset matrix is scaled by 2 about the view centre, so the
                // map comes back centred without losing zoom or rotation.
                float currentScale = scale / (float) Math.sqrt(ox * ox + oy * oy);
                matrix.postScale(currentScale, currentScale, viewWidth / 2f, viewHeight / 2f);
                matrix.postRotate(degree, viewWidth / 2f, viewHeight / 2f);
            }
            validate();
            return;
        }
    }

    private double spacing(MotionEvent event) {
        // Needs at least two pointers; it uses pointers 0 and 1.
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

    private double spacing(float x0, float y0, float x1, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点连线之间的中点坐标
     */
    private void midPoint(PointF point, float x0, float y0, float x1, float y1) {
        float x = x0 + x1;
        float y = y0 + y1;
        point.set(x / 2, y / 2);
    }

    private float rotation(float x0, float y0, float x1, float y1) {
        double delta_x = (x0 - x1);
        double delta_y = (y0 - y1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    //向量(p1,p2)到向量(p2,p3)的夹角(度)
    private double cosDegree(float x1, float y1, float x2, float y2, float x3, float y3) {
        // atan2(cross, dot) gives the signed turn from p1→p2 to p2→p3 in -180..180.
        double theta = Math.atan2((double) (x2 - x1) * (y3 - y2) - (double) (x3 - x2) * (y2 - y1), (double) (x3 - x2) * (x2 - x1) + (double) (y3 - y2) * (y2 - y1));
        double angle = Math.toDegrees(theta);
        return angle;
    }

    private double cosDegreeByCenter(float xCenter, float yCenter, float x1, float y1, float x2, float y2) {
        double y22 = y1 - yCenter;
        double x22 = x1 - xCenter;
        double y11 = y2 - yCenter;
        double x11 = x2 - xCenter;
        // Signed angle from (p1 - centre) to (p2 - centre), in -180..180.
        double theta = Math.atan2((x22) * (y11) - (x11) * (y22), (x11) * (x22) + (y11) * (y22));
        double angle = Math.toDegrees(theta);
        return angle;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Remeasures only when both width and height differ from the stored values.
        if (viewWidth != width && viewHeight != height) {
            this.viewWidth = width;
            this.viewHeight = height;
            remeasureLayout();
        }
        validate();
    }

    private void remeasureLayout() {
        // Skipped until a size is known.
        if (viewWidth == 0) return;
        if (viewWidth > viewHeight) {//横屏时的情况
            // Fit ratio in pixels per map unit. In portrait, 1080x1920 with a 40x40 map gives
            // 1080/40 = 27; 40*27 = 1080 fits within 1920, so it is kept.
            ratio = viewHeight * 1.0f / mapHeightInMM;//横屏：地图高度适配控件的高，地图宽度超出控件宽度时按地图宽度适配控件的高
            if (mapWidthInMM * ratio > viewWidth) {
                ratio = viewHeight * 1.0f / mapWidthInMM;
            }
        } else {
            ratio = viewWidth * 1.0f / mapWidthInMM;//竖屏：地图宽度适配控件的宽，地图高度超出控件高度时按地图高度适配控件的宽
            if (mapHeightInMM * ratio > viewHeight) {
                ratio = viewWidth * 1.0f / mapHeightInMM;
            }
        }

        synchronized (matrix) {
            bitmapMatrix.reset();
            bitmapMatrix.setScale(mapInRealityRatio * 1.0f, mapInRealityRatio * 1.0f);//对每个像素点放大mapInRealityRatio倍

            matrix.reset();
            // Centres the unscaled map, then scales about the view centre. Width 1080 with map 40
            // gives 520; scaling by 27 about 540 moves it to 0, so the map spans 0..1080.
            float destWidth = (viewWidth - mapWidthInMM) / 2f + xOffset;//计算出地图中心在View的中心位置
            float destHeight = (viewHeight - mapHeightInMM) / 2f + yOffset;
            matrix.setTranslate(destWidth, destHeight);                 //设定初始状态地图的平移位置以 地图中心在View的中心位置
            matrix.postScale(ratio, ratio, viewWidth / 2f, viewHeight / 2f);//初始状态下，地图的缩放系数为(显示适配时的按照地图适应屏幕宽高的比例）
            // Captured before the saved rotation is applied, so originMatrix always holds the
            // unrotated fit that other resets start from.
            originMatrix.set(matrix);

            if (mapId != -1 && viewHeight != 0) {
                float decode = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
                // Unlike calibrateRotation, there is no % 360 here; the stored value is used after
                // dividing by 90 and truncating.
                int index = (int) (decode / 90);
                matrix.postRotate(index * 90, viewWidth / 2f, viewHeight / 2f);

                //打点
                if (!isMapRotated) {
                    isMapRotated = true;
                    Map<String, String> mapper = new HashMap<>();
                    float value = getRotateDegree();
                    mapper.put("rotate_map", String.format(Locale.getDefault(), "%.1f", value));
                    EventTracking.INSTANCE.log(EventType.MapPage, mapper);
                }
            }
        }
        // Drawing sizes are given in map units and scaled to pixels, so they are recomputed
        // whenever the layout is.
        elementPaint.setTextSize(10 * mapInRealityRatio);//设置绘制地图标识的字体大小

        tracePathPaint.setStrokeWidth(1 * mapInRealityRatio);   //设置绘制路线的线宽
        m10 = 10 * mapInRealityRatio;
        m8 = 8 * mapInRealityRatio;
        m7 = 7 * mapInRealityRatio;
        m5 = 5 * mapInRealityRatio;
        m4 = 4 * mapInRealityRatio;
        m3 = 3 * mapInRealityRatio;
        m2_5 = 2.5F * mapInRealityRatio;
        m2 = 2 * mapInRealityRatio;
        m1_5 = 1.5F * mapInRealityRatio;
    }

    /**
     * 设置视图宽高，并标记为地图图片模式
     */
    public void setViewWidth(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        isMapImage = true;
    }


    /**
     * Same fitting as remeasureLayout, but with no xOffset, no saved rotation and no lock on
     * matrix.
     */
    private void drawImageCalculate() {
        if (viewWidth > viewHeight) {//横屏时的情况
            ratio = viewHeight * 1.0f / mapHeightInMM;//横屏：地图高度适配控件的高，地图宽度超出控件宽度时按地图宽度适配控件的高
            if (mapWidthInMM * ratio > viewWidth) {
                ratio = viewHeight * 1.0f / mapWidthInMM;
            }
        } else {
            ratio = viewWidth * 1.0f / mapWidthInMM;//竖屏：地图宽度适配控件的宽，地图高度超出控件高度时按地图高度适配控件的宽
            if (mapHeightInMM * ratio > viewHeight) {
                ratio = viewWidth * 1.0f / mapHeightInMM;
            }
        }

        bitmapMatrix.reset();
        bitmapMatrix.setScale(mapInRealityRatio * 1.0f, mapInRealityRatio * 1.0f);//对每个像素点放大mapInRealityRatio倍

        matrix.reset();
        float destWidth = (viewWidth - mapWidthInMM) / 2f;//计算出地图中心在View的中心位置
        float destHeight = (viewHeight - mapHeightInMM) / 2f;
        matrix.setTranslate(destWidth, destHeight);             //设定初始状态地图的平移位置以 地图中心在View的中心位置
        matrix.postScale(ratio, ratio, viewWidth / 2f, viewHeight / 2f);//初始状态下，地图的缩放系数为(显示适配时的按照地图适应屏幕宽高的比例）
        originMatrix.set(matrix);

        elementPaint.setTextSize(10 * mapInRealityRatio);  //设置绘制地图标识的字体大小

        tracePathPaint.setStrokeWidth(1 * mapInRealityRatio);   //设置绘制路线的线宽
        m10 = 10 * mapInRealityRatio;
        m8 = 8 * mapInRealityRatio;
        m7 = 7 * mapInRealityRatio;
        m5 = 5 * mapInRealityRatio;
        m4 = 4 * mapInRealityRatio;
        m3 = 3 * mapInRealityRatio;
        m2_5 = 2.5F * mapInRealityRatio;
        m2 = 2 * mapInRealityRatio;
        m1_5 = 1.5F * mapInRealityRatio;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Marks the canvas unusable before the draw thread is told to stop.
        isCanvasAvailable = false;
        if (drawThread != null) {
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
        drawMapWallAndAreaColor();
        validate();
    }

    @Override
    public void replace() {
        String currentLan = LangUtils.getCurrentLanShort();
        isZh = currentLan.contains("zh");
    }

    public void release() {
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
        isRelease = true;
        mColor = null;
        mSelectColor = null;
        mapData = null;
        // The isRecycled check avoids recycling the same bitmap twice when release runs again.
        if (mMapBitmap != null && !mMapBitmap.isRecycled()) mMapBitmap.recycle();
        mMapBitmap = null;
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) mMaskBitmap.recycle();
        mMaskBitmap = null;
    }

    private static class DrawThread extends HandlerThread {
        private final WeakReference<JMapD1Pro> weakReference;
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        private final Object lockObj = new Object();

        public DrawThread(WeakReference<JMapD1Pro> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            setPriority(Thread.MAX_PRIORITY);
        }

        public void exit() {
            isAppExit.set(true);
        }

        @Override
        public void run() {
            // Redraws in a loop with no wait between frames. exit() only sets the flag, so the
            // current draw finishes first. The loop also stops by itself once the view has been
            // garbage collected, and an exception in one frame is logged without ending the loop.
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

    //0 代表在线
    private int rotateDirection(double ax, double ay, double bx, double by, double cx, double cy) {
        // Sign of the cross product: 1 or -1 for the two turn directions, 0 when the points are
        // collinear.
        final double side = (bx - ax) * (cy - by) - (by - ay) * (cx - bx);
        if (side > 0) {
            return 1;
        } else if (side < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    private int rotateDirectionByCenter(float xCenter, float yCenter, double lineFirstX, double lineFirstY, double lineSecondX, double lineSecondY) {
        final double side = (lineFirstX - xCenter) * (lineSecondY - yCenter) - (lineFirstY - yCenter) * (lineSecondX - xCenter);
        if (side > 0) {
            return 1;
        } else if (side < 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
