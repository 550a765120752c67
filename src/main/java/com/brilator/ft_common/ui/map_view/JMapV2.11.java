package com.brilator.ft_common.ui.map_view;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.List;
import java.util.Map;

/**
 * Map surface that draws areas, room labels and split lines. Paints, paths and rects are shared
 * scratch objects reused for every element, so each step sets style, color and bounds before use.
 */
public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    /*当前mode*/
    private JMapEditMode currentMode;
    /*控制地图上元素的paint*/
    private Paint elementPaint;
    /*控制文字的paint*/
    private Paint roomNamePaint;

    private int i2;
    private float mapInRealityRatio;
    private int vertexPointLen = 200;
    private Matrix withoutScaleMatrix;
    private final float[] matrixValues;
    /*为了方便路径描绘用的path*/
    private Path path;

    /* 用于缩放 删除 旋转图标及文字的边界*/
    private Rect pointRect;

    private Drawable roomSelected;
    private Drawable deleteBlue, deleteRed;
    private Drawable rotateBlue, rotateRed;
    private Drawable scaleBlue, scaleRed;

    /*当前选择的多边形区域的位置*/
    private int selectPolygonAreaIndex;

    /*房间中心点 {K=area.getId() V=center}*/
    private final Map<Integer, Point> roomPointMap;

    private Path textPath;
    private RectF textRect, shadowRect;
    private final List<AutoAreaValue> areaBeansList;
    /*select or remove ids*/
    private final List<Integer> selectSplitAreaIds;

    private boolean isZh = false;

    private DashPathEffect dashPathEffect;
    private final PointF start;
    private final PointF end;
    private boolean isDrawLineFinished;

    private void drawAreaShapeAndPoint(SweepArea sweepArea, JMapEditMode mode, Canvas canvas, int index,
                                       int mapRotateDegree) {

        List<List<Integer>> ls = sweepArea.getVertexs();
        if (ls == null) {
            return;
        }
        // Areas with fewer than four vertices are not drawn at all.
        if (ls.size() < 4) {
            return;
        }
        /*init path*/
        path.reset();
        int vertex = -1;
        float mostLeft = 100000;
        float mostRight = -1;
        float mostTop = -1;
        float mostBottom = 100000;
        int sum = ls.size();
        for (int i = 0; i < sum; i++) {
            // A vertex with fewer than two values abandons the whole area before anything is
            // painted.
            if (ls.get(i).size() < 2) {
                return;
            }
            vertex = ls.get(i).get(0);
            int vertex2 = ls.get(i).get(1);
            float vertexF1 = vertex;
            float vertexF2 = vertex2;
            // Bounds use the transformed screen positions, while the path gets the raw vertex
            // values and is drawn under the canvas's own matrix. The handles below need the screen
            // positions because they are drawn with that matrix replaced.
            Point sp = getAfterCanvasScaleAndTransPos(vertexF1, vertexF2);
            vertex = sp.x;
            vertex2 = sp.y;
            if (vertex > mostRight) {
                mostRight = vertex;
            }
            if (vertex < mostLeft) {
                mostLeft = vertex;
            }
            if (vertex2 > mostTop) {
                mostTop = vertex2;
            }
            if (vertex2 < mostBottom) {
                mostBottom = vertex2;
            }

            /*add every vertex*/
            if (i == 0) {
                path.moveTo(vertexF1, vertexF2);
            } else {
                path.lineTo(vertexF1, vertexF2);
                if (i == sum - 1) {
                    path.close();
                }
            }
        }

        // These sweep-once colors are the defaults and stay for any mode not handled below.
        int c1 = ColorConst.sweepOnceColor;
        int c2 = ColorConst.sweepOnceColorSolid;
        int c3 = ColorConst.sweepTwiceColor;
        int c4 = ColorConst.sweepTwiceColorSolid;
        int c5 = ColorConst.sweepTmpColor;
        int c6 = ColorConst.sweepTmpColorSolid;
        boolean isForbid = false;
        if (mode == JMapEditMode.AddForbidArea) {
            // "sweep" and "all" use the sweep colors. Any other forbid type, including null, uses
            // the mop colors.
            if ("sweep".equals(sweepArea.getForbidType()) || "all".equals(sweepArea.getForbidType())) {
                c1 = ColorConst.forbidSweepColor;
                c2 = ColorConst.forbidSweepColorSolid;
            } else {
                c1 = ColorConst.forbidMopColor;
                c2 = ColorConst.forbidMopColorSolid;
            }
            isForbid = true;
        } else if (mode == JMapEditMode.AddCleanArea || mode == JMapEditMode.AddCarpetArea) {

            // Any active value other than "normal" or "depth", including null, falls back to the
            // temporary colors.
            if ("normal".equals(sweepArea.getActive())) {
                c1 = ColorConst.sweepOnceColor;
                c2 = ColorConst.sweepOnceColorSolid;
            } else if ("depth".equals(sweepArea.getActive())) {
                c1 = c3;
                c2 = c4;
            } else {
                c1 = c5;
                c2 = c6;
            }
        }

        /*绘制填色区域*/
        elementPaint.setStyle(Paint.Style.FILL);
        elementPaint.setColor(c1);
        canvas.drawPath(path, elementPaint);

        /*绘制轮廓*/
        elementPaint.setStyle(Paint.Style.STROKE);
        elementPaint.setColor(c2);
        elementPaint.setStrokeWidth(mapInRealityRatio);
        canvas.drawPath(path, elementPaint);

        // Forbid areas are filled and outlined in every mode, but their handles appear only in
        // forbid mode. This return also leaves textRect untouched for that area.
        if (mode == JMapEditMode.AddForbidArea && currentMode != JMapEditMode.AddForbidArea) {
            /*非禁区模式 不绘制*/
            return;
        }

        float s_x = ls.get(0).get(0);
        float s_y = ls.get(0).get(1);

        /*第一条边相对水平方向的角度 加上地图旋转角度*/
        float rotate = (float) (-cosDegreeByCenter(s_x, s_y, ls.get(1).get(0), ls.get(1).get(1), s_x + 400, s_y) + mapRotateDegree) % 360;

        // setMatrix replaces the whole canvas matrix, so it is saved here. It is restored after
        // the handles so that later drawing gets the scaled matrix back.
        canvas.save();

        // More than four vertices get a delete icon on the first vertex and dots on the rest.
        // Exactly four get delete, rotate and scale icons on the first three vertices and nothing
        // on the fourth.
        if (ls.size() > 4) {
            elementPaint.setStyle(Paint.Style.FILL);
            elementPaint.setColor(c2);
            for (int v = 0; v < ls.size(); v++) {
                /*绘制所有顶点*/
                Point sp = getAfterCanvasScaleAndTransPos(ls.get(v).get(0), ls.get(v).get(1));
                vertex = sp.x;
                int vertex2 = sp.y;
                withoutScaleMatrix.reset();
                // Each handle is rotated about its own screen position. It turns with the first
                // edge but keeps a fixed 60x60 size (±30) at any zoom, since this matrix holds no
                // scale.
                withoutScaleMatrix.setRotate(rotate, vertex, vertex2);
                canvas.setMatrix(withoutScaleMatrix);

                if (index == selectPolygonAreaIndex) {
                    if (v == 0) {
                        pointRect.set(vertex - 30, vertex2 - 30, vertex + 30, vertex2 + 30);
                        if (isForbid) {
                            deleteRed.setBounds(pointRect);
                            deleteRed.draw(canvas);
                        } else {
                            deleteBlue.setBounds(pointRect);
                            deleteBlue.draw(canvas);
                        }
                    } else {
                        elementPaint.setColor(c2);
                        elementPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(vertex, vertex2, 20, elementPaint);
                    }
                }
            }
        } else {
            /*绘制所有顶点*/
            for (int v = 0; v < ls.size(); v++) {
                Point sp = getAfterCanvasScaleAndTransPos(ls.get(v).get(0), ls.get(v).get(1));
                vertex = sp.x;
                int vertex2 = sp.y;
                withoutScaleMatrix.reset();
                withoutScaleMatrix.setRotate(rotate, vertex, vertex2);
                canvas.setMatrix(withoutScaleMatrix);

                if (index == selectPolygonAreaIndex) {
                    if (v == 0) {
                        pointRect.set(vertex - 30, vertex2 - 30, vertex + 30, vertex2 + 30);
                        if (isForbid) {
                            deleteRed.setBounds(pointRect);
                            deleteRed.draw(canvas);
                        } else {
                            deleteBlue.setBounds(pointRect);
                            deleteBlue.draw(canvas);
                        }
                    }
                }

                if (index == selectPolygonAreaIndex) {
                    if (v == 1) {
                        pointRect.set(vertex - 30, vertex2 - 30, vertex + 30, vertex2 + 30);
                        if (isForbid) {
                            rotateRed.setBounds(pointRect);
                            rotateRed.draw(canvas);
                        } else {
                            rotateBlue.setBounds(pointRect);
                            rotateBlue.draw(canvas);
                        }
                    }
                }

                if (index == selectPolygonAreaIndex) {
                    if (v == 2) {
                        pointRect.set(vertex - 30, vertex2 - 30, vertex + 30, vertex2 + 30);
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

        }
        canvas.restore();

        // mostTop holds the largest y and mostBottom the smallest, so this order still gives top <
        // bottom. textRect is shared, and drawText overwrites it.
        textRect.set(mostLeft, mostBottom, mostRight, mostTop);
    }

    private void drawText(Canvas canvas) {
        if (currentMode == JMapEditMode.AreaInfo
                || currentMode == JMapEditMode.SplitAreaClean
                || currentMode == JMapEditMode.Split
                || currentMode == JMapEditMode.SelectSplitArea
                || currentMode == JMapEditMode.Combine
                || currentMode == JMapEditMode.Rename
        ) {
            if (areaBeansList != null && areaBeansList.size() > 0) {
                canvas.save();
                withoutScaleMatrix.reset();
                canvas.setMatrix(withoutScaleMatrix);
                // Walking backwards draws the first areas last, so their labels end up on top
                // where labels overlap.
                for (int i = areaBeansList.size() - 1; i >= 0; i--) {
                    AutoAreaValue area = areaBeansList.get(i);

                    Point point = roomPointMap.get(area.getId());
                    if (point == null) {
                        continue;
                    }

                    // The stored center is multiplied by mapInRealityRatio before the canvas
                    // transform, unlike polygon vertices, which are passed in as they are.
                    int x = (int) (point.x * mapInRealityRatio);
                    int y = (int) (point.y * mapInRealityRatio);

                    Point sp = getAfterCanvasScaleAndTransPos(x, y);
                    x = sp.x;
                    y = sp.y;

                    // A custom name wins over the tag. With neither, the label text is empty but
                    // its box is still drawn.
                    String name = area.getTag();
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }

                    String customName = area.getName();
                    if (!TextUtils.isEmpty(customName)) {
                        name = customName;
                    }

                    // Only the default "Room<id>" name is localized, e.g. id 3 gives "房间3". Custom
                    // names are left as they are.
                    if (isZh && name.equals("Room" + area.getId())) {
                        name = "房间" + area.getId();
                    }

                    /*选中的房间*/
                    if (selectSplitAreaIds.contains(area.getId())) {

                        /*draw round rect ( text select bg color)*/
                        roomNamePaint.setTextSize(12 * 2.666666666666667f);
                        roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);
                        float height = pointRect.height();
                        float width = pointRect.width();

                        // Example: text bounds of 100x24 give a box 100 + 48 + 20 = 168 wide and
                        // 48 tall, centered on the room point.
                        float minHeight = height * 2f;
                        float leftRightSpacing = 20f;
                        textRect.set(x - (width + minHeight + leftRightSpacing) / 2, y - height * 1f,
                                x + (width + minHeight + leftRightSpacing) / 2, y + height * 1f);


                        // The shadow lives on the paint, so only this white underlay casts the 20
                        // px blur. It is switched off before the colored box is filled.
                        roomNamePaint.setShadowLayer(20f, 0, 0, ColorConst.roomUnderLayer);
                        textPath.reset();
                        shadowRect.set(textRect.left - 1, textRect.top - 1, textRect.right + 1, textRect.bottom + 1);
                        // Corners use a 20 px radius and the pointer is 20 px deep (23 for the
                        // shadow). The box must be at least 40 px in each direction or the curves
                        // cross.
                        textPath.moveTo(shadowRect.left, shadowRect.top + 20);
                        textPath.quadTo(shadowRect.left, shadowRect.top,
                                shadowRect.left + 20, shadowRect.top);
                        textPath.lineTo(shadowRect.right - 20, shadowRect.top);
                        textPath.quadTo(shadowRect.right, shadowRect.top,
                                shadowRect.right, shadowRect.top + 20);
                        textPath.lineTo(shadowRect.right, shadowRect.bottom - 20);
                        textPath.quadTo(shadowRect.right, shadowRect.bottom,
                                shadowRect.right - 20, shadowRect.bottom);
                        textPath.lineTo(shadowRect.centerX() + 20 + 3, shadowRect.bottom);
                        /*向下凸的中间位置*/
                        textPath.lineTo(shadowRect.centerX(), shadowRect.bottom + 20 + 3);
                        textPath.lineTo(shadowRect.centerX() - 20 - 3, shadowRect.bottom);
                        textPath.lineTo(shadowRect.left + 20, shadowRect.bottom);
                        textPath.quadTo(shadowRect.left, shadowRect.bottom,
                                shadowRect.left, shadowRect.bottom - 20);
                        textPath.close();

                        roomNamePaint.setStyle(Paint.Style.FILL);
                        roomNamePaint.setColor(Color.WHITE);
                        canvas.drawPath(textPath, roomNamePaint);

                        /*关闭阴影*/
                        roomNamePaint.setShadowLayer(0f, 0, 0, ColorConst.roomUnderLayer);

                        /*draw text bg*/
                        roomNamePaint.setStyle(Paint.Style.FILL);
                        // The fill color is looked up by id, so area ids must start at 1 and stay
                        // within the length of mapNormalColor. An id of 0 or a larger id throws
                        // ArrayIndexOutOfBoundsException.
                        roomNamePaint.setColor(ColorConst.mapNormalColor[area.getId() - 1]);

                        /*draw text rect*/
                        textPath.reset();
                        textPath.moveTo(textRect.left, textRect.top + 20);
                        textPath.quadTo(textRect.left, textRect.top,
                                textRect.left + 20, textRect.top);
                        textPath.lineTo(textRect.right - 20, textRect.top);
                        textPath.quadTo(textRect.right, textRect.top,
                                textRect.right, textRect.top + 20);
                        textPath.lineTo(textRect.right, textRect.bottom - 20);
                        textPath.quadTo(textRect.right, textRect.bottom,
                                textRect.right - 20, textRect.bottom);
                        textPath.lineTo(textRect.centerX() + 20, textRect.bottom);
                        /*向下凸的中间位置*/
                        textPath.lineTo(textRect.centerX(), textRect.bottom + 20);
                        textPath.lineTo(textRect.centerX() - 20, textRect.bottom);
                        textPath.lineTo(textRect.left + 20, textRect.bottom);
                        textPath.quadTo(textRect.left, textRect.bottom,
                                textRect.left, textRect.bottom - 20);
                        textPath.close();

                        canvas.drawPath(textPath, roomNamePaint);


                        /*stroke 白边*/
                        elementPaint.setStyle(Paint.Style.STROKE);
                        // elementPaint is shared with the area drawing, so style, width and color
                        // are set here rather than assumed.
                        elementPaint.setStrokeWidth(3);
                        elementPaint.setColor(Color.WHITE);

                        canvas.drawPath(textPath, elementPaint);

                        roomNamePaint.setTextAlign(Paint.Align.CENTER);
                        roomNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        roomNamePaint.setStrokeWidth(.5f);
                        /* 文字颜色*/
                        roomNamePaint.setColor(ColorConst.roomNameText);
                        Paint.FontMetricsInt fontMetrics = roomNamePaint.getFontMetricsInt();
                        /*居中的baseline写法*/
                        int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);

                        canvas.drawText(name, textRect.centerX(), baseline, roomNamePaint);

                        /*draw selected*/
                        roomSelected.setBounds((int) (textRect.centerX() - 30), (int) (textRect.bottom + 32),
                                (int) (textRect.centerX() + 30), (int) (textRect.bottom + 92));
                        roomSelected.draw(canvas);

                        /*描边后覆盖一次*/
                        canvas.drawText(name, textRect.centerX(), baseline, roomNamePaint);
                    } else {
                        roomNamePaint.setTextSize(12 * 2.666666666666667f);
                        roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);
                        float width = pointRect.width();
                        float leftRightSpacing = 20f;
                        float firstHeight = pointRect.height();
                        /*简易居中*/
                        textRect.set(x - (width + leftRightSpacing) / 2 - leftRightSpacing, y - firstHeight * 1f,
                                x + (width + leftRightSpacing) / 2 + leftRightSpacing, y + firstHeight * 1f);

                        roomNamePaint.setShadowLayer(20f, 0, 0, ColorConst.roomUnderLayer);
                        textPath.reset();
                        shadowRect.set(textRect.left - 1, textRect.top - 1, textRect.right + 1, textRect.bottom + 1);
                        /* 绘制阴影*/
                        textPath.moveTo(shadowRect.left, shadowRect.top + 20);
                        textPath.quadTo(shadowRect.left, shadowRect.top,
                                shadowRect.left + 20, shadowRect.top);
                        textPath.lineTo(shadowRect.right - 20, shadowRect.top);
                        textPath.quadTo(shadowRect.right, shadowRect.top,
                                shadowRect.right, shadowRect.top + 20);
                        textPath.lineTo(shadowRect.right, shadowRect.bottom - 20);
                        textPath.quadTo(shadowRect.right, shadowRect.bottom,
                                shadowRect.right - 20, shadowRect.bottom);
                        textPath.lineTo(shadowRect.left + 20, shadowRect.bottom);
                        textPath.quadTo(shadowRect.left, shadowRect.bottom,
                                shadowRect.left, shadowRect.bottom - 20);
                        textPath.close();

                        roomNamePaint.setStyle(Paint.Style.FILL);
                        roomNamePaint.setColor(ColorConst.roomUnderLayer);
                        canvas.drawPath(textPath, roomNamePaint);
                        /*关闭阴影*/
                        roomNamePaint.setShadowLayer(0f, 0, 0, ColorConst.roomUnderLayer);
                        /*设置底色*/
                        roomNamePaint.setColor(ColorConst.mapNormalColor[area.getId() - 1]);
                        roomNamePaint.setStyle(Paint.Style.FILL);
                        /* 绘制路径*/
                        textPath.reset();
                        textPath.moveTo(textRect.left, textRect.top + 20);
                        textPath.quadTo(textRect.left, textRect.top,
                                textRect.left + 20, textRect.top);
                        textPath.lineTo(textRect.right - 20, textRect.top);
                        textPath.quadTo(textRect.right, textRect.top,
                                textRect.right, textRect.top + 20);
                        textPath.lineTo(textRect.right, textRect.bottom - 20);
                        textPath.quadTo(textRect.right, textRect.bottom,
                                textRect.right - 20, textRect.bottom);
                        textPath.lineTo(textRect.left + 20, textRect.bottom);
                        textPath.quadTo(textRect.left, textRect.bottom,
                                textRect.left, textRect.bottom - 20);
                        textPath.close();

                        canvas.drawPath(textPath, roomNamePaint);
                        /*draw text*/
                        roomNamePaint.setColor(ColorConst.roomNameText);
                        roomNamePaint.setTextAlign(Paint.Align.CENTER);
                        roomNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        roomNamePaint.setStrokeWidth(.5f);
                        /*居中的baseline写法*/
                        Paint.FontMetricsInt fontMetrics = roomNamePaint.getFontMetricsInt();
                        int baseline = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                        canvas.drawText(name, textRect.centerX(), baseline, roomNamePaint);
                    }
                }
                // This pairs with the save above. Both happen only when there are areas to label.
                canvas.restore();
            }
        }
    }

    private void drawSplitLine(Canvas canvas) {
        if (currentMode != JMapEditMode.Split) {
            return;
        }
        // The finished line needs at least one selected area and a non-zero length. Unlike the
        // drag line, it does not treat (0,0) as unset.
        if (isDrawLineFinished
                && selectSplitAreaIds.size() > 0
                && !start.equals(end)) {
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.STROKE);
            // It uses the same width as the area outlines and is drawn under the canvas's current
            // matrix.
            elementPaint.setStrokeWidth(mapInRealityRatio);
            canvas.drawLine(start.x, start.y, end.x, end.y, elementPaint);
        }
    }

    /**
     * Sets both points to the (0,0) value that drawDragLine reads as unset.
     */
    public void resetDragPoint() {
        start.set(0, 0);
        end.set(0, 0);
    }

    private void drawDragLine(Canvas canvas) {
        if (currentMode != JMapEditMode.Split) {
            return;
        }
        // (0,0) is the unset value written by resetDragPoint. So a drag point whose x or y is
        // exactly 0 also counts as unset and hides the line.
        if (start.x != 0 && start.y != 0
                && end.x != 0 && end.y != 0
                && selectSplitAreaIds.size() > 0 && !start.equals(end)) {
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.STROKE);
            // With the default vertexPointLen of 200, the line is 40 px wide and each end circle
            // has a radius of about 133.
            elementPaint.setStrokeWidth(vertexPointLen / 5f);
            elementPaint.setPathEffect(dashPathEffect);
            path.reset();
            path.moveTo(start.x, start.y);
            path.lineTo(end.x, end.y);
            canvas.drawPath(path, elementPaint);
            elementPaint.setColor(Color.RED);
            elementPaint.setStyle(Paint.Style.FILL);
            // The dash effect must be cleared because elementPaint is shared. Leaving it set would
            // dash every later outline drawn with this paint.
            elementPaint.setPathEffect(null);
            canvas.drawCircle(start.x, start.y, vertexPointLen / 1.5f, elementPaint);
            canvas.drawCircle(end.x, end.y, vertexPointLen / 1.5f, elementPaint);
        }
    }

}
