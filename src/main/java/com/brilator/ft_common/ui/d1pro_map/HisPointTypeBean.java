package com.brilator.ft_common.ui.d1pro_map;

import java.util.List;

/**
 * One history track segment: its type (1 = along an edge) and its flat x, y, theta poses.
 */
public class HisPointTypeBean {
    private int type;
    private List<Integer> pose;

    public int getType() {
        return type;
    }

    public List<Integer> getPose() {
        return pose;
    }
}
