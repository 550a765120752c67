package com.brilator.ft_common.ui.d1pro_map;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to show map view.
 */
public class JMapD1Pro extends SurfaceView
    implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

  private float[] touchedPoint;
  private final Matrix matrix; //change matrix
  private final Matrix savedMatrix; //saved matrix
  private Matrix invertMatrix;
  private int mapId;
  private final List<SweepArea> forbidAreaList;
  private final List<SweepArea> cleanAreaList;
  private final List<SweepArea> carpetAreaList;


  private float worldCoordinateMinX;
  private float worldCoordinateMinY;

  private final int[] chargeHandlePos;

  private JMapEditMode currentMode;

  private float mapInRealityRatio;

  /**
   * The four corners of the strip as x,y pairs.
   */
  private final int[] v;

  private Rect pointRect;
  /**
   * Must hold the 9 values that Matrix.getValues writes.
   */
  private final float[] f;

  private int tmpAreaEdgePixel; //默认正方形边长

  private int mapWidthInMM = 40;
  private int mapHeightInMM = 40;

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
    int centerX = mapHeightInMM / 2;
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

}
