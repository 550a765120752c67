package com.brilator.ft_common.ui.map_view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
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

public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    private final Map<Integer, List<Float>> virtualWallRect;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private final List<SweepArea> forbidAreaList;
    private final List<AutoAreaValue> areaBeansList;
    private final Object pathLockObj;
    private final int[] chargeHandlePos;
    private final List<List<Integer>> chargeForbidArea;
    private int chargeForbidAreaRadius;
    private final Point pointCleanPos;
    private final List<Integer> selectSplitAreaIds;
    private final List<Integer> selectSplitAreaIdsTmp;
    private final List<Integer> selectPolygonAreaIds;
    private final List<Integer> selectPolygonAreaIdsTmp;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private OnSelectAreaListener onSelectAreaListener;
    private OnTmpAreaMoved onTmpAreaMovedListener;
    private OnPolygonMoved onPolygonMovedListener;
    private OnClickPolygonEvent onSelectedCleanAreaChanged;
    private OnClickAreaEvent onClickSplitAreaChanged;
    private boolean isCharging = false;
    private int batteryLevel = 100;
    private boolean isBackCharging = false;
    private boolean isCleaning = false;
    private boolean isFaulting = false;
    private boolean isHaveCleanTask = false;
    private int curSubMode = 0;
    private boolean isMapEverDraw = false;
    private byte[] mapData;
    private int validMapDataCount;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private int mapWidthInMM = 0;
    private int mapHeightInMM = 0;
    private int[] mColor;
    private int[] mSelectColor;
    private int AreaMinEdgePixel;
    private int i2;
    private int tmpAreaEdgePixel;
    private int pointCleanEdgePixel = 0;
    private int curPointCleanEdgePixel = 0;
    private float pointCleanLen = 1.45F;
    private boolean isCurPointClean;
    private float x_min, y_min;
    private float worldCoordinateMinX, worldCoordinateMinY;
    private float mapInRealityRatio;
    private int mapId, mapPathId;
    private Map<Integer, Point> roomCenterPointMap;
    private Map<Integer, List<Long>> roomRegionMap;
    private int lastRobotPosX;
    private int lastRobotPosY;
    private JMapEditMode currentMode;
    private boolean isMapImage;
    private boolean isRememberRotation;
    private int selectPolygonAreaIndex;
    private boolean isSplitAreaSelectable;
    private boolean isCleanAreaSelectable;
    private int currentSelectIndex;
    private int selectAreaLimit;
    private String lastAreaIdsCache;
    private String lastSplitAreaIdsCache;
    private String lastCleanPosCache;

    /**
     * Replaces all map state from the given data. It returns a bitmap only when drawImage is true.
     * Null input returns null and leaves the current state untouched.
     */
    public Bitmap setMultiFloorMapData(MultiFloorMapData mapData, boolean drawImage, boolean dontDrawPath) {
        // This check runs before any state is reset.
        if (mapData == null) {
            return null;
        }
        isMapImage = drawImage;
        isMapEverDraw = false;
        this.mapData = null;
        validMapDataCount = 0;
        isCurPointClean = false;
        forbidAreaList.clear();
        virtualWallRect.clear();
        cleanAreaList.clear();
        carpetAreaList.clear();
        areaBeansList.clear();
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        currentSelectIndex = -1;
        chargeHandlePos[0] = 0;
        chargeHandlePos[1] = 0;
        pointCleanEdgePixel = 0;
        curPointCleanEdgePixel = 0;
        isHaveCleanTask = false;
        mapPathId = -1;
        mapId = mapData.getMapID();
        // The decoded buffer is expected to hold one byte per cell, width times height.
        this.mapData = ByteUtil.decodeLz4Str(mapData.getMap(), mapData.getWidth() * mapData.getHeight());
        int preHeight = mapHeight;
        int preWidth = mapWidth;

        mapWidth = mapData.getWidth();
        mapHeight = mapData.getHeight();
        // Resolution is in metres per cell, so this gives millimetres per cell. For example, 0.05
        // gives 50 mm per cell, and a 40-cell side becomes 2000 mm.
        mapInRealityRatio = mapData.getResolution() * 1000F;// 单位毫米
        mapWidthInMM = (int) (mapWidth * mapInRealityRatio);
        mapHeightInMM = (int) (mapHeight * mapInRealityRatio);
        // The radius is nine cells expressed in millimetres. At 50 mm per cell this is 450.
        chargeForbidAreaRadius = (int) (9F * mapInRealityRatio);
        x_min = mapData.getX_min();
        y_min = mapData.getY_min();
        worldCoordinateMinX = x_min * 1000F;
        worldCoordinateMinY = y_min * 1000F;
        // The color buffers are reallocated only when the grid size changes outside image mode.
        // Otherwise the existing arrays are kept with their current contents.
        if ((preHeight != mapHeight || preWidth != mapWidth) && !drawImage) {
            mColor = new int[mapWidth * mapHeight];
            Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);
            mSelectColor = new int[mapWidth * mapHeight];
            Arrays.fill(mSelectColor, 0, mSelectColor.length, 0);
            remeasureLayout();
        }
        // This covers the first call, and image mode before any buffer exists.
        if (mColor == null) {
            mColor = new int[mapWidth * mapHeight];
            Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);
        }
        if (mSelectColor == null) {
            mSelectColor = new int[mapWidth * mapHeight];
            Arrays.fill(mSelectColor, 0, mSelectColor.length, 0);
        }

        int mapMinSidePixel = Math.min(mapWidthInMM, mapHeightInMM);
        tmpAreaEdgePixel = mapMinSidePixel / 4;
        // Despite the name, this value is in millimetres. It is capped at a quarter of the shorter
        // map side. For example, a 2000 x 1500 mm map gives min(400, 375) = 375.
        AreaMinEdgePixel = 400;// 单位毫米，设置矩形面边长的最小尺寸
        if (AreaMinEdgePixel > tmpAreaEdgePixel) {
            AreaMinEdgePixel = tmpAreaEdgePixel;
        }

        if (mapData.getArea() != null && !mapData.getArea().isEmpty()) {
            for (SweepArea bean : mapData.getArea()) {
                if (bean.getVertexs() == null) {
                    continue;
                }
                List<List<Integer>> convertVertex = convertWorldLocToCanvasLoc(bean.getVertexs());
                // Only four-vertex areas have their point order rearranged.
                if (convertVertex.size() == 4) {
                    reArrangePointOrder(convertVertex);
                }
                SweepArea convertAreaInfo = new SweepArea(bean.getActive(), bean.getForbidType(),
                        bean.getId(), bean.getMode(), bean.getName(), bean.getTag(), bean.getAppModel(),
                        convertVertex);
                // Forbid is tested first. The point-clean branch comes before plain normal/depth,
                // so point areas never land in cleanAreaList.
                if (Objects.equals(convertAreaInfo.getActive(), "forbid")) {
                    // 禁区
                    forbidAreaList.add(convertAreaInfo);
                    if (isForbidLineArea(bean)) {
                        // 禁线
                        calcOutLineRect(convertAreaInfo.getId(), convertVertex);
                    }
                } else if (!TextUtils.isEmpty(bean.getActive())
                        && !TextUtils.isEmpty(bean.getMode())
                        && (Objects.equals(bean.getActive(), "normal") || Objects.equals(bean.getActive(), "depth"))
                        && (Objects.equals(bean.getMode(), "curpoint") || Objects.equals(bean.getMode(), "point"))) {
                    // 点清扫点，点清扫需要划定绘制范围
                    if (Objects.equals(bean.getMode(), "curpoint")) {
                        isCurPointClean = true;
                    }
                    if (bean.getVertexs() != null) {
                        if (bean.getVertexs().size() >= 4) {// 定点宽高长度取决于点的位置
                            List<Integer> pos0 = bean.getVertexs().get(0);
                            List<Integer> pos1 = bean.getVertexs().get(1);
                            // The edge length is the x distance between the first two raw
                            // vertices, not the converted ones.
                            float kRatio = Math.abs(pos0.get(0) - pos1.get(0));
                            if (isCurPointClean) {
                                curPointCleanEdgePixel = (int) kRatio;
                            } else {
                                pointCleanEdgePixel = (int) kRatio;
                            }
                        }
                        addTmpPoints(bean.getVertexs());
                    }
                } else if (Objects.equals(convertAreaInfo.getActive(), "normal")
                        || Objects.equals(convertAreaInfo.getActive(), "depth")) {
                    cleanAreaList.add(convertAreaInfo);
                } else if (Objects.equals(convertAreaInfo.getActive(), "carpet")) {
                    // 地毯区域
                    carpetAreaList.add(convertAreaInfo);
                }
            }
        }
        if (mapData.getAutoAreaValue() != null && !mapData.getAutoAreaValue().isEmpty()) {
            areaBeansList.addAll(mapData.getAutoAreaValue());
        }
        // Defaults apply only when no area supplied a width: 1500 for the current point, and 1.45
        // x 1000 = 1450 otherwise.
        if (isCurPointClean && curPointCleanEdgePixel == 0) {
            curPointCleanEdgePixel = 1500;
        }
        if (pointCleanEdgePixel == 0) {
            pointCleanEdgePixel = (int) (pointCleanLen * 1000F);
        }
        if (mapData.getPosArray() != null && !mapData.getPosArray().isEmpty()) {
            addTrackPath(mapData.getPosArray());
        }
        // The position is taken only when exactly two coordinates are present. (0, 0) stands for
        // no position, and genChargeForbidArea skips it.
        if (mapData.getChargeHandlePos() != null && mapData.getChargeHandlePos().size() == 2) {
            Point pos = convertWorldLocToCanvasLoc(mapData.getChargeHandlePos().get(0),
                    mapData.getChargeHandlePos().get(1));
            chargeHandlePos[0] = pos.x;
            chargeHandlePos[1] = pos.y;
        } else {
            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;
        }
        // Room centres are grouped only while the map is still null, so later maps reuse the first
        // result.
        if (this.mapData != null && roomCenterPointMap == null) {
            roomCenterPointMap = PointUtil.get()
                    .groupAreaData(this.mapData, mapWidth, mapHeight);
        }
        // Only image mode returns a bitmap. The live view redraws through validate and returns
        // null.
        if (drawImage) {
            drawImageCalculate();
            initSwitch(0);
            return drawImage();
        }
        if (dontDrawPath) {
            initSwitch(0);
        } else {
            initSwitch(1);
        }
        validate();
        return null;
    }

    /**
     * Builds a square forbid area of side 2 x radius around the robot or charger position. For
     * example, centre (1000, 800) with radius 450 gives x 550..1450 and y 350..1250.
     */
    private void genChargeForbidArea(boolean isFromRobotPos) {
        int targetX, targetY;
        if (isFromRobotPos) {
            Point pos = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            targetX = pos.x;
            targetY = pos.y;
        } else {
            targetX = chargeHandlePos[0];
            targetY = chargeHandlePos[1];
        }
        int radius = chargeForbidAreaRadius;
        // A (0, 0) target returns before the clear, so the previous square is kept.
        if (targetX == 0 && targetY == 0) {
            return;
        }
        chargeForbidArea.clear();
        int minX = targetX - radius;// xMin
        int maxX = targetX + radius;// xMax
        int minY = targetY - radius;// yMin
        int maxY = targetY + radius;// yMax
        // Corners are added in order: top-left, top-right, bottom-right, bottom-left.
        List<Integer> topLeft = new ArrayList<>();
        topLeft.add(0, minX);
        topLeft.add(1, minY);
        chargeForbidArea.add(topLeft);
        List<Integer> topRight = new ArrayList<>();
        topRight.add(0, maxX);
        topRight.add(1, minY);
        chargeForbidArea.add(topRight);
        List<Integer> bottomRight = new ArrayList<>();
        bottomRight.add(0, maxX);
        bottomRight.add(1, maxY);
        chargeForbidArea.add(bottomRight);
        List<Integer> bottomLeft = new ArrayList<>();
        bottomLeft.add(0, minX);
        bottomLeft.add(1, maxY);
        chargeForbidArea.add(bottomLeft);
    }

    public void setOnSelectedPolygonChangedListener(OnSelectedPolygonChanged selectedPolygonChangedListener) {
        this.onSelectedPolygonChangedListener = selectedPolygonChangedListener;
    }

    public void setOnPolygonMovedListener(OnPolygonMoved polygonMovedListener) {
        this.onPolygonMovedListener = polygonMovedListener;
    }

    public void setOnSelectAreaListener(OnSelectAreaListener selectAreaListener) {
        this.onSelectAreaListener = selectAreaListener;
    }

    public void setOnTmpAreaMovedListener(OnTmpAreaMoved tmpAreaMovedListener) {
        this.onTmpAreaMovedListener = tmpAreaMovedListener;
    }

    public void setOnSelectedCleanAreaChanged(OnClickPolygonEvent selectedCleanAreaChanged) {
        this.onSelectedCleanAreaChanged = selectedCleanAreaChanged;
    }

    public void setOnSelectedSplitAreaChanged(OnClickAreaEvent selectedCleanAreaChanged) {
        this.onClickSplitAreaChanged = selectedCleanAreaChanged;
    }

    /**
     * @param mode JMapEditMode
     */
    public void setEditMode(JMapEditMode mode) {
        // Exit cleanup runs only on a real mode change. Setting the same mode again keeps its edit
        // state.
        if (mode != currentMode) {
            exitEditMode();
        }
        currentMode = mode;
        switch (currentMode) {
            case Rename:
            case AddForbidArea:
            case AddCleanArea:
            case Split:
            case AddCarpetArea:
                // Modes that fall to default, and AddCurPoint, keep whatever limit was set before.
                selectAreaLimit = 1;
                break;
            case Combine:
                selectAreaLimit = 2;
                break;
            case AreaClean:
            case SelectForbidArea:
            case SelectCleanArea:
                selectAreaLimit = 25;
                // The cached selection is restored and redrawn while holding pathLockObj.
                synchronized (pathLockObj) {
                    setLastCleanAreaIds(lastAreaIdsCache);
                    validate(true);
                }
                break;
            case AddCurPoint: {
                synchronized (pathLockObj) {
                    setLastCleanPoint(lastCleanPosCache);
                    genTmpRectArea();
                }
                break;
            }
            case SplitAreaClean:
            case SelectSplitArea: {
                selectAreaLimit = 15;
                synchronized (pathLockObj) {
                    setLastCleanSplitAreaIds(lastSplitAreaIdsCache);
                    validate(true);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setChargeState(boolean chargeing) {
        this.isCharging = chargeing;
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    public void setBackChargeState(boolean backCharging) {
        this.isBackCharging = backCharging;
    }

    public void setCleaningState(boolean cleaning) {
        isCleaning = cleaning;
        if (isCleaning) {
            // Starting a clean drops the cached room regions. Stopping a clean leaves them as they
            // are.
            roomRegionMap = null;
        }
    }

    public void setFaultState(boolean faulting) {
        isFaulting = faulting;
    }

    public void setHaveCleanTask(boolean haveCleanTask) {
        this.isHaveCleanTask = haveCleanTask;
        validate();
    }

    public void setWorkSubMode(int subMode) {
        this.curSubMode = subMode;
        validate();
    }

    public int getMapId() {
        return mapId;
    }

    public int getValidMapDataCount() {
        return validMapDataCount;
    }

    public int getMapDataLen() {
        return mapData == null ? 0 : mapData.length;
    }

    public int getSplitAreaCount() {
        return areaBeansList.size();
    }

    public void setRememberRotate(boolean remember) {
        isRememberRotation = remember;
    }

    /**
     * Selects the newest area, the last one in the list for the current add mode. An empty list
     * leaves the selection unchanged.
     */
    public void setSelectPolygonArea() {
        if (currentMode != JMapEditMode.AddForbidArea
                && currentMode != JMapEditMode.AddCleanArea
                && currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        List<SweepArea> tmpAreaList;
        if (currentMode == JMapEditMode.AddForbidArea) {
            tmpAreaList = forbidAreaList;
        } else if (currentMode == JMapEditMode.AddCleanArea) {
            tmpAreaList = cleanAreaList;
        } else {
            tmpAreaList = carpetAreaList;
        }
        if (tmpAreaList.isEmpty()) {
            return;
        }
        selectPolygonAreaIdsTmp.clear();
        selectPolygonAreaIndex = -1;
        int lastIndex = tmpAreaList.size() - 1;
        selectPolygonAreaIdsTmp.add(tmpAreaList.get(lastIndex).getId());
        compareSelectAreaIds();
        // The index is set after compareSelectAreaIds has run.
        selectPolygonAreaIndex = lastIndex;
        if (onSelectedPolygonChangedListener != null) {
            onSelectedPolygonChangedListener.onSelectedChanged(tmpAreaList.get(lastIndex));
        }
        validate();
    }

    /**
     * If the id is not found, the index stays -1, but the id is still selected and reported.
     * Unlike the public overload, this does not redraw.
     */
    private void setSelectPolygonArea(SweepArea sweepArea) {
        if (currentMode != JMapEditMode.AddForbidArea
                && currentMode != JMapEditMode.AddCleanArea
                && currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        selectPolygonAreaIdsTmp.clear();
        selectPolygonAreaIndex = -1;
        List<SweepArea> tmpAreaList;
        if (currentMode == JMapEditMode.AddForbidArea) {
            tmpAreaList = forbidAreaList;
        } else if (currentMode == JMapEditMode.AddCleanArea) {
            tmpAreaList = cleanAreaList;
        } else {
            tmpAreaList = carpetAreaList;
        }
        for (int index = 0; index < tmpAreaList.size(); index++) {
            SweepArea area = tmpAreaList.get(index);
            if (area.getId() == sweepArea.getId()) {
                selectPolygonAreaIndex = index;
                break;
            }
        }
        selectPolygonAreaIdsTmp.add(sweepArea.getId());
        compareSelectAreaIds();
        if (onSelectedPolygonChangedListener != null) {
            onSelectedPolygonChangedListener.onSelectedChanged(sweepArea);
        }
    }

    public void selectAllCleanArea() {
        selectPolygonAreaIdsTmp.clear();
        for (SweepArea area : cleanAreaList) {
            selectPolygonAreaIdsTmp.add(area.getId());
        }
        compareSelectAreaIds();
    }

    public void setSelectCleanArea(List<String> tags) {
        // Null or empty input leaves the current selection unchanged rather than clearing it.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        selectPolygonAreaIdsTmp.clear();
        for (SweepArea area : cleanAreaList) {
            if (tags.contains(area.getTag())) {
                selectPolygonAreaIdsTmp.add(area.getId());
            }
        }
        compareSelectAreaIds();
    }

    public void setSelectSplitArea(List<String> wsIds) {
        if (wsIds == null || wsIds.isEmpty()) {
            return;
        }
        selectSplitAreaIdsTmp.clear();
        for (String areaId : wsIds) {
            // Entries that are empty or not all digits are skipped, so negative ids are dropped.
            if (!TextUtils.isEmpty(areaId) && TextUtils.isDigitsOnly(areaId)) {
                selectSplitAreaIdsTmp.add(Integer.parseInt(areaId));
            }
        }
        compareSelectSplitIds();
    }

    public void setSelectSplitAreaTag(List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        selectSplitAreaIdsTmp.clear();
        // Repeated tags add the same id more than once.
        for (String tag : tags) {
            for (AutoAreaValue area : areaBeansList) {
                if (tag.equals(area.getTag())) {
                    selectSplitAreaIdsTmp.add(area.getId());
                }
            }
        }
        compareSelectSplitIds();
    }

    /**
     * Restores a comma-separated id list such as "3,7,x", which becomes [3, 7]. It is ignored in
     * add and select modes, and when the input is empty.
     */
    public void setLastCleanAreaIds(String cleanAreaIds) {
        if (currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCarpetArea
                || currentMode == JMapEditMode.SelectCleanArea
                || currentMode == JMapEditMode.SelectForbidArea
                || TextUtils.isEmpty(cleanAreaIds)) {
            return;
        }
        String[] split = cleanAreaIds.split(",");
        // A string made only of commas, such as ",,", splits to an empty array.
        if (split.length <= 0) {
            return;
        }
        selectPolygonAreaIdsTmp.clear();
        for (String s : split) {
            if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                selectPolygonAreaIdsTmp.add(Integer.parseInt(s));
            }
        }
        compareSelectAreaIds();
        // Stored ids that no longer match a clean area are pruned.
        syncCleanZoneInfo();
    }

    /**
     * This is the split-area counterpart. It is ignored in edit modes and SelectSplitArea.
     */
    public void setLastCleanSplitAreaIds(String splitAreaIds) {
        if (currentMode == JMapEditMode.AreaInfo
                || currentMode == JMapEditMode.Split
                || currentMode == JMapEditMode.Rename
                || currentMode == JMapEditMode.Combine
                || currentMode == JMapEditMode.SelectSplitArea
                || TextUtils.isEmpty(splitAreaIds)) {
            return;
        }
        String[] split = splitAreaIds.split(",");
        if (split.length <= 0) {
            return;
        }
        selectSplitAreaIdsTmp.clear();
        for (String s : split) {
            if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                selectSplitAreaIdsTmp.add(Integer.parseInt(s));
            }
        }
        compareSelectSplitIds();
        syncSplitAreaInfo();
    }

    private void syncCleanZoneInfo() {
        // With no clean areas loaded, nothing is pruned and every stored id is kept.
        if (cleanAreaList.isEmpty()) {
            return;
        }
        // Removal goes through the iterator, which avoids ConcurrentModificationException on the
        // list being walked.
        for (Iterator<Integer> iterator = selectPolygonAreaIds.iterator(); iterator.hasNext(); ) {
            int areaId = iterator.next();
            boolean matched = false;
            for (SweepArea area : cleanAreaList) {
                if (areaId == area.getId()) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                iterator.remove();
            }
        }
    }

    private void syncSplitAreaInfo() {
        // With no split areas loaded, every stored id is kept.
        if (areaBeansList.isEmpty()) {
            return;
        }
        for (Iterator<Integer> iterator = selectSplitAreaIds.iterator(); iterator.hasNext(); ) {
            int areaId = iterator.next();
            boolean matched = false;
            for (AutoAreaValue area : areaBeansList) {
                if (areaId == area.getId()) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                iterator.remove();
            }
        }
    }

    /**
     * Expects "x,y" with both parts all digits. For example, "1200,800" sets (1200, 800). Extra
     * fields are ignored, and a negative or missing part leaves the point unchanged.
     */
    public void setLastCleanPoint(String lastCleanPoint) {
        if (currentMode == JMapEditMode.HistoryDisplay
                || TextUtils.isEmpty(lastCleanPoint)) {
            return;
        }
        String[] split = lastCleanPoint.split(",");
        if (split.length < 2) {
            return;
        }
        if (TextUtils.isEmpty(split[0]) || !TextUtils.isDigitsOnly(split[0])
                || TextUtils.isEmpty(split[1]) || !TextUtils.isDigitsOnly(split[1])) {
            return;
        }
        int xx = Integer.parseInt(split[0]);
        int yy = Integer.parseInt(split[1]);
        pointCleanPos.set(xx, yy);
    }

    public void setSplitAreaSelectable(boolean splitAreaSelectable) {
        isSplitAreaSelectable = splitAreaSelectable;
    }

    public void setCleanAreaSelectable(boolean cleanAreaSelectable) {
        isCleanAreaSelectable = cleanAreaSelectable;
    }
}
