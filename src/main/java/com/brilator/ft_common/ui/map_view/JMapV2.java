/*
 * Draws a robot cleaning map on a SurfaceView and lets the user select rooms and create, move,
 * resize and delete clean, forbid and carpet zones on it. setMapData, updateMapData and
 * setMultiFloorMapData decode the grid into mapData under pathLockObj. They also turn area
 * vertices from world millimetres into a y-flipped canvas space measured in millimetres, and
 * refill forbidAreaList, cleanAreaList, carpetAreaList and areaBeansList. A DrawThread calls
 * drawStaticElement in a loop, about one frame per 60 ms. Each frame draws the grid bitmap, the
 * room mask, the trace paths, the zones, the robot and the charger through matrix, which maps
 * canvas millimetres to screen pixels. onTouchEvent turns gestures into pan and zoom of that
 * matrix, or into vertex drags, zone moves, taps and split-line edits, depending on currentMode.
 * Listeners report selection and movement back to the caller.
 */
package com.brilator.ft_common.ui.map_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilator.ft_common.app.LangUtils;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.global.ProductDiffKt;
import com.brilator.ft_common.data.model.IotDeviceDTO;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.MapData;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ImageResManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import android.graphics.Color;
import android.text.TextUtils;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.util.ByteUtil;
import com.brilator.ft_common.util.PointUtil;
import java.util.Collections;
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData;
import java.util.Iterator;
import com.brilator.ft_common.app.TP;
import com.brilator.ft_common.util.multi_language.Res;
import com.tencent.mmkv.MMKV;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Base64;
import java.util.Locale;
import android.view.MotionEvent;
import com.brilator.ft_common.util.PolygonIntersectionUtil;
import android.graphics.PixelFormat;
import android.view.View;

/**
 * A SurfaceView that registers itself as its own holder callback and is redrawn from a separate
 * DrawThread.
 *
 * Map editor view: currentMode decides whether edits go to the forbid, clean or carpet polygon
 * lists, the split-room selection, or the clean-point square.
 *
 * Map surface that keeps clean, forbid and carpet areas in three lists; the genTmp* methods add
 * one new area at the map centre for the current add mode, give it a fresh id and select it.
 *
 * 基于SurfaceView的地图类
 *
 * Map surface that draws areas, room labels and split lines. Paints, paths and rects are shared
 * scratch objects reused for every element, so each step sets style, color and bounds before use.
 *
 * @Description:地图自绘容器
 *
 * Map surface that keeps forbid, clean and carpet areas as vertex lists of [x, y] pairs, and
 * checks and corrects them while they are edited.
 */
public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    /**
     * DRAG, NONE and ZOOM are the values of mode, the gesture state kept by onTouchEvent: DRAG
     * after the first finger goes down, ZOOM after a second finger, NONE after a finger lifts.
     */
    private static final int DRAG = 1;
    /**
     * Tag value that isForbidLineArea compares against. Forbid areas carrying it are drawn and
     * edited as thin virtual walls with an outline in virtualWallRect, not as plain polygons.
     */
    public static final String ForbidLine = "lineArea";
    private static final int NONE = 0;
    private static final int ZOOM = 2;
    /**
     * Scratch paths for the coverage tests in isTmpRectInForbidArea and isCleanAreaInForbidArea.
     * Each test resets them before use, so their contents only mean something right after such a
     * call.
     */
    public final Path outPath = new Path();
    public final Path innerPath = new Path();
    public final Path substractPath = new Path();
    private final Path mMovePath = new Path();
    /**
     * pathMeasure, pos and tan serve drawPathSegment, which reads the point and tangent at a given
     * length along a measured path into pos and tan.
     */
    private final PathMeasure pathMeasure = new PathMeasure();
    private final float[] pos = new float[2];
    private final float[] tan = new float[2];
    /**
     * Trace paths. appendTraceToPath picks one of the seven from the low two bits of each point's
     * x and y; index 0 and every index above 6 go to mSweepPath.
     */
    public Path mSweepPath;
    public Path mSweepPath1;
    public Path mSweepPath2;
    public Path mSweepPath3;
    public Path mSweepPath4;
    public Path mSweepPath5;
    public Path mSweepPath6;
    /**
     * mBooleans[i] false sends trace path i to the first, translucent pass of drawSubRouteByOrder.
     * mPathCanDraw[i] marks a path already drawn in that pass, so the white pass that follows
     * skips it.
     */
    public boolean[] mBooleans;
    public boolean[] mPathCanDraw;
    private OnTmpAreaMoved onTmpAreaMovedListener;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private OnSelectAreaListener onSelectAreaListener;
    private OnPolygonMoved onPolygonMovedListener;
    private OnClickPolygonEvent onSelectedCleanAreaChanged;
    private OnClickAreaEvent onClickSplitAreaChanged;
    /**
     * Created in surfaceCreated when null; surfaceDestroyed and release stop it and set it back to
     * null.
     */
    private DrawThread drawThread;
    // 是否充电中
    private boolean isCharging = false;
    private int batteryLevel = 100;
    // 是否是返充
    private boolean isBackCharging = false;
    // 是否清扫中
    private boolean isCleaning = false;
    // 是否是故障中
    private boolean isFaulting = false;
    private boolean isHaveCleanTask = false;
    /**
     * Stored by setWorkSubMode.
     */
    private int curSubMode = 0;
    /**
     * One ARGB colour per grid cell, reallocated when the grid size changes.
     * drawMapWallAndAreaColor fills it and wraps it in mMapBitmap.
     */
    private int[] mColor;
    /**
     * Same size as mColor. genSelectorAreaColor writes the overlay colour for cells of selected
     * rooms into it.
     */
    private int[] mSelectColor;
    private boolean isSDK26;
    /**
     * True once drawMapWallAndAreaColor has built mMapBitmap from the current mapData. The draw
     * loop rebuilds the bitmap while it is false, and every map setter clears it.
     */
    private boolean isMapEverDraw = false;
    private int rotationDegree = 0;
    private float m10;
    private float m1_5;
    private float m2;
    private float m2_5;
    private float m3;
    private float m4;
    private float m5;
    private float m7;
    private float m8;
    /**
     * Fit scale from remeasureLayout or drawImageCalculate: screen pixels per canvas millimetre
     * when the whole map just fits the view. matrixCheck keeps the zoom between ratio / 2 and
     * ratio * 5.
     */
    private float ratio = 1.0F;
    /**
     * True when the current language short code contains "zh". Room names equal to the default
     * "Room" + id are then shown as "房间" + id.
     */
    private boolean isZh = false;
    private final int[] v;
    /**
     * Smallest rectangle side in canvas millimetres that processRectEdgeIllegal keeps: 400, or
     * tmpAreaEdgePixel when that is smaller.
     */
    private int AreaMinEdgePixel;
    // => in pixel
    private int tmpAreaEdgePixel;
    /**
     * Decoded grid, one byte per cell, row by row. Row 0 of the data becomes the bottom row of the
     * drawn map, so index conversions use (mapHeight - row - 1).
     */
    private byte[] mapData;
    /**
     * Millimetres per grid cell, the resolution in metres times 1000. A resolution of 0.05 gives
     * 50, so a 400-cell-wide map is 20000 mm wide on the canvas.
     */
    private float mapInRealityRatio;
    /**
     * Scratch rectangle for icon and bitmap bounds, reset before each use.
     */
    private RectF bitmapRect;
    /**
     * The fit matrix without rotation, pan or zoom, saved by remeasureLayout and
     * drawImageCalculate. calibrateRotation and matrixCheck restore matrix from it.
     */
    private Matrix originMatrix;
    // 消除缩放
    private Matrix withoutScaleMatrix;
    /**
     * Scratch vertex coordinates for the ray-casting tests. They hold five entries, so callers
     * pass at most five vertices.
     */
    private float[] vertX;
    private float[] vertY;
    /**
     * The four map corners in canvas millimetres; matrixCheck maps them to the screen to see
     * whether the map has left the view.
     */
    private float[] mapVertexPoints;
    /**
     * Result slots of getCenterOfGravityPoint(List). Callers read them right after the call,
     * before anything else overwrites them.
     */
    private int[] cachePoint;
    /*为了方便路径描绘用的path*/
    private Path path;
    /**
     * Grid bitmap, one pixel per cell, drawn through bitmapMatrix so that it covers the map in
     * canvas millimetres.
     */
    private Bitmap mMapBitmap;
    /**
     * Overlay for the selected rooms, rebuilt every frame in the room-editing modes.
     */
    private Bitmap mMaskBitmap;
    /**
     * Grid size in cells. The setters compare it with the incoming size to decide whether to
     * reallocate the colour buffers and refit the layout.
     */
    private int mapWidth = 40;
    private int mapHeight = 40;
    /**
     * setMapData compares it with the new room count; a difference drops the cached room centres
     * and regions.
     */
    private int areaCount = 0;
    /*控制地图上元素的paint*/
    private Paint elementPaint;
    /*控制文字的paint*/
    private Paint roomNamePaint;
    private Paint mapPaint;
    private DashPathEffect dashPathEffect;
    private Path textPath;
    private RectF textRect;
    private PorterDuffXfermode clearMode;
    private PorterDuffXfermode srcInMode;
    /**
     * Paint with the CLEAR transfer mode that wipes the surface at the start of each frame.
     */
    private Paint cleanPaint;
    private Paint tracePathPaint;
    /**
     * Side of the point-clean square in canvas millimetres. curPointCleanEdgePixel is the side
     * used for "curpoint" tasks, and isCurPointClean chooses between the two.
     */
    private int pointCleanEdgePixel = 0;
    private int curPointCleanEdgePixel = 0;
    private boolean isCurPointClean;
    /**
     * Drawing size for the split line: its stroke is 200 / 5 = 40 and its end discs have radius
     * 200 / 1.5, about 133, both in canvas millimetres.
     */
    private int vertexPointLen = 200;
    /**
     * Pixels in one dp, truncated to an int.
     */
    private int perPixelInDPI = 1;
    private final float curPointCleanLen;
    private String productKey = "";
    /**
     * Side of the point-clean square in metres. init replaces it with a product-specific value
     * when a current device is known.
     */
    private float pointCleanLen = 1.45F;
    /**
     * Map origin in world metres from the map data; worldCoordinateMinX and worldCoordinateMinY
     * hold the same origin in millimetres.
     */
    private float x_min = 0.0F;
    private float y_min = 0.0F;
    //单位毫米
    private float worldCoordinateMinX = 0.0F;
    private float worldCoordinateMinY = 0.0F;
    /**
     * Scratch buffer for the nine values of matrix, used by getRotateDegree and matrixCheck.
     */
    private final float[] f;
    /**
     * Holder whose canvas each frame locks and posts. surfaceCreated replaces it with the holder
     * it is given.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * 0 means the map size is not known yet.
     */
    //地图内容的实际宽度,单位毫米
    //单位mm
    private int mapWidthInMM = 0;
    //地图内容的实际高度
    //单位mm
    private int mapHeightInMM = 0;
    /**
     * Two-float buffer shared by the canvas-to-screen and screen-to-canvas conversions. Mapping
     * happens inside synchronized(matrix).
     */
    private float[] touchedPoint;
    /**
     * Inverse of savedMatrix, rebuilt on every screen-to-canvas conversion.
     */
    private Matrix invertMatrix;
    /**
     * Surface size in pixels, set by surfaceChanged or, for off-screen rendering, by setViewWidth.
     */
    private int viewWidth;
    private int viewHeight;
    private Rect viewRect;
    //按下时分割线起点的原始坐标
    private float sx;
    private float sy;
    //按下时分割线终点的原始坐标
    private float ex;
    private float ey;
    private int i2;
    private float lastMoveX;
    private float lastMoveY;
    private float oldRotation;
    /**
     * Current map id, -1 when none. Its string form is the key under which the map's rotation is
     * kept in the MMKV default store.
     */
    private int mapId = -1;
    /**
     * Path id of the current map. Trace headers with another id are skipped unless this is 0 or
     * less.
     */
    private int mapPathId = 0;
    /**
     * Number of grid cells not marked unknown, counted while the grid bitmap is rebuilt.
     */
    private int validMapDataCount = 0;
    //区域相关
    ////上层图层 禁区
    //禁区类型
    private final List<SweepArea> forbidAreaList;
    ////基础图层 虚拟墙
    /**
     * Key is the area id, value the 8 outline coordinates built by calcOutLineRect.
     */
    // 虚拟墙
    //虚拟墙矩形顶点
    private final Map<Integer, List<Float>> virtualWallRect;
    //清扫区域
    private final List<SweepArea> cleanAreaList;
    ////地毯图层 地毯区
    private final List<SweepArea> carpetAreaList;
    /**
     * Comma list of room ids with a trailing comma, for example "1,2,3,", passed to
     * PointUtil.findEdgesPoint.
     */
    private final StringBuilder areaIds;
    /**
     * Snapshot of up to five vertices (ten floats) taken on ACTION_DOWN. processPolygonMove adds
     * the total drag offset to it, so repeated move events do not add up.
     */
    private final float[] tmp10;
    /**
     * Snapshot of a four-vertex area taken on ACTION_DOWN. Vertex drags in processPointMove start
     * from it, not from the vertices already changed.
     */
    private final float[] tmpLineArr;
    ////虚拟墙转换到画布中显示的数据
    private final float[] tmpLineArrTrans;
    /**
     * The four padded corners that calcOutLineRect computes before sorting them into
     * tmpLineArrTrans.
     */
    private final float[] tmpFloatCal;
    /* 用于缩放 删除 旋转图标及文字的边界*/
    private Rect pointRect;
    /**
     * -1 means nothing is selected. Otherwise it indexes the list of the current mode.
     */
    //选择到的区域索引 从0开始一一递增
    /*当前选择的多边形区域的位置*/
    private int selectPolygonAreaIndex;
    /**
     * Indexes of the areas under a touch, filled by calcTouchArea.
     */
    private final List<Integer> selectedPolygonSet;
    /**
     * Rooms of the current map; their ids also appear as codes 1 to 15 in the grid.
     */
    private final List<AutoAreaValue> areaBeansList;
    /**
     * Room id to room centre in grid cells, from PointUtil.groupAreaData. It is set to null
     * whenever the map id, path id, grid size or room count changes, so it is computed again.
     */
    private Map<Integer, Point> roomCenterPointMap;
    /*房间中心点 {K=area.getId() V=center}*/
    private final Map<Integer, Point> roomPointMap;
    /**
     * Room id to that room's cells, each encoded as x * 1000000 + y. Filled by the findEdgesPoint
     * callback and used by findEnclosingRoomId.
     */
    private Map<Integer, List<Long>> roomRegionMap;
    //机器人上一次的位置
    private int lastRobotPosX = -1;
    private int lastRobotPosY = -1;
    //遍历轨迹时上一个小格子的上一个小格子
    // 前一步
    private int lastPreRobotPosX = -1;
    private int lastPreRobotPosY = -1;
    /**
     * Guards map data, area lists, selection and trace paths across the UI thread, the draw thread
     * and the room-tap task.
     */
    private final Object pathLockObj;
    /**
     * 充电口位置
     */
    //保存充电座像素位置
    private final int[] chargeHandlePos;
    /**
     * Four corners of the square kept clear around the charger, in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    private final List<List<Integer>> chargeForbidArea;
    // 充电站禁区半径
    //充电座禁区的半径 单位像素
    private int chargeForbidAreaRadius = 9;
    // 机械图标图片
    private Bitmap machineBm = null;
    private Bitmap chargeStationForbidZone = null;
    private Drawable roomSelected = null;
    private Drawable scaleBlue = null;
    private Drawable scaleRed = null;
    private Drawable deleteBlue = null;
    private Drawable deleteRed = null;
    private Drawable rotateBlue = null;
    private Drawable rotateRed = null;
    private Drawable icLocate = null;
    private RectF shadowRect;
    /**
     * 记录划区点位置
     */
    private final Point pointCleanPos;
    //记录x_down的值
    float x_down;
    //记录y_down的值
    float y_down;
    //起始点，依照多点触控顺序
    private final PointF start;
    //中间点，依照多点触控顺序
    private final PointF mid;
    //结尾点，依照多点触控顺序
    private final PointF end;
    /**
     * Finger spacing in pixels when a pinch starts.
     */
    float oldDist;
    /**
     * Scales the one-pixel-per-cell grid bitmap up to canvas millimetres.
     */
    private final Matrix bitmapMatrix;
    // 放大矩阵
    private final Matrix matrix;
    /**
     * Scratch copy that pan and zoom build from savedMatrix before copying it into matrix.
     */
    private final Matrix candidateMatrix;
    /**
     * matrix as it was at the last finger-down. Screen-to-canvas conversion inverts this one, so
     * during a gesture touches map with the matrix of the press.
     */
    private final Matrix savedMatrix;
    //绘制文字时使用的单位矩阵
    // 机器人图标绘制区域矩阵
    private final Matrix forbidMatrix;
    /**
     * Gesture state, one of NONE, DRAG or ZOOM.
     */
    private int mode;
    //当前模式
    // 编辑相关的
    //当前地图编辑模式
    /*当前mode*/
    private JMapEditMode currentMode;
    /**
     * Set when a drag ends in Split mode; cleared on each finger-down and by exitEditMode.
     */
    private boolean isDrawLineFinished;
    /**
     * Off-screen rendering flag; it switches the background and unknown-cell colours.
     */
    private boolean isMapImage;
    private boolean isRememberRotation;
    // 选中的区域Id
    /*select or remove ids*/
    private final List<Integer> selectSplitAreaIds;
    private final List<Integer> selectSplitAreaIdsTmp;
    /**
     * 分区分离时记录中轴线的端点
     */
    private final List<Point> edgesPoint;
    /**
     * Guards edgesPoint between autoAreaToggle and the snap on ACTION_UP.
     */
    private final Object edgePointLockObj;
    // 选中的多边形
    private final List<Integer> selectPolygonAreaIds;
    private final List<Integer> selectPolygonAreaIdsTmp;
    /**
     * The caller sets these to allow or block room taps in SplitAreaClean, clean-area taps in
     * AreaClean and moving the point-clean square.
     */
    private boolean isSplitAreaSelectable;
    //清扫相关
    private boolean isCleanAreaSelectable;
    private boolean isTmpRectMovable;
    // 多选的上限
    private int selectAreaLimit;
    //缓存值
    private String lastAreaIdsCache;
    private String lastSplitAreaIdsCache;
    private String lastCleanPosCache;
    private boolean isDarkMode;
    private final int roomTextSize = 32;
    /**
     * Reused by joinByAscend, which clears it at the start of each call.
     */
    StringBuilder minSb;
    /**
     * Time of the last frame in elapsedRealtime milliseconds, -1 before the first one.
     */
    private long lastDrawTime;
    /**
     * True between surfaceCreated and surfaceDestroyed. drawStaticElement does nothing while it is
     * false.
     */
    private boolean isCanvasAvailable;
    /**
     * Radius of the animated ring around the robot bitmap; it grows by one per frame from 24 to
     * 75, then starts again.
     */
    private float circleInner;
    //第一次点击的时间
    private long first;
    //第二次点击的时间
    private long second;
    /**
     * Vertex of the selected area under the finger, -1 for none.
     */
    private int currentSelectIndex;
    private int currentVertexSize;
    // 点击的点是否在多边形内
    //判断禁区内外的标识。现在总禁区中有选中区域返回true。还有按下的点在选择范围内也返回true
    private boolean isPointPassPolygon;
    private boolean isPointPassTmpRect;
    /**
     * Split-line endpoint under the finger: 0 for start, 1 for end, -1 for neither.
     */
    private int currentTouchLinePointIndex;
    /**
     * Size hint from getNearestPoint: a small rectangle's diagonal or the distance to the nearest
     * vertex, -1 when unset.
     */
    private double rectSize;
    private boolean isSelectedForbidLine;
    private boolean isUnmovableAndUnScalable;
    /**
     * First canvas point of the current drag, used to drop moves that land more than 1000 mm away.
     */
    private int lastOriginX;
    private int lastOriginY;
    /**
     * Time of the last accepted ACTION_DOWN; another press within 200 ms is ignored.
     */
    private long lastTouchTime;
    /**
     * Last shift that processChargeInside applied. checkLayerUpAfter shifts further in the same
     * direction, using only the signs.
     */
    private int chargeAvoidX;
    private int chargeAvoidY;

    /**
     * Repeats the field defaults, then calls init(). init() has to run last, because it clears
     * selectSplitAreaIds and selectPolygonAreaIds, which are created just above.
     */
    public JMapV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.curPointCleanLen = 1.5F;
        this.productKey = "";
        this.x_min = 0.0F;
        this.y_min = 0.0F;
        this.worldCoordinateMinX = 0.0F;
        this.worldCoordinateMinY = 0.0F;
        this.f = new float[9];
        this.v = new int[8];
        this.mapWidthInMM = 0;
        this.mapHeightInMM = 0;
        this.mapId = -1;
        this.mapPathId = 0;
        this.validMapDataCount = 0;
        this.forbidAreaList = new ArrayList();
        this.virtualWallRect = new HashMap();
        this.cleanAreaList = new ArrayList();
        this.carpetAreaList = new ArrayList();
        this.areaIds = new StringBuilder();
        this.tmp10 = new float[10];
        this.tmpLineArr = new float[8];
        this.tmpLineArrTrans = new float[8];
        this.tmpFloatCal = new float[8];
        this.selectPolygonAreaIndex = -1;
        this.selectedPolygonSet = new ArrayList();
        this.areaBeansList = new ArrayList();
        this.roomCenterPointMap = null;
        this.roomPointMap = new ConcurrentHashMap();
        this.roomRegionMap = null;
        this.lastRobotPosX = -1;
        this.lastRobotPosY = -1;
        this.lastPreRobotPosX = -1;
        this.lastPreRobotPosY = -1;
        this.pathLockObj = new Object();
        this.chargeHandlePos = new int[2];
        this.chargeForbidArea = new ArrayList();
        this.chargeForbidAreaRadius = 9;
        this.machineBm = null;
        this.chargeStationForbidZone = null;
        this.roomSelected = null;
        this.scaleBlue = null;
        this.scaleRed = null;
        this.deleteBlue = null;
        this.deleteRed = null;
        this.rotateBlue = null;
        this.rotateRed = null;
        this.icLocate = null;
        this.pointCleanPos = new Point();
        this.x_down = 0.0F;
        this.y_down = 0.0F;
        this.start = new PointF(0.0F, 0.0F);
        this.mid = new PointF();
        this.end = new PointF(0.0F, 0.0F);
        this.oldDist = 1.0F;
        this.bitmapMatrix = new Matrix();
        this.matrix = new Matrix();
        this.candidateMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.forbidMatrix = new Matrix();
        this.mode = NONE;
        this.currentMode = JMapEditMode.None;
        this.isDrawLineFinished = false;
        this.isMapImage = false;
        this.isRememberRotation = false;
        this.selectSplitAreaIds = new ArrayList();
        this.selectSplitAreaIdsTmp = new ArrayList();
        this.edgesPoint = new ArrayList();
        this.edgePointLockObj = new Object();
        this.selectPolygonAreaIds = new ArrayList();
        this.selectPolygonAreaIdsTmp = new ArrayList();
        this.isSplitAreaSelectable = true;
        this.isCleanAreaSelectable = true;
        this.isTmpRectMovable = true;
        this.selectAreaLimit = 0;
        this.lastAreaIdsCache = null;
        this.lastSplitAreaIdsCache = null;
        this.lastCleanPosCache = null;
        this.isDarkMode = false;
        this.minSb = new StringBuilder();
        this.lastDrawTime = -1L;
        this.isCanvasAvailable = false;
        this.circleInner = 24.0F;
        this.first = 0L;
        this.second = 0L;
        this.currentSelectIndex = -1;
        this.currentVertexSize = -1;
        this.isPointPassPolygon = false;
        this.isPointPassTmpRect = false;
        this.currentTouchLinePointIndex = -1;
        this.rectSize = -1.0D;
        this.isSelectedForbidLine = false;
        this.isUnmovableAndUnScalable = false;
        this.lastOriginX = -1;
        this.lastOriginY = -1;
        this.lastTouchTime = -1L;
        this.chargeAvoidX = -1;
        this.chargeAvoidY = -1;
        this.init();
    }

    public JMapV2(Context context) {
        this(context, (AttributeSet) null);
    }

    public JMapV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registers this view as its own holder callback, builds the paints and scratch objects, and
     * loads the icons. The robot bitmap and the point-clean size come from the current device's
     * product key.
     */
    private void init() {
        isSDK26 = Build.VERSION.SDK_INT >= 26;
        isZh = LangUtils.getCurrentLanShort().contains("zh");
        mSurfaceHolder = this.getHolder();
        this.mSurfaceHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(false);
        this.path = new Path();
        this.textPath = new Path();
        IotDeviceDTO currentDevice;
        this.isDarkMode = ImageResManager.get().isNightMode();
        // Without a current device the key stays "" and pointCleanLen keeps its default.
        if ((currentDevice = GlobalData.Companion.get().getCurrentDevice()) != null) {
            this.productKey = currentDevice.getProductKey();
            this.pointCleanLen = ProductDiffKt.getPointCleanLen(this.productKey);
        }

        this.perPixelInDPI = (int) DensityUtil.dip2px(this.getContext(), 1.0F);
        mSweepPath = new Path();
        mSweepPath1 = new Path();
        mSweepPath2 = new Path();
        mSweepPath3 = new Path();
        mSweepPath4 = new Path();
        mSweepPath5 = new Path();
        mSweepPath6 = new Path();
        mBooleans = new boolean[7];
        mPathCanDraw = new boolean[7];
        Arrays.fill(mBooleans, false);
        Arrays.fill(mPathCanDraw, false);
        // Starts with trace paths 1, 3, 4 and 6 sent to the transparent first pass.
        this.initSwitch(1);
        this.originMatrix = new Matrix();
        this.withoutScaleMatrix = new Matrix();
        this.invertMatrix = new Matrix();
        this.touchedPoint = new float[2];
        this.mapVertexPoints = new float[8];
        this.vertX = new float[5];
        this.vertY = new float[5];
        this.cachePoint = new int[2];
        this.elementPaint = new Paint();
        this.elementPaint.setTextAlign(Paint.Align.CENTER);
        this.elementPaint.setAntiAlias(true);
        this.roomNamePaint = new Paint();
        this.roomNamePaint.setTextAlign(Paint.Align.CENTER);
        this.roomNamePaint.setTextSize(32.0F);
        this.roomNamePaint.setTypeface(Typeface.SANS_SERIF);
        this.roomNamePaint.setColor(-1);
        this.roomNamePaint.setStyle(Paint.Style.STROKE);
        this.roomNamePaint.setStrokeJoin(Paint.Join.ROUND);
        this.roomNamePaint.setAntiAlias(true);
        this.mapPaint = null;
        this.dashPathEffect = new DashPathEffect(new float[]{150.0F, 60.0F}, 0.0F);
        this.tracePathPaint = new Paint();
        this.tracePathPaint.setStyle(Paint.Style.STROKE);
        this.tracePathPaint.setDither(false);
        this.tracePathPaint.setAntiAlias(true);
        this.tracePathPaint.setColor(-1);
        this.tracePathPaint.setStrokeJoin(Paint.Join.ROUND);
        this.tracePathPaint.setStrokeCap(Paint.Cap.ROUND);
        this.cleanPaint = new Paint();
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        this.pointRect = new Rect();
        this.textRect = new RectF();
        this.shadowRect = new RectF();
        this.bitmapRect = new RectF();
        this.viewRect = new Rect();
        this.selectSplitAreaIds.clear();
        this.selectPolygonAreaIds.clear();
        this.selectPolygonAreaIndex = -1;
        this.selectAreaLimit = 0;
        this.currentSelectIndex = -1;
        // Picks a robot bitmap by exact product key. Any key not listed leaves machineBm null, and
        // the robot is then drawn as a vector marker.
        if (Objects.equals(this.productKey, "a1bp8GkMOe2")) {
            this.machineBm = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_device_n1);
        } else if (Objects.equals(this.productKey, "a1Wi9Hfe7VT")) {
            this.machineBm = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_device_n2);
        } else if (Objects.equals(this.productKey, "a1XKU4BoqtH")) {
            this.machineBm = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_device_n2lite);
        } else if (Objects.equals(this.productKey, "a1iQ12ffASR")) {
            this.machineBm = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_device_q11);
        } else if (Objects.equals(this.productKey, "a1YQ32EzthV")) {
            this.machineBm = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_device_n3);
        } else if (!Objects.equals(this.productKey, "a1GopA4ZOI3") && !Objects.equals(this.productKey, "a1DGL4njNbi")) {
            this.machineBm = null;
        } else {
            this.machineBm = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_device_dv10);
        }

        this.chargeStationForbidZone = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_jinqu);
        this.roomSelected = this.getResources().getDrawable(R.drawable.ic_checked);
        this.scaleBlue = this.getResources().getDrawable(R.drawable.ic_scale_blue);
        this.scaleRed = this.getResources().getDrawable(R.drawable.ic_scale_red);
        this.deleteBlue = this.getResources().getDrawable(R.drawable.ic_error_blue);
        this.deleteRed = this.getResources().getDrawable(R.drawable.ic_error_red);
        this.rotateBlue = this.getResources().getDrawable(R.drawable.ic_shezhi_rotate_blue);
        this.rotateRed = this.getResources().getDrawable(R.drawable.ic_shezhi_rotate_red);
        this.icLocate = this.getResources().getDrawable(R.drawable.ic_locate);
    }


    // A non-zero mPathHiding hides path types 1, 3, 4 and 6.
    private void initSwitch(int mPathHiding) {
        // setPathSwitch below refills the whole array first, so index 0 ends up true from that
        // fill.
        this.mBooleans[0] = true;
        if (mPathHiding == 0) {
            this.setPathSwitch(null);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add("1");
            list.add("3");
            list.add("4");
            list.add("6");
            this.setPathSwitch(list);
        }

        this.mPathCanDraw[0] = true;
    }

    /**
     * Fills every flag with true, then clears the flag of each listed index from "1" to "6". For
     * example ["2", "9"] clears only index 2, and null clears none. Index 0 is never cleared here.
     */
    public void setPathSwitch(ArrayList<String> arrayList) {
        Arrays.fill(this.mBooleans, true);
        if (arrayList != null) {
            if (arrayList.contains("1")) {
                this.mBooleans[1] = false;
            }

            if (arrayList.contains("2")) {
                this.mBooleans[2] = false;
            }

            if (arrayList.contains("3")) {
                this.mBooleans[3] = false;
            }

            if (arrayList.contains("4")) {
                this.mBooleans[4] = false;
            }

            if (arrayList.contains("5")) {
                this.mBooleans[5] = false;
            }

            if (arrayList.contains("6")) {
                this.mBooleans[6] = false;
            }
        }

    }

    public void setRotationDegree(int rotateDegree) {
        // Java's % keeps the sign: 450 gives 90, while -90 stays -90.
        this.rotationDegree = rotateDegree % 360;
    }

    public int getRotationDegree() {
        return this.rotationDegree;
    }

    /**
     * Same as the three-argument form with isMapImage false.
     */
    public void setMapData(MapData mapBean, AreaInfoProperty areaInfoArray) {
        setMapData(mapBean, areaInfoArray, false);
    }

    /**
     * Drawing thread; it keeps only a weak reference to the view, so it does not keep a discarded
     * view alive.
     */
    private static class DrawThread extends HandlerThread {
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        private final Object lockObj = new Object();
        private final WeakReference<JMapV2> weakReference;

        public DrawThread(WeakReference<JMapV2> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            // Highest java.lang.Thread priority.
            this.setPriority(MAX_PRIORITY);
        }

        public void exit() {
            // The loop reads this flag before each frame, so the thread ends after the frame in
            // progress.
            this.isAppExit.set(true);
        }

        // Redraws until exit is requested or the view has been collected.
        @Override
        public void run() {
            // No sleep in this loop: drawStaticElement returns at once when less than 60 ms have
            // passed, so the thread keeps polling.
            while (!this.isAppExit.get()) {
                try {
                    if (this.weakReference.get() != null) {
                        this.weakReference.get().drawStaticElement();
                        continue;
                    }

                    this.isAppExit.set(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }


    /**
     * Replaces the whole map state: grid, sizes, origin, the three area lists, rooms, charger
     * square and selection. While a selection mode is active it also syncs the selection with the
     * robot's running task or with the cached last choice. Room centres and edges are computed
     * after the lock is released.
     */
    public void setMapData(MapData mapBean, AreaInfoProperty areaInfoArray, boolean isMapImage) {
        if (mapBean == null) {
            // A null map leaves all state unchanged.
            return;
        }
        Point tmp;
        // Everything the draw loop reads is rebuilt under this lock, which drawStaticElement also
        // holds while drawing, so a frame never shows half-filled lists.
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
            // Selection indexes point into the lists cleared above, so they are reset with them.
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

            if (choosenMapId != mapId) {
                roomCenterPointMap = null;
                roomRegionMap = null;

            }
            // A change of path id also drops the room caches.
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

            // Example: resolution 0.05 gives 50 mm per cell, a 400 x 300 grid gives 20000 x 15000
            // mm, and the charger square's half side is 450 mm.
            mapInRealityRatio = mapBean.getResolution() * 1000;
            mapWidthInMM = (int) (mapWidth * mapInRealityRatio);
            mapHeightInMM = (int) (mapHeight * mapInRealityRatio);
            chargeForbidAreaRadius = (int) (mapInRealityRatio * 9.0f);
            x_min = mapBean.getX_min();
            y_min = mapBean.getY_min();
            // Origin converted from metres to millimetres for the world/canvas conversions.
            worldCoordinateMinX =  x_min * 1000;
            worldCoordinateMinY = y_min * 1000;




            // A new grid size needs colour buffers of the new length and a new fit of the map to
            // the view.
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
            // These cover a first map whose size matches the 40 x 40 default, which skips the
            // branch above while the buffers are still null.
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



            // The robot's task areas are read only in the modes that select what to clean.
            if (currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.AddCurPoint || currentMode ==JMapEditMode.SplitAreaClean) {
                if (mapBean.getArea() != null && !mapBean.getArea().isEmpty()) {
                    // While cleaning, the selection follows the areas listed in the running task
                    // instead of the user's last choice.
                    if (isCleaning) {
                        //清空正在清扫的选区缓存
                        selectSplitAreaIdsTmp.clear();
                        selectPolygonAreaIdsTmp.clear();
                        for (SweepArea item : mapBean.getArea()) {
                            // Task entries without active or mode are skipped.
                            if (TextUtils.isEmpty(item.getActive()) || TextUtils.isEmpty(item.getMode())) {
                                continue;
                            }

                            // A point clean task: its square side is the x gap between its first
                            // two world vertices, for example 1000 and 2500 give 1500, and its
                            // centre becomes pointCleanPos.
                            if ((Objects.equals(item.getActive(), "normal")
                                    ||Objects.equals(item.getActive(), "depth"))
                                    && (Objects.equals(item.getMode(), "curpoint") || Objects.equals(item.getMode(), "point"))) {
                                if (Objects.equals(item.getMode(), "curpoint")) {
                                    this.isCurPointClean = true;
                                }
                                // A point task with fewer than four vertices keeps the default
                                // side and position.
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
                        // Each compare copies the candidate ids in only when they differ from the
                        // current selection.
                        compareSelectSplitIds();
                        compareSelectAreaIds();

                    } else {
                        //使用上次缓存的选区
                        useLatestSelection();
                    }
                } else {
                    isHaveCleanTask = false;
                    useLatestSelection();

                    // With no task, point mode starts at the map centre when no point has been
                    // placed.
                    if (currentMode == JMapEditMode.AddCurPoint && pointCleanPos.x == 0 && pointCleanPos.y == 0) {
                        pointCleanPos.x = mapWidthInMM / 2;
                        pointCleanPos.y = mapHeightInMM / 2;
                    }
                }
            }



            // A curpoint task without a usable side gets 1500 mm.
            if (isCurPointClean && curPointCleanEdgePixel == 0) {
                curPointCleanEdgePixel = 1500;
            }

            // Default side from the product setting, for example 1.45 m gives 1450 mm.
            if (pointCleanEdgePixel == 0) {
                pointCleanEdgePixel = (int) (pointCleanLen * 1000);
            }

            //原先区域的多少
            int originSegment = areaCount;
            areaIds.delete(0, areaIds.length());
            if (areaInfoArray != null && areaInfoArray.getValue() != null && !areaInfoArray.getValue().isEmpty()) {

                // Each area keeps its metadata but gets vertices converted to canvas millimetres.
                // Four-vertex shapes are reordered into a consistent loop so the vertex roles used
                // by editing stay valid.
                for (com.brilator.ft_common.data.model.iot_property.SweepArea bean : areaInfoArray.getValue()) {
                    if (bean.getVertexs() == null) {
                        continue;
                    }

                    List<List<Integer>> points = bean.getVertexs();
                    List<List<Integer>> convertedPoints = convertWorldLocToCanvasLoc(points);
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
                    // Areas are sorted by active value; any other value is dropped.
                    if (Objects.equals(newSweetArea.getActive(), "forbid")) {
                        forbidAreaList.add(newSweetArea);
                        // Walls also get the padded outline that touch tests and drawing use.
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

                // Removes selected clean ids that no longer exist in the new list.
                syncCleanZoneInfo();
            }
            int realAreaCount = 0;
            // Rooms are read only when the plain area list is also present.
            if (areaInfoArray != null && areaInfoArray.getValue() != null && areaInfoArray.getAutoAreaValue() != null && !areaInfoArray.getAutoAreaValue().isEmpty()) {
                realAreaCount = areaInfoArray.getAutoAreaValue().size();
                areaBeansList.addAll(areaInfoArray.getAutoAreaValue());
                for (AutoAreaValue areaValue : areaBeansList) {
                    areaIds.append(areaValue.getId()).append(",");
                }
                syncSplitAreaInfo();
            }
            // A different room count means the cached centres and regions no longer match.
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

        // Outside the lock: room centres and edges come from PointUtil working on the new grid.
        if (mapData!=null) {
            if (roomCenterPointMap == null) {
                roomCenterPointMap = PointUtil.get().groupAreaData(mapData, mapWidth, mapHeight);
                if (roomCenterPointMap != null) {

                    // Copied into roomPointMap so labels keep drawing after roomCenterPointMap is
                    // set back to null.
                    for (Map.Entry<Integer, Point> integerPointEntry : roomCenterPointMap.entrySet()) {
                        tmp = integerPointEntry.getValue();
                        roomPointMap.put(integerPointEntry.getKey(), new Point(tmp.x, tmp.y));
                    }
                }
            }

            // Room cells are skipped while cleaning, and setCleaningState also drops them when
            // cleaning starts. The result is stored when the callback fires.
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
     * Applies the cached area ids, room ids and clean point. Each setter ignores empty strings and
     * the modes it excludes.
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
     * Example: [1, 2, 3] with "," gives "1,2,3"; a null or empty list gives "".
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
     * Returns a new list, empty for null input, so callers can sort it without changing the
     * source.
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
     * Joins a copy sorted with IntegerComparator, leaving the caller's list order untouched. The
     * compareSelect* methods compare two id lists through these strings.
     */
    public String joinByAscend(List<Integer> list, String delimiter) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        List<Integer> copyList = copyIntList(list);
        if (copyList.size() > 1) {
            Collections.sort(copyList, new IntegerComparator());
        }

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

    /**
     * Loads a map from another floor, typically for display or an image. Every area, including
     * point tasks, is converted here, and the trace comes from the position list. With drawImage
     * it returns a rendered bitmap; otherwise it returns null and leaves drawing to the loop.
     */
    public Bitmap setMultiFloorMapData(MultiFloorMapData mapData, boolean drawImage, boolean dontDrawPath) {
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
        this.mapData = ByteUtil.decodeLz4Str(mapData.getMap(), mapData.getWidth() * mapData.getHeight());
        int preHeight = mapHeight;
        int preWidth = mapWidth;

        mapWidth = mapData.getWidth();
        mapHeight = mapData.getHeight();
        mapInRealityRatio = mapData.getResolution() * 1000F;// 单位毫米
        mapWidthInMM = (int) (mapWidth * mapInRealityRatio);
        mapHeightInMM = (int) (mapHeight * mapInRealityRatio);
        chargeForbidAreaRadius = (int) (9F * mapInRealityRatio);
        x_min = mapData.getX_min();
        y_min = mapData.getY_min();
        worldCoordinateMinX = x_min * 1000F;
        worldCoordinateMinY = y_min * 1000F;
        // The colour buffers are reallocated on a size change only for live display. drawImage
        // reuses whatever mColor already exists, so the null checks below still apply.
        if ((preHeight != mapHeight || preWidth != mapWidth) && !drawImage) {
            mColor = new int[mapWidth * mapHeight];
            Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);
            mSelectColor = new int[mapWidth * mapHeight];
            Arrays.fill(mSelectColor, 0, mSelectColor.length, 0);
            remeasureLayout();
        }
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
                if (convertVertex.size() == 4) {
                    reArrangePointOrder(convertVertex);
                }
                SweepArea convertAreaInfo = new SweepArea(bean.getActive(), bean.getForbidType(),
                        bean.getId(), bean.getMode(), bean.getName(), bean.getTag(), bean.getAppModel(),
                        convertVertex);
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
                        // Square side taken from the x gap of the first two world vertices, as in
                        // setMapData.
                        if (bean.getVertexs().size() >= 4) {// 定点宽高长度取决于点的位置
                            List<Integer> pos0 = bean.getVertexs().get(0);
                            List<Integer> pos1 = bean.getVertexs().get(1);
                            float kRatio = Math.abs(pos0.get(0) - pos1.get(0));
                            if (isCurPointClean) {
                                curPointCleanEdgePixel = (int) kRatio;
                            } else {
                                pointCleanEdgePixel = (int) kRatio;
                            }
                        }
                        // addTmpPoints expects world coordinates, so it gets the original
                        // vertices.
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
        if (isCurPointClean && curPointCleanEdgePixel == 0) {
            curPointCleanEdgePixel = 1500;
        }
        if (pointCleanEdgePixel == 0) {
            pointCleanEdgePixel = (int) (pointCleanLen * 1000F);
        }
        if (mapData.getPosArray() != null && !mapData.getPosArray().isEmpty()) {
            addTrackPath(mapData.getPosArray());
        }
        if (mapData.getChargeHandlePos() != null && mapData.getChargeHandlePos().size() == 2) {
            Point pos = convertWorldLocToCanvasLoc(mapData.getChargeHandlePos().get(0),
                    mapData.getChargeHandlePos().get(1));
            chargeHandlePos[0] = pos.x;
            chargeHandlePos[1] = pos.y;
        } else {
            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;
        }
        if (this.mapData != null && roomCenterPointMap == null) {
            roomCenterPointMap = PointUtil.get()
                    .groupAreaData(this.mapData, mapWidth, mapHeight);
        }
        // Off-screen: fit the map without rotation, clear all path flags, and render at once.
        if (drawImage) {
            drawImageCalculate();
            initSwitch(0);
            return drawImage();
        }
        // initSwitch(0) leaves all seven paths to the white pass; initSwitch(1) sends 1, 3, 4 and
        // 6 to the transparent pass.
        if (dontDrawPath) {
            initSwitch(0);
        } else {
            initSwitch(1);
        }
        validate();
        return null;
    }

    /**
     * Builds the square kept clear around the charger, or around the robot when isFromRobotPos.
     * Example: centre (5000, 3000) with radius 450 gives (4550, 2550), (5450, 2550), (5450, 3450),
     * (4550, 3450). A centre of (0, 0) leaves the old square in place.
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
        if (targetX == 0 && targetY == 0) {
            return;
        }
        chargeForbidArea.clear();
        int minX = targetX - radius;// xMin
        int maxX = targetX + radius;// xMax
        int minY = targetY - radius;// yMin
        int maxY = targetY + radius;// yMax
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

    public JMapEditMode getEditMode() {
        return currentMode;
    }

    /**
     * @param mode JMapEditMode
     */
    public void setEditMode(JMapEditMode mode) {
        // Leaving a mode clears the selection, the split line and the limit through exitEditMode.
        // Modes not listed below keep the limit that exitEditMode set to 0.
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
                selectAreaLimit = 1;
                break;
            case Combine:
                selectAreaLimit = 2;
                break;
            case AreaClean:
            case SelectForbidArea:
            case SelectCleanArea:
                selectAreaLimit = 25;
                // Selection modes restore the cached ids under the lock and force a bitmap
                // rebuild.
                synchronized (pathLockObj) {
                    setLastCleanAreaIds(lastAreaIdsCache);
                    validate(true);
                }
                break;
            case AddCurPoint: {
                // Restores the cached point, or puts it at the map centre when none was placed.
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
        // Dropping the room regions here and skipping them in setMapData keeps that work off while
        // the robot cleans.
        if (isCleaning) {
            roomRegionMap = null;
        }
    }

    public void setFaultState(boolean faulting) {
        isFaulting = faulting;
    }

    public void setHaveCleanTask(boolean haveCleanTask) {
        this.isHaveCleanTask = haveCleanTask;
        // validate() without force leaves the bitmap as it is.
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
     * Selects the last area in the list of the current add mode, usually the one just added, and
     * tells the listener. Outside the add modes, or with an empty list, it does nothing.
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
        selectPolygonAreaIndex = lastIndex;
        if (onSelectedPolygonChangedListener != null) {
            onSelectedPolygonChangedListener.onSelectedChanged(tmpAreaList.get(lastIndex));
        }
        validate();
    }

    /**
     * Selects by id. When no area of the current list has that id, the index stays -1 but the id
     * is still selected and the listener still runs.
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

    /**
     * Selects every clean area whose tag is in tags, replacing the current selection; a null or
     * empty list changes nothing.
     */
    public void setSelectCleanArea(List<String> tags) {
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

    /**
     * Only strings made of digits count, so "3" is taken while "-1" and "a3" are skipped.
     */
    public void setSelectSplitArea(List<String> wsIds) {
        if (wsIds == null || wsIds.isEmpty()) {
            return;
        }
        selectSplitAreaIdsTmp.clear();
        for (String areaId : wsIds) {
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
     * Ignored in the add and select modes, where the user edits areas directly. "12,x,15" selects
     * 12 and 15. Ids not in cleanAreaList are then removed, unless that list is empty.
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
        syncCleanZoneInfo();
    }

    /**
     * Room version of setLastCleanAreaIds; ignored in the room-editing modes.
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

    /**
     * Removes selected ids that match no clean area. An empty list keeps all ids, since nothing
     * can be checked yet.
     */
    private void syncCleanZoneInfo() {
        if (cleanAreaList.isEmpty()) {
            return;
        }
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
     * Parses "x,y" in canvas millimetres, for example "1200,3400". Missing parts or non-digit
     * values, negatives included, are ignored.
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

    public boolean isSplitAreaSelectable() {
        return isSplitAreaSelectable;
    }

    public boolean isCleanAreaSelectable() {
        return isCleanAreaSelectable;
    }

    public boolean isTmpRectMovable() {
        return isTmpRectMovable;
    }

    public void setSplitAreaSelectable(boolean splitAreaSelectable) {
        isSplitAreaSelectable = splitAreaSelectable;
    }

    public void setCleanAreaSelectable(boolean cleanAreaSelectable) {
        isCleanAreaSelectable = cleanAreaSelectable;
    }

    public void setTmpRectMovable(boolean isTmpRectMovable) {
        this.isTmpRectMovable = isTmpRectMovable;
    }


    /**
     * Returns the live list; changes by the caller change the view's selection.
     */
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

    /**
     * Joins each selected room's tag, or its name, or its id, with " & ". Example: room 1 tagged
     * "Kitchen" and room 2 with neither gives "Kitchen & 2". The last three characters cut the
     * trailing " & ".
     */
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

    /**
     * Returns the point-clean centre as "x,y" in canvas millimetres, the format setLastCleanPoint
     * reads back.
     */
    public String getCleanPos() {
        return pointCleanPos.x + "," + pointCleanPos.y;
    }


    public void setSelectPolygonAreaIndex(int polygonAreaIndex) {
        if (currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea ||
                currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> tmpAreaList;
            if (currentMode == JMapEditMode.AddForbidArea) {
                tmpAreaList = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                tmpAreaList = cleanAreaList;
            } else {
                tmpAreaList = carpetAreaList;
            }

            // An out-of-range index is ignored, leaving the previous selection and listeners
            // unchanged. The temporary list holds the id of the area at that index.
            if (polygonAreaIndex < tmpAreaList.size() && polygonAreaIndex >= 0) {
                selectPolygonAreaIdsTmp.clear();
                selectPolygonAreaIndex = polygonAreaIndex;
                selectPolygonAreaIdsTmp.add(tmpAreaList.get(polygonAreaIndex).getId());
                compareSelectAreaIds();
                validate();
            }
        }
    }

    /**
     * Copies the candidate ids in only when the two joined strings differ, so an equal candidate
     * leaves the selection list untouched.
     */
    private void compareSelectSplitIds() {

        if (!joinByAscend(selectSplitAreaIds,",").equals(joinByAscend(selectSplitAreaIdsTmp,","))) {
            selectSplitAreaIds.clear();
            selectSplitAreaIds.addAll(selectSplitAreaIdsTmp);
        }

    }

    private void compareSelectAreaIds() {
        if (!joinByAscend(selectPolygonAreaIds,",").equals(joinByAscend(selectPolygonAreaIdsTmp,","))) {
            selectPolygonAreaIds.clear();
            selectPolygonAreaIds.addAll(selectPolygonAreaIdsTmp);
        }
    }


    /**
     * Returns the split line's two endpoints in world millimetres, or null when they coincide,
     * including when both are unset.
     */
    public List<Point> getSplitLinePoint() {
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

    /**
     * Returns the point-clean square's corners in world millimetres, in the order top-left,
     * top-right, bottom-right, bottom-left on the canvas. Example: centre (5000, 4000) with side
     * 1450 gives m = 725 and a first canvas corner of (4275, 3275). The y flip then makes the top
     * corners the larger world y.
     */
    public List<List<Integer>> getTmpRectWorldLoc() {
        List<List<Integer>> list = new ArrayList<>();
        Point point;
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

    /**
     * Copies of the areas whose vertex lists can be changed without touching the view's own lists.
     */
    public List<SweepArea> getCleanAreaListDeepCopy() {
        return getSweepAreaListCopy(cleanAreaList);
    }

    public List<SweepArea> getForbidAreaListDeepCopy() {
        return getSweepAreaListCopy(forbidAreaList);
    }

    public List<SweepArea> getSweepAreaListCopy(List<SweepArea> sweepAreaList) {
        List<SweepArea> copy = new ArrayList<>();
        for (SweepArea entry : sweepAreaList) {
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

    /**
     * Copies the first two values of each vertex into new lists; null gives an empty list.
     */
    public List<List<Integer>> getVertexCopy(List<List<Integer>> wholeVertex) {
        List<List<Integer>> vertexs = new ArrayList<>();

        if (wholeVertex == null) {
            return vertexs;
        }
        for (List<Integer> entry : wholeVertex) {
            List<Integer> vertex = new ArrayList<>();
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

    /**
     * Removes the selected area of the current add mode, drops its id from the selection and tells
     * the listener that nothing is selected. Without a valid selection nothing happens.
     */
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
                    // The cast makes List.remove match the id by value rather than treat it as a
                    // position.
                    selectPolygonAreaIds.remove((Integer) sweepArea.getId());
                }
                selectedAreaList.remove(selectPolygonAreaIndex);
                if (currentMode == JMapEditMode.AddForbidArea) {
                    virtualWallRect.remove(selectPolygonAreaIndex);
                }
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
        // Renames a room; works only in Rename mode and for ids 0 to 15. A missing name falls back
        // to the tag and the other way round, so (3, "Study", null) sets both to "Study".
        if (areaBeansList.isEmpty()) {
            return;
        }

        if (!(id >= 0 && id <= 15) || currentMode != JMapEditMode.Rename) {
            return;
        }

        for (int i = 0; i < areaBeansList.size(); i++) {
            if (areaBeansList.get(i).getId() == id) {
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

        // True when another clean area (another id) already has this tag. A null tag counts as "",
        // so an empty tag matches any untagged area.
        if (cleanAreaList.isEmpty()) {
            return false;
        }

        for (SweepArea area : cleanAreaList) {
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

    /**
     * Same fallback as setSplitAreaNameOrTag, applied to the selected area of the current add
     * mode.
     */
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
                // 1 selects "normal"; every other value selects "depth".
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

    /**
     * Sets the clean mode of the first selected room, and only in Rename mode for ids 0 to 15.
     * Values other than "normal" and "depth" change nothing.
     */
    public void setRoomCleanActive(String cleanType) {
        if (selectSplitAreaIds.isEmpty()) {
            return;
        }

        if (areaBeansList.isEmpty()) {
            return;
        }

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
                // Sweep only gives "sweep", mop only gives "mop", and both or neither give "all".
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
        // Under pathLockObj, like the room tap handled on the pool thread.
        synchronized (pathLockObj) {
            selectAreaLimit = 0;
            isDrawLineFinished = false;
            selectPolygonAreaIndex = -1;
            selectSplitAreaIds.clear();
            selectPolygonAreaIds.clear();
            start.set(0,0);
            end.set(0,0);
        }
        // Forces the grid bitmap to be rebuilt on the next frame.
        validate(true);
    }

    /**
     * Converts a screen point to canvas millimetres, then tests it against the area's vertices.
     */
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

        // Example: centre (5000, 4000) with side 1450 accepts x from 4275 to 5725 and y from 3275
        // to 4725.
        int m = pointCleanEdgePixel / 2;
        int leftX = pointCleanPos.x - m;
        int rightX = pointCleanPos.x + m;
        int topY = pointCleanPos.y - m;
        int bottomY = pointCleanPos.y + m;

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

            Sp2 = (px1 * py2 - py1 * px2) / 2.0;

            Ch += Sp2;
            Cx += (px1 + px2) * Sp2 / 3.0;
            Cy += Sp2 * (py1 + py2) / 3.0;
        }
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

        return new PointF((float) (Cx / Ch), (float) (Cy / Ch));
    }

    /**
     * 触摸的点是否在区域内
     */
    private boolean isPointPassPolygon(float pointX, float pointY) {
        if (selectPolygonAreaIndex == -1) {
            return false;
        }

        Point otherLocPoint = getBeforeCanvasScaleAndTransPos(pointX, pointY);

        pointX = otherLocPoint.x;
        pointY = otherLocPoint.y;

        SweepArea selectedArea = null;

        // AreaClean also reads cleanAreaList, matching getNearestPoint.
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

        // A wall is thin, so hits are tested against its padded outline when one exists.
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
        // Capped at five because vertX and vertY have five slots.
        int polygonNum = Math.min(pointListSize, 5);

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
            // An edge counts only when it straddles the horizontal line through the point; the
            // crossing is toggled when it lies left of x. Example: point (5, 5) in square
            // (0,0)-(10,10) crosses once, at x = 0, so it is inside.
            if (vertY[i] < y && vertY[j] >= y || vertY[j] < y && vertY[i] >= y) {
                if (vertX[i] <= x || vertX[j] <= x) {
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
        // Vertices come as x,y pairs, so a wall outline of eight floats gives four vertices.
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

    private int tempValue;

    private final float[] matrixValues = new float[9];

    /**
     * 根据触摸坐标查找被选中的区域
     */
    private void calcTouchArea(float x, float y) {
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            {
                selectedPolygonSet.clear();
                List<SweepArea> targetAreaList = forbidAreaList;
                if (currentMode == JMapEditMode.AddForbidArea) {
                    targetAreaList = forbidAreaList;
                } else if (currentMode == JMapEditMode.AddCleanArea) {
                    targetAreaList = cleanAreaList;
                } else {
                    targetAreaList = carpetAreaList;
                }

                // Dragging vertex 1 or 2 of a selected rectangle must not switch to another area
                // lying under the finger.
                if (currentSelectIndex == 2 || currentSelectIndex == 1) {
                    if (selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < targetAreaList.size()) {
                        SweepArea selectedArea = targetAreaList.get(selectPolygonAreaIndex);
                        currentVertexSize = selectedArea.getVertexs().size();
                        //选中成闭环的矩形不可以再作判断
                        if (selectedArea.getVertexs() != null && selectedArea.getVertexs().size() == 4) {
                            return;
                        }
                    }
                }

                for (int i = 0; i < targetAreaList.size(); i++) {
                    SweepArea setAreaBean = targetAreaList.get(i);
                    if (currentMode == JMapEditMode.AddForbidArea && isForbidLineArea(setAreaBean)) {
                        List<Float> virtualWall = virtualWallRect.get(setAreaBean.getId());
                        if (virtualWall != null && virtualWall.size() == 8) {
                            if (isPointPassVirtualArea(x, y, virtualWall)) {
                                selectedPolygonSet.add(i);
                            }
                        } else {
                            // A wall without an outline gets one now, so the next touch can hit
                            // it.
                            calcOutLineRect(setAreaBean.getId(), setAreaBean.getVertexs());//顶点坐标转为矩形虚拟墙
                        }
                    } else {
                        List<List<Integer>> pointData = setAreaBean.getVertexs();
                        if (pointData != null && !pointData.isEmpty()) {
                            if (isPointPassArea(x, y, pointData)) {
                                selectedPolygonSet.add(i);
                            }
                        }
                    }
                }

                if (!selectedPolygonSet.isEmpty()) {
                    // Touching the selected area again, or holding one of its vertices, keeps it
                    // selected.
                    if (selectPolygonAreaIndex != -1 && (currentSelectIndex != -1 || selectedPolygonSet.contains(selectPolygonAreaIndex))) {
                        return;
                    }
                    selectPolygonAreaIndex = selectedPolygonSet.get(0);
                    currentVertexSize = targetAreaList.get(selectPolygonAreaIndex).getVertexs().size();
                    if (onSelectedPolygonChangedListener != null) {
                        onSelectedPolygonChangedListener.onSelectedChanged(targetAreaList.get(selectPolygonAreaIndex));
                    }
                }
            }
        }
    }

    /**
     * Returns the room id when the touch lands on that room's label, else -1. The label's text and
     * box size follow drawText: the name wins over the tag, and a selected label is wider by twice
     * the text height.
     */
    private int findRoomIdAtName(AutoAreaValue ab, int x, int y,
                                  float touchX, float touchY) {

        String name = ab.getTag();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        String tag = ab.getName();
        if (!TextUtils.isEmpty(tag)) {
            name = tag;
        }
        // Default names "RoomN" are shown, and so measured, as "房间N" in Chinese.
        if (isZh && name.equals("Room" + ab.getId())) {
            //过滤默认房间命名
            name = "房间" + ab.getId();
        }

        roomNamePaint.setTextSize(32);

        roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);

        // 返回坐标是否在某个特定区域内
        if (selectSplitAreaIds.contains(ab.getId())) {
            float v = pointRect.height() * 1.f;
            textRect.set(x - (pointRect.width() + (v * 2) + 20) / 2, y - v, x + (pointRect.width() + (v * 2) + 20) / 2, y + v);
        } else {
            textRect.set(x - (pointRect.width() + 20) / 2f - 20, y - pointRect.height() * 1.f, x + (pointRect.width() + 20) / 2f + 20, y + pointRect.height() * 1.f);
        }


        if (textRect.contains(touchX, touchY)) {
            return ab.getId();
        }
        return -1;
    }

    /**
     * 查找四个方向上都被房间区域包围的房间
     *
     * @param x 区域的坐标
     * @param y 区域的坐标
     * @return 房间 id, 找不到时返回 -1
     */
    private int findEnclosingRoomId(int x, int y) {
        if (roomRegionMap != null) {
            try {
                for (Map.Entry<Integer, List<Long>> regionEntry : roomRegionMap.entrySet()) {
                    List<Long> regionList = regionEntry.getValue();
                    boolean intersectL = false, intersectR = false, intersectU = false, intersectD = false;

                    //L
                    for (int lX = x - 1; lX >= 0; lX--) {
                        // Cells are encoded as x * 1000000 + y, so cell (12, 34) is 12000034.
                        if (regionList.contains(lX * 1000000L + y)) {
                            intersectL = true;
                            break;
                        }
                    }


                    for (int rX = x + 1; rX <= mapWidth; rX++) {
                        if (regionList.contains(rX * 1000000L + y)) {
                            intersectR = true;
                            break;
                        }
                    }

                    for (int dY = y - 1; dY >= 0; dY--) {
                        if (regionList.contains(x * 1000000L + dY)) {
                            intersectD = true;
                            break;
                        }
                    }

                    for (int uY = y + 1; uY <= (mapHeight - 1); uY++) {
                        if (regionList.contains(x * 1000000L + uY)) {
                            intersectU = true;
                            break;
                        }
                    }


                    // The tap is inside a room when cells of that room lie to its left, right,
                    // below and above. This catches taps on walls or unknown cells inside a room.
                    if (intersectL && intersectR && intersectD && intersectU) {
                        return regionEntry.getKey();
                    }
                }
            } catch (NullPointerException ignore) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Handles a tap according to the mode. Add modes delete the area when its delete handle
     * (vertex 0) is tapped. Point mode moves the square. Select modes toggle areas. Room modes
     * toggle or replace the room selection on a pool thread.
     */
    public void respondSingleClick(float x, float y) {
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCurPoint) {
            if (currentMode == JMapEditMode.AddCleanArea) {
                if (selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < cleanAreaList.size()) {
                    List<List<Integer>> vertexs = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
                    // currentSelectIndex still holds the vertex grabbed on ACTION_DOWN, because
                    // onTouchEvent resets it only after this call.
                    if (vertexs != null && currentSelectIndex >= 0 && currentSelectIndex < vertexs.size()) {
                        if (currentSelectIndex == 0) {
                            deleteSelectArea();
                        }
                    }
                }
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                if (selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < forbidAreaList.size()) {
                    List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
                    if (vertexs != null && currentSelectIndex >= 0 && currentSelectIndex < vertexs.size()) {
                        if (currentSelectIndex == 0) {
                            deleteSelectArea();
                        }
                    }
                }
            } else {
                if (!isTmpRectMovable) {
                    return;
                }
                //移动临时区域到点击位置
                Point autoAreaPoint = getBeforeCanvasScaleAndTransPos(x, y);
                pointCleanPos.set(autoAreaPoint.x, autoAreaPoint.y);
                if (onTmpAreaMovedListener != null) {
                    onTmpAreaMovedListener.onMoved();
                }
            }
        } else if (currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.SelectForbidArea || currentMode == JMapEditMode.AreaClean) {
            // Toggles the first clean area under the tap. A new id is added only while fewer than
            // selectAreaLimit are selected.
            if (currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean) {
                if (currentMode == JMapEditMode.AreaClean && !isCleanAreaSelectable) {
                    return;
                }

                //遍历列表返回自己已经选中的区域
                for (int i = 0; i < cleanAreaList.size(); i++) {
                    SweepArea ab = cleanAreaList.get(i);
                    List<List<Integer>> vertexs = ab.getVertexs();
                    boolean isInclude = false;
                    if (vertexs != null && !vertexs.isEmpty()) {
                        isInclude = isPointPassArea(x, y, vertexs);
                    }
                    if (isInclude) {
                        if (selectPolygonAreaIds.contains(ab.getId())) {
                            selectPolygonAreaIds.remove(Integer.valueOf(ab.getId()));
                            if (onSelectedCleanAreaChanged != null) {
                                onSelectedCleanAreaChanged.onAreaClick(ab);
                            }
                        } else {
                            if (selectPolygonAreaIds.size() < selectAreaLimit) {
                                selectPolygonAreaIds.add(ab.getId());
                                if (onSelectedCleanAreaChanged != null) {
                                    onSelectedCleanAreaChanged.onAreaClick(ab);
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                for (SweepArea setAreaBean : forbidAreaList) {
                    List<List<Integer>> pointData = setAreaBean.getVertexs();
                    boolean isInclude = false;
                    if (pointData != null && !pointData.isEmpty()) {
                        isInclude = isPointPassArea(x, y, pointData);
                    }
                    if (isInclude) {
                        if (selectPolygonAreaIds.contains(setAreaBean.getId())) {
                            selectPolygonAreaIds.remove(Integer.valueOf(setAreaBean.getId()));
                        } else {
                            if (selectPolygonAreaIds.size() < selectAreaLimit) {
                                selectPolygonAreaIds.add(setAreaBean.getId());
                            }
                        }
                        break;
                    }
                }
            }

        } else {
            // Room hit testing walks the grid, so it runs on a pool thread under pathLockObj, like
            // exitEditMode.
            TP.get().pool().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (pathLockObj) {
                        if (mapData != null && mapData.length > 1) {
                            if (areaBeansList.size() == 0) {
                                return;
                            }
                            start.set(0, 0);
                            end.set(0, 0);

                            {
                                if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.Rename || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                                    if (currentMode == JMapEditMode.SplitAreaClean && !isSplitAreaSelectable) {
                                        return;
                                    }

                                    //先判断是否点中房间名称
                                    int touchedRoomId = -1;
                                    AutoAreaValue bean = null;
                                    for (int i = 0; i < areaBeansList.size(); i++) {
                                        bean = areaBeansList.get(i);
                                        Point textPoint = null;
                                        if (roomCenterPointMap != null) {
                                            textPoint = roomCenterPointMap.get(bean.getId());
                                        }
                                        if (textPoint != null) {
                                            //绘制地图缩放参数：映射后的房间中心点坐标，房间名字文本尺寸大小（像素），比例尺
                                            Point textAfterTrans = getAfterCanvasScaleAndTransPos((int) (textPoint.x * mapInRealityRatio), (int) (textPoint.y * mapInRealityRatio));

                                            Point beforePoint = getBeforeCanvasScaleAndTransPos(x, y);
                                            // Snaps the tap to its grid cell and back to
                                            // millimetres before mapping to the screen, so label
                                            // tests use the cell corner.
                                            beforePoint.x = (int) (beforePoint.x / mapInRealityRatio);
                                            beforePoint.y = (int) (beforePoint.y / mapInRealityRatio);

                                            Point afterPoint = getAfterCanvasScaleAndTransPos(beforePoint.x * mapInRealityRatio, beforePoint.y * mapInRealityRatio);
                                            touchedRoomId = findRoomIdAtName(bean, textAfterTrans.x, textAfterTrans.y, afterPoint.x, afterPoint.y);
                                            if (touchedRoomId != -1) {
                                                break;
                                            }
                                        }
                                    }

                                    if (touchedRoomId == -1) {
                                        Point poi = getBeforeCanvasScaleAndTransPos(x, y);
                                        poi.x = (int) (poi.x / mapInRealityRatio);
                                        poi.y = (int) (poi.y / mapInRealityRatio);
                                        //将画布坐标体统映射到房间瓦片数据中
                                        int tileIndex = (mapHeight - poi.y - 1) * mapWidth + poi.x;
                                        if (tileIndex >= 0 && tileIndex < mapData.length) {
                                            touchedRoomId = mapData[tileIndex];
                                            // Wall (0), negative codes and unknown (127) are not
                                            // rooms, so the enclosing-room search decides.
                                            if (touchedRoomId <= 0 || touchedRoomId == 127) {
                                                touchedRoomId = findEnclosingRoomId(poi.x, poi.y);
                                            }
                                        }
                                    }

                                    // Only ids 1 to 15 are rooms.
                                    if (touchedRoomId < 1 || touchedRoomId > 15) {
                                        return;
                                    }


                                    //已选中的区域再次点击时取消选中
                                    if (selectSplitAreaIds.contains(touchedRoomId)) {
                                        selectSplitAreaIds.remove(Integer.valueOf(touchedRoomId));
                                        autoAreaToggle(false);
                                        if (onClickSplitAreaChanged != null) {
                                            String name = "";
                                            for (AutoAreaValue b : areaBeansList) {
                                                if (b.getId() == touchedRoomId) {
                                                    name = b.getTag();
                                                    break;
                                                }
                                            }

                                            onClickSplitAreaChanged.onAreaClick(touchedRoomId, name);
                                        }
                                        if (onSelectAreaListener != null) {
                                            onSelectAreaListener.onAreaSelect(null);
                                        }

                                    } else {
                                        //单分区和合并模式下的处理是不一样的
                                        if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                                            //合并状态下是可以多选的
                                            //合并状态下复用单选的模式 超过上限时，移除第一位的目标id
                                            if (currentMode == JMapEditMode.Combine) {
                                                // Combine allows two rooms; a third tap drops the
                                                // oldest, so [3, 5] plus 7 gives [5, 7].
                                                if ((!selectSplitAreaIds.isEmpty()) && selectSplitAreaIds.size() == selectAreaLimit) {
                                                    selectSplitAreaIds.remove(0);
                                                }
                                            }
                                            if (selectSplitAreaIds.size() < selectAreaLimit) {
                                                selectSplitAreaIds.add(touchedRoomId);

                                                autoAreaToggle(false);
                                                if (onClickSplitAreaChanged != null) {
                                                    String name = "";
                                                    for (AutoAreaValue b : areaBeansList) {
                                                        if (b.getId() == touchedRoomId) {
                                                            name = b.getTag();
                                                            break;
                                                        }
                                                    }

                                                    onClickSplitAreaChanged.onAreaClick(touchedRoomId, name);
                                                }
                                                if (onSelectAreaListener != null) {
                                                    AutoAreaValue target = null;
                                                    if (!areaBeansList.isEmpty()) {
                                                        for (AutoAreaValue cc : areaBeansList) {
                                                            if (cc.getId() == touchedRoomId) {
                                                                target = cc;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    onSelectAreaListener.onAreaSelect(target);
                                                }
                                            }
                                        } else {
                                            //单分区模式只能选中一个目标 先清空,选中以后再添加
                                            if (!selectSplitAreaIds.isEmpty()) {
                                                autoAreaToggle(false);
                                            }

                                            selectSplitAreaIds.clear();
                                            selectSplitAreaIds.add(touchedRoomId);
                                            autoAreaToggle(true);
                                            if (onSelectAreaListener != null) {
                                                AutoAreaValue target = null;
                                                if (!areaBeansList.isEmpty()) {
                                                    for (AutoAreaValue cc : areaBeansList) {
                                                        if (cc.getId() == touchedRoomId) {
                                                            target = cc;
                                                            break;
                                                        }
                                                    }
                                                }
                                                onSelectAreaListener.onAreaSelect(target);
                                            }
                                        }


                                    }

                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Double tap and long press only clear the split line.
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
     * World millimetres to canvas millimetres: x shifted by the origin, y shifted and flipped.
     * Example: origin (-5000, -3000) and height 15000 take world (1000, 2000) to (6000, 10000).
     */
    public Point convertWorldLocToCanvasLoc(int x, int y) {
        int x1 = (int) (x - worldCoordinateMinX);
        int y1 = (int) (mapHeightInMM - (y - worldCoordinateMinY));
        return new Point(x1, y1);
    }

    /**
     * 画布坐标转换为世界坐标
     *
     * @param x 画布上的X坐标
     * @param y 画布上的Y坐标
     * @return 点元素
     */
    private Point convertCanvasLocToWorldLoc(int x, int y) {
        int x1 = (int) (x + worldCoordinateMinX);
        int y1 = (int) (mapHeightInMM - y + worldCoordinateMinY);
        return new Point(x1, y1);
    }

    public List<List<Integer>> convertCanvasLocToWorldLoc(List<List<Integer>> data) {
        int size = data.size();
        List<List<Integer>> canvasLoc = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            List<Integer> position = data.get(i);
            Point point = convertCanvasLocToWorldLoc(position.get(0), position.get(1));
            List<Integer> coordinate = new ArrayList<>();
            coordinate.add(point.x);
            coordinate.add(point.y);
            canvasLoc.add(coordinate);
        }
        return canvasLoc;
    }

    /**
     * Scratch for the eight corner values of a new wall.
     */
    private final int[] tmpVertices = new int[8];

    public List<List<Integer>> convertWorldLocToCanvasLoc(List<List<Integer>> pointData) {
        List<List<Integer>> tmpList = new ArrayList<>();
        for (int i = 0, size = pointData.size(); i < size; ++i) {
            List<Integer> point = pointData.get(i);
            Point pt =
                    convertWorldLocToCanvasLoc(point.get(0), point.get(1));
            List<Integer> tmpPoint = new ArrayList<>();
            tmpPoint.add(pt.x);
            tmpPoint.add(pt.y);
            tmpList.add(tmpPoint);
        }
        return tmpList;
    }

    public List<List<Integer>> getAfterScaleAndTransPoints(List<List<Integer>> pointData) {
        List<List<Integer>> tmpList = new ArrayList<>();
        for (int i = 0, size = pointData.size(); i < size; ++i) {
            List<Integer> point = pointData.get(i);
            Point pt;
            pt = getAfterCanvasScaleAndTransPos(point.get(0), point.get(1));
            List<Integer> tmpPoint = new ArrayList<>();
            tmpPoint.add(pt.x);
            tmpPoint.add(pt.y);
            tmpList.add(tmpPoint);
        }
        return tmpList;
    }

    private boolean isNoRotation() {
        return currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AreaInfo || currentMode == JMapEditMode.Split
                || currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Rename;
    }

    /**
     * Canvas millimetres to screen pixels through the current matrix, truncated to whole pixels.
     */
    private Point getAfterCanvasScaleAndTransPos(float x, float y) {
        synchronized (matrix) {
            touchedPoint[0] = x;
            touchedPoint[1] = y;
            matrix.mapPoints(touchedPoint);
        }
        return new Point((int) touchedPoint[0], (int) touchedPoint[1]);
    }

    /**
     * Applies only the scale and translation of matrix. The scale is the length of the first
     * column, so a 90-degree turn with scale 0.05 still gives 0.05.
     */
    private Point getAfterTransformPosWithoutRotation(float x, float y) {
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        float scale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        return new Point((int) (x * scale + transX), (int) (y * scale + transY));
    }

    /**
     * Screen pixels to canvas millimetres through the inverse of savedMatrix, the matrix at the
     * last press.
     */
    private Point getBeforeCanvasScaleAndTransPos(float x, float y) {
        synchronized (matrix) {
            invertMatrix.reset();
            savedMatrix.invert(invertMatrix);
            touchedPoint[0] = x;
            touchedPoint[1] = y;
            invertMatrix.mapPoints(touchedPoint);
        }
        return new Point((int) touchedPoint[0], (int) touchedPoint[1]);
    }

    private Point getBeforeTransformPosWithoutRotation(float x, float y) {
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        float scale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        return new Point((int) ((x - transX) / scale), (int) ((y - transY) / scale));
    }

    /**
     * Adds a regular pentagon with circumradius tmpAreaEdgePixel at the map centre to the list of
     * the current add mode, with a new name and id, and selects it. A forbid pentagon is first
     * moved off the charger.
     */
    public void genTmpPentagonArea() {
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<List<Integer>> tmpList = new ArrayList<>();
            List<Integer> tmpPoint;
            // 180 * 2 / 5 is integer arithmetic, so 72 degrees. With radius 4000, xOffset is about
            // 1236 and yOffset about 3804.
            double edgeA = Math.toRadians(180 * 2 / 5);    //长边与短边的夹角
            int xOffset = (int) (Math.cos(edgeA) * tmpAreaEdgePixel);
            int yOffset = (int) (Math.sin(edgeA) * tmpAreaEdgePixel);
            //x1 y1为五边形地图中心
            int x1 = mapWidthInMM / 2, y1 = mapHeightInMM / 2;
            int x2 = x1 - yOffset, y2 = y1 - xOffset;
            // Half of 72, so 36 degrees. The two lower vertices are then about 2351 to each side
            // and 3236 below the centre.
            int edgeB = 180 * 2 / 5 / 2;
            int x3_x4_Offset = (int) (Math.sin(Math.toRadians(edgeB)) * tmpAreaEdgePixel);
            int y3_y4_Offset = (int) (Math.cos(Math.toRadians(edgeB)) * tmpAreaEdgePixel);
            int x3 = x1 + x3_x4_Offset;
            int y3 = y1 + y3_y4_Offset;
            int x4 = x1 - x3_x4_Offset;
            int y4 = y1 + y3_y4_Offset;
            int x5 = x1 + yOffset, y5 = y1 - xOffset;
            int x0 = x1, y0 = y1 - tmpAreaEdgePixel;
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x0);
            tmpPoint.add(y0);
            tmpList.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x5);
            tmpPoint.add(y5);
            tmpList.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x3);
            tmpPoint.add(y3);
            tmpList.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x4);
            tmpPoint.add(y4);
            tmpList.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x2);
            tmpPoint.add(y2);
            tmpList.add(tmpPoint);
            String defaultName = Res.string(R.string.kitchen);
            List<Integer> usableID = new ArrayList<>();
            String areaName = null;
            if (currentMode == JMapEditMode.AddCleanArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : cleanAreaList) {
                    // Counts up each time the current candidate name matches, in list order: names
                    // [K, K1] make the next one K2.
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : forbidAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            } else if (currentMode == JMapEditMode.AddCarpetArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : carpetAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            }

            for (SweepArea cleanArea : cleanAreaList) {
                usableID.add(cleanArea.getId());
            }
            for (SweepArea forbidArea : forbidAreaList) {
                usableID.add(forbidArea.getId());
            }
            for (SweepArea carpetArea : carpetAreaList) {
                usableID.add(carpetArea.getId());
            }
            // Smallest free id from 100: existing ids 100 and 101 give 102.
            int num = 100;
            for (int i = 0; i < usableID.size(); i++) {
                if (usableID.contains(num)) {
                    num++;
                }
            }
            if (currentMode == JMapEditMode.AddCleanArea) {
                SweepArea cleanSweepArea = new SweepArea("normal", "sweep", num, "area", areaName, areaName, "default", tmpList);
                cleanAreaList.add(cleanSweepArea);
                setSelectPolygonArea(cleanSweepArea);
                validate();
            } else if (currentMode == JMapEditMode.AddCarpetArea) {
                String carpetName = Res.string(R.string.carpet);
                SweepArea carpetSweepArea = new SweepArea("carpet", "sweep", num, "area", carpetName, carpetName, "default", tmpList);
                carpetAreaList.add(carpetSweepArea);
                setSelectPolygonArea(carpetSweepArea);
                validate();
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                // Five cells, for example 250 mm at 50 mm per cell.
                int rectRadius = (int) (5 * mapInRealityRatio);
                if (chargeHandlePos[0] != 0 && chargeHandlePos[1] != 0) {
                    // update pointRect
                    pointRect.set(chargeHandlePos[0] - rectRadius, chargeHandlePos[1] - rectRadius,
                            chargeHandlePos[0] + rectRadius, chargeHandlePos[1] + rectRadius);
                    // Both tests are needed: a corner of the charger box inside the pentagon, or
                    // an edge crossing. When either holds, the pentagon centre moves diagonally r
                    // = edge / sqrt(2) from the charger towards the map centre; an edge of 4000
                    // gives about 2828.
                    if (RectInnerPolygon(pointRect, tmpList) || PointUtil.RectInteractPolygon(pointRect, tmpList)) {
                        int r = (int) Math.sqrt(tmpAreaEdgePixel * tmpAreaEdgePixel / 2.0F);
                        // move the pentagon center diagonally away from the charger, towards the map center
                        int centerX;
                        int centerY;
                        if (chargeHandlePos[0] <= x1) {
                            centerX = chargeHandlePos[0] + r;
                        } else {
                            centerX = chargeHandlePos[0] - r;
                        }
                        if (chargeHandlePos[1] > y1) {
                            centerY = chargeHandlePos[1] - r;
                        } else {
                            centerY = chargeHandlePos[1] + r;
                        }
                        int dx = centerX - x1;
                        int dy = centerY - y1;
                        for (int i = 0; i < tmpList.size(); i++) {
                            List<Integer> tmpPoint1 = tmpList.get(i);
                            tmpPoint1.set(0, tmpPoint1.get(0) + dx);
                            tmpPoint1.set(1, tmpPoint1.get(1) + dy);
                        }
                    }
                }

                SweepArea forbidAreaPentagon = new SweepArea("forbid", "all", num, "default", "", "", "default", tmpList);
                forbidAreaList.add(forbidAreaPentagon);
                setSelectPolygonArea(forbidAreaPentagon);
                validate();
                // Final pass that pushes the new forbid area out of the charger square if it still
                // overlaps.
                processChargeInside();
            }
        }
    }

    /**
     * Adds a virtual wall at the map centre. It is a thin rectangle, a cell wide and 2 *
     * tmpAreaEdgePixel long, oriented for the stored map rotation so it looks vertical on screen;
     * it is then moved off the charger and given its outline.
     */
    public void genTmpForbidLineArea() {
        if (currentMode == JMapEditMode.AddForbidArea) {
            List<List<Integer>> tmpList = new ArrayList<>();
            List<Integer> tmpPoint;
            int rectRadius = (int) (5 * mapInRealityRatio);
            int x = mapWidthInMM / 2; //直线中心x坐标
            int y = mapHeightInMM / 2; //直线中心y坐标
            int verticalLine = tmpAreaEdgePixel; //长边
            int horizontalLine = (int) mapInRealityRatio; //短边
            //选取0-360的角度
            float angle = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
            angle = angle % 360;
            if (angle < 0) {
                angle = angle + 360;
            }
            //四个象限 0：0度~90度 1：  90度~180度 2： 180度~270度 3： 270度~360度
            int quadrant = (int) (angle / 90) % 4;
            // For a quarter turn the long and short sides swap, so the wall stays upright on the
            // rotated screen.
            if (quadrant == 1 || quadrant == 3) {
                //交换短边和长边
                int temp = verticalLine;
                verticalLine = horizontalLine;
                horizontalLine = temp;
            }
            int leftTopX = x - horizontalLine;
            int leftTopY = y - verticalLine;
            int topRightX = x + horizontalLine;
            int topRightY = y - verticalLine;
            int bottomRightX = x + horizontalLine;
            int bottomRightY = y + verticalLine;
            int bottomLeftX = x - horizontalLine;
            int bottomLeftY = y + verticalLine;
            //0-90度的线段
            if (quadrant == 0) {
                tmpVertices[0] = leftTopX;
                tmpVertices[1] = leftTopY;
                tmpVertices[2] = topRightX;
                tmpVertices[3] = topRightY;
                tmpVertices[4] = bottomRightX;
                tmpVertices[5] = bottomRightY;
                tmpVertices[6] = bottomLeftX;
                tmpVertices[7] = bottomLeftY;
            }
            //90-180度的线段
            else if (quadrant == 1) {
                tmpVertices[0] = bottomLeftX;
                tmpVertices[1] = bottomLeftY;
                tmpVertices[2] = leftTopX;
                tmpVertices[3] = leftTopY;
                tmpVertices[4] = topRightX;
                tmpVertices[5] = topRightY;
                tmpVertices[6] = bottomRightX;
                tmpVertices[7] = bottomRightY;
            }
            //180-270度的线段
            else if (quadrant == 2) {
                tmpVertices[0] = bottomRightX;
                tmpVertices[1] = bottomRightY;
                tmpVertices[2] = bottomLeftX;
                tmpVertices[3] = bottomLeftY;
                tmpVertices[4] = leftTopX;
                tmpVertices[5] = leftTopY;
                tmpVertices[6] = topRightX;
                tmpVertices[7] = topRightY;
            }
            //270-360度的线段
            else if (quadrant == 3) {
                tmpVertices[0] = topRightX;
                tmpVertices[1] = topRightY;
                tmpVertices[2] = bottomRightX;
                tmpVertices[3] = bottomRightY;
                tmpVertices[4] = bottomLeftX;
                tmpVertices[5] = bottomLeftY;
                tmpVertices[6] = leftTopX;
                tmpVertices[7] = leftTopY;
            }
            for (int i = 0; i < 4; i++) {
                tmpPoint = new ArrayList<>();
                tmpPoint.add(tmpVertices[2 * i]);
                tmpPoint.add(tmpVertices[2 * i + 1]);
                tmpList.add(tmpPoint);
            }
            List<Integer> usableID = new ArrayList<>();
            for (SweepArea cleanArea : cleanAreaList) {
                usableID.add(cleanArea.getId());
            }
            for (SweepArea forbidArea : forbidAreaList) {
                usableID.add(forbidArea.getId());
            }
            for (SweepArea carpetArea : carpetAreaList) {
                usableID.add(carpetArea.getId());
            }
            int num = 100;
            for (int i = 0; i < usableID.size(); i++) {
                if (usableID.contains(num)) {
                    num++;
                }
            }

            if (chargeHandlePos[0] != 0 && chargeHandlePos[1] != 0) {
                // update pointRect
                pointRect.set(chargeHandlePos[0] - rectRadius, chargeHandlePos[1] - rectRadius,
                        chargeHandlePos[0] + rectRadius, chargeHandlePos[1] + rectRadius);
                // calculate pointRect is intersect with polygon/不限定点是否在多边形内和多边形相交
                if (RectInnerPolygon(pointRect, tmpList) || PointUtil.RectInteractPolygon(pointRect, tmpList)) {
                    int dx = 0;
                    int dy = 0;
                    // The x shift applies only when the charger is within half an edge of the
                    // centre horizontally, the y shift within a full edge vertically.
                    if (Math.abs(x - chargeHandlePos[0]) < tmpAreaEdgePixel / 2) {
                        dx = (x - chargeHandlePos[0]) <= 0 ? tmpAreaEdgePixel + (x - chargeHandlePos[0]) : (x - chargeHandlePos[0]) - tmpAreaEdgePixel;
                    }
                    if (Math.abs(y - chargeHandlePos[1]) < tmpAreaEdgePixel) {
                        dy = (y - chargeHandlePos[1]) <= 0 ? tmpAreaEdgePixel + (x - chargeHandlePos[0]) : (y - chargeHandlePos[1]) - tmpAreaEdgePixel;
                    }
                    for (int i = 0; i < tmpList.size(); i++) {
                        List<Integer> tmpPoint1 = tmpList.get(i);
                        tmpPoint1.set(0, tmpPoint1.get(0) + dx);
                        tmpPoint1.set(1, tmpPoint1.get(1) + dy);
                    }
                }
            }
            checkLayerUp(tmpList, true);
            SweepArea forbidAreaLine = new SweepArea("forbid", "all", num, "default", "lineArea", "lineArea", "room", tmpList);
            forbidAreaList.add(forbidAreaLine);
            setSelectPolygonArea(forbidAreaLine);

            // When the charger push moved the wall, it is moved again if it now exactly covers
            // another forbid area.
            if (processChargeInside()) {
                SweepArea fa = null;
                for (SweepArea forbidArea : forbidAreaList) {
                    if (forbidArea.getId() == num) {
                        fa = forbidArea;
                        break;
                    }
                }
                if (fa != null && fa.getVertexs() != null) {
                    checkLayerUpAfter(fa.getVertexs(), num);
                }
            }

            // The outline is built last, from the final vertices.
            calcOutLineRect(num, tmpList);
        }
    }

    /**
     * Adds a square of side 2 * tmpAreaEdgePixel at the map centre, moved off the charger in
     * forbid mode, then reordered for the map rotation and selected.
     */
    public void genTmpRectangleArea() {
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<List<Integer>> pointData = new ArrayList<>();
            List<Integer> tmpPoint;
            int x = mapWidthInMM / 2;
            int y = mapHeightInMM / 2;
            int y0 = y - tmpAreaEdgePixel;
            int y5 = y + tmpAreaEdgePixel;
            int x3 = x - tmpAreaEdgePixel;
            int x6 = x + tmpAreaEdgePixel;
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x3);
            tmpPoint.add(y0);
            pointData.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x6);
            tmpPoint.add(y0);
            pointData.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x6);
            tmpPoint.add(y5);
            pointData.add(tmpPoint);
            tmpPoint = new ArrayList<>();
            tmpPoint.add(x3);
            tmpPoint.add(y5);
            pointData.add(tmpPoint);
            String defaultName = Res.string(R.string.kitchen);
            List<Integer> usableID = new ArrayList<>();
            String areaName = null;
            if (currentMode == JMapEditMode.AddCleanArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : cleanAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : forbidAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            } else if (currentMode == JMapEditMode.AddCarpetArea) {
                int tmpNumberCount = 0;
                for (SweepArea sweepArea : carpetAreaList) {
                    String b = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
                    if (b.equals(sweepArea.getName())) {
                        tmpNumberCount += 1;
                    }
                }
                areaName = tmpNumberCount == 0 ? defaultName : defaultName + tmpNumberCount;
            }

            for (SweepArea cleanArea : cleanAreaList) {
                usableID.add(cleanArea.getId());
            }
            for (SweepArea forbidArea : forbidAreaList) {
                usableID.add(forbidArea.getId());
            }
            for (SweepArea carpetArea : carpetAreaList) {
                usableID.add(carpetArea.getId());
            }
            int num = 100;
            for (int i = 0; i < usableID.size(); i++) {
                if (usableID.contains(num)) {
                    num++;
                }
            }
            if (currentMode == JMapEditMode.AddCleanArea) {
                // Reorders the vertices so the handle roles of vertices 0, 1 and 2 match the
                // screen after the stored rotation.
                sortPointOrderByRotation(pointData);

                checkLayerUp(pointData, false);
                SweepArea cleanSweepArea = new SweepArea("normal", "sweep", num, "area", areaName, areaName, "room", pointData);
                cleanAreaList.add(cleanSweepArea);
                setSelectPolygonArea(cleanSweepArea);
                validate();
            } else if (currentMode == JMapEditMode.AddCarpetArea) {
                String carpetName = Res.string(R.string.carpet);
                SweepArea carpetSweepArea = new SweepArea("carpet", "sweep", num, "area", carpetName, carpetName, "room", pointData);
                carpetAreaList.add(carpetSweepArea);
                setSelectPolygonArea(carpetSweepArea);
                validate();
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                int rectRadius = (int) (5 * mapInRealityRatio);

                //避开充电座
                if (chargeHandlePos[0] != 0 && chargeHandlePos[1] != 0) {
                    // update pointRect
                    pointRect.set(chargeHandlePos[0] - rectRadius, chargeHandlePos[1] - rectRadius,
                            chargeHandlePos[0] + rectRadius, chargeHandlePos[1] + rectRadius);
                    // Same box test as for the pentagon; here the shift moves the square so its
                    // near edge clears the charger.
                    if (RectInnerPolygon(pointRect, pointData) || PointUtil.RectInteractPolygon(pointRect, pointData)) {
                        int dx = 0;
                        int dy = 0;
                        if (Math.abs(x - chargeHandlePos[0]) < tmpAreaEdgePixel) {
                            dx = (x - chargeHandlePos[0]) <= 0 ? tmpAreaEdgePixel + (x - chargeHandlePos[0]) : (x - chargeHandlePos[0]) - tmpAreaEdgePixel;
                        }
                        if (Math.abs(y - chargeHandlePos[1]) < tmpAreaEdgePixel) {
                            dy = (y - chargeHandlePos[1]) <= 0 ? tmpAreaEdgePixel + (x - chargeHandlePos[0]) : (y - chargeHandlePos[1]) - tmpAreaEdgePixel;
                        }
                        for (int i = 0; i < pointData.size(); i++) {
                            List<Integer> tmpPoint1 = pointData.get(i);
                            tmpPoint1.set(0, tmpPoint1.get(0) + dx);
                            tmpPoint1.set(1, tmpPoint1.get(1) + dy);
                        }
                    }
                }

                sortPointOrderByRotation(pointData);

                checkLayerUp(pointData, true);
                SweepArea forbidAreaRectangle = new SweepArea("forbid", "all", num, "default", "", "", "room", pointData);
                forbidAreaList.add(forbidAreaRectangle);
                setSelectPolygonArea(forbidAreaRectangle);
                validate();

                if (processChargeInside()) {
                    SweepArea fa = null;
                    for (SweepArea forbidArea : forbidAreaList) {
                        if (forbidArea.getId() == num) {
                            fa = forbidArea;
                            break;
                        }
                    }
                    if (fa != null && fa.getVertexs() != null) {
                        checkLayerUpAfter(fa.getVertexs(), num);
                    }
                }
            }
        }
    }

    private int auxValue;

    /**
     * Shifts a new shape by 600 mm when its first four vertices exactly equal those of an existing
     * forbid or clean area. Shifted coordinates are compared with the areas that follow, so a
     * chain of stacked copies pushes it further. It returns without change for lists of four or
     * fewer vertices.
     */
    private void checkLayerUp(List<List<Integer>> layerData, boolean isForbid) {
        List<SweepArea> areas = isForbid ? forbidAreaList : cleanAreaList;
        if (areas == null || areas.isEmpty()) {
            return;
        }
        if (layerData == null || layerData.size() <= 4) {
            return;
        }
        int pointX1 = layerData.get(0).get(0);
        int pointY1 = layerData.get(0).get(1);
        int pointX2 = layerData.get(1).get(0);
        int pointY2 = layerData.get(1).get(1);
        int pointX3 = layerData.get(2).get(0);
        int pointY3 = layerData.get(2).get(1);
        int pointX4 = layerData.get(3).get(0);
        int pointY4 = layerData.get(3).get(1);
        // The int cast truncates towards zero: 135 gives 90, -100 gives -90, and 180 falls to the
        // default.
        int yunsuanCircle = (int) (getRotateDegree() / 90);
        int j = yunsuanCircle * 90;
        int calcX = 0;
        int calcY = 0;
        switch (j) {
            case 90: {
                calcX = 600;
                calcY = -600;
            }
            break;
            case -180: {
                calcX = -600;
                calcY = -600;
            }
            break;
            case -90: {
                calcX = -600;
                calcY = 600;
            }
            break;
            default: {
                calcX = 600;
                calcY = 600;
            }
            break;
        }
        boolean needModify = false;
        for (SweepArea area : areas) {
            List<List<Integer>> calcPoint = area.getVertexs();
            if (calcPoint == null) {
                continue;
            }
            int pointXTmp1 = calcPoint.get(0).get(0);
            int pointYTmp1 = calcPoint.get(0).get(1);
            int pointXTmp2 = calcPoint.get(1).get(0);
            int pointYTmp2 = calcPoint.get(1).get(1);
            int pointXTmp3 = calcPoint.get(2).get(0);
            int pointYTmp3 = calcPoint.get(2).get(1);
            int pointXTmp4 = calcPoint.get(3).get(0);
            int pointYTmp4 = calcPoint.get(3).get(1);
            if (pointX1 == pointXTmp1 && pointY1 == pointYTmp1
                    && pointX2 == pointXTmp2 && pointY2 == pointYTmp2
                    && pointX3 == pointXTmp3 && pointY3 == pointYTmp3
                    && pointX4 == pointXTmp4 && pointY4 == pointYTmp4) {
                needModify = true;
                pointX1 += calcX;
                pointY1 += calcY;
                pointX2 += calcX;
                pointY2 += calcY;
                pointX3 += calcX;
                pointY3 += calcY;
                pointX4 += calcX;
                pointY4 += calcY;
            }
        }
        if (needModify) {
            layerData.get(0).set(0, pointX1);
            layerData.get(0).set(1, pointY1);
            layerData.get(1).set(0, pointX2);
            layerData.get(1).set(1, pointY2);
            layerData.get(2).set(0, pointX3);
            layerData.get(2).set(1, pointY3);
            layerData.get(3).set(0, pointX4);
            layerData.get(3).set(1, pointY4);
        }
    }

    /**
     * Like checkLayerUp, but against the other forbid areas, skipping the given id. The 600 mm
     * step follows the signs of the last charger push.
     */
    private void checkLayerUpAfter(List<List<Integer>> layerData, int id) {
        if (forbidAreaList == null || forbidAreaList.isEmpty()) {
            return;
        }
        if (layerData == null || layerData.size() <= 4) {
            return;
        }
        int pointX1 = layerData.get(0).get(0);
        int pointY1 = layerData.get(0).get(1);
        int pointX2 = layerData.get(1).get(0);
        int pointY2 = layerData.get(1).get(1);
        int pointX3 = layerData.get(2).get(0);
        int pointY3 = layerData.get(2).get(1);
        int pointX4 = layerData.get(3).get(0);
        int pointY4 = layerData.get(3).get(1);
        boolean needModify = false;
        for (int i = 0; i < forbidAreaList.size(); i++) {
            SweepArea area = forbidAreaList.get(i);
            List<List<Integer>> calcPoint = area.getVertexs();
            if (calcPoint == null) {
                continue;
            }
            if (area.getId() == id) {
                continue;
            }
            int pointXTmp1 = calcPoint.get(0).get(0);
            int pointYTmp1 = calcPoint.get(0).get(1);
            int pointXTmp2 = calcPoint.get(1).get(0);
            int pointYTmp2 = calcPoint.get(1).get(1);
            int pointXTmp3 = calcPoint.get(2).get(0);
            int pointYTmp3 = calcPoint.get(2).get(1);
            int pointXTmp4 = calcPoint.get(3).get(0);
            int pointYTmp4 = calcPoint.get(3).get(1);
            if (pointX1 == pointXTmp1 && pointY1 == pointYTmp1
                    && pointX2 == pointXTmp2 && pointY2 == pointYTmp2
                    && pointX3 == pointXTmp3 && pointY3 == pointYTmp3
                    && pointX4 == pointXTmp4 && pointY4 == pointYTmp4) {
                // Only the sign is used: -320 gives -1 and 0 gives +1.
                int calcX = chargeAvoidX != 0 ? (chargeAvoidX / Math.abs(chargeAvoidX)) : 1;
                int calcY = chargeAvoidY != 0 ? (chargeAvoidY / Math.abs(chargeAvoidY)) : 1;
                needModify = true;
                pointX1 += (1 * 600 * calcX);
                pointY1 += (1 * 600 * calcY);
                pointX2 += (1 * 600 * calcX);
                pointY2 += (1 * 600 * calcY);
                pointX3 += (1 * 600 * calcX);
                pointY3 += (1 * 600 * calcY);
                pointX4 += (1 * 600 * calcX);
                pointY4 += (1 * 600 * calcY);
            }
        }
        if (needModify) {
            layerData.get(0).set(0, pointX1);
            layerData.get(0).set(1, pointY1);
            layerData.get(1).set(0, pointX2);
            layerData.get(1).set(1, pointY2);
            layerData.get(2).set(0, pointX3);
            layerData.get(2).set(1, pointY3);
            layerData.get(3).set(0, pointX4);
            layerData.get(3).set(1, pointY4);
        }
    }
    /**
     * Puts the point-clean square at the map centre when it was never placed and the map size is
     * known.
     */
    public void genTmpRectArea(){
        if (pointCleanPos.x==0 && pointCleanPos.y==0 && mapWidthInMM!=0 && mapHeightInMM!=0){
            //未设置时取地图中心
            pointCleanPos.x=mapWidthInMM/2;
            pointCleanPos.y=mapHeightInMM/2;
        }
        validate();
    }
    //返回触摸点附近选中区域最近顶点的索引，没有则返回-1
    private int getNearestPoint(float posX, float posY){
        if (selectPolygonAreaIndex==-1){
            return -1;
        }
        if ( currentMode != JMapEditMode.AddCleanArea && currentMode!=JMapEditMode.AreaClean && currentMode!=JMapEditMode.AddForbidArea && currentMode!=JMapEditMode.AddCarpetArea){
            return -1;
        }
        SweepArea area = null;
        List<SweepArea> areas = null;
        if (currentMode == JMapEditMode.AddCleanArea || currentMode==JMapEditMode.AreaClean){
            areas = cleanAreaList;
        }else if (currentMode == JMapEditMode.AddForbidArea){
            areas = forbidAreaList;
        }else if (currentMode == JMapEditMode.AddCarpetArea){
            areas = carpetAreaList;
        }
        if (areas==null || selectPolygonAreaIndex>=areas.size()) return -1;
        area = areas.get(selectPolygonAreaIndex);

        if (area==null){
            return -1;
        }
        //如果是直线  特殊判定
        List<List<Integer>> pointData = area.getVertexs();
        if (pointData==null){
            return -1;
        }
        boolean isForbidLine = false;
        if (currentMode== JMapEditMode.AddForbidArea && isForbidLineArea(area)) {
            List<Float> lineData = virtualWallRect.get(area.getId());
            if (lineData!=null){
                for (int i=0;i<lineData.size();i++){
                    tmpLineArrTrans[i]=lineData.get(i);
                }
            }else {
                for (int i=0;i<pointData.size();i++){
                    tmpLineArrTrans[2*i]=pointData.get(i).get(0);
                    tmpLineArrTrans[2*i+1]=pointData.get(i).get(1);
                }
            }
            isForbidLine = true;
        }
        if (isForbidLine){
            //虚拟墙 移动是特殊的
            int minLineIndex = -1;
            double minDis = Double.MAX_VALUE;
            // An outline has four corners. Without one, the wall's own four vertices fill the
            // buffer.
            int pointSize = tmpLineArrTrans.length / 2;
            for (int i = 0; i < pointSize; i++) {
                float px = tmpLineArrTrans[i * 2];
                float py = tmpLineArrTrans[i * 2 + 1];
                Point pointTrans = getAfterCanvasScaleAndTransPos(px,py);
                Point touchPosTrans = getAfterCanvasScaleAndTransPos(posX,posY);
                if ( Math.abs(pointTrans.x-posX) <=  4 * 12 && Math.abs(pointTrans.y - posY) <= 4 * 12) {
                    double dis = getDistance(touchPosTrans.x, touchPosTrans.y, px, py);
                    if (dis < minDis) {
                        minDis = dis;
                        minLineIndex = i;
                    }
                }
            }
            return minLineIndex;
        }
        //多边形
        boolean isRect = pointData.size()==4;
        int calIndex=-1;
        double realMinDis = Double.MAX_VALUE;
        for (int j = 0; j < pointData.size(); j++) {
            List<Integer> coord = pointData.get(j);
            int px = coord.get(0);
            int py = coord.get(1);
            Point pointTrans = getAfterCanvasScaleAndTransPos(px,py);
            Point touchPosTrans = getAfterCanvasScaleAndTransPos(posX,posY);
            if ( Math.abs(pointTrans.x-posX) <=  4 * 12 && Math.abs(pointTrans.y - posY) <= 4 * 12) {
                double dis = getDistance(touchPosTrans.x, touchPosTrans.y, px, py);
                if (dis < realMinDis) {
                    realMinDis = dis;
                    calIndex = j;
                }
            }
        }
        if (isRect) {//记录矩形的对角线距离
            // A rectangle whose diagonal is at most 192 is recorded as small. ACTION_DOWN then
            // moves it whole instead of dragging a vertex.
            double rectDis = getDistance(pointData.get(0).get(0), pointData.get(0).get(1), pointData.get(2).get(0), pointData.get(2).get(1));
            if (rectDis <= 8*24) {
                rectSize = rectDis;
            }
        } else {//记录最近顶点的距离
            if (realMinDis < 192) {
                rectSize = realMinDis;
            }
        }
        return calIndex;
    }


    //整体平移选中的区域
    private void processPolygonMove(float disX, float disY) {
        if (selectPolygonAreaIndex==-1){
            return;
        }
        if (currentMode==JMapEditMode.AddForbidArea || currentMode==JMapEditMode.AddCleanArea || currentMode==JMapEditMode.AddCarpetArea){
            List<SweepArea> areas = null;
            if (currentMode==JMapEditMode.AddForbidArea){
                areas = forbidAreaList;
            }else if (currentMode==JMapEditMode.AddCleanArea){
                areas = cleanAreaList;
            }else {
                areas = carpetAreaList;
            }
            // Moves up to five vertices to their press-time positions plus the total drag, so the
            // area follows the finger without drift.
            SweepArea area = areas.get(selectPolygonAreaIndex);
            List<List<Integer>> pointData = area.getVertexs();
            if (pointData==null){
                return;
            }
            for (int i=0;i<pointData.size();i++){
                if (i<5){
                    List<Integer> calcPoint = pointData.get(i);
                    calcPoint.set(0, (int) (tmp10[i * 2] + disX));
                    calcPoint.set(1, (int) (tmp10[i * 2 + 1] + disY));
                }
            }
            areas.get(selectPolygonAreaIndex).setVertexs(pointData);
            if (isForbidLineArea(area)) {
                calcOutLineRect(area.getId(), pointData);
            }
            validate();
        }
    }

    /**
     * Moves a wall so the midpoint of vertices 0 and 2 lands on the finger. Example: centre (1000,
     * 1000) and finger (1300, 900) shift every vertex by (300, -100).
     */
    private void processForbidLineMove(float disX, float disY) {
        if (selectPolygonAreaIndex==-1){
            return;
        }
        SweepArea area = forbidAreaList.get(selectPolygonAreaIndex);
        List<List<Integer>> pointData = area.getVertexs();
        if (pointData==null){
            return;
        }
        float originalCenterX = (pointData.get(0).get(0) + pointData.get(2).get(0)) / 2f;
        float originalCenterY = (pointData.get(0).get(1) + pointData.get(2).get(1)) / 2f;
        int offsetX= (int) (disX-originalCenterX);
        int offsetY = (int) (disY-originalCenterY);
        for (int i=0;i<pointData.size();i++){
            List<Integer> calcPoint = pointData.get(i);
            calcPoint.set(0,calcPoint.get(0)+offsetX);
            calcPoint.set(1,calcPoint.get(1)+offsetY);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(pointData);
        calcOutLineRect(area.getId(), pointData);
    }
    //重新计算物点位置
    private void relocationPolygon(int offsetX, int offsetY) {
        // Shifts every vertex of the selected forbid area by the offset and rebuilds a wall's
        // outline.
        SweepArea area = forbidAreaList.get(selectPolygonAreaIndex);
        List<List<Integer>> pointData = area.getVertexs();
        if (pointData==null){
            return;
        }
        for (int i=0;i<pointData.size();i++){
            List<Integer> calcList = pointData.get(i);
            calcList.set(0, calcList.get(0)+offsetX);
            calcList.set(1,calcList.get(1)+offsetY);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(pointData);
        if (isForbidLineArea(area)) {
            calcOutLineRect(area.getId(), pointData);
        }
        validate();
    }

    public boolean RectInnerPolygon(Rect rt, List<List<Integer>> polygonPoint){
        //矩形任一角点在多边形内即返回true
        return isPointPassPolygon(rt.left,rt.top,polygonPoint) ||
        isPointPassPolygon(rt.right,rt.top,polygonPoint) ||
        isPointPassPolygon(rt.left,rt.bottom,polygonPoint) ||
        isPointPassPolygon(rt.right,rt.bottom,polygonPoint);
    }

    /***
     * @param x1 圆心x
     * @param y1 圆心y
     * @param x2 点坐标x
     * @param y2 点坐标y
     * @param r 圆的半径
     * @param off_direct 偏移方向
     * @return point 切点
     */
    private Point calcTangentPointByAngle(float x1, float y1, float x2, float y2, float r, boolean off_direct) {
        // offsetAngle = acos(r / d) is the angle at the centre between the line to the point and
        // each tangent point; r = 100 and d = 200 give 60 degrees. The two tangent points lie at
        // pointAngle plus and minus that angle. off_direct and the turn direction choose which one
        // is returned.
        double offsetAngle; // 两切点和圆心夹角一半（弧度）
        double pointAngle; // 两点连线和圆心夹角（弧度）
        double centerDistance; // 两点直线距离
        centerDistance = Math.sqrt( (Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2)));
        offsetAngle = Math.acos(r / centerDistance);
        pointAngle = Math.atan2((y2 - y1), (x2 - x1));
        // 计算切点
        double x3 = x1 + Math.min((r * Math.cos(pointAngle + offsetAngle)), r);
        double y3 = y1 + Math.min((r * Math.sin(pointAngle + offsetAngle)), r);
        double x4 = x1 + Math.min((r * Math.cos(pointAngle - offsetAngle)), r);
        double y4 = y1 +  Math.min((r * Math.sin(pointAngle - offsetAngle)), r) ;
        int direction = rotateDirection(x3, y3, x1, y1, x2, y2);
        boolean pointIsLeft = direction < 0;
        // 判断切点在点左还是右
        if (pointIsLeft ? off_direct : !off_direct) {
            return new Point((int) x4, (int) y4);
        } else {
            return new Point((int) x3, (int) y3);
        }
    }

    /***
     * @param x1 圆心x
     * @param y1 圆心y
     * @param x2 点坐标x
     * @param y2 点坐标y
     * @param r 圆的半径
     * @param off_direct 偏移方向
     * @return point 切点
     */
    private Point calcTangentPointByRotation(float x1, float y1, float x2, float y2, float r, boolean off_direct) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        // 半径与圆心距之比，即切点半角的余弦
        double kk = r / Math.sqrt(dx * dx + dy * dy);
        double ux = dx * kk;
        double uy = dy * kk;
        //第一个切点：向量旋转 +acos(kk)
        double angle = Math.acos(kk);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double x3 = ux * cos - uy * sin + x1;
        double y3 = sin * ux + cos * uy + y1;
        //第二个切点：向量旋转 -acos(kk)
        double angle2 = -Math.acos(kk);
        double cos2 = Math.cos(angle2);
        double sin2 = Math.sin(angle2);
        double x4 = ux * cos2 - uy * sin2 + x1;
        double y4 = ux * sin2 + uy * cos2 + y1;
        int direction = rotateDirection(x3, y3, x1, y1, x2, y2);
        // 判断切点在点左还是右
        if (direction < 0) {
            if (off_direct) {
                y3 = y4;
                x3 = x4;
            }
        } else if (!off_direct) {
            y3 = y4;
            x3 = x4;
        }
        return new Point((int) x3, (int) y3);
    }

    /***
     * 求点到直线的垂足点
     * @param p1x 第一个点x
     * @param p1y 第一个点y
     * @param p2x 第二个点x
     * @param p2y 第二个点y
     * @param ptx 给定的点x
     * @param pty 给定的点y
     */
    private PointF getPerpendicularPoint(float p1x, float p1y, float p2x, float p2y, float ptx, float pty) {
        // 两点重合时直接返回第一个点
        if (Math.abs(p1x - p2x) < 1e-8 && Math.abs(p1y - p2y) < 1e-8) {
            return new PointF(p1x, p1y);
        }
        // Projects the point onto the line through p1 and p2. Example: p1 (0,0), p2 (10,0), point
        // (3,5) gives r = -0.3 and foot (3, 0).
        double r = (double)((ptx - p1x) * (p1x - p2x) +
                (pty - p1y) * (p1y - p2y) + 0)/((double) (p1x - p2x) * (p1x - p2x) + (double) (p1y - p2y) * (p1y - p2y) + 0);
        float x = (float) (p1x + r * (p1x - p2x));
        float y = (float) (p1y + r * (p1y - p2y));
        return new PointF(x,y);
    }

    /**
     * 求点到直线的垂足点
     */
    private Point3D GetFootOfPerpendicular(Point3D pt, Point3D begin, Point3D end)
    {
        // Three-dimensional version of the same projection; coinciding ends return begin itself.
        Point3D t = new Point3D();
        // 起点与终点重合时直接返回起点
        if (Math.abs(begin.x - end.x) < 1e-8 && Math.abs(begin.y - end.y) < 1e-8
                && Math.abs(begin.z - end.z)< 1e-8
        )
            return begin;

        double k = ((pt.x - begin.x) * (begin.x - end.x) +
                (pt.y - begin.y) * (begin.y - end.y) +
                (pt.z - begin.z) * (begin.z - end.z)) / ((double) (begin.x - end.x) * (begin.x - end.x) +
                (double) (begin.y - end.y) * (begin.y - end.y) + (double) (begin.z - end.z) * (begin.z - end.z));
        t.x = (float) (begin.x + (begin.x - end.x) * k);
        t.y = (float) (begin.y + (begin.y - end.y) * k);
        t.z = (float) (begin.z + (begin.z - end.z) * k);
        return t;
    }

    //上一段轨迹所在路径的编号
    private int areaEdgeMargin;

    // 获取禁区矩形四方向外围的线
    private void calcOutLineRect(int forbidId,List<List<Integer>> pointData){
        // Lists of five or more vertices get no outline; missing vertices of shorter lists stay 0.
        if (pointData!=null && pointData.size()<=4){
            float A_x = 0;
            float A_y = 0;
            float B_x = 0;
            float B_y = 0;
            float C_x = 0;
            float C_y = 0;
            float D_x = 0;
            float D_y = 0;

            for (int i=0;i<pointData.size();i++){
                int x = pointData.get(i).get(0);
                int y = pointData.get(i).get(1);
                if (i == 0) {
                    A_x = x;
                    A_y = y;
                }
                if (i == 1){
                    B_x = x;
                    B_y = y;
                }
                if (i == 2){
                    C_x = x;
                    C_y = y;
                }
                if (i == 3){
                    D_x = x;
                    D_y = y;
                }
            }

            // 计算矩形的长宽边AB、AD
            double len_AB_square = Math.pow(A_x - B_x,2) + Math.pow(A_y - B_y,2);
            double len_AD_square = Math.pow(A_x - D_x,2) + Math.pow(A_y - D_y,2);
            // 计算较长边与世界坐标系x轴的角度
            double xKAxisAD = Math.PI / 2;
            // Direction of the longer side; a vertical side keeps pi / 2.
            if (len_AB_square>len_AD_square){
                if (B_x!= A_x)
                    xKAxisAD = Math.atan((B_y-A_y)/(B_x-A_x));
            }else {
                if (D_x != A_x)
                    xKAxisAD = Math.atan((D_y-A_y)/(D_x - A_x));
            }

            // 计算外扩矩形的长宽边，20、40为预置外围矩形的外扩量
            double longLine = Math.max(Math.sqrt(len_AB_square),Math.sqrt(len_AD_square)) + 20 * mapInRealityRatio;
            double shortLine = 40 * mapInRealityRatio;
            // 计算长宽边对应夹角
            double fixAngle = Math.atan(shortLine/longLine);
            // 计算中心点到四个顶点的距离
            double centerToVertex = Math.sqrt(Math.pow(shortLine/2,2) + Math.pow(longLine/2,2));
            // A falling direction mirrors the corner offsets so the outline stays aligned with the
            // wall.
            if (xKAxisAD<0 ) {
                // 第二四象限 需要反向对称
                fixAngle = -fixAngle;
            }

            float centerX = (A_x + C_x) / 2.0f;
            float centerY = (A_y + C_y) / 2.0f;
            // 计算矩形外扩四顶点
            tmpFloatCal[0] = (float) (centerX+ centerToVertex * Math.cos(xKAxisAD - fixAngle));
            tmpFloatCal[1] = (float) (centerY+ centerToVertex * Math.sin(xKAxisAD - fixAngle));
            tmpFloatCal[2] = (float) (centerX + centerToVertex * Math.cos(xKAxisAD + fixAngle));
            tmpFloatCal[3] = (float) (centerY + centerToVertex * Math.sin(xKAxisAD + fixAngle));
            tmpFloatCal[4] = (float) (centerX + centerToVertex * Math.cos(xKAxisAD + fixAngle - Math.PI));
            tmpFloatCal[5] = (float) (centerY + centerToVertex * Math.sin(xKAxisAD + fixAngle - Math.PI));
            tmpFloatCal[6] = (float) (centerX + centerToVertex * Math.cos(xKAxisAD - fixAngle - Math.PI));
            tmpFloatCal[7] = (float) (centerY + centerToVertex * Math.sin(xKAxisAD - fixAngle - Math.PI));

            // 计算AB、CD边的中心点
            float lineAB_centerX = (A_x + B_x) / 2.0f;
            float lineAB_centerY = (A_y + B_y) / 2.0f;
            float lineCD_centerX = (C_x + D_x) / 2.0f;
            float lineCD_centerY = (C_y + D_y) / 2.0f;

            // Sorts the four corners into fixed slots. Those on the side of edge AB's midpoint go
            // to slots 2 and 3, those towards CD to slots 0 and 1, split by turn direction. Vertex
            // 0 and 2 of the outline then always sit at the same ends for the handles.
            for (int i=0;i<tmpFloatCal.length/2;i++){
                // 获取矩形外扩四边批判线四顶点
                float x = tmpFloatCal[2*i];
                float y = tmpFloatCal[2*i+1];
                // 计算当前外扩顶点与矩形中心点和AB线中心点的夹角
                double tmpDegree1 = cosDegree(x,y,centerX,centerY,lineAB_centerX,lineAB_centerY);
                double tmpRotateDirection = rotateDirection(x,y,centerX,centerY,lineAB_centerX,lineAB_centerY);
                // 确定矩形批判性四顶点的位置
                if (Math.abs(tmpDegree1)<90){
                    if (tmpRotateDirection>0){
                        tmpLineArrTrans[4] = x;
                        tmpLineArrTrans[5] = y;
                    }else {
                        tmpLineArrTrans[6] = x;
                        tmpLineArrTrans[7] = y;
                    }
                }else {
                    // 计算当前外扩顶点与矩形中心点和CD线中心点的夹角
                    double tmpDegree2 = cosDegree(x,y,centerX,centerY,lineCD_centerX,lineCD_centerY);
                    double tmpRotateDirection2 = rotateDirection(x,y,centerX,centerY,lineCD_centerX,lineCD_centerY);
                    if (tmpDegree2<90){
                        if (tmpRotateDirection2>0){
                            tmpLineArrTrans[0] = x;
                            tmpLineArrTrans[1] = y;
                        }else {
                            tmpLineArrTrans[2] = x;
                            tmpLineArrTrans[3] = y;
                        }
                    }
                }
            }

            // Reuses the id's list when one exists, so existing references stay valid.
            List<Float> lineData = virtualWallRect.get(forbidId);
            if (lineData == null){
                lineData = new ArrayList<>();
            }
            lineData.clear();
            for (float tmpData : tmpLineArrTrans){
                lineData.add(tmpData);
            }
            virtualWallRect.put(forbidId,lineData);
        }
    }

    /**
     * 对禁区坐标点重新排序、便于计算处理
     * */
    private void reArrangePointOrder(List<List<Integer>> vertex){
        if (vertex!=null && vertex.size()==4){
            int t1_x = vertex.get(0).get(0);
            int t1_y = vertex.get(0).get(1);
            int i1_x = vertex.get(1).get(0);
            int i1_y = vertex.get(1).get(1);
            int i2_x = vertex.get(2).get(0);
            int i2_y = vertex.get(2).get(1);
            int t2_x = vertex.get(3).get(0);
            int t2_y = vertex.get(3).get(1);
            // When both angles at vertex 1 and vertex 2 exceed 150 degrees the first three
            // vertices lie almost on a line, so vertices 1 and 2 are swapped.
            double cross_t1i1_t2i1 = cosDegree(t1_x, t1_y, i1_x, i1_y, i2_x, i2_y);
            double cross_t1i2_t2i2 = cosDegree(t1_x, t1_y, t2_x, t2_y, i2_x, i2_y);;
            boolean exchangePtChild = false;
            if (Math.abs(Math.abs(cross_t1i1_t2i1)) > 150 && Math.abs(Math.abs(cross_t1i2_t2i2)) > 150) {
                int tempx = i2_x;
                int tempy = i2_y;
                i2_x = i1_x;
                i2_y = i1_y;
                i1_x = tempx;
                i1_y = tempy;
                exchangePtChild = true;
            } else {
                // Otherwise, when the turns 0-1-2 and 0-2-3 disagree, vertices 2 and 3 are swapped
                // to make a consistent loop.
                int direction_t1i1_i2 = rotateDirection(t1_x, t1_y, i1_x, i1_y, i2_x, i2_y);
                int direction_t1i2_t2 = rotateDirection(t1_x, t1_y, i2_x, i2_y, t2_x, t2_y);
                if ((direction_t1i1_i2 == -1 && direction_t1i2_t2 != -1) || (direction_t1i1_i2 == 1 && direction_t1i2_t2 != 1)) {
                    int tempx = i2_x;
                    int tempy = i2_y;
                    i2_x = t2_x;
                    i2_y = t2_y;
                    t2_x = tempx;
                    t2_y = tempy;
                    exchangePtChild = true;
                }
            }
            if (exchangePtChild) {
                vertex.get(0).set(0, t1_x);vertex.get(0).set(1, t1_y);
                vertex.get(1).set(0, i1_x);vertex.get(1).set(1, i1_y);
                vertex.get(2).set(0, i2_x);vertex.get(2).set(1, i2_y);
                vertex.get(3).set(0, t2_x);vertex.get(3).set(1, t2_y);
            }
        }
    }

    /**
     * 根据地图旋转角度重新校准点的顺序
     */
    private void sortPointOrderByRotation(List<List<Integer>> vertex) {
        if (vertex == null || vertex.size() != 4) return;
        float rotation = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId),0f) % 360;
        if (rotation < 0f) rotation += 360f;
        int deg = ((int)(rotation / 90f)) % 4;

        int t1_x = vertex.get(0).get(0);
        int t1_y = vertex.get(0).get(1);
        int i1_x = vertex.get(1).get(0);
        int i1_y = vertex.get(1).get(1);
        int i2_x = vertex.get(2).get(0);
        int i2_y = vertex.get(2).get(1);
        int t2_x = vertex.get(3).get(0);
        int t2_y = vertex.get(3).get(1);

        // Angle from the +x axis to the first edge, sorted into four quarter-turn bands with flag
        // 0 to -3.
        double angleX = cosDegreeByCenter(t1_x, t1_y, t1_x + 400, t1_y, i1_x, i1_y);

        int flag = 0;
        if (angleX >= 45. && angleX < 135.) flag = -1;
        else if (angleX >= 135. || angleX < -135.) flag = -2;
        else if (angleX >= -135. && angleX < -45.) flag = -3;

        // 结合地图旋转的象限换算需要轮换的次数
        flag = (deg - flag) % 4;

        boolean exchangePtChild = false;

        if (flag == 1 || flag == -3) {
            exchangePtChild = true;
            int tempx = t1_x;
            int tempy = t1_y;
            t1_x = t2_x;
            t1_y = t2_y;
            t2_x = i2_x;
            t2_y = i2_y;
            i2_x = i1_x;
            i2_y = i1_y;
            i1_x = tempx;
            i1_y = tempy;
        } else if (flag == 2 || flag == -2) {
            exchangePtChild = true;
            int tempx = t1_x;
            int tempy = t1_y;
            t1_x = i2_x;
            t1_y = i2_y;
            i2_x = tempx;
            i2_y = tempy;
            tempx = i1_x;
            i1_x = t2_x;
            t2_x = tempx;
            tempy = i1_y;
            i1_y = t2_y;
            t2_y = tempy;
        } else if (flag == 3 || flag == -1) {
            exchangePtChild = true;
            int tempx = t1_x;
            int tempy = t1_y;
            t1_x = i1_x;
            t1_y = i1_y;
            i1_x = i2_x;
            i1_y = i2_y;
            i2_x = t2_x;
            i2_y = t2_y;
            t2_x = tempx;
            t2_y = tempy;
        }

        if (exchangePtChild) {
            vertex.get(0).set(0, t1_x); vertex.get(0).set(1, t1_y);
            vertex.get(1).set(0, i1_x); vertex.get(1).set(1, i1_y);
            vertex.get(2).set(0, i2_x); vertex.get(2).set(1, i2_y);
            vertex.get(3).set(0, t2_x); vertex.get(3).set(1, t2_y);
        }
    }

    /**
     * Swaps vertices 2 and 3 when the turns 0-1-2 and 0-2-3 disagree, so the four vertices form a
     * proper loop after an edit.
     */
    private void calibrationIndexOrder(List<List<Integer>> vertex){
        if (vertex!=null && vertex.size()==4){
            int t1_x = vertex.get(0).get(0);
            int t1_y = vertex.get(0).get(1);
            int i1_x = vertex.get(1).get(0);
            int i1_y = vertex.get(1).get(1);
            int i2_x = vertex.get(2).get(0);
            int i2_y = vertex.get(2).get(1);
            int t2_x = vertex.get(3).get(0);
            int t2_y = vertex.get(3).get(1);
            int direction_t1i1_i2 = rotateDirection(t1_x, t1_y, i1_x, i1_y, i2_x, i2_y);
            int direction_t1i2_t2 = rotateDirection(t1_x, t1_y, i2_x, i2_y, t2_x, t2_y);
            if ((direction_t1i1_i2 == -1 && direction_t1i2_t2 != -1) || (direction_t1i1_i2 == 1 && direction_t1i2_t2 != 1)) {
                vertex.get(2).set(0, t2_x);
                vertex.get(2).set(1, t2_y);
                vertex.get(3).set(0, i2_x);
                vertex.get(3).set(1, i2_y);
            }
        }
    }

    /**
     * Array form of calibrationIndexOrder, on x,y pairs.
     */
    private void calibrationArrIndexOrder(float[] vertex){
        if (vertex!=null && vertex.length/2==4){
            float t1_x = vertex[0];
            float t1_y = vertex[1];
            float i1_x = vertex[2];
            float i1_y = vertex[3];
            float i2_x = vertex[4];
            float i2_y = vertex[5];
            float t2_x = vertex[6];
            float t2_y = vertex[7];
            int direction_t1i1_i2 = rotateDirection(t1_x, t1_y, i1_x, i1_y, i2_x, i2_y);
            int direction_t1i2_t2 = rotateDirection(t1_x, t1_y, i2_x, i2_y, t2_x, t2_y);
            if ((direction_t1i1_i2 == -1 && direction_t1i2_t2 != -1) || (direction_t1i1_i2 == 1 && direction_t1i2_t2 != 1)) {
                vertex[4] = t2_x;
                vertex[5] = t2_y;
                vertex[6] = i2_x;
                vertex[7] = i2_y;
            }
        }
    }

    /**
     * 移动某个点
     *
     * @param selectPointIndex 当前选中的点的索引
     * @param originX          绝对坐标系x
     * @param originY          绝对坐标系y
     * */
    private void processPointMove(final int selectPointIndex, final int originX, final int originY, final float disX, final float disY) {
        // Vertex roles follow the handles drawn on the shape: on a wall only vertex 2 resizes; on
        // a rectangle vertex 1 rotates and vertex 2 scales; on other polygons any vertex follows
        // the finger.
        if (selectPolygonAreaIndex == -1) return;
        synchronized (pathLockObj) {
            if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
                SweepArea freshArea = (currentMode == JMapEditMode.AddForbidArea) ? forbidAreaList.get(selectPolygonAreaIndex) :
                        (currentMode == JMapEditMode.AddCleanArea) ? cleanAreaList.get(selectPolygonAreaIndex) : carpetAreaList.get(selectPolygonAreaIndex);
                List<List<Integer>> freshLocation = freshArea.getVertexs();
                if(freshLocation == null || selectPointIndex < 0 || selectPointIndex >= freshLocation.size())
                    return;
                boolean isForbidLine = isForbidLineArea(freshArea);
                if (isForbidLine) {
                    if (selectPointIndex == 2) {
                        synchronized (forbidAreaList){
                            float x0 = tmpLineArr[0], y0 = tmpLineArr[1];  //第一个点
                            float x2 = tmpLineArr[4], y2 = tmpLineArr[5];  //第三个点
                            // The new far end is the press-time vertex 2 plus the drag offset.
                            float x2_x = disX + x2, y2_y = disY + y2;
                            // Refuses walls shorter than sqrt(150^2 + 100^2), about 180 mm.
                            if (!(getDistance(x0,y0,x2_x,y2_y) > Math.sqrt(Math.pow(150,2) +  Math.pow(100,2))))
                                return;
                            List<Float> rectVirtualWall = virtualWallRect.get(freshArea.getId());
                            if (rectVirtualWall != null) {
                                if (rectVirtualWall.size()!=8) return;
                                // Vertices 1 and 3 are tangent points of circles of radius two
                                // cells around each end, which gives the wall its width.
                                Point t1 = calcTangentPointByAngle(tmpLineArr[0], tmpLineArr[1], x2_x, y2_y, mapInRealityRatio * 2, false);
                                Point t2 = calcTangentPointByAngle(x2_x, y2_y, tmpLineArr[0], tmpLineArr[1], mapInRealityRatio * 2, false);
                                // Refuses results longer than twice the larger map side.
                                double maxLen = Math.max(mapWidthInMM,mapHeightInMM)*2;
                                if (getDistance(t1.x,t1.y,t2.x,t2.y) > maxLen ) return;

                                freshLocation.get(0).set(0, (int) tmpLineArr[0]);
                                freshLocation.get(0).set(1, (int) tmpLineArr[1]);
                                freshLocation.get(1).set(0, t1.x);
                                freshLocation.get(1).set(1, t1.y);
                                freshLocation.get(2).set(0, (int) x2_x);
                                freshLocation.get(2).set(1, (int) y2_y);
                                freshLocation.get(3).set(0, t2.x);
                                freshLocation.get(3).set(1, t2.y);

                                calibrationIndexOrder(freshLocation);
                                calcOutLineRect(freshArea.getId(),freshLocation);

                                validate();
                            }
                        }
                    }
                } else {
                    if (freshLocation.size() == 4) {
                        if (selectPointIndex == 1) {
                            // ctrlPt1
                            float x0 = tmpLineArr[0], y0 = tmpLineArr[1];  //第1个点
                            float x2 = tmpLineArr[4], y2 = tmpLineArr[5];  //第3个点
                            // Rotation pivot: the midpoint of the snapshot's diagonal from vertex
                            // 0 to vertex 2.
                            float ctrlX = x0 + (x2 - x0 + 1) / 2f, ctrlY = y0 + (y2 - y0 + 1) / 2f;    //两点中心
                            //过触摸点的直线
                            float xTouchX = originX, xTouchY = originY;
                            //与x轴相交直线1角度
                            double xLineX1Angle = cosDegreeByCenter(ctrlX, ctrlY, xTouchX, xTouchY, tmpLineArr[2], tmpLineArr[3]);
                            forbidMatrix.reset();
                            forbidMatrix.setRotate((float) -xLineX1Angle, ctrlX, ctrlY);
                            forbidMatrix.mapPoints(tmpLineArrTrans, tmpLineArr);
                            calibrationArrIndexOrder(tmpLineArrTrans);
                            float x20 = tmpLineArrTrans[0], y20 = tmpLineArrTrans[1];  //第一个点
                            float x21 = tmpLineArrTrans[2], y21 = tmpLineArrTrans[3];  // 第二个点
                            float x22 = tmpLineArrTrans[4], y22 = tmpLineArrTrans[5];  //第三个点
                            float x23 = tmpLineArrTrans[6], y23 = tmpLineArrTrans[7];  //第四个点
                            double line02len = getDistance(x20,y20,x22,y22);
                            double line13len = getDistance(x21,y21,x23,y23);
                            // The result is taken only when its diagonals differ by less than a
                            // cell, that is when it is still a rectangle.
                            if (Math.abs(line02len - line13len) < mapInRealityRatio) {   // 两条对角线等长
                                for (int i = 0; i < tmpLineArrTrans.length / 2; i++) {
                                    int x = (int) tmpLineArrTrans[2 * i], y = (int) tmpLineArrTrans[2 * i + 1];
                                    freshLocation.get(i).set(0, x);
                                    freshLocation.get(i).set(1, y);
                                }
                            }
                        }
                        if (selectPointIndex == 2) {
                            float t1_x = tmpLineArr[0], t1_y = tmpLineArr[1];
                            float i1_x = tmpLineArr[2], i1_y = tmpLineArr[3];
                            float i2_x = tmpLineArr[6], i2_y = tmpLineArr[7];
                            // Vertex 0 stays fixed. The new vertex 1 and 3 are the feet of
                            // perpendiculars from the finger onto the snapshot's edges 0-1 and
                            // 0-3.
                            PointF t1 = getPerpendicularPoint(t1_x, t1_y, i1_x, i1_y, originX, originY);// 垂足1
                            PointF t2 = getPerpendicularPoint(t1_x, t1_y, i2_x, i2_y, originX, originY);// 垂足2
                            // Both sides must stay at least 400 mm.
                            if (getDistance(t1.x,t1.y,originX,originY) < 400)   return;
                            if (getDistance(originX,originY,t2.x,t2.y) < 400)   return;
                            freshLocation.get(0).set(0, (int) tmpLineArr[0]);
                            freshLocation.get(0).set(1, (int) tmpLineArr[1]);
                            freshLocation.get(1).set(0, (int) t1.x);
                            freshLocation.get(1).set(1, (int) t1.y);
                            freshLocation.get(2).set(0, originX);
                            freshLocation.get(2).set(1, originY);
                            freshLocation.get(3).set(0, (int) t2.x);
                            freshLocation.get(3).set(1, (int) t2.y);

                            calibrationIndexOrder(freshLocation);
                        }
                    } else {
                        freshLocation.get(selectPointIndex).set(0, originX);
                        freshLocation.get(selectPointIndex).set(1, originY);
                        validate();
                    }
                }
            }
        }
    }

    /**
     * Moves the point-clean square's centre to the finger in point mode, unless moving was turned
     * off.
     */
    private void processTmpRectMove(float moveX,float moveY) {
        if (currentMode == JMapEditMode.AddCurPoint && !isTmpRectMovable) {
            return;
        }
        if (currentMode == JMapEditMode.AddCurPoint) {
            final Point canvasRAxis = getBeforeCanvasScaleAndTransPos(moveX, moveY);
            pointCleanPos.set(canvasRAxis.x, canvasRAxis.y);
            validate();
            if (onTmpAreaMovedListener != null) {
                onTmpAreaMovedListener.onMoved();
            }
        }
    }
    /**
     * Puts the point-clean square at the centre of the given world rectangle, as computed by
     * PointUtil.getCenterOfRect.
     */
    public void addTmpPoints(List<List<Integer>> lastPointPath) {
        final List<List<Integer>> canvasRAxis = new ArrayList<>();
        for (int i = 0; i < lastPointPath.size(); i++) {
            List<Integer> pointRAxis = lastPointPath.get(i);
            final Point point = convertWorldLocToCanvasLoc(pointRAxis.get(0), pointRAxis.get(1));
            final List<Integer> pointCarAxis = new ArrayList<>();
            pointCarAxis.add(point.x);
            pointCarAxis.add(point.y);
            canvasRAxis.add(pointCarAxis);
        }
        final Point center = PointUtil.get().getCenterOfRect(canvasRAxis);
        pointCleanPos.set(center.x, center.y);
    }
    /**
     * Rebuilds all trace paths from two encoded tracks, the history (realTrack) then the live one
     * (curTrack). Each is Base64 of a header plus an LZ4 payload of shorts, read as (dx, dy) steps
     * from the header's start. Example: start (1000, 2000) with [10, -5, 20, 0] gives (1010, 1995)
     * then (1030, 1995).
     */
    public void addTrackPath(String realTrack, String curTrack) {
        synchronized (pathLockObj) {
            // 清空历史轨迹
            mSweepPath.reset();
            mSweepPath1.reset();
            mSweepPath2.reset();
            mSweepPath3.reset();
            mSweepPath4.reset();
            mSweepPath5.reset();
            mSweepPath6.reset();
            areaEdgeMargin = -1;
            lastRobotPosX = lastRobotPosY = -1;
            lastPreRobotPosX = lastPreRobotPosY = -1;

            byte[] pathBytes = null;
            CurPathHeaderBean pathBean = null;
            if (!TextUtils.isEmpty(curTrack)) {
                pathBytes = Base64.decode(curTrack, Base64.DEFAULT);
                pathBean = new CurPathHeaderBean(pathBytes, 0);
                int pathId = pathBean.pathId;
            }

            // Shared by both tracks, so the live track's first segment starts where the history
            // track ended.
            int preWorldX = 0, preWorldY = 0;

            if (!TextUtils.isEmpty(realTrack)) {//绘制相邻两个小格子之间实际走过的轨迹
                byte[] realPathBytes = Base64.decode(realTrack, Base64.DEFAULT);
                CurPathHeaderBean realHeader = new CurPathHeaderBean(realPathBytes, 0);
                long pathId = realHeader.pathId;
                // A map path id of 0 or less accepts any track; otherwise only tracks with the
                // same id are drawn, though the robot position still follows them.
                boolean enableDrawTrack = (mapPathId <= 0) || (pathId == mapPathId);
                int pathLen = realHeader.getDataLen();
                // Decoded payloads above 512 KiB are ignored.
                if (pathLen > 0 && pathLen <= 512 * 1024) {
                    final byte[] pathDecodedData = new byte[pathLen];
                    int len = realHeader.getHeaderLen();
                    ByteUtil.decodeLz4Byte(realPathBytes, realHeader.getHeaderLen(), realPathBytes.length - len, pathDecodedData, 0);
                    short[] pathShorts = C2JavaTypeSwitch.getShortsFromArray(pathDecodedData, 0, pathLen);
                    int curWorldX = realHeader.getStartX();
                    int curWorldY = realHeader.getStartY();

                    if (pathShorts != null) {
                        for (int i = 0; i < pathShorts.length; i += 2) {
                            curWorldX += pathShorts[i];
                            curWorldY += pathShorts[i + 1];
                            if (enableDrawTrack) {

                                // Only the first history point starts a subpath; later points go
                                // through appendTraceToPath.
                                if (i == 0) {
                                    Point curPoint = convertWorldLocToCanvasLoc(curWorldX, curWorldY);
                                    mSweepPath.moveTo(curPoint.x, curPoint.y);
                                } else {
                                    appendTraceToPath(preWorldX, preWorldY, curWorldX, curWorldY);
                                }

                                preWorldX = curWorldX;
                                preWorldY = curWorldY;
                            }

                            lastRobotPosX = curWorldX;
                            lastRobotPosY = curWorldY;

                            // True at the second-to-last step, so lastPreRobotPos is the point
                            // before the robot's last position, used for its heading. With three
                            // points (six shorts) this happens at i = 2.
                            if (i + 3 == pathShorts.length - 1) {
                                lastPreRobotPosX = preWorldX;
                                lastPreRobotPosY = preWorldY;
                            }
                        }
                    }
                }
            }

            if (pathBytes != null) {
                boolean enableDrawTrack = (mapPathId <= 0) || (pathBean.pathId == mapPathId);
                int pathLen = pathBean.getDataLen();
                if (pathLen > 0 && pathLen <= 512 * 1024) {
                    final byte[] pathDecodedData = new byte[pathLen];
                    int len = pathBean.getHeaderLen();
                    ByteUtil.decodeLz4Byte(pathBytes, pathBean.getHeaderLen(), pathBytes.length - len, pathDecodedData, 0);
                    short[] pathShorts = C2JavaTypeSwitch.getShortsFromArray(pathDecodedData, 0, pathLen);
                    int curWorldX = pathBean.getStartX();
                    int curWorldY = pathBean.getStartY();
                    if (pathShorts != null) {
                        for (int i = 0; i < pathShorts.length; i += 2) {
                            curWorldX += pathShorts[i];
                            curWorldY += pathShorts[i + 1];
                            if (enableDrawTrack) {
                                appendTraceToPath(preWorldX, preWorldY, curWorldX, curWorldY);

                                preWorldX = curWorldX;
                                preWorldY = curWorldY;
                            }

                            lastRobotPosX = curWorldX;
                            lastRobotPosY = curWorldY;

                            if (i + 3 == pathShorts.length - 1) {
                                lastPreRobotPosX = preWorldX;
                                lastPreRobotPosY = preWorldY;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends one segment to the trace path picked by the current point's low bits. Example: (5,
     * 2) gives 1 << 2 | 2 = 6, so mSweepPath6, while (6, 3) gives 11 and goes to mSweepPath. A
     * moveTo starts a fresh subpath when the path index differs from the previous one.
     */
    private void appendTraceToPath(int preX, int preY, int curX, int curY) {
        Point prePoint = convertWorldLocToCanvasLoc(preX, preY);
        int preCanvasX = prePoint.x;
        int preCanvasY = prePoint.y;
        // 由坐标的低两位决定轨迹画在哪条路径上
        int pathIndex = Math.abs(curX & 3) << 2 | Math.abs(curY & 3);
        Point curPoint = convertWorldLocToCanvasLoc(curX, curY);
        int curCanvasX = curPoint.x;
        int curCanvasY = curPoint.y;
        Path targetPath;
        switch (pathIndex) {
            case 0:
                if (areaEdgeMargin != 0) {
                    mSweepPath.moveTo(preCanvasX, preCanvasY);
                }
                targetPath = mSweepPath;
                break;
            case 1:
                if (areaEdgeMargin != 1) {
                    mSweepPath1.moveTo(preCanvasX, preCanvasY);
                }
                targetPath = mSweepPath1;
                break;
            case 2:
                if (areaEdgeMargin != 2) {
                    mSweepPath2.moveTo(preCanvasX, preCanvasY);
                }
                targetPath = mSweepPath2;
                break;
            case 3:
                if (areaEdgeMargin != 3) {
                    mSweepPath3.moveTo(preCanvasX, preCanvasY);
                }
                targetPath = mSweepPath3;
                break;
            case 4:
                if (areaEdgeMargin != 4) {
                    mSweepPath4.moveTo(preCanvasX, preCanvasY);
                }
                targetPath = mSweepPath4;
                break;
            case 5:
                if (areaEdgeMargin != 5) {
                    mSweepPath5.moveTo(preCanvasX, preCanvasY);
                }
                targetPath = mSweepPath5;
                break;
            case 6:
                if (areaEdgeMargin != 6) {
                    mSweepPath6.moveTo(preCanvasX, preCanvasY);
                }
                targetPath = mSweepPath6;
                break;
            default:
                mSweepPath.moveTo(preCanvasX, preCanvasY);
                targetPath = mSweepPath;
                break;
        }
        areaEdgeMargin = pathIndex;
        // quadTo with the start point as control draws a straight segment.
        targetPath.quadTo(preCanvasX, preCanvasY, curCanvasX, curCanvasY);
    }

    /**
     * Rebuilds mSweepPath from a list of world points. Only points whose low-bit index is 0 or 5
     * are drawn, for example (4, 4) or (5, 5). The robot position and its previous point follow
     * the last pair either way.
     */
    public void addTrackPath(List<List<Integer>> pathPoints) {
        if (pathPoints != null && !pathPoints.isEmpty()) {
            int size = pathPoints.size();
            synchronized (pathLockObj) {
                if (size > 1) {
                    mSweepPath.reset();
                    Integer startX = pathPoints.get(0).get(0);
                    Integer startY = pathPoints.get(0).get(1);
                    Point startPoint = convertWorldLocToCanvasLoc(startX.intValue(), startY.intValue());
                    mSweepPath.moveTo(startPoint.x, startPoint.y);
                    int lastPathIndex = -1;
                    for (int i = 1; i < size; i++) {
                        int preIndex = i - 1;
                        Integer preWorldX = pathPoints.get(preIndex).get(0);
                        Integer preWorldY = pathPoints.get(preIndex).get(1);
                        Point prePoint = convertWorldLocToCanvasLoc(preWorldX.intValue(), preWorldY.intValue());
                        int preCanvasX = prePoint.x;
                        int preCanvasY = prePoint.y;
                        Integer curWorldX = pathPoints.get(i).get(0);
                        Integer curWorldY = pathPoints.get(i).get(1);
                        Point curPoint = convertWorldLocToCanvasLoc(curWorldX.intValue(), curWorldY.intValue());
                        int pathIndex = Math.abs(curWorldX.intValue() & 3) << 2 | Math.abs(curWorldY.intValue() & 3);
                        int curCanvasX = curPoint.x;
                        int curCanvasY = curPoint.y;
                        if (pathIndex == 0 || pathIndex == 5) {
                            if (lastPathIndex != -1 && pathIndex != lastPathIndex) {
                                mSweepPath.moveTo(curCanvasX, curCanvasY);
                            }
                            mSweepPath.quadTo(preCanvasX, preCanvasY, curCanvasX, curCanvasY);
                        }
                        lastRobotPosX = curWorldX;
                        lastRobotPosY = curWorldY;
                        lastPreRobotPosX = preWorldX;
                        lastPreRobotPosY = preWorldY;
                        lastPathIndex = pathIndex;
                    }
                }
            }
        }
    }

    /**
     * validate() passes false, which leaves isMapEverDraw as it is.
     */
    public void validate() {
        validate(false);
    }
    public void validate(boolean forceGenMap){
        // true clears the flag so the next frame rebuilds the grid bitmap; false keeps the current
        // value.
        isMapEverDraw = !forceGenMap && isMapEverDraw;
    }

    /**
     * 绘制静态元素：地图，分区蒙层，轨迹，划区，禁区，图标，充电口，提示文字，拖拽线
     * <p>
     * 注意：绘图必须时刻去判断canvas是否为null
     */
    private void drawStaticElement() {
        if (!isCanvasAvailable) {
            return;
        }
        // 两次绘制间隔不少于60ms
        long curTime = SystemClock.elapsedRealtime();
        if (lastDrawTime == -1) {
            lastDrawTime = curTime;
        } else {
            if (curTime - lastDrawTime < 60) {
                return;
            } else {
                lastDrawTime = curTime;
            }
        }
        Canvas canvas;
        try {
            // Hardware canvas from API 26; IllegalStateException falls back to the software
            // canvas.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas = mSurfaceHolder.lockHardwareCanvas();
            } else {
                canvas = mSurfaceHolder.lockCanvas();
            }
        } catch (IllegalStateException e) {
            canvas = mSurfaceHolder.lockCanvas();
        }
        if (canvas == null) {
            return;
        }

        try {
            // Held for the whole frame, so map setters and edits wait until the frame is posted.
            synchronized (pathLockObj) {

                //清屏
                cleanPaint.setXfermode(clearMode);
                canvas.drawPaint(cleanPaint);
                cleanPaint.setXfermode(srcInMode);
                if (isDarkMode) {
                    //背景颜色
                    if (isMapImage) {
                        canvas.drawColor(ColorConst.mapNightItemColor);
                    } else {
                        canvas.drawColor(ColorConst.mapNightColor);
                    }

                } else {
                    if (isMapImage) {
                        canvas.drawColor(0xffffffff);
                    } else {
                        canvas.drawColor(ColorConst.mapLightColor);
                    }
                }

                // From here on, drawing is in canvas millimetres; helpers that draw in pixels set
                // their own matrix.
                canvas.setMatrix(matrix);

                //绘制地图数据
                if (!isMapEverDraw) {
                    drawMapWallAndAreaColor();
                }

                if (mMapBitmap != null) {
                    canvas.drawBitmap(mMapBitmap, bitmapMatrix, mapPaint);
                }

                // The room mask is rebuilt each frame in these modes, so selection changes show at
                // once.
                if (currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Rename) {
                    genMaskBitmap();
                    if (mMaskBitmap != null) {
                        canvas.drawBitmap(mMaskBitmap, bitmapMatrix, mapPaint);
                    }
                }

                try {
                    drawTracePath(canvas);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }


                //绘制划区，禁区
                drawForbidAndCleanArea(canvas);

                // drawIcon and drawCharge replace the canvas matrix; restore gives the map matrix
                // back for the text and split line.
                canvas.save();

                //绘制图标
                drawIcon(canvas);
                drawCharge(canvas);
                canvas.restore();

                //绘制提示文字
                drawText(canvas);

                //绘制划区，禁区拖拽点
                drawDragLine(canvas);
                // The canvas is posted inside the lock; the catch path posts it too, so the
                // surface never stays locked.
                unlockCanvas(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            unlockCanvas(canvas);
        }
    }

    private void unlockCanvas(Canvas canvas) {
        if (canvas != null && mSurfaceHolder != null) {
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    //绘制截图专用 生成地图到内存
    public Bitmap drawImage() {
        if (mapData == null || mapData.length <= 1) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        canvas.setMatrix(matrix);
        if (isDarkMode) {
            //背景颜色
            if (isMapImage) {
                canvas.drawColor(ColorConst.mapNightItemColor);
            } else {
                canvas.drawColor(ColorConst.mapNightColor);
            }
        } else {
            if (isMapImage) {
                canvas.drawColor(0xffffffff);
            } else {
                canvas.drawColor(ColorConst.mapLightColor);
            }
        }

        //绘制地图数据
        drawMapWallAndAreaColor();
        if (mMapBitmap != null) {
            canvas.drawBitmap(mMapBitmap, bitmapMatrix, mapPaint);
        }

        if (currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Rename) {
            genMaskBitmap();
            if (mMaskBitmap != null) {
                canvas.drawBitmap(mMaskBitmap, bitmapMatrix, mapPaint);
            }
        }
        //绘制提示文字
        drawText(canvas);
        //绘制划区，禁区
        drawForbidAndCleanArea(canvas);
        synchronized (pathLockObj) {

            try {
                drawImageTracePath(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            drawCharge(canvas);
            drawIcon(canvas);
        }
        return bmp;
    }

    public Bitmap getMap() {
        return mMapBitmap;
    }

    /**
     * In Split, selecting a room computes its boundary cells and a default centre line;
     * deselecting clears the cells.
     */
    private void autoAreaToggle(boolean arrived) {
        if (mapData == null) {
            return;
        }
        if (currentMode == JMapEditMode.Split) {
            synchronized (edgePointLockObj) {
                if (arrived) {
                    findEdgesPoint();
                    getCenterLinePoints(edgesPoint);
                } else {
                    edgesPoint.clear();
                }
            }
        }
    }

    /**
     * Frees the previous mask before building a new one, since this runs every frame.
     */
    private void genMaskBitmap() {
        if (mapData == null) {
            return;
        }
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
            mMaskBitmap.recycle();
        }
        genSelectorAreaColor();
    }

    //画地图
    private void drawMapWallAndAreaColor() {
        if (mapData==null){
            return;
        }
        mMapBitmap = null;
        int unknownColor;
        validMapDataCount = 0;
        if (isDarkMode) {
            //背景颜色
            if (isMapImage) {
                unknownColor = ColorConst.mapNightItemColor;
            } else {
                unknownColor = ColorConst.mapNightColor;
            }
        } else {
            if (isMapImage) {
                unknownColor = 0xffffffff;
            } else {
                unknownColor = ColorConst.mapLightColor;
            }
        }
        //生成地图像素点
        for (int i = 0; i < mapData.length; i++) {
            int mapDataYRev = i / mapWidth;
            int mapDataXRev = i % mapWidth;
            // Example: width 200, height 100, i = 250 is row 1, column 50, and lands at (100 - 1 -
            // 1) * 200 + 50 = 19650.
            int mapDataXRAxis = (mapHeight - mapDataYRev - 1) * mapWidth + mapDataXRev;
            //挨个像素判断数据  并设置颜色
            byte data = mapData[i];
            if (data == (byte) 0xff) {//区域
                mColor[mapDataXRAxis] = ColorConst.mapZoneColor;
            }
            if (data == 0x00) {//墙
                mColor[mapDataXRAxis] = ColorConst.wallColor;
            }
            if (data == 0x7f) {//未知
                mColor[mapDataXRAxis] = unknownColor;
            }
            if (data >= 0x01 && data <= 0x0f) {//区域颜色
                // Room codes 1 to 15 pick mapNormalColor[code - 1].
                mColor[mapDataXRAxis] = ColorConst.mapNormalColor[data - 1];
            }
            if (data != 0x7f) {
                validMapDataCount++;
            }
        }

        mMapBitmap = Bitmap.createBitmap(mColor, mapWidth, mapHeight, Bitmap.Config.ARGB_4444);
        isMapEverDraw = true;
    }
    /**
     * Marks cells of selected rooms with the mask colour and other room cells as transparent;
     * cells without a room code keep their earlier value.
     */
    private void genSelectorAreaColor() {
        if (mapData==null){
            return;
        }
        mMaskBitmap = null;

        //生成地图像素点
        for (int i = 0; i < mapData.length; i++) {
            int mapDataYRev = i / mapWidth;
            int mapDataXRev = i % mapWidth;
            int mapDataXRAxis = (mapHeight - mapDataYRev - 1) * mapWidth + mapDataXRev;
            //挨个像素判断数据  并设置颜色
            byte data = mapData[i];
            //已选择的区域显示蒙层颜色，其余区域透明
            if (data >= 0x01 && data <= 0x0f) {//区域颜色
                if (selectSplitAreaIds.contains((int) data)) {
                    mSelectColor[mapDataXRAxis] = ColorConst.mapTopLayerMaskColor;
                } else {
                    mSelectColor[mapDataXRAxis] = Color.TRANSPARENT;
                }
            }
        }

        mMaskBitmap = Bitmap.createBitmap(mSelectColor, mapWidth, mapHeight, Bitmap.Config.ARGB_4444);
    }

    //绘制充电桩位置
    private void drawCharge(Canvas canvas) {
        if (isCharging && lastRobotPosX != -1 && lastRobotPosY != -1) {
            return;

        }
        if (chargeHandlePos == null || chargeHandlePos.length <= 1) {
            return;
        }
        final int x = chargeHandlePos[0];
        final int y = chargeHandlePos[1];
        if (x == 0 && y == 0) {
            return;
        }
        if (isCharging) {
            return;
        }

        // 绘制充电口限制区
        drawChargeForbidRect(x, y, canvas);

        Point carAxisRobotPoint = getAfterCanvasScaleAndTransPos(x, y);
        final int chargeX = carAxisRobotPoint.x;
        final int chargeY = carAxisRobotPoint.y;

        //图片绘制方向和地图对齐
        float rotation = getRotateDegree();
        withoutScaleMatrix.reset();
        withoutScaleMatrix.setRotate(rotation, chargeX, chargeY);
        canvas.setMatrix(withoutScaleMatrix);
        elementPaint.setColor(ColorConst.chargeBgColor);
        elementPaint.setStyle(Paint.Style.FILL);
        // 28 px disc whatever the zoom, because the canvas matrix now has no scale.
        canvas.drawCircle(chargeX, chargeY, 28f, elementPaint);

        //绘制充电口方向
        elementPaint.setStyle(Paint.Style.FILL);
        elementPaint.setColor(Color.WHITE);
        path.reset();
        path.moveTo(chargeX - 14f, chargeY);
        path.lineTo(chargeX + 5.6f, chargeY - 21f);
        path.lineTo(chargeX - 5.6f, chargeY + 21f);
        path.lineTo(chargeX + 14f, chargeY);
        path.close();
        canvas.drawPath(path, elementPaint);
    }

    private void drawImageTracePath(Canvas canvas) {
        tracePathPaint.setColor(Color.WHITE);
        canvas.drawPath(mSweepPath, tracePathPaint);
    }
    /**
     * History mode draws only the main path; live modes draw every path in two passes.
     */
    private void drawTracePath(Canvas canvas) {
        if (currentMode == JMapEditMode.HistoryDisplay) {//选中历史地图时绘制历史轨迹
            drawImageTracePath(canvas);
        } else if (currentMode == JMapEditMode.None || currentMode == JMapEditMode.SplitAreaClean ||
                currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.AddCurPoint ||
                currentMode == JMapEditMode.RESTRICT) {
            drawSubRouteByOrder(canvas);
        }

    }

    private float[] tmpFloatArr;
    private int tmpIntValue;

    // 禁区选中标记
    private float circleRadius;
    private float arrowSize;
    private float arrowOffset;

    private void drawSubRouteByOrder(Canvas canvas) {
        // First pass colour has alpha 00, so paths with a false flag are drawn invisibly and
        // marked as drawn.
        tracePathPaint.setColor(Color.parseColor("#00616172"));
        for (int i = 1; i < mBooleans.length; i++) {
            if (!mBooleans[1]) {
                mPathCanDraw[1] = true;
                canvas.drawPath(mSweepPath1, tracePathPaint);
            }
            if (!mBooleans[2]) {
                mPathCanDraw[2] = true;
                canvas.drawPath(mSweepPath2, tracePathPaint);
            }
            if (!mBooleans[3]) {
                mPathCanDraw[3] = true;
                canvas.drawPath(mSweepPath3, tracePathPaint);
            }
            if (!mBooleans[4]) {
                mPathCanDraw[4] = true;
                canvas.drawPath(mSweepPath4, tracePathPaint);
            }
            if (!mBooleans[5]) {
                mPathCanDraw[5] = true;
                canvas.drawPath(mSweepPath5, tracePathPaint);
            }
            if (!mBooleans[6]) {
                mPathCanDraw[6] = true;
                canvas.drawPath(mSweepPath6, tracePathPaint);
            }

        }

        tracePathPaint.setColor(Color.WHITE);

        // 未绘制的路径只补画一次
        if (mPathCanDraw.length > 1) {
            if (!mPathCanDraw[1]) {
                canvas.drawPath(mSweepPath1, tracePathPaint);
            }
            if (!mPathCanDraw[2]) {
                canvas.drawPath(mSweepPath2, tracePathPaint);
            }
            if (!mPathCanDraw[3]) {
                canvas.drawPath(mSweepPath3, tracePathPaint);
            }
            if (!mPathCanDraw[4]) {
                canvas.drawPath(mSweepPath4, tracePathPaint);
            }
            if (!mPathCanDraw[5]) {
                canvas.drawPath(mSweepPath5, tracePathPaint);
            }
            if (!mPathCanDraw[6]) {
                canvas.drawPath(mSweepPath6, tracePathPaint);
            }
        }

        canvas.drawPath(mSweepPath, tracePathPaint);

    }


    // 绘制禁区、清扫区、地毯区和定点清扫位置
    private void drawForbidAndCleanArea(Canvas canvas) {

        elementPaint.setTextAlign(Paint.Align.CENTER);

        // Snaps the map rotation down to quarter turns, truncating towards zero: -135 gives -90.
        int rotation = ((int) (getRotateDegree() / 90)) * 90 ;

        //绘制禁区
        if ((currentMode == JMapEditMode.None //添加禁区和选择禁区
                || currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.SelectForbidArea
                || currentMode == JMapEditMode.AreaClean
                || currentMode == JMapEditMode.SplitAreaClean
                || currentMode == JMapEditMode.AddCurPoint
                || currentMode == JMapEditMode.HistoryDisplay) && forbidAreaList.size() > 0) {
            // i is the index in the list, so the drawing code can tell which area is selected.
            int i = 0;
            for (SweepArea area : forbidAreaList) {
                List<List<Integer>> afterScalePoints = area.getVertexs();
                if (afterScalePoints == null) {
                    i++;
                    continue;
                }

                if (isForbidLineArea(area)) {
                    drawForbidLine(area, canvas, i, rotation);
                } else {
                    drawAreaShapeAndPoint(area, JMapEditMode.AddForbidArea, canvas, i, rotation);
                }

                getCenterOfGravityPoint(afterScalePoints);
                int x = cachePoint[0], y = cachePoint[1];

                // In SelectForbidArea, a check mark is drawn at each selected area's centroid.
                if (currentMode == JMapEditMode.SelectForbidArea && selectPolygonAreaIds.contains(area.getId())) {
                    elementPaint.setStyle(Paint.Style.FILL);
                    elementPaint.setColor(ColorConst.forbidSweepColorSolid);
                    canvas.drawCircle(x, y, circleRadius, elementPaint);
                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setStyle(Paint.Style.STROKE);
                    elementPaint.setStrokeWidth(mapInRealityRatio);

                    path.reset();
                    path.moveTo(x - arrowSize, y);
                    path.lineTo(x - mapInRealityRatio, y + arrowSize);
                    path.lineTo(x + arrowOffset, y - arrowSize);

                    canvas.drawPath(path, elementPaint);
                }

                i++;
            }
        }

        if ((currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.SelectCleanArea ||
                currentMode == JMapEditMode.AreaClean ||
                currentMode == JMapEditMode.HistoryDisplay) //添加房间和选择房间
                && cleanAreaList.size() > 0) {
            //绘制区域
            int i = 0;
            for (SweepArea area : cleanAreaList) {
                List<List<Integer>> afterScalePoints = area.getVertexs();
                if (afterScalePoints == null) {
                    i++;
                    continue;
                }
                drawAreaShapeAndPoint(area, JMapEditMode.AddCleanArea, canvas, i, rotation);
                i++;
                int x;
                int y;
                // Five-vertex areas place the name at the screen-space centroid; others use the
                // centre of the bounding box that drawAreaShapeAndPoint just left in textRect.
                if (afterScalePoints.size() == 5) {
                    getCenterOfGravityPoint(getAfterScaleAndTransPoints(afterScalePoints));
                    x = cachePoint[0];
                    y = cachePoint[1];
                } else {
                    x = (int) textRect.centerX();
                    y = (int) textRect.centerY();
                }
                String name = area.getTag();
                name = name == null ? "" : name;
                String roomName = area.getName();
                roomName = roomName == null ? name : roomName;

                if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean
                        || currentMode == JMapEditMode.SelectCleanArea) {
                    // Names are drawn in screen pixels at 40 px. The box is twice the text size
                    // around the anchor, and the baseline formula centres the text in it
                    // vertically.
                    canvas.save();
                    withoutScaleMatrix.reset();
                    canvas.setMatrix(withoutScaleMatrix);
                    elementPaint.setTextSize(40f);
                    elementPaint.getTextBounds(!TextUtils.isEmpty(roomName) ? roomName : name, 0, !TextUtils.isEmpty(roomName) ? roomName.length() : name.length(), pointRect);
                    int textHalfWidth = pointRect.width();
                    int textHalfHeight = pointRect.height();
                    textRect.set(x - textHalfWidth, y - textHalfHeight,
                            x + textHalfWidth, y + textHalfHeight);

                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();

                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    canvas.drawText(roomName,
                            textRect.centerX(), baseline, elementPaint);


                    // Size label under the name for rectangles in add mode, shorter side first:
                    // 3000 x 2000 mm shows "2.0m x 3.0m".
                    if (currentMode == JMapEditMode.AddCleanArea && afterScalePoints.size() == 4) {
                        int x1 = afterScalePoints.get(0).get(0);
                        int y1 = afterScalePoints.get(0).get(1);
                        int x2 = afterScalePoints.get(1).get(0);
                        int y2 = afterScalePoints.get(1).get(1);
                        int x3 = afterScalePoints.get(2).get(0);
                        int y3 = afterScalePoints.get(2).get(1);
                        double wide = getDistance(x1, y1, x2, y2);
                        double height = getDistance(x2, y2, x3, y3);
                        float wideFloat = (float) (Math.max(wide, height) / 1000);
                        float heightFloat = (float) (Math.min(wide, height) / 1000);
                        String sizeStr = String.format(Locale.US, "%.1fm x %.1fm", heightFloat, wideFloat);
                        elementPaint.getTextBounds(sizeStr, 0, sizeStr.length(), pointRect);
                        textHalfWidth = pointRect.width();
                        textHalfHeight = pointRect.height();
                        float sizeCenterY = textRect.bottom + 10;
                        textRect.set(x - textHalfWidth, sizeCenterY - textHalfHeight,
                                x + textHalfWidth, sizeCenterY + textHalfHeight);
                        fontMetrics = elementPaint.getFontMetricsInt();
                        baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                        //绘制四边形尺寸
                        canvas.drawText(sizeStr,
                                textRect.centerX(), baseline, elementPaint);
                    }

                    if (currentMode == JMapEditMode.SelectCleanArea
                            || currentMode == JMapEditMode.AreaClean) {
                        if (selectPolygonAreaIds.contains(area.getId())) {
                            //房间选中后在名称下方显示选中图标
                            roomSelected.setBounds(x - 30, (int) (textRect.bottom + 10), x + 30,
                                    (int) (textRect.bottom + 60f + 10));
                            roomSelected.draw(canvas);
                        }

                    }

                    canvas.restore();
                }
            }
        }

        //绘制地毯修正区
        if (currentMode == JMapEditMode.AddCarpetArea //添加地毯模式
                && carpetAreaList.size() > 0) {
            int i = 0;
            for (SweepArea area : carpetAreaList) {
                List<List<Integer>> afterScalePoints = area.getVertexs();
                if (afterScalePoints == null) {
                    i++;
                    continue;
                }
                drawAreaShapeAndPoint(area, JMapEditMode.AddCarpetArea, canvas, i++, rotation);
                getCenterOfGravityPoint(afterScalePoints);
                int x = cachePoint[0], y = cachePoint[1];
                // A carpet name is drawn only when the centroid lies inside the shape, which a
                // concave outline may not.
                if (isPointPassPolygon(x, y, afterScalePoints)) {
                    String name = area.getTag();
                    name = name == null ? "" : name;
                    String roomName = area.getName();
                    roomName = roomName == null ? name : roomName;
                    elementPaint.getTextBounds(roomName, 0, roomName.length(), pointRect);
                    int textHalfWidth = pointRect.width();
                    int textHalfHeight = pointRect.height();
                    textRect.set(x - textHalfWidth, y - textHalfHeight,
                            x + textHalfWidth, y + textHalfHeight);

                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(mapInRealityRatio * 0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();

                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                    canvas.drawText(roomName,
                            textRect.centerX(), baseline, elementPaint);
                }


            }
        }

        // 选择图标位置
        if ((currentMode == JMapEditMode.AddCurPoint //添加定点模式
                || currentMode == JMapEditMode.HistoryDisplay) && !pointCleanPos.equals(0, 0)) {
            // A square placed outside the map is moved back to the centre.
            if (pointCleanPos.x > mapWidthInMM || pointCleanPos.y > mapHeightInMM) {
                pointCleanPos.x = (mapWidthInMM / 2);
                pointCleanPos.y = (mapHeightInMM / 2);
            }
            int x = pointCleanPos.x;
            int y = pointCleanPos.y;
            // The icon covers the square itself in canvas millimetres, so it scales with the zoom.
            int diff = (isCurPointClean ? curPointCleanEdgePixel : pointCleanEdgePixel);
            float left = x - (float) diff / 2f;
            float top = y - (float) diff / 2f;
            float right = x + (float) diff / 2f;
            float bottom = y + (float) diff / 2f;
            // Nothing is drawn when the square reaches past every side of the map.
            if (left < 0 && top < 0 && right > mapWidthInMM && bottom > mapHeightInMM) {
                //图标范围覆盖整个地图时不绘制
                return;
            }
            icLocate.setBounds((int) left, (int) top, (int) right, (int) bottom);
            icLocate.draw(canvas);

            if (currentMode == JMapEditMode.AddCurPoint
                    && mapWidth > 1 && mapHeight > 1) {
                        canvas.save();
                        forbidMatrix.reset();
                        canvas.setMatrix(forbidMatrix);
            // Label in metres with two decimals, and "0m" cut to "m": 1500 gives "1.50m x 1.50m"
            // and then "1.5m x 1.5m".
            float marginRate = (float) diff / 2f * 2;
            float widthReal = marginRate/1000;
            //grid size 单位为m
            String sizeStr = String.format(Locale.US, "%.2fm x %.2fm",
                    widthReal, widthReal)
                    .replace("0m", "m");
            Point textPoint = getAfterCanvasScaleAndTransPos(x, y);
            textRect.set(textPoint.x - 200, textPoint.y - 200, textPoint.x + 200, textPoint.y + 200);
            elementPaint.setTextSize(40f);
            elementPaint.setColor(Color.BLACK);
            elementPaint.setTextAlign(Paint.Align.CENTER);
            elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            elementPaint.setStrokeWidth(0.1f);
            Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();

            int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                canvas.drawText(sizeStr,
                        textRect.centerX(), baseline, elementPaint);
            canvas.restore();
            }
        }


    }

    /**
     * Fills a wall's own four vertices. In AddForbidArea, the selected wall also gets its dashed
     * outline, a delete icon at outline corner 0 and a resize icon at corner 2, both turned to the
     * wall's direction plus the map rotation.
     */
    private void drawForbidLine(SweepArea area, Canvas canvas, int i, int rotation) {
        synchronized (forbidAreaList) {
            List<List<Integer>> afterScalePoints = area.getVertexs();
            if (afterScalePoints == null || afterScalePoints.size() != 4) {
                return;
            }

            float x1 = afterScalePoints.get(0).get(0);
            float y1 = afterScalePoints.get(0).get(1);
            float x2 = afterScalePoints.get(1).get(0);
            float y2 = afterScalePoints.get(1).get(1);
            float x3 = afterScalePoints.get(2).get(0);
            float y3 = afterScalePoints.get(2).get(1);
            float x4 = afterScalePoints.get(3).get(0);
            float y4 = afterScalePoints.get(3).get(1);

            int wallColor = ColorConst.forbidSweepColor;
            int solidColor = ColorConst.forbidSweepColorSolid;
            path.reset();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.lineTo(x4, y4);
            path.close();
            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setColor(solidColor);
            canvas.drawPath(path, elementPaint);

            //编辑虚拟墙时，绘制矩形。
            if (currentMode == JMapEditMode.AddForbidArea) {

                List<Float> rect = virtualWallRect.get(area.getId());
                if (rect != null && rect.size() == 8) {
                    for (int k = 0; k < rect.size(); k++) {
                        tmpLineArrTrans[k] = rect.get(k);
                    }
                    if (i == selectPolygonAreaIndex) {
                        path.reset();
                        path.moveTo(tmpLineArrTrans[0], tmpLineArrTrans[1]);
                        path.lineTo(tmpLineArrTrans[2], tmpLineArrTrans[3]);
                        path.lineTo(tmpLineArrTrans[4], tmpLineArrTrans[5]);
                        path.lineTo(tmpLineArrTrans[6], tmpLineArrTrans[7]);
                        path.close();
                        elementPaint.setPathEffect(dashPathEffect);
                        elementPaint.setStyle(Paint.Style.STROKE);
                        elementPaint.setColor(solidColor);
                        elementPaint.setStrokeWidth(mapInRealityRatio);
                        canvas.drawPath(path, elementPaint);
                        elementPaint.setPathEffect(null);
                    }

                    float centerX = tmpLineArrTrans[0];
                    float centerY = tmpLineArrTrans[1];
                    float frontX = centerX + 400;
                    float startX = tmpLineArrTrans[2];
                    float startY = tmpLineArrTrans[3];
                    // The angle between the outline edge 0-1 and the +x axis, corrected by half a
                    // turn by the turn direction, gives the icon rotation.
                    double degree = cosDegree(startX, startY, centerX, centerY, centerX + 400, centerY);

                    /**
                     * 根据线段与水平方向判断旋转方向
                     */
                    int direction = rotateDirection(startX, startY, centerX, centerY, frontX, centerY);
                    if (direction > 0) {
                        degree -= 180;
                    } else if (direction < 0) {
                        degree += 180;
                    }

                    degree = -degree;
                    canvas.save();
                    for (int k = 0; k < (tmpLineArrTrans.length) / 2; k++) {
                        Point transPos = getAfterCanvasScaleAndTransPos(tmpLineArrTrans[k * 2], tmpLineArrTrans[k * 2 + 1]);
                        float transX = transPos.x;
                        float transY = transPos.y;
                        if (i == selectPolygonAreaIndex && k == 0) {
                            withoutScaleMatrix.reset();
                            withoutScaleMatrix.setRotate((float) degree + rotation, transX, transY);
                            canvas.setMatrix(withoutScaleMatrix);
                            pointRect.set((int) (transX - 30f), (int) (transY - 30f),
                                    (int) (transX + 30f), (int) (transY + 30f));
                            deleteRed.setBounds(pointRect);
                            deleteRed.draw(canvas);
                        }
                        if (i == selectPolygonAreaIndex && k == 2) {
                            withoutScaleMatrix.reset();
                            withoutScaleMatrix.setRotate((float) degree + rotation, transX, transY);
                            canvas.setMatrix(withoutScaleMatrix);
                            pointRect.set((int) (transX - 30f), (int) (transY - 30f),
                                    (int) (transX + 30f), (int) (transY + 30f));
                            scaleRed.setBounds(pointRect);
                            scaleRed.draw(canvas);
                        }

                    }

                    canvas.restore();
                }
            }
        }
    }

    /**
     * Fills and strokes the area outline in canvas millimetres with colours chosen by its kind.
     * For the selected area it draws the handles in screen pixels: delete on vertex 0, and on
     * rectangles rotate on 1 and scale on 2. It leaves the area's screen bounding box in textRect.
     */
    private void drawAreaShapeAndPoint(SweepArea sweepArea, JMapEditMode mode, Canvas canvas, int index,
                                       int mapRotateDegree) {

        List<List<Integer>> ls = sweepArea.getVertexs();
        if (ls == null) {
            return;
        }
        // Shapes with fewer than four vertices, or a vertex with fewer than two values, are not
        // drawn.
        if (ls.size() < 4) {
            return;
        }
        /*init path*/
        path.reset();
        int vertex = -1;
        // Start values for the screen bounding box; mostTop ends up the largest y and mostBottom
        // the smallest.
        float mostLeft = 100000;
        float mostRight = -1;
        float mostTop = -1;
        float mostBottom = 100000;
        int sum = ls.size();
        for (int i = 0; i < sum; i++) {
            if (ls.get(i).size() < 2) {
                return;
            }
            vertex = ls.get(i).get(0);
            int vertex2 = ls.get(i).get(1);
            float vertexF1 = vertex;
            float vertexF2 = vertex2;
            Point sp = getAfterCanvasScaleAndTransPos(vertexF1, vertexF2);
            vertex = sp.x;
            vertex2 = sp.y;
            if (vertex > mostRight) {
                mostRight = vertex;
            }
            if (vertex < mostLeft) {
                mostLeft = vertex;
            }
            if (vertex2 > mostTop) {
                mostTop = vertex2;
            }
            if (vertex2 < mostBottom) {
                mostBottom = vertex2;
            }

            /*add every vertex*/
            if (i == 0) {
                path.moveTo(vertexF1, vertexF2);
            } else {
                path.lineTo(vertexF1, vertexF2);
                if (i == sum - 1) {
                    path.close();
                }
            }
        }

        int c1 = ColorConst.sweepOnceColor;
        int c2 = ColorConst.sweepOnceColorSolid;
        int c3 = ColorConst.sweepTwiceColor;
        int c4 = ColorConst.sweepTwiceColorSolid;
        int c5 = ColorConst.sweepTmpColor;
        int c6 = ColorConst.sweepTmpColorSolid;
        boolean isForbid = false;
        if (mode == JMapEditMode.AddForbidArea) {
            // "sweep" and "all" use the sweep-forbid colours; any other forbid type uses the mop
            // colours.
            if ("sweep".equals(sweepArea.getForbidType()) || "all".equals(sweepArea.getForbidType())) {
                c1 = ColorConst.forbidSweepColor;
                c2 = ColorConst.forbidSweepColorSolid;
            } else {
                c1 = ColorConst.forbidMopColor;
                c2 = ColorConst.forbidMopColorSolid;
            }
            isForbid = true;
        } else if (mode == JMapEditMode.AddCleanArea || mode == JMapEditMode.AddCarpetArea) {

            // "normal" and "depth" have their own colours; other values, such as a carpet's, use
            // the temporary colours.
            if ("normal".equals(sweepArea.getActive())) {
                c1 = ColorConst.sweepOnceColor;
                c2 = ColorConst.sweepOnceColorSolid;
            } else if ("depth".equals(sweepArea.getActive())) {
                c1 = c3;
                c2 = c4;
            } else {
                c1 = c5;
                c2 = c6;
            }
        }

        /*绘制填色区域*/
        elementPaint.setStyle(Paint.Style.FILL);
        elementPaint.setColor(c1);
        canvas.drawPath(path, elementPaint);

        /*绘制轮廓*/
        elementPaint.setStyle(Paint.Style.STROKE);
        elementPaint.setColor(c2);
        elementPaint.setStrokeWidth(mapInRealityRatio);
        canvas.drawPath(path, elementPaint);

        // Forbid areas drawn in other modes show no handles.
        if (mode == JMapEditMode.AddForbidArea && currentMode != JMapEditMode.AddForbidArea) {
            /*非禁区模式 不绘制*/
            return;
        }

        float s_x = ls.get(0).get(0);
        float s_y = ls.get(0).get(1);

        /*第一条边相对水平方向的角度 加上地图旋转角度*/
        float rotate = (float) (-cosDegreeByCenter(s_x, s_y, ls.get(1).get(0), ls.get(1).get(1), s_x + 400, s_y) + mapRotateDegree) % 360;

        canvas.save();

        if (ls.size() > 4) {
            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setColor(c2);
            for (int v = 0; v < ls.size(); v++) {
                /*绘制所有顶点*/
                Point sp = getAfterCanvasScaleAndTransPos(ls.get(v).get(0), ls.get(v).get(1));
                vertex = sp.x;
                int vertex2 = sp.y;
                withoutScaleMatrix.reset();
                withoutScaleMatrix.setRotate(rotate, vertex, vertex2);
                canvas.setMatrix(withoutScaleMatrix);

                if (index == selectPolygonAreaIndex) {
                    if (v == 0) {
                        pointRect.set(vertex - 30, vertex2 - 30, vertex + 30, vertex2 + 30);
                        if (isForbid) {
                            deleteRed.setBounds(pointRect);
                            deleteRed.draw(canvas);
                        } else {
                            deleteBlue.setBounds(pointRect);
                            deleteBlue.draw(canvas);
                        }
                    } else {
                        elementPaint.setColor(c2);
                        elementPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(vertex, vertex2, 20, elementPaint);
                    }
                }
            }
        } else {
            /*绘制所有顶点*/
            for (int v = 0; v < ls.size(); v++) {
                Point sp = getAfterCanvasScaleAndTransPos(ls.get(v).get(0), ls.get(v).get(1));
                vertex = sp.x;
                int vertex2 = sp.y;
                withoutScaleMatrix.reset();
                withoutScaleMatrix.setRotate(rotate, vertex, vertex2);
                canvas.setMatrix(withoutScaleMatrix);

                if (index == selectPolygonAreaIndex) {
                    if (v == 0) {
                        pointRect.set(vertex - 30, vertex2 - 30, vertex + 30, vertex2 + 30);
                        if (isForbid) {
                            deleteRed.setBounds(pointRect);
                            deleteRed.draw(canvas);
                        } else {
                            deleteBlue.setBounds(pointRect);
                            deleteBlue.draw(canvas);
                        }
                    }
                }

                if (index == selectPolygonAreaIndex) {
                    if (v == 1) {
                        pointRect.set(vertex - 30, vertex2 - 30, vertex + 30, vertex2 + 30);
                        if (isForbid) {
                            rotateRed.setBounds(pointRect);
                            rotateRed.draw(canvas);
                        } else {
                            rotateBlue.setBounds(pointRect);
                            rotateBlue.draw(canvas);
                        }
                    }
                }

                if (index == selectPolygonAreaIndex) {
                    if (v == 2) {
                        pointRect.set(vertex - 30, vertex2 - 30, vertex + 30, vertex2 + 30);
                        if (isForbid) {
                            scaleRed.setBounds(pointRect);
                            scaleRed.draw(canvas);
                        } else {
                            scaleBlue.setBounds(pointRect);
                            scaleBlue.draw(canvas);
                        }
                    }
                }
            }

        }
        canvas.restore();

        // drawForbidAndCleanArea places names from this box.
        textRect.set(mostLeft, mostBottom, mostRight, mostTop);
    }

    /**
     * Draws room labels in screen pixels in the room modes, from the last room to the first. A
     * selected room gets a bubble with a pointer and a check icon; others get a rounded box. The
     * fill colour comes from mapNormalColor[id - 1], as in drawMapWallAndAreaColor.
     */
    private void drawText(Canvas canvas) {
        if (currentMode == JMapEditMode.AreaInfo
                || currentMode == JMapEditMode.SplitAreaClean
                || currentMode == JMapEditMode.Split
                || currentMode == JMapEditMode.SelectSplitArea
                || currentMode == JMapEditMode.Combine
                || currentMode == JMapEditMode.Rename
        ) {
            if (areaBeansList != null && areaBeansList.size() > 0) {
                canvas.save();
                withoutScaleMatrix.reset();
                canvas.setMatrix(withoutScaleMatrix);
                for (int i = areaBeansList.size() - 1; i >= 0; i--) {
                    AutoAreaValue area = areaBeansList.get(i);

                    Point point = roomPointMap.get(area.getId());
                    if (point == null) {
                        continue;
                    }

                    // Room centres are kept in grid cells; multiplying by mm per cell gives canvas
                    // millimetres.
                    int x = (int) (point.x * mapInRealityRatio);
                    int y = (int) (point.y * mapInRealityRatio);

                    Point sp = getAfterCanvasScaleAndTransPos(x, y);
                    x = sp.x;
                    y = sp.y;

                    String name = area.getTag();
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }

                    String customName = area.getName();
                    if (!TextUtils.isEmpty(customName)) {
                        name = customName;
                    }

                    if (isZh && name.equals("Room" + area.getId())) {
                        name = "房间" + area.getId();
                    }

                    /*选中的房间*/
                    if (selectSplitAreaIds.contains(area.getId())) {

                        /*draw round rect ( text select bg color)*/
                        roomNamePaint.setTextSize(12 * 2.666666666666667f);
                        roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);
                        float height = pointRect.height();
                        float width = pointRect.width();

                        float minHeight = height * 2f;
                        float leftRightSpacing = 20f;
                        // Selected box width: the text plus twice its height plus 20 px, and twice
                        // the text height tall.
                        textRect.set(x - (width + minHeight + leftRightSpacing) / 2, y - height * 1f,
                                x + (width + minHeight + leftRightSpacing) / 2, y + height * 1f);


                        // Shadow shape one pixel larger than the box; the shadow is switched off
                        // again before the box itself is drawn.
                        roomNamePaint.setShadowLayer(20f, 0, 0, ColorConst.roomUnderLayer);
                        textPath.reset();
                        shadowRect.set(textRect.left - 1, textRect.top - 1, textRect.right + 1, textRect.bottom + 1);
                        textPath.moveTo(shadowRect.left, shadowRect.top + 20);
                        textPath.quadTo(shadowRect.left, shadowRect.top,
                                shadowRect.left + 20, shadowRect.top);
                        textPath.lineTo(shadowRect.right - 20, shadowRect.top);
                        textPath.quadTo(shadowRect.right, shadowRect.top,
                                shadowRect.right, shadowRect.top + 20);
                        textPath.lineTo(shadowRect.right, shadowRect.bottom - 20);
                        textPath.quadTo(shadowRect.right, shadowRect.bottom,
                                shadowRect.right - 20, shadowRect.bottom);
                        // Pointer below the bubble, 23 px deep for the shadow and 20 px for the
                        // box.
                        textPath.lineTo(shadowRect.centerX() + 20 + 3, shadowRect.bottom);
                        /*向下凸的中间位置*/
                        textPath.lineTo(shadowRect.centerX(), shadowRect.bottom + 20 + 3);
                        textPath.lineTo(shadowRect.centerX() - 20 - 3, shadowRect.bottom);
                        textPath.lineTo(shadowRect.left + 20, shadowRect.bottom);
                        textPath.quadTo(shadowRect.left, shadowRect.bottom,
                                shadowRect.left, shadowRect.bottom - 20);
                        textPath.close();

                        roomNamePaint.setStyle(Paint.Style.FILL);
                        roomNamePaint.setColor(Color.WHITE);
                        canvas.drawPath(textPath, roomNamePaint);

                        /*关闭阴影*/
                        roomNamePaint.setShadowLayer(0f, 0, 0, ColorConst.roomUnderLayer);

                        /*draw text bg*/
                        roomNamePaint.setStyle(Paint.Style.FILL);
                        roomNamePaint.setColor(ColorConst.mapNormalColor[area.getId() - 1]);

                        /*draw text rect*/
                        textPath.reset();
                        textPath.moveTo(textRect.left, textRect.top + 20);
                        textPath.quadTo(textRect.left, textRect.top,
                                textRect.left + 20, textRect.top);
                        textPath.lineTo(textRect.right - 20, textRect.top);
                        textPath.quadTo(textRect.right, textRect.top,
                                textRect.right, textRect.top + 20);
                        textPath.lineTo(textRect.right, textRect.bottom - 20);
                        textPath.quadTo(textRect.right, textRect.bottom,
                                textRect.right - 20, textRect.bottom);
                        textPath.lineTo(textRect.centerX() + 20, textRect.bottom);
                        /*向下凸的中间位置*/
                        textPath.lineTo(textRect.centerX(), textRect.bottom + 20);
                        textPath.lineTo(textRect.centerX() - 20, textRect.bottom);
                        textPath.lineTo(textRect.left + 20, textRect.bottom);
                        textPath.quadTo(textRect.left, textRect.bottom,
                                textRect.left, textRect.bottom - 20);
                        textPath.close();

                        canvas.drawPath(textPath, roomNamePaint);


                        /*stroke 白边*/
                        elementPaint.setStyle(Paint.Style.STROKE);
                        elementPaint.setStrokeWidth(3);
                        elementPaint.setColor(Color.WHITE);

                        canvas.drawPath(textPath, elementPaint);

                        roomNamePaint.setTextAlign(Paint.Align.CENTER);
                        roomNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        roomNamePaint.setStrokeWidth(.5f);
                        /* 文字颜色*/
                        roomNamePaint.setColor(ColorConst.roomNameText);
                        Paint.FontMetricsInt fontMetrics = roomNamePaint.getFontMetricsInt();
                        /*居中的baseline写法*/
                        int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);

                        canvas.drawText(name, textRect.centerX(), baseline, roomNamePaint);

                        /*draw selected*/
                        roomSelected.setBounds((int) (textRect.centerX() - 30), (int) (textRect.bottom + 32),
                                (int) (textRect.centerX() + 30), (int) (textRect.bottom + 92));
                        roomSelected.draw(canvas);

                        /*描边后覆盖一次*/
                        canvas.drawText(name, textRect.centerX(), baseline, roomNamePaint);
                    } else {
                        roomNamePaint.setTextSize(12 * 2.666666666666667f);
                        roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);
                        float width = pointRect.width();
                        float leftRightSpacing = 20f;
                        float firstHeight = pointRect.height();
                        /*简易居中*/
                        textRect.set(x - (width + leftRightSpacing) / 2 - leftRightSpacing, y - firstHeight * 1f,
                                x + (width + leftRightSpacing) / 2 + leftRightSpacing, y + firstHeight * 1f);

                        roomNamePaint.setShadowLayer(20f, 0, 0, ColorConst.roomUnderLayer);
                        textPath.reset();
                        shadowRect.set(textRect.left - 1, textRect.top - 1, textRect.right + 1, textRect.bottom + 1);
                        /* 绘制阴影*/
                        textPath.moveTo(shadowRect.left, shadowRect.top + 20);
                        textPath.quadTo(shadowRect.left, shadowRect.top,
                                shadowRect.left + 20, shadowRect.top);
                        textPath.lineTo(shadowRect.right - 20, shadowRect.top);
                        textPath.quadTo(shadowRect.right, shadowRect.top,
                                shadowRect.right, shadowRect.top + 20);
                        textPath.lineTo(shadowRect.right, shadowRect.bottom - 20);
                        textPath.quadTo(shadowRect.right, shadowRect.bottom,
                                shadowRect.right - 20, shadowRect.bottom);
                        textPath.lineTo(shadowRect.left + 20, shadowRect.bottom);
                        textPath.quadTo(shadowRect.left, shadowRect.bottom,
                                shadowRect.left, shadowRect.bottom - 20);
                        textPath.close();

                        roomNamePaint.setStyle(Paint.Style.FILL);
                        roomNamePaint.setColor(ColorConst.roomUnderLayer);
                        canvas.drawPath(textPath, roomNamePaint);
                        /*关闭阴影*/
                        roomNamePaint.setShadowLayer(0f, 0, 0, ColorConst.roomUnderLayer);
                        /*设置底色*/
                        roomNamePaint.setColor(ColorConst.mapNormalColor[area.getId() - 1]);
                        roomNamePaint.setStyle(Paint.Style.FILL);
                        /* 绘制路径*/
                        textPath.reset();
                        textPath.moveTo(textRect.left, textRect.top + 20);
                        textPath.quadTo(textRect.left, textRect.top,
                                textRect.left + 20, textRect.top);
                        textPath.lineTo(textRect.right - 20, textRect.top);
                        textPath.quadTo(textRect.right, textRect.top,
                                textRect.right, textRect.top + 20);
                        textPath.lineTo(textRect.right, textRect.bottom - 20);
                        textPath.quadTo(textRect.right, textRect.bottom,
                                textRect.right - 20, textRect.bottom);
                        textPath.lineTo(textRect.left + 20, textRect.bottom);
                        textPath.quadTo(textRect.left, textRect.bottom,
                                textRect.left, textRect.bottom - 20);
                        textPath.close();

                        canvas.drawPath(textPath, roomNamePaint);
                        /*draw text*/
                        roomNamePaint.setColor(ColorConst.roomNameText);
                        roomNamePaint.setTextAlign(Paint.Align.CENTER);
                        roomNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        roomNamePaint.setStrokeWidth(.5f);
                        /*居中的baseline写法*/
                        Paint.FontMetricsInt fontMetrics = roomNamePaint.getFontMetricsInt();
                        int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                        canvas.drawText(name, textRect.centerX(), baseline, roomNamePaint);
                    }
                }
                canvas.restore();
            }
        }
    }

    /**
     * In Split, draws a straight red line between start and end once a drag has finished and a
     * room is selected.
     */
    private void drawSplitLine(Canvas canvas) {
        if (currentMode != JMapEditMode.Split) {
            return;
        }
        if (isDrawLineFinished
                && selectSplitAreaIds.size() > 0
                && !start.equals(end)) {
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.STROKE);
            elementPaint.setStrokeWidth(mapInRealityRatio);
            canvas.drawLine(start.x, start.y, end.x, end.y, elementPaint);
        }
    }

    public void resetDragPoint() {
        start.set(0, 0);
        end.set(0, 0);
    }

    /**
     * In Split, draws the dashed line and its end discs in canvas millimetres once both ends are
     * set and a room is selected.
     */
    private void drawDragLine(Canvas canvas) {
        if (currentMode != JMapEditMode.Split) {
            return;
        }
        if (start.x != 0 && start.y != 0
                && end.x != 0 && end.y != 0
                && selectSplitAreaIds.size() > 0 && !start.equals(end)) {
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.STROKE);
            elementPaint.setStrokeWidth(vertexPointLen / 5f);
            elementPaint.setPathEffect(dashPathEffect);
            path.reset();
            path.moveTo(start.x, start.y);
            path.lineTo(end.x, end.y);
            canvas.drawPath(path, elementPaint);
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setPathEffect(null);
            canvas.drawCircle(start.x, start.y, vertexPointLen / 1.5f, elementPaint);
            canvas.drawCircle(end.x, end.y, vertexPointLen / 1.5f, elementPaint);
        }
    }

    /**
     * Draws the robot at its last position, turned along its last step. While charging, it sits on
     * the charger with the charge square and, at full battery, a ring. Nothing is drawn before a
     * position is known.
     */
    private void drawIcon(Canvas canvas) {
        // 未获取到机械位置或异常时不进行绘制
        int x = 0, y = 0;
        int preRobotX = 0, preRobotY = 0;
        if (lastRobotPosX != -1 && lastRobotPosY != -1) {
            Point robotPos = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            x = robotPos.x;
            y = robotPos.y;
        }
        if (lastPreRobotPosX != -1 && lastPreRobotPosY != -1) {
            Point preRobotPos = convertWorldLocToCanvasLoc(lastPreRobotPosX, lastPreRobotPosY);
            preRobotX = preRobotPos.x;
            preRobotY = preRobotPos.y;
        }
        if (x == 0 && y == 0) return;
        // 获取图纸视觉逆向旋转
        float maintaiendDegree = getRotateDegree();
        // 计算图标相对地图是否有偏移角
        int noAreDegree = 0;
        if (preRobotX != 0 && preRobotY != 0)
            noAreDegree = (int) cosDegreeByCenter(preRobotX, preRobotY, preRobotX + 400, preRobotY, x, y);
        // 图标默认角度补偿
        noAreDegree += 90;
        if (isCharging) {
            if (chargeHandlePos[0] != 0 && chargeHandlePos[1] != 0) {
                x = chargeHandlePos[0];
                y = chargeHandlePos[1];
            }

            // 充电时再绘制充电区域禁区
            drawChargeForbidRect(x, y, canvas);

            Point chargePos = getAfterCanvasScaleAndTransPos(x, y);
            x = chargePos.x;
            y = chargePos.y;

            withoutScaleMatrix.reset();
            canvas.setMatrix(withoutScaleMatrix);
            // 53 px ring at 100 percent only; below that drawIconByPointAndAngle shows the
            // charging pulse instead.
            if (batteryLevel == 100) {
                elementPaint.setStyle(Paint.Style.STROKE);
                elementPaint.setStrokeWidth(4);
                elementPaint.setColor(ColorConst.chargeBgColor);
                canvas.drawCircle(x, y, 53f, elementPaint);
            }
            // 绘制机械图标或点
            drawIconByPointAndAngle(canvas, (int) maintaiendDegree + noAreDegree, 48f, x, y);
        } else {
            // 其他状态绘制小机械图标或定位点
            withoutScaleMatrix.reset();
            canvas.setMatrix(withoutScaleMatrix);
            Point robotPos = getAfterCanvasScaleAndTransPos(x, y);
            drawIconByPointAndAngle(canvas, (int) maintaiendDegree + noAreDegree, 24f, robotPos.x, robotPos.y);
        }
    }

    /**
     * 绘制行进路过轨迹点
     *
     * @param len    路径起点到当前点的长度
     * @param canvas 画布
     */
    private void drawPathSegment(float len, Canvas canvas) {
        pathMeasure.getPosTan(len, pos, tan);
        // Tangent angle in degrees plus 90 for the icon's default direction.
        final float degrees = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI) + 90;
        Point robotPos = getAfterCanvasScaleAndTransPos(pos[0], pos[1]);
        int x = robotPos.x, y = robotPos.y;
        withoutScaleMatrix.reset();
        withoutScaleMatrix.setRotate(degrees, x, y);
        canvas.setMatrix(withoutScaleMatrix);
        bitmapRect.set(x - 48, y - 48, x + 48, y + 48);
        canvas.drawBitmap(machineBm, null, bitmapRect, null);
    }

    /**
     * 绘制充电站禁区圆
     *
     * @param x      禁区圆X位置
     * @param y      禁区圆Y位置
     * @param canvas 画布
     */
    private void drawChargeForbidRect(int x, int y, Canvas canvas) {
        if (currentMode == JMapEditMode.AddForbidArea) {
            withoutScaleMatrix.reset();
            withoutScaleMatrix.set(matrix);
            canvas.setMatrix(withoutScaleMatrix);
            bitmapRect.set(x - chargeForbidAreaRadius, y - chargeForbidAreaRadius,
                    x + chargeForbidAreaRadius, y + chargeForbidAreaRadius);
            canvas.drawBitmap(chargeStationForbidZone, null, bitmapRect, null);
        }
    }

    /**
     * 指定绘制点和角度绘制机械角标
     *
     * @param canvas        画布
     * @param startArcAngle 绘制机械角标角度
     * @param startArcSize  绘制定位点半径
     * @param x             绘制X
     * @param y             绘制Y
     */
    private void drawIconByPointAndAngle(Canvas canvas, int startArcAngle, float startArcSize, final int x, final int y) {
        canvas.save();
        // Rotates around the icon centre; 0 skips the call.
        if (startArcAngle != 0) canvas.rotate(startArcAngle, x, y);

        if (machineBm != null) {
            // The pulse radius grows one per frame from 24 to 75 and then starts again. Its alpha
            // falls with it: 255 - r / 75 * 125 gives 215 at 24 and 130 at 75.
            circleInner += 1;
            if (circleInner > 75f) circleInner = 24f;

            // 机器人动画绘制
            if (isCleaning || isBackCharging) {
                // 清扫和返充动画
                int alpha = Math.max((int) (255f - circleInner / 75f * 125f), 0);
                elementPaint.setStyle(Paint.Style.FILL);
                elementPaint.setARGB(alpha, 255, 255, 255);
                canvas.drawCircle(x, y, circleInner, elementPaint);
            } else if (isFaulting) {
                // 故障动画
                int alpha = Math.max((int) (200f - circleInner / 75f * 125f), 0);
                elementPaint.setStyle(Paint.Style.FILL);
                elementPaint.setARGB(alpha, 0xAA, 0x21, 0x16);
                canvas.drawCircle(x, y, circleInner, elementPaint);
            } else if (isCharging && batteryLevel != 100) {
                // 充电动画
                int alpha = Math.max((int) (200f - circleInner / 75f * 125f), 0);
                elementPaint.setStyle(Paint.Style.FILL);
                elementPaint.setARGB(alpha, 0x00, 0xCE, 0x60);
                canvas.drawCircle(x, y, circleInner, elementPaint);
            }
            bitmapRect.set(x - 48, y - 48, x + 48, y + 48);

            // 保存机器人图标绘制区域矩阵
            forbidMatrix.reset();
            forbidMatrix.set(withoutScaleMatrix);
            forbidMatrix.postRotate(startArcAngle, x, y);

            // 绘制机械图标
            canvas.drawBitmap(machineBm, null, bitmapRect, null);
        } else {
            // 绘制定位点
            elementPaint.setStyle(Paint.Style.FILL);
            // Without a bitmap, draws a vector marker: a scan arc, a ring, a half-disc and a small
            // body, all scaled from startArcSize.
            float scanRange = startArcSize + 4;
            bitmapRect.set(x - scanRange, y - scanRange, x + scanRange, y + scanRange);
            elementPaint.setColor(ColorConst.robotScanColor);
            canvas.drawArc(bitmapRect, -225, -90, true, elementPaint);
            elementPaint.setColor(ColorConst.robotColor);
            canvas.drawCircle(x, y, startArcSize, elementPaint);
            elementPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, startArcSize - 2, elementPaint);

            elementPaint.setColor(ColorConst.robotBlueColor);
            bitmapRect.set(x - startArcSize + 2, y - startArcSize + 2,
                    x + startArcSize - 2, y + startArcSize - 2);
            canvas.drawArc(bitmapRect, 0, -180, true, elementPaint);

            elementPaint.setColor(ColorConst.robotColor);
            float spacing = startArcSize / 3;
            bitmapRect.set(x - spacing, y - spacing * 2.5f, x + spacing, y + spacing);
            canvas.drawRoundRect(bitmapRect, spacing, spacing, elementPaint);
            elementPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y - spacing * 1.5f, startArcSize / 9, elementPaint);
            canvas.drawCircle(x, y, startArcSize / 9, elementPaint);
            elementPaint.setColor(ColorConst.robotColor);
            canvas.drawCircle(x, y + startArcSize * 0.6f, startArcSize / 8, elementPaint);
        }
        canvas.restore();
    }

    /**
     * Gesture handling. One finger either edits what it pressed, depending on the mode, or pans
     * the map. Two fingers zoom about their midpoint. Lifting checks for taps, keeps areas inside
     * the map and clear of the charger, and clamps the zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Carpet mode is not part of this flag, so the 1000 mm jump guard does not apply to it.
        boolean isAddArea = currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea;
        // RESTRICT turns off pan, zoom and the parent's touch interception.
        boolean isScaleAndMoveBlock = currentMode == JMapEditMode.RESTRICT;

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                long timeMillis = SystemClock.elapsedRealtime();
                if (lastTouchTime != -1) {
                    long deltaTime = timeMillis - lastTouchTime;
                    // A second press within 200 ms is swallowed.
                    if (deltaTime < 200) {
                        return true;
                    }
                }
                lastTouchTime = timeMillis;

                mode = DRAG;
                isDrawLineFinished = false;
                isUnmovableAndUnScalable = false;
                lastOriginX = -1;
                lastOriginY = -1;
                x_down = event.getX();
                y_down = event.getY();
                lastMoveX = x_down;
                lastMoveY = y_down;

                sx = start.x;
                sy = start.y;
                ex = end.x;
                ey = end.y;

                currentTouchLinePointIndex = -1;
                rectSize = -1;

                Point point = getBeforeCanvasScaleAndTransPos(x_down, y_down);
                // In Split, a press sets the start point when no room is selected yet. With a room
                // and a finished line, it picks which endpoint to drag.
                if (currentMode == JMapEditMode.Split) {
                    if (selectSplitAreaIds.size() == 0) {
                        start.set(point.x, point.y);
                    } else {//在分割时，又重新设置了起点和终点的判断，则说明是想要更改重新分割分割线
                        if (start.x == 0 && start.y == 0) {
                            start.set(point.x, point.y);
                        }
                        if ((start.x != 0 || start.y != 0) && (end.x != 0 || end.y != 0)) {
                            //判断当前点击的是哪个点
                            currentTouchLinePointIndex = getTouchedLinePoint(point.x, point.y);
                        }
                    }
                } else {
                    start.set(point.x, point.y);
                }
                savedMatrix.set(matrix);
                isPointPassPolygon = false;

                isPointPassTmpRect = false;

                if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea
                        || currentMode == JMapEditMode.AddForbidArea) {
                    // Order matters. Without a selection, calcTouchArea selects first so
                    // getNearestPoint sees the new area. With one, the vertex is found first so
                    // calcTouchArea keeps the selection while a handle is held.
                    if (selectPolygonAreaIndex == -1) {
                        calcTouchArea(x_down, y_down);
                        currentSelectIndex = getNearestPoint(x_down, y_down);
                    } else {
                        currentSelectIndex = getNearestPoint(x_down, y_down);
                        calcTouchArea(x_down, y_down);
                    }
                    if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea) {
                        //记录四个点的信息
                        List<List<Integer>> e = null;
                        if (selectPolygonAreaIndex != -1) {
                            if (currentMode == JMapEditMode.AddForbidArea && selectPolygonAreaIndex < forbidAreaList.size()) {
                                e = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
                            }
                            if (currentMode == JMapEditMode.AddCleanArea && selectPolygonAreaIndex < cleanAreaList.size()) {
                                e = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
                            }
                        }

                        // Press-time snapshots that the drag handlers start from.
                        if (e != null && e.size() == 4) {
                            for (int i = 0; i < e.size(); i++) {
                                tmpLineArr[i * 2] = e.get(i).get(0);
                                tmpLineArr[i * 2 + 1] = e.get(i).get(1);
                            }
                        }


                        if (e != null) {
                            for (int i = 0; i < e.size(); i++) {
                                if (i < 5) {
                                    tmp10[i * 2] = e.get(i).get(0);
                                    tmp10[i * 2 + 1] = e.get(i).get(1);
                                }
                            }
                        }
                    }
                    isPointPassPolygon = isPointPassPolygon(x_down, y_down);

                    //如果已经选择了禁区或则则将currentSelectIndex置为-1 必须点击选中禁区才能操作该禁区的边框
                    if (rectSize != -1 && isPointPassPolygon) {
                        currentSelectIndex = -1;
                    }

                    //禁区线墙编辑
                    if (currentMode == JMapEditMode.AddForbidArea) {
                        if (currentSelectIndex == 2 && (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size())) {
                            boolean forbidLineArea = isForbidLineArea(forbidAreaList.get(selectPolygonAreaIndex));
                            if (forbidLineArea) {
                                isSelectedForbidLine = true;
                            }
                        }
                    }
                }

                if (currentMode == JMapEditMode.AddCurPoint) {
                    isPointPassTmpRect = isPointPassRange(x_down, y_down);
                }

                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                if (!isScaleAndMoveBlock) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Scales a copy of the press-time matrix by newDist / oldDist about the midpoint,
                // so zoom does not build up: 200 px growing to 300 px gives 1.5.
                if (mode == ZOOM && !isScaleAndMoveBlock) {
                    candidateMatrix.set(savedMatrix);
                    float newDist = (float) spacing(event);
                    float scale = newDist / oldDist;
                    candidateMatrix.postScale(scale, scale, mid.x, mid.y);
                    matrix.set(candidateMatrix);
                    validate();
                } else if (mode == DRAG) {//移动
                    //本次移动是否已被编辑操作消费，消费后不再平移地图
                    boolean isMoveHandled = isScaleAndMoveBlock;
                    float horDistance = event.getX();
                    float verDistance = event.getY();
                    Point moveResult = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                    Point point1 = getBeforeCanvasScaleAndTransPos(x_down, y_down);

                    // lastOriginX/Y is set on the first move. A move landing more than 1000 mm
                    // from it while editing a selected area is dropped and becomes the new
                    // reference.
                    if (lastOriginX == -1 && lastOriginY == -1) {
                        lastOriginX = moveResult.x;
                        lastOriginY = moveResult.y;
                    } else {
                        double distance = getDistance(lastOriginX, lastOriginY, moveResult.x, moveResult.y);
                        if (isAddArea && selectPolygonAreaIndex != -1 && distance > 1000) {
                            lastOriginX = moveResult.x;
                            lastOriginY = moveResult.y;
                            return true;
                        }
                    }

                    if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea ||
                            currentMode == JMapEditMode.AddForbidArea) {
                        //如果点是区块中的角点，则拖动角点
                        if (currentSelectIndex != -1 && currentSelectIndex < currentVertexSize) {
                            int cx = moveResult.x;
                            int cy = moveResult.y;
                            processPointMove(currentSelectIndex, cx, cy,
                                    moveResult.x - point1.x, moveResult.y - point1.y);
                            isUnmovableAndUnScalable = true;
                            isMoveHandled = true;
                        } else {
                            //如果点是区块中的，则平移区块
                            if (isPointPassPolygon) {
                                //禁区线平移
                                if (isSelectedForbidLine) {
                                    processForbidLineMove(moveResult.x, moveResult.y);
                                } else {
                                    processPolygonMove(moveResult.x - point1.x, moveResult.y - point1.y);
                                }
                                isUnmovableAndUnScalable = true;
                                isMoveHandled = true;
                            }
                        }
                    }

                    if (currentMode == JMapEditMode.AddCurPoint) {
                        if (isPointPassTmpRect && isTmpRectMovable) {
                            processTmpRectMove(event.getX(), event.getY());
                            isUnmovableAndUnScalable = true;
                            isMoveHandled = true;
                        }
                    }

                    if (currentMode == JMapEditMode.Split) {
                        if ((!selectSplitAreaIds.isEmpty()) && currentTouchLinePointIndex >= 0) {
                            int tx = moveResult.x;
                            int ty = moveResult.y;
                            if (currentTouchLinePointIndex == 0) {
                                start.set(tx, ty);
                            } else if (currentTouchLinePointIndex == 1) {
                                end.set(tx, ty);
                            }
                            validate();
                            isUnmovableAndUnScalable = true;
                            isMoveHandled = true;
                        }
                    }

                    // Nothing consumed the move, so the map pans by the total finger offset since
                    // the press.
                    if (!isMoveHandled) {//平移
                        candidateMatrix.set(savedMatrix);
                        candidateMatrix.postTranslate(event.getX() - x_down, event.getY() - y_down);
                        matrix.set(candidateMatrix);
                        validate();
                    }
                    lastMoveX = event.getX();
                    lastMoveY = event.getY();

                }
                break;
            case MotionEvent.ACTION_UP:
                isUnmovableAndUnScalable = false;
                //判断区域是否和充电座禁区相交
                if (mode == DRAG && currentMode == JMapEditMode.AddForbidArea) {
                    processChargeInside();
                }

                // The move listener fires only when an area or vertex was dragged more than 5 px.
                if (mode == DRAG && selectPolygonAreaIndex != -1 && (isPointPassPolygon || currentSelectIndex != -1) &&
                        (Math.abs(x_down - event.getX()) > 5 || Math.abs(y_down - event.getY()) > 5)) {
                    if (this.onPolygonMovedListener != null) {
                        this.onPolygonMovedListener.onPolygonMoved();
                    }
                }
                Point point1 = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                int cx = point1.x;
                int cy = point1.y;
                // In Split, the first drag's end sets the line end. Later, a moved endpoint snaps
                // to the nearest boundary cell of the selected room, and the press-time line
                // returns if snapping fails.
                if (currentMode == JMapEditMode.Split) {
                    //第一次初始化
                    if (selectSplitAreaIds.size() == 0) {
                        end.set(cx, cy);
                    } else {//第二次开始不再滑动重建，而是移动
                        if (end.x == 0 && end.y == 0) {
                            end.set(cx, cy);
                            synchronized (edgePointLockObj) {
                                boolean res = processLineAttachPoint();
                                //附加失败，则直接还原
                                if (!res) {
                                    start.set(sx, sy);
                                    end.set(ex, ey);
                                }
                            }
                        } else {//将end点移动到附着在房间边上
                            if (currentTouchLinePointIndex >= 0) {
                                synchronized (edgePointLockObj) {
                                    boolean res = processLineAttachPoint();
                                    //附加失败，则直接还原
                                    if (!res) {
                                        start.set(sx, sy);
                                        end.set(ex, ey);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    end.set(cx, cy);
                }
                // Moves dragged clean and carpet areas back inside the map, and keeps the point
                // square inside it.
                synchronized (pathLockObj) {
                    try {
                        processOutOfMap();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                // Clamps the zoom and brings the map back if it left the view.
                matrixCheck(mid.x, mid.y);
                // Two presses within 300 ms count as a tap at the press point; first and second
                // are cleared afterwards.
                if (second - first <= 300 && second - first > 0) {
                    first = 0;
                    second = 0;
                    respondSingleClick(x_down, y_down);
                } else {//判断是否需要点击
                    float nowX = event.getX();
                    float nowY = event.getY();
                    // Less than 5 px of movement is a tap. In Split with a room selected it
                    // switches rooms instead of running the normal tap handling.
                    if ((Math.abs(x_down - nowX) < 5) && (Math.abs(y_down - nowY) < 5)) {
                        first = 0;
                        second = 0;
                        if (currentMode == JMapEditMode.Split) {
                            if (selectSplitAreaIds.isEmpty()) {
                                respondSingleClick(x_down, y_down);
                            } else {
                                splitAreaChangeSelectRoom();
                            }
                        } else {
                            respondSingleClick(x_down, y_down);
                        }
                    } else {
                        //绘制分割线 第一次分割
                        if (currentMode == JMapEditMode.Split) {
                            isDrawLineFinished = true;
                            validate();
                        }
                    }
                }
                if (!isScaleAndMoveBlock) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Gesture state is cleared only after the tap handlers, which still read the
                // grabbed vertex.
                mode = NONE;
                isPointPassPolygon = false;
                currentSelectIndex = -1;
                isSelectedForbidLine = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                isUnmovableAndUnScalable = false;
                if (!isScaleAndMoveBlock) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mode = NONE;
                isPointPassPolygon = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                 mode = ZOOM;
                 // Spacing and midpoint at the start of the pinch, against the current matrix.
                 oldDist = (float) spacing(event);
                 savedMatrix.set(matrix);
                 midPoint(mid, event);
                 lastMoveX = -1;
                 lastMoveY = -1;
                 lastOriginX = -1;
                 lastOriginY = -1;
                 rectSize = -1;
                currentSelectIndex = -1;
                isUnmovableAndUnScalable = false;
                if (!isScaleAndMoveBlock) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!isScaleAndMoveBlock) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    //还原点的坐标原位
    private void restoreOriginPoint() {
        //记录四个点的信息
        List<List<Integer>> e = null;
        if (selectPolygonAreaIndex != -1) {
            if (currentMode == JMapEditMode.AddForbidArea && selectPolygonAreaIndex < forbidAreaList.size()) {
                e = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
            }
            if (currentMode == JMapEditMode.AddCleanArea && selectPolygonAreaIndex < cleanAreaList.size()) {
                e = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
            }
        }

        if (e != null && e.size() == 4) {
            for (int i = 0; i < tmpLineArr.length / 2; i++) {
                e.get(i).set(0, (int) tmpLineArr[i * 2]);
                e.get(i).set(1, (int) tmpLineArr[i * 2 + 1]);
            }
        }
    }

    /**
     * In Split, a tap on another room switches the selection to it and recomputes the default
     * line. Taps on the same room or outside rooms change nothing.
     */
    private void splitAreaChangeSelectRoom() {
        Point point = getBeforeCanvasScaleAndTransPos(x_down, y_down);
        int areaId = getTouchPointAreaId(point.x, point.y);
        if (areaId >= 1 && areaId <= 15) {//点击到房间范围
            if (selectSplitAreaIds.get(0) != areaId) {
                //取消选中
                autoAreaToggle(false);
                //设置新的选中id
                selectSplitAreaIds.clear();
                selectSplitAreaIds.add(areaId);
                //重新选中
                autoAreaToggle(true);
                if (onSelectAreaListener != null) {
                    AutoAreaValue result = null;
                    if (!areaBeansList.isEmpty()) {
                        Iterator<AutoAreaValue> iterator = areaBeansList.iterator();
                        while (iterator.hasNext()) {
                            AutoAreaValue areaValueBean = iterator.next();
                            if (areaValueBean.getId() == areaId) {
                                result = areaValueBean;
                                break;
                            }
                        }
                    }
                    onSelectAreaListener.onAreaSelect(result);
                }
                validate();
            }
        }
    }

    //根据坐标返回其所在房间id
    private int getTouchPointAreaId(int x, int y) {
        x = (int) (x / mapInRealityRatio);
        y = mapHeight - (int) (y / mapInRealityRatio) - 1;
        y = y * mapWidth + x;
        if (y < 0 || y >= mapData.length) {
            return -1;
        } else {
            return mapData[y];
        }
    }

    public double getDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Largest distance from the point to any vertex; null gives 0 and an empty list gives -1.
     */
    public double getDistance(double px, double py, List<List<Integer>> vertex) {
        if (vertex == null) {
            return 0;
        }
        double distance = -1;

        for (int i = 0; i < vertex.size(); i++) {
            double temp = getDistance(px, py, vertex.get(i).get(0), vertex.get(i).get(1));
            if (temp > distance) {
                distance = temp;
            }
        }
        return distance;
    }

    //选中的禁区与充电座禁区相交时，将禁区移出充电座禁区
    private boolean processChargeInside() {
        int chargeX = chargeHandlePos[0];
        int chargeY = chargeHandlePos[1];
        // Without a charger, a charging robot's position stands in for it. With neither, nothing
        // moves.
        if ((chargeX == 0 && chargeY == 0)) {
            if (lastRobotPosX == -1) {//定位还没完成
                return false;
            }
            if (lastRobotPosY == -1) {//定位还没完成
                return false;
            }

            if (!isCharging) {//未处于充电状态
                return false;
            }

            Point point = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            chargeX = point.x;
            chargeY = point.y;
            genChargeForbidArea(true);
        }


        //最大距离
        int tmpNearestDis = chargeForbidAreaRadius;
        //对角线长度
        double r = Math.sqrt(2 * tmpNearestDis * tmpNearestDis);

        if (selectPolygonAreaIndex < forbidAreaList.size() && selectPolygonAreaIndex >= 0) {
            //选中的禁区
            SweepArea sweepArea = forbidAreaList.get(selectPolygonAreaIndex);
            List<List<Integer>> areaPoints = sweepArea.getVertexs();
            if (areaPoints == null) {
                return false;
            }

            boolean intersect = PolygonIntersectionUtil.intersectionJudgment(chargeForbidArea, areaPoints);
            if (intersect) {//相交 说明有交集 需要移动位置 计算区域中点离充电座中点的角度
                getCenterOfGravityPoint(areaPoints);
                double forbidX = cachePoint[0];
                double forbidY = cachePoint[1];

                double callAreCenterForbidDis = getDistance(forbidX, forbidY, areaPoints);
                double disTotal = callAreCenterForbidDis + r;


                double disX = forbidX - chargeX;
                double disY = forbidY - chargeY;

                double disC = Math.sqrt(disX * disX + disY * disY);
                //缩放比
                double par = disTotal / disC;

                //新的区域中点坐标 计算平移距离即可
                double newAreaX = (par * disX);
                double newAreaY = (par * disY);


                int mx = (int) (newAreaX - disX);
                int my = (int) (newAreaY - disY);
                chargeAvoidX = mx;
                chargeAvoidY = my;
                relocationPolygon(mx, my);
                return true;
            }
        }
        return false;
    }

    /**
     * True when the robot's last position lies in any forbid area, walls included, tested on their
     * own vertices.
     */
    public boolean isRobotInForbidArea() {
        if (lastRobotPosX != -1 && lastRobotPosY != -1) {
            Point robotPoint = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            // 检测机器人是否在禁区内
            for (SweepArea forbidArea : forbidAreaList) {
                //点是否在地图的多边形上
                boolean isPassPolygon = isPointPassPolygon(robotPoint.x, robotPoint.y, forbidArea.getVertexs());
                if (isPassPolygon) return true;
            }

        }
        return false;
    }

    /**
     * True when the point-clean square is fully covered by non-wall forbid areas.
     * REVERSE_DIFFERENCE leaves the part of the square outside the forbid shapes, and an empty
     * result means no part is outside.
     */
    public boolean isTmpRectInForbidArea() {
        // 检测临时矩形是否在禁区内
        if (pointCleanPos.x > 0 && pointCleanPos.y > 0) {
            // 临时矩形区域中心
            int cleanRectVertexX = pointCleanPos.x;
            int cleanRectVertexY = pointCleanPos.y;

            int halfRectEdge = (int) ((isCurPointClean ? curPointCleanEdgePixel : pointCleanEdgePixel) / 2f);
            int left = cleanRectVertexX - halfRectEdge;
            int top = cleanRectVertexY - halfRectEdge;
            int right = cleanRectVertexX + halfRectEdge;
            int bottom = cleanRectVertexY + halfRectEdge;

            //画清扫区的path
            innerPath.reset();
            innerPath.setFillType(Path.FillType.WINDING);
            innerPath.moveTo(left, top);
            innerPath.lineTo(right, top);
            innerPath.lineTo(right, bottom);
            innerPath.lineTo(left, bottom);
            innerPath.close();

            //画禁区的path
            outPath.reset();
            outPath.setFillType(Path.FillType.WINDING);
            for (SweepArea forbidArea : forbidAreaList) {
                List<List<Integer>> vertex = forbidArea.getVertexs();
                if (isForbidLineArea(forbidArea)) continue;
                lineShapeWithPath(vertex, outPath);
            }

            //判断清扫区是否完全被禁区覆盖
            substractPath.reset();
            substractPath.op(outPath, innerPath, Path.Op.REVERSE_DIFFERENCE);
            return substractPath.isEmpty() ;
        }

        return false;
    }

    /**
     * Appends the vertices to the path as one closed contour; the path is not reset, so several
     * areas can be collected in one path.
     */
    private void lineShapeWithPath(List<List<Integer>> vertex, Path path) {
        if (vertex != null && !vertex.isEmpty()) {
            for (int i = 0; i < vertex.size(); i++) {
                if (i == 0) {
                    path.moveTo(vertex.get(i).get(0), vertex.get(i).get(1));
                } else {
                    path.lineTo(vertex.get(i).get(0), vertex.get(i).get(1));
                }
            }
            path.close();
        }
    }

    /**
     * True when any one clean area is fully covered by the non-wall forbid areas, using the same
     * path difference.
     */
    public boolean isCleanAreaInForbidArea() {
        // 检测清扫区是否在禁区内
        if (cleanAreaList.isEmpty()) return false;

        // 禁区版图
        outPath.reset();
        outPath.setFillType(Path.FillType.WINDING);
        for (SweepArea forbidArea : forbidAreaList) {
            List<List<Integer>> vertex = forbidArea.getVertexs();
            if (isForbidLineArea(forbidArea)) continue;
            lineShapeWithPath(vertex, outPath);
        }

        // 清扫区是否完全在禁区内
        for (SweepArea cleanArea : cleanAreaList) {
            List<List<Integer>> cleanAreaVertex = cleanArea.getVertexs();
            if (cleanAreaVertex == null) continue;
            innerPath.reset();
            innerPath.setFillType(Path.FillType.WINDING);
            lineShapeWithPath(cleanAreaVertex, innerPath);
            substractPath.reset();
            substractPath.op(outPath, innerPath, Path.Op.REVERSE_DIFFERENCE);
            if (substractPath.isEmpty()) return true;
        }

        return false;
    }

    public boolean isCleanning() {
        return isCleaning;
    }

    /**
     * After a drag of vertex 2 of a rectangle, widens each axis whose gap between vertices 0 and 2
     * is under AreaMinEdgePixel, moving one of the two corners by which half it lies in. It then
     * rebuilds vertices 1 and 3 as an axis-aligned rectangle.
     */
    private void processRectEdgeIllegal() {
        if (mode == DRAG && (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCarpetArea)) {
            List<SweepArea> areaList;
            if (currentMode == JMapEditMode.AddCleanArea) {
                areaList = cleanAreaList;
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                areaList = forbidAreaList;
            } else {
                areaList = carpetAreaList;
            }
            if (currentSelectIndex != -1 && selectPolygonAreaIndex != -1) {
                if (selectPolygonAreaIndex < areaList.size()) {
                    List<List<Integer>> vertexs = areaList.get(selectPolygonAreaIndex).getVertexs();
                    if (vertexs != null && currentSelectIndex >= 0 && currentSelectIndex < vertexs.size()) {
                        if (vertexs.size() == 4) {
                            // 矩形只在拖动第三个顶点时校验最小边长
                            if (currentSelectIndex == 2) {
                                boolean shouldUpdate = false;
                                List<Integer> coordinates3 = vertexs.get(0);
                                List<Integer> coordinates4 = vertexs.get(2);

                                int editPosXc3 = coordinates3.get(0);
                                int editPosYc3 = coordinates3.get(1);
                                int editPosXc4 = coordinates4.get(0);
                                int editPosYc4 = coordinates4.get(1);


                                boolean isTouchFirstLeftArea = editPosXc3 <= mapWidth / 2;
                                boolean isTouchFirstBottomArea = editPosYc3 <= mapHeight / 2;


                                if (editPosXc3 >= editPosXc4) {
                                    if (editPosXc3 - editPosXc4 < AreaMinEdgePixel) {
                                        if (isTouchFirstLeftArea) {
                                            int x = Math.min(editPosXc4 + AreaMinEdgePixel, mapWidth);
                                            vertexs.get(0).set(0, x);
                                        } else {
                                            int x = Math.max(editPosXc3 - AreaMinEdgePixel, 0);
                                            vertexs.get(2).set(0, x);
                                        }
                                        shouldUpdate = true;
                                    }
                                } else {
                                    if (editPosXc4 - editPosXc3 < AreaMinEdgePixel) {
                                        if (isTouchFirstLeftArea) {
                                            int x = Math.min(editPosXc3 + AreaMinEdgePixel, mapWidth);
                                            vertexs.get(2).set(0, x);
                                        } else {
                                            int x = Math.max(editPosXc4 - AreaMinEdgePixel, 0);
                                            vertexs.get(0).set(0, x);
                                        }
                                        shouldUpdate = true;
                                    }
                                }

                                if (editPosYc3 >= editPosYc4) {
                                    if (editPosYc3 - editPosYc4 < AreaMinEdgePixel) {
                                        if (isTouchFirstBottomArea) {
                                            int y = Math.min(editPosYc4 + AreaMinEdgePixel, mapHeight);
                                            vertexs.get(0).set(1, y);
                                        } else {
                                            int y = Math.max(editPosYc3 - AreaMinEdgePixel, 0);
                                            vertexs.get(2).set(1, y);
                                        }
                                        shouldUpdate = true;
                                    }
                                } else {
                                    if (editPosYc4 - editPosYc3 < AreaMinEdgePixel) {
                                        if (isTouchFirstBottomArea) {
                                            int y = Math.min(editPosYc3 + AreaMinEdgePixel, mapHeight);
                                            vertexs.get(2).set(1, y);
                                        } else {
                                            int y = Math.max(editPosYc4 - AreaMinEdgePixel, 0);
                                            vertexs.get(0).set(1, y);
                                        }
                                        shouldUpdate = true;
                                    }
                                }


                                if (shouldUpdate) {
                                    vertexs.get(1).set(0, vertexs.get(2).get(0));
                                    vertexs.get(1).set(1, vertexs.get(0).get(1));
                                    vertexs.get(3).set(0, vertexs.get(0).get(0));
                                    vertexs.get(3).set(1, vertexs.get(2).get(1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * After a drag, shifts the whole clean or carpet area back inside 0 to the map size on each
     * axis. Example: a vertex at x = -300 moves every vertex 300 right. In point mode it clamps
     * the square's centre half a side from each edge, so with side 1450 an x of 400 becomes 725.
     */
    private void processOutOfMap() {
        if (mode != DRAG) {
            return;
        }

        // 非法性校验
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> areaList;
            if (currentMode == JMapEditMode.AddCleanArea) {
                areaList = cleanAreaList;
            } else {
                areaList = carpetAreaList;
            }
            if (currentSelectIndex == -1 && isPointPassPolygon && selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < areaList.size()
                    || currentSelectIndex != -1) {
                List<List<Integer>> vertexs = areaList.get(selectPolygonAreaIndex).getVertexs();
                if (vertexs == null) return;

                int offsetXLeft = 0;
                int offsetXRight = 0;
                int offsetYTop = 0;
                int offsetYBottom = 0;


                //找出超出地图的偏移量
                for (int i = 0; i < vertexs.size(); i++) {
                    int editPosX = vertexs.get(i).get(0);
                    int editPosY = vertexs.get(i).get(1);

                    if (editPosX < 0) {
                        if (offsetXLeft > editPosX) {
                            offsetXLeft = editPosX;
                        }
                    } else if (editPosX > mapWidthInMM) {
                        int widthOffset = editPosX - mapWidthInMM;
                        if (widthOffset > offsetXRight) {
                            offsetXRight = widthOffset;
                        }
                    }


                    if (editPosY < 0) {
                        if (offsetYTop > editPosY) {
                            offsetYTop = editPosY;
                        }
                    } else if (editPosY > mapHeightInMM) {
                        int heightOffset = editPosY - mapHeightInMM;
                        if (heightOffset > offsetYBottom) {
                            offsetYBottom = heightOffset;
                        }
                    }
                }


                if (offsetXLeft != 0 || offsetYTop != 0 || offsetXRight != 0 || offsetYBottom != 0) {
                    //把清扫区或者地毯区平移回地图内
                    for (int i = 0; i < vertexs.size(); i++) {

                        int editPosX = vertexs.get(i).get(0);
                        int editPosY = vertexs.get(i).get(1);

                        if (offsetXLeft != 0) {
                            vertexs.get(i).set(0, editPosX - offsetXLeft);
                        }

                        if (offsetYTop != 0) {
                            vertexs.get(i).set(1, editPosY - offsetYTop);
                        }

                        if (offsetXRight != 0) {
                            vertexs.get(i).set(0, editPosX - offsetXRight);
                        }

                        if (offsetYBottom != 0) {
                            vertexs.get(i).set(1, editPosY - offsetYBottom);
                        }
                    }
                    validate();
                }
            }
        } else if (currentMode == JMapEditMode.AddCurPoint) {
            if (isPointPassTmpRect && isTmpRectMovable) {
                // 把临时点区域限制在地图范围内
                int editPosX = pointCleanPos.x;
                int editPosY = pointCleanPos.y;
                boolean shouldUpdate = false;

                int halfRectEdge = pointCleanEdgePixel / 2;
                if (editPosX < halfRectEdge) {
                    editPosX = halfRectEdge;
                    shouldUpdate = true;
                } else if (editPosX > mapWidthInMM - halfRectEdge) {
                    editPosX = mapWidthInMM - halfRectEdge;
                    shouldUpdate = true;
                }
                if (editPosY < halfRectEdge) {
                    editPosY = halfRectEdge;
                    shouldUpdate = true;
                } else if (editPosY > mapHeightInMM - halfRectEdge) {
                    editPosY = mapHeightInMM - halfRectEdge;
                    shouldUpdate = true;
                }
                if (shouldUpdate) {
                    pointCleanPos.set(editPosX, editPosY);
                }
            }
        }


    }

    /**
     * Collects the boundary cells of the first selected room: cells on the map border, and cells
     * with a neighbour, diagonals included, that is a wall, unknown, 0xff or another room. Each
     * point is stored in canvas cell coordinates (flipped row).
     */
    private void findEdgesPoint() {
        if (currentMode != JMapEditMode.Split || selectSplitAreaIds.size() == 0) {
            return;
        }
        int splitId = selectSplitAreaIds.get(0);
        edgesPoint.clear();
        if (mapData == null || mapData.length < 1) {
            return;
        }

        // 收集所选分区的边缘点
        for (int index = 0; index < mapData.length; index++) {
            if (mapData[index] == splitId) {
                int yData = index / mapWidth;
                int xData = index % mapWidth;

                int yDataReal = mapHeight - yData;

                int y1 = yDataReal - 1;
                int y2 = yDataReal - 2;
                int x1 = xData - 1;
                int x2 = xData + 1;
                // A cell on any border of the map is taken as an edge without checking its
                // neighbours.
                if (y2 < 0 || x1 < 0 || yDataReal >= mapHeight || x2 >= mapWidth) {
                    edgesPoint.add(new Point(xData, y1));
                    continue;
                }

                // With row r and column c of the grid data, the eight indexes are rows r - 1 to r
                // + 1 and columns c - 1 to c + 1.
                int index1 = (mapHeight - 1 - y2) * mapWidth + xData;
                int index2 = (mapHeight - 1 - y1) * mapWidth + x1;
                int index3 = (mapHeight - 1 - y1) * mapWidth + x2;
                int index4 = (mapHeight - 1 - yDataReal) * mapWidth + xData;
                int index5 = (mapHeight - 1 - y2) * mapWidth + x1;
                int index6 = (mapHeight - 1 - yDataReal) * mapWidth + x1;
                int index7 = (mapHeight - 1 - y2) * mapWidth + x2;
                int index8 = (mapHeight - 1 - yDataReal) * mapWidth + x2;

                if (judgeIndexIsEdge(index1, xData, y1)) continue;

                if (judgeIndexIsEdge(index2, xData, y1)) continue;

                if (judgeIndexIsEdge(index3, xData, y1)) continue;

                if (judgeIndexIsEdge(index4, xData, y1)) continue;

                if (judgeIndexIsEdge(index5, xData, y1)) continue;

                if (judgeIndexIsEdge(index6, xData, y1)) continue;

                if (judgeIndexIsEdge(index7, xData, y1)) continue;

                judgeIndexIsEdge(index8, xData, y1);

            }
        }
    }

    /**
     * Adds the cell as an edge when the neighbour at index holds code -1 (0xff), 127 or 0, or
     * another room code from 0 to 15. Indexes outside the grid are ignored.
     */
    private boolean judgeIndexIsEdge(int index, int xData, int y1) {
        int splitId = -1;
        if (!selectSplitAreaIds.isEmpty()) {
            splitId = selectSplitAreaIds.get(0);
        }
        if (index < mapData.length && index >= 0) {
            byte mapCode = mapData[index];
            if (mapCode == (byte) -1 || mapCode == (byte) 127 || mapCode == (byte) 0) {
                edgesPoint.add(new Point(xData, y1));
                return true;
            } else if (splitId != -1 && mapCode >= 0 && mapCode <= 15 && mapCode != splitId) {
                edgesPoint.add(new Point(xData, y1));
                return true;
            }
        }
        return false;
    }

    /**
     * Snaps the grabbed split endpoint to the nearest boundary cell, converted to millimetres.
     * Returns false when no endpoint is grabbed, when it sits at (0, 0), or when there are no
     * boundary cells.
     */
    private boolean processLineAttachPoint() {
        float pointX = 0, pointY = 0;
        if (currentTouchLinePointIndex == 0) {
            pointX = start.x;
            pointY = start.y;
        } else if (currentTouchLinePointIndex == 1) {
            pointX = end.x;
            pointY = end.y;
        }
        if (pointX != 0 || pointY != 0) {
            int x1 = -1;
            int y1 = -1;
            double disMin = Double.MAX_VALUE;
            for (int index = 0; index < edgesPoint.size(); index++) {
                Point point = edgesPoint.get(index);
                float pointXreal = point.x * mapInRealityRatio;
                float pointYreal = point.y * mapInRealityRatio;
                double dis = getDistance(pointX, pointY, pointXreal, pointYreal);
                if (dis < disMin) {
                    disMin = dis;
                    x1 = (int) pointXreal;
                    y1 = (int) pointYreal;
                }
            }

            if (x1 != -1 || y1 != -1) {
                if (currentTouchLinePointIndex == 0) {
                    start.set(x1, y1);
                } else if (currentTouchLinePointIndex == 1) {
                    end.set(x1, y1);
                } else {
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Finds the boundary cells on the split line, within a cell of it, or on the same row or
     * column for a level or upright line. It sets start and end to the two farthest apart.
     */
    private void processLinePoint() {
        int minX = Integer.MAX_VALUE;
        int maxX = -1;
        int minY = Integer.MAX_VALUE;
        int maxY = -1;
        float a = end.y - start.y;
        float b = start.x - end.x;
        float c = end.x * start.y - start.x * end.y;
        List<Point> comintationPointList = new ArrayList<>();
        boolean isSpecialLine1 = start.y == end.y;
        boolean isSpecialLine2 = start.x == end.x;
        int pixelXRadio = (int) (start.x / mapInRealityRatio);
        int pixelYRadio = (int) (start.y / mapInRealityRatio);
        for (int i = 0; i < edgesPoint.size(); i++) {
            Point point = edgesPoint.get(i);
            if (isSpecialLine1) {
                if (point.y == pixelYRadio) {
                    if (point.x < minX) {
                        minX = point.x;
                    }

                    if (point.x > maxX) {
                        maxX = point.x;
                    }
                }
            } else if (isSpecialLine2) {
                if (point.x == pixelXRadio) {
                    if (point.y < minY) {
                        minY = point.y;
                    }

                    if (point.y > maxY) {
                        maxY = point.y;
                    }
                }
            } else {
                float pointX = point.x * mapInRealityRatio;
                float pointY = point.y * mapInRealityRatio;
                double dis = Math.abs(a * pointX + b * pointY + c) / Math.sqrt(a * a + b * b);
                if (dis < mapInRealityRatio) {
                    comintationPointList.add(new Point((int) pointX, (int) pointY));
                }
            }
        }

        if (isSpecialLine1) {
            comintationPointList.add(new Point((int) (minX * mapInRealityRatio), (int) start.y));
            comintationPointList.add(new Point((int) (maxX * mapInRealityRatio), (int) start.y));
        } else if (isSpecialLine2) {
            comintationPointList.add(new Point((int) (start.x), (int) (minY * mapInRealityRatio)));
            comintationPointList.add(new Point((int) (start.x), (int) (maxY * mapInRealityRatio)));
        }


        List<Point> finalPoint = findLargestDisPoints(comintationPointList);
        if (finalPoint.size() >= 2) {
            Point point1 = finalPoint.get(0);
            Point point2 = finalPoint.get(1);

            start.set(point1.x, point1.y);
            end.set(point2.x, point2.y);
            validate();
        } else if (finalPoint.size() == 1) {
            Point point1 = finalPoint.get(0);
            Point point2 = findNearestDisPoints(comintationPointList, point1);
            start.set(point1.x, point1.y);
            end.set(point2.x, point2.y);
            validate();
        }
    }

    /**
     * Places a default split line across the selected room. A box wider than tall gets a vertical
     * line at its centre column, from the lowest to the highest boundary cell in that column; a
     * taller box gets a horizontal line the same way.
     */
    private void getCenterLinePoints(List<Point> points) {
        Rect rect = PointUtil.get().getPointsBounds(points);
        int width = rect.width();
        int height = rect.height();
        int maxX = -1;
        int maxY = -1;
        int minY = Integer.MAX_VALUE;
        float startX, startY, endX, endY;
        int minX = Integer.MAX_VALUE;
        if (width >= height) {
            int centerX = rect.centerX();
            for (Point point : points) {
                if (point.x == centerX) {
                    if (point.y > maxY) {
                        maxY = point.y;
                    }
                    if (point.y < minY) {
                        minY = point.y;
                    }
                }
            }

            startX = centerX * mapInRealityRatio;
            startY = minY * mapInRealityRatio;
            endX = centerX * mapInRealityRatio;
            endY = maxY * mapInRealityRatio;
            start.set(startX, startY);
            end.set(endX, endY);
            validate();
        } else {
            int centerY = rect.centerY();
            for (Point point : points) {
                if (point.y == centerY) {
                    if (point.x > maxX) {
                        maxX = point.x;
                    }
                    if (point.x < minX) {
                        minX = point.x;
                    }
                }
            }

            startX = minX * mapInRealityRatio;
            startY = centerY * mapInRealityRatio;
            endX = maxX * mapInRealityRatio;
            endY = centerY * mapInRealityRatio;
            start.set(startX, startY);
            end.set(endX, endY);
            validate();
        }
    }

    /**
     * Returns the two points farthest apart by checking every pair. Lists of two or fewer points
     * are returned as they are.
     */
    private List<Point> findLargestDisPoints(List<Point> comintationPointList) {
        int tmpMaxIndex = -1;
        int tmpMaxIndex2 = -1;
        List<Point> result = new ArrayList<>();
        if (comintationPointList.size() <= 2) {
            return comintationPointList;
        }
        double dis = -1;
        for (int y = comintationPointList.size() - 1; y > 0; y--) {
            for (int x = 0; x < y; x++) {
                Point point = comintationPointList.get(y);
                Point point2 = comintationPointList.get(x);
                double tempDis = getDistance(point.x, point.y, point2.x, point2.y);
                if (tempDis > dis) {
                    dis = tempDis;
                    tmpMaxIndex = y;
                    tmpMaxIndex2 = x;
                }
            }
        }
        if (tmpMaxIndex != -1) {
            result.add(comintationPointList.get(tmpMaxIndex));
            result.add(comintationPointList.get(tmpMaxIndex2));
        }
        return result;
    }

    /**
     * Returns the point of seq closest to sp, checking from the last entry down to index 1. An
     * empty list returns sp and a single entry returns that entry.
     */
    private Point findNearestDisPoints(List<Point> seq, Point sp) {
        int index = -1;
        if (seq.isEmpty()) return sp;
        else if (seq.size() == 1) return seq.get(0);

        double minDis = Integer.MAX_VALUE;
        for (int i = seq.size() - 1; i > 0; i--) {
            Point point = seq.get(i);
            double distance = getDistance(sp.x, sp.y, point.x, point.y);
            if (distance < minDis) {
                index = i;
                minDis = distance;
            }
        }
        return seq.get(index);
    }

    /**
     * 描述:
     * 参数x,y 都是触摸点
     */
    private int getTouchedLinePoint(float x, float y) {
        int touchPointAreaId = getTouchPointAreaId((int) x, (int) y);
        if (touchPointAreaId >= 1 && touchPointAreaId <= 15 && !selectSplitAreaIds.isEmpty()) {
            return selectSplitPointByRangeCheck(x, y);
        }
        return selectSplitPointByRangeCheck(x, y);
    }

    /**
     * 使用范围检测选择分割点
     */
    private int selectSplitPointByRangeCheck(float x, float y) {
        double disA = -1, disB = -1;
        if (start.x != 0 || start.y != 0) {
            disA = getDistance(start.x, start.y, x, y);
        }
        if (end.x != 0 || end.y != 0) {
            disB = getDistance(end.x, end.y, x, y);
        }
        float rangeValue = mapInRealityRatio * 25;
        // 查看当前触摸点是否选中了点
        if (disA != -1 && disB != -1) {
            if (disA > rangeValue && disB > rangeValue) {
                return -1;
            }
            // start距离较近
            if (disA < disB) {
                return 0;
            } else {
                return 1;
            }
        }// start未定
        else if (disA == -1) {
            if (disB < rangeValue) {
                return 1;
            }
            return -1;
        } // end未定
        else {
            if (disA < rangeValue) {
                return 0;
            }
            return -1;
        }
    }

    public void rotateMap() {
        // Turns the view a quarter turn about its centre; saveMapRotation stores it.
        matrix.postRotate(90, viewWidth / 2.0F, viewHeight / 2.0F);
    }

    public void saveMapRotation() {
        if (mapId == -1) return;
        // Stores whole quarter turns: 135 gives 1 and is saved as 90, while -90 is saved as -90.
        int rotateDegree = (int) (getRotateDegree() % 360 / 90f);
        MMKV.defaultMMKV().encode(String.valueOf(mapId), rotateDegree * 90f);
    }

    /**
     * Resets pan and zoom to the fit and applies the stored quarter turns.
     */
    public void calibrateRotation() {
        if (mapId == -1) return;
        if (viewHeight == 0) return;
        //从存储区读入角度
        float rotate = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
        int rotateDegree = (int) (rotate % 360 / 90f);
        matrix.reset();
        matrix.set(originMatrix);

        if (rotateDegree != 0) {
            matrix.postRotate(rotateDegree * 90, viewWidth / 2.0F, viewHeight / 2.0F);
        }
    }

    private float getRotateDegree() {
        matrix.getValues(f);
        // For a rotation by theta with scale s, MSCALE_X = s cos theta and MSKEW_X = -s sin theta,
        // so this gives theta in whole degrees, from -180 to 180.
        float rotateAngle = (float) Math.round(-Math.atan2(f[Matrix.MSKEW_X], f[Matrix.MSCALE_X]) *
            (180 / Math.PI));
        return rotateAngle;
    }

    /**
     * Three cases. Zoomed out past ratio / 2, it refits at that scale keeping the rotation. Zoomed
     * in past ratio * 5, it scales back about the pinch centre. Otherwise, if all four map corners
     * lie past one edge of the view, it restores the fit position, keeping scale and rotation.
     */
    private void matrixCheck(float centerX, float centerY) {
        matrix.getValues(f);
        float matrixScale = (float) Math.sqrt(f[Matrix.MSCALE_X] * f[Matrix.MSCALE_X]
            + f[Matrix.MSKEW_Y] * f[Matrix.MSKEW_Y]);
        float minScale = ratio / 2;
        float maxScale = ratio * 5;
        if (matrixScale < minScale) {// 限制缩小比例
            float rotateDegree = getRotateDegree();
            // Same centring translation as remeasureLayout, before the scale and rotation about
            // the view centre.
            int w = (viewWidth - mapWidthInMM) / 2;
            int h = (viewHeight - mapHeightInMM) / 2;
            matrix.reset();
            matrix.setTranslate(w, h);
            matrix.postScale(minScale, minScale, viewWidth / 2.0F, viewHeight / 2.0F);
            matrix.postRotate(rotateDegree, viewWidth / 2.0F, viewHeight / 2.0F);
            validate();
        } else if (matrixScale > maxScale) {// 限制放大比例
            float deltaScale = maxScale / matrixScale;
            matrix.postScale(deltaScale, deltaScale, centerX, centerY);
            validate();
        } else {// 限制地图越位情况
            mapVertexPoints[0] = 0;
            mapVertexPoints[1] = 0;
            mapVertexPoints[2] = mapWidthInMM;
            mapVertexPoints[3] = 0;
            mapVertexPoints[4] = mapWidthInMM;
            mapVertexPoints[5] = mapHeightInMM;
            mapVertexPoints[6] = 0;
            mapVertexPoints[7] = mapHeightInMM;
            matrix.mapPoints(mapVertexPoints);
            // Off-screen means all four corners beyond the same edge; a map that still overlaps
            // the view is left where it is.
            if ((mapVertexPoints[0] < 0 && mapVertexPoints[2] < 0
                && mapVertexPoints[4] < 0 && mapVertexPoints[6] < 0)
                || (mapVertexPoints[0] > viewWidth && mapVertexPoints[2] > viewWidth
                && mapVertexPoints[4] > viewWidth && mapVertexPoints[6] > viewWidth)
                || (mapVertexPoints[1] < 0 && mapVertexPoints[3] < 0
                && mapVertexPoints[5] < 0 && mapVertexPoints[7] < 0)
                || (mapVertexPoints[1] > viewHeight && mapVertexPoints[3] > viewHeight
                && mapVertexPoints[5] > viewHeight && mapVertexPoints[7] > viewHeight)) {
                matrix.getValues(f);
                float rotateAngle = (float) Math.round(-Math.atan2(f[Matrix.MSKEW_X],
                    f[Matrix.MSCALE_X]) * (180 / Math.PI));
                matrix.set(originMatrix);
                originMatrix.getValues(f);
                float matrixScaleTemp = (float) Math.sqrt(f[Matrix.MSCALE_X] * f[Matrix.MSCALE_X]
                    + f[Matrix.MSKEW_Y] * f[Matrix.MSKEW_Y]);
                float deltaScale = matrixScale / matrixScaleTemp;
                matrix.postScale(deltaScale, deltaScale, viewWidth / 2.0F, viewHeight / 2.0F);
                matrix.postRotate(rotateAngle, viewWidth / 2.0F, viewHeight / 2.0F);
                validate();
            }
        }
    }

    /**
     * 描述:触摸点间的距离
     */
    private double spacing(MotionEvent event) {
        // Distance between the first two pointers; with fewer pointers the
        // IllegalArgumentException gives 0.
        float x, y;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {// 参数要求大于2,NAN
            return 0;
        }
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        try {
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private double spacing(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        double xScale = x * x + y * y;
        try {
            return Math.sqrt(xScale);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private void midPoint(PointF point, float x1, float y1, float x2, float y2) {
        float x = x1 + x2;
        float y = y1 + y2;
        point.set(x / 2, y / 2);
    }

    private float rotation(float x1, float y1, float x2, float y2) {
        double delta_x = (x1 - x2);
        double delta_y = (y1 - y2);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Signed angle from the vector p1 to p2 to the vector p2 to p3, in degrees, from atan2(cross,
     * dot). Example: (0,0), (1,0), (1,1) gives 90.
     */
    private double cosDegree(float x1, float y1, float x2, float y2, float x3, float y3) {
        double delta_x_1 = (x2 - x1);
        double delta_y_1 = (y2 - y1);
        double delta_x_2 = (x3 - x2);
        double delta_y_2 = (y3 - y2);

        double m = delta_x_1 * delta_y_2 - delta_x_2 * delta_y_1;
        double n = delta_x_1 * delta_x_2 + delta_y_1 * delta_y_2;
        return Math.toDegrees(Math.atan2(m, n));
    }

    /**
     * Signed angle from center-to-p2 to center-to-p3, in degrees. Example: center (0,0), p2
     * (400,0), p3 (0,100) gives 90.
     */
    private double cosDegreeByCenter(float centerX, float centerY, float x2, float y2, float x3, float y3) {
        double delta_x_1 = (x2 - centerX);
        double delta_y_1 = (y2 - centerY);
        double delta_x_2 = (x3 - centerX);
        double delta_y_2 = (y3 - centerY);

        double m = delta_x_1 * delta_y_2 - delta_x_2 * delta_y_1;
        double n = delta_x_1 * delta_x_2 + delta_y_1 * delta_y_2;
        return Math.toDegrees(Math.atan2(m, n));
    }

    /**
     * 加载地图宽和高
     */
    private void remeasureLayout() {
        // No layout until the view has a width. Example: view 1080 x 1920 and map 20000 x 15000 mm
        // give ratio 1080 / 20000 = 0.054, and 15000 * 0.054 = 810 fits the height.
        if (viewWidth == 0) return;
        if (viewWidth > viewHeight) {
            ratio = viewHeight * 1.0F / mapHeightInMM;
            if (mapWidthInMM * ratio > viewWidth) {
                ratio = viewHeight * 1.0F / mapWidthInMM;
            }
        } else {
            ratio = viewWidth * 1.0F / mapWidthInMM;
            if (mapHeightInMM * ratio > viewHeight) {
                ratio = viewWidth * 1.0F / mapHeightInMM;
            }
        }
        /*适配栅格地图 归中*/
        synchronized (matrix) {
            bitmapMatrix.reset();
            bitmapMatrix.setScale(1 * mapInRealityRatio, 1 *
                mapInRealityRatio);
            matrix.reset();
            // Moves the map's centre onto the view's centre, then scales about the view centre;
            // originMatrix keeps this unrotated fit.
            float dx = (viewWidth - mapWidthInMM) / 2.0F;
            float dy = (viewHeight - mapHeightInMM) / 2.0F;
            matrix.setTranslate(dx, dy);
            matrix.postScale(ratio, ratio, viewWidth / 2.0F, viewHeight / 2.0F);
            originMatrix.set(matrix);  //将初始矩阵备份
            //加载存储的选中角度
            if (mapId != -1 && viewHeight != 0) {
                //从存储区读入角度
                float rotate = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
                int rotateDegree = (int) (rotate % 360 / 90f);
                matrix.postRotate(rotateDegree * 90, viewWidth / 2.0F, viewHeight / 2.0F);
            }
        }
        /*画面reset之后元素绘制的大小*/
        elementPaint.setTextSize(10 * mapInRealityRatio);
        tracePathPaint.setStrokeWidth(mapInRealityRatio);
        m10 = 10.0F * mapInRealityRatio;
        m8 = 8 * mapInRealityRatio;
        m7 = 7 * mapInRealityRatio;
        m5 = 5 * mapInRealityRatio;
        m4 = 4 * mapInRealityRatio;
        m3 = 3 * mapInRealityRatio;
        m2_5 = 2.5F * mapInRealityRatio;
        m2 = 2.0F * mapInRealityRatio;
        m1_5 = 1.5F * mapInRealityRatio;
    }

    /**
     * Sets the size for off-screen rendering and switches to image colours.
     */
    public void setViewWidth(int vw, int vh) {
        viewWidth = vw;
        viewHeight = vh;
        isMapImage = true;
    }

    /**
     * 加载地图宽和高
     */
    private void drawImageCalculate() {
        if (viewWidth > viewHeight) {
            ratio = viewHeight * 1.0F / mapHeightInMM;
            if (mapWidthInMM * ratio > viewWidth) {
                ratio = viewHeight * 1.0F / mapWidthInMM;
            }
        } else {
            ratio = viewWidth * 1.0F / mapWidthInMM;
            if (mapHeightInMM * ratio > viewHeight) {
                ratio = viewWidth * 1.0F / mapHeightInMM;
            }
        }
        /*适配栅格地图 归中*/
        bitmapMatrix.reset();
        bitmapMatrix.setScale(1 * mapInRealityRatio, 1 * mapInRealityRatio);
        matrix.reset();
        float dx = (viewWidth - mapWidthInMM) / 2.0F;
        float dy = (viewHeight - mapHeightInMM) / 2.0F;
        matrix.setTranslate(dx, dy);
        matrix.postScale(ratio, ratio, viewWidth / 2.0F, viewHeight / 2.0F);
        originMatrix.set(matrix);  //将初始矩阵备份

        /*画面reset之后元素绘制的大小*/
        elementPaint.setTextSize(10 * mapInRealityRatio);
        tracePathPaint.setStrokeWidth(mapInRealityRatio);
        m10 = 10.0F * mapInRealityRatio;
        m8 = 8 * mapInRealityRatio;
        m7 = 7 * mapInRealityRatio;
        m5 = 5 * mapInRealityRatio;
        m4 = 4 * mapInRealityRatio;
        m3 = 3 * mapInRealityRatio;
        m2_5 = 2.5F * mapInRealityRatio;
        m2 = 2.0F * mapInRealityRatio;
        m1_5 = 1.5F * mapInRealityRatio;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 透明背景
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Frames go to the holder whose surface this is.
        mSurfaceHolder = holder;
        isCanvasAvailable = true;
        // Only one draw thread is started. A thread that cannot start prints the error and leaves
        // drawThread set.
        if (drawThread == null) {
            drawThread = new DrawThread(new WeakReference<>(this));
            try {
                drawThread.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        viewRect.set(0, 0, width, height);
        // Refits only when the size really changed.
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            remeasureLayout();
        }
        validate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Frames already in progress return at once, and the thread stops after its current loop.
        isCanvasAvailable = false;
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void toggle() {
        // Rebuilds the grid bitmap at once with the day or night colours.
        isDarkMode = ImageResManager.get().isNightMode();
        drawMapWallAndAreaColor();
        validate();
    }

    @Override
    public void replace() {
        // Reloads the language flag that decides how default room names are shown.
        isZh = LangUtils.getCurrentLanShort().contains("zh");
        validate();
    }

    public void release() {
        // Frees the buffers and bitmaps and stops drawing. Without mapData the grid bitmap is not
        // rebuilt, and the room lookups and image rendering that check for it do nothing.
        mColor = null;
        mSelectColor = null;
        mapData = null;
        if (mMapBitmap != null && !mMapBitmap.isRecycled()) {
            mMapBitmap.recycle();
        }
        mMapBitmap = null;
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
            mMaskBitmap.recycle();
        }
        mMaskBitmap = null;
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
    }//end release()

    /**
     * 叉乘，
     * 方向正负判断
     * 结果等于零：即在一条直线上
     */
    private int rotateDirection(double x1, double y1, double x2, double y2, double x3, double y3) {
        // Example: (0,0), (1,0), (1,1) gives 1 * 1 - 0 * 0 = 1, so 1.
        double result = (x2 - x1) * (y3 - y2) - (y2 - y1) * (x3 - x2);
        if (result > 0)
            return 1;
        else if (result < 0)
            return -1;
        else
            return 0;
    }

    private int rotateDirectionByCenter(float centerX, float centerY, double x2, double y2, double x3, double y3) {
        // Sign of the cross product of center-to-p2 and center-to-p3.
        double result = (x2 - centerX) * (y3 - centerY) - (y2 - centerY) * (x3 - centerX);
        if (result > 0)
            return 1;
        else if (result < 0)
            return -1;
        else
            return 0;
    }

}
