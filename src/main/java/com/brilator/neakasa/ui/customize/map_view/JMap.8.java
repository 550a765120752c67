/*
 * Implements a touch-driven map view on a SurfaceView: one finger drags the map or edits the shape
 * under it, and two fingers scale and rotate it about their midpoint, all through the shared
 * matrix. onTouchEvent works as a small state machine. It keeps the touch mode (0 idle, 1 one
 * finger, 2 two fingers) and the edit mode in currentMode, and these decide whether a gesture
 * moves the map, a polygon vertex, a whole polygon, the temporary point rectangle or a split-line
 * end. On release it corrects the edited shape: a forbid area that crosses the charger region is
 * shifted away, and a clean area or point rectangle that leaves the map is pulled back inside. The
 * helpers that follow read mapData, a grid of one byte per cell, to find the border cells of a
 * selected split area.
 */
package com.brilator.neakasa.ui.customize.map_view;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.neakasa.data.global.ProductDiffKt;
import com.brilator.neakasa.data.model.iot_property.SweepArea;
import com.brilator.neakasa.util.PointUtil;
import com.brilator.neakasa.util.PolygonIntersectionUtil;
import com.brilator.sakura.widgets.Tintable;
import java.util.ArrayList;
import java.util.List;

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Tintable {

    private int mapWidth = 40;// 地图尺寸 图片像素
    private int mapHeight = 40;
    private String productKey = "";

    private final float[] f = new float[9];

    /**
     * Vertex lists use one List<Integer> per vertex, with x at index 0 and y at index 1;
     * selectPolygonAreaIndex points into forbidAreaList in processChargeInside and into
     * cleanAreaList in processOutOfMap.
     */
    private final List<SweepArea> forbidAreaList = new ArrayList<>();
    private final List<SweepArea> cleanAreaList = new ArrayList<>();

    /**
     * A value of -1 means no polygon is selected; both methods that read it bounds-check it
     * against their list before use.
     */
    private int selectPolygonAreaIndex = -1;

    // 充电座位置 禁区水彩笔位置
    private final int[] chargeHandlePos = new int[2];
    /**
     * Vertices of the charger region in the same [x, y] form, passed to PolygonIntersectionUtil
     * together with a forbid area's vertices.
     */
    private final List<List<Integer>> chargeForbidArea = new ArrayList<>();
    /**
     * Centre of the point-clean rectangle; processOutOfMap keeps it at least pointCleanEdgePixel /
     * 2 inside the map.
     */
    private final Point pointCleanPos = new Point();
    private int pointCleanEdgePixel;

    /**
     * Screen coordinates of the last ACTION_DOWN; the drag offset and the 5-pixel tap test are
     * measured from them.
     */
    float x_down = 0;
    float y_down = 0;

    /**
     * Split-line ends in the coordinates returned by getBeforeCanvasScaleAndTransPos; (0, 0) is
     * read as "not yet set", so a real point at the origin also counts as unset.
     */
    PointF start = new PointF(0, 0);
    /**
     * Pivot for pinch scaling and rotation, set once on ACTION_POINTER_DOWN.
     */
    PointF mid = new PointF();
    PointF end = new PointF(0, 0);

    float oldDist = 1f;
    private float oldRotation;

    /**
     * matrix is the live transform, savedMatrix a snapshot taken when a gesture starts, and
     * matrix1 a scratch copy rebuilt from the snapshot on every move.
     */
    Matrix matrix = new Matrix();
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix = new Matrix();

    /**
     * 触控模式 0 初始状态 1 拖拉 2 放大缩小
     */
    private int mode = 0;

    private JMapEditMode currentMode = JMapEditMode.None;

    // 切分线是否绘制完成
    boolean isDrawLineFinished = false;

    /**
     * Only the first id is read, by findEdgesPoint; a non-empty list also changes how Split taps
     * and drags behave.
     */
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();

    /**
     * Border cells found by findEdgesPoint in bottom-up coordinates; onTouchEvent calls
     * processLinePoint under edgePointLockObj.
     */
    private final List<Point> edgesPoint = new ArrayList<>();
    private final List<Point> scannedPoints = new ArrayList<>();

    private final Object edgePointLockObj = new Object();

    /**
     * One byte per map cell, row-major, with row 0 at the top; findEdgesPoint compares each byte
     * with an area id.
     */
    private byte[] mapData;

    private boolean isTmpRectMovable = true;

    private float lastMoveX;
    private float lastMoveY;

    /**
     * Timestamps of consecutive ACTION_DOWN events; ACTION_UP compares them to tell a double tap
     * from a single tap.
     */
    private long first = 0;
    private long second = 0;

    // 当前多边形选中的顶点index
    private int currentSelectIndex = -1;

    //多边形被触控到
    private boolean isPointPassPolygon = false;
    //矩形框被触控到
    private boolean isPointPassTmpRect = false;

    /**
     * 0 while the split-line start is dragged, 1 while the end is dragged, and -1 when neither is.
     */
    private int currentTouchLinePointIndex = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When true, the view does not ask its parent to stop intercepting touches, and a
        // one-finger move never pans the map.
        boolean isIntercept = false;
        if (currentMode == JMapEditMode.Split && selectSplitAreaIds.size() > 0 || currentMode == JMapEditMode.RESTRICT) {
            isIntercept = true;
        }

        // RESTRICT mode turns off pinch zoom and rotation.
        boolean isSimpleMode = currentMode == JMapEditMode.RESTRICT;

        // 主点击事件
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                isDrawLineFinished = false;
                x_down = event.getX();
                y_down = event.getY();
                lastMoveX = x_down;
                lastMoveY = y_down;
                // 拖拽顶点index =-1
                currentTouchLinePointIndex = -1;

                // Converted once so each branch below stores the same point in start.
                Point beforeCanvasPos = getBeforeCanvasScaleAndTransPos(lastMoveX, lastMoveY);
                if (currentMode == JMapEditMode.Split) {
                    if (ProductDiffKt.splitLineDragMachine(productKey)) {
                        // 支持拖拽设备 start end是拖拽顶点
                        // 没有选中面积 直接设置起点
                        if (selectSplitAreaIds.size() <= 0) {
                            start.set(beforeCanvasPos.x, beforeCanvasPos.y);
                        } else {
                            // 面积被选中
                            // 首次选中，此时 [start end]为非法值
                            if (start.x == 0 && start.y == 0) {
                                start.set(beforeCanvasPos.x, beforeCanvasPos.y);
                            }
                            // Only a line with both ends set can have an end grabbed for dragging.
                            if ((start.x != 0 || start.y != 0) && (end.x != 0 || end.y != 0)) {
                                currentTouchLinePointIndex = getTouchedLinePoint(beforeCanvasPos.x, beforeCanvasPos.y);
                            }
                        }
                    } else {
                        // 不支持拖拽设备
                        start.set(beforeCanvasPos.x, beforeCanvasPos.y);
                    }
                } else {
                    start.set(beforeCanvasPos.x, beforeCanvasPos.y);
                }

                // Pan and pinch are computed from this snapshot, not added step by step.
                savedMatrix.set(matrix);

                isPointPassPolygon = false;
                isPointPassTmpRect = false;

                // In polygon-editing modes the touch picks a vertex to drag; if none is picked, a
                // hit inside the polygon moves the whole polygon.
                if (currentMode == JMapEditMode.AddCleanArea
                        || currentMode == JMapEditMode.AddForbidArea
                        || currentMode == JMapEditMode.AreaClean
                        || currentMode == JMapEditMode.SelectCleanArea
                        || currentMode == JMapEditMode.SelectForbidArea) {

                    calcTouchArea(x_down, y_down);
                    currentSelectIndex = getNearestPoint(x_down, y_down);
                    isPointPassPolygon = isPointPassPolygon(x_down, y_down);
                }

                if (currentMode == JMapEditMode.AddCurPoint) {
                    isPointPassTmpRect = isPointPassRange(x_down, y_down);
                }
                // The first down stores first and later downs store second, so second minus first
                // is the gap since the first unreset tap.
                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                if (!isIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_UP:
                // 双点事件不需要处理单点事件
                if (mode == 1) {
                    if (currentMode == JMapEditMode.AddForbidArea) {
                        processChargeInside();
                    }
                }

                Point upPoint = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());

                if (currentMode == JMapEditMode.Split) {
                    // 切分模式
                    if (ProductDiffKt.splitLineDragMachine(productKey)) {
                        if (selectSplitAreaIds.size() <= 0) {
                            end.set(upPoint.x, upPoint.y);
                        } else {
                            // 面积被选中
                            boolean isFirst = end.x == 0 && end.y == 0;
                            if (isFirst) {
                                end.set(upPoint.x, upPoint.y);
                                synchronized (edgePointLockObj) {
                                    processLinePoint();
                                }
                            } else if (currentTouchLinePointIndex >= 0) {
                                synchronized (edgePointLockObj) {
                                    processLinePoint();
                                }
                            }
                        }
                    } else {
                        end.set(upPoint.x, upPoint.y);
                    }
                } else {
                    end.set(upPoint.x, upPoint.y);
                }

                // This must run before mode is reset to 0, because processOutOfMap returns at once
                // unless mode is 1.
                processOutOfMap();
                matrixCheck(mid.x, mid.y);

                mode = 0;
                isPointPassPolygon = false;
                currentSelectIndex = -1;

                // A gap over 300 ms, or a non-positive one (including no second tap yet), is
                // handled as a possible single tap; a gap from 1 to 300 ms falls to the else
                // branch as a quick second tap.
                if (second - first > 300
                        || second - first <= 0) {
                    // The 5-pixel tap threshold is measured on the screen, since a drag moves the
                    // map with the finger and leaves the map point under it unchanged.
                    if (Math.abs(x_down - event.getX()) < 5 && Math.abs(y_down - event.getY()) < 5) {
                        first = 0;
                        second = 0;
                        if (currentMode == JMapEditMode.Split) {
                            if (selectSplitAreaIds.isEmpty()) {
                                respondSingleClick(x_down, y_down);
                            }
                        } else {
                            respondSingleClick(x_down, y_down);
                        }
                    } else {
                        if (currentMode == JMapEditMode.Split) {
                            // Any release that moved 5 or more pixels in Split mode finishes the
                            // split line.
                            isDrawLineFinished = true;
                            validate();
                        }
                    }

                } else {
                    // Quick second tap: both timestamps are cleared and the tap is handled
                    // whatever the finger movement.
                    first = 0;
                    second = 0;
                    respondSingleClick(x_down, y_down);
                }

                if (!isIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isPointPassPolygon = false;
                if (!isIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Distance, angle and midpoint are captured once so each later move scales and
                // rotates relative to this start state.
                mode = 2;
                oldDist = (float) spacing(event);
                oldRotation = rotation(event);
                savedMatrix.set(matrix);

                midPoint(mid, event);

                // The -1 values mark the last move point as unknown, since the finger roles
                // change.
                lastMoveX = -1;
                lastMoveY = -1;
                currentSelectIndex = -1;

                if (!isSimpleMode) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: oldDist 100 and newDist 150 give scale 1.5 about mid; r is the change
                // in angle since the second finger went down, passed to postRotate, which reads
                // degrees.
                if (mode == 2 && !isSimpleMode) {
                    // 缩放
                    matrix1.set(savedMatrix);
                    float newRot = rotation(event);
                    float r = newRot - oldRotation;
                    float newDist = (float) spacing(event);
                    float scale = newDist / oldDist;
                    matrix1.postScale(scale, scale, mid.x, mid.y);
                    matrix1.postRotate(r, mid.x, mid.y);

                    matrix.set(matrix1);
                    validate();
                } else if (mode == 1) {
                    // These deltas are measured from the previous move event, so
                    // processPolygonMove receives step-by-step movement.
                    float dx = event.getX() - lastMoveX;
                    float dy = event.getY() - lastMoveY;

                    // 拦截模式下不拖动地图
                    boolean handle = isIntercept;

                    if (currentMode == JMapEditMode.AddCleanArea
                            || currentMode == JMapEditMode.AddForbidArea) {

                        if (currentSelectIndex != -1) {
                            // 点拖拽
                            processPointMove(currentSelectIndex, event.getX(), event.getY());

                            handle = true;
                        } else {
                            if (isPointPassPolygon) {
                                // 多边形移动
                                processPolygonMove(dx, dy);

                                handle = true;
                            }
                        }
                    }

                    if (currentMode == JMapEditMode.AddCurPoint) {
                        if (isPointPassTmpRect) {
                            processTmpRectMove(event.getX(), event.getY());

                            handle = true;
                        }
                    }

                    if (ProductDiffKt.splitLineDragMachine(productKey)) {
                        // Split 模式
                        if (currentMode == JMapEditMode.Split) {
                            if (selectSplitAreaIds.size() > 0) {
                                // 面积被选中
                                if (currentTouchLinePointIndex >= 0) {
                                    Point eventPoint = getBeforeCanvasScaleAndTransPos(event.getX(),
                                            event.getY());
                                    if (currentTouchLinePointIndex == 0) {
                                        start.set(eventPoint.x, eventPoint.y);
                                    } else if (currentTouchLinePointIndex == 1) {
                                        end.set(eventPoint.x, eventPoint.y);
                                    }

                                    validate();

                                    handle = true;
                                }
                            }
                        }
                    }

                    if (!handle) {
                        // 拖动
                        matrix1.set(savedMatrix);
                        // The offset is the total from x_down/y_down applied to savedMatrix, so
                        // repeated moves do not compound.
                        matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);

                        matrix.set(matrix1);
                        validate();
                    }

                    lastMoveX = event.getX();
                    lastMoveY = event.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!isIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    /**
     * Euclidean distance; for example, (0, 0) to (3, 4) gives 5.
     */
    public double getDistance(double x1, double y1, double x2, double y2) {
        double x = x2 - x1;
        double y = y2 - y1;
        double sqrt = Math.sqrt((x * x) + (y * y));

        return sqrt;
    }

    private boolean isChargeCrossArea() {
        int x = chargeHandlePos[0];
        int y = chargeHandlePos[1];

        // An index outside forbidAreaList, including -1, means there is nothing to test, so the
        // result is false.
        if (selectPolygonAreaIndex >= forbidAreaList.size() || selectPolygonAreaIndex < 0) {
            return false;
        }

        List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex)
                .getVertexs();
        return isPointPassPolygon(x, y, vertexs);
    }

    /**
     * 判断充电座是否与选中禁区相交，相交则平移禁区
     */
    private boolean processChargeInside() {
        // Shifts the selected forbid area so it no longer overlaps the charger region; returns
        // true only when it shifted the area.
        final int x = chargeHandlePos[0];
        final int y = chargeHandlePos[1];

        if (selectPolygonAreaIndex >= forbidAreaList.size() || selectPolygonAreaIndex < 0) {
            return false;
        }

        List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex)
                .getVertexs();

        boolean b = PolygonIntersectionUtil.intersectionJudgment(chargeForbidArea, vertexs);

        // 充电座和 禁区交叉 需要调整位置
        if (b) {
            // The centre of the bounding box stands in for the centroid; its side relative to the
            // charger decides which way the polygon moves.
            Rect rect = PointUtil.get().getBoundsByPointList(vertexs);
            // 多边形重心
            int centerX = rect.centerX();
            int centerY = rect.centerY();

            // 平移
            int dx = 0;
            int dy = 0;

            // The extra 10 units leave a gap between the charger and the moved polygon.
            final int edge = 10;

            // 平移X
            // 横坐标<重心 代表充电座在左侧
            if (x < centerX) {
                // Example: left 10, right 30, centreX 20, charger x 15, mapWidth 40: right is
                // under 40, so dx = 15 - 10 + 10 = 15 and the left edge lands at 25, past the
                // charger.
                if (rect.right < mapWidth) {
                    dx = x - rect.left + edge;
                } else {
                    // 多边形已经靠在右边界
                    dx = -(rect.right - x + edge);
                }
            } else if (x > centerX) {
                // 横坐标>重心 代表充电座在右侧
                if (rect.left <= 0) {
                    // 多边形已经靠在左边界
                    dx = x - rect.left + edge;
                } else {
                    dx = -(rect.right - x + edge);
                }
            } else {
                // 点处于重心X
                if (rect.right >= mapWidth) {
                    dx = -(rect.right - x + edge);
                } else if (rect.left <= 0) {
                    dx = x - rect.left + edge;
                } else {
                    // 多边形未贴边 向空间较大的一侧平移
                    if (centerX < mapWidth / 2) {
                        dx = x - rect.left + edge;
                    } else {
                        dx = -(rect.right - x + edge);
                    }
                }
            }

            // 平移Y
            // 纵坐标<重心
            if (y < centerY) {
                // The y axis follows the same rules as x, using top, bottom and mapHeight.
                if (rect.bottom < mapHeight) {
                    dy = y - rect.top + edge;
                } else {
                    // 多边形已经靠在边界
                    dy = -(rect.bottom - y + edge);
                }
            } else if (y > centerY) {
                // 纵坐标>重心
                if (rect.top <= 0) {
                    // 多边形已经靠在边界
                    dy = y - rect.top + edge;
                } else {
                    dy = -(rect.bottom - y + edge);
                }
            } else {
                // 点处于重心Y
                if (rect.bottom >= mapHeight) {
                    dy = -(rect.bottom - y + edge);
                } else if (rect.top <= 0) {
                    dy = y - rect.top + edge;
                } else {
                    // 多边形未贴边 向空间较大的一侧平移
                    if (centerY < mapHeight / 2) {
                        dy = y - rect.top + edge;
                    } else {
                        dy = -(rect.bottom - y + edge);
                    }
                }
            }

            // dx and dy are both always set here, so the polygon is shifted on both axes even if
            // only one was tight.
            relocationPolygon(dx, dy);

            return true;
        }

        return false;
    }

    /**
     * Runs on ACTION_UP and pulls an edited clean area, or the point rectangle, back inside the
     * map.
     */
    private void processOutOfMap() {
        if (mode != 1) {
            return;
        }

        if (currentMode == JMapEditMode.AddCleanArea) {
            // If no vertex was grabbed, a polygon move is corrected only when the touch began
            // inside the polygon and a valid clean area is selected.
            if (currentSelectIndex == -1) {
                if (!isPointPassPolygon) {
                    return;
                }

                if (selectPolygonAreaIndex == -1 || selectPolygonAreaIndex >= cleanAreaList.size()) {
                    return;
                }
            }

            List<List<Integer>> vertexs = cleanAreaList.get(selectPolygonAreaIndex)
                    .getVertexs();

            // 小于0方向越界的最小值
            int relocationX = 0;
            int relocationY = 0;
            // 超出地图宽高的最大值
            int overflowX = 0;
            int overflowY = 0;

            // relocationX/Y collect the most negative coordinate and overflowX/Y the largest
            // overshoot past the map size.
            for (int i = 0; i < vertexs.size(); i++) {
                final int x = vertexs.get(i).get(0);
                final int y = vertexs.get(i).get(1);

                if (x < 0) {
                    if (relocationX > x) {
                        relocationX = x;
                    }
                } else if (x > mapWidth) {
                    if (x - mapWidth > overflowX) {
                        overflowX = x - mapWidth;
                    }
                }

                if (y < 0) {
                    if (relocationY > y) {
                        relocationY = y;
                    }
                } else if (y > mapHeight) {
                    if (y - mapHeight > overflowY) {
                        overflowY = y - mapHeight;
                    }
                }
            }

            boolean isRelocation = relocationX != 0 || relocationY != 0 || overflowX != 0 || overflowY != 0;

            // Example: vertices with x -3 and 5 give relocationX -3, so subtracting it moves them
            // to 0 and 8.
            if (isRelocation) {
                for (int i = 0; i < vertexs.size(); i++) {
                    final int x = vertexs.get(i).get(0);
                    final int y = vertexs.get(i).get(1);

                    if (relocationX != 0) {
                        vertexs.get(i).set(0, x - relocationX);
                    }
                    if (relocationY != 0) {
                        vertexs.get(i).set(1, y - relocationY);
                    }

                    if (overflowX != 0) {
                        vertexs.get(i).set(0, x - overflowX);
                    }
                    if (overflowY != 0) {
                        vertexs.get(i).set(1, y - overflowY);
                    }
                }

                validate();
            }
        } else if (currentMode == JMapEditMode.AddCurPoint && isPointPassTmpRect) {
            // isTmpRectMovable gates the clamp, so a fixed rectangle is never moved here.
            if (isTmpRectMovable) {

                int x = pointCleanPos.x;
                int y = pointCleanPos.y;
                // Example: pointCleanEdgePixel 8 gives edge 4; with mapWidth 40, x 2 becomes 4 and
                // x 38 becomes 36.
                int edge = pointCleanEdgePixel / 2;

                boolean isReloucation = false;

                if (x < edge) {
                    x = edge;
                    isReloucation = true;
                } else if (x > mapWidth - edge) {
                    x = mapWidth - edge;
                    isReloucation = true;
                }

                if (y < edge) {
                    y = edge;
                    isReloucation = true;
                } else if (y > mapHeight - edge) {
                    y = mapHeight - edge;
                    isReloucation = true;
                }

                if (isReloucation) {
                    pointCleanPos.set(x, y);
                    validate();
                }

            }
        }
    }

    /**
     * Collects the border cells of the first selected split area from mapData; it does nothing
     * outside Split mode, with no selection, or with empty map data.
     */
    private void findEdgesPoint() {
        if (currentMode != JMapEditMode.Split) {
            return;
        }

        if (!(selectSplitAreaIds.size() > 0)) {
            return;
        }

        int id = selectSplitAreaIds.get(0);

        // Both lists are cleared before the mapData check, so empty data leaves them empty.
        edgesPoint.clear();
        scannedPoints.clear();

        if (mapData == null || mapData.length < 1) {
            return;
        }

        // 注意边界问题
        for (int index = 0; index < mapData.length; ++index) {
            if (mapData[index] == id) {

                // 寻找边界点
                int row = index / mapWidth;
                int x = index % mapWidth;

                // 转换为自下而上的纵坐标
                int y = mapHeight - row - 1;

                int topY = y - 1;
                int leftX = x - 1;
                int bottomY = y + 1;
                int rightX = x + 1;

                // Cells with all eight neighbours in range go through judgeIndexIsEdge; the scan
                // moves to the next cell as soon as one call returns true.
                if (topY >= 0 && leftX >= 0
                        && bottomY < mapHeight && rightX < mapWidth) {
                    // 获取最近的四个点
                    int topIndex = (mapHeight - 1 - topY) * mapWidth + x;
                    int leftIndex = (mapHeight - 1 - y) * mapWidth + leftX;
                    int rightIndex = (mapHeight - 1 - y) * mapWidth + rightX;
                    int bottomIndex = (mapHeight - 1 - bottomY) * mapWidth + x;

                    if (judgeIndexIsEdge(topIndex, x, y)) {
                        continue;
                    }

                    if (judgeIndexIsEdge(leftIndex, x, y)) {
                        continue;
                    }

                    if (judgeIndexIsEdge(rightIndex, x, y)) {
                        continue;
                    }

                    if (judgeIndexIsEdge(bottomIndex, x, y)) {
                        continue;
                    }

                    // 斜角点
                    int topLeftIndex = (mapHeight - 1 - topY) * mapWidth + leftX;

                    if (judgeIndexIsEdge(topLeftIndex, x, y)) {
                        continue;
                    }

                    int bottomLeftIndex = (mapHeight - 1 - bottomY) * mapWidth + leftX;

                    if (judgeIndexIsEdge(bottomLeftIndex, x, y)) {
                        continue;
                    }

                    int topRightIndex = (mapHeight - 1 - topY) * mapWidth + rightX;

                    if (judgeIndexIsEdge(topRightIndex, x, y)) {
                        continue;
                    }

                    int bottomRightIndex = (mapHeight - 1 - bottomY) * mapWidth + rightX;

                    if (judgeIndexIsEdge(bottomRightIndex, x, y)) {
                        continue;
                    }
                } else {
                    // A cell on the outer frame of the grid is added straight away as a border
                    // point.
                    Point point = new Point(x, y);
                    edgesPoint.add(point);
                }
            }
        }
    }

    /**
     * 相邻点均不同行不同列时的坐标差之和
     */
    private int getAttachDis(List<Point> list) {
        // Adds up, over consecutive pairs that differ in both x and y, the signed x and y
        // differences; pairs on the same row or column are skipped.
        if (list.size() < 2) {
            return 0;
        }

        int dx = 0;
        int dy = 0;

        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).x == list.get(i + 1).x
                    || list.get(i).y == list.get(i + 1).y) {
                continue;
            }

            // Example: (0, 0), (2, 3), (2, 5) give -2 and -3 from the first pair; the second pair
            // shares x and is skipped, so the result is -5.
            dx += (list.get(i).x - list.get(i + 1).x);
            dy += (list.get(i).y - list.get(i + 1).y);
        }

        return dx + dy;
    }

}
