/*
 * Decides whether two polygons, given as lists of [x, y] integer points, cross, touch or contain
 * one another. intersectionJudgment rejects null or empty input and runs a bounding-box check. It
 * then turns each vertex list into closed edges and looks for any pair of edges that cross or
 * touch. Failing that, it checks whether every vertex of one polygon lies inside the other. Edge
 * tests rest on crossProduct, and containment uses a leftward ray cast that counts boundary points
 * as inside.
 */
package com.brilator.neakasa.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PolygonIntersectionUtil {
    /**
     * Description 相交判定
     *
     * @return boolean
     */
    public static boolean intersectionJudgment(List<List<Integer>> polygon1, List<List<Integer>> polygon2) {
        if (isExistNull(polygon1, polygon2)) {
            return false;
        } else if (isExistNullOrEmpty(polygon1, polygon2)) {
            return false;
        }

        // Boxes that don't overlap can't share a point, so this skips the comparison of every edge
        // with every edge.
        if (!fastExclude(polygon1, polygon2)) {
            return false;
        }

        List<LineSegment> lines1 = getLineSegment(polygon1);
        List<LineSegment> lines2 = getLineSegment(polygon2);

        if (isExistNullOrEmpty(lines1, lines2)) {
            return false;
        }
        // Crossing edges are tried first; if none cross or touch, the polygons can only meet when
        // one lies wholly inside the other, which the two containment checks test in both
        // directions.
        if (crossJudgment(lines1, lines2)) {
            return true;
        } else if (includeRelation(polygon1, lines2)) {
            return true;
        } else return includeRelation(polygon2, lines1);
    }

    /**
     * Description 快速排除法
     */
    private static boolean fastExclude(List<List<Integer>> polygon1, List<List<Integer>> polygon2) {

        // The first point seeds the box, which depends on the empty-polygon check made earlier;
        // each point needs at least two entries.
        double minX1 = polygon1.get(0).get(0), maxX1 = polygon1.get(0).get(0),
                minY1 = polygon1.get(0).get(1), maxY1 = polygon1.get(0).get(1);
        for (List<Integer> i : polygon1) {
            maxX1 = Math.max(maxX1, i.get(0));
            minX1 = Math.min(minX1, i.get(0));
            maxY1 = Math.max(maxY1, i.get(1));
            minY1 = Math.min(minY1, i.get(1));
        }

        double minX2 = polygon2.get(0).get(0), maxX2 = polygon2.get(0).get(0),
                minY2 = polygon2.get(0).get(1), maxY2 = polygon2.get(0).get(1);
        for (List<Integer> i : polygon2) {
            maxX2 = Math.max(maxX2, i.get(0));
            minX2 = Math.min(minX2, i.get(0));
            maxY2 = Math.max(maxY2, i.get(1));
            minY2 = Math.min(minY2, i.get(1));
        }
        // True when the boxes overlap, shared edges included: x ranges 0..2 and 3..5 give maxX1 2
        // < minX2 3, so the result is false.
        return !(maxX1 < minX2 || minX1 > maxX2 || maxY1 < minY2 || minY1 > maxY2);

    }

    /**
     * Description 获取多边形线段集合
     *
     * @return java.util.List<LineSegment>
     */
    private static List<LineSegment> getLineSegment(List<List<Integer>> polygon) {

        List<LineSegment> result = new ArrayList<>();

        // n points give n edges, the last closing back to the first; a single point gives none, so
        // intersectionJudgment returns false for it.
        for (int i = 0; i < polygon.size() - 1; i++) {
            result.add(new LineSegment(polygon.get(i), polygon.get(i + 1)));
        }
        if (result.size() > 0) {
            result.add(new LineSegment(polygon.get(polygon.size() - 1), polygon.get(0)));
        }
        return result;
    }

    /**
     * Description 交叉判定, 是否存在线段互相交叉
     *
     * @return boolean
     */
    private static boolean crossJudgment(List<LineSegment> lines1, List<LineSegment> lines2) {

        for (LineSegment l1 : lines1) {
            for (LineSegment l2 : lines2) {
                if (calculationLineSegmentCrossing(l1, l2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Description 计算两线段是否相交
     *
     * @return boolean
     */
    private static boolean calculationLineSegmentCrossing(LineSegment l1, LineSegment l2) {
        // An endpoint lying on the other segment is caught here, because the strict sign test
        // below misses touching and collinear cases.
        if (isPointOnline(l1, l2)) {
            return true;
        }
        List<Integer> A = l1.getPrePoint();
        List<Integer> B = l1.getLastPoint();
        List<Integer> C = l2.getPrePoint();
        List<Integer> D = l2.getLastPoint();

        double d1 = crossProduct(A, B, A, C);
        double d2 = crossProduct(A, B, A, D);
        double d3 = crossProduct(C, D, C, A);
        double d4 = crossProduct(C, D, C, B);

        // Requires C and D on opposite sides of AB and A and B on opposite sides of CD. For A(0,0)
        // B(2,2) C(0,2) D(2,0): d1 = 4, d2 = -4, d3 = -4, d4 = 4, so both products are negative
        // and the segments cross.
        return d1 * d2 < 0 && d3 * d4 < 0;
    }

    /**
     * Description 是否存在端点位于另一线段上
     *
     * @return boolean
     */
    private static boolean isPointOnline(LineSegment l1, LineSegment l2) {
        return isExistTrue(
                isCollinearIntersection(l1.getPrePoint(), l2),
                isCollinearIntersection(l1.getLastPoint(), l2),
                isCollinearIntersection(l2.getPrePoint(), l1),
                isCollinearIntersection(l2.getLastPoint(), l1)
        );
    }

    /**
     * Description 点与线段之间的共线判定
     *
     * @return boolean
     */
    private static boolean isCollinearIntersection(List<Integer> p, List<Integer> l1, List<Integer> l2) {
        // The point must sit in the segment's bounding box, endpoints included, and have zero
        // cross product with both endpoints, so it lies on the segment itself and not just on its
        // extended line; integer inputs keep the zero test exact.
        return p.get(0) >= Math.min(l1.get(0), l2.get(0))
                && p.get(0) <= Math.max(l1.get(0), l2.get(0))
                && p.get(1) >= Math.min(l1.get(1), l2.get(1))
                && p.get(1) <= Math.max(l1.get(1), l2.get(1))
                && (0 == crossProduct(p, l1, p, l2));
    }

    /**
     * Description 点与线段之间的共线判定 重载
     *
     * @return boolean
     */
    private static boolean isCollinearIntersection(List<Integer> p, LineSegment l2) {
        return isCollinearIntersection(p, l2.getPrePoint(), l2.getLastPoint());
    }

    /**
     * Description 多边形的所有点是否都在另一多边形内
     *
     * @return boolean
     */
    private static boolean includeRelation(List<List<Integer>> polygon, List<LineSegment> line) {

        for (List<Integer> p : polygon) {
            //在其中一点发现在另一个多边形之外则return false
            if (!(pointInPolygon(p, line))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Description 判断点是否在多边形里边, 使用射线法判定
     * 从p 向左侧引出射线, 判断射线与line 的交叉点, 判断交点数量是否为奇数
     *
     * @return boolean
     */
    private static boolean pointInPolygon(List<Integer> p, List<LineSegment> line) {
        int interval = 0;
        double x = p.get(0);
        double y = p.get(1);

        for (LineSegment l : line) {

            // A point on any edge counts as inside.
            if (isCollinearIntersection(p, l.getPrePoint(), l.getLastPoint())) {
                return true;
            }

            // The half-open range [minY, maxY) counts a vertex shared by two edges once and skips
            // horizontal edges, where min equals max, so the division below never has a zero
            // divisor.
            if (y >= Math.min(l.getPrePoint().get(1), l.getLastPoint().get(1))
                    && y < Math.max(l.getPrePoint().get(1), l.getLastPoint().get(1))) {
                // The right side is where the edge meets the horizontal line through p, and a
                // larger x puts that crossing to p's left. For the square (0,0),(4,0),(4,4),(0,4)
                // and p (2,2), only the edge at x 0 qualifies: one crossing, so p is inside.
                if (x > ((y - l.getPrePoint().get(1))
                        * (l.getLastPoint().get(0) - l.getPrePoint().get(0))
                        / (l.getLastPoint().get(1) - l.getPrePoint().get(1))
                        + l.getPrePoint().get(0))) {
                    //向左引出的射线与线段的Y值重合两次, 则判定为2次相交相当于0次
                    interval += 1;
                }
            }
        }
        return interval % 2 != 0;
    }

    /**
     * Description 叉积 || 向量积, 求点位差值的叉积,
     *
     * @return double (b - a) × (d - c)
     */
    private static double crossProduct(List<Integer> a, List<Integer> b,
                                       List<Integer> c, List<Integer> d) {
        // Each product is computed in double, so multiplying large coordinate differences doesn't
        // overflow int.
        return (double) (b.get(0) - a.get(0)) * (d.get(1) - c.get(1))
                - (double) (d.get(0) - c.get(0)) * (b.get(1) - a.get(1));
    }

    /**
     * Description for 多类型变参
     */
    private static boolean isExistNull(Object... args) {
        for (Object o : args) {
            if (o == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any argument is null or empty.
     */
    private static boolean isExistNullOrEmpty(Collection<?>... args) {
        for (Collection<?> c : args) {
            if (c == null || c.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isExistTrue(boolean... bools) {
        for (boolean b : bools) {
            if (b) {
                return true;
            }
        }
        return false;
    }

}
