package com.brilator.ft_common.ui.d1pro_map;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.reflect.TypeToken;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.ft_common.ui.map_view.OnTmpAreaMoved;
import com.brilator.ft_common.util.ByteUtil;
import com.brilator.ft_common.util.GsonUtils;
import com.brilator.ft_common.util.PointUtil;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    private boolean isRelease = false;

    public final Path hisPathS = new Path();//绘图路径
    public final Path hisPathEdge = new Path();//边刷路径
    public final Path hisPathS2 = new Path();//计划路径
    public final Path hisPathEdge2 = new Path();//计划路径边刷资料
    public final Path curPathSOld = new Path();//可能绘图路径
    public final Path curPathEdgeOld = new Path();//可能边刷路径
    public final Path curPathS = new Path();//当前绘图路径
    public final Path curPathEdge = new Path();//当前边刷路径
    private int mapWidthInMM = 40;
    private int mapHeightInMM = 40;
    private OnTmpAreaMoved onTmpAreaMovedListener;
    private final float[] floatBuffer;
    private final List<SweepArea> forbidAreaList;
    private final Map<Integer, List<Float>> virtualWallRect;
    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    private final float[] tmpLineArr;
    private float mapInRealityRatio;
    private final float[] tmpLineArrTrans;
    private int selectPolygonAreaIndex;
    private float robotYaw;
    private float robotYaw2;
    /**
     * 对象锁
     */
    private final Object pathLockObj;

    private final Point pointCleanPos;
    private final Matrix forbidMatrix;
    private JMapEditMode currentMode;
    private boolean isTmpRectMovable;
    private int robotPosX;
    private int robotPosY;
    private int robotPosX2;
    private int robotPosY2;

    private final List<HisPointTypeBean> hisPos;
    private final List<Integer> rtPos;//curpath point list
    private final List<Integer> rtPosOld;//curpath point list
    private final List<HisPointTypeBean> hisPos2;
    int hisPathId;
    int curPathId;
    int hisPathId2;
    private Path path;

    private int cachedCoordX;

    private void processPointMove(int selectPointIndex, int motionX, int motionY, float dx, float dy) {
        // A value of -1 means no polygon is selected.
        if (selectPolygonAreaIndex == -1) return;
        synchronized (pathLockObj) {
            // Only the three area-edit modes are handled. The selected index picks from the list
            // that matches the mode.
            if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
                SweepArea curForbidArea = null;
                if (currentMode == JMapEditMode.AddForbidArea) {
                    curForbidArea = forbidAreaList.get(selectPolygonAreaIndex);
                } else if (currentMode == JMapEditMode.AddCleanArea) {
                    curForbidArea = cleanAreaList.get(selectPolygonAreaIndex);
                } else {
                    curForbidArea = carpetAreaList.get(selectPolygonAreaIndex);
                }
                List<List<Integer>> vertex = curForbidArea.getVertexs();
                // An out-of-range vertex index or null vertex list is ignored without change.
                if (vertex == null || selectPointIndex < 0 || selectPointIndex >= vertex.size()) return;

                // Non-line areas with 4 vertices are treated as rectangles: index 1 rotates and
                // index 2 resizes. Areas with any other vertex count move the single dragged
                // vertex.
                if (!isForbidLineArea(curForbidArea)) {
                    if (vertex.size() == 4) {
                        if (selectPointIndex == 1) {
                            // This is the midpoint of the diagonal from corner 0 to corner 2, plus
                            // half a unit. For corners (0,0) and (10,20) it gives (5.5, 10.5).
                            float centerX = tmpLineArr[0] + (tmpLineArr[4] - tmpLineArr[0] + 1f) / 2;
                            float centerY = tmpLineArr[1] + (tmpLineArr[5] - tmpLineArr[1] + 1f) / 2;
                            // bl 22 33;tr:66 44
                            double degree = cosDegreeByCenter(centerX, centerY, motionX, motionY, tmpLineArr[2], tmpLineArr[3]);
                            forbidMatrix.reset();
                            forbidMatrix.setRotate((float) (-degree), centerX, centerY);
                            // Rotation always starts from the corners in tmpLineArr, so repeated
                            // drag events do not accumulate rotation.
                            forbidMatrix.mapPoints(tmpLineArrTrans, tmpLineArr);
                            //把四个点重新对应index顺序
                            calibrationArrIndexOrder(tmpLineArrTrans);
                            //两条对角线长度之差小于mapInRealityRatio时才会更新
                            if (Math.abs(getDistance(tmpLineArrTrans[0], tmpLineArrTrans[1], tmpLineArrTrans[4], tmpLineArrTrans[5]) - getDistance(tmpLineArrTrans[2], tmpLineArrTrans[3], tmpLineArrTrans[6], tmpLineArrTrans[7])) < mapInRealityRatio
                            ) {
                                //更新vertex
                                for (int i = 0; i < tmpLineArrTrans.length / 2; i++) {
                                    // The casts truncate toward zero.
                                    int xValue = (int) tmpLineArrTrans[i * 2];
                                    int yValue = (int) tmpLineArrTrans[i * 2 + 1];
                                    vertex.get(i).set(0, xValue);
                                    vertex.get(i).set(1, yValue);
                                }
                            }
                        }
                        // Corner 0 stays fixed. Corners 1 and 3 are projected onto the two
                        // original edges from corner 0, so the result stays a rectangle aligned
                        // with those edges.
                        if (selectPointIndex == 2) {
                            //拖动点在tmpLineArr[0,1]到[2,3]这条边上的垂足
                            PointF pointFPre = getPerpendicularPoint(tmpLineArr[0], tmpLineArr[1], tmpLineArr[2], tmpLineArr[3], motionX, motionY);
                            //拖动点在tmpLineArr[0,1]到[6,7]这条边上的垂足
                            PointF pointFNext = getPerpendicularPoint(tmpLineArr[0], tmpLineArr[1], tmpLineArr[6], tmpLineArr[7], motionX, motionY);
                            // A drag too close to either edge would collapse the rectangle into a
                            // line, so the move is rejected.
                            if (getDistance(pointFPre.x, pointFPre.y, motionX, motionY) < 20 * 20) {
                                return;
                            }
                            if (getDistance(motionX, motionY, pointFNext.x, pointFNext.y) < 20 * 20) {
                                return;
                            }
                            vertex.get(0).set(0, (int) tmpLineArr[0]);
                            vertex.get(0).set(1, (int) tmpLineArr[1]);
                            vertex.get(1).set(0, (int) pointFPre.x);
                            vertex.get(1).set(1, (int) pointFPre.y);
                            vertex.get(2).set(0, motionX);
                            vertex.get(2).set(1, motionY);
                            vertex.get(3).set(0, (int) pointFNext.x);
                            vertex.get(3).set(1, (int) pointFNext.y);
                            //重新排列顺序
                            calibrationIndexOrder(vertex);
                        }
                    } else {
                        vertex.get(selectPointIndex).set(0, motionX);
                        vertex.get(selectPointIndex).set(1, motionY);
                        // validate runs after a single free vertex has moved.
                        validate();
                    }
                } else {
                    // For line areas only index 2 can be dragged. Corner 0 stays anchored, and the
                    // opposite corner follows dx and dy.
                    if (selectPointIndex == 2) {
                        // Lock order is pathLockObj, then forbidAreaList. Other code taking both
                        // locks must use the same order or it can deadlock.
                        synchronized (forbidAreaList) {
                            float currentBottomRight_x = tmpLineArr[0];
                            float currentBottomRight_y = tmpLineArr[1];
                            float currentTopLeft_x = tmpLineArr[4] + dx;
                            float currentTopLeft_y = tmpLineArr[5] + dy;
                            //斜边若小于禁区线宽的斜边长度时,不可拖动
                            double rec_beveledge = Math.sqrt(Math.pow(150, 2) + Math.pow(100, 2));
                            if (getDistance(currentBottomRight_x, currentBottomRight_y, currentTopLeft_x, currentTopLeft_y) > rec_beveledge) {
                                List<Float> virtualWallPos = virtualWallRect.get(curForbidArea.getId());
                                // With no stored wall rectangle for this id, or one that is not 8
                                // floats, the move is dropped.
                                if (virtualWallPos == null) return;
                                if (virtualWallPos.size() != 8) return;

                                // The two remaining corners come from CalcQieDian2, called once
                                // for each direction of the diagonal.
                                Point curTopLeftAuto = CalcQieDian2(tmpLineArr[0], tmpLineArr[1], currentTopLeft_x, currentTopLeft_y, mapInRealityRatio * 2, false);
                                Point curBottomRightAuto = CalcQieDian2(currentTopLeft_x, currentTopLeft_y, tmpLineArr[0], tmpLineArr[1], mapInRealityRatio * 2, false);
                                //两个切点间距离不能超过地图长边的两倍
                                if (getDistance(curTopLeftAuto.x, curTopLeftAuto.y, curBottomRightAuto.x, curBottomRightAuto.y) > Math.max(mapWidthInMM, mapHeightInMM) * 2) {
                                    return;
                                }
                                vertex.get(0).set(0, (int) tmpLineArr[0]);
                                vertex.get(0).set(1, (int) tmpLineArr[1]);
                                vertex.get(2).set(0, (int) currentTopLeft_x);
                                vertex.get(2).set(1, (int) currentTopLeft_y);
                                vertex.get(1).set(0, curTopLeftAuto.x);
                                vertex.get(1).set(1, curTopLeftAuto.y);
                                vertex.get(3).set(0, curBottomRightAuto.x);
                                vertex.get(3).set(1, curBottomRightAuto.y);
                                //重新排列顺序
                                calibrationIndexOrder(vertex);
                                //同步更新虚拟墙坐标
                                calcOutLineRect(curForbidArea.getId(), vertex);
                                validate();
                            }
                        }
                    }
                }
            }
        }
    }

    private void processTmpRectMove(float motionX, float motionY) {
        // In AddCurPoint mode the point only moves while isTmpRectMovable is set. Other modes do
        // nothing here.
        if (currentMode == JMapEditMode.AddCurPoint && !isTmpRectMovable) return;
        if (currentMode == JMapEditMode.AddCurPoint) {
            // Touch coordinates are mapped back to coordinates before canvas scaling and
            // translation.
            Point curPos = getBeforeCanvasScaleAndTransPos(motionX, motionY);
            pointCleanPos.set(curPos.x, curPos.y);
            if (onTmpAreaMovedListener != null) {
                // The listener is called after pointCleanPos is updated, so it sees the new
                // position.
                onTmpAreaMovedListener.onMoved();
            }
        }
    }

    /**
     * World vertices are converted to canvas coordinates, and pointCleanPos is set to their
     * center. Each inner list needs at least two values.
     */
    public void addTmpPoints(List<List<Integer>> vertex) {
        List<List<Integer>> transVertex = new ArrayList<>();
        for (int i = 0; i < vertex.size(); i++) {
            List<Integer> integers = vertex.get(i);
            Point point = convertWorldLocToCanvasLoc(integers.get(0), integers.get(1));
            List<Integer> list = new ArrayList<>();
            list.add(point.x);
            list.add(point.y);
            transVertex.add(list);
        }
        Point centerPoint = PointUtil.get().getCenterOfRect(transVertex);
        pointCleanPos.set(centerPoint.x, centerPoint.y);
    }

    public void setRobotPos(List<Integer> robotPos) {
        if (isRelease) return;
        // Calls after release or with null are ignored. Fewer than 2 values change nothing. When
        // no third value is given, the previous yaw is kept.
        if (robotPos == null) return;
        if (robotPos.size() >= 2) {
            robotPosX = robotPos.get(0);
            robotPosY = robotPos.get(1);
            if (robotPos.size() >= 3) {
                robotYaw = robotPos.get(2);
            }
        }
    }

    public void setRobotPos2(List<Integer> robotPos) {
        if (isRelease) return;
        // This follows the same rules as setRobotPos for the second robot position.
        if (robotPos == null) return;
        if (robotPos.size() >= 2) {
            robotPosX2 = robotPos.get(0);
            robotPosY2 = robotPos.get(1);
            if (robotPos.size() >= 3) {
                robotYaw2 = robotPos.get(2);
            }
        }
    }

    public void addHistoryPath(String newHisPath, String curPathString) {
        if (isRelease) return;

        try {
            if (!TextUtils.isEmpty(newHisPath)) {
                JSONObject jsonObject = new JSONObject(newHisPath);
                String hisPathS = jsonObject.optString("his_path", "");
                int lz4Len = jsonObject.optInt("lz4_len", 0);
                int b64Len = jsonObject.optInt("base64_len", 0);
                int orignSize = jsonObject.optInt("original_size", 0);
                int curPathId = jsonObject.optInt("path_id", 0);
                // This exact his_path value means "no history". The id becomes -1, so the next
                // payload with any path_id of 0 or more is accepted at the id check.
                if (hisPathS.equals("IFtd")) {
                    // This clears under the same lock that genHisPath holds while rebuilding, so a
                    // rebuild never sees half-cleared state.
                    synchronized (this.hisPathS) {
                        hisPos.clear();
                        this.hisPathS.reset();
                        this.hisPathEdge.reset();
                    }
                    hisPathId = -1;//重置id为-1
                    addCurPath(curPathString);
                } else {
                    // Stale or repeated payloads, with path_id not newer than the stored one, skip
                    // decoding. The cached hisPos points are redrawn as they are.
                    if (curPathId <= hisPathId) {
                        genHisPath(false);
                        addCurPath(curPathString);
                        return;
                    }
                    // The payload is only decompressed when original_size exceeds lz4_len. lz4_len
                    // defaults to 0 when absent, so a missing field still lets a positive
                    // original_size through.
                    if (!TextUtils.isEmpty(hisPathS) && orignSize > lz4Len) {
                        byte[] byte1 = Base64.decode(hisPathS, Base64.DEFAULT);
                        // This checks against the decoded byte count, not the lz4_len field. It
                        // must run before byte2 is allocated with the size taken from the JSON.
                        if (!isPlausibleLz4Size(orignSize, byte1.length)) {
                            genHisPath(false);
                            addCurPath(curPathString);
                            return;
                        }
                        byte[] byte2 = new byte[orignSize];
                        ByteUtil.decodeLz4Byte(byte1, 0, byte1.length, byte2, 0);
                        List<HisPointTypeBean> hisPosTmp = GsonUtils.objFromJson(new String(byte2), new TypeToken<List<HisPointTypeBean>>() {
                        }.getType());
                        if (hisPosTmp == null) {
                            genHisPath(false);
                            addCurPath(curPathString);
                            return;
                        }
                        // hisPathId only advances after the payload decodes and parses. A failed
                        // payload with the same path_id is therefore tried again next time instead
                        // of being skipped.
                        hisPathId = curPathId;
                        hisPos.clear();
                        hisPos.addAll(hisPosTmp);
                        genHisPath(true);
                        addCurPath(curPathString);
                    } else {
                        genHisPath(false);
                        addCurPath(curPathString);
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Any other exception from decoding, decompression
            // or parsing reaches the caller.
            e.printStackTrace();
        }
    }

    public void addHistoryPath2(String newHisPath2, String curPathString2) {
        if (isRelease) return;
        try {
            if (!TextUtils.isEmpty(newHisPath2)) {
                JSONObject jsonObject = new JSONObject(newHisPath2);
                String hisPathS = jsonObject.optString("his_path", "");
                int lz4Len = jsonObject.optInt("lz4_len", 0);
                int b64Len = jsonObject.optInt("base64_len", 0);
                int orignSize = jsonObject.optInt("original_size", 0);
                int curPathId = jsonObject.optInt("path_id", 0);
                if (hisPathS.equals("IFtd")) {
                    hisPos2.clear();
                    hisPathS2.reset();
                    hisPathEdge2.reset();
                    hisPathId2 = -1;//重置id为-1
                    addCurPath2(curPathString2);
                } else {
                    if (curPathId <= hisPathId2) {
                        genHisPath2(false);
                        addCurPath2(curPathString2);
                        return;
                    }
                    if (!TextUtils.isEmpty(hisPathS) && orignSize > lz4Len) {
                        byte[] byte1 = Base64.decode(hisPathS, Base64.DEFAULT);
                        if (!isPlausibleLz4Size(orignSize, byte1.length)) {
                            genHisPath2(false);
                            addCurPath2(curPathString2);
                            return;
                        }
                        byte[] byte2 = new byte[orignSize];
                        ByteUtil.decodeLz4Byte(byte1, 0, byte1.length, byte2, 0);
                        List<HisPointTypeBean> hisPosTmp = GsonUtils.objFromJson(new String(byte2), new TypeToken<List<HisPointTypeBean>>() {
                        }.getType());
                        if (hisPosTmp == null) {
                            genHisPath2(false);
                            addCurPath2(curPathString2);
                            return;
                        }
                        hisPathId2 = curPathId;
                        hisPos2.clear();
                        hisPos2.addAll(hisPosTmp);
                        genHisPath2(true);
                        addCurPath2(curPathString2);
                    } else {
                        genHisPath2(false);
                        addCurPath2(curPathString2);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * LZ4 块格式的解压比不超过 255:1
     */
    private static boolean isPlausibleLz4Size(int originalSize, int compressedLen) {
        // The long casts keep compressedLen * 255 from overflowing int. Both sizes must be
        // positive. For example, 1000 compressed bytes allow an original_size of at most 255000,
        // so a hostile or corrupt original_size cannot force a huge allocation below.
        return originalSize > 0 && compressedLen > 0 && (long) originalSize <= (long) compressedLen * 255L;
    }

    /**
     * This rebuilds both history paths from hisPos. Type 1 entries go to the edge path, and all
     * others go to the main path.
     */
    private void genHisPath(Boolean isNewPoint) {
        synchronized (hisPathS) {
            hisPathS.reset();
            hisPathEdge.reset();
            for (int i = 0; i < hisPos.size(); i++) {
                HisPointTypeBean element = hisPos.get(i);
                int type = element.getType();
                List<Integer> poses = element.getPose();
                Path itemPath = (type == 1) ? hisPathEdge : hisPathS;
                if (poses == null || poses.isEmpty()) continue;
                int cX = 0;
                int cY = 0;
                // Poses are flat x, y, theta triples, and a trailing incomplete triple is ignored.
                // For example, 7 values give 2 points.
                for (int j = 0; j < poses.size() / 3; j++) {
                    int poseX = poses.get(j * 3);
                    int poseY = poses.get(j * 3 + 1);
                    int poseTheta = poses.get(j * 3 + 2);
                    // The first point of each entry starts a new subpath, so separate entries are
                    // never joined by a line.
                    if (j == 0) {
                        Point canvasLoc = convertWorldLocToCanvasLoc(poseX, poseY);
                        itemPath.moveTo(canvasLoc.x, canvasLoc.y);
                    } else {
                        // The last point is always appended, even when close, so each segment ends
                        // at its real endpoint.
                        if (j == (poses.size() / 3) - 1) {
                            appendTracePoint(cX, cY, poseX, poseY, itemPath);
                        } else {
                            if (type == 1) {
                                // Intermediate edge-brush points closer than 100 to the previous
                                // kept point are dropped. Because continue skips updating cX and
                                // cY, the distance is always measured from the last appended
                                // point.
                                if (getDistance(poseX, poseY, cX, cY) < 100) {
                                    continue;
                                }
                            }
                            appendTracePoint(cX, cY, poseX, poseY, itemPath);
                        }
                    }
                    cX = poseX;
                    cY = poseY;
                }
            }
        }
    }

    /**
     * This works the same way as genHisPath for the second set of history data, under the
     * hisPathS2 lock.
     */
    private void genHisPath2(Boolean isNewPoint) {
        synchronized (hisPathS2) {
            hisPathS2.reset();
            hisPathEdge2.reset();
            for (int i = 0; i < hisPos2.size(); i++) {
                HisPointTypeBean element = hisPos2.get(i);
                int type = element.getType();
                List<Integer> poses = element.getPose();
                Path itemPath = (type == 1) ? hisPathEdge2 : hisPathS2;
                if (poses == null || poses.isEmpty()) continue;
                int cX = 0;
                int cY = 0;
                for (int j = 0; j < poses.size() / 3; j++) {
                    int poseX = poses.get(j * 3);
                    int poseY = poses.get(j * 3 + 1);
                    int poseTheta = poses.get(j * 3 + 2);
                    if (j == 0) {
                        Point canvasLoc = convertWorldLocToCanvasLoc(poseX, poseY);
                        itemPath.moveTo(canvasLoc.x, canvasLoc.y);
                    } else {
                        if (j == (poses.size() / 3) - 1) {
                            appendTracePoint(cX, cY, poseX, poseY, itemPath);
                        } else {
                            if (type == 1) {
                                if (getDistance(poseX, poseY, cX, cY) < 100) {
                                    continue;
                                }
                            }
                            appendTracePoint(cX, cY, poseX, poseY, itemPath);
                        }
                    }
                    cX = poseX;
                    cY = poseY;
                }
            }
        }
    }

    private void addCurPath(String curPathStr) {
        if (TextUtils.isEmpty(curPathStr)) return;
        CurPathBean curPath = GsonUtils.objFromJson(curPathStr, CurPathBean.class);
        if (curPath == null) return;
        if (curPath.getRtPath() == null) return;
        List<Integer> newCurPos = curPath.getRtPath();
        // An empty rtPath clears every current-path list and path. A null string, unparseable JSON
        // or missing rtPath leaves them untouched.
        if (newCurPos.isEmpty()) {
            synchronized (hisPathS2) {
                this.curPathSOld.reset();
                this.curPathEdgeOld.reset();
                this.curPathS.reset();
                this.curPathEdge.reset();
                this.rtPosOld.clear();
                this.rtPos.clear();
                return;
            }
        }
        int pathId = curPath.getPath_id();
        synchronized (hisPathS) {
            // Only ids newer than the history id are treated as new current-path data. Equal ids
            // go to the next branch, and older ids reset everything.
            if (pathId > hisPathId) {//新的curpath
                // curPathId still holds the previous id here, because it is only updated at the
                // end of this branch.
                if (pathId == curPathId) {//之前的是当前的子集，进行补偿
                    curPathEdgeOld.reset();
                    curPathSOld.reset();
                    genRtPath(this.curPathSOld, this.curPathEdgeOld, rtPosOld);
                    this.curPathEdge.reset();
                    this.curPathS.reset();
                    rtPos.clear();
                    rtPos.addAll(newCurPos);
                    // The join point is the pair at size-4 and size-3 of rtPosOld. With fewer than
                    // 4 values that pair does not exist, so the new path is drawn on its own.
                    if (rtPosOld.size() < 4) {
                        genRtPath(this.curPathS, this.curPathEdge, rtPos);
                    } else {
                        int preX = rtPosOld.get(rtPosOld.size() - 4);
                        int preY = rtPosOld.get(rtPosOld.size() - 3);
                        appendRtPath(this.curPathS, this.curPathEdge, rtPos, preX, preY);
                    }
                } else if (pathId > curPathId) {//完全替换curpath
                    this.curPathEdgeOld.reset();
                    this.curPathSOld.reset();
                    rtPos.clear();
                    rtPos.addAll(newCurPos);
                    this.curPathEdge.reset();
                    this.curPathS.reset();
                    if (rtPosOld.size() < 4) {
                        genRtPath(this.curPathS, this.curPathEdge, rtPos);
                    } else {
                        int preX = rtPosOld.get(rtPosOld.size() - 4);
                        int preY = rtPosOld.get(rtPosOld.size() - 3);
                        appendRtPath(this.curPathS, this.curPathEdge, rtPos, preX, preY);
                    }
                }
                if (curPathId != pathId) {
                    curPathId = pathId;
                }
            } else if (pathId == hisPathId) {//可能有curpath
                this.curPathEdgeOld.reset();
                this.curPathSOld.reset();
                this.curPathEdge.reset();
                this.curPathS.reset();
                rtPos.clear();
                if (curPathId != pathId) {
                    curPathId = pathId;
                }
                rtPosOld.clear();
                rtPosOld.addAll(newCurPos);
                genRtPath(curPathSOld, curPathEdgeOld, rtPosOld);
            } else {//重置curpath
                this.curPathEdgeOld.reset();
                this.curPathSOld.reset();
                this.curPathEdge.reset();
                this.curPathS.reset();
                rtPos.clear();
                rtPosOld.clear();
                if (curPathId != pathId) {
                    curPathId = pathId;
                }
            }

        }
    }
}
