package com.brilator.ft_common.ui.d1pro_map;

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
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.ft_common.ui.map_view.OnClickAreaEvent;
import com.brilator.ft_common.ui.map_view.OnClickPolygonEvent;
import com.brilator.ft_common.ui.map_view.OnSelectAreaListener;
import com.brilator.ft_common.ui.map_view.OnSelectedPolygonChanged;
import com.brilator.ft_common.ui.map_view.OnTmpAreaMoved;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {




    private boolean isZh = false;
    private int mapWidth = 40;
    private int mapHeight = 40;
    private final float[] floatBuffer;
    private byte[] mapData;


    private final List<SweepArea> forbidAreaList;
    private final Map<Integer, List<Float>> virtualWallRect;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private int selectPolygonAreaIndex;
    private final List<Integer> selectedPolygonSet;

    private final List<AutoAreaValue> areaBeansList;
    private Map<Integer, Point> roomCenterPointMap;
    private Map<Integer, List<Long>> roomRegionMap;
    private final Object pathLockObj;


    private final Point pointCleanPos;
    private final PointF start;
    private final PointF end;
    private JMapEditMode currentMode;

    private final List<Integer> selectSplitAreaIds;
    private final List<Integer> selectPolygonAreaIds;
    private boolean isSplitAreaSelectable;
    private boolean isCleanAreaSelectable;
    private float mapInRealityRatio;
    private boolean isTmpRectMovable;

    private OnSelectAreaListener onSelectAreaListener;
    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private OnClickAreaEvent onClickSplitAreaChanged;
    private OnClickPolygonEvent onSelectedCleanAreaChanged;
    private OnTmpAreaMoved onTmpAreaMovedListener;
    private int selectAreaLimit;

    private Rect pointRect;
    private Paint roomNamePaint;
    private RectF textRect;

    private int cachedCoordX;
    private int currentSelectIndex;
    private int currentVertexSize;

    /**
     * @param x 手点击坐标
     * @param y
     * @Description 是否选中了某个区域或者禁区边上的点, 以及选中多个区域时候只选取其中一个
     */
    private void calcTouchArea(float x, float y) {
        // Only the three add-area modes react. selectedPolygonSet is rebuilt on every call and
        // holds the list indices of all areas under the touch, in list order.
        if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
            selectedPolygonSet.clear();
            List<SweepArea> selectedAreaList;
            if (currentMode == JMapEditMode.AddForbidArea) {
                selectedAreaList = forbidAreaList;
            } else if (currentMode == JMapEditMode.AddCleanArea) {
                selectedAreaList = cleanAreaList;
            } else {
                selectedAreaList = carpetAreaList;
            }
            // 判断是否是用户已选中某个禁区或者区域的点
            if ((currentSelectIndex == 2 || currentSelectIndex == 1) && selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < selectedAreaList.size()) {
                SweepArea sweepArea = selectedAreaList.get(selectPolygonAreaIndex);
                currentVertexSize = sweepArea.getVertexs().size();
                if (sweepArea.getVertexs() != null && sweepArea.getVertexs().size() == 4) {
                    return;
                }
            }
            for (int index = 0; index < selectedAreaList.size(); index++) {
                SweepArea e = selectedAreaList.get(index);
                // Line-type forbid areas are hit-tested against their cached outline: eight
                // floats, an x,y pair for each of four corners.
                if (currentMode == JMapEditMode.AddForbidArea && isForbidLineArea(e)) {
                    List<Float> virtualWallVertexList = virtualWallRect.get(e.getId());
                    // With no valid cached outline, the outline is computed here and this wall is
                    // skipped for this touch. It becomes selectable from the next touch on.
                    if (virtualWallVertexList == null || virtualWallVertexList.size() != 8) {
                        calcOutLineRect(e.getId(), e.getVertexs());
                    } else {
                        if (isPointPassVirtualArea(x, y, virtualWallVertexList)) {
                            selectedPolygonSet.add(index);
                        }
                    }
                } else {
                    List<List<Integer>> list = e.getVertexs();
                    if (list == null || list.isEmpty()) {
                        continue;
                    }
                    if (isPointPassArea(x, y, list)) {
                        selectedPolygonSet.add(index);
                    }
                }
            }
            // 切换选中的区域
            if (!selectedPolygonSet.isEmpty()) {
                // The current selection is kept while a handle is held, or when it is among the
                // touched areas. Otherwise the selection moves to another area.
                if (selectPolygonAreaIndex != -1) {
                    if (currentSelectIndex != -1 || selectedPolygonSet.contains(selectPolygonAreaIndex)) {
                        return;
                    }
                }
                // The hit with the lowest list index wins. The listener fires only when the
                // selection actually changes.
                selectPolygonAreaIndex = selectedPolygonSet.get(0);
                SweepArea sweepArea = selectedAreaList.get(selectPolygonAreaIndex);
                currentVertexSize = sweepArea.getVertexs().size();
                if (onSelectedPolygonChangedListener != null) {
                    onSelectedPolygonChangedListener.onSelectedChanged(selectedAreaList.get(selectPolygonAreaIndex));
                }
            }
        }
    }

    public void respondSingleClick(float x, float y) {
        // Add modes edit the selected polygon and select modes toggle polygons, both on the
        // calling thread. Every other mode resolves a room on the pool thread below.
        if (currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCurPoint) {
            if (currentMode == JMapEditMode.AddCleanArea) {
                // 删除选中的清扫区域
                if (selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < cleanAreaList.size()) {
                    SweepArea sweepArea = cleanAreaList.get(selectPolygonAreaIndex);
                    List<List<Integer>> pointList = sweepArea.getVertexs();
                    // This reduces to "handle 0 was touched and the area has at least one vertex".
                    // Only handle 0 deletes.
                    if (pointList != null && currentSelectIndex >= 0 && currentSelectIndex < pointList.size() && currentSelectIndex == 0) {
                        deleteSelectArea();
                    }
                }
            } else if (currentMode == JMapEditMode.AddForbidArea) {
             // 删除选中的禁区
                if (selectPolygonAreaIndex != -1 && selectPolygonAreaIndex < forbidAreaList.size()) {
                    SweepArea sweepArea = forbidAreaList.get(selectPolygonAreaIndex);
                    List<List<Integer>> pointList = sweepArea.getVertexs();
                    if (pointList != null && currentSelectIndex >= 0 && currentSelectIndex < pointList.size() && currentSelectIndex == 0) {
                        deleteSelectArea();
                    }
                }
            } else if (currentMode == JMapEditMode.AddCurPoint) {
                if (!isTmpRectMovable) {
                    return;
                }
                // The point is stored in pre-transform canvas coordinates, not screen coordinates.
                Point point = getBeforeCanvasScaleAndTransPos(x, y);
                pointCleanPos.set(point.x, point.y);
                if (onTmpAreaMovedListener != null) {
                    onTmpAreaMovedListener.onMoved();
                }
            }
        } else if (currentMode == JMapEditMode.AreaClean || currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.SelectForbidArea) {
            if (currentMode == JMapEditMode.SelectCleanArea || currentMode == JMapEditMode.AreaClean) {
                if (currentMode == JMapEditMode.AreaClean && !isCleanAreaSelectable) {
                    return;
                }
                // Only the first area in list order that contains the touch is considered, even
                // when areas overlap.
                for (SweepArea sweepArea : cleanAreaList) {
                    List<List<Integer>> pointList = sweepArea.getVertexs();
                    if (pointList == null || pointList.isEmpty()) {
                        continue;
                    }
                    if (isPointPassArea(x, y, pointList)) {
                        //判断是否选中区域取消选定
                        if (selectPolygonAreaIds.contains(sweepArea.getId())) {
                            // The cast makes this remove(Object), which removes by id. Without it,
                            // remove(int) would remove by position.
                            selectPolygonAreaIds.remove((Integer) sweepArea.getId());
                            if (onSelectedCleanAreaChanged != null) {
                                onSelectedCleanAreaChanged.onAreaClick(sweepArea);
                            }
                            break;
                        }
                        // At the limit a new area is ignored without notice. The listener fires
                        // only when the set really changed.
                        if (selectPolygonAreaIds.size() < selectAreaLimit) {
                            selectPolygonAreaIds.add(sweepArea.getId());
                            if (onSelectedCleanAreaChanged != null) {
                                onSelectedCleanAreaChanged.onAreaClick(sweepArea);
                            }
                        }
                        break;
                    } //end 是不是同一个区域
                }// end for
            } else {
                //禁区
                for (SweepArea sweepArea : forbidAreaList) {
                    List<List<Integer>> pointList = sweepArea.getVertexs();
                    if (pointList == null || pointList.isEmpty()) {
                        continue;
                    }
                    // Same toggle as for clean areas, but no listener is called.
                    if (isPointPassArea(x, y, pointList)) {
                        if (selectPolygonAreaIds.contains(sweepArea.getId())) {
                            //重复选择同一个区域
                            selectPolygonAreaIds.remove((Integer) sweepArea.getId());
                            break;
                        }
                        if (selectPolygonAreaIds.size() < selectAreaLimit) {
                            selectPolygonAreaIds.add(sweepArea.getId());
                        }
                        return;
                    } //end 是不是同一个区域
                }// end for
            }
        } else {
            // Runs on the pool thread. The callbacks below also fire on that thread. pathLockObj
            // serialises access to the map data and the room lists.
            TP.get().pool().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (pathLockObj) {
                        // A map of one byte or fewer counts as no map.
                        if (mapData == null || mapData.length <= 1) {
                            return;
                        }
                        if (areaBeansList.size() == 0) {
                            return;
                        }
                        start.set(0, 0);
                        end.set(0, 0);
                        if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.Split || currentMode == JMapEditMode.Rename || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                            if (currentMode == JMapEditMode.SplitAreaClean && !isSplitAreaSelectable) {
                                return;
                            }
                            // 判断是否点击的文字区域，文字区域大小根据名字长度来定
                            int touchId = -1;
                            for (int i = 0, len = areaBeansList.size(); i < len; i++) {
                                AutoAreaValue autoAreaBean = areaBeansList.get(i);
                                Point pos = null;
                                if (roomCenterPointMap != null) {
                                    pos = roomCenterPointMap.get(autoAreaBean.getId());
                                }
                                if (pos == null) {
                                    continue;
                                }
                                // Room centres are stored in map cells. They are scaled by
                                // mapInRealityRatio and then mapped to screen space, so the label
                                // box can be compared with the screen touch.
                                Point afterPos = getAfterCanvasScaleAndTransPos((int) (pos.x * mapInRealityRatio), (int) (pos.y * mapInRealityRatio));
                                Point beforePos = getBeforeCanvasScaleAndTransPos(x, y);
                                beforePos.x = (int) (beforePos.x / mapInRealityRatio);
                                beforePos.y = (int) (beforePos.y / mapInRealityRatio);
                                // The touch is snapped to a whole cell before being mapped back to
                                // the screen. With a ratio of 2.0, canvas x 7 becomes cell 3, then
                                // 6.0, so the hit lines up with where labels are drawn.
                                Point afterPos1 = getAfterCanvasScaleAndTransPos(beforePos.x * mapInRealityRatio, beforePos.y * mapInRealityRatio);
                                // Labels take priority over the grid. The first room in list order
                                // whose label box contains the touch wins.
                                touchId = isPointInTextRect(autoAreaBean, afterPos.x, afterPos.y, afterPos1.x, afterPos1.y);
                                if (touchId != -1) {
                                    break;
                                }
                            }
                            if (touchId == -1) {
                                Point bexPos = getBeforeCanvasScaleAndTransPos(x, y);
                                bexPos.x = (int) (bexPos.x / mapInRealityRatio);
                                bexPos.y = (int) (bexPos.y / mapInRealityRatio);
                                int areaIndex = MapIndexConverter.getOriginIndex(bexPos.x, bexPos.y, mapWidth, mapHeight);
                                // The bounds check keeps a touch outside the map from indexing out
                                // of the byte array.
                                if (areaIndex >= 0 && areaIndex < mapData.length) {
                                    touchId = mapData[areaIndex];
                                    // Bytes are signed, so 0, negative values and 127 are not room
                                    // ids. In that case the room is found by scanning the region
                                    // lists.
                                    if (touchId <= 0 || touchId == 127) {
                                        // 可能在区域内 获取
                                        touchId = isInAreaInner(bexPos.x, bexPos.y);
                                    }
                                }
                            }
                            // Only ids 1 to 15 count as rooms. Anything else, including -1 for no
                            // hit, leaves the selection unchanged.
                            if (touchId >= 1 && touchId <= 15) {
                                // Touching a selected room always deselects it. onAreaSelect
                                // receives null, and the name is the tag, or empty if no bean has
                                // that id.
                                if (selectSplitAreaIds.contains(touchId)) {
                                    // 取消选中
                                    selectSplitAreaIds.remove((Integer) touchId);
                                    autoAreaToggle(false);
                                    if (onClickSplitAreaChanged != null) {
                                        String areaName = "";
                                        for (AutoAreaValue areaBean : areaBeansList) {
                                            if (areaBean.getId() == touchId) {
                                                areaName = areaBean.getTag();
                                                break;
                                            }
                                        }
                                        onClickSplitAreaChanged.onAreaClick(touchId, areaName);
                                    }
                                    if (onSelectAreaListener != null) {
                                        onSelectAreaListener.onAreaSelect(null);
                                    }
                                    return;
                                }
                                if (currentMode == JMapEditMode.Combine || currentMode == JMapEditMode.SelectSplitArea || currentMode == JMapEditMode.SplitAreaClean) {
                                    // 合并 拆分区域,多选
                                    if (currentMode == JMapEditMode.Combine && selectSplitAreaIds.size() > 0 && selectSplitAreaIds.size() == selectAreaLimit) {
                                        // This is remove(int), so it drops the first element by
                                        // position.
                                        selectSplitAreaIds.remove(0);
                                    }
                                    // In the other multi-select modes a full selection ignores new
                                    // rooms.
                                    if (selectSplitAreaIds.size() < selectAreaLimit) {
                                        selectSplitAreaIds.add(touchId);
                                        autoAreaToggle(false);
                                        if (onClickSplitAreaChanged != null) {
                                            String areaName = "";
                                            for (AutoAreaValue areaBean : areaBeansList) {
                                                if (areaBean.getId() == touchId) {
                                                    areaName = areaBean.getTag();
                                                    break;
                                                }
                                            }
                                            onClickSplitAreaChanged.onAreaClick(touchId, areaName);
                                        }
                                        if (onSelectAreaListener != null) {
                                            AutoAreaValue selectedAb = null;
                                            if (!areaBeansList.isEmpty()) {
                                                for (AutoAreaValue areaBean : areaBeansList) {
                                                    if (areaBean.getId() == touchId) {
                                                        selectedAb = areaBean;
                                                        break;
                                                    }
                                                }
                                            }
                                            onSelectAreaListener.onAreaSelect(selectedAb);
                                        }
                                    }
                                } else {
                                    // 清除其他选中区域,单选
                                    if (!selectSplitAreaIds.isEmpty()) {
                                        autoAreaToggle(false);
                                    }
                                    selectSplitAreaIds.clear();
                                    selectSplitAreaIds.add(touchId);
                                    autoAreaToggle(true);
                                    if (onSelectAreaListener != null) {
                                        AutoAreaValue selectedAb = null;
                                        if (!areaBeansList.isEmpty()) {
                                            for (AutoAreaValue areaBean : areaBeansList) {
                                                if (areaBean.getId() == touchId) {
                                                    selectedAb = areaBean;
                                                    break;
                                                }
                                            }
                                        }
                                        onSelectAreaListener.onAreaSelect(selectedAb);
                                    }
                                }
                            } // end touchID
                        }
                    } // end synchronized
                } // end run
            });
        }
    }

    /**
     * @Description : 是否点击了区域名字的文字区域，是则返回区域id，否则返回-1
     */
    private int isPointInTextRect(AutoAreaValue areaValue, int pointX, int pointY, float x, float y) {
        // The name is the custom name if set, otherwise the tag, otherwise empty. The box must
        // match the text that is drawn, including the Chinese default for "Room<id>".
        String areaName = areaValue.getTag();
        if (TextUtils.isEmpty(areaName)) {
            areaName = "";
        }
        String customName = areaValue.getName();
        if (!TextUtils.isEmpty(customName)) {
            areaName = customName;
        }
        // 默认的区域名字在中文下显示为房间
        if (isZh && areaName.equals("Room" + areaValue.getId())) {
            areaName = "房间" + areaValue.getId();
        }
        // Overwrites the shared paint text size and the contents of pointRect and textRect.
        roomNamePaint.setTextSize(50f);
        roomNamePaint.getTextBounds(areaName, 0, areaName.length(), pointRect);
        if (selectSplitAreaIds.contains(areaValue.getId())) {
            // A selected label gets a wider box. With text 100 wide and 30 high it spans 180 by 60
            // around the centre.
            int height = pointRect.height(); // 选中的文字周围区域比较大
            textRect.set(pointX - (pointRect.width() + 2f * height + 20) / 2f,
                    pointY - 1.0f * height, pointX + (pointRect.width() + 2f * height + 20) / 2f,
                    pointY + 1.0f * height);
        } else {
            // With the same text the unselected box spans (100 + 20) + 2 * 20 = 160 by 60.
            float width = pointRect.width() + 20;
            int height = pointRect.height();
            textRect.set(pointX - width / 2f - 20, pointY - 1.0f * height, pointX + width / 2f + 20, pointY + 1.0f * height);
        }
        if (textRect.contains(x, y)) {
            return areaValue.getId();
        }
        return -1;
    }

    /**
     * Returns the first room, in map iteration order, whose region list has a cell on the same row
     * to the left and to the right of (x, y), and on the same column above and below it. Returns
     * -1 when roomRegionMap is null or no room qualifies.
     */
    private int isInAreaInner(int x, int y) {
        if (roomRegionMap != null) {
            Set<Map.Entry<Integer, List<Long>>> set = roomRegionMap.entrySet();
            Iterator<Map.Entry<Integer, List<Long>>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, List<Long>> entry = iterator.next();
                List<Long> longList = entry.getValue();
                boolean leftEnable = false;
                boolean rightEnable = false;
                boolean upEnable = false;
                boolean downEnable = false;
                long pointIndex = -1;
                // 往x左边遍历
                for (int i = x - 1; i >= 0; i--) {
                    // Region cells are keyed as 1000000 * x + y. For example, cell (3, 7) is
                    // 3000007. Keys stay unique only while y is below 1000000.
                    pointIndex = 1000000L * i + y;
                    // contains on a List is a linear scan, so each direction costs up to the map
                    // size times the region size.
                    if (longList.contains(pointIndex)) {
                        leftEnable = true;
                        break;
                    }
                }
                // 往x右边遍历
                for (int i = x + 1; i <= mapWidth; i++) {
                    pointIndex = 1000000L * i + y;
                    if (longList.contains(pointIndex)) {
                        rightEnable = true;
                        break;
                    }
                }
                // 往y上边遍历
                for (int i = y - 1; i >= 0; i--) {
                    pointIndex = 1000000L * x + i;
                    if (longList.contains(pointIndex)) {
                        upEnable = true;
                        break;
                    }
                }
                // 往y下边遍历
                for (int i = y + 1; i <= mapHeight - 1; i++) {
                    pointIndex = 1000000L * x + i;
                    if (longList.contains(pointIndex)) {
                        downEnable = true;
                        break;
                    }
                }
                if (leftEnable && rightEnable && upEnable && downEnable) {
                    return entry.getKey();
                }
            }
        }
        return -1;
    }

    public void respondDoubleClick(float x, float y) {
        // Double click and long press only clear the start and end points. They never change a
        // selection.
        start.set(0, 0);
        end.set(0, 0);
    }


    public void respondLongPress(float x, float y) {
        start.set(0, 0);
        end.set(0, 0);
    }













}
