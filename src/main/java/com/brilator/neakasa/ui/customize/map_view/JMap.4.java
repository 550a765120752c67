/*
 * Editable map view that keeps two lists of area polygons, clean areas and forbidden areas, in
 * canvas coordinates, and lets the user create, drag and reshape them, or place a single point.
 * Touch positions are turned into canvas positions through the inverse of matrix, and drag
 * distances are divided by its scale, before any vertex list is changed. Which list a call reads
 * or writes depends on currentMode, and selectPolygonAreaIndex picks the polygon within it. Each
 * edit mutates the stored vertex lists in place and then calls validate(). touchedPoint,
 * invertMatrix and pointRect are declared without initial values, so they must be assigned before
 * the methods that use them run.
 */
package com.brilator.neakasa.ui.customize.map_view;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.neakasa.R;
import com.brilator.neakasa.data.model.iot_property.SweepArea;
import com.brilator.neakasa.util.PointUtil;
import com.brilator.neakasa.util.multi_language.Res;
import com.brilator.sakura.widgets.Tintable;
import java.util.ArrayList;
import java.util.List;

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Tintable

{

    /**
     * Length in canvas units used three ways: the circumradius of a new pentagon, half the side of
     * a new square, and the smallest width or height allowed when resizing a four-vertex area.
     */
    private int pointCleanEdgePixel;

    /**
     * Reused box of 10 by 10 canvas units around the charger position, rebuilt each time a
     * forbidden area is created.
     */
    private Rect pointRect;

    /**
     * Two-element scratch buffer shared by both coordinate helpers; each helper copies the result
     * into a new Point before returning, so a later call cannot change a Point already handed out.
     */
    private float[] touchedPoint;
    /**
     * Receives the nine values of matrix so that the scale factors can be read.
     */
    private final float[] f = new float[9];
    private final List<SweepArea> forbidAreaList = new ArrayList<>();
    private final List<SweepArea> cleanAreaList = new ArrayList<>();

    /**
     * Charger position as {x, y} in the same canvas coordinates as the polygon vertices.
     */
    private final int[] chargeHandlePos = new int[2];

    /**
     * Position of the single point; (0, 0) is read as not yet placed.
     */
    private final Point pointCleanPos = new Point();

    /**
     * Maps canvas coordinates to screen coordinates; its inverse maps touches back to the canvas.
     */
    Matrix matrix = new Matrix();
    /**
     * Recomputed from matrix on every touch conversion, so it never holds a stale inverse.
     */
    private Matrix invertMatrix;

    private JMapEditMode currentMode = JMapEditMode.None;

    /**
     * Map size in canvas units; new shapes and the default point are centred at half of these
     * values, which is (20, 20) for the defaults.
     */
    private int mapWidth = 40;
    private int mapHeight = 40;

    /**
     * Index of the selected polygon, or -1 for none; whether it points into cleanAreaList or
     * forbidAreaList depends on currentMode.
     */
    private int selectPolygonAreaIndex = -1;

    /**
     * Set to false to stop the point from following drags in AddCurPoint mode.
     */
    private boolean isTmpRectMovable = true;

    /**
     * 将世界地图点的位置，转化为用于绘制在画板上的位置
     *
     * @param locationPoints 点组
     * @return 绘制在画布上的位置点组
     */
    public List<List<Integer>> convertWorldLocToCanvasLoc(List<List<Integer>> locationPoints) {
        // Only entries 0 and 1 of each inner list are read as x and y; any further entries are
        // dropped, and the result is built from new lists of the same length and order as the
        // input.
        List<List<Integer>> locPoints = new ArrayList<>();
        for (int i = 0, size = locationPoints.size(); i < size; i++) {
            List<Integer> locationPoint = locationPoints.get(i);
            Point point = convertWorldLocToCanvasLoc(locationPoint.get(0), locationPoint.get(1));
            List<Integer> locPoint = new ArrayList<>();
            locPoint.add(point.x);
            locPoint.add(point.y);
            locPoints.add(locPoint);
        }
        return locPoints;
    }


    /**
     * 获取Canvas经过缩放（zoom状态）位移之后的位置。
     *
     * @return 位置点，位置坐标被取整
     */
    private Point getAfterCanvasScaleAndTransPos(float x, float y) {
        // Maps forward through matrix, giving the screen position of a canvas point.
        touchedPoint[0] = x;
        touchedPoint[1] = y;
        matrix.mapPoints(touchedPoint);

        Point point = new Point();
        // The int cast truncates toward zero, so 12.7 becomes 12 and -0.5 becomes 0.
        point.x = (int) touchedPoint[0];
        point.y = (int) touchedPoint[1];
        return point;
    }

    /**
     * 获取Canvas去除缩放位移之后的绝对位置。
     * 用于点击事件的解析。
     *
     * @return 位置点，位置坐标被取整
     */
    private Point getBeforeCanvasScaleAndTransPos(float x, float y) {
        // Matrix.invert leaves its argument untouched when matrix cannot be inverted, so the reset
        // makes the identity the fallback and touches then pass through unchanged.
        invertMatrix.reset();
        matrix.invert(invertMatrix);
        touchedPoint[0] = x;
        touchedPoint[1] = y;
        invertMatrix.mapPoints(touchedPoint);

        Point point = new Point();
        point.x = (int) touchedPoint[0];
        point.y = (int) touchedPoint[1];
        return point;
    }

    // 生成一个临时的五边形区域
    public void genTmpPentagonArea() {

        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea) {

            List<List<Integer>> vertexs = new ArrayList<>();

            // Every new shape is centred on the middle of the map, whatever is currently visible.
            int x = mapWidth / 2;
            int y = mapHeight / 2;

            double angle0 = Math.toRadians(72);

            // With pointCleanEdgePixel 10, cos 72° gives 3 and sin 72° gives 9 after truncation,
            // so the side vertices sit 9 units left and right of the centre and 3 units above it.
            int t_x = (int) (Math.cos(angle0) * pointCleanEdgePixel);
            int t_y = (int) (Math.sin(angle0) * pointCleanEdgePixel);

            int nx_l = x - t_y;
            int ny_l = y - t_x;

            // With pointCleanEdgePixel 10, sin 36° gives 5 and cos 36° gives 8, so the two bottom
            // vertices sit 5 units either side of the centre and 8 units below it.
            double angle1 = Math.toRadians(72 / 2f);
            int t_x2 = (int) (Math.sin(angle1) * pointCleanEdgePixel);
            int t_y2 = (int) (Math.cos(angle1) * pointCleanEdgePixel);

            int nx_r = x - t_x2;
            int ny_r = y + t_y2;

            // Vertices go top, right, bottom right, bottom left, left; with centre (20, 20) and
            // radius 10 they are (20, 10), (29, 17), (25, 28), (15, 28) and (11, 17).
            List<Integer> point1 = new ArrayList<>();
            point1.add(x);
            point1.add(y - pointCleanEdgePixel);
            vertexs.add(point1);

            List<Integer> point2 = new ArrayList<>();
            point2.add(x + t_y);
            point2.add(ny_l);
            vertexs.add(point2);

            List<Integer> point3 = new ArrayList<>();
            point3.add(x + t_x2);
            point3.add(ny_r);
            vertexs.add(point3);

            List<Integer> point4 = new ArrayList<>();
            point4.add(nx_r);
            point4.add(ny_r);
            vertexs.add(point4);

            List<Integer> point5 = new ArrayList<>();
            point5.add(nx_l);
            point5.add(ny_l);
            vertexs.add(point5);

            final String keyWord = Res.string(R.string.kitchen);
            // Only the list being added to is scanned, and the suffix count rises only when names
            // appear in sequence: names "K" then "K1" give t = 2 and the new name "K2", while a
            // list with no plain "K" leaves t at 0 and the bare keyword is used.
            int t = 0;
            if (currentMode == JMapEditMode.AddCleanArea) {
                for (SweepArea sa : cleanAreaList) {
                    if (t == 0) {
                        if (keyWord.equals(sa.getName())) {
                            t++;
                        }
                    } else if ((keyWord + t).equals(sa.getName())) {
                        t++;
                    }
                }
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                for (SweepArea sa : forbidAreaList) {
                    if (t == 0) {
                        if (keyWord.equals(sa.getName())) {
                            t++;
                        }
                    } else if ((keyWord + t).equals(sa.getName())) {
                        t++;
                    }
                }
            }

            // Ids from both lists are gathered, so a clean area and a forbidden area never receive
            // the same new id.
            List<Integer> existIndexs = new ArrayList<>();
            for (SweepArea sa : cleanAreaList) {
                existIndexs.add(sa.getId());
            }

            for (SweepArea sa : forbidAreaList) {
                existIndexs.add(sa.getId());
            }

            // A step that does not increment repeats with the same value, so the loop settles on
            // the smallest positive id not in use; ids [1, 2, 4] give 2, then 3, then 3 again.
            int index = 1;
            for (int i = 0; i < existIndexs.size(); i++) {
                if (existIndexs.contains(index)) {
                    index++;
                }
            }

            String areaName = t == 0 ? keyWord : keyWord + t;

            if (currentMode == JMapEditMode.AddCleanArea) {

                SweepArea sweepArea = new SweepArea(
                        "normal",
                        "sweep",
                        index,
                        "area",
                        areaName,
                        areaName,
                        "default",
                        vertexs
                );
                cleanAreaList.add(sweepArea);
                setSelectPolygonArea(sweepArea);
                validate();

            } else if (currentMode == JMapEditMode.AddForbidArea) {

                int cx = chargeHandlePos[0];
                int cy = chargeHandlePos[1];

                // The pentagon is tested against this box both ways, by the box corners lying
                // inside it or by the box touching it.
                pointRect.set(cx - 5, cy - 5, cx + 5, cy + 5);

                // 禁区覆盖充电座时，将禁区移开
                if (RectInnerPolygon(pointRect, vertexs)
                        || PointUtil.RectInteractPolygon(pointRect, vertexs)) {
                    // dr is the per-axis step of a diagonal move of length pointCleanEdgePixel;
                    // for 10 it is the truncated square root of 50, which is 7.
                    int dr = (int) Math.sqrt(pointCleanEdgePixel * pointCleanEdgePixel / 2f);

                    int dx, dy;
                    // The new centre is one diagonal step from the charger, toward the side the
                    // original centre lay on. With centre (20, 20) and charger (18, 22), cx <= x
                    // and cy > y, so the target is (25, 15).
                    if (cx <= x) {
                        if (cy > y) {
                            dx = cx + dr;
                            dy = cy - dr;
                        } else {
                            dx = cx + dr;
                            dy = cy + dr;
                        }
                    } else {
                        if (cy > y) {
                            dx = cx - dr;
                            dy = cy - dr;
                        } else {
                            dx = cx - dr;
                            dy = cy + dr;
                        }
                    }

                    // Subtracting the original centre turns the target into a translation; for the
                    // example above each vertex moves by (5, -5).
                    dx -= x;
                    dy -= y;

                    for (int i = 0; i < vertexs.size(); i++) {
                        List<Integer> pt = vertexs.get(i);
                        pt.set(0, pt.get(0) + dx);
                        pt.set(1, pt.get(1) + dy);
                    }
                }
                SweepArea sweepArea = new SweepArea(
                        "forbid",
                        "all",
                        index,
                        "default",
                        areaName,
                        areaName,
                        "default",
                        vertexs
                );
                forbidAreaList.add(sweepArea);
                setSelectPolygonArea(sweepArea);
                validate();

                processChargeInside();
            }
        }
    }

    // 生成一个临时的矩形区域
    public void genTmpRectangleArea() {

        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea) {

            List<List<Integer>> vertexs = new ArrayList<>();

            // Builds a square of side 2 * pointCleanEdgePixel, with vertices in the order top
            // left, top right, bottom right, bottom left, the layout processPointMove relies on
            // for four-vertex areas.
            int x = mapWidth / 2;
            int y = mapHeight / 2;

            int topY = y - pointCleanEdgePixel;
            int bottomY = y + pointCleanEdgePixel;
            int leftX = x - pointCleanEdgePixel;
            int rightX = x + pointCleanEdgePixel;

            List<Integer> point1 = new ArrayList<>();
            point1.add(leftX);
            point1.add(topY);
            vertexs.add(point1);

            List<Integer> point2 = new ArrayList<>();
            point2.add(rightX);
            point2.add(topY);
            vertexs.add(point2);

            List<Integer> point3 = new ArrayList<>();
            point3.add(rightX);
            point3.add(bottomY);
            vertexs.add(point3);

            List<Integer> point4 = new ArrayList<>();
            point4.add(leftX);
            point4.add(bottomY);
            vertexs.add(point4);

            final String keyWord = Res.string(R.string.kitchen);
            int t = 0;
            if (currentMode == JMapEditMode.AddCleanArea) {
                for (SweepArea sa : cleanAreaList) {
                    if (t == 0) {
                        if (keyWord.equals(sa.getName())) {
                            t++;
                        }
                    } else if ((keyWord + t).equals(sa.getName())) {
                        t++;
                    }
                }
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                for (SweepArea sa : forbidAreaList) {
                    if (t == 0) {
                        if (keyWord.equals(sa.getName())) {
                            t++;
                        }
                    } else if ((keyWord + t).equals(sa.getName())) {
                        t++;
                    }
                }
            }

            List<Integer> existIndexs = new ArrayList<>();
            for (SweepArea sa : cleanAreaList) {
                existIndexs.add(sa.getId());
            }
            for (SweepArea sa : forbidAreaList) {
                existIndexs.add(sa.getId());
            }

            int index = 1;
            for (int i = 0; i < existIndexs.size(); i++) {
                if (existIndexs.contains(index)) {
                    index++;
                }
            }

            String areaName = t == 0 ? keyWord : keyWord + t;

            if (currentMode == JMapEditMode.AddCleanArea) {

                SweepArea sweepArea = new SweepArea(
                        "normal",
                        "sweep",
                        index,
                        "area",
                        areaName,
                        areaName,
                        "room",
                        vertexs
                );
                cleanAreaList.add(sweepArea);
                setSelectPolygonArea(sweepArea);
                validate();

            } else if (currentMode == JMapEditMode.AddForbidArea) {

                int cx = chargeHandlePos[0];
                int cy = chargeHandlePos[1];

                // Signed distance from the charger to the square's centre on each axis.
                int dx = x - cx;
                int dy = y - cy;

                pointRect.set(cx - 5, cy - 5, cx + 5, cy + 5);

                int offsetX = 0;
                int offsetY = 0;

                // 禁区覆盖充电座时，将禁区移开
                if (RectInnerPolygon(pointRect, vertexs)
                        || PointUtil.RectInteractPolygon(pointRect, vertexs)) {

                    // Each axis is shifted only when the charger lies within pointCleanEdgePixel
                    // of the centre on that axis. With pointCleanEdgePixel 10, centre x 20 and
                    // charger x 25, dx is -5 and offsetX becomes 10 + (-5) = 5.
                    if (Math.abs(dx) < pointCleanEdgePixel) {
                        if (dx <= 0) {
                            offsetX = pointCleanEdgePixel + dx;
                        } else {
                            offsetX = dx - pointCleanEdgePixel;
                        }
                    }

                    if (Math.abs(dy) < pointCleanEdgePixel) {
                        if (dy <= 0) {
                            offsetY = pointCleanEdgePixel + dy;
                        } else {
                            offsetY = dy - pointCleanEdgePixel;
                        }
                    }
                }

                // When there is no overlap both offsets stay 0 and this loop leaves the square in
                // place.
                for (int i = 0; i < vertexs.size(); i++) {
                    List<Integer> pt = vertexs.get(i);
                    pt.set(0, pt.get(0) + offsetX);
                    pt.set(1, pt.get(1) + offsetY);
                }

                SweepArea sweepArea = new SweepArea(
                        "forbid",
                        "all",
                        index,
                        "default",
                        areaName,
                        areaName,
                        "room",
                        vertexs
                );
                forbidAreaList.add(sweepArea);
                setSelectPolygonArea(sweepArea);
                validate();

                processChargeInside();
            }
        }
    }

    // 生成一个临时的矩形区域
    public void genTmpRectArea() {
        // A point placed exactly at the origin is also treated as unplaced and moved to the map
        // centre.
        if (pointCleanPos.x == 0 && pointCleanPos.y == 0) {
            pointCleanPos.x = mapWidth / 2;
            pointCleanPos.y = mapHeight / 2;
        }
        validate();
    }

    private int getNearestPoint(float x, float y) {
        // The hit test is done in canvas units, so the tolerance below does not change with zoom
        // on screen.
        Point pos = getBeforeCanvasScaleAndTransPos(x, y);

        if (selectPolygonAreaIndex == -1) {
            return -1;
        }

        SweepArea sweepArea = null;
        // AreaClean mode reads the clean list as well, while forbidden areas are searched only in
        // AddForbidArea mode; any other mode gives -1.
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            if (selectPolygonAreaIndex < cleanAreaList.size()) {
                sweepArea = cleanAreaList.get(selectPolygonAreaIndex);
            }
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex < forbidAreaList.size()) {
                sweepArea = forbidAreaList.get(selectPolygonAreaIndex);
            }
        }

        if (sweepArea == null) {
            return -1;
        }

        List<List<Integer>> points = sweepArea.getVertexs();

        if (points == null) {
            return -1;
        }

        int index = -1;

        for (int i = 0; i < points.size(); i++) {
            List<Integer> point = points.get(i);
            // The hit box is square, reaching up to 8 units on each axis, and the first matching
            // vertex in list order wins even when a later one is closer.
            if (Math.abs(pos.x - point.get(0)) <= 8
                    && Math.abs(pos.y - point.get(1)) <= 8) {
                index = i;
                break;
            }
        }

        return index;
    }

    private void processPolygonMove(float x, float y) {

        if (selectPolygonAreaIndex == -1) {
            return;
        }

        // x and y are drag distances, not positions, so only the scale is taken from matrix and
        // its translation is ignored.
        matrix.getValues(f);
        float scaleX = f[Matrix.MSCALE_X];
        float scaleY = f[Matrix.MSCALE_Y];

        // A 7-pixel drag at scale 2 is 3.5 canvas units, which Math.round turns into 4.
        int x0 = Math.round(x / scaleX);
        int y0 = Math.round(y / scaleY);

        List<List<Integer>> points = null;
        if (currentMode == JMapEditMode.AddCleanArea) {
            points = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
            if (points == null) {
                return;
            }
            for (int i = 0; i < points.size(); i++) {
                List<Integer> point = points.get(i);
                point.set(0, point.get(0) + x0);
                point.set(1, point.get(1) + y0);
            }
            // The vertex lists were already changed in place; setting them back keeps the area
            // holding the same list object.
            cleanAreaList.get(selectPolygonAreaIndex).setVertexs(points);
            validate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            points = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
            if (points == null) {
                return;
            }
            for (int i = 0; i < points.size(); i++) {
                List<Integer> point = points.get(i);
                point.set(0, point.get(0) + x0);
                point.set(1, point.get(1) + y0);
            }
            forbidAreaList.get(selectPolygonAreaIndex).setVertexs(points);
            validate();
        }
    }

    /**
     * Always acts on forbidAreaList, so selectPolygonAreaIndex must be a valid index into that
     * list when this is called; x0 and y0 are in canvas units.
     */
    private void relocationPolygon(int x0, int y0) {
        List<List<Integer>> points = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
        if (points == null) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            List<Integer> point = points.get(i);
            point.set(0, point.get(0) + x0);
            point.set(1, point.get(1) + y0);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(points);
        validate();
    }

    /**
     * True when any corner of rect lies inside the polygon; a polygon that crosses the box without
     * enclosing a corner gives false, which is why callers also use PointUtil.RectInteractPolygon.
     */
    public boolean RectInnerPolygon(Rect rect, List<List<Integer>> points) {
        return isPointPassPolygon(rect.left, rect.top, points)
                || isPointPassPolygon(rect.right, rect.top, points)
                || isPointPassPolygon(rect.left, rect.bottom, points)
                || isPointPassPolygon(rect.right, rect.bottom, points);
    }

    private void processPointMove(
            int pointIndex, float x, float y) {

        if (selectPolygonAreaIndex == -1) {
            return;
        }

        if (currentMode == JMapEditMode.AddCleanArea) {
            if (pointIndex < 0 || pointIndex >= cleanAreaList.get(selectPolygonAreaIndex).getVertexs().size()) {
                return;
            }
            // A four-vertex area is kept axis-aligned: only vertex 2, the bottom right in the
            // layout genTmpRectangleArea builds, can be dragged, and a drag on any other vertex is
            // ignored.
            if (cleanAreaList.get(selectPolygonAreaIndex).getVertexs().size() == 4) {
                if (pointIndex == 2) {
                    Point p0 = getBeforeCanvasScaleAndTransPos(x, y);
                    List<Integer> p1 = cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(1);
                    List<Integer> p3 = cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(3);
                    // With pointCleanEdgePixel 10, left x 10 and top y 10, a drag to (15, 30) is
                    // refused because 15 - 10 is below 10, while (40, 30) is accepted and sets
                    // vertex 1 x to 40, vertex 3 y to 30 and vertex 2 to (40, 30).
                    if (p0.x - p3.get(0) < pointCleanEdgePixel || p0.y - p1.get(1) < pointCleanEdgePixel) {
                        return;
                    }
                    // 右上角点移动
                    cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(1).set(0, (int) p0.x);
                    // 左下角点移动
                    cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(3).set(1, (int) p0.y);
                    cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(pointIndex).set(0, (int) p0.x);
                    cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(pointIndex).set(1, (int) p0.y);
                    validate();
                }
            } else {
                // Areas with any other number of vertices, such as the pentagon, let any vertex
                // move freely to the touch point with no size check.
                Point p0 = getBeforeCanvasScaleAndTransPos(x, y);
                cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(pointIndex).set(0, (int) p0.x);
                cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(pointIndex).set(1, (int) p0.y);
                validate();
            }
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            if (pointIndex < 0 || pointIndex >= forbidAreaList.get(selectPolygonAreaIndex).getVertexs().size()) {
                return;
            }
            if (forbidAreaList.get(selectPolygonAreaIndex).getVertexs().size() == 4) {
                if (pointIndex == 2) {
                    Point p0 = getBeforeCanvasScaleAndTransPos(x, y);
                    List<Integer> p1 = forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(1);
                    List<Integer> p3 = forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(3);
                    if (p0.x - p3.get(0) < pointCleanEdgePixel || p0.y - p1.get(1) < pointCleanEdgePixel) {
                        return;
                    }
                    // 右上角点移动
                    forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(1).set(0, p0.x);
                    // 左下角点移动
                    forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(3).set(1, p0.y);
                    forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(pointIndex).set(0, p0.x);
                    forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(pointIndex).set(1, p0.y);
                    validate();
                }
            } else {
                Point p0 = getBeforeCanvasScaleAndTransPos(x, y);
                forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(pointIndex).set(0, p0.x);
                forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(pointIndex).set(1, p0.y);
                validate();
            }
        }
    }

    private void processTmpRectMove(float x, float y) {
        // Only AddCurPoint mode moves the point, and only while isTmpRectMovable is true; the
        // point jumps to the canvas position of the touch rather than moving by a delta.
        if (currentMode == JMapEditMode.AddCurPoint && !isTmpRectMovable) {
            return;
        }
        if (currentMode == JMapEditMode.AddCurPoint) {
            Point p0 = getBeforeCanvasScaleAndTransPos(x, y);
            pointCleanPos.set(p0.x, p0.y);
            validate();
        }
    }

    private boolean isPointPassPolygon = false;

    /**
     * Converts the world points to canvas points, reading x and y from entries 0 and 1 of each,
     * then places the single point from the result.
     */
    public void addTmpPoints(List<List<Integer>> touchedWorldLocPoints) {

        List<List<Integer>> touchedCanvasLocPoints = new ArrayList<>();

        for (int i = 0; i < touchedWorldLocPoints.size(); i++) {
            List<Integer> locationPoint = touchedWorldLocPoints.get(i);
            Point point = convertWorldLocToCanvasLoc(locationPoint.get(0), locationPoint.get(1));
            List<Integer> locPoint = new ArrayList<>();
            locPoint.add(point.x);
            locPoint.add(point.y);
            touchedCanvasLocPoints.add(locPoint);
        }

        // The point is placed where PointUtil's getCenterOfRect puts it for the converted points,
        // in canvas coordinates.
        Point point = PointUtil.get().getCenterOfRect(touchedCanvasLocPoints);

        pointCleanPos.set(point.x, point.y);
    }

}
