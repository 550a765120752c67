/*
 * JMap is a SurfaceView that shows a cleaning robot's grid map and the areas, points and charging
 * dock laid over it. setMapData is the entry point for new data. Under pathLockObj it resets all
 * selection and cache state, decodes the LZ4-packed grid, and records the grid size, resolution
 * and world origin. It then collects the selected areas and points, turns zone polygons into
 * canvas coordinates split into forbidden and cleanable lists, and places the dock. After each
 * rebuild it calls validate, and once more when PointUtil finishes grouping the grid into areas. A
 * DrawThread holds the view only weakly and calls drawStaticElement over and over until exit() is
 * called or the view is gone.
 */
package com.brilator.neakasa.ui.customize.map_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilator.neakasa.R;
import com.brilator.neakasa.data.global.ColorConst;
import com.brilator.neakasa.data.global.GlobalData;
import com.brilator.neakasa.data.global.ProductDiffKt;
import com.brilator.neakasa.data.map.AreaBean;
import com.brilator.neakasa.data.model.IotDeviceDTO;
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty;
import com.brilator.neakasa.data.model.iot_property.IotProperty;
import com.brilator.neakasa.data.model.iot_property.MapData;
import com.brilator.neakasa.data.model.iot_property.SweepArea;
import com.brilator.neakasa.data.room_db.db.AppDataBaseHelper;
import com.brilator.neakasa.data.room_db.entity.CleanRecord;
import com.brilator.neakasa.ui.OnSelectAreaListener;
import com.brilator.neakasa.ui.OnSelectedPolygonChanged;
import com.brilator.neakasa.util.ByteUtil;
import com.brilator.neakasa.util.CrashWriter;
import com.brilator.neakasa.util.PointUtil;
import com.brilator.sakura.widgets.Tintable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Registers itself as its own SurfaceHolder callback in init, so the holder's surface events come
 * back to this class.
 */
public class JMap extends SurfaceView implements SurfaceHolder.Callback, Tintable {

    /**
     * NONE, DRAG and ZOOM are the values that mode takes; mode starts at NONE.
     */
    private static final int NONE = 0;
    //拖动
    private static final int DRAG = 1;
    //缩放
    private static final int ZOOM = 2;

    //region Matrix
    //源距阵，保存地图原大小的矩阵
    private Matrix originMatrix;
    //仅除去缩放效果的矩阵
    private Matrix withoutScaleMatrix;
    //父容器的宽与高
    private int viewWidth = 0;
    private int viewHeight = 0;
    //缩放矩阵的逆矩阵
    private Matrix invertMatrix;
    private int m10;
    private float m1_5;
    private int m2;
    private float m2_5;
    private int m3;
    private int m4;
    private int m5;
    private Bitmap mMapBitmap;
    //保存触摸点的坐标,touchedPoint[0]为x坐标,touchedPoint[1]为y坐标
    private float[] touchedPoint;
    /**
     * init allocates this with room for 8 floats.
     */
    private float[] mapVertexPoints;
    //绘制子线程，短时循环是为了实时更新地图
    private SurfaceHolder mSurfaceHolder;
    private DrawThread drawThread;
    private AreaInfoProperty areaInfoProperty;
    private byte[] mapData;
    private int[] mColor;
    /**
     * 40 by 40 is only the size before the first map arrives; setMapData compares it with the
     * incoming size to decide whether to call remeasureLayout.
     */
    private int mapWidth = 40;
    private int mapHeight = 40;
    /**
     * setMapData sets this to the resolution times 1000, truncated to a whole number; a resolution
     * of 0.05 gives 50.
     */
    private float mmPerPixel = 1f;
    /**
     * Grid resolution as reported in MapData; pointCleanEdgePixel divides the metre length
     * pointCleanLen by it, so it is taken as metres per cell.
     */
    private float pixelResolution;
    /**
     * Worked as ceil(pointCleanLen / pixelResolution); with 1.45 m and 0.05 per cell this is
     * ceil(29) = 29 cells.
     */
    private int pointCleanEdgePixel;
    /**
     * init replaces this default with the product-specific value when a current device exists.
     */
    private float pointCleanLen = 1.45f;    //定点清扫左、上边的距离，单位m

    /**
     * Stays empty when no current device exists at construction time.
     */
    private String productKey = "";
    private float x_min = 0f;           // 实际的世界坐标系 x 轴的最小值
    private float y_min = 0f;

    // 实际的世界坐标系 x、y 轴的最小值，因为设备上报的地图原点是 （x_min, y_min）, 所以这里要乘以 1000
    // 保存为 worldCoordinateMinX ，这里的值是 x_min * 1000
    private float worldCoordinateMinX = 0f;
    private float worldCoordinateMinY = 0f;

    private float ratio = 1.0f;
    private float oldRotation;
    // 矩阵的 9 个数值
    private final float[] f = new float[9];
    //记录移动后绘制坐标，就是刷新Rect坐标，记得在DOWN状态更新一下
    private float lastMoveX, lastMoveY;
    /**
     * -1 means the MapData carried no map id.
     */
    private int mapId = -1;
    /**
     * Reset to 0 on every setMapData call.
     */
    private int validMapDataCount = 0;

    // 禁区的多边形顶点数据
    private final List<SweepArea> forbidAreaList = new ArrayList<>();
    // 可清扫区的多边形顶点数据
    private final List<SweepArea> cleanAreaList = new ArrayList<>();
    // 当前选中多边形的下标
    private int selectPolygonAreaIndex = -1;
    // 地图的分区数据
    private final List<AreaBean> areaBeansList = new CopyOnWriteArrayList<>();
    // 扫地机轨迹 List
    private final List<Integer> tracePath = new ArrayList<>();

    // 轨迹同步锁
    private final Object pathLockObj = new Object();
    // 充电座位置
    private final int[] chargeHandlePos = new int[2];
    // 充电座禁区
    private final List<List<Integer>> chargeForbidArea = new ArrayList<>();
    /**
     * In setMapData's check, a zero x or zero y counts as no cleaning point being selected.
     */
    private final Point pointCleanPos = new Point();

    /**
     * Both transfer modes are built once in init, so drawing code can reuse them instead of
     * creating new ones per frame.
     */
    private PorterDuffXfermode clearMode;
    private PorterDuffXfermode srcInMode;
    private Rect pointRect;
    private RectF textRect;
    private RectF bitmapRect;
    private Paint elementPaint;
    private Paint tracePathPaint;
    private Paint cleanPaint;
    private Path path;

    /**
     * init creates all seven paths empty; mBooleans and mPathCanver also have seven slots, indexed
     * 0 to 6.
     */
    public Path mSweepPath;
    public Path mSweepPath1;
    public Path mSweepPath2;
    public Path mSweepPath3;
    public Path mSweepPath4;
    public Path mSweepPath5;
    public Path mSweepPath6;

    /**
     * setPathSwitch sets every slot to true and then clears each slot named "1" to "6". initSwitch
     * then forces slot 0 back to true.
     */
    public boolean mBooleans[]; //判断是否构成扫描路径的判断条件。

    /**
     * init fills this with false, and initSwitch then sets only slot 0 to true.
     */
    public boolean mPathCanver[];   //判断路径是否重复
    /**
     * 是否充电中
     */
    private boolean isCharging = false;
    /**
     * A fixed pool of three threads created once in init.
     */
    private ExecutorService exec;
    /**
     * Cleared by each setMapData call.
     */
    private boolean isMapEverDraw = false;
    /**
     * This plain icon and the ones after it come from the normal room-icon resources. The fields
     * ending in 2 come from the matching "_select" resources.
     */
    private Bitmap kitchenBm;
    private Bitmap livingRoomBm;
    private Bitmap bathRoomBm;
    private Bitmap bedRoomBm;
    private Bitmap bookRoomBm;
    private Bitmap balconyBm;
    private Bitmap childRoomBm;
    private Bitmap corrideBm;
    private Bitmap kitchenBm2;
    private Bitmap livingRoomBm2;
    private Bitmap bathRoomBm2;
    private Bitmap bedRoomBm2;
    private Bitmap bookRoomBm2;
    private Bitmap balconyBm2;
    private Bitmap childRoomBm2;
    private Bitmap corrideBm2;
    float x_down = 0;
    float y_down = 0;
    // 开始点
    PointF start = new PointF(0, 0);
    // 中间点
    PointF mid = new PointF();
    // 结束点
    PointF end = new PointF(0, 0);
    float oldDist = 1f;
    Matrix matrix = new Matrix();

    Matrix matrix1 = new Matrix();
    // 记录拖拉图片移动的点
    Matrix savedMatrix = new Matrix();
    // 进行区域选择时的监听器
    private OnSelectAreaListener onSelectAreaListener;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    /**
     * Holds NONE, DRAG or ZOOM.
     */
    private int mode = NONE;
    private JMapEditMode currentMode = JMapEditMode.None;
    boolean isDrawLineFinished = false;
    private boolean isWhiteEmptyColor = false;
    private boolean isMapDataAssigned = false;
    /**
     * setMapData sets this to true for every map it accepts.
     */
    private boolean isRotatableMap = false;
    // 是否记住旋转结果
    private boolean isRememberRotate = false;
    // 是否旋转了地图
    private boolean isMapRotated = false;
    /**
     * Filled in setMapData with the ids of reported areas whose mode is "autolayer".
     */
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();
    private final List<Point> edgesPoint = new ArrayList<>();
    private final List<Point> scannedPoints = new ArrayList<>();
    private final Object edgePointLockObj = new Object();
    /**
     * Filled in setMapData with the ids of reported areas that are not "forbid" and whose mode is
     * "area" or "default".
     */
    private final List<Integer> selectPolygonAreaIds = new ArrayList<>();
    private boolean isSplitAreaSelectable = true;
    private boolean isCleanAreaSelectable = true;
    private boolean isTmpRectMovable = true;
    private int selectAreaLimit = 0;
    /**
     * Filled only by the clean-record callback and set back to null on every setMapData call.
     */
    private String lastAreaIdsCache = null;
    private String lastSplitAreaIdsCache = null;

    private String lastPointArrCache = null;
    private boolean isDarkMode = false;
    private long lastDrawTime = -1;
    private long first = 0;
    private long second = 0;
    private int currentSelectIndex = -1;
    private boolean isPointPassPolygon = false;
    private boolean isPointPassTmpRect = false;
    private int currentTouchLinePointIndex = -1;

    /**
     * Every constructor chains to the three-argument one, so init runs exactly once per instance.
     */
    public JMap(Context context) {
        this(context, null);
    }

    public JMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Prepares all drawing state before any map data arrives. It also reads the current device so
     * the product-dependent pointCleanLen is known before setMapData computes pointCleanEdgePixel.
     */
    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        //设置可获得焦点
        setFocusable(true);
        setFocusableInTouchMode(true);
        //关闭屏幕常亮
        setKeepScreenOn(false);

        path = new Path();
        // With no current device, productKey stays "" and pointCleanLen keeps its 1.45 default.
        IotDeviceDTO device = GlobalData.Companion.get().getCurrentDevice().getValue();
        if (device != null) {
            productKey = device.getProductKey();
            pointCleanLen = ProductDiffKt.getPointCleanLen(productKey);
        }
        mSweepPath = new Path();
        mSweepPath1 = new Path();
        mSweepPath2 = new Path();
        mSweepPath3 = new Path();
        mSweepPath4 = new Path();
        mSweepPath5 = new Path();
        mSweepPath6 = new Path();
        // Both flag arrays must exist before initSwitch, which writes into them.
        mBooleans = new boolean[7];
        mPathCanver = new boolean[7];
        Arrays.fill(mBooleans, false);
        Arrays.fill(mPathCanver, false);
        initSwitch(1);
        originMatrix = new Matrix();
        withoutScaleMatrix = new Matrix();
        invertMatrix = new Matrix();
        touchedPoint = new float[2];
        mapVertexPoints = new float[8];

        elementPaint = new Paint();
        elementPaint.setTextSize(5);
        elementPaint.setTextAlign(Paint.Align.CENTER);
        elementPaint.setAntiAlias(true);

        tracePathPaint = new Paint();
        tracePathPaint.setStyle(Paint.Style.STROKE);
        // The thin stroke and small corner radius suit a canvas scaled to map cells rather than
        // screen pixels.
        tracePathPaint.setStrokeWidth(0.5f);
        tracePathPaint.setAntiAlias(true);
        tracePathPaint.setColor(Color.WHITE);

        tracePathPaint.setStrokeJoin(Paint.Join.ROUND);
        tracePathPaint.setStrokeCap(Paint.Cap.ROUND);
        tracePathPaint.setPathEffect(new CornerPathEffect(0.5f));

        cleanPaint = new Paint();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        pointRect = new Rect();
        textRect = new RectF();
        bitmapRect = new RectF();
        // Starts with nothing selected and no area limit, the same state that setMapData restores.
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        selectAreaLimit = 0;
        currentSelectIndex = -1;
        //初始化线程池
        exec = Executors.newFixedThreadPool(3);
        kitchenBm = BitmapFactory.decodeResource(getResources(), R.mipmap.kitchen_icon);
        livingRoomBm = BitmapFactory.decodeResource(getResources(), R.mipmap.livingroom_icon);
        bathRoomBm = BitmapFactory.decodeResource(getResources(), R.mipmap.bathroom_icon);
        bedRoomBm = BitmapFactory.decodeResource(getResources(), R.mipmap.bedroom_icon);
        bookRoomBm = BitmapFactory.decodeResource(getResources(), R.mipmap.bookroom_icon);
        balconyBm = BitmapFactory.decodeResource(getResources(), R.mipmap.balcony_icon);
        childRoomBm = BitmapFactory.decodeResource(getResources(), R.mipmap.child_bedroom);
        corrideBm = BitmapFactory.decodeResource(getResources(), R.mipmap.corride_icon);

        kitchenBm2 = BitmapFactory.decodeResource(getResources(), R.mipmap.kitchen_icon_select);
        livingRoomBm2 = BitmapFactory.decodeResource(getResources(), R.mipmap.livingroom_icon_select);
        bathRoomBm2 = BitmapFactory.decodeResource(getResources(), R.mipmap.bathroom_icon_select);
        bedRoomBm2 = BitmapFactory.decodeResource(getResources(), R.mipmap.bedroom_icon_select);
        bookRoomBm2 = BitmapFactory.decodeResource(getResources(), R.mipmap.bookroom_icon_select);
        balconyBm2 = BitmapFactory.decodeResource(getResources(), R.mipmap.balcony_icon_select);
        childRoomBm2 = BitmapFactory.decodeResource(getResources(), R.mipmap.child_bedroom_select);
        corrideBm2 = BitmapFactory.decodeResource(getResources(), R.mipmap.corride_icon_select);


    }

    /**
     * Type 0 leaves all flags off apart from slot 0. Any other type switches off slots 1, 3, 4 and
     * 6, which gives [true, false, true, false, false, true, false]. init uses type 1.
     */
    private void initSwitch(int type) {
        if (type == 0) {
            //自己设置开关
            setPathSwitch(null);
            // setPathSwitch(null) has just set every slot to true, so this fill turns them all off
            // again.
            Arrays.fill(mBooleans, false);
        } else {
            //默认关闭 1、3、4、6
            ArrayList list = new ArrayList();
            list.add("1");
            list.add("3");
            list.add("4");
            list.add("6");
            setPathSwitch(list);
        }

        // Slot 0 is forced on in both branches, and its mPathCanver slot likewise.
        mBooleans[0] = true;
        mPathCanver[0] = true;
    }


    /**
     * Each call starts from all true, so it replaces earlier switches rather than adding to them.
     * A null list leaves every slot on, strings other than "1" to "6" are ignored, and slot 0 is
     * never cleared. mPathCanver is not touched.
     */
    public void setPathSwitch(ArrayList<String> pathSwitch) {
        Arrays.fill(mBooleans, true);

        if (pathSwitch != null) {
            if (pathSwitch.contains("1")) {
                mBooleans[1] = false;
            }

            if (pathSwitch.contains("2")) {
                mBooleans[2] = false;
            }
            if (pathSwitch.contains("3")) {
                mBooleans[3] = false;
            }
            if (pathSwitch.contains("4")) {
                mBooleans[4] = false;
            }
            if (pathSwitch.contains("5")) {
                mBooleans[5] = false;
            }
            if (pathSwitch.contains("6")) {
                mBooleans[6] = false;
            }
        }
    }


    /**
     * 开启记住旋转效果
     *
     * @param rotate
     */
    public void setRememberRotate(boolean rotate) {
        this.isRememberRotate = rotate;
    }

    /**
     * 设置地图是否被旋转了
     *
     * @param mapRotated
     */
    public void setMapRotated(boolean mapRotated) {
        isMapRotated = mapRotated;
    }

    /**
     * 获取地图是否被旋转了
     *
     * @return
     */
    public boolean isMapRotated() {
        return isMapRotated;
    }

    /**
     * Same as the three-argument form with isWhiteEmptyColor set to false.
     */
    public void setMapData(MapData mapData, AreaInfoProperty areaInfoProperty) {
        setMapData(mapData, areaInfoProperty, false);
    }

    /**
     * 设置地图文件
     *
     * @param mapData 地图数据
     */
    public void setMapData(MapData mapData, AreaInfoProperty areaInfoProperty, boolean isWhiteEmptyColor) {
        // A null map is ignored and the previous map state is kept.
        if (mapData == null) return;
        // Clearing and rebuilding happen under the same lock that the clean-record callback takes,
        // so the callback never sees a half-reset map.
        synchronized (pathLockObj) {
            this.isWhiteEmptyColor = isWhiteEmptyColor;
            isMapEverDraw = false;
            this.areaInfoProperty = null;
            this.areaInfoProperty = areaInfoProperty;
            this.mapData = null;
            this.validMapDataCount = 0;
            this.forbidAreaList.clear();
            this.cleanAreaList.clear();
            this.areaBeansList.clear();
            this.selectSplitAreaIds.clear();
            this.selectPolygonAreaIds.clear();
            this.selectPolygonAreaIndex = -1;
            this.currentSelectIndex = -1;
            chargeHandlePos[0] = 0;
            chargeHandlePos[1] = 0;
            lastAreaIdsCache = null;
            lastSplitAreaIdsCache = null;
            lastPointArrCache = null;

            if (mapData.getMapId() == null) {
                this.mapId = -1;
            } else {
                this.mapId = mapData.getMapId();
            }

            isRotatableMap = true;
            // The decoded length is expected to be width times height; a 200 by 150 map gives
            // 30000 bytes.
            this.mapData = ByteUtil.decodeLz4Str(mapData.getMap(), mapData.getWidth() * mapData.getHeight());

            // The old size is kept before it is overwritten, so that a change can be detected
            // below.
            int oldWidth = this.mapWidth;
            int oldHeight = this.mapHeight;

            this.mapWidth = mapData.getWidth();
            this.mapHeight = mapData.getHeight();

            // A new colour buffer is made for every map, one entry per grid cell, all starting at
            // mapLightColor.
            mColor = null;
            mColor = new int[mapWidth * mapHeight];
            Arrays.fill(mColor, 0, mColor.length, ColorConst.mapLightColor);

            // remeasureLayout is called only when the size changes; on the first call a 40 by 40
            // map skips it.
            if (oldHeight != mapData.getHeight() || oldWidth != mapData.getWidth()) {
                remeasureLayout();
            }

            pixelResolution = mapData.getResolution();
            mmPerPixel = (int) (pixelResolution * 1000);

            this.x_min = mapData.getX_min();
            this.y_min = mapData.getY_min();
            this.worldCoordinateMinX = x_min * 1000;
            this.worldCoordinateMinY = y_min * 1000;
            pointCleanEdgePixel = (int) Math.ceil(pointCleanLen * 1.0f / pixelResolution);

            // When the map reports no areas, stored clean records for this map id and device are
            // deleted.
            if (mapData.getArea() == null || mapData.getArea().isEmpty()) {
                IotDeviceDTO currentDevice = GlobalData.Companion.get().getCurrentDevice().getValue();
                if (currentDevice != null && !TextUtils.isEmpty(currentDevice.getIotId())) {
                    AppDataBaseHelper.Companion.getInstance().deleteRecords(this.mapId, currentDevice.getIotId());
                }
            } else {
                // Becomes true once a point area has been added under sub-mode 3 or 4, and stays
                // true for the rest of the loop.
                boolean isForbidPoint = false;
                for (SweepArea area : mapData.getArea()) {
                    // Areas with an empty active or mode value are skipped.
                    if (!TextUtils.isEmpty(area.getActive()) && !TextUtils.isEmpty(area.getMode())) {
                        if (Objects.equals(area.getActive(), "normal") &&
                                (Objects.equals(area.getMode(), "curpoint") ||
                                        Objects.equals(area.getMode(), "point"))) {
                            IotDeviceDTO currentDevice = GlobalData.Companion.get().getCurrentDevice().getValue();
                            boolean isPointSubMode = false;
                            if (currentDevice != null) {
                                IotProperty iotProperty = currentDevice.getProperty();
                                if (iotProperty != null && iotProperty.getSubMode() != null) {
                                    // Sub-mode 3 accepts only "curpoint" areas and sub-mode 4 only
                                    // "point" areas; either sub-mode blocks the fallback below.
                                    int mode = iotProperty.getSubMode().getValue();
                                    isPointSubMode = mode == 3 || mode == 4;
                                    if (mode == 3) {
                                        if (Objects.equals(area.getMode(), "curpoint") && area.getVertexs() != null) {
                                            addTmpPoints(area.getVertexs());
                                            isForbidPoint = true;
                                        }
                                    } else if (mode == 4) {
                                        if (Objects.equals(area.getMode(), "point") && area.getVertexs() != null) {
                                            addTmpPoints(area.getVertexs());
                                            isForbidPoint = true;
                                        }
                                    }
                                }
                            }
                            // With an unknown device, property or sub-mode, or any other sub-mode,
                            // the point is added anyway. For example, a "curpoint" area under
                            // sub-mode 2 is added, while a "point" area under sub-mode 3 is not.
                            if (!isForbidPoint && !isPointSubMode) {
                                addTmpPoints(area.getVertexs());
                            }
                        } else if (!Objects.equals(area.getActive(), "forbid") &&
                                (Objects.equals(area.getMode(), "area") ||
                                        Objects.equals(area.getMode(), "default"))) {
                            selectPolygonAreaIds.add(area.getId());
                        } else if (Objects.equals(area.getMode(), "autolayer")) {
                            selectSplitAreaIds.add(area.getId());
                        }
                    }
                }
            }

            // 没有选中的分区和定点时读取上次的清扫信息，否则更新清扫记录
            if (selectSplitAreaIds.isEmpty() && selectPolygonAreaIds.isEmpty() &&
                    (pointCleanPos.x == 0 || pointCleanPos.y == 0)) {
                getMapLastCleanInfo(mapId);
            } else {
                updateLastCleanInfo();
            }

            // 由分区信息生成禁区和可清扫区的多边形
            if (areaInfoProperty != null && areaInfoProperty.getValue() != null) {
                if (!areaInfoProperty.getValue().isEmpty()) {
                    for (SweepArea area : areaInfoProperty.getValue()) {
                        if (area.getVertexs() == null) {
                            continue;
                        }
                        List<List<Integer>> area_vertexs = convertWorldLocToCanvasLoc(area.getVertexs());

                        SweepArea sweepArea = new SweepArea(area.getActive(),
                                area.getForbidType(), area.getId(), area.getMode(),
                                area.getName(), area.getTag(), area.getAppModel(), area_vertexs);
                        if (Objects.equals(sweepArea.getActive(), "forbid")) {
                            this.forbidAreaList.add(sweepArea);
                        } else if (Objects.equals(sweepArea.getActive(), "normal") ||
                                Objects.equals(sweepArea.getActive(), "depth")) {
                            this.cleanAreaList.add(sweepArea);
                        }
                    }
                }
            }

            // 设置充电座位置，并生成充电座附近的禁行区
            if (mapData.getChargeHandlePos() != null && mapData.getChargeHandlePos().size() == 2) {
                Point chargeHandle = convertWorldLocToCanvasLoc(mapData.getChargeHandlePos().get(0),
                        mapData.getChargeHandlePos().get(1));

                this.chargeHandlePos[0] = chargeHandle.x;
                this.chargeHandlePos[1] = chargeHandle.y;
                // 生成充电座禁区
                genChargeForbidArea();
            } else {
                this.chargeHandlePos[0] = mapWidth / 2;
                this.chargeHandlePos[1] = mapHeight / 2;
                // 生成充电座禁区
                genChargeForbidArea();
            }

            validate();
        }

        // Grouping runs outside pathLockObj and reports back through a callback. The callback
        // swaps the whole area list and validates again, and the copy-on-write list gives readers
        // a stable snapshot while it changes.
        if (this.mapData != null) {
            PointUtil.get().groupAreaData(this.mapData, mapWidth, mapHeight, new PointUtil.CalResult.GroupMapDataCallback() {
                @Override
                public void groupFinished(Collection<AreaBean> areaBeans) {
                    areaBeansList.clear();
                    areaBeansList.addAll(areaBeans);
                    validate();
                }
            });
        }
    }

    /**
     * The mapId parameter is captured so the callback can tell whether the map has changed while
     * the query was pending.
     */
    private void getMapLastCleanInfo(int mapId) {
        // Without a device or an iot id nothing is queried, and the caches stay null as set by
        // setMapData.
        IotDeviceDTO currentDevice = GlobalData.Companion.get().getCurrentDevice().getValue();
        if (currentDevice != null && !TextUtils.isEmpty(currentDevice.getIotId())) {
            AppDataBaseHelper.Companion.getInstance().queryRecord(mapId, currentDevice.getIotId(), new Function1<CleanRecord, Unit>() {
                @Override
                public Unit invoke(CleanRecord cleanRecord) {
                    // A missing record, or one for a map other than the current one, changes
                    // nothing. The cache fields are written and applied under pathLockObj.
                    if (cleanRecord != null) {
                        synchronized (pathLockObj) {
                            if (mapId != JMap.this.mapId) {
                                return null;
                            }
                            // The caches are stored first and then applied in order, areas, split
                            // areas and point, before one validate call.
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
    }

    /**
     * Holding the view through a WeakReference keeps this thread from keeping a discarded view in
     * memory; the loop stops once the reference is cleared.
     */
    private static class DrawThread extends HandlerThread {

        private final WeakReference<JMap> weakReference;
        /**
         * Atomic flags let other threads stop or signal the loop without locking.
         */
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        private final AtomicBoolean elementDraw = new AtomicBoolean(false);

        public DrawThread(WeakReference<JMap> mJMapWeakReference) {
            super("DrawThread");
            weakReference = mJMapWeakReference;
            // Runs at the highest thread priority so drawing competes well with other work.
            setPriority(Thread.MAX_PRIORITY);
        }

        public void notifyDraw() {
            elementDraw.set(true);
        }

        public void exit() {
            isAppExit.set(true);
        }

        @Override
        public void run() {
            // drawStaticElement is called again straight after each call returns, until exit() is
            // called or the view is gone.
            while (!isAppExit.get()) {
                try {
                    if (weakReference.get() != null) {
                        weakReference.get().drawStaticElement();
                    } else {
                        // Once the view has been collected the loop ends, because there is nothing
                        // left to draw.
                        isAppExit.set(true);
                    }
                } catch (Exception e) {
                    CrashWriter.Companion.get().writeExceptionFile(e);
                    e.printStackTrace();
                }
            }
        }
    }
}
