/*
 * Mutable holder that pairs a list of integer area values with a float distance, read and written
 * only through plain accessors.
 */
package com.brilator.neakasa.data.map;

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
        // The text shows only areaData; disToLineStart is left out, so two beans that differ only
        // in distance print the same.
        return "SplitAreaBean{" +
                "areaData=" + areaData +
                '}';
    }
}
