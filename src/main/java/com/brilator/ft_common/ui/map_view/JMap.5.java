package com.brilator.ft_common.ui.map_view;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.util.ByteUtil;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.magic.protocol.Toggleable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {

    private DrawThread drawThread;

    private int mapWidth = 40;
    private int mapHeight = 40;

    /// 地图
    private Bitmap mMapBitmap;
    private byte[] mapData;

    /// 禁区
    private final List<SweepArea> forbidAreaList;
    /// 清扫区
    private final List<SweepArea> cleanAreaList;
    /// 地毯
    private final List<SweepArea> carpetAreaList;
    /// 路径id,用于校验轨迹是否属于当前地图
    private int mapPathId;
    private final Object pathLockObj;
    /// 轨迹坐标点 展示轨迹  格式如(x1, y1, x2, y2, x3, y3)
    private final List<Integer> tracePath;

    /// 选中的区域下标
    private int selectPolygonAreaIndex;
    /// 编辑・矩形区域相关
    /// 固定的区域矩形 半边长
    private int tmpAreaEdgePixel; // 像素
    /// 充电桩坐标
    private final int[] chargeHandlePos;
    /// 当前点坐标
    private final Point pointCleanPos;

    private Rect pointRect;
    private boolean isTmpRectMovable;
    /// 矩阵数值
    private final float[] f;
    private SurfaceHolder mSurfaceHolder;
    /// 标记最后一次绘制的时间，节约性能
    private long lastDrawTime;

    private Paint cleanPaint;
    private PorterDuffXfermode clearMode;
    private PorterDuffXfermode srcInMode;

    /// 移动地图
    private final Matrix matrix;
    private Matrix withoutScaleMatrix;
    /// 触点命中顶点的判定范围
    private int vertexPointLen;
    /// 触点附近的顶点下标
    private final Stack<Integer> nearPoint;

    private int mode;
    private JMapEditMode currentMode;
    private boolean isWhiteEmptyColor;
    private boolean isMapEverDraw = false;
    private boolean isDarkMode;

    private boolean isPointPassPolygon;

    private static class DrawThread extends HandlerThread {
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);

        private final WeakReference<JMap> weakReference;

        public DrawThread(WeakReference<JMap> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            setPriority(MAX_PRIORITY);
        }

        public void exit() {
            isAppExit.set(true);
        }

        /**
         * This overrides HandlerThread.run, so no Looper is prepared. The loop calls
         * drawStaticElement back to back, and that method returns at once until 100 ms have
         * passed. Exceptions are caught so one bad frame does not end the loop.
         */
        @Override
        public void run() {
            while (!isAppExit.get()) {
                try {
                    // Only a weak reference is held, so the thread does not keep the view alive.
                    // Once the view is collected, the loop ends.
                    if (weakReference.get() != null) {
                        weakReference.get().drawStaticElement();
                    } else {
                        //当对象已经为null，非正常状态，跳出循环
                        isAppExit.set(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void genTmpRectangleArea() {
        if (currentMode != JMapEditMode.AddCleanArea && currentMode != JMapEditMode.AddForbidArea && currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        /// 临时矩形区域的顶点
        List<List<Integer>> tmpRectPoints = new ArrayList<>();
        /// 中心点
        int mapCenterX = mapWidth / 2;
        int mapCenterY = mapHeight / 2;
        int top = mapCenterY - tmpAreaEdgePixel;
        int bottom = mapCenterY + tmpAreaEdgePixel;
        int left = mapCenterX - tmpAreaEdgePixel;
        int right = mapCenterX + tmpAreaEdgePixel;

        /// 矩形顶点
        List<Integer> point1 = new ArrayList<>();
        point1.add(left);
        point1.add(top);
        tmpRectPoints.add(point1);

        List<Integer> point2 = new ArrayList<>();
        point2.add(right);
        point2.add(top);
        tmpRectPoints.add(point2);

        List<Integer> point3 = new ArrayList<>();
        point3.add(right);
        point3.add(bottom);
        tmpRectPoints.add(point3);

        List<Integer> point4 = new ArrayList<>();
        point4.add(left);
        point4.add(bottom);
        tmpRectPoints.add(point4);
        /// 先判断存不存在重名的区域，如果有就加后缀数字，否则就直接使用
        String areaName = Res.string(com.brilator.ft_resources.R.string.kitchen);
        // One pass in list order counts the suffix. With names "n" and then "n1" already in the
        // list, the new name becomes "n2".
        int lastNum = 0; /// 区域后缀number
        List<Integer> tmpTotalId = new ArrayList<>();
        if (currentMode == JMapEditMode.AddCleanArea) {
            for (SweepArea sweepArea : cleanAreaList) {
                if (lastNum == 0 ? areaName.equals(sweepArea.getName()) : (areaName + lastNum).equals(sweepArea.getName())) {
                    lastNum = lastNum + 1;
                }
            }
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            /// 存在的话，last+1
            for (SweepArea sweepArea : forbidAreaList) {
                if (lastNum == 0 ? areaName.equals(sweepArea.getName()) : (areaName + lastNum).equals(sweepArea.getName())) {
                    lastNum = lastNum + 1;
                }
            }
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            /// 存在的话，last+1
            for (SweepArea sweepArea : carpetAreaList) {
                if (lastNum == 0 ? areaName.equals(sweepArea.getName()) : (areaName + lastNum).equals(sweepArea.getName())) {
                    lastNum = lastNum + 1;
                }
            }
        }
        for (SweepArea sweepArea : cleanAreaList) {
            tmpTotalId.add(sweepArea.getId());
        }
        for (SweepArea sweepArea : forbidAreaList) {
            tmpTotalId.add(sweepArea.getId());
        }
        for (SweepArea sweepArea : carpetAreaList) {
            tmpTotalId.add(sweepArea.getId());
        }
        // This probes upward from 1, stepping once each time the current id is taken. The number
        // of steps is at most the id count. With ids 1, 2 and 3 present, the result is 4.
        int areaId = 1;
        for (int i = 0; i < tmpTotalId.size(); i++) {
            if (tmpTotalId.contains(areaId)) {
                areaId++;
            }
        }
        if (lastNum != 0) {
            areaName = areaName + lastNum;
        }
        if (currentMode == JMapEditMode.AddCleanArea) {
            SweepArea sweepArea = new SweepArea("normal", "sweep", areaId, "area", areaName, areaName, "room", tmpRectPoints);
            cleanAreaList.add(sweepArea);
            setSelectPolygonArea(sweepArea);
            validate();
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            String areaName1 = Res.string(com.brilator.ft_resources.R.string.carpet);
            SweepArea sweepArea = new SweepArea("carpet", "sweep", areaId, "area", areaName1, areaName1, "room", tmpRectPoints);
            carpetAreaList.add(sweepArea);
            setSelectPolygonArea(sweepArea);
            validate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            int xVal = chargeHandlePos[0];
            int yVal = chargeHandlePos[1];
            // The charger is only checked when both of its coordinates are non-zero. Its position
            // is tested as a 10-pixel box (±5) against the new rectangle.
            if (xVal != 0 && yVal != 0) {
                pointRect.set(xVal - 5, yVal - 5, xVal + 5, yVal + 5);
                boolean isRectInArea = RectInnerPolygon(pointRect, tmpRectPoints) || PointUtil.RectInteractPolygon(pointRect, tmpRectPoints);
                if (isRectInArea) {
                    /// 充电桩落在区域内时平移区域
                    int tempAreaLen = tmpAreaEdgePixel;
                    int offsetX = mapCenterX - xVal;
                    int offsetY = mapCenterY - yVal;
                    int xVal1 = 0;
                    int yVal1 = 0;
                    // The shift is applied on an axis only when the charger lies within the
                    // half-edge of the centre. With a half-edge of 20, centre x 100 and charger x
                    // 110, offsetX is -10 and the rectangle moves +10 in x.
                    if (Math.abs(offsetX) < tempAreaLen) {
                        if (offsetX <= 0) {
                            xVal1 = tempAreaLen + offsetX;
                        } else {
                            xVal1 = offsetX - tempAreaLen;
                        }
                    }
                    if (Math.abs(offsetY) < tempAreaLen) {
                        if (offsetY <= 0) {
                            yVal1 = tempAreaLen + offsetX;
                        } else {
                            yVal1 = offsetY - tempAreaLen;
                        }
                    }
                    for (int i = 0; i < tmpRectPoints.size(); i++) {
                        List<Integer> point = tmpRectPoints.get(i);
                        point.set(0, point.get(0) + xVal1);
                        point.set(1, point.get(1) + yVal1);
                    }
                }
            }
            SweepArea sweepArea = new SweepArea("forbid", "all", areaId, "default", areaName, areaName, "room", tmpRectPoints);
            forbidAreaList.add(sweepArea);
            setSelectPolygonArea(sweepArea);
            validate();
            processChargeInside();
        }
    }

    public void genTmpRectArea() {
        // A position of (0, 0) counts as unset and is moved to the map centre.
        if (pointCleanPos.x == 0 && pointCleanPos.y == 0) {
            pointCleanPos.x = mapWidth / 2;
            pointCleanPos.y = mapHeight / 2;
        }
        validate();
    }

    private int getNearestPoint(float x, float y) {
        /// 将屏幕坐标系转换为当前坐标系
        Point point = getBeforeCanvasScaleAndTransPos(x, y);
        /// 获取当前显示的点集合
        if (selectPolygonAreaIndex == -1) {
            return -1;
        }
        SweepArea mapParam = null;
        List<SweepArea> sweepAreaLists = null;
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            sweepAreaLists = cleanAreaList;
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            sweepAreaLists = forbidAreaList;
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            sweepAreaLists = carpetAreaList;
        }
        if (sweepAreaLists != null && selectPolygonAreaIndex < sweepAreaLists.size()) {
            mapParam = sweepAreaLists.get(selectPolygonAreaIndex);
        }
        if (mapParam == null) {
            return -1;
        }
        List<List<Integer>> vertexs = mapParam.getVertexs();
        if (vertexs == null) return -1;
        /// 找到触点的坐标,循环出当前需要点击的范围
        nearPoint.clear();
        for (int i = 0; i < vertexs.size(); i++) {
            List<Integer> vertex = vertexs.get(i);
            // A hit is a square of vertexPointLen on each side of the vertex, measured in map
            // coordinates after undoing the canvas scale and translation.
            if (Math.abs(point.x - vertex.get(0)) <= vertexPointLen && Math.abs(point.y - vertex.get(1)) <= vertexPointLen) {
                nearPoint.push(i);
            }
        }
        /// 根据有几个点触发进行逻辑判断
        if (!nearPoint.isEmpty()) {
            /// 四边形优先取第三个点
            if (vertexs.size() == 4) {
                /// 取的是第三个点
                if (nearPoint.contains(2)) {
                    return 2;
                }
            }
            // The stack pops the highest matching index, except that on a quad vertex 2 wins
            // whenever it is in range.
            int needRecordPoint = nearPoint.pop();
            nearPoint.clear();
            return needRecordPoint;
        }
        return -1;
    }

    /// 平移选中的区域
    private void processPolygonMove(float disX, float disY) {
        /// 当前没有选中的区域直接跳过
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        matrix.getValues(f);
        float scale = f[0];
        // Screen deltas are divided by the matrix's x scale to get map units, then rounded up. At
        // scale 2, a move of 7 gives 4 and a move of -7 gives -3. The vertex lists are changed in
        // place.
        final int mDisX = (int) Math.ceil(disX / scale);
        final int mDisY = (int) Math.ceil(disY / scale);
        Log.i("Map", "rect point move:" + mDisX + " disY:" + mDisY);
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> sweepAreaLists = null;
            if (currentMode == JMapEditMode.AddForbidArea) {
                sweepAreaLists = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                sweepAreaLists = cleanAreaList;
            } else {
                sweepAreaLists = carpetAreaList;
            }
            /// 矩形区域偏移
            List<List<Integer>> vertexs = sweepAreaLists.get(selectPolygonAreaIndex).getVertexs();
            if (vertexs == null) return;
            for (int i = 0; i < vertexs.size(); i++) {
                List<Integer> point = vertexs.get(i);
                point.set(0, point.get(0) + mDisX);
                point.set(1, point.get(1) + mDisY);
            }
            sweepAreaLists.get(selectPolygonAreaIndex).setVertexs(vertexs);
            validate();
        }
    }

    /// 按偏移量平移选中的禁区
    private void relocationPolygon(int xOffset, int yOffset) {
        // The caller must make sure selectPolygonAreaIndex is a valid index into forbidAreaList.
        // There is no -1 check here.
        List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
        if (vertexs == null) {
            return;
        }
        for (int i = 0; i < vertexs.size(); i++) {
            List<Integer> point = vertexs.get(i);
            point.set(0, point.get(0) + xOffset);
            point.set(1, point.get(1) + yOffset);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(vertexs);
        validate();
    }

    /// 判断矩形的任一顶点是否在多边形内
    public boolean RectInnerPolygon(Rect rectArea, List<List<Integer>> polygonPoint) {
        // Only the four corners are tested. A polygon that crosses the rectangle without
        // containing a corner needs the separate intersection test.
        return isPointPassPolygon(rectArea.left, rectArea.top, polygonPoint) ||
                isPointPassPolygon(rectArea.right, rectArea.top, polygonPoint) ||
                isPointPassPolygon(rectArea.left, rectArea.bottom, polygonPoint)
                ||
                isPointPassPolygon(rectArea.right, rectArea.bottom, polygonPoint);
    }

    private void processPointMove(int newSelectedPoint, float x, float y) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> sweepAreaLists = null;
            if (currentMode == JMapEditMode.AddForbidArea) {
                sweepAreaLists = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                sweepAreaLists = cleanAreaList;
            } else {
                sweepAreaLists = carpetAreaList;
            }
            List<List<Integer>> vertexs = sweepAreaLists.get(selectPolygonAreaIndex).getVertexs();
            if (vertexs == null) {
                return;
            }
            if (newSelectedPoint < 0 || newSelectedPoint >= vertexs.size()) {
                return;
            }
            if (vertexs.size() == 4) {
                /// 取第三个点为移动的基础点, 第二点和第四点随之调整
                if (newSelectedPoint == 2) {
                    /// 移动点,然后让第二第四个点保持矩形框
                    Point point = getBeforeCanvasScaleAndTransPos(x, y);
                    // Vertex 0 stays fixed as the opposite corner. Vertices 1 and 3 take one
                    // coordinate each from vertex 0 and from the touch, so the quad stays
                    // axis-aligned. Dragging any other vertex of a quad does nothing.
                    List<Integer> firstPoint = vertexs.get(0);
                    vertexs.get(1).set(0, firstPoint.get(0));
                    vertexs.get(1).set(1, point.y);
                    vertexs.get(3).set(0, point.x);
                    vertexs.get(3).set(1, firstPoint.get(1));
                    vertexs.get(newSelectedPoint).set(0, point.x);
                    vertexs.get(newSelectedPoint).set(1, point.y);
                    validate();
                }
            } else {
                /// 多边形只移动选中的顶点
                Point point = getBeforeCanvasScaleAndTransPos(x, y);
                vertexs.get(newSelectedPoint).set(0, point.x);
                vertexs.get(newSelectedPoint).set(1, point.y);
                validate();
            }
        }
    }

    private void processTmpRectMove(float x, float y) {
        // Dragging the point only happens in AddCurPoint mode, and only while isTmpRectMovable is
        // set.
        if (currentMode == JMapEditMode.AddCurPoint && !isTmpRectMovable) {
            return;
        }
        /// 重新绘制当前的点
        if (currentMode == JMapEditMode.AddCurPoint) {
            Point point = getBeforeCanvasScaleAndTransPos(x, y);
            pointCleanPos.set(point.x, point.y);
            validate();
        }
    }

    public void addTmpPoints(List<List<Integer>> tempForbidArea) {
        // The world points are converted to canvas coordinates first, so the centre is taken in
        // canvas space.
        List<List<Integer>> carpetPolygon = new ArrayList<>();
        for (int i = 0; i < tempForbidArea.size(); i++) {
            List<Integer> worldPoint = tempForbidArea.get(i);
            Point canvasPoint = convertWorldLocToCanvasLoc(worldPoint.get(0), worldPoint.get(1));
            List<Integer> polygonPoint = new ArrayList<>();
            polygonPoint.add(canvasPoint.x);
            polygonPoint.add(canvasPoint.y);
            carpetPolygon.add(polygonPoint);
        }
        /// 取区域中心点
        Point canvasCenterPoint = PointUtil.get().getCenterOfRect(carpetPolygon);
        pointCleanPos.set(canvasCenterPoint.x, canvasCenterPoint.y);
    }

    /// 展示清扫执行中的轨迹, 数据为Base64编码的LZ4压缩数据
    public void addTrackPath(String cleanHistoryPath, String curWorkingCleanTrackData) {
        final int pathDataBaseLen = 1;
        // This caps the decode buffer at 524288 bytes. Lengths of zero, negative or above the cap
        // skip this part of the trace.
        final int max_path_data_len = 256 * 1024 * 2;/// 路径数据的最大字节
        // The list is cleared and refilled under the same lock the draw thread holds while
        // drawing, so a frame never shows a half-rebuilt trace.
        synchronized (pathLockObj) {
            tracePath.clear();
            /// 历史
            if (!TextUtils.isEmpty(cleanHistoryPath)) {
                byte[] rawByteArray = Base64.decode(cleanHistoryPath, Base64.DEFAULT);
                /// 头部信息大小的区域
                CurPathHeaderBean curPathHeaderBean = new CurPathHeaderBean(rawByteArray, 0);
                /// 保证轨迹线的唯一性 更新
                if (mapPathId != 0 && curPathHeaderBean.pathId == mapPathId) {
                    int pathContentLen = curPathHeaderBean.getDataLen();
                    /// 数据长度越界
                    if (pathContentLen > 0 && pathContentLen <= max_path_data_len) {
                        byte[] decodeLz4ByteArray = new byte[pathContentLen];
                        ByteUtil.decodeLz4Byte(rawByteArray, curPathHeaderBean.getHeaderLen(), rawByteArray.length - curPathHeaderBean.getHeaderLen(), decodeLz4ByteArray, 0);
                        /// 实际长度
                        final int pathDataValidLen = pathContentLen;
                        short[] pathOffset = C2JavaTypeSwitch.getShortsFromArray(decodeLz4ByteArray, 0, pathDataValidLen);
                        Point lastPoint = new Point(curPathHeaderBean.getStartX(), curPathHeaderBean.getStartY());//直接使用总的起始标准坐标系坐标点
                        if (pathOffset != null) {
                            // The decoded payload is read as pairs of shorts (dx, dy), each added
                            // to the previous point. The walk starts at the header's start point,
                            // so with start (100, 50) and offsets [3, -1, 2, 0] the trace gets
                            // (103, 49) and then (105, 49).
                            for (int index = 0; index < pathOffset.length; index += pathDataBaseLen + 1) {
                                lastPoint = new Point((int) (pathOffset[index] + lastPoint.x), (int) (lastPoint.y + pathOffset[index + pathDataBaseLen]));
                                tracePath.add(lastPoint.x);
                                tracePath.add(lastPoint.y);
                            }
                        }
                    }
                }
            }
            /// 实时
            if (!TextUtils.isEmpty(curWorkingCleanTrackData)) {
                int pathDataBaseLen2 = 1;
                byte[] rawByteArray2 = Base64.decode(curWorkingCleanTrackData, Base64.DEFAULT);
                /// 头部信息大小的区域
                CurPathHeaderBean curPathHeaderBean2 = new CurPathHeaderBean(rawByteArray2, 0);
                /// 保证轨迹线的唯一性
                if (mapPathId != 0 && curPathHeaderBean2.pathId == mapPathId) {
                    int pathContentLen = curPathHeaderBean2.getDataLen();
                    /// 数据长度越界
                    if (pathContentLen > 0 && pathContentLen <= max_path_data_len) {
                        byte[] decodeLz4ByteArray = new byte[pathContentLen];
                        ByteUtil.decodeLz4Byte(rawByteArray2, curPathHeaderBean2.getHeaderLen(), rawByteArray2.length - curPathHeaderBean2.getHeaderLen(), decodeLz4ByteArray, 0);
                        /// 实际长度
                        final int pathDataValidLen = pathContentLen;
                        short[] pathOffset = C2JavaTypeSwitch.getShortsFromArray(decodeLz4ByteArray, 0, pathDataValidLen);
                        /// 从头部的起始点开始累加偏移
                        Point lastPoint = new Point(curPathHeaderBean2.getStartX(), curPathHeaderBean2.getStartY());
                        if (pathOffset != null) {
                            // The live trace starts again from its own header's start point rather
                            // than from the last history point. Its points are appended after the
                            // history points in the same list.
                            for (int index = 0; index < pathOffset.length; index += pathDataBaseLen2 + 1) {
                                lastPoint = new Point((int) (pathOffset[index] + lastPoint.x), (int) (lastPoint.y + pathOffset[index + pathDataBaseLen2]));
                                tracePath.add(lastPoint.x);
                                tracePath.add(lastPoint.y);
                            }
                        }
                    }
                }
            }
            validate();
        }
    }

    /// 用坐标点列表设置轨迹
    public void addTrackPath(List<List<Integer>> pathPoints) {
        final int listLen = pathPoints.size();
        synchronized (pathLockObj) {
            tracePath.clear();
            for (int i = 0; i < listLen; i++) {
                List<Integer> point = pathPoints.get(i);
                // Null points and points with fewer than two values are skipped. Values past the
                // first two are ignored.
                if (point == null || point.size() < 2) {
                    continue;
                }
                Integer first = point.get(0);
                int firstVal = first.intValue();
                Integer second = point.get(1);
                int secondVal = second.intValue();
                tracePath.add(first);
                tracePath.add(second);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Night mode is read only here, so a theme change shows up only when the surface is
        // created again.
        isDarkMode = (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // The thread is created and started only once. Starting it a second time would throw
        // IllegalThreadStateException.
        if (drawThread == null) {
            drawThread = new DrawThread(new WeakReference<>(this));
            try {
                drawThread.start();
                validate();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void validate() {
        validate(false);
    }

    public void validate(final boolean needRegenMap) {
        // validate(true) clears the flag so the next frame regenerates the map bitmap.
        // validate(false) leaves the flag as it is, and the loop repaints the rest on its own
        // schedule.
        isMapEverDraw = !needRegenMap && isMapEverDraw;
    }

    /// 按时序绘制地图上的静态元素
    private void drawStaticElement() {
        long currentMills = SystemClock.elapsedRealtime();
        // A value of -1 means no frame has been drawn yet, and the first frame is drawn at once.
        // After that at most one frame is drawn per 100 ms, about 10 frames per second.
        if (lastDrawTime == -1) {
            lastDrawTime = currentMills;
        } else {
            /// 绘制时间间隔太低,不触发绘制
            if (currentMills - lastDrawTime < 100L) {
                return;
            } else {
                lastDrawTime = currentMills;
            }
        }
        try {
            /// 获取画布信息
            Canvas canvas;
            // From API 26 on, a hardware-accelerated canvas is used. Before that, the software
            // canvas is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas = mSurfaceHolder.lockHardwareCanvas();
            } else {
                canvas = mSurfaceHolder.lockCanvas();
            }
            if (canvas == null) {
                return;
            }
            synchronized (pathLockObj) {
                /// 清除canvas上绘制的内容
                cleanPaint.setXfermode(clearMode);
                canvas.drawPaint(cleanPaint);
                // After clearing, the paint is left in SRC_IN mode, not in clear mode.
                cleanPaint.setXfermode(srcInMode);
                /// 填充背景色
                if (isDarkMode) {
                    if (isWhiteEmptyColor) {
                        canvas.drawColor(Color.BLACK);
                    } else {
                        canvas.drawColor(ColorConst.mapLightColor);
                    }
                } else {
                    if (isWhiteEmptyColor) {
                        canvas.drawColor(Color.WHITE);
                    } else {
                        canvas.drawColor(ColorConst.mapLightColor);
                    }
                }
                /// 无效的地图数据块
                if (mapData == null || mapData.length <= 1) {
                    // The canvas must be posted before returning, or the surface stays locked.
                    // With no usable map (null, or one byte or less), only the background is
                    // shown.
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                    return;
                }
                canvas.setMatrix(matrix);
                // The map bitmap is rebuilt only after validate(true) has cleared the drawn flag.
                // Other frames reuse the cached bitmap.
                if (!isMapEverDraw) {
                    /// 重新生成地图
                    drawMapWallAndAreaColor();
                }
                /// 绘制地图,区域
                if (mMapBitmap != null) {
                    canvas.drawBitmap(mMapBitmap, 0, 0, null);
                }
                /// 绘制禁区,清扫区
                drawForbidAndCleanArea(canvas);
                /// 绘制轨迹点
                try {
                    drawTracePath(canvas, tracePath);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                /// 绘制文本
                drawText(canvas);
                /// 编辑多边形时连接点的那条线
                drawDragLine(canvas);
                /// 保存画布状态
                canvas.save();
                /// 切换到不缩放的坐标系
                canvas.setMatrix(withoutScaleMatrix);
                /// 绘制图标
                drawIcon(canvas);
                /// 绘制充电桩图标
                drawCharge(canvas);
                // This restores the matrix saved before the switch to withoutScaleMatrix. Icons
                // and the charger are drawn in that matrix, so they keep their size at any zoom.
                canvas.restore();
            }
            /// 提交画布
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
