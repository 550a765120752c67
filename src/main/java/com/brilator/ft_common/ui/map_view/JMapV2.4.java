package com.brilator.ft_common.ui.map_view;

import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Map editor view: currentMode decides whether edits go to the forbid, clean or carpet polygon
 * lists, the split-room selection, or the clean-point square.
 */
public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    /**
     * Side length of the square drawn around pointCleanPos, in canvas pixels.
     */
    private int pointCleanEdgePixel = 0;

    private int i2;

    private final float[] f;

    private final List<SweepArea> forbidAreaList;
    private final Map<Integer, List<Float>> virtualWallRect;
    private final List<SweepArea> cleanAreaList;

    private final List<SweepArea> carpetAreaList;
    /**
     * Index into the list for the current mode; -1 when nothing is selected.
     */
    private int selectPolygonAreaIndex;
    private final List<AutoAreaValue> areaBeansList;

    private final Point pointCleanPos;


    private final PointF start;
    private final PointF end;

    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;

    private JMapEditMode currentMode;

    private boolean isDrawLineFinished;

    // 选中的区域Id
    private final List<Integer> selectSplitAreaIds;
    private final List<Integer> selectSplitAreaIdsTmp;

    // 选中的多边形
    private final List<Integer> selectPolygonAreaIds;
    private final List<Integer> selectPolygonAreaIdsTmp;

    // 多选的上限
    private int selectAreaLimit;

    // 点击的点是否在多边形内
    private boolean isPointPassPolygon;


    private boolean isTmpRectMovable;


    private float[] vertX;
    private float[] vertY;
    /**
     * Receives the centroid from the list-based getCenterOfGravityPoint as x then y.
     */
    private int[] cachePoint;

    public void setTmpRectMovable(boolean isTmpRectMovable) {
        this.isTmpRectMovable = isTmpRectMovable;
    }


    public List<Integer> getSelectSplitAreaIds() {
        return selectSplitAreaIds;
    }

    public List<String> getSelectSplitTags() {
        List<String> tagList = new ArrayList<>();
        for (Integer id : selectSplitAreaIds) {
            for (AutoAreaValue value : areaBeansList) {
                if (value.getId() == id && !TextUtils.isEmpty(value.getTag())) {
                    tagList.add(value.getTag());
                }
            }
        }
        return tagList;
    }

    public String getSelectRoomNames() {
        if (selectSplitAreaIds.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        for (Integer id : selectSplitAreaIds) {
            for (AutoAreaValue value : areaBeansList) {
                if (value.getId() == id) {
                    String name = value.getName();
                    String tag = value.getTag();
                    // The tag takes priority over the name, and an empty name falls back to the
                    // numeric id. Selected ids with no matching area add nothing.
                    if (!TextUtils.isEmpty(tag)) {
                        result.append(tag);
                        result.append(" & ");
                        continue;
                    }

                    if (TextUtils.isEmpty(name)) {
                        name = String.valueOf(id);
                    }
                    result.append(name);
                    result.append(" & ");

                }
            }
        }

        String finalResult = result.toString();
        if (!finalResult.isEmpty()) {
            // Drops the trailing " & " (three characters), so ids 1 and 2, where area 1 has the
            // tag "Kitchen" and area 2 has no name, give "Kitchen & 2".
            finalResult = finalResult.substring(0, finalResult.length() - 3);
        }

        return finalResult;
    }

    public List<Integer> getSelectPolygonAreaIds() {
        return selectPolygonAreaIds;
    }

    public int getSelectPolygonAreaIndex() {
        return selectPolygonAreaIndex;
    }

    public String getCleanPos() {
        return pointCleanPos.x + "," + pointCleanPos.y;
    }


    public void setSelectPolygonAreaIndex(int polygonAreaIndex) {
        if (currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea ||
                currentMode == JMapEditMode.AddCarpetArea) {
            int size;
            if (currentMode == JMapEditMode.AddForbidArea) {
                size = forbidAreaList.size();
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                size = cleanAreaList.size();
            } else {
                size = carpetAreaList.size();
            }

            // An out-of-range index is ignored, leaving the previous selection and listeners
            // unchanged. The temporary list holds the index itself.
            if (polygonAreaIndex < size && polygonAreaIndex >= 0) {
                selectPolygonAreaIdsTmp.clear();
                selectPolygonAreaIndex = polygonAreaIndex;
                selectPolygonAreaIdsTmp.add(polygonAreaIndex);
                compareSelectAreaIds();
                validate();
            }
        }
    }

    private void compareSelectSplitIds() {

        // The live list is cleared and refilled, never replaced, so a list already returned by the
        // getter keeps showing the current selection.
        if (!joinByAscend(selectSplitAreaIds,",").equals(joinByAscend(selectSplitAreaIdsTmp,","))) {
            selectSplitAreaIds.clear();
            selectSplitAreaIds.addAll(selectSplitAreaIdsTmp);
        }

    }

    private void compareSelectAreaIds() {
        // Same rule as the split ids: the live list object stays the same and is updated only when
        // the joined strings differ.
        if (!joinByAscend(selectPolygonAreaIds,",").equals(joinByAscend(selectPolygonAreaIdsTmp,","))) {
            selectPolygonAreaIds.clear();
            selectPolygonAreaIds.addAll(selectPolygonAreaIdsTmp);
        }
    }


    public List<Point> getSplitLinePoint() {
        // Returns null when no line has been drawn. exitEditMode resets both ends to (0,0), which
        // lands here.
        if (start.x == end.x && start.y == end.y) {
            return null;
        }

        List<Point> list = new ArrayList<>();
        Point startPoint = new Point((int) start.x,(int) start.y);
        Point endPoint = new Point((int) end.x,(int) end.y);

        list.add(convertCanvasLocToWorldLoc(startPoint.x,startPoint.y));
        list.add(convertCanvasLocToWorldLoc(endPoint.x,endPoint.y));

        return list;
    }

    public List<List<Integer>> getTmpRectWorldLoc() {
        List<List<Integer>> list = new ArrayList<>();
        Point point;
        // Half the edge length, using integer division, so an edge of 41 gives 20. The square
        // around (100,100) with edge 40 has canvas corners (80,80), (120,80), (120,120) and
        // (80,120), in that order, before world conversion.
        int m = pointCleanEdgePixel/2;
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                point = convertCanvasLocToWorldLoc(pointCleanPos.x - m, pointCleanPos.y - m);
            } else if (i == 1) {
                point = convertCanvasLocToWorldLoc(pointCleanPos.x + m, pointCleanPos.y - m);
            } else if (i == 2) {
                point = convertCanvasLocToWorldLoc(pointCleanPos.x + m, pointCleanPos.y + m);
            } else {
                point = convertCanvasLocToWorldLoc(pointCleanPos.x - m, pointCleanPos.y + m);
            }

            List<Integer> eachPoint = new ArrayList<>();
            eachPoint.add(point.x);
            eachPoint.add(point.y);

            list.add(eachPoint);
        }

        return list;
    }

    public List<SweepArea> getForbidAreaList() {
        return forbidAreaList;
    }

    public List<SweepArea> getCleanAreaList() {
        return cleanAreaList;
    }

    public List<SweepArea> getCleanAreaListDeepCopy() {
        return getSweepAreaListCopy(cleanAreaList);
    }

    public List<SweepArea> getForbidAreaListDeepCopy() {
        return getSweepAreaListCopy(forbidAreaList);
    }

    public List<SweepArea> getSweepAreaListCopy(List<SweepArea> sweepAreaList) {
        List<SweepArea> copy = new ArrayList<>();
        for (SweepArea entry : sweepAreaList) {
            // Vertex lists are rebuilt per area, so editing a copy's vertices leaves the originals
            // untouched.
            List<List<Integer>> vertexs = getVertexCopy(entry.getVertexs());

            SweepArea theSweepArea = new SweepArea(
                    entry.getActive(),
                    entry.getForbidType(),
                    entry.getId(),
                    entry.getMode(),
                    entry.getName(),
                    entry.getTag(),
                    entry.getAppModel(),
                    vertexs
            );
            copy.add(theSweepArea);
        }
        return copy;
    }

    public List<List<Integer>> getVertexCopy(List<List<Integer>> wholeVertex) {
        List<List<Integer>> vertexs = new ArrayList<>();

        if (wholeVertex == null) {
            return vertexs;
        }
        for (List<Integer> entry : wholeVertex) {
            List<Integer> vertex = new ArrayList<>();
            // Each vertex is copied as its first two values, so every entry needs at least two
            // elements. A null vertex list becomes an empty one.
            vertex.add(entry.get(0));
            vertex.add(entry.get(1));

            vertexs.add(vertex);
        }

        return vertexs;
    }

    public List<SweepArea> getCarpetAreaList() {
        return carpetAreaList;
    }

    public List<AutoAreaValue> getAutoAreaList() {
        return areaBeansList;
    }

    public void deleteSelectArea() {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea ||
                currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> selectedAreaList;
            if (currentMode == JMapEditMode.AddForbidArea) {
                selectedAreaList = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                selectedAreaList = cleanAreaList;
            } else {
                selectedAreaList = carpetAreaList;
            }

            if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < selectedAreaList.size()) {
                SweepArea sweepArea = selectedAreaList.get(selectPolygonAreaIndex);
                if (sweepArea != null) {
                    // The cast makes this List.remove(Object), removing the id value instead of
                    // the element at that position. It must run before the area is removed from
                    // the list below.
                    selectPolygonAreaIds.remove((Integer) sweepArea.getId());
                }
                selectedAreaList.remove(selectPolygonAreaIndex);
                if (currentMode == JMapEditMode.AddForbidArea) {
                    virtualWallRect.remove(selectPolygonAreaIndex);
                }
                // -1 means no polygon is selected; listeners are told with a null selection.
                selectPolygonAreaIndex = -1;
                if (onSelectedPolygonChangedListener != null) {
                    onSelectedPolygonChangedListener.onSelectedChanged(null);
                }
                validate();
            }
        }
    }

    /**
     * 修改分区的名字 或 tag 名
     */
    public void setSplitAreaNameOrTag(int id, String name, String tag) {
        if (areaBeansList.isEmpty()) {
            return;
        }

        // Renaming applies only in Rename mode and only to ids 0 to 15; only the first area with a
        // matching id is changed.
        if (!(id >= 0 && id <= 15) || currentMode != JMapEditMode.Rename) {
            return;
        }

        for (int i = 0; i < areaBeansList.size(); i++) {
            if (areaBeansList.get(i).getId() == id) {
                // A null name takes the tag's value and a null tag takes the name's value. When
                // both are null, nothing changes.
                if (name != null) {
                    areaBeansList.get(i).setName(name);
                } else if (tag != null) {
                    areaBeansList.get(i).setName(tag);
                }

                if (tag != null) {
                    areaBeansList.get(i).setTag(tag);
                } else if (name != null) {
                    areaBeansList.get(i).setTag(name);
                }
                break;
            }
        }
        validate();
    }

    /**
     * 某个区域tag重复性验证
     */
    public boolean isCleanAreaTagNameExist(int id, String tag) {

        if (cleanAreaList.isEmpty()) {
            return false;
        }

        for (SweepArea area : cleanAreaList) {
            // The area being edited is skipped, so keeping its own tag is not reported as a
            // duplicate.
            if (area.getId() == id) {
                continue;
            }

            String tagAreaTag = area.getTag();
            // A missing tag counts as "", so checking "" matches untagged areas. A null argument
            // never matches.
            if (tagAreaTag == null) {
                tagAreaTag = "";
            }

            if (tagAreaTag.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 某个区域tag重复性验证
     */
    public boolean isForbidAreaTagNameExist(int id, String tag) {

        if (forbidAreaList.isEmpty()) {
            return false;
        }

        for (SweepArea area : forbidAreaList) {
            if (area.getId() == id) {
                continue;
            }

            String tagAreaTag = area.getTag();
            if (tagAreaTag == null) {
                tagAreaTag = "";
            }

            if (tagAreaTag.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    public void setAreaNameOrTag(String name, String tag) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> selectedAreaList;
            if (currentMode == JMapEditMode.AddForbidArea) {
                selectedAreaList = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                selectedAreaList = cleanAreaList;
            } else {
                selectedAreaList = carpetAreaList;
            }

            if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < selectedAreaList.size()) {
                if (name != null) {
                    selectedAreaList.get(selectPolygonAreaIndex).setName(name);
                } else if (tag != null) {
                    selectedAreaList.get(selectPolygonAreaIndex).setName(tag);
                }

                if (tag != null) {
                    selectedAreaList.get(selectPolygonAreaIndex).setTag(tag);
                } else if (name != null) {
                    selectedAreaList.get(selectPolygonAreaIndex).setTag(name);
                }
                validate();
            }
        }
    }

    public void setCleanActive(int cleanType) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> selectedAreaList;
            if (currentMode == JMapEditMode.AddCleanArea) {
                selectedAreaList = cleanAreaList;
            } else {
                selectedAreaList = carpetAreaList;
            }

            if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < selectedAreaList.size()) {
                // 1 selects "normal"; any other value selects "depth".
                if (cleanType == 1) {
                    selectedAreaList.get(selectPolygonAreaIndex).setActive("normal");
                    validate();
                } else {
                    selectedAreaList.get(selectPolygonAreaIndex).setActive("depth");
                    validate();
                }
            }
        }
    }

    public void setRoomCleanActive(String cleanType) {
        if (selectSplitAreaIds.isEmpty()) {
            return;
        }

        if (areaBeansList.isEmpty()) {
            return;
        }

        // Only the first selected room is updated; a cleanType other than "normal" or "depth"
        // leaves it unchanged.
        int selectedSplitIds = selectSplitAreaIds.get(0);
        if (!(selectedSplitIds >= 0 && selectedSplitIds <= 15) || currentMode != JMapEditMode.Rename) {
            return;
        }

        for (int i = 0; i < areaBeansList.size(); i++) {
            if (areaBeansList.get(i).getId() == selectedSplitIds) {

                if (cleanType.equals("normal")) { // 普通清扫
                    areaBeansList.get(i).setActive("normal");
                    break;
                }else if (cleanType.equals("depth")) {
                    areaBeansList.get(i).setActive("depth");
                    break;
                }
                break;
            }
        }
    }







    public void setForbidType(boolean isSweepForbid,boolean isMopForbid) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size()) {
                // Both flags set, or neither, gives "all".
                if (isSweepForbid && !isMopForbid) {
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("sweep");
                }else if (!isSweepForbid && isMopForbid) {
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("mop");
                }else {
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("all");
                }
                validate();
            }
        }
    }

    public void clearSelectedRoom() {
        selectSplitAreaIds.clear();
        validate();
    }

    public void exitEditMode() {
        selectAreaLimit = 0;
        isDrawLineFinished = false;
        selectPolygonAreaIndex = -1;
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        start.set(0,0);
        end.set(0,0);
        validate(true);
    }

    private boolean isPointPassArea(float x, float y, List<List<Integer>> points) {
        if (points == null) {
            return false;
        }

        Point canvasPoint = getBeforeCanvasScaleAndTransPos(x, y);

        return pointPassMultiEdge(canvasPoint.x,canvasPoint.y,points);
    }

    private boolean isPointPassVirtualArea(float x, float y, List<Float> wallPoints) {
        if (wallPoints == null) {
            return false;
        }

        Point canvasPoint = getBeforeCanvasScaleAndTransPos(x, y);

        return pointPassMultiPoints(canvasPoint.x,canvasPoint.y,wallPoints);
    }

    /**
     * 点是否落在了清扫点的范围内
     */
    private boolean isPointPassRange(float x, float y) {

        Point otherLocPoint = getBeforeCanvasScaleAndTransPos(x, y);

        x = otherLocPoint.x;
        y = otherLocPoint.y;

        int m = pointCleanEdgePixel / 2;
        int leftX = pointCleanPos.x - m;
        int rightX = pointCleanPos.x + m;
        int topY = pointCleanPos.y - m;
        int bottomY = pointCleanPos.y + m;

        // All four bounds are inclusive, so a touch exactly on the square's edge counts as inside.
        return x >= leftX && x <= rightX && y >= topY && y <= bottomY;
    }

    /**
     * 触摸的点是否在区域内
     */
    private boolean isPointPassPolygon(int pointX, int pointY, List<List<Integer>> polygonPoint) {
        return pointPassMultiEdge(pointX, pointY, polygonPoint);
    }

    /**
     * 获取区域中心点
     */
    public void getCenterOfGravityPoint(List<List<Integer>> vertex) {
        int i, n = vertex.size();
        double Sp2 = 0.0;
        double Cx = 0.0, Cy = 0.0, Ch = 0.0;
        double px1, px2, py1, py2;

        for (i = 1; i <= n; i++) {
            px1 = vertex.get(i % n).get(0);
            py1 = vertex.get(i % n).get(1);

            px2 = vertex.get(i - 1).get(0);
            py2 = vertex.get(i - 1).get(1);

            // Signed area of the triangle formed by the origin and this edge. The sign depends on
            // winding, but it cancels in the ratios below, so clockwise and counter-clockwise
            // polygons give the same centroid.
            Sp2 = (px1 * py2 - py1 * px2) / 2.0;

            Ch += Sp2;
            Cx += (px1 + px2) * Sp2 / 3.0;
            Cy += Sp2 * (py1 + py2) / 3.0;
        }
        // Area-weighted centroid, written into cachePoint instead of returned. The square
        // (0,0),(10,0),(10,10),(0,10) gives (5,5). A zero total area (empty list, fewer than three
        // vertices, or all vertices collinear) makes this a division by zero on doubles.
        cachePoint[0] = (int) (Cx / Ch);
        cachePoint[1] = (int) (Cy / Ch);
    }

    /**
     * 获取区域中心点
     */
    public static PointF getCenterOfGravityPoint(float[] vertex) {
        int i, n = vertex.length / 2;
        double Sp2 = 0.0;
        double Cx = 0.0, Cy = 0.0, Ch = 0.0;
        double px1, px2, py1, py2;

        for (i = 1; i <= n; i++) {
            px1 = vertex[(i % n) * 2];
            py1 = vertex[(i % n) * 2 + 1];

            px2 = vertex[(i - 1) * 2];
            py2 = vertex[(i - 1) * 2 + 1];

            Sp2 = (px1 * py2 - py1 * px2) / 2.0;

            Cx += (px1 + px2) * Sp2 / 3.0;
            Cy += Sp2 * (py1 + py2) / 3.0;
            Ch += Sp2;
        }

        // Same centroid as the list version, but over a flat x,y float array; zero area yields NaN
        // or infinite coordinates.
        return new PointF((float) (Cx / Ch), (float) (Cy / Ch));
    }

    /**
     * 触摸的点是否在区域内
     */
    private boolean isPointPassPolygon(float pointX, float pointY) {
        if (selectPolygonAreaIndex == -1) {
            return false;
        }

        // Touch coordinates are first mapped back through the canvas scale and translation, so
        // they match the stored area coordinates.
        Point otherLocPoint = getBeforeCanvasScaleAndTransPos(pointX, pointY);

        pointX = otherLocPoint.x;
        pointY = otherLocPoint.y;

        SweepArea selectedArea = null;

        // AreaClean mode selects from the clean area list as well.
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            selectedArea = cleanAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            selectedArea = forbidAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            selectedArea = carpetAreaList.get(selectPolygonAreaIndex);
        }

        if (selectedArea == null) {
            return false;
        }

        // A forbid area drawn as a line is hit-tested against its wall rectangle, looked up by
        // area id. If no rectangle is stored, the test falls back to the area's own vertices.
        if (currentMode == JMapEditMode.AddForbidArea && isForbidLineArea(selectedArea)) {
            List<Float> wallPoints = virtualWallRect.get(selectedArea.getId());
            if (wallPoints != null) {
                return pointPassMultiPoints(pointX,pointY,wallPoints);
            }
        }

        List<List<Integer>> arrayList = selectedArea.getVertexs();

        return pointPassMultiEdge(pointX, pointY, arrayList);
    }

    /**
     * 射线法判断点是否在多边形内，最多取前5个顶点
     */
    private boolean pointPassMultiEdge(float x,float y,List<List<Integer>> points) {

        if (points == null) {
            return false;
        }

        boolean isInside = false;
        int pointListSize = points.size();
        // Only the first five vertices are tested; any further vertices of a larger polygon are
        // ignored here.
        int polygonNum = Math.min(pointListSize, 5);

        // vertX and vertY are shared scratch buffers reused by both ray tests, cleared and
        // refilled on every call.
        Arrays.fill(vertX,0);
        Arrays.fill(vertY,0);
        for (int i = 0; i < polygonNum; i++) {
            List<Integer> eachPolygon = points.get(i);
            float eachX = (float) eachPolygon.get(0);
            float eachY = (float) eachPolygon.get(1);

            vertX[i] = eachX;
            vertY[i] = eachY;
        }

        int i, j = polygonNum - 1;
        for (i = 0; i < polygonNum; i++) {
            // One end must lie strictly below y and the other at or above it, so a vertex exactly
            // at the ray height is counted once. Horizontal edges never pass this test, so the
            // division below never divides by zero.
            if (vertY[i] < y && vertY[j] >= y || vertY[j] < y && vertY[i] >= y) {
                if (vertX[i] <= x || vertX[j] <= x) {
                    // Even-odd ray test: each edge crossing a ray from the point towards smaller x
                    // flips the result. For the square (0,0),(10,0),(10,10),(0,10) and the point
                    // (5,5), only the left edge crosses left of x=5, so one flip means inside.
                    isInside ^= (vertX[i] + (y - vertY[i]) / (vertY[j] - vertY[i]) * (vertX[j] - vertX[i]) < x);
                }
            }
            j = i;
        }

        return isInside;
    }

    /**
     * 射线法判断点是否在多边形内，顶点以 x,y 交替存放
     */
    private boolean pointPassMultiPoints(float x,float y,List<Float> points) {

        if (points == null) {
            return false;
        }

        boolean isInside = false;
        int pointListSize = points.size();
        // Vertices are stored flat as x,y pairs; an odd trailing value is dropped. The count is
        // not capped here, so it must not exceed the length of vertX and vertY.
        int polygonNum = pointListSize / 2;


        Arrays.fill(vertX,0);
        Arrays.fill(vertY,0);
        for (int i = 0; i < polygonNum; i++) {
            float eachX = points.get(i * 2);
            float eachY = points.get(i * 2 + 1);

            vertX[i] = eachX;
            vertY[i] = eachY;

        }

        int i, j = polygonNum - 1;
        for (i = 0; i < polygonNum; i++) {
            if (vertY[i] < y && vertY[j] >= y || vertY[j] < y && vertY[i] >= y) {
                if (vertX[i] <= x || vertX[j] <= x) {
                    isInside ^= (vertX[i] + (y - vertY[i]) / (vertY[j] - vertY[i]) * (vertX[j] - vertX[i]) < x);
                }
            }
            j = i;
        }

        return isInside;
    }
}
