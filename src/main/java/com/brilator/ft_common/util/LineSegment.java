/*
 * Pairs two points, each a list of integers, as a segment; the constructor stores the given list
 * references directly and the setters replace them.
 */
package com.brilator.ft_common.util;

import java.util.List;

public class LineSegment {
    private List<Integer> prePoint;
    private List<Integer> lastPoint;

    public LineSegment(List<Integer> prePoint, List<Integer> lastPoint) {
        this.prePoint = prePoint;
        this.lastPoint = lastPoint;
    }

    public List<Integer> getPrePoint() {
        return prePoint;
    }

    public void setPrePoint(List<Integer> prePoint) {
        this.prePoint = prePoint;
    }

    public List<Integer> getLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(List<Integer> lastPoint) {
        this.lastPoint = lastPoint;
    }
}
