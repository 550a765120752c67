package com.brilator.ft_common.ui.map_view;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.app.TP;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private int tempValue;
    private int selectAreaLimit;


    private RectF textRect;

    private Paint roomNamePaint;

    private float worldCoordinateMinX;
    private float worldCoordinateMinY;


    private boolean isZh = false;

    private final float[] matrixValues;

    private int mapWidth = 40;
    private int mapHeight = 40;
    private int mapHeightInMM = 0;

    private float mapInRealityRatio;

    private byte[] mapData;

    private final List<SweepArea> forbidAreaList;
    private final Map<Integer, List<Float>> virtualWallRect;


    //清扫相关
    private boolean isCleanAreaSelectable;
    private boolean isTmpRectMovable;
    private int selectPolygonAreaIndex;
    private final List<Integer> selectedPolygonSet;
    private final List<AutoAreaValue> areaBeansList;
    private Map<Integer, Point> roomCenterPointMap;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private Map<Integer, List<Long>> roomRegionMap;
    private final Object pathLockObj;

    private final Point pointCleanPos;

    private int currentSelectIndex;
    private int currentVertexSize;

    private final PointF start;
    private final PointF end;
    private JMapEditMode currentMode;
    private final List<Integer> selectSplitAreaIds;
    private final List<Integer> selectPolygonAreaIds;
    private boolean isSplitAreaSelectable;
    private OnTmpAreaMoved onTmpAreaMovedListener;
    private Rect pointRect;
    private OnClickAreaEvent onClickSplitAreaChanged;
    private OnClickPolygonEvent onSelectedCleanAreaChanged;

    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;

    private OnSelectAreaListener onSelectAreaListener;

    /**
     * 根据触摸坐标查找被选中的区域
     */
    private void calcTouchArea(float x, float y) {
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            {
                selectedPolygonSet.clear();
                // Starts as the forbid list and is replaced for the clean and carpet modes.
                List<SweepArea> targetAreaList = forbidAreaList;
                if (currentMode == JMapEditMode.AddForbidArea) {
                    targetAreaList = forbidAreaList;
                } else if (currentMode == JMapEditMode.AddCleanArea) {
                    targetAreaList = cleanAreaList;
                } else {
                    targetAreaList = carpetAreaList;
                }

                // While vertex index 1 or 2 is held on an area that already has 4 vertices, the
                // touch is ignored so that area stays selected.
                if (currentSelectIndex == 2 || currentSelectIndex == 1) {
                    if (selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < targetAreaList.size()) {
                        SweepArea selectedArea = targetAreaList.get(selectPolygonAreaIndex);
                        currentVertexSize = selectedArea.getVertexs().size();
                        //选中成闭环的矩形不可以再作判断
                        if (selectedArea.getVertexs() != null && selectedArea.getVertexs().size() == 4) {
                            return;
                        }
                    }
                }

                for (int i = 0; i < targetAreaList.size(); i++) {
                    SweepArea setAreaBean = targetAreaList.get(i);
                    if (currentMode == JMapEditMode.AddForbidArea && isForbidLineArea(setAreaBean)) {
                        List<Float> virtualWall = virtualWallRect.get(setAreaBean.getId());
                        // A virtual wall is kept as 8 floats, one x,y pair for each of its four
                        // corners. If they are not built yet they are built here, and that wall
                        // cannot be hit on this pass.
                        if (virtualWall != null && virtualWall.size() == 8) {
                            if (isPointPassVirtualArea(x, y, virtualWall)) {
                                selectedPolygonSet.add(i);
                            }
                        } else {
                            calcOutLineRect(setAreaBean.getId(), setAreaBean.getVertexs());//顶点坐标转为矩形虚拟墙
                        }
                    } else {
                        List<List<Integer>> pointData = setAreaBean.getVertexs();
                        if (pointData != null && !pointData.isEmpty()) {
                            if (isPointPassArea(x, y, pointData)) {
                                selectedPolygonSet.add(i);
                            }
                        }
                    }
                }

                if (!selectedPolygonSet.isEmpty()) {
                    // An existing selection is kept while a vertex is held, or when it is among
                    // the areas under the touch. Otherwise the first area found becomes the
                    // selection.
                    if (selectPolygonAreaIndex != -1 && (currentSelectIndex != -1 || selectedPolygonSet.contains(selectPolygonAreaIndex))) {
                        return;
                    }
                    selectPolygonAreaIndex = selectedPolygonSet.get(0);
                    currentVertexSize = targetAreaList.get(selectPolygonAreaIndex).getVertexs().size();
                    if (onSelectedPolygonChangedListener != null) {
                        onSelectedPolygonChangedListener.onSelectedChanged(targetAreaList.get(selectPolygonAreaIndex));
                    }
                }
            }
        }
    }

    /**
     * Returns the room id when the touch falls inside the box around the room's name, otherwise
     * -1.
     */
    private int isPointInTextRect(AutoAreaValue ab, int x, int y,
                                  float touchX, float touchY) {

        String name = ab.getTag();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        // A non-empty name wins over the tag, so the measured text matches the label that is
        // shown.
        String tag = ab.getName();
        if (!TextUtils.isEmpty(tag)) {
            name = tag;
        }
        // Default names of the form "Room<id>" are measured in their Chinese form when isZh is
        // set.
        if (isZh && name.equals("Room" + ab.getId())) {
            //过滤默认房间命名
            name = "房间" + ab.getId();
        }

        // The size is fixed before measuring so the bounds do not depend on whatever size the
        // paint had last.
        roomNamePaint.setTextSize(32);

        roomNamePaint.getTextBounds(name, 0, name.length(), pointRect);

        // 返回坐标是否在某个特定区域内
        if (selectSplitAreaIds.contains(ab.getId())) {
            // A selected room gets a wider box of text width + 2 * height + 20. For text 100 wide
            // and 30 high, the half-width is 90 when selected and (100 + 20) / 2 + 20 = 80 when
            // not. The half-height is 30 either way.
            float v = pointRect.height() * 1.f;
            textRect.set(x - (pointRect.width() + (v * 2) + 20) / 2, y - v, x + (pointRect.width() + (v * 2) + 20) / 2, y + v);
        } else {
            textRect.set(x - (pointRect.width() + 20) / 2f - 20, y - pointRect.height() * 1.f, x + (pointRect.width() + 20) / 2f + 20, y + pointRect.height() * 1.f);
        }


        if (textRect.contains(touchX, touchY)) {
            return ab.getId();
        }
        return -1;
    }

    /**
     * 查找四个方向上都被房间区域包围的房间
     *
     * @param x 区域的坐标
     * @param y 区域的坐标
     * @return 房间 id, 找不到时返回 -1
     */
    private int isInAreaInner(int x, int y) {
        if (roomRegionMap != null) {
            try {
                for (Map.Entry<Integer, List<Long>> regionEntry : roomRegionMap.entrySet()) {
                    List<Long> regionList = regionEntry.getValue();
                    // A room counts only if its region has a cell somewhere to the left, right,
                    // below and above the point, along the same row and column.
                    boolean intersectL = false, intersectR = false, intersectU = false, intersectD = false;

                    //L
                    for (int lX = x - 1; lX >= 0; lX--) {
                        // Region cells are stored as x * 1000000 + y, so (12, 34) is 12000034.
                        // This key is only unique while y stays below 1000000.
                        if (regionList.contains(lX * 1000000L + y)) {
                            intersectL = true;
                            break;
                        }
                    }


                    for (int rX = x + 1; rX <= mapWidth; rX++) {
                        if (regionList.contains(rX * 1000000L + y)) {
                            intersectR = true;
                            break;
                        }
                    }

                    for (int dY = y - 1; dY >= 0; dY--) {
                        if (regionList.contains(x * 1000000L + dY)) {
                            intersectD = true;
                            break;
                        }
                    }

                    for (int uY = y + 1; uY <= (mapHeight - 1); uY++) {
                        if (regionList.contains(x * 1000000L + uY)) {
                            intersectU = true;
                            break;
                        }
                    }


                    if (intersectL && intersectR && intersectD && intersectU) {
                        return regionEntry.getKey();
                    }
                }
            } catch (NullPointerException ignore) {
                return -1;
            }
        }
        return -1;
    }

    public void respondSingleClick(float x, float y) {
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCurPoint) {
            if (currentMode == JMapEditMode.AddCleanArea) {
                if (selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < cleanAreaList.size()) {
                    List<List<Integer>> vertexs = cleanAreaList.get(selectPolygonAreaIndex).getVertexs();
                    if (vertexs != null && currentSelectIndex >= 0 && currentSelectIndex < vertexs.size()) {
                        // Touching index 0 of the selected area deletes that area. Other indices
                        // do nothing here.
                        if (currentSelectIndex == 0) {
                            deleteSelectArea();
                        }
                    }
                }
            } else if (currentMode == JMapEditMode.AddForbidArea) {
                if (selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < forbidAreaList.size()) {
                    List<List<Integer>> vertexs = forbidAreaList.get(selectPolygonAreaIndex).getVertexs();
                    if (vertexs != null && currentSelectIndex >= 0 && currentSelectIndex < vertexs.size()) {
                        if (currentSelectIndex == 0) {
                            deleteSelectArea();
                        }
                    }
                }
            } else {
                // In AddCurPoint mode the temporary area moves to the tap only while
                // isTmpRectMovable is set.
                if (!isTmpRectMovable) {
                    return;
                }
                //移动临时区域到点击位置
                Point autoAreaPoint = getBeforeCanvasScaleAndTransPos(x, y);
                pointCleanPos.set(autoAreaPoint.x, autoAreaPoint.y);
                if (onTmpAreaMovedListener != null) {
                    onTmpAreaMovedListener.onMoved();
                }
            }
        } else if (currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.SelectForbidArea || currentMode == JMapEditMode.AreaClean) {
            if (currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean) {
                // AreaClean accepts taps only when isCleanAreaSelectable is set. SelectCleanArea
                // always accepts them.
                if (currentMode == JMapEditMode.AreaClean && !isCleanAreaSelectable) {
                    return;
                }

                //遍历列表返回自己已经选中的区域
                for (int i = 0; i < cleanAreaList.size(); i++) {
                    SweepArea ab = cleanAreaList.get(i);
                    List<List<Integer>> vertexs = ab.getVertexs();
                    boolean isInclude = false;
                    if (vertexs != null && !vertexs.isEmpty()) {
                        isInclude = isPointPassArea(x, y, vertexs);
                    }
                    if (isInclude) {
                        // A tap toggles the area. Adding stops at selectAreaLimit, and only the
                        // first area containing the point is handled, even where areas overlap.
                        if (selectPolygonAreaIds.contains(ab.getId())) {
                            selectPolygonAreaIds.remove(Integer.valueOf(ab.getId()));
                            if (onSelectedCleanAreaChanged != null) {
                                onSelectedCleanAreaChanged.onAreaClick(ab);
                            }
                        } else {
                            if (selectPolygonAreaIds.size() < selectAreaLimit) {
                                selectPolygonAreaIds.add(ab.getId());
                                if (onSelectedCleanAreaChanged != null) {
                                    onSelectedCleanAreaChanged.onAreaClick(ab);
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                for (SweepArea setAreaBean : forbidAreaList) {
                    List<List<Integer>> pointData = setAreaBean.getVertexs();
                    boolean isInclude = false;
                    if (pointData != null && !pointData.isEmpty()) {
                        isInclude = isPointPassArea(x, y, pointData);
                    }
                    if (isInclude) {
                        // Forbid areas toggle the same way, but no listener is told.
                        if (selectPolygonAreaIds.contains(setAreaBean.getId())) {
                            selectPolygonAreaIds.remove(Integer.valueOf(setAreaBean.getId()));
                        } else {
                            if (selectPolygonAreaIds.size() < selectAreaLimit) {
                                selectPolygonAreaIds.add(setAreaBean.getId());
                            }
                        }
                        break;
                    }
                }
            }

        } else {
            // Room selection runs on a pool thread and holds pathLockObj. The selection lists and
            // listeners below are therefore touched from that thread, not the UI thread.
            TP.get().pool().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (pathLockObj) {
                        if (mapData != null && mapData.length > 1) {
                            // Without room data there is nothing to hit, so the tap is dropped.
                            if (areaBeansList.size() == 0) {
                                return;
                            }
                            start.set(0, 0);
                            end.set(0, 0);

                            {
                                if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.Rename || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                                    if (currentMode == JMapEditMode.SplitAreaClean && !isSplitAreaSelectable) {
                                        return;
                                    }

                                    //先判断是否点中房间名称
                                    int isInclude = -1;
                                    AutoAreaValue bean = null;
                                    for (int i = 0; i < areaBeansList.size(); i++) {
                                        bean = areaBeansList.get(i);
                                        Point textPoint = null;
                                        if (roomCenterPointMap != null) {
                                            textPoint = roomCenterPointMap.get(bean.getId());
                                        }
                                        if (textPoint != null) {
                                            //绘制地图缩放参数：映射后的房间中心点坐标，房间名字文本尺寸大小（像素），比例尺
                                            Point textAfterTrans = getAfterCanvasScaleAndTransPos((int) (textPoint.x * mapInRealityRatio), (int) (textPoint.y * mapInRealityRatio));

                                            // The touch is snapped to the map grid by dividing by
                                            // mapInRealityRatio and truncating. It is then mapped
                                            // back to screen space, so the hit test uses the same
                                            // rounding as the room centers.
                                            Point beforePoint = getBeforeCanvasScaleAndTransPos(x, y);
                                            beforePoint.x = (int) (beforePoint.x / mapInRealityRatio);
                                            beforePoint.y = (int) (beforePoint.y / mapInRealityRatio);

                                            Point afterPoint = getAfterCanvasScaleAndTransPos(beforePoint.x * mapInRealityRatio, beforePoint.y * mapInRealityRatio);
                                            isInclude = isPointInTextRect(bean, textAfterTrans.x, textAfterTrans.y, afterPoint.x, afterPoint.y);
                                            if (isInclude != -1) {
                                                break;
                                            }
                                        }
                                    }

                                    if (isInclude == -1) {
                                        Point poi = getBeforeCanvasScaleAndTransPos(x, y);
                                        poi.x = (int) (poi.x / mapInRealityRatio);
                                        poi.y = (int) (poi.y / mapInRealityRatio);
                                        //将画布坐标体统映射到房间瓦片数据中
                                        int tileIndex = (mapHeight - poi.y - 1) * mapWidth + poi.x;
                                        if (tileIndex >= 0 && tileIndex < mapData.length) {
                                            isInclude = mapData[tileIndex];
                                            // Tile values of 0 or below, and 127, are not taken as
                                            // room ids here. The room is then looked up by which
                                            // region surrounds the point instead.
                                            if (isInclude <= 0 || isInclude == 127) {
                                                isInclude = isInAreaInner(poi.x, poi.y);
                                            }
                                        }
                                    }

                                    // Only room ids from 1 to 15 are accepted. Anything else,
                                    // including -1 for "not found", ends the click with no change.
                                    if (isInclude < 1 || isInclude > 15) {
                                        return;
                                    }


                                    //已选中的区域再次点击时取消选中
                                    if (selectSplitAreaIds.contains(isInclude)) {
                                        selectSplitAreaIds.remove(Integer.valueOf(isInclude));
                                        autoAreaToggle(false);
                                        if (onClickSplitAreaChanged != null) {
                                            String name = "";
                                            for (AutoAreaValue b : areaBeansList) {
                                                if (b.getId() == isInclude) {
                                                    // The name passed on is the tag, not the display
                                                    // name used for the hit test.
                                                    name = b.getTag();
                                                    break;
                                                }
                                            }

                                            onClickSplitAreaChanged.onAreaClick(isInclude, name);
                                        }
                                        if (onSelectAreaListener != null) {
                                            onSelectAreaListener.onAreaSelect(null);
                                        }

                                    } else {
                                        //单分区和合并模式下的处理是不一样的
                                        if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                                            //合并状态下是可以多选的
                                            //合并状态下复用单选的模式 超过上限时，移除第一位的目标id
                                            if (currentMode == JMapEditMode.Combine) {
                                                // In Combine a full selection drops its oldest id so
                                                // the new one fits. SelectSplitArea and
                                                // SplitAreaClean ignore taps once the limit is
                                                // reached.
                                                if ((!selectSplitAreaIds.isEmpty()) && selectSplitAreaIds.size() == selectAreaLimit) {
                                                    selectSplitAreaIds.remove(0);
                                                }
                                            }
                                            if (selectSplitAreaIds.size() < selectAreaLimit) {
                                                selectSplitAreaIds.add(isInclude);

                                                autoAreaToggle(false);
                                                if (onClickSplitAreaChanged != null) {
                                                    String name = "";
                                                    for (AutoAreaValue b : areaBeansList) {
                                                        if (b.getId() == isInclude) {
                                                            name = b.getTag();
                                                            break;
                                                        }
                                                    }

                                                    onClickSplitAreaChanged.onAreaClick(isInclude, name);
                                                }
                                                if (onSelectAreaListener != null) {
                                                    AutoAreaValue target = null;
                                                    if (!areaBeansList.isEmpty()) {
                                                        for (AutoAreaValue cc : areaBeansList) {
                                                            if (cc.getId() == isInclude) {
                                                                target = cc;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // target stays null if no room with this id is
                                                    // listed.
                                                    onSelectAreaListener.onAreaSelect(target);
                                                }
                                            }
                                        } else {
                                            //单分区模式只能选中一个目标 先清空,选中以后再添加
                                            if (!selectSplitAreaIds.isEmpty()) {
                                                autoAreaToggle(false);
                                            }

                                            selectSplitAreaIds.clear();
                                            selectSplitAreaIds.add(isInclude);
                                            autoAreaToggle(true);
                                            if (onSelectAreaListener != null) {
                                                AutoAreaValue target = null;
                                                if (!areaBeansList.isEmpty()) {
                                                    for (AutoAreaValue cc : areaBeansList) {
                                                        if (cc.getId() == isInclude) {
                                                            target = cc;
                                                            break;
                                                        }
                                                    }
                                                }
                                                onSelectAreaListener.onAreaSelect(target);
                                            }
                                        }


                                    }

                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void respondDoubleClick(float x, float y) {
        // Double taps only reset the drag start and end points.
        start.set(0, 0);
        end.set(0, 0);
    }


    public void respondLongPress(float x, float y) {
        // Long presses only reset the drag start and end points.
        start.set(0, 0);
        end.set(0, 0);

    }

    public Point convertWorldLocToCanvasLoc(int x, int y) {
        int x1 = (int) (x - worldCoordinateMinX);
        // The y axis is flipped against the map height in millimetres. With mapHeightInMM 5000,
        // worldCoordinateMinY -2000 and world y 1000, canvas y is 5000 - 3000 = 2000. Fractional
        // offsets are truncated to int.
        int y1 = (int) (mapHeightInMM - (y - worldCoordinateMinY));
        return new Point(x1, y1);
    }

    /**
     * 画布坐标转换为世界坐标
     *
     * @param x 画布上的X坐标
     * @param y 画布上的Y坐标
     * @return 点元素
     */
    private Point convertCanvasLocToWorldLoc(int x, int y) {
        // Inverse of convertWorldLocToCanvasLoc: canvas y 2000 with the values above gives back
        // world y 1000.
        int x1 = (int) (x + worldCoordinateMinX);
        int y1 = (int) (mapHeightInMM - y + worldCoordinateMinY);
        return new Point(x1, y1);
    }

    /**
     * Each entry must hold at least x and y. Extra values are ignored, the result is made of new
     * lists, and an empty input gives an empty list.
     */
    public List<List<Integer>> convertCanvasLocToWorldLoc(List<List<Integer>> data) {
        int size = data.size();
        List<List<Integer>> canvasLoc = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            List<Integer> position = data.get(i);
            Point point = convertCanvasLocToWorldLoc(position.get(0), position.get(1));
            List<Integer> coordinate = new ArrayList<>();
            coordinate.add(point.x);
            coordinate.add(point.y);
            canvasLoc.add(coordinate);
        }
        return canvasLoc;
    }

}
