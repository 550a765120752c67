package com.brilator.ft_common.ui.map_view;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.List;

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {
    private int AreaMinEdgePixel;
    private byte[] mapData;                                                 //地图数据
    private int mapWidth = 40;                                              //默认地图宽
    private int mapHeight = 40;                                             //默认地图高
    private int pointCleanEdgePixel = 0;                                    //指定点清扫框边长
    private final float[] f;
    private final List<SweepArea> forbidAreaList;                           //禁扫区域列表
    private final List<SweepArea> cleanAreaList;                            //清扫区域列表
    private final List<SweepArea> carpetAreaList;                           //地毯区域列表
    private int selectPolygonAreaIndex;

    private final Point pointCleanPos;

    private final PointF start;
    private final PointF end;

    private int mode;
    private JMapEditMode currentMode;
    private final List<Integer> selectSplitAreaIds;
    /**
     * Cells in flipped-y coordinates, filled by findEdgesPoint through judgeIndexIsEdge.
     */
    private final List<Point> edgesPoint;
    /**
     * Edge cells already walked by cursorRecursive. It is cleared together with edgesPoint.
     */
    private final List<Point> scannedPoints;


    private boolean isTmpRectMovable;

    /**
     * -1 means no vertex is selected. Otherwise it indexes the vertex list of the area at
     * selectPolygonAreaIndex.
     */
    private int currentSelectIndex;

    private boolean isPointPassPolygon;
    private boolean isPointPassTmpRect;

    // 拖动矩形顶点时，保证矩形的宽和高不小于最小边长
    private void processRectEdgeIllegal() {
        // Edits apply only while mode is 1.
        if (mode != 1) {
            return;
        }
        if (currentMode != JMapEditMode.AddCleanArea &&
                currentMode != JMapEditMode.AddForbidArea &&
                currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        List<SweepArea> chooseAreaList;
        if (currentMode == JMapEditMode.AddCleanArea) {
            chooseAreaList = cleanAreaList;
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            chooseAreaList = forbidAreaList;
        } else {
            chooseAreaList = carpetAreaList;
        }
        if (currentSelectIndex == -1 || selectPolygonAreaIndex == -1) {
            return;
        }
        if (selectPolygonAreaIndex >= chooseAreaList.size()) {
            return;
        }
        List<List<Integer>> polygons = chooseAreaList.get(selectPolygonAreaIndex).getVertexs();
        if (polygons == null) {
            return;
        }
        if (currentSelectIndex < 0 || currentSelectIndex >= polygons.size()) {
            return;
        }
        if (polygons.size() != 4) {
            return;
        }
        // Only vertex 2 of a four-vertex area is checked. Dragging any other vertex leaves the
        // size unchecked.
        if (currentSelectIndex != 2) {
            return;
        }
        List<Integer> leftRightPoint = polygons.get(0);
        List<Integer> rightLeftPoint = polygons.get(2);
        int leftRightX = leftRightPoint.get(0);
        int leftRightY = leftRightPoint.get(1);
        int rightLeftX = rightLeftPoint.get(0);
        int rightLeftY = rightLeftPoint.get(1);
        boolean isChanged = false;

        // Which corner moves depends on which half of the map vertex 0 is in. On the left or top
        // half, the far corner is pushed right or down. On the other half, it is pushed left or
        // up. Results are clamped to 0..mapWidth and 0..mapHeight. Example with AreaMinEdgePixel 5
        // and mapWidth 40: x0=10 and x2=12 sets vertex 2's x to 15.
        boolean isLeftSide = leftRightX <=  mapWidth/ 2;
        boolean isTopSide = leftRightY <=  mapHeight/ 2;
        if (leftRightX >= rightLeftX) {
            if (leftRightX - rightLeftX < AreaMinEdgePixel) {
                isChanged = true;
                if (isLeftSide) {
                    rightLeftX = Math.min(rightLeftX + AreaMinEdgePixel,  mapWidth);
                    polygons.get(0).set(0, rightLeftX);
                } else {
                    leftRightX = Math.max(leftRightX - AreaMinEdgePixel, 0);
                    polygons.get(2).set(0, leftRightX);
                }
            }
        } else if (rightLeftX - leftRightX < AreaMinEdgePixel) {
            isChanged = true;
            if (isLeftSide) {
                leftRightX = Math.min(leftRightX + AreaMinEdgePixel,  mapWidth);
                polygons.get(2).set(0, leftRightX);
            } else {
                rightLeftX = Math.max(rightLeftX - AreaMinEdgePixel, 0);
                polygons.get(0).set(0, rightLeftX);
            }
        }
        if (leftRightY >= rightLeftY) {
            if (leftRightY - rightLeftY < AreaMinEdgePixel) {
                isChanged = true;
                if (isTopSide) {
                    rightLeftY = Math.min(rightLeftY + AreaMinEdgePixel,  mapHeight);
                    polygons.get(0).set(1, rightLeftY);
                } else {
                    leftRightY = Math.max(leftRightY - AreaMinEdgePixel, 0);
                    polygons.get(2).set(1, leftRightY);
                }
            }
        } else if (rightLeftY - leftRightY < AreaMinEdgePixel) {
            isChanged = true;
            if (isTopSide) {
                leftRightY = Math.min(leftRightY + AreaMinEdgePixel,  mapHeight);
                polygons.get(2).set(1, leftRightY);
            } else {
                rightLeftY = Math.max(rightLeftY - AreaMinEdgePixel, 0);
                polygons.get(0).set(1, rightLeftY);
            }
        }
        if (isChanged) {
            // Vertices 0 and 2 are opposite corners of the rectangle, so the other two are rebuilt
            // from them: vertex 1 becomes (x2, y0) and vertex 3 becomes (x0, y2). Without this the
            // four points stop forming an axis-aligned rectangle.
            polygons.get(1).set(0, polygons.get(2).get(0));
            polygons.get(1).set(1, polygons.get(0).get(1));
            polygons.get(3).set(0, polygons.get(0).get(0));
            polygons.get(3).set(1, polygons.get(2).get(1));
        }
    }

    // 将超出地图范围的区域或指定清扫点拉回地图内
    private void processOutOfMap() {
        if (mode != 1) {
            return;
        }
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> chooseAreaList;
            if (currentMode == JMapEditMode.AddCleanArea) {
                chooseAreaList = cleanAreaList;
            } else {
                chooseAreaList = carpetAreaList;
            }
            // -1 means the whole area is being dragged. That only counts when the touch passed
            // inside a polygon that exists.
            if (currentSelectIndex == -1) {
                if (!isPointPassPolygon) {
                    return;
                }
                if (selectPolygonAreaIndex == -1) {
                    return;
                }
                if (selectPolygonAreaIndex >= chooseAreaList.size()) {
                    return;
                }
            }
            List<List<Integer>> polygons = chooseAreaList.get(selectPolygonAreaIndex).getVertexs();
            if (polygons == null) {
                return;
            }
            int widthMinStep = 0;
            int widthMaxStep = 0;
            int heightMinStep = 0;
            int heightMaxStep = 0;
            for (int i = 0; i < polygons.size(); i++) {
                int vertexX = polygons.get(i).get(0);
                int vertexY = polygons.get(i).get(1);
                if (vertexX < 0) {
                    if (widthMinStep > vertexX ) {
                        widthMinStep = vertexX;
                    }
                } else if (vertexX > mapWidth) {
                    int temp = vertexX - mapWidth;
                    if (temp > widthMaxStep ) {
                        widthMaxStep = temp;
                    }
                }
                if (vertexY < 0) {
                    if (heightMinStep  > vertexY ) {
                        heightMinStep  = vertexY;
                    }
                } else if (vertexY > mapHeight) {
                    int temp = vertexY - mapHeight;
                    if (temp > heightMaxStep) {
                        heightMaxStep = temp;
                    }
                }
            }
            boolean isOutOfEdge = !(widthMinStep == 0 && heightMinStep == 0 && widthMaxStep == 0 && heightMaxStep == 0);
            boolean isVertexAdjust = polygons.size() == 4 && currentSelectIndex == 2;
            boolean isVertexHandle = false;
            // While a vertex is being dragged, only that vertex is clamped into the map. The rest
            // of the area stays where it is.
            if (currentSelectIndex != -1) {
                int currentVertexX = polygons.get(currentSelectIndex).get(0);
                int currentVertexY = polygons.get(currentSelectIndex).get(1);
                if (currentVertexX < 0) {
                    isVertexHandle = true;
                    polygons.get(currentSelectIndex).set(0, 0);
                }
                if (currentVertexX > mapWidth) {
                    isVertexHandle = true;
                    polygons.get(currentSelectIndex).set(0, mapWidth);
                }
                if (currentVertexY < 0) {
                    isVertexHandle = true;
                    polygons.get(currentSelectIndex).set(1, 0);
                }

                if (currentVertexY > mapHeight) {
                    isVertexHandle = true;
                    polygons.get(currentSelectIndex).set(1, mapHeight);
                }
                if (isVertexHandle && isVertexAdjust) {
                    polygons.get(1).set(0, polygons.get(2).get(0));
                    polygons.get(1).set(1, polygons.get(0).get(1));
                    polygons.get(3).set(0, polygons.get(0).get(0));
                    polygons.get(3).set(1, polygons.get(2).get(1));
                }
                validate();
            }

            // The whole area is shifted only when no single dragged vertex was clamped above.
            if (isOutOfEdge && !isVertexHandle) {
                // The shift subtracts the most negative overshoot or the largest positive
                // overshoot from every vertex. Example: x values -3 and 10 give widthMinStep -3,
                // so they become 0 and 13. Each set starts from the original coordinate, so if
                // both steps on one axis are nonzero, the max step wins.
                for (int i = 0; i < polygons.size(); i++) {
                    int vertexX = polygons.get(i).get(0);
                    int vertexY = polygons.get(i).get(1);
                    if (widthMinStep != 0) {
                        polygons.get(i).set(0, vertexX - widthMinStep);
                    }
                    if (heightMinStep != 0) {
                        polygons.get(i).set(1, vertexY - heightMinStep);
                    }
                    if (widthMaxStep != 0) {
                        polygons.get(i).set(0, vertexX - widthMaxStep);
                    }
                    if (heightMaxStep != 0) {
                        polygons.get(i).set(1, vertexY - heightMaxStep);
                    }
                }
                validate();
            }

        } else if (currentMode == JMapEditMode.AddCurPoint && isPointPassTmpRect && isTmpRectMovable) {
            int x = pointCleanPos.x;
            int y = pointCleanPos.y;

            boolean isOutOfEdge = false;
            // Keeps the centre half an edge away from every border, so the whole square stays on
            // the map. Example: edge 10 and mapWidth 40 limit x to 5..35. An odd edge rounds down,
            // so 9 gives 4.
            int tempPixelEdge = this.pointCleanEdgePixel / 2;
            if (x < tempPixelEdge) {
                isOutOfEdge = true;
                x = tempPixelEdge;
            } else if (x > mapWidth - tempPixelEdge) {
                isOutOfEdge = true;
                x = this.mapWidth - tempPixelEdge;
            }
            if (y < tempPixelEdge) {
                isOutOfEdge = true;
                y = tempPixelEdge;
            } else if (y > mapHeight - tempPixelEdge) {
                isOutOfEdge = true;
                y =  mapHeight - tempPixelEdge;
            }
            if (isOutOfEdge) {
                pointCleanPos.set(x, y);
                validate();

            }
        }
    }

    // 找出所选分割区域的边缘点
    private void findEdgesPoint() {
        if (this.currentMode != JMapEditMode.Split || this.selectSplitAreaIds.size() <= 0) {
            return;
        }
        int id = this.selectSplitAreaIds.get(0);
        edgesPoint.clear();
        scannedPoints.clear();
        if (this.mapData == null || this.mapData.length < 1) {
            return;
        }
        for (int i = 0; i < this.mapData.length; i++) {
            // The byte is sign-extended before comparing with the int id.
            if (this.mapData[i] == id) {
                int row = i / this.mapWidth;
                int col = i % this.mapWidth;
                // mapData is row-major with array row 0 at the largest y, so y is flipped.
                // Example: width 40, height 40, i=41 gives col 1 and yRow 38.
                int yRow = this.mapHeight - row -1;
                int left = col - 1;
                int right = col + 1;
                int down = yRow - 1;
                int up = yRow + 1;

                // Cells with col 0 or yRow 0 are recorded as edges directly, without looking at
                // neighbours.
                if (down < 0 || left < 0 || up > this.mapHeight || right > this.mapWidth) {
                    edgesPoint.add(new Point(col, yRow));
                    continue;
                }
                // These convert the flipped neighbour y back into an array row before indexing.
                int upInd = (this.mapHeight - 1 - down) * this.mapWidth + col;
                int leftInd = (this.mapHeight - 1 - yRow) * this.mapWidth + left;
                int rightInd = (this.mapHeight - 1 - yRow) * this.mapWidth + right;
                int downInd = (this.mapHeight - 1- up) * this.mapWidth + col;
                // judgeIndexIsEdge records the cell itself when it returns true. Short-circuiting
                // stops after the first hit, so each cell is added at most once per pass.
                if (judgeIndexIsEdge(upInd, col, yRow) ||
                        judgeIndexIsEdge(leftInd, col, yRow) ||
                        judgeIndexIsEdge(rightInd, col, yRow) ||
                        judgeIndexIsEdge(downInd, col, yRow)) {
                    continue;
                }
                // Diagonal neighbours are tested only when no orthogonal neighbour was an edge.
                int leftUp = (this.mapHeight - 1 - down) * this.mapWidth + left;
                int leftDown = (this.mapHeight - 1 - up) * this.mapWidth + left;
                int rightUp = (this.mapHeight - 1 - down) * this.mapWidth + right;
                int rightDown = (this.mapHeight - 1 - up) * this.mapWidth + right;
                // 判断时会记录边缘点，找到一个即停止
                if (!judgeIndexIsEdge(leftUp, col, yRow) &&
                        !judgeIndexIsEdge(leftDown, col, yRow) &&
                        !judgeIndexIsEdge(rightUp, col, yRow)) {
                    judgeIndexIsEdge(rightDown, col, yRow);
                }
            }
        }
    }

    private int getAttachDis(List<Point> s) {
        // Fewer than two points give 0.
        if (s.size() < 2) {
            return  0;
        }
        int xAdd = 0;
        int yAdd = 0;
        for (int i = 0; i < s.size() - 1; i++) {
            Point preP = s.get(i);
            Point aftP = s.get(i + 1);
            // Only steps that change both x and y are summed. Example: (0,0) to (1,1) adds -1 to
            // each sum, giving -2.
            if (preP.x == aftP.x || preP.y == aftP.y) {
                continue;
            }
            xAdd += preP.x - aftP.x;
            yAdd += preP.y - aftP.y;
        }
        return xAdd + yAdd;
    }

    // 沿未扫描的相邻边缘点递归行走，dis.get(0) 累计行走距离
    private void cursorRecursive(int curX, int curY, List<Integer> dis) {
        Point up = new Point(curX, curY - 1);
        // List.contains relies on Point.equals and scans linearly, so each step costs O(edge
        // count).
        boolean upIsEdges = edgesPoint.contains(up);
        boolean upIsScanned = scannedPoints.contains(up);

        Point left = new Point(curX - 1, curY);
        boolean leftIsEdges = edgesPoint.contains(left);
        boolean leftIsScanned = scannedPoints.contains(left);

        Point right = new Point(curX + 1, curY);
        boolean rightIsEdges = edgesPoint.contains(right);
        boolean rightIsScanned = scannedPoints.contains(right);

        Point down = new Point(curX, curY + 1);
        boolean downIsEdges = edgesPoint.contains(down);
        boolean downIsScanned = scannedPoints.contains(down);

        boolean isLeft = leftIsEdges && !leftIsScanned;
        boolean isUp = upIsEdges && !upIsScanned;
        boolean isRight = rightIsEdges && !rightIsScanned;
        boolean isDown = downIsEdges && !downIsScanned;


        if (!isLeft && !isUp && !isRight && !isDown) {
            return;
        }
        if (isLeft) {
            scannedPoints.add(left);
            dis.set(0, dis.get(0)-1);
            cursorRecursive(curX - 1, curY, dis);
        }

        if (isUp) {
            scannedPoints.add(up);
            dis.set(0, dis.get(0)-1);
            cursorRecursive(curX, curY - 1, dis);
        }

        if (isRight) {
            scannedPoints.add(right);
            dis.set(0, dis.get(0)+1);
            cursorRecursive(curX + 1, curY, dis);
        }

        if (isDown) {
            scannedPoints.add(down);
            dis.set(0, dis.get(0)+1);
            cursorRecursive(curX, curY + 1, dis);
        }
    }

    /**
     * Side effect: appends (xIndex, yIndex) to edgesPoint when it returns true. Indexes outside
     * mapData never count. Values -1, 127 and 0 always count. When a split id is selected, any
     * other value in 0..15 also counts.
     */
    private boolean judgeIndexIsEdge(int ind, int xIndex, int yIndex) {
        boolean isEdge = false;
        int splitId = !selectSplitAreaIds.isEmpty() ? selectSplitAreaIds.get(0) : -1;
        if (ind < this.mapData.length && ind >= 0 && (this.mapData[ind] == -1 || this.mapData[ind] == 127 || this.mapData[ind] == 0)) {
            edgesPoint.add(new Point(xIndex, yIndex));
            isEdge = true;
        } else if (splitId != -1 && ind < this.mapData.length && ind >= 0 && this.mapData[ind] >= 0 && this.mapData[ind] <= 15 && this.mapData[ind] != splitId) {
            edgesPoint.add(new Point(xIndex, yIndex));
            isEdge = true;
        }
        return isEdge;
    }

    // 将分割线吸附到线上距离最远的两个边缘点
    private void processLinePoint() {
        // Line through start and end in the form a*x + b*y + c = 0. Example: start (0,0) and end
        // (4,3) give a=3, b=-4, c=0. Edge points closer than 1 to it are collected.
        float a = this.end.y - this.start.y;
        float b = this.start.x - this.end.x;
        float c = this.end.x*this.start.y-this.end.y*this.start.x;
        List<Point> linePoints = new ArrayList<>();
        // Exact float comparison, so only identical coordinates take the horizontal or vertical
        // branch.
        boolean isHorizontal = this.start.y == this.end.y;
        boolean isVertical = this.start.x == this.end.x;
        int minX = Integer.MAX_VALUE;
        int maxX = -1;
        int minY = Integer.MAX_VALUE;
        int maxY = -1;
        for (int i = 0; i < this.edgesPoint.size(); i++) {
            Point p = this.edgesPoint.get(i);
            if (isHorizontal) {
                if (p.y == this.start.y) {
                    if (p.x < minX) {
                        minX = p.x;
                    }
                    if (p.x > maxX) {
                        maxX = p.x;
                    }
                }
            } else if (isVertical) {
                if (p.x == this.start.x) {
                    if (p.y < minY) {
                        minY = p.y;
                    }
                    if (p.y > maxY) {
                        maxY = p.y;
                    }
                }
            } else {
                double dis = Math.abs(a * p.x + b * p.y + c) / Math.sqrt(a * a + b * b);
                if (dis < 1) {
                    linePoints.add(p);
                }
            }
        }
        if (isHorizontal) {
            linePoints.add(new Point(minX, (int)this.start.y));
            linePoints.add(new Point(maxX, (int)this.start.y));
        } else if (isVertical) {
            linePoints.add(new Point((int)this.start.x, minY));
            linePoints.add(new Point((int)this.start.x, maxY));
        }
        List<Point> tmpPoints = findLargestDisPoints(linePoints);
        if (tmpPoints.size() >= 2) {
            Point p1 = tmpPoints.get(0);
            Point p2 = tmpPoints.get(1);
            this.start.set(p1.x, p1.y);
            this.end.set(p2.x,p2.y);
            validate();
        } else if (tmpPoints.size() == 1) {
            Point p1 = tmpPoints.get(0);
            Point p2 = findNearestDisPoints(linePoints, p1);
            this.start.set(p1.x, p1.y);
            this.end.set(p2.x,p2.y);
            validate();
        }
    }

    private double pointToLine(float x1, float y1, float x2, float y2, float x0, float y0){

        double space = 0;
        double a, b, c;
        a = lineSpace(x1, y1, x2, y2);// 线段的长度
        b = lineSpace(x1, y1, x0, y0);// (x1,y1)到点的距离
        c = lineSpace(x2, y2, x0, y0);// (x2,y2)到点的距离
        // Returns 0 when the point lies on an endpoint. A zero-length segment gives the distance
        // to p1. If the angle at p1 or p2 is obtuse, the nearest endpoint distance is used.
        // Example: p1 (0,0), p2 (4,0), p0 (0,3) give a=4, b=3, c=5; c²=25 ≥ 16+9, so the result is
        // 3.
        if (c <= 0.000001 || b <= 0.000001) {
            space = 0;
            return space;
        }
        if (a <= 0.000001) {
            space = b;
            return space;
        }
        if (c * c >= a * a + b * b) {
            space = b;
            return space;
        }
        if (b * b >= a * a + c * c) {
            space = c;
            return space;
        }
        double p = (a + b + c) / 2;// 半周长
        double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));// 海伦公式求面积
        space = 2 * s / a;// 返回点到线的距离（利用三角形面积公式求高）
        return space;
    }//计算点p0(x0,y0)到线段p1p2(x1,y1,x2,y2)的距离

    private double lineSpace(float x1, float y1, float x2, float y2){// 计算两点之间的距离

        double lineLength = 0;
        lineLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                * (y1 - y2));
        return lineLength;

    }

    /**
     * Distance to the infinite line through the two points, not the segment. Example: point (0,3)
     * and line (0,0)-(4,0) give 3. Equal endpoints give 0.
     */
    private double getDistFromP2L(double px, double py, double lstartx, double lstarty, double lendx, double lendy) {
        double h = 0;
        double a, b, k;
        a = lendy - lstarty;
        b = lstartx - lendx;
        if (Math.abs(a)<0.000001 && Math.abs(b)<0.000001) //判断是否是自己到自己
            return h;
        k = a * lstartx + b * lstarty;
        h = Math.abs(a * px + b * py - k) / Math.sqrt(a * a + b * b);
        return h;
    }

    private void getCenterLinePoints(List<Point> s) {
        Rect rect = PointUtil.get().getPointsBounds(s);
        int width = rect.width();
        int height = rect.height();

        int maxValue = -1;
        int minValue = Integer.MAX_VALUE;
        // When the bounds are at least as wide as tall, the line is vertical through centerX. It
        // spans the min and max y of points in that column. Otherwise it is horizontal through
        // centerY. If no point lies on that column or row, the sentinels are used as they are.
        if (width >= height) {
            int xPos = rect.centerX();
            for (Point point : s) {
                if (point.x == xPos) {
                    if (point.y > maxValue) {
                        maxValue = point.y;
                    }
                    if (point.y < minValue) {
                        minValue = point.y;
                    }
                }
            }
            this.start.set(xPos, minValue);
            this.end.set(xPos, maxValue);
            validate();
        } else {
            int yPos = rect.centerY();
            for (Point point : s) {
                if (point.y == yPos) {
                    if (point.x > maxValue) {
                        maxValue = point.x;
                    }
                    if (point.x < minValue) {
                        minValue = point.x;
                    }
                }
            }
            this.start.set(minValue, yPos);
            this.end.set(maxValue, yPos);
            validate();
        }
    }

    private List<Point> findLargestDisPoints(List<Point> s) {
        // Two points or fewer are returned unchanged, and an empty list stays empty. Otherwise all
        // pairs are compared in O(n²). On ties, the first pair found keeps its place.
        if (s.size() <= 2) {
            return s;
        }
        int index1 = -1;
        int index2 = -1;
        double maxDis = -1;
        for (int i = s.size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                Point p1 = s.get(i);
                Point p2 = s.get(j);
                double dis = getDistance(p1.x, p1.y, p2.x, p2.y);
                if (dis > maxDis) {
                    maxDis = dis;
                    index1 = i;
                    index2 = j;
                }
            }
        }
        List<Point> tmp = new ArrayList<>();
        if (index1 != -1) {
            tmp.add(s.get(index1));
            tmp.add(s.get(index2));
        }
        return tmp;
    }

    private Point findNearestDisPoints(List<Point> s, Point point) {
        if (s.isEmpty()) {
            return  point;
        }
        if (s.size() == 1) {
            return s.get(0);
        }
        int index1 = -1;
        double minDis = Integer.MAX_VALUE;
        // The strict comparison keeps the highest index among equal distances.
        for (int i = s.size() - 1; i > 0; i--) {
            Point p2 = s.get(i);
            double dis = getDistance(point.x, point.y, p2.x, p2.y);
            if (dis < minDis) {
                minDis = dis;
                index1 = i;
            }
        }
        return s.get(index1);
    }

}
