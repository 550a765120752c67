/*
 * Provides integer point helpers: the mean of a point list, a polygon centroid from a flat
 * coordinate list, and an angle mapped to radians.
 */
package com.brilator.ft_common.util;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class CoordinateConversionUtil {

    /**
     * 由点列表得到中心点
     */
    public static Point getCenterPoint(ArrayList<Point> list) {
        return getCenter(list);
    }

    public static Point getGravityCenter(List<Integer> coordinates) {
        List<Point> points = new ArrayList<>();
        // Coordinates come as x0, y0, x1, y1, and so on; an odd trailing value is ignored.
        for (int i = 0; i < coordinates.size() / 2; i++) {
            int x = coordinates.get(i * 2);
            int y = coordinates.get(i * 2 + 1);
            points.add(new Point(x, y));
        }
        int area = 0;
        int xSum = 0;
        int ySum = 0;
        for (int i = 0; i < points.size(); i++) {
            Point p1 = points.get(i);
            Point p2 = points.get((i + 1) % points.size());
            // These are signed shoelace terms, halved in integer math; their sign follows the
            // winding and cancels in the division below.
            int triangleArea = (p2.x * p1.y - p2.y * p1.x) / 2;
            area += triangleArea;
            xSum += triangleArea * (p1.x + p2.x) / 3;
            ySum += triangleArea * (p1.y + p2.y) / 3;
        }
        // Area must be non-zero or this throws ArithmeticException. Example: the square 0,0 6,0
        // 6,6 0,6 gives area -36 and sums of -108, so the center is 3,3.
        int centerX = xSum / area;
        int centerY = ySum / area;
        return new Point(centerX, centerY);
    }

    public static Point getCenter(ArrayList<Point> arrayList) {
        if (null == arrayList || 0 == arrayList.size()) {
            return new Point(0, 0);
        }

        int len = arrayList.size();
        int x = 0;
        int y = 0;
        for (Point documents : arrayList) {
            x += documents.x;
            y += documents.y;
        }
        x = x / len;
        y = y / len;
        return new Point(x, y);
    }

    public static double phiToRadian(float phi) {
        phi = -phi;
        // Example: phi 0 gives about 1.571, and phi 1000 gives about 0.571.
        return phi / 1000.0F + Math.PI * 0.5;
    }
}
