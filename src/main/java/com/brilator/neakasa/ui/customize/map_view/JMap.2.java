/*
 * Holds the state behind a SurfaceView map widget and turns a robot's map message into drawable
 * data. setMultiFloorMapData clears earlier selections and paths, decodes the LZ4 grid, and
 * converts area vertices from world to canvas coordinates. It sorts those areas into forbidden and
 * cleaning lists, places the charging dock, and starts PointUtil's grouping of the grid into room
 * areas before redrawing through validate. setEditMode fixes how many areas may be selected and
 * restores selections cached from the last clean record, which updateLastCleanInfo reads and
 * writes through AppDataBaseHelper. The setLastClean* methods check currentMode, so the mode must
 * be set before they run.
 */
package com.brilator.neakasa.ui.customize.map_view;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilator.neakasa.data.global.ColorConst;
import com.brilator.neakasa.data.global.GlobalData;
import com.brilator.neakasa.data.map.AreaBean;
import com.brilator.neakasa.data.model.IotDeviceDTO;
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty;
import com.brilator.neakasa.data.model.iot_property.MultiFloorMapData;
import com.brilator.neakasa.data.model.iot_property.SweepArea;
import com.brilator.neakasa.data.room_db.db.AppDataBaseHelper;
import com.brilator.neakasa.data.room_db.entity.CleanRecord;
import com.brilator.neakasa.ui.OnSelectAreaListener;
import com.brilator.neakasa.ui.OnSelectedPolygonChanged;
import com.brilator.neakasa.util.ByteUtil;
import com.brilator.neakasa.util.PointUtil;
import com.brilator.sakura.widgets.Tintable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class JMap extends SurfaceView implements SurfaceHolder.Callback
        , Tintable {
    /**
     * Set through setChargeState, which also triggers a redraw.
     */
    private boolean isCharging = false;
    private boolean isMapEverDraw = false;
    /**
     * Kept between loads so a new map's size can be compared with the previous one; a change
     * triggers remeasureLayout.
     */
    private int mapWidth = 40;
    private int mapHeight = 40;
    // 每个像素多少 毫米
    private float mmPerPixel = 1;
    //机器深度清扫半径
    private float pointCleanLen = 1.45f;
    //世界最左下角x, y 单位米
    private float x_min = 0, y_min = 0;
    /**
     * Metres per grid cell, taken from the map message; the millimetre and edge-pixel values are
     * derived from it.
     */
    private float pixelResolution;
    /**
     * World origin in millimetres, x_min times 1000.
     */
    private float worldCoordinateMinX = 0;
    private float worldCoordinateMinY = 0;
    /**
     * Spot-clean radius in cells, rounded up: 1.45 m at 0.05 m per cell gives ceil(29.0) = 29.
     */
    private int pointCleanEdgePixel;
    //当前地图的id
    private int mapId = -1;
    /**
     * Decoded grid with one byte per cell, width times height bytes; null until a map is loaded.
     */
    private byte[] mapData;
    //除去背景灰之外的数据
    private int validMapDataCount = 0;

    /**
     * One colour per grid cell, reallocated on every load and prefilled with the light map colour.
     */
    private int[] mColor;
    private final List<SweepArea> forbidAreaList = new ArrayList<>();
    private final List<SweepArea> cleanAreaList = new ArrayList<>();
    /**
     * Index into forbidAreaList in AddForbidArea mode or into cleanAreaList in AddCleanArea mode;
     * -1 means nothing is selected.
     */
    private int selectPolygonAreaIndex = -1;
    /**
     * Replaced as a whole in the grouping callback; copy-on-write means any iterator works on a
     * snapshot while that happens.
     */
    private final List<AreaBean> areaBeansList = new CopyOnWriteArrayList<>();
    private final List<Integer> tracePath = new ArrayList<>();
    private final Object pathLockObj = new Object();

    /**
     * Dock position in canvas cells, x then y; genChargeForbidArea treats (0, 0) as no dock.
     */
    private final int[] chargeHandlePos = new int[2];
    private final List<List<Integer>> chargeForbidArea = new ArrayList<>();

    /**
     * Spot-clean target in canvas cells, stored in the record as "x,y".
     */
    private final Point pointCleanPos = new Point();
    //分割线起止点
    PointF start = new PointF(0,0);
    /**
     * When start equals end there is no split line, and getSplitLinePoint returns null.
     */
    PointF end = new PointF(0,0);
    private AreaInfoProperty areaInfoProperty;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private OnSelectAreaListener onSelectAreaListener;
    /**
     * Maximum number of areas selectable in the current mode, set by setEditMode.
     */
    private int selectAreaLimit = 0;

    /**
     * Loads a map for display and leaves the bitmap-only path off, so the grid is grouped into
     * areas and the returned null is discarded.
     */
    public void setMultiFloorMapData(MultiFloorMapData multiFloorMapData, boolean isWhiteEmptyColor
            , boolean isShowBuildAreaName) {
        setMultiFloorMapData(multiFloorMapData, isWhiteEmptyColor, false, isShowBuildAreaName);
    }

    private JMapEditMode currentMode = JMapEditMode.None;

    /**
     * Returns a bitmap only when isDrawBitmapOnly is true; otherwise it redraws the view and
     * returns null. A null map returns at once and leaves the old state in place.
     */
    public Bitmap setMultiFloorMapData(MultiFloorMapData mapData, boolean isWhiteEmptyColor
            , boolean isDrawBitmapOnly, boolean isShowBuildAreaName) {
        if (mapData == null) {
            return null;
        }
        // As in setMapData, these resets and the rebuild run under pathLockObj, which the draw
        // thread holds for each frame.
        synchronized (pathLockObj) {
        this.isWhiteEmptyColor = isWhiteEmptyColor;
        isMapEverDraw = false;
        areaInfoProperty = null;
        this.mapData = null;
        this.validMapDataCount = 0;
        this.forbidAreaList.clear();
        this.cleanAreaList.clear();
        this.areaBeansList.clear();
        // Monitors are reentrant, so taking pathLockObj again while already holding it does not
        // block.
        synchronized (this.pathLockObj) {
            this.tracePath.clear();
        }

        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        this.selectPolygonAreaIndex = -1;
        currentSelectIndex = -1;
        this.isRotatableMap = false;
        this.chargeHandlePos[0] = 0;
        this.chargeHandlePos[1] = 0;
        // Selection caches from the previous map are dropped, so setEditMode cannot bring back ids
        // that belong to another map.
        this.lastAreaIdsCache = null;
        this.lastSplitAreaIdsCache = null;
        this.lastPointArrCache = null;

        // Area info is only built when the message carries auto-area data, so it stays null
        // otherwise.
        if (mapData.getAutoAreaValue() != null) {
            this.areaInfoProperty = new AreaInfoProperty(mapData.getAutoAreaValue(), mapData.getMapID(),
                    mapData.getArea());
        }
        this.mapId = mapData.getMapID();
        // Expected decoded size: a 200 by 150 map must decode to 30000 bytes.
        final int len = mapData.getWidth() * mapData.getHeight();
        this.mapData = ByteUtil.decodeLz4Str(mapData.getMap(), len);
        // The old size is kept before being overwritten so the layout check below can compare it
        // with the new one.
        int pre_width = this.mapWidth;
        int pre_height = this.mapHeight;
        this.mapWidth = mapData.getWidth();
        this.mapHeight = mapData.getHeight();
        this.mColor = null;
        this.mColor = new int[this.mapWidth * this.mapHeight];
        Arrays.fill(this.mColor, 0, mColor.length, ColorConst.mapLightColor);
        //地图尺寸变化时 自适应下宽高
        if (pre_height != mapData.getHeight() || pre_width != mapData.getWidth()) {
            remeasureLayout();
        }
        this.pixelResolution = mapData.getResolution();
        //米转毫米
        this.mmPerPixel = (int) (this.pixelResolution * 1000);
        x_min = mapData.getX_min();
        y_min = mapData.getY_min();
        this.worldCoordinateMinX = x_min * 1000;
        this.worldCoordinateMinY = y_min * 1000;
        pointCleanEdgePixel = (int) Math.ceil(this.pointCleanLen / this.pixelResolution);
        //初始化各项禁区
        if (mapData.getArea() != null && !mapData.getArea().isEmpty()) {
            // Areas with null vertices are skipped. "forbid" goes to the forbidden list; "normal"
            // or "depth" goes to the cleaning list, except "normal" with mode "point" or
            // "curpoint". So a depth area in point mode is still kept.
            for (SweepArea property : mapData.getArea()) {
                if (property.getVertexs() == null) continue;
                List<List<Integer>> vertexList = convertWorldLocToCanvasLoc(property.getVertexs());
                SweepArea sweepArea = new SweepArea(property.getActive(), property.getForbidType(),
                        property.getId(), property.getMode(), property.getName(), property.getTag(), property.getAppModel(), vertexList);
                if (Objects.equals(sweepArea.getActive(), "forbid")) {
                    forbidAreaList.add(sweepArea);
                } else if (!(!TextUtils.isEmpty(property.getActive()) && !TextUtils.isEmpty(property.getMode())
                        && Objects.equals(property.getActive(), "normal")
                        && (Objects.equals(property.getMode(), "curpoint")
                        || Objects.equals(property.getMode(), "point")))
                        && (Objects.equals(sweepArea.getActive(), "normal")
                        || Objects.equals(sweepArea.getActive(), "depth"))) {
                    // 定点清扫区域不加入清扫区列表
                    cleanAreaList.add(sweepArea);
                }
            }
        }
        // addTrackPath takes the robot's recorded positions from the message.
        if (mapData.getPosArray() != null && !mapData.getPosArray().isEmpty()) {
            addTrackPath(mapData.getPosArray());
        }
        // Exactly two coordinates are needed; otherwise the dock falls back to the grid centre, so
        // a 200 by 150 map gives (100, 75).
        if(mapData.getChargeHandlePos() != null && mapData.getChargeHandlePos().size() == 2){
            Point point = convertWorldLocToCanvasLoc(mapData.getChargeHandlePos().get(0), mapData.getChargeHandlePos().get(1));
            this.chargeHandlePos[0] = point.x;
            this.chargeHandlePos[1] = point.y;
        }else{
            chargeHandlePos[0] = mapWidth/2;
            chargeHandlePos[1] = mapHeight /2;
        }

        // Grouping is skipped in bitmap-only mode. When it finishes, the callback swaps in the new
        // room areas and redraws, so getSplitAreaCount reads 0 until then.
        if (this.mapData != null && !isDrawBitmapOnly) {
            PointUtil.get().groupAreaData(this.mapData, this.mapWidth, this.mapHeight
                    , new PointUtil.CalResult.GroupMapDataCallback() {
                        @Override
                        public void groupFinished(Collection<AreaBean> areaBeans) {
                            areaBeansList.clear();
                            areaBeansList.addAll(areaBeans);
                            validate();
                        }
                    });
        }

        // The bitmap-only path uses the same switch value as the area-name display and returns the
        // rendered image rather than scheduling a redraw.
        if(isDrawBitmapOnly){
            initSwitch(0);
            return drawImage();
        }
        if(isShowBuildAreaName){
            initSwitch(0);
        }else{
            initSwitch(1);
        }
        validate();

        return null;
        }
    }

    // 构建充电桩禁区
    private void genChargeForbidArea(){
        // Builds the dock's forbidden square, 18 cells to each side of the dock, in the order
        // bottom-left, bottom-right, top-left, top-right. A dock at (100, 75) gives x from 82 to
        // 118 and y from 57 to 93.
        chargeForbidArea.clear();
        final int baseX = chargeHandlePos[0];
        final int baseY = chargeHandlePos[1];
        // With no dock position the list stays empty after the clear.
        if(baseX == 0 && baseY == 0){
            return;
        }
        final int uint = 18;
        int leftX = baseX - uint;
        int rightX = baseX + uint;
        int botY = baseY - uint;
        int topY = baseY + uint;
        List<Integer> one = new ArrayList<>();
        one.add(0, leftX);
        one.add(1, botY);
        chargeForbidArea.add(one);

        List<Integer> two = new ArrayList<>();
        two.add(0, rightX);
        two.add(1, botY);
        chargeForbidArea.add(two);

        List<Integer> three = new ArrayList<>();
        three.add(0, leftX);
        three.add(1, topY);
        chargeForbidArea.add(three);

        List<Integer> four = new ArrayList<>();
        four.add(0, rightX);
        four.add(1, topY);
        chargeForbidArea.add(four);
    }

    public void setOnSelectedPolygonChangedListener(OnSelectedPolygonChanged onSelectedPolygonChangedListener) {
        this.onSelectedPolygonChangedListener = onSelectedPolygonChangedListener;
    }

    public void setOnSelectAreaListener(OnSelectAreaListener onSelectAreaListener) {
        this.onSelectAreaListener = onSelectAreaListener;
    }

    /**
     * currentMode is assigned before the cached selections are restored, so their mode checks see
     * the new mode. In SelectSplitArea and the two Select*Area modes those setters return early,
     * so only SplitAreaClean and AreaClean actually restore a selection.
     */
    public void setEditMode(final JMapEditMode mode) {
        if (mode != this.currentMode) {
            // 状态不一致,退出原有状态
            exitEditMode();
        }
        this.currentMode = mode;
        switch (currentMode) {
            case Split:
            case Rename:
            case AddForbidArea:
            case AddCleanArea:
                selectAreaLimit = 1;
                break;
            case Combine:
                selectAreaLimit = 2;
                break;
            case SelectSplitArea:
            case SplitAreaClean:
                selectAreaLimit = 15;
                synchronized (pathLockObj) {
                    setLastCleanSplitAreaIds(this.lastSplitAreaIdsCache);
                    validate();
                }
                break;
            case SelectForbidArea:
            case SelectCleanArea:
            case AreaClean:
                selectAreaLimit = 25;
                synchronized (pathLockObj) {
                    setLastCleanAreaIds(this.lastAreaIdsCache);
                    validate();
                }
                break;
            // Spot mode restores the cached point first, so genTmpRectArea builds the rectangle
            // around it.
            case AddCurPoint:
                synchronized (pathLockObj) {
                    setLastCleanPoint(this.lastPointArrCache);
                    genTmpRectArea();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 充电状态变化
     */
    public void setChargeState(boolean isCharging){
        this.isCharging = isCharging;
        validate();
    }

    public int getMapId(){
        return mapId;
    }

    /**
     * 获取有效地图数据数量
     */
    public int getValidMapDataCount(){
        return validMapDataCount;
    }

    /**
     * 获取地图数据长度
     */
    public int getMapDataLen(){
        // 0 before any map has been decoded.
        return mapData == null ? 0 : mapData.length;
    }

    /**
     * 获取分区的数量
     */
    public int getSplitAreaCount(){
        // Counts the grouping result, so it stays 0 until the asynchronous grouping completes.
        return areaBeansList.size();
    }

    /**
     * In the two add modes this selects the last area in the list and notifies the listener; in
     * any other mode it only clears the selection. It redraws only when it selects something.
     */
    public void setSelectPolygonArea() {
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        if (currentMode == JMapEditMode.AddForbidArea) {
            if (!forbidAreaList.isEmpty()) {
                int index = forbidAreaList.size() - 1;
                selectPolygonAreaIds.add(forbidAreaList.get(index).getId());
                selectPolygonAreaIndex = index;
                if (onSelectedPolygonChangedListener != null) {
                    onSelectedPolygonChangedListener.onSelectedChanged(forbidAreaList.get(index));
                }
                validate();
            }
        } else if (currentMode == JMapEditMode.AddCleanArea) {
            if (!cleanAreaList.isEmpty()) {
                int index = cleanAreaList.size() - 1;
                selectPolygonAreaIds.add(cleanAreaList.get(index).getId());
                selectPolygonAreaIndex = index;
                if (onSelectedPolygonChangedListener != null) {
                    onSelectedPolygonChangedListener.onSelectedChanged(cleanAreaList.get(index));
                }
                validate();
            }
        }
    }

    /**
     * The index is found by id. If no area matches, the index stays -1, but the id is still
     * selected and the listener still notified. Unlike the public overload, this one does not
     * redraw.
     */
    private void setSelectPolygonArea(SweepArea sweepArea) {
        // 清理选中区域列表
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        if (currentMode == JMapEditMode.AddForbidArea) {
            // 选择禁区框，则查找禁区框的下标
            for (int i = 0; i < forbidAreaList.size(); i++) {
                if (forbidAreaList.get(i).getId() == sweepArea.getId()) {
                    selectPolygonAreaIndex = i;
                    break;
                }
            }

        } else if (currentMode == JMapEditMode.AddCleanArea) {
            for (int i = 0; i < cleanAreaList.size(); i++) {
                if (cleanAreaList.get(i).getId() == sweepArea.getId()) {
                    selectPolygonAreaIndex = i;
                    break;
                }
            }
        }
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea) {
            selectPolygonAreaIds.add(sweepArea.getId());
            if (onSelectedPolygonChangedListener != null) {
                onSelectedPolygonChangedListener.onSelectedChanged(sweepArea);
            }
        }
    }

    private String lastAreaIdsCache = null;
    private String lastSplitAreaIdsCache = null;
    private String lastPointArrCache = null;
    private int currentSelectIndex = -1;

    /**
     * Does nothing without a current device that has an IoT id. Otherwise the callback snapshots
     * the current selections into the caches, applies them again and redraws. A missing record is
     * created with all three fields, while an existing one changes only the field for the current
     * mode.
     */
    private void updateLastCleanInfo() {
        IotDeviceDTO iotDeviceDTO = GlobalData.Companion.get().getCurrentDevice().getValue();
        if (iotDeviceDTO == null || TextUtils.isEmpty(iotDeviceDTO.getIotId())) {
            return;
        }
        final String iotId = iotDeviceDTO.getIotId();
        AppDataBaseHelper.Companion.getInstance().queryRecord(mapId, iotId,
                (entity) -> {
                    lastAreaIdsCache = join(selectPolygonAreaIds, ",");
                    lastSplitAreaIdsCache = join(selectSplitAreaIds, ",");
                    // A point at (120, 45) is saved as "120,45".
                    lastPointArrCache = pointCleanPos.x + "," + pointCleanPos.y;
                    setLastCleanAreaIds(lastAreaIdsCache);
                    setLastCleanPoint(lastPointArrCache);
                    setLastCleanSplitAreaIds(lastSplitAreaIdsCache);
                    validate();
                    if (entity == null) {
                        // 无记录则新建
                        CleanRecord record = new CleanRecord();
                        record.setMapId(mapId);
                        record.setIotId(iotId);
                        record.setAreaIds(lastAreaIdsCache);
                        record.setSplitAreaIds(lastSplitAreaIdsCache);
                        record.setPoint(lastPointArrCache);
                        AppDataBaseHelper.Companion.getInstance().insertRecord(record);
                    } else {
                        // In any other mode the existing record is written back with no field
                        // changed.
                        if (currentMode == JMapEditMode.AreaClean) {
                            entity.setAreaIds(lastAreaIdsCache);
                        } else if (currentMode == JMapEditMode.AddCurPoint) {
                            entity.setPoint(lastPointArrCache);
                        } else if (currentMode == JMapEditMode.SplitAreaClean) {
                            entity.setSplitAreaIds(lastSplitAreaIdsCache);
                        }
                        AppDataBaseHelper.Companion.getInstance().updateRecord(entity);
                    }
                    return null;
                }
        );
    }

    /**
     * [3, 7, 9] with "," gives "3,7,9"; a null or empty list gives "".
     */
    public String join(List<Integer> chunks, String separator) {
        if (chunks == null || chunks.isEmpty()) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chunks.size(); i++) {
            if (i != chunks.size() - 1) {
                builder.append(chunks.get(i)).append(separator);
            } else {
                builder.append(chunks.get(i));
            }
        }
        return builder.toString();
    }


    public void setSelectCleanArea(List<String> arr) {
        // A null or empty list leaves the current selection untouched. Otherwise areas are matched
        // by tag, and the view redraws.
        if (arr == null || arr.isEmpty()) {
            return;
        }
        selectPolygonAreaIds.clear();
        for (SweepArea sweepArea : cleanAreaList) {
            // Incoming values are compared with area tags, but what is stored is the matching area
            // ids.
            if (arr.contains(sweepArea.getTag())) {
                selectPolygonAreaIds.add(sweepArea.getId());
            }
        }
        validate();
    }

    /**
     * Incoming strings are compared with the text form of each room's id, so ids not present in
     * areaBeansList are dropped. Before grouping finishes, this clears the selection and selects
     * nothing.
     */
    public void setSelectSplitArea(List<String> selectAreaIds) {
        if (selectAreaIds == null || selectAreaIds.isEmpty()) {
            return;
        }
        selectSplitAreaIds.clear();
        for (AreaBean areaBean : areaBeansList) {
            if (selectAreaIds.contains(String.valueOf(areaBean.getAreaId()))) {
                selectSplitAreaIds.add(areaBean.getAreaId());
            }
        }
        validate();
    }

    /**
     * Ignored in the add and select area modes. "3,7" selects ids 3 and 7, while a non-numeric or
     * empty token such as in "3,,7" makes parseInt throw NumberFormatException.
     */
    public void setLastCleanAreaIds(String lastAreaIds) {
        if (currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.SelectCleanArea
                || currentMode == JMapEditMode.SelectForbidArea) {
            return;
        }
        // 处理选中区域的index
        if (!TextUtils.isEmpty(lastAreaIds)) {
            // 有缓存数据
            String[] arr = lastAreaIds.split(",");
            // A string made only of commas, such as ",", splits to an empty array, so the existing
            // selection is kept.
            if (arr.length > 0) {
                selectPolygonAreaIds.clear();
                for (String id : arr) {
                    selectPolygonAreaIds.add(Integer.parseInt(id));
                }
            }
        }
    }

    /**
     * Ignored in the area-info, split, rename, combine and split-selection modes; parsing
     * otherwise works the same as setLastCleanAreaIds.
     */
    public void setLastCleanSplitAreaIds(String lastAreaIds) {
        if (currentMode == JMapEditMode.AreaInfo
                || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.Rename
                || currentMode == JMapEditMode.Combine
                || currentMode == JMapEditMode.SelectSplitArea
        ) {
            return;
        }
        // 处理选中区域的index
        if (!TextUtils.isEmpty(lastAreaIds)) {
            // 有缓存数据
            String[] arr = lastAreaIds.split(",");
            if (arr.length > 0) {
                selectSplitAreaIds.clear();
                for (String id : arr) {
                    selectSplitAreaIds.add(Integer.parseInt(id));
                }
            }
        }
    }

    /**
     * Applies in every mode. Both of the first two tokens must be digits only, so "-5,10" or "a,3"
     * is ignored; tokens after the second are unused.
     */
    public void setLastCleanPoint(String lastPoint) {
        if (TextUtils.isEmpty(lastPoint)) {
            return;
        }
        // 处理定点清扫的坐标
        String[] arr = lastPoint.split(",");
        if (arr.length >= 2 && TextUtils.isDigitsOnly(arr[0]) && TextUtils.isDigitsOnly(arr[1])) {
            // 有缓存数据
            int x = Integer.parseInt(arr[0]);
            int y = Integer.parseInt(arr[1]);
            pointCleanPos.set(x, y);
        }
    }

    private boolean isWhiteEmptyColor = false;
    /**
     * Reset to false on every map load.
     */
    private boolean isRotatableMap = false;//是否是旋转的地图

    private boolean isSplitAreaSelectable = true;
    private boolean isCleanAreaSelectable = true;
    private boolean isTmpRectMovable = true;

    public void setSplitAreaSelectable(boolean selectable) {
        this.isSplitAreaSelectable = selectable;
    }

    public void setCleanAreaSelectable(boolean cleanAreaSelectable) {
        this.isCleanAreaSelectable = cleanAreaSelectable;
    }

    /**
     * Returns the live list itself, so a caller's changes alter the selection.
     */
    public List<Integer> getSelectSplitAreaIds() {
        return selectSplitAreaIds;
    }

    public void setTmpRectMovable(boolean movable) {
        this.isTmpRectMovable = movable;
    }

    //选中的分区id
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();
    /**
     * Holds ids of forbidden or cleaning areas, depending on the mode that filled it.
     */
    private final List<Integer> selectPolygonAreaIds = new ArrayList<>();

    public List<Integer> getSelectPolygonAreaIds() {
        return selectPolygonAreaIds;
    }

    public int getSelectPolygonAreaIndex() {
        return selectPolygonAreaIndex;
    }

    /**
     * Out-of-range indexes and modes other than the two add modes are ignored, with no redraw.
     */
    public void setSelectPolygonAreaIndex(int index) {
        if (currentMode == JMapEditMode.AddForbidArea) {
            if (index < forbidAreaList.size() && index >= 0) {
                selectPolygonAreaIndex = index;
                selectPolygonAreaIds.clear();
                selectPolygonAreaIds.add(forbidAreaList.get(index).getId());
                validate();
            }
        } else if (currentMode == JMapEditMode.AddCleanArea) {
            if (index < cleanAreaList.size() && index >= 0) {
                selectPolygonAreaIndex = index;
                selectPolygonAreaIds.clear();
                selectPolygonAreaIds.add(cleanAreaList.get(index).getId());
                validate();
            }
        }
    }

    /**
     * 获取分割线的 世界坐标点 之前都是android坐标
     */
    public List<Point> getSplitLinePoint() {
        // Returns null when there is no line. Otherwise the canvas floats are truncated before
        // conversion, so (10.7, 20.2) becomes (10, 20) and is then turned into a world point.
        if (start.x == end.x && start.y == end.y) {
            return null;
        }
        List<Point> result = new ArrayList<>();
        Point startPoint = new Point((int) start.x, (int) start.y);
        Point endPoint = new Point((int) end.x, (int) end.y);

        Point newStartPoint = convertCanvasLocToWorldLoc(startPoint.x, startPoint.y);
        Point newEndPoint = convertCanvasLocToWorldLoc(endPoint.x, endPoint.y);
        result.add(newStartPoint);
        result.add(newEndPoint);
        return result;
    }
}
