package com.brilator.ft_common.ui.d1pro_map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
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
import com.brilator.ft_common.data.model.d1pro.CountDownDto;
import com.brilator.ft_common.data.model.d1pro.PedestrianDetectionDto;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.ft_common.ui.map_view.OnClickAreaEvent;
import com.brilator.ft_common.ui.map_view.OnClickPolygonEvent;
import com.brilator.ft_common.ui.map_view.OnPolygonMoved;
import com.brilator.ft_common.ui.map_view.OnSelectAreaListener;
import com.brilator.ft_common.ui.map_view.OnSelectedPolygonChanged;
import com.brilator.ft_common.ui.map_view.OnTmpAreaMoved;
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import android.text.TextUtils;
import com.brilator.ft_common.data.model.d1pro.CountDownValue;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.MapData;
import com.brilator.ft_common.ui.map_view.IntegerComparator;
import com.brilator.ft_common.util.ByteUtil;
import com.brilator.ft_common.util.PointUtil;
import java.util.Collections;
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData;
import java.util.Iterator;
import com.brilator.ft_common.app.TP;
import java.util.Set;
import com.brilator.ft_common.util.multi_language.Res;
import com.tencent.mmkv.MMKV;
import com.brilator.ft_common.ui.map_view.Point3D;
import android.util.Base64;
import com.google.gson.reflect.TypeToken;
import com.brilator.ft_common.util.GsonUtils;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import com.brilator.ft_common.data.global.ColorConst;
import android.annotation.SuppressLint;
import java.util.Locale;
import android.view.MotionEvent;
import com.brilator.ft_common.util.PolygonIntersectionUtil;
import android.view.View;
import com.brilator.ft_common.util.kt_util.EventTracking;
import com.brilator.ft_common.util.kt_util.EventType;

/**
 * Used to show map view.
 *
 * Map surface where clean, forbid and carpet areas are added, moved and resized.
 *
 * SurfaceView that draws the map overlays: charger, trace paths, pedestrian markers, forbidden,
 * clean and carpet areas, and the point-clean square. Several draw steps swap the canvas matrix,
 * so the order of draw calls matters.
 *
 * Surface view that draws sweep and forbid areas over a map, with edit handles for the selected
 * area.
 *
 * Map SurfaceView; the methods here draw area name labels, countdown bubbles and the split line
 * over the map.
 *
 * It also holds the rectangle and polygon edit rules, out-of-map clamping, forbid and clean area
 * containment tests, and edge and line point search.
 */
public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private static final int DRAG = 1;
    private static final int NONE = 0;
    private static final int ZOOM = 2;
    private int AreaMinEdgePixel;
    private RectF bitmapRect;
    private int[] cachePoint;
    private Paint cleanPaint;
    private PorterDuffXfermode clearMode;
    private CornerPathEffect cornerPathEffect;
    private DashPathEffect dashPathEffect;
    private DrawThread drawThread;
    //画笔
    //绘制地图中的提示
    private Paint elementPaint;
    private float ex;
    private float ey;
    private int i2;
    private Matrix invertMatrix;
    private boolean isCurPointClean;
    private boolean isSDK26;
    private float lastMoveX;
    private float lastMoveY;
    private float m10;
    private float m1_5;
    private float m2;
    private float m2_5;
    private float m3;
    private float m4;
    private float m5;
    private float m7;
    private float m8;
    public boolean[] mBooleans;
    //颜色数组
    private int[] mColor;
    //地图bitmap
    private Bitmap mMapBitmap;
    private Bitmap mMaskBitmap;
    public boolean[] mPathCanDraw;
    // 这个全部初始化为0，代表未点选
    //选中颜色数组
    private int[] mSelectColor;
    private SurfaceHolder mSurfaceHolder;
    // 每个像素对应的毫米数
    /**
     * Scales the fixed outline width; 40 times this value is the short side.
     */
    //屏幕和实际长宽比例
    //地图在原点像素比
    //每毫米 对应屏幕上dpi数
    private float mapInRealityRatio;
    private Paint mapPaint;
    private RectF mapRect;
    private D1MapRequestHandler mapRequestHandler;
    //地图的四个顶点
    private float[] mapVertexPoints;
    private float oldRotation;
    private OnClickAreaEvent onClickSplitAreaChanged;
    private OnPolygonMoved onPolygonMovedListener;
    private OnSelectAreaListener onSelectAreaListener;
    private OnClickPolygonEvent onSelectedCleanAreaChanged;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private OnTmpAreaMoved onTmpAreaMovedListener;
    private Matrix originMatrix;
    // 框框的缓存
    private Path path;
    private BitmapShader pathShader;
    // 图上框框的大小
    private Rect pointRect;
    private Paint roomNamePaint;
    private RectF shadowRect;
    private PorterDuffXfermode srcInMode;
    private float sx;
    private float sy;
    private Path textPath;
    private RectF textRect;
    //默认正方形边长
    //新增区域 突然的 边长
    private int tmpAreaEdgePixel;
    private float[] touchedPoint;
    private Paint tracePathPaint;
    // 临时变量 避免频繁创建
    private float[] vertX;
    private float[] vertY;
    //布局的高(px)
    private int viewHeight;
    //布局的宽(px)
    private int viewWidth;
    //不缩放的Matrix
    private Matrix withoutScaleMatrix;
    private boolean isCharging = false;
    private boolean isCharging2 = false;
    private int batteryLevel = 100;
    private int batteryLevel2 = 100;
    private boolean isBackCharging = false;
    private boolean isCleaning = false;
    private boolean isFaulting = false;
    private boolean isHaveCleanTask = false;
    private int curSubMode = 0;
    /**
     * One permit, so at most one holder at a time.
     */
    private final Semaphore semaphore = new Semaphore(1);
    private boolean isRelease = false;
    private boolean isMapEverDraw = false;
    private int rotationDegree = 0;
    private float ratio = 1f;
    private boolean isZh = false;

    //绘图路径
    public final Path hisPathS = new Path();
    //边刷路径
    public final Path hisPathEdge = new Path();
    //计划路径
    public final Path hisPathS2 = new Path();
    //计划路径边刷资料
    public final Path hisPathEdge2 = new Path();

    //可能绘图路径
    public final Path curPathSOld = new Path();
    //可能边刷路径
    public final Path curPathEdgeOld = new Path();
    //当前绘图路径
    public final Path curPathS = new Path();
    //当前边刷路径
    public final Path curPathEdge = new Path();

    public final Path curPathSOld2 = new Path();
    public final Path curPathEdgeOld2 = new Path();
    public final Path curPathS2 = new Path();
    public final Path curPathEdge2 = new Path();

    /**
     * These are shared scratch paths for the containment tests. Each test resets them, so they
     * only hold the shapes of the last test.
     */
    public final Path outPath = new Path();
    public final Path innerPath = new Path();
    public final Path subtractPath = new Path();

    /**
     * Render loop for the surface. It overrides run() of HandlerThread with its own loop, so no
     * Looper is set up and no messages can be posted to this thread.
     */
    private static class DrawThread extends HandlerThread {

        /**
         * The thread holds the view only weakly, so a running loop does not keep a detached view
         * in memory.
         */
        private final WeakReference<JMapD1Pro> weakReference;
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        private final Object lockObj = new Object();

        public DrawThread(WeakReference<JMapD1Pro> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            // Maximum priority so map redraws compete well against other background threads.
            this.setPriority(Thread.MAX_PRIORITY);
        }

        /**
         * Only sets a flag. The loop checks it between passes, so a drawStaticElement call already
         * in progress finishes before the thread stops.
         */
        public void exit() {
            isAppExit.set(true);
        }

        @Override
        public void run() {
            // Calls drawStaticElement back to back until exit() is called or the view has been
            // collected.
            while (!isAppExit.get()) {
                try {
                    // The reference is read twice. If the view is collected between the two reads,
                    // the second read yields null and the resulting exception is caught below.
                    if (weakReference.get() != null) {
                        weakReference.get().drawStaticElement();
                    } else {
                        // The view is gone, so the loop ends on its own and no exit() call is
                        // needed.
                        isAppExit.set(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private int mapWidth = 40;
    private int mapHeight = 40;


    private int areaCount = 0;

    private int mapWidthInMM = 40;
    private int mapHeightInMM = 40;


    private int pointCleanEdgePixel = 0;//默认无效
    private int curPointCleanEdgePixel = 0;//默认无效
    private int vertexPointLen = 200;
    private int perPixelInDPI = 1;

    private float pointCleanLen = 1.45f;
    private final float curPointCleanLen = 1.5f;
    private String productKey = "";
    private float x_min = 0.0f;
    private float y_min = 0.0f;
    private float worldCoordinateMinX = 0.0f;
    private float worldCoordinateMinY = 0.0f;
    /**
     * Nine floats, the size Matrix.getValues fills.
     */
/**
   * Must hold the 9 values that Matrix.getValues writes.
   */
    private final float[] f = new float[9];
    /**
   * The four corners of the strip as x,y pairs.
   */
    private final int[] v = new int[8];
    //地图数据
    private byte[] mapData = null;
    private int mapId = -1;
    private int mapPathId = 0;
    private int validMapDataCount = 0;
    // region mapData
    // 禁区
    private final List<SweepArea> forbidAreaList = new ArrayList<>();
    /**
     * Outline floats per area id, read when hit-testing line-shaped forbid areas.
     */
    //轮廓
    // 禁区信息
    /**
     * Keyed by area id. Each value holds four x,y pairs in the order drawn below.
     */
    private final Map<Integer, List<Float>> virtualWallRect = new HashMap<>();
    // 划区
    private final List<SweepArea> cleanAreaList = new ArrayList<>();
    // 地毯
    private final List<SweepArea> carpetAreaList = new ArrayList<>();
    private final StringBuilder areaIds = new StringBuilder();
    private final float[] tmp10 = new float[10];
    private final float[] tmpLineArr = new float[8];
    /**
     * These scratch buffers are shared by every call to calcOutLineRect. Values are copied into a
     * list before it returns, so calls must not overlap.
     */
    /**
     * Scratch buffer reused on every draw, so this view draws from one thread at a time.
     */
    private final float[] tmpLineArrTrans = new float[8];
    // 缓存保存计算禁区方向矩形中间辅助点
    private final float[] tmpFloatCal = new float[8];
    //多边形区域在列表中的list id
    private int selectPolygonAreaIndex = -1;
    private final List<Integer> selectedPolygonSet = new ArrayList<>();
    // 区域
    private final List<AutoAreaValue> areaBeansList = new ArrayList<>();
    private Map<Integer, Point> roomCenterPointMap = null;
    private final Map<Integer, Point> roomPointMap = new ConcurrentHashMap<>();
    private Map<Integer, List<Long>> roomRegionMap = null;
    private int lastRobotPosX = -1;
    private int lastRobotPosY = -1;
    private float robotYaw = 0.0f;
    private int lastPreRobotPosX = -1;
    private int lastPreRobotPosY = -1;
    private float robotYaw2 = 0.0f;
    /**
     * 对象锁
     */
    private final Object pathLockObj = new Object();
    private final int[] chargeHandlePos = new int[2];
    //x偏移
    private float xOffset = 0.0f;
    //y偏移
    private float yOffset = 0.0f;
    private final List<List<Integer>> chargeForbidArea = new ArrayList<>();
    // 机器充电站强制禁用区半径
    private int chargeForbidAreaRadius = 9;
    private final List<PedestrianDetectionDto> pedestrianList = new ArrayList<>();
    private final List<CountDownDto> countDown = new ArrayList<>();
    private int totalCleanRemainTime = 0;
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
    private final Point pointCleanPos = new Point();
    float x_down = 0.0f;
    float y_down = 0.0f;
    private final PointF start = new PointF(0.0f, 0.0f);
    private final PointF mid = new PointF();
    private final PointF end = new PointF(0.0f, 0.0f);
    float oldDist = 1.0f;
    private final Matrix bitmapMatrix = new Matrix();
    //change matrix
    private final Matrix matrix = new Matrix();
    private final Matrix candidateMatrix = new Matrix();
    //saved matrix
    private final Matrix savedMatrix = new Matrix();
    private final Matrix forbidMatrix = new Matrix();
    // 0: none, 1: drag, 2: zoom
    private int mode = NONE;
    private JMapEditMode currentMode = JMapEditMode.None;
    private boolean isDrawLineFinished = false;
    private boolean isMapImage = false;
    private boolean isRotatableMap = false;
    private boolean isRememberRotation = false;
    //地图是否发生过旋转
    private boolean isMapRotated = false;
    //当选中时改变
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();
    private final List<Integer> selectSplitAreaIdsTmp = new ArrayList<>();
    private final List<Point> edgesPoint = new ArrayList<>();
    private final List<Point> scannedPoints = new ArrayList<>();
    private final Object edgePointLockObj = new Object();
    private final List<Integer> selectPolygonAreaIds = new ArrayList<>();
    private final List<Integer> selectPolygonAreaIdsTmp = new ArrayList<>();
    private boolean isSplitAreaSelectable = true;
    // 是否可点击选中区域
    private boolean isCleanAreaSelectable = true;
    private boolean isTmpRectMovable = true;
    // 可选选中多个区域
    private int selectAreaLimit = 0;
    private String lastAreaIdsCache = null;
    private String lastSplitAreaIdsCache = null;
    private String lastPointArrCache = null;
    private long lastSetRobotPosTime = -1L;
    private int robotPosX = -1;
    private int robotPosY = -1;
    private int robotPosX2 = -1;
    private int robotPosY2 = -1;
    /**
     * Copy-on-write lists give every iterator a snapshot. Iteration never throws while another
     * thread adds to them, but every add copies the whole backing array.
     */
    private final List<HisPointTypeBean> hisPos = new CopyOnWriteArrayList<>();
    //curpath point list
    private final List<Integer> rtPos = new CopyOnWriteArrayList<>();
    //curpath point list
    private final List<Integer> rtPosOld = new CopyOnWriteArrayList<>();
    private final List<HisPointTypeBean> hisPos2 = new CopyOnWriteArrayList<>();
    private final List<Integer> rtPos2 = new CopyOnWriteArrayList<>();
    private final List<Integer> rtPosOld2 = new CopyOnWriteArrayList<>();
    StringBuilder minSb = new StringBuilder();
    int hisPathColor = -1;
    int hisPathId = -1;
    int curPathId = -1;
    int hisPathId2 = -1;
    int curPathId2 = -1;
    private final int filterDis = 100;
    private long lastDrawTime = -1L;
    private boolean isCanvasAvailable = false;
    private final Paint rotatePaint = new Paint();
    private final Matrix rotateMatrix = new Matrix();
    private float circleInner = 24.0f;
    private long first = 0L;
    private long second = 0L;
    private int currentSelectIndex = -1;
    private int currentVertexSize = -1;
    private boolean isPointPassPolygon = false;
    private boolean isPointPassTmpRect = false;
    private int currentTouchLinePointIndex = -1;
    private boolean isSelectedForbidLine = false;
    private double rectSize = -1.0;
    private boolean isUnmovableAndUnScalable = false;
    private int lastOriginX = -1;
    private int lastOriginY = -1;
    /// 最近一次点击down事件响应时间，与当前时间差值小于一定值，屏蔽本次点击
    private long lastTouchTime = -1L;
    private int chargeAvoidX = -1;
    private int chargeAvoidY = -1;


    public JMapD1Pro(Context context) {
        this(context, null, 0);
    }

    public JMapD1Pro(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends up here. isDarkMode is declared below the constructors, but Java runs
     * field initializers right after super() and before init(). The value init() assigns is
     * therefore not overwritten by the initializer.
     */
    public JMapD1Pro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 是否是深色模式
     */
    private boolean isDarkMode = false;

    private void init() {


        isSDK26 = Build.VERSION.SDK_INT >= 26;
        String currentLanShort = LangUtils.getCurrentLanShort();
        // Any short language code containing "zh" counts as Chinese.
        isZh = currentLanShort.contains("zh");

        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(false);

        path = new Path();
        textPath = new Path();

        isDarkMode = ImageResManager.get().isNightMode();

        IotDeviceDTO currentDevice = GlobalData.Companion.get().getCurrentDevice();
        // With no current device, productKey stays "" and pointCleanLen keeps its default of 1.45.
        // Later checks against productKey then match no product.
        if (currentDevice != null) {
            productKey = currentDevice.getProductKey();
            pointCleanLen = ProductDiffKt.getPointCleanLen(productKey);

        }
        // Pixels per 1dp. The int cast drops any fraction, so a density of 2.75 gives 2.
        perPixelInDPI = (int) DensityUtil.dip2px(getContext(), 1.0f);

        // Seven path-type slots. Index 0 is the status path, and indexes 1 to 6 match the ids
        // accepted by setPathSwitch. Both arrays start all false here.
        mBooleans = new boolean[7];
        mPathCanDraw = new boolean[7];
        Arrays.fill(mBooleans, false);
        Arrays.fill(mPathCanDraw, false);

        // Rule 1 hides path types 1, 3, 4 and 6, so only 0, 2 and 5 start visible in mBooleans.
        initSwitch(1);

        originMatrix = new Matrix();
        withoutScaleMatrix = new Matrix();
        invertMatrix = new Matrix();
        touchedPoint = new float[2];
        mapVertexPoints = new float[8];
        vertX = new float[5];
        vertY = new float[5];
        cachePoint = new int[2];

        elementPaint = new Paint();
        elementPaint.setTextAlign(Paint.Align.CENTER);
        elementPaint.setAntiAlias(true);


        roomNamePaint = new Paint();
        roomNamePaint.setTextAlign(Paint.Align.CENTER);
        // Text size is set in raw pixels and is not scaled by screen density.
        roomNamePaint.setTextSize(50);
        roomNamePaint.setTypeface(Typeface.SANS_SERIF);
        roomNamePaint.setColor(Color.WHITE);
        // The stroke style draws only glyph outlines, in white.
        roomNamePaint.setStyle(Paint.Style.STROKE);
        roomNamePaint.setStrokeJoin(Paint.Join.ROUND);
        roomNamePaint.setAntiAlias(true);


        mapPaint = null;

        // Dashes of 150 on and 60 off, starting at phase 0.
        dashPathEffect = new DashPathEffect(new float[]{150.0f, 60.0f}, 0);

        tracePathPaint = new Paint();
        tracePathPaint.setStyle(Paint.Style.STROKE);
        tracePathPaint.setDither(false);
        tracePathPaint.setAntiAlias(true);
        tracePathPaint.setColor(Color.WHITE);
        tracePathPaint.setStrokeCap(Paint.Cap.ROUND);
        tracePathPaint.setStrokeJoin(Paint.Join.ROUND);
        // Rounds the trace path corners with a radius of 70.
        cornerPathEffect = new CornerPathEffect(70.0f);

        cleanPaint = new Paint();

        // CLEAR erases the pixels it touches. SRC_IN keeps the source only where the destination
        // already has pixels.
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);


        pointRect = new Rect();
        textRect = new RectF();
        shadowRect = new RectF();
        bitmapRect = new RectF();
        mapRect = new RectF();


        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;

        selectAreaLimit = 0;
        currentSelectIndex = -1;

        // The robot image is chosen by product key. Two keys share the dv10 image.
        if (Objects.equals(productKey, "a1bp8GkMOe2")) {
            machineBm = BitmapFactory.decodeResource(getResources(), R.drawable.pic_device_n1);
        } else if (Objects.equals(productKey, "a1Wi9Hfe7VT")) {
            machineBm = BitmapFactory.decodeResource(getResources(), R.drawable.pic_device_n2);
        } else if (Objects.equals(productKey, "a1XKU4BoqtH")) {
            machineBm = BitmapFactory.decodeResource(getResources(), R.drawable.pic_device_n2lite);
        } else if (Objects.equals(productKey, "a1iQ12ffASR")) {
            machineBm = BitmapFactory.decodeResource(getResources(), R.drawable.pic_device_q11);
        } else if (Objects.equals(productKey, "a1YQ32EzthV")) {
            machineBm = BitmapFactory.decodeResource(getResources(), R.drawable.pic_device_n3);
        } else if (Objects.equals(productKey, "a1GopA4ZOI3") || Objects.equals(productKey, "a1DGL4njNbi")) {
            machineBm = BitmapFactory.decodeResource(getResources(), R.drawable.pic_device_dv10);
        } else {
            // Any other key leaves no robot image, including the empty key used when there is no
            // current device, so drawing code must handle a null machineBm.
            machineBm = null;
        }
        chargeStationForbidZone = BitmapFactory.decodeResource(getResources(), R.drawable.pic_jinqu);

        roomSelected = getResources().getDrawable(R.drawable.ic_checked);
        scaleBlue = this.getResources().getDrawable(R.drawable.ic_scale_blue);
        scaleRed = this.getResources().getDrawable(R.drawable.ic_scale_red);
        deleteBlue = this.getResources().getDrawable(R.drawable.ic_error_blue);
        deleteRed = this.getResources().getDrawable(R.drawable.ic_error_red);
        rotateBlue = this.getResources().getDrawable(R.drawable.ic_shezhi_rotate_blue);
        rotateRed = this.getResources().getDrawable(R.drawable.ic_shezhi_rotate_red);
        icLocate = this.getResources().getDrawable(R.drawable.ic_locate);
    }

    /**
     * @param rule 0:默认无阻隔，1：阻隔路径
     */
    private void initSwitch(int rule) {
        mBooleans[0] = true;//status路线常开
        // Rule 0 passes null, which leaves every path type visible.
        if (rule == 0) {
            setPathSwitch(null);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add("1");
            list.add("3");
            list.add("4");
            list.add("6");
            setPathSwitch(list);
        }
        // Only index 0 of mPathCanDraw is switched on here. Indexes 1 to 6 stay false from init().
        mPathCanDraw[0] = true;//status路线常开
    }

    /**
     * Each id "1".."6" in the list hides the path type with that index.
     */
    public void setPathSwitch(ArrayList<String> notVisible) {
        // Every call first resets all seven slots to visible. The list therefore replaces the
        // previous setting instead of adding to it, and index 0 can never be hidden this way.
        Arrays.fill(mBooleans, true);
        // Null means nothing is hidden. Ids other than "1" to "6" are ignored, and a repeated id
        // has no further effect.
        if (notVisible != null) {
            if (notVisible.contains("1")) {
                mBooleans[1] = false;
            }
            if (notVisible.contains("2")) {
                mBooleans[2] = false;
            }
            if (notVisible.contains("3")) {
                mBooleans[3] = false;
            }
            if (notVisible.contains("4")) {
                mBooleans[4] = false;
            }
            if (notVisible.contains("5")) {
                mBooleans[5] = false;
            }
            if (notVisible.contains("6")) {
                mBooleans[6] = false;
            }
        }
    }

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

    public JMapEditMode getEditMode() {
        return currentMode;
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

    private float[] floatBuffer;
    private int cachedCoordX;
    public void setLastCleanPoint(String cleanPointLoc) {

        // In HistoryDisplay mode the clean point is never replaced.
        if (currentMode == JMapEditMode.HistoryDisplay || TextUtils.isEmpty(cleanPointLoc)) {
            return;
        }
        String[] arr = cleanPointLoc.split(",");
        if (arr.length < 2) {
            return;
        }
        // isDigitsOnly rejects a minus sign or spaces, so "-3,5" or "12, 34" leave the clean point
        // unchanged. Parts after the second are ignored.
        if (TextUtils.isDigitsOnly(arr[0]) && TextUtils.isDigitsOnly(arr[1])) {
            int x = Integer.parseInt(arr[0]);
            int y = Integer.parseInt(arr[1]);
            pointCleanPos.set(x, y);
        }
    }
    /**
     * 同步选中房间信息 移除区域列表中已不存在的房间id
     */
    private void syncSplitAreaInfo() {
        // With no areas loaded, selections are kept rather than all dropped.
        if (areaBeansList.isEmpty()) {
            return;
        }
        // Removal goes through the iterator, because removing from the list while looping over it
        // would throw ConcurrentModificationException.
        Iterator<Integer> iterator = selectSplitAreaIds.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            boolean contains = false;
            for (AutoAreaValue areaValue : areaBeansList) {
                if (id == areaValue.getId()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                iterator.remove();
            }
        }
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

    public void setSplitAreaSelectable(boolean selectable) {
        isSplitAreaSelectable = selectable;
    }

    public void setCleanAreaSelectable(boolean selectable) {
        isCleanAreaSelectable = selectable;
    }

    public void setTmpRectMovable(boolean movable) {
        isTmpRectMovable = movable;
    }

    public List<Integer> getSelectSplitAreaIds() {
        return selectSplitAreaIds;
    }

    public List<String> getSelectSplitTags() {
        List<String> selectTagNames = new ArrayList<>();
        for (AutoAreaValue areaBean : areaBeansList) {
            // Order follows areaBeansList, not the selection order, and rooms with no tag are left
            // out.
            if (selectSplitAreaIds.contains(areaBean.getId()) && !TextUtils.isEmpty(areaBean.getTag())) {
                selectTagNames.add(areaBean.getTag());
            }
        }
        return selectTagNames;
    }

    /**
     * 获取名称
     * 先取tag 如果tag为空 直接取name
     *
     * @return String 格式 "客餐厅 & 厨房"
     */
    public String getSelectRoomNames() {
        if (selectSplitAreaIds.isEmpty()) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (Integer roomId : selectSplitAreaIds) {
            for (AutoAreaValue areaBean : areaBeansList) {
                if (areaBean.getId() == roomId) {
                    String name = areaBean.getName();
                    String tag = areaBean.getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        s.append(tag).append(" & ");
                    } else {
                        s.append(TextUtils.isEmpty(name) ? roomId : name).append(" & ");
                    }
                }
            }
        }
        String result = s.toString();
        if (result.length() > 0) {
            // Drops the trailing " & " (3 chars). Selected ids 2 and 5 with tags "Hall" and "Bed"
            // give "Hall & Bed & ", then "Hall & Bed". Selected ids with no matching area add
            // nothing.
            return result.substring(0, result.length() - 3);
        }
        return result;
    }
    public List<Integer> getSelectPolygonAreaIds() {
        return selectPolygonAreaIds;
    }

    public int getSelectPolygonAreaIndex() {
        return selectPolygonAreaIndex;
    }

    public String getCleanPos() {
        return  pointCleanPos.x+","+pointCleanPos.y;
    }

    /**
     * 设置选中区域索引
     *
     * @param index 区域索引
     */
    public void setSelectPolygonAreaIndex(int index) {
        if ((currentMode != JMapEditMode.AddForbidArea
                && currentMode != JMapEditMode.AddCleanArea
                && currentMode != JMapEditMode.AddCarpetArea)) {
            return;
        }
        List<SweepArea> sweepAreaList = currentMode == JMapEditMode.AddForbidArea ? forbidAreaList :
                currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList;
        // Out-of-range indexes are ignored and the current selection is kept.
        if (index < sweepAreaList.size() && index >= 0) {
            // Selection here is single: the temporary list holds just this area's id before the
            // comparison.
            selectPolygonAreaIdsTmp.clear();
            this.selectPolygonAreaIndex = index;
            selectPolygonAreaIdsTmp.add(sweepAreaList.get(index).getId());
            compareSelectAreaIds();
            validate();
        }
    }

    /**
     * 对比拆分房间
     * 如果选中的房间id改变了 同步下
     */
    private void compareSelectSplitIds() {
        String tmp = joinByAscend(selectSplitAreaIds, ",");
        String org = joinByAscend(selectSplitAreaIdsTmp, ",");
        if (!tmp.equals(org)) {
            selectSplitAreaIds.clear();
            selectSplitAreaIds.addAll(selectSplitAreaIdsTmp);
        }
    }

    private void compareSelectAreaIds() {
        // Only when the two joined forms differ is the selection replaced by the contents of the
        // temporary list.
        String tmp = joinByAscend(selectPolygonAreaIds, ",");
        String org = joinByAscend(selectPolygonAreaIdsTmp, ",");
        if (!tmp.equals(org)) {
            selectPolygonAreaIds.clear();
            selectPolygonAreaIds.addAll(selectPolygonAreaIdsTmp);
        }
    }

    /**
     * 获取分割线
     *
     * @return List<Point> 包含的是实际对应的点位
     */
    public List<Point> getSplitLinePoint() {
        // Returns null when no line has been drawn, e.g. after exitEditMode resets both ends to
        // (0,0).
        if (start.x == end.x && start.y == end.y) {
            return null;
        }
        List<Point> points = new ArrayList<>();
        // Canvas coordinates are truncated to int before conversion.
        Point startPoint = new Point((int) start.x, (int) start.y);
        Point endPoint = new Point((int) end.x, (int) end.y);
        startPoint = convertCanvasLocToWorldLoc(startPoint.x, startPoint.y);
        endPoint = convertCanvasLocToWorldLoc(endPoint.x, endPoint.y);
        points.add(startPoint);
        points.add(endPoint);
        return points;
    }

    /**
     * 获取临时矩形的世界坐标
     */
    public List<List<Integer>> getTmpRectWorldLoc() {
        List<List<Integer>> points = new ArrayList<>();
        // Integer halving: an edge of 21 gives 10, so the square is 20 wide. Position (100,80)
        // with edge 20 gives corners (90,70), (110,70), (110,90), (90,90), in that order.
        int finalPixel = pointCleanEdgePixel / 2;
        for (int i = 0; i < 4; i++) {
            Point canvasLoc;
            if (i == 0) {
                canvasLoc = new Point(pointCleanPos.x - finalPixel, pointCleanPos.y - finalPixel);
            } else if (i == 1) {
                canvasLoc = new Point(pointCleanPos.x + finalPixel, pointCleanPos.y - finalPixel);
            } else if (i == 2) {
                canvasLoc = new Point(pointCleanPos.x + finalPixel, pointCleanPos.y + finalPixel);
            } else {
                canvasLoc = new Point(pointCleanPos.x - finalPixel, pointCleanPos.y + finalPixel);
            }

            Point worldLoc = convertCanvasLocToWorldLoc(canvasLoc.x, canvasLoc.y);
            List<Integer> point = new ArrayList<>();
            point.add(worldLoc.x);
            point.add(worldLoc.y);
            points.add(point);
        }
        return points;
    }


    public List<SweepArea> getForbidAreaList() {
        return forbidAreaList;
    }

    public List<SweepArea> getCleanAreaList() {
        return cleanAreaList;
    }

    public List<SweepArea> getCarpetAreaList() {
        return carpetAreaList;
    }

    public void deleteSelectArea() {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode != JMapEditMode.AddForbidArea &&
                currentMode != JMapEditMode.AddCleanArea &&
                currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        List<SweepArea> areaList = currentMode == JMapEditMode.AddForbidArea ? forbidAreaList :
                currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList;
        if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < areaList.size()) {
            SweepArea sweepArea = areaList.get(selectPolygonAreaIndex);
            if (sweepArea != null) {
                // The cast makes remove match by value, not by position. The id is read before the
                // area leaves the list.
                selectPolygonAreaIds.remove((Integer) sweepArea.getId());
            }
            areaList.remove(selectPolygonAreaIndex);
            if (currentMode == JMapEditMode.AddForbidArea) {
                virtualWallRect.remove(selectPolygonAreaIndex);
            }
            selectPolygonAreaIndex = -1;

            if (onSelectedPolygonChangedListener != null) {
                // A null argument tells the listener that nothing is selected now.
                onSelectedPolygonChangedListener.onSelectedChanged(null);
            }
            validate();
        }
    }

    public void setSplitAreaNameOrTag(int id, String name, String tag) {
        if (areaBeansList.isEmpty()) {
            return;
        }
        // Only room ids 0 through 15 are accepted, and only in Rename mode.
        if (id < 0 || id > 15) {
            return;
        }
        if (currentMode != JMapEditMode.Rename) {
            return;
        }

        for (int i = 0; i < areaBeansList.size(); i++) {
            if (areaBeansList.get(i).getId() == id) {
                areaBeansList.get(i).setName(name);
                areaBeansList.get(i).setTag(tag);
                break;
            }
        }
        validate();
    }

    public boolean isCleanAreaTagNameExist(int id, String tag) {
        if (!cleanAreaList.isEmpty()) {
            for (SweepArea sweepArea : cleanAreaList) {
                if (sweepArea.getId() == id) {
                    continue;
                }
                // A null tag is compared as empty so that equals never runs on null.
                String areaTag = sweepArea.getTag() == null ? "" : sweepArea.getTag();
                if (areaTag.equals(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isForbidAreaTagNameExist(int id, String tag) {
        if (!forbidAreaList.isEmpty()) {
            for (SweepArea sweepArea : forbidAreaList) {
                if (sweepArea.getId() == id) {
                    continue;
                }
                String areaTag = sweepArea.getTag() == null ? "" : sweepArea.getTag();
                if (areaTag.equals(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setAreaNameOrTag(String name, String tag) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode != JMapEditMode.AddForbidArea &&
                currentMode != JMapEditMode.AddCleanArea &&
                currentMode != JMapEditMode.AddCarpetArea) {
            return;
        }
        List<SweepArea> sweepAreaList = currentMode == JMapEditMode.AddForbidArea ? forbidAreaList :
                currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList;
        if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < sweepAreaList.size()) {
            if (name != null) {
                sweepAreaList.get(selectPolygonAreaIndex).setName(name);
            }
            if (tag != null) {
                sweepAreaList.get(selectPolygonAreaIndex).setTag(tag);
            }
            validate();
        }
    }

    public void setCleanActive(int passTime) {
        if (selectPolygonAreaIndex == -1 || (currentMode != JMapEditMode.AddCleanArea
                && currentMode != JMapEditMode.AddCarpetArea)) {
            return;
        }
        List<SweepArea> cleanAreaList = currentMode == JMapEditMode.AddCleanArea ? this.cleanAreaList : carpetAreaList;
        if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < cleanAreaList.size()) {
            // 1 means normal; any other value, including 0 or negative, means depth.
            if (passTime == 1) {
                cleanAreaList.get(selectPolygonAreaIndex).setActive("normal");
                validate();
            } else {
                cleanAreaList.get(selectPolygonAreaIndex).setActive("depth");
                validate();
            }
        }
    }

    public void setRoomCleanActive(String cleanTimes) {
        if (selectSplitAreaIds.isEmpty()) {
            return;
        }
        if (areaBeansList.isEmpty()) {
            return;
        }
        // Only the first selected room is updated.
        int id = selectSplitAreaIds.get(0);
        if (id < 0 || id > 15) {
            return;
        }
        if (currentMode != JMapEditMode.Rename) {
            return;
        }

        for (int i = 0; i < areaBeansList.size(); i++) {
            if (areaBeansList.get(i).getId() == id) {
                if (cleanTimes.equals("normal")) {
                    areaBeansList.get(i).setActive("normal");
                } else if (cleanTimes.equals("depth")) {
                    areaBeansList.get(i).setActive("depth");
                }
                break;
            }
        }
    }

    public void setForbidType(boolean isSweepType, boolean isMopType) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode != JMapEditMode.AddForbidArea) {
            return;
        }
        if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size()) {
            // Both flags set, or neither, give "all".
            if (isSweepType && !isMopType) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("sweep");
            } else if (!isSweepType && isMopType) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("mop");
            } else {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("all");
            }
            validate();
        }
    }

    /**
     * 清空选中房间 只操作数据
     */
    public void clearSelectedRoom() {
        selectSplitAreaIds.clear();
        validate();
    }


    /**
     * 退出编辑
     */
    public void exitEditMode() {
        // Under pathLockObj, like the room tap handled on the pool thread.
        synchronized (pathLockObj) {
            selectAreaLimit = 0;
            isDrawLineFinished = false;
            selectPolygonAreaIndex = -1;
            selectSplitAreaIds.clear();
            selectPolygonAreaIds.clear();
            start.set(0, 0);
            end.set(0, 0);
        }
        // Resets every selection and the split line before redrawing.
        validate(true);
    }

    /**
     * 判断点是否在多边形内 可含边
     */
    private boolean isPointPassArea(float possibleInsideX, float possibleInsideY, List<List<Integer>> polygonPoint) {
        if (polygonPoint == null) {
            return false;
        }
        // The touch point is mapped back through the canvas scale and translation before testing.
        Point point = getBeforeCanvasScaleAndTransPos(possibleInsideX, possibleInsideY);
        return pointPassMultiEdge(point.x, point.y, polygonPoint);
    }

    private boolean isPointPassVirtualArea(float possibleInsideX, float possibleInsideY, List<Float> polygonPoint) {
        if (polygonPoint == null) {
            return false;
        }
        Point point = getBeforeCanvasScaleAndTransPos(possibleInsideX, possibleInsideY);
        return pointPassMultiPoints(point.x, point.y, polygonPoint);
    }

    private boolean isPointPassRange(float possibleInsideX, float possibleInsideY) {
        Point point = getBeforeCanvasScaleAndTransPos(possibleInsideX, possibleInsideY);
        float x = point.x;
        float y = point.y;
        // Same square as getTmpRectWorldLoc, with every edge counted as inside.
        int finalPixel = pointCleanEdgePixel / 2;

        int minX = pointCleanPos.x - finalPixel;
        int maxX = pointCleanPos.x + finalPixel;
        int minY = pointCleanPos.y - finalPixel;
        int maxY = pointCleanPos.y + finalPixel;
        return !(x < minX || x > maxX || y < minY || y > maxY);
    }

    private boolean isPointPassPolygon(int x, int y, List<List<Integer>> polygonPoint) {
        return pointPassMultiEdge(x, y, polygonPoint);
    }

    public void getCenterOfGravityPoint(List<List<Integer>> polygonPoint) {
        int count = polygonPoint.size();
        double area = 0f;
        double Gx = 0f, Gy = 0f;
        // Shoelace centroid; i % count wraps the last edge back to vertex 0. For the square
        // (0,0),(2,0),(2,2),(0,2) the signed area comes out negative, but the same sign is in Gx
        // and Gy, so the result is still (1,1).
        for (int i = 1; i <= count; i++) {
            double iLat = polygonPoint.get(i % count).get(0);
            double iLng = polygonPoint.get(i % count).get(1);
            double nextLat = polygonPoint.get(i - 1).get(0);
            double nextLng = polygonPoint.get(i - 1).get(1);
            double temp = (iLat * nextLng - iLng * nextLat) / 2.0f;
            area += temp;
            Gx += temp * (iLat + nextLat) / 3.0f;
            Gy += temp * (iLng + nextLng) / 3.0f;
        }
        Gx = Gx / area;
        Gy = Gy / area;
        // The result goes to cachePoint rather than a return value, truncated toward zero.
        cachePoint[0] = (int) Gx;
        cachePoint[1] = (int) Gy;
    }

    /**
     *  返回canvas位置
     */
    public static PointF getCenterOfGravityPoint(float[] polygonPoint) {
        // Same centroid as the list version, but over flat x,y pairs, and the result is returned
        // without truncation.
        int count = polygonPoint.length / 2;
        double area = 0f;
        double Gx = 0f, Gy = 0f;
        for (int i = 1; i <= count; i++) {
            double iLat = polygonPoint[(i % count) * 2];
            double iLng = polygonPoint[(i % count) * 2 + 1];
            double nextLat = polygonPoint[(i - 1) * 2];
            double nextLng = polygonPoint[(i - 1) * 2 + 1];
            double temp = (iLat * nextLng - iLng * nextLat) / 2.0f;
            area += temp;
            Gx += temp * (iLat + nextLat) / 3.0f;
            Gy += temp * (iLng + nextLng) / 3.0f;
        }
        Gx = Gx / area;
        Gy = Gy / area;
    return new PointF((float) Gx, (float) Gy);
    }
    @SuppressWarnings("all")
    private boolean isPointPassPolygon(float possibleInsideX, float possibleInsideY) {
        if (selectPolygonAreaIndex == -1) {
            return false;
        }
        Point point = getBeforeCanvasScaleAndTransPos(possibleInsideX, possibleInsideY);
        float x = point.x;
        float y = point.y;
        SweepArea sweepArea = null;
        // AreaClean also picks from cleanAreaList, so selection works outside the add modes too.
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            sweepArea = cleanAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            sweepArea = forbidAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            sweepArea = carpetAreaList.get(selectPolygonAreaIndex);
        }
        if (sweepArea == null) {
            return false;
        }
        // For a forbid area drawn as a line, hit testing uses the rectangle stored in
        // virtualWallRect under the area's id. It falls back to the area's own vertices when no
        // rectangle is stored.
        if (currentMode == JMapEditMode.AddForbidArea && isForbidLineArea(sweepArea)) {
            List<Float> virtualVertex = virtualWallRect.get(sweepArea.getId());
            if (virtualVertex != null) {
                return pointPassMultiPoints(x, y, virtualVertex);
            }
        }
        return pointPassMultiEdge(x, y, sweepArea.getVertexs());
    }

    /**
     * 射线法判断点是否在polygon内部
     *
     * @param x            待判断的点的横坐标
     * @param y            待判断的点的纵坐标
     * @param coordinates  多边形顶点的坐标序列
     * @return {boolean}   点是否在多边形内部,
     */
    @SuppressWarnings("all")
    private boolean pointPassMultiEdge(float x, float y, List<List<Integer>> coordinates) {
        if (coordinates == null) {
            return false;
        }
        int npoints = coordinates.size();
        int count = 0;
        //地图编辑坐标数据点最多5个
        npoints = npoints > 5 ? 5 : npoints;
        // Clears values left in the shared buffers by an earlier polygon.
        Arrays.fill(vertX, 0);
        Arrays.fill(vertY, 0);
        for (int i = 0; i < npoints; i++) {
            List<Integer> coor = coordinates.get(i);
            vertX[i] = coor.get(0);
            vertY[i] = coor.get(1);
        }
        // Ray casting: a ray from the point toward negative x crosses each edge whose ends
        // straddle y, and an odd count means inside. The straddle test is half-open (one end below
        // y, the other at or above), so a vertex lying exactly on the ray is counted for only one
        // of its two edges.
        for (int i = 0, j = npoints - 1; i < npoints; j = i++) {
            if (vertY[i] < y && vertY[j] >= y ||
                    vertY[j] < y && vertY[i] >= y) {

                // The straddle test above makes vertY[j] differ from vertY[i], so this division
                // never divides by zero; the sum is the x where the edge meets the horizontal line
                // through y.
                if ((vertX[i] + (y - vertY[i]) / (vertY[j] - vertY[i]) * (vertX[j] - vertX[i]) < x)) {
                    if (vertX[i] <= x || vertX[j] <= x) {
                        count++;
                    }
                }
            }
        }
        return count % 2 == 1;
    }
    /**
     * 射线法判断点是否在polygon内部
     *
     * @param x            待判断的点的横坐标
     * @param y            待判断的点的纵坐标
     * @param floatBuffer  多边形顶点的坐标序列
     * @return {boolean}   点是否在多边形内部,
     */
    @SuppressWarnings("all")
    private boolean pointPassMultiPoints(float x, float y, List<Float> floatBuffer) {
        if (floatBuffer == null) {
            return false;
        }
        // Vertices are flat x,y pairs, e.g. [0,0, 4,0, 4,4] gives three points; an odd trailing
        // value is ignored. vertX and vertY must hold at least size / 2 entries, because there is
        // no cap here.
        int npoints = floatBuffer.size() / 2;
        int count = 0;
        Arrays.fill(vertX, 0);
        Arrays.fill(vertY, 0);
        for (int i = 0; i < npoints; i++) {
            vertX[i] = floatBuffer.get(i * 2);
            vertY[i] = floatBuffer.get(i * 2 + 1);
        }
        for (int i = 0, j = npoints - 1; i < npoints; j = i++) {
            if (vertY[i] < y && vertY[j] >= y ||
                    vertY[j] < y && vertY[i] >= y) {

                if ((vertX[i] + (y - vertY[i]) / (vertY[j] - vertY[i]) * (vertX[j] - vertX[i]) < x)) {
                    if (vertX[i] <= x || vertX[j] <= x) {
                        count++;
                    }
                }
            }
        }
        return count % 2 == 1;
    }

    /**
     * @param x 手点击坐标
     * @param y
     * @Description 是否选中了某个区域或者禁区边上的点, 以及选中多个区域时候只选取其中一个
     */
    private void calcTouchArea(float x, float y) {
        // Only the three add-area modes react. selectedPolygonSet is rebuilt on every call and
        // holds the list indices of all areas under the touch, in list order.
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            selectedPolygonSet.clear();
            List<SweepArea> selectedAreaList;
            if (currentMode == JMapEditMode.AddForbidArea) {
                selectedAreaList = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                selectedAreaList = cleanAreaList;
            } else {
                selectedAreaList = carpetAreaList;
            }
            // 判断是否是用户已选中某个禁区或者区域的点
            if ((currentSelectIndex == 2 || currentSelectIndex == 1) && selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < selectedAreaList.size()) {
                SweepArea sweepArea = selectedAreaList.get(selectPolygonAreaIndex);
                currentVertexSize = sweepArea.getVertexs().size();
                if (sweepArea.getVertexs() != null && sweepArea.getVertexs().size() == 4) {
                    return;
                }
            }
            for (int index = 0; index < selectedAreaList.size(); index++) {
                SweepArea e = selectedAreaList.get(index);
                // Line-type forbid areas are hit-tested against their cached outline: eight
                // floats, an x,y pair for each of four corners.
                if (currentMode == JMapEditMode.AddForbidArea && isForbidLineArea(e)) {
                    List<Float> virtualWallVertexList = virtualWallRect.get(e.getId());
                    // With no valid cached outline, the outline is computed here and this wall is
                    // skipped for this touch. It becomes selectable from the next touch on.
                    if (virtualWallVertexList == null || virtualWallVertexList.size() != 8) {
                        calcOutLineRect(e.getId(), e.getVertexs());
                    } else {
                        if (isPointPassVirtualArea(x, y, virtualWallVertexList)) {
                            selectedPolygonSet.add(index);
                        }
                    }
                } else {
                    List<List<Integer>> list = e.getVertexs();
                    if (list == null || list.isEmpty()) {
                        continue;
                    }
                    if (isPointPassArea(x, y, list)) {
                        selectedPolygonSet.add(index);
                    }
                }
            }
            // 切换选中的区域
            if (!selectedPolygonSet.isEmpty()) {
                // The current selection is kept while a handle is held, or when it is among the
                // touched areas. Otherwise the selection moves to another area.
                if (selectPolygonAreaIndex != -1) {
                    if (currentSelectIndex != -1 || selectedPolygonSet.contains(selectPolygonAreaIndex)) {
                        return;
                    }
                }
                // The hit with the lowest list index wins. The listener fires only when the
                // selection actually changes.
                selectPolygonAreaIndex = selectedPolygonSet.get(0);
                SweepArea sweepArea = selectedAreaList.get(selectPolygonAreaIndex);
                currentVertexSize = sweepArea.getVertexs().size();
                if (onSelectedPolygonChangedListener != null) {
                    onSelectedPolygonChangedListener.onSelectedChanged(selectedAreaList.get(selectPolygonAreaIndex));
                }
            }
        }
    }

    public void respondSingleClick(float x, float y) {
        // Add modes edit the selected polygon and select modes toggle polygons, both on the
        // calling thread. Every other mode resolves a room on the pool thread below.
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCurPoint) {
            if (currentMode == JMapEditMode.AddCleanArea) {
                // 删除选中的清扫区域
                if (selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < cleanAreaList.size()) {
                    SweepArea sweepArea = cleanAreaList.get(selectPolygonAreaIndex);
                    List<List<Integer>> pointList = sweepArea.getVertexs();
                    // This reduces to "handle 0 was touched and the area has at least one vertex".
                    // Only handle 0 deletes.
                    if (pointList != null && currentSelectIndex >= 0 && currentSelectIndex < pointList.size() && currentSelectIndex == 0) {
                        deleteSelectArea();
                    }
                }
            } else if (currentMode == JMapEditMode.AddForbidArea) {
             // 删除选中的禁区
                if (selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < forbidAreaList.size()) {
                    SweepArea sweepArea = forbidAreaList.get(selectPolygonAreaIndex);
                    List<List<Integer>> pointList = sweepArea.getVertexs();
                    if (pointList != null && currentSelectIndex >= 0 && currentSelectIndex < pointList.size() && currentSelectIndex == 0) {
                        deleteSelectArea();
                    }
                }
            } else if (currentMode == JMapEditMode.AddCurPoint) {
                if (!isTmpRectMovable) {
                    return;
                }
                // The point is stored in pre-transform canvas coordinates, not screen coordinates.
                Point point = getBeforeCanvasScaleAndTransPos(x, y);
                pointCleanPos.set(point.x, point.y);
                if (onTmpAreaMovedListener != null) {
                    onTmpAreaMovedListener.onMoved();
                }
            }
        } else if (currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.SelectForbidArea) {
            if (currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean) {
                if (currentMode == JMapEditMode.AreaClean && !isCleanAreaSelectable) {
                    return;
                }
                // Only the first area in list order that contains the touch is considered, even
                // when areas overlap.
                for (SweepArea sweepArea : cleanAreaList) {
                    List<List<Integer>> pointList = sweepArea.getVertexs();
                    if (pointList == null || pointList.isEmpty()) {
                        continue;
                    }
                    if (isPointPassArea(x, y, pointList)) {
                        //判断是否选中区域取消选定
                        if (selectPolygonAreaIds.contains(sweepArea.getId())) {
                            // The cast makes this remove(Object), which removes by id. Without it,
                            // remove(int) would remove by position.
                            selectPolygonAreaIds.remove((Integer) sweepArea.getId());
                            if (onSelectedCleanAreaChanged != null) {
                                onSelectedCleanAreaChanged.onAreaClick(sweepArea);
                            }
                            break;
                        }
                        // At the limit a new area is ignored without notice. The listener fires
                        // only when the set really changed.
                        if (selectPolygonAreaIds.size() < selectAreaLimit) {
                            selectPolygonAreaIds.add(sweepArea.getId());
                            if (onSelectedCleanAreaChanged != null) {
                                onSelectedCleanAreaChanged.onAreaClick(sweepArea);
                            }
                        }
                        break;
                    } //end 是不是同一个区域
                }// end for
            } else {
                //禁区
                for (SweepArea sweepArea : forbidAreaList) {
                    List<List<Integer>> pointList = sweepArea.getVertexs();
                    if (pointList == null || pointList.isEmpty()) {
                        continue;
                    }
                    // Same toggle as for clean areas, but no listener is called.
                    if (isPointPassArea(x, y, pointList)) {
                        if (selectPolygonAreaIds.contains(sweepArea.getId())) {
                            //重复选择同一个区域
                            selectPolygonAreaIds.remove((Integer) sweepArea.getId());
                            break;
                        }
                        if (selectPolygonAreaIds.size() < selectAreaLimit) {
                            selectPolygonAreaIds.add(sweepArea.getId());
                        }
                        return;
                    } //end 是不是同一个区域
                }// end for
            }
        } else {
            // Runs on the pool thread. The callbacks below also fire on that thread. pathLockObj
            // serialises access to the map data and the room lists.
            TP.get().pool().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (pathLockObj) {
                        // A map of one byte or fewer counts as no map.
                        if (mapData == null || mapData.length <= 1) {
                            return;
                        }
                        if (areaBeansList.size() == 0) {
                            return;
                        }
                        start.set(0, 0);
                        end.set(0, 0);
                        if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.Rename || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                            if (currentMode == JMapEditMode.SplitAreaClean && !isSplitAreaSelectable) {
                                return;
                            }
                            // 判断是否点击的文字区域，文字区域大小根据名字长度来定
                            int touchId = -1;
                            for (int i = 0, len = areaBeansList.size(); i < len; i++) {
                                AutoAreaValue autoAreaBean = areaBeansList.get(i);
                                Point pos = null;
                                if (roomCenterPointMap != null) {
                                    pos = roomCenterPointMap.get(autoAreaBean.getId());
                                }
                                if (pos == null) {
                                    continue;
                                }
                                // Room centres are stored in map cells. They are scaled by
                                // mapInRealityRatio and then mapped to screen space, so the label
                                // box can be compared with the screen touch.
                                Point afterPos = getAfterCanvasScaleAndTransPos((int) (pos.x * mapInRealityRatio), (int) (pos.y * mapInRealityRatio));
                                Point beforePos = getBeforeCanvasScaleAndTransPos(x, y);
                                beforePos.x = (int) (beforePos.x / mapInRealityRatio);
                                beforePos.y = (int) (beforePos.y / mapInRealityRatio);
                                // The touch is snapped to a whole cell before being mapped back to
                                // the screen. With a ratio of 2.0, canvas x 7 becomes cell 3, then
                                // 6.0, so the hit lines up with where labels are drawn.
                                Point afterPos1 = getAfterCanvasScaleAndTransPos(beforePos.x * mapInRealityRatio, beforePos.y * mapInRealityRatio);
                                // Labels take priority over the grid. The first room in list order
                                // whose label box contains the touch wins.
                                touchId = findRoomIdAtName(autoAreaBean, afterPos.x, afterPos.y, afterPos1.x, afterPos1.y);
                                if (touchId != -1) {
                                    break;
                                }
                            }
                            if (touchId == -1) {
                                Point bexPos = getBeforeCanvasScaleAndTransPos(x, y);
                                bexPos.x = (int) (bexPos.x / mapInRealityRatio);
                                bexPos.y = (int) (bexPos.y / mapInRealityRatio);
                                int areaIndex = MapIndexConverter.getOriginIndex(bexPos.x, bexPos.y, mapWidth, mapHeight);
                                // The bounds check keeps a touch outside the map from indexing out
                                // of the byte array.
                                if (areaIndex >= 0 && areaIndex < mapData.length) {
                                    touchId = mapData[areaIndex];
                                    // Bytes are signed, so 0, negative values and 127 are not room
                                    // ids. In that case the room is found by scanning the region
                                    // lists.
                                    if (touchId <= 0 || touchId == 127) {
                                        // 可能在区域内 获取
                                        touchId = findEnclosingRoomId(bexPos.x, bexPos.y);
                                    }
                                }
                            }
                            // Only ids 1 to 15 count as rooms. Anything else, including -1 for no
                            // hit, leaves the selection unchanged.
                            if (touchId >= 1 && touchId <= 15) {
                                // Touching a selected room always deselects it. onAreaSelect
                                // receives null, and the name is the tag, or empty if no bean has
                                // that id.
                                if (selectSplitAreaIds.contains(touchId)) {
                                    // 取消选中
                                    selectSplitAreaIds.remove((Integer) touchId);
                                    autoAreaToggle(false);
                                    if (onClickSplitAreaChanged != null) {
                                        String areaName = "";
                                        for (AutoAreaValue areaBean : areaBeansList) {
                                            if (areaBean.getId() == touchId) {
                                                areaName = areaBean.getTag();
                                                break;
                                            }
                                        }
                                        onClickSplitAreaChanged.onAreaClick(touchId, areaName);
                                    }
                                    if (onSelectAreaListener != null) {
                                        onSelectAreaListener.onAreaSelect(null);
                                    }
                                    return;
                                }
                                if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                                    // 合并 拆分区域,多选
                                    if (currentMode == JMapEditMode.Combine && selectSplitAreaIds.size() > 0 && selectSplitAreaIds.size() == selectAreaLimit) {
                                        // This is remove(int), so it drops the first element by
                                        // position.
                                        selectSplitAreaIds.remove(0);
                                    }
                                    // In the other multi-select modes a full selection ignores new
                                    // rooms.
                                    if (selectSplitAreaIds.size() < selectAreaLimit) {
                                        selectSplitAreaIds.add(touchId);
                                        autoAreaToggle(false);
                                        if (onClickSplitAreaChanged != null) {
                                            String areaName = "";
                                            for (AutoAreaValue areaBean : areaBeansList) {
                                                if (areaBean.getId() == touchId) {
                                                    areaName = areaBean.getTag();
                                                    break;
                                                }
                                            }
                                            onClickSplitAreaChanged.onAreaClick(touchId, areaName);
                                        }
                                        if (onSelectAreaListener != null) {
                                            AutoAreaValue selectedAb = null;
                                            if (!areaBeansList.isEmpty()) {
                                                for (AutoAreaValue areaBean : areaBeansList) {
                                                    if (areaBean.getId() == touchId) {
                                                        selectedAb = areaBean;
                                                        break;
                                                    }
                                                }
                                            }
                                            onSelectAreaListener.onAreaSelect(selectedAb);
                                        }
                                    }
                                } else {
                                    // 清除其他选中区域,单选
                                    if (!selectSplitAreaIds.isEmpty()) {
                                        autoAreaToggle(false);
                                    }
                                    selectSplitAreaIds.clear();
                                    selectSplitAreaIds.add(touchId);
                                    autoAreaToggle(true);
                                    if (onSelectAreaListener != null) {
                                        AutoAreaValue selectedAb = null;
                                        if (!areaBeansList.isEmpty()) {
                                            for (AutoAreaValue areaBean : areaBeansList) {
                                                if (areaBean.getId() == touchId) {
                                                    selectedAb = areaBean;
                                                    break;
                                                }
                                            }
                                        }
                                        onSelectAreaListener.onAreaSelect(selectedAb);
                                    }
                                }
                            } // end touchID
                        }
                    } // end synchronized
                } // end run
            });
        }
    }

    /**
     * @Description : 是否点击了区域名字的文字区域，是则返回区域id，否则返回-1
     */
    private int findRoomIdAtName(AutoAreaValue areaValue, int pointX, int pointY, float x, float y) {
        // The name is the custom name if set, otherwise the tag, otherwise empty. The box must
        // match the text that is drawn, including the Chinese default for "Room<id>".
        String areaName = areaValue.getTag();
        if (TextUtils.isEmpty(areaName)) {
            areaName = "";
        }
        String customName = areaValue.getName();
        if (!TextUtils.isEmpty(customName)) {
            areaName = customName;
        }
        // 默认的区域名字在中文下显示为房间
        if (isZh && areaName.equals("Room" + areaValue.getId())) {
            areaName = "房间" + areaValue.getId();
        }
        // Overwrites the shared paint text size and the contents of pointRect and textRect.
        roomNamePaint.setTextSize(50f);
        roomNamePaint.getTextBounds(areaName, 0, areaName.length(), pointRect);
        if (selectSplitAreaIds.contains(areaValue.getId())) {
            // A selected label gets a wider box. With text 100 wide and 30 high it spans 180 by 60
            // around the centre.
            int height = pointRect.height(); // 选中的文字周围区域比较大
            textRect.set(pointX - (pointRect.width() + 2f * height + 20) / 2f,
                    pointY - 1.0f * height, pointX + (pointRect.width() + 2f * height + 20) / 2f,
                    pointY + 1.0f * height);
        } else {
            // With the same text the unselected box spans (100 + 20) + 2 * 20 = 160 by 60.
            float width = pointRect.width() + 20;
            int height = pointRect.height();
            textRect.set(pointX - width / 2f - 20, pointY - 1.0f * height, pointX + width / 2f + 20, pointY + 1.0f * height);
        }
        if (textRect.contains(x, y)) {
            return areaValue.getId();
        }
        return -1;
    }

    /**
     * Returns the first room, in map iteration order, whose region list has a cell on the same row
     * to the left and to the right of (x, y), and on the same column above and below it. Returns
     * -1 when roomRegionMap is null or no room qualifies.
     */
    private int findEnclosingRoomId(int x, int y) {
        if (roomRegionMap != null) {
            Set<Map.Entry<Integer, List<Long>>> set = roomRegionMap.entrySet();
            Iterator<Map.Entry<Integer, List<Long>>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, List<Long>> entry = iterator.next();
                List<Long> longList = entry.getValue();
                boolean leftEnable = false;
                boolean rightEnable = false;
                boolean upEnable = false;
                boolean downEnable = false;
                long pointIndex = -1;
                // 往x左边遍历
                for (int i = x - 1; i >= 0; i--) {
                    // Region cells are keyed as 1000000 * x + y. For example, cell (3, 7) is
                    // 3000007. Keys stay unique only while y is below 1000000.
                    pointIndex = 1000000L * i + y;
                    // contains on a List is a linear scan, so each direction costs up to the map
                    // size times the region size.
                    if (longList.contains(pointIndex)) {
                        leftEnable = true;
                        break;
                    }
                }
                // 往x右边遍历
                for (int i = x + 1; i <= mapWidth; i++) {
                    pointIndex = 1000000L * i + y;
                    if (longList.contains(pointIndex)) {
                        rightEnable = true;
                        break;
                    }
                }
                // 往y上边遍历
                for (int i = y - 1; i >= 0; i--) {
                    pointIndex = 1000000L * x + i;
                    if (longList.contains(pointIndex)) {
                        upEnable = true;
                        break;
                    }
                }
                // 往y下边遍历
                for (int i = y + 1; i <= mapHeight - 1; i++) {
                    pointIndex = 1000000L * x + i;
                    if (longList.contains(pointIndex)) {
                        downEnable = true;
                        break;
                    }
                }
                if (leftEnable && rightEnable && upEnable && downEnable) {
                    return entry.getKey();
                }
            }
        }
        return -1;
    }

    public void respondDoubleClick(float x, float y) {
        // Double click and long press only clear the start and end points. They never change a
        // selection.
        start.set(0, 0);
        end.set(0, 0);
    }


    public void respondLongPress(float x, float y) {
        start.set(0, 0);
        end.set(0, 0);
    }

  /**
   * World to canvas swaps and flips the axes: the canvas x comes from world y and the canvas y
   * from world x, each measured back from the map size. With zero minimums and a 40 by 40 map,
   * world (10,5) becomes canvas (35,30).
   */
  public Point convertWorldLocToCanvasLoc(int locMillX, int locMillY) {
    int changeX = (int) (locMillX - worldCoordinateMinX);
    int changeY = (int) (locMillY - worldCoordinateMinY);
    int changeLocY = mapWidthInMM - changeY;
    int changeLocX = mapHeightInMM - changeX;
    return new Point(changeLocY, changeLocX);
  }

  /**
   * Exact inverse of convertWorldLocToCanvasLoc apart from int truncation: canvas (35,30) on a 40
   * by 40 map with zero minimums gives back world (10,5).
   */
  private Point convertCanvasLocToWorldLoc(int locMillX, int locMillY) {
    int changeX = mapHeightInMM - locMillY;
    int changeLocX = (int) (changeX + worldCoordinateMinX);
    int changeY = mapWidthInMM - locMillX;
    int changeLocY = (int) (changeY + worldCoordinateMinY);
    return new Point(changeLocX, changeLocY);
  }

  /**
   * Each inner list needs at least an x and a y, and extra values are dropped. An empty input
   * gives an empty list.
   */
  public List<List<Integer>> convertCanvasLocToWorldLoc(List<List<Integer>> canvasPointList) {
    int size = canvasPointList.size();
    List<List<Integer>> worldPointList = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      List<Integer> pointList = canvasPointList.get(i);
      Point convertWorldPoint =
          convertCanvasLocToWorldLoc(pointList.get(0), pointList.get(1));
      List<Integer> convertPoint = new ArrayList<>();
      convertPoint.add(convertWorldPoint.x);
      convertPoint.add(convertWorldPoint.y);
      worldPointList.add(convertPoint);
    }
    return worldPointList;
  }

  public List<List<Integer>> convertWorldLocToCanvasLoc(List<List<Integer>> worldPointList) {
    List<List<Integer>> canvasPointList = new ArrayList<>();
    int size = worldPointList.size();
    for (int i = 0; i < size; i++) {
      List<Integer> worldPointXY = worldPointList.get(i);
      Point converCanvasPoint =
          convertWorldLocToCanvasLoc(worldPointXY.get(0), worldPointXY.get(1));
      List<Integer> changePoint = new ArrayList<>();
      changePoint.add(converCanvasPoint.x);
      changePoint.add(converCanvasPoint.y);
      canvasPointList.add(changePoint);
    }
    return canvasPointList;
  }


  public List<List<Integer>> getAfterScaleAndTransPoints(List<List<Integer>> points) {
    List<List<Integer>> changePoints = new ArrayList<>();
    int size = points.size();
    for (int i = 0; i < size; i++) {
      List<Integer> pointInfo = points.get(i);
      Point changePoint = getAfterCanvasScaleAndTransPos(pointInfo.get(0), pointInfo.get(1));
      List<Integer> convertPointList = new ArrayList<>();
      convertPointList.add(changePoint.x);
      convertPointList.add(changePoint.y);
      changePoints.add(convertPointList);
    }
    return changePoints;
  }

  /**
   * Lists the edit modes in which the map is shown without rotation.
   */
  private boolean isNoRotation() {
    return currentMode == JMapEditMode.AddCleanArea ||
        currentMode == JMapEditMode.AddForbidArea ||
        currentMode == JMapEditMode.AreaInfo ||
        currentMode == JMapEditMode.Split ||
        currentMode == JMapEditMode.Combine ||
        currentMode == JMapEditMode.Rename;
  }

  /**
   * 获取地图比例变换后的坐标点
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
   * The uniform scale is the length of the matrix's first column, so a 2x zoom rotated 90 degrees
   * still gives 2. The rotation itself is dropped.
   */
  private Point getAfterTransformPosWithoutRotation(float x, float y) {
    matrix.getValues(f);
    float scale = (float) Math
        .sqrt(f[Matrix.MSCALE_X] * f[Matrix.MSCALE_X] +
            f[Matrix.MSKEW_Y] * f[Matrix.MSKEW_Y]);
    float transX = f[Matrix.MTRANS_X];
    float transY = f[Matrix.MTRANS_Y];
    return new Point((int) (x * scale + transX), (int) (y * scale + transY));
  }

  /**
   * 获取地图比例变换前的坐标点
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
    matrix.getValues(f);
    float scale = (float) Math
        .sqrt(f[Matrix.MSCALE_X] * f[Matrix.MSCALE_X] +
            f[Matrix.MSKEW_Y] * f[Matrix.MSKEW_Y]);
    float transX = f[Matrix.MTRANS_X];
    float transY = f[Matrix.MTRANS_Y];
    // Divides by the matrix scale, so a zero scale cannot give a meaningful point.
    return new Point((int) ((x - transX) / scale), (int) ((y - transY) / scale));
  }

  public void genTmpPentagonArea() {
    if (currentMode != JMapEditMode.AddCleanArea &&
        currentMode != JMapEditMode.AddForbidArea &&
        currentMode != JMapEditMode.AddCarpetArea) {
      return;
    }

    ArrayList<List<Integer>> generatedPoints = new ArrayList<>();

    //边长 注意 非临时矩形是米为单位, 临时矩形是像素为单位
    int edgeLength = tmpAreaEdgePixel;

    //中心点
    int centerX = mapWidthInMM / 2;
    int centerY = mapHeightInMM / 2;

    // These offsets place a regular pentagon whose vertices are edgeLength from the centre,
    // running clockwise from the top. With edgeLength 100 they are (0,-100), (95,-30), (58,80),
    // (-58,80) and (-95,-30).
    int sideX = (int) (edgeLength * Math.cos(Math.toRadians(72))); //x轴长度
    int sideY = (int) (edgeLength * Math.sin(Math.toRadians(72))); //y轴长度
    int lessSideX = (int) (edgeLength * Math.sin(Math.toRadians(72 / 2.0F))); //x轴减去宽度
    int lessSideY = (int) (edgeLength * Math.cos(Math.toRadians(72 / 2.0F))); //y轴减去宽度

    //中心点向上距离为edgeLength
    List<Integer> point1 = new ArrayList<>();
    point1.add(centerX); //x坐标 中心点
    point1.add(centerY - edgeLength);  //y坐标 边长
    generatedPoints.add(point1);

    List<Integer> point2 = new ArrayList<>();
    point2.add(centerX + sideY); //x坐标 中心点加上y轴距离
    point2.add(centerY - sideX); //y坐标 中线点减去x轴距离
    generatedPoints.add(point2);

    List<Integer> point3 = new ArrayList<>();
    point3.add(centerX + lessSideX); //x轴加上边减一半长度
    point3.add(centerY + lessSideY); //y轴加上边减一半长度
    generatedPoints.add(point3);

    List<Integer> point4 = new ArrayList<>();
    point4.add(centerX - lessSideX); //x轴减去边减一半长度
    point4.add(centerY + lessSideY); //y轴加上边减一半长度
    generatedPoints.add(point4);

    List<Integer> point5 = new ArrayList<>();
    point5.add(centerX - sideY); //x轴负减去 sin 72度距离
    point5.add(centerY - sideX); //y轴减去 cos 72度距离
    generatedPoints.add(point5);

    String defaultName = Res.string(R.string.kitchen);

    int newIndex = 0;

    // Suffixes are matched in one pass in list order, so a suffix counts only if its name comes
    // after the name with the previous suffix. With "kitchen" then "kitchen1" the result is
    // "kitchen2".
    if (currentMode == JMapEditMode.AddCleanArea) {
      for (SweepArea sweepArea : cleanAreaList) {
        if (newIndex == 0) {
          if (defaultName.equals(sweepArea.getName())) {
            newIndex++;
          }
        } else {
          if ((defaultName + newIndex).equals(sweepArea.getName())) {
            newIndex++;
          }
        }
      }
    } else if (currentMode == JMapEditMode.AddForbidArea) {
      for (SweepArea sweepArea : forbidAreaList) {
        if (newIndex == 0) {
          if (defaultName.equals(sweepArea.getName())) {
            newIndex++;
          }
        } else {
          if ((defaultName + newIndex).equals(sweepArea.getName())) {
            newIndex++;
          }
        }
      }
    } else if (currentMode == JMapEditMode.AddCarpetArea) {
      for (SweepArea sweepArea : carpetAreaList) {
        if (newIndex == 0) {
          if (defaultName.equals(sweepArea.getName())) {
            newIndex++;
          }
        } else {
          if ((defaultName + newIndex).equals(sweepArea.getName())) {
            newIndex++;
          }
        }
      }
    }

    List<Integer> ids = new ArrayList<>();

    for (SweepArea sweepArea : cleanAreaList) {
      ids.add(sweepArea.getId());
    }

    for (SweepArea sweepArea : forbidAreaList) {
      ids.add(sweepArea.getId());
    }

    for (SweepArea sweepArea : carpetAreaList) {
      ids.add(sweepArea.getId());
    }

    // Ends at the smallest id of 100 or more that no clean, forbid or carpet area uses. Each pass
    // moves past at most one taken id, so ids.size() passes are enough: {100,101,102} gives 103,
    // and no areas gives 100.
    int newId = 100;
    for (int i = 0; i < ids.size(); i++) {
      if (ids.contains(newId)) {
        newId++;
      }
    }

    String areaName = defaultName;

    if (newIndex != 0) {
      areaName = defaultName + newIndex;
    }

    if (currentMode == JMapEditMode.AddCleanArea) {
      SweepArea tmpSweepArea =
          new SweepArea("normal", "sweep", newId, "area", areaName,
              areaName, "default",
              generatedPoints);
      cleanAreaList.add(tmpSweepArea);
      setSelectPolygonArea(tmpSweepArea);
      validate();
    } else if (currentMode == JMapEditMode.AddCarpetArea) {

      // Carpet areas always take the plain carpet name, so the index counted above is not used
      // here.
      areaName = Res.string(R.string.carpet);

      SweepArea tmpSweepArea =
          new SweepArea("carpet", "sweep", newId, "area",
              areaName, areaName, "default",
              generatedPoints);
      carpetAreaList.add(tmpSweepArea);
      setSelectPolygonArea(tmpSweepArea);
      validate();
    } else if (currentMode == JMapEditMode.AddForbidArea) {
      //        生成矩形前先检查充电桩是否在生成的矩形内
      int chargeX = chargeHandlePos[0];
      int chargeY = chargeHandlePos[1];
      // A zero in either coordinate counts as no charger, so the overlap check is skipped.
      if (chargeX != 0 && chargeY != 0) {
        //转化为临时矩形 |转化单位
        int widthOffset = (int) (mapInRealityRatio * 5);
        pointRect.left = chargeX - widthOffset;
        pointRect.top = chargeY - widthOffset;
        pointRect.right = chargeX + widthOffset;
        pointRect.bottom = chargeY + widthOffset;
        //判断矩形包围多边形或相交多边形
        if (RectInnerPolygon(pointRect, generatedPoints) ||
            PointUtil.RectInteractPolygon(pointRect, generatedPoints)) {
          //改变矩形位置 使矩形不包围充电桩
          int d = (int) Math.sqrt((edgeLength * edgeLength) / 2.0F);

          if (chargeX <= centerX) {
            if (chargeY > centerY) { //第三象限
              chargeX += d; //x正轴移动
              chargeY -= d;
            } else { //第二象限
              chargeX += d; //x正轴移动
              chargeY += d;
            }
          } else {
            if (chargeY > centerY) { //第四象限
              chargeX -= d; //x正轴负轴移动
              chargeY -= d;
            } else { //第一象限
              chargeX -= d; //x正轴移动
              chargeY += d;
            }
          }
          //重新计算妈的方向
          int offsetX = chargeX - centerX;
          int offsetY = chargeY - centerY;
          for (int i = 0; i < generatedPoints.size(); i++) {
            List<Integer> pointInfo = generatedPoints.get(i);
            pointInfo.set(0, pointInfo.get(0) + offsetX);
            pointInfo.set(1, pointInfo.get(1) + offsetY);
          }
        }
      }

      SweepArea tmpSweepArea =
          new SweepArea("forbid", "all", newId, "default", "",
              "", "default",
              generatedPoints);
      forbidAreaList.add(tmpSweepArea);
      setSelectPolygonArea(tmpSweepArea);
      validate();
      //生成妈的框之后关联一下充电桩
      processChargeInside();
    }
  }

  public void genTmpForbidLineArea() {
    if (currentMode != JMapEditMode.AddForbidArea) {
      return;
    }

    ArrayList<List<Integer>> generatedPoints = new ArrayList<>();
    int x = mapWidthInMM / 2;
    int y = mapHeightInMM / 2;

    //边长 注意 非临时矩形是米为单位, 临时矩形是像素为单位
    int edgeLength = tmpAreaEdgePixel;
    int widthAreaLength = (int) mapInRealityRatio;
    // The stored angle for this map defaults to 0. Java's % keeps the sign, so -90 stays -90 and
    // becomes 270 below, which gives index 3.
    float angle = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0.0F) % 360.0F;
    //一个区域根据地图转动角度, 计算出实际显示地图的角度, 转动该角度即为正四边形

    if (angle < 0) {
      angle += 360;
    }
    // The % 4 keeps the index within 0..3 even if the float sum above rounds up to exactly 360.
    int quadrantIndex = (int) (angle / 90f) % 4; //象限坐标 中心为y=0

    int maxSpaceX = x + widthAreaLength;
    int maxSpaceY = y + widthAreaLength;

    int minSpaceX = x - widthAreaLength;
    int minSpaceY = y - widthAreaLength;

    // At 0 or 180 degrees the strip is narrow in x (half width mapInRealityRatio) and long in y
    // (half length edgeLength). At 90 or 270 degrees it is the reverse. With ratio 4, edge 100 and
    // centre (200,200), index 0 spans x 196..204 and y 100..300.
    if (quadrantIndex != 1 && quadrantIndex != 3) {
      maxSpaceY = y + edgeLength;

      minSpaceY = y - edgeLength;
    } else {
      maxSpaceX = x + edgeLength;

      minSpaceX = x - edgeLength;
    }

    // Each quadrant starts the corners at a different position, so the first vertex follows the
    // map rotation.
    if (quadrantIndex == 0) {
      v[0] = minSpaceX;
      v[1] = minSpaceY;
      v[2] = maxSpaceX;
      v[3] = minSpaceY;
      v[4] = maxSpaceX;
      v[5] = maxSpaceY;
      v[6] = minSpaceX;
      v[7] = maxSpaceY;
    } else if (quadrantIndex == 1) { //y轴右移
      v[0] = minSpaceX;
      v[1] = maxSpaceY;
      v[2] = minSpaceX;
      v[3] = minSpaceY;
      v[4] = maxSpaceX;
      v[5] = minSpaceY;
      v[6] = maxSpaceX;
      v[7] = maxSpaceY;
    } else if (quadrantIndex == 2) {
      v[0] = maxSpaceX;
      v[1] = maxSpaceY;
      v[2] = minSpaceX;
      v[3] = maxSpaceY;
      v[4] = minSpaceX;
      v[5] = minSpaceY;
      v[6] = maxSpaceX;
      v[7] = minSpaceY;
    } else if (quadrantIndex == 3) {
      v[0] = maxSpaceX;
      v[1] = minSpaceY;
      v[2] = maxSpaceX;
      v[3] = maxSpaceY;
      v[4] = minSpaceX;
      v[5] = maxSpaceY;
      v[6] = minSpaceX;
      v[7] = minSpaceY;
    }

    for (int i = 0; i < 4; i++) {
      List<Integer> points = new ArrayList<>();
      points.add(v[i * 2]);
      points.add(v[i * 2 + 1]);
      generatedPoints.add(points);
    }

    List<Integer> ids = new ArrayList<>();

    for (SweepArea sweepArea : cleanAreaList) {
      ids.add(sweepArea.getId());
    }

    for (SweepArea sweepArea : forbidAreaList) {
      ids.add(sweepArea.getId());
    }

    for (SweepArea sweepArea : carpetAreaList) {
      ids.add(sweepArea.getId());
    }

    int newId = 100;
    for (int i = 0; i < ids.size(); i++) {
      if (ids.contains(newId)) {
        newId++;
      }
    }

    //    生成矩形前先检查充电桩是否在生成的矩形内
    int chargeX = chargeHandlePos[0];
    int chargeY = chargeHandlePos[1];

    if (chargeX != 0 && chargeY != 0) {
      //转化为临时矩形 |转化单位
      int widthOffset = (int) (mapInRealityRatio * 5);
      pointRect.left = chargeX - widthOffset;
      pointRect.top = chargeY - widthOffset;
      pointRect.right = chargeX + widthOffset;
      pointRect.bottom = chargeY + widthOffset;
      //判断矩形包围多边形或相交多边形
      if (RectInnerPolygon(pointRect, generatedPoints) ||
          PointUtil.RectInteractPolygon(pointRect, generatedPoints)) {
        //改变矩形位置 使矩形不包围充电桩
        int decreaseHeight = edgeLength;
        int decreaseWidth = edgeLength;
        int offsetX = 0, offsetY = 0;
        int dx = x - chargeX;
        // The x shift applies only within half an edge of the centre, while the y shift applies
        // within a full edge. A charger 20 pixels right of centre with edge 100 moves the strip 80
        // pixels right.
        if (Math.abs(dx) < decreaseHeight / 2) {
          if (dx <= 0) {
            offsetX = decreaseWidth + dx; //x正轴移动
          } else {
            offsetX = dx - decreaseWidth; //x正轴移动
          }
        }
        int dy = y - chargeY;
        if (Math.abs(dy) < decreaseWidth) {
          if (dy <= 0) {
            offsetY = decreaseHeight + dy;
          } else {
            offsetY = dy - decreaseHeight;
          }
        }
        //重新计算妈的方向
        for (int i = 0; i < generatedPoints.size(); i++) {
          List<Integer> pointInfo = generatedPoints.get(i);
          pointInfo.set(0, pointInfo.get(0) + offsetX);
          pointInfo.set(1, pointInfo.get(1) + offsetY);
        }
      }
    }

    checkLayerUp(generatedPoints, true);

    SweepArea tmpSweepArea =
        new SweepArea("forbid", "all", newId, "default",
            "lineArea", "lineArea", "room",
            generatedPoints);
    forbidAreaList.add(tmpSweepArea);
    setSelectPolygonArea(tmpSweepArea);
    //生成妈的框之后关联一下充电桩
    boolean isChanged = processChargeInside();
    // The new area is found again by newId. Nothing more happens if no forbid area has that id or
    // the area has no vertices.
    if (isChanged) {
      SweepArea forbidSweepArea = null;
      for (SweepArea forbidArea : forbidAreaList) {
        if (forbidArea.getId() == newId) {
          forbidSweepArea = forbidArea;
          break;
        }
      }

      if (forbidSweepArea != null && forbidSweepArea.getVertexs() != null) {
        checkLayerUpAfter(forbidSweepArea.getVertexs(), newId);
      }
    }
    calcOutLineRect(newId, generatedPoints);
  }

    public void genTmpRectangleArea() {

        if(currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea
                ||currentMode == JMapEditMode.AddCarpetArea){

            List<List<Integer>> vertex = new ArrayList<>();
            int temp_x, temp_y;

            // The rectangle is centered on the map with half-side tmpAreaEdgePixel. With the
            // default 40 by 40 map and an edge of 10 the corners are (10,10), (30,10), (30,30),
            // (10,30).
            int centerX = mapWidthInMM / 2;
            int centerY = mapHeightInMM / 2;
            int left_top_y = centerY - tmpAreaEdgePixel;
            int right_bottom_y = centerY + tmpAreaEdgePixel;
            int left_top_x = centerX - tmpAreaEdgePixel;
            int right_bottom_x = centerX + tmpAreaEdgePixel;

            // Corners are added left-top, right-top, right-bottom, left-bottom; checkLayerUp reads
            // them back by these positions.
            temp_x = left_top_x;
            temp_y = left_top_y;
            List<Integer> points = new ArrayList<>();
            points.add(temp_x);
            points.add(temp_y);
            vertex.add(points);

            temp_x = right_bottom_x;
            temp_y = left_top_y;
            points = new ArrayList<>();
            points.add(temp_x);
            points.add(temp_y);
            vertex.add(points);

            temp_x = right_bottom_x;
            temp_y = right_bottom_y;
            points = new ArrayList<>();
            points.add(temp_x);
            points.add(temp_y);
            vertex.add(points);

            temp_x = left_top_x;
            temp_y = right_bottom_y;
            points = new ArrayList<>();
            points.add(temp_x);
            points.add(temp_y);
            vertex.add(points);

            String string = Res.string(R.string.kitchen);
            int nameNumber = 0;

            List<Integer> allIds = new ArrayList<>();
            if (currentMode == JMapEditMode.AddCleanArea) {
                nameNumber = 0;
                // The suffix counts matches in list order only: names [base, base1] give base2,
                // but [base1, base] give base1, because base1 is checked before base has been
                // seen.
                for (SweepArea area : cleanAreaList) {
                    String name = area.getName();
                    if (0 == nameNumber) {
                        if (string.equals(name)) {
                            nameNumber += 1;
                        }
                    } else {
                        if ((string + nameNumber).equals(name)) {
                            nameNumber += 1;
                        }
                    }
                }
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                nameNumber = 0;
                for (SweepArea area : forbidAreaList) {
                    String name = area.getName();
                    if (0 == nameNumber) {
                        if (string.equals(name)) {
                            nameNumber += 1;
                        }
                    } else {
                        if ((string + nameNumber).equals(name)) {
                            nameNumber += 1;
                        }
                    }
                }
            }else if(currentMode == JMapEditMode.AddCarpetArea){
                nameNumber = 0;
                for (SweepArea area : carpetAreaList) {
                    String name = area.getName();
                    if (0 == nameNumber) {
                        if (string.equals(name)) {
                            nameNumber += 1;
                        }
                    } else {
                        if ((string + nameNumber).equals(name)) {
                            nameNumber += 1;
                        }
                    }
                }
            }


            // Ids are collected from all three lists, so a new area never reuses an id of any
            // kind.
            for (SweepArea area : cleanAreaList) {
                allIds.add(area.getId());
            }
            for (SweepArea area : forbidAreaList) {
                allIds.add(area.getId());
            }
            for (SweepArea area: carpetAreaList){
                allIds.add(area.getId());
            }
            // new area ids start at 100 and skip ids already in use
            int areaId = 100;
            // Each pass bumps the id at most once and stops moving once it misses, so the result
            // is never in use: ids 100, 101 and 250 give 102; ids 150 and 151 give 100.
            for (int i = 0; i < allIds.size(); i++) {
                if (allIds.contains(areaId)) {
                    areaId++;
                }
            }
            // Only the clean-area branch uses this name; carpet areas take the carpet label and
            // forbid areas an empty name.
            if (nameNumber != 0) {
                string += nameNumber;
            }
            if (currentMode == JMapEditMode.AddCleanArea) {
                sortPointOrderByRotation(vertex);
                checkLayerUp(vertex, false);
                SweepArea area = new SweepArea("normal", "sweep", areaId, "area", string,
                        string, "room", vertex);
                cleanAreaList.add(area);

                setSelectPolygonArea(area);
                validate();


            }else if(currentMode == JMapEditMode.AddCarpetArea){
                String carpet_name = Res.string(R.string.carpet);
                SweepArea area = new SweepArea("carpet", "sweep", areaId,
                        "area", carpet_name, carpet_name,
                        "room", vertex);
                carpetAreaList.add(area);
                setSelectPolygonArea(area);
                validate();
            } else if (this.currentMode == JMapEditMode.AddForbidArea) {
                int chargeX = chargeHandlePos[0];
                int chargeY = chargeHandlePos[1];
                // A dock coordinate of 0 on either axis counts as no dock, and the forbid area is
                // placed without an offset.
                if (chargeX != 0 && chargeY != 0) {
                    // The dock box is ten map-ratio units wide, centered on the dock.
                    int w = (int) (mapInRealityRatio * 5);
                    pointRect.set(chargeX - w, chargeY - w, chargeX + w, chargeY + w);
                    // shift the new forbidden area off the charging dock
                    if (RectInnerPolygon(pointRect, vertex) || PointUtil.RectInteractPolygon(pointRect, vertex)) {

                        int distX = centerX - chargeX;
                        int distY = centerY - chargeY;
                        int xOffset = 0;
                        int yOffset = 0;
                        // An axis where the dock is at least tmpAreaEdgePixel from the center gets
                        // no offset. With center 20, edge 10 and dock x 25, distX is -5 and
                        // xOffset is 5.
                        if (Math.abs(distX) < tmpAreaEdgePixel) {
                            if (distX <= 0) {
                                xOffset = tmpAreaEdgePixel + distX;
                            } else {
                                xOffset = distX - tmpAreaEdgePixel;
                            }
                        } else {
                            xOffset = 0;
                        }

                        if (Math.abs(distY) < tmpAreaEdgePixel) {
                            if (distY <= 0) {
                                yOffset = tmpAreaEdgePixel + distY;
                            } else {
                                yOffset = distY - tmpAreaEdgePixel;
                            }
                        } else {
                            yOffset = 0;
                        }
                        for (int i = 0; i < vertex.size(); i++) {
                            List<Integer> integers = vertex.get(i);
                            int originX = integers.get(0);
                            int originY = integers.get(1);
                            integers.set(0, originX + xOffset);
                            integers.set(1, originY + yOffset);
                        }

                    }

                }
                sortPointOrderByRotation(vertex);
                checkLayerUp(vertex, true);
                SweepArea area = new SweepArea("forbid", "all", areaId, "default", "",
                        "", "room", vertex);

                forbidAreaList.add(area);
                setSelectPolygonArea(area);
                validate();
                // When the dock ends up inside, the stored area is looked up again by id and moved
                // if it now matches another forbid area exactly.
                boolean b = processChargeInside();
                if (b) {
                    SweepArea addedArea = null;
                    for (SweepArea forbidArea : forbidAreaList) {
                        if (forbidArea.getId() == areaId) {
                            addedArea = forbidArea;
                            break;
                        }
                    }

                    if (addedArea != null && addedArea.getVertexs() != null) {
                        checkLayerUpAfter(addedArea.getVertexs(), areaId);
                    }
                }

            }
        }

    }

    /**
     * Moves a new rectangle 600 units away when it has exactly the corners of an existing forbid
     * or clean area, so the two don't sit on top of each other.
     */
    private void checkLayerUp(List<List<Integer>> vertex, boolean isForbid) {
        List<SweepArea> layerUpList = null;
        if (isForbid) {
            layerUpList = forbidAreaList;
        } else {
            layerUpList = cleanAreaList;
        }
        if (layerUpList == null || layerUpList.isEmpty()) {
            return;
        }
        // Areas with four or fewer vertices return unchanged; only the first four vertices are
        // compared against each stored area.
        if (vertex == null || vertex.size() <= 4) {
            return;
        }
        int _lx = vertex.get(0).get(0);
        int _ly = vertex.get(0).get(1);

        int _rx = vertex.get(1).get(0);
        int _ry = vertex.get(1).get(1);

        int rx = vertex.get(2).get(0);
        int ry = vertex.get(2).get(1);

        int lx = vertex.get(3).get(0);
        int ly = vertex.get(3).get(1);

        // The cast truncates toward zero, so -135 degrees gives -90 and 45 gives 0; only -90, -180
        // and 90 have their own offsets, and every other angle, 180 included, shifts by (+600,
        // +600).
        int quarterTurns = (int) (getRotateDegree() / 90);
        int rotate = quarterTurns * 90;
        int rotateX = 0;
        int rotateY = 0;
        if (rotate == -90) {
            rotateX = -600;
            rotateY = 600;
        } else if (rotate == -180) {
            rotateX = -600;
            rotateY = -600;
        } else if (rotate == 90) {
            rotateX = 600;
            rotateY = -600;
        } else {
            rotateX = 600;
            rotateY = 600;
        }
        boolean needReSetPoint = false;
        for (SweepArea area : layerUpList) {
            List<List<Integer>> list = area.getVertexs();
            if (list == null) {
                continue;
            }
            int temp_lx1 = list.get(0).get(0);
            int temp_ly1 = list.get(0).get(1);
            int temp_rx1 = list.get(1).get(0);
            int temp_ry1 = list.get(1).get(1);
            int temp_rx2 = list.get(2).get(0);
            int temp_ry2 = list.get(2).get(1);
            int temp_lx2 = list.get(3).get(0);
            int temp_ly2 = list.get(3).get(1);

            // The shifted corners are what the later areas are compared against, so a shift can
            // land on another area and shift again; list order decides the final spot.
            if (_lx == temp_lx1 && _ly == temp_ly1 && _rx == temp_rx1
                    && _ry == temp_ry1 && rx == temp_rx2 && ry == temp_ry2
                    && lx == temp_lx2 && ly == temp_ly2) {
                _lx += rotateX;
                _ly += rotateY;
                _rx += rotateX;
                _ry += rotateY;
                rx += rotateX;
                ry += rotateY;
                lx += rotateX;
                ly += rotateY;
                needReSetPoint = true;
            }
        }
        if (needReSetPoint) {
            vertex.get(0).set(0, _lx);
            vertex.get(0).set(1, _ly);

            vertex.get(1).set(0, _rx);
            vertex.get(1).set(1, _ry);

            vertex.get(2).set(0, rx);
            vertex.get(2).set(1, ry);

            vertex.get(3).set(0, lx);
            vertex.get(3).set(1, ly);
        }


    }

    /**
     * Same exact-corner check as checkLayerUp, but run on a stored forbid area after placing it,
     * skipping the area with selectId.
     */
    private void checkLayerUpAfter(List<List<Integer>> vertex, int selectId) {

        if (forbidAreaList == null || forbidAreaList.isEmpty()) {
            return;
        }
        if (vertex == null || vertex.size() <= 4) {
            return;
        }
        int _lx = vertex.get(0).get(0);
        int _ly = vertex.get(0).get(1);

        int _rx = vertex.get(1).get(0);
        int _ry = vertex.get(1).get(1);

        int rx = vertex.get(2).get(0);
        int ry = vertex.get(2).get(1);

        int lx = vertex.get(3).get(0);
        int ly = vertex.get(3).get(1);
        boolean needReSetPoint = false;
        for (int i = 0; i < forbidAreaList.size(); i++) {
            SweepArea area = forbidAreaList.get(i);
            List<List<Integer>> list = area.getVertexs();
            if (list == null) {
                continue;
            }
            // The area being placed is skipped so it is never compared with itself.
            if (area.getId() == selectId) {
                continue;
            }
            int temp_lx1 = list.get(0).get(0);
            int temp_ly1 = list.get(0).get(1);
            int temp_rx1 = list.get(1).get(0);
            int temp_ry1 = list.get(1).get(1);
            int temp_rx2 = list.get(2).get(0);
            int temp_ry2 = list.get(2).get(1);
            int temp_lx2 = list.get(3).get(0);
            int temp_ly2 = list.get(3).get(1);

            if (_lx == temp_lx1 && _ly == temp_ly1 && _rx == temp_rx1
                    && _ry == temp_ry1 && rx == temp_rx2 && ry == temp_ry2
                    && lx == temp_lx2 && ly == temp_ly2) {
                int xF = 1;
                int yF = 1;
                // The sign of chargeAvoidX and chargeAvoidY picks the shift direction; zero keeps
                // the positive direction, so the default move is (+600, +600).
                if (chargeAvoidX != 0) {
                    xF = chargeAvoidX / Math.abs(chargeAvoidX);
                }
                if (chargeAvoidY != 0) {
                    yF = chargeAvoidY / Math.abs(chargeAvoidY);
                }
                int rotateX = xF * 600;
                int rotateY = yF * 600;
                _lx += rotateX;
                _ly += rotateY;
                _rx += rotateX;
                _ry += rotateY;
                rx += rotateX;
                ry += rotateY;
                lx += rotateX;
                ly += rotateY;
                needReSetPoint = true;
            }
        }
        if (needReSetPoint) {
            vertex.get(0).set(0, _lx);
            vertex.get(0).set(1, _ly);

            vertex.get(1).set(0, _rx);
            vertex.get(1).set(1, _ry);

            vertex.get(2).set(0, rx);
            vertex.get(2).set(1, ry);

            vertex.get(3).set(0, lx);
            vertex.get(3).set(1, ly);
        }


    }

    public void genTmpRectArea() {
        // (0,0) counts as unset and is replaced by the map center, as is a point past the map
        // width or height; negative coordinates are kept.
        if (pointCleanPos.x == 0 && pointCleanPos.y == 0) {
            pointCleanPos.x = mapWidthInMM / 2;
            pointCleanPos.y = mapHeightInMM / 2;
        } else {
            if (pointCleanPos.x > mapWidthInMM || pointCleanPos.y > mapHeightInMM) {
                pointCleanPos.x = mapWidthInMM / 2;
                pointCleanPos.y = mapHeightInMM / 2;
            }
        }
        validate();
    }

    /**
     * 寻找距离手指最近的多边形顶点
     */
    private int getNearestPoint(float xInCanvas, float yInCanvas) {
        // -1 means no area is selected.
        if (selectPolygonAreaIndex == -1) {
            return -1;

        }
        List<SweepArea> wrap = null;
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean) {
            wrap = cleanAreaList;
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            wrap = forbidAreaList;
        } else if (currentMode == JMapEditMode.AddCarpetArea) {
            wrap = carpetAreaList;
        }
        SweepArea area = null;
        // An index past the end of the chosen list gives no area and -1, as does any mode without
        // a list.
        if (wrap != null && selectPolygonAreaIndex < wrap.size()) {
            area = wrap.get(selectPolygonAreaIndex);
        }
        if (area == null) {
            return -1;
        }
        List<List<Integer>> polygon = area.getVertexs();
        if (polygon == null) {
            return -1;
        }
        //优先认定为线段
        boolean isLine = false;
        if (currentMode == JMapEditMode.AddForbidArea && isForbidLineArea(area)) {
            // Line areas are hit-tested on their stored outline when one exists for this id, else
            // on the raw vertices.
            List<Float> list = virtualWallRect.get(area.getId());
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    tmpLineArrTrans[j] = list.get(j);
                }
            } else {
                for (int i = 0; i < polygon.size(); i++) {
                    tmpLineArrTrans[2 * i] = polygon.get(i).get(0);
                    tmpLineArrTrans[2 * i + 1] = polygon.get(i).get(1);
                }
            }
            isLine = true;
        }

        if(isLine){

            double distance = Double.MAX_VALUE;
            int index = -1;
            for ( int i = 0; i < tmpLineArrTrans.length / 2; i++) {
                float x = tmpLineArrTrans[2 * i];
                float y = tmpLineArrTrans[2 * i + 1];
                Point pointWithScaleAndTrans = getAfterCanvasScaleAndTransPos(x, y);
                Point fingerPointPos = getAfterCanvasScaleAndTransPos(xInCanvas, yInCanvas);
                // A vertex counts only when its canvas position is within 48 px of the finger on
                // both axes; -1 comes back when none is that close.
                if (Math.abs(pointWithScaleAndTrans.x - xInCanvas) <= 48 && Math.abs(pointWithScaleAndTrans.y - yInCanvas) <= 48) {
                    double distanceTemp = getDistance(fingerPointPos.x, fingerPointPos.y, x, y);
                    if (distanceTemp < distance) {
                        distance = distanceTemp;
                        index = i;
                    }

                }
            }
            return index;

        }else{
            boolean isRect = false;
            if (polygon.size() == 4) {
                isRect = true;
            }
            double distance = Double.MAX_VALUE;
            int index = -1;
            for (int i = 0; i < polygon.size(); i++) {
                List<Integer> xy = polygon.get(i);
                int x = xy.get(0);
                int y = xy.get(1);
                Point pointWithScaleAndTrans = getAfterCanvasScaleAndTransPos(x, y);
                Point fingerPointPos = getAfterCanvasScaleAndTransPos(xInCanvas, yInCanvas);

                if (Math.abs(pointWithScaleAndTrans.x - xInCanvas) <= 48 && Math.abs(pointWithScaleAndTrans.y - yInCanvas) <= 48) {
                    double distanceTemp = getDistance(fingerPointPos.x, fingerPointPos.y, x, y);
                    if (distanceTemp < distance) {
                        distance = distanceTemp;
                        index = i;
                    }

                }
            }
            // For a four-vertex area rectSize is the diagonal from vertex 0 to 2, kept only when
            // it is at most 192; otherwise it is the nearest vertex distance below 192. rectSize
            // is never reset here, so a larger value leaves the previous one in place.
            if (isRect) { //对于矩形，拖拽任意边都是相同效果
                double distanceTemp = getDistance(polygon.get(0).get(0), polygon.get(0).get(1), polygon.get(2).get(0), polygon.get(2).get(1));
                if (distanceTemp <= 192) {
                    rectSize = distanceTemp;
                }
            } else {
                if (distance < 192) {
                    rectSize = distance;
                }

            }
            return index;
        }
    }
    /**
     * 处理多边形移动
     */
    private void processPolygonMove(float deltaX, float deltaY) {
        if (selectPolygonAreaIndex == -1) {
            return;

        }
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.AddCarpetArea) {
            List<SweepArea> wrapList = null;

            // The guard above allows only the three add modes, so the last branch is carpet.
            if (currentMode == JMapEditMode.AddForbidArea) {
                wrapList = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                wrapList = cleanAreaList;
            }else {
                wrapList =  carpetAreaList;
            }


            SweepArea area = wrapList.get(selectPolygonAreaIndex);
            List<List<Integer>> polygon = area.getVertexs();
            if (polygon == null) {
                return;
            }

            for (int index = 0; index < polygon.size(); index++) {
                // Vertices past the fifth have no slot in tmp10 and keep their position.
                if (index >= 5) {
                    continue;
                }
                List<Integer> ints = polygon.get(index);
                // tmp10 holds base x,y pairs for at most five vertices, and each call sets base
                // plus delta, so the deltas are totals measured from that base, not steps since
                // the last call.
                int px = (int) (tmp10[2 * index] + deltaX);
                int py = (int) (tmp10[2 * index + 1] + deltaY);
                ints.set(0, px);
                ints.set(1, py);
            }
            wrapList.get(selectPolygonAreaIndex).setVertexs(polygon);

            boolean forbidLine = isForbidLineArea(area);
            if (forbidLine) {
                calcOutLineRect(area.getId(), polygon);
            }
            validate();

        }

    }

    /**
     * 处理“禁区前”线移动
     */
    private void processForbidLineMove(float x, float y) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        SweepArea area = forbidAreaList.get(selectPolygonAreaIndex);
        List<List<Integer>> polygon = area.getVertexs();
        if (polygon == null) {
            return;
        }
        int a1 = polygon.get(0).get(0);
        int b1 = polygon.get(2).get(0);
        int a2 = polygon.get(0).get(1);
        int b2 = polygon.get(2).get(1);
        // Vertices 0 and 2 are treated as opposite corners, and their midpoint is moved onto (x,
        // y). Corners (0,0) and (10,4) give center (5,2); a touch at (8,7) shifts every vertex by
        // (3,5).
        float centerX = (a1 + b1) / 2f;
        float centerY = (a2 + b2) / 2f;
        // The delta is truncated to whole units, so the midpoint can stop up to one unit short of
        // the touch.
        int deltaX = (int) (x - centerX);
        int deltaY = (int) (y - centerY);
        for (int i = 0; i < polygon.size(); i++) {
            List<Integer> integers = polygon.get(i);
            int curX = integers.get(0);
            int curY = integers.get(1);
            integers.set(0, curX + deltaX);
            integers.set(1, curY + deltaY);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(polygon);
        calcOutLineRect(area.getId(), polygon);

    }


    /**
     * * 移动禁区
     * */
    private void relocationPolygon(int deltaX, int deltaY) {
        SweepArea area = forbidAreaList.get(selectPolygonAreaIndex);
        List<List<Integer>> polygon = area.getVertexs();
        if (polygon == null) {
            return;
        }
        // Unlike processPolygonMove, the deltas here are added to the current positions, so
        // repeated calls accumulate.
        for (int i = 0; i < polygon.size(); i++) {
            List<Integer> integers = polygon.get(i);
            int curX = integers.get(0);
            int curY = integers.get(1);
            integers.set(0, curX + deltaX);
            integers.set(1, curY + deltaY);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(polygon);
        boolean forbidLine = isForbidLineArea(area);
        // Line areas keep an outline in virtualWallRect keyed by area id; it has to be rebuilt
        // after every move or it no longer matches the vertices.
        if (forbidLine) {//线的轮廓
            calcOutLineRect(area.getId(), polygon);
        }
        validate();
    }


    /**
     * 判断多边形与矩形是否相交
     *
     * @param rect    矩形
     * @param pointxs 多边形
     * @return 矩形有角点落在多边形上，即认为相交
     */
    public boolean RectInnerPolygon(Rect rect, List<List<Integer>> pointxs) {
        // True when any corner of the rect hits the polygon. A rect that covers the whole polygon
        // with all corners outside gives false.
        return isPointPassPolygon(rect.left, rect.top, pointxs) || isPointPassPolygon(rect.right, rect.top, pointxs)
                || isPointPassPolygon(rect.left, rect.bottom, pointxs) || isPointPassPolygon(rect.right, rect.bottom, pointxs);
    }
    /**
     * Finds the tangent point on the circle centred at (posX, posY) with this radius, for a
     * tangent drawn from (arcPointX, arcPointY). The outer point must be at least radius away.
     * Otherwise acos gets a value above 1 and returns NaN, and the int cast gives (0, 0).
     */
    private Point calcTangentPointByAngle(float posX, float posY, float arcPointX, float arcPointY, float radius, boolean isLeft) {
        double h = Math.sqrt(Math.pow(arcPointX - posX, 2) + Math.pow(arcPointY - posY, 2));
        // The tangent radius makes angle acos(r / h) with the centre-to-point line. For example, r
        // = 5 and h = 10 gives 60°.
        double angle = Math.acos(radius / h);
        double originAngle = Math.atan2(arcPointY - posY, arcPointX - posX);
        double angle1 = originAngle + angle;
        double angle2 = originAngle - angle;
        // 经过计算得出的两个点临边和直线的交点
        double p1x = posX + Math.min(radius * Math.cos(angle1), radius);
        double p1y = posY + Math.min(radius * Math.sin(angle1), radius);
        double p2x = posX + Math.min(radius * Math.cos(angle2), radius);
        double p2y = posY + Math.min(radius * Math.sin(angle2), radius);
        // 按旋转方向选取切点
        int p1Dir = rotateDirection(p1x, p1y, posX, posY, arcPointX, arcPointY);
        // Of the two candidates, isLeft chooses by the turn sign of the first one. Coordinates are
        // truncated toward zero.
        if ((p1Dir < 0 ? isLeft: !isLeft)) {
            return new Point((int)p2x, (int)p2y);
        }
        return new Point((int)p1x, (int)p1y);
    }

    /**
     * Gives the same tangent point as calcTangentPointByAngle. It rotates the radius-length vector pointing
     * at the outer point by plus and minus acos(radius / h). The same distance precondition
     * applies.
     */
    private Point calcTangentPointByRotation(float posX, float posY, float arcPointX, float arcPointY, float radius, boolean isLeft) {
        double h = Math.sqrt(Math.pow(arcPointX - posX, 2) + Math.pow(arcPointY - posY, 2));
        double sinVal = radius / h;
        double deltaX = arcPointX - posX;
        double deltaY = arcPointY - posY;

        double nx1 = deltaX * sinVal;
        double ny1 = deltaY * sinVal;
        double angle1 = Math.acos(sinVal);
        double cosV = Math.cos(angle1);
        double sinV = Math.sin(angle1);
        // 经过计算得出的两个点临边和直线的交点
        double p1x = nx1 * cosV - ny1 * sinV + posX;
        double p1y = nx1 * sinV + ny1 * cosV + posY;
        cosV = Math.cos(-Math.acos(sinVal));
        sinV = Math.sin(-Math.acos(sinVal));
        double p2x = nx1 * cosV - ny1 * sinV + posX;
        double p2y = nx1 * sinV + ny1 * cosV + posY;
        // 按旋转方向选取切点
        int p1Dir = rotateDirection(p1x, p1y, posX, posY, arcPointX, arcPointY);
        if (p1Dir < 0) {
            if (isLeft) {
                p1x = p2x;
                p1y = p2y;
            }
        } else {
            if (!isLeft) {
                p1x = p2x;
                p1y = p2y;
            }
        }
        return new Point((int)p1x, (int)p1y);
    }

    /**
     * Returns the foot of the perpendicular from (p3x, p3y) onto the line through p1 and p2, not
     * clamped to the segment. Example: p1 (0,0), p2 (10,0) and p3 (3,5) give u = -30 / 100 = -0.3,
     * so the foot is (3, 0).
     */
    private PointF getPerpendicularPoint(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        double deltaY = p1y - p2y;
        double deltaX = p1x - p2x;

        // Coincident p1 and p2 define no line, so p1 is returned with its coordinates truncated to
        // whole numbers.
        if (Math.abs(deltaX) < 1e-8 && Math.abs(deltaY) < 1e-8) {
            return new PointF((int)p1x, (int)p1y);
        }
        double d1 = (p3x - p1x) * (p1x - p2x) + (p3y - p1y) * (p1y - p2y);
        double d2 = Math.pow((p1x - p2x), 2) + Math.pow((p1y - p2y), 2);
        double u = d1 / d2;

        return new PointF((float) (p1x + u * deltaX), (float) (p1y + u * deltaY));
    }

    /**
     * This is the three-dimensional form of the same projection. When begin and end coincide, the
     * begin instance itself is returned rather than a new Point3D, so changing the result changes
     * begin.
     */
    private Point3D GetFootOfPerpendicular(Point3D pt, Point3D begin, Point3D end) {
        Point3D ret = new Point3D();
        double dx = begin.x - end.x;
        double dy = begin.y - end.y;
        double dz = begin.z - end.z;

        if ( Math.abs(dx) < 1e-8 && Math.abs(dy) < 1e-8 && Math.abs(dz) < 1e-8 ) {
            return begin;
        }
        double u = (pt.x - begin.x) * (begin.x - end.x) + (pt.y - begin.y) * (begin.y - end.y) + (pt.z - begin.z) * (begin.z - end.z);
        u = u / (dx * dx + dy * dy + dz * dz);
        ret.x = (float) (begin.x + u * dx);
        ret.y = (float) (begin.y + u * dy);
        ret.z = (float) (begin.z + u * dz);
        return ret;
    }

    /*
     * 计算禁区矩形，在APP端展示的时候显示成矩形的禁区效果，显示矩形为实际边长 + 20左右两侧各10
     * @forbidId 禁区ID
     * @pointData 禁区路径点
     */
    private void calcOutLineRect(int forbidId, List<List<Integer>> pointData) {
        // More than four points leaves the stored outline unchanged. Fewer than four leaves the
        // missing corners at (0, 0). Each inner list needs at least an x and a y.
        if (pointData.size() > 4) {
            // 目前只有矩形禁区
            return;
        }
        float p1x = 0f, p1y = 0f, p2x = 0f, p2y = 0f, p3x = 0f, p3y = 0f, p4x = 0f, p4y = 0f;
        for (int i = 0; i < pointData.size(); i++) {
            List<Integer> innerList = pointData.get(i);
            int x1,y1;
            x1 = innerList.get(0);
            y1 = innerList.get(1);
            if (i == 0) { // 第一个点
                p1x = x1;
                p1y = y1;
            }
            if (i == 1) { // 第二个点
                p2x = x1;
                p2y = y1;
            }
            if (i == 2) { // 第3个点
                p3x = x1;
                p3y = y1;
            }
            if (i == 3) { // 第4个点
                p4x = x1;
                p4y = y1;
            }
        }
        double beginPointToPoint2 = Math.pow((p1x - p2x), 2) + Math.pow((p1y - p2y), 2);
        double beginPointToPoint4 = Math.pow((p1x - p4x), 2) + Math.pow((p1y - p4y), 2);
        // The π/2 default covers a vertical edge, where the slope would divide by zero. atan only
        // returns angles in (-π/2, π/2), so the direction is known only modulo 180°.
        double rotateDegree = Math.PI / 2;
        if (beginPointToPoint2 > beginPointToPoint4) {
            // 以较长边的方向作为矩形的旋转角
            if (p2x != p1x) {
                rotateDegree = Math.atan((p2y - p1y) / (p2x - p1x));
            }
        } else {
            if (p4x != p1x) {
                rotateDegree = Math.atan((p4y - p1y) / (p4x - p1x));
            }
        }
        // 构造矩形时以较长的边为长边
        double longSide = Math.max(Math.sqrt(beginPointToPoint2), Math.sqrt(beginPointToPoint4));
        // The outline width ignores the real short edge. The long side grows by 20 times
        // mapInRealityRatio, and the short side is fixed at 40 times it. With ratio 1 and edges
        // 100 and 30, the outline is 120 by 40.
        longSide += 40 * mapInRealityRatio / 2;
        double shortSide = 40 * mapInRealityRatio;
        // This is the angle of the diagonal against the long axis, and arcR is the half-diagonal.
        // For 120 by 40, the angle is atan(1/3) ≈ 18.4° and arcR is sqrt(20² + 60²) ≈ 63.2. All
        // four corners lie on that circle around the centre.
        double newRotateDegree = Math.atan(shortSide / longSide);
        double arcR = Math.sqrt(Math.pow((shortSide / 2), 2) + Math.pow((longSide / 2), 2));
        if (rotateDegree < 0) { // Y轴方向反向
            newRotateDegree = -newRotateDegree;
        }
        // The centre is the midpoint of points 1 and 3, so these two are taken as opposite
        // corners.
        float posX = (p1x + p3x) / 2;
        float posY = (p1y + p3y) / 2;
        tmpFloatCal[0] = (float)(posX + arcR * Math.cos(rotateDegree - newRotateDegree));
        tmpFloatCal[1] = (float)(posY + arcR * Math.sin(rotateDegree - newRotateDegree));
        tmpFloatCal[2] = (float)(posX + arcR * Math.cos(rotateDegree + newRotateDegree));
        tmpFloatCal[3] = (float)(posY + arcR * Math.sin(rotateDegree + newRotateDegree));
        tmpFloatCal[4] = (float)(posX + arcR * Math.cos(rotateDegree + newRotateDegree - Math.PI));
        tmpFloatCal[5] = (float)(posY + arcR * Math.sin(rotateDegree + newRotateDegree - Math.PI));
        tmpFloatCal[6] = (float)(posX + arcR * Math.cos(rotateDegree - newRotateDegree - Math.PI));
        tmpFloatCal[7] = (float)(posY + arcR * Math.sin(rotateDegree - newRotateDegree - Math.PI));
        float p12x = (p1x + p2x) / 2;
        float p12y = (p1y + p2y) / 2;
        float p34x = (p3x + p4x) / 2;
        float p34y = (p3y + p4y) / 2;
        // 对每个可达点对比实际线段来进行分类
        for (int dotIndex = 0; dotIndex < tmpFloatCal.length / 2; dotIndex++) {
            float solidX = tmpFloatCal[dotIndex * 2];
            float solidY = tmpFloatCal[dotIndex * 2 + 1];
            double angleDegree = cosDegree(solidX, solidY, posX, posY, p12x, p12y);
            double defaultDir = rotateDirection(solidX, solidY, posX, posY, p12x, p12y);
            if (Math.abs(angleDegree) < 90) {
                if (defaultDir > 0) {
                    tmpLineArrTrans[4] = solidX;
                    tmpLineArrTrans[5] = solidY;
                } else {
                    tmpLineArrTrans[6] = solidX;
                    tmpLineArrTrans[7] = solidY;
                }
            } else {
                double angleDegree2 = cosDegree(solidX, solidY, posX, posY, p34x, p34y);
                double defaultDir1 = rotateDirection(solidX, solidY, posX, posY, p34x, p34y);
                if (angleDegree2 < 90) {
                    if (defaultDir1 > 0) {
                        tmpLineArrTrans[0] = solidX;
                        tmpLineArrTrans[1] = solidY;
                    } else {
                        tmpLineArrTrans[2] = solidX;
                        tmpLineArrTrans[3] = solidY;
                    }
                }
            }
        }
        // The list already stored for this ID is reused in place, so any holder of it sees the new
        // values.
        List<Float> rectList = virtualWallRect.get(forbidId);
        if (rectList == null) {
            rectList = new ArrayList<>();
        }
        rectList.clear();
        for (float rectVal : tmpLineArrTrans) {
            rectList.add(rectVal);
        }
        virtualWallRect.put(forbidId, rectList);
    }

    /**
     * 对矩形禁区的4个顶点重新排序
     * @param copyData 禁区顶点列表，排序结果直接写回此列表
     */
    private void reArrangePointOrder(List<List<Integer>> copyData) {
        // Only exactly four points are handled. Results are written into the existing inner lists,
        // so those must be mutable. Nothing is written when no swap is needed.
        if (copyData != null && copyData.size() == 4) {
            int point1X = copyData.get(0).get(0);
            int point1Y = copyData.get(0).get(1);
            int point2X = copyData.get(1).get(0);
            int point2Y = copyData.get(1).get(1);
            int point3X = copyData.get(2).get(0);
            int point3Y = copyData.get(2).get(1);
            int point4X = copyData.get(3).get(0);
            int point4Y = copyData.get(3).get(1);
            // 判断1-2-3和1-4-3两组夹角是否都大于150度
            double cosPiao13 = cosDegree(point1X, point1Y, point2X, point2Y, point3X, point3Y);
            double cosPiao24 = cosDegree(point1X, point1Y, point4X, point4Y, point3X, point3Y);
            double abs13 = Math.abs(Math.abs(cosPiao13));
            double abs24 = Math.abs(Math.abs(cosPiao24));
            boolean isChangeIndex = false;
            if (abs13 > 150 && abs24 > 150) {
                // 交换第2、3点
                int tempX = point2X;
                int tempY = point2Y;
                point2X = point3X;
                point2Y = point3Y;
                point3X = tempX;
                point3Y = tempY;
                isChangeIndex = true;
            } else {
                // Swaps 3 and 4 when the turns 1-2-3 and 1-3-4 differ in sign, so all four points
                // run one way round. A collinear 1-2-3, where the turn is 0, never triggers the
                // swap.
                if ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == -1
                        && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != -1)
                        || ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == 1
                        && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != 1))) {
                    // 交换第3、4点
                    int tempX = point3X;
                    int tempY = point3Y;
                    point3X = point4X;
                    point3Y = point4Y;
                    point4X = tempX;
                    point4Y = tempY;
                    isChangeIndex = true;
                }
            }
            if (isChangeIndex) {
                copyData.get(0).set(0, point1X);
                copyData.get(0).set(1, point1Y);
                copyData.get(1).set(0, point2X);
                copyData.get(1).set(1, point2Y);
                copyData.get(2).set(0, point3X);
                copyData.get(2).set(1, point3Y);
                copyData.get(3).set(0, point4X);
                copyData.get(3).set(1, point4Y);
            }
        }
    }

    /**
     * 根据地图旋转角对禁区顶点进行排序，使面对手机时（无朝向角情况下）按四个象限排序，此排序主要用于禁区点顺时针逆时针处理逻辑
     */
    private void sortPointOrderByRotation(List<List<Integer>> copyData) {
        if (copyData != null && copyData.size() == 4) {
            // The map rotation is read from MMKV under the map ID as a string, defaulting to 0.
            float rotateAngle = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
            // Java's % keeps the sign of the dividend, so negative results are shifted up. For
            // example, -100 becomes 260, which is quadrant 2.
            rotateAngle = rotateAngle % 360;
            rotateAngle = (rotateAngle < 0) ? rotateAngle + 360 : rotateAngle;
            int quadrant = ((int)(rotateAngle / 90)) % 4;
            // 对当前禁区点进行转移。
            int point1X = copyData.get(0).get(0);
            int point1Y = copyData.get(0).get(1);
            int point2X = copyData.get(1).get(0);
            int point2Y = copyData.get(1).get(1);
            int point3X = copyData.get(2).get(0);
            int point3Y = copyData.get(2).get(1);
            int point4X = copyData.get(3).get(0);
            int point4Y = copyData.get(3).get(1);
            // 判断1-2和1到中心点的夹角关系
            double cosCenter = cosDegreeByCenter(point1X, point1Y, point1X + 400, point1Y, point2X, point2Y);
            // 首先算出当前框在坐标象限的哪个角落。
            // 1在第一象限
            int offset = 0;
            if (cosCenter >= 45 && cosCenter < 135) {
                offset = -1;
            }
            // 点1在第二象限
            if ( cosCenter >= 135 || cosCenter < -135) {
                offset = -2;
            }
            // 点1在第3象限
            if ( cosCenter >= -135 && cosCenter < -45) {
                offset = -3;
            }
            // 面朝手机时应处于的象限和当前点的象限进行计算已知默认象限
            // 如果新的象限是第一象限，则点1的象限应处于当前的逆时针方向
            int orderOffset = 0;
            if (quadrant == 0) {
                orderOffset = -offset;
            }
            // 如果新的象限是第2象限
            else if (quadrant == 1) {
                if (offset == 0) {
                    // 虚拟点1在第一象限
                    orderOffset = 1;
                }
                if (offset == -1) {
                    // 虚拟点1在第二象限
                    orderOffset = -2;
                }
                if (offset == -2) {
                    // 虚拟点1在第3象限
                    orderOffset = -1;
                }
                if (offset == -3) {
                    // 虚拟点1在第4象限
                    orderOffset = 0;
                }
            }
            // 如果新象限是第3象限
            else if (quadrant == 2) {
                if (offset == 0) {
                    // 虚拟点1在第一象限
                    orderOffset = 2;
                }
                if (offset == -1) {
                    // 虚拟点1在第二象限
                    orderOffset = -1;
                }
                if (offset == -2) {
                    // 虚拟点1在第3象限
                    orderOffset = 0;
                }
                if (offset == -3) {
                    // 虚拟点1在第4象限
                    orderOffset = 1;
                }
            }
            // 如果新象限是第4象限
            else if (quadrant == 3) {
                if (offset == 0) {
                    // 虚拟点1在第一象限
                    orderOffset = 3;
                }
                if (offset == -1) {
                    // 虚拟点1在第二象限
                    orderOffset = 0;
                }
                if (offset == -2) {
                    // 虚拟点1在第3象限
                    orderOffset = 1;
                }
                if (offset == -3) {
                    // 虚拟点1在第4象限
                    orderOffset = 2;
                }
            }
            boolean isChangeIndex = false;
            // Shift by one: old points 4, 1, 2, 3 become the new 1, 2, 3, 4.
            if (orderOffset == 1 || orderOffset == -3) {
                isChangeIndex = true;
                // 如果逆时针1个角
                int tempX = point2X;
                int tempY = point2Y;
                point2X = point1X;
                point2Y = point1Y;
                point1X = point4X;
                point1Y = point4Y;
                point4X = point3X;
                point4Y = point3Y;
                point3X = tempX;
                point3Y = tempY;
            }
            // 逆时针2个角
            else if (orderOffset == 2 || orderOffset == -2) {
                isChangeIndex = true;
                int tempX = point3X;
                int tempY = point3Y;
                point3X = point1X;
                point3Y = point1Y;
                point1X = tempX;
                point1Y = tempY;
                tempX = point4X;
                tempY = point4Y;
                point4X = point2X;
                point4Y = point2Y;
                point2X = tempX;
                point2Y = tempY;
            }
            // 逆时针3个角
            else if (orderOffset == 3 || orderOffset == -1) {
                isChangeIndex = true;
                int tempX = point4X;
                int tempY = point4Y;
                point4X = point1X;
                point4Y = point1Y;
                point1X = point2X;
                point1Y = point2Y;
                point2X = point3X;
                point2Y = point3Y;
                point3X = tempX;
                point3Y = tempY;
            }
            if (isChangeIndex) {
                copyData.get(0).set(0, point1X);
                copyData.get(0).set(1, point1Y);
                copyData.get(1).set(0, point2X);
                copyData.get(1).set(1, point2Y);
                copyData.get(2).set(0, point3X);
                copyData.get(2).set(1, point3Y);
                copyData.get(3).set(0, point4X);
                copyData.get(3).set(1, point4Y);
            }
        }
    }

    /*
     * 矫正绘制矩形禁区时选中点不是预期选中点时处理逻辑, 只交换后两个点的顺序
     * @param copyData 禁区顶点列表，排序结果直接写回此列表
     */
    private void calibrationIndexOrder(List<List<Integer>> copyData) {
        // Runs the same test as the else branch of reArrangePointOrder, on its own. Only exactly
        // four points are handled, and the swap is written back in place.
        if (copyData != null && copyData.size() == 4) {
            int point1X = copyData.get(0).get(0);
            int point1Y = copyData.get(0).get(1);
            int point2X = copyData.get(1).get(0);
            int point2Y = copyData.get(1).get(1);
            int point3X = copyData.get(2).get(0);
            int point3Y = copyData.get(2).get(1);
            int point4X = copyData.get(3).get(0);
            int point4Y = copyData.get(3).get(1);
            if ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == -1
                    && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != -1)
                    || ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == 1
                    && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != 1))) {
                // 交换第3、4点
                copyData.get(2).set(0, point4X);
                copyData.get(2).set(1, point4Y);
                copyData.get(3).set(0, point3X);
                copyData.get(3).set(1, point3Y);
            }
        }
    }

    /*
     * 矫正绘制矩形禁区时选中点不是预期选中点时处理逻辑, 只交换后两个点的顺序
     * @param copyData 禁区顶点坐标数组，排序结果直接写回此数组
     */
    private void calibrationArrIndexOrder(float[] copyData) {
        // This is the array form for x, y pairs. Length 8 passes, and so does 9, because 9 / 2 is
        // 4; the ninth value stays untouched.
        if (copyData != null && copyData.length / 2 == 4) {
            float point1X = copyData[0];
            float point1Y = copyData[1];
            float point2X = copyData[2];
            float point2Y = copyData[3];
            float point3X = copyData[4];
            float point3Y = copyData[5];
            float point4X = copyData[6];
            float point4Y = copyData[7];
            if ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == -1
                    && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != -1)
                    || ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == 1
                    && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != 1))) {
                // 交换第3、4点
                copyData[4] = point4X;
                copyData[5] = point4Y;
                copyData[6] = point3X;
                copyData[7] = point3Y;
            }
        }
    }

    private void processPointMove(int selectPointIndex, int motionX, int motionY, float dx, float dy) {
        // A value of -1 means no polygon is selected.
        if (selectPolygonAreaIndex == -1) return;
        synchronized (pathLockObj) {
            // Only the three area-edit modes are handled. The selected index picks from the list
            // that matches the mode.
            if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
                SweepArea curForbidArea = null;
                if (currentMode == JMapEditMode.AddForbidArea) {
                    curForbidArea = forbidAreaList.get(selectPolygonAreaIndex);
                } else if (currentMode == JMapEditMode.AddCleanArea) {
                    curForbidArea = cleanAreaList.get(selectPolygonAreaIndex);
                } else {
                    curForbidArea = carpetAreaList.get(selectPolygonAreaIndex);
                }
                List<List<Integer>> vertex = curForbidArea.getVertexs();
                // An out-of-range vertex index or null vertex list is ignored without change.
                if (vertex == null || selectPointIndex < 0 || selectPointIndex >= vertex.size()) return;

                // Non-line areas with 4 vertices are treated as rectangles: index 1 rotates and
                // index 2 resizes. Areas with any other vertex count move the single dragged
                // vertex.
                if (!isForbidLineArea(curForbidArea)) {
                    if (vertex.size() == 4) {
                        if (selectPointIndex == 1) {
                            // This is the midpoint of the diagonal from corner 0 to corner 2, plus
                            // half a unit. For corners (0,0) and (10,20) it gives (5.5, 10.5).
                            float centerX = tmpLineArr[0] + (tmpLineArr[4] - tmpLineArr[0] + 1f) / 2;
                            float centerY = tmpLineArr[1] + (tmpLineArr[5] - tmpLineArr[1] + 1f) / 2;
                            // bl 22 33;tr:66 44
                            double degree = cosDegreeByCenter(centerX, centerY, motionX, motionY, tmpLineArr[2], tmpLineArr[3]);
                            forbidMatrix.reset();
                            forbidMatrix.setRotate((float) (-degree), centerX, centerY);
                            // Rotation always starts from the corners in tmpLineArr, so repeated
                            // drag events do not accumulate rotation.
                            forbidMatrix.mapPoints(tmpLineArrTrans, tmpLineArr);
                            //把四个点重新对应index顺序
                            calibrationArrIndexOrder(tmpLineArrTrans);
                            //两条对角线长度之差小于mapInRealityRatio时才会更新
                            if (Math.abs(getDistance(tmpLineArrTrans[0], tmpLineArrTrans[1], tmpLineArrTrans[4], tmpLineArrTrans[5]) - getDistance(tmpLineArrTrans[2], tmpLineArrTrans[3], tmpLineArrTrans[6], tmpLineArrTrans[7])) < mapInRealityRatio
                            ) {
                                //更新vertex
                                for (int i = 0; i < tmpLineArrTrans.length / 2; i++) {
                                    // The casts truncate toward zero.
                                    int xValue = (int) tmpLineArrTrans[i * 2];
                                    int yValue = (int) tmpLineArrTrans[i * 2 + 1];
                                    vertex.get(i).set(0, xValue);
                                    vertex.get(i).set(1, yValue);
                                }
                            }
                        }
                        // Corner 0 stays fixed. Corners 1 and 3 are projected onto the two
                        // original edges from corner 0, so the result stays a rectangle aligned
                        // with those edges.
                        if (selectPointIndex == 2) {
                            //拖动点在tmpLineArr[0,1]到[2,3]这条边上的垂足
                            PointF pointFPre = getPerpendicularPoint(tmpLineArr[0], tmpLineArr[1], tmpLineArr[2], tmpLineArr[3], motionX, motionY);
                            //拖动点在tmpLineArr[0,1]到[6,7]这条边上的垂足
                            PointF pointFNext = getPerpendicularPoint(tmpLineArr[0], tmpLineArr[1], tmpLineArr[6], tmpLineArr[7], motionX, motionY);
                            // A drag too close to either edge would collapse the rectangle into a
                            // line, so the move is rejected.
                            if (getDistance(pointFPre.x, pointFPre.y, motionX, motionY) < 20 * 20) {
                                return;
                            }
                            if (getDistance(motionX, motionY, pointFNext.x, pointFNext.y) < 20 * 20) {
                                return;
                            }
                            vertex.get(0).set(0, (int) tmpLineArr[0]);
                            vertex.get(0).set(1, (int) tmpLineArr[1]);
                            vertex.get(1).set(0, (int) pointFPre.x);
                            vertex.get(1).set(1, (int) pointFPre.y);
                            vertex.get(2).set(0, motionX);
                            vertex.get(2).set(1, motionY);
                            vertex.get(3).set(0, (int) pointFNext.x);
                            vertex.get(3).set(1, (int) pointFNext.y);
                            //重新排列顺序
                            calibrationIndexOrder(vertex);
                        }
                    } else {
                        vertex.get(selectPointIndex).set(0, motionX);
                        vertex.get(selectPointIndex).set(1, motionY);
                        // validate runs after a single free vertex has moved.
                        validate();
                    }
                } else {
                    // For line areas only index 2 can be dragged. Corner 0 stays anchored, and the
                    // opposite corner follows dx and dy.
                    if (selectPointIndex == 2) {
                        // Lock order is pathLockObj, then forbidAreaList. Other code taking both
                        // locks must use the same order or it can deadlock.
                        synchronized (forbidAreaList) {
                            float currentBottomRight_x = tmpLineArr[0];
                            float currentBottomRight_y = tmpLineArr[1];
                            float currentTopLeft_x = tmpLineArr[4] + dx;
                            float currentTopLeft_y = tmpLineArr[5] + dy;
                            //斜边若小于禁区线宽的斜边长度时,不可拖动
                            double rec_beveledge = Math.sqrt(Math.pow(150, 2) + Math.pow(100, 2));
                            if (getDistance(currentBottomRight_x, currentBottomRight_y, currentTopLeft_x, currentTopLeft_y) > rec_beveledge) {
                                List<Float> virtualWallPos = virtualWallRect.get(curForbidArea.getId());
                                // With no stored wall rectangle for this id, or one that is not 8
                                // floats, the move is dropped.
                                if (virtualWallPos == null) return;
                                if (virtualWallPos.size() != 8) return;

                                // The two remaining corners come from calcTangentPointByAngle, called once
                                // for each direction of the diagonal.
                                Point curTopLeftAuto = calcTangentPointByAngle(tmpLineArr[0], tmpLineArr[1], currentTopLeft_x, currentTopLeft_y, mapInRealityRatio * 2, false);
                                Point curBottomRightAuto = calcTangentPointByAngle(currentTopLeft_x, currentTopLeft_y, tmpLineArr[0], tmpLineArr[1], mapInRealityRatio * 2, false);
                                //两个切点间距离不能超过地图长边的两倍
                                if (getDistance(curTopLeftAuto.x, curTopLeftAuto.y, curBottomRightAuto.x, curBottomRightAuto.y) > Math.max(mapWidthInMM, mapHeightInMM) * 2) {
                                    return;
                                }
                                vertex.get(0).set(0, (int) tmpLineArr[0]);
                                vertex.get(0).set(1, (int) tmpLineArr[1]);
                                vertex.get(2).set(0, (int) currentTopLeft_x);
                                vertex.get(2).set(1, (int) currentTopLeft_y);
                                vertex.get(1).set(0, curTopLeftAuto.x);
                                vertex.get(1).set(1, curTopLeftAuto.y);
                                vertex.get(3).set(0, curBottomRightAuto.x);
                                vertex.get(3).set(1, curBottomRightAuto.y);
                                //重新排列顺序
                                calibrationIndexOrder(vertex);
                                //同步更新虚拟墙坐标
                                calcOutLineRect(curForbidArea.getId(), vertex);
                                validate();
                            }
                        }
                    }
                }
            }
        }
    }

    private void processTmpRectMove(float motionX, float motionY) {
        // In AddCurPoint mode the point only moves while isTmpRectMovable is set. Other modes do
        // nothing here.
        if (currentMode == JMapEditMode.AddCurPoint && !isTmpRectMovable) return;
        if (currentMode == JMapEditMode.AddCurPoint) {
            // Touch coordinates are mapped back to coordinates before canvas scaling and
            // translation.
            Point curPos = getBeforeCanvasScaleAndTransPos(motionX, motionY);
            pointCleanPos.set(curPos.x, curPos.y);
            if (onTmpAreaMovedListener != null) {
                // The listener is called after pointCleanPos is updated, so it sees the new
                // position.
                onTmpAreaMovedListener.onMoved();
            }
        }
    }

    /**
     * World vertices are converted to canvas coordinates, and pointCleanPos is set to their
     * center. Each inner list needs at least two values.
     */
    public void addTmpPoints(List<List<Integer>> vertex) {
        List<List<Integer>> transVertex = new ArrayList<>();
        for (int i = 0; i < vertex.size(); i++) {
            List<Integer> integers = vertex.get(i);
            Point point = convertWorldLocToCanvasLoc(integers.get(0), integers.get(1));
            List<Integer> list = new ArrayList<>();
            list.add(point.x);
            list.add(point.y);
            transVertex.add(list);
        }
        Point centerPoint = PointUtil.get().getCenterOfRect(transVertex);
        pointCleanPos.set(centerPoint.x, centerPoint.y);
    }

    public void setRobotPos(List<Integer> robotPos) {
        if (isRelease) return;
        // Calls after release or with null are ignored. Fewer than 2 values change nothing. When
        // no third value is given, the previous yaw is kept.
        if (robotPos == null) return;
        if (robotPos.size() >= 2) {
            robotPosX = robotPos.get(0);
            robotPosY = robotPos.get(1);
            if (robotPos.size() >= 3) {
                robotYaw = robotPos.get(2);
            }
        }
    }

    public void setRobotPos2(List<Integer> robotPos) {
        if (isRelease) return;
        // This follows the same rules as setRobotPos for the second robot position.
        if (robotPos == null) return;
        if (robotPos.size() >= 2) {
            robotPosX2 = robotPos.get(0);
            robotPosY2 = robotPos.get(1);
            if (robotPos.size() >= 3) {
                robotYaw2 = robotPos.get(2);
            }
        }
    }

    public void addHistoryPath(String newHisPath, String curPathString) {
        if (isRelease) return;

        try {
            if (!TextUtils.isEmpty(newHisPath)) {
                JSONObject jsonObject = new JSONObject(newHisPath);
                String hisPathS = jsonObject.optString("his_path", "");
                int lz4Len = jsonObject.optInt("lz4_len", 0);
                int b64Len = jsonObject.optInt("base64_len", 0);
                int orignSize = jsonObject.optInt("original_size", 0);
                int curPathId = jsonObject.optInt("path_id", 0);
                // This exact his_path value means "no history". The id becomes -1, so the next
                // payload with any path_id of 0 or more is accepted at the id check.
                if (hisPathS.equals("IFtd")) {
                    // This clears under the same lock that genHisPath holds while rebuilding, so a
                    // rebuild never sees half-cleared state.
                    synchronized (this.hisPathS) {
                        hisPos.clear();
                        this.hisPathS.reset();
                        this.hisPathEdge.reset();
                    }
                    hisPathId = -1;//重置id为-1
                    addCurPath(curPathString);
                } else {
                    // Stale or repeated payloads, with path_id not newer than the stored one, skip
                    // decoding. The cached hisPos points are redrawn as they are.
                    if (curPathId <= hisPathId) {
                        genHisPath(false);
                        addCurPath(curPathString);
                        return;
                    }
                    // The payload is only decompressed when original_size exceeds lz4_len. lz4_len
                    // defaults to 0 when absent, so a missing field still lets a positive
                    // original_size through.
                    if (!TextUtils.isEmpty(hisPathS) && orignSize > lz4Len) {
                        byte[] byte1 = Base64.decode(hisPathS, Base64.DEFAULT);
                        // This checks against the decoded byte count, not the lz4_len field. It
                        // must run before byte2 is allocated with the size taken from the JSON.
                        if (!isPlausibleLz4Size(orignSize, byte1.length)) {
                            genHisPath(false);
                            addCurPath(curPathString);
                            return;
                        }
                        byte[] byte2 = new byte[orignSize];
                        ByteUtil.decodeLz4Byte(byte1, 0, byte1.length, byte2, 0);
                        List<HisPointTypeBean> hisPosTmp = GsonUtils.objFromJson(new String(byte2), new TypeToken<List<HisPointTypeBean>>() {
                        }.getType());
                        if (hisPosTmp == null) {
                            genHisPath(false);
                            addCurPath(curPathString);
                            return;
                        }
                        // hisPathId only advances after the payload decodes and parses. A failed
                        // payload with the same path_id is therefore tried again next time instead
                        // of being skipped.
                        hisPathId = curPathId;
                        hisPos.clear();
                        hisPos.addAll(hisPosTmp);
                        genHisPath(true);
                        addCurPath(curPathString);
                    } else {
                        genHisPath(false);
                        addCurPath(curPathString);
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Any other exception from decoding, decompression
            // or parsing reaches the caller.
            e.printStackTrace();
        }
    }

    public void addHistoryPath2(String newHisPath2, String curPathString2) {
        if (isRelease) return;
        try {
            if (!TextUtils.isEmpty(newHisPath2)) {
                JSONObject jsonObject = new JSONObject(newHisPath2);
                String hisPathS = jsonObject.optString("his_path", "");
                int lz4Len = jsonObject.optInt("lz4_len", 0);
                int b64Len = jsonObject.optInt("base64_len", 0);
                int orignSize = jsonObject.optInt("original_size", 0);
                int curPathId = jsonObject.optInt("path_id", 0);
                if (hisPathS.equals("IFtd")) {
                    synchronized (hisPathS2) {
                        hisPos2.clear();
                        hisPathS2.reset();
                        hisPathEdge2.reset();
                    }
                    hisPathId2 = -1;//重置id为-1
                    addCurPath2(curPathString2);
                } else {
                    if (curPathId <= hisPathId2) {
                        genHisPath2(false);
                        addCurPath2(curPathString2);
                        return;
                    }
                    if (!TextUtils.isEmpty(hisPathS) && orignSize > lz4Len) {
                        byte[] byte1 = Base64.decode(hisPathS, Base64.DEFAULT);
                        if (!isPlausibleLz4Size(orignSize, byte1.length)) {
                            genHisPath2(false);
                            addCurPath2(curPathString2);
                            return;
                        }
                        byte[] byte2 = new byte[orignSize];
                        ByteUtil.decodeLz4Byte(byte1, 0, byte1.length, byte2, 0);
                        List<HisPointTypeBean> hisPosTmp = GsonUtils.objFromJson(new String(byte2), new TypeToken<List<HisPointTypeBean>>() {
                        }.getType());
                        if (hisPosTmp == null) {
                            genHisPath2(false);
                            addCurPath2(curPathString2);
                            return;
                        }
                        hisPathId2 = curPathId;
                        hisPos2.clear();
                        hisPos2.addAll(hisPosTmp);
                        genHisPath2(true);
                        addCurPath2(curPathString2);
                    } else {
                        genHisPath2(false);
                        addCurPath2(curPathString2);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * LZ4 块格式的解压比不超过 255:1
     */
    private static boolean isPlausibleLz4Size(int originalSize, int compressedLen) {
        // The long casts keep compressedLen * 255 from overflowing int. Both sizes must be
        // positive. For example, 1000 compressed bytes allow an original_size of at most 255000,
        // so a hostile or corrupt original_size cannot force a huge allocation below.
        return originalSize > 0 && compressedLen > 0 && (long) originalSize <= (long) compressedLen * 255L;
    }

    /**
     * This rebuilds both history paths from hisPos. Type 1 entries go to the edge path, and all
     * others go to the main path.
     */
    private void genHisPath(Boolean isNewPoint) {
        synchronized (hisPathS) {
            hisPathS.reset();
            hisPathEdge.reset();
            for (int i = 0; i < hisPos.size(); i++) {
                HisPointTypeBean element = hisPos.get(i);
                int type = element.getType();
                List<Integer> poses = element.getPose();
                Path itemPath = (type == 1) ? hisPathEdge : hisPathS;
                if (poses == null || poses.isEmpty()) continue;
                int cX = 0;
                int cY = 0;
                // Poses are flat x, y, theta triples, and a trailing incomplete triple is ignored.
                // For example, 7 values give 2 points.
                for (int j = 0; j < poses.size() / 3; j++) {
                    int poseX = poses.get(j * 3);
                    int poseY = poses.get(j * 3 + 1);
                    int poseTheta = poses.get(j * 3 + 2);
                    // The first point of each entry starts a new subpath, so separate entries are
                    // never joined by a line.
                    if (j == 0) {
                        Point canvasLoc = convertWorldLocToCanvasLoc(poseX, poseY);
                        itemPath.moveTo(canvasLoc.x, canvasLoc.y);
                    } else {
                        // The last point is always appended, even when close, so each segment ends
                        // at its real endpoint.
                        if (j == (poses.size() / 3) - 1) {
                            appendTracePoint(cX, cY, poseX, poseY, itemPath);
                        } else {
                            if (type == 1) {
                                // Intermediate edge-brush points closer than 100 to the previous
                                // kept point are dropped. Because continue skips updating cX and
                                // cY, the distance is always measured from the last appended
                                // point.
                                if (getDistance(poseX, poseY, cX, cY) < 100) {
                                    continue;
                                }
                            }
                            appendTracePoint(cX, cY, poseX, poseY, itemPath);
                        }
                    }
                    cX = poseX;
                    cY = poseY;
                }
            }
        }
    }

    /**
     * This works the same way as genHisPath for the second set of history data, under the
     * hisPathS2 lock.
     */
    private void genHisPath2(Boolean isNewPoint) {
        synchronized (hisPathS2) {
            hisPathS2.reset();
            hisPathEdge2.reset();
            for (int i = 0; i < hisPos2.size(); i++) {
                HisPointTypeBean element = hisPos2.get(i);
                int type = element.getType();
                List<Integer> poses = element.getPose();
                Path itemPath = (type == 1) ? hisPathEdge2 : hisPathS2;
                if (poses == null || poses.isEmpty()) continue;
                int cX = 0;
                int cY = 0;
                for (int j = 0; j < poses.size() / 3; j++) {
                    int poseX = poses.get(j * 3);
                    int poseY = poses.get(j * 3 + 1);
                    int poseTheta = poses.get(j * 3 + 2);
                    if (j == 0) {
                        Point canvasLoc = convertWorldLocToCanvasLoc(poseX, poseY);
                        itemPath.moveTo(canvasLoc.x, canvasLoc.y);
                    } else {
                        if (j == (poses.size() / 3) - 1) {
                            appendTracePoint(cX, cY, poseX, poseY, itemPath);
                        } else {
                            if (type == 1) {
                                if (getDistance(poseX, poseY, cX, cY) < 100) {
                                    continue;
                                }
                            }
                            appendTracePoint(cX, cY, poseX, poseY, itemPath);
                        }
                    }
                    cX = poseX;
                    cY = poseY;
                }
            }
        }
    }

    private void addCurPath(String curPathStr) {
        if (TextUtils.isEmpty(curPathStr)) return;
        CurPathBean curPath = GsonUtils.objFromJson(curPathStr, CurPathBean.class);
        if (curPath == null) return;
        if (curPath.getRtPath() == null) return;
        List<Integer> newCurPos = curPath.getRtPath();
        // An empty rtPath clears every current-path list and path. A null string, unparseable JSON
        // or missing rtPath leaves them untouched.
        if (newCurPos.isEmpty()) {
            synchronized (hisPathS) {
                this.curPathSOld.reset();
                this.curPathEdgeOld.reset();
                this.curPathS.reset();
                this.curPathEdge.reset();
                this.rtPosOld.clear();
                this.rtPos.clear();
                return;
            }
        }
        int pathId = curPath.getPath_id();
        synchronized (hisPathS) {
            // Only ids newer than the history id are treated as new current-path data. Equal ids
            // go to the next branch, and older ids reset everything.
            if (pathId > hisPathId) {//新的curpath
                // curPathId still holds the previous id here, because it is only updated at the
                // end of this branch.
                if (pathId == curPathId) {//之前的是当前的子集，进行补偿
                    curPathEdgeOld.reset();
                    curPathSOld.reset();
                    genRtPath(this.curPathSOld, this.curPathEdgeOld, rtPosOld);
                    this.curPathEdge.reset();
                    this.curPathS.reset();
                    rtPos.clear();
                    rtPos.addAll(newCurPos);
                    // The join point is the pair at size-4 and size-3 of rtPosOld. With fewer than
                    // 4 values that pair does not exist, so the new path is drawn on its own.
                    if (rtPosOld.size() < 4) {
                        genRtPath(this.curPathS, this.curPathEdge, rtPos);
                    } else {
                        int preX = rtPosOld.get(rtPosOld.size() - 4);
                        int preY = rtPosOld.get(rtPosOld.size() - 3);
                        appendRtPath(this.curPathS, this.curPathEdge, rtPos, preX, preY);
                    }
                } else if (pathId > curPathId) {//完全替换curpath
                    this.curPathEdgeOld.reset();
                    this.curPathSOld.reset();
                    rtPos.clear();
                    rtPos.addAll(newCurPos);
                    this.curPathEdge.reset();
                    this.curPathS.reset();
                    if (rtPosOld.size() < 4) {
                        genRtPath(this.curPathS, this.curPathEdge, rtPos);
                    } else {
                        int preX = rtPosOld.get(rtPosOld.size() - 4);
                        int preY = rtPosOld.get(rtPosOld.size() - 3);
                        appendRtPath(this.curPathS, this.curPathEdge, rtPos, preX, preY);
                    }
                }
                if (curPathId != pathId) {
                    curPathId = pathId;
                }
            } else if (pathId == hisPathId) {//可能有curpath
                this.curPathEdgeOld.reset();
                this.curPathSOld.reset();
                this.curPathEdge.reset();
                this.curPathS.reset();
                rtPos.clear();
                if (curPathId != pathId) {
                    curPathId = pathId;
                }
                rtPosOld.clear();
                rtPosOld.addAll(newCurPos);
                genRtPath(curPathSOld, curPathEdgeOld, rtPosOld);
            } else {//重置curpath
                this.curPathEdgeOld.reset();
                this.curPathSOld.reset();
                this.curPathEdge.reset();
                this.curPathS.reset();
                rtPos.clear();
                rtPosOld.clear();
                if (curPathId != pathId) {
                    curPathId = pathId;
                }
            }

        }
    }
    /**
     * Parses a JSON trace whose rtPath is a flat list of quadruples (x, y, hc, type) in world
     * coordinates. rtPos2 and the curPath*2 paths hold the live segment, and rtPosOld2 and the
     * *Old2 paths hold history. An empty rtPath clears both. A null bean or a null rtPath leaves
     * everything as it was.
     */
    private void addCurPath2(String mCurPathS){
        if(TextUtils.isEmpty(mCurPathS)) return;
        List<Integer> rtPath;
        CurPathBean pathBean = GsonUtils.objFromJson(mCurPathS, CurPathBean.class);
        if(pathBean == null || pathBean.getRtPath() == null) {
            return;
        }
        rtPath =  pathBean.getRtPath();
        synchronized (hisPathS2) {
        if(rtPath.isEmpty()){
            curPathEdgeOld2.reset();
            curPathSOld2.reset();

            curPathEdge2.reset();
            curPathS2.reset();

            rtPosOld2.clear();
            rtPos2.clear();
       }else {
           int path_id = pathBean.getPath_id();
           //清除以前历史路径


           if (path_id>hisPathId2) {
               // For the current id, the history paths are rebuilt from rtPosOld2 and rtPath
               // replaces rtPos2 instead of being added to it.
               if(path_id==curPathId2){


                   curPathEdgeOld2.reset();
                   curPathSOld2.reset();
                   genRtPath(curPathSOld2,curPathEdgeOld2,rtPosOld2);
                   curPathEdge2.reset();
                   curPathS2.reset();
                   rtPos2.clear();
                   rtPos2.addAll(rtPath);
                   //生成连接轨迹
                    if(rtPosOld2.size()<4){
                        //没有历史轨迹
                        genRtPath(curPathS2,curPathEdge2,rtPos2);
                    }else {
                        //有历史轨迹
                        int size3 = rtPosOld2.size();
                        // size3-4 and size3-3 are the x and y of the last history quadruple. With
                        // 8 entries that is indices 4 and 5. The live segment starts there, so the
                        // two parts join without a gap.
                        int preX= rtPosOld2.get(size3-4);
                        int preY= rtPosOld2.get(size3-3);
                        appendRtPath(curPathS2,curPathEdge2,rtPos2,preX,preY);
                    }
               }
               else if(path_id>curPathId2){
                   // For a newer id, the history paths are reset but rtPosOld2 is kept, so the
                   // live segment still starts at its last point.
                   curPathEdgeOld2.reset();
                   curPathSOld2.reset();
                   rtPos2.clear();
                   rtPos2.addAll(rtPath);

                   curPathEdge2.reset();
                   curPathS2.reset();
                   //生成连接轨迹
                   if(rtPosOld2.size()<4){
                       //没有历史轨迹
                       genRtPath(curPathS2,curPathEdge2,rtPos2);
                   }else {
                       //有历史轨迹
                       int size3 = rtPosOld2.size();
                       int preX= rtPosOld2.get(size3-4);
                       int preY= rtPosOld2.get(size3-3);
                       appendRtPath(curPathS2,curPathEdge2,rtPos2,preX,preY);
                   }


               }



               // Also reached when path_id lies between hisPathId2 and curPathId2. Then only
               // curPathId2 changes and the paths stay as they were.
               if (curPathId2 != path_id){
                   curPathId2=path_id;
               }
           } else if (path_id==hisPathId2) {
               // For the history id, rtPath becomes the history and the live segment is emptied.
               curPathEdgeOld2.reset();
               curPathSOld2.reset();

               curPathEdge2.reset();
               curPathS2.reset();
               rtPos2.clear();

               if (curPathId2 != path_id){
                   curPathId2=path_id;
               }
               rtPosOld2.clear();
               rtPosOld2.addAll(rtPath);
               genRtPath(curPathSOld2,curPathEdgeOld2,rtPosOld2);
           }else {
               // For an id older than the history, every stored point and path is dropped.
               curPathEdgeOld2.reset();
               curPathSOld2.reset();

               curPathEdge2.reset();
               curPathS2.reset();
               rtPos2.clear();
               rtPosOld2.clear();
               if (curPathId2 != path_id){
                   curPathId2=path_id;
               }

           }

       }
        }
    }
    /**
     * Type 1 points go to pathEdge and type 2 points go to pathS. Any other type is skipped, but
     * it still changes the previous type. A type change opens a subpath with moveTo, and a
     * repeated type continues it with lineTo. preHC starts at 0, so the first point always opens a
     * subpath. Only whole quadruples are read: 10 entries give 2 points.
     */
    private void genRtPath(Path pathS,Path pathEdge,List<Integer> rtPos){
            int preX=0;
            int preY=0;
            int preHC=0;
            int pointCount = rtPos.size()/4;
            for (int i = 0; i < pointCount; i++) {
                int quadStart=i*4;
                int curX= rtPos.get(quadStart);
                int curY= rtPos.get(quadStart+1);
                int curHC= rtPos.get(quadStart+2);
                int curType= rtPos.get(quadStart+3);
                if(preHC!=curType){
                    //确定轨迹起点平移
                    Point convert = convertWorldLocToCanvasLoc(curX, curY);
                    if(curType==1){
                        pathEdge.moveTo(convert.x,convert.y);
                    } else if (curType==2) {
                        pathS.moveTo(convert.x,convert.y);
                    }
                }else {
                    //轨迹连续
                    if(curType==1){
                        appendTracePoint(preX,preY,curX,curY,pathEdge);
                    } else if (curType==2) {
                        appendTracePoint(preX,preY,curX,curY,pathS);
                    }
                }
                preX=curX;
                preY=curY;
                preHC=curType;
            }
    }
    /**
     * Moves to the given world point in the path matching the first quadruple's type. It then
     * seeds preHC with that type, so the first point draws a line from there. Fewer than 4 entries
     * draw nothing.
     */
    private void appendRtPath(Path pathS,Path pathEdge,List<Integer> rtPos,int preX,int preY){
        int i=0;
        if(rtPos.size()<4)return;
            Point convert = convertWorldLocToCanvasLoc(preX, preY);

            int preHC = rtPos.get(3);
            if(preHC==1){
                pathEdge.moveTo(convert.x,convert.y);
            } else if (preHC==2) {
                pathS.moveTo(convert.x,convert.y);
            }

            while (i<rtPos.size()/4) {
                int quadStart=i*4;
                int curX= rtPos.get(quadStart);
                int curY= rtPos.get(quadStart+1);
                int curHC= rtPos.get(quadStart+2);
                int curType= rtPos.get(quadStart+3);
                if(preHC!=curType){
                    //确定轨迹起点平移
                    Point convert2 = convertWorldLocToCanvasLoc(curX, curY);
                    if(curType==1){
                        pathEdge.moveTo(convert2.x,convert2.y);
                    } else if (curType==2) {
                        pathS.moveTo(convert2.x,convert2.y);
                    }
                }else {
                    //轨迹连续
                    if(curType==1){
                        appendTracePoint(preX,preY,curX,curY,pathEdge);
                    } else if (curType==2) {
                        appendTracePoint(preX,preY,curX,curY,pathS);
                    }
                }
                preHC=curType;

                i++;
            }
    }








    /**
     * lineTo starts from the path's current point, so only the current point shapes the segment.
     */
    private void appendTracePoint(int preX, int preY, int curX, int curY, Path path) {
// 将实际坐标转换为画布坐标
        Point convertCur = convertWorldLocToCanvasLoc(curX, curY);
        float endX = convertCur.x;
        float endY = convertCur.y;
        Point convertPre = convertWorldLocToCanvasLoc(preX, preY);
        float startX = convertPre.x;
        float startY = convertPre.y;
        path.lineTo(endX,endY);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Frames go to the holder whose surface this is.
        mSurfaceHolder = holder;
        isCanvasAvailable = true;
        // The thread is created once, and a later surfaceCreated reuses it.
        if (drawThread == null) {
            drawThread = new DrawThread(new WeakReference<>(this));
            try {
                drawThread.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void validate() {
        validate(false);
    }

    /**
     * true forces the map bitmap to be rebuilt on the next frame, and false leaves isMapEverDraw
     * unchanged.
     */
    public void validate(boolean needRegenMap) {
        isMapEverDraw = !needRegenMap && isMapEverDraw;
    }

    private void drawStaticElement() {
        if (!isCanvasAvailable)
            return;

        // A lastDrawTime of -1 marks the first frame, which records the time and draws. Later
        // frames are at least 70 ms apart, about 14 per second at most. Calls in between return
        // without locking the surface.
        long currentTime = SystemClock.elapsedRealtime();
        if (lastDrawTime == -1) {
            lastDrawTime = currentTime;
        } else {
            long drawInterval = currentTime - lastDrawTime;
            if (drawInterval < 70) {
                return;
            } else {
                lastDrawTime = currentTime;
            }
        }

        Canvas surfaceCanvas;
        try {
            // The hardware canvas is used from API 26 on. If it throws IllegalStateException, the
            // software canvas is used instead. A null canvas skips the frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                surfaceCanvas = mSurfaceHolder.lockHardwareCanvas();
            } else {
                surfaceCanvas = mSurfaceHolder.lockCanvas();
            }
        } catch (IllegalStateException e) {
            surfaceCanvas = mSurfaceHolder.lockCanvas();
        }
        if (surfaceCanvas == null) {
            return;
        }

        try {
            synchronized (pathLockObj) {
                // CLEAR wipes the last frame's pixels, and then the paint is left set to SRC_IN.
                cleanPaint.setXfermode(clearMode);
                surfaceCanvas.drawPaint(cleanPaint);
                cleanPaint.setXfermode(srcInMode);

                if (isDarkMode) {
                    if (isMapImage)
                        surfaceCanvas.drawColor(ColorConst.mapNightItemColor);
                    else
                        surfaceCanvas.drawColor(ColorConst.mapNightColor);
                } else {
                    if (isMapImage)
                        surfaceCanvas.drawColor(Color.WHITE);
                    else
                        surfaceCanvas.drawColor(ColorConst.mapLightColor);
                }
                // 平移画布
                surfaceCanvas.setMatrix(matrix);
                if (!isMapEverDraw) drawMapWallAndAreaColor();
                if (mMapBitmap != null) {
                    surfaceCanvas.drawBitmap(mMapBitmap, bitmapMatrix, mapPaint);
                }
                // 划分区域编辑模式下
                if (currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.SelectSplitArea
                        || currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Rename) {
                    genMaskBitmap();
                    // 描绘地图  绘制
                    if (mMaskBitmap != null) {
                        surfaceCanvas.drawBitmap(mMaskBitmap, bitmapMatrix, mapPaint);
                    }
                }

                drawTracePath(surfaceCanvas);
                drawPedestrianIcon(surfaceCanvas);

                //第一组
                drawForbidAndCleanArea(surfaceCanvas);
                //第二组
                surfaceCanvas.save();
                drawIcon(surfaceCanvas);
                drawIcon2(surfaceCanvas);
                //第三组
                drawCharge(surfaceCanvas);
                surfaceCanvas.restore();
                drawText(surfaceCanvas);
                drawDragLine(surfaceCanvas);

                // The canvas is posted inside the lock, and again from the catch if drawing
                // throws, so the surface is not left locked.
                unlockCanvas(surfaceCanvas);
            }
        } catch (Exception e) {
            unlockCanvas(surfaceCanvas);
        }
    }

    private void unlockCanvas(Canvas surfaceCanvas) {
        if (surfaceCanvas != null && mSurfaceHolder != null) {
            mSurfaceHolder.unlockCanvasAndPost(surfaceCanvas);
        }
    }

    /**
     * Returns null when there is no map data or only one byte. Here the trace is drawn after the
     * charger and the text. An IndexOutOfBoundsException from it is printed, and the bitmap is
     * still returned.
     */
    public Bitmap drawImage() {
        if (mapData == null || mapData.length <= 1)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // 平移画布
        canvas.setMatrix(matrix);
        if (isDarkMode) {
            if (isMapImage)
                canvas.drawColor(ColorConst.mapNightItemColor);
            else
                canvas.drawColor(ColorConst.mapNightColor);
        } else {
            if (isMapImage)
                canvas.drawColor(Color.WHITE);
            else
                canvas.drawColor(ColorConst.mapLightColor);
        }
        if (!isMapEverDraw)
            drawMapWallAndAreaColor();

        if (mMapBitmap != null) {
            canvas.drawBitmap(mMapBitmap, bitmapMatrix, mapPaint);
        }
        // 划分区域编辑模式下
        if (currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.SelectSplitArea
                || currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Rename) {
            genMaskBitmap();
            // 描绘地图  绘制
            if (mMaskBitmap != null) {
                canvas.drawBitmap(mMaskBitmap, bitmapMatrix, mapPaint);
            }
        }

        canvas.save();
        drawCharge(canvas);
        canvas.restore();
        drawText(canvas);
        drawForbidAndCleanArea(canvas);
        synchronized (pathLockObj) {
            try {
                drawTracePath(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            drawIcon(canvas);
        }
        return bitmap;
    }

    public Bitmap getMap() {
        return mMapBitmap;
    }

    private void autoAreaToggle(boolean isSelect) {
        if (mapData == null)
            return;
        if (currentMode == JMapEditMode.Split) {
            synchronized (edgePointLockObj) {
                if (isSelect) {
                    findEdgesPoint();
                    getCenterLinePoints(edgesPoint);
                } else {
                    edgesPoint.clear();
                    scannedPoints.clear();
                }
            }
        }
    }

    private void genMaskBitmap() {
        if (mapData == null)
            return;
        // The old mask is recycled before each rebuild, which happens every frame in the
        // area-editing modes.
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
            mMaskBitmap.recycle();
        }
        genSelectorAreaColor();
    }

    private void getValidAreaOffset() {
        xOffset = 0;
        yOffset = 0;
        if (mapData == null) {
            return;
        }
        // mapData rows hold mapHeight cells, which is why the names are swapped. Cells equal to
        // 127 are unknown and stay out of the bounding box.
        int width = mapHeight;
        int height = mapWidth;
        int xMax = -1;
        int xMin = Integer.MAX_VALUE;
        int yMax = -1;
        int yMin = Integer.MAX_VALUE;

        for (int i = 0; i < mapData.length; i++) {
            int x = i / width;
            int y = i % width;
            int newX = height - x - 1;
            int newY = y;
            int destIndex = newX * width + newY;
            if (destIndex < 0 || destIndex >= mapData.length)
                continue;
            newY = width - y - 1;

            int item = Byte.toUnsignedInt(mapData[i]);
            if (item != 127) {
                if (newX > xMax)
                    xMax = newX;
                if (newX < xMin)
                    xMin = newX;
                if (newY > yMax)
                    yMax = newY;
                if (newY < yMin)
                    yMin = newY;
            }
        }
        // Centers the bounding box of known cells. Example: on a 40 by 40 map, newX 10..20 and
        // newY 5..15 give averages of 15 and 10. So xOffset is 5 and yOffset is 10, each times
        // mapInRealityRatio. With no known cell, both offsets stay 0.
        if (xMin != Integer.MAX_VALUE && yMin != Integer.MAX_VALUE && xMax != -1 && yMax != -1) {
            float mapCenterX = mapWidth / 2.0f;
            float mapCenterY = mapHeight / 2.0f;
            float xAverage = (xMax + xMin) / 2.0f;
            float yAverage = (yMax + yMin) / 2.0f;
            xOffset = mapCenterX - xAverage;
            xOffset *= mapInRealityRatio;
            yOffset = mapCenterY - yAverage;
            yOffset *= mapInRealityRatio;
        }

    }


    /**
     * Cell codes: 255 is discovered, 0 is wall, 1 to 15 is an auto area drawn with
     * mapNormalColor[item - 1], 127 is unknown in the background color, and 138 is robot blue.
     * Cells with other codes keep their old mColor value, so mColor is reused between builds and
     * must be at least mapData.length long.
     */
    private void drawMapWallAndAreaColor() {
        try {
            mMapBitmap = null;
            validMapDataCount = 0;
            int unknownAreaColor = ColorConst.mapLightColor;
            if (isDarkMode) {
                if (isMapImage)
                    unknownAreaColor = ColorConst.mapNightItemColor;
                else
                    unknownAreaColor = ColorConst.mapNightColor;
            } else {
                if (isMapImage)
                    unknownAreaColor = Color.WHITE;
                else
                    unknownAreaColor = ColorConst.mapLightColor;
            }
            int width = mapHeight;
            int height = mapWidth;
            for (int i = 0; i < mapData.length; i++) {
                int x = i / width;
                int y = i % width;
                int newX = height - x - 1;
                int newY = y;
                // Reverses the row order. With width 3 and height 2, cell 0 (row 0, column 0)
                // lands at index 3, the start of the last row.
                int destIndex = newX * width + newY;
                if (destIndex < 0 || destIndex >= mapData.length)
                    continue;
                newY = width - y - 1;

                int item = Byte.toUnsignedInt(mapData[i]);
                if (item == 255) {
                    mColor[destIndex] = ColorConst.D1ProDiscoveryColor;

                }


                if (item == 0) {
                    //墙
                    mColor[destIndex] = ColorConst.wallColor;
                }
                if (item > 0 && item <= 15) {
                    //自动区域
                    mColor[destIndex] = ColorConst.mapNormalColor[item - 1];
                }
                if (item == 127) {
                    mColor[destIndex] = unknownAreaColor;
                }
                if (item == 138) {
                    int nx = y;
                    //信道
                    switch (nx % 3) {
                        case 0:
                            mColor[destIndex] = ColorConst.robotBlueColor;
                            break;
                        case 1:
                            mColor[destIndex] = ColorConst.robotBlueColor;
                            break;
                        default:
                            mColor[destIndex] = ColorConst.robotBlueColor;
                    }
                }
                if (item == -1) {
                    mColor[destIndex] = ColorConst.mapZoneColor;
                }
                if (item != 127) {
                    validMapDataCount++;
                }

            }

            // The pixel array is mapHeight wide and mapWidth tall. Rotating by -90 makes it
            // mapWidth by mapHeight.
            mMapBitmap = Bitmap.createBitmap(mColor, mapHeight, mapWidth, Bitmap.Config.ARGB_4444);
            mMapBitmap = adjustPhotoRotation(mMapBitmap, mapWidth, mapHeight);
            // Set only after a successful build. After an exception mMapBitmap stays null and the
            // next frame tries again.
            isMapEverDraw = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Bitmap adjustPhotoRotation(Bitmap bm, final int newW, final int newH) {
        rotateMatrix.reset();
        // The result's size comes from bm, and newW and newH are not read.
        rotateMatrix.setRotate(- 90);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), rotateMatrix, true);
    }

    /**
     * Only cells with codes 1 to 15 are written, so elsewhere mSelectColor keeps its old values.
     * mapData is read signed here, which gives the same 1 to 15 test as an unsigned read.
     */
    private void genSelectorAreaColor() {
        mMaskBitmap = null;
        int width = mapHeight;
        int height = mapWidth;
        for (int i = 0; i < mapData.length; i++) {
            int y = i % width;
            int x = i / width;
            int newX = height - x - 1;
            int newY = y;
            int destIndex = newX * width + newY;
            if (destIndex < 0 || destIndex >= mapData.length)
                continue;
            int item = mapData[i];
            if (item >= 1 && item <= 15) {
                if (selectSplitAreaIds.contains(item)) {
                    mSelectColor[destIndex] = ColorConst.mapTopLayerMaskColor;
                } else {
                    mSelectColor[destIndex] = Color.TRANSPARENT;
                }
            }
        }
        mMaskBitmap = Bitmap.createBitmap(mSelectColor, mapHeight, mapWidth, Bitmap.Config.ARGB_4444);
        mMaskBitmap = adjustPhotoRotation(mMaskBitmap, mapWidth, mapHeight);
    }

    /**
     * Draws the charger icon at a fixed pixel size, rotated with the map but not scaled with it.
     */
    private void drawCharge(Canvas canvas) {
        // Nothing is drawn while charging; this and the later isCharging check both skip the icon.
        if(isCharging && lastRobotPosX != -1 && lastRobotPosY != -1){
            return;
        }
        // A position of (0,0), or an array with fewer than two entries, counts as no charger
        // known.
        if (chargeHandlePos == null || chargeHandlePos.length <= 1 || (chargeHandlePos[0] == 0 && chargeHandlePos[1] == 0)) {
            return;
        }
        if (isCharging) {
            return;
        }
        int x = chargeHandlePos[0];
        int y = chargeHandlePos[1];

        // The forbid rect is drawn with the raw map coordinates, before they are converted to
        // canvas pixels below.
        drawChargeForbidRect(x, y, canvas);

        Point point = getAfterCanvasScaleAndTransPos(x, y);
        x = point.x;
        y = point.y;

        // The canvas matrix becomes rotation-only around the icon. It is not restored here, so
        // anything drawn later on this canvas uses this matrix.
        float mapRotateDegree = getRotateDegree();
        withoutScaleMatrix.reset();
        withoutScaleMatrix.setRotate(mapRotateDegree, x, y);
        canvas.setMatrix(withoutScaleMatrix);

        elementPaint.setColor(ColorConst.chargeBgColor);
        elementPaint.setStyle(Paint.Style.FILL);
        // Radius 28 px; the white bolt below spans 28 px wide and 42 px tall inside it.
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

    /**
     * Trace paths are drawn only in the listed modes. Each group is drawn under its own lock
     * (hisPathS or hisPathS2), so code that changes those paths must hold the same lock.
     */
    private void drawTracePath(Canvas canvas) {
        if (currentMode == JMapEditMode.None ||
                currentMode == JMapEditMode.SplitAreaClean ||
                currentMode == JMapEditMode.AreaClean ||
                currentMode == JMapEditMode.AddCurPoint ||
                currentMode == JMapEditMode.RESTRICT ||
                currentMode == JMapEditMode.HistoryDisplay
        ) {

            synchronized (hisPathS) {
                tracePathPaint.setColor(hisPathColor);
                //sp1
                tracePathPaint.setPathEffect(null);
                // S-shaped paths are drawn with no path effect, so they keep sharp corners. Edge
                // paths below use cornerPathEffect. Within each kind, history is drawn first and
                // the current path last, on top.
                canvas.drawPath(hisPathS, tracePathPaint);//历史S型清扫路径
                canvas.drawPath(curPathSOld, tracePathPaint);//非暂停时切换过S型清扫模式的路径
                canvas.drawPath(curPathS, tracePathPaint);//暂停模式路径
                //sp2
                tracePathPaint.setPathEffect(cornerPathEffect);
                canvas.drawPath(hisPathEdge, tracePathPaint);//历史边沿清扫路径
                canvas.drawPath(curPathEdgeOld, tracePathPaint);//非暂停时S型模式生成的边沿路径
                canvas.drawPath(curPathEdge, tracePathPaint);
            }

            synchronized (hisPathS2) {
                // The second path group is always blue, whatever hisPathColor is.
                tracePathPaint.setColor(Color.BLUE);
                //sp1
                tracePathPaint.setPathEffect(null);
                canvas.drawPath(hisPathS2, tracePathPaint);//历史S型清扫路径
                canvas.drawPath(curPathSOld2, tracePathPaint);//非暂停时切换过S型清扫模式的路径
                canvas.drawPath(curPathS2, tracePathPaint);//暂停模式路径
                //sp2
                tracePathPaint.setPathEffect(cornerPathEffect);
                canvas.drawPath(hisPathEdge2, tracePathPaint);//历史边沿清扫路径
                canvas.drawPath(curPathEdgeOld2, tracePathPaint);//非暂停时S型模式生成的边沿路径
                canvas.drawPath(curPathEdge2, tracePathPaint);
            }
        }
    }

    private void drawPedestrianIcon(Canvas canvas){
        if(!pedestrianList.isEmpty()){
            Point point;
            for (PedestrianDetectionDto d:pedestrianList) {
                point = convertWorldLocToCanvasLoc(d.getX(), d.getY());
                // The marker is a 400 x 400 box centred on the converted position, drawn with the
                // canvas matrix in effect.
                deleteRed.setBounds(point.x - 200, point.y - 200, point.x + 200, point.y + 200);
                deleteRed.draw(canvas);
            }
        }
    }

    private void drawForbidAndCleanArea(Canvas canvas) {
        elementPaint.setTextAlign(Paint.Align.CENTER);

        // Rotation is cut down to a multiple of 90, truncating toward zero: 135 gives 1, so 90;
        // -135 gives -90.
        int rotate = (int) (getRotateDegree() / 90f);
        @SuppressLint("DrawAllocation")
        int curRotate = rotate * 90;

        if ((currentMode == JMapEditMode.None ||
                currentMode == JMapEditMode.AddCleanArea ||
                currentMode == JMapEditMode.AddForbidArea ||
                currentMode == JMapEditMode.SelectForbidArea ||
                currentMode == JMapEditMode.AreaClean ||
                currentMode == JMapEditMode.SplitAreaClean ||
                currentMode == JMapEditMode.AddCurPoint ||
                currentMode == JMapEditMode.HistoryDisplay) &&
                forbidAreaList.size() > 0) {
            for (int i = 0; i < forbidAreaList.size(); i++) {
                SweepArea f = forbidAreaList.get(i);
                List<List<Integer>> points = f.getVertexs();
                if (points == null) {
                    continue;
                }

                if(isForbidLineArea(f)){
                    //禁扫线
                    drawForbidLine(f, canvas, i, curRotate);
                }else {
                    //禁扫区
                    drawAreaShapeAndPoint(f, JMapEditMode.AddForbidArea, canvas, i, curRotate);
                }

                // getCenterOfGravityPoint writes its result into cachePoint, which is shared. Read
                // it at once, before another call overwrites it.
                getCenterOfGravityPoint(points);
                int centerX = cachePoint[0], centerY = cachePoint[1];
                // The selected mark is a filled circle of radius m10 with a white tick drawn over
                // it.
                if (currentMode == JMapEditMode.SelectForbidArea) {
                    if (selectPolygonAreaIds.contains(f.getId())) {
                        elementPaint.setStyle(Paint.Style.FILL);
                        elementPaint.setColor(ColorConst.forbidSweepColorSolid);

                        canvas.drawCircle(centerX, centerY, m10, elementPaint);
                        elementPaint.setColor(Color.WHITE);
                        elementPaint.setStyle(Paint.Style.STROKE);
                        elementPaint.setStrokeWidth(mapInRealityRatio);
                        path.reset();
                        path.moveTo(centerX - m4, centerY);
                        path.lineTo(centerX - mapInRealityRatio, centerY + m4);
                        path.lineTo(centerX + m5, centerY - m4);
                        canvas.drawPath(path, elementPaint);
                    }
                }
            }
        }

        //清扫区域
        if ((currentMode == JMapEditMode.AddCleanArea ||
                currentMode == JMapEditMode.SelectCleanArea ||
                currentMode == JMapEditMode.AreaClean ||
                currentMode == JMapEditMode.HistoryDisplay) &&
                cleanAreaList.size() > 0) {
            for (int i = 0; i < cleanAreaList.size(); i++) {
                SweepArea f = cleanAreaList.get(i);
                List<List<Integer>> points = f.getVertexs();
                if (points == null) {
                    continue;
                }

                // While cleaning, only clean areas whose id is selected are drawn.
                if (isCleaning && !selectPolygonAreaIds.contains(f.getId())) {
                    continue;
                }
                drawAreaShapeAndPoint(f, JMapEditMode.AddCleanArea, canvas, i, curRotate);

                int textX, textY;
                // With 5 vertices, the label centre is the centroid of the transformed points,
                // because the label is drawn with an identity matrix. Otherwise it is the centre
                // of textRect as it stands when this runs.
                if (points.size() == 5) {
                    getCenterOfGravityPoint(getAfterScaleAndTransPoints(points));
                    textX = cachePoint[0];
                    textY = cachePoint[1];
                } else {
                    textX = (int) textRect.centerX();
                    textY = (int) textRect.centerY();
                }

                String tag = f.getTag();
                if (tag == null) {
                    tag = "";
                }

                // The label falls back from name to tag, and then to "".
                String sweepTag = f.getName();
                if (sweepTag == null) {
                    sweepTag = tag;
                }

                if (currentMode == JMapEditMode.AddCleanArea ||
                        currentMode == JMapEditMode.AreaClean ||
                        currentMode == JMapEditMode.SelectCleanArea) {
                    // Labels are drawn in screen pixels at size 40. save/restore keeps the
                    // identity matrix from leaking into later areas.
                    canvas.save();
                    withoutScaleMatrix.reset();
                    canvas.setMatrix(withoutScaleMatrix);

                    elementPaint.setTextSize(40);
                    // If the name is empty, the tag is measured instead. The box is twice the
                    // measured text size, centred on the label point.
                    String boundsText = TextUtils.isEmpty(sweepTag) ? tag : sweepTag;
                    elementPaint.getTextBounds(boundsText, 0, boundsText.length(), pointRect);
                    int tagWidth = pointRect.width();
                    int tagHeight = pointRect.height();
                    textRect.set(textX - tagWidth, textY - tagHeight, textX + tagWidth, textY + tagHeight);

                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();
                    // Centres the text vertically in textRect. Example: top 100, bottom 140,
                    // fm.top -38, fm.bottom 10 gives (240 - 10 + 38) / 2 = 134.
                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    canvas.drawText(sweepTag, textRect.centerX(), baseline, elementPaint);
                    if (currentMode == JMapEditMode.AddCleanArea && points.size() == 4) {
                        // Sides are taken from the raw vertices 0-1 and 1-2, not the transformed
                        // ones, and divided by 1000 to give metres.
                        int xA = points.get(0).get(0);
                        int yA = points.get(0).get(1);

                        int xB = points.get(1).get(0);
                        int yB = points.get(1).get(1);

                        int xD = points.get(2).get(0);
                        int yD = points.get(2).get(1);

                        double distanceAB = getDistance(xA, yA, xB, yB);
                        double distanceAD = getDistance(xB, yB, xD, yD);

                        float width = (float) (Math.max(distanceAB, distanceAD) / 1000.0);
                        float height = (float) (Math.min(distanceAB, distanceAD) / 1000.0);

                        // Locale.US keeps '.' as the decimal mark. The shorter side comes first:
                        // sides 2500 and 1200 give "1.2m x 2.5m".
                        @SuppressLint("DefaultLocale")
                        String areaText = String.format(Locale.US, "%.1fm x %.1fm", height, width);
                        elementPaint.getTextBounds(areaText, 0, areaText.length(), pointRect);
                        int detailWidth = pointRect.width();
                        int detailHeight = pointRect.height();

                        // The size line sits 10 px below the name box.
                        float areaTextY = textRect.bottom + 10;
                        textRect.set(textX - detailWidth, areaTextY - detailHeight,
                                textX + detailWidth, areaTextY + detailHeight);

                        Paint.FontMetricsInt areaMetrics = elementPaint.getFontMetricsInt();
                        int areaBaseline = (int) ((textRect.bottom + textRect.top - areaMetrics.bottom
                                - areaMetrics.top) / 2);
                        canvas.drawText(areaText, textRect.centerX(), areaBaseline, elementPaint);
                    }

                    if ((currentMode == JMapEditMode.SelectCleanArea ||
                            currentMode == JMapEditMode.AreaClean) &&
                            selectPolygonAreaIds.contains(f.getId())
                    ) {
                        // The selected icon is a 60 px square centred on textX, 10 px below the
                        // last text box.
                        int selectY = (int) (textRect.bottom + 10);
                        int selectHeight = 60;
                        roomSelected.setBounds(textX - selectHeight / 2, selectY,
                                textX + selectHeight / 2, (int) (textRect.bottom + selectHeight + 10));

                        roomSelected.draw(canvas);
                    }

                    canvas.restore();
                }
            }
        }

        if (currentMode == JMapEditMode.AddCarpetArea && carpetAreaList.size() > 0) {
            for (int i = 0; i < carpetAreaList.size(); i++) {
                SweepArea f = carpetAreaList.get(i);
                List<List<Integer>> points = f.getVertexs();
                if (points == null) {
                    continue;
                }
                drawAreaShapeAndPoint(f, JMapEditMode.AddCarpetArea, canvas, i, curRotate);

                getCenterOfGravityPoint(points);
                int centerX = cachePoint[0], centerY = cachePoint[1];
                // The carpet label is drawn only if the centroid lies inside the polygon. For
                // concave shapes the centroid can fall outside.
                boolean isInPolygon = isPointPassPolygon(centerX, centerY, points);
                if (isInPolygon) {
                    String tag = f.getTag();
                    if (tag == null) {
                        tag = "";
                    }

                    String sweepTag = f.getName();
                    if (sweepTag == null) {
                        sweepTag = tag;
                    }

                    // Text size is not set here; it uses whatever elementPaint last held.
                    elementPaint.getTextBounds(sweepTag, 0, sweepTag.length(), pointRect);
                    int tagWidth = pointRect.width();
                    int tagHeight = pointRect.height();
                    textRect.set(centerX - tagWidth, centerY - tagHeight, centerX + tagWidth, centerY + tagHeight);

                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(mapInRealityRatio * 0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();
                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    canvas.drawText(sweepTag, textRect.centerX(), baseline, elementPaint);
                }
            }
        }

        // (0,0) counts as no point-clean position set.
        if ((currentMode == JMapEditMode.AddCurPoint || currentMode == JMapEditMode.HistoryDisplay) && !pointCleanPos.equals(0, 0)) {
            // A position past the map width or height is reset to the map centre. This changes
            // pointCleanPos itself, so the reset lasts beyond this frame.
            if(pointCleanPos.x>mapWidthInMM || pointCleanPos.y>mapHeightInMM){
                pointCleanPos.x = mapWidthInMM/2;
                pointCleanPos.y = mapHeightInMM/2;
            }
            int x = pointCleanPos.x, y = pointCleanPos.y;

            //点状区域为正方形
            int sideSize = isCurPointClean?curPointCleanEdgePixel:pointCleanEdgePixel;// 点清扫方框边长（像素）

            float halfSide = sideSize / 2.0f; // 半边长（像素）
            float left = x - halfSide;
            float top = y - halfSide;
            float right = x + halfSide;
            float bottom = y + halfSide;

            //四边都超出地图则不画了
            if( left<0 && top<0 && right>mapWidthInMM && bottom>mapHeightInMM){
                return;
            }

            icLocate.setBounds((int)left, (int)top, (int)right, (int)bottom);
            icLocate.draw(canvas);

            if (currentMode == JMapEditMode.AddCurPoint) {
                // The size text is drawn only when both map dimensions are above 1.
                if (mapWidth > 1 && mapHeight > 1) {
                    canvas.save();
                    forbidMatrix.reset();
                    canvas.setMatrix(forbidMatrix);

                    elementPaint.setTextSize(40);

                    // Example: a side of 1500 gives 1.5.
                    float sideLength = (halfSide * 2.0f) / 1000.0f; // 总边长(米)

                    // 文本内容（尺寸）
                    @SuppressLint("DefaultLocale")
                    String areaText = String.format(Locale.US, "%.2fm x %.2fm", sideLength, sideLength).replace("0m", "m");

                    Point point = getAfterCanvasScaleAndTransPos(x, y);
                    // The text box is 400 x 400 around the point in canvas pixels, drawn with the
                    // identity matrix set just above.
                    textRect.set(point.x - 200, point.y - 200, point.x + 200, point.y + 200);

                    elementPaint.setColor(Color.BLACK);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();
                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    canvas.drawText(areaText, textRect.centerX(), baseline, elementPaint);
                    canvas.restore();
                }
            }
        }
    }

    private void drawForbidLine(SweepArea area, Canvas canvas, int index, int mapRotateDegree) {
        // Held for the whole draw, so the area list is not changed while paths and the shared
        // paint are in use.
        synchronized (forbidAreaList) {
            List<List<Integer>> vertexs = area.getVertexs();

            // Only four-cornered areas are drawn. The fill uses the solid stroke colour.
            if (vertexs != null && vertexs.size() == 4) {
                float x1 = vertexs.get(0).get(0);
                float y1 = vertexs.get(0).get(1);
                float x2 = vertexs.get(1).get(0);
                float y2 = vertexs.get(1).get(1);
                float x3 = vertexs.get(2).get(0);
                float y3 = vertexs.get(2).get(1);
                float x4 = vertexs.get(3).get(0);
                float y4 = vertexs.get(3).get(1);

                int fillColor = ColorConst.forbidSweepColor; //禁扫区颜色
                int strokeColor = ColorConst.forbidSweepColorSolid;

                path.reset();
                path.moveTo(x1, y1);
                path.lineTo(x2, y2);
                path.lineTo(x3, y3);
                path.lineTo(x4, y4);
                path.close();

                elementPaint.setStyle(Paint.Style.FILL);
                elementPaint.setColor(strokeColor);
                canvas.drawPath(path, elementPaint);


                if (currentMode == JMapEditMode.AddForbidArea) {

                    List<Float> area1 = virtualWallRect.get(area.getId());
                    // Handles need exactly four x,y pairs (8 floats) for this area id. Without
                    // them the area stays filled but gets no outline or handles.
                    if (area1 == null || area1.size() != 8) {
                        return;
                    }

                    for (int i = 0; i < area1.size(); i++) {
                        tmpLineArrTrans[i] = area1.get(i);
                    }

                    if (index == selectPolygonAreaIndex) {
                        path.reset();
                        path.moveTo(tmpLineArrTrans[0], tmpLineArrTrans[1]);
                        path.lineTo(tmpLineArrTrans[2], tmpLineArrTrans[3]);
                        path.lineTo(tmpLineArrTrans[4], tmpLineArrTrans[5]);
                        path.lineTo(tmpLineArrTrans[6], tmpLineArrTrans[7]);
                        path.close();


                        elementPaint.setPathEffect(dashPathEffect);
                        elementPaint.setStyle(Paint.Style.STROKE);
                        elementPaint.setColor(strokeColor); //描边
                        elementPaint.setStrokeWidth(mapInRealityRatio);

                        canvas.drawPath(path, elementPaint);

                        elementPaint.setPathEffect(null);
                    }

                    float center2D1X = tmpLineArrTrans[0];
                    float center2D1Y = tmpLineArrTrans[1];

                    float startPointX2 = center2D1X + 400;
                    float startPointY2 = center2D1Y;
                    double yawRotationAngle = cosDegree(tmpLineArrTrans[2], tmpLineArrTrans[3], center2D1X, center2D1Y,
                        startPointX2, startPointY2);

                    int rotateDirection = rotateDirection(tmpLineArrTrans[2], tmpLineArrTrans[3], center2D1X, center2D1Y,
                        startPointX2, startPointY2);
                    // The sign of rotateDirection picks which way the half turn is applied. When
                    // it is 0, the angle is only negated.
                    if (rotateDirection > 0) {
                        //往左转
                        yawRotationAngle = yawRotationAngle - 180;
                    } else if (rotateDirection < 0) {
                        //往右转
                        yawRotationAngle = yawRotationAngle + 180;
                    }
                    yawRotationAngle = -1*yawRotationAngle;

                    canvas.save();
                    // Every pair is mapped to view coordinates. Only pair 0 gets the delete icon
                    // and pair 2 the scale icon.
                    for (int i = 0; i < tmpLineArrTrans.length/2; i++) {
                        //数值转化
                        int pairStart = 2 * i;
                        Point point = getAfterCanvasScaleAndTransPos(tmpLineArrTrans[pairStart], tmpLineArrTrans[pairStart + 1]);

                        int ptPuX = point.x;
                        int ptPuY = point.y;
                        //绘制裁剪框

                        if (index == selectPolygonAreaIndex && i == 0) {
                            withoutScaleMatrix.reset();
                            // setMatrix replaces the whole canvas matrix, so the handle is drawn
                            // without the map's scale. It is rotated about its own centre by the
                            // edge angle plus the map rotation. The restore below brings the map
                            // transform back.
                            withoutScaleMatrix.setRotate((float) yawRotationAngle + mapRotateDegree, ptPuX, ptPuY);
                            canvas.setMatrix(withoutScaleMatrix);
                            // Icons are 60 by 60 pixels centred on the point. For example, (100,
                            // 200) gives the box (70, 170, 130, 230).
                            pointRect.set((int) (ptPuX - 30), (int) (ptPuY - 30), (int) (ptPuX + 30), (int) (ptPuY + 30));
                            deleteRed.setBounds(pointRect);
                            deleteRed.draw(canvas);

                        }

                        if (index == selectPolygonAreaIndex && i == 2) {
                            withoutScaleMatrix.reset();
                            withoutScaleMatrix.setRotate((float) yawRotationAngle + mapRotateDegree, ptPuX, ptPuY);
                            canvas.setMatrix(withoutScaleMatrix);
                            pointRect.set((int) (ptPuX - 30), (int) (ptPuY - 30), (int) (ptPuX + 30), (int) (ptPuY + 30));
                            scaleRed.setBounds(pointRect);
                            scaleRed.draw(canvas);
                        }
                    }
                    canvas.restore();
                }
            }
        }
    }

    private void drawAreaShapeAndPoint(SweepArea sweepArea, JMapEditMode editMode,
        Canvas canvas, int index,
        int mapRotateDegree) {
        List<List<Integer>> vertexs = sweepArea.getVertexs();

        // Fewer than four vertices draws nothing and leaves textRect unchanged.
        if (vertexs == null || vertexs.size() < 4) {
            return;
        }
        //裁剪框归一化的框线坐标, Points最小也为4
        int fillColor;
        int strokeColor;
        path.reset();

        int size = vertexs.size();
        int ptX;
        int ptY;
        float minX = 100000;
        float maxX = -1;
        float minY = 100000;
        float maxY = -1;
        //禁扫区
        boolean isForbid = false;

        ///绘制裁剪矩形
        for (int i = 0; i < size; i++) {
            //判断是否存在该属性
            if (vertexs.get(i).size() < 2) {
                // A vertex without both coordinates stops the draw before anything is painted.
                // textRect is also left unchanged.
                return;
            }

            int tempX = vertexs.get(i).get(0);
            int tempY = vertexs.get(i).get(1);

            //数值转化
            Point point = getAfterCanvasScaleAndTransPos(tempX, tempY);

            ptX = point.x;
            ptY = point.y;


            if (ptX > maxX) {
                maxX = ptX;
            }

            if (ptX < minX) {
                minX = ptX;
            }

            if (ptY > maxY) {
                maxY = ptY;
            }

            if (ptY < minY) {
                minY = ptY;
            }


            if (i == 0) {
                // The path uses raw map coordinates, which the canvas transform then maps. The
                // min/max bounds use the converted view coordinates instead.
                path.moveTo(tempX, tempY);
            } else {
                path.lineTo(tempX, tempY);
                if (i == size - 1) {
                    path.close();
                }
            }
        }

        //填充

        fillColor = ColorConst.sweepOnceColor;  //清扫区颜色
        strokeColor = ColorConst.sweepOnceColorSolid;  //清扫区颜色
        // Forbid mode overrides the colour by activity. "normal" is sweep once, "depth" is sweep
        // twice, and any other value is temporary.
        if (editMode == JMapEditMode.AddForbidArea) {
            fillColor = ColorConst.forbidSweepColor; //禁扫区颜色
            strokeColor = ColorConst.forbidSweepColorSolid;
            isForbid = true;
        } else if (editMode == JMapEditMode.AddCleanArea ||
            editMode == JMapEditMode.AddCarpetArea) {

            if ("normal".equals(sweepArea.getActive())) {
                fillColor = ColorConst.sweepOnceColor;  //清扫一次
                strokeColor = ColorConst.sweepOnceColorSolid;
            } else if ("depth".equals(sweepArea.getActive())) {
                fillColor = ColorConst.sweepTwiceColor;
                strokeColor = ColorConst.sweepTwiceColorSolid;
            } else {
                fillColor = ColorConst.sweepTmpColor;
                strokeColor = ColorConst.sweepTmpColorSolid;
            }
        }


        elementPaint.setStyle(Paint.Style.FILL);
        elementPaint.setColor(fillColor);
        canvas.drawPath(path, elementPaint);

        elementPaint.setStyle(Paint.Style.STROKE);
        elementPaint.setColor(strokeColor); //描边
        elementPaint.setStrokeWidth(mapInRealityRatio);
        canvas.drawPath(path, elementPaint);

        // Forbid areas only get their corner handles while the view itself is in forbid editing
        // mode.
        if (editMode == JMapEditMode.AddForbidArea && currentMode != JMapEditMode.AddForbidArea) {
            return;
        }

        //绘制裁剪框角点

        float center2D1X = vertexs.get(0).get(0);
        float center2D1Y = vertexs.get(0).get(1);
        float startPointX = vertexs.get(1).get(0);
        float startPointY = vertexs.get(1).get(1);

        // The reference point lies on the horizontal through vertex 0. The result is negated and
        // the map rotation added, so handles follow the edge from vertex 0 to vertex 1 on the
        // rotated map.
        double yawRotationAngle = -1 * cosDegreeByCenter(center2D1X, center2D1Y, startPointX, startPointY,
                center2D1X + 400, center2D1Y) + mapRotateDegree;

        // The % keeps the sign, so -370 becomes -10 and not 350.
        yawRotationAngle = (float) yawRotationAngle % 360;

        canvas.save();


        //根据数组大小分别处理
        if (vertexs.size() > 4) {
            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setColor(strokeColor);
            for (int i = 0; i < vertexs.size(); i++) {
                //数值转化
                Point point = getAfterCanvasScaleAndTransPos(vertexs.get(i).get(0), vertexs.get(i).get(1));

                int ptPuX = point.x;
                int ptPuY = point.y;
                //绘制裁剪框

                withoutScaleMatrix.reset();
                withoutScaleMatrix.setRotate((float) yawRotationAngle, ptPuX, ptPuY);
                canvas.setMatrix(withoutScaleMatrix);

                if (index == selectPolygonAreaIndex) {

                    if (i == 0) {
                        pointRect.set(ptPuX - 30, ptPuY - 30, ptPuX + 30, ptPuY + 30);
                        if (isForbid) {
                            deleteRed.setBounds(pointRect);
                            deleteRed.draw(canvas);
                        } else {
                            deleteBlue.setBounds(pointRect);
                            deleteBlue.draw(canvas);
                        }
                    } else {
                        elementPaint.setColor(strokeColor);
                        elementPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(ptPuX, ptPuY, 20, elementPaint);
                    }
                }
            }
        } else {

            for (int i = 0; i < vertexs.size(); i++) {
                //数值转化
                Point point = getAfterCanvasScaleAndTransPos(vertexs.get(i).get(0), vertexs.get(i).get(1));

                int ptPuX = point.x;
                int ptPuY = point.y;
                //绘制裁剪框

                withoutScaleMatrix.reset();
                withoutScaleMatrix.setRotate((float) yawRotationAngle, ptPuX, ptPuY);
                canvas.setMatrix(withoutScaleMatrix);

                if (index == selectPolygonAreaIndex && i == 0) {
                    pointRect.set(ptPuX - 30, ptPuY - 30, ptPuX + 30, ptPuY + 30);
                    if (isForbid) {
                        deleteRed.setBounds(pointRect);
                        deleteRed.draw(canvas);
                    } else {
                        deleteBlue.setBounds(pointRect);
                        deleteBlue.draw(canvas);
                    }
                }

                //旋转角
                if (index == selectPolygonAreaIndex && i == 1) {
                    pointRect.set(ptPuX - 30, ptPuY - 30, ptPuX + 30, ptPuY + 30);
                    if (isForbid) {
                        rotateRed.setBounds(pointRect);
                        rotateRed.draw(canvas);
                    } else {
                        rotateBlue.setBounds(pointRect);
                        rotateBlue.draw(canvas);
                    }

                }

                //伸缩点
                if (index == selectPolygonAreaIndex && i == 2) {
                    pointRect.set(ptPuX - 30, ptPuY - 30, ptPuX + 30, ptPuY + 30);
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

        canvas.restore();
        // Screen-space bounding box of the area, built from the converted vertices. It is only
        // updated when the whole area was drawn.
        textRect.set(minX, minY, maxX, maxY);
    }
    
    private void drawText(Canvas canvas) {
        // Labels appear only in these edit modes; in any other mode nothing is drawn.
        if (currentMode != JMapEditMode.AreaInfo &&
                currentMode != JMapEditMode.SplitAreaClean &&
                currentMode != JMapEditMode.Split &&
                currentMode != JMapEditMode.SelectSplitArea &&
                currentMode != JMapEditMode.Combine &&
                currentMode != JMapEditMode.Rename) {
            return;
        }
        if (roomCenterPointMap == null) return;
        if (null == areaBeansList || areaBeansList.size() <= 0) return;
        canvas.save();
        // Labels are drawn with an identity matrix so they keep a fixed pixel size at any zoom.
        // Map positions are converted to screen positions by getAfterCanvasScaleAndTransPos
        // instead, and restore() at the end brings back the map matrix.
        withoutScaleMatrix.reset();
        canvas.setMatrix(withoutScaleMatrix);
        // Iterating from the end means the first area in the list is drawn last, so its label
        // lands on top where labels overlap.
        for (int i = areaBeansList.size() - 1; i >= 0; i--) {
            AutoAreaValue areaBean = areaBeansList.get(i);
            Point roomPoint = roomPointMap.get(areaBean.getId());
            if (roomPoint == null)
                continue;
            Point point = getAfterCanvasScaleAndTransPos((int) (roomPoint.x * mapInRealityRatio), (int) (roomPoint.y * mapInRealityRatio));
            int px = point.x;
            int py = point.y;

            if(!countDown.isEmpty()){
                CountDownDto countDownDto = null;
                int p = -1;
                for (int j = 0; j < countDown.size(); j++) {
                    CountDownDto dto = countDown.get(j);
                    if(dto.getId() == areaBean.getId()){
                        countDownDto = dto;
                        p = j;
                        break;
                    }
                }
                if(countDownDto != null){
                    // The label shows the area's 1-based position in countDown, not its id; only
                    // the first entry with a matching id is used.
                    String text = (p+1)+"";
                    roomNamePaint.setTextSize(30);
                    roomNamePaint.getTextBounds(text, 0, text.length(), pointRect);
                    int width = pointRect.width();
                    int height = pointRect.height();
                    String name = countDownDto.getName();
                    roomNamePaint.setTextSize(50);
                    roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);
                    int nameWidth = pointRect.width();
                    int nameHeight = pointRect.height();
                    String timeStr = "";
                    int status = countDownDto.getStatus();//0 等待清扫 1 正在清扫 2 清扫完成
                    int remainTime = countDownDto.getRemain_time();
                    if(status == 0){
                        timeStr = "等待清扫";
                        roomNamePaint.getTextBounds(timeStr, 0, timeStr.length(), pointRect);
                    }else if(status == 1){
                        timeStr = remainTime + "min";
                        roomNamePaint.getTextBounds(timeStr, 0, timeStr.length(), pointRect);
                    }else if(status == 2){
                        timeStr = "已清扫";
                        roomNamePaint.getTextBounds(timeStr, 0, timeStr.length(), pointRect);
                    }
                    // If status is not 0, 1 or 2, timeStr stays empty and pointRect still holds
                    // the name bounds, so the time line is sized like the name.
                    int timeWidth = pointRect.width();
                    int timeHeight = pointRect.height();
                    // The index text width doubles as the circle radius. Example: index width 16,
                    // name 120x36 and time 100x36 give textWidth 32+30+120 = 182 and textHeight
                    // 36+30+36 = 102. The bubble is then 182+72+20 = 274 wide and 204 tall,
                    // centred on px, py.
                    int textWidth = Math.max(10, width*2) + 30 + Math.max(timeWidth,nameWidth);
                    int textHeight = Math.max(nameHeight, width*2) + 30 + Math.max(timeHeight, 10);
                    textRect.set(px - (textWidth+nameHeight*2+20)/2f, py - textHeight*1f,
                            px + (textWidth+nameHeight*2+20)/2f, py + textHeight*1f);

                    // First pass fills a path 1 px larger than the bubble with a radius-20 shadow.
                    // Corners are 20 px quadratic curves, and the bottom edge has a pointer
                    // reaching 23 px to each side of centre and 23 px down.
                    roomNamePaint.setShadowLayer(20, 0, 0, ColorConst.roomUnderLayer);
                    textPath.reset();
                    shadowRect.set(textRect.left - 1, textRect.top - 1, textRect.right + 1, textRect.bottom + 1);
                    textPath.moveTo(shadowRect.left, shadowRect.top + 20);
                    textPath.quadTo(shadowRect.left, shadowRect.top, shadowRect.left + 20, shadowRect.top);
                    textPath.lineTo(shadowRect.right - 20, shadowRect.top);
                    textPath.quadTo(shadowRect.right, shadowRect.top, shadowRect.right, shadowRect.top + 20);
                    textPath.lineTo(shadowRect.right, shadowRect.bottom - 20);
                    textPath.quadTo(shadowRect.right, shadowRect.bottom, shadowRect.right - 20, shadowRect.bottom);
                    textPath.lineTo(shadowRect.centerX() + 20 + 3, shadowRect.bottom);
                    textPath.lineTo(shadowRect.centerX(), shadowRect.bottom + 20 + 3);
                    textPath.lineTo(shadowRect.centerX() - 20 - 3, shadowRect.bottom);
                    textPath.lineTo(shadowRect.left + 20, shadowRect.bottom);
                    textPath.quadTo(shadowRect.left, shadowRect.bottom, shadowRect.left, shadowRect.bottom - 20);
                    textPath.close();
                    roomNamePaint.setStyle(Paint.Style.FILL);
                    roomNamePaint.setColor(Color.WHITE);
                    canvas.drawPath(textPath, roomNamePaint);

                    // Radius 0 removes the shadow layer; without this, every later draw with this
                    // shared paint would also cast a shadow.
                    roomNamePaint.setShadowLayer(0, 0, 0, ColorConst.roomUnderLayer);
                    roomNamePaint.setStyle(Paint.Style.FILL);
                    roomNamePaint.setColor(Color.WHITE);
                    int paddingWidth= 10;
                    // positions are taken from the bubble before textRect is reused for the texts
                    float left = textRect.left;
                    float top = textRect.top;
                    // The circle's left edge sits paddingWidth in from the bubble edge, and
                    // circleY lines it up with the middle of the name line.
                    float circleX = left + paddingWidth + width;
                    float contentTop = top + paddingWidth;
                    float circleY = contentTop + nameHeight/2f;
                    canvas.drawCircle(circleX, circleY, width, roomNamePaint);

                    roomNamePaint.setTextSize(30);
                    roomNamePaint.setTextAlign(Paint.Align.CENTER);
                    roomNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    roomNamePaint.setStrokeWidth(0.5f);
                    roomNamePaint.setColor(ColorConst.roomNameText);

                    float indexLeft = circleX + width/2f;
                    float indexRight = indexLeft + width;
                    textRect.set(indexLeft,
                            circleY - height/2f,
                            indexRight,
                            circleY - height/2f + height);
                    Paint.FontMetricsInt fontMetrics1 = roomNamePaint.getFontMetricsInt();
                    // Subtracting the font metrics' top and bottom from the rect edges and halving
                    // centres the glyph box vertically in textRect, giving the baseline for
                    // drawText.
                    int y11 = (int) ((textRect.bottom + textRect.top - fontMetrics1.bottom - fontMetrics1.top) / 2f);
                    canvas.drawText(text, textRect.centerX(),y11,roomNamePaint);

                    roomNamePaint.setTextSize(50);
                    float textLeft = indexRight + paddingWidth;
                    float nameBottom = contentTop + nameHeight;
                    textRect.set(textLeft,
                            contentTop,
                            nameWidth + textLeft,
                            nameBottom);
                    Paint.FontMetricsInt fontMetrics = roomNamePaint.getFontMetricsInt();
                    int y = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                    canvas.drawText(name, textRect.centerX(),y,roomNamePaint);
                    float timeTop = nameBottom + paddingWidth;
                    // The icon is a paddingWidth square centred on circleX and on the middle of
                    // the time line.
                    float iconLeft = circleX - paddingWidth/2f;
                    float iconTop = timeHeight/2f + timeTop - paddingWidth/2f;
                    roomSelected.setBounds((int) iconLeft,
                            (int) iconTop,
                            (int) (iconLeft + paddingWidth),
                            (int) (paddingWidth + iconTop));
                    roomSelected.draw(canvas);

                    roomNamePaint.setTextSize(50);
                    textRect.set(textLeft,
                            timeTop,
                            timeWidth + textLeft,
                            timeHeight + timeTop);
                    Paint.FontMetricsInt fontMetrics2 = roomNamePaint.getFontMetricsInt();
                    int y2 = (int) ((textRect.bottom + textRect.top - fontMetrics2.bottom - fontMetrics2.top) / 2f);
                    canvas.drawText(timeStr, textRect.centerX(),y2,roomNamePaint);
                    // An area with a countdown entry gets only the bubble; areas with no matching
                    // entry fall through to the plain name label below.
                    continue;
                }
            }

            // the area name wins over the tag
            String name = "";
            String tag = areaBean.getTag();
            if (!TextUtils.isEmpty(tag)) name = tag;
            String areaName = areaBean.getName();
            if (!TextUtils.isEmpty(areaName)) name = areaName;

            // Only the exact default name "Room" plus id is localised; any other name is left as
            // set.
            if (isZh && name.equals("Room" + areaBean.getId())) name = "房间" + areaBean.getId();

            if(selectSplitAreaIds.contains(areaBean.getId())){
                roomNamePaint.setTextSize(50);
                roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);
                int nameHeight = pointRect.height();
                int nameWidth = pointRect.width();
                // Selected label: width is the text plus twice its height plus 20, height is twice
                // the text height, centred on the area point.
                textRect.set(px - (nameWidth+nameHeight*2+20)/2f, py - nameHeight*1f, px + (nameWidth+nameHeight*2+20)/2f, py + nameHeight*1f);

                // Draws a white shadowed backing, then the area-coloured bubble with a 20 px
                // pointer, then a 3 px white outline. The backing is 1 px larger so its edge shows
                // around the fill.
                roomNamePaint.setShadowLayer(20, 0, 0, ColorConst.roomUnderLayer);
                textPath.reset();
                shadowRect.set(textRect.left - 1, textRect.top - 1, textRect.right + 1, textRect.bottom + 1);
                textPath.moveTo(shadowRect.left, shadowRect.top + 20);
                textPath.quadTo(shadowRect.left, shadowRect.top, shadowRect.left + 20, shadowRect.top);
                textPath.lineTo(shadowRect.right - 20, shadowRect.top);
                textPath.quadTo(shadowRect.right, shadowRect.top, shadowRect.right, shadowRect.top + 20);
                textPath.lineTo(shadowRect.right, shadowRect.bottom - 20);
                textPath.quadTo(shadowRect.right, shadowRect.bottom, shadowRect.right - 20, shadowRect.bottom);
                textPath.lineTo(shadowRect.centerX() + 20 + 3, shadowRect.bottom);
                textPath.lineTo(shadowRect.centerX(), shadowRect.bottom + 20 + 3);
                textPath.lineTo(shadowRect.centerX() - 20-3, shadowRect.bottom);
                textPath.lineTo(shadowRect.left + 20, shadowRect.bottom);
                textPath.quadTo(shadowRect.left, shadowRect.bottom, shadowRect.left, shadowRect.bottom - 20);
                textPath.close();
                roomNamePaint.setStyle(Paint.Style.FILL);
                roomNamePaint.setColor(Color.WHITE);
                canvas.drawPath(textPath, roomNamePaint);

                roomNamePaint.setShadowLayer(0, 0, 0, ColorConst.roomUnderLayer);
                roomNamePaint.setStyle(Paint.Style.FILL);
                // Area ids are used 1-based as an index into mapNormalColor, so an id of 0, or one
                // above the array length, throws ArrayIndexOutOfBoundsException here.
                roomNamePaint.setColor(ColorConst.mapNormalColor[areaBean.getId() - 1]);
                textPath.reset();
                textPath.moveTo(textRect.left, textRect.top + 20);
                textPath.quadTo(textRect.left, textRect.top, textRect.left + 20, textRect.top);
                textPath.lineTo(textRect.right - 20, textRect.top);
                textPath.quadTo(textRect.right, textRect.top, textRect.right, textRect.top + 20);
                textPath.lineTo(textRect.right, textRect.bottom - 20);
                textPath.quadTo(textRect.right, textRect.bottom, textRect.right - 20, textRect.bottom);
                textPath.lineTo(textRect.centerX() + 20, textRect.bottom);
                textPath.lineTo(textRect.centerX(), textRect.bottom + 20);
                textPath.lineTo(textRect.centerX() - 20, textRect.bottom);
                textPath.lineTo(textRect.left + 20, textRect.bottom);
                textPath.quadTo(textRect.left, textRect.bottom, textRect.left, textRect.bottom - 20);
                textPath.close();
                canvas.drawPath(textPath, roomNamePaint);

                elementPaint.setStyle(Paint.Style.STROKE);
                elementPaint.setStrokeWidth(3);
                elementPaint.setColor(Color.WHITE);
                canvas.drawPath(textPath, elementPaint);

                roomNamePaint.setTextAlign(Paint.Align.CENTER);
                roomNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                roomNamePaint.setStrokeWidth(0.5f);
                roomNamePaint.setColor(ColorConst.roomNameText);
                Paint.FontMetricsInt fontMetrics = roomNamePaint.getFontMetricsInt();
                int y = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                canvas.drawText(name, textRect.centerX(),y,roomNamePaint);

                // The 60 x 60 icon starts 32 px below the bubble, 12 px under the tip of the 20 px
                // pointer.
                roomSelected.setBounds((int)(textRect.centerX() - 30),
                        (int)(textRect.bottom + 32),
                        (int)(textRect.centerX() + 30),
                        (int)(textRect.bottom + 92));
                roomSelected.draw(canvas);
                canvas.drawText(name, textRect.centerX(),y,roomNamePaint);
            }else{
                roomNamePaint.setTextSize(50);
                roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);
                // 20 px of padding goes into nameWidth and 20 more per side into textRect, so text
                // 100 px wide yields a 160 px label with no pointer.
                int nameWidth = pointRect.width() + 20;
                int nameHeight = pointRect.height();
                textRect.set(px - nameWidth/2f - 20, py - nameHeight*1f,
                        px + nameWidth/2f + 20, py + nameHeight*1f);

                roomNamePaint.setShadowLayer(20, 0, 0, ColorConst.roomUnderLayer);
                textPath.reset();
                shadowRect.set(textRect.left - 1, textRect.top - 1, textRect.right + 1, textRect.bottom + 1);
                textPath.moveTo(shadowRect.left, shadowRect.top + 20);
                textPath.quadTo(shadowRect.left, shadowRect.top, shadowRect.left + 20, shadowRect.top);
                textPath.lineTo(shadowRect.right - 20, shadowRect.top);
                textPath.quadTo(shadowRect.right, shadowRect.top, shadowRect.right, shadowRect.top + 20);
                textPath.lineTo(shadowRect.right, shadowRect.bottom - 20);
                textPath.quadTo(shadowRect.right, shadowRect.bottom, shadowRect.right - 20, shadowRect.bottom);
                textPath.lineTo(shadowRect.left + 20, shadowRect.bottom);
                textPath.quadTo(shadowRect.left, shadowRect.bottom, shadowRect.left, shadowRect.bottom - 20);
                textPath.close();
                roomNamePaint.setStyle(Paint.Style.FILL);
                roomNamePaint.setColor(ColorConst.roomUnderLayer);
                canvas.drawPath(textPath, roomNamePaint);

                roomNamePaint.setShadowLayer(0, 0, 0, ColorConst.roomUnderLayer);
                // Same 1-based colour lookup as the selected branch: the id must lie between 1 and
                // mapNormalColor.length.
                roomNamePaint.setColor(ColorConst.mapNormalColor[areaBean.getId() - 1]);
                roomNamePaint.setStyle(Paint.Style.FILL);
                textPath.reset();
                textPath.moveTo(textRect.left, textRect.top + 20);
                textPath.quadTo(textRect.left, textRect.top, textRect.left + 20, textRect.top);
                textPath.lineTo(textRect.right - 20, textRect.top);
                textPath.quadTo(textRect.right, textRect.top, textRect.right, textRect.top + 20);
                textPath.lineTo(textRect.right, textRect.bottom - 20);
                textPath.quadTo(textRect.right, textRect.bottom, textRect.right - 20, textRect.bottom);
                textPath.lineTo(textRect.left + 20, textRect.bottom);
                textPath.quadTo(textRect.left, textRect.bottom, textRect.left, textRect.bottom - 20);
                textPath.close();
                canvas.drawPath(textPath, roomNamePaint);

                roomNamePaint.setColor(ColorConst.roomNameText);
                roomNamePaint.setTextAlign(Paint.Align.CENTER);
                roomNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                roomNamePaint.setStrokeWidth(0.5f);
                Paint.FontMetricsInt fontMetrics = roomNamePaint.getFontMetricsInt();
                int y = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                canvas.drawText(name, textRect.centerX(),y,roomNamePaint);
            }
        }
        canvas.restore();
    }

    /**
     * 绘制选择分割线
     */
    private void drawSplitLine(Canvas canvas) {
        if (currentMode != JMapEditMode.Split) return;
        if (!isDrawLineFinished) return;
        if (selectSplitAreaIds.size() <= 0) return;
        if (start.equals(end)) return;
        elementPaint.setColor(Color.RED);
        elementPaint.setStyle(Paint.Style.STROKE);
        // Drawn under the current canvas matrix, not the identity used for labels, with a stroke
        // width equal to mapInRealityRatio. Nothing shows until the line is finished, an area is
        // selected and both ends differ.
        elementPaint.setStrokeWidth((mapInRealityRatio));
        canvas.drawLine(start.x, start.y, end.x, end.y, elementPaint);
    }

    /**
     * 绘制分割线
     */
    private void drawDragLine(Canvas canvas){
        if(currentMode != JMapEditMode.Split) return;
        // A zero coordinate is treated as an unset point, so an endpoint lying on x = 0 or y = 0
        // hides the drag line.
        if(start.x == 0 || start.y == 0 || end.x == 0 || end.y == 0) return;
        if (selectSplitAreaIds.size() <= 0) return;
        if (start.equals(end)) return;
        elementPaint.setColor(Color.RED);
        elementPaint.setStyle(Paint.Style.STROKE);
        // With the default vertexPointLen of 200, the dashed stroke is 40 wide and each end circle
        // has a radius of about 133.
        elementPaint.setStrokeWidth(vertexPointLen/5f);
        elementPaint.setPathEffect(dashPathEffect);
        path.reset();
        path.moveTo(start.x,start.y);
        path.lineTo(end.x,end.y);
        canvas.drawPath(path, elementPaint);
        elementPaint.setColor(Color.RED);
        elementPaint.setStyle(Paint.Style.FILL);
        // Clears the dash so the shared elementPaint does not draw dashed in later calls.
        elementPaint.setPathEffect(null);
        canvas.drawCircle(start.x,start.y,vertexPointLen/1.5f,elementPaint);
        canvas.drawCircle(end.x,end.y,vertexPointLen/1.5f,elementPaint);
    }
 
    /**
     * 绘制机器人图标
     */
    private void drawIcon(Canvas canvas) {
        int robotX = 0;
        int robotY = 0;

        if (robotPosX != -1 && robotPosY != -1) {
            Point getVal = convertWorldLocToCanvasLoc(robotPosX, robotPosY);
            robotX = getVal.x;
            robotY = getVal.y;
        }
        // A canvas point of exactly (0,0) counts as "no position", so a robot mapped onto the
        // origin is never drawn. It also covers the -1 world-coordinate sentinel.
        if (robotX == 0 && robotY == 0) {
            return;
        }
        // 偏移角度
        float rotateDegree = getRotateDegree();
        // The yaw is negated and truncated to whole degrees, then added to the map rotation. For
        // example, a map rotation of 30 and a yaw of 45.7 give 30 + (-45) = -15.
        int yawDegree = (int) (-robotYaw);
        // 充电中，图标改变
        if (isCharging) {
            int pointX = robotX, pointY = robotY;
            // The charge handle is used only when both of its coordinates are nonzero. A handle
            // lying on either axis falls back to the robot position.
            if (chargeHandlePos[0] != 0 && chargeHandlePos[1] != 0) {
                pointX = chargeHandlePos[0];
                pointY = chargeHandlePos[1];
            }
            /*
             * 当编辑模式为 AddForbidArea 的时候，在充电站位置绘制禁行区图标
             */
            drawChargeForbidRect(pointX, pointY, canvas);
            Point val = getAfterCanvasScaleAndTransPos(pointX, pointY);
            int tempX = val.x;
            int tempY = val.y;
            withoutScaleMatrix.reset();
            // From here on, drawing is in screen pixels, so icon size stays fixed whatever the map
            // zoom.
            canvas.setMatrix(withoutScaleMatrix);

            // The full-battery ring (radius 53) sits just outside the 48-radius charging icon.
            if (batteryLevel == 100) {
                elementPaint.setStyle(Paint.Style.STROKE);
                elementPaint.setStrokeWidth(4);
                elementPaint.setColor(ColorConst.chargeBgColor);
                canvas.drawCircle(tempX, tempY, 53, elementPaint);
            }
            // 绘制充电中图标（已知充电桩位置时，中心点绘制在充电桩位置，而不是地图上机器人所在的位置）
            drawIconByPointAndAngle(canvas, (int) rotateDegree + yawDegree, 48, tempX, tempY);
        } else {
            withoutScaleMatrix.reset();
            canvas.setMatrix(withoutScaleMatrix);
            Point val = getAfterCanvasScaleAndTransPos(robotX, robotY);
            drawIconByPointAndAngle(canvas, (int) rotateDegree + yawDegree, 24, val.x, val.y);
        }
    }

    /**
     * 绘制第二台机器人图标
     */
    private void drawIcon2(Canvas canvas) {
        int robotX = 0;
        int robotY = 0;
        if (robotPosX2 != -1 && robotPosY2 != -1) {
            Point getVal = convertWorldLocToCanvasLoc(robotPosX2, robotPosY2);
            robotX = getVal.x;
            robotY = getVal.y;
        }
        if (robotX == 0 && robotY == 0) {
            return;
        }
        float rotateDegree = getRotateDegree();
        int yawDegree = (int) (-robotYaw2);
        if (isCharging2) {
            int pointX = robotX, pointY = robotY;
            // Unlike the first robot, there is no charge-handle override here: the forbid zone and
            // icon stay at the robot's own position.
            drawChargeForbidRect(pointX, pointY, canvas);
            Point val = getAfterCanvasScaleAndTransPos(pointX, pointY);
            int tempX = val.x;
            int tempY = val.y;
            withoutScaleMatrix.reset();
            canvas.setMatrix(withoutScaleMatrix);
            if (batteryLevel2 == 100) {
                elementPaint.setStyle(Paint.Style.STROKE);
                elementPaint.setStrokeWidth(4);
                elementPaint.setColor(ColorConst.chargeBgColor);
                canvas.drawCircle(tempX, tempY, 53, elementPaint);
            }
            drawIconByPointAndAngle(canvas, (int) rotateDegree + yawDegree, 48, tempX, tempY);
        } else {
            withoutScaleMatrix.reset();
            canvas.setMatrix(withoutScaleMatrix);
            Point val = getAfterCanvasScaleAndTransPos(robotX, robotY);
            drawIconByPointAndAngle(canvas, (int) rotateDegree + yawDegree, 24, val.x, val.y);
        }
    }

    private void drawChargeForbidRect(int pointX, int pointY, Canvas canvas) {
        if (currentMode == JMapEditMode.AddForbidArea) {
            withoutScaleMatrix.reset();
            // This loads the map matrix into the shared matrix. Callers reset it before drawing
            // screen-space icons.
            withoutScaleMatrix.set(matrix);
            canvas.setMatrix(withoutScaleMatrix);
            // The square has a side of 2 × chargeForbidAreaRadius in map coordinates.
            bitmapRect.set(pointX - chargeForbidAreaRadius, pointY - chargeForbidAreaRadius,
                    pointX + chargeForbidAreaRadius, pointY + chargeForbidAreaRadius);
            canvas.drawBitmap(chargeStationForbidZone, null, bitmapRect, null);
        }
    }

    /**
     * 根据角度和中心位置，绘制图标
     */
    private void drawIconByPointAndAngle(Canvas canvas, int defaultStartAngle, float icRadius, int tempX, int tempY) {
        // save/restore keeps the rotation from leaking into later drawing.
        canvas.save();
        if (defaultStartAngle != 0) {
            canvas.rotate(defaultStartAngle, (float) tempX, (float) tempY);
        }
        if (machineBm != null) {
            // The bitmap icon is always a 72px square; icRadius only affects the drawn fallback.
            bitmapRect.set(tempX - 36, tempY - 36, tempX + 36, tempY + 36);
            forbidMatrix.reset();
            forbidMatrix.set(withoutScaleMatrix);
            forbidMatrix.postRotate(defaultStartAngle, tempX, tempY);
            canvas.drawBitmap(
                    machineBm,
                    null,
                    bitmapRect,
                    null);
        } else {
            elementPaint.setStyle(Paint.Style.FILL);
            // The scan sector reaches 4px past the body, e.g. icRadius 24 gives a half-size of 28.
            float size = icRadius + 4f;
            bitmapRect.set(tempX - size, tempY - size, tempX + size, tempY + size);
            elementPaint.setColor(ColorConst.robotScanColor);
            // A sweep of -90 from -225 spans 45°–135°, centred below the icon before rotation.
            canvas.drawArc(bitmapRect, -225, -90, true, elementPaint);

            elementPaint.setColor(ColorConst.robotColor);
            canvas.drawCircle(tempX, tempY, icRadius, elementPaint);

            elementPaint.setColor(Color.WHITE);
            canvas.drawCircle(tempX, tempY, icRadius - 2, elementPaint);

            elementPaint.setColor(ColorConst.robotBlueColor);
            bitmapRect.set(tempX - (icRadius - 2), tempY - (icRadius - 2), tempX + (icRadius - 2), tempY + (icRadius - 2));
            canvas.drawArc(bitmapRect, 0, -180, true, elementPaint);

            elementPaint.setColor(ColorConst.robotColor);
            float partRadius = icRadius / 3;
            // With icRadius 24, partRadius is 8, so this rect runs from y-20 to y+8.
            bitmapRect.set(tempX - partRadius, tempY - 2.5f * partRadius, tempX + partRadius, tempY + partRadius);
            canvas.drawRoundRect(bitmapRect, partRadius, partRadius, elementPaint);

            elementPaint.setColor(Color.WHITE);
            canvas.drawCircle(tempX, tempY - partRadius * 1.5f, icRadius / 9, elementPaint);
            canvas.drawCircle(tempX, tempY, icRadius / 9, elementPaint);
            elementPaint.setColor(ColorConst.robotColor);
            canvas.drawCircle(tempX, tempY + 0.6f * icRadius, icRadius / 8, elementPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isMovingTransEvent = false;
        // In RESTRICT mode the parent is never told to stop intercepting and pinch zoom is
        // ignored. isRestricting stays fixed for the event, while isMovingTransEvent can also
        // become true during MOVE.
        if(currentMode == JMapEditMode.RESTRICT){
            isMovingTransEvent = true;
        }
        boolean isRestricting = false;
        if(currentMode == JMapEditMode.RESTRICT){
            isRestricting = true;
        }
        // 设点边界值，判断选中的是否是该类型的区域，在拖动的时候去掉限制
        boolean isEditForbidOrCleanArea = currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea;
        // Masking strips the pointer index bits so POINTER_DOWN and POINTER_UP match their cases.
        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                long currentTime = SystemClock.elapsedRealtime();
                // A DOWN within 200 ms of the last accepted DOWN is consumed without resetting
                // gesture state, so the following MOVE and UP events run on the previous gesture's
                // state. -1 means no DOWN has been accepted yet.
                if (lastTouchTime != -1 && currentTime - lastTouchTime < 200) {
                    return true;
                }
                lastTouchTime = currentTime;
                mode = DRAG;
                isDrawLineFinished = false;
                isUnmovableAndUnScalable = false;
                lastOriginX = -1;
                lastOriginY = -1;

                x_down = event.getX();
                y_down = event.getY();

                lastMoveX = x_down;
                lastMoveY = y_down;
                // These snapshot the split line at DOWN so a failed attach on UP can restore it.
                sx = start.x;
                sy = start.y;
                ex = end.x;
                ey = end.y;
                // -1 means no split line endpoint was touched.
                currentTouchLinePointIndex = -1;
                rectSize = -1;
                Point downPoint = getBeforeCanvasScaleAndTransPos(x_down, y_down);
                if (currentMode == JMapEditMode.Split) {
                    if (selectSplitAreaIds.size() == 0) {
                        start.set(downPoint.x, downPoint.y);
                    } else {
                        // In Split mode (0,0) means an endpoint is unset. Once a room is selected,
                        // start is set only once, and endpoint grabbing needs both ends.
                        if (start.x == 0 && start.y == 0) {
                            start.set(downPoint.x, downPoint.y);
                        }
                        if (!(start.x == 0 && start.y == 0) && !(end.x == 0 && end.y == 0)) {
                            currentTouchLinePointIndex = getTouchedLinePoint(downPoint.x, downPoint.y);
                        }
                    }
                } else {
                    start.set(downPoint.x, downPoint.y);
                }

                savedMatrix.set(matrix);
                isPointPassPolygon = false;
                isPointPassTmpRect = false;

                /*************** If user touched one of the corners THEN PREPARE TO DRAG IT ***************/
                if ((currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.SelectForbidArea)) {
                    // The call order depends on selection. With nothing selected, calcTouchArea
                    // runs before the nearest vertex is looked up. With an area selected, the
                    // vertex lookup runs first.
                    if (selectPolygonAreaIndex == -1) {
                        calcTouchArea(x_down, y_down);
                        currentSelectIndex = getNearestPoint(x_down, y_down);
                    } else {
                        currentSelectIndex = getNearestPoint(x_down, y_down);
                        calcTouchArea(x_down, y_down);
                    }
                    if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea) {
                        List<List<Integer>> selectPolygon = null;
                        if (selectPolygonAreaIndex != -1) {
                            if (currentMode == JMapEditMode.AddForbidArea && selectPolygonAreaIndex < forbidAreaList.size()) {
                                selectPolygon = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
                            }
                            if (currentMode == JMapEditMode.AddCleanArea && selectPolygonAreaIndex < cleanAreaList.size()) {
                                selectPolygon = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
                            }
                        }

                        // tmpLineArr takes only four-vertex polygons, eight values.
                        if (selectPolygon != null && selectPolygon.size() == 4) {
                            for (int i = 0; i < selectPolygon.size(); i++) {
                                tmpLineArr[i * 2] = selectPolygon.get(i).get(0);
                                tmpLineArr[i * 2 + 1] = selectPolygon.get(i).get(1);
                            }
                        }

                        if (selectPolygon != null) {
                            for (int i = 0; i < selectPolygon.size(); i++) {
                                // tmp10 holds at most five vertices; any further ones are not
                                // copied.
                                if (i < 5) {
                                    tmp10[i * 2] = selectPolygon.get(i).get(0);
                                    tmp10[i * 2 + 1] = selectPolygon.get(i).get(1);
                                }
                            }
                        }
                    }
                    isPointPassPolygon = isPointPassPolygon(x_down, y_down);
                    // rectSize is reset to -1 at DOWN. Any other value here, with the touch inside
                    // the polygon, drops the vertex hit so MOVE drags the whole polygon.
                    if (rectSize != -1 && isPointPassPolygon) {
                        currentSelectIndex = -1;
                    }
                    // Vertex 2 of a forbid line area marks the grab as a line move rather than a
                    // vertex move.
                    if (currentMode == JMapEditMode.AddForbidArea && currentSelectIndex == 2) {
                        if (selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size() && isForbidLineArea(forbidAreaList.get(selectPolygonAreaIndex))) {
                            isSelectedForbidLine = true;
                        }
                    }
                }
                if (currentMode == JMapEditMode.AddCurPoint) {
                    isPointPassTmpRect = isPointPassRange(x_down, y_down);
                }
                // The first DOWN records the first stamp and later DOWNs overwrite the second,
                // until an UP clears both.
                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                if (!isMovingTransEvent) getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                oldDist = (float) spacing(event);
                oldRotation = rotation(event);
                savedMatrix.set(matrix);
                midPoint(mid, event);
                // 多指操作，不显示画笔
                lastMoveX = -1;
                lastMoveY = -1;
                lastOriginX = -1;
                lastOriginY = -1;
                rectSize = -1;
                currentSelectIndex = -1;
                isUnmovableAndUnScalable = false;
                if (!isRestricting) getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                isPointPassPolygon = false;
                isUnmovableAndUnScalable = false;
                if (!isMovingTransEvent) getParent().requestDisallowInterceptTouchEvent(false);
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                isUnmovableAndUnScalable = false;
                // The charger check runs only when a single-finger gesture ends in forbid-area
                // editing.
                if (mode == DRAG && currentMode == JMapEditMode.AddForbidArea) {
                    processChargeInside();
                }

                // 此时拖动虚线框
                if (mode == DRAG && selectPolygonAreaIndex != -1 && (isPointPassPolygon || currentSelectIndex != -1)) {
                    if (Math.abs(x_down - event.getX()) > 5 || Math.abs(y_down - event.getY()) > 5) {
                        if (onPolygonMovedListener != null) {
                            onPolygonMovedListener.onPolygonMoved();
                        }
                    }
                }

                Point upPoint = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                int upX = upPoint.x;
                int upY = upPoint.y;
                if (currentMode == JMapEditMode.Split) {
                    if (selectSplitAreaIds.size() == 0) {
                        end.set(upX, upY);
                    } else {
                        if (end.x == 0 && end.y == 0) {
                            end.set(upX, upY);
                            // If the line cannot be attached, start and end go back to the values
                            // saved at DOWN.
                            synchronized (edgePointLockObj) {
                                if (!processLineAttachPoint()) {
                                    start.set(sx, sy);
                                    end.set(ex, ey);
                                }
                            }
                        } else if (currentTouchLinePointIndex >= 0) {
                            synchronized (edgePointLockObj) {
                                if (!processLineAttachPoint()) {
                                    start.set(sx, sy);
                                    end.set(ex, ey);
                                }
                            }
                        }
                    }

                } else {
                    end.set(upX, upY);
                }
                // IndexOutOfBoundsException is caught so the rest of UP, including the click and
                // flag resets, still runs.
                synchronized (pathLockObj) {
                    try {
                        processOutOfMap();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                matrixCheck(mid.x, mid.y);

                // Two DOWNs within 300 ms count as a click; both stamps are cleared so the next
                // tap starts a new pair.
                if (second - first <= 300 && second - first > 0) {
                    first = 0;
                    second = 0;
                    respondSingleClick(x_down, y_down);
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    // A release within 5 px of the DOWN on both axes is a tap.
                    if (Math.abs(x_down - x) < 5 && Math.abs(y_down - y) < 5) {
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
                    } else if (currentMode == JMapEditMode.Split) {
                        isDrawLineFinished = true;
                        validate();
                    }
                }

                if (!isMovingTransEvent) getParent().requestDisallowInterceptTouchEvent(false);
                mode = NONE;
                isPointPassPolygon = false;
                currentSelectIndex = -1;
                isSelectedForbidLine = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 放大缩小
                if (mode == ZOOM && !isRestricting) {
                    candidateMatrix.set(savedMatrix);
                    rotation(event);

                    float newDist = (float) spacing(event);
                    // The ratio is relative to the pinch start, for example fingers going from 100
                    // px to 150 px apart give 1.5 about the saved midpoint.
                    float scale = newDist / oldDist;
                    candidateMatrix.postScale(scale, scale, mid.x, mid.y);// 缩放
                    // candidateMatrix is built first and only the final copy happens under the matrix
                    // lock.
                    synchronized (matrix) {
                        matrix.set(candidateMatrix);
                    }
                    validate();
                } else if (mode == DRAG) {
                    event.getX();
                    event.getY();
                    Point canvasLoc = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                    Point canvasDownLoc = getBeforeCanvasScaleAndTransPos(x_down, y_down);
                    float movedX = (int) (canvasLoc.x - canvasDownLoc.x);
                    float movedY = (int) (canvasLoc.y - canvasDownLoc.y);

                    // -1 means no anchor has been recorded yet in this gesture.
                    if (lastOriginX != -1 || lastOriginY != -1) {
                        double distance = getDistance(lastOriginX, lastOriginY, canvasLoc.x, canvasLoc.y);
                        // While editing a selected forbid or clean area, a jump of more than 1000
                        // canvas units between moves re-anchors the gesture and skips this event
                        // entirely.
                        if (isEditForbidOrCleanArea && selectPolygonAreaIndex != -1 && distance > 1000) {
                            lastOriginX = canvasLoc.x;
                            lastOriginY = canvasLoc.y;
                            break;
                        }
                    } else {
                        lastOriginX = canvasLoc.x;
                        lastOriginY = canvasLoc.y;
                    }
                    // 如果选中修改点，进行点的操作
                    if ((currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea || currentMode == JMapEditMode.AddForbidArea) && (currentSelectIndex != -1 && currentSelectIndex < currentVertexSize)) {
                        processPointMove(currentSelectIndex, canvasLoc.x, canvasLoc.y, movedX, movedY);
                        isUnmovableAndUnScalable = true;
                        // Setting this stops the pan below, so dragging a vertex, polygon, rect or
                        // line endpoint does not also move the map.
                        isMovingTransEvent = true;
                    }
                    // 移动整块区域
                    else if ((currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea || currentMode == JMapEditMode.AddForbidArea) && isPointPassPolygon) {
                        if (isSelectedForbidLine) {
                            processForbidLineMove(canvasLoc.x, canvasLoc.y);
                        } else {
                            processPolygonMove(canvasLoc.x - canvasDownLoc.x, canvasLoc.y - canvasDownLoc.y);
                        }
                        isUnmovableAndUnScalable = true;
                        isMovingTransEvent = true;
                    }
                    if (currentMode == JMapEditMode.AddCurPoint && isPointPassTmpRect && isTmpRectMovable) {
                        processTmpRectMove(event.getX(), event.getY());
                        isUnmovableAndUnScalable = true;
                        isMovingTransEvent = true;
                    }
                    // 拖动分割线的起点或终点
                    if (currentMode == JMapEditMode.Split) {
                        if (selectSplitAreaIds.size() > 0) {
                            if (currentTouchLinePointIndex >= 0) {
                                int x = canvasLoc.x;
                                int y = canvasLoc.y;
                                if (currentTouchLinePointIndex == 0) {
                                    start.set(x, y);
                                } else if (currentTouchLinePointIndex == 1) {
                                    end.set(x, y);
                                }
                                validate();
                                isUnmovableAndUnScalable = true;
                                isMovingTransEvent = true;
                            }
                        }
                    }
                    // Panning applies the total screen offset since DOWN to the matrix saved at
                    // DOWN, not a per-event delta.
                    if (!isMovingTransEvent) {
                        candidateMatrix.set(savedMatrix);
                        candidateMatrix.postTranslate(event.getX() - x_down, event.getY() - y_down);// 平移
                        synchronized (matrix) {
                            matrix.set(candidateMatrix);
                        }
                        validate();
                    }
                    lastMoveX = event.getX();
                    lastMoveY = event.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!isMovingTransEvent) getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    private void splitAreaChangeSelectRoom() {
        Point downPoint = getBeforeCanvasScaleAndTransPos(x_down, y_down);
        int id = getTouchPointAreaId(downPoint.x, downPoint.y);
        // Only values 1 to 15 count as rooms; cells off the map return -1.
        if (id >= 1 && id <= 15) {
            // This is reached only with a non-empty selection. Tapping the room that is already
            // selected changes nothing.
            if (selectSplitAreaIds.get(0) != id) {
                autoAreaToggle(false);
                selectSplitAreaIds.clear();
                selectSplitAreaIds.add(id);
                autoAreaToggle(true);
                if (onSelectAreaListener != null) {
                    AutoAreaValue selectArea = null;
                    if (!areaBeansList.isEmpty()) {
                        final Iterator<AutoAreaValue> iterator = areaBeansList.iterator();
                        while (iterator.hasNext()) {
                            AutoAreaValue next = iterator.next();
                            if (next.getId() == id) {
                                selectArea = next;
                                break;
                            }
                        }
                    }
                    // The listener receives null if no bean has that id.
                    onSelectAreaListener.onAreaSelect(selectArea);
                }

                validate();
            }
        }
    }

    private int getTouchPointAreaId(int x, int y) {
        // Canvas coordinates are divided down to map cells before indexing mapData.
        x = (int) (x / mapInRealityRatio);
        y = (int) (y / mapInRealityRatio);
        int originIndex = MapIndexConverter.getOriginIndex(x, y, mapWidth, mapHeight);
        if (originIndex >= 0 && originIndex < mapData.length) {
            return mapData[originIndex];
        }
        return -1;
    }

    public double getDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * This returns the farthest vertex distance: 0 for a null list, -1 for an empty one.
     */
    public double getDistance(double x1, double y1, List<List<Integer>> arr2) {
        if (arr2 == null) {
            return 0;
        }
        double result = -1;
        for (int i = 0; i < arr2.size(); i++) {
            double temp = getDistance(x1, y1, arr2.get(i).get(0), arr2.get(i).get(1));
            if (temp > result) {
                result = temp;
            }
        }
        return result;
    }

    /**
     * 选中的禁区与充电桩预留区域相交时，把禁区沿重心方向推离充电桩
     */
    private boolean processChargeInside() {
        int chargeX = chargeHandlePos[0];
        int chargeY = chargeHandlePos[1];
        // A dock position of (0,0) counts as unset; the robot position is used instead, and only
        // while it is known and charging.
        if (chargeX == 0 && chargeY == 0) {
            if (lastRobotPosX == -1) {
                return false;
            }
            if (lastRobotPosY == -1 || !isCharging) {
                return false;
            }
            Point robotPoint = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            chargeX = robotPoint.x;
            chargeY = robotPoint.y;
            genChargeForbidArea(true);
        }
        // This is the radius times the square root of two, for example radius 10 gives about
        // 14.14, added as margin beyond the farthest vertex.
        double diagonal = Math.sqrt(chargeForbidAreaRadius * 2 * chargeForbidAreaRadius);
        // The index is checked against both ends before the list is read.
        if (selectPolygonAreaIndex < forbidAreaList.size()) {
            if (selectPolygonAreaIndex >= 0) {
                List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
                if (vertexs == null) {
                    return false;
                }
                if (PolygonIntersectionUtil.intersectionJudgment(chargeForbidArea, vertexs)) {
                    // The centroid is read back from cachePoint.
                    getCenterOfGravityPoint(vertexs);
                    double centerX = cachePoint[0];
                    double centerY = cachePoint[1];
                    double pushDistance = getDistance(centerX, centerY, vertexs) + diagonal;
                    double dx = centerX - chargeX;
                    double dy = centerY - chargeY;
                    // The push scales the charger-to-centroid vector so the centroid ends
                    // pushDistance from the charger, and the offset is (ratio - 1) times that
                    // vector, truncated to int. Example: charger (0,0), centroid (3,4), farthest
                    // vertex 20 away, radius 10: push 34.14, ratio 6.83, offset (17,23).
                    double ratio = pushDistance / Math.sqrt(dx * dx + dy * dy);
                    chargeAvoidX = (int) (dx * ratio - dx);
                    chargeAvoidY = (int) (ratio * dy - dy);
                    relocationPolygon(chargeAvoidX, chargeAvoidY);
                    return true;
                }
            }
        }
        return false;
    }

    private void processRectEdgeIllegal() {
        if (mode == DRAG) {
            if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCarpetArea) {
                List<SweepArea> maps;
                if (currentMode == JMapEditMode.AddCleanArea) {
                    maps = cleanAreaList;
                } else if (currentMode == JMapEditMode.AddForbidArea) {
                    maps = forbidAreaList;
                } else {
                    maps = carpetAreaList;
                }

                // A value of -1 in either index means nothing is selected.
                if (currentSelectIndex != -1 && selectPolygonAreaIndex != -1) {
                    if (selectPolygonAreaIndex < maps.size()) {
                        List<List<Integer>> vertexList = maps.get(selectPolygonAreaIndex).getVertexs();
                        if (vertexList == null) {
                            return;
                        }
                        if (currentSelectIndex < 0 || currentSelectIndex >= vertexList.size()) {
                            return;
                        }
                        // Only four-vertex shapes dragged by vertex index 2 are adjusted. Vertices
                        // 0 and 2 are treated as opposite corners of an axis-aligned rectangle.
                        if (vertexList.size() == 4) {

                            if (currentSelectIndex == 2) {
                                List<Integer> moveVertex = vertexList.get(0);
                                List<Integer> fixedVertex = vertexList.get(2);
                                int moveVertexX = moveVertex.get(0);
                                int moveVertexY = moveVertex.get(1);
                                int fixedVertexX = fixedVertex.get(0);
                                int fixedVertexY = fixedVertex.get(1);
                                // When vertex 0 lies in the left half the rectangle widens to the
                                // right, otherwise to the left; the top half works the same way
                                // vertically. With mapWidth 40, AreaMinEdgePixel 5, vertex 0 at x
                                // 12 and vertex 2 at x 10, vertex 0 moves to x 15.
                                boolean isLeft = moveVertexX <= mapWidth / 2;
                                boolean isTop = moveVertexY <= mapHeight / 2;
                                boolean isEdgeLegalX = true;
                                boolean isEdgeLegalY = true;
                                if (moveVertexX >= fixedVertexX) {
                                    if (moveVertexX - fixedVertexX < AreaMinEdgePixel) {
                                        if (isLeft) {
                                            vertexList.get(0).set(0, Math.min(fixedVertexX + AreaMinEdgePixel, mapWidth));
                                        } else {
                                            vertexList.get(2).set(0, Math.max(moveVertexX - AreaMinEdgePixel, 0));
                                        }
                                        isEdgeLegalX = false;
                                    }
                                } else if (fixedVertexX - moveVertexX < AreaMinEdgePixel) {
                                    if (isLeft) {
                                        vertexList.get(2).set(0, Math.min(moveVertexX + AreaMinEdgePixel, mapWidth));
                                    } else {
                                        vertexList.get(0).set(0, Math.max(fixedVertexX - AreaMinEdgePixel, 0));
                                    }
                                    isEdgeLegalX = false;
                                }

                                if (moveVertexY >= fixedVertexY) {
                                    if (moveVertexY - fixedVertexY < AreaMinEdgePixel) {
                                        if (isTop) {
                                            vertexList.get(0).set(1, Math.min(fixedVertexY + AreaMinEdgePixel, mapHeight));
                                        } else {
                                            vertexList.get(2).set(1, Math.max(moveVertexY - AreaMinEdgePixel, 0));
                                        }
                                        isEdgeLegalY = false;
                                    }
                                } else if (fixedVertexY - moveVertexY < AreaMinEdgePixel) {
                                    if (isTop) {
                                        vertexList.get(2).set(1, Math.min(moveVertexY + AreaMinEdgePixel, mapHeight));
                                    } else {
                                        vertexList.get(0).set(1, Math.max(fixedVertexY - AreaMinEdgePixel, 0));
                                    }
                                    isEdgeLegalY = false;
                                }

                                // After any correction, vertices 1 and 3 are rebuilt from 0 and 2
                                // as (x2, y0) and (x0, y2), so the shape stays a rectangle.
                                if (!isEdgeLegalX || !isEdgeLegalY) {
                                    vertexList.get(1).set(0, vertexList.get(2).get(0));
                                    vertexList.get(1).set(1, vertexList.get(0).get(1));
                                    vertexList.get(3).set(0, vertexList.get(0).get(0));
                                    vertexList.get(3).set(1, vertexList.get(2).get(1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void processOutOfMap() {
        if (mode == DRAG) {
            // Forbid areas are not pulled back into the map here.
            if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
                int dx = 0;
                int dy = 0;
                int dw = 0;
                int dh = 0;
                List<SweepArea> maps;
                if (currentMode == JMapEditMode.AddCleanArea) {
                    maps = cleanAreaList;
                } else {
                    maps = carpetAreaList;
                }

                // With no vertex selected, the polygon is moved only when the touch is inside it
                // and the area index is in range.
                if (currentSelectIndex == -1) {
                    if (!isPointPassPolygon) {
                        return;
                    }
                    if (selectPolygonAreaIndex == -1 || selectPolygonAreaIndex >= maps.size()) {
                        return;
                    }
                }

                List<List<Integer>> vertexList = maps.get(selectPolygonAreaIndex).getVertexs();
                if (vertexList == null) {
                    return;
                }

                for (int i = 0; i < vertexList.size(); i++) {

                    int vertexX = vertexList.get(i).get(0);
                    int vertexY = vertexList.get(i).get(1);

                    // dx and dy collect the most negative coordinate, and dw and dh the largest
                    // overshoot past the map size in millimetres. All four stay zero when the
                    // polygon fits.
                    if (vertexX < 0) {
                        if (dx > vertexX) {
                            dx = vertexX;
                        }
                    } else if (vertexX > mapWidthInMM) {
                        int justDw = vertexX - mapWidthInMM;
                        if (justDw > dw) {
                            dw = justDw;
                        }
                    }

                    if (vertexY < 0) {
                        if (dy > vertexY) {
                            dy = vertexY;
                        }
                    } else if (vertexY > mapHeightInMM) {
                        int justDh = vertexY - mapHeightInMM;
                        if (justDh > dh) {
                            dh = justDh;
                        }
                    }
                }

                // Every vertex is shifted by the same amount, so the shape is kept; x values from
                // -3 to 10 become 0 to 13. validate runs only after a shift.
                if (dx != 0 || dy != 0 || dw != 0 || dh != 0) {
                    for (int i = 0; i < vertexList.size(); i++) {
                        int vertexX = vertexList.get(i).get(0);
                        int vertexY = vertexList.get(i).get(1);
                        if (dx != 0) {
                            vertexList.get(i).set(0, vertexX - dx);
                        }
                        if (dy != 0) {
                            vertexList.get(i).set(1, vertexY - dy);
                        }
                        if (dw != 0) {
                            vertexList.get(i).set(0, vertexX - dw);
                        }
                        if (dh != 0) {
                            vertexList.get(i).set(1, vertexY - dh);
                        }
                    }
                    validate();
                }
            } else if (currentMode == JMapEditMode.AddCurPoint) {
                if (isPointPassTmpRect && isTmpRectMovable) {
                    int x = pointCleanPos.x;
                    int y = pointCleanPos.y;
                    boolean isAdd = false;
                    // The point-clean square must stay inside the map, so its centre is held at
                    // least half an edge from each border. An edge of 10 on a 40 mm wide map keeps
                    // x between 5 and 35.
                    int border = pointCleanEdgePixel / 2;
                    if (x < border) {
                        x = border;
                        isAdd = true;
                    } else if (x > mapWidthInMM - border) {
                        x = mapWidthInMM - border;
                        isAdd = true;
                    }
                    if (y < border) {
                        y = border;
                        isAdd = true;
                    } else if (y > mapHeightInMM - border) {
                        y = mapHeightInMM - border;
                        isAdd = true;
                    }
                    if (isAdd) {
                        pointCleanPos.set(x, y);
                    }
                }
            }
        }
    }

    public boolean isRobotInForbidArea() {
        boolean isOnForbidArea = false;

        // A value of -1 in either coordinate means no robot position is known, which reports
        // false.
        if (lastRobotPosX != -1 && lastRobotPosY != -1) {
            // The robot position is in world coordinates and is converted to the canvas
            // coordinates the polygons use.
            Point point = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            for (SweepArea sweepArea : forbidAreaList) {
                if (isPointPassPolygon(point.x, point.y, sweepArea.getVertexs())) {
                    isOnForbidArea = true;
                    break;
                }
            }
        }
        return isOnForbidArea;
    }

    public boolean isTmpRectInForbidArea() {

        // A position with x or y at zero or below is treated as not placed and reports false.
        if (pointCleanPos.x <= 0 || pointCleanPos.y <= 0) {
            return false;
        }
        int centerX = pointCleanPos.x;
        int centerY = pointCleanPos.y;
        // The point-clean size is used unless isCurPointClean selects the current-point size. The
        // square spans half that size on each side of the centre, so an edge of 10 gives 5.
        int edgesLen = (int) ((isCurPointClean ? curPointCleanEdgePixel : pointCleanEdgePixel) / 2f);
        int left = centerX - edgesLen;
        int top = centerY - edgesLen;
        int right = centerX + edgesLen;
        int bottom = centerY + edgesLen;
        innerPath.reset();
        innerPath.setFillType(Path.FillType.WINDING);
        innerPath.moveTo(left, top);
        innerPath.lineTo(right, top);
        innerPath.lineTo(right, bottom);
        innerPath.lineTo(left, bottom);
        innerPath.close();

        // All forbid polygons go into one path with WINDING fill, so areas that only together
        // cover the square still count.
        outPath.reset();
        outPath.setFillType(Path.FillType.WINDING);
        for (SweepArea forbidArea : forbidAreaList) {
            List<List<Integer>> vertexs = forbidArea.getVertexs();
            lineShapeWithPath(vertexs, outPath);
        }

        subtractPath.reset();

        // REVERSE_DIFFERENCE leaves innerPath minus outPath, the part of the square not covered by
        // any forbid area. An empty result means the square lies wholly inside the union of forbid
        // areas.
        subtractPath.op(outPath, innerPath, Path.Op.REVERSE_DIFFERENCE);
        return subtractPath.isEmpty();
    }

    private void lineShapeWithPath(List<List<Integer>> vertex, Path path) {
        // Appends one closed contour to path without resetting it; null or empty lists add
        // nothing. Each vertex holds x at index 0 and y at index 1.
        if (vertex == null || vertex.isEmpty()) return;


        for (int i = 0; i < vertex.size(); i++) {
            if (i == 0) {
                path.moveTo(vertex.get(i).get(0), vertex.get(i).get(1));
            } else {
                path.lineTo(vertex.get(i).get(0), vertex.get(i).get(1));
            }
        }
        path.close();
    }

    public boolean isCleanAreaInForbidArea() {

        // With no clean areas nothing can overlap, so this reports false without building paths.
        if (cleanAreaList.isEmpty()) {
            return false;
        }

        boolean isInForbid = false;
        outPath.reset();
        outPath.setFillType(Path.FillType.WINDING);
        for (SweepArea forbidArea : forbidAreaList) {
            List<List<Integer>> vertexs = forbidArea.getVertexs();
            lineShapeWithPath(vertexs, outPath);
        }

        for (SweepArea sweepArea : cleanAreaList) {
            List<List<Integer>> vertexs1 = sweepArea.getVertexs();
            if (vertexs1 == null) {
                continue;
            }
            innerPath.reset();
            innerPath.setFillType(Path.FillType.WINDING);
            lineShapeWithPath(vertexs1, innerPath);
            subtractPath.reset();
            // Empty means this clean area is fully covered by forbid areas, and one such area is
            // enough to return true. With no forbid areas outPath is empty, so the result is empty
            // only for a degenerate clean area.
            subtractPath.op(outPath, innerPath, Path.Op.REVERSE_DIFFERENCE);
            if (subtractPath.isEmpty()) {
                isInForbid = true;
                break;
            }
        }
        return isInForbid;
    }

    public boolean isCleanning() {
        return isCleaning;
    }

    private void findEdgesPoint() {
        // Runs only in Split mode and only for the first selected area id; further ids are
        // ignored.
        if (currentMode != JMapEditMode.Split) {
            return;
        }

        if (selectSplitAreaIds.size() == 0) {
            return;
        }

        int targetId = selectSplitAreaIds.get(0);

        // Both lists are cleared before the map data check, so a missing or empty map leaves no
        // edge points from an earlier selection.
        edgesPoint.clear();

        scannedPoints.clear();

        if (mapData == null || mapData.length < 1) {
            return;
        }

        int sh = mapHeight;
        int sw = mapWidth;

        for (int i = 0; i < mapData.length; i++) {
            if (mapData[i] == targetId) {

                // mapData is read with mapHeight as the stride, so x is i / mapHeight and y is i %
                // mapHeight. For example, with mapHeight 40, i = 85 gives x = 2 and y = 5.
                int x = i / sh;
                int y = i % sh;

                // Stored points are mirrored on both axes, so on a 40 by 40 map cell (2, 5) is
                // kept as (37, 34).
                int newX = mapWidth - x - 1;
                int newY = mapHeight - y - 1;

                int lx = x - 1;
                int ly = y - 1;
                int rx = x + 1;
                int ry = y + 1;

                int left = y;
                int top = x * sh;
                int right = y;

                boolean isEdgePoint = false;

                // cells on the map border are edges by default
                if (lx < 0 || ly < 0 || rx >= sw || ry >= sh) {
                    edgesPoint.add(new Point(newX, newY));
                    continue;
                }

                int index;

                // stops at the first neighbour that marks this cell as an edge
                index = lx * sh + left;
                // judgeIndexIsEdge adds the point itself when it returns true, so the
                // short-circuit also keeps each cell from being added more than once by these
                // checks.
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = top + ly;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = top + ry;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = rx * sh + right;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = lx * sh + ly;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = rx * sh + ly;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = lx * sh + ry;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);

                index = rx * sh + ry;
                isEdgePoint = isEdgePoint || judgeIndexIsEdge(index, newX, newY);
            }
        }

    }

    /**
     * Only diagonal steps, where both x and y change, add to the sum; from (3, 3) to (2, 2) adds 1
     * + 1 = 2. Fewer than two points give 0.
     */
    private int getAttachDis(List<Point> s) {
        if (s.size() < 2) return 0;
        int dx = 0;
        int dy = 0;

        for (int i = 0; i < s.size() - 1; i++) {
            Point now = s.get(i);
            Point next = s.get(i + 1);
            if (now.x != next.x && now.y != next.y) {
                dx += now.x - next.x;
                dy += now.y - next.y;
            }
        }

        return dx + dy;
    }

    /**
     * Depth-first walk along 4-connected edge points. Each neighbour is marked in scannedPoints
     * before recursing, so no point is entered twice. dis must hold at least one element, and its
     * first entry acts as a running counter: it is lowered for left and up steps and raised for
     * right and down steps. Recursion depth grows with the length of the connected chain.
     */
    private void cursorRecursive(int x, int y, List<Integer> dis) {
        Point leftPoint = new Point(x - 1, y);
        Point upPoint = new Point(x, y - 1);
        Point rightPoint = new Point(x + 1, y);
        Point downPoint = new Point(x, y + 1);

        boolean canLeft = edgesPoint.contains(leftPoint);
        boolean canUp = edgesPoint.contains(upPoint);
        boolean canRight = edgesPoint.contains(rightPoint);
        boolean canDown = edgesPoint.contains(downPoint);

        boolean hasScannedLeft = scannedPoints.contains(leftPoint);
        boolean hasScannedUp = scannedPoints.contains(upPoint);
        boolean hasScannedRight = scannedPoints.contains(rightPoint);
        boolean hasScannedDown = scannedPoints.contains(downPoint);

        canLeft = canLeft && !hasScannedLeft;
        canUp = canUp && !hasScannedUp;
        canRight = canRight && !hasScannedRight;
        canDown = canDown && !hasScannedDown;

        if (!canLeft && !canUp && !canRight && !canDown) {
            return;
        }

        if (canLeft) {
            scannedPoints.add(leftPoint);
            dis.set(0, dis.get(0) - 1);
            cursorRecursive(x - 1, y, dis);
        }

        if (canUp) {
            scannedPoints.add(upPoint);
            dis.set(0, dis.get(0) - 1);
            cursorRecursive(x, y - 1, dis);

        }

        if (canRight) {
            scannedPoints.add(rightPoint);
            dis.set(0, dis.get(0) + 1);
            cursorRecursive(x + 1, y, dis);
        }

        if (canDown) {
            scannedPoints.add(downPoint);
            dis.set(0, dis.get(0) + 1);
            cursorRecursive(x, y + 1, dis);
        }
    }

    /**
     * Checks one neighbouring cell and, when it counts as an edge, records (newX, newY) in
     * edgesPoint.
     */
    private boolean judgeIndexIsEdge(int index, int newX, int newY) {
        int targetId = -1;
        if (!selectSplitAreaIds.isEmpty()) {
            targetId = selectSplitAreaIds.get(0);
        }

        // Indices outside mapData are not edges, which covers neighbours that fall off the array.
        if (index < mapData.length && index >= 0) {
            // These three values mark an edge for any target, even when no area is selected.
            if (mapData[index] == -1 || mapData[index] == 127 || mapData[index] == 0) {
                edgesPoint.add(new Point(newX, newY));
                return true;
            }

            // a neighbouring room with another id also marks an edge
            if (targetId != -1) {
                // Other values outside 0 to 15 never mark an edge.
                if (mapData[index] < 0 || mapData[index] > 15) {
                    return false;
                }

                if (mapData[index] != targetId) {
                    edgesPoint.add(new Point(newX, newY));
                    return true;

                } else {
                    return false;
                }
            }

        }

        return false;
    }

    private boolean processLineAttachPoint() {
        float currentAnchorX = 0;
        float currentAnchorY = 0;

        if (currentTouchLinePointIndex == 0) {
            currentAnchorX = start.x;
            currentAnchorY = start.y;
        } else if (currentTouchLinePointIndex == 1) {
            currentAnchorX = end.x;
            currentAnchorY = end.y;
        }

        // An anchor at (0, 0) is treated as unset, and any touch index other than 0 or 1 also ends
        // here.
        if (currentAnchorX == 0 && currentAnchorY == 0) {
            return false;
        }

        double dis = Double.MAX_VALUE;
        int attachPointX = -1;
        int attachPointY = -1;

        for (int i = 0; i < edgesPoint.size(); i++) {
            Point edgePoint = edgesPoint.get(i);
            // Edge points are grid cells, so they are scaled by mapInRealityRatio to the
            // coordinates of start and end before comparing.
            float x = ((float) edgePoint.x) * mapInRealityRatio;
            float y = ((float) edgePoint.y) * mapInRealityRatio;

            double dis2 = getDistance(currentAnchorX, currentAnchorY, x, y);
            if (dis2 < dis) {
                dis = dis2;
                // The snapped position is truncated to whole units.
                attachPointX = (int) x;
                attachPointY = (int) y;
            }
        }

        // Both stay -1 when there are no edge points.
        if (attachPointX == -1 && attachPointY == -1) {
            return false;
        }

        if (currentTouchLinePointIndex == 0) {
            start.set(attachPointX, attachPointY);
            return true;
        } else if (currentTouchLinePointIndex == 1) {
            end.set(attachPointX, attachPointY);
            return true;
        }

        return false;
    }

    private void processLinePoint() {

        float x1 = start.x;
        float y1 = start.y;
        float x2 = end.x;
        float y2 = end.y;
        // line through start and end as xx * x + yy * y + zz = 0
        float xx = y2 - y1;
        float yy = x1 - x2;
        float zz = (y1 * x2) - (x1 * y2);

        List<Point> points = new ArrayList<>();

        boolean isHorizontal = false;
        boolean isVerticalLine = false;
        // A line whose ends coincide sets both flags and is handled as horizontal.
        if (x1 == x2) {
            isVerticalLine = true;
        }
        if (y1 == y2) {
            isHorizontal = true;
        }

        // Horizontal and vertical lines match edge points by exact row or column, found by
        // truncating the line coordinate to a cell. With a ratio of 2.5, y = 26 gives row 10.
        int intYY1 = (int) (y1 / mapInRealityRatio);
        int findMinX = Integer.MAX_VALUE;
        int findMaxX = -1;

        int intXX1 = (int) (x1 / mapInRealityRatio);
        int findMinY = Integer.MAX_VALUE;
        int findMaxY = -1;

        for (int i = 0; i < edgesPoint.size(); i++) {
            Point edgePoint = edgesPoint.get(i);

            if (isHorizontal) {

                if (edgePoint.y == intYY1) {
                    if (edgePoint.x < findMinX) {
                        findMinX = edgePoint.x;
                    }

                    if (edgePoint.x > findMaxX) {
                        findMaxX = edgePoint.x;
                    }
                }

            } else if (isVerticalLine) {

                if (edgePoint.x == intXX1) {
                    if (edgePoint.y < findMinY) {
                        findMinY = edgePoint.y;
                    }

                    if (edgePoint.y > findMaxY) {
                        findMaxY = edgePoint.y;
                    }
                }

            } else {
                // keep edge points closer to the line than one map cell
                float edgePointX = ((float) edgePoint.x) * mapInRealityRatio;
                float edgePointY = ((float) edgePoint.y) * mapInRealityRatio;
                // Point-to-line distance is |a x + b y + c| / sqrt(a² + b²). For start (0, 0) and
                // end (10, 10), the point (10, 0) is 100 / sqrt(200), about 7.07, away.
                double disf = Math.abs((xx * edgePointX + yy * edgePointY + zz)) / Math.sqrt((xx * xx + yy * yy));
                if (disf < mapInRealityRatio) {
                    Point rp = new Point((int) edgePointX, (int) edgePointY);
                    points.add(rp);
                }

            }

        }

        // The extreme edge points on the row or column become candidate ends at the line's own y
        // or x.
        if (isHorizontal) {
            int tx1 = (int) (findMinX * mapInRealityRatio);
            Point p1 = new Point(tx1, (int) start.y);
            points.add(p1);

            int tx2 = (int) (findMaxX * mapInRealityRatio);
            Point p2 = new Point(tx2, (int) start.y);
            points.add(p2);
        } else if (isVerticalLine) {
            int tx1 = (int) (findMinY * mapInRealityRatio);
            Point minPoint = new Point((int) start.x, tx1);
            points.add(minPoint);

            int tx2 = (int) (findMaxY * mapInRealityRatio);
            Point maxPoint = new Point((int) start.x, tx2);
            points.add(maxPoint);
        }

        // The farthest pair becomes the new start and end, and a single point is paired with its
        // nearest neighbour. With no points the line is left as it is and validate is not called.
        List<Point> largestDisPoints = findLargestDisPoints(points);

        if (largestDisPoints.size() >= 2) {

            Point point1 = largestDisPoints.get(0);
            Point point2 = largestDisPoints.get(1);

            start.set(point1.x, point1.y);
            end.set(point2.x, point2.y);
            validate();

        } else if (largestDisPoints.size() == 1) {

            Point point1 = largestDisPoints.get(0);
            Point point2 = findNearestDisPoints(points, point1);
            start.set(point1.x, point1.y);
            end.set(point2.x, point2.y);
            validate();
        }
    }

    //获取中线两端点xy
    private void getCenterLinePoints(List<Point> points) {
        Rect bound = PointUtil.get().getPointsBounds(points);//找到最小矩形
        int width = bound.width();
        int height = bound.height();

        int max = -1 , min = Integer.MAX_VALUE;
        // For a wide bound the segment runs along the centre column, otherwise along the centre
        // row. Only points exactly on that integer line count.
        if (width >= height) {
            int centerX = bound.centerX();
            for (Point point : points) {
                if (point.x == centerX) {
                    max = (point.y > max) ? point.y : max;
                    min = (point.y < min) ? point.y : min;
                }
            }
            // Converts map units to pixels before storing the endpoints.
            float realCenterX = centerX * mapInRealityRatio;
            start.set(realCenterX, min * mapInRealityRatio);
            end.set(realCenterX, max * mapInRealityRatio);
            validate();
        } else {
            int centerY = bound.centerY();
            for (Point point : points) {
                if (point.y == centerY) {
                    max = (point.x > max) ? point.x : max;
                    min = (point.x < min) ? point.x : min;
                }
            }
            float realCenterY = centerY * mapInRealityRatio;
            start.set(min * mapInRealityRatio, realCenterY);
            end.set(max * mapInRealityRatio, realCenterY);
            validate();
        }
    }

    //查找凸包点集中距离最远的两个点
    private List<Point> findLargestDisPoints(List<Point> points) {
        // With two or fewer points the input list itself is returned, not a new one.
        if (points.size() <= 2) {
            return points;
        }
        double max = -1;//最长距离
        int A = -1, B = -1;//记录A、B点
        // Checks every pair once; on equal distances the first pair found is kept.
        for (int i = points.size() - 1; i > 0; i--) {
            for(int j = 0; j < i; j++){
                Point pointA = points.get(i);
                Point pointB = points.get(j);
                double cuDis = getDistance(pointA.x, pointA.y, pointB.x, pointB.y);
                if(cuDis > max){
                    max = cuDis;
                    A = i;
                    B = j;
                }
            }
        }
        List<Point> largePoints = new ArrayList<>();
        if(A != -1){
            largePoints.add(points.get(A));
            largePoints.add(points.get(B));
        }
        return largePoints;
    }

    //实现根据收集的多个点找到离其中一个点最近的点
    private Point findNearestDisPoints(List<Point> points, Point specific){
        // With no candidates, the reference point itself is returned.
        if (points.isEmpty()){
            return specific;
        }
        if (points.size() == 1){
            return points.get(0);
        }
        int minIndex = -1;
        double min = Integer.MAX_VALUE;//最短距离
        for (int i = points.size() - 1; i > 0; i--){
            Point point = points.get(i);
            double cuDis = getDistance(specific.x, specific.y, point.x, point.y);
            if (cuDis < min){
                min = cuDis;
                minIndex = i;
            }
        }
        return points.get(minIndex);
    }

    //判断是否点击了某个线段上的点
    private int getTouchedLinePoint(float xInScreen, float yInScreen) {
        int id = getTouchPointAreaId((int) xInScreen, (int) yInScreen);
        if (id >= 1 && id <= 15 && !selectSplitAreaIds.isEmpty()) {
            return selectSplitPointByRangeCheck(xInScreen, yInScreen);
        } else {
            return selectSplitPointByRangeCheck(xInScreen, yInScreen);
        }
    }

    private int selectSplitPointByRangeCheck(float xInScreen, float yInScreen) {
        double startLen;
        double endLen;
        // An endpoint at (0,0) counts as unset and is never matched.
        if (start.x == 0 && start.y == 0) {
            startLen = -1;
        } else {
            startLen = getDistance(start.x, start.y, xInScreen, yInScreen);
        }
        if (end.x == 0 && end.y == 0) {
            endLen = -1;
        } else {
            endLen = getDistance(end.x, end.y, xInScreen, yInScreen);
        }
        // The touch radius is 25 map units in pixels. The method returns 0 for start, 1 for end
        // and -1 for neither; when both are in range the nearer wins, and a tie goes to end.
        float touchedLen = 25 * mapInRealityRatio;
        if (startLen == -1 || endLen == -1) {
            if (startLen == -1) {
                //只有end
                if (endLen < touchedLen) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if (startLen < touchedLen) {
                    return 0;
                } else {
                    return -1;
                }
            }
        } else {
            if (startLen > touchedLen && endLen > touchedLen) {
                return -1;
            } else {
                if (startLen < endLen) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
    }

    //顺时针旋转90度
    public void rotateMap() {
        // Rotates about the view centre; the angle is persisted only by saveMapRotation.
        matrix.postRotate(90.0f, viewWidth / 2f, viewHeight / 2f);
    }

    //保存地图旋转角度,取90°的整数倍
    public void saveMapRotation() {
        if (mapId != -1) {
            // Java's % keeps the sign and the int cast truncates toward zero. So -90 is saved as
            // -90, 180 as 180, and -135 becomes index -1, saved as -90.
            int index = (int) (getRotateDegree() % 360 / 90);
            float degree = index * 90;
            MMKV.defaultMMKV().encode(String.valueOf(mapId), degree);
        }
    }

    //矫正地图任务旋转角度，转化为90°的加持
    public void calibrateRotation() {
        if (mapId != -1 && viewHeight != 0) {
            float decode = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
            // With no key stored, decodeFloat gives 0, so the map keeps the unrotated origin
            // matrix.
            int index = (int) (decode % 360 / 90);

            matrix.reset();
            // The rotation is applied on top of the fit-to-view matrix rather than the current
            // one, so repeated calls do not add up.
            matrix.set(originMatrix);
            if (index != 0) {
                matrix.postRotate(index * 90, viewWidth / 2f, viewHeight / 2f);
            }
        }
    }

    //获取地图旋转角度
    public float getRotateDegree() {
        matrix.getValues(f);
        float scaleX = f[0];
        float skewY = f[3];
        double sqrt = Math.sqrt(scaleX * scaleX + skewY * skewY);
        // Reads the rotation back from the matrix: f[1] is MSKEW_X (-sin·s) and f[0] is MSCALE_X
        // (cos·s), so the uniform scale cancels in atan2 and the sign flip gives the clockwise
        // angle. A postRotate(90) yields f[0]=0, f[1]=-s, so atan2(-s, 0) = -90 and the result is
        // 90. The range is -180..180, rounded to whole degrees.
        return Math.round(-Math.atan2(f[1], f[0]) * (180 / Math.PI));
    }

    //移动时进行缩放比例判断和极限留白判断
    private void matrixCheck(float xInScreen, float yInScreen) {
        matrix.getValues(f);
        float x = f[0];//矩阵中的x轴缩放系数
        float y = f[3];//矩阵中的y轴斜切系数
        // For a uniform scale plus a rotation, the length of the first matrix column is the scale
        // at any angle.
        float scale = (float) Math.sqrt(x * x + y * y);//矩阵的缩放系数
        // Zoom is kept within [ratio/2, ratio*5]; with ratio 20 that is 10..100.
        float editRatio = ratio / 2f;//地图最小显示为ratio的一半，再小就不让再小显示了
        if (scale < editRatio) {//表明当前缩放系数小于editRatio，即表示边缩小到边界事件
            float degree = getRotateDegree();
            int destWidth = (viewWidth - mapWidthInMM) / 2;
            int destHeight = (viewHeight - mapHeightInMM) / 2;
            //destWidth,destHeight为初始状态地图左上角距离view左上角的位置
            synchronized (matrix) {//重新恢复到最开始的状态
                matrix.reset();
                matrix.setTranslate(destWidth, destHeight);//恢复 matrix 初始移动状态
                matrix.postScale(editRatio, editRatio, viewWidth / 2f, viewHeight / 2f);//缩放到最小显示比例
                matrix.postRotate(degree, viewWidth / 2f, viewHeight / 2f);//保持当前旋转角度
            }
            validate();
            return;
        }

        float maxRatio = ratio * 5f;
        if (scale > maxRatio) {//不能再放大显示了
            // Scales back so the total scale equals maxRatio exactly. The pivot is the touch
            // point, so the content under the finger stays put; for example, scale 110 and max 100
            // give a factor of about 0.909.
            float factor = maxRatio / scale;
            synchronized (matrix) {
                matrix.postScale(factor, factor, xInScreen, yInScreen);
            }
            validate();
            return;
        }

        //当执行到这里，对当前状态并没有进行缩小和放大
        mapVertexPoints[0] = 0;    //左上角
        mapVertexPoints[1] = 0;
        mapVertexPoints[2] = mapWidthInMM;//右上角
        mapVertexPoints[3] = 0;
        mapVertexPoints[4] = mapWidthInMM;    //右下角
        mapVertexPoints[5] = mapHeightInMM;
        mapVertexPoints[6] = 0;    //左下角
        mapVertexPoints[7] = mapHeightInMM;

        //将地图顶点信息mapVertexPoints 经过矩阵变换计算得到屏幕上的顶点坐标
        matrix.mapPoints(mapVertexPoints);

        //地图完全移出控件范围时恢复矩阵
        if ((mapVertexPoints[0] < 0 && mapVertexPoints[2] < 0 && mapVertexPoints[4] < 0 && mapVertexPoints[6] < 0) ||
                (mapVertexPoints[0] > viewWidth && mapVertexPoints[2] > viewWidth && mapVertexPoints[4] > viewWidth && mapVertexPoints[6] > viewWidth) ||
                (mapVertexPoints[1] < 0 && mapVertexPoints[3] < 0 && mapVertexPoints[5] < 0 && mapVertexPoints[7] < 0) ||
                (mapVertexPoints[1] > viewHeight && mapVertexPoints[3] > viewHeight && mapVertexPoints[5] > viewHeight && mapVertexPoints[7] > viewHeight)) {
            //恢复矩阵
            float degree = Math.round(-Math.atan2(f[1], f[0]) * (180 / Math.PI));
            synchronized (matrix) {
                matrix.set(originMatrix);
                originMatrix.getValues(f);
                float ox = f[0];
                float oy = f[3];
                // Current zoom relative to the fitted zoom. If the origin scale is 20 and the
                // current one is 40, the reset matrix is scaled by 2 about the view centre, so the
                // map comes back centred without losing zoom or rotation.
                float currentScale = scale / (float) Math.sqrt(ox * ox + oy * oy);
                matrix.postScale(currentScale, currentScale, viewWidth / 2f, viewHeight / 2f);
                matrix.postRotate(degree, viewWidth / 2f, viewHeight / 2f);
            }
            validate();
            return;
        }
    }

    private double spacing(MotionEvent event) {
        // Needs at least two pointers; it uses pointers 0 and 1.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private double spacing(float x0, float y0, float x1, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点连线之间的中点坐标
     */
    private void midPoint(PointF point, float x0, float y0, float x1, float y1) {
        float x = x0 + x1;
        float y = y0 + y1;
        point.set(x / 2, y / 2);
    }

    private float rotation(float x0, float y0, float x1, float y1) {
        double delta_x = (x0 - x1);
        double delta_y = (y0 - y1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    //向量(p1,p2)到向量(p2,p3)的夹角(度)
    private double cosDegree(float x1, float y1, float x2, float y2, float x3, float y3) {
        // atan2(cross, dot) gives the signed turn from p1→p2 to p2→p3 in -180..180.
        double theta = Math.atan2((double) (x2 - x1) * (y3 - y2) - (double) (x3 - x2) * (y2 - y1), (double) (x3 - x2) * (x2 - x1) + (double) (y3 - y2) * (y2 - y1));
        return Math.toDegrees(theta);
    }

    private double cosDegreeByCenter(float xCenter, float yCenter, float x1, float y1, float x2, float y2) {
        double y22 = y1 - yCenter;
        double x22 = x1 - xCenter;
        double y11 = y2 - yCenter;
        double x11 = x2 - xCenter;
        // Signed angle from (p1 - centre) to (p2 - centre), in -180..180.
        double theta = Math.atan2((x22) * (y11) - (x11) * (y22), (x11) * (x22) + (y11) * (y22));
        return Math.toDegrees(theta);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Remeasures when the width or the height differs from the stored values.
        if (viewWidth != width || viewHeight != height) {
            this.viewWidth = width;
            this.viewHeight = height;
            remeasureLayout();
        }
        validate();
    }

    private void remeasureLayout() {
        // Skipped until a size is known.
        if (viewWidth == 0) return;
        if (viewWidth > viewHeight) {//横屏时的情况
            // Fit ratio in pixels per map unit. In portrait, 1080x1920 with a 40x40 map gives
            // 1080/40 = 27; 40*27 = 1080 fits within 1920, so it is kept.
            ratio = viewHeight * 1.0f / mapHeightInMM;//横屏：地图高度适配控件的高，地图宽度超出控件宽度时按地图宽度适配控件的高
            if (mapWidthInMM * ratio > viewWidth) {
                ratio = viewHeight * 1.0f / mapWidthInMM;
            }
        } else {
            ratio = viewWidth * 1.0f / mapWidthInMM;//竖屏：地图宽度适配控件的宽，地图高度超出控件高度时按地图高度适配控件的宽
            if (mapHeightInMM * ratio > viewHeight) {
                ratio = viewWidth * 1.0f / mapHeightInMM;
            }
        }

        synchronized (matrix) {
            bitmapMatrix.reset();
            bitmapMatrix.setScale(mapInRealityRatio * 1.0f, mapInRealityRatio * 1.0f);//对每个像素点放大mapInRealityRatio倍

            matrix.reset();
            // Centres the unscaled map, then scales about the view centre. Width 1080 with map 40
            // gives 520; scaling by 27 about 540 moves it to 0, so the map spans 0..1080.
            float destWidth = (viewWidth - mapWidthInMM) / 2f + xOffset;//计算出地图中心在View的中心位置
            float destHeight = (viewHeight - mapHeightInMM) / 2f + yOffset;
            matrix.setTranslate(destWidth, destHeight);                 //设定初始状态地图的平移位置以 地图中心在View的中心位置
            matrix.postScale(ratio, ratio, viewWidth / 2f, viewHeight / 2f);//初始状态下，地图的缩放系数为(显示适配时的按照地图适应屏幕宽高的比例）
            // Captured before the saved rotation is applied, so originMatrix always holds the
            // unrotated fit that other resets start from.
            originMatrix.set(matrix);

            if (mapId != -1 && viewHeight != 0) {
                float decode = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
                // Unlike calibrateRotation, there is no % 360 here; the stored value is used after
                // dividing by 90 and truncating.
                int index = (int) (decode / 90);
                matrix.postRotate(index * 90, viewWidth / 2f, viewHeight / 2f);

                //打点
                if (!isMapRotated) {
                    isMapRotated = true;
                    Map<String, String> mapper = new HashMap<>();
                    float value = getRotateDegree();
                    mapper.put("rotate_map", String.format(Locale.getDefault(), "%.1f", value));
                    EventTracking.INSTANCE.log(EventType.MapPage, mapper);
                }
            }
        }
        // Drawing sizes are given in map units and scaled to pixels, so they are recomputed
        // whenever the layout is.
        elementPaint.setTextSize(10 * mapInRealityRatio);//设置绘制地图标识的字体大小

        tracePathPaint.setStrokeWidth(1 * mapInRealityRatio);   //设置绘制路线的线宽
        m10 = 10 * mapInRealityRatio;
        m8 = 8 * mapInRealityRatio;
        m7 = 7 * mapInRealityRatio;
        m5 = 5 * mapInRealityRatio;
        m4 = 4 * mapInRealityRatio;
        m3 = 3 * mapInRealityRatio;
        m2_5 = 2.5F * mapInRealityRatio;
        m2 = 2 * mapInRealityRatio;
        m1_5 = 1.5F * mapInRealityRatio;
    }

    /**
     * 设置视图宽高，并标记为地图图片模式
     */
    public void setViewWidth(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        isMapImage = true;
    }


    /**
     * Same fitting as remeasureLayout, but with no xOffset, no saved rotation and no lock on
     * matrix.
     */
    private void drawImageCalculate() {
        if (viewWidth > viewHeight) {//横屏时的情况
            ratio = viewHeight * 1.0f / mapHeightInMM;//横屏：地图高度适配控件的高，地图宽度超出控件宽度时按地图宽度适配控件的高
            if (mapWidthInMM * ratio > viewWidth) {
                ratio = viewHeight * 1.0f / mapWidthInMM;
            }
        } else {
            ratio = viewWidth * 1.0f / mapWidthInMM;//竖屏：地图宽度适配控件的宽，地图高度超出控件高度时按地图高度适配控件的宽
            if (mapHeightInMM * ratio > viewHeight) {
                ratio = viewWidth * 1.0f / mapHeightInMM;
            }
        }

        bitmapMatrix.reset();
        bitmapMatrix.setScale(mapInRealityRatio * 1.0f, mapInRealityRatio * 1.0f);//对每个像素点放大mapInRealityRatio倍

        matrix.reset();
        float destWidth = (viewWidth - mapWidthInMM) / 2f;//计算出地图中心在View的中心位置
        float destHeight = (viewHeight - mapHeightInMM) / 2f;
        matrix.setTranslate(destWidth, destHeight);             //设定初始状态地图的平移位置以 地图中心在View的中心位置
        matrix.postScale(ratio, ratio, viewWidth / 2f, viewHeight / 2f);//初始状态下，地图的缩放系数为(显示适配时的按照地图适应屏幕宽高的比例）
        originMatrix.set(matrix);

        elementPaint.setTextSize(10 * mapInRealityRatio);  //设置绘制地图标识的字体大小

        tracePathPaint.setStrokeWidth(1 * mapInRealityRatio);   //设置绘制路线的线宽
        m10 = 10 * mapInRealityRatio;
        m8 = 8 * mapInRealityRatio;
        m7 = 7 * mapInRealityRatio;
        m5 = 5 * mapInRealityRatio;
        m4 = 4 * mapInRealityRatio;
        m3 = 3 * mapInRealityRatio;
        m2_5 = 2.5F * mapInRealityRatio;
        m2 = 2 * mapInRealityRatio;
        m1_5 = 1.5F * mapInRealityRatio;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Marks the canvas unusable before the draw thread is told to stop.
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
        isDarkMode = ImageResManager.get().isNightMode();
        drawMapWallAndAreaColor();
        validate();
    }

    @Override
    public void replace() {
        String currentLan = LangUtils.getCurrentLanShort();
        isZh = currentLan.contains("zh");
    }

    public void release() {
        if (drawThread != null) {
            drawThread.exit();
            drawThread = null;
        }
        isRelease = true;
        mColor = null;
        mSelectColor = null;
        mapData = null;
        // The isRecycled check avoids recycling the same bitmap twice when release runs again.
        if (mMapBitmap != null && !mMapBitmap.isRecycled()) mMapBitmap.recycle();
        mMapBitmap = null;
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) mMaskBitmap.recycle();
        mMaskBitmap = null;
    }

    //0 代表在线
    private int rotateDirection(double ax, double ay, double bx, double by, double cx, double cy) {
        // Sign of the cross product: 1 or -1 for the two turn directions, 0 when the points are
        // collinear.
        final double side = (bx - ax) * (cy - by) - (by - ay) * (cx - bx);
        if (side > 0) {
            return 1;
        } else if (side < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    private int rotateDirectionByCenter(float xCenter, float yCenter, double lineFirstX, double lineFirstY, double lineSecondX, double lineSecondY) {
        final double side = (lineFirstX - xCenter) * (lineSecondY - yCenter) - (lineFirstY - yCenter) * (lineSecondX - xCenter);
        if (side > 0) {
            return 1;
        } else if (side < 0) {
            return -1;
        } else {
            return 0;
        }
    }

}
