/*
 * Renders a robot map grid on a SurfaceView and lets the user pan, zoom, select rooms and edit
 * polygon areas on it. setMapData or setMultiFloorMapData decompress the grid, convert world
 * coordinates to map cells and reset every selection. Touch handlers and setters then change the
 * shared lists and raise redraw flags through validateStatic and validateDynamic. A DrawThread
 * polls those flags. It paints the static layer (grid, history track, charger, room labels) into
 * areaBitmap and the dynamic layer (live track, robot, split line, areas) into iconBitmap, and
 * draw() lays both under the pan/zoom matrix. The bitmaps exist only after surfaceChanged.
 */
package com.brilator.neakasa.ui.customize.map_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilator.common_lib.util.DensityUtil;
import com.brilator.neakasa.R;
import com.brilator.neakasa.data.global.ColorConst;
import com.brilator.neakasa.data.map.AreaBean;
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty;
import com.brilator.neakasa.data.model.iot_property.AutoAreaValue;
import com.brilator.neakasa.data.model.iot_property.MapData;
import com.brilator.neakasa.data.model.iot_property.MultiFloorMapData;
import com.brilator.neakasa.data.model.iot_property.SweepArea;
import com.brilator.neakasa.ui.OnSelectedPolygonChanged;
import com.brilator.neakasa.util.Base64;
import com.brilator.neakasa.util.ByteUtil;
import com.brilator.neakasa.util.PointUtil;
import com.brilator.neakasa.util.multi_language.Res;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class JMapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Values of the mode field. ACTION_DOWN sets DRAG, a second finger sets ZOOM, and lifting any
     * pointer drops back to NONE, so panning never resumes mid-gesture after a pinch.
     */
    private static final int NONE = 0;  //初始状态
    private static final int DRAG = 1;  //拖动
    private static final int ZOOM = 2;  //缩放
    /**
     * Shared by drawIcon for the robot body, its heading bar and its tail dot.
     */
    private final int robotColor = Color.parseColor("#f58220");
    /**
     * iconBitmap holds the dynamic layer and is ARGB_4444 so it can be cleared to transparent.
     * areaBitmap receives each static pass, and cacheBitmap is what draw() actually shows. All
     * three are created at view size in surfaceChanged and are null before it, which is why
     * drawing depends on surfaceChanged having run.
     */
    private Bitmap iconBitmap, cacheBitmap, areaBitmap;
    private Canvas iconCanvas, areaCanvas;
    private SurfaceHolder mSurfaceHolder;
    //线程 -------------------
    private DrawThread drawThread;
    /**
     * Decoded grid, one byte per cell, row-major with mapWidth columns. Null or a length of at
     * most 1 means "no map" to every drawing and tap path. Drawing treats -1, 0, 1..15 and 127
     * specially.
     */
    private byte[] mapData;
    /**
     * Current surface size in pixels. surfaceChanged updates it, and remeasureLayout and the pixel
     * arrays use it.
     */
    private int viewWidth, viewHeight;
    /**
     * Grid size in cells. The 40×40 default only matters for ratio until data arrives, and
     * cleanMapData sets both to 0.
     */
    private int mapWidth = 40, mapHeight = 40;
    /**
     * mmPerPixel is world units per cell: resolution × 1000, truncated to a whole number. The
     * world minimums are x_min/y_min times the same 1000, so both conversion directions subtract
     * and divide in one unit.
     */
    private float mmPerPixel = 1f, x_min = 0f, y_min = 0f, worldCoordinateMinX = 0,
            worldCoordinateMinY = 0;
    /**
     * cachePaint blits bitmaps, areaPaint draws the static layer, iconPaint draws the dynamic
     * layer, and tracePathPaint strokes both tracks.
     */
    private Paint cachePaint, areaPaint, iconPaint, tracePathPaint;
    /**
     * pointRect receives measured text bounds in drawText. mapRect is set to the view bounds
     * whenever the surface size changes.
     */
    private Rect mapRect, pointRect;
    /**
     * Scratch rectangles reused by hit tests, label layout and robot arcs, so a value in them is
     * only meaningful right after the line that sets it.
     */
    private RectF textRect, bitmapRect;
    /**
     * Every size here is a multiple of ceil(ratio) set by remeasureLayout. For example, ratio 2.4
     * gives radius 3, markerRadius 18, robotRadius 30 and scaledSize4 12.
     */
    private int radius = 1, markerRadius, robotRadius, scaledSize5, scaledSize4, scaledSize3,
            scaledSize2, scaledSize7, scaledSize8, scaledSize16, scaledSize14;
    /**
     * ratio is screen pixels per grid cell before any matrix zoom. xOffset/yOffset centre the
     * scaled grid in the view. Every cell-to-bitmap conversion is offset + cell × ratio.
     */
    private float ratio = 1;
    private int xOffset = 0, yOffset = 0;
    /**
     * One Path reused for every shape. Each drawing routine resets it first, so routines must not
     * interleave.
     */
    private Path path;
    /**
     * Scratch target for Matrix.getValues. Index 0 is scaleX, 4 is scaleY, 2 is transX and 5 is
     * transY.
     */
    private final float[] matrixValues = new float[9];
    //cache
    private int[] underLayer, topLayer;
    /**
     * validMapDataCount is recounted during every static pass as the number of cells not equal to
     * 127. mapId is -1 when no map is loaded or the payload had no id.
     */
    private int mapId = -1, validMapDataCount = 0;
    /**
     * Notified from respondSingleClick when a tap changes the single selected polygon.
     */
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    //禁区
    private final List<SweepArea> forbidAreaList = new ArrayList<>(), cleanAreaList = new ArrayList<>();
    /**
     * Index into cleanAreaList in AddCleanArea/AreaClean mode, or into forbidAreaList in
     * AddForbidArea mode; -1 means nothing is selected. It is an index, so removing an earlier
     * entry shifts what it points to.
     */
    private int selectPolygonAreaIndex = -1;
    /**
     * Rooms produced by PointUtil.groupAreaData. It is a CopyOnWriteArrayList because the grouping
     * callback replaces it while drawText may be iterating it on the draw thread.
     */
    private final List<AreaBean> areaBeansList = new CopyOnWriteArrayList<>();
    /**
     * Tracks stored flat as x0, y0, x1, y1 … in grid cells. Drawing and drawIcon read them in
     * pairs, so the size is always even.
     */
    private final List<Integer> hisCanvasPath = new ArrayList<>(), curCanvasPath = new ArrayList<>();
    /**
     * Charger position in grid cells. drawCharge treats (0,0) as "no charger" and skips it.
     */
    private final int[] chargeHandlePos = new int[2];
    /**
     * Square of half-size scaledSize4 around the charger. Forbid-area creation and every forbid
     * drag are rejected or moved when they touch it.
     */
    private final Rect chargeHandleBounds = new Rect();
    /**
     * Four vertices in grid cells for AddCurPoint mode, ordered left-up, right-up, right-down,
     * left-down so they close into a rectangle.
     */
    private final List<List<Integer>> tmpAreaPoint = new ArrayList<>();
    /**
     * Screen coordinates of the last ACTION_DOWN. Map panning and tap handling use these rather
     * than the lift position.
     */
    float x_down = 0f, y_down = 0f;
    /**
     * start/end are screen points: the drag start and lift points that define the split line. When
     * they are equal there is no line, and getSplitLinePoint and drawSplitLine then return early.
     * mid is the pinch centre.
     */
    PointF start = new PointF(0, 0), mid = new PointF(), end = new PointF(0, 0);
    /**
     * Finger spacing when the second pointer went down. Each zoom step scales by the new spacing
     * divided by this.
     */
    float oldDist = 1f;
    /**
     * matrix is the live screen transform used by draw(). savedMatrix is snapshotted at each
     * gesture start, and matrix1 is a scratch candidate that is only copied into matrix after it
     * passes matrixCheck.
     */
    Matrix matrix = new Matrix(), matrix1 = new Matrix(), savedMatrix = new Matrix();
    /**
     * Gesture state, one of NONE, DRAG or ZOOM.
     */
    private int mode = NONE;
    /**
     * Fractional multiples of ceil(ratio) from remeasureLayout. pixelResolution is the raw map
     * resolution that mmPerPixel is derived from.
     */
    private float scaledSize9_5, scaledSize5_5, scaledSize2_5, scaledSize1_5, pixelResolution;
    /**
     * Drives which areas are drawn, what a tap selects and whether dragging pans the map; change
     * it through setEditMode.
     */
    private JMapEditMode currentMode = JMapEditMode.None;
    /**
     * Set only when a drag ends in Split mode and cleared on every ACTION_DOWN, so the red split
     * line appears only after the finger lifts.
     */
    boolean isDrawLineFinished = false;
    /**
     * selectSplitAreaIds holds grid room ids 1..15 picked in room modes. selectPolygonAreaIds
     * holds SweepArea ids picked in the Select modes. The getters return these live lists, not
     * copies.
     */
    private final List<Integer> selectSplitAreaIds = new ArrayList<>(), selectPolygonAreaIds = new ArrayList<>();
    /**
     * Maximum number of simultaneous selections, set per mode by setEditMode and reset to 0 by
     * exitEditMode and cleanMapData.
     */
    private int selectAreaLimit = 0;
    /**
     * elapsedRealtime of the last accepted addCurPath payload; -1 means none has been accepted
     * yet.
     */
    private long lastUpdateTime = -1;

    public JMapSurfaceView(Context context) {
        this(context, null, 0);
    }

    public JMapSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so init runs exactly once per instance.
     */
    public JMapSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Starts true so the draw thread performs one static pass on its first loop even if no one has
     * raised a flag yet. The thread clears it after that pass.
     */
    private boolean needPaint = true;

    /**
     * Registering this as the holder callback is what starts and stops the draw thread with the
     * surface. Paints are configured once here and only recoloured while drawing.
     */
    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        //设置可获得焦点
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(false);
        mapRect = new Rect();
        path = new Path();
        //地图数据
        cachePaint = new Paint();
        cachePaint.setAntiAlias(true);
        //色块
        areaPaint = new Paint();
        areaPaint.setTextSize(20);
        areaPaint.setTextAlign(Paint.Align.CENTER);
        areaPaint.setAntiAlias(true);
        //轨迹
        tracePathPaint = new Paint();
        tracePathPaint.setAntiAlias(true);
        tracePathPaint.setColor(Color.WHITE);
        tracePathPaint.setStrokeMiter(1.7f);
        tracePathPaint.setStrokeWidth(4);
        tracePathPaint.setStrokeJoin(Paint.Join.BEVEL);
        tracePathPaint.setStrokeCap(Paint.Cap.ROUND);
        tracePathPaint.setStyle(Paint.Style.STROKE);
        // Rounds every corner of the track polylines with a 200-pixel radius, so the step-shaped
        // cell paths draw as smooth curves.
        CornerPathEffect pathEffect = new CornerPathEffect(200);
        tracePathPaint.setPathEffect(pathEffect);
        iconPaint = new Paint();
        iconPaint.setTextAlign(Paint.Align.CENTER);
        iconPaint.setAntiAlias(true);
        pointRect = new Rect();
        textRect = new RectF();
        bitmapRect = new RectF();
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        selectAreaLimit = 0;
        currentSelectIndex = -1;
    }

    /**
     * Replaces all map state; null data returns with nothing changed. Dimensions, mmPerPixel and
     * the world minimums are all assigned before any area or charger vertex is converted, because
     * convertWorldLocToCanvasLoc reads them. Changing that order would convert with the previous
     * map's scale.
     */
    public void setMapData(MapData data, AreaInfoProperty areaInfoProperty) {
        if (data == null) return;
        this.areaInfoProperty = null;
        this.areaInfoProperty = areaInfoProperty;
        mapData = null;
        validMapDataCount = 0;
        forbidAreaList.clear();
        cleanAreaList.clear();
        areaBeansList.clear();
        hisCanvasPath.clear();
        curCanvasPath.clear();
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        currentSelectIndex = -1;
        // A missing id becomes -1, the same "no map" value cleanMapData uses.
        if (data.getMapId() == null) {
            mapId = -1;
        } else {
            mapId = data.getMapId();
        }
        // Decompresses to width × height bytes, one per cell, matching the row-major layout
        // drawMapWallAndAreaColor walks.
        mapData = ByteUtil.decodeLz4Str(data.getMap(), data.getWidth() * data.getHeight());
        int oldHeight = mapHeight;
        int oldWidth = mapWidth;
        mapWidth = data.getWidth();
        mapHeight = data.getHeight();
        if (oldHeight != data.getHeight() || oldWidth != data.getWidth()) {
            //重新计算位置
            remeasureLayout();
        }
        pixelResolution = data.getResolution();
        // Truncated to whole units; for example, resolution 0.05 gives 50 and 0.0525 gives 52.
        mmPerPixel = (int) (pixelResolution * 1000f);
        x_min = data.getX_min();
        y_min = data.getY_min();
        worldCoordinateMinX = x_min * 1000f;
        worldCoordinateMinY = y_min * 1000f;
        // Each area with vertices is copied with its vertices converted to grid cells, so edits
        // never touch the caller's objects. Areas without vertices are skipped.
        if ((areaInfoProperty != null && areaInfoProperty.getValue() != null && !areaInfoProperty.getValue().isEmpty())) {
            for (SweepArea area : areaInfoProperty.getValue()) {
                if (area.getVertexs() == null) continue;
                List<List<Integer>> vertexs = convertWorldLocToCanvasLoc(area.getVertexs());
                SweepArea area1 = new SweepArea(area.getActive(), area.getForbidType(),
                        area.getId(), area.getMode(), area.getName(), area.getTag(),
                        area.getAppModel(), vertexs);
                // Outside AreaClean mode, areas with id above 150 are dropped here.
                // getTmpCleanAreaCount and clearTmpCleanArea use the same threshold to decide
                // which areas are temporary.
                if (currentMode != JMapEditMode.AreaClean && area1.getId() > 150) continue;
                // Only the exact string "forbid" makes a forbid area; every other active value,
                // including null, goes to the clean list.
                if ("forbid".equals(area1.getActive())) {
                    forbidAreaList.add(area1);
                } else {
                    cleanAreaList.add(area1);
                }
            }
        }
        // Point : x,y 世界坐标
        List<Integer> chargePos = data.getChargeHandlePos();
        // Needs exactly an [x, y] pair. Otherwise chargeHandlePos and its bounds keep their
        // earlier values.
        if (chargePos != null && chargePos.size() == 2) {
            Point chargeCanvasPoint = convertWorldLocToCanvasLoc(chargePos.get(0), chargePos.get(1));
            chargeHandlePos[0] = chargeCanvasPoint.x;
            chargeHandlePos[1] = chargeCanvasPoint.y;
            // A square of 2 × scaledSize4 cells centred on the charger. For example, charger
            // (50,60) with scaledSize4 12 gives (38,48)–(62,72).
            chargeHandleBounds.set(chargeHandlePos[0] - scaledSize4, chargeHandlePos[1] - scaledSize4, chargeHandlePos[0] + scaledSize4, chargeHandlePos[1] + scaledSize4);
        }
        // Requests both layers immediately so the grid shows before room grouping completes. Room
        // labels appear later, when the callback below requests another static pass.
        validateStatic();
        validateDynamic();
        if (mapData != null) {
            // The callback replaces the room list wholesale and asks for a static pass, because
            // room labels live in the static layer.
            PointUtil.get().groupAreaData(mapData, mapWidth, mapHeight,
                    new PointUtil.CalResult.GroupMapDataCallback() {
                        @Override
                        public void groupFinished(Collection<AreaBean> areaBeans) {
                            areaBeansList.clear();
                            areaBeansList.addAll(areaBeans);
                            validateStatic();
                        }
                    });
        }
    }

    /**
     * Supplies room names to drawText and is replaced on every load.
     */
    private AreaInfoProperty areaInfoProperty;

    /**
     * Same reset-and-load sequence as setMapData, but for a multi-floor payload. Every area with
     * id above 150 is dropped regardless of mode, history positions are loaded, and the charger
     * position is not touched.
     */
    public void setMultiFloorMapData(MultiFloorMapData multiFloorMapData) {
        if (multiFloorMapData == null) return;
        areaInfoProperty = null;
        mapData = null;
        validMapDataCount = 0;
        forbidAreaList.clear();
        cleanAreaList.clear();
        areaBeansList.clear();
        hisCanvasPath.clear();
        curCanvasPath.clear();
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        currentSelectIndex = -1;
        // Rebuilt from the payload so drawText can look up room names through getAutoAreaValue.
        areaInfoProperty = new AreaInfoProperty(multiFloorMapData.getAutoAreaValue(), multiFloorMapData.getMapID(), multiFloorMapData.getArea());
        mapId = multiFloorMapData.getMapID();
        // Same one-byte-per-cell decompression as in setMapData.
        mapData = ByteUtil.decodeLz4Str(multiFloorMapData.getMap(), multiFloorMapData.getWidth() * multiFloorMapData.getHeight());
        int oldHeight = mapHeight;
        int oldWidth = mapWidth;
        mapWidth = multiFloorMapData.getWidth();
        mapHeight = multiFloorMapData.getHeight();
        if (oldHeight != multiFloorMapData.getHeight() || oldWidth != multiFloorMapData.getWidth()) {
            //重新计算位置
            remeasureLayout();
        }
        pixelResolution = multiFloorMapData.getResolution();
        mmPerPixel = (int) (pixelResolution * 1000f);
        x_min = multiFloorMapData.getX_min();
        y_min = multiFloorMapData.getY_min();
        worldCoordinateMinX = x_min * 1000f;
        worldCoordinateMinY = y_min * 1000f;
        if ((multiFloorMapData.getArea() != null && !multiFloorMapData.getArea().isEmpty())) {
            for (SweepArea area : multiFloorMapData.getArea()) {
                if (area.getVertexs() == null) continue;
                List<List<Integer>> vertexs = convertWorldLocToCanvasLoc(area.getVertexs());
                SweepArea area1 = new SweepArea(area.getActive(), area.getForbidType(),
                        area.getId(), area.getMode(), area.getName(), area.getTag(),
                        area.getAppModel(), vertexs);
                // Unlike setMapData, ids above 150 are dropped in every mode, including AreaClean.
                if (area1.getId() > 150) continue;
                if ("forbid".equals(area1.getActive())) {
                    forbidAreaList.add(area1);
                } else {
                    cleanAreaList.add(area1);
                }
            }
        }
        // The list overload converts each [x, y] world point to cells and appends it to
        // hisCanvasPath. It requests no redraw itself; validateStatic below covers that.
        if (multiFloorMapData.getPosArray() != null && !multiFloorMapData.getPosArray().isEmpty()) {
            addHistoryPath(multiFloorMapData.getPosArray());
        }
        validateStatic();
        validateDynamic();
        if (mapData != null) {
            PointUtil.get().groupAreaData(mapData, mapWidth, mapHeight,
                    new PointUtil.CalResult.GroupMapDataCallback() {
                        @Override
                        public void groupFinished(Collection<AreaBean> areaBeans) {
                            areaBeansList.clear();
                            areaBeansList.addAll(areaBeans);
                            validateStatic();
                        }
                    });
        }
    }

    /**
     * Clears the map, every selection and both tracks, then requests redraws. With mapData null,
     * the static pass paints only the background and the dynamic pass draws nothing. ratio and
     * offsets are left as they were, since remeasureLayout is not called here.
     */
    public void cleanMapData() {
        this.areaInfoProperty = null;
        mapData = null;
        forbidAreaList.clear();
        cleanAreaList.clear();
        areaBeansList.clear();
        hisCanvasPath.clear();
        curCanvasPath.clear();
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        currentSelectIndex = -1;
        mapId = -1;
        mapHeight = 0;
        mapWidth = 0;
        pixelResolution = 0;
        selectAreaLimit = 0;
        isDrawLineFinished = false;
        tmpAreaPoint.clear();
        start.set(0, 0);
        end.set(0, 0);
        validateStatic();
        validateDynamic();
    }

    /**
     * Called on the UI thread from respondSingleClick's posted runnable, and only when a tap
     * changes the single-selection index.
     */
    public void setOnSelectedPolygonChangedListener(OnSelectedPolygonChanged onSelectedPolygonChangedListener) {
        this.onSelectedPolygonChangedListener = onSelectedPolygonChangedListener;
    }

    /**
     * 设置编辑模式
     *
     * @param mode 编辑模式
     */
    public void setEditMode(JMapEditMode mode) {
        // Any change of mode first runs exitEditMode, which clears selections, the temp rectangle
        // and areas with id above 150. Calling again with the same mode keeps that state but
        // re-runs the switch, so AddCurPoint re-centres its rectangle.
        if (mode != currentMode) {
            exitEditMode();
        }
        currentMode = mode;
        switch (currentMode) {
            case Split:
            case Rename:
            case AddCleanArea:
            case AddForbidArea:
                // These modes allow one selection. Split and Rename enforce it by replacing the
                // selection in respondSingleClick; the limit is not read for them.
                selectAreaLimit = 1;
                break;
            // Combine allows two rooms, checked in respondSingleClick before each add.
            case Combine:
                selectAreaLimit = 2;
                break;
            // Up to 15 rooms, matching the 1..15 room ids the grid can hold.
            case SelectSplitArea:
            case SplitAreaClean:
                selectAreaLimit = 15;
                break;
            // Up to 25 area ids in selectPolygonAreaIds.
            case SelectCleanArea:
            case SelectForbidArea:
                selectAreaLimit = 25;
                break;
            //生成一个五边临时区域，用于窗口清扫
            case AreaClean:
                // A starter pentagon is generated only when cleanAreaList has no entries at all,
                // whether permanent or temporary.
                selectAreaLimit = 0;
                if (cleanAreaList.isEmpty()) {
                    genTmpPentagonArea();
                    validateDynamic();
                }
                break;
            case AddCurPoint:
                // On first entry this centres a rectangle on the map; on a repeated call it
                // re-centres it at the current rectangle's centre.
                genTmpRectArea();
                break;
        }
    }

    public int getMapId() {
        return mapId;
    }

    /**
     * Recomputed inside drawMapWallAndAreaColor, so it stays 0 until the first static pass after a
     * load.
     */
    public int getValidMapDataCount() {
        return validMapDataCount;
    }

    public int getMapDataLen() {
        return mapData == null ? 0 : mapData.length;
    }

    /**
     * Zero until the groupAreaData callback has run for the current map.
     */
    public int getSplitAreaCount() {
        return areaBeansList.size();
    }

    /**
     * Counts clean areas with id above 150, the same threshold clearTmpCleanArea and the AreaClean
     * filters use.
     */
    public int getTmpCleanAreaCount() {
        int count = 0;
        for (SweepArea cleanArea : cleanAreaList) {
            if (cleanArea.getId() > 150) count++;
        }
        return count;
    }

    /**
     * Ids of the temporary clean areas, in list order. An empty list means there are none.
     */
    public List<Integer> getTmpCleanAreaIds() {
        List<Integer> tmpCleanAreaIds = new ArrayList<>();
        for (SweepArea cleanArea : cleanAreaList) {
            if (cleanArea.getId() > 150) tmpCleanAreaIds.add(cleanArea.getId());
        }
        return tmpCleanAreaIds;
    }

    /**
     * Removes the temporary clean areas in place through the iterator. It requests no redraw;
     * exitEditMode, its in-class caller, does that afterwards.
     */
    public void clearTmpCleanArea() {
        Iterator<SweepArea> iterator = cleanAreaList.iterator();
        while (iterator.hasNext()) {
            SweepArea next = iterator.next();
            if (next.getId() > 150) iterator.remove();
        }
    }

    /**
     * Returns the live list, so a caller that changes it changes what is drawn and what the next
     * tap toggles.
     */
    public List<Integer> getSelectSplitAreaIds() {
        return selectSplitAreaIds;
    }

    public List<Integer> getSelectPolygonAreaIds() {
        return selectPolygonAreaIds;
    }

    public int getSelectPolygonAreaIndex() {
        return selectPolygonAreaIndex;
    }

    /**
     * Returns null when no split line has been drawn. Otherwise each screen end point goes through
     * the inverse matrix, offset and ratio into cells, then into world units. For example,
     * identity matrix, xOffset 0, ratio 4 and screen (40,80) give cell (10,20).
     */
    public List<Point> getSplitLinePoint() {
        if (start.x == end.x && start.y == end.y) return null;
        List<Point> splitLinePoints = new ArrayList<>();
        Point startPoint = getOriginMapLoc(start.x, start.y);
        Point endPoint = getOriginMapLoc(end.x, end.y);
        Point startWorldPoint = convertCanvasLocToWorldLoc(startPoint.x, startPoint.y);
        Point endWorldPoint = convertCanvasLocToWorldLoc(endPoint.x, endPoint.y);
        splitLinePoints.add(startWorldPoint);
        splitLinePoints.add(endWorldPoint);
        return splitLinePoints;
    }

    /**
     * Converts the four temp-rectangle corners to world units in the stored order. Returns an
     * empty list when no rectangle exists.
     */
    public List<List<Integer>> getTmpRectWorldLoc() {
        List<List<Integer>> tmpRectPoints = new ArrayList<>();
        for (List<Integer> point : tmpAreaPoint) {
            List<Integer> coordinate = new ArrayList<>();
            Point worldPoint = convertCanvasLocToWorldLoc(point.get(0), point.get(1));
            coordinate.add(worldPoint.x);
            coordinate.add(worldPoint.y);
            tmpRectPoints.add(coordinate);
        }
        return tmpRectPoints;
    }

    /**
     * The live list with vertices in grid cells, not world units.
     */
    public List<SweepArea> getForbidAreaList() {
        return forbidAreaList;
    }

    public List<SweepArea> getCleanAreaList() {
        return cleanAreaList;
    }

    /**
     * Deletes the selected polygon from whichever list the current mode edits, then clears the
     * selection. In other modes, or with an out-of-range index, nothing changes.
     */
    public void deleteSelectArea() {
        //没有选中区域
        if (selectPolygonAreaIndex == -1) return;
        //扫地区域
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < cleanAreaList.size()) {
                cleanAreaList.remove(selectPolygonAreaIndex);
                selectPolygonAreaIndex = -1;
                validateDynamic();
            }
        }
        //禁区
        else if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size()) {
                forbidAreaList.remove(selectPolygonAreaIndex);
                selectPolygonAreaIndex = -1;
                validateDynamic();
            }
        }
    }


    /**
     * Writes the same text to both tag and name. Empty text or no selection is ignored. Only the
     * forbid branch requests a redraw itself, so a clean-area label updates at the next dynamic
     * pass.
     */
    public void setAreaNameOrTag(String name) {
        if (selectPolygonAreaIndex == -1) return;
        if (TextUtils.isEmpty(name)) return;
        if (currentMode == JMapEditMode.AddCleanArea) {
            if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < cleanAreaList.size()) {
                cleanAreaList.get(selectPolygonAreaIndex).setTag(name);
                cleanAreaList.get(selectPolygonAreaIndex).setName(name);
            }
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size()) {
                forbidAreaList.get(selectPolygonAreaIndex).setTag(name);
                forbidAreaList.get(selectPolygonAreaIndex).setName(name);
                validateDynamic();
            }
        }
    }

    /**
     * @param active 1:常规清扫 其他:深度清扫
     */
    public void setCleanActive(int active) {
        // Only applies in AddCleanArea mode with a selection. Passing 1 stores "normal"; any other
        // value stores "depth".
        if (selectPolygonAreaIndex == -1) return;
        if (currentMode == JMapEditMode.AddCleanArea) {
            if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < cleanAreaList.size()) {
                if (active == 1) {
                    cleanAreaList.get(selectPolygonAreaIndex).setActive("normal");
                } else {
                    cleanAreaList.get(selectPolygonAreaIndex).setActive("depth");
                }
            }
        }
    }

    /**
     * Maps the two flags to a forbid type: (true,false) gives "sweep", (false,true) gives "mop",
     * and both or neither give "all". drawForbidAndCleanArea colours every type other than "sweep"
     * with the mop colour.
     */
    public void setForbidType(boolean isSelectSweep, boolean isSelectMop) {
        if (selectPolygonAreaIndex == -1) return;
        if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size()) {
                if (isSelectSweep && !isSelectMop) {
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("sweep");
                } else if (!isSelectSweep && isSelectMop) {
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("mop");
                } else {
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("all");
                }
            }
        }
    }

    /**
     * Resets every edit selection and the split line, and drops temporary clean areas. Both layers
     * are then requested because room highlights are in the static layer and polygon selection in
     * the dynamic one.
     */
    public void exitEditMode() {
        selectAreaLimit = 0;
        isDrawLineFinished = false;
        selectPolygonAreaIndex = -1;
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        tmpAreaPoint.clear();
        start.set(0, 0);
        end.set(0, 0);
        clearTmpCleanArea();
        validateStatic();
        validateDynamic();
    }

    // 判断屏幕点是否在区域内
    private boolean isPointPassArea(float screenX, float screenY, List<List<Integer>> vertexs) {
        // Hit test for a screen point. The point is first mapped through the matrix and ratio into
        // cells. Fewer than four vertices, or more than five, always give false.
        if (vertexs == null || vertexs.size() < 4) return false;
        Point originCoordinate = getOriginMapLoc(screenX, screenY);
        float targetX = originCoordinate.x, targetY = originCoordinate.y;
        int edgePointCount = vertexs.size();
        float[] xArr = new float[edgePointCount], yArr = new float[edgePointCount];
        for (int i = 0; i < edgePointCount; i++) {
            List<Integer> vertex = vertexs.get(i);
            xArr[i] = vertex.get(0);
            yArr[i] = vertex.get(1);
        }
        // 四边形使用外接矩形判断
        if (edgePointCount == 4) {
            // Four vertices are tested against their bounding box, which is exact for axis-aligned
            // rectangles. The starting values 10000 and -1 are replaced by the first vertex
            // whenever coordinates lie in that range.
            float leftTopX = 10000f, leftTopY = 10000f, rightBottomX = -1, rightBottomY = -1;
            for (int i = 0; i < edgePointCount; i++) {
                float smallX = xArr[i], smallY = yArr[i];
                if (smallX < leftTopX) leftTopX = smallX;
                if (smallY < leftTopY) leftTopY = smallY;
                if (smallX > rightBottomX)
                    rightBottomX = smallX;
                if (smallY > rightBottomY)
                    rightBottomY = smallY;
            }
            textRect.set(leftTopX, leftTopY, rightBottomX, rightBottomY);
            return textRect.contains(targetX, targetY);
        }
        // 五边形使用射线法判断点是否在区域内
        if (edgePointCount == 5) {
            boolean result = false;
            // Ray casting over five vertices. j trails i, so each edge (j,i) is visited once,
            // including the closing edge from vertex 4 back to 0. Each edge that straddles targetY
            // and has a crossing left of the point flips the result. For example, edge
            // (0,0)–(0,10) with target (5,5) crosses at x 0, which is less than 5, so it counts.
            for (int i = 0, j = edgePointCount - 1; i < edgePointCount; j = i++) {
                if (((yArr[i] < targetY && yArr[j] >= targetY) || (yArr[j] < targetY && yArr[i] >= targetY))
                        && (xArr[i] <= targetX || xArr[j] <= targetX)) {
                    // Straddling uses < on one end and >= on the other, so a vertex lying exactly
                    // on targetY counts for only one of its two edges and is not double-counted.
                    result ^= xArr[i] + (targetY - yArr[i]) / (yArr[j] - yArr[i]) * (xArr[j] - xArr[i]) < targetX;
                }
            }
            return result;
        }
        return false;
    }

    // 判断地图坐标点是否在多边形内
    private boolean isPointPassPolygon(int canvasX, int canvasY, List<List<Integer>> vertexList) {
        // Same test as isPointPassArea, but on grid-cell coordinates with no screen conversion.
        // vertexList must be non-null, and lists that are not four or five points long give false.
        int edgePointCount = vertexList.size();
        float[] xArr = new float[edgePointCount], yArr = new float[edgePointCount];
        for (int i = 0; i < edgePointCount; i++) {
            List<Integer> point = vertexList.get(i);
            xArr[i] = point.get(0);
            yArr[i] = point.get(1);
        }
        if (edgePointCount == 4) {
            float leftTopX = 10000f, leftTopY = 10000f, rightBottomX = -1, rightBottomY = -1;
            for (int i = 0; i < edgePointCount; i++) {
                float smallX = xArr[i], smallY = yArr[i];
                if (smallX < leftTopX) leftTopX = smallX;
                if (smallY < leftTopY) leftTopY = smallY;
                if (smallX > rightBottomX)
                    rightBottomX = smallX;
                if (smallY > rightBottomY)
                    rightBottomY = smallY;
            }
            textRect.set(leftTopX, leftTopY, rightBottomX, rightBottomY);
            return textRect.contains(canvasX, canvasY);
        } else if (edgePointCount == 5) {
            boolean result = false;
            // Identical ray cast to isPointPassArea, here on integer cell coordinates promoted to
            // float.
            for (int i = 0, j = edgePointCount - 1; i < edgePointCount; j = i++) {
                if (((yArr[i] < canvasY && yArr[j] >= canvasY) || (yArr[j] < canvasY && yArr[i] >= canvasY))
                        && (xArr[i] <= canvasX || xArr[j] <= canvasX)) {
                    result ^= xArr[i] + (canvasY - yArr[i]) / (yArr[j] - yArr[i]) * (xArr[j] - xArr[i]) < canvasX;
                }
            }
            return result;
        }
        return false;
    }

    /**
     * Centroid of a polygon given as a flat list x0, y0, x1, y1 …. Each edge forms a signed
     * triangle with the origin. The centroid is the area-weighted sum of triangle centroids
     * divided by the total signed area, so orientation signs cancel. A zero total area makes the
     * division non-finite.
     */
    public static Point getGravityCenterOfPoints(List<Integer> pointArray) {
        int count = pointArray.size() / 2;
        double sumX = 0;// 重心坐标X之和
        double sumY = 0;// 重心坐标Y之和
        double sumArea = 0;// 三角形面积之和
        double[] p0 = new double[2];
        for (int i = 1; i <= count; i++) {
            p0[0] = pointArray.get(i % count * 2);
            p0[1] = pointArray.get(i % count * 2 + 1);
            double p1X = pointArray.get((i - 1) * 2);
            double p1Y = pointArray.get((i - 1) * 2 + 1);
            // 三角形面积求法：p = (x1 * y2 - x2 * y1) / 2，带负号相加
            double triangleArea = (p0[0] * p1Y - p0[1] * p1X) / 2;
            // Each triangle's centroid is (origin + p0 + p1) / 3, and since the origin adds
            // nothing only the two vertex sums appear.
            sumX += (p0[0] + p1X) * triangleArea / 3;
            sumY += triangleArea * (p0[1] + p1Y) / 3;
            sumArea += triangleArea;
        }
        // 重心坐标 = 加权坐标之和 / 三角形面积之和
        double x = sumX / sumArea;
        // The ratio is taken before casting, so the sign convention of triangleArea cancels; (int)
        // then truncates toward zero.
        double y = sumY / sumArea;
        return new Point((int) x, (int) y);
    }

    /**
     * Same centroid method for [x, y] vertex lists. For example, square (0,0),(2,0),(2,2),(0,2)
     * gives area -4 and weighted sums -4, -4, hence centre (1,1). Labels use it because, unlike a
     * bounding-box centre, it tracks the polygon's mass.
     */
    public static Point getCenterOfGravityPoint(List<List<Integer>> pointArray) {
        //多边形的顶点数
        int count = pointArray.size();
        //面积有正负号
        double sumX = 0, sumArea = 0, sumY = 0;
        // Starting i at 1 and wrapping index with i % count closes the polygon with the edge from
        // the last vertex back to the first.
        for (int i = 1; i <= count; i++) {
            int index = i % count;
            double x = pointArray.get(index).get(0);
            double y = pointArray.get(index).get(1);
            double prevX = pointArray.get(i - 1).get(0);
            double prevY = pointArray.get(i - 1).get(1);
            // The x·prevY − y·prevX form has the opposite sign to the usual shoelace term, but
            // sumX, sumY and sumArea all carry it, so it cancels in the final division.
            double triangleArea = (x * prevY - y * prevX) / 2;
            sumArea += triangleArea;
            sumX += (x + prevX) * triangleArea / 3;
            sumY += triangleArea * (y + prevY) / 3;
        }
        return new Point((int) (sumX / sumArea), (int) (sumY / sumArea));
    }


    // 判断屏幕点是否在当前选中区域内
    private boolean isPointPassPolygon(float touchX, float touchY) {
        // Tests the touch only against the currently selected polygon in the list the current mode
        // edits. With no selection, or in any other mode, it returns false, so a drag in those
        // cases pans the map instead.
        if (selectPolygonAreaIndex == -1) return false;
        Point currentCoordinate = getOriginMapLoc(touchX, touchY);
        float currentX = currentCoordinate.x, currentY = currentCoordinate.y;
        SweepArea area = null;
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            area = cleanAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            area = forbidAreaList.get(selectPolygonAreaIndex);
        }
        if (area == null) return false;
        List<List<Integer>> vertexs = area.getVertexs();
        int edgePointCount = vertexs.size();
        float[] xArr = new float[edgePointCount], yArr = new float[edgePointCount];
        for (int i = 0; i < edgePointCount; i++) {
            List<Integer> vertex = vertexs.get(i);
            xArr[i] = vertex.get(0);
            yArr[i] = vertex.get(1);
        }
        if (edgePointCount == 4) {
            float leftTopX = 10000f, leftTopY = 10000f, rightBottomX = -1, rightBottomY = -1;
            for (int i = 0; i < edgePointCount; i++) {
                float smallX = xArr[i], smallY = yArr[i];
                if (smallX < leftTopX) leftTopX = smallX;
                if (smallY < leftTopY) leftTopY = smallY;
                if (smallX > rightBottomX) rightBottomX = smallX;
                if (smallY > rightBottomY) rightBottomY = smallY;
            }
            textRect.set(leftTopX, leftTopY, rightBottomX, rightBottomY);
            return textRect.contains(currentX, currentY);
        } else if (edgePointCount == 5) {
            boolean result = false;
            for (int i = 0, j = edgePointCount - 1; i < edgePointCount; j = i++) {
                // The crossing comparison is folded into the condition, so result flips only for
                // crossings left of the touch; this is equivalent to the XOR form used above.
                if (((yArr[i] < currentY && yArr[j] >= currentY) || (yArr[j] < currentY && yArr[i] >= currentY))
                        && (xArr[i] <= currentX || xArr[j] <= currentX)
                        && xArr[i] + (currentY - yArr[i]) / (yArr[j] - yArr[i]) * (xArr[j] - xArr[i]) < currentX) {
                    result ^= true;
                }
            }
            return result;
        }
        return false;
    }


    /**
     * Posted so the handling runs after the current touch event, on the view's message queue. A
     * tap outside every area leaves the current selection unchanged.
     */
    public void respondSingleClick(float x, float y) {
        post(new Runnable() {
            @Override
            public void run() {
                // In AddCleanArea, temporary areas (id above 150) are not selectable, and in
                // AreaClean only ids of 150 or more are; id 150 itself passes in both modes.
                // Re-tapping the selected area returns without notifying the listener.
                if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
                    for (int i = 0; i < cleanAreaList.size(); i++) {
                        SweepArea area = cleanAreaList.get(i);
                        if ((area.getId() > 150 && currentMode == JMapEditMode.AddCleanArea)
                                || (area.getId() < 150 && currentMode == JMapEditMode.AreaClean))
                            continue;
                        List<List<Integer>> vertexs = area.getVertexs();
                        if (vertexs != null && !vertexs.isEmpty() && isPointPassArea(x, y, vertexs)) {
                            if (selectPolygonAreaIndex == i) return;
                            selectPolygonAreaIndex = i;
                            if (onSelectedPolygonChangedListener != null) {
                                onSelectedPolygonChangedListener.onSelectedChanged(cleanAreaList.get(i));
                            }
                            validateDynamic();
                            return;
                        }
                    }
                } else if (currentMode == JMapEditMode.AddForbidArea) {
                    for (int i = 0; i < forbidAreaList.size(); i++) {
                        List<List<Integer>> vertexs = forbidAreaList.get(i).getVertexs();
                        if (vertexs != null && !vertexs.isEmpty() && isPointPassArea(x, y, vertexs)) {
                            if (selectPolygonAreaIndex != i) {
                                selectPolygonAreaIndex = i;
                                if (onSelectedPolygonChangedListener != null) {
                                    onSelectedPolygonChangedListener.onSelectedChanged(forbidAreaList.get(i));
                                }
                                validateDynamic();
                            }
                            return;
                        }
                    }
                } else if (currentMode == JMapEditMode.SelectCleanArea) {
                    // Select modes toggle membership by area id. A new id is added only while
                    // under selectAreaLimit, for example up to 25, and a tap on an already chosen
                    // area always removes it.
                    for (SweepArea area : cleanAreaList) {
                        List<List<Integer>> vertexs = area.getVertexs();
                        if (vertexs != null && !vertexs.isEmpty() && isPointPassArea(x, y, vertexs)) {
                            if (selectPolygonAreaIds.contains(area.getId())) {
                                selectPolygonAreaIds.remove((Integer) area.getId());
                            } else {
                                if (selectPolygonAreaIds.size() < selectAreaLimit) {
                                    selectPolygonAreaIds.add(area.getId());
                                }
                            }
                            validateDynamic();
                            return;
                        }
                    }
                } else if (currentMode == JMapEditMode.SelectForbidArea) {
                    for (SweepArea area : forbidAreaList) {
                        List<List<Integer>> vertexs = area.getVertexs();
                        if (vertexs != null && !vertexs.isEmpty() && isPointPassArea(x, y, vertexs)) {
                            if (selectPolygonAreaIds.contains(area.getId())) {
                                selectPolygonAreaIds.remove((Integer) area.getId());
                            } else {
                                if (selectPolygonAreaIds.size() < selectAreaLimit) {
                                    selectPolygonAreaIds.add(area.getId());
                                }
                            }
                            validateDynamic();
                            return;
                        }
                    }
                } else {
                    // Room selection reads the grid directly, so it needs both the decoded map and
                    // finished room grouping.
                    if (mapData == null || mapData.length <= 1) return;
                    if (areaBeansList.size() == 0) return;
                    start.set(0, 0);
                    end.set(0, 0);
                    if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.Rename || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                        Point point = getOriginMapLoc(x, y);
                        // Cell y is stored flipped (mapHeight − row), so the row is recovered as
                        // mapHeight − y. For example, width 80, height 100 and cell (10,30) give
                        // row 70, so index 70 × 80 + 10 = 5610.
                        int select = (mapHeight - point.y) * mapWidth + point.x;
                        if (select >= 0 && select < mapData.length) {
                            byte areaId = mapData[select];
                            // Only bytes 1..15 are rooms. Walls, unreachable cells and transparent
                            // cells are ignored, although the static redraw below still runs.
                            if (areaId >= 1 && areaId <= 15) {
                                // A room already selected is deselected in every room mode.
                                // Multi-select modes add while under the limit; Split and Rename
                                // replace the selection with this one room.
                                if (selectSplitAreaIds.contains((int) areaId)) {
                                    selectSplitAreaIds.remove((Integer) (int) areaId);
                                } else {
                                    //多选模式下，选择区域不能超过上限
                                    if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                                        if (selectSplitAreaIds.size() < selectAreaLimit) {
                                            selectSplitAreaIds.add((int) areaId);
                                        }
                                    } else {
                                        //清空已选区域，只能选择当前区域
                                        selectSplitAreaIds.clear();
                                        selectSplitAreaIds.add((int) areaId);
                                    }

                                }
                            }
                            // The static layer is redrawn because room highlight colours are
                            // painted there, not in the dynamic layer.
                            validateStatic();
                        }
                    }
                }
            }
        });
    }


    /**
     * Clears the split-line points so a stale line is not reported.
     */
    public void respondDoubleClick(float x, float y) {
        start.set(0, 0);
        end.set(0, 0);
        System.out.println("双击被激活");
    }

    public void respondLongPress(float x, float y) {
        System.out.println("长按被激活");
        start.set(0, 0);
        end.set(0, 0);
    }


    /**
     * World to grid cell: subtract the world minimum, divide by units per cell and round, then
     * flip y against mapHeight. For example, minimums (-5000,-5000), mmPerPixel 50, mapHeight 200
     * and world (0,2500) give tempX 100, tempY 150, so cell (100,50).
     */
    private Point convertWorldLocToCanvasLoc(int x, int y) {
        int tempX = Math.round((x - worldCoordinateMinX) / mmPerPixel);
        int tempY = Math.round((y - worldCoordinateMinY) / mmPerPixel);
        int pointX = Math.abs(-tempX);
        // Both abs calls keep results non-negative, so a point below the world minimum lands at a
        // mirrored cell rather than a negative one.
        int pointY = Math.abs(mapHeight - Math.abs(tempY));
        return new Point(pointX, pointY);
    }

    /**
     * Inverse of the above: un-flip y, multiply by units per cell, truncate, add the minimum, then
     * shift by +5 in x and −5 in y. With the same numbers, cell (100,50) gives world (5, 2495).
     */
    private Point convertCanvasLocToWorldLoc(int x, int y) {
        int pointX = Math.abs(-x);
        int pointY = (mapHeight - y);
        pointX = (int) ((int) (pointX * mmPerPixel) + worldCoordinateMinX);
        pointY = (int) ((int) (pointY * mmPerPixel) + worldCoordinateMinY);
        return new Point(pointX + 5, pointY - 5);
    }

    /**
     * Returns a new list of new [x, y] pairs; the input list is not modified.
     */
    public List<List<Integer>> convertCanvasLocToWorldLoc(List<List<Integer>> canvasCoordinates) {
        int pointCount = canvasCoordinates.size();
        List<List<Integer>> worldCoordinates = new ArrayList<>();
        for (int index = 0; index < pointCount; index++) {
            List<Integer> coordinate = canvasCoordinates.get(index);
            Point worldPoint = convertCanvasLocToWorldLoc(coordinate.get(0), coordinate.get(1));
            List<Integer> worldCoordinate = new ArrayList<>();
            worldCoordinate.add(worldPoint.x);
            worldCoordinate.add(worldPoint.y);
            worldCoordinates.add(worldCoordinate);
        }
        return worldCoordinates;
    }

    /**
     * Builds fresh [x, y] lists for the result, which is why loaded areas can be edited without
     * touching the caller's data.
     */
    public List<List<Integer>> convertWorldLocToCanvasLoc(List<List<Integer>> worldCoordinates) {
        List<List<Integer>> canvasCoordinates = new ArrayList<>();
        int pointCount = worldCoordinates.size();
        for (int index = 0; index < pointCount; index++) {
            List<Integer> coordinate = worldCoordinates.get(index);
            Point canvasPoint = convertWorldLocToCanvasLoc(coordinate.get(0), coordinate.get(1));
            List<Integer> canvasCoordinate = new ArrayList<>();
            canvasCoordinate.add(canvasPoint.x);
            canvasCoordinate.add(canvasPoint.y);
            canvasCoordinates.add(canvasCoordinate);
        }
        return canvasCoordinates;
    }


    // 根据矩阵进行缩放和平移后，获取用户手指点击的点对应的初始Canvas位置, x,y 是地图上对应的x,y
    private Point getBeforeCanvasScaleAndTransPos(float x, float y) {
        // Undoes the matrix's scale and translation only. The matrix here only ever gets postScale
        // and postTranslate.
        matrix.getValues(matrixValues);
        float currentScale = matrixValues[0], currentScaleY = matrixValues[4];
        float currentTransX = matrixValues[2], currentTransY = matrixValues[5];
        if (currentScale == 1 && currentScaleY == 1 && currentTransX == 0 && currentTransY == 0) {
            return new Point((int) x, (int) y);
        }
        // For example, scale 2 and translation (100,40) map screen (300,240) back to (100,100).
        return new Point((int) ((x - currentTransX) / currentScale),
                (int) ((y - currentTransY) / currentScaleY));
    }

    // 获取当前地图上对应的x,y
    private Point getOriginMapLoc(float x, float y) {
        Point point = getBeforeCanvasScaleAndTransPos(x, y);
        // 屏幕上响应点坐标减去绘制时的偏移量，再除以地图放缩比
        int mapX = Math.round((point.x - xOffset) / ratio);
        // Removes the centring offset and divides by ratio. For example, xOffset 60, ratio 4 and
        // unscaled x 100 give cell round(40 / 4) = 10.
        int mapY = Math.round((point.y - yOffset) / ratio);
        return new Point(mapX, mapY);
    }

    /**
     * Builds a pentagon at the map centre with circumradius min(width, height) / 5, apex pointing
     * toward smaller y, which is the top of the canvas. It then adds it as a clean or forbid area
     * depending on the mode. In any other mode nothing is added.
     */
    public void genTmpPentagonArea() {
        List<List<Integer>> vertexs = new ArrayList<>();
        //五边形外接圆半径与中心点
        int side = Math.min(mapWidth, mapHeight) / 5;
        // For example, a 200×100 map gives side 20 and centre (100,50). x72 = 19, y72 = 6, x36 =
        // 11 and y36 = 16, giving vertices (100,30),(119,44),(111,66),(89,66),(81,44).
        int centerX = mapWidth / 2, centerY = mapHeight / 2;
        double angle = Math.toRadians(72);
        double cosValue = Math.cos(angle);
        int x72 = (int) (Math.sin(angle) * side);
        int y72 = (int) (cosValue * side);
        int x36 = (int) (Math.sin(Math.toRadians(72 / 2f)) * side);
        int y36 = (int) (Math.cos(Math.toRadians(72 / 2f)) * side);
        int topX = centerX, topY = centerY - side;
        int rightX = centerX + x72, rightY = centerY - y72;
        int leftX = centerX - x72, leftY = centerY - y72;
        int rightDownX = centerX + x36, leftDownX = centerX - x36, downY = centerY + y36;
        List<Integer> up = new ArrayList<>();
        up.add(topX);
        up.add(topY);
        vertexs.add(up);

        List<Integer> rightUp = new ArrayList<>();
        rightUp.add(rightX);
        rightUp.add(rightY);
        vertexs.add(rightUp);

        List<Integer> rightDown = new ArrayList<>();
        rightDown.add(rightDownX);
        rightDown.add(downY);
        vertexs.add(rightDown);

        List<Integer> leftDown = new ArrayList<>();
        leftDown.add(leftDownX);
        leftDown.add(downY);
        vertexs.add(leftDown);

        List<Integer> leftUp = new ArrayList<>();
        leftUp.add(leftX);
        leftUp.add(leftY);
        vertexs.add(leftUp);
        String namePrefix = "";
        // Ids are chosen by walking the list in order and bumping the candidate while each entry's
        // id equals it. The walk stops at the first entry that differs. For example, AreaClean ids
        // [151,152,155] give 153.
        int startId = 101;
        if (currentMode == JMapEditMode.AreaClean) {
            startId = 151;
            Iterator<SweepArea> iterator = cleanAreaList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId() == startId) startId++;
                else break;
            }
            // Temporary AreaClean ids are capped at 160, and past that no area is added.
            if (startId > 160) {
                return;
            }
        } else {
            // Other modes label the new area with a localized string resource, suffixed to stay
            // distinct. For example, existing tags X then X1 give visitCount 2, so the new tag is
            // X2.
            namePrefix = Res.string(R.string.kitchen);
            int visitCount = 0;
            // The id candidate carries over from the clean list to the forbid list, so ids
            // 101..150 are allocated from one sequence across both lists. Each loop's break also
            // ends its tag scan early.
            if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea) {
                for (SweepArea area : cleanAreaList) {
                    if (visitCount == 0 ? namePrefix.equals(area.getTag())
                            : (namePrefix + visitCount).equals(area.getTag())) visitCount++;
                    if (area.getId() == startId) startId++;
                    else break;
                }
                for (SweepArea area : forbidAreaList) {
                    if (visitCount == 0 ? namePrefix.equals(area.getTag())
                            : (namePrefix + visitCount).equals(area.getTag())) visitCount++;
                    if (area.getId() == startId) startId++;
                    else break;
                }
                // No ids above 150 are handed out here, since that range counts as temporary
                // elsewhere.
                if (startId > 150) return;
            }
            if (visitCount != 0) {
                namePrefix = namePrefix + visitCount;
            }
        }
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            // New clean areas default to normal cleaning, forbid type "sweep" and the generated
            // label as both name and tag.
            SweepArea area = new SweepArea("normal", "sweep", startId, "area",
                    namePrefix, namePrefix, "default", vertexs);
            cleanAreaList.add(area);
            validateDynamic();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            // 与充电座重叠时，将禁区移到充电座斜对角
            if (RectInnerPolygon(chargeHandleBounds, vertexs) || PointUtil.RectInteractPolygon(chargeHandleBounds, vertexs)) {
                // When the pentagon touches the charger bounds, it is moved so its centre sits
                // diagonally from the charger toward the map centre. That point is side +
                // scaledSize5 cells away along the diagonal.
                int bottomDistance = side + scaledSize5;
                int pileX = chargeHandlePos[0], pileY = chargeHandlePos[1];
                int endX, endY;
                int bottomHorDistance;
                // Splits the diagonal distance equally over both axes: d / √2 each. For example,
                // side 20 and scaledSize5 15 give d 35 and 24 cells per axis.
                bottomHorDistance = (int) Math.sqrt((bottomDistance * bottomDistance) / 2f);
                // Larger y is lower on the canvas, so pileY > centerY means the charger is in the
                // lower half. For example, charger (40,80) with centre (100,50) gives target
                // (64,56) and a shift of (−36, +6).
                if (pileX <= centerX) {
                    if (pileY > centerY) {  //左下角
                        endX = pileX + bottomHorDistance;
                        endY = pileY - bottomHorDistance;
                    } else {             //左上角
                        endX = pileX + bottomHorDistance;
                        endY = pileY + bottomHorDistance;
                    }
                } else {
                    if (pileY > centerY) {    //右下角
                        endX = pileX - bottomHorDistance;
                        endY = pileY - bottomHorDistance;
                    } else {             //右上角
                        endX = pileX - bottomHorDistance;
                        endY = pileY + bottomHorDistance;
                    }
                }
                int disX = endX - centerX, disY = endY - centerY;
                for (int i = 0; i < vertexs.size(); i++) {
                    List<Integer> vertex = vertexs.get(i);
                    vertex.set(0, vertex.get(0) + disX);
                    vertex.set(1, vertex.get(1) + disY);
                }
            }
            // Forbid areas start with type "sweep", so they draw in the sweep colour until
            // setForbidType changes them.
            SweepArea area = new SweepArea("forbid", "sweep", startId, "default",
                    namePrefix, namePrefix, "default", vertexs);
            forbidAreaList.add(area);
            validateDynamic();
        }
    }

    /**
     * 生成临时矩形区域
     */
    public void genTmpRectArea() {
        // Produces a square of half-side scaledSize2 cells. For example, ratio 2.4 gives 6 cells
        // each side of centre.
        int x, y;
        // The first call centres on the map. Later calls re-centre on the existing rectangle's
        // bounding-box centre and reset its size.
        if (tmpAreaPoint.isEmpty()) {
            x = mapWidth / 2;
            y = mapHeight / 2;
        } else {
            int largeX = -1, smallX = 100000, largeY = -1, smallY = 100000;
            for (int i = 0; i < tmpAreaPoint.size(); i++) {
                int tempX = tmpAreaPoint.get(i).get(0), tempY = tmpAreaPoint.get(i).get(1);
                if (tempX > largeX) largeX = tempX;
                if (tempX < smallX) smallX = tempX;
                if (tempY > largeY) largeY = tempY;
                if (tempY < smallY) smallY = tempY;
            }
            // Integer halving truncates, so the recentred square can shift by up to one cell left
            // or up.
            x = (largeX + smallX) / 2;
            y = (largeY + smallY) / 2;
            tmpAreaPoint.clear();
        }
        List<Integer> leftUp = new ArrayList<>();
        leftUp.add(x - scaledSize2);
        leftUp.add(y - scaledSize2);

        List<Integer> rightUp = new ArrayList<>();
        rightUp.add(x + scaledSize2);
        rightUp.add(y - scaledSize2);

        List<Integer> leftDown = new ArrayList<>();
        leftDown.add(x - scaledSize2);
        leftDown.add(y + scaledSize2);

        List<Integer> rightDown = new ArrayList<>();
        rightDown.add(x + scaledSize2);
        rightDown.add(y + scaledSize2);
        // Stored left-up, right-up, right-down, left-down so the closed path and the bounding-box
        // hit test both see a proper rectangle.
        tmpAreaPoint.add(leftUp);
        tmpAreaPoint.add(rightUp);
        tmpAreaPoint.add(rightDown);
        tmpAreaPoint.add(leftDown);
        validateDynamic();
    }

    //判断区域点是否需要拖动
    //区域指定点拖拽
    private int getNearestPoint(float downX, float downY) {
        // Finds the first vertex of the selected polygon within a square tolerance of markerRadius
        // / radius cells, which is 6 because markerRadius is 6 × radius. Returns -1 when none is
        // close or nothing is selected.
        Point originPoint = getOriginMapLoc(downX, downY);
        if (selectPolygonAreaIndex != -1) {
            SweepArea area = null;
            if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
                area = cleanAreaList.get(selectPolygonAreaIndex);
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                area = forbidAreaList.get(selectPolygonAreaIndex);
            }
            if (area != null) {
                List<List<Integer>> vertexs = area.getVertexs();
                if (vertexs == null) return -1;
                for (int i = 0; i < vertexs.size(); i++) {
                    List<Integer> vertex = vertexs.get(i);
                    // Both axes must be within tolerance. For example, touch cell (50,50) grabs a
                    // vertex at (55,44) but not one at (57,50).
                    if (Math.abs(originPoint.x - vertex.get(0)) <= markerRadius / radius
                            && Math.abs(originPoint.y - vertex.get(1)) <= markerRadius / radius) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * @param disX 相对原始位置的偏移量
     * @param disY 相对原始位置的偏移量
     */
    private void processPolygonMove(float disX, float disY) {
        // disX/disY are screen pixels since the previous move event. They are divided by ratio ×
        // zoom to get a whole-cell shift, which is applied to every vertex in place.
        if (selectPolygonAreaIndex == -1) return;
        matrix.getValues(matrixValues);
        float currentScaleX = matrixValues[0], currentScaleY = matrixValues[4];
        // For example, ratio 4 and zoom 2 make 8 pixels per cell, so a 3-pixel step rounds to 0
        // and a 5-pixel step to 1.
        int originDisX = Math.round(disX / (ratio * currentScaleX)),
                originDisY = Math.round(disY / (ratio * currentScaleY));
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            List<List<Integer>> vertexs = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
            if (vertexs == null) return;
            for (int i = 0; i < vertexs.size(); i++) {
                List<Integer> vertex = vertexs.get(i);
                vertex.set(0, vertex.get(0) + originDisX);
                vertex.set(1, vertex.get(1) + originDisY);
            }
            cleanAreaList.get(selectPolygonAreaIndex).setVertexs(vertexs);
            validateDynamic();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
            if (vertexs == null) return;
            for (int i = 0; i < vertexs.size(); i++) {
                List<Integer> vertex = vertexs.get(i);
                vertex.set(0, vertex.get(0) + originDisX);
                vertex.set(1, vertex.get(1) + originDisY);
            }
            // A forbid area may not touch the charger bounds. If the shifted polygon does, the
            // shift is undone and nothing is redrawn, so the polygon stays where it was.
            if (RectInnerPolygon(chargeHandleBounds, vertexs) || PointUtil.RectInteractPolygon(chargeHandleBounds, vertexs)) {
                for (int i = 0; i < vertexs.size(); i++) {
                    List<Integer> vertex = vertexs.get(i);
                    vertex.set(0, vertex.get(0) - originDisX);
                    vertex.set(1, vertex.get(1) - originDisY);
                }
                //恢复原状
                forbidAreaList.get(selectPolygonAreaIndex).setVertexs(vertexs);
            } else {
                forbidAreaList.get(selectPolygonAreaIndex).setVertexs(vertexs);
                validateDynamic();
            }
        }
    }

    /**
     * True when any corner of bounds is inside the polygon, tested in grid cells. A polygon lying
     * wholly inside the rectangle contains no corner, so callers pair this with
     * PointUtil.RectInteractPolygon.
     */
    public boolean RectInnerPolygon(Rect bounds, List<List<Integer>> vertexs) {
        return isPointPassPolygon(bounds.left, bounds.top, vertexs) ||
                isPointPassPolygon(bounds.right, bounds.top, vertexs) ||
                isPointPassPolygon(bounds.left, bounds.bottom, vertexs) ||
                isPointPassPolygon(bounds.right, bounds.bottom, vertexs);
    }


    /**
     * Moves one vertex to the absolute cell under the finger rather than by a delta. Out-of-range
     * indexes are ignored.
     */
    private void processPointMove(int index, float moveX, float moveY) {
        if (selectPolygonAreaIndex == -1) return;
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            if (index < 0 || index >= cleanAreaList.get(selectPolygonAreaIndex).getVertexs().size()) return;
            Point originPoint = getOriginMapLoc(moveX, moveY);
            cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(index).set(0, originPoint.x);
            cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(index).set(1, originPoint.y);
            validateDynamic();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            if (index < 0 || index >= forbidAreaList.get(selectPolygonAreaIndex).getVertexs().size()) return;
            // The old position is kept so the move can be reverted if the forbid polygon would
            // then touch the charger.
            int originX = forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(index).get(0),
                    originY = forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(index).get(1);
            Point originPoint = getOriginMapLoc(moveX, moveY);
            forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(index).set(0, originPoint.x);
            forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(index).set(1, originPoint.y);
            // On charger contact the vertex snaps back and no redraw is requested, so the handle
            // stays in place while the finger keeps moving.
            if (RectInnerPolygon(chargeHandleBounds, forbidAreaList.get(selectPolygonAreaIndex).getVertexs()) || PointUtil.RectInteractPolygon(chargeHandleBounds, forbidAreaList.get(selectPolygonAreaIndex).getVertexs())) {
                forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(index).set(0, originX);
                forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(index).set(1, originY);
            } else {
                validateDynamic();
            }
        }
    }

    /**
     * Same per-event delta-to-cells conversion as processPolygonMove, but applied to the temp
     * rectangle and only in AddCurPoint mode.
     */
    private void processTmpRectMove(float disX, float disY) {
        if (tmpAreaPoint.isEmpty()) return;
        matrix.getValues(matrixValues);
        float currentScaleX = matrixValues[0], currentScaleY = matrixValues[4];
        int originDisX = Math.round(disX / (ratio * currentScaleX)),
                originDisY = Math.round(disY / (ratio * currentScaleY));
        if (currentMode == JMapEditMode.AddCurPoint) {
            for (int i = 0; i < tmpAreaPoint.size(); i++) {
                List<Integer> vertex = tmpAreaPoint.get(i);
                vertex.set(0, vertex.get(0) + originDisX);
                vertex.set(1, vertex.get(1) + originDisY);
            }
            validateDynamic();
        }
    }


    /**
     * 解析并添加历史轨迹点：Base64解码后，前28字节为头部，其后为LZ4压缩的坐标偏移数据
     *
     * @param data Base64编码的轨迹数据
     */
    public void addHistoryPath(String data) {
        // Expects a 28-byte header followed by LZ4 data. Header bytes 12, 16, 20 and 24 hold the
        // decoded length, the start offset and a start point. Decoded data is 2-byte values paired
        // as (dx, dy). Points are rebuilt by accumulating deltas from the start point, converted
        // to cells and appended to hisCanvasPath. Earlier history is kept.
        byte[] bytes = Base64.decode(data);
        int length = bytes.length;
        byte[] result = new byte[length];
        // result is a byte-for-byte copy of bytes, and the header fields are read from it.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).get(result);
        int headerLength = 28;
        // A payload no longer than the header carries no points and is ignored.
        if (length <= headerLength) return;
        byte[] buff = new byte[4];
        //头部前12字节未使用
        System.arraycopy(result, 0, buff, 0, 4);
        ByteUtil.byteToInt(buff, 4);
        System.arraycopy(result, 4, buff, 0, 4);
        ByteUtil.byteToInt(buff, 4);
        System.arraycopy(result, 8, buff, 0, 4);
        ByteUtil.byteToInt(buff, 4);
        //dataLength
        System.arraycopy(result, 12, buff, 0, 4);
        int posArrayLen = ByteUtil.byteToInt(buff, 4);
        //起始位置
        System.arraycopy(result, 16, buff, 0, 4);
        int startPos = ByteUtil.byteToInt(buff, 4);
        //startPointX
        System.arraycopy(result, 20, buff, 0, 4);
        int startPointX = ByteUtil.byteToInt(buff, 4);
        //startPointY
        System.arraycopy(result, 24, buff, 0, 4);
        int startPointY = ByteUtil.byteToInt(buff, 4);
        // Rejects a negative start, and any claimed decoded length that is negative or impossible
        // for the compressed size, before a buffer of that length is requested.
        if (startPos < 0 || !isValidDecodedLength(posArrayLen, length - headerLength)) return;
        //data
        byte[] dataResult = new byte[length - headerLength];
        // The compressed block is everything after the header.
        System.arraycopy(bytes, headerLength, dataResult, 0, length - headerLength);
        byte[] decodeLz4Byte = ByteUtil.decodeLz4Byte(dataResult, posArrayLen);
        //list
        int intArraySize = decodeLz4Byte.length / 2;
        // Two bytes per value, so an odd trailing byte is ignored.
        int decoderSize = decodeLz4Byte.length / 2;
        int[] decoderArr = new int[decoderSize];
        byte[] decoderBuff = new byte[2];
        int len = intArraySize;
        for (int i = 0; i < len; i++) {
            System.arraycopy(decodeLz4Byte, i * 2, decoderBuff, 0, 2);
            int value = ByteUtil.byteToIntByLittleEndian(decoderBuff);
            decoderArr[i] = value;
        }
        List<Integer> points = new ArrayList<>();
        // startPos counts 16-bit values, and pair i uses values 2i and 2i+1, so startPos / 2 is
        // the first pair decoded.
        int startIndex = startPos / 2;
        // points is filled from index 0 even though i starts at startIndex, so the previous point
        // for pair i is at (i − 1 − startIndex) × 2.
        for (int i = startIndex; i < decoderSize / 2; i++) {
            int offsetXIndex = i * 2;
            int offsetYIndex = i * 2 + 1;
            int offsetXValue = decoderArr[offsetXIndex];
            int offsetYValue = decoderArr[offsetYIndex];
            int pointX, pointY;
            // Each point is its delta plus the previous point. For example, start (1000,2000) with
            // deltas (3,−1),(2,2) gives (1003,1999) then (1005,2001).
            if (i == startIndex) {
                pointX = offsetXValue + startPointX;
                pointY = offsetYValue + startPointY;
            } else {
                int lastIndexX = (i - 1 - startIndex) * 2;
                int lastIndexY = (i - 1 - startIndex) * 2 + 1;
                if (lastIndexX >= points.size()) continue;
                if (lastIndexY >= points.size()) continue;
                int lastX = points.get(lastIndexX);
                int lastY = points.get(lastIndexY);
                pointX = offsetXValue + lastX;
                pointY = offsetYValue + lastY;
            }
            points.add(pointX);
            points.add(pointY);
        }
        int pathSize = points.size() / 2;
        // Points are world coordinates until here; each becomes a grid cell with the same
        // conversion used for areas.
        for (int k = 0; k < pathSize; k++) {
            int offsetXIndex = k * 2;
            int offsetYIndex = k * 2 + 1;
            int pointX = points.get(offsetXIndex);
            int pointY = points.get(offsetYIndex);
            Point point = convertWorldLocToCanvasLoc(pointX, pointY);
            hisCanvasPath.add(point.x);
            hisCanvasPath.add(point.y);
        }
        validateStatic();
    }

    /**
     * 添加以世界坐标表示的历史轨迹点
     *
     * @param posArrayList 每项为 [x, y] 的世界坐标点
     */
    public void addHistoryPath(List<List<Integer>> posArrayList) {
        // Entries that are null or shorter than two values are skipped. Points are appended, and
        // no redraw is requested.
        int pathSize = posArrayList.size();
        for (int k = 0; k < pathSize; k++) {
            List<Integer> points = posArrayList.get(k);
            if (points == null || points.size() < 2) continue;
            Point point = convertWorldLocToCanvasLoc(points.get(0), points.get(1));
            hisCanvasPath.add(point.x);
            hisCanvasPath.add(point.y);
        }
    }

    private long first = 0, second = 0;

    /**
     * LZ4 解压后的长度不会超过压缩数据长度的 255 倍
     */
    private static boolean isValidDecodedLength(int decodedLength, int compressedLength) {
        // For example, 100 compressed bytes allow a claimed length of at most 25,500. The long
        // multiply avoids int overflow for large inputs.
        return decodedLength >= 0 && decodedLength <= compressedLength * 255L;
    }

    /**
     * Decodes a live-track payload with the same header and delta layout as history. Here the
     * offset at byte 16 is ignored, decoding always starts at the first pair, and points are
     * appended to curCanvasPath. Only the dynamic layer is redrawn.
     */
    public void addCurPath(String data) {
        if (TextUtils.isEmpty(data)) return;
        if (lastUpdateTime == -1) {
            lastUpdateTime = SystemClock.elapsedRealtime();
        } else {
            long currentTime = SystemClock.elapsedRealtime();
            // Accepts at most one payload per 600 ms of elapsedRealtime and drops the rest rather
            // than queueing them. For example, calls at 0, 400 and 700 ms: the first and third are
            // decoded. The timestamp is taken before decoding, so a bad payload still uses up the
            // slot.
            if (currentTime - lastUpdateTime > 600) {
                lastUpdateTime = currentTime;
            } else {
                return;
            }
        }
        byte[] bytes = Base64.decode(data);
        int length = bytes.length;
        byte[] result = new byte[length];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).get(result);
        int headerLength = 28;
        if (length <= headerLength) return;
        byte[] buff = new byte[4];
        //头部前12字节未使用
        System.arraycopy(result, 0, buff, 0, 4);
        ByteUtil.byteToInt(buff, 4);
        System.arraycopy(result, 4, buff, 0, 4);
        ByteUtil.byteToInt(buff, 4);
        System.arraycopy(result, 8, buff, 0, 4);
        ByteUtil.byteToInt(buff, 4);
        //dataLength
        System.arraycopy(result, 12, buff, 0, 4);
        int posArrayLen = ByteUtil.byteToInt(buff, 4);
        //未使用
        System.arraycopy(result, 16, buff, 0, 4);
        ByteUtil.byteToInt(buff, 4);
        //posPointX
        System.arraycopy(result, 20, buff, 0, 4);
        int posPointX = ByteUtil.byteToInt(buff, 4);
        //posPointY
        System.arraycopy(result, 24, buff, 0, 4);
        int posPointY = ByteUtil.byteToInt(buff, 4);
        // There is no start-offset check here because that field is not used.
        if (!isValidDecodedLength(posArrayLen, length - headerLength)) return;
        //data
        byte[] dataResult = new byte[length - headerLength];
        System.arraycopy(bytes, headerLength, dataResult, 0, length - headerLength);
        byte[] decodeLz4Byte = ByteUtil.decodeLz4Byte(dataResult, posArrayLen);
        //list
        int intArraySize = decodeLz4Byte.length / 2;
        int decoderSize = decodeLz4Byte.length / 2;
        int[] decoderArr = new int[decoderSize];
        byte[] decoderBuff = new byte[2];
        int len = intArraySize;
        for (int i = 0; i < len; i++) {
            System.arraycopy(decodeLz4Byte, i * 2, decoderBuff, 0, 2);
            int value = ByteUtil.byteToIntByLittleEndian(decoderBuff);
            decoderArr[i] = value;
        }
        List<Integer> curPoints = new ArrayList<>();
        // Point 0 is its delta plus the header position; every later point adds its delta to the
        // point before it.
        for (int i = 0; i < decoderSize / 2; i++) {
            int offsetXIndex = i * 2;
            int offsetYIndex = i * 2 + 1;
            int offsetXValue = decoderArr[offsetXIndex];
            int offsetYValue = decoderArr[offsetYIndex];
            int pointX, pointY;
            if (i == 0) {
                pointX = offsetXValue + posPointX;
                pointY = offsetYValue + posPointY;
            } else {
                int lastIndexX = (i - 1) * 2;
                int lastIndexY = (i - 1) * 2 + 1;
                int lastX = curPoints.get(lastIndexX);
                int lastY = curPoints.get(lastIndexY);
                pointX = offsetXValue + lastX;
                pointY = offsetYValue + lastY;
            }
            curPoints.add(pointX);
            curPoints.add(pointY);
        }
        int pathSize = curPoints.size() / 2;
        for (int k = 0; k < pathSize; k++) {
            int offsetXIndex = k * 2;
            int offsetYIndex = k * 2 + 1;
            int pointX = curPoints.get(offsetXIndex);
            int pointY = curPoints.get(offsetYIndex);
            Point point = convertWorldLocToCanvasLoc(pointX, pointY);
            curCanvasPath.add(point.x);
            curCanvasPath.add(point.y);
        }
        validateDynamic();
    }

    /**
     * Creates the draw thread once per surface. Starting an already-started thread throws
     * IllegalThreadStateException, which is caught and printed. surfaceDestroyed nulls the field,
     * so the next surface gets a fresh thread.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        holder.setFormat(PixelFormat.RGB_565);
        //首次时创建绘制线程
        if (drawThread == null) {
            // Holds the view weakly so the thread does not keep it reachable; the thread's loop
            // ends once the reference clears.
            drawThread = new DrawThread(new WeakReference<>(JMapSurfaceView.this));
        }
        try {
            drawThread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * 将缓存位图绘制到画布
     */
    private void draw(boolean translate, boolean clear) {
        // Paints one frame: background, then cacheBitmap and iconBitmap, both under matrix, so pan
        // and zoom apply equally to both layers. translate = true, used by touch, skips refreshing
        // cacheBitmap and just re-blits under the new matrix. clear = true paints only the
        // background.
        Canvas canvas = null;
        try {
            // From API level 26 (Android O) a hardware canvas is locked; older releases use the
            // software canvas.
            canvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? mSurfaceHolder.lockHardwareCanvas()
                    : mSurfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.argb(0xff, 0xf7, 0xf7, 0xf7));
                if (!translate && !clear) {
                    //将高层缓存的位图缓存到底层
                    cacheBitmap.setPixels(underLayer, 0, viewWidth, 0, 0, viewWidth, viewHeight);
                }
                // Without a map only the background is shown, even when the bitmaps hold earlier
                // content.
                boolean hasMap = !(mapData == null || mapData.length <= 1);
                if (!clear && hasMap) {
                    // 将底层矩阵缓存专用bitmap缓存到最底层
                    canvas.drawBitmap(cacheBitmap, matrix, cachePaint);
                    //叠加遮罩层
                    canvas.drawBitmap(iconBitmap, matrix, cachePaint);
                }
            }
        } catch (Exception e) {
            // Any failure is printed, and the finally block still posts whatever was drawn.
            e.printStackTrace();
        } finally {
            // 如果canvas是null就不进行处理了
            if (canvas != null) {
                // Posted only when the lock succeeded.
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Copies the field first because surfaceDestroyed can null it. Before the thread exists this
     * does nothing, and surfaceChanged requests both layers once the surface is ready.
     */
    private void validateStatic() {
        DrawThread drawThread = this.drawThread;
        if (drawThread != null) {
            drawThread.notifyDrawStaticElement();
        }
    }

    /**
     * Same pattern as validateStatic, but for the dynamic layer flag.
     */
    private void validateDynamic() {
        DrawThread drawThread = this.drawThread;
        if (drawThread != null) {
            drawThread.notifyDrawDynamicElement();
        }
    }


    /**
     * Runs on the draw thread. It paints grid, history, charger and labels in that order, later
     * items covering earlier ones. The finished areaBitmap is read into topLayer and merged into
     * underLayer, then draw() copies underLayer into cacheBitmap and shows it.
     */
    private void drawStaticElement() {
        boolean hasMap = mapData != null && mapData.length > 1;
        if (hasMap) {
            // The background is repainted first because areaBitmap is reused between passes.
            areaCanvas.drawColor(Color.argb(0xff, 0xf7, 0xf7, 0xf7));
            areaPaint.setStyle(Paint.Style.FILL);
            // 绘制地图墙和区域色块
            drawMapWallAndAreaColor();
            // 绘制历史轨迹
            drawHistoryTrack();
            // 绘制充电座
            drawCharge();
            //绘制分区名称
            drawText();
            // 将绘制好的地图bitmap像素读取到缓存数组
            areaBitmap.getPixels(topLayer, 0, viewWidth, 0, 0, viewWidth, viewHeight);
            // Copies only differing pixels; afterwards underLayer equals topLayer.
            for (int index = 0; index < topLayer.length; index++) {
                if (underLayer[index] != topLayer[index]) {
                    underLayer[index] = topLayer[index];
                }
            }
            // 直接绘制地图数据
            draw(false, false);
        } else {
            draw(false, true);
        }
    }

    private void drawDynamicElement() {
        // Cleared to transparent each pass, so moved or deleted polygons leave nothing behind.
        iconBitmap.eraseColor(Color.TRANSPARENT);
        // Without a map the dynamic pass draws nothing and does not post a frame.
        boolean hasMapData = mapData != null && mapData.length > 1;
        if (hasMapData) {
            // 绘制实时点位轨迹
            drawRealTimeTrack();
            // 绘制动态图标，比如机器人
            drawIcon();
            //绘制分区选择分割线
            drawSplitLine();
            // 绘制禁区和扫地区域
            drawForbidAndCleanArea();
            // 直接绘制地图数据
            draw(false, false);
        }
    }

    /**
     * 绘制地图墙和区域色块
     */
    private void drawMapWallAndAreaColor() {
        // Draws every grid cell except value 127 as a square of side radius = ceil(ratio). The
        // side is at least the cell spacing, so neighbouring squares touch or overlap.
        if (mapData == null || mapData.length <= 1) return;
        // 统计有效地图点数
        validMapDataCount = 0;
        // validMapDataCount is rebuilt here, counting every cell that gets drawn.
        for (int index = 0; index < mapData.length; index++) {
            int row = index / mapWidth;
            int column = index % mapWidth;
            // 先融合偏移量，地图放大后也需要相应偏移后才能在原始点进行绘制
            int xPos = xOffset + Math.round(column * ratio);
            // Rows are flipped so row 0 lands at the bottom. For example, ratio 2.4, mapHeight
            // 100, row 0, column 5 gives (xOffset + 12, yOffset + 240).
            int yPos = yOffset + Math.round((mapHeight - row) * ratio);
            //墙和没数据
            byte status = mapData[index];
            // −1 and 0 get fixed colours. Values 1..15 index the colour arrays at status − 1, so
            // those arrays need at least 15 entries. Any other value keeps the paint's previous
            // colour.
            if (status == -1) {
                areaPaint.setColor(ColorConst.unReachable);
            } else if (status == 0) {
                areaPaint.setColor(ColorConst.wallColor);
            }
            if (status >= 1 && status <= 15) {
                if (selectSplitAreaIds.contains((int) status)) {
                    //选中时
                    areaPaint.setColor(ColorConst.mapSelectColor[status - 1]);
                } else {
                    areaPaint.setColor(ColorConst.mapNormalColor[status - 1]);
                }
            }
            // 不需要绘制透明点
            if (status != 127) {
                // Cells with value 127 are neither drawn nor counted.
                validMapDataCount++;
                path.reset();
                path.moveTo(xPos, yPos);
                path.rLineTo(radius, 0);
                path.rLineTo(0, radius);
                path.rLineTo(-radius, 0);
                path.close();
                areaCanvas.drawPath(path, areaPaint);
            }
        }
    }

    /**
     * 绘制充电座
     */
    private void drawCharge() {
        areaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The charger is skipped at (0,0), which is the array's initial value.
        if (chargeHandlePos == null || chargeHandlePos.length <= 1) return;
        int x = chargeHandlePos[0], y = chargeHandlePos[1];
        if (x == 0 && y == 0) return;
        // Charger cells are scaled by ratio plus offset with no y flip, because chargeHandlePos
        // already holds flipped canvas-cell coordinates.
        int canvasX = xOffset + Math.round(x * ratio), canvasY = yOffset + Math.round(y * ratio);
        areaPaint.setColor(Color.parseColor("#1d953f"));
        // A filled circle of markerRadius, with a small polygon built from radius multiples drawn
        // over it.
        areaCanvas.drawCircle(canvasX, canvasY, markerRadius, areaPaint);
        areaPaint.setColor(Color.parseColor("#e0861a"));
        path.reset();
        path.moveTo(canvasX + radius, canvasY - scaledSize4);
        path.rLineTo(-scaledSize3, scaledSize4);
        path.rLineTo(radius, 0);
        path.rLineTo(-radius, scaledSize4);
        path.rLineTo(scaledSize4, -scaledSize4);
        path.rLineTo(-radius, 0);
        path.close();
        areaCanvas.drawPath(path, areaPaint);
    }

    /**
     * 绘制历史轨迹
     */
    private void drawHistoryTrack() {
        // History is drawn only in None, SplitAreaClean, AreaClean and AddCurPoint modes.
        boolean historyDrawCondition = currentMode == JMapEditMode.None || currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.AddCurPoint;
        if (historyDrawCondition) {
            if (hisCanvasPath.size() > 0) {
                path.reset();
                int lastX = -1, lastY = -1;
                int pathSize = hisCanvasPath.size() / 2;
                for (int i = 0; i < pathSize; i++) {
                    int offsetXIndex = i * 2;
                    int offsetYIndex = i * 2 + 1;
                    if (offsetXIndex < hisCanvasPath.size() && offsetYIndex < hisCanvasPath.size()) {
                        int pointX = hisCanvasPath.get(offsetXIndex);
                        int pointY = hisCanvasPath.get(offsetYIndex);
                        int xPos = xOffset + Math.round(pointX * ratio);
                        int yPos = yOffset + Math.round(pointY * ratio);
                        if (i == 0) {
                            path.moveTo(xPos, yPos);
                        } else {
                            // When both x and y jump by more than one cell, a new subpath starts
                            // instead of joining the points. For example, (10,10) to (12,12)
                            // starts a new subpath, but (10,10) to (10,30) is still joined because
                            // x did not change.
                            if (Math.abs(pointX - lastX) > 1 && Math.abs(pointY - lastY) > 1) {
                                path.moveTo(xPos, yPos);
                            } else {
                                path.lineTo(xPos, yPos);
                            }
                        }
                        lastX = pointX;
                        lastY = pointY;
                    }
                }
                // 绘制当前path
                areaCanvas.drawPath(path, tracePathPaint);
            }
        }
    }


    /**
     * 绘制实时运动轨迹
     */
    private void drawRealTimeTrack() {
        // Same visibility modes and gap rule as the history track, drawn into the dynamic layer so
        // it can update without a static pass.
        boolean historyDrawCondition = currentMode == JMapEditMode.None || currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.AddCurPoint;
        if (historyDrawCondition && curCanvasPath.size() > 0) {
            path.reset();
            int lastX = -1, lastY = -1;
            int pathSize = curCanvasPath.size() / 2;
            for (int i = 0; i < pathSize; i++) {
                int pointX = curCanvasPath.get(i * 2);
                int pointY = curCanvasPath.get(i * 2 + 1);
                int xPos = xOffset + Math.round(pointX * ratio);
                int yPos = yOffset + Math.round(pointY * ratio);
                if (i == 0) {
                    path.moveTo(xPos, yPos);
                } else {
                    if (Math.abs(pointX - lastX) > 1 && Math.abs(pointY - lastY) > 1) {
                        path.moveTo(xPos, yPos);
                    } else {
                        path.lineTo(xPos, yPos);
                    }
                }
                lastX = pointX;
                lastY = pointY;
            }
            // 绘制实时path
            iconCanvas.drawPath(path, tracePathPaint);
        }
    }


    /**
     * 绘制禁区与扫区
     */
    private void drawForbidAndCleanArea() {
        // Forbid areas show in most modes. Clean areas show only in AddCleanArea, SelectCleanArea
        // and AreaClean, where AreaClean shows only ids above 150 and the others only ids up to
        // 150. Labels go at the centroid, and only when the centroid lies inside the polygon.
        iconPaint.setTextAlign(Paint.Align.CENTER);
        iconPaint.setTextSize(DensityUtil.dip2px(getContext(), 14));
        boolean forbidAreaDisplayCondition = currentMode == JMapEditMode.None || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.SelectForbidArea || currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.AddCurPoint;
        if (forbidAreaDisplayCondition) {
            if (forbidAreaList.size() > 0) {
                for (int i = 0; i < forbidAreaList.size(); i++) {
                    iconPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    iconPaint.setStrokeWidth(1);
                    SweepArea area = forbidAreaList.get(i);
                    path.reset();
                    List<List<Integer>> vertexs = area.getVertexs();
                    // Areas without vertices are skipped, since there is nothing to outline.
                    if (vertexs == null) continue;
                    float maxX = -1, minX = 100000, maxY = -1, minY = 100000;
                    for (int j = 0; j < vertexs.size(); j++) {
                        int pointX = vertexs.get(j).get(0);
                        int pointY = vertexs.get(j).get(1);
                        if (pointX > maxX) maxX = pointX;
                        if (pointX < minX) minX = pointX;
                        if (pointY > maxY) maxY = pointY;
                        if (pointY < minY) minY = pointY;
                        int canvasX = xOffset + Math.round(pointX * ratio);
                        int canvasY = yOffset + Math.round(pointY * ratio);
                        if (j == 0) {
                            path.moveTo(canvasX, canvasY);
                        } else {
                            path.lineTo(canvasX, canvasY);
                            if (j == vertexs.size() - 1) {
                                path.close();
                            }
                        }
                    }
                    // Forbid areas chosen in SelectForbidArea get lighter fills. Otherwise colour
                    // depends only on whether the type is exactly "sweep".
                    if (selectPolygonAreaIds.contains(area.getId())) {
                        if ("sweep".equals(area.getForbidType())) {
                            iconPaint.setColor(Color.parseColor("#80FFCCCC"));
                        } else {
                            iconPaint.setColor(Color.parseColor("#80FFEB3B"));
                        }
                    } else {
                        if ("sweep".equals(area.getForbidType())) {
                            //sweep 禁扫
                            iconPaint.setColor(Color.parseColor("#80D32F2F"));
                        } else {
                            //mop 禁拖
                            iconPaint.setColor(Color.parseColor("#80FBC02D"));
                        }
                    }
                    iconCanvas.drawPath(path, iconPaint);
                    // Vertex handles are drawn only for the selected polygon, and only while
                    // forbid areas are being edited.
                    if (currentMode == JMapEditMode.AddForbidArea) {
                        for (int j = 0; j < vertexs.size(); j++) {
                            int pointX = vertexs.get(j).get(0);
                            int pointY = vertexs.get(j).get(1);
                            int xPos = xOffset + Math.round(pointX * ratio);
                            int yPos = yOffset + Math.round(pointY * ratio);
                            if (i == selectPolygonAreaIndex) {
                                //绘制选中区域的顶点
                                iconPaint.setColor(Color.parseColor("#D32F2F"));
                                iconCanvas.drawCircle(xPos, yPos, markerRadius, iconPaint);
                            }
                        }
                    }

                    //### 计算中心点
                    Point point = getCenterOfGravityPoint(vertexs);
                    // The centroid is in grid cells and is scaled like every other vertex before
                    // drawing.
                    float centerX = point.x, centerY = point.y;
                    int textCenterX = xOffset + Math.round(centerX * ratio);
                    int textCenterY = yOffset + Math.round(centerY * ratio);
                    // The centroid can fall outside a concave shape, so the tag is drawn only when
                    // the shared 4/5-vertex hit test places it inside.
                    if (isPointPassPolygon(point.x, point.y, vertexs) && (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.SelectForbidArea)) {
                        iconPaint.setColor(Color.WHITE);
                        iconCanvas.drawText(TextUtils.isEmpty(area.getTag()) ? "" : area.getTag(), textCenterX, textCenterY, iconPaint);
                    }
                    // Chosen areas get a filled badge of robotRadius with a stroked mark at the
                    // centroid.
                    if (currentMode == JMapEditMode.SelectForbidArea && selectPolygonAreaIds.contains(area.getId())) {
                        iconPaint.setColor(Color.parseColor("#388E3C"));
                        iconCanvas.drawCircle(textCenterX, textCenterY, robotRadius, iconPaint);
                        iconPaint.setColor(Color.WHITE);
                        iconPaint.setStyle(Paint.Style.STROKE);
                        iconPaint.setStrokeWidth(2);
                        path.reset();
                        path.moveTo(textCenterX - markerRadius, textCenterY - radius);
                        path.lineTo(textCenterX - scaledSize2, scaledSize4 + textCenterY);
                        path.lineTo(textCenterX + markerRadius, textCenterY - scaledSize5);
                        iconCanvas.drawPath(path, iconPaint);
                    }
                }
            }
        }
        // 绘制清扫区域
        boolean cleanAreaDisplayCondition = currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean;
        if (cleanAreaDisplayCondition) {
            if (cleanAreaList.size() > 0) {
                for (int i = 0; i < cleanAreaList.size(); i++) {
                    iconPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    iconPaint.setStrokeWidth(1);
                    SweepArea area = cleanAreaList.get(i);
                    // Filters temporary versus permanent clean areas by the id rule given at the
                    // top of this method.
                    if ((area.getId() > 150 && currentMode != JMapEditMode.AreaClean) || (area.getId() <= 150 && currentMode == JMapEditMode.AreaClean))
                        continue;
                    path.reset();
                    List<List<Integer>> vertexs = area.getVertexs();
                    if (vertexs == null) continue;
                    float maxX = -1, minX = 100000, maxY = -1, minY = 100000;
                    for (int j = 0; j < vertexs.size(); j++) {
                        int pointX = vertexs.get(j).get(0);
                        int pointY = vertexs.get(j).get(1);
                        if (pointX > maxX) maxX = pointX;
                        if (pointX < minX) minX = pointX;
                        if (pointY > maxY) maxY = pointY;
                        if (pointY < minY) minY = pointY;
                        int canvasX = xOffset + Math.round(pointX * ratio);
                        int canvasY = yOffset + Math.round(pointY * ratio);
                        if (j == 0) {
                            path.moveTo(canvasX, canvasY);
                        } else {
                            path.lineTo(canvasX, canvasY);
                            if (j == vertexs.size() - 1) {
                                path.close();
                            }
                        }
                    }
                    // Chosen clean areas use the lighter green fill.
                    if (selectPolygonAreaIds.contains(area.getId())) {
                        iconPaint.setColor(Color.parseColor("#aa4CAF50"));
                    } else {
                        iconPaint.setColor(Color.parseColor("#aa388E3C"));
                    }
                    iconCanvas.drawPath(path, iconPaint);
                    //动态
                    if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
                        for (int j = 0; j < vertexs.size(); j++) {
                            int pointX = vertexs.get(j).get(0);
                            int pointY = vertexs.get(j).get(1);
                            int xPos = xOffset + Math.round(pointX * ratio);
                            int yPos = yOffset + Math.round(pointY * ratio);
                            if (i == selectPolygonAreaIndex) {
                                //绘制选中区域的顶点
                                iconPaint.setColor(Color.parseColor("#388E3C"));
                                iconCanvas.drawCircle(xPos, yPos, markerRadius, iconPaint);
                            }
                        }
                    }
                    //text
                    textRect.set(minX, minY, maxX, maxY);
                    //更精准的中心点坐标
                    Point point = getCenterOfGravityPoint(vertexs);
                    // Centroid labels follow the same inside-polygon rule as forbid areas, but
                    // only in AddCleanArea and SelectCleanArea.
                    float centerX = point.x, centerY = point.y;
                    int textCenterX = xOffset + Math.round(centerX * ratio);
                    int textCenterY = yOffset + Math.round(centerY * ratio);
                    if (isPointPassPolygon(point.x, point.y, vertexs) && (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.SelectCleanArea)) {
                        iconPaint.setColor(Color.WHITE);
                        iconCanvas.drawText(TextUtils.isEmpty(area.getTag()) ? "" : area.getTag(), textCenterX, textCenterY, iconPaint);
                    }
                    if (currentMode == JMapEditMode.SelectCleanArea && selectPolygonAreaIds.contains(area.getId())) {
                        iconPaint.setColor(Color.parseColor("#1976D2"));
                        iconCanvas.drawCircle(textCenterX, textCenterY, robotRadius, iconPaint);
                        iconPaint.setColor(Color.WHITE);
                        iconPaint.setStyle(Paint.Style.STROKE);
                        // The stroke width follows ratio, so the mark thickens on denser layouts.
                        iconPaint.setStrokeWidth(ratio);
                        path.reset();
                        path.moveTo(textCenterX - markerRadius, textCenterY - radius);
                        path.lineTo(textCenterX - scaledSize2, scaledSize4 + textCenterY);
                        path.lineTo(textCenterX + markerRadius, textCenterY - scaledSize5);
                        iconCanvas.drawPath(path, iconPaint);
                    }
                }
            }
        }
        // 绘制临时矩形区域
        if (currentMode == JMapEditMode.AddCurPoint) {
            // The temp rectangle is drawn slightly larger than its cells: each corner at a min or
            // max is pushed outward by scaledSize3 × zoom pixels. For example, scaledSize3 9 at
            // zoom 2 gives 18 pixels per side.
            if (tmpAreaPoint.size() > 0) {
                float maxY = -1, minY = 100000, maxX = -1, minX = 100000;
                for (int i = 0; i < tmpAreaPoint.size(); i++) {
                    int tempX = tmpAreaPoint.get(i).get(0);
                    int tempY = tmpAreaPoint.get(i).get(1);
                    if (tempX > maxX) maxX = tempX;
                    if (tempX < minX) minX = tempX;
                    if (tempY > maxY) maxY = tempY;
                    if (tempY < minY) minY = tempY;
                }
                // Bubble and dot sizes are multiplied by the current zoom read from the matrix.
                matrix.getValues(matrixValues);
                float scale = matrixValues[0];
                float bubbleHalfWidth = (scaledSize7 * scale) / 2;
                float bubbleHalfHeight = scaledSize4 * scale;
                float scaledExpand = scaledSize3 * scale;
                float dotRadius = (scaledSize2 * scale) / 2;
                path.reset();
                for (int i = 0; i < tmpAreaPoint.size(); i++) {
                    float tempX = tmpAreaPoint.get(i).get(0);
                    float tempY = tmpAreaPoint.get(i).get(1);
                    int canvasX = xOffset + Math.round(ratio * tempX);
                    int canvasY = yOffset + Math.round(ratio * tempY);
                    // 四边向外扩展
                    if (tempX == minX) canvasX -= (int) scaledExpand;
                    // Every corner of a rectangle sits on both an x and a y extreme, so each moves
                    // out diagonally.
                    if (tempX == maxX) canvasX += (int) scaledExpand;
                    if (tempY == minY) canvasY -= (int) scaledExpand;
                    if (tempY == maxY) canvasY += (int) scaledExpand;
                    if (i == 0) {
                        path.moveTo(canvasX, canvasY);
                    } else {
                        path.lineTo(canvasX, canvasY);
                        if (i == tmpAreaPoint.size() - 1) {
                            path.close();
                        }
                    }
                }
                //绘制区域
                iconPaint.setStyle(Paint.Style.FILL);
                // The rectangle fill is drawn before the bubble so the bubble sits on top.
                iconPaint.setColor(Color.parseColor("#aa4CAF50"));
                iconCanvas.drawPath(path, iconPaint);
                textRect.set(minX, minY, maxX, maxY);
                //计算中心点
                float rectCenterX = textRect.centerX(), rectCenterY = textRect.centerY();
                //中心点坐标偏移
                float textCenterX = xOffset + Math.round(rectCenterX * ratio);
                // The bubble is centred on the rectangle's bounding-box centre, scaled into bitmap
                // pixels.
                float textCenterY = yOffset + Math.round(rectCenterY * ratio);
                //气泡
                float bubbleBottom = textCenterY + bubbleHalfHeight;
                float bubbleTop = textCenterY - bubbleHalfHeight;
                path.reset();
                path.moveTo(textCenterX, bubbleBottom);
                // Two cubic curves from the bottom point up to the top and back form a symmetric
                // teardrop. Its width is set by bubbleHalfWidth and its top rounding by
                // scaledExpand.
                path.cubicTo(textCenterX - bubbleHalfWidth, textCenterY, textCenterX - scaledExpand, bubbleTop, textCenterX, bubbleTop);
                path.cubicTo(textCenterX + scaledExpand, bubbleTop, textCenterX + bubbleHalfWidth, textCenterY, textCenterX, bubbleBottom);
                path.close();
                //绘制气泡
                iconPaint.setColor(Color.WHITE);
                iconCanvas.drawPath(path, iconPaint);
                //绘制气泡内的点
                iconPaint.setColor(Color.parseColor("#4CAF50"));
                iconCanvas.drawCircle(textCenterX, textCenterY - dotRadius, dotRadius, iconPaint);
            }
        }
    }

    /**
     * 绘制文本
     */
    private void drawText() {
        // Room labels are drawn only in the room-editing modes, into the static layer at each
        // room's centre point.
        boolean textDrawCondition = currentMode == JMapEditMode.Split || currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Rename;
        if (textDrawCondition) {
            if (areaBeansList != null && areaBeansList.size() > 0) {
                for (AreaBean se : areaBeansList) {
                    //### 计算中心点
                    Point point = se.getCenterPoint();
                    int x = point.x;
                    int y = point.y;
                    // 放缩中点坐标,关键性
                    int xPos = xOffset + Math.round(x * ratio);
                    int yPos = yOffset + Math.round(y * ratio);
                    // The label defaults to the room id. A name from areaInfoProperty replaces it
                    // unless that name is exactly "Room" followed by the id. Each name read here
                    // must be non-null.
                    String text = String.valueOf(se.getAreaId());
                    if (areaInfoProperty != null && areaInfoProperty.getAutoAreaValue() != null) {
                        for (AutoAreaValue autoAreaBean : areaInfoProperty.getAutoAreaValue()) {
                            if (autoAreaBean.getId() == se.getAreaId() && !autoAreaBean.getName().equals("Room" + se.getAreaId())) {
                                text = autoAreaBean.getName();
                                break;
                            }
                        }
                    }
                    // Selected rooms get a wider highlighted box with a dark circle and a stroked
                    // mark. Unselected rooms get a plain grey rounded box.
                    if (selectSplitAreaIds.contains(se.getAreaId())) {
                        areaPaint.setColor(PointUtil.get().darkColor(Color.LTGRAY));
                        areaPaint.getTextBounds(text, 0, text.length(), pointRect);
                        int boxWidth = pointRect.width() + robotRadius;
                        float halfBoxWidth = boxWidth / 2f;
                        int boxHeight = pointRect.height() + scaledSize2;
                        float boxRight = boxWidth + xPos;
                        // The box spans boxWidth on each side of xPos, so its centre is the room
                        // centre.
                        textRect.set(xPos - boxWidth, yPos - boxHeight, boxRight, yPos + boxHeight);
                        areaPaint.setStyle(Paint.Style.FILL);
                        areaCanvas.drawRoundRect(textRect, scaledSize7, scaledSize7, areaPaint);
                        areaPaint.setColor(Color.parseColor("#005831"));
                        // The circle sits a quarter-box left of centre, inside the box's left
                        // half.
                        float circleX = xPos - halfBoxWidth / 2f;
                        areaCanvas.drawCircle(circleX, yPos, boxHeight - scaledSize2 / 2f, areaPaint);
                        areaPaint.setColor(Color.WHITE);
                        areaPaint.setStyle(Paint.Style.STROKE);
                        areaPaint.setStrokeWidth(ratio);
                        path.reset();
                        path.moveTo(circleX - scaledSize3, yPos);
                        path.lineTo(circleX - radius, scaledSize3 + yPos);
                        path.lineTo(circleX + scaledSize3, yPos - scaledSize2);
                        areaCanvas.drawPath(path, areaPaint);
                        Paint.FontMetricsInt fontMetrics = areaPaint.getFontMetricsInt();
                        areaPaint.setTextAlign(Paint.Align.CENTER);
                        areaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        areaPaint.setStrokeWidth(1);
                        // Narrows textRect to the box's right half, keeping its height, so the
                        // text centres beside the circle.
                        textRect.set(xPos, yPos - textRect.height() / 2f, boxRight, yPos + textRect.height() / 2f);
                        // Centres text vertically from font metrics. For example, box top 100 and
                        // bottom 140 with metrics top −20 and bottom 5 give baseline (240 + 15) /
                        // 2 = 127.
                        int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                        areaCanvas.drawText(text, textRect.centerX(), baseline, areaPaint);
                    } else {
                        areaPaint.setColor(Color.GRAY);
                        areaPaint.getTextBounds(text, 0, text.length(), pointRect);
                        int boxWidth = pointRect.width() + scaledSize4;
                        int boxHeight = pointRect.height() + radius;
                        textRect.set(xPos - boxWidth, yPos - boxHeight, xPos + boxWidth, yPos + boxHeight);
                        areaPaint.setStyle(Paint.Style.FILL);
                        areaCanvas.drawRoundRect(textRect, markerRadius, markerRadius, areaPaint);

                        // 绘制区域的名字
                        areaPaint.setColor(Color.WHITE);
                        areaPaint.setTextAlign(Paint.Align.CENTER);
                        areaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        areaPaint.setStrokeWidth(1);
                        Paint.FontMetricsInt fontMetrics = areaPaint.getFontMetricsInt();
                        int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                        areaCanvas.drawText(text, textRect.centerX(), baseline, areaPaint);
                    }
                }
            }
        }
    }

    /**
     * 分割线
     */
    private void drawSplitLine() {
        // Draws only in Split mode after a drag has finished, with at least one room selected and
        // a non-zero line.
        if (currentMode != JMapEditMode.Split) return;
        if (!isDrawLineFinished || !(selectSplitAreaIds.size() > 0) || start.equals(end)) return;
        iconPaint.setColor(Color.RED);
        iconPaint.setStrokeWidth(ratio);
        // start/end are screen points. They are mapped back through the matrix because iconBitmap
        // is itself drawn under matrix, and skipping this would apply the transform twice.
        Point startPoint = getBeforeCanvasScaleAndTransPos(start.x, start.y);
        Point endPoint = getBeforeCanvasScaleAndTransPos(end.x, end.y);
        iconCanvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, iconPaint);
    }

    /**
     * 绘制机器人图标
     */
    private void drawIcon() {
        // The robot is drawn at the last track point, but only when the grid has at least 20
        // cells.
        if (mapData == null || mapData.length < 20) return;
        int pathSize, lastX = 0, lastY = 0, prevX = 0, prevY = 0;
        pathSize = -1;
        // The live track wins once it has three or more points (more than 4 values). Otherwise
        // history is used, and with neither nothing is drawn.
        if (curCanvasPath.size() > 4) {
            pathSize = curCanvasPath.size();
            lastX = curCanvasPath.get(pathSize - 2);
            lastY = curCanvasPath.get(pathSize - 1);
            prevX = curCanvasPath.get(pathSize - 4);
            prevY = curCanvasPath.get(pathSize - 3);
        } else if (hisCanvasPath.size() > 4) {
            pathSize = hisCanvasPath.size();
            lastX = hisCanvasPath.get(pathSize - 2);
            lastY = hisCanvasPath.get(pathSize - 1);
            prevX = hisCanvasPath.get(pathSize - 4);
            prevY = hisCanvasPath.get(pathSize - 3);
        }
        if (pathSize != -1) {
            // The robot is centred at the last point, and the previous point supplies its heading.
            int xPos = xOffset + Math.round(lastX * ratio), yPos = yOffset + Math.round(lastY * ratio);
            iconCanvas.save();
            iconPaint.setStyle(Paint.Style.FILL);
            bitmapRect.set(xPos - robotRadius, yPos - robotRadius, xPos + robotRadius, yPos + robotRadius);
            int lastXPos = xOffset + Math.round(prevX * ratio);
            int lastYPos = yOffset + Math.round(prevY * ratio);
            int angle = 0;
            //根据最后两个轨迹点计算旋转角度
            if (lastXPos == xPos) {
                // Heading is snapped to eight directions. For example, prev (10,10) and last
                // (12,8) in bitmap pixels moves right and up, which gives −135.
                angle = yPos <= lastYPos ? 180 : 0;
            } else if (lastYPos == yPos) {
                //左右两个方向 逆时针旋转90度  顺时针旋转90度
                angle = xPos > lastXPos ? -90 : 90;
            } else {
                if (xPos > lastXPos && yPos < lastYPos) {
                    angle = -135;
                }
                if (xPos > lastXPos && yPos > lastYPos) {
                    angle = -45;
                }
                if (xPos < lastXPos && yPos < lastYPos) {
                    angle = 135;
                }
                if (xPos < lastXPos && yPos > lastYPos) {
                    angle = 45;
                }
            }
            // The canvas is rotated about the robot centre so every part below is drawn upright,
            // then restored afterwards.
            iconCanvas.rotate(angle, xPos, yPos);
            // 绘制机器人主体部分
            iconPaint.setColor(Color.parseColor("#70aa2116"));
            // A 90-degree wedge of robotRadius is swept behind the robot, and the body circle of
            // 7.5 × radius is drawn over it.
            iconCanvas.drawArc(bitmapRect, -225, -90, true, iconPaint);
            //机器人
            iconPaint.setColor(robotColor);
            iconCanvas.drawCircle(xPos, yPos, radius * 7.5f, iconPaint);
            // 绘制机器人中间部分
            iconPaint.setColor(Color.WHITE);
            iconCanvas.drawCircle(xPos, yPos, markerRadius, iconPaint);
            //画个蓝色半圆
            iconPaint.setColor(Color.parseColor("#2a5caa"));
            bitmapRect.set(xPos - markerRadius, yPos - markerRadius, xPos + markerRadius, yPos + markerRadius);
            iconCanvas.drawArc(bitmapRect, 0, -180, true, iconPaint);
            // 绘制机器人的朝向部分
            iconPaint.setColor(robotColor);
            bitmapRect.set(xPos - scaledSize2_5, yPos - scaledSize5, xPos + scaledSize2_5, yPos + scaledSize2);
            iconCanvas.drawRoundRect(bitmapRect, scaledSize2, scaledSize2, iconPaint);
            iconPaint.setColor(Color.WHITE);
            iconCanvas.drawCircle(xPos, yPos - scaledSize3, 2, iconPaint);
            iconCanvas.drawCircle(xPos, yPos, 2, iconPaint);
            //画个橙色的点
            iconPaint.setColor(robotColor);
            iconCanvas.drawCircle(xPos, yPos + scaledSize4, 2, iconPaint);
            // 恢复以前的状态
            iconCanvas.restore();
        }
    }

    /**
     * lastMoveXY holds the previous move position for per-event deltas. currentSelectIndex is the
     * vertex being dragged, or −1. The two flags record whether the down point hit the selected
     * polygon or the temp rectangle.
     */
    private PointF lastMoveXY = new PointF();
    private int currentSelectIndex = -1;
    private boolean isPointPassPolygon = false, isPointPassTmpRect = false;

    /**
     * Handles every touch and always returns true. isDragMode forbids panning in Split with a
     * selected room and in RESTRICT, and RESTRICT also forbids zoom. Otherwise each drag moves a
     * vertex, a polygon, the temp rectangle or the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //是否锁定地图平移
        boolean isDragMode = currentMode == JMapEditMode.Split && selectSplitAreaIds.size() > 0 || currentMode == JMapEditMode.RESTRICT;
        boolean isMatrixLimit = currentMode == JMapEditMode.RESTRICT;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each down decides the drag target once, so switching from moving a vertex to
                // panning needs a new gesture.
                mode = DRAG;
                isDrawLineFinished = false;
                x_down = event.getX();
                y_down = event.getY();
                lastMoveXY.x = x_down;
                lastMoveXY.y = y_down;
                start.set(x_down, y_down);
                savedMatrix.set(matrix);
                isPointPassPolygon = false;
                isPointPassTmpRect = false;
                //区域获取指定区域选中数据
                if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AreaClean) {
                    // Vertex hit takes precedence: currentSelectIndex is tested before
                    // isPointPassPolygon in the move branch.
                    currentSelectIndex = getNearestPoint(start.x, start.y);
                    isPointPassPolygon = isPointPassPolygon(x_down, y_down);
                }
                if (currentMode == JMapEditMode.AddCurPoint) {
                    isPointPassTmpRect = isPointPassArea(x_down, y_down, tmpAreaPoint);
                }
                // first is set on the earliest unconsumed down and second on each later down. A
                // lift with a gap of 1..300 ms between them counts as a tap. For example, downs at
                // 1000 and 1200 ms give a gap of 200, so the tap fires.
                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Zoom is relative to savedMatrix from the second finger's down, scaled about the
                // pinch midpoint. A result outside 0.5..8 is rejected and the last accepted matrix
                // stays.
                if (mode == ZOOM && !isMatrixLimit) {
                    //缩放
                    matrix1.set(savedMatrix);
                    float newDist = (float) spacing(event);
                    float scale = newDist / oldDist;
                    matrix1.postScale(scale, scale, mid.x, mid.y);
                    //检查矩阵
                    if (!matrixCheck()) {
                        // Only accepted candidates reach matrix, and translate = true skips the
                        // pixel copy, keeping pinch frames cheap.
                        matrix.set(matrix1);
                        draw(true, false);
                    }
                } else if (mode == DRAG) {
                    // Polygon moves use deltas from the previous event, while map panning below
                    // uses the total offset from the down point against savedMatrix, so panning
                    // does not accumulate rounding.
                    float disX = event.getX() - lastMoveXY.x;
                    float disY = event.getY() - lastMoveXY.y;
                    // In isDragMode, isChange starts true, so the map never pans.
                    boolean isChange = isDragMode;
                    if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AreaClean) {
                        if (currentSelectIndex != -1) {
                            //区域指定点拖拽
                            processPointMove(currentSelectIndex, event.getX(), event.getY());
                            isChange = true;
                        } else if (isPointPassPolygon) {
                            //区域整体拖拽
                            processPolygonMove(disX, disY);
                            isChange = true;
                        }

                    } else if (currentMode == JMapEditMode.AddCurPoint && isPointPassTmpRect) {
                        //临时区域整体拖拽
                        processTmpRectMove(disX, disY);
                        isChange = true;
                    }
                    //地图移动操作
                    if (!isChange) {
                        // Panning always starts from the matrix saved at down, so repeated moves
                        // do not compound.
                        matrix1.set(savedMatrix);
                        matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);
                        matrix.set(matrix1);
                        draw(true, false);
                    }
                    lastMoveXY.x = event.getX();
                    lastMoveXY.y = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                oldDist = (float) spacing(event);
                savedMatrix.set(matrix);
                midPoint(mid, event);
                // lastMoveXY is set to −1 here but never read as −1, because lifting a pointer
                // sets mode to NONE and only a new ACTION_DOWN returns to DRAG.
                lastMoveXY.x = -1;
                lastMoveXY.y = -1;
                currentSelectIndex = -1;
                break;
            // Lifting one finger of a pinch ends the gesture; the remaining finger does not pan
            // until a fresh down.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                isPointPassPolygon = false;
                currentSelectIndex = -1;
                end.set(event.getX(), event.getY());
                // A tap is a quick second down or a lift within 5 pixels of the down point. Either
                // way the click is handled at the down coordinates.
                if (second - first <= 300 && second - first > 0) {
                    first = 0;
                    second = 0;
                    respondSingleClick(x_down, y_down);
                } else if (Math.abs(start.x - end.x) < 5 && Math.abs(start.y - end.y) < 5) {
                    first = 0;
                    second = 0;
                    respondSingleClick(x_down, y_down);
                } else {
                    // A longer drag in Split mode finishes the split line from start to end and
                    // asks for the dynamic layer.
                    if (currentMode == JMapEditMode.Split) {
                        isDrawLineFinished = true;
                        validateDynamic();
                    }
                }
                mode = NONE;
        }
        return true;
    }

    /**
     * @description 检查matrix的缩放尺寸，限制最小和最大
     **/
    private boolean matrixCheck() {
        // Returns true when the candidate is out of range, meaning a scaleX below 0.5 or above 8.
        // Only scaleX is checked because zoom is always uniform.
        matrix1.getValues(matrixValues);
        float scaleValue = matrixValues[0];
        return scaleValue < 0.5 || scaleValue > 8;
    }

    /**
     * @description 两点的长度
     **/
    private double spacing(MotionEvent event) {
        // Distance between pointers 0 and 1. For example, (0,0) and (3,4) give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * @description 两点的中点
     **/
    private void midPoint(PointF point, MotionEvent event) {
        // The midpoint of pointers 0 and 1 becomes the pinch pivot.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Buffers and layout are rebuilt only when both width and height differ from the stored size.
     * Both layers are requested on every call.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.viewWidth != width && this.viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            mapRect.set(0, 0, viewWidth, viewHeight);
            underLayer = null;
            // Each array holds width × height ints. For example, 1080 × 1920 gives 2,073,600 ints,
            // about 8.3 MB each.
            underLayer = new int[viewWidth * viewHeight];
            topLayer = null;
            topLayer = new int[viewWidth * viewHeight];
            // The static layers use RGB_565 with no alpha, while iconBitmap needs ARGB_4444 so
            // transparent pixels let the static layer show through.
            areaBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            areaCanvas = new Canvas(areaBitmap);
            iconBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            iconCanvas = new Canvas(iconBitmap);
            cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            remeasureLayout();
        }
        validateStatic();
        validateDynamic();
    }

    /**
     * ratio is the shorter view side divided by the longer grid side, so the whole grid fits in a
     * square of the shorter side. For example, view 1080×1920 and grid 400×300 give ratio 2.7,
     * xOffset 0 and yOffset (1920 − 810) / 2 = 555.
     */
    private void remeasureLayout() {
        if (viewWidth >= viewHeight) {
            //宽 >= 高  即宽度比较大时
            if (mapWidth >= mapHeight) {
                //地图宽度大于高度 按照高当做比率
                ratio = viewHeight * 1.0f / mapWidth;
            } else {
                ratio = viewHeight * 1.0f / mapHeight;
            }
        } else {
            //宽 < 高  即宽度比较小时
            if (mapWidth >= mapHeight) {
                ratio = viewWidth * 1.0f / mapWidth;
            } else {
                ratio = viewWidth * 1.0f / mapHeight;
            }
        }
        // 获取在宽度或高度放缩比例填满后，高度或宽度有无空余填补
        xOffset = (viewWidth - Math.round(mapWidth * ratio)) / 2;
        // Integer halving means odd leftovers put the extra pixel on the right or bottom.
        yOffset = (viewHeight - Math.round(mapHeight * ratio)) / 2;
        //放大后的单位尺寸
        int newSize = (int) Math.ceil(ratio * 1);
        // Rounded up so each cell square is at least as large as the cell spacing. For example,
        // ratio 2.7 gives newSize 3.
        radius = newSize;
        int size2 = newSize * 2;
        scaledSize16 = newSize * 16;
        scaledSize14 = newSize * 14;
        robotRadius = newSize * 10;
        scaledSize8 = newSize * 8;
        scaledSize7 = newSize * 7;
        markerRadius = newSize * 6;
        scaledSize9_5 = newSize * 9.5f;
        scaledSize5_5 = newSize * 5.5f;
        int size5 = newSize * 5;
        scaledSize5 = size5;
        int size4 = newSize * 4;
        scaledSize4 = size4;
        scaledSize3 = newSize * 3;
        scaledSize2_5 = newSize * 2.5f;
        scaledSize2 = size2;
        scaledSize1_5 = newSize * 1.5f;
        // chargeHandleBounds is rebuilt because its half-size scaledSize4 just changed.
        int pileX = chargeHandlePos[0];
        int pileY = chargeHandlePos[1];
        chargeHandleBounds.set(pileX - size4, pileY - size4, pileX + size4, pileY + size4);
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread only sees the flag at its next loop check, so a pass already running finishes
        // first. Nulling the field makes later validate calls do nothing until surfaceCreated.
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
    }


    /**
     * Extends HandlerThread but overrides run with its own loop, so no Looper runs. It keeps
     * re-checking the flags until exit() or until the view is collected.
     */
    private static class DrawThread extends HandlerThread {
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        /**
         * elementDraw requests a static pass and trackDraw a dynamic pass. Several requests raised
         * before a pass collapse into a single redraw.
         */
        private final AtomicBoolean elementDraw = new AtomicBoolean(false);
        private final AtomicBoolean trackDraw = new AtomicBoolean(false);
        private final WeakReference<JMapSurfaceView> weakReference;

        public DrawThread(WeakReference<JMapSurfaceView> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            // Runs at the highest thread priority.
            setPriority(Thread.MAX_PRIORITY);
        }

        public void notifyDrawStaticElement() {
            elementDraw.set(true);
        }

        public void notifyDrawDynamicElement() {
            trackDraw.set(true);
        }

        public void exit() {
            isAppExit.set(true);
        }

        @Override
        public void run() {
            // Static work runs before dynamic work within each loop, so a redraw requested from
            // both sides shows fresh static pixels under the dynamic layer.
            while (!isAppExit.get()) {
                try {
                    if (weakReference.get() != null) {
                        if (elementDraw.get()) {
                            weakReference.get().drawStaticElement();
                            // compareAndSet clears the flag only if it is still true after the
                            // pass.
                            elementDraw.compareAndSet(true, false);
                        }
                        if (trackDraw.get()) {
                            weakReference.get().drawDynamicElement();
                            trackDraw.compareAndSet(true, false);
                        }
                        // One-shot initial static pass that does not depend on any flag having
                        // been raised.
                        if (weakReference.get().needPaint) {
                            weakReference.get().needPaint = false;
                            weakReference.get().drawStaticElement();
                        }
                    } else if (weakReference.get() == null) {
                        // The view has been collected, so the loop ends.
                        isAppExit.set(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
