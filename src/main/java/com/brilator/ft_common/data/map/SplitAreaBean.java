/*
 * Mutable holder that pairs a list of integer area values with a float distance to a line start.
 * toString prints only the area list.
 */
package com.brilator.ft_common.data.map;

import java.util.List;

public class SplitAreaBean {

    private List<Integer> areaData;

    private float disToLineStart;

    public float getDisToLineStart() {
        return disToLineStart;
    }

    public void setDisToLineStart(float disToLineStart) {
        this.disToLineStart = disToLineStart;
    }

    public List<Integer> getAreaData() {
        return areaData;
    }

    public void setAreaData(List<Integer> areaData) {
        this.areaData = areaData;
    }

    @Override
    public String toString() {
        return "SplitAreaBean{" +
                "areaData=" + areaData +
                '}';
    }
}
