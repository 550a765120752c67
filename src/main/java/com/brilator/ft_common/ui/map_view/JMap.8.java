package com.brilator.ft_common.ui.map_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.magic.protocol.Toggleable;
import java.util.List;

/**
 * Map surface that draws room labels and the split line. Every draw step shares elementPaint and
 * path, so each step sets the paint state it needs and clears any shadow or path effect it added.
 */
public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {
    private AreaInfoProperty areaInfoProperty;
    private Bitmap balconyBm;
    private Bitmap balconyBm2;
    private Bitmap bathRoomBm;
    private Bitmap bathRoomBm2;
    private Bitmap bedRoomBm;
    private Bitmap bedRoomBm2;
    private RectF bitmapRect;
    private Bitmap bookRoomBm;
    private Bitmap bookRoomBm2;
    private Bitmap childRoomBm;
    private Bitmap childRoomBm2;
    private Bitmap corrideBm;
    private Bitmap corrideBm2;
    private DashPathEffect dashPathEffect;
    private Paint elementPaint;
    private Bitmap kitchenBm;
    private Bitmap kitchenBm2;
    private Bitmap livingRoomBm;
    private Bitmap livingRoomBm2;
    private int m10;
    private float m2_5;
    private int m5;
    private Path path;
    private Rect pointRect;
    private RectF shadowRect;
    private RectF textRect;
    private int vertexPointLen;
    private final float[] f;
    private final List<AutoAreaValue> areaBeansList;
    private final PointF start;
    private final PointF end;
    private JMapEditMode currentMode;
    private boolean isDrawLineFinished;
    private final List<Integer> selectSplitAreaIds;

    /**
     * Draws one label per area, only in the label-showing edit modes. Selected areas get the "2"
     * icon set and a label with a coloured check circle; all other areas get a plain label.
     */
    private void drawText(Canvas canvas) {
        if (currentMode != JMapEditMode.AreaInfo && currentMode != JMapEditMode.SplitAreaClean && currentMode != JMapEditMode.Split
                && currentMode != JMapEditMode.SelectSplitArea && currentMode != JMapEditMode.Combine && currentMode != JMapEditMode.Rename) {
            return;
        }
        //region 区域
        if (this.areaBeansList != null && areaBeansList.size() > 0) {
            for (AutoAreaValue checkItem : areaBeansList) {
                // In Split mode a selected area gets no label at all.
                if (currentMode == JMapEditMode.Split && selectSplitAreaIds.contains(checkItem.getId())) {
                    continue;
                }
                List<Integer> pos = checkItem.getPos();
                // getPos() must hold at least two entries, or get(1) throws.
                Point point = getAfterCanvasScaleAndTransPos(pos.get(0), pos.get(1));
                int x = point.x, y = point.y;

                String roomName = "", icon = "";
                if (areaInfoProperty != null && null != areaInfoProperty.getAutoAreaValue()) {
                    // Both id checks below are the same, so the loop stops at the first matching
                    // id. Icon and roomName always come from that same entry.
                    for (AutoAreaValue item : areaInfoProperty.getAutoAreaValue()) {
                        if (item.getId() == checkItem.getId()) {
                            String r = item.getTag();
                            // A tag made only of digits is replaced by the name. A null tag passes
                            // isEmpty, so icon can end up null here.
                            if (!TextUtils.isEmpty(r) && TextUtils.isDigitsOnly(r)) {
                                r = item.getName();
                            }
                            icon = r;
                        }
                        if (item.getId() == checkItem.getId()) {
                            roomName = item.getName();
                            // An empty name, or the default "Room" + id, shows the bare id. For
                            // example, id 3 named "Room3" shows "3".
                            if (TextUtils.isEmpty(roomName) || roomName.equals("Room" + checkItem.getId())) {
                                roomName = checkItem.getId() + "";
                            }
                            break;
                        }
                    }
                }

                // Localized names are looked up again for each area. The tag is compared to them
                // without regard to case.
                String kitchen = Res.string(com.brilator.ft_resources.R.string.kitchen);
                String livingRoom = Res.string(com.brilator.ft_resources.R.string.living_room);
                String bedRoom = Res.string(com.brilator.ft_resources.R.string.bedroom);
                String bathRoom = Res.string(com.brilator.ft_resources.R.string.bathroom);
                String bathRoom2 = Res.string(com.brilator.ft_resources.R.string.guest_bathroom);
                String studyRoom = Res.string(com.brilator.ft_resources.R.string.book_room);
                String balconyRoom = Res.string(com.brilator.ft_resources.R.string.balcony);
                String childRoom1 = Res.string(com.brilator.ft_resources.R.string.children_room1);
                String childRoom2 = Res.string(com.brilator.ft_resources.R.string.children_room2);
                String corridor = Res.string(com.brilator.ft_resources.R.string.corridor);
                // The icon is a 16x16 box centred on the area position. For example, an area at
                // (100, 50) gives (92, 42, 108, 58).
                bitmapRect.set(x - 8, y - 8, x + 8, y + 8);
                boolean flag = false;
                int l;
                if (selectSplitAreaIds.contains(checkItem.getId())) {
                    // A null tag becomes empty here, so equalsIgnoreCase and getTextBounds never
                    // see null.
                    if (icon == null) icon = "";
                    if (icon.equalsIgnoreCase(kitchen)) {
                        flag = true;
                        canvas.drawBitmap(kitchenBm2, null, bitmapRect, null);
                    } else if (icon.equalsIgnoreCase(livingRoom)) {
                        canvas.drawBitmap(livingRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bedRoom)) {
                        canvas.drawBitmap(bedRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bathRoom)) {
                        canvas.drawBitmap(bathRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bathRoom2)) {
                        canvas.drawBitmap(bathRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(studyRoom)) {
                        canvas.drawBitmap(bookRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(balconyRoom)) {
                        canvas.drawBitmap(balconyBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(childRoom1)) {
                        canvas.drawBitmap(childRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(childRoom2)) {
                        canvas.drawBitmap(childRoomBm2, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(corridor)) {
                        canvas.drawBitmap(corrideBm2, null, bitmapRect, null);
                        flag = true;
                    }
                    // With no matching icon, the label shows the room name and is centred on the
                    // position instead of placed under the icon.
                    if (!flag) icon = roomName;
                    elementPaint.getTextBounds(icon, 0, icon.length(), pointRect);
                    l = pointRect.height();
                    float labelWidth = pointRect.width();
                    // The width leaves room for the check circle. For example, text 40 wide and 10
                    // high with m10 = 10 gives 40 + 20 + 10 = 70.
                    labelWidth += l * 2f;
                    labelWidth += m10;
                    if (flag) {
                        // Both layouts are 2.4 text heights tall. Under an icon the label spans
                        // bottom + 1.2h to bottom + 3.6h. Without an icon it spans y - 1.2h to y +
                        // 1.2h.
                        textRect.set(x - labelWidth / 2, bitmapRect.bottom + l * 1.2f, x + labelWidth / 2, bitmapRect.bottom + l * 3 * 1.2f);
                    } else {
                        textRect.set(x - labelWidth / 2, y - l * 1.2f, x + labelWidth / 2, y + l * 1.2f);
                    }
                    //边框
                    float rX = m5;
                    // The shadow applies only to this border pass. It is cleared before the white
                    // fill and the text are drawn with the same paint.
                    elementPaint.setShadowLayer(4, 0, 0, ColorConst.roomNameBorder);
                    path.reset();
                    // The border shape is 0.5 larger on each side than the white fill drawn over
                    // it, so a half-pixel wallColor edge stays visible.
                    shadowRect.set(textRect.left - 0.5f, textRect.top - 0.5f, textRect.right + 0.5f, textRect.bottom + 0.5f);
                    // Rounded rectangle with corner radius rX and a downward pointer at the bottom
                    // centre. The steps go clockwise from the top-left corner.
                    path.moveTo(shadowRect.left, shadowRect.top + rX);
                    path.quadTo(shadowRect.left, shadowRect.top, shadowRect.left + rX, shadowRect.top);
                    path.lineTo(shadowRect.right - rX, shadowRect.top);
                    path.quadTo(shadowRect.right, shadowRect.top, shadowRect.right, shadowRect.top + rX);
                    path.lineTo(shadowRect.right, shadowRect.bottom - rX);
                    path.quadTo(shadowRect.right, shadowRect.bottom, shadowRect.right - rX, shadowRect.bottom);
                    path.lineTo(shadowRect.centerX() + rX + 0.5f, shadowRect.bottom);
                    path.lineTo(shadowRect.centerX(), shadowRect.bottom + rX + 0.5f);
                    path.lineTo(shadowRect.centerX() - rX - 0.5f, shadowRect.bottom);
                    path.lineTo(shadowRect.left + rX, shadowRect.bottom);
                    path.quadTo(shadowRect.left, shadowRect.bottom, shadowRect.left, shadowRect.bottom - rX);
                    path.close();
                    elementPaint.setStyle(Paint.Style.FILL);
                    elementPaint.setColor(ColorConst.wallColor);
                    canvas.drawPath(path, elementPaint);
                    elementPaint.setShadowLayer(0, 0, 0, ColorConst.roomNameBorder);
                    //中间
                    elementPaint.setStyle(Paint.Style.FILL);
                    elementPaint.setColor(Color.WHITE);
                    path.reset();
                    path.moveTo(textRect.left, textRect.top + rX);
                    path.quadTo(textRect.left, textRect.top, textRect.left + rX, textRect.top);
                    path.lineTo(textRect.right - rX, textRect.top);
                    path.quadTo(textRect.right, textRect.top, textRect.right, textRect.top + rX);
                    path.lineTo(textRect.right, textRect.bottom - rX);
                    path.quadTo(textRect.right, textRect.bottom, textRect.right - rX, textRect.bottom);
                    path.lineTo(textRect.centerX() + rX, textRect.bottom);
                    path.lineTo(textRect.centerX(), textRect.bottom + rX);
                    path.lineTo(textRect.centerX() - rX, textRect.bottom);
                    path.lineTo(textRect.left + rX, textRect.bottom);
                    path.quadTo(textRect.left, textRect.bottom, textRect.left, textRect.bottom - rX);
                    path.close();
                    canvas.drawPath(path, elementPaint);

                    float r = l / 2f;
                    elementPaint.setStyle(Paint.Style.FILL);
                    elementPaint.setColor(Color.WHITE);
                    // Colour is indexed by id - 1. Ids must run from 1 up to the length of
                    // mapSelectColor, or this throws.
                    elementPaint.setColor(ColorConst.mapSelectColor[checkItem.getId() - 1]);
                    // Circle of radius l / 1.5, drawn just inside the left edge. r = l / 2 sizes
                    // the check mark inside it.
                    float cX = textRect.left + l + m2_5;
                    canvas.drawCircle(cX, textRect.centerY(), l / 1.5f, elementPaint);
                    Paint.FontMetricsInt fontMetrics2 = elementPaint.getFontMetricsInt();

                    elementPaint.setStyle(Paint.Style.STROKE);
                    elementPaint.setStrokeWidth(1);
                    elementPaint.setColor(Color.WHITE);
                    path.reset();
                    // Three-point white stroke forming a check mark, placed relative to the circle
                    // centre and r.
                    path.moveTo(cX - r + r / 3f, textRect.centerY());
                    path.lineTo(cX - r / 3f, textRect.centerY() + r - r / 3f);
                    path.lineTo(cX + 0.8f * r, textRect.centerY() - r / 2f);
                    canvas.drawPath(path, elementPaint);

                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(0.1f);
                    elementPaint.setColor(Color.GRAY);
                    // l now holds the text baseline that centres the text vertically. For example,
                    // top 100, bottom 124, fm.top -11, fm.bottom 3 gives (224 - 3 + 11) / 2 = 116.
                    l = (int) ((textRect.bottom + textRect.top - fontMetrics2.bottom - fontMetrics2.top) / 2);
                    // The text centre is shifted right by r + m2_5 so the text clears the check
                    // circle.
                    canvas.drawText(icon, textRect.centerX() + r + m2_5, l, elementPaint);
                } else {
                    if (icon == null) icon = "";
                    if (icon.equalsIgnoreCase(kitchen)) {
                        flag = true;
                        canvas.drawBitmap(kitchenBm, null, bitmapRect, null);
                    } else if (icon.equalsIgnoreCase(livingRoom)) {
                        canvas.drawBitmap(livingRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bedRoom)) {
                        canvas.drawBitmap(bedRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bathRoom)) {
                        canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(bathRoom2)) {
                        canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(studyRoom)) {
                        canvas.drawBitmap(bookRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(balconyRoom)) {
                        canvas.drawBitmap(balconyBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(childRoom1)) {
                        canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(childRoom2)) {
                        canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                        flag = true;
                    } else if (icon.equalsIgnoreCase(corridor)) {
                        canvas.drawBitmap(corrideBm, null, bitmapRect, null);
                        flag = true;
                    }
                    if (!flag) icon = roomName;
                    elementPaint.getTextBounds(icon, 0, icon.length(), pointRect);
                    // The unselected label is the text width plus m5, with 5 more on each side. No
                    // room is kept for a circle.
                    l = pointRect.width();
                    l += m5;
                    int h = pointRect.height();
                    if (flag) {
                        textRect.set(x - l / 2f - 5, bitmapRect.bottom + h * 1.2f, x + l / 2f + 5, bitmapRect.bottom + h * 3 * 1.2f);
                    } else {
                        textRect.set(x - l / 2f - 5, y - h * 1.2f, x + l / 2f + 5, y + h * 1.2f);
                    }
                    //边框
                    elementPaint.setShadowLayer(4, 0, 0, ColorConst.wallColor);
                    path.reset();
                    shadowRect.set(textRect.left - 0.5f, textRect.top - 0.5f, textRect.right + 0.5f, textRect.bottom + 0.5f);
                    path.moveTo(shadowRect.left, shadowRect.top + 5);
                    path.quadTo(shadowRect.left, shadowRect.top, shadowRect.left + 5, shadowRect.top);
                    path.lineTo(shadowRect.right - 5, shadowRect.top);
                    path.quadTo(shadowRect.right, shadowRect.top, shadowRect.right, shadowRect.top + 5);
                    path.lineTo(shadowRect.right, shadowRect.bottom - 5);
                    path.quadTo(shadowRect.right, shadowRect.bottom, shadowRect.right - 5, shadowRect.bottom);
                    path.lineTo(shadowRect.centerX() + 5 + 0.5f, shadowRect.bottom);
                    path.lineTo(shadowRect.centerX(), shadowRect.bottom + 5 + 0.5f);
                    path.lineTo(shadowRect.centerX() - 5 - 0.5f, shadowRect.bottom);
                    path.lineTo(shadowRect.left + 5, shadowRect.bottom);
                    path.quadTo(shadowRect.left, shadowRect.bottom, shadowRect.left, shadowRect.bottom - 5);
                    path.close();
                    elementPaint.setStyle(Paint.Style.FILL);
                    elementPaint.setColor(ColorConst.wallColor);
                    canvas.drawPath(path, elementPaint);

                    elementPaint.setShadowLayer(0, 0, 0, ColorConst.wallColor);
                    elementPaint.setColor(Color.WHITE);
                    elementPaint.setStyle(Paint.Style.FILL);
                    //中间
                    path.reset();
                    path.moveTo(textRect.left, textRect.top + 5);
                    path.quadTo(textRect.left, textRect.top, textRect.left + 5, textRect.top);
                    path.lineTo(textRect.right - 5, textRect.top);
                    path.quadTo(textRect.right, textRect.top, textRect.right, textRect.top + 5);
                    path.lineTo(textRect.right, textRect.bottom - 5);
                    path.quadTo(textRect.right, textRect.bottom, textRect.right - 5, textRect.bottom);
                    path.lineTo(textRect.centerX() + 5, textRect.bottom);
                    path.lineTo(textRect.centerX(), textRect.bottom + 5);
                    path.lineTo(textRect.centerX() - 5, textRect.bottom);
                    path.lineTo(textRect.left + 5, textRect.bottom);
                    path.quadTo(textRect.left, textRect.bottom, textRect.left, textRect.bottom - 5);
                    path.close();
                    canvas.drawPath(path, elementPaint);

                    elementPaint.setColor(Color.GRAY);
                    elementPaint.setTextAlign(Paint.Align.CENTER);
                    elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    elementPaint.setStrokeWidth(0.1f);
                    Paint.FontMetricsInt fontMetrics = elementPaint.getFontMetricsInt();
                    l = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    canvas.drawText(icon, textRect.centerX(), l, elementPaint);
                }
            }
        }
        //endregion
    }

    /**
     * Solid red line, drawn only in Split mode once the line is finished and at least one area is
     * selected. A zero-length line is skipped.
     */
    private void drawSplitLine(Canvas canvas) {
        if (currentMode != JMapEditMode.Split) {
            return;
        }
        if (isDrawLineFinished && selectSplitAreaIds.size() > 0) {
            if (start.equals(end)) {
                return;
            }
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.STROKE);
            elementPaint.setStrokeWidth(1);
            // The paint's path effect is not set here. The line stays solid only because
            // drawDragLine clears the dash after using it.
            canvas.drawLine(start.x, start.y, end.x, end.y, elementPaint);
        }
    }

    private void drawDragLine(Canvas canvas) {
        if (currentMode != JMapEditMode.Split) {
            return;
        }
        // A coordinate of exactly 0 counts as unset, so nothing is drawn while either end lies on
        // the left or top edge.
        if (start.x == 0 || start.y == 0 || end.x == 0 || end.y == 0) {
            return;
        }
        if (selectSplitAreaIds.size() > 0) {
            if (start.equals(end)) {
                return;
            }
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.STROKE);
            // Dash width and end-dot size both scale with vertexPointLen. The dot radius is
            // vertexPointLen / 1.5.
            elementPaint.setStrokeWidth(vertexPointLen / 5f);
            elementPaint.setPathEffect(dashPathEffect);
            path.reset();
            path.moveTo(start.x, start.y);
            path.lineTo(end.x, end.y);
            canvas.drawPath(path, elementPaint);
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.FILL);
            // The dash must be cleared before the dots are filled and before other steps reuse
            // elementPaint.
            elementPaint.setPathEffect(null);
            float r = vertexPointLen / 1.5f;
            canvas.drawCircle(start.x, start.y, r, elementPaint);
            canvas.drawCircle(end.x, end.y, r, elementPaint);
        }
    }

}
