/*
 * Renders a robot map on a SurfaceView from a background thread: grid cell bytes become a colour
 * bitmap, and a cleaning route plus charger, icons, text and area overlays are drawn over it.
 * Callers feed route points through addTrackPath, either as Base64 strings holding an
 * LZ4-compressed delta list or as coordinate pairs. Both forms end up in one flat x,y list guarded
 * by pathLockObj. Once the surface exists, DrawThread calls drawStaticElement in a loop, which
 * redraws at most once per 42 ms. Each route point carries a segment type in the low two bits of
 * its coordinates, which picks one of seven sub-paths that are drawn in an order set by mBooleans
 * and mPathCanver.
 */
package com.brilator.neakasa.ui.customize.map_view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuffXfermode;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilator.neakasa.R;
import com.brilator.neakasa.data.global.ColorConst;
import com.brilator.neakasa.util.ByteUtil;
import com.brilator.neakasa.util.CrashWriter;
import com.brilator.sakura.widgets.Tintable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own surface callback, so the draw thread is started from surfaceCreated rather than
 * at construction.
 */
public class JMap extends SurfaceView implements SurfaceHolder.Callback, Tintable {
    /**
     * Seven route sub-paths, indexed by segment type 0 to 6; mSweepPath also collects every type
     * above 6 and is drawn last, in white.
     */
    public Path mSweepPath;
    public Path mSweepPath1;
    public Path mSweepPath2;
    public Path mSweepPath3;
    public Path mSweepPath4;
    public Path mSweepPath5;
    public Path mSweepPath6;
    private DrawThread drawThread;
    private SurfaceHolder mSurfaceHolder;
    private Paint cleanPaint;
    private PorterDuffXfermode clearMode;
    private PorterDuffXfermode srcInMode;
    private int viewWidth;
    private int viewHeight;
    private Matrix withoutScaleMatrix;
    /**
     * ARGB pixels for the map bitmap in row-major order, with the grid's rows flipped so the first
     * data row becomes the bottom bitmap row.
     */
    private int[] mColor;
    /**
     * One byte per grid cell: -1 zone, 0 wall, 1 to 15 partition numbers, 127 empty; null or a
     * single byte means no map, and only the background is drawn.
     */
    private byte[] mapData;
    private boolean isCharging = false;
    private Bitmap mMapBitmap;
    /**
     * Set after the first build of mMapBitmap so the draw loop does not rebuild the pixel array on
     * every frame.
     */
    private boolean isMapEverDraw = false;
    private Paint elementPaint;
    private Path path;
    /**
     * Grid size in cells; each mapData entry's row and column are derived from these, so they must
     * agree with the data length and the size of mColor.
     */
    private int mapWidth = 40;
    private int mapHeight = 40;
    private final float[] f = new float[9];
    /**
     * Count of cells that are not 127, recomputed on each full bitmap build.
     */
    private int validMapDataCount = 0;
    /**
     * Flat route coordinates as x0,y0,x1,y1,...; read and written under pathLockObj.
     */
    private final List<Integer> tracePath = new ArrayList<>();
    /**
     * Guards tracePath and serialises the surface frame with the map rebuild in drawImage.
     */
    private final Object pathLockObj = new Object();
    /**
     * 额外的路径画笔
     */
    private Paint tracePathPaint;
    /**
     * Charger position in map coordinates; when not charging, (0,0) counts as unset and no charger
     * is drawn.
     */
    private final int[] chargeHandlePos = new int[2];
    /**
     * Transform from map cells to view pixels, set on the canvas before the map, areas and route
     * are drawn.
     */
    Matrix matrix = new Matrix();
    private JMapEditMode currentMode = JMapEditMode.None;
    private boolean isWhiteEmptyColor = false;
    private final Object edgePointLockObj = new Object();
    private boolean isDarkMode = false;
    /**
     * Elapsed-realtime of the last frame, or -1 before the first frame.
     */
    private long lastDrawTime = -1;

    /**
     * A true entry marks a sub-route already drawn in the path colour, which keeps it out of the
     * white pass; needs at least seven entries.
     */
    public boolean[] mPathCanver;
    /**
     * A false entry lets that sub-route be drawn in the path colour; needs at least seven entries.
     */
    public boolean[] mBooleans;

    /**
     * Background render loop; holding the view only through a WeakReference lets the view be
     * collected, after which the loop ends on its own.
     */
    private static class DrawThread extends HandlerThread {
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        private final AtomicBoolean elementDraw = new AtomicBoolean(false);
        private final WeakReference<JMap> weakReference;

        public DrawThread(WeakReference<JMap> reference) {
            super("DrawThread");
            weakReference = reference;
            // Java thread priority 10, the maximum.
            setPriority(10);
        }

        /**
         * Only raises a flag; the loop in run redraws whether or not it is set.
         */
        public void notifyDraw() {
            elementDraw.set(true);
        }

        /**
         * Ends the loop after the current pass; the thread is neither interrupted nor joined here.
         */
        public void exit() {
            isAppExit.set(true);
        }

        /**
         * Replaces HandlerThread's own run, so no Looper is prepared; the thread just calls
         * drawStaticElement repeatedly, and that method throttles itself.
         */
        @Override
        public void run() {
            while (!isAppExit.get()) {
                try {
                    // The reference is re-read on each pass; once the view is gone the flag stops
                    // the loop.
                    if (weakReference.get() != null) {
                        weakReference.get().drawStaticElement();
                    } else {
                        isAppExit.set(true);
                    }
                } catch (Exception e) {
                    // A failed frame is logged and the loop carries on, so one bad frame does not
                    // stop later redraws.
                    CrashWriter.Companion.get().writeExceptionFile(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the route with the points from curPath followed by those from newPath. Each string
     * is Base64 holding a header and then an LZ4 body that inflates to dataLen bytes of 16-bit
     * deltas. A null or empty string is skipped.
     */
    public void addTrackPath(String curPath, String newPath) {
        synchronized (pathLockObj) {
            tracePath.clear();
            if (!TextUtils.isEmpty(curPath)) {
                byte[] decode = Base64.decode(curPath, Base64.DEFAULT);
                CurPathHeaderBean pathHeaderBean = new CurPathHeaderBean(decode, 0);
                int dataLen = pathHeaderBean.getDataLen();
                // Headers that give zero, a negative size or more than 512 KiB are skipped, which
                // bounds the buffer allocated just below.
                if (dataLen > 0 && dataLen <= 512 * 1024) {
                    byte[] tempData = new byte[dataLen];
                    // The compressed body starts right after the header and runs to the end of the
                    // decoded bytes.
                    ByteUtil.decodeLz4Byte(decode, pathHeaderBean.getHeaderLen(),
                            decode.length - pathHeaderBean.getHeaderLen(), tempData, 0);
                    short[] pathData = C2JavaTypeSwitch
                            .getShortsFromArray(tempData, 0, dataLen);
                    // Each short pair is an offset from the previous point, starting at the
                    // header's start point: start (100,200) with pairs (2,-1),(3,0) gives
                    // (102,199) and then (105,199).
                    Point tempPoint = new Point(pathHeaderBean.getStartX(), pathHeaderBean.getStartY());
                    if (pathData != null) {
                        for (int i = 0; i < pathData.length; i += 2) {
                            tempPoint = new Point(pathData[i] + tempPoint.x, tempPoint.y +
                                    pathData[i + 1]);
                            tracePath.add(tempPoint.x);
                            tracePath.add(tempPoint.y);
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(newPath)) {

                // newPath is decoded the same way but starts again from its own header start
                // point, and its points are appended after those from curPath.
                byte[] decode = Base64.decode(newPath, Base64.DEFAULT);
                CurPathHeaderBean pathHeaderBean = new CurPathHeaderBean(decode, 0);
                int dataLen = pathHeaderBean.getDataLen();
                if (dataLen > 0 && dataLen <= 512 * 1024) {
                    byte[] tempData = new byte[dataLen];
                    ByteUtil.decodeLz4Byte(decode, pathHeaderBean.getHeaderLen(),
                            decode.length - pathHeaderBean.getHeaderLen(), tempData, 0);
                    short[] pathData = C2JavaTypeSwitch
                            .getShortsFromArray(tempData, 0, dataLen);
                    Point tempPoint = new Point(pathHeaderBean.getStartX(), pathHeaderBean.getStartY());
                    if (pathData != null) {
                        for (int i = 0; i < pathData.length; i += 2) {
                            tempPoint = new Point(pathData[i] + tempPoint.x, tempPoint.y +
                                    pathData[i + 1]);
                            tracePath.add(tempPoint.x);
                            tracePath.add(tempPoint.y);
                        }
                    }
                }
            }
            // Runs while the lock is still held; it only sets the draw flag.
            validate();
        }
    }

    /**
     * Replaces the route with one point per entry, taking the first two values as x and y; null
     * entries and entries with fewer than two values are skipped, and extra values are ignored. It
     * does not call validate, and the draw loop picks the points up on its next frame anyway.
     */
    public void addTrackPath(List<List<Integer>> coordinates) {
        int size = coordinates.size();
        synchronized (pathLockObj) {
            tracePath.clear();
            for (int i = 0; i < size; i++) {
                List<Integer> integerList = coordinates.get(i);
                if (integerList != null && integerList.size() >= 2) {
                    int x = integerList.get(0);
                    int y = integerList.get(1);
                    tracePath.add(x);
                    tracePath.add(y);
                }

            }
        }
    }


    /**
     * Makes the surface transparent and starts the draw thread once; later calls keep the existing
     * thread.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        isDarkMode = false;
        if (drawThread == null) {
            drawThread = new DrawThread(new WeakReference<>(this));
            try {
                drawThread.start();
                validate();
            } catch (IllegalThreadStateException e) {
                CrashWriter.Companion.get().writeExceptionFile(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a redraw; it does nothing until surfaceCreated has made the thread.
     */
    public void validate() {
        if (drawThread != null) {
            drawThread.notifyDraw();
        }
    }

    /**
     * Draws one frame under pathLockObj: clear, background, map layers under matrix, then icons
     * and charger under withoutScaleMatrix.
     */
    private void drawStaticElement() {
        long currentTime = SystemClock.elapsedRealtime();
        if (lastDrawTime == -1) {
            lastDrawTime = currentTime;
        } else {
            // Frames less than 42 ms apart are skipped, which caps drawing at about 24 frames a
            // second; the first call always draws.
            if (currentTime - lastDrawTime < 42) {
                return;
            }
            lastDrawTime = currentTime;
        }
        Canvas canvas = null;
        try {
            canvas = mSurfaceHolder.lockCanvas();
            // lockCanvas returns null when the surface is not ready, so the frame is dropped.
            if (canvas == null) {
                return;
            }
            synchronized (pathLockObj) {
                // Painting the whole canvas with clearMode wipes the last frame before the
                // background fill; cleanPaint is left holding srcInMode afterwards.
                cleanPaint.setXfermode(clearMode);
                canvas.drawPaint(cleanPaint);
                cleanPaint.setXfermode(srcInMode);
                // Background: black only in dark mode with the white empty colour, white in light
                // mode with it, and mapLightColor otherwise.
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
                // Without map data only the background is posted; this early return unlocks the
                // canvas itself so the surface is not left locked.
                if (mapData == null || mapData.length <= 1) {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                    return;
                }
                canvas.setMatrix(matrix);

                // The bitmap is built once and reused; drawImage or genMapBitmap rebuild it when
                // colours change.
                if (!isMapEverDraw) {
                    drawMapWallAndAreaColor();
                }
                if (mMapBitmap != null) {
                    canvas.drawBitmap(mMapBitmap, 0, 0, null);
                }

                //路径
                drawForbidAndCleanArea(canvas);

                // Bad route indices skip only the route, so text and icons still draw.
                try {
                    drawTracePath(canvas, tracePath);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                //文字区域
                drawText(canvas);
                drawSplitLine(canvas);

                //图标
                canvas.save();
                // Icons and the charger use withoutScaleMatrix instead of matrix; restore then
                // brings back the map transform.
                canvas.setMatrix(withoutScaleMatrix);
                drawIcon(canvas);
                drawCharge(canvas);
                canvas.restore();
            }
            mSurfaceHolder.unlockCanvasAndPost(canvas);
            // Cleared so the catch block does not post the same canvas a second time.
            canvas = null;
        } catch (Exception e) {
            CrashWriter.Companion.get().writeExceptionFile(e);
            e.printStackTrace();
            // Posting here releases the lock taken by lockCanvas, so a failed frame does not block
            // the next one.
            if (canvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

    }

    /**
     * 绘制当前地图背景图，保存为图片
     *
     * @return 背景图
     */
    public Bitmap drawImage() {
        // Returns null without map data, as the surface frame draws no map in that case.
        if (mapData == null || mapData.length <= 1) {
            return null;
        }
        // The snapshot uses the view size and ARGB_4444, with the light background whatever
        // isDarkMode is.
        Bitmap resultBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.setMatrix(matrix);

        if (isWhiteEmptyColor) {
            canvas.drawColor(Color.WHITE);
        } else {
            canvas.drawColor(ColorConst.mapLightColor);
        }
        synchronized (pathLockObj) {
            // Rebuilds the map bitmap from mapData each time, which also replaces mMapBitmap and
            // sets isMapEverDraw for the surface loop.
            drawMapWallAndAreaColor();
            if (mMapBitmap != null) {
                canvas.drawBitmap(mMapBitmap, 0, 0, null);
            }
        }

        // Text comes before the forbidden and clean areas here, unlike the surface frame, and no
        // icons or charger are added.
        drawText(canvas);
        drawForbidAndCleanArea(canvas);
        synchronized (pathLockObj) {
            try {
                drawTracePath(canvas, tracePath);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return resultBitmap;
    }

    /**
     * Returns the cached bitmap itself, or null before the first build.
     */
    public Bitmap getMap() {
        return mMapBitmap;
    }

    /**
     * 切换指定分区的选中色与普通色
     *
     * @param type   分区值
     * @param toggle true 为选中色
     */
    private void autoAreaToggle(int type, boolean toggle) {
        // Only mColor changes; mMapBitmap keeps its old pixels until genMapBitmap rebuilds it from
        // the array.
        if (mapData == null) {
            return;
        }
        if (currentMode == JMapEditMode.Split) {
            synchronized (edgePointLockObj) {
            }
        }
        for (int i = 0; i < mapData.length; i++) {
            int row = i / mapWidth;
            int column = i % mapWidth;

            //倒转
            row = mapHeight - row - 1;

            // Uses the same flipped index as drawMapWallAndAreaColor, so both write the same pixel
            // for a cell.
            int index = row * mapWidth + column;
            byte mapPoint = mapData[i];
            if (mapPoint == type) {
                if (toggle) {
                    // type is used as type - 1 into the colour tables, so partition 1 reads entry
                    // 0.
                    mColor[index] = ColorConst.mapSelectColor[type - 1];
                } else {
                    mColor[index] = ColorConst.mapNormalColor[type - 1];
                }
            }
        }
    }

    /**
     * Rebuilds mMapBitmap from mColor as it stands, without re-reading mapData, so colours set by
     * autoAreaToggle become visible.
     */
    private void genMapBitmap() {
        mMapBitmap = Bitmap.createBitmap(mColor, mapWidth, mapHeight, Bitmap.Config.RGB_565);
    }

    /***画普通底图*/
    private void drawMapWallAndAreaColor() {
        // Converts every cell to a colour; cells with values outside the cases below keep whatever
        // mColor held before.
        mMapBitmap = null;
        validMapDataCount = 0;

        for (int i = 0; i < mapData.length; i++) {
            // Example on a 40 x 40 grid: i = 41 gives row 1 and column 1; the flip makes row 38,
            // so index = 38*40 + 1 = 1521.
            int row = i / mapWidth;
            int column = i % mapWidth;

            //倒转
            row = mapHeight - row - 1;

            int index = row * mapWidth + column;
            byte mapColor = mapData[i];
            if (mapColor == -1) {
                mColor[index] = ColorConst.mapZoneColor;
            }
            if (mapColor == 0) {
                mColor[index] = ColorConst.wallColor;
            }
            if (mapColor == 127) {
                if (isWhiteEmptyColor) {
                    mColor[index] = isDarkMode ? Color.BLACK : Color.WHITE;
                } else {
                    mColor[index] = isDarkMode ? Color.BLACK : ColorConst.mapLightColor;
                }
            }
            if (mapColor >= 1 && mapColor <= 15) {
                mColor[index] = ColorConst.mapNormalColor[mapColor - 1];
            }

            // Zone, wall, partition and any other non-127 value all count as valid cells.
            if (mapColor != 127) {
                validMapDataCount = validMapDataCount + 1;
            }
        }

        mMapBitmap = Bitmap.createBitmap(mColor, mapWidth, mapHeight, Bitmap.Config.RGB_565);
        isMapEverDraw = true;
    }

    private void drawCharge(Canvas canvas) {
        // While charging, an outlined ring of radius 33 and an icon are drawn even when the
        // position is (0,0).
        if (isCharging) {
            if (chargeHandlePos == null || chargeHandlePos.length <= 1) {
                return;
            }

            //充电中，设置固定位置显示充电icon
            Point rightPoint = getAfterCanvasScaleAndTransPos(chargeHandlePos[0], chargeHandlePos[1]);
            int x = rightPoint.x;
            int y = rightPoint.y;

            elementPaint.setStyle(Paint.Style.STROKE);
            elementPaint.setStrokeWidth(4);
            elementPaint.setColor(ColorConst.chargeBgColor);
            canvas.drawCircle(x, y, 33, elementPaint);

            drawIconByPointAndAngle(canvas, 0, 24f, x, y);
        } else {
            if (chargeHandlePos == null || chargeHandlePos.length <= 1) {
                return;
            }
            int chargeX = chargeHandlePos[0];
            int chargeY = chargeHandlePos[1];
            // When not charging, (0,0) means there is no charger position.
            if (chargeX == 0 && chargeY == 0) {
                return;
            }

            Point rightPoint = getAfterCanvasScaleAndTransPos(chargeX, chargeY);
            int x = rightPoint.x;
            int y = rightPoint.y;
            // In forbid-area editing, a radius-34 ring in zoneSelectColor surrounds the base.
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
            float w = 14;
            float h = 21;
            // A four-point polygon centred on the base; with w = 14 and h = 21 its corners are
            // (x-14,y), (x+5.6,y-21), (x-5.6,y+21) and (x+14,y).
            path.reset();
            path.moveTo(x - w, y);
            path.lineTo(x + w * .4f, y - h);
            path.lineTo(x - w * .4f, y + h);
            path.lineTo(x + w, y);
            path.close();
            canvas.drawPath(path, elementPaint);
        }
    }

    /**
     * 绘制清扫过的区域
     */
    private void drawTracePath(Canvas canvas, List<Integer> touchPoint) {
        // Rebuilds all seven sub-paths from the flat list and draws them; both callers hold
        // pathLockObj.
        if (touchPoint == null || touchPoint.isEmpty()) {
            return;
        }
        // The route is shown only in these modes; other edit modes hide it.
        if (currentMode != JMapEditMode.None
                && currentMode != JMapEditMode.SplitAreaClean
                && currentMode != JMapEditMode.AreaClean
                && currentMode != JMapEditMode.AddCurPoint
                && currentMode != JMapEditMode.RESTRICT
                && currentMode != JMapEditMode.HistoryDisplay) {
            return;
        }
        // Two or fewer values hold at most one point, which leaves nothing to connect.
        if (touchPoint.size() <= 2) {
            return;
        }
        // Paths are rebuilt from scratch on each frame, so segments never pile up across frames.
        mSweepPath.reset();
        mSweepPath1.reset();
        mSweepPath2.reset();
        mSweepPath3.reset();
        mSweepPath4.reset();
        mSweepPath5.reset();
        mSweepPath6.reset();


        int dataLength = touchPoint.size() / 2;
        //移动到坐标中的第一个点
        Integer firstX = touchPoint.get(0);
        Integer firstY = touchPoint.get(1);
        if (firstX == null || firstY == null) {
            return;
        }
        // The first point only positions mSweepPath; each segment below places its own start with
        // moveTo when its type changes.
        Point firstPoint = convertWorldLocToCanvasLoc(firstX, firstY);
        mSweepPath.moveTo(firstPoint.x, firstPoint.y);

        //使用贝塞尔曲线，实际上是2阶贝塞尔曲线
        int lastBizType = -1;
        // Segment i joins point i-1 to point i, so n points give n-1 segments; dataLength = size /
        // 2 ignores a trailing odd value.
        for (int i = 1; i < dataLength; i++) {
            int startIndex = (i - 1) * 2;
            int endIndex = i * 2;
            int startX = -1;
            int startY = -1;
            int endX = -1;
            int endY = -1;
            int bizType = -1;
            // -1 in startX and startY marks a missing start; a start that converts to exactly
            // (-1,-1) is treated as missing too.
            if (startIndex < touchPoint.size() && startIndex + 1 < touchPoint.size()) {
                Integer tempStartX = touchPoint.get(startIndex);
                Integer tempStartY = touchPoint.get(startIndex + 1);
                if (tempStartX != null && tempStartY != null) {
                    Point startPoint = convertWorldLocToCanvasLoc(tempStartX, tempStartY);
                    startX = startPoint.x;
                    startY = startPoint.y;
                }
            }
            if (endIndex < touchPoint.size() && endIndex + 1 < touchPoint.size()) {

                Integer tempEndX = touchPoint.get(endIndex);
                Integer tempEndY = touchPoint.get(endIndex + 1);
                if (tempEndX != null && tempEndY != null) {
                    // The segment type comes from the two low bits of the end point's x and y: x
                    // ending in binary 01 and y ending in 10 give (1 << 2) | 2 = 6, which selects
                    // mSweepPath6. Values run from 0 to 15.
                    bizType = ((tempEndX & 0x0003) << 2) | (tempEndY & 0x0003);
                    Point endPoint = convertWorldLocToCanvasLoc(tempEndX, tempEndY);
                    endX = endPoint.x;
                    endY = endPoint.y;
                }
            }
            // With no usable end point there is no segment.
            if (bizType == -1) {
                continue;
            }
            // 没有起点时直接从终点连线
            boolean startMissing = startX == -1 && startY == -1;
            // The start is set to the end point, which gives a zero-length line at the end point.
            if (startMissing) {
                startX = endX;
                startY = endY;
            }
            Path pathToDraw;

            switch (bizType) {
                case 0:
                    // moveTo runs only when the type changes, so consecutive segments of one type
                    // continue the same contour.
                    if (lastBizType != 0) {
                        mSweepPath.moveTo(startX, startY);
                    }
                    pathToDraw = this.mSweepPath;
                    break;
                case 1:
                    if (lastBizType != 1) {
                        mSweepPath1.moveTo(startX, startY);
                    }
                    pathToDraw = this.mSweepPath1;
                    break;
                case 2:
                    if (lastBizType != 2) {
                        mSweepPath2.moveTo(startX, startY);
                    }
                    pathToDraw = this.mSweepPath2;
                    break;
                case 3:
                    if (lastBizType != 3) {
                        mSweepPath3.moveTo(startX, startY);
                    }
                    pathToDraw = this.mSweepPath3;
                    break;
                case 4:
                    if (lastBizType != 4) {
                        mSweepPath4.moveTo(startX, startY);
                    }
                    pathToDraw = this.mSweepPath4;
                    break;
                case 5:
                    if (lastBizType != 5) {
                        mSweepPath5.moveTo(startX, startY);
                    }
                    pathToDraw = this.mSweepPath5;
                    break;
                case 6:
                    if (lastBizType != 6) {
                        mSweepPath6.moveTo(startX, startY);
                    }
                    pathToDraw = this.mSweepPath6;
                    break;
                default:
                    // Types 7 to 15 always start a new contour on mSweepPath, so their segments
                    // never join into one line.
                    this.mSweepPath.moveTo(startX, startY);
                    pathToDraw = this.mSweepPath;
                    break;
            }
            if (startMissing) {
                pathToDraw.lineTo(endX, endY);
            } else {
                // The control point equals the start, so when the contour already sits at the
                // start, each quad is a straight segment to the end.
                pathToDraw.quadTo(startX, startY, endX, endY);
            }

            lastBizType = bizType;
        }
        drawSubRouteByOrder(canvas);
    }

    /**
     * Draws sub-routes 1 to 6 in the path colour where mBooleans is false and marks them in
     * mPathCanver; unmarked sub-routes are drawn white; mSweepPath is drawn white last, on top.
     */
    private void drawSubRouteByOrder(Canvas canvas) {
        tracePathPaint.setColor(getResources().getColor(R.color.color_path_ff616172));
        for (int i = 1; i < mBooleans.length; i++) {
            if (!mBooleans[1]) {
                // Nothing in this method clears these marks, so a sub-route once drawn in the path
                // colour stays out of the white pass on later frames too.
                mPathCanver[1] = true;
                canvas.drawPath(mSweepPath1, tracePathPaint);
            }
            if (!mBooleans[2]) {
                mPathCanver[2] = true;
                canvas.drawPath(mSweepPath2, tracePathPaint);
            }
            if (!mBooleans[3]) {
                mPathCanver[3] = true;
                canvas.drawPath(mSweepPath3, tracePathPaint);
            }
            if (!mBooleans[4]) {
                mPathCanver[4] = true;
                canvas.drawPath(mSweepPath4, tracePathPaint);
            }
            if (!mBooleans[5]) {
                mPathCanver[5] = true;
                canvas.drawPath(mSweepPath5, tracePathPaint);
            }
            if (!mBooleans[6]) {
                mPathCanver[6] = true;
                canvas.drawPath(mSweepPath6, tracePathPaint);
            }
        }
        // Second pass in white, for sub-routes not yet drawn in the path colour.
        tracePathPaint.setColor(Color.WHITE);
        for (int i = 1; i < mPathCanver.length; i++) {

            if (!mPathCanver[1]) {
                canvas.drawPath(mSweepPath1, tracePathPaint);
            }
            if (!mPathCanver[2]) {
                canvas.drawPath(mSweepPath2, tracePathPaint);
            }
            if (!mPathCanver[3]) {
                canvas.drawPath(mSweepPath3, tracePathPaint);
            }
            if (!mPathCanver[4]) {
                canvas.drawPath(mSweepPath4, tracePathPaint);
            }
            if (!mPathCanver[5]) {
                canvas.drawPath(mSweepPath5, tracePathPaint);
            }
            if (!mPathCanver[6]) {
                canvas.drawPath(mSweepPath6, tracePathPaint);
            }
        }

        // Drawn last so type 0 and the types above 6 sit on top of the sub-routes.
        canvas.drawPath(mSweepPath, tracePathPaint);
    }
}
