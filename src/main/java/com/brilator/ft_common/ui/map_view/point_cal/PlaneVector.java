/*
 * A mutable 2D vector of doubles: the two-point constructors store destination minus source, the
 * instance Add and Subtract change this vector in place, and the static Add, Subtract, add and
 * minus return new vectors.
 */
package com.brilator.ft_common.ui.map_view.point_cal;

import android.graphics.Point;
import android.graphics.PointF;

public class PlaneVector {
    public double X;
    public double Y;

    /**
     * Sets the shared Empty to a new zero vector, while this instance keeps X and Y at their
     * default 0; Empty stays null until this constructor has run once.
     */
    public PlaneVector() {
        Empty = new PlaneVector(0, 0);
    }

    public PlaneVector(double x, double y) {
        X = x;
        Y = y;
    }

    /**
     * Destination and source.
     */
    public PlaneVector(Point destPoint, Point sourcePoint) {
        X = destPoint.x - sourcePoint.x;
        Y = destPoint.y - sourcePoint.y;
    }

    /**
     * 终点坐标及起点坐标
     */
    public PlaneVector(PointF destPoint, PointF sourcePoint) {
        // Example: dest (5,3) and source (2,1) give (3,2).
        X = destPoint.x - sourcePoint.x;
        Y = destPoint.y - sourcePoint.y;
    }

    /**
     * destVector sourceVector
     */
    public PlaneVector(PlaneVector destPlaneVector, PlaneVector sourcePlaneVector) {
        X = destPlaneVector.X - sourcePlaneVector.X;
        Y = destPlaneVector.Y - sourcePlaneVector.Y;
    }

    public void Add(PlaneVector pv) {
        X += pv.X;
        Y += pv.Y;
    }

    public void Subtract(PlaneVector pv) {
        X -= pv.X;
        Y -= pv.Y;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PlaneVector) {
            PlaneVector pv = (PlaneVector) obj;
            return pv.X == X && pv.Y == Y;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // -0.0 is mapped to 0.0 because equals compares with ==, which treats them as equal, while
        // Double.hashCode does not.
        return 31 * Double.valueOf(X == 0 ? 0.0 : X).hashCode() + Double.valueOf(Y == 0 ? 0.0 : Y).hashCode();
    }

    @Override
    public String toString() {
        return String.format("[%s,%s]", X, Y);
    }

    public static PlaneVector add(PlaneVector kr, PlaneVector sr) {
        return Add(kr, sr);
    }

    public static PlaneVector minus(PlaneVector kr, PlaneVector sr) {
        return Subtract(kr, sr);
    }

    /**
     * Compares the same way as equals, but both arguments must be non-null.
     */
    public static boolean equal(PlaneVector kr, PlaneVector sr) {
        return (kr.X == sr.X && kr.Y == sr.Y);
    }

    public static boolean notEqual(PlaneVector kr, PlaneVector sr) {
        return !equal(kr, sr);
    }

    public static PlaneVector Empty;

    public static PlaneVector Add(PlaneVector kr, PlaneVector sr) {
        return new PlaneVector(kr.X + sr.X, kr.Y + sr.Y);
    }

    public static PlaneVector Subtract(PlaneVector kr, PlaneVector sr) {
        return new PlaneVector(kr.X - sr.X, kr.Y - sr.Y);
    }
}
