package com.brilator.ft_common.ui.map_view.point_cal;

/**
 * 几何运算类
 */
public class CGGeometryLib {

    /**
     * 幂运算
     *
     * @param a 底数
     * @param b 指数
     * @return a 的 b 次幂
     */
    public static double pow(double a, double b) {
        return Math.pow(a, b);
    }

    public static double sqrt(double a) {
        return Math.sqrt(a);
    }

    public static double sin(double a) {
        return Math.sin(a);
    }

    public static double cos(double a) {
        return Math.cos(a);
    }

    /**
     * @param pt1    直线点1
     * @param pt2    直线点2
     * @param coc    圆心
     * @param radius 半径
     * @return 返回直线与圆的2个交点
     */
    public static CGPoint[] getLineCircleNode(CGPoint pt1, CGPoint pt2, CGPoint coc, double radius) {
        // Both slots are always filled; no branch returns null or fewer than two points.
        CGPoint[] result = new CGPoint[2];
        CGLine line = new CGLine(pt1, pt2);
        if (line.iskExists()) {// k存在时
            // Treats the line as y = k·x + b. Substituting into the circle gives (k²+1)x² + 2(k·b
            // − k·cy − cx)x + cx² + (b − cy)² − r² = 0.
            if (line.k != 0) {// k不为0时
                double a = pow(line.k, 2) + 1;
                double b = 2 * (line.k * line.b - line.k * coc.y - coc.x);
                double c = pow(coc.x, 2) + pow(line.b - coc.y, 2) - pow(radius, 2);
                double delta = pow(b, 2) - 4 * a * c;
                if (delta < 0) {
                    result[0] = new CGPoint(coc.x, coc.y - radius);
                    result[1] = new CGPoint(coc.x, coc.y + radius);
                } else {
                    // Example from main, (4,0),(6,2), centre (6,2), r 2: k=1, b=−4, so a=2, b=−24,
                    // c=68, delta=32, giving (7.414, 3.414) and (4.586, 0.586).
                    double temp = -b + sqrt(delta);
                    result[0] = new CGPoint(temp / (2 * a), line.k * temp / (2 * a) + line.b);
                    temp = -b - sqrt(delta);
                    result[1] = new CGPoint(temp / (2 * a), line.k * temp / (2 * a) + line.b);
                }
                // k为0时
            } else {
                double delta = pow(radius, 2) - pow(line.b - coc.y, 2);
                if (delta < 0) {
                    result[0] = new CGPoint(coc.x, coc.y - radius);
                    result[1] = new CGPoint(coc.x, coc.y + radius);
                } else {
                    result[0] = new CGPoint(coc.x - sqrt(delta), line.b);
                    result[1] = new CGPoint(coc.x + sqrt(delta), line.b);
                }
            }
            // k不存在时
        } else {
            // No slope: the line is x = pt1.x; as above, a line that misses the circle gets the
            // ends of the vertical diameter through the centre.
            double delta = pow(radius, 2) - pow(pt1.x - coc.x, 2);
            if (delta < 0) {
                result[0] = new CGPoint(coc.x, coc.y - radius);
                result[1] = new CGPoint(coc.x, coc.y + radius);
            } else {
                result[0] = new CGPoint(pt1.x, coc.y - sqrt(delta));
                result[1] = new CGPoint(pt1.x, coc.y + sqrt(delta));
            }
        }
        return result;
    }

    public static void main(String args[]) {
        CGPoint node[] = getLineCircleNode(new CGPoint(4, 0), new CGPoint(6, 2), new CGPoint(6, 2), 2);
        for (int i = 0; i < node.length; i++) {
            System.out.println(node[i]);
        }
    }

}
