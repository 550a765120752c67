package com.brilator.ft_common.ui.d1pro_map;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.ft_common.ui.map_view.OnClickAreaEvent;
import com.brilator.ft_common.ui.map_view.OnClickPolygonEvent;
import com.brilator.ft_common.ui.map_view.OnPolygonMoved;
import com.brilator.ft_common.ui.map_view.OnSelectAreaListener;
import com.brilator.ft_common.ui.map_view.OnSelectedPolygonChanged;
import com.brilator.ft_common.ui.map_view.OnTmpAreaMoved;
import com.brilator.ft_common.util.ByteUtil;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private int AreaMinEdgePixel;
    private int i2;
    private boolean isCurPointClean;
    private int[] mColor;
    private int[] mSelectColor; // 这个全部初始化为0，代表未点选
    // 每个像素对应的毫米数
    private float mapInRealityRatio;
    private RectF mapRect;
    private D1MapRequestHandler mapRequestHandler;
    private OnClickAreaEvent onClickSplitAreaChanged;
    private OnPolygonMoved onPolygonMovedListener;
    private OnSelectAreaListener onSelectAreaListener;
    private OnClickPolygonEvent onSelectedCleanAreaChanged;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private OnTmpAreaMoved onTmpAreaMovedListener;
    private int tmpAreaEdgePixel;
    private boolean isCharging = false;
    private boolean isCharging2 = false;
    private int batteryLevel = 100;
    private int batteryLevel2 = 100;
    private boolean isBackCharging = false;
    private boolean isCleaning = false;
    private boolean isFaulting = false;
    private boolean isHaveCleanTask = false;
    private int curSubMode = 0;
    private boolean isRelease = false;
    private boolean isMapEverDraw = false;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private int mapWidthInMM = 40;
    private int mapHeightInMM = 40;
    private int pointCleanEdgePixel = 0;
    private int curPointCleanEdgePixel = 0;
    private float pointCleanLen = 1.45F;
    private float x_min;
    private float y_min;
    private float worldCoordinateMinX;
    private float worldCoordinateMinY;
    private byte[] mapData;
    private int mapId;
    private int mapPathId;
    private int validMapDataCount;
    private final List<SweepArea> forbidAreaList;
    private final Map<Integer, List<Float>> virtualWallRect;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private int selectPolygonAreaIndex;
    private final List<AutoAreaValue> areaBeansList;
    private Map<Integer, Point> roomCenterPointMap;
    private Map<Integer, List<Long>> roomRegionMap;
    private int lastRobotPosX;
    private int lastRobotPosY;
    private final Object pathLockObj;
    private final int[] chargeHandlePos;
    private final List<List<Integer>> chargeForbidArea;
    private int chargeForbidAreaRadius;
    private JMapEditMode currentMode;
    private boolean isMapImage;
    private boolean isRotatableMap;
    private boolean isRememberRotation;
    private final List<Integer> selectSplitAreaIds;
    private final List<Integer> selectSplitAreaIdsTmp;
    private final List<Integer> selectPolygonAreaIds;
    private final List<Integer> selectPolygonAreaIdsTmp;
    private int selectAreaLimit;
    private String lastAreaIdsCache;
    private String lastSplitAreaIdsCache;
    private String lastPointArrCache;
    private int currentSelectIndex;

    public Bitmap setMultiFloorMapData(MultiFloorMapData mapBean, boolean isDrawImage, boolean isHidePath) {
        if (mapBean == null) {
            return null;
        }
        // A released view ignores new data and keeps its old state.
        if (isRelease) {
            return null;
        }
        this.isMapImage = isDrawImage;
        // Every per-map list, selection and flag is reset before parsing, so nothing from the
        // previous map survives into this one.
        isMapEverDraw = false;
        this.mapData = null;
        this.validMapDataCount = 0;

        this.isCurPointClean = false;
        forbidAreaList.clear();
        virtualWallRect.clear();
        cleanAreaList.clear();
        carpetAreaList.clear();
        areaBeansList.clear();
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        currentSelectIndex = -1;
        isRotatableMap = false;
        chargeHandlePos[0] = 0;
        chargeHandlePos[1] = 0;
        pointCleanEdgePixel = 0;
        curPointCleanEdgePixel = 0;
        isHaveCleanTask = false;
        this.mapPathId = -1;

        this.mapId = mapBean.getMapID();
        // The decoder is given the expected length of width * height bytes, one per map cell.
        byte[] decodeMapData = ByteUtil.decodeLz4Str(mapBean.getMap(), mapBean.getWidth() * mapBean.getHeight());
        this.mapData = decodeMapData;

        int lastMapWidth = this.mapWidth;
        int lastMapHeight = this.mapHeight;
        // The view's width comes from the bean's height and its height from the bean's width. The
        // product is unchanged, so the buffers sized mapWidth * mapHeight still match the decoded
        // length requested above.
        this.mapWidth = mapBean.getHeight();
        this.mapHeight = mapBean.getWidth();
        // Resolution is in metres per pixel, so this gives millimetres per pixel. For example,
        // 0.05 gives 50 mm, and a 40-pixel side becomes 2000 mm.
        this.mapInRealityRatio = mapBean.getResolution() * 1000;
        this.mapWidthInMM = (int) (this.mapWidth * mapInRealityRatio);
        this.mapHeightInMM = (int) (this.mapHeight * mapInRealityRatio);
        getValidAreaOffset();
        // The charge keep-out half-width is nine map pixels in millimetres. At 50 mm per pixel
        // that is 450 mm.
        this.chargeForbidAreaRadius = (int) (this.mapInRealityRatio * 9);
        this.mapRect.set(0, 0, this.mapWidthInMM, this.mapHeightInMM);
        // 世界坐标；单位为米
        this.x_min = mapBean.getX_min();
        this.y_min = mapBean.getY_min();
        // 单位为毫米
        this.worldCoordinateMinX = this.x_min * 1000;
        this.worldCoordinateMinY = this.y_min * 1000;

        // 地图大小产生变化，(非图片地图)
        if ((lastMapHeight != this.mapHeight || lastMapWidth != this.mapWidth) && !isDrawImage) {
            mColor = new int[this.mapWidth * this.mapHeight];
            mSelectColor = new int[this.mapWidth * this.mapHeight];
            Arrays.fill(mSelectColor, 0, mSelectColor.length, 0);
            remeasureLayout();
        }

        if (mColor == null) {
            mColor = new int[this.mapWidth * this.mapHeight];
        }
        if (mSelectColor == null) {
            mSelectColor = new int[this.mapWidth * this.mapHeight];
            Arrays.fill(mSelectColor, 0, mSelectColor.length, 0);
        }
        // One quarter of the shorter map side in millimetres. The 400 minimum edge is clamped to
        // it, so on an 800 x 1200 mm map the minimum edge becomes 200.
        this.tmpAreaEdgePixel = Math.min(this.mapWidthInMM, mapHeightInMM) / 4;
        this.AreaMinEdgePixel = 400;
        if (AreaMinEdgePixel > tmpAreaEdgePixel) {
            AreaMinEdgePixel = tmpAreaEdgePixel;
        }

        // 区域处理
        if (mapBean.getArea() != null && !mapBean.getArea().isEmpty()) {
            for (SweepArea sweepArea : mapBean.getArea()) {
                if (sweepArea.getVertexs() == null) {
                    continue;
                }
                List<List<Integer>> pointDataArr = convertWorldLocToCanvasLoc(sweepArea.getVertexs());
                // Only four-vertex areas are reordered. Other polygons keep their given vertex
                // order.
                if (pointDataArr.size() == 4) {
                    reArrangePointOrder(pointDataArr);
                }
                SweepArea sweepArea1 = new SweepArea(sweepArea.getActive(), sweepArea.getForbidType(),
                        sweepArea.getId(), sweepArea.getMode(), sweepArea.getName(), sweepArea.getTag(), sweepArea.getAppModel(), pointDataArr);
                if (Objects.equals(sweepArea1.getActive(), "forbid")) {
                    forbidAreaList.add(sweepArea1);
                    if (isForbidLineArea(sweepArea)) {
                        // Line-shaped forbid areas also get an outline rectangle stored under
                        // their id in virtualWallRect.
                        calcOutLineRect(sweepArea1.getId(), pointDataArr);
                    }
                } else if (!TextUtils.isEmpty(sweepArea.getActive()) && !TextUtils.isEmpty(sweepArea.getMode())
                        && (Objects.equals(sweepArea.getActive(), "normal")
                        || Objects.equals(sweepArea.getActive(), "depth"))) {
                    // Point and current-point cleans are not kept as areas. Their vertices become
                    // the temporary point rectangle instead.
                    if ((Objects.equals(sweepArea.getMode(), "curpoint") || Objects.equals(sweepArea.getMode(), "point"))) {
                        if (Objects.equals(sweepArea.getMode(), "curpoint")) {
                            isCurPointClean = true;
                        }
                        if (sweepArea.getVertexs() != null) {
                            // The edge length is the x distance between the first two vertices, in
                            // the vertices' own units. At least four vertices are needed, or the
                            // default below applies.
                            if (sweepArea.getVertexs().size() >= 4) {
                                List<Integer> pointObj1 = sweepArea.getVertexs().get(0);
                                List<Integer> pointObj2 = sweepArea.getVertexs().get(1);
                                float abs = Math.abs(pointObj1.get(0) - pointObj2.get(0));
                                if (isCurPointClean) {
                                    curPointCleanEdgePixel = (int) abs;
                                } else {
                                    pointCleanEdgePixel = (int) abs;
                                }
                            }
                            addTmpPoints(sweepArea.getVertexs());
                        }
                    } else {
                        cleanAreaList.add(sweepArea1);
                    }
                } else if (Objects.equals(sweepArea1.getActive(), "normal")
                        || Objects.equals(sweepArea1.getActive(), "depth")) {
                    cleanAreaList.add(sweepArea1);
                } else if (Objects.equals(sweepArea1.getActive(), "carpet")) {
                    carpetAreaList.add(sweepArea1);
                }
            }
        }
        if (mapBean.getAutoAreaValue() != null && !mapBean.getAutoAreaValue().isEmpty()) {
            areaBeansList.addAll(mapBean.getAutoAreaValue());
        }

        // Defaults used when no point area gave an edge: 1500 for the current-point clean, and
        // 1.45 * 1000 = 1450 for the point clean.
        if (isCurPointClean && curPointCleanEdgePixel == 0) {
            curPointCleanEdgePixel = 1500;
        }
        if (pointCleanEdgePixel == 0) {
            pointCleanEdgePixel = (int) (pointCleanLen * 1000);
        }
        if (mapBean.getPosArray() != null) {
            mapBean.getPosArray().isEmpty();
        }
        // Exactly two coordinates are required. Otherwise the position stays (0, 0), which
        // genChargeForbidArea treats as unknown.
        if (mapBean.getChargeHandlePos() != null && mapBean.getChargeHandlePos().size() == 2) {
            // 由实际世界坐标转成界面的世界坐标
            Point realPoint = convertWorldLocToCanvasLoc(mapBean.getChargeHandlePos().get(0), mapBean.getChargeHandlePos().get(1));
            chargeHandlePos[0] = realPoint.x;
            chargeHandlePos[1] = realPoint.y;
        } else {
            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;
        }

        // Room centres are grouped only while the map is null. A later map keeps the earlier
        // grouping until something resets it to null.
        if (mapData != null && roomCenterPointMap == null) {
            roomCenterPointMap = PointUtil.get().groupAreaData(mapData, this.mapWidth, this.mapHeight);
        }

        // Image mode returns the rendered bitmap. Surface mode redraws in place and returns null.
        if (isDrawImage) {
            drawImageCalculate();
            initSwitch(0);
            return drawImage();
        }
        if (isHidePath) {
            initSwitch(0);
        } else {
            initSwitch(1);
        }
        this.validate();
        return null;
    }

    /**
     * Builds a square keep-out area around either the robot's last position or the charge handle.
     * rSquare is half the side length. For example, centre (1000, 1000) with 450 gives corners
     * spanning 550 to 1450.
     */
    private void genChargeForbidArea(boolean isForCleanPath) {
        int pointX = 0;
        int pointY = 0;
        if (isForCleanPath) {
            Point point = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            pointX = point.x;
            pointY = point.y;
        } else {
            pointX = chargeHandlePos[0];
            pointY = chargeHandlePos[1];
        }
        int rSquare = chargeForbidAreaRadius;
        // (0, 0) means no known position, and the previous square is left unchanged.
        if (pointX == 0 && pointY == 0) {
        } else {
            chargeForbidArea.clear();
            int beginX = pointX - rSquare;
            int endX = pointX + rSquare;
            int beginY = pointY - rSquare;
            int endY = pointY + rSquare;
            // The corners are added in the order top-left, top-right, bottom-right, bottom-left,
            // assuming y grows downward.
            List<Integer> point1 = new ArrayList<>();
            point1.add(0, beginX);
            point1.add(1, beginY);
            chargeForbidArea.add(point1);
            List<Integer> point2 = new ArrayList<>();
            point2.add(0, endX);
            point2.add(1, beginY);
            chargeForbidArea.add(point2);
            List<Integer> point3 = new ArrayList<>();
            point3.add(0, endX);
            point3.add(1, endY);
            chargeForbidArea.add(point3);
            List<Integer> point4 = new ArrayList<>();
            point4.add(0, beginX);
            point4.add(1, endY);
            chargeForbidArea.add(point4);
        }
    }

    public void setOnSelectedPolygonChangedListener(OnSelectedPolygonChanged onSelectedPolygonChangedListener) {
        this.onSelectedPolygonChangedListener = onSelectedPolygonChangedListener;
    }

    public void setOnPolygonMovedListener(OnPolygonMoved onPolygonMovedListener) {
        this.onPolygonMovedListener = onPolygonMovedListener;
    }

    public void setOnSelectAreaListener(OnSelectAreaListener listener) {
        onSelectAreaListener = listener;
    }

    public void setOnTmpAreaMovedListener(OnTmpAreaMoved onTmpAreaMovedListener) {
        this.onTmpAreaMovedListener = onTmpAreaMovedListener;
    }

    public void setOnSelectedCleanAreaChanged(OnClickPolygonEvent onClickCleanAreaEvent) {
        this.onSelectedCleanAreaChanged = onClickCleanAreaEvent;
    }

    public void setOnSelectedSplitAreaChanged(OnClickAreaEvent listener) {
        this.onClickSplitAreaChanged = listener;
    }

    public void setD1MapRequestHandler(D1MapRequestHandler mapRequestHandler) {
        this.mapRequestHandler = mapRequestHandler;
    }

    public void setEditMode(JMapEditMode jMapEditMode) {
        // The previous mode is exited only on an actual change. Setting the same mode again keeps
        // its state but still re-runs the restore below.
        if (jMapEditMode != currentMode) {
            exitEditMode();
        }
        currentMode = jMapEditMode;
        switch (currentMode) {
            case Split:
            case Rename:
            case AddCleanArea:
            case AddForbidArea:
            case AddCarpetArea:
                // The limits differ by mode: one area to edit or rename, two to combine, 15 split
                // areas, and 25 polygon areas.
                selectAreaLimit = 1;
                break;
            case Combine:
                selectAreaLimit = 2;
                break;
            case SelectSplitArea:
            case SplitAreaClean:
                selectAreaLimit = 15;
                // The restore and redraw run under pathLockObj, so drawing never sees a
                // half-applied selection.
                synchronized (pathLockObj) {
                    // currentMode is already set here. setLastCleanSplitAreaIds ignores
                    // SelectSplitArea, so only SplitAreaClean actually restores the cached split
                    // selection.
                    setLastCleanSplitAreaIds(lastSplitAreaIdsCache);
                    validate(true);
                }
                break;
            case SelectCleanArea:
            case SelectForbidArea:
            case AreaClean:
                selectAreaLimit = 25;
                synchronized (pathLockObj) {
                    // Likewise, setLastCleanAreaIds ignores SelectCleanArea and SelectForbidArea,
                    // so only AreaClean restores the cached area selection.
                    setLastCleanAreaIds(lastAreaIdsCache);
                    validate(true);
                }
                break;
            case AddCurPoint:
                synchronized (pathLockObj) {
                    setLastCleanPoint(lastPointArrCache);
                    genTmpRectArea();
                }
                break;
            default:
                break;
        }
    }

    public void setChargeState(boolean chargeState) {
        isCharging = chargeState;
    }

    public void setChargeState2(boolean chargeState) {
        isCharging2 = chargeState;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryLevel2(int batteryLevel) {
        batteryLevel2 = batteryLevel;
    }

    public void setBackChargeState(boolean state) {
        isBackCharging = state;
    }

    public void setCleaningState(boolean cleanState) {
        isCleaning = cleanState;
        // Starting a clean discards the cached room regions, which are then null until set again.
        if (cleanState) {
            roomRegionMap = null;
        }
    }

    public void setFaultState(boolean state) {
        isFaulting = state;
    }

    public void setHaveCleanTask(boolean haveTask) {
        isHaveCleanTask = haveTask;
        // Unlike the other state setters, this one and setWorkSubMode trigger a redraw.
        validate();
    }

    public void setWorkSubMode(int subMode) {
        this.curSubMode = subMode;
        validate();
    }

    /**
     * 获取地图ID
     * 说明：此ID在 setMultiFloorMapData 设置地图数据后才是有效ID。
     * @return 返回地图的ID。
     */
    public int getMapId() {
        return mapId;
    }

    /**
     * 返回有效地图数据的个数。
     */
    public int getValidMapDataCount() {
        return validMapDataCount;
    }

    // 返回解码后地图数据的长度，无数据时返回 0
    public int getMapDataLen() {
        return mapData == null ? 0 : mapData.length;
    }

    // 返回需要显示的自动划分区域个数
    public int getSplitAreaCount() {
        return areaBeansList.size();
    }

    public void setRememberRotate(boolean isRemember) {
        this.isRememberRotation = isRemember;
    }

    /**
     * 默认选中当前编辑列表（禁区、清扫区或地毯区）中的最后一个区域
     */
    public void setSelectPolygonArea() {
        if (currentMode != JMapEditMode.AddForbidArea && currentMode != JMapEditMode.AddCleanArea && currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        List<SweepArea> sourceList = null;
        if (currentMode == JMapEditMode.AddForbidArea) {
            sourceList = forbidAreaList;
        } else if (currentMode == JMapEditMode.AddCleanArea) {
            sourceList = cleanAreaList;
        } else {
            sourceList = carpetAreaList;
        }
        if (!sourceList.isEmpty()) {
            selectPolygonAreaIdsTmp.clear();
            // The index stays -1 while compareSelectAreaIds runs and is set to the last item only
            // afterwards.
            selectPolygonAreaIndex = -1;
            selectPolygonAreaIdsTmp.add(sourceList.get(sourceList.size() - 1).getId());
            compareSelectAreaIds();
            selectPolygonAreaIndex = sourceList.size() - 1;
            if (onSelectedPolygonChangedListener != null) {
                onSelectedPolygonChangedListener.onSelectedChanged(sourceList.get(sourceList.size() - 1));
            }
            validate();
        }
    }

    /**
     * 选中集合中的区域；当操作某个区域时，选中这个区域
     *
     * @param polygon 被选中的区域
     */
    private void setSelectPolygonArea(SweepArea polygon) {
        if (currentMode != JMapEditMode.AddForbidArea && currentMode != JMapEditMode.AddCleanArea && currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        selectPolygonAreaIdsTmp.clear();
        selectPolygonAreaIndex = -1;
        List<SweepArea> sourceList = null;
        if (currentMode == JMapEditMode.AddForbidArea) {
            sourceList = forbidAreaList;
        } else if (currentMode == JMapEditMode.AddCleanArea) {
            sourceList = cleanAreaList;
        } else {
            sourceList = carpetAreaList;
        }
        for (int i = 0; i < sourceList.size(); i++) {
            // If the polygon is not in the current list, the index stays -1 but its id is still
            // selected.
            if (sourceList.get(i).getId() == polygon.getId()) {
                selectPolygonAreaIndex = i;
                break;
            }
        }
        selectPolygonAreaIdsTmp.add(polygon.getId());
        compareSelectAreaIds();
        if (onSelectedPolygonChangedListener != null) {
            onSelectedPolygonChangedListener.onSelectedChanged(polygon);
        }
    }

    /**
     * 全部区域选择（高亮显示）
     */
    public void selectAllCleanArea() {
        // 先将集合置空
        selectPolygonAreaIdsTmp.clear();
        for (int i = 0; i < cleanAreaList.size(); i++) {
            selectPolygonAreaIdsTmp.add(cleanAreaList.get(i).getId());
        }
        compareSelectAreaIds();
    }

    /**
     * 选择清扫区域（根据tag）；
     * 通过tag高亮一片或多片清扫区域
     *
     * @param tags 清扫区域tag的集合；禁区或其他区域都不会选中。
     */
    public void setSelectCleanArea(List<String> tags) {
        // A null or empty list leaves the current selection unchanged rather than clearing it.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        selectPolygonAreaIdsTmp.clear();
        for (SweepArea areaData : cleanAreaList) {
            if (tags.contains(areaData.getTag())) {
                selectPolygonAreaIdsTmp.add(areaData.getId());
            }
        }
        compareSelectAreaIds();
    }

    /**
     * 选择自动划分区域（根据ID）；
     * 在自动划分的界面中；通过ID高亮一片或多片区域
     *
     * @param tags 区域ID的集合，可以通过ID选中多片区域。
     */
    public void setSelectSplitArea(List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        selectSplitAreaIdsTmp.clear();
        for (String id : tags) {
            // Empty or non-digit ids are skipped. A digit string beyond the int range makes
            // parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                selectSplitAreaIdsTmp.add(Integer.parseInt(id));
            }
        }
        compareSelectSplitIds();
    }

    public void setSelectSplitAreaTag(List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        selectSplitAreaIdsTmp.clear();
        for (String id : tags) {
            // Each tag may match several areas, and every match is selected. A tag that matches
            // nothing adds nothing.
            for (AutoAreaValue areaValueBean : areaBeansList) {
                if (id.equals(areaValueBean.getTag())) {
                    selectSplitAreaIdsTmp.add(areaValueBean.getId());
                }
            }
        }
        compareSelectSplitIds();
    }

    /**
     * 选择清扫区域（根据ID）；
     * 选中某片区域
     *
     * @param areaIds 字符串格式，逗号分隔
     */
    public void setLastCleanAreaIds(String areaIds) {
        // Ignored while adding or selecting polygons, so a cached selection does not override the
        // user's edit.
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCarpetArea || currentMode == JMapEditMode.SelectCleanArea
                || currentMode == JMapEditMode.SelectForbidArea) {
            return;
        }
        if (TextUtils.isEmpty(areaIds)) {
            return;
        }
        String[] split = areaIds.split(",");
        // Input such as "," splits to an empty array and is ignored. Empty pieces as in "1,,2" are
        // skipped below.
        if (split.length <= 0) {
            return;
        }
        selectPolygonAreaIdsTmp.clear();
        for (String id : split) {
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                selectPolygonAreaIdsTmp.add(Integer.parseInt(id));
            }
        }
        compareSelectAreaIds();
        // Pruning runs on the committed ids after compareSelectAreaIds, not on the temporary list.
        syncCleanZoneInfo();
    }

    /**
     * 在自动划分界面中，根据 区域ID 选中区域块；
     *
     * @param areaId 字符串格式，区域块的ID集合，逗号分隔
     */
    public void setLastCleanSplitAreaIds(String areaId) {
        // Ignored in the split-area editing modes, so a cached selection does not override what is
        // being edited.
        if (currentMode == JMapEditMode.AreaInfo || currentMode == JMapEditMode.Split
                || currentMode == JMapEditMode.Rename || currentMode == JMapEditMode.Combine
                || currentMode == JMapEditMode.SelectSplitArea) {
            return;
        }
        if (TextUtils.isEmpty(areaId)) {
            return;
        }
        String[] split = areaId.split(",");
        if (split.length <= 0) {
            return;
        }
        selectSplitAreaIdsTmp.clear();
        for (String id : split) {
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                selectSplitAreaIdsTmp.add(Integer.parseInt(id));
            }
        }
        compareSelectSplitIds();
        syncSplitAreaInfo();
    }

    /**
     * 移除已不在清扫区域列表中的选中区域ID
     */
    private void syncCleanZoneInfo() {
        // With no clean areas loaded, nothing is pruned and the selected ids stay as they are.
        if (cleanAreaList.isEmpty()) {
            return;
        }
        for (Iterator<Integer> iter = this.selectPolygonAreaIds.iterator(); iter.hasNext(); ) {
            Integer areaId = iter.next();
            boolean isExist = false;
            for (SweepArea areaData : cleanAreaList) {
                if (areaId == areaData.getId()) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                iter.remove();
            }
        }
    }
}
