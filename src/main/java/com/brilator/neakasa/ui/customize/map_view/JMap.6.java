/*
 * Draws the map's editable overlays onto a canvas: forbidden zones, cleaning zones and a
 * point-clean marker, each layer switched on by the current edit mode. drawForbidAndCleanArea
 * walks forbidAreaList, then cleanAreaList, building each polygon into the shared path, then
 * filling and outlining it. Depending on the mode it then adds vertex or resize handles for the
 * area at selectPolygonAreaIndex, a room icon or text label at the area's centroid, and a check
 * mark when the area's id is in selectPolygonAreaIds. Last it paints the marker at pointCleanPos.
 * One Paint, one Path and three scratch rectangles are shared by every step, so each step resets
 * the path and sets the paint attributes it relies on.
 */
package com.brilator.neakasa.ui.customize.map_view;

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

import com.brilator.neakasa.R;
import com.brilator.neakasa.data.global.ColorConst;
import com.brilator.neakasa.data.model.iot_property.SweepArea;
import com.brilator.neakasa.util.multi_language.Res;
import com.brilator.sakura.widgets.Tintable;
import java.util.ArrayList;
import java.util.List;

/**
 * SurfaceView that is also its own SurfaceHolder callback and a Tintable; in the code here it
 * holds everything the overlay drawing reads: edit mode, the two area lists, the selection state,
 * the point-clean position and reused drawing objects.
 */
public class JMap extends SurfaceView implements SurfaceHolder.Callback, Tintable {
    /**
     * Room icons, from balconyBm through livingRoomBm: one is drawn into bitmapRect at an area's
     * centroid when the area's tag matches the corresponding localized room name.
     */
    private Bitmap balconyBm;
    private Bitmap bathRoomBm;
    private Bitmap bedRoomBm;
    /**
     * Scratch 16 by 16 square centered on an area's centroid that a room icon is scaled into; it
     * is set again for each area before use.
     */
    private RectF bitmapRect;
    private Bitmap bookRoomBm;
    private Bitmap childRoomBm;
    private Bitmap corrideBm;
    /**
     * Single Paint shared by every shape and label; each step sets the style, color and stroke
     * width it needs, so new drawing code must not rely on what the previous step left, apart from
     * the center alignment set at the start of drawForbidAndCleanArea and the miter join.
     */
    private Paint elementPaint;
    private Bitmap kitchenBm;
    private Bitmap livingRoomBm;
    /**
     * Radius of the selection circle drawn at a selected area's centroid.
     */
    private int m10;
    /**
     * Check mark offsets: the mark runs from (x - m4, y) down to (x - 1, y + m4) and up to (x +
     * m5, y - m4), so m4 sets the left arm and the height, m5 how far the right arm reaches.
     */
    private int m4;
    private int m5;
    /**
     * One Path reused for each polygon, resize icon, check mark and point marker; it is reset
     * before each shape, so a zone's outline must be drawn before the resize icon or check mark
     * replaces it.
     */
    private Path path;

    /**
     * 点清扫边长 像素长度
     */
    private int pointCleanEdgePixel;

    /**
     * Receives the measured bounds of a label's text; only its width and height are read.
     */
    private Rect pointRect;
    /**
     * Box a label is vertically centered in: below the icon when one is drawn, otherwise around
     * the centroid.
     */
    private RectF textRect;
    private final float[] f = new float[9];
    /**
     * Forbidden zones; each SweepArea's vertex list holds [x, y] pairs in canvas coordinates,
     * drawn in list order.
     */
    private final List<SweepArea> forbidAreaList = new ArrayList<>();
    /**
     * Cleaning zones, drawn over the forbidden zones; their fill colors follow getActive().
     */
    private final List<SweepArea> cleanAreaList = new ArrayList<>();
    /**
     * Index into whichever list is being edited (forbidAreaList in AddForbidArea, cleanAreaList in
     * AddCleanArea) whose handles are drawn; -1 matches no k, so no handles appear.
     */
    private int selectPolygonAreaIndex = -1;
    /**
     * (0, 0) counts as unset: the point marker is skipped while the position equals it.
     */
    private final Point pointCleanPos = new Point(); //当前用户设置的点清扫位置
    /**
     * Decides which of the three layers are drawn and whether labels, handles or check marks
     * appear; in None only the forbidden-zone fills and outlines are drawn.
     */
    private JMapEditMode currentMode = JMapEditMode.None;
    /**
     * Ids of areas to mark with a check, matched by contains against each SweepArea's getId().
     */
    private final List<Integer> selectPolygonAreaIds = new ArrayList<>();
    private boolean isPointPassPolygon = false;

    /**
     * Paints up to three layers in a fixed order, forbidden zones, then cleaning zones, then the
     * point-clean marker, so later layers cover earlier ones. AreaClean and HistoryDisplay draw
     * both zone layers, HistoryDisplay also draws the marker, and AddCurPoint draws forbidden
     * zones plus the marker.
     */
    private void drawForbidAndCleanArea(Canvas canvas) {
        // Center alignment is set here once because the SelectForbidArea label branch draws at the
        // centroid without setting alignment itself.
        elementPaint.setTextAlign(Paint.Align.CENTER);
        if (currentMode == JMapEditMode.None || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.SelectForbidArea ||
                currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.AddCurPoint
                || currentMode == JMapEditMode.HistoryDisplay) {
            // Localized room names are looked up on each call; an area's tag is compared to them
            // without regard to case to pick an icon.
            String kitchen = Res.string(R.string.kitchen);
            String living_room = Res.string(R.string.living_room);
            String bedroom = Res.string(R.string.bedroom);
            String bathroom = Res.string(R.string.bathroom);
            String guest_bathroom = Res.string(R.string.guest_bathroom);
            String children1_room = Res.string(R.string.children_room1);
            String children2_room = Res.string(R.string.children_room2);
            String book_room = Res.string(R.string.book_room);
            String balcony = Res.string(R.string.balcony);
            String corridor = Res.string(R.string.corridor);
            if (forbidAreaList.size() > 0) {
                //绘制禁区以及名称
                for (int k = 0; k < forbidAreaList.size(); k++) {
                    // The path still holds the previous area's shape or icon, so it is cleared
                    // before this polygon is built.
                    SweepArea sweepArea = forbidAreaList.get(k);
                    path.reset();
                    // A null vertex list skips the area entirely: no fill, label or check mark.
                    List<List<Integer>> vertexs = sweepArea.getVertexs();
                    float rightT = -1, topT = -1, leftT = 100000, bottomT = 100000;
                    if (null != vertexs) {
                        for (int i = 0; i < vertexs.size(); i++) {
                            // Each vertex is a list with x at index 0 and y at index 1.
                            int vertexX = vertexs.get(i).get(0 );
                            int vertextY = vertexs.get(i).get(1);

                            if (vertexX > rightT) rightT = vertexX;
                            if (vertexX < leftT) leftT = vertexX;
                            if (vertextY > topT) topT = vertextY;
                            if (vertextY < bottomT) bottomT = vertextY;
                            // The first vertex starts the outline, each later one adds an edge,
                            // and the last one closes it back to the first; a one-vertex area
                            // produces no edge.
                            if (i == 0) {
                                path.moveTo(vertexX, vertextY);
                            } else {
                                path.lineTo(vertexX, vertextY);
                                if (i == vertexs.size() - 1) {
                                    path.close();
                                }
                            }
                        }
                        // Forbidden zones always use the fixed forbid color pair, whatever the
                        // area's other properties.
                        int bgColor = ColorConst.forbidSweepColor;
                        int fgColor = ColorConst.forbidSweepColorSolid;
                        // Fill first, then a one-pixel outline in the solid variant so the border
                        // is drawn over the fill.
                        elementPaint.setStyle(Paint.Style.FILL);
                        elementPaint.setColor(bgColor);
                        canvas.drawPath(path, elementPaint);
                        elementPaint.setStyle(Paint.Style.STROKE);
                        elementPaint.setColor(fgColor);
                        elementPaint.setStrokeWidth(1);
                        canvas.drawPath(path, elementPaint);

                        //禁区 选中时绘制顶点和缩放图标
                        if (currentMode == JMapEditMode.AddForbidArea) {
                            // Areas with more than four vertices get a dot on every vertex; four
                            // or fewer get a single resize handle on the third vertex (index 2),
                            // so an area with fewer than three vertices gets none.
                            if (vertexs.size() > 4) {
                                elementPaint.setStyle(Paint.Style.FILL);
                                elementPaint.setColor(fgColor);
                                for (int i = 0; i < vertexs.size(); i++) {
                                    int vertexX = vertexs.get(i).get(0);
                                    int vertextY = vertexs.get(i).get(1);
                                    if (k == selectPolygonAreaIndex) {
                                        canvas.drawCircle(vertexX, vertextY, 8, elementPaint);
                                    }
                                }
                            } else {
                                elementPaint.setStrokeWidth(1);
                                // The miter join stays set on the shared paint after this step.
                                elementPaint.setStrokeJoin(Paint.Join.MITER);
                                for (int i = 0; i < vertexs.size(); i++) {
                                    int vertexX = vertexs.get(i).get(0);
                                    int vertextY = vertexs.get(i).get(1);
                                    if (k == selectPolygonAreaIndex) {
                                        if (i == 2) {
                                            elementPaint.setColor(fgColor);
                                            elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                            canvas.drawCircle(vertexX, vertextY, 8, elementPaint);
                                            elementPaint.setStyle(Paint.Style.STROKE);
                                            // Resetting here discards the zone outline, which is
                                            // why the outline was drawn above before this point.
                                            path.reset();
                                            // Resize icon inside an 8-pixel-radius circle: a
                                            // diagonal from (-4, -4) to (+4, +4) around the vertex
                                            // plus two corner ticks 2 pixels long; for a vertex at
                                            // (50, 60) the diagonal runs from (46, 56) to (54,
                                            // 64), and the ticks meet at those same two corners.
                                            float scaleR = 8 / 2f; //缩放图标半边长。
                                            float scaleGapLen = 8 / 4f;
                                            path.moveTo(vertexX - scaleR, vertextY - scaleR);
                                            path.lineTo(vertexX + scaleR, vertextY + scaleR);
                                            path.moveTo(vertexX - scaleR, vertextY - scaleGapLen);
                                            path.lineTo(vertexX - scaleR, vertextY - scaleR);
                                            path.lineTo(vertexX - scaleGapLen, vertextY - scaleR);
                                            path.moveTo(vertexX + scaleGapLen, vertextY + scaleR);
                                            path.lineTo(vertexX + scaleR, vertextY + scaleR);
                                            path.lineTo(vertexX + scaleR, vertextY + scaleGapLen);
                                            elementPaint.setColor(Color.WHITE);
                                            canvas.drawPath(path, elementPaint);
                                        }
                                    }
                                }
                            }
                        }

                        // The label and check mark are placed at the point getCenterOfGravityPoint
                        // returns for the vertices.
                        Point forbidRegionCenterPoint = getCenterOfGravityPoint(vertexs);
                        int x = forbidRegionCenterPoint.x;
                        int y = forbidRegionCenterPoint.y;
                        String tag = sweepArea.getTag();
                        String name = sweepArea.getName();
                        // Labels are drawn only when isPointPassPolygon accepts that point for
                        // this polygon; the check mark below does not depend on this test.
                        if (isPointPassPolygon(forbidRegionCenterPoint.x, forbidRegionCenterPoint.y, vertexs)) {
                            if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.SelectForbidArea) {
                                // A null tag or name becomes empty, so the comparisons and text
                                // measuring below never receive null.
                                if (tag == null) {
                                    tag = "";
                                }
                                if (name == null) {
                                    name = "";
                                }
                                //绘制bitmap
                                bitmapRect.set(x - 8, y - 8, x + 8, y + 8);
                                boolean isDrawBitmap = true;
                                // Icons are chosen only in AddForbidArea; both bathroom names
                                // share one icon, and so do both child room names.
                                if (currentMode == JMapEditMode.AddForbidArea) {
                                    if (tag.equalsIgnoreCase(kitchen)) {
                                        canvas.drawBitmap(kitchenBm, null, bitmapRect, null);
                                    } else if (tag.equalsIgnoreCase(living_room)) {
                                        canvas.drawBitmap(livingRoomBm, null, bitmapRect, null);
                                    } else if (tag.equalsIgnoreCase(bedroom)) {
                                        canvas.drawBitmap(bedRoomBm, null, bitmapRect, null);
                                    } else if (tag.equalsIgnoreCase(book_room)) {
                                        canvas.drawBitmap(bookRoomBm, null, bitmapRect, null);
                                    } else if (tag.equalsIgnoreCase(bathroom) || tag.equalsIgnoreCase(guest_bathroom)) {
                                        canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                                    } else if (tag.equalsIgnoreCase(children1_room) || tag.equalsIgnoreCase(children2_room)) {
                                        canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                                    } else if (tag.equalsIgnoreCase(corridor)) {
                                        canvas.drawBitmap(corrideBm, null, bitmapRect, null);
                                    } else if (tag.equalsIgnoreCase(balcony)) {
                                        canvas.drawBitmap(balconyBm, null, bitmapRect, null);
                                    } else {
                                        isDrawBitmap = false;
                                    }
                                    //绘制文字
                                    if (!isDrawBitmap) tag = name;
                                    elementPaint.getTextBounds(tag, 0, tag.length(), pointRect);
                                    int txtWidth = pointRect.width();
                                    int txtHeight = pointRect.height();
                                    if (isDrawBitmap) {
                                        // Box twice the text width wide and twice its height tall,
                                        // starting at the icon's bottom edge.
                                        textRect.set(x - txtWidth, bitmapRect.bottom, x + txtWidth, bitmapRect.bottom + txtHeight * 2);
                                    } else {
                                        textRect.set(x - txtWidth, y - txtHeight, x + txtWidth, y + txtHeight);
                                    }
                                    elementPaint.setColor(Color.WHITE);
                                    elementPaint.setTextAlign(Paint.Align.CENTER);
                                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                    elementPaint.setStrokeWidth(0.1f);
                                    Paint.FontMetricsInt fontMetricsInt = elementPaint.getFontMetricsInt();
                                    // Centers the glyphs vertically in textRect. With top 100,
                                    // bottom 120 and font metrics top -15 and bottom 4, the
                                    // baseline is (220 - 4 + 15) / 2 = 115.5, which truncates to
                                    // 115.
                                    int baseLine = (int) ((textRect.bottom + textRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
                                    canvas.drawText(tag, textRect.centerX(), baseLine, elementPaint);
                                } else {
                                    // In SelectForbidArea the raw tag, or an empty string when the
                                    // tag is empty, is outlined with its baseline at the point and
                                    // centered by the alignment set at the start of the method.
                                    elementPaint.setStyle(Paint.Style.STROKE);
                                    elementPaint.setStrokeWidth(0.5f);
                                    elementPaint.setColor(Color.WHITE);
                                    canvas.drawText(TextUtils.isEmpty(sweepArea.getTag()) ? "" : sweepArea.getTag(), x, y, elementPaint);
                                }
                            }
                        }
                        //选中的禁区 绘制勾选标记
                        if (currentMode == JMapEditMode.SelectForbidArea) {
                            // Selected forbidden zones get a filled circle of radius m10 with a
                            // white check mark on it.
                            if (selectPolygonAreaIds.contains(sweepArea.getId())) {
                                elementPaint.setStyle(Paint.Style.FILL);
                                elementPaint.setColor(ColorConst.zoneSelectColor);
                                canvas.drawCircle(x, y, m10, elementPaint);
                                elementPaint.setColor(Color.WHITE);
                                elementPaint.setStyle(Paint.Style.STROKE);
                                elementPaint.setStrokeWidth(1);
                                path.reset();
                                path.moveTo(x - m4, y);
                                path.lineTo(x - 1, y + m4);
                                path.lineTo(x + m5, y - m4);
                                canvas.drawPath(path, elementPaint);
                            }
                        }
                    }
                }
            }
        }

        // Cleaning zones are drawn in AddCleanArea, SelectCleanArea, AreaClean and HistoryDisplay,
        // on top of any forbidden zones already painted.
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.SelectCleanArea ||
                currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.HistoryDisplay) {
            String kitchen = Res.string(R.string.kitchen);
            String living_room = Res.string(R.string.living_room);
            String bedroom = Res.string(R.string.bedroom);
            String bathroom = Res.string(R.string.bathroom);
            String guest_bathroom = Res.string(R.string.guest_bathroom);
            String children1_room = Res.string(R.string.children_room1);
            String children2_room = Res.string(R.string.children_room2);
            String book_room = Res.string(R.string.book_room);
            String balcony = Res.string(R.string.balcony);
            String corridor = Res.string(R.string.corridor);
            //绘制清扫区域以及名称
            if (cleanAreaList.size() > 0) {

                for (int k = 0; k < cleanAreaList.size(); k++) {
                    // As with forbidden zones, the shared path is cleared before each polygon is
                    // built.
                    SweepArea sweepArea = cleanAreaList.get(k);
                    path.reset();
                    List<List<Integer>> vertexs = sweepArea.getVertexs();
                    float rightC = -1, topC = -1, leftC = 100000, bottomC = 100000;
                    if (null != vertexs) {
                        for (int i = 0; i < vertexs.size(); i++) {
                            int vertexX = vertexs.get(i).get(0 );
                            int vertexY = vertexs.get(i).get(1);
                            if (vertexX > rightC) rightC = vertexX;
                            if (vertexX < leftC) leftC = vertexX;
                            if (vertexY > topC) topC = vertexY;
                            if (vertexY < bottomC) bottomC = vertexY;
                            if (i == 0) {
                                path.moveTo(vertexX, vertexY);
                            } else {
                                path.lineTo(vertexX, vertexY);
                                if (i == vertexs.size() - 1) {
                                    path.close();
                                }
                            }
                        }
                        int bgColor;
                        int fgColor;
                        // Colors follow getActive(): normal and depth each get their own pair, and
                        // any other value, null included, falls to the temporary pair.
                        if ("normal".equals(sweepArea.getActive())) {
                            bgColor = ColorConst.sweepOnceColor;
                            fgColor = ColorConst.sweepOnceColorSolid;
                        } else if ("depth".equals(sweepArea.getActive())) {
                            bgColor = ColorConst.sweepTwiceColor;
                            fgColor = ColorConst.sweepTwiceColorSolid;
                        } else {
                            bgColor = ColorConst.sweepTmpColor;
                            fgColor = ColorConst.sweepTmpColorSolid;
                        }
                        elementPaint.setStyle(Paint.Style.FILL);
                        elementPaint.setColor(bgColor);
                        canvas.drawPath(path, elementPaint);
                        elementPaint.setStyle(Paint.Style.STROKE);
                        elementPaint.setColor(fgColor);
                        elementPaint.setStrokeWidth(1);
                        canvas.drawPath(path, elementPaint);

                        //清扫区域 选中时绘制顶点和缩放图标
                        if (currentMode == JMapEditMode.AddCleanArea) {
                            if (vertexs.size() > 4) {
                                elementPaint.setStyle(Paint.Style.FILL);
                                elementPaint.setColor(fgColor);
                                for (int i = 0; i < vertexs.size(); i++) {
                                    int vertexX = vertexs.get(i).get(0);
                                    int vertextY = vertexs.get(i).get(1);
                                    if (k == selectPolygonAreaIndex) {
                                        canvas.drawCircle(vertexX, vertextY, 8, elementPaint);
                                    }
                                }

                            } else {
                                elementPaint.setStrokeWidth(1);
                                elementPaint.setStrokeJoin(Paint.Join.MITER);
                                for (int i = 0; i < vertexs.size(); i++) {
                                    int vertexX = vertexs.get(i).get(0);
                                    int vertextY = vertexs.get(i).get(1);
                                    if (k == selectPolygonAreaIndex) {
                                        if (i == 2) {
                                            elementPaint.setColor(fgColor);
                                            elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                            canvas.drawCircle(vertexX, vertextY, 8, elementPaint);
                                            elementPaint.setStyle(Paint.Style.STROKE);
                                            path.reset();
                                            float scaleR = 8 / 2f; //缩放图标半边长。
                                            float scaleGapLen = 8 / 4f;
                                            path.moveTo(vertexX - scaleR, vertextY - scaleR);
                                            path.lineTo(vertexX + scaleR, vertextY + scaleR);
                                            path.moveTo(vertexX - scaleR, vertextY - scaleGapLen);
                                            path.lineTo(vertexX - scaleR, vertextY - scaleR);
                                            path.lineTo(vertexX - scaleGapLen, vertextY - scaleR);
                                            path.moveTo(vertexX + scaleGapLen, vertextY + scaleR);
                                            path.lineTo(vertexX + scaleR, vertextY + scaleR);
                                            path.lineTo(vertexX + scaleR, vertextY + scaleGapLen);
                                            elementPaint.setColor(Color.WHITE);
                                            canvas.drawPath(path, elementPaint);
                                        }
                                    }
                                }
                            }
                        }

                        textRect.set(leftC, bottomC, rightC, topC);
                        Point sweepRegionCenterPoint = getCenterOfGravityPoint(vertexs);
                        int x = sweepRegionCenterPoint.x;
                        int y = sweepRegionCenterPoint.y;
                        String tag = sweepArea.getTag();
                        String name = sweepArea.getName();
                        if (isPointPassPolygon(x, y, vertexs)) {
                            // Unlike forbidden zones, icons are chosen in all three label modes;
                            // HistoryDisplay draws no cleaning-zone labels.
                            if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SelectCleanArea) {
                                if (tag == null) {
                                    tag = "";
                                }
                                if (name == null) {
                                    name = "";
                                }
                                bitmapRect.set(x - 8, y - 8, x + 8, y + 8);
                                boolean isDrawBitmap = true;
                                if (tag.equalsIgnoreCase(kitchen)) {
                                    canvas.drawBitmap(kitchenBm, null, bitmapRect, null);
                                } else if (tag.equalsIgnoreCase(living_room)) {
                                    canvas.drawBitmap(livingRoomBm, null, bitmapRect, null);
                                } else if (tag.equalsIgnoreCase(bedroom)) {
                                    canvas.drawBitmap(bedRoomBm, null, bitmapRect, null);
                                } else if (tag.equalsIgnoreCase(book_room)) {
                                    canvas.drawBitmap(bookRoomBm, null, bitmapRect, null);
                                } else if (tag.equalsIgnoreCase(bathroom) || tag.equalsIgnoreCase(guest_bathroom)) {
                                    canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                                } else if (tag.equalsIgnoreCase(children1_room) || tag.equalsIgnoreCase(children2_room)) {
                                    canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                                } else if (tag.equalsIgnoreCase(corridor)) {
                                    canvas.drawBitmap(corrideBm, null, bitmapRect, null);
                                } else if (tag.equalsIgnoreCase(balcony)) {
                                    canvas.drawBitmap(balconyBm, null, bitmapRect, null);
                                } else {
                                    isDrawBitmap = false;
                                }
                                //绘制文字
                                if (!isDrawBitmap) tag = name;
                                elementPaint.getTextBounds(tag, 0, tag.length(), pointRect);
                                int txtWidth = pointRect.width();
                                int txtHeight = pointRect.height();
                                if (isDrawBitmap) {
                                    textRect.set(x - txtWidth, bitmapRect.bottom, x + txtWidth, bitmapRect.bottom + txtHeight * 2);
                                } else {
                                    textRect.set(x - txtWidth, y - txtHeight, x + txtWidth, y + txtHeight);
                                }
                                elementPaint.setColor(Color.WHITE);
                                elementPaint.setTextAlign(Paint.Align.CENTER);
                                elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                elementPaint.setStrokeWidth(0.1f);
                                Paint.FontMetricsInt fontMetricsInt = elementPaint.getFontMetricsInt();
                                int baseLine = (int) ((textRect.bottom + textRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
                                canvas.drawText(tag, textRect.centerX(), baseLine, elementPaint);
                            }
                        }


                        //选中的清扫区域 绘制勾选标记
                        if (currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean) {
                            if (selectPolygonAreaIds.contains(sweepArea.getId())) {
                                elementPaint.setStyle(Paint.Style.STROKE);
                                elementPaint.setStrokeWidth(1);
                                elementPaint.setColor(ColorConst.zoneSelectColor);
                                canvas.drawCircle(x, y, m10, elementPaint);
                                path.reset();
                                path.moveTo(x - m4, y);
                                path.lineTo(x - 1, y + m4);
                                path.lineTo(x + m5, y - m4);
                                canvas.drawPath(path, elementPaint);
                            }
                        }
                    }
                }
            }
        }

        if (currentMode == JMapEditMode.AddCurPoint || currentMode == JMapEditMode.HistoryDisplay) { //添加清扫位置绘图
            // Nothing is drawn while the position is still (0, 0).
            if (!pointCleanPos.equals(0, 0)) {
                // A square of side pointCleanEdgePixel centered on the position; an edge of 40 at
                // (100, 100) spans (80, 80) to (120, 120).
                float rectR = pointCleanEdgePixel / 2f;
                float leftT = pointCleanPos.x - rectR;
                float topT = pointCleanPos.y - rectR;
                float rightT = pointCleanPos.x + rectR;
                float bottomT = pointCleanPos.y + rectR;
                float circleX = pointCleanPos.x;
                float circleY = pointCleanPos.y;
                path.reset();
                path.moveTo(leftT, topT);
                path.lineTo(rightT, topT);
                path.lineTo(rightT, bottomT);
                path.lineTo(leftT, bottomT);
                path.close();
                elementPaint.setStyle(Paint.Style.FILL);
                elementPaint.setColor(ColorConst.pointCleanBgColor);
                canvas.drawPath(path, elementPaint);
                elementPaint.setColor(Color.WHITE);
                // White drop shape made of two quadratic curves, running from 2 pixels below the
                // top edge to 3 pixels above the bottom edge and bulging toward the left and right
                // edges; in the example above it runs from (100, 82) to (100, 117).
                path.reset();
                path.moveTo(circleX, topT + 2);
                path.quadTo(leftT, topT + 4, circleX, bottomT - 3);
                path.quadTo(rightT, topT + 4, circleX, topT + 2);
                path.close();
                canvas.drawPath(path, elementPaint);
                elementPaint.setColor(ColorConst.pointCleanHoloColor);
                // The circle center sits one eighth of the edge above the position, because
                // ((bottom + y) / 2 - y) / 2 is a quarter of the half edge; an edge of 40 at (100,
                // 100) gives a center of (100, 95) and a radius of 4.
                canvas.drawCircle(circleX, circleY - ((bottomT + circleY) / 2 - circleY) / 2, pointCleanEdgePixel / 10f, elementPaint);
            }
        }

    }

}
