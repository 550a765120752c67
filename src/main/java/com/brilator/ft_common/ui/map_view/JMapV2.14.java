package com.brilator.ft_common.ui.map_view;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.List;

/**
 * Map surface that keeps forbid, clean and carpet areas as vertex lists of [x, y] pairs, and
 * checks and corrects them while they are edited.
 */
public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    private boolean isCleaning   = false;
    /**
     * These three paths are scratch buffers shared by the coverage checks. Each check resets them,
     * so they only ever hold the shapes of the last check run.
     */
    public  final Path              outPath                 = new Path();
    public  final Path              innerPath               = new Path();
    public  final Path              substractPath           = new Path();
    /**
     * Grid size of mapData in cells. findEdgesPoint reads mapData row by row using this width.
     */
    private int                  mapWidth                         = 40;
    private int                  mapHeight                        = 40;
    private int                  mapWidthInMM                     = 0;
    private int                  mapHeightInMM                    = 0;
    private int                  pointCleanEdgePixel              = 0;
    private int                  curPointCleanEdgePixel           = 0;
    /**
     * Scale from map cells to the units of start, end and edgesPoint lookups: a cell (x, y) lands
     * at (x * ratio, y * ratio).
     */
    private float                mapInRealityRatio;
    private int                  areaEdgeMargin;
    private int                  AreaMinEdgePixel;
    private final float[]        matrixValues;
    private byte[]               mapData;
    private final List<SweepArea> forbidAreaList;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private int                  selectPolygonAreaIndex;

    /**
     * -1 in either coordinate means no robot position is known.
     */
    private int                     lastRobotPosX;
    private int                     lastRobotPosY;
    private final Point             pointCleanPos;
    private final PointF            start;
    private final PointF            end;
    private       int               mode;
    private       boolean           isCurPointClean;
    private       JMapEditMode    currentMode;
    private final List<Integer>     selectSplitAreaIds;
    private final List<Point>       edgesPoint;
    private       boolean           isTmpRectMovable;
    private       int               currentSelectIndex;
    private       boolean           isPointPassPolygon;
    private       boolean           isPointPassTmpRect;
    private       int               currentTouchLinePointIndex;

    public boolean isRobotInForbidArea() {
        // Polygons are in canvas coordinates, so the robot's world position is converted first.
        // Line-shaped forbid areas are not skipped here, unlike the two coverage checks below.
        if (lastRobotPosX != -1 && lastRobotPosY != -1) {
            Point robotPoint = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            // 检测机器人是否在禁区内
            for (SweepArea forbidArea : forbidAreaList) {
                //点是否在地图的多边形上
                boolean isPassPolygon = isPointPassPolygon(robotPoint.x, robotPoint.y, forbidArea.getVertexs());
                if (isPassPolygon) return true;
            }

        }
        return false;
    }

    /**
     * True only when the whole square around pointCleanPos is covered by the union of polygon
     * forbid areas. A centre coordinate of 0 or less counts as no point set and gives false.
     */
    public boolean isTmpRectInForbidArea() {
        // 检测临时矩形是否在禁区内
        if (pointCleanPos.x > 0 && pointCleanPos.y > 0) {
            // 临时矩形区域中心
            int cleanRectVertexX = pointCleanPos.x;
            int cleanRectVertexY = pointCleanPos.y;

            // Integer halving drops the odd pixel: an edge of 41 gives 20, so the tested square
            // spans 40.
            int halfRectEdge = (int) ((isCurPointClean ? curPointCleanEdgePixel : pointCleanEdgePixel) / 2f);
            int left = cleanRectVertexX - halfRectEdge;
            int top = cleanRectVertexY - halfRectEdge;
            int right = cleanRectVertexX + halfRectEdge;
            int bottom = cleanRectVertexY + halfRectEdge;

            //画清扫区的path
            innerPath.reset();
            // WINDING makes overlapping contours fill as one area; EVEN_ODD would leave holes
            // where they overlap.
            innerPath.setFillType(Path.FillType.WINDING);
            innerPath.moveTo(left, top);
            innerPath.lineTo(right, top);
            innerPath.lineTo(right, bottom);
            innerPath.lineTo(left, bottom);
            innerPath.close();

            //画禁区的path
            outPath.reset();
            outPath.setFillType(Path.FillType.WINDING);
            for (SweepArea forbidArea : forbidAreaList) {
                List<List<Integer>> vertex = forbidArea.getVertexs();
                // Line-shaped forbid areas are left out of the union that has to cover the square.
                if (isForbidLineArea(forbidArea)) continue;
                lineShapeWithPath(vertex, outPath);
            }

            //判断清扫区是否完全被禁区覆盖
            substractPath.reset();
            // REVERSE_DIFFERENCE leaves innerPath minus outPath, the part not under any forbid
            // area. An empty result means full coverage.
            substractPath.op(outPath, innerPath, Path.Op.REVERSE_DIFFERENCE);
            return substractPath.isEmpty() ;
        }

        return false;
    }

    /**
     * Appends one closed contour per call, so several polygons can share one path. A null or empty
     * list adds nothing.
     */
    private void lineShapeWithPath(List<List<Integer>> vertex, Path path) {
        if (vertex != null && !vertex.isEmpty()) {
            for (int i = 0; i < vertex.size(); i++) {
                if (i == 0) {
                    path.moveTo(vertex.get(i).get(0), vertex.get(i).get(1));
                } else {
                    path.lineTo(vertex.get(i).get(0), vertex.get(i).get(1));
                }
            }
            path.close();
        }
    }

    /**
     * True as soon as any single clean area lies entirely inside the forbid union; partial overlap
     * gives false.
     */
    public boolean isCleanAreaInForbidArea() {
        // 检测清扫区是否在禁区内
        if (cleanAreaList.isEmpty()) return false;

        // 禁区版图
        outPath.reset();
        outPath.setFillType(Path.FillType.WINDING);
        for (SweepArea forbidArea : forbidAreaList) {
            List<List<Integer>> vertex = forbidArea.getVertexs();
            if (isForbidLineArea(forbidArea)) continue;
            lineShapeWithPath(vertex, outPath);
        }

        // 清扫区是否完全在禁区内
        for (SweepArea cleanArea : cleanAreaList) {
            List<List<Integer>> cleanAreaVertex = cleanArea.getVertexs();
            // A null vertex list is skipped. An empty list adds no contour, so its difference is
            // empty and it counts as covered.
            if (cleanAreaVertex == null) continue;
            innerPath.reset();
            innerPath.setFillType(Path.FillType.WINDING);
            lineShapeWithPath(cleanAreaVertex, innerPath);
            substractPath.reset();
            substractPath.op(outPath, innerPath, Path.Op.REVERSE_DIFFERENCE);
            if (substractPath.isEmpty()) return true;
        }

        return false;
    }

    public boolean isCleanning() {
        return isCleaning;
    }

    /**
     * While adding a clean, forbid or carpet area in mode 1, keeps a dragged four-vertex area at
     * least AreaMinEdgePixel wide and high.
     */
    private void processRectEdgeIllegal() {
        if (mode == 1 && (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCarpetArea)) {
            List<SweepArea> areaList;
            if (currentMode == JMapEditMode.AddCleanArea) {
                areaList = cleanAreaList;
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                areaList = forbidAreaList;
            } else {
                areaList = carpetAreaList;
            }
            if (currentSelectIndex != -1 && selectPolygonAreaIndex != -1) {
                if (selectPolygonAreaIndex < areaList.size()) {
                    List<List<Integer>> vertexs = areaList.get(selectPolygonAreaIndex).getVertexs();
                    if (vertexs != null && currentSelectIndex >= 0 && currentSelectIndex < vertexs.size()) {
                        if (vertexs.size() == 4) {
                            // 矩形只在拖动第三个顶点时校验最小边长
                            if (currentSelectIndex == 2) {
                                boolean shouldUpdate = false;
                                List<Integer> coordinates3 = vertexs.get(0);
                                List<Integer> coordinates4 = vertexs.get(2);

                                int editPosXc3 = coordinates3.get(0);
                                int editPosYc3 = coordinates3.get(1);
                                int editPosXc4 = coordinates4.get(0);
                                int editPosYc4 = coordinates4.get(1);


                                // The half of the map holding vertex 0 picks the direction a short
                                // side grows. In the left half it grows right, otherwise left.
                                // Example: with min 20 and x0 = 10, x2 = 15 on a 40-wide map, x2
                                // becomes 30.
                                boolean isTouchFirstLeftArea = editPosXc3 <= mapWidth / 2;
                                boolean isTouchFirstBottomArea = editPosYc3 <= mapHeight / 2;


                                if (editPosXc3 >= editPosXc4) {
                                    if (editPosXc3 - editPosXc4 < AreaMinEdgePixel) {
                                        if (isTouchFirstLeftArea) {
                                            // The clamp to the map can leave the side shorter than
                                            // AreaMinEdgePixel.
                                            int x = Math.min(editPosXc4 + AreaMinEdgePixel, mapWidth);
                                            vertexs.get(0).set(0, x);
                                        } else {
                                            int x = Math.max(editPosXc3 - AreaMinEdgePixel, 0);
                                            vertexs.get(2).set(0, x);
                                        }
                                        shouldUpdate = true;
                                    }
                                } else {
                                    if (editPosXc4 - editPosXc3 < AreaMinEdgePixel) {
                                        if (isTouchFirstLeftArea) {
                                            int x = Math.min(editPosXc3 + AreaMinEdgePixel, mapWidth);
                                            vertexs.get(2).set(0, x);
                                        } else {
                                            int x = Math.max(editPosXc4 - AreaMinEdgePixel, 0);
                                            vertexs.get(0).set(0, x);
                                        }
                                        shouldUpdate = true;
                                    }
                                }

                                // The y check uses the coordinates read before the x correction.
                                // The x edits never touch y, so the two axes are independent.
                                if (editPosYc3 >= editPosYc4) {
                                    if (editPosYc3 - editPosYc4 < AreaMinEdgePixel) {
                                        if (isTouchFirstBottomArea) {
                                            int y = Math.min(editPosYc4 + AreaMinEdgePixel, mapHeight);
                                            vertexs.get(0).set(1, y);
                                        } else {
                                            int y = Math.max(editPosYc3 - AreaMinEdgePixel, 0);
                                            vertexs.get(2).set(1, y);
                                        }
                                        shouldUpdate = true;
                                    }
                                } else {
                                    if (editPosYc4 - editPosYc3 < AreaMinEdgePixel) {
                                        if (isTouchFirstBottomArea) {
                                            int y = Math.min(editPosYc3 + AreaMinEdgePixel, mapHeight);
                                            vertexs.get(2).set(1, y);
                                        } else {
                                            int y = Math.max(editPosYc4 - AreaMinEdgePixel, 0);
                                            vertexs.get(0).set(1, y);
                                        }
                                        shouldUpdate = true;
                                    }
                                }


                                // Rebuild vertices 1 and 3 from the corrected corners 0 and 2 so
                                // the area stays an axis-aligned rectangle.
                                if (shouldUpdate) {
                                    vertexs.get(1).set(0, vertexs.get(2).get(0));
                                    vertexs.get(1).set(1, vertexs.get(0).get(1));
                                    vertexs.get(3).set(0, vertexs.get(0).get(0));
                                    vertexs.get(3).set(1, vertexs.get(2).get(1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * In mode 1, moves a clean or carpet area, or the temporary point square, back inside the map
     * as measured by mapWidthInMM and mapHeightInMM.
     */
    private void processOutOfMap() {
        if (mode != 1) {
            return;
        }

        // 非法性校验
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> areaList;
            if (currentMode == JMapEditMode.AddCleanArea) {
                areaList = cleanAreaList;
            } else {
                areaList = carpetAreaList;
            }
            // && binds tighter than ||, so a selected vertex (currentSelectIndex != -1) alone is
            // enough to enter.
            if (currentSelectIndex == -1 && isPointPassPolygon && selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < areaList.size()
                    || currentSelectIndex != -1) {
                List<List<Integer>> vertexs = areaList.get(selectPolygonAreaIndex).getVertexs();
                if (vertexs == null) return;

                int offsetXLeft = 0;
                int offsetXRight = 0;
                int offsetYTop = 0;
                int offsetYBottom = 0;


                //找出超出地图的偏移量
                for (int i = 0; i < vertexs.size(); i++) {
                    int editPosX = vertexs.get(i).get(0);
                    int editPosY = vertexs.get(i).get(1);

                    if (editPosX < 0) {
                        if (offsetXLeft > editPosX) {
                            offsetXLeft = editPosX;
                        }
                    } else if (editPosX > mapWidthInMM) {
                        int widthOffset = editPosX - mapWidthInMM;
                        if (widthOffset > offsetXRight) {
                            offsetXRight = widthOffset;
                        }
                    }


                    if (editPosY < 0) {
                        if (offsetYTop > editPosY) {
                            offsetYTop = editPosY;
                        }
                    } else if (editPosY > mapHeightInMM) {
                        int heightOffset = editPosY - mapHeightInMM;
                        if (heightOffset > offsetYBottom) {
                            offsetYBottom = heightOffset;
                        }
                    }
                }


                // The whole polygon is shifted rather than clamped vertex by vertex, so its shape
                // and size are kept. Example: x values -5 and 30 become 0 and 35.
                if (offsetXLeft != 0 || offsetYTop != 0 || offsetXRight != 0 || offsetYBottom != 0) {
                    //把清扫区或者地毯区平移回地图内
                    for (int i = 0; i < vertexs.size(); i++) {

                        int editPosX = vertexs.get(i).get(0);
                        int editPosY = vertexs.get(i).get(1);

                        if (offsetXLeft != 0) {
                            vertexs.get(i).set(0, editPosX - offsetXLeft);
                        }

                        if (offsetYTop != 0) {
                            vertexs.get(i).set(1, editPosY - offsetYTop);
                        }

                        if (offsetXRight != 0) {
                            vertexs.get(i).set(0, editPosX - offsetXRight);
                        }

                        if (offsetYBottom != 0) {
                            vertexs.get(i).set(1, editPosY - offsetYBottom);
                        }
                    }
                    validate();
                }
            }
        } else if (currentMode == JMapEditMode.AddCurPoint) {
            if (isPointPassTmpRect && isTmpRectMovable) {
                // 把临时点区域限制在地图范围内
                int editPosX = pointCleanPos.x;
                int editPosY = pointCleanPos.y;
                boolean shouldUpdate = false;

                // The centre is kept half an edge from each border. With an edge of 500 and a
                // width of 4000, x stays within 250..3750.
                int halfRectEdge = pointCleanEdgePixel / 2;
                if (editPosX < halfRectEdge) {
                    editPosX = halfRectEdge;
                    shouldUpdate = true;
                } else if (editPosX > mapWidthInMM - halfRectEdge) {
                    editPosX = mapWidthInMM - halfRectEdge;
                    shouldUpdate = true;
                }
                if (editPosY < halfRectEdge) {
                    editPosY = halfRectEdge;
                    shouldUpdate = true;
                } else if (editPosY > mapHeightInMM - halfRectEdge) {
                    editPosY = mapHeightInMM - halfRectEdge;
                    shouldUpdate = true;
                }
                if (shouldUpdate) {
                    pointCleanPos.set(editPosX, editPosY);
                }
            }
        }


    }

    /**
     * In Split mode, collects the border cells of the first selected region into edgesPoint, in
     * y-up cell coordinates.
     */
    private void findEdgesPoint() {
        if (currentMode != JMapEditMode.Split || selectSplitAreaIds.size() == 0) {
            return;
        }
        int splitId = selectSplitAreaIds.get(0);
        edgesPoint.clear();
        if (mapData == null || mapData.length < 1) {
            return;
        }

        // 收集所选分区的边缘点
        for (int index = 0; index < mapData.length; index++) {
            if (mapData[index] == splitId) {
                // mapData rows run top-down. The stored y is flipped so that y1 = mapHeight - 1 -
                // yData.
                int yData = index / mapWidth;
                int xData = index % mapWidth;

                int yDataReal = mapHeight - yData;

                int y1 = yDataReal - 1;
                int y2 = yDataReal - 2;
                int x1 = xData - 1;
                int x2 = xData + 1;
                // A cell in the last data row or the first column is taken as an edge without
                // checking its neighbours.
                if (y2 < 0 || x1 < 0 || yDataReal > mapHeight || x2 > mapWidth) {
                    edgesPoint.add(new Point(xData, y1));
                    continue;
                }

                // (mapHeight - 1 - y) turns a flipped row back into a data row. These are the
                // eight neighbours of the cell.
                int index1 = (mapHeight - 1 - y2) * mapWidth + xData;
                int index2 = (mapHeight - 1 - y1) * mapWidth + x1;
                int index3 = (mapHeight - 1 - y1) * mapWidth + x2;
                int index4 = (mapHeight - 1 - yDataReal) * mapWidth + xData;
                int index5 = (mapHeight - 1 - y2) * mapWidth + x1;
                int index6 = (mapHeight - 1 - yDataReal) * mapWidth + x1;
                int index7 = (mapHeight - 1 - y2) * mapWidth + x2;
                int index8 = (mapHeight - 1 - yDataReal) * mapWidth + x2;

                // Stop at the first edge neighbour so each cell is added at most once.
                if (judgeIndexIsEdge(index1, xData, y1)) continue;

                if (judgeIndexIsEdge(index2, xData, y1)) continue;

                if (judgeIndexIsEdge(index3, xData, y1)) continue;

                if (judgeIndexIsEdge(index4, xData, y1)) continue;

                if (judgeIndexIsEdge(index5, xData, y1)) continue;

                if (judgeIndexIsEdge(index6, xData, y1)) continue;

                if (judgeIndexIsEdge(index7, xData, y1)) continue;

                judgeIndexIsEdge(index8, xData, y1);

            }
        }
    }

    /**
     * A neighbour marks an edge when its code is -1, 127 or 0, or when it is a code in 1..15 other
     * than the selected region. An index outside mapData is not an edge.
     */
    private boolean judgeIndexIsEdge(int index, int xData, int y1) {
        int splitId = -1;
        if (!selectSplitAreaIds.isEmpty()) {
            splitId = selectSplitAreaIds.get(0);
        }
        if (index < mapData.length && index >= 0) {
            byte mapCode = mapData[index];
            if (mapCode == (byte) -1 || mapCode == (byte) 127 || mapCode == (byte) 0) {
                edgesPoint.add(new Point(xData, y1));
                return true;
            } else if (splitId != -1 && mapCode >= 0 && mapCode <= 15 && mapCode != splitId) {
                edgesPoint.add(new Point(xData, y1));
                return true;
            }
        }
        return false;
    }

    /**
     * Snaps the touched line endpoint (0 = start, 1 = end) to the nearest scaled edge point.
     * Returns true only when a point was moved.
     */
    private boolean processLineAttachPoint() {
        float pointX = 0, pointY = 0;
        if (currentTouchLinePointIndex == 0) {
            pointX = start.x;
            pointY = start.y;
        } else if (currentTouchLinePointIndex == 1) {
            pointX = end.x;
            pointY = end.y;
        }
        // An endpoint at (0, 0) counts as unset and is not snapped.
        if (pointX != 0 || pointY != 0) {
            int x1 = -1;
            int y1 = -1;
            double disMin = Double.MAX_VALUE;
            for (int index = 0; index < edgesPoint.size(); index++) {
                Point point = edgesPoint.get(index);
                float pointXreal = point.x * mapInRealityRatio;
                float pointYreal = point.y * mapInRealityRatio;
                double dis = getDistance(pointX, pointY, pointXreal, pointYreal);
                if (dis < disMin) {
                    disMin = dis;
                    x1 = (int) pointXreal;
                    y1 = (int) pointYreal;
                }
            }

            // Still -1 when edgesPoint is empty, so nothing is moved.
            if (x1 != -1 || y1 != -1) {
                if (currentTouchLinePointIndex == 0) {
                    start.set(x1, y1);
                } else if (currentTouchLinePointIndex == 1) {
                    end.set(x1, y1);
                } else {
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Stretches the line start-end across the selected region: it takes the farthest pair of edge
     * points lying on the line and makes them the new endpoints.
     */
    private void processLinePoint() {
        int minX = Integer.MAX_VALUE;
        int maxX = -1;
        int minY = Integer.MAX_VALUE;
        int maxY = -1;
        // Line in the form a*x + b*y + c = 0. Example: start (0, 0) and end (10, 10) give a = 10,
        // b = -10, c = 0.
        float a = end.y - start.y;
        float b = start.x - end.x;
        float c = end.x * start.y - start.x * end.y;
        List<Point> comintationPointList = new ArrayList<>();
        boolean isSpecialLine1 = start.y == end.y;
        boolean isSpecialLine2 = start.x == end.x;
        // Horizontal and vertical lines are matched in whole cells, so the real coordinate is
        // truncated to a cell index.
        int pixelXRadio = (int) (start.x / mapInRealityRatio);
        int pixelYRadio = (int) (start.y / mapInRealityRatio);
        for (int i = 0; i < edgesPoint.size(); i++) {
            Point point = edgesPoint.get(i);
            if (isSpecialLine1) {
                if (point.y == pixelYRadio) {
                    if (point.x < minX) {
                        minX = point.x;
                    }

                    if (point.x > maxX) {
                        maxX = point.x;
                    }
                }
            } else if (isSpecialLine2) {
                if (point.x == pixelXRadio) {
                    if (point.y < minY) {
                        minY = point.y;
                    }

                    if (point.y > maxY) {
                        maxY = point.y;
                    }
                }
            } else {
                float pointX = point.x * mapInRealityRatio;
                float pointY = point.y * mapInRealityRatio;
                double dis = Math.abs(a * pointX + b * pointY + c) / Math.sqrt(a * a + b * b);
                // For a sloped line, edge points within one cell's length of the line are kept.
                if (dis < mapInRealityRatio) {
                    comintationPointList.add(new Point((int) pointX, (int) pointY));
                }
            }
        }

        // For a horizontal or vertical line the list holds exactly these two ends, which
        // findLargestDisPoints returns unchanged.
        if (isSpecialLine1) {
            comintationPointList.add(new Point((int) (minX * mapInRealityRatio), (int) start.y));
            comintationPointList.add(new Point((int) (maxX * mapInRealityRatio), (int) start.y));
        } else if (isSpecialLine2) {
            comintationPointList.add(new Point((int) (start.x), (int) (minY * mapInRealityRatio)));
            comintationPointList.add(new Point((int) (start.x), (int) (maxY * mapInRealityRatio)));
        }


        // An empty list leaves start and end untouched.
        List<Point> finalPoint = findLargestDisPoints(comintationPointList);
        if (finalPoint.size() >= 2) {
            Point point1 = finalPoint.get(0);
            Point point2 = finalPoint.get(1);

            start.set(point1.x, point1.y);
            end.set(point2.x, point2.y);
            validate();
        } else if (finalPoint.size() == 1) {
            Point point1 = finalPoint.get(0);
            Point point2 = findNearestDisPoints(comintationPointList, point1);
            start.set(point1.x, point1.y);
            end.set(point2.x, point2.y);
            validate();
        }
    }

    /**
     * Places the split line across the longer side of the points' bounds, through the centre
     * column or row, spanning that column's or row's extreme points.
     */
    private void getCenterLinePoints(List<Point> points) {
        Rect rect = PointUtil.get().getPointsBounds(points);
        int width = rect.width();
        int height = rect.height();
        int maxX = -1;
        int maxY = -1;
        int minY = Integer.MAX_VALUE;
        float startX, startY, endX, endY;
        int minX = Integer.MAX_VALUE;
        // A width equal to the height counts as wide, giving a vertical line.
        if (width >= height) {
            int centerX = rect.centerX();
            for (Point point : points) {
                if (point.x == centerX) {
                    if (point.y > maxY) {
                        maxY = point.y;
                    }
                    if (point.y < minY) {
                        minY = point.y;
                    }
                }
            }

            startX = centerX * mapInRealityRatio;
            startY = minY * mapInRealityRatio;
            endX = centerX * mapInRealityRatio;
            endY = maxY * mapInRealityRatio;
            start.set(startX, startY);
            end.set(endX, endY);
            validate();
        } else {
            int centerY = rect.centerY();
            for (Point point : points) {
                if (point.y == centerY) {
                    if (point.x > maxX) {
                        maxX = point.x;
                    }
                    if (point.x < minX) {
                        minX = point.x;
                    }
                }
            }

            startX = minX * mapInRealityRatio;
            startY = centerY * mapInRealityRatio;
            endX = maxX * mapInRealityRatio;
            endY = centerY * mapInRealityRatio;
            start.set(startX, startY);
            end.set(endX, endY);
            validate();
        }
    }

    /**
     * Brute-force farthest pair, O(n²). The point with the higher index comes first in the result.
     */
    private List<Point> findLargestDisPoints(List<Point> comintationPointList) {
        int tmpMaxIndex = -1;
        int tmpMaxIndex2 = -1;
        List<Point> result = new ArrayList<>();
        // Two or fewer points are returned as the same list instance. An empty list stays empty.
        if (comintationPointList.size() <= 2) {
            return comintationPointList;
        }
        double dis = -1;
        for (int y = comintationPointList.size() - 1; y > 0; y--) {
            for (int x = 0; x < y; x++) {
                Point point = comintationPointList.get(y);
                Point point2 = comintationPointList.get(x);
                double tempDis = getDistance(point.x, point.y, point2.x, point2.y);
                // Strict > keeps the first pair found when distances tie.
                if (tempDis > dis) {
                    dis = tempDis;
                    tmpMaxIndex = y;
                    tmpMaxIndex2 = x;
                }
            }
        }
        if (tmpMaxIndex != -1) {
            result.add(comintationPointList.get(tmpMaxIndex));
            result.add(comintationPointList.get(tmpMaxIndex2));
        }
        return result;
    }

}
