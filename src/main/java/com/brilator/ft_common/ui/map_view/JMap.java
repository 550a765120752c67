/*
 * Loads a decoded grid of per-cell values together with area polygons, a charger position and a
 * cleaning trace, and paints them from a background loop at most once every 100 ms. setMapData and
 * setMultiFloorMapData rebuild the whole state while holding pathLockObj. The draw loop, the
 * room-tap handler and the trace setters take the same lock, so a frame is not painted from a
 * half-loaded map. Touches are mapped back through the inverse of matrix into grid cells. A touch
 * either edits the selected polygon, the point marker or the split line, or it pans, pinches and
 * rotates matrix; matrixCheck corrects the result on release. Selections are restored from and
 * written back to a clean-record database keyed by map id and device id, and the map's rotation
 * can be kept per map id in MMKV.
 */
package com.brilator.ft_common.ui.map_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.global.ProductDiffKt;
import com.brilator.ft_common.data.model.IotDeviceDTO;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.MapData;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import android.text.TextUtils;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData;
import com.brilator.ft_common.data.room_db.db.AppDataBaseHelper;
import com.brilator.ft_common.data.room_db.entity.CleanRecord;
import com.brilator.ft_common.util.ByteUtil;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.brilator.ft_common.app.TP;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.ft_common.util.multi_language.Res;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import com.brilator.ft_common.util.PolygonIntersectionUtil;
import android.view.View;
import com.brilator.ft_common.util.kt_util.EventTracking;
import com.brilator.ft_common.util.kt_util.EventType;
import com.tencent.mmkv.MMKV;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This SurfaceView draws a grid map of width by height cells, together with area polygons, a trace
 * path and a charging spot. World positions are in millimetres and are converted to canvas cells.
 *
 * SurfaceView map whose editing depends on currentMode. The forbid, clean and carpet lists are
 * each edited only in their matching Add mode.
 *
 * SurfaceView that draws forbid, clean and carpet areas and a point-clean marker, choosing what to
 * show from currentMode.
 *
 * Map surface that draws room labels and the split line. Every draw step shares elementPaint and
 * path, so each step sets the paint state it needs and clears any shadow or path effect it added.
 *
 * Map surface that draws the robot icon over the map and turns touches into pan, pinch-zoom,
 * rotation and area-editing gestures.
 */
public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {
    /**
     * The three gesture states match the literals that onTouchEvent writes into the mode field: 0
     * between gestures, 1 after a single-finger press and 2 once a second finger lands.
     * onTouchEvent assigns the numbers directly rather than these names, so a change to one side
     * must be made on the other as well.
     */
    private static final int DRAG = 1;
    private static final int NONE = 0;
    private static final int ZOOM = 2;

    private SurfaceHolder mSurfaceHolder;
    /**
     * currentMode gates nearly every method. The area-list setters act only in the three Add
     * modes, and each draw step picks its layers by it. setEditMode is the only method shown that
     * assigns it, and it calls exitEditMode first when the mode actually changes.
     */
    private JMapEditMode currentMode = JMapEditMode.None;
    /**
     * 地图相关信息
     */
    public Path mSweepPath ,mSweepPath1, mSweepPath2, mSweepPath3, mSweepPath4, mSweepPath5, mSweepPath6;
    /**
     * Seven switches, one for mSweepPath and one for each of mSweepPath1 to mSweepPath6.
     * setPathSwitch sets every entry to true and then clears the listed indices.
     * drawSubRouteByOrder draws a sub-path in its first colour pass only while the matching entry
     * is false.
     */
    public boolean[] mBooleans;
    /**
     * An entry becomes true once drawSubRouteByOrder has drawn that sub-path in the first colour
     * pass, and that keeps the white second pass from painting it again. After init fills the
     * array with false, the shown code only ever writes true into it, so a mark stays for the life
     * of the view.
     */
    public boolean[] mPathCanDraw;

    /**
     * The surface size in view pixels, taken from surfaceChanged or measureLayout. remeasureLayout
     * does nothing while viewWidth is still 0. drawImage uses both values as the size of its
     * off-screen bitmap.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Both map setters derive this as pixelResolution times 1000, cast to int even though the
     * field is a float. A resolution of 0.05 gives 50.
     */
    private float mmPerPixel = 1; // 1像素代表多少毫米

    /**
     * Default edge of the point marker in metres. init replaces it with the product-specific value
     * when a current device exists. When no point area supplies a size, the map setters divide it
     * by pixelResolution: 1.45 at 0.05 is 29 cells.
     */
    private float pointCleanLen = 1.45f;

    private final float curPointCleanLen = 1.5f;

    /**
     * Filled in init from the current device and read only there, to look up pointCleanLen. It
     * stays an empty string when no device is set at construction time.
     */
    private String productKey = "";


    /**
     * Origin of the grid in metres. convertWorldLocToCanvasLoc divides a world millimetre value by
     * 1000, subtracts this, and then divides by pixelResolution.
     */
    private float x_min = 0;
    private float y_min = 0;

    /**
     * The same origin in millimetres, refreshed together with x_min and y_min in both map setters.
     */
    private float worldCoordinateMinX=0;
    private float worldCoordinateMinY=0;

    /**
     * Fit scale, computed by remeasureLayout and measureLayout so that the whole grid fits inside
     * the view without changing its aspect ratio.
     */
    private float ratio = 1;

    /// 矩阵数值
    private final float[] f = new float[9];

    //选择禁区
    //禁扫
    /// 禁区
    /**
     * 地图元素
     */
    //禁扫区域列表
    private final List<SweepArea> forbidAreaList;
    //选择清扫区
    //普通扫区
    /// 清扫区
    //清扫区域列表
    private final List<SweepArea> cleanAreaList;
    //选择地毯区
    //地毯
    /// 地毯
    //地毯区域列表
    private final List<SweepArea> carpetAreaList;

    //自动
    private final List<AutoAreaValue> areaBeansList;

    /// 轨迹坐标点 展示轨迹  格式如(x1, y1, x2, y2, x3, y3)
    // 跟踪路径路径, 坐标是一笔接一笔
    private final List<Integer> tracePath = new ArrayList<>();
    /**
     * Guards click handling done on the pool thread.
     */
    // 保护tracePath
    private final Object pathLockObj = new Object();
    /// 充电桩坐标
    private final int[] chargeHandlePos = new int[2];
    /**
     * Corners of a square 36 cells wide centred on the charger, built by genChargeForbidArea.
     * processChargeInside tests it against the selected forbid area. The list is empty while the
     * charger sits at (0, 0), which marks it as absent.
     */
    private final List<List<Integer>> chargeForbidArea = new ArrayList<>();
    /**
     * Half-width of that square. genChargeForbidArea writes the same 18 as a literal, so both must
     * change together.
     */
    private final int chargeForbidAreaRadius = 18;
    /// 当前点坐标
    private final Point pointCleanPos = new Point();



    //设置地图的大小
//整个地图的宽 x轴 有关
    // 地图宽
    //默认地图宽
    private int mapWidth = 40;
    //整个地图的高 y轴 有关
    // 地图高
    //默认地图高
    private int mapHeight = 40;

    /**
     * Edge length in pixels of the square point marker. curPointCleanEdgePixel is used instead
     * while isCurPointClean is set.
     */
    //指定点清扫框边长
    private int pointCleanEdgePixel = 0;
    /**
     * Edge of the marker, in cells, for curpoint areas. It comes from the x span of such an area,
     * or else from 1.5 metres divided by pixelResolution and rounded up; at 0.05 that gives 30.
     */
    private int curPointCleanEdgePixel = 0;
    // 地图中的虚拟墙和分区数据的有效数据长度
    private int validMapDataCount=0;

    // 是否在充电状态
    private boolean isCharging = false;
    /**
     * When no trace point exists, drawIcon draws the robot at the charger only while this is set.
     */
    private boolean isBackCharging = false;
    // 地图是否绘制过一次
    private boolean isMapEverDraw = false;


    /**
     * Set by onTouchEvent when a Split-mode drag ends away from where it began. Every press and
     * exitEditMode clear it. drawSplitLine needs it to be true.
     */
    private boolean isDrawLineFinished = false;


    //选中的多边形区域id列表
    /**
     * 选中的多边形ID列表
     */
    private final List<Integer> selectPolygonAreaIds;
    //选中的分区id列表
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();
    // 地图边界点坐标子路径坐标
    private final List<Point> edgesPoint = new ArrayList<>();
    // 地图扫点子路径坐标
    private final List<Point> scannedPoints = new ArrayList<>();
    // 保护edgePoint
    private final Object edgePointLockObj = new Object();

    //改变模式的点
    float x_down = 0;
    /**
     * Together with x_down, the view-pixel position of the last ACTION_DOWN. On release the tap
     * tests compare it with the release point and pass it to respondSingleClick, so a click is
     * located where the finger went down, not where it came up.
     */
    float y_down = 0;
    /**
     * Ends of the split line in grid cells. (0, 0) means unset: getSplitLinePoint returns null
     * when both ends are equal, and respondSingleClick, the double-click and long-press handlers
     * and exitEditMode reset both ends to it.
     */
    private final PointF start = new PointF(0, 0);
    /**
     * Midpoint between the two fingers at ACTION_POINTER_DOWN, in view pixels. Pinch scaling and
     * rotation pivot on it, and matrixCheck receives its latest value on every release.
     */
    private final PointF mid = new PointF();
    private final PointF end = new PointF(0, 0);

    /**
     * Finger distance at ACTION_POINTER_DOWN. The pinch scale is the current distance divided by
     * this one, so 200 px growing to 300 px scales by 1.5.
     */
    float oldDist = 1f;
    //选择的禁区index
    /**
     * -1 means none; otherwise an index into the clean, forbid or carpet list picked by
     * currentMode.
     */
    /// 选中的区域下标
    private int selectPolygonAreaIndex;

    //当前矩阵  操作缩放，移动
    /// 移动地图
    private final Matrix matrix = new Matrix();
    /**
     * Scratch matrix. Each move copies savedMatrix into it, applies the gesture measured from the
     * press, and copies the result into matrix. Every step therefore starts from the state at the
     * press instead of adding small changes on top of each other.
     */
    private final Matrix matrix1 = new Matrix();
    /**
     * Snapshot of matrix taken on every ACTION_DOWN and ACTION_POINTER_DOWN. Both the pan and the
     * pinch are applied to it.
     */
    private final Matrix savedMatrix = new Matrix();
    /**
     * 0 when idle, 1 for a single finger and 2 for two fingers. processOutOfMap and
     * processRectEdgeIllegal act only when it is 1, so clamping follows one-finger drags only.
     */
    private int mode = 0;//用于记录开始时候的模式

    /**
     * Created once in surfaceCreated and dropped in surfaceDestroyed and release.
     */
    private DrawThread drawThread;

/**
     * 当前的地图的id
     */
    private int mapId =-1;
    /// 路径id,用于校验轨迹是否属于当前地图
    private int mapPathId=0;

    /**
     * Smallest allowed side of an edited rectangle, in cells: 0.4 metres divided by
     * pixelResolution, floored, and then capped at tmpAreaEdgePixel. At 0.05 this is 8; on a 24 by
     * 40 grid the cap is 24 / 4 = 6, so 6 is used.
     */
    private int AreaMinEdgePixel;
    /**
     * Room metadata from the map setters. Room names and tags, and the bean handed to
     * OnSelectAreaListener, come from its auto-area list, while areaBeansList decides which rooms
     * get a label at all.
     */
    private AreaInfoProperty areaInfoProperty;

    /**
     * Icons drawn at tagged areas and on room labels. The fields ending in 2 are the variants
     * drawText uses for selected rooms.
     */
    private Bitmap kitchenBm;
    private Bitmap kitchenBm2;
    private Bitmap livingRoomBm;
    private Bitmap livingRoomBm2;
    private Bitmap bathRoomBm;
    private Bitmap bathRoomBm2;
    private Bitmap bedRoomBm;
    private Bitmap bedRoomBm2;
    private Bitmap bookRoomBm;
    private Bitmap bookRoomBm2;
    private Bitmap balconyBm;
    private Bitmap balconyBm2;
    private Bitmap childRoomBm;
    private Bitmap childRoomBm2;
    private Bitmap corrideBm;
    private Bitmap corrideBm2;
    /// 地图
    private Bitmap mMapBitmap;

    /**
     * Scratch rectangles shared by all draw steps. Each step sets them right before it reads them,
     * so a step must not rely on values another step left behind.
     */
    private RectF bitmapRect;
    private Rect pointRect;
    private RectF shadowRect;
    private RectF textRect;

    /**
     * Paint used only to wipe the surface at the start of a frame. Its transfer mode is set to
     * CLEAR for the wipe and then to SRC_IN.
     */
    private Paint cleanPaint;
    private Paint elementPaint;
    /**
     * Paint for the trace: 0.6 wide with round joins and caps. The map matrix is active when the
     * trace is drawn, so this width is in grid cells and grows with zoom.
     */
    private Paint tracePathPaint;
    private PorterDuffXfermode clearMode;
    private PorterDuffXfermode srcInMode;
    /**
     * Two-on, two-off dash, used only for the split drag line. drawDragLine removes it from
     * elementPaint right after that stroke.
     */
    private DashPathEffect dashPathEffect;

    /**
     * The fit matrix, stored by remeasureLayout and measureLayout before any saved rotation is
     * added. rotateMap and matrixCheck return to it.
     */
    private Matrix originMatrix;
    /**
     * Never changed after construction, so it stays the identity. drawStaticElement switches to it
     * for the robot and charger icons. Those are then drawn in view pixels at positions mapped
     * through matrix, so their size does not change with zoom.
     */
    private Matrix withoutScaleMatrix;
    //反向矩阵
    private Matrix invertMatrix;
    /**
     * Shared scratch path. Every draw step resets it before building its own outline.
     */
    private Path path;

    /**
     * Last finger position during a one-finger move, used to get per-event deltas for dragging a
     * polygon. ACTION_POINTER_DOWN sets it to -1.
     */
    private float lastMoveX;
    private float lastMoveY;
    /**
     * Angle in degrees of the line between the two fingers at ACTION_POINTER_DOWN. The rotation
     * during a pinch is the current angle minus this one.
     */
    private float oldRotation;
    /**
     * World units per map pixel, used both ways in the coordinate conversions.
     */
    //真实像素分辨率（考虑到分辨率）  用于地图布局的分辨率
    private float pixelResolution;
    //触碰的位置
    private float[] touchedPoint;
    /**
     * Scratch array for the four grid corners, mapped into view pixels by matrixCheck.
     */
    private float[] mapVertexPoints;
    /// 触点命中顶点的判定范围
    private int vertexPointLen;
    /// 编辑・矩形区域相关
    /// 固定的区域矩形 半边长
    // 像素
    private int tmpAreaEdgePixel;

    private int m2;
    private int m3;
    private int m4;
    private int m5;
    private int m7;
    private int m10;
    private float m1_5;
    private float m2_5;

    // 地图颜色
    private int[] mColor;
    /**
     * 地图每个像素的分区值，1~15 为可选中的分区
     */
    // 地图数据
    //地图数据
    private byte[] mapData;

    /**
     * 选择分割区域
     */
    private OnClickAreaEvent onClickSplitAreaChanged;
    /**
     * Receives the AutoAreaValue of a room that has just been selected, or null when
     * respondSingleClick deselects one.
     */
    private OnSelectAreaListener onSelectAreaListener;
    /**
     * 选择清扫区域
     */
    private OnClickPolygonEvent onSelectedCleanAreaChanged;
    //选中多边形改变的回调
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;


    /**
     * Set in remeasureLayout the first time a saved rotation is applied, so the tracking call
     * there happens only once. Callers can also set or read it.
     */
    private boolean isMapRotated = false;
    /**
     * Chooses the fill for unknown cells and for the background. When it is set, both are white in
     * light mode and black in dark mode. When it is clear, both use the light map colour, except
     * that unknown cells turn black in dark mode.
     */
    private boolean isWhiteEmptyColor = false;
    /**
     * Makes remeasureLayout apply the saved rotation at most once per view instance, even when the
     * layout is fitted again.
     */
    private boolean isMapDataAssigned = false;

    /**
     * Blocks room taps only in SplitAreaClean mode; respondSingleClick returns early there while
     * it is false.
     */
    private boolean isSplitAreaSelectable = true;     // 分割区域是否可选
    /**
     * The same gate for clean-area taps in AreaClean mode, checked by calcTouchArea.
     */
    private boolean isCleanAreaSelectable = true;
    /**
     * While false, the point marker cannot be dragged in AddCurPoint mode, and processOutOfMap
     * does not clamp it.
     */
    private boolean isTmpRectMovable = true;
    /**
     * setMapData sets it true and setMultiFloorMapData sets it false. onDetachedFromWindow stores
     * the rotation only while it is true.
     */
    private boolean isRotatableMap = false;
    /**
     * Turns on both storing the rotation on detach and restoring it in remeasureLayout.
     */
    private boolean isRememberRotate = false;
    //选中区域的数量上限
    private int selectAreaLimit = 0;

    /**
     * Comma-separated copies of the last selection, either read back from the clean record or
     * built from the live selection. setEditMode applies them again when entering the matching
     * mode. Both map setters reset them to null.
     */
    private String lastAreaIdsCache = null;
    private String lastSplitAreaIdsCache = null;
    private String lastPointArrCache = null;

    /**
     * Set when a curpoint area is found while loading. It makes the marker use
     * curPointCleanEdgePixel when drawn.
     */
    private boolean isCurPointClean;
    /**
     * Read from the night-mode bits of the configuration in surfaceCreated and toggle. It affects
     * the background colour and the colour of unknown cells.
     */
    private boolean isDarkMode = false;

    /// 标记最后一次绘制的时间，节约性能
    private long lastDrawTime = -1L;
    /**
     * Time of a first press. The next press stores its time in second, and the release treats a
     * gap of 1 to 300 ms as a click and resets both to 0.
     */
    private long first = 0L;
    private long second = 0L;
    /**
     * Index of the selected polygon's vertex under the finger, found by getNearestPoint at the
     * press. -1 means a drag moves the whole polygon or the map instead.
     */
    private int currentSelectIndex = -1;
    /**
     * Whether the press landed inside the selected polygon. A move then drags the polygon. It is
     * reset on every release and when a second finger lifts.
     */
    private boolean isPointPassPolygon = false;
    /**
     * Whether the press landed inside the point marker in AddCurPoint mode. It enables dragging
     * and then clamping of the marker.
     */
    private boolean isPointPassTmpRect = false;
    /**
     * 0 when the press picked the start of the split line, 1 for its end, -1 for neither.
     */
    private int currentTouchLinePointIndex = -1;
    /// 触点附近的顶点下标
    private final Stack<Integer> nearPoint = new Stack<>();

    /**
     * Runs the repaint loop. run is replaced outright, so no Looper is prepared and this loop is
     * the thread's only work. It calls drawStaticElement back to back and relies on that method's
     * 100 ms check to limit frames. An exception from one pass is printed and the loop goes on.
     */
    private static class DrawThread extends HandlerThread {
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        /**
         * Held weakly so the thread does not keep the view reachable. Once the view has been
         * collected, the loop sets its own exit flag.
         */
        private final WeakReference<JMap> weakReference;

        public DrawThread(WeakReference<JMap> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            setPriority(Thread.MAX_PRIORITY);
        }

        /**
         * Only sets the flag. The loop reads it at the top of the next iteration, so a pass
         * already running finishes first.
         */
        public void exit() {
            isAppExit.set(true);
        }

        @Override
        public void run() {
            while (!isAppExit.get()) {
                try {
                    if (weakReference.get() != null) {
                        weakReference.get().drawStaticElement();
                    } else {
                        isAppExit.set(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public JMap(Context context) {
        this(context, null);
    }

    public JMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The lists must exist before init runs, because init clears selectPolygonAreaIds.
     */
    public JMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        forbidAreaList = new ArrayList<>();
        cleanAreaList = new ArrayList<>();
        carpetAreaList = new ArrayList<>();
        areaBeansList = new ArrayList<>();
                selectPolygonAreaIds = new ArrayList<>();

        selectPolygonAreaIndex = -1;
        init();
    }


    private boolean isSDK26;

    private void init() {
        isSDK26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        mSurfaceHolder = getHolder();
        // Registering the callback lets surfaceCreated, surfaceChanged and surfaceDestroyed start,
        // re-fit and stop the draw loop.
        mSurfaceHolder.addCallback(this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(false);
        path = new Path();
        // The product key is read once at construction. A device chosen later does not change
        // pointCleanLen for this view.
        IotDeviceDTO currentDevice = GlobalData.Companion.get().getCurrentDevice();
        if (currentDevice != null){
            productKey = currentDevice.getProductKey();
            pointCleanLen = ProductDiffKt.getPointCleanLen(productKey);
        }

        mSweepPath = new Path();
        mSweepPath1 = new Path();
        mSweepPath2 = new Path();
        mSweepPath3 = new Path();
                mSweepPath4 = new Path();
        mSweepPath5 = new Path();
        mSweepPath6 = new Path();

        // One switch per trace path, index 0 for mSweepPath and 1 to 6 for the numbered ones.
        mBooleans = new boolean[7];


        mPathCanDraw = new boolean[7];
        Arrays.fill(mBooleans, false);
        Arrays.fill(mPathCanDraw, false);
                // Starts with sub-paths 1, 3, 4 and 6 switched off, meaning their mBooleans
                // entries are false and they go into the first colour pass.
                initSwitch(1);


        originMatrix = new Matrix();
        withoutScaleMatrix = new Matrix();
        invertMatrix = new Matrix();
        touchedPoint = new float[2];
        mapVertexPoints = new float[8];

        // Text size 10 is in canvas units. Labels drawn under the map matrix therefore grow and
        // shrink with zoom.
        elementPaint = new Paint();
        elementPaint.setTextSize(10);
        elementPaint.setTextAlign(Paint.Align.CENTER);
        elementPaint.setAntiAlias(true);

        dashPathEffect = new DashPathEffect(new float[]{2, 2}, 0);




        tracePathPaint = new Paint();
        tracePathPaint.setStyle(Paint.Style.STROKE);//画笔的样式
        tracePathPaint.setStrokeWidth(0.6f);
        tracePathPaint.setDither(false);
        tracePathPaint.setAntiAlias(true);
        tracePathPaint.setColor(Color.WHITE);
        tracePathPaint.setStrokeJoin(Paint.Join.ROUND); //连接处为圆弧，如果不设置，默认为直角
        tracePathPaint.setStrokeCap(Paint.Cap.ROUND);


        cleanPaint = new Paint();
                clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);



        pointRect = new Rect();
                textRect = new RectF();
                shadowRect = new RectF();

        bitmapRect = new RectF();


        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        selectAreaLimit = 0;
        currentSelectIndex = -1;

        // Decoded once per view. All sixteen icons stay in memory as long as the view does.
        kitchenBm = BitmapFactory.decodeResource(getResources(), R.drawable.kitchen_icon);
        livingRoomBm = BitmapFactory.decodeResource(getResources(), R.drawable.livingroom_icon);
        bathRoomBm = BitmapFactory.decodeResource(getResources(), R.drawable.bathroom_icon);
        bedRoomBm = BitmapFactory.decodeResource(getResources(), R.drawable.bedroom_icon);
        bookRoomBm = BitmapFactory.decodeResource(getResources(), R.drawable.bookroom_icon);
        balconyBm = BitmapFactory.decodeResource(getResources(), R.drawable.balcony_icon);
        childRoomBm = BitmapFactory.decodeResource(getResources(), R.drawable.child_bedroom);
        corrideBm = BitmapFactory.decodeResource(getResources(), R.drawable.corride_icon);

        kitchenBm2 = BitmapFactory.decodeResource(getResources(), R.drawable.kitchen_icon_select);
        livingRoomBm2 = BitmapFactory.decodeResource(getResources(), R.drawable.livingroom_icon_select);
        bathRoomBm2 = BitmapFactory.decodeResource(getResources(), R.drawable.bathroom_icon_select);
        bedRoomBm2 = BitmapFactory.decodeResource(getResources(), R.drawable.bedroom_icon_select);
        bookRoomBm2 = BitmapFactory.decodeResource(getResources(), R.drawable.bookroom_icon_select);
        balconyBm2 = BitmapFactory.decodeResource(getResources(), R.drawable.balcony_icon_select);
        childRoomBm2 = BitmapFactory.decodeResource(getResources(), R.drawable.child_bedroom_select);
        corrideBm2 = BitmapFactory.decodeResource(getResources(), R.drawable.corride_icon_select);

    }





    /**
     * A value of 0 leaves every switch true; any other value turns off 1, 3, 4 and 6. The write to
     * mBooleans[0] is replaced right away, because setPathSwitch first sets every entry to true.
     */
    private void initSwitch(int mPathHiding) {
        mBooleans[0] = true;
        if (mPathHiding == 0) {//无隐藏项
            setPathSwitch(null);
        } else  {
            ArrayList<String> list = new ArrayList<>();
            list.add("1");
            list.add("3");
            list.add("4");
            list.add("6");
            setPathSwitch(list);
        }
        mPathCanDraw[0] = true;
    }

    /**
     * List entries are compared as the strings "1" to "6". Any other string is ignored, index 0 is
     * never cleared, and null leaves all seven true. For example, ["2", "5"] turns off sub-paths 2
     * and 5 only.
     */
    public void setPathSwitch(ArrayList<String> arrayList) {
        Arrays.fill(mBooleans, true);
        if (arrayList != null) {//有禁止路径
            if (arrayList.contains("1")) {
                mBooleans[1] = false;
            }
            if (arrayList.contains("2")) {
                mBooleans[2] = false;
            }
            if (arrayList.contains("3")) {
                mBooleans[3] = false;
            }
            if (arrayList.contains("4")) {
                mBooleans[4] = false;
            }
            if (arrayList.contains("5")) {
                mBooleans[5] = false;
            }
            if (arrayList.contains("6")) {
                mBooleans[6] = false;
            }

        }
    }

    public void setRememberRotate(boolean isRememberRotate) {
        this.isRememberRotate = isRememberRotate;
    }

    public void setMapRotated(boolean isRotated) {
        this.isMapRotated = isRotated;
    }

    public boolean isMapRotated() {
        return isMapRotated;
    }


    /**
     * Delegates with isWhiteForEmptyColor set to false.
     */
    public void setMapData(MapData mapBean, AreaInfoProperty areaInfoArray) {
        setMapData(mapBean,areaInfoArray,false);
    }

    private final float[] matrixValues = new float[9];

    /**
     * Replaces all map state from one snapshot under pathLockObj. The order matters. Resolution
     * and origin are set before any world-to-cell conversion below. Selections from the snapshot
     * are gathered before deciding whether to save them or to restore a saved selection. A null
     * snapshot returns at once and keeps the previous map.
     */
    public void setMapData(MapData mapBean, AreaInfoProperty areaInfoArray, boolean isWhiteForEmptyColor) {
        if (null == mapBean) {
            return;
        }
        synchronized (pathLockObj) {
            isWhiteEmptyColor = isWhiteForEmptyColor;
            // Forces the next frame to rebuild the cell colours from the new data.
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
            // A missing map id falls back to -1, which turns off rotation storage. A missing path
            // id falls back to 0, which makes addTrackPath reject every trace.
            mapId = mapBean.getMapId() == null ? -1 : mapBean.getMapId();
            mapPathId = mapBean.getPathId() == null ? 0 : mapBean.getPathId();
            isRotatableMap = true;
            // Decoding is given the expected size, width times height, which is one byte per cell.
            mapData = ByteUtil.decodeLz4Str(mapBean.getMap(), mapBean.getWidth() * mapBean.getHeight());
            int lastMapHeight = mapHeight;
            int lastMapWidth = mapWidth;
            mapWidth = mapBean.getWidth();
            mapHeight = mapBean.getHeight();
            // Every cell starts with the light map colour. drawMapWallAndAreaColor later
            // overwrites the cells whose values it recognises.
            mColor = new int[mapWidth * mapHeight];
            Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);
            // The matrix is fitted again only when the grid size changes. Pan, zoom and rotation
            // therefore survive a refresh of a map with the same size.
            if (lastMapHeight != mapBean.getHeight() || lastMapWidth != mapBean.getWidth()) {
                remeasureLayout();
            }
            pixelResolution = mapBean.getResolution();
            mmPerPixel = (int) (pixelResolution * 1000);

            this.x_min = mapBean.getX_min();
            this.y_min = mapBean.getY_min();
            this.worldCoordinateMinX = x_min * 1000;
            this.worldCoordinateMinY = y_min * 1000;

            // Editing sizes come from the grid. On a 200 by 160 grid, tmpAreaEdgePixel is 160 / 4
            // = 40 and vertexPointLen is 40 / 6 = 6; at a resolution of 0.05, AreaMinEdgePixel is
            // 8.
            tmpAreaEdgePixel = Math.min(mapWidth, mapHeight) / 4;
            this.AreaMinEdgePixel = (int) Math.floor(0.4F / pixelResolution);
            if (this.AreaMinEdgePixel > tmpAreaEdgePixel) {
                this.AreaMinEdgePixel = tmpAreaEdgePixel;
            }
            vertexPointLen = tmpAreaEdgePixel / 6;

            // Only areas with both active and mode set are looked at. A point area sizes the
            // marker from the x span of its first two vertices. A curpoint area also sets
            // isCurPointClean, and from then on later point areas write curPointCleanEdgePixel as
            // well.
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
                                // The x span between vertex 0 and vertex 1 in millimetres,
                                // converted to metres. Vertices at 1000 and 2500 give 1.5 m, which
                                // is 30 cells at 0.05 after rounding up.
                                float widthMeter = Math.abs(vertex1.get(0) - vertex0.get(0)) / 1000f;
                                if(isCurPointClean){
                                    curPointCleanEdgePixel = (int) Math.ceil(widthMeter / pixelResolution);
                                }else{
                                    pointCleanEdgePixel = (int) Math.ceil(widthMeter / pixelResolution);
                                }
                                // addTmpPoints moves pointCleanPos to the centre of this area, so
                                // with several point areas the last one decides the position.
                                addTmpPoints(area.getVertexs());
                            }
                        }else if(!Objects.equals(area.getActive(), "forbid") && (Objects.equals(area.getMode(), "area") || Objects.equals(area.getMode(), "default"))){ // active 不为 forbid 且 mode为area、default, 可选择区域；
                            // Selectable area ids are collected as the current selection only in
                            // these four modes. In any other mode, loading leaves the selection
                            // empty.
                            if (currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.AddCurPoint || currentMode == JMapEditMode.None) {
                                selectPolygonAreaIds.add(area.getId());
                            }
                        }else if(Objects.equals(area.getMode(), "autolayer")){
                            // Room ids from autolayer areas become the room selection under the
                            // same mode rule.
                            if (currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.AddCurPoint || currentMode == JMapEditMode.None) {
                                selectSplitAreaIds.add(area.getId());
                            }
                        }
                    }
                }
            }else{ //协议中地图中区域为空需要清空 区域 缓存
                // An empty area list calls deleteRecords for this map and device, so no earlier
                // selection comes back for it later.
                IotDeviceDTO currentDevice = GlobalData.Companion_2.get().getCurrentDevice();
                if(null != currentDevice && !TextUtils.isEmpty(currentDevice.getIotId())){
                    AppDataBaseHelper.Companion.getInstance().deleteRecords(mapId, currentDevice.getIotId());
                }
            }
            if(isCurPointClean && curPointCleanEdgePixel == 0){
                curPointCleanEdgePixel = (int) Math.ceil(1.5F / pixelResolution);
            }
            // Floored here: 1.45 at 0.04 is 36.25, stored as 36.
            if(pointCleanEdgePixel == 0){
                pointCleanEdgePixel = (int) Math.floor(pointCleanLen / pixelResolution);
            }
            // This method does not reset pointCleanPos, so a marker position left from an earlier
            // load also counts as a selection. With a selection, updateLastCleanInfo writes it to
            // the clean record. Without one, getMapLastCleanInfo restores the saved selection
            // later, when its query answers.
            if(!selectSplitAreaIds.isEmpty() || !selectPolygonAreaIds.isEmpty()|| (pointCleanPos.x != 0 && pointCleanPos.y != 0)){ //如果选择了分层清扫、区域或定点，则默认选择内存中的数据
                updateLastCleanInfo();
            }else{ //没选择，则查询地图的区域记录
                getMapLastCleanInfo(mapId);
            }

            // Stored areas are converted to grid cells once, here. From then on the lists hold
            // cell coordinates, and getTmpRectWorldLoc or convertCanvasLocToWorldLoc turn them
            // back into world units. Areas without vertices are skipped, and an active value other
            // than forbid, normal, depth or carpet drops the area.
            if(null != areaInfoArray && null != areaInfoArray.getValue()){
                for (SweepArea area : areaInfoArray.getValue()) {
                    if (area.getVertexs() == null) {
                        continue;
                    }
                    List<List<Integer>> vertexs = convertWorldLocToCanvasLoc(area.getVertexs());
                    SweepArea bean = new SweepArea(area.getActive(), area.getForbidType(), area.getId(), area.getMode(), area.getName(), area.getTag(), area.getAppModel(),
                            vertexs);
                    if (Objects.equals(bean.getActive(), "forbid")) {
                        forbidAreaList.add(bean);
                    } else if (Objects.equals(bean.getActive(), "normal") || Objects.equals(bean.getActive(), "depth")) {
                        cleanAreaList.add(bean);
                    } else if (Objects.equals(bean.getActive(), "carpet")) {
                        carpetAreaList.add(bean);
                    }
                }
            }
            // Rooms for labels, taps and the room count come from the auto-area list, copied into
            // areaBeansList.
            if(null != areaInfoArray && null != areaInfoArray.getAutoAreaValue() && !areaInfoArray.getAutoAreaValue().isEmpty()){
                areaBeansList.addAll(areaInfoArray.getAutoAreaValue());
            }
            // genChargeForbidArea runs on both branches, so the square around the previous charger
            // is cleared when the new map has no charger.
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
        // Without a current device, or with an empty IoT id, no query is made and the selection
        // stays as setMapData left it.
        IotDeviceDTO currentDevice = GlobalData.Companion_2.get().getCurrentDevice();
        if(null == currentDevice || TextUtils.isEmpty(currentDevice.getIotId())){
            return;
        }
        AppDataBaseHelper.Companion.getInstance().queryRecord(mId, currentDevice.getIotId(), new Function1<CleanRecord, Unit>() {
            @Override
            public Unit invoke(CleanRecord cleanRecord) {
                // A missing record, or one for a map other than the current one, leaves the caches
                // and the view unchanged. Restoring happens under pathLockObj, the same lock
                // setMapData holds.
                if(null != cleanRecord){
                    synchronized (pathLockObj) {
                        if (mId != mapId) {
                            return null;
                        }
                        lastAreaIdsCache = cleanRecord.getAreaIds();
                        lastSplitAreaIdsCache = cleanRecord.getSplitAreaIds();
                        lastPointArrCache = cleanRecord.getPoint();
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
        // The IoT id is read once before the query, so the record is written for the device that
        // was current at call time.
        AppDataBaseHelper.Companion.getInstance().queryRecord(mapId, iotId, new Function1<CleanRecord, Unit>() {
            @Override
            public Unit invoke(CleanRecord cleanRecord) {
                // The caches are built from the live selection: ids [2, 5] become "2,5", and a
                // marker at (120, 85) becomes "120,85". Applying them again goes through the mode
                // checks in the setLastClean methods.
                lastAreaIdsCache = join(selectPolygonAreaIds, ",");
                lastSplitAreaIdsCache = join(selectSplitAreaIds, ",");
                lastPointArrCache = pointCleanPos.x + "," + pointCleanPos.y;
                setLastCleanAreaIds(lastAreaIdsCache);
                setLastCleanPoint(lastPointArrCache);
                setLastCleanSplitAreaIds(lastSplitAreaIdsCache);
                validate();
                // A new record stores all three fields. An existing record gets only the field
                // that matches the current mode; in other modes it is written back unchanged.
                if(null == cleanRecord){
                    CleanRecord record = new CleanRecord();
                    record.setMapId(mapId);
                    record.setIotId(iotId);
                    record.setAreaIds(lastAreaIdsCache);
                    record.setSplitAreaIds(lastSplitAreaIdsCache);
                    record.setPoint(lastPointArrCache);
                    AppDataBaseHelper.Companion.getInstance().insertRecord(record);
                }else{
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
     * Joins the values with the separator and no trailing separator: [3, 7, 9] with "," gives
     * "3,7,9". Null or an empty list gives an empty string.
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

    /**
     * Overload that discards the bitmap and always updates the view.
     */
    public void setMultiFloorMapData(MultiFloorMapData mapBean, boolean isWhiteForEmptyColor, boolean isHidePath) {
        setMultiFloorMapData(mapBean, isWhiteForEmptyColor,false, isHidePath);
    }
    /**
     * Loads a floor map the way setMapData does, but from one payload that carries areas, the room
     * list, trace positions and the charger. With isGetImage true it renders the result off screen
     * through drawImage and returns that bitmap; otherwise it returns null and only asks for a
     * redraw. A null payload returns null and keeps the previous map.
     */
    public Bitmap setMultiFloorMapData(MultiFloorMapData mapBean, boolean isWhiteForEmptyColor, boolean isGetImage, boolean isHidePath) {
        if (null == mapBean) {
            return null;
        }
        // As in setMapData, these resets and the rebuild run under pathLockObj.
        synchronized (pathLockObj) {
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
        // pathLockObj is already held at this point, so this nested block re-enters the same
        // monitor.
        synchronized (pathLockObj) {
            tracePath.clear();
        }
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        currentSelectIndex = -1;
        // Floor maps are marked non-rotatable, so onDetachedFromWindow does not store a rotation
        // for them.
        isRotatableMap = false;
        chargeHandlePos[0] = 0;
        chargeHandlePos[1] = 0;
        lastAreaIdsCache = null;
        lastSplitAreaIdsCache = null;
        lastPointArrCache = null;
        pointCleanEdgePixel = 0;
        curPointCleanEdgePixel = 0;
        // The room list is wrapped in a new AreaInfoProperty, so room names and tags are looked up
        // the same way as for setMapData. Without a room list, areaInfoProperty stays null.
        if(null != mapBean.getAutoAreaValue()){
            this.areaInfoProperty = new AreaInfoProperty(mapBean.getAutoAreaValue(), mapBean.getMapID(), mapBean.getArea()) ;
        }
        this.mapId = mapBean.getMapID();
        // Same decoding as setMapData: the expected size is one byte per cell.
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

        // Unlike setMapData, there is no active and mode gate up front. Forbid areas are taken
        // first, then point areas size the marker, then normal or depth areas become clean areas
        // and carpet areas become carpet areas. A point area with fewer than four vertices still
        // moves the marker but keeps the default size.
        if(null != mapBean.getArea() && !mapBean.getArea().isEmpty()){
            for (SweepArea area : mapBean.getArea()) {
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
        // Rounded up here, unlike setMapData: 1.45 at 0.04 gives 37.
        if(pointCleanEdgePixel == 0){
            pointCleanEdgePixel = (int) Math.ceil(pointCleanLen / pixelResolution);
        }
        // These positions are world-millimetre pairs. addTrackPath stores them unchanged, and
        // drawTracePath converts them when drawing.
        if(null != mapBean.getPosArray() && !mapBean.getPosArray().isEmpty()){
            addTrackPath(mapBean.getPosArray());
        }
        // Only the charger cell is updated here; chargeForbidArea is not rebuilt by this method.
        if(null != mapBean.getChargeHandlePos() && mapBean.getChargeHandlePos().size() == 2){
            Point point = convertWorldLocToCanvasLoc(mapBean.getChargeHandlePos().get(0), mapBean.getChargeHandlePos().get(1));
            chargeHandlePos[0] = point.x;
            chargeHandlePos[1] = point.y;
        }else{
            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;
        }
        // isGetImage true and isHidePath true both call initSwitch(0), which leaves every sub-path
        // switch on. Otherwise switches 1, 3, 4 and 6 are turned off.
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
    }

    // 充电清扫点周围设定一个禁区
    private void genChargeForbidArea() {
        // Example: a charger at (100, 80) gives corners (82, 62), (118, 62), (82, 98) and (118,
        // 98), added in that order rather than in order around the square.
        chargeForbidArea.clear();
        int ox = chargeHandlePos[0];
        int oy = chargeHandlePos[1];
        // A charger at (0, 0) counts as absent, and the list stays empty.
        if(ox == 0 && oy == 0){
            return;
        }
        ox -= 18;
        oy -= 18;
        int maxX = ox + 18 * 2;
        int maxY = oy + 18 * 2;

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

    public void setOnSelectedPolygonChangedListener(OnSelectedPolygonChanged onSelectedPolygonChangedListener) {
        this.onSelectedPolygonChangedListener = onSelectedPolygonChangedListener;
    }

    public void setOnSelectAreaListener(OnSelectAreaListener onSelectAreaListener) {
        this.onSelectAreaListener = onSelectAreaListener;
    }

    public void setOnSelectedCleanAreaChanged(OnClickPolygonEvent onSelectedCleanAreaChanged) {
        this.onSelectedCleanAreaChanged = onSelectedCleanAreaChanged;
    }

    public void setOnSelectedSplitAreaChanged(OnClickAreaEvent onSelectedCleanAreaChanged) {
        this.onClickSplitAreaChanged = onSelectedCleanAreaChanged;
    }

    /**
     * Only stores the flag. drawCharge and drawIcon read it on the next frame.
     */
    public void setChargeState(boolean isCharging){
        this.isCharging = isCharging;
        validate();
    }

    public void setBackChargeState(boolean isBackCharging){
        this.isBackCharging = isBackCharging;
        validate();
    }

    public int getMapId(){
        return mapId;
    }

    public int getValidMapDataCount(){
        return validMapDataCount;
    }

    /**
     * Length of the decoded cell array; 0 before any map is loaded and after release.
     */
    public int getMapDataLen(){
        return mapData == null ? 0:mapData.length;
    }

    /**
     * Counts the rooms from the last load, not the selected ones.
     */
    public int getSplitAreaCount(){
        return areaBeansList.size();
    }

    /**
     * Works only in the three Add modes. An out-of-range index is ignored. Each call replaces
     * selectPolygonAreaIds with the id of the area at that index.
     */
    public void setSelectPolygonAreaIndex(int areaIndex) {
        if(currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddForbidArea
                    ? forbidAreaList
                    : (currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList);
            if(areaIndex >= path.size() || areaIndex < 0){
                return;
            }
            selectPolygonAreaIndex = areaIndex;
            selectPolygonAreaIds.clear();
            selectPolygonAreaIds.add(path.get(areaIndex).getId());
            validate();
        }
    }

    public int getSelectPolygonAreaIndex() {
        return selectPolygonAreaIndex;
    }

    /**
     * Returns the split line in world millimetres, start first. Equal ends, including the unset
     * (0, 0) pair, give null. The float ends are truncated to whole cells before conversion.
     */
    public List<Point> getSplitLinePoint() {
        if (start.x == end.x && start.y == end.y) {
            return null;
        }

        int tmpStartX = (int)start.x;
        int tmpStartY = (int)start.y;
        int tmpEndX = (int)end.x;
        int tmpEndY = (int)end.y;

        List<Point> tmpRetList = new ArrayList<>();
        Point tmpStart = new Point(tmpStartX, tmpStartY);
        Point tmpEnd = new Point(tmpEndX, tmpEndY);

        Point tmpStartMapPos = convertCanvasLocToWorldLoc(tmpStart.x, tmpStart.y);
        Point tmpEndMapLoc = convertCanvasLocToWorldLoc(tmpEnd.x, tmpEnd.y);

        tmpRetList.add(tmpStartMapPos);
        tmpRetList.add(tmpEndMapLoc);
        return tmpRetList;
    }

    public List<Integer> getSelectSplitAreaIds() {
        return selectSplitAreaIds;
    }

    public List<Integer> getSelectPolygonAreaIds() {
        return selectPolygonAreaIds;
    }

    /**
     * Corners of the point marker in world millimetres, starting top-left on screen and going
     * clockwise. With the marker at (100, 100) and an edge of 29, the half edge is 14, so the
     * corners in cells are (86, 86), (114, 86), (114, 114) and (86, 114) before conversion. It
     * uses pointCleanEdgePixel even for curpoint markers.
     */
    public List<List<Integer>> getTmpRectWorldLoc() {
        int arrH = pointCleanEdgePixel / 2;
        int x1, y1, x2,y2,x3,y3,x4,y4;
        x1 = pointCleanPos.x - arrH;
        y1 = pointCleanPos.y - arrH;
        x2 = pointCleanPos.x + arrH;
        y2 = pointCleanPos.y - arrH;
        x3 = pointCleanPos.x + arrH;
        y3 = pointCleanPos.y + arrH;
        x4 = pointCleanPos.x - arrH;
        y4 = pointCleanPos.y + arrH;

        List<List<Integer>> tmpRetList = new ArrayList<>();
        for(int i = 0; i < 4; i++){
            int x = x1;
            int y = y1;
            if(i == 1){
                x = x2;
                y = y2;
            } else if(i == 2){
                x = x3;
                y = y3;
            } else if(i == 3){
                x = x4;
                y = y4;
            }

            Point tmpStart = new Point(x, y);

            Point tmpStartMapPos = convertCanvasLocToWorldLoc(tmpStart.x, tmpStart.y);
            List<Integer> worldPoint = new ArrayList<>();
            worldPoint.add(tmpStartMapPos.x);
            worldPoint.add(tmpStartMapPos.y);

            tmpRetList.add(worldPoint);
        }
        return tmpRetList;
    }

    public List<SweepArea> getForbidAreaList() {
        return forbidAreaList;
    }

    /**
     * Acts only on the selected forbid area, and only in AddForbidArea mode. Sweep alone gives
     * "sweep", mop alone gives "mop", and both or neither give "all".
     */
    public void setForbidType(boolean canSweep, boolean canMop){
        if(selectPolygonAreaIndex == -1){
            return;
        }
        if(currentMode == JMapEditMode.AddForbidArea){
            if(selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size()){
                if(canSweep && !canMop){
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("sweep");
                }else if(!canSweep && canMop){
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("mop");
                }else{
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("all");
                }
                validate();
            }
        }
    }

    public List<SweepArea> getCleanAreaList() {
        return cleanAreaList;
    }

    public List<SweepArea> getCarpetAreaList() {
        return carpetAreaList;
    }

    /**
     * Area-weighted centroid from the shoelace formula, wrapping from the last vertex back to the
     * first. For the square (0,0), (10,0), (10,10), (0,10), the signed area sums to -100 and both
     * weighted sums to -500, which gives (5, 5). The sign cancels out, so winding order does not
     * matter. A zero-area or empty list divides 0 by 0, and the int cast turns the NaN into 0.
     */
    public static Point getCenterOfGravityPoint(List<List<Integer>> pointList) {
        double area = 0.0;//多边形面积
        double Gx = 0.0, Gy = 0.0;// 重心的x、y
        int N = pointList.size();
        for (int i = 1; i <= N; i++) {
            double iLat = pointList.get(i % N).get(0).doubleValue();
            double iLng = pointList.get(i % N).get(1).doubleValue();
            double nextLat = pointList.get(i - 1).get(0).doubleValue();
            double nextLng = pointList.get(i - 1).get(1).doubleValue();
            double temp = (iLat * nextLng - iLng * nextLat) / 2.0;
            area += temp;
            Gx += temp * (iLat + nextLat) / 3.0;
            Gy += temp * (iLng + nextLng) / 3.0;
        }
        Gx = Gx / area;
        Gy = Gy / area;
        return new Point((int) Gx, (int) Gy);
    }

    /**
     * Clears only the room selection; polygon selections stay as they are.
     */
    public void clearSelectedRoom(){
        selectSplitAreaIds.clear();
        validate();
    }

    /**
     * Removes the selected area from the list of the current Add mode and passes null to the
     * listener. Later indices shift down by one, and selectPolygonAreaIds still holds the removed
     * id.
     */
    public void deleteSelectArea(){
        if(selectPolygonAreaIndex == -1){
            return;
        }
        if(currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea
        || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddForbidArea ? forbidAreaList : (
                    currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList
            );
            if(selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < path.size()){
                path.remove(selectPolygonAreaIndex);
                selectPolygonAreaIndex = -1;
                if(onSelectedPolygonChangedListener != null){
                    onSelectedPolygonChangedListener.onSelectedChanged(null);
                }
                validate();
            }
        }
    }

    /**
     * Works only in Rename mode and for ids 0 to 15. It renames the first room with that id in
     * areaInfoProperty.
     */
    public void setSplitAreaNameOrTag(int splitId, String name, String tag){
        if(areaInfoProperty == null || areaInfoProperty.getAutoAreaValue() == null || splitId < 0 || splitId > 15){
            return;
        }
        if(currentMode == JMapEditMode.Rename){
            for(int i = 0; i < areaInfoProperty.getAutoAreaValue().size(); i++){
                if(areaInfoProperty.getAutoAreaValue().get(i).getId() == splitId){
                    areaInfoProperty.getAutoAreaValue().get(i).setName(name);
                    areaInfoProperty.getAutoAreaValue().get(i).setTag(tag);
                    break;
                }
            }
            validate();
        }
    }

    /**
     * True when a clean area with a different id has exactly this tag. A null tag compares as the
     * empty string, so an empty tag matches any other area without a tag.
     */
    public boolean isCleanAreaTagNameExist(int id, String tag){
        if(!cleanAreaList.isEmpty()){
            for(SweepArea clean: cleanAreaList){
                if(clean.getId() == id){
                    continue;
                }
                String cleanTag = clean.getTag();
                if(cleanTag == null){
                    cleanTag = "";
                }
                if(cleanTag.equals(tag)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same check over forbid areas.
     */
    public boolean isForbidAreaTagNameExist(int id, String tag){
        if(!forbidAreaList.isEmpty()){
            for(SweepArea forbid: forbidAreaList){
                if(forbid.getId() == id){
                    continue;
                }
                String forbidTag = forbid.getTag();
                if(forbidTag == null){
                    forbidTag = "";
                }
                if(forbidTag.equals(tag)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Updates the selected area of the current Add mode. A null name or tag leaves that field
     * unchanged.
     */
    public void setAreaNameOrTag(String name, String tag){
        if(selectPolygonAreaIndex == -1){
            return;
        }
        if(currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea
        || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddForbidArea ? forbidAreaList : (
                    currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList
            );
            if(selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < path.size()){
                if(name != null) {
                    path.get(selectPolygonAreaIndex).setName(name);
                }
                if(tag != null){
                    path.get(selectPolygonAreaIndex).setTag(tag);
                }
                validate();
            }
        }
    }

    /**
     * times equal to 1 sets "normal"; any other value, including 0, sets "depth".
     */
    public void setCleanActive(int times){
        if(selectPolygonAreaIndex == -1){
            return;
        }
        if(currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddCleanArea ? cleanAreaList:carpetAreaList;

            if(selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < path.size()){
                if(times == 1){
                    path.get(selectPolygonAreaIndex).setActive("normal");
                    validate();
                }else{
                    path.get(selectPolygonAreaIndex).setActive("depth");
                    validate();
                }
            }
        }
    }

    /**
     * Sets the active value of the first selected room, only in Rename mode. Strings other than
     * "normal" and "depth" change nothing.
     */
    public void setRoomCleanActive(String active){
        if(selectSplitAreaIds.isEmpty()){
            return;
        }
        if(areaInfoProperty == null || areaInfoProperty.getAutoAreaValue() == null){
            return;
        }
        int splitId = selectSplitAreaIds.get(0);
        if(splitId < 0 || splitId > 15){
            return;
        }
        if(currentMode == JMapEditMode.Rename){
            for(int i = 0; i < areaInfoProperty.getAutoAreaValue().size(); i++){
                if(areaInfoProperty.getAutoAreaValue().get(i).getId() == splitId){
                    if(active.equals("normal")) {
                        areaInfoProperty.getAutoAreaValue().get(i).setActive("normal");
                        return;
                    }
                    if(active.equals("depth")){
                        areaInfoProperty.getAutoAreaValue().get(i).setActive("depth");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Clears the selection and the split line under the lock. validate(true) then rebuilds the
     * cell colours, so room highlights from the old mode disappear on the next frame.
     */
    public void exitEditMode(){
        // Under pathLockObj, like the room tap handled on the pool thread.
        synchronized (pathLockObj) {
            selectAreaLimit = 0;
            this.isDrawLineFinished = false;
            selectPolygonAreaIndex = -1;
            selectSplitAreaIds.clear();
            selectPolygonAreaIds.clear();
            this.start.set(0,0);
            this.end.set(0,0);
        }
        validate(true);
    }

    /**
     * The selection is cleared only when the mode really changes, so setting the same mode again
     * keeps it. selectAreaLimit caps additive taps: 1 for the single-choice modes, 2 for Combine,
     * 15 rooms for the room-selection modes and 25 areas for the area-selection modes.
     */
    public void setEditMode(JMapEditMode editMode){
        if(editMode != currentMode){
            exitEditMode();
        }
        currentMode = editMode;
        switch (editMode){
            case AreaInfo:
                break;
            // Restores the saved marker position, or centres the marker on the grid if none is
            // saved.
            case AddCurPoint:
                synchronized (pathLockObj){
                    setLastCleanPoint(lastPointArrCache);
                    genTmpRectArea();
                }
                break;
            case Split:
            case Rename:
            case AddCleanArea:
            case AddForbidArea:
            case AddCarpetArea:
                selectAreaLimit = 1;
                break;
            case Combine:
                selectAreaLimit = 2;
                break;
            // Saved room ids are applied under pathLockObj, so the tap handler cannot change the
            // list at the same time, and the cells are recoloured to show them.
            case SelectSplitArea:
            case SplitAreaClean:
                selectAreaLimit = 15;
                synchronized (pathLockObj){
                    setLastCleanSplitAreaIds(lastSplitAreaIdsCache);
                    validate(true);
                }
                break;
            case SelectCleanArea:
            case SelectForbidArea:
            // The same restore for saved area ids.
            case AreaClean:
                selectAreaLimit = 25;
                synchronized (pathLockObj){
                    setLastCleanAreaIds(lastAreaIdsCache);
                    validate(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignored in the editing and selecting modes, so a saved selection does not replace ids being
     * edited there. Only digit-only parts are kept: "3,x,5" becomes [3, 5]. The old selection is
     * cleared only when the string is non-empty.
     */
    public void setLastCleanAreaIds(String lastCleanAreaIds){
        if(currentMode == JMapEditMode.AddCleanArea
        || currentMode == JMapEditMode.AddForbidArea
        || currentMode == JMapEditMode.AddCarpetArea
        || currentMode == JMapEditMode.SelectCleanArea
        || currentMode == JMapEditMode.SelectForbidArea){
            return;
        }
        if(TextUtils.isEmpty(lastCleanAreaIds)){
            return;
        }
        String[] tmpPanAreaArr = lastCleanAreaIds.split(",");
        if(tmpPanAreaArr.length > 0){
            selectPolygonAreaIds.clear();
            for(String areaId: tmpPanAreaArr){
                if(TextUtils.isDigitsOnly(areaId)){
                    selectPolygonAreaIds.add(Integer.parseInt(areaId));
                }
            }
        }
    }

    /**
     * Ignored in the room-editing modes. Parsing works as in setLastCleanAreaIds; negative numbers
     * fail the digit check and are dropped.
     */
    public void setLastCleanSplitAreaIds(String lastCleanAreaIds){
        if(currentMode == JMapEditMode.AreaInfo
        || currentMode == JMapEditMode.Split
        || currentMode == JMapEditMode.Rename
        || currentMode == JMapEditMode.Combine
        || currentMode == JMapEditMode.SelectSplitArea){
            return;
        }
        if(TextUtils.isEmpty(lastCleanAreaIds)){
            return;
        }
        String[] tmpPanAreaArr = lastCleanAreaIds.split(",");
        if(tmpPanAreaArr.length > 0){
            selectSplitAreaIds.clear();
            for(String areaId: tmpPanAreaArr){
                if(TextUtils.isDigitsOnly(areaId)){
                    selectSplitAreaIds.add(Integer.parseInt(areaId));
                }
            }
        }
    }

    /**
     * Needs two digit-only parts: "120,85" moves the marker to (120, 85), while "-5,3" or "7"
     * leaves it where it is.
     */
    public void setLastCleanPoint(String lastCleanPoint){
        if(TextUtils.isEmpty(lastCleanPoint)){
            return;
        }
        String[] tmpPointArr = lastCleanPoint.split(",");
        if(tmpPointArr.length >= 2 && TextUtils.isDigitsOnly(tmpPointArr[0])&& TextUtils.isDigitsOnly(tmpPointArr[1])){
            int x = Integer.parseInt(tmpPointArr[0]);
            int y = Integer.parseInt(tmpPointArr[1]);
            this.pointCleanPos.set(x , y);
        }
    }

    public void setSplitAreaSelectable(boolean isSplitAreaSelectable){
        this.isSplitAreaSelectable = isSplitAreaSelectable;
    }

    public void setCleanAreaSelectable(boolean isCleanAreaSelectable){
        this.isCleanAreaSelectable = isCleanAreaSelectable;
    }

    public void setTmpRectMovable(boolean isTmpRectMovable){
        this.isTmpRectMovable = isTmpRectMovable;
    }

    /**
     * Selects the last area in the current Add mode's list, which is where both generators append.
     * In other modes it only clears the selection.
     */
    public void setSelectPolygonArea(){
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        if(currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddForbidArea
                    ? forbidAreaList
                    : (currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList);
            if(!path.isEmpty()){
                selectPolygonAreaIds.add(path.get(path.size() - 1).getId());
                selectPolygonAreaIndex = path.size() - 1;
                if(onSelectedPolygonChangedListener != null){
                    onSelectedPolygonChangedListener.onSelectedChanged(path.get(selectPolygonAreaIndex));
                }
                validate();
            }
        }
    }

    /**
     * Finds the area by id in the current Add list. If the area is missing, the index stays -1 but
     * its id is still added to the selection.
     */
    private void setSelectPolygonArea(SweepArea area){
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        if(currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddForbidArea
                    ? forbidAreaList
                    : (currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList);
            for(int i = 0; i < path.size(); i++){
                if(path.get(i).getId() == area.getId()){
                    selectPolygonAreaIndex = i;
                    break;
                }
            }
            selectPolygonAreaIds.add(area.getId());
            if(onSelectedPolygonChangedListener != null){
                onSelectedPolygonChangedListener.onSelectedChanged(area);
            }
        }
    }

    /**
     * Matches clean areas by tag, not by id. The selection is cleared even when nothing matches,
     * but a redraw is requested only when something did.
     */
    public void setSelectCleanArea(List<String> id){
        if(id == null || id.isEmpty()){
            return;
        }
        selectPolygonAreaIds.clear();
        for(SweepArea area: cleanAreaList){
            if(id.contains(area.getTag())){
                selectPolygonAreaIds.add(area.getId());
            }
        }
        if(!selectPolygonAreaIds.isEmpty()){
            validate(true);
        }
    }

    /**
     * Parses room ids from strings, keeps only the digit-only entries, and recolours the map.
     */
    public void setSelectSplitArea(List<String> id){
        if(id == null || id.isEmpty()){
            return;
        }
        selectSplitAreaIds.clear();
        for(String area: id){
            if(TextUtils.isDigitsOnly(area)){
                selectSplitAreaIds.add(Integer.parseInt(area));
            }
        }
        validate(true);
    }

    /**
     * Takes view pixels, maps them back to the grid cell under them (truncated to whole cells),
     * and tests that cell against the polygon.
     */
    private boolean isPointPassArea(float x, float y, List<List<Integer>> pointCleans){
        if(pointCleans == null){
            return false;
        }
        Point point = getBeforeCanvasScaleAndTransPos(x, y);
        return pointPassMultiEdge(point.x, point.y, pointCleans);
    }

    /**
     * Inclusive square test around the marker in grid cells. It uses pointCleanEdgePixel even when
     * a curpoint marker is drawn larger. With the marker at (100, 100) and an edge of 29 the half
     * edge is 14, so cells 86 to 114 on both axes count as hits.
     */
    private boolean isPointPassRange(float x, float y){
        Point point = getBeforeCanvasScaleAndTransPos(x, y);
        x = point.x;
        y = point.y;

        int sPx = pointCleanPos.x - (pointCleanEdgePixel / 2);
        int ePx = pointCleanPos.x + (pointCleanEdgePixel / 2);
        int sPy = pointCleanPos.y - (pointCleanEdgePixel / 2);
        int ePy = pointCleanPos.y + (pointCleanEdgePixel / 2);
        return x >= sPx && x <= ePx && y >= sPy && y <= ePy;
    }

    private boolean isPointPassPolygon(int x, int y, List<List<Integer>> polygon){
        return pointPassMultiEdge(x, y, polygon);
    }

    /**
     * 判断点是否位于当前选中的多边形区域内
     */
    private boolean isPointPassPolygon(float x, float y) {
        // Chooses the list for the selected index by mode, with AreaClean reading cleanAreaList
        // too. The index is used without a range check, so it must be valid for that list.
        if (selectPolygonAreaIndex == -1) {
            return false;
        }
        Point beforeCanvasScaleAndTransPos = getBeforeCanvasScaleAndTransPos(x, y);
        float canvasX = beforeCanvasScaleAndTransPos.x;
        float canvasY = beforeCanvasScaleAndTransPos.y;
        SweepArea sweepArea;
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
        // Even-odd rule: each edge that crosses the horizontal line through y to the left of x
        // flips the result. For the square (0,0), (10,0), (10,10), (0,10) and the point (5, 5),
        // only the edge from (0,10) to (0,0) crosses left of x, so the point is inside. An empty
        // list returns false.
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
        int j = size - 1;
        boolean oddNodes = false;
        for (int i = 0; i < size; i++) {
            float pointY = ys[i];
            // The half-open test, below y at one end and at or above y at the other, keeps a
            // vertex lying exactly on the line from counting twice. It also guarantees that ys[j]
            // - pointY is not zero in the division below.
            if (pointY < y && ys[j] >= y || ys[j] < y && pointY >= y) {
                float pointX = xs[i];
                if (pointX <= x || xs[j] <= x) {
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
        // In the Add modes the first area hit becomes the single selection, and hitting the
        // already selected area does nothing. Areas are tested in list order, so where areas
        // overlap the earliest one wins.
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
            // In the select modes a hit toggles membership, and adding stops at selectAreaLimit.
            // The clean-area callback fires before the id list changes, and it is skipped when the
            // limit blocks an add.
            if (currentMode == JMapEditMode.AreaClean && !isCleanAreaSelectable) {
                return;
            }
            for (SweepArea sweepArea : cleanAreaList) {
                List<List<Integer>> vertexs = sweepArea.getVertexs();
                if (vertexs != null && !vertexs.isEmpty() && isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIds.contains(sweepArea.getId())) {
                        if (onSelectedCleanAreaChanged != null) {
                            onSelectedCleanAreaChanged.onAreaClick(sweepArea);
                        }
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
            // The same toggle for forbid areas, without a callback.
            for (SweepArea sweepArea : forbidAreaList) {
                List<List<Integer>> vertexs = sweepArea.getVertexs();
                if (vertexs != null && !vertexs.isEmpty() && isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIds.contains(sweepArea.getId())) {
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
        // The work runs in the Runnable passed to execute, not in the caller. The click
        // coordinates are view pixels captured as parameters and mapped to a cell only once the
        // lock is held.
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pathLockObj) {
                    // Without a map or without rooms, no room can be picked.
                    if (null == mapData || mapData.length <= 1) {
                        return;
                    }
                    if (areaBeansList.size() == 0) {
                        return;
                    }
                    // Any room tap also clears the split line.
                    start.set(0, 0);
                    end.set(0, 0);
                    // Room modes only. In SplitAreaClean, isSplitAreaSelectable can block the tap.
                    if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.Rename || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                        if (currentMode == JMapEditMode.SplitAreaClean && !isSplitAreaSelectable) {
                            return;
                        }
                        Point beforeCanvasScaleAndTransPos = getBeforeCanvasScaleAndTransPos(x, y);
                        // Canvas y runs downward while mapData rows are counted from the bottom,
                        // hence mapHeight - 1 - y. With width 40 and height 40, the point (5, 30)
                        // reads index (40 - 1 - 30) * 40 + 5 = 365.
                        int pixelIndex = (mapHeight - 1 - beforeCanvasScaleAndTransPos.y) * mapWidth + beforeCanvasScaleAndTransPos.x;
                        if (pixelIndex >= 0 && pixelIndex < mapData.length) {
                            byte pixelValue = mapData[pixelIndex];
                            // Only values 1 to 15 are rooms. Walls, unknown cells and 0 do
                            // nothing.
                            if (pixelValue >= 1 && pixelValue <= 15) {
                                // An already selected room is deselected in every room mode. The
                                // click listener gets the room's tag as its name, and
                                // OnSelectAreaListener gets null.
                                if (selectSplitAreaIds.contains((int) pixelValue)) {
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
                                        onSelectAreaListener.onAreaSelect(null);
                                    }
                                } else {
                                    //多选模式
                                    if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                                        // Multi-select modes add rooms until selectAreaLimit is
                                        // reached. Split and Rename instead replace the single
                                        // selection in the branch below.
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
                                        // Single selection: the previous room is uncoloured before
                                        // the new one is coloured, because autoAreaToggle only
                                        // touches the cells of the id it receives.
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
                            // autoAreaToggle only writes into mColor, so the bitmap is rebuilt
                            // here to show the change. Taps outside the grid skip both steps.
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
        // Only clears the split line; the coordinates are not used.
        start.set(0, 0);
        end.set(0, 0);
    }


    /**
     * Same as a double click: only the split line is cleared.
     */
    public void respondLongPress(float x, float y) {
        start.set(0, 0);
        end.set(0, 0);

    }

    /**
     * World millimetres to grid cells, with y flipped so that row 0 is at the top. With an origin
     * of (-5, -4) m, a resolution of 0.05 and a height of 160, (1000, 2000) mm becomes 6 m and 6
     * m, then 120 and 120 cells, and y becomes 160 - 120 = 40, giving (120, 40). The casts
     * truncate toward zero.
     */
    private Point convertWorldLocToCanvasLoc(int offsetX, int offsetY) {
        float x = offsetX / 1000.0f - x_min;
        float y = offsetY / 1000.0f - y_min;
        x /= pixelResolution;
        y /= pixelResolution;
        y = (float) mapHeight - y;
        return new Point((int) x, (int) y);
    }

    /**
     * The inverse of the conversion above: (120, 40) gives y = 160 - 40 = 120, then 120 times 0.05
     * plus -4 = 2 m, so 2000 mm, and x = 6 - 5 = 1 m, so 1000 mm. The int casts truncate, so a
     * round trip through float values can come back one unit short.
     */
    private Point convertCanvasLocToWorldLoc(int offsetX, int offsetY) {
        float y = (float) mapHeight - offsetY;

        float x = offsetX * pixelResolution + x_min;
        y = y * pixelResolution + y_min;

        x *= 1000;
        y *= 1000;
        return new Point((int) x, (int) y);
    }


    /**
     * Builds new lists and leaves the input untouched.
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

    /**
     * Builds new cell lists and leaves the input untouched; each entry needs at least two values.
     */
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
        // Uses the shared touchedPoint array and copies the result into a new Point, truncated
        // toward zero.
        touchedPoint[0] = x;
        touchedPoint[1] = y;
        matrix.mapPoints(touchedPoint);
        return new Point((int) touchedPoint[0], (int) touchedPoint[1]);
    }

    /**
     * 将点按反向矩阵映射回缩放、平移前的位置
     */
    private Point getBeforeCanvasScaleAndTransPos(float x, float y) {
        // Allocates a new matrix and a new array on every call, so it does not share touchedPoint
        // with getAfterCanvasScaleAndTransPos.
        Matrix invertMatrix = new Matrix();
        float[] touchedPoint = new float[2];
        // invert leaves its target untouched when the matrix cannot be inverted, so the new
        // identity matrix makes that case fall back to identity.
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
        // Adds a regular pentagon centred on the grid in the current Add mode and selects it. Its
        // vertices lie on a circle of radius tmpAreaEdgePixel, starting at the top and going
        // clockwise on screen.
        if (currentMode != JMapEditMode.AddCleanArea && currentMode != JMapEditMode.AddForbidArea && currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        List<Integer> verts;//顶点

        List<List<Integer>> vertexes = new ArrayList<>();
        //正五边行
        //多边形的中心位置
        int cx = mapWidth / 2;
        int cy = mapHeight / 2;

        // With a radius of 40 and a centre of (100, 80): cos 72° and sin 72° give 12 and 38, and
        // cos 36° and sin 36° give 32 and 23. The vertices are therefore (100, 40), (138, 68),
        // (123, 112), (77, 112) and (62, 68).
        int x1 = (int) (Math.cos(Math.toRadians(72)) * tmpAreaEdgePixel);
        int y1 = (int) (Math.sin(Math.toRadians(72)) * tmpAreaEdgePixel);

        int cyLeft = cy - x1;
        int cxLeft = cx - y1;
        int cyRight = cy - x1;
        int cxRight = cx + y1;

        int x2 = (int) (Math.cos(Math.toRadians(72 / 2.0f)) * tmpAreaEdgePixel);
        int y2 = (int) (Math.sin(Math.toRadians(72 / 2.0f)) * tmpAreaEdgePixel);
        int cxBottomLeft = cx - y2;
        int cyBottomLeft = cy + x2;
        int cxBottomRight = cx + y2;
        int cyBottomRight = cy + x2;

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
        // Name suffix: matches are counted in one pass in list order, first against the plain
        // kitchen string and then against that string with the current count appended. A list
        // holding the name and then the name with "1" gives a count of 2, so the suffix is 2.
        String name = Res.string(com.brilator.ft_resources.R.string.kitchen);
        List<String> removes = new ArrayList<>();
        int count = 0;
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
        // Smallest positive id not used by any clean, forbid or carpet area: ids 1, 2 and 4 give
        // 3. Each pass tests the current candidate, and no more than one step per existing id is
        // ever needed.
        int size = removes.size();
        for (int s = 0; s < size; s++) {
            if (removes.contains(String.valueOf(newId))) {
                ++newId;
            }
        }
        // A count of 0 means the plain name is free, so no suffix is added.
        if (count != 0) {
            name += count;
        }
        if (currentMode == JMapEditMode.AddCleanArea) {
            SweepArea area = new SweepArea("normal", "sweep", newId, "area", name, name, "default", vertexes);
            cleanAreaList.add(area);
            setSelectPolygonArea(area);
            validate();

        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            // Carpet areas always get the carpet string as their name; the suffix count is not
            // applied.
            name = Res.string(com.brilator.ft_resources.R.string.carpet);
            SweepArea area = new SweepArea("carpet", "sweep", newId, "area", name, name, "default", vertexes);
            carpetAreaList.add(area);
            setSelectPolygonArea(area);
            validate();

        } else if (currentMode == JMapEditMode.AddForbidArea) {
            // A new forbid area whose 10-cell box around the charger touches the pentagon is
            // shifted diagonally away by R divided by the square root of two, which is 28 for R =
            // 40. A charger at (95, 70) with the centre at (100, 80) lies left and above, so the
            // shift is (95 + 28 - 100, 70 + 28 - 80) = (23, 18).
            int chargeX = chargeHandlePos[0];
            int chargeY = chargeHandlePos[1];
            if (chargeX != 0 && chargeY != 0) {
                int r = 5;
                pointRect.set(chargeX - r, chargeY - r, chargeX + r, chargeY + r);
                Rect rect = pointRect;
                boolean isInRect = RectInnerPolygon(rect, vertexes);
                if (isInRect || PointUtil.RectInteractPolygon(rect, vertexes)) {
                    int xDiff;//x轴误差值
                    int yDiff;//y轴误差值
                    int distance = (int) Math.sqrt(tmpAreaEdgePixel * tmpAreaEdgePixel / 2.0f);
                    if (chargeX <= cx) {//在中心左边
                        if (chargeY > cy) {//在区域内下边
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
            // processChargeInside then tests the 36-cell square around the charger and may move
            // the area further.
            processChargeInside();
        }
    }

    /**
     * Adds a square with sides twice tmpAreaEdgePixel, centred on the grid, with vertices in the
     * order top-left, top-right, bottom-right, bottom-left on screen, and selects it. Naming and
     * the new id work as in genTmpPentagonArea.
     */
    public void genTmpRectangleArea() {
        if (currentMode != JMapEditMode.AddCleanArea && currentMode != JMapEditMode.AddForbidArea && currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        /// 临时矩形区域的顶点
        List<List<Integer>> tmpRectPoints = new ArrayList<>();
        /// 中心点
        int mapCenterX = mapWidth / 2;
        int mapCenterY = mapHeight / 2;
        int top = mapCenterY - tmpAreaEdgePixel;
        int bottom = mapCenterY + tmpAreaEdgePixel;
        int left = mapCenterX - tmpAreaEdgePixel;
        int right = mapCenterX + tmpAreaEdgePixel;

        /// 矩形顶点
        List<Integer> point1 = new ArrayList<>();
        point1.add(left);
        point1.add(top);
        tmpRectPoints.add(point1);

        List<Integer> point2 = new ArrayList<>();
        point2.add(right);
        point2.add(top);
        tmpRectPoints.add(point2);

        List<Integer> point3 = new ArrayList<>();
        point3.add(right);
        point3.add(bottom);
        tmpRectPoints.add(point3);

        List<Integer> point4 = new ArrayList<>();
        point4.add(left);
        point4.add(bottom);
        tmpRectPoints.add(point4);
        /// 先判断存不存在重名的区域，如果有就加后缀数字，否则就直接使用
        String areaName = Res.string(com.brilator.ft_resources.R.string.kitchen);
        int lastNum = 0; /// 区域后缀number
        List<Integer> tmpTotalId = new ArrayList<>();
        if (currentMode == JMapEditMode.AddCleanArea) {
            for (SweepArea sweepArea : cleanAreaList) {
                if (lastNum == 0 ? areaName.equals(sweepArea.getName()) : (areaName + lastNum).equals(sweepArea.getName())) {
                    lastNum = lastNum + 1;
                }
            }
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            /// 存在的话，last+1
            for (SweepArea sweepArea : forbidAreaList) {
                if (lastNum == 0 ? areaName.equals(sweepArea.getName()) : (areaName + lastNum).equals(sweepArea.getName())) {
                    lastNum = lastNum + 1;
                }
            }
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            /// 存在的话，last+1
            for (SweepArea sweepArea : carpetAreaList) {
                if (lastNum == 0 ? areaName.equals(sweepArea.getName()) : (areaName + lastNum).equals(sweepArea.getName())) {
                    lastNum = lastNum + 1;
                }
            }
        }
        for (SweepArea sweepArea : cleanAreaList) {
            tmpTotalId.add(sweepArea.getId());
        }
        for (SweepArea sweepArea : forbidAreaList) {
            tmpTotalId.add(sweepArea.getId());
        }
        for (SweepArea sweepArea : carpetAreaList) {
            tmpTotalId.add(sweepArea.getId());
        }
        int areaId = 1;
        for (int i = 0; i < tmpTotalId.size(); i++) {
            if (tmpTotalId.contains(areaId)) {
                areaId++;
            }
        }
        if (lastNum != 0) {
            areaName = areaName + lastNum;
        }
        if (currentMode == JMapEditMode.AddCleanArea) {
            SweepArea sweepArea = new SweepArea("normal", "sweep", areaId, "area", areaName, areaName, "room", tmpRectPoints);
            cleanAreaList.add(sweepArea);
            setSelectPolygonArea(sweepArea);
            validate();
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            String areaName1 = Res.string(com.brilator.ft_resources.R.string.carpet);
            SweepArea sweepArea = new SweepArea("carpet", "sweep", areaId, "area", areaName1, areaName1, "room", tmpRectPoints);
            carpetAreaList.add(sweepArea);
            setSelectPolygonArea(sweepArea);
            validate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            int xVal = chargeHandlePos[0];
            int yVal = chargeHandlePos[1];
            // If the charger's 10-cell box touches the square, each axis on which the charger is
            // within tmpAreaEdgePixel of the centre gets a shift. A charger at (90, 70) with the
            // centre at (100, 80) and R = 40 gives offsets 10 and 10, so the shifts are -30 and
            // -30. processChargeInside runs afterwards.
            if (xVal != 0 && yVal != 0) {
                pointRect.set(xVal - 5, yVal - 5, xVal + 5, yVal + 5);
                boolean isRectInArea = RectInnerPolygon(pointRect, tmpRectPoints) || PointUtil.RectInteractPolygon(pointRect, tmpRectPoints);
                if (isRectInArea) {
                    /// 充电桩落在区域内时平移区域
                    int tempAreaLen = tmpAreaEdgePixel;
                    int offsetX = mapCenterX - xVal;
                    int offsetY = mapCenterY - yVal;
                    int xVal1 = 0;
                    int yVal1 = 0;
                    if (Math.abs(offsetX) < tempAreaLen) {
                        if (offsetX <= 0) {
                            xVal1 = tempAreaLen + offsetX;
                        } else {
                            xVal1 = offsetX - tempAreaLen;
                        }
                    }
                    if (Math.abs(offsetY) < tempAreaLen) {
                        if (offsetY <= 0) {
                            yVal1 = tempAreaLen + offsetY;
                        } else {
                            yVal1 = offsetY - tempAreaLen;
                        }
                    }
                    for (int i = 0; i < tmpRectPoints.size(); i++) {
                        List<Integer> point = tmpRectPoints.get(i);
                        point.set(0, point.get(0) + xVal1);
                        point.set(1, point.get(1) + yVal1);
                    }
                }
            }
            SweepArea sweepArea = new SweepArea("forbid", "all", areaId, "default", areaName, areaName, "room", tmpRectPoints);
            forbidAreaList.add(sweepArea);
            setSelectPolygonArea(sweepArea);
            validate();
            processChargeInside();
        }
    }

    /**
     * Centres the marker on the grid only when it is unset at (0, 0); a restored or earlier
     * position is kept.
     */
    public void genTmpRectArea() {
        if (pointCleanPos.x == 0 && pointCleanPos.y == 0) {
            pointCleanPos.x = mapWidth / 2;
            pointCleanPos.y = mapHeight / 2;
        }
        validate();
    }

    /**
     * Returns the index of a vertex of the selected polygon that lies within vertexPointLen cells
     * of the touch on both axes, or -1. For a four-vertex area, vertex 2, the resize handle, wins
     * whenever it is close enough. Otherwise the highest matching index wins, because the stack
     * pops the last index pushed.
     */
    private int getNearestPoint(float x, float y) {
        /// 将屏幕坐标系转换为当前坐标系
        Point point = getBeforeCanvasScaleAndTransPos(x, y);
        /// 获取当前显示的点集合
        if (selectPolygonAreaIndex == -1) {
            return -1;
        }
        SweepArea mapParam = null;
        List<SweepArea> sweepAreaLists = null;
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            sweepAreaLists = cleanAreaList;
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            sweepAreaLists = forbidAreaList;
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            sweepAreaLists = carpetAreaList;
        }
        if (sweepAreaLists != null && selectPolygonAreaIndex < sweepAreaLists.size()) {
            mapParam = sweepAreaLists.get(selectPolygonAreaIndex);
        }
        if (mapParam == null) {
            return -1;
        }
        List<List<Integer>> vertexs = mapParam.getVertexs();
        if (vertexs == null) return -1;
        /// 找到触点的坐标,循环出当前需要点击的范围
        nearPoint.clear();
        for (int i = 0; i < vertexs.size(); i++) {
            List<Integer> vertex = vertexs.get(i);
            if (Math.abs(point.x - vertex.get(0)) <= vertexPointLen && Math.abs(point.y - vertex.get(1)) <= vertexPointLen) {
                nearPoint.push(i);
            }
        }
        /// 根据有几个点触发进行逻辑判断
        if (!nearPoint.isEmpty()) {
            /// 四边形优先取第三个点
            if (vertexs.size() == 4) {
                /// 取的是第三个点
                if (nearPoint.contains(2)) {
                    return 2;
                }
            }
            // With no four-vertex preference, the last match pushed, which has the highest index,
            // is returned.
            int needRecordPoint = nearPoint.pop();
            nearPoint.clear();
            return needRecordPoint;
        }
        return -1;
    }

    /// 平移选中的区域
    private void processPolygonMove(float disX, float disY) {
        /// 当前没有选中的区域直接跳过
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        // Converts the view-pixel delta into cells by dividing by the matrix's scale-x entry and
        // rounding up: 30 px at scale 3 moves 10 cells, and -7.5 px moves -2. The vertex lists of
        // the selected area are changed in place.
        matrix.getValues(f);
        float scale = f[0];
        final int mDisX = (int) Math.ceil(disX / scale);
        final int mDisY = (int) Math.ceil(disY / scale);
        Log.i("Map", "rect point move:" + mDisX + " disY:" + mDisY);
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> sweepAreaLists = null;
            if (currentMode == JMapEditMode.AddForbidArea) {
                sweepAreaLists = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                sweepAreaLists = cleanAreaList;
            } else {
                sweepAreaLists = carpetAreaList;
            }
            /// 矩形区域偏移
            List<List<Integer>> vertexs = sweepAreaLists.get(selectPolygonAreaIndex).getVertexs();
            if (vertexs == null) return;
            for (int i = 0; i < vertexs.size(); i++) {
                List<Integer> point = vertexs.get(i);
                point.set(0, point.get(0) + mDisX);
                point.set(1, point.get(1) + mDisY);
            }
            sweepAreaLists.get(selectPolygonAreaIndex).setVertexs(vertexs);
            validate();
        }
    }

    /// 按偏移量平移选中的禁区
    private void relocationPolygon(int xOffset, int yOffset) {
        // Shifts the selected forbid area in place. Its caller checks first that
        // selectPolygonAreaIndex is valid for forbidAreaList.
        List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
        if (vertexs == null) {
            return;
        }
        for (int i = 0; i < vertexs.size(); i++) {
            List<Integer> point = vertexs.get(i);
            point.set(0, point.get(0) + xOffset);
            point.set(1, point.get(1) + yOffset);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(vertexs);
        validate();
    }

    /// 判断矩形的任一顶点是否在多边形内
    public boolean RectInnerPolygon(Rect rectArea, List<List<Integer>> polygonPoint) {
        // True when any corner of the rectangle lies inside the polygon. Callers combine it with
        // PointUtil.RectInteractPolygon.
        return isPointPassPolygon(rectArea.left, rectArea.top, polygonPoint) ||
                isPointPassPolygon(rectArea.right, rectArea.top, polygonPoint) ||
                isPointPassPolygon(rectArea.left, rectArea.bottom, polygonPoint)
                ||
                isPointPassPolygon(rectArea.right, rectArea.bottom, polygonPoint);
    }

    /**
     * In the three Add modes, moves a vertex of the selected area to the cell under the finger.
     */
    private void processPointMove(int newSelectedPoint, float x, float y) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> sweepAreaLists = null;
            if (currentMode == JMapEditMode.AddForbidArea) {
                sweepAreaLists = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                sweepAreaLists = cleanAreaList;
            } else {
                sweepAreaLists = carpetAreaList;
            }
            List<List<Integer>> vertexs = sweepAreaLists.get(selectPolygonAreaIndex).getVertexs();
            if (vertexs == null) {
                return;
            }
            if (newSelectedPoint < 0 || newSelectedPoint >= vertexs.size()) {
                return;
            }
            // Four-vertex areas resize only through vertex 2. It follows the finger, vertex 1
            // becomes (x0, new y) and vertex 3 becomes (new x, y0), so the shape stays an
            // axis-aligned rectangle with vertex 0 fixed. Dragging the other vertices of a
            // four-vertex area does nothing. In polygons with more vertices only the picked vertex
            // moves.
            if (vertexs.size() == 4) {
                /// 取第三个点为移动的基础点, 第二点和第四点随之调整
                if (newSelectedPoint == 2) {
                    /// 移动点,然后让第二第四个点保持矩形框
                    Point point = getBeforeCanvasScaleAndTransPos(x, y);
                    List<Integer> firstPoint = vertexs.get(0);
                    vertexs.get(1).set(0, firstPoint.get(0));
                    vertexs.get(1).set(1, point.y);
                    vertexs.get(3).set(0, point.x);
                    vertexs.get(3).set(1, firstPoint.get(1));
                    vertexs.get(newSelectedPoint).set(0, point.x);
                    vertexs.get(newSelectedPoint).set(1, point.y);
                    validate();
                }
            } else {
                /// 多边形只移动选中的顶点
                Point point = getBeforeCanvasScaleAndTransPos(x, y);
                vertexs.get(newSelectedPoint).set(0, point.x);
                vertexs.get(newSelectedPoint).set(1, point.y);
                validate();
            }
        }
    }

    /**
     * The marker centre jumps to the cell under the finger rather than moving by the drag delta.
     */
    private void processTmpRectMove(float x, float y) {
        if (currentMode == JMapEditMode.AddCurPoint && !isTmpRectMovable) {
            return;
        }
        /// 重新绘制当前的点
        if (currentMode == JMapEditMode.AddCurPoint) {
            Point point = getBeforeCanvasScaleAndTransPos(x, y);
            pointCleanPos.set(point.x, point.y);
            validate();
        }
    }

    /**
     * Converts world-millimetre vertices to cells and sets the marker to the centre that
     * PointUtil.getCenterOfRect returns for them. The input list is not changed.
     */
    public void addTmpPoints(List<List<Integer>> tempForbidArea) {
        List<List<Integer>> carpetPolygon = new ArrayList<>();
        for (int i = 0; i < tempForbidArea.size(); i++) {
            List<Integer> worldPoint = tempForbidArea.get(i);
            Point canvasPoint = convertWorldLocToCanvasLoc(worldPoint.get(0), worldPoint.get(1));
            List<Integer> polygonPoint = new ArrayList<>();
            polygonPoint.add(canvasPoint.x);
            polygonPoint.add(canvasPoint.y);
            carpetPolygon.add(polygonPoint);
        }
        /// 取区域中心点
        Point canvasCenterPoint = PointUtil.get().getCenterOfRect(carpetPolygon);
        pointCleanPos.set(canvasCenterPoint.x, canvasCenterPoint.y);
    }

    /// 展示清扫执行中的轨迹, 数据为Base64编码的LZ4压缩数据
    public void addTrackPath(String cleanHistoryPath, String curWorkingCleanTrackData) {
        // Each payload is Base64 text holding a header, read by CurPathHeaderBean, followed by LZ4
        // data that decodes to pairs of 16-bit deltas. A payload is used only when mapPathId is
        // non-zero, the header's pathId equals it, and the declared length is between 1 and 256 *
        // 1024 * 2 = 524288 bytes.
        final int pathDataBaseLen = 1;
        final int max_path_data_len = 256 * 1024 * 2;/// 路径数据的最大字节
        synchronized (pathLockObj) {
            // The history goes in first and the live payload is appended, so the live trace
            // continues the history in one list. The list is cleared even when both payloads are
            // empty or rejected.
            tracePath.clear();
            /// 历史
            if (!TextUtils.isEmpty(cleanHistoryPath)) {
                byte[] rawByteArray = Base64.decode(cleanHistoryPath, Base64.DEFAULT);
                /// 头部信息大小的区域
                CurPathHeaderBean curPathHeaderBean = new CurPathHeaderBean(rawByteArray, 0);
                /// 保证轨迹线的唯一性 更新
                if (mapPathId != 0 && curPathHeaderBean.pathId == mapPathId) {
                    int pathContentLen = curPathHeaderBean.getDataLen();
                    /// 数据长度越界
                    if (pathContentLen > 0 && pathContentLen <= max_path_data_len) {
                        byte[] decodeLz4ByteArray = new byte[pathContentLen];
                        ByteUtil.decodeLz4Byte(rawByteArray, curPathHeaderBean.getHeaderLen(), rawByteArray.length - curPathHeaderBean.getHeaderLen(), decodeLz4ByteArray, 0);
                        /// 实际长度
                        final int pathDataValidLen = pathContentLen;
                        short[] pathOffset = C2JavaTypeSwitch.getShortsFromArray(decodeLz4ByteArray, 0, pathDataValidLen);
                        // Deltas add up starting from the header's start point. A start of (1000,
                        // 2000) with deltas (5, -3) and (2, 0) gives the points (1005, 1997) and
                        // (1007, 1997); the start point itself is not stored.
                        Point lastPoint = new Point(curPathHeaderBean.getStartX(), curPathHeaderBean.getStartY());//直接使用总的起始标准坐标系坐标点
                        if (pathOffset != null) {
                            // pathDataBaseLen of 1 makes each step two shorts: the x delta, then
                            // the y delta.
                            for (int index = 0; index < pathOffset.length; index += pathDataBaseLen + 1) {
                                lastPoint = new Point((int) (pathOffset[index] + lastPoint.x), (int) (lastPoint.y + pathOffset[index + pathDataBaseLen]));
                                tracePath.add(lastPoint.x);
                                tracePath.add(lastPoint.y);
                            }
                        }
                    }
                }
            }
            /// 实时
            if (!TextUtils.isEmpty(curWorkingCleanTrackData)) {
                int pathDataBaseLen2 = 1;
                byte[] rawByteArray2 = Base64.decode(curWorkingCleanTrackData, Base64.DEFAULT);
                /// 头部信息大小的区域
                CurPathHeaderBean curPathHeaderBean2 = new CurPathHeaderBean(rawByteArray2, 0);
                /// 保证轨迹线的唯一性
                if (mapPathId != 0 && curPathHeaderBean2.pathId == mapPathId) {
                    int pathContentLen = curPathHeaderBean2.getDataLen();
                    /// 数据长度越界
                    if (pathContentLen > 0 && pathContentLen <= max_path_data_len) {
                        byte[] decodeLz4ByteArray = new byte[pathContentLen];
                        ByteUtil.decodeLz4Byte(rawByteArray2, curPathHeaderBean2.getHeaderLen(), rawByteArray2.length - curPathHeaderBean2.getHeaderLen(), decodeLz4ByteArray, 0);
                        /// 实际长度
                        final int pathDataValidLen = pathContentLen;
                        short[] pathOffset = C2JavaTypeSwitch.getShortsFromArray(decodeLz4ByteArray, 0, pathDataValidLen);
                        /// 从头部的起始点开始累加偏移
                        Point lastPoint = new Point(curPathHeaderBean2.getStartX(), curPathHeaderBean2.getStartY());
                        if (pathOffset != null) {
                            for (int index = 0; index < pathOffset.length; index += pathDataBaseLen2 + 1) {
                                lastPoint = new Point((int) (pathOffset[index] + lastPoint.x), (int) (lastPoint.y + pathOffset[index + pathDataBaseLen2]));
                                tracePath.add(lastPoint.x);
                                tracePath.add(lastPoint.y);
                            }
                        }
                    }
                }
            }
            validate();
        }
    }

    /// 用坐标点列表设置轨迹
    public void addTrackPath(List<List<Integer>> pathPoints) {
        // Copies pairs from a list of [x, y] entries, skipping null or short entries; values after
        // the second are ignored. Unlike the Base64 overload, it does not request a redraw.
        final int listLen = pathPoints.size();
        synchronized (pathLockObj) {
            tracePath.clear();
            for (int i = 0; i < listLen; i++) {
                List<Integer> point = pathPoints.get(i);
                if (point == null || point.size() < 2) {
                    continue;
                }
                Integer first = point.get(0);
                int firstVal = first.intValue();
                Integer second = point.get(1);
                int secondVal = second.intValue();
                tracePath.add(first);
                tracePath.add(second);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The view's own background is made fully transparent, and the surface format is set to
        // TRANSPARENT.
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Night mode is read from the configuration's UI mode bits here, and again in toggle.
        isDarkMode = (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // A thread starts only when none is running. surfaceDestroyed drops it, so a recreated
        // surface gets a new thread.
        if (drawThread == null) {
            drawThread = new DrawThread(new WeakReference<>(this));
            try {
                drawThread.start();
                validate();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as validate(false).
     */
    public void validate() {
        validate(false);
    }

    /**
     * Only a true argument changes state: it clears isMapEverDraw, so the next frame rebuilds the
     * cell colours from mapData. With false the flag keeps its value. Other changes still show,
     * because the loop repaints on every frame anyway.
     */
    public void validate(final boolean needRegenMap) {
        isMapEverDraw = !needRegenMap && isMapEverDraw;
    }

    /// 按时序绘制地图上的静态元素
    private void drawStaticElement() {
        // Allows at most one frame per 100 ms. A call within 100 ms of the last frame returns at
        // once, and the loop simply calls again.
        long currentMills = SystemClock.elapsedRealtime();
        if (lastDrawTime == -1) {
            lastDrawTime = currentMills;
        } else {
            /// 绘制时间间隔太低,不触发绘制
            if (currentMills - lastDrawTime < 100L) {
                return;
            } else {
                lastDrawTime = currentMills;
            }
        }
        try {
            /// 获取画布信息
            Canvas canvas;
            // From API 26 the hardware-accelerated canvas is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas = mSurfaceHolder.lockHardwareCanvas();
            } else {
                canvas = mSurfaceHolder.lockCanvas();
            }
            if (canvas == null) {
                return;
            }
            try {
            // Everything is painted while holding pathLockObj, the lock that the map setters and
            // trace setters also take, so a frame never sees a map load half done.
            synchronized (pathLockObj) {
                /// 清除canvas上绘制的内容
                cleanPaint.setXfermode(clearMode);
                canvas.drawPaint(cleanPaint);
                cleanPaint.setXfermode(srcInMode);
                /// 填充背景色
                if (isDarkMode) {
                    if (isWhiteEmptyColor) {
                        canvas.drawColor(Color.BLACK);
                    } else {
                        canvas.drawColor(ColorConst.mapLightColor);
                    }
                } else {
                    if (isWhiteEmptyColor) {
                        canvas.drawColor(Color.WHITE);
                    } else {
                        canvas.drawColor(ColorConst.mapLightColor);
                    }
                }
                /// 无效的地图数据块
                if (mapData == null || mapData.length <= 1) {
                    // Without a map only the background is posted. The canvas is released here,
                    // and the method returns before the map matrix is applied.
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                    return;
                }
                // From here on, drawing is in grid cells under matrix. The layer order is map
                // bitmap, areas, trace, room labels and split drag line, and finally the icons in
                // view pixels on top.
                canvas.setMatrix(matrix);
                // Colours are rebuilt only after a load or validate(true) has cleared
                // isMapEverDraw; otherwise the cached bitmap is reused.
                if (!isMapEverDraw) {
                    /// 重新生成地图
                    drawMapWallAndAreaColor();
                }
                /// 绘制地图,区域
                if (mMapBitmap != null) {
                    canvas.drawBitmap(mMapBitmap, 0, 0, null);
                }
                /// 绘制禁区,清扫区
                drawForbidAndCleanArea(canvas);
                /// 绘制轨迹点
                try {
                    drawTracePath(canvas, tracePath);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                /// 绘制文本
                drawText(canvas);
                /// 编辑多边形时连接点的那条线
                drawDragLine(canvas);
                /// 保存画布状态
                canvas.save();
                /// 切换到不缩放的坐标系
                canvas.setMatrix(withoutScaleMatrix);
                /// 绘制图标
                drawIcon(canvas);
                /// 绘制充电桩图标
                drawCharge(canvas);
                canvas.restore();
            }
            } catch (RuntimeException e) {
                // A runtime failure still releases the canvas before the exception is rethrown, so
                // the surface is not left locked. The outer catch then prints it.
                mSurfaceHolder.unlockCanvasAndPost(canvas);
                throw e;
            }
            /// 提交画布
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



  /**
   * Renders the map off screen at the view's size with the current matrix: cells, room labels,
   * areas and trace, but no robot or charger icons. It needs a measured view, since createBitmap
   * rejects a zero width or height. It returns null when there is no map.
   */
  public Bitmap drawImage() {
    if (mapData != null && mapData.length > 1) {
      Bitmap image = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
      Canvas canvas = new Canvas(image);
      canvas.setMatrix(matrix);
      if (isWhiteEmptyColor) {
        canvas.drawColor(Color.WHITE);
      } else {
        canvas.drawColor(ColorConst.mapLightColor);
      }
      // Rebuilds the colours and the cached bitmap every time, whatever isMapEverDraw says.
      drawMapWallAndAreaColor();
      if (mMapBitmap != null) {
        canvas.drawBitmap(mMapBitmap, 0, 0, null);
      }
      drawText(canvas);
      drawForbidAndCleanArea(canvas);
      synchronized (pathLockObj) {
        try {
          drawTracePath(canvas, tracePath);
        } catch (IndexOutOfBoundsException e) {
          e.printStackTrace();
        }
      }
      return image;
    }
    return null;
  }

  public Bitmap getMap() {
    return mMapBitmap;
  }

  /**
   * Recolours every cell of one room in mColor, choosing the selected or the normal colour by room
   * id minus 1, so the id must be 1 to 15. In Split mode it also finds the room's edge cells and
   * centre line when selecting, or clears them when deselecting. The bitmap itself is not rebuilt
   * here.
   */
  private void autoAreaToggle(int areaId, boolean selected) {
    if (mapData == null) {
      return;
    }
    if (currentMode == JMapEditMode.Split) {
      synchronized (edgePointLockObj) {
        if (selected) {
          findEdgesPoint();
          getCenterLinePoints(edgesPoint);
        } else {
          edgesPoint.clear();
          scannedPoints.clear();
        }
      }
    }
    if (mapData == null) {
      return;
    }
    synchronized (pathLockObj) {
      // j walks the array rows from the top, and dst flips the row. On a 40 by 40 grid, j = 45 is
      // x 5 in row 1 and writes mColor[(40 - 1 - 1) * 40 + 5], which is mColor[1525].
      for (int j = 0; j < mapData.length; j++) {
        int x = j % mapWidth;
        int y = j / mapWidth;
        // byte[] 中的 y 坐标轴原点在 左上角
        int dst = (mapHeight - y - 1) * mapWidth + x;
        int areaIndex = mapData[j];
        if (areaIndex == areaId) {
          if (selected) {
            mColor[dst] = ColorConst.mapSelectColor[areaIndex - 1];
          } else {
            mColor[dst] = ColorConst.mapNormalColor[areaIndex - 1];
          }
        }
      }

    }
  }



  /**
   * Copies mColor into a new ARGB_4444 bitmap of grid size. It is needed after autoAreaToggle,
   * because drawStaticElement rebuilds colours only when isMapEverDraw is false.
   */
  private void genMapBitmap() {
    mMapBitmap = Bitmap.createBitmap(mColor, mapWidth, mapHeight, Bitmap.Config.ARGB_4444);
  }

  // 计算地图墙体
  // -1: Wall area
  // 127: unknown area
  // 1~15: areas
  private void drawMapWallAndAreaColor() {
    // Cells with values other than -1, 0, 127 and 1 to 15 keep whatever mColor already held, which
    // at first is the light colour from loading. In the room modes, selected rooms get their
    // highlight colour. validMapDataCount counts every cell that is not 127: a 40 by 40 grid with
    // 600 unknown cells gives 1000.
    mMapBitmap = null;
    validMapDataCount = 0;
    boolean hasAreaSplit =
        currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.Split
            || currentMode == JMapEditMode.SelectSplitArea
            || currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Rename;
    for (int i = 0; i < mapData.length; i++) {
      int x = i % mapWidth;
      int y = i / mapWidth;
      // byte[] 中的 y 坐标轴原点在 左上角
      int dst = (mapHeight - y - 1) * mapWidth + x;
      byte data = mapData[i];

      // 墙体
      if (data == -1) {
        mColor[dst] = ColorConst.mapZoneColor;
      }
      // 虚拟墙 特殊区域
      if (data == 0) {
        mColor[dst] = ColorConst.wallColor;
      }
      // 未知区域
      if (data == 127) {
        if (isWhiteEmptyColor) {
          mColor[dst] = isDarkMode ? Color.BLACK : Color.WHITE;

        } else {
          mColor[dst] = isDarkMode ? Color.BLACK : ColorConst.mapLightColor;
        }
      }
      if ((data >= 1 && data <= 15)) {
        if (hasAreaSplit) {
          if (selectSplitAreaIds.contains((int) data)) {
            mColor[dst] = ColorConst.mapSelectColor[data - 1];
          } else {
            mColor[dst] = ColorConst.mapNormalColor[data - 1];
          }
        } else {
          mColor[dst] = ColorConst.mapNormalColor[data - 1];
        }
      }
      if (data != 127) {
        validMapDataCount++;
      }
    }

    mMapBitmap = Bitmap.createBitmap(mColor, mapWidth, mapHeight, Bitmap.Config.ARGB_4444);
    isMapEverDraw = true;
  }

  /**
   * Drawn under the identity matrix, so the charger cell is mapped through matrix first and the
   * radii are in view pixels. While charging, it draws a ring of radius 33 with the robot icon at
   * the charger. Otherwise it draws a filled disc of radius 28 with a white four-point path
   * inside, plus a ring of radius 34 in AddForbidArea mode. A charger at (0, 0) draws nothing.
   */
  private void drawCharge(Canvas canvas) {
    if (isCharging) {
      if (chargeHandlePos != null && chargeHandlePos.length > 1) {
        int x = chargeHandlePos[0];
        int y = chargeHandlePos[1];
        if (x == 0 && y == 0) {
          return;
        }
        Point point = getAfterCanvasScaleAndTransPos(x, y);
        x = point.x;
        y = point.y;
        elementPaint.setStyle(Paint.Style.STROKE);
        elementPaint.setStrokeWidth(4.f);
        elementPaint.setColor(ColorConst.chargeBgColor);
        canvas.drawCircle(x, y, 33, elementPaint);
        drawIconByPointAndAngle(canvas, 0, 24, x, y);
      }
    } else {
      if (chargeHandlePos != null && chargeHandlePos.length > 1) {
        int x = chargeHandlePos[0];
        int y = chargeHandlePos[1];
        if (x == 0 && y == 0) {
          return;
        }
        Point point = getAfterCanvasScaleAndTransPos(x, y);
        x = point.x;
        y = point.y;
        if (currentMode == JMapEditMode.AddForbidArea) {
          elementPaint.setColor(ColorConst.zoneSelectColor);
          elementPaint.setStyle(Paint.Style.STROKE);
          elementPaint.setStrokeWidth(3);
          canvas.drawCircle(x, y, 34, elementPaint);
        }
        elementPaint.setColor(ColorConst.chargeBgColor);
        elementPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, 28, elementPaint);
        elementPaint.setStyle(Paint.Style.FILL);
        elementPaint.setColor(Color.WHITE);
        path.reset();
        path.moveTo(x - 14, y);
        path.lineTo(x + 5.6f, y - 21);
        path.lineTo(x - 5.6f, y + 21);
        path.lineTo(x + 14, y);
        path.close();
        canvas.drawPath(path, elementPaint);
      }
    }
  }

  /**
   * Draws only in None, SplitAreaClean, AreaClean, AddCurPoint, RESTRICT and HistoryDisplay, and
   * only when there are at least two points. Each segment is converted from world millimetres to
   * cells and goes into one of seven paths, chosen by the low two bits of its end point.
   */
  private void drawTracePath(Canvas canvas, List<Integer> tracePoint) {
    // 地图edit和地图分割不绘制轨迹
    if (tracePoint == null || tracePoint.isEmpty()) {
      return;
    }
    if (currentMode != JMapEditMode.None && currentMode != JMapEditMode.SplitAreaClean
        && currentMode != JMapEditMode.AreaClean && currentMode != JMapEditMode.AddCurPoint
        && currentMode != JMapEditMode.RESTRICT && currentMode != JMapEditMode.HistoryDisplay) {
      return;
    }
    int size = tracePoint.size();
    if (size <= 2) {
      return;
    }
    mSweepPath.reset();
    mSweepPath1.reset();
    mSweepPath2.reset();
    mSweepPath3.reset();
    mSweepPath4.reset();
    mSweepPath5.reset();
    mSweepPath6.reset();
    int pointNum = size / 2;
    int last = -1;
    Point point;
    Integer pointPreX;
    Integer pointPreY;
    int prePointX;
    int prePointY;
    Integer pointNa;
    Integer pointNb;
    Point point2;
    int pointEndX;
    int pointEndY;
    Path cp;
    Integer pointX = tracePoint.get(0);
    Integer pointY = tracePoint.get(1);
    point = convertWorldLocToCanvasLoc(pointX, pointY);
    mSweepPath.moveTo(point.x, point.y);
    for (int i = 1; i < pointNum; i++) {
      pointPreX = tracePoint.get((i - 1) * 2);
      pointPreY = tracePoint.get((i - 1) * 2 + 1);
      point = convertWorldLocToCanvasLoc(pointPreX, pointPreY);
      prePointX = point.x;
      prePointY = point.y;
      pointNa = tracePoint.get(i * 2);
      pointNb = tracePoint.get(i * 2 + 1);
      // The index is (x & 3) << 2 | (y & 3), taken from the end point: (1005, 1998) gives 1 << 2 |
      // 2 = 6, so the segment goes into mSweepPath6. Values 7 to 15 fall to the default case and
      // into mSweepPath.
      int index = Math.abs(pointNa & 0x03) << 2 | Math.abs(pointNb & 0x03);
      point2 = convertWorldLocToCanvasLoc(pointNa, pointNb);
      pointEndX = point2.x;
      pointEndY = point2.y;
      switch (index) {
        case 0:
          // When a segment lands in a different path from the previous one, that path first moves
          // to the segment's start, so a path does not join distant points.
          if (last != 0) {
            mSweepPath.moveTo(prePointX, prePointY);
          }
          cp = mSweepPath;
          break;
        case 1:
          if (last != 1) {
            mSweepPath1.moveTo(prePointX, prePointY);
          }
          cp = mSweepPath1;
          break;
        case 2:
          if (last != 2) {
            mSweepPath2.moveTo(prePointX, prePointY);
          }
          cp = mSweepPath2;
          break;
        case 3:
          if (last != 3) {
            mSweepPath3.moveTo(prePointX, prePointY);
          }
          cp = mSweepPath3;
          break;
        case 4:
          if (last != 4) {
            mSweepPath4.moveTo(prePointX, prePointY);
          }
          cp = mSweepPath4;
          break;
        case 5:
          if (last != 5) {
            mSweepPath5.moveTo(prePointX, prePointY);
          }
          cp = mSweepPath5;
          break;
        case 6:
          if (last != 6) {
            mSweepPath6.moveTo(prePointX, prePointY);
          }
          cp = mSweepPath6;
          break;
        default:
          mSweepPath.moveTo(prePointX, prePointY);
          cp = mSweepPath;
          break;
      }
      // The control point equals the segment's start, so each quadratic is drawn as a straight
      // segment.
      cp.quadTo(prePointX, prePointY, pointEndX, pointEndY);
      last = index;
    }
    drawSubRouteByOrder(canvas);
  }

  /**
   * First pass: every sub-path whose mBooleans entry is false is drawn with the colour parsed from
   * the hex string, and mPathCanDraw marks it. The loop around these checks repeats the same six
   * tests, so repeated passes draw nothing new.
   */
  private void drawSubRouteByOrder(Canvas canvas) {
    tracePathPaint.setColor(Color.parseColor("#00616172"));
    for (int i = 1; i < mBooleans.length; i++) {
      if (!mBooleans[1]) {
        mPathCanDraw[1]=true;
        canvas.drawPath(mSweepPath1, tracePathPaint);
      }
      if (!mBooleans[2]) {
        mPathCanDraw[2]=true;
        canvas.drawPath(mSweepPath2, tracePathPaint);
      }
      if (!mBooleans[3]) {
        mPathCanDraw[3]=true;
        canvas.drawPath(mSweepPath3, tracePathPaint);
      }
      if (!mBooleans[4]) {
        mPathCanDraw[4]=true;
        canvas.drawPath(mSweepPath4, tracePathPaint);
      }
      if (!mBooleans[5]) {
        mPathCanDraw[5]=true;
        canvas.drawPath(mSweepPath5, tracePathPaint);
      }
      if (!mBooleans[6]) {
        mPathCanDraw[6]=true;
        canvas.drawPath(mSweepPath6, tracePathPaint);
      }
    }
    // Second pass: sub-paths that were never marked are drawn white. mSweepPath is always drawn
    // last, in white, on top of the rest.
    tracePathPaint.setColor(Color.WHITE);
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

    /**
     * 绘制区域和点
     *
     * @param canvas 画布
     */
    private void drawForbidAndCleanArea(Canvas canvas) {
        // Draws in grid cells under matrix, so the 16-cell icon boxes and the text scale with
        // zoom. Forbid areas are drawn in None, AddForbidArea, AddCleanArea, SelectForbidArea,
        // AreaClean, SplitAreaClean, AddCurPoint and HistoryDisplay. Clean areas are drawn in
        // AddCleanArea, SelectCleanArea, AreaClean and HistoryDisplay. Carpet areas are drawn only
        // in AddCarpetArea.
        elementPaint.setTextAlign(Paint.Align.CENTER);
        if (currentMode == JMapEditMode.None
                || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.SelectForbidArea
                || currentMode == JMapEditMode.AreaClean
                || currentMode == JMapEditMode.SplitAreaClean
                || currentMode == JMapEditMode.AddCurPoint
                || currentMode == JMapEditMode.HistoryDisplay
        ) {
            // The localized room names are read on every frame. A tag equal to one of them,
            // ignoring case, picks the matching icon.
            String kitchen = Res.string(com.brilator.ft_resources.R.string.kitchen);
            String livingRoom = Res.string(com.brilator.ft_resources.R.string.living_room);
            String bedRoom = Res.string(com.brilator.ft_resources.R.string.bedroom);
            String bathRoom = Res.string(com.brilator.ft_resources.R.string.bathroom);
            String guestBathroom = Res.string(com.brilator.ft_resources.R.string.guest_bathroom);
            String childRoom1 = Res.string(com.brilator.ft_resources.R.string.children_room1);
            String childRoom2 = Res.string(com.brilator.ft_resources.R.string.children_room2);
            String bookRoom = Res.string(com.brilator.ft_resources.R.string.book_room);
            String balcony = Res.string(com.brilator.ft_resources.R.string.balcony);
            String corridor = Res.string(com.brilator.ft_resources.R.string.corridor);
            if (forbidAreaList.size() > 0) {
                for (int i = 0; i < forbidAreaList.size(); i++) {
                    SweepArea area = forbidAreaList.get(i);
                    List<List<Integer>> polygonPoint = area.getVertexs();
                    if (polygonPoint != null) {
                        drawAreaShapeAndPoint(area, JMapEditMode.AddForbidArea, canvas, i);
                        Point point = getCenterOfGravityPoint(polygonPoint);
                        int centerX = point.x;
                        int centerY = point.y;
                        // A label is drawn only when the centroid falls inside the polygon, so
                        // concave shapes whose centroid lies outside get no label. HistoryDisplay
                        // shows no forbid labels.
                        if (isPointPassPolygon(point.x, point.y, polygonPoint) && currentMode != JMapEditMode.HistoryDisplay) {
                            String tag = area.getTag();
                            if (null == tag) {
                                tag = "";
                            }
                            String name = area.getName();
                            if (null == name) {
                                name = "";
                            }
                            boolean isDrawDefTag = false;

                            bitmapRect.set(centerX - 8, centerY - 8, centerX + 8, centerY + 8);
                            // In AddForbidArea, a recognised tag draws its icon with the tag
                            // written below it; otherwise the name is centred. Other modes write
                            // the raw tag at the centroid.
                            if (currentMode == JMapEditMode.AddForbidArea) {
                                if (tag.equalsIgnoreCase(kitchen)) {
                                    canvas.drawBitmap(kitchenBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(livingRoom)) {
                                    canvas.drawBitmap(livingRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bedRoom)) {
                                    canvas.drawBitmap(bedRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bookRoom)) {
                                    canvas.drawBitmap(bookRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bathRoom) || tag.equalsIgnoreCase(guestBathroom)) {
                                    canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(childRoom1) || tag.equalsIgnoreCase(childRoom2)) {
                                    canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(corridor)) {
                                    canvas.drawBitmap(corrideBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(balcony)) {
                                    canvas.drawBitmap(balconyBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                }

                                String realTxt = isDrawDefTag ? tag : name;
                                elementPaint.getTextBounds(realTxt, 0, realTxt.length(), pointRect);
                                int wText = pointRect.width();
                                int hText = pointRect.height();
                                if (isDrawDefTag) {
                                    textRect.set(centerX - wText, bitmapRect.bottom, centerX + wText, bitmapRect.bottom + hText * 2);
                                } else {
                                    textRect.set(centerX - wText, centerY - hText, centerX + wText, centerY + hText);
                                }
                                elementPaint.setColor(Color.WHITE);
                                elementPaint.setTextAlign(Paint.Align.CENTER);
                                elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                elementPaint.setStrokeWidth(0.1f);
                                Paint.FontMetricsInt fm = elementPaint.getFontMetricsInt();
                                // Baseline that centres the text vertically in textRect. With top
                                // 90, bottom 110, font top -12 and font bottom 3, it is (200 - 3 +
                                // 12) / 2 = 104.
                                int baseLineY = (int) ((textRect.bottom + textRect.top - fm.bottom - fm.top) / 2);
                                canvas.drawText(realTxt, textRect.centerX(), baseLineY, elementPaint);
                            } else {
                                elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                elementPaint.setTextAlign(Paint.Align.CENTER);
                                elementPaint.setStrokeWidth(0.1f);
                                tag = TextUtils.isEmpty(area.getTag()) ? "" : area.getTag();
                                elementPaint.setColor(Color.WHITE);
                                canvas.drawText(tag, centerX, centerY, elementPaint);
                            }
                        }

                        // A selected forbid area in SelectForbidArea gets a filled disc with a
                        // white check mark at its centroid.
                        if (currentMode == JMapEditMode.SelectForbidArea && selectPolygonAreaIds.contains(area.getId())) {
                            elementPaint.setStyle(Paint.Style.FILL);
                            elementPaint.setColor(ColorConst.forbidSweepColorSolid);
                            canvas.drawCircle(centerX, centerY, m10, elementPaint);
                            elementPaint.setColor(Color.WHITE);
                            elementPaint.setStyle(Paint.Style.STROKE);
                            elementPaint.setStrokeWidth(1.0f);
                            path.reset();
                            path.moveTo(centerX - m4, centerY);
                            path.lineTo(centerX - 1, centerY + m4);
                            path.lineTo(centerX + m5, centerY - m4);
                            canvas.drawPath(path, elementPaint);
                        }
                    }
                }
            }
        }

        if (currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.SelectCleanArea
                || currentMode == JMapEditMode.AreaClean
                || currentMode == JMapEditMode.HistoryDisplay) {
            String kitchen = Res.string(com.brilator.ft_resources.R.string.kitchen);
            String livingRoom = Res.string(com.brilator.ft_resources.R.string.living_room);
            String bedRoom = Res.string(com.brilator.ft_resources.R.string.bedroom);
            String bathRoom = Res.string(com.brilator.ft_resources.R.string.bathroom);
            String guestBathroom = Res.string(com.brilator.ft_resources.R.string.guest_bathroom);
            String childRoom1 = Res.string(com.brilator.ft_resources.R.string.children_room1);
            String childRoom2 = Res.string(com.brilator.ft_resources.R.string.children_room2);
            String bookRoom = Res.string(com.brilator.ft_resources.R.string.book_room);
            String balcony = Res.string(com.brilator.ft_resources.R.string.balcony);
            String corridor = Res.string(com.brilator.ft_resources.R.string.corridor);
            if (cleanAreaList.size() > 0) {
                for (int i = 0; i < cleanAreaList.size(); i++) {
                    SweepArea area = cleanAreaList.get(i);
                    List<List<Integer>> polygonPoint = area.getVertexs();
                    if (polygonPoint != null) {
                        drawAreaShapeAndPoint(area, JMapEditMode.AddCleanArea, canvas, i);
                        Point point = getCenterOfGravityPoint(polygonPoint);
                        int centerX = point.x;
                        int centerY = point.y;
                        // Clean-area labels follow the forbid-area rules but apply in all three
                        // clean modes. HistoryDisplay shows the shape without a label.
                        if (isPointPassPolygon(centerX, centerY, polygonPoint)) {
                            String tag = area.getTag();
                            if (null == tag) {
                                tag = "";
                            }
                            String name = area.getName();
                            if (null == name) {
                                name = "";
                            }
                            boolean isDrawDefTag = false;
                            if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SelectCleanArea) {
                                bitmapRect.set(centerX - 8, centerY - 8, centerX + 8, centerY + 8);
                                if (tag.equalsIgnoreCase(kitchen)) {
                                    canvas.drawBitmap(kitchenBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(livingRoom)) {
                                    canvas.drawBitmap(livingRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bedRoom)) {
                                    canvas.drawBitmap(bedRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bookRoom)) {
                                    canvas.drawBitmap(bookRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bathRoom) || tag.equalsIgnoreCase(guestBathroom)) {
                                    canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(childRoom1) || tag.equalsIgnoreCase(childRoom2)) {
                                    canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(corridor)) {
                                    canvas.drawBitmap(corrideBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(balcony)) {
                                    canvas.drawBitmap(balconyBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                }
                            }
                            if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SelectCleanArea) {
                                String realTxt = isDrawDefTag ? tag : name;
                                elementPaint.getTextBounds(realTxt, 0, realTxt.length(), pointRect);
                                int wText = pointRect.width();
                                int hText = pointRect.height();
                                if (isDrawDefTag) {
                                    textRect.set(centerX - wText, bitmapRect.bottom, centerX + wText, bitmapRect.bottom + hText * 2);
                                } else {
                                    textRect.set(centerX - wText, centerY - hText, centerX + wText, centerY + hText);
                                }
                                elementPaint.setColor(Color.WHITE);
                                elementPaint.setTextAlign(Paint.Align.CENTER);
                                elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                elementPaint.setStrokeWidth(0.1f);
                                Paint.FontMetricsInt fm = elementPaint.getFontMetricsInt();
                                int baseLineY = (int) ((textRect.bottom + textRect.top - fm.bottom - fm.top) / 2);
                                canvas.drawText(realTxt, textRect.centerX(), baseLineY, elementPaint);
                            }
                        }
                        // The check-mark disc uses the area's active value: depth areas get the
                        // twice colour, and anything else the once colour.
                        if ((currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean)
                                && selectPolygonAreaIds.contains(area.getId())) {
                            elementPaint.setStyle(Paint.Style.FILL);
                            if ("normal".equals(area.getActive())) {
                                elementPaint.setColor(ColorConst.sweepOnceColorSolid);
                            } else if ("depth".equals(area.getActive())) {
                                elementPaint.setColor(ColorConst.sweepTwiceColorSolid);
                            } else {
                                elementPaint.setColor(ColorConst.sweepOnceColorSolid);
                            }
                            canvas.drawCircle(centerX, centerY, m10, elementPaint);
                            elementPaint.setColor(Color.WHITE);
                            elementPaint.setStyle(Paint.Style.STROKE);
                            elementPaint.setStrokeWidth(vertexPointLen / 6f);
                            path.reset();
                            path.moveTo(centerX - m4, centerY);
                            path.lineTo(centerX - 1, centerY + m4);
                            path.lineTo(centerX + m5, centerY - m4);
                            canvas.drawPath(path, elementPaint);
                        }
                    }
                }
            }
        }

        // Carpet labels always show the name, centred, with no icon.
        if (currentMode == JMapEditMode.AddCarpetArea && carpetAreaList.size() > 0) {
            for (int i = 0; i < carpetAreaList.size(); i++) {
                SweepArea area = carpetAreaList.get(i);
                List<List<Integer>> polygonPoint = area.getVertexs();
                if (polygonPoint != null) {
                    drawAreaShapeAndPoint(area, JMapEditMode.AddCarpetArea, canvas, i);
                    Point point = getCenterOfGravityPoint(polygonPoint);
                    int centerX = point.x;
                    int centerY = point.y;
                    if (isPointPassPolygon(centerX, centerY, polygonPoint)) {
                        area.getTag();
                        String name = area.getName();
                        if (null == name) {
                            name = "";
                        }
                        elementPaint.getTextBounds(name, 0, name.length(), pointRect);
                        int wText = pointRect.width();
                        int hText = pointRect.height();
                        textRect.set(centerX - wText, centerY - hText, centerX + wText, centerY + hText);
                        elementPaint.setColor(Color.WHITE);
                        elementPaint.setTextAlign(Paint.Align.CENTER);
                        elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        elementPaint.setStrokeWidth(0.1f);
                        Paint.FontMetricsInt fm = elementPaint.getFontMetricsInt();
                        int baseLineY = (int) ((textRect.bottom + textRect.top - fm.bottom - fm.top) / 2);
                        canvas.drawText(name, textRect.centerX(), baseLineY, elementPaint);
                    }
                }
            }
        }
        // The point marker shows in AddCurPoint and HistoryDisplay once its position is not (0,
        // 0). Its edge is curPointCleanEdgePixel for curpoint cleaning and pointCleanEdgePixel
        // otherwise: an edge of 30 at (100, 100) spans 85 to 115.
        if ((currentMode == JMapEditMode.AddCurPoint || currentMode == JMapEditMode.HistoryDisplay) && !pointCleanPos.equals(0, 0)) {
            int usePointCleanEdgePixel = isCurPointClean ? curPointCleanEdgePixel : pointCleanEdgePixel;
            float halfPointEdge = usePointCleanEdgePixel / 2f;
            float mapX = pointCleanPos.x - halfPointEdge;
            float mapY = pointCleanPos.y - halfPointEdge;
            float mapX2 = pointCleanPos.x + halfPointEdge;
            float mapY2 = pointCleanPos.y + halfPointEdge;
            float sCentreX = pointCleanPos.x;
            float sCentreY = pointCleanPos.y;
            float eCenterY = (mapY2 + sCentreY) / 2.0f;
            float moveHight = eCenterY - sCentreY;
            float eCenterX = sCentreX;
            path.reset();
            path.moveTo(mapX, mapY);
            path.lineTo(mapX2, mapY);
            path.lineTo(mapX2, mapY2);
            path.lineTo(mapX, mapY2);
            path.close();

            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setColor(ColorConst.pointCleanBgColor);
            canvas.drawPath(path, elementPaint);


            elementPaint.setColor(Color.WHITE);
            float f = 3.0f;
            path.reset();
            path.moveTo(eCenterX, mapY + 2.0f);
            // A white shape made of two quadratic curves between points near the top and bottom
            // edges. A small circle of radius one tenth of the edge sits one eighth of the edge
            // above the centre.
            path.quadTo(sCentreX - halfPointEdge, mapY + 2.0f + 2.0f, eCenterX, mapY2 - f);
            path.quadTo(sCentreX + halfPointEdge, mapY + 2.0f + 2.0f, eCenterX, mapY + 2.0f);
            path.close();
            canvas.drawPath(path, elementPaint);

            elementPaint.setColor(ColorConst.pointCleanHoloColor);
            float v = moveHight / 2.0f;
            canvas.drawCircle(eCenterX, sCentreY - v, halfPointEdge / 5, elementPaint);
        }
    }

    /**
     * 绘制地图区域
     *
     * @param area   区域
     * @param mode   模式
     * @param canvas 画布
     */
    private void drawAreaShapeAndPoint(SweepArea area, JMapEditMode mode, Canvas canvas, int curSelectIndex) {
        // Builds the closed outline from the vertices, fills it with the translucent colour and
        // strokes it with the solid one, both chosen by mode and active value. It needs at least
        // one vertex. Vertex handles appear only when this index is the selected one: on every
        // vertex of a polygon with more than four, and on vertex 2 alone for four or fewer.
        List<List<Integer>> vertexs = area.getVertexs();
        path.reset();
        // The bounding box starts from the sentinels -1 and 100000, so coordinates are assumed to
        // lie in that range. The final box is stored in textRect.
        int rectXMax = -1;
        int rectXMin = 100000;
        int rectYMax = -1;
        int rectYMin = 100000;
        int px;
        int py;
        for (int i = 0; i < vertexs.size(); i++) {
            px = vertexs.get(i).get(0);
            py = vertexs.get(i).get(1);
            if (px > rectXMax) {
                rectXMax = px;
            }
            if (px < rectXMin) {
                rectXMin = px;
            }
            if (py > rectYMax) {
                rectYMax = py;
            }
            if (py < rectYMin) {
                rectYMin = py;
            }
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
                // 当绘制到最后一个点时，闭合多边形
                if (i == vertexs.size() - 1) {
                    path.close();
                }
            }
        }
        int color = ColorConst.sweepOnceColor;
        int colorSolid = ColorConst.sweepOnceColorSolid;
        // Forbid areas always use the forbid colours. Clean and carpet areas use the once, twice
        // or temporary colour for normal, depth or any other active value.
        if (mode == JMapEditMode.AddForbidArea) {
            color = ColorConst.forbidSweepColor;
            colorSolid = ColorConst.forbidSweepColorSolid;
        } else if (mode == JMapEditMode.AddCleanArea || mode == JMapEditMode.AddCarpetArea) {
            if ("normal".equals(area.getActive())) {
                color = ColorConst.sweepOnceColor;
                colorSolid = ColorConst.sweepOnceColorSolid;
            } else if ("depth".equals(area.getActive())) {
                color = ColorConst.sweepTwiceColor;
                colorSolid = ColorConst.sweepTwiceColorSolid;
            } else {
                color = ColorConst.sweepTmpColor;
                colorSolid = ColorConst.sweepTmpColorSolid;
            }
        }
        elementPaint.setStyle(Paint.Style.FILL);
        elementPaint.setColor(color);
        canvas.drawPath(path, elementPaint);
        elementPaint.setStyle(Paint.Style.STROKE);
        elementPaint.setColor(colorSolid);
        elementPaint.setStrokeWidth(1.0f);
        canvas.drawPath(path, elementPaint);
        int pointSize = vertexPointLen;

        if (vertexs.size() > 4) {
            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setColor(colorSolid);
            for (int i = 0; i < vertexs.size(); i++) {
                px = vertexs.get(i).get(0);
                py = vertexs.get(i).get(1);
                if (curSelectIndex == selectPolygonAreaIndex) {
                    canvas.drawCircle(px, py, pointSize, elementPaint);
                }
            }
        } else {
            float radius = pointSize / 6f;
            List<List<Integer>> pointList = vertexs;
            List<Integer> firstDot = pointList.get(0);
            for (int i = 0; i < vertexs.size(); i++) {
                px = vertexs.get(i).get(0);
                py = vertexs.get(i).get(1);
                if (curSelectIndex == selectPolygonAreaIndex && i == 2) {
                    elementPaint.setColor(colorSolid);
                    elementPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(px, py, pointSize, elementPaint);
                    elementPaint.setStyle(Paint.Style.STROKE);
                    elementPaint.setStrokeWidth(radius);
                    elementPaint.setStrokeJoin(Paint.Join.MITER);
                    elementPaint.setColor(Color.WHITE);
                    float w = pointSize / 2.0f;
                    float h = pointSize / 3.0f;
                    // The resize arrow follows the diagonal from vertex 0 to vertex 2. If vertex 2
                    // is below-right or above-left of vertex 0, the arrow runs from top-left to
                    // bottom-right; otherwise it runs the other way. With vertexPointLen 6, the
                    // arrow reaches 3 cells each way and its head legs are 2 long.
                    if ((firstDot.get(0) < px && firstDot.get(1) < py) || (firstDot.get(0) > px && firstDot.get(1) > py)) {
                        path.reset();
                        path.moveTo(px - w, py - w);
                        path.lineTo(px + w, py + w);
                        path.moveTo(px - w, py - w + h);
                        path.lineTo(px - w, py - w);
                        path.lineTo(px - w + h, py - w);
                        path.moveTo(px + w - h, py + w);
                        path.lineTo(px + w, py + w);
                        path.lineTo(px + w, py + w - h);
                    } else {
                        path.reset();
                        path.moveTo(px - w, py + w);
                        path.lineTo(px + w, py - w);
                        path.moveTo(px - w, py + w - h);
                        path.lineTo(px - w, py + w);
                        path.lineTo(px - w + h, py + w);
                        path.moveTo(px + w - h, py - w);
                        path.lineTo(px + w, py - w);
                        path.lineTo(px + w, py - w + h);
                    }
                    canvas.drawPath(path, elementPaint);
                }
            }
        }
        textRect.set(rectXMin, rectYMin, rectXMax, rectYMax);
    }

    private void drawText(Canvas canvas) {
        // Draws room labels in the room modes only. Each room's pos is passed through
        // getAfterCanvasScaleAndTransPos before drawing. In Split mode the selected room's label
        // is hidden.
        if (currentMode != JMapEditMode.AreaInfo && currentMode != JMapEditMode.SplitAreaClean && currentMode != JMapEditMode.Split
                && currentMode != JMapEditMode.SelectSplitArea && currentMode != JMapEditMode.Combine && currentMode != JMapEditMode.Rename) {
            return;
        }
        //region 区域
        if (this.areaBeansList != null && areaBeansList.size() > 0) {
            for (AutoAreaValue checkItem : areaBeansList) {
                if (currentMode == JMapEditMode.Split && selectSplitAreaIds.contains(checkItem.getId())) {
                    continue;
                }
                List<Integer> pos = checkItem.getPos();
                Point point = getAfterCanvasScaleAndTransPos(pos.get(0), pos.get(1));
                int x = point.x, y = point.y;

                String roomName = "", icon = "";
                // The icon text is the tag, or the name when the tag is all digits. The label
                // falls back to the room id when the name is empty or equals "Room" plus the id,
                // so room 3 named "Room3" shows "3".
                if (areaInfoProperty != null && null != areaInfoProperty.getAutoAreaValue()) {
                    for (AutoAreaValue item : areaInfoProperty.getAutoAreaValue()) {
                        if (item.getId() == checkItem.getId()) {
                            String r = item.getTag();
                            if (!TextUtils.isEmpty(r) && TextUtils.isDigitsOnly(r)) {
                                r = item.getName();
                            }
                            icon = r;
                        }
                        if (item.getId() == checkItem.getId()) {
                            roomName = item.getName();
                            if (TextUtils.isEmpty(roomName) || roomName.equals("Room" + checkItem.getId())) {
                                roomName = checkItem.getId() + "";
                            }
                            break;
                        }
                    }
                }

                String kitchen = Res.string(com.brilator.ft_resources.R.string.kitchen);
                String livingRoom = Res.string(com.brilator.ft_resources.R.string.living_room);
                String bedRoom = Res.string(com.brilator.ft_resources.R.string.bedroom);
                String bathRoom = Res.string(com.brilator.ft_resources.R.string.bathroom);
                String bathRoom2 = Res.string(com.brilator.ft_resources.R.string.guest_bathroom);
                String studyRoom = Res.string(com.brilator.ft_resources.R.string.book_room);
                String balconyRoom = Res.string(com.brilator.ft_resources.R.string.balcony);
                String childRoom1 = Res.string(com.brilator.ft_resources.R.string.children_room1);
                String childRoom2 = Res.string(com.brilator.ft_resources.R.string.children_room2);
                String corridor = Res.string(com.brilator.ft_resources.R.string.corridor);
                bitmapRect.set(x - 8, y - 8, x + 8, y + 8);
                boolean flag = false;
                int l;
                // Selected rooms get the icons ending in 2 and a bubble with a coloured check disc
                // in front of the text.
                if (selectSplitAreaIds.contains(checkItem.getId())) {
                    if (icon == null) icon = "";
                    if (icon.equalsIgnoreCase(kitchen)) {
                        flag = true;
                        canvas.drawBitmap(kitchenBm2, null, bitmapRect, null);
                    } else if (icon.equalsIgnoreCase(livingRoom)) {
                        canvas.drawBitmap(livingRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bedRoom)) {
                        canvas.drawBitmap(bedRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bathRoom)) {
                        canvas.drawBitmap(bathRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bathRoom2)) {
                        canvas.drawBitmap(bathRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(studyRoom)) {
                        canvas.drawBitmap(bookRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(balconyRoom)) {
                        canvas.drawBitmap(balconyBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(childRoom1)) {
                        canvas.drawBitmap(childRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(childRoom2)) {
                        canvas.drawBitmap(childRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(corridor)) {
                        canvas.drawBitmap(corrideBm2, null, bitmapRect, null);
                        flag = true;
                    }
                    if (!flag) icon = roomName;
                    elementPaint.getTextBounds(icon, 0, icon.length(), pointRect);
                    l = pointRect.height();
                    // The width is the text width, plus twice the text height, plus m10: text 30
                    // wide and 8 high gives 56.
                    float labelWidth = pointRect.width();
                    labelWidth += l * 2f;
                    labelWidth += m10;
                    if (flag) {
                        textRect.set(x - labelWidth / 2, bitmapRect.bottom + l * 1.2f, x + labelWidth / 2, bitmapRect.bottom + l * 3 * 1.2f);
                    } else {
                        textRect.set(x - labelWidth / 2, y - l * 1.2f, x + labelWidth / 2, y + l * 1.2f);
                    }
                    //边框
                    float rX = m5;
                    // The shadow is set only for the outer bubble. setShadowLayer with radius 0
                    // removes it again before the white body is drawn, so later draws with the
                    // shared paint have no shadow.
                    elementPaint.setShadowLayer(4, 0, 0, ColorConst.roomNameBorder);
                    path.reset();
                    shadowRect.set(textRect.left - 0.5f, textRect.top - 0.5f, textRect.right + 0.5f, textRect.bottom + 0.5f);
                    // A rounded rectangle built with quadTo corners, with a small downward pointer
                    // at the bottom centre, rX deep.
                    path.moveTo(shadowRect.left, shadowRect.top + rX);
                    path.quadTo(shadowRect.left, shadowRect.top, shadowRect.left + rX, shadowRect.top);
                    path.lineTo(shadowRect.right - rX, shadowRect.top);
                    path.quadTo(shadowRect.right, shadowRect.top, shadowRect.right, shadowRect.top + rX);
                    path.lineTo(shadowRect.right, shadowRect.bottom - rX);
                    path.quadTo(shadowRect.right, shadowRect.bottom, shadowRect.right - rX, shadowRect.bottom);
                    path.lineTo(shadowRect.centerX() + rX + 0.5f, shadowRect.bottom);
                    path.lineTo(shadowRect.centerX(), shadowRect.bottom + rX + 0.5f);
                    path.lineTo(shadowRect.centerX() - rX - 0.5f, shadowRect.bottom);
                    path.lineTo(shadowRect.left + rX, shadowRect.bottom);
                    path.quadTo(shadowRect.left, shadowRect.bottom, shadowRect.left, shadowRect.bottom - rX);
                    path.close();
                    elementPaint.setStyle(Paint.Style.FILL);
                    elementPaint.setColor(ColorConst.wallColor);
                    canvas.drawPath(path, elementPaint);
                    elementPaint.setShadowLayer(0, 0, 0, ColorConst.roomNameBorder);
                    //中间
                    elementPaint.setStyle(Paint.Style.FILL);
                    elementPaint.setColor(Color.WHITE);
                    path.reset();
                    path.moveTo(textRect.left, textRect.top + rX);
                    path.quadTo(textRect.left, textRect.top, textRect.left + rX, textRect.top);
                    path.lineTo(textRect.right - rX, textRect.top);
                    path.quadTo(textRect.right, textRect.top, textRect.right, textRect.top + rX);
                    path.lineTo(textRect.right, textRect.bottom - rX);
                    path.quadTo(textRect.right, textRect.bottom, textRect.right - rX, textRect.bottom);
                    path.lineTo(textRect.centerX() + rX, textRect.bottom);
                    path.lineTo(textRect.centerX(), textRect.bottom + rX);
                    path.lineTo(textRect.centerX() - rX, textRect.bottom);
                    path.lineTo(textRect.left + rX, textRect.bottom);
                    path.quadTo(textRect.left, textRect.bottom, textRect.left, textRect.bottom - rX);
                    path.close();
                    canvas.drawPath(path, elementPaint);

                    float r = l / 2f;
                    elementPaint.setStyle(Paint.Style.FILL);
                    elementPaint.setColor(Color.WHITE);
                    // The disc takes the room's highlight colour from mapSelectColor at index id
                    // minus 1.
                    elementPaint.setColor(ColorConst.mapSelectColor[checkItem.getId() - 1]);
                    float cX = textRect.left + l + m2_5;
                    canvas.drawCircle(cX, textRect.centerY(), l / 1.5f, elementPaint);
                    Paint.FontMetricsInt fontMetrics2 = elementPaint.getFontMetricsInt();

                    elementPaint.setStyle(Paint.Style.STROKE);
                    elementPaint.setStrokeWidth(1);
                    elementPaint.setColor(Color.WHITE);
                    path.reset();
                    path.moveTo(cX - r + r / 3f, textRect.centerY());
                    path.lineTo(cX - r / 3f, textRect.centerY() + r - r / 3f);
                    path.lineTo(cX + 0.8f * r, textRect.centerY() - r / 2f);
                    canvas.drawPath(path, elementPaint);

                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(0.1f);
                    elementPaint.setColor(Color.GRAY);
                    l = (int) ((textRect.bottom + textRect.top - fontMetrics2.bottom - fontMetrics2.top) / 2);
                    // The text is shifted right by r plus m2_5 to clear the disc.
                    canvas.drawText(icon, textRect.centerX() + r + m2_5, l, elementPaint);
                } else {
                    if (icon == null) icon = "";
                    if (icon.equalsIgnoreCase(kitchen)) {
                        flag = true;
                        canvas.drawBitmap(kitchenBm, null, bitmapRect, null);
                    } else if (icon.equalsIgnoreCase(livingRoom)) {
                        canvas.drawBitmap(livingRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bedRoom)) {
                        canvas.drawBitmap(bedRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bathRoom)) {
                        canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bathRoom2)) {
                        canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(studyRoom)) {
                        canvas.drawBitmap(bookRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(balconyRoom)) {
                        canvas.drawBitmap(balconyBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(childRoom1)) {
                        canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(childRoom2)) {
                        canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(corridor)) {
                        canvas.drawBitmap(corrideBm, null, bitmapRect, null);
                        flag = true;
                    }
                    // Unselected labels use fixed 5-unit corners and pointer. The box is the text
                    // width plus m5 plus 10 wide, and the text is centred.
                    if (!flag) icon = roomName;
                    elementPaint.getTextBounds(icon, 0, icon.length(), pointRect);
                    l = pointRect.width();
                    l += m5;
                    int h = pointRect.height();
                    if (flag) {
                        textRect.set(x - l / 2f - 5, bitmapRect.bottom + h * 1.2f, x + l / 2f + 5, bitmapRect.bottom + h * 3 * 1.2f);
                    } else {
                        textRect.set(x - l / 2f - 5, y - h * 1.2f, x + l / 2f + 5, y + h * 1.2f);
                    }
                    //边框
                    elementPaint.setShadowLayer(4, 0, 0, ColorConst.wallColor);
                    path.reset();
                    shadowRect.set(textRect.left - 0.5f, textRect.top - 0.5f, textRect.right + 0.5f, textRect.bottom + 0.5f);
                    path.moveTo(shadowRect.left, shadowRect.top + 5);
                    path.quadTo(shadowRect.left, shadowRect.top, shadowRect.left + 5, shadowRect.top);
                    path.lineTo(shadowRect.right - 5, shadowRect.top);
                    path.quadTo(shadowRect.right, shadowRect.top, shadowRect.right, shadowRect.top + 5);
                    path.lineTo(shadowRect.right, shadowRect.bottom - 5);
                    path.quadTo(shadowRect.right, shadowRect.bottom, shadowRect.right - 5, shadowRect.bottom);
                    path.lineTo(shadowRect.centerX() + 5 + 0.5f, shadowRect.bottom);
                    path.lineTo(shadowRect.centerX(), shadowRect.bottom + 5 + 0.5f);
                    path.lineTo(shadowRect.centerX() - 5 - 0.5f, shadowRect.bottom);
                    path.lineTo(shadowRect.left + 5, shadowRect.bottom);
                    path.quadTo(shadowRect.left, shadowRect.bottom, shadowRect.left, shadowRect.bottom - 5);
                    path.close();
                    elementPaint.setStyle(Paint.Style.FILL);
                    elementPaint.setColor(ColorConst.wallColor);
                    canvas.drawPath(path, elementPaint);

                    elementPaint.setShadowLayer(0, 0, 0, ColorConst.wallColor);
                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setStyle(Paint.Style.FILL);
                    //中间
                    path.reset();
                    path.moveTo(textRect.left, textRect.top + 5);
                    path.quadTo(textRect.left, textRect.top, textRect.left + 5, textRect.top);
                    path.lineTo(textRect.right - 5, textRect.top);
                    path.quadTo(textRect.right, textRect.top, textRect.right, textRect.top + 5);
                    path.lineTo(textRect.right, textRect.bottom - 5);
                    path.quadTo(textRect.right, textRect.bottom, textRect.right - 5, textRect.bottom);
                    path.lineTo(textRect.centerX() + 5, textRect.bottom);
                    path.lineTo(textRect.centerX(), textRect.bottom + 5);
                    path.lineTo(textRect.centerX() - 5, textRect.bottom);
                    path.lineTo(textRect.left + 5, textRect.bottom);
                    path.quadTo(textRect.left, textRect.bottom, textRect.left, textRect.bottom - 5);
                    path.close();
                    canvas.drawPath(path, elementPaint);

                    elementPaint.setColor(Color.GRAY);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();
                    l = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    canvas.drawText(icon, textRect.centerX(), l, elementPaint);
                }
            }
        }
        //endregion
    }

    private void drawSplitLine(Canvas canvas) {
        // Draws a solid red split line once a Split drag has finished with a room selected; equal
        // ends draw nothing.
        if (currentMode != JMapEditMode.Split) {
            return;
        }
        if (isDrawLineFinished && selectSplitAreaIds.size() > 0) {
            if (start.equals(end)) {
                return;
            }
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.STROKE);
            elementPaint.setStrokeWidth(1);
            canvas.drawLine(start.x, start.y, end.x, end.y, elementPaint);
        }
    }

    private void drawDragLine(Canvas canvas) {
        // Draws a dashed red line with end dots in Split mode. Any end coordinate equal to 0 hides
        // it.
        if (currentMode != JMapEditMode.Split) {
            return;
        }
        if (start.x == 0 || start.y == 0 || end.x == 0 || end.y == 0) {
            return;
        }
        if (selectSplitAreaIds.size() > 0) {
            if (start.equals(end)) {
                return;
            }
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.STROKE);
            // Stroke and dot sizes follow vertexPointLen: a value of 6 gives a 1.2 stroke and dots
            // of radius 4.
            elementPaint.setStrokeWidth(vertexPointLen / 5f);
            elementPaint.setPathEffect(dashPathEffect);
            path.reset();
            path.moveTo(start.x, start.y);
            path.lineTo(end.x, end.y);
            canvas.drawPath(path, elementPaint);
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setPathEffect(null);
            float r = vertexPointLen / 1.5f;
            canvas.drawCircle(start.x, start.y, r, elementPaint);
            canvas.drawCircle(end.x, end.y, r, elementPaint);
        }
    }

    /**
     * Draws the robot icon at the last trace point, heading away from the point before it, in view
     * pixels. It is skipped while charging at a known charger, because drawCharge places the icon
     * there.
     */
    private void drawIcon(Canvas canvas) {
        if ((currentMode == JMapEditMode.None || currentMode == JMapEditMode.SplitAreaClean
                || currentMode == JMapEditMode.AreaClean
                || currentMode == JMapEditMode.AddCurPoint
                || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.HistoryDisplay)
                && (!isCharging || (chargeHandlePos[0] == 0
                || chargeHandlePos[1] == 0))) {

            int x = 0;
            int y = 0;
            int angle = 0;
            int firstX = 0;
            int firstY = 0;
            // Trace points are world millimetres, so they go through convertWorldLocToCanvasLoc
            // and then through matrix.
            if (tracePath.size() >= 2) {
                Integer secondLastX = tracePath.get(tracePath.size() - 2);
                Integer secondLastY = tracePath.get(tracePath.size() - 1);

                if (secondLastX != null && secondLastY != null) {
                    Point point = convertWorldLocToCanvasLoc(secondLastX, secondLastY);
                    Point pos = getAfterCanvasScaleAndTransPos(
                            point.x,
                            point.y);
                    x = pos.x;
                    y = pos.y;
                }

                if (tracePath.size() >= 4) {
                    Integer firstLastX = tracePath.get(tracePath.size() - 4);
                    Integer firstLastY = tracePath.get(tracePath.size() - 3);
                    if (firstLastX != null && firstLastY != null) {
                        Point point = convertWorldLocToCanvasLoc(firstLastX, firstLastY);
                        Point pos = getAfterCanvasScaleAndTransPos(point.x, point.y);
                        firstX = pos.x;
                        firstY = pos.y;
                    }
                }
            } else {
                // Without trace points, the icon appears at the charger only while isBackCharging
                // is set. x and y stay 0, so nothing more is drawn below.
                int chargeX = chargeHandlePos[0];
                int chargeY = chargeHandlePos[1];
                if (chargeX != 0 && chargeY != 0) {
                    if (isBackCharging) {
                        Point point = new Point(chargeX, chargeY);
                        Point pos = getAfterCanvasScaleAndTransPos(point.x, point.y);
                        drawIconByPointAndAngle(canvas, 0, 24
                                , pos.x, pos.y);
                    }
                }
            }
            // The heading snaps to eight directions, with 0 meaning moving down the screen. Going
            // from (100, 100) to (110, 90) is right and up, which gives -135. The heading is used
            // only when the previous point has both coordinates non-zero.
            if (x != 0 || y != 0) {
                if (firstX != 0 && firstY != 0) {
                    //Defines the rotation angle
                    if (firstX == x) {
                        if (y > firstY) {
                            angle = 0;
                        } else {
                            angle = 180;
                        }
                    } else if (firstY == y) {
                        if (x > firstX) {
                            angle = -90;
                        } else {
                            angle = 90;
                        }
                    } else {
                        if (x > firstX && y < firstY) {
                            angle = -135;
                        }
                        if (x > firstX && y > firstY) {
                            angle = -45;
                        }
                        if (x < firstX && y < firstY) {
                            angle = 135;
                        }
                        if (x < firstX && y > firstY) {
                            angle = 45;
                        }
                    }
                }
                // While charging, the icon keeps angle 0 inside a ring.
                if (isCharging) {
                    elementPaint.setStyle(Paint.Style.STROKE);
                    elementPaint.setStrokeWidth(4);
                    elementPaint.setColor(ColorConst.chargeBgColor);
                    canvas.drawCircle(x, y, 33, elementPaint);
                    drawIconByPointAndAngle(canvas, 0, 24, x, y);
                } else {
                    drawIconByPointAndAngle(canvas, angle, 24, x, y);
                }
            }
        }
    }

    /**
     * Draws the robot icon centred at (x, y) with the radius in view pixels, rotating the canvas
     * about the centre first. save and restore keep the rotation from leaking into later draws. At
     * angle 0 the scan wedge, starting at -225° and sweeping -90°, points down the screen, which
     * matches drawIcon's headings. -1 as a colour is opaque white.
     */
    private void drawIconByPointAndAngle(Canvas canvas, int defaultStartAngle, float radius, int x, int y) {
        elementPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        bitmapRect.set(x - radius - 4, y - radius - 4, x + radius + 4, y + radius + 4);
        float sweepAngle = 90;
        if (defaultStartAngle != 0) {
            canvas.rotate(defaultStartAngle, x, y);
        }
        elementPaint.setColor(ColorConst.robotScanColor);
        float startAngle = -225;
        canvas.drawArc(bitmapRect, startAngle, -sweepAngle, true, elementPaint);
        elementPaint.setColor(ColorConst.robotColor);
        canvas.drawCircle(x, y, radius, elementPaint);
        elementPaint.setColor(-1);
        canvas.drawCircle(x, y, radius - 2, elementPaint);
        elementPaint.setColor(ColorConst.robotBlueColor);
        bitmapRect.set(x - radius + 2, y - radius + 2, x + radius - 2, y + radius - 2);
        canvas.drawArc(bitmapRect, 0, -180, true, elementPaint);
        elementPaint.setColor(ColorConst.robotColor);
        bitmapRect.set(x - radius / 3, y - radius / 3 * 2.5f, x + radius / 3, y + radius / 3);
        canvas.drawRoundRect(bitmapRect, radius / 3, radius / 3, elementPaint);
        elementPaint.setColor(-1);
        canvas.drawCircle(x, y - radius / 3 * 1.5f, radius / 9, elementPaint);
        canvas.drawCircle(x, y, radius / 9, elementPaint);
        elementPaint.setColor(ColorConst.robotColor);
        canvas.drawCircle(x, y + radius / 5 * 3, radius / 8, elementPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isRestrict starts as the RESTRICT-mode flag and later also marks a move that edited
        // something, which stops panning for that event. editLimit keeps the plain mode test for
        // pinches.
        boolean isRestrict = false;
        if (currentMode == JMapEditMode.RESTRICT) {
            isRestrict = true;
        }
        boolean editLimit = currentMode == JMapEditMode.RESTRICT;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                isDrawLineFinished = false;
                x_down = event.getX();
                y_down = event.getY();
                lastMoveX = x_down;
                lastMoveY = y_down;
                currentTouchLinePointIndex = -1;
                Point point = getBeforeCanvasScaleAndTransPos(x_down, y_down);
                // In Split mode with a room selected, an existing start is kept, and a press near
                // either end picks that end for dragging. Without a selected room, the press
                // starts a new line.
                if (currentMode == JMapEditMode.Split) {
                    if (selectSplitAreaIds.size() <= 0) {
                        start.set(point.x, point.y);
                    } else {
                        if (start.x == 0 && start.y == 0) {
                            start.set(point.x, point.y);
                        }

                        //To ensure that the start and end point coordinates are not empty, judge whether it is a click on the start and end point
                        if ((start.x != 0 || start.y != 0) && (end.x != 0 || end.y != 0)) {
                            currentTouchLinePointIndex = getTouchedLinePoint(point.x, point.y);
                        }
                    }
                } else {
                    start.set(point.x, point.y);
                }
                savedMatrix.set(matrix);

                isPointPassPolygon = false;
                isPointPassTmpRect = false;
                // Hit tests run at the press. The touched area is selected first, so
                // getNearestPoint and the inside test already see the new selection.
                if (currentMode == JMapEditMode.AddCleanArea
                        || currentMode == JMapEditMode.AddCarpetArea
                        || currentMode == JMapEditMode.AddForbidArea
                        || currentMode == JMapEditMode.AreaClean
                        || currentMode == JMapEditMode.SelectCleanArea
                        || currentMode == JMapEditMode.SelectForbidArea) {
                    //Judging the pressed area
                    calcTouchArea(x_down, y_down);
                    currentSelectIndex = getNearestPoint(x_down, y_down);
                    isPointPassPolygon = isPointPassPolygon(x_down, y_down);
                }

                if (currentMode == JMapEditMode.AddCurPoint) {
                    //Whether the press falls within the temporary rectangle
                    isPointPassTmpRect = isPointPassRange(x_down, y_down);
                }

                // The first press stores first, the next press stores second, and the release
                // compares the two.
                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                // Asks the parents not to intercept, so the map keeps the whole gesture, except in
                // RESTRICT mode.
                if (!isRestrict) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch: distance, angle and midpoint are captured, a
                // snapshot is taken, and vertex dragging stops.
                mode = 2;
                oldDist = (float) spacing(event);
                oldRotation = rotation(event);
                savedMatrix.set(matrix);
                midPoint(mid, event);
                lastMoveX = -1;
                lastMoveY = -1;
                currentSelectIndex = -1;
                if (!editLimit) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture. mode 0 keeps the remaining finger
                // from panning until it presses again.
                isPointPassPolygon = false;
                if (!isRestrict) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mode = 0;

                break;
            case MotionEvent.ACTION_UP:
                // After a one-finger gesture in AddForbidArea, a forbid area touching the charger
                // is pushed away.
                if (mode == 1 && currentMode == JMapEditMode.AddForbidArea) {
                    processChargeInside();
                }
                Point point1 = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                // In Split mode without a room, the release sets the end. With a room, the first
                // release, or a release after dragging an end, snaps the line to the room's edges
                // through processLinePoint.
                if (currentMode == JMapEditMode.Split) {
                    if (selectSplitAreaIds.size() <= 0) {
                        end.set(point1.x, point1.y);
                    } else if (end.x == 0 && end.y == 0) {//The end point is not selected, the end point is drawn for the first time
                        end.set(point1.x, point1.y);
                        synchronized (edgePointLockObj) {
                            processLinePoint();//End point adjustment
                        }
                    } else if (currentTouchLinePointIndex >= 0) {
                        synchronized (edgePointLockObj) {
                            processLinePoint();//End point adjustment
                        }
                    }
                } else {
                    end.set(point1.x, point1.y);
                }

                // Clamping runs under pathLockObj, before matrixCheck and before the click test.
                synchronized (pathLockObj) {
                    processOutOfMap(); //Finish drawing and adjust the overflow area
                    processRectEdgeIllegal();//Adjust the number of edges of the rectangle
                }


                //Image transform processing
                matrixCheck(mid.x, mid.y);
                mode = 0;
                isPointPassPolygon = false;
                currentSelectIndex = -1;


                //A second press within 300ms of the first counts as a click at the press coordinates
                if (second - first <= 300 && (second - first) > 0) {
                    first = 0;
                    second = 0;
                    respondSingleClick(x_down, y_down);
                } else { //Not a quick second press
                    float x_up = event.getX();
                    float y_up = event.getY();

                    // A release within 5 px of the press on both axes counts as a tap. Any longer
                    // drag in Split mode marks the line as finished.
                    if (Math.abs(x_down - x_up) < 5 && Math.abs(y_down - y_up) < 5) {
                        first = 0;
                        second = 0;
                        if (currentMode == JMapEditMode.Split) {//In split mode with a room selected, a tap changes the selected room
                            if (selectSplitAreaIds.isEmpty()) {
                                respondSingleClick(x_down, y_down);
                            } else {
                                splitAreaChangeSelectRoom();
                            }
                        } else {
                            respondSingleClick(x_down, y_down);
                        }
                    } else {
                        if (currentMode == JMapEditMode.Split) {
                            isDrawLineFinished = true;
                            validate();
                        }
                    }
                }
                if (!isRestrict) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mode = 0;

                break;
            case MotionEvent.ACTION_MOVE:
                // With a single finger, edits take priority in this order: vertex, whole polygon,
                // point marker, split end. Otherwise the map pans.
                if (mode == 1) {
                    float disX = event.getX() - lastMoveX;
                    float disY = event.getY() - lastMoveY;

                    //Tap point movement
                    if ((currentMode == JMapEditMode.AddCleanArea
                            || currentMode == JMapEditMode.AddCarpetArea
                            || currentMode == JMapEditMode.AddForbidArea)) {
                        if (currentSelectIndex != -1) {
                            //Point move
                            processPointMove(currentSelectIndex, event.getX(), event.getY());
                            isRestrict = true;
                        } else if (isPointPassPolygon) {
                            //Polygon dragging
                            processPolygonMove(disX, disY);//Move the customized shape edges as a whole
                            Log.i("Map", "rect move:" + disX + " disY:" + disY);
                            isRestrict = true;
                        }
                    }

                    if (currentMode == JMapEditMode.AddCurPoint) {
                        if (isPointPassTmpRect) {//Drag the temporary rectangle
                            processTmpRectMove(event.getX(), event.getY());
                            isRestrict = true;
                        }
                    }

                    if (currentMode == JMapEditMode.Split && selectSplitAreaIds.size() > 0 && currentTouchLinePointIndex >= 0) {
                        Point point2 = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                        if (currentTouchLinePointIndex == 0) {
                            start.set(point2.x, point2.y);
                        } else if (currentTouchLinePointIndex == 1) {
                            end.set(point2.x, point2.y);
                        }
                        validate();
                        isRestrict = true;
                    }

                    if (!isRestrict) { //Left-right and up-and-down translation
                        matrix1.set(savedMatrix);
                        // The translation is measured from the press and applied to the snapshot,
                        // so repeated moves do not add up.
                        matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);// Translation
                        matrix.set(matrix1);
                        validate();
                    }

                    lastMoveX = event.getX();
                    lastMoveY = event.getY();
                } else if (mode == 2) { // Operations such as pinch ...
                    // Pinch: scale by the current finger distance over the initial one and rotate
                    // by the change in finger angle, both about the initial midpoint. 200 px
                    // growing to 300 px scales by 1.5. RESTRICT mode blocks it.
                    if (!editLimit) {
                        matrix1.set(savedMatrix);
                        float newRotate = rotation(event);
                        float r = newRotate - oldRotation;
                        float newDist = (float) spacing(event);
                        float scale = newDist / oldDist;
                        matrix1.postScale(scale, scale, mid.x, mid.y);// Zoom
                        matrix1.postRotate(r, mid.x, mid.y);//rotate
                        matrix.set(matrix1);
                        validate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                //Let the parent intercept touch events again
                if (!isRestrict) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    /**
     * Called on a Split-mode tap with a room already selected, so get(0) exists. A tap on a
     * different room 1 to 15 swaps the selection, recolours both rooms, and recomputes the edges
     * and centre line through autoAreaToggle. A tap on the same room or on a non-room cell does
     * nothing.
     */
    private void splitAreaChangeSelectRoom() {
        int isSplitValidArea = getTouchPointAreaId(getBeforeCanvasScaleAndTransPos(x_down, y_down));

        //Only area ids 1 to 15 can be selected
        if (isSplitValidArea < 1 || isSplitValidArea > 15) {
            return;
        }
        if (selectSplitAreaIds.get(0) != isSplitValidArea) {
            autoAreaToggle(selectSplitAreaIds.get(0), false);
            selectSplitAreaIds.clear();
            selectSplitAreaIds.add(isSplitValidArea);
            autoAreaToggle(isSplitValidArea, true);

            if (onSelectAreaListener != null) {
                AutoAreaValue autoArea = null;
                if (areaInfoProperty != null && areaInfoProperty.getAutoAreaValue() != null
                        && !areaInfoProperty.getAutoAreaValue().isEmpty()) {
                    for (AutoAreaValue value : areaInfoProperty.getAutoAreaValue()) {
                        if (value.getId() == isSplitValidArea) {
                            autoArea = value;
                            break;
                        }
                    }
                }
                onSelectAreaListener.onAreaSelect(autoArea);
            }
            genMapBitmap();
            validate();
        }
    }

    private int getTouchPointAreaId(Point worldLoc) {
        // mapData is row-major with y flipped. With a 40x40 map, point (3, 38) maps to
        // (40-1-38)*40+3 = 43. Indices outside the array return -1.
        int id = (mapHeight - 1 - worldLoc.y) * mapWidth + worldLoc.x;
        if (id >= 0 && id < mapData.length) {
            return mapData[id];
        }
        return -1;
    }

    /**
     * Straight-line distance between two points.
     */
    public double getDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Whether the charger cell lies inside the selected forbid area; false when there is no valid
     * selection.
     */
    private boolean isChargeCrossArea() {
        int x = chargeHandlePos[0];
        int y = chargeHandlePos[1];
        if (selectPolygonAreaIndex < forbidAreaList.size() && selectPolygonAreaIndex >= 0) {
            return isPointPassPolygon(x, y, forbidAreaList.get(selectPolygonAreaIndex).getVertexs());
        }
        return false;

    }

    /**
     * Determine if there is intersection between charging area and forbidden area when adding forbidden area,
     * and if so move the forbidden area off the charger
     */
    private boolean processChargeInside() {

        // The intersection test uses the 36-cell square around the charger, not just its cell.
        int chargeX = chargeHandlePos[0];
        int chargeY = chargeHandlePos[1];

        if (chargeX == 0 && chargeY == 0) return false;

        if (selectPolygonAreaIndex < forbidAreaList.size() && selectPolygonAreaIndex >= 0) {
            List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();

            if (PolygonIntersectionUtil.intersectionJudgment(chargeForbidArea, vertexs)) {
                // On each axis the polygon moves so that its near edge lands 20 cells past the
                // charger. A charger at x 100 with bounds 90 to 150 (centre 120) on a 200-wide
                // grid gives offsetX = 100 - 90 + 20 = 30, putting the left edge at 120. When the
                // charger lies exactly on the centre line, the half of the grid that the centre is
                // in decides the direction.
                Rect bounds = PointUtil.get().getBoundsByPointList(vertexs);
                int centerX = bounds.centerX();
                int centerY = bounds.centerY();
                int offsetX = 0;
                int offsetY = 0;

                // Determine where to place the polygon
                if (chargeX < centerX) { // Charger left of the polygon's centre
                    if (bounds.right < mapWidth) {
                        offsetX = chargeX - bounds.left + 20;
                    } else {
                        offsetX = -(bounds.right - chargeX + 20);
                    }
                } else if (chargeX > centerX) { // Charger right of the polygon's centre
                    if (bounds.left <= 0) {
                        offsetX = chargeX - bounds.left + 20;
                    } else {
                        offsetX = -(bounds.right - chargeX + 20);
                    }
                } else { // The charger is on the centerline of the polygon
                    if (bounds.right >= mapWidth) {
                        offsetX = -(bounds.right - chargeX + 20);
                    } else if (bounds.left <= 0) {
                        offsetX = chargeX - bounds.left + 20;
                    } else {
                        if (centerX < mapWidth / 2) {
                            offsetX = chargeX - bounds.left + 20;
                        } else {
                            offsetX = -(bounds.right - chargeX + 20);
                        }
                    }
                }

                if (chargeY < centerY) { // Charger above the polygon's centre
                    if (bounds.bottom < mapHeight) {
                        offsetY = chargeY - bounds.top + 20;
                    } else {
                        offsetY = -(bounds.bottom - chargeY + 20);
                    }
                } else if (chargeY > centerY) { // Charger below the polygon's centre
                    if (bounds.top <= 0) {
                        offsetY = chargeY - bounds.top + 20;
                    } else {
                        offsetY = -(bounds.bottom - chargeY + 20);
                    }
                } else {// The charger is on the midline
                    if (bounds.bottom >= mapHeight) {
                        offsetY = -(bounds.bottom - chargeY + 20);
                    } else if (bounds.top <= 0) {
                        offsetY = chargeY - bounds.top + 20;
                    } else {
                        if (centerY < mapHeight / 2) {
                            offsetY = chargeY - bounds.top + 20;
                        } else {
                            offsetY = -(bounds.bottom - chargeY + 20);
                        }
                    }
                }

                // Both axes are shifted, so the move is diagonal.
                relocationPolygon(offsetX, offsetY);
                return true;
            }
        }

        return false;
    }

    // 拖动矩形顶点时，保证矩形的宽和高不小于最小边长
    private void processRectEdgeIllegal() {
        // Runs only after a one-finger drag of vertex 2 of a four-vertex area in an Add mode.
        if (mode != 1) {
            return;
        }
        if (currentMode != JMapEditMode.AddCleanArea &&
                currentMode != JMapEditMode.AddForbidArea &&
                currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        List<SweepArea> chooseAreaList;
        if (currentMode == JMapEditMode.AddCleanArea) {
            chooseAreaList = cleanAreaList;
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            chooseAreaList = forbidAreaList;
        } else {
            chooseAreaList = carpetAreaList;
        }
        if (currentSelectIndex == -1 || selectPolygonAreaIndex == -1) {
            return;
        }
        if (selectPolygonAreaIndex >= chooseAreaList.size()) {
            return;
        }
        List<List<Integer>> polygons = chooseAreaList.get(selectPolygonAreaIndex).getVertexs();
        if (polygons == null) {
            return;
        }
        if (currentSelectIndex < 0 || currentSelectIndex >= polygons.size()) {
            return;
        }
        if (polygons.size() != 4) {
            return;
        }
        if (currentSelectIndex != 2) {
            return;
        }
        List<Integer> leftRightPoint = polygons.get(0);
        List<Integer> rightLeftPoint = polygons.get(2);
        int leftRightX = leftRightPoint.get(0);
        int leftRightY = leftRightPoint.get(1);
        int rightLeftX = rightLeftPoint.get(0);
        int rightLeftY = rightLeftPoint.get(1);
        boolean isChanged = false;

        // Which way a too-thin side grows depends on which half of the grid vertex 0 lies in.
        // Vertex 0 at x 50 on a 200-wide grid is on the left, so with vertex 2 at 53 and a minimum
        // of 8, vertex 2 moves to min(58, 200) = 58.
        boolean isLeftSide = leftRightX <=  mapWidth/ 2;
        boolean isTopSide = leftRightY <=  mapHeight/ 2;
        if (leftRightX >= rightLeftX) {
            if (leftRightX - rightLeftX < AreaMinEdgePixel) {
                isChanged = true;
                if (isLeftSide) {
                    rightLeftX = Math.min(rightLeftX + AreaMinEdgePixel,  mapWidth);
                    polygons.get(0).set(0, rightLeftX);
                } else {
                    leftRightX = Math.max(leftRightX - AreaMinEdgePixel, 0);
                    polygons.get(2).set(0, leftRightX);
                }
            }
        } else if (rightLeftX - leftRightX < AreaMinEdgePixel) {
            isChanged = true;
            if (isLeftSide) {
                leftRightX = Math.min(leftRightX + AreaMinEdgePixel,  mapWidth);
                polygons.get(2).set(0, leftRightX);
            } else {
                rightLeftX = Math.max(rightLeftX - AreaMinEdgePixel, 0);
                polygons.get(0).set(0, rightLeftX);
            }
        }
        if (leftRightY >= rightLeftY) {
            if (leftRightY - rightLeftY < AreaMinEdgePixel) {
                isChanged = true;
                if (isTopSide) {
                    rightLeftY = Math.min(rightLeftY + AreaMinEdgePixel,  mapHeight);
                    polygons.get(0).set(1, rightLeftY);
                } else {
                    leftRightY = Math.max(leftRightY - AreaMinEdgePixel, 0);
                    polygons.get(2).set(1, leftRightY);
                }
            }
        } else if (rightLeftY - leftRightY < AreaMinEdgePixel) {
            isChanged = true;
            if (isTopSide) {
                leftRightY = Math.min(leftRightY + AreaMinEdgePixel,  mapHeight);
                polygons.get(2).set(1, leftRightY);
            } else {
                rightLeftY = Math.max(rightLeftY - AreaMinEdgePixel, 0);
                polygons.get(0).set(1, rightLeftY);
            }
        }
        // Vertices 1 and 3 are rebuilt as (x2, y0) and (x0, y2), so the shape stays an
        // axis-aligned rectangle.
        if (isChanged) {
            polygons.get(1).set(0, polygons.get(2).get(0));
            polygons.get(1).set(1, polygons.get(0).get(1));
            polygons.get(3).set(0, polygons.get(0).get(0));
            polygons.get(3).set(1, polygons.get(2).get(1));
        }
    }

    // 将超出地图范围的区域或指定清扫点拉回地图内
    private void processOutOfMap() {
        // Runs after a one-finger gesture. Clean and carpet areas are pulled back inside the grid;
        // forbid areas are not handled here.
        if (mode != 1) {
            return;
        }
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> chooseAreaList;
            if (currentMode == JMapEditMode.AddCleanArea) {
                chooseAreaList = cleanAreaList;
            } else {
                chooseAreaList = carpetAreaList;
            }
            if (currentSelectIndex == -1) {
                if (!isPointPassPolygon) {
                    return;
                }
                if (selectPolygonAreaIndex == -1) {
                    return;
                }
                if (selectPolygonAreaIndex >= chooseAreaList.size()) {
                    return;
                }
            }
            List<List<Integer>> polygons = chooseAreaList.get(selectPolygonAreaIndex).getVertexs();
            if (polygons == null) {
                return;
            }
            int widthMinStep = 0;
            int widthMaxStep = 0;
            int heightMinStep = 0;
            int heightMaxStep = 0;
            // Tracks the largest overshoot on each side: the most negative x or y below 0, and the
            // largest excess past the width or height.
            for (int i = 0; i < polygons.size(); i++) {
                int vertexX = polygons.get(i).get(0);
                int vertexY = polygons.get(i).get(1);
                if (vertexX < 0) {
                    if (widthMinStep > vertexX ) {
                        widthMinStep = vertexX;
                    }
                } else if (vertexX > mapWidth) {
                    int temp = vertexX - mapWidth;
                    if (temp > widthMaxStep ) {
                        widthMaxStep = temp;
                    }
                }
                if (vertexY < 0) {
                    if (heightMinStep  > vertexY ) {
                        heightMinStep  = vertexY;
                    }
                } else if (vertexY > mapHeight) {
                    int temp = vertexY - mapHeight;
                    if (temp > heightMaxStep) {
                        heightMaxStep = temp;
                    }
                }
            }
            boolean isOutOfEdge = !(widthMinStep == 0 && heightMinStep == 0 && widthMaxStep == 0 && heightMaxStep == 0);
            boolean isVertexAdjust = polygons.size() == 4 && currentSelectIndex == 2;
            boolean isVertexHandle = false;
            // A dragged vertex is clamped on its own to the grid edge, and for the rectangle
            // handle vertices 1 and 3 follow. The whole-polygon shift below runs only when no
            // vertex was clamped.
            if (currentSelectIndex != -1) {
                int currentVertexX = polygons.get(currentSelectIndex).get(0);
                int currentVertexY = polygons.get(currentSelectIndex).get(1);
                if (currentVertexX < 0) {
                    isVertexHandle = true;
                    polygons.get(currentSelectIndex).set(0, 0);
                }
                if (currentVertexX > mapWidth) {
                    isVertexHandle = true;
                    polygons.get(currentSelectIndex).set(0, mapWidth);
                }
                if (currentVertexY < 0) {
                    isVertexHandle = true;
                    polygons.get(currentSelectIndex).set(1, 0);
                }

                if (currentVertexY > mapHeight) {
                    isVertexHandle = true;
                    polygons.get(currentSelectIndex).set(1, mapHeight);
                }
                if (isVertexHandle && isVertexAdjust) {
                    polygons.get(1).set(0, polygons.get(2).get(0));
                    polygons.get(1).set(1, polygons.get(0).get(1));
                    polygons.get(3).set(0, polygons.get(0).get(0));
                    polygons.get(3).set(1, polygons.get(2).get(1));
                }
                validate();
            }

            // A polygon dragged outside is moved back by its overshoot. A vertex at x -7 moves
            // every x by +7, and a vertex at 210 on a 200-wide grid moves them by -10.
            if (isOutOfEdge && !isVertexHandle) {
                for (int i = 0; i < polygons.size(); i++) {
                    int vertexX = polygons.get(i).get(0);
                    int vertexY = polygons.get(i).get(1);
                    if (widthMinStep != 0) {
                        polygons.get(i).set(0, vertexX - widthMinStep);
                    }
                    if (heightMinStep != 0) {
                        polygons.get(i).set(1, vertexY - heightMinStep);
                    }
                    if (widthMaxStep != 0) {
                        polygons.get(i).set(0, vertexX - widthMaxStep);
                    }
                    if (heightMaxStep != 0) {
                        polygons.get(i).set(1, vertexY - heightMaxStep);
                    }
                }
                validate();
            }

        } else if (currentMode == JMapEditMode.AddCurPoint && isPointPassTmpRect && isTmpRectMovable) {
            // The marker is kept at least half its edge away from each border. An edge of 29 gives
            // 14, so x 5 becomes 14, and x 195 on a 200-wide grid becomes 186.
            int x = pointCleanPos.x;
            int y = pointCleanPos.y;

            boolean isOutOfEdge = false;
            int tempPixelEdge = this.pointCleanEdgePixel / 2;
            if (x < tempPixelEdge) {
                isOutOfEdge = true;
                x = tempPixelEdge;
            } else if (x > mapWidth - tempPixelEdge) {
                isOutOfEdge = true;
                x = this.mapWidth - tempPixelEdge;
            }
            if (y < tempPixelEdge) {
                isOutOfEdge = true;
                y = tempPixelEdge;
            } else if (y > mapHeight - tempPixelEdge) {
                isOutOfEdge = true;
                y =  mapHeight - tempPixelEdge;
            }
            if (isOutOfEdge) {
                pointCleanPos.set(x, y);
                validate();

            }
        }
    }

    // 找出所选分割区域的边缘点
    private void findEdgesPoint() {
        // Collects the edge cells of the first selected room in Split mode as (column, canvas row)
        // points. A cell is an edge when a straight neighbour holds -1, 0, 127 or another room's
        // id. Only when none does are the diagonal neighbours checked the same way. Each cell is
        // added at most once, because the checks stop at the first hit.
        if (this.currentMode != JMapEditMode.Split || this.selectSplitAreaIds.size() <= 0) {
            return;
        }
        int id = this.selectSplitAreaIds.get(0);
        edgesPoint.clear();
        scannedPoints.clear();
        if (this.mapData == null || this.mapData.length < 1) {
            return;
        }
        for (int i = 0; i < this.mapData.length; i++) {
            if (this.mapData[i] == id) {
                int row = i / this.mapWidth;
                int col = i % this.mapWidth;
                int yRow = this.mapHeight - row -1;
                int left = col - 1;
                int right = col + 1;
                int down = yRow - 1;
                int up = yRow + 1;

                // Cells on any border of the map are recorded as edges directly, without looking
                // at neighbours.
                if (down < 0 || left < 0 || up >= this.mapHeight || right >= this.mapWidth) {
                    edgesPoint.add(new Point(col, yRow));
                    continue;
                }
                // Each neighbour's canvas row is turned back into an array index with mapHeight -
                // 1 - row.
                int upInd = (this.mapHeight - 1 - down) * this.mapWidth + col;
                int leftInd = (this.mapHeight - 1 - yRow) * this.mapWidth + left;
                int rightInd = (this.mapHeight - 1 - yRow) * this.mapWidth + right;
                int downInd = (this.mapHeight - 1- up) * this.mapWidth + col;
                if (judgeIndexIsEdge(upInd, col, yRow) ||
                        judgeIndexIsEdge(leftInd, col, yRow) ||
                        judgeIndexIsEdge(rightInd, col, yRow) ||
                        judgeIndexIsEdge(downInd, col, yRow)) {
                    continue;
                }
                int leftUp = (this.mapHeight - 1 - down) * this.mapWidth + left;
                int leftDown = (this.mapHeight - 1 - up) * this.mapWidth + left;
                int rightUp = (this.mapHeight - 1 - down) * this.mapWidth + right;
                int rightDown = (this.mapHeight - 1 - up) * this.mapWidth + right;
                // 判断时会记录边缘点，找到一个即停止
                if (!judgeIndexIsEdge(leftUp, col, yRow) &&
                        !judgeIndexIsEdge(leftDown, col, yRow) &&
                        !judgeIndexIsEdge(rightUp, col, yRow)) {
                    judgeIndexIsEdge(rightDown, col, yRow);
                }
            }
        }
    }

    /**
     * Sums the x and y differences over consecutive diagonal steps, skipping steps along a single
     * axis. For (0,0), (1,1), (1,2) the result is -1 - 1 = -2.
     */
    private int getAttachDis(List<Point> s) {
        if (s.size() < 2) {
            return  0;
        }
        int xAdd = 0;
        int yAdd = 0;
        for (int i = 0; i < s.size() - 1; i++) {
            Point preP = s.get(i);
            Point aftP = s.get(i + 1);
            if (preP.x == aftP.x || preP.y == aftP.y) {
                continue;
            }
            xAdd += preP.x - aftP.x;
            yAdd += preP.y - aftP.y;
        }
        return xAdd + yAdd;
    }

    // 沿未扫描的相邻边缘点递归行走，dis.get(0) 累计行走距离
    private void cursorRecursive(int curX, int curY, List<Integer> dis) {
        // Depth-first walk over unvisited edge cells in four directions, marking each cell as
        // scanned before descending. dis[0] goes down by one per step left or up and up by one per
        // step right or down. The recursion depth grows with the length of the walk.
        Point up = new Point(curX, curY - 1);
        boolean upIsEdges = edgesPoint.contains(up);
        boolean upIsScanned = scannedPoints.contains(up);

        Point left = new Point(curX - 1, curY);
        boolean leftIsEdges = edgesPoint.contains(left);
        boolean leftIsScanned = scannedPoints.contains(left);

        Point right = new Point(curX + 1, curY);
        boolean rightIsEdges = edgesPoint.contains(right);
        boolean rightIsScanned = scannedPoints.contains(right);

        Point down = new Point(curX, curY + 1);
        boolean downIsEdges = edgesPoint.contains(down);
        boolean downIsScanned = scannedPoints.contains(down);

        boolean isLeft = leftIsEdges && !leftIsScanned;
        boolean isUp = upIsEdges && !upIsScanned;
        boolean isRight = rightIsEdges && !rightIsScanned;
        boolean isDown = downIsEdges && !downIsScanned;


        if (!isLeft && !isUp && !isRight && !isDown) {
            return;
        }
        if (isLeft) {
            scannedPoints.add(left);
            dis.set(0, dis.get(0)-1);
            cursorRecursive(curX - 1, curY, dis);
        }

        if (isUp) {
            scannedPoints.add(up);
            dis.set(0, dis.get(0)-1);
            cursorRecursive(curX, curY - 1, dis);
        }

        if (isRight) {
            scannedPoints.add(right);
            dis.set(0, dis.get(0)+1);
            cursorRecursive(curX + 1, curY, dis);
        }

        if (isDown) {
            scannedPoints.add(down);
            dis.set(0, dis.get(0)+1);
            cursorRecursive(curX, curY + 1, dis);
        }
    }

    /**
     * Adds (xIndex, yIndex) to edgesPoint when the neighbour index lies inside the array and holds
     * -1, 0 or 127, or a value from 0 to 15 other than the selected room. Out-of-range indices
     * never count as edges.
     */
    private boolean judgeIndexIsEdge(int ind, int xIndex, int yIndex) {
        boolean isEdge = false;
        int splitId = !selectSplitAreaIds.isEmpty() ? selectSplitAreaIds.get(0) : -1;
        if (ind < this.mapData.length && ind >= 0 && (this.mapData[ind] == -1 || this.mapData[ind] == 127 || this.mapData[ind] == 0)) {
            edgesPoint.add(new Point(xIndex, yIndex));
            isEdge = true;
        } else if (splitId != -1 && ind < this.mapData.length && ind >= 0 && this.mapData[ind] >= 0 && this.mapData[ind] <= 15 && this.mapData[ind] != splitId) {
            edgesPoint.add(new Point(xIndex, yIndex));
            isEdge = true;
        }
        return isEdge;
    }

    // 将分割线吸附到线上距离最远的两个边缘点
    private void processLinePoint() {
        // Treats the line through start and end as a·x + b·y + c = 0. Horizontal and vertical
        // lines take the outermost edge cells on that row or column; other lines take every edge
        // cell less than one cell away. The farthest pair then become the new ends: a horizontal
        // line on row 20 whose edge cells run from x 12 to 48 becomes (12, 20) to (48, 20). With
        // no candidates the line stays as it was drawn.
        float a = this.end.y - this.start.y;
        float b = this.start.x - this.end.x;
        float c = this.end.x*this.start.y-this.end.y*this.start.x;
        List<Point> linePoints = new ArrayList<>();
        boolean isHorizontal = this.start.y == this.end.y;
        boolean isVertical = this.start.x == this.end.x;
        int minX = Integer.MAX_VALUE;
        int maxX = -1;
        int minY = Integer.MAX_VALUE;
        int maxY = -1;
        for (int i = 0; i < this.edgesPoint.size(); i++) {
            Point p = this.edgesPoint.get(i);
            if (isHorizontal) {
                if (p.y == this.start.y) {
                    if (p.x < minX) {
                        minX = p.x;
                    }
                    if (p.x > maxX) {
                        maxX = p.x;
                    }
                }
            } else if (isVertical) {
                if (p.x == this.start.x) {
                    if (p.y < minY) {
                        minY = p.y;
                    }
                    if (p.y > maxY) {
                        maxY = p.y;
                    }
                }
            } else {
                double dis = Math.abs(a * p.x + b * p.y + c) / Math.sqrt(a * a + b * b);
                if (dis < 1) {
                    linePoints.add(p);
                }
            }
        }
        if (isHorizontal && maxX != -1) {
            linePoints.add(new Point(minX, (int)this.start.y));
            linePoints.add(new Point(maxX, (int)this.start.y));
        } else if (isVertical && maxY != -1) {
            linePoints.add(new Point((int)this.start.x, minY));
            linePoints.add(new Point((int)this.start.x, maxY));
        }
        List<Point> tmpPoints = findLargestDisPoints(linePoints);
        if (tmpPoints.size() >= 2) {
            Point p1 = tmpPoints.get(0);
            Point p2 = tmpPoints.get(1);
            this.start.set(p1.x, p1.y);
            this.end.set(p2.x,p2.y);
            validate();
        } else if (tmpPoints.size() == 1) {
            Point p1 = tmpPoints.get(0);
            Point p2 = findNearestDisPoints(linePoints, p1);
            this.start.set(p1.x, p1.y);
            this.end.set(p2.x,p2.y);
            validate();
        }
    }

    /**
     * Distance from (x0, y0) to the segment. When the foot of the perpendicular falls beyond an
     * end, it returns the distance to that end; otherwise it returns the triangle's height from
     * Heron's formula. For the segment (0,0)-(4,0), the point (0,3) gives 3 through the end test.
     * The point (2,3) has sides 4, 3.61 and 3.61, an area of 6, and a height of 2 · 6 / 4 = 3.
     */
    private double pointToLine(float x1, float y1, float x2, float y2, float x0, float y0){

        double space = 0;
        double a, b, c;
        a = lineSpace(x1, y1, x2, y2);// 线段的长度
        b = lineSpace(x1, y1, x0, y0);// (x1,y1)到点的距离
        c = lineSpace(x2, y2, x0, y0);// (x2,y2)到点的距离
        if (c <= 0.000001 || b <= 0.000001) {
            space = 0;
            return space;
        }
        if (a <= 0.000001) {
            space = b;
            return space;
        }
        if (c * c >= a * a + b * b) {
            space = b;
            return space;
        }
        if (b * b >= a * a + c * c) {
            space = c;
            return space;
        }
        double p = (a + b + c) / 2;// 半周长
        double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));// 海伦公式求面积
        space = 2 * s / a;// 返回点到线的距离（利用三角形面积公式求高）
        return space;
    }//计算点p0(x0,y0)到线段p1p2(x1,y1,x2,y2)的距离

    private double lineSpace(float x1, float y1, float x2, float y2){// 计算两点之间的距离

        double lineLength = 0;
        lineLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                * (y1 - y2));
        return lineLength;

    }

    /**
     * Distance to the infinite line through the two points; a zero-length line returns 0. For the
     * line (0,0)-(4,0) and the point (9,3): a = 0, b = -4, k = 0, and |-12| / 4 = 3.
     */
    private double getDistFromP2L(double px, double py, double lstartx, double lstarty, double lendx, double lendy) {
        double h = 0;
        double a, b, k;
        a = lendy - lstarty;
        b = lstartx - lendx;
        if (Math.abs(a)<0.000001 && Math.abs(b)<0.000001) //判断是否是自己到自己
            return h;
        k = a * lstartx + b * lstarty;
        h = Math.abs(a * px + b * py - k) / Math.sqrt(a * a + b * b);
        return h;
    }

    /**
     * Sets the first split line across the middle of the room, using bounds from
     * PointUtil.getPointsBounds. A room at least as wide as it is high gets a vertical line at the
     * centre x, from the lowest to the highest edge cell in that column; a taller room gets a
     * horizontal line. If no edge cell lies on that column or row, the sentinels Integer.MAX_VALUE
     * and -1 are stored.
     */
    private void getCenterLinePoints(List<Point> s) {
        Rect rect = PointUtil.get().getPointsBounds(s);
        int width = rect.width();
        int height = rect.height();

        int maxValue = -1;
        int minValue = Integer.MAX_VALUE;
        if (width >= height) {
            int xPos = rect.centerX();
            for (Point point : s) {
                if (point.x == xPos) {
                    if (point.y > maxValue) {
                        maxValue = point.y;
                    }
                    if (point.y < minValue) {
                        minValue = point.y;
                    }
                }
            }
            this.start.set(xPos, minValue);
            this.end.set(xPos, maxValue);
            validate();
        } else {
            int yPos = rect.centerY();
            for (Point point : s) {
                if (point.y == yPos) {
                    if (point.x > maxValue) {
                        maxValue = point.x;
                    }
                    if (point.x < minValue) {
                        minValue = point.x;
                    }
                }
            }
            this.start.set(minValue, yPos);
            this.end.set(maxValue, yPos);
            validate();
        }
    }

    /**
     * Brute-force farthest pair over all pairs; a list of two or fewer comes back as given. With
     * ties, the first pair found wins, scanning i down from the end.
     */
    private List<Point> findLargestDisPoints(List<Point> s) {
        if (s.size() <= 2) {
            return s;
        }
        int index1 = -1;
        int index2 = -1;
        double maxDis = -1;
        for (int i = s.size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                Point p1 = s.get(i);
                Point p2 = s.get(j);
                double dis = getDistance(p1.x, p1.y, p2.x, p2.y);
                if (dis > maxDis) {
                    maxDis = dis;
                    index1 = i;
                    index2 = j;
                }
            }
        }
        List<Point> tmp = new ArrayList<>();
        if (index1 != -1) {
            tmp.add(s.get(index1));
            tmp.add(s.get(index2));
        }
        return tmp;
    }

    /**
     * With zero or one candidate, it returns the given point or the only candidate.
     * processLinePoint calls it only with one candidate, which is the point itself, so start and
     * end then coincide.
     */
    private Point findNearestDisPoints(List<Point> s, Point point) {
        if (s.isEmpty()) {
            return  point;
        }
        if (s.size() == 1) {
            return s.get(0);
        }
        int index1 = -1;
        double minDis = Integer.MAX_VALUE;
        for (int i = s.size() - 1; i > 0; i--) {
            Point p2 = s.get(i);
            double dis = getDistance(point.x, point.y, p2.x, p2.y);
            if (dis < minDis) {
                minDis = dis;
                index1 = i;
            }
        }
        return s.get(index1);
    }

    /**
     * Every branch ends in selectSplitPointByRangeCheck, so the room under the touch does not
     * change the result.
     */
    private int getTouchedLinePoint(float x, float y) {
        Point touchPoint = new Point((int) x, (int) y);
        int selectedAreaId = getTouchPointAreaId(touchPoint);
        if (selectedAreaId < 1 || selectedAreaId > 15) {
            return selectSplitPointByRangeCheck(x, y);
        }
        if (!selectSplitAreaIds.isEmpty() && selectSplitAreaIds.get(0) != selectedAreaId) {
            return selectSplitPointByRangeCheck(x, y);
        } else {
            return selectSplitPointByRangeCheck(x, y);
        }
    }

    /**
     * Picks the split end within 25 cells of the touch, treating an end at (0, 0) as missing. With
     * both ends set, the nearer one wins if either is within 25: start 10 and end 40 away gives 0;
     * start 30 and end 20 away gives 1.
     */
    private int selectSplitPointByRangeCheck(float x, float y) {
        double startDistance = (start.x == 0 && start.y == 0) ? -1 : getDistance(start.x, start.y, x, y);
        double endDistance = (end.x == 0 && end.y == 0) ? -1 : getDistance(end.x, end.y, x, y);
        if (startDistance == -1 || endDistance == -1) {
            if (startDistance == -1) {
                return endDistance < 25 ? 1 : -1;
            } else {
                return startDistance < 25 ? 0 : -1;
            }
        } else {
            if (startDistance > 25 && endDistance > 25) {
                return -1;
            }
            return startDistance < endDistance ? 0 : 1;
        }
    }

    /**
     * Goes back to the fit matrix, dropping rotation, zoom and pan.
     */
    public void rotateMap() {
        matrix.set(originMatrix);
        validate();
    }

    /**
     * 获取旋转角度
     *
     * @return 旋转角度
     */
    public float getRotateDegree() {
        // For a rotation θ and a scale s, the matrix holds s·cos θ in f[0] and -s·sin θ in f[1],
        // so atan2(f[1], f[0]) is -θ. Negating it and multiplying by 180/π gives θ in degrees,
        // rounded, so a 30° rotation reads back as 30.
        matrix.getValues(f);
        float scaleSquared = f[0] * f[0] + f[3] * f[3];
        Math.sqrt(scaleSquared);
        double rotation = Math.atan2(f[1], f[0]);
        float rotationDegree = (float) Math.round(-rotation * 57.29577951308232);
        return rotationDegree;
    }

    /**
     * The scale comes out as sqrt(f[0]² + f[3]²), which equals s for any rotation. Below 1, the
     * map is reset centred at scale 1 with its rotation kept. Above 30, it is scaled back to 20
     * about the midpoint, so 40 becomes 20 through a factor of 0.5. Otherwise, if all four grid
     * corners are off one side of the view, the map returns to the fit position with the current
     * scale and rotation applied again.
     */
    private void matrixCheck(float midX, float midY) {
        matrix.getValues(f);
        float scaleSquared = f[0] * f[0] + f[3] * f[3];
        float currentScale = (float) Math.sqrt(scaleSquared);
        if (currentScale < 1f) {
            float degree = getRotateDegree();
            float xOffset = (viewWidth - mapWidth) / 2;
            float yOffset = (viewHeight - mapHeight) / 2;
            matrix.reset();
            matrix.setTranslate(xOffset, yOffset);
            matrix.postScale(1, 1, viewWidth/ 2f, viewHeight/ 2f);
            matrix.postRotate(degree, viewWidth / 2f, viewHeight / 2f);
            validate();
        } else if (currentScale > 30f) {
            matrix.postScale(20f / currentScale, 20f / currentScale, midX, midY);
            validate();
        } else {
            mapVertexPoints[0] = 0;
            mapVertexPoints[1] = 0;
            mapVertexPoints[2] = mapWidth;
            mapVertexPoints[3] = 0;
            mapVertexPoints[4] = mapWidth;
            mapVertexPoints[5] = mapHeight;
            mapVertexPoints[6] = 0;
            mapVertexPoints[7] = mapHeight;
            matrix.mapPoints(mapVertexPoints);
            if ((mapVertexPoints[0] < 0 && mapVertexPoints[2] < 0 && mapVertexPoints[4] < 0 && mapVertexPoints[6] < 0) ||
                    (mapVertexPoints[0] > viewWidth && mapVertexPoints[2] > viewWidth && mapVertexPoints[4] > viewWidth && mapVertexPoints[6] > viewWidth) ||
                    (mapVertexPoints[1] < 0 && mapVertexPoints[3] < 0 && mapVertexPoints[5] < 0 && mapVertexPoints[7] < 0) ||
                    (mapVertexPoints[1] > viewHeight && mapVertexPoints[3] > viewHeight && mapVertexPoints[5] > viewHeight && mapVertexPoints[7] > viewHeight)
            ) {
                // Scale relative to the fit: at scale 8 with a fit scale of 4, a factor of 2 is
                // applied about the view centre.
                float degree = (float) Math.round(-Math.atan2(f[1], f[0]) * 57.29577951308232);
                matrix.set(originMatrix);
                originMatrix.getValues(f);
                float newScaleSquared = f[0] * f[0] + f[3] * f[3];
                float scaleDivider = (float) Math.sqrt(newScaleSquared);
                float scale = currentScale / scaleDivider;
                matrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
                matrix.postRotate(degree, viewWidth / 2f, viewHeight / 2f);
                validate();
            }
        }
    }

    /**
     * Distance in view pixels between pointers 0 and 1; it needs two pointers.
     */
    private double spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt((double) (x * x + y * y));
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2.0F;
        float y = (event.getY(0) + event.getY(1)) / 2.0F;
        point.set(x, y);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0.
     */
    private float rotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Angle in degrees of the vector from the previous point to the current one.
     */
    private float rotation(float currentX, float currentY, float predeviousX, float predeviousY) {
        float a = currentX - predeviousX;
        float b = currentY - predeviousY;
        double radians = Math.atan2((double) (b), (double) (a));
        return (float) Math.toDegrees(radians);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stores the rounded rotation in the default MMKV store under the map id as a string key;
        // remeasureLayout reads it back.
        if (mapId != -1 && isRotatableMap && isRememberRotate) {
            float degree = getRotateDegree();
            MMKV.defaultMMKV().encode(String.valueOf(mapId), degree);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Fits the layout again only on a real size change, and that also resets pan, zoom and
        // rotation.
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            remeasureLayout();
        }
        validate();
    }

    private void remeasureLayout() {
        // Fit example: a 1080 by 1920 view and a 200 by 160 grid give a ratio of 1080 / 200 = 5.4,
        // and 160 · 5.4 = 864 fits the height. The grid is first centred unscaled by the offsets
        // (440, 880) and then scaled about the view centre, so it stays centred.
        if (viewWidth == 0) {
            return;
        }

        if (viewWidth > viewHeight) {
            ratio = viewHeight * 1.0f / mapHeight;
            if (mapWidth * ratio > viewWidth) {
                ratio = viewWidth * 1.0f / mapWidth;
            }
        } else {
            ratio = viewWidth * 1.0f / mapWidth;
            if (mapHeight * ratio > viewHeight) {
                ratio = viewHeight * 1.0f / mapHeight;
            }
        }

        float xOffset = (viewWidth - mapWidth) / 2.0f;
        float yOffset = (viewHeight - mapHeight) / 2.0f;
        matrix.reset();
        matrix.setTranslate(xOffset, yOffset);
        matrix.postScale(ratio, ratio, viewWidth / 2.0f, viewHeight / 2.0f);
        originMatrix.set(matrix);

        // The saved rotation is applied once per view, and only while remembering is on. It is
        // added after originMatrix has been stored, so rotateMap removes it.
        if (mapId != -1 && !isMapDataAssigned && viewHeight != 0 && isRememberRotate) {
            float degree = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
            matrix.postRotate(degree, viewWidth / 2f, viewHeight / 2f);
            if (!isMapRotated) {
                isMapRotated = true;
                Map<String, String> params = new HashMap<>();
                float degrees = getRotateDegree();
                String format = String.format(Locale.getDefault(), "%.1f", degrees);
                params.put("rotate_map", format);
                EventTracking.INSTANCE.log(EventType.MapPage, params);
            }
            isMapDataAssigned = true;
        }

        m10 = 10;
        m5 = 5;
        m7 = 7;
        m4 = 4;
        m3 = 3;
        m2_5 = 2.5f;
        m2 = 2;
        m1_5 = 1.5f;
    }

    /**
     * Same fitting as remeasureLayout but for an explicit size, and without restoring the saved
     * rotation.
     */
    public void measureLayout(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;

        if (width > height) {
            ratio = height * 1.0f / mapHeight;
            if (mapWidth * ratio > width) {
                ratio = width * 1.0f / mapWidth;
            }
        } else {
            ratio = width * 1.0f / mapWidth;
            if (mapHeight * ratio > height) {
                ratio = height * 1.0f / mapHeight;
            }
        }
        float xOffset = (width - mapWidth) / 2.0f;
        float yOffset = (height - mapHeight) / 2.0f;
        matrix.reset();
        matrix.setTranslate(xOffset, yOffset);
        matrix.postScale(ratio, ratio, this.viewWidth / 2.0f, this.viewHeight / 2.0f);
        originMatrix.set(matrix);

        m10 = 10;
        m5 = 5;
        m4 = 4;
        m3 = 3;
        m2_5 = 2.5f;
        m2 = 2;
        m1_5 = 1.5f;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop; the next surfaceCreated starts a new thread.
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
        // Re-reads night mode, so the background colour follows a theme change on the next frame.
        isDarkMode = (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        validate();
    }

    public void release() {
        // Drops the map arrays and stops the loop. After this, respondSingleClick and
        // autoAreaToggle return early, because mapData is null.
        mColor = null;
        mapData = null;
        mMapBitmap = null;
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
    }



}
