package com.brilator.ft_common.ui.map_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.magic.protocol.Toggleable;
import java.util.List;

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {
  // 是否在充电状态
  private boolean isCharging = false;
  // 地图是否绘制过一次
  private boolean isMapEverDraw = false;
  // 地图宽
  private int mapWidth = 40;
  // 地图高
  private int mapHeight = 40;
  private Paint elementPaint;
  // 地图数据
  private byte[] mapData;
  // 地图颜色
  private int[] mColor;
  // 地图
  private Bitmap mMapBitmap;
  // 地图中的虚拟墙和分区数据的有效数据长度
  private int validMapDataCount;
  // 跟踪路径路径, 坐标是一笔接一笔
  private final List<Integer> tracePath;
  // 保护tracePath
  private final Object pathLockObj;
  private final Matrix matrix;
  private final float[] f;
  private final int[] chargeHandlePos;
  public Path mSweepPath;
  public Path mSweepPath1;
  public Path mSweepPath2;
  public Path mSweepPath3;
  public Path mSweepPath4;
  public Path mSweepPath5;
  public Path mSweepPath6;
  public boolean[] mBooleans;
  public boolean[] mPathCanDraw;
  private Path path;
  private JMapEditMode currentMode;
  private boolean isWhiteEmptyColor;
  private int viewWidth;
  private int viewHeight;
  private final List<Integer> selectSplitAreaIds;
  private Paint tracePathPaint;
  // 地图边界点坐标子路径坐标
  private final List<Point> edgesPoint;
  // 地图扫点子路径坐标
  private final List<Point> scannedPoints;
  // 保护edgePoint
  private final Object edgePointLockObj;
  private boolean isDarkMode;



  public Bitmap drawImage() {
    // Returns null while there is no map or only one byte.
    if (mapData != null && mapData.length > 1) {
      Bitmap image = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
      Canvas canvas = new Canvas(image);
      // The background, map bitmap, text, zones and trace are drawn in that order through the same
      // matrix, so later layers cover earlier ones.
      canvas.setMatrix(matrix);
      if (isWhiteEmptyColor) {
        canvas.drawColor(Color.WHITE);
      } else {
        canvas.drawColor(ColorConst.mapLightColor);
      }
      drawMapWallAndAreaColor();
      if (mMapBitmap != null) {
        canvas.drawBitmap(mMapBitmap, 0, 0, null);
      }
      drawText(canvas);
      drawForbidAndCleanArea(canvas);
      // This holds the lock so tracePath cannot change while it is read. If an index fails
      // mid-build, the trace is dropped and the image is still returned.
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
      for (int j = 0; j < mapData.length; j++) {
        int x = j % mapWidth;
        int y = j / mapWidth;
        // byte[] 中的 y 坐标轴原点在 左上角
        int dst = (mapHeight - y - 1) * mapWidth + x;
        int areaIndex = mapData[j];
        if (areaIndex == areaId) {
          if (selected) {
            // The colour tables are indexed by areaIndex - 1, so areaId must be at least 1.
            mColor[dst] = ColorConst.mapSelectColor[areaIndex - 1];
          } else {
            mColor[dst] = ColorConst.mapNormalColor[areaIndex - 1];
          }
        }
      }

    }
  }



  private void genMapBitmap() {
    mMapBitmap = Bitmap.createBitmap(mColor, mapWidth, mapHeight, Bitmap.Config.ARGB_4444);
  }

  // 计算地图墙体
  // -1: Wall area
  // 127: unknown area
  // 1~15: areas
  private void drawMapWallAndAreaColor() {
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
      // Area ids 1 to 15 map to table slots 0 to 14. Selected colours apply only in the split and
      // rename style modes. Byte values not handled above keep the colour left from earlier.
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
      // Every cell except unknown counts, including values that got no colour. For example, a
      // 40x40 map with 1000 unknown cells gives 600.
      if (data != 127) {
        validMapDataCount++;
      }
    }

    mMapBitmap = Bitmap.createBitmap(mColor, mapWidth, mapHeight, Bitmap.Config.ARGB_4444);
    isMapEverDraw = true;
  }

  private void drawCharge(Canvas canvas) {
    if (isCharging) {
      if (chargeHandlePos != null && chargeHandlePos.length > 1) {
        int x = chargeHandlePos[0];
        int y = chargeHandlePos[1];
        // Position (0,0) is taken as no charger known, and nothing is drawn.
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
        // These four vertices form the white lightning bolt inside the radius 28 disc.
        path.moveTo(x - 14, y);
        path.lineTo(x + 5.6f, y - 21);
        path.lineTo(x - 5.6f, y + 21);
        path.lineTo(x + 14, y);
        path.close();
        canvas.drawPath(path, elementPaint);
      }
    }
  }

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
    // The path fields are reused on every frame, so they must be cleared before they are rebuilt.
    mSweepPath.reset();
    mSweepPath1.reset();
    mSweepPath2.reset();
    mSweepPath3.reset();
    mSweepPath4.reset();
    mSweepPath5.reset();
    mSweepPath6.reset();
    // Values are read as x,y pairs, so a trailing odd value is ignored. At least two full points
    // are needed, since size <= 2 has already returned.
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
      // The low two bits of each coordinate pick the sub-path: index = (x & 3) << 2 | (y & 3). For
      // example, x = 5 and y = 2 give (1 << 2) | 2 = 6, so the segment goes to mSweepPath6.
      // Indexes 7 to 15 fall to default.
      int index = Math.abs(pointNa & 0x03) << 2 | Math.abs(pointNb & 0x03);
      point2 = convertWorldLocToCanvasLoc(pointNa, pointNb);
      pointEndX = point2.x;
      pointEndY = point2.y;
      switch (index) {
        case 0:
          // The path moves to the previous point only when the category changes, so runs of the
          // same category stay one connected stroke. Without it, a segment would start from
          // wherever that path last ended.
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
          // The default case always moves first, so every segment on mSweepPath from an unlisted
          // index stands alone.
          mSweepPath.moveTo(prePointX, prePointY);
          cp = mSweepPath;
          break;
      }
      // The control point equals the start point, so each quad comes out as a straight segment
      // from the previous point to this one.
      cp.quadTo(prePointX, prePointY, pointEndX, pointEndY);
      last = index;
    }
    drawSubRouteByOrder(canvas);
  }

  private void drawSubRouteByOrder(Canvas canvas) {
    tracePathPaint.setColor(Color.parseColor("#00616172"));
    for (int i = 1; i < mBooleans.length; i++) {
      // A sub-path whose mBooleans entry is false is drawn fully transparent and marked in
      // mPathCanDraw, so the white pass below skips it. Both arrays need at least 7 entries. This
      // method only ever sets mPathCanDraw entries to true.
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
    // The main path is drawn last and always white, so it sits above the sub-paths.
    canvas.drawPath(mSweepPath, tracePathPaint);
  }

}
