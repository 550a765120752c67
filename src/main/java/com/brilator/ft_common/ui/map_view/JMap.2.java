package com.brilator.ft_common.ui.map_view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.model.IotDeviceDTO;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.MapData;
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.data.room_db.db.AppDataBaseHelper;
import com.brilator.ft_common.data.room_db.entity.CleanRecord;
import com.brilator.ft_common.util.ByteUtil;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * This SurfaceView draws a grid map of width by height cells, together with area polygons, a trace
 * path and a charging spot. World positions are in millimetres and are converted to canvas cells.
 */
public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {
    private int AreaMinEdgePixel;
    private AreaInfoProperty areaInfoProperty;
    private boolean isCurPointClean;
    private int[] mColor;
    private byte[] mapData;
    private float pixelResolution;
    private int tmpAreaEdgePixel;
    private int vertexPointLen;
    private boolean isMapEverDraw = false;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private int pointCleanEdgePixel = 0;
    private int curPointCleanEdgePixel = 0;
    private float mmPerPixel = 1.0F;
    private float pointCleanLen = 1.45F;
    private float x_min;
    private float y_min;
    private float worldCoordinateMinX;
    private float worldCoordinateMinY;
    private final float[] matrixValues;
    private int mapId;
    private int mapPathId;
    private int validMapDataCount;
    private final List<SweepArea> forbidAreaList;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private int selectPolygonAreaIndex;
    private final List<AutoAreaValue> areaBeansList;
    private final List<Integer> tracePath;
    private final Object pathLockObj;
    private final int[] chargeHandlePos;
    private final List<List<Integer>> chargeForbidArea;
    private final Point pointCleanPos;
    private JMapEditMode currentMode;
    private boolean isWhiteEmptyColor;
    private boolean isRotatableMap;
    private final List<Integer> selectSplitAreaIds;
    private final List<Integer> selectPolygonAreaIds;
    private String lastAreaIdsCache;
    private String lastSplitAreaIdsCache;
    private String lastPointArrCache;
    private int currentSelectIndex;

    public void setMapData(MapData mapBean, AreaInfoProperty areaInfoArray, boolean isWhiteForEmptyColor) {
        if (null == mapBean) {
            return;
        }
        // The full reset and rebuild happen under pathLockObj, so no half-updated map state is
        // seen by other holders of the lock.
        synchronized (pathLockObj) {
            isWhiteEmptyColor = isWhiteForEmptyColor;
            isMapEverDraw = false;
            this.areaInfoProperty = areaInfoArray;
            this.mapData = null;
            validMapDataCount = 0;
            isCurPointClean = false;
            forbidAreaList.clear();
            cleanAreaList.clear();
            areaBeansList.clear();
            carpetAreaList.clear();
            selectSplitAreaIds.clear();
            selectPolygonAreaIds.clear();
            selectPolygonAreaIndex = -1;
            currentSelectIndex = -1;
            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;
            lastAreaIdsCache = null;
            lastSplitAreaIdsCache = null;
            lastPointArrCache = null;
            pointCleanEdgePixel = 0;
            curPointCleanEdgePixel = 0;
            // A missing map id becomes -1 and a missing path id becomes 0. The id also keys the
            // stored clean record.
            mapId = mapBean.getMapId() == null ? -1 : mapBean.getMapId();
            mapPathId = mapBean.getPathId() == null ? 0 : mapBean.getPathId();
            isRotatableMap = true;
            // The decoded buffer is sized to exactly width * height cells.
            mapData = ByteUtil.decodeLz4Str(mapBean.getMap(), mapBean.getWidth() * mapBean.getHeight());
            int lastMapHeight = mapHeight;
            int lastMapWidth = mapWidth;
            mapWidth = mapBean.getWidth();
            mapHeight = mapBean.getHeight();
            // One colour per cell, starting as the light colour for every cell.
            mColor = new int[mapWidth * mapHeight];
            Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);
            // Layout is remeasured only when the size changes from the previous map. Before the
            // first map, that size is the initial 40x40.
            if (lastMapHeight != mapBean.getHeight() || lastMapWidth != mapBean.getWidth()) {
                remeasureLayout();
            }
            pixelResolution = mapBean.getResolution();
            // The int cast drops the fractional part of the millimetre value. For example, a
            // resolution of 0.05 m gives 50 mm per pixel.
            mmPerPixel = (int) (pixelResolution * 1000);

            this.x_min = mapBean.getX_min();
            this.y_min = mapBean.getY_min();
            // x_min and y_min are in metres. Multiplying by 1000 gives the millimetre origin used
            // for world-to-canvas conversion.
            this.worldCoordinateMinX = x_min * 1000;
            this.worldCoordinateMinY = y_min * 1000;

            // The minimum area edge is 0.4 m in pixels, capped at a quarter of the shorter map
            // side. For example, a 400x300 map at 0.05 m gives min(8, 75) = 8, and vertexPointLen
            // is 75 / 6 = 12.
            tmpAreaEdgePixel = Math.min(mapWidth, mapHeight) / 4;
            this.AreaMinEdgePixel = (int) Math.floor(0.4F / pixelResolution);
            if (this.AreaMinEdgePixel > tmpAreaEdgePixel) {
                this.AreaMinEdgePixel = tmpAreaEdgePixel;
            }
            vertexPointLen = tmpAreaEdgePixel / 6;

            if(null != mapBean.getArea() && !mapBean.getArea().isEmpty()){
                for (SweepArea area : mapBean.getArea()) {
                    if(!TextUtils.isEmpty(area.getActive()) && !TextUtils.isEmpty(area.getMode())){
                        if((Objects.equals(area.getActive(), "normal") || Objects.equals(area.getActive(), "depth"))
                                && (Objects.equals(area.getMode(), "curpoint") || Objects.equals(area.getMode(), "point"))){ //区块定点，类型可能是深度、普通
                            if(Objects.equals(area.getMode(), "curpoint")){
                                isCurPointClean = true;
                            }
                            if(null != area.getVertexs() && area.getVertexs().size() >= 4){
                                List<Integer> vertex0 = area.getVertexs().get(0);
                                List<Integer> vertex1 = area.getVertexs().get(1);
                                // The edge width is the x distance between the first two vertices,
                                // converted from millimetres to metres. For example, 1500 mm at a
                                // resolution of 0.05 m gives ceil(1.5 / 0.05) = 30 pixels.
                                float widthMeter = Math.abs(vertex1.get(0) - vertex0.get(0)) / 1000f;
                                // isCurPointClean is never reset inside this loop. Once a
                                // "curpoint" area has been seen, any later "point" area also
                                // writes its width into curPointCleanEdgePixel, and
                                // pointCleanEdgePixel keeps its earlier value.
                                if(isCurPointClean){
                                    curPointCleanEdgePixel = (int) Math.ceil(widthMeter / pixelResolution);
                                }else{
                                    pointCleanEdgePixel = (int) Math.ceil(widthMeter / pixelResolution);
                                }
                                addTmpPoints(area.getVertexs());
                            }
                        }else if(!Objects.equals(area.getActive(), "forbid") && (Objects.equals(area.getMode(), "area") || Objects.equals(area.getMode(), "default"))){ // active 不为 forbid 且 mode为area、default, 可选择区域；
                            // Selectable areas are collected only in these modes. In other modes
                            // both selection lists stay empty.
                            if (currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.AddCurPoint || currentMode == JMapEditMode.None) {
                                selectPolygonAreaIds.add(area.getId());
                            }
                        }else if(Objects.equals(area.getMode(), "autolayer")){
                            if (currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.AddCurPoint || currentMode == JMapEditMode.None) {
                                selectSplitAreaIds.add(area.getId());
                            }
                        }
                    }
                }
            }else{ //协议中地图中区域为空需要清空 区域 缓存
                IotDeviceDTO currentDevice = GlobalData.Companion_2.get().getCurrentDevice();
                if(null != currentDevice && !TextUtils.isEmpty(currentDevice.getIotId())){
                    // With no areas in the map, the stored clean record for this map and device is
                    // deleted. The next restore then finds nothing.
                    AppDataBaseHelper.Companion.getInstance().deleteRecords(mapId, currentDevice.getIotId());
                }
            }
            if(isCurPointClean && curPointCleanEdgePixel == 0){
                // A current-point area without 4 vertices falls back to a 1.5 m edge. For example,
                // 1.5 / 0.05 = 30 pixels.
                curPointCleanEdgePixel = (int) Math.ceil(1.5F / pixelResolution);
            }
            if(pointCleanEdgePixel == 0){
                // This default uses floor, while the multi-floor path uses ceil for the same
                // value. For example, 1.45 / 0.05 gives 29 pixels here.
                pointCleanEdgePixel = (int) Math.floor(pointCleanLen / pixelResolution);
            }
            // Both selection lists were cleared above and refilled only by the area loop, so this
            // tests what the new map itself selects. The point counts as set only when both x and
            // y are non-zero, so a point lying on either axis is treated as absent.
            if(!selectSplitAreaIds.isEmpty() || !selectPolygonAreaIds.isEmpty()|| (pointCleanPos.x != 0 && pointCleanPos.y != 0)){ //如果选择了分层清扫、区域或定点，则默认选择内存中的数据
                updateLastCleanInfo();
            }else{ //没选择，则查询地图的区域记录
                getMapLastCleanInfo(mapId);
            }

            if(null != areaInfoArray && null != areaInfoArray.getValue()){
                for (SweepArea area : areaInfoArray.getValue()) {
                    if (area.getVertexs() == null) {
                        continue;
                    }
                    List<List<Integer>> vertexs = convertWorldLocToCanvasLoc(area.getVertexs());
                    SweepArea bean = new SweepArea(area.getActive(), area.getForbidType(), area.getId(), area.getMode(), area.getName(), area.getTag(), area.getAppModel(),
                            vertexs);
                    // Only forbid, normal/depth and carpet areas are kept. Any other active value
                    // is dropped.
                    if (Objects.equals(bean.getActive(), "forbid")) {
                        forbidAreaList.add(bean);
                    } else if (Objects.equals(bean.getActive(), "normal") || Objects.equals(bean.getActive(), "depth")) {
                        cleanAreaList.add(bean);
                    } else if (Objects.equals(bean.getActive(), "carpet")) {
                        carpetAreaList.add(bean);
                    }
                }
            }
            if(null != areaInfoArray && null != areaInfoArray.getAutoAreaValue() && !areaInfoArray.getAutoAreaValue().isEmpty()){
                areaBeansList.addAll(areaInfoArray.getAutoAreaValue());
            }
            // A charge position must have exactly two values. Anything else resets it to (0,0),
            // which genChargeForbidArea treats as no position.
            if(null != mapBean.getChargeHandlePos() && mapBean.getChargeHandlePos().size() == 2){
                Point point = convertWorldLocToCanvasLoc(mapBean.getChargeHandlePos().get(0), mapBean.getChargeHandlePos().get(1));
                chargeHandlePos[0] = point.x;
                chargeHandlePos[1] = point.y;
                genChargeForbidArea();
            }else{
                chargeHandlePos[0] = 0;
                chargeHandlePos[1] = 0;
                genChargeForbidArea();
            }
            validate();
        }

    }



    /** 获取该地图的区域记录，如果有则展示 */
    private void getMapLastCleanInfo(int mId) {
        IotDeviceDTO currentDevice = GlobalData.Companion_2.get().getCurrentDevice();
        if(null == currentDevice || TextUtils.isEmpty(currentDevice.getIotId())){
            return;
        }
        AppDataBaseHelper.Companion.getInstance().queryRecord(mId, currentDevice.getIotId(), new Function1<CleanRecord, Unit>() {
            @Override
            public Unit invoke(CleanRecord cleanRecord) {
                // A missing record leaves the caches null and the view unchanged. Restoring
                // happens under pathLockObj, the same lock setMapData holds.
                if(null != cleanRecord){
                    lastAreaIdsCache = cleanRecord.getAreaIds();
                    lastSplitAreaIdsCache = cleanRecord.getSplitAreaIds();
                    lastPointArrCache = cleanRecord.getPoint();
                    synchronized (pathLockObj) {
                        setLastCleanAreaIds(lastAreaIdsCache);
                        setLastCleanSplitAreaIds(lastSplitAreaIdsCache);
                        setLastCleanPoint(lastPointArrCache);
                        validate();
                    }
                }
                return null;
            }
        });
    }

    /** 存储最近一次的区域清扫，缓存入数据库 */
    private void updateLastCleanInfo() {
        IotDeviceDTO currentDevice = GlobalData.Companion_2.get().getCurrentDevice();
        if(null == currentDevice || TextUtils.isEmpty(currentDevice.getIotId())){
            return;
        }
        String iotId = currentDevice.getIotId();
        AppDataBaseHelper.Companion.getInstance().queryRecord(mapId, iotId, new Function1<CleanRecord, Unit>() {
            @Override
            public Unit invoke(CleanRecord cleanRecord) {
                lastAreaIdsCache = join(selectPolygonAreaIds, ",");
                lastSplitAreaIdsCache = join(selectSplitAreaIds, ",");
                // The point is stored as "x,y". When no point is selected, this becomes "0,0".
                lastPointArrCache = pointCleanPos.x + "," + pointCleanPos.y;
                setLastCleanAreaIds(lastAreaIdsCache);
                setLastCleanPoint(lastPointArrCache);
                setLastCleanSplitAreaIds(lastSplitAreaIdsCache);
                validate();
                // With no stored record for this map and device, all three cached values are
                // inserted together.
                if(null == cleanRecord){
                    CleanRecord record = new CleanRecord();
                    record.setMapId(mapId);
                    record.setIotId(iotId);
                    record.setAreaIds(lastAreaIdsCache);
                    record.setSplitAreaIds(lastSplitAreaIdsCache);
                    record.setPoint(lastPointArrCache);
                    AppDataBaseHelper.Companion.getInstance().insertRecord(record);
                }else{
                    // An existing record keeps its other fields. Only the field that belongs to
                    // the current edit mode is overwritten, and other modes write nothing new.
                    if(currentMode == JMapEditMode.AreaClean){
                        cleanRecord.setAreaIds(lastAreaIdsCache);
                    }else if(currentMode == JMapEditMode.AddCurPoint){
                        cleanRecord.setPoint(lastPointArrCache);
                    }else if(currentMode == JMapEditMode.SplitAreaClean){
                        cleanRecord.setSplitAreaIds(lastSplitAreaIdsCache);
                    }
                    AppDataBaseHelper.Companion.getInstance().updateRecord(cleanRecord);
                }
                return null;
            }
        });
    }

    /**
     * Returns "" for a null or empty list and puts no separator after the last item. For example,
     * [3, 5] gives "3,5".
     */
    public String join(List<Integer> list, String separator){
        if (null == list || list.isEmpty()){
            return "";
        }else{
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if(i != list.size() - 1){
                    sb.append(list.get(i));
                    sb.append(separator);
                }else{
                    sb.append(list.get(i));
                }

            }
            return sb.toString();
        }
    }

    public void setMultiFloorMapData(MultiFloorMapData mapBean, boolean isWhiteForEmptyColor, boolean isHidePath) {
        setMultiFloorMapData(mapBean, isWhiteForEmptyColor,false, isHidePath);
    }
    /**
     * Returns a bitmap only when isGetImage is true. Otherwise it returns null after redrawing the
     * view.
     */
    public Bitmap setMultiFloorMapData(MultiFloorMapData mapBean, boolean isWhiteForEmptyColor, boolean isGetImage, boolean isHidePath) {
        if (null == mapBean) {
            return null;
        }
        // Unlike setMapData, these resets run outside pathLockObj. Only tracePath is cleared under
        // the lock.
        isWhiteEmptyColor = isWhiteForEmptyColor;
        isMapEverDraw = false;
        this.areaInfoProperty = null;
        this.mapData = null;
        validMapDataCount = 0;
        isCurPointClean = false;
        forbidAreaList.clear();
        cleanAreaList.clear();
        carpetAreaList.clear();
        areaBeansList.clear();
        synchronized (pathLockObj) {
            tracePath.clear();
        }
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        currentSelectIndex = -1;
        isRotatableMap = false;
        chargeHandlePos[0] = 0;
        chargeHandlePos[1] = 0;
        lastAreaIdsCache = null;
        lastSplitAreaIdsCache = null;
        lastPointArrCache = null;
        pointCleanEdgePixel = 0;
        curPointCleanEdgePixel = 0;
        if(null != mapBean.getAutoAreaValue()){
            // If the bean has no auto-area values, areaInfoProperty stays null.
            this.areaInfoProperty = new AreaInfoProperty(mapBean.getAutoAreaValue(), mapBean.getMapID(), mapBean.getArea()) ;
        }
        this.mapId = mapBean.getMapID();
        mapData = ByteUtil.decodeLz4Str(mapBean.getMap(), mapBean.getWidth() * mapBean.getHeight());
        int lastMapHeight = mapHeight;
        int lastMapWidth = mapWidth;
        mapWidth = mapBean.getWidth();
        mapHeight = mapBean.getHeight();
        mColor = new int[mapWidth * mapHeight];
        Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);
        if (lastMapHeight != mapBean.getHeight() || lastMapWidth != mapBean.getWidth()) {
            remeasureLayout();
        }
        pixelResolution = mapBean.getResolution();
        mmPerPixel = (int) (pixelResolution * 1000);

        this.x_min = mapBean.getX_min();
        this.y_min = mapBean.getY_min();
        this.worldCoordinateMinX = x_min * 1000;
        this.worldCoordinateMinY = y_min * 1000;

        tmpAreaEdgePixel = Math.min(mapWidth, mapHeight) / 4;
        this.AreaMinEdgePixel = (int) Math.floor(0.4F / pixelResolution);
        if (this.AreaMinEdgePixel > tmpAreaEdgePixel) {
            this.AreaMinEdgePixel = tmpAreaEdgePixel;
        }
        vertexPointLen = tmpAreaEdgePixel / 6;

        if(null != mapBean.getArea() && !mapBean.getArea().isEmpty()){
            for (SweepArea area : mapBean.getArea()) {
                // Forbid is tested before the point branch. A forbidden area is therefore never
                // treated as a point area, even if its mode is "point" or "curpoint".
                if (area.getVertexs() == null) {
                    continue;
                }
                List<List<Integer>> vertexs = convertWorldLocToCanvasLoc(area.getVertexs());
                SweepArea bean = new SweepArea(area.getActive(), area.getForbidType(), area.getId(), area.getMode(), area.getName(), area.getTag(), area.getAppModel(),
                        vertexs);
                if (Objects.equals(bean.getActive(), "forbid")) {
                    forbidAreaList.add(bean);
                }else if(!TextUtils.isEmpty(area.getActive()) && !TextUtils.isEmpty(area.getMode()) &&
                        (Objects.equals(area.getActive(), "normal") || Objects.equals(area.getActive(), "depth"))
                        && (Objects.equals(area.getMode(), "curpoint") || Objects.equals(area.getMode(), "point"))){
                    if(Objects.equals(area.getMode(), "curpoint")){
                        isCurPointClean = true;
                    }
                    // addTmpPoints runs here for any non-null vertex list, including lists with
                    // fewer than 4 vertices. Only the edge size needs 4.
                    if(null != area.getVertexs()){
                        if(area.getVertexs().size() >= 4){
                            List<Integer> vertex0 = area.getVertexs().get(0);
                            List<Integer> vertex1 = area.getVertexs().get(1);
                            float widthMeter = Math.abs(vertex0.get(0) - vertex1.get(0)) / 1000f;
                            if(isCurPointClean){
                                curPointCleanEdgePixel = (int) Math.ceil(widthMeter / pixelResolution);
                            }else{
                                pointCleanEdgePixel = (int) Math.ceil(widthMeter / pixelResolution);
                            }
                        }
                        addTmpPoints(area.getVertexs());
                    }
                }else if (Objects.equals(bean.getActive(), "normal") || Objects.equals(bean.getActive(), "depth")) {
                    cleanAreaList.add(bean);
                } else if (Objects.equals(bean.getActive(), "carpet")) {
                    carpetAreaList.add(bean);
                }
            }
        }

        if(null != mapBean && null != mapBean.getAutoAreaValue() && !mapBean.getAutoAreaValue().isEmpty()) {
            areaBeansList.addAll(mapBean.getAutoAreaValue());
        }
        if(isCurPointClean && curPointCleanEdgePixel == 0){
            curPointCleanEdgePixel = (int) Math.ceil(1.5F / pixelResolution);
        }
        if(pointCleanEdgePixel == 0){
            pointCleanEdgePixel = (int) Math.ceil(pointCleanLen / pixelResolution);
        }
        if(null != mapBean.getPosArray() && !mapBean.getPosArray().isEmpty()){
            addTrackPath(mapBean.getPosArray());
        }
        if(null != mapBean.getChargeHandlePos() && mapBean.getChargeHandlePos().size() == 2){
            Point point = convertWorldLocToCanvasLoc(mapBean.getChargeHandlePos().get(0), mapBean.getChargeHandlePos().get(1));
            chargeHandlePos[0] = point.x;
            chargeHandlePos[1] = point.y;
        }else{
            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;
        }
        // Image-only requests use the same switch value as the hidden-path case before drawing.
        if(isGetImage){ //只获取地图图片
            initSwitch(0);
            return drawImage();
        }else{
            if(isHidePath){
                initSwitch(0);
            }else{
                initSwitch(1);
            }
            validate();
        }
       return null;
    }

    // 充电清扫点周围设定一个禁区
    private void genChargeForbidArea() {
        chargeForbidArea.clear();
        int ox = chargeHandlePos[0];
        int oy = chargeHandlePos[1];
        // (0,0) marks a missing charge position, so no forbidden square is built.
        if(ox == 0 && oy == 0){
            return;
        }
        // This builds a 36x36 pixel square centred on the charge position. For example, (100,80)
        // gives x 82..118 and y 62..98.
        ox -= 18;
        oy -= 18;
        int maxX = ox + 18 * 2;
        int maxY = oy + 18 * 2;

        // The corners are stored in the order top-left, top-right, bottom-left, bottom-right, not
        // in perimeter order.
        List<Integer> pointList = new ArrayList<>();
        pointList.add(0, ox);
        pointList.add(1, oy);
        chargeForbidArea.add(pointList);

        pointList = new ArrayList<>();
        pointList.add(0, maxX);
        pointList.add(1, oy);
        chargeForbidArea.add(pointList);

        pointList = new ArrayList<>();
        pointList.add(0, ox);
        pointList.add(1, maxY);
        chargeForbidArea.add(pointList);

        pointList = new ArrayList<>();
        pointList.add(0, maxX);
        pointList.add(1, maxY);
        chargeForbidArea.add(pointList);
    }

}
