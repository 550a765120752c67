/*
 * Holds an occupancy grid (mapData) together with polygon clean areas and forbid areas, and turns
 * taps on the surface into selections and edits that depend on currentMode. Grid taps go through
 * respondSingleClick, which runs on exec while holding the JMap monitor and reads the area id of
 * the tapped cell. Polygon taps go through calcTouchArea, which uses an even-odd point-in-polygon
 * test. Setters such as setAreaNameOrTag, setCleanActive, setForbidType and deleteSelectArea act
 * on the polygon at selectPolygonAreaIndex, and only in the matching Add mode. World coordinates
 * are 1000 times map units, with x_min, y_min and pixelResolution mapping them onto grid cells,
 * and y is flipped through mapHeight.
 */
package com.brilator.neakasa.ui.customize.map_view;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.neakasa.data.map.AreaBean;
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty;
import com.brilator.neakasa.data.model.iot_property.AutoAreaValue;
import com.brilator.neakasa.data.model.iot_property.SweepArea;
import com.brilator.neakasa.ui.OnSelectAreaListener;
import com.brilator.neakasa.ui.OnSelectedPolygonChanged;
import com.brilator.sakura.widgets.Tintable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Tintable {

    /**
     * Grid size in cells. mapHeight also flips y in the coordinate conversions and in the flat
     * index that respondSingleClick computes.
     */
    private int mapWidth = 40;
    private int mapHeight = 40;
    /**
     * Origin offset in map units, which are world units divided by 1000. It is added after scaling
     * in convertCanvasLocToWorldLoc and subtracted before scaling in convertWorldLocToCanvasLoc.
     */
    private float x_min = 0.00f;
    private float y_min = 0.00f;

    /**
     * Flat row-major grid with one byte per cell. respondSingleClick treats values 1..15 as area
     * ids, and a null array or one of length 1 or less makes every single click return early.
     */
    private byte[] mapData;

    /**
     * Map units per grid cell. convertWorldLocToCanvasLoc divides by it, so a zero value yields
     * infinite or NaN floats before the int cast.
     */
    private float pixelResolution; //分辨率

    private AreaInfoProperty areaInfoProperty;

    private OnSelectAreaListener onSelectAreaListener;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;

    /**
     * The vertices of both lists are compared directly against grid-space tap points, so they are
     * grid coordinates. The getters return these same list objects, so any change made by a caller
     * affects hit-testing at once.
     */
    private final List<SweepArea> forbidAreaList = new ArrayList<>();
    private final List<SweepArea> cleanAreaList = new ArrayList<>();
    /**
     * Index into cleanAreaList or forbidAreaList, chosen by currentMode, with -1 meaning no
     * selection. The lists can change under it, which is why the setters re-check its bounds.
     */
    private int selectPolygonAreaIndex = -1;
    /**
     * An empty list makes respondSingleClick do nothing at all, not even resetting start and end.
     */
    private final List<AreaBean> areaBeansList = new CopyOnWriteArrayList<>();

    /**
     * Centre and side length of a square in grid coordinates. Halving uses integer division, so an
     * odd side of 5 gives a half of 2 and the square actually spans 4 cells.
     */
    private final Point pointCleanPos = new Point();
    private int pointCleanEdgePixel;

    PointF start = new PointF(0f, 0f);
    PointF end = new PointF(0f, 0f);
    private JMapEditMode currentMode = JMapEditMode.None;
    boolean isDrawLineFinished = false;
    /**
     * selectSplitAreaIds holds grid area ids (1..15) picked by tapping cells, and
     * selectPolygonAreaIds holds SweepArea ids picked in the polygon multi-select modes.
     */
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();
    private final List<Integer> selectPolygonAreaIds = new ArrayList<>();
    private boolean isSplitAreaSelectable = true;
    private boolean isCleanAreaSelectable = true;
    /**
     * Upper bound for the multi-select modes. Its value of 0, both initially and after
     * exitEditMode, blocks every addition until it is set, while the Split and Rename path ignores
     * it.
     */
    private int selectAreaLimit = 0;

    private boolean isPointPassPolygon = false;

    /**
     * Must be assigned before respondSingleClick is called, because that method hands its work
     * straight to it.
     */
    private ExecutorService exec;

    /**
     * Corners are produced in the order (-,-), (+,-), (+,+), (-,+) around pointCleanPos. For
     * example, a centre of (10,10) with edge 4 gives (8,8), (12,8), (12,12), (8,12), and each
     * corner is then converted to world coordinates as an [x, y] pair.
     */
    public List<List<Integer>> getTmpRectWorldLoc(){
        List<List<Integer>> area = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            int x,y;
            if (i == 0) {
                x = (pointCleanPos.x - (pointCleanEdgePixel / 2));
                y = pointCleanPos.y - (pointCleanEdgePixel / 2);
            } else if (i == 1) {
                x = (pointCleanPos.x + (pointCleanEdgePixel / 2));
                y = pointCleanPos.y - (pointCleanEdgePixel / 2);
            } else if (i == 2) {
                x = (pointCleanPos.x + (pointCleanEdgePixel / 2));
                y = pointCleanPos.y + (pointCleanEdgePixel / 2);
            } else {
                x = (pointCleanPos.x - (pointCleanEdgePixel / 2));
                y = pointCleanPos.y + (pointCleanEdgePixel / 2);
            }
            Point worldLoc = convertCanvasLocToWorldLoc(x, y);
            List<Integer> list = new ArrayList<>();
            list.add(worldLoc.x);
            list.add(worldLoc.y);
            area.add(list);
        }
        return area;
    }

    public List<SweepArea> getForbidAreaList() {
        return forbidAreaList;
    }

    public List<SweepArea> getCleanAreaList() {
        return cleanAreaList;
    }

    /**
     * Removes the selected polygon only from the list that belongs to the current Add mode, and
     * does nothing in other modes. The listener receives null because nothing stays selected after
     * the removal.
     */
    public void deleteSelectArea(){
        if (selectPolygonAreaIndex == -1) {
            return;
        }

        if (currentMode == JMapEditMode.AddCleanArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= cleanAreaList.size()) {
                return;
            }
            cleanAreaList.remove(selectPolygonAreaIndex);
            selectPolygonAreaIndex = -1;
            if (onSelectedPolygonChangedListener != null) {
                onSelectedPolygonChangedListener.onSelectedChanged(null);
            }
            validate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= forbidAreaList.size()) {
                return;
            }
            forbidAreaList.remove(selectPolygonAreaIndex);
            selectPolygonAreaIndex = -1;
            if (onSelectedPolygonChangedListener != null) {
                onSelectedPolygonChangedListener.onSelectedChanged(null);
            }
            validate();
        }
    }

    /**
     * Works only in Rename mode. Only the first AutoAreaValue whose id matches is updated, and an
     * id with no match still reaches validate() with nothing changed. The range check admits 0,
     * although grid taps only ever select 1..15.
     */
    public void setSplitAreaNameOrTag(int id, String name, String tag){
        if (areaInfoProperty == null || areaInfoProperty.getAutoAreaValue() == null) {
            return;
        }

        if (id < 0 || id > 15) {
            return;
        }

        if (currentMode != JMapEditMode.Rename) {
            return;
        }
        for (int i = 0; i < areaInfoProperty.getAutoAreaValue().size(); i++) {
            if (areaInfoProperty.getAutoAreaValue().get(i).getId() == id) {
                areaInfoProperty.getAutoAreaValue().get(i).setName(name);
                areaInfoProperty.getAutoAreaValue().get(i).setTag(tag);
                break;
            }
        }
        validate();
    }

    /**
     * A null name or tag leaves that field as it was, so a caller can change just one of them.
     */
    public void setAreaNameOrTag(String name, String tag) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddCleanArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= cleanAreaList.size()) {
                return;
            }
            if (name != null) {
                cleanAreaList.get(selectPolygonAreaIndex).setName(name);
            }
            if (tag != null) {
                cleanAreaList.get(selectPolygonAreaIndex).setTag(tag);
            }
            validate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= forbidAreaList.size()) {
                return;
            }
            if (name != null) {
                forbidAreaList.get(selectPolygonAreaIndex).setName(name);
            }
            if (tag != null) {
                forbidAreaList.get(selectPolygonAreaIndex).setTag(tag);
            }
            validate();
        }
    }

    /**
     * Only the value 1 maps to "normal", and every other value, including 0 and negatives, maps to
     * "depth".
     */
    public void setCleanActive(int active) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }

        if (currentMode == JMapEditMode.AddCleanArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= cleanAreaList.size()) {
                return;
            }
            if (active == 1) {
                cleanAreaList.get(selectPolygonAreaIndex).setActive("normal");
                validate();
            } else {
                cleanAreaList.get(selectPolygonAreaIndex).setActive("depth");
                validate();
            }
        }
    }

    /**
     * Only sweep gives "sweep" and only mop gives "mop", while both flags or neither flag give
     * "all". The four branches cover every combination, so validate() always runs after one of
     * them.
     */
    public void setForbidType(boolean sweep, boolean mopt) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= forbidAreaList.size()) {
                return;
            }
            if (sweep && !mopt) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("sweep");
            } else if (!sweep && mopt) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("mop");
            } else if (sweep && mopt) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("all");
            } else if (!sweep && !mopt) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("all");
            }
            validate();
        }
    }

    /**
     * Synchronized on the same monitor as the single-click task, so a reset cannot interleave with
     * a tap that is being processed. It keeps currentMode and both polygon lists unchanged.
     */
    public synchronized void exitEditMode() {
        selectAreaLimit = 0;
        isDrawLineFinished = false;
        selectPolygonAreaIndex = -1;
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        start.set(0, 0);
        end.set(0, 0);
        validate();
    }

    /**
     * Maps the screen point into grid space first, because the polygon vertices are stored in grid
     * coordinates.
     */
    private boolean isPointPassArea(float x, float y, List<List<Integer>> vertexs) {
        if (vertexs == null) {
            return false;
        }
        Point before = getBeforeCanvasScaleAndTransPos(x, y);
        return pointPassMultiEdge(before.x, before.y, vertexs);
    }

    /**
     * Inclusive bounds test against the pointCleanPos square. For example, a centre of (20,20)
     * with edge 6 gives s = 3, so x and y each pass from 17 to 23.
     */
    private boolean isPointPassRange(float x, float y) {
        Point before = getBeforeCanvasScaleAndTransPos(x, y);

        x = before.x;
        y = before.y;

        int s = pointCleanEdgePixel / 2;
        int minX = pointCleanPos.x - s;
        int maxX = pointCleanPos.x + s;
        int minY = pointCleanPos.y - s;
        int maxY = pointCleanPos.y + s;
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    /**
     * Takes a point that is already in grid space, so it skips the screen transform.
     */
    private boolean isPointPassPolygon(int x, int y, List<List<Integer>> vertexs) {
        return pointPassMultiEdge(x, y, vertexs);
    }

    /**
     * Uses the shoelace centroid: each edge adds a signed half cross product to area and weighted
     * midpoints to px and py, so the sign cancels for either winding. For the square
     * (0,0),(4,0),(4,4),(0,4), area is -16 and px and py are -32 each, which gives (2,2). Zero
     * area, from an empty or collinear input, gives NaN, which the int cast turns into 0.
     */
    public static Point getCenterOfGravityPoint(List<List<Integer>> vertexs) {
        int count = vertexs.size();
        double area = 0.0f; //多边形面积
        double px = 0.0f, py = 0.0f;
        for (int i = 1, j = 0; i <= count; j++, i++) {
            double xi = vertexs.get(i % count).get(0);
            double yi = vertexs.get(i % count).get(1);
            double xj = vertexs.get(j).get(0);
            double yj = vertexs.get(j).get(1);

            double tmp = (xi * yj - xj * yi) / 2.0;
            area += tmp;
            px += (xi + xj) * tmp / 3.0;
            py += (yi + yj) * tmp / 3.0;
        }

        double x = px / area;
        double y = py / area;
        return new Point((int) x, (int) y);
    }

    /**
     * Tests only the currently selected polygon. Clean areas are used in AddCleanArea or
     * AreaClean, forbid areas in AddForbidArea, and every other mode returns false, so
     * selectPolygonAreaIndex must be valid for the chosen list.
     */
    private boolean isPointPassPolygon(float x, float y) {
        if (selectPolygonAreaIndex == -1) {
            return false;
        }

        Point before = getBeforeCanvasScaleAndTransPos(x, y);
        x = before.x;
        y = before.y;
        SweepArea polygonArea = null;
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            polygonArea = cleanAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            polygonArea = forbidAreaList.get(selectPolygonAreaIndex);
        }
        if (polygonArea == null) {
            return false;
        }
        return pointPassMultiEdge(x, y, polygonArea.getVertexs());
    }

    /**
     * Even-odd ray casting: an empty list leaves oddNodes false. For (2,2) in the square
     * (0,0),(4,0),(4,4),(0,4), only edge (0,4)-(0,0) crosses leftward, which flips oddNodes once
     * to true.
     */
    private boolean pointPassMultiEdge(float x, float y, List<List<Integer>> vertexs) {
        if (vertexs == null) {
            return false;
        }
        int size = vertexs.size();
        float[] xp = new float[size];
        float[] yp = new float[size];
        for (int i = 0; i < size; i++) {
            List<Integer> point = vertexs.get(i);
            xp[i] = point.get(0);
            yp[i] = point.get(1);
        }
        int j = size - 1;
        boolean oddNodes = false;
        // Edge j-i runs from the previous vertex, wrapping from the last. A half-open straddle
        // test (one end strictly below y, the other at or above) counts a vertex lying on the ray
        // only once and guarantees yp[j] != yp[i], so the division never divides by zero.
        for (int i = 0; i < size; i++) {
            if ((yp[i] < y && yp[j] >= y
                    || yp[j] < y && yp[i] >= y)) {
                if ((xp[i] <= x || xp[j] <= x)) {
                    oddNodes ^= (xp[i] + (y - yp[i]) / (yp[j] - yp[i]) * (xp[j] - xp[i]) < x);
                }
            }
            j = i;
        }
        return oddNodes;
    }

    /**
     * 计算当前点击的位置处于哪个区域内
     */
    private void calcTouchArea(float x, float y) {

        // The first polygon in list order that contains the point wins, so an overlapping earlier
        // area shadows later ones. The listener and validate() fire only when the selection
        // actually changes, and a tap outside every polygon keeps the old selection.
        if (currentMode == JMapEditMode.AddCleanArea) {
            for (int i = 0; i < cleanAreaList.size(); i++) {
                List<List<Integer>> vertexs = cleanAreaList.get(i).getVertexs();
                if (vertexs == null || vertexs.isEmpty()) continue;
                if (isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIndex != i) {
                        selectPolygonAreaIndex = i;
                        if (onSelectedPolygonChangedListener != null) {
                            onSelectedPolygonChangedListener.onSelectedChanged(cleanAreaList.get(i));
                        }
                        validate();
                    }
                    break;
                }
            }
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            for (int i = 0; i < forbidAreaList.size(); i++) {
                List<List<Integer>> vertexs = forbidAreaList.get(i).getVertexs();
                if (vertexs == null || vertexs.isEmpty()) continue;
                if (isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIndex != i) {
                        selectPolygonAreaIndex = i;
                        if (onSelectedPolygonChangedListener != null) {
                            onSelectedPolygonChangedListener.onSelectedChanged(forbidAreaList.get(i));
                        }
                        validate();
                    }
                    break;
                }
            }
        } else if (currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean) {
            // Each tap toggles the id of the first containing polygon. An id is added only while
            // the count is below selectAreaLimit, and validate() runs even when the limit blocks
            // the addition.
            if (currentMode == JMapEditMode.AreaClean && !isCleanAreaSelectable) {
                return;
            }
            for (SweepArea area : cleanAreaList) {
                List<List<Integer>> vertexs = area.getVertexs();
                if (vertexs == null || vertexs.isEmpty()) continue;
                if (isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIds.contains(area.getId())) {
                        // The Integer cast selects remove(Object), which removes by value; without
                        // it, remove(int) would treat the id as a list index.
                        selectPolygonAreaIds.remove((Integer) area.getId());
                    } else if (selectPolygonAreaIds.size() < selectAreaLimit) {
                        selectPolygonAreaIds.add(area.getId());
                    }
                    validate();
                    break;
                }
            }
        } else if (currentMode == JMapEditMode.SelectForbidArea) {
            for (SweepArea area : forbidAreaList) {
                List<List<Integer>> vertexs = area.getVertexs();
                if (vertexs == null || vertexs.isEmpty()) continue;
                if (isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIds.contains(area.getId())) {
                        selectPolygonAreaIds.remove((Integer) area.getId());
                    } else {
                        if (selectPolygonAreaIds.size() < selectAreaLimit) {
                            selectPolygonAreaIds.add(area.getId());
                        }
                    }
                    validate();
                    break;
                }
            }
        }
    }

    /**
     * The work runs on exec rather than on the caller's thread and locks the JMap instance. Only
     * grid modes change state here, and polygon modes just reset start and end.
     */
    public void respondSingleClick(float x, float y) {
        exec.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (JMap.this) {
                // These early returns happen before start and end are reset, so they leave them
                // unchanged.
                if (mapData == null || mapData.length <= 1){
                    return;
                }
                if (areaBeansList.size() == 0){
                    return;
                }
                start.set(0, 0);
                end.set(0, 0);
                if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.Rename || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                    if (currentMode == JMapEditMode.SplitAreaClean && !isSplitAreaSelectable) {
                        return;
                    }
                    Point before = getBeforeCanvasScaleAndTransPos(x, y);

                    //合并和拆分的时候  是在一维数组下选择区域
                    int realposition = (mapHeight - 1 - before.y) * mapWidth + before.x;
                    // The grid is a flat row-major array drawn with y flipped, so row =
                    // mapHeight - 1 - y. Example: 40x40 map, cell (5,10) gives (40-1-10)*40+5 = 1165.
                    if (realposition < 0 || realposition >= mapData.length) {
                        // Taps outside the grid are dropped before mapData is indexed.
                        return;
                    }
                    // Cell values outside 1..15, such as 0 or negatives, select nothing, and the
                    // tap skips the redraw calls below.
                    byte mapType = mapData[realposition];
                    if (mapType >= 1 && mapType <= 15) {
                        // Tapping an id that is already selected deselects it in every grid mode
                        // and reports null to the listener.
                        if (selectSplitAreaIds.contains((int) mapType)) {
                            selectSplitAreaIds.remove((Integer) (int) mapType);
                            autoAreaToggle(mapType, false);
                            if (onSelectAreaListener != null) {
                                onSelectAreaListener.onAreaSelect(null);
                            }
                        } else {
                            // Combine, SelectSplitArea and SplitAreaClean build up a set of ids,
                            // and a tap past selectAreaLimit is ignored without notice.
                            if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                                if (selectSplitAreaIds.size() < selectAreaLimit) {
                                    selectSplitAreaIds.add((int) mapType);
                                    autoAreaToggle(mapType, true);
                                    if (onSelectAreaListener != null) {

                                        // Looks up the AutoAreaValue with the tapped id. The
                                        // listener receives null when the property is missing or
                                        // has no entry with that id.
                                        AutoAreaValue value = null;
                                        if (areaInfoProperty != null && areaInfoProperty.getAutoAreaValue() != null && !areaInfoProperty.getAutoAreaValue().isEmpty()) {
                                            for (AutoAreaValue autoAreaValue : areaInfoProperty.getAutoAreaValue()) {
                                                if (autoAreaValue.getId() == mapType) {
                                                    value = autoAreaValue;
                                                    break;
                                                }
                                            }
                                        }
                                        onSelectAreaListener.onAreaSelect(value);
                                    }

                                }
                            } else {
                                // Split and Rename keep a single selection: the previous id is
                                // toggled off before it is replaced, and this path is not bounded
                                // by selectAreaLimit.
                                if (!selectSplitAreaIds.isEmpty()) {
                                    autoAreaToggle(selectSplitAreaIds.get(0), false);
                                }
                                selectSplitAreaIds.clear();
                                selectSplitAreaIds.add((int) mapType);
                                autoAreaToggle(mapType, true);
                                if (onSelectAreaListener != null) {

                                    AutoAreaValue value = null;
                                    if (areaInfoProperty != null && areaInfoProperty.getAutoAreaValue() != null && !areaInfoProperty.getAutoAreaValue().isEmpty()) {
                                        for (AutoAreaValue autoAreaValue : areaInfoProperty.getAutoAreaValue()) {
                                            if (autoAreaValue.getId() == mapType) {
                                                value = autoAreaValue;
                                                break;
                                            }
                                        }
                                    }
                                    onSelectAreaListener.onAreaSelect(value);
                                }
                            }
                        }
                    }
                    // Runs after every valid in-range area tap in these modes, including taps that
                    // the limit blocked.
                    genMapBitmap();
                    validate();
                }
                }

            }
        });
    }

    /**
     * Only clears the line endpoints, and unlike the single click it neither takes the lock nor
     * uses exec.
     */
    public void respondDoubleClick(float x, float y) {
        start.set(0, 0);
        end.set(0, 0);
    }

    public void respondLongPress(float x, float y) {
        start.set(0, 0);
        end.set(0, 0);
    }

    /**
     * Divides by 1000 into map units, subtracts the origin, scales by pixelResolution, then flips
     * y against mapHeight. With origin 0 and resolution 0.05, world (1000,500) on a 40-row map
     * gives x = 20 and y = 40 - 10 = 30, and the int casts truncate toward zero.
     */
    private Point convertWorldLocToCanvasLoc(int ww, int wh) {
        float realX = (ww / 1000f) - x_min;
        float realY = (wh / 1000f) - y_min;
        realY /= pixelResolution;
        realX /= pixelResolution;
        return new Point((int) realX, (int) (mapHeight - realY));
    }

    /**
     * Inverse of convertWorldLocToCanvasLoc. With the same settings, canvas (20,30) gives realY =
     * 10, then 0.5, then 500, and realX = 1000.
     */
    private Point convertCanvasLocToWorldLoc(int x, int y) {
        float realY = (float) mapHeight - y;
        float realX = x;
        realX *= pixelResolution;
        realX += x_min;
        realX *= 1000;

        realY *= pixelResolution;
        realY += y_min;
        realY *= 1000;
        return new Point((int) realX, (int) realY);
    }

    /**
     * Builds a new list of new [x, y] pairs and leaves the input unchanged. Each inner list needs
     * at least two entries, and an empty input returns an empty list.
     */
    public List<List<Integer>> convertCanvasLocToWorldLoc(List<List<Integer>> vertexs) {
        int size = vertexs.size();
        List<List<Integer>> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            List<Integer> coord = vertexs.get(i);
            Point point = convertCanvasLocToWorldLoc(coord.get(0), coord.get(1));
            List<Integer> pixel = new ArrayList<>();
            pixel.add(point.x);
            pixel.add(point.y);
            result.add(pixel);
        }
        return result;
    }

}
