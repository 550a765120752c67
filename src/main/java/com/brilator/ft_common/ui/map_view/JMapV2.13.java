package com.brilator.ft_common.ui.map_view;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.util.PolygonIntersectionUtil;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.Iterator;
import java.util.List;

/**
 * @Description:地图自绘容器
 */
public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private int[] cachePoint;
    //按下时分割线终点的原始坐标
    private float ex;
    private float ey;
    private float lastMoveX;
    private float lastMoveY;
    private float mapInRealityRatio;
    private OnPolygonMoved onPolygonMovedListener;
    private OnSelectAreaListener onSelectAreaListener;
    //按下时分割线起点的原始坐标
    private float sx;
    private float sy;
    private boolean isCharging = false;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private final float[] f;
    private byte[] mapData;
    //禁区类型
    private  final List<SweepArea> forbidAreaList;
    //清扫区域
    private  final List<SweepArea> cleanAreaList;
    private  final float[] tmp10;
    private  final float[] tmpLineArr;
    private int selectPolygonAreaIndex;
    private  final List<AutoAreaValue> areaBeansList;

    //机器人上一次的位置
    private int lastRobotPosX;
    private int lastRobotPosY;


    private  final Object pathLockObj;
    //保存充电座像素位置
    private final int []chargeHandlePos;
    private  final List<List<Integer>> chargeForbidArea;

    //充电座禁区的半径 单位像素
    private int chargeForbidAreaRadius;

    //记录x_down的值
    float x_down;
    //记录y_down的值
    float y_down;
    //起始点，依照多点触控顺序
    private final PointF start;
    //中间点，依照多点触控顺序
    private final PointF mid;
    //结尾点，依照多点触控顺序
    private final PointF end;
    float oldDist;
    private final Matrix matrix;
    private final Matrix matrix1;
    private final Matrix savedMatrix;
    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch.
     */
    private int mode;
    private JMapEditMode currentMode;
    private boolean isDrawLineFinished;
    private final List<Integer> selectSplitAreaIds;
    private final Object edgePointLockObj;
    private boolean isTmpRectMovable;
    //第一次点击的时间
    private long first;
    //第二次点击的时间
    private long second;
    private int currentSelectIndex;
    private int currentVertexSize;
    private boolean isPointPassPolygon;
    private boolean isPointPassTmpRect;
    private int currentTouchLinePointIndex;
    private double rectSize;

    private boolean isSelectedForbidLine;
    private boolean isUnmovableAndUnScalable;
    private int lastOriginX;
    private int lastOriginY;
    private long lastTouchTime;

    private int chargeAvoidX;
    private int chargeAvoidY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isAddArea = currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea;
        boolean isScaleAndMoveBlock = currentMode == JMapEditMode.RESTRICT;

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new ACTION_DOWN that arrives less than 200 ms after the last accepted one is
                // consumed here and nothing else runs for it. The timestamp is not updated then,
                // so the next gap is still measured from the last accepted down. -1 means no down
                // has been accepted yet.
                long timeMillis = SystemClock.elapsedRealtime();
                if (lastTouchTime != -1) {
                    long deltaTime = timeMillis - lastTouchTime;
                    if (deltaTime < 200) {
                        return true;
                    }
                }
                lastTouchTime = timeMillis;

                mode = 1;
                isDrawLineFinished = false;
                isUnmovableAndUnScalable = false;
                lastOriginX = -1;
                lastOriginY = -1;
                x_down = event.getX();
                y_down = event.getY();
                lastMoveX = x_down;
                lastMoveY = y_down;

                // Snapshot of the split line taken before this gesture changes it. ACTION_UP
                // restores these values when attaching the line to a room edge fails.
                sx = start.x;
                sy = start.y;
                ex = end.x;
                ey = end.y;

                currentTouchLinePointIndex = -1;
                rectSize = -1;

                Point point = getBeforeCanvasScaleAndTransPos(x_down, y_down);
                if (currentMode == JMapEditMode.Split) {
                    if (selectSplitAreaIds.size() == 0) {
                        start.set(point.x, point.y);
                    } else {//在分割时，又重新设置了起点和终点的判断，则说明是想要更改重新分割分割线
                        // (0,0) marks an unset start or end point throughout split editing.
                        if (start.x == 0 && start.y == 0) {
                            start.set(point.x, point.y);
                        }
                        if ((start.x != 0 || start.y != 0) && (end.x != 0 || end.y != 0)) {
                            //判断当前点击的是哪个点
                            currentTouchLinePointIndex = getTouchedLinePoint(point.x, point.y);
                        }
                    }
                } else {
                    start.set(point.x, point.y);
                }
                savedMatrix.set(matrix);
                isPointPassPolygon = false;

                isPointPassTmpRect = false;

                if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea
                        || currentMode == JMapEditMode.AddForbidArea) {
                    // The order of these two calls depends on whether an area is already selected.
                    // Keep that order when changing either call.
                    if (selectPolygonAreaIndex == -1) {
                        calcTouchArea(x_down, y_down);
                        currentSelectIndex = getNearestPoint(x_down, y_down);
                    } else {
                        currentSelectIndex = getNearestPoint(x_down, y_down);
                        calcTouchArea(x_down, y_down);
                    }
                    if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea) {
                        //记录四个点的信息
                        List<List<Integer>> e = null;
                        if (selectPolygonAreaIndex != -1) {
                            if (currentMode == JMapEditMode.AddForbidArea && selectPolygonAreaIndex < forbidAreaList.size()) {
                                e = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
                            }
                            if (currentMode == JMapEditMode.AddCleanArea && selectPolygonAreaIndex < cleanAreaList.size()) {
                                e = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
                            }
                        }

                        // tmpLineArr is filled only for four-vertex areas. restoreOriginPoint
                        // writes it back only for four vertices, and it assumes the array holds
                        // exactly 8 values.
                        if (e != null && e.size() == 4) {
                            for (int i = 0; i < e.size(); i++) {
                                tmpLineArr[i * 2] = e.get(i).get(0);
                                tmpLineArr[i * 2 + 1] = e.get(i).get(1);
                            }
                        }


                        if (e != null) {
                            for (int i = 0; i < e.size(); i++) {
                                // tmp10 keeps at most the first 5 vertices; any further vertices
                                // are ignored.
                                if (i < 5) {
                                    tmp10[i * 2] = e.get(i).get(0);
                                    tmp10[i * 2 + 1] = e.get(i).get(1);
                                }
                            }
                        }
                    }
                    isPointPassPolygon = isPointPassPolygon(x_down, y_down);

                    //如果已经选择了禁区或则则将currentSelectIndex置为-1 必须点击选中禁区才能操作该禁区的边框
                    if (rectSize != -1 && isPointPassPolygon) {
                        currentSelectIndex = -1;
                    }

                    //禁区线墙编辑
                    if (currentMode == JMapEditMode.AddForbidArea) {
                        // Only a touch near vertex index 2 of a line-type forbid area selects the
                        // line. ACTION_MOVE then shifts the line instead of the polygon.
                        if (currentSelectIndex == 2 && (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size())) {
                            boolean forbidLineArea = isForbidLineArea(forbidAreaList.get(selectPolygonAreaIndex));
                            if (forbidLineArea) {
                                isSelectedForbidLine = true;
                            }
                        }
                    }
                }

                if (currentMode == JMapEditMode.AddCurPoint) {
                    isPointPassTmpRect = isPointPassRange(x_down, y_down);
                }

                // These times feed the double-tap test in ACTION_UP, which accepts a gap in (0,
                // 300] ms.
                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                // Stops the parent from taking over the gesture. This is skipped in RESTRICT mode
                // so the parent can still scroll.
                if (!isScaleAndMoveBlock) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Scaling starts from the matrix saved at POINTER_DOWN, so the scale is the total
                // for the whole pinch. Example: fingers going from 100 px to 150 px apart give 1.5
                // around the midpoint.
                if (mode == 2 && !isScaleAndMoveBlock) {
                    matrix1.set(savedMatrix);
                    float newDist = (float) spacing(event);
                    float scale = newDist / oldDist;
                    matrix1.postScale(scale, scale, mid.x, mid.y);
                    matrix.set(matrix1);
                    validate();
                } else if (mode == 1) {//移动
                    //本次移动是否已被编辑操作消费，消费后不再平移地图
                    boolean isMoveHandled = isScaleAndMoveBlock;
                    float horDistance = event.getX();
                    float verDistance = event.getY();
                    Point moveResult = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                    Point point1 = getBeforeCanvasScaleAndTransPos(x_down, y_down);

                    // On the first move of a gesture the origin is only recorded. After that it
                    // changes only when a jump happens, so the distance is measured from the first
                    // move point, not from the previous move. A jump of more than 1000 map units
                    // while a selected area is being edited drops that event and moves the origin
                    // to the new point.
                    if (lastOriginX == -1 && lastOriginY == -1) {
                        lastOriginX = moveResult.x;
                        lastOriginY = moveResult.y;
                    } else {
                        double distance = getDistance(lastOriginX, lastOriginY, moveResult.x, moveResult.y);
                        if (isAddArea && selectPolygonAreaIndex != -1 && distance > 1000) {
                            lastOriginX = moveResult.x;
                            lastOriginY = moveResult.y;
                            return true;
                        }
                    }

                    if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea ||
                            currentMode == JMapEditMode.AddForbidArea) {
                        //如果点是区块中的角点，则拖动角点
                        if (currentSelectIndex != -1 && currentSelectIndex < currentVertexSize) {
                            int cx = moveResult.x;
                            int cy = moveResult.y;
                            processPointMove(currentSelectIndex, cx, cy,
                                    moveResult.x - point1.x, moveResult.y - point1.y);
                            isUnmovableAndUnScalable = true;
                            isMoveHandled = true;
                        } else {
                            //如果点是区块中的，则平移区块
                            if (isPointPassPolygon) {
                                //禁区线平移
                                if (isSelectedForbidLine) {
                                    processForbidLineMove(moveResult.x, moveResult.y);
                                } else {
                                    processPolygonMove(moveResult.x - point1.x, moveResult.y - point1.y);
                                }
                                isUnmovableAndUnScalable = true;
                                isMoveHandled = true;
                            }
                        }
                    }

                    if (currentMode == JMapEditMode.AddCurPoint) {
                        if (isPointPassTmpRect && isTmpRectMovable) {
                            processTmpRectMove(event.getX(), event.getY());
                            isUnmovableAndUnScalable = true;
                            isMoveHandled = true;
                        }
                    }

                    if (currentMode == JMapEditMode.Split) {
                        if ((!selectSplitAreaIds.isEmpty()) && currentTouchLinePointIndex >= 0) {
                            int tx = moveResult.x;
                            int ty = moveResult.y;
                            if (currentTouchLinePointIndex == 0) {
                                start.set(tx, ty);
                            } else if (currentTouchLinePointIndex == 1) {
                                end.set(tx, ty);
                            }
                            validate();
                            isUnmovableAndUnScalable = true;
                            isMoveHandled = true;
                        }
                    }

                    if (!isMoveHandled) {//平移
                        matrix1.set(savedMatrix);
                        // Pans by the total finger travel since down, applied to the matrix saved
                        // at down.
                        matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);
                        matrix.set(matrix1);
                        validate();
                    }
                    lastMoveX = event.getX();
                    lastMoveY = event.getY();

                }
                break;
            case MotionEvent.ACTION_UP:
                isUnmovableAndUnScalable = false;
                //判断区域是否和充电座禁区相交
                if (mode == 1 && currentMode == JMapEditMode.AddForbidArea) {
                    processChargeInside();
                }

                // The listener fires only after more than 5 px of travel on either axis, and only
                // when the touch hit the selected polygon or one of its vertices.
                if (mode == 1 && selectPolygonAreaIndex != -1 && (isPointPassPolygon || currentSelectIndex != -1) &&
                        (Math.abs(x_down - event.getX()) > 5 || Math.abs(y_down - event.getY()) > 5)) {
                    if (this.onPolygonMovedListener != null) {
                        this.onPolygonMovedListener.onPolygonMoved();
                    }
                }
                Point point1 = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                int cx = point1.x;
                int cy = point1.y;
                if (currentMode == JMapEditMode.Split) {
                    //第一次初始化
                    if (selectSplitAreaIds.size() == 0) {
                        end.set(cx, cy);
                    } else {//第二次开始不再滑动重建，而是移动
                        if (end.x == 0 && end.y == 0) {
                            end.set(cx, cy);
                            // Attaching the line reads and writes shared edge points, so it runs
                            // under edgePointLockObj.
                            synchronized (edgePointLockObj) {
                                boolean res = processLineAttachPoint();
                                //附加失败，则直接还原
                                if (!res) {
                                    start.set(sx, sy);
                                    end.set(ex, ey);
                                }
                            }
                        } else {//将end点移动到附着在房间边上
                            // The line is re-attached only when a line end was dragged. Otherwise
                            // the existing line stays untouched.
                            if (currentTouchLinePointIndex >= 0) {
                                synchronized (edgePointLockObj) {
                                    boolean res = processLineAttachPoint();
                                    //附加失败，则直接还原
                                    if (!res) {
                                        start.set(sx, sy);
                                        end.set(ex, ey);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    end.set(cx, cy);
                }
                // Runs under pathLockObj. An IndexOutOfBoundsException is only logged, so the rest
                // of ACTION_UP still runs.
                synchronized (pathLockObj) {
                    try {
                        processOutOfMap();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                matrixCheck(mid.x, mid.y);
                // For a double tap, the click is handled at the down position and both times are
                // cleared.
                if (second - first <= 300 && second - first > 0) {
                    first = 0;
                    second = 0;
                    respondSingleClick(x_down, y_down);
                } else {//判断是否需要点击
                    float nowX = event.getX();
                    float nowY = event.getY();
                    // Any gesture that moved less than 5 px on both axes counts as a tap.
                    if ((Math.abs(x_down - nowX) < 5) && (Math.abs(y_down - nowY) < 5)) {
                        first = 0;
                        second = 0;
                        if (currentMode == JMapEditMode.Split) {
                            if (selectSplitAreaIds.isEmpty()) {
                                respondSingleClick(x_down, y_down);
                            } else {
                                splitAreaChangeSelectRoom();
                            }
                        } else {
                            respondSingleClick(x_down, y_down);
                        }
                    } else {
                        //绘制分割线 第一次分割
                        if (currentMode == JMapEditMode.Split) {
                            isDrawLineFinished = true;
                            validate();
                        }
                    }
                }
                if (!isScaleAndMoveBlock) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mode = 0;
                isPointPassPolygon = false;
                currentSelectIndex = -1;
                isSelectedForbidLine = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                isUnmovableAndUnScalable = false;
                if (!isScaleAndMoveBlock) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // After a finger lifts, mode is 0, so the remaining finger neither pans nor edits
                // until a new ACTION_DOWN.
                mode = 0;
                isPointPassPolygon = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                 mode = 2;
                 oldDist = (float) spacing(event);
                 savedMatrix.set(matrix);
                 midPoint(mid, event);
                 // -1 clears the single-finger tracking so a later drag starts fresh.
                 lastMoveX = -1;
                 lastMoveY = -1;
                 lastOriginX = -1;
                 lastOriginY = -1;
                 rectSize = -1;
                currentSelectIndex = -1;
                isUnmovableAndUnScalable = false;
                if (!isScaleAndMoveBlock) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            // Only releases the parent; mode and the edit state stay as they were.
            case MotionEvent.ACTION_CANCEL:
                if (!isScaleAndMoveBlock) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    //还原点的坐标原位
    private void restoreOriginPoint() {
        //记录四个点的信息
        List<List<Integer>> e = null;
        if (selectPolygonAreaIndex != -1) {
            if (currentMode == JMapEditMode.AddForbidArea && selectPolygonAreaIndex < forbidAreaList.size()) {
                e = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
            }
            if (currentMode == JMapEditMode.AddCleanArea && selectPolygonAreaIndex < cleanAreaList.size()) {
                e = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
            }
        }

        if (e != null && e.size() == 4) {
            for (int i = 0; i < tmpLineArr.length / 2; i++) {
                e.get(i).set(0, (int) tmpLineArr[i * 2]);
                e.get(i).set(1, (int) tmpLineArr[i * 2 + 1]);
            }
        }
    }

    private void splitAreaChangeSelectRoom() {
        Point point = getBeforeCanvasScaleAndTransPos(x_down, y_down);
        int areaId = getTouchPointAreaId(point.x, point.y);
        // Only values 1 to 15 in mapData count as rooms. The caller guarantees selectSplitAreaIds
        // is not empty here.
        if (areaId >= 1 && areaId <= 15) {//点击到房间范围
            if (selectSplitAreaIds.get(0) != areaId) {
                //取消选中
                autoAreaToggle(false);
                //设置新的选中id
                selectSplitAreaIds.clear();
                selectSplitAreaIds.add(areaId);
                //重新选中
                autoAreaToggle(true);
                if (onSelectAreaListener != null) {
                    AutoAreaValue result = null;
                    if (!areaBeansList.isEmpty()) {
                        Iterator<AutoAreaValue> iterator = areaBeansList.iterator();
                        while (iterator.hasNext()) {
                            AutoAreaValue areaValueBean = iterator.next();
                            if (areaValueBean.getId() == areaId) {
                                result = areaValueBean;
                                break;
                            }
                        }
                    }
                    // The listener receives null when no bean has the touched id.
                    onSelectAreaListener.onAreaSelect(result);
                }
                validate();
            }
        }
    }

    //根据坐标返回其所在房间id
    private int getTouchPointAreaId(int x, int y) {
        // Converts a canvas point to a cell index in mapData, whose rows run bottom-up. Example:
        // with ratio 10 and a 40x40 map, (125, 37) gives x = 12, y = 40 - 3 - 1 = 36, and index 36
        // * 40 + 12 = 1452. Only the flat index is range-checked.
        x = (int) (x / mapInRealityRatio);
        y = mapHeight - (int) (y / mapInRealityRatio) - 1;
        y = y * mapWidth + x;
        if (y < 0 || y >= mapData.length) {
            return -1;
        } else {
            return mapData[y];
        }
    }

    public double getDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Returns the distance to the farthest vertex. It returns 0 for a null list and -1 for an
     * empty one.
     */
    public double getDistance(double px, double py, List<List<Integer>> vertex) {
        if (vertex == null) {
            return 0;
        }
        double distance = -1;

        for (int i = 0; i < vertex.size(); i++) {
            double temp = getDistance(px, py, vertex.get(i).get(0), vertex.get(i).get(1));
            if (temp > distance) {
                distance = temp;
            }
        }
        return distance;
    }

    //选中的禁区与充电座禁区相交时，将禁区移出充电座禁区
    private boolean processChargeInside() {
        // A charger position of (0,0) counts as unknown. In that case the robot's last position
        // stands in, but only when localisation is done and the robot is charging. The charger
        // forbid area is then rebuilt from that position.
        int chargeX = chargeHandlePos[0];
        int chargeY = chargeHandlePos[1];
        if ((chargeX == 0 && chargeY == 0)) {
            if (lastRobotPosX == -1) {//定位还没完成
                return false;
            }
            if (lastRobotPosY == -1) {//定位还没完成
                return false;
            }

            if (!isCharging) {//未处于充电状态
                return false;
            }

            Point point = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            chargeX = point.x;
            chargeY = point.y;
            genChargeForbidArea(true);
        }


        //最大距离
        int tmpNearestDis = chargeForbidAreaRadius;
        //对角线长度
        double r = Math.sqrt(2 * tmpNearestDis * tmpNearestDis);

        if (selectPolygonAreaIndex < forbidAreaList.size() && selectPolygonAreaIndex >= 0) {
            //选中的禁区
            SweepArea sweepArea = forbidAreaList.get(selectPolygonAreaIndex);
            List<List<Integer>> areaPoints = sweepArea.getVertexs();
            if (areaPoints == null) {
                return false;
            }

            boolean intersect = PolygonIntersectionUtil.intersectionJudgment(chargeForbidArea, areaPoints);
            if (intersect) {//相交 说明有交集 需要移动位置 计算区域中点离充电座中点的角度
                // Writes the area's center into cachePoint, which is read right after.
                getCenterOfGravityPoint(areaPoints);
                double forbidX = cachePoint[0];
                double forbidY = cachePoint[1];

                // Pushes the area's center away from the charger along the line that joins them.
                // The center ends up at (farthest vertex distance + r) from the charger. Example:
                // charger (0,0), center (6,8), so disC = 10; farthest vertex 12 and r ≈ 28.28 give
                // disTotal ≈ 40.28 and par ≈ 4.028. The new center is (24.17, 32.23), so the shift
                // is (18, 24) after int truncation.
                double callAreCenterForbidDis = getDistance(forbidX, forbidY, areaPoints);
                double disTotal = callAreCenterForbidDis + r;


                double disX = forbidX - chargeX;
                double disY = forbidY - chargeY;

                double disC = Math.sqrt(disX * disX + disY * disY);
                //缩放比
                double par = disTotal / disC;

                //新的区域中点坐标 计算平移距离即可
                double newAreaX = (par * disX);
                double newAreaY = (par * disY);


                int mx = (int) (newAreaX - disX);
                int my = (int) (newAreaY - disY);
                chargeAvoidX = mx;
                chargeAvoidY = my;
                relocationPolygon(mx, my);
                return true;
            }
        }
        return false;
    }

}
