package com.brilator.ft_common.ui.map_view;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;

/**
 * Map surface that keeps clean, forbid and carpet areas in three lists; the genTmp* methods add
 * one new area at the map centre for the current add mode, give it a fresh id and select it.
 */
public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    private JMapEditMode currentMode;

    private int mapId;
    private int tmpAreaEdgePixel; // => in pixel

    private Rect pointRect;
    /**
     * Scratch buffer for the four corners of the forbid line, as x, y pairs.
     */
    private final int[] tmpVertices;

    private int mapWidthInMM = 0;
    private int mapHeightInMM = 0;

    private final Matrix matrix;
    private final Matrix savedMatrix;
    private Matrix invertMatrix;

    private float[] touchedPoint;
    private final float[] matrixValues;
    private float mapInRealityRatio;
    /**
     * Charger position as [x, y]. The genTmp* methods treat a zero in either entry as no position.
     */
    private final int[] chargeHandlePos;

    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> forbidAreaList;
    private final List<SweepArea> carpetAreaList;

    /**
     * Each inner list needs at least two entries, x then y. New lists are returned, and an empty
     * input gives an empty list.
     */
    public List<List<Integer>> convertWorldLocToCanvasLoc(List<List<Integer>> pointData) {
        List<List<Integer>> tmpList = new ArrayList<>();
        for (int i = 0, size = pointData.size(); i < size; ++i) {
            List<Integer> point = pointData.get(i);
            Point pt =
                    convertWorldLocToCanvasLoc(point.get(0), point.get(1));
            List<Integer> tmpPoint = new ArrayList<>();
            tmpPoint.add(pt.x);
            tmpPoint.add(pt.y);
            tmpList.add(tmpPoint);
        }
        return tmpList;
    }

    /**
     * Maps each x, y pair through matrix and truncates the result to int.
     */
    public List<List<Integer>> getAfterScaleAndTransPoints(List<List<Integer>> pointData) {
        List<List<Integer>> tmpList = new ArrayList<>();
        for (int i = 0, size = pointData.size(); i < size; ++i) {
            List<Integer> point = pointData.get(i);
            Point pt;
            pt = getAfterCanvasScaleAndTransPos(point.get(0), point.get(1));
            List<Integer> tmpPoint = new ArrayList<>();
            tmpPoint.add(pt.x);
            tmpPoint.add(pt.y);
            tmpList.add(tmpPoint);
        }
        return tmpList;
    }

    /**
     * AddCarpetArea is not among these modes.
     */
    private boolean isNoRotation() {
        return currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AreaInfo || currentMode == JMapEditMode.Split
                || currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Rename;
    }

    /**
     * touchedPoint is a shared scratch buffer, so the write and the mapping are done while holding
     * the matrix lock.
     */
    private Point getAfterCanvasScaleAndTransPos(float x, float y) {
        synchronized (matrix) {
            touchedPoint[0] = x;
            touchedPoint[1] = y;
            matrix.mapPoints(touchedPoint);
        }
        // The int cast truncates toward zero, for example -0.7 becomes 0.
        return new Point((int) touchedPoint[0], (int) touchedPoint[1]);
    }

    private Point getAfterTransformPosWithoutRotation(float x, float y) {
        // The scale is the length of the mapped x unit vector, so any rotation is dropped. For
        // example, a scale of 2 rotated 90 degrees has MSCALE_X 0 and MSKEW_Y 2, which gives 2.
        // Translation is kept as stored.
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        float scale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        return new Point((int) (x * scale + transX), (int) (y * scale + transY));
    }

    private Point getBeforeCanvasScaleAndTransPos(float x, float y) {
        synchronized (matrix) {
            // savedMatrix, not matrix, is inverted. If it has no inverse, invert leaves
            // invertMatrix as the identity set here, and the point comes back unchanged.
            invertMatrix.reset();
            savedMatrix.invert(invertMatrix);
            touchedPoint[0] = x;
            touchedPoint[1] = y;
            invertMatrix.mapPoints(touchedPoint);
        }
        return new Point((int) touchedPoint[0], (int) touchedPoint[1]);
    }

    private Point getBeforeTransformPosWithoutRotation(float x, float y) {
        // Inverse of getAfterTransformPosWithoutRotation. With a zero scale the float division
        // gives infinity or NaN, and the int cast then yields MAX_VALUE, MIN_VALUE or 0.
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        float scale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        return new Point((int) ((x - transX) / scale), (int) ((y - transY) / scale));
    }

    public void genTmpPentagonArea() {
        // Outside the three add modes this does nothing.
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<List<Integer>> tmpList = new ArrayList<>();
            List<Integer> tmpPoint;
            // Integer arithmetic, exact here: 180 * 2 / 5 = 72 degrees, the angle between
            // neighbouring vertices of a regular pentagon.
            double edgeA = Math.toRadians(180 * 2 / 5);    //长边与短边的夹角
            int xOffset = (int) (Math.cos(edgeA) * tmpAreaEdgePixel);
            int yOffset = (int) (Math.sin(edgeA) * tmpAreaEdgePixel);
            //x1 y1为五边形地图中心（两者都取地图高度的一半）
            int x1 = mapHeightInMM / 2, y1 = mapHeightInMM / 2;
            int x2 = x1 - yOffset, y2 = y1 - xOffset;
            // 72 / 2 = 36 degrees, used for the two lower vertices.
            int edgeB = 180 * 2 / 5 / 2;
            int x3_x4_Offset = (int) (Math.sin(Math.toRadians(edgeB)) * tmpAreaEdgePixel);
            int y3_y4_Offset = (int) (Math.cos(Math.toRadians(edgeB)) * tmpAreaEdgePixel);
            int x3 = x1 + x3_x4_Offset;
            int y3 = y1 + y3_y4_Offset;
            int x4 = x1 - x3_x4_Offset;
            int y4 = y1 + y3_y4_Offset;
            int x5 = x1 + yOffset, y5 = y1 - xOffset;
            // tmpAreaEdgePixel acts as the circumradius. The list order is top, upper right, lower
            // right, lower left, upper left, which is clockwise when y grows downward. With a
            // radius of 100 the offsets truncate to 30, 95, 58 and 80.
            int x0 = x1, y0 = y1 - tmpAreaEdgePixel;
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x0);
            tmpPoint.add(y0);
            tmpList.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x5);
            tmpPoint.add(y5);
            tmpList.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x3);
            tmpPoint.add(y3);
            tmpList.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x4);
            tmpPoint.add(y4);
            tmpList.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x2);
            tmpPoint.add(y2);
            tmpList.add(tmpPoint);
            String defaultName = Res.string(R.string.kitchen);
            List<Integer> usableID = new ArrayList<>();
            String areaName = null;
            if (currentMode == JMapEditMode.AddCleanArea) {
                int tmpNumberCount = 0;
                // One pass in list order. The candidate advances only when the current area has
                // exactly that name, so areas named defaultName then defaultName1, in that order,
                // give defaultName2. An empty list gives the bare defaultName.
                for (SweepArea sweepArea : cleanAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : forbidAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            } else if (currentMode == JMapEditMode.AddCarpetArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : carpetAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            }

            for (SweepArea cleanArea : cleanAreaList) {
                usableID.add(cleanArea.getId());
            }
            for (SweepArea forbidArea : forbidAreaList) {
                usableID.add(forbidArea.getId());
            }
            for (SweepArea carpetArea : carpetAreaList) {
                usableID.add(carpetArea.getId());
            }
            int num = 100;
            // Starts at 100 and steps past each id already taken. n checks are enough because n
            // ids cannot fill all n+1 values 100..100+n. The result is the smallest free id from
            // 100 up across all three lists, and 100 when the lists are empty; duplicate ids do no
            // harm.
            for (int i = 0; i < usableID.size(); i++) {
                if (usableID.contains(num)) {
                    num++;
                }
            }
            if (currentMode == JMapEditMode.AddCleanArea) {
                SweepArea cleanSweepArea = new SweepArea("normal", "sweep", num, "area", areaName, areaName, "default", tmpList);
                cleanAreaList.add(cleanSweepArea);
                setSelectPolygonArea(cleanSweepArea);
                validate();
            } else if (currentMode == JMapEditMode.AddCarpetArea) {
                String carpetName = Res.string(R.string.carpet);
                SweepArea carpetSweepArea = new SweepArea("carpet", "sweep", num, "area", carpetName, carpetName, "default", tmpList);
                carpetAreaList.add(carpetSweepArea);
                setSelectPolygonArea(carpetSweepArea);
                validate();
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                // Half-side of the square kept around the charger. For example, a ratio of 2 gives
                // a 20-wide square.
                int rectRadius = (int) (5 * mapInRealityRatio);
                // A zero in either coordinate skips the charger avoidance entirely.
                if (chargeHandlePos[0] != 0 && chargeHandlePos[1] != 0) {
                    // update pointRect
                    pointRect.set(chargeHandlePos[0] - rectRadius, chargeHandlePos[1] - rectRadius,
                            chargeHandlePos[0] + rectRadius, chargeHandlePos[1] + rectRadius);
                    if (RectInnerPolygon(pointRect, tmpList) || PointUtil.RectInteractPolygon(pointRect, tmpList)) {
                        // r = R / sqrt(2), so moving r along both axes shifts the centre by about
                        // R diagonally. For example, R = 100 gives r = 70. The square is taken in
                        // int before the division, so it only fits while tmpAreaEdgePixel is at
                        // most 46340.
                        int r = (int) Math.sqrt(tmpAreaEdgePixel * tmpAreaEdgePixel / 2.0F);
                        // move the pentagon center diagonally away from the charger, towards the map center
                        int centerX;
                        int centerY;
                        if (chargeHandlePos[0] <= x1) {
                            centerX = chargeHandlePos[0] + r;
                        } else {
                            centerX = chargeHandlePos[0] - r;
                        }
                        if (chargeHandlePos[1] > y1) {
                            centerY = chargeHandlePos[1] - r;
                        } else {
                            centerY = chargeHandlePos[1] + r;
                        }
                        // The same offset goes to every vertex, so the pentagon keeps its shape
                        // and only moves.
                        int dx = centerX - x1;
                        int dy = centerY - y1;
                        for (int i = 0; i < tmpList.size(); i++) {
                            List<Integer> tmpPoint1 = tmpList.get(i);
                            tmpPoint1.set(0, tmpPoint1.get(0) + dx);
                            tmpPoint1.set(1, tmpPoint1.get(1) + dy);
                        }
                    }
                }

                SweepArea forbidAreaPentagon = new SweepArea("forbid", "all", num, "default", "", "", "default", tmpList);
                forbidAreaList.add(forbidAreaPentagon);
                setSelectPolygonArea(forbidAreaPentagon);
                validate();
                processChargeInside();
            }
        }
    }

    public void genTmpForbidLineArea() {
        if (currentMode == JMapEditMode.AddForbidArea) {
            List<List<Integer>> tmpList = new ArrayList<>();
            List<Integer> tmpPoint;
            int rectRadius = (int) (5 * mapInRealityRatio);
            int x = mapWidthInMM / 2; //直线中心x坐标
            int y = mapHeightInMM / 2; //直线中心y坐标
            int verticalLine = tmpAreaEdgePixel; //长边
            // Both sides are half-lengths around the centre. With R = 100 and a ratio of 3, the
            // strip is 6 wide and 200 long.
            int horizontalLine = (int) mapInRealityRatio; //短边
            //选取0-360的角度
            float angle = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
            // Java's % keeps the sign of the dividend, so -90 stays -90 and the next step turns it
            // into 270; the angle ends up in [0, 360).
            angle = angle % 360;
            if (angle < 0) {
                angle = angle + 360;
            }
            //四个象限 0：0度~90度 1：  90度~180度 2： 180度~270度 3： 270度~360度
            int quadrant = (int) (angle / 90) % 4;
            // In quadrants 1 and 3 the long side lies along x and the short side along y.
            if (quadrant == 1 || quadrant == 3) {
                //交换短边和长边
                int temp = verticalLine;
                verticalLine = horizontalLine;
                horizontalLine = temp;
            }
            int leftTopX = x - horizontalLine;
            int leftTopY = y - verticalLine;
            int topRightX = x + horizontalLine;
            int topRightY = y - verticalLine;
            int bottomRightX = x + horizontalLine;
            int bottomRightY = y + verticalLine;
            int bottomLeftX = x - horizontalLine;
            int bottomLeftY = y + verticalLine;
            //0-90度的线段
            if (quadrant == 0) {
                tmpVertices[0] = leftTopX;
                tmpVertices[1] = leftTopY;
                tmpVertices[2] = topRightX;
                tmpVertices[3] = topRightY;
                tmpVertices[4] = bottomRightX;
                tmpVertices[5] = bottomRightY;
                tmpVertices[6] = bottomLeftX;
                tmpVertices[7] = bottomLeftY;
            }
            //90-180度的线段
            else if (quadrant == 1) {
                tmpVertices[0] = bottomLeftX;
                tmpVertices[1] = bottomLeftY;
                tmpVertices[2] = leftTopX;
                tmpVertices[3] = leftTopY;
                tmpVertices[4] = topRightX;
                tmpVertices[5] = topRightY;
                tmpVertices[6] = bottomRightX;
                tmpVertices[7] = bottomRightY;
            }
            //180-270度的线段
            else if (quadrant == 2) {
                tmpVertices[0] = bottomRightX;
                tmpVertices[1] = bottomRightY;
                tmpVertices[2] = bottomLeftX;
                tmpVertices[3] = bottomLeftY;
                tmpVertices[4] = leftTopX;
                tmpVertices[5] = leftTopY;
                tmpVertices[6] = topRightX;
                tmpVertices[7] = topRightY;
            }
            //270-360度的线段
            else if (quadrant == 3) {
                tmpVertices[0] = topRightX;
                tmpVertices[1] = topRightY;
                tmpVertices[2] = bottomRightX;
                tmpVertices[3] = bottomRightY;
                tmpVertices[4] = bottomLeftX;
                tmpVertices[5] = bottomLeftY;
                tmpVertices[6] = leftTopX;
                tmpVertices[7] = leftTopY;
            }
            // tmpVertices must hold at least 8 entries.
            for (int i = 0; i < 4; i++) {
                tmpPoint = new ArrayList<>();
                tmpPoint.add(tmpVertices[2 * i]);
                tmpPoint.add(tmpVertices[2 * i + 1]);
                tmpList.add(tmpPoint);
            }
            List<Integer> usableID = new ArrayList<>();
            for (SweepArea cleanArea : cleanAreaList) {
                usableID.add(cleanArea.getId());
            }
            for (SweepArea forbidArea : forbidAreaList) {
                usableID.add(forbidArea.getId());
            }
            for (SweepArea carpetArea : carpetAreaList) {
                usableID.add(carpetArea.getId());
            }
            int num = 100;
            for (int i = 0; i < usableID.size(); i++) {
                if (usableID.contains(num)) {
                    num++;
                }
            }

            if (chargeHandlePos[0] != 0 && chargeHandlePos[1] != 0) {
                // update pointRect
                pointRect.set(chargeHandlePos[0] - rectRadius, chargeHandlePos[1] - rectRadius,
                        chargeHandlePos[0] + rectRadius, chargeHandlePos[1] + rectRadius);
                // calculate pointRect is intersect with polygon/不限定点是否在多边形内和多边形相交
                if (RectInnerPolygon(pointRect, tmpList) || PointUtil.RectInteractPolygon(pointRect, tmpList)) {
                    int dx = 0;
                    int dy = 0;
                    // The x shift applies only within half an edge of the charger, while y uses a
                    // full edge.
                    if (Math.abs(x - chargeHandlePos[0]) < tmpAreaEdgePixel / 2) {
                        dx = (x - chargeHandlePos[0]) <= 0 ? tmpAreaEdgePixel + (x - chargeHandlePos[0]) : (x - chargeHandlePos[0]) - tmpAreaEdgePixel;
                    }
                    if (Math.abs(y - chargeHandlePos[1]) < tmpAreaEdgePixel) {
                        dy = (y - chargeHandlePos[1]) <= 0 ? tmpAreaEdgePixel + (x - chargeHandlePos[0]) : (y - chargeHandlePos[1]) - tmpAreaEdgePixel;
                    }
                    for (int i = 0; i < tmpList.size(); i++) {
                        List<Integer> tmpPoint1 = tmpList.get(i);
                        tmpPoint1.set(0, tmpPoint1.get(0) + dx);
                        tmpPoint1.set(1, tmpPoint1.get(1) + dy);
                    }
                }
            }
            checkLayerUp(tmpList, true);
            SweepArea forbidAreaLine = new SweepArea("forbid", "all", num, "default", "lineArea", "lineArea", "room", tmpList);
            forbidAreaList.add(forbidAreaLine);
            setSelectPolygonArea(forbidAreaLine);

            // The lookup is by num, which was free in all three lists before this area was added;
            // it stops at the first match.
            if (processChargeInside()) {
                SweepArea fa = null;
                for (SweepArea forbidArea : forbidAreaList) {
                    if (forbidArea.getId() == num) {
                        fa = forbidArea;
                        break;
                    }
                }
                if (fa != null && fa.getVertexs() != null) {
                    checkLayerUpAfter(fa.getVertexs(), num);
                }
            }

            calcOutLineRect(num, tmpList);
        }
    }

    public void genTmpRectangleArea() {
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<List<Integer>> pointData = new ArrayList<>();
            List<Integer> tmpPoint;
            // This square uses the map width for x, and each side is 2 * tmpAreaEdgePixel. For
            // example, a 2000 x 1000 map with R = 100 gives corners from (900, 400) to (1100,
            // 600).
            int x = mapWidthInMM / 2;
            int y = mapHeightInMM / 2;
            int y0 = y - tmpAreaEdgePixel;
            int y5 = y + tmpAreaEdgePixel;
            int x3 = x - tmpAreaEdgePixel;
            int x6 = x + tmpAreaEdgePixel;
            // Corners are added clockwise with y growing downward: top left, top right, bottom
            // right, bottom left.
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x3);
            tmpPoint.add(y0);
            pointData.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x6);
            tmpPoint.add(y0);
            pointData.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x6);
            tmpPoint.add(y5);
            pointData.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x3);
            tmpPoint.add(y5);
            pointData.add(tmpPoint);
            String defaultName = Res.string(R.string.kitchen);
            List<Integer> usableID = new ArrayList<>();
            String areaName = null;
            if (currentMode == JMapEditMode.AddCleanArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : cleanAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : forbidAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            } else if (currentMode == JMapEditMode.AddCarpetArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : carpetAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            }

            for (SweepArea cleanArea : cleanAreaList) {
                usableID.add(cleanArea.getId());
            }
            for (SweepArea forbidArea : forbidAreaList) {
                usableID.add(forbidArea.getId());
            }
            for (SweepArea carpetArea : carpetAreaList) {
                usableID.add(carpetArea.getId());
            }
            int num = 100;
            for (int i = 0; i < usableID.size(); i++) {
                if (usableID.contains(num)) {
                    num++;
                }
            }
            if (currentMode == JMapEditMode.AddCleanArea) {
                // The order is kept across both branches: sort, then checkLayerUp, then add to the
                // list.
                sortPointOrderByRotation(pointData);

                checkLayerUp(pointData, false);
                SweepArea cleanSweepArea = new SweepArea("normal", "sweep", num, "area", areaName, areaName, "room", pointData);
                cleanAreaList.add(cleanSweepArea);
                setSelectPolygonArea(cleanSweepArea);
                validate();
            } else if (currentMode == JMapEditMode.AddCarpetArea) {
                String carpetName = Res.string(R.string.carpet);
                SweepArea carpetSweepArea = new SweepArea("carpet", "sweep", num, "area", carpetName, carpetName, "room", pointData);
                carpetAreaList.add(carpetSweepArea);
                setSelectPolygonArea(carpetSweepArea);
                validate();
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                int rectRadius = (int) (5 * mapInRealityRatio);

                //避开充电座
                if (chargeHandlePos[0] != 0 && chargeHandlePos[1] != 0) {
                    // update pointRect
                    pointRect.set(chargeHandlePos[0] - rectRadius, chargeHandlePos[1] - rectRadius,
                            chargeHandlePos[0] + rectRadius, chargeHandlePos[1] + rectRadius);
                    if (RectInnerPolygon(pointRect, pointData) || PointUtil.RectInteractPolygon(pointRect, pointData)) {
                        int dx = 0;
                        int dy = 0;
                        // Here both axes use a full edge as the threshold.
                        if (Math.abs(x - chargeHandlePos[0]) < tmpAreaEdgePixel) {
                            dx = (x - chargeHandlePos[0]) <= 0 ? tmpAreaEdgePixel + (x - chargeHandlePos[0]) : (x - chargeHandlePos[0]) - tmpAreaEdgePixel;
                        }
                        if (Math.abs(y - chargeHandlePos[1]) < tmpAreaEdgePixel) {
                            dy = (y - chargeHandlePos[1]) <= 0 ? tmpAreaEdgePixel + (x - chargeHandlePos[0]) : (y - chargeHandlePos[1]) - tmpAreaEdgePixel;
                        }
                        for (int i = 0; i < pointData.size(); i++) {
                            List<Integer> tmpPoint1 = pointData.get(i);
                            tmpPoint1.set(0, tmpPoint1.get(0) + dx);
                            tmpPoint1.set(1, tmpPoint1.get(1) + dy);
                        }
                    }
                }

                // Sorting comes after the charger shift, so it works on the final coordinates, and
                // before checkLayerUp and adding the area.
                sortPointOrderByRotation(pointData);

                checkLayerUp(pointData, true);
                SweepArea forbidAreaRectangle = new SweepArea("forbid", "all", num, "default", "", "", "room", pointData);
                forbidAreaList.add(forbidAreaRectangle);
                setSelectPolygonArea(forbidAreaRectangle);
                validate();

                if (processChargeInside()) {
                    SweepArea fa = null;
                    for (SweepArea forbidArea : forbidAreaList) {
                        if (forbidArea.getId() == num) {
                            fa = forbidArea;
                            break;
                        }
                    }
                    if (fa != null && fa.getVertexs() != null) {
                        checkLayerUpAfter(fa.getVertexs(), num);
                    }
                }
            }
        }
    }
}
