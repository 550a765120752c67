/*
 * Serializable holder for a list of positions, each position stored as a list of integers.
 */
package com.brilator.ft_common.util;

import java.io.Serializable;
import java.util.List;

public class HistoryPath implements Serializable {
    private List<List<Integer>> posArray;

    public List<List<Integer>> getPosArray() {
        return posArray;
    }

    public void setPosArray(List<List<Integer>> posArray) {
        this.posArray = posArray;
    }
}
