package com.brilator.ft_common.ui.d1pro_map;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Map surface where clean, forbid and carpet areas are added, moved and resized.
 */
public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {


    private final float[] floatBuffer;

    private final List<SweepArea> forbidAreaList;
    /**
     * Outline floats per area id, read when hit-testing line-shaped forbid areas.
     */
    private final Map<Integer, List<Float>> virtualWallRect;//轮廓

    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;

    private final float[] tmp10;


    private int tmpAreaEdgePixel;//新增区域 突然的 边长

    private final float[] tmpLineArrTrans;

    private int selectPolygonAreaIndex; //多边形区域在列表中的list id

    private Rect pointRect;

    private int cachedCoordX;

    private final int[] chargeHandlePos;

    private final Point pointCleanPos;

    private int mode;

    private JMapEditMode currentMode;

    private boolean isPointPassPolygon;

    private int mapWidthInMM = 40;
    private int mapHeightInMM = 40;

    private float mapInRealityRatio;

    private double rectSize;

    public void genTmpRectangleArea() {

        if(currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea
                ||currentMode == JMapEditMode.AddCarpetArea){

            List<List<Integer>> vertex = new ArrayList<>();
            int temp_x, temp_y;

            // The rectangle is centered on the map with half-side tmpAreaEdgePixel. With the
            // default 40 by 40 map and an edge of 10 the corners are (10,10), (30,10), (30,30),
            // (10,30).
            int centerX = mapWidthInMM / 2;
            int centerY = mapHeightInMM / 2;
            int left_top_y = centerY - tmpAreaEdgePixel;
            int right_bottom_y = centerY + tmpAreaEdgePixel;
            int left_top_x = centerX - tmpAreaEdgePixel;
            int right_bottom_x = centerX + tmpAreaEdgePixel;

            // Corners are added left-top, right-top, right-bottom, left-bottom; checkLayerUp reads
            // them back by these positions.
            temp_x = left_top_x;
            temp_y = left_top_y;
            List<Integer> points = new ArrayList<>();
            points.add(temp_x);
            points.add(temp_y);
            vertex.add(points);

            temp_x = right_bottom_x;
            temp_y = left_top_y;
            points = new ArrayList<>();
            points.add(temp_x);
            points.add(temp_y);
            vertex.add(points);

            temp_x = right_bottom_x;
            temp_y = right_bottom_y;
            points = new ArrayList<>();
            points.add(temp_x);
            points.add(temp_y);
            vertex.add(points);

            temp_x = left_top_x;
            temp_y = right_bottom_y;
            points = new ArrayList<>();
            points.add(temp_x);
            points.add(temp_y);
            vertex.add(points);

            String string = Res.string(R.string.kitchen);
            int nameNumber = 0;

            List<Integer> allIds = new ArrayList<>();
            if (currentMode == JMapEditMode.AddCleanArea) {
                nameNumber = 0;
                // The suffix counts matches in list order only: names [base, base1] give base2,
                // but [base1, base] give base1, because base1 is checked before base has been
                // seen.
                for (SweepArea area : cleanAreaList) {
                    String name = area.getName();
                    if (0 == nameNumber) {
                        if (string.equals(name)) {
                            nameNumber += 1;
                        }
                    } else {
                        if ((string + nameNumber).equals(name)) {
                            nameNumber += 1;
                        }
                    }
                }
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                nameNumber = 0;
                for (SweepArea area : forbidAreaList) {
                    String name = area.getName();
                    if (0 == nameNumber) {
                        if (string.equals(name)) {
                            nameNumber += 1;
                        }
                    } else {
                        if ((string + nameNumber).equals(name)) {
                            nameNumber += 1;
                        }
                    }
                }
            }else if(currentMode == JMapEditMode.AddCarpetArea){
                nameNumber = 0;
                for (SweepArea area : carpetAreaList) {
                    String name = area.getName();
                    if (0 == nameNumber) {
                        if (string.equals(name)) {
                            nameNumber += 1;
                        }
                    } else {
                        if ((string + nameNumber).equals(name)) {
                            nameNumber += 1;
                        }
                    }
                }
            }


            // Ids are collected from all three lists, so a new area never reuses an id of any
            // kind.
            for (SweepArea area : cleanAreaList) {
                allIds.add(area.getId());
            }
            for (SweepArea area : forbidAreaList) {
                allIds.add(area.getId());
            }
            for (SweepArea area: carpetAreaList){
                allIds.add(area.getId());
            }
            // new area ids start at 100 and skip ids already in use
            int areaId = 100;
            // Each pass bumps the id at most once and stops moving once it misses, so the result
            // is never in use: ids 100, 101 and 250 give 102; ids 150 and 151 give 100.
            for (int i = 0; i < allIds.size(); i++) {
                if (allIds.contains(areaId)) {
                    areaId++;
                }
            }
            // Only the clean-area branch uses this name; carpet areas take the carpet label and
            // forbid areas an empty name.
            if (nameNumber != 0) {
                string += nameNumber;
            }
            if (currentMode == JMapEditMode.AddCleanArea) {
                sortPointOrderByRotation(vertex);
                checkLayerUp(vertex, false);
                SweepArea area = new SweepArea("normal", "sweep", areaId, "area", string,
                        string, "room", vertex);
                cleanAreaList.add(area);

                setSelectPolygonArea(area);
                validate();


            }else if(currentMode == JMapEditMode.AddCarpetArea){
                String carpet_name = Res.string(R.string.carpet);
                SweepArea area = new SweepArea("carpet", "sweep", areaId,
                        "area", carpet_name, carpet_name,
                        "room", vertex);
                carpetAreaList.add(area);
                setSelectPolygonArea(area);
                validate();
            } else if (this.currentMode == JMapEditMode.AddForbidArea) {
                int chargeX = chargeHandlePos[0];
                int chargeY = chargeHandlePos[1];
                // A dock coordinate of 0 on either axis counts as no dock, and the forbid area is
                // placed without an offset.
                if (chargeX != 0 && chargeY != 0) {
                    // The dock box is ten map-ratio units wide, centered on the dock.
                    int w = (int) (mapInRealityRatio * 5);
                    pointRect.set(chargeX - w, chargeY - w, chargeX + w, chargeY + w);
                    // shift the new forbidden area off the charging dock
                    if (RectInnerPolygon(pointRect, vertex) || PointUtil.RectInteractPolygon(pointRect, vertex)) {

                        int distX = centerX - chargeX;
                        int distY = centerY - chargeY;
                        int xOffset = 0;
                        int yOffset = 0;
                        // An axis where the dock is at least tmpAreaEdgePixel from the center gets
                        // no offset. With center 20, edge 10 and dock x 25, distX is -5 and
                        // xOffset is 5.
                        if (Math.abs(distX) < tmpAreaEdgePixel) {
                            if (distX <= 0) {
                                xOffset = tmpAreaEdgePixel + distX;
                            } else {
                                xOffset = distX - tmpAreaEdgePixel;
                            }
                        } else {
                            xOffset = 0;
                        }

                        if (Math.abs(distY) < tmpAreaEdgePixel) {
                            if (distY <= 0) {
                                yOffset = tmpAreaEdgePixel + distY;
                            } else {
                                yOffset = distY - tmpAreaEdgePixel;
                            }
                        } else {
                            yOffset = 0;
                        }
                        for (int i = 0; i < vertex.size(); i++) {
                            List<Integer> integers = vertex.get(i);
                            int originX = integers.get(0);
                            int originY = integers.get(1);
                            integers.set(0, originX + xOffset);
                            integers.set(1, originY + yOffset);
                        }

                    }

                }
                sortPointOrderByRotation(vertex);
                checkLayerUp(vertex, true);
                SweepArea area = new SweepArea("forbid", "all", areaId, "default", "",
                        "", "room", vertex);

                forbidAreaList.add(area);
                setSelectPolygonArea(area);
                validate();
                // When the dock ends up inside, the stored area is looked up again by id and moved
                // if it now matches another forbid area exactly.
                boolean b = processChargeInside();
                if (b) {
                    SweepArea addedArea = null;
                    for (SweepArea forbidArea : forbidAreaList) {
                        if (forbidArea.getId() == areaId) {
                            addedArea = forbidArea;
                            break;
                        }
                    }

                    if (addedArea != null && addedArea.getVertexs() != null) {
                        checkLayerUpAfter(addedArea.getVertexs(), areaId);
                    }
                }

            }
        }

    }

    private int chargeAvoidX, chargeAvoidY;

    /**
     * Moves a new rectangle 600 units away when it has exactly the corners of an existing forbid
     * or clean area, so the two don't sit on top of each other.
     */
    private void checkLayerUp(List<List<Integer>> vertex, boolean isForbid) {
        List<SweepArea> layerUpList = null;
        if (isForbid) {
            layerUpList = forbidAreaList;
        } else {
            layerUpList = cleanAreaList;
        }
        if (layerUpList == null || layerUpList.isEmpty()) {
            return;
        }
        // Areas with four or fewer vertices return unchanged; only the first four vertices are
        // compared against each stored area.
        if (vertex == null || vertex.size() <= 4) {
            return;
        }
        int _lx = vertex.get(0).get(0);
        int _ly = vertex.get(0).get(1);

        int _rx = vertex.get(1).get(0);
        int _ry = vertex.get(1).get(1);

        int rx = vertex.get(2).get(0);
        int ry = vertex.get(2).get(1);

        int lx = vertex.get(3).get(0);
        int ly = vertex.get(3).get(1);

        // The cast truncates toward zero, so -135 degrees gives -90 and 45 gives 0; only -90, -180
        // and 90 have their own offsets, and every other angle, 180 included, shifts by (+600,
        // +600).
        int a1 = (int) (getRotateDegree() / 90);
        int rotate = a1 * 90;
        int rotateX = 0;
        int rotateY = 0;
        if (rotate == -90) {
            rotateX = -600;
            rotateY = 600;
        } else if (rotate == -180) {
            rotateX = -600;
            rotateY = -600;
        } else if (rotate == 90) {
            rotateX = 600;
            rotateY = -600;
        } else {
            rotateX = 600;
            rotateY = 600;
        }
        boolean needReSetPoint = false;
        for (SweepArea area : layerUpList) {
            List<List<Integer>> list = area.getVertexs();
            if (list == null) {
                continue;
            }
            int temp_lx1 = list.get(0).get(0);
            int temp_ly1 = list.get(0).get(1);
            int temp_rx1 = list.get(1).get(0);
            int temp_ry1 = list.get(1).get(1);
            int temp_rx2 = list.get(2).get(0);
            int temp_ry2 = list.get(2).get(1);
            int temp_lx2 = list.get(3).get(0);
            int temp_ly2 = list.get(3).get(1);

            // The shifted corners are what the later areas are compared against, so a shift can
            // land on another area and shift again; list order decides the final spot.
            if (_lx == temp_lx1 && _ly == temp_ly1 && _rx == temp_rx1
                    && _ry == temp_ry1 && rx == temp_rx2 && ry == temp_ry2
                    && lx == temp_lx2 && ly == temp_ly2) {
                _lx += rotateX;
                _ly += rotateY;
                _rx += rotateX;
                _ry += rotateY;
                rx += rotateX;
                ry += rotateY;
                lx += rotateX;
                ly += rotateY;
                needReSetPoint = true;
            }
        }
        if (needReSetPoint) {
            vertex.get(0).set(0, _lx);
            vertex.get(0).set(1, _ly);

            vertex.get(1).set(0, _rx);
            vertex.get(1).set(1, _ry);

            vertex.get(2).set(0, rx);
            vertex.get(2).set(1, ry);

            vertex.get(3).set(0, lx);
            vertex.get(3).set(1, ly);
        }


    }

    /**
     * Same exact-corner check as checkLayerUp, but run on a stored forbid area after placing it,
     * skipping the area with selectId.
     */
    private void checkLayerUpAfter(List<List<Integer>> vertex, int selectId) {

        if (forbidAreaList == null || forbidAreaList.isEmpty()) {
            return;
        }
        if (vertex == null || vertex.size() <= 4) {
            return;
        }
        int _lx = vertex.get(0).get(0);
        int _ly = vertex.get(0).get(1);

        int _rx = vertex.get(1).get(0);
        int _ry = vertex.get(1).get(1);

        int rx = vertex.get(2).get(0);
        int ry = vertex.get(2).get(1);

        int lx = vertex.get(3).get(0);
        int ly = vertex.get(3).get(1);
        boolean needReSetPoint = false;
        for (int i = 0; i < forbidAreaList.size(); i++) {
            SweepArea area = forbidAreaList.get(i);
            List<List<Integer>> list = area.getVertexs();
            if (list == null) {
                continue;
            }
            // The area being placed is skipped so it is never compared with itself.
            if (area.getId() == selectId) {
                continue;
            }
            int temp_lx1 = list.get(0).get(0);
            int temp_ly1 = list.get(0).get(1);
            int temp_rx1 = list.get(1).get(0);
            int temp_ry1 = list.get(1).get(1);
            int temp_rx2 = list.get(2).get(0);
            int temp_ry2 = list.get(2).get(1);
            int temp_lx2 = list.get(3).get(0);
            int temp_ly2 = list.get(3).get(1);

            if (_lx == temp_lx1 && _ly == temp_ly1 && _rx == temp_rx1
                    && _ry == temp_ry1 && rx == temp_rx2 && ry == temp_ry2
                    && lx == temp_lx2 && ly == temp_ly2) {
                int xF = 1;
                int yF = 1;
                // The sign of chargeAvoidX and chargeAvoidY picks the shift direction; zero keeps
                // the positive direction, so the default move is (+600, +600).
                if (chargeAvoidX != 0) {
                    xF = chargeAvoidX / Math.abs(chargeAvoidX);
                }
                if (chargeAvoidY != 0) {
                    yF = chargeAvoidY / Math.abs(chargeAvoidY);
                }
                int rotateX = xF * 600;
                int rotateY = yF * 600;
                _lx += rotateX;
                _ly += rotateY;
                _rx += rotateX;
                _ry += rotateY;
                rx += rotateX;
                ry += rotateY;
                lx += rotateX;
                ly += rotateY;
                needReSetPoint = true;
            }
        }
        if (needReSetPoint) {
            vertex.get(0).set(0, _lx);
            vertex.get(0).set(1, _ly);

            vertex.get(1).set(0, _rx);
            vertex.get(1).set(1, _ry);

            vertex.get(2).set(0, rx);
            vertex.get(2).set(1, ry);

            vertex.get(3).set(0, lx);
            vertex.get(3).set(1, ly);
        }


    }

    public void genTmpRectArea() {
        // (0,0) counts as unset and is replaced by the map center, as is a point past the map
        // width or height; negative coordinates are kept.
        if (pointCleanPos.x == 0 && pointCleanPos.y == 0) {
            pointCleanPos.x = mapWidthInMM / 2;
            pointCleanPos.y = mapHeightInMM / 2;
        } else {
            if (pointCleanPos.x > mapWidthInMM || pointCleanPos.y > mapHeightInMM) {
                pointCleanPos.x = mapWidthInMM / 2;
                pointCleanPos.y = mapHeightInMM / 2;
            }
        }
        validate();
    }

    /**
     * 寻找距离手指最近的多边形顶点
     */
    private int getNearestPoint(float xInCanvas, float yInCanvas) {
        // -1 means no area is selected.
        if (selectPolygonAreaIndex == -1) {
            return -1;

        }
        List<SweepArea> wrap = null;
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            wrap = cleanAreaList;
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            wrap = forbidAreaList;
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            wrap = carpetAreaList;
        }
        SweepArea area = null;
        // An index past the end of the chosen list gives no area and -1, as does any mode without
        // a list.
        if (wrap != null && selectPolygonAreaIndex < wrap.size()) {
            area = wrap.get(selectPolygonAreaIndex);
        }
        if (area == null) {
            return -1;
        }
        List<List<Integer>> polygon = area.getVertexs();
        if (polygon == null) {
            return -1;
        }
        //优先认定为线段
        boolean isLine = false;
        if (currentMode == JMapEditMode.AddForbidArea && isForbidLineArea(area)) {
            // Line areas are hit-tested on their stored outline when one exists for this id, else
            // on the raw vertices.
            List<Float> list = virtualWallRect.get(area.getId());
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    tmpLineArrTrans[j] = list.get(j);
                }
            } else {
                for (int i = 0; i < polygon.size(); i++) {
                    tmpLineArrTrans[2 * i] = polygon.get(i).get(0);
                    tmpLineArrTrans[2 * i + 1] = polygon.get(i).get(1);
                }
            }
            isLine = true;
        }

        if(isLine){

            double distance = Double.MAX_VALUE;
            int index = -1;
            for ( int i = 0; i < tmpLineArrTrans.length / 2; i++) {
                float x = tmpLineArrTrans[2 * i];
                float y = tmpLineArrTrans[2 * i + 1];
                Point pointWithScaleAndTrans = getAfterCanvasScaleAndTransPos(x, y);
                Point fingerPointPos = getAfterCanvasScaleAndTransPos(xInCanvas, yInCanvas);
                // A vertex counts only when its canvas position is within 48 px of the finger on
                // both axes; -1 comes back when none is that close.
                if (Math.abs(pointWithScaleAndTrans.x - xInCanvas) <= 48 && Math.abs(pointWithScaleAndTrans.y - yInCanvas) <= 48) {
                    double distanceTemp = getDistance(fingerPointPos.x, fingerPointPos.y, x, y);
                    if (distanceTemp < distance) {
                        distance = distanceTemp;
                        index = i;
                    }

                }
            }
            return index;

        }else{
            boolean isRect = false;
            if (polygon.size() == 4) {
                isRect = true;
            }
            double distance = Double.MAX_VALUE;
            int index = -1;
            for (int i = 0; i < polygon.size(); i++) {
                List<Integer> xy = polygon.get(i);
                int x = xy.get(0);
                int y = xy.get(1);
                Point pointWithScaleAndTrans = getAfterCanvasScaleAndTransPos(x, y);
                Point fingerPointPos = getAfterCanvasScaleAndTransPos(xInCanvas, yInCanvas);

                if (Math.abs(pointWithScaleAndTrans.x - xInCanvas) <= 48 && Math.abs(pointWithScaleAndTrans.y - yInCanvas) <= 48) {
                    double distanceTemp = getDistance(fingerPointPos.x, fingerPointPos.y, x, y);
                    if (distanceTemp < distance) {
                        distance = distanceTemp;
                        index = i;
                    }

                }
            }
            // For a four-vertex area rectSize is the diagonal from vertex 0 to 2, kept only when
            // it is at most 192; otherwise it is the nearest vertex distance below 192. rectSize
            // is never reset here, so a larger value leaves the previous one in place.
            if (isRect) { //对于矩形，拖拽任意边都是相同效果
                double distanceTemp = getDistance(polygon.get(0).get(0), polygon.get(0).get(1), polygon.get(2).get(0), polygon.get(2).get(1));
                if (distanceTemp <= 192) {
                    rectSize = distanceTemp;
                }
            } else {
                if (distance < 192) {
                    rectSize = distance;
                }

            }
            return index;
        }
    }
    /**
     * 处理多边形移动
     */
    private void processPolygonMove(float deltaX, float deltaY) {
        if (selectPolygonAreaIndex == -1) {
            return;

        }
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> wrapList = null;

            // The guard above allows only the three add modes, so the last branch is carpet.
            if (currentMode == JMapEditMode.AddForbidArea) {
                wrapList = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                wrapList = cleanAreaList;
            }else {
                wrapList =  carpetAreaList;
            }


            SweepArea area = wrapList.get(selectPolygonAreaIndex);
            List<List<Integer>> polygon = area.getVertexs();
            if (polygon == null) {
                return;
            }

            for (int index = 0; index < polygon.size(); index++) {
                // Vertices past the fifth have no slot in tmp10 and keep their position.
                if (index >= 5) {
                    continue;
                }
                List<Integer> ints = polygon.get(index);
                // tmp10 holds base x,y pairs for at most five vertices, and each call sets base
                // plus delta, so the deltas are totals measured from that base, not steps since
                // the last call.
                int px = (int) (tmp10[2 * index] + deltaX);
                int py = (int) (tmp10[2 * index + 1] + deltaY);
                ints.set(0, px);
                ints.set(1, py);
            }
            wrapList.get(selectPolygonAreaIndex).setVertexs(polygon);

            boolean forbidLine = isForbidLineArea(area);
            if (forbidLine) {
                calcOutLineRect(area.getId(), polygon);
            }
            validate();

        }

    }

    /**
     * 处理“禁区前”线移动
     */
    private void processForbidLineMove(float x, float y) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        SweepArea area = forbidAreaList.get(selectPolygonAreaIndex);
        List<List<Integer>> polygon = area.getVertexs();
        if (polygon == null) {
            return;
        }
        int a1 = polygon.get(0).get(0);
        int b1 = polygon.get(2).get(0);
        int a2 = polygon.get(0).get(1);
        int b2 = polygon.get(2).get(1);
        // Vertices 0 and 2 are treated as opposite corners, and their midpoint is moved onto (x,
        // y). Corners (0,0) and (10,4) give center (5,2); a touch at (8,7) shifts every vertex by
        // (3,5).
        float centerX = (a1 + b1) / 2f;
        float centerY = (a2 + b2) / 2f;
        // The delta is truncated to whole units, so the midpoint can stop up to one unit short of
        // the touch.
        int deltaX = (int) (x - centerX);
        int deltaY = (int) (y - centerY);
        for (int i = 0; i < polygon.size(); i++) {
            List<Integer> integers = polygon.get(i);
            int curX = integers.get(0);
            int curY = integers.get(1);
            integers.set(0, curX + deltaX);
            integers.set(1, curY + deltaY);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(polygon);
        calcOutLineRect(area.getId(), polygon);

    }


    /**
     * * 移动禁区
     * */
    private void relocationPolygon(int deltaX, int deltaY) {
        SweepArea area = forbidAreaList.get(selectPolygonAreaIndex);
        List<List<Integer>> polygon = area.getVertexs();
        if (polygon == null) {
            return;
        }
        // Unlike processPolygonMove, the deltas here are added to the current positions, so
        // repeated calls accumulate.
        for (int i = 0; i < polygon.size(); i++) {
            List<Integer> integers = polygon.get(i);
            int curX = integers.get(0);
            int curY = integers.get(1);
            integers.set(0, curX + deltaX);
            integers.set(1, curY + deltaY);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(polygon);
        boolean forbidLine = isForbidLineArea(area);
        // Line areas keep an outline in virtualWallRect keyed by area id; it has to be rebuilt
        // after every move or it no longer matches the vertices.
        if (forbidLine) {//线的轮廓
            calcOutLineRect(area.getId(), polygon);
        }
        validate();
    }


    /**
     * 判断多边形与矩形是否相交
     *
     * @param rect    矩形
     * @param pointxs 多边形
     * @return 矩形有角点落在多边形上，即认为相交
     */
    public boolean RectInnerPolygon(Rect rect, List<List<Integer>> pointxs) {
        // True when any corner of the rect hits the polygon. A rect that covers the whole polygon
        // with all corners outside gives false.
        return isPointPassPolygon(rect.left, rect.top, pointxs) || isPointPassPolygon(rect.right, rect.top, pointxs)
                || isPointPassPolygon(rect.left, rect.bottom, pointxs) || isPointPassPolygon(rect.right, rect.bottom, pointxs);
    }
}
