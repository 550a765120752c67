/*
 * Decides whether two polygons overlap, each given as an ordered list of integer {x, y} vertices.
 * It first returns false for null or empty input and for pairs whose bounding rectangles are
 * disjoint. It then closes each vertex list into a ring of edges and reports overlap when any edge
 * of one touches or crosses any edge of the other. Otherwise it reports overlap only when every
 * vertex of one polygon lies inside or on the boundary of the other. Edge tests combine bounding
 * boxes with cross products, and containment uses a ray-crossing parity count.
 */
package com.brilator.ft_common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Description: 判断两多边形是否相交
 */
public class PolygonIntersectionUtil {

    /**
     * 判断两多边形是否相交
     *
     * @param polygon1 每个顶点按顺序排列，里面每个元素代表顶点的坐标{x，y}
     * @param polygon2 每个顶点按顺序排列，里面每个元素代表顶点的坐标{x，y}
     * @return true 表示相交、false表示不相交
     */
    public static boolean intersectionJudgment(List<List<Integer>> polygon1, List<List<Integer>> polygon2) {
        if (isExistNull(polygon1, polygon2)) return false;
        if (isExistNullOrEmpty(polygon1, polygon2)) return false;
        // fastExclude returns true when the bounding rectangles overlap, so false here means the
        // polygons cannot meet; it reads the first vertex of each list, which is why the emptiness
        // checks must run first.
        if (!fastExclude(polygon1, polygon2)) return false;

        List<LineSegment> lineSegment1 = getLineSegment(polygon1);
        List<LineSegment> lineSegment2 = getLineSegment(polygon2);
        // A one-vertex polygon yields no edges, so such input is reported as non-intersecting
        // here.
        if (isExistNullOrEmpty(lineSegment1, lineSegment2)) return false;

        //1、互相交叉判断
        if (crossJudgment(lineSegment1, lineSegment2)) return true;

        //2、包含判断
        if (includeRelation(polygon1, lineSegment2)) return true;
        // The previous check covers polygon1 lying wholly within polygon2; this one covers the
        // reverse, a case the edge test misses because no boundaries touch.
        return includeRelation(polygon2, lineSegment1);
    }

    /**
     * 快速排斥法（外接矩形判断法）：多边形A和B为校测图形（它们可以是直线段，折线，封闭多边形），两个矩形R和T分别为二者的外接矩形，如果R和T不相交，
     * 则A和B必然不相交；否则（即如果R和T相交），两者可能相交。
     */
    private static boolean fastExclude(List<List<Integer>> polygon1, List<List<Integer>> polygon2) {
        //多边形1的最大最小 X Y值，顶点数组的第一个值为max和min
        double maxX_1 = polygon1.get(0).get(0), minX_1 = polygon1.get(0).get(0),
                maxY_1 = polygon1.get(0).get(1), minY_1 = polygon1.get(0).get(1);
        //多边形2的最大最小 X Y值，顶点数组的第一个值为max和min
        double maxX_2 = polygon2.get(0).get(0), minX_2 = polygon2.get(0).get(0),
                maxY_2 = polygon2.get(0).get(1), minY_2 = polygon2.get(0).get(1);

        //各个多边形找出最大的XY值和最小的XY值
        for (List<Integer> point : polygon1) {
            // Bounds are seeded from the first vertex, so no sentinel values are needed; every
            // vertex must hold at least two elements.
            maxX_1 = Math.max(maxX_1, point.get(0));
            minX_1 = Math.min(minX_1, point.get(0));
            maxY_1 = Math.max(maxY_1, point.get(1));
            minY_1 = Math.min(minY_1, point.get(1));
        }
        for (List<Integer> point : polygon2) {
            maxX_2 = Math.max(maxX_2, point.get(0));
            minX_2 = Math.min(minX_2, point.get(0));
            maxY_2 = Math.max(maxY_2, point.get(1));
            minY_2 = Math.min(minY_2, point.get(1));
        }

        //排斥判断，矩形和矩形之间的关系
        return !(maxX_1 < minX_2 || minX_1 > maxX_2 || maxY_1 < minY_2 || minY_1 > maxY_2);
    }

    /**
     * Builds the closed ring of edges: each consecutive vertex pair plus a closing edge from the
     * last vertex to the first. For (0,0),(2,0),(2,2) that gives three edges, a two-vertex list
     * gives the segment and its reverse, and one vertex gives an empty list.
     */
    private static List<LineSegment> getLineSegment(List<List<Integer>> polygon) {
        List<LineSegment> result = new ArrayList<>();
        int i = 0;
        for (; i < polygon.size() - 1; i++) {
            List<Integer> point1 = polygon.get(i);
            List<Integer> point2 = polygon.get(i + 1);
            result.add(new LineSegment(point1, point2));
        }

        //最后一个点与第一个点相连
        if (result.size() > 0) {
            // This step is skipped when the loop added nothing, so a one-vertex list never forms a
            // zero-length edge from the point to itself.
            List<Integer> point1 = polygon.get(polygon.size() - 1);
            List<Integer> point2 = polygon.get(0);
            result.add(new LineSegment(point1, point2));
        }

        return result;
    }

    /**
     * 两个多边形的线段之间是否相交
     */
    private static boolean crossJudgment(List<LineSegment> lineSegments1,
                                         List<LineSegment> lineSegments2) {
        // Every edge of one polygon is compared with every edge of the other, so the cost is the
        // product of the edge counts; the first hit ends the search.
        for (LineSegment lineSegment1 : lineSegments1) {
            for (LineSegment lineSegment2 : lineSegments2) {
                if (calculationLineSegmentCrossing(lineSegment1, lineSegment2)) {
                    return true; //只要有一条交叉，则两个多边形相交
                }
            }
        }

        return false;
    }

    /**
     * 判断两线段是否交叉
     */
    private static boolean calculationLineSegmentCrossing(LineSegment lineSegment1, LineSegment lineSegment2) {
        // Touching and collinear cases are handled here first because the cross-product test below
        // uses strict inequalities and would miss them.
        if (isPointOnline(lineSegment1, lineSegment2)) return true;

        List<Integer> A = lineSegment1.getPrePoint();
        List<Integer> B = lineSegment1.getLastPoint();
        List<Integer> C = lineSegment2.getPrePoint();
        List<Integer> D = lineSegment2.getLastPoint();

        // Each sign shows on which side of the other segment's line an endpoint lies. For A(0,0),
        // B(2,0), C(1,-1), D(1,1): temp1=-2, temp2=2, temp3=2, temp4=-2, so both products are -4
        // and the segments cross.
        double temp1 = crossProduct(A, B, A, C);
        double temp2 = crossProduct(A, B, A, D);
        double temp3 = crossProduct(C, D, C, A);
        double temp4 = crossProduct(C, D, C, B);
        if (temp1 * temp2 < 0 && temp3 * temp4 < 0) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 判断线段的端点是否在线段上（两个线段必须是共线的）
     */
    private static boolean isPointOnline(LineSegment lineSegment1, LineSegment lineSegment2){
        // True when any of the four endpoints lies on the other segment, which covers T-junctions,
        // shared vertices and overlapping collinear edges.
        boolean result1 = isCollinearIntersection(lineSegment1.getPrePoint(),lineSegment2);
        boolean result2 = isCollinearIntersection(lineSegment1.getLastPoint(),lineSegment2);
        boolean result3 = isCollinearIntersection(lineSegment2.getPrePoint(),lineSegment1);
        boolean result4 = isCollinearIntersection(lineSegment2.getLastPoint(),lineSegment1);

        return isExistTrue(new boolean[]{result1,result2,result3,result4});
    }

    /**
     * 判断point点是否在线段lineSegment上
     */
    private static boolean isCollinearIntersection(List<Integer> point, List<Integer> lineSegmentStart, List<Integer> lineSegmentEnd){
        // The point must fall inside the segment's bounding box, and the cross product of the
        // vectors from the point to both ends must be zero, meaning the three points are
        // collinear; with integer coordinates the zero comparison is exact.
        return (point.get(0) >= Math.min(lineSegmentStart.get(0), lineSegmentEnd.get(0))
                && point.get(0) <= Math.max(lineSegmentStart.get(0), lineSegmentEnd.get(0))
                && point.get(1) >= Math.min(lineSegmentStart.get(1), lineSegmentEnd.get(1))
                && point.get(1) <= Math.max(lineSegmentStart.get(1), lineSegmentEnd.get(1))
                && crossProduct(point,lineSegmentStart,point,lineSegmentEnd) == 0);
    }
    private static boolean isCollinearIntersection(List<Integer> point,LineSegment lineSegment){
        return isCollinearIntersection(point, lineSegment.getPrePoint(), lineSegment.getLastPoint());
    }

    /**
     * 判断是否存在包含关系
     */
    private static boolean includeRelation(List<List<Integer>> polygon,
                                           List<LineSegment> lineSegments) {
        // An empty polygon would count as contained, but the caller's emptiness checks rule that
        // out.
        for (List<Integer> point : polygon) {
            if (!pointInPolygon(point, lineSegments)) {
                return false; //只要多边形中有一个点不在另一个多边形，就不存在包含关系
            }
        }

        return true;
    }

    /**
     * 判断点point是否在多边形lineSegments上，（射线法）
     */
    private static boolean pointInPolygon(List<Integer> point, List<LineSegment> lineSegments) {
        double x = point.get(0);
        double y = point.get(1);
        boolean flag = false;
        int intersectNum = 0; //交叉点的个数
        // A point lying on any edge returns true at once, before the parity count finishes.
        for (LineSegment lineSegment : lineSegments) {
            //如果point就在某条边线上，则将此点也认为在多边形上
            if (isCollinearIntersection(point, lineSegment)) return true;

            double minY = Math.min(lineSegment.getPrePoint().get(1), lineSegment.getLastPoint().get(1));
            // The half-open test below skips horizontal edges, so the division never has a zero
            // denominator, and it counts a vertex shared by two edges only once.
            double maxY = Math.max(lineSegment.getPrePoint().get(1), lineSegment.getLastPoint().get(1));

            //射线法排除法基础条件
            //1、判断射线与线段在Y方向是否相交
            //2、判断射线与线段是否相交
            if (y >= minY && y < maxY){
                //判断交点的x坐标是在当前点（测试点）的哪一侧
                double intersectPointX = (y - lineSegment.getPrePoint().get(1)) *
                        (lineSegment.getLastPoint().get(0) - lineSegment.getPrePoint().get(0)) /
                        (lineSegment.getLastPoint().get(1) - lineSegment.getPrePoint().get(1)) +
                        lineSegment.getPrePoint().get(0);

                // Only crossings whose x is less than the point's x are counted. For the square
                // (0,0),(2,0),(2,2),(0,2) and the point (1,1), the right edge gives x=2 and is not
                // counted, while the left edge gives x=0 and is counted.
                if (x > intersectPointX) intersectNum++; //交点在当前点的右侧，则累加
            }
        }

        // An odd count means the point is inside; in the square example the count is 1.
        if(intersectNum % 2 != 0) flag = true; //点在多边形内部

        return flag;
    }

    /**
     * 向量叉乘（以ab为向量模型求解，cd与ab相比较，返回值大于0在ab左侧，等于0
     * 与ab重合，小于0在ab右侧）
     */
    private static double crossProduct(List<Integer> pointA,List<Integer> pointB,List<Integer> pointC,List<Integer> pointD){
        // Returns (B-A)×(D-C), the z component of the 2D cross product; callers pass the same
        // start point for both vectors.
        double temp1 = pointB.get(0) - pointA.get(0);
        double temp2 = pointB.get(1) - pointA.get(1);
        double temp3 = pointD.get(0) - pointC.get(0);
        double temp4 = pointD.get(1) - pointC.get(1);

        return temp1*temp4-temp2*temp3;
    }

    private static boolean isExistNull(Object... objects) {
        for (Object obj : objects) {
            if (obj == null) return true;
        }
        return false;
    }

    /**
     * A null or empty collection anywhere in the arguments gives true.
     */
    private static boolean isExistNullOrEmpty(Collection<?>... collections) {
        for (Collection<?> obj : collections) {
            if (obj == null || obj.isEmpty()) return true;
        }
        return false;
    }

    private static boolean isExistTrue(boolean[] arr){
        for (boolean b : arr) {
            if (b) return true;
        }

        return false;
    }

}
