/*
 * Orders action items by deviceSort, highest first, and breaks ties by ascending code. For
 * example, deviceSort 5 against 3 returns -2, so the 5 item comes first.
 */
package com.brilator.ft_nfc_reader.adapter;

import com.brilator.arouter.widget.ActionItemDto;

import java.util.Comparator;

public class ActionItemComparator implements Comparator<ActionItemDto> {

    @Override
    public int compare(ActionItemDto o1, ActionItemDto o2) {
        if (o1.getDeviceSort() == o2.getDeviceSort()) {
            return o1.getCode() - o2.getCode();
        }
        return (int) (o2.getDeviceSort() - o1.getDeviceSort());
    }
}
