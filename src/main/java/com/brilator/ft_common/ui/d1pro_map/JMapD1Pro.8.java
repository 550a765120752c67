package com.brilator.ft_common.ui.d1pro_map;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.ui.map_view.Point3D;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {
    // 禁区信息
    private final Map<Integer, List<Float>> virtualWallRect;
    /**
     * Scales the fixed outline width; 40 times this value is the short side.
     */
    private float mapInRealityRatio;
    /**
     * These scratch buffers are shared by every call to calcOutLineRect. Values are copied into a
     * list before it returns, so calls must not overlap.
     */
    private final float[] tmpLineArrTrans;
    // 缓存保存计算禁区方向矩形中间辅助点
    private final float[] tmpFloatCal;
    private final float[] floatBuffer;
    private int cachedCoordX;
    private int mapId;
    /**
     * Finds the tangent point on the circle centred at (posX, posY) with this radius, for a
     * tangent drawn from (arcPointX, arcPointY). The outer point must be at least radius away.
     * Otherwise acos gets a value above 1 and returns NaN, and the int cast gives (0, 0).
     */
    private Point CalcQieDian2(float posX, float posY, float arcPointX, float arcPointY, float radius, boolean isLeft) {
        double h = Math.sqrt(Math.pow(arcPointX - posX, 2) + Math.pow(arcPointY - posY, 2));
        // The tangent radius makes angle acos(r / h) with the centre-to-point line. For example, r
        // = 5 and h = 10 gives 60°.
        double angle = Math.acos(radius / h);
        double originAngle = Math.atan2(arcPointY - posY, arcPointX - posX);
        double angle1 = originAngle + angle;
        double angle2 = originAngle - angle;
        // 经过计算得出的两个点临边和直线的交点
        double p1x = posX + Math.min(radius * Math.cos(angle1), radius);
        double p1y = posY + Math.min(radius * Math.sin(angle1), radius);
        double p2x = posX + Math.min(radius * Math.cos(angle2), radius);
        double p2y = posY + Math.min(radius * Math.sin(angle2), radius);
        // 按旋转方向选取切点
        int p1Dir = rotateDirection(p1x, p1y, posX, posY, arcPointX, arcPointY);
        // Of the two candidates, isLeft chooses by the turn sign of the first one. Coordinates are
        // truncated toward zero.
        if ((p1Dir < 0 ? isLeft: !isLeft)) {
            return new Point((int)p2x, (int)p2y);
        }
        return new Point((int)p1x, (int)p1y);
    }

    /**
     * Gives the same tangent point as CalcQieDian2. It rotates the radius-length vector pointing
     * at the outer point by plus and minus acos(radius / h). The same distance precondition
     * applies.
     */
    private Point CalcQieDian(float posX, float posY, float arcPointX, float arcPointY, float radius, boolean isLeft) {
        double h = Math.sqrt(Math.pow(arcPointX - posX, 2) + Math.pow(arcPointY - posY, 2));
        double sinVal = radius / h;
        double deltaX = arcPointX - posX;
        double deltaY = arcPointY - posY;

        double nx1 = deltaX * sinVal;
        double ny1 = deltaY * sinVal;
        double angle1 = Math.acos(sinVal);
        double cosV = Math.cos(angle1);
        double sinV = Math.sin(angle1);
        // 经过计算得出的两个点临边和直线的交点
        double p1x = nx1 * cosV - ny1 * sinV + posX;
        double p1y = nx1 * sinV + ny1 * cosV + posY;
        cosV = Math.cos(-Math.acos(sinVal));
        sinV = Math.sin(-Math.acos(sinVal));
        double p2x = nx1 * cosV - ny1 * sinV + posX;
        double p2y = nx1 * sinV + ny1 * cosV + posY;
        // 按旋转方向选取切点
        int p1Dir = rotateDirection(p1x, p1y, posX, posY, arcPointX, arcPointY);
        if (p1Dir < 0) {
            if (isLeft) {
                p1x = p2x;
                p1y = p2y;
            }
        } else {
            if (!isLeft) {
                p1x = p2x;
                p1y = p2y;
            }
        }
        return new Point((int)p1x, (int)p1y);
    }

    /**
     * Returns the foot of the perpendicular from (p3x, p3y) onto the line through p1 and p2, not
     * clamped to the segment. Example: p1 (0,0), p2 (10,0) and p3 (3,5) give u = -30 / 100 = -0.3,
     * so the foot is (3, 0).
     */
    private PointF getPerpendicularPoint(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        double deltaY = p1y - p2y;
        double deltaX = p1x - p2x;

        // Coincident p1 and p2 define no line, so p1 is returned with its coordinates truncated to
        // whole numbers.
        if (Math.abs(deltaX) < 1e-8 && Math.abs(deltaY) < 1e-8) {
            return new PointF((int)p1x, (int)p1y);
        }
        double d1 = (p3x - p1x) * (p1x - p2x) + (p3y - p1y) * (p1y - p2y);
        double d2 = Math.pow((p1x - p2x), 2) + Math.pow((p1y - p2y), 2);
        double u = d1 / d2;

        return new PointF((float) (p1x + u * deltaX), (float) (p1y + u * deltaY));
    }

    /**
     * This is the three-dimensional form of the same projection. When begin and end coincide, the
     * begin instance itself is returned rather than a new Point3D, so changing the result changes
     * begin.
     */
    private Point3D GetFootOfPerpendicular(Point3D pt, Point3D begin, Point3D end) {
        Point3D ret = new Point3D();
        double dx = begin.x - end.x;
        double dy = begin.y - end.y;
        double dz = begin.z - end.z;

        if ( Math.abs(dx) < 1e-8 && Math.abs(dy) < 1e-8 && Math.abs(dz) < 1e-8 ) {
            return begin;
        }
        double u = (pt.x - begin.x) * (begin.x - end.x) + (pt.y - begin.y) * (begin.y - end.y) + (pt.z - begin.z) * (begin.z - end.z);
        u = u / (dx * dx + dy * dy + dz * dz);
        ret.x = (float) (begin.x + u * dx);
        ret.y = (float) (begin.y + u * dy);
        ret.z = (float) (begin.z + u * dz);
        return ret;
    }

    /*
     * 计算禁区矩形，在APP端展示的时候显示成矩形的禁区效果，显示矩形为实际边长 + 20左右两侧各10
     * @forbidId 禁区ID
     * @pointData 禁区路径点
     */
    private void calcOutLineRect(int forbidId, List<List<Integer>> pointData) {
        // More than four points leaves the stored outline unchanged. Fewer than four leaves the
        // missing corners at (0, 0). Each inner list needs at least an x and a y.
        if (pointData.size() > 4) {
            // 目前只有矩形禁区
            return;
        }
        float p1x = 0f, p1y = 0f, p2x = 0f, p2y = 0f, p3x = 0f, p3y = 0f, p4x = 0f, p4y = 0f;
        for (int i = 0; i < pointData.size(); i++) {
            List<Integer> innerList = pointData.get(i);
            int x1,y1;
            x1 = innerList.get(0);
            y1 = innerList.get(1);
            if (i == 0) { // 第一个点
                p1x = x1;
                p1y = y1;
            }
            if (i == 1) { // 第二个点
                p2x = x1;
                p2y = y1;
            }
            if (i == 2) { // 第3个点
                p3x = x1;
                p3y = y1;
            }
            if (i == 3) { // 第4个点
                p4x = x1;
                p4y = y1;
            }
        }
        double beginPointToPoint2 = Math.pow((p1x - p2x), 2) + Math.pow((p1y - p2y), 2);
        double beginPointToPoint4 = Math.pow((p1x - p4x), 2) + Math.pow((p1y - p4y), 2);
        // The π/2 default covers a vertical edge, where the slope would divide by zero. atan only
        // returns angles in (-π/2, π/2), so the direction is known only modulo 180°.
        double rotateDegree = Math.PI / 2;
        if (beginPointToPoint2 > beginPointToPoint4) {
            // 以较长边的方向作为矩形的旋转角
            if (p2x != p1x) {
                rotateDegree = Math.atan((p2y - p1y) / (p2x - p1x));
            }
        } else {
            if (p4x != p1x) {
                rotateDegree = Math.atan((p4y - p1y) / (p4x - p1x));
            }
        }
        // 构造矩形时以较长的边为长边
        double longSide = Math.max(Math.sqrt(beginPointToPoint2), Math.sqrt(beginPointToPoint4));
        // The outline width ignores the real short edge. The long side grows by 20 times
        // mapInRealityRatio, and the short side is fixed at 40 times it. With ratio 1 and edges
        // 100 and 30, the outline is 120 by 40.
        longSide += 40 * mapInRealityRatio / 2;
        double shortSide = 40 * mapInRealityRatio;
        // This is the angle of the diagonal against the long axis, and arcR is the half-diagonal.
        // For 120 by 40, the angle is atan(1/3) ≈ 18.4° and arcR is sqrt(20² + 60²) ≈ 63.2. All
        // four corners lie on that circle around the centre.
        double newRotateDegree = Math.atan(shortSide / longSide);
        double arcR = Math.sqrt(Math.pow((shortSide / 2), 2) + Math.pow((longSide / 2), 2));
        if (rotateDegree < 0) { // Y轴方向反向
            newRotateDegree = -newRotateDegree;
        }
        // The centre is the midpoint of points 1 and 3, so these two are taken as opposite
        // corners.
        float posX = (p1x + p3x) / 2;
        float posY = (p1y + p3y) / 2;
        tmpFloatCal[0] = (float)(posX + arcR * Math.cos(rotateDegree - newRotateDegree));
        tmpFloatCal[1] = (float)(posY + arcR * Math.sin(rotateDegree - newRotateDegree));
        tmpFloatCal[2] = (float)(posX + arcR * Math.cos(rotateDegree + newRotateDegree));
        tmpFloatCal[3] = (float)(posY + arcR * Math.sin(rotateDegree + newRotateDegree));
        tmpFloatCal[4] = (float)(posX + arcR * Math.cos(rotateDegree + newRotateDegree - Math.PI));
        tmpFloatCal[5] = (float)(posY + arcR * Math.sin(rotateDegree + newRotateDegree - Math.PI));
        tmpFloatCal[6] = (float)(posX + arcR * Math.cos(rotateDegree - newRotateDegree - Math.PI));
        tmpFloatCal[7] = (float)(posY + arcR * Math.sin(rotateDegree - newRotateDegree - Math.PI));
        float p12x = (p1x + p2x) / 2;
        float p12y = (p1y + p2y) / 2;
        float p34x = (p3x + p4x) / 2;
        float p34y = (p3y + p4y) / 2;
        // 对每个可达点对比实际线段来进行分类
        for (int dotIndex = 0; dotIndex < tmpFloatCal.length / 2; dotIndex++) {
            float solidX = tmpFloatCal[dotIndex * 2];
            float solidY = tmpFloatCal[dotIndex * 2 + 1];
            double angleDegree = cosDegree(solidX, solidY, posX, posY, p12x, p12y);
            double defaultDir = rotateDirection(solidX, solidY, posX, posY, p12x, p12y);
            if (Math.abs(angleDegree) < 90) {
                if (defaultDir > 0) {
                    tmpLineArrTrans[4] = solidX;
                    tmpLineArrTrans[5] = solidY;
                } else {
                    tmpLineArrTrans[6] = solidX;
                    tmpLineArrTrans[7] = solidY;
                }
            } else {
                double angleDegree2 = cosDegree(solidX, solidY, posX, posY, p34x, p34y);
                double defaultDir1 = rotateDirection(solidX, solidY, posX, posY, p34x, p34y);
                if (angleDegree2 < 90) {
                    if (defaultDir1 > 0) {
                        tmpLineArrTrans[0] = solidX;
                        tmpLineArrTrans[1] = solidY;
                    } else {
                        tmpLineArrTrans[2] = solidX;
                        tmpLineArrTrans[3] = solidY;
                    }
                }
            }
        }
        // The list already stored for this ID is reused in place, so any holder of it sees the new
        // values.
        List<Float> rectList = virtualWallRect.get(forbidId);
        if (rectList == null) {
            rectList = new ArrayList<>();
        }
        rectList.clear();
        for (float rectVal : tmpLineArrTrans) {
            rectList.add(rectVal);
        }
        virtualWallRect.put(forbidId, rectList);
    }

    /**
     * 对矩形禁区的4个顶点重新排序
     * @param copyData 禁区顶点列表，排序结果直接写回此列表
     */
    private void reArrangePointOrder(List<List<Integer>> copyData) {
        // Only exactly four points are handled. Results are written into the existing inner lists,
        // so those must be mutable. Nothing is written when no swap is needed.
        if (copyData != null && copyData.size() == 4) {
            int point1X = copyData.get(0).get(0);
            int point1Y = copyData.get(0).get(1);
            int point2X = copyData.get(1).get(0);
            int point2Y = copyData.get(1).get(1);
            int point3X = copyData.get(2).get(0);
            int point3Y = copyData.get(2).get(1);
            int point4X = copyData.get(3).get(0);
            int point4Y = copyData.get(3).get(1);
            // 判断1-2-3和1-4-3两组夹角是否都大于150度
            double cosPiao13 = cosDegree(point1X, point1Y, point2X, point2Y, point3X, point3Y);
            double cosPiao24 = cosDegree(point1X, point1Y, point4X, point4Y, point3X, point3Y);
            double abs13 = Math.abs(Math.abs(cosPiao13));
            double abs24 = Math.abs(Math.abs(cosPiao24));
            boolean isChangeIndex = false;
            if (abs13 > 150 && abs24 > 150) {
                // 交换第2、3点
                int tempX = point2X;
                int tempY = point2Y;
                point2X = point3X;
                point2Y = point3Y;
                point3X = tempX;
                point3Y = tempY;
                isChangeIndex = true;
            } else {
                // Swaps 3 and 4 when the turns 1-2-3 and 1-3-4 differ in sign, so all four points
                // run one way round. A collinear 1-2-3, where the turn is 0, never triggers the
                // swap.
                if ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == -1
                        && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != -1)
                        || ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == 1
                        && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != 1))) {
                    // 交换第3、4点
                    int tempX = point3X;
                    int tempY = point3Y;
                    point3X = point4X;
                    point3Y = point4Y;
                    point4X = tempX;
                    point4Y = tempY;
                    isChangeIndex = true;
                }
            }
            if (isChangeIndex) {
                copyData.get(0).set(0, point1X);
                copyData.get(0).set(1, point1Y);
                copyData.get(1).set(0, point2X);
                copyData.get(1).set(1, point2Y);
                copyData.get(2).set(0, point3X);
                copyData.get(2).set(1, point3Y);
                copyData.get(3).set(0, point4X);
                copyData.get(3).set(1, point4Y);
            }
        }
    }

    /**
     * 根据地图旋转角对禁区顶点进行排序，使面对手机时（无朝向角情况下）按四个象限排序，此排序主要用于禁区点顺时针逆时针处理逻辑
     */
    private void sortPointOrderByRotation(List<List<Integer>> copyData) {
        if (copyData != null && copyData.size() == 4) {
            // The map rotation is read from MMKV under the map ID as a string, defaulting to 0.
            float rotateAngle = MMKV.defaultMMKV().decodeFloat(String.valueOf(mapId), 0);
            // Java's % keeps the sign of the dividend, so negative results are shifted up. For
            // example, -100 becomes 260, which is quadrant 2.
            rotateAngle = rotateAngle % 360;
            rotateAngle = (rotateAngle < 0) ? rotateAngle + 360 : rotateAngle;
            int quadrant = ((int)(rotateAngle / 90)) % 4;
            // 对当前禁区点进行转移。
            int point1X = copyData.get(0).get(0);
            int point1Y = copyData.get(0).get(1);
            int point2X = copyData.get(1).get(0);
            int point2Y = copyData.get(1).get(1);
            int point3X = copyData.get(2).get(0);
            int point3Y = copyData.get(2).get(1);
            int point4X = copyData.get(3).get(0);
            int point4Y = copyData.get(3).get(1);
            // 判断1-2和1到中心点的夹角关系
            double cosCenter = cosDegreeByCenter(point1X, point1Y, point1X + 400, point1Y, point2X, point2Y);
            // 首先算出当前框在坐标象限的哪个角落。
            // 1在第一象限
            int offset = 0;
            if (cosCenter >= 45 && cosCenter < 135) {
                offset = -1;
            }
            // 点1在第二象限
            if ( cosCenter >= 135 || cosCenter < -135) {
                offset = -2;
            }
            // 点1在第3象限
            if ( cosCenter >= -135 && cosCenter < -45) {
                offset = -3;
            }
            // 面朝手机时应处于的象限和当前点的象限进行计算已知默认象限
            // 如果新的象限是第一象限，则点1的象限应处于当前的逆时针方向
            int orderOffset = 0;
            if (quadrant == 0) {
                orderOffset = -offset;
            }
            // 如果新的象限是第2象限
            else if (quadrant == 1) {
                if (offset == 0) {
                    // 虚拟点1在第一象限
                    orderOffset = 1;
                }
                if (offset == -1) {
                    // 虚拟点1在第二象限
                    orderOffset = -2;
                }
                if (offset == -2) {
                    // 虚拟点1在第3象限
                    orderOffset = -1;
                }
                if (offset == -3) {
                    // 虚拟点1在第4象限
                    orderOffset = 0;
                }
            }
            // 如果新象限是第3象限
            else if (quadrant == 2) {
                if (offset == 0) {
                    // 虚拟点1在第一象限
                    orderOffset = 2;
                }
                if (offset == -1) {
                    // 虚拟点1在第二象限
                    orderOffset = -1;
                }
                if (offset == -2) {
                    // 虚拟点1在第3象限
                    orderOffset = 0;
                }
                if (offset == -3) {
                    // 虚拟点1在第4象限
                    orderOffset = 1;
                }
            }
            // 如果新象限是第4象限
            else if (quadrant == 3) {
                if (offset == 0) {
                    // 虚拟点1在第一象限
                    orderOffset = 3;
                }
                if (offset == -1) {
                    // 虚拟点1在第二象限
                    orderOffset = 0;
                }
                if (offset == -2) {
                    // 虚拟点1在第3象限
                    orderOffset = 1;
                }
                if (offset == -3) {
                    // 虚拟点1在第4象限
                    orderOffset = 2;
                }
            }
            boolean isChangeIndex = false;
            // Shift by one: old points 4, 1, 2, 3 become the new 1, 2, 3, 4.
            if (orderOffset == 1 || orderOffset == -3) {
                isChangeIndex = true;
                // 如果逆时针1个角
                int tempX = point2X;
                int tempY = point2Y;
                point2X = point1X;
                point2Y = point1Y;
                point1X = point4X;
                point1Y = point4Y;
                point4X = point3X;
                point4Y = point3Y;
                point3X = tempX;
                point3Y = tempY;
            }
            // 逆时针2个角
            else if (orderOffset == 2 || orderOffset == -2) {
                isChangeIndex = true;
                int tempX = point3X;
                int tempY = point3Y;
                point3X = point1X;
                point3Y = point1Y;
                point1X = tempX;
                point1Y = tempY;
                tempX = point4X;
                tempY = point4Y;
                point4X = point2X;
                point4Y = point2Y;
                point2X = tempX;
                point2Y = tempY;
            }
            // 逆时针3个角
            else if (orderOffset == 3 || orderOffset == -1) {
                isChangeIndex = true;
                int tempX = point4X;
                int tempY = point4Y;
                point4X = point1X;
                point4Y = point1Y;
                point1X = point2X;
                point1Y = point2Y;
                point2X = point3X;
                point2Y = point3Y;
                point3X = tempX;
                point3Y = tempY;
            }
            if (isChangeIndex) {
                copyData.get(0).set(0, point1X);
                copyData.get(0).set(1, point1Y);
                copyData.get(1).set(0, point2X);
                copyData.get(1).set(1, point2Y);
                copyData.get(2).set(0, point3X);
                copyData.get(2).set(1, point3Y);
                copyData.get(3).set(0, point4X);
                copyData.get(3).set(1, point4Y);
            }
        }
    }

    /*
     * 矫正绘制矩形禁区时选中点不是预期选中点时处理逻辑, 只交换后两个点的顺序
     * @param copyData 禁区顶点列表，排序结果直接写回此列表
     */
    private void calibrationIndexOrder(List<List<Integer>> copyData) {
        // Runs the same test as the else branch of reArrangePointOrder, on its own. Only exactly
        // four points are handled, and the swap is written back in place.
        if (copyData != null && copyData.size() == 4) {
            int point1X = copyData.get(0).get(0);
            int point1Y = copyData.get(0).get(1);
            int point2X = copyData.get(1).get(0);
            int point2Y = copyData.get(1).get(1);
            int point3X = copyData.get(2).get(0);
            int point3Y = copyData.get(2).get(1);
            int point4X = copyData.get(3).get(0);
            int point4Y = copyData.get(3).get(1);
            if ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == -1
                    && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != -1)
                    || ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == 1
                    && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != 1))) {
                // 交换第3、4点
                copyData.get(2).set(0, point4X);
                copyData.get(2).set(1, point4Y);
                copyData.get(3).set(0, point3X);
                copyData.get(3).set(1, point3Y);
            }
        }
    }

    /*
     * 矫正绘制矩形禁区时选中点不是预期选中点时处理逻辑, 只交换后两个点的顺序
     * @param copyData 禁区顶点坐标数组，排序结果直接写回此数组
     */
    private void calibrationArrIndexOrder(float[] copyData) {
        // This is the array form for x, y pairs. Length 8 passes, and so does 9, because 9 / 2 is
        // 4; the ninth value stays untouched.
        if (copyData != null && copyData.length / 2 == 4) {
            float point1X = copyData[0];
            float point1Y = copyData[1];
            float point2X = copyData[2];
            float point2Y = copyData[3];
            float point3X = copyData[4];
            float point3Y = copyData[5];
            float point4X = copyData[6];
            float point4Y = copyData[7];
            if ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == -1
                    && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != -1)
                    || ((rotateDirection(point1X, point1Y, point2X, point2Y, point3X, point3Y) == 1
                    && rotateDirection(point1X, point1Y, point3X, point3Y, point4X, point4Y) != 1))) {
                // 交换第3、4点
                copyData[4] = point4X;
                copyData[5] = point4Y;
                copyData[6] = point3X;
                copyData[7] = point3Y;
            }
        }
    }
}
