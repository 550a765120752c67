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
    private int[] mColor;
    private Bitmap mMapBitmap;
    private Bitmap mMaskBitmap;
    public boolean[] mPathCanDraw;
    private int[] mSelectColor;
    private SurfaceHolder mSurfaceHolder;
    private float mapInRealityRatio;
    private Paint mapPaint;
    private RectF mapRect;
    private D1MapRequestHandler mapRequestHandler;
    private float[] mapVertexPoints;
    private float oldRotation;
    private OnClickAreaEvent onClickSplitAreaChanged;
    private OnPolygonMoved onPolygonMovedListener;
    private OnSelectAreaListener onSelectAreaListener;
    private OnClickPolygonEvent onSelectedCleanAreaChanged;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private OnTmpAreaMoved onTmpAreaMovedListener;
    private Matrix originMatrix;
    private Path path;
    private BitmapShader pathShader;
    private Rect pointRect;
    private Paint roomNamePaint;
    private RectF shadowRect;
    private PorterDuffXfermode srcInMode;
    private float sx;
    private float sy;
    private Path textPath;
    private RectF textRect;
    private int tmpAreaEdgePixel;
    private float[] touchedPoint;
    private Paint tracePathPaint;
    private float[] vertX;
    private float[] vertY;
    private int viewHeight;
    private int viewWidth;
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

    public final Path hisPathS = new Path();
    public final Path hisPathEdge = new Path();
    public final Path hisPathS2 = new Path();
    public final Path hisPathEdge2 = new Path();

    public final Path curPathSOld = new Path();
    public final Path curPathEdgeOld = new Path();
    public final Path curPathS = new Path();
    public final Path curPathEdge = new Path();

    public final Path curPathSOld2 = new Path();
    public final Path curPathEdgeOld2 = new Path();
    public final Path curPathS2 = new Path();
    public final Path curPathEdge2 = new Path();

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
    private final float[] f = new float[9];
    private final int[] v = new int[8];
    private byte[] mapData = null;
    private int mapId = -1;
    private int mapPathId = 0;
    private int validMapDataCount = 0;
    private final List<SweepArea> forbidAreaList = new ArrayList<>();
    private final Map<Integer, List<Float>> virtualWallRect = new HashMap<>();
    private final List<SweepArea> cleanAreaList = new ArrayList<>();
    private final List<SweepArea> carpetAreaList = new ArrayList<>();
    private final StringBuilder areaIds = new StringBuilder();
    private final float[] tmp10 = new float[10];
    private final float[] tmpLineArr = new float[8];
    private final float[] tmpLineArrTrans = new float[8];
    private final float[] tmpFloatCal = new float[8];
    private int selectPolygonAreaIndex = -1;
    private final List<Integer> selectedPolygonSet = new ArrayList<>();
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
    private final Object pathLockObj = new Object();
    private final int[] chargeHandlePos = new int[2];
    private float xOffset = 0.0f;
    private float yOffset = 0.0f;
    private final List<List<Integer>> chargeForbidArea = new ArrayList<>();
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
    private final Matrix matrix = new Matrix();
    private final Matrix matrix1 = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final Matrix forbidMatrix = new Matrix();
    private int mode = 0;
    private JMapEditMode currentMode = JMapEditMode.None;
    private boolean isDrawLineFinished = false;
    private boolean isMapImage = false;
    private boolean isRotatableMap = false;
    private boolean isRememberRotation = false;
    private boolean isMapRotated = false;
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();
    private final List<Integer> selectSplitAreaIdsTmp = new ArrayList<>();
    private final List<Point> edgesPoint = new ArrayList<>();
    private final List<Point> scannedPoints = new ArrayList<>();
    private final Object edgePointLockObj = new Object();
    private final List<Integer> selectPolygonAreaIds = new ArrayList<>();
    private final List<Integer> selectPolygonAreaIdsTmp = new ArrayList<>();
    private boolean isSplitAreaSelectable = true;
    private boolean isCleanAreaSelectable = true;
    private boolean isTmpRectMovable = true;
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
    private final List<Integer> rtPos = new CopyOnWriteArrayList<>();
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

}
