package com.brilator.ft_common.ui.map_view;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.model.iot_property.SweepArea;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import java.util.List;
import java.util.Map;

public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    private int auxValue;
    /**
     * 0 means the map size is not known yet.
     */
    private int mapWidthInMM = 0;//地图内容的实际宽度,单位毫米
    private int mapHeightInMM = 0;//地图内容的实际高度
    private final float[] matrixValues;

    //区域相关
    ////上层图层 禁区
    private final List<SweepArea> forbidAreaList;
    ////基础图层 虚拟墙
    private final Map<Integer, List<Float>> virtualWallRect;
    //清扫区域
    private  final List<SweepArea> cleanAreaList;
    ////地毯图层 地毯区
    private final List<SweepArea> carpetAreaList;

    /**
     * Snapshot of up to five vertices (x,y pairs) taken before a drag.
     */
    private final float[] tmp10;
    ////虚拟墙转换到画布中显示的数据
    private final float[] tmpLineArrTrans;
    /**
     * -1 means nothing is selected. Otherwise it indexes the list of the current mode.
     */
    private int selectPolygonAreaIndex;//选择到的区域索引 从0开始一一递增
    private final Point pointCleanPos;

    private int mode;
    private JMapEditMode currentMode;//当前模式

    //判断禁区内外的标识。现在总禁区中有选中区域返回true。还有按下的点在选择范围内也返回true
    private boolean isPointPassPolygon;

    /**
     * Written by getNearestPoint, and only with values below or equal to 192.
     */
    private double rectSize;
    private int chargeAvoidX;
    private int chargeAvoidY;

    private void checkLayerUp(List<List<Integer>> layerData, boolean isForbid) {
        List<SweepArea> areas = isForbid ? forbidAreaList : cleanAreaList;
        if (areas == null || areas.isEmpty()) {
            return;
        }
        // At least five entries are required, yet only the first four corners are compared and
        // moved. Every area's vertex list must also hold at least four points.
        if (layerData == null || layerData.size() <= 4) {
            return;
        }
        int pointX1 = layerData.get(0).get(0);
        int pointY1 = layerData.get(0).get(1);
        int pointX2 = layerData.get(1).get(0);
        int pointY2 = layerData.get(1).get(1);
        int pointX3 = layerData.get(2).get(0);
        int pointY3 = layerData.get(2).get(1);
        int pointX4 = layerData.get(3).get(0);
        int pointY4 = layerData.get(3).get(1);
        // The division truncates toward zero, so 135 gives 90, -135 gives -90, and 180 or 270 fall
        // to the default (600, 600). Only exactly -180 takes the (-600, -600) branch.
        int yunsuanCircle = (int) (getRotateDegree() / 90);
        int j = yunsuanCircle * 90;
        int calcX = 0;
        int calcY = 0;
        switch (j) {
            case 90: {
                calcX = 600;
                calcY = -600;
            }
            break;
            case -180: {
                calcX = -600;
                calcY = -600;
            }
            break;
            case -90: {
                calcX = -600;
                calcY = 600;
            }
            break;
            default: {
                calcX = 600;
                calcY = 600;
            }
            break;
        }
        boolean needModify = false;
        for (SweepArea area : areas) {
            List<List<Integer>> calcPoint = area.getVertexs();
            if (calcPoint == null) {
                continue;
            }
            int pointXTmp1 = calcPoint.get(0).get(0);
            int pointYTmp1 = calcPoint.get(0).get(1);
            int pointXTmp2 = calcPoint.get(1).get(0);
            int pointYTmp2 = calcPoint.get(1).get(1);
            int pointXTmp3 = calcPoint.get(2).get(0);
            int pointYTmp3 = calcPoint.get(2).get(1);
            int pointXTmp4 = calcPoint.get(3).get(0);
            int pointYTmp4 = calcPoint.get(3).get(1);
            // After a match the candidate has already moved, so later areas are compared against
            // the shifted corners. Each further exact match adds another 600-unit step.
            if (pointX1 == pointXTmp1 && pointY1 == pointYTmp1
                    && pointX2 == pointXTmp2 && pointY2 == pointYTmp2
                    && pointX3 == pointXTmp3 && pointY3 == pointYTmp3
                    && pointX4 == pointXTmp4 && pointY4 == pointYTmp4) {
                needModify = true;
                pointX1 += calcX;
                pointY1 += calcY;
                pointX2 += calcX;
                pointY2 += calcY;
                pointX3 += calcX;
                pointY3 += calcY;
                pointX4 += calcX;
                pointY4 += calcY;
            }
        }
        // layerData is rewritten in place, and only when some area had identical corners.
        if (needModify) {
            layerData.get(0).set(0, pointX1);
            layerData.get(0).set(1, pointY1);
            layerData.get(1).set(0, pointX2);
            layerData.get(1).set(1, pointY2);
            layerData.get(2).set(0, pointX3);
            layerData.get(2).set(1, pointY3);
            layerData.get(3).set(0, pointX4);
            layerData.get(3).set(1, pointY4);
        }
    }

    private void checkLayerUpAfter(List<List<Integer>> layerData, int id) {
        if (forbidAreaList == null || forbidAreaList.isEmpty()) {
            return;
        }
        if (layerData == null || layerData.size() <= 4) {
            return;
        }
        int pointX1 = layerData.get(0).get(0);
        int pointY1 = layerData.get(0).get(1);
        int pointX2 = layerData.get(1).get(0);
        int pointY2 = layerData.get(1).get(1);
        int pointX3 = layerData.get(2).get(0);
        int pointY3 = layerData.get(2).get(1);
        int pointX4 = layerData.get(3).get(0);
        int pointY4 = layerData.get(3).get(1);
        boolean needModify = false;
        for (int i = 0; i < forbidAreaList.size(); i++) {
            SweepArea area = forbidAreaList.get(i);
            List<List<Integer>> calcPoint = area.getVertexs();
            if (calcPoint == null) {
                continue;
            }
            // The area with the edited id is skipped, so it is never counted as its own duplicate.
            if (area.getId() == id) {
                continue;
            }
            int pointXTmp1 = calcPoint.get(0).get(0);
            int pointYTmp1 = calcPoint.get(0).get(1);
            int pointXTmp2 = calcPoint.get(1).get(0);
            int pointYTmp2 = calcPoint.get(1).get(1);
            int pointXTmp3 = calcPoint.get(2).get(0);
            int pointYTmp3 = calcPoint.get(2).get(1);
            int pointXTmp4 = calcPoint.get(3).get(0);
            int pointYTmp4 = calcPoint.get(3).get(1);
            if (pointX1 == pointXTmp1 && pointY1 == pointYTmp1
                    && pointX2 == pointXTmp2 && pointY2 == pointYTmp2
                    && pointX3 == pointXTmp3 && pointY3 == pointYTmp3
                    && pointX4 == pointXTmp4 && pointY4 == pointYTmp4) {
                // Only the sign of the avoid offsets is used, and zero counts as positive. For
                // example, chargeAvoidX = -37 gives -1, so the copy moves by -600 on x.
                int calcX = chargeAvoidX != 0 ? (chargeAvoidX / Math.abs(chargeAvoidX)) : 1;
                int calcY = chargeAvoidY != 0 ? (chargeAvoidY / Math.abs(chargeAvoidY)) : 1;
                needModify = true;
                pointX1 += (1 * 600 * calcX);
                pointY1 += (1 * 600 * calcY);
                pointX2 += (1 * 600 * calcX);
                pointY2 += (1 * 600 * calcY);
                pointX3 += (1 * 600 * calcX);
                pointY3 += (1 * 600 * calcY);
                pointX4 += (1 * 600 * calcX);
                pointY4 += (1 * 600 * calcY);
            }
        }
        if (needModify) {
            layerData.get(0).set(0, pointX1);
            layerData.get(0).set(1, pointY1);
            layerData.get(1).set(0, pointX2);
            layerData.get(1).set(1, pointY2);
            layerData.get(2).set(0, pointX3);
            layerData.get(2).set(1, pointY3);
            layerData.get(3).set(0, pointX4);
            layerData.get(3).set(1, pointY4);
        }
    }
    public void genTmpRectArea(){
        // (0,0) is treated as "not set", and the map size must be known. For example, an 8000 x
        // 6000 mm map gives (4000, 3000).
        if (pointCleanPos.x==0 && pointCleanPos.y==0 && mapWidthInMM!=0 && mapHeightInMM!=0){
            //未设置时取地图中心
            pointCleanPos.x=mapWidthInMM/2;
            pointCleanPos.y=mapHeightInMM/2;
        }
        validate();
    }
    //返回触摸点附近选中区域最近顶点的索引，没有则返回-1
    private int getNearestPoint(float posX, float posY){
        // -1 means no area is selected.
        if (selectPolygonAreaIndex==-1){
            return -1;
        }
        if ( currentMode != JMapEditMode.AddCleanArea && currentMode!=JMapEditMode.AreaClean && currentMode!=JMapEditMode.AddForbidArea && currentMode!=JMapEditMode.AddCarpetArea){
            return -1;
        }
        SweepArea area = null;
        List<SweepArea> areas = null;
        if (currentMode == JMapEditMode.AddCleanArea || currentMode==JMapEditMode.AreaClean){
            areas = cleanAreaList;
        }else if (currentMode == JMapEditMode.AddForbidArea){
            areas = forbidAreaList;
        }else if (currentMode == JMapEditMode.AddCarpetArea){
            areas = carpetAreaList;
        }
        if (areas==null || selectPolygonAreaIndex>=areas.size()) return -1;
        area = areas.get(selectPolygonAreaIndex);

        if (area==null){
            return -1;
        }
        //如果是直线  特殊判定
        List<List<Integer>> pointData = area.getVertexs();
        if (pointData==null){
            return -1;
        }
        boolean isForbidLine = false;
        // A virtual wall's points come from its cached outline when one exists, else from its
        // vertices.
        if (currentMode== JMapEditMode.AddForbidArea && isForbidLineArea(area)) {
            List<Float> lineData = virtualWallRect.get(area.getId());
            if (lineData!=null){
                for (int i=0;i<lineData.size();i++){
                    tmpLineArrTrans[i]=lineData.get(i);
                }
            }else {
                for (int i=0;i<pointData.size();i++){
                    tmpLineArrTrans[2*i]=pointData.get(i).get(0);
                    tmpLineArrTrans[2*i+1]=pointData.get(i).get(1);
                }
            }
            isForbidLine = true;
        }
        if (isForbidLine){
            //虚拟墙 移动是特殊的
            int minLineIndex = -1;
            double minDis = Double.MAX_VALUE;
            // The whole buffer is scanned, not just the entries copied above.
            int pointSize = tmpLineArrTrans.length / 2;
            for (int i = 0; i < pointSize; i++) {
                float px = tmpLineArrTrans[i * 2];
                float py = tmpLineArrTrans[i * 2 + 1];
                Point pointTrans = getAfterCanvasScaleAndTransPos(px,py);
                Point touchPosTrans = getAfterCanvasScaleAndTransPos(posX,posY);
                // The 4 * 12 = 48 pixel box compares the transformed vertex with the raw touch
                // position. A vertex outside that box on either axis is never picked.
                if ( Math.abs(pointTrans.x-posX) <=  4 * 12 && Math.abs(pointTrans.y - posY) <= 4 * 12) {
                    double dis = getDistance(touchPosTrans.x, touchPosTrans.y, px, py);
                    // Strict comparison, so on equal distances the lower index wins.
                    if (dis < minDis) {
                        minDis = dis;
                        minLineIndex = i;
                    }
                }
            }
            return minLineIndex;
        }
        //多边形
        boolean isRect = pointData.size()==4;
        int calIndex=-1;
        double realMinDis = Double.MAX_VALUE;
        for (int j = 0; j < pointData.size(); j++) {
            List<Integer> coord = pointData.get(j);
            int px = coord.get(0);
            int py = coord.get(1);
            Point pointTrans = getAfterCanvasScaleAndTransPos(px,py);
            Point touchPosTrans = getAfterCanvasScaleAndTransPos(posX,posY);
            if ( Math.abs(pointTrans.x-posX) <=  4 * 12 && Math.abs(pointTrans.y - posY) <= 4 * 12) {
                double dis = getDistance(touchPosTrans.x, touchPosTrans.y, px, py);
                if (dis < realMinDis) {
                    realMinDis = dis;
                    calIndex = j;
                }
            }
        }
        // rectSize is set from the diagonal (vertex 0 to 2) only when it is at most 8 * 24 = 192.
        // Otherwise it keeps its previous value.
        if (isRect) {//记录矩形的对角线距离
            double rectDis = getDistance(pointData.get(0).get(0), pointData.get(0).get(1), pointData.get(2).get(0), pointData.get(2).get(1));
            if (rectDis <= 8*24) {
                rectSize = rectDis;
            }
        } else {//记录最近顶点的距离
            // A non-rectangle updates rectSize only when a vertex was hit within 192. On no hit,
            // realMinDis stays at MAX_VALUE.
            if (realMinDis < 192) {
                rectSize = realMinDis;
            }
        }
        return calIndex;
    }


    //整体平移选中的区域
    private void processPolygonMove(float disX, float disY) {
        if (selectPolygonAreaIndex==-1){
            return;
        }
        // AreaClean is not listed here, so a selection in that mode cannot be dragged.
        if (currentMode==JMapEditMode.AddForbidArea || currentMode==JMapEditMode.AddCleanArea || currentMode==JMapEditMode.AddCarpetArea){
            List<SweepArea> areas = null;
            if (currentMode==JMapEditMode.AddForbidArea){
                areas = forbidAreaList;
            }else if (currentMode==JMapEditMode.AddCleanArea){
                areas = cleanAreaList;
            }else {
                areas = carpetAreaList;
            }
            SweepArea area = areas.get(selectPolygonAreaIndex);
            List<List<Integer>> pointData = area.getVertexs();
            if (pointData==null){
                return;
            }
            for (int i=0;i<pointData.size();i++){
                if (i<5){
                    List<Integer> calcPoint = pointData.get(i);
                    // Moves are absolute, from the tmp10 snapshot plus the total drag, not from
                    // the current vertices. tmp10 holds 10 floats, so only the first five vertices
                    // move.
                    calcPoint.set(0, (int) (tmp10[i * 2] + disX));
                    calcPoint.set(1, (int) (tmp10[i * 2 + 1] + disY));
                }
            }
            areas.get(selectPolygonAreaIndex).setVertexs(pointData);
            // Virtual walls keep a separate outline in virtualWallRect, which must be recomputed
            // after every vertex change.
            if (isForbidLineArea(area)) {
                calcOutLineRect(area.getId(), pointData);
            }
            validate();
        }
    }

    private void processForbidLineMove(float disX, float disY) {
        if (selectPolygonAreaIndex==-1){
            return;
        }
        SweepArea area = forbidAreaList.get(selectPolygonAreaIndex);
        List<List<Integer>> pointData = area.getVertexs();
        if (pointData==null){
            return;
        }
        // disX/disY are the target centre, not a delta. The centre is the midpoint of vertices 0
        // and 2. For example, (0,0)-(100,50) has centre (50,25), so target (200,100) shifts every
        // vertex by (150,75).
        float originalCenterX = (pointData.get(0).get(0) + pointData.get(2).get(0)) / 2f;
        float originalCenterY = (pointData.get(0).get(1) + pointData.get(2).get(1)) / 2f;
        int offsetX= (int) (disX-originalCenterX);
        int offsetY = (int) (disY-originalCenterY);
        for (int i=0;i<pointData.size();i++){
            List<Integer> calcPoint = pointData.get(i);
            calcPoint.set(0,calcPoint.get(0)+offsetX);
            calcPoint.set(1,calcPoint.get(1)+offsetY);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(pointData);
        // Unlike the other move methods, validate() is not called here.
        calcOutLineRect(area.getId(), pointData);
    }
    //重新计算物点位置
    private void relocationPolygon(int offsetX, int offsetY) {
        // Always reads forbidAreaList, whatever the mode, and has no -1 check, so
        // selectPolygonAreaIndex must be a valid forbid index.
        SweepArea area = forbidAreaList.get(selectPolygonAreaIndex);
        List<List<Integer>> pointData = area.getVertexs();
        if (pointData==null){
            return;
        }
        for (int i=0;i<pointData.size();i++){
            List<Integer> calcList = pointData.get(i);
            calcList.set(0, calcList.get(0)+offsetX);
            calcList.set(1,calcList.get(1)+offsetY);
        }
        forbidAreaList.get(selectPolygonAreaIndex).setVertexs(pointData);
        if (isForbidLineArea(area)) {
            calcOutLineRect(area.getId(), pointData);
        }
        validate();
    }

    public boolean RectInnerPolygon(Rect rt, List<List<Integer>> polygonPoint){
        //矩形任一角点在多边形内即返回true
        return isPointPassPolygon(rt.left,rt.top,polygonPoint) ||
        isPointPassPolygon(rt.right,rt.top,polygonPoint) ||
        isPointPassPolygon(rt.left,rt.bottom,polygonPoint) ||
        isPointPassPolygon(rt.right,rt.bottom,polygonPoint);
    }

    /***
     * @param x1 圆心x
     * @param y1 圆心y
     * @param x2 点坐标x
     * @param y2 点坐标y
     * @param r 圆的半径
     * @param off_direct 偏移方向
     * @return point 切点
     */
    private Point CalcQieDian2(float x1, float y1, float x2, float y2, float r, boolean off_direct) {
        double offsetAngle; // 两切点和圆心夹角一半（弧度）
        double pointAngle; // 两点连线和圆心夹角（弧度）
        double centerDistance; // 两点直线距离
        centerDistance = Math.sqrt( (Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2)));
        // acos needs r <= centerDistance. A point inside the circle, or at its centre, gives NaN,
        // and the int casts below turn NaN into 0.
        offsetAngle = Math.acos(r / centerDistance);
        pointAngle = Math.atan2((y2 - y1), (x2 - x1));
        // 计算切点
        double x3 = x1 + Math.min((r * Math.cos(pointAngle + offsetAngle)), r);
        double y3 = y1 + Math.min((r * Math.sin(pointAngle + offsetAngle)), r);
        double x4 = x1 + Math.min((r * Math.cos(pointAngle - offsetAngle)), r);
        double y4 = y1 +  Math.min((r * Math.sin(pointAngle - offsetAngle)), r) ;
        int direction = rotateDirection(x3, y3, x1, y1, x2, y2);
        boolean pointIsLeft = direction < 0;
        // 判断切点在点左还是右
        if (pointIsLeft ? off_direct : !off_direct) {
            return new Point((int) x4, (int) y4);
        } else {
            return new Point((int) x3, (int) y3);
        }
    }

    /***
     * @param x1 圆心x
     * @param y1 圆心y
     * @param x2 点坐标x
     * @param y2 点坐标y
     * @param r 圆的半径
     * @param off_direct 偏移方向
     * @return point 切点
     */
    private Point CalcQieDian(float x1, float y1, float x2, float y2, float r, boolean off_direct) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        // 半径与圆心距之比，即切点半角的余弦
        double kk = r / Math.sqrt(dx * dx + dy * dy);
        double ux = dx * kk;
        double uy = dy * kk;
        //第一个切点：向量旋转 +acos(kk)
        double angle = Math.acos(kk);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double x3 = ux * cos - uy * sin + x1;
        double y3 = sin * ux + cos * uy + y1;
        //第二个切点：向量旋转 -acos(kk)
        double angle2 = -Math.acos(kk);
        double cos2 = Math.cos(angle2);
        double sin2 = Math.sin(angle2);
        double x4 = ux * cos2 - uy * sin2 + x1;
        double y4 = ux * sin2 + uy * cos2 + y1;
        int direction = rotateDirection(x3, y3, x1, y1, x2, y2);
        // 判断切点在点左还是右
        if (direction < 0) {
            if (off_direct) {
                y3 = y4;
                x3 = x4;
            }
        } else if (!off_direct) {
            y3 = y4;
            x3 = x4;
        }
        return new Point((int) x3, (int) y3);
    }

    /***
     * 求点到直线的垂足点
     * @param p1x 第一个点x
     * @param p1y 第一个点y
     * @param p2x 第二个点x
     * @param p2y 第二个点y
     * @param ptx 给定的点x
     * @param pty 给定的点y
     */
    private PointF getPerpendicularPoint(float p1x, float p1y, float p2x, float p2y, float ptx, float pty) {
        // 两点重合时直接返回第一个点
        if (Math.abs(p1x - p2x) < 1e-8 && Math.abs(p1y - p2y) < 1e-8) {
            return new PointF(p1x, p1y);
        }
        // Projection onto the infinite line, not clamped to the segment. With p1 (0,0), p2 (10,0)
        // and pt (3,5), r = -0.3 gives (3,0). With pt (15,5) the result is (15,0), beyond p2.
        double r = (double)((ptx - p1x) * (p1x - p2x) +
                (pty - p1y) * (p1y - p2y) + 0)/((double) (p1x - p2x) * (p1x - p2x) + (double) (p1y - p2y) * (p1y - p2y) + 0);
        float x = (float) (p1x + r * (p1x - p2x));
        float y = (float) (p1y + r * (p1y - p2y));
        return new PointF(x,y);
    }

    /**
     * 求点到直线的垂足点
     */
    private Point3D GetFootOfPerpendicular(Point3D pt, Point3D begin, Point3D end)
    {
        Point3D t = new Point3D();
        // 起点与终点重合时直接返回起点
        if (Math.abs(begin.x - end.x) < 1e-8 && Math.abs(begin.y - end.y) < 1e-8
                && Math.abs(begin.z - end.z)< 1e-8
        )
            return begin;

        // Same projection as getPerpendicularPoint, extended to z.
        double k = ((pt.x - begin.x) * (begin.x - end.x) +
                (pt.y - begin.y) * (begin.y - end.y) +
                (pt.z - begin.z) * (begin.z - end.z)) / ((double) (begin.x - end.x) * (begin.x - end.x) +
                (double) (begin.y - end.y) * (begin.y - end.y) + (double) (begin.z - end.z) * (begin.z - end.z));
        t.x = (float) (begin.x + (begin.x - end.x) * k);
        t.y = (float) (begin.y + (begin.y - end.y) * k);
        t.z = (float) (begin.z + (begin.z - end.z) * k);
        return t;
    }

}
