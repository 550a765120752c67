package com.brilator.ft_common.ui.d1pro_map;

import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.ft_common.ui.map_view.OnSelectedPolygonChanged;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private final Map<Integer, List<Float>> virtualWallRect;

    // 区域
    private final List<AutoAreaValue> areaBeansList;

    // 禁区
    private final List<SweepArea> forbidAreaList;

    // 划区
    private final List<SweepArea> cleanAreaList;

    // 地毯
    private final List<SweepArea> carpetAreaList;


    // 是否可点击选中区域
    private boolean isCleanAreaSelectable = false;
    // 可选选中多个区域
    private int selectAreaLimit;
    private int selectPolygonAreaIndex = -1;
    private final List<Integer> selectPolygonAreaIds;
    private final List<Integer> selectPolygonAreaIdsTmp;
    private final PointF start;
    private final PointF end;
    private boolean isDrawLineFinished;


    // 临时变量 避免频繁创建
    private float[] vertX;
    private float[] vertY;
    private final float[] floatBuffer;
    private int[] cachePoint;
    private int pointCleanEdgePixel = 0;
    private int cachedCoordX;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private final Point pointCleanPos;
    public void setLastCleanPoint(String cleanPointLoc) {

        // In HistoryDisplay mode the clean point is never replaced.
        if (currentMode == JMapEditMode.HistoryDisplay || TextUtils.isEmpty(cleanPointLoc)) {
            return;
        }
        String[] arr = cleanPointLoc.split(",");
        if (arr.length < 2) {
            return;
        }
        // isDigitsOnly rejects a minus sign or spaces, so "-3,5" or "12, 34" leave the clean point
        // unchanged. Parts after the second are ignored.
        if (TextUtils.isDigitsOnly(arr[0]) && TextUtils.isDigitsOnly(arr[1])) {
            int x = Integer.parseInt(arr[0]);
            int y = Integer.parseInt(arr[1]);
            pointCleanPos.set(x, y);
        }
    }

    private final List<Integer> selectSplitAreaIds;
    private final List<Integer> selectSplitAreaIdsTmp;
    private boolean isSplitAreaSelectable;
    private boolean isTmpRectMovable;

    private JMapEditMode currentMode;

    private boolean isPointPassPolygon;
    /**
     * 同步选中房间信息 移除区域列表中已不存在的房间id
     */
    private void syncSplitAreaInfo() {
        // With no areas loaded, selections are kept rather than all dropped.
        if (areaBeansList.isEmpty()) {
            return;
        }
        // Removal goes through the iterator, because removing from the list while looping over it
        // would throw ConcurrentModificationException.
        Iterator<Integer> iterator = selectSplitAreaIds.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            boolean contains = false;
            for (AutoAreaValue areaValue : areaBeansList) {
                if (id == areaValue.getId()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                iterator.remove();
            }
        }
    }

    public void setSplitAreaSelectable(boolean selectable) {
        isSplitAreaSelectable = selectable;
    }

    public void setCleanAreaSelectable(boolean selectable) {
        isCleanAreaSelectable = selectable;
    }

    public void setTmpRectMovable(boolean movable) {
        isTmpRectMovable = movable;
    }

    public List<Integer> getSelectSplitAreaIds() {
        return selectSplitAreaIds;
    }

    public List<String> getSelectSplitTags() {
        List<String> selectTagNames = new ArrayList<>();
        for (AutoAreaValue areaBean : areaBeansList) {
            // Order follows areaBeansList, not the selection order, and rooms with no tag are left
            // out.
            if (selectSplitAreaIds.contains(areaBean.getId()) && !TextUtils.isEmpty(areaBean.getTag())) {
                selectTagNames.add(areaBean.getTag());
            }
        }
        return selectTagNames;
    }

    /**
     * 获取名称
     * 先取tag 如果tag为空 直接取name
     *
     * @return String 格式 "客餐厅 & 厨房"
     */
    public String getSelectRoomNames() {
        if (selectSplitAreaIds.isEmpty()) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (Integer roomId : selectSplitAreaIds) {
            for (AutoAreaValue areaBean : areaBeansList) {
                if (areaBean.getId() == roomId) {
                    String name = areaBean.getName();
                    String tag = areaBean.getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        s.append(tag).append(" & ");
                    } else {
                        s.append(TextUtils.isEmpty(name) ? roomId : name).append(" & ");
                    }
                }
            }
        }
        String result = s.toString();
        if (result.length() > 0) {
            // Drops the trailing " & " (3 chars). Selected ids 2 and 5 with tags "Hall" and "Bed"
            // give "Hall & Bed & ", then "Hall & Bed". Selected ids with no matching area add
            // nothing.
            return result.substring(0, result.length() - 3);
        }
        return result;
    }
    public List<Integer> getSelectPolygonAreaIds() {
        return selectPolygonAreaIds;
    }

    public int getSelectPolygonAreaIndex() {
        return selectPolygonAreaIndex;
    }

    public String getCleanPos() {
        return  pointCleanPos.x+","+pointCleanPos.y;
    }

    /**
     * 设置选中区域索引
     *
     * @param index 区域索引
     */
    public void setSelectPolygonAreaIndex(int index) {
        if ((currentMode != JMapEditMode.AddForbidArea
                && currentMode != JMapEditMode.AddCleanArea
                && currentMode != JMapEditMode.AddCarpetArea)) {
            return;
        }
        List<SweepArea> sweepAreaList = currentMode == JMapEditMode.AddForbidArea ? forbidAreaList :
                currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList;
        // Out-of-range indexes are ignored and the current selection is kept.
        if (index < sweepAreaList.size() && index >= 0) {
            // Selection here is single: the temporary list holds just this index before the
            // comparison.
            selectPolygonAreaIdsTmp.clear();
            this.selectPolygonAreaIndex = index;
            selectPolygonAreaIdsTmp.add(index);
            compareSelectAreaIds();
            validate();
        }
    }

    /**
     * 对比拆分房间
     * 如果选中的房间id改变了 同步下
     */
    private void compareSelectSplitIds() {
        String tmp = joinByAscend(selectSplitAreaIds, ",");
        String org = joinByAscend(selectSplitAreaIdsTmp, ",");
        if (!tmp.equals(org)) {
            selectSplitAreaIds.clear();
            selectSplitAreaIds.addAll(selectSplitAreaIdsTmp);
        }
    }

    private void compareSelectAreaIds() {
        // Only when the two joined forms differ is the selection replaced by the contents of the
        // temporary list.
        String tmp = joinByAscend(selectPolygonAreaIds, ",");
        String org = joinByAscend(selectPolygonAreaIdsTmp, ",");
        if (!tmp.equals(org)) {
            selectPolygonAreaIds.clear();
            selectPolygonAreaIds.addAll(selectPolygonAreaIdsTmp);
        }
    }

    /**
     * 获取分割线
     *
     * @return List<Point> 包含的是实际对应的点位
     */
    public List<Point> getSplitLinePoint() {
        // Returns null when no line has been drawn, e.g. after exitEditMode resets both ends to
        // (0,0).
        if (start.x == end.x && start.y == end.y) {
            return null;
        }
        List<Point> points = new ArrayList<>();
        // Canvas coordinates are truncated to int before conversion.
        Point startPoint = new Point((int) start.x, (int) start.y);
        Point endPoint = new Point((int) end.x, (int) end.y);
        startPoint = convertCanvasLocToWorldLoc(startPoint.x, startPoint.y);
        endPoint = convertCanvasLocToWorldLoc(endPoint.x, endPoint.y);
        points.add(startPoint);
        points.add(endPoint);
        return points;
    }

    /**
     * 获取临时矩形的世界坐标
     */
    public List<List<Integer>> getTmpRectWorldLoc() {
        List<List<Integer>> points = new ArrayList<>();
        // Integer halving: an edge of 21 gives 10, so the square is 20 wide. Position (100,80)
        // with edge 20 gives corners (90,70), (110,70), (110,90), (90,90), in that order.
        int finalPixel = pointCleanEdgePixel / 2;
        for (int i = 0; i < 4; i++) {
            Point canvasLoc;
            if (i == 0) {
                canvasLoc = new Point(pointCleanPos.x - finalPixel, pointCleanPos.y - finalPixel);
            } else if (i == 1) {
                canvasLoc = new Point(pointCleanPos.x + finalPixel, pointCleanPos.y - finalPixel);
            } else if (i == 2) {
                canvasLoc = new Point(pointCleanPos.x + finalPixel, pointCleanPos.y + finalPixel);
            } else {
                canvasLoc = new Point(pointCleanPos.x - finalPixel, pointCleanPos.y + finalPixel);
            }

            Point worldLoc = convertCanvasLocToWorldLoc(canvasLoc.x, canvasLoc.y);
            List<Integer> point = new ArrayList<>();
            point.add(worldLoc.x);
            point.add(worldLoc.y);
            points.add(point);
        }
        return points;
    }


    public List<SweepArea> getForbidAreaList() {
        return forbidAreaList;
    }

    public List<SweepArea> getCleanAreaList() {
        return cleanAreaList;
    }

    public List<SweepArea> getCarpetAreaList() {
        return carpetAreaList;
    }

    public void deleteSelectArea() {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode != JMapEditMode.AddForbidArea &&
                currentMode != JMapEditMode.AddCleanArea &&
                currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        List<SweepArea> areaList = currentMode == JMapEditMode.AddForbidArea ? forbidAreaList :
                currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList;
        if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < areaList.size()) {
            SweepArea sweepArea = areaList.get(selectPolygonAreaIndex);
            if (sweepArea != null) {
                // The cast makes remove match by value, not by position. The id is read before the
                // area leaves the list.
                selectPolygonAreaIds.remove((Integer) sweepArea.getId());
            }
            areaList.remove(selectPolygonAreaIndex);
            if (currentMode == JMapEditMode.AddForbidArea) {
                virtualWallRect.remove(selectPolygonAreaIndex);
            }
            selectPolygonAreaIndex = -1;

            if (onSelectedPolygonChangedListener != null) {
                // A null argument tells the listener that nothing is selected now.
                onSelectedPolygonChangedListener.onSelectedChanged(null);
            }
            validate();
        }
    }

    public void setSplitAreaNameOrTag(int id, String name, String tag) {
        if (areaBeansList.isEmpty()) {
            return;
        }
        // Only room ids 0 through 15 are accepted, and only in Rename mode.
        if (id < 0 || id > 15) {
            return;
        }
        if (currentMode != JMapEditMode.Rename) {
            return;
        }

        for (int i = 0; i < areaBeansList.size(); i++) {
            if (areaBeansList.get(i).getId() == id) {
                areaBeansList.get(i).setName(name);
                areaBeansList.get(i).setName(tag);
                break;
            }
        }
        validate();
    }

    public boolean isCleanAreaTagNameExist(int id, String tag) {
        if (!cleanAreaList.isEmpty()) {
            for (SweepArea sweepArea : cleanAreaList) {
                if (sweepArea.getId() == id) {
                    continue;
                }
                // A null tag is compared as empty so that equals never runs on null.
                String areaTag = sweepArea.getTag() == null ? "" : sweepArea.getTag();
                if (areaTag.equals(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isForbidAreaTagNameExist(int id, String tag) {
        if (!forbidAreaList.isEmpty()) {
            for (SweepArea sweepArea : forbidAreaList) {
                if (sweepArea.getId() == id) {
                    continue;
                }
                String areaTag = sweepArea.getTag() == null ? "" : sweepArea.getTag();
                if (areaTag.equals(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setAreaNameOrTag(String name, String tag) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode != JMapEditMode.AddForbidArea &&
                currentMode != JMapEditMode.AddCleanArea &&
                currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        List<SweepArea> sweepAreaList = currentMode == JMapEditMode.AddForbidArea ? forbidAreaList :
                currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList;
        if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < sweepAreaList.size()) {
            if (name != null) {
                sweepAreaList.get(selectPolygonAreaIndex).setName(name);
            }
            if (tag != null) {
                sweepAreaList.get(selectPolygonAreaIndex).setTag(tag);
            }
            validate();
        }
    }

    public void setCleanActive(int passTime) {
        if (selectPolygonAreaIndex == -1 || (currentMode != JMapEditMode.AddCleanArea
                && currentMode != JMapEditMode.AddCarpetArea)) {
            return;
        }
        List<SweepArea> cleanAreaList = currentMode == JMapEditMode.AddCleanArea ? this.cleanAreaList : carpetAreaList;
        if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < cleanAreaList.size()) {
            // 1 means normal; any other value, including 0 or negative, means depth.
            if (passTime == 1) {
                cleanAreaList.get(selectPolygonAreaIndex).setActive("normal");
                validate();
            } else {
                cleanAreaList.get(selectPolygonAreaIndex).setActive("depth");
                validate();
            }
        }
    }

    public void setRoomCleanActive(String cleanTimes) {
        if (selectSplitAreaIds.isEmpty()) {
            return;
        }
        if (areaBeansList.isEmpty()) {
            return;
        }
        // Only the first selected room is updated.
        int id = selectSplitAreaIds.get(0);
        if (id < 0 || id > 15) {
            return;
        }
        if (currentMode != JMapEditMode.Rename) {
            return;
        }

        for (int i = 0; i < areaBeansList.size(); i++) {
            if (areaBeansList.get(i).getId() == id) {
                if (cleanTimes.equals("normal")) {
                    areaBeansList.get(i).setActive("normal");
                } else if (cleanTimes.equals("depth")) {
                    areaBeansList.get(i).setActive("depth");
                }
                break;
            }
        }
    }

    public void setForbidType(boolean isSweepType, boolean isMopType) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode != JMapEditMode.AddForbidArea) {
            return;
        }
        if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size()) {
            // Both flags set, or neither, give "all".
            if (isSweepType && !isMopType) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("sweep");
            } else if (!isSweepType && isMopType) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("mop");
            } else {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("all");
            }
            validate();
        }
    }

    /**
     * 清空选中房间 只操作数据
     */
    public void clearSelectedRoom() {
        selectSplitAreaIds.clear();
        validate();
    }


    /**
     * 退出编辑
     */
    public void exitEditMode() {
        selectAreaLimit = 0;
        isDrawLineFinished = false;
        selectPolygonAreaIndex = -1;
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        start.set(0, 0);
        end.set(0, 0);
        // Resets every selection and the split line before redrawing.
        validate(true);
    }

    /**
     * 判断点是否在多边形内 可含边
     */
    private boolean isPointPassArea(float possibleInsideX, float possibleInsideY, List<List<Integer>> polygonPoint) {
        if (polygonPoint == null) {
            return false;
        }
        // The touch point is mapped back through the canvas scale and translation before testing.
        Point point = getBeforeCanvasScaleAndTransPos(possibleInsideX, possibleInsideY);
        return pointPassMultiEdge(point.x, point.y, polygonPoint);
    }

    private boolean isPointPassVirtualArea(float possibleInsideX, float possibleInsideY, List<Float> polygonPoint) {
        if (polygonPoint == null) {
            return false;
        }
        Point point = getBeforeCanvasScaleAndTransPos(possibleInsideX, possibleInsideY);
        return pointPassMultiPoints(point.x, point.y, polygonPoint);
    }

    private boolean isPointPassRange(float possibleInsideX, float possibleInsideY) {
        Point point = getBeforeCanvasScaleAndTransPos(possibleInsideX, possibleInsideY);
        float x = point.x;
        float y = point.y;
        // Same square as getTmpRectWorldLoc, with every edge counted as inside.
        int finalPixel = pointCleanEdgePixel / 2;

        int minX = pointCleanPos.x - finalPixel;
        int maxX = pointCleanPos.x + finalPixel;
        int minY = pointCleanPos.y - finalPixel;
        int maxY = pointCleanPos.y + finalPixel;
        return !(x < minX || x > maxX || y < minY || y > maxY);
    }

    private boolean isPointPassPolygon(int x, int y, List<List<Integer>> polygonPoint) {
        return pointPassMultiEdge(x, y, polygonPoint);
    }

    public void getCenterOfGravityPoint(List<List<Integer>> polygonPoint) {
        int count = polygonPoint.size();
        double area = 0f;
        double Gx = 0f, Gy = 0f;
        // Shoelace centroid; i % count wraps the last edge back to vertex 0. For the square
        // (0,0),(2,0),(2,2),(0,2) the signed area comes out negative, but the same sign is in Gx
        // and Gy, so the result is still (1,1).
        for (int i = 1; i <= count; i++) {
            double iLat = polygonPoint.get(i % count).get(0);
            double iLng = polygonPoint.get(i % count).get(1);
            double nextLat = polygonPoint.get(i - 1).get(0);
            double nextLng = polygonPoint.get(i - 1).get(1);
            double temp = (iLat * nextLng - iLng * nextLat) / 2.0f;
            area += temp;
            Gx += temp * (iLat + nextLat) / 3.0f;
            Gy += temp * (iLng + nextLng) / 3.0f;
        }
        Gx = Gx / area;
        Gy = Gy / area;
        // The result goes to cachePoint rather than a return value, truncated toward zero.
        cachePoint[0] = (int) Gx;
        cachePoint[1] = (int) Gy;
    }

    /**
     *  返回canvas位置
     */
    public static PointF getCenterOfGravityPoint(float[] polygonPoint) {
        // Same centroid as the list version, but over flat x,y pairs, and the result is returned
        // without truncation.
        int count = polygonPoint.length / 2;
        double area = 0f;
        double Gx = 0f, Gy = 0f;
        for (int i = 1; i <= count; i++) {
            double iLat = polygonPoint[(i % count) * 2];
            double iLng = polygonPoint[(i % count) * 2 + 1];
            double nextLat = polygonPoint[(i - 1) * 2];
            double nextLng = polygonPoint[(i - 1) * 2 + 1];
            double temp = (iLat * nextLng - iLng * nextLat) / 2.0f;
            area += temp;
            Gx += temp * (iLat + nextLat) / 3.0f;
            Gy += temp * (iLng + nextLng) / 3.0f;
        }
        Gx = Gx / area;
        Gy = Gy / area;
    return new PointF((float) Gx, (float) Gy);
    }
    @SuppressWarnings("all")
    private boolean isPointPassPolygon(float possibleInsideX, float possibleInsideY) {
        if (selectPolygonAreaIndex == -1) {
            return false;
        }
        Point point = getBeforeCanvasScaleAndTransPos(possibleInsideX, possibleInsideY);
        float x = point.x;
        float y = point.y;
        SweepArea sweepArea = null;
        // AreaClean also picks from cleanAreaList, so selection works outside the add modes too.
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            sweepArea = cleanAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            sweepArea = forbidAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            sweepArea = carpetAreaList.get(selectPolygonAreaIndex);
        }
        if (sweepArea == null) {
            return false;
        }
        // For a forbid area drawn as a line, hit testing uses the rectangle stored in
        // virtualWallRect under the area's id. It falls back to the area's own vertices when no
        // rectangle is stored.
        if (currentMode == JMapEditMode.AddForbidArea && isForbidLineArea(sweepArea)) {
            List<Float> virtualVertex = virtualWallRect.get(sweepArea.getId());
            if (virtualVertex != null) {
                return pointPassMultiPoints(x, y, virtualVertex);
            }
        }
        return pointPassMultiEdge(x, y, sweepArea.getVertexs());
    }

    /**
     * 射线法判断点是否在polygon内部
     *
     * @param x            待判断的点的横坐标
     * @param y            待判断的点的纵坐标
     * @param coordinates  多边形顶点的坐标序列
     * @return {boolean}   点是否在多边形内部,
     */
    @SuppressWarnings("all")
    private boolean pointPassMultiEdge(float x, float y, List<List<Integer>> coordinates) {
        if (coordinates == null) {
            return false;
        }
        int npoints = coordinates.size();
        int count = 0;
        //地图编辑坐标数据点最多5个
        npoints = npoints > 5 ? 5 : npoints;
        // Clears values left in the shared buffers by an earlier polygon.
        Arrays.fill(vertX, 0);
        Arrays.fill(vertY, 0);
        for (int i = 0; i < npoints; i++) {
            List<Integer> coor = coordinates.get(i);
            vertX[i] = coor.get(0);
            vertY[i] = coor.get(1);
        }
        // Ray casting: a ray from the point toward negative x crosses each edge whose ends
        // straddle y, and an odd count means inside. The straddle test is half-open (one end below
        // y, the other at or above), so a vertex lying exactly on the ray is counted for only one
        // of its two edges.
        for (int i = 0, j = npoints - 1; i < npoints; j = i++) {
            if (vertY[i] < y && vertY[j] >= y ||
                    vertY[j] < y && vertY[i] >= y) {

                // The straddle test above makes vertY[j] differ from vertY[i], so this division
                // never divides by zero; the sum is the x where the edge meets the horizontal line
                // through y.
                if ((vertX[i] + (y - vertY[i]) / (vertY[j] - vertY[i]) * (vertX[j] - vertX[i]) < x)) {
                    if (vertX[i] <= x || vertX[j] <= x) {
                        count++;
                    }
                }
            }
        }
        return count % 2 == 1;
    }
    /**
     * 射线法判断点是否在polygon内部
     *
     * @param x            待判断的点的横坐标
     * @param y            待判断的点的纵坐标
     * @param floatBuffer  多边形顶点的坐标序列
     * @return {boolean}   点是否在多边形内部,
     */
    @SuppressWarnings("all")
    private boolean pointPassMultiPoints(float x, float y, List<Float> floatBuffer) {
        if (floatBuffer == null) {
            return false;
        }
        // Vertices are flat x,y pairs, e.g. [0,0, 4,0, 4,4] gives three points; an odd trailing
        // value is ignored. vertX and vertY must hold at least size / 2 entries, because there is
        // no cap here.
        int npoints = floatBuffer.size() / 2;
        int count = 0;
        Arrays.fill(vertX, 0);
        Arrays.fill(vertY, 0);
        for (int i = 0; i < npoints; i++) {
            vertX[i] = floatBuffer.get(i * 2);
            vertY[i] = floatBuffer.get(i * 2 + 1);
        }
        for (int i = 0, j = npoints - 1; i < npoints; j = i++) {
            if (vertY[i] < y && vertY[j] >= y ||
                    vertY[j] < y && vertY[i] >= y) {

                if ((vertX[i] + (y - vertY[i]) / (vertY[j] - vertY[i]) * (vertX[j] - vertX[i]) < x)) {
                    if (vertX[i] <= x || vertX[j] <= x) {
                        count++;
                    }
                }
            }
        }
        return count % 2 == 1;
    }
}
