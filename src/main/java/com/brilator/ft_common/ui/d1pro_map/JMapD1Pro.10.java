package com.brilator.ft_common.ui.d1pro_map;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.ft_common.util.GsonUtils;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private final Matrix matrix;
    private final Matrix rotateMatrix;
    private JMapEditMode currentMode;
    private int viewWidth;
    private int viewHeight;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private final float[] f;
    private byte[] mapData;
    private float mapInRealityRatio;
    private float xOffset;
    private float yOffset;
    private Bitmap mMapBitmap;
    private Bitmap mMaskBitmap;
    private final Matrix bitmapMatrix;
    private Paint mapPaint;
    private final List<Integer> selectSplitAreaIds;
    private boolean isMapImage;
    private boolean isMapEverDraw = false;
    private SurfaceHolder mSurfaceHolder;
    private DrawThread drawThread;
    private Paint cleanPaint;
    private PorterDuffXfermode srcInMode;
    private PorterDuffXfermode clearMode;
    private int i2;
    private final List<Point> edgesPoint;
    private final List<Point> scannedPoints;
    private final Object edgePointLockObj;
    private boolean isDarkMode;
    int hisPathId2;
    int curPathId2;
    private long lastDrawTime;

    private boolean isCanvasAvailable;

    public final Path curPathSOld2=new Path();
    public final Path curPathEdgeOld2=new Path();
    public final Path curPathS2=new Path();
    public final Path curPathEdge2=new Path();
    private  final  List<Integer> rtPos2;
    private  final  List<Integer> rtPosOld2;

    /**
     * Overrides HandlerThread.run, so no Looper is prepared and the thread handles no messages. It
     * loops calling drawStaticElement until exit() is called or the view can no longer be reached
     * through the weak reference. An exception in one frame is printed and the loop goes on.
     */
    private static class DrawThread extends HandlerThread {
        private final AtomicBoolean isAppExit = new AtomicBoolean(false);
        private final Object lockObj = new Object();
        private final WeakReference<JMapD1Pro> weakReference;


        public DrawThread(WeakReference<JMapD1Pro> weakReference) {
            super("DrawThread");
            this.weakReference = weakReference;
            this.setPriority(Thread.MAX_PRIORITY);
        }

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
            int size2 = rtPos.size()/4;
            for (int i = 0; i < size2; i++) {
                int i28=i*4;
                int curX= rtPos.get(i28);
                int curY= rtPos.get(i28+1);
                int curHC= rtPos.get(i28+2);
                int curType= rtPos.get(i28+3);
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
                int i28=i*4;
                int curX= rtPos.get(i28);
                int curY= rtPos.get(i28+1);
                int curHC= rtPos.get(i28+2);
                int curType= rtPos.get(i28+3);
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

        drawCharge(canvas);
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

    private int[] mColor;
    private int validMapDataCount;

    private final Object pathLockObj;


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

    private int[] mSelectColor;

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


}
