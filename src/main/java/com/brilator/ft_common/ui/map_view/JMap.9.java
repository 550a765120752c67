package com.brilator.ft_common.ui.map_view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.ft_common.util.PolygonIntersectionUtil;
import com.brilator.magic.protocol.Toggleable;
import java.util.List;

/**
 * Map surface that draws the robot icon over the map and turns touches into pan, pinch-zoom,
 * rotation and area-editing gestures.
 */
public class JMap extends SurfaceView
        implements SurfaceHolder.Callback, Toggleable {
    private Paint elementPaint;
    /**
     * Touch state for the current gesture: mode is 0 when idle, 1 for a single-finger drag and 2
     * once a second finger is down.
     */
    private final float[] f;
    private final List<SweepArea> forbidAreaList;
    private final List<Integer> selectSplitAreaIds;
    private final Matrix matrix1;
    private final Matrix savedMatrix;
    private final PointF end;
    /**
     * Flat list of x,y pairs, so the newest position is always the last two entries.
     */
    private final List<Integer> tracePath;
    private RectF bitmapRect;
    private final Matrix matrix;
    private final Object edgePointLockObj;
    private final Object pathLockObj;
    /**
     * Charger position as [x, y]; a zero coordinate is treated as "no charger known" throughout.
     */
    private final int[] chargeHandlePos;
    private final List<List<Integer>> chargeForbidArea;
    private final PointF start;
    private final PointF mid;
    float x_down;
    float y_down;
    float oldDist;
    private boolean isCharging = false;
    private boolean isBackCharging = false;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private int mode;
    private JMapEditMode currentMode;
    private AreaInfoProperty areaInfoProperty;
    private float lastMoveX;
    private float lastMoveY;
    private boolean isDrawLineFinished;
    private int currentSelectIndex;
    /**
     * Millisecond timestamps of the last two presses, with 0 meaning no press recorded. They are
     * compared on ACTION_UP to detect a quick second tap.
     */
    private long first;
    private long second;
    private int currentTouchLinePointIndex;
    private byte[] mapData;
    private boolean isPointPassPolygon;
    private int selectPolygonAreaIndex;
    private OnSelectAreaListener onSelectAreaListener;

    private boolean isPointPassTmpRect;
    private float oldRotation;

    /**
     * Draws the robot at the newest trace position, headed away from the previous position, but
     * only in display-like modes. While charging, it draws only when the charger position is
     * incomplete.
     */
    private void drawIcon(Canvas canvas) {
        if ((currentMode == JMapEditMode.None || currentMode == JMapEditMode.SplitAreaClean
                || currentMode == JMapEditMode.AreaClean
                || currentMode == JMapEditMode.AddCurPoint
                || currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.HistoryDisplay)
                && (!isCharging || (chargeHandlePos[0] == 0
                || chargeHandlePos[1] == 0))) {

            int x = 0;
            int y = 0;
            int angle = 0;
            int firstX = 0;
            int firstY = 0;
            // Despite the variable names, entries -2/-1 are the current x,y and entries -4/-3 are
            // the previous x,y.
            if (tracePath.size() >= 2) {
                Integer secondLastX = tracePath.get(tracePath.size() - 2);
                Integer secondLastY = tracePath.get(tracePath.size() - 1);

                if (secondLastX != null && secondLastY != null) {
                    Point point = convertWorldLocToCanvasLoc(secondLastX, secondLastY);
                    Point pos = getAfterCanvasScaleAndTransPos(
                            point.x,
                            point.y);
                    x = pos.x;
                    y = pos.y;
                }

                if (tracePath.size() >= 4) {
                    Integer firstLastX = tracePath.get(tracePath.size() - 4);
                    Integer firstLastY = tracePath.get(tracePath.size() - 3);
                    if (firstLastX != null && firstLastY != null) {
                        Point point = convertWorldLocToCanvasLoc(firstLastX, firstLastY);
                        Point pos = getAfterCanvasScaleAndTransPos(point.x, point.y);
                        firstX = pos.x;
                        firstY = pos.y;
                    }
                }
            } else {
                int chargeX = chargeHandlePos[0];
                int chargeY = chargeHandlePos[1];
                if (chargeX != 0 && chargeY != 0) {
                    if (isBackCharging) {
                        Point point = convertWorldLocToCanvasLoc(chargeX, chargeY);
                        Point pos = getAfterCanvasScaleAndTransPos(point.x, point.y);
                        drawIconByPointAndAngle(canvas, 0, 24
                                , pos.x, pos.y);
                    }
                }
            }
            // Screen coordinates of 0 count as unset, so a position landing exactly on x == 0 or y
            // == 0 skips rotation or drawing.
            if (x != 0 || y != 0) {
                // Angles are taken from transformed screen positions, so they already include the
                // current pan, zoom and rotation. The unrotated icon faces +y, so moving straight
                // down is 0 and moving right is -90.
                if (firstX != 0 && firstY != 0) {
                    //Defines the rotation angle
                    if (firstX == x) {
                        if (y > firstY) {
                            angle = 0;
                        } else {
                            angle = 180;
                        }
                    } else if (firstY == y) {
                        if (x > firstX) {
                            angle = -90;
                        } else {
                            angle = 90;
                        }
                    } else {
                        if (x > firstX && y < firstY) {
                            angle = -45;
                        }
                        if (x > firstX && y > firstY) {
                            angle = -135;
                        }
                        if (x < firstX && y < firstY) {
                            angle = 45;
                        }
                        if (x < firstX && y > firstY) {
                            angle = 135;
                        }
                    }
                }
                // While charging, a ring of radius 33 surrounds the icon and the heading is
                // ignored.
                if (isCharging) {
                    elementPaint.setStyle(Paint.Style.STROKE);
                    elementPaint.setStrokeWidth(4);
                    elementPaint.setColor(ColorConst.chargeBgColor);
                    canvas.drawCircle(x, y, 33, elementPaint);
                    drawIconByPointAndAngle(canvas, 0, 24, x, y);
                } else {
                    drawIconByPointAndAngle(canvas, angle, 24, x, y);
                }
            }
        }
    }

    /**
     * Draws the robot glyph centred at (x, y), rotated about its own centre. save/restore keeps
     * the rotation from leaking into later drawing, and bitmapRect is a shared scratch rectangle
     * that is overwritten here.
     */
    private void drawIconByPointAndAngle(Canvas canvas, int defaultStartAngle, float radius, int x, int y) {
        elementPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        bitmapRect.set(x - radius - 4, y - radius - 4, x + radius + 4, y + radius + 4);
        float sweepAngle = 90;
        if (defaultStartAngle != 0) {
            canvas.rotate(defaultStartAngle, x, y);
        }
        elementPaint.setColor(ColorConst.robotScanColor);
        // -225 equals 135 degrees. Sweeping -90 covers 135 to 45 degrees, a wedge centred on
        // straight down, reaching 4 px past the body.
        float startAngle = -225;
        canvas.drawArc(bitmapRect, startAngle, -sweepAngle, true, elementPaint);
        elementPaint.setColor(ColorConst.robotColor);
        canvas.drawCircle(x, y, radius, elementPaint);
        elementPaint.setColor(-1);
        canvas.drawCircle(x, y, radius - 2, elementPaint);
        elementPaint.setColor(ColorConst.robotBlueColor);
        bitmapRect.set(x - radius + 2, y - radius + 2, x + radius - 2, y + radius - 2);
        canvas.drawArc(bitmapRect, 0, -180, true, elementPaint);
        elementPaint.setColor(ColorConst.robotColor);
        // With radius 24, this gives a rect from y-20 to y+8 with corners of 8. The white dots
        // that follow sit at y-12 and y.
        bitmapRect.set(x - radius / 3, y - radius / 3 * 2.5f, x + radius / 3, y + radius / 3);
        canvas.drawRoundRect(bitmapRect, radius / 3, radius / 3, elementPaint);
        elementPaint.setColor(-1);
        canvas.drawCircle(x, y - radius / 3 * 1.5f, radius / 9, elementPaint);
        canvas.drawCircle(x, y, radius / 9, elementPaint);
        elementPaint.setColor(ColorConst.robotColor);
        canvas.drawCircle(x, y + radius / 5 * 3, radius / 8, elementPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isRestrict = false;
        if (currentMode == JMapEditMode.RESTRICT) {
            isRestrict = true;
        }
        // isRestrict starts equal to editLimit but is set to true during a move when an edit
        // gesture takes the touch. That keeps the same move from also panning the map.
        boolean editLimit = currentMode == JMapEditMode.RESTRICT;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                isDrawLineFinished = false;
                x_down = event.getX();
                y_down = event.getY();
                lastMoveX = x_down;
                lastMoveY = y_down;
                currentTouchLinePointIndex = -1;
                // Touches are mapped back to map coordinates before any edit logic uses them.
                Point point = getBeforeCanvasScaleAndTransPos(x_down, y_down);
                if (currentMode == JMapEditMode.Split) {
                    if (selectSplitAreaIds.size() <= 0) {
                        start.set(point.x, point.y);
                    } else {
                        // In split mode with a room selected, the existing line is kept. Only a
                        // zero start is replaced, and a press is then checked against the line's
                        // endpoints.
                        if (start.x == 0 && start.y == 0) {
                            start.set(point.x, point.y);
                        }

                        //To ensure that the start and end point coordinates are not empty, judge whether it is a click on the start and end point
                        if ((start.x != 0 || start.y != 0) && (end.x != 0 || end.y != 0)) {
                            currentTouchLinePointIndex = getTouchedLinePoint(point.x, point.y);
                        }
                    }
                } else {
                    start.set(point.x, point.y);
                }
                // Pan and pinch are applied to this snapshot rather than to the running matrix, so
                // errors do not accumulate across moves.
                savedMatrix.set(matrix);

                isPointPassPolygon = false;
                isPointPassTmpRect = false;
                if (currentMode == JMapEditMode.AddCleanArea
                        || currentMode == JMapEditMode.AddCarpetArea
                        || currentMode == JMapEditMode.AddForbidArea
                        || currentMode == JMapEditMode.AreaClean
                        || currentMode == JMapEditMode.SelectCleanArea
                        || currentMode == JMapEditMode.SelectForbidArea) {
                    //Judging the pressed area
                    calcTouchArea(x_down, y_down);
                    currentSelectIndex = getNearestPoint(x_down, y_down);
                    isPointPassPolygon = isPointPassPolygon(x_down, y_down);
                }

                if (currentMode == JMapEditMode.AddCurPoint) {
                    //Whether the press falls within the temporary rectangle
                    isPointPassTmpRect = isPointPassRange(x_down, y_down);
                }

                if (first == 0) {
                    first = System.currentTimeMillis();
                } else {
                    second = System.currentTimeMillis();
                }
                if (!isRestrict) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = 2;
                oldDist = (float) spacing(event);
                oldRotation = rotation(event);
                savedMatrix.set(matrix);
                midPoint(mid, event);
                // Clearing these and the selected point stops a point or polygon drag from
                // continuing once a second finger lands.
                lastMoveX = -1;
                lastMoveY = -1;
                currentSelectIndex = -1;
                if (!editLimit) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                isPointPassPolygon = false;
                if (!isRestrict) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Leaving mode at 0 makes the remaining finger's moves do nothing until a new
                // ACTION_DOWN.
                mode = 0;

                break;
            case MotionEvent.ACTION_UP:
                // Only a single-finger gesture in forbid-area mode can push the area off the
                // charger.
                if (mode == 1 && currentMode == JMapEditMode.AddForbidArea) {
                    processChargeInside();
                }
                Point point1 = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                // In split mode with a room selected, the end point is only taken on the first
                // draw or after dragging an endpoint. Otherwise a tap would move the line.
                if (currentMode == JMapEditMode.Split) {
                    if (selectSplitAreaIds.size() <= 0) {
                        end.set(point1.x, point1.y);
                    } else if (end.x == 0 && end.y == 0) {//The end point is not selected, the end point is drawn for the first time
                        end.set(point1.x, point1.y);
                        synchronized (edgePointLockObj) {
                            processLinePoint();//End point adjustment
                        }
                    } else if (currentTouchLinePointIndex >= 0) {
                        synchronized (edgePointLockObj) {
                            processLinePoint();//End point adjustment
                        }
                    }
                } else {
                    end.set(point1.x, point1.y);
                }

                // Clamping and edge fixes run under the path lock because the same vertex lists
                // are read while drawing.
                synchronized (pathLockObj) {
                    processOutOfMap(); //Finish drawing and adjust the overflow area
                    processRectEdgeIllegal();//Adjust the number of edges of the rectangle
                }


                //Image transform processing
                matrixCheck(mid.x, mid.y);
                mode = 0;
                isPointPassPolygon = false;
                currentSelectIndex = -1;


                //A second press within 300ms of the first counts as a click at the press coordinates
                if (second - first <= 300 && (second - first) > 0) {
                    first = 0;
                    second = 0;
                    respondSingleClick(x_down, y_down);
                } else { //Not a quick second press
                    float x_up = event.getX();
                    float y_up = event.getY();

                    // Under 5 px of travel on both axes counts as a tap. Anything larger counts as
                    // a drag, which in split mode finishes the line.
                    if (Math.abs(x_down - x_up) < 5 && Math.abs(y_down - y_up) < 5) {
                        first = 0;
                        second = 0;
                        if (currentMode == JMapEditMode.Split) {//In split mode with a room selected, a tap changes the selected room
                            if (selectSplitAreaIds.isEmpty()) {
                                respondSingleClick(x_down, y_down);
                            } else {
                                splitAreaChangeSelectRoom();
                            }
                        } else {
                            respondSingleClick(x_down, y_down);
                        }
                    } else {
                        if (currentMode == JMapEditMode.Split) {
                            isDrawLineFinished = true;
                            validate();
                        }
                    }
                }
                if (!isRestrict) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mode = 0;

                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    // These deltas are per event, for incremental polygon moves. Panning instead
                    // uses the total offset from x_down/y_down.
                    float disX = event.getX() - lastMoveX;
                    float disY = event.getY() - lastMoveY;

                    //Tap point movement
                    if ((currentMode == JMapEditMode.AddCleanArea
                            || currentMode == JMapEditMode.AddCarpetArea
                            || currentMode == JMapEditMode.AddForbidArea)) {
                        if (currentSelectIndex != -1) {
                            //Point move
                            processPointMove(currentSelectIndex, event.getX(), event.getY());
                            isRestrict = true;
                        } else if (isPointPassPolygon) {
                            //Polygon dragging
                            processPolygonMove(disX, disY);//Move the customized shape edges as a whole
                            Log.i("Map", "rect move:" + disX + " disY:" + disY);
                            isRestrict = true;
                        }
                    }

                    if (currentMode == JMapEditMode.AddCurPoint) {
                        if (isPointPassTmpRect) {//Drag the temporary rectangle
                            processTmpRectMove(event.getX(), event.getY());
                            isRestrict = true;
                        }
                    }

                    if (currentMode == JMapEditMode.Split && selectSplitAreaIds.size() > 0 && currentTouchLinePointIndex >= 0) {
                        Point point2 = getBeforeCanvasScaleAndTransPos(event.getX(), event.getY());
                        if (currentTouchLinePointIndex == 0) {
                            start.set(point2.x, point2.y);
                        } else if (currentTouchLinePointIndex == 1) {
                            end.set(point2.x, point2.y);
                        }
                        validate();
                        isRestrict = true;
                    }

                    if (!isRestrict) { //Left-right and up-and-down translation
                        matrix1.set(savedMatrix);
                        matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);// Translation
                        matrix.set(matrix1);
                        validate();
                    }

                    lastMoveX = event.getX();
                    lastMoveY = event.getY();
                } else if (mode == 2) { // Operations such as pinch ...
                    if (!editLimit) {
                        matrix1.set(savedMatrix);
                        float newRotate = rotation(event);
                        float r = newRotate - oldRotation;
                        float newDist = (float) spacing(event);
                        // Both the scale and the rotation are relative to the state when the
                        // second finger landed, pivoting on that midpoint.
                        float scale = newDist / oldDist;
                        matrix1.postScale(scale, scale, mid.x, mid.y);// Zoom
                        matrix1.postRotate(r, mid.x, mid.y);//rotate
                        matrix.set(matrix1);
                        validate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                //Let the parent intercept touch events again
                if (!isRestrict) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Uses the press position to switch the single selected split room. Callers only reach this
     * with a non-empty selection, so get(0) is present.
     */
    private void splitAreaChangeSelectRoom() {
        int isSplitValidArea = getTouchPointAreaId(getBeforeCanvasScaleAndTransPos(x_down, y_down));

        //Only area ids 1 to 15 can be selected
        if (isSplitValidArea < 1 || isSplitValidArea > 15) {
            return;
        }
        // The selection comparison unboxes the Integer. Tapping the already selected room changes
        // nothing.
        if (selectSplitAreaIds.get(0) != isSplitValidArea) {
            autoAreaToggle(selectSplitAreaIds.get(0), false);
            selectSplitAreaIds.clear();
            selectSplitAreaIds.add(isSplitValidArea);
            autoAreaToggle(isSplitValidArea, true);

            if (onSelectAreaListener != null) {
                AutoAreaValue autoArea = null;
                if (areaInfoProperty != null && areaInfoProperty.getAutoAreaValue() != null
                        && !areaInfoProperty.getAutoAreaValue().isEmpty()) {
                    for (AutoAreaValue value : areaInfoProperty.getAutoAreaValue()) {
                        if (value.getId() == isSplitValidArea) {
                            autoArea = value;
                            break;
                        }
                    }
                }
                // The listener receives null when the area list has no entry with this id.
                onSelectAreaListener.onAreaSelect(autoArea);
            }
            genMapBitmap();
            validate();
        }
    }

    private int getTouchPointAreaId(Point worldLoc) {
        // mapData is row-major with y flipped. With a 40x40 map, point (3, 38) maps to
        // (40-38)*40+3 = 83. Indices outside the array return -1.
        int id = (mapHeight - worldLoc.y) * mapWidth + worldLoc.x;
        if (id >= 0 && id < mapData.length) {
            return mapData[id];
        }
        return -1;
    }

    public double getDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    private boolean isChargeCrossArea() {
        int x = chargeHandlePos[0];
        int y = chargeHandlePos[1];
        if (selectPolygonAreaIndex < forbidAreaList.size() && selectPolygonAreaIndex >= 0) {
            return isPointPassPolygon(x, y, forbidAreaList.get(selectPolygonAreaIndex).getVertexs());
        }
        return false;

    }

    /**
     * Determine if there is intersection between charging area and forbidden area when adding forbidden area,
     * and if so move the forbidden area off the charger
     */
    private boolean processChargeInside() {

        int chargeX = chargeHandlePos[0];
        int chargeY = chargeHandlePos[1];

        // A charger at (0, 0) counts as unknown, and nothing is moved.
        if (chargeX == 0 && chargeY == 0) return false;

        if (selectPolygonAreaIndex < forbidAreaList.size() && selectPolygonAreaIndex >= 0) {
            List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();

            if (PolygonIntersectionUtil.intersectionJudgment(chargeForbidArea, vertexs)) {
                Rect bounds = PointUtil.get().getBoundsByPointList(vertexs);
                int centerX = bounds.centerX();
                int centerY = bounds.centerY();
                int offsetX = 0;
                int offsetY = 0;

                // Determine where to place the polygon
                if (chargeX < centerX) { // Charger left of the polygon's centre
                    if (bounds.right < mapWidth) {
                        offsetX = chargeX - bounds.left + 20;
                    } else {
                        offsetX = -(bounds.right - chargeX + 20);
                    }
                } else if (chargeX > centerX) { // Charger right of the polygon's centre
                    if (bounds.left <= 0) {
                        offsetX = chargeX - bounds.left + 20;
                    } else {
                        offsetX = -(bounds.right - chargeX + 20);
                    }
                } else { // The charger is on the centerline of the polygon
                    if (bounds.right >= mapWidth) {
                        offsetX = -(bounds.right - chargeX + 20);
                    } else if (bounds.left <= 0) {
                        offsetX = chargeX - bounds.left + 20;
                    } else {
                        if (centerX < mapWidth / 2) {
                            offsetX = chargeX - bounds.left + 20;
                        } else {
                            offsetX = -(bounds.right - chargeX + 20);
                        }
                    }
                }

                if (chargeY < centerY) { // Charger above the polygon's centre
                    if (bounds.bottom < mapHeight) {
                        offsetY = chargeY - bounds.top + 20;
                    } else {
                        offsetY = -(bounds.bottom - chargeY + 20);
                    }
                } else if (chargeY > centerY) { // Charger below the polygon's centre
                    if (bounds.top <= 0) {
                        offsetY = chargeY - bounds.top + 20;
                    } else {
                        offsetY = -(bounds.bottom - chargeY + 20);
                    }
                } else {// The charger is on the midline
                    if (bounds.bottom >= mapHeight) {
                        offsetY = -(bounds.bottom - chargeY + 20);
                    } else if (bounds.top <= 0) {
                        offsetY = chargeY - bounds.top + 20;
                    } else {
                        if (centerY < mapHeight / 2) {
                            offsetY = chargeY - bounds.top + 20;
                        } else {
                            offsetY = -(bounds.bottom - chargeY + 20);
                        }
                    }
                }

                // Both offsets are always applied together, so the area moves on both axes at
                // once.
                relocationPolygon(offsetX, offsetY);
                return true;
            }
        }

        return false;
    }

}
