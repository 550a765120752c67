/*
 * Orders Integers from smallest to largest, using Integer.compare so no subtraction can overflow.
 */
package com.brilator.ft_common.ui.map_view;

import java.util.Comparator;

/**
 * Ascending order of Integer values.
 */
public class IntegerComparator implements Comparator<Integer> {
    @Override
    public int compare(Integer o1, Integer o2) {
        return Integer.compare(o1, o2);
    }
}
