/*
 * Renders a robot cleaning map as a custom Android View and lets the user select and edit regions
 * on it by touch. A map arrives through setMapData or setMultiFloorMapData as an LZ4-compressed
 * grid of cell codes plus world polygons in millimetres. The polygons, the dock position and any
 * trace points are converted once into map-cell coordinates with y flipped, and onMeasure picks
 * the ratio and centring offsets that turn cells into pixels. Each onDraw repaints three
 * screen-sized bitmaps (rooms and walls, forbidden and clean areas, trace and robot icon) and
 * draws them through the pan and zoom matrix. onTouchEvent either changes that matrix or,
 * depending on the JMapEditMode chosen with setEditMode, selects rooms or areas, drags vertices or
 * whole polygons, or draws a split line, and public getters convert the results back to world
 * millimetres. Loaders, setters, drawing and touch handling all share the same fields, so a new
 * map resets the lists and a mode switch resets the selections.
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
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import com.brilator.common_lib.util.DeepClone;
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
import com.brilator.neakasa.util.HistoryPath;
import com.brilator.neakasa.util.PointUtil;
import com.brilator.neakasa.util.multi_language.Res;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A screen pixel maps to a map cell in two steps: the user matrix (pan and pinch zoom), then
 * xOffset and yOffset plus ratio from onMeasure. getOriginMapLoc undoes both steps for touches,
 * the drawing methods apply only the second step when painting the bitmaps, and onDraw applies the
 * first by drawing those bitmaps through matrix.
 */
public class JMapView extends View {

    /**
     * Colour of the robot icon's base ring, lid bar and lowest dot in drawIcon.
     */
    private final int robotColor = Color.parseColor("#f58220");
    /**
     * Grid size in cells; the 40 defaults are only used when measuring before any map has loaded,
     * after which both come from the map message.
     */
    private int mapWidth = 40;//地图宽度
    private int mapHeight = 40;//地图高度

    /**
     * Millimetres covered by one cell, truncated to a whole number on load (a resolution of 0.05 m
     * gives 50, and anything under 0.001 gives 0); every world-to-cell conversion divides or
     * multiplies by it.
     */
    private float mmPerPixel = 1;//毫米每个像素
    /**
     * The three layer bitmaps are sized to the physical screen in initView, not to the view, so
     * drawing beyond the screen size in unzoomed coordinates is clipped before matrix is applied.
     */
    private Bitmap areaBitmap;
    private Bitmap forbidAndCleanBitmap;
    private Bitmap iconBitmap;

    private Canvas areaCanvas;//用于绘制区域地图
    private Canvas forbidAndCleanCanvas;//用于绘制禁区和清扫区域
    private Canvas iconCanvas;//用于绘制图标

    private Paint areaPaint;//用于设置地图，区域颜色
    private Paint forbidAndCleanPaint;//用于设置禁区和清扫区域颜色
    private Paint iconPaint;//用于设置图标颜色
    private Paint paint;
    private Path path;//通用绘制路径
    private Rect pointRect;//点的矩形框区域
    private RectF textRect;//用于绘制文本的矩形
    private RectF bitmapRect;//用于绘制位图的矩形
    /**
     * Decoded grid, one byte per cell, row-major with mapWidth cells per row. Drawing paints -1 as
     * unreachable, 0 as wall, 1 to 15 as room ids and leaves 127 blank; a null array or one of a
     * single byte means nothing is drawn and room taps are ignored.
     */
    private byte[] mapData;
    private int mapId;
    /**
     * Holds a SRC_ATOP transfer mode, which onDraw installs on paint before drawing the layers.
     */
    private PorterDuffXfermode srcIn;

    private float x_min = 0;
    private float y_min = 0;
    /**
     * World position of the grid's minimum corner in millimetres: x_min and y_min arrive in metres
     * and are multiplied by 1000, then subtracted before dividing by mmPerPixel.
     */
    private float worldCoordinateMinX = 0;
    private float worldCoordinateMinY = 0;
    /**
     * ratio rounded up, e.g. 2.7 gives 3. Each cell is painted as a square of this many pixels
     * while cells sit ratio pixels apart, so neighbouring squares meet or overlap; it is also the
     * unit for icon, marker and bounds sizes.
     */
    private int radius = 1;             //radius记录ratio向上取整后的倍率

    /**
     * Screen pixels per map cell, chosen in onMeasure so the grid's limiting side fills the view.
     */
    private float ratio = 1;    //比例
    private float pixelResolution;  //分辨率
    /**
     * Pixels added in front of the scaled grid so it is centred inside the view; set in onMeasure.
     */
    private int xOffset = 0;    //x偏移量
    private int yOffset = 0;    //y偏移量
    private int widthScreen;//屏幕宽度
    private int heightScreen; //屏幕高度

    /**
     * Scratch array for Matrix.getValues: index 0 is the x scale, 2 the x translation, 4 the y
     * scale and 5 the y translation.
     */
    private final float[] mValues = new float[9];

    /**
     * Set by every pinch or pan move. The next onDraw then only blits the cached bitmaps through
     * the new matrix and clears the flag, so the layers are repainted only on a later onDraw.
     */
    private final AtomicBoolean isScaling = new AtomicBoolean(false);//用户是否正在手动缩放
    /**
     * Set to true after a trace string has been decoded and reset at the end of each full onDraw.
     */
    private final AtomicBoolean isUpdateTrace = new AtomicBoolean(false);//是否需要更新轨迹

    /**
     * Area polygons in map-cell coordinates with y already flipped. On load, an area whose active
     * value is "forbid" goes here and every other area goes to cleanAreaList.
     */
    private final List<SweepArea> forbidAreaList = new ArrayList<>();//禁区列表
    private final List<SweepArea> cleanAreaList = new ArrayList<>();//清扫区域列表

    /**
     * Index into cleanAreaList in AddCleanArea mode or into forbidAreaList in AddForbidArea mode,
     * so it only has a meaning together with currentMode; -1 means no area is selected.
     */
    private int selectPolygonAreaIndex = -1;//选中的矩形索引
    private final List<AreaBean> areaBeansList = new ArrayList<>();
    /**
     * Flat list of alternating x and y cell values (y flipped), so point k sits at 2k and 2k + 1;
     * curCanvasPath uses the same layout.
     */
    private final List<Integer> hisCanvasPath = new ArrayList<>();//历史清扫记录
    private final List<Integer> curCanvasPath = new ArrayList<>();//当前清扫记录

    /**
     * Dock position in map cells with y flipped; drawCharge treats (0, 0) as no dock.
     */
    private final int[] chargeHandlePos = new int[2];//充电口坐标，画布坐标系
    /**
     * Recomputed in onMeasure as a square reaching radiusX4 from the dock on each side; forbidden
     * polygons are not allowed to cover or touch it.
     */
    private final Rect chargeHandleBounds = new Rect();//充电口范围,画布坐标系 用于查找地图上的禁区是否和充电口范围有交叉

    //自定义区域临时矩形的顶点
    private final List<List<Integer>> tmpAreaPoint = new ArrayList<>();

    /**
     * Multiples of radius, recomputed in onMeasure and used for icon, label and marker sizes;
     * radiusX8 divided by radius is also the vertex grab distance.
     */
    private int radiusX16;
    private int radiusX14;
    private int radiusX10;
    private int radiusX8;
    private int radiusX7;
    private int radiusX6;
    private float radiusX9_5;
    private float radiusX5_5;
    private int radiusX5;
    private int radiusX4;
    private int radiusX3;
    private float radiusX2_5;
    private int radiusX2;
    private float radiusX1_5;
    //定义第一个按下的点
    float x_down = 0;
    /**
     * Screen position of the current gesture's first finger; a pan translates savedMatrix by the
     * distance moved from here.
     */
    float y_down = 0;
    /**
     * Filled by GetFour with the screen positions of the grid's four corners after a transform.
     */
    private final float[] cornerX = new float[4];
    private final float[] cornerY = new float[4];

    //定义第一个按下的点
    PointF start = new PointF(0, 0);
    /**
     * Midpoint between the two fingers at ACTION_POINTER_DOWN, used as the pivot of the pinch
     * scale.
     */
    PointF mid = new PointF();//中间点
    /**
     * start and end hold the screen points of the last ACTION_DOWN and ACTION_UP. The tap test and
     * the split line use them, and start equal to end means no line.
     */
    PointF end = new PointF(0, 0);
    /**
     * Finger distance at the start of a pinch; each move scales by the new distance divided by
     * this value.
     */
    float oldDist = 1f;//两个手指的开始距离
    float oldRotation = 0;//两个手指旋转角度

    /**
     * matrix is applied to all three bitmaps in onDraw. A gesture builds its transform in matrix1
     * from savedMatrix, the snapshot taken when the gesture began, and then copies it into matrix,
     * so each move is measured from the gesture start rather than stacked on the previous move.
     */
    Matrix matrix = new Matrix();//**当前矩阵
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix = new Matrix();//**上次变化保存的矩阵

    private static final int NONE = 0;// 不做任何事
    private static final int DRAG = 1;// 拖动
    private static final int ZOOM = 2;// 缩放
    /**
     * Gesture state: DRAG after one finger goes down, ZOOM after a second finger, NONE after any
     * finger lifts.
     */
    private int mode = NONE;

    private JMapEditMode currentMode = JMapEditMode.None;
    /**
     * Becomes true when a Split-mode drag ends; drawSplitLine draws only while it is set.
     */
    boolean isDrawLineFinished = false;

    /**
     * Room ids (the grid cell values 1 to 15) picked in the room modes; selectPolygonAreaIds holds
     * SweepArea ids picked in the area selection modes.
     */
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();
    private final List<Integer> selectPolygonAreaIds = new ArrayList<>();

    /**
     * Cap on how many ids respondSingleClick may add in the multi-select modes; setEditMode sets
     * it per mode and exitEditMode sets it back to 0.
     */
    private int selectAreaLimit = 0;//开启编辑模式后，设置可以选择的区域数量，0：禁止设置 1:一个区域 2：2个区域

    /**
     * Times in milliseconds of a first and a later ACTION_DOWN; at ACTION_UP a difference in (0,
     * 300] counts as a double tap.
     */
    private long first = 0;
    private long second = 0;
    private boolean isDoubleClick = false;
    private boolean isPerformLongPress = false;
    private boolean isSlide = false;
    private float lastX = 0f;
    private float lastY = 0f;

    /**
     * Vertex of the selected polygon grabbed at finger down, or -1 so the drag moves the polygon
     * or pans instead.
     */
    private int currentSelectIndex = -1;//当前选中的多边形上的顶点
    /**
     * Latched at finger down: true when the touch started inside the selected polygon, so the drag
     * moves that polygon.
     */
    private boolean isPointPassPolygon = false;//检测触摸点是否落在当前选中的多边形区域内
    private float lastMoveX;//多边形移动时的上一个X坐标
    private float lastMoveY;//多边形移动时的上一个Y坐标
    /**
     * Latched at finger down in AddCurPoint mode: true when the touch started inside the temporary
     * square, so the drag moves it.
     */
    private boolean isPointPassTmpRect = false;//在地图坐标系中检测点击事件是否落在了矩形区域内，
    private AreaInfoProperty areaInfoProperty;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private ActionLifecycle actionLifecycle;


    public JMapView(Context context) {
        this(context, null);
    }

    public JMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initView runs once for every view.
     */
    public JMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化相关参数
     */
    private void initView() {
        // Screen size from the default display; the layer bitmaps below are allocated at this size
        // rather than the view's measured size.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        widthScreen = outMetrics.widthPixels;
        heightScreen = outMetrics.heightPixels;

        //图片绘制相关参数
        paint = new Paint();
        path = new Path();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        areaPaint = new Paint();
        areaPaint.setTextSize(20);
        areaPaint.setTextAlign(Paint.Align.CENTER);
        areaPaint.setAntiAlias(true);

        forbidAndCleanPaint = new Paint();
        forbidAndCleanPaint.setAntiAlias(true);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        // tracePathPaint is declared further down but configured here; the corner effect rounds
        // the bends of trace polylines and the stroke is 4 px wide.
        tracePathPaint = new Paint();
        tracePathPaint.setAntiAlias(true);
        tracePathPaint.setColor(Color.WHITE);
        tracePathPaint.setStrokeMiter(1.7f);
        tracePathPaint.setStrokeWidth(4f);
        tracePathPaint.setStrokeJoin(Paint.Join.BEVEL);
        tracePathPaint.setStrokeCap(Paint.Cap.ROUND);
        tracePathPaint.setStyle(Paint.Style.STROKE);
        CornerPathEffect pathEffect = new CornerPathEffect(200);
        tracePathPaint.setPathEffect(pathEffect);

        // RGB_565 has no alpha channel, so this bottom layer is always opaque; the two layers
        // above use ARGB_4444 so that cleared pixels stay transparent.
        areaBitmap = Bitmap.createBitmap(widthScreen, heightScreen, Bitmap.Config.RGB_565);
        areaCanvas = new Canvas(areaBitmap);

        forbidAndCleanBitmap = Bitmap.createBitmap(widthScreen, heightScreen, Bitmap.Config.ARGB_4444);
        forbidAndCleanCanvas = new Canvas(forbidAndCleanBitmap);

        iconBitmap = Bitmap.createBitmap(widthScreen, heightScreen, Bitmap.Config.ARGB_4444);
        iconCanvas = new Canvas(iconBitmap);

        srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        pointRect = new Rect();
        textRect = new RectF();
        bitmapRect = new RectF();

        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();

        selectPolygonAreaIndex = -1;//默认没有选中多边形
        selectAreaLimit = 0;//禁止拆分地图
        currentSelectIndex = -1;//没有选中多边形的顶点
    }

    /**
     * Replaces all map state from a single-floor message. Rooms are found afterwards by PointUtil
     * grouping, and areaBeansList is filled only when its callback fires, so getSplitAreaCount
     * returns 0 until then; tmpAreaPoint is not cleared here.
     */
    public void setMapData(MapData info, AreaInfoProperty property) {

        //单层地图的修改
        {
            mapData = null;
            mapId = -1;

            areaInfoProperty = null;
            forbidAreaList.clear();
            cleanAreaList.clear();
            areaBeansList.clear();
            hisCanvasPath.clear();
            curCanvasPath.clear();
            selectSplitAreaIds.clear();
            selectPolygonAreaIds.clear();

            selectPolygonAreaIndex = -1;//默认没有选中多边形
            currentSelectIndex = -1;//没有选中多边形的顶点

            areaInfoProperty = property;
            // The expected decoded length is width times height, one byte per cell, matching the
            // row-major indexing used by drawing and by room taps.
            mapData = ByteUtil.decodeLz4Str(info.getMap(), info.getWidth() * info.getHeight());
            mapId = info.getMapId();

            mapWidth = info.getWidth();
            mapHeight = info.getHeight();
            pixelResolution = info.getResolution();
            // Truncated to whole millimetres, e.g. resolution 0.05 gives 50.
            mmPerPixel = (int) (pixelResolution * 1000);
            x_min = info.getX_min();
            y_min = info.getY_min();
            worldCoordinateMinX = x_min * 1000;
            worldCoordinateMinY = y_min * 1000;
            // A null property or an empty area list leaves both area lists empty, so only the grid
            // is drawn.
            if (null == property || property.getValue() == null || property.getValue().isEmpty()) {
                //没有设置分区，直接显示地图
            } else {
                //解析房间
                for (SweepArea sweepArea : property.getValue()) {
                    // Entries without an active value are skipped before conversion;
                    // setMultiFloorMapData skips entries without vertices instead.
                    if (sweepArea.getActive() == null) {
                        continue;
                    }
                    // Vertices are converted to cells once here; all later hit tests, drags and
                    // drawing work in cells, and the getters convert back.
                    List<List<Integer>> areaPoints = convertWorldLocToCanvasLoc(sweepArea.getVertexs());
                    SweepArea area = new SweepArea(sweepArea.getActive(), sweepArea.getForbidType(), sweepArea.getId(), sweepArea.getMode(), sweepArea.getName(), sweepArea.getTag(), sweepArea.getAppModel(), areaPoints);
                    // Ids above 150 are dropped after conversion, so they never reach either list.
                    if (area.getId() > 150) {
                        //过滤id超过150的区域
                        continue;
                    }
                    // Only the exact string "forbid" makes a forbidden area; every other active
                    // value, including "normal" and "depth", becomes a clean area.
                    if ("forbid".equals(area.getActive())) {
                        forbidAreaList.add(area);
                    } else {
                        cleanAreaList.add(area);
                    }
                }
            }
            // Only a two-element position is used; otherwise chargeHandlePos keeps the values left
            // by the previous map.
            if (info.getChargeHandlePos() != null && info.getChargeHandlePos().size() == 2) {
                Point chargeLoc = convertWorldLocToCanvasLoc(info.getChargeHandlePos().get(0), info.getChargeHandlePos().get(1));
                chargeHandlePos[0] = chargeLoc.x;
                chargeHandlePos[1] = chargeLoc.y;
            }
            invalidate();
            // requestLayout reruns onMeasure, which recomputes ratio, the offsets, the radius
            // multiples and chargeHandleBounds for the new grid size and dock position.
            requestLayout();
        }

        //分区计算完成后延迟200ms再刷新UI
        if (mapData != null) {
            // The callback replaces areaBeansList through postDelayed, so the list change and the
            // redraw run on the UI thread 200 ms after grouping reports back.
            PointUtil.get().groupAreaData(mapData, mapWidth, mapHeight, new PointUtil.CalResult.GroupMapDataCallback() {
                @Override
                public void groupFinished(Collection<AreaBean> areaBeans) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            areaBeansList.clear();
                            areaBeansList.addAll(areaBeans);
                            invalidate();
                        }
                    }, 200);
                }
            });
        }
    }

    /**
     * Same reset and decoding as setMapData but from a multi-floor record: it builds its own
     * AreaInfoProperty, keeps areas of any active value as long as they have vertices, and replays
     * the stored trace into hisCanvasPath. A null record is ignored, and chargeHandlePos is left
     * unchanged.
     */
    public void setMultiFloorMapData(MultiFloorMapData mapData) {
        if (mapData == null) {
            return;
        }
        areaInfoProperty = null;
        this.mapData = null;

        forbidAreaList.clear();
        cleanAreaList.clear();
        areaBeansList.clear();
        hisCanvasPath.clear();
        curCanvasPath.clear();
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();

        selectPolygonAreaIndex = -1;//默认没有选中多边形
        currentSelectIndex = -1;//没有选中多边形的顶点

        // Rebuilt from the record so that drawText can look up room names for this floor.
        areaInfoProperty = new AreaInfoProperty(mapData.getAutoAreaValue(), mapData.getMapID(), mapData.getArea());
        mapId = mapData.getMapID();
        this.mapData = ByteUtil.decodeLz4Str(mapData.getMap(), mapData.getWidth() * mapData.getHeight());

        mapWidth = mapData.getWidth();
        mapHeight = mapData.getHeight();
        pixelResolution = mapData.getResolution();
        mmPerPixel = (int) (pixelResolution * 1000);
        x_min = mapData.getX_min();
        y_min = mapData.getY_min();
        worldCoordinateMinX = x_min * 1000;
        worldCoordinateMinY = y_min * 1000;
        if (mapData.getArea() == null || mapData.getArea().isEmpty()) {
            //没有设置分区，直接显示地图
        } else {
            //解析房间
            List<SweepArea> sweepAreas = mapData.getArea();
            for (SweepArea sweepArea : sweepAreas) {
                if (sweepArea.getVertexs() == null) {
                    continue;
                }
                List<List<Integer>> areaPoints = convertWorldLocToCanvasLoc(sweepArea.getVertexs());
                SweepArea area = new SweepArea(sweepArea.getActive(), sweepArea.getForbidType(), sweepArea.getId(), sweepArea.getMode(), sweepArea.getName(), sweepArea.getTag(), sweepArea.getAppModel(), areaPoints);
                if (area.getId() > 150) {
                    //过滤id超过150的区域
                    continue;
                }
                if ("forbid".equals(area.getActive())) {
                    forbidAreaList.add(area);
                } else {
                    cleanAreaList.add(area);
                }
            }
        }

        //处理地图轨迹
        if (mapData.getPosArray() != null && mapData.getPosArray().size() > 0) {
            // addHistoryPath(List) appends without requesting a redraw; the invalidate below
            // covers it.
            addHistoryPath(mapData.getPosArray());
        }
        invalidate();
        requestLayout();

        //分区计算
        if (this.mapData != null) {
            // Unlike setMapData, the callback here replaces areaBeansList directly, without the
            // 200 ms delay.
            PointUtil.get().groupAreaData(this.mapData, mapWidth, mapHeight, new PointUtil.CalResult.GroupMapDataCallback() {
                @Override
                public void groupFinished(Collection<AreaBean> areaBeans) {
                    areaBeansList.clear();
                    areaBeansList.addAll(areaBeans);
                    invalidate();
                }
            });
        }
    }

    //根据屏幕的尺寸以及地图尺寸，调整初始比例尺
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY takes the given size, AT_MOST takes the smaller of the given size and the grid
        // size in cells, and UNSPECIFIED leaves the result at 0.
        int widthResult = 0;
        int heightResult = 0;

        // 获取宽度
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            // 具体尺寸
            widthResult = widthSize;
        } else {
            // 计算宽度
            int width = Math.round(mapWidth);
            if (widthMode == MeasureSpec.AT_MOST) {
                // wrap_content
                widthResult = Math.min(widthSize, width);
            }

        }

        // 获取高度
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            // 具体尺寸
            heightResult = heightSize;
        } else {
            // 计算高度
            int height = Math.round(mapHeight);
            if (heightMode == MeasureSpec.AT_MOST) {
                // wrap_content
                heightResult = Math.min(heightSize, height);
            }
        }
        //根据自身尺寸和地图尺寸调整尺寸
        if (widthResult >= heightResult) {
            //选择高
            if (heightResult >= mapHeight) {
                //地图较小
                ratio = (1f * heightResult) / mapHeight;
            } else {
                ratio = (1f * heightResult) / mapHeight;
            }
        } else {
            //选择宽
            if (widthResult >= mapWidth) {
                //地图较小
                ratio = (1f * widthResult) / mapWidth;
            } else {
                ratio = (1f * widthResult) / mapWidth;
            }
        }

        //记录向上扩整后的倍率
        radius = (int) Math.ceil(1f * ratio);

        //位图的渲染相关
        radiusX16 = radius * 16;
        radiusX14 = radius * 14;
        radiusX10 = radius * 10;
        radiusX8 = radius * 8;
        radiusX7 = radius * 7;
        radiusX6 = radius * 6;
        radiusX9_5 = radius * 9.5f;
        radiusX5_5 = radius * 5.5f;
        radiusX5 = radius * 5;
        radiusX4 = radius * 4;
        radiusX3 = radius * 3;
        radiusX2_5 = radius * 2.5f;
        radiusX2 = radius * 2;
        radiusX1_5 = radius * 1.5f;

        //充电口坐标
        int chargeX = chargeHandlePos[0];
        int chargeY = chargeHandlePos[1];

        // Example: dock cell (100, 50) with radius 3 gives bounds from (88, 38) to (112, 62).
        chargeHandleBounds.set(chargeX - radiusX4, chargeY - radiusX4, chargeX + radiusX4, chargeY + radiusX4);

        // Half of the space left over after scaling, so the grid is centred along the longer side.
        xOffset = (widthResult - Math.round(mapWidth * ratio)) / 2;
        yOffset = (heightResult - Math.round(mapHeight * ratio)) / 2;

        setMeasuredDimension(widthResult, heightResult);
    }

    public void setActionLifecycle(ActionLifecycle actionLifecycle) {
        this.actionLifecycle = actionLifecycle;
    }

    public void setOnSelectedPolygonChangedListener(OnSelectedPolygonChanged onSelectedPolygonChangedListener) {
        this.onSelectedPolygonChangedListener = onSelectedPolygonChangedListener;
    }

    /**
     * Switching to a different mode first runs exitEditMode, which clears both selections, the
     * split line, the temporary square and selectAreaLimit; setting the same mode again keeps
     * them. Modes not listed below leave selectAreaLimit at 0 after a switch.
     */
    public void setEditMode(JMapEditMode mode) {
        if (mode != currentMode) {
            exitEditMode();
        }
        currentMode = mode;
        switch (currentMode) {
            case Rename:
            case Split:
            case AddCleanArea:
            case AddForbidArea:
                selectAreaLimit = 1;
                break;
            case Combine:
                //合并房间
                selectAreaLimit = 2;
                break;
            case SplitAreaClean:
            case SelectSplitArea:
                selectAreaLimit = 15;
                break;
            case AreaClean:
            case SelectForbidArea:
            case SelectCleanArea:
                //多选禁区或者普通房间，最多25个
                selectAreaLimit = 25;
                break;
            case AddCurPoint:
                //生成临时矩形区域
                genTmpRectArea();
                break;
            default:
                break;
        }
    }

    //根据分区后的地图，获取到的房间个数
    public int getSplitAreaCount() {
        // Number of rooms found by grouping; 0 until the grouping callback has run.
        return areaBeansList.size();
    }

    public List<Integer> getSelectSplitAreaIds() {
        // The live list is returned, so later taps change what the caller holds.
        return selectSplitAreaIds;
    }

    public List<Integer> getSelectPolygonAreaIds() {
        return selectPolygonAreaIds;
    }

    //获取地图拆分线的坐标
    public List<Point> getSplitLinePoint() {
        // start and end are screen points, so each goes through getOriginMapLoc (matrix, offset,
        // ratio) and then to world millimetres; equal points mean no line was drawn and return
        // null.
        if (start.x == end.x && start.y == end.y) {
            return null;
        }
        List<Point> splitPoints = new ArrayList<>();
        Point startPos = getOriginMapLoc(start.x, start.y);
        Point endPos = getOriginMapLoc(end.x, end.y);
        splitPoints.add(convertCanvasLocToWorldLoc(startPos.x, startPos.y));
        splitPoints.add(convertCanvasLocToWorldLoc(endPos.x, endPos.y));
        return splitPoints;
    }

    //获取矩形区域信息, 画布坐标系,世界坐标系
    public List<List<Integer>> getTmpRectWorldLoc() {
        // Every entry holds the same point, one entry per vertex. That point is the centre of the
        // temporary square's bounding box in map cells, converted to world millimetres.
        List<List<Integer>> vertexList = new ArrayList<>();
        Rect areaRect = PointUtil.get().getBoundsByPointList(tmpAreaPoint);
        Point center = new Point(areaRect.centerX(), areaRect.centerY());
        Point pos = convertCanvasLocToWorldLoc(center.x, center.y);
        for (int i = 0; i < tmpAreaPoint.size(); i++) {
            List<Integer> vertex = new ArrayList<>();
            vertex.add(pos.x);
            vertex.add(pos.y);
            vertexList.add(vertex);
        }
        return vertexList;
    }

    /**
     * The returned areas carry map-cell vertices with y flipped; convertCanvasLocToWorldLoc(List)
     * turns them back into world millimetres.
     */
    public List<SweepArea> getForbidAreaList() {
        return DeepClone.deepClone(forbidAreaList);
    }

    public List<SweepArea> getCleanAreaList() {
        return DeepClone.deepClone(cleanAreaList);
    }

    //删除选中的区域
    public void deleteSelectArea() {
        //禁区 和 普通的分区的删除
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        // selectPolygonAreaIndex only refers to the list of the current add mode, so other modes
        // do nothing, and an index outside that list returns without change.
        if (currentMode == JMapEditMode.AddCleanArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= cleanAreaList.size()) {
                return;
            }
            cleanAreaList.remove(selectPolygonAreaIndex);
            selectPolygonAreaIndex = -1;
            invalidate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= forbidAreaList.size()) {
                return;
            }
            forbidAreaList.remove(selectPolygonAreaIndex);
            selectPolygonAreaIndex = -1;
            invalidate();
        }
    }

    /**
     * Writes the same string as both tag and name of the selected area in AddCleanArea or
     * AddForbidArea mode; a null or empty string, or no selection, changes nothing.
     */
    public void setAreaNameOrTag(String tag) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (currentMode == JMapEditMode.AddCleanArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= cleanAreaList.size()) {
                return;
            }
            cleanAreaList.get(selectPolygonAreaIndex).setTag(tag);
            cleanAreaList.get(selectPolygonAreaIndex).setName(tag);
            invalidate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= forbidAreaList.size()) {
                return;
            }
            forbidAreaList.get(selectPolygonAreaIndex).setTag(tag);
            forbidAreaList.get(selectPolygonAreaIndex).setName(tag);
            invalidate();
        }
    }

    //isActive=1: normal  其他: depth
    public void setCleanActive(int isActive) {
        // 1 stores "normal" and any other value "depth"; no redraw is requested because the
        // drawing code does not read the active value.
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddCleanArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= cleanAreaList.size()) {
                return;
            }
            if (isActive == 1) {
                cleanAreaList.get(selectPolygonAreaIndex).setActive("normal");
            } else {
                cleanAreaList.get(selectPolygonAreaIndex).setActive("depth");
            }
        }
    }

    /**
     * Sweep only stores "sweep", mop only stores "mop", both store "all", and neither leaves the
     * current type unchanged; drawing only tells "sweep" apart from the rest.
     */
    public void setForbidType(boolean forbidScan, boolean forBidMop) {
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPolygonAreaIndex < 0 || selectPolygonAreaIndex >= forbidAreaList.size()) {
                return;
            }
            if (forbidScan && !forBidMop) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("sweep");
            } else if (!forbidScan && forBidMop) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("mop");
            } else if (forbidScan && forBidMop) {
                forbidAreaList.get(selectPolygonAreaIndex).setForbidType("all");
            }
        }
    }

    /**
     * 重置地图
     */
    public void resetMap() {
        // Drops all pan and zoom; the next onDraw repaints with the identity matrix.
        matrix.reset();
        invalidate();
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // Clears every selection and the split line but leaves currentMode as it is.
        selectAreaLimit = 0;//禁止选中区域进行分区拆分
        isDrawLineFinished = false;
        selectPolygonAreaIndex = -1;
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        tmpAreaPoint.clear();
        start.set(0, 0);
        end.set(0, 0);
        invalidate();
    }

    /**
     * 重置拆分地图中，画的线的位置
     */
    public void resetDrawLineStatus() {
        isDrawLineFinished = false;
    }

    //查询当前规划地图中最大的id，用于设置新的禁区或者房间id
    private int getMaxId() {
        //101为起始id,默认id为101
        if (forbidAreaList.isEmpty() && cleanAreaList.isEmpty()) {
            return 101;
        }
        // Returns 101 for an empty plan, otherwise one more than the largest id in either list,
        // e.g. ids 101, 103 and 120 give 121; the result is not capped at 150.
        int maxId = -1;
        if (!forbidAreaList.isEmpty()) {
            for (SweepArea area : forbidAreaList) {
                if (area.getId() > maxId) {
                    maxId = area.getId();
                }
            }
        }
        if (!cleanAreaList.isEmpty()) {
            for (SweepArea area : cleanAreaList) {
                if (area.getId() > maxId) {
                    maxId = area.getId();
                }
            }
        }
        maxId = maxId + 1;
        return maxId;
    }

    /**
     * Code 1 runs the long-press handler and code 2 the single-tap handler, both at the last
     * ACTION_UP point held in end; code 3 clears isScaling, and other codes are ignored.
     */
    private void handleMsg(Message m) {
        switch (m.what) {
            case 1:
                //长按事件
                respondLongPress(end.x, end.y);
                break;
            case 2:
                //单击事件  用户手指抬起后来响应手指抬起事件
                respondSingleClick(end.x, end.y);
                break;
            case 3:
                //结束缩放状态
                isScaling.compareAndSet(true, false);
                break;
        }
    }

    /**
     * Hit test for a screen touch: the touch is first turned into a map cell, then tested against
     * vertices already in cells. Null or fewer than four vertices return false.
     */
    private boolean isPointPassArea(float ex, float ey, List<List<Integer>> vertexs) {
        if (vertexs == null || vertexs.size() < 4) {
            return false;
        }
        boolean bln = false;
        //5个点是五边形 4个点是四边形
        Point posInMap = getOriginMapLoc(ex, ey);
        float x = posInMap.x;
        float y = posInMap.y;
        float[] polygonX = new float[vertexs.size()];
        float[] polygonY = new float[vertexs.size()];
        for (int i = 0; i < vertexs.size(); i++) {
            List<Integer> point = vertexs.get(i);
            polygonX[i] = point.get(0);
            polygonY[i] = point.get(1);
        }
        // Four vertices are tested against their axis-aligned bounding box, which matches the
        // shape exactly for axis-aligned rectangles such as the temporary square; RectF.contains
        // treats the right and bottom edges as outside.
        if (vertexs.size() == 4) {
            // Starting bounds of 10000 and -1 only work for vertex coordinates between 0 and
            // 10000.
            float minX = 10000;
            float minY = 10000;
            float maxX = -1;
            float maxY = -1;
            for (int i = 0; i < polygonX.length; i++) {
                float vX = polygonX[i];
                float vY = polygonY[i];
                if (vX < minX) {
                    minX = vX;
                }
                if (vY < minY) {
                    minY = vY;
                }
                if (vX > maxX) {
                    maxX = vX;
                }
                if (vY > maxY) {
                    maxY = vY;
                }
            }
            textRect.set(minX, minY, maxX, maxY);
            bln = textRect.contains(x, y);
        } else if (vertexs.size() == 5) {
            //射线算法
            for (int i = 0, j = polygonX.length - 1; i < polygonX.length; j = i++) {
                // Even-odd ray casting for five vertices: each edge whose y span straddles the
                // point and whose crossing with the point's row lies left of it flips bln.
                // Example: point (3, 5) and edge (0, 0)-(0, 10) cross at x = 0 < 3, so bln flips;
                // an odd count of flips means inside. Any other vertex count returns false.
                if (((polygonY[i] < y && polygonY[j] >= y)
                        || (polygonY[j] < y && polygonY[i] >= y))
                        && (polygonX[i] <= x || polygonX[j] <= x)) {
                    // The x pre-check skips edges lying wholly right of the point, and the
                    // half-open y test keeps a vertex shared by two edges from being counted
                    // twice.
                    bln ^= (polygonX[i] + (y - polygonY[i]) / (polygonY[j] - polygonY[i]) * (polygonX[j] - polygonX[i]) < x);
                }
            }
        }
        return bln;
    }

    /**
     * 判断(x, y)是否在vertexs多边形内，4个点按外接矩形判断，5个点用射线法
     *
     * @param x       地图坐标系x
     * @param y       地图坐标系y
     * @param vertexs 多边形坐标集合
     * @return 是否在多边形内
     */
    private boolean isPointPassPolygon(int x, int y, List<List<Integer>> vertexs) {
        // Same test as isPointPassArea, but for a point already in map cells and without the
        // minimum vertex count; the dock checks and the label placement use it. It overwrites
        // textRect, so callers must not rely on textRect afterwards.
        boolean bln = false;
        //5个点是五边形 4个点是四边形
        float[] polygonX = new float[vertexs.size()];
        float[] polygonY = new float[vertexs.size()];
        for (int i = 0; i < vertexs.size(); i++) {
            List<Integer> point = vertexs.get(i);
            polygonX[i] = point.get(0);
            polygonY[i] = point.get(1);
        }
        if (vertexs.size() == 4) {
            float minX = 10000;
            float minY = 10000;
            float maxX = -1;
            float maxY = -1;
            for (int i = 0; i < polygonX.length; i++) {
                float vX = polygonX[i];
                float vY = polygonY[i];
                if (vX < minX) {
                    minX = vX;
                }
                if (vY < minY) {
                    minY = vY;
                }
                if (vX > maxX) {
                    maxX = vX;
                }
                if (vY > maxY) {
                    maxY = vY;
                }
            }
            textRect.set(minX, minY, maxX, maxY);
            bln = textRect.contains(x, y);
        } else if (vertexs.size() == 5) {
            //射线算法
            for (int i = 0, j = polygonX.length - 1; i < polygonX.length; j = i++) {
                if (((polygonY[i] < y && polygonY[j] >= y)
                        || (polygonY[j] < y && polygonY[i] >= y))
                        && (polygonX[i] <= x || polygonX[j] <= x)) {
                    bln ^= (polygonX[i] + (y - polygonY[i]) / (polygonY[j] - polygonY[i]) * (polygonX[j] - polygonX[i]) < x);
                }
            }
        }
        return bln;
    }

    /**
     * 计算多边形的中心点,不规则点集
     */
    private Point getPolygonCenter(List<List<Integer>> polygons) {
        //多边形重心
        List<Point> planePointList = new ArrayList<>();
        // Area-weighted centroid built by fanning triangles from the first vertex; it needs at
        // least three vertices, and a total area of zero gives NaN, which the int cast turns into
        // 0.
        for (List<Integer> polygon : polygons) {
            Point p = new Point();
            p.set(polygon.get(0), polygon.get(1));
            planePointList.add(p);
        }
        Point first, second;
        float weighedIncenterX = 0;
        float weighedIncenterY = 0;
        float areaSum = 0;
        int pointCount = planePointList.size();
        second = planePointList.get(1);
        for (int i = 2; i < pointCount; ++i) {
            first = second;
            second = planePointList.get(i);
            float incrementArea = Area(planePointList.get(0), first, second);
            areaSum += incrementArea;
            weighedIncenterX += incrementArea * (planePointList.get(0).x + first.x + second.x);
            weighedIncenterY += incrementArea * (planePointList.get(0).y + first.y + second.y);
        }
        float centerX = weighedIncenterX / areaSum / 3;
        float centerY = weighedIncenterY / areaSum / 3;
        return new Point((int) centerX, (int) centerY);
    }

    private float Area(Point a, Point b, Point c) {
        // Signed triangle area by the shoelace formula. Example: (0, 0), (4, 0), (0, 3) gives (0 +
        // 12 + 0 - 0 - 0 - 0) / 2 = 6; the sign flips with vertex order.
        return (a.x * b.y + b.x * c.y + c.x * a.y - b.x * a.y - c.x * b.y - a.x * c.y) / 2f;
    }

    //获取质点坐标, 不规则点集
    public static Point getCenterOfGravityPoint(List<List<Integer>> polygons) {
        // Shoelace centroid over the closing edges (i - 1, i mod n). Example: the square (0, 0),
        // (10, 0), (10, 10), (0, 10) gives areaSum -100 and sums -500, so (5, 5). Each edge term
        // has the opposite sign of the usual formula, but the sums and areaSum share it, so the
        // ratio is unaffected; a degenerate polygon divides 0 by 0 and yields (0, 0).
        List<Point> pointList = new ArrayList<>();
        for (List<Integer> polygon : polygons) {
            Point p = new Point();
            p.set(polygon.get(0), polygon.get(1));
            pointList.add(p);
        }
        double areaSum = 0;
        double xSum = 0;
        double ySum = 0;
        for (int i = 1; i <= pointList.size(); i++) {
            double x0 = pointList.get(i % pointList.size()).x;
            double y0 = pointList.get(i % pointList.size()).y;
            double x1 = pointList.get(i - 1).x;
            double y1 = pointList.get(i - 1).y;
            double area = (x0 * y1 - x1 * y0) / 2;
            areaSum += area;
            xSum += (x0 + x1) * area / 3;//计算质点x坐标
            ySum += (y0 + y1) * area / 3;//计算质点y坐标
        }
        int x = (int) (xSum / areaSum);
        int y = (int) (ySum / areaSum);
        return new Point(x, y);
    }

    /**
     * 射线算法 判断当前触摸点是否存在当前处于编辑状态的的多边形中
     */
    private boolean isPointPassPolygon(float ex, float ey) {
        // Tests a screen touch against the polygon selected in the current add mode; it assumes
        // selectPolygonAreaIndex is a valid index into that mode's list.
        if (selectPolygonAreaIndex == -1) {
            return false;
        }
        boolean bln = false;
        //5个点是五边形 4个点是四边形
        Point posInMap = getOriginMapLoc(ex, ey);
        float x = posInMap.x;
        float y = posInMap.y;
        SweepArea sweepArea = null;
        if (currentMode == JMapEditMode.AddCleanArea) {
            sweepArea = cleanAreaList.get(selectPolygonAreaIndex);
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            sweepArea = forbidAreaList.get(selectPolygonAreaIndex);
        }
        if (sweepArea == null) {
            return false;
        }
        List<List<Integer>> vertexs = sweepArea.getVertexs();
        float[] polygonX = new float[vertexs.size()];
        float[] polygonY = new float[vertexs.size()];
        for (int i = 0; i < vertexs.size(); i++) {
            List<Integer> point = vertexs.get(i);
            polygonX[i] = point.get(0);
            polygonY[i] = point.get(1);
        }
        if (vertexs.size() == 4) {
            float minX = 10000;
            float minY = 10000;
            float maxX = -1;
            float maxY = -1;
            for (int i = 0; i < polygonX.length; i++) {
                float vX = polygonX[i];
                float vY = polygonY[i];
                if (vX < minX) {
                    minX = vX;
                }
                if (vY < minY) {
                    minY = vY;
                }
                if (vX > maxX) {
                    maxX = vX;
                }
                if (vY > maxY) {
                    maxY = vY;
                }
            }
            textRect.set(minX, minY, maxX, maxY);
            bln = textRect.contains(x, y);
        } else if (vertexs.size() == 5) {
            //射线算法
            for (int i = 0, j = polygonX.length - 1; i < polygonX.length; j = i++) {
                if (((polygonY[i] < y && polygonY[j] >= y)
                        || (polygonY[j] < y && polygonY[i] >= y))
                        && (polygonX[i] <= x || polygonX[j] <= x)) {
                    bln ^= (polygonX[i] + (y - polygonY[i]) / (polygonY[j] - polygonY[i]) * (polygonX[j] - polygonX[i]) < x);
                }
            }
        }
        return bln;
    }

    /**
     * Applies a tap according to currentMode: add modes pick one polygon to edit, the Select and
     * AreaClean modes toggle polygon ids, and the room modes toggle grid room ids.
     */
    public void respondSingleClick(float x, float y) {
        // Cleared so the next onDraw repaints the layers with the new selection instead of
        // blitting the cached bitmaps.
        isScaling.set(false);
        // The first area in list order that contains the tap becomes the selection. The listener
        // fires only when the index changes, and a tap outside every area keeps the previous
        // selection.
        if (currentMode == JMapEditMode.AddCleanArea) {
            for (int i = 0; i < cleanAreaList.size(); i++) {
                SweepArea sweepArea = cleanAreaList.get(i);
                List<List<Integer>> vertexs = sweepArea.getVertexs();
                if (vertexs == null || vertexs.isEmpty()) {
                    continue;
                }
                if (isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIndex != i) {
                        selectPolygonAreaIndex = i;
                        if (onSelectedPolygonChangedListener != null) {
                            onSelectedPolygonChangedListener.onSelectedChanged(cleanAreaList.get(i));
                        }
                    }
                    break;
                }
            }
            invalidate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            for (int i = 0; i < forbidAreaList.size(); i++) {
                SweepArea sweepArea = forbidAreaList.get(i);
                List<List<Integer>> vertexs = sweepArea.getVertexs();
                if (vertexs == null || vertexs.isEmpty()) {
                    continue;
                }
                if (isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIndex != i) {
                        selectPolygonAreaIndex = i;
                        if (onSelectedPolygonChangedListener != null) {
                            onSelectedPolygonChangedListener.onSelectedChanged(forbidAreaList.get(i));
                        }
                    }
                    break;
                }
            }
            invalidate();
        } else if (currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean) {
            for (SweepArea area : cleanAreaList) {
                List<List<Integer>> vertexs = area.getVertexs();
                if (vertexs == null || vertexs.isEmpty()) {
                    continue;
                }
                if (isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIds.contains(area.getId())) {
                        //删除
                        selectPolygonAreaIds.remove((Integer) area.getId());
                    } else {
                        if (selectPolygonAreaIds.size() < selectAreaLimit) {
                            selectPolygonAreaIds.add(area.getId());
                        }
                    }
                    break;
                }
            }
            invalidate();
        } else if (currentMode == JMapEditMode.SelectForbidArea) {
            for (SweepArea area : forbidAreaList) {
                List<List<Integer>> vertexs = area.getVertexs();
                if (vertexs == null || vertexs.isEmpty()) {
                    continue;
                }
                if (isPointPassArea(x, y, vertexs)) {
                    if (selectPolygonAreaIds.contains(area.getId())) {
                        //删除
                        selectPolygonAreaIds.remove((Integer) area.getId());
                    } else {
                        if (selectPolygonAreaIds.size() < selectAreaLimit) {
                            selectPolygonAreaIds.add(area.getId());
                        }
                    }
                    break;
                }
            }
            invalidate();
        } else {
            // Room modes read the grid directly, so they need a decoded map and a finished
            // grouping pass.
            if (mapData == null || mapData.length <= 1) {
                return;
            }
            if (areaBeansList.size() == 0) {
                return;
            }
            // Resetting start and end clears any split line left from an earlier drag.
            start.set(0, 0);
            end.set(0, 0);
            if (currentMode == JMapEditMode.Combine
                    || currentMode == JMapEditMode.Split
                    || currentMode == JMapEditMode.Rename
                    || (currentMode == JMapEditMode.SelectSplitArea)
                    || currentMode == JMapEditMode.SplitAreaClean) {
                Point mapPos = getOriginMapLoc(x, y);
                // Rows are stored bottom-up, matching the mapHeight - row flip in
                // drawMapWallAndAreaColor. Example: mapWidth 400 and mapHeight 300 with a tap on
                // cell (10, 20) reads index (300 - 20) * 400 + 10 = 112010.
                int index = (mapHeight - mapPos.y) * mapWidth + mapPos.x;
                if (index < 0 || index >= mapData.length) {
                    return;
                }
                byte areaId = mapData[index];
                // Only cells holding a room id from 1 to 15 count; taps on walls, unreachable
                // cells and blanks are ignored.
                if (areaId < 1 || areaId > 15) {
                    return;
                }
                if (index == -1) {
                    return;
                }
                // A held room is always toggled off. Combine, SelectSplitArea and SplitAreaClean
                // add rooms up to selectAreaLimit, while Split and Rename keep only the last room
                // tapped.
                if (selectSplitAreaIds.contains((int) areaId)) {
                    selectSplitAreaIds.remove((Integer) (int) areaId);
                } else {
                    if (currentMode == JMapEditMode.Combine
                            || currentMode == JMapEditMode.SelectSplitArea
                            || currentMode == JMapEditMode.SplitAreaClean) {
                        if (selectSplitAreaIds.size() < selectAreaLimit) {
                            selectSplitAreaIds.add((Integer) (int) areaId);
                        }
                    } else {
                        selectSplitAreaIds.clear();
                        selectSplitAreaIds.add((Integer) (int) areaId);
                    }
                }
                invalidate();
            }
        }
    }

    /**
     * Only clears the split line endpoints and writes a line to standard output.
     */
    public void respondDoubleClick(float x, float y) {
        start.set(0, 0);
        end.set(0, 0);
        System.out.println("双击被激活");
    }

    /**
     * Writes a line to standard output and clears the split line endpoints; handleMsg calls it for
     * message code 1.
     */
    public void respondLongPress(float x, float y) {
        System.out.println("长按被激活");
        start.set(0, 0);
        end.set(0, 0);
    }

    //地图坐标系世界物理坐标系转画布坐标系
    private Point convertWorldLocToCanvasLoc(int currentMapLocX, int currentMapLocY) {
        //添加四舍五入机制
        int drawX = Math.round((currentMapLocX - worldCoordinateMinX) / mmPerPixel);
        //不做四舍五入会导致，地图x坐标会向左偏移最多一个像素，地图y坐标向下偏移最多一个像素
        int drawY = Math.round((currentMapLocY - worldCoordinateMinY) / mmPerPixel);
        //地图坐标系转画布坐标系
        int x = Math.abs(-drawX);
        // World millimetres become a cell by subtracting the world minimum and dividing by
        // mmPerPixel, then y is flipped against mapHeight. Example: mmPerPixel 50, minimum
        // (-10000, -10000), mapHeight 300 and world (2500, -5000) give drawX 250 and drawY 100, so
        // cell (250, 200). The abs calls turn cells below the minimum into positive values.
        int y = Math.abs(mapHeight - Math.abs(drawY));
        return new Point(x, y);
    }

    //画布坐标系转世界物理坐标系，传入的是变换后的坐标
    private Point convertCanvasLocToWorldLoc(int canvasX, int canvasY) {
        // Inverse of convertWorldLocToCanvasLoc plus a 5 mm nudge. Example: with the same map,
        // cell (250, 200) gives mapY 100 and world (2500 + 5, -5000 - 5) = (2505, -5005), so a
        // round trip does not return the exact input.
        int mapX = Math.abs(-canvasX);
        int mapY = mapHeight - canvasY;
        int worldX = (int) ((int) (mapX * mmPerPixel) + worldCoordinateMinX);
        int worldY = (int) ((int) (mapY * mmPerPixel) + worldCoordinateMinY);
        return new Point(worldX + 5, worldY - 5);
    }

    //画布坐标系转世界物理坐标系
    public List<List<Integer>> convertCanvasLocToWorldLoc(List<List<Integer>> vertexs) {
        // Builds new point lists and leaves the input untouched; each entry must hold at least an
        // x and a y.
        int size = vertexs.size();
        List<List<Integer>> areaPoints = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            List<Integer> point = vertexs.get(i);
            Point pos = convertCanvasLocToWorldLoc(point.get(0), point.get(1));
            List<Integer> points = new ArrayList<>();
            points.add(pos.x);
            points.add(pos.y);
            areaPoints.add(points);
        }
        return areaPoints;
    }

    /**
     * World-to-cell conversion for a whole vertex list; the loaders use it for every area they
     * keep.
     */
    public List<List<Integer>> convertWorldLocToCanvasLoc(List<List<Integer>> vertexs) {
        List<List<Integer>> areaPoints = new ArrayList<>();
        int size = vertexs.size();
        for (int i = 0; i < size; i++) {
            List<Integer> point = vertexs.get(i);
            Point pos = convertWorldLocToCanvasLoc(point.get(0), point.get(1));
            List<Integer> points = new ArrayList<>();
            points.add(pos.x);
            points.add(pos.y);
            areaPoints.add(points);
        }
        return areaPoints;
    }

    //根据触摸坐标获取点在画布上的真实位置
    private Point getBeforeCanvasScaleAndTransPos(float touchX, float touchY) {
        // Inverts only the scale and translation entries, which is all the gestures here put into
        // matrix. Example: scale 2 and translation 100 turn touch x 300 into 100. Results are
        // truncated toward zero.
        matrix.getValues(mValues);
        float scaleX = mValues[0];//x方向缩放比例
        float scaleY = mValues[4];//y方向缩放比例
        float transX = mValues[2];//x方向平移距离
        float transY = mValues[5];//y方向平移距离
        //首先判断是否有进行缩放或者平移操作
        if (scaleX != 1 || scaleY != 1 || transX != 0 || transY != 0) {
            int canvasPosX = (int) ((touchX - transX) / scaleX);
            int canvasPosY = (int) ((touchY - transY) / scaleY);
            return new Point(canvasPosX, canvasPosY);
        }
        return new Point((int) touchX, (int) touchY);
    }

    /**
     * Forward transform. Example: scale 2 and translation 100 turn bitmap x 100 into screen x 300.
     */
    private Point getAfterCanvasScaleAndTransPos(float touchX, float touchY) {
        matrix.getValues(mValues);
        float scaleX = mValues[0];//x方向缩放比例
        float scaleY = mValues[4];//y方向缩放比例
        float transX = mValues[2];//x方向平移距离
        float transY = mValues[5];//y方向平移距离
        //首先判断是否有进行缩放或者平移操作
        if (scaleX != 1 || scaleY != 1 || transX != 0 || transY != 0) {
            int canvasPosX = (int) (touchX * scaleX + transX);
            int canvasPosY = (int) (touchY * scaleY + transY);
            return new Point(canvasPosX, canvasPosY);
        }
        return new Point((int) touchX, (int) touchY);
    }

    //生成禁区时地图原始坐标定位
    private Point getOriginMapLoc(float curPosX, float curPosY) {
        //1、首先转换当前位置
        Point curPos = getBeforeCanvasScaleAndTransPos(curPosX, curPosY);
        //去掉偏移后按比例四舍五入到地图像素
        int x = Math.round((curPos.x - xOffset) / ratio);
        // Example: identity matrix, xOffset 20 and ratio 2.5 turn touch x 270 into cell (270 - 20)
        // / 2.5 = 100. The result already uses the flipped y of the stored vertices, so it can be
        // compared with them directly.
        int y = Math.round((curPos.y - yOffset) / ratio);
        return new Point(x, y);
    }

    /**
     * 动态生成临时的五边形区域
     */
    public void genTmpPentagonArea() {
        // Builds a default pentagon centred on the grid with a circumradius of one fifth of the
        // shorter side, and adds it to the current add mode's list under the first free id from
        // 101 to 150; other modes add nothing. Example: a 400 x 300 grid gives radius 60 around
        // (200, 150) and vertices (200, 90), (257, 132), (235, 198), (165, 198), (143, 132).
        List<List<Integer>> areaPoints = new ArrayList<>();
        //构建五边形
        int radius = Math.min(mapWidth, mapHeight) / 5;
        int centerX = mapWidth / 2;//五边形顶点中心点
        int centerY = mapHeight / 2;//五边形顶点中心点
        double angle = Math.toRadians(72);
        int x2 = centerX - (int) (Math.sin(angle) * radius);
        int y2 = centerY - (int) (Math.cos(angle) * radius);
        double halfAngle = Math.toRadians(72 / 2f);
        List<Integer> points1 = new ArrayList<>();
        points1.add(centerX);
        points1.add(centerY - radius);
        areaPoints.add(points1);

        List<Integer> points2 = new ArrayList<>();
        points2.add(centerX + (int) (Math.sin(angle) * radius));
        points2.add(y2);
        areaPoints.add(points2);

        List<Integer> points3 = new ArrayList<>();
        points3.add((int) (centerX + (int) (Math.sin(halfAngle) * radius)));
        points3.add((int) (centerY + (int) (Math.cos(halfAngle) * radius)));
        areaPoints.add(points3);

        List<Integer> points4 = new ArrayList<>();
        points4.add((int) (centerX - (int) (Math.sin(halfAngle) * radius)));
        points4.add((int) (centerY + (int) (Math.cos(halfAngle) * radius)));
        areaPoints.add(points4);

        List<Integer> point5 = new ArrayList<>();
        point5.add(x2);
        point5.add(y2);
        areaPoints.add(point5);

        // The default label is the localised kitchen string; when areas with that tag already
        // exist, their count is appended, e.g. two matches give the label followed by "2".
        int tagRes = R.string.kitchen;
        String tag = Res.string(tagRes);
        //计算指定标签在现有已经规划过的区域中的数量
        int cnt = 0;
        int index = 101;

        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea) {
            for (SweepArea sweepArea : cleanAreaList) {
                if (tag.equals(sweepArea.getTag())) {
                    cnt++;
                }
            }

            for (SweepArea sweepArea : forbidAreaList) {
                if (tag.equals(sweepArea.getTag())) {
                    cnt++;
                }
            }
            // Takes the lowest free id from 101 upward; when all 50 ids up to 150 are taken, no
            // area is added.
            while (index <= 150 && isAreaIdUsed(index)) {
                index++;
            }
            // Ids stop at 150 because areas with ids above 150 are dropped when a map is loaded.
            if (index > 150) {
                return;
            }
        }

        if (cnt != 0) {
            tag = tag + cnt;
        }

        if (currentMode == JMapEditMode.AddCleanArea) {
            SweepArea sweepArea = new SweepArea("normal", "sweep", index, "area", tag, tag, "default", areaPoints);
            cleanAreaList.add(sweepArea);
            invalidate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            // A forbidden pentagon that covers or touches the dock bounds is shifted so its centre
            // lies diagonally off the dock toward the grid centre. Example: field radius 3 gives
            // radiusX5 15, plus the local radius 60, so miniDis is 75 and offset is sqrt(5625 /
            // 2), truncated to 53 cells on each axis.
            if (RectInnerPolygon(chargeHandleBounds, areaPoints) || PointUtil.RectInteractPolygon(chargeHandleBounds, areaPoints)) {
                //将多边形平移到充电点附近
                int miniDis = radiusX5 + radius;
                int chargeX = chargeHandlePos[0];
                int chargeY = chargeHandlePos[1];
                int chargeDoubleX = centerX;
                int chargeDoubleY = centerY;
                int offset = (int) Math.sqrt((miniDis * miniDis) / 2f);
                if (chargeX <= centerX) {
                    if (chargeY > centerY) {
                        chargeDoubleX = chargeX + offset;
                        chargeDoubleY = chargeY - offset;
                    } else {
                        chargeDoubleX = chargeX + offset;
                        chargeDoubleY = chargeY + offset;
                    }
                } else {
                    if (chargeY > centerY) {
                        chargeDoubleX = chargeX - offset;
                        chargeDoubleY = chargeY - offset;
                    } else {
                        chargeDoubleX = chargeX - offset;
                        chargeDoubleY = chargeY + offset;
                    }
                }
                int xOffset = chargeDoubleX - centerX;
                int yOffset = chargeDoubleY - centerY;
                for (int i = 0; i < areaPoints.size(); i++) {
                    List<Integer> p = areaPoints.get(i);
                    p.set(0, p.get(0) + xOffset);
                    p.set(1, p.get(1) + yOffset);
                }
            }
            SweepArea sweepArea = new SweepArea("forbid", "sweep", index, "default", tag, tag, "default", areaPoints);
            forbidAreaList.add(sweepArea);
            invalidate();
        }
    }

    /**
     * Linear scan of both lists; ids are meant to be unique across forbidden and clean areas.
     */
    private boolean isAreaIdUsed(int id) {
        for (SweepArea area : forbidAreaList) {
            if (area.getId() == id) {
                return true;
            }
        }
        for (SweepArea area : cleanAreaList) {
            if (area.getId() == id) {
                return true;
            }
        }
        return false;
    }

    //生成自定义区域
    public void genTmpRectArea() {
        // Places a square whose half-side is radius times the current zoom scale, e.g. radius 3 at
        // zoom 2 gives a half-side of 6 cells. It is centred on the existing square's bounding-box
        // centre, or on the grid centre when no square exists.
        int centerX;
        int centerY;
        if (tmpAreaPoint.isEmpty()) {
            centerX = mapWidth / 2;
            centerY = mapHeight / 2;
        } else {
            int minX = 100000;
            int minY = 100000;
            int maxX = -1;
            int maxY = -1;
            for (int i = 0; i < tmpAreaPoint.size(); i++) {
                int x = tmpAreaPoint.get(i).get(0);
                int y = tmpAreaPoint.get(i).get(1);
                if (x > maxX) {
                    maxX = x;
                }
                if (x < minX) {
                    minX = x;
                }

                if (y > maxY) {
                    maxY = y;
                }
                if (y < minY) {
                    minY = y;
                }
            }
            centerX = (maxX + minX) / 2;
            centerY = (maxY + minY) / 2;
            tmpAreaPoint.clear();
        }
        List<Integer> p1 = new ArrayList<>();
        matrix.getValues(mValues);
        float scaleX = mValues[0];//x方向缩放比例
        int offset = (int) (radius * scaleX);
        p1.add(centerX - offset);  //x
        p1.add(centerY - offset);  //y
        List<Integer> p2 = new ArrayList<>();
        p2.add(centerX + offset);  //x
        p2.add(centerY - offset);  //y
        List<Integer> p3 = new ArrayList<>();
        p3.add(centerX - offset);  //x
        p3.add(centerY + offset);  //y
        List<Integer> p4 = new ArrayList<>();
        p4.add(centerX + offset);  //x
        p4.add(centerY + offset);  //y

        // Adding the corners in the order top-left, top-right, bottom-right, bottom-left makes the
        // closed path walk the edges instead of crossing itself.
        tmpAreaPoint.add(p1);
        tmpAreaPoint.add(p2);
        tmpAreaPoint.add(p4);
        tmpAreaPoint.add(p3);
        invalidate();
    }

    //获取触摸点最邻近的多边形顶点
    private int getNearestPoint(float touchX, float touchY) {
        // Returns the first vertex, in list order, lying within 8 cells of the touch on both axes
        // (radiusX8 / radius is 8 for any radius of 1 or more), which need not be the closest one;
        // -1 when nothing is selected or no vertex is close enough.
        Point posInMap = getOriginMapLoc(touchX, touchY);
        if (selectPolygonAreaIndex != -1) {
            SweepArea sweepArea = null;
            if (currentMode == JMapEditMode.AddCleanArea) {
                sweepArea = cleanAreaList.get(selectPolygonAreaIndex);
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                sweepArea = forbidAreaList.get(selectPolygonAreaIndex);
            }
            if (sweepArea != null) {
                List<List<Integer>> vertexs = sweepArea.getVertexs();
                for (int i = 0; i < vertexs.size(); i++) {
                    List<Integer> vertex = vertexs.get(i);
                    if (Math.abs(posInMap.x - vertex.get(0)) <= radiusX8 / radius &&
                            Math.abs(posInMap.y - vertex.get(1)) <= radiusX8 / radius) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    //移动选中的多边形
    private void processPolygonMove(float moveDx, float moveDy) {
        // Screen deltas become cell deltas by dividing by ratio times the zoom scale: a 30 px move
        // at ratio 2.5 and zoom 2 shifts every vertex by 6 cells. The stored vertex lists are
        // edited in place.
        if (selectPolygonAreaIndex == -1) {
            return;
        }

        matrix.getValues(mValues);
        float scaleX = mValues[0];//x方向缩放比例
        float scaleY = mValues[4];//y方向缩放比例

        int dx = (int) Math.round(moveDx / (ratio * scaleX));
        int dy = (int) Math.round(moveDy / (ratio * scaleY));

        if (currentMode == JMapEditMode.AddCleanArea) {
            List<List<Integer>> vertexs = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
            for (int i = 0; i < vertexs.size(); i++) {
                List<Integer> p = vertexs.get(i);
                p.set(0, p.get(0) + dx);
                p.set(1, p.get(1) + dy);
            }
            cleanAreaList.get(selectPolygonAreaIndex).setVertexs(vertexs);
            invalidate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
            for (int i = 0; i < vertexs.size(); i++) {
                List<Integer> p = vertexs.get(i);
                p.set(0, p.get(0) + dx);
                p.set(1, p.get(1) + dy);
            }
            // A move that makes the forbidden polygon cover or touch the dock bounds is undone
            // without a redraw; the caller still advances lastMoveX and lastMoveY, so that part of
            // the drag is dropped.
            if (RectInnerPolygon(chargeHandleBounds, vertexs) || PointUtil.RectInteractPolygon(chargeHandleBounds, vertexs)) {
                //与充电口碰撞则撤销移动
                for (int i = 0; i < vertexs.size(); i++) {
                    List<Integer> p = vertexs.get(i);
                    p.set(0, p.get(0) - dx);
                    p.set(1, p.get(1) - dy);
                }
                forbidAreaList.get(selectPolygonAreaIndex).setVertexs(vertexs);
            } else {
                forbidAreaList.get(selectPolygonAreaIndex).setVertexs(vertexs);
                invalidate();
            }
        }
    }

    //判断充电口是否在禁区内
    public boolean RectInnerPolygon(Rect chargeRect, List<List<Integer>> forbidVertex) {
        // True when any corner of the rectangle lies inside the polygon, using the cell-space
        // polygon test; the collision checks pair it with PointUtil.RectInteractPolygon.
        return isPointPassPolygon(chargeRect.left, chargeRect.top, forbidVertex)
                || isPointPassPolygon(chargeRect.right, chargeRect.top, forbidVertex)
                || isPointPassPolygon(chargeRect.left, chargeRect.bottom, forbidVertex)
                || isPointPassPolygon(chargeRect.right, chargeRect.bottom, forbidVertex);
    }

    //移动选中的点
    private void processPointMove(int selectPointIndex, float x, float y) {
        // Moves one vertex of the selected area to the cell under the finger; for a forbidden area
        // the previous position is restored when the new shape would cover or touch the dock
        // bounds.
        if (selectPolygonAreaIndex == -1) {
            return;
        }
        if (currentMode == JMapEditMode.AddCleanArea) {
            if (selectPointIndex < 0 || selectPointIndex >= cleanAreaList.get(selectPolygonAreaIndex).getVertexs().size()) {
                return;
            }
            Point posInMap = getOriginMapLoc(x, y);
            cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(selectPointIndex).set(0, posInMap.x);
            cleanAreaList.get(selectPolygonAreaIndex).getVertexs().get(selectPointIndex).set(1, posInMap.y);
            invalidate();
        } else if (currentMode == JMapEditMode.AddForbidArea) {
            if (selectPointIndex < 0 || selectPointIndex >= forbidAreaList.get(selectPolygonAreaIndex).getVertexs().size()) {
                return;
            }
            // Kept so the vertex can be put back if the dock check fails.
            int originX = forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(selectPointIndex).get(0);
            int originY = forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(selectPointIndex).get(1);
            Point posInMap = getOriginMapLoc(x, y);
            forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(selectPointIndex).set(0, posInMap.x);
            forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(selectPointIndex).set(1, posInMap.y);
            if (RectInnerPolygon(chargeHandleBounds, forbidAreaList.get(selectPolygonAreaIndex).getVertexs())
                    || PointUtil.RectInteractPolygon(chargeHandleBounds, forbidAreaList.get(selectPolygonAreaIndex).getVertexs())) {
                forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(selectPointIndex).set(0, originX);
                forbidAreaList.get(selectPolygonAreaIndex).getVertexs().get(selectPointIndex).set(1, originY);
            } else {
                invalidate();
            }
        }
    }

    //移动临时矩形
    private void processTmpRectMove(float moveDx, float moveDy) {
        // Same screen-to-cell delta conversion as processPolygonMove, applied to all corners of
        // the temporary square and only in AddCurPoint mode.
        if (tmpAreaPoint.isEmpty()) {
            return;
        }
        matrix.getValues(mValues);
        float scaleX = mValues[0];//x方向缩放比例
        float scaleY = mValues[4];//y方向缩放比例
        int dx = Math.round(moveDx / (ratio * scaleX));
        int dy = Math.round(moveDy / (ratio * scaleY));
        if (currentMode == JMapEditMode.AddCurPoint) {
            for (int i = 0; i < tmpAreaPoint.size(); i++) {
                List<Integer> p = tmpAreaPoint.get(i);
                p.set(0, p.get(0) + dx);
                p.set(1, p.get(1) + dy);
            }
            invalidate();
        }
    }

    /**
     * Runs on the main looper and holds the view through a WeakReference, so a queued message does
     * not keep the view reachable; once the view is gone, messages are dropped. Message codes are
     * handled in handleMsg.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<JMapView> mActivity;

        UIHandler(WeakReference<JMapView> reference) {
            super(Looper.getMainLooper());
            mActivity = reference;
        }

        @Override
        public void handleMessage(Message m) {
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            mActivity.get().handleMsg(m);
        }
    }

    /**
     * Decodes a Base64 trace record: a 28-byte header followed by an LZ4 block. Header ints at
     * offsets 12, 16, 20 and 24 give the decompressed size, a start offset and the starting world
     * x and y; the first three ints are read and discarded. The decoded points are appended to
     * hisCanvasPath rather than replacing it.
     */
    public void addHistoryPath(String path) {
        byte[] originBytes = Base64.decode(path);
        byte[] targetBytes = new byte[originBytes.length];
        ByteBuffer wrap = ByteBuffer.wrap(originBytes);
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        wrap.get(targetBytes);

        byte[] alldata = targetBytes;
        byte[] len = new byte[4];
        int headLen = 28;

        // A record of 28 bytes or fewer has no payload, so nothing is added.
        if (alldata.length <= 28) {
            return;
        }

        //前12个字节读取后不使用
        System.arraycopy(alldata, 0, len, 0, 4);
        ByteUtil.byteToInt(len, 4);

        System.arraycopy(alldata, 4, len, 0, 4);
        ByteUtil.byteToInt(len, 4);

        System.arraycopy(alldata, 8, len, 0, 4);
        ByteUtil.byteToInt(len, 4);

        //originSize 解压后的数据长度，两个字节一个值
        System.arraycopy(alldata, 12, len, 0, 4);
        int originSize = ByteUtil.byteToInt(len, 4);
        // The declared size is checked before decompression allocates a buffer of that length.
        if (!isValidLz4OriginSize(originSize, alldata.length - headLen)) {
            return;
        }

        //起始点偏移
        System.arraycopy(alldata, 16, len, 0, 4);
        int startOffset = ByteUtil.byteToInt(len, 4);
        // A negative start offset rejects the whole record.
        if (startOffset < 0) {
            return;
        }

        //起始x坐标
        System.arraycopy(alldata, 20, len, 0, 4);
        int startX = ByteUtil.byteToInt(len, 4);

        //起始y坐标
        System.arraycopy(alldata, 24, len, 0, 4);
        int startY = ByteUtil.byteToInt(len, 4);

        // Everything after the 28-byte header is the compressed payload.
        byte[] curDayPathData = new byte[alldata.length - headLen];
        System.arraycopy(originBytes, headLen, curDayPathData, 0, curDayPathData.length);

        byte[] bytes = ByteUtil.decodeLz4Byte(curDayPathData, originSize);
        // Every two bytes form one value, so an odd trailing byte is ignored; the values come in
        // (dx, dy) pairs.
        int[] passArray = new int[bytes.length / 2];
        byte[] unsignedShortByte = new byte[2];
        for (int i = 0; i < passArray.length; i++) {
            System.arraycopy(bytes, i * 2, unsignedShortByte, 0, unsignedShortByte.length);
            passArray[i] = ByteUtil.byteToIntByLittleEndian(unsignedShortByte);
        }

        //返回真实的物理坐标点
        List<Integer> passPoint = new ArrayList<>();
        // startOffset is halved and then used as a pair index, so earlier pairs are skipped and
        // the first kept pair is added to (startX, startY). Example: startOffset 4 skips pairs 0
        // and 1 and starts at values 4 and 5.
        int startIndex = startOffset / 2;
        for (int i = startIndex; i < passArray.length / 2; i++) {
            //换算实际的x,y
            int realX;
            int realY;

            int x6 = passArray[i * 2];
            int y6 = passArray[i * 2 + 1];
            // Points accumulate deltas. Example: start (1000, 2000) with pairs (10, 5) and (3, 2)
            // gives (1010, 2005) and then (1013, 2007).
            if (i == startIndex) {
                //起始点
                realX = x6 + startX;
                realY = y6 + startY;
            } else {
                // passPoint only holds kept pairs, so the previous point is found relative to
                // startIndex.
                int preX = passPoint.get((i - 1 - startIndex) * 2);
                int preY = passPoint.get((i - 1 - startIndex) * 2 + 1);
                realX = x6 + preX;
                realY = y6 + preY;
            }
            passPoint.add(realX);
            passPoint.add(realY);
        }

        int passCount = passPoint.size() / 2;
        for (int i = 0; i < passCount; i++) {
            int mapX = passPoint.get(i * 2);
            int mapY = passPoint.get(i * 2 + 1);
            // Each accumulated world point becomes a cell through the same conversion the area
            // vertices use.
            Point pointLt = convertWorldLocToCanvasLoc(mapX, mapY);
            hisCanvasPath.add(pointLt.x);
            hisCanvasPath.add(pointLt.y);
        }

        //轨迹改变了，重新绘制
        isUpdateTrace.set(true);
        invalidate();
    }

    /**
     * 设置扫地机清扫时经过的路径点坐标
     *
     * @param posArray 地图坐标系下经过的点的坐标
     */
    public void addHistoryPath(List<List<Integer>> posArray) {
        // Appends world points to hisCanvasPath; null entries or entries with fewer than two
        // values are skipped. No redraw is requested, so the caller must invalidate.
        int size = posArray.size();
        for (int i = 0; i < size; i++) {
            List<Integer> pos = posArray.get(i);
            if (pos == null || pos.size() < 2) {
                continue;
            }
            Point pointLt = convertWorldLocToCanvasLoc(pos.get(0), pos.get(1));
            hisCanvasPath.add(pointLt.x);
            hisCanvasPath.add(pointLt.y);
        }
    }

    /**
     * 设置当前状态经过的路径点坐标
     *
     * @param path 实时传递 地图坐标系下经过的点的坐标
     */
    public void addCurPath(String path) {
        // Same record layout as addHistoryPath(String), except that the int at offset 16 is
        // ignored and every pair from the first one is used. The converted points are appended to
        // hisCanvasPath.
        byte[] originBytes = Base64.decode(path);
        byte[] targetBytes = new byte[originBytes.length];
        ByteBuffer wrap = ByteBuffer.wrap(originBytes);
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        wrap.get(targetBytes);

        byte[] alldata = targetBytes;
        byte[] len = new byte[4];
        int headLen = 28;

        if (alldata.length <= 28) {
            return;
        }

        //前12个字节读取后不使用
        System.arraycopy(alldata, 0, len, 0, 4);
        ByteUtil.byteToInt(len, 4);

        System.arraycopy(alldata, 4, len, 0, 4);
        ByteUtil.byteToInt(len, 4);

        System.arraycopy(alldata, 8, len, 0, 4);
        ByteUtil.byteToInt(len, 4);

        //originSize 解压后的数据长度，两个字节一个值
        System.arraycopy(alldata, 12, len, 0, 4);
        int originSize = ByteUtil.byteToInt(len, 4);
        if (!isValidLz4OriginSize(originSize, alldata.length - headLen)) {
            return;
        }

        //读取后不使用
        System.arraycopy(alldata, 16, len, 0, 4);
        ByteUtil.byteToInt(len, 4);

        //起始x坐标
        System.arraycopy(alldata, 20, len, 0, 4);
        int startX = ByteUtil.byteToInt(len, 4);

        //起始y坐标
        System.arraycopy(alldata, 24, len, 0, 4);
        int startY = ByteUtil.byteToInt(len, 4);

        byte[] curDayPathData = new byte[alldata.length - headLen];
        System.arraycopy(originBytes, headLen, curDayPathData, 0, curDayPathData.length);

        byte[] bytes = ByteUtil.decodeLz4Byte(curDayPathData, originSize);
        int[] passArray = new int[bytes.length / 2];
        byte[] unsignedShortByte = new byte[2];
        for (int i = 0; i < passArray.length; i++) {
            System.arraycopy(bytes, i * 2, unsignedShortByte, 0, unsignedShortByte.length);
            passArray[i] = ByteUtil.byteToIntByLittleEndian(unsignedShortByte);
        }

        //返回真实的物理坐标点
        List<Integer> passPoint = new ArrayList<>();
        for (int i = 0; i < passArray.length / 2; i++) {
            //换算实际的x,y
            int realX;
            int realY;

            int x6 = passArray[i * 2];
            int y6 = passArray[i * 2 + 1];
            // The first pair is relative to the header's start position, every later pair to the
            // point before it.
            if (i == 0) {
                //起始点
                realX = x6 + startX;
                realY = y6 + startY;
            } else {
                int preX = passPoint.get((i - 1) * 2);
                int preY = passPoint.get((i - 1) * 2 + 1);
                realX = x6 + preX;
                realY = y6 + preY;
            }
            passPoint.add(realX);
            passPoint.add(realY);
        }

        int passCount = passPoint.size() / 2;
        for (int i = 0; i < passCount; i++) {
            int mapX = passPoint.get(i * 2);
            int mapY = passPoint.get(i * 2 + 1);
            Point pointLt = convertWorldLocToCanvasLoc(mapX, mapY);
            hisCanvasPath.add(pointLt.x);
            hisCanvasPath.add(pointLt.y);
        }

        //轨迹改变了，重新绘制
        isUpdateTrace.set(true);
        invalidate();
    }

    //LZ4压缩比最大约为255:1，解压后的长度不会超过压缩数据长度的255倍
    private static boolean isValidLz4OriginSize(int originSize, int compressedLength) {
        // Example: 100 compressed bytes allow at most 25500 decoded bytes. The long cast keeps the
        // product from overflowing, since 10,000,000 * 255 is already beyond Integer.MAX_VALUE.
        return originSize >= 0 && compressedLength > 0 && originSize <= (long) compressedLength * 255L;
    }

    /**
     * 用历史路径替换当前的历史轨迹
     *
     * @param path 世界坐标系下的路径点
     */
    public void addHistoryPath(HistoryPath path) {
        // Replaces the trace. Cells are computed with the floor of the absolute distance from the
        // world minimum, not with the rounding in convertWorldLocToCanvasLoc, so results can
        // differ by one cell: world x 2549 with minimum -10000 and 50 mm cells gives 250 here and
        // 251 there.
        hisCanvasPath.clear();
        for (int i = 0; i < path.getPosArray().size(); i++) {
            // Each entry is cast to List<Integer>; an entry of another type, or with fewer than
            // two values, throws.
            List<Integer> pos = (List<Integer>) path.getPosArray().get(i);
            int worldX = pos.get(0);
            int worldY = pos.get(1);
            double mapX = Math.floor(Math.abs(worldX - worldCoordinateMinX) / mmPerPixel);
            double mapY = Math.floor(Math.abs(worldY - worldCoordinateMinY) / mmPerPixel);
            int canvasY = Math.abs(mapHeight - (int) mapY);
            hisCanvasPath.add((int) mapX);
            hisCanvasPath.add(canvasY);
        }
        invalidate();
    }

    /**
     * White 4 px rounded stroke for trace lines, configured in initView.
     */
    private Paint tracePathPaint;

    /**
     * Repaints the layers in order: grid, dock and room labels on the area bitmap, then areas,
     * then split line, trace and robot on the icon bitmap. The three bitmaps are then drawn
     * through matrix, bottom layer first.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a decoded map nothing is drawn, not even the background.
        if (mapData == null || mapData.length <= 1) {
            return;
        }

        // Pan and pinch moves only reuse the cached bitmaps under the new matrix; the flag is
        // cleared so that a later onDraw repaints the layers.
        if (isScaling.get()) {
            //用户正在缩放时,直接绘制之前的内容
            canvas.drawBitmap(areaBitmap, matrix, null);
            canvas.drawBitmap(forbidAndCleanBitmap, matrix, null);
            canvas.drawBitmap(iconBitmap, matrix, null);
            isScaling.set(false);
            return;
        }

        paint.setXfermode(srcIn);

        //1、画背墙和区域颜色
        prepareAreaMap();
        drawMapWallAndAreaColor();
        drawCharge();
        drawText();

        //2、画出禁区
        prepareForbidAndCleanMap();
        drawForbidAndCleanArea();

        //3、画图标
        prepareIconBitmap();
        //画拆分线
        drawSplitLine();
        //画轨迹
        drawTrackLine();
        //画地图上的扫地机位置
        drawIcon();

        canvas.drawBitmap(areaBitmap, matrix, null);
        canvas.drawBitmap(forbidAndCleanBitmap, matrix, null);
        canvas.drawBitmap(iconBitmap, matrix, null);
        // Reset here so isUpdateTrace only covers the frame after a trace was decoded.
        isUpdateTrace.set(false);
    }

    //清空画布
    private void prepareAreaMap() {
        // Filled with an opaque light grey, since the RGB_565 bitmap cannot be transparent.
        areaBitmap.eraseColor(Color.argb(0xFF, 0xF7, 0xF7, 0xF7));
    }

    //绘制背墙和区域颜色
    private void drawMapWallAndAreaColor() {

        // Paints every cell as a radius-sized square at its ratio-scaled position. Rows are
        // flipped with mapHeight - row, so data row 0 lands at the bottom.
        if (mapData == null || mapData.length <= 1) {
            areaCanvas.drawColor(Color.argb(0xFF, 0xF7, 0xF7, 0xF7));
            return;
        }

        for (int i = 0; i < mapData.length; i++) {
            int row = i / mapWidth;
            int column = (i % mapWidth);
            // Example: ratio 2.7, offsets (0, 260) and mapHeight 400 put cell index 0 (row 0,
            // column 0) at (0, 260 + 1080) = (0, 1340).
            int canvasX = xOffset + Math.round(column * ratio);
            int canvasY = yOffset + Math.round((mapHeight - row) * ratio);

            //画背墙
            if (mapData == null || mapData.length <= 1) {
                break;
            }
            int cellState = mapData[i];

            // Cell values other than -1, 0, 1 to 15 and 127 keep whatever colour the paint last
            // held.
            if (cellState == -1) {
                areaPaint.setColor(ColorConst.unReachable);
            } else if (cellState == 0) {
                areaPaint.setColor(ColorConst.wallColor);
            }

            //判断是否是房间区域
            if (cellState >= 1 && cellState <= 15) {
                //是房间的一部分
                if (selectSplitAreaIds.contains((int) cellState)) {
                    // Colour tables are indexed by room id - 1, so ids 1 to 15 use entries 0 to
                    // 14.
                    areaPaint.setColor(ColorConst.mapSelectColor[cellState - 1]); //根据不同的房间id显示不同颜色
                } else {
                    areaPaint.setColor(ColorConst.mapNormalColor[cellState - 1]); //根据不同的房间id显示不同颜色
                }
            }
            // Cells holding 127 are not painted, so the background shows through.
            if (cellState != 127) {
                path.reset();
                path.moveTo(canvasX, canvasY);
                path.rLineTo(radius, 0);     // 右移radius
                path.rLineTo(0, radius);     // 下移
                path.rLineTo(-radius, 0);    // 左移
                path.close();
                areaCanvas.drawPath(path, areaPaint);
            }
        }
    }

    /**
     * 绘制充电口
     */
    private void drawCharge() {
        // Draws the dock as two concentric circles with a path inside, sized in radius multiples.
        if (chargeHandlePos == null || chargeHandlePos.length <= 1) {
            return;
        }

        //充电口坐标
        int chargeX = chargeHandlePos[0];
        int chargeY = chargeHandlePos[1];
        if (chargeX == 0 && chargeY == 0) {
            return;
        }
        // No y flip here, because chargeHandlePos was flipped when it was converted from world
        // coordinates.
        int canvasX = xOffset + Math.round(chargeX * ratio);
        int canvasY = yOffset + Math.round(chargeY * ratio);
        //充电桩
        areaPaint.setColor(Color.parseColor("#1d953f"));
        areaCanvas.drawCircle(canvasX, canvasY, radiusX6, areaPaint);
        areaPaint.setColor(Color.WHITE);
        areaCanvas.drawCircle(canvasX, canvasY, radiusX5, areaPaint);
        areaPaint.setColor(Color.parseColor("#e0861a"));
        path.reset();
        path.moveTo(canvasX + radius, canvasY - radiusX4);
        path.rLineTo(-radiusX3, radiusX4);
        path.rLineTo(radius, 0);
        path.rLineTo(-radius, radiusX4);
        path.rLineTo(radiusX4, -radiusX4);
        path.rLineTo(-radius, 0);
        path.close();
        areaCanvas.drawPath(path, areaPaint);
    }

    //绘制禁区和清扫区域
    private void drawForbidAndCleanArea() {
        //不规划或者处于编辑禁区
        if (currentMode == JMapEditMode.None || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.SelectForbidArea) {
            // Forbidden areas are shown only in None, AddForbidArea and SelectForbidArea modes;
            // vertices are already flipped, so they only need ratio and the offsets.
            if (forbidAreaList.size() > 0) {
                for (int i = 0; i < forbidAreaList.size(); i++) {
                    forbidAndCleanPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    forbidAndCleanPaint.setStrokeWidth(1);

                    SweepArea area = forbidAreaList.get(i);
                    path.reset();
                    List<List<Integer>> areaValue = area.getVertexs();
                    if (areaValue == null) {
                        continue;
                    }
                    float maxX = -1;
                    float maxY = -1;
                    float minX = 100000;
                    float minY = 100000;
                    for (int j = 0; j < areaValue.size(); j++) {
                        int mapX = areaValue.get(j).get(0);
                        int mapY = areaValue.get(j).get(1);

                        if (mapX > maxX) {
                            maxX = mapX;
                        }
                        if (mapX < minX) {
                            minX = mapX;
                        }

                        if (mapY > maxY) {
                            maxY = mapY;
                        }
                        if (mapY < minY) {
                            minY = mapY;
                        }
                        int canvasX = xOffset + Math.round(mapX * ratio);
                        int canvasY = yOffset + Math.round(mapY * ratio);
                        if (j == 0) {
                            path.moveTo(canvasX, canvasY);
                        } else {
                            path.lineTo(canvasX, canvasY);
                            if (j == areaValue.size() - 1) {
                                path.close();
                            }
                        }
                    }

                    //根据选中状态和禁区类型设置填充颜色
                    if (selectPolygonAreaIds.contains(area.getId())) {
                        if (area.getForbidType().equals("sweep")) {
                            forbidAndCleanPaint.setColor(Color.parseColor("#aaFFCCCC"));
                        } else {
                            forbidAndCleanPaint.setColor(Color.parseColor("#aaFFEB3B"));
                        }
                    } else {
                        if (area.getForbidType().equals("sweep")) {
                            forbidAndCleanPaint.setColor(Color.parseColor("#aaD32F2F"));
                        } else {
                            forbidAndCleanPaint.setColor(Color.parseColor("#aaFBC02D"));
                        }
                    }
                    forbidAndCleanCanvas.drawPath(path, forbidAndCleanPaint);

                    //绘制选中多边形的每个顶点
                    if (currentMode == JMapEditMode.AddForbidArea) {
                        for (int j = 0; j < areaValue.size(); j++) {
                            int mapX = areaValue.get(j).get(0);
                            int mapY = areaValue.get(j).get(1);

                            int canvasX = xOffset + Math.round(mapX * ratio);
                            int canvasY = yOffset + Math.round(mapY * ratio);
                            if (i == selectPolygonAreaIndex) {
                                forbidAndCleanPaint.setColor(Color.parseColor("#D32F2F"));
                                forbidAndCleanCanvas.drawCircle(canvasX, canvasY, radiusX8, forbidAndCleanPaint);
                            }
                        }
                    }

                    // The label goes at the polygon's centroid and is drawn only if the centroid
                    // lies inside the polygon, which a concave shape can fail.
                    Point pos = getCenterOfGravityPoint(areaValue);
                    float centerMapX = pos.x;
                    float centerMapY = pos.y;
                    int centerPosX = xOffset + Math.round(centerMapX * ratio);
                    int centerPosY = yOffset + Math.round(centerMapY * ratio);
                    if (isPointPassPolygon(pos.x, pos.y, areaValue)) {
                        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.SelectForbidArea) {
                            forbidAndCleanPaint.setColor(Color.WHITE);
                            forbidAndCleanCanvas.drawText(TextUtils.isEmpty(area.getTag()) ? "" : "" + area.getTag(), centerPosX, centerPosY, forbidAndCleanPaint);
                        }
                    }
                    // A check mark in a circle marks each forbidden area selected in
                    // SelectForbidArea mode; the paint is left in STROKE style, which
                    // prepareForbidAndCleanMap resets on the next frame.
                    if (currentMode == JMapEditMode.SelectForbidArea && selectPolygonAreaIds.contains(area.getId())) {
                        forbidAndCleanPaint.setColor(Color.parseColor("#388E3C"));
                        forbidAndCleanCanvas.drawCircle(centerPosX, centerPosY, radiusX10, forbidAndCleanPaint);
                        forbidAndCleanPaint.setColor(Color.WHITE);
                        forbidAndCleanPaint.setStyle(Paint.Style.STROKE);
                        forbidAndCleanPaint.setStrokeWidth(2);
                        path.reset();
                        path.moveTo(centerPosX - radiusX6, centerPosY - radiusX2);
                        path.lineTo(centerPosX - radiusX3, centerPosY + radiusX7);
                        path.lineTo(centerPosX + radiusX6, centerPosY - radiusX8);
                        forbidAndCleanCanvas.drawPath(path, forbidAndCleanPaint);
                    }
                }
            }
        }

        //处于编辑或选择清扫区域
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean) {
            // Clean areas are shown only in AddCleanArea, SelectCleanArea and AreaClean modes,
            // with the same path, handle and label rules as forbidden areas.
            if (cleanAreaList.size() > 0) {
                for (int i = 0; i < cleanAreaList.size(); i++) {
                    forbidAndCleanPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    forbidAndCleanPaint.setStrokeWidth(1);

                    SweepArea area = cleanAreaList.get(i);
                    path.reset();
                    List<List<Integer>> areaValue = area.getVertexs();
                    if (areaValue == null) {
                        continue;
                    }
                    float maxX = -1;
                    float maxY = -1;
                    float minX = 100000;
                    float minY = 100000;
                    for (int j = 0; j < areaValue.size(); j++) {
                        int mapX = areaValue.get(j).get(0);
                        int mapY = areaValue.get(j).get(1);

                        if (mapX > maxX) {
                            maxX = mapX;
                        }
                        if (mapX < minX) {
                            minX = mapX;
                        }

                        if (mapY > maxY) {
                            maxY = mapY;
                        }
                        if (mapY < minY) {
                            minY = mapY;
                        }
                        int canvasX = xOffset + Math.round(mapX * ratio);
                        int canvasY = yOffset + Math.round(mapY * ratio);
                        if (j == 0) {
                            path.moveTo(canvasX, canvasY);
                        } else {
                            path.lineTo(canvasX, canvasY);
                            if (j == areaValue.size() - 1) {
                                path.close();
                            }
                        }
                    }

                    //根据选中状态设置填充颜色
                    if (selectPolygonAreaIds.contains(area.getId())) {
                        forbidAndCleanPaint.setColor(Color.parseColor("#aa4CAF50"));
                    } else {
                        forbidAndCleanPaint.setColor(Color.parseColor("#aa388E3C"));
                    }
                    forbidAndCleanCanvas.drawPath(path, forbidAndCleanPaint);
                    //绘制选中多边形的每个顶点
                    if (currentMode == JMapEditMode.AddCleanArea) {
                        for (int j = 0; j < areaValue.size(); j++) {
                            int mapX = areaValue.get(j).get(0);
                            int mapY = areaValue.get(j).get(1);
                            int canvasX = xOffset + Math.round(mapX * ratio);
                            int canvasY = yOffset + Math.round(mapY * ratio);
                            if (i == selectPolygonAreaIndex) {
                                forbidAndCleanPaint.setColor(Color.parseColor("#388E3C"));
                                forbidAndCleanCanvas.drawCircle(canvasX, canvasY, radiusX8, forbidAndCleanPaint);
                            }
                        }
                    }

                    //计算文字显示的矩形
                    textRect.set(minX, minY, maxX, maxY);
                    Point pos = getCenterOfGravityPoint(areaValue);
                    float centerMapX = pos.x;
                    float centerMapY = pos.y;
                    int centerPosX = xOffset + Math.round(centerMapX * ratio);
                    int centerPosY = yOffset + Math.round(centerMapY * ratio);
                    if (isPointPassPolygon(pos.x, pos.y, areaValue)) {
                        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean) {
                            forbidAndCleanPaint.setColor(Color.WHITE);
                            forbidAndCleanCanvas.drawText(TextUtils.isEmpty(area.getTag()) ? "" : "" + area.getTag(), centerPosX, centerPosY, forbidAndCleanPaint);
                        }
                    }
                    if (currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean) {
                        if (selectPolygonAreaIds.contains(area.getId())) {
                            forbidAndCleanPaint.setColor(Color.parseColor("#1976D2"));
                            forbidAndCleanCanvas.drawCircle(centerPosX, centerPosY, radiusX10, forbidAndCleanPaint);
                            forbidAndCleanPaint.setColor(Color.WHITE);
                            forbidAndCleanPaint.setStyle(Paint.Style.STROKE);
                            // The check mark stroke scales with ratio, so it keeps its proportions
                            // on larger screens.
                            forbidAndCleanPaint.setStrokeWidth(ratio);
                            path.reset();
                            path.moveTo(centerPosX - radiusX6, centerPosY - radiusX2);
                            path.lineTo(centerPosX - radiusX3, centerPosY + radiusX7);
                            path.lineTo(centerPosX + radiusX6, centerPosY - radiusX8);
                            forbidAndCleanCanvas.drawPath(path, forbidAndCleanPaint);
                        }
                    }
                }
            }
        }

        //处于自定义区域编辑状态
        if (currentMode == JMapEditMode.AddCurPoint) {
            // Draws the temporary square and a marker at its bounding-box centre.
            if (tmpAreaPoint.size() > 0) {
                path.reset();
                float maxX = -1;
                float maxY = -1;
                float minX = 100000;
                float minY = 100000;
                for (int i = 0; i < tmpAreaPoint.size(); i++) {
                    int mapX = tmpAreaPoint.get(i).get(0);
                    int mapY = tmpAreaPoint.get(i).get(1);

                    if (mapX > maxX) {
                        maxX = mapX;
                    }
                    if (mapX < minX) {
                        minX = mapX;
                    }

                    if (mapY > maxY) {
                        maxY = mapY;
                    }
                    if (mapY < minY) {
                        minY = mapY;
                    }
                    int canvasX = xOffset + Math.round(mapX * ratio);
                    int canvasY = yOffset + Math.round(mapY * ratio);
                    if (i == 0) {
                        path.moveTo(canvasX, canvasY);
                    } else {
                        path.lineTo(canvasX, canvasY);
                        if (i == tmpAreaPoint.size() - 1) {
                            path.close();
                        }
                    }
                }

                forbidAndCleanPaint.setColor(Color.parseColor("#aa4CAF50"));
                forbidAndCleanCanvas.drawPath(path, forbidAndCleanPaint);

                //绘制描点符
                forbidAndCleanPaint.setStyle(Paint.Style.FILL);

                textRect.set(minX, minY, maxX, maxY);
                textRect.set(minX, minY, maxX, maxY);
                float centerMapX = textRect.centerX();
                float centerMapY = textRect.centerY();

                int centerX = xOffset + Math.round(centerMapX * ratio);
                int centerY = yOffset + Math.round(centerMapY * ratio);

                // The marker size is multiplied by the current zoom scale.
                matrix.getValues(mValues);
                float scaleX = mValues[0];//x方向缩放比例

                float centerRadius = radiusX7 * scaleX / 2f;
                float centerHeight = radiusX4 * scaleX;
                float centerTan = radiusX3 * scaleX;
                float centerArcRadius = radiusX2 * scaleX / 2f;
                path.reset();
                // Two cubic curves run from the bottom tip up to the top point and back, forming a
                // teardrop, and a circle is drawn in its upper half.
                path.moveTo(centerX, centerY + centerHeight);
                path.cubicTo(centerX - centerRadius, centerY, centerX - centerTan, centerY - centerHeight, centerX, centerY - centerHeight);
                path.cubicTo(centerX + centerTan, centerY - centerHeight, centerX + centerRadius, centerY, centerX, centerY + centerHeight);
                path.close();

                forbidAndCleanPaint.setColor(Color.WHITE);
                forbidAndCleanCanvas.drawPath(path, forbidAndCleanPaint);

                forbidAndCleanPaint.setColor(Color.parseColor("#4CAF50"));
                forbidAndCleanCanvas.drawCircle(centerX, centerY - centerArcRadius, centerArcRadius, forbidAndCleanPaint);
            }
        }
    }

    /**
     * Clears the layer to transparent and resets the paint each frame, because the area drawing
     * leaves it in STROKE style with other widths after drawing check marks.
     */
    private void prepareForbidAndCleanMap() {
        forbidAndCleanBitmap.eraseColor(0);
        forbidAndCleanPaint.setStrokeWidth(1);
        forbidAndCleanPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        forbidAndCleanPaint.setTextAlign(Paint.Align.CENTER);
        float textSize = DensityUtil.dip2px(getContext(), 14);
        forbidAndCleanPaint.setTextSize(textSize);

    }

    //绘制地图房间文字
    private void drawText() {
        // Room labels appear only in the room modes; each label sits at the grouped room's centre
        // point, which is already in drawing rows.
        if (currentMode == JMapEditMode.SplitAreaClean
                || currentMode == JMapEditMode.Split
                || currentMode == JMapEditMode.SelectSplitArea
                || currentMode == JMapEditMode.Combine
                || currentMode == JMapEditMode.Rename) {
            List<AreaBean> areaBeans = areaBeansList;
            if (areaBeans != null && areaBeans.size() > 0) {
                for (AreaBean area : areaBeans) {
                    Point posPoint = area.getCenterPoint();
                    int posX = posPoint.x;
                    int posY = posPoint.y;

                    int canvasPosX = xOffset + Math.round(posX * ratio);
                    int canvasPosY = yOffset + Math.round(posY * ratio);
                    int index = area.getAreaId();
                    String text = String.valueOf(index);

                    if (areaInfoProperty != null && areaInfoProperty.getAutoAreaValue() != null) {
                        List<AutoAreaValue> autoAreaValues = areaInfoProperty.getAutoAreaValue();
                        for (AutoAreaValue value : autoAreaValues) {
                            // A stored name replaces the room number unless it is the default
                            // "Room" followed by the id.
                            if (value.getId() == index && !value.getName().equals("Room" + index)) {
                                text = value.getName();
                                break;
                            }
                        }
                    }

                    // A selected room gets a wider dark box with a check circle on its left half
                    // and the text on its right half.
                    if (selectSplitAreaIds.contains(area.getAreaId())) {
                        areaPaint.setColor(PointUtil.get().darkColor(Color.LTGRAY));
                        areaPaint.getTextBounds(text, 0, text.length(), pointRect);
                        int w = radiusX8 + pointRect.width();
                        float w2 = (float) w / 2;
                        int h = radiusX2 + pointRect.height();
                        textRect.set(canvasPosX - w, canvasPosY - h, canvasPosX + w, canvasPosY + h);
                        areaCanvas.drawRoundRect(textRect, radiusX7, radiusX7, areaPaint);
                        areaPaint.setColor(Color.parseColor("#005831"));
                        areaCanvas.drawCircle(canvasPosX - w2, canvasPosY, radiusX6, areaPaint);
                        areaPaint.setColor(Color.WHITE);
                        areaPaint.setStyle(Paint.Style.STROKE);
                        areaPaint.setStrokeWidth(ratio);
                        path.reset();
                        path.moveTo(canvasPosX - w2 - radiusX4, canvasPosY);
                        path.lineTo(canvasPosX - w2 - radius, canvasPosY + radiusX3);
                        path.lineTo(canvasPosX - w2 + radiusX3, canvasPosY - radiusX3);
                        areaCanvas.drawPath(path, areaPaint);
                        areaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        areaPaint.setStrokeWidth(1);

                        //计算文字基线
                        Paint.FontMetricsInt fontMetrics = areaPaint.getFontMetricsInt();
                        areaPaint.setTextAlign(Paint.Align.CENTER);
                        // textRect is narrowed to the right half (from the centre to w2 right of
                        // it) at the same height, and the text is centred there.
                        textRect.set(canvasPosX, canvasPosY - textRect.height() / 2f, canvasPosX + w2, canvasPosY + textRect.height() / 2f);
                        // Vertical centring: baseline = (top + bottom - fm.bottom - fm.top) / 2.
                        // Example: top 100, bottom 140, fm.top -30 and fm.bottom 8 give (240 - 8 +
                        // 30) / 2 = 131.
                        int baseLine = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                        areaCanvas.drawText(text, textRect.centerX(), baseLine, areaPaint);
                    } else {
                        areaPaint.setColor(Color.GRAY);
                        areaPaint.getTextBounds(text, 0, text.length(), pointRect);
                        int w = radiusX4 + pointRect.width();
                        int h = radius + pointRect.height();
                        textRect.set(canvasPosX - w, canvasPosY - h, canvasPosX + w, canvasPosY + h);
                        areaCanvas.drawRoundRect(textRect, radiusX6, radiusX6, areaPaint);

                        areaPaint.setColor(Color.WHITE);
                        areaPaint.setTextAlign(Paint.Align.CENTER);
                        //计算文字基线
                        Paint.FontMetricsInt fontMetrics = areaPaint.getFontMetricsInt();
                        int baseLine = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                        areaCanvas.drawText(text, textRect.centerX(), baseLine, areaPaint);
                    }
                }
            }
        }
    }

    private void prepareIconBitmap() {
        // Cleared to transparent so the trace and robot from the previous frame do not remain.
        iconBitmap.eraseColor(0);
    }

    /**
     * Drawn only in Split mode, after a finished drag, with at least one room selected and
     * distinct endpoints.
     */
    private void drawSplitLine() {
        if (currentMode != JMapEditMode.Split) {
            return;
        }
        if (!isDrawLineFinished || selectSplitAreaIds.size() <= 0 || start.equals(end)) {
            return;
        }

        iconPaint.setColor(Color.RED);
        iconPaint.setStrokeWidth(ratio);
        // start and end are screen points; the bitmap is later drawn through matrix, so they are
        // first taken back through the inverse transform.
        Point startT = getBeforeCanvasScaleAndTransPos(start.x, start.y);
        Point endT = getBeforeCanvasScaleAndTransPos(end.x, end.y);
        int startX = startT.x;
        int startY = startT.y;
        int endX = endT.x;
        int endY = endT.y;
        iconCanvas.drawLine(startX, startY, endX, endY, iconPaint);
    }

    /**
     * The trace is drawn only in None, SplitAreaClean, AreaClean and AddCurPoint modes.
     */
    private void drawTrackLine() {
        if (currentMode != JMapEditMode.None && currentMode != JMapEditMode.SplitAreaClean
                && currentMode != JMapEditMode.AreaClean && currentMode != JMapEditMode.AddCurPoint) {
            return;
        }
        int lastX = -1;
        int lastY = -1;
        if (hisCanvasPath.size() > 0) {
            path.reset();
            int canvasPathSize2 = hisCanvasPath.size() / 2;
            for (int i = 0; i < canvasPathSize2; i++) {
                if ((i * 2) >= hisCanvasPath.size() || (i * 2 + 1) >= hisCanvasPath.size()) {
                    continue;
                }
                int mapX = hisCanvasPath.get(i * 2);
                int mapY = hisCanvasPath.get(i * 2 + 1);

                int canvasX = xOffset + Math.round(mapX * ratio);
                int canvasY = yOffset + Math.round(mapY * ratio);

                // A new subpath starts only when both axes jump by more than one cell: (10, 10) to
                // (12, 13) breaks the line, while (10, 10) to (30, 11) still connects.
                if (i == 0) {
                    path.moveTo(canvasX, canvasY);
                } else {
                    //两点不相邻时断开轨迹
                    if (Math.abs(mapX - lastX) > 1 && Math.abs(mapY - lastY) > 1) {
                        path.moveTo(canvasX, canvasY);
                    } else {
                        path.lineTo(canvasX, canvasY);
                    }
                }
                lastX = mapX;
                lastY = mapY;
            }
            iconCanvas.drawPath(path, tracePathPaint);
        }

        // curCanvasPath is drawn with the same break rule and paint as the history trace.
        if (curCanvasPath.size() > 0) {
            lastX = lastY = -1;
            path.reset();
            int canvasPathSize2 = curCanvasPath.size() / 2;
            for (int i = 0; i < canvasPathSize2; i++) {
                int mapX = curCanvasPath.get(i * 2);
                int mapY = curCanvasPath.get(i * 2 + 1);

                int canvasX = xOffset + Math.round(mapX * ratio);
                int canvasY = yOffset + Math.round(mapY * ratio);

                if (i == 0) {
                    path.moveTo(canvasX, canvasY);
                } else {
                    //两点不相邻时断开轨迹
                    if (Math.abs(mapX - lastX) > 1 && Math.abs(mapY - lastY) > 1) {
                        path.moveTo(canvasX, canvasY);
                    } else {
                        path.lineTo(canvasX, canvasY);
                    }
                }
                lastX = mapX;
                lastY = mapY;
            }
            iconCanvas.drawPath(path, tracePathPaint);
        }
    }

    /**
     * The robot sits at the last trace point, taken from curCanvasPath when it holds at least
     * three points, otherwise from hisCanvasPath under the same condition; with fewer points no
     * robot is drawn.
     */
    private void drawIcon() {

        int lastIndex = -1;
        int lastMapX = 0;
        int lastMapY = 0;
        int lastPreMapX = 0;
        int lastPreMapY = 0;

        if (curCanvasPath.size() > 4) {
            lastIndex = curCanvasPath.size();
            lastMapX = curCanvasPath.get(lastIndex - 2);
            lastMapY = curCanvasPath.get(lastIndex - 1);
            lastPreMapX = curCanvasPath.get(lastIndex - 4);
            lastPreMapY = curCanvasPath.get(lastIndex - 3);
        } else {
            if (hisCanvasPath.size() > 4) {
                lastIndex = hisCanvasPath.size();
                lastMapX = hisCanvasPath.get(lastIndex - 2);
                lastMapY = hisCanvasPath.get(lastIndex - 1);

                lastPreMapX = hisCanvasPath.get(lastIndex - 4);
                lastPreMapY = hisCanvasPath.get(lastIndex - 3);
            }
        }

        if (lastIndex != -1) {
            //绘制当前机器人的位置
            int canvasX = xOffset + Math.round(lastMapX * ratio);
            int canvasY = yOffset + Math.round(lastMapY * ratio);

            //1、绘制机器人当前的位置
            iconCanvas.save();

            bitmapRect.set(canvasX - radiusX10, canvasY - radiusX10, canvasX + radiusX10, canvasY + radiusX10);

            //绘制雷达，根据最后两个点确定朝向
            int angle = 0;

            int canvasPreX = xOffset + Math.round(lastPreMapX * ratio);
            int canvasPreY = yOffset + Math.round(lastPreMapY * ratio);

            // The heading from the previous point snaps to one of eight directions: moving down
            // gives 0, up 180, right -90, left 90, and the diagonals give plus or minus 45 or 135.
            if (canvasPreX == canvasX) {
                angle = canvasY <= canvasPreY ? 180 : 0;
            } else if (canvasPreY == canvasY) {
                angle = canvasX > canvasPreX ? -90 : 90;
            } else {
                if (canvasX > canvasPreX && canvasY < canvasPreY) {
                    angle = -135;
                }
                if (canvasX > canvasPreX && canvasY > canvasPreY) {
                    angle = -45;
                }
                if (canvasX < canvasPreX && canvasY < canvasPreY) {
                    angle = 135;
                }

                if (canvasX < canvasPreX && canvasY > canvasPreY) {
                    angle = 45;
                }
            }

            iconCanvas.rotate(angle, canvasX, canvasY);
            iconPaint.setColor(Color.parseColor("#70aa2116"));
            // The wedge runs from -225 to -315 degrees, i.e. from 135 to 45, which points toward
            // positive y, so angle 0 means moving down and the rotation turns it to the heading.
            iconCanvas.drawArc(bitmapRect, -225, -90, true, iconPaint);
            //绘制底座
            iconPaint.setColor(robotColor);
            float radiusX7_5 = radius * 7.5f;
            iconCanvas.drawCircle(canvasX, canvasY, radiusX7_5, iconPaint);
            iconPaint.setColor(Color.WHITE);
            iconCanvas.drawCircle(canvasX, canvasY, radiusX6, iconPaint);

            //再绘制盖子
            iconPaint.setColor(Color.parseColor("#2a5caa"));
            bitmapRect.set(canvasX - radiusX6, canvasY - radiusX6, canvasX + radiusX6, canvasY + radiusX6);
            iconCanvas.drawArc(bitmapRect, 0, -180, true, iconPaint);
            iconPaint.setColor(robotColor);
            bitmapRect.set(canvasX - radiusX2_5, canvasY - radiusX5, canvasX + radiusX2_5, canvasY + radiusX2);
            iconCanvas.drawRoundRect(bitmapRect, radiusX2, radiusX2, iconPaint);

            //绘制底盘上三个圆点
            iconPaint.setColor(Color.WHITE);
            // The three dots are fixed at 2 px, independent of radius.
            iconCanvas.drawCircle(canvasX, canvasY - radiusX3, 2f, iconPaint);
            iconCanvas.drawCircle(canvasX, canvasY, 2f, iconPaint);

            iconPaint.setColor(robotColor);
            iconCanvas.drawCircle(canvasX, canvasY + radiusX4, 2f, iconPaint);
            //恢复之前的画布
            iconCanvas.restore();
        }
    }

    /**
     * Every event is consumed except in RESTRICT mode. DOWN records the gesture start and what was
     * grabbed, a second finger starts a pinch, MOVE zooms, drags a vertex, polygon or temporary
     * square, or pans, and UP classifies the gesture as a double tap, a single tap or the end of a
     * split line.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();    //获取速度跟踪器
        }
        velocityTracker.addMovement(event);        //接收触摸事件
        velocityTracker.computeCurrentVelocity(1000);//计算速度，单位为1000毫秒内移动的像素数
        // RESTRICT mode hands events to View's default handling after feeding the velocity
        // tracker.
        if (currentMode == JMapEditMode.RESTRICT) {
            return super.onTouchEvent(event);
        }

        // In Split mode with a room selected, a drag draws the split line from start to end
        // instead of panning.
        boolean needSolveMultiForm = currentMode == JMapEditMode.Split && selectSplitAreaIds.size() > 0;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                isDrawLineFinished = false;

                x_down = event.getX();
                y_down = event.getY();

                lastMoveX = x_down;
                lastMoveY = y_down;

                lastX = x_down;
                lastY = y_down;

                start.set(x_down, y_down);
                savedMatrix.set(matrix);
                isPointPassPolygon = false;
                isPointPassTmpRect = false;
                // Vertex and polygon grabs are decided once, at finger down, from the touch point.
                if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea) {
                    currentSelectIndex = getNearestPoint(start.x, start.y);
                    isPointPassPolygon = isPointPassPolygon(x_down, y_down);
                }

                if (currentMode == JMapEditMode.AddCurPoint) {
                    isPointPassTmpRect = isPointPassArea(x_down, y_down, tmpAreaPoint);
                }

                isSlide = false;
                // first is only set when it is 0; a later down stores second, and the UP handler
                // compares the two.
                if (first == 0) {
                    isDoubleClick = false;
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            // The saved matrix and midpoint anchor the pinch; lastMove and lastX/lastY are set to
            // -1 and any vertex grab is dropped.
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                oldDist = (float) spacing(event);
                savedMatrix.set(matrix);
                midPoint(mid, event);
                lastMoveX = -1;
                lastMoveY = -1;
                lastX = -1;
                lastY = -1;
                currentSelectIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Scale is the ratio of the current to the starting finger distance, applied to
                // the snapshot about the midpoint, so it does not compound across moves.
                if (mode == ZOOM) {
                    matrix1.set(savedMatrix);
                    float newDist = (float) spacing(event);
                    float scale = newDist / oldDist;
                    matrix1.postScale(scale, scale, mid.x, mid.y);
                    matrix.set(matrix1);
                    isScaling.set(true);
                    invalidate();
                } else if (mode == DRAG) {
                    //如果当前选中的多边形的顶点进行拖拽
                    if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea) {
                        // Vertex drags take priority over moving the whole polygon, and either one
                        // blocks panning for this move.
                        if (currentSelectIndex != -1) {
                            processPointMove(currentSelectIndex, event.getX(), event.getY());
                            needSolveMultiForm = true;
                        } else if (isPointPassPolygon) {
                            processPolygonMove(event.getX() - lastMoveX, event.getY() - lastMoveY);
                            lastMoveX = event.getX();
                            lastMoveY = event.getY();
                            needSolveMultiForm = true;
                        }
                    }

                    if (currentMode == JMapEditMode.AddCurPoint && isPointPassTmpRect) {
                        processTmpRectMove(event.getX() - lastMoveX, event.getY() - lastMoveY);
                        lastMoveX = event.getX();
                        lastMoveY = event.getY();
                        needSolveMultiForm = true;
                    }

                    // Panning translates the snapshot by the total distance from x_down and
                    // y_down.
                    if (!needSolveMultiForm) {
                        matrix1.set(savedMatrix);
                        matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);
                        matrix.set(matrix1);
                        isScaling.set(true);
                        invalidate();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;

                isPointPassPolygon = false;
                currentSelectIndex = -1;
                float xUp = event.getX();
                float yUp = event.getY();
                end.set(xUp, yUp);
                // A second down within 300 ms of the first marks a double tap. Otherwise a
                // movement under 5 px on both axes is a single tap, handled at the down point, and
                // in Split mode a longer drag finishes the line.
                if ((second - first <= 300) && (second - first > 0)) {
                    first = 0;
                    second = 0;
                    isDoubleClick = true;
                } else if (Math.abs(start.x - end.x) < 5 && Math.abs(start.y - end.y) < 5) {
                    first = 0;
                    second = 0;
                    respondSingleClick(x_down, y_down);
                } else if (currentMode == JMapEditMode.Split) {
                    //划线结束
                    isDrawLineFinished = true;
                    invalidate();
                }
                mode = NONE;
                break;
        }
        return true;
    }

    //获取矩阵变换后地图四个角的坐标
    private void GetFour(Matrix m) {
        // Maps the corners (0, 0), (xOffset + mapWidth * ratio, 0), (0, yOffset + mapHeight *
        // ratio) and the opposite corner through m, storing the results in cornerX and cornerY.
        m.getValues(mValues);
        float px00 = 0;
        float px10 = xOffset + mapWidth * ratio;

        float py00 = 0;
        float py01 = yOffset + mapHeight * ratio;

        cornerX[0] = mValues[0] * px00 + mValues[1] * py00 + mValues[2];
        cornerY[0] = mValues[3] * px00 + mValues[4] * py00 + mValues[5];

        cornerX[1] = mValues[0] * px10 + mValues[1] * py00 + mValues[2];
        cornerY[1] = mValues[3] * px10 + mValues[4] * py00 + mValues[5];

        cornerX[2] = mValues[0] * px00 + mValues[1] * py01 + mValues[2];
        cornerY[2] = mValues[3] * px00 + mValues[4] * py01 + mValues[5];

        cornerX[3] = mValues[0] * px10 + mValues[1] * py01 + mValues[2];
        cornerY[3] = mValues[3] * px10 + mValues[4] * py01 + mValues[5];
    }

    // 矩阵检查
    private boolean matrixCheck() {
        // Rejects matrix1 when all four corners lie past one screen edge, or when the top edge's
        // length falls outside width / 3 to width * 8, e.g. 360 to 8640 px on a 1080 px screen. An
        // accepted matrix in AddCurPoint mode also regenerates the temporary square.
        GetFour(matrix1);
        float width = widthScreen;
        float height = heightScreen - yOffset;
        boolean invalid = false;
        if ((cornerX[0] < 0 && cornerX[1] < 0 && cornerX[2] < 0 && cornerX[3] < 0) || (cornerX[0] > width && cornerX[1] > width && cornerX[2] > width && cornerX[3] > width) || (cornerY[0] < 0 && cornerY[1] < 0 && cornerY[2] < 0 && cornerY[3] < 0) || (cornerY[0] > height && cornerY[1] > height && cornerY[2] > height && cornerY[3] > height)) {
            invalid = true;
        } else {
            double abs = Math.sqrt((cornerX[0] - cornerX[1]) * (cornerX[0] - cornerX[1]) + (cornerY[0] - cornerY[1]) * (cornerY[0] - cornerY[1]));
            if (abs < width / 3 || abs > width * 8) {
                invalid = true;
            }
        }
        //矩阵有效时重新生成临时的矩形区域
        if (!invalid && currentMode == JMapEditMode.AddCurPoint) {
            genTmpRectArea();
        }
        return invalid;
    }

    // 触碰两点间距离
    private double spacing(MotionEvent event) {
        // Distance between the first two pointers; the event must carry at least two.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    // 取手势中心点
    private void midPoint(PointF point, MotionEvent event) {
        // Midpoint of the first two pointers, written into point.
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }

    // 取旋转角度
    private float rotation(MotionEvent event) {
        // Angle in degrees of the line from pointer 1 to pointer 0, from -180 to 180.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private VelocityTracker velocityTracker;

    @Override
    protected void onDetachedFromWindow() {
        // recycle is guarded, because the tracker throws IllegalStateException if it has already
        // been recycled.
        if (velocityTracker != null) {
            velocityTracker.clear();
            try {
                velocityTracker.recycle();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    //动态地图UI的动作生命周期监听
    public interface ActionLifecycle {

        /**
         * Both callbacks receive the mode of the action; onEnd also reports success and a response
         * string.
         */
        void onStart(JMapEditMode mode);

        void onEnd(JMapEditMode mode, boolean isSuccess, String response);
    }
}
