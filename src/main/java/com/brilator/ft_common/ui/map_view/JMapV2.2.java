package com.brilator.ft_common.ui.map_view;

import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.MapData;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.util.ByteUtil;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    private int AreaMinEdgePixel;
    private int[] mColor;
    private int[] mSelectColor;
    private int tmpAreaEdgePixel;
    private boolean isCleaning = false;
    private boolean isHaveCleanTask = false;
    private boolean isMapEverDraw = false;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private int areaCount = 0;
    private int mapWidthInMM = 0;
    private int mapHeightInMM = 0;
    private int pointCleanEdgePixel = 0;
    private int curPointCleanEdgePixel = 0;
    private float pointCleanLen = 1.45f;
    private int validMapDataCount;
    private float mapInRealityRatio;
    private final List<SweepArea> forbidAreaList;
    private final Map<Integer, List<Float>> virtualWallRect;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private final StringBuilder areaIds;
    private int selectPolygonAreaIndex;
    private final List<AutoAreaValue> areaBeansList;
    private Map<Integer, Point> roomCenterPointMap;
    private final Map<Integer, Point> roomPointMap;
    private Map<Integer, List<Long>> roomRegionMap;
    private final Object pathLockObj;
    private final int[] chargeHandlePos;
    private int chargeForbidAreaRadius;
    private final Point pointCleanPos;
    private boolean isCurPointClean;
    private JMapEditMode currentMode;
    private boolean isMapImage;
    private final List<Integer> selectSplitAreaIdsTmp;
    private final List<Integer> selectPolygonAreaIdsTmp;
    //缓存值
    private String lastAreaIdsCache;
    private String lastSplitAreaIdsCache;
    private String lastCleanPosCache;

    StringBuilder minSb;
    private int currentSelectIndex;

    private final float[] f;
    private byte[] mapData;
    private int mapId;
    private int mapPathId;
    private float x_min;
    private float y_min;
    //单位毫米
    private float worldCoordinateMinX;
    private float worldCoordinateMinY;


    /**
     * Rebuilds all map, area, selection and charger state under pathLockObj. A null mapBean leaves
     * every field as it was.
     */
    public void setMapData(MapData mapBean, AreaInfoProperty areaInfoArray, boolean isMapImage) {
        if (mapBean == null) {
            return;
        }
        Point tmp;
        // All per-map state is reset first, so nothing from the previous map survives into
        // parsing.
        synchronized (pathLockObj) {
            this.isMapImage = isMapImage;
            //首次绘制标识
            isMapEverDraw = false;
            validMapDataCount = 0;
            isCurPointClean = false;
            forbidAreaList.clear();
            virtualWallRect.clear();
            cleanAreaList.clear();
            areaBeansList.clear();
            carpetAreaList.clear();
            selectPolygonAreaIndex = -1;
            currentSelectIndex = -1;
            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;
            pointCleanEdgePixel = 0;
            curPointCleanEdgePixel = 0;


            //临时变量
            int choosenMapId;
            int choosenPathId;

            //重置相关持久数据
            choosenMapId = mapId;
            if (mapBean.getMapId() == null) {
                mapId = -1;
            } else {
                mapId = mapBean.getMapId();
            }

            // A null id is stored as -1. Two maps that both arrive without an id therefore count
            // as the same map, and the room caches are kept.
            if (choosenMapId != mapId) {
                roomCenterPointMap = null;
                roomRegionMap = null;

            }
            choosenPathId = mapPathId;
            if (mapBean.getPathId() == null) {
                mapPathId = -1;
            } else {
                mapPathId = mapBean.getPathId();
            }

            if (choosenPathId != mapPathId) {
                roomCenterPointMap = null;
                roomRegionMap = null;

            }

            //开关及变量初始化
            initSwitch(1);

            //更新地图基础信息
            mapData = ByteUtil.decodeLz4Str(mapBean.getMap(), mapBean.getWidth() * mapBean.getHeight());

            //地图宽高变化时重置标志
            int globalMapWidth = mapWidth;
            int globalMapHeight = mapHeight;
            mapWidth = mapBean.getWidth();
            mapHeight = mapBean.getHeight();

            // Resolution times 1000 gives millimetres per cell, matching the millimetre world
            // origin below. For example, 0.05 gives 50 mm per cell, so a 400-cell width is 20000
            // mm and the charger keep-out radius is 9 cells, or 450 mm.
            mapInRealityRatio = mapBean.getResolution() * 1000;
            mapWidthInMM = (int) (mapWidth * mapInRealityRatio);
            mapHeightInMM = (int) (mapHeight * mapInRealityRatio);
            chargeForbidAreaRadius = (int) (mapInRealityRatio * 9.0f);
            x_min = mapBean.getX_min();
            y_min = mapBean.getY_min();
            worldCoordinateMinX =  x_min * 1000;
            worldCoordinateMinY = y_min * 1000;




            // The defaults are 40x40, so a first 40x40 map skips this branch. The null checks
            // below then allocate the colour buffers in that case.
            if (globalMapHeight != mapBean.getHeight() || globalMapWidth != mapBean.getWidth()) {
                //用于绘制的地图颜色
                mColor = new int[mapWidth * mapHeight];
                Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);
                //用于绘画的选区颜色
                mSelectColor = new int[mapWidth * mapHeight];
                Arrays.fill(mSelectColor, 0, mSelectColor.length, Color.TRANSPARENT);

                //删除旧版本的房间数据
                roomRegionMap = null;
                roomCenterPointMap = null;
                //重置初始地图信息
                remeasureLayout();
            }
            if (mColor == null) {
                mColor = new int[mapWidth * mapHeight];
                Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);
            }
            if (mSelectColor == null) {
                mSelectColor = new int[mapWidth * mapHeight];
                Arrays.fill(mSelectColor, 0, mSelectColor.length, Color.TRANSPARENT);
            }
            //计算虚拟墙的最小边长
            tmpAreaEdgePixel = Math.min(mapWidthInMM, mapHeightInMM) / 4;
            //最小400mm
            AreaMinEdgePixel = 400;
            if (AreaMinEdgePixel > tmpAreaEdgePixel) {
                AreaMinEdgePixel = tmpAreaEdgePixel;
            }



            if (currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.AddCurPoint || currentMode ==JMapEditMode.SplitAreaClean) {
                if (mapBean.getArea() != null && !mapBean.getArea().isEmpty()) {
                    // While a task runs, the selection is rebuilt from the device's active areas.
                    // Otherwise the cached selection from setLastCleanInfo is applied.
                    if (isCleaning) {
                        //清空正在清扫的选区缓存
                        selectSplitAreaIdsTmp.clear();
                        selectPolygonAreaIdsTmp.clear();
                        for (SweepArea item : mapBean.getArea()) {
                            if (TextUtils.isEmpty(item.getActive()) || TextUtils.isEmpty(item.getMode())) {
                                continue;
                            }

                            if ((Objects.equals(item.getActive(), "normal")
                                    ||Objects.equals(item.getActive(), "depth"))
                                    && (Objects.equals(item.getMode(), "curpoint") || Objects.equals(item.getMode(), "point"))) {
                                if (Objects.equals(item.getMode(), "curpoint")) {
                                    this.isCurPointClean = true;
                                }
                                // Point entries with fewer than four vertices only set the
                                // curpoint flag. The edge length is the x distance of the first
                                // two vertices, e.g. x 1000 and 2500 give 1500 mm.
                                if (item.getVertexs() == null || item.getVertexs().size() < 4) {
                                    continue;
                                }

                                List<Integer> vertexs01 = item.getVertexs().get(0);
                                List<Integer> vertexs02 =item.getVertexs().get(1);
                                float curCleanEdgePixel = Math.abs(vertexs01.get(0) - vertexs02.get(0));
                                if (isCurPointClean) {
                                    this.curPointCleanEdgePixel = (int) curCleanEdgePixel;
                                } else {
                                    this.pointCleanEdgePixel = (int) curCleanEdgePixel;
                                }
                                addTmpPoints(item.getVertexs());

                            } else if (!Objects.equals(item.getActive(), "forbid")
                                    && (Objects.equals(item.getMode(), "area") || Objects.equals(item.getMode(), "default"))) {
                                //正在清扫的独立区域
                                if (currentMode == JMapEditMode.AreaClean ||currentMode ==JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.AddCurPoint  || currentMode == JMapEditMode.None) {
                                    selectPolygonAreaIdsTmp.add(item.getId());
                                }

                            } else if (Objects.equals(item.getMode(), "autolayer")) {
                                //正在清扫的分割区域
                                if (currentMode == JMapEditMode.AreaClean || currentMode ==JMapEditMode.SplitAreaClean ||  currentMode == JMapEditMode.AddCurPoint  || currentMode == JMapEditMode.None) {
                                    selectSplitAreaIdsTmp.add(item.getId());
                                }
                            }

                        }
                        compareSelectSplitIds();
                        compareSelectAreaIds();

                    } else {
                        //使用上次缓存的选区
                        useLatestSelection();
                    }
                } else {
                    isHaveCleanTask = false;
                    useLatestSelection();

                    // (0,0) counts as "no point yet". A 20000x12000 mm map places the point at
                    // (10000, 6000).
                    if (currentMode == JMapEditMode.AddCurPoint && pointCleanPos.x == 0 && pointCleanPos.y == 0) {
                        pointCleanPos.x = mapWidthInMM / 2;
                        pointCleanPos.y = mapHeightInMM / 2;
                    }
                }
            }



            // Defaults apply when no edge came from the device: 1500 mm for current-point
            // cleaning, and pointCleanLen 1.45 m, i.e. 1450 mm, for point cleaning.
            if (isCurPointClean && curPointCleanEdgePixel == 0) {
                curPointCleanEdgePixel = 1500;
            }

            if (pointCleanEdgePixel == 0) {
                pointCleanEdgePixel = (int) (pointCleanLen * 1000);
            }

            //原先区域的多少
            int originSegment = areaCount;
            // areaIds is rebuilt on every call and every id keeps a trailing comma, e.g. "3,5,7,".
            // findEdgesPoint receives this exact string.
            areaIds.delete(0, areaIds.length());
            if (areaInfoArray != null && areaInfoArray.getValue() != null && !areaInfoArray.getValue().isEmpty()) {

                for (com.brilator.ft_common.data.model.iot_property.SweepArea bean : areaInfoArray.getValue()) {
                    if (bean.getVertexs() == null) {
                        continue;
                    }

                    List<List<Integer>> points = bean.getVertexs();
                    List<List<Integer>> convertedPoints = convertWorldLocToCanvasLoc(points);
                    // Only four-vertex areas are reordered. Other shapes keep the order they
                    // arrived in.
                    if (convertedPoints.size() == 4) {
                        reArrangePointOrder(convertedPoints);
                    }
                    //用转换后的坐标生成新的区域
                    com.brilator.ft_common.data.model.iot_property.SweepArea newSweetArea = new com.brilator.ft_common.data.model.iot_property.SweepArea(
                            bean.getActive(),
                            bean.getForbidType(),
                            bean.getId(),
                            bean.getMode(),
                            bean.getName(),
                            bean.getTag(),
                            bean.getAppModel(),
                            convertedPoints
                    );
                    // Areas are sorted by their active value into forbid, clean and carpet lists.
                    // Any other value is dropped. Only forbid areas tagged lineArea get a bounding
                    // rectangle.
                    if (Objects.equals(newSweetArea.getActive(), "forbid")) {
                        forbidAreaList.add(newSweetArea);
                        if (isForbidLineArea(bean)) {
                            //满足计算条件时 才计算矩形区域的外接矩形
                            calcOutLineRect(bean.getId(), convertedPoints);
                        }

                    } else if (Objects.equals(newSweetArea.getActive(), "normal") || Objects.equals(newSweetArea.getActive(), "depth")) {
                        cleanAreaList.add(newSweetArea);
                    } else if (Objects.equals(newSweetArea.getActive(), "carpet")) {
                        carpetAreaList.add(newSweetArea);
                    }

                }

                syncCleanZoneInfo();
            }
            int realAreaCount = 0;
            // Auto areas are read only when the plain area list is also non-null.
            if (areaInfoArray != null && areaInfoArray.getValue() != null && areaInfoArray.getAutoAreaValue() != null && !areaInfoArray.getAutoAreaValue().isEmpty()) {
                realAreaCount = areaInfoArray.getAutoAreaValue().size();
                areaBeansList.addAll(areaInfoArray.getAutoAreaValue());
                for (AutoAreaValue areaValue : areaBeansList) {
                    areaIds.append(areaValue.getId()).append(",");
                }
                syncSplitAreaInfo();
            }
            // areaCount is compared with the auto-area count of this update. realAreaCount stays 0
            // when there are no auto areas, so any change in that count drops the room caches.
            if (originSegment != realAreaCount) {
                roomRegionMap = null;
                roomCenterPointMap = null;
            }
            //接收充电座坐标
            if (mapBean.getChargeHandlePos() != null && mapBean.getChargeHandlePos().size() == 2) {
                //转换为画布坐标

                tmp = convertWorldLocToCanvasLoc(mapBean.getChargeHandlePos().get(0), mapBean.getChargeHandlePos().get(1));
                chargeHandlePos[0] = tmp.x;
                chargeHandlePos[1] = tmp.y;
                genChargeForbidArea(false);
            } else {
                chargeHandlePos[0] = 0;
                chargeHandlePos[1] = 0;
                genChargeForbidArea(false);
            }
            //矫正
            validate();
        }

        // Room grouping runs outside the lock, after every cache that had to be reset was nulled
        // above. It only recomputes what is still null.
        if (mapData!=null) {
            if (roomCenterPointMap == null) {
                roomCenterPointMap = PointUtil.get().groupAreaData(mapData, mapWidth, mapHeight);
                if (roomCenterPointMap != null) {

                    // The copies are new Point objects, so changes through roomPointMap do not
                    // reach roomCenterPointMap.
                    for (Map.Entry<Integer, Point> integerPointEntry : roomCenterPointMap.entrySet()) {
                        tmp = integerPointEntry.getValue();
                        roomPointMap.put(integerPointEntry.getKey(), new Point(tmp.x, tmp.y));
                    }
                }
            }

            // Edge search is skipped while cleaning. roomRegionMap is only set when the callback
            // runs, so it can stay null until then.
            if(!isCleaning && roomRegionMap==null) {
                PointUtil.get().findEdgesPoint(areaIds.toString(), mapData, mapWidth, mapHeight, new PointUtil.CalResult.GroupEdgeDataCallback() {
                    @Override
                    public void regionFinished(Map<Integer, List<Long>> indexMap) {
                        roomRegionMap = indexMap;
                    }
                });
            }
        }
    }

    /**
     * True only for a non-null area whose tag is exactly "lineArea".
     */
    private boolean isForbidLineArea(SweepArea areaValue) {
        return areaValue != null && areaValue.getTag() != null && areaValue.getTag().equals("lineArea");
    }

    /**
     * 赋值历史的选区状态
     *
     * @param lastSplitArea 分割区域
     * @param lastCleanArea 独立区域
     * @param lastPos       快速清扫点
     */
    public void setLastCleanInfo(String lastSplitArea, String lastCleanArea, String lastPos) {
        lastSplitAreaIdsCache = lastSplitArea;
        lastAreaIdsCache = lastCleanArea;
        lastCleanPosCache = lastPos;
    }

    /**
     * Applies the three cached selections in a fixed order: independent areas, split areas, then
     * the clean point.
     */
    private void useLatestSelection() {
        setLastCleanAreaIds(lastAreaIdsCache);
        setLastCleanSplitAreaIds(lastSplitAreaIdsCache);
        setLastCleanPoint(lastCleanPosCache);
    }

    /**
     * 只更新地图基础数据，不处理区域信息
     *
     * @param mapBean 更新的数据
     */
    public void updateMapData(final MapData mapBean) {
        if (mapBean == null) {
            return;
        }
        Point tmp;
        synchronized (pathLockObj) {
            validMapDataCount = 0;

            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;
            //首次绘制标识
            isMapEverDraw = false;

            //临时变量
            int choosenMapId;
            int choosenPathId;


            //重置相关持久数据
            choosenMapId = mapId;
            if (mapBean.getMapId() == null) {
                mapId = -1;
            } else {
                mapId = mapBean.getMapId();
            }

            if (choosenMapId != mapId) {
                roomCenterPointMap = null;
                roomRegionMap = null;
            }
            choosenPathId = mapPathId;
            if (mapBean.getPathId() == null) {
                mapPathId = -1;
            } else {
                mapPathId = mapBean.getPathId();
            }

            if (choosenPathId != mapPathId) {
                roomCenterPointMap = null;
                roomRegionMap = null;
            }
            //开关及变量初始化
            initSwitch(1);
            //更新地图基础信息
            mapData = ByteUtil.decodeLz4Str(mapBean.getMap(), mapBean.getWidth() * mapBean.getHeight());

            int globalMapWidth = mapWidth;
            int globalMapHeight = mapHeight;
            mapWidth = mapBean.getWidth();
            mapHeight = mapBean.getHeight();

            mapInRealityRatio = mapBean.getResolution() * 1000;
            mapWidthInMM = (int) (mapWidth * mapInRealityRatio);
            mapHeightInMM = (int) (mapHeight * mapInRealityRatio);
            chargeForbidAreaRadius = (int) (mapInRealityRatio * 9.0f);

            x_min = mapBean.getX_min();
            y_min = mapBean.getY_min();
            worldCoordinateMinX =  x_min * 1000;
            worldCoordinateMinY = y_min * 1000;


            if (globalMapHeight != mapBean.getHeight() || globalMapWidth != mapBean.getWidth()) {
                //用于绘制的地图颜色
                mColor = new int[mapWidth * mapHeight];
                Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);
                //用于绘画的选区颜色
                mSelectColor = new int[mapWidth * mapHeight];
                Arrays.fill(mSelectColor, 0, mSelectColor.length, Color.TRANSPARENT);
                roomRegionMap = null;
                roomCenterPointMap = null;
                //重置初始地图信息
                remeasureLayout();
            }
            if (mColor == null) {
                mColor = new int[mapWidth * mapHeight];
                Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);
            }
            if (mSelectColor == null) {
                mSelectColor = new int[mapWidth * mapHeight];
                Arrays.fill(mSelectColor, 0, mSelectColor.length, Color.TRANSPARENT);
            }
            //计算虚拟墙的最小边长
            tmpAreaEdgePixel = Math.min(mapWidthInMM, mapHeightInMM) / 4;
            //最小400mm
            AreaMinEdgePixel = 400;
            if (AreaMinEdgePixel > tmpAreaEdgePixel) {
                AreaMinEdgePixel = tmpAreaEdgePixel;
            }

            //接收充电座坐标

            if (mapBean.getChargeHandlePos() != null && mapBean.getChargeHandlePos().size() == 2) {
                //转换为画布坐标
                tmp = convertWorldLocToCanvasLoc(mapBean.getChargeHandlePos().get(0), mapBean.getChargeHandlePos().get(1));
                chargeHandlePos[0] = tmp.x;
                chargeHandlePos[1] = tmp.y;

                genChargeForbidArea(false);
            } else {
                chargeHandlePos[0] = 0;
                chargeHandlePos[1] = 0;
                genChargeForbidArea(false);
            }

        }

        if (mapData!=null) {
            if (roomCenterPointMap == null) {
                roomCenterPointMap = PointUtil.get().groupAreaData(mapData, mapWidth, mapHeight);

            }
            if(!isCleaning && roomRegionMap==null){
                PointUtil.get().findEdgesPoint(areaIds.toString(), mapData, mapWidth, mapHeight, new PointUtil.CalResult.GroupEdgeDataCallback() {
                    @Override
                    public void regionFinished(Map<Integer, List<Long>> indexMap) {
                        roomRegionMap = indexMap;
                    }
                });
            }
        }

    }

    /**
     * Null or empty input gives "". The delimiter goes only between items, e.g. [1,2,3] with ","
     * gives "1,2,3".
     */
    public String join(List<Integer> list, String delimiter) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < list.size(); n++) {
            if (n != list.size() - 1) {
                builder.append(list.get(n)).append(delimiter);
            } else {
                builder.append(list.get(n));
            }
        }
        return builder.toString();
    }

    /**
     * Always returns a new list, never null. Null input gives an empty list.
     */
    private List<Integer> copyIntList(List<Integer> i) {
        List<Integer> newList = new ArrayList<>();
        if (i == null || i.isEmpty()) {
            return newList;
        }
        for (Integer it : i) {
            newList.add(it);
        }
        return newList;
    }

    /**
     * Sorts a copy with IntegerComparator, so the caller's list keeps its order. Null or empty
     * input gives "", and there is no trailing delimiter.
     */
    public String joinByAscend(List<Integer> list, String delimiter) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        List<Integer> copyList = copyIntList(list);
        if (copyList.size() > 1) {
            Collections.sort(copyList, new IntegerComparator());
        }

        // minSb is a shared field, so it is cleared before each use. The returned string does not
        // depend on later changes to it.
        minSb.delete(0, minSb.length());
        for (int n = 0; n < copyList.size(); n++) {
            int it = copyList.get(n);
            if (n != copyList.size() - 1) {
                minSb.append(it).append(delimiter);
            } else {
                minSb.append(it);
            }

        }
        return minSb.toString();
    }

}
