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

/**
 * A SurfaceView that registers itself as its own holder callback and is redrawn from a separate
 * DrawThread.
 */
public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    private static final int DRAG = 1;
    public static final String ForbidLine = "lineArea";
    private static final int NONE = 0;
    private static final int ZOOM = 2;
    public final Path outPath = new Path();
    public final Path innerPath = new Path();
    public final Path substractPath = new Path();
    private final Path mMovePath = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();
    private final float[] pos = new float[2];
    private final float[] tan = new float[2];
    public Path mSweepPath;
    public Path mSweepPath1;
    public Path mSweepPath2;
    public Path mSweepPath3;
    public Path mSweepPath4;
    public Path mSweepPath5;
    public Path mSweepPath6;
    public boolean[] mBooleans;
    public boolean[] mPathCanDraw;
    private OnTmpAreaMoved onTmpAreaMovedListener;
    private JMapV2.OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private JMapV2.OnSelectAreaListener onSelectAreaListener;
    private JMapV2.OnPolygonMoved onPolygonMovedListener;
    private JMapV2.OnClickPolygonEvent onSelectedCleanAreaChanged;
    private JMapV2.OnClickAreaEvent onClickSplitAreaChanged;
    private DrawThread drawThread;
    private boolean isCharging = false;
    private int batteryLevel = 100;
    private boolean isBackCharging = false;
    private boolean isCleaning = false;
    private boolean isFaulting = false;
    private boolean isHaveCleanTask = false;
    private int curSubMode = 0;
    private int[] mColor;
    private int[] mSelectColor;
    private boolean isSDK26;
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
    private float ratio = 1.0F;
    private boolean isZh = false;
    private final int[] v;
    private int AreaMinEdgePixel;
    private int tmpAreaEdgePixel;
    private byte[] mapData;
    private float mapInRealityRatio;
    private RectF bitmapRect;
    private Matrix originMatrix;
    private Matrix withoutScaleMatrix;
    private float[] vertX;
    private float[] vertY;
    private float[] mapVertexPoints;
    private int[] cachePoint;
    private Path path;
    private Bitmap mMapBitmap;
    private Bitmap mMaskBitmap;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private int areaCount = 0;
    private Paint elementPaint;
    private Paint roomNamePaint;
    private Paint mapPaint;
    private DashPathEffect dashPathEffect;
    private Path textPath;
    private RectF textRect;
    private PorterDuffXfermode clearMode;
    private PorterDuffXfermode srcInMode;
    private Paint cleanPaint;
    private Paint tracePathPaint;
    private int pointCleanEdgePixel = 0;
    private int curPointCleanEdgePixel = 0;
    private boolean isCurPointClean;
    private int vertexPointLen = 200;
    private int perPixelInDPI = 1;
    private final float curPointCleanLen;
    private String productKey = "";
    private float pointCleanLen = 1.45F;
    private float x_min = 0.0F;
    private float y_min = 0.0F;
    private float worldCoordinateMinX = 0.0F;
    private float worldCoordinateMinY = 0.0F;
    private final float[] f;
    private SurfaceHolder mSurfaceHolder;
    private int mapWidthInMM = 0;
    private int mapHeightInMM = 0;
    private float[] touchedPoint;
    private Matrix invertMatrix;
    private int viewWidth;
    private int viewHeight;
    private Rect viewRect;
    private float sx;
    private float sy;
    private float ex;
    private float ey;
    private int i2;
    private float lastMoveX;
    private float lastMoveY;
    private float oldRotation;
    private int mapId = -1;
    private int mapPathId = 0;
    private int validMapDataCount = 0;
    private final List<SweepArea> forbidAreaList;
    private final Map<Integer, List<Float>> virtualWallRect;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private final StringBuilder areaIds;
    private final float[] tmp10;
    private final float[] tmpLineArr;
    private final float[] tmpLineArrTrans;
    private final float[] tmpFloatCal;
    private Rect pointRect;
    private int selectPolygonAreaIndex;
    private final List<Integer> selectedPolygonSet;
    private final List<AutoAreaValue> areaBeansList;
    private Map<Integer, Point> roomCenterPointMap;
    private final Map<Integer, Point> roomPointMap;
    private Map<Integer, List<Long>> roomRegionMap;
    private int lastRobotPosX = -1;
    private int lastRobotPosY = -1;
    private int lastPreRobotPosX = -1;
    private int lastPreRobotPosY = -1;
    private final Object pathLockObj;
    private final int[] chargeHandlePos;
    private final List<List<Integer>> chargeForbidArea;
    private int chargeForbidAreaRadius = 9;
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
    private final Point pointCleanPos;
    float x_down;
    float y_down;
    private final PointF start;
    private final PointF mid;
    private final PointF end;
    float oldDist;
    private final Matrix bitmapMatrix;
    private final Matrix matrix;
    private final Matrix matrix1;
    private final Matrix savedMatrix;
    private final Matrix forbidMatrix;
    private int mode;
    private JMapV2.JMapEditMode currentMode;
    private boolean isDrawLineFinished;
    private boolean isMapImage;
    private boolean isRememberRotation;
    private final List<Integer> selectSplitAreaIds;
    private final List<Integer> selectSplitAreaIdsTmp;
    private final List<Point> edgesPoint;
    private final Object edgePointLockObj;
    private final List<Integer> selectPolygonAreaIds;
    private final List<Integer> selectPolygonAreaIdsTmp;
    private boolean isSplitAreaSelectable;
    private boolean isCleanAreaSelectable;
    private boolean isTmpRectMovable;
    private int selectAreaLimit;
    private String lastAreaIdsCache;
    private String lastSplitAreaIdsCache;
    private String lastCleanPosCache;
    private boolean isDarkMode;
    private final int roomTextSize = 32;
    StringBuilder minSb;
    private long lastDrawTime;
    private boolean isCanvasAvailable;
    private float circleInner;
    private long first;
    private long second;
    private int currentSelectIndex;
    private int currentVertexSize;
    private boolean isPointPassPolygon;
    private boolean isPointPassTmpRect;
    private int currentTouchLinePointIndex;
    private double rectSize;
    private boolean isSelectedForbidLine;
    private boolean isUnmovableAndUnScalable;
    private int lastOriginX;
    private int lastOriginY;
    private long lastTouchTime;
    private int chargeAvoidX;
    private int chargeAvoidY;

    /**
     * init() has to stay the last statement. It clears selectSplitAreaIds and
     * selectPolygonAreaIds, and those final lists are only created above, so calling it any
     * earlier would throw a NullPointerException.
     */
    public JMapV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This is final and fixed at 1.5, unlike pointCleanLen, which init() may replace per
        // product.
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
        this.matrix1 = new Matrix();
        this.savedMatrix = new Matrix();
        this.forbidMatrix = new Matrix();
        this.mode = 0;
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

    /**
     * Both shorter constructors delegate to the three-argument one, so every path ends in init().
     */
    public JMapV2(Context context) {
        this(context, (AttributeSet) null);
    }

    public JMapV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Language, night mode and the current device are read once, here. This method does not
     * refresh them if they change later.
     */
    private void init() {
        // The API level check is cached once. 26 is Android 8.0.
        isSDK26 = Build.VERSION.SDK_INT >= 26;
        // This is true for any language code that contains "zh".
        isZh = LangUtils.getCurrentLanShort().contains("zh");
        mSurfaceHolder = this.getHolder();
        // Registering this view as the callback is what delivers the surface created, changed and
        // destroyed events to it.
        this.mSurfaceHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(false);
        this.path = new Path();
        this.textPath = new Path();
        IotDeviceDTO currentDevice;
        this.isDarkMode = ImageResManager.get().isNightMode();
        // With no current device, productKey stays "" and pointCleanLen keeps its field default of
        // 1.45.
        if ((currentDevice = GlobalData.Companion.get().getCurrentDevice()) != null) {
            this.productKey = currentDevice.getProductKey();
            this.pointCleanLen = ProductDiffKt.getPointCleanLen(this.productKey);
        }

        // The int cast drops the fractional part of whatever dip2px returns. For example, 2.75
        // becomes 2, and anything below 1 becomes 0.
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
        // Must run after mBooleans and mPathCanDraw are allocated above. The argument 1 is
        // non-zero, so path types 1, 3, 4 and 6 start out hidden.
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
        // This is the same 32 as roomTextSize, but written as a literal. Changing one does not
        // change the other.
        this.roomNamePaint.setTextSize(32.0F);
        this.roomNamePaint.setTypeface(Typeface.SANS_SERIF);
        // -1 is 0xFFFFFFFF, which is opaque white.
        this.roomNamePaint.setColor(-1);
        this.roomNamePaint.setStyle(Paint.Style.STROKE);
        this.roomNamePaint.setStrokeJoin(Paint.Join.ROUND);
        this.roomNamePaint.setAntiAlias(true);
        this.mapPaint = null;
        // The pattern is 150 px drawn, then 60 px skipped, repeating every 210 px and starting at
        // phase 0.
        this.dashPathEffect = new DashPathEffect(new float[]{150.0F, 60.0F}, 0.0F);
        this.tracePathPaint = new Paint();
        this.tracePathPaint.setStyle(Paint.Style.STROKE);
        this.tracePathPaint.setDither(false);
        this.tracePathPaint.setAntiAlias(true);
        // -1 is opaque white, the same as the room name paint.
        this.tracePathPaint.setColor(-1);
        this.tracePathPaint.setStrokeJoin(Paint.Join.ROUND);
        this.tracePathPaint.setStrokeCap(Paint.Cap.ROUND);
        this.cleanPaint = new Paint();
        // CLEAR erases the destination pixels. SRC_IN keeps the source only where the destination
        // is already opaque, so drawing with it is limited to what was painted before.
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
        // The product key picks the device image. Any key not listed, including the empty default,
        // leaves machineBm null, so code that draws it must tolerate null.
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

        // This image is decoded on every construction, whatever the product key.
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
        // setPathSwitch refills every flag with true anyway, so index 0 is true whatever
        // mPathHiding is. mPathCanDraw[0] is set only here, after the switch.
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
     * Every call starts again from all flags true, so calls do not add up. A null or empty list
     * shows every path type. Only the exact strings "1" to "6" are matched, so entries like " 1"
     * or "01" are ignored. Index 0 can never be cleared here.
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
        // Java's % keeps the sign of the dividend, so the result lies in -359..359. For example,
        // 450 gives 90, 720 gives 0, and -90 stays -90.
        this.rotationDegree = rotateDegree % 360;
    }

    public int getRotationDegree() {
        return this.rotationDegree;
    }

    public void setMapData(MapData mapBean, AreaInfoProperty areaInfoArray) {
        // This delegates with the third argument set to false.
        setMapData(mapBean, areaInfoArray, false);
    }

    /**
     * The view is held only through a WeakReference, so this thread does not keep it reachable.
     * Once the view is collected, run() sets the exit flag and the loop ends.
     */
    private static class DrawThread extends HandlerThread {
        /**
         * The flag is written by the caller's thread and read by the draw thread. AtomicBoolean
         * makes the write visible to the loop without further locking.
         */
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        private final Object lockObj = new Object();
        private final WeakReference<JMapV2> weakReference;

        public DrawThread(WeakReference<JMapV2> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            // MAX_PRIORITY is Java thread priority 10.
            this.setPriority(MAX_PRIORITY);
        }

        /**
         * This only sets the flag. The loop in run() notices it after the current
         * drawStaticElement call returns, so one more frame may still be drawn.
         */
        public void exit() {
            this.isAppExit.set(true);
        }

        // Redraws until exit is requested or the view has been collected.
        @Override
        public void run() {
            while (!this.isAppExit.get()) {
                try {
                    if (this.weakReference.get() != null) {
                        this.weakReference.get().drawStaticElement();
                        continue;
                    }

                    // This is reached only when the referent has been collected. Setting the flag
                    // ends the loop.
                    this.isAppExit.set(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
