package com.brilator.ft_common.ui.map_view;

/**
 * A point in space, used for the foot-of-perpendicular projection.
 */
public class Point3D {
    public float x;
    public float y;
    public float z;
}
