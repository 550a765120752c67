package com.brilator.ft_common.ui.d1pro_map;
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
import com.brilator.ft_common.data.model.d1pro.CountDownDto;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.List;
import java.util.Map;

/**
 * Map SurfaceView; the methods here draw area name labels, countdown bubbles and the split line
 * over the map.
 */
public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    private RectF shadowRect;
    private final List<Integer> selectSplitAreaIds;

    private Paint roomNamePaint;
    private Paint elementPaint;

    private Drawable roomSelected;
  
    private final List<AutoAreaValue> areaBeansList;
    
    private float mapInRealityRatio;//地图在原点像素比

    private int cachedCoordX;
    private Map<Integer, Point> roomCenterPointMap;
    private boolean isZh = false;
    private JMapEditMode currentMode;

    private int vertexPointLen = 200;

    private DashPathEffect dashPathEffect;
    private Path path;
    private final float[] floatBuffer;
    private final List<CountDownDto> countDown;


    private Rect pointRect;
    private final Map<Integer, Point> roomPointMap;

    private final PointF start;
    private final PointF end;
    private boolean isDrawLineFinished;
    private RectF textRect;
    private Path textPath;
    private Matrix withoutScaleMatrix;
    
    private void drawText(Canvas canvas) {
        // Labels appear only in these edit modes; in any other mode nothing is drawn.
        if (currentMode != JMapEditMode.AreaInfo &&
                currentMode != JMapEditMode.SplitAreaClean &&
                currentMode != JMapEditMode.Split &&
                currentMode != JMapEditMode.SelectSplitArea &&
                currentMode != JMapEditMode.Combine &&
                currentMode != JMapEditMode.Rename) {
            return;
        }
        if (roomCenterPointMap == null) return;
        if (null == areaBeansList || areaBeansList.size() <= 0) return;
        canvas.save();
        // Labels are drawn with an identity matrix so they keep a fixed pixel size at any zoom.
        // Map positions are converted to screen positions by getAfterCanvasScaleAndTransPos
        // instead, and restore() at the end brings back the map matrix.
        withoutScaleMatrix.reset();
        canvas.setMatrix(withoutScaleMatrix);
        // Iterating from the end means the first area in the list is drawn last, so its label
        // lands on top where labels overlap.
        for (int i = areaBeansList.size() - 1; i >= 0; i--) {
            AutoAreaValue areaBean = areaBeansList.get(i);
            Point roomPoint = roomPointMap.get(areaBean.getId());
            if (roomPoint == null)
                continue;
            Point point = getAfterCanvasScaleAndTransPos((int) (roomPoint.x * mapInRealityRatio), (int) (roomPoint.y * mapInRealityRatio));
            int px = point.x;
            int py = point.y;

            if(!countDown.isEmpty()){
                CountDownDto countDownDto = null;
                int p = -1;
                for (int j = 0; j < countDown.size(); j++) {
                    CountDownDto dto = countDown.get(j);
                    if(dto.getId() == areaBean.getId()){
                        countDownDto = dto;
                        p = j;
                        break;
                    }
                }
                if(countDownDto != null){
                    // The label shows the area's 1-based position in countDown, not its id; only
                    // the first entry with a matching id is used.
                    String text = (p+1)+"";
                    roomNamePaint.setTextSize(30);
                    roomNamePaint.getTextBounds(text, 0, text.length(), pointRect);
                    int width = pointRect.width();
                    int height = pointRect.height();
                    String name = countDownDto.getName();
                    roomNamePaint.setTextSize(50);
                    roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);
                    int nameWidth = pointRect.width();
                    int nameHeight = pointRect.height();
                    String timeStr = "";
                    int status = countDownDto.getStatus();//0 等待清扫 1 正在清扫 2 清扫完成
                    int remainTime = countDownDto.getRemain_time();
                    if(status == 0){
                        timeStr = "等待清扫";
                        roomNamePaint.getTextBounds(timeStr, 0, timeStr.length(), pointRect);
                    }else if(status == 1){
                        timeStr = remainTime + "min";
                        roomNamePaint.getTextBounds(timeStr, 0, timeStr.length(), pointRect);
                    }else if(status == 2){
                        timeStr = "已清扫";
                        roomNamePaint.getTextBounds(timeStr, 0, timeStr.length(), pointRect);
                    }
                    // If status is not 0, 1 or 2, timeStr stays empty and pointRect still holds
                    // the name bounds, so the time line is sized like the name.
                    int timeWidth = pointRect.width();
                    int timeHeight = pointRect.height();
                    // The index text width doubles as the circle radius. Example: index width 16,
                    // name 120x36 and time 100x36 give textWidth 32+30+120 = 182 and textHeight
                    // 36+30+36 = 102. The bubble is then 182+72+20 = 274 wide and 204 tall,
                    // centred on px, py.
                    int textWidth = Math.max(10, width*2) + 30 + Math.max(timeWidth,nameWidth);
                    int textHeight = Math.max(nameHeight, width*2) + 30 + Math.max(timeHeight, 10);
                    textRect.set(px - (textWidth+nameHeight*2+20)/2f, py - textHeight*1f,
                            px + (textWidth+nameHeight*2+20)/2f, py + textHeight*1f);

                    // First pass fills a path 1 px larger than the bubble with a radius-20 shadow.
                    // Corners are 20 px quadratic curves, and the bottom edge has a pointer
                    // reaching 23 px to each side of centre and 23 px down.
                    roomNamePaint.setShadowLayer(20, 0, 0, ColorConst.roomUnderLayer);
                    textPath.reset();
                    shadowRect.set(textRect.left - 1, textRect.top - 1, textRect.right + 1, textRect.bottom + 1);
                    textPath.moveTo(shadowRect.left, shadowRect.top + 20);
                    textPath.quadTo(shadowRect.left, shadowRect.top, shadowRect.left + 20, shadowRect.top);
                    textPath.lineTo(shadowRect.right - 20, shadowRect.top);
                    textPath.quadTo(shadowRect.right, shadowRect.top, shadowRect.right, shadowRect.top + 20);
                    textPath.lineTo(shadowRect.right, shadowRect.bottom - 20);
                    textPath.quadTo(shadowRect.right, shadowRect.bottom, shadowRect.right - 20, shadowRect.bottom);
                    textPath.lineTo(shadowRect.centerX() + 20 + 3, shadowRect.bottom);
                    textPath.lineTo(shadowRect.centerX(), shadowRect.bottom + 20 + 3);
                    textPath.lineTo(shadowRect.centerX() - 20 - 3, shadowRect.bottom);
                    textPath.lineTo(shadowRect.left + 20, shadowRect.bottom);
                    textPath.quadTo(shadowRect.left, shadowRect.bottom, shadowRect.left, shadowRect.bottom - 20);
                    textPath.close();
                    roomNamePaint.setStyle(Paint.Style.FILL);
                    roomNamePaint.setColor(Color.WHITE);
                    canvas.drawPath(textPath, roomNamePaint);

                    // Radius 0 removes the shadow layer; without this, every later draw with this
                    // shared paint would also cast a shadow.
                    roomNamePaint.setShadowLayer(0, 0, 0, ColorConst.roomUnderLayer);
                    roomNamePaint.setStyle(Paint.Style.FILL);
                    roomNamePaint.setColor(Color.WHITE);
                    int paddingWidth= 10;
                    // positions are taken from the bubble before textRect is reused for the texts
                    float left = textRect.left;
                    float top = textRect.top;
                    // The circle's left edge sits paddingWidth in from the bubble edge, and
                    // circleY lines it up with the middle of the name line.
                    float circleX = left + paddingWidth + width;
                    float contentTop = top + paddingWidth;
                    float circleY = contentTop + nameHeight/2f;
                    canvas.drawCircle(circleX, circleY, width, roomNamePaint);

                    roomNamePaint.setTextSize(30);
                    roomNamePaint.setTextAlign(Paint.Align.CENTER);
                    roomNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    roomNamePaint.setStrokeWidth(0.5f);
                    roomNamePaint.setColor(ColorConst.roomNameText);

                    float indexLeft = circleX + width/2f;
                    float indexRight = indexLeft + width;
                    textRect.set(indexLeft,
                            circleY - height/2f,
                            indexRight,
                            circleY - height/2f + height);
                    Paint.FontMetricsInt fontMetrics1 = roomNamePaint.getFontMetricsInt();
                    // Subtracting the font metrics' top and bottom from the rect edges and halving
                    // centres the glyph box vertically in textRect, giving the baseline for
                    // drawText.
                    int y11 = (int) ((textRect.bottom + textRect.top - fontMetrics1.bottom - fontMetrics1.top) / 2f);
                    canvas.drawText(text, textRect.centerX(),y11,roomNamePaint);

                    roomNamePaint.setTextSize(50);
                    float textLeft = indexRight + paddingWidth;
                    float nameBottom = contentTop + nameHeight;
                    textRect.set(textLeft,
                            contentTop,
                            nameWidth + textLeft,
                            nameBottom);
                    Paint.FontMetricsInt fontMetrics = roomNamePaint.getFontMetricsInt();
                    int y = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                    canvas.drawText(name, textRect.centerX(),y,roomNamePaint);
                    float timeTop = nameBottom + paddingWidth;
                    // The icon is a paddingWidth square centred on circleX and on the middle of
                    // the time line.
                    float iconLeft = circleX - paddingWidth/2f;
                    float iconTop = timeHeight/2f + timeTop - paddingWidth/2f;
                    roomSelected.setBounds((int) iconLeft,
                            (int) iconTop,
                            (int) (iconLeft + paddingWidth),
                            (int) (paddingWidth + iconTop));
                    roomSelected.draw(canvas);

                    roomNamePaint.setTextSize(50);
                    textRect.set(textLeft,
                            timeTop,
                            timeWidth + textLeft,
                            timeHeight + timeTop);
                    Paint.FontMetricsInt fontMetrics2 = roomNamePaint.getFontMetricsInt();
                    int y2 = (int) ((textRect.bottom + textRect.top - fontMetrics2.bottom - fontMetrics2.top) / 2f);
                    canvas.drawText(timeStr, textRect.centerX(),y2,roomNamePaint);
                    // An area with a countdown entry gets only the bubble; areas with no matching
                    // entry fall through to the plain name label below.
                    continue;
                }
            }

            // the area name wins over the tag
            String name = "";
            String tag = areaBean.getTag();
            if (!TextUtils.isEmpty(tag)) name = tag;
            String areaName = areaBean.getName();
            if (!TextUtils.isEmpty(areaName)) name = areaName;

            // Only the exact default name "Room" plus id is localised; any other name is left as
            // set.
            if (isZh && name.equals("Room" + areaBean.getId())) name = "房间" + areaBean.getId();

            if(selectSplitAreaIds.contains(areaBean.getId())){
                roomNamePaint.setTextSize(50);
                roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);
                int nameHeight = pointRect.height();
                int nameWidth = pointRect.width();
                // Selected label: width is the text plus twice its height plus 20, height is twice
                // the text height, centred on the area point.
                textRect.set(px - (nameWidth+nameHeight*2+20)/2f, py - nameHeight*1f, px + (nameWidth+nameHeight*2+20)/2f, py + nameHeight*1f);

                // Draws a white shadowed backing, then the area-coloured bubble with a 20 px
                // pointer, then a 3 px white outline. The backing is 1 px larger so its edge shows
                // around the fill.
                roomNamePaint.setShadowLayer(20, 0, 0, ColorConst.roomUnderLayer);
                textPath.reset();
                shadowRect.set(textRect.left - 1, textRect.top - 1, textRect.right + 1, textRect.bottom + 1);
                textPath.moveTo(shadowRect.left, shadowRect.top + 20);
                textPath.quadTo(shadowRect.left, shadowRect.top, shadowRect.left + 20, shadowRect.top);
                textPath.lineTo(shadowRect.right - 20, shadowRect.top);
                textPath.quadTo(shadowRect.right, shadowRect.top, shadowRect.right, shadowRect.top + 20);
                textPath.lineTo(shadowRect.right, shadowRect.bottom - 20);
                textPath.quadTo(shadowRect.right, shadowRect.bottom, shadowRect.right - 20, shadowRect.bottom);
                textPath.lineTo(shadowRect.centerX() + 20 + 3, shadowRect.bottom);
                textPath.lineTo(shadowRect.centerX(), shadowRect.bottom + 20 + 3);
                textPath.lineTo(shadowRect.centerX() - 20-3, shadowRect.bottom);
                textPath.lineTo(shadowRect.left + 20, shadowRect.bottom);
                textPath.quadTo(shadowRect.left, shadowRect.bottom, shadowRect.left, shadowRect.bottom - 20);
                textPath.close();
                roomNamePaint.setStyle(Paint.Style.FILL);
                roomNamePaint.setColor(Color.WHITE);
                canvas.drawPath(textPath, roomNamePaint);

                roomNamePaint.setShadowLayer(0, 0, 0, ColorConst.roomUnderLayer);
                roomNamePaint.setStyle(Paint.Style.FILL);
                // Area ids are used 1-based as an index into mapNormalColor, so an id of 0, or one
                // above the array length, throws ArrayIndexOutOfBoundsException here.
                roomNamePaint.setColor(ColorConst.mapNormalColor[areaBean.getId() - 1]);
                textPath.reset();
                textPath.moveTo(textRect.left, textRect.top + 20);
                textPath.quadTo(textRect.left, textRect.top, textRect.left + 20, textRect.top);
                textPath.lineTo(textRect.right - 20, textRect.top);
                textPath.quadTo(textRect.right, textRect.top, textRect.right, textRect.top + 20);
                textPath.lineTo(textRect.right, textRect.bottom - 20);
                textPath.quadTo(textRect.right, textRect.bottom, textRect.right - 20, textRect.bottom);
                textPath.lineTo(textRect.centerX() + 20, textRect.bottom);
                textPath.lineTo(textRect.centerX(), textRect.bottom + 20);
                textPath.lineTo(textRect.centerX() - 20, textRect.bottom);
                textPath.lineTo(textRect.left + 20, textRect.bottom);
                textPath.quadTo(textRect.left, textRect.bottom, textRect.left, textRect.bottom - 20);
                textPath.close();
                canvas.drawPath(textPath, roomNamePaint);

                elementPaint.setStyle(Paint.Style.STROKE);
                elementPaint.setStrokeWidth(3);
                elementPaint.setColor(Color.WHITE);
                canvas.drawPath(textPath, elementPaint);

                roomNamePaint.setTextAlign(Paint.Align.CENTER);
                roomNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                roomNamePaint.setStrokeWidth(0.5f);
                roomNamePaint.setColor(ColorConst.roomNameText);
                Paint.FontMetricsInt fontMetrics = roomNamePaint.getFontMetricsInt();
                int y = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                canvas.drawText(name, textRect.centerX(),y,roomNamePaint);

                // The 60 x 60 icon starts 32 px below the bubble, 12 px under the tip of the 20 px
                // pointer.
                roomSelected.setBounds((int)(textRect.centerX() - 30),
                        (int)(textRect.bottom + 32),
                        (int)(textRect.centerX() + 30),
                        (int)(textRect.bottom + 92));
                roomSelected.draw(canvas);
                canvas.drawText(name, textRect.centerX(),y,roomNamePaint);
            }else{
                roomNamePaint.setTextSize(50);
                roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);
                // 20 px of padding goes into nameWidth and 20 more per side into textRect, so text
                // 100 px wide yields a 160 px label with no pointer.
                int nameWidth = pointRect.width() + 20;
                int nameHeight = pointRect.height();
                textRect.set(px - nameWidth/2f - 20, py - nameHeight*1f,
                        px + nameWidth/2f + 20, py + nameHeight*1f);

                roomNamePaint.setShadowLayer(20, 0, 0, ColorConst.roomUnderLayer);
                textPath.reset();
                shadowRect.set(textRect.left - 1, textRect.top - 1, textRect.right + 1, textRect.bottom + 1);
                textPath.moveTo(shadowRect.left, shadowRect.top + 20);
                textPath.quadTo(shadowRect.left, shadowRect.top, shadowRect.left + 20, shadowRect.top);
                textPath.lineTo(shadowRect.right - 20, shadowRect.top);
                textPath.quadTo(shadowRect.right, shadowRect.top, shadowRect.right, shadowRect.top + 20);
                textPath.lineTo(shadowRect.right, shadowRect.bottom - 20);
                textPath.quadTo(shadowRect.right, shadowRect.bottom, shadowRect.right - 20, shadowRect.bottom);
                textPath.lineTo(shadowRect.left + 20, shadowRect.bottom);
                textPath.quadTo(shadowRect.left, shadowRect.bottom, shadowRect.left, shadowRect.bottom - 20);
                textPath.close();
                roomNamePaint.setStyle(Paint.Style.FILL);
                roomNamePaint.setColor(ColorConst.roomUnderLayer);
                canvas.drawPath(textPath, roomNamePaint);

                roomNamePaint.setShadowLayer(0, 0, 0, ColorConst.roomUnderLayer);
                // Same 1-based colour lookup as the selected branch: the id must lie between 1 and
                // mapNormalColor.length.
                roomNamePaint.setColor(ColorConst.mapNormalColor[areaBean.getId() - 1]);
                roomNamePaint.setStyle(Paint.Style.FILL);
                textPath.reset();
                textPath.moveTo(textRect.left, textRect.top + 20);
                textPath.quadTo(textRect.left, textRect.top, textRect.left + 20, textRect.top);
                textPath.lineTo(textRect.right - 20, textRect.top);
                textPath.quadTo(textRect.right, textRect.top, textRect.right, textRect.top + 20);
                textPath.lineTo(textRect.right, textRect.bottom - 20);
                textPath.quadTo(textRect.right, textRect.bottom, textRect.right - 20, textRect.bottom);
                textPath.lineTo(textRect.left + 20, textRect.bottom);
                textPath.quadTo(textRect.left, textRect.bottom, textRect.left, textRect.bottom - 20);
                textPath.close();
                canvas.drawPath(textPath, roomNamePaint);

                roomNamePaint.setColor(ColorConst.roomNameText);
                roomNamePaint.setTextAlign(Paint.Align.CENTER);
                roomNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                roomNamePaint.setStrokeWidth(0.5f);
                Paint.FontMetricsInt fontMetrics = roomNamePaint.getFontMetricsInt();
                int y = (int) ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2f);
                canvas.drawText(name, textRect.centerX(),y,roomNamePaint);
            }
        }
        canvas.restore();
    }

    /**
     * 绘制选择分割线
     */
    private void drawSplitLine(Canvas canvas) {
        if (currentMode != JMapEditMode.Split) return;
        if (!isDrawLineFinished) return;
        if (selectSplitAreaIds.size() <= 0) return;
        if (start.equals(end)) return;
        elementPaint.setColor(Color.RED);
        elementPaint.setStyle(Paint.Style.STROKE);
        // Drawn under the current canvas matrix, not the identity used for labels, with a stroke
        // width equal to mapInRealityRatio. Nothing shows until the line is finished, an area is
        // selected and both ends differ.
        elementPaint.setStrokeWidth((mapInRealityRatio));
        canvas.drawLine(start.x, start.y, end.x, end.y, elementPaint);
    }

    /**
     * 绘制分割线
     */
    private void drawDragLine(Canvas canvas){
        if(currentMode != JMapEditMode.Split) return;
        // A zero coordinate is treated as an unset point, so an endpoint lying on x = 0 or y = 0
        // hides the drag line.
        if(start.x == 0 || start.y == 0 || end.x == 0 || end.y == 0) return;
        if (selectSplitAreaIds.size() <= 0) return;
        if (start.equals(end)) return;
        elementPaint.setColor(Color.RED);
        elementPaint.setStyle(Paint.Style.STROKE);
        // With the default vertexPointLen of 200, the dashed stroke is 40 wide and each end circle
        // has a radius of about 133.
        elementPaint.setStrokeWidth(vertexPointLen/5f);
        elementPaint.setPathEffect(dashPathEffect);
        path.reset();
        path.moveTo(start.x,start.y);
        path.lineTo(end.x,end.y);
        canvas.drawPath(path, elementPaint);
        elementPaint.setColor(Color.RED);
        elementPaint.setStyle(Paint.Style.FILL);
        // Clears the dash so the shared elementPaint does not draw dashed in later calls.
        elementPaint.setPathEffect(null);
        canvas.drawCircle(start.x,start.y,vertexPointLen/1.5f,elementPaint);
        canvas.drawCircle(end.x,end.y,vertexPointLen/1.5f,elementPaint);
    }

}
