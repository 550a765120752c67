package com.brilator.ft_common.ui.map_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.magic.protocol.Toggleable;
import java.util.List;

/**
 * SurfaceView that draws forbid, clean and carpet areas and a point-clean marker, choosing what to
 * show from currentMode.
 */
public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {

    /**
     * Edge length in pixels of the square point marker. curPointCleanEdgePixel is used instead
     * while isCurPointClean is set.
     */
    private int pointCleanEdgePixel = 0;
    private int curPointCleanEdgePixel = 0;
    private boolean isCurPointClean;
    private Bitmap kitchenBm;
    private Bitmap livingRoomBm;
    private Bitmap bedRoomBm;
    private Bitmap bathRoomBm;
    private Bitmap childRoomBm;
    private Bitmap bookRoomBm;
    private Bitmap corrideBm;
    private Bitmap balconyBm;
    private RectF textRect;
    private RectF bitmapRect;
    private Rect pointRect;
    private Paint elementPaint;

    private Path path;

    /**
     * 地图元素
     */
    private final List<SweepArea> forbidAreaList;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;

    /**
     * (0, 0) means no point is set, and the marker is not drawn.
     */
    private final Point pointCleanPos;

    /**
     * Decides which area lists, labels, handles and markers are drawn.
     */
    private JMapEditMode currentMode;

    /**
     * 选中的多边形ID列表
     */
    private final List<Integer> selectPolygonAreaIds;
    /**
     * Index into the area list being drawn, not an area id. It is compared with the loop index
     * when drawing handles.
     */
    private int selectPolygonAreaIndex;
    /**
     * Radius of vertex handles. The resize arrow size and the clean check mark stroke width are
     * derived from it.
     */
    private int vertexPointLen;
    private int m10;
    private int m4;
    private int m5;
    private boolean isPointPassPolygon;

    private final float[] f;

    /**
     * 绘制区域和点
     *
     * @param canvas 画布
     */
    private void drawForbidAndCleanArea(Canvas canvas) {
        // Labels are drawn at the centre x, so CENTER alignment is needed for them to sit on the
        // point.
        elementPaint.setTextAlign(Paint.Align.CENTER);
        if (currentMode == JMapEditMode.None
                || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.SelectForbidArea
                || currentMode == JMapEditMode.AreaClean
                || currentMode == JMapEditMode.SplitAreaClean
                || currentMode == JMapEditMode.AddCurPoint
                || currentMode == JMapEditMode.HistoryDisplay
        ) {
            // Room names are resolved through Res on every draw, so tags are compared against the
            // current language. Matching is case-insensitive. Bathroom and guest bathroom share
            // one icon, and so do the two children's rooms.
            String kitchen = Res.string(com.brilator.ft_resources.R.string.kitchen);
            String livingRoom = Res.string(com.brilator.ft_resources.R.string.living_room);
            String bedRoom = Res.string(com.brilator.ft_resources.R.string.bedroom);
            String bathRoom = Res.string(com.brilator.ft_resources.R.string.bathroom);
            String guestBathroom = Res.string(com.brilator.ft_resources.R.string.guest_bathroom);
            String childRoom1 = Res.string(com.brilator.ft_resources.R.string.children_room1);
            String childRoom2 = Res.string(com.brilator.ft_resources.R.string.children_room2);
            String bookRoom = Res.string(com.brilator.ft_resources.R.string.book_room);
            String balcony = Res.string(com.brilator.ft_resources.R.string.balcony);
            String corridor = Res.string(com.brilator.ft_resources.R.string.corridor);
            if (forbidAreaList.size() > 0) {
                for (int i = 0; i < forbidAreaList.size(); i++) {
                    SweepArea area = forbidAreaList.get(i);
                    List<List<Integer>> polygonPoint = area.getVertexs();
                    if (polygonPoint != null) {
                        // The shape is drawn before the label so icons and text sit on top of the
                        // fill.
                        drawAreaShapeAndPoint(area, JMapEditMode.AddForbidArea, canvas, i);
                        Point point = getCenterOfGravityPoint(polygonPoint);
                        int centerX = point.x;
                        int centerY = point.y;
                        // A label is placed at the centre point only when that point lies inside
                        // the polygon. HistoryDisplay never shows forbid labels.
                        if (isPointPassPolygon(point.x, point.y, polygonPoint) && currentMode != JMapEditMode.HistoryDisplay) {
                            String tag = area.getTag();
                            if (null == tag) {
                                tag = "";
                            }
                            String name = area.getName();
                            if (null == name) {
                                name = "";
                            }
                            boolean isDrawDefTag = false;

                            // Room icons are 16 by 16 pixels centred on the point. A tag matching
                            // a room name draws its icon with the tag as text below it; any other
                            // tag falls back to the area name centred on the point.
                            bitmapRect.set(centerX - 8, centerY - 8, centerX + 8, centerY + 8);
                            if (currentMode == JMapEditMode.AddForbidArea) {
                                if (tag.equalsIgnoreCase(kitchen)) {
                                    canvas.drawBitmap(kitchenBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(livingRoom)) {
                                    canvas.drawBitmap(livingRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bedRoom)) {
                                    canvas.drawBitmap(bedRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bookRoom)) {
                                    canvas.drawBitmap(bookRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bathRoom) || tag.equalsIgnoreCase(guestBathroom)) {
                                    canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(childRoom1) || tag.equalsIgnoreCase(childRoom2)) {
                                    canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(corridor)) {
                                    canvas.drawBitmap(corrideBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(balcony)) {
                                    canvas.drawBitmap(balconyBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                }

                                String realTxt = isDrawDefTag ? tag : name;
                                elementPaint.getTextBounds(realTxt, 0, realTxt.length(), pointRect);
                                int wText = pointRect.width();
                                int hText = pointRect.height();
                                if (isDrawDefTag) {
                                    textRect.set(centerX - wText, bitmapRect.bottom, centerX + wText, bitmapRect.bottom + hText * 2);
                                } else {
                                    textRect.set(centerX - wText, centerY - hText, centerX + wText, centerY + hText);
                                }
                                elementPaint.setColor(Color.WHITE);
                                elementPaint.setTextAlign(Paint.Align.CENTER);
                                elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                elementPaint.setStrokeWidth(0.1f);
                                Paint.FontMetricsInt fm = elementPaint.getFontMetricsInt();
                                // This baseline centres the glyph box in textRect. With top 100,
                                // bottom 120, fm.top -30 and fm.bottom 8 it gives (220 - 8 + 30) /
                                // 2 = 121, so the glyphs span 91 to 129 around the centre 110.
                                int baseLineY = (int) ((textRect.bottom + textRect.top - fm.bottom - fm.top) / 2);
                                canvas.drawText(realTxt, textRect.centerX(), baseLineY, elementPaint);
                            } else {
                                elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                elementPaint.setTextAlign(Paint.Align.CENTER);
                                elementPaint.setStrokeWidth(0.1f);
                                tag = TextUtils.isEmpty(area.getTag()) ? "" : area.getTag();
                                elementPaint.setColor(Color.WHITE);
                                canvas.drawText(tag, centerX, centerY, elementPaint);
                            }
                        }

                        // The check mark is drawn even when the label was skipped. It is a disc of
                        // radius m10 at the centre point, then a stroke from the left, through
                        // just below the centre, up to the right.
                        if (currentMode == JMapEditMode.SelectForbidArea && selectPolygonAreaIds.contains(area.getId())) {
                            elementPaint.setStyle(Paint.Style.FILL);
                            elementPaint.setColor(ColorConst.forbidSweepColorSolid);
                            canvas.drawCircle(centerX, centerY, m10, elementPaint);
                            elementPaint.setColor(Color.WHITE);
                            elementPaint.setStyle(Paint.Style.STROKE);
                            elementPaint.setStrokeWidth(1.0f);
                            path.reset();
                            path.moveTo(centerX - m4, centerY);
                            path.lineTo(centerX - 1, centerY + m4);
                            path.lineTo(centerX + m5, centerY - m4);
                            canvas.drawPath(path, elementPaint);
                        }
                    }
                }
            }
        }

        // Clean areas appear in fewer modes than forbid areas. In HistoryDisplay the shapes are
        // drawn but both label branches below are skipped.
        if (currentMode == JMapEditMode.AddCleanArea
                || currentMode == JMapEditMode.SelectCleanArea
                || currentMode == JMapEditMode.AreaClean
                || currentMode == JMapEditMode.HistoryDisplay) {
            String kitchen = Res.string(com.brilator.ft_resources.R.string.kitchen);
            String livingRoom = Res.string(com.brilator.ft_resources.R.string.living_room);
            String bedRoom = Res.string(com.brilator.ft_resources.R.string.bedroom);
            String bathRoom = Res.string(com.brilator.ft_resources.R.string.bathroom);
            String guestBathroom = Res.string(com.brilator.ft_resources.R.string.guest_bathroom);
            String childRoom1 = Res.string(com.brilator.ft_resources.R.string.children_room1);
            String childRoom2 = Res.string(com.brilator.ft_resources.R.string.children_room2);
            String bookRoom = Res.string(com.brilator.ft_resources.R.string.book_room);
            String balcony = Res.string(com.brilator.ft_resources.R.string.balcony);
            String corridor = Res.string(com.brilator.ft_resources.R.string.corridor);
            if (cleanAreaList.size() > 0) {
                for (int i = 0; i < cleanAreaList.size(); i++) {
                    SweepArea area = cleanAreaList.get(i);
                    List<List<Integer>> polygonPoint = area.getVertexs();
                    if (polygonPoint != null) {
                        drawAreaShapeAndPoint(area, JMapEditMode.AddCleanArea, canvas, i);
                        Point point = getCenterOfGravityPoint(polygonPoint);
                        int centerX = point.x;
                        int centerY = point.y;
                        if (isPointPassPolygon(centerX, centerY, polygonPoint)) {
                            String tag = area.getTag();
                            if (null == tag) {
                                tag = "";
                            }
                            String name = area.getName();
                            if (null == name) {
                                name = "";
                            }
                            boolean isDrawDefTag = false;
                            if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SelectCleanArea) {
                                bitmapRect.set(centerX - 8, centerY - 8, centerX + 8, centerY + 8);
                                if (tag.equalsIgnoreCase(kitchen)) {
                                    canvas.drawBitmap(kitchenBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(livingRoom)) {
                                    canvas.drawBitmap(livingRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bedRoom)) {
                                    canvas.drawBitmap(bedRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bookRoom)) {
                                    canvas.drawBitmap(bookRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(bathRoom) || tag.equalsIgnoreCase(guestBathroom)) {
                                    canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(childRoom1) || tag.equalsIgnoreCase(childRoom2)) {
                                    canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(corridor)) {
                                    canvas.drawBitmap(corrideBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                } else if (tag.equalsIgnoreCase(balcony)) {
                                    canvas.drawBitmap(balconyBm, null, bitmapRect, null);
                                    isDrawDefTag = true;
                                }
                            }
                            if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SelectCleanArea) {
                                String realTxt = isDrawDefTag ? tag : name;
                                elementPaint.getTextBounds(realTxt, 0, realTxt.length(), pointRect);
                                int wText = pointRect.width();
                                int hText = pointRect.height();
                                if (isDrawDefTag) {
                                    textRect.set(centerX - wText, bitmapRect.bottom, centerX + wText, bitmapRect.bottom + hText * 2);
                                } else {
                                    textRect.set(centerX - wText, centerY - hText, centerX + wText, centerY + hText);
                                }
                                elementPaint.setColor(Color.WHITE);
                                elementPaint.setTextAlign(Paint.Align.CENTER);
                                elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                elementPaint.setStrokeWidth(0.1f);
                                Paint.FontMetricsInt fm = elementPaint.getFontMetricsInt();
                                int baseLineY = (int) ((textRect.bottom + textRect.top - fm.bottom - fm.top) / 2);
                                canvas.drawText(realTxt, textRect.centerX(), baseLineY, elementPaint);
                            }
                        }
                        // Selected clean areas use the depth colour only for depth; normal and any
                        // other value get the sweep-once colour. The shape fill differs here,
                        // using the tmp colour for other values.
                        if ((currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean)
                                && selectPolygonAreaIds.contains(area.getId())) {
                            elementPaint.setStyle(Paint.Style.FILL);
                            if ("normal".equals(area.getActive())) {
                                elementPaint.setColor(ColorConst.sweepOnceColorSolid);
                            } else if ("depth".equals(area.getActive())) {
                                elementPaint.setColor(ColorConst.sweepTwiceColorSolid);
                            } else {
                                elementPaint.setColor(ColorConst.sweepOnceColorSolid);
                            }
                            canvas.drawCircle(centerX, centerY, m10, elementPaint);
                            elementPaint.setColor(Color.WHITE);
                            elementPaint.setStyle(Paint.Style.STROKE);
                            // This check mark's stroke scales with vertexPointLen, while the
                            // forbid one has a fixed width of 1.
                            elementPaint.setStrokeWidth(vertexPointLen / 6f);
                            path.reset();
                            path.moveTo(centerX - m4, centerY);
                            path.lineTo(centerX - 1, centerY + m4);
                            path.lineTo(centerX + m5, centerY - m4);
                            canvas.drawPath(path, elementPaint);
                        }
                    }
                }
            }
        }

        // Carpet areas show only in AddCarpetArea, with the area name and no room icons. Their
        // fill takes the clean-area colours by active value.
        if (currentMode == JMapEditMode.AddCarpetArea && carpetAreaList.size() > 0) {
            for (int i = 0; i < carpetAreaList.size(); i++) {
                SweepArea area = carpetAreaList.get(i);
                List<List<Integer>> polygonPoint = area.getVertexs();
                if (polygonPoint != null) {
                    drawAreaShapeAndPoint(area, JMapEditMode.AddCarpetArea, canvas, i);
                    Point point = getCenterOfGravityPoint(polygonPoint);
                    int centerX = point.x;
                    int centerY = point.y;
                    if (isPointPassPolygon(centerX, centerY, polygonPoint)) {
                        area.getTag();
                        String name = area.getName();
                        if (null == name) {
                            name = "";
                        }
                        elementPaint.getTextBounds(name, 0, name.length(), pointRect);
                        int wText = pointRect.width();
                        int hText = pointRect.height();
                        textRect.set(centerX - wText, centerY - hText, centerX + wText, centerY + hText);
                        elementPaint.setColor(Color.WHITE);
                        elementPaint.setTextAlign(Paint.Align.CENTER);
                        elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        elementPaint.setStrokeWidth(0.1f);
                        Paint.FontMetricsInt fm = elementPaint.getFontMetricsInt();
                        int baseLineY = (int) ((textRect.bottom + textRect.top - fm.bottom - fm.top) / 2);
                        canvas.drawText(name, textRect.centerX(), baseLineY, elementPaint);
                    }
                }
            }
        }
        // The point marker is drawn only in AddCurPoint and HistoryDisplay, and only when
        // pointCleanPos is not (0, 0). The origin counts as no point, so a point placed exactly
        // there is never shown.
        if ((currentMode == JMapEditMode.AddCurPoint || currentMode == JMapEditMode.HistoryDisplay) && !pointCleanPos.equals(0, 0)) {
            int usePointCleanEdgePixel = isCurPointClean ? curPointCleanEdgePixel : pointCleanEdgePixel;
            float halfPointEdge = usePointCleanEdgePixel / 2f;
            float mapX = pointCleanPos.x - halfPointEdge;
            float mapY = pointCleanPos.y - halfPointEdge;
            float mapX2 = pointCleanPos.x + halfPointEdge;
            float mapY2 = pointCleanPos.y + halfPointEdge;
            float sCentreX = pointCleanPos.x;
            float sCentreY = pointCleanPos.y;
            // Worked example: edge 20 at (100, 100) gives a square from 90 to 110. eCenterY = (110
            // + 100) / 2 = 105 and moveHight = 5, so the dot below sits at y = 97.5 with radius 10
            // / 5 = 2.
            float eCenterY = (mapY2 + sCentreY) / 2.0f;
            float moveHight = eCenterY - sCentreY;
            float eCenterX = sCentreX;
            path.reset();
            path.moveTo(mapX, mapY);
            path.lineTo(mapX2, mapY);
            path.lineTo(mapX2, mapY2);
            path.lineTo(mapX, mapY2);
            path.close();

            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setColor(ColorConst.pointCleanBgColor);
            canvas.drawPath(path, elementPaint);


            elementPaint.setColor(Color.WHITE);
            float f = 3.0f;
            path.reset();
            // Teardrop outline: from (x, top + 2) a quadratic curve bulges left down to (x, bottom
            // - 3), and a mirrored one returns on the right. With the example above it runs from y
            // 92 to 107, with control points at (90, 94) and (110, 94).
            path.moveTo(eCenterX, mapY + 2.0f);
            path.quadTo(sCentreX - halfPointEdge, mapY + 2.0f + 2.0f, eCenterX, mapY2 - f);
            path.quadTo(sCentreX + halfPointEdge, mapY + 2.0f + 2.0f, eCenterX, mapY + 2.0f);
            path.close();
            canvas.drawPath(path, elementPaint);

            elementPaint.setColor(ColorConst.pointCleanHoloColor);
            float v = moveHight / 2.0f;
            canvas.drawCircle(eCenterX, sCentreY - v, halfPointEdge / 5, elementPaint);
        }
    }

    /**
     * 绘制地图区域
     *
     * @param area   区域
     * @param mode   模式
     * @param canvas 画布
     */
    private void drawAreaShapeAndPoint(SweepArea area, JMapEditMode mode, Canvas canvas, int curSelectIndex) {
        // Each vertex is a list with x at index 0 and y at index 1. The area is filled and
        // outlined, handles are added for the selected index, and its bounding box is left in
        // textRect.
        List<List<Integer>> vertexs = area.getVertexs();
        path.reset();
        // Bounds start from sentinels, so they are only right for coordinates from 0 to 99999.
        // With no vertices they stay at -1 and 100000.
        int rectXMax = -1;
        int rectXMin = 100000;
        int rectYMax = -1;
        int rectYMin = 100000;
        int px;
        int py;
        for (int i = 0; i < vertexs.size(); i++) {
            px = vertexs.get(i).get(0);
            py = vertexs.get(i).get(1);
            if (px > rectXMax) {
                rectXMax = px;
            }
            if (px < rectXMin) {
                rectXMin = px;
            }
            if (py > rectYMax) {
                rectYMax = py;
            }
            if (py < rectYMin) {
                rectYMin = py;
            }
            // A single vertex gives only a moveTo and the path is never closed. Closing happens on
            // the last vertex only when there are at least two.
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
                // 当绘制到最后一个点时，闭合多边形
                if (i == vertexs.size() - 1) {
                    path.close();
                }
            }
        }
        // Only AddForbidArea and the clean and carpet modes change the colours; any other mode
        // uses the sweep-once pair. An active value other than normal or depth uses the tmp pair.
        int color = ColorConst.sweepOnceColor;
        int colorSolid = ColorConst.sweepOnceColorSolid;
        if (mode == JMapEditMode.AddForbidArea) {
            color = ColorConst.forbidSweepColor;
            colorSolid = ColorConst.forbidSweepColorSolid;
        } else if (mode == JMapEditMode.AddCleanArea || mode == JMapEditMode.AddCarpetArea) {
            if ("normal".equals(area.getActive())) {
                color = ColorConst.sweepOnceColor;
                colorSolid = ColorConst.sweepOnceColorSolid;
            } else if ("depth".equals(area.getActive())) {
                color = ColorConst.sweepTwiceColor;
                colorSolid = ColorConst.sweepTwiceColorSolid;
            } else {
                color = ColorConst.sweepTmpColor;
                colorSolid = ColorConst.sweepTmpColorSolid;
            }
        }
        // elementPaint is shared by all drawing. This leaves it in STROKE style, and the handle
        // branch may leave a MITER join, so every later draw sets its own style and colour first.
        elementPaint.setStyle(Paint.Style.FILL);
        elementPaint.setColor(color);
        canvas.drawPath(path, elementPaint);
        elementPaint.setStyle(Paint.Style.STROKE);
        elementPaint.setColor(colorSolid);
        elementPaint.setStrokeWidth(1.0f);
        canvas.drawPath(path, elementPaint);
        int pointSize = vertexPointLen;

        // Shapes with more than four vertices get a filled handle on every vertex. Shapes with
        // three or four vertices get one resize handle on vertex 2, and those with fewer than
        // three get none.
        if (vertexs.size() > 4) {
            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setColor(colorSolid);
            for (int i = 0; i < vertexs.size(); i++) {
                px = vertexs.get(i).get(0);
                py = vertexs.get(i).get(1);
                // Handles show only for the selected area. curSelectIndex is the position in
                // whichever list the caller iterates, so the same index in the forbid, clean and
                // carpet lists all count as selected.
                if (curSelectIndex == selectPolygonAreaIndex) {
                    canvas.drawCircle(px, py, pointSize, elementPaint);
                }
            }
        } else {
            float radius = pointSize / 6f;
            List<List<Integer>> pointList = vertexs;
            // The first vertex is read even when no handle is drawn. An empty vertex list
            // therefore throws IndexOutOfBoundsException here, so callers must pass at least one
            // vertex.
            List<Integer> firstDot = pointList.get(0);
            for (int i = 0; i < vertexs.size(); i++) {
                px = vertexs.get(i).get(0);
                py = vertexs.get(i).get(1);
                if (curSelectIndex == selectPolygonAreaIndex && i == 2) {
                    elementPaint.setColor(colorSolid);
                    elementPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(px, py, pointSize, elementPaint);
                    elementPaint.setStyle(Paint.Style.STROKE);
                    elementPaint.setStrokeWidth(radius);
                    elementPaint.setStrokeJoin(Paint.Join.MITER);
                    elementPaint.setColor(Color.WHITE);
                    // Example with vertexPointLen 12: the handle disc has radius 12, the shaft
                    // spans -6 to +6 on both axes, the arrowhead legs are 4 long and the stroke
                    // width is 2.
                    float w = pointSize / 2.0f;
                    float h = pointSize / 3.0f;
                    // The arrow follows the diagonal from vertex 0 to vertex 2. If vertex 2 lies
                    // below-right or above-left of vertex 0, the shaft runs top-left to
                    // bottom-right; otherwise it runs bottom-left to top-right. A tie on either
                    // axis takes the second form.
                    if ((firstDot.get(0) < px && firstDot.get(1) < py) || (firstDot.get(0) > px && firstDot.get(1) > py)) {
                        path.reset();
                        path.moveTo(px - w, py - w);
                        path.lineTo(px + w, py + w);
                        path.moveTo(px - w, py - w + h);
                        path.lineTo(px - w, py - w);
                        path.lineTo(px - w + h, py - w);
                        path.moveTo(px + w - h, py + w);
                        path.lineTo(px + w, py + w);
                        path.lineTo(px + w, py + w - h);
                    } else {
                        path.reset();
                        path.moveTo(px - w, py + w);
                        path.lineTo(px + w, py - w);
                        path.moveTo(px - w, py + w - h);
                        path.lineTo(px - w, py + w);
                        path.lineTo(px - w + h, py + w);
                        path.moveTo(px + w - h, py - w);
                        path.lineTo(px + w, py - w);
                        path.lineTo(px + w, py - w + h);
                    }
                    canvas.drawPath(path, elementPaint);
                }
            }
        }
        // textRect is shared scratch space. This leaves the polygon bounds in it, and the label
        // code in drawForbidAndCleanArea sets it again whenever a label is drawn.
        textRect.set(rectXMin, rectYMin, rectXMax, rectYMax);
    }


}
