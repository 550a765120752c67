/*
 * Draws a grid map, held as one byte per cell in mapData, on a SurfaceView, and places it on
 * screen with an android.graphics.Matrix that can pan, zoom and rotate it. remeasureLayout or
 * measureLayout build a fit-and-centre transform, save it as originMatrix, and on first layout may
 * add a rotation stored in MMKV under the map id; onDetachedFromWindow writes that rotation back.
 * matrixCheck keeps zoom between 1 and 15 and brings the map back to the centre when it leaves the
 * view. The edge helpers collect boundary cells into edgesPoint, which processLinePoint and
 * cursorRecursive then read to snap and trace a user line. A DrawThread loops on a background
 * thread and calls drawStaticElement on the view while the view is still reachable.
 */
package com.brilator.neakasa.ui.customize.map_view;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.neakasa.util.CrashWriter;
import com.brilator.neakasa.util.EventTracking;
import com.brilator.neakasa.util.EventType;
import com.brilator.sakura.widgets.Tintable;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Tintable {
    /**
     * Stopped and set to null in surfaceDestroyed.
     */
    private DrawThread drawThread;
    /**
     * These seven fields get the same fixed values each time remeasureLayout or measureLayout
     * runs.
     */
    private int m10;
    private float m1_5;
    private int m2;
    private float m2_5;
    private int m3;
    private int m4;
    private int m5;
    /**
     * Row-major cell values, read by judgeIndexIsEdge through arrayIndex with a bounds check.
     */
    private byte[] mapData;
    /**
     * Needs at least 8 slots before matrixCheck runs, which writes the four map corners as x,y
     * pairs.
     */
    private float[] mapVertexPoints;
    /**
     * The base transform with no rotation, set by both layout methods; it must be non-null before
     * they run.
     */
    private Matrix originMatrix;
    private int viewHeight;
    private int viewWidth;
    private int mapWidth = 40;
    private int mapHeight = 40;
    /**
     * Fit scale from map cells to view pixels, chosen so the whole map fits the view.
     */
    private float ratio = 1.0F;
    // 矩阵的 9 个数值
    private final float[] f = new float[9];
    /**
     * -1 means no map, which turns off saving and restoring the rotation.
     */
    private int mapId = -1;
    /**
     * A value of (0,0) at start or end counts as unset in getTouchedLinePoint.
     */
    PointF start = new PointF(0.0F, 0.0F);
    PointF end = new PointF(0.0F, 0.0F);
    Matrix matrix = new Matrix();
    /**
     * Set after the saved rotation is applied, so remeasureLayout applies it at most once.
     */
    private boolean isMapDataAssigned = false;
    private boolean isRotatableMap = false;
    private boolean isRememberRotate = false;
    /**
     * Makes the rotate_map event log at most once.
     */
    private boolean isMapRotated = false;
    /**
     * Only the first id is checked in judgeIndexIsEdge.
     */
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();
    /**
     * Grows through judgeIndexIsEdge and can hold duplicates; lookups use List.contains, a linear
     * scan.
     */
    private final List<Point> edgesPoint = new ArrayList<>();
    /**
     * The visited set for cursorRecursive, which never clears it, so points stay visited across
     * calls until the list is emptied.
     */
    private final List<Point> scannedPoints = new ArrayList<>();
    private boolean isDarkMode = false;


    /**
     * 沿边界点递归扫描
     */
    private void cursorRecursive(int x, int y, List<Integer> pointNumberCount) {
        // Walks depth-first through 4-neighbours that are in edgesPoint and not yet scanned, in
        // the order left, up, right, down. Slot 0 of the list gets a net step count: for example,
        // from (5,5) with edges (4,5) and (3,5), two left steps leave it at -2. The start cell is
        // never marked scanned, and the recursion depth grows with the length of the path.
        Point upPoint = new Point(x, y - 1), downPoint = new Point(x, y + 1), leftPoint = new Point(x - 1, y),
                rightPoint = new Point(x + 1, y);
        // 判断是上下左右四个方向是否存在边界且是未被扫描过的点
        boolean isUpEdgePoint = !scannedPoints.contains(upPoint) && edgesPoint.contains(upPoint),
                isDownEdgePoint = !scannedPoints.contains(downPoint) && edgesPoint.contains(downPoint),
                isLeftEdgePoint = !scannedPoints.contains(leftPoint) && edgesPoint.contains(leftPoint),
                isRightEdgePoint = !scannedPoints.contains(rightPoint) && edgesPoint.contains(rightPoint);
        // 若上下左右都不存在边界点，则终止循环
        if (!(isUpEdgePoint || isLeftEdgePoint || isRightEdgePoint || isDownEdgePoint)) {
            return;
        }
        if (isLeftEdgePoint) {
            // 把扫描到的边界点加进列表中
            scannedPoints.add(leftPoint);
            // 向左、向上计数减一，向右、向下计数加一
            pointNumberCount.set(0, pointNumberCount.get(0) - 1);
            cursorRecursive(x - 1, y, pointNumberCount);
        }
        if (isUpEdgePoint) {
            scannedPoints.add(upPoint);
            pointNumberCount.set(0, pointNumberCount.get(0) - 1);
            cursorRecursive(x, y - 1, pointNumberCount);
        }
        if (isRightEdgePoint) {
            scannedPoints.add(rightPoint);
            pointNumberCount.set(0, pointNumberCount.get(0) + 1);
            cursorRecursive(x + 1, y, pointNumberCount);
        }
        if (isDownEdgePoint) {
            scannedPoints.add(downPoint);
            pointNumberCount.set(0, pointNumberCount.get(0) + 1);
            cursorRecursive(x, y + 1, pointNumberCount);
        }
    }

    /**
     * Records (x,y) in edgesPoint and returns true when the cell is a boundary. Example with first
     * selected id 3: a value of 5 is an edge, 3 is not and 20 is not. An index outside mapData
     * adds nothing and returns false.
     */
    private boolean judgeIndexIsEdge(int arrayIndex, int x, int y) {
        int splitId = -1;
        if (!selectSplitAreaIds.isEmpty()) {
            // 获取第一个分区的ID
            splitId = selectSplitAreaIds.get(0);
        }
        if (arrayIndex < mapData.length && arrayIndex >= 0) {
            byte value = mapData[arrayIndex];
            // These three values count as edges whether or not an area is selected.
            if (value == -1 || value == 127 || value == 0) {
                edgesPoint.add(new Point(x, y));
                return true;
            } else if (splitId != -1 && value >= 0 && value <= 15 && value != splitId) {
                edgesPoint.add(new Point(x, y));
                return true;
            }
        }
        return false;
    }

    /**
     * 处理直线点
     */
    private void processLinePoint() {
        // 求出直线方程的系数
        float a = end.y - start.y, b = start.x - end.x, c = end.x * start.y - start.x * end.y;
        // Keeps the edge cells that lie on the line through start and end, then moves both
        // endpoints to the farthest-apart pair among them. For start (0,0) and end (4,2), a=2,
        // b=-4, c=0, so cell (2,1) has distance 0 and is kept. If fewer than two cells are kept,
        // start and end stay as they are.
        List<Point> closePoints = new ArrayList<>();
        // Exact float compare; a horizontal or vertical line only matches cells in the same row or
        // column.
        boolean isHorizontal = start.y == end.y, isVertical = start.x == end.x;
        // A max of -1 means no cell matched, because cell coordinates are not negative.
        int minX = Integer.MAX_VALUE, maxX = -1, minY = Integer.MAX_VALUE, maxY = -1;
        for (int index = 0; index < edgesPoint.size(); index++) {
            Point point = edgesPoint.get(index);
            if (isHorizontal) {
                if (point.y == start.y) {
                    if (point.x < minX) {
                        minX = point.x;
                    }
                    if (point.x > maxX) {
                        maxX = point.x;
                    }
                }
            } else if (isVertical) {
                if (point.x == start.x) {
                    if (point.y < minY) {
                        minY = point.y;
                    }
                    if (point.y > maxY) {
                        maxY = point.y;
                    }
                }
            } else {
                // 判断点是否在直线上
                double distance = Math.abs(a * point.x + b * point.y + c) / Math.sqrt(a * a + b * b);
                // Keeps cells within one unit of the infinite line, not just the segment.
                if (distance < 1) {
                    closePoints.add(point);
                }
            }
        }
        // An axis-aligned line contributes only its two outer cells.
        if (isHorizontal && maxX != -1) {
            closePoints.add(new Point(minX, (int) start.y));
            closePoints.add(new Point(maxX, (int) start.y));
        } else if (isVertical && maxY != -1) {
            closePoints.add(new Point((int) start.x, minY));
            closePoints.add(new Point((int) start.x, maxY));
        }
        // 寻找距离最大的点
        List<Point> fittingPoints = findLargestDisPoints(closePoints);
        if (fittingPoints.size() >= 2) {
            Point p1 = fittingPoints.get(0), p2 = fittingPoints.get(1);
            // The endpoints now sit on whole cell coordinates.
            start.set(p1.x, p1.y);
            end.set(p2.x, p2.y);
            validate();
        }
    }

    /**
     * Distance from (x0,y0) to the segment (x1,y1)-(x2,y2): a is the segment length, and b and c
     * are the distances to each end. For the segment (0,0)-(4,0) and point (2,3): a=4, b=c≈3.606,
     * p≈5.606, area 6, so the result is 2·6/4=3.
     */
    private double pointToLine(float x1, float y1, float x2, float y2, float x0, float y0) {
        double space = 0;
        double a, b, c;
        // 线段的长度
        a = lineSpace(x1, y1, x2, y2);
        // (x1,y1)到点的距离
        b = lineSpace(x1, y1, x0, y0);
        // (x2,y2)到点的距离
        c = lineSpace(x2, y2, x0, y0);
        // The point sits on an endpoint.
        if (c <= 0.000001 || b <= 0.000001) {
            space = 0;
            return space;
        }
        // A zero-length segment gives the distance to that single point.
        if (a <= 0.000001) {
            space = b;
            return space;
        }
        // The angle at (x1,y1) is obtuse or right, so the nearest point is that endpoint.
        if (c * c >= a * a + b * b) {
            space = b;
            return space;
        }
        if (b * b >= a * a + c * c) {
            space = c;
            return space;
        }
        // 半周长
        double p = (a + b + c) / 2;
        // 海伦公式求面积
        double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));
        // 返回点到线的距离（利用三角形面积公式求高）
        space = 2 * s / a;
        return space;
    }

    /**
     * 计算两点之间的距离
     *
     * @return double
     */
    private double lineSpace(float x1, float y1, float x2, float y2) {
        float lineDistance = 0;
        // The squared sum is kept as a float before sqrt, so the result has float precision.
        lineDistance = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        return Math.sqrt(lineDistance);
    }

    /**
     * 求出点到直线的距离
     */
    private double getDistFromP2L(double x0, double y0, double x1, double y1, double x2, double y2) {
        // 两点重合
        if (Math.abs(y2 - y1) < 1e-6 && Math.abs(x2 - x1) < 1e-6) {
            // Two matching points give 0, not the distance to that point.
            return 0;
        }
        // Distance to the infinite line: cross product divided by the line length. Point (2,3)
        // against (0,0)-(4,0) gives |2·0−3·4|/4 = 3.
        return Math.abs((x0 - x1) * (y2 - y1) - (y0 - y1) * (x2 - x1)) / Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
    }

    /**
     * 寻找距离最大的点
     */
    private List<Point> findLargestDisPoints(List<Point> data) {
        // Lists of 0 to 2 points come back as the same list. Otherwise it checks every pair
        // through getDistance and keeps the first maximum found, since the compare is strict. For
        // (0,0), (3,0) and (0,4), the pair (0,4)-(3,0) at distance 5 wins.
        if (data.size() <= 2) {
            return data;
        }
        double maxDistance = -1;
        int firstPointIndex = -1, secondPointIndex = -1;
        for (int i = data.size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                Point p1 = data.get(i);
                Point p2 = data.get(j);
                double distance = getDistance(p1.x, p1.y, p2.x, p2.y);
                if (distance > maxDistance) {
                    maxDistance = distance;
                    firstPointIndex = i;
                    secondPointIndex = j;
                }
            }
        }
        List<Point> left = new ArrayList<>();
        if (firstPointIndex != -1) {
            left.add(data.get(firstPointIndex));
            left.add(data.get(secondPointIndex));
        }
        return left;
    }

    /**
     * 判断手指是否点击到线的端点上，是的话就返回所点击的端点序号
     */
    private int getTouchedLinePoint(float x, float y) {
        // Start is tested first, so a touch within 30 units of both ends returns 0; -1 means
        // neither end was hit.
        if (((start.x != 0 || start.y != 0) && getDistance(start.x, start.y, x, y) < 30)) {
            return 0;
        } else if (((end.x != 0 || end.y != 0) && getDistance(end.x, end.y, x, y) < 30)) {
            return 1;
        }
        return -1;
    }

    /**
     * 重置地图
     */
    public void rotateMap() {
        // 重置地图原始状态
        matrix.set(originMatrix);
        // Restoring originMatrix also drops any rotation, along with pan and zoom.
        validate();
    }

    /**
     * 获取旋转角度
     */
    public float getRotateDegree() {
        // In Android's matrix layout, f[0]=s·cosθ and f[1]=−s·sinθ, so −atan2(f[1],f[0]) gives θ
        // rounded to whole degrees; postRotate(90) returns 90. This overwrites the shared array f.
        matrix.getValues(f);
        float mx = f[0], my = f[3];
        float currentScale = (float) Math.sqrt(mx * mx + my * my);
        // 获取旋转角度
        float degree = Math.round(-(Math.atan2(f[1], f[0]) * (180 / Math.PI)));
        return degree;
    }

    /**
     * 矩阵校正
     */
    private void matrixCheck(float currentX, float currentY) {
        // 矩阵映射值
        matrix.getValues(f);
        // The square root of f[0]² and f[3]² equals the total scale whatever the rotation, so the
        // limits 1 and 15 apply to pixels per cell, not to zoom relative to originMatrix.
        float mx = f[0], my = f[3];
        // 当前缩放系数
        float currentScale = (float) Math.sqrt(mx * mx + my * my);
        if (currentScale < 1.0F) {
            // 缩放小于 1.0F 时直接重置
            float rotateDegree = getRotateDegree();
            int startX = (viewWidth - mapWidth) / 2, startY = (viewHeight - mapHeight) / 2;
            // The rotation was read before reset clears it; the map goes back to the centre at 1
            // pixel per cell with that rotation.
            matrix.reset();
            matrix.setTranslate(startX, startY);
            matrix.postScale(1F, 1F, viewWidth / 2F, viewHeight / 2F);
            matrix.postRotate(rotateDegree, viewWidth / 2F, viewHeight / 2F);
            validate();
        } else if (currentScale > 15F) {
            // 所能允许缩放的比例系数
            float scaleRatio = 15F / currentScale;
            // For example, a scale of 20 gives 0.75, which brings it back to 15 around the touch
            // point.
            matrix.postScale(scaleRatio, scaleRatio, currentX, currentY);
            validate();
        } else {
            // The map corners (0,0), (w,0), (w,h), (0,h) in cell units, mapped to screen pixels.
            mapVertexPoints[0] = 0;
            mapVertexPoints[1] = 0;
            mapVertexPoints[2] = mapWidth;
            mapVertexPoints[3] = 0;
            mapVertexPoints[4] = mapWidth;
            mapVertexPoints[5] = mapHeight;
            mapVertexPoints[6] = 0;
            mapVertexPoints[7] = mapHeight;
            matrix.mapPoints(mapVertexPoints);
            // 如果地图完全移出视图，则重置地图，居中显示
            if ((mapVertexPoints[0] < 0 && mapVertexPoints[2] < 0 && mapVertexPoints[4] < 0 && mapVertexPoints[6] < 0) ||
                    mapVertexPoints[0] > viewWidth && mapVertexPoints[2] > viewWidth && mapVertexPoints[4] > viewWidth && mapVertexPoints[6] > viewWidth ||
                    mapVertexPoints[1] < 0 && mapVertexPoints[3] < 0 && mapVertexPoints[5] < 0 && mapVertexPoints[7] < 0 ||
                    mapVertexPoints[1] > viewHeight && mapVertexPoints[3] > viewHeight && mapVertexPoints[5] > viewHeight && mapVertexPoints[7] > viewHeight) {
                // A reset needs all four corners beyond the same view edge. f still holds the
                // current matrix here; the read must come before originMatrix overwrites f.
                float rotateDegree = Math.round(-(Math.atan2(f[1], f[0]) * (180 / Math.PI)));
                matrix.set(originMatrix);
                originMatrix.getValues(f);
                mx = f[0];
                my = f[3];
                // Keeps the current zoom. originMatrix has no rotation, so its scale is ratio; for
                // a scale of 12 with ratio 8, the origin is scaled by 1.5.
                float resetScale = currentScale / (float) Math.sqrt(mx * mx + my * my);
                matrix.postScale(resetScale, resetScale, viewWidth / 2F, viewHeight / 2F);
                matrix.postRotate(rotateDegree, viewWidth / 2F, viewHeight / 2F);
                validate();
            }
        }
    }

    /**
     * 计算两点之间的距离
     */
    private double spacing(MotionEvent event) {
        // The event must carry at least two pointers, or getX(1) throws.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点之间的中心点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 计算两点之间的旋转角度
     */
    private float rotation(MotionEvent event) {
        // Angle of the vector from pointer 1 to pointer 0, in (−180,180]; screen y points down, so
        // a growing angle turns clockwise.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 计算旋转角度
     */
    private float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    @Override
    protected void onDetachedFromWindow() {
        // The key is the map id as a string and matches the decodeFloat in remeasureLayout.
        if (mapId != -1 && isRotatableMap && isRememberRotate) {
            float rotateDegree = getRotateDegree();
            MMKV.defaultMMKV().encode(String.valueOf(mapId), rotateDegree);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A new layout is built only when both width and height change; validate runs either way.
        if (viewWidth != width && viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            remeasureLayout();
        }
        validate();
    }

    /**
     * 重新测量图片的大小比例
     */
    private void remeasureLayout() {
        // Skips work until the view size is known.
        if (viewWidth == 0) {
            return;
        }
        // Example: for a 1920×1080 view and a 100×40 map, the ratio starts at 1080/40=27, but
        // 27·100=2700>1920, so it becomes 19.2.
        if (viewWidth > viewHeight) {
            ratio = viewHeight * 1.0f / mapHeight;
            if (ratio * mapWidth > viewWidth) {
                ratio = viewWidth * 1.0f / mapWidth;
            }
        } else {
            ratio = viewWidth * 1.0f / mapWidth;
            if (ratio * mapHeight > viewHeight) {
                ratio = viewHeight * 1.0f / mapHeight;
            }
        }
        // Centring the unscaled map, then scaling about the view centre, keeps it centred. For a
        // 1080×1920 view and a 40×40 map: translate by (520,940), then scale by 27 about
        // (540,960), so x spans 0 to 1080.
        int startX = (viewWidth - mapWidth) / 2, startY = (viewHeight - mapHeight) / 2;
        matrix.reset();
        matrix.setTranslate(startX, startY);
        matrix.postScale(ratio, ratio, viewWidth / 2F, viewHeight / 2F);
        // Saved before the remembered rotation, so the origin has no rotation.
        originMatrix.set(matrix);

        // 如果没有分配值，则重新分配赋值，此时尺寸已经存在
        if (mapId != -1 && !isMapDataAssigned && viewHeight != 0 && isRememberRotate) {
            float rotateDegree = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0f);
            matrix.postRotate(rotateDegree, viewWidth / 2F, viewHeight / 2F);
            if (!isMapRotated) {
                isMapRotated = true;
                // 添加打点
                Map<String, String> pushData = new HashMap<>();
                float rotate = getRotateDegree();
                // The decimal mark follows the default locale.
                pushData.put("rotate_map", String.format(Locale.getDefault(), "%.1f", rotate));
                EventTracking.INSTANCE.log(EventType.MapPage, pushData);
            }
            isMapDataAssigned = true;
        }
        m10 = 10;
        m5 = 5;
        m4 = 4;
        m3 = 3;
        m2_5 = 2.5F;
        m2 = 2;
        m1_5 = 1.5F;
    }

    /**
     * Works like remeasureLayout but takes the size directly, has no zero-width guard and never
     * restores a saved rotation.
     */
    public void measureLayout(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        if (viewWidth > viewHeight) {
            ratio = viewHeight * 1.0f / mapHeight;
            if (ratio * mapWidth > viewWidth) {
                ratio = viewWidth * 1.0f / mapWidth;
            }
        } else {
            ratio = viewWidth * 1.0f / mapWidth;
            if (ratio * mapHeight > viewHeight) {
                ratio = viewHeight * 1.0f / mapHeight;
            }
        }
        int startX = (viewWidth - mapWidth) / 2, startY = (viewHeight - mapHeight) / 2;
        matrix.reset();
        matrix.setTranslate(startX, startY);
        matrix.postScale(ratio, ratio, viewWidth / 2F, viewHeight / 2F);
        originMatrix.set(matrix);
        m10 = 10;
        m5 = 5;
        m4 = 4;
        m3 = 3;
        m2_5 = 2.5F;
        m2 = 2;
        m1_5 = 1.5F;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // exit only sets a flag, so the loop ends after its current pass returns.
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
    }

    @Override
    public void tint() {
        // Always sets light mode, then requests validate.
        isDarkMode = false;
        validate();
    }

    /**
     * Overrides run with its own loop, so the thread runs that loop and not a Looper message
     * queue.
     */
    private static class DrawThread extends HandlerThread {
        /**
         * Atomic so the exit set from the UI thread is seen by the draw loop.
         */
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        private final AtomicBoolean elementDraw = new AtomicBoolean(false);
        /**
         * Weak, so the thread does not keep the view alive; once the view is collected, the loop
         * ends.
         */
        private final WeakReference<JMap> weakReference;

        public DrawThread(WeakReference<JMap> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            setPriority(Thread.MAX_PRIORITY);
        }

        public void notifyDraw() {
            elementDraw.set(true);
        }

        public void exit() {
            isAppExit.set(true);
        }

        @Override
        public void run() {
            // Passes run back to back with no sleep between them.
            while (!isAppExit.get()) {
                try {
                    // 如果视图已被回收则结束线程
                    if (weakReference.get() != null) {
                        // 绘制静态元素
                        weakReference.get().drawStaticElement();
                    } else {
                        isAppExit.set(true);
                    }
                } catch (Exception e) {
                    // The error is written and the loop keeps going, so a failing draw repeats on
                    // the next pass.
                    CrashWriter.Companion.get().writeExceptionFile(e);
                    e.printStackTrace();
                }
            }
        }
    }
}
