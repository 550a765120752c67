/*
 * Rotates a point about a centre by a number of degrees and rounds the result to integers, using
 * the distance and degree–radian helpers.
 */
package com.brilator.ft_common.ui.map_view.point_cal;

import android.graphics.Point;

public class RotationUtil {

    /**
     * 求解点旋转
     *
     * @param targetX 目标点x
     * @param targetY 目标点y
     * @param sourcex 旋转参照点x
     * @param sourcey 旋转参照点y
     * @param degree  旋转角度
     * @return 返回旋转后点坐标
     */
    public static Point rotatePoint(float targetX, float targetY, float sourcex, float sourcey, double degree) {
        // Offset of the target from the centre; its length is the rotation radius.
        float dx = targetX - sourcex;
        float dy = targetY - sourcey;
        Point p = new Point();
        double radius = getDistance(dx, dy, 0F, 0F);//半径
        double oldang;//弧度
        if (dx == 0F && dy == 0F) {
            p.x = (int) targetX;
            p.y = (int) targetY;
            return p;
        }
        // Builds the offset's polar angle in [0, 2π) quadrant by quadrant from an arcsine plus
        // π/2, π or 3π/2. Example: offset (−3,4) with radius 5 gives π/2 + asin(3/5).
        if (dx >= 0.0D && dy >= 0.0D) {
            oldang = Math.asin((double) dy / radius);
        } else if (dx < 0.0D && dy >= 0.0D) {
            oldang = 1.5707963267948966D + Math.asin((double) Math.abs(dx) / radius);
        } else if (dx < 0.0D) {
            oldang = 3.141592653589793D + Math.asin((double) Math.abs(dy) / radius);
        } else {
            oldang = 4.71238898038469D + Math.asin((double) dx / radius);
        }
        // Example: target (10,0) about (0,0) by 90 degrees gives angle π/2, so cos rounds to 0 and
        // sin to 1, returning (0,10).
        oldang = degreeToRadian(radianToDegree(oldang) + degree);
        p.x = (int) Math.round(Math.cos(oldang) * radius);
        p.y = (int) Math.round(radius * Math.sin(oldang));
        // The sum is a float, so the cast truncates any fraction in the centre's coordinates.
        p.x = (int) (p.x + sourcex);
        p.y = (int) (p.y + sourcey);
        return p;
    }

    /**
     * 欧几里德方法求两点之间距离
     *
     * @return 返回两点之间距离
     */
    public static double getDistance(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 角度转弧度
     */
    public static double degreeToRadian(double degree) {
        return 3.141592653589793D * degree / 180.0D;
    }

    /**
     * 弧度转角度
     */
    public static double radianToDegree(double radian) {
        return 180.0D * radian / 3.141592653589793D;
    }

}
