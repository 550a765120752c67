package com.brilator.ft_common.ui.map_view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 基于SurfaceView的地图类
 */
public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    //当前地图编辑模式
    private JMapEditMode currentMode;

    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> forbidAreaList;
    private final List<SweepArea> carpetAreaList;
    private final List<Integer> selectPolygonAreaIds;

    //虚拟墙矩形顶点
    private final Map<Integer, List<Float>> virtualWallRect;
    private final float[] tmpLineArrTrans;
    private final float[] tmpFloatArr;

    public Path mSweepPath;
    public Path mSweepPath1;
    public Path mSweepPath2;
    public Path mSweepPath3;
    public Path mSweepPath4;
    public Path mSweepPath5;
    public Path mSweepPath6;

    public boolean[] mBooleans;
    public boolean[] mPathCanDraw;
    private int selectPolygonAreaIndex;
    private boolean isPointPassPolygon;
    private Drawable roomSelected;
    private Drawable scaleRed;
    private Drawable deleteRed;
    private Paint elementPaint;
    private Paint tracePathPaint;
    private DashPathEffect dashPathEffect;
    private final Point pointCleanPos;
    private Drawable icLocate;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private int mapWidthInMM = 0, mapHeightInMM = 0;
    private float mapInRealityRatio;
    private Path path;
    //绘制文字时使用的单位矩阵
    private final Matrix forbidMatrix;
    private RectF textRect;
    private Rect pointRect;
    private int pointCleanEdgePixel = 0;
    private boolean isCurPointClean;
    private int curPointCleanEdgePixel = 0;
    private int cachePoint[];
    private Matrix withoutScaleMatrix;
    private int tmpIntValue;

    // 禁区选中标记
    private float circleRadius;
    private float arrowSize;
    private float arrowOffset;

    /**
     * Each sub-path 1 to 6 whose mBooleans flag is false is drawn in the first trace colour and
     * marked in mPathCanDraw. Paths never marked are then drawn once in white, and mSweepPath is
     * drawn last so it sits on top. Both arrays are indexed 1 to 6 directly, so they need at least
     * seven entries. This method only ever sets mPathCanDraw entries to true, never back to false.
     */
    private void drawSubRouteByOrder(Canvas canvas) {
        tracePathPaint.setColor(Color.parseColor("#00616172"));
        for (int i = 1; i < mBooleans.length; i++) {
            if (!mBooleans[1]) {
                mPathCanDraw[1] = true;
                canvas.drawPath(mSweepPath1, tracePathPaint);
            }
            if (!mBooleans[2]) {
                mPathCanDraw[2] = true;
                canvas.drawPath(mSweepPath2, tracePathPaint);
            }
            if (!mBooleans[3]) {
                mPathCanDraw[3] = true;
                canvas.drawPath(mSweepPath3, tracePathPaint);
            }
            if (!mBooleans[4]) {
                mPathCanDraw[4] = true;
                canvas.drawPath(mSweepPath4, tracePathPaint);
            }
            if (!mBooleans[5]) {
                mPathCanDraw[5] = true;
                canvas.drawPath(mSweepPath5, tracePathPaint);
            }
            if (!mBooleans[6]) {
                mPathCanDraw[6] = true;
                canvas.drawPath(mSweepPath6, tracePathPaint);
            }

        }

        tracePathPaint.setColor(Color.WHITE);

        // 未绘制的路径只补画一次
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

        // The main path is drawn after the sub-paths so it covers them.
        canvas.drawPath(mSweepPath, tracePathPaint);

    }


    // 绘制禁区、清扫区、地毯区和定点清扫位置
    private void drawForbidAndCleanArea(Canvas canvas) {

        // All labels below are centred on their x position.
        elementPaint.setTextAlign(Paint.Align.CENTER);

        // Snaps the rotation down to a multiple of 90; the int cast truncates toward zero, so 135
        // becomes 90 and -100 becomes -90.
        int rotation = ((int) (getRotateDegree() / 90)) * 90 ;

        //绘制禁区
        if ((currentMode == JMapEditMode.None //添加禁区和选择禁区
                || currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.SelectForbidArea
                || currentMode == JMapEditMode.AreaClean
                || currentMode == JMapEditMode.SplitAreaClean
                || currentMode == JMapEditMode.AddCurPoint
                || currentMode == JMapEditMode.HistoryDisplay) && forbidAreaList.size() > 0) {
            // i counts every list position, including areas skipped for null vertices, so it
            // matches selectPolygonAreaIndex in drawForbidLine.
            int i = 0;
            for (SweepArea area : forbidAreaList) {
                List<List<Integer>> afterScalePoints = area.getVertexs();
                if (afterScalePoints == null) {
                    i++;
                    continue;
                }

                if (isForbidLineArea(area)) {
                    drawForbidLine(area, canvas, i, rotation);
                } else {
                    drawAreaShapeAndPoint(area, JMapEditMode.AddForbidArea, canvas, i, rotation);
                }

                // The centroid is returned through cachePoint, so it is read straight after the
                // call.
                getCenterOfGravityPoint(afterScalePoints);
                int x = cachePoint[0], y = cachePoint[1];

                if (currentMode == JMapEditMode.SelectForbidArea && selectPolygonAreaIds.contains(area.getId())) {
                    elementPaint.setStyle(Paint.Style.FILL);
                    elementPaint.setColor(ColorConst.forbidSweepColorSolid);
                    canvas.drawCircle(x, y, circleRadius, elementPaint);
                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setStyle(Paint.Style.STROKE);
                    elementPaint.setStrokeWidth(mapInRealityRatio);

                    path.reset();
                    // The tick mark runs from left of the centre, down to just left of it, then up
                    // to the right, stroked at mapInRealityRatio width.
                    path.moveTo(x - arrowSize, y);
                    path.lineTo(x - mapInRealityRatio, y + arrowSize);
                    path.lineTo(x + arrowOffset, y - arrowSize);

                    canvas.drawPath(path, elementPaint);
                }

                i++;
            }
        }

        if ((currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.SelectCleanArea ||
                currentMode == JMapEditMode.AreaClean ||
                currentMode == JMapEditMode.HistoryDisplay) //添加房间和选择房间
                && cleanAreaList.size() > 0) {
            //绘制区域
            int i = 0;
            for (SweepArea area : cleanAreaList) {
                List<List<Integer>> afterScalePoints = area.getVertexs();
                if (afterScalePoints == null) {
                    i++;
                    continue;
                }
                drawAreaShapeAndPoint(area, JMapEditMode.AddCleanArea, canvas, i, rotation);
                i++;
                int x;
                int y;
                // Five-vertex areas take the centroid of their transformed points. Any other count
                // uses the centre of textRect as it was last set.
                if (afterScalePoints.size() == 5) {
                    getCenterOfGravityPoint(getAfterScaleAndTransPoints(afterScalePoints));
                    x = cachePoint[0];
                    y = cachePoint[1];
                } else {
                    x = (int) textRect.centerX();
                    y = (int) textRect.centerY();
                }
                String name = area.getTag();
                // The tag falls back to "" and the name falls back to the tag, so roomName is
                // never null here.
                name = name == null ? "" : name;
                String roomName = area.getName();
                roomName = roomName == null ? name : roomName;

                if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean
                        || currentMode == JMapEditMode.SelectCleanArea) {
                    // Resets to the identity matrix so the 40px text keeps its screen size at any
                    // map zoom. The restore further down must stay paired with this save.
                    canvas.save();
                    withoutScaleMatrix.reset();
                    canvas.setMatrix(withoutScaleMatrix);
                    elementPaint.setTextSize(40f);
                    elementPaint.getTextBounds(!TextUtils.isEmpty(roomName) ? roomName : name, 0, !TextUtils.isEmpty(roomName) ? roomName.length() : name.length(), pointRect);
                    // These hold the full text width and height, so textRect is twice the text
                    // size: text 100 wide gives a rect 200 wide.
                    int textHalfWidth = pointRect.width();
                    int textHalfHeight = pointRect.height();
                    textRect.set(x - textHalfWidth, y - textHalfHeight,
                            x + textHalfWidth, y + textHalfHeight);

                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();

                    // Centres the glyph box vertically in textRect. For top 100, bottom 140,
                    // fm.top -38 and fm.bottom 10, the baseline is (240 + 28) / 2 = 134.
                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    canvas.drawText(roomName,
                            textRect.centerX(), baseline, elementPaint);


                    // A four-vertex area is treated as a rectangle. Edges 0-1 and 1-2 are its
                    // sides in mm, divided by 1000 to give metres, and the shorter side is printed
                    // first. Sides of 3000 and 1500 give "1.5m x 3.0m".
                    if (currentMode == JMapEditMode.AddCleanArea && afterScalePoints.size() == 4) {
                        int x1 = afterScalePoints.get(0).get(0);
                        int y1 = afterScalePoints.get(0).get(1);
                        int x2 = afterScalePoints.get(1).get(0);
                        int y2 = afterScalePoints.get(1).get(1);
                        int x3 = afterScalePoints.get(2).get(0);
                        int y3 = afterScalePoints.get(2).get(1);
                        double wide = getDistance(x1, y1, x2, y2);
                        double height = getDistance(x2, y2, x3, y3);
                        float wideFloat = (float) (Math.max(wide, height) / 1000);
                        float heightFloat = (float) (Math.min(wide, height) / 1000);
                        String sizeStr = String.format(Locale.US, "%.1fm x %.1fm", heightFloat, wideFloat);
                        elementPaint.getTextBounds(sizeStr, 0, sizeStr.length(), pointRect);
                        textHalfWidth = pointRect.width();
                        textHalfHeight = pointRect.height();
                        // The size line sits 10px below the name label's rect.
                        float sizeCenterY = textRect.bottom + 10;
                        textRect.set(x - textHalfWidth, sizeCenterY - textHalfHeight,
                                x + textHalfWidth, sizeCenterY + textHalfHeight);
                        fontMetrics = elementPaint.getFontMetricsInt();
                        baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                        //绘制四边形尺寸
                        canvas.drawText(sizeStr,
                                textRect.centerX(), baseline, elementPaint);
                    }

                    if (currentMode == JMapEditMode.SelectCleanArea
                            || currentMode == JMapEditMode.AreaClean) {
                        if (selectPolygonAreaIds.contains(area.getId())) {
                            //房间选中后在名称下方显示选中图标
                            roomSelected.setBounds(x - 30, (int) (textRect.bottom + 10), x + 30,
                                    (int) (textRect.bottom + 60f + 10));
                            roomSelected.draw(canvas);
                        }

                    }

                    canvas.restore();
                }
            }
        }

        //绘制地毯修正区
        if (currentMode == JMapEditMode.AddCarpetArea //添加地毯模式
                && carpetAreaList.size() > 0) {
            int i = 0;
            for (SweepArea area : carpetAreaList) {
                List<List<Integer>> afterScalePoints = area.getVertexs();
                if (afterScalePoints == null) {
                    i++;
                    continue;
                }
                // The post-increment passes the current index and then advances it, which keeps i
                // in line with the list position.
                drawAreaShapeAndPoint(area, JMapEditMode.AddCarpetArea, canvas, i++, rotation);
                getCenterOfGravityPoint(afterScalePoints);
                int x = cachePoint[0], y = cachePoint[1];
                // The name is drawn only when the centroid lies inside the polygon, which a
                // concave shape may not satisfy.
                if (isPointPassPolygon(x, y, afterScalePoints)) {
                    String name = area.getTag();
                    name = name == null ? "" : name;
                    String roomName = area.getName();
                    roomName = roomName == null ? name : roomName;
                    elementPaint.getTextBounds(roomName, 0, roomName.length(), pointRect);
                    int textHalfWidth = pointRect.width();
                    int textHalfHeight = pointRect.height();
                    textRect.set(x - textHalfWidth, y - textHalfHeight,
                            x + textHalfWidth, y + textHalfHeight);

                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(mapInRealityRatio * 0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();

                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                    canvas.drawText(roomName,
                            textRect.centerX(), baseline, elementPaint);
                }


            }
        }

        // 选择图标位置
        if ((currentMode == JMapEditMode.AddCurPoint //添加定点模式
                || currentMode == JMapEditMode.HistoryDisplay) && !pointCleanPos.equals(0, 0)) {
            // A position beyond the map size in mm is moved to the map centre. For an 8000 x 6000
            // map that is (4000, 3000).
            if (pointCleanPos.x > mapWidthInMM || pointCleanPos.y > mapHeightInMM) {
                pointCleanPos.x = (mapWidthInMM / 2);
                pointCleanPos.y = (mapHeightInMM / 2);
            }
            int x = pointCleanPos.x;
            int y = pointCleanPos.y;
            // diff is the icon's edge length, and the bounds are centred on the point.
            int diff = (isCurPointClean ? curPointCleanEdgePixel : pointCleanEdgePixel);
            float left = x - (float) diff / 2f;
            float top = y - (float) diff / 2f;
            float right = x + (float) diff / 2f;
            float bottom = y + (float) diff / 2f;
            // The icon is skipped only when it extends past all four map edges at once.
            if (left < 0 && top < 0 && right > mapWidthInMM && bottom > mapHeightInMM) {
                //图标范围覆盖整个地图时不绘制
                return;
            }
            icLocate.setBounds((int) left, (int) top, (int) right, (int) bottom);
            icLocate.draw(canvas);

            if (currentMode == JMapEditMode.AddCurPoint
                    && mapWidth > 1 && mapHeight > 1) {
                        canvas.save();
                        forbidMatrix.reset();
                        canvas.setMatrix(forbidMatrix);
            // This equals diff. diff 1500 gives 1.5, printed "1.50m x 1.50m". The replace then
            // trims one trailing zero, giving "1.5m x 1.5m", and 2.00 becomes "2.0m".
            float marginRate = (float) diff / 2f * 2;
            float widthReal = marginRate/1000;
            //grid size 单位为m
            String sizeStr = String.format(Locale.US, "%.2fm x %.2fm",
                    widthReal, widthReal)
                    .replace("0m", "m");
            // The canvas matrix is now the identity, so the point is converted to screen
            // coordinates first. The 400 by 400 rect keeps the text centred on it.
            Point textPoint = getAfterCanvasScaleAndTransPos(x, y);
            textRect.set(textPoint.x - 200, textPoint.y - 200, textPoint.x + 200, textPoint.y + 200);
            elementPaint.setTextSize(40f);
            elementPaint.setColor(Color.BLACK);
            elementPaint.setTextAlign(Paint.Align.CENTER);
            elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            elementPaint.setStrokeWidth(0.1f);
            Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();

            int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                canvas.drawText(sizeStr,
                        textRect.centerX(), baseline, elementPaint);
            canvas.restore();
            }
        }


    }

    private void drawForbidLine(SweepArea area, Canvas canvas, int i, int rotation) {
        // Holds the forbidAreaList lock while this wall's vertices are read and drawn.
        synchronized (forbidAreaList) {
            List<List<Integer>> afterScalePoints = area.getVertexs();
            // A virtual wall is drawn as a filled four-vertex polygon; any other vertex count
            // draws nothing.
            if (afterScalePoints == null || afterScalePoints.size() != 4) {
                return;
            }

            float x1 = afterScalePoints.get(0).get(0);
            float y1 = afterScalePoints.get(0).get(1);
            float x2 = afterScalePoints.get(1).get(0);
            float y2 = afterScalePoints.get(1).get(1);
            float x3 = afterScalePoints.get(2).get(0);
            float y3 = afterScalePoints.get(2).get(1);
            float x4 = afterScalePoints.get(3).get(0);
            float y4 = afterScalePoints.get(3).get(1);

            int wallColor = ColorConst.forbidSweepColor;
            int solidColor = ColorConst.forbidSweepColorSolid;
            path.reset();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.lineTo(x4, y4);
            path.close();
            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setColor(solidColor);
            canvas.drawPath(path, elementPaint);

            //编辑虚拟墙时，绘制矩形。
            if (currentMode == JMapEditMode.AddForbidArea) {

                // virtualWallRect maps an area id to eight floats, the x,y pairs of four corners.
                // They are copied into tmpLineArrTrans only when all eight are present.
                List<Float> rect = virtualWallRect.get(area.getId());
                if (rect != null && rect.size() == 8) {
                    for (int k = 0; k < rect.size(); k++) {
                        tmpLineArrTrans[k] = rect.get(k);
                    }
                    // The dashed outline marks only the selected wall. The path effect is cleared
                    // afterwards so later strokes stay solid.
                    if (i == selectPolygonAreaIndex) {
                        path.reset();
                        path.moveTo(tmpLineArrTrans[0], tmpLineArrTrans[1]);
                        path.lineTo(tmpLineArrTrans[2], tmpLineArrTrans[3]);
                        path.lineTo(tmpLineArrTrans[4], tmpLineArrTrans[5]);
                        path.lineTo(tmpLineArrTrans[6], tmpLineArrTrans[7]);
                        path.close();
                        elementPaint.setPathEffect(dashPathEffect);
                        elementPaint.setStyle(Paint.Style.STROKE);
                        elementPaint.setColor(solidColor);
                        elementPaint.setStrokeWidth(mapInRealityRatio);
                        canvas.drawPath(path, elementPaint);
                        elementPaint.setPathEffect(null);
                    }

                    // Corner 0 is the pivot and corner 1 sets the direction. The angle is measured
                    // against a horizontal ray 400 units to the right of the pivot.
                    float centerX = tmpLineArrTrans[0];
                    float centerY = tmpLineArrTrans[1];
                    float frontX = centerX + 400;
                    float startX = tmpLineArrTrans[2];
                    float startY = tmpLineArrTrans[3];
                    double degree = cosDegree(startX, startY, centerX, centerY, centerX + 400, centerY);

                    /**
                     * 根据线段与水平方向判断旋转方向
                     */
                    int direction = rotateDirection(startX, startY, centerX, centerY, frontX, centerY);
                    // The turn direction shifts the angle by 180 degrees. The result is then
                    // negated, and the map rotation is added further down, so the icons line up
                    // with the wall on screen.
                    if (direction > 0) {
                        degree -= 180;
                    } else if (direction < 0) {
                        degree += 180;
                    }

                    degree = -degree;
                    // Every icon replaces the canvas matrix, so the save here and the restore
                    // after the loop keep that change from reaching later drawing.
                    canvas.save();
                    // Only the selected wall gets icons: a delete icon at corner 0 and a scale
                    // icon at corner 2. Each is 60 by 60 screen pixels, rotated about its own
                    // screen position.
                    for (int k = 0; k < (tmpLineArrTrans.length) / 2; k++) {
                        Point transPos = getAfterCanvasScaleAndTransPos(tmpLineArrTrans[k * 2], tmpLineArrTrans[k * 2 + 1]);
                        float transX = transPos.x;
                        float transY = transPos.y;
                        if (i == selectPolygonAreaIndex && k == 0) {
                            withoutScaleMatrix.reset();
                            withoutScaleMatrix.setRotate((float) degree + rotation, transX, transY);
                            canvas.setMatrix(withoutScaleMatrix);
                            pointRect.set((int) (transX - 30f), (int) (transY - 30f),
                                    (int) (transX + 30f), (int) (transY + 30f));
                            deleteRed.setBounds(pointRect);
                            deleteRed.draw(canvas);
                        }
                        if (i == selectPolygonAreaIndex && k == 2) {
                            withoutScaleMatrix.reset();
                            withoutScaleMatrix.setRotate((float) degree + rotation, transX, transY);
                            canvas.setMatrix(withoutScaleMatrix);
                            pointRect.set((int) (transX - 30f), (int) (transY - 30f),
                                    (int) (transX + 30f), (int) (transY + 30f));
                            scaleRed.setBounds(pointRect);
                            scaleRed.draw(canvas);
                        }

                    }

                    canvas.restore();
                }
            }
        }
    }

}
