package com.brilator.ft_common.ui.d1pro_map;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.List;
import java.util.Map;

/**
 * Surface view that draws sweep and forbid areas over a map, with edit handles for the selected
 * area.
 */
public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    //画笔
    private Paint elementPaint;
    //屏幕和实际长宽比例
    private float mapInRealityRatio;
    //不缩放的Matrix
    private Matrix withoutScaleMatrix;
    // 图上框框的大小
    private Rect pointRect;
    private RectF textRect;
    // 框框的缓存
    private Path path;
    private DashPathEffect dashPathEffect;

    private int selectPolygonAreaIndex;
    private JMapEditMode currentMode;

    /**
     * Scratch buffer reused on every draw, so this view draws from one thread at a time.
     */
    private final float[] tmpLineArrTrans;
    /**
     * Keyed by area id. Each value holds four x,y pairs in the order drawn below.
     */
    private final Map<Integer, List<Float>> virtualWallRect;
    private Drawable scaleRed;
    private Drawable deleteRed;
    private Drawable scaleBlue;
    private Drawable deleteBlue;
    private Drawable rotateRed;
    private Drawable rotateBlue;
    private int cachedCoordX;
    private final List<SweepArea> forbidAreaList;

    private void drawForbidLine(SweepArea area, Canvas canvas, int index, int mapRotateDegree) {
        // Held for the whole draw, so the area list is not changed while paths and the shared
        // paint are in use.
        synchronized (forbidAreaList) {
            List<List<Integer>> vertexs = area.getVertexs();

            // Only four-cornered areas are drawn. The fill uses the solid stroke colour.
            if (vertexs != null && vertexs.size() == 4) {
                float x1 = vertexs.get(0).get(0);
                float y1 = vertexs.get(0).get(1);
                float x2 = vertexs.get(1).get(0);
                float y2 = vertexs.get(1).get(1);
                float x3 = vertexs.get(2).get(0);
                float y3 = vertexs.get(2).get(1);
                float x4 = vertexs.get(3).get(0);
                float y4 = vertexs.get(3).get(1);

                int fillColor = ColorConst.forbidSweepColor; //禁扫区颜色
                int strokeColor = ColorConst.forbidSweepColorSolid;

                path.reset();
                path.moveTo(x1, y1);
                path.lineTo(x2, y2);
                path.lineTo(x3, y3);
                path.lineTo(x4, y4);
                path.close();

                elementPaint.setStyle(Paint.Style.FILL);
                elementPaint.setColor(strokeColor);
                canvas.drawPath(path, elementPaint);


                if (currentMode == JMapEditMode.AddForbidArea) {

                    List<Float> area1 = virtualWallRect.get(area.getId());
                    // Handles need exactly four x,y pairs (8 floats) for this area id. Without
                    // them the area stays filled but gets no outline or handles.
                    if (area1 == null || area1.size() != 8) {
                        return;
                    }

                    for (int i = 0; i < area1.size(); i++) {
                        tmpLineArrTrans[i] = area1.get(i);
                    }

                    if (index == selectPolygonAreaIndex) {
                        path.reset();
                        path.moveTo(tmpLineArrTrans[0], tmpLineArrTrans[1]);
                        path.lineTo(tmpLineArrTrans[2], tmpLineArrTrans[3]);
                        path.lineTo(tmpLineArrTrans[4], tmpLineArrTrans[5]);
                        path.lineTo(tmpLineArrTrans[6], tmpLineArrTrans[7]);
                        path.close();


                        elementPaint.setPathEffect(dashPathEffect);
                        elementPaint.setStyle(Paint.Style.STROKE);
                        elementPaint.setColor(strokeColor); //描边
                        elementPaint.setStrokeWidth(mapInRealityRatio);

                        canvas.drawPath(path, elementPaint);

                        elementPaint.setPathEffect(null);
                    }

                    float center2D1X = tmpLineArrTrans[0];
                    float center2D1Y = tmpLineArrTrans[1];

                    float startPointX2 = center2D1X + 400;
                    float startPointY2 = center2D1Y;
                    double yawRotationAngle = cosDegree(tmpLineArrTrans[2], tmpLineArrTrans[3], center2D1X, center2D1Y,
                        startPointX2, startPointY2);

                    int rotateDirection = rotateDirection(tmpLineArrTrans[2], tmpLineArrTrans[3], center2D1X, center2D1Y,
                        startPointX2, startPointY2);
                    // The sign of rotateDirection picks which way the half turn is applied. When
                    // it is 0, the angle is only negated.
                    if (rotateDirection > 0) {
                        //往左转
                        yawRotationAngle = yawRotationAngle - 180;
                    } else if (rotateDirection < 0) {
                        //往右转
                        yawRotationAngle = yawRotationAngle + 180;
                    }
                    yawRotationAngle = -1*yawRotationAngle;

                    canvas.save();
                    // Every pair is mapped to view coordinates. Only pair 0 gets the delete icon
                    // and pair 2 the scale icon.
                    for (int i = 0; i < tmpLineArrTrans.length/2; i++) {
                        //数值转化
                        int i1 = 2 * i;
                        Point point = getAfterCanvasScaleAndTransPos(tmpLineArrTrans[i1], tmpLineArrTrans[i1 + 1]);

                        int ptPuX = point.x;
                        int ptPuY = point.y;
                        //绘制裁剪框

                        if (index == selectPolygonAreaIndex && i == 0) {
                            withoutScaleMatrix.reset();
                            // setMatrix replaces the whole canvas matrix, so the handle is drawn
                            // without the map's scale. It is rotated about its own centre by the
                            // edge angle plus the map rotation. The restore below brings the map
                            // transform back.
                            withoutScaleMatrix.setRotate((float) yawRotationAngle + mapRotateDegree, ptPuX, ptPuY);
                            canvas.setMatrix(withoutScaleMatrix);
                            // Icons are 60 by 60 pixels centred on the point. For example, (100,
                            // 200) gives the box (70, 170, 130, 230).
                            pointRect.set((int) (ptPuX - 30), (int) (ptPuY - 30), (int) (ptPuX + 30), (int) (ptPuY + 30));
                            deleteRed.setBounds(pointRect);
                            deleteRed.draw(canvas);

                        }

                        if (index == selectPolygonAreaIndex && i == 2) {
                            withoutScaleMatrix.reset();
                            withoutScaleMatrix.setRotate((float) yawRotationAngle + mapRotateDegree, ptPuX, ptPuY);
                            canvas.setMatrix(withoutScaleMatrix);
                            pointRect.set((int) (ptPuX - 30), (int) (ptPuY - 30), (int) (ptPuX + 30), (int) (ptPuY + 30));
                            scaleRed.setBounds(pointRect);
                            scaleRed.draw(canvas);
                        }
                    }
                    canvas.restore();
                }
            }
        }
    }

    private void drawAreaShapeAndPoint(SweepArea sweepArea, JMapEditMode editMode,
        Canvas canvas, int index,
        int mapRotateDegree) {
        List<List<Integer>> vertexs = sweepArea.getVertexs();

        // Fewer than four vertices draws nothing and leaves textRect unchanged.
        if (vertexs == null || vertexs.size() < 4) {
            return;
        }
        //裁剪框归一化的框线坐标, Points最小也为4
        int fillColor;
        int strokeColor;
        path.reset();

        int size = vertexs.size();
        int ptX;
        int ptY;
        float minX = 100000;
        float maxX = -1;
        float minY = 100000;
        float maxY = -1;
        //禁扫区
        boolean isForbid = false;

        ///绘制裁剪矩形
        for (int i = 0; i < size; i++) {
            //判断是否存在该属性
            if (vertexs.get(i).size() < 2) {
                // A vertex without both coordinates stops the draw before anything is painted.
                // textRect is also left unchanged.
                return;
            }

            int tempX = vertexs.get(i).get(0);
            int tempY = vertexs.get(i).get(1);

            //数值转化
            Point point = getAfterCanvasScaleAndTransPos(tempX, tempY);

            ptX = point.x;
            ptY = point.y;


            if (ptX > maxX) {
                maxX = ptX;
            }

            if (ptX < minX) {
                minX = ptX;
            }

            if (ptY > maxY) {
                maxY = ptY;
            }

            if (ptY < minY) {
                minY = ptY;
            }


            if (i == 0) {
                // The path uses raw map coordinates, which the canvas transform then maps. The
                // min/max bounds use the converted view coordinates instead.
                path.moveTo(tempX, tempY);
            } else {
                path.lineTo(tempX, tempY);
                if (i == size - 1) {
                    path.close();
                }
            }
        }

        //填充

        fillColor = ColorConst.sweepOnceColor;  //清扫区颜色
        strokeColor = ColorConst.sweepOnceColorSolid;  //清扫区颜色
        // Forbid mode overrides the colour by activity. "normal" is sweep once, "depth" is sweep
        // twice, and any other value is temporary.
        if (editMode == JMapEditMode.AddForbidArea) {
            fillColor = ColorConst.forbidSweepColor; //禁扫区颜色
            strokeColor = ColorConst.forbidSweepColorSolid;
            isForbid = true;
        } else if (editMode == JMapEditMode.AddCleanArea ||
            editMode == JMapEditMode.AddCarpetArea) {

            if ("normal".equals(sweepArea.getActive())) {
                fillColor = ColorConst.sweepOnceColor;  //清扫一次
                strokeColor = ColorConst.sweepOnceColorSolid;
            } else if ("depth".equals(sweepArea.getActive())) {
                fillColor = ColorConst.sweepTwiceColor;
                strokeColor = ColorConst.sweepTwiceColorSolid;
            } else {
                fillColor = ColorConst.sweepTmpColor;
                strokeColor = ColorConst.sweepTmpColorSolid;
            }
        }


        elementPaint.setStyle(Paint.Style.FILL);
        elementPaint.setColor(fillColor);
        canvas.drawPath(path, elementPaint);

        elementPaint.setStyle(Paint.Style.STROKE);
        elementPaint.setColor(strokeColor); //描边
        elementPaint.setStrokeWidth(mapInRealityRatio);
        canvas.drawPath(path, elementPaint);

        // Forbid areas only get their corner handles while the view itself is in forbid editing
        // mode.
        if (editMode == JMapEditMode.AddForbidArea && currentMode != JMapEditMode.AddForbidArea) {
            return;
        }

        //绘制裁剪框角点

        float center2D1X = vertexs.get(0).get(0);
        float center2D1Y = vertexs.get(0).get(1);
        float startPointX = vertexs.get(1).get(0);
        float startPointY = vertexs.get(1).get(1);

        // The reference point lies on the horizontal through vertex 0. The result is negated and
        // the map rotation added, so handles follow the edge from vertex 0 to vertex 1 on the
        // rotated map.
        double yawRotationAngle = -1 * cosDegreeByCenter(center2D1X, center2D1Y, startPointX, startPointY,
                center2D1X + 400, center2D1Y) + mapRotateDegree;

        // The % keeps the sign, so -370 becomes -10 and not 350.
        yawRotationAngle = (float) yawRotationAngle % 360;

        canvas.save();


        //根据数组大小分别处理
        if (vertexs.size() > 4) {
            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setColor(strokeColor);
            for (int i = 0; i < vertexs.size(); i++) {
                //数值转化
                Point point = getAfterCanvasScaleAndTransPos(vertexs.get(i).get(0), vertexs.get(i).get(1));

                int ptPuX = point.x;
                int ptPuY = point.y;
                //绘制裁剪框

                withoutScaleMatrix.reset();
                withoutScaleMatrix.setRotate((float) yawRotationAngle, ptPuX, ptPuY);
                canvas.setMatrix(withoutScaleMatrix);

                if (index == selectPolygonAreaIndex) {

                    if (i == 0) {
                        pointRect.set(ptPuX - 30, ptPuY - 30, ptPuX + 30, ptPuY + 30);
                        if (isForbid) {
                            deleteRed.setBounds(pointRect);
                            deleteRed.draw(canvas);
                        } else {
                            deleteBlue.setBounds(pointRect);
                            deleteBlue.draw(canvas);
                        }
                    } else {
                        elementPaint.setColor(strokeColor);
                        elementPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(ptPuX, ptPuY, 20, elementPaint);
                    }
                }
            }
        } else {

            for (int i = 0; i < vertexs.size(); i++) {
                //数值转化
                Point point = getAfterCanvasScaleAndTransPos(vertexs.get(i).get(0), vertexs.get(i).get(1));

                int ptPuX = point.x;
                int ptPuY = point.y;
                //绘制裁剪框

                withoutScaleMatrix.reset();
                withoutScaleMatrix.setRotate((float) yawRotationAngle, ptPuX, ptPuY);
                canvas.setMatrix(withoutScaleMatrix);

                if (index == selectPolygonAreaIndex && i == 0) {
                    pointRect.set(ptPuX - 30, ptPuY - 30, ptPuX + 30, ptPuY + 30);
                    if (isForbid) {
                        deleteRed.setBounds(pointRect);
                        deleteRed.draw(canvas);
                    } else {
                        deleteBlue.setBounds(pointRect);
                        deleteBlue.draw(canvas);
                    }
                }

                //旋转角
                if (index == selectPolygonAreaIndex && i == 1) {
                    pointRect.set(ptPuX - 30, ptPuY - 30, ptPuX + 30, ptPuY + 30);
                    if (isForbid) {
                        rotateRed.setBounds(pointRect);
                        rotateRed.draw(canvas);
                    } else {
                        rotateBlue.setBounds(pointRect);
                        rotateBlue.draw(canvas);
                    }

                }

                //伸缩点
                if (index == selectPolygonAreaIndex && i == 2) {
                    pointRect.set(ptPuX - 30, ptPuY - 30, ptPuX + 30, ptPuY + 30);
                    if (isForbid) {
                        scaleRed.setBounds(pointRect);
                        scaleRed.draw(canvas);
                    } else {
                        scaleBlue.setBounds(pointRect);
                        scaleBlue.draw(canvas);
                    }
                }
            }

        }

        canvas.restore();
        // Screen-space bounding box of the area, built from the converted vertices. It is only
        // updated when the whole area was drawn.
        textRect.set(minX, minY, maxX, maxY);
    }
}
