package com.brilator.ft_common.ui.d1pro_map;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.ft_common.ui.map_view.OnPolygonMoved;
import com.brilator.ft_common.ui.map_view.OnSelectAreaListener;
import com.brilator.ft_common.util.PolygonIntersectionUtil;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.Iterator;
import java.util.List;

public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    private int[] cachePoint;
    private float ex;
    private float ey;
    private float lastMoveX;
    private float lastMoveY;
    private float mapInRealityRatio;
    private float oldRotation;
    private OnPolygonMoved onPolygonMovedListener;
    private OnSelectAreaListener onSelectAreaListener;
    private float sx;
    private float sy;
    private boolean isCharging = false;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private final float[] f;
    private byte[] mapData;
    private final List<SweepArea> forbidAreaList;
    private final List<SweepArea> cleanAreaList;
    private final float[] tmp10;
    private final float[] tmpLineArr;
    private int selectPolygonAreaIndex;
    private final List<AutoAreaValue> areaBeansList;
    private int lastRobotPosX;
    private int lastRobotPosY;
    private final Object pathLockObj;
    private final int[] chargeHandlePos;
    private final List<List<Integer>> chargeForbidArea;
    private int chargeForbidAreaRadius;
    float x_down;
    float y_down;
    private final PointF start;
    private final PointF mid;
    private final PointF end;
    float oldDist;
    private final Matrix matrix;
    private final Matrix matrix1;
    private final Matrix savedMatrix;
    // 0: none, 1: drag, 2: zoom
    private int mode;
    private JMapEditMode currentMode;
    private boolean isDrawLineFinished;
    private final List<Integer> selectSplitAreaIds;
    private final Object edgePointLockObj;
    private boolean isTmpRectMovable;
    private long first;
    private long second;
    private int currentSelectIndex;
    private int currentVertexSize;
    private boolean isPointPassPolygon;
    private boolean isPointPassTmpRect;
    private int currentTouchLinePointIndex;
    private boolean isSelectedForbidLine;
    private double rectSize;
    private boolean isUnmovableAndUnScalable;
    private int lastOriginX;
    private int lastOriginY;
    /// 最近一次点击down事件响应时间，与当前时间差值小于一定值，屏蔽本次点击
    private long lastTouchTime;
    private int chargeAvoidX;
    private int chargeAvoidY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isMovingTransEvent = false;
        // In RESTRICT mode the parent is never told to stop intercepting and pinch zoom is
        // ignored. isRestricting stays fixed for the event, while isMovingTransEvent can also
        // become true during MOVE.
        if(currentMode == JMapEditMode.RESTRICT){
            isMovingTransEvent = true;
        }
        boolean isRestricting = false;
        if(currentMode == JMapEditMode.RESTRICT){
            isRestricting = true;
        }
        // 设点边界值，判断选中的是否是该类型的区域，在拖动的时候去掉限制
        boolean isEditForbidOrCleanArea = currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea;
        // Masking strips the pointer index bits so POINTER_DOWN and POINTER_UP match their cases.
        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                long currentTime = SystemClock.elapsedRealtime();
                // A DOWN within 200 ms of the last accepted DOWN is consumed without resetting
                // gesture state, so the following MOVE and UP events run on the previous gesture's
                // state. -1 means no DOWN has been accepted yet.
                if (lastTouchTime != -1 && currentTime - lastTouchTime < 200) {
                    return true;
                }
                lastTouchTime = currentTime;
                mode = 1;
                isDrawLineFinished = false;
                isUnmovableAndUnScalable = false;
                lastOriginX = -1;
                lastOriginY = -1;

                x_down = event.getX();
                y_down = event.getY();

                lastMoveX = x_down;
                lastMoveY = y_down;
                // These snapshot the split line at DOWN so a failed attach on UP can restore it.
                sx = start.x;
                sy = start.y;
                ex = end.x;
                ey = end.y;
                // -1 means no split line endpoint was touched.
                currentTouchLinePointIndex = -1;
                rectSize = -1;
                Point downPoint = getBeforeCanvasScaleAndTransPos(x_down, y_down);
                if (currentMode == JMapEditMode.Split) {
                    if (selectSplitAreaIds.size() == 0) {
                        start.set(downPoint.x, downPoint.y);
                    } else {
                        // In Split mode (0,0) means an endpoint is unset. Once a room is selected,
                        // start is set only once, and endpoint grabbing needs both ends.
                        if (start.x == 0 && start.y == 0) {
                            start.set(downPoint.x, downPoint.y);
                        }
                        if (!(start.x == 0 && start.y == 0) && !(end.x == 0 && end.y == 0)) {
                            currentTouchLinePointIndex = getTouchedLinePoint(downPoint.x, downPoint.y);
                        }
                    }
                } else {
                    start.set(downPoint.x, downPoint.y);
                }

                savedMatrix.set(matrix);
                isPointPassPolygon = false;
                isPointPassTmpRect = false;

                /*************** If user touched one of the corners THEN PREPARE TO DRAG IT ***************/
                if ((currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.SelectForbidArea)) {
                    // The call order depends on selection. With nothing selected, calcTouchArea
                    // runs before the nearest vertex is looked up. With an area selected, the
                    // vertex lookup runs first.
                    if (selectPolygonAreaIndex == -1) {
                        calcTouchArea(x_down, y_down);
                        currentSelectIndex = getNearestPoint(x_down, y_down);
                    } else {
                        currentSelectIndex = getNearestPoint(x_down, y_down);
                        calcTouchArea(x_down, y_down);
                    }
                    if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea) {
                        List<List<Integer>> selectPolygon = null;
                        if (selectPolygonAreaIndex != -1) {
                            if (currentMode == JMapEditMode.AddForbidArea && selectPolygonAreaIndex < forbidAreaList.size()) {
                                selectPolygon = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
                            }
                            if (currentMode == JMapEditMode.AddCleanArea && selectPolygonAreaIndex < cleanAreaList.size()) {
                                selectPolygon = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
                            }
                        }

                        // tmpLineArr takes only four-vertex polygons, eight values.
                        if (selectPolygon != null && selectPolygon.size() == 4) {
                            for (int i = 0; i < selectPolygon.size(); i++) {
                                tmpLineArr[i * 2] = selectPolygon.get(i).get(0);
                                tmpLineArr[i * 2 + 1] = selectPolygon.get(i).get(1);
                            }
                        }

                        if (selectPolygon != null) {
                            for (int i = 0; i < selectPolygon.size(); i++) {
                                // tmp10 holds at most five vertices; any further ones are not
                                // copied.
                                if (i < 5) {
                                    tmp10[i * 2] = selectPolygon.get(i).get(0);
                                    tmp10[i * 2 + 1] = selectPolygon.get(i).get(1);
                                }
                            }
                        }
                    }
                    isPointPassPolygon = isPointPassPolygon(x_down, y_down);
                    // rectSize is reset to -1 at DOWN. Any other value here, with the touch inside
                    // the polygon, drops the vertex hit so MOVE drags the whole polygon.
                    if (rectSize != -1 && isPointPassPolygon) {
                        currentSelectIndex = -1;
                    }
                    // Vertex 2 of a forbid line area marks the grab as a line move rather than a
                    // vertex move.
                    if (currentMode == JMapEditMode.AddForbidArea && currentSelectIndex == 2) {
                        if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size() && isForbidLineArea(forbidAreaList.get(selectPolygonAreaIndex))) {
                            isSelectedForbidLine = true;
                        }
                    }
                }
                if (currentMode == JMapEditMode.AddCurPoint) {
                    isPointPassTmpRect = isPointPassRange(x_down, y_down);
                }
                // The first DOWN records the first stamp and later DOWNs overwrite the second,
                // until an UP clears both.
                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                if (!isMovingTransEvent) getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = 2;
                oldDist = (float) spacing(event);
                oldRotation = rotation(event);
                savedMatrix.set(matrix);
                midPoint(mid, event);
                // 多指操作，不显示画笔
                lastMoveX = -1;
                lastMoveY = -1;
                lastOriginX = -1;
                lastOriginY = -1;
                rectSize = -1;
                currentSelectIndex = -1;
                isUnmovableAndUnScalable = false;
                if (!isRestricting) getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                isPointPassPolygon = false;
                isUnmovableAndUnScalable = false;
                if (!isMovingTransEvent) getParent().requestDisallowInterceptTouchEvent(false);
                mode = 0;
                break;
            case MotionEvent.ACTION_UP:
                isUnmovableAndUnScalable = false;
                // The charger check runs only when a single-finger gesture ends in forbid-area
                // editing.
                if (mode == 1 && currentMode == JMapEditMode.AddForbidArea) {
                    processChargeInside();
                }

                // 此时拖动虚线框
                if (mode == 1 && selectPolygonAreaIndex != -1 && (isPointPassPolygon || currentSelectIndex != -1)) {
                    if (Math.abs(x_down - event.getX()) > 5 || Math.abs(y_down - event.getY()) > 5) {
                        if (onPolygonMovedListener != null) {
                            onPolygonMovedListener.onPolygonMoved();
                        }
                    }
                }

                Point upPoint = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                int upX = upPoint.x;
                int upY = upPoint.y;
                if (currentMode == JMapEditMode.Split) {
                    if (selectSplitAreaIds.size() == 0) {
                        end.set(upX, upY);
                    } else {
                        if (end.x == 0 && end.y == 0) {
                            end.set(upX, upY);
                            // If the line cannot be attached, start and end go back to the values
                            // saved at DOWN.
                            synchronized (edgePointLockObj) {
                                if (!processLineAttachPoint()) {
                                    start.set(sx, sy);
                                    end.set(ex, ey);
                                }
                            }
                        } else if (currentTouchLinePointIndex >= 0) {
                            synchronized (edgePointLockObj) {
                                if (!processLineAttachPoint()) {
                                    start.set(sx, sy);
                                    end.set(ex, ey);
                                }
                            }
                        }
                    }

                } else {
                    end.set(upX, upY);
                }
                // IndexOutOfBoundsException is caught so the rest of UP, including the click and
                // flag resets, still runs.
                synchronized (pathLockObj) {
                    try {
                        processOutOfMap();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                matrixCheck(mid.x, mid.y);

                // Two DOWNs within 300 ms count as a click; both stamps are cleared so the next
                // tap starts a new pair.
                if (second - first <= 300 && second - first > 0) {
                    first = 0;
                    second = 0;
                    respondSingleClick(x_down, y_down);
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    // A release within 5 px of the DOWN on both axes is a tap.
                    if (Math.abs(x_down - x) < 5 && Math.abs(y_down - y) < 5) {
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
                    } else if (currentMode == JMapEditMode.Split) {
                        isDrawLineFinished = true;
                        validate();
                    }
                }

                if (!isMovingTransEvent) getParent().requestDisallowInterceptTouchEvent(false);
                mode = 0;
                isPointPassPolygon = false;
                currentSelectIndex = -1;
                isSelectedForbidLine = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 放大缩小
                if (mode == 2 && !isRestricting) {
                    matrix1.set(savedMatrix);
                    rotation(event);

                    float newDist = (float) spacing(event);
                    // The ratio is relative to the pinch start, for example fingers going from 100
                    // px to 150 px apart give 1.5 about the saved midpoint.
                    float scale = newDist / oldDist;
                    matrix1.postScale(scale, scale, mid.x, mid.y);// 缩放
                    // matrix1 is built first and only the final copy happens under the matrix
                    // lock.
                    synchronized (matrix) {
                        matrix.set(matrix1);
                    }
                    validate();
                } else if (mode == 1) {
                    event.getX();
                    event.getY();
                    Point canvasLoc = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                    Point canvasDownLoc = getBeforeCanvasScaleAndTransPos(x_down, y_down);
                    float movedX = (int) (canvasLoc.x - canvasDownLoc.x);
                    float movedY = (int) (canvasLoc.y - canvasDownLoc.y);

                    // -1 means no anchor has been recorded yet in this gesture.
                    if (lastOriginX != -1 || lastOriginY != -1) {
                        double distance = getDistance(lastOriginX, lastOriginY, canvasLoc.x, canvasLoc.y);
                        // While editing a selected forbid or clean area, a jump of more than 1000
                        // canvas units between moves re-anchors the gesture and skips this event
                        // entirely.
                        if (isEditForbidOrCleanArea && selectPolygonAreaIndex != -1 && distance > 1000) {
                            lastOriginX = canvasLoc.x;
                            lastOriginY = canvasLoc.y;
                            break;
                        }
                    } else {
                        lastOriginX = canvasLoc.x;
                        lastOriginY = canvasLoc.y;
                    }
                    // 如果选中修改点，进行点的操作
                    if ((currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea || currentMode == JMapEditMode.AddForbidArea) && (currentSelectIndex != -1 && currentSelectIndex < currentVertexSize)) {
                        processPointMove(currentSelectIndex, canvasLoc.x, canvasLoc.y, movedX, movedY);
                        isUnmovableAndUnScalable = true;
                        // Setting this stops the pan below, so dragging a vertex, polygon, rect or
                        // line endpoint does not also move the map.
                        isMovingTransEvent = true;
                    }
                    // 移动整块区域
                    else if ((currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea || currentMode == JMapEditMode.AddForbidArea) && isPointPassPolygon) {
                        if (isSelectedForbidLine) {
                            processForbidLineMove(canvasLoc.x, canvasLoc.y);
                        } else {
                            processPolygonMove(canvasLoc.x - canvasDownLoc.x, canvasLoc.y - canvasDownLoc.y);
                        }
                        isUnmovableAndUnScalable = true;
                        isMovingTransEvent = true;
                    }
                    if (currentMode == JMapEditMode.AddCurPoint && isPointPassTmpRect && isTmpRectMovable) {
                        processTmpRectMove(event.getX(), event.getY());
                        isUnmovableAndUnScalable = true;
                        isMovingTransEvent = true;
                    }
                    // 拖动分割线的起点或终点
                    if (currentMode == JMapEditMode.Split) {
                        if (selectSplitAreaIds.size() > 0) {
                            if (currentTouchLinePointIndex >= 0) {
                                int x = canvasLoc.x;
                                int y = canvasLoc.y;
                                if (currentTouchLinePointIndex == 0) {
                                    start.set(x, y);
                                } else if (currentTouchLinePointIndex == 1) {
                                    end.set(x, y);
                                }
                                validate();
                                isUnmovableAndUnScalable = true;
                                isMovingTransEvent = true;
                            }
                        }
                    }
                    // Panning applies the total screen offset since DOWN to the matrix saved at
                    // DOWN, not a per-event delta.
                    if (!isMovingTransEvent) {
                        matrix1.set(savedMatrix);
                        matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);// 平移
                        synchronized (matrix) {
                            matrix.set(matrix1);
                        }
                        validate();
                    }
                    lastMoveX = event.getX();
                    lastMoveY = event.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!isMovingTransEvent) getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    private void splitAreaChangeSelectRoom() {
        Point downPoint = getBeforeCanvasScaleAndTransPos(x_down, y_down);
        int id = getTouchPointAreaId(downPoint.x, downPoint.y);
        // Only values 1 to 15 count as rooms; cells off the map return -1.
        if (id >= 1 && id <= 15) {
            // This is reached only with a non-empty selection. Tapping the room that is already
            // selected changes nothing.
            if (selectSplitAreaIds.get(0) != id) {
                autoAreaToggle(false);
                selectSplitAreaIds.clear();
                selectSplitAreaIds.add(id);
                autoAreaToggle(true);
                if (onSelectAreaListener != null) {
                    AutoAreaValue selectArea = null;
                    if (!areaBeansList.isEmpty()) {
                        final Iterator<AutoAreaValue> iterator = areaBeansList.iterator();
                        while (iterator.hasNext()) {
                            AutoAreaValue next = iterator.next();
                            if (next.getId() == id) {
                                selectArea = next;
                                break;
                            }
                        }
                    }
                    // The listener receives null if no bean has that id.
                    onSelectAreaListener.onAreaSelect(selectArea);
                }

                validate();
            }
        }
    }

    private int getTouchPointAreaId(int x, int y) {
        // Canvas coordinates are divided down to map cells before indexing mapData.
        x = (int) (x / mapInRealityRatio);
        y = (int) (y / mapInRealityRatio);
        int originIndex = MapIndexConverter.getOriginIndex(x, y, mapWidth, mapHeight);
        if (originIndex >= 0 && originIndex < mapData.length) {
            return mapData[originIndex];
        }
        return -1;
    }

    public double getDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * This returns the farthest vertex distance: 0 for a null list, -1 for an empty one.
     */
    public double getDistance(double x1, double y1, List<List<Integer>> arr2) {
        if (arr2 == null) {
            return 0;
        }
        double result = -1;
        for (int i = 0; i < arr2.size(); i++) {
            double temp = getDistance(x1, y1, arr2.get(i).get(0), arr2.get(i).get(1));
            if (temp > result) {
                result = temp;
            }
        }
        return result;
    }

    /**
     * 选中的禁区与充电桩预留区域相交时，把禁区沿重心方向推离充电桩
     */
    private boolean processChargeInside() {
        int chargeX = chargeHandlePos[0];
        int chargeY = chargeHandlePos[1];
        // A dock position of (0,0) counts as unset; the robot position is used instead, and only
        // while it is known and charging.
        if (chargeX == 0 && chargeY == 0) {
            if (lastRobotPosX == -1) {
                return false;
            }
            if (lastRobotPosY == -1 || !isCharging) {
                return false;
            }
            Point robotPoint = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            chargeX = robotPoint.x;
            chargeY = robotPoint.y;
            genChargeForbidArea(true);
        }
        // This is the radius times the square root of two, for example radius 10 gives about
        // 14.14, added as margin beyond the farthest vertex.
        double diagonal = Math.sqrt(chargeForbidAreaRadius * 2 * chargeForbidAreaRadius);
        // The index is checked against both ends before the list is read.
        if (selectPolygonAreaIndex < forbidAreaList.size()) {
            if (selectPolygonAreaIndex >= 0) {
                List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
                if (vertexs == null) {
                    return false;
                }
                if (PolygonIntersectionUtil.intersectionJudgment(chargeForbidArea, vertexs)) {
                    // The centroid is read back from cachePoint.
                    getCenterOfGravityPoint(vertexs);
                    double centerX = cachePoint[0];
                    double centerY = cachePoint[1];
                    double pushDistance = getDistance(centerX, centerY, vertexs) + diagonal;
                    double dx = centerX - chargeX;
                    double dy = centerY - chargeY;
                    // The push scales the charger-to-centroid vector so the centroid ends
                    // pushDistance from the charger, and the offset is (ratio - 1) times that
                    // vector, truncated to int. Example: charger (0,0), centroid (3,4), farthest
                    // vertex 20 away, radius 10: push 34.14, ratio 6.83, offset (17,23).
                    double ratio = pushDistance / Math.sqrt(dx * dx + dy * dy);
                    chargeAvoidX = (int) (dx * ratio - dx);
                    chargeAvoidY = (int) (ratio * dy - dy);
                    relocationPolygon(chargeAvoidX, chargeAvoidY);
                    return true;
                }
            }
        }
        return false;
    }

}
