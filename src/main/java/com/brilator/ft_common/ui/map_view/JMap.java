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

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {
    /**
     * Touch gesture states. mode starts at 0, which is NONE.
     */
    private static final int DRAG = 1;
    private static final int NONE = 0;
    private static final int ZOOM = 2;

    private SurfaceHolder mSurfaceHolder;
    private JMapEditMode currentMode = JMapEditMode.None;
    /**
     * 地图相关信息
     */
    public Path mSweepPath ,mSweepPath1, mSweepPath2, mSweepPath3, mSweepPath4, mSweepPath5, mSweepPath6;
    public boolean[] mBooleans;
    public boolean[] mPathCanDraw;

    private int viewWidth;
    private int viewHeight;

    /**
     * Starts at 1, so before a real scale is set one pixel counts as one millimetre.
     */
    private float mmPerPixel = 1; // 1像素代表多少毫米

    private float pointCleanLen = 1.45f;

    private final float curPointCleanLen = 1.5f;

    private String productKey = "";


    private float x_min = 0;
    private float y_min = 0;

    private float worldCoordinateMinX=0;
    private float worldCoordinateMinY=0;

    private float ratio = 1;

    private final float[] f = new float[9];

    private final List<SweepArea> forbidAreaList;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;

        private final List<AutoAreaValue> areaBeansList;

    private final List<Integer> tracePath = new ArrayList<>();
    private final Object pathLockObj = new Object();
    private final int[] chargeHandlePos = new int[2];
    private final List<List<Integer>> chargeForbidArea = new ArrayList<>();
    private final int chargeForbidAreaRadius = 18;
    private final Point pointCleanPos = new Point();



    //设置地图的大小
    private int mapWidth = 40;
    private int mapHeight = 40;

    private int pointCleanEdgePixel = 0;
    private int curPointCleanEdgePixel = 0;
    private int validMapDataCount=0;

    private boolean isCharging = false;
    private boolean isBackCharging = false;
    private boolean isMapEverDraw = false;


    private boolean isDrawLineFinished = false;


    private final List<Integer> selectPolygonAreaIds;
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();
    private final List<Point> edgesPoint = new ArrayList<>();
    private final List<Point> scannedPoints = new ArrayList<>();
    private final Object edgePointLockObj = new Object();

    //改变模式的点
    float x_down = 0;
    float y_down = 0;
    private final PointF start = new PointF(0, 0);
    private final PointF mid = new PointF();
    private final PointF end = new PointF(0, 0);

    float oldDist = 1f;
    private int selectPolygonAreaIndex;

    private final Matrix matrix = new Matrix();
    private final Matrix matrix1 = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private int mode = 0;//用于记录开始时候的模式

    private DrawThread drawThread;

    /**
     * -1 means no map has been received yet.
     */
    private int mapId =-1;
    private int mapPathId=0;

    private int AreaMinEdgePixel;
    private AreaInfoProperty areaInfoProperty;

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
    private Bitmap mMapBitmap;

    private RectF bitmapRect;
    private Rect pointRect;
    private RectF shadowRect;
    private RectF textRect;

    private Paint cleanPaint;
    private Paint elementPaint;
    private Paint tracePathPaint;
    private PorterDuffXfermode clearMode;
    private PorterDuffXfermode srcInMode;
    private DashPathEffect dashPathEffect;

    private Matrix originMatrix;
    private Matrix withoutScaleMatrix;
    private Matrix invertMatrix;
    private Path path;

    private float lastMoveX;
    private float lastMoveY;
    private float oldRotation;
    private float pixelResolution;
    private float[] touchedPoint;
    /**
     * Eight floats, room for four x/y pairs. touchedPoint holds a single pair.
     */
    private float[] mapVertexPoints;
    private int vertexPointLen;
    private int tmpAreaEdgePixel;

    private int m2;
    private int m3;
    private int m4;
    private int m5;
    private int m7;
    private int m10;
    private float m1_5;
    private float m2_5;

    private int[] mColor;
    private byte[] mapData;

    private OnClickAreaEvent onClickSplitAreaChanged;
    private OnSelectAreaListener onSelectAreaListener;
    private OnClickPolygonEvent onSelectedCleanAreaChanged;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;


    private boolean isMapRotated = false;
    private boolean isWhiteEmptyColor = false;
    private boolean isMapDataAssigned = false;

    private boolean isSplitAreaSelectable = true;     // 分割区域是否可选
    private boolean isCleanAreaSelectable = true;
    private boolean isTmpRectMovable = true;
    private boolean isRotatableMap = false;
    private boolean isRememberRotate = false;
    private int selectAreaLimit = 0;

    private String lastAreaIdsCache = null;
    private String lastSplitAreaIdsCache = null;
    private String lastPointArrCache = null;

    private boolean isCurPointClean;
    private boolean isDarkMode = false;

    private long lastDrawTime = -1L;
    private long first = 0L;
    private long second = 0L;
    private int currentSelectIndex = -1;
    private boolean isPointPassPolygon = false;
    private boolean isPointPassTmpRect = false;
    private int currentTouchLinePointIndex = -1;
    private final Stack<Integer> nearPoint = new Stack<>();

    /**
     * Runs drawStaticElement in a loop on its own thread. It holds the view only weakly, so a view
     * that has been collected ends the loop instead of being kept alive by it.
     */
    private static class DrawThread extends HandlerThread {
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        private final WeakReference<JMap> weakReference;

        public DrawThread(WeakReference<JMap> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            setPriority(Thread.MAX_PRIORITY);
        }

        /**
         * This only raises the flag. A frame already in drawStaticElement finishes before the loop
         * stops.
         */
        public void exit() {
            isAppExit.set(true);
        }

        /**
         * This replaces HandlerThread's own run, so no message loop runs on this thread. Frames
         * repeat until exit() is called or the view is gone.
         */
        @Override
        public void run() {
            while (!isAppExit.get()) {
                // A frame that throws is only logged, so the next pass still runs and one bad
                // frame does not stop drawing.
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
     * The area and selection lists are final, so they must be created here, before init() runs.
     */
    public JMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        forbidAreaList = new ArrayList<>();
        cleanAreaList = new ArrayList<>();
        carpetAreaList = new ArrayList<>();
        areaBeansList = new ArrayList<>();
                selectPolygonAreaIds = new ArrayList<>();

        // -1 means no polygon area is selected.
        selectPolygonAreaIndex = -1;
        init();
    }


    private boolean isSDK26;

    private void init() {
        // The SDK level check is cached once, so it is not re-read on each draw.
        isSDK26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        mSurfaceHolder = getHolder();
        // Surface lifecycle callbacks come back to this view through SurfaceHolder.Callback.
        mSurfaceHolder.addCallback(this);

        // Focusable in touch mode as well, so the view can take focus from touch.
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(false);
        path = new Path();
        // With no current device, productKey stays "" and pointCleanLen keeps its 1.45f default.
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

        // Seven flags, one per sweep path: index 0 is mSweepPath and indexes 1 to 6 are
        // mSweepPath1 to mSweepPath6. Both arrays must exist before initSwitch writes them.
        mBooleans = new boolean[7];


        mPathCanDraw = new boolean[7];
        Arrays.fill(mBooleans, false);
        Arrays.fill(mPathCanDraw, false);
                // Any non-zero argument hides paths 1, 3, 4 and 6 from the start.
                initSwitch(1);


        originMatrix = new Matrix();
        withoutScaleMatrix = new Matrix();
        invertMatrix = new Matrix();
        touchedPoint = new float[2];
        mapVertexPoints = new float[8];

        elementPaint = new Paint();
        elementPaint.setTextSize(10);
        // With CENTER alignment, the x given to drawText is the middle of the text, not its left
        // edge.
        elementPaint.setTextAlign(Paint.Align.CENTER);
        elementPaint.setAntiAlias(true);

        // Dashes of 2 units drawn, then 2 units skipped, starting at phase 0.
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
                // CLEAR erases what it covers. SRC_IN keeps the source only where the destination
                // is already drawn.
                clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);



        pointRect = new Rect();
                textRect = new RectF();
                shadowRect = new RectF();

        bitmapRect = new RectF();


        // Selection starts empty. Both indexes use -1 for "none", and the selection limit starts
        // at 0.
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        selectAreaLimit = 0;
        currentSelectIndex = -1;

        // Each room type has two icons: a plain one, and a "_select" one in the *Bm2 field.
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
     * 0 means nothing is hidden. Any other value hides the fixed set 1, 3, 4 and 6.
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
        // Only path 0 is marked drawable here. Paths 1 to 6 start as not drawable.
        mPathCanDraw[0] = true;
    }

    /**
     * Each call first shows all seven paths, so paths hidden by an earlier call do not stay
     * hidden. Null shows every path.
     */
    public void setPathSwitch(ArrayList<String> arrayList) {
        Arrays.fill(mBooleans, true);
        // Entries are the digit strings "1" to "6". Any other string, including "0", is ignored,
        // so path 0 cannot be hidden here. A digit listed twice has the same effect as once.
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
     * Same as the three-argument form with its flag set to false.
     */
    public void setMapData(MapData mapBean, AreaInfoProperty areaInfoArray) {
        setMapData(mapBean,areaInfoArray,false);
    }



}
