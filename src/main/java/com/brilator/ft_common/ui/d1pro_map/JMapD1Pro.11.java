package com.brilator.ft_common.ui.d1pro_map;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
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
import com.brilator.ft_common.data.model.d1pro.PedestrianDetectionDto;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.List;
import java.util.Locale;

/**
 * SurfaceView that draws the map overlays: charger, trace paths, pedestrian markers, forbidden,
 * clean and carpet areas, and the point-clean square. Several draw steps swap the canvas matrix,
 * so the order of draw calls matters.
 */
public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private int[] cachePoint;
    private Paint elementPaint;
    private Path path;
    private Rect pointRect;
    private RectF textRect;
    private Paint tracePathPaint;
    private JMapEditMode currentMode;
    private CornerPathEffect cornerPathEffect;
    private int i2;

    private boolean isCleaning = false;
    private final List<Integer> selectPolygonAreaIds;

    public final Path hisPathS = new Path();
    public final Path hisPathEdge = new Path();

    public final Path hisPathS2 = new Path();
    public final Path hisPathEdge2 = new Path();

    public final Path curPathSOld = new Path();
    public final Path curPathEdgeOld = new Path();
    public final Path curPathS = new Path();
    public final Path curPathEdge = new Path();

    public final Path curPathSOld2 = new Path();
    public final Path curPathEdgeOld2 = new Path();
    public final Path curPathS2 = new Path();
    public final Path curPathEdge2 = new Path();

    private int mapWidth = 40;
    private int mapHeight = 40;
    private int mapWidthInMM=40;
    private int mapHeightInMM=40;
    private int pointCleanEdgePixel = 0;
    private int curPointCleanEdgePixel = 0;

    private final float[] f;

    private final List<SweepArea> forbidAreaList;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;

    private int lastRobotPosX;
    private int lastRobotPosY;
    private float m10;
    private float mapInRealityRatio;
    private float m4;
    private float m5;
    private boolean isCharging = false;
    private final int[] chargeHandlePos;

    private final List<PedestrianDetectionDto> pedestrianList;

    private Drawable roomSelected;

    private Drawable deleteRed;

    private Drawable icLocate;

    private boolean isCurPointClean;

    private final Point pointCleanPos;

    private final Matrix forbidMatrix;
    private Matrix withoutScaleMatrix;

    int hisPathColor;

    private boolean isPointPassPolygon;

    /**
     * Draws the charger icon at a fixed pixel size, rotated with the map but not scaled with it.
     */
    private void drawCharge(Canvas canvas) {
        // Nothing is drawn while charging; this and the later isCharging check both skip the icon.
        if(isCharging && lastRobotPosX != -1 && lastRobotPosY != -1){
            return;
        }
        // A position of (0,0), or an array with fewer than two entries, counts as no charger
        // known.
        if (chargeHandlePos == null || chargeHandlePos.length <= 1 || (chargeHandlePos[0] == 0 && chargeHandlePos[1] == 0)) {
            return;
        }
        if (isCharging) {
            return;
        }
        int x = chargeHandlePos[0];
        int y = chargeHandlePos[1];

        // The forbid rect is drawn with the raw map coordinates, before they are converted to
        // canvas pixels below.
        drawChargeForbidRect(x, y, canvas);

        Point point = getAfterCanvasScaleAndTransPos(x, y);
        x = point.x;
        y = point.y;

        // The canvas matrix becomes rotation-only around the icon. It is not restored here, so
        // anything drawn later on this canvas uses this matrix.
        float mapRotateDegree = getRotateDegree();
        withoutScaleMatrix.reset();
        withoutScaleMatrix.setRotate(mapRotateDegree, x, y);
        canvas.setMatrix(withoutScaleMatrix);

        elementPaint.setColor(ColorConst.chargeBgColor);
        elementPaint.setStyle(Paint.Style.FILL);
        // Radius 28 px; the white bolt below spans 28 px wide and 42 px tall inside it.
        canvas.drawCircle(x, y, 28, elementPaint);

        elementPaint.setStyle(Paint.Style.FILL);
        elementPaint.setColor(Color.WHITE);
        path.reset();
        path.moveTo(x - 14, y);
        path.lineTo(x + 5.6f, y - 21);
        path.lineTo(x - 5.6f, y + 21);
        path.lineTo(x + 14, y);
        path.close();
        canvas.drawPath(path, elementPaint);
    }

    /**
     * Trace paths are drawn only in the listed modes. Each group is drawn under its own lock
     * (hisPathS or hisPathS2), so code that changes those paths must hold the same lock.
     */
    private void drawTracePath(Canvas canvas) {
        if (currentMode == JMapEditMode.None ||
                currentMode == JMapEditMode.SplitAreaClean ||
                currentMode == JMapEditMode.AreaClean ||
                currentMode == JMapEditMode.AddCurPoint ||
                currentMode == JMapEditMode.RESTRICT ||
                currentMode == JMapEditMode.HistoryDisplay
        ) {

            synchronized (hisPathS) {
                tracePathPaint.setColor(hisPathColor);
                //sp1
                tracePathPaint.setPathEffect(null);
                // S-shaped paths are drawn with no path effect, so they keep sharp corners. Edge
                // paths below use cornerPathEffect. Within each kind, history is drawn first and
                // the current path last, on top.
                canvas.drawPath(hisPathS, tracePathPaint);//历史S型清扫路径
                canvas.drawPath(curPathSOld, tracePathPaint);//非暂停时切换过S型清扫模式的路径
                canvas.drawPath(curPathS, tracePathPaint);//暂停模式路径
                //sp2
                tracePathPaint.setPathEffect(cornerPathEffect);
                canvas.drawPath(hisPathEdge, tracePathPaint);//历史边沿清扫路径
                canvas.drawPath(curPathEdgeOld, tracePathPaint);//非暂停时S型模式生成的边沿路径
                canvas.drawPath(curPathEdge, tracePathPaint);
            }

            synchronized (hisPathS2) {
                // The second path group is always blue, whatever hisPathColor is.
                tracePathPaint.setColor(Color.BLUE);
                //sp1
                tracePathPaint.setPathEffect(null);
                canvas.drawPath(hisPathS2, tracePathPaint);//历史S型清扫路径
                canvas.drawPath(curPathSOld2, tracePathPaint);//非暂停时切换过S型清扫模式的路径
                canvas.drawPath(curPathS2, tracePathPaint);//暂停模式路径
                //sp2
                tracePathPaint.setPathEffect(cornerPathEffect);
                canvas.drawPath(hisPathEdge2, tracePathPaint);//历史边沿清扫路径
                canvas.drawPath(curPathEdgeOld2, tracePathPaint);//非暂停时S型模式生成的边沿路径
                canvas.drawPath(curPathEdge2, tracePathPaint);
            }
        }
    }

    private void drawPedestrianIcon(Canvas canvas){
        if(!pedestrianList.isEmpty()){
            Point point;
            for (PedestrianDetectionDto d:pedestrianList) {
                point = convertWorldLocToCanvasLoc(d.getX(), d.getY());
                // The marker is a 400 x 400 box centred on the converted position, drawn with the
                // canvas matrix in effect.
                deleteRed.setBounds(point.x - 200, point.y - 200, point.x + 200, point.y + 200);
                deleteRed.draw(canvas);
            }
        }
    }

    private void drawForbidAndCleanArea(Canvas canvas) {
        elementPaint.setTextAlign(Paint.Align.CENTER);

        // Rotation is cut down to a multiple of 90, truncating toward zero: 135 gives 1, so 90;
        // -135 gives -90.
        int rotate = (int) (getRotateDegree() / 90f);
        @SuppressLint("DrawAllocation")
        int curRotate = rotate * 90;

        if ((currentMode == JMapEditMode.None ||
                currentMode == JMapEditMode.AddCleanArea ||
                currentMode == JMapEditMode.AddForbidArea ||
                currentMode == JMapEditMode.SelectForbidArea ||
                currentMode == JMapEditMode.AreaClean ||
                currentMode == JMapEditMode.SplitAreaClean ||
                currentMode == JMapEditMode.AddCurPoint ||
                currentMode == JMapEditMode.HistoryDisplay) &&
                forbidAreaList.size() > 0) {
            for (int i = 0; i < forbidAreaList.size(); i++) {
                SweepArea f = forbidAreaList.get(i);
                List<List<Integer>> points = f.getVertexs();
                if (points == null) {
                    continue;
                }

                if(isForbidLineArea(f)){
                    //禁扫线
                    drawForbidLine(f, canvas, i, curRotate);
                }else {
                    //禁扫区
                    drawAreaShapeAndPoint(f, JMapEditMode.AddForbidArea, canvas, i, curRotate);
                }

                // getCenterOfGravityPoint writes its result into cachePoint, which is shared. Read
                // it at once, before another call overwrites it.
                getCenterOfGravityPoint(points);
                int centerX = cachePoint[0], centerY = cachePoint[1];
                // The selected mark is a filled circle of radius m10 with a white tick drawn over
                // it.
                if (currentMode == JMapEditMode.SelectForbidArea) {
                    if (selectPolygonAreaIds.contains(f.getId())) {
                        elementPaint.setStyle(Paint.Style.FILL);
                        elementPaint.setColor(ColorConst.forbidSweepColorSolid);

                        canvas.drawCircle(centerX, centerY, m10, elementPaint);
                        elementPaint.setColor(Color.WHITE);
                        elementPaint.setStyle(Paint.Style.STROKE);
                        elementPaint.setStrokeWidth(mapInRealityRatio);
                        path.reset();
                        path.moveTo(centerX - m4, centerY);
                        path.lineTo(centerX - mapInRealityRatio, centerY + m4);
                        path.lineTo(centerX + m5, centerY - m4);
                        canvas.drawPath(path, elementPaint);
                    }
                }
            }
        }

        //清扫区域
        if ((currentMode == JMapEditMode.AddCleanArea ||
                currentMode == JMapEditMode.SelectCleanArea ||
                currentMode == JMapEditMode.AreaClean ||
                currentMode == JMapEditMode.HistoryDisplay) &&
                cleanAreaList.size() > 0) {
            for (int i = 0; i < cleanAreaList.size(); i++) {
                SweepArea f = cleanAreaList.get(i);
                List<List<Integer>> points = f.getVertexs();
                if (points == null) {
                    continue;
                }

                // While cleaning, only clean areas whose id is selected are drawn.
                if (isCleaning && !selectPolygonAreaIds.contains(f.getId())) {
                    continue;
                }
                drawAreaShapeAndPoint(f, JMapEditMode.AddCleanArea, canvas, i, curRotate);

                int textX, textY;
                // With 5 vertices, the label centre is the centroid of the transformed points,
                // because the label is drawn with an identity matrix. Otherwise it is the centre
                // of textRect as it stands when this runs.
                if (points.size() == 5) {
                    getCenterOfGravityPoint(getAfterScaleAndTransPoints(points));
                    textX = cachePoint[0];
                    textY = cachePoint[1];
                } else {
                    textX = (int) textRect.centerX();
                    textY = (int) textRect.centerY();
                }

                String tag = f.getTag();
                if (tag == null) {
                    tag = "";
                }

                // The label falls back from name to tag, and then to "".
                String sweepTag = f.getName();
                if (sweepTag == null) {
                    sweepTag = tag;
                }

                if (currentMode == JMapEditMode.AddCleanArea ||
                        currentMode == JMapEditMode.AreaClean ||
                        currentMode == JMapEditMode.SelectCleanArea) {
                    // Labels are drawn in screen pixels at size 40. save/restore keeps the
                    // identity matrix from leaking into later areas.
                    canvas.save();
                    withoutScaleMatrix.reset();
                    canvas.setMatrix(withoutScaleMatrix);

                    elementPaint.setTextSize(40);
                    // If the name is empty, the tag is measured instead. The box is twice the
                    // measured text size, centred on the label point.
                    String boundsText = TextUtils.isEmpty(sweepTag) ? tag : sweepTag;
                    elementPaint.getTextBounds(boundsText, 0, boundsText.length(), pointRect);
                    int tagWidth = pointRect.width();
                    int tagHeight = pointRect.height();
                    textRect.set(textX - tagWidth, textY - tagHeight, textX + tagWidth, textY + tagHeight);

                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();
                    // Centres the text vertically in textRect. Example: top 100, bottom 140,
                    // fm.top -38, fm.bottom 10 gives (240 - 10 + 38) / 2 = 134.
                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    canvas.drawText(sweepTag, textRect.centerX(), baseline, elementPaint);
                    if (currentMode == JMapEditMode.AddCleanArea && points.size() == 4) {
                        // Sides are taken from the raw vertices 0-1 and 1-2, not the transformed
                        // ones, and divided by 1000 to give metres.
                        int xA = points.get(0).get(0);
                        int yA = points.get(0).get(1);

                        int xB = points.get(1).get(0);
                        int yB = points.get(1).get(1);

                        int xD = points.get(2).get(0);
                        int yD = points.get(2).get(1);

                        double distanceAB = getDistance(xA, yA, xB, yB);
                        double distanceAD = getDistance(xB, yB, xD, yD);

                        float width = (float) (Math.max(distanceAB, distanceAD) / 1000.0);
                        float height = (float) (Math.min(distanceAB, distanceAD) / 1000.0);

                        // Locale.US keeps '.' as the decimal mark. The shorter side comes first:
                        // sides 2500 and 1200 give "1.2m x 2.5m".
                        @SuppressLint("DefaultLocale")
                        String areaText = String.format(Locale.US, "%.1fm x %.1fm", height, width);
                        elementPaint.getTextBounds(areaText, 0, areaText.length(), pointRect);
                        int detailWidth = pointRect.width();
                        int detailHeight = pointRect.height();

                        // The size line sits 10 px below the name box.
                        float areaTextY = textRect.bottom + 10;
                        textRect.set(textX - detailWidth, areaTextY - detailHeight,
                                textX + detailWidth, areaTextY + detailHeight);

                        Paint.FontMetricsInt areaMetrics = elementPaint.getFontMetricsInt();
                        int areaBaseline = (int) ((textRect.bottom + textRect.top - areaMetrics.bottom
                                - areaMetrics.top) / 2);
                        canvas.drawText(areaText, textRect.centerX(), areaBaseline, elementPaint);
                    }

                    if ((currentMode == JMapEditMode.SelectCleanArea ||
                            currentMode == JMapEditMode.AreaClean) &&
                            selectPolygonAreaIds.contains(f.getId())
                    ) {
                        // The selected icon is a 60 px square centred on textX, 10 px below the
                        // last text box.
                        int selectY = (int) (textRect.bottom + 10);
                        int selectHeight = 60;
                        roomSelected.setBounds(textX - selectHeight / 2, selectY,
                                textX + selectHeight / 2, (int) (textRect.bottom + selectHeight + 10));

                        roomSelected.draw(canvas);
                    }

                    canvas.restore();
                }
            }
        }

        if (currentMode == JMapEditMode.AddCarpetArea && carpetAreaList.size() > 0) {
            for (int i = 0; i < carpetAreaList.size(); i++) {
                SweepArea f = carpetAreaList.get(i);
                List<List<Integer>> points = f.getVertexs();
                if (points == null) {
                    continue;
                }
                drawAreaShapeAndPoint(f, JMapEditMode.AddCarpetArea, canvas, i, curRotate);

                getCenterOfGravityPoint(points);
                int centerX = cachePoint[0], centerY = cachePoint[1];
                // The carpet label is drawn only if the centroid lies inside the polygon. For
                // concave shapes the centroid can fall outside.
                boolean isInPolygon = isPointPassPolygon(centerX, centerY, points);
                if (isInPolygon) {
                    String tag = f.getTag();
                    if (tag == null) {
                        tag = "";
                    }

                    String sweepTag = f.getName();
                    if (sweepTag == null) {
                        sweepTag = tag;
                    }

                    // Text size is not set here; it uses whatever elementPaint last held.
                    elementPaint.getTextBounds(sweepTag, 0, sweepTag.length(), pointRect);
                    int tagWidth = pointRect.width();
                    int tagHeight = pointRect.height();
                    textRect.set(centerX - tagWidth, centerY - tagHeight, centerX + tagWidth, centerY + tagHeight);

                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(mapInRealityRatio * 0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();
                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    canvas.drawText(sweepTag, textRect.centerX(), baseline, elementPaint);
                }
            }
        }

        // (0,0) counts as no point-clean position set.
        if ((currentMode == JMapEditMode.AddCurPoint || currentMode == JMapEditMode.HistoryDisplay) && !pointCleanPos.equals(0, 0)) {
            // A position past the map width or height is reset to the map centre. This changes
            // pointCleanPos itself, so the reset lasts beyond this frame.
            if(pointCleanPos.x>mapWidthInMM || pointCleanPos.y>mapHeightInMM){
                pointCleanPos.x = mapWidthInMM/2;
                pointCleanPos.y = mapHeightInMM/2;
            }
            int x = pointCleanPos.x, y = pointCleanPos.y;

            //点状区域为正方形
            int sideSize = isCurPointClean?curPointCleanEdgePixel:pointCleanEdgePixel;// 点清扫方框边长（像素）

            float halfSide = sideSize / 2.0f; // 半边长（像素）
            float left = x - halfSide;
            float top = y - halfSide;
            float right = x + halfSide;
            float bottom = y + halfSide;

            //四边都超出地图则不画了
            if( left<0 && top<0 && right>mapWidthInMM && bottom>mapHeightInMM){
                return;
            }

            icLocate.setBounds((int)left, (int)top, (int)right, (int)bottom);
            icLocate.draw(canvas);

            if (currentMode == JMapEditMode.AddCurPoint) {
                // The size text is drawn only when both map dimensions are above 1.
                if (mapWidth > 1 && mapHeight > 1) {
                    canvas.save();
                    forbidMatrix.reset();
                    canvas.setMatrix(forbidMatrix);

                    elementPaint.setTextSize(40);

                    // Example: a side of 1500 gives 1.5.
                    float sideLength = (halfSide * 2.0f) / 1000.0f; // 总边长(米)

                    // 文本内容（尺寸）
                    @SuppressLint("DefaultLocale")
                    String areaText = String.format(Locale.US, "%.2fm x %.2fm", sideLength, sideLength).replace("0m", "m");

                    Point point = getAfterCanvasScaleAndTransPos(x, y);
                    // The text box is 400 x 400 around the point in canvas pixels, drawn with the
                    // identity matrix set just above.
                    textRect.set(point.x - 200, point.y - 200, point.x + 200, point.y + 200);

                    elementPaint.setColor(Color.BLACK);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();
                    int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    canvas.drawText(areaText, textRect.centerX(), baseline, elementPaint);
                    canvas.restore();
                }
            }
        }
    }

}
