package com.brilator.ft_common.ui.d1pro_map;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.List;

// This file is an excerpt of the JMapD1Pro class. It holds the rectangle and polygon edit rules,
// out-of-map clamping, forbid and clean area containment tests, and edge and line point search.
// Used members declared elsewhere in the class:
//   private boolean isPointPassPolygon(int x, int y, List<List<Integer>> polygonPoint)
//   public Point convertWorldLocToCanvasLoc(int worldX, int worldY)
//   public void validate()
//   public double getDistance(double x1, double y1, double x2, double y2)
//   private List<Point> findLargestDisPoints(List<Point> seq)
//   private Point findNearestDisPoints(List<Point> seq, Point p1)
public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private int mode;
    private JMapEditMode currentMode;
    private int currentTouchLinePointIndex;
    private int AreaMinEdgePixel;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private int mapWidthInMM = 40;
    private int mapHeightInMM = 40;
    private byte[] mapData;
    private int pointCleanEdgePixel = 0;
    private boolean isCurPointClean;
    private int curPointCleanEdgePixel = 0;
    private float mapInRealityRatio;
    private final float[] f;
    private int selectPolygonAreaIndex;
    private final List<SweepArea> forbidAreaList;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private boolean isPointPassPolygon;
    private final Point pointCleanPos;
    private final List<Integer> selectSplitAreaIds;
    private final List<Point> edgesPoint;
    private final List<Point> scannedPoints;
    private int lastRobotPosX;
    private int lastRobotPosY;
    private final PointF start;
    private final PointF end;
    private boolean isTmpRectMovable;
    private boolean isPointPassTmpRect;
    private int currentSelectIndex;
    private int i2;
    private boolean isCleaning = false;
    /**
     * These are shared scratch paths for the containment tests. Each test resets them, so they
     * only hold the shapes of the last test.
     */
    public final Path outPath = new Path();

    public final Path innerPath = new Path();

    public final Path subtractPath = new Path();

    private void processRectEdgeIllegal() {
        if (mode == 1) {
            if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCarpetArea) {
                List<SweepArea> maps;
                if (currentMode == JMapEditMode.AddCleanArea) {
                    maps = cleanAreaList;
                } else if (currentMode == JMapEditMode.AddForbidArea) {
                    maps = forbidAreaList;
                } else {
                    maps = carpetAreaList;
                }

                // A value of -1 in either index means nothing is selected.
                if (currentSelectIndex != -1 && selectPolygonAreaIndex != -1) {
                    if (selectPolygonAreaIndex < maps.size()) {
                        List<List<Integer>> vertexList = maps.get(selectPolygonAreaIndex).getVertexs();
                        if (vertexList == null) {
                            return;
                        }
                        if (currentSelectIndex < 0 || currentSelectIndex >= vertexList.size()) {
                            return;
                        }
                        // Only four-vertex shapes dragged by vertex index 2 are adjusted. Vertices
                        // 0 and 2 are treated as opposite corners of an axis-aligned rectangle.
                        if (vertexList.size() == 4) {

                            if (currentSelectIndex == 2) {
                                List<Integer> moveVertex = vertexList.get(0);
                                List<Integer> fixedVertex = vertexList.get(2);
                                int moveVertexX = moveVertex.get(0);
                                int moveVertexY = moveVertex.get(1);
                                int fixedVertexX = fixedVertex.get(0);
                                int fixedVertexY = fixedVertex.get(1);
                                // When vertex 0 lies in the left half the rectangle widens to the
                                // right, otherwise to the left; the top half works the same way
                                // vertically. With mapWidth 40, AreaMinEdgePixel 5, vertex 0 at x
                                // 12 and vertex 2 at x 10, vertex 0 moves to x 15.
                                boolean isLeft = moveVertexX <= mapWidth / 2;
                                boolean isTop = moveVertexY <= mapHeight / 2;
                                boolean isEdgeLegalX = true;
                                boolean isEdgeLegalY = true;
                                if (moveVertexX >= fixedVertexX) {
                                    if (moveVertexX - fixedVertexX < AreaMinEdgePixel) {
                                        if (isLeft) {
                                            vertexList.get(0).set(0, Math.min(fixedVertexX + AreaMinEdgePixel, mapWidth));
                                        } else {
                                            vertexList.get(2).set(0, Math.max(moveVertexX - AreaMinEdgePixel, 0));
                                        }
                                        isEdgeLegalX = false;
                                    }
                                } else if (fixedVertexX - moveVertexX < AreaMinEdgePixel) {
                                    if (isLeft) {
                                        vertexList.get(2).set(0, Math.min(moveVertexX + AreaMinEdgePixel, mapWidth));
                                    } else {
                                        vertexList.get(0).set(0, Math.max(fixedVertexX - AreaMinEdgePixel, 0));
                                    }
                                    isEdgeLegalX = false;
                                }

                                if (moveVertexY >= fixedVertexY) {
                                    if (moveVertexY - fixedVertexY < AreaMinEdgePixel) {
                                        if (isTop) {
                                            vertexList.get(0).set(1, Math.min(fixedVertexY + AreaMinEdgePixel, mapHeight));
                                        } else {
                                            vertexList.get(2).set(1, Math.max(moveVertexY - AreaMinEdgePixel, 0));
                                        }
                                        isEdgeLegalY = false;
                                    }
                                } else if (fixedVertexY - moveVertexY < AreaMinEdgePixel) {
                                    if (isTop) {
                                        vertexList.get(2).set(1, Math.min(moveVertexY + AreaMinEdgePixel, mapHeight));
                                    } else {
                                        vertexList.get(0).set(1, Math.max(fixedVertexY - AreaMinEdgePixel, 0));
                                    }
                                    isEdgeLegalY = false;
                                }

                                // After any correction, vertices 1 and 3 are rebuilt from 0 and 2
                                // as (x2, y0) and (x0, y2), so the shape stays a rectangle.
                                if (!isEdgeLegalX || !isEdgeLegalY) {
                                    vertexList.get(1).set(0, vertexList.get(2).get(0));
                                    vertexList.get(1).set(1, vertexList.get(0).get(1));
                                    vertexList.get(3).set(0, vertexList.get(0).get(0));
                                    vertexList.get(3).set(1, vertexList.get(2).get(1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void processOutOfMap() {
        if (mode == 1) {
            // Forbid areas are not pulled back into the map here.
            if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
                int dx = 0;
                int dy = 0;
                int dw = 0;
                int dh = 0;
                List<SweepArea> maps;
                if (currentMode == JMapEditMode.AddCleanArea) {
                    maps = cleanAreaList;
                } else {
                    maps = carpetAreaList;
                }

                // With no vertex selected, the polygon is moved only when the touch is inside it
                // and the area index is in range.
                if (currentSelectIndex == -1) {
                    if (!isPointPassPolygon) {
                        return;
                    }
                    if (selectPolygonAreaIndex == -1 || selectPolygonAreaIndex >= maps.size()) {
                        return;
                    }
                }

                List<List<Integer>> vertexList = maps.get(selectPolygonAreaIndex).getVertexs();
                if (vertexList == null) {
                    return;
                }

                for (int i = 0; i < vertexList.size(); i++) {

                    int vertexX = vertexList.get(i).get(0);
                    int vertexY = vertexList.get(i).get(1);

                    // dx and dy collect the most negative coordinate, and dw and dh the largest
                    // overshoot past the map size in millimetres. All four stay zero when the
                    // polygon fits.
                    if (vertexX < 0) {
                        if (dx > vertexX) {
                            dx = vertexX;
                        }
                    } else if (vertexX > mapWidthInMM) {
                        int justDw = vertexX - mapWidthInMM;
                        if (justDw > dw) {
                            dw = justDw;
                        }
                    }

                    if (vertexY < 0) {
                        if (dy > vertexY) {
                            dy = vertexY;
                        }
                    } else if (vertexY > mapHeightInMM) {
                        int justDh = vertexY - mapHeightInMM;
                        if (justDh > dh) {
                            dh = justDh;
                        }
                    }
                }

                // Every vertex is shifted by the same amount, so the shape is kept; x values from
                // -3 to 10 become 0 to 13. validate runs only after a shift.
                if (dx != 0 || dy != 0 || dw != 0 || dh != 0) {
                    for (int i = 0; i < vertexList.size(); i++) {
                        int vertexX = vertexList.get(i).get(0);
                        int vertexY = vertexList.get(i).get(1);
                        if (dx != 0) {
                            vertexList.get(i).set(0, vertexX - dx);
                        }
                        if (dy != 0) {
                            vertexList.get(i).set(1, vertexY - dy);
                        }
                        if (dw != 0) {
                            vertexList.get(i).set(0, vertexX - dw);
                        }
                        if (dh != 0) {
                            vertexList.get(i).set(1, vertexY - dh);
                        }
                    }
                    validate();
                }
            } else if (currentMode == JMapEditMode.AddCurPoint) {
                if (isPointPassTmpRect && isTmpRectMovable) {
                    int x = pointCleanPos.x;
                    int y = pointCleanPos.y;
                    boolean isAdd = false;
                    // The point-clean square must stay inside the map, so its centre is held at
                    // least half an edge from each border. An edge of 10 on a 40 mm wide map keeps
                    // x between 5 and 35.
                    int border = pointCleanEdgePixel / 2;
                    if (x < border) {
                        x = border;
                        isAdd = true;
                    } else if (x > mapWidthInMM - border) {
                        x = mapWidthInMM - border;
                        isAdd = true;
                    }
                    if (y < border) {
                        y = border;
                        isAdd = true;
                    } else if (y > mapHeightInMM - border) {
                        y = mapHeightInMM - border;
                        isAdd = true;
                    }
                    if (isAdd) {
                        pointCleanPos.set(x, y);
                    }
                }
            }
        }
    }

    public boolean isRobotInForbidArea() {
        boolean isOnForbidArea = false;

        // A value of -1 in either coordinate means no robot position is known, which reports
        // false.
        if (lastRobotPosX != -1 && lastRobotPosY != -1) {
            // The robot position is in world coordinates and is converted to the canvas
            // coordinates the polygons use.
            Point point = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            for (SweepArea sweepArea : forbidAreaList) {
                if (isPointPassPolygon(point.x, point.y, sweepArea.getVertexs())) {
                    isOnForbidArea = true;
                    break;
                }
            }
        }
        return isOnForbidArea;
    }

    public boolean isTmpRectInForbidArea() {

        // A position with x or y at zero or below is treated as not placed and reports false.
        if (pointCleanPos.x <= 0 || pointCleanPos.y <= 0) {
            return false;
        }
        int centerX = pointCleanPos.x;
        int centerY = pointCleanPos.y;
        // The point-clean size is used unless isCurPointClean selects the current-point size. The
        // square spans half that size on each side of the centre, so an edge of 10 gives 5.
        int edgesLen = (int) ((isCurPointClean ? curPointCleanEdgePixel : pointCleanEdgePixel) / 2f);
        int left = centerX - edgesLen;
        int top = centerY - edgesLen;
        int right = centerX + edgesLen;
        int bottom = centerY + edgesLen;
        innerPath.reset();
        innerPath.setFillType(Path.FillType.WINDING);
        innerPath.moveTo(left, top);
        innerPath.lineTo(right, top);
        innerPath.lineTo(right, bottom);
        innerPath.lineTo(left, bottom);
        innerPath.close();

        // All forbid polygons go into one path with WINDING fill, so areas that only together
        // cover the square still count.
        outPath.reset();
        outPath.setFillType(Path.FillType.WINDING);
        for (SweepArea forbidArea : forbidAreaList) {
            List<List<Integer>> vertexs = forbidArea.getVertexs();
            lineShapeWithPath(vertexs, outPath);
        }

        subtractPath.reset();

        // REVERSE_DIFFERENCE leaves innerPath minus outPath, the part of the square not covered by
        // any forbid area. An empty result means the square lies wholly inside the union of forbid
        // areas.
        subtractPath.op(outPath, innerPath, Path.Op.REVERSE_DIFFERENCE);
        return subtractPath.isEmpty();
    }

    private void lineShapeWithPath(List<List<Integer>> vertex, Path path) {
        // Appends one closed contour to path without resetting it; null or empty lists add
        // nothing. Each vertex holds x at index 0 and y at index 1.
        if (vertex == null || vertex.isEmpty()) return;


        for (int i = 0; i < vertex.size(); i++) {
            if (i == 0) {
                path.moveTo(vertex.get(i).get(0), vertex.get(i).get(1));
            } else {
                path.lineTo(vertex.get(i).get(0), vertex.get(i).get(1));
            }
        }
        path.close();
    }

    public boolean isCleanAreaInForbidArea() {

        // With no clean areas nothing can overlap, so this reports false without building paths.
        if (cleanAreaList.isEmpty()) {
            return false;
        }

        boolean isInForbid = false;
        outPath.reset();
        outPath.setFillType(Path.FillType.WINDING);
        for (SweepArea forbidArea : forbidAreaList) {
            List<List<Integer>> vertexs = forbidArea.getVertexs();
            lineShapeWithPath(vertexs, outPath);
        }

        for (SweepArea sweepArea : cleanAreaList) {
            List<List<Integer>> vertexs1 = sweepArea.getVertexs();
            if (vertexs1 == null) {
                continue;
            }
            innerPath.reset();
            innerPath.setFillType(Path.FillType.WINDING);
            lineShapeWithPath(vertexs1, innerPath);
            subtractPath.reset();
            // Empty means this clean area is fully covered by forbid areas, and one such area is
            // enough to return true. With no forbid areas outPath is empty, so the result is empty
            // only for a degenerate clean area.
            subtractPath.op(outPath, innerPath, Path.Op.REVERSE_DIFFERENCE);
            if (subtractPath.isEmpty()) {
                isInForbid = true;
                break;
            }
        }
        return isInForbid;
    }

    public boolean isCleanning() {
        return isCleaning;
    }

    private void findEdgesPoint() {
        // Runs only in Split mode and only for the first selected area id; further ids are
        // ignored.
        if (currentMode != JMapEditMode.Split) {
            return;
        }

        if (selectSplitAreaIds.size() == 0) {
            return;
        }

        int targetId = selectSplitAreaIds.get(0);

        // Both lists are cleared before the map data check, so a missing or empty map leaves no
        // edge points from an earlier selection.
        edgesPoint.clear();

        scannedPoints.clear();

        if (mapData == null || mapData.length < 1) {
            return;
        }

        int sh = mapHeight;
        int sw = mapWidth;

        for (int i = 0; i < mapData.length; i++) {
            if (mapData[i] == targetId) {

                // mapData is read with mapHeight as the stride, so x is i / mapHeight and y is i %
                // mapHeight. For example, with mapHeight 40, i = 85 gives x = 2 and y = 5.
                int x = i / sh;
                int y = i % sh;

                // Stored points are mirrored on both axes, so on a 40 by 40 map cell (2, 5) is
                // kept as (37, 34).
                int newX = mapWidth - x - 1;
                int newY = mapHeight - y - 1;

                int lx = x - 1;
                int ly = y - 1;
                int rx = x + 1;
                int ry = y + 1;

                int left = y;
                int top = x * sh;
                int right = y;

                boolean isEdgePoint = false;

                // cells on the map border are edges by default
                if (lx < 0 || ly < 0 || rx > sw || ry > sh) {
                    edgesPoint.add(new Point(newX, newY));
                    continue;
                }

                int index;

                // stops at the first neighbour that marks this cell as an edge
                index = lx * sh + left;
                // judgeIndexIsEdge adds the point itself when it returns true, so the
                // short-circuit also keeps each cell from being added more than once by these
                // checks.
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = top + ly;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = top + ry;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = rx * sh + right;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = lx * sh + ly;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = rx * sh + ly;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = lx * sh + ry;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = rx * sh + ry;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);
            }
        }

    }

    /**
     * Only diagonal steps, where both x and y change, add to the sum; from (3, 3) to (2, 2) adds 1
     * + 1 = 2. Fewer than two points give 0.
     */
    private int getAttachDis(List<Point> s) {
        if (s.size() < 2) return 0;
        int dx = 0;
        int dy = 0;

        for (int i = 0; i < s.size() - 1; i++) {
            Point now = s.get(i);
            Point next = s.get(i + 1);
            if (now.x != next.x && now.y != next.y) {
                dx += now.x - next.x;
                dy += now.y - next.y;
            }
        }

        return dx + dy;
    }

    /**
     * Depth-first walk along 4-connected edge points. Each neighbour is marked in scannedPoints
     * before recursing, so no point is entered twice. dis must hold at least one element, and its
     * first entry acts as a running counter: it is lowered for left and up steps and raised for
     * right and down steps. Recursion depth grows with the length of the connected chain.
     */
    private void cursorRecursive(int x, int y, List<Integer> dis) {
        Point leftPoint = new Point(x - 1, y);
        Point upPoint = new Point(x, y - 1);
        Point rightPoint = new Point(x + 1, y);
        Point downPoint = new Point(x, y + 1);

        boolean canLeft = edgesPoint.contains(leftPoint);
        boolean canUp = edgesPoint.contains(upPoint);
        boolean canRight = edgesPoint.contains(rightPoint);
        boolean canDown = edgesPoint.contains(downPoint);

        boolean hasScannedLeft = scannedPoints.contains(leftPoint);
        boolean hasScannedUp = scannedPoints.contains(upPoint);
        boolean hasScannedRight = scannedPoints.contains(rightPoint);
        boolean hasScannedDown = scannedPoints.contains(downPoint);

        canLeft = canLeft && !hasScannedLeft;
        canUp = canUp && !hasScannedUp;
        canRight = canRight && !hasScannedRight;
        canDown = canDown && !hasScannedDown;

        if (!canLeft && !canUp && !canRight && !canDown) {
            return;
        }

        if (canLeft) {
            scannedPoints.add(leftPoint);
            dis.set(0, dis.get(0) - 1);
            cursorRecursive(x - 1, y, dis);
        }

        if (canUp) {
            scannedPoints.add(upPoint);
            dis.set(0, dis.get(0) - 1);
            cursorRecursive(x, y - 1, dis);

        }

        if (canRight) {
            scannedPoints.add(rightPoint);
            dis.set(0, dis.get(0) + 1);
            cursorRecursive(x + 1, y, dis);
        }

        if (canDown) {
            scannedPoints.add(downPoint);
            dis.set(0, dis.get(0) + 1);
            cursorRecursive(x, y + 1, dis);
        }
    }

    /**
     * Checks one neighbouring cell and, when it counts as an edge, records (newX, newY) in
     * edgesPoint.
     */
    private boolean judgeIndexIsEdge(int index, int newX, int newY) {
        int targetId = -1;
        if (!selectSplitAreaIds.isEmpty()) {
            targetId = selectSplitAreaIds.get(0);
        }

        // Indices outside mapData are not edges, which covers neighbours that fall off the array.
        if (index < mapData.length && index >= 0) {
            // These three values mark an edge for any target, even when no area is selected.
            if (mapData[index] == -1 || mapData[index] == 127 || mapData[index] == 0) {
                edgesPoint.add(new Point(newX, newY));
                return true;
            }

            // a neighbouring room with another id also marks an edge
            if (targetId != -1) {
                // Other values outside 0 to 15 never mark an edge.
                if (mapData[index] < 0 || mapData[index] > 15) {
                    return false;
                }

                if (mapData[index] != targetId) {
                    edgesPoint.add(new Point(newX, newY));
                    return true;

                } else {
                    return false;
                }
            }

        }

        return false;
    }

    private boolean processLineAttachPoint() {
        float currentAnchorX = 0;
        float currentAnchorY = 0;

        if (currentTouchLinePointIndex == 0) {
            currentAnchorX = start.x;
            currentAnchorY = start.y;
        } else if (currentTouchLinePointIndex == 1) {
            currentAnchorX = end.x;
            currentAnchorY = end.y;
        }

        // An anchor at (0, 0) is treated as unset, and any touch index other than 0 or 1 also ends
        // here.
        if (currentAnchorX == 0 && currentAnchorY == 0) {
            return false;
        }

        double dis = Double.MAX_VALUE;
        int attachPointX = -1;
        int attachPointY = -1;

        for (int i = 0; i < edgesPoint.size(); i++) {
            Point edgePoint = edgesPoint.get(i);
            // Edge points are grid cells, so they are scaled by mapInRealityRatio to the
            // coordinates of start and end before comparing.
            float x = ((float) edgePoint.x) * mapInRealityRatio;
            float y = ((float) edgePoint.y) * mapInRealityRatio;

            double dis2 = getDistance(currentAnchorX, currentAnchorY, x, y);
            if (dis2 < dis) {
                dis = dis2;
                // The snapped position is truncated to whole units.
                attachPointX = (int) x;
                attachPointY = (int) y;
            }
        }

        // Both stay -1 when there are no edge points.
        if (attachPointX == -1 && attachPointY == -1) {
            return false;
        }

        if (currentTouchLinePointIndex == 0) {
            start.set(attachPointX, attachPointY);
            return true;
        } else if (currentTouchLinePointIndex == 1) {
            end.set(attachPointX, attachPointY);
            return true;
        }

        return false;
    }

    private void processLinePoint() {

        float x1 = start.x;
        float y1 = start.y;
        float x2 = end.x;
        float y2 = end.y;
        // line through start and end as xx * x + yy * y + zz = 0
        float xx = y2 - y1;
        float yy = x1 - x2;
        float zz = (y1 * x2) - (x1 * y2);

        List<Point> points = new ArrayList<>();

        boolean isHorizontal = false;
        boolean isVerticalLine = false;
        // A line whose ends coincide sets both flags and is handled as horizontal.
        if (x1 == x2) {
            isVerticalLine = true;
        }
        if (y1 == y2) {
            isHorizontal = true;
        }

        // Horizontal and vertical lines match edge points by exact row or column, found by
        // truncating the line coordinate to a cell. With a ratio of 2.5, y = 26 gives row 10.
        int intYY1 = (int) (y1 / mapInRealityRatio);
        int findMinX = Integer.MAX_VALUE;
        int findMaxX = -1;

        int intXX1 = (int) (x1 / mapInRealityRatio);
        int findMinY = Integer.MAX_VALUE;
        int findMaxY = -1;

        for (int i = 0; i < edgesPoint.size(); i++) {
            Point edgePoint = edgesPoint.get(i);

            if (isHorizontal) {

                if (edgePoint.y == intYY1) {
                    if (edgePoint.x < findMinX) {
                        findMinX = edgePoint.x;
                    }

                    if (edgePoint.x > findMaxX) {
                        findMaxX = edgePoint.x;
                    }
                }

            } else if (isVerticalLine) {

                if (edgePoint.x == intXX1) {
                    if (edgePoint.y < findMinY) {
                        findMinY = edgePoint.y;
                    }

                    if (edgePoint.y > findMaxY) {
                        findMaxY = edgePoint.y;
                    }
                }

            } else {
                // keep edge points closer to the line than one map cell
                float edgePointX = ((float) edgePoint.x) * mapInRealityRatio;
                float edgePointY = ((float) edgePoint.y) * mapInRealityRatio;
                // Point-to-line distance is |a x + b y + c| / sqrt(a² + b²). For start (0, 0) and
                // end (10, 10), the point (10, 0) is 100 / sqrt(200), about 7.07, away.
                double disf = Math.abs((xx * edgePointX + yy * edgePointY + zz)) / Math.sqrt((xx * xx + yy * yy));
                if (disf < mapInRealityRatio) {
                    Point rp = new Point((int) edgePointX, (int) edgePointY);
                    points.add(rp);
                }

            }

        }

        // The extreme edge points on the row or column become candidate ends at the line's own y
        // or x.
        if (isHorizontal) {
            int tx1 = (int) (findMinX * mapInRealityRatio);
            Point p1 = new Point(tx1, (int) start.y);
            points.add(p1);

            int tx2 = (int) (findMaxX * mapInRealityRatio);
            Point p2 = new Point(tx2, (int) start.y);
            points.add(p2);
        } else if (isVerticalLine) {
            int tx1 = (int) (findMinY * mapInRealityRatio);
            Point minPoint = new Point((int) start.x, tx1);
            points.add(minPoint);

            int tx2 = (int) (findMaxY * mapInRealityRatio);
            Point maxPoint = new Point((int) start.x, tx2);
            points.add(maxPoint);
        }

        // The farthest pair becomes the new start and end, and a single point is paired with its
        // nearest neighbour. With no points the line is left as it is and validate is not called.
        List<Point> largestDisPoints = findLargestDisPoints(points);

        if (largestDisPoints.size() >= 2) {

            Point point1 = largestDisPoints.get(0);
            Point point2 = largestDisPoints.get(1);

            start.set(point1.x, point1.y);
            end.set(point2.x, point2.y);
            validate();

        } else if (largestDisPoints.size() == 1) {

            Point point1 = largestDisPoints.get(0);
            Point point2 = findNearestDisPoints(points, point1);
            start.set(point1.x, point1.y);
            end.set(point2.x, point2.y);
            validate();
        }
    }
}
