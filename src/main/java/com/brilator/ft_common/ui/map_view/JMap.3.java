package com.brilator.ft_common.ui.map_view;

import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.List;

/**
 * SurfaceView map whose editing depends on currentMode. The forbid, clean and carpet lists are
 * each edited only in their matching Add mode.
 */
public class JMap extends SurfaceView implements SurfaceHolder.Callback, Toggleable {

    private OnSelectedPolygonChanged onSelectedPolygonChangedListener;
    private OnSelectAreaListener onSelectAreaListener;

    public void setOnSelectedPolygonChangedListener(OnSelectedPolygonChanged onSelectedPolygonChangedListener) {
        this.onSelectedPolygonChangedListener = onSelectedPolygonChangedListener;
    }

    public void setOnSelectAreaListener(OnSelectAreaListener onSelectAreaListener) {
        this.onSelectAreaListener = onSelectAreaListener;
    }

    /**
     * 选择清扫区域
     */
    private OnClickPolygonEvent onSelectedCleanAreaChanged;
    /**
     * 选择分割区域
     */
    private OnClickAreaEvent onClickSplitAreaChanged;

    public void setOnSelectedCleanAreaChanged(OnClickPolygonEvent onSelectedCleanAreaChanged) {
        this.onSelectedCleanAreaChanged = onSelectedCleanAreaChanged;
    }

    public void setOnSelectedSplitAreaChanged(OnClickAreaEvent onSelectedCleanAreaChanged) {
        this.onClickSplitAreaChanged = onSelectedCleanAreaChanged;
    }

    private boolean isCharging = false;
    private boolean isBackCharging = false;
    /**
     * At 0 the temporary square collapses to the single point pointCleanPos.
     */
    private int pointCleanEdgePixel = 0;
    private byte[] mapData;

    public void setChargeState(boolean isCharging){
        this.isCharging = isCharging;
        validate();
    }

    public void setBackChargeState(boolean isBackCharging){
        this.isBackCharging = isBackCharging;
        validate();
    }

    /**
     * 当前的地图的id
     */
    private int mapId;

    public int getMapId(){
        return mapId;
    }

    private int validMapDataCount;

    public int getValidMapDataCount(){
        return validMapDataCount;
    }

    /**
     * Returns 0 before any map data is set.
     */
    public int getMapDataLen(){
        return mapData == null ? 0:mapData.length;
    }

    public int getSplitAreaCount(){
        return areaBeansList.size();
    }

    private final List<AutoAreaValue> areaBeansList;

    private AreaInfoProperty areaInfoProperty;

    private final Object pathLockObj;
    private final Point pointCleanPos;

    //选择禁区
    private final List<SweepArea> forbidAreaList;
    //选择清扫区
    private final List<SweepArea> cleanAreaList;
    //选择地毯区
    private final List<SweepArea> carpetAreaList;
    //选择的禁区index
    private int selectPolygonAreaIndex;
    private final PointF start;
    private final PointF end;

    private JMapEditMode currentMode;
    private boolean isDrawLineFinished;

    private final List<Integer> selectSplitAreaIds;
    private final List<Integer> selectPolygonAreaIds;
    private boolean isSplitAreaSelectable;
    private boolean isCleanAreaSelectable;
    private boolean isTmpRectMovable;
    private int selectAreaLimit;
    private String lastAreaIdsCache;
    private String lastSplitAreaIdsCache;
    private String lastPointArrCache;

    /**
     * Works only in the three Add modes. An out-of-range index is ignored. Each call appends to
     * selectPolygonAreaIds and keeps earlier entries.
     */
    public void setSelectPolygonAreaIndex(int areaIndex) {
        if(currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea){
            // Picks the list for the current Add mode. The same choice is repeated in the other
            // polygon editors.
            List<SweepArea> path = currentMode == JMapEditMode.AddForbidArea
                    ? forbidAreaList
                    : (currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList);
            if(areaIndex >= path.size() || areaIndex < 0){
                return;
            }
            selectPolygonAreaIndex = areaIndex;
            selectPolygonAreaIds.add(areaIndex);
            validate();
        }
    }

    public int getSelectPolygonAreaIndex() {
        return selectPolygonAreaIndex;
    }

    /**
     * Returns null while start equals end, which includes the (0,0),(0,0) state left by
     * exitEditMode. Float endpoints are truncated to int before conversion. The result is always
     * [start, end].
     */
    public List<Point> getSplitLinePoint() {
        if (start.x == end.x && start.y == end.y) {
            return null;
        }

        int tmpStartX = (int)start.x;
        int tmpStartY = (int)start.y;
        int tmpEndX = (int)end.x;
        int tmpEndY = (int)end.y;

        List<Point> tmpRetList = new ArrayList<>();
        Point tmpStart = new Point(tmpStartX, tmpStartY);
        Point tmpEnd = new Point(tmpEndX, tmpEndY);

        Point tmpStartMapPos = convertCanvasLocToWorldLoc(tmpStart.x, tmpStart.y);
        Point tmpEndMapLoc = convertCanvasLocToWorldLoc(tmpEnd.x, tmpEnd.y);

        tmpRetList.add(tmpStartMapPos);
        tmpRetList.add(tmpEndMapLoc);
        return tmpRetList;
    }

    public List<Integer> getSelectSplitAreaIds() {
        return selectSplitAreaIds;
    }

    public List<Integer> getSelectPolygonAreaIds() {
        return selectPolygonAreaIds;
    }

    /**
     * Returns the four corners of the square around pointCleanPos in world units. The order is
     * top-left, top-right, bottom-right, bottom-left. The half edge truncates: with edge 40 at
     * (100,50), the canvas corners are (80,30),(120,30),(120,70),(80,70). An edge of 5 gives half
     * 2, so the square spans 4. isPointPassRange uses the same half edge, so hit testing matches
     * this square.
     */
    public List<List<Integer>> getTmpRectWorldLoc() {
        int arrH = pointCleanEdgePixel / 2;
        int x1, y1, x2,y2,x3,y3,x4,y4;
        x1 = pointCleanPos.x - arrH;
        y1 = pointCleanPos.y - arrH;
        x2 = pointCleanPos.x + arrH;
        y2 = pointCleanPos.y - arrH;
        x3 = pointCleanPos.x + arrH;
        y3 = pointCleanPos.y + arrH;
        x4 = pointCleanPos.x - arrH;
        y4 = pointCleanPos.y + arrH;

        List<List<Integer>> tmpRetList = new ArrayList<>();
        for(int i = 0; i < 4; i++){
            int x = x1;
            int y = y1;
            if(i == 1){
                x = x2;
                y = y2;
            } else if(i == 2){
                x = x3;
                y = y3;
            } else if(i == 3){
                x = x4;
                y = y4;
            }

            Point tmpStart = new Point(x, y);

            Point tmpStartMapPos = convertCanvasLocToWorldLoc(tmpStart.x, tmpStart.y);
            List<Integer> worldPoint = new ArrayList<>();
            worldPoint.add(tmpStartMapPos.x);
            worldPoint.add(tmpStartMapPos.y);

            tmpRetList.add(worldPoint);
        }
        return tmpRetList;
    }

    public List<SweepArea> getForbidAreaList() {
        return forbidAreaList;
    }

    /**
     * Only sweep allowed gives "sweep". Only mop allowed gives "mop". Both or neither gives "all".
     */
    public void setForbidType(boolean canSweep, boolean canMop){
        if(selectPolygonAreaIndex == -1){
            return;
        }
        if(currentMode == JMapEditMode.AddForbidArea){
            if(selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < forbidAreaList.size()){
                if(canSweep && !canMop){
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("sweep");
                }else if(!canSweep && canMop){
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("mop");
                }else{
                    forbidAreaList.get(selectPolygonAreaIndex).setForbidType("all");
                }
                validate();
            }
        }
    }

    public List<SweepArea> getCleanAreaList() {
        return cleanAreaList;
    }

    public List<SweepArea> getCarpetAreaList() {
        return carpetAreaList;
    }

    private boolean isPointPassPolygon;

    /**
     * Centroid of a closed polygon by the shoelace formula. Index i % N wraps the last edge back
     * to vertex 0. Each temp is half the cross product of two neighbouring vertices, so area is
     * signed. Dividing Gx and Gy by it cancels the sign, so either winding order gives the same
     * point. Example: square (0,0),(2,0),(2,2),(0,2) gives area -4, Gx -4 and Gy -4, so the result
     * is (1,1). An empty list gives 0/0 = NaN, and (int)NaN is 0, so the result is (0,0). The cast
     * truncates toward zero.
     */
    public static Point getCenterOfGravityPoint(List<List<Integer>> pointList) {
        double area = 0.0;//多边形面积
        double Gx = 0.0, Gy = 0.0;// 重心的x、y
        int N = pointList.size();
        for (int i = 1; i <= N; i++) {
            double iLat = pointList.get(i % N).get(0).doubleValue();
            double iLng = pointList.get(i % N).get(1).doubleValue();
            double nextLat = pointList.get(i - 1).get(0).doubleValue();
            double nextLng = pointList.get(i - 1).get(1).doubleValue();
            double temp = (iLat * nextLng - iLng * nextLat) / 2.0;
            area += temp;
            Gx += temp * (iLat + nextLat) / 3.0;
            Gy += temp * (iLng + nextLng) / 3.0;
        }
        Gx = Gx / area;
        Gy = Gy / area;
        return new Point((int) Gx, (int) Gy);
    }

    public void clearSelectedRoom(){
        selectSplitAreaIds.clear();
        validate();
    }

    /**
     * After removal, later areas shift down one index. The selection is reset to -1 and the
     * listener gets null, so nothing keeps pointing at the removed entry.
     */
    public void deleteSelectArea(){
        if(selectPolygonAreaIndex == -1){
            return;
        }
        if(currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea
        || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddForbidArea ? forbidAreaList : (
                    currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList
            );
            if(selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < path.size()){
                path.remove(selectPolygonAreaIndex);
                selectPolygonAreaIndex = -1;
                if(onSelectedPolygonChangedListener != null){
                    onSelectedPolygonChangedListener.onSelectedChanged(null);
                }
                validate();
            }
        }
    }

    /**
     * Split ids outside 0..15 are ignored. Only the first area with a matching id is changed.
     */
    public void setSplitAreaNameOrTag(int splitId, String name, String tag){
        if(areaInfoProperty == null || areaInfoProperty.getAutoAreaValue() == null || splitId < 0 || splitId > 15){
            return;
        }
        if(currentMode == JMapEditMode.Rename){
            for(int i = 0; i < areaInfoProperty.getAutoAreaValue().size(); i++){
                if(areaInfoProperty.getAutoAreaValue().get(i).getId() == splitId){
                    areaInfoProperty.getAutoAreaValue().get(i).setName(name);
                    areaInfoProperty.getAutoAreaValue().get(i).setName(tag);
                    break;
                }
            }
            validate();
        }
    }

    /**
     * The area with the given id is skipped, so keeping an area's own tag is not a clash. Stored
     * null tags compare as "". A null tag argument never matches.
     */
    public boolean isCleanAreaTagNameExist(int id, String tag){
        if(!cleanAreaList.isEmpty()){
            for(SweepArea clean: cleanAreaList){
                if(clean.getId() == id){
                    continue;
                }
                String cleanTag = clean.getTag();
                if(cleanTag == null){
                    cleanTag = "";
                }
                if(cleanTag.equals(tag)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as the clean-area check, applied to forbid areas.
     */
    public boolean isForbidAreaTagNameExist(int id, String tag){
        if(!forbidAreaList.isEmpty()){
            for(SweepArea forbid: forbidAreaList){
                if(forbid.getId() == id){
                    continue;
                }
                String forbidTag = forbid.getTag();
                if(forbidTag == null){
                    forbidTag = "";
                }
                if(forbidTag.equals(tag)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null name or tag leaves that field as it is.
     */
    public void setAreaNameOrTag(String name, String tag){
        if(selectPolygonAreaIndex == -1){
            return;
        }
        if(currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea
        || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddForbidArea ? forbidAreaList : (
                    currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList
            );
            if(selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < path.size()){
                if(name != null) {
                    path.get(selectPolygonAreaIndex).setName(name);
                }
                if(tag != null){
                    path.get(selectPolygonAreaIndex).setTag(tag);
                }
                validate();
            }
        }
    }

    /**
     * times == 1 means "normal". Any other value, including 0 or negative, means "depth".
     */
    public void setCleanActive(int times){
        if(selectPolygonAreaIndex == -1){
            return;
        }
        if(currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddCleanArea ? cleanAreaList:carpetAreaList;

            if(selectPolygonAreaIndex >= 0 && selectPolygonAreaIndex < path.size()){
                if(times == 1){
                    path.get(selectPolygonAreaIndex).setActive("normal");
                    validate();
                }else{
                    path.get(selectPolygonAreaIndex).setActive("depth");
                    validate();
                }
            }
        }
    }

    /**
     * Only the first selected split id is used, and only in Rename mode. Strings other than
     * "normal" and "depth" leave the area unchanged.
     */
    public void setRoomCleanActive(String active){
        if(selectSplitAreaIds.isEmpty()){
            return;
        }
        if(areaInfoProperty == null || areaInfoProperty.getAutoAreaValue() == null){
            return;
        }
        int splitId = selectSplitAreaIds.get(0);
        if(splitId < 0 || splitId > 15){
            return;
        }
        if(currentMode == JMapEditMode.Rename){
            for(int i = 0; i < areaInfoProperty.getAutoAreaValue().size(); i++){
                if(areaInfoProperty.getAutoAreaValue().get(i).getId() == splitId){
                    if(active.equals("normal")) {
                        areaInfoProperty.getAutoAreaValue().get(i).setActive("normal");
                        return;
                    }
                    if(active.equals("depth")){
                        areaInfoProperty.getAutoAreaValue().get(i).setActive("depth");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Clears every selection and puts both line endpoints back at (0,0), which makes
     * getSplitLinePoint return null.
     */
    public void exitEditMode(){
        selectAreaLimit = 0;
        this.isDrawLineFinished = false;
        selectPolygonAreaIndex = -1;
        selectSplitAreaIds.clear();
        selectPolygonAreaIds.clear();
        this.start.set(0,0);
        this.end.set(0,0);
        validate(true);
    }

    /**
     * exitEditMode runs only when the mode really changes, so setting the same mode again keeps
     * the current selection. currentMode must be assigned before the switch, because the setLast*
     * helpers decide by it. selectAreaLimit is 1 for single-area editing, 2 for Combine, 15 for
     * split rooms and 25 for polygon areas.
     */
    public void setEditMode(JMapEditMode editMode){
        if(editMode != currentMode){
            exitEditMode();
        }
        currentMode = editMode;
        switch (editMode){
            case AreaInfo:
                break;
            case AddCurPoint:
                synchronized (pathLockObj){
                    setLastCleanPoint(lastPointArrCache);
                    genTmpRectArea();
                }
                break;
            case Split:
            case Rename:
            case AddCleanArea:
            case AddForbidArea:
            case AddCarpetArea:
                selectAreaLimit = 1;
                break;
            case Combine:
                selectAreaLimit = 2;
                break;
            case SelectSplitArea:
            case SplitAreaClean:
                selectAreaLimit = 15;
                synchronized (pathLockObj){
                    // setLastCleanSplitAreaIds ignores SelectSplitArea mode, so cached split ids
                    // are restored only in SplitAreaClean.
                    setLastCleanSplitAreaIds(lastSplitAreaIdsCache);
                    validate(true);
                }
                break;
            case SelectCleanArea:
            case SelectForbidArea:
            case AreaClean:
                selectAreaLimit = 25;
                synchronized (pathLockObj){
                    // setLastCleanAreaIds ignores SelectCleanArea and SelectForbidArea, so cached
                    // area ids are restored only in AreaClean.
                    setLastCleanAreaIds(lastAreaIdsCache);
                    validate(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Input is comma-separated ids. A null or empty string keeps the current selection. Tokens
     * with any non-digit character are dropped, so "1, 2" keeps only 1, because " 2" has a space.
     */
    public void setLastCleanAreaIds(String lastCleanAreaIds){
        if(currentMode == JMapEditMode.AddCleanArea
        || currentMode == JMapEditMode.AddForbidArea
        || currentMode == JMapEditMode.AddCarpetArea
        || currentMode == JMapEditMode.SelectCleanArea
        || currentMode == JMapEditMode.SelectForbidArea){
            return;
        }
        if(TextUtils.isEmpty(lastCleanAreaIds)){
            return;
        }
        String[] tmpPanAreaArr = lastCleanAreaIds.split(",");
        if(tmpPanAreaArr.length > 0){
            selectPolygonAreaIds.clear();
            for(String areaId: tmpPanAreaArr){
                if(TextUtils.isDigitsOnly(areaId)){
                    selectPolygonAreaIds.add(Integer.parseInt(areaId));
                }
            }
        }
    }

    public void setLastCleanSplitAreaIds(String lastCleanAreaIds){
        if(currentMode == JMapEditMode.AreaInfo
        || currentMode == JMapEditMode.Split
        || currentMode == JMapEditMode.Rename
        || currentMode == JMapEditMode.Combine
        || currentMode == JMapEditMode.SelectSplitArea){
            return;
        }
        if(TextUtils.isEmpty(lastCleanAreaIds)){
            return;
        }
        String[] tmpPanAreaArr = lastCleanAreaIds.split(",");
        if(tmpPanAreaArr.length > 0){
            selectSplitAreaIds.clear();
            for(String areaId: tmpPanAreaArr){
                if(TextUtils.isDigitsOnly(areaId)){
                    selectSplitAreaIds.add(Integer.parseInt(areaId));
                }
            }
        }
    }

    /**
     * Expects "x,y". Extra fields are ignored. If either value is not plain digits, including
     * negatives, pointCleanPos stays unchanged.
     */
    public void setLastCleanPoint(String lastCleanPoint){
        if(TextUtils.isEmpty(lastCleanPoint)){
            return;
        }
        String[] tmpPointArr = lastCleanPoint.split(",");
        if(tmpPointArr.length >= 2 && TextUtils.isDigitsOnly(tmpPointArr[0])&& TextUtils.isDigitsOnly(tmpPointArr[1])){
            int x = Integer.parseInt(tmpPointArr[0]);
            int y = Integer.parseInt(tmpPointArr[1]);
            this.pointCleanPos.set(x , y);
        }
    }

    public void setSplitAreaSelectable(boolean isSplitAreaSelectable){
        this.isSplitAreaSelectable = isSplitAreaSelectable;
    }

    public void setCleanAreaSelectable(boolean isCleanAreaSelectable){
        this.isCleanAreaSelectable = isCleanAreaSelectable;
    }

    public void setTmpRectMovable(boolean isTmpRectMovable){
        this.isTmpRectMovable = isTmpRectMovable;
    }

    /**
     * The selection is cleared first. Outside the Add modes, or with an empty list, it ends empty
     * with index -1.
     */
    public void setSelectPolygonArea(){
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        if(currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddForbidArea
                    ? forbidAreaList
                    : (currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList);
            if(!path.isEmpty()){
                selectPolygonAreaIds.add(path.get(path.size() - 1).getId());
                selectPolygonAreaIndex = 0;
                if(onSelectedPolygonChangedListener != null){
                    onSelectedPolygonChangedListener.onSelectedChanged(path.get(selectPolygonAreaIndex));
                }
                validate();
            }
        }
    }

    /**
     * If the area's id is not in the current list, the index stays -1. The id is still recorded
     * and the listener is still told.
     */
    private void setSelectPolygonArea(SweepArea area){
        selectPolygonAreaIds.clear();
        selectPolygonAreaIndex = -1;
        if(currentMode == JMapEditMode.AddForbidArea
                || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea){
            List<SweepArea> path = currentMode == JMapEditMode.AddForbidArea
                    ? forbidAreaList
                    : (currentMode == JMapEditMode.AddCleanArea ? cleanAreaList : carpetAreaList);
            for(int i = 0; i < path.size(); i++){
                if(path.get(i).getId() == area.getId()){
                    selectPolygonAreaIndex = i;
                    break;
                }
            }
            selectPolygonAreaIds.add(area.getId());
            if(onSelectedPolygonChangedListener != null){
                onSelectedPolygonChangedListener.onSelectedChanged(area);
            }
        }
    }

    /**
     * Incoming strings are matched against area tags, but area ids are stored. Null or empty input
     * keeps the previous selection. A redraw happens only when something matched.
     */
    public void setSelectCleanArea(List<String> id){
        if(id == null || id.isEmpty()){
            return;
        }
        selectPolygonAreaIds.clear();
        for(SweepArea area: cleanAreaList){
            if(id.contains(area.getTag())){
                selectPolygonAreaIds.add(area.getId());
            }
        }
        if(!selectPolygonAreaIds.isEmpty()){
            validate(true);
        }
    }

    /**
     * Only all-digit strings are kept. Null or empty input keeps the previous selection.
     */
    public void setSelectSplitArea(List<String> id){
        if(id == null || id.isEmpty()){
            return;
        }
        selectSplitAreaIds.clear();
        for(String area: id){
            if(TextUtils.isDigitsOnly(area)){
                selectSplitAreaIds.add(Integer.parseInt(area));
            }
        }
        if(!selectSplitAreaIds.isEmpty()){
            validate(true);
        }
    }

    /**
     * A null polygon never counts as hit.
     */
    private boolean isPointPassArea(float x, float y, List<List<Integer>> pointCleans){
        if(pointCleans == null){
            return false;
        }
        Point point = getBeforeCanvasScaleAndTransPos(x, y);
        return pointPassMultiEdge(point.x, point.y, pointCleans);
    }

    /**
     * The touch point is mapped with getBeforeCanvasScaleAndTransPos first, because pointCleanPos
     * is kept in that space. All four bounds are inclusive.
     */
    private boolean isPointPassRange(float x, float y){
        Point point = getBeforeCanvasScaleAndTransPos(x, y);
        x = point.x;
        y = point.y;

        int sPx = pointCleanPos.x - (pointCleanEdgePixel / 2);
        int ePx = pointCleanPos.x + (pointCleanEdgePixel / 2);
        int sPy = pointCleanPos.y - (pointCleanEdgePixel / 2);
        int ePy = pointCleanPos.y + (pointCleanEdgePixel / 2);
        return x >= sPx && x <= ePx && y >= sPy && y <= ePy;
    }

    private boolean isPointPassPolygon(int x, int y, List<List<Integer>> polygon){
        return pointPassMultiEdge(x, y, polygon);
    }

}
