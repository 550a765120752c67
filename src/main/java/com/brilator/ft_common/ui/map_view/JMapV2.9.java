package com.brilator.ft_common.ui.map_view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.util.ByteUtil;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.List;

public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable,TextReplaceable{

    private boolean isCharging = false;
    private boolean isMapEverDraw = false;

    private int mapWidth = 40;
    private int mapHeight = 40;

    private boolean isDarkMode;
    private boolean isMapImage;
    private JMapEditMode currentMode;

    private final float[] matrixValues;
    private byte[] mapData;
    private int mapPathId;

    private int viewWidth;
    private int viewHeight;

    private int validMapDataCount;

    //上一段轨迹所在路径的编号
    private int areaEdgeMargin;
    private int lastRobotPosX;
    private int lastRobotPosY;
    //遍历轨迹时上一个小格子的上一个小格子
    private int lastPreRobotPosX;
    private int lastPreRobotPosY;
    private final Object pathLockObj;
    public Path mSweepPath;
    public Path mSweepPath1;
    public Path mSweepPath2;
    public Path mSweepPath3;
    public Path mSweepPath4;
    public Path mSweepPath5;
    public Path mSweepPath6;


    private final Matrix matrix;


    /**
     * 充电口位置
     */
    private final int[] chargeHandlePos;
    /**
     * 记录划区点位置
     */
    private final Point pointCleanPos;

    private final Matrix bitmapMatrix;

    private PorterDuffXfermode srcInMode;
    private PorterDuffXfermode clearMode;

    private final List<Integer> selectSplitAreaIds;

    private final Object edgePointLockObj;
    /**
     * 分区分离时记录中轴线的端点
     */
    private final List<Point> edgesPoint;


    private Paint tracePathPaint;
    private Paint cleanPaint;
    private Paint mapPaint;


    private SurfaceHolder mSurfaceHolder;
    private OnTmpAreaMoved onTmpAreaMovedListener;
    private boolean isTmpRectMovable;
    private boolean isCanvasAvailable;

    private void processTmpRectMove(float moveX,float moveY) {
        // In AddCurPoint the point follows the move only when it is movable; other modes ignore
        // the move.
        if (currentMode == JMapEditMode.AddCurPoint && !isTmpRectMovable) {
            return;
        }
        if (currentMode == JMapEditMode.AddCurPoint) {
            // Converts screen coordinates back to map canvas coordinates before storing them.
            final Point canvasRAxis = getBeforeCanvasScaleAndTransPos(moveX, moveY);
            pointCleanPos.set(canvasRAxis.x, canvasRAxis.y);
            validate();
            if (onTmpAreaMovedListener != null) {
                onTmpAreaMovedListener.onMoved();
            }
        }
    }
    public void addTmpPoints(List<List<Integer>> lastPointPath) {
        final List<List<Integer>> canvasRAxis = new ArrayList<>();
        for (int i = 0; i < lastPointPath.size(); i++) {
            List<Integer> pointRAxis = lastPointPath.get(i);
            // Each entry is [x, y] in world coordinates. The stored point is the centre PointUtil
            // computes from the converted canvas points.
            final Point point = convertWorldLocToCanvasLoc(pointRAxis.get(0), pointRAxis.get(1));
            final List<Integer> pointCarAxis = new ArrayList<>();
            pointCarAxis.add(point.x);
            pointCarAxis.add(point.y);
            canvasRAxis.add(pointCarAxis);
        }
        final Point center = PointUtil.get().getCenterOfRect(canvasRAxis);
        pointCleanPos.set(center.x, center.y);
    }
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
            // -1 marks that there is no previous segment and no known position yet. drawCharge
            // checks the position against -1.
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

            // Both tracks share these, so the current track's first segment starts from the last
            // drawn point of the real track.
            int preWorldX = 0, preWorldY = 0;

            if (!TextUtils.isEmpty(realTrack)) {//绘制相邻两个小格子之间实际走过的轨迹
                byte[] realPathBytes = Base64.decode(realTrack, Base64.DEFAULT);
                CurPathHeaderBean realHeader = new CurPathHeaderBean(realPathBytes, 0);
                long pathId = realHeader.pathId;
                // A mapPathId of zero or less draws any track. Otherwise only a track with the
                // same id is drawn, but the robot position is still tracked.
                boolean enableDrawTrack = (mapPathId <= 0) || (pathId == mapPathId);
                int pathLen = realHeader.getDataLen();
                // The decoded length must be between 1 byte and 512 KiB. Any other length skips
                // this track and adds nothing to the paths.
                if (pathLen > 0 && pathLen <= 512 * 1024) {
                    final byte[] pathDecodedData = new byte[pathLen];
                    int len = realHeader.getHeaderLen();
                    // The LZ4 payload begins right after the header and decompresses into exactly
                    // pathLen bytes.
                    ByteUtil.decodeLz4Byte(realPathBytes, realHeader.getHeaderLen(), realPathBytes.length - len, pathDecodedData, 0);
                    short[] pathShorts = C2JavaTypeSwitch.getShortsFromArray(pathDecodedData, 0, pathLen);
                    int curWorldX = realHeader.getStartX();
                    int curWorldY = realHeader.getStartY();

                    if (pathShorts != null) {
                        // Each pair of shorts is a dx,dy delta added to the running position. For
                        // example, start (100,200) with [2,-1,3,0] gives (102,199) and then
                        // (105,199).
                        for (int i = 0; i < pathShorts.length; i += 2) {
                            curWorldX += pathShorts[i];
                            curWorldY += pathShorts[i + 1];
                            if (enableDrawTrack) {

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

                            // This is true only at i == length-4, the second-to-last pair. While
                            // drawing is enabled, lastPre therefore ends as the point before the
                            // final one.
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
        // Indices 0 to 6 each keep their own path. Indices 7 to 15 all land on mSweepPath and
        // always start a new subpath there.
        switch (pathIndex) {
            case 0:
                // A moveTo is issued only when the index differs from the previous segment's, so
                // consecutive segments on one path stay joined.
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
        // The control point equals the start point, so each segment is drawn as a straight line
        // from pre to cur.
        targetPath.quadTo(preCanvasX, preCanvasY, curCanvasX, curCanvasY);
    }

    public void addTrackPath(List<List<Integer>> pathPoints) {
        if (pathPoints != null && !pathPoints.isEmpty()) {
            int size = pathPoints.size();
            synchronized (pathLockObj) {
                // A single point draws nothing and leaves the path untouched. Only mSweepPath is
                // reset; the other six paths keep their content.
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
                        // Only points whose index is 0 or 5 are drawn, that is, x and y both 0 or
                        // both 1 modulo 4. Other points only update the last position.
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

    public void validate() {
        validate(false);
    }
    public void validate(boolean forceGenMap){
        // Passing true clears the flag so the next frame rebuilds the map bitmap. Passing false
        // keeps the current state.
        isMapEverDraw = !forceGenMap && isMapEverDraw;
    }

    private long lastDrawTime;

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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas = mSurfaceHolder.lockHardwareCanvas();
            } else {
                canvas = mSurfaceHolder.lockCanvas();
            }
        } catch (IllegalStateException e) {
            // Falls back to a software canvas if the hardware lock is refused.
            canvas = mSurfaceHolder.lockCanvas();
        }
        if (canvas == null) {
            return;
        }

        try {
            synchronized (pathLockObj) {

                //清屏
                cleanPaint.setXfermode(clearMode);
                // Clears the whole surface first; SRC_IN is then put back on cleanPaint for later
                // use.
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

                // The background is drawn before this so it fills the surface unscaled. Everything
                // drawn after this is in map coordinates.
                canvas.setMatrix(matrix);

                //绘制地图数据
                if (!isMapEverDraw) {
                    // The map bitmap is rebuilt only on the first draw or after validate(true);
                    // drawMapWallAndAreaColor sets the flag again.
                    drawMapWallAndAreaColor();
                }

                if (mMapBitmap != null) {
                    canvas.drawBitmap(mMapBitmap, bitmapMatrix, mapPaint);
                }

                if (currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Rename) {
                    // In these modes the mask is rebuilt on every frame, and the previous one is
                    // recycled.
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

                // drawCharge replaces the canvas matrix. restore brings back the map matrix for
                // the text and drag lines.
                canvas.save();

                //绘制图标
                drawIcon(canvas);
                drawCharge(canvas);
                canvas.restore();

                //绘制提示文字
                drawText(canvas);

                //绘制划区，禁区拖拽点
                drawDragLine(canvas);
                // The canvas is posted while still holding pathLockObj. If an exception occurs, it
                // is posted from the catch block instead.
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
        // Builds an off-screen image at view size and does not post it to the surface. The map
        // bitmap is always regenerated, which also marks it as drawn for the live view.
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
        // Only the trace and the icons are drawn under pathLockObj.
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

    private void autoAreaToggle(boolean arrived) {
        if (mapData == null) {
            return;
        }
        if (currentMode == JMapEditMode.Split) {
            // Edge points are computed or cleared under edgePointLockObj, and only in Split mode.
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
    private Bitmap mMaskBitmap;
    private void genMaskBitmap() {
        if (mapData == null) {
            return;
        }
        // Recycles the previous mask before it is replaced.
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
            mMaskBitmap.recycle();
        }
        genSelectorAreaColor();
    }
    private int[] mSelectColor;
    private Bitmap mMapBitmap;
    private int[] mColor;
    private Paint elementPaint;
    private Path path;
    private Matrix withoutScaleMatrix;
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
            // mapData rows are stored bottom-up and bitmap rows top-down, so the row is flipped.
            // On a 40x40 map, i=45 (row 1, column 5) goes to (40-1-1)*40+5 = 1525.
            int mapDataXRAxis = (mapHeight - mapDataYRev - 1) * mapWidth + mapDataXRev;
            //挨个像素判断数据  并设置颜色
            byte data = mapData[i];
            // The byte is signed, so 0xff is compared as -1. Values other than those listed keep
            // whatever colour the cell held before.
            if (data == (byte) 0xff) {//区域
                mColor[mapDataXRAxis] = ColorConst.mapZoneColor;
            }
            if (data == 0x00) {//墙
                mColor[mapDataXRAxis] = ColorConst.wallColor;
            }
            if (data == 0x7f) {//未知
                mColor[mapDataXRAxis] = unknownColor;
            }
            // Area ids 1 to 15 index mapNormalColor starting from 0.
            if (data >= 0x01 && data <= 0x0f) {//区域颜色
                mColor[mapDataXRAxis] = ColorConst.mapNormalColor[data - 1];
            }
            // Every cell except unknown counts as valid, walls included.
            if (data != 0x7f) {
                validMapDataCount++;
            }
        }

        mMapBitmap = Bitmap.createBitmap(mColor, mapWidth, mapHeight, Bitmap.Config.ARGB_4444);
        isMapEverDraw = true;
    }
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
        // No dock icon is drawn while charging once a robot position is known.
        if (isCharging && lastRobotPosX != -1 && lastRobotPosY != -1) {
            return;

        }
        if (chargeHandlePos == null || chargeHandlePos.length <= 1) {
            return;
        }
        final int x = chargeHandlePos[0];
        final int y = chargeHandlePos[1];
        // A position of (0,0) is taken to mean there is no dock position.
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
        // Rotates about the dock point without scaling, so the 28px circle and the white shape
        // keep the same on-screen size at any zoom.
        withoutScaleMatrix.setRotate(rotation, chargeX, chargeY);
        canvas.setMatrix(withoutScaleMatrix);
        elementPaint.setColor(ColorConst.chargeBgColor);
        elementPaint.setStyle(Paint.Style.FILL);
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
    private void drawTracePath(Canvas canvas) {
        // History mode draws only mSweepPath, in white. Modes not listed here draw no trace.
        if (currentMode == JMapEditMode.HistoryDisplay) {//选中历史地图时绘制历史轨迹
            drawImageTracePath(canvas);
        } else if (currentMode == JMapEditMode.None || currentMode == JMapEditMode.SplitAreaClean ||
                currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.AddCurPoint ||
                currentMode == JMapEditMode.RESTRICT) {
            drawSubRouteByOrder(canvas);
        }

    }
}
