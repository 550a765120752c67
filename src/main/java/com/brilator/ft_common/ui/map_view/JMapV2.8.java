package com.brilator.ft_common.ui.map_view;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JMapV2 extends SurfaceView implements  SurfaceHolder.Callback, Toggleable, TextReplaceable{

    private final float[] matrixValues;
    private final List<SweepArea> forbidAreaList;
    /**
     * Key is the area id, value the 8 outline coordinates built by calcOutLineRect.
     */
    private final Map<Integer, List<Float>> virtualWallRect;           // 虚拟墙

    // 编辑相关的
    private JMapEditMode currentMode;

    private final List<SweepArea> cleanAreaList;
    private final List<SweepArea> carpetAreaList;
    /**
     * tmpLineArrTrans must hold 8 floats (4 points, x then y): its values become the stored
     * outline.
     */
    private final float[] tmpLineArr;
    private final float[] tmpLineArrTrans;
    private final float[] tmpFloatCal;
    private final Object pathLockObj;

    private final Matrix forbidMatrix;

    private float mapInRealityRatio;
    private int areaEdgeMargin;
    private int mapWidthInMM = 0;
    private int mapHeightInMM = 0;

    private int mapId;

    /**
     * -1 means no area selected; processPointMove then does nothing.
     */
    private int selectPolygonAreaIndex;

    // 获取禁区矩形四方向外围的线
    private void calcOutLineRect(int forbidId,List<List<Integer>> pointData){
        if (pointData!=null && pointData.size()<=4){
            float A_x = 0;
            float A_y = 0;
            float B_x = 0;
            float B_y = 0;
            float C_x = 0;
            float C_y = 0;
            float D_x = 0;
            float D_y = 0;

            for (int i=0;i<pointData.size();i++){
                int x = pointData.get(i).get(0);
                int y = pointData.get(i).get(1);
                if (i == 0) {
                    A_x = x;
                    A_y = y;
                }
                if (i == 1){
                    B_x = x;
                    B_y = y;
                }
                if (i == 2){
                    C_x = x;
                    C_y = y;
                }
                if (i == 3){
                    D_x = x;
                    D_y = y;
                }
            }

            // 计算矩形的长宽边AB、AD
            double len_AB_square = Math.pow(A_x - B_x,2) + Math.pow(A_y - B_y,2);
            double len_AD_square = Math.pow(A_x - D_x,2) + Math.pow(A_y - D_y,2);
            // 计算较长边与世界坐标系x轴的角度
            double xKAxisAD = Math.PI / 2;
            // atan gives only -90..90; that is enough because the outline is symmetric, so a
            // direction off by 180° yields the same corners. A vertical side keeps PI/2 and skips
            // the division by zero.
            if (len_AB_square>len_AD_square){
                if (B_x!= A_x)
                    xKAxisAD = Math.atan((B_y-A_y)/(B_x-A_x));
            }else {
                if (D_x != A_x)
                    xKAxisAD = Math.atan((D_y-A_y)/(D_x - A_x));
            }

            // 计算外扩矩形的长宽边，20、40为预置外围矩形的外扩量
            double longLine = Math.max(Math.sqrt(len_AB_square),Math.sqrt(len_AD_square)) + 20 * mapInRealityRatio;
            double shortLine = 40 * mapInRealityRatio;
            // 计算长宽边对应夹角
            double fixAngle = Math.atan(shortLine/longLine);
            // 计算中心点到四个顶点的距离
            double centerToVertex = Math.sqrt(Math.pow(shortLine/2,2) + Math.pow(longLine/2,2));
            if (xKAxisAD<0 ) {
                // 第二四象限 需要反向对称
                fixAngle = -fixAngle;
            }

            // The centre is the midpoint of A and C, so those two must be opposite corners;
            // callers run calibrationIndexOrder first.
            float centerX = (A_x + C_x) / 2.0f;
            float centerY = (A_y + C_y) / 2.0f;
            // 计算矩形外扩四顶点
            tmpFloatCal[0] = (float) (centerX+ centerToVertex * Math.cos(xKAxisAD - fixAngle));
            tmpFloatCal[1] = (float) (centerY+ centerToVertex * Math.sin(xKAxisAD - fixAngle));
            tmpFloatCal[2] = (float) (centerX + centerToVertex * Math.cos(xKAxisAD + fixAngle));
            tmpFloatCal[3] = (float) (centerY + centerToVertex * Math.sin(xKAxisAD + fixAngle));
            tmpFloatCal[4] = (float) (centerX + centerToVertex * Math.cos(xKAxisAD + fixAngle - Math.PI));
            tmpFloatCal[5] = (float) (centerY + centerToVertex * Math.sin(xKAxisAD + fixAngle - Math.PI));
            tmpFloatCal[6] = (float) (centerX + centerToVertex * Math.cos(xKAxisAD - fixAngle - Math.PI));
            tmpFloatCal[7] = (float) (centerY + centerToVertex * Math.sin(xKAxisAD - fixAngle - Math.PI));

            // 计算AB、CD边的中心点
            float lineAB_centerX = (A_x + B_x) / 2.0f;
            float lineAB_centerY = (A_y + B_y) / 2.0f;
            float lineCD_centerX = (C_x + D_x) / 2.0f;
            float lineCD_centerY = (C_y + D_y) / 2.0f;

            // Corners toward the AB end go to slots 4–7, those toward the CD end to slots 0–3; the
            // turn direction picks the slot within each end.
            for (int i=0;i<tmpFloatCal.length/2;i++){
                // 获取矩形外扩四边批判线四顶点
                float x = tmpFloatCal[2*i];
                float y = tmpFloatCal[2*i+1];
                // 计算当前外扩顶点与矩形中心点和AB线中心点的夹角
                double tmpDegree1 = cosDegree(x,y,centerX,centerY,lineAB_centerX,lineAB_centerY);
                double tmpRotateDirection = rotateDirection(x,y,centerX,centerY,lineAB_centerX,lineAB_centerY);
                // 确定矩形批判性四顶点的位置
                if (Math.abs(tmpDegree1)<90){
                    if (tmpRotateDirection>0){
                        tmpLineArrTrans[4] = x;
                        tmpLineArrTrans[5] = y;
                    }else {
                        tmpLineArrTrans[6] = x;
                        tmpLineArrTrans[7] = y;
                    }
                }else {
                    // 计算当前外扩顶点与矩形中心点和CD线中心点的夹角
                    double tmpDegree2 = cosDegree(x,y,centerX,centerY,lineCD_centerX,lineCD_centerY);
                    double tmpRotateDirection2 = rotateDirection(x,y,centerX,centerY,lineCD_centerX,lineCD_centerY);
                    if (tmpDegree2<90){
                        if (tmpRotateDirection2>0){
                            tmpLineArrTrans[0] = x;
                            tmpLineArrTrans[1] = y;
                        }else {
                            tmpLineArrTrans[2] = x;
                            tmpLineArrTrans[3] = y;
                        }
                    }
                }
            }

            // The existing list is refilled rather than replaced; processPointMove later requires
            // exactly 8 values in it.
            List<Float> lineData = virtualWallRect.get(forbidId);
            if (lineData == null){
                lineData = new ArrayList<>();
            }
            lineData.clear();
            for (float tmpData : tmpLineArrTrans){
                lineData.add(tmpData);
            }
            virtualWallRect.put(forbidId,lineData);
        }
    }

    /**
     * 对禁区坐标点重新排序、便于计算处理
     * */
    private void reArrangePointOrder(List<List<Integer>> vertex){
        // Acts only on exactly four vertices and edits the inner lists in place, so they must be
        // mutable. Writes back only when a swap happened.
        if (vertex!=null && vertex.size()==4){
            int t1_x = vertex.get(0).get(0);
            int t1_y = vertex.get(0).get(1);
            int i1_x = vertex.get(1).get(0);
            int i1_y = vertex.get(1).get(1);
            int i2_x = vertex.get(2).get(0);
            int i2_y = vertex.get(2).get(1);
            int t2_x = vertex.get(3).get(0);
            int t2_y = vertex.get(3).get(1);
            double cross_t1i1_t2i1 = cosDegree(t1_x, t1_y, i1_x, i1_y, i2_x, i2_y);
            double cross_t1i2_t2i2 = cosDegree(t1_x, t1_y, t2_x, t2_y, i2_x, i2_y);;
            boolean exchangePtChild = false;
            if (Math.abs(Math.abs(cross_t1i1_t2i1)) > 150 && Math.abs(Math.abs(cross_t1i2_t2i2)) > 150) {
                int tempx = i2_x;
                int tempy = i2_y;
                i2_x = i1_x;
                i2_y = i1_y;
                i1_x = tempx;
                i1_y = tempy;
                exchangePtChild = true;
            } else {
                int direction_t1i1_i2 = rotateDirection(t1_x, t1_y, i1_x, i1_y, i2_x, i2_y);
                int direction_t1i2_t2 = rotateDirection(t1_x, t1_y, i2_x, i2_y, t2_x, t2_y);
                if ((direction_t1i1_i2 == -1 && direction_t1i2_t2 != -1) || (direction_t1i1_i2 == 1 && direction_t1i2_t2 != 1)) {
                    int tempx = i2_x;
                    int tempy = i2_y;
                    i2_x = t2_x;
                    i2_y = t2_y;
                    t2_x = tempx;
                    t2_y = tempy;
                    exchangePtChild = true;
                }
            }
            if (exchangePtChild) {
                vertex.get(0).set(0, t1_x);vertex.get(0).set(1, t1_y);
                vertex.get(1).set(0, i1_x);vertex.get(1).set(1, i1_y);
                vertex.get(2).set(0, i2_x);vertex.get(2).set(1, i2_y);
                vertex.get(3).set(0, t2_x);vertex.get(3).set(1, t2_y);
            }
        }
    }

    /**
     * 根据地图旋转角度重新校准点的顺序
     */
    private void sortPointOrderByRotation(List<List<Integer>> vertex) {
        if (vertex == null || vertex.size() != 4) return;
        // Rotation is stored per map under String.valueOf(mapId), default 0. Java % keeps the
        // sign, so -30 stays -30, becomes 330 below and falls in quadrant 3.
        float rotation = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId),0f) % 360;
        if (rotation < 0f) rotation += 360f;
        int deg = ((int)(rotation / 90f)) % 4;

        int t1_x = vertex.get(0).get(0);
        int t1_y = vertex.get(0).get(1);
        int i1_x = vertex.get(1).get(0);
        int i1_y = vertex.get(1).get(1);
        int i2_x = vertex.get(2).get(0);
        int i2_y = vertex.get(2).get(1);
        int t2_x = vertex.get(3).get(0);
        int t2_y = vertex.get(3).get(1);

        // Angle of edge 0→1 against +x, using a point 400 to the right of point 0 as the reference
        // direction.
        double angleX = cosDegreeByCenter(t1_x, t1_y, t1_x + 400, t1_y, i1_x, i1_y);

        int flag = 0;
        // 90° buckets centred on the axes: [-45,45) gives 0, [45,135) gives -1, beyond ±135 gives
        // -2, [-135,-45) gives -3.
        if (angleX >= 45. && angleX < 135.) flag = -1;
        else if (angleX >= 135. || angleX < -135.) flag = -2;
        else if (angleX >= -135. && angleX < -45.) flag = -3;

        // 结合地图旋转的象限换算需要轮换的次数
        flag = (deg - flag) % 4;

        boolean exchangePtChild = false;

        // One slot later: new order is old points 3,0,1,2. Cyclic shifts keep the winding of the
        // four points.
        if (flag == 1 || flag == -3) {
            exchangePtChild = true;
            int tempx = t1_x;
            int tempy = t1_y;
            t1_x = t2_x;
            t1_y = t2_y;
            t2_x = i2_x;
            t2_y = i2_y;
            i2_x = i1_x;
            i2_y = i1_y;
            i1_x = tempx;
            i1_y = tempy;
        } else if (flag == 2 || flag == -2) {
            exchangePtChild = true;
            int tempx = t1_x;
            int tempy = t1_y;
            t1_x = i2_x;
            t1_y = i2_y;
            i2_x = tempx;
            i2_y = tempy;
            tempx = i1_x;
            i1_x = t2_x;
            t2_x = tempx;
            tempy = i1_y;
            i1_y = t2_y;
            t2_y = tempy;
        } else if (flag == 3 || flag == -1) {
            exchangePtChild = true;
            int tempx = t1_x;
            int tempy = t1_y;
            t1_x = i1_x;
            t1_y = i1_y;
            i1_x = i2_x;
            i1_y = i2_y;
            i2_x = t2_x;
            i2_y = t2_y;
            t2_x = tempx;
            t2_y = tempy;
        }

        if (exchangePtChild) {
            vertex.get(0).set(0, t1_x); vertex.get(0).set(1, t1_y);
            vertex.get(1).set(0, i1_x); vertex.get(1).set(1, i1_y);
            vertex.get(2).set(0, i2_x); vertex.get(2).set(1, i2_y);
            vertex.get(3).set(0, t2_x); vertex.get(3).set(1, t2_y);
        }
    }

    private void calibrationIndexOrder(List<List<Integer>> vertex){
        if (vertex!=null && vertex.size()==4){
            int t1_x = vertex.get(0).get(0);
            int t1_y = vertex.get(0).get(1);
            int i1_x = vertex.get(1).get(0);
            int i1_y = vertex.get(1).get(1);
            int i2_x = vertex.get(2).get(0);
            int i2_y = vertex.get(2).get(1);
            int t2_x = vertex.get(3).get(0);
            int t2_y = vertex.get(3).get(1);
            // Swaps points 2 and 3 when the turn 0→1→2 differs from 0→2→3, so both turns run the
            // same way. A collinear 0→1→2 leaves the order as is.
            int direction_t1i1_i2 = rotateDirection(t1_x, t1_y, i1_x, i1_y, i2_x, i2_y);
            int direction_t1i2_t2 = rotateDirection(t1_x, t1_y, i2_x, i2_y, t2_x, t2_y);
            if ((direction_t1i1_i2 == -1 && direction_t1i2_t2 != -1) || (direction_t1i1_i2 == 1 && direction_t1i2_t2 != 1)) {
                vertex.get(2).set(0, t2_x);
                vertex.get(2).set(1, t2_y);
                vertex.get(3).set(0, i2_x);
                vertex.get(3).set(1, i2_y);
            }
        }
    }

    /**
     * Same rule on a flat x,y array; length 8 is expected (9 also passes, the last value is
     * ignored).
     */
    private void calibrationArrIndexOrder(float[] vertex){
        if (vertex!=null && vertex.length/2==4){
            float t1_x = vertex[0];
            float t1_y = vertex[1];
            float i1_x = vertex[2];
            float i1_y = vertex[3];
            float i2_x = vertex[4];
            float i2_y = vertex[5];
            float t2_x = vertex[6];
            float t2_y = vertex[7];
            int direction_t1i1_i2 = rotateDirection(t1_x, t1_y, i1_x, i1_y, i2_x, i2_y);
            int direction_t1i2_t2 = rotateDirection(t1_x, t1_y, i2_x, i2_y, t2_x, t2_y);
            if ((direction_t1i1_i2 == -1 && direction_t1i2_t2 != -1) || (direction_t1i1_i2 == 1 && direction_t1i2_t2 != 1)) {
                vertex[4] = t2_x;
                vertex[5] = t2_y;
                vertex[6] = i2_x;
                vertex[7] = i2_y;
            }
        }
    }

    /**
     * 移动某个点
     *
     * @param selectPointIndex 当前选中的点的索引
     * @param originX          绝对坐标系x
     * @param originY          绝对坐标系y
     * */
    private void processPointMove(final int selectPointIndex, final int originX, final int originY, final float disX, final float disY) {
        // The selected index must be valid in the list chosen by the current mode.
        if (selectPolygonAreaIndex == -1) return;
        synchronized (pathLockObj) {
            if (currentMode == JMapEditMode.AddForbidArea || currentMode == JMapEditMode.AddCleanArea || currentMode == JMapEditMode.AddCarpetArea) {
                SweepArea freshArea = (currentMode == JMapEditMode.AddForbidArea) ? forbidAreaList.get(selectPolygonAreaIndex) :
                        (currentMode == JMapEditMode.AddCleanArea) ? cleanAreaList.get(selectPolygonAreaIndex) : carpetAreaList.get(selectPolygonAreaIndex);
                List<List<Integer>> freshLocation = freshArea.getVertexs();
                if(freshLocation == null || selectPointIndex < 0 || selectPointIndex >= freshLocation.size())
                    return;
                // For line areas only dragging point 2 has an effect; for four-vertex areas only
                // points 1 and 2.
                boolean isForbidLine = isForbidLineArea(freshArea);
                if (isForbidLine) {
                    if (selectPointIndex == 2) {
                        // Locks are taken as pathLockObj then forbidAreaList; taking them in the
                        // other order elsewhere could deadlock.
                        synchronized (forbidAreaList){
                            float x0 = tmpLineArr[0], y0 = tmpLineArr[1];  //第一个点
                            float x2 = tmpLineArr[4], y2 = tmpLineArr[5];  //第三个点
                            // Point 2 moves by the finger delta from its start position while
                            // point 0 stays fixed; originX and originY are not used here.
                            float x2_x = disX + x2, y2_y = disY + y2;
                            // Minimum wall length is sqrt(150²+100²) ≈ 180.3; a shorter drag is
                            // ignored.
                            if (!(getDistance(x0,y0,x2_x,y2_y) > Math.sqrt(Math.pow(150,2) +  Math.pow(100,2))))
                                return;
                            List<Float> rectVirtualWall = virtualWallRect.get(freshArea.getId());
                            if (rectVirtualWall != null) {
                                // An outline with 8 values must already be stored; otherwise
                                // nothing changes.
                                if (rectVirtualWall.size()!=8) return;
                                Point t1 = CalcQieDian2(tmpLineArr[0], tmpLineArr[1], x2_x, y2_y, mapInRealityRatio * 2, false);
                                Point t2 = CalcQieDian2(x2_x, y2_y, tmpLineArr[0], tmpLineArr[1], mapInRealityRatio * 2, false);
                                // Rejects a result whose points 1 and 3 lie farther apart than
                                // twice the larger map side in mm.
                                double maxLen = Math.max(mapWidthInMM,mapHeightInMM)*2;
                                if (getDistance(t1.x,t1.y,t2.x,t2.y) > maxLen ) return;

                                freshLocation.get(0).set(0, (int) tmpLineArr[0]);
                                freshLocation.get(0).set(1, (int) tmpLineArr[1]);
                                freshLocation.get(1).set(0, t1.x);
                                freshLocation.get(1).set(1, t1.y);
                                freshLocation.get(2).set(0, (int) x2_x);
                                freshLocation.get(2).set(1, (int) y2_y);
                                freshLocation.get(3).set(0, t2.x);
                                freshLocation.get(3).set(1, t2.y);

                                // Order must be fixed before calcOutLineRect, which treats points
                                // 0 and 2 as opposite corners.
                                calibrationIndexOrder(freshLocation);
                                calcOutLineRect(freshArea.getId(),freshLocation);

                                validate();
                            }
                        }
                    }
                } else {
                    if (freshLocation.size() == 4) {
                        if (selectPointIndex == 1) {
                            // ctrlPt1
                            float x0 = tmpLineArr[0], y0 = tmpLineArr[1];  //第1个点
                            float x2 = tmpLineArr[4], y2 = tmpLineArr[5];  //第3个点
                            float ctrlX = x0 + (x2 - x0 + 1) / 2f, ctrlY = y0 + (y2 - y0 + 1) / 2f;    //两点中心
                            //过触摸点的直线
                            float xTouchX = originX, xTouchY = originY;
                            //与x轴相交直线1角度
                            double xLineX1Angle = cosDegreeByCenter(ctrlX, ctrlY, xTouchX, xTouchY, tmpLineArr[2], tmpLineArr[3]);
                            forbidMatrix.reset();
                            // Turns the whole shape about the diagonal's midpoint so vertex 1
                            // swings toward the touch; tmpLineArr is left as is and the result
                            // goes to tmpLineArrTrans.
                            forbidMatrix.setRotate((float) -xLineX1Angle, ctrlX, ctrlY);
                            forbidMatrix.mapPoints(tmpLineArrTrans, tmpLineArr);
                            calibrationArrIndexOrder(tmpLineArrTrans);
                            float x20 = tmpLineArrTrans[0], y20 = tmpLineArrTrans[1];  //第一个点
                            float x21 = tmpLineArrTrans[2], y21 = tmpLineArrTrans[3];  // 第二个点
                            float x22 = tmpLineArrTrans[4], y22 = tmpLineArrTrans[5];  //第三个点
                            float x23 = tmpLineArrTrans[6], y23 = tmpLineArrTrans[7];  //第四个点
                            double line02len = getDistance(x20,y20,x22,y22);
                            double line13len = getDistance(x21,y21,x23,y23);
                            // Applied only if the diagonals match within mapInRealityRatio;
                            // otherwise the drag is dropped. Coordinates are truncated to int.
                            if (Math.abs(line02len - line13len) < mapInRealityRatio) {   // 两条对角线等长
                                for (int i = 0; i < tmpLineArrTrans.length / 2; i++) {
                                    int x = (int) tmpLineArrTrans[2 * i], y = (int) tmpLineArrTrans[2 * i + 1];
                                    freshLocation.get(i).set(0, x);
                                    freshLocation.get(i).set(1, y);
                                }
                            }
                        }
                        if (selectPointIndex == 2) {
                            float t1_x = tmpLineArr[0], t1_y = tmpLineArr[1];
                            float i1_x = tmpLineArr[2], i1_y = tmpLineArr[3];
                            float i2_x = tmpLineArr[6], i2_y = tmpLineArr[7];
                            PointF t1 = getPerpendicularPoint(t1_x, t1_y, i1_x, i1_y, originX, originY);// 垂足1
                            PointF t2 = getPerpendicularPoint(t1_x, t1_y, i2_x, i2_y, originX, originY);// 垂足2
                            // Each new side must be at least 400 long, else the drag is ignored.
                            if (getDistance(t1.x,t1.y,originX,originY) < 400)   return;
                            if (getDistance(originX,originY,t2.x,t2.y) < 400)   return;
                            freshLocation.get(0).set(0, (int) tmpLineArr[0]);
                            freshLocation.get(0).set(1, (int) tmpLineArr[1]);
                            freshLocation.get(1).set(0, (int) t1.x);
                            freshLocation.get(1).set(1, (int) t1.y);
                            freshLocation.get(2).set(0, originX);
                            freshLocation.get(2).set(1, originY);
                            freshLocation.get(3).set(0, (int) t2.x);
                            freshLocation.get(3).set(1, (int) t2.y);

                            calibrationIndexOrder(freshLocation);
                        }
                    } else {
                        // Areas without exactly four vertices move only the dragged vertex to the
                        // touch point.
                        freshLocation.get(selectPointIndex).set(0, originX);
                        freshLocation.get(selectPointIndex).set(1, originY);
                        validate();
                    }
                }
            }
        }
    }


}
