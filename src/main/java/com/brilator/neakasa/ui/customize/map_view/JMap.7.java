/*
 * Draws the overlay layers of a robot map on a SurfaceView: an icon and a bubble label for each
 * area, the split line and its drag handles, and the robot marker with its heading. Each draw
 * method first checks currentMode and draws nothing when the mode does not apply, so the same
 * sequence of calls can run in every mode. All of them reuse one Paint, one Path and the rect
 * fields as scratch state, so each method sets its own colour, style and stroke before drawing and
 * they must run one after another on the same thread. Area data comes from areaBeansList and
 * areaInfoProperty, selection from selectSplitAreaIds, and robot position from the x,y pairs in
 * tracePath.
 */
package com.brilator.neakasa.ui.customize.map_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilator.neakasa.R;
import com.brilator.neakasa.data.global.ColorConst;
import com.brilator.neakasa.data.map.AreaBean;
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty;
import com.brilator.neakasa.data.model.iot_property.AutoAreaValue;
import com.brilator.neakasa.util.multi_language.Res;
import com.brilator.sakura.widgets.Tintable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JMap extends SurfaceView implements SurfaceHolder.Callback, Tintable {
    private Path path;
    private RectF textRect;
    private RectF bitmapRect;
    private Rect pointRect;
    /**
     * Used both as the corner radius of the label bubble and as the size of its bottom pointer,
     * and in the unselected label as extra width padding.
     */
    private int m3;

    /**
     * Each room type has two icons; the fields ending in 2 are drawn for areas in
     * selectSplitAreaIds, the others for unselected areas.
     */
    private Bitmap kitchenBm, livingRoomBm, bedRoomBm, bathRoomBm, bookRoomBm, balconyBm, childRoomBm, corrideBm, bathRoomBm2, balconyBm2, bedRoomBm2
            , bookRoomBm2, childRoomBm2, corrideBm2, kitchenBm2, livingRoomBm2;

    /**
     * While true, drawIcon returns before drawing the robot marker.
     */
    private boolean isCharging = false;

    private final float[] f = new float[9];
    private Paint elementPaint;
    private AreaInfoProperty areaInfoProperty;
    /**
     * A copy-on-write list lets drawText iterate over a snapshot, so replacing areas while a frame
     * is drawn does not throw ConcurrentModificationException.
     */
    private final List<AreaBean> areaBeansList = new CopyOnWriteArrayList<>();
    /**
     * Flat list of alternating x and y world coordinates; the last pair is the current robot
     * position and the pair before it is the previous one.
     */
    private final List<Integer> tracePath = new ArrayList<>();
    /**
     * Split line endpoints in canvas coordinates; drawDragLine treats a zero coordinate as not yet
     * set.
     */
    PointF start = new PointF(0.0F, 0.0F);
    PointF end = new PointF(0.0F, 0.0F);
    private JMapEditMode currentMode = JMapEditMode.None;
    /**
     * Only when this is true does drawSplitLine draw the final red line.
     */
    boolean isDrawLineFinished = false;
    /**
     * Areas chosen for splitting; membership selects the icon variant and label style, and both
     * line methods draw nothing while it is empty.
     */
    private final List<Integer> selectSplitAreaIds = new ArrayList<>();


    /**
     * Runs only in the area-labelling and editing modes; for each area it looks up a tag and
     * display name, draws a matching 16-pixel icon at the area centre and a bubble label below it,
     * or centres the label on the area when no icon matches.
     */
    private void drawText(Canvas canvas) {
        if (currentMode == JMapEditMode.AreaInfo || currentMode == JMapEditMode.SplitAreaClean || currentMode == JMapEditMode.Split
                || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Rename) {
            if (areaBeansList != null && areaBeansList.size() > 0) {
                Point point;
                for (AreaBean areaBean : areaBeansList) {
                    point = areaBean.getCenterPoint();
                    String name = "";
                    String areaName = "";
                    int x = point.x;
                    int y = point.y;
                    // The icon square is centred on the area centre; centre (100, 50) gives (92,
                    // 42, 108, 58).
                    bitmapRect.set(x - 8f, y - 8f, x + 8f, y + 8f);
                    // name: the room tag (used to pick an icon); areaName: the label shown when no icon matches
                    if (areaInfoProperty != null && areaInfoProperty.getAutoAreaValue() != null) {
                        for (AutoAreaValue value : areaInfoProperty.getAutoAreaValue()) {
                            // A tag made only of digits cannot name a room, so the area's display
                            // name is used in its place for icon matching.
                            if (value.getId() == areaBean.getAreaId()) {
                                name = value.getTag();
                                if (!TextUtils.isEmpty(name) && TextUtils.isDigitsOnly(name)) {
                                    name = value.getName();
                                }
                            }
                            if (value.getId() == areaBean.getAreaId()) {
                                areaName = value.getName();
                                // An empty name or the default form "Room" plus the id collapses
                                // to the bare id, so area 3 named "Room3" is labelled "3".
                                if (TextUtils.isEmpty(areaName) || areaName.equals("Room" + areaBean.getAreaId())) {
                                    areaName = String.valueOf(areaBean.getAreaId());
                                }
                                // Stops at the first entry with this id, so a later entry with the
                                // same id is never read.
                                break;
                            }
                        }
                    }
                    boolean hasIcon = true;

                    // Icons are matched by case-insensitive comparison with these localized
                    // strings, so a tag in another language finds no icon and the label falls back
                    // to areaName.
                    String kitchen = Res.string(R.string.kitchen);
                    String livingRoom = Res.string(R.string.living_room);
                    String bedroom = Res.string(R.string.bedroom);
                    String bathroom = Res.string(R.string.bathroom);
                    String guestBathroom = Res.string(R.string.guest_bathroom);
                    String bookRoom = Res.string(R.string.book_room);
                    String balcony = Res.string(R.string.balcony);
                    String childrenRoom1 = Res.string(R.string.children_room1);
                    String childrenRoom2 = Res.string(R.string.children_room2);
                    String corridor = Res.string(R.string.corridor);

                    if (selectSplitAreaIds.contains(areaBean.getAreaId())) {
                        if (name.equalsIgnoreCase(kitchen)) {
                            canvas.drawBitmap(kitchenBm2, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(livingRoom)) {
                            canvas.drawBitmap(livingRoomBm2, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(bedroom)) {
                            canvas.drawBitmap(bedRoomBm2, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(bathroom)) {
                            canvas.drawBitmap(bathRoomBm2, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(guestBathroom)) {
                            canvas.drawBitmap(bathRoomBm2, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(bookRoom)) {
                            canvas.drawBitmap(bookRoomBm2, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(balcony)) {
                            canvas.drawBitmap(balconyBm2, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(childrenRoom1)) {
                            canvas.drawBitmap(childRoomBm2, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(childrenRoom2)) {
                            canvas.drawBitmap(childRoomBm2, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(corridor)) {
                            canvas.drawBitmap(corrideBm2, null, bitmapRect, null);
                        } else {
                            hasIcon = false;
                        }

                        if (!hasIcon) {
                            name = areaName;
                        }

                        // pointRect receives the measured text bounds; only its width and height
                        // are used.
                        elementPaint.getTextBounds(name, 0, name.length(), pointRect);
                        int textWidth = pointRect.width() + 2;
                        int textHeight = pointRect.height();
                        if (hasIcon) {
                            // With an icon the box sits below it, from one to three text heights
                            // under the icon. Icon bottom 58, centre x 100, text 30 by 10 gives
                            // textWidth 32 and the box (79, 68, 121, 88).
                            textRect.set(x - textWidth / 2.0f - 5, bitmapRect.bottom + textHeight, x + textWidth / 2.0f + 5, bitmapRect.bottom + textHeight * 3);
                        } else {
                            // Without an icon the box is centred vertically on the area centre and
                            // is two text heights tall.
                            textRect.set(x - textWidth / 2.0f - 5, y - textHeight, x + textWidth / 2.0f + 5, y + textHeight);
                        }
                        elementPaint.setStyle(Paint.Style.FILL);
                        elementPaint.setColor((Color.WHITE));
                        // Builds a bubble with corners rounded by quadTo at radius m3 and a
                        // triangular pointer at the bottom centre whose tip lies m3 below the box.
                        path.reset();
                        path.moveTo(textRect.left, textRect.top + m3);
                        path.quadTo(textRect.left, textRect.top, textRect.left + m3, textRect.top);
                        path.lineTo(textRect.right - m3, textRect.top);
                        path.quadTo(textRect.right, textRect.top, textRect.right, textRect.top + m3);
                        path.lineTo(textRect.right, textRect.bottom - m3);
                        path.quadTo(textRect.right, textRect.bottom, textRect.right - m3, textRect.bottom);
                        path.lineTo(textRect.centerX() + m3, textRect.bottom);
                        path.lineTo(textRect.centerX(), textRect.bottom + m3);
                        path.lineTo(textRect.centerX() - m3, textRect.bottom);
                        path.lineTo(textRect.left + m3, textRect.bottom);
                        path.quadTo(textRect.left, textRect.bottom, textRect.left, textRect.bottom - m3);
                        path.close();
                        canvas.drawPath(path, elementPaint);
                        // The area id indexes the colour table at id minus one, so ids must be at
                        // least 1 and no larger than the table length.
                        elementPaint.setColor(ColorConst.mapSelectColor[areaBean.getAreaId() - 1]);
                        // The coloured dot sits in the 5-pixel left padding of the selected label.
                        canvas.drawCircle(textRect.left + 5, textRect.centerY(), 4, elementPaint);

                        Paint.FontMetricsInt fontMetricsInt = elementPaint.getFontMetricsInt();
                        elementPaint.setStyle(Paint.Style.STROKE);
                        elementPaint.setStrokeWidth(1f);
                        elementPaint.setColor(Color.WHITE);
                        // A short white stroke path over the dot draws a check mark for selected
                        // areas.
                        path.reset();
                        path.moveTo(textRect.left + 2.5f, textRect.centerY());
                        path.lineTo(textRect.left + 4, textRect.bottom - textHeight / 2.0f - 1);
                        path.lineTo(textRect.left + 7.5f, textRect.top + textHeight / 2.0f + 1);
                        canvas.drawPath(path, elementPaint);

                        elementPaint.setTextAlign(Paint.Align.CENTER);
                        elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        elementPaint.setStrokeWidth(0.1f);
                        elementPaint.setColor((Color.GRAY));
                        // Centres the text vertically in the box: with top 68, bottom 88, font top
                        // -10 and bottom 3, the baseline is (156 - 3 + 10) / 2 = 81.
                        int baseline = (int) ((textRect.bottom + textRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
                        // This x equals the area centre plus 4, shifting the text right to clear
                        // the dot.
                        canvas.drawText(name, textRect.right - textWidth / 2.0f - 1, baseline, elementPaint);
                    } else {
                        if (name.equalsIgnoreCase(kitchen)) {
                            canvas.drawBitmap(kitchenBm, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(livingRoom)) {
                            canvas.drawBitmap(livingRoomBm, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(bedroom)) {
                            canvas.drawBitmap(bedRoomBm, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(bathroom)) {
                            canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(guestBathroom)) {
                            canvas.drawBitmap(bathRoomBm, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(bookRoom)) {
                            canvas.drawBitmap(bookRoomBm, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(balcony)) {
                            canvas.drawBitmap(balconyBm, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(childrenRoom1)) {
                            canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(childrenRoom2)) {
                            canvas.drawBitmap(childRoomBm, null, bitmapRect, null);
                        } else if (name.equalsIgnoreCase(corridor)) {
                            canvas.drawBitmap(corrideBm, null, bitmapRect, null);
                        } else {
                            hasIcon = false;
                        }
                        if (!hasIcon) {
                            name = areaName;
                        }
                        elementPaint.getTextBounds(name, 0, name.length(), pointRect);
                        // Unselected labels use m3 as width padding and 3-pixel side margins, and
                        // have no dot or check mark.
                        int textWidth = pointRect.width() + m3;
                        int textHeight = pointRect.height();
                        if (hasIcon) {
                            textRect.set(x - textWidth / 2.0f - 3, bitmapRect.bottom + textHeight, x + textWidth / 2.0f + 3, bitmapRect.bottom + textHeight * 3);
                        } else {
                            textRect.set(x - textWidth / 2.0f - 3, y - textHeight, x + textWidth / 2.0f + 3, y + textHeight);
                        }

                        elementPaint.setColor((Color.WHITE));
                        elementPaint.setStyle(Paint.Style.FILL);

                        path.reset();
                        path.moveTo(textRect.left, textRect.top + m3);
                        path.quadTo(textRect.left, textRect.top, textRect.left + m3, textRect.top);
                        path.lineTo(textRect.right - m3, textRect.top);
                        path.quadTo(textRect.right, textRect.top, textRect.right, textRect.top + m3);
                        path.lineTo(textRect.right, textRect.bottom - m3);
                        path.quadTo(textRect.right, textRect.bottom, textRect.right - m3, textRect.bottom);
                        path.lineTo(textRect.centerX() + m3, textRect.bottom);
                        path.lineTo(textRect.centerX(), textRect.bottom + m3);
                        path.lineTo(textRect.centerX() - m3, textRect.bottom);
                        path.lineTo(textRect.left + m3, textRect.bottom);
                        path.quadTo(textRect.left, textRect.bottom, textRect.left, textRect.bottom - m3);
                        path.close();
                        canvas.drawPath(path, elementPaint);
                        elementPaint.setColor(Color.GRAY);
                        elementPaint.setTextAlign(Paint.Align.CENTER);
                        elementPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        elementPaint.setStrokeWidth(0.1f);
                        Paint.FontMetricsInt fontMetricsInt = elementPaint.getFontMetricsInt();
                        int baseline = (int) ((textRect.bottom + textRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
                        // Unselected text is centred horizontally in the box, since there is no
                        // dot to avoid.
                        canvas.drawText(name, textRect.centerX(), baseline, elementPaint);
                    }
                }
            }
        }
    }

    /**
     * Draws the committed split line in red once dragging has finished, provided an area is
     * selected and the endpoints differ.
     */
    private void drawSplitLine(Canvas canvas) {
        if (currentMode != JMapEditMode.Split) {
            return;
        }
        if (isDrawLineFinished && selectSplitAreaIds.size() > 0 && !start.equals(end)) {
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.STROKE);
            float strokeWidth = 1f;
            elementPaint.setStrokeWidth(strokeWidth);
            canvas.drawLine(start.x, start.y, end.x, end.y, elementPaint);
        }
    }

    /**
     * Draws the line being dragged, with round handles at both ends; it does not check
     * isDrawLineFinished, so in Split mode it draws whenever both endpoints are set.
     */
    private void drawDragLine(Canvas canvas) {
        if (currentMode != JMapEditMode.Split) {
            return;
        }

        // Any zero coordinate counts as unset, so an endpoint lying on the canvas x or y axis also
        // hides the line.
        if (start.x != 0 && start.y != 0 && end.x != 0 && end.y != 0 && selectSplitAreaIds.size() > 0 && !start.equals(end)) {
            elementPaint.setColor(Color.WHITE);
            elementPaint.setStyle(Paint.Style.STROKE);
            elementPaint.setStrokeWidth(1.2f);
            canvas.drawLine(start.x, start.y, end.x, end.y, elementPaint);
            elementPaint.setColor(ColorConst.sweepOnceColorSolid);
            elementPaint.setStyle(Paint.Style.FILL);
            // A radius-2 coloured circle under a radius-1.5 white circle leaves a thin coloured
            // ring as each handle.
            canvas.drawCircle(start.x, start.y, 2, elementPaint);
            canvas.drawCircle(end.x, end.y, 2, elementPaint);
            elementPaint.setColor(Color.WHITE);
            canvas.drawCircle(start.x, start.y, 1.5f, elementPaint);
            canvas.drawCircle(end.x, end.y, 1.5f, elementPaint);
        }
    }


    // 绘制机器人图标
    private void drawIcon(Canvas canvas) {
        // The robot marker appears only in the viewing, cleaning, point-adding, forbidden-area and
        // history modes.
        if (currentMode != JMapEditMode.None && currentMode != JMapEditMode.SplitAreaClean && currentMode != JMapEditMode.AreaClean
                && currentMode != JMapEditMode.AddCurPoint && currentMode != JMapEditMode.AddForbidArea && currentMode != JMapEditMode.HistoryDisplay) {
            return;
        }
        if (isCharging) return;
        // Zero stands for no position; the marker is skipped if the current point stays at (0, 0).
        int curX = 0, curY = 0, befX = 0, befY = 0;
        if (tracePath.size() >= 2) {
            // The last two entries are the current x and y; with at least four entries the two
            // before them give the previous position.
            Integer curXInteger = tracePath.get(tracePath.size() - 2);
            Integer curYInteger = tracePath.get(tracePath.size() - 1);
            if (curXInteger != null && curYInteger != null) {
                Point elementPoint = convertWorldLocToCanvasLoc(curXInteger, curYInteger);
                Point curPoint = getAfterCanvasScaleAndTransPos(elementPoint.x, elementPoint.y);
                curX = curPoint.x;
                curY = curPoint.y;
            }
            if (tracePath.size() >= 4) {
                Integer befXInteger = tracePath.get(tracePath.size() - 4);
                Integer befYInteger = tracePath.get(tracePath.size() - 3);
                if (befXInteger != null && befYInteger != null) {
                    Point elementPoint = convertWorldLocToCanvasLoc(befXInteger, befYInteger);
                    Point befPoint = getAfterCanvasScaleAndTransPos(elementPoint.x, elementPoint.y);
                    befX = befPoint.x;
                    befY = befPoint.y;
                }
            }
        }
        if (curX == 0 && curY == 0) {
            return;
        }
        // Heading comes from comparing the previous and current screen positions in eight
        // directions; previous (10, 10) and current (20, 20) give -45. A straight move downwards
        // gives 0 and a move right gives -90.
        int degree = 0;
        // With fewer than four entries, or a previous coordinate of zero, the heading stays 0.
        if (befX != 0 && befY != 0) {
            if (befX == curX) {
                if (curY > befY) {
                    degree = 0;
                } else {
                    degree = 180;
                }
            } else if (befY == curY) {
                if (curX > befX) {
                    degree = -90;
                } else {
                    degree = 90;
                }
            } else {
                // Both coordinates differ in this branch, so exactly one of the four diagonal
                // cases matches.
                if (curX > befX && curY < befY) {
                    degree = -135;
                }
                if (curX > befX && curY > befY) {
                    degree = -45;
                }
                if (curX < befX && curY < befY) {
                    degree = 135;
                }
                if (curX < befX && curY > befY) {
                    degree = 45;
                }
            }
        }
        // The marker is drawn with radius 24 around the current position.
        drawIconByPointAndAngle(canvas, degree, 24, curX, curY);
    }

    /**
     * Draws the robot marker rotated by degree around (x, y); save and restore keep the rotation
     * from affecting later drawing on this canvas.
     */
    private void drawIconByPointAndAngle(Canvas canvas, int degree, float radius, int x, int y) {
        elementPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        // The scan wedge extends 4 pixels past the body, radius 28 for a radius of 24.
        bitmapRect.set(x - radius - 4, y - radius - 4, x + radius + 4, y + radius + 4);
        float scanAngle = -90f;
        if (degree != 0) {
            canvas.rotate(degree, x, y);
        }
        elementPaint.setColor(ColorConst.robotScanColor);
        // Starting at -225 and sweeping -90 covers the 90 degrees centred straight down, so with
        // no rotation the wedge faces down, matching heading 0 for downward motion.
        canvas.drawArc(bitmapRect, -225, scanAngle, true, elementPaint);
        elementPaint.setColor(ColorConst.robotColor);
        canvas.drawCircle(x, y, radius, elementPaint);
        elementPaint.setColor(Color.WHITE);
        float secondRadius = radius - 2;
        // A white disc 2 pixels smaller leaves a 2-pixel outer ring in the robot colour.
        canvas.drawCircle(x, y, secondRadius, elementPaint);
        elementPaint.setColor(ColorConst.robotBlueColor);
        bitmapRect.set(x - secondRadius, y - secondRadius, x + secondRadius, y + secondRadius);
        // Sweeping from 0 to -180 fills the upper half of the inner disc in blue.
        canvas.drawArc(bitmapRect, 0, -180, true, elementPaint);
        elementPaint.setColor(ColorConst.robotColor);
        float thirdRadius = radius / 3;
        // With radius 24, thirdRadius is 8 and this rounded bar spans (x - 8, y - 20, x + 8, y +
        // 8).
        bitmapRect.set(x - thirdRadius, y - thirdRadius * 2.5f, x + thirdRadius, y + thirdRadius);
        canvas.drawRoundRect(bitmapRect, thirdRadius, thirdRadius, elementPaint);
        elementPaint.setColor(Color.WHITE);
        float fourthRadius = radius / 9;
        // Two white dots of radius 24 / 9 sit on the bar at y - 12 and at the centre.
        canvas.drawCircle(x, y - thirdRadius * 1.5f, fourthRadius, elementPaint);
        canvas.drawCircle(x, y, fourthRadius, elementPaint);
        elementPaint.setColor(ColorConst.robotColor);
        // A small dot of radius 3 sits 14.4 pixels below the centre for radius 24.
        canvas.drawCircle(x, y + radius * 0.6f, radius / 8, elementPaint);
        canvas.restore();
    }
}
