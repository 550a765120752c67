package com.brilator.ft_common.ui.d1pro_map;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.d1pro.CountDownDto;
import com.brilator.ft_common.data.model.d1pro.CountDownValue;
import com.brilator.ft_common.data.model.d1pro.PedestrianDetectionDto;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.MapData;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.IntegerComparator;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.ft_common.util.ByteUtil;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    // region mapData

    private final List<SweepArea> forbidAreaList;
    private final Map<Integer, List<Float>> virtualWallRect;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private final StringBuilder areaIds;
    private final List<AutoAreaValue> areaBeansList;
    private final Map<Integer, Point> roomPointMap;
    private final List<PedestrianDetectionDto> pedestrianList;
    private final List<CountDownDto> countDown;
    private final Point pointCleanPos;
    private final List<Integer> selectSplitAreaIdsTmp;
    private final List<Integer> selectPolygonAreaIdsTmp;
    private RectF mapRect;
    private byte[] mapData;
    private Map<Integer, Point> roomCenterPointMap;

    private String lastAreaIdsCache;
    private String lastSplitAreaIdsCache;
    private String lastPointArrCache;
    private boolean isCurPointClean;
    private int AreaMinEdgePixel;
    private int tmpAreaEdgePixel;
    StringBuilder minSb;


    private JMapEditMode currentMode;
    private boolean isMapImage;
    private boolean isRotatableMap;

    private int[] mColor;
    private int[] mSelectColor;
    private float mapInRealityRatio;
    private boolean isCleaning = false;
    private boolean isHaveCleanTask = false;
    private boolean isRelease = false;
    private boolean isMapEverDraw = false;
    private int rotationDegree = 0;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private int areaCount = 0;
    private int mapWidthInMM = 40;
    private int mapHeightInMM = 40;
    private int pointCleanEdgePixel = 0;
    private int curPointCleanEdgePixel = 0;
    private float pointCleanLen = 1.45F;
    private float x_min;
    private float y_min;
    private float worldCoordinateMinX;
    private float worldCoordinateMinY;
    private final float[] f;
    private int mapId;
    private int mapPathId;
    private int validMapDataCount;
    private int selectPolygonAreaIndex;
    private Map<Integer, List<Long>> roomRegionMap;
    private final Object pathLockObj;
    private final int[] chargeHandlePos;
    private int chargeForbidAreaRadius;
    private int totalCleanRemainTime;
    private boolean isMapRotated;
    private int currentSelectIndex;

    public void setRotationDegree(int rotateDegree) {
        // Java's % keeps the sign, so the result lies in (-360, 360): 450 becomes 90, while -90
        // stays -90 and is not turned into 270.
        rotationDegree = rotateDegree % 360;
    }

    public int getRotationDegree() {
        return rotationDegree;
    }

    public void setMapRotated(boolean isRotate) {
        this.isMapRotated = isRotate;
    }

    public boolean isMapRotated() {
        return this.isMapRotated;
    }


    public void setMapData(MapData mapBean, AreaInfoProperty areaInfoArray,
                           List<PedestrianDetectionDto> pedestrian,
                           CountDownValue countDownValue) {
        // Defaults isMapImage to false.
        setMapData(mapBean, areaInfoArray, pedestrian, countDownValue, false);
    }

    public void setMapData(MapData mapBean, AreaInfoProperty areaInfoArray,
                           List<PedestrianDetectionDto> pedestrian,
                           CountDownValue countDownValue, boolean isMapImage) {
        if (mapBean == null) {
            return;
        }
        // After release, incoming map data is ignored.
        if (isRelease) {
            return;
        }
        // Everything that is refilled below is cleared first, so areas, pedestrians or countdowns
        // from an earlier map never carry over.
        synchronized (pathLockObj) {
            this.isMapImage = isMapImage;
            isMapEverDraw = false;
            validMapDataCount = 0;
            isCurPointClean = false;
            forbidAreaList.clear();
            virtualWallRect.clear();
            cleanAreaList.clear();
            areaBeansList.clear();
            carpetAreaList.clear();
            pedestrianList.clear();
            countDown.clear();
            totalCleanRemainTime = 0;
            selectPolygonAreaIndex = -1;
            currentSelectIndex = -1;
            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;
            pointCleanEdgePixel = 0;
            curPointCleanEdgePixel = 0;


            // A changed map id drops the cached room data
            int temp = mapId;
            // A null id is stored as -1. Two null ids in a row therefore count as the same map and
            // keep the caches.
            if (mapBean.getMapId() == null) {
                mapId = -1;
            } else {
                mapId = mapBean.getMapId();
            }
            if (temp != mapId) {
                roomCenterPointMap = null;
                roomRegionMap = null;
            }

            int mapPathTemp = mapPathId;
            if (mapBean.getPathId() == null) {
                mapPathId = -1;
            } else {
                mapPathId = mapBean.getPathId();
            }

            // A new path id invalidates the room caches even when the map id is unchanged.
            if (mapPathTemp != mapPathId) {
                roomCenterPointMap = null;
                roomRegionMap = null;
            }

            initSwitch(1);
            isRotatableMap = true;
            mapData = ByteUtil.decodeLz4Str(mapBean.getMap(), mapBean.getWidth() * mapBean.getHeight());
            int tempW = mapWidth;
            int tempH = mapHeight;

            // Width and height are swapped on purpose: the view's width is the bean's height. The
            // decode above uses width * height, and that product is the same either way.
            mapWidth = mapBean.getHeight();
            mapHeight = mapBean.getWidth();

            // Each grid cell is resolution * 1000 units long. With resolution 0.05 and 200 cells,
            // the ratio is 50 and the side is 10000 units.
            mapInRealityRatio = mapBean.getResolution() * 1000.0F;
            mapWidthInMM = (int) (mapWidth * mapInRealityRatio);
            mapHeightInMM = (int) (mapHeight * mapInRealityRatio);

            getValidAreaOffset();

            x_min = mapBean.getX_min();
            y_min = mapBean.getY_min();
            // The world origin is scaled by the same factor of 1000, so world points line up with
            // the map units above.
            worldCoordinateMinX = x_min * 1000.0F;
            worldCoordinateMinY = y_min * 1000.0F;

            // The pixel buffers are reallocated only when the swapped size changes, and the room
            // caches depend on that size too. Because tempW and tempH were taken before the swap,
            // this compares like with like.
            if (tempH != mapHeight || tempW != mapWidth) {
                mColor = new int[mapWidth * mapHeight];
                mSelectColor = new int[mapWidth * mapHeight];
                Arrays.fill(mSelectColor, 0, mSelectColor.length, 0);
                roomRegionMap = null;
                roomCenterPointMap = null;
                remeasureLayout();
            }
            // On the first call with an unchanged size, the buffers are still null, so they are
            // created here.
            if (mColor == null) {
                mColor = new int[mapWidth * mapHeight];
            }
            if (mSelectColor == null) {
                mSelectColor = new int[mapWidth * mapHeight];
                Arrays.fill(mSelectColor, 0, mSelectColor.length, 0);
            }
            // The charger keep-out radius is nine cells. With a ratio of 50 it is 450.
            chargeForbidAreaRadius = (int) (mapInRealityRatio * 9.0F);

            mapRect.set(0, 0, mapWidthInMM, mapHeightInMM);

            // The minimum area edge is 400, or a quarter of the shorter map side if that is less.
            // A shorter side of 1000 gives 250.
            tmpAreaEdgePixel = Math.min(mapWidthInMM, mapHeightInMM) / 4;
            AreaMinEdgePixel = 400;
            if (AreaMinEdgePixel > tmpAreaEdgePixel) {
                AreaMinEdgePixel = tmpAreaEdgePixel;
            }
            if (currentMode == JMapEditMode.AreaClean ||
                    currentMode == JMapEditMode.AddCurPoint ||
                    currentMode == JMapEditMode.SplitAreaClean) {
                // If no area task is running, the last saved selection is restored.
                if (mapBean.getArea() == null || mapBean.getArea().isEmpty()) {
                    isHaveCleanTask = false;
                    useLatestSelection();
                    if (currentMode == JMapEditMode.AddCurPoint) {
                        // A point of (0,0) is treated as not set yet, so it is moved to the map
                        // centre.
                        if (pointCleanPos.x == 0 && pointCleanPos.y == 0) {
                            pointCleanPos.x = mapWidthInMM / 2;
                            pointCleanPos.y = mapHeightInMM / 2;
                        }
                    }
                } else {
                    // While cleaning, the selection is rebuilt from the task's own areas instead
                    // of from the saved selection.
                    if (isCleaning) {
                        // While cleaning, take the selection from the areas of the running task
                        selectSplitAreaIdsTmp.clear();
                        selectPolygonAreaIdsTmp.clear();
                        for (SweepArea areaBean : mapBean.getArea()) {
                            if (TextUtils.isEmpty(areaBean.getActive()) || TextUtils.isEmpty(areaBean.getMode())) {
                                continue;
                            }
                            if ((Objects.equals(areaBean.getActive(), "normal") || Objects.equals(areaBean.getActive(), "depth"))
                                    && (Objects.equals(areaBean.getMode(), "curpoint") || Objects.equals(areaBean.getMode(), "point"))) {
                                if (Objects.equals(areaBean.getMode(), "curpoint")) {
                                    isCurPointClean = true;
                                }
                                // Areas with fewer than four vertices are skipped. For the rest,
                                // the edge length is the x distance between the first two
                                // vertices.
                                if (areaBean.getVertexs() == null || areaBean.getVertexs().size() < 4) {
                                    continue;
                                }
                                List<Integer> pointR = areaBean.getVertexs().get(0);
                                List<Integer> pointT = areaBean.getVertexs().get(1);
                                float edgeLen = Math.abs(pointR.get(0) - pointT.get(0));
                                if (isCurPointClean) {
                                    curPointCleanEdgePixel = (int) edgeLen;
                                } else {
                                    pointCleanEdgePixel = (int) edgeLen;
                                }

                                addTmpPoints(areaBean.getVertexs());
                            } else if (!Objects.equals(areaBean.getActive(), "forbid")
                                    && (Objects.equals(areaBean.getMode(), "area") || Objects.equals(areaBean.getMode(), "default"))) {
                                if (currentMode == JMapEditMode.AreaClean ||
                                        currentMode == JMapEditMode.SplitAreaClean ||
                                        currentMode == JMapEditMode.AddCurPoint ||
                                        currentMode == JMapEditMode.None) {
                                    selectPolygonAreaIdsTmp.add(areaBean.getId());
                                }
                            } else if (Objects.equals(areaBean.getMode(), "autolayer")) {
                                if (currentMode == JMapEditMode.AreaClean ||
                                        currentMode == JMapEditMode.SplitAreaClean ||
                                        currentMode == JMapEditMode.AddCurPoint ||
                                        currentMode == JMapEditMode.None) {
                                    selectSplitAreaIdsTmp.add(areaBean.getId());
                                }
                            }
                        }
                        // The ids collected above are compared with the current selection only
                        // after the whole area list has been read.
                        compareSelectSplitIds();
                        compareSelectAreaIds();
                    } else {
                        useLatestSelection();
                    }
                }
            }
            // Current-point cleaning without a measured edge falls back to 1500.
            if (isCurPointClean && curPointCleanEdgePixel == 0) {
                curPointCleanEdgePixel = 1500;
            }
            // Point cleaning falls back to pointCleanLen * 1000, which is 1450 with the default of
            // 1.45.
            if (pointCleanEdgePixel == 0) {
                pointCleanEdgePixel = (int) (pointCleanLen * 1000.0F);
            }

            int beforeCount = areaCount;
            // areaIds is rebuilt on every call with a trailing comma, for example "3,5,". The edge
            // search below receives it in that form.
            areaIds.delete(0, areaIds.length());
            int calcRegionCount = 0;
            if (areaInfoArray != null && areaInfoArray.getValue() != null) {
                if (!areaInfoArray.getValue().isEmpty()) {
                    for (SweepArea areaBean : areaInfoArray.getValue()) {
                        if (areaBean.getVertexs() == null) {
                            continue;
                        }
                        List<List<Integer>> vertex = convertWorldLocToCanvasLoc(areaBean.getVertexs());
                        // Only four-vertex shapes have their points reordered. Other vertex counts
                        // keep the order in which they arrived.
                        if (vertex.size() == 4) {
                            reArrangePointOrder(vertex);
                        }
                        // A new SweepArea holds the canvas vertices, so the source bean keeps its
                        // world coordinates.
                        SweepArea areaBean1 = new SweepArea(areaBean.getActive(),
                                areaBean.getForbidType(),
                                areaBean.getId(),
                                areaBean.getMode(),
                                areaBean.getName(),
                                areaBean.getTag(),
                                areaBean.getAppModel(),
                                vertex);
                        // Areas whose active value is not forbid, normal, depth or carpet are
                        // dropped.
                        if (Objects.equals(areaBean1.getActive(), "forbid")) {
                            forbidAreaList.add(areaBean1);
                            // Only forbid areas tagged lineArea get an outline rectangle as well.
                            if (isForbidLineArea(areaBean)) {
                                calcOutLineRect(areaBean.getId(), vertex);
                            }
                        } else if (Objects.equals(areaBean1.getActive(), "normal") ||
                                Objects.equals(areaBean1.getActive(), "depth")) {
                            cleanAreaList.add(areaBean1);
                        } else if (Objects.equals(areaBean1.getActive(), "carpet")) {
                            carpetAreaList.add(areaBean1);
                        }
                    }
                    syncCleanZoneInfo();
                }
                if (areaInfoArray.getAutoAreaValue() != null && !areaInfoArray.getAutoAreaValue().isEmpty()) {
                    calcRegionCount = areaInfoArray.getAutoAreaValue().size();
                    areaBeansList.addAll(areaInfoArray.getAutoAreaValue());
                    for (AutoAreaValue areaBean : areaBeansList) {
                        areaIds.append(areaBean.getId()).append(",");
                    }
                    syncSplitAreaInfo();
                }
            }
            // A change in the number of rooms drops both room caches so that they are recomputed
            // below.
            if (beforeCount != calcRegionCount) {
                roomRegionMap = null;
                roomCenterPointMap = null;
            }
            if (pedestrian != null && !pedestrian.isEmpty()) {
                pedestrianList.addAll(pedestrian);
            }
            if (countDownValue != null) {
                if (countDownValue.getRoomTotalRemainTime() != null) {
                    totalCleanRemainTime = countDownValue.getRoomTotalRemainTime();
                }
                if (countDownValue.getCountDown() != null && !countDownValue.getCountDown().isEmpty()) {
                    countDown.addAll(countDownValue.getCountDown());
                }
            }
            // Without at least two coordinates the charger position is zeroed, but the forbid area
            // is still regenerated. Only the first two entries are used.
            if (mapBean.getChargeHandlePos() == null || mapBean.getChargeHandlePos().size() < 2) {
                chargeHandlePos[0] = 0;
                chargeHandlePos[1] = 0;
                genChargeForbidArea(false);
            } else {
                Point chargePos = convertWorldLocToCanvasLoc(mapBean.getChargeHandlePos().get(0), mapBean.getChargeHandlePos().get(1));
                chargeHandlePos[0] = chargePos.x;
                chargeHandlePos[1] = chargePos.y;
                genChargeForbidArea(false);
            }
            validate();
        }


        // The room computations run after the lock is released. They use the mapData, width and
        // height set above.
        if (mapData != null) {
            if (roomCenterPointMap == null) {
                // The points are copied into roomPointMap, so later changes to
                // roomCenterPointMap's Point objects do not reach it. Existing entries are
                // overwritten by key and are not cleared here.
                roomCenterPointMap = PointUtil.get().groupAreaDataD1Pro(mapData, mapWidth, mapHeight);
                if (roomCenterPointMap != null) {
                    for (Map.Entry<Integer, Point> entry : roomCenterPointMap.entrySet()) {
                        Point p = entry.getValue();
                        Point tmp = new Point(p.x, p.y);
                        roomPointMap.put(entry.getKey(), tmp);
                    }
                }
            }
            // Room edge regions are computed only when not cleaning and when no result is cached.
            if (!isCleaning) {
                if (roomRegionMap == null) {
                    PointUtil.get().findEdgesPointD1Pro(areaIds.toString(), mapData, mapWidth, mapHeight, new PointUtil.CalResult.GroupEdgeDataCallback() {
                        @Override
                        public void regionFinished(Map<Integer, List<Long>> result) {
                            roomRegionMap = result;
                        }
                    });
                }
            }

        }
    }

    /**
     * The tag must equal "lineArea" exactly. A null bean or a null tag gives false.
     */
    private boolean isForbidLineArea(SweepArea areaBean) {
        if (areaBean != null &&
                areaBean.getTag() != null &&
                areaBean.getTag().equals("lineArea")) {
            return true;
        }
        return false;
    }

    /**
     * These strings are the fallback selection that useLatestSelection applies when no clean task
     * is running.
     */
    public void setLastCleanInfo(String lastSplitClean, String lastAreaClean, String lastPointClean) {
        lastSplitAreaIdsCache = lastSplitClean;
        lastAreaIdsCache = lastAreaClean;
        lastPointArrCache = lastPointClean;
    }

    private void useLatestSelection() {
        setLastCleanAreaIds(lastAreaIdsCache);
        setLastCleanSplitAreaIds(lastSplitAreaIdsCache);
        setLastCleanPoint(lastPointArrCache);
    }

    /**
     * This is a lighter refresh than setMapData. Area lists, selections, pedestrians and
     * countdowns are kept, and the edge search reuses the areaIds built by the last setMapData.
     */
    public void updateMapData(MapData mapBean) {
        if (mapBean == null) {
            return;
        }
        if (isRelease) {
            return;
        }
        synchronized (pathLockObj) {
            validMapDataCount = 0;
            isMapEverDraw = false;
            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;

            // A changed map id drops the cached room data
            int temp = mapId;
            if (mapBean.getMapId() == null) {
                mapId = -1;
            } else {
                mapId = mapBean.getMapId();
            }
            if (temp != mapId) {
                roomCenterPointMap = null;
                roomRegionMap = null;
            }

            int mapPathTemp = mapPathId;
            if (mapBean.getPathId() == null) {
                mapPathId = -1;
            } else {
                mapPathId = mapBean.getPathId();
            }

            if (mapPathTemp != mapPathId) {
                roomCenterPointMap = null;
                roomRegionMap = null;
            }

            initSwitch(1);
            isRotatableMap = true;
            mapData = ByteUtil.decodeLz4Str(mapBean.getMap(), mapBean.getWidth() * mapBean.getHeight());

            int tempW = mapWidth;
            int tempH = mapHeight;
            mapWidth = mapBean.getHeight();
            mapHeight = mapBean.getWidth();

            mapInRealityRatio = mapBean.getResolution() * 1000.0F;
            mapWidthInMM = (int) (mapWidth * mapInRealityRatio);
            mapHeightInMM = (int) (mapHeight * mapInRealityRatio);
            getValidAreaOffset();

            chargeForbidAreaRadius = (int) (mapInRealityRatio * 9.0F);

            x_min = mapBean.getX_min();
            y_min = mapBean.getY_min();
            worldCoordinateMinX = x_min * 1000.0F;
            worldCoordinateMinY = y_min * 1000.0F;

            if (tempH != mapHeight || tempW != mapWidth) {
                mColor = new int[mapWidth * mapHeight];
                mSelectColor = new int[mapWidth * mapHeight];
                Arrays.fill(mSelectColor, 0, mSelectColor.length, 0);
                roomRegionMap = null;
                roomCenterPointMap = null;
                remeasureLayout();
            }
            if (mColor == null) {
                mColor = new int[mapWidth * mapHeight];
            }
            if (mSelectColor == null) {
                mSelectColor = new int[mapWidth * mapHeight];
                Arrays.fill(mSelectColor, 0, mSelectColor.length, 0);
            }
            tmpAreaEdgePixel = Math.min(mapWidthInMM, mapHeightInMM) / 4;
            AreaMinEdgePixel = 400;
            if (AreaMinEdgePixel > tmpAreaEdgePixel) {
                AreaMinEdgePixel = tmpAreaEdgePixel;
            }
            // Unlike setMapData, the charger position here needs exactly two coordinates. Any
            // other count zeroes it.
            if (mapBean.getChargeHandlePos() == null || mapBean.getChargeHandlePos().size() != 2) {
                chargeHandlePos[0] = 0;
                chargeHandlePos[1] = 0;
                genChargeForbidArea(false);
            } else {
                Point chargePos = convertWorldLocToCanvasLoc(mapBean.getChargeHandlePos().get(0), mapBean.getChargeHandlePos().get(1));
                chargeHandlePos[0] = chargePos.x;
                chargeHandlePos[1] = chargePos.y;
                genChargeForbidArea(false);
            }
        }
        if (mapData != null) {
            if (roomCenterPointMap == null) {
                // This uses groupAreaData and findEdgesPoint, not the D1Pro variants used by
                // setMapData. It also does not fill roomPointMap.
                roomCenterPointMap = PointUtil.get().groupAreaData(mapData, mapWidth, mapHeight);
            }
            if (!isCleaning) {
                if (roomRegionMap == null) {
                    PointUtil.get().findEdgesPoint(areaIds.toString(), mapData, mapWidth, mapHeight, new PointUtil.CalResult.GroupEdgeDataCallback() {
                        @Override
                        public void regionFinished(Map<Integer, List<Long>> result) {
                            roomRegionMap = result;
                        }
                    });
                }
            }

        }
    }


    /**
     * [1,2,3] with "," gives "1,2,3". A null or empty list gives "", and a null element is written
     * as "null".
     */
    public String join(List<Integer> list, String split) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                Integer a = list.get(i);
                sb.append(a).append(split);
            } else {
                Integer a = list.get(i);
                sb.append(a);
            }
        }
        return sb.toString();
    }

    /**
     * The caller's list is sorted in place, so its order changes. The shared minSb buffer makes
     * this method unsafe to call from two threads at once. [3,1,2] gives "1,2,3".
     */
    public String joinByAscend(List<Integer> list, String split) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        if (list.size() > 1) {
            Collections.sort(list, new IntegerComparator());
        }
        minSb.delete(0, minSb.length());
        for (int i = 0; i < list.size(); i++) {
            int a = list.get(i);
            if (i != list.size() - 1) {
                minSb.append(a).append(split);
            } else {
                minSb.append(a);
            }
        }
        return minSb.toString();
    }
    // endregion


}
