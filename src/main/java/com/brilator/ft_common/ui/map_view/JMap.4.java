package com.brilator.ft_common.ui.map_view;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilator.ft_common.app.TP;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.List;

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {

    private AreaInfoProperty areaInfoProperty;

    private Matrix invertMatrix;//反向矩阵

    /**
     * 地图每个像素的分区值，1~15 为可选中的分区
     */
    private byte[] mapData;

    private OnClickAreaEvent onClickSplitAreaChanged;
    private OnSelectAreaListener onSelectAreaListener;
    private OnClickPolygonEvent onSelectedCleanAreaChanged;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;//选中多边形改变的回调

    /**
     * World units per map pixel, used both ways in the coordinate conversions.
     */
    private float pixelResolution;//真实像素分辨率（考虑到分辨率）  用于地图布局的分辨率

    private Rect pointRect;

    private int tmpAreaEdgePixel;

    private float[] touchedPoint;//触碰的位置

    private int mapWidth = 40;//整个地图的宽 x轴 有关
    private int mapHeight = 40;//整个地图的高 y轴 有关

    /**
     * World position of map pixel 0, in the same units as an offset divided by 1000.
     */
    private float x_min;
    private float y_min;

    private final float[] matrixValues;
    private final List<SweepArea> forbidAreaList;//禁扫
    private final List<SweepArea> cleanAreaList;//普通扫区
    private final List<SweepArea> carpetAreaList;//地毯

    /**
     * -1 means none; otherwise an index into the clean, forbid or carpet list picked by
     * currentMode.
     */
    private int selectPolygonAreaIndex;

    private final List<AutoAreaValue> areaBeansList;//自动

    /**
     * Guards click handling done on the pool thread.
     */
    private final Object pathLockObj;

    private final int[] chargeHandlePos;
    private final PointF start;
    private final PointF end;

    private final Matrix matrix;//当前矩阵  操作缩放，移动

    private JMapEditMode currentMode;

    private final List<Integer> selectSplitAreaIds;//选中的分区id列表
    private final List<Integer> selectPolygonAreaIds;//选中的多边形区域id列表

    private boolean isSplitAreaSelectable;
    private boolean isCleanAreaSelectable;

    private int selectAreaLimit;//选中区域的数量上限

    private boolean isPointPassPolygon;

    /**
     * 判断点是否位于当前选中的多边形区域内
     */
    private boolean isPointPassPolygon(float x, float y) {
        // -1 means no polygon is selected.
        if (selectPolygonAreaIndex == -1) {
            return false;
        }
        Point beforeCanvasScaleAndTransPos = getBeforeCanvasScaleAndTransPos(x, y);
        float canvasX = beforeCanvasScaleAndTransPos.x;
        float canvasY = beforeCanvasScaleAndTransPos.y;
        SweepArea sweepArea;
        // AreaClean edits clean areas like AddCleanArea. The index is only valid for the list that
        // matches the current mode.
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {//扫区
            sweepArea = cleanAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddForbidArea) {//禁区
            sweepArea = forbidAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddCarpetArea) {//地毯
            sweepArea = carpetAreaList.get(selectPolygonAreaIndex);
        } else {
            sweepArea = null;
        }
        if (sweepArea == null) {
            return false;
        }
        return pointPassMultiEdge(canvasX, canvasY, sweepArea.getVertexs());
    }

    /**
     * 射线法判断点是否位于多边形内
     */
    private boolean pointPassMultiEdge(float x, float y, List<List<Integer>> points) {
        if (points == null) {
            return false;
        }
        int size = points.size();
        float[] xs = new float[size];
        float[] ys = new float[size];
        for (int i = 0; i < size; i++) {
            List<Integer> point = points.get(i);
            xs[i] = point.get(0);
            ys[i] = point.get(1);
        }
        // j trails i by one, closing the polygon from the last vertex back to the first. An empty
        // list gives false, and each vertex needs at least two entries.
        int j = size - 1;
        boolean oddNodes = false;
        for (int i = 0; i < size; i++) {
            float pointY = ys[i];
            // The edge must straddle the horizontal line through y. The half-open test (< on one
            // end, >= on the other) counts a shared vertex once, and it guarantees ys[j] !=
            // pointY, so the division below never divides by zero.
            if (pointY < y && ys[j] >= y || ys[j] < y && pointY >= y) {
                float pointX = xs[i];
                if (pointX <= x || xs[j] <= x) {
                    // A crossing toggles the flag only when it lies strictly left of x. Edges with
                    // both ends right of x are skipped because their crossing cannot lie to the
                    // left.
                    oddNodes ^= pointX + (y - pointY) / (ys[j] - pointY) * (xs[j] - pointX) < x;
                }
            }
            j = i;
        }
        return oddNodes;
    }

    /**
     * 判定点选中的区域
     */
    private void calcTouchArea(float x, float y) {
        // In add modes, the first polygon in list order containing the point becomes the edit
        // target. The listener fires only when the index changes.
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> sweepAreas;
            if (currentMode == JMapEditMode.AddForbidArea) {//禁区
                sweepAreas = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {//扫区
                sweepAreas = cleanAreaList;
            } else {
                sweepAreas = carpetAreaList;//地毯
            }
            for (int i = 0; i < sweepAreas.size(); i++) {
                List<List<Integer>> vertexs = sweepAreas.get(i).getVertexs();
                if (vertexs != null && !vertexs.isEmpty() && isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIndex != i) {
                        selectPolygonAreaIndex = i;
                        if (onSelectedPolygonChangedListener != null) {
                            onSelectedPolygonChangedListener.onSelectedChanged(sweepAreas.get(i));
                        }
                        validate();
                    }
                    break;
                }
            }
        } else if ((currentMode == JMapEditMode.SelectCleanArea) || (currentMode == JMapEditMode.AreaClean)) {
            // In AreaClean, taps are ignored unless isCleanAreaSelectable is set.
            if (currentMode == JMapEditMode.AreaClean && !isCleanAreaSelectable) {
                return;
            }
            for (SweepArea sweepArea : cleanAreaList) {
                List<List<Integer>> vertexs = sweepArea.getVertexs();
                if (vertexs != null && !vertexs.isEmpty() && isPointPassArea(x, y, vertexs)) {
                    // onAreaClick fires before the id is toggled. No callback fires when the limit
                    // blocks adding an id.
                    if (selectPolygonAreaIds.contains(sweepArea.getId())) {
                        if (onSelectedCleanAreaChanged != null) {
                            onSelectedCleanAreaChanged.onAreaClick(sweepArea);
                        }
                        // Casting to Integer removes the id itself instead of the element at that
                        // position.
                        selectPolygonAreaIds.remove((Integer) sweepArea.getId());
                    } else {
                        if (selectPolygonAreaIds.size() < selectAreaLimit) {
                            if (onSelectedCleanAreaChanged != null) {
                                onSelectedCleanAreaChanged.onAreaClick(sweepArea);
                            }
                            selectPolygonAreaIds.add(sweepArea.getId());
                        }
                    }
                    validate();
                    break;
                }
            }
        } else if (currentMode == JMapEditMode.SelectForbidArea) {
            // Forbid selection toggles ids without a callback.
            for (SweepArea sweepArea : forbidAreaList) {
                List<List<Integer>> vertexs = sweepArea.getVertexs();
                if (vertexs != null && !vertexs.isEmpty() && isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIds.contains(sweepArea.getId())) {
                        // Same boxing as above: remove by value, not by index.
                        selectPolygonAreaIds.remove((Integer) sweepArea.getId());
                    } else {
                        if (selectPolygonAreaIds.size() < selectAreaLimit) {
                            selectPolygonAreaIds.add(sweepArea.getId());
                        }
                    }
                    validate();
                    break;
                }
            }
        }
    }

    /**
     * 响应单击事件
     */
    public void respondSingleClick(float x, float y) {
        // Hit testing runs on a pool thread under pathLockObj, which also guards touchedPoint and
        // the selection lists used here.
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pathLockObj) {
                    // A mapData with one byte or none is treated as no map loaded.
                    if (null == mapData || mapData.length <= 1) {
                        return;
                    }
                    // Without auto areas no click is handled.
                    if (areaBeansList.size() == 0) {
                        return;
                    }
                    start.set(0, 0);
                    end.set(0, 0);
                    if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.Rename || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                        // In SplitAreaClean, clicks are ignored while split areas are not
                        // selectable.
                        if (currentMode == JMapEditMode.SplitAreaClean && !isSplitAreaSelectable) {
                            return;
                        }
                        Point beforeCanvasScaleAndTransPos = getBeforeCanvasScaleAndTransPos(x, y);
                        // Canvas y runs downward while mapData rows are counted from the bottom,
                        // hence mapHeight - y. With width 40 and height 40, the point (5, 30)
                        // reads index (40 - 30) * 40 + 5 = 405.
                        int pixelIndex = (mapHeight - beforeCanvasScaleAndTransPos.y) * mapWidth + beforeCanvasScaleAndTransPos.x;
                        if (pixelIndex >= 0 && pixelIndex < mapData.length) {
                            byte pixelValue = mapData[pixelIndex];
                            // Only ids 1 to 15 are selectable. Byte values above 127 read as
                            // negative and are excluded here too.
                            if (pixelValue >= 1 && pixelValue <= 15) {
                                if (selectSplitAreaIds.contains((int) pixelValue)) {
                                    // The (Integer) cast makes this remove(Object), removing the
                                    // id, rather than remove(int), which would remove by position.
                                    selectSplitAreaIds.remove((Integer) (int) pixelValue);
                                    autoAreaToggle(pixelValue, false);
                                    if (onClickSplitAreaChanged != null) {
                                        String name = "";
                                        for (AutoAreaValue autoAreaValue : areaBeansList) {
                                            if (autoAreaValue.getId() == pixelValue) {
                                                name = autoAreaValue.getTag();
                                                break;
                                            }
                                        }
                                        onClickSplitAreaChanged.onAreaClick(pixelValue, name);
                                    }
                                    if (onSelectAreaListener != null) {
                                        // null tells the listener that the area was deselected.
                                        onSelectAreaListener.onAreaSelect(null);
                                    }
                                } else {
                                    //多选模式
                                    if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                                        if (selectSplitAreaIds.size() < selectAreaLimit) {
                                            selectSplitAreaIds.add((int) pixelValue);
                                            autoAreaToggle(pixelValue, true);
                                            if (onClickSplitAreaChanged != null) {
                                                String name = "";
                                                for (AutoAreaValue autoAreaValue : areaBeansList) {
                                                    if (autoAreaValue.getId() == pixelValue) {
                                                        name = autoAreaValue.getTag();
                                                        break;
                                                    }
                                                }
                                                onClickSplitAreaChanged.onAreaClick(pixelValue, name);
                                            }
                                            if (onSelectAreaListener != null) {
                                                AutoAreaValue selectAreaBean = null;
                                                if (areaInfoProperty != null && areaInfoProperty.getAutoAreaValue() != null && !areaInfoProperty.getAutoAreaValue().isEmpty()) {
                                                    for (AutoAreaValue autoAreaValue : areaInfoProperty.getAutoAreaValue()) {
                                                        if (autoAreaValue.getId() == pixelValue) {
                                                            selectAreaBean = autoAreaValue;
                                                            break;
                                                        }
                                                    }
                                                }
                                                onSelectAreaListener.onAreaSelect(selectAreaBean);
                                            }
                                        }
                                    } else {
                                        if (!selectSplitAreaIds.isEmpty()) {
                                            autoAreaToggle(selectSplitAreaIds.get(0), false);
                                        }
                                        selectSplitAreaIds.clear();
                                        selectSplitAreaIds.add((int) pixelValue);
                                        autoAreaToggle(pixelValue, true);
                                        if (onSelectAreaListener != null) {
                                            AutoAreaValue selectAreaBean = null;
                                            if (areaInfoProperty != null && areaInfoProperty.getAutoAreaValue() != null && !areaInfoProperty.getAutoAreaValue().isEmpty()) {
                                                for (AutoAreaValue autoAreaValue : areaInfoProperty.getAutoAreaValue()) {
                                                    if (autoAreaValue.getId() == pixelValue) {
                                                        selectAreaBean = autoAreaValue;
                                                        break;
                                                    }
                                                }
                                            }
                                            onSelectAreaListener.onAreaSelect(selectAreaBean);
                                        }
                                    }
                                }
                            }
                            // The bitmap is regenerated and the view invalidated for any in-range
                            // pixel, even one outside 1 to 15.
                            genMapBitmap();
                            validate();
                        }
                    }
                }
            }
        });

    }

    /**
     * 响应双击
     */
    public void respondDoubleClick(float x, float y) {
        start.set(0, 0);
        end.set(0, 0);
    }


    public void respondLongPress(float x, float y) {
        start.set(0, 0);
        end.set(0, 0);

    }

    private Point convertWorldLocToCanvasLoc(int offsetX, int offsetY) {
        // World values are divided by 1000 before the origin shift. With offsetX 2500, x_min 0.5
        // and resolution 0.05, the result is (2.5 - 0.5) / 0.05 = 40.
        float x = offsetX / 1000.0f - x_min;
        float y = offsetY / 1000.0f - y_min;
        x /= pixelResolution;
        y /= pixelResolution;
        // The y axis is flipped: world y grows upward, canvas y downward.
        y = (float) mapHeight - y;
        return new Point((int) x, (int) y);
    }

    private Point convertCanvasLocToWorldLoc(int offsetX, int offsetY) {
        // This is the reverse of convertWorldLocToCanvasLoc. Truncation on both paths means a
        // round trip can be off by one unit.
        float y = (float) mapHeight - offsetY;

        float x = offsetX * pixelResolution + x_min;
        y = y * pixelResolution + y_min;

        x *= 1000;
        y *= 1000;
        return new Point((int) x, (int) y);
    }


    /**
     * Each vertex is rebuilt in a new list; the input lists are not modified.
     */
    public List<List<Integer>> convertCanvasLocToWorldLoc(List<List<Integer>> vertexes) {
        List<Integer> list;
        int size = vertexes.size();
        List<List<Integer>> vertexes1 = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list = vertexes.get(i);
            Point point = convertCanvasLocToWorldLoc(list.get(0), list.get(1));
            List<Integer> list1 = new ArrayList<>();
            list1.add(point.x);
            list1.add(point.y);
            vertexes1.add(list1);
        }
        return vertexes1;
    }

    public List<List<Integer>> convertWorldLocToCanvasLoc(List<List<Integer>> vertexes) {
        List<List<Integer>> list = new ArrayList<>();
        List<Integer> list1;
        for (int i = 0, sizeAll = vertexes.size(); i < sizeAll; ++i) {
            list1 = vertexes.get(i);
            Point point = convertWorldLocToCanvasLoc(list1.get(0), list1.get(1));
            List<Integer> list2 = new ArrayList<>();
            list2.add(point.x);
            list2.add(point.y);
            list.add(list2);
        }
        return list;
    }

    /**
     * 将点按当前矩阵映射到缩放、平移后的位置
     */
    private Point getAfterCanvasScaleAndTransPos(float x, float y) {
        // touchedPoint is shared scratch space; the coordinates are truncated toward zero.
        touchedPoint[0] = x;
        touchedPoint[1] = y;
        matrix.mapPoints(touchedPoint);
        return new Point((int) touchedPoint[0], (int) touchedPoint[1]);
    }

    /**
     * 将点按反向矩阵映射回缩放、平移前的位置
     */
    private Point getBeforeCanvasScaleAndTransPos(float x, float y) {
        invertMatrix.reset();
        // invert leaves its target untouched when the matrix cannot be inverted, so the reset
        // makes that case fall back to identity.
        matrix.invert(invertMatrix);
        touchedPoint[0] = x;
        touchedPoint[1] = y;
        invertMatrix.mapPoints(touchedPoint);
        return new Point((int) touchedPoint[0], (int) touchedPoint[1]);
    }

    /**
     * 生成临时五边形区域
     */
    public void genTmpPentagonArea() {
        if (currentMode != JMapEditMode.AddCleanArea && currentMode != JMapEditMode.AddForbidArea && currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        List<Integer> verts;//顶点

        List<List<Integer>> vertexes = new ArrayList<>();
        //正五边行
        //多边形的中心位置
        int cx = mapWidth / 2;
        int cy = mapHeight / 2;

        // x1 holds the vertical offset and y1 the horizontal one of the two upper side vertices.
        // With tmpAreaEdgePixel 20, y1 = 19 and x1 = 6.
        int x1 = (int) (Math.cos(Math.toRadians(72)) * tmpAreaEdgePixel);
        int y1 = (int) (Math.sin(Math.toRadians(72)) * tmpAreaEdgePixel);

        int cyLeft = cy - x1;
        int cxLeft = cx - y1;
        int cyRight = cy - x1;
        int cxRight = cx + y1;

        // Bottom vertices sit 36 degrees either side of straight down. With radius 20 and centre
        // (20, 20), the five vertices are (20,0), (39,14), (31,36), (9,36), (1,14).
        int x2 = (int) (Math.cos(Math.toRadians(72 / 2.0f)) * tmpAreaEdgePixel);
        int y2 = (int) (Math.sin(Math.toRadians(72 / 2.0f)) * tmpAreaEdgePixel);
        int cxBottomLeft = cx - y2;
        int cyBottomLeft = cy + x2;
        int cxBottomRight = cx + y2;
        int cyBottomRight = cy + x2;

        // Vertices go top, right, bottom right, bottom left, left: clockwise on screen, where y
        // grows downward.
        verts = new ArrayList<>();
        verts.add(cx);
        verts.add(cy - tmpAreaEdgePixel);
        vertexes.add(verts);

        verts = new ArrayList<>();
        verts.add(cxRight);
        verts.add(cyRight);
        vertexes.add(verts);

        verts = new ArrayList<>();
        verts.add(cxBottomRight);
        verts.add(cyBottomRight);
        vertexes.add(verts);

        verts = new ArrayList<>();
        verts.add(cxBottomLeft);
        verts.add(cyBottomLeft);
        vertexes.add(verts);

        verts = new ArrayList<>();
        verts.add(cxLeft);
        verts.add(cyLeft);
        vertexes.add(verts);
        String name = Res.string(com.brilator.ft_resources.R.string.kitchen);
        List<String> removes = new ArrayList<>();
        int count = 0;
        // A numbered name is only matched after the plain name has been seen earlier in the list,
        // so the count follows list order. For existing names kitchen, kitchen1 in that order, the
        // count is 2 and the new name is kitchen2.
        if (currentMode == JMapEditMode.AddCleanArea) {
            for (SweepArea s : cleanAreaList) {
                if (count == 0) {
                    if (name.equals(s.getName())) {
                        count++;
                    }
                } else {
                    if ((name + count).equals(s.getName())) {
                        count++;
                    }
                }
            }
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            for (SweepArea s : forbidAreaList) {
                if (count == 0) {
                    if (name.equals(s.getName())) {
                        count++;
                    }
                } else {
                    if ((name + count).equals(s.getName())) {
                        count++;
                    }
                }
            }
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            for (SweepArea s : carpetAreaList) {
                if (count == 0) {
                    if (name.equals(s.getName())) {
                        count++;
                    }
                } else {
                    if ((name + count).equals(s.getName())) {
                        count++;
                    }
                }
            }
        }

        for (SweepArea sweepArea : cleanAreaList) {
            removes.add(String.valueOf(sweepArea.getId()));
        }
        for (SweepArea sweepArea : forbidAreaList) {
            removes.add(String.valueOf(sweepArea.getId()));
        }
        for (SweepArea sweepArea : carpetAreaList) {
            removes.add(String.valueOf(sweepArea.getId()));
        }
        //取最小的未被占用的id
        int newId = 1;
        int size = removes.size();
        // This runs at most removes.size() steps, enough to step past every used id. For used ids
        // {1, 2, 4}, newId ends at 3.
        for (int s = 0; s < size; s++) {
            if (removes.contains(String.valueOf(newId))) {
                ++newId;
            }
        }
        if (count != 0) {
            name += count;
        }
        if (currentMode == JMapEditMode.AddCleanArea) {
            SweepArea area = new SweepArea("normal", "sweep", newId, "area", name, name, "default", vertexes);
            cleanAreaList.add(area);
            setSelectPolygonArea(area);
            validate();

        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            // The carpet string replaces the numbered name, so carpet areas never carry a count
            // suffix.
            name = Res.string(com.brilator.ft_resources.R.string.carpet);
            SweepArea area = new SweepArea("carpet", "sweep", newId, "area", name, name, "default", vertexes);
            carpetAreaList.add(area);
            setSelectPolygonArea(area);
            validate();

        } else if (currentMode == JMapEditMode.AddForbidArea) {
            int chargeX = chargeHandlePos[0];
            int chargeY = chargeHandlePos[1];
            // The charger check is skipped if either coordinate is 0.
            if (chargeX != 0 && chargeY != 0) {
                int r = 5;
                pointRect.set(chargeX - r, chargeY - r, chargeX + r, chargeY + r);
                Rect rect = pointRect;
                boolean isInRect = RectInnerPolygon(rect, vertexes);
                if (isInRect || PointUtil.RectInteractPolygon(rect, vertexes)) {
                    int xDiff;//x轴误差值
                    int yDiff;//y轴误差值
                    // distance is the radius divided by the square root of 2. For radius 20 it is
                    // 14.
                    int distance = (int) Math.sqrt(tmpAreaEdgePixel * tmpAreaEdgePixel / 2.0f);
                    if (chargeX <= cx) {//在中心左边
                        if (chargeY > cy) {//在区域内下边
                            // Each diff moves the pentagon centre to a point distance away from
                            // the charger diagonally, on the side facing the old centre.
                            xDiff = chargeX + distance - cx;
                            yDiff = chargeY - distance - cy;
                        } else {//在上方
                            xDiff = chargeX + distance - cx;
                            yDiff = chargeY + distance - cy;
                        }
                    } else {//在中心右边
                        if (chargeY > cy) {
                            xDiff = chargeX - distance - cx;
                            yDiff = chargeY - distance - cy;
                        } else {//在上方
                            xDiff = chargeX - distance - cx;
                            yDiff = chargeY + distance - cy;
                        }
                    }
                    //重置所有坐标
                    for (int i = 0, size1 = vertexes.size(); i < size1; i++) {
                        List<Integer> vertex = vertexes.get(i);
                        vertex.set(0, vertex.get(0) + xDiff);
                        vertex.set(1, vertex.get(1) + yDiff);
                    }
                }
            }
            SweepArea area = new SweepArea("forbid", "all", newId, "default", name, name, "default", vertexes);
            forbidAreaList.add(area);
            setSelectPolygonArea(area);
            validate();
            // This runs after the new area is added and selected.
            processChargeInside();
        }
    }
}
