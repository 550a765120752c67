/*
 * Traces the boundary of a point set: GetBorderPointFs starts at the point farthest from the
 * list's first entry, found by GetFarthestPointF, then uses GetAngle on PlaneVector differences to
 * pick each next point until it comes back to that start.
 */
package com.brilator.ft_common.ui.map_view.point_cal;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class Common {
    /**
     * Returns the angle in radians, from 0 to π, as the arccos of the dot product over the product
     * of lengths; a zero-length vector leaves it at 0. Example: (1,0) and (0,1) give dot 0, cosine
     * 0, angle π/2.
     */
    public static double GetAngle(PlaneVector sourcePlaneVector, PlaneVector destPlaneVector) {
        double lenSource = Math.sqrt(sourcePlaneVector.X * sourcePlaneVector.X + sourcePlaneVector.Y * sourcePlaneVector.Y);
        double lenDest = Math.sqrt(destPlaneVector.X * destPlaneVector.X + destPlaneVector.Y * destPlaneVector.Y);
        double radian = 0d;
        double scalar = sourcePlaneVector.X * destPlaneVector.X + sourcePlaneVector.Y * destPlaneVector.Y;
        if (lenSource != 0 && lenDest != 0) {
            double cosVal = (scalar) / (lenSource * lenDest);
            // The cosine is clamped because rounding can push it just past ±1, where Math.acos
            // gives NaN.
            cosVal = cosVal > 1 ? 1 : cosVal;
            cosVal =  cosVal < -1 ? -1 : cosVal;
            radian = Math.acos(cosVal);
        }
        return radian;
    }

    /**
     * Ties keep the earlier point because the test is strict; an empty list, or one whose points
     * all sit at aPointF, returns a new PointF at (0,0).
     */
    public static PointF GetFarthestPointF(PointF aPointF, List<PointF> aPoints) {
        PointF result = new PointF();
        double longestDistance = 0d;
        for (PointF item : aPoints) {
            PointF testPointF = item;
            // Distance from test nodal point to aPointF.
            double dx = testPointF.x - aPointF.x;
            double dy = testPointF.y - aPointF.y;
            double distance = Math.sqrt(dx * dx + dy * dy);
            if (longestDistance < distance) {
                result = testPointF;
                longestDistance = distance;
            }
        }
        return result;
    }

    public static List<PointF> GetBorderPointFs(List<PointF> aPoints) {
        List<PointF> result = new ArrayList<PointF>();
        if (aPoints == null) {
            throw new NullPointerException("aPoints");
        }

        // Lists of fewer than three points are returned as a copy without being walked.
        if (aPoints.size() < 3) {
            result.addAll(aPoints);
            return result;
        }

        //Get the very first nodal point of the nodal point array.
        PointF firstPointF = aPoints.get(0);
        firstPointF = Common.GetFarthestPointF(firstPointF, aPoints);

        PointF previousPointF = aPoints.get(0);
        PointF currentPointF = firstPointF, resultPointF = null;
        // The angle between reference vector and determining vector;
        double radian = 0d;

        while (!firstPointF.equals(resultPointF)){
            // This vector points from the current point back to the previous one; on the first
            // pass the previous point is the list's first entry.
            PlaneVector currentVector = new PlaneVector(previousPointF, currentPointF);
            double maxRadian = 0;
            for (PointF testPointF : aPoints) {
                PlaneVector resultVector = new PlaneVector(testPointF, currentPointF);
                radian = Common.GetAngle(currentVector, resultVector);

                // The point forming the widest angle with the backward vector is chosen, and later
                // points win ties; a point equal to the current one gives a zero vector and so
                // angle 0.
                if (maxRadian <= radian) {
                    resultPointF = testPointF;
                    maxRadian = radian;
                }
            }
            result.add(resultPointF);
            previousPointF = currentPointF;
            currentPointF = resultPointF;
        }
        return result;
    }
}
