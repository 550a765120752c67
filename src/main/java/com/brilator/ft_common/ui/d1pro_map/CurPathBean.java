package com.brilator.ft_common.ui.d1pro_map;

import java.util.List;

/**
 * The live track property (JSON): its path id and the flat list of its points.
 */
public class CurPathBean {
    private int path_id;
    private List<Integer> rtPath;

    public int getPath_id() {
        return path_id;
    }

    public List<Integer> getRtPath() {
        return rtPath;
    }
}
